/*
 * Lists a house's contact numbers, leaving out any entry whose mobile field is "0". Each row shows
 * a masked name, a gender icon and action buttons whose visibility follows the entry's flags. The
 * filtered copy showData drives getCount, getItem and getView, while the unfiltered list goes to
 * the base adapter. Button clicks go to an optional ListAdapterListener with the row position, and
 * the green-call toggle also reports its new state.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.HouseButton;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.impl.ListAdapterListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseContactListAdapter extends BaseListAdapter<Mobile> {

	private ListAdapterListener listener;
	/**
	 * Filtered list. Positions sent to the listener index into this list, not the list passed to
	 * the constructor or setDataSource.
	 */
	private List<Mobile> showData;

	public HouseContactListAdapter(Context context, List<Mobile> datas,
			HouseButton houseButton) {
		super(context, datas);

		// An entry is dropped only when its mobile equals "0". A null or empty input gives an
		// empty list.
		List<Mobile> data = new ArrayList<Mobile>();
		if (datas != null && datas.size() > 0) {
			for (Mobile mobile : datas) {
				if (!"0".equals(mobile.mobile)) {
					data.add(mobile);
				}
			}
		}
		showData = data;
	}

	public void setAdapterListener(ListAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return showData.size();
	}

	@Override
	public Mobile getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (position >= showData.size()) {
			return null;
		}
		return showData.get(position);
	}

	@Override
	public void setDataSource(List<Mobile> datas) {
		List<Mobile> data = new ArrayList<Mobile>();
		if (datas != null && datas.size() > 0) {
			for (Mobile mobile : datas) {
				if (!"0".equals(mobile.mobile)) {
					data.add(mobile);
				}
			}
		}
		showData = data;
		// showData is rebuilt before the base setDataSource runs.
		super.setDataSource(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_house_contact_list, null);
			vh = new ViewHolder(convertView);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final Mobile mobile = showData.get(position);
		// Only the first letter of the name is shown. For example, relation "Owner" and username
		// "abc" give "Owner:a**", and no name gives "Owner:***".
		if (!TextUtils.isEmpty(mobile.username)) {
			vh.contact_name.setText(mobile.relation + ":"
					+ mobile.username.substring(0, 1) + "**");
		} else {
			vh.contact_name.setText(mobile.relation + ":***");
		}

		if (mobile.if_green_call) {
			vh.callable.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.check_ok, 0, 0, 0);
		} else {
			vh.callable.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.check_normal, 0, 0, 0);
		}

		// The green-call toggle follows if_edit, the same flag as the edit button.
		if (mobile.if_edit) {
			vh.callable.setVisibility(View.VISIBLE);
		} else {
			vh.callable.setVisibility(View.GONE);
		}

		// Any value other than the localized "man" string, including null, gets the woman icon.
		if (mContext.getResources().getString(R.string.man).equals(mobile.sex)) {
			vh.gender.setImageResource(R.mipmap.man);
		} else {
			vh.gender.setImageResource(R.mipmap.woman);
		}

		// The main number never shows a delete button, even when if_delete is set.
		if (mobile.if_delete && !mobile.main_num) {
			vh.delete.setVisibility(View.VISIBLE);
		} else {
			vh.delete.setVisibility(View.GONE);
		}

		if (mobile.if_edit) {
			vh.edit.setVisibility(View.VISIBLE);
		} else {
			vh.edit.setVisibility(View.GONE);
		}

		if (mobile.if_view_mobile) {
			vh.see.setVisibility(View.VISIBLE);
		} else {
			vh.see.setVisibility(View.GONE);
		}

		if (mobile.main_num) {
			vh.call.setVisibility(View.VISIBLE);
		} else {
			vh.call.setVisibility(View.GONE);
		}

		// A new listener is made on each bind so it captures this row's position and Mobile, not
		// those of the row the view last showed.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.call:
					if (HouseContactListAdapter.this.listener != null) {
						HouseContactListAdapter.this.listener.onClickEvent(
								position, view.getId());
					}
					break;
				case R.id.callable:
					// The icon flips at once, but mobile.if_green_call is not changed here. The
					// opposite of the current flag is sent to onCheckEvent.
					if (mobile.if_green_call) {
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.check_normal, 0, 0, 0);
					} else {
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.check_ok, 0, 0, 0);
					}
					if (HouseContactListAdapter.this.listener != null) {
						HouseContactListAdapter.this.listener.onCheckEvent(
								position, view.getId(), !mobile.if_green_call);
					}
					break;
				case R.id.delete:
					if (HouseContactListAdapter.this.listener != null) {
						HouseContactListAdapter.this.listener.onClickEvent(
								position, view.getId());
					}
					break;
				case R.id.edit:
					if (HouseContactListAdapter.this.listener != null) {
						HouseContactListAdapter.this.listener.onClickEvent(
								position, view.getId());
					}
					break;
				case R.id.see:
					if (HouseContactListAdapter.this.listener != null) {
						HouseContactListAdapter.this.listener.onClickEvent(
								position, view.getId());
					}
					break;
				}
			}
		};
		vh.see.setOnClickListener(listener);
		vh.call.setOnClickListener(listener);
		vh.edit.setOnClickListener(listener);
		vh.delete.setOnClickListener(listener);
		vh.callable.setOnClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.contact_name)
		TextView contact_name;
		@ViewInject(R.id.contact_mobile)
		TextView contact_mobile;
		@ViewInject(R.id.callable)
		TextView callable;
		@ViewInject(R.id.gender)
		ImageView gender;
		@ViewInject(R.id.call)
		ImageView call;
		@ViewInject(R.id.delete)
		ImageView delete;
		@ViewInject(R.id.edit)
		ImageView edit;
		@ViewInject(R.id.see)
		ImageView see;

		public ViewHolder(View convertView) {
			// xUtils fills each @ViewInject field from the row layout. The holder is then stored
			// as the view's tag so recycled rows can fetch it.
			x.view().inject(this, convertView);
			convertView.setTag(this);
		}
	}

	@Override
	public void updateUI(int position) {
	}

}
