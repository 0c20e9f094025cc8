/*
 * Keeps a local SQLite table of signature settings in step with a remote server, on top of the
 * generic LocalCacheableHttpProxy base class. The public request methods build an XML request
 * through the matching build*Request hook, fill its parameters, send it asynchronously, and pass
 * the parsed response to the base class's onListResp, onAddResp, onUpdateResp or onDeleteResp. The
 * overridden check*RespSuccess and build*ContitionByResp hooks read each response type, and
 * updateLocalCache replaces the whole table with the server list. Local reads go through list,
 * which builds a select from the non-null fields of a probe object. The list, add, update and
 * delete response hooks also rewrite the text of the system scene of type "0" and send a
 * "rbt.ms.action" broadcast, the list hook only when the server list is non-null.
 */
package com.lanretix.softclient.rbt.baseline.signature.setting.model;

import android.content.Intent;
import android.database.Cursor;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTSessionRequest;
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.resp.SignatureSettingAddResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.resp.SignatureSettingDeleteResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.resp.SignatureSettingListResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.resp.SignatureSettingUpdateResp;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed on SignatureSetting, so the base class's add, list and delete helpers work on that model
 * and on the SignatureSetting table declared below.
 */
public class SignatureSettingProxy extends LocalCacheableHttpProxy<SignatureSetting> {

    public static final String TAG = "SignatureSettingProxy";
    /**
     * Notification names are TAG plus a suffix, for example
     * "SignatureSettingProxy_msg_request_list_data_failed". The callbacks build the same strings
     * as getProxyName() plus the suffix, and these match only while getProxyName returns TAG.
     */
    public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG + "_msg_request_list_data_success";

    public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG + "_msg_request_list_data_failed";

    public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG + "_msg_request_add_data_success";

    public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG + "_msg_request_add_data_failed";

    public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG + "_msg_request_del_data_success";

    public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG + "_msg_request_del_data_failed";

    public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG + "_msg_request_update_data_success";

    public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG + "_msg_request_update_data_failed";

    /**
     * Used both in the generated select and in SQL_CREATE_TABLE, and returned by getTableName, so
     * all three stay on one table name.
     */
    private static final String TABLE_NAME = "SignatureSetting";

    /**
     * Must match the primary key column "setid" in SQL_CREATE_TABLE.
     */
    private static final String PK_NAME = "setid";

    /**
     * proxy constructor
     * @param strategy proxy cache strategy
     */
    public SignatureSettingProxy(SyncStrategy strategy) {
        super(TAG, strategy);
        // Runs on every construction. "IF NOT EXISTS" in the SQL makes repeated calls harmless,
        // and the later queries rely on the table being present.
        createTableIfNotExists();
    }

    @Override
    public String getProxyName() {
        return TAG;
    }

    /**
     * Left empty, so the getServerTimeStamp() checks in the request methods add nothing to a
     * request in this class.
     */
    @Override
    protected void setServerTimeStamp(SimpleRequest request, long timeStamp) {
    }

    /**
     * Returns a constant 0 whatever the response holds.
     */
    @Override
    protected long getTimeStampFromResp(Object respObj) {
        return 0;
    }

    /**
     * build query sql depend on conditions
     * @param hasCondition has condition flag
     * @param mobject data
     * @param strbConditionSQL condition sql
     * @param conditions operator conditions
     * @return has condition flag
     */
    private boolean buildMemberEquationSQL(boolean hasCondition, SignatureSetting mobject, StringBuffer strbConditionSQL, List<String> conditions) {
        // Adds one "T1.col=?" term and one bound argument for each non-null field, in a fixed
        // column order. " and " goes before a term only when the argument list is already
        // non-empty. For example, settype 0 and mstype 2 with all other fields null give "where
        // T1.settype=? and T1.mstype=?" with arguments ["0","2"]. If no field is set, the incoming
        // hasCondition is returned unchanged.
        if(mobject.getSettype() != null) {
            hasCondition = true;
            // No separator is needed because the caller reaches this point only with an empty
            // conditions list.
            strbConditionSQL.append("T1.settype=?");
            conditions.add(String.valueOf(mobject.getSettype()));
        }
        if(mobject.getOprtype() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.oprtype=?");
            conditions.add(String.valueOf(mobject.getOprtype()));
        }
        if(mobject.getFriends() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.friends=?");
            conditions.add(String.valueOf(mobject.getFriends()));
        }
        if(mobject.getMscode() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.mscode=?");
            conditions.add(String.valueOf(mobject.getMscode()));
        }
        if(mobject.getMstype() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.mstype=?");
            conditions.add(String.valueOf(mobject.getMstype()));
        }
        if(mobject.getMstext() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.mstext=?");
            conditions.add(String.valueOf(mobject.getMstext()));
        }
        if(mobject.getTimetype() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.timetype=?");
            conditions.add(String.valueOf(mobject.getTimetype()));
        }
        if(mobject.getStarttime() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.starttime=?");
            conditions.add(String.valueOf(mobject.getStarttime()));
        }
        if(mobject.getEndtime() != null) {
            hasCondition = true;
            strbConditionSQL.append(conditions.isEmpty() ? "" : " and ").append("T1.endtime=?");
            conditions.add(String.valueOf(mobject.getEndtime()));
        }

        // The SQL fragment and the argument list grow together, so each placeholder lines up with
        // its value by position.
        return hasCondition;
    }

