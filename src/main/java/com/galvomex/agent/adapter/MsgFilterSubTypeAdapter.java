/*
 * Shows a second-level list of options as text rows built in code, one row per option showing its
 * key field. A caller picks the highlighted row through updateUI, which stores the index in the
 * inherited mPosition and redraws the list. getView then paints that row in the theme color and
 * every other row in a dark font color.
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
import com.galvomex.agent.entity.GetAnnouncementOptionsResult;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 消息筛选二级adapter
 */

public class MsgFilterSubTypeAdapter extends
        BaseTextListAdapter<GetAnnouncementOptionsResult.AnnouncementType.Option> {
    public MsgFilterSubTypeAdapter(Context context, List<GetAnnouncementOptionsResult.AnnouncementType.Option> mDatas) {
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
        // The TextView is styled only when it is first created; a recycled row keeps that styling,
        // so only its color and text are reset on each bind.
        if (convertView == null) {
            mContentView = new TextView(mContext);
            convertView = mContentView;
            mContentView.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mContentView.setBackgroundResource(R.color.white);
            mContentView.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            // padding is 10dp in pixels, so the left inset is 20dp, top and bottom are 10dp, and
            // the right is 0.
            mContentView.setPadding(padding * 2, padding, 0, padding);
            mContentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        } else {
            mContentView = (TextView) convertView;
        }
        // Both branches set the color, because a recycled view may still carry the highlight from
        // another position.
        if (position == mPosition) {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            mContentView.setTextColor(mContext.getResources().getColor(
                    R.color.blackfont_3));
        }
        mContentView.setText(mDatas.get(position).key);
        return convertView;
    }
}
