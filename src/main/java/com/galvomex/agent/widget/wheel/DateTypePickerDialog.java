/*
 * Shows a dialog at the bottom of the screen with a wheel of consecutive calendar days and a wheel
 * of AM/PM choices, and reports the chosen day and choice to an OnSelectListener. The constructor
 * calls initData, which builds the day list and both adapters and finds the starting row through
 * setCurrentDate and DateAdapter.getItemIndex. onCreate looks up the views, and show then attaches
 * the adapters and applies the stored rows. onChanged keeps each adapter's highlighted index in
 * step with its wheel, and ending a scroll on the day wheel resets the AM/PM wheel to its first
 * row.
 */
package com.galvomex.agent.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.CalendarUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.wheel.adapters.ApmWheelAdapter;
import com.galvomex.agent.widget.wheel.adapters.ArrayWheelAdapter;
import com.galvomex.agent.widget.wheel.views.OnWheelChangedListener;
import com.galvomex.agent.widget.wheel.views.OnWheelScrollListener;
import com.galvomex.agent.widget.wheel.views.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateTypePickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	private WheelView mDateWheel;
	private WheelView mApmWheel;
	private WheelView mOtherWheel;//不使用
	private DateAdapter mDateAdapter;
	private ApmWheelAdapter mApmAdapter;
	private TextView btnSure;
	private TextView btnCancle;
	private TextView txtTitle;
	private OnSelectListener mOnSelectListener;
	
	private Context context;
	private Date mStartDate;
	private Calendar mStartCalendar;

	/**
	 * Number of day entries initData builds; the default 180 * 4 gives 720 consecutive days, and
	 * the second constructor replaces it before initData runs.
	 */
	private int mDays = 180 * 4;//间隔
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private String mFormat = DEFAULT_FORMAT;
	private List<Date> mDates;
	private String mTitle;

	/**
	 * Row of mDates that show applies to the day wheel; set by setCurrentDate and again on
	 * confirm, so reopening the dialog returns to the last confirmed day.
	 */
	private int mDatePosition = 0;//选择时间
	/**
	 * Row that show applies to the AM/PM wheel, stored on confirm alongside mDatePosition.
	 */
	private int mApmPosition = 0;//AM PM

	public DateTypePickerDialog(Context context) {
		super(context, R.style.WheelDialog);
		this.context = context;
		// Builds a list that starts one year back from today; the day list and adapters exist as
		// soon as construction ends.
		initData(false);
	}

	public DateTypePickerDialog(Context context, int mDays) {
		super(context, R.style.WheelDialog);
		this.context = context;
		// mDays must be set before initData, because it sizes both the list and the loop.
		this.mDays = mDays;
		// Builds a list that starts at the Monday of the current week.
		initData(true);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_datetime_picker);
		mDateWheel = (WheelView) findViewById(R.id.wv_date);
		mApmWheel = (WheelView) findViewById(R.id.wv_hour);
		mOtherWheel = (WheelView) findViewById(R.id.wv_minute);
		mOtherWheel.setVisibility(View.GONE);//不用
		btnSure = (TextView) findViewById(R.id.btn_sure);
		btnSure.setText("确定");
		btnCancle = (TextView) findViewById(R.id.btn_cancel);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		btnSure.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		mDateWheel.addChangingListener(this);
		mApmWheel.addChangingListener(this);
		mDateWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Ending a day scroll always puts AM/PM back on its first row; when the wheel is
				// already there, the adapter's highlighted index is set directly, matching what
				// onChanged does for the hour wheel.
				if(mApmWheel.getCurrentItem()!=0){
					mApmWheel.setCurrentItem(0);
				}else{
					mApmAdapter.setCurrentIndex(0);
					mApmAdapter.notifyDataInvalidatedEvent();
				}
			}
		});

		// Seven day rows and two AM/PM rows are visible at once.
		mDateWheel.setVisibleItems(7);
		mApmWheel.setVisibleItems(2);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);

		// 设置弹出窗体尺寸
		int width = DisplayUtil.getScreenMetrics(context).x;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
	}

	protected void onStart() {
		super.onStart();
		// The title is applied here rather than in setTitle because txtTitle is only found in
		// onCreate; a null or empty title leaves the view's existing text.
		if (!TextUtils.isEmpty(mTitle)) {
			txtTitle.setText(mTitle);
		}
	}

	@Override
	public void show() {
		// On the first call super.show() runs onCreate, so the wheels are non-null only after it;
		// adapters and rows are reapplied on every show.
		super.show();
		mDateWheel.setViewAdapter(mDateAdapter);
		mApmWheel.setViewAdapter(mApmAdapter);
		mDateWheel.setCurrentItem(mDatePosition);
		mApmWheel.setCurrentItem(mApmPosition);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The wheel is identified by its view id: wv_date drives the day adapter, wv_hour the
		// AM/PM adapter, and any other id is ignored.
		switch (wheel.getId()) {
		case R.id.wv_date:
			mDateAdapter.setCurrentIndex(newValue);
			mDateAdapter.notifyDataInvalidatedEvent();
			break;
		case R.id.wv_hour:
			mApmAdapter.setCurrentIndex(newValue);
			mApmAdapter.notifyDataInvalidatedEvent();
			break;
		}
	}

	/**
	 * 设置弹出窗口标题
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public void setCurrentDate(Date date) {
		// A date before mStartDate maps to row 0, otherwise getItemIndex counts days from the
		// first entry; the row takes effect on the next show(). Example: today is day d, the first
		// entry is day d + 1 of a 365-day previous year, so the row is 365 - (d + 1) + d = 364.
		if(mStartDate.after(date)){//选择时间小于开始时间
			mDatePosition = 0;
			Calendar.getInstance().setTime(mStartDate);
		}else{
			mDatePosition = mDateAdapter.getItemIndex(date);
			Calendar.getInstance().setTime(date);
		}
	}

	private void initData(boolean useWeek) {
		// mStartDate is set only here, to the moment of construction, and is the lower bound
		// setCurrentDate checks.
		if (mStartDate == null) {
			mStartDate = new Date();
		}
		mDates = new ArrayList<Date>(this.mDays);
		Calendar c = Calendar.getInstance();
		// Week mode steps back one day from the Monday so the loop's first add lands on that
		// Monday; the other mode starts one year before now, so its first entry is that date plus
		// one day.
		if(useWeek){
			CalendarUtil calendarUtil = new CalendarUtil();
			Date date = calendarUtil.getMondayOFThisWeek();//从本周一开始
			c.setTime(date);
			c.add(Calendar.DAY_OF_MONTH,-1);
		}else{
			c.setTime(new Date());
			c.add(Calendar.YEAR,-1);
		}
		// Each pass advances c by one day before reading it, so entries are consecutive days that
		// keep c's time of day; with mDays = 7 in week mode they run from Monday to Sunday.
		for (int i = 0; i < this.mDays; ++i) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			Date date = c.getTime();
			mDates.add(date);
		}
		mDateAdapter = new DateAdapter(context, mDates);
		mDateAdapter.setItemResource(R.layout.item_wheel_view);
		mDateAdapter.setItemTextResource(R.id.text);
		mDateAdapter.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		mApmAdapter = new ApmWheelAdapter(this.context);
		mApmAdapter.setItemResource(R.layout.item_wheel_view);
		mApmAdapter.setItemTextResource(R.id.text);
		mApmAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// A copy of mStartDate is passed, so it is never after mStartDate and the row always comes
		// from getItemIndex.
		setCurrentDate(new Date(mStartDate.getTime()));
	}
	
	public static Date getNowWeekBegin() {
	    // Returns this week's Monday at the current time of day. Example: on a Wednesday
	    // currentDay is 3 and mondayPlus is 1 - 3 = -2; on a Sunday currentDay is 0 and mondayPlus
	    // is +1, the following day.
	    int mondayPlus;
	    Calendar cd = Calendar.getInstance();
	    // 一周中的第几天减一：星期日为0，星期一为1
	    int currentDay = cd.get(Calendar.DAY_OF_WEEK) - 1;
	    if (currentDay == 1) {
	        mondayPlus = 0;
	    } else {
	        mondayPlus = 1 - currentDay;
	    }
	    GregorianCalendar currentDate = new GregorianCalendar();
	    currentDate.add(GregorianCalendar.DATE, mondayPlus);
	    Date monday = currentDate.getTime();
	    DateFormat df = DateFormat.getDateInstance();
	    df.format(monday);
	    return monday;
	}


	/**
	 * Wheel adapter over the day list that shows each Date as year, month and day, using a single
	 * formatter for the whole adapter.
	 */
	private class DateAdapter extends ArrayWheelAdapter<Date> {

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);

		public DateAdapter(Context context, List<Date> items) {
			super(context, items);
		}

		public DateAdapter(Context context, int itemResource,
				int itemTextResource, int emptyItemResource, List<Date> items) {
			super(context, itemResource, itemTextResource,
					emptyItemResource, items);
		}

		@Override
		public CharSequence getItemText(int index) {
			Date date = getItemObject(index);
			// A missing entry yields null instead of a formatted string.
			if (date == null) {
				return null;
			}

			calendar.get(Calendar.YEAR);
			calendar.setTime(date);
			calendar.get(Calendar.YEAR);
			return dateFormat.format(date);
		}

		/**
		 * Counts whole calendar days from the first entry, adding the length of every year that
		 * lies in between. Example: start on day 364 of a 365-day year, date on day 2 of the next
		 * year, so 365 - 364 + 2 = 3.
		 */
		public int getItemIndex(Date date) {
			Date startDate = getItemObject(0);
			if (startDate.after(date)) {//在开始时间之前,直接取第一个位置
				return 0;
			}

			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			start.setTime(startDate);
			end.setTime(date);
			// Comparing DAY_OF_YEAR ignores the time of day, so two instants on the same date give
			// the same row.
			if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
				return end.get(Calendar.DAY_OF_YEAR)
						- start.get(Calendar.DAY_OF_YEAR);
			} else {
				int days = start.getActualMaximum(Calendar.DAY_OF_YEAR)
						- start.get(Calendar.DAY_OF_YEAR)
						+ end.get(Calendar.DAY_OF_YEAR);
				// Adds the full length of each year strictly between the two years; for a start in
				// year Y and a date in Y + 2, only the length of Y + 1 is added.
				Calendar mid = (Calendar) start.clone();
				for (mid.add(Calendar.YEAR, 1); mid.get(Calendar.YEAR) < end.get(Calendar.YEAR); mid.add(Calendar.YEAR, 1)) {
					days += mid.getActualMaximum(Calendar.DAY_OF_YEAR);
				}
				return days;
			}
		}
	}

	/**
	 * Receives the chosen Date and the AM/PM text that ApmWheelAdapter.getNumber gives for the
	 * chosen row.
	 */
	public interface OnSelectListener {
		public void onSelect(Date date, String apm);
	}

	public void setSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The rows are stored only when a listener is set; without one, confirm just closes the
		// dialog.
		if (v == btnSure) {
			if (mOnSelectListener != null) {
				mDatePosition = mDateWheel.getCurrentItem();
				mApmPosition = mApmWheel.getCurrentItem();

				// The wheel row indexes mDates directly, because the day adapter was built over
				// that same list.
				Date date = mDates.get(mDatePosition);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				mOnSelectListener.onSelect(calendar.getTime(),
						mApmAdapter.getNumber(mApmPosition));
			}
		}
		dismiss();
	}
}
