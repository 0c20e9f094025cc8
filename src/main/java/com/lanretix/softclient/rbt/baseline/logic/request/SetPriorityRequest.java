/*
 * Sends setrbtpriority.do without adding a session id, since the class extends RBTRequest
 * directly. It hands the parsed SetPriorityResp to the handler as a Message whose what is the
 * result code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.SetPriorityResp;

public class SetPriorityRequest extends RBTRequest<SetPriorityResp> {
	public SetPriorityRequest(Context c, Handler handler, RequestParams params) {
		super(c, handler, "setrbtpriority.do", params);
		setRespClass(SetPriorityResp.class);
	}

	@Override
	protected void sendRespInfoToUI() {
		if (this.handler != null) {
			// obj is the full response, so the handler can read fields beyond the code.
			android.os.Message msg = this.handler.obtainMessage(respObject.getResultcode(), respObject);
			msg.sendToTarget();;
		}
	}

	@Override
	public void onResultCode(IHttpRequest req, int code)
			throws InterruptedException {

	}
}
