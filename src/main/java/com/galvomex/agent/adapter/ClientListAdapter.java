/*
 * Renders each ClientInfo as a list row: a name that may be masked, a price range worded by
 * whether the client wants to buy or rent, an area range, title, maintainer, districts, last
 * follow-up date, tag icons and a bookmark icon. Rows are inflated once, their views are bound by
 * xUtils injection into a ViewHolder kept as the view tag, and every bind overwrites them from
 * mDatas at that position. The category given to the constructor or the two-argument setDataSource
 * is stored before the list is handed to the base adapter.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ClientInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientListAdapter extends BaseListAdapter<ClientInfo> {

	private String category;

	public ClientListAdapter(Context context, List<ClientInfo> datas) {
		super(context, datas);

	}
	
	public ClientListAdapter(Context context,List<ClientInfo> datas,String category) {
		super(context, datas);
		this.category=category;
	}
	
	public void setDataSource(List<ClientInfo> datas,String category){
		this.category=category;
		super.setDataSource(datas);
	}

	/**
	 * Views are bound by id through xUtils injection in getView.
	 */
	class ViewHolder {
		@ViewInject(R.id.clientTitle)
		TextView clientTitle;
		@ViewInject(R.id.clientPrice)
		TextView clientPrice;
		@ViewInject(R.id.clientPriceUnit)
		TextView clientPriceUnit;
		@ViewInject(R.id.clientArea)
		TextView clientArea;
		@ViewInject(R.id.clientDetail)
		TextView clientDetail;
		@ViewInject(R.id.client_weihuren)
		TextView client_weihuren;
		@ViewInject(R.id.clientDistrict)
		TextView clientDistrict;
		@ViewInject(R.id.clientTraceDate)
		TextView clientTraceDate;
		@ViewInject(R.id.isUrgent)
		ImageView isUrgent;
		@ViewInject(R.id.isFullmount)
		ImageView isFullmount;
		@ViewInject(R.id.isSubway)
		ImageView isSubway;
		@ViewInject(R.id.isHeZuo)
		ImageView isHeZuo;
		@ViewInject(R.id.isSchoolDistrict)
		ImageView isSchoolDistrict;
		@ViewInject(R.id.isPublic)
		ImageView isPublic;
		@ViewInject(R.id.isNotCheck)
		ImageView isNotCheck;
		@ViewInject(R.id.im_collect)
		ImageView imCollect;
	}

	@Override
	public void updateUI(int position) {
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newclientlist, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}
		
		ViewHolder h = (ViewHolder) convertView.getTag();
		ClientInfo clientBase = mDatas.get(position);
		// buttons must be non-null; when names may not be viewed the title shows *** whatever the
		// name is.
		if (!clientBase.buttons.if_view_client_name) {
			h.clientTitle.setText("***");
		} else {
			if (!TextUtils.isEmpty(clientBase.name)) {
				h.clientTitle.setText(clientBase.name);
			} else {
				h.clientTitle.setText("");
			}
		}

		// type must not be null. 求购 (wants to buy) prices are in 万 (ten thousand). Both ends give
		// f-t with unit 万, so 200 and 300 show "200-300" 万. Only the upper end gives t with 万以下
		// (or below), only the lower end gives f with 万以上 (or above), and neither end or no range
		// gives 待定 (to be decided).
		if (clientBase.type.equals("求购")) {// 购
			h.clientPrice.setTextSize(18f);
			h.clientPriceUnit.setTextSize(12f);
			if (clientBase.priceRange != null
					&& !TextUtils.isEmpty(clientBase.priceRange.f)
					&& !TextUtils.isEmpty(clientBase.priceRange.t)) {
				h.clientPrice.setText(clientBase.priceRange.f + "-"
						+ clientBase.priceRange.t);
				h.clientPriceUnit.setText("万");
			} else if (clientBase.priceRange != null
					&& TextUtils.isEmpty(clientBase.priceRange.f)
					&& !TextUtils.isEmpty(clientBase.priceRange.t)) {
				h.clientPrice.setText(clientBase.priceRange.t);
				h.clientPriceUnit.setText("万以下");
			} else if (clientBase.priceRange != null
					&& !TextUtils.isEmpty(clientBase.priceRange.f)
					&& TextUtils.isEmpty(clientBase.priceRange.t)) {
				h.clientPrice.setText(clientBase.priceRange.f);
				h.clientPriceUnit.setText("万以上");
			} else {
				h.clientPrice.setText("待定");
				h.clientPriceUnit.setText("");
			}

		} else if (clientBase.type.equals("求租")) {
			// For 求租 (wants to rent) the same four cases apply with smaller text. A full range
			// uses the client's own priceUnit, while one-sided ranges use 元 with 以下 or 以上.
			h.clientPrice.setTextSize(14f);
			h.clientPriceUnit.setTextSize(10f);
			if (clientBase.rent_price_range != null
					&& !TextUtils.isEmpty(clientBase.rent_price_range.f)
					&& !TextUtils.isEmpty(clientBase.rent_price_range.t)) {
				h.clientPrice.setText(clientBase.rent_price_range.f + "-"
						+ clientBase.rent_price_range.t);
				h.clientPriceUnit.setText(clientBase.priceUnit);
			} else if (clientBase.rent_price_range != null
					&& TextUtils.isEmpty(clientBase.rent_price_range.f)
					&& !TextUtils.isEmpty(clientBase.rent_price_range.t)) {
				h.clientPrice.setText(clientBase.rent_price_range.t);
				h.clientPriceUnit.setText("元以下");
			} else if (clientBase.rent_price_range != null
					&& !TextUtils.isEmpty(clientBase.rent_price_range.f)
					&& TextUtils.isEmpty(clientBase.rent_price_range.t)) {
				h.clientPrice.setText(clientBase.rent_price_range.f);
				h.clientPriceUnit.setText("元以上");
			}else{
				h.clientPrice.setText("待定");
				h.clientPriceUnit.setText("");
			}
		}

		// Area follows the same four cases with ㎡: 80 and 120 give "80-120㎡", only 120 gives
		// "120㎡以下", only 80 gives "80㎡以上", and neither end gives empty text.
		if (clientBase.archsqureRange != null
				&& !TextUtils.isEmpty(clientBase.archsqureRange.f)
				&& !TextUtils.isEmpty(clientBase.archsqureRange.t)) {
			h.clientArea.setText(clientBase.archsqureRange.f + "-"
					+ clientBase.archsqureRange.t + "㎡");
		} else if (clientBase.archsqureRange != null
				&& TextUtils.isEmpty(clientBase.archsqureRange.f)
				&& !TextUtils.isEmpty(clientBase.archsqureRange.t)) {
			h.clientArea.setText(clientBase.archsqureRange.t + "㎡以下");
		} else if (clientBase.archsqureRange != null
				&& !TextUtils.isEmpty(clientBase.archsqureRange.f)
				&& TextUtils.isEmpty(clientBase.archsqureRange.t)) {
			h.clientArea.setText(clientBase.archsqureRange.f + "㎡以上");
		} else {
			h.clientArea.setText("");
		}

		if (!TextUtils.isEmpty(clientBase.title)) {
			h.clientDetail.setText(clientBase.title);
		} else {
			h.clientDetail.setText("");
		}
		
		// The maintainer label is hidden, taking no space, when there is no name.
		if(TextUtils.isEmpty(clientBase.protector_name)){
			h.client_weihuren.setVisibility(View.GONE);
		}else{
			h.client_weihuren.setVisibility(View.VISIBLE);
			h.client_weihuren.setText("维护人:"+clientBase.protector_name);
		}

		// Districts are joined with a middle dot and the trailing dot cut off: A and B give
		// "A·B·", then "A·B". No districts give empty text.
		String district = "";
		if (clientBase.district != null && clientBase.district.size() > 0) {
			for (String districtStr : clientBase.district) {
				district = district + districtStr + "·";
			}
		}
		h.clientDistrict.setText(TextUtils.isEmpty(district) ? "" : district
				.substring(0, district.length() - 1));

		// At most the first 10 characters of followedAt are shown after the 跟进 label, so a
		// 19-character value keeps its first 10. Shorter values are shown whole, and an empty
		// value gives no text.
		String clientTraceDate = "";
		if (!TextUtils.isEmpty(clientBase.followedAt)
				&& clientBase.followedAt.length() <= 10) {
			clientTraceDate = "跟进: " + clientBase.followedAt;
		} else if (!TextUtils.isEmpty(clientBase.followedAt)&& clientBase.followedAt.length() > 10) {
			clientTraceDate = "跟进: "
					+ clientBase.followedAt.substring(0, 10);
		}
		h.clientTraceDate.setText(clientTraceDate);

		// tags must not be null. Each flag shows its icon or hides it so it takes no space.
		ClientInfo.Tags tags = clientBase.tags;
		h.isUrgent.setVisibility(tags.is_urgent ? View.VISIBLE : View.GONE);
		h.isFullmount.setVisibility(tags.full_amount ? View.VISIBLE
				: View.GONE);
		h.isSubway.setVisibility(tags.is_subway ? View.VISIBLE : View.GONE);
		h.isHeZuo
				.setVisibility(tags.is_sharer ? View.VISIBLE : View.GONE);
		h.isSchoolDistrict
				.setVisibility(tags.is_education ? View.VISIBLE : View.GONE);
		h.isPublic.setVisibility(tags.private_status ? View.VISIBLE
				: View.GONE);
		h.isNotCheck.setVisibility(tags.approve_status ? View.VISIBLE
				: View.GONE);
		
		// A book_mark of 1 shows the bookmark icon and 0 hides it.
		if(clientBase.book_mark==1){
			h.imCollect.setVisibility(View.VISIBLE);
		}else if(clientBase.book_mark==0){
			h.imCollect.setVisibility(View.GONE);
		}

		return convertView;
	}

}
