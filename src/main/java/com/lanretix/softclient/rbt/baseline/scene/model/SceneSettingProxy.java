/*
 * Keeps a local SQLite copy of the user's scene settings, with one row per catalog type, and syncs
 * it with the server through a query call and a set call. Reads go through doListQuery, which
 * builds a parameterized select from a partly filled SceneSetting, and list and get map the cursor
 * rows back to objects. A list response becomes at most one SceneSetting in buildListDataFromResp,
 * and updateLocalCache writes it over the stored row with the same catalog type. An update request
 * carries its SceneSetting inside the request, so buildUpdateContitionByResp can read it back from
 * the response. The current scene id is kept apart in shared preferences and is rewritten by
 * buildListDataFromResp, buildUpdateContitionByResp and resetLocalSettingToStandard.
 */
package com.lanretix.softclient.rbt.baseline.scene.model;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTSessionRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.Friend;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.SceneSettingListResp;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.SceneSettingUpdateResp;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.Scenesetting;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy over a single table whose primary key is catalogtype, so each catalog type holds at most
 * one stored setting. The add and update paths below first look up by catalogtype to choose
 * between insert and update.
 */
public class SceneSettingProxy extends LocalCacheableHttpProxy<SceneSetting> {
    public static final String TAG = "SceneSettingProxy";
    private static final String TABLE_NAME = "SceneSetting";
    /**
     * Primary key column. Each per-scene lookup in this class sets only this field on a condition
     * object, and doListQuery turns that into a single T1.catalogtype=? match.
     */
    private static final String PK_NAME = "catalogtype";
    /**
     * Scene id that resetLocalSettingToStandard writes as the current scene. It changes only the
     * stored id, not any table row.
     */
    public static final String SCENE_ID_STANDARD = "0";

    /**
     * Column order here differs from the select in doListQuery: rbtPhotourl is last here but read
     * at index 19 there. The cursor indices in list therefore follow the select, not this
     * statement.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("+PK_NAME
            +" TEXT primary key,duration INTEGER,friendsPhoneNumber TEXT,friendsOprtype INTEGER,timetype TEXT,starttime TEXT,endtime TEXT,rbtCcode TEXT,rbtName TEXT,rbtSinger TEXT,rbtPrice TEXT,rbtDtimes TEXT,rbtValid TEXT,rbtPreurl TEXT,rbtSpcode TEXT,rbtSpname TEXT,rbtPeriod TEXT,rbtImg TEXT,rbtPreimg TEXT,msCode TEXT,msType INTEGER,msText TEXT, rbtPhotourl TEXT)";

    /**
     * Notification names. Each one equals getProxyName() plus the suffix that the doRequest
     * callbacks build by hand, because getProxyName returns TAG.
     */
    public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG + "_msg_request_del_data_failed";
    public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG + "_msg_request_del_data_success";
    public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG + "_msg_request_list_data_failed";
    public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG + "_msg_request_list_data_success";
    public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG + "_msg_request_add_data_failed";
    public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG + "_msg_request_add_data_success";
    public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG + "_msg_request_update_data_failed";
    public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG + "_msg_request_update_data_success";

    /**
     * Joins friend phone numbers into one column. buildListDataFromResp wraps the list, so friends
     * 111 and 222 become |111|222|, and buildUpdateRequest strips one separator from each end
     * before sending.
     */
    private static final String FRIEND_SEPARATOR = "|";

    /**
     * Key of the current scene id in the LocalCacheTimeStamp preferences file. Reading it gives an
     * empty string when no id has been stored.
     */
    private static final String CURRENT_SCENE_ID_KEY = "current_scene_id_key";

    /**
     * Creates the scene table if it is absent, straight after the base setup, so the list and add
     * queries made later find it.
     */
    public SceneSettingProxy(
            SyncStrategy syncStrategy) {
        super(TAG, syncStrategy);

        createTableIfNotExists();
    }

