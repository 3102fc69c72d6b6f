/*
 * Shows each CommonOptions.TraceType name in a centred white text cell with 15sp text and 10dp top
 * and bottom padding. Items are read from the inherited mDatas. A TextView is built only when no
 * recycled view is given, and updateUI does nothing.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 搜索筛选列表适配器
 */
public class TrackTypesAdapter extends BaseListAdapter<CommonOptions.TraceType> {

    public TrackTypesAdapter(Context context, List<CommonOptions.TraceType> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root;
        if (convertView == null) {
            root = new TextView(mContext);
            convertView = root;
            ((TextView)root).setGravity(Gravity.CENTER);
            AbsListView.LayoutParams rootParams =
                    new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootParams);
            root.setBackgroundResource(R.color.white);
            ((TextView)root).setTextSize(15);
            final int vPadding = DisplayUtil.dip2px(mContext, 10);
            root.setPadding(0, vPadding, 0, vPadding);
            ((TextView)root).setGravity(Gravity.CENTER);
        } else {
            // A recycled view is cast to TextView, so it must be one this adapter created.
            root = convertView;
        }
        ((TextView)root).setText(mDatas.get(position).name);

        return root;
    }

    @Override
    public void updateUI(int position) {

    }
}
