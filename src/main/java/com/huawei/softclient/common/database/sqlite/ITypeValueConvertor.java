package com.huawei.softclient.common.database.sqlite;

import android.database.Cursor;

/**
 * 实体字段的Java类型与SQLite的类型、值之间的转换.<br>
 *
 */
public interface ITypeValueConvertor {
    /**
     * @param javaType 字段类型
     * @return 建表时的列类型
     */
    String getColumnType(Class<?> javaType);

    /**
     * @param value 字段值（非null）
     * @return 写入数据库或作为条件的值
     */
    Object toDbValue(Object value);

    /**
     * @param cursor 游标
     * @param columnIndex 列序号
     * @param javaType 字段类型
     * @return 字段值，列为NULL时为null
     */
    Object getCursorValue(Cursor cursor, int columnIndex, Class<?> javaType);
}
