/*
 * Shows each SurveyTableImage's url as a picture in a grid cell. Universal Image Loader fetches
 * the picture asynchronously and shows one placeholder while it loads, when the url is empty and
 * when loading fails. Rows reuse a ViewHolder kept as the view's tag, and updateUI does nothing.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.SurveyTableImage;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SurveyTableImageAdapter extends BaseListAdapter<SurveyTableImage> {
    /**
     * Built once per adapter and shared by every cell. Images are cached in memory and on disk,
     * left unscaled, and decoded as RGB_565, which uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_placeholder)
            .showImageForEmptyUri(R.mipmap.icon_placeholder)
            .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
            .imageScaleType(ImageScaleType.NONE)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    public SurveyTableImageAdapter(Context context, List<SurveyTableImage> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_survey_table_grid, null);
            x.view().inject(holder, convertView);
            // Keeping the holder as the tag lets a recycled convertView reuse it without being
            // inflated again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, including for recycled rows. The loader shows the placeholder until
        // this row's url has loaded.
        ImageLoader.getInstance().displayImage(mDatas.get(position).url, holder.imgPhoto, mImageOptions);

        return convertView;
    }

    @Override
    public void updateUI(int position) {

    }



    class ViewHolder {

        @ViewInject(R.id.imgView_photo)
        public ImageView imgPhoto;
    }
}
