/*
 * Defines a Dialog that swallows the search key and sends volume up and down presses to its owner
 * activity when one is set. All other keys get the default Dialog handling.
 */
package com.lanretix.softclient.rbt.baseline.widget.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class ModelDialog extends Dialog {

    public ModelDialog(Context context) {
        super(context);
    }

    public ModelDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Returning true marks the search key as handled without acting on it.
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Activity ownerActivity = getOwnerActivity();
            result = (ownerActivity != null) ? ownerActivity.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
}
