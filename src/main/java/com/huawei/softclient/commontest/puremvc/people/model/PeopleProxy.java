/*
 * Keeps People records in step with a remote XML service and a local SQLite table. Each operation
 * pairs a build*Request method that targets a server endpoint with a check*RespSuccess test and a
 * build*ContitionByResp method that turns the reply into a People. The add, update and delete
 * requests attach the sent People as alpha data, and the matching response builders read it back
 * under the same key. List replies replace the whole local table, and local reads go through
 * doListQuery, which builds a parameterized select from whichever People fields are set.
 */
package com.huawei.softclient.commontest.puremvc.people.model;

import android.database.Cursor;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.commontest.puremvc.DemoFacade;
import com.huawei.softclient.commontest.puremvc.people.model.resp.PeopleAddResp;
import com.huawei.softclient.commontest.puremvc.people.model.resp.PeopleDeleteResp;
import com.huawei.softclient.commontest.puremvc.people.model.resp.PeopleListResp;
import com.huawei.softclient.commontest.puremvc.people.model.resp.PeopleUpdateResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员信息管理Proxy
 * 使用LocalCacheableHttpProxy实现的代理，示范请求的发送和处理，本地缓存功能使用
 * 
 */
public class PeopleProxy extends LocalCacheableHttpProxy<People> {
	/**
	 * TAG is both the proxy name that the commands use to retrieve it and the prefix of every
	 * message name below.
	 */
	public static final String TAG = "PeopleProxy";

	/**
	 * Message names are built from TAG, so MSG_REQUEST_LIST_DATA_FAILED is
	 * "PeopleProxy_msg_request_list_data_failed"; the delete pair spells "del" in its text.
	 */
	public static final String MSG_REQUEST_LIST_DATA_FAILED = TAG
			+ "_msg_request_list_data_failed";
	public static final String MSG_REQUEST_LIST_DATA_SUCCESS = TAG
			+ "_msg_request_list_data_success";
	public static final String MSG_REQUEST_ADD_DATA_FAILED = TAG
			+ "_msg_request_add_data_failed";
	public static final String MSG_REQUEST_ADD_DATA_SUCCESS = TAG
			+ "_msg_request_add_data_success";
	public static final String MSG_REQUEST_UPDATE_DATA_FAILED = TAG
			+ "_msg_request_update_data_failed";
	public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = TAG
			+ "_msg_request_update_data_success";
	public static final String MSG_REQUEST_DELETE_DATA_FAILED = TAG
			+ "_msg_request_del_data_failed";
	public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = TAG
			+ "_msg_request_del_data_success";

