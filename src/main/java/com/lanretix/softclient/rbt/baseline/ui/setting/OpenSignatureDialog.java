/*
 * Thin wrapper that builds a two-button dialog around the opensignature_dialog layout and hands
 * the caller's callback to it, so the caller handles both buttons. The dialog is built in the
 * constructor; show rebuilds it only if mDialog is null, and dismiss does nothing when there is no
 * dialog.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

public class OpenSignatureDialog {
	private RBTTwoButtonDialog mDialog;
	private Context mContext;
	private RBTTwoButtonDialog.DialogCallback mCallback;
	private int type;

	public OpenSignatureDialog(Context context,
			RBTTwoButtonDialog.DialogCallback callback, int type) {
		mContext = context;
		mCallback = callback;
		this.type = type;
		initDialog();
	}

	public void show() {
		if (mDialog == null)
			initDialog();
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	private void initDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bodyView = inflater.inflate(R.layout.opensignature_dialog, null);

		mDialog = new RBTTwoButtonDialog(mContext, R.string.tisi, bodyView);
		mDialog.setDialogType(type);
		mDialog.setCanceledOnTouchOutside(true);
		// The callback is attached when the dialog is built, so the one passed to the constructor
		// is the only one used.
		mDialog.setDialogCallback(mCallback);
	}
}
