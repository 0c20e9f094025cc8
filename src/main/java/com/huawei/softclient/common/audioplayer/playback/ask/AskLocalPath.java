/*
 * Runs one local-path lookup at a time through static state. ask cancels any lookup still running,
 * clears the music's remote URL and temp path, then hands the configured support a callback from a
 * new asker; that asker stores the path on the music and notifies the listener. isAsking and
 * isError report on the latest lookup, and clearAsk cancels it and resets both flags.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.LocalPathAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class AskLocalPath {
	
	private static boolean mIsAsking;
	private static boolean mIsError;
	
	public static boolean isAsking() {
		return mIsAsking;
	}
	public static boolean isError() {
		return mIsError;
	}
	
	public interface AskLocalPathListener{
		void onReady(Music music , String path);
		void onError();
	}
	
	private static LocalPathAsker mAsker;
	
	public static void ask( Music music , AudioPlayerConfig config , final AskLocalPathListener listener){
		mIsAsking = true;
		mIsError = false;
		if(mAsker != null){
			mAsker.cancel();
		}
		music.setRemoteUrl(null);
		music.setLocalTempPath(null);
		mAsker = new LocalPathAsker(music){

			@Override
			public void onError() {
				LogUtils.debug("AskRemoteUrl -- onError -- ");
				mIsAsking = false;
				mIsError = true;
				listener.onError();
			}

			@Override
			public void onReady(String localPath) {
				// The flags are updated before the listener runs, so a listener that checks
				// isAsking or isError already sees the finished result.
				music.setLocalPath(localPath);
				mIsError = false;
				mIsAsking = false;
				listener.onReady(music , localPath);
			}
			
		};
		config.getAskLocalPathSupport().getLocalPath(music , mAsker.getCallback() );
	}
	public static void clearAsk(Music music , AudioPlayerConfig config) {
		if(mAsker != null){
			mAsker.cancel();
			mAsker = null;
		}
		mIsAsking = false;
		mIsError = false;
	}
}
