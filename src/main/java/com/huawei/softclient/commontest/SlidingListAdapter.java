/*
 * Adapts a private copy of a Function list to rows wrapped in MMSlideDelView, each holding the
 * content layout plus a delete button. The adapter registers itself with every row as slide state
 * controller, position provider and change listener. Each row stores its current position in its
 * tag. getItemPosition reads that tag back, and onPositionChanged removes the item at the reported
 * position and refreshes the list.
 */
package com.huawei.softclient.commontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.softclient.common.util.Dip2Px;
import com.huawei.softclient.common.widget.ItemPositionProvider;
import com.huawei.softclient.common.widget.MMSlideDelView;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.common.widget.SlideChangeListener;
import com.huawei.softclient.common.widget.SlideStateController;
import com.huawei.softclient.commontest.data.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项侧滑菜单测试用的适配器：每项为可向左滑出删除按钮的MMSlideDelView，
 * 同一时间只保持一项打开，点删除按钮从列表中去掉该项
 */
public class SlidingListAdapter extends BaseAdapter implements SlideStateController,
        ItemPositionProvider, SlideChangeListener {
    private Context mContext;

    private List<Function> mFunctionList;

    public SlidingListAdapter(Context context, List<Function> functionList) {
        mContext = context;
        // 删除只作用于本列表，不改动功能列表本身
        mFunctionList = new ArrayList<Function>(functionList);
    }

    @Override
    public int getCount() {
        return mFunctionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFunctionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from this method, so they are MMSlideDelView instances and the cast
        // holds; only new rows get their children and listeners set up.
        MMSlideDelView itemView = (MMSlideDelView) convertView;
        if (itemView == null) {
            itemView = new MMSlideDelView(mContext);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.sliding_list_item, null);
            Button delView = new Button(mContext);
            delView.setText("删除");
            // The button's width comes from 80 through Dip2Px, and its height fills the row.
            delView.setLayoutParams(new ViewGroup.LayoutParams(Dip2Px.dip2px(mContext, 80),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            itemView.setView(contentView, delView);
            itemView.setSlideStateController(this);
            itemView.setItemPositionProvider(this);
            itemView.setSlideChangeListener(this);
        }
        // The text is rebound on every call because a recycled row still shows its previous item.
        Function function = mFunctionList.get(position);
        ((TextView) itemView.findViewById(R.id.sliding_item_text)).setText(function.getName());
        ((TextView) itemView.findViewById(R.id.sliding_item_desc)).setText(function.getDesc());
        // The tag is rewritten on every bind, so after a deletion and notifyDataSetChanged each
        // row reports its new position.
        itemView.setTag(position);
        return itemView;
    }

    @Override
    public int getItemPosition(View view) {
        // Unboxes the Integer position stored by getView.
        return (Integer) view.getTag();
    }

    @Override
    public void onPositionChanged(View view, int oldPos) {
        // Removing an item shifts later items down by one. Deleting position 1 of 4 leaves 3
        // items, and the refresh rebinds the tags as 0 to 2.
        mFunctionList.remove(oldPos);
        notifyDataSetChanged();
    }

    /**
     * 各项由MMSlideDelView自己滑开，打开后通过setOpenState登记
     */
    @Override
    public void open() {
    }

    @Override
    public boolean isOpen() {
        return !openedViews.isEmpty();
    }

    @Override
    public void setOpenState(MMSlideDelView view, boolean open) {
        if (open) {
            openedViews.add(view);
        } else {
            openedViews.remove(view);
        }
    }

    @Override
    public void close() {
        for (MMSlideDelView view : new ArrayList<MMSlideDelView>(openedViews)) {
            view.close();
        }
    }
}
