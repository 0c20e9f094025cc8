/*
 * Edits one scene. onCreate reads the scene type and the current flag from the intent, then builds
 * two settings of that type: defaultSetting, which is only read, and setting, the working copy.
 * Each row opens a picker for a result, and onActivityResult copies the choice into the working
 * copy and refreshes that row. The time row uses an in-place dialog instead. On save, the end time
 * is recomputed only if the duration was changed, and the setting is then sent or stored according
 * to isCurrent.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.DateTools;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.ChooseRBTActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.ChooseSignatureListActivity;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 情景模式详情：显示并修改某一情景的彩铃、彩印、适用号码和时长，保存时当前情景提交服务器，其它情景只存本地。
 */
public class SceneDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell which picker returned.
	 */
	private static final int REQUEST_NUMBER = 1;
	private static final int REQUEST_RBT = 2;
	private static final int REQUEST_MS = 3;

	/**
	 * Largest duration in hours; the dialog lists hours 0 through 24, which is 25 items.
	 */
	private static final int MAX_HOURS = 24;

	private TextView rbtTxt;
	private TextView msTxt;
	private TextView numberTxt;
	private TextView timeTxt;
	private RelativeLayout miniPlayerLayout;
	private MusicControlWidget musicWidget;

	private String sceneType;
	private boolean isCurrent;
	/**
	 * Offered to the pickers as the scene's default choice; this screen never changes it.
	 */
	private SceneSetting defaultSetting;
	/**
	 * The working copy that the rows edit and saveScene persists.
	 */
	private SceneSetting setting;
	/**
	 * Set only by the time dialog. saveScene recomputes the end time only when this is true, so
	 * other edits keep the end time already stored.
	 */
	private boolean isDurationChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		Bundle bd = getIntent().getExtras();
		// Without extras, sceneType stays null and isCurrent stays false, and both settings are
		// still built from that null type.
		if (bd != null) {
			sceneType = bd.getString(SceneHandleManager.SCENE_TYPE_KEY);
			isCurrent = bd.getBoolean(SceneHandleManager.SCENE_CURRENT_KEY);
		}
		defaultSetting = SceneHandleManager.getInstance().buildSceneSettingByType(sceneType, true);
		// The same type is built twice: with true for defaultSetting and false for the working
		// copy.
		setting = SceneHandleManager.getInstance().buildSceneSettingByType(sceneType, false);
		// Stamps the working copy with this scene's type so the saved setting carries it.
		setting.setCatalogtype(sceneType);
		initViews();
	}

	@Override
	protected void initViews() {
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(SceneHandleManager.getInstance().getSceneNameByType(sceneType));
		Button rightMenu = (Button) findViewById(R.id.right_img);
		Button leftMenu = (Button) findViewById(R.id.back_img);
		rightMenu.setOnClickListener(this);
		leftMenu.setOnClickListener(this);

		ImageView sceneImg = (ImageView) findViewById(R.id.scene_detail_img);
		ApplicationImageLoader.getInstance().displayRamImage(
				SceneHandleManager.getInstance().getImgBySceneType(sceneType, SceneHandleManager.SCENE_IMAGE_PRE_ACTIVE),
				sceneImg, R.drawable.scenemode_show);

		rbtTxt = (TextView) findViewById(R.id.scene_detail_rbt_txt);
		msTxt = (TextView) findViewById(R.id.scene_detail_ms_txt);
		numberTxt = (TextView) findViewById(R.id.scene_detail_number_txt);
		timeTxt = (TextView) findViewById(R.id.scene_detail_time_txt);
		findViewById(R.id.scene_detail_rbt_lay).setOnClickListener(this);
		findViewById(R.id.scene_detail_ms_lay).setOnClickListener(this);
		findViewById(R.id.scene_detail_number_lay).setOnClickListener(this);
		findViewById(R.id.scene_detail_time_lay).setOnClickListener(this);

		// Fills each row from the working copy. showNumber gets null so that it looks up the first
		// contact's name itself.
		showRbt();
		showMs();
		showNumber(null);
		showTime();

		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		// onResume uses musicWidget, which is safe because onCreate calls initViews before
		// onResume runs.
		musicWidget = new MusicControlWidget(this, miniPlayerLayout);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.scene_detail;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the mini player's state each time the screen returns to the foreground.
		musicWidget.playerState();
	}

	private void showRbt() {
		// A blank name shows the "none" string resource instead.
		if (StringUtils.isBlank(setting.getRbtName())) {
			rbtTxt.setText(R.string.scenemode_detail_rbt_none);
		} else {
			rbtTxt.setText(setting.getRbtName());
		}
	}

	private void showMs() {
		if (StringUtils.isBlank(setting.getMsText())) {
			msTxt.setText(R.string.scenemode_detail_ms_none);
		} else {
			msTxt.setText(setting.getMsText());
		}
	}

	private void showNumber(String firstName) {
		String numbers = setting.getFriendsPhoneNumber();
		// A blank number list shows the scenemode_detail_number_all text.
		if (StringUtils.isBlank(numbers)) {
			numberTxt.setText(R.string.scenemode_detail_number_all);
		} else {
			// Numbers are joined by PHONENUMBER_SPLIT. With three numbers, temp.length is 3, and
			// the row shows the first name along with the count 3.
			String[] temp = StringUtils.split2(numbers, SceneHandleManager.PHONENUMBER_SPLIT);
			// A name returned by the number picker is used as it is; otherwise the contact name
			// for the first number is looked up.
			if (StringUtils.isBlank(firstName)) {
				firstName = SceneHandleManager.getInstance().getContactName(temp[0]);
			}
			numberTxt.setText(getString(R.string.scenemode_detail_number_part, firstName, temp.length));
		}
	}

	private void showTime() {
		// The duration is stored in minutes and divided by 60 into whole hours. For example, 150
		// becomes 2, and anything under 60 becomes 0.
		timeTxt.setText(getHourItem((int) (setting.getDuration() / 60)));
	}

	private String getHourItem(int hour) {
		// Hour 0 shows the forever text; any other hour is the number followed by HOUR_TIME.
		return hour == 0 ? getString(R.string.scenemode_time_forever) : hour + SceneHandleManager.HOUR_TIME;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.right_img:
			// Saves before finishing. back_img finishes without saving, which drops every edit
			// made on this screen.
			saveScene();
			finish();
			break;
		case R.id.scene_detail_number_lay:
			Intent numberIntent = new Intent(this, SceneChooseNumberActivity.class);
			numberIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			numberIntent.putExtra(SceneHandleManager.SCENE_TYPE_KEY, sceneType);
			// Passes the current numbers so the picker can start from them.
			numberIntent.putExtra(SceneHandleManager.SCENE_CONTACT_KEY, setting.getFriendsPhoneNumber());
			startActivityForResult(numberIntent, REQUEST_NUMBER);
			break;
		case R.id.scene_detail_rbt_lay:
			Bundle rbtBundle = new Bundle();
			// Each entry goes into the bundle only when that setting has a ccode, so the picker
			// receives the current and default ring tones only when they exist.
			if (!StringUtils.isBlank(setting.getRbtCcode())) {
				rbtBundle.putSerializable(BeCalledManager.HOPE_SELECTED, toRbtContent(setting));
			}
			if (!StringUtils.isBlank(defaultSetting.getRbtCcode())) {
				rbtBundle.putSerializable(BeCalledManager.DEFAULT_SECN_RBT, toRbtContent(defaultSetting));
			}
			Intent rbtIntent = new Intent(this, ChooseRBTActivity.class);
			rbtIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			rbtIntent.putExtra("type", BeCalledManager.TYPE_FROM_SCEN);
			rbtIntent.putExtra(BeCalledManager.BUNDLE_MESSAGES, rbtBundle);
			startActivityForResult(rbtIntent, REQUEST_RBT);
			break;
		case R.id.scene_detail_ms_lay:
			Bundle msBundle = new Bundle();
			// For signatures, the text, not the code, decides whether one is set.
			if (!StringUtils.isBlank(setting.getMsText())) {
				msBundle.putSerializable(ChooseSignatureListActivity.SETTING_MY_SIGNATURE,
						toSignature(setting.getMsCode(), setting.getMsText()));
			}
			if (!StringUtils.isBlank(defaultSetting.getMsText())) {
				msBundle.putSerializable(ChooseSignatureListActivity.DEFAULT_MY_SIGNATURE,
						toSignature(defaultSetting.getMsCode(), defaultSetting.getMsText()));
			}
			Intent msIntent = new Intent(this, ChooseSignatureListActivity.class);
			msIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			msIntent.putExtra(ChooseSignatureListActivity.FROM_ACTIVITY_FLAG, ChooseSignatureListActivity.FROM_SCENE_FLAG);
			msIntent.putExtra(ChooseSignatureListActivity.BUNDLE_MESSAGES, msBundle);
			startActivityForResult(msIntent, REQUEST_MS);
			break;
		case R.id.scene_detail_time_lay:
			chooseTime();
			break;
		default:
			break;
		}
	}

	private void chooseTime() {
		String[] items = new String[MAX_HOURS + 1];
		for (int i = 0; i <= MAX_HOURS; i++) {
			items[i] = getHourItem(i);
		}
		// Preselects the current whole-hour value. The index stays inside the list only for
		// durations from 0 to 1499 minutes.
		int checked = (int) (setting.getDuration() / 60);
		new AlertDialog.Builder(this).setTitle(R.string.scenemode_detail_time)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item index equals the hour count, and it is stored as minutes:
						// choosing item 3 stores 180.
						setting.setDuration((long) 60 * which);
						// Tells saveScene to recompute the end time.
						isDurationChanged = true;
						showTime();
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data, leaves the setting unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bundle bd = data.getExtras();
		if (requestCode == REQUEST_NUMBER) {
			// Stores the picked numbers, then shows the returned contact name, if there is one, as
			// the first name.
			setting.setFriendsPhoneNumber(bd.getString(SceneHandleManager.CHOOSED_NUMBER_KEY));
			showNumber(bd.getString(SceneHandleManager.CONTACT_KEY));
		} else if (requestCode == REQUEST_RBT) {
			// Copies each ring tone field from the picked item into the working copy, then
			// refreshes the row. Nothing happens if no item came back.
			MyRBTContent rbt = (MyRBTContent) bd.getSerializable(BeCalledManager.CONTENT_FOR_BACK);
			if (rbt != null) {
				setting.setRbtCcode(rbt.getCcode());
				setting.setRbtDtimes(rbt.getDtimes());
				setting.setRbtImg(rbt.getImg());
				setting.setRbtName(rbt.getName());
				setting.setRbtPeriod(String.valueOf(rbt.getPeriod()));
				setting.setRbtPhotourl(rbt.getPhotourl());
				setting.setRbtPreimg(rbt.getPrepicurl());
				setting.setRbtPreurl(rbt.getPreurl());
				setting.setRbtPrice(rbt.getPrice());
				setting.setRbtSinger(rbt.getSinger());
				setting.setRbtSpcode(rbt.getSpcode());
				setting.setRbtSpname(rbt.getSpname());
				setting.setRbtValid(rbt.getValid());
				showRbt();
			}
		} else if (requestCode == REQUEST_MS) {
			MySignature ms = (MySignature) bd.getSerializable(ChooseSignatureListActivity.CONTENT_MS_FOR_BACK);
			if (ms != null) {
				setting.setMsCode(ms.getCode());
				setting.setMsText(ms.getText());
				// Every signature picked on this screen is stored with type 1.
				setting.setMsType(1);
				showMs();
			}
		}
	}

	private void saveScene() {
		if (isDurationChanged) {
			// Zero minutes means forever, so the fixed foreverEndTime is used.
			if (setting.getDuration() == 0) {
				setting.setEndtime(SceneHandleManager.foreverEndTime);
			} else {
				// The current time is formatted and parsed back with DATE_FORMATE, so it keeps
				// only the precision that pattern holds.
				Date currentTime = DateTools.parseStr2Date(DateTools.getSysCurrentTime(SceneHandleManager.DATE_FORMATE),
						SceneHandleManager.DATE_FORMATE);
				// The end time is now plus duration × 60 × 1000 ms; for example, 120 minutes adds
				// 7,200,000 ms. It is formatted with the same pattern.
				SimpleDateFormat dfs = new SimpleDateFormat(SceneHandleManager.DATE_FORMATE);
				// duration is given in minutes
				setting.setEndtime(dfs.format(new Date(currentTime.getTime() + setting.getDuration() * 60 * 1000)));
			}
		}
		if (isCurrent) {
			SceneHandleManager.getInstance().sendSetSceneMode(setting);
		} else {
			SceneHandleManager.getInstance().updateLocalSceneSetting(setting);
		}
	}

	/**
	 * Maps the setting's Rbt-prefixed fields onto a MyRBTContent for the ring tone picker, with
	 * RbtPreimg going to prepicurl.
	 */
	private MyRBTContent toRbtContent(SceneSetting data) {
		MyRBTContent rbt = new MyRBTContent();
		rbt.setCcode(data.getRbtCcode());
		rbt.setName(data.getRbtName());
		rbt.setSinger(data.getRbtSinger());
		rbt.setPrice(data.getRbtPrice());
		rbt.setDtimes(data.getRbtDtimes());
		rbt.setValid(data.getRbtValid());
		rbt.setPreurl(data.getRbtPreurl());
		rbt.setImg(data.getRbtImg());
		rbt.setPrepicurl(data.getRbtPreimg());
		rbt.setPhotourl(data.getRbtPhotourl());
		rbt.setSpcode(data.getRbtSpcode());
		rbt.setSpname(data.getRbtSpname());
		return rbt;
	}

	/**
	 * Wraps a code and text pair as a MySignature for the signature picker.
	 */
	private MySignature toSignature(String code, String text) {
		MySignature ms = new MySignature();
		ms.setCode(code);
		ms.setText(text);
		return ms;
	}
}
