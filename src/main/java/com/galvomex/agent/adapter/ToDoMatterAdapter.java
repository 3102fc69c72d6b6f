/*
 * Binds to-do approval items: avatar, title, date, start and end times, and a coloured status.
 * Rows reuse a ViewHolder kept as the tag, which also stores the status view's original colours so
 * that unmatched statuses return to them. A 补卡审批 item shows only its missing-punch time and hides
 * the end line. Other items show start and end dates with a 上午 or 下午 suffix chosen from the time
 * part.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.Matter;
import com.galvomex.agent.widget.CircleImageView;

import java.util.List;

/**
* <p><b>标题: </b>待办事项列表</p>
*/
public class ToDoMatterAdapter extends BaseListAdapter<Matter> {

	/**
	 * Uses avatar_default while loading, for empty urls and on failure; images are cached in
	 * memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.mipmap.avatar_default).showImageForEmptyUri(R.mipmap.avatar_default)
	        .showImageOnFail(R.mipmap.avatar_default).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
	        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public ToDoMatterAdapter(Context context, List<Matter> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_todolist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Matter matter = mDatas.get(position);
		ImageLoader.getInstance().displayImage(matter.avatar,holder.avatar, mImageOptions);
		// Joined without a separator, e.g. title "Leave" and setting name "Annual" give
		// "LeaveAnnual". An empty setting name shows the title alone.
		holder.title.setText(!TextUtils.isEmpty(matter.approve_setting_name) ? matter.title+matter.approve_setting_name : matter.title);
		// Keeps only the first 10 characters, which for a "yyyy-MM-dd HH:mm:ss" value is the date
		// part. created_at must be non-null here.
		holder.date.setText(matter.created_at.length() > 10 ? matter.created_at.substring(0, 10) : matter.created_at);
		if ("补卡审批".equals(matter.approve_setting_name)) {
			// Cuts at the last colon to drop the seconds, e.g. "... 09:30:00" becomes "... 09:30".
			// start_time must be non-null and contain a colon, because lastIndexOf gives -1
			// otherwise and substring(0, -1) throws.
			holder.startDate.setText("缺卡时间点:  " + matter.start_time.substring(0, matter.start_time.lastIndexOf(":")));
			holder.endDate.setVisibility(View.GONE);
		} else {
			// Dropping the last 8 characters removes an "HH:mm:ss" time and leaves the date and
			// the space before it, e.g. "X 12:00:00" becomes "X 下午". This assumes the matched time
			// sits at the end of the string. Any other time leaves only the label.
			if(!TextUtils.isEmpty(matter.start_time) && matter.start_time.contains("00:00:00")){
				holder.startDate.setText("开始时间:  " + matter.start_time.substring(0, matter.start_time.length() - 8) + "上午");
			}else if(!TextUtils.isEmpty(matter.start_time) && matter.start_time.contains("12:00:00")){
				holder.startDate.setText("开始时间:  " + matter.start_time.substring(0, matter.start_time.length() - 8) + "下午");
			}else{
				holder.startDate.setText("开始时间:  ");
			}
			// End times use different markers from start times: 12:00:00 gives 上午 and 23:59:59
			// gives 下午.
			if(!TextUtils.isEmpty(matter.end_time) && matter.end_time.contains("12:00:00")){
				holder.endDate.setText("结束时间:  " + matter.end_time.substring(0, matter.end_time.length() - 8) + "上午");
			}else if(!TextUtils.isEmpty(matter.end_time) && matter.end_time.contains("23:59:59")){
				holder.endDate.setText("结束时间:  " + matter.end_time.substring(0, matter.end_time.length() - 8) + "下午");
			}else {
				holder.endDate.setText("结束时间:  ");
			}
			// Made visible again because a recycled row may have come from a 补卡审批 item that hid
			// this line.
			holder.endDate.setVisibility(View.VISIBLE);
		}
		holder.statue.setText(matter.status);
		//待审批 审批中 字体颜色黄色 #FFB910 被驳回  已终止 已拒绝 红色 #D82E21  审批完成 已完结 浅绿色 #82BF83
		if ("待审批".equals(matter.status) || "审批中".equals(matter.status)) {
			holder.statue.setTextColor(Color.parseColor("#FFB910"));
		} else if ("被驳回".equals(matter.status) || "已终止".equals(matter.status) || "已拒绝".equals(matter.status)) {
			holder.statue.setTextColor(Color.parseColor("#D82E21"));
		} else if ("审批完成".equals(matter.status) || "已完结".equals(matter.status)) {
			holder.statue.setTextColor(Color.parseColor("#82BF83"));
		} else {
			// Restores the colour the layout started with, so a recycled row does not keep a
			// colour from an earlier status.
			holder.statue.setTextColor(holder.statueDefaultColors);
		}
		return convertView;
	}

	@Override
	public void updateUI(int position) {
	}
	
	/*
	 * 
	 * @description 封装子项
	 */
	public static class ViewHolder {
		public View rootView;
		public CircleImageView avatar;
		public TextView title;
		public TextView date;
		public TextView startDate;
		public TextView endDate;
		public TextView statue;
		private ColorStateList statueDefaultColors;
		
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
			this.title = (TextView) rootView.findViewById(R.id.title);
			this.date = (TextView) rootView.findViewById(R.id.date);
			this.startDate = (TextView) rootView.findViewById(R.id.startDate);
			this.endDate = (TextView) rootView.findViewById(R.id.endDate);
			this.statue = (TextView) rootView.findViewById(R.id.statue);
			// Captured when the holder is created, before any bind has changed the colour.
			this.statueDefaultColors = this.statue.getTextColors();
		}
	}
	
	
}
