/*
 * Builds warning rows that show a title from value and a number from plan, plus one of three
 * status icons. The status strings "warning", "success" and "error" decide which single icon stays
 * visible. The warning icon is an animated GIF that is loaded again with Glide on every bind. Rows
 * are recycled through a tagged ViewHolder.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetEarlyWarningResult;

import java.util.List;

/**
 * 预警adapter
 *
 */
public class EarlyWarningAdapter extends BaseListAdapter<GetEarlyWarningResult.Data> {

    public EarlyWarningAdapter(Context context, List<GetEarlyWarningResult.Data> datas) {
        super(context, datas);
    }

    /**
     * Intentionally empty: no per-position state is kept.
     */
    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated; recycled rows take their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_earlywarning, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads the drawable resource as a GIF into the warning view and caches the source data on
        // disk.
        Glide.with(mContext).load(R.drawable.warning).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.warning);
        GetEarlyWarningResult.Data data = mDatas.get(position);
        holder.title.setText(data.value);
        holder.number.setText(data.plan);

        // TextUtils.equals accepts a null status. If the status is null or matches none of the
        // three strings, no block runs, and the icon visibility stays as the layout or the row's
        // previous binding left it.
        if (TextUtils.equals("warning", data.status)) {
            holder.warning.setVisibility(View.VISIBLE);
            holder.reach.setVisibility(View.GONE);
            holder.unreach.setVisibility(View.GONE);
        }
        if (TextUtils.equals("success", data.status)) {
            holder.warning.setVisibility(View.GONE);
            holder.reach.setVisibility(View.VISIBLE);
            holder.unreach.setVisibility(View.GONE);
        }
        if (TextUtils.equals("error", data.status)) {
            holder.warning.setVisibility(View.GONE);
            holder.reach.setVisibility(View.GONE);
            holder.unreach.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up the title, number and three icon views once by id when the holder is built.
     */
    public static class ViewHolder {

        public View rootView;
        public TextView title;
        public TextView number;
        public ImageView reach;
        public ImageView unreach;
        public ImageView warning;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.number = (TextView) rootView.findViewById(R.id.number);
            this.reach = (ImageView) rootView.findViewById(R.id.reach);
            this.unreach = (ImageView) rootView.findViewById(R.id.unreach);
            this.warning = (ImageView) rootView.findViewById(R.id.warning);
        }

    }
}
