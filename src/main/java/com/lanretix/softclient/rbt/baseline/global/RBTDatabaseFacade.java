/*
 * Holds the app's single SQLite cache database, "rbtcache.db", at schema version 8, on top of a
 * shared facade base class. Callers reach it only through getInstance, which creates it on first
 * use with the application context. supportedORMappingClasses hands the base class the model
 * classes it manages. onUpgrade runs the base class's upgrade first. When the target version is 7
 * it also adds and fills a column in the exclusive friend table, and after any upgrade it clears a
 * stored "update" preference.
 */
package com.lanretix.softclient.rbt.baseline.global;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.CalllogBean;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.CutRingRange;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveFriendSetting;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveMySetting;
import com.lanretix.softclient.rbt.baseline.model.FriendSetting;
import com.lanretix.softclient.rbt.baseline.model.Group;
import com.lanretix.softclient.rbt.baseline.model.ModuleAccess;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarInfoResp;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarResp;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRbtSetting;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyContent;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.ui.contact.model.ContactStateModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactUpdateFlagModel;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;

/**
 * Title: RBTDatabaseFacade 
 * Description: This class manages database basic
 *             
 */
public class RBTDatabaseFacade extends SqliteDatabaseFacade {
	/** database name */
	private static final String DATABASE_NAME = "rbtcache.db";
	/** database revision number */
	private static final int VERSION = 8;
	/** singleton */
	private static RBTDatabaseFacade instance;
	/**
	 * singleton
	 * 
	 * @return instance
	 */
	public static RBTDatabaseFacade getInstance() {
		// Created once, on first call; every later call returns the same object, so all callers
		// share one open database helper.
		if (instance == null) {
			instance = new RBTDatabaseFacade(RBTApplication.getInstance(),
					DATABASE_NAME, null, VERSION);
		}
		return instance;
	}
	/**
	 * initialization method
	 * 
	 * @param context
	 * @param name
	 * @param cursorFactory
	 * @param version
	 */
	private RBTDatabaseFacade(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		// getInstance passes a null cursor factory here, so SQLite's default cursors are used.
		super(context, name, cursorFactory, version);
		
	}
	
	/**
	 * Returns Orm Mapping Classes for managed database
	 * 
	 * @return the OrmMappingClasses Array be managed
	 */
	@Override
	protected Class<?>[] supportedORMappingClasses() {
		// Built anew on each call and returned to the base class; a model class absent from this
		// array is not part of what the facade manages.
		Class<?>[] classArray = {MyRBTContent.class, ToneSetting.class,
				Group.class, ToneContent.class, Catalog.class,
				CategoryInfo.class, ExclusiveFriendSetting.class,
				MyRbtSetting.class, OtherBodyContent.class,
				MusicRadarResp.class, MusicRadarInfoResp.class,
				CalllogBean.class, MusicRadarResp.class,
				MusicRadarInfoResp.class, MyFavorite.class,
				ExclusiveMySetting.class, FriendSetting.class,
				CutRingRange.class,Music.class,
				AdvertiseInfo.class,
				ContactStateModel.class, ContactUpdateFlagModel.class, ContactRBTLibModel.class, ContactRBTSettingModel.class, ContactMSLibModel.class
				, ContactMSSettingModel.class,
                MySignature.class, ModuleAccess.class};

		return classArray;
	}
	
	/**
	 * Upgrades the database
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
		// The base class's upgrade runs before the extra steps below, so the table altered next
		// must exist by then.
		super.onUpgrade(db, oldVersion, newVersion);
		
		//add exclusive_friendSet mrbtUser column
		if (newVersion==7){
			// The new column must exist before the copy loop below, since each update writes to
			// it. Existing rows start with '0'.
			String sql = "ALTER TABLE 'exclusive_friendsetting' ADD 'mrbtUser' VARCHAR(10) default '0'";
			db.execSQL(sql);
			// Only the three columns the loop reads are fetched.
			Cursor cursor = db.query("exclusive_friendsetting", new String[] { "friend",
					"headLetter","mark" }, null, null, null, null, null);
			if (cursor != null) {
				// For each row, headLetter is cut to its first character, so "ZH" becomes "Z", and
				// mark is copied into mrbtUser. An empty headLetter makes substring throw
				// StringIndexOutOfBoundsException, and a null one throws NullPointerException.
				while (cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					String friend = cursor.getString(cursor.getColumnIndex("friend"));
					String headLetter = cursor.getString(cursor.getColumnIndex("headLetter"));
					String mark = cursor.getString(cursor.getColumnIndex("mark"));
					values.put("headLetter",headLetter.substring(0, 1));
					values.put("mrbtUser",mark);
					String[] where = { friend};
					// Rows are matched by friend, so rows sharing a friend value are all rewritten
					// with the values of whichever such row is read last.
					db.update("exclusive_friendsetting", values, "friend =?",where);
				}
				// Closed only after the loop has finished, since the loop reads from the cursor.
				cursor.close();
			}
		}
		
		// Preferences file "isFirst" is opened with mode 0 (private). The "update" key is set to
		// an empty string after every upgrade, whatever the versions. commit() writes
		// synchronously before onUpgrade returns.
		SharedPreferences sharedPreferences = RBTApplication.getInstance().getSharedPreferences("isFirst", 0);
		sharedPreferences.edit().putString("update", "").commit();
	}

}
