/*
 * Default IHttpCallback whose hooks do nothing, apart from two. Errors are logged at info level,
 * and any status code other than 200, 206 and 302 aborts the request by throwing
 * InterruptedException. Callers can subclass it and override only the hooks they need.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.Logger;

import java.net.HttpURLConnection;

public class SimpleHttpCallback implements IHttpCallback {
    private static final String TAG = "SimpleHttpCallback";

    @Override
    public void onCancel(IHttpRequest request) {
    }

    @Override
    public void onError(IHttpRequest request, Exception error) {
        Logger.i(TAG, error.toString());
    }

    @Override
    public void onFinish(IHttpRequest request) {
    }

    @Override
    public void onPause(IHttpRequest request) {
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
    }

    @Override
    public void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException {
        // Example: 404 falls to default and throws with the message "Http Code: 404". A 301
        // redirect also throws, since only 302 is listed.
        switch (responseCode) {
        case HttpURLConnection.HTTP_OK:
        case HttpURLConnection.HTTP_PARTIAL:
        case HttpURLConnection.HTTP_MOVED_TEMP:
            // intentional do nothing
            break;
        default:
            throw new InterruptedException("Http Code: " + responseCode);
        }
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {
    }

    @Override
    public void onStart(IHttpRequest request) {
    }
}
