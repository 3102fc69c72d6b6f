/*
 * Binds house listings to list rows and keeps a multi-selection keyed by each house's uuid. A
 * caller reports a tapped row through updateUI, which toggles that house in selectedHouse and
 * redraws the list. getView then paints each row and picks the checked or normal background by
 * looking the row's uuid up in the selection. setDataSource can swap in the data, the price
 * category and a selection list together, and getSelectedHouse hands the current selection back.
 * Prices follow mCategory when it is set, otherwise each house's own category.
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
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo.Assigners;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo.Tags;
import com.galvomex.agent.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 可多选房源列表的适配器
 */
public class HouseListMultAdapter extends BaseListAdapter<HouseInfo> {

	/**
	 * Category that overrides each house's own category when choosing which price and unit to
	 * show; null means each house's category is used.
	 */
	private String mCategory;
	/**
	 * Membership is tested by uuid, not by object identity, so a house from a fresh data load
	 * still matches its earlier selected copy.
	 */
	private List<HouseInfo> selectedHouse;//已选择的房源

	public HouseListMultAdapter(Context context, List<HouseInfo> datas, String category) {
		super(context, datas);
		this.mCategory = category;
		this.selectedHouse=new ArrayList<>();
	}

	@Override
	public void updateUI(int position) {
		// An index past the end leaves the selection untouched; on an empty list size()-1 is -1,
		// so position -1 fails this test and is caught by the next branch.
		if (position>mDatas.size()-1){
			LogUtil.d("lijiantao","RETURN");
			return;
		}else if (position==-1){
			LogUtil.d("lijiantao","CLEAR");
			return;
		}else {
			HouseInfo mhouse= mDatas.get(position);
			// A uuid already selected removes the stored entry found by uuid, which may be a
			// different object than mhouse; otherwise this house is added.
			if (getSelectedUUid().contains(mhouse.getUuid())){//移除
				selectedHouse.remove(getSelectedPositionHouse(mhouse.getUuid()));
				LogUtil.d("lijiantao","REMOVE: "+mhouse.getUuid());
			}else {//添加
				selectedHouse.add(mhouse);
				LogUtil.d("lijiantao","ADD: "+mhouse.getUuid());
			}
			// Redraws so getView repaints the backgrounds from the new selection.
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list itself, so later toggles add to and remove from that same list;
	 * category and selection are stored before the base call so they are in place when the new
	 * rows are drawn.
	 */
	public void setDataSource(List<HouseInfo> datas, String category, List<HouseInfo> selectedHouse) {
	   this.mCategory=category;
		this.selectedHouse=selectedHouse;
		super.setDataSource(datas);
	}

	/**
	 * Linear scan that returns the first selected house with an equal uuid, or null when none
	 * matches; uuid must be non-null, as equals is called on it.
	 */
	private HouseInfo getSelectedPositionHouse(String uuid) {
		HouseInfo selectedPositionHouse=null;
		for (HouseInfo houseInfo : selectedHouse) {
			if (uuid.equals(houseInfo.getUuid())){
				selectedPositionHouse= houseInfo;
				break;
			}
		}
		return selectedPositionHouse;
	}
	/**
	 * Builds a new uuid list on every call, a full pass over the selection; getView calls it once
	 * per row drawn.
	 */
	private List<String> getSelectedUUid() {
		List<String> selectedUUid=new ArrayList<>();
		for (HouseInfo houseInfo : selectedHouse) {
			selectedUUid.add(houseInfo.getUuid());
		}
		return selectedUUid;
	}
	/**
	 * Returns the field itself rather than a copy, so changes made through it alter the adapter's
	 * selection.
	 */
	public List<HouseInfo> getSelectedHouse(){
		return selectedHouse;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views injected into a holder once; recycled rows take the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HouseInfo houseinfo = mDatas.get(position);

		// An empty title falls back to the community name.
		holder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());
		String houseunitprice = houseinfo.getUnitPrice();
		// In rental mode, a house that is itself rental shows its own price; any other house shows
		// lease_price instead.
		if (mCategory != null) {// 按指定类别显示价格
			String price;
			if ("出租".equals(mCategory)) {// 出租
				if ("出租".equals(houseinfo.category)) {
					price = houseinfo.getPrice();
				} else {
					price = houseinfo.lease_price; // 查询的租金
				}
				holder.housePrice.setTextSize(smallScreen ? 22 : 26);
				holder.housePriceUnit.setTextSize(12);
			} else {
				price = houseinfo.getPrice();
				holder.housePrice.setTextSize(smallScreen ? 22 : 26);
				holder.housePriceUnit.setTextSize(15);
			}

			// Empty, "0", "0.00" or unknown prices show the pending placeholder at size 20,
			// overriding the size set above, with the unit hidden.
			if (TextUtils.isEmpty(price) || "0".equals(price)
					|| "0.00".equals(price) || "未知".equals(price)) {
				holder.housePrice.setText("价格待定"); // 显示信息
				holder.housePrice.setTextSize(20);
				holder.housePriceUnit.setVisibility(View.GONE);
			} else {
				holder.housePrice.setText(price); // 显示信息
				holder.housePriceUnit.setVisibility(View.VISIBLE);
				if (mContext.getString(R.string.sale).equals(mCategory)) {
					holder.housePriceUnit.setText("万"); // 显示信息
				} else if (mContext.getString(R.string.let).equals(mCategory)) {
					holder.housePriceUnit.setText("元/月"); // 显示信息
				}
			}
			// Rental mode shows floor area in this field; other modes show unit price, which uses
			// the same empty-value rule as the price.
			if (mContext.getString(R.string.let).equals(mCategory)) {// 出租
				holder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");// 面积
			} else {// 出售
				if (TextUtils.isEmpty(houseunitprice)
						|| "0".equals(houseunitprice)
						|| "0.00".equals(houseunitprice)
						|| "未知".equals(houseunitprice)) {
					holder.houseUnitPriceOrArea.setText("");
				} else {
					holder.houseUnitPriceOrArea.setText(houseunitprice
							+ "元/" + mContext.getString(R.string.area_unit));// 单价
				}
			}
		} else {// 按房源自身的类别显示价格
			// Both branches read getPrice(); the category only changes the unit text size, 12 for
			// rental and 15 otherwise.
			String price;
			if ("出租".equals(houseinfo.category)) {
				price = houseinfo.getPrice(); // 出租价格
				holder.housePrice.setTextSize(smallScreen ? 22 : 26);
				holder.housePriceUnit.setTextSize(12);
			} else {
				price = houseinfo.getPrice(); // 出售价格
				holder.housePrice.setTextSize(smallScreen ? 22 : 26);
				holder.housePriceUnit.setTextSize(15);
			}

			if (TextUtils.isEmpty(price) || "0".equals(price)
					|| "0.00".equals(price) || "未知".equals(price)) {
				holder.housePrice.setText("价格待定"); // 显示信息
				holder.housePrice.setTextSize(20);
				holder.housePriceUnit.setVisibility(View.GONE);
			} else {
				holder.housePrice.setText(price); // 显示信息
				holder.housePriceUnit.setVisibility(View.VISIBLE);
				if (mContext.getString(R.string.let).equals(houseinfo.category)) {
					holder.housePriceUnit.setText("元/月"); // 显示信息
				} else {
					holder.housePriceUnit.setText("万"); // 显示信息
				}
			}
			// 出租显示面积，出售显示单价
			if (mContext.getString(R.string.let).equals(houseinfo.category)) {// 出租
				holder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");// 面积
			} else {
				if (TextUtils.isEmpty(houseunitprice)
						|| "0".equals(houseunitprice)
						|| "0.00".equals(houseunitprice)
						|| "未知".equals(houseunitprice))
					holder.houseUnitPriceOrArea.setText("");
				else
					holder.houseUnitPriceOrArea.setText(houseunitprice
							+ "元/" + mContext.getString(R.string.area_unit));// 单价
			}
		}

		// District falls back to district_name, then to empty, and each present part is appended
		// after " · ". For district A, room type B, area 89 and floor 5 of 18 the text is "A · B ·
		// 89㎡ · 5/18层"; the floor appears only when both floor name and total are set.
		String housedetail = TextUtils.isEmpty(houseinfo.getDistrict())?(houseinfo.district_name != null ? houseinfo.district_name : ""):houseinfo.getDistrict();
		if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
			housedetail = housedetail
					+ " · "
					+ houseinfo.getRoomType();
		}
		if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
			housedetail = housedetail + " · "
					+ houseinfo.getArchSquare() + "㎡";
		}
		if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
			housedetail = housedetail
					+ " · "
					+ houseinfo.getFloorName()
					+ "/" + houseinfo.total_floor + "层";
		}
		holder.houseDetail.setText(housedetail);
		String rentAgentName = "";
		String saleAgentName = "";
		// Every assigner is scanned; for each of the two categories, the last entry with a
		// non-empty org_full wins.
		if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
			for (Assigners assigners : houseinfo.assigners) {
				if ("lease_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
					rentAgentName = assigners.org_full;
				}
				if ("sale_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
					saleAgentName = assigners.org_full;
				}
			}
		}
		holder.houseRentAgent.setText("出租开盘人: " + (rentAgentName));
		holder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgentName) ? View.GONE : View.VISIBLE);
		holder.houseSaleAgent.setText("出售开盘人: " + (saleAgentName));
		holder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgentName) ? View.GONE : View.VISIBLE);
		// The generic agent line shows only when neither named agent was found.
		holder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgentName) && TextUtils.isEmpty(saleAgentName) ? View.VISIBLE : View.GONE);
		String followAt = "";
		// Keeps at most the first 10 characters of the follow-up time, so a 19-character timestamp
		// is cut to 10; an empty value leaves the field blank.
		if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
			followAt = "跟进: " + houseinfo.getFollowedAt();
		} else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
			followAt = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
		}
		// 设置跟进时间
		holder.houseTraceDate.setText(followAt);

		// 隐藏标签
		Tags tags = houseinfo.tags;
		holder.ll_tags.setVisibility(View.GONE);// 标签
		// The uuid line shows on every row, with only the label when the uuid is empty.
		holder.houseUuid.setVisibility(View.VISIBLE);
		holder.houseUuid.setText(!TextUtils.isEmpty(houseinfo.getUuid()) ? "房源编号: " + houseinfo.getUuid() : "房源编号: ");// 房源编号
		holder.houseStatue.setText(!TextUtils.isEmpty(houseinfo.sale_status) ? houseinfo.sale_status : "");
		// Only a status of exactly "流通" gets the theme colour; any other value, including empty,
		// is red.
		if ("流通".equals(houseinfo.sale_status)) {
			holder.houseStatue.setTextColor(mContext.getResources().getColor(
					R.color.apptheme));
		} else {
			holder.houseStatue.setTextColor(mContext.getResources().getColor(
					R.color.redfont));
		}
		//设置背景颜色
		if (getSelectedUUid().contains(houseinfo.getUuid())){
			// The else branch must reset the background, because a recycled row keeps the one from
			// its earlier house.
			holder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
		}else {
			holder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
		}
		return convertView;
	}

	/**
	 * Holds one row's views, filled by xUtils injection from the annotated ids.
	 */
	class ViewHolder {
		@ViewInject(R.id.houseTitle)
		TextView houseTitle;
		@ViewInject(R.id.housePrice)
		TextView housePrice;
		@ViewInject(R.id.housePriceUnit)
		TextView housePriceUnit;
		@ViewInject(R.id.houseUnitPriceOrArea)
		TextView houseUnitPriceOrArea;
		@ViewInject(R.id.houseDetail)
		TextView houseDetail;
		@ViewInject(R.id.houseAgent)
		TextView houseAgent;
		@ViewInject(R.id.houseRentAgent)
		TextView houseRentAgent;
		@ViewInject(R.id.houseSaleAgent)
		TextView houseSaleAgent;
		@ViewInject(R.id.ll_tags)
		LinearLayout ll_tags;

		@ViewInject(R.id.houseTraceDate)
		TextView houseTraceDate;
		@ViewInject(R.id.houseUuid)
		TextView houseUuid;
		@ViewInject(R.id.houseStatue)
		TextView houseStatue;
		@ViewInject(R.id.ll_content)
		LinearLayout ll_content;
	}
}
