/*
 * Shows a grid of images that Glide loads from the given address strings. It uses the shared
 * picture cell layout with the delete button hidden.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 只显示的图片gridview(图片地址)
 */
public class CommonPicGridAdapter extends BaseListAdapter<String> {

    public CommonPicGridAdapter(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_pic_grid, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            // Display only: no delete button. The photo is not clickable so the grid's item click fires.
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgPhoto.setClickable(false);
            // The hidden delete button and the non-clickable photo are set only when a cell is
            // created. Reused cells keep them, so later binds only reload the image.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If an image fails to load, the default avatar drawable is shown in its place.
        Glide.with(mContext).load(mDatas.get(position)).error(R.mipmap.avatar_default).into(holder.imgPhoto);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        ImageView imgPhoto;
        @ViewInject(R.id.delete)
        ImageView imgDelete;
    }
}
