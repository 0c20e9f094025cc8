package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.login.RegistLoginActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrental.MyRentalActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rbtserver.RbtServer;

/** 我的业务: 开通彩铃后再注销 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class RbtAccountTest {
    private static final String NUMBER = "13800000031";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                CloseAccountManager.class);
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
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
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

    /** 在登录框里用短信验证码登录, 等到账户信息查询回来 */
    private void signIn() throws Exception {
        Activity regist = Robolectric.buildActivity(RegistLoginActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_alert_mobile_number)).setText(NUMBER);
        regist.findViewById(R.id.bt_verify).performClick();
        waitFor(() -> RbtServer.checkCode(NUMBER) != null);
        ((EditText) regist.findViewById(R.id.et_verify)).setText(RbtServer.checkCode(NUMBER));
        ((CheckBox) regist.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        regist.findViewById(R.id.regist_btn_ok).performClick();
        waitFor(() -> LoginHandleManager.getInstance().isLogin()
                && SharedPreferencesUtil.getStringValue(app, "music_club_status") != null);
    }

    /** 点一下按钮, 打开它弹出的对话框并点确定 */
    private void confirm(Activity screen, int button, Class<? extends Activity> dialog, int ok) throws Exception {
        Thread.sleep(600); // 防连点间隔
        screen.findViewById(button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(dialog.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(dialog, intent).setup().get().findViewById(ok).performClick();
    }

    @Test
    public void rbtIsOpenedAndClosedFromMyRental() throws Exception {
        signIn();
        Activity rental = Robolectric.buildActivity(MyRentalActivity.class).setup().get();
        Button rbt = rental.findViewById(R.id.open_rbt_btn);
        assertEquals(app.getString(R.string.open), rbt.getText().toString());

        confirm(rental, R.id.open_rbt_btn, OpenAccountActivity.class, R.id.openaccount_btn_ok);
        waitFor(() -> QueryAccountInfoManager.getInstance().isRbtUser(1));
        assertEquals(app.getString(R.string.close_account), rbt.getText().toString());

        confirm(rental, R.id.open_rbt_btn, CloseAccountActivity.class, R.id.closeaccount_btn_ok);
        waitFor(() -> !QueryAccountInfoManager.getInstance().isRbtUser(1));
        assertEquals(app.getString(R.string.open), rbt.getText().toString());
    }
}
