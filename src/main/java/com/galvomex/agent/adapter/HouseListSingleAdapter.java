/*
 * Binds house listings into reusable list rows and lets the user pick at most one house, tracked
 * by uuid in selectedHouse. A tap reaches updateUI, which toggles that house in selectedHouse and
 * refreshes the list. getView then rebuilds each row and uses the same uuid check to choose the
 * checked or plain background. The price and area text are picked by the adapter-wide mCategory
 * when it is set, or by each house's own category when it is null. Callers read the current choice
 * through getSelectedHouse.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListSingleAdapter extends BaseListAdapter<HouseInfo>{


	/**
	 * Selected houses, compared by uuid rather than by object identity. updateUI keeps it at zero
	 * or one entry, but setDataSource can replace it with any caller list.
	 */
	private List<HouseInfo> selectedHouse;
	/**
	 * Listing category that overrides each house's own category when choosing price fields and
	 * units; null means each row uses its own category.
	 */
	private String mCategory;

	public HouseListSingleAdapter(Context context,List<HouseInfo> mList,String category) {
		super(context, mList);
		mCategory=category;
		selectedHouse=new ArrayList<>();
	}

	@Override
	public void updateUI(int position) {
		// Positions past the end are ignored, so a stale tap after the data shrank does nothing.
		if(position>mDatas.size()-1){
			LogUtil.d("devuser","RETURN");
			return;
		}
		if(position==-1){
			LogUtil.d("devuser","CLEAR");
			return;
		}
		// Selection is keyed by uuid, so a reloaded HouseInfo with the same uuid still counts as
		// selected.
		HouseInfo houseInfo = mDatas.get(position);
		if(getSelectedUUid().contains(houseInfo.getUuid())){
			// Tapping the selected house again unselects it, leaving nothing chosen. For example,
			// tap row 2 to get [2], tap row 5 to get [5], then tap row 5 again to get [].
			selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
		}else{
			// 单选：先清空已选，再选中当前房源
			selectedHouse.clear();
			selectedHouse.add(houseInfo);
		}
		// Redraws every row so the old row loses its checked background and the new one gains it.
		notifyDataSetChanged();
	}

	public void setDataSource(List<HouseInfo> mList, String category, List<HouseInfo> houseInfoList) {
		this.mCategory=category;
		// Adopts the caller's list object itself, so later taps change that same list and the
		// caller sees them.
		this.selectedHouse=houseInfoList;
		super.setDataSource(mList);
	}


	/**
	 * Returns the first selected house whose uuid equals the given one, or null when none matches.
	 * updateUI calls it only after confirming the uuid is present.
	 */
	private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {

		for (GetHouseListResult.HouseInfo house: selectedHouse){
			if (uuid.equals(house.getUuid())){
				return house;
			}
		}
		return null;
	}

	/**
	 * Builds a new uuid list on each call. getView calls it once per row.
	 */
	private List<String> getSelectedUUid() {

		List<String> list = new ArrayList<>();
		for (GetHouseListResult.HouseInfo house:selectedHouse){
			list.add(house.getUuid());
		}
		return list;
	}
	/**
	 * Returns the live list rather than a snapshot, so later taps keep changing what the caller
	 * holds.
	 */
	public List<HouseInfo> getSelectedHouse(){
		return selectedHouse;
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
		@ViewInject(R.id.houseStatue)
		TextView houseStatue;
		@ViewInject(R.id.houseDetail)
		TextView houseDetail;
		@ViewInject(R.id.houseUnitPriceOrArea)
		TextView houseUnitPriceOrArea;

		@ViewInject(R.id.houseRentAgent)
		TextView houseRentAgent;
		@ViewInject(R.id.houseSaleAgent)
		TextView houseSaleAgent;
		@ViewInject(R.id.houseAgent)
		TextView houseAgent;
		@ViewInject(R.id.houseUuid)
		TextView houseUuid;
		@ViewInject(R.id.houseTraceDate)
		TextView houseTraceDate;

		@ViewInject(R.id.ll_tags)
		LinearLayout ll_tags;
		@ViewInject(R.id.ll_content)
		LinearLayout ll_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View mConvertView = null;
		// A new row is inflated and injected only when there is no recycled view; recycled rows
		// reuse the holder stored in their tag.
		if(convertView==null){
			holder= new ViewHolder();
			mConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist, null);
			x.view().inject(holder, mConvertView);
			mConvertView.setTag(holder);
		}else{
			mConvertView = convertView;
			holder=(ViewHolder) mConvertView.getTag();
		}

		HouseInfo houseInfo = mDatas.get(position);

		// Falls back to the community name when the house has no title.
		holder.houseTitle.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
		String unitPrice=houseInfo.getUnitPrice();
		if(mCategory==null){
			String housePrice="";
			if("出租".equals(houseInfo.category)){
				housePrice = houseInfo.getPrice();
				// Text size is set on every path because a recycled row may still carry the
				// smaller size from a placeholder price.
				holder.housePrice.setTextSize(smallScreen?22:26);
				holder.housePriceUnit.setTextSize(12);
			}else{
				housePrice = houseInfo.getPrice();
				holder.housePrice.setTextSize(smallScreen?22:26);
				holder.housePriceUnit.setTextSize(15);
			}

			// Empty, "0", "0.00" and "未知" all count as no price. The row then shows the
			// placeholder at size 20 and hides the unit.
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

			if(mContext.getString(R.string.let).equals(houseInfo.category)){
				holder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseInfo.getArchSquare())?"":houseInfo.getArchSquare()+"㎡");
			}else{
				if(TextUtils.isEmpty(unitPrice)||"0".equals(unitPrice)||"0.00".equals(unitPrice)||"未知".equals(unitPrice)){
					holder.houseUnitPriceOrArea.setText("");
				}else{
					holder.houseUnitPriceOrArea.setText(unitPrice+"元/"+mContext.getString(R.string.area_unit));
				}
			}
		}else{
			String housePrice="";
			// When the adapter shows rentals but the house itself is not a rental, the price comes
			// from lease_price instead of getPrice.
			if("出租".equals(mCategory)&&"出租".equals(houseInfo.category)){
				housePrice = houseInfo.getPrice();
				holder.housePrice.setTextSize(smallScreen?22:26);
				holder.housePriceUnit.setTextSize(12);
			}else if("出租".equals(mCategory)&&!"出租".equals(houseInfo.category)){
				housePrice = houseInfo.lease_price;
				holder.housePrice.setTextSize(smallScreen?22:26);
				holder.housePriceUnit.setTextSize(12);

			}else{
				housePrice = houseInfo.getPrice();
				holder.housePrice.setTextSize(smallScreen?22:26);
				holder.housePriceUnit.setTextSize(15);
			}

			if(TextUtils.isEmpty(housePrice)||"0".equals(housePrice)||"0.00".equals(housePrice)||"未知".equals(housePrice)){
				holder.housePrice.setText("价格待定");
				holder.housePrice.setTextSize(20);
				holder.housePriceUnit.setVisibility(View.GONE);
			}else{
				holder.housePrice.setText(housePrice);
				holder.housePriceUnit.setVisibility(View.VISIBLE);
				// The unit here follows the adapter category, not the house category.
				if(mContext.getString(R.string.sale).equals(mCategory)){
					holder.housePriceUnit.setText("万");
				}else if(mContext.getString(R.string.let).equals(mCategory)){
					holder.housePriceUnit.setText("元/月");
				}
			}

			if(mContext.getString(R.string.let).equals(mCategory)){
				holder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseInfo.getArchSquare())?"":houseInfo.getArchSquare()+"㎡");
			}else{
				if(TextUtils.isEmpty(unitPrice)||"0".equals(unitPrice)||"0.00".equals(unitPrice)||"未知".equals(unitPrice)){
					holder.houseUnitPriceOrArea.setText("");
				}else{
					holder.houseUnitPriceOrArea.setText(unitPrice+"元/"+mContext.getString(R.string.area_unit));
				}
			}
		}


		String houseDetail="";

		// Prefers getDistrict, then district_name, then an empty string.
		houseDetail=TextUtils.isEmpty(houseInfo.getDistrict())?(houseInfo.district_name!=null?houseInfo.district_name:""):houseInfo.getDistrict();

		// Parts are joined with " · ". For example, district "A", room type "2室" and area "89"
		// give "A · 2室 · 89㎡".
		houseDetail=TextUtils.isEmpty(houseInfo.getRoomType())?houseDetail:houseDetail+" · "+houseInfo.getRoomType();
		houseDetail=TextUtils.isEmpty(houseInfo.getArchSquare())?houseDetail:houseDetail+" · "+houseInfo.getArchSquare()+"㎡";
		// The floor part is added only when both the floor name and the total floor count are
		// present, so "3/18层" never appears half filled.
		if(!TextUtils.isEmpty(houseInfo.getFloorName())&&!TextUtils.isEmpty(houseInfo.total_floor)){
			houseDetail=houseDetail+" · "+houseInfo.getFloorName()+"/"+houseInfo.total_floor+"层";
		}
		holder.houseDetail.setText(houseDetail);

		String rentName="";
		String saleName="";
		if(houseInfo.assigners!=null&&houseInfo.assigners.size()>0){
			// If several assigners share a category, the last one with a non-empty org_full wins.
			for(HouseInfo.Assigners assigners : houseInfo.assigners){
				if("lease_open".equals(assigners.category)&&!TextUtils.isEmpty(assigners.org_full)){
					rentName=assigners.org_full;
				}
				if("sale_open".equals(assigners.category)&&!TextUtils.isEmpty(assigners.org_full)){
					saleName=assigners.org_full;
				}
			}
		}
		holder.houseRentAgent.setText("出租开盘人: "+rentName);
		holder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentName)?View.GONE:View.VISIBLE);
		holder.houseSaleAgent.setText("出售开盘人: "+saleName);
		holder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleName)?View.GONE:View.VISIBLE);
		// The generic agent label shows only when neither a rent nor a sale opener was found.
		holder.houseAgent.setVisibility((TextUtils.isEmpty(rentName)&&TextUtils.isEmpty(saleName))?View.VISIBLE:View.GONE);
		String followed_at="";

		// Keeps at most the first 10 characters of the follow-up time.
		if(!TextUtils.isEmpty(houseInfo.getFollowedAt())&&houseInfo.getFollowedAt().length()<=10){
			followed_at="跟进: "+houseInfo.getFollowedAt();
		}else if(!TextUtils.isEmpty(houseInfo.getFollowedAt())&&houseInfo.getFollowedAt().length()>10){
			followed_at="跟进: "+houseInfo.getFollowedAt().substring(0,10);
		}
		holder.houseTraceDate.setText(followed_at);
		GetHouseListResult.HouseInfo.Tags tags=houseInfo.tags;
		// The tags row is hidden for every item.
		holder.ll_tags.setVisibility(View.GONE);

		// 房源编号
		holder.houseUuid.setVisibility(View.VISIBLE);
		holder.houseUuid.setText(TextUtils.isEmpty(houseInfo.getUuid())?"房源编号: ":"房源编号: "+houseInfo.getUuid());
		//物业状态
		holder.houseStatue.setText(TextUtils.isEmpty(houseInfo.sale_status)?"":houseInfo.sale_status);
		// Both branches set a color because recycled rows would otherwise keep the previous row's
		// color.
		if("流通".equals(houseInfo.sale_status)){
			holder.houseStatue.setTextColor(mContext.getResources().getColor(R.color.apptheme));
		}else{
			holder.houseStatue.setTextColor(mContext.getResources().getColor(R.color.redfont));
		}

		// Selection is shown only through the background of ll_content.
		if(getSelectedUUid().contains(houseInfo.getUuid())){
			holder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
		}else{
			holder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
		}
		return mConvertView;
	}
}
