package com.lanretix.softclient.rbt.baseline.ui.myrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
 * 我的业务: 开通咪咕音乐会员要计费, 被拒绝时界面提示并仍显示未开通
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MyRentalActivityTest {

    @Test
    public void miguMembershipRefusalIsShown() throws Exception {
        RBTApplication app = RBTApplication.getInstance();
        // 已登录: 登录成功时保存的号码和sid
        SharedPreferencesUtil.setPhoneNumber(app, "13800000061", GlobalConstant.AES_KEY);
        SharedPreferencesUtil.saveTOSharedString(app, LoginHandleManager.RBT_LOGIN_SID, "10000001");
        // 应用启动时在后台初始化咪咕SDK
        long end = System.currentTimeMillis() + 10000;
        while (!app.isInitWireless && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(app.isInitWireless);

        MyRentalActivity activity = Robolectric.buildActivity(MyRentalActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        activity.findViewById(R.id.migu_open_status_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("暂不支持开通咪咕音乐会员", ShadowToast.getTextOfLatestToast());
        assertEquals("未开通，资费6元/月",
                ((TextView) activity.findViewById(R.id.migu_status_unopen_music_club)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.migu_open_status_btn).getVisibility());
    }
}
