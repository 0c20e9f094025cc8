/*
 * Lists the functions from FunctionProxy, showing a name and description in each row, and opens
 * the chosen function's activity with its list position as the function_index extra. The target
 * activities look the function up again by that index, so they rely on list(null) returning the
 * same order each time.
 */
package com.huawei.softclient.commontest;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.data.Function;
import com.huawei.softclient.commontest.proxy.FunctionProxy;

/**
 * 公共库演示程序的入口：列出FunctionProxy中的各个功能，点击后打开对应的演示界面，
 * 并以function_index告诉它是第几个功能
 */
public class FunctionListActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<Function>(this, R.layout.function_list_item, R.id.function_item_text,
                FunctionProxy.getInstance().list(null)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass fills the row with the item's toString; the next two lines
                // replace that text with the name and add the description.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.function_item_text)).setText(getItem(position).getName());
                ((TextView) view.findViewById(R.id.function_item_desc)).setText(getItem(position).getDesc());
                return view;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Function function = (Function) l.getItemAtPosition(position);
        Intent intent = new Intent(this, function.getActivity());
        // Only the position is sent, not the Function itself.
        intent.putExtra("function_index", position);
        startActivity(intent);
    }
}
