/*
 * Runs the contact-detail flow under Robolectric against a local test server started for each
 * test, with a fake address book of two entries. The test opens the contact tab inside the
 * exclusive main screen and clicks the first contact. Robolectric records each started activity
 * instead of launching it, so the test builds every next screen by hand from the intent the
 * previous one started: detail page, tone chooser, then time setting. Results go back the same way
 * through receiveResult, innermost screen first. setUp clears the listed managers before anything
 * is built, and tearDown stops the server.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.allowActivityGroups;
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.contact.ContactActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.ExclusiveMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.ContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic.ContactDetailLogic;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.ChooseRBTActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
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

/** 联系人详情: 从通讯录进入联系人, 选一首铃音和一段时间给他; 详情页显示它, 他打来时听到的就是它 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class ContactDetailMainActivityTest {
    /**
     * The signed-in user; the final assertions ask what a caller hears when phoning this number.
     */
    private static final String NUMBER = "13800000321";
    /**
     * Must equal the first row's number in Contacts, because the detail page is expected to show
     * it and the server is asked what this caller hears.
     */
    private static final String FRIEND = "13900000321";

    /**
     * A new server is started in every setUp and stopped in tearDown, so each test talks to its
     * own instance.
     */
    private RbtServer server;
    private RBTApplication app;

    /** 手机通讯录: 两个联系人 */
    public static class Contacts extends RbtTestSupport.ReadOnlyProvider {
        /**
         * Ignores the URI, projection, selection and order, so every query gets the same two rows
         * with only the number and display-name columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            c.addRow(new Object[] {"13900000321", "Li Lei"});
            // The second contact is never given a tone, so the test can check that only the chosen
            // contact hears one.
            c.addRow(new Object[] {"13900000322", "Han Meimei"});
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the server and activities exist, so whatever the listed managers held from
        // an earlier test is gone before the app reads them.
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                BeCalledManager.class, ContactLogic.class, ContactDetailLogic.class, LocalContactUtils.class);
        app = RBTApplication.getInstance();
        // Started before any activity is built, so requests the screens send while they set up
        // have something to answer them.
        server = startServer(app);
        // Registers Contacts under the contacts authority, so the app's address-book queries read
        // the two rows above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 列表中该文字所在的一行的位置(不算头和尾) */
    private static int position(ListView list, int id, String text) {
        // A ListView with header or footer views wraps its adapter; unwrapping it gives positions
        // counted among data rows only, so a header does not shift them.
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // A null adapter, as before the list is filled, gives -1 instead of throwing, which lets
        // the helper be polled inside waitFor.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Inflates a fresh row for each position instead of reading on-screen children, so
            // rows scrolled out of view are still found; rows without the given view are skipped.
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
        // Signs NUMBER in with two tone ids in the library; the final check expects 600903 for the
        // friend's call.
        signInWithTones(app, NUMBER, "600901", "600903");
        allowActivityGroups();
        ExclusiveMainActivity main = Robolectric.buildActivity(ExclusiveMainActivity.class,
                new Intent(app, ExclusiveMainActivity.class)).setup().get();
        // The contact tab is a child activity kept under its class name, so it is fetched by that
        // key rather than built separately.
        ContactActivity contacts = (ContactActivity) main.getLocalActivityManager()
                .getActivity(ContactActivity.class.getName());
        ListView contactList = (ListView) contacts.findViewById(R.id.contact_list);
        // The contact rows appear asynchronously, so wait for the row before computing its
        // position.
        waitFor(() -> position(contactList, R.id.firend_name, "Li Lei") >= 0);
        int li = position(contactList, R.id.firend_name, "Li Lei");
        // Position and id are both the row index; the click makes the contact screen start the
        // detail activity, whose intent is read next.
        contactList.performItemClick(null, li, li);

        // 联系人详情, 被叫铃音页: 还没有设置, 点它选铃音
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        // Built from the recorded intent, which carries the chosen contact; the number check below
        // verifies which contact arrived.
        ContactDetailMainActivity detail = Robolectric.buildActivity(ContactDetailMainActivity.class, detailIntent)
                .setup().get();
        assertEquals(FRIEND, text(detail, R.id.contact_number));
        // The detail page's tone tab is a child activity looked up by class name; with no tone set
        // yet it shows the no-song layout clicked next.
        Activity rbt = detail.getLocalActivityManager().getActivity(ContactDetailRBTActivity.class.getName());
        rbt.findViewById(R.id.contact_setting_no_song_layout).performClick();
        Intent chooseIntent = shadowOf(app).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(ChooseRBTActivity.class, chooseIntent).setup().get();
        ListView tones = (ListView) choose.findViewById(R.id.myrbt_listview);
        waitFor(() -> position(tones, R.id.myrbt_song_name, "City Lights") >= 0);
        // The tone list has header views, so the row is inflated from the wrapped adapter at its
        // data-row position.
        ListAdapter toneRows = ((HeaderViewListAdapter) tones.getAdapter()).getWrappedAdapter();
        toneRows.getView(position(tones, R.id.myrbt_song_name, "City Lights"), null, tones)
                .findViewById(R.id.myrbt_radio_layout).performClick();
        // The title bar's right button confirms the choice and starts the time screen for a
        // result.
        choose.findViewById(R.id.right_img).performClick();

        // 时间设置页: 选"一段时间"(默认9:00-11:00), 确定
        Intent timeIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        // Built from the intent the chooser started for a result; the same intent is handed back
        // to receiveResult below.
        Activity time = Robolectric.buildActivity(ContactDetailTimeSettingActivity.class, timeIntent).setup().get();
        time.findViewById(R.id.time_setting_some_time_layout).performClick();
        time.findViewById(R.id.right_img).performClick();
        // Innermost first: the chooser receives the time screen's result, and only afterwards is
        // the chooser's own result code and intent read and given to the tone tab.
        shadowOf(choose).receiveResult(timeIntent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        shadowOf(rbt).receiveResult(chooseIntent, shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());

        // The tone tab updates asynchronously, so wait for the tone name before checking the time
        // text.
        waitFor(() -> "City Lights".equals(text(rbt, R.id.contact_setting_song_name)));
        assertEquals("9:00-11:00", text(rbt, R.id.contact_setting_time_name));
        // server.call(caller, callee) returns the tone the caller hears; only FRIEND was given
        // one.
        assertEquals("600903", server.call(FRIEND, NUMBER));
        // The second contact had nothing set, so the server returns null for that caller.
        assertEquals(null, server.call("13900000322", NUMBER));
    }
}
