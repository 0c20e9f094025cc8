package com.huawei.softclient.common.widget;

import android.view.View;

/**
 * Informs about changes to the swipeDeleteview position.
 */
public interface SlideChangeListener {
    
    /**
     * Informs listener, when the position of a swipeDelview changed.
     * @param view
     * @param oldPos
     */
    void onPositionChanged(View view, int oldPos);
}
