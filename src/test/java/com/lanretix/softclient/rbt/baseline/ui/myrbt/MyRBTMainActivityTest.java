package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DownToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.QuerySettingToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.model.QuerySettingToneResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.login.RegistLoginActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** 我的彩铃: 铃音库列出订购的铃音, 设为默认彩铃; 删除个人铃音 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MyRBTMainActivityTest {
    private static final String NUMBER = "13800000301";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                BeCalledManager.class, SceneHandleManager.class);
        server = RbtServer.start(0);
        app = RBTApplication.getInstance();
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 单例里留着上一个测试的Application(Robolectric每个测试新建一个), 测试前丢掉 */
    private static void resetManagers(Class<?>... managers) throws Exception {
        for (Class<?> manager : managers) {
            for (Field field : manager.getDeclaredFields()) {
                if (field.getType() == manager && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    /** 发送请求, 等服务器的应答 */
    private Message send(Class<? extends AbsRequest> type, Object... pairs) throws Exception {
        RequestParams params = new RBTRequestParams();
        params.put("sid", LoginHandleManager.getInstance().getSid());
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        type.getConstructor(android.content.Context.class, Handler.class, RequestParams.class)
                .newInstance(app, handler, params).sendHttpRequest();
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    /** 短信验证码登录, 开通彩铃并订购这些铃音 */
    private void signInWithTones(String... ccodes) throws Exception {
        Activity regist = Robolectric.buildActivity(RegistLoginActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_alert_mobile_number)).setText(NUMBER);
        regist.findViewById(R.id.bt_verify).performClick();
        waitFor(() -> RbtServer.checkCode(NUMBER) != null);
        ((EditText) regist.findViewById(R.id.et_verify)).setText(RbtServer.checkCode(NUMBER));
        ((CheckBox) regist.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        regist.findViewById(R.id.regist_btn_ok).performClick();
        waitFor(() -> LoginHandleManager.getInstance().isLogin());
        assertEquals(0, send(OpenAccountRequest.class, "servicetype", "1").what);
        for (String ccode : ccodes) {
            assertEquals(0, send(DownToneRequest.class, "ccode", ccode, "type", "0", "rbttype", "1").what);
        }
        QueryAccountInfoManager.getInstance().sendQueyAccountInfo();
        waitFor(() -> QueryAccountInfoManager.getInstance().isRbtUser(1));
    }

    private BeCalledActivity openMyRbt() {
        // ActivityGroup的子页面经ActivityThread启动, 其中沙箱SDK页面的检查要查包管理器, Robolectric不支持:
        // 关掉这个开关
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        MyRBTMainActivity main = Robolectric.buildActivity(MyRBTMainActivity.class,
                new Intent(app, MyRBTMainActivity.class)).setup().get();
        return (BeCalledActivity) main.getLocalActivityManager().getActivity(BeCalledActivity.class.getName());
    }

    /** 列表各行的铃音名 */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < rows(list).getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.song_name_text)).getText().toString());
        }
        return out;
    }

    /** 列表的铃音行(不算下拉刷新的头和尾) */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    @Test
    public void libraryShowsTheOrderedTonesAndTheToneSetIsInTheSettings() throws Exception {
        signInWithTones("600901", "600903");
        BeCalledActivity myRbt = openMyRbt();
        ListView list = (ListView) myRbt.findViewById(R.id.myrbt_listview);
        waitFor(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(List.of("Spring Breeze", "City Lights")));

        int city = names(list).indexOf("City Lights");
        row(list, city).findViewById(R.id.myrbt_img_layout).performClick();
        waitFor(() -> "City Lights".equals(names(list).get(0)));
        QuerySettingToneResp settings = (QuerySettingToneResp) send(QuerySettingToneRequest.class,
                "settype", "2", "setmode", "1").obj;
        assertEquals("600903", settings.getSettone().get(0).getTonecode());
        assertEquals("600903", server.call("13900000301", NUMBER));
    }

    @Test
    public void deletedToneLeavesTheLibrary() throws Exception {
        signInWithTones("600901", "600903");
        BeCalledActivity myRbt = openMyRbt();
        ListView list = (ListView) myRbt.findViewById(R.id.myrbt_listview);
        waitFor(() -> names(list).size() == 2);

        View spring = row(list, names(list).indexOf("Spring Breeze"));
        spring.findViewById(R.id.open_button_layout).performClick();
        spring.findViewById(R.id.myrbt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> names(list).size() == 1);
        assertEquals("City Lights", names(list).get(0));
        MyRBTLibResp lib = (MyRBTLibResp) send(GetMyRbtRequest.class, "friend", "", "page", "1", "size", "0",
                "rbttype", "1").obj;
        assertEquals(1, lib.getContent().size());
        assertEquals("600903", lib.getContent().get(0).getCcode());
    }
}
