/*
 * Keeps the row of page-indicator images in step with the advertisement pager. When a page is
 * selected, that page's indicator gets the focused drawable and every other indicator gets the
 * plain one.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import com.lanretix.softclient.rbt.shanxi.R;

class AdPageChangeListener
    implements com.lanretix.softclient.rbt.baseline.ui.onlinemusic.AdViewPager.OnPageChangeListener
{
	final MyPageAdapter.ArrayListFragment fragment;

    AdPageChangeListener(MyPageAdapter.ArrayListFragment arraylistfragment)
    {
        super();
        fragment = arraylistfragment;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageSelected(int i)
    {
        // The modulo maps the position onto the indicator count, so position 7 with 3 indicators
        // focuses index 1. An empty imageViews array makes this modulo throw ArithmeticException.
        int j = i % fragment.imageViews.length;
        int k = 0;
        while(k < fragment.imageViews.length) 
        {
             fragment.imageViews[j].setBackgroundResource(R.drawable.page_indicator_focused);
            if(j != k)
                fragment.imageViews[k].setBackgroundResource(R.drawable.page_indicator);
            k++;
        }
    }
}
