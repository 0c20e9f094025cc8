/*
 * Robolectric tests that check the pull-to-refresh and footer load-more behaviour expected of
 * XListView. The checks go through a listener that records each callback name in a shared list.
 * setUp places a three-row list in a real activity and lays it out at 480x800, so touches and
 * child lookups work. Each test then drives gestures or footer clicks and compares the whole
 * recorded history, so the order of the steps inside a test matters.
 */
package com.lanretix.softclient.rbt.baseline.widget.pulllistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty each time, and its
     * toString gives forms such as "[refresh, loadMore]".
     */
    private final List<String> calls = new ArrayList<String>();

    private XListView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        list.setXListViewListener(new IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("loadMore");
            }
        });
        activity.setContentView(list);
        // Explicit measure and layout give the list real bounds and create its child views, so the
        // touches at x=100 land inside it and getChildAt has children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with x fixed at 100 and meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        // Recycling returns the event to the pool, so it must not be touched after this.
        event.recycle();
    }

    /**
     * A single MOVE covers the whole distance: pull(100, 130) moves 30 px and pull(100, 500) moves
     * 400 px.
     */
    private void pull(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        touch(MotionEvent.ACTION_MOVE, toY);
        touch(MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void pullingDownFarEnoughRefreshesOnceUntilStopped() {
        pull(100, 130);
        assertTrue("a short pull springs back", calls.isEmpty());

        pull(100, 500);
        assertEquals("[refresh]", calls.toString());
        assertTrue(list.isRefreshing());

        // While a refresh is running, another far pull must not call onRefresh again.
        pull(100, 500);
        assertEquals("no second refresh while refreshing", "[refresh]", calls.toString());

        list.stopRefresh();
        assertFalse(list.isRefreshing());
        pull(100, 500);
        assertEquals("[refresh, refresh]", calls.toString());
    }

    @Test
    public void footerLoadsMoreOnlyWhenEnabled() {
        // The last laid-out child is taken as the footer, which relies on the three rows and the
        // footer fitting in the 800 px height.
        View footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        assertTrue("load more is off by default", calls.isEmpty());

        list.setPullLoadEnable(true);
        footer.performClick();
        // Of these two clicks, the second comes while loading and is expected to add nothing.
        footer.performClick();
        assertEquals("[loadMore]", calls.toString());
        assertTrue(list.isLoadingMore());

        list.stopLoadMore();
        footer.performClick();
        assertEquals("[loadMore, loadMore]", calls.toString());
    }
}
