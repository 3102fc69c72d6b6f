/*
 * Shows districts as plain text rows in the area filter and tracks one highlighted row by index.
 * updateUI stores the tapped position and redraws. getView gives that row the theme colour and
 * every other row the neirong colour. getSelectedDistrict and getSelectedPosition read the same
 * index back. setDataSource resets the index to -1, so a new list starts with nothing selected.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 找房列表头部区域选择－区域适配器
 */
public class AreaFilterDistrictAdapter extends BaseListAdapter<District> {

    /**
     * Index into mDatas of the highlighted row; -1 means nothing is selected, and getView then
     * matches no position.
     */
    private int mUpdatePos = -1;

    public AreaFilterDistrictAdapter(Context context, List<District> dataSource) {
        super(context, dataSource);
    }

    public District getSelectedDistrict() {
        // Returns null when nothing was chosen or the list is null or empty, so callers must
        // handle a missing selection.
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
    public void setDataSource(List<District> dataSource) {
        // Cleared before the new list is installed, so an index from the old list cannot pick an
        // unrelated district in the new one.
        mUpdatePos = -1;
        super.setDataSource(dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row keeps the layout and padding it got when it was built, so only the colour
        // and text below need setting on each bind.
        if (null != convertView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);

            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15f);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            int padding_right = 0;
            textView.setPadding(padding10, padding10, padding_right, padding10);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }

        // Both branches set the colour, so a recycled view that was highlighted does not keep the
        // theme colour on another row.
        if (position == mUpdatePos) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        textView.setText(mDatas.get(position).getName());
        return convertView;
    }
}
