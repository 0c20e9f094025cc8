/*
 * Adds the headers the server expects to the XML request, plus a local stub mode that reads canned
 * replies from assets. sendHttpRequest either builds the headers with createHeadMsg and sends over
 * the network, or starts a thread. That thread loads an asset file named after the action and the
 * filtered parameters and feeds it to the XML callback. createHeadMsg sets mAccountName before it
 * calls getSecurity, which signs with that value. The constructor makes sure a parameter object is
 * present.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.component.net.http.Response;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class NewRBTRequest extends SimpleXMLRequest {

    private static final String TAG = "NewRBTRequest";
    
    
    /**
     * Phone number of the logged-in user, or empty. createHeadMsg writes it, and getSecurity
     * appends it to the string it encrypts.
     */
    private String mAccountName;

    public NewRBTRequest(String requestUrl) {
        super(requestUrl);
        // Runs in the constructor so later code, such as the session subclass adding sid, finds a
        // parameter object.
        addDefaultRequestParams();
    }
    
    protected void addDefaultRequestParams() {
        RequestParams requestParams = getRequestParams();
        // An existing parameter object is kept. Only a missing one is replaced by a new
        // RBTRequestParams.
        if (null == requestParams) {
            requestParams = new RBTRequestParams();
        }
        setRequestParams(requestParams);
    }

    public void sendHttpRequest(IHttpCallback httpCallback, boolean useLocalStub) {
        LogX.getInstance().i(TAG, "sendHttpRequest:" + getFullRequestUrl());
        // In stub mode no headers are built and no network call is made. The callback is stored so
        // the worker thread can reach it.
        if (useLocalStub) {
            setHttpCallback(httpCallback);
            asyncGetLocalData();
        } else {
            createHeadMsg();
            super.sendHttpRequest(httpCallback);
        }
    }

    /***
     * 
     * <p>
     * GMT时间
     * </p>
     * 
     * @return GMT时间
     */
    public String getTimeStamp() {

        // Formats the current instant as yyyyMMddHHmmss in UTC, so the value does not depend on
        // the device time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        // 设定时区
        TimeZone time = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(time);

        Calendar cal = java.util.Calendar.getInstance();
        String timeStamp = dateFormat.format(cal.getTime());

        return timeStamp;
    }

    /**
     * 
     * <安全校验信息 加密算法：整体字符串进行AES加密，加密后的值为security参数的值>
     */
    public String getSecurity(String time) {
        // 加密源字符串
        StringBuffer tmpStr = new StringBuffer();
        URL url;
        try {
            if (null != getRequestUrl()) {
                
                // For GET, or when parameters are appended to the URL, the signed path includes
                // the query string. Otherwise the literal suffix "?null" is signed.
                if (getRequestMethod()==IHttpRequest.RequestMethod.GET || isUrlAppendParam()) {//get,post把参数追加到URL
                    url = new URL(getRequestUrl() + "?" + getParamsString());
                }else{
                    url = new URL(getRequestUrl() + "?null");
                }

            } else {
                LogX.getInstance().i(TAG, "URL request can not been get.");
                url = null;
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }

        // The plain text is the URL's file part (path plus query), then two fixed labels, the
        // timestamp and the account name, joined with no separators.
        tmpStr.append(url.getFile()).append("Huawei_RBT")
                .append("rbtclient").append(time).append(mAccountName);// 手机号码
        String orgString = tmpStr.toString();

        // 加密结果字符串
        String encrypt = null;

        try {
            // The shared key bytes are decoded as UTF-8 and shaped by Util.get16String before AES
            // encryption. The trimmed ciphertext is URL-encoded for use as a header value, and any
            // failure is rethrown as IllegalArgumentException.
            String aesKey = new String(GlobalConstant.AES_KEY, "UTF-8");
            String strKey;

            strKey = Util.get16String(aesKey);
            encrypt = AES.encrypt(orgString, strKey);

            encrypt = encrypt.trim();

            return URLEncoder.encode(encrypt, "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    protected void createHeadMsg() {
       
        // POST bodies are sent form-encoded, and every other method declares XML.
        if (getRequestMethod() == IHttpRequest.RequestMethod.POST) {
            addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } else {
            addRequestProperty("Content-Type", "text/xml");
        }
        addRequestProperty("Accept", "*/*");

        //若用户登录，添加用户标识
        String userNumber = SharedPreferencesUtil.getPhoneNumber(RBTApplication.getInstance(), GlobalConstant.AES_KEY);
        // A missing or empty phone number still sends an empty x-hw-user-id header and resets
        // mAccountName to empty, so no earlier number gets signed.
        if (null != userNumber && !userNumber.equals("")) {
            addRequestProperty("x-hw-user-id", userNumber);
            mAccountName = userNumber;
        } else {
            addRequestProperty("x-hw-user-id", "");
            mAccountName = "";
        }

        addRequestProperty("deviceID", "Huawei_RBT");

        // One timestamp feeds both the signature and the timestamp header, so the server can
        // rebuild the signed string from the headers.
        String timeStamp = getTimeStamp();
        addRequestProperty("security", getSecurity(timeStamp));
        addRequestProperty("timestamp", timeStamp);
    }
    
    /**
     * Copies the request parameters, dropping those named in the stub config. The comma-separated
     * "common" list applies to every action, and a list keyed by the action name applies only to
     * that action. For example, for ".../querygroup.do?x=1" the action is "querygroup.do". With
     * common "sid,page" and parameters sid, page and id, only id is kept.
     */
    private RequestParams getLocalStubParams() {
        RequestParams params = getRequestParams();
        if (null == params) {
            params = new RequestParams();
        }
        
        Map<String, String> configParams = RBTApplication.getInstance().getSystemConfig().getStubXMLIgnoreParams();
        RequestParams targetParams = new RBTRequestParams();
        
        Set<String> keySet = params.keySet();
        String[] keyNames = new String[keySet.size()];
        keyNames = keySet.toArray(keyNames);
        String[] commonIgnores = configParams.get("common").split(",");

        String requestUrl = getRequestUrl();
        int qmIndex = requestUrl.indexOf("?");
        String action;
        if (qmIndex > 0) {
            action = requestUrl.substring(0, qmIndex);
        } else {
            action = requestUrl;
        }
        action = action.substring(action.lastIndexOf("/") + 1);
        String temp = configParams.get(action);
        String[] privateIgnores = null;
        // A blank per-action entry means only the common list filters the parameters.
        if (!StringUtils.isBlank(temp)) {
            privateIgnores = configParams.get(action).split("\\,");
        }
            

        int keyNameLen = keyNames.length;
        for (int i = 0; i < keyNameLen; i++) {
            boolean isEquals = false;
            for (int j = 0; j < commonIgnores.length; j++) {
                if (commonIgnores[j].equals(keyNames[i])) {
                    isEquals = true;
                    break;
                }
            }

            if (null != privateIgnores) {
                for (int j = 0; j < privateIgnores.length; j++) {
                    if (privateIgnores[j].equals(keyNames[i])) {
                        isEquals = true;
                        break;
                    }
                }
            }

            if (!isEquals) {
                targetParams.addRequestParam(keyNames[i], params.get(keyNames[i]));
            }
        }
        
        return targetParams;
    }
    
    private void asyncGetLocalData() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                String requestUrl = getRequestUrl();
                RequestParams params = getLocalStubParams();
                String paramsString = params.toString();
                String localPath = RBTApplication.getInstance().getLocalDataStubPath();
                final String fileName;
                // The asset name is the stub path, the last URL segment and ".xml". When filtered
                // parameters remain, "#" and their string form go before ".xml".
                if (StringUtils.isBlank(paramsString)) {
                    fileName = localPath + requestUrl.substring(requestUrl.lastIndexOf("/") + 1) + ".xml";
                } else {
                    fileName = localPath + requestUrl.substring(requestUrl.lastIndexOf("/") + 1) + "#"
                            + params.toString() + ".xml";
                }
                try {
                    is = RBTApplication.getInstance().getResources().getAssets().open(fileName);
                    Response response = new Response();
                    // A 200 response is built around the whole file. available() is used as the
                    // asset size, and a single read fills the buffer.
                    response.setResponseCode(200);
                    byte[] bytes = new byte[is.available()];
                    is.read(bytes);
                    response.setBytes(bytes);
                    ((XMLHttpCallback) getHttpCallBack()).onResult(NewRBTRequest.this, response);
                } catch (IOException e) {
                    // A missing asset is only logged, and the callback is then not called.
                    LogX.getInstance().e(TAG, "Demo版本本地配置文件不存在：assets/" + fileName);
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LogX.getInstance().e(TAG, e.getMessage());
                        }
                    }
                }
            }
        };

        // The lookup runs on a new thread, so onResult arrives off the calling thread.
        new Thread(runnable).start();
    }

}
