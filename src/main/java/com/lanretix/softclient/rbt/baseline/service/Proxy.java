/*
 * Base for per-type local cache handlers: subclasses supply a table name, primary key and
 * create-table SQL, and this class runs deletes and table creation through the shared database
 * facade. Per subclass name, it records in a private preferences file the time its cache was last
 * refreshed. clearLocalCache() reads that timestamp before deleting, and createTable() sets it
 * right after creating the table.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;

import java.util.Date;
import java.util.List;

/**
 * 类Proxy.java的实现描述：数据层（使用本地数据缓存）的操作代理类<BR>
 * 上层（包括UI和逻辑层）在需要获取数据时使用此类来提供数据操作<BR>
 * 子类用于处理某类数据，包括实现针对所有该类型数据的本地存储相关的逻辑<BR>
 */
public abstract class Proxy<T> {

    /**
     * Preferences file holding one long timestamp entry per subclass, keyed by getName().
     */
    private static final String TIMESTAMPS_KEY = "LocalCacheTimeStamp";

    private static final String LOG_TAG = "--Proxy--";

    /**
     * Held only in memory on this instance and never persisted, so it starts false for each new
     * instance.
     */
    private boolean isSyncedInApplicationLifeCycle;

    public boolean isSyncedInApplicationLifeCycle() {
        return isSyncedInApplicationLifeCycle;
    }

    public void setSyncedInApplicationLifeCycle(boolean isSyncedInApplicationLifeCycle) {
        this.isSyncedInApplicationLifeCycle = isSyncedInApplicationLifeCycle;
    }

    /**
     * 返回存有此类本地最新数据的时间标记,单位为毫秒；返回-1时表示从来没有缓存过相关数据
     * @return long
     */
    public long getTimeStamp() {
        SharedPreferences preferences = RBTApplication.getInstance().getSharedPreferences(TIMESTAMPS_KEY,
                Context.MODE_PRIVATE);
        if (preferences != null) {
            // -1 means no entry has been stored under this name, for example before createTable()
            // has run.
            return preferences.getLong(this.getName(), -1);
        } else {
            return -1;
        }
    }

    /**
     * 保存此类本地最新数据的更新时间
     */
    protected void updateTimeStamp() {
        SharedPreferences preferences = RBTApplication.getInstance().getSharedPreferences(TIMESTAMPS_KEY,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Stores the current wall-clock time in milliseconds; commit() writes synchronously before
        // returning.
        editor.putLong(getName(), new Date().getTime());
        editor.commit();
    }

    /**
     * 返回此子fellowProxy实例名字，也用于本地数据缓存中的表名
     * @return String
     */
    protected abstract String getName();

    /**
     * 返回此子fellowProxy数据类的主键名字
     * @return String
     */
    protected abstract String getPKName();

    /**
     * 返回此子fellowProxy数据类实例的主键值
     * @param data
     * @return String
     */
    protected abstract String getPKValue(T data);

    /**
     * 根据服务器端返回的对象，更新本地数据
     * @param respObj 调用时需要类型转换为返回请求的响应类
     */
    protected abstract void updateListData(Object respObj);

    /**
     * 添加T类型数据到本地数据缓存中
     * @param data
     */
    public void addSingleData(T data) {
        if (data == null) {
            LogX.getInstance().w(LOG_TAG, "addSingleData data is null");
            return;
        }
        LogX.getInstance().i(LOG_TAG, "addSingleData:" + data.toString());
        RBTDatabaseFacade.getInstance().insert(data);
    }

    /**
     * 更新本地缓存的T类型数据
     * @param data
     */
    protected abstract void updateSingleData(T data);

    /**
     * 本地更新数据后，获取出本地数据库中的数据
     * @param data
     * @return
     */
    public abstract T getSingleData(T data);

    /**
     * 在本地数据库中删除T类型的数据
     * @param data
     * @return
     */
    protected abstract int deleteSingleData(T data);

    /**
     * 根据主键名删除对应数据
     * @param pkvalue
     */
    protected void deleteSingleData(String pkvalue) {
        // Single quotes are doubled, so O'Neil becomes 'O''Neil' in the SQL. A null key is
        // concatenated as the text null inside quotes, so it matches only the literal string
        // "null".
        String sql = "delete from " + getName() + " where " + getPKName() + "='"
                + (pkvalue == null ? null : pkvalue.replace("'", "''")) + "';";
        RBTDatabaseFacade.getInstance().execSQL(sql);
    }

    /**
     * 根据条件取数据列表
     * @param data 取数所需的条件
     * @return List<T>
     */
    public abstract List<T> getListData(T data);

    /**
     * 直接删除指定语言的缓存数据
     * @param lang
     */
    protected void clearLocalCache(String lang) {
        // Uses the same quote doubling as deleteSingleData(String), and expects the table to have
        // a language column.
        String sql = "delete from " + getName() + " where language='"
                + (lang == null ? null : lang.replace("'", "''")) + "';";
        LogX.getInstance().d(LOG_TAG, "clearLocalCache:" + sql);
        RBTDatabaseFacade.getInstance().execSQL(sql);
    }

    /**
     * 清空本地数据缓存，只有数据缓存中有远端数据缓存时
     */
    protected void clearLocalCache() {
        // A stored timestamp of -1 (never cached) or 0 skips the delete entirely.
        if (getTimeStamp() > 0) { // 删除本地数据之前，先判断数据库表是否存在
            String sql = "delete from " + getName() + ";";
            RBTDatabaseFacade.getInstance().execSQL(sql);
        }
    }

    /**
     * 初始化数据表
     */
    public final void createTable() {
        // Creating the table and then stamping the time lets later clearLocalCache() calls pass
        // their timestamp check and run the delete.
        RBTDatabaseFacade.getInstance().execSQL(getCreateTableSQL());
        updateTimeStamp();
    }

    /**
     * 返回创建此子FellowProxy相关数据表的SQL语句
     * @return String
     */
    protected String getCreateTableSQL() {
        // Subclasses override this to return their table definition; the default returns null.
        return null;
    }
}
