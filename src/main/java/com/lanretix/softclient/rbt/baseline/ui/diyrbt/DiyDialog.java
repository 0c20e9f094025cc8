/*
 * Builds the pop-up dialogs for the custom ringtone feature. Types 100002 and 100004 get a rename
 * dialog whose text box is pre-filled with a timestamped name and cleaned of forbidden characters
 * as the user types. Type 100003 gets an uploading dialog. The constructor builds the dialog at
 * once with the caller's callback, and show and dismiss then act on that one dialog object.
 */
package com.lanretix.softclient.rbt.baseline.ui.diyrbt;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建并初始化 自定义业务用到的弹出对话框
 */
public class DiyDialog {

    /**
     * Prefix of the suggested name; with the ten-digit timestamp from dateFm, the default name is
     * 13 characters long.
     */
    private static final String DIY_PRDIFIX = "DIY";

    // 弹出框上输入框对象
    private EditText mNameEditText;

    // 上下文对象
    private Context mContext;

    // 弹出框
    private RBTTwoButtonDialog mDialog;

    // 对话框回调接口
    private RBTTwoButtonDialog.DialogCallback mCallback;

    // 对话框类型
    private int type;

    // 日期格式化
    private SimpleDateFormat dateFm = new SimpleDateFormat("MMddhhmmss");

    public DiyDialog(Context context, RBTTwoButtonDialog.DialogCallback callback, int type) {
        this.mContext = context;
        this.mCallback = callback;
        this.type = type;
        initDialog();
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        View bodyView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the rename dialog is given an input box; the uploading dialog gets just its title
        // and layout.
        if (type == 100002
                || type == 100004) {
            // 初始化自定义重命名铃音对话框
            bodyView = inflater.inflate(R.layout.diyrbt_rename_dialog, null);
            initEditText(bodyView);
            mDialog = new RBTTwoButtonDialog(mContext, R.string.diyrbt_save_title, bodyView);
            mDialog.setDialogType(type);
        } else if(type == 100003) {
            // 初始化自定义正在上传铃音对话框
            bodyView = inflater.inflate(R.layout.diyrbt_uploading_dialog, null);
            mDialog = new RBTTwoButtonDialog(mContext, R.string.diyrbt_upload_title, bodyView);
            mDialog.setDialogType(type);
        }

        mDialog.setDialogCallback(mCallback);
    }

    /**
     * 初始化铃音重命名对话框上的输入框
     *
     * @param view 输入框所在的布局
     */
    private void initEditText(View view) {

        mNameEditText = (EditText) view.findViewById(R.id.edit_text);
        // hh is the 12-hour hour, so the ten digits are month, day, 12-hour hour, minute and
        // second; the cursor is then put at the end of the suggested name.
        String dateTime = dateFm.format(new Date());
        String name = DIY_PRDIFIX + dateTime;
        mNameEditText.setText(name);
        mNameEditText.setSelection(name.length());

        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-reads the whole box rather than the changed range, so pasted text is filtered
                // too. setText below fires this listener again, but the second pass finds nothing
                // to strip, so the loop ends.
                String editable = mNameEditText.getText().toString();
                String str = filterFileNameString(editable);
                if (!editable.equals(str)) {
                    mNameEditText.setText(str);
                    // 设置新的光标所在位置
                    mNameEditText.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 过滤特殊字符
     */
    private static String filterFileNameString(String str) {
        // Strips, in order, runs of the listed characters, then leading whitespace, then control
        // characters 0x00 to 0x1F; for example " a#b.c" becomes " abc" and then "abc".
        String regEx = "[#&*\\\\?/<>\"|:;.+=^\\[\\]]{1,100}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String nStr = m.replaceAll("").replaceFirst("^\\s+", "").replaceAll("[\\x00-\\x1F]", "");
        return nStr;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Rebuilds the dialog from the stored type and callback if it is missing.
        if (mDialog == null) {
            initDialog();
        }
        mDialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
