/*
 * Shows sub-status filter options as left-aligned text rows on a white background. The row whose
 * index equals the inherited mPosition is drawn in the theme color and the others in a dark font.
 * updateUI moves that index and redraws the list.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * @类名：ScheduleFilterSubStatusAdapter
 * @描述： 发布状态子条件筛选列表适配器
 *
 */
public class ScheduleFilterSubStatusAdapter extends BaseTextListAdapter<BaseObject> {

    public ScheduleFilterSubStatusAdapter(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // Unlike a toggle, tapping the selected row again keeps it selected.
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView label = new TextView(mContext);
            convertView = label;
            label.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            label.setBackgroundResource(R.color.white);
            label.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            // Left padding is twice the 10dp vertical padding, which indents the text from the
            // edge.
            label.setPadding(padding * 2, padding, 0, padding);
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);//设置居左
        }
        TextView textView = (TextView) convertView;
        // Both branches set a color, so a reused view drops the highlight of the row it showed
        // before.
        if (position == mPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
        }
        textView.setText(mDatas.get(position).name);

        return convertView;
    }

}
