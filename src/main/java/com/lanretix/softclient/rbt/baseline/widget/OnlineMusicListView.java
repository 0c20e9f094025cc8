/*
 * Extends the pull-to-refresh XListView with a pinned header view and touch filtering. After each
 * layout pass it asks the adapter, which must implement PinnedHeaderAdapter, whether the first
 * visible row wants the header shown, then toggles the header and an optional HeadViewCallBack. It
 * also declines to intercept touches that have moved far horizontally, and overrides how pull
 * refresh is switched on and off.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;

/**
 * @ClassName: OnlineMusicListView.java
 */

public class OnlineMusicListView extends XListView {
    private LinearLayout mHeaderView;
    private int mMeasuredHeight;
    private int mMeasuredWidth;
    private PinnedHeaderAdapter mPinnedHeaderAdapter;
    private boolean mDrawFlag = true;
    private HeadViewCallBack mHeadCallBack;
    
    public OnlineMusicListView(Context context, AttributeSet attributes,
            int defStyle) {
        super(context, attributes, defStyle);
    }

    public OnlineMusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineMusicListView(Context context) {
        super(context);
    }

    public void setPinnedHeader(LinearLayout pHeader) {
        this.mHeaderView = pHeader;
        requestLayout();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter is then cast to PinnedHeaderAdapter, which throws ClassCastException for any
        // other adapter; controlPinnedHeader needs this field set before a pinned header is
        // attached.
        super.setAdapter(adapter);

        // 对Adapter的类型进行检查
        this.mPinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-evaluates the header for the first visible row after every layout pass, not only when
        // the header is set.
        if (mHeaderView != null) {
            int visiblePos = getFirstVisiblePosition();
            controlPinnedHeader(visiblePos);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 当view展示到最上面的时候 被动调用 控制ShorCut 的展示 与隐藏
     * 
     * @param position
     */
    public void controlPinnedHeader(int position) {
        if (mHeaderView == null) {
            return;
        }
        int state = mPinnedHeaderAdapter.getPinnedHeaderState(position);
        switch (state) {
        case PinnedHeaderAdapter.PINNED_HEADER_GONE:
            // 隐藏headerView
            if (mHeadCallBack != null) {
                
                mHeadCallBack.controlHeadview(false);
            }
            mDrawFlag = false;
            // INVISIBLE rather than GONE keeps the header's space in its parent, so hiding it does
            // not shift the surrounding views.
            mHeaderView.setVisibility(View.INVISIBLE);
            break;
        case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
            // 位于第一个位置而且可以看得见
        	mDrawFlag = true;
            if (mHeadCallBack != null) {

                // Both branches pass false to the callback.
                mHeadCallBack.controlHeadview(false);
            }
            // 展示headerView
            mHeaderView.setVisibility(View.VISIBLE);
            break;

        // Any state other than the two constants leaves the header and the draw flag unchanged.
        default:
            break;
        }

    }

    public static interface PinnedHeaderAdapter {

        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;

        int getPinnedHeaderState(int position);
    }
    
    private float mLastX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent af) {
    	switch (af.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX=af.getX();
			break;
		case MotionEvent.ACTION_MOVE:
		{
			// The offset is measured from the touch-down point, because mLastX is only set on
			// ACTION_DOWN. For example, a down at x=100 and a move at x=160 give 60, which is
			// above 50 pixels, so the list stops intercepting and the child keeps the gesture.
			float dtX = af.getX() - mLastX;
			if(Math.abs(dtX)>50){
				return false;
			}
		}
			break;
		default:
			break;
		}
        // Short moves, downs and every other action fall back to XListView's own interception.
        return super.onInterceptTouchEvent(af);
    }
    
    public interface HeadViewCallBack{
        public void controlHeadview(boolean part);
    }

    public HeadViewCallBack getmHeadCallBack() {
        return mHeadCallBack;
    }

    public void setmHeadCallBack(HeadViewCallBack mHeadCallBack) {
        this.mHeadCallBack = mHeadCallBack;
    }

	@Override
	public void setPullRefreshEnable(boolean refresh) {
		// isRefush and mHeaderViewContent are inherited from XListView; disabling hides the header
		// content with INVISIBLE, and enabling shows it again.
		if (!refresh) {
			isRefush = false;
			if (mHeaderViewContent != null)
				mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			isRefush = true;
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

}
