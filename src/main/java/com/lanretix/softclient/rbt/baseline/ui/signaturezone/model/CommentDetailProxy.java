/*
 * Keeps a local SQLite table of comments and talks to the RBT server to list and add them. The
 * build*Request methods make XML requests whose URL comes from the system config, and the request*
 * methods send them with an XMLHttpCallback. A response counts as successful only when its result
 * code is 0, and every outcome goes out through sendNotification under a message name built from
 * the proxy name. A successful list response replaces the whole table only under the
 * FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP strategy. Local queries build parameterised SQL from the
 * non-null fields of a CommentDetail, and paging totals from the last list response are kept in
 * mPtotal and mSize.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model;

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
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.CommentDetailAddResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.CommentDetailListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class CommentDetailProxy extends LocalCacheableHttpProxy<CommentDetail> {

	
	public static final String TAG = "CommentDetailProxy";

	/**
	 * Because getProxyName returns TAG, these names equal the getProxyName()+suffix strings that
	 * the callbacks below pass to sendNotification, so mediators can listen on the constants.
	 */
	public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG
			+ "_msg_request_list_data_success";

	public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG
			+ "_msg_request_list_data_failed";

	public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG
			+ "_msg_request_del_data_success";

	public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG
			+ "_msg_request_del_data_failed";

	public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG
			+ "_msg_request_add_data_success";

	public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG
			+ "_msg_request_add_data_failed";

	public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG
			+ "_msg_request_update_data_success";

	public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG
			+ "_msg_request_update_data_failed";

	/**
	 * Has no TAG prefix; it carries the raw list response and is sent before the paging fields and
	 * the cache are updated.
	 */
	public static final String MSG_PASS_LIST_DATA = "msg_pass_list_data";

	/**
	 * mPtotal changes only on a successful response for page 1; mSize is the number of comments in
	 * the last successful page, or 0 when it had none.
	 */
	private int mPtotal;
	private int mSize;
	
	public int getmPtotal() {
		return mPtotal;
	}

	public void setmPtotal(int mPtotal) {
		this.mPtotal = mPtotal;
	}

	public int getmSize() {
		return mSize;
	}

	public void setmSize(int mSize) {
		this.mSize = mSize;
	}

	private static final String TABLE_NAME = "CommentDetail";

	/**
	 * Given to the base class as the key column; the CREATE statement itself puts no constraint on
	 * it.
	 */
	private static final String PK_NAME = "nickname";

	/**
	 * rowId is not declared here; the queries below read SQLite's implicit rowid column.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "("
			+ "nickname TEXT,"
			+ "uid TEXT,"
			+ "userphotourl TEXT,"
			+ "comment TEXT,"
			+ "date TEXT"
			+ " )";

	/**
	 * Sets up the table as soon as the proxy exists, before any list or add call.
	 */
	public CommentDetailProxy(SyncStrategy syncStrategy) {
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

	@Override
	public CommentDetail get(CommentDetail data) {
		// Takes the first matching row, or null because list returns null rather than an empty
		// list when nothing matches.
		List<CommentDetail> results = list(data);
		CommentDetail result = null;
		if (results != null && results.size() > 0)
			result = results.get(0);
		return result;
	}

	@Override
	public void requestGet(CommentDetail data) {
	}

	/**
	 * Appends an equality condition for every non-null member of data.
	 *
	 * @param buffer
	 * @param equalConditions
	 * @param data
	 * @return
	 */
	private boolean buildMemberEquationSQL(boolean hasCondition,
			CommentDetail data, StringBuffer buffer,
			List<String> equalConditions) {
		/** whether has condition */

		if (data.getUid() != null) {
			// Conditions are checked in the order uid, userphotourl, comment, date, nickname, and
			// only those after the first are joined with " and ". E.g. uid "u1" and date "d" give
			// "T1.uid=? and T1.date=?" with args [u1, d].
			hasCondition = true;
			buffer.append("T1.uid=?");
			equalConditions.add(String.valueOf(data.getUid()));
		}
		if (data.getUserphotourl() != null) {
			if (hasCondition) buffer.append(" and ");
			hasCondition = true;
			buffer.append("T1.userphotourl=?");
			equalConditions.add(String.valueOf(data.getUserphotourl()));
		}
		if (data.getComment() != null) {
			if (hasCondition) buffer.append(" and ");
			hasCondition = true;
			buffer.append("T1.comment=?");
			equalConditions.add(String.valueOf(data.getComment()));
		}
		if (data.getDate() != null) {
			if (hasCondition) buffer.append(" and ");
			hasCondition = true;
			buffer.append("T1.date=?");
			equalConditions.add(String.valueOf(data.getDate()));

		}
		if (data.getNickname() != null) {
			if (hasCondition) buffer.append(" and ");
			hasCondition = true;
			buffer.append("T1.nickname=?");
			equalConditions.add(String.valueOf(data.getNickname()));
		}
		return hasCondition;
	}

	/**
	 * Queries the local comment table.
	 *
	 * @param data
	 * @param whereConditions
	 * @param otherConditions
	 * @param conditionArgs
	 * @return
	 */
	private Cursor doListQuery(CommentDetail data, String whereConditions,
			String otherConditions, String[] conditionArgs) {
		// The column order fixes the indexes 0–5 that list reads, so a change here must be matched
		// there.
		StringBuffer sqlBuf = new StringBuffer(
				"select T1.nickname,T1.uid,T1.userphotourl,T1.comment,T1.date,T1.rowId from "
						+ TABLE_NAME + " T1 ");
		List<String> equalConditions = new ArrayList<String>();
		boolean hasCondition = false;
		/** value condition */
		if (data != null) {
			// "where " is held in a separate buffer and copied only if some condition was added,
			// so a CommentDetail with every field null produces no WHERE at all.
			StringBuffer tempBuf = new StringBuffer("where ");
			// nickname takes priority over rowId, and rowId over matching by fields: data with
			// nickname "a" and uid "u" is queried by nickname alone.
			if (data.getNickname() != null) {
				hasCondition = true;
				tempBuf.append("T1.nickname=?");
				equalConditions.add(String.valueOf(data.getNickname()));
			} else if (data.getRowId() > 0) {
				hasCondition = true;
				tempBuf.append("T1.rowId=?");
				equalConditions.add(String.valueOf(data.getRowId()));
			} else {
				hasCondition = buildMemberEquationSQL(hasCondition, data,
						tempBuf, equalConditions);
			}
			if (hasCondition)
				sqlBuf.append(tempBuf.toString());
		}
		/** other where conditions */
		appendWhereConditions(hasCondition, sqlBuf,
				whereConditions);
		/** other conditions */
		if (!StringUtils.isBlank(otherConditions)) {
			if (hasCondition) {
				sqlBuf.append(' ').append(otherConditions);
			} else {
				sqlBuf.append(' ').append(otherConditions);
			}
		}
		// Extra args go after those derived from data, which matches the order of their
		// placeholders, since whereConditions and otherConditions are appended after the data
		// conditions.
		if (conditionArgs != null && conditionArgs.length > 0) {
			for (int i = 0; i < conditionArgs.length; i++) {
				equalConditions.add(conditionArgs[i]);
			}
		}
		Cursor queryCursor = mDBFacade.rawQuery(sqlBuf.toString(),
				equalConditions.toArray(new String[0]));
		return queryCursor;
	}

	/**
	 * Picks " and " when a data condition already opened the WHERE, e.g. "where T1.nickname=? and
	 * <whereConditions>", and otherwise opens it with " where ".
	 */
	private boolean appendWhereConditions(boolean hasCondition,
			StringBuffer sqlBuf, String whereConditions) {
		/** other where conditions */
		if (!StringUtils.isBlank(whereConditions)) {
			if (hasCondition) {
				sqlBuf.append(" and ").append(whereConditions);
			} else {
				sqlBuf.append(" where ").append(whereConditions);
			}
			hasCondition = true;
		}
		return hasCondition;
	}

	@Override
	public List<CommentDetail> list(CommentDetail data,
			String whereConditions, String otherConditions,
			String[] conditionArgs) {
		Cursor c = doListQuery(data, whereConditions, otherConditions,
				conditionArgs);
		// An empty result returns null, not an empty list.
		if (c.getCount() > 0) {
			List<CommentDetail> list = new ArrayList<CommentDetail>();
			CommentDetail temp = null;
			while (c.moveToNext()) {
				temp = new CommentDetail();
				temp.setNickname(c.getString(0));
				temp.setUid(c.getString(1));
				temp.setUserphotourl(c.getString(2));
				temp.setComment(c.getString(3));
				temp.setDate(c.getString(4));
				// Column 5 is the implicit rowid that the query selected last.
				temp.setRowId(c.getLong(5));
				list.add(temp);
			}
			c.close();
			return list;
		}
		return null;
	}

	@Override
	protected int delete(CommentDetail data) {
		// Deletion is delegated to the DB facade, which is given the entity class; the return
		// value is its count of removed rows.
		int rows = mDBFacade.delete(data, CommentDetail.class);
		return rows;
	}

	@Override
	protected int delete(CommentDetail data, String conditions,
			String[] conditionArgs) {
		/** do nothing, need't this function now */
		return 0;
	}

	@Override
	protected boolean update(CommentDetail data, String conditions,
			String[] conditionArgs) {
		/** do nothing, need't this function now */
		return false;
	}

	@Override
	protected List<CommentDetail> buildListDataFromResp(Object respObj) {
		CommentDetailListResp resp = (CommentDetailListResp) respObj;
		return resp.getComments();
	}

	@Override
	protected void updateLocalCache(Object respObj) {
		/** delete all data firstly */
		deleteAll();
		List<CommentDetail> dataList = buildListDataFromResp(respObj);
		LogX.getInstance().d(TAG, "updateLocalCache | dataList:" + dataList);
		if (dataList != null) {
			long[] rowIds = add(dataList.toArray(new CommentDetail[0]));
			LogX.getInstance().i(TAG, "updateLocalCache:" + rowIds);
		} else {
			LogX.getInstance().i(TAG,
					"updateLocalCache | no any comment");
		}
	}

	@Override
	protected CommentDetail buildDeleteContitionByResp(Object respObj) {
		/** means nothing, just return null, need not this function now */
		LogX.getInstance().i(TAG, "buildDeleteContitionByResp");
		return null;
	}

	@Override
	protected CommentDetail buildUpdateContitionByResp(Object respObj) {
		/** means nothing, just return null, need not this function now */
		return null;
	}

	@Override
	protected CommentDetail buildAddContitionByResp(Object respObj) {
		CommentDetail data = new CommentDetail();
		CommentDetailAddResp resp = (CommentDetailAddResp) respObj;
		// Reads back the CommentDetail that buildAddRequest stored under the same key; if nothing
		// is stored there, tempData is null and the copies below throw.
		CommentDetail tempData = (CommentDetail) resp
				.getAlphaData("add_request_temp_data_key");
		// Only uid, photo URL, comment and date are copied; nickname and rowId stay unset.
		data.setUid(tempData.getUid());
		data.setUserphotourl(tempData.getUserphotourl());
		data.setComment(tempData.getComment());
		data.setDate(tempData.getDate());
		return data;
	}

	@Override
	protected boolean checkDeleteRespSuccess(Object respObj) {
		/** means nothing, just return false, need not this function now */
		return false;
	}

	@Override
	protected boolean checkListRespSuccess(Object respObj) {
		boolean succeed = false;
		// The cast throws ClassCastException for any other response type; only result code 0 means
		// success.
		CommentDetailListResp resp = (CommentDetailListResp) respObj;
		if (resp.getResultcode() == 0) {
			succeed = true;
		}
		return succeed;
	}

	@Override
	protected boolean checkUpdateRespSuccess(Object respObj) {
		/** means nothing, just return false, need not this function now */
		return false;
	}

	@Override
	protected boolean checkAddRespSuccess(Object respObj) {
		boolean succeed = false;
		CommentDetailAddResp resp = (CommentDetailAddResp) respObj;
		if (resp.getResultcode() == 0) {
			succeed = true;
		}
		return succeed;
	}

	@Override
	protected SimpleRequest buildListRequest(CommentDetail data) {
		/** initialize data */
		String url = RBTApplication.getInstance().getSystemConfig()
				.getRbtServerHostUrl()
				+ "querymscomments.do";
		SimpleXMLRequest request = new NewRBTSessionRequest(url);
		request.setRespClass(CommentDetailListResp.class);
		return request;
	}

	@Override
	protected SimpleRequest buildAddRequest(CommentDetail data) {
		String url = RBTApplication.getInstance().getSystemConfig()
				.getRbtServerHostUrl()
				+ "addmscomments.do";
		SimpleXMLRequest request = new NewRBTSessionRequest(url);
		request.setRespClass(CommentDetailAddResp.class);
		// Stores the submitted data under the key that buildAddContitionByResp reads back from the
		// response.
		request.putAlphaData("add_request_temp_data_key", data);
		return request;
	}

	@Override
	protected SimpleRequest buildUpdateRequest(CommentDetail data) {
		/** don't need this interface */
		return null;
	}

	@Override
	protected SimpleRequest buildDeleteRequest(CommentDetail data) {
		/** don't need this interface */
		return null;
	}

	@Override
	protected long getTimeStampFromResp(Object respObj) {
		/** need't this function now */
		return 0;
	}

	@Override
	protected void setServerTimeStamp(SimpleRequest request, long serverTimestamp) {
		/** need't this function now */
	}

	/**
	 * get all locally cached comments
	 *
	 * @return
	 */
	public List<CommentDetail> getCommentDetailList() {
		// A CommentDetail with no fields set adds no WHERE clause, so every cached row is
		// returned, or null if the table is empty.
		CommentDetail condition = new CommentDetail();
		List<CommentDetail> datalist = this.list(condition);
		return datalist;
	}

	/**
	 * call back after adding a comment
	 *
	 * @param respObj
	 */
	public final void onAddCommentResp(Object respObj) {
		/**
		 * if add success, means the data have been locally saved, so no need to
		 * update
		 */
		if (checkAddRespSuccess(respObj)) {
			// The payload is the response object itself, under the same name as
			// MSG_REQUEST_ADD_DATA_SUCCESS.
			sendNotification(getProxyName()
					+ "_msg_request_add_data_success", respObj);
		} else {
			sendNotification(
					getProxyName() + "_msg_request_add_data_failed",
					respObj);
		}
	}

	/**
	 * Only FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP rewrites the table, after clearing the need-sync
	 * flag and before updating the timestamp and the synced flag. Any other strategy sends a
	 * success message without touching the cache. In both cases the success payload is list(null),
	 * not the response.
	 */
	public final void onCommentListResp(Object getlistobj) {
		boolean succeed = checkListRespSuccess(getlistobj);
		if (succeed) {
			/** update strategy */
			switch (mSyncStrategy) {
			case FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP:
				/** don't need sync anymore */
				setNeedSyncWithServer(false);
				updateLocalCache(getlistobj);
				updateTimeStamp();
				setSyncedInAppLifeCycle(true);
				break;
			default:
				break;
			}
			sendNotification(
					getProxyName() + "_msg_request_list_data_success",
					list(null));
		} else {
			/** send error message to mediator */
			sendNotification(
					getProxyName() + "_msg_request_list_data_failed",
					getlistobj);
		}
	}

	public void requestCommentDetailListByCode(String friend,String mscode,int page,int size) {
		/** build request data object */
		final CommentDetail data = new CommentDetail();
		SimpleRequest request = buildListRequest(data);
		request.getRequestParams().put("friend", friend);
		request.getRequestParams().put("mscode", mscode);
		request.getRequestParams().put("page", page);
		request.getRequestParams().put("size", size);
		((NewRBTRequest) request).sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				super.onResult(request, response);
				// On success, MSG_PASS_LIST_DATA is sent first, then the paging fields are set,
				// and then onCommentListResp checks the same response again and sends its own
				// success or failure message. E.g. a page-2 reply with 10 comments sets mSize to
				// 10 and keeps the mPtotal from page 1.
				if(checkListRespSuccess(getRespObj())) {
					sendNotification(MSG_PASS_LIST_DATA, getRespObj());
					CommentDetailListResp mRresp = (CommentDetailListResp) getRespObj();
					if(page == 1) {
						setmPtotal(mRresp.getPtotal());
					}
					if(mRresp.getComments()!=null){
						setmSize(mRresp.getComments().size());
					}else{
						setmSize(0);
					}
				}
				onCommentListResp(getRespObj());
			}

			@Override
			public void onError(IHttpRequest request, Exception e) {
				super.onError(request, e);
				// On a transport error the payload is the error code, not a response object, so
				// listeners on the failure message must handle both kinds.
				sendNotification(getProxyName() + "_msg_request_list_data_failed", getErrorCode());
			}
		}, false);
	}

	public void requestAddCommentByCode(String friend,String mscode,int oprtype,String comment) {
		/** build request data object */
		final CommentDetail data = new CommentDetail();
		data.setUid(friend);
		data.setComment(comment);
		SimpleRequest request = buildAddRequest(data);
		request.getRequestParams().put("friend", friend);
		request.getRequestParams().put("mscode", mscode);
		// Only 0 or 1 is sent; any other value, such as 2, leaves oprtype out of the request.
		if(1 == oprtype ||oprtype == 0) {
			request.getRequestParams().put("oprtype", oprtype);
		}

		// An empty comment leaves the parameter out; a null comment throws a NullPointerException
		// here.
		if(!comment.equals("")) {
			request.getRequestParams().put("comment", data.getComment());
		}
		
		// Has no effect on the request, because setServerTimeStamp is empty and
		// getTimeStampFromResp returns 0.
		if (getServerTimeStamp() > 0) {
			setServerTimeStamp(request, getServerTimeStamp());
		}
		((NewRBTRequest) request).sendHttpRequest(new XMLHttpCallback() {
			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				super.onResult(request, response);
				// Success and failure are both decided by onAddCommentResp; the local table is not
				// written here.
				onAddCommentResp(getRespObj());
			}

			@Override
			public void onError(IHttpRequest request, Exception e) {
				super.onError(request, e);
				sendNotification(getProxyName() + "_msg_request_add_data_failed", getErrorCode());
			}
		}, false);
	}

}
