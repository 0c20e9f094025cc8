/*
 * A detail screen built on BaseActivity. Its button gets a DetailLogic instance from getLogic and
 * calls doDetail. handleStateMessage lets the base class handle each message first, then closes
 * the screen when the message code is 1879048194.
 */
package com.huawei.softclient.commontest;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.huawei.softclient.common.framework.ui.BaseActivity;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.logic.DetailLogic;

public class TestFrameWorkDetailActivity extends BaseActivity {
	@Override
	public void handleStateMessage(final Message msg) {
		// The base handler runs for every message, including codes this switch ignores.
		super.handleStateMessage(msg);
		
		switch (msg.what) {
		case 1879048194:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_detail_layout);
		
		Button detailButton = (Button) findViewById(R.id.framework_detail_btn);
		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logic is fetched through getLogic on each click rather than kept in a field.
				DetailLogic detailLogic = getLogic(DetailLogic.class);
				detailLogic.doDetail();
			}
		});
	}
}
