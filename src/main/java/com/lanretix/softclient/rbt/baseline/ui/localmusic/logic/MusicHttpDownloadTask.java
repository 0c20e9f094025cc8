/*
 * Copies an HTTP response body into the target file at offset currentLength, so writing continues
 * after bytes already saved. State is checked before each read: pause ends the loop and calls
 * onPause, cancel calls onCancel, and end of stream just returns. Progress reports are throttled
 * by time, and the finally block sends one last report whenever the file was opened.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic.logic;

import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class MusicHttpDownloadTask extends HttpDownloadTask {
    
    /**
     * Minimum gap in milliseconds between progress reports, compared with the difference of
     * currentTimeMillis readings.
     */
    int REPORT_TIME = 200;
    
    public MusicHttpDownloadTask(final IHttpRequest request,
            final IHttpDownloadCallback httpDownloadTaskCallback) {
        
        super(request, httpDownloadTaskCallback);
    }
    
    @Override
    protected void readResponseData(HttpURLConnection httpURLConnection, IResponse resp)
            throws IOException {
        
        InputStream is = null;
        RandomAccessFile fileWriter = null;
        byte[] buff = new byte[buffSize];
        int len = 0;
        long oldTime = 0;
        long time = 0;
        try {
            is = httpURLConnection.getInputStream();
            fileWriter = new RandomAccessFile(FilesUtils.getFileByPath(fileName), "rw");
            while (getState() != ITask.State.PAUSE) {
                if (getState() == ITask.State.CANCEL) {
                    mCallback.onCancel(mRequest);
                    // Returning here still runs the finally block, so the file is closed and a
                    // last progress report follows onCancel.
                    return;
                }
                len = is.read(buff);
                if (len == -1) {
                    // End of stream returns without onPause; the report in finally is then the
                    // final progress sent.
                    return;
                }
                // Seeking to currentLength places each chunk right after the bytes already
                // written, including any from before a resume.
                fileWriter.seek(currentLength);
                fileWriter.write(buff, 0, len);
                currentLength += len;
                time = System.currentTimeMillis();
                /**
                 * 限制界面调用频率
                 */
                if (oldTime == 0 || time - oldTime > REPORT_TIME) {
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                    oldTime = time;
                }
                // A positive sleepTime pauses after each chunk, slowing the download.
                if (sleepTime > 0) {
                    Utils.sleep(sleepTime);
                }
                
            }
            mCallback.onPause(mRequest);
            
        }
        finally {
            if (fileWriter != null) {
                try {
                    // Sends the current count again so chunks skipped by the throttle still reach
                    // the callback.
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                    LogX.getInstance().d("HttpDownloadTask", totalLength + "currentLength" + currentLength);
                    fileWriter.close();
                } catch (final IOException e) {
                    Logger.i(e.getMessage(), " fail");
                }
            }
        }
    }
    
}
