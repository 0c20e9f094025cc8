/*
 * Drives the ringback-tone client against an in-process RbtServer that is started before each
 * test. The tests open the rank list, sign in by SMS check code and open the ringback service,
 * then order or present a tone through the screen or through the client's own request classes.
 * Each outcome is checked by asking the server for a number's library through GetMyRbtRequest. The
 * helpers depend on each other in order, openRank then signIn then openRbt, since ordering needs a
 * listed row, a session id and an opened account. screen is the one piece of state kept across
 * steps, and it is wound down after each test.
 */
package com.lanretix.softclient.rbt.baseline.application.purchase;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.row;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.CloseAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.PresentToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rbtserver.RbtServer;

/** 订购铃音（铃音菜单-订购-确认）与赠送铃音 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class PurchaseActionTest {
    /**
     * ME signs in and orders in every test. FRIEND signs in and opens an account only in the gift
     * test, so that it has an account to receive into.
     */
    private static final String ME = "13800000021";
    private static final String FRIEND = "13800000022";

    private RbtServer server;
    private RBTApplication app;
    /**
     * Set only by openRank. tearDown takes it through pause, stop and destroy when it is not null.
     */
    private ActivityController<OnlineRbtActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Runs before the application instance is taken and the server is started, so each test
        // starts from whatever resetManagers leaves in these three managers.
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class);
        app = RBTApplication.getInstance();
        server = startServer(app);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /** 短信验证码登录（LoginHandleManager），再等登录后的账户查询写回开户状态 */
    private void signIn(String number) throws Exception {
        // The club status is blanked first because the final wait needs it non-empty again. A
        // value left by an earlier sign-in, such as ME after FRIEND in the gift test, therefore
        // cannot end that wait before this login's account query has written back.
        SharedPreferencesUtil.saveTOSharedString(app, "music_club_status", "");
        LoginHandleManager.getInstance().getCheckCode(app, number);
        // The check code exists only once the server has handled getCheckCode's request, and
        // displayLogin then submits that same code.
        waitTicking(() -> RbtServer.checkCode(number) != null);
        LoginHandleManager.getInstance().displayLogin(number, RbtServer.checkCode(number));
        // Login counts as done when the stored phone number, read with AES_KEY, equals this number
        // and the account query has set the club status.
        waitTicking(() -> number.equals(SharedPreferencesUtil.getPhoneNumber(app, GlobalConstant.AES_KEY))
                && !SharedPreferencesUtil.getStringValue(app, "music_club_status").isEmpty());
    }

    /** 开户页开通彩铃 */
    private void openRbt() throws Exception {
        // Uses the sid from the preceding signIn, so this must follow a sign-in. The wait ends
        // once rbt_status reads "1".
        OpenAccountManager.getInstance().openAccount(LoginHandleManager.getInstance().getSid(), 1, app);
        waitTicking(() -> "1".equals(SharedPreferencesUtil.getStringValue(app, "rbt_status")));
    }

    /** 以该请求类把请求发到自己的Handler，返回应答消息 */
    private Message send(Class<? extends AbsRequest> type, Object... pairs) throws Exception {
        RequestParams params = new RBTRequestParams();
        // Pairs alternate key then value, so ("ccode", "600902", "friend", FRIEND) puts
        // ccode=600902 and friend=FRIEND. An odd count fails at pairs[i + 1], and a key that is
        // not a String fails the cast.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns. Keeping msg itself would later read a cleared message.
                got.add(Message.obtain(msg));
            }
        };
        // The request class must declare a public (Context, Handler, RequestParams) constructor,
        // otherwise getConstructor throws.
        type.getConstructor(android.content.Context.class, Handler.class, RequestParams.class)
                .newInstance(app, handler, params).sendHttpRequest();
        waitTicking(() -> !got.isEmpty());
        // Only the first reply is returned, and any later message the request posts is ignored.
        return got.get(0);
    }

    private List<String> library(String friend) throws Exception {
        // size is passed as the Integer 0 while the other values are Strings. The reply's obj must
        // be a MyRBTLibResp, or the cast fails.
        MyRBTLibResp lib = (MyRBTLibResp) send(GetMyRbtRequest.class, "friend", friend, "page", "1", "size", 0,
                "rbttype", "1").obj;
        List<String> codes = new ArrayList<String>();
        // A null content list means no tones and yields an empty list, which prints as "[]" in the
        // assertions.
        for (MyRBTContent tone : lib.getContent() == null ? new ArrayList<MyRBTContent>() : lib.getContent()) {
            codes.add(tone.getCcode());
        }
        // Codes keep the server's order, so toString gives "[600903]" for a single tone.
        return codes;
    }

    /** 打开"总榜"，等它列出服务器的铃音 */
    private ListView openRank() throws Exception {
        Intent intent = new Intent(app, OnlineRbtActivity.class).putExtra("catagoryid", "1rank")
                .putExtra("searchtype", "4").putExtra("searchkey", "1").putExtra("titletext", "rank");
        // setup() creates, starts and resumes the activity. The controller is kept so tearDown can
        // destroy it.
        screen = Robolectric.buildActivity(OnlineRbtActivity.class, intent).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.sublist);
        // Waits for the row the ordering tests tap, so order() never runs against a list that is
        // still loading.
        waitTicking(() -> row(list, "City Lights") != null);
        return list;
    }

    /** 展开该铃音的菜单点订购，在订购框点确定 */
    private static void order(ListView list, String name) {
        // The item's menu has to be expanded through iconlay before may_but can be clicked. The
        // confirm button is then taken from the most recent dialog.
        row(list, name).findViewById(R.id.iconlay).performClick();
        row(list, name).findViewById(R.id.may_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.order_btn_ok).performClick();
    }

    @Test
    public void orderedToneIsThenInTheLibrary() throws Exception {
        // The rank list loads before sign-in, and the ordered row is found later in that same
        // list.
        ListView rank = openRank();
        signIn(ME);
        openRbt();
        order(rank, "City Lights");
        // 订购成功后弹出设置框
        waitTicking(() -> ShadowDialog.getLatestDialog().findViewById(R.id.setting_btn_ok) != null);
        // Exactly one code ends up in the library, the one the server holds for the ordered tone.
        assertEquals("[600903]", library("").toString());
    }

    @Test
    public void presentedToneIsInTheFriendsLibrary() throws Exception {
        // The rank screen is opened but not used here. Its controller still goes through tearDown.
        openRank();
        // FRIEND signs in and opens first so that the friend has an account. Signing in as ME
        // afterwards switches the session before the gift is sent.
        signIn(FRIEND);
        openRbt();
        signIn(ME);
        openRbt();
        // The gift request must reply with what 0 before the libraries are read.
        assertEquals(0, send(PresentToneRequest.class, "ccode", "600902", "friend", FRIEND).what);
        // The presented code appears in FRIEND's library only, and the sender's own library stays
        // empty.
        assertEquals("[600902]", library(FRIEND).toString());
        assertEquals("[]", library("").toString());
    }

    @Test
    public void orderRefusedWhileTheAccountIsClosedReachesTheUser() throws Exception {
        ListView rank = openRank();
        signIn(ME);
        openRbt();
        // 账户在别处被关闭，客户端仍记为已开户
        assertEquals(0, send(CloseAccountRequest.class, "sid", LoginHandleManager.getInstance().getSid(),
                "servicetype", "1").what);
        // The order is still offered on screen, so the refusal has to come back from the server.
        order(rank, "City Lights");
        // The refusal has to surface as the USER_ARREARS_ERROR text in a toast, and the library
        // must stay empty afterwards.
        waitTicking(() -> app.getString(R.string.USER_ARREARS_ERROR).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", library("").toString());
    }
}
