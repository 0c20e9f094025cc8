/*
 * Robolectric tests that drive the SMS check-code sign-in dialog against a local RbtServer, which
 * setUp starts and tearDown stops around each test. The login helper types a number, asks for a
 * code, reads the code the server recorded for that number, and can alter its sixth character. It
 * then ticks the agreement box and submits. One test signs in, follows the service-agreement link,
 * logs out from the music home page, points the app back at the test server and signs in with a
 * second number. The other test checks that a wrong code leaves the user signed out.
 */
package com.lanretix.softclient.rbt.baseline.ui.login;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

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

/** 登录框: 短信验证码登录、服务协议、注销后再登录 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class RegistLoginActivityTest {
    /**
     * Each sign-in in this class uses its own number, so the checkCode lookup only sees the code
     * requested in that test.
     */
    private static final String NUMBER = "13800000021";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance is used, so the login and account managers both go through
        // resetManagers before any activity reads them.
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class);
        app = RBTApplication.getInstance();
        // startServer receives the application, so the app's requests reach this server until
        // logout reloads the configured host.
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 用户在登录框里输入号码, 取验证码, 填入短信里的验证码(或改错一位), 同意协议后点确定 */
    private Activity login(String number, boolean rightCode) throws Exception {
        Activity regist = Robolectric.buildActivity(RegistLoginActivity.class,
                new Intent(app, RegistLoginActivity.class)).setup().get();
        ((EditText) regist.findViewById(R.id.regist_alert_mobile_number)).setText(number);
        regist.findViewById(R.id.bt_verify).performClick();
        // The code arrives after the click in an asynchronous request, so the helper polls the
        // server until it has a code stored for this number.
        waitFor(() -> RbtServer.checkCode(number) != null);
        // For a wrong code, keep the first five characters and swap the sixth between '0' and '1'.
        // For example, "482913" becomes "482910" and "482910" becomes "482911". The code must be
        // at least six characters long, or substring and charAt throw.
        String code = RbtServer.checkCode(number);
        ((EditText) regist.findViewById(R.id.et_verify)).setText(rightCode ? code
                : code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        ((CheckBox) regist.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        // Submitting is asynchronous, so callers wait for the login state or a toast instead of
        // asserting at once.
        regist.findViewById(R.id.regist_btn_ok).performClick();
        // Returns the dialog activity, which is still open, so a caller can click its agreement
        // link afterwards.
        return regist;
    }

    @Test
    public void checkCodeFromTheSmsSignsInAndLogoutSignsOutAndInAgain() throws Exception {
        Activity regist = login(NUMBER, true);
        // isLogin turns true only after the login response is handled, so it is polled.
        waitFor(() -> LoginHandleManager.getInstance().isLogin());
        // The number is read back with the same AES_KEY it is stored under.
        assertEquals(NUMBER, SharedPreferencesUtil.getPhoneNumber(app, GlobalConstant.AES_KEY));
        assertEquals(app.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());

        // 服务协议页面显示协议
        regist.findViewById(R.id.rbt_dialog_regist_url_text).performClick();
        // Robolectric only records the started intent, so the test builds ServiceMessageActivity
        // from it by hand.
        Intent agreement = shadowOf(regist).getNextStartedActivity();
        Activity service = Robolectric.buildActivity(ServiceMessageActivity.class, agreement).setup().get();
        // Only the asset path prefix is checked, and the app picks the rest of the file name.
        assertTrue(shadowOf((WebView) service.findViewById(R.id.agree_service_txt)).getLastLoadedUrl()
                .startsWith("file:///android_asset/webapps/login_agree_service_"));

        // 我的音乐 → 注销 → 确认
        Activity myMusic = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        myMusic.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation first, and only the dialog's OK button signs the user out.
        ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_ok_btn).performClick();
        assertFalse(LoginHandleManager.getInstance().isLogin());
        // Logout also removes the stored number, so the lookup returns null.
        assertNull(SharedPreferencesUtil.getPhoneNumber(app, GlobalConstant.AES_KEY));

        // 注销后换一个号码再登录(注销时应用重新初始化, 服务器地址又读回配置文件的, 重新指向本测试的服务器)
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
        // The returned activity is not needed, and success is judged by the login state and the
        // stored number.
        login("13800000023", true);
        waitFor(() -> LoginHandleManager.getInstance().isLogin());
        assertEquals("13800000023", SharedPreferencesUtil.getPhoneNumber(app, GlobalConstant.AES_KEY));
    }

    @Test
    public void wrongCheckCodeShowsTheLoginError() throws Exception {
        login("13800000022", false);
        // The toast text is compared with equals on the resource string, so the wait simply keeps
        // polling while there is no toast yet.
        waitFor(() -> app.getString(R.string.regist_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginHandleManager.getInstance().isLogin());
    }
}
