/*
 * Shows one row per Community with its title, building count and household count. Each row also
 * shows one rate, chosen by the type string given at construction: "permeate", "sale_circulate" or
 * "lease_circulate". The rate string is displayed as it is and is also parsed by getProgress into
 * an integer for the ProgressBar. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Community;

import java.util.List;

public class BuildingWarningAdapter extends BaseListAdapter<Community> {

	private String type;
	
	public BuildingWarningAdapter(Context context, List<Community> list, String type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public void updateUI(int position) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buildingwarning, null);
			viewHolder = new ViewHolder(convertView);
			// The holder is stored in the tag, so a recycled convertView reuses the views already
			// looked up.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Community community = mDatas.get(position);
		// A switch on a String throws NullPointerException when type is null. Any value other than
		// the three cases leaves the label, percent text and bar untouched.
		switch (type) {
		case "permeate":
			viewHolder.progressName.setText("渗透率");
			viewHolder.progressBarPercent.setText(community.permeate);
			viewHolder.progressBar.setProgress(getProgress(community.permeate));
			break;
		case "sale_circulate":
			viewHolder.progressName.setText("出售流通率");
			viewHolder.progressBarPercent.setText(community.sale_circulate);
			viewHolder.progressBar.setProgress(getProgress(community.sale_circulate));
			break;
		case "lease_circulate":
			viewHolder.progressName.setText("出租流通率");
			viewHolder.progressBarPercent.setText(community.lease_circulate);
			viewHolder.progressBar.setProgress(getProgress(community.lease_circulate));
			break;
		default:
			break;
		}
		
		viewHolder.name.setText(community.getTitle());
		viewHolder.ridgeCount.setText("共"+community.ridgepole_count+"栋");
		viewHolder.doorCount.setText(community.doorCount+"户");
		
		
		return convertView;
	}
	
	/**
	 * 获取进度
	 * @param per
	 * @return
	 */
	private int getProgress(String per){
		// An empty or null string gives 0. Otherwise the digits before the first "." or "%" are
		// parsed as an int.
		if (TextUtils.isEmpty(per)) {
			return 0;
		}else if (per.contains(".")) {
			per = per.substring(0, per.indexOf("."));
			// A zero integer part becomes 1, so a small nonzero rate still shows on the bar. For
			// example, "0.4%" gives "0" and then 1, and "12.5%" gives 12.
			return Integer.valueOf(per) ==0 ? 1 : Integer.valueOf(per);
		}else{
			// For example, "45%" gives 45. A string with neither "." nor "%" makes indexOf return
			// -1, and substring then throws. A prefix that is not digits makes Integer.valueOf
			// throw NumberFormatException.
			per = per.substring(0, per.indexOf("%"));
			return Integer.valueOf(per);
		}
	}

	public static class ViewHolder {

		public View rootView;
		public TextView name;
		public TextView ridgeCount;
		public TextView doorCount;
		public ProgressBar progressBar;
		public TextView progressBarPercent;
		public TextView progressName;

		/**
		 * Each child view is looked up once per inflated row, and the lookups are skipped when the
		 * row is recycled.
		 */
		public ViewHolder(View v) {
			this.rootView = v;
			this.name = (TextView) v.findViewById(R.id.name);
			this.ridgeCount = (TextView) v.findViewById(R.id.ridgeCount);
			this.doorCount = (TextView) v.findViewById(R.id.doorCount);
			this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			this.progressBarPercent = (TextView) v.findViewById(R.id.progressBarPercent);
			this.progressName = (TextView) v.findViewById(R.id.progressName);
		}
	}

}
