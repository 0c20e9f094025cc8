package com.huawei.softclient.commontest.puremvc.people.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.controller.RequestUpdatePeopleCommand;
import com.huawei.softclient.commontest.puremvc.people.view.mediator.PeopleUpdateViewMediator;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Update people info view. The view is used for: 1. get the people info to
 * show, with input key: id 2. user to update people info 3. distribute the
 * update command to command/proxy
 */
public class PeopleUpdateActivity extends Activity {
    /**
     * People update request message name.
     */
    public static final String MSG_REQUEST_UPDATE_DATA = "people_request_update_data";
    /**
     * View mediator for view modification.
     */
    private PeopleUpdateViewMediator mViewMediator;

    /**
     * Each onCreate registers the mediator and command again; onDestroy undoes both.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.people_update);

        String clickId = getIntent().getStringExtra(
                PeopleListActivity.CLICK_ID_KEY);

        // Set people id to the layout, to be used to get the info again later.
        View updateView = findViewById(R.id.people_update);
        // The tag is set before the mediator is built on this view. It is null when the intent
        // carries no click id.
        updateView.setTag(clickId);

        // View mediator
        mViewMediator = new PeopleUpdateViewMediator(updateView);

        // Register mediator to facade
        Facade.getInstance().registerMediator(mViewMediator);
        // Register message and corresponding command
        Facade.getInstance().registerCommand(MSG_REQUEST_UPDATE_DATA,
                RequestUpdatePeopleCommand.class);

    }

    /**
     * The facade is a process-wide singleton, so both registrations outlive this activity unless
     * removed here. The mediator is removed by name, and that name must match the one it
     * registered under or it stays in the facade.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove mediator from facade
        Facade.getInstance().removeMediator("PeopleUpdateViewMediator");
        // Remove command
        Facade.getInstance().removeCommand(MSG_REQUEST_UPDATE_DATA);
    }

}
