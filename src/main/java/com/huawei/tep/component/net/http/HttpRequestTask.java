/*
 * Runs one HTTP exchange on a task thread and reports each stage to a callback. run checks for
 * cancellation, then createConnection picks a route: a fixed gateway when the active mobile
 * network reports "cmwap", else the configured proxy, else a direct or HTTPS connection. It
 * applies method, headers, timeouts and redirect handling, and writes the body, optionally in
 * chunks that report progress. run then reads the status code, buffers the whole response into an
 * IResponse and passes it to onResult, while any exception along the way goes to onError. The task
 * state moves from RUNNING to FINISH or ERROR, and onFinish follows either outcome.
 */
package com.huawei.tep.component.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.tep.component.task.BaseTask;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;

public class HttpRequestTask extends BaseTask
{
    /**
     * The request description and the listener for every stage, both set once in the constructor
     * and read by run and createConnection.
     */
    protected IHttpRequest mRequest;
    protected IHttpCallback mCallback;

    private final static String TAG = "HttpRequestTask";

    private static final String CONTENT_ENCODING_GZIP = "gzip";

    // 用以数据进度报告的分片数量， 根据进度进行分片， 而不是固定的一个大小
    private static final int SPLIT_COUNT = 100;

    /**
     * Cuts ary into consecutive pieces of subSize bytes, the last one shorter when the length is
     * not a multiple, and returns them as an Object array whose elements are byte arrays, so
     * callers must cast each one. subSize must be positive.
     */
    private final static Object[] splitAry(byte[] ary, int subSize)
    {
        // Ceiling division: 250 bytes with subSize 2 give 125 pieces, and 7 bytes with subSize 3
        // give 3 pieces of 3, 3 and 1. An empty array gives zero pieces.
        int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;

        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++)
        {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            while (j < subSize && index < ary.length)
            {
                list.add(ary[index++]);
                j++;
            }

            subAryList.add(list);
        }

        Object[] subAry = new Object[subAryList.size()];

        for (int i = 0; i < subAryList.size(); i++)
        {
            List<Byte> subList = subAryList.get(i);

            byte[] subAryItem = new byte[subList.size()];

            for (int j = 0; j < subList.size(); j++)
            {
                subAryItem[j] = subList.get(j).byteValue();
            }

            subAry[i] = subAryItem;
        }

