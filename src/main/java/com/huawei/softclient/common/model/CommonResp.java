/*
 * Response holder that pairs a string-keyed map of arbitrary values with the RequestParams of the
 * request.
 */
package com.huawei.softclient.common.model;

import com.huawei.tep.component.net.http.RequestParams;

import java.util.Map;

public class CommonResp {
	private Map<String, Object> alphaMap;

	private RequestParams requestParams = null;

	/**
	 * Returns null both when no map is set and when the key is absent, so a null result does not
	 * tell those cases apart.
	 */
	public Object getAlphaData(String key) {
		Object returnValue = null;
		if (alphaMap != null){
			
			return alphaMap.get(key);
		}

		return returnValue;
	}

	public Map<String, Object> getAlphaMap() {
		return alphaMap;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}

	public void setAlphaMap(Map<String, Object> alphaMap) {
		this.alphaMap = alphaMap;
	}

	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}
	
}
