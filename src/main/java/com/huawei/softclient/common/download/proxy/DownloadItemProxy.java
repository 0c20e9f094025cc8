/*
 * Stores download records in a SQLite table through the inherited mDBFacade. add inserts a row.
 * delete and update build an AND-joined WHERE clause from the record's rowId, id and foreignKey.
 * list and get run a select whose filter comes from the record's non-null fields. Rows are mapped
 * back into DownloadItem objects by column position, so the select list in doListQuery and the
 * index reads in list must keep the same order. Table creation is requested in the constructor,
 * before any other call can reach the table.
 */
package com.huawei.softclient.common.download.proxy;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.proxy.DBProxy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载记录代理
 */
public class DownloadItemProxy extends DBProxy<DownloadItem> 
{
    /**
     * Tag passed to LogX when doListQuery logs each query and its arguments.
     */
    public static final String LOG_TAG="DownloadItemProxy";
    
    /**
     * Primary-key column name returned by getPKName; it must match the id column in
     * SQL_CREATE_TABLE.
     */
    protected static final String PK_NAME="id";

    /**
     * Table name used by every insert, delete, update and select here; it must stay equal to the
     * name inside SQL_CREATE_TABLE.
     */
    protected static final String TABLE_NAME = "DownloadItem";
    
    /**
     * Because id is INTEGER PRIMARY KEY, SQLite makes it an alias of the implicit rowid, so the
     * rowId filters and the id filters below address the same value. IF NOT EXISTS lets the
     * statement run on every construction without failing on an existing table.
     */
    private static final String SQL_CREATE_TABLE="CREATE TABLE IF "
        +"NOT EXISTS DownloadItem("
        +"id INTEGER primary key AUTOINCREMENT,"
        +"name TEXT,"
        +"url TEXT,"
        +"totalSize INTEGER,"
        +"downloadType INTEGER,"
        +"downloadedSize INTEGER,"
        +"state INTEGER,"
        +"downloadPath TEXT,"
        +"tempPath TEXT,"
        +"foreignKey TEXT,"
        +"clearItemOnComplete INTEGER "
        +")";
    
    /**
     * 构造函数
     */
    public DownloadItemProxy()
    {
        super("DownloadItemProxy");
        // Runs in the constructor so the table is in place before the first add, list or update on
        // this instance.
        createTableIfNotExists();
    }
    
    /**
     * Returns the result of mDBFacade.insert, or 0 for a null entity without touching the
     * database. id and rowId are not written, so SQLite assigns the id itself.
     */
    public long add(DownloadItem entity)
    {
        if(entity==null)
            return 0;
        ContentValues contentValues=new ContentValues();
        /* 下载项Bean属性对应的表列，添加操作从下载项Bean里获取属性值插入表里 */
        contentValues.put("name", entity.getName());
        contentValues.put("url", entity.getUrl());
        contentValues.put("totalSize", entity.getTotalSize());
        contentValues.put("downloadedSize", entity.getDownloadedSize());
        contentValues.put("state", entity.getState());
        contentValues.put("downloadPath", entity.getDownloadPath());
        contentValues.put("downloadType",entity.getDownloadType());
        contentValues.put("tempPath",entity.getTempPath());
        contentValues.put("foreignKey", entity.getForeignKey());
        // The boolean is stored as 1 or 0, and list reads it back by comparing the column with 1.
        if(entity.isClearItemOnComplete())
            contentValues.put("clearItemOnComplete", 1);
        else
            contentValues.put("clearItemOnComplete", 0);
            
        return mDBFacade.insert(TABLE_NAME, contentValues);
    }
    /**
     * 删除下载项
     * 
     * @param entity
     * @return
     *
     */
    public int delete(DownloadItem entity)
    {
        if (entity == null)
        {
            return 0 ;
        }
        // The filter is built from whichever keys are set, joined with " and ". For example, rowId
        // 0, id 5 and foreignKey "k" give "id=? and foreignKey=?" with arguments ["5", "k"].
        StringBuffer buffer = new StringBuffer();
        List<String> pList = new ArrayList<String>();
        boolean hasWhereParam = false;
        
        // A rowId of 0 or less is treated as unset and adds no condition.
        if (entity.getRowId() > 0)
        {
            buffer.append("rowId=?");
            pList.add(String.valueOf(entity.getRowId()));

            hasWhereParam = true;
        }
        if (entity.getId()!=null)
        {
            
            if (hasWhereParam)
            {
                buffer.append(" and ");
            }
            buffer.append("id=?");
            pList.add(String.valueOf(entity.getId()));
            hasWhereParam = true;
        }
        if (entity.getForeignKey() != null)
        {
            if (hasWhereParam)
            {
                buffer.append(" and ");
            }
            // This is the last condition, so hasWhereParam is not needed after it.
            buffer.append("foreignKey=?");
            pList.add(String.valueOf(entity.getForeignKey()));
        }
        String whereClause = buffer.toString();
        int ret = 0;
        // With no key set the clause is empty, and the method returns 0 instead of deleting every
        // row.
        if(!StringUtils.isBlank(whereClause))
        {
            ret = mDBFacade.delete(TABLE_NAME, whereClause, pList.toArray(new String[0]));
        }
        
        return ret;
    }
    /**
     * 删除下载项（暂时未规范）
     * 
     * @param entity
     * @param whereConditions
     * @param conditionArgs
     * @return
     *
     */
    @Override
    public int delete(DownloadItem entity, String whereConditions,
            String[] conditionArgs)
    {
        // Returns 0 for every input without touching the table.
        return 0;
    }

