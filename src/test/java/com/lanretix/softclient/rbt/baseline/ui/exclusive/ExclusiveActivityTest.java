/*
 * Tests exclusive tones per contact using a fake address book and a local test server. The first
 * test opens ExclusiveActivity, picks a tone for one contact from a popup of the user's tones, and
 * checks both the row text and what the server says each caller hears. The second test builds
 * OtherBodyRBTListActivity directly with an empty friend response in its intent. row inflates rows
 * anew on every call, which lets the tests poll it until contacts and tones have loaded.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.signInWithTones;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyContent;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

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
    /**
     * The signed-in user; the server is asked what callers hear when phoning this number.
     */
    private static final String NUMBER = "13800000311";
    /**
     * The first contact's digits without the +86 prefix and spaces; the final assertion expects
     * the tone to be stored under this bare form.
     */
    private static final String FRIEND = "13900000311";

    private RbtServer server;
    private RBTApplication app;

    /** 手机通讯录: 两个联系人 */
    public static class Contacts extends RbtTestSupport.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            // Written with a country code and spaces while FRIEND is bare, so the test only passes
            // if the number reaching the server matches FRIEND.
            c.addRow(new Object[] {"+86 139 0000 0311", "Li Lei"});
            c.addRow(new Object[] {"13900000312", "Han Meimei"});
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        // ExclusiveCache is cleared as well, so contacts or tones from an earlier test are not
        // shown.
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                ExclusiveCache.class);
        app = RBTApplication.getInstance();
        server = startServer(app);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 列表中显示该名字的一行 */
    private static View row(ListView list, String name) {
        // Uses the adapter as set, without unwrapping headers; a null adapter before loading makes
        // the helper return null.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A fresh row on every call, so clicks land on inflated views rather than on-screen
            // children.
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
        signInWithTones(app, NUMBER, "600901", "600903");
        Activity exclusive = Robolectric.buildActivity(ExclusiveActivity.class,
                new Intent(app, ExclusiveActivity.class)).setup().get();
        ListView list = (ListView) exclusive.findViewById(R.id.exclusive_list);
        waitFor(() -> row(list, "Li Lei") != null && row(list, "Han Meimei") != null);

        // 点联系人右边的箭头(我的铃音取回之前只提示没有铃音), 在弹出的我的铃音里选"City Lights"
        waitFor(() -> {
            // The click is repeated inside waitFor because, before the tones arrive, it only shows
            // a no-tone hint; the loop ends once a popup is showing.
            row(list, "Li Lei").findViewById(R.id.narrow_layout).performClick();
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            return pop != null && pop.isShowing();
        });
        ListView tones = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.personal_listview_layout);
        // Scans every row and keeps the last index whose name matches; stays -1 if none does.
        int city = -1;
        for (int i = 0; i < tones.getAdapter().getCount(); i++) {
            View item = tones.getAdapter().getView(i, null, tones);
            city = "City Lights".equals(((TextView) item.findViewById(R.id.ringtone_name)).getText().toString())
                    ? i : city;
        }
        tones.performItemClick(null, city, city);
        waitFor(() -> "City Lights".equals(((TextView) row(list, "Li Lei").findViewById(R.id.friend_rbt_txt))
                .getText().toString()));
        // The second contact's tone text stays empty.
        assertEquals("", ((TextView) row(list, "Han Meimei").findViewById(R.id.friend_rbt_txt)).getText().toString());
        assertEquals("600903", server.call(FRIEND, NUMBER));
        assertEquals(null, server.call("13900000312", NUMBER));
    }

    @Test
    public void aFriendWithoutTonesShowsTheNoDataMessage() throws Exception {
        // 好友的铃音列表为空时打开"他的彩铃"
        OtherBodyResp resp = new OtherBodyResp();
        // An empty content list rather than null, which is the case under test.
        resp.setContent(new ArrayList<OtherBodyContent>());
        Intent intent = new Intent(app, OtherBodyRBTListActivity.class);
        intent.putExtra("Fnumber", FRIEND);
        intent.putExtra("Fname", "Li Lei");
        // The response is passed in the intent under the key request, along with the friend's
        // number and name.
        intent.putExtra("request", resp);
        Activity other = Robolectric.buildActivity(OtherBodyRBTListActivity.class, intent).setup().get();
        // With no content, the loading layout stays visible and carries the no-data text, and the
        // list is gone.
        assertEquals(View.VISIBLE, other.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.other_body_listview).getVisibility());
        assertEquals(app.getString(R.string.service_nodata),
                ((TextView) other.findViewById(R.id.loading_text)).getText().toString());
    }
}
