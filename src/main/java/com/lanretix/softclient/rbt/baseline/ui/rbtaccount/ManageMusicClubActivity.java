/*
 * Confirmation dialog for a music club account action. OK passes the user sid, the type from the
 * "currentManageMusicType" extra (5 when absent) and a level to MusicClubManager, then finishes at
 * once without waiting for a result. bindListener uses the views that initViews finds, so
 * initViews has to run first. Cancel closes the dialog, as does any touch that reaches the
 * activity.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

public class ManageMusicClubActivity extends BaseActivity implements
		View.OnClickListener {
	private int currentManageType;
	private Button cancelBtn;
	private RelativeLayout musicdialogLayout;
	/**
	 * Stored music club level; setLevel sets it, and it stays -1 until a stored value parses.
	 */
	int musicLevelInt = -1;
	private Button okBtn;
	private TextView vipInfoTxt;
	private String userImsi;
	private int currentLevelSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();

	}

	protected void initViews() {
		userImsi = LoginHandleManager.getInstance().getSid(null);
		currentManageType = getIntent().getExtras().getInt(
				"currentManageMusicType", 5);
		musicdialogLayout = (RelativeLayout) findViewById(R.id.musicclubdialog_layout);
		setLevel();
		cancelBtn = (Button) findViewById(R.id.openaccount_btn_cancel);
		okBtn = (Button) findViewById(R.id.openaccount_btn_ok);
		vipInfoTxt = (TextView) findViewById(R.id.open_vip_level_info);
		RBTApplication.getInstance().getSystemConfig();

	}

	/**
	 * Any value that Integer.parseInt rejects, such as "abc" or null, falls back to -1, because
	 * the catch covers every Exception.
	 */
	private void setLevel() {
		String musicClubLevel = SharedPreferencesUtil.getStringValue(this,
				"music_club_level");
		try {
			musicLevelInt = Integer.parseInt(musicClubLevel);
		} catch (Exception e) {
			musicLevelInt = -1;
		}

	}

	@Override
	public void bindListener() {
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		// Clicks on the info text and on the dialog body reach the default branch and do nothing;
		// the listeners stop those touches from reaching onTouchEvent.
		vipInfoTxt.setOnClickListener(this);
		musicdialogLayout.setOnClickListener(this);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.music_club_dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openaccount_btn_cancel:
			finish();
			break;
		case R.id.openaccount_btn_ok:
			// The level sent is fixed at 3 on every confirmation, whatever musicLevelInt holds.
			currentLevelSelect = 3;
			MusicClubManager.getInstance().manageMusicClubAccount(userImsi,
					currentManageType, currentLevelSelect,
					RBTApplication.getInstance());

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
