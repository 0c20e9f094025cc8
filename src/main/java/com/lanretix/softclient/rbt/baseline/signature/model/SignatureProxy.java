/*
 * Loads pages of signatures from the RBT server, either for a category or for a signature box, and
 * both are parsed into SignatureListResp. requestPageListByCategoryId goes through
 * buildListRequest to querycategorycontent.do. requestSignatureBoxContentPageListById builds its
 * own querymsbox.do request. Each adds page and size, sends the request and passes the response to
 * the inherited onListResp, or posts the list-failed message on error. checkListRespSuccess and
 * buildListDataFromResp serve both paths, while the add, delete and update hooks return null or
 * false.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

import com.huawei.softclient.common.proxy.HttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTRequest;
import com.lanretix.softclient.rbt.baseline.signature.model.resp.SignatureListResp;

import java.util.List;

/**
 * 签名数据管理类 <br>
 */
public class SignatureProxy extends HttpProxy<Signature> {

    public static final String TAG = "SignatureProxy";

    /**
     * Names are TAG plus a suffix, for example "SignatureProxy_msg_request_list_data_success".
     */
    public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG + "_msg_request_add_data_success";

    public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG + "_msg_request_del_data_success";

    public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG + "_msg_request_update_data_success";

    public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG + "_msg_request_list_data_success";

    public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG + "_msg_request_add_data_failed";

    public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG + "_msg_request_del_data_failed";

    public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG + "_msg_request_update_data_failed";

    public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG + "_msg_request_list_data_failed";

    private static final String TABLE_NAME = "Signature";

    private static final String PK_NAME = "code";

    public SignatureProxy() {
        super(TAG);
    }

    @Override
    public String getProxyName() {
        return TAG;
    }

    @Override
    public void requestGet(Signature data) {
    }

    @Override
    protected SimpleRequest buildListRequest(Signature data) {
        // The argument is never read here; the category id reaches the server only because
        // requestPageListByCategoryId puts it into the parameters afterwards.
        StringBuilder sb = new StringBuilder();
        sb.append(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl());
        sb.append("querycategorycontent.do");

        NewRBTRequest req = new NewRBTRequest(sb.toString());
        req.setRespClass(SignatureListResp.class);
        return req;
    }

    public void requestPageListByCategoryId(Integer categoryId, int pageIndex, int pageSize) {
        Signature data = new Signature();
        // The id passes through a Signature object and is read back for the catalogid parameter,
        // so a call with 5, 1, 20 sends catalogid=5, page=1, size=20.
        data.setCatalogid(categoryId);
        SimpleRequest baseReq = buildListRequest(data);
        baseReq.getRequestParams().put("catalogid", data.getCatalogid());
        baseReq.getRequestParams().put("page", pageIndex);
        baseReq.getRequestParams().put("size", pageSize);
        // The cast holds because buildListRequest returns a NewRBTRequest.
        final NewRBTRequest newRbtRequest = (NewRBTRequest) baseReq;
        newRbtRequest.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                // Equals MSG_REQUEST_LIST_DATA_FAILED, since getProxyName returns TAG.
                sendNotification(getProxyName() + "_msg_request_list_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse res) {
                super.onResult(req, res);
                // No success message is posted here; after the super call the response goes
                // straight to onListResp.
                onListResp(getRespObj());
            }
        }, true);
    }

    public void requestSignatureBoxContentPageListById(String signatureBoxCode, int pageIndex, int pageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl());
        // A separate endpoint keyed by the box code under mscode instead of catalogid, but it uses
        // the same response class, so the list checks below cover it too.
        sb.append("querymsbox.do");

        NewRBTRequest req = new NewRBTRequest(sb.toString());
        req.setRespClass(SignatureListResp.class);
        req.getRequestParams().put("mscode", signatureBoxCode);
        req.getRequestParams().put("page", pageIndex);
        req.getRequestParams().put("size", pageSize);
        req.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_list_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse res) {
                super.onResult(req, res);
                onListResp(getRespObj());
            }
        }, true);
    }

    @Override
    protected boolean checkDeleteRespSuccess(Object respObj) {
        return false;
    }

    @Override
    protected boolean checkAddRespSuccess(Object respObj) {
        return false;
    }

    @Override
    protected boolean checkUpdateRespSuccess(Object respObj) {
        return false;
    }

    @Override
    protected boolean checkListRespSuccess(Object respObj) {
        SignatureListResp resp = (SignatureListResp) respObj;
        // Only result code 0 is success, and a response of another type throws ClassCastException.
        return resp.getResultcode() == 0;
    }

    @Override
    protected SimpleRequest buildAddRequest(Signature data) {
        return null;
    }

    @Override
    protected SimpleRequest buildUpdateRequest(Signature data) {
        return null;
    }

    @Override
    protected SimpleRequest buildDeleteRequest(Signature data) {
        return null;
    }

    @Override
    protected List<Signature> buildListDataFromResp(Object respObj) {
        SignatureListResp resp = (SignatureListResp) respObj;
        // Returns the server's msinfo list as it is; a null response throws NullPointerException.
        return resp.getMsinfo();
    }
}
