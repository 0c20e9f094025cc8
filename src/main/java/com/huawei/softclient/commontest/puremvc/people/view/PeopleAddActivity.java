package com.huawei.softclient.commontest.puremvc.people.view;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.controller.RequestAddPeopleCommand;
import com.huawei.softclient.commontest.puremvc.people.view.mediator.PeopleAddViewMediator;

import org.puremvc.java.patterns.facade.Facade;

/**
 * View to add People. The view is used for: 1. input name,
 * 2. input description 3. request to save the People
 */
public class PeopleAddActivity extends Activity {
    /**
     * Add People request message name.
     */
    public static final String MSG_REQUEST_ADD_DATA = "people_request_add_data";
    /**
     * View mediator for view modification.
     */
    private PeopleAddViewMediator mViewMediator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.people_add);

        // View mediator
        mViewMediator = new PeopleAddViewMediator(findViewById(R.id.people_add));

        // Register mediator to facade
        Facade.getInstance().registerMediator(mViewMediator);
        // Register message and corresponding command
        Facade.getInstance().registerCommand(MSG_REQUEST_ADD_DATA,
                RequestAddPeopleCommand.class);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove mediator from facade
        Facade.getInstance().removeMediator(PeopleAddViewMediator.NAME);
    }

}
