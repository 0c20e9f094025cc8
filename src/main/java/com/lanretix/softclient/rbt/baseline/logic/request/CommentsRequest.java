/*
 * Sends addtonecomments.do through the session base class, whatever action string is passed in.
 * The reply is parsed into CommentsResp and posted to the Handler with the server result code as
 * the message's what.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.CommentsResp;

/**
 * 铃音评论
 * 
 */
public class CommentsRequest extends SessionRBTRequest<CommentsResp> {

    public CommentsRequest(Context c, Handler h, String action,
            RequestParams params) {
        super(c, h, "addtonecomments.do", params);
        setRespClass(CommentsResp.class);
    }

    @Override
    protected void sendRespInfoToUI() {
        if (null != handler) {
            Message msg = handler.obtainMessage(respObject.getResultcode(),
                    respObject);
            msg.sendToTarget();
        }
    }

    @Override
    public void onResultCode(IHttpRequest req, int resultCode)
            throws InterruptedException {
    }
}
