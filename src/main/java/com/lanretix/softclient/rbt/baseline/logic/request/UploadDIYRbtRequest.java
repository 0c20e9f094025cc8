/*
 * Uploads a DIY ringback tone to uploaddiy.do as a session request, with parameters appended to
 * the URL and an octet-stream body. While the upload runs, each progress callback becomes a
 * percent message to the handler. When the response arrives, any returned content is first added
 * to MyRBTProxy, and then the handler gets the result code and the response.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.UploadDIYRbtResp;
import com.lanretix.softclient.rbt.baseline.service.MyRBTProxy;

public class UploadDIYRbtRequest extends SessionRBTRequest<UploadDIYRbtResp> {

	/**
	 * The message code for progress updates; the percentage rides in arg1.
	 */
	public static final int UPLOAD_PROGRESS_ACTION = 10001;
	public UploadDIYRbtRequest(Context context, Handler handler,
			RequestParams params) {
		super(context, handler, "uploaddiy.do", params);
		setNeedProgress(true);
		setUrlAppendParam(true);
		setRespClass(UploadDIYRbtResp.class);
		setConnectTimeout(30000);
	}

	/**
	 * 将响应结果发送给UI进行处理
	 * 
	 */
	@Override
	protected void sendRespInfoToUI() {
		// The returned content is stored in the shared proxy before the UI is told, so screens
		// reacting to the message already see it.
		if ((this.respObject != null) && (this.respObject.getContent() != null)) {
			MyRBTProxy.getInstance()
					.addSingleData(this.respObject.getContent());
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(respObject.getResultcode(),
					respObject);
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest req, int resultCode)
			throws InterruptedException {}

	@Override
	public void onProcess(IHttpRequest req, long totalLen, long currLen) {
		super.onProcess(req, totalLen, currLen);
		// The percent is computed in long arithmetic before the cast, e.g. 512 of 2048 bytes gives
		// 25.
		int progress = (int) (currLen * 100 / totalLen);
		LogX.getInstance().i("hs",
				"totalLen =" + totalLen + "&&currLen = " + currLen + " pro = "
						+ progress);
		if (handler != null) {
			Message msg = handler.obtainMessage(UPLOAD_PROGRESS_ACTION,
					progress, 0);
			msg.sendToTarget();
		}

	}

	@Override
	protected void createHeadMsg() {
		super.createHeadMsg();
		// Adds the binary content type after the session headers from super.
		addRequestProperty("Content-Type","application/octet-stream");
	}

	/**
	 * Left empty, so no parent onStart work runs for this request.
	 */
	@Override
	public void onStart(IHttpRequest req) {

	}


}
