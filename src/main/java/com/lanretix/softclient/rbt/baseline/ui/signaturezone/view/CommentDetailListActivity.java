/*
 * Shows the comment detail list for one friend and signature. The signature code and the friend's
 * number and name arrive as the intent extras "msCode", "friendnumber" and "friendcontact". They
 * are passed, with the list view, to a CommentDetailListViewMediator that is registered with the
 * PureMVC facade.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator.CommentDetailListViewMediator;
import com.lanretix.softclient.rbt.shanxi.R;

import org.puremvc.java.patterns.facade.Facade;

public class CommentDetailListActivity extends BaseActivity {

	private CommentDetailListViewMediator mViewMediator;

	private String friendNum;
	private String msCode;
	private String friendName;
	public static final String TAG = "CommentDetailListActivity";
	public static final String MSG_REQUEST_LIST_DATA = "commentdetail_get_list_data";
	public static final String MSG_ON_RESUME = "commentdetail_activity_on_resume";
	public static final String CLICK_ID_KEY = "click_id_key";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());

		Intent indent = this.getIntent();	
		msCode = indent.getStringExtra("msCode");
		friendNum = indent.getStringExtra("friendnumber");
		friendName = indent.getStringExtra("friendcontact");
		LogX.getInstance().d(TAG, "friendName:" + friendName);
		mViewMediator = new CommentDetailListViewMediator(
				findViewById(R.id.commentdetail_list), friendNum, msCode,
				friendName);
		Facade.getInstance().registerMediator(mViewMediator);
	}

	@Override
	protected void onDestroy() {

		// Removal is by this name string, so it has to match the name the mediator registers
		// under, or the mediator stays in the facade.
		Facade.getInstance().removeMediator("CommentDetailListViewMediator");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every return to the foreground, including the first one after onCreate has
		// registered the mediator.
		Facade.getInstance().sendNotification(MSG_ON_RESUME);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_commentdetail_list;
	}

}
