/*
 * Backs an image grid that ends with an "add" tile until a maximum number of images is reached.
 * getCount reports one cell more than the image list while there is room, and getView draws that
 * extra cell, at the position equal to the list size, as the upload icon with no delete button.
 * All other cells load their image URL with Glide and show a delete button. Clicks on either view
 * are passed to the registered UploadImageGridViewListener, together with the cell position or the
 * current and maximum counts. setDataSource swaps the list and redraws.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.UploadCommonImageResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传图片gridview
 *
 */
public class CommonUploadImageAdapter extends BaseAdapter {
    /**
     * Fields are filled by xUtils injection from the view ids in the annotations, not by
     * findViewById.
     */
    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        public ImageView imgPhoto;
        @ViewInject(R.id.txt_cover)
        public TextView txtCover;
        @ViewInject(R.id.delete)
        public ImageView imgDelete;

    }

    private Context mContext;//上下文
    private UploadImageGridViewListener uploadImageGridViewListener;//Gridview监听
    /**
     * Holds the list reference passed in, so later changes to that list show up on the next
     * redraw.
     */
    private List<UploadCommonImageResult.Image> sk_pic;//GridView 数据源
    /**
     * Per instance, so each adapter keeps the limit it was constructed with.
     */
    private int MAX_TABLE_PHOTO_NUM;


    /**
     * maxTablePhotoNum sets both the grid size cap and the point at which the add tile disappears.
     */
    public CommonUploadImageAdapter(Context mContext, List<UploadCommonImageResult.Image> sk_pic, int maxTablePhotoNum) {
        this.mContext = mContext;
        this.sk_pic = sk_pic;
        MAX_TABLE_PHOTO_NUM = maxTablePhotoNum;
    }

    @Override
    public int getCount() {
        // Example with a limit of 9: 3 images give 4 cells, and position 3 is the add tile. 9 or
        // more images give exactly 9 cells with no add tile, and images past the ninth are not
        // shown.
        if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
            return MAX_TABLE_PHOTO_NUM;
        } else {
            return sk_pic.size() + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        // The add tile has no backing image, so its position maps to null.
        if (i > sk_pic.size() - 1) {
            return null;
        }
        return sk_pic.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 设置数据源
     * 自动刷新
     *
     * @param sk_pic
     */
    public void setDataSource(List<UploadCommonImageResult.Image> sk_pic) {
        // A null list becomes empty, which leaves the grid with only the add tile whenever the
        // limit is above zero.
        if (sk_pic != null) {
            this.sk_pic = sk_pic;
        } else {
            this.sk_pic = new ArrayList<>();
        }

        notifyDataSetChanged();
    }


    /**
     * onAddItemClick receives the current image count and the limit, so the caller can work out
     * how many more images may be picked.
     */
    public interface UploadImageGridViewListener {
        void onAddItemClick(int curNum,int maxNum);//添加图片

        void onImageItemClick(int index);

        void onDeleteItemClick(int index);//删除图片
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh cell and injects a new holder; the passed-in view is
        // replaced, not rebound.
        final ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(
                R.layout.item_common_pic_grid, null);
        x.view().inject(holder, view);
        // This branch can only be reached while the list is shorter than the limit, because only
        // then does getCount include this position.
        if (position == sk_pic.size()) {
            holder.imgPhoto.setImageResource(R.mipmap.upload);
            holder.imgDelete.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            UploadCommonImageResult.Image image=sk_pic.get(position);
            Glide.with(mContext).load(image.url).into(holder.imgPhoto);
            holder.imgDelete.setVisibility(View.VISIBLE);
        }
        // One listener serves both views and tells them apart by view id; position is captured as
        // final for use inside it.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.imgView_photo:
                        // The list size is read again at click time, so a tap on what was the add
                        // tile is judged against the current data. Clicks do nothing until a
                        // listener has been set.
                        if (position == sk_pic.size()) {
                            if (uploadImageGridViewListener != null) {
                                uploadImageGridViewListener
                                        .onAddItemClick(sk_pic.size(),MAX_TABLE_PHOTO_NUM);
                            }
                        } else {
                            if (uploadImageGridViewListener != null) {
                                uploadImageGridViewListener
                                        .onImageItemClick(position);
                            }
                        }
                        break;
                    case R.id.delete:
                        if (uploadImageGridViewListener != null) {
                            uploadImageGridViewListener
                                    .onDeleteItemClick(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        holder.imgPhoto.setOnClickListener(onClickListener);
        holder.imgDelete.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Can be set or replaced at any time; it is read on each click, not when the cell is built.
     */
    public void setUploadImageGridViewListener(UploadImageGridViewListener uploadImageGridViewListener) {
        this.uploadImageGridViewListener = uploadImageGridViewListener;
    }
}
