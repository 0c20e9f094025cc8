/*
 * Drives the edit screen for one employee. The id comes from the view component's tag and is kept
 * in mId, the proxy's current record prefills the name and position fields, and the update button
 * sends "employee_request_update_data" with an Employee built from mId and the edited text. Both
 * fields must pass validateFields first, and a failed check blocks the send. On success the screen
 * shows a toast and finishes its Activity. On failure it splits CommonResp bodies (server error
 * toast) from Integer bodies (network error toast chosen by code).
 */
package com.huawei.softclient.commontest.puremvc.employee.view.mediator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.model.Employee;
import com.huawei.softclient.commontest.puremvc.employee.model.EmployeeProxy;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public class EmployeeUpdateViewMediator extends Mediator {
    public static final String NAME = "EmployeeUpdateViewMediator";

    /**
     * Captured once at construction and used both for the prefill lookup and for the update
     * request; later changes to the tag are not seen.
     */
    private String mId;
    private EditText mNameEditText;
    private EditText mPositionEditText;
    private Button mUpdateBtn;

    /**
     * The only two notifications routed to handleNotification, both results of the update request.
     */
    private static final String[] NOTIFICATION_INTERESTS = new String[] {
        "EmployeeProxy_msg_request_update_data_success",
        "EmployeeProxy_msg_request_update_data_failed",
    };

    public EmployeeUpdateViewMediator(Object viewComponent) {
        super(NAME, viewComponent);

        mId = (String)((View)viewComponent).getTag();
        mNameEditText = (EditText) ((ViewGroup)viewComponent).findViewById(R.id.employee_name);
        mPositionEditText = (EditText) ((ViewGroup)viewComponent).findViewById(R.id.employee_position);
        mUpdateBtn = (Button) ((ViewGroup)viewComponent).findViewById(R.id.update_btn);

        // mId and the edit fields must be set first, because initView reads them and
        // addEventListeners dereferences mUpdateBtn.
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

        // Success closes the screen; the cast requires the view's context to be the Activity.
        if (notifiName.equals("EmployeeProxy_msg_request_update_data_success")) {
            Toast.makeText(((View)viewComponent).getContext(), "更新雇员成功。", Toast.LENGTH_SHORT).show();
            ((Activity) ((View)viewComponent).getContext()).finish();
        } else if (notifiName.equals("EmployeeProxy_msg_request_update_data_failed")) {
            // A CommonResp body takes the server-error path, and any other body is cast to Integer
            // and unboxed as a network error code.
            if (notification.getBody() instanceof CommonResp) {
                handleUpdateRequestServerError((Object)notification.getBody());
            } else {
                handleUpdateRequestNetworkError((Integer)notification.getBody());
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
        mUpdateBtn.setOnClickListener(mUpdateBtnOnClickListener);
    }

    /**
     * Assigned before the constructor body runs, so addEventListeners never attaches a null
     * listener.
     */
    private View.OnClickListener mUpdateBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Employee data = new Employee();
            // Validation runs before any field is copied, so an invalid form sends nothing and the
            // new Employee is discarded.
            boolean fieldsValid = validateFields();
            if (fieldsValid) {
                data.setId(mId);
                // The text is sent as typed; validateFields is the only check applied.
                data.setName(mNameEditText.getText().toString());
                data.setPosition(mPositionEditText.getText().toString());
                sendNotification("employee_request_update_data", data);
            }
        }
    };

    private void handleUpdateRequestNetworkError(int errorCode) {
        LogX.getInstance().i(NAME,  "handleUpdateRequestNetworkError:" + errorCode);
        // 500 and 2000 each get a specific toast, and all other codes share the generic network
        // message.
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
     * respObj is ignored, so every server failure shows the same toast.
     */
    private void handleUpdateRequestServerError(Object respObj) {
        LogX.getInstance().i(NAME,  "handleUpdateRequestServerError");
        Toast.makeText(((View)viewComponent).getContext(), "服务器忙，请稍后再试。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the current record by mId through the registered "EmployeeProxy". If get returns
     * null, both fields stay empty and the user must fill them before validation passes.
     */
    private void initView() {
        EmployeeProxy proxy = (EmployeeProxy) Facade.getInstance().retrieveProxy("EmployeeProxy");
        Employee data = null;
        Employee condition = new Employee();

        condition.setId(mId);
        data = proxy.get(condition);

        if (data != null) {
            mNameEditText.setText(data.getName());
            mPositionEditText.setText(data.getPosition());
        }
    }

    /**
     * validate Fields
     *
     * @return true valid, false invalid
     */
    private boolean validateFields() {
        // Both checks always run, so a form with both fields blank shows two toasts and returns
        // false. One blank field shows one toast, and the result is still false.
        boolean flag = true;

        if (StringUtils.isBlank(mNameEditText.getText().toString())) {
            flag = false;
            Toast.makeText(((View)viewComponent).getContext(), "名称不能为空。", Toast.LENGTH_SHORT).show();
        }

        if (StringUtils.isBlank(mPositionEditText.getText().toString())) {
            flag = false;
            Toast.makeText(((View)viewComponent).getContext(), "职业不能为空。", Toast.LENGTH_SHORT).show();
        }

        return flag;
    }
}
