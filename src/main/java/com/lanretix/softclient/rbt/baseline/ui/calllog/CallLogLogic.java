/*
 * Reads the phone's call log, merges repeated entries, stores the result in the app database,
 * fills entries' rbtname and ccode from server records, and shares text. readCallLog builds the
 * beans, disposeList and process merge duplicates, and updateDb replaces the whole table.
 * getLocalCallLog, updateCallLog and nativedata each work on a new thread and report through the
 * given Handler; getLocalCallLog caches its list in mDblist, which updateCallLog then reuses
 * instead of reading the log again.
 */
package com.lanretix.softclient.rbt.baseline.ui.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.CalllogBean;
import com.lanretix.softclient.rbt.baseline.model.CalllogBeanTem;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.useroperation.UserOperationManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallLogLogic {
	private RBTDatabaseFacade rbtfacade;
	/**
	 * Created eagerly; mDblist lives in this one instance and is shared across calls and threads.
	 */
	private static CallLogLogic calllogic = new CallLogLogic();
	public static String TAG = "CallLogLogic";
	public static final int CALLLOG_BASE = 285212672;
	public static final int CALLLOG_CHANGE = 285212673;
	private int calllogcount = 30;
	public static final int GET_LOCAL_CALLLOG_SUCESS = 1111111;
	private List<CalllogBean> mDblist;
	
	private CallLogLogic() {
		rbtfacade = RBTDatabaseFacade.getInstance();
	}

	public static CallLogLogic getInstance() {
		return calllogic;
	}

	/**
	 * Copied into an ArrayList because Arrays.asList gives a fixed-size view that callers could
	 * not add to or remove from.
	 */
	public List<CalllogBean> getDbData() {
		List<CalllogBean> list = new ArrayList<CalllogBean>();
		List<CalllogBean> result = Arrays.asList((CalllogBean[]) RBTDatabaseFacade.getInstance().query(null, CalllogBean.class)); 
		for (int i = 0; i < result.size(); i++) {
			list.add(result.get(i));
		}
		return list;
	}

	/**
	 * When mDblist is set, those cached beans are edited in place, so a list already sent by
	 * getLocalCallLog changes too.
	 */
	public void updateCallLog(final List<CalllogBean> serverlist, final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String myNumber = SharedPreferencesUtil.getPhoneNumber(context, GlobalConstant.AES_KEY);
				final List<CalllogBean> dblist;
				if (mDblist != null) {
					dblist = mDblist;
				} else {
					 dblist = disposeList(readCallLog(context));
				}
				for (int i = 0; i < serverlist.size(); i++) {
					
					// The user's own number as called party marks a call to the user: the local
					// entry is matched by the caller's number and must not be type 2; otherwise it
					// is matched by the called number and must be type 2. When several server
					// records match one entry, the last one wins.
					if (myNumber.equals(serverlist.get(i).getCallednumber())) {// 来电
						for (int n = 0; n < dblist.size(); n++) {
							if (dblist.get(n).getNumber().equals(serverlist.get(i).getCallnumber())) {
								if (dblist.get(n).getType() != 2) {
									dblist.get(n).setRbtname(serverlist.get(i).getName());
									dblist.get(n).setCcode(serverlist.get(i).getCcode());
								}

							}
						}
					} else {// 去电
						for (int n = 0; n < dblist.size(); n++) {
							if (dblist.get(n).getNumber().equals(serverlist.get(i).getCallednumber())) {
								if (dblist.get(n).getType() == 2) {
									dblist.get(n).setRbtname(serverlist.get(i).getName());
									dblist.get(n).setCcode(serverlist.get(i).getCcode());
								}

							}
						}
					}

				}
				List<CalllogBean> newlist= dblist;
				// The log is read newest first, so the first calllogcount entries are the most
				// recent; subList is a view of dblist.
				if (newlist.size() > calllogcount) {
					newlist = newlist.subList(0, calllogcount);
				}
				updateDb(newlist);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Keeps 15 entries, sets ccode "a" on each and fixed titles on positions 1 to 14; position 0
	 * gets an empty title and code.
	 */
	public void nativedata(final Context context, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<CalllogBean> dblist = disposeList(readCallLog(context));
				if (dblist.size() > 15) {
					dblist = dblist.subList(0, 15);
				}
				for (int i = 0; i < dblist.size(); i++) {
					dblist.get(i).setCcode("a");
					switch (i) {
					case 0:
						dblist.get(i).setRbtname("");
						dblist.get(i).setCcode("");
						break;
					case 1:
						dblist.get(i).setRbtname("白天不懂夜的黑");
						break;
					case 2:
						dblist.get(i).setRbtname("因为爱情");
						break;
					case 3:
						dblist.get(i).setRbtname("折子戏");
						break;
					case 4:
						dblist.get(i).setRbtname("红尘客栈");
						break;
					case 5:
						dblist.get(i).setRbtname("酸酸甜甜就是我");
						break;
					case 6:
						dblist.get(i).setRbtname("江南style");
						break;
					case 7:
						dblist.get(i).setRbtname("兄弟");
						break;
					case 8:
						dblist.get(i).setRbtname("过火");
						break;
					case 9:
						dblist.get(i).setRbtname("元芳 你怎么看");
						break;
					case 10:
						dblist.get(i).setRbtname("没有什么不同");
						break;
					case 11:
						dblist.get(i).setRbtname("摩天轮");
						break;
					case 12:
						dblist.get(i).setRbtname("死了都要爱");
						break;
					case 13:
						dblist.get(i).setRbtname("光辉岁月");
						break;
					case 14:
						dblist.get(i).setRbtname("相信自己");
						break;
					}
				}
				List<CalllogBean> newlist= dblist;
				updateDb(newlist);
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Every stored row is deleted before inserting, so the table ends up holding exactly newlist.
	 */
	private void updateDb(List<CalllogBean> newlist) {
		rbtfacade.delete(null, CalllogBean.class);
		rbtfacade.insert(newlist.toArray());
	}

	/**
	 * Returns the same list it was given, shortened. The placeholder number "aaa" for outgoing
	 * (type 2) entries is set only on the work copies, so the returned beans keep their real
	 * numbers.
	 */
	private List<CalllogBean> disposeList(List<CalllogBean> dblist) {
		List<CalllogBeanTem> temlist = new ArrayList<CalllogBeanTem>();
		
		// 对去重复号码的特殊处理
		for (int j = 0; j < dblist.size(); j++) 
		{
			CalllogBeanTem temcb = new CalllogBeanTem(dblist.get(j));
			if (2 == temcb.getType()) 
			{
				temcb.setNumber("aaa");
			}
			temlist.add(temcb);
		}

		int n = 0;
		int x = 0;
		for (int i = 0; i < temlist.size(); i++) 
		{
			if (2 != temlist.get(i).getType()) 
			{
				CalllogBeanTem c = temlist.get(i);
				// A later copy equal to c under CalllogBeanTem.equals is removed from both lists
				// at the same index, keeping them aligned; i-- re-checks this position until
				// lastIndexOf returns i itself, so the first occurrence stays and only later ones
				// go.
				if (temlist.contains(c)) 
				{
					x = temlist.lastIndexOf(c);
					if (x != i) {
						temlist.remove(x);
						dblist.remove(x);
						n++;
						i--;
					}
				}
			}

		}
		process(dblist);
		return dblist;
	}

	/**
	 * Queries newest first, since DEFAULT_SORT_ORDER sorts by date descending, and takes each name
	 * from the contacts map keyed by the number after getDeleteHeadPhone. A row equal to a bean
	 * already listed raises that bean's times instead of being added. Any exception, a null cursor
	 * included, is printed and the rows read so far are returned.
	 */
	public List<CalllogBean> readCallLog(Context context) {
		Cursor cur = null, cursor = null;
		List<CalllogBean> list = new ArrayList<CalllogBean>();
		Map<String, LocalContactUtils.ContactsBean> contactsMap = LocalContactUtils.getInstance().getLocalContactsMap(context);
		
		try {
			ContentResolver cr = context.getContentResolver();
			int nPositionNumber = 0;
			// Positions follow the projection below; index 1, CACHED_NAME, is never read.
			int nPositionType = 2;
			int nPositionCallTime = 3;
			int nPositionDuration = 4;
			
			cursor = cr.query(CallLog.Calls.CONTENT_URI,
					new String[] {CallLog.Calls.NUMBER,CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE,
							CallLog.Calls.DATE,CallLog.Calls.DURATION}, null, null,CallLog.Calls.DEFAULT_SORT_ORDER);
			
			for (int pos = 0; pos < cursor.getCount(); pos++) {
			
				CalllogBean clb = new CalllogBean();
				cursor.moveToPosition(pos);
				
				// 手机号码
				String number = cursor.getString(nPositionNumber);
				number = LocalContactUtils.getDeleteHeadPhone(number);

				clb.setNumber(number);
				 String name = null;
				 if (null != contactsMap.get(number)) {
					 name = contactsMap.get(number).getName();
				}
				clb.setName(name);
				LogX.getInstance().d("TAG", "name--->" + name
						 + ",number--->" + number);

				int type = cursor.getInt(nPositionType);
				
				clb.setType(type);
				// 通话日期
				SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// DATE holds epoch milliseconds, turned into the same pattern that
				// CallAdapter.gettime parses.
				Date date = new Date(Long.parseLong(cursor.getString(nPositionCallTime)));
				String time = sfd.format(date);
				clb.setTime(time);
				// 通话时长
				long callLong = cursor.getLong(nPositionDuration);
				clb.setDuration(new StringBuilder(String.valueOf(callLong)).toString());
				clb.setTimes(1);
				if (list.contains(clb)) {
					int j = list.indexOf(clb);
					CalllogBean lb = list.get(j);
					
					Integer newTimes = lb.getTimes().intValue() + 1;
					lb.setTimes(newTimes);
					list.set(j, lb);
				} else {
					list.add(clb);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}

	/**
	 * Any exception, including a null cursor, leaves the result false.
	 */
	public boolean hasData(Context context) {
		boolean isHasData = false;
		Cursor cursor = null;
		
		try {
			
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(CallLog.Calls.CONTENT_URI,
					new String[] {CallLog.Calls.NUMBER,CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE,
							CallLog.Calls.DATE,CallLog.Calls.DURATION}, null, null,CallLog.Calls.DEFAULT_SORT_ORDER);
			int nResult = cursor.getCount();
			if (nResult > 0) {
				isHasData = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isHasData;
	}
	
	/**
	 * E.g. "(12) 3-4" becomes "1234".
	 */
	private String filterUnNumber(String str) {
		String regEx = "[^0-9]"; // 只保留数字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim(); // 清除掉所有非数字字符
	}
	
	
	/**
	 * Reports the share as operation 3 with ccode, then offers text through a chooser; a null or
	 * blank title or singer becomes the weizhi string. FLAG_ACTIVITY_NEW_TASK lets this start from
	 * a context that is not an activity.
	 */
	public void share(Context context, String rbtname, String singer,String ccode) 
	{
		// 上报分享
		UserOperationManager.getInstance().sendUserOperation(
				3, ccode, null);
		String rbName = rbtname;
		String singerName = singer;
		if (null == rbtname || "".equals(rbtname.trim())) {
			rbName =RBTApplication.getInstance().getText(R.string.weizhi).toString();
		}
		if (null == singer || "".equals(singer.trim())) {
			singerName =RBTApplication.getInstance().getText(R.string.weizhi).toString();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT,context.getString(R.string.sharerbt)+ rbName + "-" + singerName + context.getString(R.string.conmerbt));
		intent.setType("text/*");
		context.startActivity(Intent.createChooser(intent, RBTApplication.getInstance().getText(R.string.onlinemusic_share)));
	}
	
	/**
	 * Like share, but reports operation 4 with mscode and fills only the detail text.
	 */
	public void shareSignature(Context context, String signatureName, String signatureDetail,String mscode) 
	{
        // 上报分享个性短信
		UserOperationManager.getInstance().sendUserOperation(
				4, null, mscode);
		String msDetail = signatureDetail;
		if (null == signatureDetail || "".equals(signatureDetail.trim())) {
			msDetail =RBTApplication.getInstance().getText(R.string.weizhi).toString();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(
				Intent.EXTRA_TEXT,
				context.getString(R.string.signature_share)
						+ msDetail + context.getString(R.string.conmerbt));
		intent.setType("text/*");
		context.startActivity(Intent.createChooser(intent,
				RBTApplication.getInstance().getText(R.string.onlinemusic_share)));
	}
	
	/**
	 * An empty log still sets mDblist to an empty list, but the table is left unchanged and no
	 * message is sent.
	 */
	public void getLocalCallLog(final Context context, final Handler handler) 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mDblist = disposeList(readCallLog(context));
				if (mDblist.size() != 0)  { 
					updateDb(mDblist);
					handler.sendMessage(handler.obtainMessage(GET_LOCAL_CALLLOG_SUCESS, mDblist));
					
				}
			}
		}).start();
	}

	/**
	 * Entries with the same number (null-safe through TextUtils.equals) and type merge: the
	 * earlier one absorbs the later one's times and the later one is marked -1, then removed
	 * below. E.g. incoming A x1, incoming A x2, missed A x1 become incoming A x3 and missed A x1.
	 */
	public void process(List<CalllogBean> beans) {
		for (int i = 0; i < beans.size(); i++) {
			for (int j = i + 1; j < beans.size(); j++) {
				CalllogBean bean1 = beans.get(i);
				CalllogBean bean2 = beans.get(j);
				
				/** 呼叫类型和号码一致，则累加 */
				if (TextUtils.equals(bean1.getNumber(), bean2.getNumber()) && bean1.getType() == bean2.getType()) {
					bean1.setTimes(bean1.getTimes() + bean2.getTimes());
					
					/** 标记已累加的list项，后面再统一删除，以免重复检索处理 */
					beans.get(j).setType(-1);
				}
			}
		}
		
		/** 删除已累加过的list项数据 */
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).getType() == -1) {
				beans.remove(i);
				// Steps back so the element shifted into the removed slot is checked too.
				i--;
			}
		}
	}
}
