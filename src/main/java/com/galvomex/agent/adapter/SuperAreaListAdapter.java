/*
 * Shows SuperArea groups with their SubArea children as an expandable list, building every row in
 * code as a TextView of fixed size 15. Groups sit at a left inset of dip2px of 15 and children at
 * dip2px of 30, so children read as nested. The selection comes from the inherited mGroupPosition
 * and mChildPosition: the matching group, and the child matching both indexes, use
 * app_theme_color, and all other rows use neirong.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.SubArea;
import com.galvomex.agent.entity.SuperArea;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class SuperAreaListAdapter extends BaseExpandableAdapter<SuperArea, SubArea> {
    public SuperAreaListAdapter(Context context, List<SuperArea> groupData, SparseArray<List<SubArea>> childArray) {
        super(context, groupData, childArray);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Layout, size, background and padding are set only when a TextView is first created; a
        // recycled view keeps them, so each bind sets only color and text.
        if (convertView == null) {
            TextView v = new TextView(mContext);
            convertView = v;
            v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundResource(R.color.white);
            v.setTextSize(15);
            int h = DisplayUtil.dip2px(mContext, 15);
            int vertical = DisplayUtil.dip2px(mContext, 10);
            // No right padding, so long names run to the right edge of the row.
            v.setPadding(h, vertical, 0, vertical);
        }
        TextView v = (TextView) convertView;

        // A group stays highlighted whenever it holds the selection, expanded or not.
        if (groupPosition == mGroupPosition) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        v.setText(mGroupData.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView v = new TextView(mContext);
            convertView = v;
            v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundResource(R.color.white);
            v.setTextSize(15);
            int pad = DisplayUtil.dip2px(mContext, 10);
            int hpad = DisplayUtil.dip2px(mContext, 30);
            // The dip2px of 30 left inset, against 15 for groups, indents children under their
            // group.
            v.setPadding(hpad, pad, 0, pad);
        }
        TextView v = (TextView) convertView;

        // Both indexes must match, so the same child index under another group is not highlighted.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        // Children are looked up by group position, so mChildData entries must follow the order of
        // mGroupData.
        v.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
