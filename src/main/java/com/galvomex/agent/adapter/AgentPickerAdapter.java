/*
 * Fills each row of the agent search results with one Agent's name, position name and organization
 * list. Rows are reused through a ViewHolder that xUtils injects once per inflated view. updateUI
 * does nothing here, so rows change only through the data list the base adapter holds.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Agent;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索经纪人结果列表
 */
public class AgentPickerAdapter extends BaseListAdapter<Agent> {

    public AgentPickerAdapter(Context context, List<Agent> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The new row stores its
        // holder as the tag so later reuses skip inflation and injection.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agent_list, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Agent agent = mDatas.get(position);
        holder.name.setText(agent.name);
        holder.duty.setText(agent.position_name);
        // The organization line is made visible on every bind, so a reused row always shows it.
        holder.org.setVisibility(View.VISIBLE);
        holder.org.setText(agent.org_list);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.txt_agent_name)
        TextView name;
        @ViewInject(R.id.txt_duty)
        TextView duty;
        @ViewInject(R.id.txt_org)
        TextView org;
    }
}
