/*
 * Binds each client in the warning list to a reused row inflated from item_warningclientlist, with
 * views found by xUtils injection into a ViewHolder that is kept in the row's tag. Each call to
 * getView fills the price, area and district text from the client's range objects. The price
 * format depends on whether the client is a 求购 or a 求租 request. The type string given once to the
 * constructor then picks which one of three metric lines the rows show: view counts, days until
 * public, or click counts. The follow date, the remaining days, the badges and the status tag are
 * filled last.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetClientEarlyWarningDetail;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientListWarningAdapter extends BaseListAdapter<GetClientEarlyWarningDetail.Data.ClientInfo> {
    /**
     * Set only by the constructor and read by the switch in getView, so every row in one adapter
     * shows the same metric line; the values matched are "view", "public" and "click".
     */
    private String type;
    private String category;

    /**
     * The list goes to BaseListAdapter, and getView reads each row back through the inherited
     * mDatas.
     */
    public ClientListWarningAdapter(Context context, List<GetClientEarlyWarningDetail.Data.ClientInfo> dates, String type) {
        super(context, dates);
        this.type = type;
    }

    /**
     * Left empty; all binding happens in getView.
     */
    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and injection run only when the list has no recycled row to offer. Because
        // rows are reused, each field below is set on every call so that a value from the previous
        // client does not stay on screen.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_warningclientlist, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GetClientEarlyWarningDetail.Data.ClientInfo clientInfo = mDatas.get(position);
        // An empty or null name still sets "" so that a recycled row loses the old title.
        if (!TextUtils.isEmpty(clientInfo.name)) {
            viewHolder.clientTitle.setText(clientInfo.name);
        } else {
            viewHolder.clientTitle.setText("");
        }
        // The range has two ends, f and t. With both ends the price reads "f-t" with unit 万, with
        // only t the unit is 万以下, with only f it is 万以上, and with neither end or no range it reads
        // 待定. For example, f="100" and t="" gives "100" with 万以上. The text sizes are set again
        // here because a recycled row may have come from a rent client.
        if (clientInfo.type.equals("求购")) {
            viewHolder.clientPrice.setTextSize(18);
            viewHolder.clientPriceUnit.setTextSize(12);
            if (clientInfo.price_range != null && !TextUtils.isEmpty(clientInfo.price_range.f) && !TextUtils.isEmpty(clientInfo.price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.price_range.f + "-" + clientInfo.price_range.t);
                viewHolder.clientPriceUnit.setText("万");
            } else if (clientInfo.price_range != null && TextUtils.isEmpty(clientInfo.price_range.f) && !TextUtils.isEmpty(clientInfo.price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.price_range.t);
                viewHolder.clientPriceUnit.setText("万以下");
            } else if (clientInfo.price_range != null && !TextUtils.isEmpty(clientInfo.price_range.f) && TextUtils.isEmpty(clientInfo.price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.price_range.f);
                viewHolder.clientPriceUnit.setText("万以上");
            } else {
                viewHolder.clientPrice.setText("待定");
                viewHolder.clientPriceUnit.setText("");
            }
        } else if (clientInfo.type.equals("求租")) {
            viewHolder.clientPrice.setTextSize(14);
            viewHolder.clientPriceUnit.setTextSize(10);
            if (clientInfo.rent_price_range != null && !TextUtils.isEmpty(clientInfo.rent_price_range.f) && !TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.f + "-" + clientInfo.rent_price_range.t);
                viewHolder.clientPriceUnit.setText("元");
            } else if (clientInfo.rent_price_range != null && TextUtils.isEmpty(clientInfo.rent_price_range.f) && !TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.t);
                viewHolder.clientPriceUnit.setText("元以下");
            } else if (clientInfo.rent_price_range != null && !TextUtils.isEmpty(clientInfo.rent_price_range.f) && TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.f);
                viewHolder.clientPriceUnit.setText("元以上");
            } else {
                viewHolder.clientPrice.setText("待定");
                viewHolder.clientPriceUnit.setText("");
            }
        }
        // The area unit is written into the text itself. For example, f="" and t="90" gives
        // "90㎡以下", and a null range or two empty ends leave the text blank.
        if (clientInfo.archsqure_range != null && !TextUtils.isEmpty(clientInfo.archsqure_range.f) && !TextUtils.isEmpty(clientInfo.archsqure_range.t)) {
            viewHolder.clientArea.setText(clientInfo.archsqure_range.f + "-" + clientInfo.archsqure_range.t + "㎡");
        } else if (clientInfo.archsqure_range != null && TextUtils.isEmpty(clientInfo.archsqure_range.f) && !TextUtils.isEmpty(clientInfo.archsqure_range.t)) {
            viewHolder.clientArea.setText(clientInfo.archsqure_range.t + "㎡以下");
        } else if (clientInfo.archsqure_range != null && !TextUtils.isEmpty(clientInfo.archsqure_range.f) && TextUtils.isEmpty(clientInfo.archsqure_range.t)) {
            viewHolder.clientArea.setText(clientInfo.archsqure_range.f + "㎡以上");
        } else {
            viewHolder.clientArea.setText("");
        }
        // A "·" is appended after every district, and the trailing one is cut off by the substring
        // below. For example, ["A","B"] builds "A·B·", which is shown as "A·B". A null or empty
        // list leaves "", and the substring is then skipped, since it would fail on length 0.
        String location = "";
        if (clientInfo.district != null && clientInfo.district.size() > 0) {
            for (String item : clientInfo.district) {
                location = location + item + "·";
            }
        }
        viewHolder.clientDistrict.setText(TextUtils.isEmpty(location) ? "" : location.substring(0, location.length() - 1));
        // Exactly one of the three metric views is made visible for a matched type, and the other
        // two are hidden.
        switch (type) {
            case "view"://带看
                viewHolder.lookTraceNum.setVisibility(View.VISIBLE);
                viewHolder.toPublicTime.setVisibility(View.GONE);
                viewHolder.clickNum.setVisibility(View.GONE);
                // The built text ends in "warning | real". For example, warning_value 3 and
                // real_value 1 give "…：3 | 1". The span runs from just after the last "|" to the
                // end, so only " 1", the real value, is coloured orange.
                viewHolder.lookTraceNum.setText("预警 | 实际带看次数：" + clientInfo.warning_value + " | " + clientInfo.real_value);
                String str = viewHolder.lookTraceNum.getText().toString().trim();
                int index = str.lastIndexOf("|");
                if (index >= 0) {
                    SpannableString strCode = new SpannableString(str);
                    strCode.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont)), index + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.lookTraceNum.setText(strCode);
                } else {
                    viewHolder.lookTraceNum.setText(str);
                }
                break;
            case "public"://公客
                viewHolder.lookTraceNum.setVisibility(View.GONE);
                viewHolder.toPublicTime.setVisibility(View.VISIBLE);
                viewHolder.clickNum.setVisibility(View.GONE);
                // Here real_value is shown as a count of days, with no warning value.
                viewHolder.toPublicTime.setText("掉公客时间: " + clientInfo.real_value + "天");
                break;
            case "click"://点击
                viewHolder.lookTraceNum.setVisibility(View.GONE);
                viewHolder.toPublicTime.setVisibility(View.GONE);
                viewHolder.clickNum.setVisibility(View.VISIBLE);
                // This follows the same pattern as the view case. Only the part after the last
                // "|", the real click count, gets the orange span.
                viewHolder.clickNum.setText("预警 | 实际点击次数：" + clientInfo.warning_value + " | " + clientInfo.real_value);
                String str3 = viewHolder.clickNum.getText().toString().trim();
                int index3 = str3.lastIndexOf("|");
                if (index3 >= 0) {
                    SpannableString strCode1 = new SpannableString(str3);
                    strCode1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont)), index3 + 1, str3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.clickNum.setText(strCode1);
                } else {
                    viewHolder.clickNum.setText(str3);
                }
                break;
        }
        String last = "";
        // Only the first 10 characters of last_follow_time are kept, so a longer timestamp is cut
        // to its first 10 characters. An empty value leaves last as "".
        if (!TextUtils.isEmpty(clientInfo.last_follow_time) && clientInfo.last_follow_time.length() <= 10) {
            last = "跟进: " + clientInfo.last_follow_time;
        } else if (!TextUtils.isEmpty(clientInfo.last_follow_time) && clientInfo.last_follow_time.length() > 10) {
            last = "跟进: " + clientInfo.last_follow_time.substring(0, 10);
        }
        // The " | " separator is added only when a remaining-days text will follow it in
        // lastTraceTime.
        if (TextUtils.isEmpty(clientInfo.remaining_tracking_days)) {
            viewHolder.clientTraceDate.setText(last);
        } else {
            viewHolder.clientTraceDate.setText(last + " | ");
        }
        viewHolder.lastTraceTime.setText(clientInfo.remaining_tracking_days);
        // Both badges are set on every call, so a recycled row never keeps a badge from another
        // client.
        viewHolder.isUrgent.setVisibility(clientInfo.if_urget ? View.VISIBLE : View.GONE);
        viewHolder.isFullmount.setVisibility(clientInfo.full_amount ? View.VISIBLE : View.GONE);
        // The status view is made visible only when public_tip is one of the two known tips. Only
        // the two known tips set a text and a background.
        viewHolder.status.setVisibility(View.GONE);
        // Hiding the view first clears a tag that was left from the row's previous client whenever
        // public_tip is empty or unknown.
        if (!TextUtils.isEmpty(clientInfo.public_tip)) {
            if ("已达标".equals(clientInfo.public_tip)) {
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("已达标");
                viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_cyan));
            } else if ("未达标".equals(clientInfo.public_tip)) {
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("未达标");
                viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_yellowmy));
            }
        }


        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.clientTitle)
        TextView clientTitle;
        @ViewInject(R.id.clientPrice)
        TextView clientPrice;
        @ViewInject(R.id.clientPriceUnit)
        TextView clientPriceUnit;
        @ViewInject(R.id.clientArea)
        TextView clientArea;
        @ViewInject(R.id.clientDistrict)
        TextView clientDistrict;
        @ViewInject(R.id.lookTraceNum)
        TextView lookTraceNum;
        @ViewInject(R.id.clientTraceDate)
        TextView clientTraceDate;
        @ViewInject(R.id.lastTraceTime)
        TextView lastTraceTime;
        @ViewInject(R.id.isUrgent)
        ImageView isUrgent;
        @ViewInject(R.id.isFullmount)
        ImageView isFullmount;
        @ViewInject(R.id.toPublicTime)
        TextView toPublicTime;
        @ViewInject(R.id.clickNum)
        TextView clickNum;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.im_collect)
        ImageView imCollect;
    }
}
