/*
 * Opens the time picker dialog of TestPickTimeActivity, drags its wheel slowly by about three
 * items, and confirms. The test expects the wheel to rest on item 3 and the toast to read "4小时".
 * Touch events are sent straight to the wheel, and the main looper is idled so posted work and the
 * scroll settle run.
 */
package com.huawei.softclient.commontest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.picktime.WheelView;
import com.huawei.softclient.common.widget.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class TestPickTimeActivityTest {
    @Test
    public void theWheelPicksTheHoursThatConfirmShows() {
        TestPickTimeActivity activity = Robolectric.setupActivity(TestPickTimeActivity.class);
        activity.findViewById(R.id.assure_btn).performClick();
        // Runs the work the click posted, so the dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        WheelView wheel = activity.catalogWheel;

        // drag the wheel up by three items, slowly (no fling)
        int itemHeight = wheel.getHeight() / 5;
        // The drag starts at the wheel's vertical middle, at x 50.
        int y = wheel.getHeight() / 2;
        // Three items plus a quarter, under half an item past item 3. For example, a 500-pixel
        // wheel gives itemHeight 100 and dy = -(300 + 25) = -325.
        int dy = -(3 * itemHeight + itemHeight / 4);
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four equal moves, 100 ms apart, each moving dy / 4.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        // UP comes 2000 ms after DOWN at the final point, keeping the release velocity low.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 50, y + dy, 0));
        // Two seconds on the main looper clock let the scroll finish and settle on an item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, wheel.getCurrentItem());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 3 gives the toast "4小时", so the shown hours are one more than the item index.
        assertEquals("4小时", ShadowToast.getTextOfLatestToast());
    }
}
