/*
 * Relays each HTTP callback as a PureMVC notification through the global Facade, with the request
 * or a Pair of values as the body. onError turns a failure into 500, 501 or 502, keeps it in
 * mErrorCode and sends it as the notification body; offline always gives 500, an online socket
 * failure is chosen by message text, and every other exception gives 502. onResponseCode accepts
 * only 200, 206 and 302 and throws InterruptedException for any other status.
 */
package com.huawei.softclient.common.request;

import android.os.SystemClock;
import android.util.Pair;

import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.json.JSONException;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 简单IHttpCallback实现
 * <p>
 * 使用Facade 发送异步对应数据
 * </p>
 */
public class SimpleHttpCallback implements IHttpCallback {
    
    private static final String TAG = "SimpleHttpCallback";
    /**
     * Last code computed by onError; 0 until the first error, and overwritten if the same instance
     * handles several requests.
     */
    private int mErrorCode;

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void onCancel(IHttpRequest request) {

        
        // Cancel, finish, pause and start all pass the request itself as the body.
        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_CANCEL, request);
    }

    @Override
    public void onError(IHttpRequest request, Exception e) {

        LogX.getInstance().e(TAG, "HTTP failed. URL: onError========" + request.getRequestUrl(),
            e);

        // Waits 2 seconds first on the device model matched by PhoneInfoUtils.isHTCG11, blocking
        // the calling thread.
        if (PhoneInfoUtils.isHTCG11()) {

            SystemClock.sleep(2000);

        }

        // Unlike AbsRequest, the HTTP status never becomes the code here: an online JSONException
        // gives 502, and an offline one gives 500.
        if (!PhoneInfoUtils.isOnline()) { 
            mErrorCode = 500;
        } else {
            if (e instanceof SecurityException) {
                mErrorCode = 502;
            } else if (e instanceof InterruptedIOException) {
                mErrorCode = 502;
            } else if (e instanceof InterruptedException) {
                mErrorCode = 502;
            } else if (e instanceof SocketException) {
                handleSocketException(e);
            } else if (e instanceof UnsupportedEncodingException) {
                mErrorCode = 502;
            } else if (e instanceof JSONException) {
                mErrorCode = 502;
            } else if (e instanceof IOException) {
                mErrorCode = 502;
            } else {
                mErrorCode = 502;
            }
        }

        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_ERROR, mErrorCode);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_FINISH, request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_PAUSE, request);
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        // The body is a Pair of total, then current.
        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_PROCESS,
            new Pair<Long, Long>(total, current));
    }

    @Override
    public void onResponseCode(IHttpRequest request, int code) throws InterruptedException {
        // Statuses 200, 206 and 302 pass; a 404 throws InterruptedException with the message "Http
        // Code: 404".
        switch (code) {
            case 200:
            case 206:
            case 302:
                return;

            default:
                String msg = "Http Code: " + code;
                throw new InterruptedException(msg);
        }

    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {

        // The body pairs the request with its response so listeners can read both.
        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_RESULT,
            new Pair<IHttpRequest, IResponse>(request, response));
    }
    /**
     * No check on result codes; every value is accepted.
     */
    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {

    }

    @Override
    public void onStart(IHttpRequest request) {
        Facade.getInstance().sendNotification(HTTP_REQUEST_ON_START, request);
    }

    /**
     * Notification names; each callback above sends one, and listeners subscribe by these strings.
     */
    public static final String HTTP_REQUEST_ON_START = "http_request_on_start";

    /**
     * 有关request 信息
     */
    public static final String HTTP_REQUEST_ON_CANCEL = "http_request_on_cancel";

    /**
     * 有关request调用onFinish()。
     */
    public static final String HTTP_REQUEST_ON_FINISH = "http_request_on_finish";

    /**
     * 有关request Error信息,调用onError()
     */
    public static final String HTTP_REQUEST_ON_ERROR = "http_request_on_error";

    /**
     * 有关request 处理信息,调用OnProcess()
     */
    public static final String HTTP_REQUEST_ON_PROCESS = "http_request_on_process";

    /**
     * 有关request Pause信息
     */
    public static final String HTTP_REQUEST_ON_PAUSE = "http_request_on_pause";

    /**
     * 有关request 获得Response 信息
     */
    public static final String HTTP_REQUEST_ON_RESULT = "http_request_on_result";

    private void handleSocketException(Exception e) {
        // Matches on message text: text containing ECONNREFUSED gives 501, ENETUNREACH gives 500,
        // and anything else gives 502.
        String errorMsg = e.getMessage();

        if (errorMsg.indexOf("ECONNREFUSED") >= 0) {
            mErrorCode = 501;
        } else if (errorMsg.indexOf("ENETUNREACH") >= 0) {
            mErrorCode = 500;
        } else {
            mErrorCode = 502;
        }
    }
    
}
