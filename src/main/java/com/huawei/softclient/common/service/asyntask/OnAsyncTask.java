/*
 * Three hooks that AsyncTaskService calls before, during and after background work.
 */
package com.huawei.softclient.common.service.asyntask;

public interface OnAsyncTask {
	void doInBackground();
	void doOnPostExecute();
	void doOnPreExecute();
}
