/*
 * Adapts the library's Request to this app and is also its own IHttpCallback, so the library
 * reports progress and errors back to this same object. Subclasses supply headers through
 * createHeadMsg and a task through createTask; sendHttpRequest applies the shared static timeouts,
 * builds the headers, then queues the task on a task manager. onResponseCode records the HTTP
 * status in responseCode, which the error path reuses later. onError sorts exceptions into codes
 * and passes them through setConnError to onConnError, which posts a Handler message whose what is
 * 500, 501 or 502, with the request as obj.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.util.Util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * 网络请求的适配层
 * 
 */
public abstract class AbsRequest extends Request implements IHttpCallback {
    private static final String TAG = "AbsRequest";

    /**
     * Shared by every instance and read only when sendHttpRequest runs, so the static setter
     * affects requests sent after the change, in milliseconds.
     */
    private static int sDefaultConnectTimeout = 60000;

    /**
     * Same rules as the connect timeout: static, in milliseconds, read at send time.
     */
    private static int sDefaultReadTimeout = 60000;

    /**
     * Empty by default, so getSecurity appends nothing when no account has been set.
     */
    private String accountName = "";

    /**
     * Created lazily by putAlphaData and null until the first put.
     */
    private Map<String, Object> alphaMap = null;

    protected Context context;

    protected Handler handler;

    protected ITask task;

    /**
     * Only dismissed and cleared here; while it stays null, hideProcessingDialog does nothing.
     */
    private ProgressDialog processingDialog = null;

    /**
     * Last HTTP status from onResponseCode. It stays 0 until a status arrives and is the code
     * reported for most exception kinds in onError.
     */
    public int responseCode;

    public AbsRequest(Context c, Handler h, String httpURL,
            IHttpRequest.RequestMethod requestMethod) {
        // The Handler may be null; every path that posts a message checks it first.
        context = c;
        handler = h;
        setRequestUrl(httpURL);
        setRequestMethod(requestMethod);
    }

    public AbsRequest(Context c, Handler h, String httpURL) {
        this(c, h, httpURL, IHttpRequest.RequestMethod.GET);
    }

    /**
     * 取消请求
     * 
     */
    public final void cancelRequest() {
        // Needs sendHttpRequest to have run first, because task is assigned there.
        task.setState(ITask.State.CANCEL);
    }

