/*
 * BaseAdapter that binds a list of Employee objects to inflated rows, showing name and position
 * and wiring a view button and an edit button. Each row view caches its child views in a
 * ViewHolder tag. Both button listeners are shared by all rows: they find the row through the
 * button's parent tag, read the bound position from it, and send the matching Employee as the body
 * of a facade notification. The list can be swapped through setListData.
 */
package com.huawei.softclient.commontest.puremvc.employee.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.puremvc.employee.model.Employee;

import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class EmployeeListAdapter extends BaseAdapter {

	/**
	 * tag
	 */
	private static final String TAG = "EmployeeListAdapter";

	/**
	 * context
	 */
	private Context mContext;

	/**
	 * list data
	 */
	private List<Employee> mListData;

	/**
	 * view button on click listener
	 */
	private View.OnClickListener mViewBtnOnClickListener = new View.OnClickListener() {
		// Assumes the button's direct parent is the row root that carries the ViewHolder tag;
		// otherwise the cast or tag lookup fails.
		@Override
		public void onClick(View v) {

			// 获取点击的Item
			ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
			// holder.position is refreshed on every bind, so a recycled row sends the employee it
			// currently shows.
			Employee item = (Employee) EmployeeListAdapter.this.getItem(holder.position);

			// 发送消息到控制类
			Facade.getInstance().sendNotification(
			        "msg_employee_list_item_view_btn_click", item);
		}
	};

	/**
	 * edit button on click listener
	 */
	private View.OnClickListener mEditBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// 获取点击的Item
			ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
			Employee item = (Employee) EmployeeListAdapter.this.getItem(holder.position);

			// 发送消息到控制类
			Facade.getInstance().sendNotification(
			        "msg_employee_list_item_edit_btn_click", item);
		}
	};

	public EmployeeListAdapter(Context context, List<Employee> listData) {
		mContext = context;
		mListData = listData;
		LogX.getInstance().i(TAG, "created");
	}

    @Override
    public int getCount() {
    	// A null list counts as zero rows, so no getView calls are made for it.
    	int count = 0;
    	if(mListData == null) {
    		count = 0;
    	} else {
    		count = mListData.size();
    	}
        return count;
    }

    @Override
    public Object getItem(int position) {
    	Object obj = null;
    	if(mListData == null) {
    	    obj = null;
    	} else {
    		// List.get throws IndexOutOfBoundsException for positions outside 0 to size-1.
    		obj = mListData.get(position);
    	}
    	return obj;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder holder = null;
    	// A fresh row is inflated only when there is no view to recycle; otherwise the cached
    	// holder is reused.
    	if(convertView == null) {
    	    holder = new ViewHolder();
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.employee_list_item, null);
    		holder.nameView = (TextView) convertView.findViewById(R.id.employee_list_item_name);
    		holder.positionView = (TextView) convertView.findViewById(R.id.employee_list_item_position);
    		holder.viewBtn = (Button) convertView.findViewById(R.id.view_btn);
    		// The listener objects are shared, not created per row; the row is told apart only
    		// through its tag.
    		holder.viewBtn.setOnClickListener(mViewBtnOnClickListener);
    		holder.editBtn = (Button) convertView.findViewById(R.id.edit_btn);
    		holder.editBtn.setOnClickListener(mEditBtnOnClickListener);
    		convertView.setTag(holder);
    		
    	} else {
    	    holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// Set on each bind because a recycled view may have shown another row, e.g. a view built
    	// for position 0 reused for position 12.
    	holder.position = position;
    	
		// No null check is needed here, because a null list gives a count of 0 and the list never
		// asks for a row.
		Employee employee = mListData.get(position);
		// String.valueOf turns a null name into the text "null" rather than failing.
		holder.nameView.setText(String.valueOf(employee.getName()));
		holder.positionView.setText(String.valueOf(employee.getPosition()));
    	
    	return convertView;
    }

    /**
     * set data
     * @param listData
     */
    public void setListData(List<Employee> listData) {
    	// Only the reference is replaced; the list does not redraw until notifyDataSetChanged is
    	// called.
    	this.mListData = listData;
    }

    /**
     * Per-row cache of child views plus the row's current position, stored as the row view's tag.
     */
    static class ViewHolder {

    	Button editBtn;

    	Button viewBtn;

    	TextView nameView;

    	TextView positionView;

    	int position;
    }
}
