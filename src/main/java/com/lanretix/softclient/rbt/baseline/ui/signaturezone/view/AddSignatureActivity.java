/*
 * Lets the user type a new signature and save it. A watcher on the text field shows the clear
 * button and remaining-count label only while there is text, and trims input that goes past an
 * 80-unit budget. The top bar's right button saves the trimmed text through the MySignatureProxy
 * held by the PureMVC facade, then closes the screen. onCreate sets the layout before initViews
 * and initTopBar, because both look up views by id.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignatureProxy;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import org.puremvc.java.patterns.facade.Facade;

public class AddSignatureActivity extends BaseActivity implements TextWatcher,
		OnClickListener {

	private MusicControlWidget mMusicWidget;

	private RelativeLayout mMiniPlayerLayout;

	private EditText mSignatureDetailText;

	private ImageButton mEditDetialDelBtn;
	private TextView mEditNumberText;
	private int selectionStart;

	private int selectionEnd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		initTopBar();
	}

	@Override
	protected void initViews() {
		mEditNumberText = (TextView) findViewById(R.id.edit_number_text);
		mSignatureDetailText = (EditText) findViewById(R.id.signature_detail_text);
		mMiniPlayerLayout = (RelativeLayout) findViewById(R.id.mini_player);
		mEditDetialDelBtn = (ImageButton) findViewById(R.id.editdetial_del_btn);

		mMusicWidget = new MusicControlWidget(this, mMiniPlayerLayout);

		mEditDetialDelBtn.setOnClickListener(this);

		mSignatureDetailText.addTextChangedListener(this);

		// Both start hidden because the field starts empty; onTextChanged shows them once text
		// appears.
		mEditDetialDelBtn.setVisibility(View.GONE);

		mEditNumberText.setVisibility(View.GONE);
	}

	void initTopBar() {
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(R.string.signature_add_toast);

		Button backBtn = (Button) findViewById(R.id.back_img);
		Button rightBtn = (Button) findViewById(R.id.right_img);

		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_add_signature_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editdetial_del_btn:
			mSignatureDetailText.setText("");
			break;
		case R.id.back_img:
			this.finish();
			break;
		case R.id.right_img:
			// Whitespace-only input trims to an empty string, so it takes the toast branch and the
			// screen stays open without saving.
			String detialText = mSignatureDetailText.getText().toString()
					.trim();
			if (detialText == null || detialText.equals("")) {
				ToastUtils.showCustomeToast(AddSignatureActivity.this,
						R.string.signature_detial_is_null_toast,
						Toast.LENGTH_SHORT);
			} else {
				saveSignatureToDb(detialText);
				this.finish();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Asks the mini player for its state on each return to the foreground.
		mMusicWidget.playerState();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Limit is counted in bytes; the shown remainder is in double-byte characters
		int sumNumber = 80;
		// The remainder is 80 minus StringOperateUtil's count for the text, and it is halved for
		// display by integer division: a count of 70 leaves 10 and shows 5, and a count of 75
		// leaves 5 and shows 2.
		int countNumber = sumNumber - StringOperateUtil.count2BytesChar(s.toString());
		int halfNum = countNumber / 2;
		mEditNumberText.setText(Integer.toString(halfNum));

		selectionStart = mSignatureDetailText.getSelectionStart();
		selectionEnd = mSignatureDetailText.getSelectionEnd();

		// Over budget, the character before the cursor is deleted and the text is set again, which
		// runs this watcher again on the shorter text, so the label and this check are redone. The
		// cursor then moves to the end. For example, a count of 84 gives countNumber -4 and a
		// label of -2 before the deletion.
		if (countNumber < 0) {
			s.delete(selectionStart - 1, selectionEnd);
			mSignatureDetailText.setText(s);
			mSignatureDetailText
					.setSelection(mSignatureDetailText.getText().length());
			ToastUtils.showCustomeToast(AddSignatureActivity.this,
					R.string.signature_editview_over_maxnumber,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This reads the field rather than s; the clear button and counter are visible only while
		// the field is non-empty.
		if (mSignatureDetailText.getText().toString().equals("")) {
			mEditDetialDelBtn.setVisibility(View.GONE);
			mEditNumberText.setVisibility(View.GONE);
		} else {
			mEditDetialDelBtn.setVisibility(View.VISIBLE);
			mEditNumberText.setVisibility(View.VISIBLE);
		}
	}

	private void saveSignatureToDb(String detialText) {
		MySignature detail = new MySignature();

		// New entries get code "0", type 1 and zero new comments;
		// ChooseSignatureListAdapter.getTrueCount leaves code "0" entries out of its count.
		detail.setCode("0");
		detail.setType(1);
		detail.setText(detialText);
		detail.setNewcomments(0);

		// The proxy is looked up by name and registered on first use, so the insert works even if
		// no earlier screen created it.
		MySignatureProxy mySignatureProxy = (MySignatureProxy) Facade
				.getInstance().retrieveProxy("MySignatureProxy");
		if (mySignatureProxy == null) {
			mySignatureProxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(mySignatureProxy);
		}

		mySignatureProxy.insertMsToDb(detail);
	}
}
