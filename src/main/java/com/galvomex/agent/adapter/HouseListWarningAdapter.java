/*
 * Shows the houses behind an early warning in recycled list rows, using the holder pattern. The
 * adapter-wide type chooses which single counter row a house shows: view count, click count or
 * public-listing days. The other fields come from the house and are bound the same way for every
 * type. updateUI does nothing, so taps never change the list from here.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetHouseEarlyWarningDetail;
import com.galvomex.agent.entity.GetHouseEarlyWarningDetail.Data.HouseInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListWarningAdapter extends BaseListAdapter<GetHouseEarlyWarningDetail.Data.HouseInfo>{

	/**预警类型 view带看 click点击 public公盘*/
	private String type;
	private String mCategory;

	/**
	 * type has to match one of the cases used in getView. mCategory is not set here.
	 */
	public HouseListWarningAdapter(Context context,List<HouseInfo> mList, String type) {
		super(context, mList);
		this.type=type;
	}

	@Override
	public void updateUI(int position) {

	}

	/**
	 * Caches the row's child views. xUtils fills each field from its annotated id when the row is
	 * first inflated.
	 */
	class ViewHolder {
		@ViewInject(R.id.houseTitle)
		TextView houseTitle;
		@ViewInject(R.id.housePrice)
		TextView housePrice;
		@ViewInject(R.id.housePriceUnit)
		TextView housePriceUnit;

		@ViewInject(R.id.houseRentAgent)
		TextView houseRentAgent;
		@ViewInject(R.id.houseSaleAgent)
		TextView houseSaleAgent;
		@ViewInject(R.id.houseAgent)
		TextView houseAgent;
		@ViewInject(R.id.houseTraceDate)
		TextView houseTraceDate;
		@ViewInject(R.id.houseUnitPriceOrArea)
		TextView houseUnitPriceOrArea;
		@ViewInject(R.id.lookTraceNum)
		TextView lookTraceNum;
		@ViewInject(R.id.clickNum)
		TextView clickNum;
		@ViewInject(R.id.toPublicTime)
		TextView toPublicTime;
		@ViewInject(R.id.lastTraceTime)
		TextView lastTraceTime;
		@ViewInject(R.id.isKey)
		ImageView isKey;
		@ViewInject(R.id.isSingle)
		ImageView isSingle;
		@ViewInject(R.id.isSubway)
		ImageView isSubway;
		@ViewInject(R.id.isImg)
		ImageView isImg;
		@ViewInject(R.id.isSchoolDistrict)
		ImageView isSchoolDistrict;
		@ViewInject(R.id.status)
		TextView status;
		@ViewInject(R.id.im_collect)
		ImageView housecollect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View mConvertView = null;
		// A new row is inflated and injected only when there is no recycled view; recycled rows
		// reuse the holder stored in their tag.
		if(convertView==null){
			holder= new ViewHolder();
			mConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_warninghouselist, null);
			x.view().inject(holder, mConvertView);
			mConvertView.setTag(holder);
		}else{
			mConvertView = convertView;
			holder=(ViewHolder) mConvertView.getTag();
		}
		HouseInfo houseInfo = mDatas.get(position);
		if(!TextUtils.isEmpty(houseInfo.title)){
			holder.houseTitle.setText(houseInfo.title);
		}else{
			// Falls back to the community title, or to an empty string when the house has no
			// community.
			holder.houseTitle.setText(houseInfo.community!=null?houseInfo.community.title:"");
		}

		String housePrice="";
		// A house whose category is "出租" shows its lease price. Every other house shows its high
		// price, with a larger unit text.
		if("出租".equals(houseInfo.category)){
			housePrice = houseInfo.getLeasePrice();
			holder.housePrice.setTextSize(smallScreen?22:26);
			holder.housePriceUnit.setTextSize(12);
		}else{
			housePrice = houseInfo.getHighPrice();
			holder.housePrice.setTextSize(smallScreen?22:26);
			holder.housePriceUnit.setTextSize(15);
		}

		// Empty, "0", "0.00" and "未知" all count as no price. The row then shows the placeholder at
		// size 20 and hides the unit.
		if(TextUtils.isEmpty(housePrice)||"0".equals(housePrice)||"0.00".equals(housePrice)||"未知".equals(housePrice)){
			holder.housePrice.setText("价格待定");
			holder.housePrice.setTextSize(20);
			holder.housePriceUnit.setVisibility(View.GONE);
		}else{
			holder.housePrice.setText(housePrice);
			holder.housePriceUnit.setVisibility(View.VISIBLE);
			if(mContext.getString(R.string.let).equals(houseInfo.category)){
				holder.housePriceUnit.setText("元/月");
			}else{
				holder.housePriceUnit.setText("万");
			}
		}

		// Houses in the let category show the per-area lease unit price; all others show the sale
		// unit price. Either is blank when missing.
		if(mContext.getString(R.string.let).equals(houseInfo.category)){
			holder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseInfo.lease_unit_price)?"":houseInfo.lease_unit_price+"元/"+mContext.getString(R.string.area_unit));
		}else{
			holder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseInfo.sale_unit_price)?"":houseInfo.sale_unit_price+"元/"+mContext.getString(R.string.area_unit));
		}

		String rentName="";
		String saleName="";
		if(houseInfo.assigners!=null){
			// Each opener is written as store name plus "/agent name". Store "X" and agent "Y"
			// give "X/Y", and a missing store gives "/Y".
			if(houseInfo.assigners.sale_open!=null){
				if(houseInfo.assigners.sale_open.store!=null){
					saleName=saleName+(TextUtils.isEmpty(houseInfo.assigners.sale_open.store.name)?"":houseInfo.assigners.sale_open.store.name);
				}
				if(houseInfo.assigners.sale_open.agent!=null){
					saleName=saleName+(TextUtils.isEmpty(houseInfo.assigners.sale_open.agent.name)?"":"/"+houseInfo.assigners.sale_open.agent.name);
				}
			}
			if(houseInfo.assigners.lease_open!=null){
				if(houseInfo.assigners.lease_open.store!=null){
					rentName=rentName+(TextUtils.isEmpty(houseInfo.assigners.lease_open.store.name)?"":houseInfo.assigners.lease_open.store.name);
				}
				if(houseInfo.assigners.lease_open.agent!=null){
					rentName=rentName+(TextUtils.isEmpty(houseInfo.assigners.lease_open.agent.name)?"":"/"+houseInfo.assigners.lease_open.agent.name);
				}
			}
		}
		holder.houseRentAgent.setText("出租开盘人: "+rentName);
		holder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentName)?View.GONE:View.VISIBLE);
		holder.houseSaleAgent.setText("出售开盘人: "+saleName);
		holder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleName)?View.GONE:View.VISIBLE);
		// The generic agent label shows only when neither opener produced any text.
		holder.houseAgent.setVisibility((TextUtils.isEmpty(rentName)&&TextUtils.isEmpty(saleName))?View.VISIBLE:View.GONE);

		// Each case sets all three counter rows' visibility, so exactly one of them shows.
		switch (type){
			case "view":
				holder.lookTraceNum.setVisibility(View.VISIBLE);
				holder.toPublicTime.setVisibility(View.GONE);
				holder.clickNum.setVisibility(View.GONE);
				holder.lookTraceNum.setText("预警 | 实际带看次数："+houseInfo.warning_nums+" | "+houseInfo.view_nums);
			   // The text ends in the actual count after the last "|". For warning 3 and actual 5,
			   // "预警 | 实际带看次数：3 | 5" has " 5" colored orange.
			   String trim=holder.lookTraceNum.getText().toString().trim();
				int index=trim.lastIndexOf("|");
				if (index>=0){
					SpannableString spannableString=new SpannableString(trim);
					spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont)),index+1,trim.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.lookTraceNum.setText(spannableString);
				}else {
					holder.lookTraceNum.setText(trim);
				}
				break;
			case "click":
				holder.lookTraceNum.setVisibility(View.GONE);
				holder.toPublicTime.setVisibility(View.GONE);
				holder.clickNum.setVisibility(View.VISIBLE);
				holder.clickNum.setText("预警 | 实际点击次数："+houseInfo.warning_nums+" | "+houseInfo.click_nums);
				String trim1=holder.clickNum.getText().toString().trim();
				// The span runs from just past the last "|" to the end, so only the actual click
				// count is colored.
				int index1=trim1.lastIndexOf("|");
				if (index1>=0){
					SpannableString spannableString=new SpannableString(trim1);
					spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont)),index1+1,trim1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.clickNum.setText(spannableString);
				}else {
					holder.clickNum.setText(trim1);
				}
				break;
			case "public":
				holder.lookTraceNum.setVisibility(View.GONE);
				holder.toPublicTime.setVisibility(View.VISIBLE);
				holder.clickNum.setVisibility(View.GONE);
				// With both day counts empty, the text is cleared.
				if(!TextUtils.isEmpty(houseInfo.sale_days)&&!TextUtils.isEmpty(houseInfo.lease_days)){
					holder.toPublicTime.setText("出售 | 出租掉公盘时间： "+houseInfo.sale_days+"天"+" | "+houseInfo.lease_days+"天");
				}else if(!TextUtils.isEmpty(houseInfo.sale_days)&&TextUtils.isEmpty(houseInfo.lease_days)){
					holder.toPublicTime.setText("出售掉公盘时间： "+houseInfo.sale_days+"天 ");
				}else if(TextUtils.isEmpty(houseInfo.sale_days)&&!TextUtils.isEmpty(houseInfo.lease_days)){
					holder.toPublicTime.setText("出租掉公盘时间： "+houseInfo.lease_days+"天");
				}else{
					holder.toPublicTime.setText("");
				}
				break;
		}

		String followed_at = "";
		// Keeps at most the first 10 characters of the follow-up time. The trailing " | "
		// separates it from the remaining-days text shown next to it.
		if (!TextUtils.isEmpty(houseInfo.followed_at)&&houseInfo.followed_at.length()<=10) {
				followed_at = "跟进: " + houseInfo.followed_at+" | ";
			} else if (!TextUtils.isEmpty(houseInfo.followed_at)&&houseInfo.followed_at.length()>10) {
				followed_at = "跟进: " + houseInfo.followed_at.substring(0, 10)+" | ";
			}
			holder.houseTraceDate.setText(followed_at);


			// The remaining tracking days string is shown exactly as received.
			holder.lastTraceTime.setText(houseInfo.remaining_tracking_days);

			// Each flag shows or hides its icon, and both cases are set so that recycled rows do
			// not keep stale icons.
			holder.isImg.setVisibility(houseInfo.if_pic?View.VISIBLE:View.GONE);
			holder.isKey.setVisibility(houseInfo.is_key?View.VISIBLE:View.GONE);
			holder.isSingle.setVisibility(houseInfo.is_only?View.VISIBLE:View.GONE);
			holder.isSubway.setVisibility(houseInfo.is_subway?View.VISIBLE:View.GONE);
			holder.isSchoolDistrict.setVisibility(houseInfo.is_school?View.VISIBLE:View.GONE);
			// The badge shows only for the two known tips; any other tip hides it.
			holder.status.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(houseInfo.public_tip)){
				if ("已达标".equals(houseInfo.public_tip)){
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setText("已达标");
					// Both known tips use the same badge view, and only the text and background
					// differ.
					holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_cyan));
				}else if("未达标".equals(houseInfo.public_tip)){
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setText("未达标");
					holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_yellowmy));
				}
			}

		return mConvertView;
	}
}
