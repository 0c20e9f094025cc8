/*
 * Sends addsuggestion.do and parses the reply into AddSuggestionResp. The response is posted to
 * the Handler with the server result code as the message's what. The constructor sets a 30-second
 * connect timeout, which is shorter than the 60-second default kept in AbsRequest.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.AddSuggestionResp;

/**
 * 添加意见建议
 * 
 */
public class AddSuggestionRequest extends SessionRBTRequest<AddSuggestionResp> {

    public AddSuggestionRequest(Context c, Handler h, RequestParams params) {
        super(c, h, "addsuggestion.do", params);
        setRespClass(AddSuggestionResp.class);
        // The value is in milliseconds, so 30000 is 30 seconds.
        setConnectTimeout(30000);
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
