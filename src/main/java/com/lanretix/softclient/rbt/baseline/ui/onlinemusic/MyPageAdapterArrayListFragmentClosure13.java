package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.MotionEvent;
import android.view.View;

class MyPageAdapterArrayListFragmentClosure13
    implements android.view.View.OnTouchListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    MyPageAdapterArrayListFragmentClosure13(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.isadtouch = true;
        return false;
    }
}
