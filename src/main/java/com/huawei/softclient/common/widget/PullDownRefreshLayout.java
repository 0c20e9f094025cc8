package com.huawei.softclient.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.ReflectUtils;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An extension layout view, can provide effect of pull to refresh function.
 * It's should be used in conjunction with {@link PullActionListener}
 * </p>
 * E.g. Demo below: <b>R.layout.demo</b> </b>R.layout.action_view_demo</b> </b>R.layout.activity_main</b> 
 * <pre class="prettyprint">
 * {@code
 * //in activity_main.xml file
 * <com.huawei.softclient.common.widget.PullDownRefreshLayout
 * 	 xmlns:app="http://schemas.android.com/apk/res-auto"
 * 	 xmlns:android="http://schemas.android.com/apk/res/android"
 * 	 android:id="@+id/pulldownrefreshlayout"
 * 	 android:layout_width="match_parent"
 * 	 android:layout_height="match_parent"
 * app:actionView="@layout/action_view_demo"
 * app:pullDownTip="@string/pull_down_tip"
 * app:releaseTip="@string/release_tip"
 * app:refreshingTip="@string/refreshing_down_tip"
 * app:showUpdateTime="true" >
 * 	 <include layout="@layout/demo" />
 * </com.huawei.softclient.common.widget.PullDownRefreshLayout>
 * >}
 * //action_view_demo.xml file
 *  <RelativeLayout
 *  xmlns:android="http://schemas.android.com/apk/res/android"
 *  android:id="@+id/pulldownrefreshlayout_action_body_view"
 *  android:layout_width="match_parent"
 *  android:layout_height="70dp"
 *  android:background="#00000000" >
 *  
 *      <RelativeLayout
 *      android:id="@+id/pulldownrefreshlayout_action_tip_container"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      android:layout_alignParentBottom="true"
 *      android:layout_centerHorizontal="true" >
 *      
 *          <ProgressBar
 *          android:id="@+id/pulldownrefreshlayout_refresh_progressbar"
 *          style="?android:attr/progressBarStyleSmall"
 *          android:layout_width="wrap_content"
 *          android:layout_height="wrap_content"
 *          android:layout_alignParentLeft="true"
 *          android:layout_alignParentStart="true"
 *          android:layout_centerVertical="true"
 *          android:indeterminateDrawable="@drawable/progress_bar_shape"
 *          android:visibility="invisible" />
 *          
 *          <ImageView
 *          android:id="@+id/pulldownrefreshlayout_arrow"
 *          android:layout_width="15dp"
 *          android:layout_height="25dp"
 *          android:layout_alignParentLeft="true"
 *          android:layout_alignParentStart="true"
 *          android:layout_centerVertical="true"
 *          android:layout_marginLeft="2dp"
 *          android:layout_marginStart="2dp"
 *          android:contentDescription="@null"
 *          android:src="@drawable/pulldown_arrow_to_down" />
 *          
 *          <TextView
 *          android:id="@+id/pulldownrefreshlayout_action_tip"
 *          android:layout_width="wrap_content"
 *          android:layout_height="wrap_content"
 *          android:layout_centerVertical="true"
 *          android:layout_marginLeft="3dp"
 *          android:layout_marginStart="3dp"
 *          android:layout_toEndOf="@+id/pulldownrefreshlayout_arrow"
 *          android:layout_toRightOf="@+id/pulldownrefreshlayout_arrow"
 *          android:text="@string/pull_down_tip" />
 *          
 *      </RelativeLayout>
 *      
 *      <RelativeLayout
 *      android:id="@+id/pulldownrefreshlayout_update_time_container"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      android:layout_below="@+id/pulldownrefreshlayout_action_tip_container"
 *      android:layout_centerHorizontal="true" >
 *      
 *          <TextView
 *          android:id="@+id/pulldownrefreshlayout_update_time_tip"
 *          android:layout_width="wrap_content"
 *          android:layout_height="wrap_content"
 *          android:layout_centerVertical="true"
 *          android:text="last update time :"
 *          android:textColor="#ffFF0000" />
 *          
 *          <TextView
 *          android:id="@+id/pulldownrefreshlayout_update_time"
 *          android:layout_width="wrap_content"
 *          android:layout_height="wrap_content"
 *          android:layout_marginLeft="5dp"
 *          android:layout_marginStart="5dp"
 *          android:layout_toEndOf="@+id/pulldownrefreshlayout_update_time_tip"
 *          android:layout_toRightOf="@+id/pulldownrefreshlayout_update_time_tip"
 *          android:textColor="#ff00AAFF" />
 *          
 *      </RelativeLayout>
 *      
 *  </RelativeLayout>
 * }
 * </pre>
 * 
 */
