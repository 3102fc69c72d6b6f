/*
 * Adds commission details to its parent's announcement rows. It lets the parent bind the row, then
 * finds the commission text view in that row and either fills or hides it for the current item.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Announcemen;

import java.util.List;

/**
 * 首页弹出的公告列表(带佣金信息的公告)
 */
public class AnnounceAdapter1 extends AnnounceAdapter {

    public AnnounceAdapter1(List<Announcemen.Data> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent returns an item_announce row, so that layout must contain tv_commission for
        // the lookup below.
        convertView = super.getView(position, convertView, parent);
        TextView commission = (TextView) convertView.findViewById(R.id.tv_commission);
        List<Announcemen.Data.CommionInfo> infos = mDatas.get(position).commission_info;
        // Hiding the view on a null or empty list matters because a reused row could still show an
        // earlier item's commission text.
        if (infos == null || infos.size() == 0) {
            commission.setVisibility(View.GONE);
            return convertView;
        }
        // Example: entries (X, P) and (Y, Q) give the header line followed by "X：P" and "Y：Q",
        // each on its own line.
        StringBuilder sb = new StringBuilder("分佣原因：分佣人");
        for (Announcemen.Data.CommionInfo info : infos) {
            sb.append("\n").append(info.type).append("：").append(info.person);
        }
        commission.setText(sb.toString());
        commission.setVisibility(View.VISIBLE);
        return convertView;
    }
}