        return subAry;
    }

    public HttpRequestTask(IHttpRequest request, IHttpCallback callback)
    {
        mRequest = request;
        mCallback = callback;
    }

    public IHttpRequest getHttpRequest()
    {
        return mRequest;
    }

    /**
     * A task that is already cancelled gets only onCancel, with no onStart or onFinish. Otherwise
     * callbacks come in the order onStart, onResponseCode, onResult or onError, then onFinish.
     */
    @Override
    public void run()
    {
        // 已经取消，回调并返回
        if (getState() == ITask.State.CANCEL)
        {
            mCallback.onCancel(mRequest);
            return;
        }

        // 通知请求开始
        mCallback.onStart(mRequest);
        // 开始请求，更改状态为运行
        setState(ITask.State.RUNNING);

        HttpURLConnection conn = null;
        try
        {
            conn = createConnection();
            // Reading the status code completes the exchange, because the body was already written
            // inside createConnection.
            int responseCode = conn.getResponseCode();
            // An exception thrown here, such as InterruptedException from a callback that rejects
            // the code, skips reading and goes to the catch.
            mCallback.onResponseCode(mRequest, responseCode);

            IResponse response = new Response();
            response.setResponseCode(responseCode);

            // For error statuses HttpURLConnection.getInputStream throws, so such responses reach
            // onError rather than onResult.
            readResponseData(conn, response);

            mCallback.onResult(mRequest, response);
            setState(ITask.State.FINISH);
        }
        catch (Exception e)
        {
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        }
        finally
        {
            // The connection is released whether the exchange succeeded or failed, and conn stays
            // null if createConnection itself threw.
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        // 通知请求结束
        mCallback.onFinish(mRequest);
    }

    /**
     * POST and PUT are marked as sending output here; other methods only send output later if a
     * body is present.
     */
    void setHttpRequestMethod(HttpURLConnection conn) throws ProtocolException
    {
        IHttpRequest.RequestMethod requestMethod = mRequest.getRequestMethod();
        conn.setRequestMethod(requestMethod.name());
        if (requestMethod == IHttpRequest.RequestMethod.POST || requestMethod == IHttpRequest.RequestMethod.PUT)
        {
            conn.setDoOutput(true);
        }
    }

    /**
     * A null list adds no headers, and a repeated name replaces the earlier value because
     * setRequestProperty overwrites.
     */
    void setHttpRequestProperty(HttpURLConnection conn)
    {
        List<NameValuePair> requestProperties = mRequest.getRequestProperties();
        if (requestProperties != null)
        {
            for (NameValuePair nameValuePair : requestProperties)
            {
                conn.setRequestProperty(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
    }

    /**
     * True only when the active network is available, its type name is "mobile" and its extra info
     * is "cmwap", compared case-insensitively. A missing network gives false.
     */
    public static boolean isCmwap(Context context)
    {
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
        if ((null != networkInfo)
                && networkInfo.isAvailable()
                && (networkInfo.getTypeName() != null)
                && (networkInfo.getTypeName().toLowerCase(Locale.ENGLISH).equals("mobile"))
                && (networkInfo.getExtraInfo() != null)
                && (networkInfo.getExtraInfo().toLowerCase(Locale.ENGLISH).equals("cmwap")))
        {
            return true;
        }
        return false;
    }

    protected HttpURLConnection createConnection() throws MalformedURLException, ProtocolException,
            IOException
    {
        HttpURLConnection httpConn = null;
        String requestUrl = mRequest.getFullRequestUrl();
        Logger.i(TAG, "URL: " + requestUrl);
        URL url = new URL(requestUrl);
        Proxy proxy = ProxyManager.getHttpProxy();
        // The cmwap check takes precedence over a configured proxy, and a proxy takes precedence
        // over the HTTPS branch, so proxied HTTPS requests do not go through getHttpsConn.
        if (isCmwap(com.huawei.softclient.common.global.Context.getInstance().getApplication()))
        {
            Logger.i(TAG, "createConnection is cmwap");
            String host = url.getHost();
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            httpConn = (HttpURLConnection) ((new URL("http://" + "10.0.0.172/" + url.getFile()))
                    .openConnection());
            httpConn.setRequestProperty("X-Online-Host", host + ":" + port);
        }
        else if (proxy != null)
        {
            Logger.i(TAG, "Open with proxy: " + proxy.toString());
            httpConn = (HttpURLConnection) url.openConnection(proxy);
        }
        else
        {
            if (url.getProtocol().toLowerCase().equals("https"))
            {
                httpConn = getHttpsConn(url);
            }
            else
            {
                httpConn = (HttpURLConnection) url.openConnection();
            }
        }

        // Every setting must come before writing the body, because getOutputStream connects and
        // later changes are no longer allowed.
        httpConn.setInstanceFollowRedirects(mRequest.isFollowRedirects());
        httpConn.setUseCaches(false);

        setHttpRequestMethod(httpConn);
        setHttpRequestProperty(httpConn);
        httpConn.setConnectTimeout(mRequest.getConnectTimeout());
        httpConn.setReadTimeout(mRequest.getReadTimeout());

        byte[] body = mRequest.getBody();
        // Any non-null body forces output mode whatever the method, for example a GET with a body.
        if (body != null)
        {
            httpConn.setDoOutput(true);
            OutputStream os = httpConn.getOutputStream();
            // 如果是模块内部的 Request实现（继承自IHttpRequest）的话，应该以该实现类的配置为准
            if (mRequest instanceof Request)
            {
                Request request = (Request) mRequest;
                if (request.isNeedProgress())
                {
                    // 分片大小至少为1，避免数据较小时除零
                    int sizes = Math.max(1, body.length / HttpRequestTask.SPLIT_COUNT);

                    // The piece size aims at about SPLIT_COUNT pieces, but the count varies: 1050
                    // bytes give size 10 and 105 pieces, and 50 bytes give size 1 and 50 pieces.
                    // An empty body writes nothing and reports no progress.
                    Object[] chunks = HttpRequestTask.splitAry(body, sizes);

                    for (int i = 0; i < chunks.length; i++)
                    {
                        byte[] aryItem = (byte[]) chunks[i];
                        os.write(aryItem);
                        os.flush();

                        // Progress counts pieces, not bytes: the total is the piece count and the
                        // finished value is the number written so far.
                        mCallback.onProcess(mRequest, chunks.length, i + 1);
                    }
                }
                else
                {
                    os.write(body);
                    os.flush();
                }
            }
            else
            {
                os.write(body);
                os.flush();
            }
            os.close();
        }
        return httpConn;
    }

    /**
     * Sets the process-wide default socket factory before opening, so the change affects every
     * later HTTPS connection in the process that uses the default.
     */
    protected HttpURLConnection getHttpsConn(URL url) throws IOException
    {
        trustAllHosts();
        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
        return https;
    }

    /**
     * Reads the whole stream into memory in 1024-byte reads and stores it on response, which is
     * left unset if reading fails.
     */
    protected void readResponseData(HttpURLConnection conn, IResponse response) throws IOException
    {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try
        {
            os = new ByteArrayOutputStream(1024);
            byte[] bytes = new byte[1024];
            is = conn.getInputStream();

            int length = is.read(bytes);
            while (length != -1)
            {
                os.write(bytes, 0, length);
                length = is.read(bytes);
            }
            response.setBytes(os.toByteArray());
            is.close();
        }
        finally
        {
            if (os != null)
            {
                os.close();
            }

            if (is != null)
            {
                is.close();
            }
        }

    }

    /**
     * Initialises a TLS context with the default key and trust managers and installs its factory
     * as the HttpsURLConnection default. A failure is only printed, and the previous default stays
     * in place.
     */
    protected void trustAllHosts()
    {
        // Install an SSL context that uses the platform's default certificate validation
        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
