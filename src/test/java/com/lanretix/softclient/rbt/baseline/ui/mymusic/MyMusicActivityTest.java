package com.lanretix.softclient.rbt.baseline.ui.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
        server = RbtServer.start(0);
        app = RBTApplication.getInstance();
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private int send(Class<? extends AbsRequest> type, Object... pairs) throws Exception {
        final int[] got = {-1};
        RequestParams params = new RBTRequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        type.getConstructor(android.content.Context.class, Handler.class, RequestParams.class).newInstance(app,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        got[0] = msg.what;
                    }
                }, params).sendHttpRequest();
        waitFor(() -> got[0] != -1);
        return got[0];
    }

    /** 以前在别的设备上：登录并启用了“Holiday”情景（2小时） */
    private void sceneSetEarlier() throws Exception {
        send(GetCheckCodeRequest.class, "type", "0", "uid", NUMBER);
        String key = StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
        assertEquals(0, send(LoginRequest.class, "type", "2", "sid", SIM, "uid", NUMBER, "checkcode",
                AES.encrypt(RbtServer.checkCode(NUMBER), key).trim()));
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
        assertEquals(home.getString(R.string.scenemode_standard), scene.getText().toString());

        LoginHandleManager.getInstance().getCheckCode(home, NUMBER);
        waitFor(() -> RbtServer.checkCode(NUMBER) != null);
        LoginHandleManager.getInstance().displayLogin(NUMBER, RbtServer.checkCode(NUMBER));
        waitFor(() -> "Holiday".equals(scene.getText().toString()));
    }
}
