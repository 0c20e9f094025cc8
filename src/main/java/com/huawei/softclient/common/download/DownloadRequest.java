/*
 * Builds an HTTP file download on top of AbsRequest, saving the response body to savePath through
 * an HttpDownloadTask that runs on the global download task manager. The constructor stores the
 * path, the security value and an outside callback; when no callback is given, the request itself
 * is used instead. Connection errors and result codes are passed on to that callback only when it
 * is a different object. createHeadMsg adds fixed headers plus the security and timestamp values,
 * and createTask creates the parent directory before giving the file name to the task.
 */
package com.huawei.softclient.common.download;

import android.content.Context;

import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.request.AbsRequest;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

/**
 *  文件下载Request.
 */
public class DownloadRequest extends AbsRequest implements IHttpDownloadCallback
{
	/** 日志打印TAG. */
	private static final String LOG_TAG = "--DownloadRequest--";

	/** 下载保存文件路径. */
	protected String savePath;
	
	/**
	 * Receiver of download events; never null after construction, because the constructor puts
	 * this request here when the caller passes null.
	 */
	protected IHttpDownloadCallback downloadCallback;

	/** 请求加密 */
	protected String mSecurity;
	
	/**
	 * DownloadRequest构造函数.
	 *
	 * @param context the context
	 * @param httpUrl the url
	 * @param savePath the save path
	 * @param downloadCallback the download callback, this request itself if null
	 * @param sercurity the security header value
	 */
	public DownloadRequest(Context context , String httpUrl, String savePath, IHttpDownloadCallback downloadCallback, String sercurity)
	{
		// 调用父类的构造方法
		super(context, null, httpUrl);
		this.savePath = savePath;
		this.mSecurity = sercurity;
		
		if (null != downloadCallback)
		{
			this.downloadCallback = downloadCallback;
		}
		else
		{
			this.downloadCallback = this;
		}
	}

	@Override
	public void onConnError(IHttpRequest request, int iConnError, String desc)
	{
		super.onConnError(request, iConnError, desc);
		
		// When the callback is this request, calling it would re-enter this method without end, so
		// it is only forwarded to a different object.
		if(downloadCallback != this)
		{
			downloadCallback.onConnError(request, iConnError, desc);
		}
	}
	
	/*  (non-Javadoc)
	 * @see com.huawei.tep.component.net.http.IHttpCallback#onResultCode(com.huawei.tep.component.net.http.IHttpRequest, int)
	 */
	@Override
	public void onResultCode(IHttpRequest request, int httpResultCode) throws InterruptedException
	{
		// The HTTP result code is reported through onConnError with a null description; unlike
		// onConnError, the parent is not called here.
		if(downloadCallback != this)
		{
			downloadCallback.onConnError(request, httpResultCode, null);
		}
	}
	
	@Override
	protected void createHeadMsg()
	{
		/** 设置head消息. */
		addRequestProperty("Content-Type", "text/xml");
		addRequestProperty("Accept", "*/*");
		addRequestProperty("Connection", "Keep-Alive");
		addRequestProperty("Accept-Charset", "UTF-8");
		
		String timestamp = dealWithTimeStamp();
		addRequestProperty("security", mSecurity);
		addRequestProperty("timestamp", timestamp);
		addRequestProperty("x-hw-modle-id", "");
		addRequestProperty("x-hw-timezone", getTimeZone());
	}
	
	@Override
	protected ITask createTask()
	{
		HttpDownloadTask httpDownloadTask = null;
		// For "/sdcard/a/b.zip" the index is 9, giving the directory "/sdcard/a"; a path with no
		// slash yields no task at all.
		int index = savePath.lastIndexOf("/");
		if(index < 0)
		{
			return null;
		}
		
		String upLoadPath = savePath.substring(0, index);
		FilesUtils.createDir(upLoadPath);
		// The same callback that receives forwarded errors is handed to the task as its download
		// listener.
		httpDownloadTask = new HttpDownloadTask(this, (downloadCallback == null) ? this : downloadCallback);
		httpDownloadTask.setFileName(savePath);
		
		return httpDownloadTask;
	}

	@Override
	protected TaskManager getTaskManager()
	{
		// The manager comes from the app's global Context singleton, not from the Android Context
		// given to the constructor.
		return com.huawei.softclient.common.global.Context.getInstance().getDownloadTaskManager();
	}
}
