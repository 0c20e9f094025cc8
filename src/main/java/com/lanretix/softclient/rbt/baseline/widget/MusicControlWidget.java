/*
 * Wraps a player control bar that already exists in a given layout. It looks up the play,
 * previous, next, progress, title and singer views once at construction, sends button taps to the
 * PlayerLogic singleton, and opens PlayerActivity when the song area is tapped. Callers run
 * playerState to hand every view, the handler, the context and this object to PlayerLogic so it
 * can keep them in step with playback. They run clearListener to stop the title marquee and
 * unregister that listener.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.ui.player.PlayerActivity;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 迷你播放器控制栏
 */
public class MusicControlWidget implements View.OnClickListener {
	private static final String LOG_TAG = "---MusicControlWidget---";

	private AnimationView loadProgress;
	private RelativeLayout miniPlayerLayout;
	
	
	private ImageView playIV;
	private ImageView preIV;
	private ImageView nextIV;

	private ProgressBar progress;

	private RelativeLayout playChange;
	private MarqueeTextView nameTV;
	private TextView singerName;
	private Context context;
	
	private TextView singer_deliver;
	private ImageView voic_wave;
	private TextView bofang;
	
	private ImageView playMode;
	
	/**
	 * 是否为迷你播放器
	 */
	private boolean isMiniPlyer = false;

	/**
	 * Only this constructor stores a handler; with the other two constructors it stays null when
	 * playerState passes it on.
	 */
	public MusicControlWidget(Context context, RelativeLayout miniPlayerLayout,Handler handler) {
		this.context = context;
		this.miniPlayerLayout = miniPlayerLayout;
		this.handler=handler;
		init();
	}
	
	private Handler handler;

	public MusicControlWidget(Context context, RelativeLayout miniPlayerLayout) {
		this.context = context;
		this.miniPlayerLayout = miniPlayerLayout;
		init();
	}

	/**
	 * The flag is assigned before init, so init also looks up the singer, play-label and wave
	 * views; the other constructors leave those three fields null.
	 */
	public MusicControlWidget(Context context, RelativeLayout miniPlayerLayout,boolean isMiniPlyer) {
		this.context = context;
		this.miniPlayerLayout = miniPlayerLayout;
		this.isMiniPlyer = isMiniPlyer;
		init();
	}
	
	public boolean isMiniPlyer() {
		return isMiniPlyer;
	}

	/**
	 * Changing the flag here does not run init again, so the extra views are only found when the
	 * flag was set through the constructor.
	 */
	public void setMiniPlyer(boolean isMiniPlyer) {
		this.isMiniPlyer = isMiniPlyer;
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		
		playIV = (ImageView)miniPlayerLayout.findViewById(R.id.song_play);
		playIV.setOnClickListener(this);
		preIV = (ImageView)miniPlayerLayout.findViewById(R.id.play_pre);
		preIV.setOnClickListener(this);
		nextIV = (ImageView)miniPlayerLayout.findViewById(R.id.play_next);
		nextIV.setOnClickListener(this);

		progress = (ProgressBar)miniPlayerLayout.findViewById(R.id.mcseekbar);
		progress.setProgress(0);

		playChange = (RelativeLayout)miniPlayerLayout.findViewById(R.id.play_change);
		playChange.setOnClickListener(this);

		nameTV = (MarqueeTextView)miniPlayerLayout.findViewById(R.id.music_name);
		singerName = (TextView)miniPlayerLayout.findViewById(R.id.singer_name);
		
		loadProgress = (AnimationView)miniPlayerLayout
		.findViewById(R.id.loading_pro_mini);
		
		
		if(isMiniPlyer){
			
			singer_deliver=(TextView)miniPlayerLayout.findViewById(R.id.singer_deliver);
			
			bofang=(TextView)miniPlayerLayout.findViewById(R.id.bofang);
			bofang.setFocusable(false);
			
			voic_wave=(ImageView)miniPlayerLayout.findViewById(R.id.voice_wave);
		}
		
		
	}

	public void playerState(){
		PlayerLogic.getInstance().refreshPlayerState(playIV, progress, nameTV, singerName, loadProgress,handler,context,singer_deliver,bofang,voic_wave,this);// 更新播放状态
	}
	
	public void clearListener(){
		nameTV.stopScroll();
		PlayerLogic.getInstance().unregisterListener();
	}

	/**
	 * 播放器快捷控制监听
	 */
	@Override
	public void onClick(View v) {
		// Only the four views wired in init use this listener, so each id handled here matches one
		// of them.
		switch (v.getId()) {
		case R.id.song_play:
			PlayerLogic.getInstance().playOrPause();
			break;
		case R.id.play_pre:
			PlayerLogic.getInstance().previous();
			break;
		case R.id.play_next:
			PlayerLogic.getInstance().next();
			break;
		case R.id.play_change:
			// Tapping the song area opens the full player screen, with the window transition
			// suppressed by FLAG_ACTIVITY_NO_ANIMATION.
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
			break;
		
		}
	}
	
}
