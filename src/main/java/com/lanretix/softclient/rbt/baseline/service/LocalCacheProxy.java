/*
 * Keeps a local cache in step with a server: subclasses send requests through the abstract request
 * methods and judge responses through the check and build methods, while this class decides when
 * to sync and applies the responses. syncWithServer calls requestListData only when a sync is
 * needed, and the response must then be handed to onSyncWithServerResp, which on success stores
 * the list, notifies listeners and resets the sync state. Single add and delete responses are
 * applied through addSingleData and deleteSingleData.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalCacheProxy<T> extends Proxy<T> {

	private static final String LOG_TAG = "--LocalCacheProxy--";

	/**
	 * Defaults to false; setting it true makes every checkNeedSyncWidthServer call return true
	 * until a successful sync response clears it.
	 */
	private boolean needRequestServerData;

	private List<LocalCacheUpdateListener> updateListenerList;

	public abstract void requestListData(Context context, Handler handler);

	public abstract void requestAddSingleData(Context context, T dataCondition, Handler handler);

	public abstract void requestUpdateSingleData(Context context, T dataCondition,
			Handler handler);

	public abstract void requestDeleteSingleData(Context context, T dataCondition,
			Handler handler);

	protected abstract T buildAddContition(Object resp);

	protected abstract T buildDeleteContition(Object resp);

	protected abstract boolean checkSyncWithServerSuccess(Object respObj);

	protected abstract boolean checkAddSingleDataRespSuccess(Object respObj);

	protected abstract boolean checkDeleteSingleDataRespSuccess(Object respObj);

	protected abstract boolean checkUpdateSingleDataRespSuccess(Object respObj);

	public abstract Cursor getCursor();

	@Override
	protected abstract void updateSingleData(T data);

	public boolean isNeedRequestServerData() {
		return needRequestServerData;
	}

	public void setNeedRequestServerData(boolean needRequestServerData) {
		this.needRequestServerData = needRequestServerData;
	}

	public final void syncWithServer(Context context, Handler handler) {
		if (checkNeedSyncWidthServer()) {
			if (updateListenerList != null && updateListenerList.size() > 0) {
				for (LocalCacheUpdateListener listener : updateListenerList) {
					listener.onPreSyncWithServer();
				}
			}

			requestListData(context, handler);
		}
	}

	/**
	 * All three tests run even once one has matched, so each reason gets logged; the result is
	 * false only when the time stamp is nonzero, the flag is false and a sync has already
	 * succeeded in this application life cycle.
	 */
	public boolean checkNeedSyncWidthServer() {
		boolean needSync = false;
		// 判断本地缓存是否已经保存过。
		if (getTimeStamp() == 0) {
			LogX.getInstance()
					.i(LOG_TAG,
							"checkNeedSyncWidthServer:local cache never saved or application local data has been deleted manually.");
			needSync = true;
		}
		if (needRequestServerData) {
			LogX.getInstance().i(LOG_TAG,
					"checkNeedSyncWidthServer:needRequestServerData logically been setted to true.");
			needSync = true;
		}
		if (!isSyncedInApplicationLifeCycle()) {
			LogX.getInstance()
					.i(LOG_TAG,
							"checkNeedSyncWidthServer:syncWithServer nevered called during application lifecycle.");
			needSync = true;
		}

		return needSync;
	}

	/**
	 * 处理从服务器请求列表数据的响应。
	 */
	public final void onSyncWithServerResp(Object respObj) {

		// Fires for every response, failed ones included, and before the success check.
		if (updateListenerList != null && updateListenerList.size() > 0) {
			for (LocalCacheUpdateListener listener : updateListenerList) {
				listener.onPostSyncWithServer();
			}
		}

		boolean succeed = checkSyncWithServerSuccess(respObj);
		if (succeed) {
			updateListData(respObj);
			if (updateListenerList != null) {
				for (LocalCacheUpdateListener listener : updateListenerList) {
					listener.onLocalCacheUpdate();
				}
			}
			// Runs only after updateListData on success, so a failed response leaves the flag,
			// time stamp and life-cycle marker untouched and the next syncWithServer call requests
			// the list again.
			setNeedRequestServerData(false);
			updateTimeStamp();

			setSyncedInApplicationLifeCycle(true);
		}
	}

	/**
	 * 处理添加单条数据的响应，如果响应成功，根据响应内容，将数据组合并保存到本地。
	 */
	public final void onAddSingleDataResp(Object respObj) {
		// A failed response changes nothing locally and notifies no listeners.
		boolean succeed = checkAddSingleDataRespSuccess(respObj);
		if (succeed) {
			T condition = buildAddContition(respObj);
			addSingleData(condition);
		}
	}

	/**
	 * 更新单条数据的响应目前不做处理。
	 */
	public final void onUpdateSingleDataResp(Object respObj) {

	}

	public void onDeleteSingleDataResp(Object respObj) {
		boolean succeed = checkDeleteSingleDataRespSuccess(respObj);
		if (succeed) {
			T condition = buildDeleteContition(respObj);
			deleteSingleData(condition);
		}
	}

	public void addLocalCacheUpdateListener(LocalCacheUpdateListener listener) {
		// The list is created on the first add; duplicates are not filtered, so a listener added
		// twice receives each callback twice and ArrayList.remove drops one copy per call.
		if (updateListenerList == null) {
			updateListenerList = new ArrayList<LocalCacheUpdateListener>();
		}
		updateListenerList.add(listener);
	}

	public void removeLocalCacheUpdateListener(LocalCacheUpdateListener listener) {
		if (updateListenerList != null) {
			updateListenerList.remove(listener);
		}
	}

}
