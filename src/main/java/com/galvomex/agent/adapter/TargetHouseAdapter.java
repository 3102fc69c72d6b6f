/*
 * Lists target houses, showing each row's community name and a built room description, and opens
 * HouseDetailActivity with the row's id and category when a row is tapped. getView reads from the
 * list given to the constructor, which the adapter holds by reference, and reuses a ViewHolder
 * kept as the view's tag. initStr assembles the description from the building, unit, floor, door
 * and area fields.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.entity.TargetHouses;

import java.util.List;

public class TargetHouseAdapter extends BaseAdapter {

	private Context mContext;
	private List<TargetHouses.DataBean> datas;

	public TargetHouseAdapter(Context mContext, List<TargetHouses.DataBean> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared across calls rather than local to getView; each call reassigns it before it is read.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_taget_house, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TargetHouses.DataBean sourcesBean = datas.get(position);
		// A null entry skips all binding and returns the row as it is.
		if(sourcesBean == null){
			return convertView;
		}
		// An empty community name clears whatever text a recycled row already had.
		if (!TextUtils.isEmpty(sourcesBean.community_name)) {
			holder.name.setText(sourcesBean.community_name);
		} else {
			holder.name.setText("");
		}
		holder.roomType.setText(initStr(sourcesBean));

		// A new listener is set on each bind and replaces the one from the row's earlier use, so a
		// tap opens the house the row now shows. sourcesBean is final so the anonymous class can
		// capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mContext.startActivity(new Intent(mContext,
						HouseDetailActivity.class)
						.putExtra("id", sourcesBean.id)
						.putExtra("category", sourcesBean.category)
				);
			}
		});



		return convertView;
	}


	/**
	 * 拼接房间信息的方法
	 */
	private String initStr(TargetHouses.DataBean dataBean) {
		String ridgepole_name = dataBean.ridgepole_name;
		String unity_name = dataBean.unity_name;
		String floor_name = dataBean.floor_name;
		String door_name = dataBean.door_name;
		String arch_square = dataBean.arch_square;
		// Empty parts are skipped and all empty gives "". Example: ridgepole "3", unity "2", floor
		// "5", door "501", square "89" gives "3栋 2单元 5层501 89㎡". door_name is only added together
		// with a non-empty floor_name and is skipped when empty.
		String name = "";
		if (!TextUtils.isEmpty(ridgepole_name)) {
			name = name + ridgepole_name + "栋" + " ";
		}
		if (!TextUtils.isEmpty(unity_name)) {
			name = name + unity_name + "单元" + " ";
		}
		if (!TextUtils.isEmpty(floor_name)) {
			name = name + floor_name + "层" + (TextUtils.isEmpty(door_name) ? "" : door_name) + " ";
		}
		if (!TextUtils.isEmpty(arch_square)) {
			name = name + arch_square + "㎡";
		}
		return name;

	}

	class ViewHolder {
		TextView name;
		TextView roomType;
		View view;
		/**
		 * Looks up the two text views once per inflated row, so binding later needs no
		 * findViewById.
		 */
		public ViewHolder(View view) {
			this.view = view;
			name = (TextView) view.findViewById(R.id.target_house_name);
			roomType = (TextView) view.findViewById(R.id.target_house_details);

		}
	}

}
