/*
 * Keeps a local SQLite table of employee rows in step with a server reached by XML HTTP requests,
 * filling in the hooks of a generic cacheable proxy base class. For add, list, update and delete,
 * a build*Request method creates the request and, except for list, stores the input record on it
 * as alpha data. A check*RespSuccess method decides whether the reply succeeded, and a
 * build*ContitionByResp method turns the reply back into a record for the local table. Local reads
 * go through list, which builds a SELECT from an example record plus optional extra SQL and maps
 * each cursor row to an Employee.
 */
package com.huawei.softclient.commontest.puremvc.employee.model;

import android.database.Cursor;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.commontest.puremvc.DemoFacade;
import com.huawei.softclient.commontest.puremvc.employee.model.resp.EmployeeAddResp;
import com.huawei.softclient.commontest.puremvc.employee.model.resp.EmployeeDeleteResp;
import com.huawei.softclient.commontest.puremvc.employee.model.resp.EmployeeListResp;
import com.huawei.softclient.commontest.puremvc.employee.model.resp.EmployeeUpdateResp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CRUD 中的操作
 */
public class EmployeeProxy extends LocalCacheableHttpProxy<Employee> {
    
    /**
     * Used both as the proxy name given to the base class and as the log tag.
     */
    public static final String TAG = "EmployeeProxy";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_ADD_DATA_SUCCESS = "EmployeeProxy_msg_request_add_data_success";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_ADD_DATA_FAILED = "EmployeeProxy_msg_request_add_data_failed";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_DELETE_DATA_SUCCESS = "EmployeeProxy_msg_request_del_data_success";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_DELETE_DATA_FAILED = "EmployeeProxy_msg_request_del_data_failed";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_UPDATE_DATA_SUCCESS = "EmployeeProxy_msg_request_update_data_success";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_UPDATE_DATA_FAILED = "EmployeeProxy_msg_request_update_data_failed";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_LIST_DATA_SUCCESS = "EmployeeProxy_msg_request_list_data_success";
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_LIST_DATA_FAILED = "EmployeeProxy_msg_request_list_data_failed";
    
    /**
     * key
     */
    private static final String PK_NAME = "id";
    
    /**
     * 表名
     */
    private static final String TABLE_NAME = "Employee";
    
    /**
     * 创建表的SQL
     */
    private static final String SQL_CREATE_TABLE = 
		    "CREATE TABLE IF NOT EXISTS Employee(id TEXT primary key," +
		    "name TEXT," +
		    "position TEXT" +
		    " )";
    
    /**
     * constructor
     * @param syncStrategy
     */
    public EmployeeProxy(SyncStrategy syncStrategy) {
        super(TAG, syncStrategy);
        // The base class is set up first; SQL_CREATE_TABLE uses IF NOT EXISTS, so building more
        // proxies over the same database leaves an existing table and its rows alone.
        this.createTableIfNotExists();
    }

	@Override
    public Employee get(Employee employee) {
        
        Employee rtn = null;
        
        // Uses the single-argument list lookup and keeps only its first match; both a null and an
        // empty result give null.
        List<Employee> list = this.list(employee);
        if (list != null && !list.isEmpty()) {
            rtn = list.get(0);
        }
        
        return rtn;
    }

	@Override
    public String getProxyName() {
	    
	    return TAG;
    }

	/**
	 * 还未实现
	 * @param employee
	 */
	@Override
    public void requestGet(Employee employee) {
    }

	@Override
	protected SimpleRequest buildAddRequest(Employee employee) {
		SimpleXMLRequest request = 
			new SimpleXMLRequest(DemoFacade.sServerUrl + "addemployee.do"); 
		request.setRespClass(EmployeeAddResp.class);
		// The record rides on the request so buildAddContitionByResp can read name and position
		// back under this same key, while the new id comes from the server reply.
		request.putAlphaData("add_request_temp_data_key", employee);
		return request;
	}

	@Override
	protected SimpleRequest buildListRequest(Employee employee) {
		SimpleXMLRequest request = 
			new SimpleXMLRequest(DemoFacade.sServerUrl + "getemployeelist.do"); 
		request.setRespClass(EmployeeListResp.class);
		// No field of the given record goes into the request, so the fetch is not filtered by it.
		return request;
	}

	@Override
	protected SimpleRequest buildUpdateRequest(Employee employee) {
		SimpleXMLRequest request = 
			new SimpleXMLRequest(DemoFacade.sServerUrl + "updateemployee.do"); 
		request.setRespClass(EmployeeUpdateResp.class);
		request.putAlphaData("update_request_temp_data_key", employee);
		return request;
	}

