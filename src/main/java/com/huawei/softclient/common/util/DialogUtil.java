/*
 * Builds, shows, sizes and dismisses Android dialogs. One shared instance, created in the static
 * block, holds a single current Dialog in `dialog` and a content view in `viewLayout`. The create
 * methods replace `dialog`. The show methods reuse it, or build a new one from `viewLayout` when
 * it is absent or belongs to another activity. The size and location setters then change its
 * window. Static helpers act on dialogs passed in: they attach key listeners, dismiss while
 * tolerating null, and build AlertDialog confirm and option dialogs and a spinner ProgressDialog.
 */
package com.huawei.softclient.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 系统提示框统一管理类
 */
public class DialogUtil {

    /**
     * 屏蔽搜索键监听
     */
    private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        // Returning true marks the search key as consumed, so it never reaches the dialog; every
        // other key returns false and keeps its normal handling, so back still works.
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // 拦截搜索键
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };

    /**
     * The current dialog of the shared instance. Each create method overwrites it, and show,
     * showMyDialog(View) and the window setters read it.
     */
    public Dialog dialog = null;
    /**
     * Content for the show methods, used only when they must build a new dialog; a reused dialog
     * keeps its old content even if this field has changed since.
     */
    public View viewLayout;

    /**
     * Set once by the static block and returned by getMessageParent, so every caller shares one
     * `dialog` and one `viewLayout`.
     */
    private static DialogUtil messageParent = null;

    /**
     * The last window whose attributes a setter changed. While it is still the current dialog's
     * window, every setter does nothing, so only the first setter call per dialog window takes
     * effect. For example, setDialogWidth(600) followed by setDialogWH(600, 400) leaves the height
     * untouched.
     */
    private Window window = null;

    static {
        // The static block runs once at class initialisation, when the field is still null, so the
        // check always passes here.
        if (messageParent == null) {
            messageParent = new DialogUtil();
        }
    }


    /**
     * 获取信息对话框单例
     *
     * @return
     */
    public static DialogUtil getMessageParent() {
        return messageParent;
    }

    /**
     * @param view       对话框内容
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: createDialog
     * @Description: 生成一个自定义样式对话框
     */
    public Dialog createDialog(View view, Activity activity, int themeColor) {
        // Replaces the shared reference; a dialog created earlier is not dismissed by this method.
        dialog = new Dialog(activity, themeColor);
        setDialog(view);

        return dialog;
    }


    /**
     * @param view       对话框内容
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: createDefaultDialog
     * @Description: 生成一个默认样式对话框
     */
    public Dialog createDefaultDialog(View view, Activity activity, int themeColor) {
        dialog = new Dialog(activity, themeColor);
        // Sets content and back-key cancel, but unlike setDialog it leaves cancel-on-outside-touch
        // at the dialog's default.
        dialog.setContentView(view);
        dialog.setCancelable(true);

        return dialog;
    }


    /**
     * @param layoutId   对话框内容
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: createDialogByLayout
     * @Description:通过布局文件生成一个默认样式对话框
     */
    public Dialog createDialogByLayout(int layoutId, Activity activity, int themeColor) {
        dialog = new Dialog(activity, themeColor);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: createMyDialog
     * @Description:生成一个常用的自定义对话框
     */
    public Dialog createMyDialog(Activity activity, int themeColor) {
        // No content and no cancel flags are set; the caller supplies them, for example through
        // showMyDialog(View).
        dialog = new Dialog(activity, themeColor);

        return dialog;
    }


    /**
     * @param view       对话框内容
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: createMyDialog
     * @Description: 生成一个常用的自定义对话框
     */
    public Dialog createMyDialog(View view, Activity activity, int themeColor) {
        dialog = new Dialog(activity, themeColor);
        setDialog(view);

        return dialog;
    }


    /**
     * @return
     * @Method: show
     * @Description: 显示对话框
     */
    public Dialog show() {
        // With no dialog this returns null, and an already visible dialog is not shown a second
        // time.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        return dialog;

    }

    /**
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: showDefaultDialogDialog
     * @Description:显示一个默认风格的对话框
     */
    public Dialog showDefaultDialogDialog(Activity activity, int themeColor) {
        // Reuses the dialog only when its context unwraps to this activity. For example, with a
        // dialog made for activity A and a call passing B, isBoundTo returns false and a new
        // dialog is built for B from `viewLayout`. When the dialog is reused, themeColor is
        // ignored.
        if (dialog == null || !isBoundTo(activity)) {
            createDefaultDialog(viewLayout, activity, themeColor);
        }
        show();

        return dialog;
    }

    /**
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: showDialog
     * @Description:显示一个对话框
     */
    public Dialog showDialog(Activity activity, int themeColor) {
        // Same reuse rule as showDefaultDialogDialog, but the new dialog gets setDialog's cancel
        // flags, and the result of show is returned directly.
        if (dialog == null || !isBoundTo(activity)) {
            createDialog(viewLayout, activity, themeColor);
        }
        return show();
    }

    /**
     * @param activity
     * @param themeColor 对话框风格主题
     * @return
     * @Method: showMyDialog
     * @Description:显示一个自定义风格的对话框
     */
    public Dialog showMyDialog(Activity activity, int themeColor) {
        if (dialog == null || !isBoundTo(activity)) {
            createMyDialog(viewLayout, activity, themeColor);
        }
        show();

        return dialog;
    }

    /**
     * @param view
     * @return
     * @Method: showMyDialog
     * @Description: 显示一个对话框,布局使用view
     */
    public Dialog showMyDialog(View view) {
        // Acts only on an existing dialog that is not showing; the content and cancel flags are
        // reset to `view` every time before it is shown. It returns null when no dialog exists.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                setDialog(view);
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * A dialog built with a theme can hold a wrapper around the activity rather than the activity
     * itself, so a plain identity check could miss it. The loop follows getBaseContext down the
     * ContextWrapper chain. It stops at the activity, which is itself a ContextWrapper, or at the
     * first context that is not a wrapper, and the last comparison decides the result.
     */
    private boolean isBoundTo(Activity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    /**
     * Requires a non-null `dialog`; every caller has just created one.
     */
    private void setDialog(View view) {
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * @Method: setDialogWidth
     * @Description:设置对话框宽度
     */
    public void setDialogWidth(int width) {
        // Proceeds only when `window` is unset or belongs to a different dialog, then records the
        // current window so later calls on the same dialog are skipped.
        if ((dialog != null) && (window == null || window != dialog.getWindow())) {
            window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            window.setAttributes(attributes);
            // setAttributes applies the new width, and onWindowAttributesChanged passes the same
            // attributes to the dialog.
            dialog.onWindowAttributesChanged(attributes);
        }
    }


    /**
     * @Method: setDialogWH
     * @Description:设置对话框宽度,高度
     */
    public void setDialogWH(int width, int height) {
        if ((dialog != null) && (window == null || window != dialog.getWindow())) {
            window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            dialog.onWindowAttributesChanged(attributes);
        }
    }

    /**
     * @Method: setDialogLocation
     * @Description:设置对话框位置
     */
    public void setDialogLocation(int x, int y) {
        // TOP gravity makes y an offset down from the top edge; x is an offset from the horizontal
        // position the window's gravity gives it.
        if ((dialog != null) && (window == null || window != dialog.getWindow())) {
            window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.TOP;
            attributes.x = x;
            attributes.y = y;
            dialog.onWindowAttributesChanged(attributes);
        }
    }

    /**
     * @Method: setDialogLocation
     * @Description:设置宽，高&&对话框位置
     */
    public void setDialogLocation(int width, int height, int x, int y) {
        // Combines the size and location changes in one attributes update, under the same
        // once-per-window guard.
        if ((dialog != null) && (window == null || window != dialog.getWindow())) {
            window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.TOP;
            attributes.x = x;
            attributes.y = y;
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            dialog.onWindowAttributesChanged(attributes);
        }
    }

    /**
     * @return AlertDialog
     * @Title: blockSearchKey
     * @Description: 禁用搜索按键
     * @param alertDialog
     */
    public static AlertDialog blockSearchKey(AlertDialog alertDialog) {
        // Replaces any key listener already set, and also turns off cancel-on-outside-touch. The
        // same instance is returned so the call can be chained.
        alertDialog.setOnKeyListener(keyListener);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * @return Dialog
     * @Title: blockSearchKey
     * @Description: 禁用搜索按键
     * @param dialog
     */
    public static Dialog blockSearchKey(Dialog dialog) {
        // Same as the AlertDialog overload, for any Dialog.
        dialog.setOnKeyListener(keyListener);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * @return ProgressDialog
     * @Title: blockSearchKey
     * @Description: 禁用搜索按键
     * @param progressDialog
     */
    public static ProgressDialog blockSearchKey(ProgressDialog progressDialog) {
        // Same as the AlertDialog overload, for a ProgressDialog.
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * @return AlertDialog
     * @Title: setOnKeyListener
     * @Description: 设置定制的keyvent
     * @param alertDialog
     */
    public static AlertDialog setOnKeyListener(AlertDialog alertDialog, DialogInterface.OnKeyListener keyListeners) {

        // Like blockSearchKey but with the caller's listener, which decides alone which keys are
        // consumed; outside-touch cancel is still turned off.
        alertDialog.setOnKeyListener(keyListeners);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * @return Dialog
     * @Title: setOnKeyListener
     * @Description: 设置定制的keyvent
     * @param dialog
     */
    public static Dialog setOnKeyListener(Dialog dialog, DialogInterface.OnKeyListener keyListeners) {
        // Same as the AlertDialog overload, for any Dialog.
        dialog.setOnKeyListener(keyListeners);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }

    /**
     * @return ProgressDialog
     * @Title: setOnKeyListener
     * @Description: 设置定制的keyvent
     * @param progressDialog
     */
    public static ProgressDialog setOnKeyListener(ProgressDialog progressDialog, DialogInterface.OnKeyListener keyListeners) {
        // Same as the AlertDialog overload, for a ProgressDialog.
        progressDialog.setOnKeyListener(keyListeners);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * @return void
     * @Title: alertDialogDismiss
     * @Description: 判断AlertDialog是否为空，不为空则dismiss
     * @param alertDialog
     */
    public static void alertDialogDismiss(AlertDialog alertDialog) {
        // Null-tolerant dismiss, so callers need no check of their own.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * @return void
     * @Title: dialogDismiss
     * @Description: 判断Dialog是否为空，不为空则dismiss
     * @param dialog
     */
    public static void dialogDismiss(Dialog dialog) {
        // Null-tolerant dismiss for any Dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * @return void
     * @Title: progressDialogDismiss
     * @Description: 判断progressDialog是否为空，不为空则dismiss
     * @param progressDialog
     */
    public static void progressDialogDismiss(ProgressDialog progressDialog) {
        // Null-tolerant dismiss for a ProgressDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * @Method: confirmDialog
     * @Description: 生成通用提示确认对话框
     * @param titleId
     * @param confirmMsgId
     * @param onClickListener
     * @param okStrId
     * @return
     */
    public static Dialog confirmDialog(Context context, int titleId, int confirmMsgId,
                                       OnClickListener onClickListener, int okStrId) {
        // Title and message come from resource ids, while the button text is resolved through the
        // context's resources. Only a positive button exists, so the listener receives only its
        // click. The dialog is created but not shown.
        Dialog confirmDialog = new AlertDialog.Builder(context).setTitle(titleId)
                .setMessage(confirmMsgId)
                .setPositiveButton(context.getResources().getString(okStrId), onClickListener).create();

        return confirmDialog;
    }

    /**
     * @Method: confirmDialog
     * @Description: 生成通用提示确认对话框
     * @param titleStr
     * @param confirmMsg
     * @param onClickListener
     * @param okStrId
     * @return
     */
    public static Dialog confirmDialog(Context context, String titleStr, String confirmMsg,
                                       OnClickListener onClickListener, int okStrId) {
        // Same single-button dialog as the resource-id overload, with the title and message passed
        // as strings.
        Dialog confirmDialog = new AlertDialog.Builder(context).setTitle(titleStr)
                .setMessage(confirmMsg)
                .setPositiveButton(context.getResources().getString(okStrId), onClickListener).create();

        return confirmDialog;
    }

    /**
     * @Method: optionDialog
     * @Description: 选择对话框生成
     * @param titleId
     * @param msgId
     * @param onClickListener
     * @param okStrId
     * @param cancelStrId
     * @return
     */
    public static Dialog optionDialog(Context context, int titleId, int msgId,
                                      OnClickListener onClickListener, int okStrId, int cancelStrId) {
        // Both buttons share one listener, which tells them apart by the `which` argument:
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        Dialog optionDialog = new AlertDialog.Builder(context).setTitle(titleId)
                .setMessage(msgId)
                .setPositiveButton(okStrId, onClickListener)
                .setNegativeButton(cancelStrId, onClickListener).create();

        return optionDialog;
    }

    /**
     * @Method: optionDialog
     * @Description: 选择对话框生成，可响应Key监听重载
     * @param titleStr
     * @param msgStr
     * @param onClickListener
     * @param keyListener
     * @param okStrId
     * @param cancelStrId
     * @return
     */
    public static Dialog optionDialog(Context context, String titleStr, String msgStr,
                                      OnClickListener onClickListener, DialogInterface.OnKeyListener keyListener, int okStrId, int cancelStrId) {
        // The key listener set on the builder is carried onto the created dialog, alongside the
        // shared button listener.
        Dialog optionDialog = new AlertDialog.Builder(context).setTitle(titleStr)
                .setMessage(msgStr)
                .setPositiveButton(okStrId, onClickListener)
                .setNegativeButton(cancelStrId, onClickListener)
                .setOnKeyListener(keyListener).create();

        return optionDialog;
    }


    /**
     * @Method: getWaitProgressDialog
     * @Description: 用于长时间等待操作
     * @param context
     * @param waitMsg
     * @param onCancelListener
     * @return
     */
    public static ProgressDialog getWaitProgressDialog(Context context, String waitMsg,
                                                       OnCancelListener onCancelListener) {
        // A spinner dialog that the back key cannot cancel, so the cancel listener fires only when
        // code calls cancel() on it. The listener is attached only when it is non-null.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(waitMsg);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        if (onCancelListener != null) {
            progressDialog.setOnCancelListener(onCancelListener);
        }
        return progressDialog;
    }

}
