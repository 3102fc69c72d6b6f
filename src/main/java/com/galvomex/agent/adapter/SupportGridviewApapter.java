/*
 * Shows each Supporting item as a 30dp square icon in a grid. The cell is built in code and reused
 * as the ImageView itself. setSupportingList only hands the new list to the base adapter's
 * setDataSource.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.galvomex.agent.entity.Supporting;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 客户详情附属配置图标
 */
public class SupportGridviewApapter extends BaseListAdapter<Supporting> {

    public SupportGridviewApapter(Context context, List<Supporting> datas) {
        super(context, datas);
    }

    public void setSupportingList(List<Supporting> list) {
        setDataSource(list);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // The 30dp size is converted to pixels by DisplayUtil.dip2px, because
            // AbsListView.LayoutParams takes pixel sizes.
            int size = DisplayUtil.dip2px(mContext, 30);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            convertView = imageView;
        } else {
            imageView = (ImageView) convertView;
        }
        // Supporting.id holds the icon's resource id.
        imageView.setImageResource(mDatas.get(position).id);
        return convertView;
    }
}
