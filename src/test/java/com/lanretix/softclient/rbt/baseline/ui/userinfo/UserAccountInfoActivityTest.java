/*
 * Tests the profile page UserAccountInfoActivity against a local RbtServer. setUp passes the login
 * and account-query manager classes to resetManagers, then starts the server. signIn uses the
 * shared sign-in helper and waits until the user is logged in and the account query has stored its
 * result. The first test edits name, gender and signature, saves, fetches the account info again,
 * and opens a new page to see the values come back. The other two tests pick a gallery image and
 * save it; one of them recreates the page while the picker is open.
 */
package com.lanretix.softclient.rbt.baseline.ui.userinfo;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rbtserver.RbtServer;

/** 个人信息: 显示、修改后存到服务器, 上传头像 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class UserAccountInfoActivityTest {
    private static final String NUMBER = "13800000041";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class);
        app = RBTApplication.getInstance();
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 在登录框里用短信验证码登录, 等到账户信息查询回来 */
    private void signIn() throws Exception {
        RbtTestSupport.signIn(NUMBER);
        // Both conditions must hold; the preference check waits for the account query as well as
        // the login.
        waitFor(() -> LoginHandleManager.getInstance().isLogin()
                && SharedPreferencesUtil.getStringValue(app, "music_club_status") != null);
    }

    /** 像下次启动时那样从服务器重新取账户信息 */
    private void queryAccountInfo() throws Exception {
        // A one-element array is used because the anonymous receiver can only capture effectively
        // final locals, yet it must set a flag that waitFor can read.
        final boolean[] got = {false};
        // The receiver is registered before the query is sent, so the broadcast cannot arrive
        // before anyone is listening.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = true;
            }
        }, new IntentFilter("account.info.action"));
        QueryAccountInfoManager.getInstance().sendQueyAccountInfo();
        waitFor(() -> got[0]);
    }

    private Activity open() {
        // Each call builds a new activity from an explicit intent, so its fields are loaded again
        // from what the app currently holds.
        return Robolectric.buildActivity(UserAccountInfoActivity.class,
                new Intent(app, UserAccountInfoActivity.class)).setup().get();
    }

    @Test
    public void editedProfileIsKeptByTheServerAndShownAgain() throws Exception {
        signIn();
        Activity info = open();
        EditText name = info.findViewById(R.id.account_info_name_edit);
        assertEquals(NUMBER, name.getText().toString()); // 还没有昵称时显示号码
        name.setText("Lily");
        info.findViewById(R.id.gender_radio_female).performClick();
        ((EditText) info.findViewById(R.id.account_info_signature_edit)).setText("Hello");
        // right_img is the save control, so this sends the edited name, gender and signature.
        info.findViewById(R.id.right_img).performClick();
        waitFor(() -> app.getString(R.string.update_account_info_success).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save, the read-only name text shows the new name.
        assertEquals("Lily", ((TextView) info.findViewById(R.id.account_info_name_text)).getText().toString());

        // Fetching the account info again before reopening means the second page shows the
        // server's copy of the profile.
        queryAccountInfo();
        Activity again = open();
        assertEquals("Lily", ((EditText) again.findViewById(R.id.account_info_name_edit)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.gender_radio_female)).isChecked());
        assertEquals("Hello", ((EditText) again.findViewById(R.id.account_info_signature_edit)).getText().toString());
    }

    @Test
    public void photoPickedFromTheGalleryIsUploaded() throws Exception {
        signIn();
        // A 300x240 PNG is written to the files directory; its file Uri is later returned as the
        // gallery result.
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<UserAccountInfoActivity> controller = Robolectric.buildActivity(
                UserAccountInfoActivity.class, new Intent(app, UserAccountInfoActivity.class)).setup();
        Activity info = controller.get();
        info.findViewById(R.id.head_image_bitmap).performClick();
        // Tapping the head image opens a chooser dialog, and this entry picks from the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_lay).performClick();
        // The captured intent is later passed to receiveResult, so the result is matched to this
        // same request.
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Pausing before and resuming after the result mirrors the lifecycle of coming back from
        // another activity, with the result delivered while the page is paused.
        controller.pause();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        controller.resume();
        info.findViewById(R.id.right_img).performClick();
        waitFor(() -> app.getString(R.string.upload_head_image_success).equals(ShadowToast.getTextOfLatestToast()));

        // 服务器上的头像就是选中后裁好的那张
        URL url = new URL(QueryAccountInfoManager.getImageUrl(app));
        // The image URL must point at the local server, not at any other host.
        assertEquals("127.0.0.1", url.getHost());
        try (InputStream in = url.openStream()) {
            // Compares the server's image byte for byte with head_image.jpg in the cache
            // directory, the cropped picture the page keeps.
            assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "head_image.jpg").toPath()),
                    in.readAllBytes());
        }
    }

    @Test
    public void photoPickedWhileThePageWasRecreatedIsUploaded() throws Exception {
        signIn();
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<UserAccountInfoActivity> controller = Robolectric.buildActivity(
                UserAccountInfoActivity.class, new Intent(app, UserAccountInfoActivity.class)).setup();
        controller.get().findViewById(R.id.head_image_bitmap).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_lay).performClick();
        // The gallery intent is captured from the first instance, before recreation replaces it.
        Intent gallery = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.recreate(); // 在相册里时屏幕旋转, 页面重建
        // After recreate, get returns the new instance, which must handle a result for a request
        // the old instance started.
        Activity info = controller.get();
        controller.pause();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        controller.resume();
        info.findViewById(R.id.right_img).performClick();
        // Only the success toast is checked in this test.
        waitFor(() -> app.getString(R.string.upload_head_image_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
