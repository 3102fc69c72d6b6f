/*
 * Shows exception messages as rows that switch between a reading mode and a multi-select mode. In
 * reading mode each row shows an unread dot and, once per preference key, a delayed guide overlay
 * on the row. In select mode a checkbox replaces the dot and toggles the row's id in listPos. The
 * index field picks whether the person column shows the sender or the receiver, and getSelected
 * exposes the chosen ids to callers.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ErrorMsgResult;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 异常消息界面
 */
public class ErrorMsgAdapter extends BaseListAdapter<ErrorMsgResult.DataBean> {

	private Context mContext;
	private List<ErrorMsgResult.DataBean> datas;
	/**
	 * 0 shows sender_name and 1 shows receiver_name; any other value leaves the person text as the
	 * recycled row had it.
	 */
	private int index;
	/**
	 * Null selects the first_come_receive guide key; any non-null value selects first_come_send.
	 */
	private String currentType = null;
	public static final int viewtype_normaldata = 0;
	public static final int viewtype_erpdata = 1;

	private boolean firstUse;
	LayoutInflater inflater;

	/**
	 * Kept in a field so that the guide's own click callback can hide it.
	 */
	private GuideView guideView;

	class ViewHolder {
		@ViewInject(R.id.im_notread)
		ImageView imgRead;
		@ViewInject(R.id.txt_person)
		TextView tvPerson;
		@ViewInject(R.id.txt_time)
		TextView tvTime;
		@ViewInject(R.id.txt_detail)
		TextView tvDetail;
		@ViewInject(R.id.ll_cheched)
		LinearLayout llCheched;
		@ViewInject(R.id.current_checked)
		CheckBox checkBox;
	}

	public ErrorMsgAdapter(Context context, List<ErrorMsgResult.DataBean> list, int index) {
		super(context, list);
		mContext = context;
		datas = list;
		this.index = index;
		inflater = LayoutInflater.from(mContext);
	}

	public void setType(String type) {
		this.currentType = type;

	}

	/* 设置指引 */
	private void setMsgGuide(View tagetView) {
		// Builds a GuideView over the given row with the list_guide image below it and a
		// refresh_head header, and hides it when it is tapped.
		if (tagetView == null)
			return;
		ImageView img = new ImageView(mContext);
		img.setImageResource(R.mipmap.list_guide);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(params);
		guideView = GuideView.Builder.newInstance(mContext).setTargetView(tagetView).setCustomGuideView(img)
				.setCustomHeadView(inflater.inflate(R.layout.refresh_head, null)).setDirction(GuideView.Direction.BOTTOM)
				.setShape(GuideView.MyShape.RECTANGULAR).setBgColor(mContext.getResources().getColor(R.color.shadow))
				.setOnclickListener(new GuideView.OnClickCallback() {
					@Override
					public void onClickedGuideView() {
						guideView.hide();
					}
				}).build();
		guideView.show();

	}

	/**
	 * Holds ids of selected rows, not positions, so the checked state follows the record rather
	 * than its place in datas.
	 */
	private List<String> listPos = new ArrayList<>();

	/**
	 * Replaces the selection with every id in datas, empty ones included, then redraws.
	 */
	public void setAllSelected() {
		listPos.clear();
		for (ErrorMsgResult.DataBean bean : datas) {
			listPos.add(bean.id);
		}
		notifyDataSetChanged();

	}

	@Override
	public int getItemViewType(int position) {
		ErrorMsgResult.DataBean bean = datas.get(position);
		String if_read = bean.if_read;
		if ("未读".equals(if_read)) {
			return viewtype_normaldata;
		} else {
			return viewtype_erpdata;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setIndex(int index) {
		this.index = index;

	}

	private boolean isOpter = false;

	public void setIsOpter(boolean isOpter) {
		this.isOpter = isOpter;

	}

	/**
	 * Returns the live selection list, so later toggles change what the caller holds.
	 */
	public List<String> getSelected() {
		return listPos;
	}

	public void setSingleSelected(int position) {
		// Positions past the end are ignored, and an empty id is skipped though the list still
		// redraws. A second call on the same row removes its id again.
		if (position > datas.size() - 1) {
			return;
		}
		String id = datas.get(position).id;
		if (!TextUtils.isEmpty(id)) {
			if (listPos.contains(id)) {
				listPos.remove(id);
			} else {
				listPos.add(id);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_msg_list, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ErrorMsgResult.DataBean bean = datas.get(position);
		if (bean == null) {
			return convertView;
		}
		// In reading mode the checkbox area is hidden, the guide may be scheduled, and if_read
		// drives the unread dot.
		if (!isOpter) {
			holder.llCheched.setVisibility(View.GONE);

			if (currentType != null) {


				firstUse = PreferenceUtils.readBoolConfig("first_come_send", mContext);
				// The flag is written straight away, so only the row bound while it is still false
				// schedules the guide, which is built 1000 ms later, after this method has
				// returned the row.
				if (!firstUse) {
					final View finalConvertView = convertView;
					convertView.postDelayed(new Runnable() {
						@Override
						public void run() {
							setMsgGuide(finalConvertView);

						}
					}, 1000);
					PreferenceUtils.writeBoolConfig("first_come_send", true, mContext);
				}

			} else {
				firstUse = PreferenceUtils.readBoolConfig("first_come_receive", mContext);
				if (!firstUse) {
					final View finalConvertView1 = convertView;
					convertView.postDelayed(new Runnable() {
						@Override
						public void run() {
							setMsgGuide(finalConvertView1);

						}
					}, 1000);
					PreferenceUtils.writeBoolConfig("first_come_receive", true, mContext);
				}

			}

			// if_read values other than "已读" and "未读" leave the dot as the recycled row had it.
			if (bean.if_read != null) {
				if (bean.if_read.equals("已读")) {
					holder.imgRead.setVisibility(View.INVISIBLE);
				} else if (bean.if_read.equals("未读")) {
					holder.imgRead.setVisibility(View.VISIBLE);
				}
			}

		} else {
			// A new listener is set on every bind because a recycled row is bound to a different
			// captured position.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setSingleSelected(position);
				}
			});
			holder.llCheched.setVisibility(View.VISIBLE);
			holder.imgRead.setVisibility(View.GONE);


			// The checked state is set from listPos on every bind, so a recycled checkbox never
			// keeps another row's state.
			if (listPos.contains(bean.id)){
				holder.checkBox.setChecked(true);
			}else {
				holder.checkBox.setChecked(false);
			}

		}

		if (index == 0) {
			if (!TextUtils.isEmpty(bean.sender_name)) {
				holder.tvPerson.setText(bean.sender_name);
			} else {
				holder.tvPerson.setText("");
			}
		} else if (index == 1) {
			if (!TextUtils.isEmpty(bean.receiver_name)) {
				holder.tvPerson.setText(bean.receiver_name);
			} else {
				holder.tvPerson.setText("");
			}
		}
		// Empty or null text is written as "" so that recycled rows do not show stale values.
		if (!TextUtils.isEmpty(bean.created_at)) {
			holder.tvTime.setText(bean.created_at);
		} else {
			holder.tvTime.setText("");
		}
		if (!TextUtils.isEmpty(bean.content)) {
			holder.tvDetail.setText(bean.content);
		} else {
			holder.tvDetail.setText("");
		}

		return convertView;
	}

	@Override
	public void updateUI(int position) {

	}
}
