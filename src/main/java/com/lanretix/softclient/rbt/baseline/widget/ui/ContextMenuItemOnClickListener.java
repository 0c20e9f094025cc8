/*
 * Callback that receives the clicked view and its item index.
 */
package com.lanretix.softclient.rbt.baseline.widget.ui;

import android.view.View;

public interface ContextMenuItemOnClickListener {
    public void onItemClick(View view, int index);
}
