/*
 * Shows in its header the function at position function_index in FunctionProxy's list, then lets
 * the user encrypt or decrypt the input box text in place with AES and a fixed key. The encrypt
 * button replaces the text with the result of AES.encrypt, and any other click runs AES.decrypt.
 */
package com.huawei.softclient.commontest.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.data.Function;
import com.huawei.softclient.commontest.proxy.FunctionProxy;

/**
 * AES加密解密测试界面：用固定密钥加密输入框中的文字，或把输入框中的密文解密回原文
 */
public class AesTestActivity extends Activity implements View.OnClickListener {
    /**
     * 16个字符的测试密钥
     */
    private static final String KEY = "softclient_demo!";

    private EditText mInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aes);

        // The index comes from the extra set by FunctionListActivity and must be present, or
        // unboxing fails.
        int functionIndex = (Integer) getIntent().getExtras().get("function_index");
        Function function = FunctionProxy.getInstance().list(null).get(functionIndex);
        ((TextView) findViewById(R.id.header_text)).setText(function.getName());
        ((TextView) findViewById(R.id.text_head2)).setText(function.getDesc());

        mInputText = (EditText) findViewById(R.id.input_file_path_text);
        findViewById(R.id.encrypt_btn).setOnClickListener(this);
        findViewById(R.id.decrypt_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = mInputText.getText().toString();
        // Every click not from encrypt_btn decrypts; only the two buttons register this listener.
        if (v.getId() == R.id.encrypt_btn) {
            mInputText.setText(AES.encrypt(text, KEY));
        } else {
            try {
                mInputText.setText(AES.decrypt(text, KEY));
            } catch (IllegalArgumentException e) {
                // On IllegalArgumentException the box keeps the entered text and only a toast is
                // shown.
                Toast.makeText(this, "不是本密钥加密的密文", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
