/*
 * Turns ORMapInfo mappings into SQL text plus bind arguments for insert, update, delete, select,
 * create table and drop table. Each builder fetches the mapping through IORMapper and reads mapped
 * fields by reflection in declaration order. For each non-null value it writes a ? and adds the
 * value, converted by ITypeValueConvertor, to an argument list in the same order. The where
 * method, shared by delete, update and query, joins condition fields, a primary-key IN list and
 * extra SQL with AND. The static reflection helpers turn reflection failures into
 * DBAccessException.
 */
package com.huawei.softclient.common.database.sqlite;

import com.huawei.softclient.common.database.DBAccessException;
import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.ORMapInfo;
import com.huawei.softclient.common.database.SQLObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按对象与表的映射关系生成SQL.<br>
 * 作为条件的对象，其所有非null的映射字段以"列=?"用and相连；写入的对象只写非null的映射字段。
 */
public class SQLBuilder {
    private IORMapper orMapper;

    public SQLBuilder(IORMapper orMapper) {
        this.orMapper = orMapper;
    }

    public SQLObject buildDeleteSql(Object condition, Class<?> entityClazz,
            ITypeValueConvertor convertor, String tableName) {
        return buildDeleteSql(condition, null, entityClazz, null, convertor, tableName);
    }

    /**
     * Elements must be non-null. Each element's runtime class picks its table from nameMappings; a
     * missing entry or a null map means the main table.
     */
    public SQLObject[] buildInsertSql(Object[] newEntities, ITypeValueConvertor convertor,
            Map<Class<?>, String> nameMappings) {
        SQLObject[] sqls = new SQLObject[newEntities.length];
        for (int i = 0; i < newEntities.length; i++) {
            String tableName = nameMappings == null ? null : nameMappings.get(newEntities[i].getClass());
            sqls[i] = buildEntityInsertSql(newEntities[i], convertor, tableName);
        }
        return sqls;
    }

    /**
     * With a null condition, or one whose mapped fields are all null, no WHERE is added and every
     * row is updated.
     */
    public SQLObject buildUpdateSql(Object newValue, Object condition, ITypeValueConvertor convertor,
            String[] explicitNullOps, String tableName) {
        return buildUpdateSql(newValue, condition, null, convertor, explicitNullOps, tableName);
    }

    /**
     * 对每个条件对象各生成一条更新语句.<br>
     */
    public SQLObject[] buildUpdateSqls(Object newValue, Object[] pks, ITypeValueConvertor convertor,
            String[] explicitNullOps, String tableName) {
        // Each element of pks is used as a condition object, so its non-null mapped fields, not
        // the element itself, form that statement's WHERE.
        SQLObject[] sqls = new SQLObject[pks.length];
        for (int i = 0; i < pks.length; i++) {
            sqls[i] = buildUpdateSql(newValue, pks[i], convertor, explicitNullOps, tableName);
        }
        return sqls;
    }

