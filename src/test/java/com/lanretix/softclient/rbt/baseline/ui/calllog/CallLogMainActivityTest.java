/*
 * Checks the call-log tab of ExclusiveMainActivity against fake phone data. PhoneData serves both
 * the contacts and the call-log authorities, and rows renders each list entry as name or number,
 * call-count text, and an RBT mark when the icon is visible. Numbers that differ only by a "+86"
 * prefix are expected to merge into one row named from the contacts. Only a number with an opened
 * ringback account on the local server carries the mark. friendOpensRbt creates that account with
 * the client's own requests and runs before signIn, because it clears the stored phone number when
 * it finishes.
 */
package com.lanretix.softclient.rbt.baseline.ui.calllog;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.allowActivityGroups;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.send;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.signIn;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.ui.contact.ExclusiveMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.ContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rbtserver.RbtServer;

/** 通话记录: 手机的通话记录(通讯录里的名字、同号码的次数), 开通了彩铃的号码带彩铃标记 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class CallLogMainActivityTest {
    /**
     * NUMBER is the signed-in user, FRIEND is the one contact in the fake address book, and
     * STRANGER appears only in the call log.
     */
    private static final String NUMBER = "13800000331";
    private static final String FRIEND = "13900000331";
    private static final String STRANGER = "13900000332";

    private RbtServer server;
    private RBTApplication app;

    /** 手机通讯录(一个联系人)和通话记录: 好友打来两次, 给一个陌生号码打过一次 */
    public static class PhoneData extends RbtTestSupport.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Dates are offsets from the current time, so the rows fall 1, 2 and 3 minutes ago,
            // newest first.
            long now = System.currentTimeMillis();
            // Call-log queries get the call rows, and every other authority gets the one-contact
            // cursor. Projection, selection and order are ignored.
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                MatrixCursor c = new MatrixCursor(new String[] {Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE,
                        Calls.DURATION});
                c.addRow(new Object[] {FRIEND, null, Calls.INCOMING_TYPE, now - 60000, 35});
                c.addRow(new Object[] {STRANGER, null, Calls.OUTGOING_TYPE, now - 120000, 12});
                // This is the friend's number with a "+86" prefix, so the expected list shows one
                // friend row with count 2 instead of a separate row.
                c.addRow(new Object[] {"+86" + FRIEND, null, Calls.INCOMING_TYPE, now - 180000, 40});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            // Only FRIEND has a contact name, so STRANGER is listed by number.
            c.addRow(new Object[] {FRIEND, "Li Lei"});
            return c;
        }
    }

    /** 好友的来电、未接、拒接之间夹着给陌生号码的去电 */
    public static class FriendCallTypes extends PhoneData {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the call-log query is replaced, and contacts still come from PhoneData.
            if (!CallLog.AUTHORITY.equals(uri.getAuthority())) {
                return super.query(uri, projection, selection, args, order);
            }
            long now = System.currentTimeMillis();
            MatrixCursor c = new MatrixCursor(new String[] {Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE,
                    Calls.DURATION});
            // Incoming, missed and rejected calls from FRIEND, with an outgoing call to STRANGER
            // between them, 1 to 4 minutes ago.
            c.addRow(new Object[] {FRIEND, null, Calls.INCOMING_TYPE, now - 60000, 35});
            c.addRow(new Object[] {FRIEND, null, Calls.MISSED_TYPE, now - 120000, 0});
            c.addRow(new Object[] {STRANGER, null, Calls.OUTGOING_TYPE, now - 180000, 12});
            c.addRow(new Object[] {FRIEND, null, Calls.REJECTED_TYPE, now - 240000, 0});
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, ContactLogic.class,
                LocalContactUtils.class);
        app = RBTApplication.getInstance();
        server = startServer(app);
        // The same provider class is registered under both authorities, and query picks the cursor
        // from the URI's authority.
        Robolectric.buildContentProvider(PhoneData.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(PhoneData.class).create(CallLog.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 好友在平台上开通彩铃: 用客户端自己的请求, 以好友的号码登录后开户 */
    private void friendOpensRbt() throws Exception {
        // The friend's number is stored for the length of these requests and cleared at the end,
        // so the following signIn(NUMBER) does not start from it.
        SharedPreferencesUtil.setPhoneNumber(app, FRIEND, GlobalConstant.AES_KEY);
        assertEquals(0, send(app, GetCheckCodeRequest.class, "type", "0", "uid", FRIEND).what);
        // The check code is encrypted with a key derived from AES_KEY through get16String, and the
        // trimmed ciphertext is sent.
        String key = StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
        assertEquals(0, send(app, LoginRequest.class, "type", "2", "sid", "20000001", "uid", FRIEND,
                "checkcode", AES.encrypt(RbtServer.checkCode(FRIEND), key).trim()).what);
        // The account is opened on the same sid the login used, and each of the three requests
        // must reply with what 0.
        assertEquals(0, send(app, OpenAccountRequest.class, "sid", "20000001", "servicetype", "1").what);
        SharedPreferencesUtil.setPhoneNumber(app, null, GlobalConstant.AES_KEY);
    }

    /** 通话记录各行: 名字(或号码)、次数、是否带彩铃标记 */
    private static List<String> rows(ListView list) {
        // A list with headers or footers gets a HeaderViewListAdapter, and reading the wrapped
        // adapter keeps the positions to call rows only.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Each entry joins the name, the count text and " RBT". The friend's row reads as the
            // contact name followed by "(2) RBT", and the stranger's row is just the number.
            out.add(((TextView) row.findViewById(R.id.callname)).getText() + ""
                    + ((TextView) row.findViewById(R.id.call_times)).getText()
                    + (row.findViewById(R.id.rbticon).getVisibility() == View.VISIBLE ? " RBT" : ""));
        }
        return out;
    }

    @Test
    public void phoneCallLogIsListedWithTheRbtMarkOfNumbersThatHaveIt() throws Exception {
        // The friend's account is opened before the user signs in, so the mark comes from server
        // state alone.
        friendOpensRbt();
        signIn(NUMBER);
        // allowActivityGroups is called before building the activity that hosts the call-log tab.
        allowActivityGroups();
        ExclusiveMainActivity main = Robolectric.buildActivity(ExclusiveMainActivity.class,
                new Intent(app, ExclusiveMainActivity.class)).setup().get();
        // Clicking the call button starts CallLogMainActivity inside the host, which is then
        // looked up by its class name.
        main.findViewById(R.id.call_to_btn).performClick();
        Activity callLog = main.getLocalActivityManager().getActivity(CallLogMainActivity.class.getName());
        ListView list = (ListView) callLog.findViewById(R.id.calllist);
        // Rows fill in asynchronously, so the list is re-read until it matches: the merged friend
        // row first, then the stranger.
        waitFor(() -> rows(list).equals(List.of("Li Lei(2) RBT", STRANGER)));
    }

    @Test
    public void otherNumbersStayWhenOneNumberHasSeveralCallTypes() throws Exception {
        // Replaces the call-log provider registered in setUp; contacts are untouched.
        Robolectric.buildContentProvider(FriendCallTypes.class).create(CallLog.AUTHORITY);
        signIn(NUMBER);
        allowActivityGroups();
        ExclusiveMainActivity main = Robolectric.buildActivity(ExclusiveMainActivity.class,
                new Intent(app, ExclusiveMainActivity.class)).setup().get();
        main.findViewById(R.id.call_to_btn).performClick();
        Activity callLog = main.getLocalActivityManager().getActivity(CallLogMainActivity.class.getName());
        ListView list = (ListView) callLog.findViewById(R.id.calllist);
        // FRIEND has no account here, so there is no mark. The friend's row carries no count text,
        // and the stranger's row must still be listed.
        waitFor(() -> rows(list).equals(List.of("Li Lei", STRANGER)));
    }
}
