/*
 * Sends delgroup.do and parses the reply into DelGroupResp. The response goes first to
 * MyRBTGroupProxy so the cached group list can be updated. Then it is posted to the Handler with
 * the server result code as the message's what.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.DelGroupResp;
import com.lanretix.softclient.rbt.baseline.service.MyRBTGroupProxy;

/**
 * 删除分组
 * 
 */
public class DelGroupRequest extends SessionRBTRequest<DelGroupResp> {

    public DelGroupRequest(Context c, Handler h, RequestParams params) {
        super(c, h, "delgroup.do", params);
        setRespClass(DelGroupResp.class);
    }

    @Override
    protected void sendRespInfoToUI() {
        // The proxy is told before the UI, so its list has been handled by the time the message
        // runs.
        MyRBTGroupProxy.getInstance().onDeleteSingleDataResp(respObject);

        // The message is posted only when both the Handler and the parsed response exist.
        if (null != handler && null != respObject) {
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
