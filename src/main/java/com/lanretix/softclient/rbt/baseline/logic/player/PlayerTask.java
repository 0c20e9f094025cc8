/*
 * Runs player actions as queued tasks: a caller builds an instance with its track or list, sets
 * the action type and calls startTask, which adds it to a static queue shared by all instances.
 * When the queue runs it, runTask dispatches on the type to play a list, play an online track
 * within the stored history, toggle play and pause, step back or forward, or play one track from a
 * given second. Play paths wrap their input in a PlayList and pass it to loadPlaylist, which
 * toggles the engine's current track or starts a new one. Outcomes go to PlayerLogic's state
 * handler as empty messages.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import android.os.Handler;

import com.huawei.softclient.common.database.sqlite.QueryAidParameter;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.utils.Logger;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.util.threadpool.TaskHandle;
import com.lanretix.softclient.rbt.baseline.util.threadpool.TaskObject;
import com.lanretix.softclient.rbt.baseline.util.threadpool.TaskQueue;

import java.util.ArrayList;
import java.util.TimerTask;

public class PlayerTask implements TaskObject{

	/**
	 * Action codes matched by run; a type with no case there, such as ONTRACKDOWNLOADING, makes
	 * the task do nothing.
	 */
	public static final int LOCAL = 0;
	public static final int ONLINE = 1;
	public static final int PLAYORPAUSE = 2;
	public static final int PREVIOUS = 3;
	public static final int NEXT = 4;
	public static final int RANGERING = 6;
	public static final int ONTRACKDOWNLOADING=15;
	/**
	 * Used only by the RANGERING action, where they become the seek flag and start second of the
	 * engine's play range.
	 */
	private int startSecond;
	private boolean forwardFlag;
    /**
     * List and index for the LOCAL action; me is the track for ONLINE and RANGERING.
     */
    private ArrayList<Music> musiclist;
    private int pos;
    private Music me;
	private static final String LOG_TAG = "---PlayerTask---";
	private static PlayerTask instance = null;
	/**
	 * Created by the first constructor call and then reused, so every task, whichever constructor
	 * made it, goes through this one queue.
	 */
	private static TaskQueue playerQueue = null;
	private static final int MAX_ICON_REQ_COUNT = 3;

	/**
	 * the message show when play music list is null
	 */
	private static final int NO_MUSIC_PLAY = 8;

	/**
	 * the message show when play previous music
	 */
	private static final int NO_MUSIC_PRE = 9;

	/**
	 * the message show when play next music
	 */
	private static final int NO_MUSIC_NEXT = 10;

	/**
	 * the message show when play onelineplay music path is null
	 */
	private static final int ONLINE_LISTEN_ERROR = 12;
	
	/**
	 * Sent to the state handler just before a play path hands its playlist to the engine.
	 */
	private static final int ONLINE_MUSIC_PLAYING_TAG =14;
	
	/**
	 * the kind of action this task runs
	 */
	private int type = LOCAL;

	/**
	 * Lazily builds one shared instance under the class lock; its type stays LOCAL with no list,
	 * so running it unchanged calls playLocalMusicByList(null, 0) and sends NO_MUSIC_PLAY.
	 */
	public static synchronized PlayerTask getInstance() {
		if (instance == null) {
			instance = new PlayerTask();
		}
		return instance;
	}

	private void initPool() {
		if (playerQueue == null) {
			playerQueue = new TaskQueue(MAX_ICON_REQ_COUNT);
		}
	}
	
	public PlayerTask() {
		initPool();
	}
	
	public PlayerTask(Music me) {
		this.me = me;
		initPool();
	}
	
	
	public PlayerTask(Music me, boolean fowardFlag,int startSecond,int endSecond) {
		this.me = me;
		this.forwardFlag=fowardFlag;
		this.startSecond=startSecond;
		initPool();
	}
	
	public PlayerTask(ArrayList<Music> musicList,int pos) {
		this.musiclist = musicList;
		this.pos = pos;
		initPool();
	}
	
    
	/**
	 * Set the type before calling this, since run reads it only when the queue executes the task.
	 * The handle is null only without a queue, which every constructor prevents by calling
	 * initPool.
	 */
	public TaskHandle startTask() {
		TaskHandle th = null;
		if (playerQueue != null) {
			th = playerQueue.addTask(this);
		}
		return th;
	}

	private void run() {
		switch (this.type) {
		case LOCAL:
			playLocalMusicByList(this.musiclist, this.pos);
			break;
		case ONLINE:
			playOnlineMusic(me);
			break;
		case PLAYORPAUSE:
			playorPause();
			break;
		case PREVIOUS:
			previous();
			break;
		case NEXT:
			next();
			break;
		case RANGERING:
			playRangeRing(me,this.forwardFlag,this.startSecond);
			break;
		default:
			break;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Catching Exception also catches InterruptedException, so an interrupt or any failure in an
	 * action is printed and never reaches the queue.
	 */
	@Override
	public void runTask() throws InterruptedException {
		try {
			LogX.getInstance().d("PlayerTask", "----runTask-----");
		   run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A null or blank path (checked after trimming) sends ONLINE_LISTEN_ERROR. Otherwise the track
	 * becomes PlayerLogic's current music and is played at its index within the whole stored
	 * history, so next and previous move through that history.
	 */
	public void playOnlineMusic(Music me) {
		
		final Handler stateHandler = PlayerLogic.getInstance().getStateHandler();
		if (me == null || me.getPath() == null
				|| "".equals(me.getPath().trim())) {
			stateHandler.sendEmptyMessage(ONLINE_LISTEN_ERROR);
			return;
		}
		
		ArrayList<Music> historyMusic = getHistoryMusic();
		
		PlayerLogic.getInstance().setmCurrentMusic(me);
		stateHandler.sendEmptyMessage(ONLINE_MUSIC_PLAYING_TAG);
	
				final PlayList playlist = new PlayList();
				playlist.setPlaylist(historyMusic);

					// If the track is not in the history, position falls back to 0 and the first
					// stored track is the one loaded.
					int position = getPosition(historyMusic, me);
					Logger.d(LOG_TAG , "position--->" + position);
					loadPlaylist(playlist, position, false,-1);
	
	}
	
	/**
	 * Returns the first index whose path, artist and title all equal the track's; for [A, B, C]
	 * and a copy of B it returns 1. Null or empty input and no match both give 0.
	 */
	private int getPosition(ArrayList<Music> list, Music me) {
		
		if(list == null || list.size() < 1 || me == null || me.getPath()== null || me.getArtist() == null || me.getTitle() == null){
			Logger.e(LOG_TAG, "getPosition Error!");
			return 0;
		}
		
		for (int i = 0; i <= list.size() - 1; i++) {
			if (me.getPath().equals(list.get(i).getPath())
					&& me.getArtist().equals(list.get(i).getArtist())
					&& me.getTitle().equals(list.get(i).getTitle())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * get all music from local db
	 * 
	 */

	private ArrayList<Music> getHistoryMusic() {
		// Every stored Music row in ascending rowid order, so history positions follow that order.
		ArrayList<Music> historyMusic = new ArrayList<Music>();
		QueryAidParameter qParameter = new QueryAidParameter();
		qParameter.setOrderBy("rowid ASC ");
		Music[] musics = RBTDatabaseFacade.getInstance().query(true,null, Music.class, null, qParameter);
		for (Music music : musics) {
			historyMusic.add(music);
		}
		return historyMusic;
	}
	
	/**
	 * pos is not range-checked here; loadPlaylist reads that index from the list.
	 */
	public void playLocalMusicByList(ArrayList<Music> musicList, int pos) {

		final Handler stateHandler = PlayerLogic.getInstance().getStateHandler();
		if (musicList != null && musicList.size() > 0) {
			PlayList playlist = new PlayList();
			playlist.setPlaylist(musicList);
			stateHandler.sendEmptyMessage(ONLINE_MUSIC_PLAYING_TAG);
				loadPlaylist(playlist, pos, false,-1);
		} 
		else {
			stateHandler.sendEmptyMessage(NO_MUSIC_PLAY);
		}
	}

	/**
	 * Plays one track as a one-item list at index 0, passing fowardFlag and startSecond on as the
	 * play range. Unlike playOnlineMusic, the path is not trimmed before the blank check.
	 */
	public void playRangeRing(Music me,boolean fowardFlag,int startSecond) {

		final Handler stateHandler = PlayerLogic.getInstance().getStateHandler();
		if (me == null || me.getPath() == null
				|| "".equals(me.getPath())) {
			stateHandler.sendEmptyMessage(ONLINE_LISTEN_ERROR);
			return;
		}
		
		ArrayList<Music> historyMusic = new ArrayList<Music>();
		historyMusic.add(me);
		stateHandler.sendEmptyMessage(ONLINE_MUSIC_PLAYING_TAG);
			PlayList playlist = new PlayList();
			playlist.setPlaylist(historyMusic);
				loadPlaylist(playlist, 0, fowardFlag,startSecond);
	
	}

	/**
	 * Opens the list, applies the play mode, then compares the track at pos with the engine's
	 * current music. The same local path or the same online cCode toggles play and pause; any
	 * other track gets the play range and starts.
	 */
	private void loadPlaylist(PlayList playlist, final int pos, boolean seek,int startSecond){
		LogX.getInstance().i(LOG_TAG,"PlayerActivity.loadPlaylist");
    	if(playlist != null){
    		getPlayerEngine().openPlaylist(playlist, true);
    		setPlayMode();
    		final Music me = playlist.getPlaylist().get(pos);
    		Music playingMe = getPlayerEngine().getCurrentMusic();
    		
 			// With no current music, a local track ("l") counts as current, so it reaches the
 			// toggle branch below and starts if the engine is idle.
 			if(playingMe == null && me != null && "l".equals(me.getMusicType())){
 				Logger.d(LOG_TAG, "playingMe is null!");
 				playingMe = me;
 			}
 			
 			// An online track with no current music in the engine stops here without playing.
 			if(me == null || playingMe == null){
 				Logger.e(LOG_TAG, "playlistSize:" + playlist.size() + ",pos:" + pos + "return!");
 				return;
 			}
 			
    		// Selecting before play makes the engine start from pos rather than its previous
    		// selection.
    		getPlayerEngine().getPlaylist().select(pos);
    		
    		if("l".equals(me.getMusicType()) && me.getPath() != null && me.getPath().equals(playingMe.getPath())){
    			if(!getPlayerEngine().isPlaying()){
					getPlayerEngine().setPlayRange(seek, startSecond);
					getPlayerEngine().play();
    			}else if(getPlayerEngine().isPlaying()){
        			getPlayerEngine().pause();
    			}
    		} else if("o".equals(me.getMusicType()) && me.getcCode() != null && me.getcCode().equals(playingMe.getcCode())){
    			if(!getPlayerEngine().isPlaying()){
    				getPlayerEngine().setPlayRange(seek, startSecond);
        			getPlayerEngine().play();
    			}else if(getPlayerEngine().isPlaying()){
        			getPlayerEngine().pause();
    			}
    		} else {
    		    getPlayerEngine().setPlayRange(seek, startSecond);
				getPlayerEngine().play();
    		}
    	}
	}

    /**
     * Maps PlayerLogic's mode: 1 normal, 2 repeat, 3 shuffle; any other value, such as 0, falls
     * back to normal.
     */
    private void setPlayMode() {

        int mode = PlayerLogic.getInstance().getPlayMode();
        LogX.getInstance().d(LOG_TAG,"---player mode---" + mode);
        switch (mode) {
            case 1:
            	getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
                break;
            case 2:
            	getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.REPEAT);
                break;
            case 3:
            	getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.SHUFFLE);
                break;
            default:
            	getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
                break;
        }
    }
    
    private PlayerEngine getPlayerEngine(){
        return RBTApplication.getInstance().playEngin.getPlayerEngineInterface();
    }

    /*
    * Play or Pause this song.
    */
    public void playorPause(){
    	// With no playlist loaded, the track from PlayerLogic's online detail is played through
    	// playOnlineMusic, or NO_MUSIC_PLAY is sent if there is none.
    	if(PlayerLogic.getInstance().getPlayerEngine() != null){
    		if(PlayerLogic.getInstance().getPlayerEngine().getPlaylist() == null){
    			Music me = PlayerLogic.getInstance().getOnlineDetailMe();
    			final Handler stateHandler = PlayerLogic.getInstance().getStateHandler();
    			if(me != null){
    				this.playOnlineMusic(me);
    			} else {
    				stateHandler.sendEmptyMessage(NO_MUSIC_PLAY);
    			}
    		} else if(PlayerLogic.getInstance().getPlayerEngine().isPlaying()){
    			PlayerLogic.getInstance().getPlayerEngine().pause();
    		} else {
    			PlayerLogic.getInstance().getPlayerEngine().play();
    		}
    	}
    }
    
    /*
    * Play the previous song.
    */
    public void previous(){
    	if(PlayerLogic.getInstance().getPlayerEngine() != null){
    		// The playlist is checked after stepping, so NO_MUSIC_PRE is sent when the engine has
    		// no list to step through.
    		PlayerLogic.getInstance().getPlayerEngine().prev();
    		if(PlayerLogic.getInstance().getPlayerEngine().getPlaylist() == null){
    			PlayerLogic.getInstance().getStateHandler().sendEmptyMessage(NO_MUSIC_PRE);
    		}
    	}
    }

    /*
    * Play the next song.
    */
    public void next(){
    	if(PlayerLogic.getInstance().getPlayerEngine() != null){
    		// Same order as previous: step first, then send NO_MUSIC_NEXT if the engine has no
    		// playlist.
    		PlayerLogic.getInstance().getPlayerEngine().next();
    		if(PlayerLogic.getInstance().getPlayerEngine().getPlaylist() == null){
    			PlayerLogic.getInstance().getStateHandler().sendEmptyMessage(NO_MUSIC_NEXT);
    		}
    	}
    }
	
	/**
	 * Timeout and cancel callbacks from the queue are accepted and ignored here.
	 */
	@Override
	public void setTimeoutTask(TimerTask timeoutTask) {
		
	}

	@Override
	public void stopTimeoutTimer() {
		
	}

	@Override
	public void startTimeoutTimer() {
		
	}

	@Override
	public void onCancelTask() {
		
	}

	@Override
	public void onTaskResponse(int code) {
		
	}

}
