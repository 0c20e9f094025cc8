/*
 * Lays out a main child and a menu child side by side in one row and slides them horizontally by
 * changing this view's scroll offset. Touch moves scroll the content directly. On release, a fast
 * leftward fling starts a 100 ms Scroller animation. computeScroll then advances that animation
 * one frame per draw. While a drag is active, the parent is asked not to intercept touches, and it
 * is released again on up or cancel.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.huawei.softclient.common.util.log.LogX;

public class SlideMenuView extends ViewGroup{
	private static final String TAG = "SlideMenuView";

	// 用于响应滑动事件的
	private VelocityTracker mVelocityTractTracker;

	/**
	 * Uses a linear interpolator, so animated scrolls move at a constant speed; it only moves the
	 * view through computeScroll.
	 */
	private Scroller mScroller;
	
	/**
	 * Raw X of the previous touch event, rewritten at the end of every onTouchEvent so ACTION_MOVE
	 * gets a per-event delta.
	 */
	private int mLastMoveX;
	
	/**
	 * Raw X at ACTION_DOWN, used to measure the total drag distance against the touch slop.
	 */
	private int mDownX;

	private int mScaledTouchSlop;
	
	/**
	 * Defines the number of milliseconds before longPress is called.
	 */
	private int mLongPressTimeout;

	public SlideMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new LinearInterpolator());
		mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	public SlideMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new LinearInterpolator());
		mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	@Override
	public void computeScroll() {
		LogX.getInstance().d(TAG, "computeScroll");
		// computeScrollOffset stays true while the animation runs; postInvalidate triggers another
		// draw and thus another computeScroll until it finishes.
		if (mScroller.computeScrollOffset()) {
			LogX.getInstance().d(TAG, "computeScroll computeScrollOffset");
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int lastX;
		int lastY;
		float xVelocity;
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			LogX.getInstance().d(TAG, "onTouchEvent action down");
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			mDownX = lastX;
			if (mVelocityTractTracker == null) {
				// The tracker is obtained once and reused across gestures, being cleared after
				// each ACTION_UP.
				mVelocityTractTracker = VelocityTracker.obtain();
			}
			mVelocityTractTracker.addMovement(event);
			break;

		case MotionEvent.ACTION_UP:
			LogX.getInstance().d(TAG, "onTouchEvent action up");
			mVelocityTractTracker.addMovement(event);
			// A unit of 1000 gives velocity in pixels per second.
			mVelocityTractTracker.computeCurrentVelocity(1000);
			xVelocity = mVelocityTractTracker.getXVelocity();
			mVelocityTractTracker.clear();
			// Negative X velocity means a leftward fling faster than 600 px/s.
			if (xVelocity<-600) {
					int scrollX = getScrollX();
					int startX = scrollX;
					// For example, a menu width of 200 and scrollX of 50 gives dx 150, so the
					// scroll moves by -150 over 100 ms.
					int dx = getChildAt(1).getWidth() - scrollX;
					mScroller.startScroll(startX, 0, -dx, 0,100);
			}
			// Redrawing is what starts computeScroll stepping the Scroller.
			invalidate();
			requestParentDisallowInterceptTouchEvent(false);
			break;

		case MotionEvent.ACTION_MOVE:
			LogX.getInstance().d(TAG, "onTouchEvent action move");
			mVelocityTractTracker.addMovement(event);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			int dx = lastX - mLastMoveX;
			int fx = lastX - mDownX;
			// Scrolls only once the finger is more than the slop to the right of the down point;
			// the parent is then kept from stealing the gesture.
			if(fx>mScaledTouchSlop){
				requestParentDisallowInterceptTouchEvent(true);
				scrollBy(-dx, 0);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			LogX.getInstance().d(TAG, "onTouchEvent action cancel");
			requestParentDisallowInterceptTouchEvent(false);
			break;
		}

		mLastMoveX = (int) event.getRawX();
		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;// 自己处理滑动事件
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		// Every child gets the first child's height.
		int measuredHeight = getChildAt(0).getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			int measuredWidth = childView.getMeasuredWidth();
			// Children are placed left to right, so the menu starts at the main child's width,
			// beyond this view's own measured width.
			childView.layout(left, 0, left + measuredWidth, measuredHeight);
			left += measuredWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout param width and height are used directly as exact sizes, and at least two
		// children are expected.
		ViewGroup.LayoutParams main = getChildAt(0).getLayoutParams();
		getChildAt(0).measure(
				MeasureSpec.makeMeasureSpec(main.width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(main.height, MeasureSpec.EXACTLY));
		ViewGroup.LayoutParams menu = getChildAt(1).getLayoutParams();
		getChildAt(1).measure(
				MeasureSpec.makeMeasureSpec(menu.width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(menu.height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(main.width, widthMeasureSpec),
				resolveSize(main.height, heightMeasureSpec));
	}
	private void requestParentDisallowInterceptTouchEvent(boolean paramBoolean)
	  {
		LogX.getInstance().d(TAG, "requestParentDisallowInterceptTouchEvent"+paramBoolean);
	    ViewParent localViewParent = getParent();
	    if (localViewParent != null) {
	      localViewParent.requestDisallowInterceptTouchEvent(paramBoolean);
	    }
	  }

}
