/*
 * Binds each announcement to a row showing its title, its description rendered from HTML and its
 * avatar, reusing rows through an xUtils-injected ViewHolder. AnnounceAdapter1 builds on this
 * getView and on the row it inflates, so changes to the layout or binding here also reach that
 * subclass.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.Announcemen;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页弹出的公告列表(普通公告)
 */
public class AnnounceAdapter extends BaseListAdapter<Announcemen.Data> {

    /**
     * The arguments come as list then context, the reverse of most adapters here.
     */
    public AnnounceAdapter(List<Announcemen.Data> datas, Context context) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announce, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Announcemen.Data data = mDatas.get(position);
        holder.title.setText(data.title);
        // description is HTML, as in the single-announcement pop-up.
        holder.content.setText(TextUtils.isEmpty(data.description) ? "" : Html.fromHtml(data.description));
        // Glide loads the avatar asynchronously and shows the default avatar if loading fails.
        Glide.with(mContext).load(data.avatar).error(R.mipmap.avatar_default).into(holder.avatar);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.iv_avatar)
        ImageView avatar;
        @ViewInject(R.id.tv_title)
        TextView title;
        @ViewInject(R.id.tv_content)
        TextView content;
    }
}
