/*
 * Opens and then closes the ringback tone service and the caller ringback tone service from the My
 * Rental screen, using a local server. signIn logs in by SMS code and waits until the account
 * query result has been stored. confirm presses a screen button and then presses OK in the dialog
 * activity that the button starts. After each confirmation the test waits on
 * QueryAccountInfoManager's state and checks the button label again, which is why the open, open,
 * close steps have to run in this order.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myrental.MyRentalActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rbtserver.RbtServer;

/** 我的业务: 开通彩铃和主叫彩铃后再注销 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class RbtAccountTest {
    /**
     * The number used to sign in, which the local server keeps state for.
     */
    private static final String NUMBER = "13800000031";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        // The managers hold their state in singletons, so they are reset before each test so that
        // no login or account state carries over.
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                CloseAccountManager.class);
        app = RBTApplication.getInstance();
        // startServer also points the application at the server's port.
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 在登录框里用短信验证码登录, 等到账户信息查询回来 */
    private void signIn() throws Exception {
        RbtTestSupport.signIn(NUMBER);
        waitFor(() -> LoginHandleManager.getInstance().isLogin()
                && SharedPreferencesUtil.getStringValue(app, "music_club_status") != null);
    }

    /** 点一下按钮, 打开它弹出的对话框并点确定 */
    private void confirm(Activity screen, int button, Class<? extends Activity> dialog, int ok) throws Exception {
        Thread.sleep(600); // 防连点间隔
        screen.findViewById(button).performClick();
        // The dialogs are started through the application context, so the intent is taken from the
        // application's queue rather than from the screen's queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(dialog.getName(), intent.getComponent().getClassName());
        // The dialog activity is built from the captured intent, so its OK button sends the same
        // request that the real dialog would send.
        Robolectric.buildActivity(dialog, intent).setup().get().findViewById(ok).performClick();
    }

    @Test
    public void rbtAndCallerRbtAreOpenedAndClosedFromMyRental() throws Exception {
        signIn();
        Activity rental = Robolectric.buildActivity(MyRentalActivity.class).setup().get();
        Button rbt = rental.findViewById(R.id.open_rbt_btn);
        assertEquals(app.getString(R.string.open), rbt.getText().toString());

        confirm(rental, R.id.open_rbt_btn, OpenAccountActivity.class, R.id.openaccount_btn_ok);
        // The label changes only after the service status has been queried again, so the test
        // first waits for the manager to report the first service type.
        waitFor(() -> QueryAccountInfoManager.getInstance().isRbtUser(1));
        assertEquals(app.getString(R.string.close_account), rbt.getText().toString());

        // 开通彩铃后再开通主叫彩铃
        confirm(rental, R.id.open_caller_rbt_btn, OpenAccountActivity.class, R.id.openaccount_btn_ok);
        waitFor(() -> QueryAccountInfoManager.getInstance().isRbtUser(2));
        assertEquals(app.getString(R.string.close_account),
                ((Button) rental.findViewById(R.id.open_caller_rbt_btn)).getText().toString());

        // The same button now reads as close, so pressing it opens the close dialog instead of the
        // open one.
        confirm(rental, R.id.open_rbt_btn, CloseAccountActivity.class, R.id.closeaccount_btn_ok);
        waitFor(() -> !QueryAccountInfoManager.getInstance().isRbtUser(1));
        assertEquals(app.getString(R.string.open), rbt.getText().toString());
    }
}
