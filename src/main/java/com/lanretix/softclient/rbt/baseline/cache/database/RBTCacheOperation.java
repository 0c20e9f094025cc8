/*
 * Keeps a local SQLite cache of tone records in rbtinfo_tab, keyed by category id and language,
 * and of category rows in categoryinfo_tab and subcategoryinfo_tab, each with an isupdate flag.
 * Every public method except closeDB takes the shared static lock, opens a writable database into
 * mDb, does its work and closes the database in finally. The private helpers take no lock and open
 * nothing, so they work only inside such a method. Each writer runs one transaction: it changes
 * the category row, deletes that category's tones for the language, inserts the new list and sets
 * isupdate to 0. setAllCanUpdate sets the flag back to 1 everywhere.
 */
package com.lanretix.softclient.rbt.baseline.cache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance holds its own helper but shares the static lock, so database access is serialized
 * across all instances.
 */
public class RBTCacheOperation {
	
	/**
	 * Source of the writable database that each public method opens anew.
	 */
	private RBTCacheHelper mHelper;
	/**
	 * Reassigned at the start of each locked method and closed at its end; the private helpers
	 * read it, so they are only valid between those two points.
	 */
	private SQLiteDatabase mDb;
	/**
	 * A zero-length static array used purely as a monitor; because it is static, readers and
	 * writers on different instances still exclude one another.
	 */
	private static final byte mWriteLock[] = new byte[0];
	
	public RBTCacheOperation(Context context){
		mHelper = new RBTCacheHelper(context);
	}
	
