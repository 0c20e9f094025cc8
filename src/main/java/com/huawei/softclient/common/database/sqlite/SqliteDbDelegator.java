/*
 * Maps entity objects to rows of one SQLiteDatabase and back. SQLBuilder, created from the
 * IORMapper in setOrMapper, turns objects, primary keys and QueryAidParameter into SQLObject
 * instances (SQL text plus bind arguments). Writes run as compiled SQLiteStatements; reads run
 * through rawQuery, and toEntities maps the cursor back to objects through the mapping info and
 * ITypeValueConvertor. setDatabase, setOrMapper and setTypeValueConvertor must be called before
 * any operation, and setUIDGenerator before inserting classes that generate their own keys. Batch
 * and cascade methods wrap their work in one transaction; table name arguments and name maps pass
 * straight through to SQLBuilder.
 */
package com.huawei.softclient.common.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.huawei.softclient.common.database.DBAccessException;
import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.IUniqueIDGenerator;
import com.huawei.softclient.common.database.ORMapInfo;
import com.huawei.softclient.common.database.SQLObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 在一个SQLiteDatabase上按对象映射关系执行增删改查.<br>
 * 级联：@OneToAny关联的对象，其targetField取所属对象sourceField的值。
 */
public class SqliteDbDelegator {
    private static final String TAG = "SqliteDbDelegator";

    /**
     * Target of every statement; none of the methods open or close it.
     */
    private SQLiteDatabase database;

    private IORMapper orMapper;

    /**
     * Rebuilt on every setOrMapper call so it always uses the current mapper; it stays null until
     * that call, so every mapped operation fails before it.
     */
    private SQLBuilder sqlBuilder;

    /**
     * Used in three places: column types when creating tables, bind values when building SQL, and
     * field values when reading cursors.
     */
    private ITypeValueConvertor convertor;

    /**
     * Read only by insert, and only for mappings whose key is generated by the program.
     */
    private IUniqueIDGenerator uidGenerator;

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void setOrMapper(IORMapper orMapper) {
        this.orMapper = orMapper;
        this.sqlBuilder = new SQLBuilder(orMapper);
    }

    public void setTypeValueConvertor(ITypeValueConvertor typeValueConvertor) {
        this.convertor = typeValueConvertor;
    }

    public void setUIDGenerator(IUniqueIDGenerator uidGenerator) {
        this.uidGenerator = uidGenerator;
    }

