/*
 * Lists image category titles, each followed by its image count in brackets. Two markers work
 * independently: the row chosen by updateUI gets a green title, and the row chosen by setHighLight
 * gets a highlighted row background. Counts live in a parallel list that setDataSource pads with
 * zeros but never shrinks.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;

import java.util.ArrayList;
import java.util.List;

public class HouseImageClassifyAdapter extends BaseListAdapter<String> {
    /**
     * -1 matches no row, so no row background is highlighted until setHighLight runs.
     * setDataSource does not reset this value.
     */
    private int mHighLightPosition = -1;
    /**
     * Holds one count per title, all zero at first. setImageCount must use an index below the
     * current size, since List.set does not grow the list.
     */
    private List<Integer> mCounts;


    public HouseImageClassifyAdapter(Context context, List<String> datas) {
        super(context, datas);
        mCounts = new ArrayList<>(mDatas.size());
        for (int i = 0; i < mDatas.size(); i++) {
            mCounts.add(0);
        }
    }

    public void setHighLight(int position) {
        mHighLightPosition = position;
        notifyDataSetChanged();
    }

    public void setImageCount(int position, int count) {
        mCounts.set(position, count);
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<String> datas) {
        // Resets the inherited selection so that no title is selected in the new list. Existing
        // counts stay at their indexes.
        mPosition = -1;
        super.setDataSource(datas);
        // Example: going from 3 titles to 5 appends two zeros. Going from 5 back to 3 keeps all
        // five counts.
        while (mCounts.size() < mDatas.size()) {
            mCounts.add(0);
        }
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_image_classify, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.txt_title);
        // For title "Kitchen" with a count of 4, the text is "Kitchen [4]".
        title.setText(mDatas.get(position) + " [" + mCounts.get(position) + "]");
        if (mPosition == position) {
            title.setTextColor(mContext.getResources().getColor(R.color.white));
            title.setBackgroundResource(R.drawable.bg_green);
        } else {
            title.setTextColor(mContext.getResources().getColor(R.color.grayfont_5));
            title.setBackgroundResource(R.drawable.bg_image_classify_item_normal);
        }
        if (mHighLightPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_image_title_high_light);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }
}
