/*
 * Creates and versions the local SQLite cache through Android's SQLiteOpenHelper. onCreate builds
 * three tables from the DatabaseColumns names. onUpgrade drops all of them and calls onCreate
 * again, so a version change discards every cached row. Each table ends with three spare text
 * columns, data1 to data3, which nothing here fills.
 */
package com.lanretix.softclient.rbt.baseline.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RBTCacheHelper extends SQLiteOpenHelper
{
    
    /**
     * File name in the app's database directory. Changing it starts a new, empty cache, and the
     * old file is left where it is.
     */
    private static final String DATABASE_NAME = "rbtcache2.db";
    
    /**
     * Raising this number makes the next open call onUpgrade, which wipes and rebuilds the tables.
     * Lowering it makes the default onDowngrade throw.
     */
    private static final int DATABASE_VERSION = 1;
    
    public RBTCacheHelper(Context context)
    {
        
        // The null cursor factory selects the default cursors. The file is opened, and onCreate
        // run, only when a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS lets onUpgrade call this method again safely. This table has no primary
        // key or unique constraint, so the same category id can be inserted more than once.
        String categoryInfoSql = "CREATE TABLE IF NOT EXISTS "
                + DatabaseColumns.TABLE_CATEGORYINFO + "("
                + DatabaseColumns.CATEGORYINFO_CATEGORYID + " TEXT, "
                + DatabaseColumns.CATEGORYINFO_ALLCOUNT + " INTEGER,"
                + DatabaseColumns.CATEGORYINFO_LANGUAGE + " TEXT, "
                + DatabaseColumns.CATEGORYINFO_ISUPDATE + " INTEGER, "
                + "data1 TEXT, data2 TEXT, data3 TEXT)";
        db.execSQL(categoryInfoSql);
        
        // The categoryid, language, isupdate and allcount columns are named with CATEGORYINFO_*
        // constants. Those hold the same strings as the SUBCATEGORYINFO_* ones, so the created
        // columns match the subcategory names.
        String subCategoryInfoSql = "CREATE TABLE IF NOT EXISTS "
                + DatabaseColumns.TABLE_SUBCATEGORYINFO + "( "
                + DatabaseColumns.SUBCATEGORYINFO_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DatabaseColumns.CATEGORYINFO_CATEGORYID + " TEXT, "
                + DatabaseColumns.SUBCATEGORYINFO_SUBCATEGORYID + " TEXT, "
                + DatabaseColumns.SUBCATEGORYINFO_CATEGORYNAME + " TEXT, "
                + DatabaseColumns.SUBCATEGORYINFO_CATEGORYDESC + " TEXT, "
                + DatabaseColumns.CATEGORYINFO_LANGUAGE + " TEXT, "
                + DatabaseColumns.CATEGORYINFO_ISUPDATE + " INTEGER, "
                + DatabaseColumns.CATEGORYINFO_ALLCOUNT + " INTEGER, "
                + DatabaseColumns.SUBCATEGORYINFO_ISLEAF + " INTEGER, "
                + "data1 TEXT, data2 TEXT, data3 TEXT)";
        db.execSQL(subCategoryInfoSql);
        
        String rbtInfoSql = "CREATE TABLE IF NOT EXISTS "
                + DatabaseColumns.TABLE_RBTINFO + "("
                + DatabaseColumns.RBTINFO_CATEGORYID + " TEXT, "
                + DatabaseColumns.RBTINFO_RBTCODING + " TEXT,"
                + DatabaseColumns.RBTINFO_RBTNAME + " TEXT, "
                + DatabaseColumns.RBTINFO_SONGER + " TEXT, "
                + DatabaseColumns.RBTINFO_LANGUAGE + " TEXT,"
                + DatabaseColumns.RBTINFO_RBTPRICE + " TEXT,"
                + DatabaseColumns.RBTINFO_DOWNTIMES + " TEXT, "
                + DatabaseColumns.RBTINFO_ABSDEADDATE + " TEXT, "
                + DatabaseColumns.RBTINFO_URL + " TEXT, "
                + DatabaseColumns.RBTINFO_CPCODE + " TEXT,"
                + DatabaseColumns.RBTINFO_CPNAME + " TEXT, "
                + DatabaseColumns.RBTINFO_RELDEADDATE + " TEXT, "
                + "data1 TEXT, data2 TEXT, data3 TEXT)";
        
        db.execSQL(rbtInfoSql);
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The three drops and the rebuild run inside one transaction. Marking it successful before
        // endTransaction commits them together.
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS "
                + DatabaseColumns.TABLE_CATEGORYINFO);
        db.execSQL("DROP TABLE IF EXISTS "
                + DatabaseColumns.TABLE_SUBCATEGORYINFO);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseColumns.TABLE_RBTINFO);
        onCreate(db);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
