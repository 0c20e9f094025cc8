/*
 * Reads the caller's intent extras once in onCreate, then builds this screen's PureMVC view
 * mediator around the layout root and registers it with the shared facade. Every onResume sends
 * MSG_ON_RESUME with a map built from the parsed state, so the mediator is handed the origin flag
 * and any signatures again each time the screen returns to the foreground. The origin flag
 * defaults to contact when the extra is absent. onDestroy unregisters the mediator by name before
 * the activity is torn down.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator.ChooseSignatureListViewMediator;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.HashMap;
import java.util.Map;

import org.puremvc.java.patterns.facade.Facade;

public class ChooseSignatureListActivity extends BaseActivity {
	/**
	 * Created in onCreate and registered with the facade; it wraps the root view of this
	 * activity's layout.
	 */
	private ChooseSignatureListViewMediator mViewMediator;
	private int isFrist = 0;
	public static final String TAG = "ChooseSignatureListActivity";
	public static final String SETTING_MY_SIGNATURE = "setting_my_signature";
	public static final String DEFAULT_MY_SIGNATURE = "default_my_signature";
	public static final String MSG_REQUEST_LIST_DATA = "mysignature_get_list_data";
	public static final String MSG_ON_RESUME = "mysignature_activity_on_resume";
	public static final String CONTENT_MS_FOR_BACK = "content_ms_for_back";
	public static final String CLICK_ID_KEY = "click_id_key";
	public static final String BUNDLE_MESSAGES = "messages";
	public static final String FROM_ACTIVITY_FLAG = "from_activity_flag";
	public static final String FROM_SCENE_FLAG = "scene";
	public static final String FROM_CONTACT_FLAG = "contact";

	private MySignature mMySignature;
	private MySignature mDefaultSignature;

	/**
	 * onResume compares this against FROM_SCENE_FLAG to decide whether the default signature is
	 * forwarded.
	 */
	private String fromActivity = FROM_CONTACT_FLAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before findViewById below, otherwise the root lookup
		// returns null.
		setContentView(getActivityLayout());
		LogX.getInstance().d(TAG, "onCreate");

		Intent indent = this.getIntent();
		// The field is only overwritten when the extra exists, so a missing flag keeps
		// FROM_CONTACT_FLAG.
		if (indent.getStringExtra(FROM_ACTIVITY_FLAG) != null) {
			fromActivity = indent.getStringExtra(FROM_ACTIVITY_FLAG);
		}
		// Without the bundle both signatures stay null, and onResume then leaves their keys out of
		// the map.
		if (indent.getBundleExtra(BUNDLE_MESSAGES) == null) {
			mMySignature = null;
			mDefaultSignature = null;
		} else {
			mMySignature = (MySignature) indent.getBundleExtra(BUNDLE_MESSAGES)
					.getSerializable(SETTING_MY_SIGNATURE);
			mDefaultSignature = (MySignature) indent.getBundleExtra(
					BUNDLE_MESSAGES).getSerializable(DEFAULT_MY_SIGNATURE);
		}
		LogX.getInstance().d(TAG, "mMySignature:" + mMySignature);
		LogX.getInstance().d(TAG, "mDefaultSignature:" + mDefaultSignature);

		mViewMediator = new ChooseSignatureListViewMediator(
				findViewById(R.id.activity_choose_signature));
		Facade.getInstance().registerMediator(mViewMediator);
	}

	@Override
	protected void onDestroy() {

		// Removal is by name rather than by instance, and happens before super.onDestroy.
		Facade.getInstance().removeMediator(
				"ChooseSignatureListViewMediator");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogX.getInstance().d(TAG, "onResume");
		// A new map is built on each resume. "from" is always present, "DefaultSignature" only
		// when from equals scene and it is non-null, and "MySignature" only when non-null. For
		// example, from scene with both signatures gives three keys, while from contact with none
		// gives only "from".
		Map<String, Object> body = new HashMap<String, Object>();
		if (fromActivity.equals(FROM_SCENE_FLAG) && mDefaultSignature != null) {
			body.put("DefaultSignature", mDefaultSignature);
		}
		body.put("from", fromActivity);

		if (mMySignature != null) {
			body.put("MySignature", mMySignature);

		}
		Facade.getInstance().sendNotification(MSG_ON_RESUME, body);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_choose_signature;
	}
}
