/*
 * Exposes a subclass-defined SQLite database through object-based calls for insert, query, update,
 * delete and SQL building, while Android's SQLiteOpenHelper handles opening, creating and
 * upgrading the file. Each data call builds a fresh SqliteDbDelegator from the three shared
 * strategy fields (mapper, type-value convertor, ID generator), binds it to a readable or writable
 * database, and forwards its arguments unchanged. The build-SQL methods only create a SQLBuilder
 * from the mapper and never open the database. Missing strategies are filled with defaults on
 * first use. Subclasses list the mapped classes, and on create or upgrade those classes' tables
 * are created or rebuilt.
 */
package com.huawei.softclient.common.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.softclient.common.database.AnnotationORMapper;
import com.huawei.softclient.common.database.DBAccessException;
import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.IUniqueIDGenerator;
import com.huawei.softclient.common.database.SQLObject;
import com.huawei.softclient.common.database.UUIDGenerator;

import java.util.Map;

/**
 * Subclasses must supply supportedORMappingClasses. They may swap the mapper or the ID generator
 * through the protected setters, and any caller may swap the convertor.
 */
public abstract class SqliteDatabaseFacade extends SQLiteOpenHelper {
    /**
     * Null until it is set or first requested. getTypeValueConvertor then stores a
     * DefaultTypeValueConvertor here.
     */
    private ITypeValueConvertor typeValueConvertor;

    /**
     * Null until it is set or first requested. getOrMapper then stores an AnnotationORMapper here.
     */
    private IORMapper orMapper;

    /**
     * Null until it is set or first requested. getUIDGenerator then stores a UUIDGenerator here.
     */
    private IUniqueIDGenerator mIDGenerator;

    /**
     * Only records the open parameters in SQLiteOpenHelper. The file is opened, and onCreate or
     * onUpgrade run, on the first getReadableDatabase or getWritableDatabase call made by a data
     * method.
     */
    public SqliteDatabaseFacade(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns the delete statement without running it. A null table name is passed, which leaves
     * the table choice to SQLBuilder and the mapper.
     */
    public SQLObject buildDeleteSql(Object condition, Class<?> entityClazz) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildDeleteSql(condition, entityClazz, getTypeValueConvertor(), null);
    }

