package com.huawei.tep.component.net.http;

/**
 * A http request callback which will finally receive the response data or error
 * data
 * 
 */
public interface IHttpCallback
{
	public static final int ON_START = 0xFFF1;
	public static final int ON_PROCESS = 0xFFF2;
	public static final int ON_RESPONSE_CODE = 0xFFF3;
	
	public static final int ON_FINISH = 0xFFF5;
	public static final int ON_PAUSE = 0xFFF6;
	public static final int ON_CANCEL = 0xFFF7;
	public static final int ON_ERROR = 0xFFF8;
	public static final int ON_RESULT = 0xFFF4;

    /**
     * request has started
     * 
     * @param request
     */
    void onStart(IHttpRequest request);

    /**
     * request process display
     * 
     * @param request
     * @param totalLen
     * @param finishLen
     */
    void onProcess(IHttpRequest request, long totalLen, long finishLen);

    /**
     * receives the http response code of the request
     * @param request
     * @param responseCode
     * @throws InterruptedException if the response code is not accepted
     */
    void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException;

    /**
     * request has finished
     * @param request
     */
    void onFinish(IHttpRequest request);

    /**
     * http pause
     * 
     * @param request
     */
    void onPause(IHttpRequest request);

    /**
     * http cancel
     * 
     * @param request
     */
    void onCancel(IHttpRequest request);

    /**
     * callback when error occurred
     * 
     * @param request
     * @param exception
     */
    void onError(IHttpRequest request, Exception exception);
    
    void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException;
    /**
     * request result
     * 
     * @param request
     * @param response
     */
    void onResult(IHttpRequest request, IResponse response);
    
}
