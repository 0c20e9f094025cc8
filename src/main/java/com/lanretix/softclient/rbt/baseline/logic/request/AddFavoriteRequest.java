/*
 * Sends a favorite.do request through the session base class and parses the reply into
 * AddFavoriteResp. sendRespInfoToUI then posts that response to the Handler, with the server's
 * result code as the message's what. onResultCode is left empty, so result codes are not handled
 * at that point.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.AddFavoriteResp;

/**
 * 铃音收藏
 * 
 */
public class AddFavoriteRequest extends SessionRBTRequest<AddFavoriteResp> {

    public AddFavoriteRequest(Context c, Handler h, RequestParams params) {
        super(c, h, "favorite.do", params);
        setRespClass(AddFavoriteResp.class);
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
