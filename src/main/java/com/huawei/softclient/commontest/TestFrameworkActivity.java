/*
 * A launcher demo screen with buttons for framework features. One button runs TestLogic through
 * getLogic, two build CustomDialog instances, and two post a "start_activity" notification through
 * the DemoFacade singleton with a target activity class. Messages come back through
 * handleStateMessage. After the base handler runs, it logs and toasts msg.obj and opens
 * TestFrameWorkDetailActivity when the code is 1879048193. initSystem and releaseSystem only write
 * a log line.
 */
package com.huawei.softclient.commontest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.softclient.common.framework.ui.LauncheActivity;
import com.huawei.softclient.common.util.Dip2Px;
import com.huawei.softclient.common.widget.CustomDialog;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.logic.TestLogic;
import com.huawei.softclient.commontest.puremvc.DemoFacade;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeListActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleListActivity;

public class TestFrameworkActivity extends LauncheActivity {
	
	public void handleStateMessage(final Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 1879048193:
			// Concatenating with "" turns a null msg.obj into the string "null" instead of
			// throwing.
			Log.i("demo",msg.obj+"");
			Toast.makeText(this, msg.obj+"", 0).show();
			
			// The explicit intent names the detail class directly, so no intent filter is
			// involved.
			Intent intent = new Intent();
			intent.setClass(this, TestFrameWorkDetailActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void initSystem(final Context context) {
		Log.i("FrameworkActivity", "init system");
	}

	@Override
	public void releaseSystem(final Context context) {
		Log.i("FrameworkActivity", "release system");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_layout);
		
		Button testButton = (Button) findViewById(R.id.test_btn);
		testButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTest();
			}
		});
		
		Button dialogButton = (Button) findViewById(R.id.test_dialog_btn);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		Button dialogButton1 = (Button) findViewById(R.id.test_dialog_btn_1);
		dialogButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog1();
			}
		});
		Button testSpinner = (Button) findViewById(R.id.test_dialog_btn_2);
		testSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		Button testProxyBtn = (Button) findViewById(R.id.test_local_cacheable_http_proxy);
		testProxyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		DemoFacade facade = DemoFacade.getInstance();
		// The notification payload is an Object array holding the launching activity at index 0
		// and the activity class to open at index 1.
		facade.sendNotification("start_activity", new Object[]{TestFrameworkActivity.this, EmployeeListActivity.class});
			}
		});
		
		Button testProxyBtn2 = (Button) findViewById(R.id.test_local_cacheable_http_proxy2);
		testProxyBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		DemoFacade facade = DemoFacade.getInstance();
		// The same notification as the previous button, with only the target class changed.
		facade.sendNotification("start_activity", new Object[]{TestFrameworkActivity.this, PeopleListActivity.class});
			}
		});
	}
	
	private void doTest(){
		TestLogic testLogic = getLogic(TestLogic.class);
		// getLogic returns a TestLogic instance from the framework, and doTest receives the
		// literal "test".
		testLogic.doTest("test");
	}
	
	private void showDialog() {
		// Builds a dialog whose body is plain text with its own size, color and background, and
		// sets type to 1; showDialog1 sets neither of these.
		CustomDialog dialog = new CustomDialog(this);
		CustomDialog.DialogLayoutParameter lp = new CustomDialog.DialogLayoutParameter();
		lp.bodyText = "test the dialog";
		lp.bodyTextSize = 14;
		lp.bodyTextColor = 0xff3f3f41;
		int resId = R.drawable.dialog_body_bg;
		lp.bodyBgResId = resId;
		lp.bottomBgResId = R.drawable.dialog_btn_area_bg;
		
		lp.confirmBtnText = "Confirm";
		lp.cancelBtnText = "Cancel";
		
		lp.title = "Test";
		
		lp.titleBgResId = R.drawable.dialog_caption_bg;
		lp.titleTxtColor = 0xffffffff;
		lp.titleTxtShadowColor = 0xff2163a8;
		lp.titleTxtShadowDx = 1f;
		lp.titleTxtShadowDy = 1f;
		lp.titleTxtShadowRadius = 1f;
		// The title height and the button width and height are computed with Dip2Px.dip2px from
		// 41, 120 and 36 rather than assigned directly.
		lp.titleHeight = Dip2Px.dip2px(this, 41);
		lp.titleTxtSize = 19;
		
		lp.buttonBgResId = R.drawable.dialog_bg_selector;
		lp.buttonTextColorStateResId = R.color.dialog_btn_txt_color_selector;
		lp.buttonShadowColor = 0xffd5d5d5;
		lp.buttonShadowDy = 1;
		lp.buttonShadowRadius = 1;
		lp.buttonTextSize = 17;
		lp.buttonWidth = Dip2Px.dip2px(this, 120);
		lp.buttonHeigth = Dip2Px.dip2px(this, 36);
		
		lp.type = 1;

		// All layout parameters are filled in before setLayoutParameter, and the callback is
		// attached before show().
		dialog.setLayoutParameter(lp);
		dialog.setDialogCallback(new CustomDialog.DialogCallback() {
			@Override
			public boolean doOk(CustomDialog dialog) {
				Toast.makeText(TestFrameworkActivity.this, "ok", Toast.LENGTH_SHORT).show();
				// doOk shows an "ok" toast and returns true; how CustomDialog uses that return
				// value is decided inside the dialog.
				return true;
			}
		});
		dialog.show();
	}
	
	private void showDialog1() {
		// Uses the same title and button settings as showDialog but leaves bodyText, the body
		// styling and type unset; an inflated update_dialog layout becomes the body instead.
		CustomDialog dialog = new CustomDialog(this);
		CustomDialog.DialogLayoutParameter lp = new CustomDialog.DialogLayoutParameter();
		lp.bottomBgResId = R.drawable.dialog_btn_area_bg;
		
		lp.confirmBtnText = "Confirm";
		lp.cancelBtnText = "Cancel";
		
		lp.title = "Test";
		
		lp.titleBgResId = R.drawable.dialog_caption_bg;
		lp.titleTxtColor = 0xffffffff;
		lp.titleTxtShadowColor = 0xff2163a8;
		lp.titleTxtShadowDx = 1f;
		lp.titleTxtShadowDy = 1f;
		lp.titleTxtShadowRadius = 1f;
		lp.titleHeight = Dip2Px.dip2px(this, 41);
		lp.titleTxtSize = 19;
		
		lp.buttonBgResId = R.drawable.dialog_bg_selector;
		lp.buttonTextColorStateResId = R.color.dialog_btn_txt_color_selector;
		lp.buttonShadowColor = 0xffd5d5d5;
		lp.buttonShadowDy = 1;
		lp.buttonShadowRadius = 1;
		lp.buttonTextSize = 17;
		lp.buttonWidth = Dip2Px.dip2px(this, 120);
		lp.buttonHeigth = Dip2Px.dip2px(this, 36);
		
		// With a null root, the layout_ attributes of update_dialog's root view are not applied at
		// inflation.
		View bodyView = getLayoutInflater().inflate(R.layout.update_dialog, null);
		dialog.setBodyView(bodyView);
		
		dialog.setLayoutParameter(lp);
		dialog.setDialogCallback(new CustomDialog.DialogCallback() {
			@Override
			public boolean doOk(CustomDialog dialog) {
				Toast.makeText(TestFrameworkActivity.this, "ok", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		dialog.show();
	}
}
