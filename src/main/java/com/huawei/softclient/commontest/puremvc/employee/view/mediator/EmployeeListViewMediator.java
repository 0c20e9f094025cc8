/*
 * Drives the employee list screen, keeping a ListView in step with EmployeeProxy and routing
 * button clicks to other Activities. The refresh button forces a server sync and sends
 * "employee_get_list_data". The success notification that follows carries the list, which goes
 * into an EmployeeListAdapter (created on first use, updated afterwards), and the proxy's
 * timestamp is recorded. When the hosting activity resumes, the proxy's current timestamp is
 * compared with the recorded one, and the list is reloaded from the proxy only if the timestamp
 * has grown. View and edit clicks on list items arrive as notifications carrying an Employee and
 * start the detail or update Activity with that id.
 */
package com.huawei.softclient.commontest.puremvc.employee.view.mediator;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.model.Employee;
import com.huawei.softclient.commontest.puremvc.employee.model.EmployeeProxy;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeAddActivity;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeDetailActivity;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeListAdapter;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeUpdateActivity;

import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public class EmployeeListViewMediator extends Mediator {
    public static final String NAME = "EmployeeListViewMediator";

    /**
     * The body of either click notification is cast to Employee, and only its id is used to start
     * the next Activity.
     */
    public static final String MSG_LIST_ITEM_VIEW_BTN_CLICK = "msg_employee_list_item_view_btn_click";
    public static final String MSG_LIST_ITEM_EDIT_BTN_CLICK = "msg_employee_list_item_edit_btn_click";

    /**
     * The proxy timestamp captured when the last list arrived. It starts at 0 and is written only
     * in handleRequestListDataSuccess.
     */
    private long listDataTimeStamp;

    /**
     * Covers the list request results, the resume signal and the two item-button clicks;
     * handleNotification ignores any other name.
     */
    private static final String[] NOTIFICATION_INTERESTS = new String[] {
        "EmployeeProxy_msg_request_list_data_success",
        "EmployeeProxy_msg_request_list_data_failed",
        "employee_activity_on_resume",
        MSG_LIST_ITEM_VIEW_BTN_CLICK,
        MSG_LIST_ITEM_EDIT_BTN_CLICK
    };

    private ListView mListView;
    private Button mRefreshBtn;
    private Button mAddBtn;

    /**
     * Unlike the detail and update mediators, nothing is loaded here, so the ListView has no
     * adapter until a success notification arrives or a resume finds a newer timestamp.
     */
    public EmployeeListViewMediator(Object viewComponent) {
        super(NAME, viewComponent);

        mListView = (ListView) ((ViewGroup)viewComponent).findViewById(R.id.employee_listview);
        mRefreshBtn = (Button) ((ViewGroup)viewComponent).findViewById(R.id.refresh_btn);
        mAddBtn = (Button) ((ViewGroup)viewComponent).findViewById(R.id.add_btn);
        addEventListeners();
    }

    /**
     * Handle Notifications
     *
     * @param notification INotification
     */
    public void handleNotification(final INotification notification) {
        LogX.getInstance().i(NAME,  "handleNotification:" + notification.getName());
        String notifiName = notification.getName();
        // The body is taken once here and used only by the two click branches.
        Object notifiBody = (Object) notification.getBody();

        if (notifiName.equals("EmployeeProxy_msg_request_list_data_success")) {
            handleRequestListDataSuccess(notification);
        } else if (notifiName.equals("EmployeeProxy_msg_request_list_data_failed")) {
            handleRequestListDataFailed(notification);
        } else if (notifiName.equals("employee_activity_on_resume")) {
            handleActivityOnResume();
        } else if (notifiName.equals(MSG_LIST_ITEM_VIEW_BTN_CLICK)) {
            // The id travels to the detail screen as an Intent extra rather than the whole
            // Employee.
            Employee data = (Employee) notifiBody;
            startDetailActivity(data.getId());
        } else if (notifiName.equals(MSG_LIST_ITEM_EDIT_BTN_CLICK)) {
            Employee data = (Employee) notifiBody;
            startUpdateActivity(data.getId());
        }
    }

    /**
     * List Notification Interests
     *
     * @return String [ ]
     */
    public String[] listNotificationInterests() {
        return NOTIFICATION_INTERESTS;
    }

    private void addEventListeners() {
        mRefreshBtn.setOnClickListener(mRefreshBtnOnClickListener);
        mAddBtn.setOnClickListener(mAddBtnOnClickListener);
    }

    private View.OnClickListener mRefreshBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A manual refresh must force a sync with the server.
            EmployeeProxy proxy = (EmployeeProxy) Facade.getInstance().retrieveProxy("EmployeeProxy");
            // PureMVC delivers sendNotification synchronously, so the flag is already set on the
            // proxy when whatever handles "employee_get_list_data" runs.
            proxy.setNeedSyncWithServer(true);
            sendNotification("employee_get_list_data");
        }
    };

    private View.OnClickListener mAddBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add screen is opened with no extras, because there is no existing record to
            // pass.
            startAddActivity();
        }
    };

    private void handleActivityOnResume() {
        // add,update data,delete data all can cause current listdata  expired,
        // so need to refresh listdata for listview.

        EmployeeProxy proxy = (EmployeeProxy) Facade.getInstance().retrieveProxy("EmployeeProxy");

        // Example: if the last success stored 100 and the proxy now reports 105, the list is
        // rebuilt from proxy.list(null). If the proxy still reports 100, the adapter is left
        // untouched.
        long newTimeStampOnResume = proxy.getTimeStamp();
        if (newTimeStampOnResume > listDataTimeStamp) {
            // Reads straight from the proxy with a null condition instead of sending a
            // notification.
            List<Employee> dataList = proxy.list(null);
            // The adapter is created the first time a list arrives and reused after that;
            // notifyDataSetChanged runs on both paths so the ListView redraws.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(new EmployeeListAdapter(mListView.getContext(), dataList));
            } else {
                ((EmployeeListAdapter)mListView.getAdapter()).setListData(dataList);
            }
            ((EmployeeListAdapter)mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * handle List Request NetworkError
     * @param errorCode
     */
    private void handleListRequestNetworkError(int errorCode) {
        LogX.getInstance().i(NAME,  "handleListRequestNetworkError:" + errorCode);
        // There is only the default case, so the log line is the only visible effect of a network
        // error on this screen.
        switch(errorCode) {
            default:
                break;
        }
    }

    /**
     * handle List Request ServerError
     * @param respObj
     */
    private void handleListRequestServerError(Object respObj) {
        // respObj is not read; a server error here is only logged.
        LogX.getInstance().i(NAME,  "handleListRequestServerError");
    }

    private void handleRequestListDataFailed(INotification notification) {
        // Same split as the other screens: a CommonResp body is a server error, and anything else
        // is unboxed as an Integer network error code.
        if (notification.getBody() instanceof CommonResp) {
            handleListRequestServerError((Object)notification.getBody());
        } else {
            handleListRequestNetworkError((Integer)notification.getBody());
        }
    }

    private void handleRequestListDataSuccess(INotification notification) {
        // get listdata's timestamp for activity onResume used.
        // In other words, add,update data,delete data all can cause current listdata  expired,
        // so need to refresh listdata for listview.

        EmployeeProxy proxy = (EmployeeProxy) Facade.getInstance().retrieveProxy("EmployeeProxy");
        // The timestamp is recorded at the moment the list arrives, and a later resume compares
        // against it.
        listDataTimeStamp = proxy.getTimeStamp();

        // Unchecked cast, so the success body must be a List of Employee.
        List<Employee> dataList = (List<Employee>)notification.getBody();
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(new EmployeeListAdapter(mListView.getContext(), dataList));
        } else {
            ((EmployeeListAdapter)mListView.getAdapter()).setListData(dataList);
        }
        ((EmployeeListAdapter)mListView.getAdapter()).notifyDataSetChanged();
    }

    private void startAddActivity() {
        Intent intent = new Intent();
        intent.setClass(((View)viewComponent).getContext(), EmployeeAddActivity.class);
        ((View)viewComponent).getContext().startActivity(intent);
    }

    private void startDetailActivity(String id) {
        Intent intent = new Intent();
        // The id is passed under "click_id_key", and the started Activity must read the same key.
        intent.putExtra("click_id_key", id);
        intent.setClass(((View)viewComponent).getContext(), EmployeeDetailActivity.class);
        ((View)viewComponent).getContext().startActivity(intent);
    }

    private void startUpdateActivity(String id) {
        Intent intent = new Intent();
        // Uses the same "click_id_key" extra as the detail screen.
        intent.putExtra("click_id_key", id);
        intent.setClass(((View)viewComponent).getContext(), EmployeeUpdateActivity.class);
        ((View)viewComponent).getContext().startActivity(intent);
    }
}
