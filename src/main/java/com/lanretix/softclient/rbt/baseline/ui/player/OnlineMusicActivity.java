/*
 * Shows a fixed list of three streamed tracks in the music_list layout, reusing MusicListAdapter.
 * Each track's path is the RBT server host URL plus a file name. onCreate calls initViews to set
 * the layout and find the list, then setData builds the adapter. Tapping a row passes that Music
 * to PlayerLogic.play.
 */
package com.lanretix.softclient.rbt.baseline.ui.player;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

public class OnlineMusicActivity extends BaseActivity {

	private ListView musicListView;
	private MusicListAdapter adapter;
	private ArrayList<Music> playlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setData, which uses musicListView.
		initViews();

		setData();
	}

	private void setData() {
		playlist = getOnlineMusic();
		adapter = new MusicListAdapter(this, playlist);
		musicListView.setAdapter(adapter);
		musicListView.setOnItemClickListener(new MusicOnItemClick());
	}

	private class MusicOnItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes playlist directly because the adapter was built on this same
			// list.
			Music me = playlist.get(position);
			PlayerLogic.getInstance().play(me);
		}

	}

	public ArrayList<Music> getOnlineMusic() {
		ArrayList<Music> onlineList = new ArrayList<Music>();
		
		Music me1=new Music();
		
		me1.setTitle("融雪之前");
		me1.setArtist("苏打绿");
		// The cCode values "000", "001" and "002" give each entry an identity that the adapters
		// also use to find the current track.
		me1.setcCode("000");
		me1.setPath(RBTApplication.getInstance().getRbtServerHostUrl() + "rongxuezhiqian.mp3");
		// "o" marks an online track, as opposed to "l" for local ones.
		me1.setMusicType("o");
		onlineList.add(me1);	
		
		Music me2=new Music();
		me2.setTitle("日光");
		me2.setArtist("苏打绿");
		me2.setcCode("001");
		me2.setPath(RBTApplication.getInstance().getRbtServerHostUrl() + "riguang.mp3");
		me2.setMusicType("o");
		onlineList.add(me2);	
		
		Music me3=new Music();
		me3.setTitle("Hot Summer");
		me3.setArtist("f(x)");
		me3.setPath(RBTApplication.getInstance().getRbtServerHostUrl() + "hotsummer.mp3");
		me3.setMusicType("o");
		onlineList.add(me3);
		
		
		// Set after the add; the list holds the same object, so the third entry still ends up with
		// cCode "002".
		me3.setcCode("002");
		
		return onlineList;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.music_list);
		musicListView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected int getActivityLayout() {

		return R.layout.music_list;
	}

}
