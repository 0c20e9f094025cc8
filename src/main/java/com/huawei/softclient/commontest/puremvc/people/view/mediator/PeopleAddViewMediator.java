package com.huawei.softclient.commontest.puremvc.people.view.mediator;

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
import com.huawei.softclient.commontest.puremvc.people.model.People;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.mediator.Mediator;

/**
 * Add people view mediator to handle one of the people CRUD functions. Users
 * can add a people (input name, description) and submit the people.
 */
public class PeopleAddViewMediator extends Mediator {
    /**
     * Mediator name.
     */
    public static final String NAME = "PeopleAddViewMediator";
    /**
     * People add notification message name list, to get People add command
     * execution result.
     */
    private static final String[] NOTIFICATION_INTERESTS = {
            "PeopleProxy_msg_request_add_data_success",
            "PeopleProxy_msg_request_add_data_failed" };
    /**
     * add people information, to show people's name.
     */
    private EditText mNameEditText;
    /**
     * add people information, to show people's description.
     */
    private EditText mDescriptionEditText;
    /**
     * call send add people request to command.
     */
    private Button mAddBtn;

    /**
     * people add view mediator constructed function.
     * @param viewComponent people add view container.
     */
    public PeopleAddViewMediator(final Object viewComponent) {
        super(NAME, viewComponent);

        mNameEditText = (EditText) ((ViewGroup) viewComponent)
                .findViewById(R.id.people_name);
        mDescriptionEditText = (EditText) ((ViewGroup) viewComponent)
                .findViewById(R.id.people_description);
        mAddBtn = (Button) ((ViewGroup) viewComponent)
                .findViewById(R.id.add_btn);

        addEventListeners();
    }

    @Override
    public void handleNotification(final INotification notification) {
        LogX.getInstance().i(NAME,
                "handleNotification:" + notification.getName());

        String notifiName = notification.getName();
        notification.getBody();

        if (notifiName
                .equals("PeopleProxy_msg_request_add_data_success")) {
            Toast.makeText(((View) viewComponent).getContext(), "添加人成功。",
                    Toast.LENGTH_SHORT).show();
            ((Activity) ((View) viewComponent).getContext()).finish();
        } else if (notifiName
                .equals("PeopleProxy_msg_request_add_data_failed")) {
            if (notification.getBody() instanceof CommonResp) {
                // Server error
                handleAddRequestServerError(notification.getBody());
            } else {
                // Client side network error, and error message is the error
                // code
                handleAddRequestNetworkError((Integer) notification.getBody());
            }
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return NOTIFICATION_INTERESTS;
    }

    /**
     * add event listener to view of this activity.
     */
    private void addEventListeners() {
        mAddBtn.setOnClickListener(mAddBtnOnClickListener);
    }

    /**
     * Handle add people request error. Mainly network error.
     * @param errorCode add people error code.
     */
    private void handleAddRequestNetworkError(final int errorCode) {
        LogX.getInstance().i(NAME,
                "handleAddRequestNetworkError:" + errorCode);

        switch (errorCode) {
        case 500:
            Toast.makeText(((View) viewComponent).getContext(), "无网络，请检查网络连接。",
                    Toast.LENGTH_SHORT).show();
            break;
        case 2000:
            Toast.makeText(((View) viewComponent).getContext(), "网络不给力啊。",
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(((View) viewComponent).getContext(), "网络异常，请检查网络连接。",
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /**
     * Handle add people request server error.
     * @param respObj server response.
     */
    private void handleAddRequestServerError(final Object respObj) {
        LogX.getInstance().i(NAME, "handleAddRequestServerError");

        Toast.makeText(((View) viewComponent).getContext(), "服务器忙，请稍后再试。",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Input fields validation.
     * @return true for all fields input OK, false for some field is error.
     */
    private boolean validateFields() {
        boolean isOK = true;

        if (StringUtils.isBlank(mNameEditText.getText().toString())) {
            Toast.makeText(((View) viewComponent).getContext(), "名字不能为空。",
                    Toast.LENGTH_SHORT).show();
            isOK = false;
        }

        if (StringUtils.isBlank(mDescriptionEditText.getText().toString())) {
            Toast.makeText(((View) viewComponent).getContext(), "描述不能为空。",
                    Toast.LENGTH_SHORT).show();
            isOK = false;
        }

        return isOK;
    }

    /**
     * add people button on click listener.
     */
    private View.OnClickListener mAddBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View btn) {
            People data = new People();
            if (validateFields()) {
                data.setName(mNameEditText.getText().toString());
                data.setDescription(mDescriptionEditText.getText().toString());
                sendNotification("people_request_add_data", data);
            }
        }
    };
}
