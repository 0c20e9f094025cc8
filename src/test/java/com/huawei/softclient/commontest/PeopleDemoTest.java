/*
 * Drives the people demo against a local DemoServer. It lists people, adds one, renames it, checks
 * its details, and deletes it. Each action clicks a button on the list and pauses the list. The
 * opened screen is then taken with next, awaited until it finishes and destroyed, and the list is
 * resumed before the test waits for the change to appear. A server per test is started in setup,
 * and its URL is stored in the static DemoFacade.sServerUrl before any activity is built.
 */
package com.huawei.softclient.commontest;

import static com.huawei.softclient.commontest.DemoTests.next;
import static com.huawei.softclient.commontest.DemoTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.DemoFacade;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleAddActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleDetailActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleListActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleUpdateActivity;

import demoserver.DemoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class PeopleDemoTest {
    /**
     * Set in startServer and stopped in stopServer, so each test method talks to its own instance.
     */
    private DemoServer server;

    @Before
    public void startServer() throws Exception {
        server = DemoServer.start(0);
        // The URL comes from the running server and is stored again before every test.
        DemoFacade.sServerUrl = server.getUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * getChildAt counts only rows that are laid out, so a position past the shown rows returns
     * null and this throws NullPointerException.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.people_list_item_name)).getText().toString();
    }

    @Test
    public void peopleAreListedAddedUpdatedAndDeletedThroughTheServer() throws Exception {
        TestFrameworkActivity framework = Robolectric.setupActivity(TestFrameworkActivity.class);
        framework.findViewById(R.id.test_local_cacheable_http_proxy2).performClick();
        ActivityController<PeopleListActivity> list = next(framework, PeopleListActivity.class);
        final ListView listView = (ListView) list.get().findViewById(R.id.people_listview);
        // Three starting people are loaded asynchronously, and the second row (index 1) is 李四.
        waitFor(() -> listView.getChildCount() == 3);
        assertEquals("李四", name(listView, 1));

        list.get().findViewById(R.id.add_btn).performClick();
        list.pause();
        final ActivityController<PeopleAddActivity> add = next(list.get(), PeopleAddActivity.class);
        ((EditText) add.get().findViewById(R.id.people_name)).setText("赵六");
        ((EditText) add.get().findViewById(R.id.people_description)).setText("新同事");
        add.get().findViewById(R.id.add_btn).performClick();
        // The add screen finishing marks the request as done before the toast text is checked.
        waitFor(() -> add.get().isFinishing());
        assertEquals("添加人成功。", ShadowToast.getTextOfLatestToast());
        add.pause().stop().destroy();
        list.resume();
        // The added person becomes the fourth row, index 3.
        waitFor(() -> listView.getChildCount() == 4);

        listView.getChildAt(3).findViewById(R.id.edit_btn).performClick();
        list.pause();
        final ActivityController<PeopleUpdateActivity> update = next(list.get(), PeopleUpdateActivity.class);
        ((EditText) update.get().findViewById(R.id.people_name)).setText("赵六一");
        update.get().findViewById(R.id.update_btn).performClick();
        waitFor(() -> update.get().isFinishing());
        update.pause().stop().destroy();
        list.resume();
        // The count stays at four after renaming, so the wait is on row 3's name text.
        waitFor(() -> "赵六一".equals(name(listView, 3)));

        // 删除走雇员的删除接口，成功后列表少一人
        listView.getChildAt(3).findViewById(R.id.view_btn).performClick();
        list.pause();
        final ActivityController<PeopleDetailActivity> detail = next(list.get(), PeopleDetailActivity.class);
        // The person added above is shown with id 4, after the three starting records, together
        // with the description typed on the add screen.
        assertEquals("4", ((TextView) detail.get().findViewById(R.id.people_id)).getText().toString());
        assertEquals("新同事", ((TextView) detail.get().findViewById(R.id.people_description)).getText().toString());
        detail.get().findViewById(R.id.del_btn).performClick();
        waitFor(() -> detail.get().isFinishing());
        // This toast is checked only after the detail screen has finished.
        assertEquals("删除人数据成功。", ShadowToast.getTextOfLatestToast());
        detail.pause().stop().destroy();
        list.resume();
        // After deletion the list is back to three rows.
        waitFor(() -> listView.getChildCount() == 3);
        // The list activity is destroyed at the end so nothing stays running into the next test.
        list.pause().stop().destroy();
    }
}
