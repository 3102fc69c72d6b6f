/*
 * Renders subway stations as centred text rows with a single highlighted entry. The highlighted
 * index is set by updateUI, which also refreshes the list. getView compares each position with it
 * to choose the theme or grey colour. getSelectedStation maps the index back to a SubwayStation.
 * setDataSource clears the index to -1 before installing a new list.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.SubwayStation;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 地铁站点的适配器
 */
public class AreaFilterStationAdapter extends BaseListAdapter<SubwayStation> {

    /**
     * Position of the highlighted station in mDatas; -1 when none.
     */
    private int mUpdatePos = -1;

    public AreaFilterStationAdapter(Context context, List<SubwayStation> dataSource) {
        super(context, dataSource);
    }

    public SubwayStation getSelectedStation() {
        // A negative index or a null or empty list gives null, so callers must check before using
        // the station.
        if (mUpdatePos >= 0 && null != mDatas && mDatas.size() != 0) {
            return mDatas.get(mUpdatePos);
        }
        return null;
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<SubwayStation> dataSource) {
        // A new list always starts unselected, since the old index has no meaning for different
        // stations.
        mUpdatePos = -1;
        super.setDataSource(dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views get the layout, white background, 15 sp text and 10 dp vertical padding;
        // reused views keep them.
        if (null == convertView) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);

            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15f);

            int padding_left = 0;
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            tv.setPadding(padding_left, padding10, padding_left, padding10);
            tv.setFocusable(false);
            convertView = tv;
        }

        TextView tv = (TextView) convertView;
        // Colour is chosen on each bind rather than at creation, because the same view is reused
        // for other positions.
        if (position == mUpdatePos) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }

        tv.setText(mDatas.get(position).name);
        return convertView;
    }
}
