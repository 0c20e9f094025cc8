/*
 * Tests MMSlideDelView rows inside a vertical LinearLayout. Each row pairs a 60 px text view with
 * an 80 px delete button, and all rows share one SlideStateController backed by the static
 * openedViews. The position provider maps a row to its index in items, and the change listener
 * removes that index from names, so a delete shows up as a shorter names list. swipe sends a
 * horizontal touch gesture, then steps the slide animations itself for 30 frames. @After empties
 * the static set between tests.
 */
package com.huawei.softclient.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMSlideDelViewTest
{
    /** A list of sliding items, keeping the open ones as a slide list adapter does. */
    private final List<String> names = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));

    /**
     * Rows in display order; the position provider uses a row's index here.
     */
    private final List<MMSlideDelView> items = new ArrayList<MMSlideDelView>();

    /**
     * Tracks open rows only through the static openedViews that setOpenState fills, so isOpen and
     * close see every row.
     */
    private final SlideStateController controller = new SlideStateController()
    {
        // Does nothing; a row counts as open only once it reports itself through setOpenState.
        public void open()
        {
        }

        public boolean isOpen()
        {
            // Open while any row is in openedViews.
            return !openedViews.isEmpty();
        }

        public void setOpenState(MMSlideDelView view, boolean open)
        {
            if (open)
            {
                openedViews.add(view);
            }
            else
            {
                openedViews.remove(view);
            }
        }

        public void close()
        {
            // Loops over a copy, so removals from openedViews while rows close cannot disturb the
            // loop.
            for (MMSlideDelView view : new ArrayList<MMSlideDelView>(openedViews))
            {
                view.close();
            }
        }
    };

    @Before
    public void showItems()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String name : names)
        {
            TextView content = new TextView(activity);
            content.setText(name);
            // Rows are 60 px tall, and swipe touches at y=30, their vertical middle.
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            Button delete = new Button(activity);
            delete.setText("删除");
            // The delete view is 80 px wide; the tests expect an open row to have scrollX 80.
            delete.setLayoutParams(new ViewGroup.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
            MMSlideDelView item = new MMSlideDelView(activity);
            item.setView(content, delete);
            item.setSlideStateController(controller);
            item.setItemPositionProvider(new ItemPositionProvider()
            {
                public int getItemPosition(View view)
                {
                    // Returns -1 for a view that is not one of the rows.
                    return items.indexOf(view);
                }
            });
            item.setSlideChangeListener(new SlideChangeListener()
            {
                public void onPositionChanged(View view, int oldPos)
                {
                    // remove(int) drops the name at that index; row 1 removes "乙".
                    names.remove(oldPos);
                }
            });
            items.add(item);
            list.addView(item);
        }
        activity.setContentView(list);
        // Lays out the rows so the touch coordinates fall inside sized views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearOpened()
    {
        // openedViews is static and outlives the test instance, so this keeps one test's open rows
        // out of the next test.
        SlideStateController.openedViews.clear();
    }

    private void swipe(View view, int fromX, int toX)
    {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        // The first move goes halfway; for 200 → 100 it passes through 150.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, toX, 30, 0));
        // the items' slide animations run frame by frame
        for (int i = 0; i < 30; i++)
        {
            // 30 frames of 20 ms give 600 ms. Nothing draws the views here, so computeScroll is
            // called by hand to advance each row's scroll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (MMSlideDelView item : items)
            {
                item.computeScroll();
            }
        }
    }

    @Test
    public void swipedItemDeletesThroughItsDeleteView()
    {
        MMSlideDelView second = items.get(1);

        // A 30 px swipe is too short to open the row, so it slides back.
        swipe(second, 200, 170);
        assertFalse("a short swipe slides back", controller.isOpen());

        // A 100 px swipe opens the row fully.
        swipe(second, 200, 100);
        assertTrue(controller.isOpen());
        assertTrue(SlideStateController.openedViews.contains(second));
        assertEquals(80, second.getScrollX());

        // Child 1 is the delete view; clicking it reports position 1, which removes "乙", and the
        // row closes.
        second.getChildAt(1).performClick();
        assertEquals(Arrays.asList("甲", "丙"), names);
        assertFalse(controller.isOpen());
        assertEquals(0, second.getScrollX());
    }

    @Test
    public void touchingAnotherItemClosesTheOpenOne()
    {
        swipe(items.get(0), 200, 100);
        assertTrue(SlideStateController.openedViews.contains(items.get(0)));

        // The touch on row 2 closes row 0, and this swipe leaves row 2 closed as well, so no row
        // is open.
        swipe(items.get(2), 200, 100);

        assertFalse(controller.isOpen());
        assertEquals(0, items.get(0).getScrollX());
        assertEquals(0, items.get(2).getScrollX());
    }
}
