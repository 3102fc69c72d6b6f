/*
 * Binds a list of house listings to rows that show title, photo, price, a detail line, agents,
 * follow-up time and tag badges, and tracks which rows are selected. The selection lives in
 * selectedHouse and is matched by uuid. updateUI toggles one row while keeping the others,
 * updateSingleUI keeps at most one row selected, and updateInitUI seeds the selection; each then
 * calls notifyDataSetChanged so getView repaints the checked background. getView uses mCategory to
 * choose price units for every row when it is set, and each item's own category when it is null.
 * Tapping the VR icon first builds share text into contentPluss through showShare1, then opens
 * LookVrActivity with that text.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.LookVrActivity;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo.Tags;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListAdapter1 extends BaseListAdapter<HouseInfo> {
    /**
     * Selected listings. Membership is tested by uuid, not object identity, so a refreshed data
     * set with new HouseInfo objects still shows the same rows as checked.
     */
    private List<HouseInfo> selectedHouse = new ArrayList<>();
    /**
     * When non-null, one category decides the price unit and secondary text for every row; when
     * null, each row falls back to its own category field. setDataSource replaces it.
     */
    private String mCategory;

    /**
     * Share text built by showShare1 on the most recent VR tap and sent to LookVrActivity; it is
     * null until the first such tap.
     */
    private String contentPluss;

    public HouseListAdapter1(Context context, List<HouseInfo> list, String mCategory) {
        super(context, list);
        this.mCategory = mCategory;
    }
    /**
     * Replaces the selection with the given items. A null or empty list is ignored, so this method
     * cannot clear the selection.
     */
    public void updateInitUI(List<HouseInfo> list){
        if(list!=null&&list.size()>0){
            selectedHouse.clear();
            selectedHouse.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Single-select toggle: tapping an unselected row drops any earlier selection and selects only
     * that row, and tapping the selected row leaves nothing selected. setPosition runs before the
     * bounds checks, so it receives the position even when the method returns early.
     */
    public void updateSingleUI(int position){
        setPosition(position);
        if(position>mDatas.size()-1){//容错机制
            LogUtil.d("lijiantao", "RETURN");
            return;
        }
        // -1 means no row and leaves the selection unchanged; with an empty list, -1 passes the
        // first check (-1 > -1 is false) and stops here.
        if(position==-1){
            LogUtil.d("lijiantao", "CLEAR");
            return;
        }
        HouseInfo info = mDatas.get(position);
        if(!getSelectedUUid().contains(info.getUuid())){
            selectedHouse.clear();
            selectedHouse.add(info);
            LogUtil.d("lijiantao", "ADD: "+info.getUuid());
        }else{
            // Removes the stored instance found through the uuid, because info from mDatas may be
            // a different object from the one held in selectedHouse.
            selectedHouse.remove(getSelectedPositionHouse(info.getUuid()));
            LogUtil.d("lijiantao", "REMOVE: "+info.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so callers see later changes and their edits change the selection.
     */
    public List<HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    @Override
    public void updateUI(int position) {
        if(position>mDatas.size()-1){//容错机制
            LogUtil.d("lijiantao", "RETURN");
            return;
        }
        if(position==-1){
            LogUtil.d("lijiantao", "CLEAR");
            return;
        }
        HouseInfo info = mDatas.get(position);
        if(!getSelectedUUid().contains(info.getUuid())){
            selectedHouse.add(info);
            LogUtil.d("lijiantao", "ADD: "+info.getUuid());
        }else{
            selectedHouse.remove(getSelectedPositionHouse(info.getUuid()));
            LogUtil.d("lijiantao", "REMOVE: "+info.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the selected entry with this uuid; returns null when nothing matches. uuid
     * must be non-null because equals is called on it.
     */
    private HouseInfo getSelectedPositionHouse(String uuid){
       for (HouseInfo  h:selectedHouse){
           if(uuid.equals(h.getUuid())){
               return h;
           }
       }
        return null;
    }
    /**
     * mCategory is assigned before the list is passed to the base class, so any redraw that
     * follows already uses the new category.
     */
    public void setDataSource(List<HouseInfo> list, String category) {
        mCategory = category;
        super.setDataSource(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        // Views are inflated and injected only for a new row; the holder is stored as the tag so
        // recycled rows skip the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist1, null);
            x.view().inject(holder, v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        final HouseInfo houseinfo = mDatas.get(position);

        // Rows tagged if_in_only use one shared text color on the title, the detail and both agent
        // lines; all other rows use the default colors.
        if( null != houseinfo.tags && houseinfo.tags.if_in_only ){
            holder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            holder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            holder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            holder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        }else{
            holder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            holder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            holder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            holder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
        }

        // 标题为空的时候，显示小区名称
        holder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle())?houseinfo.communityName:houseinfo.getTitle());
        // The placeholder shows until Glide has loaded img_url into the photo.
        Glide.with(mContext).load(houseinfo.img_url).placeholder(R.mipmap.zhanweitu1).crossFade().into(holder.photo);

        String unitPrice = houseinfo.getUnitPrice();//单价/每平米

        // With a fixed category, mCategory chooses the price unit and the secondary text for every
        // row.
        if( null != mCategory ) {

            if ("出租".equals(mCategory)) {
                holder.housePrice.setTextSize(smallScreen ? 22f : 26f);
                holder.housePriceUnit.setTextSize(12);
            } else {
                holder.housePrice.setTextSize(smallScreen ? 22f : 26f);
                holder.housePriceUnit.setTextSize(15);
            }
            String housePrice = houseinfo.getPrice();
            // A price counts as known unless it is empty, "0", "0.00" or the unknown marker;
            // otherwise the pending text is shown at 20sp and the unit is hidden. The size is set
            // again on every bind, so a recycled row goes back to 22 or 26sp.
            if (!TextUtils.isEmpty(housePrice) && !"0".equals(housePrice) && !"0.00".equals(housePrice) && !"未知".equals(housePrice)) {
                holder.housePrice.setText(housePrice);
                holder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    holder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    holder.housePriceUnit.setText("元/月");
                }
            } else {
                holder.housePrice.setText("价格待定");
                holder.housePrice.setTextSize(20f);
                holder.housePriceUnit.setVisibility(View.GONE);
            }

            // For lets, the secondary text is danjia with a per-square-meter suffix; for other
            // categories it is the unit price, left blank when the unit price is unknown.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                holder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.danjia) ? houseinfo.danjia + "元/㎡" : "");
            } else {
                if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice) && !"0.00".equals(unitPrice) && !"未知".equals(unitPrice)) {
                    holder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    holder.houseUnitPriceOrArea.setText("");
                }
            }
        }else{
            // Without a fixed category, each row uses its own category: lets show a monthly unit
            // and the building area, and anything else shows the sale unit and the unit price.
            String price;
            if("出租".equals(houseinfo.category)){
                price = houseinfo.getPrice();
                holder.housePrice.setTextSize(smallScreen ? 22f : 26f);
                holder.housePriceUnit.setTextSize(12);
            }else{
                price = houseinfo.getPrice();
                holder.housePrice.setTextSize(smallScreen ? 22f : 26f);
                holder.housePriceUnit.setTextSize(15);
            }
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
                holder.housePrice.setText(price);
                holder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    holder.housePriceUnit.setText("元/月");
                } else {
                    holder.housePriceUnit.setText("万");
                }
            } else {
                holder.housePrice.setText("价格待定");
                holder.housePrice.setTextSize(20f);
                holder.housePriceUnit.setVisibility(View.GONE);
            }
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                holder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice) && !"0.00".equals(unitPrice) && !"未知".equals(unitPrice)) {
                    holder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    holder.houseUnitPriceOrArea.setText("");
                }
            }
        }

        String detail = "";
        // The detail line starts with the district, falling back to district_name and then to an
        // empty string.
        if(!TextUtils.isEmpty(houseinfo.getDistrict())){
            detail = houseinfo.getDistrict()   ;
        }else{
            detail = houseinfo.district_name != null ? houseinfo.district_name : "";
        }

        if(!TextUtils.isEmpty(houseinfo.getRoomType())) {
            detail += " · "+houseinfo.getRoomType();
        }
        if(!TextUtils.isEmpty(houseinfo.getArchSquare())){
            detail += " · "+ houseinfo.getArchSquare()+"㎡";
        }
        // Floor information is added only when both the floor name and the total floor are
        // present.
        if(!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)){
          detail += " · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }

        // Strips the leading separator left by an empty district: room type "A" and area "90"
        // produce " · A · 90㎡", which is shown as "A · 90㎡".
        holder.houseDetail.setText( detail.startsWith(" · ")?detail.substring(3):detail );

        String rentAgent = "";//出租开盘人
        String saleAgent = "";//出售开盘人
        // Scans every assigner; for each category, the last assigner with a non-empty org_full
        // wins.
        if(houseinfo.assigners!=null && houseinfo.assigners.size()>0){
            for (HouseInfo.Assigners assigners : houseinfo.assigners){
                  if("lease_open".equals( assigners.category) && !TextUtils.isEmpty(assigners.org_full)){
                      rentAgent = assigners.org_full;
                  }
                 if("sale_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)){
                     saleAgent = assigners.org_full;
                 }
            }
        }

        holder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        holder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgent) ? View.GONE : View.VISIBLE);
        holder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        holder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgent) ? View.GONE : View.VISIBLE);
        // The fallback agent line shows only when neither a lease nor a sale agent was found.
        holder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);

        // 限制跟进显示时间的长度，只显示跟进时间“XXXX—XX-xx"
        String traceDate = "";
        // An empty or null follow-up time leaves the text blank, so a recycled row does not keep
        // the previous listing's value.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        holder.houseTraceDate.setText(traceDate);

        // Each badge below checks tags for null first, so a listing without tags hides all tag
        // badges.
        final Tags tags = houseinfo.tags;

        /**
         * 是否有图：
         */

        holder.isImg.setVisibility((tags != null && tags.if_pic)?View.VISIBLE:View.GONE);

        /**
         * 房源钥匙：
         */

        holder.isKey.setVisibility((tags != null && tags.is_key)? View.VISIBLE:View.GONE);

        /**
         * 贷款：
         */
        holder.daikuan.setVisibility( (tags != null && tags.credit)? View.VISIBLE:View.GONE);

        /**
         * 满五/满二
         */
        if(TextUtils.equals(houseinfo.tax_date,"满五")){
            // At most one of the five and two badges shows; any other tax_date value, including
            // null, hides both.
            holder.five.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.GONE);
        }else if(TextUtils.equals(houseinfo.tax_date,"满二")){
            holder.two.setVisibility(View.VISIBLE);
            holder.five.setVisibility(View.GONE);
        }else{
            holder.two.setVisibility(View.GONE);
            holder.five.setVisibility(View.GONE);
        }

        /**
         * 唯一住房
         */
        if(TextUtils.equals(houseinfo.only_house,"唯一住房")){
            holder.only.setVisibility(View.VISIBLE);
        }else{
            holder.only.setVisibility(View.GONE);
        }

        /**
         * 是否委托：
         */
        holder.isIntrust.setVisibility((tags != null && (tags.is_weituo_orange|| tags.is_weituo_purple))? View.VISIBLE:View.GONE);
        // Orange is applied first and purple second, so when both flags are set the purple icon
        // wins.
        if (tags != null && tags.is_weituo_orange){
            holder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }
        if (tags != null && tags.is_weituo_purple){
            holder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }

        /**
         * 是否独家：
         */
        holder.isSingle.setVisibility((tags != null && (tags.is_only_orange|| tags.is_only_purple))? View.VISIBLE:View.GONE);



        // The stored location setting picks between two icon sets for the exclusive badge; purple
        // again overrides orange.
        if(TextUtils.equals("guoda", PreferenceUtils.readStrConfig("location", mContext))){
            if (tags != null && tags.is_only_orange){
                holder.isSingle.setBackgroundResource(R.mipmap.xian);
            }
            if (tags != null && tags.is_only_purple){
                holder.isSingle.setBackgroundResource(R.mipmap.xianzi);
            }
        }else{
            if (tags != null && tags.is_only_orange){
                holder.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
            }
            if (tags != null && tags.is_only_purple){
                holder.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
            }
        }

        /**
         * 地铁直达：
         */
        holder.isSubway.setVisibility((tags != null && tags.is_subway)? View.VISIBLE:View.GONE);


        /**
         * 热卖：
         */
        holder.ishot.setVisibility((tags != null && tags.is_hot)? View.VISIBLE:View.GONE);


        /**
         * 实勘:
         */
        holder.isshikan.setVisibility((tags != null && tags.is_sk_trace)? View.VISIBLE:View.GONE);


        /**
         * 学区:
         */
        holder.isSchoolDistrict.setVisibility((tags != null && tags.is_school)? View.VISIBLE:View.GONE);

        /**
         * 锁客：
         */
    holder.isisLocked.setVisibility((tags != null && tags.is_locked)? View.VISIBLE:View.GONE);
        /**
         * VR:
         */
        holder.imavr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every bind so it captures this row's houseinfo. Nothing
                // happens without a panorama URL, and a false panorama_status only shows a toast.
                if(!TextUtils.isEmpty(houseinfo.panorama_url)){
                    if(houseinfo.panorama_status) {
                        // showShare1 must run before the Intent is built because it fills
                        // contentPluss, which is read as the content extra.
                        showShare1(houseinfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                                .putExtra("url", houseinfo.panorama_url)
                                .putExtra("name", houseinfo.communityName)
                                .putExtra("houseId", houseinfo.getId() + "")
                                .putExtra("content", contentPluss));
                    }else{
                        AlertToast("VR图片正在生成，请稍后刷新重试");
                    }
                }
            }
        });

        // is_panorama controls visibility separately from panorama_url. The animated VR icon is
        // loaded at 250x150 with source caching.
        if(houseinfo.is_panorama){
            holder.imavr.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.vr).asGif().override(250, 150).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imavr);
        }else{
            holder.imavr.setVisibility(View.GONE) ;
        }


        /**
         * 金盘
         */
        holder.isgold.setVisibility((tags != null && (tags.is_gold_orange||tags.is_gold_purple))? View.VISIBLE:View.GONE);
        // Purple is applied after orange and overrides it when both flags are set.
        if(tags != null && tags.is_gold_orange){
            holder.isgold.setBackgroundResource(R.mipmap.jin);
        }
        if(tags != null && tags.is_gold_purple){
            holder.isgold.setBackgroundResource(R.mipmap.jing);
        }


        /**
         * 收藏
         */
        holder.housecollect.setVisibility(houseinfo.book_mark ? View.VISIBLE : View.GONE);

        // The background is reset on every bind so a recycled row cannot keep the checked look.
        // getSelectedUUid builds a fresh list on each call, so this costs one pass over the
        // selection per row.
        if(getSelectedUUid().contains(houseinfo.getUuid())){
            holder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        }else{
            holder.ll_content.setBackgroundResource(R.drawable.bg_listitem);//需要重新设置背景
        }

        return v;
    }

    /**
     * Snapshot of the selected uuids in selection order; changing this list does not affect the
     * selection.
     */
    public List<String> getSelectedUUid() {
        List<String> list = new ArrayList<>();
        for (HouseInfo  h:selectedHouse){
            list.add(h.getUuid());
        }
        return list;
    }

    class ViewHolder {

        @ViewInject(R.id.houseTitle)
        TextView houseTitle;

        @ViewInject(R.id.housePrice)
        TextView housePrice;

        @ViewInject(R.id.housePriceUnit)
        TextView housePriceUnit;

        @ViewInject(R.id.houseDetail)
        TextView houseDetail;

        @ViewInject(R.id.houseUnitPriceOrArea)
        TextView houseUnitPriceOrArea;

        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;//出租开盘人

        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;//出售开盘人

        @ViewInject(R.id.houseAgent)
        TextView houseAgent;//无开盘人时显示

        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;

        @ViewInject(R.id.photo)
        ImageView photo;

        @ViewInject(R.id.isImg)
        ImageView isImg;

        @ViewInject(R.id.daikuan)
        ImageView daikuan;

        @ViewInject(R.id.five)
        ImageView five;

        @ViewInject(R.id.two)
        ImageView two;

        @ViewInject(R.id.only)
        ImageView only;

        @ViewInject(R.id.isSingle)
        ImageView isSingle;

        @ViewInject(R.id.isKey)
        ImageView isKey;

        @ViewInject(R.id.imgvr)
        ImageView imavr;

        @ViewInject(R.id.isgold)
        ImageView isgold;

        @ViewInject(R.id.ishot)
        ImageView ishot;

        @ViewInject(R.id.isSubway)
        ImageView isSubway;

        @ViewInject(R.id.isshikan)
        ImageView isshikan;

        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;

        @ViewInject(R.id.im_collect)
        ImageView housecollect;

        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;

        @ViewInject(R.id.isLocked)
        ImageView isisLocked;

        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;

    }

    /**
     * Builds the share text for a listing; its only result is stored in contentPluss.
     */
    private void showShare1(HouseInfo houseinfo) {
        //分享内容
        String base_url = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL);
        boolean jinse = false;
        // A stored base URL containing a specific substring switches to an alternate text with no
        // price and no rating.
        if(!TextUtils.isEmpty(base_url) && base_url.contains("jinse")){
            jinse = true;
        }
        String price = houseinfo.getPrice();

        // "#.##" trims trailing zeros: "1200.50" becomes "1200.5" and "85.00" becomes "85", and
        // then the price unit is appended.
        if(!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
            DecimalFormat df = new DecimalFormat("#.##");
            price = df.format(Double.valueOf(price))+houseinfo.getPriceUnit();
        } else {
            price = "未知";
        }
        int id = houseinfo.getId();
        // userid falls back to 0 when it has not been stored.
        int userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String share_link = PreferenceUtils.readStrConfig("share_link",mContext)+id+"/a/"+userid;
        //内容
        String content = houseinfo.communityName+"\n"+houseinfo.getRoomType()+" "+houseinfo.getArchSquare()+"㎡"+" "+price;
        if(jinse){
            content = houseinfo.communityName+"\n"+houseinfo.getRoomType()+" "+houseinfo.getArchSquare()+"㎡"+" \n金色时光房产中介费1%";
        }else{
            content += "\n"+"综合评级: "+houseinfo.getRateStar();
        }

        // A non-numeric price makes Double.valueOf throw before this assignment, so contentPluss
        // keeps its previous value.
        contentPluss = content;
    }
}
