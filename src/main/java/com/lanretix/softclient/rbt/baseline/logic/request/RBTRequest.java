/*
 * Serves as the base for the app's XML requests: it builds the URL from the server host plus an
 * action name, fills the headers, and then either sends over HTTP or, in local demo mode, reads a
 * canned XML file from the assets. Both paths end the same way: parseXMLResponse fills the
 * response object, then sendRespInfoToUI hands it to the subclass. The headers carry a content
 * type chosen by request method, the stored phone number as user id, a device id, a timestamp and
 * a security value computed from that timestamp. If a subclass's validateParams returns false, the
 * network send is skipped.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

/**
 * 基类，用于设置请求头并解析XML响应
 *  
 */
public abstract class RBTRequest<T> extends XMLRequest<T> {
	
	private static final String LOG_TAG = "--RBTRequest--";
	
	/**
	 * <p>构造函数</p>
	 * @param context 应用上下文
	 * @param handler Handler实例
	 * @param requestUrl 请求的URL地址
	 */
	public RBTRequest(Context context, Handler handler, String requestUrl) {
		// This constructor treats requestUrl as the full address and sets no params;
		// UpgradeClientRequest uses it to reach a different host.
		super(context, handler, requestUrl);
		// The language is read once, at construction.
		currLanguage = RBTApplication.getInstance().getLanguageSetter().getLanguage();
	}
	
	/**
	 * <p>构造函数</p>
	 * @param context 应用上下文
	 * @param handler Handler实例
	 * @param action
	 * @param params
	 */
	public RBTRequest(Context context, Handler handler, String action, RequestParams params) {
		super(context, handler, getHostServiceURL() + action);
		// 填充请求参数
		setRequestParams(params);
		currLanguage = RBTApplication.getInstance().getLanguageSetter().getLanguage();
	}
	
	/**
	 * <p>获取APP服务的主机地址   </p>
	 * <p>包含端口号，如 http://192.168.8.1:8080/ </p>  
	 * @return 主机地址
	 */
	private static String getHostServiceURL() {
		return RBTApplication.getInstance().getRbtServerHostUrl();
	}
	
	/**
	 * 获取屏蔽安全认证等参数后的请求参数
	 * @return
	 */
	private RequestParams getLocalStubParams() {
		// Returns a new map holding only the keys not named in the config's "common" list or in
		// this action's list. Example: with common=sid and search.do=page, params {sid, key, page}
		// keep only key.
		@SuppressWarnings("unchecked")
		RequestParams params = getRequestParams();
		
		// 获取配置项中设置的XML存根对应xml文件的参数配置项中需要忽略的参数
		Map<String, String> ignorParams = RBTApplication.getInstance().getSystemConfig().getStubXMLIgnoreParams();
		
		// 过滤指定参数后生成新的参数列表
		RequestParams newParams = new RBTRequestParams();
		
		Set<String> keySet = params.keySet();
		String[] keys = new String[keySet.size()];
		String[] keys1 = keySet.toArray(keys);
		// 获取通用忽略参数列表
		String[] commonIngores = ignorParams.get("common").split(",");
		
		String url = getRequestUrl();
		
		int index = url.indexOf("?");
		String action;
		if(index > 0) { // 移除“？”后的内容
			action = url.substring(0, index);
		} else {
			action = url;
		}
		
		// When there is no "/", lastIndexOf returns -1, so substring(0) keeps the whole string.
		action = action.substring(action.lastIndexOf("/")+1); // 移除“/”前的内容
		String temp = ignorParams.get(action);
		String[] actionIgnores = null;
		// Actions without their own entry are filtered by the common list alone.
		if(!StringUtils.isBlank(temp)) {
			actionIgnores = ignorParams.get(action).split("\\,");
		}
		
		for(int i=0; i<keys1.length; i++) {
			boolean match = false;
			
			// 匹配通用忽略参数列表
			for(int j=0; j<commonIngores.length; j++) {
				if(commonIngores[j].equals(keys1[i])) {
					match = true; // 命中匹配，不追加该参数
					break;
				}
			}
			
			// 匹配私有忽略参数列表
			if(actionIgnores != null) {
				for(int j=0; j<actionIgnores.length; j++) {
					if(actionIgnores[j].equals(keys1[i])) {
						match = true; // 命中匹配，不追加该参数
						break;
					}
				}
			}
			
			if(!match) {
				// 不匹配，追加到新的参数列表
				newParams.addRequestParam(keys1[i], params.get(keys1[i]));
			}
		}
		
		return newParams;
	}
	
