/*
 * A Dialog that ignores the search key and passes volume keys to its owner activity when one is
 * set.
 */
package com.huawei.softclient.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class ModelDialog extends Dialog {
    /**
     * 构造方法
     * @param context
     */
    public ModelDialog(Context context) {
        super(context);
    }
   /**
     * 构造方法
     * @param context
     * @param theme
     */
    public ModelDialog(Context context, int theme) {
        super(context, theme);
    }
    /**
     * 重载父类方法
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不响应搜索按键
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Returning true consumes the search key, so Dialog's own handling never sees it.
            return true;
        }
        // 音量调节事件，传到父Activity响应
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            && getOwnerActivity() != null) {
            // The owner activity's result is returned as is; without an owner, volume keys fall
            // through to Dialog's default handling.
            if (getOwnerActivity().onKeyDown(keyCode, event)) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
