/*
 * Shows a confirmation dialog for closing one service type and, on confirmation, hands the close
 * to a manager class. initViews reads the type from the "currentCloseType" intent extra, using 1
 * when it is absent, and picks the matching title and prompt. bindListener uses the views that
 * initViews finds, so onCreate has to call initViews first. OK sends type 7 to MusicClubManager
 * and every other type to CloseAccountManager, then finishes without waiting, since the result
 * comes back through those managers. Cancel closes the dialog, as does any touch that reaches the
 * activity.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

/*************************************************
 * 冲击音乐包的注销页面
 *************************************************/
public class CloseAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private int currentCloseType;
	private Button closeAccountCancelBtn;
	private RelativeLayout dialogLayout;
	private Button closeAccountOkBtn;
	private TextView closeAccountTypeTxt;
	private TextView title;
	private String userImsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

	protected void initViews() {
		userImsi = LoginHandleManager.getInstance().getSid(null);
		currentCloseType = getIntent().getExtras().getInt("currentCloseType",
				1);

		dialogLayout = (RelativeLayout) findViewById(R.id.closedialog_layout);
		title = (TextView) findViewById(R.id.close_account__title);
		closeAccountTypeTxt = (TextView) findViewById(R.id.closeaccount_txt);
		// Types 1, 2, 3, 4 and 7 set their own title and prompt; any other value leaves the
		// layout's default texts in place.
		switch (currentCloseType) {
		case 1:
			closeAccountTypeTxt.setText(R.string.sure_to_close_rbt);
			title.setText(R.string.close_called_title);
			break;
		case 2:
			closeAccountTypeTxt.setText(R.string.sure_to_close_caller_rbt);
			title.setText(R.string.close_caller_title);
			break;
		case 3:
			closeAccountTypeTxt.setText(R.string.sure_to_close_ms);
			title.setText(R.string.close_ms_title);
			break;
		case 4:
			closeAccountTypeTxt.setText(R.string.sure_to_close_diy_rbt);
			title.setText(R.string.close_diy_title);
			break;
		case 7:
			closeAccountTypeTxt.setText(R.string.sure_to_close_music_club);
			title.setText(R.string.close_music_title);
			break;
		default:
			break;
		}

		closeAccountCancelBtn = (Button) findViewById(R.id.closeaccount_btn_cancel);
		closeAccountOkBtn = (Button) findViewById(R.id.closeaccount_btn_ok);
	}

	@Override
	public void bindListener() {
		closeAccountCancelBtn.setOnClickListener(this);
		closeAccountOkBtn.setOnClickListener(this);
		// onClick has no case for the layout, so clicking it does nothing; the listener makes the
		// dialog body consume its touches, so they do not fall through to onTouchEvent and close
		// the screen.
		dialogLayout.setOnClickListener(this);

	}

	
	@Override
	protected int getActivityLayout() {
		return R.layout.closeaccount_dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeaccount_btn_cancel:
			finish();
			break;
		case R.id.closeaccount_btn_ok:
			// Music club closing passes -1 as the level argument; every other type goes to
			// CloseAccountManager, which marks the close as in progress before it sends the
			// request.
			if (currentCloseType == 7) {
				MusicClubManager.getInstance().manageMusicClubAccount(
						userImsi, 7, -1, RBTApplication.getInstance());
			} else {
				CloseAccountManager.getInstance().closeAccount(userImsi,
						currentCloseType, RBTApplication.getInstance());
			}

			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
