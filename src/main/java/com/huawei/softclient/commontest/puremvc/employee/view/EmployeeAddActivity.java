/*
 * Activity that inflates the employee add layout and wraps its root view in a mediator. It
 * registers that mediator, and a command for the add-request notification, with the shared PureMVC
 * facade. On destroy only the mediator is removed by name; the command registration stays with the
 * facade.
 */
package com.huawei.softclient.commontest.puremvc.employee.view;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.controller.RequestAddEmployeeCommand;
import com.huawei.softclient.commontest.puremvc.employee.view.mediator.EmployeeAddViewMediator;

import org.puremvc.java.patterns.facade.Facade;

public class EmployeeAddActivity extends Activity {
    
    /**
     * msg
     */
    public static final String MSG_REQUEST_ADD_DATA  = "employee_request_add_data";
    
    /**
     * ViewMediator
     */
    private EmployeeAddViewMediator mViewMediator;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.employee_add);
        mViewMediator = new EmployeeAddViewMediator(this.findViewById(R.id.employee_add));
        
        Facade.getInstance().registerMediator(mViewMediator);
        Facade.getInstance().registerCommand(MSG_REQUEST_ADD_DATA, RequestAddEmployeeCommand.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal goes by name, so this string has to equal the name the mediator reports to the
        // facade, or nothing is removed.
        Facade.getInstance().removeMediator("EmployeeAddViewMediator");
    }

}
