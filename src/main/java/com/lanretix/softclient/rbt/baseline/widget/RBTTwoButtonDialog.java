/*
 * Shows a two-button (confirm/cancel) dialog whose body is either a styled TextView built from a
 * prompt or a caller-supplied View. The constructors only record the title and body; the layout is
 * inflated in onCreate, which places the body in the body area, applies any button texts set
 * earlier, wires the listeners and posts the title to the caption through a Handler. Confirm,
 * cancel, back and outside-touch events are reported to one DialogCallback, tagged with the
 * integer set by setDialogType, so one callback can serve several dialogs.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 
 * 内置两个按钮事件(确定,取消)系统默认对话框
 */
public class RBTTwoButtonDialog extends Dialog {

	public final static int SELECT_TYPE = 0;
	public final static int TIP_TYPE = SELECT_TYPE + 1;
	/**
	 * The types take distinct values: SELECT_TYPE 0, TIP_TYPE 1, CLEAR_CACHE_DIALOG 100001,
	 * RENAME_TYPE 100002, and each later one adds one, up to OPEN_SIGNATURE 100009.
	 */
	public final static int RENAME_TYPE = TIP_TYPE + 100001;
	public final static int CONFIRM_TYPE = RENAME_TYPE + 1;
	public final static int SAVE_AND_CONFIRM_TYPE = CONFIRM_TYPE + 1;
	public final static int FEEDBACK_DIALOG = SAVE_AND_CONFIRM_TYPE + 1;
	public final static int CLEAR_CACHE_DIALOG = TIP_TYPE + 100000;
	public final static int LOG_OUT = FEEDBACK_DIALOG + 1;
	public final static int EXIT_TYPE = LOG_OUT + 1;
	public final static int DOWN_AGAIN = EXIT_TYPE + 1;
	public final static int OPEN_SIGNATURE = DOWN_AGAIN + 1;
	
	private static final int MSG_UPDATE_TITLE = 101;

	/**
	 * Receives doOk for the confirm button; if it also implements DialogCancelableCallback it
	 * receives doCancel as well.
	 */
	private DialogCallback dialogCallback;
	private View bodyView;
	private String title;
	private TextView captionView;
	private Button cancelBtn;
	private Button okBtn;
	private String cancelTxt;
	private String okTxt;
	private Handler handler;

	/**
	 * Passed back to the callback unchanged; defaults to 0 (SELECT_TYPE) unless setDialogType is
	 * called.
	 */
	private int dialogType;

	private FrameLayout bodyArea;
	
	/**
	 * 内置两个按钮的提示Dialog
	 * 
	 * @param context 上下文对象
	 * @param titleId 标题
	 * @param promptId 提示语
	 */
	public RBTTwoButtonDialog(Context context,int titleId, int promptId) {
		super(context, R.style.rbt_dialog);
		this.title = context.getString(titleId);
		createBodyView(context, context.getString(promptId));
	}

	/**
	 * 内置两个按钮的提示Dialog
	 * 
	 * @param context 上下文对象
	 * @param titleId 标题
	 * @param prompt 提示语
	 */
	public RBTTwoButtonDialog(Context context,int titleId, String prompt) {
		super(context, R.style.rbt_dialog);
		this.title = context.getString(titleId);
		createBodyView(context, prompt);
	}

	/**
	 * 内置两个按钮的提示Dialog
	 * 
	 * @param context 上下文对象
	 * @param title 标题
	 * @param prompt 提示语
	 */
	public RBTTwoButtonDialog(Context context, String title, String prompt) {
		super(context, R.style.rbt_dialog);
		this.title = title;
		createBodyView(context, prompt);
	}

	/**
	 * 内置两个按钮的提示Dialog
	 * 
	 * @param context 上下文对象
	 * @param titleId 标题
	 * @param view 弹出窗中的内容
	 */
	public RBTTwoButtonDialog(Context context, int titleId, View view) {
		super(context, R.style.rbt_dialog);
		this.title = context.getString(titleId);
		// Unlike the other constructors this one builds no TextView, so the caller's view is used
		// as the body as given.
		bodyView = view;
	}
	
