/*
 * Activity that shows one employee, identified by the id extra passed from the list screen. It
 * stores that id as the tag of the detail content view, then wraps that view in a mediator. The
 * mediator and a command for the delete-request notification are registered with the shared
 * facade. On destroy the mediator is removed by name, while the command stays registered.
 */
package com.huawei.softclient.commontest.puremvc.employee.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.controller.RequestDeleteEmployeeCommand;
import com.huawei.softclient.commontest.puremvc.employee.view.mediator.EmployeeDetailViewMediator;

import org.puremvc.java.patterns.facade.Facade;

public class EmployeeDetailActivity extends Activity {
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_DELETE_DATA  = "employee_request_delete_data";
    
    /**
     * ViewMediator
     */
    private EmployeeDetailViewMediator mViewMediator;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
        // Null when the launching intent has no extra under this key; the null is then stored as
        // the tag.
        String id = intent.getStringExtra(EmployeeListActivity.CLICK_ID_KEY);
        
        this.setContentView(R.layout.employee_detail);
        View content = this.findViewById(R.id.employee_detail);
        // The tag is set before the mediator is built, so the id is already on the view the
        // mediator receives.
        content.setTag(id);
        mViewMediator = new EmployeeDetailViewMediator(content);
        
        Facade.getInstance().registerMediator(mViewMediator);
        Facade.getInstance().registerCommand(MSG_REQUEST_DELETE_DATA, RequestDeleteEmployeeCommand.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Facade.getInstance().removeMediator("EmployeeDetailViewMediator");
    }

}
