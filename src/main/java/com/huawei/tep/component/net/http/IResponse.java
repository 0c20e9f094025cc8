/*
 * Result of one HTTP call: the status code and the raw body bytes.
 */
package com.huawei.tep.component.net.http;

/**
 * 
 * 表示一个通用访问请求响应接口
 * 
 */
public interface IResponse {
    byte[] getBytes();

    int getResponseCode();

    void setBytes(byte[] bytes);

    void setResponseCode(int responseCode);
}