    /**
     * Formats the current time from year down to seconds as 14 digits, in UTC rather than the
     * device's zone.
     */
    public String dealWithTimeStamp() {

        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        // 对时间字符串进行解析所使用的时区默认是本地时区，需要修改一下
        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);
        Calendar gc = Calendar.getInstance();
        String timeStr = sdf.format(gc.getTime());
        return timeStr;
    }

    public String getAccountName() {
        return accountName;
    }

    public Map<String, Object> getAlphaMap() {
        return alphaMap;
    }

    /**
     * Builds the signing text from the URL's path and query, two fixed tags, the timestamp and the
     * account name, then AES-encrypts it and URL-encodes the result. For GET, or when params go in
     * the URL, the query is the real params string. Otherwise the literal "?null" is used.
     */
    public String getSecurity(String timestamp) {
        StringBuffer securityString = new StringBuffer();
        URL url = null;
        try {
            if (getRequestUrl() != null) {
                if (IHttpRequest.RequestMethod.GET == getRequestMethod() || isUrlAppendParam()) {
                    url = new URL(getRequestUrl() + "?" + getParamsString());
                } else {
                    url = new URL(getRequestUrl() + "?null");
                }
            } else {
                LogX.getInstance().i(TAG,
                        "URL request can not been get.");
            }
        } catch (MalformedURLException e) {
            // A malformed URL comes out as an unchecked IllegalArgumentException rather than a
            // checked one.
            throw new IllegalArgumentException(e);
        }
        // getFile() returns the path plus the query, so the query string is part of what gets
        // signed.
        securityString.append(url.getFile()).append("Huawei_RBT")
                .append("rbtclient").append(timestamp)
                .append(getAccountName());
        String security = securityString.toString();
        try {
            // The key comes from the bytes of GlobalConstant.AES_KEY, read as UTF-8 and passed
            // through Util.get16String.
            String key = Util.get16String(new String(GlobalConstant.AES_KEY,
                    "UTF-8"));
            String dealAesData = AES.encrypt(security, key);
            // The ciphertext is trimmed and then URL-encoded, so characters such as '+' and '/'
            // arrive as %2B and %2F.
            return URLEncoder.encode(dealAesData.trim(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Converts the raw offset from milliseconds to hours as a float string. For example, 19800000
     * ms becomes "5.5", and UTC becomes "0.0". The raw offset ignores daylight saving.
     */
    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int rawOffset = tz.getRawOffset();
        float timeZone = rawOffset * 1.f / 3600000;
        return Float.toString(timeZone);
    }

    @Override
    public void onCancel(IHttpRequest req) {
        LogX.getInstance().i(TAG,
                "request has been canceled");
    }

    /**
     * Codes 500 and 501 pass through unchanged. Any other code, including an HTTP status taken
     * from responseCode, becomes 502.
     */
    public void onConnError(IHttpRequest req, int errorCode, String errorMsg) {
        if (null == handler) {
            return;
        }
        switch (errorCode) {
        case 501:
        case 500:
            handler.sendMessage(handler.obtainMessage(errorCode, req));
            break;
        default:
            handler.sendMessage(handler.obtainMessage(502, req));
            break;
        }
    }

    /**
     * The order of checks matters. Being offline wins first and gives 500 whatever the exception
     * is. Only then is the exception type examined.
     */
    @Override
    public void onError(IHttpRequest req, Exception e) {
        LogX.getInstance().e(TAG,
                "HTTP error. URL: onError========"
                        + req.getRequestUrl() + e.toString() + e.getMessage());
        // On one device model, this blocks the callback thread for 2 seconds before connectivity
        // is checked.
        if (isHtcG11()) {
            SystemClock.sleep(2000);
        }
        if (!isOnline()) {
            handleException(e, 500);
        } else if (e instanceof SecurityException) {
            hanlderException(e);
        } else if (e instanceof InterruptedIOException) {
            handlerInterruptedIOException(e);
        } else if (e instanceof InterruptedException) {
            handlerInterruptedException((InterruptedException) e);
        } else if (e instanceof SocketException) {
            // Looks for errno names in the socket message: connection refused gives 501, network
            // unreachable gives 500, anything else gives 502.
            String msg = ((SocketException) e).getMessage();
            if (msg.indexOf("ECONNREFUSED") >= 0) {
                handleException(e, 501);
            } else if (msg.indexOf("ENETUNREACH") >= 0) {
                handleException(e, 500);
            } else {
                handleException(e, 502);
            }
        } else if (e instanceof UnsupportedEncodingException) {
            // Encoding and JSON errors report the last HTTP status. onConnError then maps it to
            // 502 unless it is 500 or 501.
            setConnError(responseCode, e.toString());
        } else if (e instanceof JSONException) {
            setConnError(responseCode, e.toString());
        } else if (e instanceof IOException) {
            hanlderException(e);
        } else if (e instanceof Exception) {
            hanlderException(e);
        }
    }

    public void onFinish(IHttpRequest req) {
        hideProcessingDialog();
    }

    public void onPause(IHttpRequest req) {
        LogX.getInstance().i(TAG, "pause");
    }

    public void onProcess(IHttpRequest req, long total, long current) {
        LogX.getInstance().i(TAG, "on process");
    }

    /**
     * Stores the status for the error handlers to use later in this request.
     */
    public void onResponseCode(IHttpRequest req, int resCode)
            throws InterruptedException {
        responseCode = resCode;
    }

    public void onResult(IHttpRequest req, IResponse resP) {
        LogX.getInstance().i(TAG, "on result");
    }

    public void onStart(IHttpRequest req) {
        LogX.getInstance().i(TAG, "on start");
    }

    /**
     * Putting an existing key again replaces its previous value.
     */
    public void putAlphaData(String key, Object obj) {
        if (null == alphaMap) {
            alphaMap = new HashMap<String, Object>();
        }
        alphaMap.put(key, obj);
    }

    /**
     * Timeouts and headers are applied before the task is created and queued. The task is kept in
     * a field so cancelRequest can change its state later.
     */
    public void sendHttpRequest() {
        setConnectTimeout(getsDefaultConnectTimeout());
        setReadTimeout(getsDefaultReadTimeout());
        createHeadMsg();
        task = createTask();
        getTaskManager().runTask(task);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    protected abstract void createHeadMsg();

    protected abstract ITask createTask();

    /**
     * Overridable. By default it uses the HTTP task manager from the global context.
     */
    protected TaskManager getTaskManager() {
        return com.huawei.softclient.common.global.Context.getInstance().getHttpTaskManager();
    }

    /**
     * Reports the code the caller gives it, unlike the handlers below, which report responseCode.
     */
    protected void handleException(Exception ex, int errorCode) {
        setConnError(errorCode, ex.toString());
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

    protected void hanlderException(Exception obj) {
        setConnError(responseCode, obj.toString());
    }

    private void hideProcessingDialog() {
        if (null != processingDialog) {
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    public static int getsDefaultConnectTimeout() {
        return sDefaultConnectTimeout;
    }

    public static void setsDefaultConnectTimeout(int sDefaultConnectTimeout) {
        AbsRequest.sDefaultConnectTimeout = sDefaultConnectTimeout;
    }

    public static int getsDefaultReadTimeout() {
        return sDefaultReadTimeout;
    }

    public static void setsDefaultReadTimeout(int sDefaultReadTimeout) {
        AbsRequest.sDefaultReadTimeout = sDefaultReadTimeout;
    }

    /**
     * 判断是否为HTC G11机型
     */
    private boolean isHtcG11() {
        String deviceModel = Build.MODEL;
        boolean isHtcG11 = "HTC Incredible S".equals(deviceModel);
        return isHtcG11;
    }

    /**
     * Returns false when there is no active network, and true when the active network is connected
     * or connecting.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) com.huawei.softclient.common.global.Context.getInstance()
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * Calls onConnError with this request, so a subclass that overrides onConnError also receives
     * these errors.
     */
    private void setConnError(int responseCode, String exception) {
        LogX.getInstance().d(TAG,
                "setConnError: the responseCode is " + responseCode + " and the exception is" + exception);
        onConnError(this, responseCode, exception);
    }
}
