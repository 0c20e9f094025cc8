/*
 * Runs the sleep timer that exits the app after a chosen number of minutes. A time comes either
 * from the minutes dialog (openTimingDialog, then getSettingTime) or from setSleepTime; both
 * cancel any earlier counter, start a new Mycount with a 100 ms tick, and reset the sleep-toast
 * flag. Each tick stores the remaining milliseconds in the user cookies and sets the toast flag
 * once ten seconds or fewer remain. When the count ends, an exit dialog appears on the current
 * activity. Confirming calls setFinish to exit the app; cancelling records sleep mode 6 and
 * refreshes every open SetSleepTimeActivity list.
 */
package com.lanretix.softclient.rbt.baseline.logic.timing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.exit.ExitDialog;
import com.lanretix.softclient.rbt.baseline.ui.setsleep.SetSleepAdaptor;
import com.lanretix.softclient.rbt.baseline.ui.setsleep.SetSleepTimeActivity;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 定时休眠操作
 * @ClassName: TimingSleep
 */
@SuppressLint("HandlerLeak")
public class TimingSleep
{
	private Context context;
	private int time = 0;
	/**
	 * One minute in milliseconds, so 30 minutes becomes 30 * 60000 = 1,800,000 ms.
	 */
	private int timeUnit = 60 * 1000;
	private TextView minutesOne;
	private TextView minutesTwo;
	private TextView secondOne;
	private TextView secondTwo;
	protected Dialog countDownDialog;
	private Timer remainTimer;

	protected int remain = 0;
	private String minutes = null;
	private String second = null;
	private String alertStr;
	
	
	
	/**
	 * 自定义倒计时操作
	 * @ClassName: Mycount
	 */
	public class Mycount extends CountDownTimer  implements RBTTwoButtonDialog.DialogCancelableCallback
	{
		public Mycount(long msInFuture, long countdownInterval)
		{
			super(msInFuture, countdownInterval);
		}

		@Override
		public void onFinish()
		{
			// This counter is the dialog's callback, so doOk or doCancel below handles the user's
			// choice; 100007 is passed as the dialog's id.
			ExitDialog dailog = new  ExitDialog(MyActivityManager.getScreenManager().currentActivity(),this,100007);
			dailog.show();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Runs about every 100 ms, keeping the shared remaining time current for other
			// screens.
			RBTApplication.getInstance().getUserCookies().setRemainTime(millisUntilFinished);
			timerFinishAlert(millisUntilFinished);
		}

		/**
		 * 确认动作：关闭对话框并退出应用
		 * @param dialog 对话框对象
		 * @param cancelableID
		 * @return boolean
		 */
		@Override
		public boolean doOk(RBTTwoButtonDialog dialog,int cancelableID)
		{
			dialog.dismiss();
			// Calls setFinish on the outer object, which cancels the current mc, clears the
			// remaining time and exits the application.
			setFinish();
			return true;
		}

		/**
		 * 取消动作：记录睡眠方式并刷新设置界面
		 * @param dialog 对话框对象
		 * @param cancelableID 
		 */
		@Override
		public void doCancel(RBTTwoButtonDialog dialog,int cancelableID)
		{
			//记录睡眠方式
			SharedPreferences sleep = RBTApplication.getInstance().getSharedPreferences("sleep", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sleep.edit();
			editor.putInt("lastsleepmode", 6);
			editor.commit();
			ArrayList<Activity> actList =MyActivityManager.getScreenManager().getActivity(SetSleepTimeActivity.class.getName()); 
			// A new adapter is set on each open sleep-settings list so it redraws from the mode
			// just stored.
			for(Activity act:actList){
				if(act!=null&&((SetSleepTimeActivity)act).getSleepList()!=null){
					((SetSleepTimeActivity)act).getSleepList().setAdapter(new SetSleepAdaptor(act));
				}
			}
		}
		
	}

	public TimingSleep(Context context)
	{
		this.context = context;
	}

	public Mycount mc;

	/**
	 * 打开倒计时时间对话框
	 */
	public void openCountDownTimeDialog()
	{

	}

