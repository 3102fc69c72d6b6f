/*
 * Shows TrackType names as centred text rows of a fixed 50dp height, built in code without a
 * layout file. It keeps its own context and list fields from the constructor and reads the names
 * from that list. updateUI does nothing.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.TrackType;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class TrackTypeListAdapter extends BaseListAdapter {
    protected Context mContext;
    private List<TrackType> trackType;
    public TrackTypeListAdapter(Context context, List<TrackType> list) {
        super(context, list);
        trackType = list;
    this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root;
        if(convertView == null){
            // Gravity, colour, size and layout params are set only when the TextView is created; a
            // recycled view keeps them and only gets new text.
            root = new TextView(mContext);
            ((TextView)root).setGravity(Gravity.CENTER);
            ((TextView)root).setTextColor(mContext.getResources().getColor(R.color.blackfont));
            ((TextView)root).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_xlarge));
            // The 50dp height is converted to pixels. The text size is passed in pixels because
            // getDimension returns pixels.
            AbsListView.LayoutParams rootParams =
                    new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
            ((TextView)root).setLayoutParams(rootParams);
        }else {
            root = convertView;
        }
        ((TextView)root).setText(trackType.get(position).name);

        return root;
    }

    @Override
    public void updateUI(int position) {

    }

}
