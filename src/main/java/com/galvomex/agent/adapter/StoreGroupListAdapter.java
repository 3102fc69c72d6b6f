/*
 * Shows stores and their StoreGroup children as an expandable text-only picker, with each row
 * built in code as a TextView that has no arrows or icons. Text size comes from the inherited
 * mTextSize and the color of unselected rows from mTextColor, which the second constructor lets a
 * caller supply. The selected group, and the child matching both the inherited mGroupPosition and
 * mChildPosition, are drawn in app_theme_color instead.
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
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class StoreGroupListAdapter extends BaseTextExpandableAdapter<Store, StoreGroup> {

    public StoreGroupListAdapter(Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childArray) {
        super(context, groupData, childArray);
    }

    /**
     * Passes a caller-chosen text color and size to the base class; the rows here read them back
     * as mTextColor and mTextSize.
     */
    public StoreGroupListAdapter(Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childArray, int textColor, int textSize) {
        super(context, groupData, childArray, textColor, textSize);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView v = new TextView(mContext);
            convertView = v;
            v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundResource(R.color.white);
            // mTextSize is read only when a row is first created, while mTextColor is read on
            // every bind.
            v.setTextSize(mTextSize);
            int h = DisplayUtil.dip2px(mContext, 15);
            int vertical = DisplayUtil.dip2px(mContext, 10);
            // Groups have left padding of dip2px of 15, no right padding, and dip2px of 10 above
            // and below.
            v.setPadding(h, vertical, 0, vertical);
        }
        TextView v = (TextView) convertView;

        // A selected group overrides mTextColor with app_theme_color whether or not it is
        // expanded.
        if (groupPosition == mGroupPosition) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mTextColor);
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
            v.setTextSize(mTextSize);
            int pad = DisplayUtil.dip2px(mContext, 10);
            int hpad = DisplayUtil.dip2px(mContext, 30);
            // The larger left inset of dip2px of 30 sets children visually under their group.
            v.setPadding(hpad, pad, 0, pad);
        }
        TextView v = (TextView) convertView;

        // Only the child whose group and child indexes both match is highlighted; the same child
        // index in another group keeps mTextColor.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mTextColor);
        }

        // Children are looked up by group position, so mChildData entries must follow the order of
        // mGroupData.
        v.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
