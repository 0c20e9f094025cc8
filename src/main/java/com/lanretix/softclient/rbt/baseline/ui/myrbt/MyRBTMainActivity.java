/*
 * Shows two tabs, each an embedded child activity, inside an ActivityGroup, placing the selected
 * child's window view in a content area. Tab changes come from the two tab buttons and from a
 * broadcast; both go through switchTo, which records the tab, logs a module access and swaps the
 * view. Umeng analytics runs on resume and pause only when the system config enables it.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.useroperation.UserOperationManager;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

public class MyRBTMainActivity extends ActivityGroup implements View.OnClickListener{

	/** 第一个Tab */
	public static final int TAB_BE_CALLED = 1;
	/** 第二Tab */
	public static final int TAB_CALL_TO = 2;

	private Button mBackBtn;
	private Button mBeCalledBtn;
	private Button mCallToBtn;
	private ViewGroup mMainLayout;
	/**
	 * -1 means no tab is selected yet, so the first switchTo call in onCreate always loads a tab.
	 */
	private int mSelectedIndex = -1;

	/** 播放器控制条布局 */
	private RelativeLayout miniPlayerLayout;
	private MusicControlWidget musicWidget;

	/**
	 * A broadcast with this action switches tabs by its int "type" extra: 0 selects TAB_CALL_TO
	 * and 1 selects TAB_BE_CALLED. A missing extra reads as -1 and, like any other value, changes
	 * nothing.
	 */
	public static final String REFRESH_ACTION = "call.copy.refresh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_rbt_tab_layout);
		// initView must run before switchTo, because switchTo uses the tab buttons and
		// mMainLayout.
		initView();
		switchTo(TAB_BE_CALLED);
		// This registration in onCreate is paired with the unregister in onDestroy.
		registReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			this.unregisterReceiver(refreshReceiver);
		}
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter(REFRESH_ACTION);
		this.registerReceiver(refreshReceiver, filter);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			if (type == 0) {
				switchTo(TAB_CALL_TO);
			} else if (type == 1) {
				switchTo(TAB_BE_CALLED);
			}
		}

	};

	private void initView() {

		mBackBtn = (Button) this.findViewById(R.id.back_img);
		mBackBtn.setOnClickListener(this);
		View right = this.findViewById(R.id.right_img);
		right.setVisibility(View.INVISIBLE);
		TextView title = (TextView) this.findViewById(R.id.title_txt);
		title.setText(R.string.rbt_setting);

		mBeCalledBtn = (Button) this.findViewById(R.id.be_called_btn);
		mCallToBtn = (Button) this.findViewById(R.id.call_to_btn);
		mBeCalledBtn.setOnClickListener(this);
		mCallToBtn.setOnClickListener(this);

		mMainLayout = (ViewGroup) this.findViewById(R.id.main_data_area);

		miniPlayerLayout = (RelativeLayout)findViewById(R.id.music_layout);
		musicWidget = new MusicControlWidget(this, miniPlayerLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onResume(this);
		}
		// Refreshes the mini player controls each time the screen returns to the foreground.
		musicWidget.playerState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onPause(this);
		}
	}

	private void switchTo(int index) {
		
		// Choosing the tab that is already selected does nothing, so the child is not reloaded and
		// no access is logged again.
		if (index != mSelectedIndex) {
			mSelectedIndex = index;

			switch (index) {
			case TAB_BE_CALLED:
				// Logs access code 2 for this tab; the other tab logs 3.
				UserOperationManager.getInstance().moduleAccessDb(2);
				loadContentActivity(this, BeCalledActivity.class);
				mBeCalledBtn.setSelected(true);
				mCallToBtn.setSelected(false);

				break;

			case TAB_CALL_TO:
				UserOperationManager.getInstance().moduleAccessDb(3);
				loadContentActivity(this, CallToActivity.class);
				mBeCalledBtn.setSelected(false);
				mCallToBtn.setSelected(true);
				break;
			}
		}
	}

	/**
	 * The class name is used as the child id, so each tab class maps to one embedded activity. If
	 * the first start returns no window, it retries once with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void loadContentActivity(Context context, Class<? extends Activity> clazz) {
		Intent intent = new Intent(context, clazz);
		Window window = getLocalActivityManager().startActivity(clazz.getName(), intent);
		View view;
		if (window == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			window = getLocalActivityManager().startActivity(clazz.getName(), intent);
		}

		view = window.getDecorView();
		// Removes the previous tab's view first, so only one child fills the area.
		mMainLayout.removeAllViews();
		mMainLayout.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.be_called_btn:
			switchTo(TAB_BE_CALLED);
			break;

		case R.id.call_to_btn:
			switchTo(TAB_CALL_TO);
			break;

		case R.id.back_img:
			// Back closes the whole group together with its embedded children.
			this.finish();
			break;
		}
	}

	/**
	 * Returns -1 before onCreate has run; after that it returns TAB_BE_CALLED or TAB_CALL_TO.
	 */
	public int getCurrentTab() {
		return mSelectedIndex;
	}
}
