/*
 * Sends settone.do within the login session after two local checks: at most ten codes are given,
 * and the user's setting list is not already at its maximum size. In local demo mode it also
 * stamps a set id on the canned response so the UI sees distinct ids.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.service.MyRBTSettingProxy;

import java.util.List;

public class SetToneRequest extends SessionRBTRequest<SetToneResp>
{
	/**
	 * These static counters are shared by all instances. Settype 2 always gets 1, and other
	 * settypes take setId and then increment it; two demo calls with settype 1 get ids 2, then 3.
	 */
	private static int deaultSetId = 1;
	private static int setId =2;
	public SetToneRequest(Context context, Handler handler , RequestParams params)
	{
		super(context, handler , "settone.do" ,  params);
		setRespClass(SetToneResp.class);
	}	
	@Override
	protected void sendRespInfoToUI()
	{
		if(handler!=null)
        {
			SetToneResp data = respObject;
			// settype may have been put as a String or as an Integer. The String cast throws
			// ClassCastException for an Integer, and the catch repeats the same logic with an
			// Integer cast.
			try {
				String setType = (String)this.getRequestParams().get("settype");
				if(RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
		        	if(setType.equals("2")) {
		        		data.setSetid(String.valueOf(deaultSetId));
		        	} else {
		        		data.setSetid(String.valueOf(setId));
		        		setId++;
		        	}
		        }
			} catch(Exception e ) {
				Integer setType = (Integer)this.getRequestParams().get("settype");
				if(RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
		        	if(setType == 2) {
		        		data.setSetid(String.valueOf(deaultSetId));
		        	} else {
		        		data.setSetid(String.valueOf(setId));
		        		setId++;
		        	}
		        }
			}
        	android.os.Message msg = handler.obtainMessage(respObject.getResultcode(), data);
			msg.sendToTarget();;
        }
	}
	
	@Override
	 public void onResultCode(IHttpRequest req, int code) throws InterruptedException {
		 
	 }
	protected boolean validateParams() {
		@SuppressWarnings("unchecked")
		RequestParams params = this.getRequestParams();
		// ccode is a "|"-separated list; "a|b|c" gives three codes, and more than ten sets error
		// code 1000000.
		String ccode = (String)params.get("ccode");
		String ccodesArray[] = ccode.split("\\|");
		RBTApplication.UserCookies uc = RBTApplication.getInstance().getUserCookies();
		int errorCode = 0;
		if(ccodesArray.length>10)
			errorCode = 1000000;
		//这里判断个性化设置个数溢出问题
		List<ToneSetting> lst = MyRBTSettingProxy.getInstance().getListData(null);
		// The equality test fires when the cached list size is exactly the configured maximum.
		if(lst != null && lst.size() == uc.getConfig().getMaxsettone())
		{
			errorCode = 303024;
		}

		// If both checks trip, the later code 303024 is the one sent. The handler gets a message
		// with the error code as what and a null obj, and returning false makes
		// RBTRequest.sendHttpRequest skip the send.
		if(errorCode!= 0)
		{
			if(handler != null)
			{
				android.os.Message msg = handler.obtainMessage(errorCode, null);
				msg.sendToTarget();;
			}
			return false;
		}
		return true;
	}
}
