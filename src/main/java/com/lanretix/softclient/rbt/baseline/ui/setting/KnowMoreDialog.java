/*
 * Shows a one-button information dialog whose title and HTML body come from string resource ids,
 * with the image hidden unless isCaiLing is true. Although the class extends Dialog and sets its
 * own content view, show and dismiss act on the inner RBTOneButtonDialog that initDialog builds
 * from a separately inflated know_more_dialog layout.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.widget.RBTOneButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

public class KnowMoreDialog extends Dialog {
	private TextView mdetail;
	private RBTOneButtonDialog mDialog;
	private Context mContext;
	private int type;
	private int title;
	private int content;
	private boolean isCaiLing;

	public KnowMoreDialog(Context context, int type, int title, int content,
			boolean isCaiLing) {
		super(context);
		setContentView(R.layout.know_more_dialog);
		mContext = context;
		this.type = type;
		this.title = title;
		this.content = content;
		this.isCaiLing = isCaiLing;
		// The fields must be assigned before this call, because initDialog reads title, type,
		// content and isCaiLing.
		initDialog();
	}

	public KnowMoreDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// In this constructor type, title and content keep their default of 0 and isCaiLing stays
		// false when initDialog runs.
		super(context, cancelable, cancelListener);
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bodyView = inflater.inflate(R.layout.know_more_dialog, null);

		mDialog = new RBTOneButtonDialog(mContext, title, bodyView);
		mDialog.setDialogType(type);
		mDialog.setCanceledOnTouchOutside(true);
		if (!isCaiLing) {
			bodyView.findViewById(R.id.image_view).setVisibility(View.GONE);
		}
		mdetail = (TextView) bodyView.findViewById(R.id.detail);
		// content is a string resource id; Html.fromHtml turns any markup in that string into
		// styled text.
		mdetail.setText(Html.fromHtml(mContext.getString(content)));
	}

	@Override
	public void show() {
		if (mDialog == null) {
			initDialog();
		}
		mDialog.show();
	}

	@Override
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
