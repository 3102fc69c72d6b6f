/*
 * Lists price or rent ranges as fixed-height centered text rows, choosing the unit from the
 * business category and coloring the row at mUpdatePos. updateUI sets that index directly, without
 * toggling, and setDataSource clears it before handing the new list to the base class.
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
 * 范围筛选项适配器
 */
public class PriceFilterAdapter extends BaseListAdapter<Range> {
    /**
     * 更新UI
     *
     * @param position item 点击位置，-1 表示重置选中
     */
    public void updateUI(int position) {
        // Unlike the toggle adapters, clicking the selected row again keeps it selected; only -1
        // clears the choice.
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    /**
     * Category compared in getView to pick the unit; after setCategory, rows show the new unit on
     * their next bind.
     */
    private String mCategory;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param datalist 数据
     * @param category 业务品类
     */
    public PriceFilterAdapter(Context context, List<Range> datalist, String category) {
        super(context, datalist);
        mCategory = category;
    }

    /**
     * @param category 业务品类
     */
    public void setCategory(String category) {
        mCategory = category;
    }

    @Override
    public void setDataSource(List<Range> dataList) {
        mUpdatePos = -1;
        super.setDataSource(dataList);
    }

    private int mUpdatePos = -1;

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
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            AbsListView.LayoutParams layoutParams
                = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
            tv.setLayoutParams(layoutParams);
        }
        TextView tV = (TextView) view;
        Range range = mDatas.get(position);
        // The unit defaults to 万; only 出租 or 求租 switch it to 元, so an unknown or null category
        // keeps 万.
        String unit = "万";
        if ("出售".equals(mCategory) || "求购".equals(mCategory)) {
            unit = "万";
        } else if ("出租".equals(mCategory) || "求租".equals(mCategory)) {
            unit = "元";
        }
        // A bound equal to the string "0" is open-ended. With unit 万: f="0", t="0" shows no_limit;
        // f="0", t="300" shows 300万以下; f="100", t="0" shows 100万以上; f="100", t="200" shows
        // 100-200万.
        if ("0".equals(range.f)) {
            if ("0".equals(range.t)) {
                tV.setText(mContext.getString(R.string.no_limit));
            } else {
                tV.setText(range.t + unit + "以下");
            }
        } else {
            if ("0".equals(range.t)) {
                tV.setText(range.f + unit + "以上");
            } else {
                tV.setText(range.f + "-" + range.t + unit);
            }
        }
        // Selection changes only the text color, not the background.
        if (position == mUpdatePos) {
            tV.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            tV.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }

        return view;
    }
}
