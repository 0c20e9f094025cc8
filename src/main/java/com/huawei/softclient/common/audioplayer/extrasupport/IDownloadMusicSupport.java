/*
 * Plug-in point for downloading a Music's audio file: startDownload begins a download and reports
 * through the callback it is given, and cancel stops the download for that Music.
 */
package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;

public interface IDownloadMusicSupport {

	/**
	 * 取消音乐下载
	 * @param m
	 */
	public void cancel(Music m);
	
	/**
	 * 音乐文件下载,如下载成功,需将路径填入music
	 * 及设置下载标志ResourceStatus.CACHED
	 */
	public void startDownload(Music m,IDownloadSupportCallback cb);
	
}
