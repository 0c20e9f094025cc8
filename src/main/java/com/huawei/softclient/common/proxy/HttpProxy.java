/*
 * Base class for PureMVC proxies that send add, delete, list and update requests to a server and
 * report the outcome as notifications. Subclasses build a SimpleRequest for each operation and
 * decide whether a response counts as success. Each requestX method sends its request with an
 * XMLHttpCallback: a result is passed to the matching onXResp, which checks it and sends a
 * notification named proxy name plus a success or failure suffix, while a transport error sends
 * the failure notification with the callback's error code. A successful add, delete or update also
 * sets the server-sync flag.
 */
package com.huawei.softclient.common.proxy;

import com.huawei.softclient.common.proxy.interfaces.IHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.util.List;

import org.puremvc.java.patterns.proxy.Proxy;

public abstract class HttpProxy<T> extends Proxy implements IHttpProxy<T> {

    private static final String TAG = "HttpProxy";

    protected static final String ADD_REQUEST_TEMP_DATA_KEY = "add_request_temp_data_key";
    protected static final String DELETE_REQUEST_TEMP_DATA_KEY = "del_request_temp_data_key";
    protected static final String UPDATE_REQUEST_TEMP_DATA_KEY = "update_request_temp_data_key";

    /**
     * Each suffix is appended to getProxyName(); a proxy named "Contact" sends
     * "Contact_msg_request_add_data_success" after a successful add.
     */
    protected static final String MSG_SUFFIX_REQUEST_LIST_DATA_SUCCESS = "_msg_request_list_data_success";
    protected static final String MSG_SUFFIX_REQUEST_LIST_DATA_FAILED = "_msg_request_list_data_failed";
    protected static final String MSG_SUFFIX_REQUEST_ADD_DATA_SUCCESS = "_msg_request_add_data_success";
    protected static final String MSG_SUFFIX_REQUEST_ADD_DATA_FAILED = "_msg_request_add_data_failed";
    protected static final String MSG_SUFFIX_REQUEST_DELETE_DATA_SUCCESS = "_msg_request_del_data_success";
    protected static final String MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED = "_msg_request_del_data_failed";
    protected static final String MSG_SUFFIX_REQUEST_UPDATE_DATA_SUCCESS = "_msg_request_update_data_success";
    protected static final String MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED = "_msg_request_update_data_failed";

    /**
     * Only stored and returned through getTempData and setTempData; no request or response method
     * in this class reads it.
     */
    private T mTempData;

    /**
     * Set to true after any successful add, delete or update response; only setNeedSyncWithServer
     * sets it back to false.
     */
    protected boolean mNeedSyncWithServer = false;

    public HttpProxy(String proxyName) {
        super(proxyName);
    }


    protected abstract SimpleRequest buildAddRequest(T data);

    protected abstract SimpleRequest buildDeleteRequest(T data);

    protected abstract SimpleRequest buildListRequest(T data);

    protected abstract SimpleRequest buildUpdateRequest(T data);

    /**
     * Called only after checkListRespSuccess has returned true for the same object.
     */
    protected abstract List<T> buildListDataFromResp(Object respObj);

    protected abstract boolean checkAddRespSuccess(Object respObj);

    protected abstract boolean checkDeleteRespSuccess(Object respObj);

    protected abstract boolean checkListRespSuccess(Object respObj);

    protected abstract boolean checkUpdateRespSuccess(Object respObj);


    public T getTempData() {
        return mTempData;
    }


    public boolean isNeedSyncWithServer() {
        return mNeedSyncWithServer;
    }

