package com.lanretix.softclient.rbt.baseline.ui.update;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rbtserver.RbtServer;

/** 检查更新: 服务器答复已是最新版本 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class UpdateHandleManagerTest {
    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        server = RbtServer.start(0);
        app = RBTApplication.getInstance();
        String host = "http://127.0.0.1:" + server.getPort() + "/";
        app.getSystemConfig().setRbtServerHostUrl(host);
        app.getSystemConfig().setAppHostUrl(host); // checkupdate.do goes to the app host (the same server)
        app.getSystemConfig().setNeedUpdate(true); // is_check_update=true
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sameVersionFromTheServerIsToldWithoutAnUpdateDialog() throws Exception {
        Activity myMusic = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        myMusic.findViewById(R.id.setting_update_layout).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.update_not_need), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(myMusic).getNextStartedActivity());
    }
}
