/*
 * Scroll callbacks for the online music list fragment. Scroll-state changes save the list's
 * instance state into the fragment, and each scroll passes the first visible index to the list's
 * pinned-header control.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.widget.AbsListView;

import com.lanretix.softclient.rbt.baseline.widget.OnlineMusicListView;

class OnlineListScrollListener implements AbsListView.OnScrollListener{
	final MyPageAdapter.ArrayListFragment fragment;

	OnlineListScrollListener(MyPageAdapter.ArrayListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		// Only the first page remembers its scroll position
		if (1 == fragment.mNum){
			fragment.state = fragment.list.onSaveInstanceState();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		// Lists of any other type get no pinned-header update.
		if(view instanceof OnlineMusicListView){
			OnlineMusicListView list = (OnlineMusicListView)view;
			list.controlPinnedHeader(firstVisibleItem);
		}
	}
}
