/*
 * Shows StoreGroup names as centered TextViews and colors the one row chosen through updateUI in
 * the theme color, while every other row is gray.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class GroupsAdapter extends BaseListAdapter<StoreGroup> {

    /**
     * Index of the highlighted row. -1 matches no position, so no row is highlighted.
     */
    private int mUpdatePos = -1;

    public GroupsAdapter(Context context, List<StoreGroup> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<StoreGroup> datas) {
        // Cleared before the new list arrives, so the old index does not highlight an unrelated
        // row of the new data.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view is built in code once and reused. Later binds change only its color and
        // text.
        if (null == convertView) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            tv.setPadding(0, padding, 0, padding);
            tv.setGravity(Gravity.CENTER);
            convertView = tv;
        }
        TextView tv = (TextView) convertView;
        // Example: after updateUI(2), row 2 is theme colored and the rest are gray until
        // setDataSource clears the index.
        if (position == mUpdatePos) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }
        tv.setText(mDatas.get(position).name);
        return convertView;
    }
}
