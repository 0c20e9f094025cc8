/*
 * Reports a user operation to reportuseroperation.do and passes the parsed UserOperationResp to
 * the handler. The message code is the response's result code, and the response object is the
 * message payload.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.UserOperationResp;

public class UserOperationRequest extends RBTRequest<UserOperationResp> {

	public UserOperationRequest(Context context, Handler handler,
			RequestParams params) {
		super(context, handler, "reportuseroperation.do", params);
		setRespClass(UserOperationResp.class);
	}

	@Override
	public void onResultCode(IHttpRequest req, int resultCode)
			throws InterruptedException {
	}

	@Override
	protected void sendRespInfoToUI() {
		if (handler != null) {
			// Sends nothing when no handler was given.
			Message msg = handler.obtainMessage(this.respObject.getResultcode(),
					this.respObject);
			msg.sendToTarget();
		}
	}

}
