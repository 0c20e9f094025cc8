package com.huawei.softclient.common.audioplayer.extrasupport.callback;

/**
 * Callback interface for remote url get support
 * 
 */
public interface IGetRemoteUrlSurportCallBack {

	/**
	 * called on url ready
	 * 
	 * @param localPath
	 */
	void onUrlready(final String localPath);

	/**
	 * called on remote url got error
	 */
	void onError();

}
