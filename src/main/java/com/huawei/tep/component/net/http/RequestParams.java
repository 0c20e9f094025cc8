/*
 * A HashMap of parameter names to values that renders itself as a URL query string, which Request
 * obtains through toString. Entries with null values are skipped, and each pair is written as
 * key=value with & between pairs. Values are URL-encoded in UTF-8 only after setNeedEncode(true);
 * keys are never encoded. Pair order follows HashMap iteration, so it is not fixed.
 */
package com.huawei.tep.component.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数器。
 * 
 */
public class RequestParams extends HashMap<String, Object> {
    /**
     * 构造方法。
     */
    public RequestParams() {
    }

    /**
     * 有参构造方法。
     * 
     * @param paramMap 参数的key-value对
     */
    public RequestParams(final Map<String, Object> paramMap) {
        putAll(paramMap);
    }

    /**
     * 添加一个请求参数。
     * 
     * @param key 参数名称
     * @param value 参数值
     * @return RequestParams 参数器实例
     */
    public RequestParams addRequestParam(final String key, final Object value) {
        // Returns this so calls can be chained; a repeated key replaces its earlier value.
        this.put(key, value);
        return this;
    }

    /**
     * 清空全部请求参数。
     */
    public void clearAllRequestParam() {
        super.clear();
    }

    /**
     * 清空一个请求参数。
     * 
     * @param key 参数名称
     * @return RequestParams 参数器实例
     */
    public RequestParams clearRequestParam(final String key) {
        super.remove(key);
        return this;
    }

    /**
     * 将非空参数拼接为URL参数串，形如key1=value1&key2=value2。
     * 
     * @return String 参数串
     */
    public String generateParamURLSegment() {
        StringBuffer sb = new StringBuffer();
        Set<Entry<String, Object>> entrys = super.entrySet();
        try {
            // isFirst turns false only when a non-null value is written, so skipped null entries
            // never leave a leading or doubled &. For example, {a=1, b=null, c=2} yields "a=1&c=2"
            // in map order.
            boolean isFirst = true;
            for (Entry<String, Object> entry : entrys) {
                Object value = entry.getValue();

                if (value != null) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append(ADD);
                    }
                    String key = entry.getKey();
                    sb.append(createOneParamSegment(key, value));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8. Rethrowing unchecked lets toString stay free of
            // a throws clause.
            throw new IllegalArgumentException(e);

        }
        return sb.toString();
    }

    public void setNeedEncode(boolean needEncode) {
        mNeedEncode = needEncode;
    }

    @Override
    public String toString() {
        // Replaces HashMap's {k=v} form, so string concatenation yields the query string directly.
        return generateParamURLSegment();
    }

    /**
     * 生成单个参数段key=value，需要时对值进行URL编码。
     * 
     * @param key 参数名称
     * @param value 参数值
     * @return String 参数段
     * @throws UnsupportedEncodingException
     */
    private String createOneParamSegment(final String key, final Object value)
            throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        if (value != null) {
            sb.append(key);
            sb.append(EQUAL);
            // With encoding on, "a b&c" becomes "a+b%26c"; with it off, the value's toString is
            // appended unchanged.
            sb.append(mNeedEncode ? URLEncoder.encode(
                    value.toString(), "utf-8") : value);
        }
        return sb.toString();
    }

    private static final String ADD = "&";

    private static final String EQUAL = "=";

    /**
     *生成版本IDserialVersionUID
     */
    private static final long serialVersionUID = 5016290261668283950L;

    /**
     * False by default, so values stay unencoded unless setNeedEncode(true) is called.
     */
    private boolean mNeedEncode;
}
