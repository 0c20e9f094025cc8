/*
 * A callback that ContextMenuItem calls with the tapped view and its zero-based position in the
 * menu.
 */
package com.huawei.softclient.common.widget;

import android.view.View;

public interface ContextMenuItemOnClickListener {
    void onItemClick(View v, int itemIndex);
}
