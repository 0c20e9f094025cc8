/*
 * Robolectric test checking that the my-music home page shows the server's current scene after
 * sign-in. sceneSetEarlier signs in directly with answerCode, then sets the "Holiday" scene on the
 * server with a raw HTTP call that carries the user id header. The activity first shows the
 * standard scene. The test then signs in through LoginHandleManager's getCheckCode and
 * displayLogin, and waits for the label to change to the server's scene.
 */
package com.lanretix.softclient.rbt.baseline.ui.mymusic;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.answerCode;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rbtserver.RbtServer;

/** 我的音乐首页：登录后显示服务器上的当前情景 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MyMusicActivityTest {
    private static final String NUMBER = "13800000024";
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

    /** 以前在别的设备上：登录并启用了“Holiday”情景（2小时） */
    private void sceneSetEarlier() throws Exception {
        // answerCode returns the reply's what value, and the login step below requires 0.
        answerCode(app, GetCheckCodeRequest.class, "type", "0", "uid", NUMBER);
        String key = StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
        // The server's plain code is AES-encrypted with the 16-character key built from AES_KEY
        // and trimmed, before it is sent as checkcode.
        assertEquals(0, answerCode(app, LoginRequest.class, "type", "2", "sid", SIM, "uid", NUMBER, "checkcode",
                AES.encrypt(RbtServer.checkCode(NUMBER), key).trim()));
        // The scene is set by a direct server call that names the user in the x-hw-user-id header,
        // and an HTTP 200 response is required.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/setscenerbt.do?sid=" + SIM + "&catalogtype=3&duration=120&ccode=600901").openConnection();
        c.setRequestProperty("x-hw-user-id", NUMBER);
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void afterSignInTheHomeShowsTheCurrentSceneFromTheServer() throws Exception {
        sceneSetEarlier();
        Activity home = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        TextView scene = (TextView) home.findViewById(R.id.contextual_mode_text);
        // Before sign-in the home page shows the standard scene label, even though the server
        // already holds the new scene.
        assertEquals(home.getString(R.string.scenemode_standard), scene.getText().toString());

        LoginHandleManager.getInstance().getCheckCode(home, NUMBER);
        // The code arrives after an asynchronous request, so the test waits until the server has
        // stored one for NUMBER.
        waitTicking(() -> RbtServer.checkCode(NUMBER) != null);
        // displayLogin gets the plain code from the server. The encryption done by hand in
        // sceneSetEarlier is not repeated here.
        LoginHandleManager.getInstance().displayLogin(NUMBER, RbtServer.checkCode(NUMBER));
        // The wait itself is the check, and it passes only once the label shows the server's scene
        // name.
        waitTicking(() -> "Holiday".equals(scene.getText().toString()));
    }
}
