/*
 * Single-select list of numeric ranges, each shown as a centered TextView with a caller-supplied
 * unit. mUpdatePos holds the chosen index or -1. updateUI toggles it, getSelectedRange returns the
 * Range at it, and reSet or setDataSource clear it. The row at the selected index gets the theme
 * color and green filled border.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 范围选项适配器
 */
public class RangListAdapter extends BaseListAdapter<Range> {
    /**
     * 更新UI，再次点击已选中项则取消选中
     *
     * @param position item 点击位置
     */
    public void updateUI(int position) {
        // Tapping the selected row again deselects it. For example, click 1 then 1 leaves -1,
        // while click 1 then 4 leaves 4.
        if (mUpdatePos == position) {
            mUpdatePos = -1;
        } else {
            mUpdatePos = position;
        }
        notifyDataSetChanged();
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param datalist 数据
     * @param unit     单位
     */
    public RangListAdapter(Context context, List<Range> datalist, String unit) {
        super(context, datalist);
        // A null unit becomes empty, so labels never contain the text null.
        if (unit == null) {
            mUnit = "";
        } else {
            mUnit = unit;
        }
    }

    /**
     * @return 获取已选中范围
     */
    public Range getSelectedRange() {
        // Returns null when nothing is selected or there is no data.
        if (mUpdatePos >= 0 && mDatas != null && mDatas.size() != 0) {
            return mDatas.get(mUpdatePos);
        }
        return null;
    }

    private String mUnit;

    private int mUpdatePos = -1;

    /**
     * @param dataList 数据
     */
    @Override
    public void setDataSource(List<Range> dataList) {
        // Cleared before the base class takes the new list, so the old index does not carry over
        // to the new entries.
        mUpdatePos = -1;
        super.setDataSource(dataList);
    }

    public void reSet() {
        mUpdatePos = -1;
        notifyDataSetChanged();
    }

    /**
     * 获取 item View
     *
     * @param position    位置
     * @param convertView View
     * @param parent      父布局
     * @return item View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12f);
            int padding = DisplayUtil.dip2px(mContext, 10f);
            tv.setPadding(0, padding, 0, padding);

        }
        TextView tV = (TextView) view;
        Range range = mDatas.get(position);
        // Bounds equal to the string "0" are open-ended. With unit U: f="0", t="0" shows no_limit;
        // f="0", t="50" shows 50U以下; f="80", t="0" shows 80U以上; f="50", t="80" shows 50-80U. A
        // value such as "0.0" is not treated as open.
        if ("0".equals(range.f)) {
            if ("0".equals(range.t)) {
                tV.setText(mContext.getString(R.string.no_limit));
            } else {
                tV.setText(range.t + mUnit + "以下");
            }
        } else {
            if ("0".equals(range.t)) {
                tV.setText(range.f + mUnit + "以上");
            } else {
                tV.setText(range.f + "-" + range.t + mUnit);
            }
        }

        // Only the selected row gets the theme style; every other row is reset to gray, which also
        // clears leftover styling on recycled views.
        if (position == mUpdatePos) {
            tV.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            tV.setBackgroundResource(R.drawable.rect_green_border_fill);
        } else {
            tV.setTextColor(mContext.getResources().getColor(R.color.neirong));
            tV.setBackgroundResource(R.drawable.rect_gray_border);
        }

        return view;
    }
}
