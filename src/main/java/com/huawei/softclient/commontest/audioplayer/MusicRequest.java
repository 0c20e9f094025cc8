/*
 * Base class for XML requests to the test music server. The constructor prefixes each path with
 * PlayTestActivity.sServerUrl followed by "rbtservice/". It also takes the response class from the
 * subclass's generic argument and marks any parameters for encoding. createHeadMsg adds fixed
 * identity headers, a security value and a timestamp, and the content type depends on the request
 * method.
 */
package com.huawei.softclient.commontest.audioplayer;

import android.content.Context;
import android.os.Handler;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.request.XMLRequest;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MusicRequest<T extends CommonResp> extends XMLRequest<T> {
    private static String getHostServiceURL() {
        // The base URL is read each time a request is built, so changes to sServerUrl apply to
        // later requests.
        return PlayTestActivity.sServerUrl + "rbtservice/";
    }

    public MusicRequest(Context context, Handler handler, String url, RequestParams requestParameters){

        super(context, handler, getHostServiceURL() + url);
        // The cast below needs a direct subclass that binds T to a concrete class, as in "extends
        // MusicRequest<MusicPlayUrlResp>". A deeper subclass whose superclass is not parameterized
        // would throw a ClassCastException at this point.
        Type superType = this.getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) superType;

        Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();

        // 根据子类声明的泛型参数确定回执类型
        if (actualTypeArguments != null && actualTypeArguments.length > 0) {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) actualTypeArguments[0];
            this.setRespClass(cls);
        }

        // A null parameter set is skipped here and still passed on to setRequestParams below.
        if(requestParameters != null){
            requestParameters.setNeedEncode(true);
        }

        this.setRequestParams(requestParameters);
    }

    /**
     * The same fixed user id, device id and security value go on every request; only the timestamp
     * changes between calls.
     */
    @Override
    protected void createHeadMsg() {
        this.addRequestProperty("Content-Type", this.getContentType());
        this.addRequestProperty("Accept", "*/*");

        String userId = "123";
        this.addRequestProperty("x-hw-user-id", userId);
        this.addRequestProperty("deviceID", "Huawei_RBT");


        String timeNow = dealWithTimeStamp();
        String security = "YOUR_SECURITY_TOKEN";
        this.addRequestProperty("security", security);
        this.addRequestProperty("timestamp", timeNow);
    }

    /**
     * POST requests are sent as form-urlencoded data; all other methods declare text/xml.
     */
    protected String getContentType() {
        if (this.getRequestMethod() == IHttpRequest.RequestMethod.POST) {
            return "application/x-www-form-urlencoded";
        }

        return "text/xml";
    }

    /**
     * Left empty, so this base class sends nothing to the UI itself.
     */
    @Override
    protected void sendRespInfoToUI() {
    }
}
