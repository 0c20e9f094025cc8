/*
 * Keeps a local SQLite copy of a server list of recommended signatures and answers queries from
 * it. requestPageListByPage builds the list request, adds type, page and size parameters, and
 * sends it. On a reply it passes the response to onListResp, and when resultcode is 0 it records
 * the page total and item count. updateLocalCache empties the table and then inserts the
 * response's msinfo list. list and get read rows back through doListQuery, which builds a
 * parameterised select from whichever fields of the probe object are set.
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
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.RecommendSignatureListResp;

import java.util.ArrayList;
import java.util.List;

public class RecommendSignatureProxy extends LocalCacheableHttpProxy<RecommendSignature> {
	
	public  static final String TAG = "recommendSignatureProxy";
	
	public  static final String MSG_PASS_RECOMMEND_MS_LIST_DATA = "msg_pass_recommend_ms_list_data";
	
	public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG + "_msg_request_list_data_success";
	public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG + "_msg_request_list_data_failed";	
	public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG + "_msg_request_add_data_success";
	public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG + "_msg_request_add_data_failed";	
	public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG + "_msg_request_del_data_success";
	public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG + "_msg_request_del_data_failed";	
	public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG + "_msg_request_update_data_success";
	public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG + "_msg_request_update_data_failed";


	/**
	 * Set only from the response to page 1, so it keeps the first page's total while later pages
	 * load.
	 */
	private int mPtotal;
	/**
	 * Number of items in the last successful page response, or 0 when that response had no msinfo
	 * list.
	 */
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

	/**
	 * Creates the table as soon as the proxy exists, so later queries and inserts find it.
	 */
	public RecommendSignatureProxy(SyncStrategy syncStrategy) {
		super(TAG ,syncStrategy);
		createTableIfNotExists();
	}
	
	@Override
	public String getProxyName() {
		return TAG;
	}
	
	private static final String TABLE_NAME = "recommendSignature";
	private static final String PK_NAME = "code";
	
	/**
	 * code is the primary key, matching PK_NAME. The columns here, plus SQLite's implicit rowId,
	 * are the five columns that doListQuery selects and list reads by position.
	 */
	private static final String SQL_CREATE_TABLE = 
			    // primary key
			    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "code" + " TEXT primary key,"
		 
			    // members
			    + "type" + " INTEGER,"
			    + "text" + " TEXT,"
			    + "createtime" + " TEXT"
		 
			    + " )";


			       
	@Override
	protected boolean checkListRespSuccess(Object respObj) {
		boolean bFLg = false;
		// The cast throws ClassCastException for any other response type. A null respObj throws
		// NullPointerException on the next line.
		RecommendSignatureListResp resp = (RecommendSignatureListResp)respObj;
		if (resp.getResultcode() == 0) {
			bFLg = true;
		}
		return bFLg;
	}
	@Override
	protected boolean checkAddRespSuccess(Object respObj) {
		return false;
	}

	@Override
	protected boolean checkDeleteRespSuccess(Object respObj) {
		return false;
	}

	@Override
	protected boolean checkUpdateRespSuccess(Object respObj) {
		return false;
	}

	@Override
	protected boolean update(RecommendSignature data, String conditions,String[] conditionArgs) {		
		return false;
	}
	
	@Override
	protected int delete(RecommendSignature data) {
		int ret = mDBFacade.delete(data, RecommendSignature.class);
		return ret;
	}

	@Override
	protected int delete(RecommendSignature data, String conditions, String[] conditionArgs) {
		return 0;
	}

	
	@Override
	public RecommendSignature get(RecommendSignature data) {
		List<RecommendSignature> list = list(data);
		RecommendSignature result = null;
		if(list != null && list.size() >0){
			result = list.get(0);
		}
		return result;

	}

	
	@Override
	public void requestGet(RecommendSignature data) {
	
	}
	
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected SimpleRequest buildAddRequest(RecommendSignature data) {
		return null;
	}

	@Override
	protected SimpleRequest buildDeleteRequest(RecommendSignature data) {
		return null;
	}

	@Override
	protected SimpleRequest buildListRequest(RecommendSignature data) {
		StringBuilder modeSB = new StringBuilder(String.valueOf(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl()));
		modeSB.append("querymsrank.do");
		SimpleXMLRequest request = new NewRBTRequest(modeSB.toString());
		request.setRespClass(RecommendSignatureListResp.class);


		return request;
	
	}
	@Override
	protected SimpleRequest buildUpdateRequest(RecommendSignature data) {
		return null;
	}
	@Override
	protected String getPKName() {
		return PK_NAME;
	}
	@Override
	protected long getTimeStampFromResp(Object respObj) {
		return 0;
	}

	@Override
	protected List<RecommendSignature> buildListDataFromResp(Object obj) {
		RecommendSignatureListResp resp = (RecommendSignatureListResp)obj;
		return resp.getMsinfo();

	}

	@Override
	protected RecommendSignature buildAddContitionByResp(Object respObj){
		return null;
	}

	@Override
	protected RecommendSignature buildDeleteContitionByResp(Object respObj){
		return null;
	}	
	@Override
	protected RecommendSignature buildUpdateContitionByResp(Object respObj){
		return null;
	}
	@Override
	protected void setServerTimeStamp(SimpleRequest request, long timeStamp) {
	
	}
	
	@Override
	protected String getCreateTableSQL() {		
		return SQL_CREATE_TABLE;
	}

	/**
	 * Appends "T1.col=?" for each non-null field among type, text and createtime, and joins them
	 * with " and ". The argument for each is added in the same order. Example: type 1 and text
	 * "hi" gives "T1.type=? and T1.text=?" with args ["1","hi"]. The return value says whether any
	 * condition has been written so far.
	 */
	private boolean buildMemberEquationSQL(boolean conditionFlg, RecommendSignature data, 
			StringBuffer conditionSB, List<String> argsList) {
			boolean bFlg = conditionFlg;


			if (data.getType() != null) {
				if (bFlg) {
					conditionSB.append(" and ");
				}
				bFlg = true;
				conditionSB.append("T1." + "type" + "=?");
				argsList.add(String.valueOf(data.getType()));
			}
			if (data.getText() != null) {
				if (bFlg) {
					conditionSB.append(" and ");
				}
				bFlg = true;
				conditionSB.append("T1." + "text" + "=?");
				argsList.add(String.valueOf(data.getText()));
			}
			if (data.getCreatetime() != null) {
				if (bFlg) {
					conditionSB.append(" and ");
				}
				bFlg = true;
				conditionSB.append("T1." + "createtime" + "=?");
				argsList.add(String.valueOf(data.getCreatetime()));
			}
			return bFlg;
		}
	private 
	Cursor doListQuery(RecommendSignature data, String conditions, String order,
			String[] args) {
			// rowId is selected last so that list can read it as column 4.
			StringBuffer sql = new StringBuffer("select"
		 
			     + " T1.code,T1.type,T1.text,T1.createtime,T1.rowId"
		 
			     + " from " + TABLE_NAME + " T1 ");
		
			List<String> argsList = new ArrayList<String>();
			boolean condition = false;
			if (data != null) {
				// The "where " prefix is added to sql only if at least one condition follows it.
				// Otherwise a bare "where " would break the statement.
				StringBuffer conditionBuffer = new StringBuffer("where ");
				// Matching is tried in this order: code first, then rowId (only when it is above
				// 0), and then the other set fields. The first kind that applies is the only one
				// used.
				if (data.getCode() != null) {
					condition = true;
					conditionBuffer.append("T1." + "code" + "=?");
					argsList.add(String.valueOf(data.getCode()));
				} else if (data.getRowId() > 0) {// rowid查库表中存在的记录
					condition = true;
					conditionBuffer.append("T1." + "rowId" + "=?");
					argsList.add(String.valueOf(data.getRowId()));
				} else {// 根据有效成员变量查询
					condition = buildMemberEquationSQL(condition, data, conditionBuffer, argsList);
				}
		
				if (condition) {
					sql.append(conditionBuffer.toString());
				}
			}

			// 根据外部条件进行查询
			appendWhereConditions(condition, sql, conditions);
			// 根据其他条件进行查询
			if (!StringUtils.isBlank(order)) {
				// order is appended after a single space, so the caller must pass a whole clause
				// such as "order by createtime desc".
				if (condition) {
					sql.append(' ').append(order);
				} else {
					sql.append(' ').append(order);
				}
			}
		
			// 拼接用户自定义的参数
			if (args != null && args.length > 0) {
				// 将外部传入的参数追加到参数列表后面
				for (int i = 0; i < args.length; ++i) {
					// Caller args go after the probe's args. Any '?' in conditions must therefore
					// come after the placeholders built from data, because conditions is appended
					// after them.
					argsList.add(args[i]);
				}
			}
			return mDBFacade.rawQuery(sql.toString(), argsList.toArray(new String[0]));
			}
			/**
			 * Joins the extra conditions with " and " when a where clause already exists, and with
			 * " where " otherwise. Returns the updated flag. Blank conditions leave both sql and
			 * the flag unchanged.
			 */
			private boolean appendWhereConditions(boolean condition, StringBuffer sql, String conditions) {
				if (!StringUtils.isBlank(conditions)) {
					if (condition) {
						sql.append(" and ").append(conditions);
					} else {
						sql.append(" where ").append(conditions);
					}
					condition = true;
				}
				return condition;
	}
	/**
	 * Maps each row by column position: 0 is code, 1 type, 2 text, 3 createtime and 4 rowId. The
	 * cursor is closed on both paths. When there are no rows the method returns null, not an empty
	 * list.
	 */
	@Override
	public List<RecommendSignature> list(RecommendSignature data, String conditions, String order,
			String[] args) {

		Cursor c = doListQuery(data,conditions,order,args);
		if (c.getCount() > 0) {
			List<RecommendSignature> list = new ArrayList<RecommendSignature>();
			while (c.moveToNext()) {
				RecommendSignature temp = new RecommendSignature();		 
				temp.setCode(c.getString(0));
				temp.setType(c.getInt(1));
				temp.setText(c.getString(2));
				temp.setCreatetime(c.getString(3));
				temp.setRowId(c.getLong(4));
				list.add(temp);
			}
			c.close();
			return list;
		}
		c.close();
		return null;
	}
	
	/**
	 * pageIndex is compared with 1 in the callback, so pages are counted from 1. The type
	 * parameter is always sent as 0.
	 */
	public void requestPageListByPage(final int pageIndex, final int pageSize) {
		
		RecommendSignature data = new RecommendSignature();
		SimpleRequest request = buildListRequest(data);
		
	
		request.getRequestParams().put("type", 0);
		request.getRequestParams().put("page", pageIndex);
		request.getRequestParams().put("size", pageSize);
		
		// setServerTimeStamp has an empty body in this class, so this call adds nothing to the
		// request.
		if (getServerTimeStamp() > 0) {
			setServerTimeStamp(request, getServerTimeStamp());
		}
		
		((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onResult(IHttpRequest req, IResponse resp) {
				super.onResult(req, resp);
				

				
				// The response goes to onListResp before its resultcode is checked. The paging
				// fields below change only when resultcode is 0.
				onListResp(getRespObj());
				if(checkListRespSuccess(getRespObj())){
				
					RecommendSignatureListResp rsp = (RecommendSignatureListResp)getRespObj();
					
					if(pageIndex == 1){
						setmPtotal(rsp.getPtotal());					
					}
					
					if(rsp.getMsinfo()!= null){
						setmSize(rsp.getMsinfo().size());
					}
					else{						
						setmSize(0);
					}

				}
			}

			@Override
			public void onError(IHttpRequest req, Exception exception) {
				super.onError(req, exception);

				// getProxyName returns TAG, so this name equals MSG_REQUEST_LIST_DATA_FAILED.
				sendNotification(getProxyName() + "_msg_request_list_data_failed", getErrorCode());
			}
		}, false);	

	}
	
	@Override
	protected void updateLocalCache(Object respObj) {
		
		// Every row is removed before inserting, so the table always mirrors the latest response.
		// A response with no msinfo list leaves the table empty.
		deleteAll();	

		List<RecommendSignature> dataList = buildListDataFromResp(respObj);
		LogX.getInstance().d(TAG, "updateLocalCache | dataList:" + dataList);
		if (dataList != null) {
			long[] ids = add((RecommendSignature[])dataList.toArray(new RecommendSignature[0]));
			LogX.getInstance().i(TAG, "updateLocalCache:" + ids);
		} else {
			LogX.getInstance().i(TAG, "updateLocalCache | no any data");
		}
	}
}
