/*
 * Keeps a local SQLite table in step with a server through HTTP add, list, update and delete
 * requests, and reports each outcome as a "<proxyName>_msg_request_..._success" or "_failed"
 * notification. Each requestX method builds a request with buildXRequest and sends it with an
 * XMLHttpCallback. That callback passes the response object to the matching onXResp, which checks
 * for success, writes subclass-built rows to the table and stamps the local time. Two timestamps
 * per table live in shared preferences, keyed by table name: the last local write time and the
 * last server timestamp. The list path reads both, together with the sync strategy, to decide
 * whether to send a request and whether to replace the cache.
 */
package com.huawei.softclient.common.proxy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.util.Date;
import java.util.List;

public abstract class LocalCacheableHttpProxy<T> extends HttpProxy<T>
{
	private static final String TAG = "LocalCacheableHttpProxy";
	
	/**
	 * Both strategies replace the cache only when the response timestamp is newer than the stored
	 * server one. BY_REQUEST sends every list request, while ONCE sends only when
	 * checkNeedSyncWithServer allows it, and ONCE also refreshes the cache when both timestamps
	 * are 0.
	 */
	public static enum SyncStrategy
	{
		FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP,
		FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE;
	}
	
	public static enum CacheDataSaveType
	{
		SAVE_RESP_FILE,
		SAVE_TO_SQLITE;
	}
	
	protected SyncStrategy mSyncStrategy = SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE;
    /**
     * Name of the preferences file holding server timestamps; each table name is a key inside it.
     */
    private static final String SERVER_TIMESTAMPS_KEY = "server_timestamp_key";
	protected SqliteDatabaseFacade mDBFacade;
	protected CacheDataSaveType mCacheDataSaveType = CacheDataSaveType.SAVE_TO_SQLITE;
	/**
	 * Starts false, so under the ONCE strategy the first requestList in a process always goes to
	 * the server; onListResp sets it after a successful response.
	 */
	private boolean mSyncedInAppLifeCycle = false;

	public LocalCacheableHttpProxy(String proxyName, SyncStrategy syncStrategy)
	{
		super(proxyName);
		mSyncStrategy = syncStrategy;
		// Read from the global context at construction, so that context must already hold a
		// database facade before any subclass is created.
		mDBFacade = com.huawei.softclient.common.global.Context.getInstance().getDatabaseFacade();
	}
    
	protected abstract long getTimeStampFromResp(Object respObj);
	
	public final long getServerTimeStamp()
	{
		SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences(SERVER_TIMESTAMPS_KEY, Activity.MODE_PRIVATE);
		// Returns 0 when nothing is stored for this table, and requestList and onListResp treat 0
		// as never synced with the server.
		return preference!=null?preference.getLong(getTableName(),0):0;
	}
	
    public long getTimeStamp()
	{
		// Local write time, kept in a separate preferences file; 0 means the table was never
		// created here or the app data was cleared.
		SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences("LocalCacheTimeStamp", Activity.MODE_PRIVATE);
    	return preference!=null?preference.getLong(getTableName(),0):0;
	}
    
    protected abstract String getCreateTableSQL();
    
	protected final void createTableIfNotExists()
    {
		// A local timestamp of 0 marks a table that does not exist yet; if preferences are cleared
		// while the table remains, the create SQL runs again.
		if (getTimeStamp() == 0)
		{
			mDBFacade.execSQL(getCreateTableSQL());
			updateTimeStamp();
		}
    }
	
	protected abstract String getPKName();
	
	protected abstract String getTableName();
	
	protected abstract T buildAddContitionByResp(Object respObj);
	
	protected abstract T buildDeleteContitionByResp(Object respObj);
	
	protected abstract T buildUpdateContitionByResp(Object respObj);
	
	public void setSyncedInAppLifeCycle(boolean syncedInApplicationLifeCycle)
	{
		this.mSyncedInAppLifeCycle = syncedInApplicationLifeCycle;
	}
	
