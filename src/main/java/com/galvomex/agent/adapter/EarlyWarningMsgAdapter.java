/*
 * Binds warning-message records into list rows and tracks which records are ticked for a bulk
 * action. The host switches selection mode with setIsOpter. In that mode each row shows a checkbox
 * whose click calls setSingleSelected, which adds or removes the record's id in listPos and
 * redraws, and getView reads listPos back to set each box. Outside selection mode rows show an
 * unread marker instead, and the first such bind schedules a one-time overlay guide on that row.
 * Each row's heading is chosen from the record's dotted type string.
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
import com.galvomex.agent.entity.WarningMsgResult;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EarlyWarningMsgAdapter extends BaseListAdapter {
	private Context mContext;
    private GuideView guideView;
	/**
	 * True while the list is in selection mode. setIsOpter does not redraw, so the caller must
	 * refresh the list for a change to show.
	 */
	private boolean isOpter = false;
	private boolean firstUse;
	/**
	 * Holds record ids, not row positions, so a selection stays with its record if datas is
	 * reordered; ids are compared with equals.
	 */
	private List<String > listPos = new ArrayList<>();

	private List<WarningMsgResult.DataBean> datas;
	public static final int viewtype_normaldata = 0;
	public static final int viewtype_erpdata = 1;
	
	LayoutInflater inflater;

	public EarlyWarningMsgAdapter(Context context, List<WarningMsgResult.DataBean> list) {
		super(context, list);
		this.mContext = context;
		this.datas = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces any earlier selection with the id of every record, including empty or null ids,
	 * which setSingleSelected never adds.
	 */
	public void setAllSelected(){
		listPos.clear();
		for (WarningMsgResult.DataBean dataBean: datas) {
			listPos.add(dataBean.id);
		}
		notifyDataSetChanged();
	}
	/**
	 * 设置单个选中与反选
	 */
	public void setSingleSelected(int position) {
		// Positions past the end are ignored. A record with an empty id is never toggled, but the
		// list is still redrawn.
		if (position > datas.size() - 1)
			return;
		String id = datas.get(position).id;
		if (!TextUtils.isEmpty(id)) {
			if (listPos.contains(id))
				listPos.remove(id);
			else
				listPos.add(id);
		}
		notifyDataSetChanged();
	}
	
	// 查询选中的
	public List<String > getSelected(){
		// Returns the live list the adapter edits, so later toggles also show up in the caller's
		// reference.
		return listPos;
	}

	/**
	 *  切换选择模式
	 */
	public void setIsOpter(boolean isOpter) {
		this.isOpter = isOpter;
	}

	/**
	 * xUtils injection fills these fields from item_error_msg_list, matching the view ids in the
	 * annotations.
	 */
	class ViewHolder {
		@ViewInject(R.id.txt_person)
		TextView tvPerson;
		@ViewInject(R.id.txt_time)
		TextView tvTime;
		@ViewInject(R.id.txt_detail)
		TextView tvDetail;
		@ViewInject(R.id.im_notread)
		ImageView imgRead;
		@ViewInject(R.id.current_checked)
		CheckBox checkBox;
		@ViewInject(R.id.ll_cheched)
		LinearLayout llCheched;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the two values getItemViewType can return, so recycled views are
		// only reused between rows of the same read state.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int datatype = -1;
		WarningMsgResult.DataBean dataBean = datas.get(position);
		// Only the exact string "false" counts as unread; "true", null or any other value gives
		// type 1.
		if ("false".equals(dataBean.if_read))
			datatype = viewtype_normaldata;
		else
			datatype = viewtype_erpdata;
		return datatype;
	}

	/**
	 * Builds a one-off overlay that highlights the given row with a bottom-pointing image and a
	 * header view. Tapping the overlay hides it through the guideView field, which build has
	 * assigned before any tap can happen.
	 */
	private void setMsgGuide(View view){
		if (view == null)
			return;
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.mipmap.list_guide);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		guideView = GuideView.Builder.newInstance(mContext)
				.setTargetView(view)
				.setCustomGuideView(imageView)
				.setCustomHeadView(inflater.inflate(R.layout.refresh_head,null)) //设置头部视图
				.setDirction(GuideView.Direction.BOTTOM)
				.setShape(GuideView.MyShape.RECTANGULAR)
				.setBgColor(mContext.getResources().getColor(R.color.shadow))
				.setOnclickListener(new GuideView.OnClickCallback() {
					@Override
					public void onClickedGuideView() {
						guideView.hide();
					}
				})
				.build();
		guideView.show();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		// A fresh row inflates the layout and injects the holder once, and recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {										
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_msg_list, null);
			x.view().inject(holder, convertView);					
			convertView.setTag(holder);
		} else {							
			holder = (ViewHolder) convertView.getTag();
		} 											
		WarningMsgResult.DataBean dataBean = datas.get(position);
		if (dataBean == null)
			return convertView;


		if (!isOpter) {
			holder.llCheched.setVisibility(View.GONE);
			// The flag is written right after scheduling, so only the first row bound in normal
			// mode ever schedules the guide. The 1000 ms delay lets the row be laid out before the
			// overlay measures it.
			if (!PreferenceUtils.readBoolConfig("first_come_receive", mContext)) {
				final View finalConvertView = convertView;
				convertView.postDelayed(new Runnable() {
					@Override
					public void run() {
						setMsgGuide(finalConvertView);
					}
				}, 1000);

				PreferenceUtils.writeBoolConfig("first_come_receive", true, mContext);
			}
			// A null or other read flag leaves the marker's visibility as it already was on this
			// row view.
			if(dataBean.if_read!=null){
				if(dataBean.if_read.equals("true")){
					holder.imgRead.setVisibility(View.INVISIBLE);
				}else if(dataBean.if_read.equals("false")){
					holder.imgRead.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A new listener is set on each bind so a recycled checkbox toggles the record now
			// shown at this position.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSingleSelected(position);
				}
			});
			holder.llCheched.setVisibility(View.VISIBLE);
			holder.imgRead.setVisibility(View.GONE);
			String id = dataBean.id;
			if (listPos.contains(id)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

		}

		String type = dataBean.type;
		String key1 = "";
		String key2 = "";
		// The type has the form "group.kind"; for example "LeaseTask.view" gives key1 "LeaseTask"
		// and key2 "view". Extra segments are ignored, and a type with no dot leaves both keys
		// empty so no branch below matches.
		if (type != null && type.contains(".")) {
			String[] keys = type.split("\\.");
			if (keys != null && keys.length >= 2) {
				key1 = keys[0];
				key2 = keys[1];
			}
		}

		// An unmatched group or kind sets no label, so the heading keeps whatever text the view
		// already holds.
		if ("SaleTask".equals(key1)) {
			if ("bargain".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 单数");
			} else if ("deposit".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 意向");
			} else if ("consult".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 磋商");
			} else if ("review".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 复看");
			} else if ("view".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 带看");
			} else if ("trace".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 跟进");
			} else if ("new_client".equals(key2)) {
				holder.tvPerson.setText("[ 买卖任务 ] 新客");
			}
		} else if ("LeaseTask".equals(key1)) {
			if ("bargain".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 单数");
			} else if ("deposit".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 意向");
			} else if ("consult".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 磋商");
			} else if ("review".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 复看");
			} else if ("view".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 带看");
			} else if ("trace".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 跟进");
			} else if ("new_client".equals(key2)) {
				holder.tvPerson.setText("[ 租赁任务 ] 新客");
			}
		} else if ("source".equals(key1)) {
			if ("public".equals(key2)) {
				holder.tvPerson.setText("[ 房源 ] 回访");
			} else if ("click".equals(key2)) {
				holder.tvPerson.setText("[ 房源 ] 点击");
			} else if ("view".equals(key2)) {
				holder.tvPerson.setText("[ 房源 ] 带看");
			}
		} else if ("client".equals(key1)) {
			if ("public".equals(key2)) {
				holder.tvPerson.setText("[ 客源 ] 回访");
			} else if ("click".equals(key2)) {
				holder.tvPerson.setText("[ 客源 ] 点击");
			} else if ("view".equals(key2)) {
				holder.tvPerson.setText("[ 客源 ] 带看");
			}
		} else if ("community".equals(key1)) {
			if ("permeate".equals(key2)) {
				holder.tvPerson.setText("[ 楼盘 ] 渗透率");
			} else if ("lease_circulate".equals(key2)) {
				holder.tvPerson.setText("[ 楼盘 ] 出租流通率");
			} else if ("sale_circulate".equals(key2)) {
				holder.tvPerson.setText("[ 楼盘 ] 出售流通率");
			}
		} else if ("trace".equals(key1)) {
			if ("valid".equals(key2)) {
				holder.tvPerson.setText("[ 跟进 ] 跟进有效率");
			}
		}

		// Empty or null time and content are cleared explicitly, so a recycled row does not show
		// another record's values.
		if (!TextUtils.isEmpty(dataBean.created_at)) {
			holder.tvTime.setText(dataBean.created_at);
		} else {
			holder.tvTime.setText("");
		}

		if (!TextUtils.isEmpty(dataBean.content)) {
			holder.tvDetail.setText(dataBean.content);
		} else {
			holder.tvDetail.setText("");
		}
		return convertView;
	}

	@Override
	public void updateUI(int position) {
		
	}
}
