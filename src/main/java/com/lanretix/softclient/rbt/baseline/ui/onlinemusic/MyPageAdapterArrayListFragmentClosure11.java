package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.View;

class MyPageAdapterArrayListFragmentClosure11
    implements android.view.View.OnClickListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    MyPageAdapterArrayListFragmentClosure11(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onClick(View view)
    {
        fragment.orb.setIsleft(true);
        fragment.doleft(fragment.leftbut, fragment.rightbut);
    }
}
