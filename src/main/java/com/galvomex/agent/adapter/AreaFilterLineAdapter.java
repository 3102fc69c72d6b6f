/*
 * Shows subway lines as centred text rows and remembers one highlighted row. updateUI records the
 * chosen index and triggers a redraw. getView then colours that row with the theme colour and the
 * others grey. getSelectedLine returns the item at that index, and setDataSource resets it to -1
 * whenever the list is replaced.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.SubwayLine;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 地铁线路的适配器
 */
public class AreaFilterLineAdapter extends BaseListAdapter<SubwayLine> {
    /**
     * Highlighted position in mDatas, or -1 when no line is chosen.
     */
    private int mUpdatePos = -1;

    public AreaFilterLineAdapter(Context context, List<SubwayLine> dataSource) {
        super(context, dataSource);
    }

    public SubwayLine getSelectedLine() {
        // Yields null rather than an item when there is no selection or the list is null or empty.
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
    public void setDataSource(List<SubwayLine> dataSource) {
        // Reset first so a position from the previous line list never highlights a row in the new
        // one.
        mUpdatePos = -1;
        super.setDataSource(dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are styled only when first created; a recycled view already carries this setup.
        if (null == convertView) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);

            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15f);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            int padding_left = 0;
            // Gives 10 dp above and below and no side padding, so the centred text spans the full
            // width.
            tv.setPadding(padding_left, padding10, padding_left, padding10);
            tv.setGravity(Gravity.CENTER);
            convertView = tv;
        }

        TextView tv = (TextView) convertView;
        // The colour is set on every bind, because a recycled view may still carry the theme
        // colour from a previously selected row.
        if (position == mUpdatePos) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }

        tv.setText(mDatas.get(position).name);
        return convertView;
    }
}
