/*
 * Shows a bottom-anchored dialog with a wheel of consecutive days and hands the chosen day to a
 * listener. The constructors build the day list and both adapters up front. onCreate finds the
 * wheels and wires the listeners. show() attaches the adapters and moves the wheels to the saved
 * positions, so a position set through setCurrentDate takes effect only at the next show(). Moves
 * on either wheel are copied into the matching adapter's current index; the Apm and minute wheels
 * are hidden, but the Apm wheel is still driven and reset after every date scroll.
 */
package com.galvomex.agent.widget.wheel.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.wheel.adapters.ApmWheelAdapter;
import com.galvomex.agent.widget.wheel.adapters.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateFullPickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";


    private TextView btnSure;
    private TextView btnCancle;
    private TextView txtTitle;

    private WheelView mDateWheel;
    private WheelView mOtherWheel;
    private WheelView mApmWheel;

    private ApmWheelAdapter mApmAdapter;
    private DateAdapter mDateAdapter;

    private Context context;
    private Calendar mStartCalendar;

    /**
     * One Date per selectable day, in order; an index here equals a position on the date wheel and
     * in mDateAdapter.
     */
    private List<Date> mDates;

    /**
     * Number of days offered when the no-argument constructor is used.
     */
    private int mDays = 720;

    private Date mStartDate;//起始时间

    private String mTitle;//选项标题

    private OnSelectListener mOnSelectListener;

    private String mFormat = DEFAULT_FORMAT;

    private int mDatePosition = 0;
    private int mApmPosition = 0;

    /**
     * With no start date, the list is centred on today: it starts a year back, so today sits at
     * index 364 when the past year had 365 days.
     */
    public DateFullPickerDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        initData();
    }

    /**
     * @param startDate 开始日期
     * @param days      可选日期的天数
     */
    public DateFullPickerDialog(Context context, Date startDate, int days) {
        super(context, R.style.WheelDialog);
        this.context = context;
        mStartDate = startDate;
        mDays = days;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime_picker);

        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mApmWheel = (WheelView) findViewById(R.id.wv_hour);
        // Hidden, but still given an adapter and listeners below, so its position is tracked and
        // reset even though it is never shown.
        mApmWheel.setVisibility(View.GONE);
        mOtherWheel = (WheelView) findViewById(R.id.wv_minute);
        mOtherWheel.setVisibility(View.GONE);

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
                // After every date scroll the Apm wheel returns to its first item; when it is
                // already there, the adapter's index is set and its listeners notified directly
                // instead.
                if(mApmWheel.getCurrentItem() != 0){
                    mApmWheel.setCurrentItem(0);
                } else {
                    mApmAdapter.setCurrentIndex(0);
                    mApmAdapter.notifyDataInvalidatedEvent();
                }
            }
        });
        mDateWheel.setVisibleItems(7);
        mApmWheel.setVisibleItems(2);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        // Stretches the dialog to the full screen width; with the bottom gravity it sits as a
        // sheet at the bottom edge.
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is applied on each start, so setTitle must be called before show() to appear;
        // an empty or null title keeps the layout's default text.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
    }

    @Override
    public void show() {
        super.show();
        mDateWheel.setViewAdapter(mDateAdapter);
        mApmWheel.setViewAdapter(mApmAdapter);

        mDateWheel.setCurrentItem(mDatePosition);
        mApmWheel.setCurrentItem(mApmPosition);

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Routes by view id, so both wheels share this one listener; the new index is stored in
        // the adapter and the adapter notifies its listeners so the wheel redraws.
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

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Requires the constructor to have set mStartDate and mDateAdapter; a date before the first
     * entry maps to position 0. The value is applied to the wheel only at the next show().
     */
    public void setCurrentDate(Date date) {
        if (mStartDate.after(date)) {
            //起始时间晚于要设置的时间，直接把指针定在0，防止crash
            mDatePosition = 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mStartDate);
        } else {
            mDatePosition = mDateAdapter.getItemIndex(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
    }

    private void initData() {
        // Chosen before mStartDate is defaulted, because it tests whether a start date was passed
        // in.
        int before = mStartDate == null ? Calendar.YEAR : Calendar.DATE;
        if (mStartDate == null)
            mStartDate = new Date();
        mDates = new ArrayList<>(mDays);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        // Counting starts one year before now, or one day before a start date that was given.
        // Each step adds a day before storing it, so the first entry is a year ago plus one day,
        // or the start date itself, with that time of day.
        calendar.add(before, -1);
        for (int i = 0; i < mDays; i++) {
            calendar.add(Calendar.DATE, 1);
            Date tempDate = calendar.getTime();
            mDates.add(tempDate);
        }
        // The adapter must exist before setCurrentDate below, which asks it for the index of the
        // start date.
        mDateAdapter = new DateAdapter(context, mDates);
        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.CENTER);
        mApmAdapter = new ApmWheelAdapter(context);
        mApmAdapter.setItemResource(R.layout.item_wheel_view);
        mApmAdapter.setItemTextResource(R.id.text);
        mApmAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // When a start date was given, the first entry is that date, so the position is 0.
        setCurrentDate(mStartDate);

    }


    public void setSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click, including cancel, dismisses the dialog; the listener is called only for the
        // confirm button and only when one is set.
        if (v == btnSure) {
            if (mOnSelectListener != null) {
                // Saving the positions lets the next show() reopen on the same day.
                mDatePosition = mDateWheel.getCurrentItem();
                mApmPosition = mApmWheel.getCurrentItem();
                Date date = mDates.get(mDatePosition);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Hands over a new Date built through a Calendar; its time of day is the one held
                // by the stored entry, which is the time the start date had.
                mOnSelectListener.onSelect(calendar.getTime());
            }
        }
        dismiss();
    }


    /**
     * Receives the day picked when the confirm button is pressed.
     */
    public interface OnSelectListener {
        void onSelect(Date date);
    }

    /**
     * Renders each Date as year, month and day in a Chinese pattern; the calendar and formatter
     * fields are reused across calls.
     */
    private class DateAdapter extends ArrayWheelAdapter<Date> {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        public DateAdapter(Context context, List<Date> items) {
            super(context, items);
        }

        public DateAdapter(Context context, int itemResource, int itemTextResourceId, int emptyItemResource, List<Date> items) {
            super(context, itemResource, itemTextResourceId, emptyItemResource, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // An index outside the list yields null, and so no text.
            Date date = getItemObject(index);
            if (date == null) return null;
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(date);
            int dateYear = calendar.get(Calendar.YEAR);
            if (year == dateYear) {
                return dateFormat.format(date);
            }
            return dateFormat.format(date);
        }

        /**
         * Returns the day offset of date from the first entry, and 0 for anything earlier. It
         * counts the days left in the first entry's year, plus the days of any whole years in
         * between, plus the target's day of year. For
         * example, first entry Dec 30 (day 364 of 365) and target Jan 2 gives 365 - 364 + 2 = 3.
         */
        public int getItemIndex(Date date) {

            // Assumes the list is not empty, since entry 0 is read as the lower bound.
            Date minDate = getItemObject(0);//取出最小时间(index==0)
            if(minDate.after(date))//设定时间是否比最小时间要小，如果是就直接返回0
                return 0;
            Calendar minCalendar = Calendar.getInstance();
            Calendar dateCalendar = Calendar.getInstance();
            minCalendar.setTime(minDate);
            dateCalendar.setTime(date);
            // Within one year the index is just the difference of the two days of the year, e.g.
            // day 120 minus day 101 gives 19.
            if (minCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR))//年份一致
                return dateCalendar.get(Calendar.DAY_OF_YEAR) - minCalendar.get(Calendar.DAY_OF_YEAR);
            else {
                int index = minCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) - minCalendar.get(Calendar.DAY_OF_YEAR) + dateCalendar.get(Calendar.DAY_OF_YEAR);
                for (minCalendar.add(Calendar.YEAR, 1); minCalendar.get(Calendar.YEAR) < dateCalendar.get(Calendar.YEAR); minCalendar.add(Calendar.YEAR, 1))
                    index += minCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                return index;
            }

        }
    }
}
