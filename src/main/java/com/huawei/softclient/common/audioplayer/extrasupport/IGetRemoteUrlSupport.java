package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * 查询远程悔接口
 *
 */
public interface IGetRemoteUrlSupport {

	/**
	 * 取消查询任务
	 * @param m
	 */
	public void cancel(Music m);
	
	/**
	 * 获得远程路径
	 * @param m
	 * @param cb
	 */
	public void getUrl(Music m,IGetRemoteUrlSurportCallBack cb);
	
	
}
