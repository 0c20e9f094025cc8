/*
 * Keeps a local SQLite table of featured signature columns and refreshes it from a server list
 * call. Local reads go through doListQuery, which builds a select over the table aliased T1 and
 * filters on id, else rowId, else equality on each non-null name, image and language. A caller's
 * extra where clause and order-by are then appended, and the caller's arguments are added after
 * the generated ones. On the network side, buildListRequest forms the URL, doRequestList sends it
 * and passes the parsed response to onListResp, and updateLocalCache replaces every row with the
 * server's column list.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

import android.database.Cursor;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTRequest;
import com.lanretix.softclient.rbt.baseline.signature.model.resp.FeaturedSignatureColumnListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选签名栏目数据管理类 <br>
 */
public class FeaturedSignatureColumnProxy extends LocalCacheableHttpProxy<FeaturedSignatureColumn> {
	
    public static final String TAG = "FeaturedSignatureColumnProxy";
    
    /**
     * Each notification name is TAG plus a suffix, e.g.
     * "FeaturedSignatureColumnProxy_msg_request_list_data_failed".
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
     * Only id is declared as a key; the rowId read in queries is SQLite's implicit rowid, since
     * the schema does not declare that column.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS FeaturedSignatureColumn(id TEXT primary key,name TEXT,image TEXT,language TEXT )";

    private static final String TABLE_NAME = "FeaturedSignatureColumn";

    private static final String PK_NAME = "id";

    public FeaturedSignatureColumnProxy(SyncStrategy localSyncStrategy) {
		super(TAG, localSyncStrategy);
		// The table is created during construction so the first query finds it, and IF NOT EXISTS
		// makes a repeated construction harmless.
		createTableIfNotExists();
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
	 * @return 找到构造的条件 返回真 <br>
	 */
    private boolean buildMemberEquationSQL(boolean isFounded, FeaturedSignatureColumn data, StringBuffer b1,
            List<String> conditionMembers) {

        // name
        if (data.getName() != null) {
            isFounded = true;
            b1.append("T1.name=?");
            conditionMembers.add(String.valueOf(data.getName()));
        }
        
        // image
        if (data.getImage() != null) {
            // " and " is inserted only when an earlier clause exists. Example: name "A", image
            // null, language "en" gives "T1.name=? and T1.language=?" with arguments ["A", "en"].
            if (isFounded) {
                b1.append(" and ");
            }
            isFounded = true;
            b1.append("T1.image=?");
            conditionMembers.add(String.valueOf(data.getImage()));
        }

        // language
        if (data.getLanguage() != null) {
            if (isFounded) {
                b1.append(" and ");
            }
            isFounded = true;
            b1.append("T1.language=?");
            conditionMembers.add(String.valueOf(data.getLanguage()));
        }
        // Returns false when name, image and language are all null, leaving b1 as a bare "where "
        // that the caller then drops.
        return isFounded;
    }

    /**
     * The result is a cursor the caller must close; the select's column order (id, name, image,
     * language, rowId) is what list reads by index.
     */
    private Cursor doListQuery(FeaturedSignatureColumn fdata, String fconditions, String forderBy, String[] fconditionMembers) {
        StringBuffer b = new StringBuffer("select T1.id,T1.name,T1.image,T1.language,T1.rowId from FeaturedSignatureColumn T1 ");

        List<String> conditionMembers = new ArrayList<String>();

        boolean isFounded = false;
        if (fdata != null) {
            StringBuffer b1 = new StringBuffer("where ");
            // Only one branch builds the filter: a non-null id wins, then a positive rowId, and
            // only when both are unset are the member fields compared.
            if (fdata.getId() != null) {
                isFounded = true;
                b1.append("T1.id=?");
                conditionMembers.add(String.valueOf(fdata.getId()));
            } else if (fdata.getRowId() > 0) {
                isFounded = true;
                b1.append("T1.rowId=?");
                conditionMembers.add(String.valueOf(fdata.getRowId()));
            } else {
                isFounded = buildMemberEquationSQL(isFounded, fdata, b1, conditionMembers);
            }
            // b1 is appended only when it holds a condition; otherwise the select runs with no
            // where clause.
            if (isFounded) {
                b.append(b1.toString());
            }
        }

        // Caller conditions come after the generated ones in the SQL text, so their placeholders
        // must follow in argument order, which the loop below keeps.
        appendWhereConditions(isFounded, b, fconditions);

        if (!StringUtils.isBlank(forderBy)) {
            if (isFounded) {
                b.append(' ').append(forderBy);
            } else {
                b.append(' ').append(forderBy);
            }
        }

        // Example: fdata with id "7" and fconditions "T1.language=?" with ["en"] runs "... T1
        // where T1.id=? and T1.language=?" bound to ["7", "en"].
        if (fconditionMembers != null && fconditionMembers.length > 0) {
            for (int i = 0; i < fconditionMembers.length; i++) {
                conditionMembers.add(fconditionMembers[i]);
            }
        }
        return mDBFacade.rawQuery(b.toString(), conditionMembers.toArray(new String[0]));
    }
    
    /**
     * 添加额外where查询条件并处理变量<br>
     * 
     * @param isFounded
     *            是否找到构造条件<br>
     * @param b
     *            存放查询条件的SQL<br>
     * @param fconditions
     *            额外的查询条件<br>
     * @return 是否添加成功<br>
     */
    private boolean appendWhereConditions(boolean isFounded, StringBuffer b, String fconditions) {
        // Blank conditions leave b unchanged and return isFounded as passed in.
        if (!StringUtils.isBlank(fconditions)) {
            if (isFounded) {
                b.append(" and ").append(fconditions);
            } else {
                b.append(" where ").append(fconditions);
            }
            isFounded = true;
        }
        return isFounded;
    }


