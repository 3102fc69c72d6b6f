/*
 * Shows a list of protocol image links, loading each URL into an ImageView through Universal Image
 * Loader. Tapping any image starts KeyImgActivty with the full list of URLs and the tapped
 * position, so that screen receives every image and knows which one was chosen.
 */
package com.galvomex.agent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.KeyImgActivty;
import com.galvomex.agent.entity.IntentPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProtocolImageAdapter extends BaseAdapter {

    private Context context;
    private List<IntentPayInfo.Data.Links> data;

    public ProtocolImageAdapter(Context context, List<IntentPayInfo.Data.Links> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly as
        // the row count.
        return data.size();
    }

    @Override
    public IntentPayInfo.Data.Links getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // Fresh rows are inflated and injected once; recycled rows reuse the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_protocol_image, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String url = data.get(position).url;
        // A null or empty URL skips loading and clears the image.
        if (!TextUtils.isEmpty(url))
            ImageLoader.getInstance().displayImage(url, holder.imageView);
        else {
            // Cancelling first stops an earlier load for this recycled view from later filling it
            // with another row's image.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // The listener is re-created per bind so the captured position matches the row now shown.
        // The cast below requires the adapter to be built with an Activity context.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KeyImgActivty.class);
                intent.putStringArrayListExtra("url", getUrls(data));
                intent.putExtra("pos", position);
                ((Activity) context).startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Shared buffer reused on every click: getUrls clears and refills it, so the list sent with
     * the intent follows the current data order and keeps null URLs in place.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    private ArrayList<String> getUrls(List<IntentPayInfo.Data.Links> list) {
        imageUrls.clear();
        for (IntentPayInfo.Data.Links l : list) {
            imageUrls.add(l.url);
        }
        return imageUrls;
    }

    class ViewHolder {
        @ViewInject(R.id.image)
        ImageView imageView;
    }
}
