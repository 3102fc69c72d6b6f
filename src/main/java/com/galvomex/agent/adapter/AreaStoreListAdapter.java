/*
 * Drives an expandable list of sub-areas with their stores as children, for the store list in the
 * filter header. Group rows and child rows are plain TextViews built once and recoloured on every
 * bind. Highlighting uses the base adapter's mGroupPosition and mChildPosition. Child stores come
 * from a SparseArray keyed by group position. Unlike the store home adapter, rows carry no arrow
 * or icon drawables.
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
import com.galvomex.agent.entity.SubArea;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 找房列表头部门店列表的适配器
 */
public class AreaStoreListAdapter extends BaseExpandableAdapter<SubArea, Store> {

    public AreaStoreListAdapter(Context context, List<SubArea> groupData, SparseArray<List<Store>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group row gets 15 dp left and 10 dp vertical padding with none on the right; a
        // reused one keeps this.
        if (null == convertView) {
            TextView textView = new TextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15f);
            int padding15 = DisplayUtil.dip2px(mContext, 15);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            int paddingRight = 0;
            textView.setPadding(padding15, padding10, paddingRight, padding10);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }

        TextView textView = (TextView) convertView;
        // Any group whose index equals mGroupPosition is drawn in the theme colour; all others are
        // drawn in neirong.
        if (groupPosition == mGroupPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // The text is rewritten each time, since a recycled group view may belong to another
        // sub-area.
        textView.setText(mGroupData.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            TextView textView = new TextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15f);
            int paddingRight = 0;
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            // The 30 dp left inset, twice the group's 15 dp, is what sets child rows apart from
            // their group.
            textView.setPadding(DisplayUtil.dip2px(mContext, 30), padding10, paddingRight, padding10);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }

        TextView textView = (TextView) convertView;
        // Both the group and child positions must match. The same child index under another group
        // stays unhighlighted.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // The child list is fetched from the SparseArray by group position, then indexed by
        // childPosition.
        textView.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
