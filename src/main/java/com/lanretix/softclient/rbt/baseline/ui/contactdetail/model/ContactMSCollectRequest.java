/*
 * Session request sent to managermscollection.do; its reply is read as MySignatureAddResp and
 * forwarded to the caller's Handler.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SessionRBTRequest;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.MySignatureAddResp;

public class ContactMSCollectRequest extends SessionRBTRequest<MySignatureAddResp> {
	
	public ContactMSCollectRequest(Context context,
			Handler handler,  RequestParams params) {
		super(context, handler, "managermscollection.do", params);//Address加上某某工具类的路径
        setRespClass(MySignatureAddResp.class);//Add接受数据的类，到时候就直接setRespObject
	}

	@Override
	protected void sendRespInfoToUI() {
		// With no handler the reply is dropped. Otherwise its resultcode becomes the Message what
		// and the reply object becomes obj, so resultcode 0 posts what 0.
		if (handler != null) {
			MySignatureAddResp obj = respObject;
            Message msg = handler.obtainMessage(obj.getResultcode(),obj);
            msg.sendToTarget();
		}

	}

	/**
	 * Left empty, so this callback posts nothing to the handler.
	 */
	@Override
	public void onResultCode(IHttpRequest request, int result) throws InterruptedException {

		return;
	}
}
