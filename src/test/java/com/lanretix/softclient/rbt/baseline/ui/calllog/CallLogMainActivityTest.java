package com.lanretix.softclient.rbt.baseline.ui.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.contact.ExclusiveMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.ContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.login.RegistLoginActivity;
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
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** 通话记录: 手机的通话记录(通讯录里的名字、同号码的次数), 开通了彩铃的号码带彩铃标记 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class CallLogMainActivityTest {
    private static final String NUMBER = "13800000331";
    private static final String FRIEND = "13900000331";
    private static final String STRANGER = "13900000332";

    private RbtServer server;
    private RBTApplication app;

    /** 手机通讯录(一个联系人)和通话记录: 好友打来两次, 给一个陌生号码打过一次 */
    public static class PhoneData extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            long now = System.currentTimeMillis();
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                MatrixCursor c = new MatrixCursor(new String[] {Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE,
                        Calls.DURATION});
                c.addRow(new Object[] {FRIEND, null, Calls.INCOMING_TYPE, now - 60000, 35});
                c.addRow(new Object[] {STRANGER, null, Calls.OUTGOING_TYPE, now - 120000, 12});
                c.addRow(new Object[] {"+86" + FRIEND, null, Calls.INCOMING_TYPE, now - 180000, 40});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            c.addRow(new Object[] {FRIEND, "Li Lei"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Before
    public void setUp() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, ContactLogic.class,
                LocalContactUtils.class);
        server = RbtServer.start(0);
        app = RBTApplication.getInstance();
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
        Robolectric.buildContentProvider(PhoneData.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(PhoneData.class).create(CallLog.AUTHORITY);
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

    /** 好友在平台上开通彩铃: 用客户端自己的请求, 以好友的号码登录后开户 */
    private void friendOpensRbt() throws Exception {
        SharedPreferencesUtil.setPhoneNumber(app, FRIEND, GlobalConstant.AES_KEY);
        assertEquals(0, send(GetCheckCodeRequest.class, "type", "0", "uid", FRIEND).what);
        String key = StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
        assertEquals(0, send(LoginRequest.class, "type", "2", "sid", "20000001", "uid", FRIEND,
                "checkcode", AES.encrypt(RbtServer.checkCode(FRIEND), key).trim()).what);
        assertEquals(0, send(OpenAccountRequest.class, "sid", "20000001", "servicetype", "1").what);
        SharedPreferencesUtil.setPhoneNumber(app, null, GlobalConstant.AES_KEY);
    }

    /** 在登录框里用短信验证码登录 */
    private void signIn() throws Exception {
        Activity regist = Robolectric.buildActivity(RegistLoginActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_alert_mobile_number)).setText(NUMBER);
        regist.findViewById(R.id.bt_verify).performClick();
        waitFor(() -> RbtServer.checkCode(NUMBER) != null);
        ((EditText) regist.findViewById(R.id.et_verify)).setText(RbtServer.checkCode(NUMBER));
        ((CheckBox) regist.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        regist.findViewById(R.id.regist_btn_ok).performClick();
        waitFor(() -> LoginHandleManager.getInstance().isLogin());
    }

    /**
     * ActivityGroup的子页面经ActivityThread启动, 其中沙箱SDK页面的检查要查包管理器, Robolectric不支持:
     * 关掉这个开关
     */
    private static void allowActivityGroups() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** 通话记录各行: 名字(或号码)、次数、是否带彩铃标记 */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.callname)).getText() + ""
                    + ((TextView) row.findViewById(R.id.call_times)).getText()
                    + (row.findViewById(R.id.rbticon).getVisibility() == View.VISIBLE ? " RBT" : ""));
        }
        return out;
    }

    @Test
    public void phoneCallLogIsListedWithTheRbtMarkOfNumbersThatHaveIt() throws Exception {
        friendOpensRbt();
        signIn();
        allowActivityGroups();
        ExclusiveMainActivity main = Robolectric.buildActivity(ExclusiveMainActivity.class,
                new Intent(app, ExclusiveMainActivity.class)).setup().get();
        main.findViewById(R.id.call_to_btn).performClick();
        Activity callLog = main.getLocalActivityManager().getActivity(CallLogMainActivity.class.getName());
        ListView list = (ListView) callLog.findViewById(R.id.calllist);
        waitFor(() -> rows(list).equals(List.of("Li Lei(2) RBT", STRANGER)));
    }
}
