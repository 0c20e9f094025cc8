package rbtserver;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.AddFavoriteRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DownToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyFavoriteRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.QuerySettingToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.LoginResp;
import com.lanretix.softclient.rbt.baseline.model.MyFavoriteResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.model.QuerySettingToneResp;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The RBT stand-in server through the client's own request classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class RbtServerTest {
    private static final String NUMBER = "13800000001";
    private static final String SIM = "10000001"; // the client's sid without a SIM (is_need_sim=false)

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

    /** Sends the request to a handler of its own and answers the message that it gets. */
    private Message send(Class<? extends AbsRequest> type, RequestParams params) throws Exception {
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        AbsRequest request = type.getConstructor(android.content.Context.class, Handler.class, RequestParams.class)
                .newInstance(app, handler, params);
        request.sendHttpRequest();
        long end = System.currentTimeMillis() + 10000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertFalse("no answer to " + type.getSimpleName(), got.isEmpty());
        return got.get(0);
    }

    private static RequestParams params(Object... pairs) {
        RequestParams params = new RBTRequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private Message login(String code) throws Exception {
        assertEquals(0, send(GetCheckCodeRequest.class, params("type", "0", "uid", NUMBER)).what);
        String key = StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"));
        return send(LoginRequest.class, params("type", "2", "sid", SIM, "uid", NUMBER,
                "checkcode", AES.encrypt(code == null ? RbtServer.checkCode(NUMBER) : code, key).trim()));
    }

    /** Signs in as LoginHandleManager.loginSuccess does: the number and the sid are kept. */
    private void signIn() throws Exception {
        assertEquals(0, login(null).what);
        SharedPreferencesUtil.setPhoneNumber(app, NUMBER, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, SIM);
    }

    @Test
    public void checkCodeSignsIn() throws Exception {
        Message msg = login(null);
        assertEquals(0, msg.what);
        assertEquals(NUMBER, ((LoginResp) msg.obj).getUid());
    }

    @Test
    public void wrongCheckCodeIsRefused() throws Exception {
        assertEquals(301003, login("000000".equals(RbtServer.checkCode(NUMBER)) ? "111111" : "000000").what);
    }

    @Test
    public void searchFindsAToneByNameAndNothingForAnUnknownName() throws Exception {
        SearchResp found = (SearchResp) send(SearchRequest.class, params("type", "1", "key", "ocean", "page", "1",
                "size", "10")).obj;
        assertEquals(1, found.getPtotal());
        assertEquals("Ocean Blue", found.getContent().get(0).getName());
        SearchResp none = (SearchResp) send(SearchRequest.class, params("type", "1", "key", "no such tone", "page",
                "1", "size", "10")).obj;
        assertEquals(0, none.getPtotal());
        assertNull(none.getContent());
    }

    @Test
    public void orderedToneIsInTheLibraryOnceTheAccountIsOpen() throws Exception {
        signIn();
        RequestParams order = params("ccode", "600901", "type", "0", "rbttype", "1");
        assertEquals(304022, send(DownToneRequest.class, order).what); // the RBT is not open yet
        assertEquals(0, send(OpenAccountRequest.class, params("sid", SIM, "servicetype", "1")).what);
        assertEquals(0, send(DownToneRequest.class, order).what);
        assertEquals(304002, send(DownToneRequest.class, params("ccode", "699999", "type", "0", "rbttype", "1")).what);
        MyRBTLibResp lib = (MyRBTLibResp) send(GetMyRbtRequest.class, params("sid", SIM, "friend", "", "page", "1",
                "size", "0", "rbttype", "1")).obj;
        assertEquals("600901", lib.getContent().get(0).getCcode());
    }

    @Test
    public void toneSetForACallerIsInTheSettings() throws Exception {
        signIn();
        send(OpenAccountRequest.class, params("sid", SIM, "servicetype", "1"));
        send(DownToneRequest.class, params("ccode", "600903", "type", "0", "rbttype", "1"));
        Message set = send(SetToneRequest.class, params("sid", SIM, "ccode", "600903", "settype", "4", "boxflag", "0",
                "timetype", "1", "callernumber", "13900000009"));
        assertEquals(0, set.what);
        ToneSetting setting = ((QuerySettingToneResp) send(QuerySettingToneRequest.class, params("sid", SIM,
                "settype", "4")).obj).getSettone().get(0);
        assertEquals(((SetToneResp) set.obj).getSetid(), setting.getSetid());
        assertEquals("13900000009", setting.getCallernumber());
        assertEquals("600903", setting.getTonecode());
    }

    @Test
    public void favouriteIsAddedOnceAndRemoved() throws Exception {
        signIn();
        assertEquals(0, send(AddFavoriteRequest.class, params("ccode", "600902")).what);
        assertEquals(304072, send(AddFavoriteRequest.class, params("ccode", "600902")).what);
        RequestParams query = params("page", "1", "size", "10");
        assertEquals("600902", ((MyFavoriteResp) send(GetMyFavoriteRequest.class, query).obj).getContent().get(0)
                .getCcode());
        assertEquals(0, send(AddFavoriteRequest.class, params("ccode", "600902", "oprtype", "3")).what);
        assertNull(((MyFavoriteResp) send(GetMyFavoriteRequest.class, query).obj).getContent());
    }
}
