/*
 * Binds house-message entries to list rows. getView reuses each inflated row through a ViewHolder
 * whose fields xUtils injects, then reads the entry's source listing and message sections to fill
 * the title, cover image, price and unit, unit price, layout details, location, rating, tag
 * badges, owner name and date. Cover images go through the shared Universal Image Loader with
 * options built once in the constructor.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.HouseMsgResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.utils.CustomDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseMsgAdapter extends BaseListAdapter{
	
	private Context mContext;
	private CallRequest callRequest;
	/**
	 * Same list object handed to the base class; getView reads entries from this reference by
	 * position.
	 */
	private List<HouseMsgResult.Data> dates;
	private CustomDialog.Builder builder;
	private DisplayImageOptions mOptions;
	
	public HouseMsgAdapter(Context mContext, List<HouseMsgResult.Data> dates) {
		super(mContext,dates);
		this.mContext = mContext;
		this.dates = dates;
		callRequest = new CallRequest(this.mContext);
		// The placeholder shows while loading, for an empty URI and on failure. Results are cached
		// in memory and on disk, decoded as RGB_565 at two bytes per pixel, and not scaled.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.icon_placeholder)
		.showImageForEmptyUri(R.mipmap.icon_placeholder)
		.showImageOnFail(R.mipmap.icon_placeholder)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Nothing is refreshed per position; rows are rebound only through getView.
	 */
	@Override
	public void updateUI(int position) {}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A new row is inflated only when the list has none to recycle; otherwise the holder
		// stored in the tag is reused.
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_msg_list, null);
			// xUtils fills the holder's annotated fields from the new row, so the views are looked
			// up once per row.
			x.view().inject(mViewHolder, convertView);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		final HouseMsgResult.Data date = dates.get(position);
		// Falls back to the community name when the listing has no title.
		mViewHolder.txtTitle.setText(!TextUtils.isEmpty(date.source.title)?
				date.source.title:date.source.community_name);
		mViewHolder.imgIcon.setBackgroundResource(R.mipmap.icon_placeholder);
			String imgUrl = "";
			if (CommonUtils.isDefaultImage(date.source.cover_url)) {
				imgUrl = date.source.cover_url;
			}else {
				imgUrl = ""+date.source.cover_url;
			}
			ImageLoader.getInstance().displayImage(imgUrl, mViewHolder.imgIcon,mOptions);
		
			// Every branch sets visibility, because a recycled row may still show the previous
			// entry's follow-up line.
			if (date.source.followed_at != null) {
				if (date.source.followed_at.length() > 0) {
					mViewHolder.txtLastTrack.setVisibility(View.VISIBLE);
					mViewHolder.txtLastTrack.setText("上次跟进:"+date.source.followed_at);
				} else {
					mViewHolder.txtLastTrack.setVisibility(View.GONE);
					
				}
			} else {
				mViewHolder.txtLastTrack.setVisibility(View.GONE);
				
			}
		
			// Category "租售" shows high_price; every other category shows price.
			String strPrice = ""
					+ ("租售".equals(date.source.category) ? date.source.high_price
							: date.source.price);
			// An empty price, "0" or "未知" shows "待定" and hides the unit.
			if (TextUtils.isEmpty(strPrice) || "0".equals(strPrice)
					|| "未知".equals(strPrice)) {
				mViewHolder.txtPrice.setText("待定");
				mViewHolder.textPriceUnit.setVisibility(View.GONE);
			} else {
				mViewHolder.txtPrice.setText(strPrice);
				mViewHolder.textPriceUnit.setVisibility(View.VISIBLE);
				// The R.string.let category is priced per month in 元/月; all others use 万元.
				if (mContext
						.getString(R.string.let).equals(date.source.category)) {
					mViewHolder.textPriceUnit.setText("元/月");
				} else {
					mViewHolder.textPriceUnit.setText("万元");
				}
			}
			// The unit price appears only outside the let category and only when it is a real
			// value, so "12000" shows as "12000元/㎡".
			if (!mContext.getString(R.string.let).equals(
					date.source.category)) {
				if (TextUtils.isEmpty(date.source.price_pre_m2)
						|| "0".equals(date.source.price_pre_m2)
						|| "未知".equals(date.source.price_pre_m2)) {
					mViewHolder.textUnitPrice.setText("");
				} else {
					mViewHolder.textUnitPrice.setText(date.source.price_pre_m2
							+ "元/㎡");
				}
			}else {
				mViewHolder.textUnitPrice.setText("");
			}

			// Without an area, room type and direction are joined with no space. With room type
			// "3室", area "89" and direction "南" the text is "3室 89㎡ 南".
			if (TextUtils.isEmpty(date.source.arch_square)) {
				mViewHolder.txtDetail.setText(date.source.room_type+date.source.direction);
			} else {
				mViewHolder.txtDetail.setText(date.source.room_type+" "+date.source.arch_square+"㎡ "+date.source.direction);
			}
		
			mViewHolder.txtLocation.setText(date.source.district+" "+date.source.business);
		
			
			if(!TextUtils.isEmpty(date.source.rate_star)){
				mViewHolder.ratingBarLevel.setVisibility(View.VISIBLE);
				mViewHolder.ratingBarLevel.setRating(Float.parseFloat(date.source.rate_star));
			}else{
				// INVISIBLE keeps the rating bar's space, so the row layout does not shift.
				mViewHolder.ratingBarLevel.setVisibility(View.INVISIBLE);
			}
		
			// Each tag badge is shown only when its flag is set.
			mViewHolder.txtSurvey
					.setVisibility(date.source.tags.shikan ? View.VISIBLE
							: View.GONE);
			mViewHolder.txtTrack
					.setVisibility(date.source.tags.genjin ? View.VISIBLE
							: View.GONE);
			mViewHolder.txtApprove
					.setVisibility(date.source.tags.renzheng ? View.VISIBLE
							: View.GONE);

			// Every row shows the same fixed state text.
			mViewHolder.txtState.setText("待委托");
		
			// The "业主:" label stays even when the owner name is empty.
			if (!TextUtils.isEmpty(date.message.params.extra.member.member_name)) {
				mViewHolder.txtName.setText("业主:"+date.message.params.extra.member.member_name);
			} else {
				mViewHolder.txtName.setText("业主:");
			}
			if (!TextUtils.isEmpty(date.message.messageable.updated_at)) {
				mViewHolder.txtDate
						.setText(date.message.messageable.updated_at.length() > 0 ? (date.message.messageable.updated_at)
								: "");
			} else {
				mViewHolder.txtDate.setText("");
			}
		
		return convertView;
	}
	
	/**
	 * Fields are bound by the xUtils injection in getView; txtTell is never filled here.
	 */
	class ViewHolder{
		@ViewInject(R.id.txt_title) ///标题
		TextView txtTitle;

		@ViewInject(R.id.imgView_icon)////图片
		ImageView imgIcon;

		@ViewInject(R.id.txt_state) //状态
		TextView txtState;

		@ViewInject(R.id.txt_detail)///户型
		TextView txtDetail;

		@ViewInject(R.id.txt_date)  //推送时间
		TextView txtDate;

		@ViewInject(R.id.txt_owner_name) //业主姓名
		TextView txtName;

		@ViewInject(R.id.txt_tell)
		TextView txtTell;

		@ViewInject(R.id.txt_survey) /////是否踏勘
		TextView txtSurvey;

		@ViewInject(R.id.txt_trace) //是否跟过进
		TextView txtTrack;

		@ViewInject(R.id.txt_approve)  //是否认证
		TextView txtApprove;

		@ViewInject(R.id.txt_price) //价格
		TextView txtPrice;
		@ViewInject(R.id.txt_price_unit)
		TextView textPriceUnit;

		@ViewInject(R.id.txt_location) //位置
		TextView txtLocation;

		@ViewInject(R.id.txt_last_trace)  ///上次跟进
		TextView txtLastTrack;

		@ViewInject(R.id.ratingBar_level)  //咨询量
		RatingBar ratingBarLevel;
		@ViewInject(R.id.txt_unit_price)
		TextView textUnitPrice;
		}

}