    @Override
    public String getProxyName() {
        return TAG;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getPKName() {
        return PK_NAME;
    }

    @Override
    protected String getCreateTableSQL() {
        return SQL_CREATE_TABLE;
    }

    /**
     * Adds one T1.column=? term per non-null field, joined with ' and ', and pushes the matching
     * value onto matchConditions, so placeholder order and argument order stay the same. The
     * caller handles catalogtype and rowId. The ' and ' choice tests matchConditions.isEmpty(),
     * which works because the caller calls this only while the list is still empty. Example:
     * duration 30 and msType 1 give 'T1.duration=? and T1.msType=?' with args ["30","1"]. Returns
     * true if any field matched, otherwise the hasCondition passed in.
     */
    private boolean buildMemberEquationSQL(boolean hasCondition, SceneSetting data, StringBuffer sb, List<String> matchConditions) {
        if (data.getDuration() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.duration=?");
            matchConditions.add(String.valueOf(data.getDuration()));
        }
        if (data.getFriendsPhoneNumber() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.friendsPhoneNumber=?");
            matchConditions.add(String.valueOf(data.getFriendsPhoneNumber()));
        }
        if (data.getFriendsOprtype() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.friendsOprtype=?");
            matchConditions.add(String.valueOf(data.getFriendsOprtype()));
        }
        if (data.getTimetype() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.timetype=?");
            matchConditions.add(String.valueOf(data.getTimetype()));
        }
        if (data.getStarttime() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.starttime=?");
            matchConditions.add(String.valueOf(data.getStarttime()));
        }
        if (data.getEndtime() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.endtime=?");
            matchConditions.add(String.valueOf(data.getEndtime()));
        }
        if (data.getRbtCcode() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtCcode=?");
            matchConditions.add(String.valueOf(data.getRbtCcode()));
        }
        if (data.getRbtName() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtName=?");
            matchConditions.add(String.valueOf(data.getRbtName()));
        }
        if (data.getRbtSinger() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtSinger=?");
            matchConditions.add(String.valueOf(data.getRbtSinger()));
        }
        if (data.getRbtPrice() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtPrice=?");
            matchConditions.add(String.valueOf(data.getRbtPrice()));
        }
        if (data.getRbtDtimes() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtDtimes=?");
            matchConditions.add(String.valueOf(data.getRbtDtimes()));
        }
        if (data.getRbtValid() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtValid=?");
            matchConditions.add(String.valueOf(data.getRbtValid()));
        }
        if (data.getRbtPreurl() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtPreurl=?");
            matchConditions.add(String.valueOf(data.getRbtPreurl()));
        }
        if (data.getRbtSpcode() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtSpcode=?");
            matchConditions.add(String.valueOf(data.getRbtSpcode()));
        }
        if (data.getRbtSpname() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtSpname=?");
            matchConditions.add(String.valueOf(data.getRbtSpname()));
        }
        if (data.getRbtPeriod() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtPeriod=?");
            matchConditions.add(String.valueOf(data.getRbtPeriod()));
        }
        if (data.getRbtImg() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtImg=?");
            matchConditions.add(String.valueOf(data.getRbtImg()));
        }
        if (data.getRbtPreimg() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.rbtPreimg=?");
            matchConditions.add(String.valueOf(data.getRbtPreimg()));
        }
        if (data.getMsCode() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.msCode=?");
            matchConditions.add(String.valueOf(data.getMsCode()));
        }
        if (data.getMsType() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.msType=?");
            matchConditions.add(String.valueOf(data.getMsType()));
        }
        if (data.getMsText() != null) {
            hasCondition = true;
            sb.append(matchConditions.isEmpty() ? "" : " and ").append("T1.msText=?");
            matchConditions.add(String.valueOf(data.getMsText()));
        }
        return hasCondition;
    }

    /**
     * Builds and runs the select behind list, choosing one matching rule. A non-null catalogtype
     * matches on that key alone; otherwise a positive rowId matches on rowId alone; otherwise
     * every non-null field is matched. The caller's where text is appended after these terms and
     * args are bound after the generated values, so placeholders in where must come last in bound
     * order. A null data, or one with no field set, gives no generated where clause.
     */
    private Cursor doListQuery(SceneSetting data, String where,
                               String orderBy, String[] args) {
        List<String> matchConditions = new ArrayList<String>();

        boolean hasCondition = false;
        StringBuffer sb = new StringBuffer(
                "select T1.catalogtype,T1.duration,T1.friendsPhoneNumber,T1.friendsOprtype,T1.timetype,T1.starttime,T1.endtime,T1.rbtCcode,T1.rbtName,T1.rbtSinger,T1.rbtPrice,T1.rbtDtimes,T1.rbtValid,T1.rbtPreurl,T1.rbtSpcode,T1.rbtSpname,T1.rbtPeriod,T1.rbtImg,T1.rbtPreimg,T1.rbtPhotourl,T1.msCode,T1.msType,T1.msText,T1.rowId from ");
        sb.append(TABLE_NAME);
        sb.append(" T1 ");
        if (data != null) {
            // The 'where ' prefix is built in its own buffer and appended only when a condition
            // was found, so a SceneSetting with every field null leaves no bare where in the SQL.
            StringBuffer sb_ = new StringBuffer("where ");
            if (data.getCatalogtype() != null) {
                hasCondition = true;
                sb_.append("T1.catalogtype=?");
                matchConditions.add(String.valueOf(data.getCatalogtype()));
            } else if (data.getRowId() > 0) {
                hasCondition = true;
                sb_.append("T1.rowId=?");
                matchConditions.add(String.valueOf(data.getRowId()));
            } else {
                hasCondition = buildMemberEquationSQL(hasCondition, data, sb_, matchConditions);
            }
            if (hasCondition)
                sb.append(sb_.toString());
        }
        // Adds the caller's raw where text, prefixed with ' and ' after generated terms or with '
        // where ' when there are none.
        appendWhereConditions(hasCondition, sb, where);
        // orderBy is appended as given after one space, so it must carry its own order by keyword.
        if (!StringUtils.isBlank(orderBy)) {
            if (hasCondition)
                sb.append(" ").append(orderBy);
            else
                sb.append(" ").append(orderBy);
        }
        // Caller args go after the generated values. Example: catalogtype "2" with where
        // 'T1.duration>?' and args ["10"] binds ["2","10"].
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                matchConditions.add(args[i]);
            }
        }
        // Every value is bound as a string. For INTEGER columns such as duration, SQLite applies
        // numeric affinity to the bound value, so '30' still matches 30.
        Cursor result = mDBFacade.rawQuery(sb.toString(),
                matchConditions.toArray(new String[0]));
        return result;
    }

    /**
     * Returns true when a condition already existed or when where is non-blank.
     */
    private boolean appendWhereConditions(boolean hasCondition, StringBuffer sb, String where) {
        if (!StringUtils.isBlank(where)) {
            if (hasCondition) {
                sb.append(" and ").append(where);
            } else {
                sb.append(" where ").append(where);
            }
            hasCondition = true;
        }
        return hasCondition;
    }

    /**
     * Maps each row by its position in doListQuery's select list, with rowId last at index 23.
     * Returns null rather than an empty list when nothing matches, because the list is allocated
     * only when the cursor has rows.
     */
    @Override
    public List<SceneSetting> list(SceneSetting data, String where,
                                    String orderBy, String[] args) {
        Cursor cursor = doListQuery(data, where, orderBy, args);
        List<SceneSetting> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<SceneSetting>();
            while (cursor.moveToNext()) {
                SceneSetting temp = new SceneSetting();
                temp.setCatalogtype(cursor.getString(0));
                temp.setDuration(cursor.getLong(1));
                temp.setFriendsPhoneNumber(cursor.getString(2));
                temp.setFriendsOprtype(cursor.getInt(3));
                temp.setTimetype(cursor.getString(4));
                temp.setStarttime(cursor.getString(5));
                temp.setEndtime(cursor.getString(6));
                temp.setRbtCcode(cursor.getString(7));
                temp.setRbtName(cursor.getString(8));
                temp.setRbtSinger(cursor.getString(9));
                temp.setRbtPrice(cursor.getString(10));
                temp.setRbtDtimes(cursor.getString(11));
                temp.setRbtValid(cursor.getString(12));
                temp.setRbtPreurl(cursor.getString(13));
                temp.setRbtSpcode(cursor.getString(14));
                temp.setRbtSpname(cursor.getString(15));
                temp.setRbtPeriod(cursor.getString(16));
                temp.setRbtImg(cursor.getString(17));
                temp.setRbtPreimg(cursor.getString(18));
                temp.setRbtPhotourl(cursor.getString(19));
                temp.setMsCode(cursor.getString(20));
                temp.setMsType(cursor.getInt(21));
                temp.setMsText(cursor.getString(22));

                temp.setRowId(cursor.getLong(23));
                list.add(temp);
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public SceneSetting get(SceneSetting data) {
        // Returns the first matching row or null. With catalogtype set, the primary key allows at
        // most one match.
        List<SceneSetting> result = list(data);
        SceneSetting sceneSetting = null;
        if (result != null && !result.isEmpty()) {
            sceneSetting = result.get(0);
        }
        return sceneSetting;
    }

    @Override
    protected int delete(SceneSetting data) {
        // Deletes through mDBFacade using the SceneSetting class to find the table, with data as
        // the condition.
        int result = mDBFacade.delete(data, SceneSetting.class);
        return result;
    }

    @Override
    protected int delete(SceneSetting data, String conditions,
                         String[] conditionArgs) {
        return 0;
    }

    @Override
    protected boolean update(SceneSetting data, String conditions,
                             String[] conditionArgs) {
        return false;
    }

    @Override
    public void requestGet(SceneSetting data) {
    }

    /**
     * Builds the query request for the server's scene setting. No parameters are set here;
     * setServerTimeStamp is the method in this class that adds updateflag.
     */
    @Override
    protected SimpleRequest buildListRequest(SceneSetting data) {
        String url = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl()
                + "queryscenesetting.do";
        NewRBTSessionRequest request = new NewRBTSessionRequest(url);
        request.setRespClass(SceneSettingListResp.class);
        return request;
    }

    /**
     * Replaces the stored row for the response's catalog type. The old row is deleted by key
     * first, so the add that follows writes into a free primary key. buildListDataFromResp also
     * sets the current scene id as a side effect. When the response holds no setting it returns
     * null and the table is left alone.
     */
    @Override
    protected void updateLocalCache(Object respObj) {
        List<SceneSetting> settings = buildListDataFromResp(respObj);
        if (settings != null && !settings.isEmpty()) {
            SceneSetting tmp = new SceneSetting();
            tmp.setCatalogtype(settings.get(0).getCatalogtype());
            int num = delete(tmp);
            if (num > 0) {
                LogX.getInstance().i(TAG, "delete local scene setting:" + tmp.getCatalogtype() + " success");
            }

            long[] result = add(settings.toArray(new SceneSetting[0]));
            if (result.length > 0) {
                LogX.getInstance().i(TAG, "updateLocalCache:" + settings.get(0));
            }
        }
    }

    /**
     * Writes a setting straight to the local table, with no server call and no check for an
     * existing row with the same catalogtype.
     */
    public long addLocalSceneSetting(SceneSetting newSceneSetting) {
        long result = add(newSceneSetting);
        return result;
    }

    @Override
    protected SceneSetting buildDeleteContitionByResp(Object respObj) {
        return null;
    }

    @Override
    protected SceneSetting buildAddContitionByResp(Object respObj) {
        return null;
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
        // A resultcode of 0 counts as success and any other code as failure. Passing a different
        // response type fails with ClassCastException at the cast.
        SceneSettingUpdateResp resp = (SceneSettingUpdateResp) respObj;
        if (resp.getResultcode() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean checkListRespSuccess(Object respObj) {
        // Same rule as for updates: only resultcode 0 is success.
        SceneSettingListResp resp = (SceneSettingListResp) respObj;
        if (resp.getResultcode() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void setServerTimeStamp(SimpleRequest request, long timestamp) {
        // Sends the given server stamp as the updateflag parameter, first creating and attaching a
        // parameter set when the request has none.
        RequestParams requestParams = request.getRequestParams();
        if (requestParams == null) {
            requestParams = new RequestParams();
            request.setRequestParams(requestParams);
        }
        requestParams.put("updateflag", timestamp);
    }

    @Override
    protected long getTimeStampFromResp(Object respObj) {
        // Reads updateflag back as a number. A blank value gives 0, and a non-numeric one throws
        // NumberFormatException from Long.parseLong.
        long serverTimestamp = 0;
        SceneSettingListResp resp = (SceneSettingListResp) respObj;
        if (!StringUtils.isBlank(resp.getUpdateflag())) {
            serverTimestamp = Long.parseLong(resp.getUpdateflag());
        }
        return serverTimestamp;
    }

    @Override
    protected SimpleRequest buildAddRequest(SceneSetting data) {
        return null;
    }

    /**
     * Builds the POST that sets a scene. A missing msText or msType is first filled from the
     * stored row found by get(data), so a caller that sets only other fields keeps the stored text
     * and type. The SceneSetting is put on the request under update_request_temp_data_key, and
     * buildUpdateContitionByResp reads it back from the response under that key.
     */
    @Override
    protected SimpleRequest buildUpdateRequest(SceneSetting data) {
        // get(data) matches by catalogtype when it is set, otherwise by rowId or by every non-null
        // field, as in doListQuery.
        SceneSetting tmp = get(data);
        if (tmp != null) {
            if (data.getMsText() == null) {
                data.setMsText(tmp.getMsText());
            }
            if (data.getMsType() == null) {
                data.setMsType(tmp.getMsType());
            }
        }
        String url = RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl()
                + "setscenerbt.do";
        NewRBTSessionRequest request = new NewRBTSessionRequest(url);
        request.setRequestMethod(IHttpRequest.RequestMethod.POST);
        request.setRespClass(SceneSettingUpdateResp.class);
        request.putAlphaData("update_request_temp_data_key", data);
        RequestParams requestParams = request.getRequestParams();
        if (requestParams == null) {
            requestParams = new RBTRequestParams();
        }
        // Only non-null fields become parameters, and some are renamed on the wire; for example,
        // rbtCcode is sent as ccode and msType as mstype.
        if (data.getCatalogtype() != null) {
            requestParams.addRequestParam("catalogtype", data.getCatalogtype());
        }
        if (data.getDuration() != null) {
            requestParams.addRequestParam("duration", data.getDuration());
        }
        if (data.getRbtCcode() != null) {
            requestParams.addRequestParam("ccode", data.getRbtCcode());
        }
        if (data.getMsCode() != null) {
            requestParams.addRequestParam("mscode", data.getMsCode());
        }
        if (data.getMsType() != null) {
            requestParams.addRequestParam("mstype", data.getMsType());
        }
        if (data.getMsText() != null) {
            requestParams.addRequestParam("mstext", data.getMsText());
        }
        if (data.getMsText() != null) {
            requestParams.addRequestParam("price", data.getRbtPrice());
        }
        if (data.getFriendsPhoneNumber() != null) {
            String friendsPhoneNumber = data.getFriendsPhoneNumber();
            // Strips one separator from each end, so |111|222| is sent as 111|222. Inner
            // separators are kept.
            if (friendsPhoneNumber.startsWith(FRIEND_SEPARATOR)) {
                friendsPhoneNumber = friendsPhoneNumber.substring(1);
            }
            if (friendsPhoneNumber.endsWith(FRIEND_SEPARATOR)) {
                friendsPhoneNumber = friendsPhoneNumber.substring(0, friendsPhoneNumber.length() - 1);
            }
            requestParams.addRequestParam("friends", friendsPhoneNumber);
        }
        return request;
    }

    @Override
    protected SimpleRequest buildDeleteRequest(SceneSetting data) {
        return null;
    }

    /**
     * Saves a setting locally by catalogtype. It inserts when no row has that key and otherwise
     * calls the base update. A null argument means the current scene from preferences, so only a
     * row whose sole field is that catalogtype is written. Each successful write calls
     * clearDefaultSettings on SignatureSettingProxy.
     */
    @Override
    protected boolean update(SceneSetting data) {
        if (data == null) {
            data = new SceneSetting();
            data.setCatalogtype(getLocalCurrentSceneId());
        }
        SceneSetting tmp = new SceneSetting();
        tmp.setCatalogtype(data.getCatalogtype());
        SceneSetting sceneSetting = get(tmp);
        boolean result = false;
        if (sceneSetting == null) {
            long lb = add(data);
            // A positive value from add is the only outcome treated as success here; zero or less
            // leaves result false and skips the clearing.
            if (lb > 0) {
                result = true;
                clearLocalSignatureSetting();
            }
        } else {
            if (super.update(data)) {
                result = true;
                clearLocalSignatureSetting();
            }
        }
        return result;
    }

    /**
     * Returns the signature text for a catalog type: the stored setting's msText when present,
     * otherwise the msText of the matching Scene from SceneProxy, otherwise null. SceneProxy is
     * created and registered on first use when the facade holds none.
     */
    public String getSignatureTextByCatalogtype(String catalogtype) {
        SceneSetting condition = new SceneSetting();
        condition.setCatalogtype(catalogtype);
        SceneSetting setting = get(condition);

        String msText = null;
        if (setting != null && setting.getMsText() != null) {
            msText = setting.getMsText();
        } else {
            SceneProxy sceneProxy = (SceneProxy) facade
                    .retrieveProxy("SceneProxy");
            if (sceneProxy == null) {
                sceneProxy = new SceneProxy(SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
                facade.registerProxy(sceneProxy);
            }
            Scene sceneCondition = new Scene();
            sceneCondition.setCatalogtype(catalogtype);
            Scene scene = sceneProxy.get(sceneCondition);
            if (scene != null && scene.getMstext() != null) {
                msText = scene.getMstext();
            }
        }
        return msText;
    }

    /**
     * Fetches the registered SignatureSettingProxy, or creates and registers one when it is
     * missing, so clearDefaultSettings is called on the instance the facade will hand out
     * afterwards.
     */
    private void clearLocalSignatureSetting() {
        SignatureSettingProxy proxy = (SignatureSettingProxy) facade
                .retrieveProxy("SignatureSettingProxy");
        if (proxy == null) {
            proxy = new SignatureSettingProxy(SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
            facade.registerProxy(proxy);
        }
        proxy.clearDefaultSettings();
    }

    /**
     * Reads the setting that buildUpdateRequest attached and copies its non-null fields into a new
     * condition. catalogtype alone does not count as data, so a setting with only a key gives
     * null. The current scene id is stored before that check, even when null is returned;
     * putString with null removes the key from SharedPreferences.
     */
    @Override
    protected SceneSetting buildUpdateContitionByResp(Object respObj) {
        SceneSetting condition = new SceneSetting();
        SceneSetting tempData = (SceneSetting) (((SceneSettingUpdateResp) respObj)
                .getAlphaData("update_request_temp_data_key"));
        boolean hasData = false;
        if (tempData.getCatalogtype() != null) {
            condition.setCatalogtype(tempData.getCatalogtype());
        }
        if (tempData.getDuration() != null) {
            hasData = true;
            condition.setDuration(tempData.getDuration());
        }
        if (tempData.getFriendsPhoneNumber() != null) {
            hasData = true;
            condition.setFriendsPhoneNumber(tempData.getFriendsPhoneNumber());
        }
        if (tempData.getTimetype() != null) {
            hasData = true;
            condition.setTimetype(tempData.getTimetype());
        }
        if (tempData.getStarttime() != null) {
            hasData = true;
            condition.setStarttime(tempData.getStarttime());
        }
        if (tempData.getEndtime() != null) {
            hasData = true;
            condition.setEndtime(tempData.getEndtime());
        }
        if (tempData.getRbtCcode() != null) {
            hasData = true;
            condition.setRbtCcode(tempData.getRbtCcode());
        }
        if (tempData.getRbtDtimes() != null) {
            hasData = true;
            condition.setRbtDtimes(tempData.getRbtDtimes());
        }
        if (tempData.getRbtImg() != null) {
            hasData = true;
            condition.setRbtImg(tempData.getRbtImg());
        }
        if (tempData.getRbtName() != null) {
            hasData = true;
            condition.setRbtName(tempData.getRbtName());
        }
        if (tempData.getRbtPeriod() != null) {
            hasData = true;
            condition.setRbtPeriod(tempData.getRbtPeriod());
        }
        if (tempData.getRbtPreimg() != null) {
            hasData = true;
            condition.setRbtPreimg(tempData.getRbtPreimg());
        }
        if (tempData.getRbtPreurl() != null) {
            hasData = true;
            condition.setRbtPreurl(tempData.getRbtPreurl());
        }
        if (tempData.getRbtPrice() != null) {
            hasData = true;
            condition.setRbtPrice(tempData.getRbtPrice());
        }
        if (tempData.getRbtSinger() != null) {
            hasData = true;
            condition.setRbtSinger(tempData.getRbtSinger());
        }
        if (tempData.getRbtSpcode() != null) {
            hasData = true;
            condition.setRbtSpcode(tempData.getRbtSpcode());
        }
        if (tempData.getRbtSpname() != null) {
            hasData = true;
            condition.setRbtSpname(tempData.getRbtSpname());
        }
        if (tempData.getRbtPhotourl() != null) {
            hasData = true;
            condition.setRbtPhotourl(tempData.getRbtPhotourl());
        }
        if (tempData.getMsCode() != null) {
            hasData = true;
            condition.setMsCode(tempData.getMsCode());
        }
        if (tempData.getMsType() != null) {
            hasData = true;
            condition.setMsType(tempData.getMsType());
        }
        if (tempData.getMsText() != null) {
            hasData = true;
            condition.setMsText(tempData.getMsText());
        }

        updateLocalCurrentSceneId(condition.getCatalogtype());

        if (!hasData) {
            condition = null;
        }
        return condition;
    }

    /**
     * Returns the stored friends string, still wrapped in separators, or null when no row has that
     * catalog type.
     */
    private String getLocalFriendsPhoneNumbers(String catalogtype) {
        SceneSetting condition = new SceneSetting();
        condition.setCatalogtype(catalogtype);
        SceneSetting tmp = get(condition);
        if (tmp != null)
            return tmp.getFriendsPhoneNumber();
        else
            return null;
    }

    /**
     * Returns the stored setting of the current scene, or null when no id is stored (the empty
     * string) or no row has that id.
     */
    public SceneSetting getLocalCurrentSceneSetting() {
        String tmpCatalogType = getLocalCurrentSceneId();
        SceneSetting sceneSetting = null;
        if (TextUtils.isEmpty(tmpCatalogType)) {
            sceneSetting = null;
        } else {
            SceneSetting condition = new SceneSetting();
            condition.setCatalogtype(tmpCatalogType);
            sceneSetting = get(condition);
        }
        return sceneSetting;
    }

    /**
     * Uses the same LocalCacheTimeStamp preferences file, in private mode, that
     * getLocalCurrentSceneId reads. commit writes synchronously, so a read right afterwards sees
     * the new id.
     */
    private void updateLocalCurrentSceneId(String sceneId) {
        SharedPreferences setting = Context.getInstance().getApplication()
                .getSharedPreferences("LocalCacheTimeStamp", 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(CURRENT_SCENE_ID_KEY, sceneId);
        editor.commit();
    }

    /**
     * Returns an empty string when no id has ever been stored or it was removed.
     */
    private String getLocalCurrentSceneId() {
        SharedPreferences setting = Context.getInstance().getApplication()
                .getSharedPreferences("LocalCacheTimeStamp", 0);
        return setting.getString(CURRENT_SCENE_ID_KEY, "");
    }

    /**
     * Inserts or overwrites by primary key like update does, but writes through
     * mDBFacade.updateByPk directly and does not clear the signature defaults.
     */
    public boolean updateLocalSignature(SceneSetting sceneSetting) {
        SceneSetting condition = new SceneSetting();
        condition.setCatalogtype(sceneSetting.getCatalogtype());
        SceneSetting tmp = get(condition);
        if (tmp == null) {
            long lb = add(sceneSetting);
            if (lb > 0)
                return true;
        } else {
            int result = mDBFacade.updateByPk(sceneSetting);
            if (result > 0)
                return true;
        }
        return false;
    }

    /**
     * Turns the response's single scenesetting into a one-element list, or returns null when it is
     * absent. The msinfo type is parsed with Integer.parseInt, which throws on a non-numeric or
     * null type.
     */
    @Override
    protected java.util.List<SceneSetting> buildListDataFromResp(Object respObj) {
        SceneSettingListResp resp = (SceneSettingListResp) respObj;
        Scenesetting scenesetting = resp.getScenesetting();
        SceneSetting newSceneSetting = null;
        List<SceneSetting> dataList = null;
        if (scenesetting != null) {
            // Records the server's current scene before building the row, so the id is stored even
            // if parsing below throws.
            updateLocalCurrentSceneId(scenesetting.getCatalogtype());

            newSceneSetting = new SceneSetting();
            dataList = new ArrayList<SceneSetting>();
            newSceneSetting.setCatalogtype(scenesetting.getCatalogtype());
            newSceneSetting.setDuration(scenesetting.getDuration());
            newSceneSetting.setStarttime(scenesetting.getStarttime());
            newSceneSetting.setEndtime(scenesetting.getEndtime());

            // An absent or empty friends list leaves friendsPhoneNumber null rather than an empty
            // string.
            if (scenesetting.getFriends() != null && !scenesetting.getFriends().isEmpty()) {
                // Starting the buffer with the separator puts one before the first number, and
                // each number appends one after itself: 111 and 222 give |111|222|.
                StringBuffer sb = new StringBuffer(FRIEND_SEPARATOR);
                for (Friend friend : scenesetting.getFriends()) {
                    sb.append(friend.getPhonenumber()).append(FRIEND_SEPARATOR);
                }
                newSceneSetting.setFriendsPhoneNumber(sb.toString());
            }

            if (scenesetting.getMsinfo() != null) {
                newSceneSetting.setMsCode(scenesetting.getMsinfo().getCode());
                newSceneSetting.setMsText(scenesetting.getMsinfo().getText());
                newSceneSetting.setMsType(Integer.parseInt(scenesetting.getMsinfo().getType()));
            }

            if (scenesetting.getContent() != null) {
                newSceneSetting.setRbtCcode(scenesetting.getContent().getCcode());
                newSceneSetting.setRbtDtimes(scenesetting.getContent().getDtimes());
                newSceneSetting.setRbtImg(scenesetting.getContent().getImg());
                newSceneSetting.setRbtName(scenesetting.getContent().getName());
                newSceneSetting.setRbtPeriod(scenesetting.getContent().getPeriod());
                newSceneSetting.setRbtPreimg(scenesetting.getContent().getPrepicurl());
                newSceneSetting.setRbtPreurl(scenesetting.getContent().getPreurl());
                newSceneSetting.setRbtPrice(scenesetting.getContent().getPrice());
                newSceneSetting.setRbtSinger(scenesetting.getContent().getSinger());
                newSceneSetting.setRbtSpcode(scenesetting.getContent().getSpcode());
                newSceneSetting.setRbtSpname(scenesetting.getContent().getSpname());
                newSceneSetting.setRbtValid(scenesetting.getContent().getValid());
            }
            dataList.add(newSceneSetting);
        } else {
            // Clearing the id when no setting comes back makes getLocalCurrentSceneSetting return
            // null afterwards.
            updateLocalCurrentSceneId("");
        }
        return dataList;
    }

    @Override
    protected void doRequestList(SimpleRequest request) {
        NewRBTSessionRequest theRequest = (NewRBTSessionRequest) request;
        theRequest.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest request, Exception error) {
                super.onError(request, error);
                // Because getProxyName() returns TAG, this name equals
                // MSG_REQUEST_LIST_DATA_FAILED.
                SceneSettingProxy.this.sendNotification(
                        SceneSettingProxy.this.getProxyName() + "_msg_request_list_data_failed",
                        getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                SceneSettingProxy.this.onListResp(this.getRespObj());
            }
        }, false);
    }

    @Override
    protected void doRequestUpdate(SimpleRequest request) {
        NewRBTSessionRequest theRequest = (NewRBTSessionRequest) request;
        theRequest.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest request, Exception error) {
                super.onError(request, error);
                SceneSettingProxy.this.sendNotification(
                        SceneSettingProxy.this.getProxyName() + "_msg_request_update_data_failed",
                        getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                SceneSettingProxy.this.onUpdateResp(this.getRespObj());
            }
        }, false);
    }

    @Override
    protected void doRequestAdd(SimpleRequest request) {
        NewRBTSessionRequest theRequest = (NewRBTSessionRequest) request;
        theRequest.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest request, Exception error) {
                super.onError(request, error);
                SceneSettingProxy.this.sendNotification(
                        SceneSettingProxy.this.getProxyName() + "_msg_request_add_data_failed",
                        getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                SceneSettingProxy.this.onAddResp(this.getRespObj());
            }
        }, false);
    }

    /**
     * Logs the raw response body.
     *
     * @param response the response to dump
     */
    public void test(IResponse response) {
        // Decodes the bytes with the platform default charset before logging them at verbose level
        // under the rawdump tag.
        String test = new String(response.getBytes());
        Log.v("rawdump", "response:\n" + test);
    }

    /**
     * Marks the standard scene, id 0, as current in preferences only; neither the table nor the
     * server is touched.
     */
    public void resetLocalSettingToStandard() {
        updateLocalCurrentSceneId(SCENE_ID_STANDARD);
    }

    @Override
    protected void doRequestDelete(SimpleRequest request) {
        NewRBTSessionRequest theRequest = (NewRBTSessionRequest) request;
        theRequest.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest request, Exception error) {
                super.onError(request, error);
                SceneSettingProxy.this.sendNotification(
                        SceneSettingProxy.this.getProxyName() + "_msg_request_del_data_failed",
                        getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                super.onResult(request, response);
                SceneSettingProxy.this.onDeleteResp(this.getRespObj());
            }
        }, false);
    }
}
