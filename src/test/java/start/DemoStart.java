/*
 * Launches FunctionListActivity under Robolectric with SoftClientApplication as the application,
 * then prints the row count and each row's name and description, asserting nothing.
 */
package start;

import android.widget.ListView;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.commontest.FunctionListActivity;
import com.huawei.softclient.commontest.data.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the common library's demo program in Robolectric and prints its first screen (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class DemoStart {
    @Test
    public void start() {
        // setupActivity takes the activity through create, start and resume, so the list is read
        // only after those callbacks have run.
        ListView list = Robolectric.setupActivity(FunctionListActivity.class).getListView();
        System.out.println("== softclient common demo: " + list.getCount() + " demos");
        for (int i = 0; i < list.getCount(); i++) {
            // The cast assumes every item is a Function, and any other item type throws
            // ClassCastException.
            Function function = (Function) list.getItemAtPosition(i);
            System.out.println(i + "  " + function.getName() + "  " + function.getDesc());
        }
    }
}
