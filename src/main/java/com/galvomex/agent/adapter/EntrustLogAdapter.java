/*
 * Shows the entries of a commission log as list rows, using the data list and context kept by
 * BaseListAdapter. Each row shows the agent name, update time, remark and status. It always hides
 * the payment and attachment sections of the row layout and shows the note section.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.EntrustLogBean;
import com.galvomex.agent.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrustLogAdapter extends BaseListAdapter<EntrustLogBean.DataBean> {

    private Map<Integer, ArrayList<String>> urlslsit = new HashMap<Integer, ArrayList<String>>();

    public EntrustLogAdapter(Context context, List<EntrustLogBean.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntrustLogAdapter.ViewHolder holder;

        // New rows inflate item_look_intent_pay_log and keep a ViewHolder in the tag. Recycled
        // rows reuse that holder, so the findViewById lookups run only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_look_intent_pay_log, null);
            holder = new EntrustLogAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EntrustLogAdapter.ViewHolder) convertView.getTag();
        }

        final EntrustLogBean.DataBean model = mDatas.get(position);

        holder.name.setText(model.getAgent_name());
        holder.time.setText(model.getUpdated_at());
        holder.remake.setText(model.getRemark());
        holder.note.setText(model.getStatus());
        // Visibility is set on every bind, not only on inflation, so a recycled view always ends
        // up in the same state.
        holder.ll_daozhang.setVisibility(View.GONE);
        holder.ll_fujian.setVisibility(View.GONE);
        holder.ll_note.setVisibility(View.VISIBLE);


        return convertView;
    }


    /**
     * Looks up every sub-view of the row once, in the constructor, so binding only sets text and
     * visibility.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView type;
        public TextView name;
        public TextView time;
        public TextView remake;
        public TextView note;
        public NoScrollGridView gridView;
        public LinearLayout ll_daozhang;
        public LinearLayout ll_note;
        public LinearLayout ll_fujian;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.remake = (TextView) rootView.findViewById(R.id.remake);
            this.note = (TextView) rootView.findViewById(R.id.note);
            this.gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
            this.ll_daozhang = (LinearLayout) rootView.findViewById(R.id.ll_daozhang);
            this.ll_note = (LinearLayout) rootView.findViewById(R.id.ll_note);
            this.ll_fujian = (LinearLayout) rootView.findViewById(R.id.ll_fujian);


        }
    }

}