public class PullDownRefreshLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Converts the GestureDetector's scroll callbacks into layout scrolling; only onDown and
     * onScroll take part, and release is handled by handleActionUp rather than here.
     */
    private class PullDownRefreshLayoutGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture: onTouchEvent returns the detector's result for
            // ACTION_DOWN, so without it later MOVE events would not reach this layout and
            // onScroll would never fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are ignored; when the finger lifts, handleActionUp decides between snapping
            // to the refresh position and scrolling back.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * distanceY is the previous Y minus the current Y, so it is negative while the finger
         * moves down (pulling the header out). Each call updates the arrow and tip, starts a pull
         * from idle, damps the distance in calNeedScrollY and animates by it. While refreshing the
         * header may not go past fully open: with mActionViewH 200, scrollY -150 and offsetY -80,
         * the sum -230 is below -200, so it scrolls to exactly -200 instead.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mFirstScroll) { // the first scroll event after a press is skipped.
                switchArrowDirection();
                // A downward drag is refused while refreshing or completing once the header is
                // already fully shown; upward drags are always allowed so the header can be pushed
                // back.
                if (distanceY < 0) {
                    if (!checkCanPullDownOver()) {
                        return false;
                    }
                }
                // The idle-to-pull change, and its onPull callback, happen once per pull because
                // the status stays STATUS_PULL until release.
                if (mStatus == STATUS_IDLE) {
                    startPull();
                }
                // Zero means no movement is needed, for example an upward drag when the layout is
                // already at scroll 0.
                int offsetY = calNeedScrollY(distanceY);
                if (offsetY != 0) {
                    if ((mStatus == STATUS_REFRESHING) && (getScrollY() + offsetY < -mActionViewH)) {
                        smoothScrollTo(0, -mActionViewH);
                    } else {
                        smoothScrollBy(0, offsetY);
                    }
                }
            } else {
                // handleActionUp sets mFirstScroll back to true on every release, so the first
                // onScroll of each new gesture only clears the flag.
                mFirstScroll = false;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

    /**
     * Attribute names read from the layout's AttributeSet with the XML_NS namespace; actionView
     * and the three tip attributes are required, showUpdateTime is optional.
     */
    private static final String ACTIONVIEW_ATTR_NAME = "actionView";

    /**
     * Resource id names resolved at runtime with getIdentifier in the app's package; the header
     * layout must declare views with these ids or initView throws.
     */
    private static final String ACTION_BODY_VIEW_ID = "pulldownrefreshlayout_action_body_view";

    private static final String ACTION_PROGRESS_BAR_ID = "pulldownrefreshlayout_refresh_progressbar";

    private static final String ACTION_PULL_TIP_ATTR_NAME = "pullDownTip";

    private static final String ACTION_PULL_TIP_ID = "pulldownrefreshlayout_action_tip";

    private static final String ACTION_REFRESHING_TIP_ATTR_NAME = "refreshingTip";

    private static final String ACTION_RELEASE_TIP_ATTR_NAME = "releaseTip";

    private static final String ACTION_UPDATE_TIME_CONTAINER_ID = "pulldownrefreshlayout_update_time_container";

    private static final String ACTION_UPDATE_TIME_ID = "pulldownrefreshlayout_update_time";

    /**
     * Sentinel meaning no previous raw Y has been recorded by the list's touch listener since the
     * last down, up or popped event.
     */
    private static final int ADAPTER_VIEW_MOTION_Y_EMPTY_VALUE = -1;

    /**
     * Duration in milliseconds of the arrow's up rotation.
     */
    private static final int ANIMATION_DUR = 300;

    private static final String ARROW_VIEW_ID = "pulldownrefreshlayout_arrow";

    private static final boolean DEBUG = false;

    /**
     * Duration in milliseconds used by smoothScrollBy and smoothScrollTo when no duration is
     * passed.
     */
    private static final int DEFAULT_DURATION = 250;

    /**
     * SimpleDateFormat pattern for the last update time, used with Locale.US.
     */
    private static final String DEFAULT_UPDATE_TIME_FORMAT_STR = "MM-dd HH:mm";

    /**
     * Multiplies the time computed from the list's fling velocity, so the header opens at half the
     * fling speed.
     */
    private static final float EXTRA_SCROLL_TIME_FACTOR = 2.0F;

    /**
     * Same value as View.OVER_SCROLL_NEVER, passed by reflection to setOverScrollMode.
     */
    private static final int OVER_SCROLL_NEVER = 2;

    private static final String SHOW_UPDATE_TIME_ATTR_NAME = "showUpdateTime";

    /**
     * Status codes: the numbers are identifiers only, not an order; STATUS_CANCEL_SCROLL_BACK is 2
     * while STATUS_REFRESH_SCROLL_BACK is 3.
     */
    private static final int STATUS_CANCEL_SCROLL_BACK = 2;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PULL = 1;
    private static final int STATUS_REFRESHING = 4;
    private static final int STATUS_REFRESH_COMPLETE = 5;
    private static final int STATUS_REFRESH_SCROLL_BACK = 3;
    /**
     * API level at which View.setOverScrollMode exists; older platforms skip the call.
     */
    private static final int SUPPORT_OVER_SCROLL_MIN_VERSION = 9;
    private static final String TAG = "PullDownRefreshLayout";
    /**
     * Null namespace passed to every AttributeSet lookup in this class.
     */
    private static final String XML_NS = null;
    /**
     * First AdapterView child found in onFinishInflate; null when there is none, in which case
     * checkAdapterViewAtTop is always false and the layout never intercepts moves to start a pull.
     */
    private AdapterView<?> mAdapterView;
    
    private PullActionListener mPullActionListener;
    /**
     * Raw Y change between the last two MOVE events seen by the list; positive means the finger
     * moved down. Reset to 0 on each list ACTION_DOWN.
     */
    private float mAdapterViewDeltaY;
    /**
     * Last raw Y seen by the list's touch listener, or ADAPTER_VIEW_MOTION_Y_EMPTY_VALUE when a
     * new delta sequence must start.
     */
    private float mAdapterViewMotionY;
    private AbsListView.OnScrollListener mAdapterViewScrollListener;
    /**
     * Top of the first visible list child at the previous onScroll callback, used to measure how
     * far the list moved up while refreshing.
     */
    private int mAdapterViewTop;
    private View.OnTouchListener mAdapterViewTouchListener;
    /**
     * True while the arrow points down and the pull tip is shown; false after it has rotated up to
     * show the release tip.
     */
    private boolean mArrowDown;
    private View mArrowView;
    /**
     * Height of the header body, -1 until the first onLayout measures it; -mActionViewH is both
     * the release threshold and the resting scroll position while refreshing.
     */
    private int mActionViewH;
    private View mActionBodyView;
    private RelativeLayout mActionView;
    /**
     * Set by onLayout after moving the header, so onGlobalLayout forces one more header layout and
     * then unregisters.
     */
    private boolean mIsActionViewInitHeight;
    /**
     * False from handleRefreshComplete until the scroll returns to 0; while false both touch paths
     * and the list listener ignore all input.
     */
    private boolean mCanOperate;
    /**
     * Makes onScroll skip the first scroll event of each gesture.
     */
    private boolean mFirstScroll;
    private GestureDetector mGestureDetector;
    /**
     * firstVisibleItem from the list's last onScroll, used as the child index when reading the
     * list's top child.
     */
    private int mFirstVisibleItem;
    private boolean isMotionDown;
    /**
     * Previous and current Y for intercept decisions; onInterceptTouchEvent stores raw screen Y
     * here while onTouchEvent stores view-local Y truncated to an int.
     */
    private float mLastMotionMoveY;
    private float mMotionDownY;
    private float mMotionMoveY;
    /**
     * Extra pixels, beyond half the layout's height, that the header may be pulled; see
     * calNeedScrollY.
     */
    private int mPullDownLimitOffsetH;
    private View mProgressBar;
    private String mPullDownTipStr;
    private TextView mPullTipView;
    /**
     * Set only by notifyRefreshSuccess and cleared at reset; scrollAdapterViewToTop repositions
     * the list only when it is true.
     */
    private boolean mRefreshSucceed;
    private String mRefreshingTipStr;
    private String mReleaseTipStr;
    private boolean mShowUpdateTime;
    /**
     * Holds the target scroll; every animation starts from its final position, and computeScroll
     * copies its current position into the view.
     */
    private Scroller mScroller;
    /**
     * One of the STATUS_ constants; changed only through setStatus so each change is logged.
     */
    private int mStatus;
    private TextView mUpdateTimeView;
    private SimpleDateFormat mUpdateTimeFormat;
    private ViewGroup mUpdateTimeContainer;

    /**
     * Constructor.
     */
    public PullDownRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        // All fields get their defaults before initView, which inflates the header and reads the
        // attributes; the header must exist before any lookup inside it.
        super(context, attrs, defStyle);
        isMotionDown = false;
        mActionViewH = -1;
        mAdapterViewDeltaY = 0.0F;
        mAdapterViewMotionY = ADAPTER_VIEW_MOTION_Y_EMPTY_VALUE;
        // Scroll listener on the list that keeps mFirstVisibleItem current and adjusts the header
        // as the list scrolls near its top.
        mAdapterViewScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                // A downward fling of the list (last delta positive, finger lifted) during refresh
                // may reopen the header when the list hits its top.
                if (checkAdapterViewFlingDown() && (STATUS_REFRESHING == mStatus)) {
                    handleAdapterViewScrollDownNearTop();
                } else if (view.getAdapter() != null) {
                    // With the first item visible, the list's upward movement is followed so the
                    // header can close while refreshing; once the list is past its first item, the
                    // finger is up and the layout is still offset, the header scrolls back to 0.
                    if (view.getFirstVisiblePosition() == 0) {
                        handleAdapterViewScrollUpNearTop();
                    } else if ((view.getFirstVisiblePosition() > 0) && (!isMotionDown) && (getScrollY() != 0)) {
                        smoothScrollTo(0, 0);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the list settles at its first item, a synthetic scroll change with t of 0
                // runs the reset branch of onScrollChanged if the layout is cancelling or
                // completing and already sits at 0.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && view.getFirstVisiblePosition() == 0) {
                    onScrollChanged(0, 0, 0, 0);
                }
            }
        };
        mAdapterViewTop = 0;
        // Touch listener on the list; it always returns false for down and up, and
        // handleAdapterViewActionMove also returns false, so the list still handles every event
        // itself.
        mAdapterViewTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retvalue = false;
                if (mCanOperate) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isMotionDown = true;
                        mAdapterViewDeltaY = 0.0F;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // May re-dispatch a synthetic down to this layout so it can take over the
                        // gesture.
                        retvalue = handleAdapterViewActionMove(event);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mAdapterViewMotionY = ADAPTER_VIEW_MOTION_Y_EMPTY_VALUE;
                        // A release seen by the list also ends a pull or scroll-back; refreshing
                        // and completing states are left to run on.
                        if ((mStatus == STATUS_IDLE) || (mStatus == STATUS_PULL) || (mStatus == STATUS_CANCEL_SCROLL_BACK)) {
                            handleActionUp();
                        }
                        isMotionDown = false;
                    }
                }
                return retvalue;
            }
        };
        mArrowDown = true;
        mCanOperate = true;
        mFirstScroll = true;
        mFirstVisibleItem = 0;
        mLastMotionMoveY = 0.0F;
        mMotionDownY = 0.0F;
        mMotionMoveY = 0.0F;
        mPullDownLimitOffsetH = 0;
        mRefreshSucceed = false;
        mShowUpdateTime = false;
        mStatus = STATUS_IDLE;
        initView(context, attrs);
    }

    /**
     * Constructor.
     */
    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        // Passes listViewStyle as the default style attribute.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * Cancel current refresh operation,scroll back.
     */
    public void cancelRefresh() {
        // Stops any running animation, then follows the same completion path as the notify
        // methods; mRefreshSucceed keeps whatever value it has.
        mScroller.abortAnimation();
        handleRefreshComplete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the scroller still moves; each frame scrolls the
        // layout, which calls onScrollChanged, and postInvalidate asks for the next frame until
        // the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Clearing mRefreshSucceed keeps scrollAdapterViewToTop from repositioning the list when the
     * header has closed.
     */
    public void notifyRefreshFailed() {
    	LogX.getInstance().i(TAG, "notifyRefreshFailed");
        mRefreshSucceed = false;
        handleRefreshComplete();
    }

    /**
     * mUpdateTimeFormat is created in initView whenever mShowUpdateTime is true, so the timestamp
     * here uses the default or the format given to setUpdateTimeFormat.
     */
    public void notifyRefreshSuccess() {
    	LogX.getInstance().i(TAG, "notifyRefreshSuccess");
        if (mShowUpdateTime) {
            mUpdateTimeView.setText(mUpdateTimeFormat.format(new Date()));
        }
        mRefreshSucceed = true;
        handleRefreshComplete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGlobalLayout() {
        // Registered in initView but inert until onLayout has applied the header's top margin; it
        // then unregisters itself so it runs at most once, and re-lays out the header with its
        // final position.
        if (mIsActionViewInitHeight) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            mIsActionViewInitHeight = false;
            mActionView.requestLayout();
            mActionView.invalidate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if (!mCanOperate) {
            result = false;
        } else {
            // The previous Y is kept before reading the new one so handleInterceptActionMove can
            // compare the direction of the latest move.
            mLastMotionMoveY = mMotionMoveY;
            mMotionMoveY = ev.getRawY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mMotionDownY = mMotionMoveY;
                mLastMotionMoveY = mMotionDownY;
                // If a down arrives while the header is pulled further than its height, the layout
                // takes the gesture at once so the user keeps dragging the header rather than the
                // list.
                if (getScrollY() < -mActionViewH) {
                    super.onInterceptTouchEvent(ev);
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Move interception is decided only by direction and list position; other actions
                // use the FrameLayout default.
                return handleInterceptActionMove(ev);
            }
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a refresh is closing (mCanOperate false), touches are not consumed here.
        if (!mCanOperate) {
            return false;
        }
        mLastMotionMoveY = mMotionMoveY;
        mMotionMoveY = (int) event.getY();
        switch (event.getAction()) {
            // Up and cancel both end the pull; the detector still gets the event so it closes its
            // gesture, and the result comes from super.onTouchEvent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp();
                mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move above the view's top edge (negative local Y) breaks out to
                // super.onTouchEvent; any other move falls through into the default case and goes
                // to the detector.
                if (mMotionMoveY < 0.0F) {
                    break;
                }
            default:
                return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Null is rejected; until a listener is set, every callback site skips the call through its
     * own null check.
     */
    public void setPullActionListener(PullActionListener pullActionListener) {
        if (pullActionListener == null) {

            throw new IllegalArgumentException("pull action listener can not be null.");
        }
        mPullActionListener = pullActionListener;
    }

    /**
     * Raises the pull limit beyond half the layout's height; negative values lower it.
     */
    public void setPullDownLimitOffsetH(int pullDownLimitOffsetH) {
        mPullDownLimitOffsetH = pullDownLimitOffsetH;
    }

    /**
     * Sets the text directly, whether or not the update time container is shown.
     */
    public void setUpdateTime(String updateTime) {
        mUpdateTimeView.setText(updateTime);
    }

    /**
     * Takes effect at the next notifyRefreshSuccess; SimpleDateFormat throws
     * IllegalArgumentException for an invalid pattern.
     */
    public void setUpdateTimeFormat(String formatStr) {
        mUpdateTimeFormat = new SimpleDateFormat(formatStr, Locale.US);
    }

    /**
     * scroll by offset.
     */
    public void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, DEFAULT_DURATION);
    }

    /**
     * make scrolling by offset with animation.
     */
    public void smoothScrollBy(int dx, int dy, int duration) {
        // Starts from the scroller's final Y rather than the current scroll, so a call made
        // mid-animation builds on the previous target: final -100 and dy -30 animate to -130.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, duration);
        invalidate();
    }

    /**
     * scroll to position.
     */
    public void smoothScrollTo(int fx, int fy) {
        smoothScrollTo(fx, fy, DEFAULT_DURATION);
    }

    /**
     * Turns an absolute target into a delta from the scroller's final position: final -130 and fy
     * -200 give dy -70.
     */
    public void smoothScrollTo(int fx, int fy, int duration) {
        int dx = fx - mScroller.getFinalX();
        int dy = fy - mScroller.getFinalY();
        smoothScrollBy(dx, dy, duration);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childrenCount = getChildCount();
        int childrenLoop = 0;
        while (childrenLoop < childrenCount) {
            if (getChildAt(childrenLoop) instanceof AdapterView) {
                mAdapterView = (AdapterView<?>) getChildAt(childrenLoop);
                if (mAdapterView instanceof AbsListView) {
                    if (Utils.getAndroidSDKVersion() >= SUPPORT_OVER_SCROLL_MIN_VERSION) {
                        ReflectUtils.invokeMethod(mAdapterView, "setOverScrollMode", new Class[]{int.class}, new Object[]{OVER_SCROLL_NEVER});
                    }
                    ((AbsListView) mAdapterView).setOnTouchListener(mAdapterViewTouchListener);
                    ((AbsListView) mAdapterView).setOnScrollListener(mAdapterViewScrollListener);
                }
                break;
            }
            childrenLoop++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs its body once, on the first layout, when measurements exist: the header's body
        // height becomes mActionViewH, and its top margin becomes minus its full height with
        // gravity 48 (Gravity.TOP), so it sits just above the content. For example a 70dp body at
        // density 3 gives mActionViewH 210. Until then the header is kept a screen's height above.
        super.onLayout(changed, left, top, right, bottom);
        if (mActionViewH == -1) {
            mActionViewH = mActionBodyView.getMeasuredHeight();
            LayoutParams layoutParams = (FrameLayout.LayoutParams) mActionView.getLayoutParams();
            layoutParams.topMargin = -mActionView.getMeasuredHeight();
            layoutParams.gravity = 48;
            mActionView.setLayoutParams(layoutParams);
            mIsActionViewInitHeight = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Transitions finish on scroll position, not on animation end; the refresh starts only
        // when t equals -mActionViewH exactly, which is where smoothScrollTo leaves the scroller.
        if (mStatus == STATUS_REFRESH_SCROLL_BACK) {
            if (t == -mActionViewH) {
                mArrowView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mPullTipView.setText(mRefreshingTipStr);
                // The listener runs while mStatus is still STATUS_REFRESH_SCROLL_BACK;
                // STATUS_REFRESHING is set after it returns.
                if (mPullActionListener != null) {
                    mPullActionListener.onRefresh(this);
                }
                setStatus(STATUS_REFRESHING);
            }
        } else if ((mStatus == STATUS_CANCEL_SCROLL_BACK || mStatus == STATUS_REFRESH_COMPLETE) && t == 0) {
            resetArrowRotation();
            mArrowView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mPullTipView.setText(mPullDownTipStr);
            scrollAdapterViewToTop();
            mRefreshSucceed = false;
            setStatus(STATUS_IDLE);
            setCanOperate(true);
        }
    }

    /**
     * Halves the drag distance to give resistance: dy -10 gives (int)(-10.5 / 2) = -5. Pulling is
     * limited so the final Y stays at or above -(height / 2) - mPullDownLimitOffsetH: with height
     * 1000, limit 0, final -480 and dy -50, offset -25 would reach -505, so it is cut by 5 to -20,
     * ending at -500.
     */
    private int calNeedScrollY(float dy) {
        if (dy < 0.0f) {// scroll up to expend action view
            int offsetY = (int) ((dy - 0.5D) / 2.0D);
            int newFinaY = mScroller.getFinalY() + offsetY;
            if ((newFinaY - (-getMeasuredHeight() / 2 - mPullDownLimitOffsetH)) < 0) {
                offsetY -= (newFinaY - (-getMeasuredHeight() / 2 - mPullDownLimitOffsetH));
            }
            return offsetY;
        }
        // scroll down to shrink action view;
        if (getScrollY() == 0) {
            return 0;
        }
        int offsetY = (int) ((dy + 0.5D) / 2.0D);
        int newFinaY = mScroller.getFinalY() + offsetY;
        if (newFinaY > 0) {
            offsetY = -mScroller.getFinalY();
        }
        return offsetY;

    }

    /**
     * True only when position 0 is the first visible item and the child at index mFirstVisibleItem
     * has its top at exactly 0; with no AdapterView it is false.
     */
    private boolean checkAdapterViewAtTop() {
        if (mAdapterView == null) {
            return false;
        }
        if (mAdapterView.getFirstVisiblePosition() == 0) {
            View itemView = mAdapterView.getChildAt(mFirstVisibleItem);
            if ((itemView != null) && (itemView.getTop() == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True after the finger was last moving down on the list and has since been lifted, which is
     * the state during a downward fling.
     */
    private boolean checkAdapterViewFlingDown() {
        if ((mAdapterViewDeltaY > 0.0F) && !isMotionDown) {
            return true;
        }
        return false;
    }

    /**
     * is touch event can drag a distance beyond mActionViewH.
     */
    private boolean checkCanPullDownOver() {
        // Blocks further pulling only while refreshing or completing and the header is already
        // fully out: with mActionViewH 200, scrollY -200 gives false and -150 gives true.
        if ((mStatus != STATUS_REFRESHING && mStatus != STATUS_REFRESH_COMPLETE) || (getScrollY() > -mActionViewH)) {
            return true;
        }
        return false;
    }

    /**
     * The gesture is handed to the layout in two cases: the finger moves up while a pull has the
     * header out, so the layout can close it; or the finger moves down while the list is at its
     * top and the layout is not pushed up, so a pull can start.
     */
    private boolean checkNeedPopEvent() {
        boolean needPop = false;
        if (mAdapterViewDeltaY < 0.0F && getScrollY() < 0 && mStatus == STATUS_PULL) {
            needPop = true;
        }
        if (mAdapterViewDeltaY > 0.0F && checkAdapterViewAtTop() && getScrollY() <= 0) {
            needPop = true;
        }
        return needPop;
    }

    private int getResId(String resName, String type) {
        // getIdentifier returns 0 for an unknown name, which each init method turns into an
        // IllegalArgumentException.
        int viewId = getResources().getIdentifier(resName, type, getContext().getPackageName());
        return viewId;
    }

    /**
     * Used only for the log line in setStatus; values outside the constants give "UNKNOWN".
     */
    private String getStatusName(int status) {
        switch (status) {
            case STATUS_IDLE:
                return "STATUS_IDLE";
            case STATUS_PULL:
                return "STATUS_PULL";
            case STATUS_CANCEL_SCROLL_BACK:
                return "STATUS_CANCEL_SCROLL_BACK";
            case STATUS_REFRESH_SCROLL_BACK:
                return "STATUS_REFRESH_SCROLL_BACK";
            case STATUS_REFRESHING:
                return "STATUS_REFRESHING";
            case STATUS_REFRESH_COMPLETE:
                return "STATUS_REFRESH_COMPLETE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Called on every up or cancel, so onRelease fires even when no pull took place. Past the
     * threshold, a pull or scroll-back snaps to -mActionViewH and onScrollChanged starts the
     * refresh when it gets there; otherwise those states scroll back to 0. With mActionViewH 200,
     * release at -260 refreshes, at -150 cancels, and at exactly -200 also cancels because the
     * test is strict. Idle, refreshing and complete only get onRelease.
     */
    private void handleActionUp() {
        mFirstScroll = true;
        if (mPullActionListener != null) {
            mPullActionListener.onRelease(this);
        }
        if ((getScrollY() < -mActionViewH) && (mStatus == STATUS_PULL || mStatus == STATUS_CANCEL_SCROLL_BACK || mStatus == STATUS_REFRESH_SCROLL_BACK)) {
            setStatus(STATUS_REFRESH_SCROLL_BACK);
            // Drops the arrow's held rotation; onScrollChanged hides the arrow once the refresh
            // begins.
            mArrowView.clearAnimation();
            smoothScrollTo(0, -mActionViewH);
        } else if ((mStatus == STATUS_PULL || mStatus == STATUS_CANCEL_SCROLL_BACK || mStatus == STATUS_REFRESH_SCROLL_BACK)) {
            setStatus(STATUS_CANCEL_SCROLL_BACK);
            if (mPullActionListener != null) {
                mPullActionListener.onCancel(this);
            }
            smoothScrollTo(0, 0);
        }
    }

    /**
     * The first move after a reset records its Y and so yields a delta of 0. The result is always
     * false, so the list keeps consuming the move even when a synthetic down has been sent to this
     * layout.
     */
    private boolean handleAdapterViewActionMove(MotionEvent event) {
        float motionY = event.getRawY();
        if (mAdapterViewMotionY == ADAPTER_VIEW_MOTION_Y_EMPTY_VALUE) { // press first time.
            mAdapterViewMotionY = motionY;
        }
        mAdapterViewDeltaY = motionY - mAdapterViewMotionY;
        mAdapterViewMotionY = motionY;
        View firtChild = ((AbsListView) mAdapterView).getChildAt(mFirstVisibleItem);
        if ((firtChild != null) && checkNeedPopEvent()) {
            popMotionEvent(event);
        }
        return false;
    }

    /**
     * While refreshing, a downward fling that brings the list to its top with the layout at 0
     * reopens the header. It reads the list's private fling state by reflection, and a null at any
     * step ends the method. Duration is mActionViewH * 1000 / velocity * 2 ms: 200 px at 2000 px/s
     * gives 200 ms.
     */
    private void handleAdapterViewScrollDownNearTop() {
        if (checkAdapterViewAtTop() && getScrollY() == 0) {
            Object flingRunnable = ReflectUtils.getFieldValue(mAdapterView, "mFlingRunnable");
            if (null == flingRunnable) {
                return;
            }
            Object scroller = ReflectUtils.getFieldValue(flingRunnable, "mScroller");
            if (null == scroller) {
                return;
            }
            Float velocity = (Float) ReflectUtils.invokeMethod(scroller, "getCurrVelocity", null, null);
            if ((velocity != null) && (velocity > 0.0F)) {
                int time = (int) (mActionViewH * 1000.0F / velocity * EXTRA_SCROLL_TIME_FACTOR);
                smoothScrollTo(0, -mActionViewH, time);
            }
        }
    }

    /**
     * While refreshing, the top item's upward move since the last callback is dY. Either when a
     * second move of dY would take the item fully out of view, or when the layout's scroll plus dY
     * stays below 0, the header closes at once with a zero-length animation. For example top 0 to
     * -30, height 100, scrollY -200: -200 + 30 is -170, so it closes. The current top is always
     * recorded for the next call.
     */
    private void handleAdapterViewScrollUpNearTop() {
        View topItemView = mAdapterView.getChildAt(mFirstVisibleItem);
        if (topItemView != null) {
            int newTop = topItemView.getTop();
            if (mStatus == STATUS_REFRESHING && newTop < mAdapterViewTop && newTop > -topItemView.getHeight()) {
                int dY = mAdapterViewTop - newTop;
                if (newTop - dY < -topItemView.getHeight()) {
                    smoothScrollTo(0, 0, 0);
                } else if (getScrollY() + dY < 0) {
                    smoothScrollTo(0, 0, 0);
                }
            }
            mAdapterViewTop = newTop;
        }
    }

    /**
     * Applies only while the layout's top is not above its parent. Moving down with the list at
     * its top intercepts so onTouchEvent gets the pull; moving up leaves the gesture with the
     * child. Equal positions and all other cases return false.
     */
    private boolean handleInterceptActionMove(MotionEvent evt) {
        boolean could_intercept = false;
        if (getTop() >= 0) {
            if (mMotionMoveY > mLastMotionMoveY) {
                if (checkAdapterViewAtTop()) {
                    could_intercept = true;
                }
            } else if (mMotionMoveY < mLastMotionMoveY) {
                super.onInterceptTouchEvent(evt);
            }
        }
        return could_intercept;
    }

    /**
     * The status becomes STATUS_REFRESH_COMPLETE and input stays off until the reset at scroll 0.
     * If the layout already sits at 0 no scroll change would arrive, so onScrollChanged is called
     * directly to run the reset.
     */
    private void handleRefreshComplete() {
    	LogX.getInstance().i(TAG, "handleRefreshComplete");
        setStatus(STATUS_REFRESH_COMPLETE);
        setCanOperate(false);
        if (getScrollY() != 0) {
            mScroller.abortAnimation();
            smoothScrollTo(0, 0);
        } else {
            onScrollChanged(0, 0, 0, 0);
        }
    }

    private void initActionBodyView() {
        int actionViewBodyId;
        actionViewBodyId = getResId(ACTION_BODY_VIEW_ID, "id");
        // A missing id name throws here; an id that exists but is not inside the header throws
        // from the null check below.
        if (0 == actionViewBodyId) {
            throw new IllegalArgumentException("action view must contains view with id:" + ACTION_BODY_VIEW_ID);
        }
        if (actionViewBodyId != 0) {
            mActionBodyView = mActionView.findViewById(actionViewBodyId);
            if (mActionBodyView == null) {
                throw new IllegalArgumentException("invalid action body view");
            }
        }
    }

    /**
     * Resolves the tip text view and loads the pull, release and refreshing strings from required
     * resource attributes; a missing attribute reads as 0 and throws IllegalArgumentException.
     */
    private void initActionTip(AttributeSet as) {
        int pullTipTipViewId;
        int pullDownResId;
        int releaseResId;
        int refreshResId;
        pullTipTipViewId = getResId(ACTION_PULL_TIP_ID, "id");
        if (0 == pullTipTipViewId) {
            throw new IllegalArgumentException("action view must contains pull tip text view with id:" + ACTION_PULL_TIP_ID);
        }
        if (pullTipTipViewId != 0) {
            mPullTipView = (TextView) mActionView.findViewById(pullTipTipViewId);
            if (mArrowView == null) {
                throw new IllegalArgumentException("invalid pull tip view");
            }
        }
        pullDownResId = as.getAttributeResourceValue(XML_NS, ACTION_PULL_TIP_ATTR_NAME, 0);
        if (0x0 == pullDownResId) {
            throw new IllegalArgumentException("invalid pulldown tip");
        }
        mPullDownTipStr = getContext().getString(pullDownResId);
        releaseResId = as.getAttributeResourceValue(XML_NS, ACTION_RELEASE_TIP_ATTR_NAME, 0);
        if (0x0 == releaseResId) {
            throw new IllegalArgumentException("invalid release tip");
        }
        mReleaseTipStr = getContext().getString(releaseResId);
        refreshResId = as.getAttributeResourceValue(XML_NS, ACTION_REFRESHING_TIP_ATTR_NAME, 0);
        if (0x0 == refreshResId) {
            throw new IllegalArgumentException("invalid refreshing tip");
        }
        mRefreshingTipStr = getContext().getString(refreshResId);
    }

    /**
     * The header is inflated with a null root, so its root's own layout params are replaced by
     * MATCH_PARENT (-1) width and WRAP_CONTENT (-2) height. Its root must be a RelativeLayout and
     * the context an Activity or the casts throw. It is added at index 0, drawn beneath the
     * content, and kept a screen height above until onLayout places it.
     */
    private void initActionView(AttributeSet as) {
        int actionViewResId;
        actionViewResId = as.getAttributeResourceValue(XML_NS, ACTIONVIEW_ATTR_NAME, 0);
        if (actionViewResId == 0) {
            throw new IllegalArgumentException("invalid actionView id");
        }
        Log.d(TAG, "initView:" + actionViewResId);
        mActionView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(actionViewResId, null);
        if (mActionView == null) {
            throw new IllegalArgumentException("invalid actionView");
        }
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.topMargin = -PhoneInfoUtils.getScreenHeight((Activity) getContext());
        addView(mActionView, 0, layoutParams);
    }

    /**
     * The arrow must exist inside the header; it is rotated to show pull or release direction and
     * hidden during refresh.
     */
    private void initArrowView() {
        int arrowViewId;
        arrowViewId = getResId(ARROW_VIEW_ID, "id");
        if (0 == arrowViewId) {
            throw new IllegalArgumentException("action view must contains view with id:" + ARROW_VIEW_ID);
        }
        if (arrowViewId != 0) {
            mArrowView = mActionView.findViewById(arrowViewId);
            if (mArrowView == null) {
                throw new IllegalArgumentException("invalid arrow view");
            }
        }
    }

    /**
     * The progress bar is shown only while refreshing and hidden again at reset.
     */
    private void initProgressBar() {
        int progressBarId;
        progressBarId = getResId(ACTION_PROGRESS_BAR_ID, "id");
        if (0 == progressBarId) {
            throw new IllegalArgumentException("action view must contains progress bar with id:" + ACTION_PROGRESS_BAR_ID);
        }
        if (progressBarId != 0) {
            mProgressBar = mActionView.findViewById(progressBarId);
            if (mArrowView == null) {
                throw new IllegalArgumentException("invalid progress bar");
            }
        }
    }

    /**
     * The container is shown or gone according to showUpdateTime.
     */
    private void initUpdateTimeContainer() {
        int updateTimeContainerId;
        updateTimeContainerId = getResId(ACTION_UPDATE_TIME_CONTAINER_ID, "id");
        if (0 == updateTimeContainerId) {
            throw new IllegalArgumentException("action view must contains update time container with id:" + ACTION_UPDATE_TIME_CONTAINER_ID);
        }
        if (updateTimeContainerId != 0) {
            mUpdateTimeContainer = (ViewGroup) mActionView.findViewById(updateTimeContainerId);
            if (mArrowView == null) {
                throw new IllegalArgumentException("invalid update time container");
            }
        }
    }

    /**
     * The text view that receives the formatted time at init and on each successful refresh.
     */
    private void initUpdateTimeView() {
        int updateTimeViewId;
        updateTimeViewId = getResId(ACTION_UPDATE_TIME_ID, "id");
        if (0 == updateTimeViewId) {
            throw new IllegalArgumentException("action view must contains update time text view with id:" + ACTION_UPDATE_TIME_ID);
        }
        if (updateTimeViewId != 0) {
            mUpdateTimeView = (TextView) mActionView.findViewById(updateTimeViewId);
            if (mArrowView == null) {
                throw new IllegalArgumentException("invalid update time text view");
            }
        }
    }

    /**
     * action view and other view must in initView function.
     */
    private void initView(Context context, AttributeSet as) {
        // Order matters: the header is inflated first because every later lookup searches inside
        // it.
        initActionView(as);
        initActionBodyView();
        initArrowView();
        initProgressBar();
        initActionTip(as);
        // showUpdateTime defaults to true when the attribute is absent.
        mShowUpdateTime = as.getAttributeBooleanValue(XML_NS, SHOW_UPDATE_TIME_ATTR_NAME, true);
        initUpdateTimeContainer();
        initUpdateTimeView();
        if (mShowUpdateTime) {
            mUpdateTimeFormat = new SimpleDateFormat(DEFAULT_UPDATE_TIME_FORMAT_STR, Locale.US);
            mUpdateTimeContainer.setVisibility(View.VISIBLE);
            mUpdateTimeView.setText(mUpdateTimeFormat.format(new Date()));
        } else {
            mUpdateTimeContainer.setVisibility(View.GONE);
        }
        // Clickable and long-clickable, so the layout keeps receiving the touch stream through
        // onTouchEvent even over empty areas.
        setClickable(true);
        setLongClickable(true);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new PullDownRefreshLayoutGestureListener());
        // Lets onGlobalLayout apply the header placement made in the first onLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * True only for a ListView whose adapter has at least one item.
     */
    private boolean isListView(AdapterView<?> adapterView) {
        boolean result = false;
        if (adapterView != null && adapterView.getAdapter() != null && adapterView.getAdapter().getCount() > 0
                && adapterView instanceof ListView) {
            result = true;
        }
        return result;
    }

    /**
     * Rotates from 180 to 0 degrees about the arrow's centre; setFillAfter keeps the final angle
     * after the animation ends.
     */
    private void playArrowRotateDownAnimation() {
        mArrowView.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, mArrowView.getWidth() / 2, mArrowView.getHeight() / 2);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        mArrowView.startAnimation(rotateAnimation);
    }

    /**
     * Rotates from 0 to 180 degrees, pointing the arrow up for the release tip, and holds that
     * angle.
     */
    private void playArrowRotateUpAnimation() {
        mArrowView.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, mArrowView.getWidth() / 2, mArrowView.getHeight() / 2);
        rotateAnimation.setDuration(ANIMATION_DUR);
        rotateAnimation.setFillAfter(true);
        mArrowView.startAnimation(rotateAnimation);
    }

    /**
     * Dispatch the motion event.
     */
    private void popMotionEvent(MotionEvent event) {
        // Re-enables interception, then sends a fresh ACTION_DOWN at the move's coordinates
        // through this layout, so onInterceptTouchEvent restarts tracking from here. The list's
        // motion Y is reset so its next delta starts from 0, and the event is recycled once
        // dispatched.
        long now = SystemClock.uptimeMillis();
        requestDisallowInterceptTouchEvent(false);
        MotionEvent downEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
        mAdapterViewMotionY = ADAPTER_VIEW_MOTION_Y_EMPTY_VALUE;
        dispatchTouchEvent(downEvent);
        downEvent.recycle();
    }

    private void resetArrowRotation() {
        // A zero-length rotation with fill-after snaps the arrow back to pointing down with no
        // visible animation.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, mArrowView.getWidth() / 2, mArrowView.getHeight() / 2);
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        mArrowView.startAnimation(rotateAnimation);
    }

    private void scrollAdapterViewToTop() {
        // Only after a successful refresh of a non-empty ListView that is not already at its top.
        // Stack-from-bottom is turned on if it was off and then always set to false, so the list
        // ends stacking from the top.
        if (isListView(mAdapterView) && mRefreshSucceed) {
            if (!checkAdapterViewAtTop()) {
                ListView listView = (ListView) mAdapterView;
                if (!listView.isStackFromBottom()) {
                    listView.setStackFromBottom(true);
                }
                listView.setStackFromBottom(false);
            }
        }
    }

    private void setCanOperate(boolean canOperate) {
        // The only writer of mCanOperate after construction; each change is logged.
        LogX.getInstance().d(TAG, "setCanOperate:" + canOperate);
        mCanOperate = canOperate;
    }

    private void setStatus(int status) {
    	LogX.getInstance().i(TAG, "setStatus:" + getStatusName(status));
        mStatus = status;
    }

    private void startPull() {
        // Enters the pull state before telling the listener, so the callback already sees
        // STATUS_PULL.
        setStatus(STATUS_PULL);
        if (mPullActionListener != null) {
            mPullActionListener.onPull(this);
        }
    }

    private void switchArrowDirection() {
        // Only during a pull, the arrow and tip flip when the scroll crosses -mActionViewH, and
        // mArrowDown keeps this to once per crossing: with mActionViewH 200, reaching -210 turns
        // it up to the release tip and returning to -190 turns it back down.
        if (mStatus == STATUS_PULL) {
            if (mArrowDown && ((getScrollY() <= -mActionViewH))) {
                mArrowDown = false;
                mPullTipView.setText(mReleaseTipStr);
                playArrowRotateUpAnimation();
            } else if (!mArrowDown && ((getScrollY() > -mActionViewH))) {
                mArrowDown = true;
                mPullTipView.setText(mPullDownTipStr);
                playArrowRotateDownAnimation();
            }
        }
    }

}
