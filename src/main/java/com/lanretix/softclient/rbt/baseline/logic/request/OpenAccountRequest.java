/*
 * Builds the open-account request with the relative action openaccount.do and posts the parsed
 * OpenAccountResp to the caller's Handler, with the result code as what. It uses the plain
 * RBTRequest base, not the session variant.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.OpenAccountResp;

public class OpenAccountRequest extends RBTRequest<OpenAccountResp> {

	public OpenAccountRequest(Context context, Handler handler, RequestParams requestParams) {
		super(context, handler, "openaccount.do", requestParams);
		setRespClass(OpenAccountResp.class);
	}

	protected void sendRespInfoToUI() {
		if (handler != null) {
			Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);
			
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {
	}
}
