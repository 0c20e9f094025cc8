package com.huawei.softclient.common.audioplayer.extrasupport.callback;

/**
 * Callback interface for local path get support
 * 
 */
public interface IGetLocalPathSupportCallBack {

	/**
	 * called on localPath ready
	 * 
	 * @param localPath
	 */
	void onLocalPathready(final String localPath);

	/**
	 * called on local path got error
	 */
	void onError();

}
