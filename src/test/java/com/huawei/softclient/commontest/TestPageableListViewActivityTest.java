/*
 * Opens TestPageableListViewActivity with function_index 0 and waits for the first page of ten
 * items. It then clicks the "more" footer twice: the first load is expected to fail and leave ten
 * items, the second to succeed and bring the count to twenty. Results are read from the body
 * adapter and the latest toast.
 */
package com.huawei.softclient.commontest;

import static com.huawei.softclient.commontest.DemoTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class TestPageableListViewActivityTest {
    /** Clicks the list's "more" footer. */
    private static void more(PageableListView<?> list) {
        // The footer is the adapter's last position. A fresh view for it is built with no
        // convertView and clicked, rather than the view on screen.
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    @Test
    public void loadsTheNextPageOnMoreAndShowsAFailedLoad() throws Exception {
        // The demo is started with function_index 0 in its intent, as the launcher does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPageableListViewActivity.class)
                .putExtra("function_index", 0);
        TestPageableListViewActivity activity = Robolectric.buildActivity(TestPageableListViewActivity.class, intent)
                .setup().get();
        final PageableListView<?> list = (PageableListView<?>) activity.findViewById(R.id.test_listview);
        // The first page holds ten items, numbered 0 to 9.
        waitFor(() -> list.getBodyAdapter().getCount() == 10);
        assertEquals("测试数据9", list.getBodyAdapter().getItem(9));

        // the demo fails every third load
        more(list);
        waitFor(() -> "加载更多失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the ten loaded items in place.
        assertEquals(10, list.getBodyAdapter().getCount());

        more(list);
        // The next load succeeds and appends ten more, so item 19 is the last.
        waitFor(() -> list.getBodyAdapter().getCount() == 20);
        assertEquals("加载更多成功", ShadowToast.getTextOfLatestToast());
        assertEquals("测试数据19", list.getBodyAdapter().getItem(19));
    }
}
