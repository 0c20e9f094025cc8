/*
 * A SimpleRequest that also carries the class XMLHttpCallback parses the response into;
 * setRespClass must be called before the result arrives, or parsing throws
 * IllegalArgumentException.
 */
package com.huawei.softclient.common.request;

import com.huawei.tep.component.net.http.IHttpRequest;

/**
 * 
 * 支持返回bean的SimpleRequest 实现
 *
 */
public class SimpleXMLRequest extends SimpleRequest {

    private static final String TAG = "SimpleXMLRequest";
    /**
     * Null until set; it is a raw Class, so any type is accepted.
     */
    private Class respClass;
    protected Object respObject = null;
    protected String timeStamp = null;

    public SimpleXMLRequest(String httpUrl) {
        super(httpUrl);

    }

    public SimpleXMLRequest(String httpUrl, IHttpRequest.RequestMethod requestMethod) {
        super(httpUrl, requestMethod);
    }

    public Class getRespClass() {
        return respClass;
    }

    public void setRespClass(Class respClass) {
        this.respClass = respClass;
    }



}
