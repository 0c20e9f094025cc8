/*
 * Shows one of two child activities, the contact list or the call log, inside a shared content
 * area, switched by two buttons. onCreate inflates the layout, binds the buttons and the
 * container, then opens the contact tab. Each click goes through switchTo, which records a module
 * access code, embeds the chosen child's window view in the container and marks the matching
 * button selected. Resume and pause events are forwarded to the analytics agent only when the
 * system config enables it.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.useroperation.UserOperationManager;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The exclusive main activity, which include 2 tab: MyContact, Call log
 */
public class ExclusiveMainActivity extends ActivityGroup implements View.OnClickListener {
    public static final int TAB_CONTACT = 1;

    public static final int TAB_CALL_LOG = 2;

    /**
     * -1 means no tab is shown yet, so the first switchTo(TAB_CONTACT) in onCreate always passes
     * the change check.
     */
    private int mSelectedIndex = -1;

    /**
     * Holds exactly the current child's decor view; loadContentActivity empties it before adding
     * the next one.
     */
    private ViewGroup mMainLayout;

    private Button mContactBtn;

    private Button mCallLogBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exclusive_main_layout);
        // Must run before switchTo, which dereferences the buttons and mMainLayout.
        initView();
        switchTo(TAB_CONTACT);
    }

    private void initView() {
        mContactBtn = (Button) findViewById(R.id.be_called_btn);
        mCallLogBtn = (Button) findViewById(R.id.call_to_btn);
        mContactBtn.setOnClickListener(this);
        mCallLogBtn.setOnClickListener(this);
        mMainLayout = (ViewGroup) findViewById(R.id.main_data_area);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计，加上统计页面OnResume事件
        if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计，加上统计页面OnPause事件
        if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
            MobclickAgent.onPause(this);
        }
    }

    private void switchTo(int index) {
        // only switch when a different tab is chosen
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            switch (index) {
                case TAB_CONTACT: {
                    // Records module code 10 for the contact tab (the call log tab uses 11) before
                    // its view is loaded.
                    UserOperationManager.getInstance().moduleAccessDb(10);
                    loadContentActivity(ExclusiveMainActivity.this, ContactActivity.class);
                    // Selected state is set on both buttons, so exactly one shows as active after
                    // a switch.
                    mContactBtn.setSelected(true);
                    mCallLogBtn.setSelected(false);
                    break;
                }
                case TAB_CALL_LOG: {
                    UserOperationManager.getInstance().moduleAccessDb(11);
                    loadContentActivity(ExclusiveMainActivity.this, CallLogMainActivity.class);
                    mContactBtn.setSelected(false);
                    mCallLogBtn.setSelected(true);
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Starts or brings back the child through the local activity manager, keyed by class name, so
     * each class keeps one embedded instance that is reused across switches.
     */
    private void loadContentActivity(Context packageContext, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(packageContext, activityClass);
        Window window = getLocalActivityManager().startActivity(activityClass.getName(), intent);
        View view;
        // When no window comes back, the start is retried with FLAG_ACTIVITY_CLEAR_TOP and the
        // second result's decor view is used.
        if (window == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view = getLocalActivityManager().startActivity(activityClass.getName(), intent).getDecorView();
        } else {
            view = window.getDecorView();
        }
        mMainLayout.removeAllViews();
        // The child view fills the container in both dimensions.
        mMainLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.be_called_btn:
                switchTo(TAB_CONTACT);
                break;
            case R.id.call_to_btn:
                switchTo(TAB_CALL_LOG);
                break;
            default:
                break;
        }
    }

    /**
     * Returns TAB_CONTACT or TAB_CALL_LOG once onCreate has run, and -1 before that.
     */
    public int getCurrentTab() {
        return mSelectedIndex;
    }
}
