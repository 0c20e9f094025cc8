/*
 * POSTs the given parameters to batchgetrbtstatus.do and parses the reply as ContactsStatusResp.
 * It then posts that reply to the handler with the server's resultcode as the message's what and
 * the whole response as its object.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SessionRBTRequest;

/**
 * 请求 批量好友攻略订购状态查询
 */
public class BatchGetContactsStatusRequest extends SessionRBTRequest<ContactsStatusResp> {
	public BatchGetContactsStatusRequest(Context context, Handler handler,
			RequestParams requestParams) {
		super(context, handler, "batchgetrbtstatus.do", requestParams);
		this.setRequestMethod(IHttpRequest.RequestMethod.POST);
		setRespClass(ContactsStatusResp.class);
	}

	@Override
	protected void sendRespInfoToUI() {
		// With no handler, the parsed response is not delivered anywhere.
		if (handler != null) {
			ContactsStatusResp resp = respObject;
			// Using the resultcode as what is what lets ContactLogic treat 0 as success.
			Message msg = handler.obtainMessage(respObject.getResultcode(), resp);
			msg.sendToTarget();
		}
	}

	/**
	 * Left empty, so result codes get no handling here.
	 */
	@Override
	public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {
	}

}
