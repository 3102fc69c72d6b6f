/*
 * Shows follow-up track records, each with a type label, a formatted date, the agent and the
 * content. The adapter keeps its own typed mDatas and mContext, set from the constructor
 * arguments, and getView reads from these. Rows reuse a ViewHolder stored as the view's tag. Known
 * type codes map to Chinese labels, and any other code is shown as it is.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Track;
import com.galvomex.agent.utils.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TrackListAdapter extends BaseListAdapter {

    /**
     * Hides any inherited field of the same name within this class and holds the same list passed
     * to super. Because the parameter is a raw List, the Track.Data element type is only checked
     * when getView reads an item.
     */
    public List<Track.Data> mDatas;
    protected Context mContext;
    public TrackListAdapter(Context context, List list) {
        super(context, list);

        mContext = context;
        mDatas = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_track_list, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Track.Data data = mDatas.get(position);

        // A null item skips binding entirely.
        if (data != null) {
            // An empty type clears the label. For example "DK" shows 带看, while a code not listed
            // here is shown unchanged.
            if (TextUtils.isEmpty(data.type)) {
                holder.type.setText("");
            } else if("SK".equals(data.type)) {
                holder.type.setText("实勘");
            } else if ("DK".equals(data.type)){
                holder.type.setText("带看");
            } else if ("CS".equals(data.type)){
                holder.type.setText("磋商");
            } else if("DH".equals(data.type)){
                holder.type.setText("电话");
            } else if ("WT".equals(data.type)){
                holder.type.setText("委托");
            } else if ("BF".equals(data.type)){
                holder.type.setText("拜访");
            } else if ("JD".equals(data.type)){
                holder.type.setText("接待");
            } else if ("QT".equals(data.type)){
                holder.type.setText("其他");
            } else if ("CKDH".equals(data.type)){
                holder.type.setText("查看电话");
            } else if ("PK".equals(data.type)){
                holder.type.setText("陪看");
            } else {
                holder.type.setText(data.type);
            }

            if (!TextUtils.isEmpty(data.datetime)) {
                // DateUtil.dateStrtoStr formats the text; an empty datetime clears the date
                // instead.
                holder.date.setText(DateUtil.dateStrtoStr(data.datetime));
            } else {
                holder.date.setText("");
            }
            holder.agent.setText(!TextUtils.isEmpty(data.agent) ? data.agent : "");
            // An empty content shows 无内容 instead of leaving the line blank.
            holder.content.setText(!TextUtils.isEmpty(data.content) ? data.content : "无内容");
        }

        // Either the freshly inflated row or the recycled convertView.
        return view;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder {
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.date)
        TextView date;
        @ViewInject(R.id.agent)
        TextView agent;
        @ViewInject(R.id.content)
        TextView content;
    }
}
