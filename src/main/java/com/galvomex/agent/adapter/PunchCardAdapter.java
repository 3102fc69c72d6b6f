/*
 * Lists nearby places, each with a title, an address and a check mark when isChecked is set. An
 * empty list is shown as one placeholder row. In that case getCount reports 1 and sets
 * isShowEmpty, which getView reads to show tv_empty instead of the content. getView calls getCount
 * itself, so the flag matches the list at bind time.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AroundHouse;

import java.util.ArrayList;

public class PunchCardAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private ArrayList<AroundHouse.DataBean> list;
    private Context context;
    /**
     * Set by getCount: true only when the list is empty and the single row is the placeholder.
     */
    private Boolean isShowEmpty = false;

    public PunchCardAdapter(ArrayList<AroundHouse.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (list.size() == 0) {
            isShowEmpty = true;
            return 1;
        } else {
            isShowEmpty = false;
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against parent without attaching lets the row take layout params suited to
            // the list view.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.punchcard_item, parent, false);
            holder.iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.tv_empty = (TextView) view.findViewById(R.id.tv_empty);
            holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The flag check separates an empty list from a list with exactly one real item, which
        // also yields a count of 1.
        if (getCount() == 1 && isShowEmpty) {
            holder.tv_empty.setVisibility(View.VISIBLE);
            holder.ll_content.setVisibility(View.GONE);
        } else {
            holder.tv_empty.setVisibility(View.GONE);
            holder.ll_content.setVisibility(View.VISIBLE);
            // Checked entries get the selected text color on both lines and show the check icon.
            // Others use the unselected color and hide the icon, which also resets recycled rows.
            if (list.get(position).isChecked) {
                holder.tv_address.setTextColor(ContextCompat.getColor(context, R.color.select_text_color));
                holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.select_text_color));
                holder.iv_checked.setVisibility(View.VISIBLE);
            } else {
                holder.tv_address.setTextColor(ContextCompat.getColor(context, R.color.no_select_text_color));
                holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.no_select_text_color));
                holder.iv_checked.setVisibility(View.GONE);
            }
            holder.tv_address.setText(list.get(position).address);
            holder.tv_name.setText(list.get(position).title);
        }
        return view;
    }

    class ViewHolder {

        TextView tv_name;
        TextView tv_address;
        TextView tv_empty;
        ImageView iv_checked;
        LinearLayout ll_content;
    }
}
