/*
 * Marks the advertisement pager as touched so that AdAutoScrollRunnable skips its next automatic
 * advance.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener
    implements android.view.View.OnTouchListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    AdTouchListener(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.isadtouch = true;
        // Returning false leaves the event unconsumed, so the pager still receives and handles the
        // swipe.
        return false;
    }
}