    /**
     * Returns the first row that list(entity) yields, or null when there is no match or the entity
     * is null.
     */
    public DownloadItem get(DownloadItem entity)
    {
        if(entity==null)
            return null;
        List<DownloadItem> temp = list(entity);
        
        return ((temp == null) || (temp.isEmpty())) ? null : temp.get(0);
    }

    public List<DownloadItem> list(DownloadItem entity, String whereConditions,
            String otherConditions, String[] conditionArgs)
    {
        // Rows come back in the column order written in doListQuery's select, which the index
        // reads below depend on.
        Cursor cursor = doListQuery(entity,whereConditions,otherConditions,conditionArgs);
        
        List<DownloadItem> listResults = null;
        // No rows gives null rather than an empty list, so callers must check for null. The cursor
        // is closed on both branches.
        if (cursor.getCount() > 0)
        {
            listResults = new ArrayList<DownloadItem>();
            while (cursor.moveToNext())
            {
                DownloadItem temp = new DownloadItem();
                // Indexes 0 to 11 follow the select list: id, name, url, totalSize,
                // downloadedSize, state, downloadPath, foreignKey, rowId, clearItemOnComplete,
                // downloadType, tempPath.
                temp.setId(cursor.getInt(0));
                temp.setName(cursor.getString(1));
                temp.setUrl(cursor.getString(2));
                temp.setTotalSize(cursor.getLong(3));
                temp.setDownloadedSize(cursor.getLong(4));
                temp.setState(cursor.getInt(5));
                temp.setDownloadPath(cursor.getString(6));
                temp.setForeignKey(cursor.getString(7));
                temp.setRowId(cursor.getLong(8));
                // Any stored value other than 1 reads back as false.
                int flag = cursor.getInt(9);
                if(flag == 1)
                    temp.setClearItemOnComplete(true);
                else
                    temp.setClearItemOnComplete(false);
                temp.setDownloadType(cursor.getInt(10));
                temp.setTempPath(cursor.getString(11));
                listResults.add(temp);
            }
            cursor.close();
        }
        else
        {
            cursor.close();
            listResults = null;
        }
        
        return listResults;
    }

    public boolean update(DownloadItem entity)
    {
        // Updates by the entity's own keys only, with no extra conditions.
        return update(entity, null, null);
    }

