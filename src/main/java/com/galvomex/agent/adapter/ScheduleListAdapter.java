/*
 * Fills schedule rows from ScheduleInfo entries using the item_schedule_list layout. A view holder
 * whose fields xUtils injects by annotation is kept in each row's tag, so reused rows skip the
 * lookups. Every bind sets the status text and its color from status, the icon label from
 * type_name and its background from type, and the agent, description and due time texts. updateUI
 * does nothing, so the list keeps no selection.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ScheduleInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleListAdapter extends BaseListAdapter<ScheduleInfo> {

    /**
     * The context passed to the constructor is stored here and used for inflating rows.
     */
    private Context mContext;

    public ScheduleListAdapter(Context context, List datas) {
        super(context, datas);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent creates the row without parent layout params; the list
            // attaches it when it is returned.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_list, null);
            // xUtils fills each @ViewInject field in the holder by finding its id in the new row.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScheduleInfo Schedule = mDatas.get(position);
        holder.scheduleStatus.setText(Schedule.status);


        // "已完成" and "进行中" each get their own text color; any other status gets the third one.
        switch (Schedule.status) {
            case "已完成":
                holder.scheduleStatus.setTextColor(Color.parseColor("#606060"));
                break;
            case "进行中":
                holder.scheduleStatus.setTextColor(Color.parseColor("#5CB85C"));
                break;
            default:
                holder.scheduleStatus.setTextColor(Color.parseColor("#D9534F"));
                break;
        }

        holder.imgIcon.setText(Schedule.type_name);
        // The icon background is chosen from type, while the icon text comes from type_name.
        switch (Schedule.type) {
            case "DK":
                holder.imgIcon.setBackgroundResource(R.drawable.scheduledk);
                break;
            case "SK":
                holder.imgIcon.setBackgroundResource(R.drawable.schedulesk);
                break;
            case "CS":
                holder.imgIcon.setBackgroundResource(R.drawable.schedulecs);
                break;
        }

        // Empty or null strings are shown as "", so a reused row never keeps text from another
        // schedule; txtTime shows the agent and txtType the description.
        holder.txtTime.setText(TextUtils.isEmpty(Schedule.agent) ? "" : Schedule.agent);
        holder.txtType.setText((TextUtils.isEmpty(Schedule.description)) ? "" : Schedule.description);
        holder.txtDetail.setText("预约时间: " + ((TextUtils.isEmpty(Schedule.due_at)) ? "" : Schedule.due_at));


        return convertView;
    }

    /**
     * Left empty, so taps change no row styling in this adapter.
     */
    @Override
    public void updateUI(int position) {

    }

    class ViewHolder {
        @ViewInject(R.id.status)
        TextView scheduleStatus;
        @ViewInject(R.id.imgView_icon)
        TextView imgIcon;
        @ViewInject(R.id.txt_type)
        TextView txtType;
        @ViewInject(R.id.txt_time)
        TextView txtTime;
        @ViewInject(R.id.txt_detail)
        TextView txtDetail;

    }
}
