/*
 * Robolectric test of the music radar, run against a local RbtServer with two users who share one
 * SIM sid. The friend signs in through direct request objects, sets a nickname and a tone, and
 * reports a radar location. The main user then signs in, fakes a nearby network location, opens
 * the radar, finds the friend's row, opens the tone's detail page and posts a comment. The test
 * finally reads the comment back from the server over plain HTTP. send runs each request with a
 * main-looper Handler that records msg.what, waits for a reply, and returns the what value, which
 * the assertions compare with 0.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DownToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.MusicRadarRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.UpdateAccountInfoRequest;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rbtserver.RbtServer;

/** 音乐雷达：定位后列出附近用户和他们的彩铃，进入一首彩铃的详情并评论 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MusicRadarActivityTest {
    private static final String NUMBER = "13800000023";
    private static final String FRIEND = "13900000023";
    /**
     * The same sid is sent for both users, and each signIn stores it again.
     */
    private static final String SIM = "10000001";

    private RbtServer server;
    private RBTApplication app;

    @Before
    public void setUp() throws Exception {
        app = RBTApplication.getInstance();
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds RBTRequestParams from alternating key/value arguments, so params("sid", SIM, "page",
     * 1) puts sid=SIM and page=1. An odd number of arguments throws at pairs[i + 1], and a key
     * that is not a String throws ClassCastException.
     */
    private static RequestParams params(Object... pairs) {
        RequestParams params = new RBTRequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * The function receives the handler so the request is built to report to it, and the handler
     * then records the reply's what value.
     */
    private int send(Function<Handler, AbsRequest> request) throws Exception {
        // A one-element array lets the anonymous handler write the result. The value -1 means no
        // reply yet, so a reply whose what is -1 looks the same as no reply.
        final int[] got = {-1};
        request.apply(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.what;
            }
        }).sendHttpRequest();
        // The wait ends at the first what value other than -1, and that value is returned.
        waitTicking(() -> got[0] != -1);
        return got[0];
    }

    /** 登录并开通彩铃，如LoginHandleManager.loginSuccess保存号码、sid和彩铃状态 */
    private void signIn(String number) throws Exception {
        send(h -> new GetCheckCodeRequest(app, h, params("type", "0", "uid", number)));
        // The server's plain code is AES-encrypted with the 16-character key built from AES_KEY
        // read as UTF-8, then trimmed before it goes into the login parameters.
        String code = AES.encrypt(RbtServer.checkCode(number),
                StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"))).trim();
        // A what value of 0 is what each step of signIn requires before it stores any state.
        assertEquals(0, send(h -> new LoginRequest(app, h, params("type", "2", "sid", SIM, "uid", number,
                "checkcode", code))));
        SharedPreferencesUtil.setPhoneNumber(app, number, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, SIM);
        assertEquals(0, send(h -> new OpenAccountRequest(app, h, params("sid", SIM, "servicetype", "1"))));
        // Stores rbt_status as "1" after the account is opened, and the next line checks
        // isRbtUser(1) against it.
        SharedPreferencesUtil.saveTOSharedString(app, "rbt_status", "1");
        assertTrue(QueryAccountInfoManager.getInstance().isRbtUser(1)); // 登录后客户端在主线程读开户状态
    }

    /** 附近的朋友：女，昵称Han Mei，给所有来电放Moonlight River，已在雷达上报过位置 */
    private void friendNearby() throws Exception {
        // The friend signs in before the main user, because signIn overwrites the saved number and
        // sid, and the main user's values must be the ones left when the radar opens.
        signIn(FRIEND);
        send(h -> new UpdateAccountInfoRequest(app, h, params("sid", SIM, "nickname", "Han Mei", "sex", "2")));
        // The tone is downloaded before the SetToneRequest for the same ccode, and both must
        // return 0.
        assertEquals(0, send(h -> new DownToneRequest(app, h, params("ccode", "600902", "type", "0", "rbttype", "1"))));
        assertEquals(0, send(h -> new SetToneRequest(app, h, params("sid", SIM, "ccode", "600902", "settype", "2",
                "boxflag", "0", "timetype", "1"))));
        // The friend is reported at longitude 116.40, latitude 39.90. The main user is later
        // placed at 116.41, 39.905, which is 0.01 and 0.005 degrees away.
        assertEquals(0, send(h -> new MusicRadarRequest(app, h, "", params("sid", SIM, "type", "2", "lng", 116.40,
                "lat", 39.90, "page", 1, "size", 16))));
    }

    /**
     * Unwraps a HeaderViewListAdapter so that positions count data rows only and skip the header
     * and footer views.
     */
    private static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** 列表中id那个TextView文字为text的一项，由列表自己的适配器生成；没有时为null */
    private static View item(ListView list, int id, String text) {
        ListAdapter adapter = data(list);
        // With no adapter the loop does not run and the method returns null. getView with a null
        // convertView builds a new row on each call, so the returned view is not the one on
        // screen.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (text.equals(((TextView) v.findViewById(id)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private String serverComments() throws Exception {
        // Reads the comments for tone 600902 under FRIEND straight from the server, without going
        // through the client.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/querytonecomments.do?ccode=600902&friend=" + FRIEND).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The whole response body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void nearbyUsersToneIsListedAndCommentedOn() throws Exception {
        friendNearby();
        signIn(NUMBER);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider and sets a last known location, so the radar gets a
        // position without a real fix.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.41);
        here.setLatitude(39.905);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Activity radar = Robolectric.buildActivity(MusicRadarActivity.class).setup().get();
        // The radar shows a location-permission dialog at setup, and nothing loads until its OK
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // 允许使用位置
        ListView list = (ListView) radar.findViewById(R.id.xListView);
        // The list fills after the radar request returns, so the test waits for the friend's row
        // to appear.
        waitTicking(() -> item(list, R.id.nickname, "Han Mei") != null);
        View friend = item(list, R.id.nickname, "Han Mei");
        assertEquals("Moonlight River", ((TextView) friend.findViewById(R.id.song_Name)).getText().toString());

        // Clicking the song name only records an intent, and MusicRadarInfoActivity is built from
        // it on the next line.
        friend.findViewById(R.id.song_Name).performClick();
        Intent infoIntent = shadowOf(radar).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(MusicRadarInfoActivity.class, infoIntent).setup().get();
        waitTicking(() -> "Moonlight River".equals(((TextView) info.findViewById(R.id.name)).getText().toString()));
        info.findViewById(R.id.item_comment_icon).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.discuss_edit)).setText("Lovely tone");
        comment.findViewById(R.id.ok).performClick();
        ListView comments = (ListView) info.findViewById(R.id.discuss_layout);
        // Waits until the comment shows in the detail list, then checks that the server stored it
        // too.
        waitTicking(() -> item(comments, R.id.comments_text, "Lovely tone") != null);
        String held = serverComments();
        // The body is passed as the failure message. The check requires the comment to be stored
        // under NUMBER's uid, not FRIEND's.
        assertTrue(held, held.contains("<uid>" + NUMBER + "</uid><comment>Lovely tone</comment>"));
    }
}
