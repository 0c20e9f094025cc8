/*
 * Integer error codes reported by the audio player. Local MediaPlayer failures and other local
 * failures together use every value from 8000 to 8015, so a new local code needs a number outside
 * that range. The values 100 and 1 are kept apart for a media server that died and for an unknown
 * error.
 */
package com.huawei.softclient.common.audioplayer.errors;

public class AudioPlayerErrors {

	// -----------------------------------------------
	// MediaPlayer local error;
	// ----------------------------------------------
	public final static int ERROR_IO = 8010;
	/**
	 * The constants are not in numeric order, and 8007 to 8009 and 8013 to 8015 sit in the later
	 * groups, so check the whole class before picking a number.
	 */
	public final static int ERROR_NOT_SET_DATA_SOURCE = 8000;
	public final static int ERROR_NO_NEXT_MUSIC = 8012;
	public final static int ERROR_PAUSE_FAILED = 8004;
	public final static int ERROR_PLAY_LIST_IS_NULL = 8011;
	public final static int ERROR_PREPARE_FAILED = 8002;
	public final static int ERROR_SEEK_FAILED = 8006;
	public final static int ERROR_SET_DATA_SOURCE_FAILED = 8001;
	public final static int ERROR_START_FAILED = 8003;
	public final static int ERROR_STOP_FAILED = 8005;

	// -----------------------------------------------
	// other local error;
	// ---------------------------------------------
	public final static int ERROR_MUISC_DOWNLOAD = 8008;
	public final static int ERROR_MUISC_HAVE_NOT_LOCAL_OR_REMOTE_RESOURCE = 8009;
	public final static int ERROR_MUSIC_IS_NULL = 8007;
	public final static int ERROR_LYRIC_DOWNLOAD_FAILED = 8013;

	public final static int ERROR_INIT_CONTEXT_IS_NULL = 8014;
	// -----------------------------------------------
	// Media Server error;
	// ---------------------------------------------
	public final static int ERROR_SERVER_DIED = 100;
	
	

	public final static int ERROR_STREAM_INTERRUPTED = 8015;
	public final static int ERROR_UNKNOWN = 1;

}
