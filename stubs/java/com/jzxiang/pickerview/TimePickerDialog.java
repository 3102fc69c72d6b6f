// Stand-in for the jzxiang TimePickerDialog library: a DialogFragment with NumberPickers for the
// fields of its Type, reporting the picked time through OnDateSetListener.
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder b = new Builder();
    private final NumberPicker[] pickers = new NumberPicker[5];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(b.themeColor);
        TextView cancel = text(bar, b.cancel, 0);
        text(bar, b.title, 1).setGravity(Gravity.CENTER);
        TextView sure = text(bar, b.sure, 0);
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (b.callBack != null) b.callBack.onDateSet(this, picked());
            dismiss();
        });
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(b.current > 0 ? b.current : System.currentTimeMillis());
        int count = b.type == Type.ALL ? 5 : b.type == Type.YEAR_MONTH_DAY ? 3 : b.type == Type.YEAR_MONTH ? 2 : 1;
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        String[] labels = {b.year, b.month, b.day, b.hour, b.minute};
        // Only the year wheel honours min and max, while month, day, hour and minute keep their
        // full ranges, unlike the library's wheels, which narrow every field to the limits.
        int[] min = {b.min > 0 ? yearOf(b.min) : now.get(Calendar.YEAR) - 50, 1, 1, 0, 0};
        int[] max = {b.max > 0 ? yearOf(b.max) : now.get(Calendar.YEAR) + 50, 12, 31, 23, 59};
        for (int i = 0; i < 5; i++) {
            NumberPicker p = pickers[i] = new NumberPicker(getActivity());
            p.setMinValue(min[i]);
            p.setMaxValue(Math.max(min[i], max[i]));
            p.setValue(now.get(fields[i]) + (i == 1 ? 1 : 0));
            p.setWrapSelectorWheel(b.cyclic);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Wheel text colour and size take effect only from API 29, where NumberPicker gained
            // these setters, so on older devices both are ignored.
            if (Build.VERSION.SDK_INT >= 29) {
                p.setTextColor(b.selectorColor);
                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize, getResources().getDisplayMetrics()));
            }
            if (i < count) {
                wheels.addView(p, new LinearLayout.LayoutParams(0, -2, 1));
                TextView label = text(wheels, labels[i], 0);
                label.setTextColor(b.normalColor);
                label.setPadding(0, 30, 0, 30);
            }
        }
        return root;
    }

    private TextView text(LinearLayout parent, String s, float weight) {
        TextView t = new TextView(getActivity());
        t.setText(s);
        t.setTextColor(b.toolBarTextColor);
        t.setPadding(30, 30, 30, 30);
        parent.addView(t, new LinearLayout.LayoutParams(weight > 0 ? 0 : -2, -2, weight));
        return t;
    }

    private static int yearOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    private long picked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1, pickers[3].getValue(), pickers[4].getValue());
        // A day past the month's end is clamped here rather than in the wheels, for example 31 in
        // February 2023 gives 28, and the time is then clamped to min and max.
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        long t = c.getTimeInMillis();
        if (b.min > 0) t = Math.max(t, b.min);
        if (b.max > 0) t = Math.min(t, b.max);
        return t;
    }

    public static class Builder {
        OnDateSetListener callBack;
        String cancel = "取消", sure = "确定", title = "", year = "", month = "", day = "", hour = "", minute = "";
        boolean cyclic = true;
        long min, max, current;
        int themeColor = Color.GRAY, normalColor = Color.GRAY, selectorColor = Color.BLACK, toolBarTextColor = Color.WHITE, textSize = 12;
        Type type = Type.ALL;

        public Builder setCallBack(OnDateSetListener listener) { callBack = listener; return this; }
        public Builder setCancelStringId(String s) { cancel = s; return this; }
        public Builder setSureStringId(String s) { sure = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        public Builder setYearText(String s) { year = s; return this; }
        public Builder setMonthText(String s) { month = s; return this; }
        public Builder setDayText(String s) { day = s; return this; }
        public Builder setHourText(String s) { hour = s; return this; }
        public Builder setMinuteText(String s) { minute = s; return this; }
        public Builder setCyclic(boolean c) { cyclic = c; return this; }
        public Builder setMinMillseconds(long t) { min = t; return this; }
        public Builder setMaxMillseconds(long t) { max = t; return this; }
        public Builder setCurrentMillseconds(long t) { current = t; return this; }
        public Builder setThemeColor(int c) { themeColor = c; return this; }
        public Builder setType(Type t) { type = t; return this; }
        public Builder setWheelItemTextNormalColor(int c) { normalColor = c; return this; }
        public Builder setWheelItemTextSelectorColor(int c) { selectorColor = c; return this; }
        public Builder setWheelItemTextSize(int sp) { textSize = sp; return this; }
        public Builder setToolBarTextColor(int c) { toolBarTextColor = c; return this; }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.b = this;
            return d;
        }
    }
}
