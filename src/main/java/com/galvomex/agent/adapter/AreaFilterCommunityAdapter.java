/*
 * Lists communities as multi-choice text rows and keeps the chosen Community objects in a list.
 * updateUI toggles one community or clears them all. getView marks each chosen row with the theme
 * colour and a check icon on the right. setDataSource empties the selection when a new list
 * arrives.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 找房列表头部区域选择－小区适配器(可多选)
 */
public class AreaFilterCommunityAdapter extends BaseListAdapter<Community> {

    /**
     * Selected communities in the order they were picked.
     */
    private List<Community> mSelected = new ArrayList<Community>();

    public AreaFilterCommunityAdapter(Context context, List<Community> dataSource) {
        super(context, dataSource);
    }

    /**
     * Returns the live list, so later updateUI calls change what the caller already holds.
     */
    public List<Community> getSelectedCommunity() {
        return mSelected;
    }

    /**
     * -1 clears the selection; any other position toggles that community.
     */
    @Override
    public void updateUI(int position) {
        // Positions past the end are ignored. Negative positions reach the clear branch below.
        if (position > mDatas.size() - 1) {
            return;
        }
        if (position < 0) {
            mSelected.clear();
        } else {
            Community community = mDatas.get(position);
            // contains and remove go by Community.equals, so equal communities count as one
            // selection. Example: tapping position 2 twice adds it and then removes it, leaving
            // the selection as before.
            if (mSelected.contains(community)) {
                mSelected.remove(community);
            } else {
                mSelected.add(community);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Community> dataSource) {
        // Cleared before the new list is set, so no community from the old list stays selected.
        mSelected.clear();
        super.setDataSource(dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (null != convertView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15f);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            // Unlike the business rows, the padding is 10dp on all four sides.
            textView.setPadding(padding10, padding10, padding10, padding10);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }

        Community community = mDatas.get(position);
        if (mSelected.contains(community)) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            // Zeros for the other sides show only the right-hand check. The else branch clears it
            // so a reused row drops the check.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.checked, 0);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        textView.setText(community.getTitle());
        return convertView;
    }
}
