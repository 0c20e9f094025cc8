/*
 * Lets the user choose when a contact's ring tone plays (all day, a daily time span, or one
 * calendar day) and returns the choice to the caller as a type code plus start and end timestamps
 * in yyyyMMddHHmmss form. onCreate parses the incoming extras into two Date objects, adjusts them
 * for the type and pins both to year 2000, then builds the views. selectTimeType redraws the three
 * radio images and the summary texts from those dates. Picker dialogs built on two WheelViews
 * write the chosen hour and minute, or month and day, straight back into the shared dates. The
 * confirm button checks that start comes before end before returning RESULT_OK.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.picktime.ArrayWheelAdapter;
import com.huawei.softclient.common.picktime.OnWheelChangedListener;
import com.huawei.softclient.common.picktime.OnWheelScrollListener;
import com.huawei.softclient.common.picktime.WheelView;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class:联系人详情，设置铃音响起时间Activity
 * 
 */
public class ContactDetailTimeSettingActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "ContactDetailTimeSettingActivity";

	/**
	 * 从何哪里跳转
	 */
	public static int REQUEST_CODE = 1;

	/**
	 * RESULT 传输参数
	 */
	public static final String Time_TYPE = "time_type";
	/**
	 * Extra keys for the start and end timestamps, read in onCreate and written back in the
	 * result, both in PARSE_PATTERN form.
	 */
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";

	/**
	 * 铃音时间类型
	 */
	public static final String TYPE__ALL_DAY = "1";
	public static final String TYPE__SOME_TIME = "2";
	public static final String TYPE__SOME_DAY = "5";

	/**
	 * Current type, overwritten from the intent in onCreate; selectTimeType then sets it to one of
	 * the three constants, so an unknown or null value becomes TYPE__ALL_DAY.
	 */
	private String mTimeType = TYPE__ALL_DAY;

	/**
	 * These initial literals are replaced by the intent extras in onCreate before anything reads
	 * them.
	 */
	private String mStartTime = "20130712121212";
	private String mEndTime = "20130813131313";

	/**
	 * mRadioButtonAllDay :整天 mRadioButtonSomeTime ：一段时间 mRadioButtonSomeDay :某些天
	 */
	private ImageView mRadioButtonAllDay;
	private ImageView mRadioButtonSomeTime;
	private ImageView mRadioButtonSomeDay;

	/**
	 * mLayoutAllDay :整天 mLayoutSomeTime ：一段时间 mLayoutSomeDay :某些天
	 */
	private LinearLayout mLayoutAllDay;
	private LinearLayout mLayoutSomeTime;
	private LinearLayout mLayoutSomeDay;

	/**
	 * 调整时间layout
	 */
	private LinearLayout mTimeChangeLayout;
	private TextView mTimeTitle;
	private TextView mStartTxtTitle;
	private TextView mStartTxt;
	private TextView mEndTxtTitle;
	private TextView mEndTxt;

	private WheelView firstWheel;
	private WheelView secondWheel;

	/**
	 * Wheel labels filled by initData: hours 0-23 unpadded, minutes 00-59, months 1-12, and day
	 * lists for 29-, 30- and 31-day months; a wheel index equals the hour or minute, or the month
	 * or day minus one.
	 */
	private String[] itemHours = new String[24];
	private String[] itemMins = new String[60];
	private String[] itemMons = new String[12];
	private String[] item31Days = new String[31];
	private String[] item30Days = new String[30];
	private String[] item29Days = new String[29];

	/**
	 * The dialog and both wheels are fields because the OK handlers and monthWheelListener read
	 * the wheels after the method that built them has returned.
	 */
	private Dialog dialog;
	private Button mLeftBtn;
	private Button mRightBtn;

	/**
	 * Working values behind everything shown and returned; both are pinned to year 2000 in
	 * onCreate, and the pickers change them in place.
	 */
	private Date mStartDate;
	private Date mEndDate;
	public static final String PARSE_PATTERN = "yyyyMMddHHmmss";

	/**
	 * Parses the incoming extras and formats the result; its zone is set to GMT+8 in onCreate
	 * before first use.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(PARSE_PATTERN);

	private MusicControlWidget musicWidget;
	private RelativeLayout miniPlayerLayout;

	@Override
	protected void initViews() {
		TextView txtTitle = (TextView) findViewById(R.id.title_txt);
		txtTitle.setText(getString(R.string.contact_detail_setting_time_title));
		mLeftBtn = (Button) findViewById(R.id.back_img);
		mLeftBtn.setOnClickListener(this);
		mRightBtn = (Button) findViewById(R.id.right_img);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(this);
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		musicWidget = new MusicControlWidget(this, miniPlayerLayout);

		mRadioButtonAllDay = (ImageView) this
				.findViewById(R.id.time_setting_all_day);
		mRadioButtonSomeTime = (ImageView) this
				.findViewById(R.id.time_setting_some_time);
		mRadioButtonSomeDay = (ImageView) this
				.findViewById(R.id.time_setting_some_day);
		mRadioButtonAllDay.setOnClickListener(this);
		mRadioButtonSomeTime.setOnClickListener(this);
		mRadioButtonSomeDay.setOnClickListener(this);

		mLayoutAllDay = (LinearLayout) this
				.findViewById(R.id.time_setting_all_day_layout);
		mLayoutSomeTime = (LinearLayout) this
				.findViewById(R.id.time_setting_some_time_layout);
		mLayoutSomeDay = (LinearLayout) this
				.findViewById(R.id.time_setting_some_day_layout);
		mLayoutAllDay.setOnClickListener(this);
		mLayoutSomeTime.setOnClickListener(this);
		mLayoutSomeDay.setOnClickListener(this);

		mTimeChangeLayout = (LinearLayout) findViewById(R.id.contact_detail_time_change);
		mTimeTitle = (TextView) findViewById(R.id.contact_detail_time_title);
		mStartTxtTitle = (TextView) findViewById(R.id.contact_detail_time_start_txt);
		mStartTxt = (TextView) findViewById(R.id.contact_detail_time_start);
		// The raw timestamp stays only briefly: selectTimeType below replaces it for the two
		// editable types and hides the row for all day.
		mStartTxt.setText(mStartTime);
		mStartTxt.setOnClickListener(this);
		mEndTxtTitle = (TextView) findViewById(R.id.contact_detail_time_end_txt);
		mEndTxt = (TextView) findViewById(R.id.contact_detail_time_end);
		mEndTxt.setText(mEndTime);
		mEndTxt.setOnClickListener(this);

		selectTimeType(mTimeType);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.contact_detail_time_setting_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mTimeType = intent.getStringExtra(Time_TYPE);
		mStartTime = intent.getStringExtra(START_TIME);
		mEndTime = intent.getStringExtra(END_TIME);
		LogX.getInstance().d(TAG,
				"mTimeType-->" + mTimeType + ",mStartTime-->" + mStartTime
						+ ",mEndTime" + mEndTime);
		// Set before parsing, so incoming timestamps are read as GMT+8 and the result is written
		// back the same way.
		mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			// Blank strings make parse throw, so all day always goes through the catch and gets
			// the 9:00 and 11:00 defaults.
			if (TYPE__ALL_DAY.equals(mTimeType)) {
				mStartTime = "";
				mEndTime = "";
			}
			mStartDate = mDateFormat.parse(mStartTime);
			mEndDate = mDateFormat.parse(mEndTime);

			// A time span keeps only the parsed hour and minute and moves day and month to today;
			// for example, 20130712093000 becomes 09:30 on today's date.
			if (TYPE__SOME_TIME.equals(mTimeType)) {
				Date date = new Date();
				mStartDate.setDate(date.getDate());
				mStartDate.setMonth(date.getMonth());
				mEndDate.setDate(date.getDate());
				mEndDate.setMonth(date.getMonth());
			} else if (TYPE__SOME_DAY.equals(mTimeType)) {
				mStartDate.setSeconds(0);
				mStartDate.setMinutes(0);
				mStartDate.setHours(9);
				mEndDate.setSeconds(0);
				mEndDate.setMinutes(0);
				mEndDate.setHours(11);
			}
		} catch (Exception e) {
			// Any parse failure, including a missing extra, lands here; both dates restart from
			// today at 9:00 and 11:00, and the strings are rebuilt from them.
			e.printStackTrace();
			mStartDate = new Date();
			mStartDate.setSeconds(0);
			mStartDate.setMinutes(0);
			mStartDate.setHours(9);
			mStartTime = mDateFormat.format(mStartDate);

			mEndDate = new Date();
			mEndDate.setSeconds(0);
			mEndDate.setMinutes(0);
			mEndDate.setHours(11);
			mEndTime = mDateFormat.format(mEndDate);

			LogX.getInstance().d(TAG,
					"Default Time: mStartTime--->" + mStartTime + "mEndTime--->"
							+ mEndTime);
		}
		// Date years count from 1900, so 100 means 2000, a leap year; this keeps 29 February valid
		// for the 29-day wheel and makes start and end differ only by day and time.
		mStartDate.setYear(100);
		mEndDate.setYear(100);
		// Views and wheel labels are set up only after both dates exist, since initViews reads
		// them.
		setContentView(getActivityLayout());
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the mini player widget each time the screen returns to the foreground.
		this.musicWidget.playerState();
	}

	/**
	 * Fills the wheel label arrays; the dialogs read them only after a click, which comes after
	 * this has run.
	 */
	protected void initData() {
		initHours();
		initMins();
		initMons();
		initDays();
	}

	@Override
	public void onClick(View v) {
		// Each radio image and its surrounding row trigger the same action, so either can be
		// tapped.
		switch (v.getId()) {
		case R.id.time_setting_all_day_layout:
		case R.id.time_setting_all_day:
			selectTimeType(TYPE__ALL_DAY);
			break;
		case R.id.time_setting_some_time_layout:
		case R.id.time_setting_some_time:
			selectTimeType(TYPE__SOME_TIME);
			break;
		case R.id.time_setting_some_day_layout:
		case R.id.time_setting_some_day:
			selectTimeType(TYPE__SOME_DAY);
			break;
		// The start and end texts open a picker only for the two editable types; createTimeDialog
		// does nothing for all day.
		case R.id.contact_detail_time_start:
			createTimeDialog(true);
			break;
		case R.id.contact_detail_time_end:
			createTimeDialog(false);
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.right_img:
			Intent intent = new Intent();
			// A calendar day is widened to the whole day, so 3 May returns 20000503000000 and
			// 20000503235959.
			if (TYPE__SOME_DAY.equals(mTimeType)) {
				mStartDate.setHours(0);
				mStartDate.setMinutes(0);
				mEndDate.setHours(23);
				mEndDate.setMinutes(59);
			}
			// Seconds make the end include its whole minute: start and end both at 12:30 give
			// 12:30:00 and 12:30:59, which passes, while 13:00 to 12:00 fails and shows the
			// conflict toast with the screen left open.
			mStartDate.setSeconds(0);
			mEndDate.setSeconds(59);
			if (mStartDate.before(mEndDate)) {
				intent.putExtra(Time_TYPE, mTimeType);
				intent.putExtra(START_TIME, mDateFormat.format(mStartDate));
				intent.putExtra(END_TIME, mDateFormat.format(mEndDate));
				LogX.getInstance().d(
						TAG,
						"mTimeType-->" + mTimeType + ",mStartDate-->"
								+ mDateFormat.format(mStartDate)
								+ ",mEndDate--->"
								+ mDateFormat.format(mEndDate));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.showCustomeToast(
						this,
						this.getString(R.string.contact_detail_time_conflict),
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights one radio image and stores the type. For the two editable types it shows the
	 * change row and fills its captions and texts from the current dates; any other value falls
	 * back to all day with the row hidden.
	 */
	private void selectTimeType(String position) {
		if (TYPE__SOME_TIME.equals(position)) {
			mRadioButtonAllDay.setBackgroundResource(R.drawable.scene_number_normal);
			mRadioButtonSomeTime.setBackgroundResource(R.drawable.scene_number_on);
			mRadioButtonSomeDay.setBackgroundResource(R.drawable.scene_number_normal);
			mTimeType = TYPE__SOME_TIME;
			mTimeTitle
					.setText(getString(R.string.contact_detail_some_time_title));
			mTimeChangeLayout.setVisibility(View.VISIBLE);
			// Shown as H:MM with the hour unpadded and the minute padded, for example 9:05.
			if (mStartDate.getMinutes() < 10) {
				mStartTxt.setText(mStartDate.getHours() + ":0"
						+ mStartDate.getMinutes());
			} else {
				mStartTxt.setText(mStartDate.getHours() + ":"
						+ mStartDate.getMinutes());
			}
			if (mEndDate.getMinutes() < 10) {
				mEndTxt.setText(mEndDate.getHours() + ":0"
						+ mEndDate.getMinutes());
			} else {
				mEndTxt.setText(mEndDate.getHours() + ":" + mEndDate.getMinutes());
			}
			mStartTxtTitle.setText(R.string.contact_detail_date_start);
			mEndTxtTitle.setText(R.string.contact_detail_date_end);
		} else if (TYPE__SOME_DAY.equals(position)) {
			mRadioButtonAllDay.setBackgroundResource(R.drawable.scene_number_normal);
			mRadioButtonSomeTime.setBackgroundResource(R.drawable.scene_number_normal);
			mRadioButtonSomeDay.setBackgroundResource(R.drawable.scene_number_on);
			mTimeType = TYPE__SOME_DAY;
			mTimeTitle
					.setText(getString(R.string.contact_detail_some_day_title));
			mTimeChangeLayout.setVisibility(View.VISIBLE);
			// For a calendar day, the start text holds the 1-based month and the end text the
			// zero-padded day, both taken from mStartDate.
			mStartTxt.setText((mStartDate.getMonth() + 1) + "");
			if (mStartDate.getDate() < 10) {
				mEndTxt.setText("0" + mStartDate.getDate());
			} else {
				mEndTxt.setText(mStartDate.getDate() + "");
			}
			mStartTxtTitle.setText(R.string.contact_detail_date_month);
			mEndTxtTitle.setText(R.string.contact_detail_date_day);
		} else {
			mRadioButtonAllDay.setBackgroundResource(R.drawable.scene_number_on);
			mRadioButtonSomeTime.setBackgroundResource(R.drawable.scene_number_normal);
			mRadioButtonSomeDay.setBackgroundResource(R.drawable.scene_number_normal);
			mTimeType = TYPE__ALL_DAY;
			mTimeTitle.setText(getString(R.string.contact_detail_all_day));
			mTimeChangeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the dialog from the current type and opens nothing for all day; isStart matters only
	 * for the time span, since a calendar day edits both dates together.
	 */
	private void createTimeDialog(boolean isStart) {
		if (TYPE__SOME_TIME.equals(mTimeType)) {
			createSomeTimeDialog(isStart);
		} else if (TYPE__SOME_DAY.equals(mTimeType)) {
			createSomeDayDialog();
		}
	}

	private void createSomeDayDialog() {
		// Converts the 0-based Date month to the 1-based number that getDays expects.
		int mon = mStartDate.getMonth() + 1;
		int day = mStartDate.getDate();

		dialog = new Dialog(this, R.style.rbt_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.contact_detail_picktime_dialog, null);
		TextView dialogTitle = (TextView) contentView
				.findViewById(R.id.notify_txt_title);
		dialogTitle.setText(R.string.contact_detail_some_day);

		firstWheel = (WheelView) contentView.findViewById(R.id.time_first);
		secondWheel = (WheelView) contentView.findViewById(R.id.time_second);
		Button ok = (Button) contentView.findViewById(R.id.notify_btn_ok);
		Button cancel = (Button) contentView.findViewById(R.id.notify_btn_cancel);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The day is set to 1 before the month so the lenient Date cannot roll over: 31
				// January moved to February would otherwise become 2 March in 2000.
				mStartDate.setDate(1);
				mStartDate.setMonth(firstWheel.getCurrentItem());
				mStartDate.setDate(secondWheel.getCurrentItem() + 1);
				// The end date gets the same day, so the two dates differ only in time of day,
				// which confirm widens to the whole day.
				mEndDate.setDate(1);
				mEndDate.setMonth(firstWheel.getCurrentItem());
				mEndDate.setDate(secondWheel.getCurrentItem() + 1);
				mStartTxt.setText((mStartDate.getMonth() + 1) + "");
				if (mStartDate.getDate() < 10) {
					mEndTxt.setText("0" + mStartDate.getDate());
				} else {
					mEndTxt.setText(mStartDate.getDate() + "");
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		firstWheel.setCurrentItemColor(getResources().getColor(R.color.scene_detail_txt));
		firstWheel.setOtherItemColor(getResources().getColor(R.color.signature_number_gray));
		firstWheel.setVisibleItems(3);
		firstWheel.setCyclic(true);
		// Month changes swap the day wheel's list through monthWheelListener; the day wheel starts
		// with the list for the current month.
		firstWheel.addChangingListener(monthWheelListener);
		firstWheel.setAdapter(new ArrayWheelAdapter<String>(itemMons));
		// Wheel indexes are 0-based, hence mon - 1 and day - 1.
		firstWheel.setCurrentItem(mon - 1);

		secondWheel.setCurrentItemColor(getResources().getColor(R.color.scene_detail_txt));
		secondWheel.setOtherItemColor(getResources().getColor(R.color.signature_number_gray));
		secondWheel.setVisibleItems(3);
		secondWheel.setCyclic(true);
		secondWheel.setAdapter(new ArrayWheelAdapter<String>(getDays(mon)));
		secondWheel.setCurrentItem(day - 1);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();

	}

	/**
	 * Opens an hour and minute picker seeded from the start or end date; OK writes back only to
	 * the date chosen by isStart and leaves its day and seconds alone.
	 */
	private void createSomeTimeDialog(boolean isStart) {
		int hour;
		int min;
		if (isStart) {
			hour = mStartDate.getHours();
			min = mStartDate.getMinutes();
		} else {
			hour = mEndDate.getHours();
			min = mEndDate.getMinutes();
		}

		dialog = new Dialog(this, R.style.rbt_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.contact_detail_picktime_dialog, null);
		TextView dialogTitle = (TextView) contentView
				.findViewById(R.id.notify_txt_title);
		dialogTitle.setText(R.string.contact_detail_some_time);

		firstWheel = (WheelView) contentView.findViewById(R.id.time_first);
		secondWheel = (WheelView) contentView.findViewById(R.id.time_second);
		Button ok = (Button) contentView.findViewById(R.id.notify_btn_ok);
		Button cancel = (Button) contentView.findViewById(R.id.notify_btn_cancel);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isStart) {
					mStartDate.setHours(firstWheel.getCurrentItem());
					mStartDate.setMinutes(secondWheel.getCurrentItem());
					if (mStartDate.getMinutes() < 10) {
						mStartTxt.setText(mStartDate.getHours() + ":0"
								+ mStartDate.getMinutes());
					} else {
						mStartTxt.setText(mStartDate.getHours() + ":"
								+ mStartDate.getMinutes());
					}
				} else {
					mEndDate.setHours(firstWheel.getCurrentItem());
					mEndDate.setMinutes(secondWheel.getCurrentItem());
					if (mEndDate.getMinutes() < 10) {
						mEndTxt.setText(mEndDate.getHours() + ":0"
								+ mEndDate.getMinutes());
					} else {
						mEndTxt.setText(mEndDate.getHours() + ":"
								+ mEndDate.getMinutes());
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		firstWheel.setCurrentItemColor(getResources().getColor(R.color.scene_detail_txt));
		firstWheel.setOtherItemColor(getResources().getColor(R.color.signature_number_gray));
		firstWheel.setVisibleItems(3);
		firstWheel.setCyclic(true);
		firstWheel.setAdapter(new ArrayWheelAdapter<String>(itemHours));
		// Hour and minute equal their wheel index because itemHours and itemMins both start at 0.
		firstWheel.setCurrentItem(hour);

		secondWheel.setCurrentItemColor(getResources().getColor(R.color.scene_detail_txt));
		secondWheel.setOtherItemColor(getResources().getColor(R.color.signature_number_gray));
		secondWheel.setVisibleItems(3);
		secondWheel.setCyclic(true);
		secondWheel.setAdapter(new ArrayWheelAdapter<String>(itemMins));
		secondWheel.setCurrentItem(min);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();

	}

	/**
	 * init hours
	 */
	private void initHours() {
		int i = 0;
		for (int j = 0; j < 24; j++) {
			itemHours[i] = j + "";
			i++;
		}
	}

	/**
	 * init mins
	 */
	private void initMins() {
		// Minutes are zero-padded to two digits, so 5 becomes "05".
		int i = 0;
		for (int j = 0; j < 60; j++) {
			if (j < 10) {
				itemMins[i] = "0" + j;
			} else {
				itemMins[i] = j + "";
			}

			i++;
		}
	}

	/**
	 * init months
	 */
	private void initMons() {
		int i = 0;
		for (int j = 1; j < 13; j++) {
			itemMons[i] = j + "";
			i++;
		}
	}

	/**
	 * init days
	 */
	private void initDays() {
		// The loop fills days 01 to 29 in all three arrays and leaves i = 29 and j = 30; the lines
		// after it add "30" to the 30- and 31-day lists and "31" to the 31-day list.
		int i = 0;
		int j = 1;
		for (; j < 30; j++) {
			if (j < 10) {
				item29Days[i] = "0" + j;
				item30Days[i] = "0" + j;
				item31Days[i] = "0" + j;
			} else {
				item29Days[i] = j + "";
				item30Days[i] = j + "";
				item31Days[i] = j + "";
			}

			i++;
		}
		item30Days[i] = j + "";
		item31Days[i] = j + "";
		item31Days[i + 1] = (j + 1) + "";

	}

	/**
	 * Takes a 1-based month; February always gets 29 days, which matches the pinned leap year
	 * 2000.
	 */
	private String[] getDays(int month) {
		return month == 2 ? item29Days : month == 4 || month == 6 || month == 9
				|| month == 11 ? item30Days : item31Days;
	}

	/**
	 * Rebuilds the day list when the month wheel moves. It keeps the day index if that index still
	 * exists and otherwise clamps to the last day; newValue is 0-based, so day 31 (index 30) moved
	 * to April becomes 30, and moved to February becomes 29.
	 */
	final OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int position = secondWheel.getCurrentItem();
			secondWheel.setAdapter(new ArrayWheelAdapter<String>(
					getDays(newValue + 1)));
			if (getDays(newValue + 1).length - 1 < position) {
				secondWheel.setCurrentItem(getDays(newValue + 1).length - 1);
			} else {
				secondWheel.setCurrentItem(position);
			}
		}
	};

	final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

}
