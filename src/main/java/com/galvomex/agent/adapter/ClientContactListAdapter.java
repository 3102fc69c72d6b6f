/*
 * Lists a client's phone contacts, leaving out any entry whose phone is null or "0", and shows for
 * each row the actions its flags allow. The constructor and setDataSource both rebuild the
 * filtered showData list, while the full list still goes to the base adapter. getCount, getItem
 * and getView all read showData, so every position here indexes the filtered list. Clicks on a
 * row's buttons go to the ListAdapterListener set through setAdapterListener, with that filtered
 * position and the clicked view's id.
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
import com.galvomex.agent.entity.ClientButtons;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.impl.ListAdapterListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientContactListAdapter extends BaseListAdapter<Mobile> {

	private ListAdapterListener listener;
	/**
	 * Filtered list that backs the rows; the base adapter's list can be longer.
	 */
	private List<Mobile> showData;

	public ClientContactListAdapter(Context context, List<Mobile> mobiles,
			ClientButtons clientButtons) {
		super(context, mobiles);
		showData=new ArrayList<>();
		if(mobiles!=null&&mobiles.size()>0){
			for(Mobile mobile:mobiles){
				if(mobile.phone!=null&&!"0".equals(mobile.phone)){
					showData.add(mobile);
				}
			}
		}
	}
	
	public void setAdapterListener(ListAdapterListener listener){
		this.listener = listener;
	}

	/**
	 * Views are bound by xUtils injection from the ids in the annotations; the holder stores
	 * itself as the row's tag so a recycled row reuses it.
	 */
	class ViewHolder {
		@ViewInject(R.id.contact_name)
		TextView contact_name;
		@ViewInject(R.id.contact_mobile)
		TextView contact_mobile;
		@ViewInject(R.id.gender)
		ImageView gender;
		@ViewInject(R.id.delete)
		ImageView delete;
		@ViewInject(R.id.edit)
		ImageView edit;
		@ViewInject(R.id.call)
		ImageView call;
		@ViewInject(R.id.see)
		ImageView see;
		@ViewInject(R.id.callable)
		TextView callable;

		public ViewHolder(View convertView) {
			x.view().inject(this, convertView);
			convertView.setTag(this);
		}
	}

	@Override
	public void updateUI(int position) {
		
	}
	
	public int getCount() {
		return showData.size();
	}

	@Override
	public Mobile getItem(int i) {
		// Positions past the end of the filtered list give null instead of throwing.
		if(i>=showData.size()){
			return null;
		} else {
			return showData.get(i);
		}
	}
	
	@Override
	public void setDataSource(List<Mobile> datas) {
		// Same phone filter as the constructor; phones "123", "0" and null leave one row.
		showData=new ArrayList<>();
		if(datas!=null&&datas.size()>0){
			for(Mobile mobile:datas){
				if(mobile.phone!=null&&!"0".equals(mobile.phone)){
					showData.add(mobile);
				}
			}
		}
		super.setDataSource(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_house_contact_list, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Mobile mobile = showData.get(position);
		
		// The name is masked as *** when it is empty or viewing names is not allowed, and is
		// always prefixed with phone_attr.
		if (TextUtils.isEmpty(mobile.username)||!mobile.if_view_client_name) {
			holder.contact_name.setText(mobile.phone_attr + ":" + "***");
		} else {
			holder.contact_name.setText(mobile.phone_attr + ":"
					+ mobile.username);
		}
		if(mobile.if_edit){
			holder.callable.setVisibility(View.VISIBLE);
		}else{
			holder.callable.setVisibility(View.GONE);
		}
		
		// The starting icon comes from if_show_green_call, while a click below picks its icon from
		// if_call.
		if(mobile.if_show_green_call){//绿标
			holder.callable.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_ok, 0, 0, 0);
		}else{
			holder.callable.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_normal, 0, 0, 0);
		}
		
		// Gender matches either the localized man or women string or the codes m and f; anything
		// else hides the icon but keeps its space.
		if (mContext.getResources().getString(R.string.man)
				.equals(mobile.gender)
				|| "m".equals(mobile.gender)) {
			holder.gender.setImageResource(R.mipmap.man);
			holder.gender.setVisibility(View.VISIBLE);
		} else if (mContext.getResources().getString(R.string.women)
				.equals(mobile.gender)
				|| "f".equals(mobile.gender)) {
			holder.gender.setImageResource(R.mipmap.woman);
			holder.gender.setVisibility(View.VISIBLE);
		} else {
			holder.gender.setVisibility(View.INVISIBLE);
		}
		
		// Delete is offered only for numbers that cannot be called.
		if (mobile.if_delete && !mobile.if_call) {
			//删除
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		
		if (mobile.if_edit) {
			//编辑
			holder.edit.setVisibility(View.VISIBLE);
		} else {
			holder.edit.setVisibility(View.GONE);
		}
		
		if(mobile.if_view_mobile){
			//查看电话
			holder.see.setVisibility(View.VISIBLE);
		}else{
			holder.see.setVisibility(View.GONE);
		}
		
		if(mobile.if_call){
			//拨打电话
			holder.call.setVisibility(View.VISIBLE);
		}else{
			holder.call.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, capturing this row's position and Mobile, so a
		// recycled view reports the row it now shows.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.callable:
					// The icon flips to the opposite of if_call and the listener gets !if_call.
					// The Mobile itself is not changed here, so until the data is updated each
					// click reports the same value.
					if(mobile.if_call){
						((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_normal, 0, 0, 0);
					}else{
						((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_ok, 0, 0, 0);
					}
					if (listener != null) {
						listener.onCheckEvent(position, view.getId(), !mobile.if_call);
					}
					break;
				// Delete, edit, call and see pass only the position and the view id; the listener
				// tells them apart by id.
				case R.id.delete:
					if (listener != null) {
						listener.onClickEvent(position, view.getId());
					}
					break;
				case R.id.edit:
					if (listener != null) {
						listener.onClickEvent(position, view.getId());
					}
					break;
				case R.id.call:
					if (listener != null) {
						listener.onClickEvent(position, view.getId());
					}
					break;
				case R.id.see:
					if (listener != null) {
						listener.onClickEvent(position, view.getId());
					}
					break;
				}
			}
		};
		holder.see.setOnClickListener(onClickListener);
		holder.call.setOnClickListener(onClickListener);
		holder.edit.setOnClickListener(onClickListener);
		holder.delete.setOnClickListener(onClickListener);
		holder.callable.setOnClickListener(onClickListener);

		return convertView;
	}

}
