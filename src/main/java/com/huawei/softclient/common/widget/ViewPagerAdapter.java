/*
 * Supplies one page for each entry of a fixed title array, each page a centered TextView showing
 * its title, so pages and titles share the same index and count.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 顶部分页栏演示用的页面适配器：每个标题一页，页面显示其标题
 */
public class ViewPagerAdapter extends PagerAdapter {

    private static final String[] TITLES = {"推荐", "排行", "分类", "歌手"};

    private Context mContext;

    public ViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The TextView is both the page and its key object, which is why isViewFromObject compares
        // by identity and destroyItem can cast the key back to a View.
        TextView page = new TextView(mContext);
        page.setGravity(Gravity.CENTER);
        page.setText(TITLES[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
