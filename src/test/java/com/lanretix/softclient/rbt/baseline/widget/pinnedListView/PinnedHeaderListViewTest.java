/*
 * Tests PinnedHeaderListView with a 16-name adapter grouped by first letter. The header shows the
 * letter of the section at the top of the list, and it is pushed up as the last row of a section
 * scrolls away. NameAdapter reports the header state and text for each position. layout measures
 * and lays out the list at 480x400 after each scroll so the header is recomputed.
 */
package com.lanretix.softclient.rbt.baseline.widget.pinnedListView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

    private static final String[] NAMES = {"Anna", "Amy", "Bob", "Ben", "Bill", "Carl", "Cindy", "Dan", "Dora", "Eve",
        "Eric", "Fay", "Fred", "Gus", "Gina", "Hal"};

    /**
     * Fixed row height, so scroll offsets in the test are whole pixels of 50-pixel rows.
     */
    private static final int ITEM_HEIGHT = 50;

    /**
     * Height given to the header view; the pushed-up offset is worked out against it.
     */
    private static final int HEADER_HEIGHT = 30;

    /** Sections by first letter, as the contact and local music lists do */
    private static class NameAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
        public int getCount() {
            return NAMES.length;
        }

        public Object getItem(int position) {
            return NAMES[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
            view.setText(NAMES[position]);
            return view;
        }

        /**
         * A negative position has no row, so the header is hidden. A row followed by one with a
         * different first letter asks to push the header up; every other row keeps it visible. For
         * example, Bill at 4 is followed by Carl, so it returns PUSHED_UP; Bob at 2 is followed by
         * Ben, so it returns VISIBLE; and Hal, the last name, returns VISIBLE because nothing
         * follows.
         */
        public int getPinnedHeaderState(int position) {
            if (position < 0) {
                return PINNED_HEADER_GONE;
            }
            boolean lastOfSection = position + 1 < NAMES.length
                    && NAMES[position].charAt(0) != NAMES[position + 1].charAt(0);
            return lastOfSection ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
        }

        /**
         * The header text is the first letter of the name at the given position.
         */
        public void configurePinnedHeader(View header, int position, int alpha) {
            ((TextView) header).setText(NAMES[position].substring(0, 1));
        }
    }

    @Test
    public void headerShowsTheSectionAtTheTopAndIsPushedUpByTheNext() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        list.setAdapter(new NameAdapter());
        TextView header = new TextView(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, HEADER_HEIGHT));
        list.setPinnedHeader(header);
        activity.setContentView(list);

        layout(list);
        assertEquals("A", header.getText().toString());
        // At the start, Anna is at the top, so the header shows A at offset 0.
        assertEquals(0, header.getTop());

        // Bill, the last B, is at the top with only 10px left: the B header is pushed up by 20px
        list.setSelectionFromTop(4, 10 - ITEM_HEIGHT);
        layout(list);
        assertEquals("B", header.getText().toString());
        // 10 - 30 = -20, so the header's bottom sits at 10, the same as the bottom of Bill's
        // remaining 10 pixels.
        assertEquals(10 - HEADER_HEIGHT, header.getTop());

        // With Carl at position 5 flush at the top, the C section shows, and its header is back at
        // offset 0.
        list.setSelectionFromTop(5, 0);
        layout(list);
        assertEquals("C", header.getText().toString());
        assertEquals(0, header.getTop());
    }

    private static void layout(View list) {
        // Exact specs give a fixed 480x400 size; a view must be measured before it is laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }
}
