/*
 * Activity for editing one employee, identified by the id extra from the list screen. It stores
 * that id as the tag of the update content view, wraps the view in a mediator, and registers the
 * mediator and the update-request command with the shared facade. On destroy it removes both, so
 * neither outlives this screen.
 */
package com.huawei.softclient.commontest.puremvc.employee.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.controller.RequestUpdateEmployeeCommand;
import com.huawei.softclient.commontest.puremvc.employee.view.mediator.EmployeeUpdateViewMediator;

import org.puremvc.java.patterns.facade.Facade;

public class EmployeeUpdateActivity extends Activity {
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_UPDATE_DATA  = "employee_request_update_data";
    
    /**
     * ViewMediator
     */
    private EmployeeUpdateViewMediator mViewMediator;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.employee_update);
        
        Intent intent = this.getIntent();
        // Null when the intent carries no extra under this key; the null then becomes the tag.
        String id = intent.getStringExtra(EmployeeListActivity.CLICK_ID_KEY);
        View content = this.findViewById(R.id.employee_update);
        // Set before the mediator is constructed, so the id is already on the view it is given.
        content.setTag(id);
        mViewMediator = new EmployeeUpdateViewMediator(content);
        
        Facade.getInstance().registerMediator(mViewMediator);
        Facade.getInstance().registerCommand(MSG_REQUEST_UPDATE_DATA, RequestUpdateEmployeeCommand.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Facade.getInstance().removeMediator("EmployeeUpdateViewMediator");
        // After this, the update-request notification has no command until another instance
        // registers it again.
        Facade.getInstance().removeCommand(MSG_REQUEST_UPDATE_DATA);
    }

}
