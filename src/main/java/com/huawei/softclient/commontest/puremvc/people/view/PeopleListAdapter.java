package com.huawei.softclient.commontest.puremvc.people.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.people.model.People;

import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Custom adapter to show people info list. Button clicks are sent out as
 * notifications.
 */
public class PeopleListAdapter extends BaseAdapter {
    final static private String TAG = "PeopleListAdapter";
    /**
     * people list content to view.
     */
    private List<People> mListData;
    /**
     * Application context.
     */
    private Context mContext;

    /**
     * Adapter construction function.
     * @param adpterContext application's context
     * @param listData people list data
     */
    public PeopleListAdapter(final Context adpterContext,
            final List<People> listData) {
        this.mContext = adpterContext;
        this.mListData = listData;
        LogX.getInstance().i(TAG, "created");
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mListData == null) {
            count = 0;
        } else {
            count = mListData.size();
        }

        return count;
    }

    @Override
    public Object getItem(final int position) {
        Object obj = null;
        if (mListData == null) {
            obj = null;
        } else {
            obj = mListData.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.people_list_item, null);

            holder.nameView = (TextView) view
                    .findViewById(R.id.people_list_item_name);

            holder.viewBtn = (Button) view.findViewById(R.id.view_btn);
            holder.viewBtn.setOnClickListener(mViewBtnOnClickListener);

            holder.editBtn = (Button) view.findViewById(R.id.edit_btn);
            holder.editBtn.setOnClickListener(mEditBtnOnClickListener);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.position = position;

        People data = mListData.get(position);
        holder.nameView.setText(String.valueOf(data.getName()));

        return view;
    }

    /**
     * Function used to set people list data for the adapter.
     * @param peopleList people list to show by the adapter.
     */
    public void setListData(final List<People> peopleList) {
        this.mListData = peopleList;
    }

    /**
     * people list item click event, for: view button.
     */
    private View.OnClickListener mViewBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View btn) {
            // Get the position
            ViewHolder holder = (ViewHolder) ((View) btn.getParent()).getTag();
            People clickData = (People) getItem(holder.position);
            Facade.getInstance().sendNotification(
                    "msg_people_list_item_view_btn_click", clickData);
        }
    };
    /**
     * people list item click event, for: edit button.
     */
    private View.OnClickListener mEditBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View btn) {
            // Get the position
            ViewHolder holder = (ViewHolder) ((View) btn.getParent()).getTag();
            People clickData = (People) getItem(holder.position);
            Facade.getInstance().sendNotification(
                    "msg_people_list_item_edit_btn_click", clickData);
        }
    };

    /**
     * View holder to keep the views of one list item.
     */
    static class ViewHolder {
        /**
         * add people information, to show people's name.
         */
        TextView nameView;
        /**
         * view people info button.
         */
        Button viewBtn;
        /**
         * edit people info button.
         */
        Button editBtn;
        /**
         * people info position, which is to be stored from people info click.
         */
        int position;
    }

}
