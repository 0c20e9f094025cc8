package com.huawei.softclient.commontest.puremvc.people.view.mediator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.model.People;
import com.huawei.softclient.commontest.puremvc.people.model.PeopleProxy;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

/**
 * People info detail view mediator. Used to show people info detail read via
 * the proxy. Users can delete the people.
 */
public class PeopleDetailViewMediator extends Mediator {
    /**
     * Mediator name.
     */
    public static final String NAME = "PeopleDetailViewMediator";
    /**
     * People delete notification message name list, to get delete command
     * execution result.
     */
    private static final String[] NOTIFICATION_INTERESTS = {
            "PeopleProxy_msg_request_del_data_success",
            "PeopleProxy_msg_request_del_data_failed", };
    /**
     * people id text view.
     */
    private TextView mIdTextView;
    /**
     * people name text view.
     */
    private TextView mNameTextView;
    /**
     * people description text view.
     */
    private TextView mDescriptionTextView;
    /**
     * People delete button.
     */
    private Button mDeleteBtn;

    /**
     * people detail view mediator constructed function.
     * @param viewComponent people detail view container.
     */
    public PeopleDetailViewMediator(final Object viewComponent) {
        super(NAME, viewComponent);

        mIdTextView = (TextView) ((ViewGroup) viewComponent)
                .findViewById(R.id.people_id);
        mNameTextView = (TextView) ((ViewGroup) viewComponent)
                .findViewById(R.id.people_name);
        mDescriptionTextView = (TextView) ((ViewGroup) viewComponent)
                .findViewById(R.id.people_description);
        mDeleteBtn = (Button) ((ViewGroup) viewComponent)
                .findViewById(R.id.del_btn);

        // initial with proxy data
        initView();

        addEventListeners();

    }

    /**
     * Initial view with id, get data from the proxy.
     */
    private void initView() {
        String id = (String) ((View) viewComponent).getTag();

        PeopleProxy proxy = (PeopleProxy) Facade.getInstance().retrieveProxy(
                "PeopleProxy");

        People conditionObj = new People();
        conditionObj.setId(id);

        People data = proxy.get(conditionObj);

        // update view
        if (data != null) {
            mIdTextView.setText(data.getId());
            mNameTextView.setText(data.getName());
            mDescriptionTextView.setText(data.getDescription());
        }
    }

    @Override
    public void handleNotification(final INotification notification) {
        LogX.getInstance().i(NAME,
                "handleNotification:" + notification.getName());

        String notifiName = notification.getName();
        notification.getBody();

        if (notifiName
                .equals("PeopleProxy_msg_request_del_data_success")) {
            Toast.makeText(((View) viewComponent).getContext(), "删除人数据成功。",
                    Toast.LENGTH_SHORT).show();
            // close the view
            ((Activity) ((View) viewComponent).getContext()).finish();
        } else if (notifiName
                .equals("PeopleProxy_msg_request_del_data_failed")) {
            if (notification.getBody() instanceof CommonResp) {
                // Server error
                handleDeleteRequestServerError(notification.getBody());
            } else {
                // Client side network error, and error message is the error
                // code
                handleDeleteRequestNetworkError((Integer) notification
                        .getBody());
            }
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return NOTIFICATION_INTERESTS;
    }

    /**
     * add event listener to people detail view.
     */
    private void addEventListeners() {
        mDeleteBtn.setOnClickListener(mDelBtnOnClickListener);
    }

    /**
     * Handle delete-people-request error. Mainly network error.
     * @param errorCode delete people error code.
     */
    private void handleDeleteRequestNetworkError(final int errorCode) {
        LogX.getInstance().i(NAME,
                "handleDeleteRequestNetworkError:" + errorCode);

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
     * Handle delete-people-request server error.
     * @param respObj server response.
     */
    private void handleDeleteRequestServerError(final Object respObj) {
        LogX.getInstance().i(NAME, "handleDeleteRequestServerError");

        Toast.makeText(((View) viewComponent).getContext(), "服务器忙，请稍后再试。",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Delete button event handler.
     */
    private View.OnClickListener mDelBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View btn) {
            People data = new People();
            String id = (String) ((View) viewComponent).getTag();
            data.setId(id);

            sendNotification("people_request_delete_data", data);
        }
    };
}
