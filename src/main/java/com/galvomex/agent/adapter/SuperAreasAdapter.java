/*
 * Shows a flat list of SuperArea names as centered TextViews and highlights at most one of them.
 * The second constructor passes a text color and size to the base class, and the rows read them
 * back as mTextColor and mTextSize. updateUI stores the position to highlight and redraws the
 * list, and setDataSource clears it to -1 before handing over new data.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.SuperArea;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class SuperAreasAdapter extends BaseTextListAdapter<SuperArea> {
    public SuperAreasAdapter(Context context, List<SuperArea> datas) {
        super(context, datas);
    }


    public SuperAreasAdapter(Context context, List<SuperArea> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
    }

    /**
     * -1 never equals a row position, so no row is highlighted until updateUI is called.
     */
    private int mUpdatePos = -1;

    @Override
    public void updateUI(int updatePos) {
        mUpdatePos = updatePos;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<SuperArea> datas) {
        // Cleared before the new list is handed over, so an index from the old data cannot
        // highlight a row of the new one.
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
            // The size is applied only at creation; the color below is reapplied on every bind
            // because recycled rows may have been highlighted.
            v.setTextSize(mTextSize);
            int pad = DisplayUtil.dip2px(mContext, 10);
            v.setPadding(0, pad, 0, pad);
            // This CENTER replaces the START and CENTER_VERTICAL gravity set above.
            v.setGravity(Gravity.CENTER);
        }

        TextView v = (TextView) convertView;

        // The recorded row is drawn in app_theme_color and every other row in mTextColor.
        if (position == mUpdatePos) {
            v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            v.setTextColor(mTextColor);
        }

        v.setText(mDatas.get(position).name);

        return convertView;
    }
}
