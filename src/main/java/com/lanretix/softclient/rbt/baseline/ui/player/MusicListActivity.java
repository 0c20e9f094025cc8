/*
 * Queries the device's external audio store for tracks of at least MUSIC_SIZE bytes and shows them
 * in a list through MusicListAdapter. The same list is handed to PlayerLogic to record as history.
 * onCreate inflates the layout, then setData loads the tracks and wires the row clicks, then the
 * scroll listener is attached. When scrolling stops, the scroll listener saves the first visible
 * row to the default shared preferences. Tapping a row opens a purchase dialog rather than playing
 * the track, and onResume redraws the rows so the playing marker follows the current track.
 */
package com.lanretix.softclient.rbt.baseline.ui.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

public class MusicListActivity extends BaseActivity {

	private ListView musicListView;
	private MusicListAdapter adapter;
	private ArrayList<Music> playlist;
	/**
	 * Minimum file size in bytes for a track to be listed; it is placed in the query's selection
	 * so smaller audio files are left out.
	 */
	private static final long MUSIC_SIZE = 512000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.music_list);
		musicListView = (ListView) findViewById(R.id.listView);
		// Must run after musicListView is found, because setData sets the adapter and click
		// listener on it.
		setData();
		setListViewScrollListener();	//设置监听
	}

	/**
	 * 设置ListView滚动监听事件用于记录浏览歌曲位置
	 */
	private void setListViewScrollListener() {
		musicListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止时记录已访问位置
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int position = view.getFirstVisiblePosition();	//当前位置
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicListActivity.this).edit();
					// The key is the fully qualified class name plus "_position", so each activity
					// class that uses this scheme gets its own saved row.
					editor.putInt(MusicListActivity.class.getName()+"_position", position);
					editor.commit();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
			
		});
	}

	@Override
	protected void onResume() {
		// notifyDataSetChanged makes getView run again for visible rows, which re-checks each row
		// against PlayerLogic's current track.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void setData(){
		// May be null when no track matches; MusicListAdapter.getCount treats a null list as zero
		// rows.
		playlist = this.getAllLocalMusic(this);
		adapter = new MusicListAdapter(this, playlist);
		musicListView.setAdapter(adapter);
		musicListView.setOnItemClickListener(new MusicOnItemClick());
		PlayerLogic.getInstance().insertHistoryFromLocal(playlist);
	}
	
	private class MusicOnItemClick implements AdapterView.OnItemClickListener{
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PurchaseAction auAction = new PurchaseAction(MusicListActivity.this);
			// A tap only opens the purchase dialog; the tapped position and track are not used.
			auAction.inductionDialog();
		}
		
	}
	/*
	 * 获取查询所有本地的歌曲结果
	 * */
	public ArrayList<Music> getAllLocalMusic(Context context) {
		ArrayList<Music> musicList = new ArrayList<Music>();
		// Selection compares _size against the quoted value, e.g. "_size>='512000'", and rows are
		// ordered by TITLE_KEY. Column indexes used below follow the projection order: title 0,
		// duration 1, artist 2, data 5, album 6, album id 7; _ID (3) and DISPLAY_NAME (4) are
		// queried but not read.
		Cursor c = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.AudioColumns.TITLE,
						MediaStore.Audio.AudioColumns.DURATION,
						MediaStore.Audio.AudioColumns.ARTIST,
						MediaStore.Audio.AudioColumns._ID,
						MediaStore.Audio.AudioColumns.DISPLAY_NAME,
						MediaStore.Audio.AudioColumns.DATA,
						MediaStore.Audio.AudioColumns.ALBUM,
						MediaStore.Audio.AudioColumns.ALBUM_ID }, "_size>='"
						+ MUSIC_SIZE + "'", null,
				MediaStore.Audio.AudioColumns.TITLE_KEY);
		// A null or empty cursor yields null rather than an empty list, so callers must handle
		// null.
		if(c!=null &&c.getCount()!=0){
			try{
				if(c.moveToFirst()){
					do{
						Music me=new Music();
						me.setTitle(c.getString(0));
						me.setDuration(c.getInt(1));
						me.setArtist(c.getString(2));
						me.setPath(c.getString(5));
						me.setAlbumName(c.getString(6));
						me.setAlbumId(c.getInt(7));
						// "l" marks a local track, while OnlineMusicActivity marks its entries
						// "o".
						me.setMusicType("l");
						musicList.add(me);
					}while(c.moveToNext());
				}
			}catch(Exception e){
				// If reading fails partway, the tracks added so far are still returned, and the
				// finally block closes the cursor.
				e.printStackTrace();
			}finally{
				if(c!=null){
					c.close();
				}
			}
		}else{
			musicList=null;
		}
		
		return musicList;
	}

	/**
	 * Left empty because onCreate sets the layout and finds the list itself.
	 */
	@Override
	protected void initViews() {
		
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.music_list;
	}

}
