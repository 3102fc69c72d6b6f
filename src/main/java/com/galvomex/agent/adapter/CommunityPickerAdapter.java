/*
 * Shows community titles as a single-selection list built from plain TextViews made in code.
 * updateUI stores the selected position and redraws, getView colours that row with the theme
 * colour, and getSelectedPosition returns it to callers. setDataSource clears the selection before
 * the new data is shown.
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

import java.util.List;

/**
 * Community适配器
 *
 */
public class CommunityPickerAdapter extends BaseListAdapter<Community> {

    /**
     * Selected row index, or -1 when nothing is selected.
     */
    private int mUpdatePos = -1;

    public CommunityPickerAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Community> datas) {
		// Cleared first so an old index does not highlight a different community in the new list.
		mUpdatePos = -1;
		super.setDataSource(datas);
	}
    
    public int getSelectedPosition(){
        return mUpdatePos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The TextView is styled only when it is created; a recycled view already carries this
        // styling and only needs its colour and text set again.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            convertView = textView;
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            convertView.setBackgroundResource(R.color.white);
            textView.setTextSize(15);
            // 10dp is converted to pixels for the current screen density.
            int padding = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(padding, padding, 0, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        TextView textView = (TextView) convertView;
        // Both branches set a colour so a recycled view never keeps the highlight from an earlier
        // row.
        if (position == mUpdatePos) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        textView.setText(mDatas.get(position).getTitle());

        return convertView;
    }

}
