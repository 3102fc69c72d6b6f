/*
 * Binds each schedule entry into a list row, picking the status colour, a due-time label and a
 * type badge for each item. getView inflates item_schedule_list2 only when no recycled row is
 * passed in, keeps its views in a ViewHolder stored as the row tag, then fills every field from
 * the ScheduleInfo at that position. The due label comes from DateUtil checks against the current
 * time. Past items show their month-day and hour-minute, items due later today show a countdown,
 * and items due tomorrow show a fixed word plus the time.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ScheduleInfo;
import com.galvomex.agent.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * adapter for schedule manager.
 */
public class ScheduleListAdapter2 extends BaseListAdapter<ScheduleInfo> {
	/**
	 * Kept separately for inflating rows in getView.
	 */
	private Context mContext;
	public ScheduleListAdapter2(Context mContext, List datas) {
		super(mContext, datas);
		this.mContext = mContext;
	}

	@Override
	public void updateUI(int position) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views injected here; later calls reuse the holder read back from the tag.
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_list2, null);
			x.view().inject(mHolder, convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		ScheduleInfo scheduleInfo = mDatas.get(position);
		mHolder.scheduleStatus.setText(scheduleInfo.status);
		// Status strings are matched exactly; any other value falls to the default text colour
		// with the gray backgrounds.
		switch (scheduleInfo.status){
			case "已完成":
				mHolder.scheduleStatus.setTextColor(Color.parseColor("#606060"));
				mHolder.time.setBackgroundResource(R.drawable.shape_up_radiu_rect_gray);
				mHolder.day.setBackgroundResource(R.drawable.shape_down_radiu_rect_gray);
				break;
			case "进行中":
				mHolder.scheduleStatus.setTextColor(Color.parseColor("#5CB85C"));
				mHolder.time.setBackgroundResource(R.drawable.shape_up_radiu_rect_green);
				mHolder.day.setBackgroundResource(R.drawable.shape_down_radiu_rect_green);
				break;
			default:
				mHolder.scheduleStatus.setTextColor(Color.parseColor("#D9534F"));
				mHolder.time.setBackgroundResource(R.drawable.shape_up_radiu_rect_gray);
				mHolder.day.setBackgroundResource(R.drawable.shape_down_radiu_rect_gray);
				break;
		}
		// due_at is expected in yyyy-MM-dd HH:mm:ss form, matching the pattern passed to
		// stringtoDate and the fixed substring offsets below: 5 to 10 is the month-day part and 11
		// to 16 the hour-minute part.
		if(!TextUtils.isEmpty(scheduleInfo.due_at)){
			Date today = new Date();
			Date dueData =  DateUtil.stringtoDate(scheduleInfo.due_at, "yyyy-MM-dd HH:mm:ss");
			if(!DateUtil.isAfterNow(scheduleInfo.due_at,today)){
				//已过期
				mHolder.day.setText(scheduleInfo.due_at.substring(5,10));
				mHolder.time.setText(scheduleInfo.due_at.substring(11,16));

			}else{
				if(DateUtil.dayIsToday(scheduleInfo.due_at,today)){
					mHolder.day.setText("今天");
					// Milliseconds are divided down to whole minutes. A due time 45 minutes away
					// shows the minute label, while 150 minutes fails the under-60 test and
					// integer division gives 2 hours.
					if((dueData.getTime()-today.getTime())/60/1000<60){
						mHolder.time.setText((int)((dueData.getTime()-today.getTime())/60/1000)+"分钟后");
					}else{
                        mHolder.time.setText((int)((dueData.getTime()-today.getTime())/60/60/1000)+"小时后");
                    }

				}else if(DateUtil.dayIsTomorrow(scheduleInfo.due_at,today)){
					mHolder.day.setText("明天");
					mHolder.time.setText(scheduleInfo.due_at.substring(11,16));
				}else{
					mHolder.day.setText(scheduleInfo.due_at.substring(5,10));
					mHolder.time.setText(scheduleInfo.due_at.substring(11,16));
				}
			}
		}else{
			// Cleared explicitly so a recycled row does not keep an earlier item's date.
			mHolder.day.setText("");
			mHolder.time.setText("");
		}
		mHolder.txtName.setText(!TextUtils.isEmpty(scheduleInfo.agent)?scheduleInfo.agent:"");
		mHolder.txtType.setText(!TextUtils.isEmpty(scheduleInfo.type_name)?scheduleInfo.type_name:"");
		// There is no default case, so a type other than these three keeps whatever background the
		// recycled row already had.
		switch (scheduleInfo.type){
			case "DK":
				mHolder.txtType.setBackgroundResource(R.drawable.scheduledk2);
				break;
			case "SK":
				mHolder.txtType.setBackgroundResource(R.drawable.schedulesk2);
				break;
			case "CS":
				mHolder.txtType.setBackgroundResource(R.drawable.schedulecs2);
				break;
		}
		mHolder.txtDetail.setText(!TextUtils.isEmpty(scheduleInfo.summary)?scheduleInfo.summary:"");
		return convertView;
	}

	/**
	 * Fields are filled by xUtils injection from the view ids in item_schedule_list2.
	 */
	class ViewHolder{
		@ViewInject(R.id.status)
		TextView scheduleStatus;
		@ViewInject(R.id.time)
		TextView time;
		@ViewInject(R.id.day)
		TextView day;
		@ViewInject(R.id.txt_name)
		TextView txtName;
		@ViewInject(R.id.txt_type)
		TextView txtType;
		@ViewInject(R.id.txt_detail)
		TextView txtDetail;
	}
}