    /**
     * execute data query
     * @param data search condition info
     * @param whereConditions user specified conditions
     * @param limitcConditions limit conditions
     * @param conditionArgs user condition arguments
     */
    private Cursor doListQuery(SignatureSetting data, String whereConditions, String limitcConditions, String[] conditionArgs) {
        // The column order here fixes the cursor indexes 0 to 10 read in list. rowId is not
        // declared in the table and comes from SQLite's built-in row id.
        StringBuffer strbSql = new StringBuffer("select T1.setid,T1.settype,T1.oprtype,T1.friends,T1.mscode,T1.mstype,T1.mstext,T1.timetype,T1.starttime,T1.endtime,T1.rowId ");
        strbSql.append("from ");
        strbSql.append(TABLE_NAME);
        strbSql.append(" T1 ");
        List<String> conditions = new ArrayList<String>();
        boolean hasCondition = false;
        // A null probe skips the probe filter entirely. Otherwise setid takes precedence, then a
        // positive rowId, and only when both are absent are the other fields compared.
        if(data != null) {
            StringBuffer strbConditionSQL = new StringBuffer("where ");
            if(data.getSetid() != null) {
                hasCondition = true;
                strbConditionSQL.append("T1.setid=?");
                conditions.add(String.valueOf(data.getSetid()));
            }
            else if(data.getRowId() != null && data.getRowId() > 0) {
                hasCondition = true;
                strbConditionSQL.append("T1.rowId=?");
                conditions.add(String.valueOf(data.getRowId()));
            }
            else {
                hasCondition = buildMemberEquationSQL(hasCondition, data, strbConditionSQL, conditions);
            }

            // The "where " prefix is kept only when a term was added, so a probe with every field
            // null leaves the select unfiltered.
            if(hasCondition) {
                strbSql.append(strbConditionSQL.toString());
            }
        }

        // Joins the caller's clause with " where " or " and ". The returned flag is discarded, so
        // the limit joiner below looks only at whether the probe produced a term.
        appendWhereConditions(hasCondition, strbSql, whereConditions);

        if(!StringUtils.isBlank(limitcConditions)) {
            if(hasCondition) {
                strbSql.append(" and ").append(limitcConditions);
            }
            else {
                strbSql.append(' ').append(limitcConditions);
            }
        }

        // Caller arguments go after the probe arguments. This matches the SQL, where the caller's
        // clause follows the probe terms, so their '?' placeholders must come later in the text.
        if(conditionArgs != null && conditionArgs.length > 0) {
            for(int i = 0; i < conditionArgs.length; ++i) {
                conditions.add(conditionArgs[i]);
            }
        }

        // The string array carries every bound value in placeholder order. The cursor is returned
        // open, and the caller must close it.
        return mDBFacade.rawQuery(strbSql.toString(), conditions.toArray(new String[0]));
    }

    /**
     * append where conditions
     * @param hasCondition has condition flag
     * @param strbSql sql string builder
     * @param whereConditions user specified conditions
     * @return true for already has condition and false otherwise
     */
    private boolean appendWhereConditions(boolean hasCondition, StringBuffer strbSql, String whereConditions) {
        // A blank or null whereConditions leaves the SQL and the flag untouched.
        if(!StringUtils.isBlank(whereConditions)) {
            if(hasCondition) {
                strbSql.append(" and ").append(whereConditions);
            }
            else {
                strbSql.append(" where ").append(whereConditions);
            }
            hasCondition = true;
        }

        return hasCondition;
    }

