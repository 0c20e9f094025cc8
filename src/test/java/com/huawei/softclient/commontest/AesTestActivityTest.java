/*
 * Starts AesTestActivity under SoftClientApplication with function_index 10 and types text into
 * its input field. Encrypt replaces the text with a cipher, and decrypt restores the original.
 * Decrypting text that is not a cipher of this key shows a toast and leaves the field unchanged.
 */
package com.huawei.softclient.commontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.util.AesTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class AesTestActivityTest {
    @Test
    public void encryptsATextAndDecryptsItBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AesTestActivity.class).putExtra("function_index", 10);
        // setup() creates, starts and resumes the activity, so its views exist.
        AesTestActivity activity = Robolectric.buildActivity(AesTestActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.input_file_path_text);

        input.setText("彩铃 ring back tone");
        activity.findViewById(R.id.encrypt_btn).performClick();
        // The cipher is read back from the same field, which is where decrypt reads its input.
        String cipher = input.getText().toString();
        assertNotEquals("彩铃 ring back tone", cipher);
        activity.findViewById(R.id.decrypt_btn).performClick();
        assertEquals("彩铃 ring back tone", input.getText().toString());

        // plain text is no cipher of this key
        activity.findViewById(R.id.decrypt_btn).performClick();
        assertEquals("不是本密钥加密的密文", ShadowToast.getTextOfLatestToast());
        // A rejected decrypt leaves the field unchanged.
        assertEquals("彩铃 ring back tone", input.getText().toString());
    }
}
