/*
 * Handles a notification by fetching the shared PeopleProxy from the facade singleton and handing
 * it the notification body as a People get request.
 */
package com.huawei.softclient.commontest.puremvc.people.controller;

import com.huawei.softclient.commontest.puremvc.people.model.People;
import com.huawei.softclient.commontest.puremvc.people.model.PeopleProxy;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 请求获取人员信息
 * 
 */
public class RequestGetPeopleCommand extends SimpleCommand {
	@Override
	public void execute(INotification notification) {
		// PeopleProxy must already be registered under PeopleProxy.TAG before this command runs.
		PeopleProxy proxy = (PeopleProxy) Facade.getInstance().retrieveProxy(
				PeopleProxy.TAG);
		// The sender must put a People object in the body, or the cast throws ClassCastException.
		People data = (People) notification.getBody();
		proxy.requestGet(data);
	}
}
