/*
 * Sends sendinfomsms.do within the login session, with the sid added by SessionRBTRequest. The
 * parsed SendInfomSmsResp goes to the handler, with its result code as Message.what.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.SendInfomSmsResp;

public class SendInfomSmsRequest extends SessionRBTRequest<SendInfomSmsResp>
{
	public SendInfomSmsRequest(Context context, Handler handler , RequestParams params)
	{
		super(context, handler , "sendinfomsms.do" ,  params);
		setRespClass(SendInfomSmsResp.class);
	}
	@Override
	protected void sendRespInfoToUI()
	{
		// Without a handler, the response is parsed but dropped.
		if(handler!=null)
        {
        	android.os.Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);
			msg.sendToTarget();;
        }		
	}
	@Override
	 public void onResultCode(IHttpRequest req, int code) throws InterruptedException {
		 
	 }

}
