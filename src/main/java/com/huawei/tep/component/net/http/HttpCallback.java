/*
 * Relays each HTTP request lifecycle event to an Android Handler as a Message tagged with a code
 * from IHttpCallback, so the events are handled on the thread that owns the handler's looper. Most
 * messages carry the request itself, while error, progress and result messages wrap two values in
 * a Pair. onResponseCode is the only check done inline on the calling thread.
 */
package com.huawei.tep.component.net.http;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.net.HttpURLConnection;

/**
 * A http request callback which will finally receive the response data or error
 * data
 * 
 */
public class HttpCallback implements IHttpCallback
{
    /**
     * Set once in the constructor and used by every posting method, so a null handler makes those
     * methods throw a NullPointerException.
     */
    private Handler handler;

    public HttpCallback(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onCancel(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_CANCEL, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onError(IHttpRequest request, Exception exception)
    {
        Message msg = handler.obtainMessage(ON_ERROR);
        msg.obj = new Pair<IHttpRequest, Exception>(request, exception);
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_FINISH, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onPause(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_PAUSE, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen)
    {
        Message msg = handler.obtainMessage(ON_PROCESS);
        // The request is not included, so an ON_PROCESS receiver gets only the total and current
        // lengths, in that order.
        msg.obj = new Pair<Long, Long>(totalLen, currLen);
        handler.sendMessage(msg);
    }

    @Override
    public void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException
    {
        // Only 302, 206 and 200 pass; any other code, such as 404, throws InterruptedException
        // back to the caller.
        switch (responseCode)
        {
        case HttpURLConnection.HTTP_MOVED_TEMP:
        case HttpURLConnection.HTTP_PARTIAL:
        case HttpURLConnection.HTTP_OK:
            break;
        default:
            throw new InterruptedException("Http Code: " + responseCode);
        }
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        Message msg = handler.obtainMessage(ON_RESULT);
        msg.obj = new Pair<IHttpRequest, IResponse>(request, response);
        handler.sendMessage(msg);
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException
    {
        // The result code is not forwarded: the receiver sees an ON_ERROR message whose Pair holds
        // the request and a null exception.
        Message msg = handler.obtainMessage(ON_ERROR);
        msg.obj = new Pair<IHttpRequest, Exception>(request, null);
        handler.sendMessage(msg);
    }

    @Override
    public void onStart(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_START, request);
        handler.sendMessage(msg);
    }

}
