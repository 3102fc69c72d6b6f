/*
 * Shows each Unit's name followed by 单元 in a centred text cell with a gray border. The text size
 * and colour come from the inherited mTextSize and mTextColor. The four-argument constructor
 * passes them to BaseTextListAdapter; the two-argument one leaves them to that class.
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
import com.galvomex.agent.entity.Unit;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 单元适配器
 */
public class UnitListAdapter extends BaseTextListAdapter<Unit> {
    public UnitListAdapter(Context context, List<Unit> list) {
        super(context, list);
    }

    public UnitListAdapter(Context context, List<Unit> list, int textColor, int textSize) {
        super(context, list, textColor, textSize);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            TextView root = new TextView(mContext);
            convertView = root;
            root.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams rootParams =
                    new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootParams);
            root.setBackgroundResource(R.drawable.rect_gray_border);
            // The size is applied only when the cell is created, while the colour is reapplied on
            // every bind.
            root.setTextSize(mTextSize);
            final int vPadding = DisplayUtil.dip2px(mContext, 10);
            root.setPadding(0, vPadding, 0, vPadding);
        }
        TextView textView = (TextView)convertView;
        textView.setTextColor(mTextColor);
        // For example, name "2" shows "2单元".
        textView.setText(mDatas.get(position).name + "单元");

        return convertView;
    }

    @Override
    public void updateUI(int position) {

    }

}
