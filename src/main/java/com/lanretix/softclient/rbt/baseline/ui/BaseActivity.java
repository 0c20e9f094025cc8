/*
 * Base Android activity that keeps the screen in step with the app's stored language. It also
 * tracks the current activity in a global reference and a screen stack, and reports lifecycle to
 * Umeng when the system config enables it. The language setter is synced on create and resume, and
 * onConfigurationChanged forces the stored locale back onto the resources. Language change events
 * rebuild the layout at once when this activity's class is current; otherwise a flag defers the
 * rebuild to onResume. Subclasses supply the layout id and initViews, which refreshLayout uses
 * together.
 */
package com.lanretix.softclient.rbt.baseline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.huawei.softclient.common.language.LanguageChangeEvent;
import com.huawei.softclient.common.language.LanguageChangeListener;
import com.huawei.softclient.common.language.LanguageSetter;
import com.huawei.softclient.common.util.ActivityUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalVariable;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.widget.ui.ContextMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 除非特殊情况,所有activity都自此类继承。
 */
public abstract class BaseActivity extends Activity implements LanguageChangeListener {
    private static final String LOG_TAG = "BaseActivity";

    /**
     * Menu条目ID/
     */
    public interface MENU_ITEM_ID {
        public static final int LOGIN = 1;
        public static final int SCAN_MUSIC = 2;
        public static final int SET_TIME = 3;
        public static final int SETTING = 4;
        public static final int EXIT = 5;

    }

    private ContextMenu contextMenu;

    public RelativeLayout saomiaoLa;
    /**
     * Taken in a field initializer, so it is set during construction, before onCreate runs.
     */
    protected LanguageSetter mLanguageSetter = RBTApplication.getInstance()
            .getLanguageSetter();
    /**
     * Set by onLanguageChange when this activity is not current; onResume consumes it by
     * rebuilding the layout and resetting it to false.
     */
    protected boolean languageChanged = false;

    protected static final int LOADING_TYPE = 0;
    protected static final int LOADING_NO_DATA_TYPE = 1;
    protected static final int LOADING_OCCUR_ERROR_TYPE = 2;
    protected boolean isScroll;
    protected boolean isLayoutVisible;

    public BaseActivity() {
        isScroll = false;
    }

    /**
     * 扫库开始消息字符串
     */
    public static final String SAOMIAO_LOCALMUSIC_START = "saomiao_localMusic_start";

    // 描述：判断扫描UI的隐藏和显示
    protected boolean mScannerUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so any language sync it performs comes before the base class
        // restores state or subclasses inflate views.
        mLanguageSetter.syncAppLanguageMandatoryIfNotSame();
        super.onCreate(savedInstanceState);
        // Marks this as current for isCurrentActivity; the stack entry pushed next is popped in
        // finish and again in onDestroy.
        GlobalVariable.currentActivity = this;
        MyActivityManager.getScreenManager().pushActivity(this);
        // Android requires window features before content is set, so subclasses must set their
        // content after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Paired with removeLanguageChangeListener in onDestroy, so the setter drops its reference
        // to this activity once it is destroyed.
        mLanguageSetter.addLanguageChangeListener(this);

        // 媒体扫描开始/结束的过滤器（未注册）
        IntentFilter intentfilter = new IntentFilter(
                Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentfilter.addDataScheme("file");
    }

    @Override
    protected void onResume() {
        mLanguageSetter.syncAppLanguageMandatoryIfNotSame();
        super.onResume();

        if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
            LogX.getInstance().d(LOG_TAG, "BaseActivity | onResume : MobclickAgent");
            MobclickAgent.onResume(this);
        }

