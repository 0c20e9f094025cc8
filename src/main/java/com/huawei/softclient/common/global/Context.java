/*
 * Holds one shared, lazily created instance that carries the Application, a SQLite database facade
 * and two task managers, plus a static boolean flag. Callers run one of the init overloads early,
 * then read the fields through getInstance(). The task managers stay null until their setters run,
 * and the database facade is set only by the two-argument init.
 */
package com.huawei.softclient.common.global;

import android.app.Application;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.tep.component.task.TaskManager;

/**
 * 全局上下文
 */
public class Context {

    private static final String LOG_TAG = "--" + Context.class.getSimpleName() + "--";

    private Application application;
    private SqliteDatabaseFacade databaseFacade;

    private TaskManager downloadTaskManager;
    private TaskManager httpTaskManager;

    private static Context instance;
    private static boolean isYanShi;

    private Context() {
    }

    public static Context getInstance() {

        // The instance is created on the first call and reused afterwards, so init and all later
        // getters work on the same object.
        if (instance == null) {
            instance = new Context();
        }
        return instance;
    }

    public static void init(Application application) {

        // Sets only the application; an earlier databaseFacade is kept, or stays null if none was
        // ever given.
        getInstance().application = application;
    }

    public static void init(Application application, SqliteDatabaseFacade databaseFacade) {

        getInstance().application = application;
        getInstance().databaseFacade = databaseFacade;
    }

    public static boolean isYanShi() {
        return isYanShi;
    }

    public static void setYanShi(boolean misYanShi) {
        isYanShi = misYanShi;
    }

    public Application getApplication() {
        return application;
    }

    public SqliteDatabaseFacade getDatabaseFacade() {
        return databaseFacade;
    }

    public TaskManager getDownloadTaskManager() {
        return downloadTaskManager;
    }

    public TaskManager getHttpTaskManager() {
        return httpTaskManager;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setDownloadTaskManager(TaskManager downloadTaskManager) {
        this.downloadTaskManager = downloadTaskManager;
    }

    public void setHttpTaskManager(TaskManager httpTaskManager) {
        this.httpTaskManager = httpTaskManager;
    }

}
