/*
 * Serves as the base for requests that need the login session: every params map passed to
 * setRequestParams gets a sid entry from LoginHandleManager before it is stored. The five-argument
 * constructor switches the HTTP method after the params are set.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;

/**
 * 带会话标识（sid）的请求基类
 * @param <T>
 */
public abstract class SessionRBTRequest<T> extends RBTRequest<T> {
	public SessionRBTRequest(Context c, Handler handler, String reqURL, RequestParams params) {
		super(c, handler, reqURL, params);
	}
	
	public SessionRBTRequest(Context c, Handler handler, String reqURL, RequestParams params, IHttpRequest.RequestMethod requestMethod) {
		super(c, handler, reqURL, params); 
		this.setRequestMethod(requestMethod);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setRequestParams(RequestParams params) {
		// RBTRequest's constructor calls setRequestParams, so this override runs during
		// construction and reads the sid at that moment. A null map becomes an empty
		// RBTRequestParams, so requests without parameters still carry sid.
		if(params==null)
			params=new RBTRequestParams();
		String sid = LoginHandleManager.getInstance().getSid(null);
		params.put("sid", sid);
		super.setRequestParams(params);
	}
	
	@Override
	public void sendHttpRequest() {
		super.sendHttpRequest();
	}
	
}
