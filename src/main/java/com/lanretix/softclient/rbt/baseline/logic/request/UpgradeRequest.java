/*
 * Builds the check-update request against the application's host URL and sends the parsed
 * GetUpdatesResp to the UI handler, using its operation result code as the message code.
 * createHeadMsg sets the fixed headers, stores the user id as the account name, and then calls
 * getSecurity, which reads that account name back. So the account name must be set before the
 * signature is computed. One timestamp is shared by the signature and the timestamp header, so the
 * server can recompute the same value.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.language.LanguageSetter;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.model.GetUpdatesResp;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class UpgradeRequest extends RBTRequest<GetUpdatesResp> {

	public UpgradeRequest(Context context, Handler handler,
			RequestParams params) {
		// The host URL comes from a static helper, because instance methods can't be called inside
		// the super(...) arguments; unlike the other requests, the full URL is built here rather
		// than passed as a bare action name.
		super(context, handler, getHostServiceURL() + "checkupdate.do");
		setRequestParams(params);
		setRespClass(GetUpdatesResp.class);
	}

	private static String getHostServiceURL() {
		return RBTApplication.getInstance().getAppHostUrl();
	}

	/**
	 * 将响应结果发送给UI进行处理
	 */
	@Override
	protected void sendRespInfoToUI() {
		if (handler != null) {
			// The message code is the response's operation result code, and the whole response
			// object travels as obj.
			Message msg = handler.obtainMessage(respObject.getOperResultCode(),
					respObject);
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest req, int resultCode)
			throws InterruptedException {
	}

	
	
	@Override
	public String getSecurity(String timeStamp) {
		StringBuffer securitySb=new StringBuffer();
   	    URL url;
		try {
			url = new URL(getRequestUrl() + "?" + getParamsString());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		// The signature input is the path and query, two fixed strings, the timestamp and the
		// account name, concatenated in that order; any change in order changes the digest.
		securitySb.append(url.getFile()).append("Huawei_ODP").append("portalone")
		.append(timeStamp).append(getAccountName());
		String sercurity=securitySb.toString();
		try {
			// The digest is URL-encoded as UTF-8 before it is placed in a header; any failure is
			// rethrown unchecked, which aborts header creation.
			return URLEncoder.encode(AES.encryptSHA256(sercurity), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		
	}
	
	@Override
	protected void createHeadMsg ()
	{
		addRequestProperty("Content-Type" , "text/xml");
		addRequestProperty("Accept" , "*/*");
		addRequestProperty("Connection" , "Keep-Alive");
		
		// A missing or empty stored phone number still sends the header, as an empty string, and
		// leaves the account name empty, so the signature then ends right after the timestamp.
		String id = SharedPreferencesUtil.getPhoneNumber(context,GlobalConstant.AES_KEY);
		if ((id != null) && (!id.equals("")))
		{
			addRequestProperty("x-hw-user-id" , id );
			setAccountName(id);
		}
		else
		{
			addRequestProperty("x-hw-user-id" , "");
			setAccountName("");
		}
		
		addRequestProperty("deviceID" , "Huawei_ODP");
		LanguageSetter languSet=RBTApplication.getInstance().getLanguageSetter();
		String currentLangue=languSet.getLanguage();
		// In IsYanShi mode, only "ar" maps to ar_SA and every other language falls back to en_US;
		// otherwise the raw language code is sent.
		if(RBTApplication.getInstance().IsYanShi()){
			if(currentLangue.equals("ar")){
				addRequestProperty("Langue","ar_SA");
			}else{
				addRequestProperty("Langue","en_US");
			}
		}else{
			addRequestProperty("Langue", currentLangue);
		}
		
		
		// The timestamp is taken once, after setAccountName, and reused for both headers so the
		// signature and the timestamp header agree.
		String timeStamp=dealWithTimeStamp();
		addRequestProperty("security", getSecurity(timeStamp));
		addRequestProperty("timestamp", timeStamp);
	}

}
