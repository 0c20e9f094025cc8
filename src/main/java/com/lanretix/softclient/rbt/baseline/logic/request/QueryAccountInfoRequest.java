/*
 * Queries the user's music profile through the session request. On result code 0 it caches the
 * profile through QueryAccountInfoManager and broadcasts "account.info.action" before the Handler
 * gets the same message. Other codes skip the cache and the broadcast, and the message is still
 * sent.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.QueryAccountInfoResp;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;

public class QueryAccountInfoRequest extends SessionRBTRequest<QueryAccountInfoResp> {

    private Context mContext;
    
	public QueryAccountInfoRequest(Context context, Handler handler, RequestParams requestParams) {
		super(context, handler, "getmusicuserprofile.do", requestParams);
		setRespClass(QueryAccountInfoResp.class);
		mContext = context;
	}

	protected void sendRespInfoToUI() {
		if (handler != null) {
			Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);
		    if(respObject.getResultcode() == 0){
		        // Saving and the broadcast both happen before sendToTarget. Nothing is saved or
		        // broadcast when no Handler was given, because the whole block depends on it.
		        QueryAccountInfoManager.getInstance().saveAccountInfo(msg);		    
	    		
	    		// 发送账户信息广播
	    		Intent intent = new Intent("account.info.action");
	    		mContext.sendBroadcast(intent);
		    }
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {
	}
}
