package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fixed menu of message categories. Each row is picked by its BaseObject id (1 to 5), not by its
 * position in the list.
 */
public class MsgListAdapter extends BaseListAdapter<BaseObject> {

    /**
     * This is public, unlike the other two counts, so it can be changed after construction. The
     * change only shows after notifyDataSetChanged.
     */
    public int attendance;
    private int budddleCount;
    private int sendMsgNum;

    /**
     * sMsgNum feeds the outbox badge, mBudddleCount the inbox badge, and num the approval badge.
     */
    public MsgListAdapter(Context context, int sMsgNum, List<BaseObject> datas, int mBudddleCount, int num) {
        super(context, datas);
        budddleCount = mBudddleCount;
        sendMsgNum = sMsgNum;
        attendance = num;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, null);
            // xUtils fills the @ViewInject fields of the holder from the inflated row.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Ids other than 1 to 5 match no case, so the row is returned unchanged.
        switch (mDatas.get(position).id) {
            case 1:
                viewHolder.imgIcon.setImageResource(R.mipmap.wb_errormessage);
                viewHolder.txtType.setText("收件箱");
                // A badge appears only for a positive count. Zero or negative hides it.
                if (budddleCount > 0) {
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgePaddingDp(4);
                    // Counts of 100 or more are capped in the text, for example 100 shows "99+"
                    // and 42 shows "42".
                    if (budddleCount >= 100) {
                        viewHolder.txtCount.showTextBadge("" + "99+");
                    } else {
                        viewHolder.txtCount.showTextBadge("" + budddleCount);
                    }
                } else {
                    viewHolder.txtCount.hiddenBadge();
                }
                // Every case hides the summary and the time, so these rows show only icon, title
                // and badge.
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.imgIcon.setImageResource(R.mipmap.send_msg);
                viewHolder.txtType.setText("发件箱");
                // Same badge rule as the inbox, driven by the outbox count.
                if (sendMsgNum > 0) {
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgePaddingDp(4);
                    if (sendMsgNum >= 100) {
                        viewHolder.txtCount.showTextBadge("" + "99+");
                    } else {
                        viewHolder.txtCount.showTextBadge("" + sendMsgNum);
                    }
                } else {
                    viewHolder.txtCount.hiddenBadge();
                }
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.imgIcon.setImageResource(R.mipmap.attendance_notice_icon);
                viewHolder.txtType.setText("审批");
                // Same badge rule, driven by the public attendance count.
                if (attendance > 0) {
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgePaddingDp(4);
                    if (attendance >= 100) {
                        viewHolder.txtCount.showTextBadge("" + "99+");
                    } else {
                        viewHolder.txtCount.showTextBadge("" + attendance);
                    }
                } else {
                    viewHolder.txtCount.hiddenBadge();
                }
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            // Rows 4 and 5 set no badge.
            case 4:
                viewHolder.txtType.setText("成交");
                viewHolder.imgIcon.setImageResource(R.mipmap.icon_bargain);
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.txtType.setText("公告");
                viewHolder.imgIcon.setImageResource(R.mipmap.announce);
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_icon)
        ImageView imgIcon;
        @ViewInject(R.id.txt_msg_type)
        TextView txtType;
        @ViewInject(R.id.txt_msg_count)
        BGABadgeTextView txtCount;
        @ViewInject(R.id.txt_msg_summery)
        TextView txtSummery;
        @ViewInject(R.id.txt_msg_time)
        TextView txtTime;
    }
}
