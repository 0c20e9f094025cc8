/*
 * Shows a full-view guide dialog for the "my music" screen when the app runs in local demo mode or
 * under a nonzero branch config, and otherwise shows nothing. The layout is inflated, wrapped in a
 * dialog by MessageParent and positioned before it is shown, and a tap anywhere on the view
 * dismisses it.
 */
package com.lanretix.softclient.rbt.baseline.ui.guideview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.util.MessageParent;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * “我的音乐”引导页
 */
public class MyMusicGuideVIew {

	public MyMusicGuideVIew(final Activity activity) {
		RBTApplication.SystemConfig config = RBTApplication.getInstance().getSystemConfig();
		View v = null;
		MessageParent msgParent = new MessageParent();
		Dialog dialg = null;
		if (config.isLocalDemo()) {
			v = LayoutInflater.from(activity).inflate(R.layout.base_login_guide_local, null);
			
		} else if (config.getBranchConfig().getConfig() != 0) {
			v = LayoutInflater.from(activity).inflate(R.layout.base_login_guide_branch1, null);
		}
		
		if (v != null) {
			dialg = msgParent.createDialog(v, activity);
			msgParent.setDialogLocation(-1, -1, 0, 0);
			v.setOnClickListener(new View.OnClickListener() {
				// The dialog is passed in through setDialog because dialg is reassigned earlier
				// and cannot be captured by this anonymous class.
				Dialog mDialog;
				
				@Override
				public void onClick(View v) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						activity.removeDialog(R.layout.base_login_guide_local);
						activity.removeDialog(R.layout.base_login_guide_branch1);
					}
				}
				
				public View.OnClickListener setDialog(Dialog d) {
					mDialog = d;
					return this;
				}
				
			}.setDialog(dialg));
			
			dialg.show();
		}
	}
}