	public boolean isSyncedInAppLifeCycle()
	{
		return mSyncedInAppLifeCycle;
	}
	
	protected long add(T t) 
	{
		// A null row returns 0 without touching the database, and onAddResp counts any result not
		// above 0 as a failure.
		if(t == null)
		{
			LogX.getInstance().w(TAG, "add data is null");
			return 0;
		}
		
		LogX.getInstance().i(TAG, "add:" + t.toString());
		
		return mDBFacade.insert(t);
	}

	protected long[] add(T[] tList) 
	{
		if(tList == null)
		{
			LogX.getInstance().w(TAG, "add data is null");
			return null;
		}
		
		LogX.getInstance().i(TAG, "add:" + tList.toString());
		
		return mDBFacade.insert(tList);
	}

	abstract public T get(T tCondition);
	
	protected abstract List<T> list(T tCondition, String whereStatement, String orderBy, String[] conditionArgs);
    
	public final List<T> list(T tCondition, String whereStatement, String[] conditionArgs) 
	{
		return list(tCondition, whereStatement, null, conditionArgs);
	}
	
	public final List<T> list(T tCondition)
	{
		// Passes no where clause, arguments or order, so the rows returned depend only on the
		// subclass's handling of the condition.
		return list(tCondition, null, null);
	}
	
	protected boolean update(T t) 
	{
		int lineCount = mDBFacade.updateByPk(t);
		// True when the primary-key update changed at least one row.
		return lineCount > 0 ? true : false;
	}

	protected abstract boolean update(T t, String whereConditions, String[] conditionArgs);	  
													
	protected abstract int delete(T t);
	
	protected abstract int delete(T t, String whereConditions, String[] conditionArgs);
	
	protected final int deleteAll() 
	{
		return mDBFacade.delete(getTableName(), "", null);
	}

	@Override
	public final void onAddResp(Object respObj)
	{
		boolean succ = false;
		
		// If the check fails, succ stays false and the failed notification carries the raw
		// response.
		if(checkAddRespSuccess(respObj))
		{
			// A null row from buildAddContitionByResp also ends here as a failure, because add
			// returns 0 for it.
			if(add(buildAddContitionByResp(respObj)) > 0L)
			{
				LogX.getInstance().i(TAG, "onAddResp add local cache success:" + respObj);
				updateTimeStamp();
				succ = true;
			}
			else
			{
				LogX.getInstance().e(TAG, "onAddResp add local cache failed:" + respObj);
				succ = false;
			}
		}
		
		if(succ)
		{
			sendNotification(this.getProxyName() + "_msg_request_add_data_success", respObj);
		}
		else
		{
			sendNotification(this.getProxyName() + "_msg_request_add_data_failed", respObj);
		}
	}


	@Override
	public void onDeleteResp(Object respObj)
	{
		LogX.getInstance().i(TAG, "onDeleteResp");
		
		boolean succ = false;
		
		if(checkDeleteRespSuccess(respObj))
		{
			// Only a delete that removes at least one row counts as success, so deleting a row
			// already gone locally reports failure.
			if(delete(buildDeleteContitionByResp(respObj)) > 0)
			{
				updateTimeStamp();
				succ = true;
			}
			else
			{
				LogX.getInstance().e(TAG, "onDeleteResp delete local cache failed:" + respObj);
				succ = false;
			}
		}
		
		if(succ)
		{
			sendNotification(this.getProxyName()+ "_msg_request_del_data_success", respObj);
		}
		else
		{
			sendNotification(this.getProxyName() + "_msg_request_del_data_failed", respObj);
		}
	}
	
	protected abstract void updateLocalCache(Object respObj);

