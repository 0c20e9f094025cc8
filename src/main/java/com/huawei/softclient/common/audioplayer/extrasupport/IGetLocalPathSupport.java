package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetLocalPathSupportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * 查询本地缓存接口
 *
 */
public interface IGetLocalPathSupport {

	/**
	 * 取消查询任务
	 * @param m
	 */
	public void cancel(Music m);
	
	/**
	 * 获得，本地缓存路径
	 * @param m
	 * @param cb
	 */
	public void getLocalPath(Music m,IGetLocalPathSupportCallBack cb);
	
}
