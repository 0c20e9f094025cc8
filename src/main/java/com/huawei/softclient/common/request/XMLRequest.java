/*
 * Sends an HTTP request through a shared task pool, turns the XML response body into an object of
 * a caller-chosen class, and hands it to the subclass to deliver to the UI. The response class
 * must be set with setRespClass before the reply arrives. onResult then parses the body and calls
 * sendRespInfoToUI, even when parsing was skipped.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.xml.XmlObjectParser;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class XMLRequest<T> extends AbsRequest{
    /**
     * 模块标识
     */
    private static final String TAG = "===XMLRequest===";
    /**
     * 任务管理器
     */
    private static TaskManager taskManager;

    /**
     * 后台数据请求线程池最大数量
     */
    private static int THREAD_POOL_SIZE = 1;

    /**
     * 线程池最大线程数量
     */
    private static Integer threadPoolSize = THREAD_POOL_SIZE;
    
    /**
     * Only takes effect if called before the first getTaskManager call, because the pool size is
     * read just once, when the shared TaskManager is built.
     */
    public static void setThreadPoolSize(int size) {
        synchronized (threadPoolSize) {
            threadPoolSize = size;
        }
    }
    private Class<T> respClass;
    /**
     * Null until a response is parsed, and stays null when respClass was never set.
     */
    protected T respObject;
   
    protected String timeStamp;
    
    public XMLRequest(Context context, Handler pHandler, String url) {
        super(context, pHandler, url);
    }

    public XMLRequest(Context context, Handler pHandler, String url, IHttpRequest.RequestMethod method) {
        super(context, pHandler, url, method);
    }
    
    public Class<T> getRespClass() {
        return respClass;
    }
    
    @Override
    public void onResult(IHttpRequest httpRequest, IResponse response) {
        // The whole body is held in memory; the log line decodes it with the platform default
        // charset.
        byte[] result = response.getBytes();
        LogX.getInstance().i(TAG, "respone:\r\n" + new String(result));
        InputStream is = new ByteArrayInputStream(result);
        parseXMLResponse(is);
        
        sendRespInfoToUI();
    }

    @Override
    public void onStart(IHttpRequest request) {
        super.onStart(request);
    }
    
    public void setRespClass(Class<T> respClass) {
        this.respClass = respClass;
    }

    @Override
    protected ITask createTask() {
        return new HttpRequestTask(this, this);
    }

    /**
     * Built lazily on the first call with threadPoolSize threads (1 unless setThreadPoolSize ran
     * first). It is held in a static field, so every XMLRequest instance of any subclass gets the
     * same manager.
     */
    @Override
    protected TaskManager getTaskManager() {
        synchronized (threadPoolSize) {
            if (taskManager == null) {
                taskManager = new TaskManager(threadPoolSize.intValue());
            }
            return taskManager;
        }
    }
    
    protected void parseXMLResponse(InputStream is) {
        if (respClass == null) {
            LogX.getInstance().i(TAG, "没有设置相应class");
            return;
        }
        respObject =  XmlObjectParser.parseXml(is, respClass);
        // For CommonResp results, the request's alpha map and request parameters are also attached
        // to the response object.
        if (this.respObject instanceof CommonResp) {
            CommonResp commonResp = (CommonResp) this.respObject;
            commonResp.setAlphaMap(this.getAlphaMap());
            commonResp.setRequestParams(this.getRequestParams());
        }
    }
    
    protected abstract void sendRespInfoToUI();
}
