/*
 * Builds a dialog entirely in code: a title, a body and a button bar stacked in a RelativeLayout
 * inside a ScrollView. Each part is either supplied by the caller or generated from
 * DialogLayoutParameter. The layout parameter and any custom views must be set before the dialog
 * is created, because onCreate builds everything once in initView. Button clicks go through
 * DialogCallback. Confirm dismisses only when doOk returns true or no callback is set. Cancel and
 * close call doCancel if the callback supports it, and then always dismiss.
 */
package com.huawei.softclient.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.softclient.common.util.Dip2Px;

/**
 * 自定义对话框组件<br>
 */
public class CustomDialog extends Dialog {

    /**
     * SELECT_TYPE gives a confirm button and a cancel button. ALERT_TYPE gives one close button,
     * labelled with cancelBtnText.
     */
    public static final int SELECT_TYPE = 0;
    public static final int ALERT_TYPE = 1;
    /**
     * All the dp constants are converted to pixels with Dip2Px at the point of use.
     */
    private static final int BODY_PADDING_TOP_BOTTOM_DP = 20;
    private static final int BODY_PADDING_LEFT_RIGHT_DP = 24;
    private static final int MAIN_PADDING_LEFT_DP = 10;
    private static final int MAIN_PADDING_RIGHT_DP = 10;
    private static final int BTN_MARGIN_DP = 10;
    /**
     * The button bar has this fixed height, whatever the button height is.
     */
    private static final int BTN_AREA_HEIGHT_DP = 54;

    private ViewGroup topLevelLayout;
    private ViewGroup mainLayout;
    private View titleView;
    private View bodyView;
    private View bottomView;
    private Button confirmButton;
    private Button cancelButton;
    private Button closeButton;

    /**
     * Every default view and button is built from this, so it must be set before the dialog is
     * created.
     */
    private DialogLayoutParameter layoutParameter;
    private DialogCallback dialogCallback;

    public CustomDialog(Context context) {
        super(context);
    }

    public DialogCallback getDialogCallback() {
        return dialogCallback;
    }

    public DialogLayoutParameter getLayoutParameter() {
        return layoutParameter;
    }

