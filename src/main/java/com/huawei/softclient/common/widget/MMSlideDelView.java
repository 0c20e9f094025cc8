/*
 * The row is a ViewGroup holding the content and the delete view. onLayout puts the delete view
 * just past the right edge, and sliding changes this group's scrollX between 0 and the delete
 * view's width. A horizontal move past the touch slop starts a drag, further moves scroll with the
 * finger, and lifting settles open or closed at the half-width mark. That settling runs through a
 * Scroller animated by computeScroll. setView must run before the first measure, since onMeasure
 * and onLayout use both children.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Slide-delete list item: sliding the content to the left shows the delete view, and a click on the
 * delete view informs the {@link SlideChangeListener} with the item's position. Open and close are
 * reported to the {@link SlideStateController}; while another item is open, a touch on this one
 * closes that item instead.
 */
public class MMSlideDelView extends ViewGroup {

    private View mContentView;

    private View mDelView;

    /**
     * Controller shared by the rows. Each open, close and delete reports this row's state to it,
     * and on touch-down it tells whether another row is open.
     */
    private SlideStateController mStateController;

    private ItemPositionProvider mPositionProvider;

    private SlideChangeListener mSlideChangeListener;

    private Scroller mScroller;

    /**
     * Platform's scaled touch slop in pixels; movement below it is not a drag.
     */
    private int mTouchSlop;

    private float mDownX;

    private float mDownY;

    private float mLastX;

    /**
     * True from the move that starts a drag until the finger lifts or the gesture is cancelled.
     */
    private boolean mDragging;

    /**
     * Set on touch-down when another row was open; the rest of that gesture is consumed without
     * sliding this row.
     */
    private boolean mClosingOthers;

    public MMSlideDelView(Context context) {
        this(context, null);
    }

    public MMSlideDelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the item content and the delete view shown on its right.
     */
    public void setView(View contentView, View delView) {
        // Clearing first keeps exactly two children when setView is called again on the same row.
        removeAllViews();
        mContentView = contentView;
        mDelView = delView;
        addView(contentView);
        addView(delView);
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    public void setSlideStateController(SlideStateController stateController) {
        mStateController = stateController;
    }

    public void setItemPositionProvider(ItemPositionProvider positionProvider) {
        mPositionProvider = positionProvider;
    }

    public void setSlideChangeListener(SlideChangeListener slideChangeListener) {
        mSlideChangeListener = slideChangeListener;
    }

    /**
     * Slides the delete view in.
     */
    public void open() {
        // The target is the delete view's laid-out width, which is 0 before layout. The state is
        // reported as the animation starts, not when it ends.
        smoothScrollTo(mDelView.getWidth());
        reportState(true);
    }

    /**
     * Slides the delete view out.
     */
    public void close() {
        smoothScrollTo(0);
        reportState(false);
    }

    private void delete() {
        // Jumping back to 0 without animation leaves the row closed before the listener runs; the
        // position is -1 when no provider is set.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        reportState(false);
        if (mSlideChangeListener != null) {
            int position = mPositionProvider == null ? -1 : mPositionProvider.getItemPosition(this);
            mSlideChangeListener.onPositionChanged(this, position);
        }
    }

    private void reportState(boolean open) {
        if (mStateController != null) {
            mStateController.setOpenState(this, open);
        }
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        // Scrolls from the current offset by the remaining distance: going from scrollX 40 to 120
        // starts at 40 with a delta of 80, using Scroller's default duration.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; postInvalidate asks for another frame until the scroller reports it
        // has finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        // Width follows the content as limited by the parent's spec, and height comes from the
        // content alone. The delete view is forced to that height, with its width taken from its
        // own layout params.
        int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mDelView.measure(getChildMeasureSpec(widthMeasureSpec, 0, mDelView.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mContentView.layout(0, 0, width, b - t);
        // The delete view starts at x = width, so it is hidden at scrollX 0 and fully shown when
        // scrollX equals its width.
        mDelView.layout(width, 0, width + mDelView.getMeasuredWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                // openedViews is read directly from SlideStateController; a row that is itself
                // open closes nothing here.
                mClosingOthers = mStateController != null && mStateController.isOpen()
                        && !SlideStateController.openedViews.contains(this);
                if (mClosingOthers) {
                    mStateController.close();
                }
                // Returning true intercepts the gesture, so child views get no clicks while
                // another row is being closed.
                return mClosingOthers;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, interception moves the rest of the gesture to onTouchEvent
                // and the children receive a cancel.
                return startDragIfSliding(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows the whole gesture that closed another row.
        if (mClosingOthers) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfSliding(event)) {
                    // Moving the finger left raises scrollX, and the clamp keeps it between 0 and
                    // the delete width: with width 120 and scrollX 100, a 30 px move left gives
                    // 130, clamped to 120.
                    int x = getScrollX() + (int) (mLastX - event.getX());
                    scrollTo(Math.max(0, Math.min(x, mDelView.getWidth())), 0);
                    mLastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Uses integer half: with width 120, the row opens at scrollX 61 and closes at
                    // 60.
                    if (getScrollX() > mDelView.getWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                break;
            default:
                break;
        }
        // Always consuming keeps the remaining moves and the up of this gesture coming to this
        // view.
        return true;
    }

    private boolean startDragIfSliding(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A drag needs more horizontal than vertical travel beyond the slop, so vertical list
        // scrolls pass through: dx 20 with dy 30 starts no drag.
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            // Resetting to the down point makes the first scroll step include the slop distance,
            // so the content tracks the finger from where it touched.
            mLastX = mDownX;
            // Keeps the parent, such as a scrolling list, from taking over the gesture once the
            // drag has started.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }
}
