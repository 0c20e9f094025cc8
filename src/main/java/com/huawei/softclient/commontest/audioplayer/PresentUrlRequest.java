/*
 * Request to the getpresenturl.do endpoint whose reply goes to a Handler: the response's
 * resultcode becomes the message's what and the response object its obj, with 0 used when there is
 * no response object. onResultCode does nothing.
 */
package com.huawei.softclient.commontest.audioplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;

public class PresentUrlRequest extends MusicRequest<MusicPlayUrlResp> {

    public PresentUrlRequest(Context context, Handler handler, RequestParams requestParameters)
    {
        super(context, handler, "getpresenturl.do", requestParameters);
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode)
            throws InterruptedException
    {
        
    }
    
    @Override
    protected void sendRespInfoToUI()
    {
        // Without a handler the result is dropped.
        if (null != handler)
        {
            int resultCode = null == respObject ? 0
                    : respObject.getResultcode();
            
            Message msg = handler.obtainMessage(resultCode, respObject);
            msg.sendToTarget();
        }
    }

}
