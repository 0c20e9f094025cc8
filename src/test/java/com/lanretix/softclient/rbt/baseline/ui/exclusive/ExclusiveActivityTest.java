package com.lanretix.softclient.rbt.baseline.ui.exclusive;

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
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DownToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.login.RegistLoginActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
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

import rbtserver.RbtServer;

/** 专属彩铃: 给通讯录里的一个联系人设一首自己的铃音, 他打来时听到的就是它 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class ExclusiveActivityTest {
    private static final String NUMBER = "13800000311";
    private static final String FRIEND = "13900000311";

    private RbtServer server;
    private RBTApplication app;

    /** 手机通讯录: 两个联系人 */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            c.addRow(new Object[] {"+86 139 0000 0311", "Li Lei"});
            c.addRow(new Object[] {"13900000312", "Han Meimei"});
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
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                ExclusiveCache.class);
        server = RbtServer.start(0);
        app = RBTApplication.getInstance();
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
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

    /** 在登录框里用短信验证码登录, 开通彩铃并订购这些铃音 */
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

    /** 列表中显示该名字的一行 */
    private static View row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.firend_name);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void toneSetForOneContactIsWhatThatContactHears() throws Exception {
        signInWithTones("600901", "600903");
        Activity exclusive = Robolectric.buildActivity(ExclusiveActivity.class,
                new Intent(app, ExclusiveActivity.class)).setup().get();
        ListView list = (ListView) exclusive.findViewById(R.id.exclusive_list);
        waitFor(() -> row(list, "Li Lei") != null && row(list, "Han Meimei") != null);

        // 点联系人右边的箭头(我的铃音取回之前只提示没有铃音), 在弹出的我的铃音里选"City Lights"
        waitFor(() -> {
            row(list, "Li Lei").findViewById(R.id.narrow_layout).performClick();
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            return pop != null && pop.isShowing();
        });
        ListView tones = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.personal_listview_layout);
        int city = -1;
        for (int i = 0; i < tones.getAdapter().getCount(); i++) {
            View item = tones.getAdapter().getView(i, null, tones);
            city = "City Lights".equals(((TextView) item.findViewById(R.id.ringtone_name)).getText().toString())
                    ? i : city;
        }
        tones.performItemClick(null, city, city);
        waitFor(() -> "City Lights".equals(((TextView) row(list, "Li Lei").findViewById(R.id.friend_rbt_txt))
                .getText().toString()));
        assertEquals("", ((TextView) row(list, "Han Meimei").findViewById(R.id.friend_rbt_txt)).getText().toString());
        assertEquals("600903", server.call(FRIEND, NUMBER));
        assertEquals(null, server.call("13900000312", NUMBER));
    }
}
