/*
 * Finds a lyric file for a music, using its stored lyric path when that file exists on disk and
 * otherwise starting a download through the configured support. One download is tracked at a time
 * in static state, and prepare cancels the previous one first.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.LyricAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.FileUtils;

public class AskLyricFile {
	
	private static boolean mIsError;
	
	public static boolean isError (){
		return mIsError;
	}
	
	public interface LyricReadyCallback {
		void onReady(String path);
		void onError();
	}
	
	private static LyricAsker mDownloadLyric;

	public static void prepare( final Music music , AudioPlayerConfig config ,final LyricReadyCallback callback ) {
		mIsError = false;
		
		if (mDownloadLyric!=null) {
			mDownloadLyric.cancel();
			mDownloadLyric = null;
		}
		// A null music and an existing file both call back before prepare returns; if download is
		// turned off or has no support, neither callback is ever called.
		if ( music == null ){
			mIsError = true;
			callback.onError();
		}else if (music.getLycPath() != null && FileUtils.isFileExist(music.getLycPath())) {
			callback.onReady(music.getLycPath());
		}else if (config.isOpenLyricDownload() && config.getLyricDownloadSupport()!=null){
			mDownloadLyric = new LyricAsker(music) {				
				@Override
				public void onError() {
					mIsError = true;
					callback.onError();
				}
				
				@Override
				public void onComplete(String lycFilePath) {
					mIsError = false;						
					callback.onReady(lycFilePath);
				}
			};			
			config.getLyricDownloadSupport().startDownload(music, mDownloadLyric.getDownLoadCallback());
		}
		
	}
	
	/**
	 * Cancels both on the support side and in the local asker, and also clears the error flag.
	 */
	public static void cancelPrepare( Music music , AudioPlayerConfig config ){
		mIsError = false;
		if(config.isOpenLyricDownload()){
			config.getLyricDownloadSupport().cancel(music);
		}
		if (mDownloadLyric!=null) {
			mDownloadLyric.cancel();
			mDownloadLyric = null;
		}
	}
}
