/*
 * Sends keeplive.do on the plain request base rather than the session base. It stamps the session
 * time in the shared user cookies just before each send. The response, which may be missing, goes
 * to the handler under its result code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.KeepAliveResp;

public class KeepLiveRequest extends RBTRequest<KeepAliveResp>
{
    public KeepLiveRequest(Context context, Handler handler, RequestParams params)
    {
        super(context, handler, "keeplive.do", params);
        setRespClass(KeepAliveResp.class);
    }

    @Override
    public void sendHttpRequest()
    {
        // The stamp is taken before the call, so it marks when the request left, not when a reply
        // came. uptimeMillis does not advance while the device is in deep sleep.
        recordRequestTime();
        super.sendHttpRequest();
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (handler != null)
        {
            // With no parsed response the message carries code 0 and a null object.
            int code = 0;
            if (null != respObject)
            {
                code = respObject.getResultcode();
            }
            Message msg = handler.obtainMessage(code, respObject);
            msg.sendToTarget();
        }
    }

    private void recordRequestTime()
    {
        RBTApplication.getInstance().getUserCookies()
                .setSessionTime(SystemClock.uptimeMillis());
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {}
}