	@Override
    protected SimpleRequest buildDeleteRequest(Employee employee) {
		SimpleXMLRequest request = 
			new SimpleXMLRequest(DemoFacade.sServerUrl + "deleteemployee.do"); 
		request.setRespClass(EmployeeDeleteResp.class);
		request.putAlphaData("del_request_temp_data_key", employee);
		return request;
	}

	@Override
	protected boolean checkAddRespSuccess(Object resp) {
		EmployeeAddResp employeeResp = (EmployeeAddResp) resp;
		boolean rst = false;
		// Needs both a zero error code and a non-blank server id, because buildAddContitionByResp
		// stores that id as the table's primary key.
		if (employeeResp.getErrcode() == 0 && !StringUtils.isBlank(employeeResp.getId())) {
		    rst = true;
		}
		
	    return rst;
    }

	@Override
	protected Employee buildAddContitionByResp(Object resp) {
		Employee data = new Employee();
		EmployeeAddResp employeeResp = (EmployeeAddResp) resp;
		data.setId(employeeResp.getId());
		// Reads back the record that buildAddRequest stored under this key; name and position come
		// from it, the id from the reply.
		Employee tempData = (Employee) employeeResp.getAlphaData("add_request_temp_data_key");
		data.setName(tempData.getName());
		data.setPosition(tempData.getPosition());
	    return data;
    }

	@Override
	protected boolean checkUpdateRespSuccess(Object resp) {
		EmployeeUpdateResp employeeResp = (EmployeeUpdateResp) resp;
		boolean rst = false;
		// Only errcode 0 counts; unlike add, no id is checked, since the id is taken from the
		// stored request record.
		if (employeeResp.getErrcode() == 0) {
			rst = true;
		}
	    return rst;
    }

	@Override
	protected Employee buildUpdateContitionByResp(Object resp) {
	    Employee data = new Employee();
		EmployeeUpdateResp employeeResp = (EmployeeUpdateResp) resp;
		Employee tempData = (Employee) employeeResp.getAlphaData("update_request_temp_data_key");
		data.setId(tempData.getId());
		data.setName(tempData.getName());
		data.setPosition(tempData.getPosition());
		return data;
    }

	@Override
	protected boolean checkDeleteRespSuccess(Object respObj) {
		EmployeeDeleteResp employeeResp = (EmployeeDeleteResp) respObj;
		boolean rst = false;
		if (employeeResp.getErrcode() == 0) {
			rst = true;
		}
	    return rst;
    }

	@Override
	protected Employee buildDeleteContitionByResp(Object resp) {
		LogX.getInstance().i(TAG, "buildDeleteContitionByResp");
		EmployeeDeleteResp employeeResp = (EmployeeDeleteResp) resp;
		Employee condition = new Employee();
		Employee tempData = (Employee) employeeResp.getAlphaData("del_request_temp_data_key");
		// Only the id is copied, so the delete condition matches on the primary key alone.
		condition.setId(tempData.getId());
		return condition;
    }

	/**
	 * 待实现
	 */
	@Override
	protected long getTimeStampFromResp(Object resp) {
	    long timeStamp = 0;
	    return timeStamp;
    }

	/**
	 * 待实现
	 */
	@Override
	protected void setServerTimeStamp(SimpleRequest request, long timeStamp) {
	    
    }

	@Override
	protected List<Employee> buildListDataFromResp(Object resp) {
		EmployeeListResp employeeResp = (EmployeeListResp) resp;
		return employeeResp.getContent();
	}

	/**
	 * 删除本地全部，再新增
	 */
	@Override
	protected void updateLocalCache(Object respObj) {
		// Clearing first makes the table an exact copy of the server list, so rows the server no
		// longer returns disappear; the reply must carry a non-null list, since toArray is called
		// on it.
		this.deleteAll();
		List<Employee> dataList = this.buildListDataFromResp(respObj);
		long[] rowIds = this.add(dataList.toArray(new Employee[0]));
		LogX.getInstance().i(TAG, "updateLocalCache:" + rowIds);
	}

	@Override
	protected boolean checkListRespSuccess(Object resp) {
		EmployeeListResp employeeResp = (EmployeeListResp) resp;
		boolean rst = false;
		if (employeeResp.getErrcode() == 0) {
			rst = true;
		}
	    return rst;
    }

