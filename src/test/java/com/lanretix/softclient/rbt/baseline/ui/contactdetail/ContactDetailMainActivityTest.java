package com.lanretix.softclient.rbt.baseline.ui.contactdetail;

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
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.ui.contact.ContactActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.ExclusiveMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.ContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.ContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.login.RegistLoginActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.ChooseRBTActivity;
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
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** 联系人详情: 从通讯录进入联系人, 选一首铃音和一段时间给他; 详情页显示它, 他打来时听到的就是它 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class ContactDetailMainActivityTest {
    private static final String NUMBER = "13800000321";
    private static final String FRIEND = "13900000321";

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
            c.addRow(new Object[] {"13900000321", "Li Lei"});
            c.addRow(new Object[] {"13900000322", "Han Meimei"});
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
                BeCalledManager.class, ContactLogic.class, ContactDetailLogic.class, LocalContactUtils.class);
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

    /** 列表中该文字所在的一行的位置(不算头和尾) */
    private static int position(ListView list, int id, String text) {
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView view = (TextView) adapter.getView(i, null, list).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void toneAndTimeChosenForAContactAreShownAndPlayedToHim() throws Exception {
        signInWithTones("600901", "600903");
        allowActivityGroups();
        ExclusiveMainActivity main = Robolectric.buildActivity(ExclusiveMainActivity.class,
                new Intent(app, ExclusiveMainActivity.class)).setup().get();
        ContactActivity contacts = (ContactActivity) main.getLocalActivityManager()
                .getActivity(ContactActivity.class.getName());
        ListView contactList = (ListView) contacts.findViewById(R.id.contact_list);
        waitFor(() -> position(contactList, R.id.firend_name, "Li Lei") >= 0);
        int li = position(contactList, R.id.firend_name, "Li Lei");
        contactList.performItemClick(null, li, li);

        // 联系人详情, 被叫铃音页: 还没有设置, 点它选铃音
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        ContactDetailMainActivity detail = Robolectric.buildActivity(ContactDetailMainActivity.class, detailIntent)
                .setup().get();
        assertEquals(FRIEND, text(detail, R.id.contact_number));
        Activity rbt = detail.getLocalActivityManager().getActivity(ContactDetailRBTActivity.class.getName());
        rbt.findViewById(R.id.contact_setting_no_song_layout).performClick();
        Intent chooseIntent = shadowOf(app).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(ChooseRBTActivity.class, chooseIntent).setup().get();
        ListView tones = (ListView) choose.findViewById(R.id.myrbt_listview);
        waitFor(() -> position(tones, R.id.myrbt_song_name, "City Lights") >= 0);
        ListAdapter toneRows = ((HeaderViewListAdapter) tones.getAdapter()).getWrappedAdapter();
        toneRows.getView(position(tones, R.id.myrbt_song_name, "City Lights"), null, tones)
                .findViewById(R.id.myrbt_radio_layout).performClick();
        choose.findViewById(R.id.right_img).performClick();

        // 时间设置页: 选"一段时间"(默认9:00-11:00), 确定
        Intent timeIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        Activity time = Robolectric.buildActivity(ContactDetailTimeSettingActivity.class, timeIntent).setup().get();
        time.findViewById(R.id.time_setting_some_time_layout).performClick();
        time.findViewById(R.id.right_img).performClick();
        shadowOf(choose).receiveResult(timeIntent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        shadowOf(rbt).receiveResult(chooseIntent, shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());

        waitFor(() -> "City Lights".equals(text(rbt, R.id.contact_setting_song_name)));
        assertEquals("9:00-11:00", text(rbt, R.id.contact_setting_time_name));
        assertEquals("600903", server.call(FRIEND, NUMBER));
        assertEquals(null, server.call("13900000322", NUMBER));
    }
}
