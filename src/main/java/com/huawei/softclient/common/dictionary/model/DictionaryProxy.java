/*
 * Stores dictionary entries (id, name, value, remark) in a SQLite table and reads them back
 * through a parameterized select. list hands the caller's filters to doListQuery, which builds the
 * SQL and its bound values, then maps each result row to a Dictionary. Filters come from the
 * condition object first: id wins, else a positive rowId, else equality tests on whichever of
 * name, value and remark are non-null. Caller where text and trailing clauses follow, and caller
 * arguments are bound after the generated values, matching placeholder order. get reuses list and
 * keeps the first row.
 */
package com.huawei.softclient.common.dictionary.model;

import android.database.Cursor;

import com.huawei.softclient.common.proxy.DBProxy;
import com.huawei.softclient.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典代理类
 */
public class DictionaryProxy extends DBProxy<Dictionary> {
    
	public static final String TAG = "DictionaryProxy";
	
	private static final String TABLE_NAME = "Dictionary";
	private static final String PK_NAME = "id";
	private static final String SQL_CREATE_TABLE =  
			"CREATE TABLE IF NOT EXISTS Dictionary" +
			"(id TEXT primary key,name TEXT,value TEXT,remark TEXT )";
	
	/**
	 * 构造函数
	 */
	public DictionaryProxy(){
		super(TAG);
		createTableIfNotExists();
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getPKName() {
		return PK_NAME;
	}

	@Override
	public String getProxyName() {
		return TAG;
	}

	@Override
	protected String getCreateTableSQL() {
		return SQL_CREATE_TABLE;
	}

	@Override
	public List<Dictionary> list(Dictionary condition, String whereConditions, String otherConditions, String[] conditionArgs) {
		Cursor cursor = doListQuery(condition,whereConditions,otherConditions,conditionArgs);
		// With no rows this returns null rather than an empty list, so callers must check for
		// null, as get does.
		if(cursor.getCount() > 0){
			List<Dictionary> result = new ArrayList<Dictionary>();
			while(cursor.moveToNext()){
				Dictionary temp = new Dictionary();
				// Column indexes follow the select order in doListQuery (id, name, value, remark,
				// rowId); changing either side means changing both.
				temp.setId(cursor.getString(0));
				temp.setName(cursor.getString(1));
				temp.setValue(cursor.getString(2));
				temp.setRemark(cursor.getString(3));
				temp.setRowId(cursor.getLong(4));
				result.add(temp);
			}
			cursor.close();
			return result;
		}
		return null;
	}

	@Override
	public Dictionary get(Dictionary condition) {
		List<Dictionary> list = list(condition);
		// Treats both null and empty as no match, returning null.
		if(list == null || list.isEmpty()){
			return null;
		}
		return list.get(0);
	}

	@Override
	public int delete(Dictionary condition) {
		int result = mDBFacade.delete(condition, Dictionary.class);
		return result;
	}

	@Override
	public int delete(Dictionary condition, String conditions,
			String[] conditionArgs) {
		return 0;
	}


	@Override
	public boolean update(Dictionary model, String conditions,
			String[] conditionArgs) {
		return false;
	}
	
	
	/**
	 * Returns whether the SQL now holds a condition, so later text joins with "and". For example
	 * false with "a=1" appends " where a=1" and returns true.
	 */
	private boolean appendWhereConditions(boolean isHaveCondition,StringBuffer sql,String conditions){
		if(!StringUtils.isBlank(conditions)){
			if(isHaveCondition){
				sql.append(" and ").append(conditions);
			}else{
				sql.append(" where ").append(conditions);
			}
			isHaveCondition = true;
		}
		return isHaveCondition;
	}
	
	/**
	 * Each non-null field adds "T1.x=?" and its value in the same order, so placeholders and
	 * values stay aligned. For example name "n" and remark "r" give "T1.name=? and T1.remark=?"
	 * with values [n, r].
	 */
	private boolean buildMemberEquationSQL(boolean isHaveCondition,Dictionary data,StringBuffer countSQL,List<String> conditionValues){
		if(data.getName() != null){
			if(isHaveCondition){
				countSQL.append(" and ");
			}
			isHaveCondition = true;
			countSQL.append("T1.name=?");
			conditionValues.add(String.valueOf(data.getName()));
		}
		if(data.getValue() != null){
			if(isHaveCondition){
				countSQL.append(" and ");
			}
			isHaveCondition = true;
			countSQL.append("T1.value=?");
			conditionValues.add(String.valueOf(data.getValue()));
		}
		if(data.getRemark() != null){
			if(isHaveCondition){
				countSQL.append(" and ");
			}
			isHaveCondition = true;
			countSQL.append("T1.remark=?");
			conditionValues.add(String.valueOf(data.getRemark()));
		}
		
		return isHaveCondition;
	}
	
	private Cursor doListQuery(Dictionary condition,String whereConditions,String otherConditions,String[] conditionArgs){
		StringBuffer listSQL = new StringBuffer("select T1.id,T1.name,T1.value,T1.remark,T1.rowId from Dictionary T1 ");
		// 是否已有条件
		boolean isHaveCondition= false;
		// 传入的等式条件
		List<String> conditionValues = new ArrayList<String>();
		if(condition != null){
			// The "where " prefix is only added to the query when some condition follows;
			// otherwise this buffer is dropped.
			StringBuffer countSQL = new StringBuffer("where ");
			if(condition.getId() != null){
				isHaveCondition = true;
				countSQL.append("T1.id=?");
				conditionValues.add(String.valueOf(condition.getId()));
			}else{
				// A rowId of zero or less is ignored, falling through to field matching.
				if(condition.getRowId() != null && condition.getRowId() > 0){
					isHaveCondition = true;
					countSQL.append("T1.rowId=?");
					conditionValues.add(String.valueOf(condition.getRowId()));
				}else{
					// 构造其他条件
					isHaveCondition = buildMemberEquationSQL(isHaveCondition,condition,countSQL,conditionValues);
				}
			}
			if(isHaveCondition){
				listSQL.append(countSQL.toString());
			}
		}
		// 附加条件
		isHaveCondition = appendWhereConditions(isHaveCondition,listSQL,whereConditions);
		
		// Trailing text is appended after any where clause with one leading space.
		if(!StringUtils.isBlank(otherConditions)){
			if(isHaveCondition){
				listSQL.append(' ').append(otherConditions);
			}else{
				listSQL.append(' ').append(otherConditions);
			}
		}
		// 拼接扩展查询条件
		if(conditionArgs!=null && conditionArgs.length > 0){
			// These follow the generated values because whereConditions and otherConditions come
			// after the generated placeholders in the SQL.
			for(int i=0; i < conditionArgs.length; i++){
				conditionValues.add(conditionArgs[i]);
			}
		}
		
		return mDBFacade.rawQuery(listSQL.toString(),conditionValues.toArray(new String[]{}));
	}

	
}
