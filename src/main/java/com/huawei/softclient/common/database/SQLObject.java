/*
 * Pairs one SQL statement with its bind arguments, whose order matches the statement's ?
 * placeholders; SQLBuilder creates these.
 */
package com.huawei.softclient.common.database;

/**
 * 一条待执行的SQL语句及其绑定参数.<br>
 *
 */
public class SQLObject
{
    private String sql;
    
    private Object[] bindArgs;
    
    public SQLObject(String sql, Object[] bindArgs)
    {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }
    
    public String getSql()
    {
        return sql;
    }
    
    public Object[] getBindArgs()
    {
        return bindArgs;
    }
}
