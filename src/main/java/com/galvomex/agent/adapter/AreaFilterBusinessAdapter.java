/*
 * Lists business areas as single-choice text rows built in code, and remembers one selected
 * position. updateUI sets that position and redraws, and getView colours the matching row with the
 * theme colour. setDataSource resets the selection before new data arrives, so an old position
 * never points into a new list. getSelectedBusiness turns the position back into a Business.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 找房列表头部区域选择－商圈适配器
 */
public class AreaFilterBusinessAdapter extends BaseListAdapter<Business> {

    /**
     * -1 means nothing is selected.
     */
    private int mUpdatePos = -1;

    public AreaFilterBusinessAdapter(Context context, List<Business> dataSource) {
        super(context, dataSource);
    }

    public Business getSelectedBusiness() {
        // Returns null when nothing is selected or the list is null or empty.
        if (mUpdatePos < 0 || null == mDatas || mDatas.size() == 0) {
            return null;
        }
        return mDatas.get(mUpdatePos);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Business> dataSource) {
        // The old index is dropped before the new list is set.
        mUpdatePos = -1;
        super.setDataSource(dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (null != convertView) {
            // Each row is a plain TextView, so the reused view is the text view itself.
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15f);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            // The padding is 10dp on the left, top and bottom, and 0 on the right.
            textView.setPadding(padding10, padding10, 0, padding10);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }

        // The colour is set on every bind, since a reused row may carry the theme colour from a
        // previously selected position.
        if (position == mUpdatePos) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        textView.setText(mDatas.get(position).getName());
        return convertView;
    }
}
