/*
 * Displays a list of settings, one row each, showing the setting's name and colouring it green
 * when its exrbt value is "1" and gray otherwise. The adapter holds the caller's list by reference
 * rather than copying it. notifyData swaps in a new list and triggers a redraw. getPos scans that
 * same list for the first "1" entry. Row views are recycled through a holder stored as the view's
 * tag.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.model.MyRbtSetting;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

public class PersonalRBTAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyRbtSetting> mlist;

	public PersonalRBTAdapter(Context context, List<MyRbtSetting> list) {
		mContext = context;
		mlist = list;
	}

	public List<MyRbtSetting> getMlist() {
		return mlist;
	}

	public void setMlist(List<MyRbtSetting> mlist) {
		this.mlist = mlist;
	}

	/**
	 * Replaces the list, then notifies observers so the visible rows are rebuilt from the new
	 * data.
	 */
	public void notifyData(List<MyRbtSetting> list) {
		setMlist(list);
		getMlist();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id can refer to a different setting after the list
		// is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Only new rows are inflated and searched for their TextView; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.personal_rbt_list_item, null);
			viewholder.text = (TextView) convertView
					.findViewById(R.id.ringtone_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		MyRbtSetting mysetting = mlist.get(position);
		// A null or empty name falls back to the localized unknown-name text.
		if (!TextUtils.isEmpty(mysetting.getName())) {
			viewholder.text.setText(mysetting.getName());
		} else {
			viewholder.text.setText(mContext
					.getString(R.string.calltext_unknow));
		}

		// getExrbt must not return null here, or equals throws; "1" gives green text, any other
		// value such as "0" gives gray.
		if (mysetting.getExrbt().equals(String.valueOf(1))) {
			viewholder.text.setTextColor(mContext.getResources().getColor(
					R.color.Green_598700));
		} else {
			viewholder.text.setTextColor(mContext.getResources().getColor(
					R.color.Gray_1A1918));
		}

		return convertView;
	}

	/**
	 * Returns the index of the first setting whose exrbt is "1", or -1 if there is none; for
	 * example, values "0","1","1" give 1.
	 */
	public int getPos() {
		int position = -1;

		for (int i = 0; i < mlist.size(); i++) {
			MyRbtSetting setting = mlist.get(i);
			if (setting.getExrbt().equals("1")) {
				position = i;
				break;
			}
		}
		return position;
	}

	private class ViewHolder {
		TextView text;
		CheckBox checkBox;
	}
}
