/*
 * Lists house keys. Each row shows the house title and number, key holder, key status, receive
 * date, entry date and an approval badge whose background depends on the approval text. Rows are
 * reused through an xUtils-injected ViewHolder, and missing values are written as empty text so
 * recycled rows do not keep old values.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetKeyListResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KeyListAdapter extends BaseListAdapter<GetKeyListResult.DataBean>{

    /**
     * Shared field that holds whichever row was bound last; getView reassigns it on every call
     * before use.
     */
    ViewHolder viewHolder;

    public KeyListAdapter(Context context, List<GetKeyListResult.DataBean> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_key_list, null);
            viewHolder=new ViewHolder();
            x.view().inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Without a source the house title and number are cleared.
        if (mDatas.get(position).source != null) {
            if (!TextUtils.isEmpty(mDatas.get(position).source.title)) {
                viewHolder.house.setText(mDatas.get(position).source.title);
            } else {
                viewHolder.house.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).source.uuid)) {
                viewHolder.houseNum.setText(mDatas.get(position).source.uuid);
            } else {
                viewHolder.houseNum.setText("");
            }
        } else {
            viewHolder.house.setText("");
            viewHolder.houseNum.setText("");
        }
        // Each text field is cleared when empty, so a recycled row never keeps the previous
        // entry's value.
        if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
            viewHolder.keyPerson.setText(mDatas.get(position).agent_name);
        } else {
            viewHolder.keyPerson.setText("");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).status)) {
            viewHolder.keyStatus.setText(mDatas.get(position).status);
        } else {
            viewHolder.keyStatus.setText("");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).key_date)) {
            viewHolder.receiveTime.setText(mDatas.get(position).key_date);
        } else {
            viewHolder.receiveTime.setText("");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
            // The creation time is cut to its first ten characters, for example the date part of
            // "yyyy-MM-dd HH:mm:ss".
            viewHolder.inputTime.setText(initDate(mDatas.get(position).created_at));
        } else {
            viewHolder.inputTime.setText("");
        }
        // The badge background is chosen by substring, and the first match in this order wins.
        // 未通过, 已驳回 and any unmatched value get the red badge, 已审核 gets the pass badge and 未审核 gets
        // yellow. A null state clears the text and the badge.
        if (mDatas.get(position).approve_status != null) {
            viewHolder.status.setText(mDatas.get(position).approve_status);
            if (mDatas.get(position).approve_status.contains("未通过")) {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.bg_red1));
            } else if (mDatas.get(position).approve_status.contains("已审核")) {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setBackgroundResource(R.drawable.bg_pass);
            } else if (mDatas.get(position).approve_status.contains("未审核")) {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setBackgroundResource(R.drawable.bg_yellow);
            } else if (mDatas.get(position).approve_status.contains("已驳回")) {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setBackgroundResource(R.drawable.bg_red1);
            } else {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setBackgroundResource(R.drawable.bg_red1);
            }
        } else {
            viewHolder.status.setText("");
            // Resource 0 removes the background entirely.
            viewHolder.status.setBackgroundResource(0);
        }
        return convertView;
    }

    @Override
    public void updateUI(int position) {

    }

    /**
     * Returns null or empty input, and input of ten characters or fewer, unchanged; longer input
     * keeps only its first ten characters.
     */
    private String initDate(String date) {
        if (TextUtils.isEmpty(date) || date.length() <= 10) {
            return date;
        }
        return date.substring(0, 10);
    }

    /**
     * Fields are bound by the xUtils injection in getView.
     */
    class ViewHolder{
        @ViewInject(R.id.housenum)
        TextView houseNum;
        @ViewInject(R.id.txt_hint_house)
        TextView house;
        @ViewInject(R.id.key_person)
        TextView keyPerson;
        @ViewInject(R.id.key_status)
        TextView keyStatus;
        @ViewInject(R.id.input_time)
        TextView inputTime;
        @ViewInject(R.id.receive_time)
        TextView receiveTime;
        @ViewInject(R.id.current_status)
        TextView status;
    }
}