	@Override
	public final void onListResp(Object respObj)
	{
		// An unchanged or older server timestamp still counts as success; only the response check
		// decides which notification is sent.
		boolean succ = checkListRespSuccess(respObj);
		if(succ)
		{
			long timeStamp = getTimeStampFromResp(respObj);
			
			switch(mSyncStrategy)
			{
			case FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP:
				// Clears the inherited flag that checkNeedSyncWithServer reads, so a forced sync
				// is consumed by this response.
				setNeedSyncWithServer(false);
				// Example: with 1000 stored, a response stamped 1200 replaces the cache and stores
				// 1200, one stamped 1000 only logs, and one stamped 800 changes nothing.
				if(timeStamp > getServerTimeStamp())
				{
					updateLocalCache(respObj);
					updateTimeStamp();
					updateServerTimeStamp(timeStamp);
				}
				else if(timeStamp == getServerTimeStamp())
				{
					LogX.getInstance().i(this.getProxyName(), "server data no change.");
				}
				break;
			case FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE:
				setNeedSyncWithServer(false);
				if(timeStamp > getServerTimeStamp())
				{
					updateLocalCache(respObj);
					updateTimeStamp();
					updateServerTimeStamp(timeStamp);
				}
				else if(timeStamp == 0L && getServerTimeStamp() == 0L)
				{
					updateLocalCache(respObj);
					updateTimeStamp();
				}
				else if(timeStamp == getServerTimeStamp())
				{
					LogX.getInstance().i(this.getProxyName(), "server data no change.");
				}
				break;
			}
			
			// Set even when data was unchanged, so under ONCE no further list request is sent
			// unless the local stamp is 0 or a sync is forced.
			setSyncedInAppLifeCycle(true);
			
			// The success notification carries the whole cached list rather than the response,
			// read after any cache update above.
			sendNotification(this.getProxyName() + "_msg_request_list_data_success", list(null));
		}
		else
		{
			sendNotification(this.getProxyName() + "_msg_request_list_data_failed", respObj);
		}
	}

	@Override
	public final void onUpdateResp(Object respObj)
	{
		boolean succ = false;
		
		if(checkUpdateRespSuccess(respObj))
		{
			// Same rule as add: a false result, including no matching primary key, sends the
			// failed notification.
			if(update(buildUpdateContitionByResp(respObj)))
			{
				updateTimeStamp();
				succ = true;
			}
			else
			{
				LogX.getInstance().e(TAG, "onAddResp update local cache failed:" + respObj);
				succ = false;
			}
		}
		
		if(succ)
		{
			sendNotification(this.getProxyName() + "_msg_request_update_data_success", respObj);
		}
		else
		{
			sendNotification(this.getProxyName() + "_msg_request_update_data_failed", respObj);
		}
	}
	
