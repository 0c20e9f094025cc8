/*
 * Employee list screen that builds a list mediator around its root view and registers it with
 * DemoFacade. It registers the list-request command and immediately sends that notification to
 * load data. Each resume broadcasts a notification through Facade.getInstance(), and destroy
 * removes the mediator by name through the same call.
 */
package com.huawei.softclient.commontest.puremvc.employee.view;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.DemoFacade;
import com.huawei.softclient.commontest.puremvc.employee.controller.RequestListEmployeeCommand;
import com.huawei.softclient.commontest.puremvc.employee.view.mediator.EmployeeListViewMediator;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 员工列表页面
 */
public class EmployeeListActivity extends Activity {
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_LIST_DATA  = "employee_get_list_data";
    
    /**
     * msg
     */
    public static final String MSG_ON_RESUME  = "employee_activity_on_resume";
    
    /**
     * key
     */
    public static final String CLICK_ID_KEY  = "click_id_key";
    
    /**
     * ViewMediator
     */
    private EmployeeListViewMediator mViewMediator;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.employee_list);
        mViewMediator = new EmployeeListViewMediator(this.findViewById(R.id.employee_list));
        
        DemoFacade.getInstance().registerMediator(mViewMediator);
        DemoFacade.getInstance().registerCommand(MSG_REQUEST_LIST_DATA, RequestListEmployeeCommand.class);
        // Sent only after the command is registered, so the facade has a command to run for this
        // first request.
        DemoFacade.getInstance().sendNotification(MSG_REQUEST_LIST_DATA);
    }

    @Override
    protected void onDestroy() {
        // The mediator is removed before super.onDestroy, the reverse of the order used by the
        // other employee screens.
        Facade.getInstance().removeMediator("EmployeeListViewMediator");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first one right after onCreate, so mediators
        // interested in it can refresh.
        Facade.getInstance().sendNotification(MSG_ON_RESUME);
    }

}
