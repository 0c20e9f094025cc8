/*
 * Downloads a file to softclient/install under external storage and reports back only through
 * Handler messages: progress percent as UPDATE_PROGRESSBAR, success as what 0 carrying an
 * ACTION_VIEW intent typed as an Android package, and any failure as IOEXCEPTION, which replaces
 * the base error classification. createTask fixes the target path that onResult later reads, so it
 * must run first, as sendHttpRequest ensures. All instances share one lazily created TaskManager.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.File;

public abstract class DownClientApkRequest extends AbsRequest implements IHttpDownloadCallback {
    private static final String TAG = "DownClientApkRequest";
    public static final int IOEXCEPTION = 1196866;
    private static TaskManager taskManager = null;
    private static int THREAD_POOL_SIZE = 2;
    /**
     * Read only when the shared TaskManager is first created, so setThreadPoolSize has no effect
     * afterwards; the default is 2.
     */
    private static int threadPoolSize = THREAD_POOL_SIZE;

    public static synchronized void setThreadPoolSize(int threadPoolSize) {
        DownClientApkRequest.threadPoolSize = threadPoolSize;
    }

    private String apkFile;
    // Stores the file name of the client.
    private String apkInstallFileName;
    public final static int UPDATE_PROGRESSBAR = 1002;

    public DownClientApkRequest(Context context, Handler handler, String httpUrl, String apkInstallFileName) {
        super(context, handler, httpUrl);
        this.apkInstallFileName = apkInstallFileName;
    }

    @Override
    public void onError(IHttpRequest request, Exception e) {
        // Every error, whatever its type, becomes the same IOEXCEPTION message with empty
        // arguments.
        sendMessage(IOEXCEPTION);
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        // The percent is sent as a Long in obj, not in arg1: 50 of 200 gives 25.
        sendMessage(UPDATE_PROGRESSBAR, (long) current * 100 / total);
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        LogX.getInstance().i(TAG, "download upgrade apk success");
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendMessage(0, it);
    }

    @Override
    protected ITask createTask() {
        // Creates the directory, then deletes any file already at the target so the download
        // starts from nothing.
        String path = Environment.getExternalStorageDirectory().getPath() + "/softclient/install";
        FilesUtils.createDir(path);
        apkFile = path + "/" + apkInstallFileName;
        FilesUtils.deleteFile(new File(apkFile));

        HttpDownloadTask task = new HttpDownloadTask(this, this);
        task.setFileName(apkFile);

        return task;
    }

    @Override
    protected TaskManager getTaskManager() {
        if (taskManager == null) {
            taskManager = new TaskManager(threadPoolSize);
        }
        return taskManager;
    }

    private void sendMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    /**
     * Nothing is sent without a handler; the message comes from Android's message pool.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            handler.sendMessage(msg);
        }
    }

    private void sendMessage(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }
}