    public SQLObject buildDeleteSql(Object condition, Class<?> entityClazz, String tableName) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildDeleteSql(condition, entityClazz, getTypeValueConvertor(), tableName);
    }

    /**
     * Passing null name mappings leaves each entity's table name to SQLBuilder and the mapper.
     */
    public SQLObject[] buildInsertSql(Object[] newEntities) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildInsertSql(newEntities, getTypeValueConvertor(), null);
    }

    public SQLObject[] buildInsertSql(Object[] newEntities, Map<Class<?>, String> nameMappings) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildInsertSql(newEntities, getTypeValueConvertor(), nameMappings);
    }

    /**
     * Builds the statement without running it. Null explicitNullOps and a null table name are
     * forwarded, so those choices fall to SQLBuilder.
     */
    public SQLObject buildUpdateSql(Object newValue, Object condition) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSql(newValue, condition, getTypeValueConvertor(), null, null);
    }

    public SQLObject buildUpdateSql(Object newValue, Object condition, String tableName) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSql(newValue, condition, getTypeValueConvertor(), null,
                tableName);
    }

    public SQLObject buildUpdateSql(Object newValue, Object condition, String[] explicitNullOps) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSql(newValue, condition, getTypeValueConvertor(),
                explicitNullOps, null);
    }

    public SQLObject buildUpdateSql(Object newValue, Object condition, String[] explicitNullOps,
            String tableName) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSql(newValue, condition, getTypeValueConvertor(),
                explicitNullOps, tableName);
    }

    /**
     * Takes an array of primary-key values instead of a condition object and returns an array of
     * statements. It shares the same null defaults for explicitNullOps and tableName.
     */
    public SQLObject[] buildUpdateSqls(Object newValue, Object[] pks) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSqls(newValue, pks, getTypeValueConvertor(), null, null);
    }

    public SQLObject[] buildUpdateSqls(Object newValue, Object[] pks, String tableName) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSqls(newValue, pks, getTypeValueConvertor(), null, tableName);
    }

    public SQLObject[] buildUpdateSqls(Object newValue, Object[] pks, String[] explicitNullOps) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSqls(newValue, pks, getTypeValueConvertor(), explicitNullOps,
                null);
    }

    public SQLObject[] buildUpdateSqls(Object newValue, Object[] pks, String[] explicitNullOps,
            String tableName) {
        SQLBuilder sqlBuild = new SQLBuilder(getOrMapper());
        return sqlBuild.buildUpdateSqls(newValue, pks, getTypeValueConvertor(), explicitNullOps,
                tableName);
    }

    /**
     * SQLiteOpenHelper.close closes the open database. Any later data call reopens it through
     * getReadableDatabase or getWritableDatabase.
     */
    public void closeDatabase() {
        close();
    }

    /**
     * This is the pattern every data method repeats: a new delegator per call, so no delegator
     * state is shared between calls, then a writable database bound before forwarding. If the
     * database cannot be obtained, DBAccessException is thrown before the delegator runs.
     */
    public int delete(Object condition, Class<?> key) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.delete(condition, key);
    }

    public int delete(Object condition, Class<?> key, QueryAidParameter parameterObject) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.delete(condition, key, parameterObject);
    }

    public int delete(Object condition, Class<?> key, QueryAidParameter parameterObject,
            String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.delete(condition, key, parameterObject, tableName);
    }

    public int delete(Object condition, Class<?> key, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.delete(condition, key, tableName);
    }

    /**
     * Takes a raw table name, WHERE clause and arguments rather than an entity condition. The
     * mapper is not needed to form the statement.
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Forwards a single primary-key value. The database comes from prepareReadableDbDelegator.
     */
    public int deleteByPk(Class<?> key, Object pkValue) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.deleteByPk(key, pkValue);
    }

    public int deleteByPk(Class<?> key, Object pkValue, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.deleteByPk(key, pkValue, tableName);
    }

    public int deleteByPks(Class<?> key, Object[] pkValues) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.deleteByPks(key, pkValues);
    }

    public int deleteByPks(Class<?> key, Object[] pkValues, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.deleteByPks(key, pkValues, tableName);
    }

    /**
     * Runs the prepared statements, for example those returned by the build methods, on the
     * writable database.
     */
    public void execSQL(SQLObject[] execSqls) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        dbDelegator.execSQL(execSqls);
    }

    public void execSQL(String sql) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        dbDelegator.execSQL(sql);
    }

    /**
     * Returns the long result of the delegator's insert for one entity.
     */
    public long insert(Object newEntity) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.insert(newEntity);
    }

    public long insert(Object newEntity, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.insert(newEntity, tableName);
    }

    public long[] insert(Object[] newEntities) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.insert(newEntities);
    }

    public long[] insert(Object[] newEntities, Map<Class<?>, String> nameMapping) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.insert(newEntities, nameMapping);
    }

    public long insert(String tableName, ContentValues values) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.insert(tableName, values);
    }

    /**
     * clazzs names the entity classes the cascade covers, as interpreted by the delegator.
     */
    public void insertCascade(Object[] newEntities, Class<?>[] clazzs) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        dbDelegator.insertCascade(newEntities, clazzs);
    }

    public void insertCascade(Object[] newEntities, Class<?>[] clazzs,
            Map<Class<?>, String> tableNameMap) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        dbDelegator.insertCascade(newEntities, clazzs, tableNameMap);
    }

    /**
     * Runs inside SQLiteOpenHelper's first open, so the delegator is bound to the db passed in.
     * Calling getWritableDatabase here would re-enter the helper's open, which SQLiteOpenHelper
     * rejects.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("db", "create database");
        SqliteDbDelegator dbDelegator = createDbDelegator();
        dbDelegator.setDatabase(db);
        final Class<?>[] classes = supportedORMappingClasses();
        // With no mapped classes, nothing is created, but the helper still records the new
        // version, so onCreate will not run again for this file.
        if ((classes == null) || (classes.length == 0)) {
            return;
        }
        dbDelegator.createTables(classes);
    }

    /**
     * Ignores oldVersion and newVersion except for logging. Every upgrade rebuilds the mapped
     * tables from the current class list instead of applying steps per version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("db", "update database from version:" + oldVersion + "to version:"
                + newVersion);
        SqliteDbDelegator dbDelegator = createDbDelegator();
        dbDelegator.setDatabase(db);
        final Class<?>[] classes = supportedORMappingClasses();
        if ((classes == null) || (classes.length == 0)) {
            return;
        }

        // Drop must come before create so that the create step does not meet the tables from the
        // old schema.
        dbDelegator.dropTables(classes);
        dbDelegator.createTables(classes);
    }

    /**
     * The distinct flag, orderProperties and parameterObject are forwarded unchanged. The query
     * runs on the database returned by getReadableDatabase.
     */
    public <T> T[] query(boolean distinct, T condition, Class<T> key, String[] orderProperties,
            QueryAidParameter parameterObject) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.query(distinct, condition, key, orderProperties, parameterObject);
    }

    public <T> T[] query(boolean distinct, T condition, Class<T> key, String[] orderProperties,
            QueryAidParameter parameterObject, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.query(distinct, condition, key, orderProperties, parameterObject,
                tableName);
    }

    public <T> T[] query(T condition, Class<T> key) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.query(condition, key);
    }

    public <T> T[] query(T condition, Class<T> key, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.query(condition, key, tableName);
    }

    public <T> T[] query(T condition, Class<T> key, String[] orderProperties) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.query(condition, key, orderProperties);
    }

    public <T> T[] query(T condition, Class<T> key, String[] orderProperties, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.query(condition, key, orderProperties, tableName);
    }

    public <T> T[] queryByConditionCascade(Class<T> key, T condition, String[] explicitLeftJoins) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByConditionCascade(key, condition, explicitLeftJoins);
    }

    public <T> T[] queryByConditionCascade(Class<T> key, T condition, String[] explicitLeftJoins,
            Map<Class<?>, String> nameMapping) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByConditionCascade(key, condition, explicitLeftJoins, nameMapping);
    }

    public <T> T queryByPk(Class<T> key, Object pkValue) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByPk(key, pkValue);
    }

    public <T> T queryByPk(Class<T> key, Object pkValue, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByPk(key, pkValue, tableName);
    }

    public <T> T[] queryByPks(Class<T> key, Object[] pkValues) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByPks(key, pkValues);
    }

    public <T> T[] queryByPks(Class<T> key, Object[] pkValues, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByPks(key, pkValues, tableName);
    }

    public <T> T[] queryByPksCascade(Class<T> key, Object[] pkValues, String[] explicitLeftJoins) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByPksCascade(key, pkValues, explicitLeftJoins);
    }

    public <T> T[] queryByPksCascade(Class<T> key, Object[] pkValues, String[] explicitLeftJoins,
            Map<Class<?>, String> nameMapping) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.queryByPksCascade(key, pkValues, explicitLeftJoins, nameMapping);
    }

    /**
     * Maps each row of the caller's SQL into an instance of key, using the mapper and the
     * convertor set on the delegator.
     */
    public <T> T[] rawQuery(Class<T> key, String sql, String[] sqlParas) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.rawQuery(key, sql, sqlParas);
    }

    /**
     * Returns the raw Cursor. The caller must close it.
     */
    public Cursor rawQuery(String sql, String[] sqlParas) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareReadableDbDelegator(dbDelegator);
        return dbDelegator.rawQuery(sql, sqlParas);
    }

    /**
     * Each call builds its delegator or SQLBuilder from the current field, so a new convertor
     * applies from the next call on. Passing null restores the default on next use.
     */
    public void setTypeValueConvertor(ITypeValueConvertor typeValueConvertor) {
        this.typeValueConvertor = typeValueConvertor;
    }

    public int update(Object newValue, Object condition) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.update(newValue, condition);
    }

    public int update(Object newValue, Object condition, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.update(newValue, condition, tableName);
    }

    public int update(Object newValue, Object condition, String[] explicitNullOps) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.update(newValue, condition, explicitNullOps);
    }

    public int update(Object newValue, Object condition, String[] explicitNullOps, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.update(newValue, condition, explicitNullOps, tableName);
    }

    public int update(String tableName, ContentValues values, String whereClause,
            String[] whereArgs) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.update(tableName, values, whereClause, whereArgs);
    }

    public int updateByPk(Object newValue) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.updateByPk(newValue);
    }

    public int updateByPk(Object newValue, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.updateByPk(newValue, tableName);
    }

    public int updateByPks(Object[] newValues) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.updateByPks(newValues);
    }

    public int updateByPks(Object[] newValues, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.updateByPks(newValues, tableName);
    }

    public int updateByPks(Object[] newValues, String[] explicitNullOps) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.updateByPks(newValues, explicitNullOps);
    }

    public int updateByPks(Object[] newValue, String[] explicitNullOps, String tableName) {
        SqliteDbDelegator dbDelegator = createDbDelegator();
        prepareWritableDbDelegator(dbDelegator);
        return dbDelegator.updateByPks(newValue, explicitNullOps, tableName);
    }

    /**
     * Later calls use the new mapper. XmlSQLiteDBFacade calls this from its constructor so that
     * mapping comes from XML instead of annotations.
     */
    protected void setOrMapper(IORMapper orMapper) {
        this.orMapper = orMapper;
    }

    /**
     * Read by onCreate and onUpgrade to decide which tables to create or rebuild. Null or an empty
     * array means no tables are touched.
     */
    protected abstract Class<?>[] supportedORMappingClasses();

    /**
     * Takes effect on the next createDbDelegator. Null restores the UUIDGenerator default.
     */
    protected void setUIDGenerator(IUniqueIDGenerator gen)
    {
        mIDGenerator = gen;
    }
    /**
     * Copies the current strategies into a new, unbound delegator. Callers must give it a
     * database, through a prepare method or setDatabase, before using it.
     */
    private SqliteDbDelegator createDbDelegator() {
        SqliteDbDelegator sqliteDBDelegator = new SqliteDbDelegator();
        sqliteDBDelegator.setOrMapper(getOrMapper());
        sqliteDBDelegator.setTypeValueConvertor(getTypeValueConvertor());
        sqliteDBDelegator.setUIDGenerator(getUIDGenerator());
        return sqliteDBDelegator;
    }

    /**
     * Lazily creates the default. The result is cached, so later calls share the same instance
     * until setOrMapper replaces it.
     */
    private IORMapper getOrMapper() {
        if (orMapper == null) {
            orMapper = new AnnotationORMapper();
        }
        return orMapper;
    }

    private ITypeValueConvertor getTypeValueConvertor() {
        if (typeValueConvertor == null) {
            typeValueConvertor = new DefaultTypeValueConvertor();
        }
        return typeValueConvertor;
    }

    private IUniqueIDGenerator getUIDGenerator()
    {
        if (mIDGenerator == null)
            mIDGenerator = new UUIDGenerator();
        return mIDGenerator;
    }

    /**
     * getReadableDatabase may itself open the file and run onCreate or onUpgrade on first access.
     * The null check turns a missing database into DBAccessException rather than a failure inside
     * the delegator.
     */
    private void prepareReadableDbDelegator(SqliteDbDelegator dbDelegator) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            throw new DBAccessException("访问数据库时发生错误");
        }
        dbDelegator.setDatabase(db);
    }

    /**
     * Same as the readable variant, but it uses getWritableDatabase for calls that change data.
     */
    private void prepareWritableDbDelegator(SqliteDbDelegator dbDelegator) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            throw new DBAccessException("访问数据库时发生错误");
        }
        dbDelegator.setDatabase(db);
    }

}
