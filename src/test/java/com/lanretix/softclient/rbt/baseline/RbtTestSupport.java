/*
 * Shared steps for RBT client tests: waiting on the main looper, clearing static singletons,
 * starting a local RbtServer, sending requests and collecting their Handler replies, signing in by
 * UI or by request, and a read-only ContentProvider base. Replies are delivered to Handlers bound
 * to the main looper, and Robolectric runs that looper only when told. For that reason every wait
 * loop idles it between checks. A typical test starts the server, signs in, and then sends
 * requests carrying the stored sid.
 */
package com.lanretix.softclient.rbt.baseline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DownToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.login.RegistLoginActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** RBT客户端测试共用的步骤: 等待、复位单例、起服务器、登录、开户 */
public final class RbtTestSupport {
    /**
     * Private, so the class holds only static helpers.
     */
    private RbtTestSupport() {
    }

    /** 让主线程跑完消息, 直到条件成立(最多10秒) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each pass runs the messages due on the main thread,
        // then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle before the final check, so a condition that only turns true there still
        // passes. Otherwise the AssertionError reads "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    /** 主线程时钟每次走10毫秒, 直到条件成立(最多10秒) */
    public static void waitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // idleFor also moves the looper clock forward by 10 ms, so delayed messages come due;
            // idle() alone runs only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** 单例里留着上一个测试的Application(Robolectric每个测试新建一个), 测试前丢掉 */
    public static void resetManagers(Class<?>... managers) throws Exception {
        for (Class<?> manager : managers) {
            // Only static fields typed as the class itself or named "instance" are set to null. A
            // static final field would make set throw IllegalAccessException.
            for (Field field : manager.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && (field.getType() == manager || "instance".equals(field.getName()))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** 在本机起一个RBT服务器, 客户端配置指向它 */
    public static RbtServer startServer(RBTApplication app) throws Exception {
        // The server's actual port is read back, and the host URL ends with a slash.
        RbtServer server = RbtServer.start(0);
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** 带上当前sid发送请求(参数成对给出), 等服务器的应答 */
    public static Message send(Context app, Class<? extends AbsRequest> type, Object... pairs) throws Exception {
        // Pairs are key then value, keys must be Strings, and the count must be even. For example
        // ("servicetype", "1") puts servicetype=1. An odd count throws
        // ArrayIndexOutOfBoundsException.
        RequestParams params = new RBTRequestParams();
        params.put("sid", LoginHandleManager.getInstance().getSid());
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a message after dispatch, so a copy is kept.
                got.add(Message.obtain(msg));
            }
        };
        // The request class needs a public (Context, Handler, RequestParams) constructor, or
        // getConstructor throws NoSuchMethodException.
        type.getConstructor(Context.class, Handler.class, RequestParams.class)
                .newInstance(app, handler, params).sendHttpRequest();
        waitFor(() -> !got.isEmpty());
        // Only the first reply is returned; later ones are kept in the list but ignored.
        return got.get(0);
    }

    /** 发送请求(参数成对给出, 不带sid), 时钟走着等应答, 返回应答码 */
    public static int answerCode(Context app, Class<? extends AbsRequest> type, Object... pairs) throws Exception {
        // -1 marks "no reply yet", so a reply whose what is -1 looks like no reply and runs out
        // the wait.
        final int[] got = {-1};
        RequestParams params = new RBTRequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        type.getConstructor(Context.class, Handler.class, RequestParams.class).newInstance(app,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        got[0] = msg.what;
                    }
                }, params).sendHttpRequest();
        // The clock is advanced while waiting, for replies posted with a delay.
        waitTicking(() -> got[0] != -1);
        return got[0];
    }

    /** 在登录框里用短信验证码登录 */
    public static void signIn(String number) throws Exception {
        Activity regist = Robolectric.buildActivity(RegistLoginActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_alert_mobile_number)).setText(number);
        regist.findViewById(R.id.bt_verify).performClick();
        // The code is read from the server only once it has been issued for this number.
        waitFor(() -> RbtServer.checkCode(number) != null);
        ((EditText) regist.findViewById(R.id.et_verify)).setText(RbtServer.checkCode(number));
        ((CheckBox) regist.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        regist.findViewById(R.id.regist_btn_ok).performClick();
        waitFor(() -> LoginHandleManager.getInstance().isLogin());
    }

    /** 在登录框里登录, 开通彩铃并订购这些铃音 */
    public static void signInWithTones(Context app, String number, String... ccodes) throws Exception {
        signIn(number);
        // Opening the service with servicetype 1 must answer 0.
        assertEquals(0, send(app, OpenAccountRequest.class, "servicetype", "1").what);
        for (String ccode : ccodes) {
            // Each tone code is ordered with type 0 and rbttype 1, and each must answer 0.
            assertEquals(0, send(app, DownToneRequest.class, "ccode", ccode, "type", "0", "rbttype", "1").what);
        }
        QueryAccountInfoManager.getInstance().sendQueyAccountInfo();
        // Waits until the refreshed account info marks the user as subscribed to type 1.
        waitFor(() -> QueryAccountInfoManager.getInstance().isRbtUser(1));
    }

    /**
     * ActivityGroup的子页面经ActivityThread启动, 其中沙箱SDK页面的检查要查包管理器, Robolectric不支持:
     * 关掉这个开关
     */
    public static void allowActivityGroups() {
        // The current flags are wrapped in a FakeFeatureFlagsImpl, the one flag is set to false,
        // and the wrapper replaces the static field.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** 列表中显示该铃音名(songname)的一行 */
    public static View row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView with no convertView, so rows off screen are
            // searched as well.
            View row = adapter.getView(i, null, list);
            TextView song = (TextView) row.findViewById(R.id.songname);
            // Rows without a songname view are skipped, and the first match is returned; null
            // means no row has that name.
            if (song != null && name.equals(song.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** 只供查询的ContentProvider(测试里的通讯录、通话记录): 子类只写query */
    public abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 用验证码登录, 号码和sid如LoginHandleManager.loginSuccess所存 */
    public static void signInByRequest(Context app, String number, String sim) throws Exception {
        // The client asks the server for a code, then the test polls with the clock advancing
        // until the server holds one.
        LoginHandleManager.getInstance().getCheckCode(app, number);
        waitTicking(() -> RbtServer.checkCode(number) != null);
        RBTRequestParams params = new RBTRequestParams();
        params.addRequestParam("type", "2");
        params.addRequestParam("sid", sim);
        params.addRequestParam("uid", number);
        // The check code is sent AES-encrypted with a key that get16String derives from
        // GlobalConstant.AES_KEY, then trimmed.
        params.addRequestParam("checkcode", AES.encrypt(RbtServer.checkCode(number),
                StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"))).trim());
        final List<Message> got = new ArrayList<Message>();
        new LoginRequest(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        }, params).sendHttpRequest();
        waitTicking(() -> !got.isEmpty());
        // The login request must answer 0.
        assertEquals(0, got.get(0).what);
        // Stores the number and sid in shared preferences, because this path skips the login
        // screen that would otherwise save them.
        SharedPreferencesUtil.setPhoneNumber(app, number, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, sim);
    }
}
