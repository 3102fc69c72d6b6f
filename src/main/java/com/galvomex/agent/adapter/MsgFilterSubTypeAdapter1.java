/*
 * Lists second-level entries as text rows created in code, each row showing an entry's name field.
 * updateUI records the chosen index in the inherited mPosition and redraws the list. getView
 * highlights the row at that index with the theme color and gives the rest a dark font color.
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
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 消息筛选二级adapter
 */

public class MsgFilterSubTypeAdapter1 extends
        BaseTextListAdapter<BaseObject> {
    public MsgFilterSubTypeAdapter1(Context context, List<BaseObject> mDatas) {
        super(context, mDatas);
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mContentView;
        // Size, background, padding and gravity are set once, when the view is new; reused views
        // keep them.
        if (convertView == null) {
            mContentView = new TextView(mContext);
            convertView = mContentView;
            mContentView.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mContentView.setBackgroundResource(R.color.white);
            mContentView.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            // Left padding is double the 10dp unit, which is 20dp, against 10dp at top and bottom.
            mContentView.setPadding(padding * 2, padding, 0, padding);
            mContentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        } else {
            mContentView = (TextView) convertView;
        }
        // The color is always set, so a reused view that showed the selected row does not stay
        // highlighted.
        if (position == mPosition) {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.blackfont_3));
        }
        mContentView.setText(mDatas.get(position).name);
        return convertView;
    }
}
