package com.huawei.softclient.common.download;

import com.huawei.softclient.common.download.data.DownloadItem;

/**
 *  自定义下载请求创建工厂接口.<br/>
 *
 */
public interface IDownloadRequestCreater
{

	/**
	 * 创建文件下载请求.
	 *
	 * @param downloadItem
	 * 		下载记录对象
	 * @param url
	 * 		 下载文件的访问路径
	 * @param downloadPath
	 * 		下载文件的保存路径
	 * 		
	 * @return DownloadRequest
	 */
	public DownloadRequest createDownloadRequest(DownloadItem downloadItem,String url
	        ,String downloadPath);
}
