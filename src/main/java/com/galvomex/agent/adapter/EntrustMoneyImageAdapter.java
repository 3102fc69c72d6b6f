/*
 * Shows a grid of images that switches between view-only and edit mode. In view mode each cell
 * shows an image and opens HousePicDetailActivity at that position with the whole list. In edit
 * mode getCount adds one extra cell after the images that acts as an add button and reports to the
 * add listener, and each image cell gets a delete icon that reports its position to the delete
 * listener. The adapter never changes the list itself, so the host must change it and refresh the
 * grid after these callbacks.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.HousePicDetailActivity;
import com.galvomex.agent.entity.OnlyLink;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EntrustMoneyImageAdapter extends BaseListAdapter<OnlyLink> {

    private SelectedImagListner imgeListenr;
    private DeletedImageListner deletedImageListner;
    private boolean canEditImg = false;
    private DisplayImageOptions mImageOptions;

    public EntrustMoneyImageAdapter(Context context, List<OnlyLink> urls) {
        super(context, urls);

        // Loading, empty and failed images all show the same placeholder. Images are cached in
        // memory and on disk, are not scaled, and are decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void updateUI(int position) {

    }

    /**
     * Does not redraw; call notifyDataSetChanged after switching so getCount and the cells match
     * the new mode.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEditImg = canEdit;
    }

    @Override
    public int getCount() {
        // With 3 images, view mode reports 3 cells and edit mode reports 4, the fourth being the
        // add cell at position 3.
        if (!canEditImg)
            return mDatas.size();
        return mDatas.size() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_image, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // View mode returns early and hides the delete icon, so these cells get no delete
        // handling.
        if (!canEditImg) {
            holder.imgDelete.setVisibility(View.GONE);
            ImageLoader.getInstance()
                    .displayImage(mDatas.get(position).img_url, holder.imgPhoto, mImageOptions);
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // The list is cast to ArrayList for the intent extra, so the list given to the
                    // constructor must be an ArrayList.
                    intent.putParcelableArrayListExtra("images", (ArrayList) mDatas);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        // 编辑模式下最后一格为添加图片按钮
        if (position == mDatas.size()){
            // A fixed resource replaces whatever picture a recycled cell was showing.
            holder.imgPhoto.setImageResource(R.mipmap.upload);
            holder.imgDelete.setVisibility(View.GONE);
        }else {
            ImageLoader.getInstance().displayImage(mDatas.get(position).img_url, holder.imgPhoto, mImageOptions);
            holder.imgDelete.setVisibility(View.VISIBLE);
        }

        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is compared with the list size at click time,
                // so after the list changes the grid must be refreshed for the two to agree.
                if (position == mDatas.size()) {
                    if (imgeListenr != null) {
                        imgeListenr.onSelected(position);
                    }
                } else {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    intent.putParcelableArrayListExtra("images", (ArrayList) mDatas);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
                    mContext.startActivity(intent);
                }
            }
        });

        // The listener is set on every cell, but it can only be tapped where the icon is visible,
        // which is on the image cells.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletedImageListner != null) {
                    deletedImageListner.onDeletedImage(position);
                }
            }
        });

        return convertView;
    }

    public void setOnAddImagListner(SelectedImagListner imgeListenr) {
        this.imgeListenr = imgeListenr;
    }

    public void setOnDeletedImagListner(DeletedImageListner deletedImageListner) {
        this.deletedImageListner = deletedImageListner;
    }

    /**
     * Through these callbacks the host handles adding and removing images.
     */
    public interface SelectedImagListner {
        void onSelected(int position);
    }

    public interface DeletedImageListner {
        void onDeletedImage(int position);
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        public ImageView imgPhoto;
        @ViewInject(R.id.delete)
        public ImageView imgDelete;
        @ViewInject(R.id.txt_cover)
        public TextView txtCover;
    }

}
