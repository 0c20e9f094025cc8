/*
 * Robolectric tests that drag a WheelView with synthetic touch events and check both the selected
 * index and the listener callbacks. showWheel builds a 24-item wheel that shows five rows and
 * records each change as "old->new" and each scroll start or finish in the shared events list. It
 * then attaches the wheel to an activity and runs the main looper so the wheel has a real height.
 * drag sends a down, four moves and an up, then idles long enough for the wheel to stop. Each test
 * takes one item's height to be the wheel's height divided by five.
 */
package com.huawei.softclient.common.picktime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.huawei.softclient.common.widget.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest
{
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test;
     * both listeners append to it in the order the wheel calls them.
     */
    private final List<String> events = new ArrayList<String>();

    private WheelView showWheel(boolean cyclic)
    {
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++)
        {
            // Labels run from "1 小时" to "24 小时", but the tests check only indices, so index 0
            // shows the first label.
            hours[i] = (i + 1) + " 小时";
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        WheelView wheel = new WheelView(activity, R.drawable.wheel_bg, R.drawable.wheel_val);
        // The tests derive itemHeight as getHeight() / 5, which matches this count only while it
        // stays 5.
        wheel.setVisibleItems(5);
        wheel.setCyclic(cyclic);
        wheel.setAdapter(new ArrayWheelAdapter<String>(hours));
        wheel.addChangingListener(new OnWheelChangedListener()
        {
            public void onChanged(WheelView w, int oldValue, int newValue)
            {
                events.add(oldValue + "->" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener()
        {
            public void onScrollingStarted(WheelView w)
            {
                events.add("started");
            }

            public void onScrollingFinished(WheelView w)
            {
                events.add("finished");
            }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending layout pass so getHeight() is non-zero when the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    /** Drags the wheel by dy pixels in slow steps (no fling) and lets it settle. */
    private void drag(WheelView wheel, int dy)
    {
        long down = SystemClock.uptimeMillis();
        // Each drag starts from the vertical middle of the wheel.
        int y = wheel.getHeight() / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++)
        {
            // The moves cover the distance in quarters 100 ms apart; for dy = -90, integer
            // division gives y-22, y-45, y-67 and y-90.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        // The up arrives 1600 ms after the last move, at the same position, so the release carries
        // almost no velocity.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 50, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void draggingUpReportsTheNewCurrentItem()
    {
        WheelView wheel = showWheel(false);
        int itemHeight = wheel.getHeight() / 5;

        // With an item height of 40 this is -(80 + 10) = -90, a drag up of 2.25 items from item 0;
        // the extra quarter must round away and leave item 2.
        drag(wheel, -(2 * itemHeight + itemHeight / 4));

        assertEquals(2, wheel.getCurrentItem());
        assertEquals("started", events.get(0));
        assertEquals("finished", events.get(events.size() - 1));
        // The second-to-last event is "1->2", so the wheel reports each item it passes rather than
        // a single 0->2 jump.
        assertEquals("1->2", events.get(events.size() - 2));

        // past the first item a plain wheel stops
        events.clear();
        // From item 2, a drag down of five items would pass the start; the non-cyclic wheel clamps
        // at 0, and its last step is 1->0.
        drag(wheel, 5 * itemHeight);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("1->0", events.get(events.size() - 2));
    }

    @Test
    public void cyclicWheelWrapsRoundBeforeTheFirstItem()
    {
        WheelView wheel = showWheel(true);
        int itemHeight = wheel.getHeight() / 5;

        // A drag down of 1.25 items from item 0 on a cyclic wheel wraps to the last of the 24
        // items.
        drag(wheel, itemHeight + itemHeight / 4);

        assertEquals(23, wheel.getCurrentItem());
        // Index 1 is the first change after "started", so the wheel goes straight from 0 to 23.
        assertEquals("0->23", events.get(1));
    }
}
