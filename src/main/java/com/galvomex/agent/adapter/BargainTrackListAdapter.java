/*
 * Renders follow-up trace records from the item_track_list layout. A ViewHolder is populated by
 * xUtils annotation injection. Each row shows the trace type, falling back to "手动录入" when empty.
 * The icon comes from house_record when a source id exists, otherwise client_record when a client
 * id exists, otherwise none. The agent info is shown and the status view is always hidden. A
 * call-duration line appears when a link is present. The update time is cut to its first ten
 * characters. The description falls back to "无内容" when empty.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainTrackListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Declares its own mContext and mDatas, which hide the base class fields of the same names.
 * getView reads this mContext and the base class list.
 */
public class BargainTrackListAdapter extends BaseListAdapter {
    protected Context mContext;
    public List<BargainTrackListBean.DataBean> mDatas;

    public BargainTrackListAdapter(Context context, List<BargainTrackListBean.DataBean> dataSource) {
        super(context, dataSource);
        this.mContext = context;
        // getView reads the base class list, not this field.
        this.mDatas = dataSource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_track_list, null);
            // x.view().inject fills the holder's @ViewInject fields from convertView by the ids in
            // their annotations, once per inflated row.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The base class is used without a type argument, so each item must be cast to DataBean
        // here.
        BargainTrackListBean.DataBean data = (BargainTrackListBean.DataBean) super.mDatas.get(position);
        if (!TextUtils.isEmpty(data.getTrace_type())) {
            holder.type.setText(data.getTrace_type());
        } else {
            holder.type.setText("手动录入");
        }

        // A source id takes precedence: a record with both a source id and a client id shows the
        // house_record icon.
        if (!TextUtils.isEmpty(data.getSource_id())) {
            holder.im_type.setVisibility(View.VISIBLE);
            holder.im_type.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.house_record));
        } else {
            if (!TextUtils.isEmpty(data.getClient_id())) {
                holder.im_type.setVisibility(View.VISIBLE);
                holder.im_type.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.client_record));
            } else {
                holder.im_type.setVisibility(View.GONE);
            }
        }
        holder.store_agent.setText(data.getAgent_info());
        // Hidden on every bind, so status never shows in this list.
        holder.status.setVisibility(View.GONE);

        // A non-empty link decides whether the duration row appears. call_time is shown with an
        // "s" suffix, so 45 reads "45s".
        if (!TextUtils.isEmpty(data.getLink())) {
            holder.llrecordtime.setVisibility(View.VISIBLE);
            holder.recordtime.setText(data.getCall_time() +"s");
        } else {
            holder.llrecordtime.setVisibility(View.GONE);
        }
        holder.time.setText(initStr(data.getUpdated_at()));
        holder.content.setText(!TextUtils.isEmpty(data.getDescription()) ? data.getDescription() : "无内容");

        return convertView;
    }

    // 截取日期部分（前10个字符）
    private String initStr(String str) {
        // Returns an empty string for null or empty input, or for any value shorter than 10
        // characters, so a short timestamp leaves the time field blank rather than throwing.
        String substring = "";
        if (!TextUtils.isEmpty(str) && str.length() >= 10)
            substring = str.substring(0, 10);
        return substring;

    }

    @Override
    public void updateUI(int position) {

    }

    /**
     * Fields filled by x.view().inject from the ids in their annotations. getView sets only some
     * of them; cameraman and ll_cameraman keep whatever the layout defines.
     */
    class ViewHolder {
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.store_agent)
        TextView store_agent;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.cameraman)
        TextView cameraman;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.im_type)
        ImageView im_type;
        @ViewInject(R.id.recordtime)
        TextView recordtime;
        @ViewInject(R.id.ll_cameraman)
        LinearLayout ll_cameraman;
        @ViewInject(R.id.ll_recodtime)
        LinearLayout llrecordtime;

    }
}
