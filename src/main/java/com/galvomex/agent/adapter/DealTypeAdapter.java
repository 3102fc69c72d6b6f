/*
 * Lists deal types by name and marks each item whose isSelect flag is true with the green colour
 * and a visible check view. A tap on a row is only reported through the StatusChange callback with
 * its position. The adapter never changes isSelect itself, so the highlight shows whatever flags
 * the list holds the next time it is drawn.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.DealManagerType;

import java.util.List;

public class DealTypeAdapter extends BaseAdapter {

    private Context context;
    private List<DealManagerType> list;
    /**
     * Called without a null check in the row click handler, so it must be set through
     * setStatusChange before any row can be tapped.
     */
    private StatusChange statusChange;

    public interface StatusChange{
        void onClickitem(int position);
    }

    public DealTypeAdapter(Context context, List<DealManagerType> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the position must lie within the list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_deal_type, null);
            holder.rv_item = (RelativeLayout) convertView.findViewById(R.id.rv_item);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type_name.setText(list.get(position).getTypeName());
        // A new listener is attached on each bind so that a recycled row reports its current
        // position, not the one it was created for.
        holder.rv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange.onClickitem(position);
            }
        });
        // Both branches set the colour and the check visibility, which keeps recycled rows from
        // showing another item's selection.
        if (list.get(position).isSelect()){
            holder.tv_type_name.setTextColor(context.getResources().getColor(R.color.wb_green));
            holder.tv_check.setVisibility(View.VISIBLE);
        }else{
            holder.tv_type_name.setTextColor(context.getResources().getColor(R.color.wb_text_color_black));
            holder.tv_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's click area, name text and check marker, all looked up once by id.
     */
    static class ViewHolder{
        private RelativeLayout rv_item;
        private TextView tv_type_name,tv_check;
    }

    public void setStatusChange(StatusChange statusChange){
        this.statusChange=statusChange;
    }
}
