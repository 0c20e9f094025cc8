/*
 * Shows each item of a PageableListAdapter as its String.valueOf text in a list_item row, reusing
 * recycled rows, and leaves loadMore empty.
 */
package com.huawei.softclient.commontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.softclient.common.widget.PageableListAdapter;
import com.huawei.softclient.common.widget.R;

/**
 * 分页列表测试用的适配器：每行显示一条数据的文字
 */
public class MyPageableListAdapter extends PageableListAdapter<Object> {
    private LayoutInflater mInflater;

    public MyPageableListAdapter(Context context, int itemCountPerPage) {
        super(context, itemCountPerPage);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent, so layout params from the row's root element
            // are not applied.
            convertView = mInflater.inflate(R.layout.list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.test_item_text);
        // String.valueOf shows "null" for a null item instead of throwing.
        textView.setText(String.valueOf(getItem(position)));
        return convertView;
    }

    /**
     * 更多数据由界面设置给PageableListView的MoreDataLoader加载，适配器不另外加载
     */
    @Override
    protected void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int loadedPageCount) {
    }
}
