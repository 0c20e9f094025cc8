/*
 * Checks two flows on the My Rental screen for a user who is already signed in. The first flow has
 * the Migu music membership request refused, so a toast appears and the status still reads as not
 * opened. The second flow has a Migu DIY member open the DIY introduction and close it. Both tests
 * go through openMyRental, which stores the login number and sid and then waits until the
 * application has finished its background Migu SDK setup before it builds the screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrental;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmsc.cmmusic.common.UserManagerInterface;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的业务: 开通咪咕音乐会员要计费, 被拒绝时界面提示并仍显示未开通; 咪咕DIY会员可看咪咕DIY介绍
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MyRentalActivityTest {

    /** 已登录, 等应用启动时在后台初始化完咪咕SDK, 打开我的业务 */
    private MyRentalActivity openMyRental() throws Exception {
        Thread.sleep(600); // 防连点间隔: 上一个测试刚点过按钮
        // Each test gets the number and sid written here, so the screen comes up in the signed-in
        // state.
        RBTApplication app = RBTApplication.getInstance();
        // 已登录: 登录成功时保存的号码和sid
        SharedPreferencesUtil.setPhoneNumber(app, "13800000061", GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, "10000001");
        // 应用启动时在后台初始化咪咕SDK
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 seconds. On each pass the main looper moves ahead 10 ms and the
        // test thread sleeps 10 ms, so both posted main-thread work and the background setup
        // thread can run. If the flag is never set, the assertion below fails instead of the
        // screen being built too early.
        while (!app.isInitWireless && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(app.isInitWireless);
        // setup() takes the activity through create, start and resume, so it has loaded its views
        // before it is returned.
        return Robolectric.buildActivity(MyRentalActivity.class).setup().get();
    }

    @Test
    public void miguMembershipRefusalIsShown() throws Exception {
        MyRentalActivity activity = openMyRental();
        // A GONE loading layout shows the screen has finished loading, so the click below reaches
        // a button that is ready.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        activity.findViewById(R.id.migu_open_status_btn).performClick();
        // Runs the main-thread tasks posted by the click, so the toast and the status text are
        // final when they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("暂不支持开通咪咕音乐会员", ShadowToast.getTextOfLatestToast());
        assertEquals("未开通，资费6元/月",
                ((TextView) activity.findViewById(R.id.migu_status_unopen_music_club)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.migu_open_status_btn).getVisibility());
    }

    @Test
    public void miguDiyMemberOpensTheIntroduction() throws Exception {
        UserManagerInterface.setMemLevel("3"); // 咪咕DIY会员
        try {
            MyRentalActivity activity = openMyRental();
            TextView status = activity.findViewById(R.id.migu_status_unopen_music_club);
            // The member status is filled in after the screen opens, so the test polls for the
            // opened text rather than reading it once.
            waitFor(() -> "已开通，资费6元/月".equals(status.getText().toString()));
            assertEquals(View.GONE, activity.findViewById(R.id.migu_open_status_btn).getVisibility());

            // 了解咪咕DIY → 介绍页, 返回键关掉它
            activity.findViewById(R.id.know_migu_diy).performClick();
            // Returns the intent of the next activity this screen started and removes it from the
            // queue. If no activity was started it gives null, and the check on the next line
            // fails.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(IntroductionMiguDIY.class.getName(), intent.getComponent().getClassName());
            Activity intro = Robolectric.buildActivity(IntroductionMiguDIY.class, intent).setup().get();
            intro.findViewById(R.id.migu_left_menu).performClick();
            // Clicking the left menu must finish the introduction, which acts like a back press.
            assertTrue(intro.isFinishing());
        } finally {
            // The membership level is set through a static setter, so it is put back to "0" even
            // when the test fails. Otherwise later tests would see a DIY member.
            UserManagerInterface.setMemLevel("0");
        }
    }
}
