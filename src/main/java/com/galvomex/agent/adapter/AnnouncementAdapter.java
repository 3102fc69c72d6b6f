/*
 * Fills each row of the announcement list with its title, organization name and creation time,
 * plus a pinned marker. Reused rows keep their injected ViewHolder as the view tag.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AnnouncementDetail;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公告列表
 */
public class AnnouncementAdapter extends BaseListAdapter<AnnouncementDetail> {

    public AnnouncementAdapter(Context context, List<AnnouncementDetail> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announcement, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnnouncementDetail detail = mDatas.get(position);
        holder.title.setText(detail.title);
        // is_top "1" means pinned.
        holder.top.setVisibility("1".equals(detail.is_top) ? View.VISIBLE : View.GONE);
        holder.org.setText(detail.org_name);
        // created_at is shown exactly as stored, with no formatting.
        holder.time.setText(detail.created_at);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView title;
        @ViewInject(R.id.tv_top)
        TextView top;
        @ViewInject(R.id.tv_org)
        TextView org;
        @ViewInject(R.id.tv_time)
        TextView time;
    }
}
