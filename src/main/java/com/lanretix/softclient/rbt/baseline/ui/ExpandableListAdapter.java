/*
 * Keeps track of at most one expanded row in a list and nudges the list up so a newly expanded row
 * is not cut off at the bottom. expandOrCombineItem toggles the expanded position and asks for a
 * redraw. getView then picks up the owning ListView and, on the redraw caused by the click, posts
 * an adjustment for the expanded row. Once the list has been laid out, AdjustItemPositionRunner
 * measures how far that row sticks out below the list and shifts all visible children by that
 * amount.
 */
package com.lanretix.softclient.rbt.baseline.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.huawei.tep.utils.Logger;

abstract public class ExpandableListAdapter extends BaseAdapter {
    /**
     * Taken from the parent of the first getView call, so it stays null until the list has drawn
     * once and offsetChildrenTopAndBottom does nothing before then.
     */
    protected ListView ownerListView;

    /**
     * -1 means no row is expanded, and a single int means only one row can be open at a time.
     */
    protected int curPosition = -1;
    protected int lastExpandPosition = -1;
    
    // 本次是否点击展开按钮引起的
    protected boolean causedByClickExpand = false;
    
    /**
     * 内容区高度
     */
    protected int contentH;
    
    public int getContentH() {
        return contentH;
    }
    public void reset() {
        curPosition = -1;
        lastExpandPosition = -1;
        causedByClickExpand = false;
    }
    public void setContentH(int h) {
        this.contentH = h;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if (ownerListView == null) {
            ownerListView = (ListView)parent;
        }
        
    	if (position == curPosition) {
    		if (causedByClickExpand) {
    		    adjustItemPositionOnExpand(convertView);
    		    causedByClickExpand = false;
    		}
    		lastExpandPosition = position;
    	} else {
    	    // 如果之前有Item展开，而现在没有展开的情况。
    	    if (curPosition == -1 && lastExpandPosition >= 0) {
    	        lastExpandPosition = -1;
    	    }
    	}
    	
        return null;
    }
    
    /**
     * Clicking the open row collapses it by setting -1, and clicking any other row opens that row
     * instead.
     */
    protected void expandOrCombineItem(int position) {
        
        if (curPosition != position) {
            // Set before the redraw so that the next getView of the open row posts exactly one
            // adjustment; getView clears the flag right after posting.
            causedByClickExpand = true;
            curPosition = position;
            notifyDataSetChanged();
            
        } else {
            curPosition = -1;
            notifyDataSetChanged();
        }
    }
    
    public void offsetChildrenTopAndBottom(int offset) {
        if (ownerListView != null) {
            int count =  ownerListView.getChildCount(); 
            for (int i=0; i<count; i++) { 
                View v = ownerListView.getChildAt(i); 
                v.offsetTopAndBottom(offset); 
            }
        }
    }
    
    private class AdjustItemPositionRunner implements Runnable {
        private View itemView;
        public AdjustItemPositionRunner(View itemView) {
            this.itemView = itemView;
        }
        
        public void run() {
            int offsetY = 0;
            
            // Runs through post, so getBottom and getHeight reflect the layout that follows the
            // redraw.
            int y = itemView.getBottom();
            int rangeH = ownerListView.getHeight();
            
            // 列表高度与展开项底部之间的距离
            offsetY = rangeH - y;
            
            Logger.d("ExpandableListAdapter", "offsetY=" + offsetY + ",y=" + y);
            
            // 上一次展开的是另一项且仍可见时，加上其收起的内容高度
            if ((lastExpandPosition != curPosition) 
                    && ((lastExpandPosition >= ownerListView.getFirstVisiblePosition()) 
                            && (lastExpandPosition <= ownerListView.getLastVisiblePosition()))) {
                offsetY += contentH;
            }
            
            Logger.d("ExpandableListAdapter", "offsetY=" + offsetY);
            
            // Only a negative gap means the row ends below the list. For example, a list 800 high
            // and a row bottom of 950 give -150, so every child moves up 150; a row that already
            // fits moves nothing.
            if (offsetY < 0) {
                offsetChildrenTopAndBottom(offsetY);
                ownerListView.invalidate();
            }
        }
    }
    
    protected void adjustItemPositionOnExpand(View itemView) {
        ownerListView.post(new AdjustItemPositionRunner(itemView));
    }
}
