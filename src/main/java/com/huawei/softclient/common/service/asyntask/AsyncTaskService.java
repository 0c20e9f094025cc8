/*
 * Adapts an OnAsyncTask callback to Android's AsyncTask: the pre-execute and post-execute hooks
 * run on the UI thread, and the background hook runs on a worker thread.
 */
package com.huawei.softclient.common.service.asyntask;

import android.os.AsyncTask;

public class AsyncTaskService extends AsyncTask<Integer, Integer, Integer> {
    
    
    private OnAsyncTask onAsyncTask;

    /**
     * 构造方法
     * @param asynctask
     */
    public AsyncTaskService(OnAsyncTask asynctask) {
        this.onAsyncTask = asynctask;
    }

    @Override
    protected Integer doInBackground(Integer... arg0) {
        onAsyncTask.doInBackground();
        // Parameters and result are ignored; the null return is what onPostExecute receives.
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        onAsyncTask.doOnPostExecute();
        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onAsyncTask.doOnPreExecute();
    }

   
}
