/*
 * Draws a row of page titles that slides with a MineViewPager, with the current page's title in
 * the selected color and a thin line along the bottom edge. The pager reports scroll offsets
 * through onScrolled and page changes through onSwitched; each setter stores the value and calls
 * invalidate, so onDraw repaints from the stored state. Nothing is drawn until setViewPage and
 * setTitleProvider have both been called and the pager has a nonzero width.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * 顶部分页栏：随MineViewPager滚动显示各页标题，当前页标题居中高亮，底部画一条指示线
 */
public class TitleFlowIndicator extends View implements FlowIndicator {

    private static final int TEXT_COLOR = 0xFFAAAAAA;

    private static final int SELECTED_COLOR = 0xFF0A9DCD;

    private static final float TEXT_SIZE = 16f;

    private static final float FOOTER_LINE_HEIGHT = 2f;

    private MineViewPager mViewPager;

    private PagerAdapter mTitleProvider;

    private int mCurrentPosition;

    private int mCurrentScroll;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDensity;

    public TitleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts the dp sizes of the text and the footer line into pixels.
        mDensity = context.getResources().getDisplayMetrics().density;
        // Center alignment makes the x passed to drawText the middle of each title.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TEXT_SIZE * mDensity);
    }

    @Override
    public void setViewPage(MineViewPager view) {
        mViewPager = view;
        invalidate();
    }

    /**
     * @param titleProvider 提供各页标题（getPageTitle）的适配器
     */
    public void setTitleProvider(PagerAdapter titleProvider) {
        mTitleProvider = titleProvider;
        invalidate();
    }

    @Override
    public void onScrolled(int h) {
        mCurrentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mTitleProvider == null || mViewPager.getWidth() == 0) {
            return;
        }
        // 相邻标题相隔半个控件宽度，随页面滚动平移
        float pagePosition = (float) mCurrentScroll / mViewPager.getWidth();
        float spacing = getWidth() / 2f;
        // Paint ascent is negative, so subtracting ascent and descent from the height and halving
        // centers the glyph box vertically.
        float baseline = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        for (int i = 0; i < mTitleProvider.getCount(); i++) {
            // Example: a pager 480 px wide scrolled 720 px gives pagePosition 1.5. With a 400 px
            // indicator the spacing is 200, so title 1 sits at x = 200 + (1 - 1.5) * 200 = 100 and
            // title 2 sits at 300.
            float x = getWidth() / 2f + (i - pagePosition) * spacing;
            // Titles more than one spacing outside the view are skipped, while partly visible
            // neighbors are still drawn.
            if (x < -spacing || x > getWidth() + spacing) {
                continue;
            }
            // The highlight follows mCurrentPosition from onSwitched, not the scroll offset, so it
            // moves only when a switch is reported.
            mPaint.setColor(i == mCurrentPosition ? SELECTED_COLOR : TEXT_COLOR);
            canvas.drawText(String.valueOf(mTitleProvider.getPageTitle(i)), x, baseline, mPaint);
        }
        mPaint.setColor(SELECTED_COLOR);
        // The paint still holds the selected color here, so the footer is a full-width bar
        // FOOTER_LINE_HEIGHT dp tall at the bottom.
        canvas.drawRect(0, getHeight() - FOOTER_LINE_HEIGHT * mDensity, getWidth(), getHeight(), mPaint);
    }
}
