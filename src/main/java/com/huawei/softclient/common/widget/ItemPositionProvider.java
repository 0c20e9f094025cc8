package com.huawei.softclient.common.widget;

import android.view.View;

/**
 * Provides the item position of a view.
 */
public interface ItemPositionProvider {
    /**
     * Returns the adapter position which contains the specific view
     * 
     * @param view
     * @return the position of the item
     */
    public abstract int getItemPosition(View view);
}
