/*
 * Downloads an HTTP response body into a local file, resuming from the byte count already recorded
 * on the request's download item. run opens the connection and checks the status and a resultCode
 * header. It then works out the total length, pre-fills a new file with that many zero bytes and
 * streams the body into the file at the running offset. The path must be set with setFileName
 * before run, and pause or cancel are picked up from the shared task state between buffer reads.
 * Progress, result, error and finish go through the task's callback, with progress reported about
 * once a second.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.softclient.common.download.DownloadRequest;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskException;
import com.huawei.tep.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class HttpDownloadTask extends HttpRequestTask
{
    /**
     * 用于日志记录
     */
    private static final String TAG = "HttpDownloadTask";
    /**
     * Default read buffer of 102400 bytes that readResponseData uses unless setBuffSize changes it
     * before reading starts.
     */
    private static final int BYTE_LENGTH = 102400;
    private static final String INVALID_PURCHASE = "10007 ";
    private static final String INVALID_URL = "1998 ";
    protected int buffSize = BYTE_LENGTH;

    protected String fileName;
    /**
     * Byte offset where the next chunk is written; run seeds it from the download item so a
     * resumed download continues where it stopped, and each read advances it.
     */
    protected long currentLength = 0;
    protected IHttpDownloadCallback mDownloadCallback;
    /**
     * Minimum gap in milliseconds between progress reports, compared against differences of
     * System.currentTimeMillis.
     */
    protected static final int REPORT_TIME = 1000;
    /**
     * When positive, this value is passed to Utils.sleep after each chunk to throttle the
     * download; zero turns throttling off.
     */
    protected int sleepTime = 0;
    /**
     * Expected size of the file; calculateTotalLength sets it only while it is still zero, and it
     * sizes the pre-filled file and every progress report.
     */
    protected long totalLength = 0;

    public HttpDownloadTask(IHttpRequest request, IHttpDownloadCallback callback)
    {
        super(request, callback);
        mDownloadCallback = callback;
    }

    public long getCurrentLength()
    {
        return currentLength;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getTotalLength()
    {
        return totalLength;
    }

    @Override
    public void run()
    {
        Logger.d(TAG, "[play test]downloadtask run start:" + System.currentTimeMillis());
        // 已经取消，回调并返回
        if (getState() == ITask.State.CANCEL)
        {
            mCallback.onCancel(mRequest);
            return;
        }

        // 通知下载开始
        mCallback.onStart(mRequest);
        // 开始下载，更改状态为运行
        if (getState() == ITask.State.START)
        {
            setState(ITask.State.RUNNING);
        }

        HttpURLConnection conn = null;
        try
        {
            // Without a target path the task fails before any connection is made; the
            // TaskException lands in the catch below, which sets ERROR and calls onError, and
            // onFinish follows.
            if (fileName == null)
            {
                Logger.e(TAG, "store path is null!");
                throw new TaskException(9);
            }
            // The request must be a DownloadRequest whose alpha map holds a DownloadItem under
            // "item"; a failed cast or a missing item also ends in the error path.
            DownloadRequest downloadRequest = (DownloadRequest) mRequest;
            DownloadItem item = (DownloadItem) (downloadRequest.getAlphaMap().get("item"));
            currentLength = item.getDownloadedSize();

            conn = createConnection();
            IResponse response = new Response();

            long getRespTime = System.currentTimeMillis();
            int responseCode = conn.getResponseCode();
            Logger.d(TAG, "[play test]getResponseCode cost:" + (System.currentTimeMillis() - getRespTime) + "|"
                    + mRequest.getFullRequestUrl());
            response.setResponseCode(responseCode);

            // Only 200 and 206 are accepted; any other status, such as 404, raises
            // TaskException(8), which is reported through onError.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL)
            {
                throw new TaskException(8);
            }
            String resultCode = conn.getHeaderField("resultCode");
            if (!StringUtils.isBlank(resultCode))
            {
                // A matching resultCode header ends the task through onResultCode; the return
                // still runs the finally block, which disconnects, but skips the onFinish call at
                // the end of run.
                if (resultCode.equals(INVALID_PURCHASE) || resultCode.equals(INVALID_URL))
                {
                    // 购买无效或Url无效则取消下载
                    mCallback.onResultCode(mRequest, Integer.valueOf(resultCode));
                    return;
                }
            }
            // The total length must be known before the file is created, because createFile writes
            // that many zero bytes.
            calculateTotalLength(conn);
            // Runs after the headers are available and before the file is created, so a subclass
            // that changes fileName here affects both the pre-filled file and the one written to.
            handleStorePath(conn);

            long createFileTime = System.currentTimeMillis();
            createFile(fileName, totalLength);
            Logger.d(TAG, "[play test]create file cost:" + (System.currentTimeMillis() - createFileTime));
            readResponseData(conn, response);

            // 如果仍在运行（未暂停或取消）则回调结果
            if (getState() == ITask.State.RUNNING)
            {
                mCallback.onResult(mRequest, response);
                setState(ITask.State.FINISH);
            }
        }
        catch (Exception e)
        {
            // Any exception, including IOExceptions from reading, marks the task ERROR; onFinish
            // is still called after the finally block.
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        // 通知下载结束
        mCallback.onFinish(mRequest);
    }

    public void setBuffSize(int buffSize)
    {
        this.buffSize = buffSize;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setSleepTime(int sleepTime)
    {
        this.sleepTime = sleepTime;
    }

    @Override
    void setHttpRequestProperty(HttpURLConnection conn)
    {
        super.setHttpRequestProperty(conn);
    }

    protected void calculateTotalLength(HttpURLConnection conn)
    {
        String contentLength = conn.getHeaderField("Content-Length");
        String range = conn.getRequestProperty("Range");
        // For a Range request property of "bytes=100-999", the text after the dash gives a total
        // of 999.
        if (!TextUtils.isEmpty(range))
        {
            String tag = "HttpDownloadTask";
            Log.i(tag, "Http request Range" + range);
            int index = range.indexOf('-');
            if (index > 0)
            {
                // 取范围的结束值作为文件总大小
                totalLength = Long.parseLong(range.substring(index + 1));
            }
        }
        // The fallbacks run only while the total is still zero: first Content-Length, then the
        // total from content-range minus currentLength, so "bytes 100-999/1000" with 100 bytes
        // already downloaded gives 900.
        if (totalLength == 0)
        {
            String tag = "HttpDownloadTask";
            if (!TextUtils.isEmpty(contentLength))
            {
                totalLength = Long.parseLong(contentLength.trim());
                Log.i(tag, "get total length from Content-Length:" + totalLength);
            }
            else
            {
                String contentRange = conn.getHeaderField("content-range");
                if (contentRange != null)
                {
                    totalLength = Long.parseLong(TextUtils.split(contentRange, "/")[1]) - currentLength;
                    Log.i(tag, "get total length from content-range:" + totalLength);
                }
            }
            long cSize = conn.getContentLength();
            Log.i(tag, "connect content length:" + cSize);
            // The connection's own content length replaces the total only if it is larger; it is
            // -1 when unknown, so it never overrides a positive header value.
            totalLength = cSize > totalLength ? cSize : totalLength;
        }
    }

    protected void createFile(String savePath, long currentTotalLength)
    {
        File saveFile = new File(savePath);
        LogX.getInstance().d("HttpDownloadTask", "saveFile path " + savePath);
        // An existing file is reused as is, so a resumed download keeps its earlier bytes instead
        // of being overwritten with zeros.
        if (null != saveFile && !saveFile.exists())
        {
            LogX.getInstance().d("HttpDownloadTask", "create savePath file " + savePath);
            createFullTempFile(savePath, currentTotalLength);
        }
    }

    protected void createFullTempFile(String savePath, long currentTotalLength)
    {
        OutputStream out = null;
        BufferedOutputStream bos = null;
        try
        {
            File tempFile = new File(savePath);
            out = new FileOutputStream(tempFile);
            bos = new BufferedOutputStream(out, 1024 * 1024);

            // 分段写入空数据，预先占满文件大小
            long leftSize = currentTotalLength;
            final long writeCount = 256 * 1024;
            int thisWriteCount = 0;
            while (true)
            {
                // Zeros are written in chunks of at most 256 KB, so 600 KB gives chunks of 256,
                // 256 and 88 KB; a zero length writes one empty array and stops, leaving an empty
                // file.
                thisWriteCount = (leftSize > writeCount) ? (int) writeCount : (int) leftSize;
                byte[] aSegement = new byte[thisWriteCount];
                bos.write(aSegement);

                leftSize -= thisWriteCount;
                if (leftSize <= 0)
                {
                    break;
                }
            }
        }
        catch (FileNotFoundException e)
        {
            // Failures are only logged, and the caller carries on; readResponseData then opens the
            // path in "rw" mode, which creates the file if it is missing.
            LogX.getInstance().e(TAG, e.getMessage(), e);
        }
        catch (IOException e)
        {
            LogX.getInstance().e(TAG, e.getMessage(), e);
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    // The buffered stream is flushed and closed first so its pending bytes reach
                    // the file; close errors on either stream are ignored.
                    bos.flush();
                    bos.close();
                }
                catch (IOException e)
                {
                }
            }
            if (out != null)
            {
                try
                {
                    out.flush();
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    protected final String getFileNameFromResult(HttpURLConnection conn)
    {
        String contentDis = conn.getHeaderField("Content-Disposition");
        Logger.d(TAG, "Content-Disposition : " + contentDis);
        String fileName = null;
        if (contentDis != null)
        {
            int index = contentDis.indexOf("filename=");
            if (index != -1)
            {
                // Everything after "filename=" is taken as is, so "attachment; filename=a.apk"
                // gives "a.apk"; with no header or no key, the current time in milliseconds
                // becomes the name.
                fileName = contentDis.substring(index + 9);
            }
        }
        if (null == fileName)
        {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        return fileName;
    }

    /**
     * 防止不同的子类去对其中的某些阶段比较感兴趣，以模板方法替代直接在run 方法里面调用某个对象进行处理
     * @param conn
     * @throws TaskException
     */
    protected void handleStorePath(HttpURLConnection conn) throws TaskException
    {
        // 子类如果有需要，可以覆盖此方法，对存储路径进行查看或修改
    }

    @Override
    protected void readResponseData(HttpURLConnection conn, IResponse response) throws IOException
    {
        long t = System.currentTimeMillis();
        // 上次报告进度的时间，初始为0
        long reportTime = 0;
        // The buffer is sized from buffSize once per call, so setBuffSize has no effect on a read
        // that is already running.
        byte[] buff = new byte[buffSize];

        InputStream is = null;

        RandomAccessFile file = null;
        try
        {
            is = conn.getInputStream();
            file = new RandomAccessFile(FilesUtils.getFileByPath(fileName), "rw");
            while (true)
            {
                // 状态发生变化
                if (getState() == ITask.State.PAUSE)
                {
                    mCallback.onPause(mRequest);
                    return;
                }
                else if (getState() == ITask.State.CANCEL)
                {
                    mCallback.onCancel(mRequest);
                    return;
                }

                int len = is.read(buff);
                // 读完
                if (len == -1)
                {
                    break;
                }

                // Seeking to currentLength puts each chunk at its absolute offset, so a resumed
                // download overwrites the pre-filled zeros from the recorded position onward.
                file.seek(currentLength);
                file.write(buff, 0, len);
                currentLength += len;

                // 距离上次报告时间 大于进度报告时间
                long curTime = System.currentTimeMillis();
                // reportTime starts at 0, so the first chunk is always reported; later chunks are
                // reported only after more than REPORT_TIME milliseconds have passed.
                if (0 == reportTime || curTime - reportTime > REPORT_TIME)
                {
                    Log.d(TAG, "[play test]write progress data cost:" + (System.currentTimeMillis() - t));
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                    reportTime = curTime;
                }
                if (sleepTime > 0)
                {
                    Utils.sleep(sleepTime);
                }
            }
        }
        finally
        {
            if (null != file)
            {
                try
                {
                    // This final report runs only when the file was opened and gives the exact
                    // last offset even if throttling skipped it, including after a pause, a cancel
                    // or a read error.
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                    LogX.getInstance().d(TAG, totalLength + "currentLength" + currentLength);
                    file.close();
                }
                catch (IOException e)
                {
                    Logger.i(e.getMessage(), " fail");
                }
            }
        }
    }
}