    /**
     * Example for table T: mapped fields id = "1", name = "a" and value = null give INSERT INTO
     * "T" ("id", "name") VALUES (?, ?) with args ["1", "a"]. If every field is null, the statement
     * uses DEFAULT VALUES.
     */
    SQLObject buildEntityInsertSql(Object newEntity, ITypeValueConvertor convertor, String tableName) {
        ORMapInfo info = getMapInfo(newEntity.getClass(), tableName);
        List<Object> args = new ArrayList<Object>();
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Field field : mappedFields(info)) {
            Object value = get(field, newEntity);
            if (value != null) {
                comma(columns).append(quote(info.getFieldColumnMap().get(field.getName())));
                comma(values).append('?');
                args.add(convertor.toDbValue(value));
            }
        }
        String sql = "INSERT INTO " + quote(info.getTableName())
                + (columns.length() == 0 ? " DEFAULT VALUES" : " (" + columns + ") VALUES (" + values + ")");
        return new SQLObject(sql, args.toArray());
    }

    SQLObject buildDeleteSql(Object condition, Object[] pkValues, Class<?> clazz,
            QueryAidParameter parameter, ITypeValueConvertor convertor, String tableName) {
        ORMapInfo info = getMapInfo(clazz, tableName);
        List<Object> args = new ArrayList<Object>();
        // As with update, an empty WHERE here deletes every row.
        String sql = "DELETE FROM " + quote(info.getTableName())
                + where(info, condition, pkValues, parameter, convertor, args);
        return new SQLObject(sql, args.toArray());
    }

    SQLObject buildUpdateSql(Object newValue, Object condition, Object[] pkValues,
            ITypeValueConvertor convertor, String[] explicitNullOps, String tableName) {
        ORMapInfo info = getMapInfo(newValue.getClass(), tableName);
        List<Object> args = new ArrayList<Object>();
        StringBuilder set = new StringBuilder();
        for (Field field : mappedFields(info)) {
            Object value = get(field, newValue);
            if (value != null) {
                comma(set).append(quote(info.getFieldColumnMap().get(field.getName()))).append("=?");
                args.add(convertor.toDbValue(value));
            }
        }
        // Fields named in explicitNullOps become =NULL, because a null value in newValue only
        // means "leave unchanged". The SET clause needs at least one non-null field or such a
        // name.
        if (explicitNullOps != null) {
            for (String fieldName : explicitNullOps) {
                comma(set).append(quote(info.getFieldColumnMap().get(fieldName))).append("=NULL");
            }
        }
        // The SET arguments are already in args when where appends its own, which keeps them in
        // placeholder order.
        String sql = "UPDATE " + quote(info.getTableName()) + " SET " + set
                + where(info, condition, pkValues, null, convertor, args);
        return new SQLObject(sql, args.toArray());
    }

    /**
     * orderProperties are field names turned into quoted columns, followed by the raw orderBy
     * text. For example, {"name"} with "purchase asc" gives ORDER BY "name", purchase asc.
     */
    SQLObject buildQuerySql(boolean distinct, Object condition, Object[] pkValues, Class<?> clazz,
            String[] orderProperties, QueryAidParameter parameter, ITypeValueConvertor convertor,
            String tableName) {
        ORMapInfo info = getMapInfo(clazz, tableName);
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT * FROM " : "SELECT * FROM ");
        sql.append(quote(info.getTableName()));
        sql.append(where(info, condition, pkValues, parameter, convertor, args));
        StringBuilder order = new StringBuilder();
        if (orderProperties != null) {
            for (String property : orderProperties) {
                comma(order).append(quote(info.getFieldColumnMap().get(property)));
            }
        }
        if (parameter != null && parameter.getOrderBy() != null) {
            comma(order).append(parameter.getOrderBy());
        }
        if (order.length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        return new SQLObject(sql.toString(), args.toArray());
    }

    String buildCreateTableSql(ORMapInfo info, ITypeValueConvertor convertor) {
        StringBuilder columns = new StringBuilder();
        for (Field field : mappedFields(info)) {
            String column = info.getFieldColumnMap().get(field.getName());
            comma(columns).append(quote(column)).append(' ');
            // Only the primary key column gets a constraint. With pkSequence it becomes INTEGER
            // PRIMARY KEY AUTOINCREMENT whatever the field's Java type.
            if (!column.equals(info.getPrimaryKeyColumn())) {
                columns.append(convertor.getColumnType(field.getType()));
            } else if (info.isPkSequence()) {
                columns.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                columns.append(convertor.getColumnType(field.getType())).append(" PRIMARY KEY");
            }
        }
        // IF NOT EXISTS leaves an existing table as it is, so fields mapped later get no column
        // from this statement.
        return "CREATE TABLE IF NOT EXISTS " + quote(info.getTableName()) + " (" + columns + ")";
    }

    String buildDropTableSql(ORMapInfo info) {
        return "DROP TABLE IF EXISTS " + quote(info.getTableName());
    }

    ORMapInfo getMapInfo(Class<?> clazz, String tableName) {
        // A null table name means the class's main table.
        return tableName == null ? orMapper.generateColumnMap(clazz)
                : orMapper.generateColumnMap(clazz, tableName);
    }

    /**
     * The parts come in a fixed order that args follows: condition fields, then the primary-key IN
     * list, then extra SQL. Example: condition name = "a", pkValues {1, 2} and extra "x>0" give
     * WHERE "name"=? AND "id" IN (?,?) AND (x>0) with args ["a", 1, 2]. If none are given, the
     * result is an empty string.
     */
    private String where(ORMapInfo info, Object condition, Object[] pkValues,
            QueryAidParameter parameter, ITypeValueConvertor convertor, List<Object> args) {
        StringBuilder where = new StringBuilder();
        if (condition != null) {
            for (Field field : mappedFields(info)) {
                Object value = get(field, condition);
                if (value != null) {
                    and(where).append(quote(info.getFieldColumnMap().get(field.getName()))).append("=?");
                    args.add(convertor.toDbValue(value));
                }
            }
        }
        if (pkValues != null) {
            // Throws DBAccessException when the class has no primary key; the returned name is not
            // needed here.
            pkField(info);
            and(where).append(quote(info.getPrimaryKeyColumn())).append(" IN (");
            for (int i = 0; i < pkValues.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(convertor.toDbValue(pkValues[i]));
            }
            where.append(')');
        }
        if (parameter != null && parameter.getExtraWherePart() != null) {
            // The parentheses stop an OR inside the extra text from binding across the preceding
            // ANDs.
            and(where).append('(').append(parameter.getExtraWherePart()).append(')');
        }
        return where.length() == 0 ? "" : " WHERE " + where;
    }

    /**
     * 按声明顺序取映射了表字段的属性
     */
    private List<Field> mappedFields(ORMapInfo info) {
        // As in the mapper, only fields declared on the class itself are seen. setAccessible lets
        // get read private fields.
        List<Field> fields = new ArrayList<Field>();
        for (Field field : info.getClazz().getDeclaredFields()) {
            if (info.getFieldColumnMap().containsKey(field.getName())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Adds the separator only before the second and later items, so lists start without a leading
     * comma; and() applies the same rule with AND.
     */
    private static StringBuilder comma(StringBuilder sb) {
        return sb.length() == 0 ? sb : sb.append(", ");
    }

    private static StringBuilder and(StringBuilder sb) {
        return sb.length() == 0 ? sb : sb.append(" AND ");
    }

    /**
     * Double quotes mark identifiers in SQLite, so table and column names that are keywords still
     * work.
     */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    static String pkField(ORMapInfo info) {
        if (info.getPrimaryKeyField() == null) {
            throw new DBAccessException(info.getClazz().getName() + " has no primary key");
        }
        return info.getPrimaryKeyField();
    }

    /**
     * Looks only at fields declared on that exact class; a missing name becomes DBAccessException.
     */
    static Field getField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new DBAccessException("no field " + name + " in " + clazz.getName(), e);
        }
    }

    static Object getFieldValue(Object obj, String name) {
        return get(getField(obj.getClass(), name), obj);
    }

    static void setFieldValue(Object obj, String name, Object value) {
        set(getField(obj.getClass(), name), obj, value);
    }

    static Object get(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new DBAccessException("get " + field.getName() + " failed", e);
        }
    }

    static void set(Field field, Object obj, Object value) {
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new DBAccessException("set " + field.getName() + " failed", e);
        }
    }

    /**
     * Needs a no-argument constructor, which may be private. Any failure, including an exception
     * thrown by the constructor, becomes DBAccessException.
     */
    static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DBAccessException("create " + clazz.getName() + " failed", e);
        }
    }
}
