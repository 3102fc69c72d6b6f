/*
 * Shows message replies as chat bubbles, each with a time line above its content. The constructor
 * reads the current user id from preferences, and getView compares each reply's sender id to it.
 * Matching replies become a green bubble on the right, and all others a white bubble on the left.
 * Content is rendered as HTML.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ErrorMsgDetail;
import com.galvomex.agent.utils.PreferenceUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息内部详情的适配器
 */

public class MsgErrorDetailAdapter extends BaseListAdapter {
    private Context mContext;

    private List<ErrorMsgDetail.InnerMessageRepliesBean> dates;
    private int userId;

    public MsgErrorDetailAdapter(Context context, List<ErrorMsgDetail.InnerMessageRepliesBean> datas) {
        super(context, datas);
        this.mContext = context;
        this.dates = datas;

        // Read once when the adapter is built, with 0 when "userid" is missing. A later change is
        // not seen until a new adapter is created.
        userId = PreferenceUtils.readIntConfig("userid", mContext, 0);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Even positions report 100 and odd ones 200, so position 3 gives 200. getView inflates
        // the same layout for both.
        return position % 2 == 0 ? 100 : 200;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.error_item_answer01, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ErrorMsgDetail.InnerMessageRepliesBean data = dates.get(position);
        // An empty time or content is set to "" so a recycled row never keeps the previous reply's
        // text.
        if (!TextUtils.isEmpty(data.created_at_for_humans)) {
            holder.tvTime01.setText(data.created_at_for_humans);
        } else {
            holder.tvTime01.setText("");
        }
        if (!TextUtils.isEmpty(data.content)) {
            // Html.fromHtml turns markup in content into styled text instead of showing the tags.
            holder.tvContent01.setText(Html.fromHtml(data.content));
        } else {
            holder.tvContent01.setText("");
        }

        // Replies from others, and replies without a sender, get a white bubble on the left with a
        // wb_margin_68 right margin. The user's own replies mirror this in green on the right.
        if (data.sender == null || userId != data.sender.id) { //回复信息显示左边
            holder.tvContent01.setBackgroundResource(R.mipmap.wb_bgwhite);
            holder.tvContent01.setTextColor(mContext.getResources().getColor(R.color.wb_text_color_black));
            // The cast needs tvContent01's parent to be a LinearLayout. Each branch sets both
            // margins and the gravity, so a recycled bubble loses the placement of its earlier
            // side.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvContent01.getLayoutParams();
            params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.wb_margin_68);
            params.leftMargin = 0;
            params.gravity = Gravity.LEFT;
            holder.tvContent01.setLayoutParams(params);
        } else {
            holder.tvContent01.setBackgroundResource(R.mipmap.wb_bggreen);
            holder.tvContent01.setTextColor(mContext.getResources().getColor(R.color.white));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvContent01.getLayoutParams();
            params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wb_margin_68);
            params.rightMargin = 0;
            params.gravity = Gravity.RIGHT;
            holder.tvContent01.setLayoutParams(params);
        }

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.txt_time01)
        TextView tvTime01;
        @ViewInject(R.id.txt_content01)
        TextView tvContent01;
    }

}
