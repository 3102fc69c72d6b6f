/*
 * Groups SurveyTrackImage objects by their title and shows one list row for each distinct title,
 * with the title text and the first image of that group loaded through ImageLoader. The
 * constructor builds two structures once. mTitles keeps the titles in first-seen order, and
 * mImgMap maps each title to its images in input order. Every position-based method looks up
 * mTitles first and then the map, and nothing changes the grouping after construction.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.SurveyTrackImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SourceImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Distinct titles in order of first appearance; row n shows mTitles.get(n), so getCount is the
     * number of distinct titles, not the number of images.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Every key here is also in mTitles, and every list holds at least one image, because a list
     * is created only just before an image with that title is added to it.
     */
    private Map<String, List<SurveyTrackImage>> mImgMap = new HashMap<>();

    public SourceImageAdapter(Context context, List<SurveyTrackImage> imgs) {
        mContext = context;
        if (imgs != null) {
            for (SurveyTrackImage img : imgs) {
                // Example: images with titles A, B, A give mTitles [A, B] and mImgMap A to [first,
                // third], B to [second].
                if (!mTitles.contains(img.title)) {
                    mTitles.add(img.title);
                }

                if (mImgMap.get(img.title) == null) {
                    mImgMap.put(img.title, new ArrayList<SurveyTrackImage>());
                }
                mImgMap.get(img.title).add(img);
            }
        }
    }

    /**
     * 获取指定目录的标题
     */
    public String getTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public List<SurveyTrackImage> getItem(int position) {
        // Returns the whole group of images for the title at this position, not a single image.
        return mImgMap.get(mTitles.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.insert_item, null);
            // xUtils fills the @ViewInject fields of the holder from the inflated row, so the
            // holder is ready before it is stored as the tag for reuse.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
         String key = mTitles.get(position);

        viewHolder.title.setText(key);
        // get(0) always finds an image because the constructor never leaves a list empty; the
        // thumbnail is the first image added for that title, and the count view is hidden on every
        // row.
        ImageLoader.getInstance().displayImage(mImgMap.get(key).get(0).url, viewHolder.insetView);
        viewHolder.numView.setVisibility(View.GONE);

        return convertView;
    }


    class ViewHolder {
        @ViewInject(R.id.tv_type)
        TextView title;
        @ViewInject(R.id.insert)
        ImageView insetView;
        @ViewInject(R.id.tv_num)
        TextView numView;
    }
}
