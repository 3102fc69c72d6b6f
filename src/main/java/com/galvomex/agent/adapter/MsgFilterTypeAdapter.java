/*
 * Shows a first-level list of plain strings as text rows made in code. updateUI saves the chosen
 * index in the inherited mPosition and redraws the list. The selected row gets the theme color on
 * a white background, and the others get a dark font on the background color, so the chosen row
 * stands out in a tinted column.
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
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 消息筛选一级adapter
 */

public class MsgFilterTypeAdapter extends
        BaseTextListAdapter<String> {
    public MsgFilterTypeAdapter(Context context, List<String> mDatas) {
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
            // This starting background is replaced on every bind below; it only covers the view
            // before the first bind.
            mContentView.setBackgroundResource(R.color.background);
            mContentView.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            // With the 10dp unit in pixels, the text sits 20dp from the left and 10dp from the top
            // and bottom.
            mContentView.setPadding(padding * 2, padding, 0, padding);
            mContentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        } else {
            mContentView = (TextView) convertView;
        }
        // Text color and background are both reset in each branch, since a recycled view may have
        // been the selected row.
        if (position == mPosition) {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
            mContentView.setBackgroundResource(R.color.white);
        } else {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.blackfont_3));
            mContentView.setBackgroundResource(R.color.background);
        }
        mContentView.setText(mDatas.get(position));
        return convertView;
    }
}
