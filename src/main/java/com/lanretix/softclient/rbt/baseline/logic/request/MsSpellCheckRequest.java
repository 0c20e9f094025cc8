/*
 * Sends a spell-check query to the host URL held by the application instance and passes the parsed
 * MsSpellCheckQueryResp to the caller's Handler. RBTRequest runs the exchange, and this class
 * fixes the endpoint, the parameters and the response class.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.MsSpellCheckQueryResp;

public class MsSpellCheckRequest extends RBTRequest<MsSpellCheckQueryResp> {	
	public MsSpellCheckRequest(Context context, Handler handler, RequestParams requestParams) {
		super(context, handler, getHostServiceURL() + "spellcheck.do");
		setRequestParams(requestParams);
		setRespClass(MsSpellCheckQueryResp.class);
	}

	private static String getHostServiceURL() {
		return RBTApplication.getInstance().getMsHostUrl();
	}

	protected void sendRespInfoToUI() {
		if (handler != null) {
			// Nothing is posted when no Handler was given. Otherwise what holds the result code
			// and obj holds the response.
			Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);			
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {

	}
}
