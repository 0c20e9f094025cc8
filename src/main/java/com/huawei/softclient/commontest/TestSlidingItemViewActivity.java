/*
 * Shows the Function entries returned by FunctionProxy in a list backed by SlidingListAdapter and
 * logs item clicks. onCreate loads the list, attaches the adapter and then registers the click
 * listener.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.data.Function;
import com.huawei.softclient.commontest.proxy.FunctionProxy;

import java.util.List;

public class TestSlidingItemViewActivity extends Activity {
    private static final String TAG = "TestSlidingItemViewActivity";

    private ListView mFunctionListView;

    private List<Function> mFunctionList;

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sliding_item_view);

        mFunctionListView = (ListView) this.findViewById(R.id.sliding_list_view);

        // The list is fetched once here and handed to the adapter; the Activity keeps the same
        // reference in mFunctionList.
        mFunctionList = FunctionProxy.getInstance().list(null);

        SlidingListAdapter funcAdapter = new SlidingListAdapter(TestSlidingItemViewActivity.this, mFunctionList);
        mFunctionListView.setAdapter(funcAdapter);

        addEventListeners();
    }

    /**
     * A click only writes a log line; the position and id are not used.
     */
    private void addEventListeners() {
        mFunctionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogX.getInstance().i(TAG, "onItemClick");
            }
        });
    }
}
