/*
 * Generic base for requests whose replies are XML. On start, a POST request's parameter string
 * becomes its body. On result, the body bytes are logged, parsed into an instance of the class set
 * with setRespClass, and then handed to the subclass through sendRespInfoToUI. If the parsed
 * object is an RbtCommonResp, it also receives the request's alpha map and parameters. Subclasses
 * must call setRespClass before the reply arrives; otherwise parsing is skipped and only a log
 * line is written.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.xml.XmlObjectParser;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** 
 * @ClassName: XMLRequest
 * @Description: XML请求基类
 */
public abstract class XMLRequest<T> extends AbsRequest {
	
	private static final String TAG = "===XMLRequest===";
	
	/**
	 * 响应的类型
	 */
	private Class<T> respClass;
	
	/**
	 * 响应的对象内容
	 */
	protected T respObject;
	/**
	 * 当前使用的语言
	 */
	protected String currLanguage = "en_US";
	
	/**
	 *请求传入的类型
	 */
	protected int requestType = 0;

	protected String timeStamp;
	protected String dataType;
	
	public XMLRequest (Context context , Handler handler , String httpUrl)
	{
		super(context , handler , httpUrl);
	}

	public XMLRequest (Context context , Handler handler , String httpUrl , IHttpRequest.RequestMethod requestMethod)
	{
		super(context , handler , httpUrl , requestMethod);
	}
	
	public Class<T> getRespClass() {
		return respClass;
	}
	
	@Override
	public void onResult(IHttpRequest req, IResponse resp) {
		byte[] body = resp.getBytes();
		// The bytes are decoded with the platform default charset for logging only; parsing uses
		// the raw bytes.
		LogX.getInstance().i(TAG,"respone:\r\n" + new String(body) );
        parseXMLResponse(new ByteArrayInputStream(body));
        // The subclass is notified only after respObject has been assigned.
        sendRespInfoToUI();
	}

	@Override
	public void onStart(IHttpRequest req)
	{
		super.onStart(req);
        //推送包体
		if ((req.getRequestMethod() == IHttpRequest.RequestMethod.POST))
		{
			// Only POST requests with a non-empty parameter string get a body; other requests keep
			// whatever body they had.
			String params = req.getParamsString();
	        if(!TextUtils.isEmpty(params))
	        {
	        	this.setBody(params.getBytes());
	        }
		}
	}
	
	public void setRespClass(Class<T> respClass) {
		this.respClass = respClass;
	}

	@Override
	protected ITask createTask() {
		// This object serves as both the request and the callback of the task.
		return new HttpRequestTask(this, this);
	}
	
	/**
	 * 解析响应
	 * @param inputStream
	 */
	protected void parseXMLResponse (InputStream inputStream){
        if (this.respClass == null){
        	LogX.getInstance().i(TAG,"没有设置相应class");
        }else{
        	this.respObject = XmlObjectParser.parseXml(inputStream, this.respClass);
        	// Only RbtCommonResp replies get the alpha map and the original parameters; other
        	// response types are left as parsed.
        	if(this.respObject instanceof RbtCommonResp){
        		RbtCommonResp common = (RbtCommonResp) this.respObject;
        		common.setAlphaMap(this.getAlphaMap());
        		common.setRequestParams(this.getRequestParams());
        	}
        }
    }
	
	/**
	 * 将响应结果发送给UI进行处理
	 */
	protected abstract void sendRespInfoToUI();

}
