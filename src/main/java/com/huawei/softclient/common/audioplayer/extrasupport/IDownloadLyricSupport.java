package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * 远程下载歌词接空
 *
 */
public interface IDownloadLyricSupport {

	/**
	 * 取消下载
	 * @param m
	 */
	public void cancel(Music m);
	
	/**
	 * 歌词下载的路径, 需要请求回调
	 * @param m
	 * @param cb
	 */
	public void startDownload(Music m,IDownloadSupportCallback cb);
	
	
}
