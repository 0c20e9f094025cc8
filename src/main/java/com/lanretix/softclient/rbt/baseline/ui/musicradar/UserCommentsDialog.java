/*
 * Provides an input dialog for writing a comment, with an edit field, a clear button, and ok and
 * cancel buttons from user_comments_dialog. The clear button is visible only while the field holds
 * non-blank text, which the text watcher, show() and setInputText() keep in step. Ok only notifies
 * the OnCommentsClickLister, which reads the trimmed text through getmInEditText and decides when
 * to dismiss. Cancel and an outside touch close the dialog, and every dismissal hides the soft
 * keyboard first.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.shanxi.R;

public class UserCommentsDialog extends Dialog {
	private OnCommentsClickLister mClickLister;

	private EditText mInEditText;
	private Button mSureButton;
	private Button mCancelButton;
	private ImageButton mDeleteButton;
	private Context mContext;

	public UserCommentsDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.user_comments_dialog);
		mContext = context;
		getView();
	}

	public OnCommentsClickLister getmClickLister() {
		return mClickLister;
	}

	public void setmClickLister(OnCommentsClickLister mClickLister) {
		this.mClickLister = mClickLister;
	}

	/** 设置输入框的内容 */
	public void setInputText(String name) {
		// name must be non-null, since its length is read before the empty check; the cursor is
		// placed after the text so typing continues from there.
		mInEditText.setText(name);
		mInEditText.setSelection(name.length());
		if(TextUtils.isEmpty(name)){
			mDeleteButton.setVisibility(View.GONE);
		}else{
			mDeleteButton.setVisibility(View.VISIBLE);
		}
	}

	private void getView() {
		mInEditText = (EditText) findViewById(R.id.discuss_edit);
		mSureButton = (Button) findViewById(R.id.ok);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mDeleteButton = (ImageButton) findViewById(R.id.search_del_icon);

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHit();
				dismiss();
			}
		});
		mSureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickLister != null)
					mClickLister.dicuess();
			}
		});
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHit();
				mDeleteButton.setVisibility(View.GONE);
			}
		});

		mInEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// afterTextChanged runs after this and hides the button again when the trimmed
				// text is blank, so whitespace-only input ends with the button hidden.
				mDeleteButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mInEditText.getText().length();
				String tempStr = mInEditText.getText().toString().trim();
				if (!StringUtils.isBlank(tempStr)) {
					mDeleteButton.setVisibility(View.VISIBLE);
				} else {
					mInEditText.setHint(mContext
							.getString(R.string.please_input_discuess));
					mDeleteButton.setVisibility(View.GONE);
				}

			}
		});

		// An outside touch cancels the dialog, and Dialog.cancel() goes through the dismiss()
		// override below, so the keyboard is hidden then too.
		setCanceledOnTouchOutside(true);
	}

	/** 获取输入框的内容 */
	public String getmInEditText() {
		return mInEditText.getText().toString().trim();
	}

	/**
	 * 隐藏软键盘
	 */
	private void setInputMethodGOne() {
		if (mContext != null) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInEditText.getWindowToken(), 0);

		}
	}

	public interface OnCommentsClickLister {
		void dicuess();
	}

	@Override
	public void dismiss() {
		// Hides the keyboard before the window goes, while the edit field whose window token is
		// used is still attached.
		setInputMethodGOne();
		super.dismiss();
	}



	public void setHit() {
		// setText("") fires the text watcher, which hides the clear button.
		mInEditText.setText("");
		mInEditText.setHint(R.string.please_input_discuess);
	}

	@Override
	public void show() {
		super.show();
		mInEditText.setFocusable(true);
		mInEditText.setFocusableInTouchMode(true);
		mInEditText.requestFocus();
		if(mInEditText.getText() !=null && !TextUtils.isEmpty(mInEditText.getText().toString().trim())){
			mDeleteButton.setVisibility(View.VISIBLE);
		}else{
			mDeleteButton.setVisibility(View.GONE);
		}
		// The keyboard request is posted 100 ms later instead of made inline. new Handler() binds
		// to the calling thread's looper, so show() must run on a looper thread such as the main
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mInEditText,
						InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}
}
