/*
 * Drives the Android detail screen for one employee under PureMVC. At construction it reads the
 * employee id from the view component's tag, looks the record up in the registered EmployeeProxy,
 * fills three text views and wires the delete button. A delete click sends
 * "employee_request_delete_data" with an Employee holding only that id, and the outcome comes back
 * as one of the two delete result notifications this mediator listens for. On success it shows a
 * toast and finishes the hosting Activity; on failure it splits CommonResp bodies (server error)
 * from Integer bodies (network error code).
 */
package com.huawei.softclient.commontest.puremvc.employee.view.mediator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.model.Employee;
import com.huawei.softclient.commontest.puremvc.employee.model.EmployeeProxy;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public class EmployeeDetailViewMediator extends Mediator {
    public static final String NAME = "EmployeeDetailViewMediator";

    private TextView mIdTextView;
    private TextView mNameTextView;
    private TextView mPositionTextView;
    private Button mDeleteBtn;

    /**
     * PureMVC routes only notifications with the names returned by listNotificationInterests to
     * handleNotification, so these two are the only ones this mediator sees.
     */
    private static final String[] NOTIFICATION_INTERESTS = new String[] {
        "EmployeeProxy_msg_request_del_data_success",
        "EmployeeProxy_msg_request_del_data_failed",
    };

    /**
     * viewComponent is kept by the Mediator base and must be a ViewGroup whose tag is the id
     * String and whose context is the hosting Activity.
     */
    public EmployeeDetailViewMediator(Object viewComponent) {
        super(NAME, viewComponent);

        mIdTextView = (TextView) ((ViewGroup)viewComponent).findViewById(R.id.employee_id);
        mNameTextView = (TextView) ((ViewGroup)viewComponent).findViewById(R.id.employee_name);
        mPositionTextView = (TextView) ((ViewGroup)viewComponent).findViewById(R.id.employee_position);
        mDeleteBtn = (Button) ((ViewGroup)viewComponent).findViewById(R.id.del_btn);

        // The views are looked up first because initView writes to the text views and
        // addEventListeners dereferences mDeleteBtn.
        initView();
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
        Object notifiBody = (Object) notification.getBody();

        // Success closes the screen; the cast requires the view's context to be the Activity
        // itself.
        if (notifiName.equals("EmployeeProxy_msg_request_del_data_success")) {
            Toast.makeText(((View)viewComponent).getContext(), "删除雇员数据成功。", Toast.LENGTH_SHORT).show();
            ((Activity) ((View)viewComponent).getContext()).finish();
        } else if (notifiName.equals("EmployeeProxy_msg_request_del_data_failed")) {
            // The body type picks the handler: a CommonResp goes to the server-error path, and any
            // other body is cast to Integer and unboxed as a network error code.
            if (notification.getBody() instanceof CommonResp) {
                handleDeleteRequestServerError((Object)notification.getBody());
            } else {
                handleDeleteRequestNetworkError((Integer)notification.getBody());
            }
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
        mDeleteBtn.setOnClickListener(mDelBtnOnClickListener);
    }

    /**
     * Field initializers run after super() returns but before the rest of the constructor body, so
     * this listener is already set when the constructor calls addEventListeners.
     */
    private View.OnClickListener mDelBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Employee data = new Employee();
            // The id is read from the tag again at click time, and the Employee sent carries only
            // that id; its other fields stay at their defaults.
            String id = (String)((View)viewComponent).getTag();

            data.setId(id);
            sendNotification("employee_request_delete_data", data);
        }
    };

    private void handleDeleteRequestNetworkError(int errorCode) {
        LogX.getInstance().i(NAME,  "handleDeleteRequestNetworkError:" + errorCode);
        // Codes 500 and 2000 each get their own message, and every other code falls to the generic
        // network toast.
        switch(errorCode) {
            case 500:
                Toast.makeText(((View)viewComponent).getContext(), "无网络，请检查网络连接。", Toast.LENGTH_SHORT).show();
                break;
            case 2000:
                Toast.makeText(((View)viewComponent).getContext(), "网络不给力啊。", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(((View)viewComponent).getContext(), "网络异常，请检查网络连接。", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * respObj is not inspected, so every server error shows the same toast.
     */
    private void handleDeleteRequestServerError(Object respObj) {
        LogX.getInstance().i(NAME,  "handleDeleteRequestServerError");
        Toast.makeText(((View)viewComponent).getContext(), "服务器忙，请稍后再试。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a condition holding only the id and asks the proxy for the matching record.
     * "EmployeeProxy" must already be registered with the facade. If get returns null, the text
     * views keep their layout defaults.
     */
    private void initView() {
        String id = (String) ((View)viewComponent).getTag();
        EmployeeProxy proxy = (EmployeeProxy) Facade.getInstance().retrieveProxy("EmployeeProxy");
        Employee data = null;
        Employee condition = new Employee();

        condition.setId(id);
        data = proxy.get(condition);

        if (data != null) {
            mIdTextView.setText(data.getId());
            mNameTextView.setText(data.getName());
            mPositionTextView.setText(data.getPosition());
        }
    }
}
