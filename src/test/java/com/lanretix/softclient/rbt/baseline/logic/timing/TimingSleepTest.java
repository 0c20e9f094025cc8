/*
 * Checks the sleep timer on the main looper's virtual clock. Choosing the first option starts a
 * countdown held in the application's user cookies, and the exit confirmation appears only when it
 * runs out. Cancelling that confirmation stores a new sleep mode in the "sleep" preferences.
 */
package com.lanretix.softclient.rbt.baseline.logic.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.setsleep.SetSleepTimeActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 定时休眠: 选10分钟后倒计时, 到时弹出退出确认框; 取消则休眠设置回到"关闭".
 * (确定会走MyActivityManager.exitApplication的"kill -9 myPid", Robolectric里pid为0, 不能在测试里点)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class TimingSleepTest {

    @Test
    public void askToExitWhenTheChosenTimeIsUp() {
        SetSleepTimeActivity activity = Robolectric.setupActivity(SetSleepTimeActivity.class);
        ListView list = activity.getSleepList();
        list.getAdapter().getView(0, null, list).performClick(); // 10分钟

        // After 9 of the 10 minutes no dialog is shown yet, and the remaining time lies above
        // 59000 ms and at most 60000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(ShadowDialog.getLatestDialog());
        long remain = RBTApplication.getInstance().getUserCookies().getRemainTime();
        assertTrue("remain " + remain, remain > 59000 && remain <= 60000);

        // The last minute runs out the timer, so the exit dialog shows and the sleep-toast flag is
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(RBTApplication.getInstance().getUserCookies().isShowSleepToast());

        exit.findViewById(R.id.rbt_dialog_cancel_btn).performClick();
        // After cancel, mode 6 is stored under lastsleepmode. The default -1 would show that
        // nothing was written.
        assertEquals(6, RBTApplication.getInstance().getSharedPreferences("sleep", Context.MODE_PRIVATE)
                .getInt("lastsleepmode", -1));
    }
}
