/*
 * Pages through a fixed list of prebuilt views, attaching the view for each position to the pager
 * container when asked.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HouseAlbumPagerAdapter extends BasePagerAdapter<View> {

    public HouseAlbumPagerAdapter(Context context, List<View> dataList) {
        super(context, dataList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key.
        View view = mDataList.get(position);
        container.addView(view);
        return view;
    }
}