	/**
	 * Dialog calls cancel() on the back key and, because onCreate enables it, on a touch outside;
	 * the cancelable callback is told after the dialog has been cancelled.
	 */
	@Override
	public void cancel() {
		super.cancel();
		if (getDialogCallback() != null) {
			if (getDialogCallback() instanceof DialogCancelableCallback) {
				DialogCancelableCallback dcb = (DialogCancelableCallback) getDialogCallback();
				dcb.doCancel(this, this.dialogType);
			}
		}
	}

	public DialogCallback getDialogCallback() {
		return dialogCallback;
	}

	public void setDialogCallback(DialogCallback dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	/**
	 * 设置确定按钮上的显示信息
	 */
	public void setOkBtnTxt(int strId) {
		// The text is kept in okTxt so that onCreate applies it when this runs before the dialog
		// is first shown; afterwards the button is updated directly.
		this.okTxt = getContext().getString(strId);
		if (this.okBtn != null)
			this.okBtn.setText(okTxt);
	}

	/**
	 * 设置取消按钮上的显示信息
	 */
	public void setCancelBtnTxt(int strId) {
		this.cancelTxt = getContext().getString(strId);
		if (this.cancelBtn != null)
			this.cancelBtn.setText(cancelTxt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rbt_two_button_dialog);
		this.setCanceledOnTouchOutside(true);
		captionView = (TextView) findViewById(R.id.rbt_dialog_caption);
		bodyArea = (FrameLayout) findViewById(R.id.rbt_body_area);
		// Clears the body area before adding the body view, so only the current bodyView is shown.
		bodyArea.removeAllViews();
		bodyArea.addView(bodyView);
		cancelBtn = (Button) findViewById(R.id.rbt_dialog_cancel_btn);
		if (cancelTxt != null)
			cancelBtn.setText(cancelTxt);
		okBtn = (Button) findViewById(R.id.rbt_dialog_ok_btn);
		if (okTxt != null)
			okBtn.setText(okTxt);
		addEventListeners();

		// Created with no Looper argument, so it is bound to the thread running onCreate; it must
		// exist before setTitle0, which sends through it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_TITLE:
					captionView.setText((String) msg.obj);
					break;
				}
			}
		};
		// The caption is not set here but on the handler's next message pass, so it is filled just
		// after onCreate returns.
		setTitle0(title);
	}

	private void addEventListeners() {
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getDialogCallback() != null) {
					// The dialog closes only when doOk returns true, letting the callback keep it
					// open, for example to reject input; with no callback it always closes.
					if (getDialogCallback().doOk(RBTTwoButtonDialog.this,
							dialogType))
						dismiss();
				} else
					dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getDialogCallback() != null) {
					if (getDialogCallback() instanceof DialogCancelableCallback) {
						DialogCancelableCallback dcb = (DialogCancelableCallback) getDialogCallback();
						dcb.doCancel(RBTTwoButtonDialog.this, dialogType);
					}
				}
				// Uses dismiss, not cancel, so the overridden cancel() is not run and doCancel is
				// reported once for this button.
				dismiss();
			}
		});
		
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch(keyCode){
				// Consumes the search key so it has no effect while the dialog is shown; every
				// other key passes through.
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				}
				return false;
			}
		});
	}

	private void createBodyView(Context context, String msgBody) {
		TextView msgView = new TextView(context);
		msgView.setText(msgBody);
		// The dimension is already in pixels, so the size is set in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
				R.dimen.body_text_font_size));
		msgView.setTextColor(context.getResources().getColor(
				R.color.dialog_body_text_color));
		// Right-aligns the prompt when the app's language setter reports Arabic, left-aligns it
		// otherwise.
		if(RBTApplication.getInstance().getLanguageSetter().isArabic()){
			msgView.setGravity(Gravity.RIGHT);
		}else{
			msgView.setGravity(Gravity.LEFT);
		}
		bodyView = msgView;
	}

	private void setTitle0(String titletext) {
		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_TITLE;
		msg.obj = titletext;
		handler.sendMessage(msg);
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setBodyView(View bodyView) {
		this.bodyView = bodyView;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public static interface DialogCallback {
		public boolean doOk(RBTTwoButtonDialog dlg, int dialogType);
	}
	
	public static interface DialogCancelableCallback extends DialogCallback{
		
		public void doCancel(RBTTwoButtonDialog dlg, int dialogType);
	}
}
