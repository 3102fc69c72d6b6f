/*
 * A bottom-anchored, full-width dialog for picking a house layout as three numbers: rooms, halls
 * and toilets, each on its own scrolling wheel. Each number wheel sits next to a fixed, disabled
 * wheel that only shows its unit label. The caller should call setValue before the first
 * showDialog, because the number adapters are built once, on that first showDialog. Wheel changes
 * are pushed into each adapter's current index so the highlighted item redraws. On confirm, the
 * three wheel positions are saved and turned into numbers through the adapters, and the numbers go
 * to the OnSelectListener.
 */
package com.galvomex.agent.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.wheel.adapters.ArrayWheelAdapter;
import com.galvomex.agent.widget.wheel.adapters.NumericWheelAdapter;
import com.galvomex.agent.widget.wheel.views.OnWheelChangedListener;
import com.galvomex.agent.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeDialog extends Dialog implements android.view.View.OnClickListener, OnWheelChangedListener
{
    /**
     * Wheel positions (indexes, not numbers) saved on confirm. showDialog reapplies them, so a
     * cancelled dialog reopens at the last confirmed choice.
     */
    private int mRoomIndex = 0;
    private int mHallIndex = 0;
    private int mToiletIndex = 0;

    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 9;

    /**
     * Ranges passed to each NumberAdapter when it is first created. Changes made after that have
     * no effect on the wheels.
     */
    private int mMinRoomValue = DEFAULT_MIN_VALUE;
    private int mMaxRoomValue = DEFAULT_MAX_VALUE;

    private int mMinHallValue = DEFAULT_MIN_VALUE;
    private int mMaxHallValue = DEFAULT_MAX_VALUE;

    private int mMinToiletValue = DEFAULT_MIN_VALUE;
    private int mMaxToiletValue = DEFAULT_MAX_VALUE;

    private WheelView wvRoom;
    private WheelView wvHall;
    private WheelView wvToilet;
    private TextView btnSure;
    private TextView btnCancle;

    private NumberAdapter mRoomAdapter;
    private NumberAdapter mHallAdapter;
    private NumberAdapter mToiletAdapter;
    private WheelView wvRoomSuffix;
    private WheelView wvHallSuffix;
    /**
     * Each suffix list holds one fixed unit label and backs a disabled wheel, so it never scrolls.
     */
    private List<String> mRoomSuffix;
    private ArrayWheelAdapter<String> mRoomSuffixAdapter;
    private List<String> mHallSuffix;
    private ArrayWheelAdapter<String> mToiletSuffixAdapter;
    private WheelView wvToiletSuffix;
    private ArrayWheelAdapter<String> mHallSuffixAdapter;
    private List<String> mToiletSuffix;

    private Context context;

    public HouseTypeDialog(Context context)
    {
        super(context, R.style.WheelDialog);

        this.context = context;
    }

    /**
     * 设置户型
     *
     * @param minRoomValue  最少室
     * @param maxRoomValue  最多室
     * @param minHallValue  最少厅
     * @param maxHallValue  最多厅
     * @param minToiletValue    最少卫
     * @param maxToiletValue    最多卫
     */
    public void setValue(int minRoomValue, int maxRoomValue, int minHallValue, int maxHallValue, int minToiletValue, int maxToiletValue)
    {
        mMinRoomValue = minRoomValue;
        mMaxRoomValue = maxRoomValue;

        mMinHallValue = minHallValue;
        mMaxHallValue = maxHallValue;

        mMinToiletValue = minToiletValue;
        mMaxToiletValue = maxToiletValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_house_type);

        wvRoom = (WheelView) findViewById(R.id.wv_room);
        wvHall = (WheelView) findViewById(R.id.wv_hall);
        wvToilet = (WheelView) findViewById(R.id.wv_toilet);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancle = (TextView) findViewById(R.id.btn_myinfo_cancel);
        wvRoomSuffix = (WheelView) findViewById(R.id.wv_room_suffix);
        wvHallSuffix = (WheelView) findViewById(R.id.wv_hall_suffix);
        wvToiletSuffix = (WheelView) findViewById(R.id.wv_toilet_suffix);

        // The suffix wheels are disabled so the user cannot scroll them.
        wvRoomSuffix.setEnabled(false);
        wvHallSuffix.setEnabled(false);
        wvToiletSuffix.setEnabled(false);

        wvRoom.addChangingListener(this);
        wvHall.addChangingListener(this);
        wvToilet.addChangingListener(this);

        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        wvRoom.setVisibleItems(5);
        wvHall.setVisibleItems(5);
        wvToilet.setVisibleItems(5);

        mRoomSuffix = new ArrayList<>(1);
        mHallSuffix = new ArrayList<>(1);
        mToiletSuffix = new ArrayList<>(1);

        mRoomSuffix.add("室");
        mHallSuffix.add("厅");
        mToiletSuffix.add("卫");

        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);

        // Stretches the window to the full screen width. Together with bottom gravity, this makes
        // the dialog sit along the bottom edge.
        Point screenSize = DisplayUtil.getScreenMetrics(context);
        getWindow().getAttributes().width = screenSize.x;
    }

    /**
     * show() runs first because onCreate, which looks up the wheels, runs on the first show.
     * Setting adapters before that would touch null views.
     */
    public void showDialog()
    {
        show();

        // Adapters are created only once. Later calls reuse them and only move each wheel back to
        // its saved index.
        if(mRoomAdapter == null) {
            mRoomAdapter = new NumberAdapter(context, mMinRoomValue, mMaxRoomValue);
            wvRoom.setViewAdapter(mRoomAdapter);
        }

        mRoomAdapter.setCurrentIndex(mRoomIndex);
        wvRoom.setCurrentItem(mRoomIndex);

        if(mHallAdapter == null) {
            mHallAdapter = new NumberAdapter(context, mMinHallValue, mMaxHallValue);
            wvHall.setViewAdapter(mHallAdapter);
        }

        mHallAdapter.setCurrentIndex(mHallIndex);
        wvHall.setCurrentItem(mHallIndex);

        if(mToiletAdapter == null) {
            mToiletAdapter = new NumberAdapter(context, mMinToiletValue, mMaxToiletValue);
            wvToilet.setViewAdapter(mToiletAdapter);
        }

        mToiletAdapter.setCurrentIndex(mToiletIndex);
        wvToilet.setCurrentItem(mToiletIndex);

        // The suffix adapters are created once, with starting item 0 and one-entry lists. Each
        // wheel therefore shows only its unit label.
        if (mRoomSuffixAdapter == null) {
            mRoomSuffixAdapter = new ArrayWheelAdapter<>(context, R.layout.house_type_suffix, R.id.tempValue, 0, mRoomSuffix);
            wvRoomSuffix.setViewAdapter(mRoomSuffixAdapter);
        }

        if (mHallSuffixAdapter == null) {
            mHallSuffixAdapter = new ArrayWheelAdapter<String>(context, R.layout.house_type_suffix, R.id.tempValue, 0, mHallSuffix);
            wvHallSuffix.setViewAdapter(mHallSuffixAdapter);
        }

        if (mToiletSuffixAdapter == null) {
            mToiletSuffixAdapter = new ArrayWheelAdapter<>(context, R.layout.house_type_suffix, R.id.tempValue, 0, mToiletSuffix);
            wvToiletSuffix.setViewAdapter(mToiletSuffixAdapter);
        }
    }

    /**
     * Triggered by the three number wheels. The adapter index is updated so the adapter can redraw
     * its items around the newly centred one.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        if(wheel == wvRoom) {
            mRoomAdapter.setCurrentIndex(newValue);
        }
        if (wheel == wvHall) {
            mHallAdapter.setCurrentIndex(newValue);
        }
        if (wheel == wvToilet) {
            mToiletAdapter.setCurrentIndex(newValue);
        }
    }

    /**
     * 设置选中数字字体大小等
     */
    public void setTextviewSize(String curriteItemText, ArrayWheelAdapter wheelAdapter)
    {
        ArrayList<View> arrayList = wheelAdapter.getTestViews();
        int size = arrayList.size();

        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();

            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(18);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    /**
     * Number adapter that uses the house-type item layouts. Both index and range changes notify
     * the wheel so that it redraws.
     */
    private class NumberAdapter extends NumericWheelAdapter
    {

        public NumberAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            setItemResource(R.layout.item_house_type);
            setItemTextResource(R.id.tempValue);
        }

        /**
         * Replaces the range and notifies listeners, so the wheel rebuilds its items for the new
         * bounds.
         */
        public void update(int minValue, int maxValue) {
            setMinValue(minValue);
            setMaxValue(maxValue);
            notifyDataChangedEvent();
        }

        /**
         * The base call alone would not redraw. The notify afterwards makes the wheel rebuild
         * items for the new index.
         */
        @Override
        public void setCurrentIndex(int currentIndex) {
            super.setCurrentIndex(currentIndex);
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

    }

    public interface OnSelectListener
    {
        void onClick(int room, int hall, int toilet);
    }

    private OnSelectListener onSelectListener;

    /**
     * 设置回调
     * @param onSelectListener
     */
    public void setSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 确定点击事件
     */
    @Override
    public void onClick(View v) {
        // Positions are stored only on confirm. Any other click, such as cancel, just dismisses,
        // and the saved indexes stay as they were.
        if (v == btnSure) {
            mRoomIndex = wvRoom.getCurrentItem();
            mHallIndex = wvHall.getCurrentItem();
            mToiletIndex = wvToilet.getCurrentItem();

            if (onSelectListener != null) {
                // Wheel positions are turned into numbers through each adapter's getNumber, so the
                // listener gets values from the configured ranges, not raw indexes.
                onSelectListener.onClick(mRoomAdapter.getNumber(mRoomIndex), mHallAdapter.getNumber(mHallIndex), mToiletAdapter.getNumber(mToiletIndex));
            }
        }

        dismiss();
    }

}
