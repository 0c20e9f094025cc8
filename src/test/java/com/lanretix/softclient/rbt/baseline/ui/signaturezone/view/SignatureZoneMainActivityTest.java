/*
 * Tests that the recommended list in SignatureZoneMainActivity loads from a local RbtServer, and
 * that collecting one entry makes it appear in the user's own list. signIn sets up the account
 * with direct requests: it asks for a check code, logs in with an encrypted copy of that code, and
 * opens two services, the second needing a fresh code. The activity hosts its pages as child
 * activities of a LocalActivityManager, so views are looked up on whichever child is current.
 * setUp swaps a static feature-flag object so those children can start, and tearDown puts the
 * saved object back. item finds a row by its text by building each row from the list's own
 * adapter.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.answerCode;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** 彩印专区：推荐彩印列表显示，收藏一条后出现在“我的彩印” */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class SignatureZoneMainActivityTest {
    private static final String NUMBER = "13800000022";
    private static final String SIM = "10000001";
    /**
     * Text of the recommended entry that the test collects and then looks for in the user's own
     * list.
     */
    private static final String BUSY = "Busy now, I will call you back soon";

    private RbtServer server;
    private RBTApplication app;
    /**
     * Keeps the FEATURE_FLAGS object replaced in setUp, so tearDown can restore it and later tests
     * do not run with the fake.
     */
    private Object sandboxFlags;

    @Before
    public void setUp() throws Exception {
        app = RBTApplication.getInstance();
        server = startServer(app);
        // ActivityGroup的子页面经ActivityThread.startActivityNow启动；关掉Android 15的SDK沙箱页面检查
        // （它要问Robolectric未实现的IPackageManager.getSdkSandboxPackageName），如本程序所在的旧系统
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // The original is read before the replacement on the next line; doing it the other way
        // round would save the fake.
        sandboxFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", sandboxFlags);
        server.stop();
    }

    private String checkCode() throws Exception {
        // Asks the server for a check code for this number first, so that RbtServer.checkCode has
        // a code to return.
        answerCode(app, GetCheckCodeRequest.class, "type", "0", "uid", NUMBER);
        // The code is AES-encrypted with the app key, turned into a 16-character string, and
        // trimmed. Each call requests a new code, so signIn calls this once for each request that
        // needs one.
        return AES.encrypt(RbtServer.checkCode(NUMBER),
                StringUtils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8"))).trim();
    }

    /** 登录，开通彩铃和彩印（彩印需短信验证码），保存客户端所读的号码、sid和开户状态 */
    private void signIn() throws Exception {
        // Type 2 login with the sid and check code; answerCode returns the server's result code,
        // and 0 is required.
        assertEquals(0, answerCode(app, LoginRequest.class, "type", "2", "sid", SIM, "uid", NUMBER, "checkcode", checkCode()));
        SharedPreferencesUtil.setPhoneNumber(app, NUMBER, GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, SIM);
        // Service type 1 is opened without a check code; type 3 on the next line gets a fresh one
        // from checkCode.
        assertEquals(0, answerCode(app, OpenAccountRequest.class, "sid", SIM, "servicetype", "1"));
        assertEquals(0, answerCode(app, OpenAccountRequest.class, "sid", SIM, "servicetype", "3", "checkcode", checkCode()));
        SharedPreferencesUtil.saveTOSharedString(app, "rbt_status", "1");
        SharedPreferencesUtil.saveTOSharedString(app, "ms_status", "1");
    }

    /**
     * A ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added.
     * Unwrapping gives the data adapter alone, so a count of 4 counts entries and not header rows.
     */
    private static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** 列表中文字为text的一项，由列表自己的适配器生成；没有时为null */
    private static View item(ListView list, String text) {
        ListAdapter adapter = data(list);
        // A null adapter means the data has not arrived yet; the loop is skipped and null is
        // returned, which keeps the waits polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, so it reflects the adapter's current
            // data, and clicks on it reach the listeners that getView sets.
            View v = adapter.getView(i, null, list);
            // Each row must contain the signature_list_item_text view; a row without one would
            // throw here.
            if (text.equals(((TextView) v.findViewById(R.id.signature_list_item_text)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void recommendedSignatureIsShownAndCollectedIntoMine() throws Exception {
        signIn();
        SignatureZoneMainActivity zone = Robolectric.buildActivity(SignatureZoneMainActivity.class).setup().get();
        // The zone's current child activity is the page holding the recommended list when the zone
        // opens.
        Activity tab = zone.getLocalActivityManager().getCurrentActivity();
        ListView recommended = (ListView) tab.findViewById(R.id.recommendsignature_listview);
        tab.findViewById(R.id.loading_main_layout).performClick(); // 尚无缓存：点击重新加载
        // Expects exactly four recommended entries from the server once the reload finishes.
        waitTicking(() -> data(recommended) != null && data(recommended).getCount() == 4);

        item(recommended, BUSY).findViewById(R.id.collect_signature_layout).performClick();
        String collected = tab.getString(R.string.onlinemusic_storied);
        // item is called again on every check, so the row is rebuilt from current adapter data
        // until its collect label changes to the collected text.
        waitTicking(() -> collected.equals(((TextView) item(recommended, BUSY).findViewById(R.id.item_collect_txt))
                .getText().toString()));

        // This button switches the zone's current child to the user's own list page, so the lookup
        // below runs on the new child.
        zone.findViewById(R.id.call_to_btn).performClick();
        ListView mine = (ListView) zone.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.mysignature_listview);
        // The test ends once BUSY is found in the user's own list.
        waitTicking(() -> item(mine, BUSY) != null);
    }
}
