/*
 * Uploads a photo to updatephoto.do as a session request, with parameters in the URL, a 30-second
 * connect timeout and an octet-stream body. The parsed UploadImageResp goes to the handler with
 * its result code as the message code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.UploadImageResp;

public class UploadImageRequest extends SessionRBTRequest<UploadImageResp> {

	public UploadImageRequest(Context context, Handler handler,
			RequestParams params) {
		super(context, handler, "updatephoto.do", params);
		setUrlAppendParam(true);
		setRespClass(UploadImageResp.class);
		setConnectTimeout(30000);
	}

	/**
	 * 将响应结果发送给UI进行处理
	 * 
	 */
	@Override
	protected void sendRespInfoToUI() {
		if (handler != null) {
			Message msg = handler.obtainMessage(respObject.getResultcode(),
					respObject);
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest req, int resultCode)
			throws InterruptedException {}

	/**
	 * Left empty, so no parent onStart work runs for this request.
	 */
	@Override
	public void onStart(IHttpRequest req) {

	}

	@Override
	protected void createHeadMsg() {
		super.createHeadMsg();
		// The binary content type is added after the session headers that super.createHeadMsg
		// supplies.
		addRequestProperty("Content-Type","application/octet-stream");
	}

}
