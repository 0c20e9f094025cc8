/*
 * Sends delpersonaltone.do through the session base class and parses the reply into
 * DelPersonalToneResp. When a Handler is present, it receives the response with the server result
 * code as the message's what.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.DelPersonalToneResp;

/**
 * 删除个性化铃音
 * 
 */
public class DelPersonalToneRequest extends
        SessionRBTRequest<DelPersonalToneResp> {

    public DelPersonalToneRequest(Context c, Handler h, RequestParams params) {
        super(c, h, "delpersonaltone.do", params);
        setRespClass(DelPersonalToneResp.class);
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
