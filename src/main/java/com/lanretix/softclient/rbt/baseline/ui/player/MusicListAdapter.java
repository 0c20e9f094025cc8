/*
 * Binds a list of Music items to album_list_item rows, showing title, artist and album name, and
 * shows the isplaying icon only on the row matching PlayerLogic's current track. Rows are
 * recycled: a ViewHolder stored in each view's tag saves repeated findViewById calls. A null list
 * is treated as empty, which matches MusicListActivity getting null when no local tracks are
 * found.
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

import com.lanretix.softclient.rbt.baseline.logic.player.PlayList;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {

	private Context context;
	private List<Music> playlist;
	/**
	 * Scratch reference to the holder of the row being bound; it is overwritten on every getView
	 * call and holds no per-row state.
	 */
	private ViewHolder holder;
	private PlayList playList;
	

	public MusicListAdapter(Context con, List<Music> list) {
		context = con;
		playlist = list;
	}

	@Override
	public int getCount() {
		// 没有本地歌曲时列表为null
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Music at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.album);
			holder.actorTextView = (TextView) convertView.findViewById(R.id.mysinger);
			holder.albumTextView = (TextView) convertView.findViewById(R.id.sings_count);
			// 专辑图片暂时不用
			holder.albumImage = (ImageView) convertView.findViewById(R.id.albumImage);
			holder.isPlayingImage = (ImageView) convertView.findViewById(R.id.isplaying);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 使相关控件隐藏
		holder.albumImage.setVisibility(View.GONE);
		Music music = playlist.get(position);
		Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
		
		// A row counts as playing when its path equals the current track's path or its cCode
		// equals the current one. For example, an online entry with cCode "001" matches a current
		// track with cCode "001" even if their paths differ.
		if ( mcurrent!= null && music !=null && ((music.getPath() !=null && music.getPath().equals(mcurrent.getPath())) || (music.getcCode() !=null && music.getcCode().equals(mcurrent.getcCode()))) ) {
			holder.isPlayingImage.setVisibility(View.VISIBLE);
		} else {
			holder.isPlayingImage.setVisibility(View.INVISIBLE);
		}

		String title = music.getTitle();

		holder.titleTextView.setText(title);
		String actorname = music.getArtist();
		// Artist and album are set only when non-empty; otherwise the TextView keeps whatever text
		// it already held.
		if (!TextUtils.isEmpty(actorname))
			holder.actorTextView.setText(actorname);
		String albumName = music.getAlbumName();
		if (!TextUtils.isEmpty(albumName))
			holder.albumTextView.setText(albumName);
		 
		return convertView;
	}
	private final class ViewHolder {
		private TextView titleTextView;
		private TextView actorTextView;
		private TextView albumTextView;
		private ImageView albumImage;
		private ImageView isPlayingImage;
	}

}