	/**
	 * Rebuilds ToneContent objects from every rbtinfo_tab row that matches both arguments; returns
	 * an empty list when nothing matches.
	 */
	public List<ToneContent> getRBTData(String categoryid,String language){
		synchronized (mWriteLock) {
			LogX.getInstance().i("hs", "从"+categoryid+"分类下的"+language+"获取彩铃数据");
			mDb = mHelper.getWritableDatabase();
			StringBuffer querySql = new StringBuffer();
			querySql.append("select * from ").append("rbtinfo_tab");
			querySql.append(" where ").append("categoryid").append("=? and ");
			querySql.append("language").append("=?");
			LogX.getInstance().i("hs", "sql : "+querySql);
			Cursor cursor = null;
			// Created before the try block, so the caller gets a list, possibly empty, even when
			// the query fails.
			List<ToneContent> rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());;
			try {
	            // String.valueOf on a null String argument yields the text "null", so a null
	            // categoryid matches rows whose column holds that text instead of matching
	            // nothing.
	            cursor = mDb.rawQuery(querySql.toString(), new String[]{String.valueOf(categoryid), String.valueOf(language)});
	            if (cursor != null && cursor.getCount() > 0) {
	            	while (cursor.moveToNext()) {
	            		ToneContent rbtToneContent = new ToneContent();
	            		// getColumnIndex returns -1 for a missing column, which makes the getter
	            		// throw; the catch then returns whatever rows were added before that
	            		// point.
	            		rbtToneContent.setCategoryid(cursor.getString(cursor.getColumnIndex("categoryid")));
	            		rbtToneContent.setCcode(cursor.getString(cursor.getColumnIndex("rbtcoding")));
	            		rbtToneContent.setDtimes(cursor.getInt(cursor.getColumnIndex("downtimes")));
	            		rbtToneContent.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
	            		rbtToneContent.setName(cursor.getString(cursor.getColumnIndex("rbtname")));
	            		rbtToneContent.setPreurl(cursor.getString(cursor.getColumnIndex("url")));
	            		rbtToneContent.setPrice(cursor.getString(cursor.getColumnIndex("tbtprice")));
	            		rbtToneContent.setSinger(cursor.getString(cursor.getColumnIndex("songer")));
	            		rbtToneContent.setSpname(cursor.getString(cursor.getColumnIndex("cpmane")));
	            		
	            		// Rows whose categoryid column is null are dropped, so the result size can
	            		// be smaller than the cursor count.
	            		if (null != rbtToneContent && null != rbtToneContent.getCategoryid()) {
	            			rbtlist.add(rbtToneContent);
						}
	            		
	            		}
	            	}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	LogX.getInstance().i("hs", "从数据库中获得 "+categoryid+"所有素材出错");
	        } finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// Runs after the cursor is closed, so the cursor never outlives its database.
				closeDB();
			}
			return rbtlist;
		}
	}
	
	/**
	 * Marks every category and subcategory as stale by setting isupdate to 1 on all rows of both
	 * tables; the three writer methods later set it back to 0 per row.
	 */
	public void setAllCanUpdate(){
		synchronized (mWriteLock) {
			LogX.getInstance().i("hs", "更新所有分类信息为可更新");
			try {
			mDb = mHelper.getWritableDatabase();
			ContentValues cvClickTime = new ContentValues();
			cvClickTime.put("isupdate", 1);
			// A null where clause updates every row; the returned counts are only logged.
			int nativrow = mDb.update("categoryinfo_tab", cvClickTime, null, null);
			int row = mDb.update("subcategoryinfo_tab", cvClickTime, null, null);
			LogX.getInstance().i("hs", "nativrow = "+nativrow +"   row  = "+row);
			} catch (Exception e) {
				LogX.getInstance().e("hs", "更新所有分类信息为可更新出错");
				e.printStackTrace();
			}finally {
				closeDB();
			}
		}
	}
	
	/**
	 * isnative picks the table and key column: true updates categoryinfo_tab by categoryid, false
	 * updates subcategoryinfo_tab by subcategoryid. It swallows its own exceptions, so a failed
	 * flag reset does not stop the caller from committing.
	 */
	private void setIsUpdate(String categoryid,String language, Boolean isnative){
		try {
			ContentValues cvClickTime = new ContentValues();
			cvClickTime.put("isupdate", 0);
			if (isnative) {
				mDb.update("categoryinfo_tab", cvClickTime, "categoryid = ? and language = ?", new String[]{categoryid,language});
			} else {
				mDb.update("subcategoryinfo_tab", cvClickTime, "subcategoryid = ? and language = ?", new String[]{categoryid,language});				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the categoryinfo_tab row for the id and language, or null when no row matches or the
	 * query throws; callers cannot tell these two cases apart.
	 */
	public CategoryInfo getNativeCategoryInfo(String categoryid,String language){
		synchronized (mWriteLock) {
			LogX.getInstance().i("hs", "从数据库中获得"+categoryid+"分类信息");
			CategoryInfo cateInfo = null;
			Cursor cursor = null;
			try {
			mDb = mHelper.getWritableDatabase();
			cursor = mDb.rawQuery("select * from categoryinfo_tab where categoryid=? and language=?", new String[]{String.valueOf(categoryid), String.valueOf(language)});
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row is read, so duplicate rows for the same key are ignored.
				cursor.moveToFirst();
				cateInfo = new CategoryInfo();
				cateInfo.setCategoryid(cursor.getString(cursor.getColumnIndex("categoryid")));
				cateInfo.setIsupdate(cursor.getInt(cursor.getColumnIndex("isupdate")));
				cateInfo.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
		        LogX.getInstance().i("hs", cateInfo.toString());
			}
			} catch (Exception e) {
				cateInfo = null;
				e.printStackTrace();
				LogX.getInstance().i("hs", "从数据库中获得"+categoryid+"分类信息出错");
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDB();
			}
	        return cateInfo;
		}
    }
	
	/**
	 * Looks the key up as subcategoryid in subcategoryinfo_tab and also fills the name; returns
	 * null on no match or error.
	 */
	public CategoryInfo getSubCategoryInfo(String categoryid,String language){
		synchronized (mWriteLock) {
			LogX.getInstance().i("hs", "从表2中获得"+categoryid+"分类信息");
			CategoryInfo cateInfo = null;
			Cursor cursor = null;
			try {
			mDb = mHelper.getWritableDatabase();
			cursor = mDb.rawQuery("select * from subcategoryinfo_tab where subcategoryid=? and language=?", new String[]{String.valueOf(categoryid), String.valueOf(language)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				cateInfo = new CategoryInfo();
				cateInfo.setCategoryid(cursor.getString(cursor.getColumnIndex("subcategoryid")));
				cateInfo.setIsupdate(cursor.getInt(cursor.getColumnIndex("isupdate")));
				cateInfo.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
				cateInfo.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
		        LogX.getInstance().i("hs", cateInfo.toString());
			}
			} catch (Exception e) {
				cateInfo = null;
				e.printStackTrace();
				LogX.getInstance().i("hs", "从数据库中获得"+categoryid+"分类信息出错");
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDB();
			}
	        return cateInfo;
		}
    }
	
	/**
	 * 获得某分类某语言下的栏目分类信息
	 */
	public List<CategoryInfo> getSubCategoryList(String categoryid,String language){
		synchronized (mWriteLock) {
			LogX.getInstance().i("hs", "从数据库中获得"+categoryid+"栏目分类信息");
			mDb = mHelper.getWritableDatabase();
			Cursor cursor = mDb.rawQuery("select * from subcategoryinfo_tab where categoryid=? and language=?",
					 new String[]{String.valueOf(categoryid), String.valueOf(language)});
			// Every matching subcategory row is added in cursor order, and an empty list means no
			// rows.
			List<CategoryInfo> infoList = Collections.synchronizedList(new ArrayList<CategoryInfo>());
			 try {
	            if (cursor != null && cursor.getCount() > 0) {
	            	while (cursor.moveToNext()) {
	            		CategoryInfo cateInfo = new CategoryInfo();
	            		cateInfo.setCategoryid(cursor.getString(cursor.getColumnIndex("subcategoryid")));
	            		cateInfo.setIsupdate(cursor.getInt(cursor.getColumnIndex("isupdate")));
	            		cateInfo.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
	            		cateInfo.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
	            		cateInfo.setCategorydesc(cursor.getString(cursor.getColumnIndex("categorydesc")));
	    		        LogX.getInstance().i("hs", cateInfo.toString());
	            		infoList.add(cateInfo);
	            	}
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	LogX.getInstance().i("hs", "从数据库中获得"+categoryid+"分类信息出错");
	        } finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDB();
			}
	        return infoList;
		}
    }
	
	/**
	 * Writes only the isupdate value from the argument. It returns the number of rows changed,
	 * which is 0 when the key is absent or the update throws; callers treat 0 as a reason to skip
	 * the whole refresh.
	 */
	private int updateNativeCategoryInfo(CategoryInfo categoryinfo){
		LogX.getInstance().i("hs","更新"+categoryinfo.getCategoryid()+"分类信息数据");
		int result = 0;
		try {
		ContentValues cv = new ContentValues();
		cv.put("isupdate", categoryinfo.getIsupdate());
		result = mDb.update("categoryinfo_tab", cv, "categoryid = ? and language = ?", new String[]{categoryinfo.getCategoryid(),categoryinfo.getLanguage()});
		
		} catch (Exception e) {
			LogX.getInstance().e("hs", "从数据库中更新"+categoryinfo.getCategoryid()+"分类信息出错");
            e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Changes only name and description, keyed by subcategoryid; isupdate is left for setIsUpdate.
	 * Returns 0 when no row matches or on error.
	 */
	private int updateSubCategoryInfo(CategoryInfo categoryinfo){
		LogX.getInstance().i("hs","更新"+categoryinfo.getCategoryid()+"分类信息数据");
		int result = 0;
		try {
		ContentValues cv = new ContentValues();
		cv.put("categoryname", categoryinfo.getCategoryname());
		cv.put("categorydesc", categoryinfo.getCategorydesc());
		result = mDb.update("subcategoryinfo_tab", cv, "subcategoryid = ? and language = ?", new String[]{categoryinfo.getCategoryid(),categoryinfo.getLanguage()});
		} catch (Exception e) {
			LogX.getInstance().e("hs", "从数据库中更新"+categoryinfo.getCategoryid()+"分类信息出错");
            e.printStackTrace();
		}
		return result;
	}
	
	private boolean addNativeCategoryInfo(CategoryInfo categoryinfo){
		LogX.getInstance().i("hs","从数据库中增加"+categoryinfo.getCategoryid()+"分类信息");
		boolean isSuccess;
		try {
		String sql = "INSERT INTO categoryinfo_tab(categoryid,allcount,language,isupdate) VALUES(?, ?, ?, ?)";
        LogX.getInstance().d("hs", "sql："+sql);
		isSuccess = true;
		}catch (Exception e) {
			LogX.getInstance().e("hs","从数据库中增加"+categoryinfo.getCategoryid()+"分类信息出错");
			e.printStackTrace();
		    isSuccess = false;
		}
		return isSuccess;
	}
	
	private void addCategoryList(List<CategoryInfo> categoryinfolist){
		LogX.getInstance().i("hs", "增加栏目分类信息");
		String sql = "INSERT INTO subcategoryinfo_tab(categoryid,subcategoryid,categoryname,categorydesc,language,allcount,isleaf) VALUES(?, ?, ?, ?, ?, ?, ?)";
        LogX.getInstance().d("hs", "sql："+sql);
        for (CategoryInfo categoryinfo : categoryinfolist) {
        	// 不写入任何数据
        }
        LogX.getInstance().d("hs", "插入栏目分类信息表"+categoryinfolist.size()+"条数据");
	}
	
	/**
	 * Inserts one row per tone with execSQL. The category id and language come from the arguments,
	 * not from each tone, and the values must stay in the same order as the column list. An insert
	 * failure propagates, so the caller's transaction is not marked successful.
	 */
	private void addRBTdata(String categoryid, List<ToneContent> tonelist,String language){
		LogX.getInstance().i("hs", "增加"+categoryid+"分类彩铃数据");
		String sql = "INSERT INTO rbtinfo_tab(categoryid,rbtcoding,rbtname,songer,language,tbtprice,downtimes,absdeaddate,url,cpcode,cpmane,reldeaddate) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        LogX.getInstance().d("hs", "sql："+sql);
        for (ToneContent rbtToneContent : tonelist) {
        	mDb.execSQL(sql,
                    new Object[]{categoryid,
        							rbtToneContent.getCcode(),
        							rbtToneContent.getName(),
        							rbtToneContent.getSinger(),
        							language,
        							rbtToneContent.getPrice(),
        							rbtToneContent.getDtimes(),
        							rbtToneContent.getValid(),
        							rbtToneContent.getPreurl(),
        							rbtToneContent.getSpcode(),
        							rbtToneContent.getSpname(),
        							rbtToneContent.getPeriod()
                                });
		}
        LogX.getInstance().d("hs", "插入分类数据表"+tonelist.size()+"条数据");
	}
	
	/**
	 * Removes every tone for this category and language and returns the count; exceptions
	 * propagate to the enclosing transaction.
	 */
	private int dellRBTData(String categoryid,String language){
		LogX.getInstance().i("hs", "删除"+categoryid+"彩铃数据");
		int result = mDb.delete("rbtinfo_tab", "categoryid = ? and language = ?", new String[]{categoryid,language});
    	LogX.getInstance().d("hs", "删除"+categoryid+"语言"+language+result+"条数据");
		return result;
    }
	
	private int dellSubCategory(String language){
		LogX.getInstance().i("hs", "删除"+language+"栏目彩铃数据");
		int result = mDb.delete("subcategoryinfo_tab", "categoryid = ? and language = ?", new String[]{"subcategoryid",language});
    	LogX.getInstance().d("hs", "删除语言:"+language+result+"条数据");
		return result;
    }
	
	/**
	 * With isUpdate true, the refresh goes ahead only if the categoryinfo_tab row exists and was
	 * changed; otherwise the add path decides. A null isUpdate throws on unboxing, is caught, and
	 * the method returns false.
	 */
	public boolean addOrupdateNativeCategoryData(List<ToneContent> tonelist, CategoryInfo categoryinfo, Boolean isUpdate){
		synchronized (mWriteLock) {
			boolean isSuccess = false;
			try {
			mDb = mHelper.getWritableDatabase();
			mDb.beginTransaction();
			// The delete runs before the insert so the tone set is replaced, not appended. For
			// example, 5 cached tones and a new list of 3 leave exactly 3 rows. The flag is reset
			// last so it is cleared only after the data is written.
			if ((isUpdate && updateNativeCategoryInfo(categoryinfo)!=0) || (!isUpdate&&addNativeCategoryInfo(categoryinfo))) {
				//清理该分类语言所有彩铃数据
				dellRBTData(categoryinfo.getCategoryid(), categoryinfo.getLanguage());
				//分类数据存入数据库
				addRBTdata(categoryinfo.getCategoryid(), tonelist, categoryinfo.getLanguage());
				//更新完成将分类信息的是否可更新字段改为0
				setIsUpdate(categoryinfo.getCategoryid(), categoryinfo.getLanguage(), true);
				isSuccess = true;
				// Reached only if every step returned normally; otherwise endTransaction rolls
				// back and the earlier delete is undone.
				mDb.setTransactionSuccessful();
			}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}finally {
				// Ends the transaction before the database is closed.
				mDb.endTransaction();
				closeDB();
			}
			return isSuccess;
		}
	}
	
	/**
	 * Uses the same native category gate as addOrupdateNativeCategoryData, then refreshes the
	 * subcategory list for the language and clears the flag in categoryinfo_tab.
	 */
	public boolean addOrupdateSubCategory(List<CategoryInfo> categoryinfolist, CategoryInfo categoryinfo, Boolean isUpdate){
		synchronized (mWriteLock) {
			boolean isSuccess = false;
			try {
			mDb = mHelper.getWritableDatabase();
			mDb.beginTransaction();
			if ((isUpdate && updateNativeCategoryInfo(categoryinfo)!=0) || (!isUpdate&&addNativeCategoryInfo(categoryinfo))) {
				//清理该语言的栏目分类数据
				dellSubCategory(categoryinfo.getLanguage());
				addCategoryList(categoryinfolist);
				//更新完成将分类信息的是否可更新字段改为0
				setIsUpdate(categoryinfo.getCategoryid(), categoryinfo.getLanguage(), true);
				isSuccess = true;
				mDb.setTransactionSuccessful();
			}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}finally {
				mDb.endTransaction();
				closeDB();
			}
			return isSuccess;
		}
	}
	
	/**
	 * Gated on the subcategory row itself; its id is also used as the category id for the tone
	 * rows, so getRBTData with the subcategory id reads them back.
	 */
	public boolean updateSubCategoryData(List<ToneContent> tonelist, CategoryInfo categoryinfo){
		synchronized (mWriteLock) {
			boolean isSuccess = false;
			try {
			mDb = mHelper.getWritableDatabase();
			mDb.beginTransaction();
			if ((updateSubCategoryInfo(categoryinfo)!=0)) {
				//清理该分类语言所有彩铃数据
				dellRBTData(categoryinfo.getCategoryid(), categoryinfo.getLanguage());
				//分类数据存入数据库
				addRBTdata(categoryinfo.getCategoryid(), tonelist, categoryinfo.getLanguage());
				//更新完成将分类信息的是否可更新字段改为0
				setIsUpdate(categoryinfo.getCategoryid(), categoryinfo.getLanguage(), false);
				isSuccess = true;
				mDb.setTransactionSuccessful();
			}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}finally {
				mDb.endTransaction();
				closeDB();
			}
			return isSuccess;
		}
	}

	/**
	 * Takes no lock and closes whatever handle mDb currently holds; the isOpen check makes
	 * repeated calls harmless.
	 */
	public void closeDB() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
	}

}
