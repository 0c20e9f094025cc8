package com.huawei.softclient.commontest.puremvc.people.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.controller.RequestDeletePeopleCommand;
import com.huawei.softclient.commontest.puremvc.people.view.mediator.PeopleDetailViewMediator;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Detail people info view. The view is used for: 1. get people info to show
 * with input: id 2. delete people info.
 */
public class PeopleDetailActivity extends Activity {
    /**
     * people delete request message name.
     */
    public static final String MSG_REQUEST_DELETE_DATA = "people_request_delete_data";
    /**
     * View mediator for view modification.
     */
    private PeopleDetailViewMediator mViewMediator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String clickId = getIntent().getStringExtra(
                PeopleListActivity.CLICK_ID_KEY);

        // Set content view
        setContentView(R.layout.people_detail);

        // Set people id to the layout, to be used to get the info again later.
        View detailView = findViewById(R.id.people_detail);
        detailView.setTag(clickId);

        // View mediator, to handle data show.
        mViewMediator = new PeopleDetailViewMediator(detailView);

        // Register mediator to facade
        Facade.getInstance().registerMediator(mViewMediator);
        // Register message and corresponding command
        Facade.getInstance().registerCommand(MSG_REQUEST_DELETE_DATA,
                RequestDeletePeopleCommand.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove mediator from facade
        Facade.getInstance().removeMediator(PeopleDetailViewMediator.NAME);
    }

}
