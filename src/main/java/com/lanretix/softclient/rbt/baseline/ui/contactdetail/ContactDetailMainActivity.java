/*
 * Shows one contact's details as an ActivityGroup that embeds one of two child activities in a
 * content area, switched by two tab buttons. onCreate reads the number and name from the intent,
 * builds the views, shows the first tab, then asks the logic object to fetch details from the
 * server, handing it a weakly referenced handler. When that handler gets the update message for
 * this same number, it tells whichever children have been started to reload. A second handler,
 * given to the music widget, makes the first child rebuild its adapter. mSelectedIndex records
 * which tab is shown, so reselecting that tab does nothing.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.ContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.IContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.util.image.LocalImageLoader;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Show the details of the contacts
 */
public class ContactDetailMainActivity extends ActivityGroup implements
		View.OnClickListener {
	
	public static final String TAG = "ContactDetailMainActivity";

	private ViewGroup mMainLayout;
	private Button mBeCalledBtn;
	private Button mCallToBtn;
	private TextView mContactNameTxt;
	private TextView mContactNumTxt;
	private Button mBackBtn;

	/**
	 * Overwritten in onCreate from the intent extras; the number is also what server replies are
	 * matched against.
	 */
	private String mContactNum = "";
	private String mContactName = "";

	private IContactDetailLogic mContactDetailLogic;

	/**
	 * Record currently selected tabs index value
	 */
	private int mSelectedIndex = -1;
	
	/**
	 * Container for the mini player, which the music widget is built on in initView.
	 */
	private RelativeLayout miniPlayerLayout;
    private MusicControlWidget musicWidget;
	
	/**
	 * Tab values kept in mSelectedIndex; its starting value of -1 matches neither, so the first
	 * switchTo always loads a child.
	 */
	public static final int TAB_BE_CALLED = 1;
	public static final int TAB_CALL_TO = 2;
	
	/**
	 * Extra keys read from this activity's intent and passed on to each child.
	 */
	public static final String CONTACT_NUMBER = "contact_number";
	public static final String CONTACT_NAME = "contact_name";
	
	/**
	 * Given to MusicControlWidget; the child is looked up by class name, and the lookup returns
	 * null if that tab was never started.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	switch (msg.what) {
                case 111111: // Ringtone list loaded by the music widget
                	ContactDetailRBTActivity subCDRA = 
                	(ContactDetailRBTActivity)getLocalActivityManager().getActivity(ContactDetailRBTActivity.class.getName());
                	if (subCDRA != null) {
                		subCDRA.reLoadAdapter();
                	}
                	break;
                default:
					break;
        	}
        }
	};
	
	private Handler mContactsDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 318767107: // Need to update the contact details
				LogX.getInstance().d(TAG,"NEED UPDATE--->" + mContactNum);
				// The reply carries the contact number in msg.obj, so replies for any other number
				// are ignored.
				if (mContactNum.equals(msg.obj)) {
					ContactDetailRBTActivity subCDRA = (ContactDetailRBTActivity)getLocalActivityManager()
																		.getActivity(ContactDetailRBTActivity.class.getName());
					ContactDetailMSActivity subCDMA = (ContactDetailMSActivity)getLocalActivityManager()
																		.getActivity(ContactDetailMSActivity.class.getName());

					// Each child exists only after its tab has been shown once, so a missing child
					// is skipped.
					if (subCDRA != null) {
						subCDRA.loadData(); // Reloading the picture Ring themes by being called
					}

					if (subCDMA != null) {
						subCDMA.loadData(); // Reloading on-call display and called display
					}
				}
				break;
			case 318767108: // No update of the contact details needed
				LogX.getInstance().d(TAG,"NEED NOT UPDATE--->" + mContactNum);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		mContactNum = intent.getStringExtra(CONTACT_NUMBER);
		mContactName = intent.getStringExtra(CONTACT_NAME);

		// A blank name falls back to the number, e.g. name "" and number "123" shows "123" in both
		// header fields.
		if (StringUtils.isBlank(mContactName)) {
			mContactName = mContactNum;
		}
		LogX.getInstance().d(TAG,"mContactNum-->" + mContactNum + ",mContactName--->" + mContactName);
		
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.contact_detail_main_layout);

		initView();
		
		// switchTo needs the buttons and mMainLayout from initView; initDate then fills the header
		// and starts the server request.
		switchTo(TAB_BE_CALLED); // Display is called the default TAB
		initDate();
	}
	
	private void initView() {
		mBackBtn = (Button) findViewById(R.id.back_img);
		mBackBtn.setOnClickListener(this);
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(R.string.contact_detail);
		findViewById(R.id.right_img).setVisibility(View.INVISIBLE);

		mBeCalledBtn = (Button) findViewById(R.id.be_called_btn);
		mCallToBtn = (Button) findViewById(R.id.call_to_btn);
		mBeCalledBtn.setOnClickListener(this);
		mCallToBtn.setOnClickListener(this);
		
		mMainLayout = (ViewGroup) findViewById(R.id.main_data_area);
		
		// Initialize the music player interface control
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		mContactNameTxt = (TextView) findViewById(R.id.contact_name);
		mContactNumTxt = (TextView) findViewById(R.id.contact_number);
		
		LocalImageLoader.getInstance().displayImage(findViewById(R.id.top_head_layout), R.drawable.contatct_detail_head);
		// Built after miniPlayerLayout is found, with the handler that refreshes the first tab.
		musicWidget = new MusicControlWidget(this,miniPlayerLayout, handler);
	}

	private void initDate() {
		mContactNameTxt.setText(mContactName);
		mContactNumTxt.setText(mContactNum);
		
		// Get a phone's ringing the console logic objects
		mContactDetailLogic = ContactDetailLogic.getInstance(getApplicationContext()) ;
		// The weak reference keeps the request from holding this activity alive after it finishes.
		mContactDetailLogic.getContactsDetailFromServer(mContactNum,new WeakReference<Handler>(mContactsDetailHandler)) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Analytics calls run only when the system config enables them; onPause mirrors this.
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onResume(this);
		}
		
		// musicWidget was created in onCreate, which always runs before onResume.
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
		// Clicking the current tab again does not restart its child.
		if (index == mSelectedIndex) {
			return;
		}

		mSelectedIndex = index;
		if (index == TAB_BE_CALLED) {
			loadContentActivity(this, ContactDetailRBTActivity.class);
			mBeCalledBtn.setSelected(true);
			mCallToBtn.setSelected(false);
		} else if (index == TAB_CALL_TO) {
			loadContentActivity(this, ContactDetailMSActivity.class);
			mBeCalledBtn.setSelected(false);
			mCallToBtn.setSelected(true);
		}
	}

	/**
	 * Starts or brings back the child activity under its class name as id, then swaps its window's
	 * view into mMainLayout.
	 */
	private void loadContentActivity(Context context, Class<? extends Activity> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(CONTACT_NUMBER, mContactNum);
		if (StringUtils.isBlank(mContactName)) {
			mContactName = mContactNum;
		}
		intent.putExtra(CONTACT_NAME, mContactName);
		LogX.getInstance().d(TAG,"mContactNum-->" + mContactNum + ",mContactName--->" + mContactName);
		
		Window subWindow = getLocalActivityManager().startActivity(cls.getName(), intent);
		View subView = null;
		// If no window comes back, the start is retried once with FLAG_ACTIVITY_CLEAR_TOP.
		if (subWindow == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			subWindow = getLocalActivityManager().startActivity(cls.getName(), intent);
			subView = subWindow.getDecorView();
		}else {
			subView = subWindow.getDecorView();
		}

		// The previous tab's view is removed first, so only one child view is ever in the content
		// area.
		mMainLayout.removeAllViews();
		mMainLayout.addView(subView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.be_called_btn:
			this.switchTo(TAB_BE_CALLED);
			break;
		case R.id.call_to_btn:
			this.switchTo(TAB_CALL_TO);
			break;
		case R.id.back_img:
			// Finishing the group also ends the children it hosts.
			finish();
			break;
		}
	}
	
	/**
	 * Returns TAB_BE_CALLED or TAB_CALL_TO once onCreate has run, and -1 before that.
	 */
	public int getCurrentTab(){
		return mSelectedIndex;
	}

}
