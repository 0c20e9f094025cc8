/*
 * Binds play-history Music items to playing_list_item rows with title and artist. A play_state
 * icon is shown only on the row matching PlayerLogic's current track by path or cCode. Views are
 * recycled through a ViewHolder kept in each row's tag. Unlike MusicListAdapter, the list must not
 * be null; PlayListActivity only builds this adapter once the list has rows.
 */
package com.lanretix.softclient.rbt.baseline.ui.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

/**
 * 歌曲列表列表Adapter
 */
public class PlayingMusicListAdapter extends BaseAdapter {
	
	private Context context;
    private List<Music> playlist;
    private ViewHolder holder;
	
	public PlayingMusicListAdapter(Context con,List<Music> list) {
		context=con;
		playlist=list;
	}

	@Override 
	public int getCount() {
		 
		// There is no null guard here; the list reference given to the constructor is read
		// directly.
		return playlist.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the Music object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.playing_list_item, null);
			holder.titleTextView=(TextView) convertView.findViewById(R.id.sing_title);
			holder.actorTextView=(TextView) convertView.findViewById(R.id.mysinger);
		
			holder.isPlayingImage=(ImageView) convertView.findViewById(R.id.play_state);
			holder.line=(ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		Music music=playlist.get(position);
		Music mcurrent= PlayerLogic.getInstance().getmCurrentMusic();
		// Same matching rule as MusicListAdapter. For example, a history entry with a null path
		// but cCode "002" is marked when the current track's cCode is "002".
		if (mcurrent!= null && music !=null && ((music.getPath() !=null && music.getPath().equals(mcurrent.getPath())) || (music.getcCode() !=null && music.getcCode().equals(mcurrent.getcCode()))) ) {
			holder.isPlayingImage.setVisibility(View.VISIBLE);
		} else {
			holder.isPlayingImage.setVisibility(View.INVISIBLE);
		}
		String title=music.getTitle();
		
		holder.titleTextView.setText(title);
		String actorname=music.getArtist();
		// The artist is set unconditionally, so a null or empty artist clears the text left over
		// from a recycled row.
		holder.actorTextView.setText(actorname);
		if(!TextUtils.isEmpty(actorname))
		holder.actorTextView.setText(actorname);
	
		return convertView;
	}
	private final class ViewHolder{
		private  TextView titleTextView;
		private  TextView actorTextView;
		private ImageView isPlayingImage;
		private ImageView line;

	}
}
