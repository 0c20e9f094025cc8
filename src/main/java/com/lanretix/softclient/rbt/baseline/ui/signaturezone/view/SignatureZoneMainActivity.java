/*
 * Hosts two embedded list screens inside one activity and shows whichever one the tab buttons
 * pick. onCreate builds the views, then reads an optional "pageNum" extra, defaulting to the
 * recommend tab, and passes it to switchTo. switchTo records the choice in mSelectedIndex, embeds
 * the matching activity's window into the main data area through the local activity manager, and
 * updates the tab highlights and the right-hand button. The right-hand button opens the add screen
 * only when the device is online and a session id exists that needs no account opening. Analytics
 * timing wraps resume and pause when the system config enables Umeng.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

public class SignatureZoneMainActivity extends ActivityGroup implements
		OnClickListener, IOpenAccountCallBack, ILoginCallBack {
	public static final String TAG = "SignatureZoneMainActivity";
	public static final int TAB_RECOMMEND = 1;
	public static final int TAB_MINE = 2;
	private Button mBackBtn;
	private ViewGroup mMainLayout;
	private Button mBeCalledBtn;
	private Button mCallToBtn;
	/**
	 * -1 matches neither tab constant, so the first switchTo call with either tab always loads its
	 * page.
	 */
	private int mSelectedIndex = -1;
	/**
	 * Refreshed from LoginHandleManager on each isOpenMs call and only read there.
	 */
	private String     sessionId;
	private MusicControlWidget musicWidget;
	private RelativeLayout  miniPlayerLayout;
	private Button rightMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signaturezone_main);
		initView();
		int pageNum = TAB_RECOMMEND;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Any int is accepted; a value other than 1 or 2 is recorded by switchTo but loads no
			// page.
			pageNum = intent.getIntExtra("pageNum", TAB_RECOMMEND);
		}
		switchTo(pageNum);
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.left_menu);
		mBackBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title)).setText(R.string.ms_setting);
		rightMenuView = (Button) findViewById(R.id.right_menu);
		rightMenuView.setVisibility(View.GONE);
		mBeCalledBtn = (Button) findViewById(R.id.be_called_btn);
		mCallToBtn = (Button) findViewById(R.id.call_to_btn);
		rightMenuView.setOnClickListener(this);
		mBeCalledBtn.setOnClickListener(this);
		mCallToBtn.setOnClickListener(this);
		mMainLayout = (ViewGroup) findViewById(R.id.main_data_area);
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		// Bound to the mini player layout; onResume asks it for the player state each time this
		// screen comes back.
		musicWidget = new MusicControlWidget(this,miniPlayerLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onResume(this);// 统计时长
		}
		musicWidget.playerState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onPause(this);
		}
	}

	private void switchTo(int which) {
		// Tapping the tab that is already current does nothing, so the embedded activity is not
		// restarted and its view is not re-added.
		if (which != mSelectedIndex) {
			mSelectedIndex = which;
			if (which == TAB_RECOMMEND) {
				loadContentActivity(this, RecommendSignatureListActivity.class);
				mBeCalledBtn.setSelected(true);
				mCallToBtn.setSelected(false);
				// The right menu is shown only on the mine tab; for example, switchTo(2) after 1
				// loads MySignatureListActivity, highlights call_to_btn and shows the menu.
				rightMenuView.setVisibility(View.GONE);
				LogX.getInstance().d(TAG, "switch to RecommendSignatureListActivity");
			} else if (which == TAB_MINE) {
				loadContentActivity(this, MySignatureListActivity.class);
				mBeCalledBtn.setSelected(false);
				mCallToBtn.setSelected(true);
				rightMenuView.setVisibility(View.VISIBLE);
				LogX.getInstance().d(TAG, "switch to MySignatureListActivity");
			}
		}
	}

	private void loadContentActivity(Context cxt, Class<? extends Activity> cls) {
		Intent i = new Intent(cxt, cls);
		// The class name serves as the id, which lets the manager reuse an activity already kept
		// under that name when switching back to a tab.
		Window win = getLocalActivityManager().startActivity(cls.getName(), i);
		View view = null;
		if (win == null) {
			// When no window comes back, the start is retried with FLAG_ACTIVITY_CLEAR_TOP and
			// that window's decor view is used.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			view = getLocalActivityManager().startActivity(cls.getName(), i).getDecorView();
		} else {
			view = win.getDecorView();
		}
		// Clearing first keeps only one tab's content in the data area, and the new view fills it
		// in both dimensions.
		mMainLayout.removeAllViews();
		mMainLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_menu:/*  添加彩铃  */
			// Both the network check and the account check must pass; the no-animation flag starts
			// AddSignatureActivity without a transition.
			if (isHasNetAndOpenMs()) {
				Intent intent = new Intent();
				intent.setClass(SignatureZoneMainActivity.this,AddSignatureActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		case R.id.be_called_btn:
			switchTo(TAB_RECOMMEND);
			break;
		case R.id.call_to_btn:
			switchTo(TAB_MINE);
			break;
		case R.id.left_menu:
			// Back closes the whole group, not only the embedded tab.
			finish();
			break;
		default:
			break;
		}
	}

	public int getCurrentTab() {
		return mSelectedIndex;
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(OpenAccountManager.getInstance().isNeedOpenAccount(SignatureZoneMainActivity.this,
						3)){
				}
			}
		}, 2000);
	}

	@Override
	public void loginFailedCallBack() {
	}

	@Override
	public void loginCancelCallBack() {
	}

	@Override
	public void openAccountSuccess(int type) {
	}

	@Override
	public void openAccountFailed() {
	}

	@Override
	public void openAccountCancel(int type) {
	}
	/**
	 * When offline, a toast shows and isOpenMs is never consulted, so no session lookup happens;
	 * when online, the result is whatever isOpenMs returns, with no toast.
	 */
	private boolean isHasNetAndOpenMs(){
		boolean isHasNetAndOpenMs;
		if (Util.isOnline()) {
			isHasNetAndOpenMs = isOpenMs();
		} else {
			// 无网络
			isNotWork();
			isHasNetAndOpenMs = false;
		}

		return isHasNetAndOpenMs;
	}

	/**是否开户成功*/
	private boolean isOpenMs(){
		// True needs a non-blank session id and OpenAccountManager reporting no account opening
		// needed for type 3; a blank id skips that second call because && short-circuits.
		boolean isOpenMs = false;
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (!StringUtils.isBlank(sessionId)&& !OpenAccountManager.getInstance().isNeedOpenAccount(
				SignatureZoneMainActivity.this, 3)) {
			isOpenMs = true;
		}
		return isOpenMs;
	}

	private void isNotWork() {
		// The toast uses the application context rather than this activity, with 3000 passed as
		// its duration.
		ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);
	}

}
