/*
 * Forwards two pager events to optional listeners. Every scroll offset change goes to
 * FlowIndicator.onScrolled as the pager's scrollX. Each page selection reaches the
 * ViewSwitchListener through a listener installed in the constructor.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 带标题指示器的ViewPager：滚动位置告诉FlowIndicator，选中页告诉标题指示器
 */
public class MineViewPager extends ViewPager {

    /**
     * 页面切换监听
     */
    public interface ViewSwitchListener {
        /**
         * @param position 切换到的页
         */
        void onSwitched(int position);
    }

    private ViewSwitchListener mTitleIndicator;

    private FlowIndicator mFlowIndicator;

    public MineViewPager(Context context) {
        this(context, null);
    }

    public MineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps a single listener here, so calling setOnPageChangeListener again from
        // outside replaces this one and ends the title updates.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mTitleIndicator != null) {
                    mTitleIndicator.onSwitched(position);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFlowIndicator != null) {
            // l is the pager's horizontal scroll in pixels across all pages, not an offset within
            // the current page.
            mFlowIndicator.onScrolled(l);
        }
    }

    public void setTitleIndicator(ViewSwitchListener titleIndicator) {
        mTitleIndicator = titleIndicator;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mFlowIndicator = flowIndicator;
    }
}
