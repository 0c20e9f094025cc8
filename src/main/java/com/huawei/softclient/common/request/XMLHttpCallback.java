/*
 * Extends SimpleHttpCallback so each result is first notified raw; its bytes are then parsed as
 * XML into the request's response class and kept in mRespObj for subclasses. For CommonResp
 * results, the request's alpha map and parameters are copied onto the parsed object.
 */
package com.huawei.softclient.common.request;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.xml.XmlObjectParser;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 解析返回对象
 * 
 * 
 */
public class XMLHttpCallback extends SimpleHttpCallback {

    private static final String TAG = "XMLHttpCallback";
    private Object mRespObj;

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        super.onResult(request, response);// 发送原始数据
        byte[] data = response.getBytes();

        // Logs the body decoded with the platform default charset.
        LogX.getInstance().i(TAG, "respone:\r\n" + new String(data));
        if (request instanceof SimpleXMLRequest) {
            SimpleXMLRequest xmlRequest = (SimpleXMLRequest) request;
            mRespObj = parseXMLResponse(new ByteArrayInputStream(data), xmlRequest.getRespClass());
            if (mRespObj != null && mRespObj instanceof CommonResp) {
                CommonResp resp = ((CommonResp) mRespObj);
                resp.setAlphaMap(xmlRequest.getAlphaMap());
                resp.setRequestParams(xmlRequest.getRequestParams());
            }
        } else {
            // The raw-result notification has already gone out when this is thrown.
            throw new IllegalArgumentException("XMLHttpCallback must be used with SimpleXMLRequest");
        }
    }

    /**
     * 此时 mRespObj有可能为解析过的 预留子类调用
     */
    protected Object getRespObj() {
        // Holds the object from the latest onResult; null before any result.
        return mRespObj;
    }

    /**
     * 按respClass解析XML响应
     */
    protected Object parseXMLResponse(InputStream inputStream, Class respClass) {
        // A null class is rejected here, before any parsing.
        if (respClass == null) {
            throw new IllegalArgumentException("Response Class not defined");
        }
        Object respObject = XmlObjectParser.parseXml(inputStream, respClass);
        return respObject;
    }

}
