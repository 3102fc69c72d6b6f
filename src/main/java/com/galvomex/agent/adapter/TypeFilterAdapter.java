/*
 * Lists house-type filter options as text rows, showing the one chosen through updateUI in the
 * theme colour and the rest in grey. mUpdatePos holds the highlighted position, with -1 meaning
 * none. setDataSource resets it, so a highlight does not carry over to the same index in a new
 * list.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.HouseType;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 户型筛选列表适配器
 */
public class TypeFilterAdapter extends BaseListAdapter<HouseType> {

    /**
     * -1 equals no position, so nothing is highlighted until updateUI is called.
     */
    private int mUpdatePos = -1;
    public TypeFilterAdapter(Context context, List<HouseType> list) {
        super(context, list);
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<HouseType> list) {
        mUpdatePos = -1;
        super.setDataSource(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView root;
        if (convertView == null) {
            root = new TextView(mContext);

            convertView = root;

            root.setGravity(Gravity.CENTER);
            root.setTextSize(15);
            AbsListView.LayoutParams rootParams =
                    new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                            DisplayUtil.dip2px(mContext, 50));
            root.setLayoutParams(rootParams);

        } else {
            root = (TextView) convertView;
        }

        HouseType type = mDatas.get(position);
        // Both r and h equal to "0" reads 不限. Otherwise the two values fill the text, e.g. r "3"
        // and h "2" give "3室2厅".
        if ("0".equals(type.r) && "0".equals(type.h)) {
            root.setText("不限");
        } else {
            root.setText(type.r + "室" + type.h + "厅");
        }
        // The colour is set on every bind, so a recycled row loses an earlier highlight.
        if (position == mUpdatePos) {
            root.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            root.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }

        return convertView;
    }
}
