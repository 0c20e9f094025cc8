/*
 * Fetches signature catalogs from the RBT server over HTTP and reports the outcome as
 * notifications whose names are built from TAG. Only the list path carries logic. buildListRequest
 * forms the querycategory.do request, and requestSignatureBoxCatalog adds the catalog type and
 * sends it. Its callback passes the response to the inherited onListResp before announcing
 * success, or announces failure on error. checkListRespSuccess reads the result code, while the
 * add, delete and update hooks return null or false.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

import com.huawei.softclient.common.proxy.HttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTRequest;
import com.lanretix.softclient.rbt.baseline.signature.model.resp.SignatureCatalogListResp;

import java.util.List;

/**
 * 签名分类数据管理类 <br>
 */
public class SignatureCatalogProxy extends HttpProxy<SignatureCatalog> {

    public static final String TAG = "SignatureCatalogProxy";

    /**
     * Each message name is TAG plus a suffix, so this one is
     * "SignatureCatalogProxy_msg_request_add_data_success", and listeners must match the full
     * string.
     */
    public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG + "_msg_request_add_data_success";

    public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG + "_msg_request_del_data_success";

    public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG + "_msg_request_update_data_success";

    public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG + "_msg_request_list_data_success";

    public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG + "_msg_request_add_data_failed";

    public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG + "_msg_request_del_data_failed";

    public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG + "_msg_request_update_data_failed";

    public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG + "_msg_request_list_data_failed";

    /**
     * Unlike the TAG-based names above, this name has no proxy prefix; it is posted only by
     * requestSignatureBoxCatalog once a response arrives.
     */
    public static final String MSG_REQUEST_SIGNATURE_BOX_CATALOG_LIST_DATA_SUCCESS = "MSG_REQUEST_SIGNATURE_BOX_CATALOG_LIST_DATA_SUCCESS";

    /**
     * Sent by requestSignatureBoxCatalog as both the type request parameter and the type alpha
     * data.
     */
    private static final int CATALOG_TYPE_SIGNATURE_BOX = 3;
    
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS SignatureCatalog(id TEXT primary key,name TEXT,img TEXT )";

    private static final String TABLE_NAME = "SignatureCatalog";
    
    private static final String PK_NAME = "id";
    
    public SignatureCatalogProxy() {
        super(TAG);
    }

    @Override
    public String getProxyName() {
        return TAG;
    }

    /**
     * 构造等号判断的SQL<br>
     * 
     * @param isFounded
     *            是否找到构造条件<br>
     * @param data
     *            对象<br>
     * @param b1
     *            返回打的语句<br>
     * @param conditionMembers
     *            条件的变量<br>
     * @return 找到构造的条件 返回真<br>
     */
    private boolean buildMemberEquationSQL(boolean isFounded, SignatureCatalog data, StringBuffer b1,
            List<String> conditionMembers) {

        // 2name
        if (data.getName() != null) {
            // Each non-null field appends its placeholder clause to b1 and its string value to
            // conditionMembers in the same order, so the n-th ? pairs with the n-th value; the id
            // field is never checked.
            isFounded = true;
            b1.append("T1.name=?");
            conditionMembers.add(String.valueOf(data.getName()));
        }

        // 3img
        if (data.getImg() != null) {
            isFounded = true;
            b1.append("T1.img=?");
            conditionMembers.add(String.valueOf(data.getImg()));
        }

        // If both name and img are null, this is whatever the caller passed in; it becomes true as
        // soon as either field adds a condition.
        return isFounded;
    }

    @Override
    public void requestGet(SignatureCatalog data) {
    }

    @Override
    protected SimpleRequest buildListRequest(SignatureCatalog data) {
        // The endpoint is appended to the configured host URL with no slash inserted; the data
        // argument is never read, which is why requestSignatureBoxCatalog can pass null.
        StringBuilder sb = new StringBuilder();
        sb.append(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl());
        sb.append("querycategory.do");

        NewRBTRequest req = new NewRBTRequest(sb.toString());
        // SignatureCatalogListResp is the type that checkListRespSuccess and buildListDataFromResp
        // cast the response to.
        req.setRespClass(SignatureCatalogListResp.class);
        return req;
    }

    public void requestSignatureBoxCatalog() {
        SimpleRequest request = buildListRequest(null);
        request.getRequestParams().put("type", CATALOG_TYPE_SIGNATURE_BOX);

        request.putAlphaData("type", CATALOG_TYPE_SIGNATURE_BOX);
        // The cast holds because buildListRequest always returns a NewRBTRequest.
        final NewRBTRequest newRbtRequest = (NewRBTRequest) request;
        newRbtRequest.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                // getProxyName returns TAG, so this string equals MSG_REQUEST_LIST_DATA_FAILED,
                // and the error code travels as the payload.
                sendNotification(getProxyName() + "_msg_request_list_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse res) {
                super.onResult(req, res);
                // The super call runs first; the response then goes to onListResp and is announced
                // afterwards with the box-specific message, carrying the raw response object.
                onListResp(getRespObj());
                sendNotification(MSG_REQUEST_SIGNATURE_BOX_CATALOG_LIST_DATA_SUCCESS, getRespObj());
            }
        }, true);
    }

    @Override
    protected List<SignatureCatalog> buildListDataFromResp(Object respObj) {
        SignatureCatalogListResp resp = (SignatureCatalogListResp) respObj;
        
        return null;
    }

    @Override
    protected SimpleRequest buildAddRequest(SignatureCatalog data) {
        return null;
    }

    @Override
    protected SimpleRequest buildDeleteRequest(SignatureCatalog data) {
        return null;
    }

    @Override
    protected SimpleRequest buildUpdateRequest(SignatureCatalog data) {
        return null;
    }

    @Override
    protected boolean checkAddRespSuccess(Object obj) {
        return false;
    }

    @Override
    protected boolean checkDeleteRespSuccess(Object obj) {
        return false;
    }

    @Override
    protected boolean checkListRespSuccess(Object obj) {
        SignatureCatalogListResp resp = (SignatureCatalogListResp) obj;

        // Only a result code of 0 counts as success; an object of another type throws
        // ClassCastException.
        return resp.getResultcode() == 0;
    }

    @Override
    protected boolean checkUpdateRespSuccess(Object obj) {
        return false;
    }
}
