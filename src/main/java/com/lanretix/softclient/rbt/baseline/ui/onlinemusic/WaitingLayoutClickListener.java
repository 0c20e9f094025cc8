/*
 * Forwards a click to the fragment's dofrash method, passing along the clicked view. This
 * forwarding is the only action the listener takes.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.View;

class WaitingLayoutClickListener
    implements android.view.View.OnClickListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    WaitingLayoutClickListener(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onClick(View view)
    {
        fragment.dofrash(view);
    }
}
