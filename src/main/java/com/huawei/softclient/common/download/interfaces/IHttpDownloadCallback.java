package com.huawei.softclient.common.download.interfaces;

import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;

/**
 * Http文件下载回调接口
 */
public interface IHttpDownloadCallback extends IHttpCallback
{
	/**
	 * Http连接失败回调函数.
	 *
	 * @param iHttpRequest
	 * 		Http请求实例
	 * @param iConnError
	 * 		错误编码
	 * @param desc
	 * 		错误码描述
	 */
	public void onConnError(IHttpRequest iHttpRequest, int iConnError, String desc);
}
