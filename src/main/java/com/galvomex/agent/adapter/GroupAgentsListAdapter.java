/*
 * Renders a two-level list of BaseObject names as plain TextViews built in code. Group and child
 * rows whose positions match the inherited mGroupPosition and mChildPosition use the theme color,
 * and all other rows use the regular content color.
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
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class GroupAgentsListAdapter extends BaseExpandableAdapter<BaseObject, BaseObject> {

    public GroupAgentsListAdapter(Context context, List<BaseObject> dataSet,
                                  SparseArray<List<BaseObject>> childDataSource) {
        super(context, dataSet, childDataSource);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is created only when no recycled view is passed in. The cast below relies on every
        // recycled view being one of these TextViews.
        if (null == convertView) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15);
            // Group rows start 15dp from the left, half the 30dp used for child rows, so children
            // appear indented under their group.
            int padding = DisplayUtil.dip2px(mContext, 15);
            int paddingTB = DisplayUtil.dip2px(mContext, 10);
            tv.setPadding(padding, paddingTB, 0, paddingTB);
            convertView = tv;
        }
        TextView tv = (TextView) convertView;
        // Color is set on every bind, because a recycled view may still carry the highlight color
        // from another row.
        if (groupPosition == mGroupPosition) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        tv.setText(mGroupData.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15);
            int paddingTB = DisplayUtil.dip2px(mContext, 10);
            tv.setPadding(DisplayUtil.dip2px(mContext, 30), paddingTB, 0, paddingTB);
            convertView = tv;
        }
        TextView tv = (TextView) convertView;
        // Both indexes must match, so child 2 of group 0 stays plain when the selection is group
        // 1, child 2.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        tv.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
