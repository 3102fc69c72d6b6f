/*
 * Shows store search results as an expandable list. Each group row is a store, with the search
 * keyword highlighted in its name, and each child row is one of that store's groups. The selected
 * group and child, tracked in mGroupPosition and mChildPosition from BaseExpandableAdapter, are
 * drawn in the theme colour while the other rows use other colours. setData replaces the lists
 * together with the keyword, so highlighting follows the current search.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 *搜索页面
 */
public class SearchStoreListAdapter extends BaseExpandableAdapter<Store,StoreGroup> {
	/**
	 * The current search text; a null or empty value turns highlighting off.
	 */
	private String mKeyWord;
	public SearchStoreListAdapter(Context mContext, List<Store> groupDatas, SparseArray<List<StoreGroup>> childDatas,String keyWord) {
		super(mContext, groupDatas, childDatas);
		this.mKeyWord = keyWord;
	}

	/**
	 * The keyword is updated before delegating, so it is already in place when rows are drawn from
	 * the new data.
	 */
	public void setData(List<Store> groupDatas, SparseArray<List<StoreGroup>> childDatas,String keyWord){
		this.mKeyWord = keyWord;
		super.setData(groupDatas,childDatas);
	}

	/**
	 * Exposes the selected group index kept by the base adapter.
	 */
	public int getGroupPosition(){
		return this.mGroupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		Store store = null;
		GroupViewHolder mGroupHolder = null;
		// The holder's constructor injects the views and stores itself as the tag, which lets the
		// else branch read it back.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_store_list, null);
			mGroupHolder = new GroupViewHolder(convertView);
		}else{
			mGroupHolder = (GroupViewHolder) convertView.getTag();
		}
		store = mGroupData.get(groupPosition);
		//设置文本
		if(groupPosition == mGroupPosition){
			mGroupHolder.store_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		}else{
			mGroupHolder.store_name.setTextColor(mContext.getResources().getColor(R.color.grayfont));
		}
		if(!TextUtils.isEmpty(mKeyWord)){
			// Only the first occurrence is highlighted. For example, name "ABCD" with keyword "BC"
			// gives index 1 and a span over characters 1 up to 3, exclusive.
			int index = store.name.indexOf(mKeyWord);
			if(index>=0){
				SpannableString spannableString = new SpannableString(store.name);
				ForegroundColorSpan f = new ForegroundColorSpan(
						mContext.getResources().getColor(R.color.redfont));
				// EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
				// edges.
				spannableString.setSpan(f, index, index+mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mGroupHolder.store_name.setText(spannableString);
			}else{
				mGroupHolder.store_name.setText(store.name);
			}
		}else{
			mGroupHolder.store_name.setText(store.name);
		}
		mGroupHolder.store_org.setText(store.org_name);
		//设置箭头状态
		if(!isExpanded){
			// A down arrow when collapsed, an up arrow when expanded.
			mGroupHolder.img_indicator.setImageResource(R.mipmap.down_green);
		}else{
			mGroupHolder.img_indicator.setImageResource(R.mipmap.up_green);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are plain TextViews built and styled in code only once; recycled rows skip
		// this setup and only get their colour and text updated.
		if(convertView == null){
			TextView textView = new TextView(mContext);
			convertView = textView;
			textView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			textView.setBackgroundResource(R.color.white);
			textView.setTextSize(15);
			// Padding is converted from dp so it scales with screen density: 10dp top and bottom
			// and for the icon gap, and a 30dp start indent.
			int padding = DisplayUtil.dip2px(mContext, 10);
			textView.setPadding(DisplayUtil.dip2px(mContext, 30), padding, 0, padding);
			textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l, 0, 0, 0);
			textView.setCompoundDrawablePadding(padding);
		}
		TextView textView = (TextView) convertView;
		// Highlighted only when both the group and the child positions match the stored selection.
		if(groupPosition == mGroupPosition && childPosition == mChildPosition){
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		}else{
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		// mChildData is keyed by group position, and each entry lists that store's groups in child
		// order.
		StoreGroup group = mChildData.get(groupPosition).get(childPosition);
		textView.setText(group.name);
		return convertView;
	}
	
	/**
	 * The constructor injects the views and stores itself as the row's tag.
	 */
	class GroupViewHolder{
		@ViewInject(R.id.txt_store_name)
		TextView store_name;
		@ViewInject(R.id.txt_store_org)
		TextView store_org;
		@ViewInject(R.id.img_indicator)
		ImageView img_indicator;
		public GroupViewHolder(View convertView) {
			x.view().inject(this,convertView);
			convertView.setTag(this);
		}
	}
}
