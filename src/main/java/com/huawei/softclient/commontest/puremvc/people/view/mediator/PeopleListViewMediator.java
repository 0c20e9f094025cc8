/*
 * Binds a people list view and its refresh and add buttons to the data held by the proxy
 * registered as "PeopleProxy". A refresh click flags the proxy to sync with the server and sends
 * "people_get_list_data". The success notification then carries the list, which fills or refills
 * the list adapter, and the mediator records the proxy's timestamp at that moment. On resume, the
 * list is reloaded from the proxy only when the proxy's timestamp is newer than the recorded one.
 * Item view and edit clicks arrive as notifications carrying a People, whose id is passed in an
 * intent to the detail or update screen.
 */
package com.huawei.softclient.commontest.puremvc.people.view.mediator;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.model.People;
import com.huawei.softclient.commontest.puremvc.people.model.PeopleProxy;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleAddActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleDetailActivity;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleListAdapter;
import com.huawei.softclient.commontest.puremvc.people.view.PeopleUpdateActivity;

import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public class PeopleListViewMediator extends Mediator {

    // cannot modify!
    public static final String NAME = "PeopleListViewMediator";

    // View中的控件
    private ListView mListView; // 人员列表控件
    private Button mRefreshBtn; // 刷新按钮
    private Button mAddBtn; // 添加按钮

    // 人员列表数据时间戳
    private long listDataTimeStamp;

    // View组件上每个Item的View上可能发出的消息
    // item－view按钮点击
    public static final String MSG_LIST_ITEM_VIEW_BTN_CLICK = "msg_people_list_item_view_btn_click";
    // item－edit按钮点击
    public static final String MSG_LIST_ITEM_EDIT_BTN_CLICK = "msg_people_list_item_edit_btn_click";

    // cannot modify!
    private static final String[] NOTIFICATION_INTERESTS = {
            /**--- View层关注的消息 begin ---*/// ---
            // Proxy层消息（远程通信消息）
            "PeopleProxy_msg_request_list_data_success",
            "PeopleProxy_msg_request_list_data_failed",
            // ListActivity被唤醒，也就是被创建或者从后台返回时
            "people_activity_on_resume",
            // 自己某个组件发出的通知回调（自己发送自己的消息也是可以受到的）
            MSG_LIST_ITEM_VIEW_BTN_CLICK,
            MSG_LIST_ITEM_EDIT_BTN_CLICK
    };

    /**
     * The view component is cast to ViewGroup for every lookup, so it must be a ViewGroup
     * containing people_listview, refresh_btn and add_btn. The listener fields are initialised
     * before this body runs, so addEventListeners attaches non-null listeners.
     */
    public PeopleListViewMediator(Object viewComponent) {
        super(NAME, viewComponent);

        //制取视图界面组件、
        this.mListView = (ListView) ((ViewGroup) viewComponent).findViewById(R.id.people_listview);
        this.mRefreshBtn = (Button) ((ViewGroup) viewComponent).findViewById(R.id.refresh_btn);
        this.mAddBtn = (Button) ((ViewGroup) viewComponent).findViewById(R.id.add_btn);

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

        LogX.getInstance().i(NAME, "handleNotification:" + notification.getName());

        String notifiName = notification.getName();
        Object notifiBody = notification.getBody();

        /**--- View层关注的消息 begin ---*/// ---

        if (notifiName.equals("PeopleProxy_msg_request_list_data_success")) {
            // 请求列表数据成功
            handleRequestListDataSuccess(notification);

        } else if (notifiName.equals("PeopleProxy_msg_request_list_data_failed")) {
            // 请求列表数据失败，包括网络、服务器错误
            handleRequestListDataFailed(notification);

        } else if (notifiName.equals("people_activity_on_resume")) {
            // This notification is handled without reading its body.
            handleActivityOnResume ();

        }else if (notifiName.equals(MSG_LIST_ITEM_VIEW_BTN_CLICK)) {
            // item－view按钮点击，需要处理弹出明细布局界面，显示成员明细
            People data = (People) notifiBody;
            // The body must be a People, or the cast fails; only its id is passed on.
            startDetailActivity(data.getId());

        } else if (notifiName.equals(MSG_LIST_ITEM_EDIT_BTN_CLICK)) {
            // item－edit按钮点击，需要弹出成员编辑布局界面，编辑成员
            People data = (People) notifiBody;
            startUpdateActivity(data.getId());

        }
    }

    /**
     * PureMVC框架回调方法
     *
     * @return
     */
    @Override
    public String[] listNotificationInterests() {
        // PureMVC delivers to handleNotification only the names in this shared array, so a new
        // message name must be added here as well as in the if-chain.
        return PeopleListViewMediator.NOTIFICATION_INTERESTS;
    }

    private void addEventListeners() {
        this.mRefreshBtn.setOnClickListener(this.mRefreshBtnOnClickListener);
        this.mAddBtn.setOnClickListener(this.mAddBtnOnClickListener);
    }

    private View.OnClickListener mRefreshBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on a PeopleProxy having been registered under the literal name "PeopleProxy"
            // before any click.
            PeopleProxy proxy = (PeopleProxy) Facade.getInstance().retrieveProxy("PeopleProxy");
            // The sync flag is set before the notification is sent, so it is already true when
            // "people_get_list_data" is dispatched.
            proxy.setNeedSyncWithServer(true);
            sendNotification("people_get_list_data");
        }
    };

    private View.OnClickListener mAddBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAddActivity();
        }
    };

    private void handleActivityOnResume () {
        PeopleProxy proxy = (PeopleProxy) Facade.getInstance().retrieveProxy("PeopleProxy");

        // 当前的时间戳比上次设置进来的要大说明，需要更新列表
        if (proxy.getTimeStamp() > this.listDataTimeStamp) {
            // Reloads with a null condition. The timestamp field starts at 0, so the first resume
            // after the proxy stamps data (say 5) reloads, and later resumes with the proxy still
            // at 5 skip the reload.
            List<People> dataList = proxy.list(null);

            // The adapter is created on the first load only; later loads replace the data inside
            // the existing adapter, and both paths end with notifyDataSetChanged.
            if (this.mListView.getAdapter() == null) {
                PeopleListAdapter listAdapter = new PeopleListAdapter(mListView.getContext(), dataList);
                this.mListView.setAdapter(listAdapter);
            } else {
                ((PeopleListAdapter) mListView.getAdapter()).setListData(dataList);
            }
            ((PeopleListAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }


    /**
     * 列表请求时网络异常
     *
     * @param errorCode
     */
    private void handleListRequestNetworkError(int errorCode) {
        // Logs the code only, whichever branch the switch below takes.
        LogX.getInstance().i(NAME, "handleListRequestNetworkError:" + errorCode);
        // 处理异常

        switch (errorCode) {
            case 500://网络无连接
                break;
            case 2000://网络连接超时
                break;
            default://网络异常
                break;
        }
    }

    /**
     * 列表请求时服务器异常
     */
    private void handleListRequestServerError(Object respObj) {
        LogX.getInstance().i(NAME, "handleListRequestServerError");
        // 处理异常
    }

    /**
     * 请求列表数据失败时的处理
     *
     * @param notification
     */
    private void handleRequestListDataFailed(INotification notification) {
        // 区分是错误的类型
        if (notification.getBody() instanceof CommonResp) {
            // 请求列表数据时服务器异常
            handleListRequestServerError(notification.getBody());
        } else {
            // 请求列表数据时网络异常
            handleListRequestNetworkError((int) (Integer) notification.getBody());
        }
    }

    /**
     * 请求列表数据成功时的处理
     *
     * @param notification
     */
    private void handleRequestListDataSuccess(INotification notification) {
        // The proxy's timestamp is copied before the list is shown, so a following resume skips
        // reloading unless the proxy has changed since.
        PeopleProxy proxy = (PeopleProxy) Facade.getInstance().retrieveProxy("PeopleProxy");

        // 记录当前返回数据做为视图层数据时间戳
        this.listDataTimeStamp = proxy.getTimeStamp();

        // Unchecked cast: the success body must be a List of People.
        List<People> dataList = (List<People>) notification.getBody();

        if (this.mListView.getAdapter() == null) {
            PeopleListAdapter listAdapter = new PeopleListAdapter(mListView.getContext(), dataList);
            this.mListView.setAdapter(listAdapter);
        } else {
            ((PeopleListAdapter) mListView.getAdapter()).setListData(dataList);
        }
        ((PeopleListAdapter) mListView.getAdapter()).notifyDataSetChanged();

    }

    private void startAddActivity() {
        // 由于View是mediator转化而来，ViewGroup类型
        // 开启Activity需要使用Context上下文对象，　View.getContext()

        Intent intent = new Intent();
        // The view component's context is used to launch the screen, so it must be able to start
        // activities.
        intent.setClass(((View) viewComponent).getContext(), PeopleAddActivity.class);
        ((View) viewComponent).getContext().startActivity(intent);
    }

    private void startDetailActivity(String id) {
        Intent intent = new Intent();
        // The id travels under "click_id_key"; the started screen must read the same key.
        intent.putExtra("click_id_key", id);
        intent.setClass(((View) viewComponent).getContext(), PeopleDetailActivity.class);
        ((View) viewComponent).getContext().startActivity(intent);
    }

    private void startUpdateActivity(String id) {
        Intent intent = new Intent();
        intent.putExtra("click_id_key", id);
        intent.setClass(((View) viewComponent).getContext(), PeopleUpdateActivity.class);
        ((View) viewComponent).getContext().startActivity(intent);
    }
}
