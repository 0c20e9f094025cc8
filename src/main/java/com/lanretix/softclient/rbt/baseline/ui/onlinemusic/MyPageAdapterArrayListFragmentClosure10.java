package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.View;

class MyPageAdapterArrayListFragmentClosure10
    implements android.view.View.OnClickListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    MyPageAdapterArrayListFragmentClosure10(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onClick(View view)
    {
        fragment.dofrash(view);
    }
}
