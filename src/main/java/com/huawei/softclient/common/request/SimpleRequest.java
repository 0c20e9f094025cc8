/*
 * Sends an HTTP request on the application's shared HTTP task manager, taken from the global
 * Context, and hands callbacks to the given IHttpCallback or, when none is passed, to a new
 * SimpleHttpCallback. For POST, a non-empty parameter string becomes the body before the task is
 * built.
 */
package com.huawei.softclient.common.request;

import android.text.TextUtils;

import com.huawei.softclient.common.global.Context;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 简单实现 Request请求，利用SimpleHttpCallback 实现异步回调
 * 
 * <em>默认回调参数：{@link SimpleHttpCallback}</em>
 * 
 */
public class SimpleRequest extends Request {

    private static final String TAG = "SimpleRequest";
    protected ITask mTask = null;
    /**
     * Stored by setHttpCallback for callers to read back; sendHttpRequest uses its own parameter
     * instead.
     */
    private IHttpCallback mHttpCallBack = null;
    private Map<String, Object> mAlphaMap = null;

    
    public SimpleRequest(String httpUrl, IHttpRequest.RequestMethod requestMethod) {
        super();
        setRequestUrl(httpUrl);
        setRequestMethod(requestMethod);
    }

    public SimpleRequest(String httpUrl) {
        this(httpUrl, IHttpRequest.RequestMethod.GET);
    }

    /**
     * 请求成为Cancel 状态如果成功就走 {@link SimpleHttpCallback#onCancel(IHttpRequest)} 回调
     */
    public final void cancelRequest() {
        // Requires a prior sendHttpRequest, which assigns mTask.
        mTask.setState(ITask.State.CANCEL);
    }

    public Map<String, Object> getAlphaMap() {
        return mAlphaMap;
    }

    public IHttpCallback getHttpCallBack() {
        return mHttpCallBack;
    }

    /**
     * The map is created on the first put; getAlphaMap returns null before that.
     */
    public void putAlphaData(String key, Object obj) {
        if (mAlphaMap == null) {
            mAlphaMap = new HashMap<String, Object>();
        }
        mAlphaMap.put(key, obj);
    }

    /**
     * 开启
     */
    public void sendHttpRequest(IHttpCallback callback) {
        // 默认实现HttpCallBack
        if(callback ==null){
            callback=new SimpleHttpCallback();
        }
        //post传递自动设置body数据
        if (this.getRequestMethod() == IHttpRequest.RequestMethod.POST) {
            String body = this.getParamsString();
            if (!TextUtils.isEmpty(body)) {
                // Encoded with the platform default charset, since getBytes takes no charset.
                this.setBody(body.getBytes());
            }
        }
        // mTask is replaced on every send, so cancelRequest acts on the most recent one.
        mTask = new HttpRequestTask(this, callback);
        Context.getInstance().getHttpTaskManager().runTask(mTask);
    }
    /**
     * 保存自定义IHttpCallback
     */
    public void setHttpCallback(IHttpCallback callback){
        mHttpCallBack=callback;
    }
  

}
