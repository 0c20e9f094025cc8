/*
 * Wraps a two-button dialog around a text box for sending a suggestion. The text watcher and the
 * focus listener keep tempStr as the trimmed text and show the clear button only while that text
 * is not blank. On OK, blank text shows a toast and nothing is sent. Otherwise the dialog asks
 * LoginHandleManager for a session id, passing itself as the login callback; it sends at once if
 * an id comes back, and then dismisses. loginSuccessCallBack also sends, using the id delivered
 * through the callback. FeedBackHandler receives the request result, clearing the text on success
 * and showing a toast either way.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.request.AddSuggestionRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

public class FeedBackDialog implements ILoginCallBack,RBTTwoButtonDialog.DialogCancelableCallback {
	private RBTTwoButtonDialog mDialog;
	private EditText feedbackTxt;
	private ImageButton feedbackDel;
	private Context mContext;
	private int type;
	private Handler feedBackHandler;
	/**
	 * Trimmed copy of the text, refreshed by the listeners; doOk checks this field instead of
	 * reading the EditText.
	 */
	protected String tempStr;

	public FeedBackDialog(Context context, int type) {
		mContext = context;
		this.type = type;
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException here.
		feedBackHandler = new FeedBackHandler((Activity) mContext);
		initDialog();
	}

	private void initDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bodyView = inflater.inflate(R.layout.setting_feedback_dialog, null);

		mDialog = new RBTTwoButtonDialog(mContext, R.string.setting_feedback, bodyView);
		mDialog.setDialogType(type);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setDialogCallback(this);

		feedbackDel = (ImageButton) bodyView
				.findViewById(R.id.feedback_del_icon);
		feedbackTxt = (EditText) bodyView.findViewById(R.id.feedback_alert);

		feedbackDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which restores the hint and hides this
				// button; the keyboard is then reopened on the field.
				feedbackTxt.setText("");
				Util.openSoftInputFromWindow(mContext,feedbackTxt);
			}
		});

		feedbackTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tempStr = feedbackTxt.getText().toString().trim();
				if (!StringUtils.isBlank(tempStr)) {
					feedbackDel.setVisibility(View.VISIBLE);
				} else {
					feedbackTxt.setHint(mContext
							.getString(R.string.setting_feedback_hinttxt));
					feedbackDel.setVisibility(View.GONE);
				}
			}

		});

		feedbackTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int size = feedbackTxt.getText().length();
				tempStr = feedbackTxt.getText().toString().trim();
				if (StringUtils.isBlank(tempStr)) {
					feedbackTxt.setHint(mContext
							.getString(R.string.setting_feedback_hinttxt));
					feedbackDel.setVisibility(View.GONE);
				}
				// When the field gains focus and already holds text, the cursor moves to the end.
				if (hasFocus && size > 0) {
					feedbackTxt.setSelection(size);
				}
			}
		});
	}

	protected void sendFeedBack(String sid) {
		RequestParams feedbackParams = new RBTRequestParams();

		feedbackParams.addRequestParam("sid", sid);
		// The suggestion is read from the field at send time, so a send triggered later through
		// the login callback uses whatever the field holds then.
		feedbackParams.addRequestParam("suggestion", feedbackTxt.getText()
				.toString().trim());
		AddSuggestionRequest feedbackRequest = new AddSuggestionRequest(
				mContext, feedBackHandler, feedbackParams);
		// The response is delivered to feedBackHandler, whose success handler clears the field.
		feedbackRequest.sendHttpRequest();
	}
	

	public void dismiss() {
		// The keyboard is hidden before the dialog closes so it does not stay on screen over the
		// activity.
		Util.hideSoftInputFromWindow(mContext,feedbackTxt);
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void show() {
		if (mDialog == null)
			initDialog();
		mDialog.show();
		feedbackTxt.setFocusable(true);
		feedbackTxt.setFocusableInTouchMode(true);
		// The keyboard request is posted 100 ms later, after mDialog.show has put the field in a
		// visible window.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(feedbackTxt, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}

	/**
	 * Non-static inner class, so its handlers use the outer dialog's feedbackTxt and mContext.
	 */
	public class FeedBackHandler extends CommonResponseHandler<Activity> {

		public FeedBackHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object data) {
			feedbackTxt.setText("");
			ToastUtils.showCustomeToast(mContext,
					mContext.getString(R.string.setting_feedback_success),
					Toast.LENGTH_SHORT);
		}

		@Override
		protected boolean handleError(int errorCode) {
			ToastUtils.showCustomeToast(mContext,
					mContext.getString(R.string.setting_feedback_failed),
					Toast.LENGTH_SHORT);
			return false;
		}
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		sendFeedBack(sid);
	}

	@Override
	public void loginFailedCallBack() {

	}

	@Override
	public void loginCancelCallBack() {

	}

	@Override
	public boolean doOk(RBTTwoButtonDialog dialog, int type) {
		if (StringUtils.isBlank(tempStr)) {
			ToastUtils.showCustomeToast(mContext,
					mContext.getString(R.string.setting_feedback_empty),
					Toast.LENGTH_SHORT);
		} else {
			String sessionID = LoginHandleManager.getInstance().getSid(this);
			// With a blank session id nothing is sent here, but the dialog is still dismissed
			// below.
			if (!StringUtils.isBlank(sessionID)) {
				sendFeedBack(sessionID);
			}
			dismiss();
		}
		return false;
	}

	@Override
	public void doCancel(RBTTwoButtonDialog dialog, int type) {
		// Cancel throws away the typed text before closing, so the next show starts with an empty
		// field.
		feedbackTxt.setText("");
		dismiss();
	}
}