	protected final void updateServerTimeStamp(long timeStamp)
	{
		// onListResp calls this only with a value above the stored one, which starts at 0, so it
		// does not throw there.
		if(timeStamp == 0L)
		{
			throw new IllegalArgumentException("invalid server time stamp, when use 'SYNC_BY_REQUEST_CHECK_TIMESTAMP' strategy, you must override 'getTimeStampFromResp' to get vaild time stamp.");
		}
		
		SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences(SERVER_TIMESTAMPS_KEY , Activity.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putLong(getTableName(), timeStamp).commit();
	}
	
	protected void updateTimeStamp()
	{
		SharedPreferences preference = Context.getInstance().getApplication().getSharedPreferences("LocalCacheTimeStamp", Activity.MODE_PRIVATE);
		Editor editor = preference.edit();
		// Stores the current wall-clock milliseconds; any nonzero value marks the table as created
		// and lets checkNeedSyncWithServer skip its first condition.
		editor.putLong(getTableName(), new Date().getTime()).commit();
	}
	
	/**
	 * Called by requestList only when a server timestamp above 0 is stored, to attach it to the
	 * list request.
	 */
	protected abstract void setServerTimeStamp(SimpleRequest request, long lastChangeTime);
	
	public final void requestAdd(T info)
	{
		SimpleRequest request = buildAddRequest(info);
		doRequestAdd(request);
	}
	
	protected void doRequestAdd(SimpleRequest request)
	{
		request.sendHttpRequest(new XMLHttpCallback()
		{
			public void onError(IHttpRequest req, Exception e)
			{
				super.onError(req, e);
				// On transport errors the payload is an Integer error code, while response
				// failures carry the response object, so listeners must handle both.
				sendNotification(getProxyName() + "_msg_request_add_data_failed", Integer.valueOf(getErrorCode()));
			}

			public void onResult(IHttpRequest req, IResponse response)
			{
				super.onResult(req, response);
				onAddResp(getRespObj());
			}
		});     
	}
	
	public final void requestList(T proxyData4HTTP)
	{
		switch(mSyncStrategy)
		{
		case FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP:
		{
			SimpleRequest request = buildListRequest(proxyData4HTTP);
			// The first list request, with no stored server timestamp, goes out without one.
			if(getServerTimeStamp() > 0L)
			{
				setServerTimeStamp(request, getServerTimeStamp());
			}
			doRequestList(request);
		}
			break;
		case FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE:
		{
			// When no sync is needed, nothing is sent and no notification is posted.
			if(checkNeedSyncWithServer())
			{
				SimpleRequest request = buildListRequest(proxyData4HTTP);
				if(getServerTimeStamp() > 0L)
				{
					setServerTimeStamp(request, getServerTimeStamp());
				}
				doRequestList(request);
			}
		}
			break;
		}
	}
	
	protected void doRequestList(SimpleRequest request)
	{
		request.sendHttpRequest(new XMLHttpCallback()
		{
			public void onError(IHttpRequest req, Exception e)
			{
				super.onError(req, e);
				sendNotification(getProxyName() + "_msg_request_list_data_failed", Integer.valueOf(getErrorCode()));
			}

			public void onResult(IHttpRequest req, IResponse response)
			{
				super.onResult(req, response);
				onListResp(getRespObj());
			}
		});
	}
	
	public final void requestUpdate(T proxyData)
	{
		SimpleRequest request = buildUpdateRequest(proxyData);
		doRequestUpdate(request);
	}
	
	protected void doRequestUpdate(SimpleRequest request)
	{
		request.sendHttpRequest(new XMLHttpCallback()
		{
			public void onError(IHttpRequest req, Exception e)
			{
				super.onError(req, e);
				sendNotification(getProxyName() + "_msg_request_update_data_failed", Integer.valueOf(getErrorCode()));
			}

			public void onResult(IHttpRequest req, IResponse response)
			{
				super.onResult(req, response);
				onUpdateResp(getRespObj());
			}
		});     
	}
	
	public final void requestDelete(T info)
	{
		SimpleRequest request = buildDeleteRequest(info);
		doRequestDelete(request);
	}
	
	protected void doRequestDelete(SimpleRequest request)
	{
		request.sendHttpRequest(new XMLHttpCallback()
		{
			public void onError(IHttpRequest req, Exception e)
			{
				super.onError(req, e);
				sendNotification(getProxyName() + "_msg_request_del_data_failed", Integer.valueOf(getErrorCode()));
			}

			public void onResult(IHttpRequest req, IResponse response)
			{
				super.onResult(req, response);
				onDeleteResp(getRespObj());
			}
		});
	}
	
	/**
	 * Each of the three conditions is checked and logged on its own, and any one of them is enough
	 * to return true.
	 */
	private boolean checkNeedSyncWithServer()
	{
		boolean needSync = false;
		if(getTimeStamp() == 0L)
		{
			LogX.getInstance().i(TAG, "checkNeedSyncWidthServer:local cache never saved or application local data has been deleted manually.");
			needSync = true;
		}
		
		if(mNeedSyncWithServer)
		{
			LogX.getInstance().i(TAG, "checkNeedSyncWidthServer:needRequestServerData logically been setted to true.");
			needSync = true;
		}
		
		if(!isSyncedInAppLifeCycle())
		{
			LogX.getInstance().i(TAG, "checkNeedSyncWidthServer:syncWithServer nevered called during application lifecycle.");
			needSync = true;
		}
		return needSync;
	}
	
}
