package com.huawei.softclient.commontest.puremvc.people.view;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.controller.RequestListPeopleCommand;
import com.huawei.softclient.commontest.puremvc.people.view.mediator.PeopleListViewMediator;

import org.puremvc.java.patterns.facade.Facade;

/**
 * List people info view activity. The view is used for: 1. View people info
 * list 2. Search people with input name 3. Add people 4. View people detail,
 * delete people 5. Edit people info
 */
public class PeopleListActivity extends Activity {
    /**
     * People list request message name.
     */
    public static final String MSG_REQUEST_LIST_DATA = "people_get_list_data";
    /**
     * People activity on resume message name.
     */
    public static final String MSG_ON_RESUME = "people_activity_on_resume";
    /**
     * people click id key name.
     */
    public static final String CLICK_ID_KEY = "click_id_key";
    /**
     * mediator variable to handle the view modification.
     */
    private PeopleListViewMediator mViewMediator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.people_list);

        // View mediator
        mViewMediator = new PeopleListViewMediator(findViewById(R.id.people_list));

        // Register mediator to facade
        Facade.getInstance().registerMediator(mViewMediator);
        // Register message and corresponding command
        Facade.getInstance().registerCommand(MSG_REQUEST_LIST_DATA,
                RequestListPeopleCommand.class);

        // Get all people list.
        Facade.getInstance().sendNotification(MSG_REQUEST_LIST_DATA);

    }

    @Override
    protected void onDestroy() {
        // Remove mediator from facade
        Facade.getInstance().removeMediator("PeopleListViewMediator");

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Notify that the list view has resumed.
        Facade.getInstance().sendNotification(MSG_ON_RESUME);
    }

}
