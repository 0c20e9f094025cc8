/*
 * Stores parameters URL-encoded: each non-null value is turned into text and URL-encoded as UTF-8
 * when it is put. Example: "a b&c" is stored as "a+b%26c".
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RBTRequestParams extends RequestParams {

    /**
     * generated serial version uid
     */
    private static final long serialVersionUID = 1L;
    
    private static final String LOG_TAG = "RBTRequestParams";
    
    /**
    * <p>Override put method, URL-encodes the value</p>  
    *  
    * @param paramKey
    * @param paramValue
    */
    @Override
    public Object put(String paramKey, Object paramValue)
    {
    	if(paramValue != null) {
			try {
				paramValue = URLEncoder.encode(paramValue.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the raw value is stored unchanged; null values are also
				// stored as-is.
				LogX.getInstance().e(LOG_TAG, "编码格式错误！", e);
			}
    	}
    	
    	 return super.put(paramKey, paramValue);
    }
}