	/**
	 * <p>获取本地文件中的数据  </p> 
	 */
	private void asyncGetLocalData()
	{
        // The work runs on a new plain thread, so sendRespInfoToUI is called from that worker
        // thread; subclasses post through their Handler, which delivers on the handler's own
        // looper.
        Runnable runnable = new Runnable()
		{
		    public void run()
		    {	
		    	// 获取url请求地址，取最后一个“/”后的字符串作为路径
	        	String url = getRequestUrl();

	        	RequestParams params = getLocalStubParams();  // 屏蔽配置的指定参数
	        	
	        	String paramsString = params.toString();
	        	
	        	String localDataStubPath = RBTApplication.getInstance().getLocalDataStubPath();
	        	
	        	// 若参数表为空，则直接返回请求地址对应的xml
	        	String configFilePath;
	        	// The file name is the action alone when no params remain, e.g.
	        	// <stubPath>search.do.xml; otherwise it is <stubPath>search.do#<params
	        	// string>.xml.
	        	if(StringUtils.isBlank(paramsString)) {
	        			configFilePath = localDataStubPath+url.substring(url.lastIndexOf("/")+1)+".xml";
	        	}
	        	// 当参数表不为空时，以请求地址加参数作为xml文件名
	        	else {
        			configFilePath = localDataStubPath+url.substring(url.lastIndexOf("/")+1)+"#"+params.toString()+".xml";
        		}
	        	
		    	InputStream is = null;
		    	
		    	try
		    	{
		        	is = RBTApplication.getInstance().getResources().getAssets().open(configFilePath);
		        	
		        	parseXMLResponse(is);
		        	LogX.getInstance().i(LOG_TAG, "获取本地配置文件成功：assets/"+configFilePath);
		        	
		        	sendRespInfoToUI();
		        }
		    	catch(IOException e) {
		    		// When the asset is missing, only a log line is written and sendRespInfoToUI
		    		// is not called, so the handler receives no message.
		    		LogX.getInstance().e(LOG_TAG, "Demo版本本地配置文件不存在：assets/"+configFilePath);
		    	}
		    	finally {
		    		 if(is != null) {
		                 try {
		                	 is.close();
		                 } catch (IOException e) {
		                	 LogX.getInstance().e(LOG_TAG, e.getMessage());
		                 }
		             }
		    	}
		    }
		};
		
        new Thread(runnable).start();
	}

	@Override
	public void sendHttpRequest() {
		String url = getRequestUrl();
		LogX.getInstance().i(LOG_TAG, "do send request:" + url);
		
		// Demo mode is checked before validateParams, so local stub requests skip validation.
		if(RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
			// 直接从本地获取配置数据
			asyncGetLocalData();
		} else if(validateParams()) {
			
			super.sendHttpRequest();
		}
	}

	@Override
	public void onResult(IHttpRequest req, IResponse response) {
		
		// The body is logged as a string in the platform charset, while parsing uses the raw
		// bytes.
		byte[] data = response.getBytes();
		
		LogX.getInstance().i(LOG_TAG, "respone:\r\n" + new String(data));
		InputStream is = new ByteArrayInputStream(data);
		parseXMLResponse(is);
		sendRespInfoToUI();
	}	


	@Override
	protected void createHeadMsg() {
		// POST sends a form-encoded body; every other method is labelled text/xml.
		if (getRequestMethod() == IHttpRequest.RequestMethod.POST) {
			addRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
		} else {
			addRequestProperty("Content-Type", "text/xml");
		}

		addRequestProperty("Accept", "*/*");
		String number = SharedPreferencesUtil.getPhoneNumber(context,
				GlobalConstant.AES_KEY);
		// With no stored number, the header is still sent, with an empty value, and the account
		// name is cleared.
		if (null != number && !number.equals("")) {
			addRequestProperty("x-hw-user-id", number);
			// 设置环境相关的user id
			setAccountName(number);
		} else {
			addRequestProperty("x-hw-user-id", "");
			setAccountName("");

		}
		addRequestProperty("deviceID", "Huawei_RBT");

		// One timestamp value feeds both the security header and the timestamp header.
		String timeStamp = dealWithTimeStamp();
		String security = getSecurity(timeStamp);
		addRequestProperty("security", security);
		addRequestProperty("timestamp", timeStamp);

	}
	
	/**
	 * The default accepts all params; SetToneRequest overrides it to block sends.
	 */
	protected boolean validateParams() {
		return true;
	}
	
}
