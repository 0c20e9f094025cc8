/*
 * Base class for PureMVC proxies that keep one kind of record in a SQLite table, reached through
 * the database facade taken from the global Context when the proxy is built. Subclasses name the
 * table and its key column and give the create statement, and the shared add, delete and timestamp
 * code builds its calls from these. A per-table timestamp in the private "LocalCacheTimeStamp"
 * preferences, keyed by table name, records when the table was created, so createTableIfNotExists
 * runs the create SQL only while no timestamp is stored. The one-argument list and update forward
 * to the wider overloads, which this class leaves to subclasses.
 */
package com.huawei.softclient.common.proxy;

import android.content.SharedPreferences;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.proxy.interfaces.IDAO;
import com.huawei.softclient.common.util.log.LogX;

import java.util.Date;
import java.util.List;

import org.puremvc.java.patterns.proxy.Proxy;

public abstract class DBProxy<T>  extends Proxy implements IDAO<T> {

    private static final String TAG = "DBProxy";

    /**
     * TRUE
     */
    protected static final int TRUE_FLAG = 1;

    /**
     * FALSE
     */
    protected static final int FALSE_FLAG = 0;

    public static final String TIMESTAMPS_KEY = "LocalCacheTimeStamp";
    public static final String AND_OPERATOR = " and ";

    /**
     * Set once in the constructor; every database call in this class goes through it.
     */
    protected SqliteDatabaseFacade mDBFacade = null;

    public DBProxy(String proxyName) {
        super(proxyName);
        mDBFacade = Context.getInstance().getDatabaseFacade();
    }

    protected abstract String getCreateTableSQL();

    protected abstract String getPKName();

    protected abstract String getTableName();

    /**
     * A null record is logged and gives -1 without touching the database; otherwise the result is
     * whatever the facade's insert returns.
     */
    public long add(T data) {
        if(data == null) {
            LogX.getInstance().w(TAG, "add data is null");
            return -1;
        }

        LogX.getInstance().i(TAG, "add:" + data.toString());
        return mDBFacade.insert(data);
    }

    /**
     * A null array gives null, not an empty array, so callers must check for null before reading
     * results.
     */
    public long[] add(T[] datas) {
        if(datas == null) {
            LogX.getInstance().w(TAG, "add data is null");
            return null;
        }

        LogX.getInstance().i(TAG, "add:" + datas.toString());
        return mDBFacade.insert(datas);
    }

    public final void createTableIfNotExists() {
        // A zero timestamp means the table has not been created yet.
        if (this.getTimeStamp() == 0) {
            mDBFacade.execSQL(this.getCreateTableSQL());
            this.updateTimeStamp();
        }
    }

    /**
     * The key is bound as a parameter to "<pk>=?", e.g. a key column "id" gives "id=?" with args
     * {primeryKey}; the result is true only when at least one row was removed.
     */
    public final boolean delete(String primeryKey) {
        int iVar = mDBFacade.delete(this.getTableName(),
                this.getPKName() + "=?", new String[]{primeryKey});
        return (iVar > 0) ? true : false;
    }

    /**
     * Passes an empty where clause and no arguments; the returned count is the facade's.
     */
    public int deleteAll() {
        return mDBFacade.delete(this.getTableName(), "", null);
    }

    /**
     * Needs the table to have a column named language; the value is bound as the only argument.
     */
    public int deleteAll(String language) {
        return mDBFacade.delete(this.getTableName(), "language=?", new String[]{language});
    }

    /**
     * Gives 0 when no timestamp is stored for this table or the preferences object is null, which
     * createTableIfNotExists reads as "table not created".
     */
    public long getTimeStamp() {
        SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences(TIMESTAMPS_KEY, android.content.Context.MODE_PRIVATE);
        if (preference != null) {
            return preference.getLong(this.getTableName(), 0L);
        }
        return 0L;
    }

    public List<T> list(T data) {
        return list(data, null, null, null);
    }

    public List<T> list(T data, String whereConditions, String[] conditionArgs) {
        return list(data, whereConditions, null, conditionArgs);
    }

    public boolean update(T data) {
        return update(data, null, null);
    }

    /**
     * Stores the current time in milliseconds under the table name; commit writes synchronously,
     * and its success flag is not checked.
     */
    protected void updateTimeStamp() {
        SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences(TIMESTAMPS_KEY, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(this.getTableName(), new Date().getTime());
        editor.commit();
    }
}
