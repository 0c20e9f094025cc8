/*
 * Tracks one music download at a time in static state and decides when playback may start. ask()
 * replaces the previous asker and listener and starts the cache download with the new asker's
 * callback. Progress and completion flow through checkCanPlay into setCanPlay, which calls onReady
 * or onBuffering. isBuffered and getDownloadPer read the current asker's sizes, reAsk restarts a
 * download, and cancelAsk clears everything.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.MusicAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class AskMusicFile {
	
	
	public interface AskMusicListener{
		void onReady( int lastPlayTime );
		void onBuffering( int percent );
		void onError();
	}
	
	/**
	 * Set by ask and reAsk and cleared on completion, error or cancel; reAsk does nothing while it
	 * is set.
	 */
	private static boolean mIsAsking;
	private static boolean mIsError;	
	public static boolean canPlay() {
		return mCanPlay;
	}

	private static boolean mCanPlay;

	
	/**
	 * Amount of data, in the units of the download size, that must lie ahead of the play position
	 * before playback is allowed.
	 */
	private static final float ONLINE_PLAY_DOWNLOAD_THRESHOLD = 30 * 1024;	
	
	public static boolean isAsking() {
		return mIsAsking;
	}

	
	private static MusicAsker mAskMusic;

	/**
	 * Returns early once cancelAsk has cleared the asker. Below the threshold, or with an unknown
	 * total, progress is measured against the threshold alone, so 15360 gives 50. Otherwise values
	 * are percentages of the file: with a total of 3072000 the threshold is 1, and 614400
	 * downloaded gives 20.
	 */
	public static void checkCanPlay( boolean isCompleted  , long downloadSize , long totalSize  ){
		if(mAskMusic == null){
			return;
		}
		if( isCompleted ){
			setCanPlay( true , -1 );
			return;
		}
		if (downloadSize < ONLINE_PLAY_DOWNLOAD_THRESHOLD || 0 == totalSize ) {
			final int percent = (int) (downloadSize * 100 / ONLINE_PLAY_DOWNLOAD_THRESHOLD);	
			setCanPlay( false , percent );
		} else {
			// 计算出多少下载速度可以播放需要多少点数
			Music music = mAskMusic.getMusic();
			float unitPer = (100 * ONLINE_PLAY_DOWNLOAD_THRESHOLD) / totalSize;
			float downPer = (100 * downloadSize) / totalSize;
			float curPer = 0;
			if( music.getDuration() == 0 ){
				curPer = 0 ;
			}else {
				curPer = (music.getLastPlayTime() * 100 ) / music.getDuration();
			}
			
			LogUtils.debug("MusicFileAsk -- checkCanPlay -- unit per = " + unitPer );
			LogUtils.debug("MusicFileAsk -- checkCanPlay -- down per = " + downPer );
			LogUtils.debug("MusicFileAsk -- checkCanPlay -- cur per = " + curPer );
			// Playback is ready when the downloaded share leads the last play position by at least
			// one threshold. With downPer 20 and curPer 15 the lead is 5, so onReady. With curPer
			// 20, per = 100*20/21 + 1, about 96, goes to onBuffering.
			if( downPer - curPer >=  unitPer ){
				setCanPlay( true , -1 );
			}else {
				final float bufferLengthPer =  curPer+unitPer;
				final float per = ( bufferLengthPer == 0 ) ? 0 : (100*downPer / bufferLengthPer ) + unitPer;
				setCanPlay( false , (int)per );
			}
		}
	}

	private static AskMusicListener mAskListener;
	
	/**
	 * The listener is stored before setCanPlay, so the new caller receives the first
	 * onBuffering(0).
	 */
	public static void ask( Music music , AudioPlayerConfig config , final AskMusicListener listener ){
		mIsAsking = true;
		mIsError = false;
		if(mAskMusic != null){
			mAskMusic.cancel();
		}
		mAskListener = listener;
		setCanPlay( false , 0);
		mAskMusic = new MusicAsker(music){

			@Override
			public void onComplete(String path) {
				LogUtils.debug("[play test]MusicFileAsk -- onComplete -- path = " + path + "|"+  System.currentTimeMillis()	);
				mIsAsking = false;
				checkCanPlay(true, 0, 0);
			}

			@Override
			public void onError() {
				mIsAsking = false;
				mIsError =  true;
				mAskListener.onError();
			}

			@Override
			public void onProgress(String url, long downloadedSize, long totalSize) {
				LogUtils.debug("MusicFileAsk -- onProgress -- path = " + url  );
				LogUtils.debug("[play test]MusicFileAsk -- onProgress -- downloadedSize = " + downloadedSize + "|"+  System.currentTimeMillis()	);
				checkCanPlay(false, downloadedSize, totalSize);
			}
			
		};
		config.getMusicLocalCacheSupport().startDownload(music, mAskMusic.getDownLoadCallback() );
	}
	
	
	/**
	 * Clearing the asker makes later progress events no-ops. The cache download is cancelled only
	 * when local caching is enabled.
	 */
	public static void cancelAsk( Music music , AudioPlayerConfig config ){
		if(mAskMusic != null){
			mAskMusic.cancel();
			mAskMusic = null;
		}
		if(config.isOpenLocalCache()){
			config.getMusicLocalCacheSupport().cancel(music);
		}
		mIsAsking = false;
		mIsError = false;
		mCanPlay = false;
	}
	
	public static boolean isDownloadError(){
		LogUtils.debug("AskMusicFile -- isDownloadError  = " + mIsError ) ;
		return mIsError;
	}
	
	/**
	 * Counts a position as buffered if it lies at least one threshold behind the downloaded share,
	 * or if the whole file is down. For example, 10% of the duration with downPer 20 and unitPer 1
	 * is buffered.
	 */
	public static boolean isBuffered( int time ){
		boolean isBuffered = false;
		if( mAskMusic == null  || mAskMusic.getMusic() == null || mAskMusic.getTotalSize() == 0){
			isBuffered = false;
		}else {
			Music music = mAskMusic.getMusic();
			float targetPer = 0;
			if( music.getDuration() == 0 ){
				targetPer = 0 ;
			}else {
				targetPer = (time * 100 ) / music.getDuration();
			}
			float unitPer = (100 * ONLINE_PLAY_DOWNLOAD_THRESHOLD) / mAskMusic.getTotalSize();
			float downPer = (100 * mAskMusic.getDownloadSize()) / mAskMusic.getTotalSize();
			
			LogUtils.debug("MusicFileAsk -- isBuffered -- target per = " + targetPer );
			LogUtils.debug("MusicFileAsk -- isBuffered -- unit per = " + unitPer );
			LogUtils.debug("MusicFileAsk -- isBuffered -- down per = " + downPer );
			
			isBuffered = targetPer <= downPer-unitPer || downPer >= 100.0f;
		}
		return isBuffered;
	}
	
	public static void reAsk( Music music , AudioPlayerConfig config ){
		LogUtils.debug("MusicFileAsk -- reAsk -- " );
		// Runs only after a completion or an error, since cancelAsk removes the asker and an
		// active ask is still asking.
		if(mAskMusic != null && !mIsAsking ){
			mAskMusic.restart();
			mIsAsking = true;
			mIsError = false;
			config.getMusicLocalCacheSupport().startDownload(music, mAskMusic.getDownLoadCallback());
		}
	}
	
	private static void setCanPlay(boolean canPlay  , int per ) {
		mCanPlay = canPlay;
		if( canPlay ){
			mAskListener.onReady( mAskMusic.getMusic().getLastPlayTime() );
		}else {
			mAskListener.onBuffering( per );
		}
	}
	
	public static int getDownloadPer(){
		int total =  0;
		int down = 0;
		if(mAskMusic != null){
			total = (int) mAskMusic.getTotalSize();
			down = (int) mAskMusic.getDownloadSize();
		}
		// The long constant keeps the multiplication from overflowing an int. For example, 1536000
		// of 3072000 gives 50.
		return ( down == 0 || total == 0 ) ? 0 : (int) ( down*100L /  total );
	}
}
