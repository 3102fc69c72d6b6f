/*
 * Shows stores as groups and their StoreGroup entries as children in an expandable list, building
 * each row in code as a plain TextView instead of from a layout. Group rows show a down or up
 * arrow on the right that follows the expanded state. Child rows show the l icon on the left and
 * sit further in. The selection comes from the inherited mGroupPosition and mChildPosition: the
 * matching group, and the child matching both, are drawn in app_theme_color, and all others in
 * neirong.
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

public class StoreGroupAdapter extends BaseExpandableAdapter<Store, StoreGroup> {
    public StoreGroupAdapter(Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childArray) {
        super(context, groupData, childArray);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Fixed styling such as gravity, size, background and padding is applied only when the row
        // is created. A recycled TextView keeps it, so only color, text and arrow are set on every
        // call.
        if (convertView == null) {
            TextView v = new TextView(mContext);
            convertView = v;
            v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundResource(R.color.white);
            v.setTextSize(15);
            int h = DisplayUtil.dip2px(mContext, 15);
            int vertical = DisplayUtil.dip2px(mContext, 10);
            // The same horizontal padding, dip2px of 15, goes on both sides, with dip2px of 10
            // above and below.
            v.setPadding(h, vertical, h, vertical);
        }
        TextView v = (TextView) convertView;

        // A group is highlighted whenever it holds the selection, whether or not it is expanded.
        if (groupPosition == mGroupPosition) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        v.setText(mGroupData.get(groupPosition).name);

        // The arrow is set on every bind because a recycled view may come from a row in the other
        // state.
        if (!isExpanded) {
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_green, 0);
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up_green, 0);
        }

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
            // Children have a left inset of dip2px of 30 and no right padding, against 15 on both
            // sides for groups, so they read as nested; the icon is spaced from the text by the
            // vertical padding value.
            v.setPadding(hpad, pad, 0, pad);
            v.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l, 0, 0, 0);
            v.setCompoundDrawablePadding(pad);
        }
        TextView v = (TextView) convertView;

        // Both indexes must match, so the same child index under another group stays
        // unhighlighted.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        // mChildData is looked up by group position, so its entries must follow the order of
        // mGroupData.
        v.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }

}
