/*
 * Binds communities from BaseListAdapter's mDatas into rows that show the title, an approximate
 * door count, the district name and the address. Rows are recycled through a ViewHolder that
 * xUtils injects once and that is kept in the view tag.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Community;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目列表 适配器
 *
 */
public class CommunityListAdapter extends BaseListAdapter<Community> {

    public CommunityListAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }

    /**
     * Only records the position in the inherited mPosition field and does not request a redraw.
     */
    @Override
    public void updateUI(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and injection happen only for new rows; a recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_community_picker, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Community community = mDatas.get(position);
        viewHolder.name.setText(community.getTitle());
        // doorCount is placed inside a fixed Chinese phrase, so a doorCount of 120 shows as that
        // phrase around 120.
        viewHolder.house_count.setText("约" + community.doorCount + "套房源");
        // The text is cleared when there is no district, so a recycled row does not keep the
        // previous community's district.
        if (community.district != null) {
            viewHolder.district.setText(community.district.getName());
        } else {
            viewHolder.district.setText("");
        }
        viewHolder.address.setText(community.address);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.txt_community_name)
        public TextView name;
        @ViewInject(R.id.txt_house_num)
        public TextView house_count;
        @ViewInject(R.id.txt_district)
        public TextView district;
        @ViewInject(R.id.txt_address)
        public TextView address;
    }

}
