/*
 * Renders schedule messages in two row styles, one for property listings and one for client
 * requests, picked from each item's category. getView asks the two-argument getItemViewType for
 * code 100 or 200, inflates the matching layout, injects the matching holder and then fills it
 * from data.source, which is read through a different set of fields for each style. Listing rows
 * load a cover image through Universal Image Loader with the options built in the constructor.
 * Request rows mask the client name when the item's buttons flags forbid viewing it, and swap the
 * phone icon according to another flag. The dates field holds the same list passed to the base
 * adapter.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.ScheduleMsgResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.utils.CustomDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务与消息的适配器
 */
public class ScheduleMsgAdapter extends BaseListAdapter {
	private Context mContext;
	private List<ScheduleMsgResult.Data> dates;
	private CustomDialog.Builder builder;
	/**
	 * Built once in the constructor and shared by every cover load, so all rows use the same
	 * placeholder, caching and RGB_565 decoding.
	 */
	private DisplayImageOptions mOptions;
    private CallRequest callRequest;
	public ScheduleMsgAdapter(Context mContext, List<ScheduleMsgResult.Data> dates) {
		super(mContext, dates);
		this.mContext = mContext;
		this.dates = dates;
        callRequest = new CallRequest(this.mContext);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_placeholder)  // 设置加载中图片
				.showImageForEmptyUri(R.mipmap.icon_placeholder) // Uri为空的图片
				.showImageOnFail(R.mipmap.icon_placeholder) // 加载失败的图片
				.cacheInMemory(true) // 是否使用内存缓存
				.imageScaleType(ImageScaleType.NONE)
				.cacheOnDisk(true)   // 是否使用ROM缓存
				.bitmapConfig(Bitmap.Config.RGB_565)  // 设置解码图片类型
				.build();
	}

	
	@Override
	public void updateUI(int position) {
		
	}

	/**
	 * Two styles are reported to the list, matching the two layouts inflated in getView.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * An overload taking a list, not the framework's getItemViewType(int), and it reads the dates
	 * field rather than the list argument. Code 100 means category "sources" and 200 means
	 * anything else; the codes only need to match the switches in getView. A null category throws
	 * NullPointerException.
	 */
	public int getItemViewType(int position, List<ScheduleMsgResult.Data> datas) {
		//根据category判断两种显示样式：房源或需求
		if(dates.get(position).category.equals("sources")) {
			return 100;  
		}else{
			return 200;   
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position,dates);
		ViewHolder1 mHolder1 = null;
		ViewHolder2 mHolder2 = null;
		// Each call inflates a new row for the item's type and attaches a fresh holder, so nothing
		// carries over from a previously shown item. convertView would be returned only if neither
		// case matched, and the type is always 100 or 200.
		View currentView = convertView;
		switch (type) {
		case 100:
			mHolder1 = new ViewHolder1();
			currentView = LayoutInflater.from(mContext).inflate(R.layout.item_house_msg_list, null);
			x.view().inject(mHolder1, currentView);
			currentView.setTag(mHolder1);
			break;
		case 200:
			mHolder2 = new ViewHolder2();
			currentView = LayoutInflater.from(mContext).inflate(R.layout.item_require_msg_list, null);
			x.view().inject(mHolder2, currentView);
			currentView.setTag(mHolder2);
			break;
		}

		ScheduleMsgResult.Data data = dates.get(position);
		switch(type) {
			case 100: 
				// Falls back to the community name when the listing has no title.
				mHolder1.txtTitle.setText(!TextUtils.isEmpty(data.source.title) ? data.source.title : data.source.community_name);

				// 封面
				mHolder1.imgIcon.setBackgroundResource(R.mipmap.icon_placeholder);
				String picUrl = CommonUtils.isDefaultImage(data.source.cover_url) ? data.source.cover_url : ""+data.source.cover_url;
				// Loads asynchronously; the placeholder from mOptions shows while loading, for an
				// empty URI and on failure.
				ImageLoader.getInstance().displayImage(picUrl, mHolder1.imgIcon, mOptions);
				// 跟进动态
				if(data.source.followed_at!=null){
					// A null or an empty followed_at hides the last follow-up line.
					if(data.source.followed_at.length()>0){
						mHolder1.txtLastTrack.setVisibility(View.VISIBLE);
						mHolder1.txtLastTrack.setText("上次跟进:"+data.source.followed_at);
					}else{
						mHolder1.txtLastTrack.setVisibility(View.GONE);
					}
				}else{
					mHolder1.txtLastTrack.setVisibility(View.GONE);
				}
				
				//价格
				String price = "";
				// For the category "租售" the higher price is shown, otherwise price. Concatenating
				// onto "" turns the field into its string form.
				if("租售".equals(data.source.category)){
					price = price + data.source.high_price;
				}else{
					price = price + data.source.price;
				}
				// Empty, "0" and "未知" all count as no price, showing "待定" with the unit hidden.
				// For example, price 350 in a non-rent category shows 350 with the unit 万元, while
				// in the R.string.let category it would show 元/月.
				if(!TextUtils.isEmpty(price) && !"0".equals(price) && !"未知".equals(price)){
					mHolder1.txtPrice.setText(price);
					//价格单位
					mHolder1.textPriceUnit.setVisibility(View.VISIBLE);
					if(mContext.getString(R.string.let).equals(data.source.category)){
						mHolder1.textPriceUnit.setText("元/月");
					}else{
						mHolder1.textPriceUnit.setText("万元");
					}
				}else{
					mHolder1.txtPrice.setText("待定");
					//价格单位
					mHolder1.textPriceUnit.setVisibility(View.GONE);
				}
				
				//单位平米价格
				if(mContext.getString(R.string.let).equals(data.source.category)){
					// Listings in the R.string.let category never show a per-square-metre price.
					mHolder1.textUnitPrice.setText("");
				}else if (!TextUtils.isEmpty(data.source.price_pre_m2) && !"0".equals(data.source.price_pre_m2) && !"未知".equals(data.source.price_pre_m2)) {
					mHolder1.textUnitPrice.setText(data.source.price_pre_m2 +"元/㎡");
				}else{
					mHolder1.textUnitPrice.setText("");
				}
				
				//房源详情
				if(!TextUtils.isEmpty(data.source.arch_square)){
					// Area is inserted only when arch_square is non-empty, so the detail reads
					// room type, area and direction, or just room type and direction.
					mHolder1.txtDetail.setText(data.source.room_type + " "
							+ data.source.arch_square + "㎡ "
							+ data.source.direction);
				}else{
					mHolder1.txtDetail.setText(data.source.room_type + " "
							+ data.source.direction);
				}
				
				//房源地址
				mHolder1.txtLocation.setText(data.source.district + " "
						+ data.source.business);
				
				//房源等级
				if(!TextUtils.isEmpty(data.source.rate_star)){
					// rate_star must be numeric text for Float.parseFloat. INVISIBLE rather than
					// GONE keeps the bar's space when there is no rating.
					mHolder1.ratingBarLevel.setVisibility(View.VISIBLE);
					mHolder1.ratingBarLevel.setRating(Float.parseFloat(data.source.rate_star));
				}else{
					mHolder1.ratingBarLevel.setVisibility(View.INVISIBLE);
				}
				
				//房源标记
				mHolder1.txtSurvey.setVisibility(data.source.tags.shikan ? View.VISIBLE : View.GONE);
				// Each tag flag toggles one badge, so tags must be non-null for listing rows.
				mHolder1.txtTrack.setVisibility(data.source.tags.genjin ? View.VISIBLE : View.GONE);
				mHolder1.txtApprove.setVisibility(data.source.tags.renzheng ? View.VISIBLE : View.GONE);
				// The state label is the same fixed text for every listing row.
				mHolder1.txtState.setText("待委托");
				
				//业主姓名
				if(!TextUtils.isEmpty(data.source.owner_name)){
					mHolder1.txtName.setText("业主:"+data.source.owner_name);
				}else{
					mHolder1.txtName.setText("业主:");
				}
				//时间
				if (data.due_at != null) {
					// A null due_at and an empty one both end as an empty date.
					mHolder1.txtDate.setText(data.due_at.length() > 0 ? data.due_at : "");
				}else{
					mHolder1.txtDate.setText("");
				}
				break;
			case 200: 
				// When the buttons flag forbids showing the client name, both the full name and
				// the one-letter initial are masked.
				if (!data.source.buttons.if_view_client_name) {
					mHolder2.textName.setText("***");
					mHolder2.textLastName.setText("*");
				} else {
					if (!TextUtils.isEmpty(data.source.name)) {
						mHolder2.textName.setText(data.source.name);
						// The first character of the name becomes the initial shown in the
						// textLastName view.
						mHolder2.textLastName.setText(data.source.name.substring(0, 1));
					} else {
						mHolder2.textName.setText("");
						mHolder2.textLastName.setText("");
					}
				}

				mHolder2.textType.setText(data.source.title);

				// Only these two request types set a price range; for any other type
				// textPriceRange keeps the text from the freshly inflated layout.
				if (data.source.type.equals("求购")) { // 求购
					if (data.source.price_range != null) {
						if (!TextUtils.isEmpty(data.source.price_range.f) && !TextUtils.isEmpty(data.source.price_range.t)) {
							// Both ends must be non-empty; f 200 and t 300 give 200-300 followed
							// by price_unit.
							mHolder2.textPriceRange.setText(data.source.price_range.f + "-" + data.source.price_range.t + data.source.price_unit);
						} else {
							mHolder2.textPriceRange.setText("待定");
						}
					} else {
						mHolder2.textPriceRange.setText("待定");
					}
				} else if (data.source.type.equals("求租")) { // 求租
					if (data.source.rent_price_range != null) {
						if (!TextUtils.isEmpty(data.source.rent_price_range.f) && !TextUtils.isEmpty(data.source.rent_price_range.t)) {
							mHolder2.textPriceRange.setText(data.source.rent_price_range.f + "-" + data.source.rent_price_range.t + data.source.price_unit);
						} else {
							mHolder2.textPriceRange.setText("待定");
						}
					} else {
						mHolder2.textPriceRange.setText("待定");
					}
				}

				// archsqure_range is dereferenced without a check, so it must be non-null, and
				// each end must be non-null and non-empty; 80 and 120 give 80-120㎡.
				if (data.source.archsqure_range.f != null && data.source.archsqure_range.t != null) {
					if (data.source.archsqure_range.f.length() > 0 && data.source.archsqure_range.t.length() > 0) {
						mHolder2.textAreaRange.setText(data.source.archsqure_range.f + "-" + data.source.archsqure_range.t + "㎡");
					} else {
						mHolder2.textAreaRange.setText("");
					}
				} else {
					mHolder2.textAreaRange.setText("");
				}
				
				mHolder2.textClientOrigin.setText(data.source.come_from);
				
				//上次跟进
				if (!TextUtils.isEmpty(data.source.followed_at)) {
					mHolder2.lastTrace.setVisibility(View.VISIBLE);
					mHolder2.lastTrace.setText("上次跟进:" + data.source.followed_at);
				} else {
					mHolder2.lastTrace.setVisibility(View.GONE);
				}
				
				// The bottom bar appears when any of the three tags is set, and otherwise only
				// when followed_at has text.
				if (data.source.tags.is_urgent || data.source.tags.full_amount || data.source.tags.private_status) {
					mHolder2.bottom.setVisibility(View.VISIBLE);
				} else {
					if (data.source.followed_at == null) {
						mHolder2.bottom.setVisibility(View.GONE);
					} else if (data.source.followed_at.length() == 0) {
						mHolder2.bottom.setVisibility(View.GONE);
					} else {
						mHolder2.bottom.setVisibility(View.VISIBLE);
					}
				}
				
				if (data.source.community != null && data.source.community.size() > 0){
					String community = data.source.community.get(0);
				}
				
				// 区县
				mHolder2.textLocation.setText(data.source.district);
				// 紧急
				mHolder2.textEmergency.setVisibility(data.source.tags.is_urgent ? View.VISIBLE : View.GONE);
				// 付满
				mHolder2.textPayfull.setVisibility(data.source.tags.full_amount ? View.VISIBLE : View.GONE);
				// 公私
				mHolder2.textPublic.setVisibility(View.VISIBLE);
				// The view is always made visible; only its text depends on private_status.
				mHolder2.textPublic.setText(data.source.tags.private_status?"公客":"私客");
				
				// The check label is always hidden on request rows.
				mHolder2.textCheck.setVisibility(View.GONE);
				mHolder2.textState.setText("待委托");
				
				if(!TextUtils.isEmpty(data.source.name)) {
					mHolder2.textOwnername.setText("客户:" + data.source.name);
				}else {
					mHolder2.textOwnername.setText("客户:");
				}
				
				if (data.due_at != null) {
					mHolder2.textDate.setText(data.due_at.length() > 0 ? data.due_at : "");
				}else{
					mHolder2.textDate.setText("");
				}
				
                // Both icons are loaded on every bind. setBounds is required because
                // setCompoundDrawables, unlike the intrinsic-bounds variant, draws a drawable only
                // within the bounds it already has.
                Drawable callIcon = mContext.getResources().getDrawable(
                        R.mipmap.icon_call);
                callIcon.setBounds(0, 0, callIcon.getMinimumWidth(), callIcon.getMinimumHeight());
                Drawable phoneIcon = mContext.getResources().getDrawable(
                        R.mipmap.icon_phone);
                phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
                // Without if_mobile the row shows the call icon in the gray font colour; with it,
                // the phone icon in the theme colour.
                if (!data.source.buttons.if_mobile) {
                     
                    mHolder2.textTele.setCompoundDrawables(null, callIcon,
                            null, null);
                    mHolder2.textTele.setTextColor(mContext.getResources().getColor(R.color.grayfont));
                } else {
                    mHolder2.textTele.setCompoundDrawables(null, phoneIcon,
                            null, null);
                    mHolder2.textTele.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                }
				break;
			default:
				break;
		}
		return currentView;
	}

	/**
	 * Holder for the listing layout item_house_msg_list, filled by xUtils injection from these
	 * ids.
	 */
	class ViewHolder1{
		@ViewInject(R.id.txt_title)
		TextView txtTitle;
		@ViewInject(R.id.imgView_icon)
		ImageView imgIcon;
		@ViewInject(R.id.txt_last_trace)
		TextView txtLastTrack;
		@ViewInject(R.id.txt_price)
		TextView txtPrice;
		@ViewInject(R.id.txt_price_unit)
		TextView textPriceUnit;
		@ViewInject(R.id.txt_unit_price)
		TextView textUnitPrice;
		@ViewInject(R.id.ratingBar_level)
		RatingBar ratingBarLevel;
		@ViewInject(R.id.txt_survey)
		TextView txtSurvey;
		@ViewInject(R.id.txt_trace)
		TextView txtTrack;
		@ViewInject(R.id.txt_approve)
		TextView txtApprove;
		@ViewInject(R.id.txt_location)
		TextView txtLocation;
		@ViewInject(R.id.txt_this_store)
		TextView txtThisStore;
		@ViewInject(R.id.txt_state)
		TextView txtState;
		@ViewInject(R.id.txt_my)
		TextView txtMy;
		@ViewInject(R.id.txt_tell)
		TextView txtTell;
		@ViewInject(R.id.txt_owner_name)
		TextView txtName;
		@ViewInject(R.id.txt_date)
		TextView txtDate;
		@ViewInject(R.id.txt_detail)
		TextView txtDetail;
	}
	
	/**
	 * Holder for the request layout item_require_msg_list, filled by xUtils injection from these
	 * ids.
	 */
	class ViewHolder2{
		@ViewInject(R.id.txt_emergency)
		TextView textEmergency;
		@ViewInject(R.id.txt_pay_full)
		TextView textPayfull;
		@ViewInject(R.id.txt_public)
		TextView textPublic;
		@ViewInject(R.id.txt_price_range)
		TextView textPriceRange;
		@ViewInject(R.id.txt_area_range)
		TextView textAreaRange;
		@ViewInject(R.id.txt_client_origin)
		TextView textClientOrigin;
		@ViewInject(R.id.txt_last_trace)
		TextView lastTrace;
		@ViewInject(R.id.rl_bottom)
		RelativeLayout bottom;
		@ViewInject(R.id.txt_location)
		TextView textLocation;
		@ViewInject(R.id.txt_check)
		TextView textCheck;
		@ViewInject(R.id.txt_state)
		TextView textState;
		@ViewInject(R.id.txt_owner_name)
		TextView textOwnername;
		@ViewInject(R.id.txt_name)
		TextView textName;
		@ViewInject(R.id.txt_last_name)
		TextView textLastName;
		@ViewInject(R.id.txt_house_type)
		TextView textType;
		@ViewInject(R.id.txt_tell)
		TextView textTele;
		@ViewInject(R.id.txt_date)
		TextView textDate;
	}
}