	@Override
	protected String getTableName() {
	    
	    return TABLE_NAME;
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
	public List<Employee> list(Employee condition, String conditions, String orderBy, String[] args) {
		List<Employee> results = null;
		Cursor c  = this.doListQuery(condition, conditions, orderBy, args); 
		// Gives null rather than an empty list when nothing matches; the cursor is closed on both
		// paths.
		if( c.getCount() > 0) {
			results = new ArrayList<Employee>();
            while (c.moveToNext()) {
                Employee empi = new Employee();
                // Column indexes follow the select list in doListQuery (id, name, position,
                // rowId); changing one means changing the other.
                empi.setId(c.getString(0));
                empi.setName(c.getString(1));
                empi.setPosition(c.getString(2));
                empi.setRowId(c.getLong(3));
                results.add(empi);
            }	
            c.close();
		} else {
			c.close();
		}
		return results;
	}
	
	/**
	 * 拼条件
	 * @param isWhereExists
	 * @param sql
	 * @param where
	 * @return
	 */
	private boolean appendWhereConditions(boolean isWhereExists , StringBuffer sql, String where) {
		// Blank extra conditions add nothing; otherwise they join an existing where with and, or
		// open a new where. The flag is returned because Java passes the boolean by value.
		if (!StringUtils.isBlank(where)) {
            if (isWhereExists) {
                sql.append(" and ").append(where);
            } else {
                sql.append(" where ").append(where);
            }
            isWhereExists = true;
		}
		return isWhereExists;
	}
	
	/**
	 * 如果聚合查询，字段需要指定从哪个表查出
	 * @param isWhereExists
	 * @param condition
	 * @param sql
	 * @param equalConditions
	 * @return
	 */
	private boolean buildMemberEquationSQL(boolean isWhereExists, Employee condition, StringBuffer sql, List<String> equalConditions) {
        // Name and position are joined with and; with neither set nothing is appended and false is
        // returned, so the caller drops its where prefix.
        if (condition.getName() != null) {
            isWhereExists = true;
            sql.append("T1.name=?");
            equalConditions.add(String.valueOf(condition.getName()));
        }
        if (condition.getPosition() != null) {
            if (isWhereExists) {
                sql.append(" and ");
            }
            isWhereExists = true;
            sql.append("T1.position=?");
            equalConditions.add(String.valueOf(condition.getPosition()));
        }
        
        return isWhereExists;
	}	
	
    /**
     * find by condition
     * @param condition
     * @param conditions SQL查询条件
     * @param orderBy
     * @param args
     * @return
     */
    private Cursor doListQuery(Employee condition, String conditions, String orderBy, String[] args) {
    	
    	// Example: a condition with only position "clerk", conditions "T1.rowId>?" and args {"5"}
    	// gives select T1.id,T1.name,T1.position,T1.rowId from Employee T1 where T1.position=? and
    	// T1.rowId>?, bound to {"clerk", "5"}.
    	StringBuffer sql = new StringBuffer("select T1.id,T1.name,T1.position,T1.rowId from Employee T1 ");
    	List<String> equalConditions = new ArrayList<String>();
    	
    	boolean isWhereExists = false;
        if (condition != null) {
        	StringBuffer sqlEquation = new StringBuffer("where ");
            // An id takes precedence over rowId, and rowId over name and position; rowId counts
            // only when above zero.
            if (condition.getId() != null) {
                isWhereExists = true;
                sqlEquation.append("T1.id=?");
                equalConditions.add(String.valueOf(condition.getId()));
            } else if (condition.getRowId() != null && condition.getRowId() > 0) {
                isWhereExists = true;
                sqlEquation.append("T1.rowId=?");
                equalConditions.add(String.valueOf(condition.getRowId()));
            } else {
                isWhereExists = buildMemberEquationSQL(isWhereExists, condition, sqlEquation, equalConditions);
            }

            // 判断where 中的equations是否生成
            if (isWhereExists) {
                    sql.append(sqlEquation.toString()); 
            }
        }
        // 拼条件
        this.appendWhereConditions(isWhereExists, sql, conditions);
        
        // The text is appended after a single space as given, so it must carry its own order by
        // keywords.
        if (!StringUtils.isBlank(orderBy)) {
            if (isWhereExists) {
                sql.append(' ').append(orderBy);
            } else {
                sql.append(' ').append(orderBy);
            }
        }
        
        // Extra args are bound after the equality values, so placeholders inside conditions must
        // come after those made from the condition record.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                equalConditions.add(args[i]);
            }
        }
        
        // The caller owns the returned cursor and must close it.
        Cursor c = mDBFacade.rawQuery(sql.toString(), (String[]) equalConditions.toArray(new String[0]));
        
        return c;
    }

	@Override
	protected int delete(Employee condition, String _conditions, String[] _args) {
		return 0;
	}

	@Override
	protected int delete(Employee data) {
    	// Hands the record and its class to mDBFacade and returns the row count it reports.
    	int rows = mDBFacade.delete(data, Employee.class);
	    return rows;
    }

	@Override
	protected boolean update(Employee data, String conditions, String[] args) {
		return false;
	}

}
