/*
 * Keeps a user's signature collection in step across the server, a local SQLite table and an
 * in-memory list (mMySignature). List requests page through querymscollection.do; each successful
 * page is appended to the in-memory list, and page 1 also replaces the cached rows in the table.
 * Add and delete requests both go to managermscollection.do and carry the request's MySignature as
 * alpha data, so the response hooks can rebuild it, adjust the in-memory list and adjust mPtotal.
 * The local-only insertMsToDb and deleteMsFromDb change the table and the list, then broadcast
 * MSG_NEW_OR_DEL_SIGNATURE through the PureMVC facade. Local reads go through doListQuery, which
 * matches by code first, then by row id, then by equality on every set field.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model;

import android.database.Cursor;
import android.util.Log;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.NewRBTSessionRequest;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.MySignatureAddResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.MySignatureDeleteResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.MySignatureListResp;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class MySignatureProxy extends LocalCacheableHttpProxy<MySignature> {
	public static final String TAG = "MySignatureProxy";
	/**
	 * Unlike the request messages, this name has no TAG prefix. It is sent through the global
	 * Facade by insertMsToDb and deleteMsFromDb whenever the local list changes.
	 */
	public static final String MSG_NEW_OR_DEL_SIGNATURE = "msg_new_or_del_signature";
	/**
	 * Each request message equals getProxyName() plus a suffix, for example
	 * "MySignatureProxy_msg_request_list_data_failed". The error callbacks below rebuild these
	 * strings by hand, so renaming TAG or a suffix must be done in both places.
	 */
	public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG + "_msg_request_list_data_success";
	public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG + "_msg_request_list_data_failed";
	public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG + "_msg_request_add_data_failed";
	public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG + "_msg_request_add_data_success";
	public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG + "_msg_request_update_data_success";
	public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG + "_msg_request_update_data_failed";
	public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG + "_msg_request_del_data_success";
	public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG + "_msg_request_del_data_failed";
	
	private static final String TABLE_NAME = "MySignature";
	/**
	 * The schema declares no primary key, which matches getPKName returning null. Rows are read
	 * back through T1.rowId, which SQLite resolves to the table's implicit row id. The column
	 * order here differs from the select order that list() reads by index.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS MySignature(code TEXT,id TEXT,type INTEGER,name TEXT,text TEXT,collecttime TEXT,validate TEXT,newcomments INTEGER,friendnumber TEXT )";
	
	private String mFriendNum;
	/**
	 * Set before each list request is sent, so that updateLocalCache, running on the response,
	 * knows whether it is handling page 1.
	 */
	private int mRequestPage = 1; //记录发送网络请求时，请求的第几个页面
	/**
	 * Accumulates every page received plus local adds, and drops entries on deletes. It is shared
	 * between the request callbacks and the insertMsToDb worker thread.
	 */
	private List<MySignature> mMySignature = new ArrayList<MySignature>();
	public int getmRequestPage() {
		return mRequestPage;
	}

	public void setmRequestPage(int mRequestPage) {
		this.mRequestPage = mRequestPage;
	}

	
	/**
	 * Returns the proxy's own list object, so callers see later appends and removals made through
	 * this proxy.
	 */
	public List<MySignature> getmMySignature() {
		Log.v("lucifer", "---getmMySignature---:"+mMySignature);
		return mMySignature;
		
	}

	/**
	 * Replaces the list reference. Later page merges, adds and removals go into the list that was
	 * supplied here.
	 */
	public void setmMySignature(List<MySignature> mMySignature) {
		this.mMySignature = mMySignature;
		Log.v("lucifer", "---setmMySignature---:"+mMySignature);
	}



	
	

	/**
	 * Total taken from the page-1 list response and lowered by one for each successful server
	 * delete.
	 */
	private int mPtotal; 
	/**
	 * Number of items in the most recent successful page, or 0 when that page had no msinfo.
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
	 * Table creation runs in the constructor, before any list, delete or insert made by this
	 * proxy.
	 */
	public MySignatureProxy(SyncStrategy strategy) {
		super(TAG, strategy);
		createTableIfNotExists();
	}
	@Override 
	public String getProxyName() {
		 return TAG; 
	}

	/**
     * 逻辑等价查询
     * 
     * @param data
     * @param sqlSB 
     * @param params
     * @return
     */
    private boolean buildMemberEquationSQL(boolean haveWheredStatement,MySignature data, StringBuffer sqlSB, List<String> params) {
        // Appends one "T1.col=?" for each non-null field, joined with " and ", and adds the
        // parameters in the same order. It returns whether anything has been written. Example:
        // type=2, name="x", with every other field null and false passed in, yields "T1.type=? and
        // T1.name=?" with params ["2","x"] and returns true. The caller supplies the leading
        // "where ".
        if (data.getId() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.id=?");
            params.add(String.valueOf(data.getId()));
        }

        if (data.getType() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.type=?");
            params.add(String.valueOf(data.getType()));
        }

        if (data.getName() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.name=?");
            params.add(String.valueOf(data.getName()));
        }

        if (data.getText() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.text=?");
            params.add(String.valueOf(data.getText()));
        }

        if (data.getCollecttime() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.collecttime=?");
            params.add(String.valueOf(data.getCollecttime()));
        }

        if (data.getValidate() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.validate=?");
            params.add(String.valueOf(data.getValidate()));
        }

        if (data.getNewcomments() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.newcomments=?");
            params.add(String.valueOf(data.getNewcomments()));
        }

        if (data.getFriendnumber() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.friendnumber=?");
            params.add(String.valueOf(data.getFriendnumber()));
        }

        // When called from doListQuery this branch is never taken, because that caller only
        // reaches here when the code is null.
        if (data.getCode() != null) {
            if (haveWheredStatement) {
                sqlSB.append(" and ");
            }
            if (!haveWheredStatement) {
            	haveWheredStatement = true;
            }
            sqlSB.append("T1.code=?");
            params.add(String.valueOf(data.getCode()));
        }
        
        return haveWheredStatement;
    }
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPKName() {
		return null;
	}

	@Override
	protected String getCreateTableSQL() {
		return SQL_CREATE_TABLE;
	}
	/**
	 * Runs doListQuery and maps each row into a new MySignature. It returns null, not an empty
	 * list, when no rows match, so callers such as get and buildListDataFromResp test for null.
	 */
	@Override
	public List<MySignature> list(MySignature data, String condition, String orderby, String[] args) {
		Cursor cursor = doListQuery(data, condition, orderby, args);
        
        if (cursor.getCount() > 0) {
        	List<MySignature> dataList = new ArrayList<MySignature>();
            while (cursor.moveToNext()) {
                MySignature temp = new MySignature();
                // The indexes follow the select order in doListQuery (id 0, code 1, type 2 through
                // friendnumber 8, rowId 9), so change both together.
                temp.setId(cursor.getString(0));
                temp.setCode(cursor.getString(1));
                temp.setType(cursor.getInt(2));
                temp.setName(cursor.getString(3));
                temp.setText(cursor.getString(4));
                temp.setCollecttime(cursor.getString(5));
                temp.setValidate(cursor.getString(6));
                temp.setNewcomments(cursor.getInt(7));
                temp.setFriendnumber(cursor.getString(8));
                temp.setRowId(cursor.getLong(9));
                
                dataList.add(temp);
            }
            cursor.close();
            
            return dataList;
        }
        
		return null;
	}
	
	/**
     * 执行列表查询操作
     * 
     * @param data
     * @param condition
     * @param orderby
     * @param args
     * @return
     */
    private Cursor doListQuery(MySignature data, String condition, String orderby, String[] args) {
        // The column order here defines the cursor indexes that list() reads. T1 is the alias that
        // every where fragment refers to.
        StringBuffer sqlSB = new StringBuffer("select ").append("T1.id,").append("T1.code,").append("T1.type,").append("T1.name,").append("T1.text,").append("T1.collecttime,").append("T1.validate,").append("T1.newcomments,").append("T1.friendnumber,").append("T1.rowId from ").append(getTableName()).append(" T1 ");
        List<String> params = new ArrayList<String>();

        boolean haveWheredStatement = false;//记录SQL语句是否拼接了where关键字

        if (data != null) {
            StringBuffer whereSB = new StringBuffer("where ");

            // The code match takes precedence, so any other fields set on data are ignored. The
            // row id is used only when it is positive, and plain field equality is the fallback.
            if (data.getCode() != null) { //如果code不为空，只需要使用code进行匹配

                haveWheredStatement = true;
                whereSB.append("T1.code=?");
                params.add(String.valueOf(data.getCode()));
            } else if ((data.getRowId() != null) && (data.getRowId() > 0)) { //数据库的自增ID

                haveWheredStatement = true;
                whereSB.append("T1.rowId=?");
                params.add(String.valueOf(data.getRowId()));
            } else { //其他情况下需要进行逻辑等价比较
                haveWheredStatement = buildMemberEquationSQL(haveWheredStatement,data, whereSB, params);
            }

            if (haveWheredStatement) { //如果拼接过where语句，则需要追加sql.
                sqlSB.append(whereSB.toString());
            }
        }

        // The caller's condition is joined with " and " after a built where, or gets its own "
        // where " when there is none.
        appendWhereConditions(haveWheredStatement, sqlSB, condition);

        // The order text is appended after a single space in both branches. The caller's string
        // therefore has to carry its own ORDER BY keyword.
        if (!StringUtils.isBlank(orderby)) {
            if (haveWheredStatement) {
                sqlSB.append(' ').append(orderby);
            } else {
                sqlSB.append(' ').append(orderby);
            }
        }

        // Extra args go after the field parameters, so placeholders in condition must come last.
        // Example: code "A", condition "T1.type=?" and args {"2"} give "... where T1.code=? and
        // T1.type=?" with params ["A","2"].
        if ((args != null) && (args.length > 0)) {
            for (int i = 0; i < args.length; i++) {
                params.add(args[i]);
            }
        }

        return mDBFacade.rawQuery(sqlSB.toString(), params.toArray(new String[0]));
    }
    /**
     * 生成WHERE语句后的条件
     * 
     * @param haveWheredStatement
     * @param sb
     * @param condition
     * @return
     */
    private boolean appendWhereConditions(boolean haveWheredStatement, StringBuffer sb, String condition) {
        // A blank or null condition leaves the SQL and the flag unchanged.
        if (!StringUtils.isBlank(condition)) {
            if (haveWheredStatement) {
                sb.append(" and ").append(condition);
            } else {
                sb.append(" where ").append(condition);
            }

            haveWheredStatement = true;
        }

        return haveWheredStatement;
    }
	/**
	 * Local updates are not supported here: the update hook always reports false, matching
	 * checkUpdateRespSuccess and the null update builders.
	 */
	@Override
	protected boolean update(MySignature data, String condition, String[] args) {
		return false;
	}
    @Override
    public void requestGet(MySignature data) {
        // ignore
        
    }

	@Override
	protected int delete(MySignature data, String condition, String[] args) {
		return 0;
	}
	/**
	 * Passes the entity and its class to the database facade, which decides which rows match.
	 * deleteMsFromDb relies on this.
	 */
	@Override
	protected int delete(MySignature data) {
		
		return mDBFacade.delete(data,MySignature.class);
	
	}

	/**
	 * Left empty, so the getServerTimeStamp checks in the request methods add nothing to any
	 * request.
	 */
	@Override
	protected void setServerTimeStamp(SimpleRequest request, long timeStamp) {
		//不需要处理时间戳
		
	}
	/**
	 * Returns the first row that list() matches for the probe, or null when nothing matches.
	 */
	@Override
	public MySignature get(MySignature data) {
	
				List<MySignature> result = list(data);
						        
		        if (result != null && result.size() > 0) {
		            return result.get(0);
		        }
		        		        
		        return null;
	}
		
	/**
	 * Builds the URL from the configured host plus "querymscollection.do". The data argument adds
	 * no parameters; requestPageListByFriendNum fills them in afterwards.
	 */
	@Override
	protected SimpleRequest buildListRequest(MySignature data) {
        String url = new StringBuilder(String.valueOf(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl())).append("querymscollection.do").toString();
        SimpleXMLRequest request = new NewRBTSessionRequest(url);

        request.setRespClass(MySignatureListResp.class);
        return request;
	}
	
	public void requestPageListByFriendNum(final String friendNum, final int pageIndex,final int pageSize) {
		final MySignature data = new MySignature();
		mFriendNum = friendNum;
        data.setFriendnumber(friendNum);
		
		SimpleRequest request = buildListRequest(data);
		// friendNum must not be null, since equals is called on it. An empty string sends no
		// friend parameter, while page and size are always sent.
		if(!mFriendNum.equals("")){//get my friend list
			request.getRequestParams().put("friend", data.getFriendnumber());
		}
		request.getRequestParams().put("page", pageIndex);
		request.getRequestParams().put("size", pageSize);
        request.putAlphaData("friend", friendNum);
        
        // Stored before the send because updateLocalCache, reached from the response, reads it to
        // decide whether to rewrite the table.
        mRequestPage = pageIndex;//保存当前页码
        if(getServerTimeStamp() > 0){
        	setServerTimeStamp(request, getServerTimeStamp());
        }
        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() { 
            @Override  
            public void onError(IHttpRequest req,  Exception e) {  
                super.onError(req, e); 
                sendNotification(new StringBuilder(getProxyName()).append("_msg_request_list_data_failed").toString(),  getErrorCode());
            }  

            @Override 
            public void onResult(IHttpRequest req, IResponse resp) { 
                super.onResult(req, resp);
                
              // The response is cast to MySignatureListResp only after checkListRespSuccess finds
              // resultcode 0. A failed result skips the total and size updates.
              if(checkListRespSuccess(getRespObj())){
            	  MySignatureListResp myListResp = (MySignatureListResp)getRespObj();
            	  //获取请求页为第一页时Ptoral的值
            	  if(pageIndex == 1){
            		  // Only page 1 sets the total. Later pages leave it alone, so deletes keep
            		  // lowering the page-1 value.
            		  setmPtotal(myListResp.getPtotal());
            	  }
            	  //获取页大小
            	  if(myListResp.getMsinfo() != null){
            		  setmSize(myListResp.getMsinfo().size());
            	  }else{
            		  setmSize(0);
            	  }
              }
                
                // Called whether or not the result code was 0, so the base's list handling also
                // sees failed responses.
                onListResp(getRespObj());
            } 
        }, false);
	}
	/**
	 * Calls buildListDataFromResp first, which merges the page into mMySignature even for pages
	 * after the first. Only page 1 rewrites the table.
	 */
	@Override
	protected void updateLocalCache(Object respObj){
		//获取响应中的列表数据
		List<MySignature> dataList = buildListDataFromResp(respObj);
		if(mRequestPage == 1){// 将签名数据保存到本地数据库
			// Deletes every row whose code differs from "0" before inserting the new page, so rows
			// with code "0" survive each refresh.
			mDBFacade.delete(getTableName(), "code<>?", new String[]{"0"});//删除除code=0的其他数据
			if(dataList != null){
				 // Inserts the whole page in one add call. Nothing is inserted when the response
				 // carried no msinfo.
				 long[] ids = add((MySignature[])dataList.toArray(new MySignature[0]));
			     com.huawei.softclient.common.util.log.LogX.getInstance().i(TAG, "updateLocalCache:"+ids);
			}
		}else{
				com.huawei.softclient.common.util.log.LogX.getInstance().i(TAG, "updateLocalCache | mRequestPage:"+mRequestPage);
			}
	}

	/**
	 * Reports only whether the facade returned a non-null array for the probe.
	 */
	protected boolean queryByNumber(MySignature data) {
        MySignature[] dataArray = mDBFacade.query(data, MySignature.class);
        return dataArray != null;
        
	}
	
	
	/**
	 * Rebuilds the delete condition from the MySignature that buildDeleteRequest stored under
	 * "del_request_temp_data_key". It lowers mPtotal by one and drops in-memory entries that match
	 * the deleted one by code and text.
	 */
	@Override
	protected MySignature buildDeleteContitionByResp(Object respObj) {
		com.huawei.softclient.common.util.log.LogX.getInstance().i(TAG, "buildDeleteContitionByResp");
		MySignatureDeleteResp response = (MySignatureDeleteResp)respObj;
		MySignature data = new MySignature();
		setmPtotal(mPtotal - 1);//减去已删除元素
		// The key must match the one used in buildDeleteRequest. A missing value makes tempData
		// null and the next line throws.
		MySignature tempData = (MySignature)response.getAlphaData("del_request_temp_data_key");
		data.setCode(tempData.getCode());
		data.setType(tempData.getType());
		data.setName(tempData.getName());
		data.setText(tempData.getText());
		data.setCollecttime(tempData.getCollecttime());
		data.setValidate(tempData.getValidate());
		data.setNewcomments(tempData.getNewcomments());
		
		com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildDeleteContitionByResp | tempData:" + tempData);
		// Matching calls equals on each entry's code and text, so list entries need non-null code
		// and text here.
		for(int i = 0; i < mMySignature.size(); i++){
			if(mMySignature.get(i).getCode().equals(tempData.getCode()) && mMySignature.get(i).getText().equals(tempData.getText())){
				mMySignature.remove(i);
			}
		}
		com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildDeleteContitionByResp | mMySignature:" + mMySignature);
		return data;
	}

	
	@Override
	protected MySignature buildUpdateContitionByResp(Object respObj) {
		return null;
	}

	/**
	 * Copies the request's MySignature, stored under "add_request_temp_data_key", into a fresh
	 * object and appends it to mMySignature. The same object is returned as the add condition.
	 */
	@Override
	protected MySignature buildAddContitionByResp(Object respObj) {
		com.huawei.softclient.common.util.log.LogX.getInstance().i(TAG, "buildAddContitionByResp");
		
		MySignature data = new MySignature();
		MySignatureAddResp response = (MySignatureAddResp)respObj;
		MySignature tempData = (MySignature)response.getAlphaData("add_request_temp_data_key");
			data.setCode(tempData.getCode());
			data.setType(tempData.getType());
			data.setName(tempData.getName());
			data.setText(tempData.getText());
			data.setCollecttime(tempData.getCollecttime());
			data.setValidate(tempData.getValidate());
			// New entries always start with zero new comments, whatever the request carried.
			data.setNewcomments(0);
			mMySignature.add(data);
			com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildAddContitionByResp | data:" + data);
			com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildAddContitionByResp | mMySignature:" + mMySignature);
		return data;

	}
	
	/**
	 * A resultcode of 0 is the only value treated as success. The same rule applies to add and
	 * list responses.
	 */
	@Override
	protected boolean checkDeleteRespSuccess(Object respObj) {
		MySignatureDeleteResp response = (MySignatureDeleteResp)respObj;
        
        if(0 == response.getResultcode()){
        	return true;
        }
		return false;
	}

	@Override
	protected boolean checkAddRespSuccess(Object respObj) {
		MySignatureAddResp response = (MySignatureAddResp)respObj;
        
        if(0 == response.getResultcode()){
        	return true;
        }
		return false;
	}

	@Override
	protected boolean checkUpdateRespSuccess(Object respObj) {
		return false;
	}

	@Override
	protected boolean checkListRespSuccess(Object respObj) {
		MySignatureListResp response = (MySignatureListResp)respObj;
        
        if(0 == response.getResultcode()){
        	return true;
        }
		return false;
	}

	@Override
	protected long getTimeStampFromResp(Object respObj) {
		return 0;
	}

	/**
	 * Stores the caller's data under "add_request_temp_data_key" so buildAddContitionByResp can
	 * read it back from the response.
	 */
	@Override
	protected SimpleRequest buildAddRequest(MySignature data) {
		String url = new StringBuilder(String.valueOf(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl())).append("managermscollection.do").toString(); 
        SimpleXMLRequest request = new NewRBTSessionRequest(url);
        request.setRespClass(MySignatureAddResp.class);
        request.putAlphaData("add_request_temp_data_key", data);
        return request;
	}
	/**
	 * Builds and sends the add request itself with oprtype 1, the type and the code, using its own
	 * callback rather than doRequestAdd. It always sends false as the second argument.
	 */
	public void requestAddToMySignatureByCode(String msCode, final int type, String text) {
		//业务数据，用于保存接口前状态，e.g 向后台请求添加MS之前的业务数据
		final MySignature data = new MySignature();
        data.setCode(msCode);
		data.setType(type);
		data.setText(text);
		//创建 SimpleRequest 对象，同时携带 业务数据
		SimpleRequest request = buildAddRequest(data);
		request.getRequestParams().put("oprtype", 1);
		request.getRequestParams().put("mstype", data.getType());
		request.getRequestParams().put("mscode", data.getCode());
        request.putAlphaData("msCode", data.getCode());
        //上传时间戳
        if(getServerTimeStamp() > 0){
        	setServerTimeStamp(request, getServerTimeStamp());
        }
     // 向服务器发送添加请求
        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() { 
            @Override 
            public void onError(IHttpRequest req,  Exception e) {  
                super.onError(req, e); 
                sendNotification(new StringBuilder(getProxyName()).append("_msg_request_add_data_failed").toString(), getErrorCode());

            } 
 
            @Override 
            public void onResult(IHttpRequest req, IResponse resp) {  
                super.onResult(req, resp);
                
                // Passes the raw response object to the base's onAddResp. That flow is where
                // checkAddRespSuccess and buildAddContitionByResp are expected to be applied.
                onAddResp(getRespObj());
            } 
        }, false);
}
	@Override
	protected SimpleRequest buildUpdateRequest(MySignature data) {
		
		return null;
	}

	/**
	 * Same endpoint as add. The data is stored under "del_request_temp_data_key" for
	 * buildDeleteContitionByResp.
	 */
	@Override
	protected SimpleRequest buildDeleteRequest(MySignature data) {
		//构建请求的URL
		String url = new StringBuilder(String.valueOf(RBTApplication.getInstance().getSystemConfig().getRbtServerHostUrl())).append("managermscollection.do").toString(); 
        SimpleXMLRequest request = new NewRBTSessionRequest(url);
        request.setRespClass(MySignatureDeleteResp.class);
        com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildDeleteRequest | data:" + data);
        request.putAlphaData("del_request_temp_data_key", data);
        return request;
	}
	/**
	 * Mirrors requestAddToMySignatureByCode. The text set here is what buildDeleteContitionByResp
	 * later compares with text to remove the matching in-memory entry.
	 */
	public void requestDeleteMySignatureByCode(String msCode, final int type, String text){
		//业务数据，用于保存接口前状态，e.g 向后台请求删除MS之前的业务数据
		final MySignature data = new MySignature();
        data.setCode(msCode);
		data.setType(type);
		data.setText(text);
		com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "requestDeleteMySignatureByCode | data:" + data);
		//创建 SimpleRequest 对象，同时携带 业务数据
		SimpleRequest request = buildDeleteRequest(data);
		// The delete request uses oprtype 3 on the same managermscollection.do endpoint that add
		// calls with oprtype 1.
		request.getRequestParams().put("oprtype", 3);
        request.getRequestParams().put("mstype", data.getType());
        request.getRequestParams().put("mscode", data.getCode());
        request.putAlphaData("msCode", data.getCode());
        //上传时间戳
        if(getServerTimeStamp() > 0){
        	setServerTimeStamp(request, getServerTimeStamp());
        }
     // 向服务器发送删除请求
        ((NewRBTRequest)request).sendHttpRequest(new XMLHttpCallback() { 
            @Override 
            public void onError(IHttpRequest req,  Exception e) {  
                super.onError(req, e); 
                sendNotification(new StringBuilder(getProxyName()).append("_msg_request_del_data_failed").toString(), getErrorCode());
            } 
 
            @Override 
            public void onResult(IHttpRequest req, IResponse resp) {  
                super.onResult(req, resp);
                
                onDeleteResp(getRespObj());
            } 
        }, false);
	
	}


	/**
	 * Appends a non-null page to mMySignature. When the response has no msinfo, it instead
	 * replaces the list with the local rows whose code is "0", or an empty list if there are none.
	 */
	@Override
	protected List<MySignature> buildListDataFromResp(Object respObj) {
		 MySignatureListResp response = (MySignatureListResp)respObj;
		 List<MySignature> dataList = response.getMsinfo();
		 
		 if(mMySignature == null){
			 mMySignature = new ArrayList<MySignature>();
			 com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildListDataFromResp | mMySignature is null");
		 }
		 if(dataList != null){
			 mMySignature.addAll(dataList);
			 com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildListDataFromResp | dataList is not null");
		 }else{
			 // The probe has only code set, so doListQuery matches on "T1.code=?" alone.
			 MySignature mySignature = new MySignature();
			 mySignature.setCode("0");
			 List<MySignature> localList = list(mySignature);
			 mMySignature = (localList != null) ? localList : new ArrayList<MySignature>();
			 com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildListDataFromResp | dataList is null");
		 }
		 com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "buildListDataFromResp | mMySignature:" + mMySignature);
		 // Returns the response's own list, not the merged one. When it is null, updateLocalCache
		 // inserts nothing after clearing the table.
		 return dataList;
	}

	/**
	 * These three senders serve requests started by the base class. They report failure with the
	 * same message names as the direct request methods, but pass true as the second argument where
	 * those pass false.
	 */
	@Override
	protected void doRequestUpdate(SimpleRequest request) {
			((NewRBTSessionRequest)request).sendHttpRequest(new XMLHttpCallback() { 
            @Override 
            public void onError(IHttpRequest req,  Exception e) {  
                super.onError(req, e); 
                sendNotification(new StringBuilder(getProxyName()).append("_msg_request_update_data_failed").toString(), getErrorCode());
            } 
 
            @Override 
            public void onResult(IHttpRequest req, IResponse resp) {  
                super.onResult(req, resp);
                
                onUpdateResp(getRespObj());
            } 
        }, true);
	}

	@Override
	protected void doRequestAdd(SimpleRequest request) {
		// 向服务器发送添加请求
        ((NewRBTSessionRequest)request).sendHttpRequest(new XMLHttpCallback() { 
            @Override 
            public void onError(IHttpRequest req,  Exception e) {  
                super.onError(req, e); 
                sendNotification(new StringBuilder(getProxyName()).append("_msg_request_add_data_failed").toString(), getErrorCode());
            } 
 
            @Override 
            public void onResult(IHttpRequest req, IResponse resp) {  
                super.onResult(req, resp);
                
                onAddResp(getRespObj());
            } 
        }, true);
	}
	@Override
	protected void doRequestDelete(SimpleRequest request) {
		// 向服务器发送删除请求
        ((NewRBTSessionRequest)request).sendHttpRequest(new XMLHttpCallback() { 
            @Override 
            public void onError(IHttpRequest req,  Exception e) {  
                super.onError(req, e); 
                sendNotification(new StringBuilder(getProxyName()).append("_msg_request_del_data_failed").toString(), getErrorCode());
            } 
 
            @Override 
            public void onResult(IHttpRequest req, IResponse resp) {  
                super.onResult(req, resp);
                
                onDeleteResp(getRespObj());
            } 
        }, true);
		
	}

	//返回当前数据库中存储的关注MS数据
	public List<MySignature> getMySignatureList() {
		// For a probe with no fields set, no where clause is built, so every cached row comes
		// back, or null if the table is empty.
		MySignature data = new MySignature();
		List<MySignature> dataList = list(data);//查询当前数据库中的数据
		return dataList;

	}
	
	/**
	 * Runs on a new thread: it inserts the row, appends it to mMySignature, then sends
	 * MSG_NEW_OR_DEL_SIGNATURE from that thread. The method itself returns before any of this is
	 * done.
	 */
	public void insertMsToDb(final MySignature data){
		Thread thread = new Thread(){
		public void run() {
			RBTDatabaseFacade.getInstance().insert(data);
			
			if(mMySignature == null){
				mMySignature = new ArrayList<MySignature>();
			}
			com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "insertMsToDb | mMySignature---:" + String.valueOf(mMySignature));
			mMySignature.add(data);
			com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "insertMsToDb | mMySignature:" + String.valueOf(mMySignature));
			// 发出消息
			Facade.getInstance().sendNotification(MSG_NEW_OR_DEL_SIGNATURE);
		};
	};
	thread.start();

	}
	/**
	 * Runs on the caller's thread. It removes the row through delete(data), drops in-memory
	 * entries with equal code and text, then broadcasts MSG_NEW_OR_DEL_SIGNATURE.
	 */
	public void deleteMsFromDb(MySignature data) {

		delete(data);
		for(int i = 0; i < mMySignature.size(); i++){
			if(mMySignature.get(i).getCode().equals(data.getCode()) && mMySignature.get(i).getText().equals(data.getText())){
				mMySignature.remove(i);
			}
		}
		com.huawei.softclient.common.util.log.LogX.getInstance().d(TAG, "deleteMsFromDb | mMySignature:" + mMySignature);
		// 发出消息
		Facade.getInstance().sendNotification(MSG_NEW_OR_DEL_SIGNATURE);

	}
}
