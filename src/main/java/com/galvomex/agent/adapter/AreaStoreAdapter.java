/*
 * Backs a two-level expandable list: sub-areas are the groups, and each group's stores are the
 * children. Children are looked up in a SparseArray keyed by group position. Both row types are
 * bare TextViews styled once at creation; colour and text are refreshed on every bind. The
 * selected group and child come from the base adapter's mGroupPosition and mChildPosition. Group
 * rows also show an arrow drawable that follows the expanded state.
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
 * 找房列表头部门店首页的适配器
 */
public class AreaStoreAdapter extends BaseExpandableAdapter<SubArea, Store> {

    public AreaStoreAdapter(Context context, List<SubArea> groupData, SparseArray<List<Store>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a newly built group row gets its layout and 15/10 dp padding; a recycled one keeps
        // them.
        if (null == convertView) {
            TextView textView = new TextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15f);
            int padding15 = DisplayUtil.dip2px(mContext, 15);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(padding15, padding10, padding15, padding10);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }

        TextView textView = (TextView) convertView;
        // A group is highlighted when its index equals mGroupPosition, whether or not the selected
        // child is visible.
        if (groupPosition == mGroupPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        textView.setText(mGroupData.get(groupPosition).name);
        // The arrow is reset on every bind, because a recycled group view may come from a group in
        // the opposite expanded state. Collapsed groups show down_green and expanded ones show
        // up_green.
        if (!isExpanded) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_green, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up_green, 0);
        }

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
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            // Children are indented 30 dp on the left, against 15 dp for groups, which visually
            // nests them under their sub-area.
            textView.setPadding(DisplayUtil.dip2px(mContext, 30), padding10, 0, padding10);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l, 0, 0, 0);
            textView.setCompoundDrawablePadding(padding10);
            convertView = textView;
        }

        TextView textView = (TextView) convertView;
        // A child is highlighted only when both indices match the stored pair. For example, with
        // group 2 and child 0 stored, child 0 of group 1 stays in the neirong colour.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // mChildData is keyed by group position, so each group index used here needs a list in the
        // SparseArray; childPosition then indexes into that list.
        textView.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
