/*
 * Tests two actions in the settings area of MyMusicActivity against a local RbtServer that is
 * started before each test and stopped after it. The first test sends feedback through a dialog.
 * It then waits for the success toast, checks that the text field was emptied, and checks that the
 * server recorded exactly that one suggestion. The second test places a picture and a downloaded
 * song under the softclient folder of external storage and registers the song as a download item.
 * It then confirms the clear dialog and checks that both files and the download record are gone.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.signInByRequest;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.download.proxy.DownloadItemProxy;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.logic.DownLoadMusicManger;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rbtserver.RbtServer;

/**
 * 设置中的对话框(在"我的音乐"界面): 意见反馈发到服务器, 清除缓存
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class SettingDialogsTest {
    /**
     * Test account number and SIM value, passed to signInByRequest.
     */
    private static final String NUMBER = "13800000071";
    private static final String SIM = "10000001";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        app = RBTApplication.getInstance();
        // startServer is given the application, so each test talks to a fresh server; tearDown
        // stops it so the next test can start its own.
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackIsAcceptedByTheServer() throws Exception {
        signInByRequest(app, NUMBER, SIM);
        MyMusicActivity activity = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        activity.findViewById(R.id.feedback_layout).performClick();
        // The feedback dialog is read back as the most recent dialog shown, through Robolectric's
        // shadow.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = (EditText) dialog.findViewById(R.id.feedback_alert);
        text.setText("铃音试听太短");
        dialog.findViewById(R.id.rbt_dialog_ok_btn).performClick();
        // OK must close the dialog at once, before any reply arrives; the reply is awaited only
        // after this check.
        assertFalse(dialog.isShowing());

        String success = app.getString(R.string.setting_feedback_success);
        // The test waits until the success toast appears, and only then checks the cleared field
        // and the server, since both are expected to change once the reply comes back.
        waitTicking(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text.getText().toString());
        // List.of with a single entry means the server must hold exactly this one suggestion, so a
        // second send of the same text would fail the test.
        assertEquals(List.of("铃音试听太短"), server.suggestions());
    }

    @Test
    public void clearCacheDeletesCachedPicturesAndDownloads() throws Exception {
        // Both files go under the softclient folder of external storage, the location the clear
        // action is expected to empty.
        File root = new File(Environment.getExternalStorageDirectory(), "softclient");
        File picture = new File(root, "image_cache/p1.png");
        File song = new File(root, "download_music/600901.mp3");
        // mkdirs creates the subfolders first; createNewFile returns false when the file already
        // exists, so the assertion also fails on a file left from an earlier run.
        for (File f : new File[] {picture, song}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        DownloadItem item = new DownloadItem();
        item.setName("Ocean Blue");
        item.setUrl("http://127.0.0.1/audio/600901.wav");
        item.setState(4);
        item.setDownloadPath(song.getPath());
        // The item is added through the download proxy held by the app's download manager, which
        // is how the clear action is expected to find the record.
        DownloadItemProxy downloads = DownLoadMusicManger.getInstance_2(app).getDownloadItemProxy();
        downloads.add(item);
        // Checking that the record exists before clearing means the later assertNull shows a
        // removal and not an add that never happened.
        assertNotNull(downloads.get(item));

        MyMusicActivity activity = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        activity.findViewById(R.id.clear_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_ok_btn).performClick();
        // idle runs all work queued on the main looper, so the clearing and its toast finish
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picture.exists());
        assertFalse(song.exists());
        assertNull(downloads.get(item));
        assertEquals(app.getString(R.string.clear_cache_scuess), ShadowToast.getTextOfLatestToast());
    }
}