    /**
     * Both outcomes carry the raw response object as the notification body, while a transport
     * error in requestAdd carries the error code instead.
     */
    public void onAddResp(Object respObj) {
        if (checkAddRespSuccess(respObj)) {
            // 请求成功
            setNeedSyncWithServer(true);
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_ADD_DATA_SUCCESS, respObj);
        } else {
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_ADD_DATA_FAILED, respObj);
        }
    }

    public void onDeleteResp(Object respObj) {
        if (checkDeleteRespSuccess(respObj)) {
            setNeedSyncWithServer(true);
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_DELETE_DATA_SUCCESS, respObj);
        } else {
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED, respObj);
        }
    }

    /**
     * On success the notification body is the list built from the response, not the raw response
     * object.
     */
    public void onListResp(Object respObj) {
        boolean errorCode = checkListRespSuccess(respObj);

        // 请求是否成功
        if (errorCode) {
            // 请求成功
            List<T> tMains = buildListDataFromResp(respObj);
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_LIST_DATA_SUCCESS, tMains);
        } else {
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_LIST_DATA_FAILED, respObj);
        }
    }

    public void onUpdateResp(Object respObj) {
        if (checkUpdateRespSuccess(respObj)) {
            setNeedSyncWithServer(true);
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_UPDATE_DATA_SUCCESS, respObj);
        } else {
            sendNotification(getProxyName() + MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED, respObj);
        }
    }

    /**
     * Returns as soon as the request is sent; the outcome arrives later through the callback.
     * buildAddRequest must return a non-null request.
     */
    public void requestAdd(T data) {
        SimpleRequest request = buildAddRequest(data);

        request.sendHttpRequest(new XMLHttpCallback() {
            @Override
            public void onError(IHttpRequest request, Exception e) {
                // The base callback handles the error first, then getErrorCode is read as the
                // notification body.
                super.onError(request, e);
                HttpProxy.this.sendNotification(HttpProxy.this.getProxyName() + MSG_SUFFIX_REQUEST_ADD_DATA_FAILED, getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                // The base callback runs first, then its response object goes through onAddResp
                // for the success check.
                super.onResult(request, response);
                HttpProxy.this.onAddResp(getRespObj());
            }
        });
    }

    /**
     * Works like requestAdd, with the delete builder, onDeleteResp and the delete suffixes.
     */
    public void requestDelete(T data) {
        SimpleRequest request = buildDeleteRequest(data);

        request.sendHttpRequest(new XMLHttpCallback() {
            @Override
            public void onError(IHttpRequest request, Exception e) {
                super.onError(request, e);
                HttpProxy.this.sendNotification(HttpProxy.this.getProxyName() + MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED, getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                HttpProxy.this.onDeleteResp(getRespObj());
            }
        });
    }

    /**
     * List sending is split out into doRequestList so a subclass can send a list request built
     * another way through the same callback handling.
     */
    public void requestList(T data) {
        SimpleRequest request = buildListRequest(data);
        doRequestList(request);
    }

    /**
     * Works like requestAdd, with the update builder, onUpdateResp and the update suffixes.
     */
    public void requestUpdate(T data) {
        SimpleRequest request = buildUpdateRequest(data);

        request.sendHttpRequest(new XMLHttpCallback() {
            @Override
            public void onError(IHttpRequest request, Exception e) {
                super.onError(request, e);
                HttpProxy.this.sendNotification(HttpProxy.this.getProxyName() + MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED, getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                HttpProxy.this.onUpdateResp(getRespObj());
            }
        });
    }

    /**
     * set the needSyncWithServer
     *
     * @param needSyncWithServer
     */
    public void setNeedSyncWithServer(boolean needSyncWithServer) {
        this.mNeedSyncWithServer = needSyncWithServer;
    }

    public void setTempData(T tempData) {
        this.mTempData = tempData;
    }

    /**
     * Sends any prepared list request; errors notify list failure with the error code, and results
     * go through onListResp.
     */
    protected void doRequestList(SimpleRequest request) {
        request.sendHttpRequest(new XMLHttpCallback() {
            @Override
            public void onError(IHttpRequest request, Exception e) {
                super.onError(request, e);
                HttpProxy.this.sendNotification(HttpProxy.this.getProxyName() + MSG_SUFFIX_REQUEST_LIST_DATA_FAILED, getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                HttpProxy.this.onListResp(getRespObj());
            }
        });
    }

}
