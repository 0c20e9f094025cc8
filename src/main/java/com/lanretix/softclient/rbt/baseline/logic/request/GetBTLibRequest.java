/*
 * Requests getbtlib.do through the session request base. The parsed library response goes first to
 * MyRBTProxy.onSyncWithServerResp, then to the handler as a message whose code is the server
 * result code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.service.MyRBTProxy;

public class GetBTLibRequest extends SessionRBTRequest<MyRBTLibResp>
{
    public GetBTLibRequest(Context context, Handler handler, RequestParams params)
    {
        super(context, handler, "getbtlib.do", params);
        setRespClass(MyRBTLibResp.class);
        
    }

    @Override
    protected void sendRespInfoToUI()
    {
        // The proxy is called before and outside the handler check, so it gets the response even
        // when no handler is set.
        MyRBTProxy.getInstance().onSyncWithServerResp(respObject);
        if (handler != null)
        {
            Message msg = handler.obtainMessage(respObject.getResultcode(),respObject);
            msg.sendToTarget();
        }
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {}
}
