/*
 * Drives an attendance calendar screen: a month grid whose cells are painted from per-day statuses
 * returned by the server, a detail pane listing the selected day's clock records and approvals,
 * and a round button that clocks in, starts a field clock-in, or opens a leave application.
 * Loading starts in init, which posts a pull-to-refresh; onRefresh then calls getCalendar for the
 * month decorators, getDayAttendance for the two lists, and getAttendanceConfig, whose reply feeds
 * canClick to decide the button state. Location results arrive through onReceiveLocation and are
 * shared through mLocation, mLatitude, mLongitude and mAddress; when a config fetch is wanted
 * before any location exists, ifGetAttendanceConfig records it and the next accepted location
 * performs it. Selecting a day, by tap or through selectDay, switches the pane between today,
 * future and past modes, and each launched activity that returns result code 1 triggers a reload
 * of the month and the day.
 */
package com.galvomex.agent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.AttendanceDetailsActivity;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.activity.CardApplyActivity;
import com.galvomex.agent.activity.FieldClickActivity;
import com.galvomex.agent.activity.StartApplyActivity;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.Attendance;
import com.galvomex.agent.entity.AttendanceCalendar;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ClockConfigResult;
import com.galvomex.agent.entity.DayAttendanceResult;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.NetWorkUtils;
import com.galvomex.agent.widget.DragContainerLayout;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.materialcalendarview.spans.DayBackgroundSpan;
import com.galvomex.agent.widget.materialcalendarview.spans.DayLabelSpan;
import com.galvomex.agent.widget.materialcalendarview.spans.MultiColorDayBackgroundSpan;
import com.galvomex.agent.widget.materialcalendarview.spans.MultiColorDayLabelSpan;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日历页
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener, OnDateSelectedListener, BDLocationListener, OnMonthChangedListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * The fragment's ViewInject fields are filled by the x.view().inject call in onCreateView;
     * until that call runs they are null, so init, registerEvents and the network callbacks all
     * depend on the view having been created first.
     */
    @ViewInject(R.id.calendar_view)
    MaterialCalendarView mCalendarView;
    /**
     * Shown only in past-day mode, where it takes the place of mClickLayout; init hides it because
     * the screen opens on today.
     */
    @ViewInject(R.id.layout_normal)
    LinearLayout mNormalLayout;
    /**
     * Status bar under the round button: canClick and getAttendanceConfig write either the current
     * address with a location icon or a reason the button is disabled, and switch its padding and
     * background to match.
     */
    @ViewInject(R.id.txt_access_status)
    TextView mAccessStatusTxt;
    @ViewInject(R.id.scroll)
    ScrollView mScroll;
    @ViewInject(R.id.layout_click_button)
    LinearLayout mClickButton;
    /**
     * Receives the HH:mm:ss text from mTimeRunner once per second; hidden in future-day mode,
     * where the ticker is also stopped.
     */
    @ViewInject(R.id.txt_time)
    TextView mTimeTxt;
    /**
     * Holds the round button; visible for today and future days, hidden for past days, and also
     * hidden for a future day that already has approvals, as decided in getDayAttendance.
     */
    @ViewInject(R.id.layout_click)
    LinearLayout mClickLayout;
    /**
     * Shows the count of records that carry a clock time, computed in getDayAttendance each time a
     * day reply with records arrives.
     */
    @ViewInject(R.id.txt_click_summary)
    TextView mClickSummaryTxt;
    /**
     * Lists the selected day's approvals through DayApproveListAdapter; init hides it and
     * getDayAttendance hides it again whenever the day reply has no approvals.
     */
    @ViewInject(R.id.list_approve)
    NoScrollListView mApproveList;
    /**
     * Toggled together with the approval list: hidden in future-day mode and when a future day has
     * no approvals, shown in the other modes and whenever approvals exist.
     */
    @ViewInject(R.id.img_ask_for_leave)
    TextView mApplyTime;
    /**
     * Lists clock records through DayAttendanceAdapter; visible for today and past days, hidden
     * for future days.
     */
    @ViewInject(R.id.list_record)
    NoScrollListView mRecordList;
    /**
     * Its drag image click opens the apply screen with request code 2, the same path the round
     * button takes on a future day.
     */
    @ViewInject(R.id.root)
    DragContainerLayout mDragContainer;
    /**
     * Besides its pull gesture, its state matters: getDayAttendance skips the loading dialog while
     * it is REFRESHING, and only the getCalendar callbacks call refreshFinish, so the spinner
     * stops when the month reply arrives.
     */
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout mRefreshLayout;
    /**
     * Label inside the round button; set to the clock title from the config, the field clock
     * title, or fixed texts per mode, with text size 13 for clock labels and 19 for the leave
     * label.
     */
    @ViewInject(R.id.txt_click_type)
    TextView mClickTypeTxt;

    /**
     * Tracks the day highlighted as selected; it starts at today and onDateSelected compares
     * against its day to ignore a tap on the already selected day. It is added back after the data
     * decorators on every month reload.
     */
    private DaySelectDecorator mSelectDecorator = new DaySelectDecorator();
    /**
     * Restyles grid cells whose month differs from mCurrentMonth, so the leading and trailing days
     * of neighbouring months look different from the shown month.
     */
    private OtherDayDecorator mOtherDayDecorator = new OtherDayDecorator();
    /**
     * Created in init with the fragment context; every server call on this screen goes through it.
     */
    private AttendanceRequest mAttendanceRequest;
    /**
     * Month currently shown. It builds the yyyy-M-1 request key (month without padding, day fixed
     * at the literal 1 whatever day it holds, so month 3 gives year-3-1), lets getCalendar drop
     * replies for a month no longer shown, supplies year and month to each DayDecorator, and
     * drives OtherDayDecorator.
     */
    private CalendarDay mCurrentMonth;
    /**
     * Day whose records the pane shows. The reload paths, the card application extras in
     * DayAttendanceAdapter and the future-day checks in getDayAttendance all read it.
     */
    private CalendarDay mSelectedDay;
    /**
     * Created in init, so it posts to the thread that ran init; it carries the one-second ticker
     * and the deferred config fetch after a location result.
     */
    private Handler mHandler;
    /**
     * Reused by the ticker each second instead of allocating a new Calendar on every tick.
     */
    private Calendar mCurrTime;
    /**
     * Distance between the device location and the configured point, as returned by DistanceUtil.
     * canClick resets it to Double.MAX_VALUE at the end of every run, so when the next run cannot
     * compute a distance (no point, no location, or a parse error) the value exceeds any
     * clock_range and the in-range test fails.
     */
    private double mDistance = Double.MAX_VALUE;
    /**
     * Last usable clock configuration; null until a config reply with data arrives and passes the
     * point check. canClick reads it for the button state and onClick reads its field clock types.
     */
    private ClockConfigResult.Data mClockConfig;
    /**
     * Days that have server status data, appended by each DayDecorator built from a reply.
     * DaySelectDecorator searches it to decide how to draw a selected past day.
     */
    private List<CalendarDay> mDataDays = new ArrayList<>();
    /**
     * Set by canClick: true when the offered action is a field clock-in, in which case onClick
     * opens FieldClickActivity instead of calling hitCard.
     */
    private boolean isWaiqin = false;
    /**
     * Address of the latest accepted location with any leading country name removed; shown in the
     * status bar and sent with clock-ins and field clock-ins.
     */
    private String mAddress;
    /**
     * Longitude and latitude of the latest accepted location as decimal strings from
     * Double.toString; they stay null until the first accepted location and are sent with config,
     * clock-in and field clock-in requests.
     */
    private String mLongitude;
    private String mLatitude;
    /**
     * Latest accepted location. While it is null, callers defer the config fetch by setting
     * ifGetAttendanceConfig instead of calling getAttendanceConfig.
     */
    private BDLocation mLocation;
    /**
     * Both adapters are created on the first reply that carries their list and later receive new
     * lists through setDataSource, so each list view keeps one adapter for the fragment's life.
     */
    private DayAttendanceAdapter mAttendanceAdapter;
    private DayApproveListAdapter mApproveListAdapter;

    /**
     * Factory with no arguments; all state is set up in init.
     */
    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * Public entry that jumps to a date string parsed by DateUtil.getDate: it selects and pages
     * the calendar to that day, moves the selection decorator, loads the day and then applies the
     * same three-way mode switch as onDateSelected. Unlike onDateSelected it has no early return,
     * so calling it for the already selected day still reloads.
     */
    public void selectDay(String date) {
        Date d = DateUtil.getDate(date);
        CalendarDay day = CalendarDay.from(d);
        mSelectedDay = day;
        mCalendarView.setSelectedDate(d);
        // The decorator's day changes internally, so invalidateDecorators must follow for the grid
        // to redraw with the new highlight.
        mSelectDecorator.setDay(CalendarDay.from(d));
        mCalendarView.invalidateDecorators();
        // setCurrentDate pages the calendar to the month containing the day, which matters when
        // the date lies outside the month on screen.
        mCalendarView.setCurrentDate(d);
        // The single-day key uses a zero-padded yyyy-MM-dd, unlike the unpadded month key.
        getDayAttendance(DateUtil.dateToString(d, "yyyy-MM-dd"));
        CalendarDay today = CalendarDay.today();
        // Today mode: clock pane visible with the ticker, records, status bar and apply-time view.
        // The button starts disabled and gray with the default label; only canClick, after a
        // config reply, can enable it.
        if (day.equals(today)) {
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.VISIBLE);
            mAccessStatusTxt.setVisibility(View.VISIBLE);
            mRecordList.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
            mClickButton.setEnabled(false);
            mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
            mClickTypeTxt.setTextSize(13);
            mClickTypeTxt.setText("上班打卡");
            // A config fetch needs coordinates, so without a location the flag is set and
            // onReceiveLocation performs the fetch once a location is accepted.
            if (mLocation != null) {
                ifGetAttendanceConfig=false;
                getAttendanceConfig();
            }else
            {
                ifGetAttendanceConfig=true;
            }
            // Restarts the ticker, which the future and past branches stop.
            mHandler.post(mTimeRunner);
        } else if (day.isAfter(today)) {//未来的日期
            // Future mode: ticker stopped, time, status, records and apply-time views hidden, and
            // the button enabled with the leave look and label; onClick sends any tap on a
            // non-today day to StartApplyActivity.
            mHandler.removeCallbacks(mTimeRunner);
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.GONE);
            mAccessStatusTxt.setVisibility(View.GONE);
            mRecordList.setVisibility(View.GONE);
            mApplyTime.setVisibility(View.GONE);
            mClickButton.setEnabled(true);
            mClickButton.setBackgroundResource(R.drawable.circle_ask_leave);
            mClickTypeTxt.setText("请假");
            mClickTypeTxt.setTextSize(19);
        } else {//过去的日期
            // Past mode: the clock pane is replaced by mNormalLayout and only the records and
            // apply-time views stay visible besides it.
            mHandler.removeCallbacks(mTimeRunner);
            mRecordList.setVisibility(View.VISIBLE);
            mClickLayout.setVisibility(View.GONE);
            mNormalLayout.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mTimeRunner reposts itself every second, so without removing it here the handler would keep
     * running it and writing to mTimeTxt after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTimeRunner);
        super.onDestroy();
    }

    /**
     * Listener callback with no action on this screen.
     */
    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }

    /**
     * Reloads after activities launched with startActivityForResult return. Request codes: 1 card
     * application from a record row, 2 apply screen from the button or drag image, 3 approval
     * details from either list, 4 field clock-in. Each reloads only when the result code is 1;
     * code 4 also refetches the config, with the coordinates already stored, so the button
     * reflects the state after a field clock-in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://补卡
                if (resultCode == 1) {
                    // Every branch reloads the shown month (status colours) and the selected day
                    // (lists) with the same keys that onRefresh uses.
                    getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"));
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd"));
                }
                break;
            case 2://请假/出差申请
                if (resultCode == 1) {
                    getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"));
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd"));
                }
                break;
            case 3://审批详情
                if (resultCode == 1) {
                    getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"));
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd"));
                }
                break;
            case 4://外勤
                if (resultCode == 1) {
                    getAttendanceConfig();
                    getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"));
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd"));
                }
                break;
        }
    }

    /**
     * Inflates without attaching, since the container adds the view, and injects the annotated
     * fields; the injection must come before anything reads those fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        x.view().inject(this, rootView);
        return rootView;
    }

    /**
     * One-time setup: handler, request helper, today as month and selected day, a zero-padded
     * yyyy-MM title (month 3 shows as 03), disabled button, hidden past-day pane and approval
     * list. It then posts the first refresh, starts the ticker, asks the host activity, which must
     * be a BaseActivity, for location with this fragment as listener, and restyles the calendar
     * title by reflection.
     */
    @Override
    protected void init() {
        super.init();
        mHandler = new Handler();
        mCurrTime = Calendar.getInstance();
        mAttendanceRequest = new AttendanceRequest(getContext());
        mCurrentMonth = CalendarDay.today();
        mSelectedDay = CalendarDay.today();
        mCalendarView.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM", Locale.CHINA)));
        mClickButton.setEnabled(false);
        mNormalLayout.setVisibility(View.GONE);
        mApproveList.setVisibility(View.GONE);
        mRefreshLayout.setRefreshView(mScroll);
        // The refresh is posted to the layout's queue rather than started here, so it begins after
        // the current setup pass and the first load goes through the same refresh path as a user
        // pull.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.refresh();
            }
        });
        // The ticker starts at once because the screen opens in today mode.
        mHandler.post(mTimeRunner);
        ((BaseActivity) getActivity()).getLocation(10000, this);
        try {

            // The calendar's title view is a private field reached by reflection: its declared
            // type is looked up, then that type's setCompoundDrawablesWithIntrinsicBounds and
            // setPadding are invoked to add a down-arrow icon on the right and 60dp of horizontal
            // padding. getDeclaredMethod only sees methods declared directly on that type, not
            // inherited ones.
            Field title = mCalendarView.getClass().getDeclaredField("title");
            title.setAccessible(true);
            Class<?> aClass = title.getType();
            Method setCompoundDrawablesWithIntrinsicBounds = aClass.getDeclaredMethod("setCompoundDrawablesWithIntrinsicBounds", int.class, int.class, int.class, int.class);
            setCompoundDrawablesWithIntrinsicBounds.invoke(title.get(mCalendarView), 0, 0, R.mipmap.icon_down, 0);
            Method setPadding = aClass.getDeclaredMethod("setPadding", int.class, int.class, int.class, int.class);
            setPadding.invoke(title.get(mCalendarView), DisplayUtil.dip2px(getContext(), 60), 0, DisplayUtil.dip2px(getContext(), 60), 0);

        } catch (NoSuchFieldException e) {
            // Each reflective failure is only printed; the calendar then keeps its default title,
            // and title clicks still open the month picker.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the button, date, month and refresh listeners to this fragment; the title click opens
     * the year-month picker and the drag image opens the apply screen with request code 2.
     */
    @Override
    protected void registerEvents() {
        super.registerEvents();
        mClickButton.setOnClickListener(this);
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mCalendarView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        mDragContainer.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                startActivityForResult(new Intent(getContext(), StartApplyActivity.class), 2);
            }
        });
    }

    /**
     * Built on first use and kept, so the picker's range and start position are fixed at the
     * moment it is first opened.
     */
    TimePickerDialog mDialogDate;

    /**
     * Year-month picker spanning 70 years back to 10 years ahead of its first build. The chosen
     * value is used only to page the calendar to that month; selection and loading are left to the
     * calendar listeners.
     */
    private void showTimePicker() {
        if (mDialogDate == null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.add(Calendar.YEAR, -70);
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.add(Calendar.YEAR, 10);
            mDialogDate = new TimePickerDialog.Builder()
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, final long millseconds) {
                            // Posted to the calendar view so the page change runs from its message
                            // queue after the dialog callback has returned.
                            mCalendarView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCalendarView.setCurrentDate(new Date(millseconds));
                                }
                            });
                        }
                    })
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(false)
                    .setMinMillseconds(minCalendar.getTimeInMillis())
                    .setMaxMillseconds(maxCalendar.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.apptheme))
                    .setType(Type.YEAR_MONTH)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                    .setWheelItemTextSize(16)
                    .build();
        }
        // Shown through the host activity's support fragment manager under a fixed tag.
        mDialogDate.show(getActivity().getSupportFragmentManager(), "mDialogDate");
    }

    /**
     * Only the round button is handled. Today, as held by the selection decorator, means clock-in:
     * in field mode it checks that the config lists at least one field clock type, copies them
     * into an ArrayList for the intent extra and opens FieldClickActivity with the stored
     * coordinates and address under request code 4; otherwise it calls hitCard. Any other day
     * opens the apply screen under request code 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_click_button:
                // The inner if-else is one complete statement, so the else further down pairs with
                // this today test, not with isWaiqin.
                if (CalendarDay.today().equals(mSelectDecorator.getDay()))
                    if (isWaiqin) {
                        // The links of the chain are checked in order, so a missing config,
                        // missing field section, missing type list or empty list all end in the
                        // same toast.
                        if (mClockConfig == null || mClockConfig.field_clock == null || mClockConfig.field_clock.field_clock_type == null || mClockConfig.field_clock.field_clock_type.size() <= 0) {
                            AlertToast("没有配置外勤打卡类型，无法外勤打卡！");
                        } else {
                            ArrayList<String> fieldTypes = new ArrayList<>();
                            fieldTypes.addAll(mClockConfig.field_clock.field_clock_type);
                            startActivityForResult(new Intent(getContext(), FieldClickActivity.class).putExtra("latitude", mLatitude).putExtra("longitude", mLongitude).putExtra("address", mAddress)
                                    .putStringArrayListExtra("field_type", fieldTypes), 4);
                        }
                    } else {
                        hitCard();
                    }
                else {
                    startActivityForResult(new Intent(getContext(), StartApplyActivity.class), 2);
                }
                break;
        }
    }

    /**
     * Pull-to-refresh handler, also reached through the refresh posted from init. It refetches the
     * config when a location exists or marks it as pending, then reloads the shown month and the
     * selected day.
     */
    @Override
    public void onRefresh() {
        if (mLocation != null) {
            ifGetAttendanceConfig = false;
            getAttendanceConfig();
        } else {
            ifGetAttendanceConfig = true;
        }
        getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"));
        getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd"));
    }

    /**
     * mCurrentMonth must be updated before the request: the reply compares its key with
     * mCurrentMonth and is dropped on mismatch. Paging forward twice quickly sends two requests,
     * and only the reply for the second month is applied.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        mCurrentMonth = date;
        getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"));
    }

    /**
     * mSelectedDay is set before the early return, and the decorator's day is the one compared, so
     * tapping the highlighted day again does nothing more. For a new day it loads the day, moves
     * the highlight and then switches mode with the same rules as selectDay.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        mSelectedDay = date;
        if (mSelectDecorator.getDay().equals(date)) return;
        getDayAttendance(DateUtil.dateToString(date.getDate(), "yyyy-MM-dd"));
        mSelectDecorator.setDay(date);
        widget.invalidateDecorators();
        CalendarDay today = CalendarDay.today();
        if (date.equals(today)) {
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.VISIBLE);
            mAccessStatusTxt.setVisibility(View.VISIBLE);
            mRecordList.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
            mClickButton.setEnabled(false);
            mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
            mClickTypeTxt.setTextSize(13);
            mClickTypeTxt.setText("上班打卡");
            if (mLocation != null) {
                ifGetAttendanceConfig=false;
                getAttendanceConfig();
            }else
            {
                ifGetAttendanceConfig=true;
            }
            mHandler.post(mTimeRunner);
        } else if (date.isAfter(today)) {//未来的日期
            mHandler.removeCallbacks(mTimeRunner);
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.GONE);
            mAccessStatusTxt.setVisibility(View.GONE);
            mRecordList.setVisibility(View.GONE);
            mApplyTime.setVisibility(View.GONE);
            mClickButton.setEnabled(true);
            mClickButton.setBackgroundResource(R.drawable.circle_ask_leave);
            mClickTypeTxt.setText("请假");
            mClickTypeTxt.setTextSize(19);
        } else {//过去的日期
            mHandler.removeCallbacks(mTimeRunner);
            mRecordList.setVisibility(View.VISIBLE);
            mClickLayout.setVisibility(View.GONE);
            mNormalLayout.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pending-fetch flag for the clock config: set when a fetch was wanted but no location
     * existed, cleared when a fetch starts with a location or when a config reply returns 200.
     * Each accepted location checks it.
     */
    private boolean ifGetAttendanceConfig;
    /**
     * Clock ticker: it schedules its next run first and then writes the current time, so once
     * posted it keeps running every second until removeCallbacks. The formatter belongs to the
     * runnable and is used only on the handler's thread, giving text such as 08:05:09.
     */
    private Runnable mTimeRunner = new Runnable() {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
            long currentTimeMillis = System.currentTimeMillis();
            mCurrTime.setTimeInMillis(currentTimeMillis);
            mTimeTxt.setText(format.format(mCurrTime.getTime()));
        }
    };

    /**
     * Only the first rejected location shows the long failure toast; later rejected locations are
     * silent, even after successful ones.
     */
    boolean isFistTimeLocation = true;

    /**
     * Location callback. Null is ignored, and only results whose type code is 61 or 161 are
     * accepted; any other code leaves the stored location untouched. An accepted result replaces
     * the coordinates and address, then runs the pending config fetch, if any, through mHandler.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        LogUtil.i("onReceiveLocation", "bdLocation=" + bdLocation + ";LocType=" + bdLocation.getLocType());
        if (bdLocation.getLocType() == 61 || bdLocation.getLocType() == 161) {
            mLocation = bdLocation;
            mLongitude = Double.toString(bdLocation.getLongitude());
            mLatitude = Double.toString(bdLocation.getLatitude());
            mAddress = bdLocation.getAddrStr();
            // Strips the country name when the address string starts with it, so the status bar
            // shows only the part that follows.
            if (mAddress.startsWith(mLocation.getCountry())) {
                mAddress = mAddress.substring(mLocation.getCountry().length());
            }
            // Posting through mHandler runs the flag check and getAttendanceConfig on the thread
            // that created the handler, the one that ran init, whatever thread delivered the
            // location.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(ifGetAttendanceConfig)
                    {
                        getAttendanceConfig();
                    }
                }
            });
        } else if (isFistTimeLocation) {
            isFistTimeLocation = false;
            AlertToastLong("定位失败，请检查定位权限是否开启，并尝试开启GPS或移至网络信号好的地方!");
        }
    }

    /**
     * Paints one calendar cell from one server day entry. The data constructor builds the day from
     * mCurrentMonth's year and month plus data.day parsed as a decimal day of month ("7" gives day
     * 7) and appends that day to mDataDays; this relies on the reply belonging to mCurrentMonth,
     * which getCalendar ensures by dropping replies for other months.
     */
    private class DayDecorator implements DayViewDecorator {

        CalendarDay day;
        CalendarDay toDay;
        AttendanceCalendar.Data data;

        public DayDecorator(@NonNull CalendarDay day) {
            this.day = day;
            // toDay is captured at construction, so the past/today split uses the date at the
            // moment the decorator was built.
            toDay = CalendarDay.today();
        }

        public DayDecorator(@NonNull AttendanceCalendar.Data data) {
            toDay = CalendarDay.today();
            this.data = data;
            day = CalendarDay.from(mCurrentMonth.getYear(), mCurrentMonth.getMonth(), Integer.parseInt(this.data.day));
            mDataDays.add(day);
        }

        /**
         * Matches exactly one cell, the day fixed at construction.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.equals(this.day);
        }

        /**
         * Returns when detached, since every span needs resources from an attached context. Past
         * days get a 12dp status background, mostly with a one-character label; today gets only
         * the label plus a 12dp light-green background and an 11dp white one; later days get
         * nothing.
         */
        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) return;
            if (toDay.isAfter(day)) {//过去的日期
                switch (data.status) {//判断显示
                    // Normal days get the background colour without a label.
                    case "正常":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        break;
                    case "迟到":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_late), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("迟", getResources().getColor(R.color.attendance_late), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "早退":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_early), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("退", getResources().getColor(R.color.attendance_early), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "请假":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("假", getResources().getColor(R.color.attendance_off), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "休息":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("休", getResources().getColor(R.color.attendance_rest), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "外勤":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_waiqin), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("外", getResources().getColor(R.color.attendance_waiqin), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "调休":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("调", getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "缺卡":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("缺", getResources().getColor(R.color.attendance_lack), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "旷工":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_absent), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("旷", getResources().getColor(R.color.attendance_absent), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "出差":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("差", getResources().getColor(R.color.attendance_business_trip), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    // Half-day statuses use a two-colour background (first half, second half) and
                    // a three-character label coloured one entry per character: for 假/班 the array
                    // is off, off, normal, so the slash takes the first half's colour. The
                    // remaining half-day cases follow the same pattern with other colour pairs.
                    case "上午请假"://上午 请假 下午 班
                        int[] colors1={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/班",colors1,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "下午请假"://上午 班 下午 请假
                        int[] colors2={getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("班/假",colors2,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休"://上午 调休 下午 班
                        int[] colors3={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/班",colors3,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "下午调休"://上午 班 下午 调休
                        int[] colors4={getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("班/调",colors4,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差"://上午 出差 下午 班
                        int[] colors5={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/班",colors5,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "下午出差"://上午 班 下午 出差
                        int[] colors6={getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("班/差",colors6,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    // Combined statuses name both halves explicitly; label and colours still put
                    // the morning half first.
                    case "上午出差下午请假"://上午 出差 下午 请假
                        int[] colors7={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/假",colors7,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差下午调休"://上午 出差 下午 调休
                        int[] colors8={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/调",colors8,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假下午出差"://上午 请假 下午 出差
                        int[] colors9={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/差",colors9,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假下午调休"://上午 请假 下午 调休
                        int[] colors10={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/调",colors10,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休下午出差"://上午 调休 下午 出差
                        int[] colors11={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/差",colors11,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休下午请假"://上午 调休 下午 请假
                        int[] colors12={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/假",colors12,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差下午缺卡"://上午 出差 下午 缺卡
                        int[] colors13={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/缺",colors13,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假下午缺卡"://上午 请假 下午 缺卡
                        int[] colors14={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/缺",colors14,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休下午缺卡"://上午 调休 下午 缺卡
                        int[] colors15={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/缺",colors15,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午缺卡下午出差"://上午 缺卡 下午 出差
                        int[] colors16={getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("缺/差",colors16,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午缺卡下午请假"://上午 缺卡 下午 请假
                        int[] colors17={getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("缺/假",colors17,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午缺卡下午调休"://上午 缺卡 下午 调休
                        int[] colors18={getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("缺/调",colors18,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    // Any status text not listed falls back to a background in money_font_color
                    // with no label.
                    default:
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.money_font_color), DisplayUtil.dip2px(getContext(), 12)));
                        break;
                }
                // Added for every past day with data, whatever its status, so these cells share
                // the decorated text style.
                view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_day_text_decorate));
            } else if (toDay.equals(day))//当天 只显示标签
            {
                // Today uses the same status-to-label mapping as past days but draws no status
                // background, so the label is the only status mark; normal and unlisted statuses
                // add nothing in this switch.
                switch (data.status) {//判断显示
                    case "正常":
                        break;
                    case "迟到":
                        view.addSpan(new DayLabelSpan("迟", getResources().getColor(R.color.attendance_late), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "早退":
                        view.addSpan(new DayLabelSpan("退", getResources().getColor(R.color.attendance_early), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "请假":
                        view.addSpan(new DayLabelSpan("假", getResources().getColor(R.color.attendance_off), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "休息":
                        view.addSpan(new DayLabelSpan("休", getResources().getColor(R.color.attendance_rest), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "外勤":
                        view.addSpan(new DayLabelSpan("外", getResources().getColor(R.color.attendance_waiqin), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "调休":
                        view.addSpan(new DayLabelSpan("调", getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "缺卡":
                        view.addSpan(new DayLabelSpan("缺", getResources().getColor(R.color.attendance_lack), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "旷工":
                        view.addSpan(new DayLabelSpan("旷", getResources().getColor(R.color.attendance_absent), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "出差":
                        view.addSpan(new DayLabelSpan("差", getResources().getColor(R.color.attendance_business_trip), DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假"://上午 请假 下午 班
                        int[] colors1={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayLabelSpan("假/班",colors1,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "下午请假"://上午 班 下午 请假
                        int[] colors2={getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("班/假",colors2,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休"://上午 调休 下午 班
                        int[] colors3={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayLabelSpan("调/班",colors3,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "下午调休"://上午 班 下午 调休
                        int[] colors4={getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("班/调",colors4,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差"://上午 出差 下午 班
                        int[] colors5={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayLabelSpan("差/班",colors5,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "下午出差"://上午 班 下午 出差
                        int[] colors6={getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("班/差",colors6,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差下午请假"://上午 出差 下午 请假
                        int[] colors7={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("差/假",colors7,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差下午调休"://上午 出差 下午 调休
                        int[] colors8={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("差/调",colors8,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假下午出差"://上午 请假 下午 出差
                        int[] colors9={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("假/差",colors9,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假下午调休"://上午 请假 下午 调休
                        int[] colors10={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("假/调",colors10,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休下午出差"://上午 调休 下午 出差
                        int[] colors11={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("调/差",colors11,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休下午请假"://上午 调休 下午 请假
                        int[] colors12={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("调/假",colors12,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午出差下午缺卡"://上午 出差 下午 缺卡
                        int[] colors13={getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_business_trip),getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayLabelSpan("差/缺",colors13,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假下午缺卡"://上午 请假 下午 缺卡
                        int[] colors14={getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_off),getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayLabelSpan("假/缺",colors14,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午调休下午缺卡"://上午 调休 下午 缺卡
                        int[] colors15={getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lieu_rest),getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayLabelSpan("调/缺",colors15,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午缺卡下午出差"://上午 缺卡 下午 出差
                        int[] colors16={getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("缺/差",colors16,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午缺卡下午请假"://上午 缺卡 下午 请假
                        int[] colors17={getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("缺/假",colors17,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午缺卡下午调休"://上午 缺卡 下午 调休
                        int[] colors18={getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lack),getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("缺/调",colors18,DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    default:
                        break;
                }
                // The two backgrounds are added in this order and differ by 1dp in size; today
                // receives them whatever its status.
                view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.light_green), DisplayUtil.dip2px(getContext(), 12)));
                view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(getContext(), 11)));
            }
        }
    }

    /**
     * Fixed decorator for a single date, today by default, drawing a normal/rest split background,
     * an 11dp white background, a 班/休 label coloured normal, normal, rest per character, and the
     * decorated text style.
     */
    public class OneDayDecorator implements DayViewDecorator {

        private CalendarDay date;

        public OneDayDecorator() {
            date = CalendarDay.today();
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return date != null && day.equals(date);
        }

        @Override
        public void decorate(DayViewFacade view) {
            int[] i = new int[]{getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_rest)};
            view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_rest), DisplayUtil.dip2px(getContext(), 12)));
            view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(getContext(), 11)));
            view.addSpan(new MultiColorDayLabelSpan("班/休", i, DisplayUtil.sp2px(getContext(), 8)));
            view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_day_text_decorate));
        }

        /**
         * We're changing the internals, so make sure to call {@linkplain com.prolificinteractive.materialcalendarview.MaterialCalendarView#invalidateDecorators()}
         */
        public void setDate(Date date) {
            this.date = CalendarDay.from(date);
        }
    }

    /**
     * Draws the selection highlight on one day. Its toDay is captured when the fragment creates
     * it, so past versus today is judged against that date.
     */
    private class DaySelectDecorator implements DayViewDecorator {

        CalendarDay day;
        CalendarDay toDay = CalendarDay.today();

        public DaySelectDecorator() {
            this.day = toDay;

        }

        public DaySelectDecorator(CalendarDay day) {
            this.day = day;
        }

        public void setDay(CalendarDay day) {
            this.day = day;
        }

        public CalendarDay getDay() {
            return day;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // False when no day is set, so nothing is highlighted then.
            return this.day != null && this.day.equals(day);
        }

        /**
         * Detached fragments are skipped. A selected past day that has server data, found by a
         * linear search of mDataDays, gets an 11dp white background and the plain day text style
         * and returns early; any other selected day, including today, future days and past days
         * without data, gets a 12dp normal-colour background and an 11dp white one.
         */
        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) return;
            if (toDay.isAfter(day)) {
                for (CalendarDay dataDay : mDataDays) {
                    if (dataDay.equals(day)) {
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(getContext(), 11)));
                        view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_day_text));
                        return;
                    }
                }
            }

            view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
            view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(getContext(), 11)));
        }
    }

    /**
     * Restyles cells outside the shown month. Only the month number is compared, and mCurrentMonth
     * is read at decoration time, so the result follows the month held when the grid redraws.
     */
    private class OtherDayDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay date) {
            return date.getMonth() != mCurrentMonth.getMonth();
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null) return;
            view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_other_day_text));
        }
    }

    /**
     * Turns the stored config and the current location into the button state. It first shows the
     * config's clock title and, when the config has both point coordinates and a location exists,
     * measures the distance, with pos_cox in the latitude slot and pos_coy in the longitude slot.
     * Any exception there is logged and the distance keeps its previous value.
     */
    private void canClick() {
        if (mClockConfig == null) return;
        try {
            mClickTypeTxt.setText(mClockConfig.if_clock_title);
            mClickTypeTxt.setTextSize(13);
            if (!TextUtils.isEmpty(mClockConfig.pos_cox) && !TextUtils.isEmpty(mClockConfig.pos_coy) && mLocation != null) {
                mDistance = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())
                        , new LatLng(Double.parseDouble(mClockConfig.pos_cox), Double.parseDouble(mClockConfig.pos_coy)));
            }
        } catch (Exception e) {
            LogUtil.i("canClick", e.getMessage());
        }
        LogUtil.i("canClick", "distance=" + mDistance);
        // Decision order: if_clock allows a regular clock-in when range checking is off or the
        // distance is within clock_range (green, isWaiqin false); outside the range it offers
        // field mode when the config allows field clock-ins; otherwise the button is disabled.
        // Example: clock_range 300 with distance 120 gives green; with distance 450 and field
        // clock allowed it gives field mode.
        if (mClockConfig.if_clock) {
            if ((mClockConfig.clock_used_range && mDistance <= mClockConfig.clock_range) || !mClockConfig.clock_used_range) {//可以点击
                mAccessStatusTxt.setText(mAddress);
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_address, 0, 0, 0);
                mAccessStatusTxt.setPadding(0, DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                mClickButton.setEnabled(true);
                mClickButton.setBackgroundResource(R.drawable.circle_click_green);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_green);
                isWaiqin = false;
            } else if (mDistance > mClockConfig.clock_range && mClockConfig.field_clock != null && mClockConfig.field_clock.if_field_clock) {//超出范围是外勤且可以外勤打卡
                mAccessStatusTxt.setText(mAddress);
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_address, 0, 0, 0);
                mAccessStatusTxt.setPadding(0, DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                mClickButton.setEnabled(true);
                mClickButton.setBackgroundResource(R.drawable.circle_click_waiqin);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_waiqin);
                isWaiqin = true;
                mClickTypeTxt.setText(mClockConfig.field_clock.if_field_clock_title);
            } else {//不在打卡范围
                mAccessStatusTxt.setText("您当前位置不在打卡范围");
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                mClickButton.setEnabled(false);
                mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
            }
        } else if (mClockConfig.if_clock_time) {//是否在时间范围内
            if (mClockConfig.field_clock != null && mClockConfig.field_clock.if_field_clock) {//如且可以外勤打卡
                isWaiqin = true;
                mAccessStatusTxt.setText(mAddress);
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_address, 0, 0, 0);
                mAccessStatusTxt.setPadding(0, DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                mClickButton.setEnabled(true);
                mClickButton.setBackgroundResource(R.drawable.circle_click_waiqin);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_waiqin);
                mClickTypeTxt.setText(mClockConfig.field_clock.if_field_clock_title);
            } else {//不在打卡范围
                mAccessStatusTxt.setText("您当前位置不在打卡范围");
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                mClickButton.setEnabled(false);
                mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
            }
        } else {//不再时间范围内
            mAccessStatusTxt.setText("您不在打卡时间范围");
            mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
            mClickButton.setEnabled(false);
            mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
            mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
        }
        // Reset so the next run cannot reuse this distance when it fails to compute a new one.
        mDistance = Double.MAX_VALUE;
    }

    /**
     * Renders each clock record of the selected day. Rows are recycled, so the branches set the
     * visibility of the children they use, and the start of getView restores the type circle and
     * hides the field badge because some branches leave them hidden or shown.
     */
    private class DayAttendanceAdapter extends BaseListAdapter<Attendance> {

        public DayAttendanceAdapter(Context context, List<Attendance> mDatas) {
            super(context, mDatas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New rows are inflated with the host activity's inflater; the ViewHolder
                // constructor stores itself as the view tag, which the else branch reads back for
                // recycled rows.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_click_record_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Attendance data = mDatas.get(position);
            // The last row hides its divider; INVISIBLE keeps its height equal to the other rows.
            if (position >= getCount() - 1) {
                holder.txt_line.setVisibility(View.INVISIBLE);
            } else {
                holder.txt_line.setVisibility(View.VISIBLE);
            }
            // One listener per bind: the status box opens approval details with the record's
            // approve id, or 0 when there is none, under request code 3; the apply link opens the
            // card application with the record's shift time, the selected day as yyyy-MM-dd and
            // the record id under request code 1.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.layout_supply_status:
                            startActivityForResult(new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", data.approve != null ? data.approve.approve_id : 0), 3);
                            break;
                        case R.id.txt_apply_supply:
                            startActivityForResult(new Intent(getContext(), CardApplyActivity.class).putExtra("work_time", data.on_and_off_time).
                                    putExtra("date", DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd")).putExtra("clock_id", data.id), 1);
                            break;
                    }
                }
            };
            holder.txt_apply_supply.setOnClickListener(onClickListener);
            holder.layout_supply_status.setOnClickListener(onClickListener);
            holder.txt_click_type.setText(data.clock_type);
            // Reset on every bind because the default branches hide the type view and the field
            // branches show the field badge, and a recycled row would otherwise keep that state.
            holder.txt_click_type.setVisibility(View.VISIBLE);
            holder.txt_waiqin.setVisibility(View.GONE);
            // Records not meant to show a clock get the gray type circle and only a time line
            // taken from the title, and the bind ends here.
            if (!data.if_show_clock) {
                holder.txt_apply_supply.setVisibility(View.GONE);
                holder.txt_work_time.setVisibility(View.GONE);
                holder.txt_lack.setVisibility(View.GONE);
                holder.layout_supply_status.setVisibility(View.GONE);
                holder.txt_click_time.setVisibility(View.VISIBLE);
                holder.txt_click_address.setVisibility(View.INVISIBLE);
                holder.txt_attendance_unusual.setVisibility(View.GONE);
                holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_gray);
                // Title fallback: the part from the last colon onward is cut and every 打卡 removed,
                // so a title ending in 09:00:00 ends in 09:00. The title must contain a colon for
                // lastIndexOf to give a valid end index.
                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                return convertView;
            }
            // Records with an approval status go through the approval branches; the rest are drawn
            // from new_clock_status alone.
            if (data.tags != null && !TextUtils.isEmpty(data.tags.approve_status)) {
                // Approval that changed the record to normal: a leave status shows the 假 badge, a
                // rest or lieu-rest status shows the 休 badge, and any other status is drawn as
                // normal with sub_title in brackets after the clock time.
                if (data.tags.approve_status.contains("改为正常")) {
                    if ("请假".equals(data.new_clock_status)) {//如果是请假
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_off);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            // Clock time text is the clock type, 班打卡时间, then clock_time without
                            // its seconds: clock type 上 with 09:02:33 reads 上班打卡时间09:02.
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setText("假");
                        holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_off);
                        holder.txt_click_address.setText(data.clock_address);

                    } else if (!"休息".equals(data.new_clock_status) && !"调休".equals(data.new_clock_status)) {
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_address.setText(data.clock_address);
                        holder.txt_attendance_unusual.setVisibility(View.GONE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.VISIBLE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_work_time.setText("(" + data.sub_title + ")");
                    } else {
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_rest);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setText("休");
                        holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_rest);
                        holder.txt_click_address.setText(data.clock_address);
                    }
                } else if (data.tags.approve_status.contains("改为缺卡")) {
                    // Approval that changed the record to missing: each new_clock_status is drawn
                    // as for records without approval, except the missing case, which appends
                    // sub_title to the shift time and leaves the lack view hidden.
                    switch (data.new_clock_status) {
                        case "正常":
                            holder.txt_click_type.setVisibility(View.VISIBLE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual.setVisibility(View.GONE);
                            holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_click_address.setText(data.clock_address);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            break;
                        case "外勤":
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_waiqin.setVisibility(View.VISIBLE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_attendance_unusual.setVisibility(View.GONE);
                            holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_click_address.setText(data.clock_address);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_waiqin);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            break;
                        case "早退":
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_early);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual.setText("退");
                            holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_early);
                            holder.txt_attendance_unusual_time.setText("(" + data.sub_title + ")");
                            holder.txt_click_address.setText(data.clock_address);
                            break;
                        case "迟到":
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_late);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual.setText("迟");
                            holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_late);
                            holder.txt_attendance_unusual_time.setText("(" + data.sub_title + ")");
                            holder.txt_click_address.setText(data.clock_address);
                            break;
                        case "请假":
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_off);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            holder.txt_attendance_unusual.setText("假");
                            holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_off);
                            holder.txt_click_address.setText(data.clock_address);
                            break;
                        case "休息":
                        case "调休":
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_rest);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            holder.txt_attendance_unusual.setText("休");
                            holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_rest);
                            holder.txt_click_address.setText(data.clock_address);
                            break;
                        case "缺卡":
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_click_address.setVisibility(View.INVISIBLE);
                            holder.txt_attendance_unusual.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.GONE);
                            holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.VISIBLE);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                            // can_reclock decides whether the card application link appears; tags
                            // is known non-null in this branch.
                            if (data.tags.can_reclock) {
                                holder.txt_apply_supply.setVisibility(View.VISIBLE);
                            } else {
                                holder.txt_apply_supply.setVisibility(View.GONE);
                            }
                            // Shift time without seconds plus sub_title in brackets: clock type 上
                            // with on_and_off_time 09:00:00 reads 上班时间09:00 followed by the
                            // bracketed sub_title.
                            holder.txt_work_time.setText(data.clock_type + "班时间" + data.on_and_off_time.substring(0, data.on_and_off_time.lastIndexOf(":")) + "  (" + data.sub_title + ")");
                            break;
                        // Unlisted statuses hide every child including the type circle; the reset
                        // at the start of getView shows the circle again on the next bind.
                        default:
                            holder.txt_waiqin.setVisibility(View.GONE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            holder.txt_lack.setVisibility(View.GONE);
                            holder.layout_supply_status.setVisibility(View.GONE);
                            holder.txt_attendance_unusual.setVisibility(View.GONE);
                            holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.GONE);
                            holder.txt_click_address.setVisibility(View.GONE);
                            holder.txt_click_type.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Any other approval status shows the status box and hides the badges and lack
                    // view; the box content depends on the approval stage below.
                    holder.txt_attendance_unusual.setVisibility(View.GONE);
                    holder.txt_lack.setVisibility(View.GONE);
                    holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                    holder.layout_supply_status.setVisibility(View.VISIBLE);
                    switch (data.tags.approve_status) {
                        case "待审批"://待审批状态
                        case "审批中"://审批中状态
                            // Pending or in progress: the shift time replaces the clock time, the
                            // circle takes the missing style and the green box shows the server's
                            // status text.
                            holder.txt_click_address.setVisibility(View.INVISIBLE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.VISIBLE);
                            holder.txt_work_time.setText(data.clock_type + "班时间" + data.on_and_off_time.substring(0, data.on_and_off_time.lastIndexOf(":")));
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                            holder.layout_supply_status.setBackgroundResource(R.drawable.rect_green_border);
                            holder.txt_supply_status_title.setBackgroundResource(R.drawable.rect_green_fill_left_round);
                            holder.txt_supply_status.setTextColor(getResources().getColor(R.color.app_theme_color));
                            holder.txt_supply_status.setText(data.tags.approve_status);
                            holder.txt_supply_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_green, 0);
                            break;
                        case "已完结"://已完结状态
                            // Completed approvals show the actual clock time and address, the
                            // normal circle and the fixed text 已通过 in place of the server status.
                            holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                            holder.txt_apply_supply.setVisibility(View.GONE);
                            holder.txt_click_time.setVisibility(View.VISIBLE);
                            holder.txt_work_time.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(data.clock_time)) {
                                holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                            } else {
                                holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            holder.txt_click_address.setText(data.clock_address);
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);
                            holder.layout_supply_status.setBackgroundResource(R.drawable.rect_green_border);
                            holder.txt_supply_status_title.setBackgroundResource(R.drawable.rect_green_fill_left_round);
                            holder.txt_supply_status.setTextColor(getResources().getColor(R.color.app_theme_color));
                            holder.txt_supply_status.setText("已通过");
                            holder.txt_supply_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_green, 0);
                            break;
                        case "已终止": //已终止状态
                        case "已拒绝": //已拒绝状态
                            // Terminated or rejected: shift time, missing-style circle and the
                            // reject-styled box with the server status; the application link
                            // reappears only when can_reclock is set.
                            holder.txt_click_address.setVisibility(View.INVISIBLE);
                            holder.txt_click_time.setVisibility(View.GONE);
                            holder.txt_work_time.setVisibility(View.VISIBLE);
                            if (data.tags.can_reclock) {
                                holder.txt_apply_supply.setVisibility(View.VISIBLE);
                            } else {
                                holder.txt_apply_supply.setVisibility(View.GONE);
                            }
                            holder.txt_work_time.setText(data.clock_type + "班时间" + data.on_and_off_time.substring(0, data.on_and_off_time.lastIndexOf(":")));
                            holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                            holder.layout_supply_status.setBackgroundResource(R.drawable.rect_aplply_supply_reject);
                            holder.txt_supply_status_title.setBackgroundResource(R.drawable.rect_supply_reject_left_round);
                            holder.txt_supply_status.setTextColor(Color.parseColor("#E46765"));
                            holder.txt_supply_status.setText(data.tags.approve_status);
                            holder.txt_supply_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_red, 0);
                            break;
                    }
                }
            } else {
                // No approval: late and early records show a badge plus sub_title in brackets,
                // leave and rest records a badge without time, field records the field badge, and
                // missing records the lack view and shift time; unlisted statuses hide the row
                // content.
                switch (data.new_clock_status) {
                    case "正常":
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setVisibility(View.GONE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_address.setText(data.clock_address);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        break;
                    case "外勤":
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_waiqin.setVisibility(View.VISIBLE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setVisibility(View.GONE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_address.setText(data.clock_address);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_waiqin);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        break;
                    case "早退":
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_early);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual.setText("退");
                        holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_early);
                        holder.txt_attendance_unusual_time.setText("(" + data.sub_title + ")");
                        holder.txt_click_address.setText(data.clock_address);
                        break;
                    case "迟到":
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_late);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual.setText("迟");
                        holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_late);
                        holder.txt_attendance_unusual_time.setText("(" + data.sub_title + ")");
                        holder.txt_click_address.setText(data.clock_address);
                        break;
                    case "请假":
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_off);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setText("假");
                        holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_off);
                        holder.txt_click_address.setText(data.clock_address);
                        break;
                    case "调休":
                    case "休息":
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.VISIBLE);
                        holder.txt_click_address.setVisibility(!TextUtils.isEmpty(data.clock_address) ? View.VISIBLE : View.INVISIBLE);
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_rest);
                        if (!TextUtils.isEmpty(data.clock_time)) {
                            holder.txt_click_time.setText(data.clock_type + "班打卡时间" + data.clock_time.substring(0, data.clock_time.lastIndexOf(":")));
                        } else {
                            holder.txt_click_time.setText(data.title.substring(0, data.title.lastIndexOf(":")).replace("打卡", ""));
                        }
                        holder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setText("休");
                        holder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_rest);
                        holder.txt_click_address.setText(data.clock_address);
                        break;
                    case "缺卡":
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_click_address.setVisibility(View.INVISIBLE);
                        holder.txt_attendance_unusual.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.VISIBLE);
                        holder.txt_work_time.setVisibility(View.VISIBLE);
                        // tags may be null in this branch, so it is checked before can_reclock is
                        // read.
                        if (data.tags != null && data.tags.can_reclock) {
                            holder.txt_apply_supply.setVisibility(View.VISIBLE);
                        } else {
                            holder.txt_apply_supply.setVisibility(View.GONE);
                        }
                        holder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                        holder.txt_work_time.setText(data.clock_type + "班时间" + data.on_and_off_time.substring(0, data.on_and_off_time.lastIndexOf(":")));
                        break;
                    default:
                        holder.txt_waiqin.setVisibility(View.GONE);
                        holder.txt_apply_supply.setVisibility(View.GONE);
                        holder.txt_work_time.setVisibility(View.GONE);
                        holder.txt_lack.setVisibility(View.GONE);
                        holder.layout_supply_status.setVisibility(View.GONE);
                        holder.txt_attendance_unusual.setVisibility(View.GONE);
                        holder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        holder.txt_click_time.setVisibility(View.GONE);
                        holder.txt_click_address.setVisibility(View.GONE);
                        holder.txt_click_type.setVisibility(View.GONE);
                        break;
                }
            }
            return convertView;
        }

        /**
         * Holder injected from the row view; storing itself as the tag lets recycled rows skip the
         * view lookup.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_click_type)
            TextView txt_click_type;
            @ViewInject(R.id.txt_attendance_unusual)
            TextView txt_attendance_unusual;
            @ViewInject(R.id.txt_attendance_unusual_time)
            TextView txt_attendance_unusual_time;
            @ViewInject(R.id.txt_click_time)
            TextView txt_click_time;
            @ViewInject(R.id.layout_supply_status)
            LinearLayout layout_supply_status;
            @ViewInject(R.id.txt_apply_supply)
            TextView txt_apply_supply;
            @ViewInject(R.id.txt_click_address)
            TextView txt_click_address;
            @ViewInject(R.id.txt_line)
            TextView txt_line;
            @ViewInject(R.id.txt_waiqin)
            TextView txt_waiqin;
            @ViewInject(R.id.txt_work_time)
            TextView txt_work_time;
            @ViewInject(R.id.txt_lack)
            TextView txt_lack;
            @ViewInject(R.id.txt_supply_status_title)
            TextView txt_supply_status_title;
            @ViewInject(R.id.txt_supply_status)
            TextView txt_supply_status;

            public ViewHolder(View v) {
                x.view().inject(this, v);
                v.setTag(this);
            }
        }

        /**
         * No per-index update; new data arrives through setDataSource from getDayAttendance.
         */
        @Override
        public void updateUI(int index) {

        }
    }

    /**
     * Renders each approval of the selected day with its name, status, time span and day count;
     * tapping a row opens its details under request code 3.
     */
    private class DayApproveListAdapter extends BaseListAdapter<DayAttendanceResult.Approve> {
        public DayApproveListAdapter(Context context, List<DayAttendanceResult.Approve> mDatas) {
            super(context, mDatas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_day_approve_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DayAttendanceResult.Approve data = mDatas.get(position);
            holder.txt_apply_title.setText(data.approve_setting_name);
            holder.txt_approval_status.setText(data.status);
            // Start and end are built separately and stay empty when the server field is empty, in
            // which case nothing appears on that side of the dash.
            String start = "";
            String end = "";
            if (!TextUtils.isEmpty(data.start_time)) {
                start += DateUtil.dateString(data.start_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                // Start suffix: midnight marks a morning start (上午), 12:00:00 an afternoon start
                // (下午). The end uses 12:00:00 for a morning end and 23:59:59 for an afternoon end;
                // other times get no suffix. Example: a start ending 12:00:00 and an end ending
                // 23:59:59 both get 下午 after their dates.
                if (data.start_time.contains("00:00:00"))
                {
                    start += "上午";
                } else if (data.start_time.contains("12:00:00")) {
                    start += "下午";
                }
            }
            if (!TextUtils.isEmpty(data.end_time)) {
                end += DateUtil.dateString(data.end_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                if (data.end_time.contains("12:00:00")) {
                    end += "上午";
                } else if (data.end_time.contains("23:59:59")) {
                    end += "下午";
                }
            }
            holder.txt_apply_time.setText("请假时间:" + start + " - " + end);
            // A zero day count hides the count while keeping its space; other values are
            // concatenated as they print followed by 天, so 1.5 shows as 1.5天.
            if (data.apply_days == 0.0) {
                holder.txt_apply_days.setVisibility(View.INVISIBLE);
            } else {
                holder.txt_apply_days.setVisibility(View.VISIBLE);
                holder.txt_apply_days.setText(data.apply_days + "天");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind replaces the row's click listener, so a recycled row opens the
                    // approval it currently shows.
                    startActivityForResult(new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", data.approve_id), 3);

                }
            });
            return convertView;
        }

        @Override
        public void updateUI(int index) {
        }

        class ViewHolder {

            @ViewInject(R.id.txt_apply_title)
            TextView txt_apply_title;
            @ViewInject(R.id.txt_approval_status)
            TextView txt_approval_status;
            @ViewInject(R.id.txt_apply_time)
            TextView txt_apply_time;
            @ViewInject(R.id.txt_apply_days)
            TextView txt_apply_days;

            public ViewHolder(View v) {
                x.view().inject(this, v);
                v.setTag(this);
            }
        }
    }

    /**
     * Loads status data for one month, keyed yyyy-M-1. Both callbacks finish the refresh spinner.
     * A 200 reply for the shown month with data rebuilds the decorators: removeDecorators clears
     * the old set, one DayDecorator per entry is added, then the selection and other-month
     * decorators. Non-200 replies and failures show the network error toast.
     */
    private void getCalendar(final String month) {

        mAttendanceRequest.getCalendar(month, AttendanceCalendar.class, new OkHttpCallback<AttendanceCalendar>() {
            @Override
            public void onResponse(HttpResponse<AttendanceCalendar> response) {
                mRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // A reply for a month that is no longer shown is dropped.
                    if (!month.equals(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-M-1"))) return;
                    if (response.result.data == null) return;
                    // Constructing each DayDecorator also appends its day to mDataDays, which the
                    // selection decorator reads.
                    List<DayViewDecorator> mDecorators = new ArrayList<>();
                    for (AttendanceCalendar.Data data : response.result.data) {
                        mDecorators.add(new DayDecorator(data));
                    }
                    mCalendarView.removeDecorators();
                    mCalendarView.addDecorators(mDecorators);
                    // removeDecorators clears the selection and other-month decorators too, so
                    // both must be added back after every reload.
                    mCalendarView.addDecorator(mSelectDecorator);
                    mCalendarView.addDecorator(mOtherDayDecorator);
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Fetches the clock configuration for the BSSID value from NetWorkUtils and the stored
     * coordinates. A 200 reply clears the pending flag; with no data the server message is shown
     * and the button disabled; with range checking on but a missing point coordinate the position
     * message is shown and the button disabled. Non-200 replies and failures change nothing, so a
     * flag that was set stays set and the next accepted location retries.
     */
    private void getAttendanceConfig() {
        mAttendanceRequest.getClickConfig(NetWorkUtils.getBSSID(getContext()), mLongitude, mLatitude, ClockConfigResult.class,
                new OkHttpCallback<ClockConfigResult>() {
                    @Override
                    public void onResponse(HttpResponse<ClockConfigResult> response) {
                        LogUtil.e("xxxxxx", response.response.code() + "");
                        if (response.response.code() == 200) {
                            ifGetAttendanceConfig=false;
                            if (response.result.data == null) {
                                mAccessStatusTxt.setText(response.result.message);
                                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                                mClickButton.setEnabled(false);
                                mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                            } else {
                                if (response.result.data.clock_used_range) {
                                    if (TextUtils.isEmpty(response.result.data.pos_cox) || TextUtils.isEmpty(response.result.data.pos_coy)) {
                                        mAccessStatusTxt.setText(response.result.pos_message);
                                        mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 3));
                                        mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                                        mClickButton.setEnabled(false);
                                        mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                                        return;
                                    }
                                }
                                // The config is stored only after the point check passes, so a
                                // rejected reply leaves the previous config in mClockConfig.
                                mClockConfig = response.result.data;
                                canClick();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * Replaced with a new pool on each playSound call.
     */
    SoundPool soundPool = null;

    /**
     * Plays the attendance sound once: builds a single-stream pool on the music stream, loads the
     * raw resource and starts playback from the load-complete listener at full left and right
     * volume, priority 0, no loop, normal rate.
     */
    @SuppressLint("NewApi")
    private void playSound() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 新特性 ：因为SoundPool的构造方法过时了，现在是由内部类SoundPool.Builder获得实例。
            SoundPool.Builder spb = new SoundPool.Builder();
            spb.setMaxStreams(1); // 设置允许同时播放的流的最大值
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();

            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            spb.setAudioAttributes(attrBuilder.build());
            soundPool = spb.build();

        } else { // 4.4 版本
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
        // load returns an id before loading completes, so playback waits for the completion
        // callback.
        final int soundID = soundPool.load(getActivity(), R.raw.attendanceaudio, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundID, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Clocks in with the stored coordinates and address plus the BSSID and SSID values from
     * NetWorkUtils. On 200 the server message is shown, the config is refetched or marked pending
     * and the selected day reloaded, so the button and records follow the new clock; the month
     * colours are not reloaded here. Non-200 replies and failures show the network error toast.
     */
    private void hitCard() {
        mAttendanceRequest.hitCard(mLongitude, mLatitude, mAddress, NetWorkUtils.getBSSID(getContext()), NetWorkUtils.getSSID(getContext()), BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) {
                        if (response.response.code() == 200) {
                            AlertToastLong(response.result.message);
                            if (mLocation != null) {
                                ifGetAttendanceConfig=false;
                                getAttendanceConfig();
                            }else
                            {
                                ifGetAttendanceConfig=true;
                            }
                            getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd"));
                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(R.string.network_error);
                    }
                });
    }

    /**
     * Loads the records and approvals for one yyyy-MM-dd day. The loading dialog is skipped while
     * a pull-to-refresh is running, since its spinner already shows, and either callback dismisses
     * it.
     */
    private void getDayAttendance(String date) {
        if (mRefreshLayout.getState() != PullToRefreshLayout.REFRESHING)
            LoadingDialog.showLoadingDialog(getContext());
        mAttendanceRequest.dayAttendance(date, DayAttendanceResult.class, new OkHttpCallback<DayAttendanceResult>() {

            @Override
            public void onResponse(HttpResponse<DayAttendanceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    // The server message is toasted on every 200 reply, before the data check.
                    AlertToast(response.result.message);
                    if (response.result.data == null) return;
                    if (response.result.data.clock != null) {
                        if (mAttendanceAdapter == null) {
                            mAttendanceAdapter = new DayAttendanceAdapter(getContext(), response.result.data.clock);
                            mRecordList.setAdapter(mAttendanceAdapter);
                        } else {
                            mAttendanceAdapter.setDataSource(response.result.data.clock);
                        }
                        // Counts records that have a clock time: three records of which two carry
                        // clock_time give 今日打卡2次.
                        int c = 0;
                        for (Attendance a : response.result.data.clock) {
                            if (!TextUtils.isEmpty(a.clock_time)) {
                                c++;
                            }
                        }
                        mClickSummaryTxt.setText("今日打卡" + c + "次");
                    }
                    // For a future day the views follow the approvals: with none the leave button
                    // shows and the apply-time view hides; with some the leave button hides and
                    // the apply-time view shows. For other days only the list and apply-time
                    // visibility change.
                    if (response.result.data.approve == null || response.result.data.approve.size() <= 0) {
                        mApproveList.setVisibility(View.GONE);
                        if (mSelectedDay.isAfter(CalendarDay.today())) {
                            mApplyTime.setVisibility(View.GONE);
                            mClickLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mApproveList.setVisibility(View.VISIBLE);
                        mApplyTime.setVisibility(View.VISIBLE);
                        if (mSelectedDay.isAfter(CalendarDay.today())) {
                            mClickLayout.setVisibility(View.GONE);
                        }
                        if (mApproveListAdapter == null) {
                            mApproveListAdapter = new DayApproveListAdapter(getContext(), response.result.data.approve);
                            mApproveList.setAdapter(mApproveListAdapter);
                        } else {
                            mApproveListAdapter.setDataSource(response.result.data.approve);
                        }
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

}
