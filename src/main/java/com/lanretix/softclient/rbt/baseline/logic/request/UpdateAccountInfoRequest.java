/*
 * Sends updateuserprofile.do within the login session and posts the parsed UpdateAccountInfoResp
 * to the handler, with its result code as Message.what.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.UpdateAccountInfoResp;

public class UpdateAccountInfoRequest extends SessionRBTRequest<UpdateAccountInfoResp>
{
	public UpdateAccountInfoRequest(Context context, Handler handler , RequestParams params)
	{
		super(context, handler , "updateuserprofile.do" ,  params);
		setRespClass(UpdateAccountInfoResp.class);
	}
	@Override
	protected void sendRespInfoToUI()
	{
		if(handler!=null)
        {
        	// This relies on respObject having been set, since RBTRequest parses the reply before
        	// calling this method.
        	android.os.Message msg = handler.obtainMessage(respObject.getResultcode(), respObject);
			msg.sendToTarget();;
        }		
	}
	@Override
	 public void onResultCode(IHttpRequest req, int code) throws InterruptedException {
		 
	 }

}
