/*
 * Tests the "more" footer of PageableListView. The list is inflated from a test layout and given a
 * TextListAdapter with ten items per page, and a MoreDataLoader records the page numbers it is
 * asked for. The test feeds results back with handleLoadMoreSuccess and handleLoadMoreFailed.
 * footer() returns whichever footer view is showing, so the test can see the button being swapped
 * out and back.
 */
package com.huawei.softclient.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageableListViewTest
{
    /**
     * Package-visible so PullDownRefreshLayoutTest can reuse it.
     */
    static class TextListAdapter extends PageableListAdapter<String>
    {
        private final Activity activity;

        TextListAdapter(Activity activity)
        {
            // A page size of 10, which the loader asserts it receives.
            super(activity, 10);
            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a new TextView on every call and does not reuse convertView.
            TextView view = new TextView(activity);
            view.setText((String) getItem(position));
            return view;
        }

        /**
         * The adapter's own loadMore does nothing, so only the loader set on the list records
         * requests.
         */
        @Override
        protected void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int loadedPageCount)
        {
        }
    }

    private static List<String> page(int from, int count)
    {
        List<String> data = new ArrayList<String>();
        for (int i = from; i < from + count; i++)
        {
            data.add("测试数据" + i);
        }
        return data;
    }

    /** The footer now shown under the items, or null. */
    private static View footer(PageableListView<String> list)
    {
        // After footers are added, the list wraps its adapter in a HeaderViewListAdapter.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last adapter position, and getView returns the footer view itself.
        return list.getFooterViewsCount() == 0 ? null : adapter.getView(adapter.getCount() - 1, null, list);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moreButtonAsksForTheNextPageAndShowsIt()
    {
        // Gives LogX an Android log action before the widget runs.
        LogX.prepareLogAction(new AndroidLogAction());
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(R.layout.test_ui_pageablelistview);
        final PageableListView<String> list = (PageableListView<String>) activity.findViewById(R.id.test_listview);
        list.setAdapter(new TextListAdapter(activity));
        final List<Integer> askedPages = new ArrayList<Integer>();
        list.setMoreDataLoader(new PageableListView.MoreDataLoader()
        {
            @Override
            public void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int targetPageCount)
            {
                assertEquals(10, itemCountPerPage);
                askedPages.add(targetPageCount);
            }
        });
        View moreBtn = footer(list);

        // The first click asks for page 1, and a different footer replaces the button while the
        // load is pending.
        moreBtn.performClick();
        assertEquals(1, (int) askedPages.get(0));
        assertNotSame(moreBtn, footer(list));

        // A total of 23 with 10 items loaded leaves more pages to fetch, so the button comes back.
        list.handleLoadMoreSuccess(23, page(0, 10));
        assertEquals(10, list.getBodyAdapter().getCount());
        assertEquals("测试数据9", list.getAdapter().getItem(9));
        assertEquals(moreBtn, footer(list));

        // a failed load gives the more button back, the next click asks for the same page
        moreBtn.performClick();
        // This failure follows the click that asked for page 2; the button returns and the next
        // click asks for page 2 again, giving [1, 2, 2].
        list.handleLoadMoreFailed();
        assertEquals(moreBtn, footer(list));
        moreBtn.performClick();
        assertEquals("[1, 2, 2]", askedPages.toString());

        // the last page removes the more button
        list.handleLoadMoreSuccess(23, page(10, 13));
        // 10 + 13 reaches the total of 23, so the footer is gone and getCount counts only the
        // items.
        assertEquals(23, list.getCount());
        assertEquals(null, footer(list));
    }
}
