/*
 * An activity that closes the whole application as soon as it is created, by asking
 * MyActivityManager to exit. While visible it reports resume and pause to Umeng analytics, but
 * only when the system config enables Umeng.
 */
package com.lanretix.softclient.rbt.baseline.ui.exit;

import android.app.Activity;
import android.os.Bundle;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.umeng.analytics.MobclickAgent;

public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getScreenManager().exitApplication();
	}
	@Override
	protected void onResume() {
		super.onResume();

		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onPause(this);
		}
	}

}
