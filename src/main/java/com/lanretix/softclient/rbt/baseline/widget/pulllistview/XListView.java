/*
 * Extends ListView with pull-to-refresh at the top and pull-up or tap-to-load-more at the bottom.
 * onTouchEvent turns vertical finger movement into a taller header container or a larger footer
 * bottom margin and switches the hint text between normal, ready and loading. On release it either
 * fires IXListViewListener.onRefresh or onLoadMore, and in every case lets the Scroller animate
 * the stretch back through computeScroll. The list registers itself as its own scroll listener and
 * forwards to any listener given to setOnScrollListener. Callers end a refresh or load with
 * stopRefresh and stopLoadMore.
 */
package com.lanretix.softclient.rbt.baseline.widget.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 可下拉刷新、上拉(或点击底部)加载更多的ListView.
 * 第一个头部是刷新提示, 最后一个底部是加载更多提示; 刷新和加载通过IXListViewListener通知.
 */
public class XListView extends ListView implements OnScrollListener {

	/**
	 * Hint states shared by the header and the footer: normal, ready to trigger on release, and
	 * loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll whether the running animation drives the header height or the footer
	 * margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	/** 回弹时长 */
	private static final int SCROLL_DURATION = 400;

	/** 底部上拉超过此距离(像素)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/** 手指移动距离与头部/底部伸展距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no touch position is recorded yet.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * The caller's listener; the list itself is the one registered with the superclass.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	/** 头部: 外层高度随下拉变化, 内容固定在底部 */
	private LinearLayout mHeaderView;
	/**
	 * Its layout height is the stretch that pulling changes; 0 keeps the header hidden.
	 */
	private View mHeaderContainer;
	protected RelativeLayout mHeaderViewContent;
	private TextView mHeaderHintView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Taken from the content's layout height, so that height must be an exact size in the layout
	 * for the ready threshold to be meaningful.
	 */
	private int mHeaderViewHeight;

	/** 是否允许下拉刷新 */
	protected boolean isRefush = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterViewContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Updated on each scroll and used to tell whether the last row, which is the footer, is
	 * visible.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Goes to the superclass directly because the overridden setOnScrollListener only stores
		// the caller's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		// Added with height 0, so the header starts fully collapsed.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = (RelativeLayout) mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		addHeaderView(mHeaderView);

		// Inflated against this list only for layout params; it is attached later in setAdapter.
		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Footer content stays hidden until setPullLoadEnable(true).
		mFooterViewContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多提示必须是最后一个底部, 且只加一次
		if (!mIsFooterReady) {
			// The flag makes sure the footer is added only once, before the adapter is set.
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		isRefush = enable;
		// Turning refresh off also makes the release in onTouchEvent skip onRefresh, though the
		// header can still stretch.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 打开时显示底部的加载更多提示, 关闭时隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any load left running so the footer can be used again at once.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps during a load are ignored.
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		} else {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 显示或去掉底部(数据只有一页时去掉)
	 */
	public void setGoneFoot(boolean show) {
		// Changes only visibility; mEnablePullLoad and the click listener are left alone.
		mFooterViewContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared first so resetHeaderHeight collapses the header to 0 instead of
			// stopping at full height.
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the hint is reset; the margin was already animated back on release.
			setFooterState(STATE_NORMAL);
		}
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public boolean isLoadingMore() {
		return mPullLoading;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored, not handed to the superclass, so that this list keeps receiving scroll events
		// and forwards them.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Includes the header and footer rows, so the footer is at mTotalItemCount - 1.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this view.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top with the header open or the finger moving down, a 90 px move stretches
			// the header by 90 / 1.8 = 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// At the bottom, moving up gives a negative deltaY, so -(-90) / 1.8 adds 50 px of
				// footer margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP, ACTION_CANCEL and any other action end the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when released with the header taller than its full content
				// height and refreshing allowed.
				if (isRefush && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs after the flag is set, so a started refresh settles at full height rather
				// than 0.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A release with more than 50 px of margin starts loading.
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passed on so normal list scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value; postInvalidate keeps computeScroll
		// coming until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The fraction is truncated, so moves under 1 px change nothing.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (isRefush && !mPullRefreshing) {
			// The hint says ready while the header is taller than its full content height.
			setHeaderState(getHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first row while the header stretches.
		setSelection(0);
	}

	/**
	 * 头部回弹: 刷新中停在完整显示的位置, 否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to animate when collapsed, or when refreshing and not stretched past full
		// height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Refreshing with the header at 150 px and content 60 px scrolls by -90 to 60; otherwise
		// it scrolls back to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The hint is chosen from the new margin before it is applied: ready above 50 px.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped so pushing back up never gives a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		// Clamped so the margin never goes below 0.
		lp.bottomMargin = Math.max(margin, 0);
		mFooterViewContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// The progress bar shows only while loading.
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	private void setFooterState(int state) {
		// The progress bar shows only while loading.
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			mFooterHintView.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mFooterHintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}
}
