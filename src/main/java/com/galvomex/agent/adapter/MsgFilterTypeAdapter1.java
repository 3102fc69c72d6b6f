/*
 * Renders first-level entries as text rows built in code, showing each entry's name field.
 * updateUI stores the chosen index in the inherited mPosition and redraws the list. getView marks
 * that row with the theme color on white and paints every other row in a dark font on the
 * background color.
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
 * 消息筛选一级adapter
 */

public class MsgFilterTypeAdapter1 extends
        BaseTextListAdapter<BaseObject> {
    public MsgFilterTypeAdapter1(Context context, List<BaseObject> mDatas) {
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
        if (convertView == null) {
            mContentView = new TextView(mContext);
            convertView = mContentView;
            mContentView.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The background set here is overwritten on each bind; only the size, padding and
            // gravity set in this block last across reuse.
            mContentView.setBackgroundResource(R.color.background);
            mContentView.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            // Left padding is twice the 10dp unit, which is 20dp; the top and bottom get 10dp and
            // the right gets none.
            mContentView.setPadding(padding * 2, padding, 0, padding);
            mContentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        } else {
            mContentView = (TextView) convertView;
        }
        // Both color and background are written on each path, so a reused row never keeps another
        // row's selected look.
        if (position == mPosition) {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
            mContentView.setBackgroundResource(R.color.white);
        } else {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.blackfont_3));
            mContentView.setBackgroundResource(R.color.background);
        }
        mContentView.setText(mDatas.get(position).name);
        return convertView;
    }
}
