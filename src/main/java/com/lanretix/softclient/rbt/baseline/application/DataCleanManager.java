package com.lanretix.softclient.rbt.baseline.application;

import android.content.Context;

import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;

import java.io.File;

/**
 * 应用数据清除: 数据库、SharedPreferences、缓存目录和文件目录
 */
public class DataCleanManager {

    /**
     * 清除本应用的全部本地数据(注销时调用)
     */
    public static void cleanApplicationData(Context context) {
        RBTDatabaseFacade.getInstance().closeDatabase();
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        String[] prefsFiles = prefsDir.list();
        if (prefsFiles != null) {
            for (String file : prefsFiles) {
                if (file.endsWith(".xml")) {
                    String name = file.substring(0, file.length() - ".xml".length());
                    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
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
