/*
 * Renders exception records as list rows and can reorder them by creation time. getView fills each
 * row with an icon chosen by relation type, a status label whose background follows the status
 * text, and the sender, time and content strings. The two sort methods reorder the shared mDatas
 * list in place, parsing created_at through stringToDate.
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
import com.galvomex.agent.entity.GetErrorManageListResult;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/*
 * 异常处理界面(挂异常,处理异常)
 */
public class ErrorManageAdapter extends BaseListAdapter<GetErrorManageListResult.ErrorInfo> {

	public ErrorManageAdapter(Context context, List<GetErrorManageListResult.ErrorInfo> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so a new ViewHolder is built and
		// tagged every time.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_error_manage, null);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		GetErrorManageListResult.ErrorInfo info = mDatas.get(position);

		// Only the exact relation_type "sources" gets the house_record icon; any other value,
		// including null, falls to client_record.
		if (TextUtils.equals("sources", info.relation_type)){
			holder.im_type.setImageResource(R.mipmap.house_record);

		}else {
			holder.im_type.setImageResource(R.mipmap.client_record);
		}

		holder.type.setText(info.type);
		holder.status.setText(info.status);
		// The status text picks the badge: "未处理" gets yellow, "已拒绝" gets pink, and every other
		// value, null included, gets green.
		if (TextUtils.equals("未处理", info.status)){
			holder.status.setBackgroundResource(R.drawable.bg_yellowmy);

		}else if (TextUtils.equals("已拒绝", info.status)){
			holder.status.setBackgroundResource(R.drawable.bg_pink);

		}else {
			holder.status.setBackgroundResource(R.drawable.bg_greenstatus);
		}
		holder.agent.setText(info.sender_name_full);
		holder.time.setText(info.created_at);
		holder.content.setText(info.report_content);
		return view;
	}

	@Override
	public void updateUI(int position) {

	}

	public static class ViewHolder{
		public View rootView;
		public ImageView im_type;
		public TextView type,status,agent,time,content;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.im_type = (ImageView) rootView.findViewById(R.id.im_type);
			this.type = (TextView) rootView.findViewById(R.id.type);
			this.status = (TextView) rootView.findViewById(R.id.status);
			this.agent = (TextView) rootView.findViewById(R.id.agent);
			this.time = (TextView) rootView.findViewById(R.id.time);
			this.content = (TextView) rootView.findViewById(R.id.content);
		}


	}

	/**
	 * Parses text in the pattern yyyy-MM-dd HH:mm:ss; the ParsePosition overload returns null
	 * instead of throwing when the text does not match.
	 */
	public Date stringToDate(String str){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		return simpleDateFormat.parse(str, pos);
	}

	/**
	 * Sorts mDatas in place with the earliest created_at first: when date1 is after date2 the
	 * comparator returns 1, which moves o1 later. Nothing here notifies the adapter, so the caller
	 * does that for the list to redraw.
	 */
	public void sortDataTimeUp(){
		Collections.sort(mDatas,new Comparator<GetErrorManageListResult.ErrorInfo>(){
			public int compare(GetErrorManageListResult.ErrorInfo o1, GetErrorManageListResult.ErrorInfo o2) {

				Date date1 = stringToDate(o1.created_at);
				Date date2 = stringToDate(o2.created_at);
				// equal times must compare as equal to keep the sort contract
				if (date1.equals(date2)){
					return 0;
				}
				boolean flag = date1.after(date2);
				if (flag){
					return 1;
				}else {
					return -1;
				}

			}
		});
	}

	/**
	 * Mirror of sortDataTimeUp with before in place of after, so the latest created_at comes
	 * first.
	 */
	public void sortDataTimeDown(){
		Collections.sort(mDatas,new Comparator<GetErrorManageListResult.ErrorInfo>(){
			public int compare(GetErrorManageListResult.ErrorInfo o1, GetErrorManageListResult.ErrorInfo o2) {

				Date date1 = stringToDate(o1.created_at);
				Date date2 = stringToDate(o2.created_at);
				// equal times must compare as equal to keep the sort contract
				if (date1.equals(date2)){
					return 0;
				}
				boolean flag = date1.before(date2);
				if (flag){
					return 1;
				}else {
					return -1;
				}

			}

		});
	}



}
