/*
 * ViewPager that decides, gesture by gesture, whether its parent may take over the touch. It
 * compares horizontal and vertical travel from the down point.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告翻页: 放在列表头部或外层翻页里时, 横向滑动由广告自己翻页, 纵向滑动仍交给外层
 */
public class AdViewPager extends ViewPager {

	private float mDownX;

	private float mDownY;

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 广告数据变化后重建各页
	 */
	public void dataSetChanged() {
		// Requires an adapter to be set before it is called.
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Blocks the parent at first touch, so it cannot take the gesture before the direction
			// is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Ties count as horizontal. For example, dx 30 and dy 30 keep the gesture here, while
			// dx 10 and dy 40 let the parent intercept.
			boolean horizontal = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
			getParent().requestDisallowInterceptTouchEvent(horizontal);
			break;
		default:
			// Up, cancel and any other action hand interception back to the parent.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
