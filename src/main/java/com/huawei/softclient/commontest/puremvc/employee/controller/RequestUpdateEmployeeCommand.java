/*
 * Takes the Employee from the notification body and hands it to requestUpdate on the
 * EmployeeProxy, which it looks up by name through the shared facade.
 */
package com.huawei.softclient.commontest.puremvc.employee.controller;

import com.huawei.softclient.commontest.puremvc.employee.model.Employee;
import com.huawei.softclient.commontest.puremvc.employee.model.EmployeeProxy;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;
import org.puremvc.java.patterns.facade.Facade;

public class RequestUpdateEmployeeCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        EmployeeProxy employeeProxy = (EmployeeProxy) Facade.getInstance()
                .retrieveProxy("EmployeeProxy");
        // The cast requires the notification body to be an Employee.
        Employee employee = (Employee) notification.getBody();
        employeeProxy.requestUpdate(employee);
    }
}
