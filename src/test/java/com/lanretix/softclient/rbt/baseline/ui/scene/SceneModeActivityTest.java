/*
 * Tests the scene mode screens against a local server, with a contacts provider that holds one
 * contact. The first test signs in and opens the ringback tone service, then sets the Driving
 * scene for that contact for two hours. It reads the saved setting straight from the server and
 * then switches the scene to permanent. Screens started for a result get their results passed back
 * by hand, and dialogs are driven through their shadows. The second test checks that the screen
 * still shows the signed-out label once the scene list arrives.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.answerCode;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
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
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rbtserver.RbtServer;

/** 情景模式：给一个情景选号码和时长后启用，设置到达服务器并作为当前情景显示 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class SceneModeActivityTest {
    private static final String NUMBER = "13800000021";
    private static final String FRIEND = "13900000009";
    /**
     * Used as the sid for login, for storage in preferences and for the direct server query.
     */
    private static final String SIM = "10000001";

    private RbtServer server;
    private RBTApplication app;

    /** 手机通讯录：一个联系人 */
    public static class Contacts extends RbtTestSupport.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            c.addRow(new Object[] {FRIEND, "Li Lei"});
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RBTApplication.getInstance();
        server = startServer(app);
        // Registers the provider under the contacts authority, so that contact queries made by the
        // app reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 登录并开通彩铃，如LoginHandleManager.loginSuccess保存号码、sid和彩铃状态 */
    private void signIn() throws Exception {
        answerCode(app, GetCheckCodeRequest.class, "type", "0", "uid", NUMBER);
        // The encryption key string is derived from GlobalConstant.AES_KEY in the same way as the
        // login code path.
        String key = StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
        assertEquals(0, answerCode(app, LoginRequest.class, "type", "2", "sid", SIM, "uid", NUMBER, "checkcode",
                AES.encrypt(RbtServer.checkCode(NUMBER), key).trim()));
        SharedPreferencesUtil.setPhoneNumber(app, NUMBER, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, SIM);
        assertEquals(0, answerCode(app, OpenAccountRequest.class, "sid", SIM, "servicetype", "1"));
        SharedPreferencesUtil.saveTOSharedString(app, "rbt_status", "1");
    }

    /** 列表中名字为name的一项，由列表自己的适配器生成 */
    private static View item(ListAdapter adapter, int nameId, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            if (name.equals(((TextView) v.findViewById(nameId)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + name);
    }

    private String serverSceneSetting() throws Exception {
        // Asks the server for the stored scene setting. The user-id header names the same user who
        // set it, and the body is read in full as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/queryscenesetting.do?sid=" + SIM).openConnection();
        c.setRequestProperty("x-hw-user-id", NUMBER);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void sceneWithItsNumbersAndTimeIsSetOnTheServerAndShownAsCurrentThenForEver() throws Exception {
        signIn();
        Activity scenes = Robolectric.buildActivity(SceneModeActivity.class).setup().get();
        GridView grid = (GridView) scenes.findViewById(R.id.signature_main_grid_view);
        // The grid is filled asynchronously, so the test waits until all four scenes are present.
        waitTicking(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

        // 打开“Driving”的详情，选一个联系人，时长2小时，保存
        item(grid.getAdapter(), R.id.scene_name, "Driving").findViewById(R.id.scene_edit_lay).performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(SceneDetailActivity.class, detailIntent).setup().get();
        // The detail page shows the tone that the server assigned to Driving.
        assertEquals("City Lights", ((TextView) detail.findViewById(R.id.scene_detail_rbt_txt)).getText().toString());
        detail.findViewById(R.id.scene_detail_number_lay).performClick();
        // The number chooser is started for a result, and the intent is kept so the result can be
        // handed back.
        Intent numberIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(SceneChooseNumberActivity.class, numberIntent).setup().get();
        chooser.findViewById(R.id.scene_part_lay).performClick();
        ListView contacts = (ListView) chooser.findViewById(R.id.contactlist);
        item(contacts.getAdapter(), R.id.contact_name, "Li Lei").findViewById(R.id.check_lay).performClick();
        chooser.findViewById(R.id.right_img).performClick();
        // The chooser's result carries the checked contact back to the detail page.
        shadowOf(detail).receiveResult(numberIntent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        detail.findViewById(R.id.scene_detail_time_lay).performClick();
        // Item 2 in the duration dialog is the two-hour choice. The server stores it as a duration
        // of 120, in minutes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        detail.findViewById(R.id.right_img).performClick();

        // 回到情景列表启用“Driving”
        item(grid.getAdapter(), R.id.scene_name, "Driving").findViewById(R.id.scene_setting_click_icon).performClick();
        TextView current = (TextView) scenes.findViewById(R.id.scene_name);
        // The label updates only after the server accepts the scene, so the test waits before
        // reading the server's copy.
        waitTicking(() -> current.getText().toString().startsWith("Driving"));
        String held = serverSceneSetting();
        // Passing held as the message puts the server's full reply into any failure report.
        assertTrue(held, held.contains("<catalogtype>2</catalogtype><duration>120</duration>"));
        assertTrue(held, held.contains("<phonenumber>" + FRIEND + "</phonenumber>"));
        // The setting holds the tone code of the scene's tone.
        assertTrue(held, held.contains("<ccode>600903</ccode>"));

        // 再把当前的“Driving”改为永久：仍是当前情景，显示“永久”
        item(grid.getAdapter(), R.id.scene_name, "Driving").findViewById(R.id.scene_edit_lay).performClick();
        Activity again = Robolectric.buildActivity(SceneDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        again.findViewById(R.id.scene_detail_time_lay).performClick();
        // Item 0 in the same dialog is the permanent choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        again.findViewById(R.id.right_img).performClick();
        TextView timeLeft = (TextView) scenes.findViewById(R.id.scene_timeleft);
        // Waits until the time-left label shows the permanent text, which appears only once the
        // change has been applied.
        waitTicking(() -> timeLeft.getText().toString().contains(app.getString(R.string.scenemode_time_forever)));
        assertTrue(current.getText().toString().startsWith("Driving"));
    }

    @Test
    public void signedOutSceneScreenStaysWhenTheSceneListArrives() throws Exception {
        // 未登录时打开情景模式，随后到达启动时请求的情景列表
        ActivityController<SceneModeActivity> opened = Robolectric.buildActivity(SceneModeActivity.class).setup();
        // Sends the scene list request and waits until the system scene fetch is no longer marked
        // as in progress, so the reply has been handled.
        SceneHandleManager.getInstance().sendGetSceneInfo();
        waitTicking(() -> !app.getUserCookies().isGetSystemSceneProcess());
        // Even after the list has arrived, a signed-out user still sees the not-logged-in label on
        // the refresh button.
        assertEquals(app.getString(R.string.not_login),
                ((TextView) opened.get().findViewById(R.id.refush_button)).getText().toString());
        // The activity is taken through its lifecycle to the end, so it does not remain after this
        // test.
        opened.pause().stop().destroy();
    }
}
