/*
 * Sends login.do and records the outcome in the shared user cookies. The session time is stamped
 * before sending. On reply, the in-progress flag is cleared, the failure flag is set from the
 * result code, and the session id is dropped on any nonzero code, after which the response goes to
 * the handler.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.LoginResp;

public class LoginRequest extends RBTRequest<LoginResp>
{
    public LoginRequest(Context context, Handler handler, RequestParams params)
    {
        super(context, handler, "login.do", params);
        setRespClass(LoginResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (handler != null)
        {
            // All these cookie updates sit inside the handler check, so with no handler none of
            // them happen.
            RBTApplication.getInstance().getUserCookies().setLoginProcess(false);
            Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);
            // Only code 0 counts as success. For example, code 1 marks the login failed and clears
            // the session id before the message is sent.
            if (respObject.getResultcode() == 0)
            {
                RBTApplication.getInstance().getUserCookies().setIsLoginFailed(false);
            }
            else
            {
                RBTApplication.getInstance().getUserCookies().setIsLoginFailed(true);
                LogX.getInstance().i("LoginRequest", "LoginRequest send");
                RBTApplication.getInstance().getUserCookies().setSessionId(null);
            }
            msg.sendToTarget();
        }
    }

    @Override
    public void sendHttpRequest()
    {
        // The stamp ties the session time to when login was attempted, using uptimeMillis, which
        // pauses during deep sleep.
        recordRequestTime();
        super.sendHttpRequest();
    }

    private void recordRequestTime()
    {
        RBTApplication.getInstance().getUserCookies()
                .setSessionTime(SystemClock.uptimeMillis());
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {}
}
