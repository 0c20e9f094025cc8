/*
 * Robolectric tests of the tone library page in the "my RBT" ActivityGroup. setUp resets five
 * managers and starts a local RbtServer. Each test signs NUMBER in with tones 600901 and 600903
 * through signInWithTones, opens MyRBTMainActivity, and takes its BeCalledActivity child. Row
 * names are read by building each row from the wrapped adapter. One test sets "City Lights" and
 * checks the move to the top, the setting query and a simulated call. The other deletes "Spring
 * Breeze" and checks the server-side library.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.send;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.signInWithTones;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.QuerySettingToneRequest;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.model.QuerySettingToneResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** 我的彩铃: 铃音库列出订购的铃音, 设为默认彩铃; 删除个人铃音 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MyRBTMainActivityTest {
    private static final String NUMBER = "13800000301";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class,
                BeCalledManager.class, SceneHandleManager.class);
        app = RBTApplication.getInstance();
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The flag is replaced before the activity is built, because setup starts the child
     * activities.
     */
    private BeCalledActivity openMyRbt() {
        // ActivityGroup的子页面经ActivityThread启动, 其中沙箱SDK页面的检查要查包管理器, Robolectric不支持:
        // 关掉这个开关
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // The flag object with the flag turned off stays in the static field after this method
        // returns.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        MyRBTMainActivity main = Robolectric.buildActivity(MyRBTMainActivity.class,
                new Intent(app, MyRBTMainActivity.class)).setup().get();
        // The child is looked up by its class name, used as the id in the LocalActivityManager,
        // and cast to BeCalledActivity.
        return (BeCalledActivity) main.getLocalActivityManager().getActivity(BeCalledActivity.class.getName());
    }

    /** 列表各行的铃音名 */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        // With no adapter the result is an empty list. Otherwise each data row is built again on
        // every call, so the names follow the adapter's current state.
        for (int i = 0; list.getAdapter() != null && i < rows(list).getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.song_name_text)).getText().toString());
        }
        return out;
    }

    /** 列表的铃音行(不算下拉刷新的头和尾) */
    private static ListAdapter rows(ListView list) {
        // The adapter must be a HeaderViewListAdapter, or this cast throws.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    @Test
    public void libraryShowsTheOrderedTonesAndTheToneSetIsInTheSettings() throws Exception {
        signInWithTones(app, NUMBER, "600901", "600903");
        BeCalledActivity myRbt = openMyRbt();
        ListView list = (ListView) myRbt.findViewById(R.id.myrbt_listview);
        // Rows arrive after an asynchronous library request, so the test waits for both ordered
        // tones.
        waitFor(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(List.of("Spring Breeze", "City Lights")));

        // The position is looked up by name because the list's starting order is not assumed.
        int city = names(list).indexOf("City Lights");
        row(list, city).findViewById(R.id.myrbt_img_layout).performClick();
        // Setting the tone moves it to row 0, which is how the test knows the request finished.
        waitFor(() -> "City Lights".equals(names(list).get(0)));
        // The reply's obj is cast to the response type that matches the request class.
        QuerySettingToneResp settings = (QuerySettingToneResp) send(app, QuerySettingToneRequest.class,
                "settype", "2", "setmode", "1").obj;
        assertEquals("600903", settings.getSettone().get(0).getTonecode());
        // server.call with caller 13900000301 and callee NUMBER must return 600903, the tone that
        // was just set.
        assertEquals("600903", server.call("13900000301", NUMBER));
    }

    @Test
    public void deletedToneLeavesTheLibrary() throws Exception {
        signInWithTones(app, NUMBER, "600901", "600903");
        BeCalledActivity myRbt = openMyRbt();
        ListView list = (ListView) myRbt.findViewById(R.id.myrbt_listview);
        waitFor(() -> names(list).size() == 2);

        // This row view is built once and used for both clicks, unlike the favorites test, which
        // builds the row again after expanding it.
        View spring = row(list, names(list).indexOf("Spring Breeze"));
        spring.findViewById(R.id.open_button_layout).performClick();
        spring.findViewById(R.id.myrbt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Deletion finishes asynchronously, so the test waits for the list to shrink to one row.
        waitFor(() -> names(list).size() == 1);
        assertEquals("City Lights", names(list).get(0));
        MyRBTLibResp lib = (MyRBTLibResp) send(app, GetMyRbtRequest.class, "friend", "", "page", "1", "size", "0",
                "rbttype", "1").obj;
        // The server's own library must also hold exactly one tone, 600903.
        assertEquals(1, lib.getContent().size());
        assertEquals("600903", lib.getContent().get(0).getCcode());
    }
}
