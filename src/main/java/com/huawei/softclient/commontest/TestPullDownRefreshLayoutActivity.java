/*
 * Demonstrates a pull-down refresh layout wrapped around a pageable list, where background threads
 * fake paged loading and refreshing and post their results to a main-thread Handler. onCreate
 * wires up the adapter, the more-data loader, the Handler and the pull listener, in that order.
 * Each worker thread builds a list of fake strings and sends a Message: its what field picks the
 * Handler branch, arg1 carries the total item count and obj carries the list. The Handler then
 * passes the result to the list and to the refresh layout on the UI thread. A refresh counter
 * makes one refresh in three fail, starting with the second.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.huawei.softclient.common.widget.PageableListAdapter;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.PullActionListener;
import com.huawei.softclient.common.widget.PullDownRefreshLayout;
import com.huawei.softclient.common.widget.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * PullDownRefreshLayout控件测试类
 */
public class TestPullDownRefreshLayoutActivity extends Activity {

    /**
     * 分页内容加载成功
     */
    public static final int MSG_LOAD_MORE_SUCCESS = 0;

    /**
     * 分页内容加载失败
     */
    public static final int MSG_LOAD_MORE_FAILED = 1;

    /**
     * 分页内容刷新成功
     */
    public static final int MSG_REFRESH_SUCCESS = 2;

    /**
     * 分页内容刷新失败
     */
    public static final int MSG_REFRESH_FAILED = 3;

    private PullDownRefreshLayout mPulldownView;

    private PageableListView mListView;

    private Handler mHandler;

	/**
	 * Number of refreshes started so far; its value modulo 3 chooses a failure (remainder 1) or a
	 * success.
	 */
	private int mRefreshCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ui_pulldownview);

        mPulldownView = (PullDownRefreshLayout) findViewById(R.id.test_pulldown_view);
        mListView = (PageableListView) findViewById(R.id.test_listview);

        List<Object> list = new ArrayList<Object>();

        PageableListAdapter<Object> adapter = new MyPageableListAdapter(this, 10);

        // 设置适配器
        mListView.setAdapter(adapter);
        // 设置加载更多数据的Loader
        mListView.setMoreDataLoader(new PageableListView.MoreDataLoader() {

            @Override
            public void loadMore(View moreBtn, int totalItemCount, int itemCoutPerPage, int requestPageIndex) {
                // 开线程模拟更多数据的加载
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // 模拟每次加载10条数据
                        List<Object> moreData = new ArrayList<Object>();
                        // The items already in the list set the index of the first new item, so
                        // each call continues where the last page stopped.
                        int currentCount = mListView.getBodyAdapter().getCount();
                        // 模拟总共加载到33条数据
                        int totalCount = 33;
                        // The loop stops after 10 items or at the fixed total of 33, whichever
                        // comes first. Pages therefore hold 10, 10, 10 and 3 items: with 30 items
                        // present, only indices 30, 31 and 32 are added, and once 33 are present
                        // the page is empty.
                        for (int i = 0; i < 10 && i + currentCount < totalCount; i++) {
                            moreData.add("测试数据" + (i + currentCount));
                        }

                        // 模拟发送到主线程处理
                        Message msg = Message.obtain();
                        msg.what = MSG_LOAD_MORE_SUCCESS;
                        // The fixed total of 33 is passed to handleLoadMoreSuccess along with the
                        // new page.
                        msg.arg1 = totalCount;// 发送数据总数
                        msg.obj = moreData;
                        mHandler.sendMessage(msg);
                    }
                };

                new Thread(runnable).start();
            }
        });

        // 主线程消息处理回调接口
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Each branch runs on the thread that created the Handler, so list and layout
                // updates happen there and never on the worker threads.
                switch (msg.what) {
                    case MSG_LOAD_MORE_SUCCESS: {
                        List<Object> moreData = (List<Object>) msg.obj;
                        mListView.handleLoadMoreSuccess(msg.arg1, moreData);
                    }
                        break;
                    // The layout is told that the refresh ended before the list receives the new
                    // data and total.
                    case MSG_REFRESH_SUCCESS: {
                        // 通知下拉刷新成功
                        mPulldownView.notifyRefreshSuccess();

                        List<Object> newData = (List<Object>) msg.obj;
                        // 处理刷新数据成功
                        mListView.handleRefreshSuccess(msg.arg1, newData);

                        Toast.makeText(TestPullDownRefreshLayoutActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                    }
                        break;
                    // A failed refresh sends no data, so the list keeps its current contents and
                    // only the layout and a toast react.
                    case MSG_REFRESH_FAILED: {
                        // 通知下拉刷新失败
                        mPulldownView.notifyRefreshFailed();

                        Toast.makeText(TestPullDownRefreshLayoutActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                    }
                        break;
                    // Lets the list react to a failed page load; the simulated loader above only
                    // ever sends the success message.
                    case MSG_LOAD_MORE_FAILED:
                        mListView.handleLoadMoreFailed();
                        break;

                }
            }

        };

        // Requests the first page only after mHandler has been assigned, because the loader's
        // worker thread sends its result through mHandler.
        mListView.loadMore();

        mPulldownView.setPullActionListener(new PullActionListener() {

            @Override
            public void onPull(PullDownRefreshLayout pulldownView) {
            }

            @Override
            public void onRelease(PullDownRefreshLayout pulldownView) {
            }

            // The refresh work runs on a new thread so that the three-second sleeps below do not
            // block the UI thread.
            @Override
            public void onRefresh(PullDownRefreshLayout pulldownView) {
                // 开线程模拟更新的请求
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
					// Example: counter values 0, 1, 2, 3, 4 give success, failure, success,
					// success, failure.
					if (mRefreshCount % 3 == 1) {
						simulateFailed();
					} else {
						simulateSuccess();
					}

					// The counter is incremented after the message is sent, so the next refresh
					// sees the new value.
					mRefreshCount++;
                    }

					// Waits three seconds and then sends a failure message with no arg1 or obj.
					private void simulateFailed() {
						// 延迟3秒
						try{Thread.sleep(3000);}catch(Exception e){e.printStackTrace();}
						// 模拟发送到主线程处理
						Message msg = Message.obtain();
						msg.what = MSG_REFRESH_FAILED;
						mHandler.sendMessage(msg);
					}

					// Builds 10 fresh items and sends them with the same total of 33 the loader
					// uses, even though only 10 items are sent.
					private void simulateSuccess() {
                        List<Object> newData = new ArrayList<Object>();
                        // 模拟总共加载到33条数据
                        int totalCount = 33;

                        // 每次刷新后生成10条模拟刷新新数据
                        Date date = new Date();
                        // The timestamp suffix makes each refresh's items differ from the previous
                        // ones. Locale.US keeps the digits in ASCII whatever the device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                        String str = sdf.format(date);
                        for (int i = 0; i < 10; i++) {
                            newData.add("测试数据" + i + ":" + str);
                        }

                        // 延迟3秒
                        try{Thread.sleep(3000);}catch(Exception e){e.printStackTrace();}

                        // 模拟发送到主线程处理
                        Message msg = Message.obtain();
                        msg.what = MSG_REFRESH_SUCCESS;
                        msg.arg1 = totalCount;
                        msg.obj = newData;
                        mHandler.sendMessage(msg);
					}
                };

                new Thread(runnable).start();
            }

            @Override
            public void onCancel(PullDownRefreshLayout pulldownView) {
            }

            @Override
            public void onRefreshComplete(PullDownRefreshLayout pulldownView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }
}