	/**
	 * 打开定时时间对话框
	 */
	public void openTimingDialog()
	{
		final Dialog dialog = new Dialog(context, R.style.rbt_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.timing_dialog, null);
		final EditText et = (EditText) view.findViewById(R.id.timing_minutes);
		et.setText(R.string.default_sleep_time);
		// Places the cursor after the trimmed default text.
		et.setSelection(context.getString(R.string.default_sleep_time).trim().length());
		Button cancel = (Button) view.findViewById(R.id.timing_btn_cancel);
		Button ok = (Button) view.findViewById(R.id.timing_btn_ok);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Util.hideSoftInputFromWindow(context, et);
				dialog.dismiss();
			}

		});
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getSettingTime(et))
				{
					Util.hideSoftInputFromWindow(context, et);
					dialog.dismiss();
				}
			}
		});
		// Shows the keyboard after 100 ms, forcing it open for the minutes field.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				Util.hideSoftInputFromWindow(context, et);
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/** 
	 * @Description: 获取设定时间并开始倒计时
	 * @param et 输入框
	 * @return 是否设置成功
	 */
	private boolean getSettingTime(EditText et)
	{
		boolean flag = false;
		if (et != null)
		{
			String inputData = et.getEditableText().toString();
			if (!StringUtils.isBlank(inputData))
			{
				// Non-blank text is read as minutes; text that isn't an integer makes
				// Integer.valueOf throw NumberFormatException.
				time = Integer.valueOf(inputData);
				// The old counter is cancelled only when a sleep was already set and a counter
				// exists, so only one countdown runs.
				if (RBTApplication.getInstance().getUserCookies().getIsClickSleep() && mc != null)
				{
					mc.cancel();
				}
				mc = new Mycount(time * timeUnit, 100);
				RBTApplication.getInstance().getUserCookies().setIsClickSleep(true);
				mc.start();
				// Clearing the flag lets the ten-second alert in timerFinishAlert fire again for
				// the new countdown.
				RBTApplication.getInstance().getUserCookies().setShowSleepToast(false);
				Util.hideSoftInputFromWindow(context, et);
				ToastUtils.showCustomeToast(context, context.getString(R.string.start_timing_message), Toast.LENGTH_LONG);
				flag = true;
			}
			else
			{
				ToastUtils.showCustomeToast(context, R.string.input_minutes, Toast.LENGTH_SHORT);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Same start sequence as getSettingTime, but without the dialog; sleepTime is in minutes.
	 */
	public void setSleepTime(int sleepTime)
	{
		if (RBTApplication.getInstance().getUserCookies().getIsClickSleep() && mc != null)
		{
			mc.cancel();
		}
		mc = new Mycount(sleepTime * timeUnit, 100);
		RBTApplication.getInstance().getUserCookies().setIsClickSleep(true);
		mc.start();
		RBTApplication.getInstance().getUserCookies().setShowSleepToast(false);
		ToastUtils.showCustomeToast(context, context.getString(R.string.start_timing_message), Toast.LENGTH_LONG);
	}

	public void setFinish()
	{
		// Requires that a counter was started, since mc is used directly.
		mc.cancel();
		RBTApplication.getInstance().getUserCookies().setRemainTime(0);
		MyActivityManager.getScreenManager().exitApplication();
	}

	private int remainTimeSec = 0;

	public void timerFinishAlert(long remainTime)
	{
		// Once ten seconds or fewer remain, the flag is set one time; later ticks find it set and
		// do nothing.
		if (remainTime <= 10000L)
		{
			if (!RBTApplication.getInstance().getUserCookies().isShowSleepToast())
			{
				RBTApplication.getInstance().getUserCookies().setShowSleepToast(true);
				
			}
		}
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// msg.what carries the remaining seconds; a negative value ends the timer and exits.
			remain = msg.what;
			if (remain < 0)
			{
				remainTimer.cancel();
				setFinish();
			}
			else
			{
				// Seconds are turned into milliseconds for the same ten-second check.
				timerFinishAlert(remain * 1000);
				// Splits minutes and seconds into two digits each, e.g. 125 s gives "0","2" and
				// "0","5".
				minutes = String.valueOf(remain / 60);
				if (minutes.length() == 1)
				{
					minutesOne.setText("0");
					minutesTwo.setText(minutes);
				}
				else
				{
					minutesOne.setText(minutes.substring(0, 1));
					minutesTwo.setText(minutes.substring(1, 2));
				}
				second = String.valueOf(remain % 60);
				if (second.length() == 1)
				{
					secondOne.setText("0");
					secondTwo.setText(second);
				}
				else
				{
					secondOne.setText(second.substring(0, 1));
					secondTwo.setText(second.substring(1, 2));
				}
			}
		}
	};
	
}
