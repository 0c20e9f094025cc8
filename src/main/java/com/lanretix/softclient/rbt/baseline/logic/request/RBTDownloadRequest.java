/*
 * Builds a download request whose security value is computed at construction from the request URL,
 * a timestamp and the account name. getSecurity joins the URL's path and query, two fixed labels,
 * the timestamp and the account name. It AES-encrypts that text with a 16-character key derived
 * from GlobalConstant.AES_KEY and URL-encodes the result.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;

import com.huawei.softclient.common.download.DownloadRequest;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class RBTDownloadRequest extends DownloadRequest {
    private static final String TAG = "RBTDownloadRequest";

    /**
     * <p>
     * Description: 构造函数
     * </p>
     * 
     * @param context
     *            应用上下文
     * @param httpUrl
     *            下载的URL地址
     * @param savePath
     *            下载的目的路径
     * @param downloadCallback
     *            下载的回调
     */
    public RBTDownloadRequest(Context context, String httpUrl,
            String savePath, IHttpDownloadCallback downloadCallback,
            String sercurity) {
        // mSecurity is reassigned right after this call, so the value it holds afterwards is the
        // computed one, not the sercurity argument.
        super(context, httpUrl, savePath, downloadCallback, sercurity);
        // 获取时间戳
        String timeStamp = dealWithTimeStamp();
        // 获取安全校验信息
        mSecurity = getSecurity(timeStamp);
    }

    public String getSecurity(String timeStamp) {
        StringBuffer buffer = new StringBuffer();
        URL url = null;
        try {
            if (getRequestUrl() != null) {
                url = new URL(getRequestUrl() + "?" + getParamsString());
            } else {
                LogX.getInstance().i(TAG, "URL request can not been get.");
            }
        } catch (MalformedURLException e) {
            // The checked MalformedURLException is rethrown unchecked, so neither this method nor
            // the constructor has to declare it.
            throw new IllegalArgumentException(e);
        }

        buffer.append(url.getFile()).append("Huawei_RBT").append("rbtclient")
                .append(timeStamp).append(getAccountName());
        String cleartext = buffer.toString();
        String key;
        try {
            key = Util.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
            // The cipher text is trimmed and then URL-encoded as UTF-8, so characters that are
            // reserved in URLs are escaped before the value is used.
            return URLEncoder.encode(AES.encrypt(cleartext, key).trim(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
