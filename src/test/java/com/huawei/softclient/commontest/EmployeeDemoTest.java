/*
 * Drives the employee demo end to end against a local DemoServer under Robolectric: it lists the
 * employees, adds one, changes its position, views and deletes it, then opens the people demo and
 * counts its records. Each step follows the same pattern. It clicks a button on the list, pauses
 * the list, and takes the started activity with the shared next helper. It then waits with waitFor
 * until that activity is finishing, destroys it, and resumes the list before waiting for the
 * change to show. The server is started per test, and its URL is written into the static
 * DemoFacade.sServerUrl before any activity exists.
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
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeAddActivity;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeDetailActivity;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeListActivity;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeUpdateActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleListActivity;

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
public class EmployeeDemoTest {
    /**
     * Created in startServer and stopped in stopServer, so each test method gets its own server
     * instance.
     */
    private DemoServer server;

    @Before
    public void startServer() throws Exception {
        server = DemoServer.start(0);
        // The URL is read back from the running server instead of being built by hand, and the
        // static field is set again before every test.
        DemoFacade.sServerUrl = server.getUrl();
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when the test fails, so the server is stopped either way.
        server.stop();
    }

    /**
     * getChildAt indexes only the rows that are laid out, so position must be a shown row (0 to 3
     * once four employees exist); otherwise it returns null and this throws NullPointerException.
     */
    private static String row(ListView list, int position, int field) {
        return ((TextView) list.getChildAt(position).findViewById(field)).getText().toString();
    }

    @Test
    public void employeesAreListedAddedUpdatedAndDeletedThroughTheServer() throws Exception {
        TestFrameworkActivity framework = Robolectric.setupActivity(TestFrameworkActivity.class);
        // This button on the framework screen starts EmployeeListActivity, which next then returns
        // as a controller.
        framework.findViewById(R.id.test_local_cacheable_http_proxy).performClick();
        ActivityController<EmployeeListActivity> list = next(framework, EmployeeListActivity.class);
        final ListView listView = (ListView) list.get().findViewById(R.id.employee_listview);
        // The rows arrive asynchronously from the server, so the test polls for the three starting
        // records before reading the first name.
        waitFor(() -> listView.getChildCount() == 3);
        assertEquals("张三", row(listView, 0, R.id.employee_list_item_name));

        list.get().findViewById(R.id.add_btn).performClick();
        // The list is paused while the child screen is in front and is resumed only after that
        // screen is destroyed, as on a device.
        list.pause();
        final ActivityController<EmployeeAddActivity> add = next(list.get(), EmployeeAddActivity.class);
        ((EditText) add.get().findViewById(R.id.employee_name)).setText("赵六");
        ((EditText) add.get().findViewById(R.id.employee_position)).setText("设计师");
        add.get().findViewById(R.id.add_btn).performClick();
        // The add screen finishing is the point where the test treats the request as done, and
        // only then is the latest toast compared.
        waitFor(() -> add.get().isFinishing());
        assertEquals("添加雇员成功。", ShadowToast.getTextOfLatestToast());
        add.pause().stop().destroy();
        list.resume();
        // The new employee appears as the fourth row (index 3), holding the position typed on the
        // add screen.
        waitFor(() -> listView.getChildCount() == 4);
        assertEquals("设计师", row(listView, 3, R.id.employee_list_item_position));

        listView.getChildAt(3).findViewById(R.id.edit_btn).performClick();
        list.pause();
        final ActivityController<EmployeeUpdateActivity> update = next(list.get(), EmployeeUpdateActivity.class);
        // The update screen comes up filled with the stored position, which is checked before it
        // is overwritten.
        EditText position = (EditText) update.get().findViewById(R.id.employee_position);
        assertEquals("设计师", position.getText().toString());
        position.setText("主管");
        update.get().findViewById(R.id.update_btn).performClick();
        waitFor(() -> update.get().isFinishing());
        update.pause().stop().destroy();
        list.resume();
        // The row count stays at four after an update, so the wait is on the position text of row
        // 3 instead.
        waitFor(() -> "主管".equals(row(listView, 3, R.id.employee_list_item_position)));

        listView.getChildAt(3).findViewById(R.id.view_btn).performClick();
        list.pause();
        // The detail screen opened from row 3 must show the name entered on the add screen.
        final ActivityController<EmployeeDetailActivity> detail = next(list.get(), EmployeeDetailActivity.class);
        assertEquals("赵六", ((TextView) detail.get().findViewById(R.id.employee_name)).getText().toString());
        detail.get().findViewById(R.id.del_btn).performClick();
        waitFor(() -> detail.get().isFinishing());
        assertEquals("删除雇员数据成功。", ShadowToast.getTextOfLatestToast());
        detail.pause().stop().destroy();
        list.resume();
        // Deleting brings the list back to the three starting rows.
        waitFor(() -> listView.getChildCount() == 3);
        // The employee list is torn down fully before the people demo is opened from the same
        // framework screen.
        list.pause().stop().destroy();

        // 添加请求不带字段，服务器不留无名记录：人员演示从服务器取到的仍是三人
        framework.findViewById(R.id.test_local_cacheable_http_proxy2).performClick();
        final ListView people = (ListView) next(framework, PeopleListActivity.class).get()
                .findViewById(R.id.people_listview);
        // Waiting for any row, then asserting exactly three, makes a wrong count fail the
        // assertion instead of running out the wait.
        waitFor(() -> people.getChildCount() > 0);
        assertEquals(3, people.getChildCount());
    }
}