    @Override
    public boolean update(DownloadItem entity, String whereConditions,
            String[] conditionArgs)
    {
        // A null entity throws here, unlike add and delete, which return 0 for null.
        if (entity == null)
        {
            throw new IllegalArgumentException("update entity cannot be null");
        }
        // Only the non-null fields go into the SET part, so a partly filled entity leaves the
        // other columns unchanged.
        ContentValues contentValues = buildUpdateValues(entity);
        StringBuffer buffer = new StringBuffer();
        List<String> conditionArgList = new ArrayList<String>();
        boolean hasWhereParam = false;
        
        // The keys are combined as in delete. Here foreignKey also sets hasWhereParam, because a
        // custom condition may follow it.
        if (entity.getRowId() > 0)
        {
            buffer.append("rowId=?");
            conditionArgList.add(String.valueOf(entity.getRowId()));

            hasWhereParam = true;
        }
        
        if (entity.getId()!=null)
        {
            if (hasWhereParam)
            {
                buffer.append(" and ");
            }
            buffer.append("id=?");
            conditionArgList.add(String.valueOf(entity.getId()));

            hasWhereParam = true;
        }
        if (entity.getForeignKey() != null)
        {
            if (hasWhereParam)
            {
                buffer.append(" and ");
            }
            buffer.append("foreignKey=?");
            conditionArgList.add(String.valueOf(entity.getForeignKey()));

            hasWhereParam = true;
        }
       // 追加一些自定义的WHERE条件
        if (!TextUtils.isEmpty(whereConditions))
        {
            if (hasWhereParam)
            {
                buffer.append(" and ");
            }
            buffer.append(whereConditions);
            if (conditionArgs != null)
            {
                conditionArgList.addAll(Arrays.asList(conditionArgs));
            }
        }
        String whereClause = buffer.toString();
        // With no key and no custom condition, the method returns false instead of updating every
        // row.
        if (whereClause.length() == 0)
        {
            return false;
        }
        
        int updateCount = mDBFacade.update(TABLE_NAME, contentValues, whereClause, conditionArgList.toArray(new String[0]));
        // True when at least one row changed.
        return updateCount > 0 ? true : false;
    }
    
    /**
     * Copies each non-null field into the update values. url and clearItemOnComplete are never
     * included, so update cannot change them.
     */
    private ContentValues buildUpdateValues(DownloadItem entity)
    {
        ContentValues values = new ContentValues();
        if (entity.getDownloadedSize() != null)
        {
            values.put("downloadedSize", entity.getDownloadedSize());
        }
        if (entity.getDownloadPath() != null)
        {
            values.put("downloadPath", entity.getDownloadPath());
        }
        if (entity.getName() != null)
        {
            values.put("name", entity.getName());
        }
        if (entity.getState() != null)
        {
            values.put("state", entity.getState());
        }
        if (entity.getTotalSize() != null)
        {
            values.put("totalSize", entity.getTotalSize());
        }
        if (entity.getForeignKey() != null)
        {
            values.put("foreignKey", entity.getForeignKey());
        }
        if(entity.getDownloadType() != null)
            values.put("downloadType", entity.getDownloadType());
        if(entity.getTempPath() != null)
            values.put("tempPath",entity.getTempPath());
        return values;
    }
    
    
    
    @Override
    protected String getCreateTableSQL()
    {
        // Hook that returns the create statement for this table.
        return SQL_CREATE_TABLE;
    }
    
    /**
     * The entity's filter is chosen in order of priority. A non-null id alone is used; else rowId
     * above 0 alone; else every non-null field joined with "and". For example, with id null, rowId
     * 0, name "a" and state 2, the query ends "T1 where T1.name=? and T1.state=?" with arguments
     * ["a", "2"].
     */
    private Cursor doListQuery(DownloadItem entity, String whereConditions,
            String otherConditions, String[] conditionArgs)
    {
        /* 构造select的sql语句和所带的参数 */
        StringBuffer sqlSB = new StringBuffer("select T1.id,T1.name,"+
            "T1.url,T1.totalSize,T1.downloadedSize,T1.state,T1.downloadPath,T1.foreignKey,"+
            "T1.rowId,T1.clearItemOnComplete,T1.downloadType,T1.tempPath from "+TABLE_NAME+" T1 ");
        boolean hasWhereParam = false;
        List<String> paramList = new ArrayList<String>();
        if (entity != null)
        {
            // The "where " prefix is added to the query only if some condition follows it, so an
            // entity with no usable field selects all rows.
            StringBuffer tmpWhereSB = new StringBuffer("where ");
            if (entity.getId()!=null)
            {
                hasWhereParam = true;
                tmpWhereSB.append("T1.id=?");
                paramList.add(String.valueOf(entity.getId()));
            }
            else if (entity.getRowId() > 0)
            {
                hasWhereParam = true;
                tmpWhereSB.append("T1.rowId=?");
                paramList.add(String.valueOf(entity.getRowId()));
            }
            else
            {
                hasWhereParam = buildMemberEquationSQL(hasWhereParam, entity,
                tmpWhereSB, paramList);
            }
            if (hasWhereParam)
            {
                sqlSB.append(tmpWhereSB.toString());
            }
        }
        /* 追加一些WHERE自定义的WHERE条件 */
        appendWhereConditions(hasWhereParam, sqlSB, whereConditions);
        /* 追加排序条件或者GROUP BY 语句 */
        if (!StringUtils.isBlank(otherConditions))
        {
        	if (hasWhereParam)
        	{
        		sqlSB.append(' ').append(otherConditions);
        	}
        	else
        	{
        		sqlSB.append(' ').append(otherConditions);
        	}
        }
        /* 添加一些自定义的查询参数 */
        if (conditionArgs != null && conditionArgs.length > 0)
        {
            for (int i = 0; i < conditionArgs.length; i++)
            {
                paramList.add(conditionArgs[i]);
            }
        }
        /* 调用sql */
        String querySql = sqlSB.toString();
        LogX.getInstance().i(LOG_TAG, "list querySql:" + querySql);

        String[] conditionArgs1 = paramList.toArray(new String[0]);
        LogX.getInstance().i(LOG_TAG, "list args:" + Arrays.toString(conditionArgs1));
        // The cursor goes to list, which reads and closes it.
        Cursor cursor = mDBFacade.rawQuery(querySql, conditionArgs1);
        
        return cursor;
    }
    
