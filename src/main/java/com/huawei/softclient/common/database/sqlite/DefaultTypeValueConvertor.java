/*
 * Maps Java field types to SQLite column types and converts values on the way in and out. Booleans
 * are written as 1L/0L and read back as "not zero". The Cursor getter is chosen by the field's
 * declared class.
 */
package com.huawei.softclient.common.database.sqlite;

import android.database.Cursor;

/**
 * 缺省的类型转换：整数与布尔存为INTEGER（布尔为1/0），浮点存为REAL，byte[]存为BLOB，其余存为TEXT.<br>
 *
 */
public class DefaultTypeValueConvertor implements ITypeValueConvertor {

    @Override
    public String getColumnType(Class<?> javaType) {
        // Any type not listed, such as String, byte or char, falls through to TEXT.
        if (isInteger(javaType) || isBoolean(javaType)) {
            return "INTEGER";
        }
        if (isFloat(javaType)) {
            return "REAL";
        }
        if (javaType == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    @Override
    public Object toDbValue(Object value) {
        // Other values, numbers and strings included, go to the database unchanged.
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }

    @Override
    public Object getCursorValue(Cursor cursor, int columnIndex, Class<?> javaType) {
        // SQL NULL gives null for every requested type, primitive ones included.
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        if (javaType == int.class || javaType == Integer.class) {
            return cursor.getInt(columnIndex);
        }
        if (javaType == long.class || javaType == Long.class) {
            return cursor.getLong(columnIndex);
        }
        if (javaType == short.class || javaType == Short.class) {
            return cursor.getShort(columnIndex);
        }
        // Any non-zero integer reads as true, which matches the 1/0 written by toDbValue.
        if (isBoolean(javaType)) {
            return cursor.getInt(columnIndex) != 0;
        }
        if (javaType == double.class || javaType == Double.class) {
            return cursor.getDouble(columnIndex);
        }
        if (javaType == float.class || javaType == Float.class) {
            return cursor.getFloat(columnIndex);
        }
        if (javaType == byte[].class) {
            return cursor.getBlob(columnIndex);
        }
        // Types without a branch of their own, the TEXT ones, are read as strings.
        return cursor.getString(columnIndex);
    }

    private boolean isInteger(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == short.class || type == Short.class;
    }

    private boolean isBoolean(Class<?> type) {
        return type == boolean.class || type == Boolean.class;
    }

    private boolean isFloat(Class<?> type) {
        return type == double.class || type == Double.class || type == float.class
                || type == Float.class;
    }
}