    /**
     * 建立各类的所有表（含副表和关联对象的表）
     */
    public void createTables(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            // One class can yield several tables (side tables and tables of associated classes).
            // Each is created by its own statement with no transaction, so a failure leaves the
            // earlier tables in place.
            for (ORMapInfo info : orMapper.generateAllTableColumnMap(clazz)) {
                database.execSQL(sqlBuilder.buildCreateTableSql(info, convertor));
            }
        }
    }

    public void dropTables(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            for (ORMapInfo info : orMapper.generateAllTableColumnMap(clazz)) {
                database.execSQL(sqlBuilder.buildDropTableSql(info));
            }
        }
    }

    public int delete(Object condition, Class<?> key) {
        return delete(condition, key, null, null);
    }

    public int delete(Object condition, Class<?> key, QueryAidParameter parameterObject) {
        return delete(condition, key, parameterObject, null);
    }

    public int delete(Object condition, Class<?> key, String tableName) {
        return delete(condition, key, null, tableName);
    }

    public int delete(Object condition, Class<?> key, QueryAidParameter parameterObject,
            String tableName) {
        // The condition object selects the rows and no key list is passed; the result is the
        // affected row count from executeUpdateDelete.
        return executeUpdateDelete(sqlBuilder.buildDeleteSql(condition, null, key, parameterObject,
                convertor, tableName));
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    public int deleteByPk(Class<?> key, Object pkValue) {
        return deleteByPks(key, new Object[] {pkValue}, null);
    }

    public int deleteByPk(Class<?> key, Object pkValue, String tableName) {
        return deleteByPks(key, new Object[] {pkValue}, tableName);
    }

    public int deleteByPks(Class<?> key, Object[] pkValues) {
        return deleteByPks(key, pkValues, null);
    }

    public int deleteByPks(Class<?> key, Object[] pkValues, String tableName) {
        // The mirror of the condition delete: there is no condition object, and the key values
        // select the rows. deleteByPk wraps a single key into a one-element array.
        return executeUpdateDelete(sqlBuilder.buildDeleteSql(null, pkValues, key, null, convertor,
                tableName));
    }

    /**
     * 在一个事务中依次执行
     */
    public void execSQL(SQLObject[] execSqls) {
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back all statements run so far.
        database.beginTransaction();
        try {
            for (SQLObject sql : execSqls) {
                database.execSQL(sql.getSql(), sql.getBindArgs());
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public long insert(Object newEntity) {
        return insert(newEntity, null);
    }

    /**
     * 插入对象；主键为sequence且未赋值时，插入后把行号写回主键；需自行生成主键时先生成.<br>
     * @return 行号，失败为-1
     */
    public long insert(Object newEntity, String tableName) {
        ORMapInfo info = sqlBuilder.getMapInfo(newEntity.getClass(), tableName);
        // A key the caller already set is kept; only a null key is filled from the generator
        // before the SQL is built, so the generated value is part of the insert.
        if (info.isGenUIDBySelf() && SQLBuilder.getFieldValue(newEntity, info.getPrimaryKeyField()) == null) {
            SQLBuilder.setFieldValue(newEntity, info.getPrimaryKeyField(), uidGenerator.generateUID());
        }
        long rowId;
        SQLiteStatement statement = compile(sqlBuilder.buildEntityInsertSql(newEntity, convertor, tableName));
        try {
            // executeInsert returns the SQLite row id of the new row.
            rowId = statement.executeInsert();
        } catch (SQLException e) {
            Log.e(TAG, "insert into " + info.getTableName() + " failed", e);
            // Failures are reported as -1 rather than thrown; the finally block still closes the
            // statement.
            return -1;
        } finally {
            statement.close();
        }
        // The key is read again after the insert, so a key the caller set or the generator filled
        // is left unchanged. Only a still-null sequence key receives the row id.
        if (info.isPkSequence() && SQLBuilder.getFieldValue(newEntity, info.getPrimaryKeyField()) == null) {
            Field pk = SQLBuilder.getField(newEntity.getClass(), info.getPrimaryKeyField());
            boolean isInt = pk.getType() == Integer.class || pk.getType() == int.class;
            // The row id is boxed to match the field type. An Integer or int field gets it cast to
            // int; any other type gets a Long.
            SQLBuilder.set(pk, newEntity, isInt ? (Object) Integer.valueOf((int) rowId) : Long.valueOf(rowId));
        }
        return rowId;
    }

    public long[] insert(Object[] newEntities) {
        return insert(newEntities, (Map<Class<?>, String>) null);
    }

    public long[] insert(Object[] newEntities, Map<Class<?>, String> nameMapping) {
        long[] rowIds = new long[newEntities.length];
        database.beginTransaction();
        try {
            for (int i = 0; i < newEntities.length; i++) {
                // A row that fails gives -1 in its slot without aborting the loop, because the
                // single insert catches SQLException; the transaction is still committed.
                rowIds[i] = insert(newEntities[i], tableName(nameMapping, newEntities[i].getClass()));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowIds;
    }

    public long insert(String tableName, ContentValues values) {
        return database.insert(tableName, null, values);
    }

    public void insertCascade(Object[] newEntities, Class<?>[] clazzs) {
        insertCascade(newEntities, clazzs, null);
    }

    /**
     * 插入对象及其关联对象.<br>
     * @param clazzs 只级联插入这些类的关联对象，null为全部
     * @param tableNameMap 各类所用的表名，未给出的用主表
     */
    public void insertCascade(Object[] newEntities, Class<?>[] clazzs,
            Map<Class<?>, String> tableNameMap) {
        // Turned into a List so the recursive walk can use contains; null means every association
        // is followed.
        List<Class<?>> targets = clazzs == null ? null : Arrays.asList(clazzs);
        database.beginTransaction();
        try {
            for (Object entity : newEntities) {
                // A failed insert anywhere in the tree throws DBAccessException, which skips
                // setTransactionSuccessful and rolls back every entity in the batch.
                insertCascade(entity, targets, tableNameMap);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public <T> T[] query(boolean distinct, T condition, Class<T> key, String[] orderProperties,
            QueryAidParameter parameterObject) {
        return query(distinct, condition, key, orderProperties, parameterObject, null);
    }

    public <T> T[] query(boolean distinct, T condition, Class<T> key, String[] orderProperties,
            QueryAidParameter parameterObject, String tableName) {
        // Passes no key values, so the condition object and the aid parameter alone shape the
        // WHERE and ORDER BY clauses.
        return query(sqlBuilder.buildQuerySql(distinct, condition, null, key, orderProperties,
                parameterObject, convertor, tableName), key, tableName);
    }

    public <T> T[] query(T condition, Class<T> key) {
        return query(false, condition, key, null, null, null);
    }

    public <T> T[] query(T condition, Class<T> key, String tableName) {
        return query(false, condition, key, null, null, tableName);
    }

    public <T> T[] query(T condition, Class<T> key, String[] orderProperties) {
        return query(false, condition, key, orderProperties, null, null);
    }

    public <T> T[] query(T condition, Class<T> key, String[] orderProperties, String tableName) {
        return query(false, condition, key, orderProperties, null, tableName);
    }

    public <T> T[] queryByConditionCascade(Class<T> key, T condition, String[] explicitLeftJoins) {
        return queryByConditionCascade(key, condition, explicitLeftJoins, null);
    }

    /**
     * 按条件查询，并按explicitLeftJoins（关联字段路径，如"childList.children"）装入关联对象
     */
    public <T> T[] queryByConditionCascade(Class<T> key, T condition, String[] explicitLeftJoins,
            Map<Class<?>, String> nameMapping) {
        // The main query uses the table mapped for key; each association level then looks up its
        // own target class in the same map.
        T[] result = query(condition, key, tableName(nameMapping, key));
        loadAssociates(result, key, explicitLeftJoins, nameMapping);
        return result;
    }

    public <T> T queryByPk(Class<T> key, Object pkValue) {
        return queryByPk(key, pkValue, null);
    }

    public <T> T queryByPk(Class<T> key, Object pkValue, String tableName) {
        T[] result = queryByPks(key, new Object[] {pkValue}, tableName);
        // A key with no matching row gives null instead of an empty array.
        return result.length == 0 ? null : result[0];
    }

    public <T> T[] queryByPks(Class<T> key, Object[] pkValues) {
        return queryByPks(key, pkValues, null);
    }

    public <T> T[] queryByPks(Class<T> key, Object[] pkValues, String tableName) {
        return query(sqlBuilder.buildQuerySql(false, null, pkValues, key, null, null, convertor,
                tableName), key, tableName);
    }

    public <T> T[] queryByPksCascade(Class<T> key, Object[] pkValues, String[] explicitLeftJoins) {
        return queryByPksCascade(key, pkValues, explicitLeftJoins, null);
    }

    public <T> T[] queryByPksCascade(Class<T> key, Object[] pkValues, String[] explicitLeftJoins,
            Map<Class<?>, String> nameMapping) {
        T[] result = queryByPks(key, pkValues, tableName(nameMapping, key));
        loadAssociates(result, key, explicitLeftJoins, nameMapping);
        return result;
    }

    public <T> T[] rawQuery(Class<T> key, String sql, String[] sqlParas) {
        // The cursor columns are matched against the default mapping for key (table name null),
        // whatever tables the SQL reads.
        return toEntities(database.rawQuery(sql, sqlParas), key, sqlBuilder.getMapInfo(key, null));
    }

    public Cursor rawQuery(String sql, String[] sqlParas) {
        return database.rawQuery(sql, sqlParas);
    }

    public int update(Object newValue, Object condition) {
        return update(newValue, condition, null, null);
    }

    public int update(Object newValue, Object condition, String tableName) {
        return update(newValue, condition, null, tableName);
    }

    public int update(Object newValue, Object condition, String[] explicitNullOps) {
        return update(newValue, condition, explicitNullOps, null);
    }

    /**
     * 把newValue中非null的字段及explicitNullOps所列字段(置NULL)更新到满足condition的行，condition为null时更新全部行
     */
    public int update(Object newValue, Object condition, String[] explicitNullOps, String tableName) {
        // The rows are selected by the condition object, with no key list.
        return executeUpdateDelete(sqlBuilder.buildUpdateSql(newValue, condition, null, convertor,
                explicitNullOps, tableName));
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(tableName, values, whereClause, whereArgs);
    }

    public int updateByPk(Object newValue) {
        return updateByPk(newValue, null, null);
    }

    public int updateByPk(Object newValue, String tableName) {
        return updateByPk(newValue, null, tableName);
    }

    public int updateByPks(Object[] newValues) {
        return updateByPks(newValues, null, null);
    }

    public int updateByPks(Object[] newValues, String tableName) {
        return updateByPks(newValues, null, tableName);
    }

    public int updateByPks(Object[] newValues, String[] explicitNullOps) {
        return updateByPks(newValues, explicitNullOps, null);
    }

    public int updateByPks(Object[] newValues, String[] explicitNullOps, String tableName) {
        int count = 0;
        database.beginTransaction();
        try {
            for (Object newValue : newValues) {
                // The counts add up across entities; an exception from any update rolls back every
                // update in the batch.
                count += updateByPk(newValue, explicitNullOps, tableName);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    private int updateByPk(Object newValue, String[] explicitNullOps, String tableName) {
        ORMapInfo info = sqlBuilder.getMapInfo(newValue.getClass(), tableName);
        // The key value comes from the entity itself; SQLBuilder then builds an update whose only
        // condition is that key.
        Object pkValue = SQLBuilder.getFieldValue(newValue, SQLBuilder.pkField(info));
        return executeUpdateDelete(sqlBuilder.buildUpdateSql(newValue, null, new Object[] {pkValue},
                convertor, explicitNullOps, tableName));
    }

    private void insertCascade(Object entity, List<Class<?>> targets, Map<Class<?>, String> tableNameMap) {
        String tableName = tableName(tableNameMap, entity.getClass());
        // Converts the -1 failure signal into an exception so the caller's transaction rolls back.
        if (insert(entity, tableName) == -1) {
            throw new DBAccessException("insert of " + entity.getClass().getName() + " failed");
        }
        ORMapInfo info = sqlBuilder.getMapInfo(entity.getClass(), tableName);
        for (ORMapInfo.AssociateInfo assInfo : info.getAssociateInfo().values()) {
            Object value = SQLBuilder.getFieldValue(entity, assInfo.getField());
            // Null associations and associations whose target class is not in targets are skipped;
            // their objects are not inserted.
            if (value == null || (targets != null && !targets.contains(assInfo.getTarget()))) {
                continue;
            }
            // Read after the parent insert, so a sequence key just written back by insert is
            // available to link the children.
            Object sourceValue = SQLBuilder.getFieldValue(entity, assInfo.getSourceField());
            // A single associated object is wrapped in a one-element list, so both to-one and
            // to-many associations use the same loop.
            Collection<?> children = value instanceof Collection ? (Collection<?>) value
                    : Collections.singletonList(value);
            for (Object child : children) {
                // Each child gets the parent's source value in its target field before it is
                // inserted, then its own associations are walked recursively.
                SQLBuilder.setFieldValue(child, assInfo.getTargetField(), sourceValue);
                insertCascade(child, targets, tableNameMap);
            }
        }
    }

    private void loadAssociates(Object[] entities, Class<?> clazz, String[] paths,
            Map<Class<?>, String> nameMapping) {
        // A null path list means no associations are loaded; the entities keep whatever the query
        // set.
        if (paths == null) {
            return;
        }
        ORMapInfo info = sqlBuilder.getMapInfo(clazz, tableName(nameMapping, clazz));
        for (String path : paths) {
            int dot = path.indexOf('.');
            // The path splits at the first dot. For "childList.children", fieldName is "childList"
            // and "children" is loaded later on the children it returns.
            String fieldName = dot < 0 ? path : path.substring(0, dot);
            ORMapInfo.AssociateInfo assInfo = null;
            for (ORMapInfo.AssociateInfo a : info.getAssociateInfo().values()) {
                // The loop does not stop at the first match; if several associations use one
                // field, the last one wins.
                if (a.getField().equals(fieldName)) {
                    assInfo = a;
                }
            }
            if (assInfo == null) {
                // An unknown path name aborts the whole load. Entities already filled by earlier
                // paths keep their children.
                throw new DBAccessException(fieldName + " is not an association of " + clazz.getName());
            }
            Field field = SQLBuilder.getField(clazz, fieldName);
            Class<?> target = assInfo.getTarget();
            String targetTable = tableName(nameMapping, target);
            for (Object entity : entities) {
                Object sourceValue = SQLBuilder.getFieldValue(entity, assInfo.getSourceField());
                // An entity with no source value cannot be linked, so its association field is
                // left untouched.
                if (sourceValue == null) {
                    continue;
                }
                // The condition is a fresh target instance with only the link field set. Each
                // entity runs its own query, so N entities cost N queries per path level.
                Object condition = SQLBuilder.newInstance(target);
                SQLBuilder.setFieldValue(condition, assInfo.getTargetField(), sourceValue);
                Object[] children = query(sqlBuilder.buildQuerySql(false, condition, null, target, null,
                        null, convertor, targetTable), target, targetTable);
                if (dot >= 0) {
                    // Only the remainder after the first dot is passed down, so deeper levels are
                    // peeled one segment at a time.
                    loadAssociates(children, target, new String[] {path.substring(dot + 1)}, nameMapping);
                }
                if (List.class.isAssignableFrom(field.getType())) {
                    // A List field gets a new ArrayList of all matches. Any other field type gets
                    // the first match, or null when nothing matched.
                    SQLBuilder.set(field, entity, new ArrayList<Object>(Arrays.asList(children)));
                } else {
                    SQLBuilder.set(field, entity, children.length == 0 ? null : children[0]);
                }
            }
        }
    }

    private <T> T[] query(SQLObject sql, Class<T> key, String tableName) {
        Object[] args = sql.getBindArgs();
        String[] stringArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // rawQuery accepts only strings, so every bind argument goes in as its String.valueOf
            // text; this differs from compile, which binds typed values.
            stringArgs[i] = String.valueOf(args[i]);
        }
        return toEntities(database.rawQuery(sql.getSql(), stringArgs), key,
                sqlBuilder.getMapInfo(key, tableName));
    }

    @SuppressWarnings("unchecked")
    private <T> T[] toEntities(Cursor cursor, Class<T> key, ORMapInfo info) {
        try {
            String[] columns = cursor.getColumnNames();
            Field[] fields = new Field[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns with no mapped field keep a null slot and are ignored while rows are
                // read.
                String fieldName = info.getColumnFieldMap().get(columns[i]);
                if (fieldName != null) {
                    fields[i] = SQLBuilder.getField(key, fieldName);
                }
            }
            // The array is sized from the cursor row count, so each row loaded by moveToNext fills
            // exactly one slot.
            T[] result = (T[]) Array.newInstance(key, cursor.getCount());
            int row = 0;
            while (cursor.moveToNext()) {
                T entity = SQLBuilder.newInstance(key);
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] != null) {
                        // The cursor column index i matches fields[i], because both come from the
                        // same getColumnNames order.
                        Object value = convertor.getCursorValue(cursor, i, fields[i].getType());
                        if (value != null) {
                            // A NULL column leaves the field at the value newInstance gave it.
                            SQLBuilder.set(fields[i], entity, value);
                        }
                    }
                }
                result[row++] = entity;
            }
            return result;
        } finally {
            // The cursor is closed in every case, including when mapping throws partway.
            cursor.close();
        }
    }

    private int executeUpdateDelete(SQLObject sql) {
        SQLiteStatement statement = compile(sql);
        try {
            // Returns the number of rows changed. The statement is closed even if execution
            // throws.
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private SQLiteStatement compile(SQLObject sql) {
        SQLiteStatement statement = database.compileStatement(sql.getSql());
        Object[] args = sql.getBindArgs();
        for (int i = 0; i < args.length; i++) {
            // SQLite bind indexes start at 1. bindObjectToProgram picks the bind call from the
            // Java type of each argument and binds null as NULL.
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
        }
        return statement;
    }

    private static String tableName(Map<Class<?>, String> nameMapping, Class<?> clazz) {
        // A null map, or a class with no entry, gives null, the same as omitting the table name.
        return nameMapping == null ? null : nameMapping.get(clazz);
    }
}
