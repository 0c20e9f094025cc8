/*
 * Applies the fragment's current rbtlist to the screen whenever any message arrives, whatever its
 * what value. An empty list shows the waiting layout with the no-data text and no spinner, while a
 * non-empty list hides that layout. The handler then rebinds and refreshes the adapter and enables
 * pull-to-load only while pTotal exceeds the list size. Finally, it restores a saved list state if
 * one is held.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.os.Handler;
import android.os.Message;

import com.lanretix.softclient.rbt.shanxi.R;

class OnlineListUiHandler extends Handler
{
    final MyPageAdapter.ArrayListFragment fragment;

    OnlineListUiHandler(MyPageAdapter.ArrayListFragment arraylistfragment1)
    {	
        super();
        fragment = arraylistfragment1;
    }

    public void handleMessage(Message message)
    {
        if(fragment.rbtlist.size() == 0){
            fragment.list.setGoneFoot(false);
        	fragment.waitinglay.setVisibility(0);
        	fragment.waitingpro.setVisibility(8);
        	fragment.waitingtext.setText(R.string.onlinemusic_hasnulldata);
        }
        else
        	fragment.waitinglay.setVisibility(8);
        
        fragment.orb.setRbtlist(fragment.rbtlist);
        fragment.orb.notifyDataSetChanged();
        fragment.list.requestLayout();
        if(fragment.pTotal > fragment.rbtlist.size())
            fragment.list.setPullLoadEnable(true);
        else
            fragment.list.setPullLoadEnable(false);
        if(fragment.state != null)
        	fragment.list.onRestoreInstanceState(fragment.state);
        if(fragment.rbtlist.size() == 0)
            fragment.list.setGoneFoot(false);
        super.handleMessage(message);
    }
}
