/*
 * Base for Android HTTP requests run as tasks: subclasses supply header setup, the task and its
 * TaskManager, and sendHttpRequest calls them in that order after applying shared timeouts. The
 * request is its own IHttpCallback; onResponseCode records the status, and onError classifies a
 * failure by connectivity, exception type and socket message text into a code that setConnError
 * hands to onConnError. onConnError narrows every code to 500, 501 or 502 and posts it, with the
 * exception text, to the handler if one was given. Other callbacks only log, leaving results to
 * subclasses.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

public abstract class AbsRequest extends Request implements IHttpCallback {
    private static final String TAG = "AbsRequest";

    protected Context context = null;

    protected Handler handler = null;

    protected ITask task = null;

    /**
     * Last HTTP status reported through onResponseCode; stays 0 if none arrived, and is used as
     * the error code for exceptions that are not socket failures or offline failures.
     */
    public int responseCode = 0;

    private String accountName = "";

    /**
     * Extra per-request data, created lazily by putAlphaData; null until the first put.
     */
    private Map<String, Object> alphaMap = null;

    /**
     * Default connect and read timeouts in milliseconds (60,000 each); they are static, so the
     * setters change them for every request sent afterwards in the process.
     */
    private static int sDefaultConnectTimeout = 60 * 1000;

    private static int sDefaultReadTimeout = 60 * 1000;

    public static int getsDefaultConnectTimeout() {
        return sDefaultConnectTimeout;
    }

    public static int getsDefaultReadTimeout() {
        return sDefaultReadTimeout;
    }

    public static void setsDefaultConnectTimeout(int sDefaultConnectTimeout) {
        AbsRequest.sDefaultConnectTimeout = sDefaultConnectTimeout;
    }

    public static void setsDefaultReadTimeout(int sDefaultReadTimeout) {
        AbsRequest.sDefaultReadTimeout = sDefaultReadTimeout;
    }

    public AbsRequest(Context context, Handler handler, String httpUrl, IHttpRequest.RequestMethod requestMethod) {
        super();
        this.context = context;
        this.handler = handler;
        setRequestUrl(httpUrl);
        setRequestMethod(requestMethod);
    }

    public AbsRequest(Context context, Handler handler, String httpUrl) {
        this(context, handler, httpUrl, IHttpRequest.RequestMethod.GET);
    }

    /**
     * Only usable after sendHttpRequest, which assigns task; the cancel is signalled through the
     * task state.
     */
    public final void cancelRequest() {
        task.setState(ITask.State.CANCEL);
    }

    /**
     * Formats the current instant in UTC as fourteen digits, year through seconds, independent of
     * the device time zone and locale.
     */
    public String dealWithTimeStamp() {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        formatter.setTimeZone(tz);

        Calendar cal = Calendar.getInstance();
        String timeStamp = formatter.format(cal.getTime());

        return timeStamp;
    }

    public String getAccountName() {
        return accountName;
    }

    protected abstract void createHeadMsg();

    protected abstract ITask createTask();

    public Map<String, Object> getAlphaMap() {
        return alphaMap;
    }

    protected abstract TaskManager getTaskManager();

    /**
     * Converts the raw offset from milliseconds to hours: 19,800,000 ms gives "5.5" and 28,800,000
     * gives "8.0"; a raw offset does not include daylight saving.
     */
    public String getTimeZone() {
        int tz = TimeZone.getDefault().getRawOffset();
        float tzFloat = tz * 1.0f / (60 * 60 * 1000);
        return Float.toString(tzFloat);
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Log.i(TAG, "request has been canceled");
    }

    /**
     * Codes 500 and 501 are posted to the handler unchanged as the message what; any other code,
     * such as an HTTP 404, becomes 502; the message text goes in obj.
     */
    public void onConnError(IHttpRequest request, int errorCode, String errorMsg) {
        if (handler != null) {
            switch (errorCode) {
                case 500:
                case 501:
                    handler.sendMessage(handler.obtainMessage(errorCode, errorMsg));
                    break;
                default:
                    handler.sendMessage(handler.obtainMessage(502, errorMsg));

            }
        }
    }

    /**
     * define how to deal with error
     */
    public void onConnError(int errorCode, String errorMsg) {
        // Same mapping as the request overload; this is the one setConnError reaches, so a
        // subclass overriding it sees every classified error.
        if (handler != null) {
            switch (errorCode) {
                case 500:
                case 501:
                    handler.sendMessage(handler.obtainMessage(errorCode, errorMsg));
                    break;
                default:
                    handler.sendMessage(handler.obtainMessage(502, errorMsg));
            }
        }
    }

    @Override
    public void onError(IHttpRequest request, Exception e) {

        LogX.getInstance().e(TAG, "HTTP failed. URL: onError========"+request.getRequestUrl()+e.toString());

        // On the device model matched by isHtcG11, classification waits 2 seconds first, blocking
        // the calling thread.
        if (isHtcG11()) {

            SystemClock.sleep(2000);

        }

        // Offline always reports 500 whatever the exception; online, socket failures are mapped by
        // message text and every other type reports the last responseCode, which onConnError then
        // turns into 500, 501 or 502.
        if (isOnline()) {

            if (e instanceof SecurityException) {
                LogX.getInstance().e(TAG, "1runTask");
                hanlderException(e);
            } else if (e instanceof InterruptedIOException) {

                LogX.getInstance().e(TAG, "2runTask");
                handlerInterruptedIOException(e);
            } else if (e instanceof InterruptedException) {
                LogX.getInstance().e(TAG, "==========SocketTimeoutException========" + e.toString());
                LogX.getInstance().e(TAG, "3runTask");
                handlerInterruptedException((InterruptedException) e);

            } else if (e instanceof SocketException) {
                LogX.getInstance().e(TAG, "4runTask");
                String errorMsg = e.getMessage();
                // Socket message text picks the code: text containing ECONNREFUSED gives 501,
                // ENETUNREACH gives 500, and anything else gives 502.
                if (errorMsg.indexOf("ECONNREFUSED") >= 0) {
                    handleException(e, 501);
                } else if (errorMsg.indexOf("ENETUNREACH") >= 0) {
                    handleException(e, 500);
                } else {
                    handleException(e, 502);
                }
            } else if (e instanceof UnsupportedEncodingException) {
                LogX.getInstance().e(TAG, "5runTask");
                setConnError(responseCode, e.toString());

            } else if (e instanceof JSONException) {
                LogX.getInstance().e(TAG, "6runTask");
                setConnError(responseCode, e.toString());

            } else if (e instanceof IOException) {
                LogX.getInstance().e("AbsRequestIOException", e.toString());

                hanlderException(e);

            } else if (e instanceof Exception) {

                LogX.getInstance().e(TAG, "8::runTask::" + e.toString(), e);
                LogX.getInstance().d(TAG, "runTask::Exception");

                hanlderException(e);

            }
        }
        else {
            handleException(e, 500);
        }

    }

    /**
     * The base version only logs; it is reached through setError and is never called by
     * onError(IHttpRequest, Exception).
     */
    public void onError(int errorCode, String errorMsg) {
        Log.i(TAG, "error has happened");
    }

    @Override
    public void onFinish(IHttpRequest request) {

    }

    @Override
    public void onPause(IHttpRequest request) {
        Log.i(TAG, "pause");
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        Log.i(TAG, "on process");
    }

    @Override
    public void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException {
        // Saved for the error path above, so later exceptions in this request report this code.
        this.responseCode = responseCode;
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        Log.i(TAG, "on result");
    }

    @Override
    public void onStart(IHttpRequest request) {
        Log.i(TAG, "on start");
    }

    public void putAlphaData(String key, Object obj) {
        if (alphaMap == null) {
            alphaMap = new HashMap<String, Object>();
        }
        alphaMap.put(key, obj);
    }

    /**
     * Applies the static timeouts and a one-hour Cache-Control header, then lets the subclass add
     * headers before it builds the task, so those headers are already on the request; the task is
     * stored for cancelRequest and run on the subclass's manager.
     */
    public void sendHttpRequest() {
        setConnectTimeout(getsDefaultConnectTimeout());
        setReadTimeout(getsDefaultReadTimeout());
        addRequestProperty("Cache-Control", "max-age=" + String.valueOf(3600));
        createHeadMsg();
        task = createTask();
        TaskManager taskManager = getTaskManager();
        taskManager.runTask(task);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Bypasses responseCode and reports the given code instead.
     */
    protected void handleException(Exception e, int errorCode) {
        setConnError(errorCode, e.toString());
    }

    protected void handlerError(Error e) {
        setConnError(responseCode, e.toString());
    }

    protected void handlerInterruptedException(InterruptedException e) {

        hanlderException(e);

    }

    protected void handlerInterruptedIOException(Exception e) {

        hanlderException(e);

    }

    /**
     * Interrupted and generic exceptions all end here and report the stored responseCode.
     */
    protected void hanlderException(Exception e) {
        setConnError(responseCode, e.toString());
    }

    /**
     * define how to deal with error
     */
    protected void setError(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    private boolean isHtcG11() {
        String mediaName = Build.MODEL;
        if ("HTC Incredible S".equals(mediaName)) {
            return true;
        }
        return false;
    }

    /**
     * Reads connectivity from the application-wide context, not the request's own context; a
     * network that is still connecting counts as online.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) com.huawei.softclient.common.global.Context.getInstance()
            .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs, then forwards to onConnError(int, String), so every classified failure ends as a
     * single handler message.
     */
    private void setConnError(int errorCode, String errorMsg) {
        LogX.getInstance().e(TAG, "setConnError: the responseCode is " + errorCode + " and the exception is" + errorMsg);
        onConnError(errorCode, errorMsg);
    }

}
