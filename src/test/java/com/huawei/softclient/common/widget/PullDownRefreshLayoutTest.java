/*
 * Tests pull-to-refresh on PullDownRefreshLayout, which wraps a PageableListView holding two
 * items. The listener appends "pull", "release", "refresh" and "cancel" to calls. The test drags
 * down from y=50 to y=450 in 20 px steps, settling after each move, then lifts the finger. Finally
 * notifyRefreshSuccess must scroll the layout back to the top.
 */
package com.huawei.softclient.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogX;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullDownRefreshLayoutTest
{
    /**
     * Records callbacks in order; onRefreshComplete adds nothing.
     */
    private final List<String> calls = new ArrayList<String>();

    /** Lets the layout's scroll animation run to its end, frame by frame. */
    private static void settle(PullDownRefreshLayout layout)
    {
        // 30 frames of 20 ms, with computeScroll called by hand because nothing draws the view.
        for (int i = 0; i < 30; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullingTheListDownPastTheActionViewRefreshes()
    {
        LogX.prepareLogAction(new AndroidLogAction());
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(R.layout.test_ui_pulldownview);
        final PullDownRefreshLayout layout = (PullDownRefreshLayout) activity.findViewById(R.id.test_pulldown_view);
        PageableListView<String> list = (PageableListView<String>) activity.findViewById(R.id.test_listview);
        list.setAdapter(new PageableListViewTest.TextListAdapter(activity));
        List<String> items = new ArrayList<String>();
        items.add("测试数据0");
        items.add("测试数据1");
        // A total of 2 with two items fills the list completely.
        list.handleRefreshSuccess(2, items);
        layout.setPullActionListener(new PullActionListener()
        {
            public void onPull(PullDownRefreshLayout source)
            {
                calls.add("pull");
            }

            public void onRelease(PullDownRefreshLayout source)
            {
                calls.add("release");
            }

            public void onRefresh(PullDownRefreshLayout source)
            {
                calls.add("refresh");
            }

            public void onCancel(PullDownRefreshLayout source)
            {
                calls.add("cancel");
            }

            public void onRefreshComplete(PullDownRefreshLayout source)
            {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Twenty moves from 70 to 450; the event time down + y simply keeps the times rising.
        for (int y = 70; y <= 450; y += 20)
        {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            settle(layout);
        }
        // Many moves still produce a single onPull, and nothing is released before the up.
        assertEquals("[pull]", calls.toString());

        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        settle(layout);
        // Releasing past the action view calls release, then refresh, and never cancel.
        assertEquals("[pull, release, refresh]", calls.toString());

        layout.notifyRefreshSuccess();
        settle(layout);
        // After the refresh succeeds, the layout scrolls back to 0.
        assertEquals(0, layout.getScrollY());
    }
}
