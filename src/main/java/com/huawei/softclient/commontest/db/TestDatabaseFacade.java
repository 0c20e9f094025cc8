/*
 * Lazily created single instance of the SQLite facade for the database file testcache.db at schema
 * version 1, opened with the SoftClientApplication instance as context and no cursor factory. The
 * private constructor forces callers through getInstance, which creates the instance on the first
 * call and returns the same object afterwards. No OR-mapped classes are registered, and upgrades
 * are left entirely to the parent class.
 */
package com.huawei.softclient.commontest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.util.log.LogX;

public class TestDatabaseFacade extends SqliteDatabaseFacade {
    private static final String TAG = "TestDatabaseFacade";

    private static final String DATABASE_NAME = "testcache.db";

    private static final int VERSION = 1;

    private static TestDatabaseFacade instance;

    public static TestDatabaseFacade getInstance() {
        if (instance == null) {
            instance = new TestDatabaseFacade(SoftClientApplication
                    .getInstance(), DATABASE_NAME, null, VERSION);
        }
        return instance;
    }

    private TestDatabaseFacade(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        LogX.getInstance().i(TAG, "new TestDatabaseFacade");
    }

    @Override
    protected Class<?>[] supportedORMappingClasses() {
        Class<?>[] classes = {};
        return classes;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

}
