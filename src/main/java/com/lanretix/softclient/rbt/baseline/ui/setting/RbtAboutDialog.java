/*
 * Shows an about box with the app's version. Each constructor builds a one-button dialog around a
 * freshly inflated about layout and sets its text view to "v" plus the package version name. The
 * show and dismiss methods then act on that inner dialog instead of this Dialog. The type from the
 * first constructor is handed to the inner dialog, while the second constructor leaves it at 0.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.widget.RBTOneButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

public class RbtAboutDialog extends Dialog {

	private Context mContext;
	private RBTOneButtonDialog mDialog;
	private TextView mAndroidTextView;
	@SuppressWarnings("unused")
	private Button mClosedButton;
	/**
	 * Read by initDialog, so it must be assigned before initDialog runs, as the first constructor
	 * does.
	 */
	private int type;
	
	public RbtAboutDialog(Context context,int type) {
		super(context);
		setContentView(R.layout.setting_about_dialog);
		mContext = context;
		this.type = type;
		initDialog();
		
	}
	
	public RbtAboutDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initDialog();
	}
	
	private void initDialog() {
		LayoutInflater inflanter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bodyView = inflanter.inflate(R.layout.setting_about_dialog, null);
		// The inner dialog carries the about title and the inflated body, and it is what the user
		// actually sees.
		mDialog = new RBTOneButtonDialog(mContext,R.string.setting_about,bodyView);
		mDialog.setDialogType(type);
		mDialog.setCanceledOnTouchOutside(true);
		
		/** found subview */
		mAndroidTextView = (TextView)bodyView.findViewById(R.id.setting_android_text);
		
		// For example, a version name of 2.3 is shown as v2.3.
		mAndroidTextView.setText("v"+getVersionName());
	}
	
	/**
	 * Rebuilds the inner dialog only if it is missing, then shows it instead of calling the
	 * superclass.
	 */
	public void show() {
		if(mDialog == null) {
			initDialog();
		}
		
		mDialog.show();
	}
	
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	private String getVersionName() {
		String versionName = "";
		try {
			// first : getting local application version
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogX.getInstance().d("RBTAboutDialog", "", e);
			// If the package lookup fails, the text falls back to v1.0.0.
			versionName = "1.0.0";
		}
		return versionName;
	}
}