    /**
     * 按下载项中非空的属性构造等值查询条件
     *
     * @param hasWhereParam
     * @param entity
     * @param tmpWhereSB
     * @param paramList
     * @return 是否已有查询条件
     *
     */
    private boolean buildMemberEquationSQL(boolean hasWhereParam,
            DownloadItem entity, StringBuffer tmpWhereSB, List<String> paramList)
    {
        // The first condition is added without " and " because the caller passes hasWhereParam as
        // false on a fresh "where " buffer. tempPath and clearItemOnComplete are never used as
        // filters here.
        if (entity.getName() != null)
        {
            hasWhereParam = true;
            tmpWhereSB.append("T1.name=?");
            paramList.add(String.valueOf(entity.getName()));
        }
        if (entity.getUrl() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.url=?");
            paramList.add(String.valueOf(entity.getUrl()));
        }
        if (entity.getTotalSize() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.totalSize=?");
            paramList.add(String.valueOf(entity.getTotalSize()));
        }
        if (entity.getDownloadedSize() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.downloadedSize=?");
            paramList.add(String.valueOf(entity.getDownloadedSize()));
        }
        if (entity.getState() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.state=?");
            paramList.add(String.valueOf(entity.getState()));
        }
        if (entity.getDownloadPath() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.downloadPath=?");
            paramList.add(String.valueOf(entity.getDownloadPath()));
        }
        if(entity.getDownloadType() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.downloadType=?");
            paramList.add(String.valueOf(entity.getDownloadType()));
        }
        if (entity.getForeignKey() != null)
        {
            if (hasWhereParam)
            {
                tmpWhereSB.append(" and ");
            }
            hasWhereParam = true;
            tmpWhereSB.append("T1.foreignKey=?");
            paramList.add(String.valueOf(entity.getForeignKey()));
        }
        return hasWhereParam;
    }

    /**
     * @param hasWhereParam
     * @param sqlSB
     * @param whereConditions
     */
    private boolean appendWhereConditions(boolean hasWhereParam,
            StringBuffer sqlSB, String whereConditions)
    {
        // A blank value adds nothing. Otherwise " and " or " where " joins it to the query,
        // depending on whether the entity's conditions already opened a WHERE clause.
        if (!StringUtils.isBlank(whereConditions))
        {
            if (hasWhereParam)
            {
                sqlSB.append(" and ").append(whereConditions);
            }
            else
            {
                sqlSB.append(" where ").append(whereConditions);
            }
            hasWhereParam = true;
        }
        return hasWhereParam;
    }

    @Override
    protected String getTableName()
    {
        // Hook that returns the table this proxy works on.
        return TABLE_NAME;
    }
    
    protected String getPKName()
    {
        // Hook that returns the primary-key column "id".
        return PK_NAME;
    }

}
