/*
 * Moves the fragment's advertisement pager forward one page per run, wrapping from the last page
 * to the first. After each run it posts itself again on timeHandler after runnableInterval, so one
 * post starts a repeating cycle.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

class AdAutoScrollRunnable
    implements Runnable
{

    final MyPageAdapter.ArrayListFragment fragment;

    AdAutoScrollRunnable(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void run()
    {
        // A touch recorded by AdTouchListener skips one advance and clears the flag, so a user's
        // swipe is not followed at once by an automatic page change.
        if(fragment.isadtouch)
        {
            fragment.isadtouch = false;
            fragment.timeHandler.postDelayed(this, fragment.runnableInterval);
        } else
        {
            if(fragment.adviewPager != null)
            {
                int i = 1 + fragment.adviewPager.getCurrentItem();
                // With 3 pages and current item 2, i becomes 3 and wraps to 0.
                if(i == fragment.pageViews.size())
                    i = 0;
                fragment.adviewPager.setCurrentItem(i);
            }
            fragment.timeHandler.postDelayed(this, fragment.runnableInterval);
        }
    }
}
