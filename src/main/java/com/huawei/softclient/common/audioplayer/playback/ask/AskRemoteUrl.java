/*
 * Fetches a remote URL for a music through the configured support, keeping only one request in
 * flight in static state. ask cancels the earlier asker and clears both the local path and the
 * remote URL, so on success the music holds only the new URL; the flags are updated before the
 * listener is told.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.RemoteUrlAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class AskRemoteUrl {
	private static boolean mIsAsking;
	private static boolean mIsError;
	
	public static boolean isAsking() {
		return mIsAsking;
	}

	public static boolean isError() {
		return mIsError;
	}
	
	public interface AskRemoteUrlListener{
		void onReady(Music music , String url);
		void onError();
	}
	
	
	private static RemoteUrlAsker mAsker;
	
	public static void ask( Music music , AudioPlayerConfig config , final AskRemoteUrlListener listener ){
		mIsAsking = true;
		mIsError = false;
		if(mAsker != null){
			mAsker.cancel();
		}
		music.setLocalPath(null);
		music.setRemoteUrl(null);
		mAsker = new RemoteUrlAsker(music){

			@Override
			public void onError() {
				LogUtils.debug("AskRemoteUrl -- onError -- ");
				mIsAsking = false;
				mIsError = true;
				listener.onError();
			}

			@Override
			public void onReady(String url) {
				music.setRemoteUrl(url);
				mIsError = false;
				mIsAsking = false;
				listener.onReady(music ,url);
			}
			
		};
		config.getAskRemoteUrlSupport().getUrl(music , mAsker.getCallback() );
	}
	
	/**
	 * Unlike ask, this also tells the support to cancel, but only when remote URL requests are
	 * enabled in the config.
	 */
	public static void clearAsk( Music music , AudioPlayerConfig config ){
		if(config.isOpenRequestRemoteUrl()){
			config.getAskRemoteUrlSupport().cancel(music);
		}
		if(mAsker != null){
			mAsker.cancel();
			mAsker = null;
		}
		mIsAsking = false;
		mIsError = false;
	}
}
