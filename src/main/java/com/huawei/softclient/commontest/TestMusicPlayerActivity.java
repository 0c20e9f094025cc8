/*
 * Lists local audio above a minimum file size from the media store and drives the shared
 * PlayerLogic singleton from list taps and the play, previous and next buttons. onCreate binds the
 * controls, then setData queries the media store and fills the list. onResume registers
 * mPlayStateHandler with PlayerLogic and restores the current title. PlayerLogic reports back
 * through that handler, whose messages swap the play/pause icon, set the title and move the play
 * and buffering progress of the bar. mCurrentMusic is shared between the handler and onResume, and
 * it supplies the duration used to turn elapsed time into a progress value.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.softclient.common.model.Music;
import com.huawei.softclient.common.player.PlayerLogic;
import com.huawei.softclient.common.widget.R;

import java.util.ArrayList;

public class TestMusicPlayerActivity extends Activity implements
		View.OnClickListener {
	private static final String LOG_TAG = TestMusicPlayerActivity.class
			.getSimpleName();
	private ListView mListView;
	private MusicListAdapter mAdapter;
	private ImageView mPlayBtn;
	private ImageView mPreBtn;
	private ImageView mNextBtn;
	private TextView mNameTV;
	private ImageView playMode;
	private ImageView playChange;
	private ProgressBar mProgressBar;
	private ArrayList<Music> mPlaylist;
	private Music mCurrentMusic;
	private LinearLayout mLyricLayout;
	private static final long MUSIC_SIZE = 500 * 1024; //过滤小于500KB的音频

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper and
	 * its view updates run there even when PlayerLogic posts from elsewhere. Message 1 shows the
	 * pause icon, while 4 and 5 show the play icon.
	 */
	private Handler mPlayStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPlayBtn.setBackgroundResource(R.drawable.base_play_pause);
				break;
			case 4:
			case 5:
				mPlayBtn.setBackgroundResource(R.drawable.base_play_play);
				break;
			// 播放状态改变
			case 2:
				// Replaces mCurrentMusic with the track in msg.obj, which case 3 later needs for
				// its duration. A null obj still resets the icon and the bar but leaves the old
				// title on screen.
				mCurrentMusic = (Music) msg.obj;
				mPlayBtn.setBackgroundResource(R.drawable.base_play_pause);
				if (mCurrentMusic != null) {
					String name = mCurrentMusic.getTitle();
					mNameTV.setText(name);
				}
				mProgressBar.setProgress(0);
				break;
			// 更新进度条
			case 3:
				// msg.obj is expected to be a Long. PlayerLogic.calculateProgress turns the
				// elapsed value and the track duration into the bar position, and that step is
				// skipped until a track is known.
				long second = (Long) msg.obj;
				if (mProgressBar != null && mCurrentMusic != null) {
					int progress = PlayerLogic.getInstance().calculateProgress(
							second, mCurrentMusic.getDuration());
					mProgressBar.setProgress(progress);
				}
				// 在线音乐加载中时隐藏播放按钮
				if (PlayerLogic.getInstance().getPlayerEngine()
						.getOnlineMusicLoadState() == 1) {
					mPlayBtn.setVisibility(View.INVISIBLE);
				} else {
					mPlayBtn.setVisibility(View.VISIBLE);
				}
				break;
			// 更新加载进度条
			case 8:
				// The buffering level arrives in arg1 rather than obj and goes to the secondary
				// progress, so play progress is left untouched.
				int loadProgress = msg.arg1;
				mProgressBar.setSecondaryProgress(loadProgress);
				break;
			case 7:
				// Resets the title to the default player string and clears progress, but keeps
				// mCurrentMusic.
				mNameTV.setText(R.string.default_player);
				mProgressBar.setProgress(0);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取设备上的所有音乐文件列表
	 *
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public ArrayList<Music> getAllLocalMusic(Context context) {
		ArrayList<Music> musicList = new ArrayList<Music>();
		Music me;
		// The projection order fixes the indices read below: 0 title, 1 duration, 2 artist, 5 data
		// path, 6 album, 7 album id. With MUSIC_SIZE the selection compares SIZE against 512000,
		// and rows come back in the media store's default sort order.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.ALBUM_ID }, MediaStore.Audio.Media.SIZE + ">='" + MUSIC_SIZE + "'",
				null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// A null cursor or an empty result yields an empty list rather than null, so setData can
		// always hand the result to the adapter.
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return musicList;
		}
		try {
			if (cursor.moveToFirst()) {
				do {
					me = new Music();
					me.setTitle(cursor.getString(0));
					me.setDuration(cursor.getInt(1));
					me.setArtist(cursor.getString(2));
					me.setPath(cursor.getString(5));
					me.setAlbumName(cursor.getString(6));
					me.setAlbumId(cursor.getInt(7));
					me.setMusicType(1);
					musicList.add(me);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			// An exception midway stops the loop. Tracks read so far are still returned, and the
			// finally block closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return musicList;
	}

	/**
	 * 控制播放操作方法
	 *
	 * @param view
	 *            响应控件
	 */
	@Override
	public void onClick(View view) {
		// The lyric screen opens as a separate activity. The other three buttons only forward to
		// PlayerLogic, whose state changes come back through mPlayStateHandler.
		if (view.getId() == R.id.play_change) {
			Intent mIntent = new Intent(this, TestLyricActivity.class);
			startActivity(mIntent);
		}
		else if (view.getId() == R.id.song_play) {
			PlayerLogic.getInstance().playOrPause();
		}else if(view.getId() == R.id.play_pre){
			PlayerLogic.getInstance().previous();
		}else  if(view.getId() == R.id.play_next){
			PlayerLogic.getInstance().next();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);
		initViews();
		// mListView must be looked up before setData, which attaches the adapter to it.
		mListView = (ListView) findViewById(R.id.listView);
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		/* 更新列表 */
		if (mAdapter !=null) {
			// Redraws the rows on return, since playback may have moved on while another screen
			// was in front.
			mAdapter.notifyDataSetChanged();
		}
		// Registered again on every resume so PlayerLogic messages reach this screen after another
		// screen has been in front.
		PlayerLogic.getInstance().setUIHandler(mPlayStateHandler);
		mCurrentMusic = PlayerLogic.getInstance().getPlayerEngine().getCurrentMusic();
		if (mCurrentMusic != null) {
			 mNameTV.setText(mCurrentMusic.getTitle());
		}
		super.onResume();
	}

	/**
	 * 初始化界面资源
	 */
	private void initViews() {
		mPlayBtn = (ImageView) findViewById(R.id.song_play);
		mPlayBtn.setOnClickListener(this);
		mPreBtn = (ImageView)findViewById(R.id.play_pre);
		mPreBtn.setOnClickListener(this);
		mNextBtn = (ImageView)findViewById(R.id.play_next);
		mNextBtn.setOnClickListener(this);
		playChange = (ImageView) findViewById(R.id.play_change);
		playChange.setOnClickListener(this);
		mNameTV = (TextView) findViewById(R.id.music_name);
		mProgressBar = (ProgressBar) findViewById(R.id.music_progress);
		mProgressBar.setProgress(0);
	}
	/*播放列表数据设置*/
	private void setData() {
		mPlaylist = getAllLocalMusic(this);
		mAdapter = new MusicListAdapter(this, mPlaylist);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MusicOnItemClick());
	}

	private class MusicOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			// Hands PlayerLogic the whole loaded list together with the tapped index, not a single
			// track.
			PlayerLogic.getInstance().play(mPlaylist, position);
		}
	}
}
