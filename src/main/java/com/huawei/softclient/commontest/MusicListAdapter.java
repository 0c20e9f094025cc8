/*
 * Binds a list of Music objects to rows inflated from album_list_item. getCount reports the list
 * size. getView either inflates a new row and caches its child views in a ViewHolder stored as the
 * row's tag, or reuses the holder of a recycled row. It then fills in the title, artist and album
 * text.
 */
package com.huawei.softclient.commontest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.softclient.common.model.Music;
import com.huawei.softclient.common.player.PlayList;
import com.huawei.softclient.common.widget.R;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list passed to the constructor; it is held by reference, not copied, and getCount
     * and getView read it directly.
     */
    private List<Music> playlist;
    private PlayList playList;
    /**
     * Holds the holder of the row bound by the latest getView call and is reassigned on every
     * call.
     */
    private ViewHolder holder;

    public MusicListAdapter(Context con, List<Music> list) {
        this.context = con;
        this.playlist = list;
    }

    public int getCount() {
        return playlist.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once; storing the holder as the tag lets later reuses skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout_ attributes of the item layout's root view are not
            // applied at inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);

            holder.titleTextView = (TextView) (convertView.findViewById(R.id.album));
            holder.actorTextView = (TextView) (convertView.findViewById(R.id.mysinger));
            holder.albumTextView = (TextView) (convertView.findViewById(R.id.sings_count));
            holder.albumImage = (ImageView) convertView.findViewById(R.id.albumImage);
            holder.isPlayingImage = (ImageView) convertView.findViewById(R.id.isplaying);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The album image is hidden on every bind, whether the row is new or recycled.
        holder.albumImage.setVisibility(View.GONE);

        Music pe = playlist.get(position);

        String title = pe.getTitle();
        holder.titleTextView.setText(title);

        String actorname = pe.getArtist();
        // Artist and album text are set only when non-empty; TextUtils.isEmpty treats null and ""
        // alike.
        if (!TextUtils.isEmpty(actorname)) {
            holder.actorTextView.setText(actorname);
        }

        String albumName = pe.getAlbumName();
        if (!TextUtils.isEmpty(albumName)) {
            holder.albumTextView.setText(albumName);
        }

        return convertView;
    }

    private final class ViewHolder {
        private TextView titleTextView;
        private TextView actorTextView;

        private TextView albumTextView;
        private ImageView isPlayingImage;

        private ImageView albumImage;
    }
}
