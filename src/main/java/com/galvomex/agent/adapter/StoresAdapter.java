/*
 * Shows a flat list of stores as centered TextViews and highlights at most one row. updateUI
 * records which position to highlight and redraws the list. setDataSource clears that position
 * before handing over the new list, so a fresh list starts with nothing highlighted.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class StoresAdapter extends BaseTextListAdapter<Store> {
    public StoresAdapter(Context context, List<Store> datas) {
        super(context, datas);
    }

    /**
     * -1 matches no position, so no row is highlighted until updateUI is called.
     */
    private int mUpdatePos = -1;

    @Override
    public void updateUI(int updatePos) {
        mUpdatePos = updatePos;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Store> datas) {
        // Cleared before the new list goes in, so an index from the old list never highlights a
        // row of the new one.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView v = new TextView(mContext);
            convertView = v;
            v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundResource(R.color.white);
            v.setTextSize(15);
            int pad = DisplayUtil.dip2px(mContext, 10);
            v.setPadding(0, pad, 0, pad);
            // This later CENTER replaces the START and CENTER_VERTICAL set above, so the text ends
            // up centered both ways.
            v.setGravity(Gravity.CENTER);
        }

        TextView v = (TextView) convertView;

        // Only the recorded row uses app_theme_color; every other row, including all rows when the
        // position is -1, uses grayfont.
        if (position == mUpdatePos) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }

        v.setText(mDatas.get(position).name);

        return convertView;
    }
}
