/*
 * Lets the user decide whether a scene applies to all callers or only to chosen contacts, and
 * hands that choice back to the calling screen as an activity result. onCreate reads the scene
 * type and any preselected contacts from the intent. initViews then looks up the scene's saved
 * setting, builds the contact list for ContactListAdapter and opens in either the all or the part
 * mode. The adapter reports each change through choosedCallback, which keeps the current number
 * string and bean and refreshes the remaining-count label. The right title button returns those
 * values with RESULT_OK, and the back button finishes without setting a result.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

public class SceneChooseNumberActivity extends BaseActivity implements View.OnClickListener, IContactChoosedCallback{

	private Button leftMenu;
	private Button rightMenu;
	private RelativeLayout miniPlayerLayout;
	private MusicControlWidget musicWidget;
	private RelativeLayout chooseAllLay;
	private RelativeLayout choosePartLay;
	private CheckBox chooseAllCheck;
	private CheckBox choosePartCheck;
	private TextView chooseLeft;
	private ListView chooseContactList;
	private ContactListAdapter contactListAdapter;
	/**
	 * Contacts built from the preselected or saved number string; shared with the adapter and
	 * pushed to it again when the part mode is chosen.
	 */
	private List<LocalContactUtils.ContactsBean> listData = null;
	private ImageView partAndListSplit;
	private ImageView partBg;
	private String sceneType;
	private String choosedContact;
	private SceneSetting currentSetting;

	/**
	 * True while the all-callers option is selected; the confirm handler reads it to decide
	 * between returning an empty number string and the chosen ones.
	 */
	private boolean isInAllStatus = true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		Bundle bd = getIntent().getExtras();
		if(bd !=  null){
			sceneType = bd.getString("sceneType");
			choosedContact = bd.getString("sceneContact");
		}
		initViews();
	}

	/**
	 * Upper bound used only for the remaining-count label; with 3 contacts chosen the label shows
	 * 7.
	 */
	private static final int CONTACT_MAX_LIMIT = 10;
	/**
	 * Number string returned on confirm in part mode; set from the intent or saved setting at
	 * start, then replaced by each adapter callback, where it is counted as '|'-separated entries.
	 */
	private String currentChooseNumber;
	/**
	 * Contact bean string from the last adapter callback; it stays null until a callback arrives
	 * and is returned as contact_bean.
	 */
	private String currentBean;

	/**
	 * Prefers the contacts passed in the intent and falls back to the saved setting's friends'
	 * numbers only when that extra is blank, so currentSetting must already be set. The chosen
	 * string is also stored as currentChooseNumber, so confirming without touching the list
	 * returns it unchanged.
	 */
	private List<LocalContactUtils.ContactsBean> initChoosedNumber() {
		String chooseNumber = choosedContact;
		if(StringUtils.isBlank(choosedContact) && currentSetting != null){
			chooseNumber = currentSetting.getFriendsPhoneNumber();
		}
		currentChooseNumber = chooseNumber;
		List<LocalContactUtils.ContactsBean> choosedList =SceneHandleManager.getInstance().getChooseNumberList(chooseNumber);
		return choosedList;
	}

	@Override
	protected void initViews(){
		initTitle();

		// Must run before initChoosedNumber, which reads currentSetting for its fallback.
		currentSetting = SceneHandleManager.getInstance().getSceneSettingByType(sceneType);
		listData = initChoosedNumber();

		chooseAllLay=(RelativeLayout)findViewById(R.id.scene_all_lay);
		choosePartLay=(RelativeLayout)findViewById(R.id.scene_part_lay);
		chooseAllCheck=(CheckBox)findViewById(R.id.scene_choose_all);
		choosePartCheck=(CheckBox)findViewById(R.id.scene_choose_part);

		chooseLeft = (TextView)findViewById(R.id.choose_partleft_txt);
		chooseContactList = (ListView) findViewById(R.id.contactlist);

		partAndListSplit = (ImageView) findViewById(R.id.list_splite_2);
		partBg = (ImageView) findViewById(R.id.scene_part_bg);

        // The activity itself is passed as the IContactChoosedCallback, so list changes arrive in
        // choosedCallback.
        contactListAdapter = new ContactListAdapter(this,listData,this);
        chooseContactList.setAdapter(contactListAdapter);
		
		chooseAllLay.setOnClickListener(this);
		choosePartLay.setOnClickListener(this);

		// The starting mode depends only on the intent extra, not on the fallback: a scene with
		// saved friends' numbers but no extra opens in all mode, though currentChooseNumber
		// already holds those numbers.
		if(StringUtils.isBlank(choosedContact)){
			isInAllStatus = true;
			partAndListSplit.setVisibility(View.VISIBLE);
			chooseAllCheck.setChecked(true);
			chooseAllLay.setBackgroundResource(R.drawable.scene_common_choosed_bg);
			partBg.setVisibility(View.GONE);
			chooseContactList.setVisibility(View.GONE);
		}
		else{
			isInAllStatus = false;
			choosePartCheck.setChecked(true);
			partAndListSplit.setVisibility(View.GONE);
			choosePartLay.setBackgroundResource(R.drawable.scene_common_choosed_bg);
			partBg.setVisibility(View.VISIBLE);
			chooseContactList.setVisibility(View.VISIBLE);
			// The label is shown only when there are contacts, and its count comes from
			// SceneHandleManager rather than from listData.
			if(listData!=null && listData.size() > 0){
				setChooseLeft(SceneHandleManager.getInstance().getCountNumber());
			}
		}
		
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		// Created during onCreate so that onResume can query it.
		musicWidget = new MusicControlWidget(this, miniPlayerLayout);
		
	}

	private void setChooseLeft(int choosed) {
		chooseLeft.setVisibility(View.VISIBLE);
		String contactLeft = String.valueOf(CONTACT_MAX_LIMIT - choosed);
		chooseLeft.setText(String.format(getResources().getString(R.string.scenemode_left), contactLeft));
	}
	
	private void initTitle(){
		TextView titleTxt = (TextView)findViewById(R.id.title_txt);
		titleTxt.setText(R.string.scenemode_number);
		rightMenu = (Button) findViewById(R.id.right_img);
		leftMenu = (Button) findViewById(R.id.back_img);
		rightMenu.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
	}

	@Override
	protected int getActivityLayout(){
		return R.layout.scenemode_choose_number;
	}

	@Override
	protected void onResume(){
		super.onResume();
		musicWidget.playerState();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.right_img:
			// Stays empty in all mode, so an empty choosed_number marks the all choice.
			String result ="";
			if(!isInAllStatus){
				// Part mode with nothing chosen shows an alert and keeps the screen open instead
				// of returning.
				if(StringUtils.isBlank(currentChooseNumber)){
					ToastUtils.showCustomeToast(this, R.string.scenemode_part_alert, 1);
					return;
				}
				else{
					result = currentChooseNumber;
				}
			}
			// The intent is only handed back through setResult and not started, so the caller
			// reads the extras in its result handling.
			Intent it = new Intent(this, SceneDetailActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle bd = new Bundle();

			bd.putString("choosed_number", result);
			bd.putString("contact_bean", currentBean);
			it.putExtras(bd);
			setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.scene_all_lay:
			setClickAll();
			break;
		case R.id.scene_part_lay:
			setClickPart();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the views only when part is not already checked, so a repeated tap just keeps all
	 * unchecked. With no contacts the remaining label is hidden and the list's visibility is left
	 * as it was.
	 */
	private void setClickPart() {
		isInAllStatus = false;
		if(!choosePartCheck.isChecked()) {
			chooseAllLay.setBackgroundResource(R.drawable.scene_common_normal_bg);
			choosePartLay.setBackgroundResource(R.drawable.scene_common_choosed_bg);
			choosePartCheck.setChecked(true);
			partBg.setVisibility(View.VISIBLE);
			partAndListSplit.setVisibility(View.GONE);
			if(listData!=null && listData.size() > 0) {
				chooseLeft.setVisibility(View.VISIBLE);
				setChooseLeft(SceneHandleManager.getInstance().getCountNumber());
				chooseContactList.setVisibility(View.VISIBLE);
				contactListAdapter.setContactList(listData);
				contactListAdapter.notifyDataSetChanged();
			}
			else {
				chooseLeft.setVisibility(View.GONE);
			}
		}
		chooseAllCheck.setChecked(false);
	}

	/**
	 * Mirror of setClickPart: on the first tap it hides the list and label and marks the all row;
	 * the chosen numbers are kept but not returned while this mode is active.
	 */
	private void setClickAll() {
		isInAllStatus = true;
		if(!chooseAllCheck.isChecked()) {
			chooseAllLay.setBackgroundResource(R.drawable.scene_common_choosed_bg);
			choosePartLay.setBackgroundResource(R.drawable.scene_common_normal_bg);
			partBg.setVisibility(View.GONE);
			chooseAllCheck.setChecked(true);
			partAndListSplit.setVisibility(View.VISIBLE);
			chooseLeft.setVisibility(View.GONE);
			chooseContactList.setVisibility(View.GONE);
		}
		choosePartCheck.setChecked(false);
	}

	@Override
	public void choosedCallback(String choosedNumber,String choosedBean) {
		currentChooseNumber = choosedNumber;
		currentBean = choosedBean;
		if(StringUtils.isBlank(choosedNumber)){
			setChooseLeft(0);
		}
		else{
			String[] temp = StringUtils.split2(choosedNumber,"|");
			setChooseLeft(temp.length);
		}
	}

}
