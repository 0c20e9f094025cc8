/*
 * Links a shared playback engine to whichever player control panel is on screen. A lazily created
 * singleton keeps references to the panel's views and registers a state listener on the
 * application's engine. The listener turns engine callbacks into messages on an internal handler,
 * which redraws the play button, title marquee, artist text and both progress bars; most callbacks
 * are also passed on to an optional external handler. Playback requests are wrapped in PlayerTask
 * objects tagged with a numeric type, and list and single-song requests first write play history
 * to the database on a background thread. The last played list lets a repeat of the same list skip
 * rewriting history, and the playback mode is cycled and saved in shared preferences.
 * refreshPlayerState must run before the UI paths, because it binds the views and context they use
 * without null checks and attaches the listener.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.utils.Logger;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.useroperation.UserOperationManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationView;
import com.lanretix.softclient.rbt.baseline.widget.MarqueeTextView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerLogic
{
    /**
     * Name of the shared preferences file that savePlayMode writes and getPlayMode reads, both
     * under the key "playmode".
     */
    private static final String PREFS_NAME = "player.mode";
    
    /**
     * 开始播放
     */
    public static final int ONTRACKSTART = 1;

    /**
     * 歌曲改变
     */
    private static final int ONTRACKCHANGED = 2;

    /**
     * 播放过程中抛出进度
     */
    private static final int ONTRACKPROGRESS = 3;

    /**
     * 停止播放
     */
    public static final int ONTRACKSTOP = 4;

    /**
     * 暂停播放
     */
    public static final int ONTRACKPAUSE = 5;

    /**
     * 播放器播放出现异常
     */
    public static final int ONTRACKSTREAMERROR = 6;
    
    /**
     * 播放器下载数据缓存中
     */
    public static final int ONTRACKDOWNLOADING = 15;
    
    /**
     * 清除播放信息
     */
    public static final int ONTRACKINFOREFRESHCLEAR = 7;
    
    /**
     * 更换歌曲
     */
    public static final int CHANGE_MUSIC = 111111;
    
    /**
     * 插入新歌
     */
    public static final int INSERT_NEW_MUSIC = 111112;
    
    public static final String PLAYING_MUSIC_LOADING_ACTION = "loading_music";
    
    public static final String PLAYING_MUSIC_LOAD_ERROR_ACTION = "loading_error";
    
    /**
     * 没有歌曲——播放
     */
    private static final int NO_MUSIC_PLAY = 8;
    
    /**
     * 没有歌曲——上一首
     */
    private static final int NO_MUSIC_PRE = 9;
    
    /**
     * 没有歌曲——下一首
     */
    private static final int NO_MUSIC_NEXT = 10;
    /**
     * 在线音乐加载中
     */
    private static final int MUSIC_LOADING = 11;
    
    /**
     * 在线音乐不能试听
     */
    private static final int ONLINE_LISTEN_ERROR = 12;
    
    /**
     * 网络不可用
     */
    private static final int NETWORK_ERROR = 13;
    
    /**
     * 播放在线音乐
     */
    private static final int ONLINE_MUSIC_PLAYING_TAG = 14;
    
    /**
     * 播放模式1普通2单曲3随机
     */
    public static final int NORMAL = 1;
    /**
     * The same values are matched against the engine's playback mode in setPlayMode and written to
     * preferences by savePlayMode, so a stored 1, 2 or 3 matches these constants.
     */
    public static final int REPEAT = 2;
    public static final int SHUFFLE = 3;

    
    /**
     * 单例实例
     */
    private static PlayerLogic instance;
    
    /**
     * 界面上下文
     */
    private Context context;
    
    /**
     * 当前播放的音乐
     */
    private Music mCurrentMusic; 

    /**
     * 详情跳转的音乐类实例
     */
    private Music onlineDetailMe;

    /**
     * Not read anywhere in this class; history growth is limited only by the table rewrite in
     * insertHistoryFromLocal.
     */
    int MAX_HISTORY_SIZE = 200;
    
    /**
     * Paths of recently played songs, compared against a new list by isSameMusicList. play(list)
     * replaces it with a copy and the single-song play methods append to it, and every access in
     * those methods happens inside synchronized(this) because the list-play and single-play paths
     * run on background threads.
     */
    private  List<Music> lastMusicList=new  ArrayList<Music>();

    /**
     * Latest position reported by onTrackProgress. The listener writes it and then posts
     * ONTRACKPROGRESS, and the handler reads it later, so each progress message draws whatever
     * value is newest when it is handled.
     */
    private long mseconds;
    
    /**
     * Marquee width before scaling; addAnimation multiplies it by the display density, so a
     * density of 2.0 gives 270.
     */
    private float titleWidth=135;
    /**
     * Once the progress handler has started the title animation for the current song, this is set
     * true so later progress ticks do not restart the marquee. Other code can clear it through
     * setUpdate to allow a fresh animation.
     */
    private boolean isUpdate = false;
    
    /**
     * 播放暂停按钮
     */
    private ImageView btnPlay;
    
    /**
     * 音乐歌手
     */
    private TextView mSingerName;
    
    /**
     * 加载音乐时显示的动画
     */
    private AnimationView loadProgressBar;
    
    /**
     *控制进度条 
     */
    private ProgressBar progressBar;
    
    private MarqueeTextView nameTV;
    
    private TextView singer_deliver;
	/**
	 * Optional handler owned by the screen. Start, change, stop, pause, stream-error and
	 * info-clear events are forwarded to it, along with INSERT_NEW_MUSIC. refreshPlayerState only
	 * replaces it with a non-null value, while setHandler replaces it unconditionally.
	 */
	private Handler handler;
	private TextView bofang;
	private ImageView voic_wave;
	/**
	 * Fetched again on every save or read of the play mode, so this field holds only the most
	 * recently obtained instance.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * 播放列表控制
	 */
	private MusicControlWidget controlWidget;
    
	/**
     * 创建实例
     */
    private PlayerLogic()
    {    
    }
    
    /**
     * 获取实例
     * @return
     */
    public static synchronized PlayerLogic getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        // The stateHandler field initializer runs during construction, which binds that handler to
        // the Looper of whichever thread first calls this.
        if (instance == null) {
            instance = new PlayerLogic();
        }
        return instance;
    }
    
    
    
    /**
     * 播放状态变更
     */
    private boolean playState=false;

    private int progress=0;
    /**
     * Every view update driven by engine callbacks passes through this handler. Posting here
     * instead of touching views in the listener moves the work onto the Looper thread the handler
     * was created on, whatever thread the engine calls back from.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Hides the play button behind the loading animation. loadProgressBar and btnPlay must
            // already be bound.
            case MUSIC_LOADING:
              loadProgressBar.setVisibility(View.VISIBLE);
              btnPlay.setVisibility(View.INVISIBLE);
                break;
             //播放空不能播放
             case NO_MUSIC_PLAY:
                 ToastUtils.showCustomeToast(context,R.string.no_music_play, Toast.LENGTH_LONG);
                 break;
              //没有上一首
             case NO_MUSIC_PRE:
                  ToastUtils.showCustomeToast(context,R.string.no_music_pre, Toast.LENGTH_LONG);
                  break;
           //没有下一首
             case NO_MUSIC_NEXT:
                   ToastUtils.showCustomeToast(context,R.string.no_music_next, Toast.LENGTH_LONG);
                   break;  
               //在线音乐不能试听
             case ONLINE_LISTEN_ERROR:
                 ToastUtils.showCustomeToast(context,R.string.online_listen_error, Toast.LENGTH_SHORT);
                 break;
             //网络不可用
             case NETWORK_ERROR:
                ToastUtils.showCustomeToast(context,R.string.network_error, Toast.LENGTH_SHORT);
                break;
           //播放在线
             case ONLINE_MUSIC_PLAYING_TAG:
                  // Tells other components, by broadcast, to refresh their state for online
                  // playback; context must have been supplied by refreshPlayerState.
                  Intent mIntent = new Intent("music.online.frash"); 
                  context.sendBroadcast(mIntent); 
                  break;

                case ONTRACKSTART:
                    if (btnPlay != null)
                    {
                        // The mini player uses main_pause while the full panel uses
                        // base_play_pause_mini; the same pairing appears in every button update
                        // below.
                        if(controlWidget.isMiniPlyer()){
                        	btnPlay.setBackgroundResource(R.drawable.main_pause);
                    	}else{
                    		btnPlay.setBackgroundResource(R.drawable.base_play_pause_mini);
                    	}
                    }
                    break;
                case ONTRACKDOWNLOADING:
                	LogX.getInstance().i("PlayerLogic", "ui thread handle download update:" + msg.arg1);
                	// arg1 carries the percentage packed by onTrackDownloading and is shown as the
                	// secondary (buffered) bar, unlike the main bar, which is computed from time.
                	int percent = msg.arg1;
                	progressBar.setSecondaryProgress(percent);
                	break;
                case ONTRACKCHANGED:
                    if (btnPlay != null)
                    {
                    	if(controlWidget.isMiniPlyer()){
                    		btnPlay.setBackgroundResource(R.drawable.main_play);
                    	}else{
                    		btnPlay.setBackgroundResource(R.drawable.base_play_pause_mini);
                    	}
                    }
                    if (nameTV != null)
                    {
                    	// mCurrentMusic was assigned by onTrackChanged before this message was
                    	// posted, so it already holds the new track. A null track falls back to
                    	// the default title, but a blank title leaves the previous text scrolling.
                    	if (mCurrentMusic != null)
                    	{
                    		String name = mCurrentMusic.getTitle();
                    		if (name != null && !StringUtils.isBlank(name))
                    		{
                    			addAnimation(name, nameTV);
                    		}
                    	}
                    	else
                    	{
                    		addAnimation(context.getString(R.string.default_player), nameTV);
                    	}
                    }
                    if (mSingerName != null){
                     	 if (mCurrentMusic != null){
	                        	if( !StringUtils.isBlank(mCurrentMusic.getArtist()))
                             { 
                                mSingerName.setVisibility(View.VISIBLE);
                              	mSingerName.setText(mCurrentMusic.getArtist());
                              	// singer_deliver, bofang and voic_wave are set together by
                              	// refreshPlayerState, so the check on singer_deliver is what
                              	// guards access to the other two as well.
                              	if (singer_deliver != null)
                              	{
                              		singer_deliver.setVisibility(View.VISIBLE);
                              			voic_wave.setVisibility(View.GONE);
                              			bofang.setVisibility(View.VISIBLE);
                              	}
                              }
                              else
                              {
                            	mSingerName.setVisibility(View.VISIBLE);
                              	mSingerName.setText(R.string.default_player);
                              	if (singer_deliver != null)
                              	{
                              			singer_deliver.setVisibility(View.INVISIBLE);
                              			bofang.setVisibility(View.GONE);
                              			voic_wave.setVisibility(View.VISIBLE);
                              	}
                              }	
                    	}else{
                    		if (mSingerName != null)
                         	{
                    			mSingerName.setVisibility(View.GONE);
                         	}
                    	}	 	
                    }
                    // A new track always starts drawing from zero, even when no song is set.
                    // progressBar has no null check here, so it must already be bound.
                    progressBar.setProgress(0);
                    break;
                case ONTRACKPROGRESS:
                   
                    if (progressBar != null && mCurrentMusic!=null)
                    {
                        // For example, mseconds 30000 and a duration of 120000 give 250, meaning a
                        // quarter of the way through in thousandths.
                        progress = calculateProgress(mseconds, mCurrentMusic.getDuration());
                        progressBar.setProgress(progress);
                    }
                    if (nameTV != null)
                    {
                    	// 动画
                        if (mCurrentMusic != null && !isUpdate)
                        {
                            String name = mCurrentMusic.getTitle();
                            if (name != null && !"".equals(name))
                            {
                            	isUpdate = true;
                            	addAnimation(name, nameTV);
                            }
                           if( !StringUtils.isBlank(mCurrentMusic.getArtist())){
                              	mSingerName.setVisibility(View.VISIBLE);
                              	mSingerName.setText(mCurrentMusic.getArtist());
                            }
                              else{
                              	mSingerName.setVisibility(View.VISIBLE);
                              	mSingerName.setText(R.string.default_player);
                              }
                        }
                    }
                    // The engine is looked up on every tick, not cached, because the application
                    // can swap or recreate it.
                    if (PlayerLogic.getInstance().getPlayerEngine() != null)
                    {
                        if (PlayerLogic.getInstance().getPlayerEngine().isPlaying())
                        {
                            if (btnPlay != null  && !playState)
                            {
                            	if(controlWidget.isMiniPlyer()){
                            		btnPlay.setBackgroundResource(R.drawable.main_pause);
                            	}
                            	else
                            	{
                            		btnPlay.setBackgroundResource(R.drawable.base_play_pause_mini);
                            	}
                            }
                            
                        }
                        else
                        {
                            if (btnPlay != null  && !playState)
                            {
                            	if(controlWidget.isMiniPlyer()){
                            		btnPlay.setBackgroundResource(R.drawable.main_play);
                            	}
                            	else
                            	{
                            		btnPlay.setBackgroundResource(R.drawable.base_play_play_mini);
                            	}
                            }
                        }
                        playState = true;
                    }
                    //加载动画
                    int state =   PlayerLogic.getInstance().getPlayerEngine() != null ? PlayerLogic.getInstance().getPlayerEngine().getOnlineMusicLoadState() : 0;
                    if(state==1){
                    	loadProgressBar.setVisibility(View.VISIBLE);
                    	btnPlay.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                      loadProgressBar.setVisibility(View.INVISIBLE);
                	  btnPlay.setVisibility(View.VISIBLE);        
                    }
                    break;
                case ONTRACKSTOP:
                // Stop and pause share the idle play icon; their only difference is the code
                // forwarded to the external handler.
                case ONTRACKPAUSE:
                	 if (btnPlay != null)
                     {
                         if(controlWidget.isMiniPlyer()){
                     		btnPlay.setBackgroundResource(R.drawable.main_play);
                     	
                     	}
                     	else
                     	{
                     		btnPlay.setBackgroundResource(R.drawable.base_play_play_mini);
                     	}
                     }
                     break;
                case ONTRACKSTREAMERROR:
                    // Nothing happens for a stream error that arrives with no current song. For
                    // music type "o" the loading animation is simply removed, and for any other
                    // type the damaged-file toast is shown; both paths then reset the button to
                    // its play icon.
                    if (mCurrentMusic != null)
                    {
                        // 在线试听切换歌曲异常处理
                    	if("o".equals(mCurrentMusic.getMusicType()))
                    	{
                    		loadProgressBar.setVisibility(View.GONE);
                    		btnPlay.setVisibility(View.VISIBLE);
                    	}
                    	else
                    	{
                    		ToastUtils.showCustomeToast(context,R.string.damaged_file, Toast.LENGTH_SHORT);
                    	}
                    	
                    	
                    	if (btnPlay != null)
                        {
                           if(controlWidget.isMiniPlyer()){
                       		btnPlay.setBackgroundResource(R.drawable.main_play);
                       	
                       	}
                       	else
                       	{
                       		btnPlay.setBackgroundResource(R.drawable.base_play_play_mini);
                       	}
                        }   	
                    }
                    break;
                case ONTRACKINFOREFRESHCLEAR:
                	if (nameTV != null)
                    {
                        // Sets the default title as plain text with no marquee, unlike the other
                        // paths that show the default name through addAnimation.
                        nameTV.setText(R.string.default_player);
                    }
                    if (progressBar != null)
                    {
                        progressBar.setProgress(0);
                    }
                    if (mSingerName != null)
                    {
                        mSingerName.setVisibility(View.GONE);
                    }
                	
                    // btnPlay is made visible without a null check, so this case requires that a
                    // panel has been bound.
                    btnPlay.setVisibility(View.VISIBLE);
                	break;
                default:
                    break;
            }
        }

    };
    
    /**
     * Exposes the internal handler so other code can post the message codes handled above, such as
     * MUSIC_LOADING, onto the same thread.
     */
    public Handler getStateHandler()
    {
        return stateHandler;
    }

    /**
     * Registered on the application's engine at the end of refreshPlayerState and removed by
     * unregisterListener. Each callback only records data and posts a message, so no view is
     * touched on the engine's thread.
     */
    private PlayerStateChangeListener mPlayerEngineListener =  new PlayerStateChangeListener(){

		@Override
		public boolean onTrackStart()
		{
			 stateHandler.sendEmptyMessage(ONTRACKSTART);
			 
			 if (handler != null)
		        {
		            handler.sendEmptyMessage(ONTRACKSTART);
		        }
			 
			 // Always reports the start as handled.
			 return true;
		}
        /**
         * 更新当前正播放的音乐,切换歌曲时回调
         * 
         */
		 @Override
		 public void onTrackChanged(Music playlistEntry) {
		       
			 
			  // The field must be assigned before the message is posted, because the
			  // ONTRACKCHANGED handling reads the track from it rather than from the message.
			  mCurrentMusic=playlistEntry;
			  LogX.getInstance().d("PlayerLogic", "---onTrackChanged---currentMusic"+mCurrentMusic);
			  stateHandler.sendEmptyMessage(ONTRACKCHANGED);
			    
			  if (handler != null)
			  {
			      Message msg = Message.obtain();
			      msg.what = CHANGE_MUSIC;
			      // The external handler receives the new track as msg.obj under the CHANGE_MUSIC
			      // code instead of ONTRACKCHANGED.
			      msg.obj = mCurrentMusic;
			      handler.sendMessage(msg);  	
			  }
		 }

		 /**
		  * 播放歌曲过程中回调
		  * 
		  */
		 @Override
		 public void onTrackProgress(long milliseconds) {
			 // Only the latest position is kept; a burst of callbacks may overwrite it several
			 // times before the handler runs, and each queued message then draws that same latest
			 // value.
			 mseconds = milliseconds;
			 stateHandler.sendEmptyMessage(ONTRACKPROGRESS);
			  
		 }
		 
		 @Override
		 public void onTrackBuffering(int percent) {
			  
		 }

		 /**
		  * 停止播放时回调
		  * 
		  */
		 
		 @Override
		 public void onTrackStop() {
			 stateHandler.sendEmptyMessage(ONTRACKSTOP);
			    
			 if (handler != null)
			 {
			     handler.sendEmptyMessage(ONTRACKSTOP);
			 }
		 }

		 /**
		  * 播放器暂停后，抛出此事件
		  * 
		  */
		 @Override
		 public void onTrackPause() {
			
			 stateHandler.sendEmptyMessage(ONTRACKPAUSE);
			    
			 if (handler != null)
			 {
			     handler.sendEmptyMessage(ONTRACKPAUSE);
			 }
		 }
		 
		 @Override
		 public void onTrackStreamError(boolean isNext) {
			 stateHandler.sendEmptyMessage(ONTRACKSTREAMERROR);
			    
		     if (handler != null)
		     {
		         handler.sendEmptyMessage(ONTRACKSTREAMERROR);
		     } 
		 }

		@Override
		public void onTrackInfoRefreshClear() {
			 stateHandler.sendEmptyMessage(ONTRACKINFOREFRESHCLEAR);
			    
		     if (handler != null)
		     {
		         handler.sendEmptyMessage(ONTRACKINFOREFRESHCLEAR);
		     }
		}
		
		@Override
		public void onTrackDownloading(int percent) {
			// The percentage travels in arg1 because the handler reads it from the message rather
			// than from a shared field, so every queued download update keeps its own value.
			Message message = Message.obtain();
			message.arg1 = percent;
			message.what = ONTRACKDOWNLOADING;
			stateHandler.sendMessage(message);
		}

      };
      
	 /**
	  * 播放静态列表
	  * @param musicList 列表
	  * @param pos 播放位置
	  */
    public void play(final ArrayList<Music> musicList,final int pos) {
    	// History writes and task start run off the calling thread. Whether history is rewritten
    	// is decided against lastMusicList before the list is replaced by a copy of musicList, and
    	// both steps share one lock so a concurrent single-song play cannot interleave between
    	// them.
    	Thread rbtlogThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				//插入历史记录
				synchronized (PlayerLogic.this) {
					insertHistoryFromLocal(musicList);
					// A copy is stored so later changes the caller makes to musicList do not
					// affect the next isSameMusicList comparison.
					lastMusicList=new ArrayList<Music>(musicList);
				}
				PlayerTask playerTask = new PlayerTask(musicList,pos);
				playerTask.setType(0);
				playerTask.startTask();

			}
		});
    	rbtlogThread.start();
  	
	}
    
	 /**
	  * 播放历史列表
	  * @param musicList 列表
	  * @param pos 播放位置
	  */
    public void playHistoty(final ArrayList<Music> musicList,final int pos) {
			
			// Unlike play(list), this runs on the calling thread and writes no history and no
			// lastMusicList, so the list being replayed is not compared or stored.
			PlayerTask playerTask = new PlayerTask(musicList,pos);
			playerTask.setType(0);
			playerTask.startTask();

    	
	}
    
    /**
     * 在线历史表插入
     */
    public void insertHistoryifNeed(Music me){
    	 Logger.d("PlayerLogic", "MusicType--->"+me.getMusicType());
    	 // Only music of type "o" is recorded here; every other type returns without touching the
    	 // database.
    	 if("o".equals(me.getMusicType()))
    	 {
    		 Logger.d("PlayerLogic", "getcCode--->"+me.getcCode());
    		Music  condition = new Music();
    		condition.setcCode(me.getcCode());
    		condition.setDuration(null);
    		condition.setMusicType(null);
    		condition.setRbtType(null);
    		//判断是否存在
    		Music[]  isExistMusic = RBTDatabaseFacade.getInstance()
                	.query(me, Music.class);
    		Logger.d("PlayerLogic", "music"+(isExistMusic == null ? 0 : isExistMusic.length));
    		if(isExistMusic==null||isExistMusic.length==0){
    			//先插入
    			Logger.d("PlayerLogic", "getcCode--->"+me.getcCode());
    			RBTDatabaseFacade.getInstance().insert(me);
    			// Notifies the external handler, carrying the current track as msg.obj, so a
    			// screen showing history can reload.
    			sendMessageToUI(INSERT_NEW_MUSIC);
    		}	  
    	 }
    }
    
    /**
     * 本地播放列表写入历史记录表
     * @param playList
     */
    public void insertHistoryFromLocal(ArrayList<Music> playList){
    	  // When the list matches the previous one by path, the table is left as it is. Otherwise
    	  // the whole history_music table is cleared and refilled with the new list, so the table
    	  // then holds exactly this list.
    	  if(!isSameMusicList(playList)){
    			String delSql = "DELETE FROM history_music";
    			RBTDatabaseFacade.getInstance().execSQL(delSql);
    			RBTDatabaseFacade.getInstance().insert(playList.toArray());
    		}
    }
	
    /**
     * 播放列表相同
     * @param playList
     * @return
     */
	private boolean isSameMusicList(ArrayList<Music> playList){
		// A null list on either side, or a difference in length, counts as different. Because
		// single-song plays append to lastMusicList, playing a list after a single song usually
		// fails this size check and rewrites history.
		if(lastMusicList==null || playList==null  || lastMusicList.size()!=playList.size()){
			Logger.d("PlayerLogic", "isSameMusicList == False !");
			return false;
		}else{
			for(int i=0;i<lastMusicList.size();i++){
				// Paths are compared position by position, with two null paths counting as equal.
				// For example, a previous list [a, b] and a new list [a, c] differ at index 1, and
				// a non-null previous path against a null new path also differs, because
				// equals(null) is false.
				if((lastMusicList.get(i).getPath()==null&& playList.get(i).getPath()!=null)|| (lastMusicList.get(i).getPath()!=null && !lastMusicList.get(i).getPath().equals(playList.get(i).getPath())) ){
					Logger.d("PlayerLogic", "isSameMusicList == False ! Path is not Same!");
					return false;  
				}
			}
		} 
		Logger.d("PlayerLogic", "isSameMusicList == True !");
		return true;
	}
	
	private void sendMessageToUI(int message){
		Logger.d("PlayerLogic", "sendMessageToUI:"+message);
		if(handler!=null){
			Message msg  = Message.obtain();
			msg.what = message;
			msg.obj = mCurrentMusic;
			handler.sendMessage(msg);
		}
	}
	
  	 /**
  	  * 播放单首歌
  	  * @param me
  	  */
     public void play(final Music me) {
    	 // A song with no usable path is refused with a toast, so context must already have been
    	 // bound by refreshPlayerState.
    	 if(me != null && !StringUtils.isBlank(me.getPath())){
    		 
    		 //send usage
    		UserOperationManager.getInstance().sendUserOperation(2, me.getcCode(), null);
    		 // History insert, list append and task start run in that order on one background
    		 // thread, so a song is recorded before its playback is requested.
    		 Thread rbtlogThread = new Thread(new Runnable() {
    				
    				@Override
    				public void run() {
    					insertHistoryifNeed(me);
    					// Taken only around the list append, so the possibly slower history insert
    					// does not hold the lock.
    					synchronized (PlayerLogic.this) {
    						if(lastMusicList==null){
    							lastMusicList=new ArrayList<Music>();
    						}
    						lastMusicList.add(me);
    					}
    					PlayerTask playerTask = new PlayerTask(me);
    					playerTask.setType(1);
    					playerTask.startTask();
    				}
    			});
    	    	rbtlogThread.start();
    	 }else{
    		 ToastUtils.showCustomeToast(context,R.string.online_not_pre, Toast.LENGTH_SHORT);
    	 }

	}
     
    
     /**
      * 播放单首歌的指定片段
      * @param me
      * @param forwardFlag
      * @param startSecond
      * @param endSecond
      */
      public void play(final Music me,boolean forwardFlag, int startSecond, int endSecond) {
        // The append is locked with the same monitor as the other play paths. The segment request
        // itself then starts on the calling thread with type 6 and writes no history.
        synchronized (this) {
            if(lastMusicList==null){
    		    lastMusicList=new ArrayList<Music>();
    	    }
    	    lastMusicList.add(me);
        }
        PlayerTask playerTask = new PlayerTask(me,forwardFlag,startSecond,endSecond);
        playerTask.setType(6);
        playerTask.startTask();
	  }
    public Music getmCurrentMusic() {
    	return mCurrentMusic;
	}

	public void setmCurrentMusic(Music mCurrentMusic) {
		this.mCurrentMusic = mCurrentMusic;
	}
	
	
    
    public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
     * 切换播放模式
     */
    public void setPlayMode(ImageView btnLoopMode)
    {
        // Each call moves one step through NORMAL to SHUFFLE to REPEAT and back to NORMAL,
        // updating the engine, the saved preference and the button drawable together. For example,
        // a current mode of SHUFFLE becomes REPEAT and saves 2.
        if (PlayerLogic.getInstance().getPlayerEngine() != null)
        {
        	
        	if(PlayerLogic.getInstance().getPlayerEngine().getPlaybackMode()!=null){
        		switch (PlayerLogic.getInstance().getPlayerEngine()
                        .getPlaybackMode())
                {
                    case NORMAL:
                    	PlayerLogic.getInstance().getPlayerEngine()
                        .setPlaybackMode(PlayList.PlaylistPlaybackMode.SHUFFLE);
                    	savePlayMode(SHUFFLE);
                        if (btnLoopMode != null)
                        {
                            btnLoopMode.setBackgroundResource(R.drawable.base_playmode_random_selector);
                        }
                        break;
                    case SHUFFLE:
                    	PlayerLogic.getInstance().getPlayerEngine()
                        .setPlaybackMode(PlayList.PlaylistPlaybackMode.REPEAT);
                    	savePlayMode(REPEAT);
                        if (btnLoopMode != null)
                        {
                            btnLoopMode.setBackgroundResource(R.drawable.base_playmode_onerepeat_selector);
                        }
                        break;
                    case REPEAT:
                    	PlayerLogic.getInstance().getPlayerEngine()
                        .setPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
                    	savePlayMode(NORMAL);
                        if (btnLoopMode != null)
                        {
                            btnLoopMode.setBackgroundResource(R.drawable.base_playmode_normal_selector);
                        }
                        break;
                    default:
                        break;
                }
        	}else{
        		// A null mode is reported as having nothing to play, and nothing is saved.
        		stateHandler.sendEmptyMessage(NO_MUSIC_PLAY);
        	}
        	
        }
    }
    
    /**
     * 保存模式
     */
    public void savePlayMode(int mode)
    {
        sharedPreferences = RBTApplication.getInstance()
                .getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("playmode", mode);
        // commit writes synchronously, so a getPlayMode call that follows at once sees the new
        // value.
        editor.commit();
    }
    
    /**
     * 获取模式
     * @return
     */
    public int getPlayMode()
    {
        sharedPreferences = RBTApplication.getInstance()
                .getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
        // Returns -1 when no mode has ever been saved, which callers must tell apart from 1, 2 and
        // 3.
        int mode=sharedPreferences.getInt("playmode", -1);
        return mode;
    }
   
    
    /**
     * 取消播放听监听器
     */
    public void unregisterListener() {
        // Removes the listener so engine callbacks no longer post to stateHandler;
        // refreshPlayerState attaches it again.
        if(RBTApplication.getInstance().playEngin!=null){
        	RBTApplication.getInstance().playEngin.setPlayStateChangeListener(null);
        }
    }

    /**
     * 播放或暂停
     * 
     */
    public void playOrPause()
    {
    	
        // Only a playlist that exists and is empty triggers the toast. A null playlist falls
        // through and still starts a type 2 task. The engine must exist, because its result is
        // used without a null check.
        if (getInstance().getPlayerEngine().getPlaylist() != null
                && getInstance().getPlayerEngine().getPlaylist().size() <= 0)
        {
        	  ToastUtils.showCustomeToast(context,R.string.no_music, Toast.LENGTH_LONG);
        }
        else
        {    
        	    PlayerTask playerTask =new PlayerTask();
        	    playerTask.setType(2);
        	    playerTask.startTask();
        }
    }
    public void previous()
    {
        // Type 3 is shared with clickPlayBtb, where any type other than 4 shows the no-previous
        // toast on an empty playlist.
        clickPlayBtb(3);
    }

   
    public void next()
    {
    	clickPlayBtb(4);
    }
    
    
    
	    private void clickPlayBtb(int type){
	        if (getInstance().getPlayerEngine().getPlaylist() != null
	                && getInstance().getPlayerEngine().getPlaylist().size() <= 0)
	        {
	        	// Type 4 comes only from next(), so every other type reports that there is no
	        	// previous song.
	        	if(type==4){
	        		 ToastUtils.showCustomeToast(context,R.string.no_music_next, Toast.LENGTH_LONG);
	        	}
	        	else
	        	{
	        		 ToastUtils.showCustomeToast(context,R.string.no_music_pre, Toast.LENGTH_LONG);
	        	}
	           
	        }
	        else
	        {    
	        	    PlayerTask playerTask =new PlayerTask();
	        	    playerTask.setType(type);
	        	    playerTask.startTask();
	        }
	    }
    
    
    /**
     * 刷新控制面板
     */
    public void refreshPlayerState(ImageView playIView,ProgressBar progress ,MarqueeTextView nameTV,TextView singerName,AnimationView loadingProgressBar,Handler handler,Context context,TextView singer_deliver,TextView bofang,ImageView voice_wave,MusicControlWidget controlWidget)
    {
        LogX.getInstance().d("PlayerLogic", "playerStateInfo start");
        
        // controlWidget, singer_deliver, bofang and voic_wave are replaced even when null, while
        // handler, context and the remaining views keep their earlier values when null is passed.
        // A screen can therefore rebind part of the panel but must always pass these four again.
        this.controlWidget=controlWidget;
    	if (handler != null)
    	{
    		this.handler = handler;
    	}
    	this.singer_deliver = singer_deliver;
    	this.bofang = bofang;
    	this.voic_wave =voice_wave;
        if (context != null)
        {
            this.context = context;
        }

        if(playIView!=null)
        {
            btnPlay = playIView;
            // The button reflects the engine's real state right away instead of waiting for the
            // next callback.
            if (getInstance().getPlayerEngine()!= null)
            {         
                if (getInstance().getPlayerEngine().isPlaying())
                {
                	if(controlWidget.isMiniPlyer()){
                		btnPlay.setBackgroundResource(R.drawable.main_pause);
                	}else{
                		btnPlay.setBackgroundResource(R.drawable.base_play_pause_mini);
                	}
                    
                }
                else
                {
                	if(controlWidget.isMiniPlyer()){
                		btnPlay.setBackgroundResource(R.drawable.main_play);
                	}
                	else
                	{
                		btnPlay.setBackgroundResource(R.drawable.base_play_play_mini);
                	}
                }
            }
        }
        if (progress != null)
        {
        	progressBar = progress;
        }
        if (singerName != null)
        {
        	mSingerName = singerName;
        }
        if (loadingProgressBar != null)
        {
        	loadProgressBar = loadingProgressBar;
        }
       
        if (nameTV != null)
        {
           this.nameTV = nameTV;
          
         }
       
        
        // With an engine and a playlist, the current track is read back from the engine because it
        // may have changed while no panel was listening. Otherwise the panel shows the default
        // idle state.
        if (getInstance().getPlayerEngine() != null && getInstance().getPlayerEngine().getPlaylist()!=null )
        {
               //当前播放歌曲信息可能变化
            	mCurrentMusic = getInstance().getPlayerEngine().getCurrentMusic();
            	LogX.getInstance().d("PlayerLogic", "playerStateInfo mCurrentMusic---->>>"+mCurrentMusic);
            	if (mCurrentMusic != null)
            	{                               
                    addAnimation(mCurrentMusic.getTitle(), this.nameTV);
                    
                    if (singer_deliver != null)
              		{
                		singer_deliver.setVisibility(View.VISIBLE);
              			voic_wave.setVisibility(View.GONE);
              			bofang.setVisibility(View.VISIBLE);
              		}
                    int current = getInstance().getPlayerEngine().getPlayProgress();
                    // getPlayProgress gives the position, converted to thousandths of the track's
                    // duration just as the progress ticks do.
                    int per = calculateProgress(current,mCurrentMusic.getDuration());
                    LogX.getInstance().d("PlayerLogic", " mCurrentMusic progress---->>>"+per);
                    progressBar.setProgress(per);
                    if(!StringUtils.isBlank(mCurrentMusic.getArtist())){
	                       	mSingerName.setVisibility(View.VISIBLE);
	                       	mSingerName.setText(mCurrentMusic.getArtist());
                    }else{
	                       	if (singer_deliver != null)
	                  		{
	                  			singer_deliver.setVisibility(View.GONE);
	                  			voic_wave.setVisibility(View.VISIBLE);
	                  			bofang.setVisibility(View.GONE);
	                  		}
	                       	mSingerName.setVisibility(View.VISIBLE);
	                       	mSingerName.setText(R.string.default_player);
                         }
                     
                     
            	}
            	else
            	{
            		 if (singer_deliver != null)
                	 {
                		singer_deliver.setVisibility(View.INVISIBLE);
              			voic_wave.setVisibility(View.VISIBLE);
              			bofang.setVisibility(View.GONE);
                	 }
            		 addAnimation(this.context.getString(R.string.default_player),this.nameTV);
                     progressBar.setProgress(0);
                     mSingerName.setVisibility(View.GONE);
            	}
        }else
          {
       	       if (singer_deliver != null)
        		{
        			singer_deliver.setVisibility(View.INVISIBLE);
        			voic_wave.setVisibility(View.VISIBLE);
              		bofang.setVisibility(View.GONE);
        		}
       	       addAnimation(this.context.getString(R.string.default_player),this.nameTV);
               progressBar.setProgress(0);
               mSingerName.setVisibility(View.GONE);
          } 
        
        // Same load-state rule as in the progress handler, applied once so a panel bound during a
        // load shows the spinner at once.
        int state =   getInstance().getPlayerEngine() != null ? getInstance().getPlayerEngine().getOnlineMusicLoadState() : 0;
        LogX.getInstance().d("PlayerLogic", "loadinng state--->>>"+state);
        if(state==1){
        	loadProgressBar.setVisibility(View.VISIBLE);
      	    btnPlay.setVisibility(View.INVISIBLE);	
        }
        else
        {
        	loadProgressBar.setVisibility(View.INVISIBLE);
      		btnPlay.setVisibility(View.VISIBLE);
        }
        
        
        // Restores the buffered amount, defaulting to 0 without an engine, so a freshly bound bar
        // does not wait for the next download callback.
        int downloadPercent = getInstance().getPlayerEngine() != null ? getInstance().getPlayerEngine().getOnlineDownloadPercent() : 0;
        this.progressBar.setSecondaryProgress(downloadPercent);
        
        if(RBTApplication.getInstance().playEngin!=null){
        	// Registered last, after every view is bound, so any callback this sets off finds the
        	// new views in place.
        	RBTApplication.getInstance().playEngin.setPlayStateChangeListener(mPlayerEngineListener);
        }
    }
    
    
    /**
     * 获取播放接口
     * @return
     */
    public PlayerEngine  getPlayerEngine(){
    	// All engine access in this class goes through here; the application's playEngin must be
    	// non-null for this call.
    	return RBTApplication.getInstance().playEngin.getPlayerEngineInterface();
    }
    
    /**
     * 重置播放器状态
     */
    public void resetPlayer(){
    	 // Brings the panel back to its idle look before asking the engine to reset. With btnPlay
    	 // set, controlWidget must be bound, and with nameTV set, context must be bound.
    	 if(btnPlay!=null){
    		 btnPlay.setVisibility(View.VISIBLE);
    		 if(controlWidget.isMiniPlyer()){
          		btnPlay.setBackgroundResource(R.drawable.main_play);
          	}
          	else
          	{
          		btnPlay.setBackgroundResource(R.drawable.base_play_play_mini);
          	}
         }
         if(progressBar!=null)
         {
        	 progressBar.setProgress(0);
         }
         if(loadProgressBar!=null){
        	 loadProgressBar.setVisibility(View.INVISIBLE);
         }
         if(nameTV!=null){
        	 addAnimation(context.getString(R.string.default_player),nameTV);
         }
         if(mSingerName!=null){
        	 mSingerName.setVisibility(View.GONE);
         }
         // Clears the song kept for the detail view so it does not outlive the reset.
         onlineDetailMe = null;
         getInstance().getPlayerEngine().resetPlayer();
    }
    
    
    
    
    /**
     * 设置歌曲动画
     * @param title
     * @param tv
     */
    private void addAnimation(String title,MarqueeTextView tv)
    {
    	LogX.getInstance().d("PlayerLogic", "---addTag---"+tv.getMeasuredWidth()); 
        // The marquee width scales with screen density, for example 135 × 3.0 = 405. controlWidget
        // is passed through, so it should be bound before any title is animated.
        tv.init(title,titleWidth*getSysdensity(),controlWidget);
        tv.startScroll();
    }
    

    /**
     * 计算音频进度
     */
    private int calculateProgress(long currentTime, long totalTime)
    {
        // A zero duration returns 0 instead of dividing by zero. The multiplication by 1000 is
        // done in long, so long tracks do not overflow before the division.
        if (totalTime == 0)
        {
            return 0;
        }
        int progress = (int) ((currentTime * 1000) / totalTime);
        return progress;
    }

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Music getOnlineDetailMe() {
		return onlineDetailMe;
	}

	public void setOnlineDetailMe(Music onlineDetailMe) {
		this.onlineDetailMe = onlineDetailMe;
	}
	
	private float getSysdensity(){
		// Requires context, which refreshPlayerState supplies.
		return context.getResources().getDisplayMetrics().density;
	}

	
}
