/*
 * Shows the play history stored in the database as Music rows, oldest first, with a mini player
 * control below the list. initViews sets the layout, finds the views and loads data through
 * getData. MusicControlWidget receives the handler: message 111111 only redraws rows, while 111112
 * reloads from the database and then redraws. onResume redraws and calls the widget's playerState,
 * and onPause clears its listener. Both the back button and the back key open PlayerActivity and
 * finish this activity.
 */
package com.lanretix.softclient.rbt.baseline.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.database.sqlite.QueryAidParameter;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

/**
 * @description 播放列表展示页
 */
public class PlayListActivity extends BaseActivity implements
View.OnClickListener {
	/**
	 * Shared by the adapter and by the click handler, which passes it to playHistoty. getData
	 * clears and refills it in place.
	 */
	ArrayList<Music> musicList = new ArrayList<Music>();
	private ListView playListLV;
	private PlayingMusicListAdapter adapter;
	private MusicControlWidget musicWidget;
	private RelativeLayout miniPlayerLayout;
	private Button mBackButton;
	private TextView mTittleTextView;
	private RelativeLayout noDataRL;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111111:
				adapter.notifyDataSetChanged();
				break;

			// getData creates a new adapter when rows exist, so the notify that follows goes to
			// the adapter now on the list.
			case 111112:
				getData();
				adapter.notifyDataSetChanged();
				break;

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Created after initViews because it needs miniPlayerLayout, and it gets the handler so it
		// can post the refresh codes above.
		musicWidget = new MusicControlWidget(this, miniPlayerLayout, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(adapter!=null){
			adapter.notifyDataSetChanged();

		}
		musicWidget.playerState();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the playerState call in onResume, so the widget's listener is only set while
		// the activity is in the foreground.
		musicWidget.clearListener();
	}

	@Override
	protected void initViews() {
		setContentView(getActivityLayout());
		// The right-hand title bar image is hidden but keeps its space.
		findViewById(R.id.right_img).setVisibility(View.INVISIBLE);
		playListLV = (ListView) findViewById(R.id.playing_list);
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.mini_layout);
		noDataRL= (RelativeLayout) findViewById(R.id.list_nodata);
		mBackButton=(Button) findViewById(R.id.back_img);
		mBackButton.setOnClickListener(this);
		mTittleTextView=(TextView) findViewById(R.id.title_txt);
		mTittleTextView.setText(getResources().getString(R.string.history_play));
		getData();
	}
	
	private void getData(){

		// Clearing first keeps a reload from appending duplicate rows.
		musicList.clear();
		QueryAidParameter qParameter=new QueryAidParameter();
		// Ordering by rowid ascending gives insertion order, so the earliest-recorded track comes
		// first.
		qParameter.setOrderBy("rowid ASC ");
		Music[]musics= RBTDatabaseFacade.getInstance().query(true, null, Music.class, null,qParameter);

		for (Music music : musics) {

			musicList.add(music);
		}
		// With no rows, only the empty-state view is shown, and no adapter or click listener is
		// set by this call.
		if(musicList.size()>0){
			noDataRL.setVisibility(View.GONE);
			adapter = new PlayingMusicListAdapter(this, musicList);
			playListLV.setAdapter(adapter);
			playListLV.setOnItemClickListener(new MusicOnItemClick());
		}else{
			noDataRL.setVisibility(View.VISIBLE);
		}
		
	
	}

	private class MusicOnItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 将整个播放列表作为参数传入
			PlayerLogic.getInstance().playHistoty(musicList, position);
		}

	}
	@Override
	protected int getActivityLayout() {
		return R.layout.playing_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			Intent intent = new Intent(PlayListActivity.this,PlayerActivity.class);
			// Suppresses the transition animation when switching to the player screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key behaves like the back button; every key, including back, is then passed on
		// to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(PlayListActivity.this,PlayerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
			return super.onKeyDown(keyCode, event);
	}
	
}