    @Override
    public List<SignatureSetting> list(SignatureSetting data, String whereConditions, String limitcConditions, String[] conditionArgs) {
        // Returns null, not an empty list, when no row matches, so every caller must check for
        // null.
        Cursor cursor = doListQuery(data, whereConditions, limitcConditions, conditionArgs);
        List<SignatureSetting> list = null;

        if(cursor.getCount() > 0) {
            list = new ArrayList<SignatureSetting>();
            while(cursor.moveToNext()) {
                SignatureSetting temp = new SignatureSetting();

                temp.setSetid(cursor.getString(0));
                // Integer columns are read with getInt, matching the INTEGER types in the create
                // statement. Text columns are read with getString.
                temp.setSettype(cursor.getInt(1));
                temp.setOprtype(cursor.getInt(2));
                temp.setFriends(cursor.getString(3));
                temp.setMscode(cursor.getString(4));
                temp.setMstype(cursor.getInt(5));
                temp.setMstext(cursor.getString(6));
                temp.setTimetype(cursor.getString(7));
                temp.setStarttime(cursor.getString(8));
                temp.setEndtime(cursor.getString(9));

                // Index 10 is the SQLite row id selected last, so it can later be passed back as a
                // rowId probe.
                temp.setRowId(cursor.getLong(10));
                list.add(temp);
            }
        }

        // Closed on both the empty and non-empty paths, because the list is fully copied before
        // this point.
        cursor.close();

        return list;
    }

    @Override
    protected int delete(SignatureSetting data) {
        // Passes the model and its class to the database facade and returns the facade's result
        // unchanged.
        int res = mDBFacade.delete(data, SignatureSetting.class);

        return res; 
    }

    @Override
    public SignatureSetting get(SignatureSetting data) {
        // Uses the same probe rules as list, so a set setid or rowId picks at most one row.
        // Otherwise the first of the matching rows is returned, or null when none match.
        List<SignatureSetting> list = list(data);
        SignatureSetting ret = null;

        if(list != null && !list.isEmpty()) {
            ret = list.get(0);
        }

        return ret;
    }

    @Override
    protected boolean update(SignatureSetting data, String conditions, String[] conditionArgs) {
        // Does no local update and reports false.
        return false; 
    }

    /**
     * Left empty, so a single-item request does nothing in this proxy.
     */
    @Override
    public void requestGet(SignatureSetting data) {
    }

    @Override
    protected SimpleRequest buildListRequest(SignatureSetting data) {
        // The endpoint is appended to the configured server host URL. The data argument is not
        // used here; callers add their own parameters. The response class set below decides what
        // the list hooks later cast to.
        String strUrl = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl() + "querymssetting.do";
        SimpleXMLRequest request = new NewRBTSessionRequest(strUrl);
        request.setRespClass(SignatureSettingListResp.class);

        return request;
    }

