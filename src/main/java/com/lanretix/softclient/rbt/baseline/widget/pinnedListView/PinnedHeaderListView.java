/*
 * Draws a separate header view over a ListView so the current group's title stays at the top, with
 * the adapter deciding through getPinnedHeaderState whether it is hidden, pinned or being pushed
 * up. The header is measured and laid out with the list but is not one of its children, so
 * dispatchDraw paints it last when mHeaderViewVisible is set. controlPinnedHeader positions and
 * fades it on every layout pass and, once setScrollFlag(true) has been called, after every scroll;
 * otherwise the caller must call it from a scroll listener.
 */
package com.lanretix.softclient.rbt.baseline.widget.pinnedListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表: 列表顶部固定显示当前分组的标题, 下一组到达顶部时把它推上去.
 * 适配器须实现PinnedHeaderAdapter; 滚动时由OnScrollListener调用controlPinnedHeader.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * 分组列表的适配器
	 */
	public interface PinnedHeaderAdapter {
		/** 不显示标题 */
		int PINNED_HEADER_GONE = 0;
		/** 标题固定在顶部 */
		int PINNED_HEADER_VISIBLE = 1;
		/** 该项是本组最后一项, 标题随它被推上去 */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * @param position 顶部可见的第一项
		 * @return 标题状态
		 */
		int getPinnedHeaderState(int position);

		/**
		 * 把标题设成position所在分组的标题
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * Fully opaque; lower values fade the header while it is pushed up.
	 */
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Read by dispatchDraw to decide whether the header is painted.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	/** 为true时列表滚动时自行更新固定标题, 不必由OnScrollListener调用controlPinnedHeader */
	private boolean mScrollFlag;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// No fading edge is drawn once a header is in use.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setScrollFlag(boolean scrollFlag) {
		mScrollFlag = scrollFlag;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement PinnedHeaderAdapter or this cast throws ClassCastException;
		// positions passed to it are the list's own positions.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs; the cached size is reused by every later layout
			// of the header.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Syncs the header with whatever row is at the top after each layout.
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * 按顶部第一项更新固定标题
	 *
	 * @param position 顶部可见的第一项
	 */
	public void controlPinnedHeader(int position) {
		// Does nothing until both the header and the adapter are set.
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// Lays out again only if the header was moved, saving work on every scroll.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y = 0;
			int alpha = MAX_ALPHA;
			// With a 40 px header and the first row's bottom at 30, y is -10 and alpha is 255 * 30
			// / 40 = 191 in integer maths.
			if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
				y = firstView.getBottom() - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		default:
			mHeaderViewVisible = false;
			break;
		}
		// Repaints so dispatchDraw picks up the new position, alpha or visibility.
		invalidate();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 列表每次滚动后都会调用(参数无意义)
		if (mScrollFlag) {
			// Without the flag only layout passes and outside callers move the header.
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the children so it sits on top of the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
