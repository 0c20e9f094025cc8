/*
 * Mutable IHttpRequest that holds the URL, method, parameters, headers, body, timeouts and flags
 * that callers set before sending. Parameters live in a RequestParams map. getFullRequestUrl turns
 * them into a query string and joins it to the URL for GET requests, or for any method when
 * urlAppendParam is set. Defaults are GET, 60-second connect and read timeouts, following
 * redirects, and no progress reporting.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.softclient.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Request implements IHttpRequest {
    /**
     * Defaults in milliseconds (60 * 1000 = 60000), copied into each new instance's timeout
     * fields.
     */
    private static int sDefaultConnectTimeout = 60 * 1000;

    private static int sDefaultReadTimeout = 60 * 1000;

    private byte[] mBody;

    private RequestParams mRequestParams;

    private List<NameValuePair> mRequestProperties;

    private String mRequestUrl;

    private boolean urlAppendParam;

    private boolean followRedirects = true;

    private boolean isNeedProgress = false;

    private int mConnectTimeout = sDefaultConnectTimeout;

    private int mReadTimeout = sDefaultReadTimeout;

    private RequestMethod mRequestMethod = RequestMethod.GET;

    @Override
    public void addRequestProperty(String name, String value) {
        // The list is created lazily, even when the pair is then rejected, so getRequestProperties
        // returns non-null after this call.
        if (mRequestProperties == null) {
            mRequestProperties = new ArrayList<NameValuePair>();
        }

        // Pairs with a null name or value are dropped silently; a repeated name is appended again,
        // not replaced.
        if ((name != null) && (value != null)) {
            mRequestProperties.add(new BasicNameValuePair(name, value));
        }
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Override
    public String getFullRequestUrl() {
        String requestUrl = getRequestUrl();

        // Throws IllegalArgumentException when StringUtils.isBlank reports the URL blank, so
        // callers must set the URL first.
        if (StringUtils.isBlank(requestUrl)) {
            throw new IllegalArgumentException("request url cannot be empty.");
        }

        if ((getRequestMethod() == RequestMethod.GET) || isUrlAppendParam()) {
            String paramsString = getParamsString();
            if (!TextUtils.isEmpty(paramsString)) {
                requestUrl = requestUrl + "?" + paramsString;
            }
        }
        Log.d(getClass().getName(), "full request url:" + requestUrl);
        return requestUrl;
    }

    @Override
    public String getParamsString() {
        // Null when no RequestParams was set; otherwise the map's key=value&... form.
        return mRequestParams == null ? null : mRequestParams.toString();
    }

    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        return mRequestProperties;
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isNeedProgress() {
        return isNeedProgress;
    }

    @Override
    public boolean isUrlAppendParam() {
        return urlAppendParam;
    }

    public void setBody(byte[] body) {
        mBody = body;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setNeedProgress(boolean isNeedProgress) {
        this.isNeedProgress = isNeedProgress;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    @Override
    public void setRequestMethod(RequestMethod requestMethod) {
        mRequestMethod = requestMethod;
    }

    public void setRequestParams(RequestParams requestParams) {
        // Stored by reference, so later changes to the map show up in getParamsString and
        // getFullRequestUrl.
        mRequestParams = requestParams;
    }

    @Override
    public void setRequestProperties(List<NameValuePair> requestProperties) {
        // Replaces the list by reference, so later addRequestProperty calls add to the caller's
        // list; passing null makes the next addRequestProperty create a new one.
        mRequestProperties = requestProperties;
    }

    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    public void setUrlAppendParam(boolean urlAppendParam) {
        this.urlAppendParam = urlAppendParam;
    }
}