        // Applies a language change that arrived while another activity was current.
        if (languageChanged) {
            LogX.getInstance().i(LOG_TAG, "onResume languageChanged");
            refreshLayout();
            languageChanged = false;
        }
        // Reclaims the global reference, which another activity may have overwritten while this
        // one was in the background.
        GlobalVariable.currentActivity = this;
    }

    public LanguageSetter getLanguageSetter() {
        return mLanguageSetter;
    }

    /**
     * Activity进入后台时,由系统调用. 设置destroied标志.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores true under the key "destroied" in the saved state bundle.
        outState.putBoolean("destroied", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        String language = mLanguageSetter.getLanguage();
        // Limit 2 splits only at the first underscore: "zh_CN" gives Locale("zh","CN"), "en" gives
        // Locale("en"), and "a_b_c" gives country "b_c".
        String[] parts = language.split("_", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // Only the language part is compared, so a stored "zh_CN" against a system "zh_TW" leaves
        // the configuration untouched.
        if (!locale.getLanguage().equals(newConfig.locale.getLanguage())) {
            // Replaces the incoming locale with the stored one and updates the application
            // resources, so a system locale change cannot override the app's chosen language.
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getApplicationContext()
                    .getResources()
                    .updateConfiguration(
                            newConfig,
                            BaseActivity.this.getResources()
                                    .getDisplayMetrics());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
            LogX.getInstance().d(LOG_TAG, "BaseActivity | onPause : MobclickAgent");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys a context menu that is still showing before the activity's window goes away.
        if (contextMenu != null && contextMenu.isShowing()) {
            contextMenu.destroy();
        }
        super.onDestroy();
        mLanguageSetter.removeLanguageChangeListener(this);
        // Both this and finish pop the entry, so the stack is updated even when the system
        // destroys the activity without finish being called.
        MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
    }

    @Override
    public void finish() {
        MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
        super.finish();
        // Suppresses the exit animation, matching the FLAG_ACTIVITY_NO_ANIMATION used when opening
        // pages.
        overridePendingTransition(0, 0);

    }

    protected abstract int getActivityLayout();

    protected abstract void initViews();

    /**
     * 跳转到Activity类
     *
     * @param ns         Activity类
     * @param bundle     跳转数据
     * @param isFinish   是否结束当前Activity
     * @param needReturn 是否需要结果返回
     * @param requestId  请求码，用于回用后的结果识别
     */
    protected void jumpToPage(Class<?> ns, Bundle bundle, boolean needReturn,
                              int requestId, boolean isFinish) {
        // A null target class makes the call do nothing, including not finishing this activity.
        if (ns != null) {
            Intent intent = new Intent();
            intent.setClass(this, ns);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (needReturn) {
                // requestId is passed only when needReturn is true and comes back in
                // onActivityResult; it is ignored otherwise.
                startActivityForResult(intent, requestId);
            } else {
                startActivity(intent);
            }
            // Finishing happens after the start request, so the new page launches even when this
            // one closes.
            if (isFinish) {
                finish();
            }
        }
    }

    /**
     * Shortcut with no result requested and request code 0.
     */
    protected void jumpToPage(Class<?> ns, Bundle bundle, boolean isFinish) {
        jumpToPage(ns, bundle, false, 0, isFinish);
    }

    protected void jumpToPage(Class<?> ns) {
        jumpToPage(ns, null, false, 0, false);
    }

    /**
     * 判断是否为当前Activity
     *
     * @return true 是当前的，false 不是当前的
     */
    protected boolean isCurrentActivity(Class<?> cls) {
        // Compares exact classes, so an instance of a subclass of cls does not count as current.
        return GlobalVariable.currentActivity != null
                && GlobalVariable.currentActivity.getClass().equals(cls);
    }

    /**
     * 绑定事件监听
     */
    public void bindListener() {
        LogX.getInstance().i(LOG_TAG, "bind listener");
    }

    /**
     * 收缩软键盘
     */
    protected void hideSoftInputFromWindow(EditText et) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the EditText must be attached to a window.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 重载线程方法
     */

    public void doResume() {

    }

    public void doPause() {

    }

    /**
     * 重新加载布局界面回复
     */
    private void refreshLayout() {
        LogX.getInstance().i(LOG_TAG, "refreshLayout");
        // Re-applies the subclass layout id through ActivityUtils, then initViews binds views
        // against the result.
        ActivityUtils.restoreActivityView(this, getActivityLayout());
        initViews();
    }

    protected RBTApplication.UserCookies getUserCookies() {
        return RBTApplication.getInstance().getUserCookies();
    }

    @Override
    public void onLanguageChange(LanguageChangeEvent event) {
        // Matches by class only: if another instance of the same class is current, this instance
        // also rebuilds immediately instead of deferring.
        if (isCurrentActivity(this.getClass())) {
            refreshLayout();
        } else {
            languageChanged = true;
        }
    }

    protected void RefreshifNeed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = true;
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only the first press of MENU, with no repeats, is consumed, and only when a context menu
        // exists; that event never reaches the base dispatcher.
        if (contextMenu != null && keyCode == KeyEvent.KEYCODE_MENU
                && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            dispatched = true;
        } else {
            super.dispatchKeyEvent(event);
            // Other events are dispatched, but false is returned whatever the dispatcher reported.
            dispatched = false;
        }
        return dispatched;
    }

    protected boolean isLocalDemo() {
        return RBTApplication.getInstance().getSystemConfig().isLocalDemo();
    }
}
