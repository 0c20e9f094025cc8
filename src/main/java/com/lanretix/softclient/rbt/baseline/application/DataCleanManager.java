/*
 * Wipes local data on logout in a fixed order. It closes the database facade, empties every table
 * of each .db database but keeps the schema, and clears each SharedPreferences file through its
 * editor. Last, it deletes everything inside the cache, files and external cache directories,
 * leaving the directories in place.
 */
package com.lanretix.softclient.rbt.baseline.application;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;

import java.io.File;

/**
 * 应用数据清除: 数据库的数据、SharedPreferences、缓存目录和文件目录
 */
public class DataCleanManager {

    /**
     * 清除本应用的全部本地数据(注销时调用)
     */
    public static void cleanApplicationData(Context context) {
        // The facade's database is closed before the tables are emptied through the separate
        // connections opened in cleanDatabase.
        RBTDatabaseFacade.getInstance().closeDatabase();
        for (String database : context.databaseList()) {
            if (database.endsWith(".db")) {
                cleanDatabase(context.getDatabasePath(database));
            }
        }
        // SharedPreferences XML files sit in shared_prefs beside the files directory. When that
        // folder is missing, list() returns null and this step is skipped.
        File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        String[] prefsFiles = prefsDir.list();
        if (prefsFiles != null) {
            for (String file : prefsFiles) {
                if (file.endsWith(".xml")) {
                    String name = file.substring(0, file.length() - ".xml".length());
                    // Clearing through the editor also empties the instance the framework caches
                    // for that name; commit writes synchronously.
                    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getFilesDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // deleteChildren returns early on null.
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * 清空数据库各表的数据; 库和表不删: SceneProxy等代理只在构造时建表, 且一直留在门面里
     */
    private static void cleanDatabase(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only user tables are selected; SQLite's internal tables and Android's android_metadata
        // are left out. A null where clause in delete removes every row.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table'"
                + " and name not like 'sqlite%' and name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                db.delete(cursor.getString(0), null, null);
            }
        } finally {
            cursor.close();
            db.close();
        }
    }

    private static void deleteChildren(File dir) {
        // listFiles gives null for plain files, which ends the recursion. Children are emptied
        // first because File.delete fails on a non-empty directory.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }
}
