/*
 * Renders each network entrustment record as a list row, showing a status badge, a release time
 * and one of two detail panels chosen by the record's type. getView pulls the record at the
 * requested position from mDatas (supplied through BaseListAdapter) and fills a freshly inflated
 * item_net_entrust view through ViewHolder. Status drives both the badge and whether the accept
 * label is visible. Type decides between the buyRent panel (wanted-to-rent or wanted-to-buy) and
 * the saleRent panel (for rent or for sale), and which price-like fields appear inside it.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetNetEntrustListResult;
import com.galvomex.agent.utils.DateUtil;

import java.util.List;

public class NetEntrustAdapter extends BaseListAdapter<GetNetEntrustListResult.NetEntrust> {
    public NetEntrustAdapter(Context context, List<GetNetEntrustListResult.NetEntrust> datas) {
        super(context, datas);
    }

    /**
     * Stored by setOnClickListener; it stays null until a caller registers a listener.
     */
    ClickListener clickListener;

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void updateUI(int postition) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the incoming convertView is overwritten, so no
        // values carry over from an earlier record and every field starts from the layout's own
        // defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_net_entrust, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);

        final GetNetEntrustListResult.NetEntrust netEntrust = mDatas.get(position);
        // Only the "ready" status shows the accept label; every other status, including null,
        // hides it with GONE so it takes no space.
        if (TextUtils.equals("ready", netEntrust.status)) {
            viewHolder.accept.setVisibility(View.VISIBLE);
        } else {
            viewHolder.accept.setVisibility(View.GONE);
        }
        // Switching on a String dereferences it, so status must be non-null here. A value that
        // matches no case leaves the badge text and background as inflated.
        switch (netEntrust.status) {
            case "ready":
                viewHolder.status.setText("待受理");
                viewHolder.status.setBackgroundResource(R.drawable.bg_yellowmy);
                break;
            case "delegated":
                viewHolder.status.setText("已受理");
                viewHolder.status.setBackgroundResource(R.drawable.bg_greenstatus);
                break;
            case "denied":
                viewHolder.status.setText("已拒绝");
                viewHolder.status.setBackgroundResource(R.drawable.bg_invalid);
                break;
            case "uninvalid":
                viewHolder.status.setText("委托无效");
                viewHolder.status.setBackgroundResource(R.drawable.bg_invalid);
                break;
            // Status "accept" is the one awaiting confirmation and gets the pink badge.
            case "accept"://待确认
                viewHolder.status.setText("待确认");
                viewHolder.status.setBackgroundResource(R.drawable.bg_pink);
                break;
        }
        // The prefix is always added; the date text itself comes from
        // DateUtil.defaultToDefaultChina applied to released_at.
        String time = "发布时间：" + DateUtil.defaultToDefaultChina(netEntrust.released_at);
        viewHolder.time.setText(time);
        // Each case makes exactly one of buyRent and saleRent visible and sets only that panel's
        // views; the hidden panel keeps its layout defaults. As with status, a null type cannot be
        // switched on and an unmatched type leaves both panels as inflated.
        switch (netEntrust.type) {
            case "出租":
                viewHolder.buyRent.setVisibility(View.GONE);
                viewHolder.saleRent.setVisibility(View.VISIBLE);
                viewHolder.image2.setImageResource(R.mipmap.chuzu);
                viewHolder.mouthPay2.setVisibility(View.VISIBLE);
                viewHolder.price2.setVisibility(View.GONE);
                viewHolder.title2.setText(netEntrust.user_district);
                String name = TextUtils.isEmpty(netEntrust.user_name) ? "姓名：" : "姓名：" + netEntrust.user_name;
                viewHolder.name2.setText(name);
                // Rent is monthly, e.g. price "3500" gives "租金：3500元/月"; an empty price leaves
                // just the label.
                String mouthPay = TextUtils.isEmpty(netEntrust.price) ? "租金：" : "租金：" + netEntrust.price + "元/月";
                viewHolder.mouthPay2.setText(mouthPay);
                String houseType = TextUtils.isEmpty(netEntrust.door) ? "户型：" : "户型：" + netEntrust.door;
                viewHolder.houseType2.setText(houseType);
                String area = TextUtils.isEmpty(netEntrust.arch_square) || TextUtils.equals("0", netEntrust.arch_square) ? "面积：" : "面积：" + netEntrust.arch_square + "m\u00B2";
                viewHolder.area2.setText(area);
                break;
            case "出售":
                viewHolder.buyRent.setVisibility(View.GONE);
                viewHolder.saleRent.setVisibility(View.VISIBLE);
                viewHolder.image2.setImageResource(R.mipmap.chushou);
                // For sale the monthly-rent view is hidden and the total-price view shown instead,
                // the reverse of the rental case.
                viewHolder.mouthPay2.setVisibility(View.GONE);
                viewHolder.price2.setVisibility(View.VISIBLE);
                viewHolder.title2.setText(netEntrust.user_district);
                String name2 = TextUtils.isEmpty(netEntrust.user_name) ? "姓名：" : "姓名：" + netEntrust.user_name;
                viewHolder.name2.setText(name2);
                // Sale price is in units of ten thousand, e.g. "120" gives "价格：120万".
                String price2 = TextUtils.isEmpty(netEntrust.price) ? "价格：" : "价格：" + netEntrust.price + "万";
                viewHolder.price2.setText(price2);
                String houseType2 = TextUtils.isEmpty(netEntrust.door) ? "户型：" : "户型：" + netEntrust.door;
                viewHolder.houseType2.setText(houseType2);
                String area2 = TextUtils.isEmpty(netEntrust.arch_square) || TextUtils.equals("0", netEntrust.arch_square) ? "面积：" : "面积：" + netEntrust.arch_square + "m\u00B2";
                viewHolder.area2.setText(area2);
                break;
            case "求租":
                viewHolder.buyRent.setVisibility(View.VISIBLE);
                viewHolder.saleRent.setVisibility(View.GONE);
                viewHolder.image1.setImageResource(R.mipmap.qiuzu);
                // Wanted-to-rent uses only the budget field; both buying fields are hidden.
                viewHolder.rentPay1.setVisibility(View.VISIBLE);
                viewHolder.firstPay1.setVisibility(View.GONE);
                viewHolder.mouthPay1.setVisibility(View.GONE);
                viewHolder.title1.setText(netEntrust.user_district);
                String name3 = TextUtils.isEmpty(netEntrust.user_name) ? "姓名：" : "姓名：" + netEntrust.user_name;
                viewHolder.name1.setText(name3);
                // Budget is a monthly amount, e.g. "2000" gives "预算：2000元/月".
                String rentPay = TextUtils.isEmpty(netEntrust.price) ? "预算：" : "预算：" + netEntrust.price + "元/月";
                viewHolder.rentPay1.setText(rentPay);
                String houseType3 = TextUtils.isEmpty(netEntrust.door) ? "户型：" : "户型：" + netEntrust.door;
                viewHolder.houseType1.setText(houseType3);
                String area3 = TextUtils.isEmpty(netEntrust.arch_square) || TextUtils.equals("0", netEntrust.arch_square) ? "面积：" : "面积：" + netEntrust.arch_square + "m\u00B2";
                viewHolder.area1.setText(area3);
                break;
            case "求购":
                viewHolder.buyRent.setVisibility(View.VISIBLE);
                viewHolder.saleRent.setVisibility(View.GONE);
                viewHolder.image1.setImageResource(R.mipmap.qiugou);
                // Wanted-to-buy hides the budget and shows down payment and monthly payment
                // instead.
                viewHolder.rentPay1.setVisibility(View.GONE);
                viewHolder.firstPay1.setVisibility(View.VISIBLE);
                viewHolder.mouthPay1.setVisibility(View.VISIBLE);
                viewHolder.title1.setText(netEntrust.user_district);
                String name4 = TextUtils.isEmpty(netEntrust.user_name) ? "姓名：" : "姓名：" + netEntrust.user_name;
                viewHolder.name1.setText(name4);
                String firstPay = null;
                String mouthPay1 = null;
                // payment_first packs both amounts as "down/monthly": "30/5000" yields firstPay
                // "30" and mouthPay1 "5000", while "30" alone leaves mouthPay1 null.
                if (!TextUtils.isEmpty(netEntrust.payment_first)) {
                    String[] payments = netEntrust.payment_first.split("/");
                    firstPay = payments[0];
                    if (payments.length > 1) {
                        mouthPay1 = payments[1];
                    }
                }
                // These labels use an ASCII colon and space, unlike the full-width colon used by
                // the other fields; the result for "30" is "首付: 30万".
                firstPay = TextUtils.isEmpty(firstPay) ? "首付: " : "首付: " + firstPay + "万";
                // The monthly part gets no unit suffix, so "5000" shows as "月供: 5000".
                mouthPay1 = TextUtils.isEmpty(mouthPay1) ? "月供: " : "月供: " + mouthPay1;
                viewHolder.firstPay1.setText(firstPay);
                viewHolder.mouthPay1.setText(mouthPay1);
                String houseType1 = TextUtils.isEmpty(netEntrust.door) ? "户型：" : "户型：" + netEntrust.door;
                viewHolder.houseType1.setText(houseType1);
                String area1 = TextUtils.isEmpty(netEntrust.arch_square) || TextUtils.equals("0", netEntrust.arch_square) ? "面积：" : "面积：" + netEntrust.arch_square + "m\u00B2";
                viewHolder.area1.setText(area1);
                break;
        }
        return convertView;
    }


    /**
     * Holds the row's child views, looked up once from item_net_entrust. Fields ending in 1 belong
     * to the buyRent panel and fields ending in 2 to the saleRent panel.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView accept;

        public TextView time;
        public TextView status;

        //求购，求租
        public RelativeLayout buyRent;
        public ImageView image1;
        public TextView title1;
        public TextView name1;
        public TextView firstPay1;
        public TextView mouthPay1;
        public TextView rentPay1;
        public TextView houseType1;
        public TextView area1;

        //出售，出租
        public RelativeLayout saleRent;
        public ImageView image2;
        public TextView title2;
        public TextView name2;
        public TextView mouthPay2;
        public TextView price2;
        public TextView area2;
        public TextView houseType2;

        /**
         * Each field is assigned by id from rootView, and the casts must match the widget types
         * declared in the layout.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.status = (TextView) rootView.findViewById(R.id.status);
            this.image1 = (ImageView) rootView.findViewById(R.id.image1);
            this.title1 = (TextView) rootView.findViewById(R.id.title1);
            this.name1 = (TextView) rootView.findViewById(R.id.name1);
            this.firstPay1 = (TextView) rootView.findViewById(R.id.firstPay1);
            this.mouthPay1 = (TextView) rootView.findViewById(R.id.mouthPay1);
            this.rentPay1 = (TextView) rootView.findViewById(R.id.rentPay1);
            this.houseType1 = (TextView) rootView.findViewById(R.id.houseType1);
            this.area1 = (TextView) rootView.findViewById(R.id.area1);
            this.buyRent = (RelativeLayout) rootView.findViewById(R.id.buy_rent);
            this.image2 = (ImageView) rootView.findViewById(R.id.image2);
            this.title2 = (TextView) rootView.findViewById(R.id.title2);
            this.name2 = (TextView) rootView.findViewById(R.id.name2);
            this.mouthPay2 = (TextView) rootView.findViewById(R.id.mouthPay2);
            this.price2 = (TextView) rootView.findViewById(R.id.price2);
            this.houseType2 = (TextView) rootView.findViewById(R.id.houseType2);
            this.area2 = (TextView) rootView.findViewById(R.id.area2);
            this.saleRent = (RelativeLayout) rootView.findViewById(R.id.sale_rent);
            this.accept = (TextView) rootView.findViewById(R.id.accept);
        }
    }

    /**
     * Defines callbacks that receive the row position, one for a tap on the row and one for a tap
     * on its swipe menu.
     */
    public interface ClickListener {
        void onItemClick(int position);

        void onSwipeItemClick(int position);
    }


}
