/*
 * Switches to the right tab. The flag on orb is cleared before doright is called with both
 * buttons, so response handlers that check isIsleft() now apply right-list results to rbtlist and
 * the screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.view.View;

class RightButtonClickListener
    implements android.view.View.OnClickListener
{
    final MyPageAdapter.ArrayListFragment fragment;

    RightButtonClickListener(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onClick(View view)
    {
        fragment.orb.setIsleft(false);
        fragment.doright(fragment.leftbut, fragment.rightbut);
    }
}