	@Override
	public List<FeaturedSignatureColumn> list(FeaturedSignatureColumn data,
			String whereCondition, String orderBy, String[] conditionMembers) {
        // The cursor columns are read by position, matching the select order in doListQuery.
        Cursor cursor = doListQuery(data, whereCondition, orderBy, conditionMembers);
        // An empty result yields null, not an empty list, so callers must check for null.
        if (cursor.getCount() > 0) {
            List<FeaturedSignatureColumn> datas = new ArrayList<FeaturedSignatureColumn>();
            while (cursor.moveToNext()) {
                FeaturedSignatureColumn temp = new FeaturedSignatureColumn();
                temp.setId(cursor.getString(0));
                temp.setName(cursor.getString(1));
                temp.setImage(cursor.getString(2));
                temp.setLanguage(cursor.getString(3));
                temp.setRowId(cursor.getLong(4));
                datas.add(temp);
            }
            // The cursor is closed only after every row has been copied into new objects.
            cursor.close();
            return datas;
        } else {
            return null;
        }
	}

	@Override
	protected int delete(FeaturedSignatureColumn data) {
		// Returns the count reported by mDBFacade for this object and class.
		int rows = mDBFacade.delete(data, FeaturedSignatureColumn.class);
		return rows;
	}

    @Override
    public FeaturedSignatureColumn get(FeaturedSignatureColumn data) {
        // Returns the first matching row, or null when the list holds no entries.
        List<FeaturedSignatureColumn> list = list(data);
        return list.size() > 0 ? list.get(0) : null;
    }

	@Override
	protected boolean update(FeaturedSignatureColumn data,
			String postCondition, String[] optionalData) {
        return false;
	}

    @Override
    public void requestGet(FeaturedSignatureColumn data) {

    }

    @Override
    protected SimpleRequest buildAddRequest(FeaturedSignatureColumn data) {
        return null;
    }

    @Override
    protected SimpleRequest buildListRequest(FeaturedSignatureColumn data) {
        StringBuilder sb = new StringBuilder();
        // The host URL is concatenated directly, so it must already end with the path separator.
        sb.append(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl());
        sb.append("getfeaturedsignaturecolumnlist.do");
        
        NewRBTRequest req = new NewRBTRequest(sb.toString());
        // The response class set here is what checkListRespSuccess and buildListDataFromResp cast
        // the response object to.
        req.setRespClass(FeaturedSignatureColumnListResp.class);
        return req;
    }

    @Override
    protected SimpleRequest buildUpdateRequest(FeaturedSignatureColumn data) {
        return null;
    }

    @Override
    protected SimpleRequest buildDeleteRequest(FeaturedSignatureColumn data) {
        return null;
    }

    @Override
    protected FeaturedSignatureColumn buildAddContitionByResp(Object respObj) {
        return null;
    }

    @Override
    protected FeaturedSignatureColumn buildDeleteContitionByResp(Object respObj) {
        return null;
    }

    @Override
    protected FeaturedSignatureColumn buildUpdateContitionByResp(Object respObj) {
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
    protected boolean checkUpdateRespSuccess(Object obj) {
        return false;
    }

    @Override
    protected boolean checkListRespSuccess(Object obj) {
        FeaturedSignatureColumnListResp resp = (FeaturedSignatureColumnListResp) obj;
        // A result code of 0 is the only value treated as success.
        return resp.getResultcode() == 0;
    }

    @Override
    protected long getTimeStampFromResp(Object obj) {
        return 0;
    }

    @Override
    protected void setServerTimeStamp(SimpleRequest signatureColumnListReq, long serverTimeStamp) {
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
    
    @Override
    protected int delete(FeaturedSignatureColumn data, String conditions, String[] conditionArgs) {
        return 0;
    }

    @Override
    protected String getPKName() {
        return PK_NAME;
    }

    @Override
    protected String getCreateTableSQL() {
        return SQL_CREATE_TABLE;
    }

    @Override
    protected List<FeaturedSignatureColumn> buildListDataFromResp(Object respObj) {
        FeaturedSignatureColumnListResp resp = (FeaturedSignatureColumnListResp) respObj;
        // The server's column list is returned as parsed; updateLocalCache stores these objects.
        return resp.getColumnList();
    }
    
    @Override
    protected void doRequestList(SimpleRequest req) {
        // The cast requires a request made by buildListRequest.
        final NewRBTRequest request = (NewRBTRequest) req;
        request.sendHttpRequest(new XMLHttpCallback() {

            @Override
            public void onError(IHttpRequest req, Exception e) {
                // The base callback runs first, and getErrorCode() then supplies the payload of
                // the list-failed notification. getProxyName() returns TAG, so the name matches
                // MSG_REQUEST_LIST_DATA_FAILED.
                super.onError(req, e);
                sendNotification(getProxyName() + "_msg_request_list_data_failed",
                        getErrorCode());
            }

            @Override
            public void onResult(IHttpRequest req, IResponse res) {
                // Base handling runs before getRespObj() is read and passed to onListResp.
                super.onResult(req, res);
                onListResp(getRespObj());
            }
        }, Boolean.valueOf(true));
    }

    @Override
    protected void updateLocalCache(Object respObj) {
        // Clearing first makes this a full replacement rather than a merge: rows absent from the
        // response are dropped, and an empty response list leaves the table empty.
        deleteAll();
        List<FeaturedSignatureColumn> datas = buildListDataFromResp(respObj);
        long[] pks = add(datas.toArray(new FeaturedSignatureColumn[0]));
        LogX.getInstance().i(TAG, "updateLocalCache:"+pks);
    }
}
