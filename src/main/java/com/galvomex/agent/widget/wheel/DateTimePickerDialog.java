/*
 * Shows a dialog pinned to the bottom of the screen with three wheels for a day, an hour and a
 * minute, and passes the chosen time to an OnSelectListener. Each constructor runs initData. It
 * builds the day list (the start day plus mDays following days) and the adapters, then computes
 * the first wheel positions through setCurrentDate. onCreate wires the views, and show attaches
 * the adapters and moves the wheels to the stored positions. While scrolling, the listeners raise
 * the hour and minute lower bounds to the start hour and minute only when the start day (and, for
 * minutes, the start hour) is selected.
 */
package com.galvomex.agent.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.wheel.adapters.ArrayWheelAdapter;
import com.galvomex.agent.widget.wheel.adapters.NumericWheelAdapter;
import com.galvomex.agent.widget.wheel.views.OnWheelChangedListener;
import com.galvomex.agent.widget.wheel.views.OnWheelScrollListener;
import com.galvomex.agent.widget.wheel.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimePickerDialog extends Dialog implements
        View.OnClickListener, OnWheelChangedListener {
    private TextView btnSure, btnCancle;
    private TextView txtTitle;

    private WheelView mDateWheel, mHourWheel, mMinuteWheel;
    private DateAdapter mDateAdapter;
    private NumericWheelAdapter mHourAdapter, mMinuteAdapter;

    /**
     * Calendar copy of the start moment; the scroll listeners read its hour and minute, and
     * DateAdapter compares each item's year against it.
     */
    private Calendar mStartCalendar;
    private Date mStartDate;
    /**
     * Holds mDays + 1 entries: the start date at index 0, then one entry per following day. With
     * the default of 360 this is 361 days.
     */
    private List<Date> mDates;

    private int mDays = 360;

    private String mTitle;

    private OnSelectListener mOnSelectListener;

    private String mFormat = "yyyy-MM-dd HH:mm:ss";

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Wheel item indexes, not clock values. setCurrentDate and onClick write them, and show
     * applies them, so a reopened dialog starts where the last confirm left it.
     */
    private int mDatePosition = 0, mHourPosition = 0, mMinutePosition = 0;

    private Context context;

    public DateTimePickerDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        // initData reads the context field, so the field must be assigned before this call.
        initData();
    }

    public DateTimePickerDialog(Context context, Date startDate, int days) {
        super(context, R.style.WheelDialog);
        this.context = context;
        this.mStartDate = startDate;
        this.mDays = days;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime_picker);

        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mHourWheel = (WheelView) findViewById(R.id.wv_hour);
        mMinuteWheel = (WheelView) findViewById(R.id.wv_minute);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        // Date
        mDateWheel.addChangingListener(this);
        // Hour
        mHourWheel.addChangingListener(this);
        // Minute
        mMinuteWheel.addChangingListener(this);

        // After the day wheel settles, the hour and minute bounds are set. Back on the start day
        // they rise to the start hour and minute and both wheels return to index 0. On any other
        // day both bounds drop to 0.
        mDateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel.getCurrentItem() == 0) {
                    mHourAdapter.setMinValue(mStartCalendar
                            .get(Calendar.HOUR_OF_DAY));
                    mMinuteAdapter.setMinValue(mStartCalendar
                            .get(Calendar.MINUTE));
                    // When the wheel is already at 0, the adapter's highlighted index is set and a
                    // redraw is requested directly, so the item is still highlighted.
                    if (mHourWheel.getCurrentItem() != 0) {
                        mHourWheel.setCurrentItem(0);
                    } else {
                        mHourAdapter.setCurrentIndex(0);
                        mHourAdapter.notifyDataInvalidatedEvent();
                    }
                    if (mMinuteWheel.getCurrentItem() != 0) {
                        mMinuteWheel.setCurrentItem(0);
                    } else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }
                } else {
                    mHourAdapter.setMinValue(0);
                    mMinuteAdapter.setMinValue(0);
                    mHourAdapter.notifyDataInvalidatedEvent();
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                }
            }
        });
        mHourWheel.addScrollingListener(new OnWheelScrollListener() {
            int oldItem = 0;

            @Override
            public void onScrollingStarted(WheelView wheel) {
                oldItem = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // On the start day the minutes may begin at the start minute only while the hour
                // wheel shows the start hour, which is index 0 there. In every other case minutes
                // run from 0.
                if (mDateWheel.getCurrentItem() == 0
                        && wheel.getCurrentItem() == 0) {
                    mMinuteAdapter.setMinValue(mStartCalendar
                            .get(Calendar.MINUTE));

                    if (mMinuteWheel.getCurrentItem() != 0) {
                        mMinuteWheel.setCurrentItem(0);
                    } else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }
                } else {
                    mMinuteAdapter.setMinValue(0);
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                }
            }
        });

        mDateWheel.setVisibleItems(7);
        mHourWheel.setVisibleItems(7);
        mMinuteWheel.setVisibleItems(7);

        setCanceledOnTouchOutside(true);

        // The window fills the screen width, taken as the x value from
        // DisplayUtil.getScreenMetrics, and sits at the bottom.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        window.getAttributes().width = DisplayUtil
                .getScreenMetrics(context).x;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The title is applied here, so setTitle must be called before the dialog is shown.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate the first time the dialog is shown, so the wheels exist only
        // after this call.
        super.show();
        // Positions for any day but the first were computed against a lower bound of 0, so the
        // bounds are reset to match before the wheels are positioned.
        if (mDatePosition != 0) {
            mHourAdapter.setMinValue(0);
            mMinuteAdapter.setMinValue(0);
        }
        mDateWheel.setViewAdapter(mDateAdapter);
        mHourWheel.setViewAdapter(mHourAdapter);
        mMinuteWheel.setViewAdapter(mMinuteAdapter);

        mDateWheel.setCurrentItem(mDatePosition);
        mHourWheel.setCurrentItem(mHourPosition);
        mMinuteWheel.setCurrentItem(mMinutePosition);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel's view id picks the adapter whose current index follows the new value; the
        // redraw lets that adapter show the selected item.
        switch (wheel.getId()) {
            case R.id.wv_date:
                mDateAdapter.setCurrentIndex(newValue);
                mDateAdapter.notifyDataInvalidatedEvent();
                break;
            case R.id.wv_hour:
                mHourAdapter.setCurrentIndex(newValue);
                mHourAdapter.notifyDataInvalidatedEvent();
                break;
            case R.id.wv_minute:
                mMinuteAdapter.setCurrentIndex(newValue);
                mMinuteAdapter.notifyDataInvalidatedEvent();
                break;
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Turns a clock time into wheel indexes relative to the current adapter bounds. Example with
     * start 14:30: a time of 16:45 on the start day gives day 0, hour index 16 - 14 = 2 and minute
     * index 45 - 30 = 15. A time of 09:05 on the next day gives day 1, hour 9 and minute 5. A time
     * before the start maps to the start itself.
     */
    public void setCurrentDate(Date date) {
        if (mStartDate.after(date)) {
            mDatePosition = 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mStartDate);
            mHourPosition = calendar.get(Calendar.HOUR_OF_DAY)
                    - mHourAdapter.getNumber(0);
            mMinutePosition = calendar.get(Calendar.MINUTE)
                    - mMinuteAdapter.getNumber(0);
        } else {
            mDatePosition = mDateAdapter.getItemIndex(date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            mHourPosition = calendar.get(Calendar.HOUR_OF_DAY)
                    - (mDatePosition == 0 ? mHourAdapter.getNumber(0) : 0);
            mMinutePosition = calendar.get(Calendar.MINUTE)
                    - (mDatePosition == 0 ? mMinuteAdapter.getNumber(0) : 0);
        }
    }

    public void setStartDate(Date date) {
        // A null date, or one equal to the current start, leaves everything unchanged.
        if (date == null || date.compareTo(mStartDate) == 0) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        mHourAdapter.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinuteAdapter.setMinValue(calendar.get(Calendar.MINUTE));

        mHourAdapter.notifyDataChangedEvent();
        mMinuteAdapter.notifyDataChangedEvent();

        // The list is rebuilt from the new start, as in initData.
        mDates.clear();
        mDates.add(date);
        for (int i = 0; i < mDays; i++) {
            calendar.add(Calendar.DATE, 1);
            mDates.add(calendar.getTime());
        }

        mDateAdapter.notifyDataChangedEvent();

        // mStartCalendar is updated only here, after the list is rebuilt; until then the scroll
        // listeners and getItemText still see the old start.
        mStartDate = date;
        mStartCalendar.setTime(mStartDate);
    }

    private void initData() {
        if (mStartDate == null)
            mStartDate = new Date();
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTime(mStartDate);

        // With no start date given, the current moment is the start, so earlier times cannot be
        // picked.
        mDates = new ArrayList<Date>(mDays);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        mDates.add(mStartDate);
        for (int i = 0; i < mDays; i++) {
            calendar.add(Calendar.DATE, 1);
            Date date = calendar.getTime();
            mDates.add(date);
        }

        mDateAdapter = new DateAdapter(context, mDates);
        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The hour wheel runs from the start hour to 23, and the minute wheel from the start
        // minute to 59. These lower bounds are later changed by the scroll listeners, show and
        // setStartDate.
        mHourAdapter = new NumericWheelAdapter(context,
                mStartCalendar.get(Calendar.HOUR_OF_DAY), 23, "%02d");
        mHourAdapter.setItemResource(R.layout.item_wheel_view);
        mHourAdapter.setItemTextResource(R.id.text);
        mHourAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mMinuteAdapter = new NumericWheelAdapter(context,
                mStartCalendar.get(Calendar.MINUTE), 59, "%02d");
        mMinuteAdapter.setItemResource(R.layout.item_wheel_view);
        mMinuteAdapter.setItemTextResource(R.id.text);
        mMinuteAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        setCurrentDate(mStartDate);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.mOnSelectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // The confirm button also saves the wheel positions; a click without a listener, or on
        // cancel, only dismisses.
        if (v == btnSure && mOnSelectListener != null) {
            mDatePosition = mDateWheel.getCurrentItem();
            mHourPosition = mHourWheel.getCurrentItem();
            mMinutePosition = mMinuteWheel.getCurrentItem();

            // Example: start 14:30, day index 0, hour index 2 and minute index 5. The hour scroll
            // listener has dropped the minute bound to 0, so the result is 16:05 with seconds set
            // to 0.
            Date date = mDates.get(mDatePosition);
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(date);

            selectCalendar.set(Calendar.HOUR_OF_DAY,
                    mHourAdapter.getNumber(mHourPosition));
            selectCalendar.set(Calendar.MINUTE,
                    mMinuteAdapter.getNumber(mMinutePosition));
            selectCalendar.set(Calendar.SECOND, 0);
            mOnSelectListener.onSelect(selectCalendar.getTime());
        }
        dismiss();
    }

    private class DateAdapter extends ArrayWheelAdapter<Date> {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日",
                Locale.CHINA);

        public DateAdapter(Context context, List<Date> dates) {
            super(context, dates);
        }

        public DateAdapter(Context context, int layoutRes, int textviewRes,
                           int emptyItemResource, List<Date> dates) {
            super(context, layoutRes, textviewRes, emptyItemResource, dates);
        }

        /**
         * Shows month, day and weekday. The year is put in front only when the item's year differs
         * from the start year, so a list that runs into the next year stays unambiguous.
         */
        @Override
        public CharSequence getItemText(int index) {
            Date date = getItemObject(index);
            if (date == null)
                return null;
            // The shared calendar field is reset for each call, so its earlier contents do not
            // matter.
            int year = mStartCalendar.get(Calendar.YEAR);
            calendar.setTime(date);
            if (calendar.get(Calendar.YEAR) == year) {
                return dateFormat.format(date) + "  "
                        + DateUtil.getWeekDay(calendar);
            } else {
                return calendar.get(Calendar.YEAR) + "年"
                        + dateFormat.format(date) + "  "
                        + DateUtil.getWeekDay(calendar);
            }
        }

        /**
         * Counts days from index 0 to the given date, returning 0 for any date before the first
         * item.
         */
        public int getItemIndex(Date date) {
            Date startDate = getItemObject(0);
            if (startDate.after(date))
                return 0;
            else {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.setTime(startDate);
                end.setTime(date);
                if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                    return end.get(Calendar.DAY_OF_YEAR)
                            - start.get(Calendar.DAY_OF_YEAR);
                } else {
                    // The year-crossing case adds the days left in the start year to the end's day
                    // of year. Example: a start on day 364 of a 365-day year and an end on January
                    // 2 give 365 - 364 + 2 = 3.
                    return start.getActualMaximum(Calendar.DAY_OF_YEAR)
                            - start.get(Calendar.DAY_OF_YEAR)
                            + end.get(Calendar.DAY_OF_YEAR);
                }
            }
        }
    }

    /**
     * Receives the date chosen when the confirm button is pressed.
     */
    public interface OnSelectListener {

        /**
         * Called with the selected date.
         *
         * @param date selected date.
         */
        public void onSelect(Date date);

    }
}