    /**
     * request set type signature list info
     */
    public void requestSignatureSettingListBySetType(int settype) {
        SignatureSetting data = new SignatureSetting();
        data.setSettype(settype);
        SimpleRequest request = buildListRequest(data);
        // settype is sent as a request parameter and also kept as alpha data on the request.
        request.getRequestParams().put("settype", data.getSettype());
        request.putAlphaData("settype", settype);

        // With the timestamp hooks of this class this branch has no effect, but it stays in step
        // with the base-class contract.
        if(getServerTimeStamp() > 0) {
            setServerTimeStamp(request, getServerTimeStamp());
        }

        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                // The name built here equals MSG_REQUEST_LIST_DATA_FAILED. The error code comes
                // from the callback's state after super.onError.
                sendNotification(getProxyName() + "_msg_request_list_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                // The parsed SignatureSettingListResp is handed to the base class, which in this
                // class leads to checkListRespSuccess, buildListDataFromResp and updateLocalCache.
                onListResp(getRespObj());
            }
        }, false);
    }

    /**
     * get all signatures from local db
     */
    public List<SignatureSetting> getSignatureSettingList() {
        // A probe with no field set produces no where clause, so every stored row is returned, or
        // null when the table is empty.
        SignatureSetting condition = new SignatureSetting();
        return list(condition);
    }

    /**
     * 获取默认设置 
     */
    public List<SignatureSetting> getDefaultSignatureSettingList() {
        SignatureSetting condition = new SignatureSetting();
        // settype 0 selects the default settings. The same value is used by clearDefaultSettings.
        condition.setSettype(0);
        return list(condition);
    }

    /**
     * 获取专属设置 
     */
    public List<SignatureSetting> getExclusiveSignatureSettingList() {
        SignatureSetting condition = new SignatureSetting();
        // settype 1 selects the exclusive settings.
        condition.setSettype(1);
        return list(condition);
    }

    @Override
    protected void updateLocalCache(Object respObj) {
        // The table is cleared before reading the response, so after a refresh it mirrors the
        // server list exactly. A null list leaves the table empty.
        deleteAll();
        List<SignatureSetting> dataList = buildListDataFromResp(respObj);
        if (dataList != null) {
            // The scene text is rewritten only when a list arrived. For example, for [{setid
            // null}, {setid "12", mstext "Hi"}] the scene text becomes "Hi", and with no setting
            // that has an id it becomes "".
            Scene sceneInfo = SceneHandleManager.getInstance().getSystemSceneInfoByType("0");
            // the first setting with an id provides the scene text
            String mstext = "";
            for (SignatureSetting mySignature : dataList) {
                if (mySignature.getSetid() != null) {
                    mstext = mySignature.getMstext();
                    break;
                }
            }
            sceneInfo.setMstext(mstext);
            mDBFacade.updateByPk(sceneInfo);
            // Sent before the new rows are inserted, so a receiver that reads the table at once
            // may still see it empty.
            RBTApplication.getInstance().sendBroadcast(new Intent("rbt.ms.action"));

            // Inserts the full server list, including entries whose setid is null.
            long[] rowIds = add(dataList.toArray(new SignatureSetting[0]));
            LogX.getInstance().i(TAG, "updateLocalCache:" + rowIds);
            return;
        }
        LogX.getInstance().i(TAG, "updateLocalCache | no any data");
    }

    @Override
    protected SignatureSetting buildAddContitionByResp(Object respObj) {
        // Rebuilds the saved setting from the copy stored under "add_request_temp_data_key" in
        // buildAddRequest. It then adds the setid assigned by the server, which
        // checkAddRespSuccess has required to be non-blank.
        SignatureSetting data = new SignatureSetting();
        SignatureSettingAddResp resp = (SignatureSettingAddResp)respObj;
        SignatureSetting tempData = (SignatureSetting) resp.getAlphaData("add_request_temp_data_key");
        data.setSettype(tempData.getSettype());
        data.setOprtype(tempData.getOprtype());
        data.setFriends(tempData.getFriends());
        data.setMscode(tempData.getMscode());
        data.setMstype(tempData.getMstype());
        data.setMstext(tempData.getMstext());
        data.setTimetype(tempData.getTimetype());
        data.setStarttime(tempData.getStarttime());
        data.setEndtime(tempData.getEndtime());
        data.setSetid(resp.getSetid());

        Scene sceneInfo = SceneHandleManager.getInstance().getSystemSceneInfoByType("0");

        String mstext = "";
        // The scene text takes the added setting's text when the server returned an id. Otherwise
        // it is set to "".
        if (data.getSetid() != null) {
            mstext = data.getMstext();
        }
        sceneInfo.setMstext(mstext);
        mDBFacade.updateByPk(sceneInfo);
        RBTApplication.getInstance().sendBroadcast(new Intent("rbt.ms.action"));

        return data;
    }
    @Override
    protected SignatureSetting buildDeleteContitionByResp(Object respObj) {
        LogX.getInstance().i(TAG, "buildDeleteContitionByResp");
        // The condition carries only the setid that was stored with the delete request, so the
        // base class matches on the key alone.
        SignatureSettingDeleteResp resp = (SignatureSettingDeleteResp)respObj;
        SignatureSetting condition = new SignatureSetting();
        SignatureSetting tempData =
                (SignatureSetting) resp.getAlphaData("del_request_temp_data_key");
        condition.setSetid(tempData.getSetid());

        Scene sceneInfo = SceneHandleManager.getInstance().getSystemSceneInfoByType("0");
        String mstext = "";
        // Both branches leave the text empty, so any delete result handled here clears the scene
        // text.
        if (condition.getSetid() != null) {
            mstext = "";
        }
        sceneInfo.setMstext(mstext);
        mDBFacade.updateByPk(sceneInfo);
        RBTApplication.getInstance().sendBroadcast(new Intent("rbt.ms.action"));

        return condition;
    }

    @Override
    protected SignatureSetting buildUpdateContitionByResp(Object respObj) {
        // Only setid and mstext are copied from the update request's stored data. Every other
        // field of the condition stays null.
        SignatureSetting data = new SignatureSetting();
        SignatureSettingUpdateResp resp = (SignatureSettingUpdateResp)respObj;
        SignatureSetting tempData =
                (SignatureSetting) resp.getAlphaData("update_request_temp_data_key");
        data.setSetid(tempData.getSetid());
        data.setMstext(tempData.getMstext());

        Scene sceneInfo = SceneHandleManager.getInstance().getSystemSceneInfoByType("0");

        String mstext = "";
        if (data.getSetid() != null) {
            mstext = data.getMstext();
        }
        sceneInfo.setMstext(mstext);
        mDBFacade.updateByPk(sceneInfo);
        RBTApplication.getInstance().sendBroadcast(new Intent("rbt.ms.action"));

        return data;
    }

    @Override
    protected int delete(SignatureSetting data, String conditions, String[] conditionArgs) {
        // Deletes by a raw where clause and its arguments. A null clause is passed straight to the
        // facade.
        return mDBFacade.delete(getTableName(), conditions, conditionArgs);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getPKName() {
        return PK_NAME;
    }

    /**
     * Declares the ten columns read in list. The rowId read there is not declared here because
     * SQLite supplies it for each row.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "(" 
            + "setid TEXT primary key,"
            + "settype INTEGER,"
            + "oprtype INTEGER,"
            + "friends TEXT,"
            + "mscode TEXT,"
            + "mstype INTEGER,"
            + "mstext TEXT,"
            + "timetype TEXT,"
            + "starttime TEXT,"
            + "endtime TEXT"
            + " )";

    @Override
    protected String getCreateTableSQL() {
        return SQL_CREATE_TABLE;
    }

    @Override
    protected List<SignatureSetting> buildListDataFromResp(Object respObj) {
        // Returns the server list as given, which may be null. updateLocalCache handles that case.
        SignatureSettingListResp resp = (SignatureSettingListResp)respObj;
        return resp.getMssetting();
    }

    @Override
    protected boolean checkDeleteRespSuccess(Object respObj) {
        boolean success = false;
        SignatureSettingDeleteResp resp = (SignatureSettingDeleteResp) respObj;
        // Only a result code of 0 counts as success for a delete.
        if (resp.getResultcode() == 0) {
            success = true;
        }
        return success;
    }

    @Override
    protected boolean checkAddRespSuccess(Object respObj) {
        boolean ret = false;
        SignatureSettingAddResp resp = (SignatureSettingAddResp)respObj;
        // An add counts as successful only with code 0 and a non-blank setid, because
        // buildAddContitionByResp uses that setid as the new key.
        if(resp.getResultcode() == 0 && !StringUtils.isBlank(resp.getSetid())) {
            ret = true;
        }

        return ret;
    }

    @Override
    protected boolean checkUpdateRespSuccess(Object respObj) {
        SignatureSettingUpdateResp resp = (SignatureSettingUpdateResp) respObj;
        boolean success = false;

        // Logs both values before the check, so a rejected update still shows what the server
        // sent.
        LogX.getInstance().d(TAG, "resp.getErrcode():" + resp.getResultcode());
        LogX.getInstance().d(TAG, "resp.getSetid():" + resp.getSetid());

        // Uses the same rule as checkAddRespSuccess: code 0 and a non-blank setid.
        if (resp.getResultcode() == 0 && !StringUtils.isBlank(resp.getSetid())) {
            success = true;
        }


        return success;
    }

    @Override
    protected boolean checkListRespSuccess(Object respObj) {
        boolean success = false;
        SignatureSettingListResp resp = (SignatureSettingListResp) respObj;
        // Only a result code of 0 counts as success for a list.
        if (resp.getResultcode() == 0) {
            success = true;
        }

        return success;
    }

    @Override
    protected SimpleRequest buildAddRequest(SignatureSetting data) {

        String strUrl = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl() + "addmssetting.do";
        SimpleXMLRequest request = new NewRBTSessionRequest(strUrl);
        request.setRespClass(SignatureSettingAddResp.class);
        // The key must match the one read in buildAddContitionByResp, which takes the setting's
        // fields back from this stored object.
        request.putAlphaData("add_request_temp_data_key", data);

        return request;
    }

    /**
     * Sends seven fields but not setid or settype. The server assigns setid, and the stored copy
     * keeps settype for the local row.
     */
    public void requestAddSignatureSetting(SignatureSetting data) {
        SimpleRequest request = buildAddRequest(data);
        request.getRequestParams().put("mscode", data.getMscode());
        request.getRequestParams().put("mstype", data.getMstype());
        request.getRequestParams().put("mstext", data.getMstext());
        request.getRequestParams().put("timetype", data.getTimetype());
        request.getRequestParams().put("starttime", data.getStarttime());
        request.getRequestParams().put("endtime", data.getEndtime());
        request.getRequestParams().put("friends", data.getFriends());

        if(getServerTimeStamp() > 0) {
            setServerTimeStamp(request, getServerTimeStamp());
        }

        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                // Failure is reported only by notification. Nothing is written locally.
                sendNotification(getProxyName() + "_msg_request_add_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                // On success, the base class's add handling uses buildAddContitionByResp to build
                // the row it stores.
                onAddResp(getRespObj());
            }
        }, false);
    }

    @Override
    protected SimpleRequest buildUpdateRequest(SignatureSetting data) {
        String strUrl = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl() + "editmssetting.do";
        SimpleXMLRequest request = new NewRBTSessionRequest(strUrl);
        request.setRespClass(SignatureSettingUpdateResp.class);
        // buildUpdateContitionByResp reads this object back by the same key.
        request.putAlphaData("update_request_temp_data_key", data);

        return request;
    }

    public void requestUpdateSignatureSetting(SignatureSetting data) {
        SimpleRequest request = buildUpdateRequest(data);
        
        // setid is required so the server knows which setting to change. The other fields are the
        // same seven sent by an add.
        request.getRequestParams().put("setid", data.getSetid());
        request.getRequestParams().put("mscode", data.getMscode());
        request.getRequestParams().put("mstype", data.getMstype());
        request.getRequestParams().put("mstext", data.getMstext());
        request.getRequestParams().put("timetype", data.getTimetype());
        request.getRequestParams().put("starttime", data.getStarttime());
        request.getRequestParams().put("endtime", data.getEndtime());
        request.getRequestParams().put("friends", data.getFriends());

        if(getServerTimeStamp() > 0) {
            setServerTimeStamp(request, getServerTimeStamp());
        }

        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_update_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                // Update handling goes through checkUpdateRespSuccess, which also requires the
                // response to echo a non-blank setid.
                onUpdateResp(getRespObj());
            }

        }, false);

    }

    @Override
    protected SimpleRequest buildDeleteRequest(SignatureSetting data) {
        String strUrl = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl() + "delmssetting.do";
        SimpleXMLRequest request = new NewRBTSessionRequest(strUrl);
        request.setRespClass(SignatureSettingDeleteResp.class);
        // buildDeleteContitionByResp reads this object back to get the setid of the row to remove
        // locally.
        request.putAlphaData("del_request_temp_data_key", data);

        return request;
    }

    public void requestDeleteSignatureSetting(SignatureSetting data) {
        SimpleRequest request = buildDeleteRequest(data);
        // Only the key is sent, so data needs nothing set but setid.
        request.getRequestParams().put("setid", data.getSetid());

        if(getServerTimeStamp() > 0) {
            setServerTimeStamp(request, getServerTimeStamp());
        }

        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_del_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                onDeleteResp(getRespObj());
                // This second notification is sent on every result after onDeleteResp returns. Its
                // name is built from a different prefix than this proxy's
                // MSG_REQUEST_DELETE_DATA_SUCCESS.
                sendNotification("MySignatureProxy_msg_request_del_data_success");
            }

        }, false);
    }

    /**
     * These hooks are used when the base class sends a request it has already built. The callbacks
     * are the same as in the public request methods, but the second argument is true.
     */
    @Override
    protected void doRequestUpdate(SimpleRequest request) {
        ((NewRBTSessionRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_update_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                // Routes to the same update handling as requestUpdateSignatureSetting.
                onUpdateResp(getRespObj());
            }

        }, true);
    }

    @Override
    protected void doRequestAdd(SimpleRequest request) {
        ((NewRBTSessionRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_add_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                // Routes to the same add handling as requestAddSignatureSetting.
                onAddResp(getRespObj());
            }
        }, true);
    }

    @Override
    protected void doRequestDelete(SimpleRequest request) {
        ((NewRBTSessionRequest)request).sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_del_data_failed", getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse resp) {
                super.onResult(req, resp);
                // Unlike requestDeleteSignatureSetting, no extra notification follows here.
                onDeleteResp(getRespObj());
            }

        }, true);
    }

    /**
     * Works only on the local table, without any server request. It passes a probe with settype 0
     * to delete(SignatureSetting) and returns the facade's result.
     */
    public int clearDefaultSettings() {
        SignatureSetting condition = new SignatureSetting();
        condition.setSettype(0);
        return delete(condition);
    }

}
