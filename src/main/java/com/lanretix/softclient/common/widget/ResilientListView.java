package com.lanretix.softclient.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ListView;

import com.huawei.softclient.common.util.log.LogX;

/**
 * 自定义listview
 * 
 */
public class ResilientListView extends ListView {

	private static final String TAG = "ResilientListView";

	/**
	 * Y轴最大滚动距离
	 */
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;
	
	/**
	 * 手机上下文
	 */
	private Context mContext;
	/**
	 * Pixel value, set once during construction.
	 */
	private int mMaxYOverscrollDistance;
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public ResilientListView(Context context) {
		super(context);
		mContext = context;
		initBounceListView();
	}

	/**
	 * 构造器
	 * @param context 上下文
	 * @param attrs 自定义属性
	 */
	public ResilientListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBounceListView();
	}

	/**
	 * 构造器
	 * @param context 上下文
	 * @param attrs 自定义属性
	 * @param defStyle 样式
	 */
	public ResilientListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initBounceListView();
	}
	
	/**
	 * 初始化滚动列表
	 */
	private void initBounceListView() {
		// get the density of the screen and do some maths with it on the max
		// overscroll distance
		// variable so that you get similar behaviors no matter what the screen
		// size
		
		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		final float density = metrics.density;

		// The 200 limit is in dp and is turned into pixels here, so a density of 2.0 gives 400 px;
		// the cast drops any fraction.
		mMaxYOverscrollDistance = (int) (MAX_Y_OVERSCROLL_DISTANCE * density);
	}

	/*
	 * (non-Javadoc)Y轴使用自定义的最大滚动距离
	 * @see android.view.View#overScrollBy(int, int, int, int, int, int, int, int, boolean)
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical limit is replaced: the caller's maxOverScrollY is ignored and the X
		// values pass through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}

	/*
	 * (non-Javadoc)页脚末尾，有滚动效果
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int Y = getScrollY();
			LogX.getInstance().d(TAG, "scrollY:" + Y);

			// 如果超过了Y方向，设置边界
			if (Y < 0) {

				if (getAdapter().getCount() > 0) {
					// 有元素
					smoothScrollToPosition(0);
				}

			} else if (Y > getHeight()) {

				// With no items the scroll is skipped, since count - 1 would be -1.
				if (getAdapter().getCount() > 0) {
					// 有元素
                    smoothScrollToPosition(getAdapter().getCount() - 1);
				}

			}

			break;

		}
		// The parent handler always runs afterwards, so normal touch handling continues after any
		// smooth scroll is started.
		return super.onTouchEvent(event);
	}

}