    /**
     * The views from these setters replace the built-in title, body and bottom bar, but only if
     * they are set before onCreate. A custom bottom view means no built-in buttons exist, so no
     * click listeners are attached.
     */
    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setDialogCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    public void setLayoutParameter(DialogLayoutParameter parameter) {
        this.layoutParameter = parameter;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The buttons exist only when getBottomView built the default bar; CancelClickListener serves
     * both the cancel and the close button.
     */
    private void addEventListeners() {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new ConfirmClickListener());
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CancelClickListener());
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new CancelClickListener());
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the search key. Back still goes to Dialog's default cancel, which
                // does not call doCancel.
                return (keyCode == KeyEvent.KEYCODE_SEARCH);
            }
        });
    }

    private Button createButton() {
        Button b = new Button(getContext());

        // A non-zero colour state list id takes precedence over the plain buttonTextColor.
        if (layoutParameter.buttonTextColorStateResId != 0) {
            b.setTextColor(getContext().getResources().getColorStateList(layoutParameter.buttonTextColorStateResId));
        } else {
            b.setTextColor(layoutParameter.buttonTextColor);
        }

        b.setTextSize(layoutParameter.buttonTextSize);

        b.setShadowLayer(layoutParameter.buttonShadowRadius,
                layoutParameter.buttonShadowDx,
                layoutParameter.buttonShadowDy,
                layoutParameter.buttonShadowColor);
        b.setSingleLine(layoutParameter.buttonSingleLine);
        b.setBackgroundResource(layoutParameter.buttonBgResId);
        return b;
    }

    private View getBodyView() {
        if (bodyView == null) {
            TextView t = new TextView(getContext());
            t.setText(layoutParameter.bodyText);
            t.setTextSize(layoutParameter.bodyTextSize);
            t.setTextColor(layoutParameter.bodyTextColor);
            // When normalLang is false, the body text is right-aligned.
            if (layoutParameter.normalLang) {
                t.setGravity(Gravity.LEFT);
            } else {
                t.setGravity(Gravity.RIGHT);
            }

            FrameLayout bodyView = new FrameLayout(getContext());
            // Id 2 matches the id that initView gives to a body without one, and the bottom bar is
            // placed below that id.
            bodyView.setId(2);
            bodyView.setBackgroundResource(layoutParameter.bodyBgResId);
            bodyView.addView(t);
            bodyView.setPadding(Dip2Px.dip2px(getContext(), BODY_PADDING_LEFT_RIGHT_DP),
                    Dip2Px.dip2px(getContext(), BODY_PADDING_TOP_BOTTOM_DP),
                    Dip2Px.dip2px(getContext(), BODY_PADDING_LEFT_RIGHT_DP),
                    Dip2Px.dip2px(getContext(), BODY_PADDING_TOP_BOTTOM_DP));
            this.bodyView = bodyView;
        }
        return bodyView;
    }

    private View getBottomView() {
        if (bottomView == null) {
            LinearLayout bottomView = new LinearLayout(getContext());
            bottomView.setGravity(Gravity.CENTER);
            bottomView.setBackgroundResource(layoutParameter.bottomBgResId);
            // Any type other than SELECT_TYPE or ALERT_TYPE gives an empty bar with no buttons.
            if (layoutParameter.type == SELECT_TYPE) {
                confirmButton = createButton();
                confirmButton.setText(layoutParameter.confirmBtnText);
                LinearLayout.LayoutParams btnParameter =
                        new LinearLayout.LayoutParams(layoutParameter.buttonWidth, layoutParameter.buttonHeigth);
                // The same layout params serve both buttons; buttonWidth and buttonHeigth are used
                // as pixels, with no conversion.
                bottomView.addView(confirmButton, btnParameter);

                cancelButton = createButton();
                cancelButton.setText(layoutParameter.cancelBtnText);

                // A transparent spacer BTN_MARGIN_DP wide keeps the confirm and cancel buttons
                // apart.
                FrameLayout spaceView = new FrameLayout(getContext());
                spaceView.setBackgroundColor(Color.TRANSPARENT);
                bottomView.addView(spaceView,
                        new ViewGroup.LayoutParams(Dip2Px.dip2px(getContext(), BTN_MARGIN_DP), layoutParameter.buttonHeigth));
                bottomView.addView(cancelButton, btnParameter);
            } else if (layoutParameter.type == ALERT_TYPE) {
                closeButton = createButton();
                closeButton.setText(layoutParameter.cancelBtnText);
                LinearLayout.LayoutParams btnParameter =
                        new LinearLayout.LayoutParams(layoutParameter.buttonWidth, layoutParameter.buttonHeigth);
                bottomView.addView(closeButton, btnParameter);
            }
            this.bottomView = bottomView;
        }

        return bottomView;
    }

    private View getTitleView() {
        if (titleView == null) {
            TextView t = new TextView(getContext());
            t.setId(1);
            t.setGravity(Gravity.CENTER);
            t.setText(layoutParameter.title);
            t.setTextColor(layoutParameter.titleTxtColor);
            t.setTextSize(layoutParameter.titleTxtSize);

            t.setShadowLayer(layoutParameter.titleTxtShadowRadius,
                    layoutParameter.titleTxtShadowDx,
                    layoutParameter.titleTxtShadowDy,
                    layoutParameter.titleTxtShadowColor);

            t.setBackgroundResource(layoutParameter.titleBgResId);

            this.titleView = t;
        }
        return titleView;
    }

    private void initView() {
        // A ScrollView filling the window holds everything, so a long body can scroll; its padding
        // leaves a margin on the left and right.
        mainLayout = new ScrollView(getContext());
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setVerticalScrollBarEnabled(true);
        mainLayout.setPadding(Dip2Px.dip2px(getContext(), MAIN_PADDING_LEFT_DP), 0,
                Dip2Px.dip2px(getContext(), MAIN_PADDING_RIGHT_DP), 0);
        ViewGroup.LayoutParams mainLayoutParameters =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addContentView(mainLayout, mainLayoutParameters);

        topLevelLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams topLevelLayoutParamter =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content wraps its height and is centred inside the scroll view.
        topLevelLayoutParamter.gravity = Gravity.CENTER;
        mainLayout.addView(topLevelLayout, topLevelLayoutParamter);

        View title = getTitleView();
        // RelativeLayout BELOW rules need ids, so a caller's title or body without one gets 1 or
        // 2. A view that already has an id keeps it.
        if (title.getId() == View.NO_ID) {
            title.setId(1);
        }
        RelativeLayout.LayoutParams titleParameter =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParameter.titleHeight);
        topLevelLayout.addView(title, titleParameter);

        View body = getBodyView();
        if (body.getId() == View.NO_ID) {
            body.setId(2);
        }
        RelativeLayout.LayoutParams bodyParameter =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParameter.addRule(RelativeLayout.BELOW, title.getId());
        topLevelLayout.addView(body, bodyParameter);

        View bottom = getBottomView();
        RelativeLayout.LayoutParams bottomParameter =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dip2Px.dip2px(getContext(), BTN_AREA_HEIGHT_DP));
        // The bar goes below the body, which sits below the title, giving a top-to-bottom stack.
        bottomParameter.addRule(RelativeLayout.BELOW, body.getId());
        topLevelLayout.addView(bottom, bottomParameter);

        // The window background is fully transparent, so only the backgrounds of the title, body
        // and bar show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Listeners are attached last, after getBottomView may have created the buttons.
        addEventListeners();
    }

    /**
     * Calls doCancel only when the callback also implements DialogCancelableCallback, then always
     * dismisses.
     */
    private class CancelClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getDialogCallback() != null) {
                if (getDialogCallback() instanceof DialogCancelableCallback) {
                    DialogCancelableCallback callback = (DialogCancelableCallback) getDialogCallback();
                    callback.doCancel(CustomDialog.this);
                }
            }
            dismiss();
        }
    }

    /**
     * With a callback the dialog stays open unless doOk returns true; with no callback, confirm
     * simply dismisses.
     */
    private class ConfirmClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getDialogCallback() != null) {
                if (getDialogCallback().doOk(CustomDialog.this)) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    public static interface DialogCallback {
        /**
         * 点击确认按钮时回调
         * @param dialog 操作的dailog
         * @return boolean TRUE if dialog dismiss else no
         */
        boolean doOk(CustomDialog dialog);
    }

    public static interface DialogCancelableCallback extends DialogCallback {
        void doCancel(CustomDialog dialog);
    }

    /**
     * A plain holder for text and appearance settings. Text sizes go to setTextSize, which reads
     * them as scaled pixels, while titleHeight, buttonWidth and buttonHeigth are used as pixels.
     * normalLang defaults to true and type defaults to SELECT_TYPE.
     */
    public static class DialogLayoutParameter {
        public String title;
        public String bodyText;
        public String confirmBtnText;
        public String cancelBtnText;
        public int titleHeight;
        public int buttonHeigth;
        public int buttonWidth;
        public int titleTxtSize;
        public int titleTxtColor;
        public int titleTxtShadowColor;
        public float titleTxtShadowRadius;
        public float titleTxtShadowDx;
        public float titleTxtShadowDy;
        public int titleBgResId;
        public int bottomBgResId;
        public int bodyTextSize;
        public int bodyTextColor;
        public int bodyBgResId;
        public int buttonBgResId;
        public int buttonTextSize;
        public int buttonTextColor;
        public int buttonShadowColor;
        public int buttonShadowRadius;
        public int buttonShadowDx;
        public int buttonShadowDy;
        public boolean buttonSingleLine;
        public int buttonTextColorStateResId;
        public boolean normalLang = true;
        public int type = SELECT_TYPE;
    }
}
