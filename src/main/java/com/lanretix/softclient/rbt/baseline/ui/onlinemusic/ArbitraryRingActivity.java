/*
 * Plays a chosen segment of a ringtone preview and saves that segment for each ring. The Music
 * passed in the intent is probed with a temporary MediaPlayer to get its length, which sizes the
 * two-thumb RBTProgressView. The play button passes the selected start and end, in seconds, to
 * PlayerLogic. Player callbacks reach mPlayerEngineListener, which posts messages to stateHandler;
 * the handler updates the play icon, the elapsed time and the progress, and stops the player at
 * the segment end. Confirming resets the player, updates or inserts a CutRingRange row keyed by
 * the ring id, and returns the music with result code 9.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerStateChangeListener;
import com.lanretix.softclient.rbt.baseline.model.CutRingRange;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.widget.cutring.RBTProgressView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.IOException;

/**
 * 
 * @ClassName: ArbitraryRingActivity
 * @Description: 任意铃声试听界面
 * 
 */
public class ArbitraryRingActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "CutRingActivity";
	/**
	 * Name of the SharedPreferences file that savePosition and getRangePosition use.
	 */
	private static final String PREFS_NAME = "cutring.range";

	private RBTProgressView rProgressView;
	private ImageView playBtn;
	private ImageView backBtn;

	private ImageView subBtn;

	private TextView titleTV;

	private TextView artistTV;

	private TextView currentTV;

	private TextView durationTV;

	private Music mCurrentMusic;

	/**
	 * Both values are milliseconds, because they are fractions of duration, which comes from
	 * MediaPlayer.getDuration.
	 */
	private int startSecond;
	private int endSecond;
	/**
	 * Latest playback position in milliseconds. The listener writes it just before posting
	 * ONTRACKPROGRESS, so the handler reads the value that came with that callback.
	 */
	private long millseconds;
	private int totalSecond;
	private float startRange;
	private float endRange;
	/**
	 * Pixel positions and widths of the two slider thumbs. They are captured on play and on
	 * confirm and saved into CutRingRange.
	 */
	private int lLeft ;
	private int lRight ;
	private int width ;
	private int rLeft ;
	private int rRight ;
	private int widgetWidth ;

	/**
	 * Track length in milliseconds. It stays 0 until the probing player's onPrepared runs, so a
	 * play before then gives a zero range.
	 */
	private int duration;

	/**
	 * The Music extra from the intent. Every path that plays or saves checks it for null first.
	 */
	private Music me;

	private SharedPreferences sharedPreferences;

	/**
	 * Message codes that the listener posts to stateHandler.
	 */
	private static final int ONTRACKSTART = 1;
	private static final int ONTRACKCHANGED = 2;
	private static final int ONTRACKPROGRESS = 3;
	private static final int ONTRACKSTOP = 4;
	private static final int ONTRACKPAUSE = 5;
	private static final int ONTRACKSTREAMERROR = 6;
	private static final int ONTRACKINFOREFRESHCLEAR = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before getIntentData, because getIntentData writes into titleTV,
		// artistTV and durationTV.
		initViews();
		width = getsysWidth();
		getIntentData();
		if (PlayerLogic.getInstance().getPlayerEngine() != null) {
			PlayerLogic.getInstance().getPlayerEngine().resetPlayer();
		}
		if (me != null) {
			LogX.getInstance().d(TAG, "start read db id ---"+me.get_id());
			// All rows are read here only so that their count can be logged.
			CutRingRange[] cr = RBTDatabaseFacade.getInstance().query(null, CutRingRange.class);
			LogX.getInstance().d(TAG, "end read db array size ---"+cr.length);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered on each resume and removed in onPause, so callbacks are not
		// handled while the screen is in the background.
		RBTApplication.getInstance().playEngin
				.setPlayStateChangeListener(mPlayerEngineListener);
		if (PlayerLogic.getInstance().getPlayerEngine() != null) {
			if (PlayerLogic.getInstance().getPlayerEngine().isPlaying()) {
				playBtn.setBackgroundResource(R.drawable.base_play_pause_mini);
			} else {
				playBtn.setBackgroundResource(R.drawable.base_play_play_mini);
			}
			mCurrentMusic = PlayerLogic.getInstance().getPlayerEngine()
					.getCurrentMusic();
			if (mCurrentMusic == null) {
				rProgressView.setProgress(0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlayerLogic.getInstance().unregisterListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetPlayer();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The caller's extra key is "music". Without it, me stays null and nothing is
				// probed or shown.
				me = (Music) (bundle.getSerializable("music"));
			}
		}
		if (me != null) {
			// 如果开通了任意彩铃功能
			if (RBTApplication.getInstance().getSystemConfig()
					.isOpenArbitraryRing()) {
				// 获取试音铃声的时长设置播放器相关数据
				MediaPlayer mp = new MediaPlayer();
				LogX.getInstance().d(TAG, "me Path------->>>>" + me.getPath());
				try {
					if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
					AssetFileDescriptor fileDescriptor = RBTApplication
							.getInstance().getAssets().openFd(me.getPath());
					mp.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					} else { // 试听地址在服务器上（同PlayerEngineImpl）
						mp.setDataSource(me.getPath());
					}
					mp.prepareAsync();
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							LogX.getInstance().d(TAG,
									"duration------->>>" + mp.getDuration());
							me.setDuration(mp.getDuration());
							LogX.getInstance().d(TAG,
									"me duration------->>>" + me.getDuration());
							duration = me.getDuration();
							// The view is given seconds, for example 95000 ms becomes 95, and its
							// shortest selectable segment is 30 seconds.
							rProgressView.setTotalTime(duration / 1000);
							rProgressView.setMinSegmentTime(30);
							durationTV
									.setText(String.valueOf(secondsToString(duration / 1000)));
							mp.release();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			titleTV.setText(me.getTitle());
			artistTV.setText(me.getArtist());
		}
	}

	/**
	 * @Title: initViews
	 */
	@Override
	protected void initViews() {
		setContentView(getActivityLayout());
		subBtn = (ImageView) findViewById(R.id.subBtn);
		rProgressView = (RBTProgressView) findViewById(R.id.rProgressView);
		subBtn.setOnClickListener(this);

		titleTV = (TextView) findViewById(R.id.song_title);
		artistTV = (TextView) findViewById(R.id.artist);
		playBtn = (ImageView) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);
		currentTV = (TextView) findViewById(R.id.playtime);
		durationTV = (TextView) findViewById(R.id.duration);
	}

	private int getTotalPlayTime() {
		// Converts the selected fraction of the track into milliseconds, for example (0.75 - 0.25)
		// * 60000 = 30000.
		return (int) ((rProgressView.getHighRange() - rProgressView.getLowRange()) * duration);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.arbitraryring_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn:
			if (me != null) {
				// For example, with duration 60000 and thumbs at 0.25 and 0.75, start is 15000 and
				// end is 45000, so play receives 15 and 45 seconds.
				startSecond = (int) (duration * rProgressView.getLowRange());
				endSecond = (int) (duration * rProgressView.getHighRange());
				startRange = rProgressView.getLowRange();
				endRange = rProgressView.getHighRange();
				
				lLeft = rProgressView.getLowerImageView().getLeft();
				lRight = rProgressView.getLowerImageView().getRight();
				widgetWidth = rProgressView.getLowerImageView().getMeasuredWidth();
				rLeft = rProgressView.getHigherImageView().getLeft();
				rRight = rProgressView.getHigherImageView().getRight();
				
				totalSecond = getTotalPlayTime();
				rProgressView.setProgress(0); // 开始播放
				PlayerLogic.getInstance().play(me, true, startSecond / 1000,
						endSecond / 1000);

			}
			break;
		case R.id.subBtn:
			// The player is stopped before the range is read and saved.
			resetPlayer();
			finish();
			//保证播放器已停止,保存试铃范围更改
			if(me != null){
				startRange = rProgressView.getLowRange();
				endRange = rProgressView.getHighRange();
				lLeft = rProgressView.getLowerImageView().getLeft();
				widgetWidth = rProgressView.getLowerImageView().getMeasuredWidth();
				rLeft = rProgressView.getHigherImageView().getLeft();
				rRight = rProgressView.getHigherImageView().getRight();
				//查询
				CutRingRange[] cr = RBTDatabaseFacade.getInstance().query(null, CutRingRange.class);
				boolean updated = false;
				if(cr.length > 0){
					// Upserts by ring id. The first row whose ring id equals me's id is updated;
					// if none matches, a new row is inserted below.
					for (CutRingRange c1 : cr) {
						if(me.get_id().equals(c1.getRing_id())){
							c1.setStartRange(startRange);
							c1.setEndRange(endRange);
							c1.setlLeft(lLeft);
							c1.setrLeft(rLeft);
							c1.setrRight(rRight);
							c1.setWidth(widgetWidth);
							//更新
							RBTDatabaseFacade.getInstance().update(c1, null);
							updated = true;
							break;
						}
					}
					LogX.getInstance().d(TAG, "update----------");
				}
				if(!updated){//插入
					LogX.getInstance().d(TAG, "insert----------");
					CutRingRange crr = new CutRingRange();
					crr.setRing_id(me.get_id());
					crr.setStartRange(startRange);
					crr.setEndRange(endRange);
					crr.setlLeft(lLeft);
					crr.setrLeft(rLeft);
					crr.setrRight(rRight);
					crr.setWidth(widgetWidth);
					RBTDatabaseFacade.getInstance().insert(crr);
				}
			}
			
			Intent i = new Intent();
			Bundle b = new Bundle();
			// 将me放到Bundle中去，然后存到i中
			b.putSerializable("music", me);
			i.putExtras(b);
			// Result code 9 with the music extra lets the caller pick up the possibly updated
			// Music.
			setResult(9, i);
			finish();

			break;
		default:
			break;
		}
	}

	/*
	 * 回调，键盘事件的侦听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		// Any back key event, whether down or up, stops playback and finishes; the event still
		// goes to super afterwards.
		case KeyEvent.KEYCODE_BACK:
			resetPlayer();
			finish();
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	private void resetPlayer() {
		if (PlayerLogic.getInstance().getPlayerEngine() != null) {
			// Clearing the playlist before the reset leaves the engine with no track to resume.
			PlayerLogic.getInstance().getPlayerEngine()
					.openPlaylist(null, false);
			PlayerLogic.getInstance().getPlayerEngine().resetPlayer();
		}
	}

	/*
	 * 彩铃试听的播放状态监听
	 */
	private PlayerStateChangeListener mPlayerEngineListener = new PlayerStateChangeListener() {

		@Override
		public boolean onTrackStart() {
			stateHandler.sendEmptyMessage(ONTRACKSTART);
			return true;
		}

		@Override
		public void onTrackChanged(Music playlistEntry){
			LogX.getInstance().d(TAG, "onTrackChanged");
			stateHandler.sendEmptyMessage(ONTRACKCHANGED);
		}

		@Override
		public void onTrackProgress(long milliseconds) {
			millseconds = milliseconds;
			stateHandler.sendEmptyMessage(ONTRACKPROGRESS);
		}

		@Override
		public void onTrackBuffering(int precent) {

		}

		@Override
		public void onTrackStop() {
			LogX.getInstance().d(TAG, "onTrackStop");
			stateHandler.sendEmptyMessage(ONTRACKSTOP);
		}

		@Override
		public void onTrackPause() {
			LogX.getInstance().d(TAG, "onTrackPause");
			stateHandler.sendEmptyMessage(ONTRACKPAUSE);
		}

		@Override
		public void onTrackStreamError(boolean canSkip) {
			LogX.getInstance().d(TAG, "onTrackStreamError");
		}

		@Override
		public void onTrackInfoRefreshClear() {
			LogX.getInstance().d(TAG, "onTrackInfoRefreshClear");
			// Unlike the other callbacks, this one changes the view directly instead of posting a
			// message.
			rProgressView.setProgress(0);
		}

		@Override
		public void onTrackDownloading(int precent) {

		}
	};

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the activity.
	 */
	private Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ONTRACKSTART:
				playBtn.setBackgroundResource(R.drawable.base_play_pause_mini);
				break;
			case ONTRACKCHANGED:
				if (PlayerLogic.getInstance().getPlayerEngine() != null) {
					if (PlayerLogic.getInstance().getPlayerEngine()
							.isPlaying()) {
						playBtn.setBackgroundResource(R.drawable.base_play_pause_mini);
					} else {
						playBtn.setBackgroundResource(R.drawable.base_play_play_mini);
					}
				}
				break;
			case ONTRACKPROGRESS:
				currentTV
						.setText(String.valueOf(secondsToString((int) millseconds / 1000)));
				rProgressView.setProgress(getProgress(millseconds, startSecond,
						totalSecond));
				// Seconds are compared after integer division. With an end of 45000, any progress
				// from 45000 to 45999 resets the player.
				if(endSecond/1000 == millseconds/1000){//播放到结束位置，停止播放
					RBTApplication.getInstance().playEngin.getPlayerEngineInterface().resetPlayer();
				}
				break;
			case ONTRACKSTOP:
				playBtn.setBackgroundResource(R.drawable.base_play_play_mini);

				break;
			case ONTRACKPAUSE:
				playBtn.setBackgroundResource(R.drawable.base_play_play_mini);
				break;
			default:
				break;
			}
		}
	};

	private double getProgress(long currentTime, long startTime, long totalTime) {
		// Returning early avoids an ArithmeticException from dividing a long by zero, which
		// happens when the length was never probed.
		if (totalTime == 0) {
			return 0;
		}
		// The long division keeps four decimal places. For example, current 25000, start 15000 and
		// total 30000 give 10000 * 10000 / 30000 = 3333, which becomes 0.3333.
		double result = Math.round((currentTime - startTime) * 10000
				/ totalTime) / 10000.0;
		return result;
	}

	private String secondsToString(int pTime) {
		int minute = pTime / 60;
		int hour = minute / 60;
		int second = pTime % 60;
		// Only minutes below an hour are shown. For example, 3725 seconds gives minute 62, second
		// 5, and the result "02:05".
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 保存上一次选择的时间段
	 */
	public void savePosition(String start_end) {
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, and its boolean result is ignored.
		sharedPreferences = RBTApplication.getInstance().getSharedPreferences(
				PREFS_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("start_pos", start_end);
		editor.commit();
	}

	/**
	 * 拿到上次选择的时间段的数据
	 * 
	 * @return
	 */
	public String getRangePosition() {
		sharedPreferences = RBTApplication.getInstance().getSharedPreferences(
				PREFS_NAME, 0);
		// The given default is returned when savePosition has never stored a value.
		String start_end = sharedPreferences.getString("start_pos", "");
		return start_end;
	}
	/**
	 * 获取分辨率的宽度
	 * @return
	 */
	private int getsysWidth() {
	       DisplayMetrics dm = new DisplayMetrics();   
	       // Width in pixels of the default display, stored in width during onCreate.
	       getWindowManager().getDefaultDisplay().getMetrics(dm);   
	       int screenWidth = dm.widthPixels;   
	       return screenWidth ;
	}
}
