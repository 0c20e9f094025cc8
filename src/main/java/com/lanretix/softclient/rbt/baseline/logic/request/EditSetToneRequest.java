/*
 * Sends the editsettone.do call through the session request base and posts the parsed response to
 * the handler under its result code. Before sending, it refuses any request naming more than ten
 * tone codes.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.EditSetToneResp;

public class EditSetToneRequest extends SessionRBTRequest<EditSetToneResp>
{
    public EditSetToneRequest(Context context, Handler handler, RequestParams params)
    {
        super(context,handler, "editsettone.do", params);
        setRespClass(EditSetToneResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(respObject.getResultcode(),respObject);
            msg.sendToTarget();
        }
    }

    @Override
    protected boolean validateParams()
    {
    	// The ccode parameter holds codes joined by "|", and split drops trailing empty strings,
    	// so "a|b|" counts as two. With eleven codes the handler gets message 1000000 with no
    	// object, and returning false stops the request.
    	String[]ccodesArray=((String)getRequestParams().get("ccode")).split("\\|");
    	if (ccodesArray.length > 10)
		{
			if (handler != null)
			{
				Message msg = handler.obtainMessage(1000000,null);
				msg.sendToTarget();
			}
			return false;
		}
    	return true;
    }
    
	@Override
	public void onResultCode(IHttpRequest request,int resultCode) throws InterruptedException {
		
	}
    
    
}
