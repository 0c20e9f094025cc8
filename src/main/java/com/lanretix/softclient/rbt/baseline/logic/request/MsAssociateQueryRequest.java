/*
 * Sends an associate query to the host URL held by the application instance, then passes the
 * parsed MsAssociateQueryResp to the caller's Handler. RBTRequest runs the exchange. This class
 * only fixes the endpoint, the parameters and the response class, and posts the result when one
 * arrives.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.MsAssociateQueryResp;

public class MsAssociateQueryRequest extends RBTRequest<MsAssociateQueryResp> {

	private static final String LOG_TAG = "MsAssociateQueryRequest";

	public MsAssociateQueryRequest(Context context, Handler handler, RequestParams requestParams) {
		super(context, handler, getHostServiceURL() + "associatequery.do");
		setRequestParams(requestParams);
		setRespClass(MsAssociateQueryResp.class);
	}

	private static String getHostServiceURL() {
		return RBTApplication.getInstance().getMsHostUrl();
	}

	protected void sendRespInfoToUI() {
		if (handler != null) {
			// The result code becomes Message.what, so the receiving Handler can branch on it
			// while obj carries the whole response.
			Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);
			
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {
	}
}
