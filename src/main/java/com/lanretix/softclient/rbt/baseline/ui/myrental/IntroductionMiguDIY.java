/*
 * Shows a static introduction screen from the more_migudiy layout; its only behaviour is a back
 * button that closes the activity.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrental;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanretix.softclient.rbt.shanxi.R;

/**
 * @desc: 咪咕DIY介绍
 */
public class IntroductionMiguDIY extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_migudiy);

		Button back = (Button) findViewById(R.id.migu_left_menu);
		back.setOnClickListener(new View.OnClickListener() {//返回
			public void onClick(View v) {
				finish();
			}
		});
	}
}
