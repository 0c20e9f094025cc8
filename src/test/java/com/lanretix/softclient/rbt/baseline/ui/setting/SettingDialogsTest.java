package com.lanretix.softclient.rbt.baseline.ui.setting;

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
    private static final String NUMBER = "13800000071";
    private static final String SIM = "10000001";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        app = RBTApplication.getInstance();
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 用验证码登录, 号码和sid如LoginHandleManager.loginSuccess所存 */
    private void signIn() throws Exception {
        LoginHandleManager.getInstance().getCheckCode(app, NUMBER);
        waitTicking(() -> RbtServer.checkCode(NUMBER) != null);
        RBTRequestParams params = new RBTRequestParams();
        params.addRequestParam("type", "2");
        params.addRequestParam("sid", SIM);
        params.addRequestParam("uid", NUMBER);
        params.addRequestParam("checkcode", AES.encrypt(RbtServer.checkCode(NUMBER),
                StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"))).trim());
        final List<Message> got = new ArrayList<Message>();
        new LoginRequest(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        }, params).sendHttpRequest();
        waitTicking(() -> !got.isEmpty());
        assertEquals(0, got.get(0).what);
        SharedPreferencesUtil.setPhoneNumber(app, NUMBER, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, SIM);
    }

    @Test
    public void feedbackIsAcceptedByTheServer() throws Exception {
        signIn();
        MyMusicActivity activity = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        activity.findViewById(R.id.feedback_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = (EditText) dialog.findViewById(R.id.feedback_alert);
        text.setText("铃音试听太短");
        dialog.findViewById(R.id.rbt_dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());

        String success = app.getString(R.string.setting_feedback_success);
        waitTicking(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text.getText().toString());
    }

    @Test
    public void clearCacheDeletesCachedPicturesAndDownloads() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "softclient");
        File picture = new File(root, "image_cache/p1.png");
        File song = new File(root, "download_music/600901.mp3");
        for (File f : new File[] {picture, song}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        DownloadItem item = new DownloadItem();
        item.setName("Ocean Blue");
        item.setUrl("http://127.0.0.1/audio/600901.wav");
        item.setState(4);
        item.setDownloadPath(song.getPath());
        DownloadItemProxy downloads = DownLoadMusicManger.getInstance_2(app).getDownloadItemProxy();
        downloads.add(item);
        assertNotNull(downloads.get(item));

        MyMusicActivity activity = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        activity.findViewById(R.id.clear_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picture.exists());
        assertFalse(song.exists());
        assertNull(downloads.get(item));
        assertEquals(app.getString(R.string.clear_cache_scuess), ShadowToast.getTextOfLatestToast());
    }
}
