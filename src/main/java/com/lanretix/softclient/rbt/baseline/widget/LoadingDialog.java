/*
 * Shows a dialog whose ImageView plays a frame animation while work is pending. The image view is
 * either handed in through setLoadingImage or looked up by id during onCreate, so the setters must
 * be called before the dialog is first shown. Its background comes from a drawable resource id, or
 * otherwise from a drawable already held. onCreate caches that background as an AnimationDrawable,
 * which show later starts and dismiss stops.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.softclient.common.util.Dip2Px;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 自定义 加载动画 对话框
 */
public class LoadingDialog
    extends Dialog {

    /**
     * 初始化动画 的延迟时间
     */
    private static final long ANIMATION_DELAY_MILLIS = 10;

    /**
     * 展示加载动画 的layout
     */
    private ImageView loadingImage;

    /**
     * 加载动画
     */
    private AnimationDrawable animationDrawable;

    /**
     * Drawable resource id for the animation; 0 means none was set, and onCreate then falls back
     * to the animationDrawable field.
     */
    private int loadingAnimationResId;

    private int loadImageField;

    /**
     * Created on the constructing thread, so the delayed animation start runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private TextView tv;

    public LoadingDialog(Context context) {
        super(context, R.style.rbt_dialog);
        initDialog(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);
    }

    public LoadingDialog(Context context,
        boolean cancelable,
        OnCancelListener cancelListener) {
        super(context, R.style.rbt_dialog);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
        initDialog(context);
    }

    /**
     * 初始化dialog
     * 
     * @param context
     */
    public void initDialog(Context context) {

        // 硬编码的 dialog 尺寸（该布局参数未被使用）
        int w = Dip2Px.dip2px(context, 263);
        int h = Dip2Px.dip2px(context, 223);
        new ViewGroup.LayoutParams(w, h);
        tv = new TextView(context);
        tv.setText(context.getString(R.string.rbt_dialog_waiting));
        // 拦截 SEARCH 键
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
                // Returning true consumes only the SEARCH key; every other key returns false, so
                // back and the rest keep their default dialog handling.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }

        });
    }

    /**
     * 设置加载动画View
     * 
     * @param loadingImage
     */
    public void setLoadingImage(ImageView loadingImage) {
        this.loadingImage = loadingImage;
    }

    public void setLoadImageField(int loadImageField) {
        this.loadImageField = loadImageField;
    }

    public void setLoadingAnimationResId(int loadingAnimationResId) {
        this.loadingAnimationResId = loadingAnimationResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id lookup only finds the view if the dialog's content already holds a view with
        // loadImageField as its id.
        if (loadingImage == null) {
            this.loadingImage = (ImageView) findViewById(loadImageField);
        }
        if (loadingAnimationResId != 0) {
            loadingImage.setBackgroundResource(loadingAnimationResId);
        } else {
            if (animationDrawable == null) {
                throw new IllegalArgumentException("需要传入动画背景");
            }
            loadingImage.setBackgroundDrawable(animationDrawable);
        }
        // The background must really be an AnimationDrawable, or this cast throws; the result is
        // cached for show and dismiss.
        animationDrawable = (AnimationDrawable) loadingImage.getBackground();
    }

    /**
     * 显示加载进度条对话框
     */
    @Override
    public void show() {
        super.show();
        // The start is posted with a 10 ms delay rather than called directly, so it runs after
        // super.show has returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 开始动画
                animationDrawable.start();
            }

        }, ANIMATION_DELAY_MILLIS);

    }

    /**
     * 结束对话框并停止动画
     */
    @Override
    public void dismiss() {
        super.dismiss();
        animationDrawable.stop();
    }

    /**
     * 设置提示文本
     * 
     * @param text
     */
    public void setContentText(String text) {
        this.tv.setText(text);
    }

}
