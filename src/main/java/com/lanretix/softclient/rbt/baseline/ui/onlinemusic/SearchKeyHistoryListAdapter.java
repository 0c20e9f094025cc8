/*
 * Shows a list of search-key strings, one per row, for either the search history or the hot-word
 * list. Each row has a text and a bottom divider image. On the hot-word list the last row's
 * divider is hidden.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

/** 
 * 用于历史搜索和热词搜索list的展示 
 */
public class SearchKeyHistoryListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes made by the caller show on the next refresh.
     */
    List<String> searchKeyList;
    
    /**
     * Boxed flag; a null value would throw on unboxing when getView evaluates it.
     */
    Boolean isHistoryList;

    public SearchKeyHistoryListAdapter(Context context, List<String> searchKeyHistory, Boolean isHistoryList)
    {
        inflater = LayoutInflater.from(context);
        this.searchKeyList =  searchKeyHistory;
        this.isHistoryList = isHistoryList;
    }

    @Override
    public int getCount()
    {
        return searchKeyList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder myHolder;
        if (convertView == null)
        {
            myHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_key_list_item, null);
            myHolder.seachHistory = (TextView) convertView.findViewById(R.id.searchkey_list_item);
            myHolder.bottomLineImg = (ImageView) convertView.findViewById(R.id.searchkey_list_down);
            convertView.setTag(myHolder);
        }
        else
        {
            myHolder = (ViewHolder) convertView.getTag();
        }
        
        // Example: a hot-word list of 5 keys hides the divider only at position 4, while a history
        // list shows it on every row.
        if(!isHistoryList && getCount()-1 == position)
        {
            myHolder.bottomLineImg.setVisibility(View.INVISIBLE);
        }
        else
        {
            myHolder.bottomLineImg.setVisibility(View.VISIBLE);
        }
        myHolder.seachHistory.setText(searchKeyList.get(position));
        return convertView;
    }

    final class ViewHolder
    {
        public TextView seachHistory;
        public ImageView bottomLineImg;
    }
}
