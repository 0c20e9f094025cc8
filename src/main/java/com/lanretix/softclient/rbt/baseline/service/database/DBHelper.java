/*
 * Wraps the app's SQLite database. On first open it creates an icon table and a download table,
 * and it offers insert, delete, update and query calls that each run inside their own transaction.
 * Each of these calls first stores the writable or readable database in the shared db field. It
 * then either passes a plain where clause or builds one from column and value arrays through
 * createSQL and createArgs. Failures are logged and swallowed, so callers see -1 from insert, null
 * from a query, or nothing from delete and update, and the transaction ends without being marked
 * successful, so SQLite rolls it back.
 */
package com.lanretix.softclient.rbt.baseline.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.softclient.common.util.log.LogX;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Database detail define
	 */
	private static final String			TAG							= "DBHelper";
	public static final String			TABLE_APPICON				= "table_appicon";
	public static final String			TABLE_MYDOWNLOAD			= "table_mydownLoad";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the database file
	 * to decide whether onCreate or onUpgrade runs.
	 */
	private static final int			DATABASE_VERSION			= 4;
	private static final String			DATABASE_NAME				= "AppMarket.db";
	private SQLiteDatabase				db							= null;
	/**
	 * Default sort for the queries that take no order of their own: rows with the highest id come
	 * first.
	 */
	private static final String			ORDERBY_DESC				= " id desc";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Closes a database handle obtained elsewhere if it is still open; any exception is logged
	 * instead of being thrown.
	 */
	public void close(SQLiteDatabase close_db) {
		try {
			if (close_db != null) {
				if (close_db.isOpen()) {
					close_db.close();
					close_db = null;
				}
			}
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			if (close_db != null)
				close_db.close();
		}
	}

	/**
	 * Closes the database opened through this helper via SQLiteOpenHelper.close, logging rather
	 * than throwing on failure.
	 */
	public void closeDatabase()
	{
		try {
			close();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Picks the where clause from the arrays: a null selection deletes every row; one column with
	 * one value uses a bound "col = ?"; one column with several values ORs that column against
	 * each value; several columns AND each column against the value at the same index. For example
	 * selection {"appId"} with args {"7","9"} executes "delete from T where  appId = ? or appId =
	 * ?" bound to 7 and 9.
	 */
	public void delete(String tableName, String[] selection,
			String[] selectionArgs) {
		db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (null == selection) {
				db.delete(tableName, null, null);
			} else if (selection.length == 1) {
				if (selectionArgs.length == 1) {
					db.delete(tableName, selection[0] + " = ?", selectionArgs);
				} else {
					db.execSQL(delSql(tableName,
							createSQL(selection, selectionArgs.length)),
							createArgs(selectionArgs, selectionArgs.length));
				}
			} else {
				db.execSQL(delSql(tableName,
						createSQL(selection, selection.length)),
						createArgs(selectionArgs, selection.length));
			}
			// Only reached when no statement threw; endTransaction then commits, otherwise the
			// deletion is rolled back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports failure or an exception is
	 * caught; the catch returns from inside try, but finally still ends the transaction
	 * uncommitted.
	 */
	public long insert(String tableName, ContentValues values) {
		db = getWritableDatabase();
		long result = -1;
		db.beginTransaction();
		try {
			result = db.insert(tableName, null, values);
			db.setTransactionSuccessful();
			LogX.getInstance()
					.d(TAG, tableName + " ::Insert: Insert Success!!");
		} catch (Exception ex) {
			LogX.getInstance()
					.d(TAG,
							tableName + " ::Insert: Insert Error!! "
									+ ex.toString());
			return -1;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Runs when the database file is first created; "if not exists" makes each statement do
	 * nothing for a table that is already there. Both tables key rows on an integer primary key,
	 * which SQLite fills in when an insert supplies no id.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("create table if not exists "
					+ TABLE_APPICON
					+ "(id Integer primary key,"
					+ "appCode text,"
					+ "appIconUrl text,"
					+ "appSavePath text,"
					+ "appOne text,"
					+ "appTwo text,"
					+ "appThree text,"
					+ "appFour text"
					+ ")");
			// downloadPath is declared not null, so inserting a download row without it fails and
			// insert returns -1.
			db.execSQL("create table if not exists "
					+ TABLE_MYDOWNLOAD
					+ "(id Integer primary key,"
					+ "accountName text,"
					+ "appId text,"
					+ "appName text,"
					+ "version text,"
					+ "downloadPath text not null,"
					+ "kind Integer,"
					+ "appSize long,"
					+ "savePath text,"
					+ "appIcon blob,"
					+ "iconSavePath text,"
					+ "isUpdate Integer,"
					+ "appFileID text,"
					+ "packageName text,"
					+ "size text,"
					+ "commentCount text,"
					+ "price text,"
					+ "priceSymbol text,"
					+ "avgMark text,"
					+ "status Integer,"
					+ "fieldBak1 text,"
					+ "fieldBak2 text,"
					+ "fieldBak3 text,"
					+ "fieldBak4 text,"
					+ "fieldBak5 text" + ")");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			LogX.getInstance().e(TAG, ex.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Leaves existing tables as they are when DATABASE_VERSION is higher than the stored version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Rebuilds a table with a new column list while keeping its rows. The rows are parked in
	 * table_test_temp, the table is recreated from createSql, and rows are copied back with
	 * selectColmn as the source expressions matched in order to the tempColmn target columns. It
	 * opens no transaction of its own and runs inside whatever transaction the caller holds.
	 */
	protected void onUpgradeColmn(SQLiteDatabase db, String tableName,
			String createSql, String selectColmn, String tempColmn) {
		// 创建临时表
		db.execSQL("create table if not exists table_test_temp as select * from "
				+ tableName);
		// 删除原表
		db.execSQL("drop table if exists " + tableName);
		// 创建原表,新字段
		db.execSQL("create table if not exists " + tableName + "("
				+ createSql
				+ ")");

		// 往原表导入数据
		db.execSQL("insert into " + tableName + " (" + tempColmn
				+ ") select " + selectColmn + " from table_test_temp");
		// 删除临时表
		db.execSQL("drop table if exists table_test_temp");
	}

	/**
	 * 
	 * @param tableName
	 *            table of db
	 * @param selection
	 *            where clause
	 * @return Cursor
	 */
	public Cursor query(String tableName, String selection) {
		// The selection is a raw where clause with no bound arguments; a null selection returns
		// every row, highest id first, and null is returned if the query throws.
		db = getReadableDatabase();
		db.beginTransaction();
		Cursor result = null;
		try {
			result = db.query(tableName, null, selection, null, null, null,
					ORDERBY_DESC);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Same as the two-argument query but with the caller's order clause; a null orderBy leaves the
	 * row order to SQLite.
	 */
	public Cursor query(String tableName, String selection, String orderBy) {
		db = getReadableDatabase();
		db.beginTransaction();
		Cursor result = null;
		try {
			result = db.query(tableName, null, selection, null, null, null,
					orderBy);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Builds the where clause by the same rules as delete, except the single pair is written "col=
	 * ?". It returns only the given columns, or all of them when columns is null, ordered by id
	 * descending, and returns null when the query throws.
	 */
	public Cursor query(String tableName, String[] selection,
			String[] selectionArgs, String[] columns, String orderBy) {
		db = getReadableDatabase();
		db.beginTransaction();
		Cursor result = null;
		try {
			if (null == selection) {
				result = db.query(tableName, columns, null, null, null, null,
						ORDERBY_DESC);
			} else if (selection.length == 1) {
				if (selectionArgs.length == 1) {
					result = db.query(tableName, columns, selection[0]
							+ "= ?", selectionArgs, null, null, ORDERBY_DESC);
				} else {
					result = db.query(tableName, columns,
							createSQL(selection, selectionArgs.length),
							createArgs(selectionArgs, selectionArgs.length),
							null, null, ORDERBY_DESC);
				}

			} else {
				result = db.query(tableName, columns, createSQL(selection,
						selection.length), createArgs(selectionArgs,
						selection.length), null, null, ORDERBY_DESC);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Applies values to the rows matched by the same where-clause rules as delete; a null
	 * selection updates every row, and an error is logged and leaves the table unchanged.
	 */
	public void update(String tableName, ContentValues values,
			String[] selection, String[] selectionArgs) {
		db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (null == selection) {
				db.update(tableName, values, null, null);
			} else if (selection.length == 1) {
				if (selectionArgs.length == 1) {
					db.update(tableName, values, selection[0] + "= ?",
							createArgs(selectionArgs, 1));
				} else {
					db.update(tableName, values,
							createSQL(selection, selectionArgs.length),
							createArgs(selectionArgs, selectionArgs.length));
				}
			} else {
				db.update(tableName, values, createSQL(selection,
						selection.length), createArgs(selectionArgs,
						selection.length));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds a where clause with placeholders: a single column is compared
	 * with each value joined by " or ", several columns are each compared
	 * with their own value joined by " and ".
	 */
	private String createSQL(String[] selection, int from) {
		// from is the placeholder count: the number of values when one column is given, the number
		// of columns otherwise. Example: {"appCode","appName"} with from 2 yields " appCode = ?
		// and appName = ?", the leading space coming from the buffer's initial value.
		StringBuffer delSql = new StringBuffer(" ");

		if (selection.length == 1) {
			for (int i = 0; i < from; i++) {
				delSql.append(selection[0] + " = ?");
				if (i < from - 1) {
					delSql.append(" or ");
				}
			}
		} else {
			for (int i = 0; i < from; i++) {
				delSql.append(selection[i] + " = ?");
				if (i < from - 1) {
					delSql.append(" and ");
				}
			}
		}
		return delSql.toString();
	}

	/**
	 * Bind values for the placeholders built by createSQL.
	 */
	private String[] createArgs(String[] selectionArgs, int from) {
		// Copies the first from values in order, so selectionArgs must hold at least from entries
		// or the loop throws.
		String[] args = new String[from];
		for (int i = 0; i < from; i++) {
			args[i] = String.valueOf(selectionArgs[i]);
		}
		return args;
	}

	/**
	 * Joins the table and the clause from createSQL into a full delete statement, which delete
	 * runs through execSQL with bound arguments.
	 */
	private String delSql(String tableName, String strSql) {
		StringBuffer delSql = new StringBuffer("delete from " + tableName
				+ " where " + strSql);
		return delSql.toString();
	}

}
