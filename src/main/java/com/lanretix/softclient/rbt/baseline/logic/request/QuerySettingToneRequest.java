/*
 * Queries the session user's tone settings by sending querysettingtone.do, with the sid that
 * SessionRBTRequest adds. It parses the XML reply into QuerySettingToneResp and passes it to the
 * handler as a Message.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.QuerySettingToneResp;

public class QuerySettingToneRequest extends SessionRBTRequest<QuerySettingToneResp> {
	public QuerySettingToneRequest(Context c, Handler handler, RequestParams params) {
		super(c, handler, "querysettingtone.do", params);
		setRespClass(QuerySettingToneResp.class);
	}
	

	@Override
	protected void sendRespInfoToUI() {
		if(this.handler != null) {
			QuerySettingToneResp data = respObject;
			// Message.what carries the server result code so the handler can branch on it, and obj
			// carries the whole response.
			android.os.Message msg = this.handler.obtainMessage(respObject.getResultcode(), data);
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest req, int code)
			throws InterruptedException {

	}
}
