/*
 * Contract for one HTTP request as read by the sending side: target URL and full URL with
 * parameters, method, headers as name-value pairs, body bytes, connect and read timeouts, redirect
 * policy, and whether parameters are appended to the URL.
 */
package com.huawei.tep.component.net.http;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * 表示一个通用访问请求接口
 * 
 */
public interface IHttpRequest {
    public enum RequestMethod {
        DELETE, GET, POST, PUT
    }

    public void addRequestProperty(String name, String value);

    public byte[] getBody();

    public int getConnectTimeout();

    public String getFullRequestUrl();

    public String getParamsString();

    public int getReadTimeout();

    public RequestMethod getRequestMethod();

    public List<NameValuePair> getRequestProperties();

    public String getRequestUrl();

    public boolean isFollowRedirects();

    public boolean isUrlAppendParam();

    public void setConnectTimeout(int connectTimeout);

    public void setReadTimeout(int readTimeout);

    public void setRequestMethod(RequestMethod requestMethod);

    public void setRequestProperties(List<NameValuePair> requestPropertys);
}
