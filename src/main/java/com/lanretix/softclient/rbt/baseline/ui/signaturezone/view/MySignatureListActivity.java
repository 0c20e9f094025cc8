/*
 * Hosts the user's signature list. onCreate registers a MySignatureListViewMediator, built on the
 * list view and this activity, with the PureMVC facade; onResume broadcasts MSG_ON_RESUME, and
 * onDestroy removes the mediator by name. A static reference gives other code the most recently
 * created instance.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.os.Bundle;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator.MySignatureListViewMediator;
import com.lanretix.softclient.rbt.shanxi.R;

import org.puremvc.java.patterns.facade.Facade;

public class MySignatureListActivity extends BaseActivity {

	private MySignatureListViewMediator mViewMediator;
	public static final String REFRESH_DATA = "mysignature_refresh";
	public static final String MSG_ON_RESUME = "mysignature_activity_on_resume";
	public static final String CLICK_ID_KEY = "click_id_key";

	/**
	 * Set in each onCreate; getInstance returns null until the first onCreate has run.
	 */
	private static MySignatureListActivity instance = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		mViewMediator = new MySignatureListViewMediator(
				findViewById(R.id.mysignature_list), this);
		Facade.getInstance().registerMediator(mViewMediator);
		instance = this;
	}

	public static MySignatureListActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		LogX.getInstance().d("ghd", "onDestroy");
		// This name has to match the mediator's registered name for the removal to take effect.
		Facade.getInstance().removeMediator("MySignatureListViewMediator");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Facade.getInstance().sendNotification(MSG_ON_RESUME);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_mysignature_list;
	}
}
