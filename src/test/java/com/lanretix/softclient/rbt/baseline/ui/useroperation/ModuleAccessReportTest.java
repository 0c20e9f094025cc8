/*
 * Tests the usage reports sent to a local RbtServer. The first test clears the stored ModuleAccess
 * rows and opens the local music entry in MyMusicActivity. It then builds LoadActivity to stand in
 * for the next launch, and expects one report with a count for every module, after which the
 * stored rows are empty. The second test clicks the recommend entry in settings and expects one
 * user operation report with oprtype 1.
 */
package com.lanretix.softclient.rbt.baseline.ui.useroperation;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.signInByRequest;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.ModuleAccess;
import com.lanretix.softclient.rbt.baseline.ui.LoadActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rbtserver.RbtServer;

/**
 * 模块访问统计: 记下的访问次数在下次启动时报给服务器; 业务操作(推荐给好友)上报
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class ModuleAccessReportTest {
    private static final String NUMBER = "13800000081";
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

    @Test
    public void countedVisitsAreReportedAtTheNextStart() throws Exception {
        signInByRequest(app, NUMBER, SIM);
        RBTDatabaseFacade.getInstance().delete(null, ModuleAccess.class); // 之前没有未报的访问
        // "我的音乐"中打开本地音乐(模块5)
        Robolectric.buildActivity(MyMusicActivity.class).setup().get().findViewById(R.id.my_rbt).performClick();

        // Only setup is needed; building LoadActivity stands in for the next start that sends the
        // stored counts.
        Robolectric.buildActivity(LoadActivity.class).setup();
        // Waits until the first report arrives; the full list is compared next, so a second report
        // would fail the test.
        waitTicking(() -> !server.moduleAccessReports().isEmpty());
        // 启动(模块0)和本地音乐各一次, 其余为0
        assertEquals(List.of("0-1|1-0|2-0|3-0|4-0|5-1|6-0|7-0|8-0|9-0|10-0|11-0"), server.moduleAccessReports());
        // The stored rows must be gone once reported, so the same visits are not sent again.
        assertEquals(0, RBTDatabaseFacade.getInstance().query(null, ModuleAccess.class).length);
    }

    @Test
    public void recommendingIsReportedAsAUserOperation() throws Exception {
        signInByRequest(app, NUMBER, SIM);
        // "我的音乐"设置中的推荐给好友
        Robolectric.buildActivity(MyMusicActivity.class).setup().get().findViewById(R.id.recommend_layout)
                .performClick();
        waitTicking(() -> !server.userOperationReports().isEmpty());
        // The recorded parameters must equal this single pair exactly.
        assertEquals(List.of(Map.of("oprtype", "1")), server.userOperationReports());
    }
}
