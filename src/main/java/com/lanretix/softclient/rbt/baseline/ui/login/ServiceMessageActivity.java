/*
 * Shows the service agreement page in a WebView under a fixed title with the right icon hidden.
 * The page URL comes from the intent's "url" extra, and the back button closes the screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

public class ServiceMessageActivity extends BaseActivity{
	
	private Button cancelBtn;
	
	private String indexURL;
	
	private WebView agreeServiceTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(getActivityLayout());
	     indexURL = this.getIntent().getExtras().getString("url");
	     
	     initViews();
	}

	@Override
	protected void initViews() {
		
		((TextView)findViewById(R.id.title_txt)).setText(R.string.regist_agree_the_service_url);
		findViewById(R.id.right_img).setVisibility(View.GONE);
        agreeServiceTxt = (WebView) findViewById(R.id.agree_service_txt);
        cancelBtn = (Button) findViewById(R.id.back_img);
        // Loads whatever address the extra holds, such as the localized agreement page from the
        // assets.
        agreeServiceTxt.loadUrl(indexURL);
        bindListener();
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.agree_service_message;
	}

	@Override
	public void bindListener() {
		 cancelBtn.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                finish();
	            }
	        });
	}


}