	private static final String TABLE_NAME = "People";
	private static final String PK_NAME = "id";
	private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS People(id TEXT primary key,name TEXT,description TEXT "
			+ ")";

	/**
	 * The super call runs first so the base class is set up before the table is created; IF NOT
	 * EXISTS lets each new instance run the create without error.
	 */
	public PeopleProxy(SyncStrategy syncStrategy) {
		super(TAG, syncStrategy);

		// 创建本地缓存表。
		createTableIfNotExists();
	}

	@Override
	public String getProxyName() {
		return TAG;
	}
	
	@Override
	protected boolean checkListRespSuccess(Object respObj) {
		boolean succeed = false;
		PeopleListResp resp = (PeopleListResp) respObj;

		if (0 == resp.getErrcode()) {
			succeed = true;
		}
		return succeed;
	}

	@Override
	protected List<People> buildListDataFromResp(Object respObj) {
		PeopleListResp resp = (PeopleListResp) respObj;
		return resp.getContent();
	}

	@Override
	public void requestGet(People data) {
	}

	@Override
	protected SimpleRequest buildListRequest(People data) {
		// The endpoint is sServerUrl with "getemployeelist.do" appended directly, so any separator
		// must already end sServerUrl; the People argument adds nothing to the request.
		SimpleXMLRequest request = new SimpleXMLRequest(
				DemoFacade.sServerUrl + "getemployeelist.do");
		request.setRespClass(PeopleListResp.class);
		return request;
	}

	@Override
	protected People buildAddContitionByResp(Object respObj) {
		// The record is built from two sources: the id from the server reply, and name and
		// description from the People that buildAddRequest attached under
		// "add_request_temp_data_key".
		People data = new People();
		PeopleAddResp resp = (PeopleAddResp) respObj;
		data.setId(resp.getId());

		People tempData = (People) resp.getAlphaData("add_request_temp_data_key");
		data.setName(tempData.getName());
		data.setDescription(tempData.getDescription());

		return data;
	}

	@Override
	protected boolean checkAddRespSuccess(Object respObj) {
		boolean succeed = false;
		PeopleAddResp resp = (PeopleAddResp) respObj;

		// Success needs both errcode 0 and a non-blank id, because buildAddContitionByResp copies
		// that id into the new record; errcode 0 with an empty id counts as a failure.
		if (0 == resp.getErrcode() && !StringUtils.isBlank(resp.getId())) {
			succeed = true;
		}
		return succeed;
	}

	@Override
	protected SimpleRequest buildAddRequest(People data) {
		SimpleXMLRequest request = new SimpleXMLRequest(
				DemoFacade.sServerUrl + "addemployee.do");
		request.setRespClass(PeopleAddResp.class);
		request.putAlphaData("add_request_temp_data_key", data);
		return request;
	}

	@Override
	protected People buildUpdateContitionByResp(Object respObj) {
		// Every field, id included, comes from the People that buildUpdateRequest attached, so the
		// result reflects what was sent rather than anything in the reply.
		People data = new People();
		PeopleUpdateResp resp = (PeopleUpdateResp) respObj;

		People tempData = (People) resp.getAlphaData("update_request_temp_data_key");
		data.setId(tempData.getId());
		data.setName(tempData.getName());
		data.setDescription(tempData.getDescription());
		return data;
	}

	@Override
	protected boolean checkUpdateRespSuccess(Object respObj) {
		boolean succeed = false;
		PeopleUpdateResp resp = (PeopleUpdateResp) respObj;

		if (0 == resp.getErrcode()) {
			succeed = true;
		}
		return succeed;
	}

	@Override
	protected SimpleRequest buildUpdateRequest(People data) {
		SimpleXMLRequest request = new SimpleXMLRequest(
				DemoFacade.sServerUrl + "updateemployee.do");
		request.setRespClass(PeopleUpdateResp.class);
		request.putAlphaData("update_request_temp_data_key", data);
		return request;
	}

	@Override
	protected People buildDeleteContitionByResp(Object respObj) {
		LogX.getInstance().i(TAG, "buildDeleteContitionByResp");
		PeopleDeleteResp resp = (PeopleDeleteResp) respObj;
		// Only the id is copied, so the condition selects the record by primary key alone, with
		// name and description left null.
		People condition = new People();

		People tempData = (People) resp.getAlphaData("del_request_temp_data_key");

		condition.setId(tempData.getId());

		return condition;
	}

	@Override
	protected boolean checkDeleteRespSuccess(Object respObj) {
		boolean succeed = false;
		PeopleDeleteResp resp = (PeopleDeleteResp) respObj;

		if (0 == resp.getErrcode()) {
			succeed = true;
		}
		return succeed;
	}

	@Override
	protected SimpleRequest buildDeleteRequest(People data) {
		SimpleXMLRequest request = new SimpleXMLRequest(
				DemoFacade.sServerUrl + "deleteemployee.do");
		request.setRespClass(PeopleDeleteResp.class);
		// The sent People is attached so buildDeleteContitionByResp can take its id; a People
		// without an id yields a condition with a null id.
		request.putAlphaData("del_request_temp_data_key", data);
		return request;
	}

	@Override
	protected long getTimeStampFromResp(Object respObj) {
		return 0;
	}

	@Override
	protected void setServerTimeStamp(SimpleRequest request, long timeStamp) {
	}

	@Override
	protected void updateLocalCache(Object respObj) {
		// Clearing first makes the table mirror the latest list reply, so local rows absent from
		// that reply are dropped.
		this.deleteAll();

		List<People> dataList = buildListDataFromResp(respObj);
		
		long[] rowIds = this.add(dataList.toArray(new People[] {}));
		LogX.getInstance().i(TAG, "updateLocalCache:" + rowIds);
	}

	@Override
	public People get(People data) {
		// Takes the first element of list(data), returning null when that result is null or empty.
		List<People> results = this.list(data);
		People result = null;

		if (results != null && !results.isEmpty()) {
			result = results.get(0);
		}
		return result;
	}

	/**
	 * Adds an equality test for each non-null field, name then description, joined with " and ".
	 * The caller passes hasCondition as false, so a People with only a description yields
	 * "T1.description=?" with no leading "and". Each value goes into equalConditions in
	 * placeholder order.
	 */
	private boolean buildMemberEquationSQL(boolean hasCondition, People data,
			StringBuffer conditionBuffer, List<String> equalConditions) {
		if (data.getName() != null) {
			hasCondition = true;
			conditionBuffer.append("T1.name=?");
			equalConditions.add(String.valueOf(data.getName()));
		}
		if (data.getDescription() != null) {
			if (hasCondition) {
				conditionBuffer.append(" and ");
			}
			hasCondition = true;
			conditionBuffer.append("T1.description=?");
			equalConditions.add(String.valueOf(data.getDescription()));
		}
		return hasCondition;
	}

	private boolean appendWhereConditions(boolean hasCondition,
			StringBuffer sqlBuffer, String whereConditions) {
		// The raw text follows " and " when a field condition already exists and " where "
		// otherwise; blank text leaves the SQL unchanged.
		if (!StringUtils.isBlank(whereConditions)) {
			if (hasCondition) {
				sqlBuffer.append(" and ").append(whereConditions);
			} else {
				sqlBuffer.append(" where ").append(whereConditions);
			}
			hasCondition = true;
		}
		return hasCondition;
	}

	private Cursor doListQuery(People data, String whereConditions,
			String otherConditions, String[] conditionArgs) {
		StringBuffer sqlBuffer = new StringBuffer(
				"select T1.id,T1.name,T1.description,T1.rowId from " + TABLE_NAME + " T1 ");
		List<String> matchConditions = new ArrayList<String>();

		boolean hasCondition = false;
		if (data != null) {
			StringBuffer conditionBuffer = new StringBuffer("where ");

			// Precedence: a set id alone, else a positive rowId alone, else name and description.
			// Example: id "7" gives "select T1.id,T1.name,T1.description,T1.rowId from People T1
			// where T1.id=?" with args ["7"]; with id and rowId null and name "Ann", it gives "...
			// T1 where T1.name=?" with args ["Ann"].
			if (data.getId() != null) {
				hasCondition = true;
				conditionBuffer.append("T1." + PK_NAME + "=?");
				matchConditions.add(String.valueOf(data.getId()));
			} else if (data.getRowId() != null && data.getRowId() > 0) {
				hasCondition = true;
				conditionBuffer.append("T1.rowId=?");
				matchConditions.add(String.valueOf(data.getRowId()));
			} else {
				hasCondition = buildMemberEquationSQL(hasCondition, data,
						conditionBuffer, matchConditions);
			}

			// The "where " prefix is added only when some field produced a condition, so a People
			// with nothing set queries the whole table.
			if (hasCondition) {
				sqlBuffer.append(conditionBuffer.toString());
			}
		}
		appendWhereConditions(hasCondition, sqlBuffer, whereConditions);

		if (!StringUtils.isBlank(otherConditions)) {
			if (hasCondition) {
				sqlBuffer.append(' ').append(otherConditions);
			} else {
				sqlBuffer.append(' ').append(otherConditions);
			}
		}

		// Extra args go after the field values, matching placeholder order, because
		// whereConditions and otherConditions follow the field conditions in the SQL.
		if (conditionArgs != null && conditionArgs.length > 0) {
			for (int i = 0; i < conditionArgs.length; i++) {
				matchConditions.add(conditionArgs[i]);
			}
		}

		return mDBFacade.rawQuery(sqlBuffer.toString(),
				matchConditions.toArray(new String[] {}));
	}

	/*
	 * @param whereConditions 不包括where关键字
	 * 
	 * @param otherConditions 不包括where关键字
	 */
	@Override
	public List<People> list(People data, String whereConditions,
			String otherConditions, String[] conditionArgs) {
		List<People> list = null;
		Cursor cursor = doListQuery(data, whereConditions, otherConditions,
				conditionArgs);

		// Columns are read by index 0 to 3 in doListQuery's select order. With no rows the method
		// returns null rather than an empty list, and the cursor is closed on both paths.
		if (cursor.getCount() > 0) {
			list = new ArrayList<People>();
			People temp = null;

			while (cursor.moveToNext()) {
				temp = new People();
				temp.setId(cursor.getString(0));
				temp.setName(cursor.getString(1));
				temp.setDescription(cursor.getString(2));
				temp.setRowId(cursor.getLong(3));
				list.add(temp);
			}
			cursor.close();
		} else {
			cursor.close();
		}
		return list;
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
	protected boolean update(People data, String conditions,
			String[] conditionArgs) {
		return false;
	}

	@Override
	protected int delete(People data) {
		// Deletion is passed to mDBFacade along with the People class, and its count of removed
		// rows is returned unchanged.
		int rows = mDBFacade.delete(data, People.class);
		return rows;
	}

	@Override
	protected int delete(People data, String conditions, String[] conditionArgs) {
		return 0;
	}
}
