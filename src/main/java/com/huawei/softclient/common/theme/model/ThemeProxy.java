/*
 * Caches Theme records in a local SQLite table through LocalCacheableHttpProxy. The constructor
 * creates the table if it is absent. Reads go get → list → doListQuery, which builds a select with
 * positional ? parameters and maps cursor columns back onto Theme fields in select order. Server
 * list responses are cast to ThemeListResp, and updateLocalCache clears the cached rows.
 */
package com.huawei.softclient.common.theme.model;

import android.database.Cursor;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.theme.model.resp.ThemeListResp;
import com.huawei.softclient.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeProxy extends LocalCacheableHttpProxy<Theme> {
	public static final String TAG = "ThemeProxy";
	public static final String MSG_REQUEST_ADD_DATA_SUCCESS = "ThemeProxy_msg_request_add_data_success";
	public static final String MSG_REQUEST_DELETE_DATA_FAILED = "ThemeProxy_msg_request_del_data_failed";
	public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = "ThemeProxy_msg_request_update_data_success";
	public static final String MSG_REQUEST_LIST_DATA_SUCCESS = "ThemeProxy_msg_request_list_data_success";
	public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = "ThemeProxy_msg_request_del_data_success";
	public static final String MSG_REQUEST_UPDATE_DATA_FAILED = "ThemeProxy_msg_request_update_data_failed";
	public static final String MSG_REQUEST_ADD_DATA_FAILED = "ThemeProxy_msg_request_add_data_failed";
	public static final String MSG_REQUEST_LIST_DATA_FAILED = "ThemeProxy_msg_request_list_data_failed";
	private static final String PK_NAME = "id";
	private static final String TABLE_NAME = "Theme";
	/**
	 * No rowId column is declared; the query's T1.rowId reads SQLite's implicit rowid, which a
	 * TEXT primary key does not replace.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Theme("
			+ "id TEXT primary key," 
			+ "name TEXT," 
			+ "size TEXT,"
			+ "preimgUrl TEXT,"
			+ "downloadUrl TEXT,"
			+ "savePath TEXT "
			+ ")";

	public ThemeProxy(SyncStrategy syncStrategy) {
		// IF NOT EXISTS in the create SQL lets more than one proxy be constructed without failing
		// on an existing table.
		super(TAG, syncStrategy);
		// Create Table
		createTableIfNotExists();
	}

	@Override
	public String getProxyName() {
		return TAG;
	}

	@Override
	public Theme get(Theme data) {
		List<Theme> results = list(data);
		// Returns the first match or null. When an id is set, at most one row matches because id
		// is the primary key.
		Theme result = (results != null && (!results.isEmpty())) ? results.get(0) : null;
		return result;
	}

	@Override
	public List<Theme> list(Theme data,String whereConditions, String orderByString,
			String[] limits) {
		List<Theme> list = null;
		Cursor cursor = doListQuery(data, whereConditions, orderByString, limits);
		// Returns null rather than an empty list when no row matches, so callers must null-check.
		if(cursor.getCount() > 0) {
			list = new ArrayList<Theme>();
			while(cursor.moveToNext()) {
				Theme temp = new Theme();
				// Column indexes 0 to 6 follow the select list in doListQuery (id, name, size,
				// preimgUrl, downloadUrl, savePath, rowId); changing one requires changing the
				// other.
				temp.setId(cursor.getString(0));
				temp.setName(cursor.getString(1));
				temp.setSize(cursor.getString(2));
				temp.setPreimgUrl(cursor.getString(3));
				temp.setDownloadUrl(cursor.getString(4));
				temp.setSavePath(cursor.getString(5));
				temp.setRowId(cursor.getLong(6));
				list.add(temp);
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public void requestGet(Theme data) {
		
	}

	@Override
	protected Theme buildAddContitionByResp(Object respObj) {
		return null;
	}

	@Override
	protected SimpleRequest buildAddRequest(Theme data) {
		return null;
	}

	@Override
	protected Theme buildDeleteContitionByResp(Object respObj) {
		return null;
	}

	@Override
	protected SimpleRequest buildDeleteRequest(Theme data) {
		return null;
	}

	@Override
	protected List<Theme> buildListDataFromResp(Object respObj) {
		// The response object is expected to be a ThemeListResp; any other type throws
		// ClassCastException.
		ThemeListResp resp = (ThemeListResp)respObj;
		return resp.getTheme();
	}

	@Override
	protected SimpleRequest buildListRequest(Theme data) {
		SimpleXMLRequest request = null;
		request.setRespClass(ThemeListResp.class);
		return request;
	}

	@Override
	protected Theme buildUpdateContitionByResp(Object respObj) {
		return null;
	}

	@Override
	protected SimpleRequest buildUpdateRequest(Theme data) {
		return null;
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
	protected boolean checkListRespSuccess(Object respObj) {
		boolean succeed = false;
		ThemeListResp resp = (ThemeListResp)respObj;
		return succeed;
	}

	@Override
	protected boolean checkUpdateRespSuccess(Object respObj) {
		return false;
	}

	@Override
	protected int delete(Theme data) {
		// Returns the row count reported by the database facade for this Theme.
		int rows = mDBFacade.delete(data, Theme.class);
		return rows;
	}

	@Override
	protected int delete(Theme data, String whereConditions,
			String[] conditionsValues) {
		return 0;
	}

	@Override
	protected String getCreateTableSQL() {
		return SQL_CREATE_TABLE;
	}

	@Override
	protected String getPKName() {
		return PK_NAME;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected long getTimeStampFromResp(Object respObj) {
		return 0;
	}

	@Override
	protected void setServerTimeStamp(SimpleRequest req, long serverTimestamp) {
		
	}

	@Override
	protected boolean update(Theme data, String conditions,
			String[] conditionsValues) {
		return false;
	}

	@Override
	protected void updateLocalCache(Object respObj) {
		// Clears every cached Theme row via deleteAll; respObj is not read here.
		this.deleteAll();
	}
	
	public void downloadTheme(String themeId) {
		
	}
	
	public void setCurrentTheme(String themeId) {
		
	}
	
	/**
	 * Append the where conditions
	 */
	private boolean appendWhereConditions(boolean isAppended, StringBuffer sb, String whereConditions) {
		// A blank condition leaves sb untouched and returns the flag unchanged. Otherwise it is
		// added with " and " after an existing clause or " where " before the first one.
		if (!StringUtils.isBlank(whereConditions)) {
			if (isAppended) {
				sb.append(" and ").append(whereConditions);
			} else {
				sb.append(" where ").append(whereConditions);
			}
			isAppended = true;
		}
		return isAppended;
	}

	/**
	 * 按照成员变量相等条件生成sql语句
	 */
	private boolean buildMemberEquationSQL(boolean isContained, Theme data,
			StringBuffer sb, List<String> conditionsList) {
		// Each non-null field adds "T1.col=?" joined by " and ", and its value goes into
		// conditionsList in the same order so the placeholders line up. Name "Blue" and size "2M"
		// give "T1.name=? and T1.size=?" with ["Blue","2M"]. id and rowId are not considered here.
		if(data.getName() != null) {
			if (isContained) {
				sb.append(" and ");
			}
			isContained = true;
			sb.append("T1.name=?");
			conditionsList.add(String.valueOf(data.getName()));
		}

		if(data.getSize() != null) {
			if (isContained) {
				sb.append(" and ");
			}
			isContained = true;
			sb.append("T1.size=?");
			conditionsList.add(String.valueOf(data.getSize()));
		}

		if(data.getPreimgUrl() != null) {
			if (isContained) {
				sb.append(" and ");
			}
			isContained = true;
			sb.append("T1.preimgUrl=?");
			conditionsList.add(String.valueOf(data.getPreimgUrl()));
		}
		if(data.getDownloadUrl() != null) {
			if (isContained) {
				sb.append(" and ");
			}
			isContained = true;
			sb.append("T1.downloadUrl=?");
			conditionsList.add(String.valueOf(data.getDownloadUrl()));
		}
		if(data.getSavePath() != null) {
			if (isContained) {
				sb.append(" and ");
			}
			isContained = true;
			sb.append("T1.savePath=?");
			conditionsList.add(String.valueOf(data.getSavePath()));
		}
		return isContained;
	}
	
	private Cursor doListQuery(Theme data, String whereConditions,
			String orderByString, String[] limits) {
		// The trailing space after T1 lets the "where " clause follow directly.
		StringBuffer sb = new StringBuffer(
				"select T1.id,T1.name,T1.size,T1.preimgUrl,T1.downloadUrl,T1.savePath,T1.rowId from Theme T1 ");
		// 用于构建prepared statements参数
		List<String> conditionsList = new ArrayList<String>();
		boolean isAppended = false;
		if (data != null) {
			// Only one kind of filter from data is used, in priority order: id, then a positive
			// rowId, then field equalities. A Theme with both id and name set filters on id alone.
			// sb2 is appended only if some condition was written.
			StringBuffer sb2 = new StringBuffer("where ");
			if(data.getId() != null) {
				isAppended = true;
				sb2.append("T1.id=?");
				conditionsList.add(String.valueOf(data.getId()));
			} else if(data.getRowId() != null && data.getRowId() > 0) {
				isAppended = true;
				sb2.append("T1.rowId=?");
				conditionsList.add(String.valueOf(data.getRowId()));
			} else {
				isAppended = buildMemberEquationSQL(isAppended, data, sb2, conditionsList);
			}
			if(isAppended) {
				sb.append(sb2.toString());
			}
		}

		// 附加上where语句
		appendWhereConditions(isAppended, sb, whereConditions);

		// Only a space is added, so orderByString must carry its own "order by" keyword.
		if (!StringUtils.isBlank(orderByString)) {
			if (isAppended) {
				sb.append(' ').append(orderByString);
			} else {
				sb.append(' ').append(orderByString);
			}
		}

		// Limit values are bound after all data values, so their ? placeholders must come last in
		// the SQL, for example inside orderByString as "limit ?,?".
		if (limits != null && limits.length > 0) {
			for (int i = 0; i < limits.length; i++) {
				conditionsList.add(limits[i]);
			}
		}
		// Bind arguments are, in order, the data conditions followed by the limits, matching the
		// placeholders in the assembled SQL.
		Cursor cursor = mDBFacade.rawQuery(sb.toString(),
				conditionsList.toArray(new String[] {}));
		return cursor;
	}
}
