/*
 * List adapter that always reports exactly one row, which shows the message given to the
 * constructor. That row is disabled, so the list does not treat it as clickable.
 */
package com.lanretix.softclient.rbt.baseline.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 服务器没有数据时列表显示的唯一一行提示
 */
public class ServerNoDataAdpter extends BaseAdapter {

	private Context mContext;

	private String mMessage;

	public ServerNoDataAdpter(Context context, String message) {
		mContext = context;
		mMessage = message;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mMessage;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when the list supplies one; the cast assumes it was created by
		// this adapter.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			// 20 dp converted to pixels; for example, a density of 2.0 gives 40 px on every side.
			int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
		}
		// The text is set on every call, including for reused views, so a recycled view always
		// shows the current message.
		textView.setText(mMessage);
		return textView;
	}
}
