/*
 * Shows the recommended signature list by wrapping its list view in a PureMVC mediator, registered
 * on create and removed on destroy. On each resume it sends MSG_ON_RESUME through the Facade.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.os.Bundle;

import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator.RecommendSignatureListViewMediator;
import com.lanretix.softclient.rbt.shanxi.R;

import org.puremvc.java.patterns.facade.Facade;

public class RecommendSignatureListActivity extends BaseActivity {

	public static final String MSG_REQUEST_LIST_DATA = "recommendsignature_get_list_data";
	public static final String MSG_ON_RESUME = "recommendsignature_activity_on_resume";
	public static final String CLICK_ID_KEY = "click_id_key";
	private RecommendSignatureListViewMediator mViewMediator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		mViewMediator = new RecommendSignatureListViewMediator(findViewById(R.id.recommendsignature_list));
		Facade.getInstance().registerMediator(mViewMediator);
	}
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_recommendsignature_list;
	}

	@Override
	protected void initViews() {
	}
	@Override
	protected void onDestroy() {
		// Removal is by name, which must match the name RecommendSignatureListViewMediator
		// registers under, or the mediator stays registered after the activity ends.
		Facade.getInstance().removeMediator("recommendSignatureListViewMediator");
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Facade.getInstance().sendNotification(MSG_ON_RESUME);
	}
}
