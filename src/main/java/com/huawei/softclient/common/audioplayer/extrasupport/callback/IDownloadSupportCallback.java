package com.huawei.softclient.common.audioplayer.extrasupport.callback;

/**
 * Callback interface for download support
 * 
 */
public interface IDownloadSupportCallback {

	/**
	 * called on progress of downloading
	 * 
	 * @param progress
	 */
	void onProgress(long progress);

	/**
	 * called on complete of downloading
	 * 
	 * @param localPath
	 */
	void onComplete(final String localPath);

	/**
	 * called on error of downloading
	 * 
	 * @param errorCode
	 * @param reason
	 */
	void onError(final int errorCode, final String reason);

	/**
	 * called on cancel of downloading
	 */
	void onCancel();

	/**
	 * get the file info before downloading
	 * 
	 * @param fileName
	 * @param fileType
	 * @param length
	 */
	void onFileInfo(final String fileName, final String fileType, long length);

}
