/*
 * Drives an edit screen for one person. The constructor reads the person's id from the view's tag,
 * looks that person up in "PeopleProxy" to prefill the name and description fields, and wires the
 * update button. A click sends "people_request_update_data" with a People built from the id and
 * entered text, but only when neither field is blank. The proxy's update success notification
 * shows a toast and finishes the hosting Activity. A failure shows a server toast when the body is
 * a CommonResp, and otherwise a network toast chosen by an Integer code.
 */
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
import com.huawei.softclient.commontest.puremvc.people.model.PeopleProxy;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public class PeopleUpdateViewMediator extends Mediator {

    // cannot modify!
    public static final String NAME = "PeopleUpdateViewMediator";

    // View上组件字段
    private EditText mNameEditText, mDescriptionEditText;
    private Button mUpdateBtn;

    private String mId;

    // 视图层关注／响应的消息数组
    private static final String[] NOTIFICATION_INTERESTS = {
            /**--- View层关注的消息 begin ---*/// ---
            // Proxy层消息（远程通信消息）
            "PeopleProxy_msg_request_update_data_success",
            "PeopleProxy_msg_request_update_data_failed"
    };

    public PeopleUpdateViewMediator(Object viewComponent) {
        super(NAME, viewComponent);

        // The tag must be a String set on the view before this mediator is built, since initView
        // and every update use this id.
        this.mId = (String) ((View) viewComponent).getTag();

        // View层控件
        this.mNameEditText = (EditText) ((ViewGroup) viewComponent).findViewById(R.id.people_name);
        this.mDescriptionEditText = (EditText) ((ViewGroup) viewComponent).findViewById(R.id.people_description);
        // Controls are looked up before initView, which writes into the two EditTexts.
        this.mUpdateBtn = (Button) ((ViewGroup) viewComponent).findViewById(R.id.update_btn);

        // 初始化页面数据
        initView();

        // 添加事件监听器
        addEventListeners();
    }

    /**
     * PureMVC框架回调方法
     *
     * @param notification
     */
    @Override
    public void handleNotification(INotification notification) {

        // Only the two update result names listed in NOTIFICATION_INTERESTS reach this method.
        LogX.getInstance().i(NAME, "handleNotification:" + notification.getName());

        String notifiName = notification.getName();
        Object notifiBody = notification.getBody();

        /**--- View层关注的消息 begin ---*/// ---

        if (notifiName.equals("PeopleProxy_msg_request_update_data_success")) {
            // 请求更新数据成功
            Toast.makeText(((View) viewComponent).getContext(), "更新人成功。", Toast.LENGTH_SHORT).show();

            // 关闭更新窗口
            ((Activity) ((View) viewComponent).getContext()).finish();

        } else if (notifiName.equals("PeopleProxy_msg_request_update_data_failed")) {
            // 请求更新数据失败，包括网络、服务器错误

            // 区分是错误的类型
            if (notification.getBody() instanceof CommonResp) {
                // 请求更新数据时服务器异常
                handleUpdateRequestServerError(notification.getBody());
            } else {
                // 请求更新数据时网络异常
                handleUpdateRequestNetworkError((int) (Integer) notification.getBody());
            }

        }
    }


    /**
     * PureMVC框架回调方法
     *
     * @return
     */
    @Override
    public String[] listNotificationInterests() {
        // Returns the shared static array of names that PureMVC registers for this mediator.
        return PeopleUpdateViewMediator.NOTIFICATION_INTERESTS;
    }

    /**
     * 添加事件监听器
     */
    private void addEventListeners() {
        this.mUpdateBtn.setOnClickListener(this.mUpdateBtnOnClickListener);
    }

    /**
     * 更新按钮事件监听器
     */
    private View.OnClickListener mUpdateBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The People object is created on every click but is only filled and sent after
            // validation passes.
            People data = new People();

            if (validateFields()) {
                data.setId(mId);
                data.setName(mNameEditText.getText().toString());
                data.setDescription(mDescriptionEditText.getText().toString());

                // The filled People is the notification body.
                sendNotification("people_request_update_data", data);
            }
        }
    };

    /**
     * 更新时网络异常
     *
     * @param errorCode
     */
    private void handleUpdateRequestNetworkError(int errorCode) {
        LogX.getInstance().i(NAME, "handleUpdateRequestNetworkError:" + errorCode);

        // 处理异常信息

        switch (errorCode) {
            // Codes 500 and 2000 each get their own toast; any other code, for example 404, falls
            // to the generic network toast.
            case 500://网络无连接
                Toast.makeText(((View) viewComponent).getContext(), "无网络，请检查网络连接。", Toast.LENGTH_SHORT).show();
                break;
            case 2000://网络连接超时
                Toast.makeText(((View) viewComponent).getContext(), "网络不给力啊。", Toast.LENGTH_SHORT).show();
                break;
            default://网络异常
                Toast.makeText(((View) viewComponent).getContext(), "网络异常，请检查网络连接。", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 更新时服务器异常
     */
    private void handleUpdateRequestServerError(Object respObj) {
        // The response object is not inspected; any CommonResp body gives the same server-busy
        // toast.
        LogX.getInstance().i(NAME, "handleUpdateRequestServerError");
        // 处理异常信息
        Toast.makeText(((View) viewComponent).getContext(), "服务器忙，请稍后再试。", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化填充页面数据
     */
    private void initView() {
        PeopleProxy proxy = (PeopleProxy) Facade.getInstance().retrieveProxy("PeopleProxy");
        // The lookup condition carries only the id.
        People condition = new People();
        condition.setId(this.mId);
        People data = proxy.get(condition);

        // When the proxy finds no match, the fields keep whatever the layout holds.
        if (data != null) {
            this.mNameEditText.setText(data.getName());
            this.mDescriptionEditText.setText(data.getDescription());
        }


    }

    /**
     * 校验界面数据
     */
    private boolean validateFields() {
        // Both checks always run, so with both fields blank two toasts show. With a blank name and
        // a filled description, one toast shows and the result is false.
        boolean isOK = true;

        if (StringUtils.isBlank(this.mNameEditText.getText().toString())) {
            isOK = false;
            Toast.makeText(((View) viewComponent).getContext(), "名字不能为空。", Toast.LENGTH_SHORT).show();
        }

        if (StringUtils.isBlank(this.mDescriptionEditText.getText().toString())) {
            isOK = false;
            Toast.makeText(((View) viewComponent).getContext(), "描述不能为空。", Toast.LENGTH_SHORT).show();
        }

        return isOK;
    }


}
