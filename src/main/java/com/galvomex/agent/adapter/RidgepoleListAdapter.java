/*
 * Shows building entries as centered text cells, each labelled with the entity's name followed by
 * "号楼". Text color and size come from the BaseTextListAdapter fields that the constructors fill
 * in. No row is highlighted, since updateUI does nothing.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Ridgepole;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 楼栋列表的适配器
 *
 */

public class RidgepoleListAdapter extends BaseTextListAdapter<Ridgepole> {

    /**
     * @param context
     * @param datas
     */
    public RidgepoleListAdapter(Context context, List<Ridgepole> datas) {
        super(context, datas);
    }

    /**
     * @param context
     * @param datas
     * @param textColor
     * @param textSize
     */
    public RidgepoleListAdapter(Context context, List<Ridgepole> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout, gravity, border background, size and 10dp vertical padding are set only when a
        // new TextView is created, and reused views keep them.
        if (convertView == null) {
            TextView Label = new TextView(mContext);
            convertView = Label;
            Label.setGravity(Gravity.CENTER);
            Label.setLayoutParams(new AbsListView.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));
            Label.setBackgroundResource(R.drawable.rect_gray_border);
            Label.setTextSize(mTextSize);
            int padding = DisplayUtil.dip2px(mContext, 10);
            Label.setPadding(0, padding, 0, padding);
        }
        TextView textView = (TextView) convertView;
        // The color is set again on every bind, so a reused view always shows mTextColor.
        textView.setTextColor(mTextColor);
        textView.setText(mDatas.get(position).name + "号楼");

        return convertView;
    }

    /**
     * Taps change nothing, because this list keeps no selection.
     */
    @Override
    public void updateUI(int position) {


    }

}
