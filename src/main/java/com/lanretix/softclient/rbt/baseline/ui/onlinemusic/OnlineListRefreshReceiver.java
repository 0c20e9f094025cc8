/*
 * Refreshes the fragment's list adapter when a broadcast with the action "music.online.frash"
 * arrives. Other actions are ignored, and so is this action while orb is still null.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OnlineListRefreshReceiver extends BroadcastReceiver
{
    final MyPageAdapter.ArrayListFragment fragment;

    OnlineListRefreshReceiver(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("music.online.frash") && fragment.orb != null)
            fragment.orb.notifyDataSetChanged();
    }
}
