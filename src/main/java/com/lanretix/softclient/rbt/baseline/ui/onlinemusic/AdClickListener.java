/*
 * Turns a click on an advertisement page into playback. The listener keeps the pager adapter and a
 * page index. On click it reads that page's AdvertiseInfo, copies its fields into a new Music
 * entry, and starts it through PlayerLogic. It then opens PlayerActivity without a transition
 * animation.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Intent;
import android.view.View;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.player.PlayerActivity;

class AdClickListener implements View.OnClickListener{
	final MyPageAdapter.ArrayListFragment.AdPageAdapter adapter;
	private final int position;

	AdClickListener(MyPageAdapter.ArrayListFragment.AdPageAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v){
		LogX.getInstance().d("ys", "ys + instantiateItem + onclick");
		// The page is looked up when the click happens, so it reflects the fragment's pageViews
		// list at that moment, and the cast needs that entry to be an AdvertiseInfo.
		AdvertiseInfo content = (AdvertiseInfo) adapter.fragment.pageViews.get(position);
		Music entry = new Music();
		entry.setcCode(content.getCcode());
		entry.setMusicType("o");

		entry.setPath(content.getPreurl());
		entry.setValid(content.getValid());
		entry.setTitle(content.getName());
		entry.setArtist(content.getSinger());
		entry.setPrice(content.getPrice());
		entry.setProvider(content.getSpname());
		PlayerLogic.getInstance().play(entry);
		Intent intent = new Intent(adapter.fragment.getActivity(), PlayerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		adapter.fragment.getActivity().startActivity(intent);

	}
}
