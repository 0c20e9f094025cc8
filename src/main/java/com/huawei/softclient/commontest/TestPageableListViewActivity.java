/*
 * Exercises PageableListView with a simulated data source that loads pages on a background thread
 * and reports back through a main-thread handler. onCreate resolves the Function to show from the
 * launching intent. initViews then fills the header, attaches the adapter and loader, creates
 * mHandler and finally calls loadMore for the first page. Each loadMore call starts a thread that
 * either posts a failure or builds up to ten more strings out of 33 and posts them. The handler
 * passes the result to the list and shows a toast, and mRefreshCount, shared across those threads,
 * decides which attempts fail.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.widget.PageableListAdapter;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.data.Function;
import com.huawei.softclient.commontest.proxy.FunctionProxy;

import java.util.ArrayList;
import java.util.List;

public class TestPageableListViewActivity extends Activity
{
    public static final int MSG_LOAD_MORE_SUCCESS = 0;
    public static final int MSG_LOAD_MORE_FAILED = 1;
    public static final int MSG_REFRESH_SUCCESS = 2;
    public static final int MSG_REFRESH_FAILED = 3;

    private PageableListView<Object> mListView;
    private TextView mTitleView;
    private TextView mDescView;
    private Function mFunction;

    private Handler mHandler;
    /**
     * Counts loader attempts. Because a value with value % 3 == 1 fails, attempts two, five, eight
     * and so on fail and the others succeed.
     */
    private int mRefreshCount = 0;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_ui_pageablelistview);

        initFunction();
        initViews();
    }

    private void initFunction()
    {
        // The launching intent must carry a function_index extra. Its value indexes the list from
        // FunctionProxy, and the chosen Function supplies the header title and description.
        int functionIndex = (Integer)getIntent().getExtras().get("function_index");
        mFunction = (Function)FunctionProxy.getInstance().list(null).get(functionIndex);
    }

    private void initViews()
    {
        mTitleView = (TextView)findViewById(R.id.header_text);
        mTitleView.setText(mFunction.getName());

        mDescView = (TextView)findViewById(R.id.text_head2);
        mDescView.setText(mFunction.getDesc());

        mListView = (PageableListView)findViewById(R.id.test_listview);

        PageableListAdapter<Object> adapter = new MyPageableListAdapter(this, 10);
        mListView.setAdapter(adapter);
        mListView.setMoreDataLoader(new PageableListView.MoreDataLoader()
        {
            @Override
            public void loadMore(View moreBtn, int totalItemCount,
                    int itemCoutPerPage, int requestPageIndex)
            {
                // This work runs off the main thread, so results go through mHandler instead of
                // touching the list directly.
                final Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /* 每三次失败一次 */
                        if (mRefreshCount % 3 == 1)
                        {
                            simulateFailed();
                        }
                        else
                        {
                            simulateSuccess();
                        }
                        mRefreshCount++;
                    }
                };

                /* 在后台线程中模拟加载 */
                new Thread(runnable).start();
            }
        });

        /* 处理异步刷新 */
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // mHandler was built in initViews on the main thread, so these calls on mListView
                // and the toasts run there.
                switch (msg.what)
                {
                    case MSG_LOAD_MORE_SUCCESS:
                    {
                        @SuppressWarnings("unchecked")
                        List<Object> data = (List<Object>)msg.obj;
                        // arg1 carries the total item count, 33, alongside the new rows.
                        mListView.handleLoadMoreSuccess(msg.arg1, data);
                        Toast.makeText(TestPageableListViewActivity.this, "加载更多成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                        break;
                    case MSG_LOAD_MORE_FAILED:
                    {
                        mListView.handleLoadMoreFailed();
                        Toast.makeText(TestPageableListViewActivity.this, "加载更多失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                        break;
                    case MSG_REFRESH_SUCCESS:
                    // Refresh codes are defined but get no handling here.
                    case MSG_REFRESH_FAILED:
                    default:
                        break;
                }
            }
        };
        // Called last so that mHandler and the loader both exist when the first background load
        // posts its result.
        mListView.loadMore();
    }

    private void simulateFailed()
    {
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_MORE_FAILED;
        mHandler.sendMessage(msg);
    }

    private void simulateSuccess()
    {
        List<Object> moreData = new ArrayList<Object>();
        // The next batch starts at the number of rows already in the body adapter. Example: with
        // 30 rows, i runs from 0 to 2 and adds items 30, 31 and 32, then stops at the cap of 33.
        // With 33 rows the batch is empty.
        int currentCount = mListView.getBodyAdapter().getCount();
        int totalCount = 33;
        for (int i = 0; i < 10 && (i + currentCount) < totalCount; i++)
        {
            moreData.add("测试数据" + (i + currentCount));
        }

        Message msg = Message.obtain();
        msg.arg1 = totalCount;
        msg.obj = moreData;
        msg.what = MSG_LOAD_MORE_SUCCESS;
        mHandler.sendMessage(msg);
    }
}
