/*
 * Requests the comments for a tone through the session-carrying base request, and posts the parsed
 * MusicRadarInfoResp to the caller's Handler keyed by its result code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarInfoResp;

public class MusicRadarInfoRequest extends SessionRBTRequest<MusicRadarInfoResp> {

	public MusicRadarInfoRequest(Context context, Handler handler,
			String loadingMsg, RequestParams requestParams) {
		// Only the relative action name is given, and the parameters go straight to the superclass
		// constructor.
		super(context, handler, "querytonecomments.do", requestParams);
		setRespClass(MusicRadarInfoResp.class);
	}

	protected void sendRespInfoToUI() {
		if (handler != null) {
		    // The local variable shadows the field but refers to the same object, so what and obj
		    // come from one response.
		    MusicRadarInfoResp respObject = this.respObject;
		    Message msg = handler.obtainMessage(this.respObject.getResultcode(), respObject);
			
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {
	}
}
