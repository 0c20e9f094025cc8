/*
 * Shows a styled dialog with a caption, a body and a single close button. Constructors resolve the
 * title, then either wrap a string in a generated TextView or keep a caller-supplied view.
 * onCreate later inflates the layout, places that body, wires the button and posts the title to a
 * handler it creates. Tapping the button dismisses the dialog unless a DialogCallback is set, in
 * which case its return value decides; dialogType is passed along so one callback can serve
 * several dialogs.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * Public dialog base class. Add title, body content and buttons. all created
 * from resource
 *
 */
public class RBTOneButtonDialog extends Dialog {

    public static final int ABOUT_DIALOG = 110001;//关于界面

    /**
     * dialogType defaults to 0, the value of SELECT_TYPE, until setDialogType is called.
     */
    public static final int SELECT_TYPE = 0;
    public static final int TIP_TYPE = 1;
    private String title;
    private View bodyView;

    private FrameLayout bodyArea;
    private TextView captionView;
    private Button closeBtn;
    private Handler handler;
    /**
     * The handler acts on this message code only, and the message carries the caption text as its
     * obj.
     */
    private static final int MSG_UPDATE_TITLE = 101;

    private DialogCallback dialogCallback;

    private String okTxt;
    private String closeTxt;
    private int dialogType;

    public RBTOneButtonDialog(Context context, int title, int body) {
        super(context, R.style.rbt_dialog);
        this.title = context.getString(title);
        createBodyView(context, context.getString(body));
    }

    public RBTOneButtonDialog(Context context, int title, String body) {
        super(context, R.style.rbt_dialog);
        this.title = context.getString(title);
        createBodyView(context, body);
    }

    public RBTOneButtonDialog(Context context, String title, String body) {
        super(context, R.style.rbt_dialog);
        this.title = title;
        createBodyView(context, body);
    }

    public RBTOneButtonDialog(Context context, int title, View body) {
        super(context, R.style.rbt_dialog);
        this.title = context.getString(title);
        this.bodyView = body;
    }

    public RBTOneButtonDialog(Context context, DialogCallback callback, int title, View body) {
        super(context, R.style.rbt_dialog);
        this.title = context.getString(title);
        this.bodyView = body;
        this.dialogCallback = callback;
    }

    public DialogCallback getDialogCallback() {
        return dialogCallback;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Changes the text of the only button, which the layout calls the close button; before
     * onCreate the text is kept in closeTxt and applied there.
     */
    public void setOkBtnTxt(int resId) {
        this.closeTxt = getContext().getString(resId);
        if (closeBtn != null) {
            closeBtn.setText(closeTxt);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbt_one_button_dialog);
        setCanceledOnTouchOutside(true);

        captionView = (TextView) findViewById(R.id.rbt_dialog_caption);

        bodyArea = (FrameLayout) findViewById(R.id.rbt_body_area);
        // The body view is added to this frame; a view that already has another parent makes
        // addView throw IllegalStateException, so one view cannot be shown in two dialogs at once.
        bodyArea.removeAllViews();
        bodyArea.addView(bodyView);

        closeBtn = (Button) findViewById(R.id.rbt_dialog_close_btn);
        if (closeTxt != null) {
            closeBtn.setText(closeTxt);
        }


        addEventListeners();
        // The handler is bound to the looper of the thread running onCreate, and it must exist
        // before setTitle0 sends to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_TITLE: {
                        captionView.setText((String) msg.obj);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        // Because the title goes through the message queue, the caption text is set after onCreate
        // returns rather than during it.
        setTitle0(title);
    }

    private void addEventListeners() {

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialogCallback() != null) {
                    // Returning false from doOk leaves the dialog open; returning true dismisses
                    // it.
                    if (getDialogCallback().doOk(RBTOneButtonDialog.this, dialogType)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        // The listener returns true only for the search key, consuming it; every other key returns
        // false and keeps the dialog's default handling, such as back cancelling it.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // setting the search button, does not response.
                return (keyCode == KeyEvent.KEYCODE_SEARCH);
            }
        });
    }

    private void createBodyView(Context context, String body) {
        TextView textView = new TextView(context);
        textView.setText(body);
        // getDimension already returns pixels scaled for screen density, so the size is applied in
        // raw pixels to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.body_text_font_size));
        textView.setTextColor(context.getResources().getColor(R.color.dialog_body_text_color));
        // Body text is right-aligned when the app's language setter reports Arabic, and
        // left-aligned otherwise.
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.LEFT);
        }
        this.bodyView = textView;
    }

    private void setTitle0(String titletext) {
        Message msg=Message.obtain();
        msg.what=MSG_UPDATE_TITLE;
        msg.obj=titletext;
        handler.sendMessage(msg);
    }

    public interface DialogCallback {
        boolean doOk(RBTOneButtonDialog dialog, int type);
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public View getBodyView() {
        return bodyView;
    }

    /**
     * onCreate adds the body only once, so a view set here after the dialog has been created is
     * not shown.
     */
    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }
}
