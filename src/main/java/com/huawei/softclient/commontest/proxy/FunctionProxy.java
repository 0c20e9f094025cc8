/*
 * Serves a fixed in-memory catalogue of demo screens, where each Function entry pairs a display
 * name and a description with the Activity class to launch. The catalogue is built lazily by
 * initData the first time list or get runs, and later calls return that same list. get ignores its
 * argument and returns the first entry. add, delete and update leave the catalogue unchanged and
 * return 0 or false. One shared instance comes from getInstance, and clearInstance drops it so the
 * next getInstance constructs a new proxy.
 */
package com.huawei.softclient.commontest.proxy;

import com.huawei.softclient.common.proxy.RAMProxy;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.PullDownRefreshLayout;
import com.huawei.softclient.common.widget.TitleFlowIndicator;
import com.huawei.softclient.commontest.TestBinarySMSActivity;
import com.huawei.softclient.commontest.TestDropListSpinnerActivity;
import com.huawei.softclient.commontest.TestFastBarActivity;
import com.huawei.softclient.commontest.TestFrameworkActivity;
import com.huawei.softclient.commontest.TestMusicPlayerActivity;
import com.huawei.softclient.commontest.TestPageableListViewActivity;
import com.huawei.softclient.commontest.TestPickTimeActivity;
import com.huawei.softclient.commontest.TestPullDownRefreshLayoutActivity;
import com.huawei.softclient.commontest.TestSlidingItemViewActivity;
import com.huawei.softclient.commontest.TestTitlePageTextActivity;
import com.huawei.softclient.commontest.audioplayer.PlayTestActivity;
import com.huawei.softclient.commontest.data.Function;
import com.huawei.softclient.commontest.util.AesTestActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionProxy extends RAMProxy<Function> {
    public static final String TAG = "FunctionProxy";

    /**
     * Null until the first getInstance call, and null again after clearInstance.
     */
    private static FunctionProxy instance;

    /**
     * Callers that still hold the old instance keep using it; only later getInstance calls see a
     * new object.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Creates the proxy on the first call and returns that same object on every later call until
     * clearInstance resets it.
     */
    public static FunctionProxy getInstance() {
        if (instance == null) {
            instance = new FunctionProxy();
        }

        return instance;
    }

    /**
     * Private, so instances come only from getInstance; TAG is passed up to RAMProxy.
     */
    private FunctionProxy() {
        super(TAG);
    }

    @Override
    public long add(Function data) {
        return 0;
    }

    @Override
    public int delete(Function data) {
        return 0;
    }

    /**
     * The filter argument is not used: the result is the first catalogue entry from list, or null
     * only when that list is empty.
     */
    @Override
    public Function get(Function data) {
        Function result = null;
        List<Function> resultList = list(data);

        if (resultList.size() > 0) {
            result = resultList.get(0);
        }

        return result;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it also changes
     * what every later list or get call returns.
     */
    @Override
    public List<Function> list(Function data) {
        initData();

        return mListData;
    }

    @Override
    public boolean update(Function data) {
        return false;
    }

    /**
     * Runs its body only while mListData is null, then appends twelve entries in a fixed order,
     * which is the order list returns them. Some entries take their name from the widget under
     * test and others from the activity. For example, the first entry is named "PageableListView"
     * but launches TestPageableListViewActivity.
     */
    private void initData() {
        if (mListData == null) {
            mListData = new ArrayList<Function>();

            // A new Function must be created before each set of setters runs, because the previous
            // object is already in the list and changing it would alter that entry.
            Function datas = new Function();
            datas.setName(PageableListView.class.getSimpleName());
            datas.setDesc("分页列表视图UI组件");
            datas.setActivity(TestPageableListViewActivity.class);
            mListData.add(datas);

            datas = new Function();
            datas.setName(PullDownRefreshLayout.class.getSimpleName());
            datas.setDesc("下拉刷新视图UI组件");
            datas.setActivity(TestPullDownRefreshLayoutActivity.class);
            mListData.add(datas);

            datas = new Function();
            datas.setName(TestFrameworkActivity.class.getSimpleName());
            datas.setDesc("mvc框架代码测试");
            datas.setActivity(TestFrameworkActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            // This entry is named after the widget but opens TestTitlePageTextActivity.
            datas.setName(TitleFlowIndicator.class.getSimpleName());
            datas.setDesc("侧滑控件UI组件");
            datas.setActivity(TestTitlePageTextActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(TestDropListSpinnerActivity.class.getSimpleName());
            datas.setDesc("下拉列表测试");
            datas.setActivity(TestDropListSpinnerActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(TestFastBarActivity.class.getSimpleName());
            datas.setDesc("快速索引栏");
            datas.setActivity(TestFastBarActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(TestMusicPlayerActivity.class.getSimpleName());
            datas.setDesc("音乐播放");
            datas.setActivity(TestMusicPlayerActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(TestPickTimeActivity.class.getSimpleName());
            datas.setDesc("时间转轮组件");
            datas.setActivity(TestPickTimeActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(TestBinarySMSActivity.class.getSimpleName());
            datas.setDesc("发送接收二进制短信");
            datas.setActivity(TestBinarySMSActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(PlayTestActivity.class.getSimpleName());
            datas.setDesc("AudioPlayer组件");
            datas.setActivity(PlayTestActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(AesTestActivity.class.getSimpleName());
            datas.setDesc("AES加密解密");
            datas.setActivity(AesTestActivity.class);
            mListData.add(datas);
            
            datas = new Function();
            datas.setName(TestSlidingItemViewActivity.class.getSimpleName());
            datas.setDesc("列表项侧滑菜单组件");
            datas.setActivity(TestSlidingItemViewActivity.class);
            mListData.add(datas);
        }
    }
}
