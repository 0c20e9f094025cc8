/*
 * Responds to a tap on a list row by filling a Music object from a ToneContent and passing it to
 * PlayerLogic.getInstance().play. The fields copied are code, preview URL as path, validity, name
 * as title, singer as artist, price, provider name and photo URL. The music type is always set to
 * "o".
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.View;
import android.widget.AdapterView;

import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;

class OnlineListItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MyPageAdapter.ArrayListFragment fragment;

    OnlineListItemClickListener(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        ToneContent tonecontent = new ToneContent();
        Music music = new Music();
        music.setcCode(tonecontent.getCcode());
        music.setMusicType("o");
        music.setPath(tonecontent.getPreurl());
        music.setValid(tonecontent.getValid());
        music.setTitle(tonecontent.getName());
        music.setArtist(tonecontent.getSinger());
        music.setPrice(tonecontent.getPrice());
        music.setProvider(tonecontent.getSpname());
        music.setPhotoUrl(tonecontent.getPhotourl());
        PlayerLogic.getInstance().play(music);
    }
}
