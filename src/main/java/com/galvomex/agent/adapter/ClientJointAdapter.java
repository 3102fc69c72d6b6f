/*
 * Shows at most the first three sharers of a client, each row giving the agent's name,
 * agentFullName and created_at from a JointClientBean. Rows are inflated from a layout, and their
 * text views are kept in a ViewHolder stored as the view tag for reuse.
 */
package com.galvomex.agent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.JointClientBean;

import java.util.List;

public class ClientJointAdapter extends BaseAdapter {

    private List<JointClientBean> sharers;

    public ClientJointAdapter(List<JointClientBean> sharers) {
        this.sharers = sharers;
    }

    @Override
    public int getCount() {
        // Caps the row count at 3: five sharers give 3, two give 2. The list must not be null.
        return sharers.size() > 3 ? 3 : sharers.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null here, and getItemId always 0; rows read the list only through getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.client_joint_item_layout, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JointClientBean jointClientBean = sharers.get(position);
        // Each sharer's agent must be non-null.
        holder.tv_name.setText(jointClientBean.agent.name);
        holder.tv_store.setText(jointClientBean.agentFullName);
        holder.tv_time.setText(jointClientBean.created_at);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_store;
        TextView tv_time;
    }
}
