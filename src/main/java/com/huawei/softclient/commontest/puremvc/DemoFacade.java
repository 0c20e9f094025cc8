/*
 * Holds the PureMVC facade for the demo as a single shared instance. When the facade is
 * constructed, the framework calls the initialize hooks. These map the STARTUP and START_ACTIVITY
 * notification names to their commands and register the employee and people proxies, both set to
 * sync fully once during the app's life cycle. startUp sends STARTUP with an activity as the body,
 * and StartUpCommand uses that activity to open the employee list.
 */
package com.huawei.softclient.commontest.puremvc;

import android.app.Activity;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.commontest.puremvc.controller.StartActivityCommand;
import com.huawei.softclient.commontest.puremvc.controller.StartUpCommand;
import com.huawei.softclient.commontest.puremvc.employee.model.EmployeeProxy;
import com.huawei.softclient.commontest.puremvc.people.model.PeopleProxy;

import org.puremvc.java.patterns.facade.Facade;

public class DemoFacade extends Facade {
    private static final String TAG = "DemoFacade";
    
    public static final String START_ACTIVITY = "start_activity";
    
    private static final String STARTUP = "startup";
    
    /**
     * 雇员、人员演示所用服务器的地址（替代服务器见stubs/java/demoserver，默认在本机）
     */
    public static String sServerUrl = "http://127.0.0.1:8090/Stub/";
    
    private static DemoFacade instance;

    /**
     * Synchronized, so concurrent first calls still create only one facade and its command and
     * proxy registrations happen once.
     */
    public static synchronized DemoFacade getInstance() {
        if(instance == null) {
            instance = new DemoFacade();
        }
        
        return instance;
    }
    
    /**
     * StartUpCommand casts the notification body to Activity, so the argument passed here becomes
     * the context used to start the next screen.
     */
    public void startUp(Activity application) {
        sendNotification(STARTUP, application);
    }
    
    @Override
    protected void initializeController() {
        super.initializeController();
        registerCommand(STARTUP, StartUpCommand.class);
        registerCommand(START_ACTIVITY, StartActivityCommand.class);
    }

    @Override
    protected void initializeModel() {
        super.initializeModel();
        
        registerProxy(new EmployeeProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE));
        registerProxy(new PeopleProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE));
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        
    }
}
