/*
 * Binds call-log entries to list rows and turns each entry's stored timestamp into a short label.
 * setlist refills the shared list with entries of types 1, 2 and 3. getView draws one row and
 * wires its two click areas. gettime picks time of day, a yesterday string, a weekday name or
 * month/day, with getCurrentDay and getDate making the weekday-or-date choice from today's
 * position in a resource array of day names.
 */
package com.lanretix.softclient.rbt.baseline.ui.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.CalllogBean;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.ContactDetailMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CallAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CalllogBean> calllist;
	private Context context;
	private static final SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Read from the application instance when the class is initialised, so that instance must
	 * exist before the adapter is first used; getDate compares today's name against entries 0 to
	 * 6.
	 */
	private static final String[] DAY_WEEK = RBTApplication.getInstance().getResources().getStringArray(R.array.my_day);
	/**
	 * EEEE gives the full weekday name in the default locale, used for today in getDate and for
	 * the call's day in getCurrentDay.
	 */
	private static final SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
	private static final String INDEX_GANG = "/";

	final class ViewHolder {
		public ImageView stateicon;
		public ImageView msicon;
		public TextView callname;
		public TextView calltime;
		public TextView rbtname;
		public ImageView rbticon;
		public ImageView msStatusImg;
		TextView mTimes;
		RelativeLayout iconlay;
		RelativeLayout mainlay;
		ImageView iconcall;
	}

	public CallAdapter(Context context, List<CalllogBean> calllist) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.calllist = calllist;
	}
	
	/**
	 * Empties and refills, in place, the list the adapter was built with, keeping only types 1, 2
	 * and 3; other types, such as the -1 marker from CallLogLogic.process, are dropped. The list
	 * view is not notified here.
	 */
	public synchronized void setlist(List<CalllogBean> newlist){
		calllist.clear();
		for (int i = 0; i < newlist.size(); i++) {
			if (1 == newlist.get(i).getType() || 2 == newlist.get(i).getType() || 3 == newlist.get(i).getType()) {
				calllist.add(newlist.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return calllist.size();
	}

	@Override
	public Object getItem(int position) {
		return calllist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		// A row is inflated only when no recycled view is passed; otherwise the holder stored as
		// its tag supplies the child views.
		if(view == null){
			viewholder = new ViewHolder();
			view = inflater.inflate(R.layout.calllog_item, null);
			viewholder.stateicon = (ImageView) view.findViewById(R.id.stateicon);
			viewholder.callname = (TextView) view.findViewById(R.id.callname);
			viewholder.calltime = (TextView) view.findViewById(R.id.calltime);
			viewholder.rbticon = (ImageView) view.findViewById(R.id.rbticon);
			viewholder.msStatusImg = (ImageView) view.findViewById(R.id.msstatus_img);
			viewholder.mTimes = (TextView) view.findViewById(R.id.call_times);

			viewholder.iconlay = (RelativeLayout) view.findViewById(R.id.iconlay);
			viewholder.iconcall = (ImageView) view.findViewById(R.id.itemicon);
			viewholder.mainlay = (RelativeLayout) view.findViewById(R.id.main_lay);

			viewholder.rbticon.setVisibility(View.VISIBLE);
			view.setTag(viewholder);
		}else{
    		viewholder = (ViewHolder) view.getTag();
		}
		CalllogBean call = calllist.get(position);
		
		// A recycled row keeps the badges of the entry it showed before, so both are hidden first
		// and shown only when the entry's flag is the string "1".
		viewholder.rbticon.setVisibility(View.GONE);
		viewholder.msStatusImg.setVisibility(View.GONE);

		if(call.getIsSignature() != null && call.getIsSignature().equals("1")) {
			viewholder.msStatusImg.setVisibility(View.VISIBLE);
		}
		if(call.getIsRBT() != null && call.getIsRBT().equals("1")) {
			viewholder.rbticon.setVisibility(View.VISIBLE);
		}
		
		// Any count other than 1 is shown in brackets, e.g. three merged calls show "(3)".
		if (call.getTimes() != 1) {
			viewholder.mTimes.setText("(" + call.getTimes() + ")");
		} else {
			viewholder.mTimes.setText("");	
		}

		if (1 == call.getType()) {
			viewholder.stateicon.setBackgroundResource(R.drawable.callstate_come);
		} else if (2 == call.getType()) {
			viewholder.stateicon.setBackgroundResource(R.drawable.callstate_out);
		} else if (3 == call.getType()) {
			viewholder.stateicon.setBackgroundResource(R.drawable.callstate_missed);
		}
		
		String name = call.getName();
		if (!TextUtils.isEmpty(name)) {
			// A name longer than 10 characters after trimming becomes its first 9 characters plus
			// "...", e.g. 14 characters show as 9 and three dots; a null or empty name falls back
			// to the number.
			if (name.trim().length() > 10) {
				name = name.substring(0, 9) + "...";
			}
			viewholder.callname.setText(name);
		} else {
			String num = call.getNumber();
			viewholder.callname.setText(num);
		}

		viewholder.calltime.setText(gettime(call.getTime()));

		// Both listeners read calllist at the captured position when clicked, not when bound, so
		// they act on whatever entry holds that index then.
		viewholder.mainlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ContactDetailMainActivity.class);
				intent.putExtra("contact_name", calllist.get(position).getName());
				intent.putExtra("contact_number", calllist.get(position).getNumber());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			}
		});

		viewholder.iconlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once rather than opening the dialer, and on Android it
				// needs the CALL_PHONE permission.
				Intent called = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + calllist.get(position).getNumber()));
				called.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(called);
			}
		});

		return view;
	}
	
	/**
	 * Compares the stored string with the current time in the same pattern; a string that cannot
	 * be parsed yields the weizhi resource string.
	 */
	private String gettime(String oldtime){
		String newtime;
		try {
			Date begin = dfs.parse(oldtime);
			Date end = dfs.parse(getCureeTime());
			long diff = end.getTime() - begin.getTime();
			LogUtil.log("getCurrentDay", "e", "begin ="+begin);
			LogUtil.log("getCurrentDay", "e", "end ="+end);

			// Whole days between the two dates at midnight, rounded so a day an hour short or long
			// across a daylight-saving change still counts as one; a call late yesterday seen
			// early today gives 1.
			long day = Math.round((dfs.parse(getCureeTime().substring(0, 10) + " 00:00:00").getTime()
					- dfs.parse(oldtime.substring(0, 10) + " 00:00:00").getTime()) / (24 * 60 * 60 * 1000.0));
			LogUtil.log("getCurrentDay", "e", "day ="+day);
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.add(GregorianCalendar.DATE, -1);
			String time = new java.sql.Date(gc.getTime().getTime()).toString();
			if (oldtime.substring(0, 10).equals(getCureeTime().substring(0, 10))) {// 当天
				newtime = oldtime.substring(11, 16);
			} else if (day == 1 || time.equals(oldtime.substring(0, 10))) {// 昨天
				newtime = context.getResources().getString(R.string.call_yesterday);
			} else {// 前天-一星期
				newtime = getCurrentDay(day, oldtime, begin);
			}
		} catch (ParseException e) {
			newtime = context.getString(R.string.weizhi);
		}
		
		return newtime;
	}

	private String getCureeTime() {
		return dfs.format(new Date());
	}
	
	/**
	 * For today's index k from getDate between 2 and 6, calls at most k days back show the weekday
	 * name of begin, older ones month/day from characters 5-6 and 8-9 of oldtime. E.g. k 4 with
	 * day 3 gives the weekday, with day 5 month/day. Index 0, 1 or -1 always gives month/day.
	 */
	private String getCurrentDay(long day, String oldtime, Date begin){
		String time;
		LogUtil.log("getCurrentDay", "e", "getDate()="+getDate()+"day ="+day+"oldtime ="+oldtime
				+"begin ="+begin);
		switch (getDate()) {
		case 2:
			if (day <= 2) {
				LogUtil.log("getCurrentDay", "e", "22222222");
				time = dateFm.format(begin);
			}else {
				time = oldtime.substring(5, 7)+INDEX_GANG+oldtime.substring(8, 10);
			}
			break;
		case 3:
			if (day <= 3) {
				LogUtil.log("getCurrentDay", "e", "3333333333");
				time = dateFm.format(begin);
			}else {
				time = oldtime.substring(5, 7)+INDEX_GANG+oldtime.substring(8, 10);
			}
			break;
			
		case 4:
			if (day <= 4) {
				LogUtil.log("getCurrentDay", "e", "44444444444");
				time = dateFm.format(begin);
			}else {
				time = oldtime.substring(5, 7)+INDEX_GANG+oldtime.substring(8, 10);
			}
			break;
		case 5:
			if (day <= 5) {
				LogUtil.log("getCurrentDay", "e", "5555555555");
				time = dateFm.format(begin);
			}else {
				time = oldtime.substring(5, 7)+INDEX_GANG+oldtime.substring(8, 10);
			}
			break;
			
		case 6:
			if (day <= 6) {
				LogUtil.log("getCurrentDay", "e", "66666666666");
				time = dateFm.format(begin);
			}else {
				time = oldtime.substring(5, 7)+INDEX_GANG+oldtime.substring(8, 10);
			}
			break;
			
		default:
			time = oldtime.substring(5, 7)+INDEX_GANG+oldtime.substring(8, 10);
			break;
		}
		
		return time;
	}
	
	/**
	 * Position of today's weekday name in DAY_WEEK, or -1 when none of the seven entries matches,
	 * as when the resource strings differ from the default-locale names.
	 */
	private int getDate(){
		int i = -1;
		Date date = new Date();
		String day = dateFm.format(date);
		if(day.equals(DAY_WEEK[0])){
			i = 0;
		}else if(day.equals(DAY_WEEK[1])){
			i = 1;	
		}else if(day.equals(DAY_WEEK[2])){
			i = 2;	
		}else if(day.equals(DAY_WEEK[3])){
			i = 3;		
		}else if(day.equals(DAY_WEEK[4])){
			i = 4;	
		}else if(day.equals(DAY_WEEK[5])){
			i = 5;
		}else if(day.equals(DAY_WEEK[6])){
			i = 6;
		}
		return i;
	}

	public interface CallClickListener {
		void jumponline();

		void doOpen();
	}
}
