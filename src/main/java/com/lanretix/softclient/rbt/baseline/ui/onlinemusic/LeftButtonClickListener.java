/*
 * Switches to the left tab. The flag on orb is set before doleft is called with both buttons, so
 * response handlers that check isIsleft() treat left-list results as the ones on screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.View;

class LeftButtonClickListener
    implements android.view.View.OnClickListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    LeftButtonClickListener(MyPageAdapter.ArrayListFragment arraylistfragment)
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
