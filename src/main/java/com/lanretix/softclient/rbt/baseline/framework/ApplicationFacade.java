/*
 * Provides one lazily created PureMVC facade for the app. During model initialization it registers
 * the scene proxy and the scene-setting proxy, both set to the full-sync-once-per-app-lifecycle
 * strategy. In PureMVC the Facade constructor calls these initialize methods, so the proxies exist
 * as soon as the first getInstance call returns.
 */
package com.lanretix.softclient.rbt.baseline.framework;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneProxy;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSettingProxy;

import org.puremvc.java.patterns.facade.Facade;

/**
 * This class is used to manage Model/View/Controller.
 */
public class ApplicationFacade extends Facade {
    private static final String TAG = "ApplicationFacade";
    private static ApplicationFacade instance;

    /**
     * Returns the same singleton as getInstance_2, typed as the base Facade for callers that only
     * need the PureMVC interface.
     */
    public static Facade getInstance() {
        return getInstance_2();
    }

    /**
     * Synchronized, so concurrent first calls still construct and register the proxies once.
     */
    public static synchronized ApplicationFacade getInstance_2() {
        if (instance == null) {
            LogX.getInstance().i(TAG, "new ApplicationFacade instance");
            instance = new ApplicationFacade();
        }
        return instance;
    }

    protected void initializeController() {

        super.initializeController();
    }

    protected void initializeModel() {

        super.initializeModel();
        registerProxy(new SceneProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE));
        registerProxy(new SceneSettingProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE));
    }

    protected void initializeView() {
        super.initializeView();
    }

}
