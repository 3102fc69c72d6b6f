/*
 * Supplies group and child items to an expandable list view. Groups sit in a list, and each
 * group's children sit in a SparseArray keyed by group index, while subclasses build the views.
 * The selection is kept as mGroupPosition and mChildPosition, with -1 meaning nothing is selected.
 * update, updateChild, setChildData and setData change the selection and call notifyDataSetChanged
 * so the rows redraw. Null containers are replaced with empty ones, and out-of-range positions
 * return 0 or null instead of throwing.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {
	protected Context mContext;
	protected List<G> mGroupData;
	protected SparseArray<List<C>> mChildData;

	/**
	 * Both positions start at -1 and are returned unchanged by the getCheckedGroupPosition and
	 * getCheckedChildPosition getters.
	 */
	protected int mGroupPosition = -1;
	protected int mChildPosition = -1;

	/**
	 * 根据列表中的item位置更新ui显示
	 * 
	 * @param groupPosition
	 *            列表组位置
	 * @param childPosition
	 *            列表子项位置
	 */

	public void update(int groupPosition, int childPosition) {
		// Both positions are stored before the refresh is requested, so the redrawn rows read the
		// new selection.
		this.mGroupPosition = groupPosition;
		this.mChildPosition = childPosition;
		notifyDataSetChanged();
	}

	/**
	 * The getters call size() and get() on these fields without null checks, which is why null
	 * arguments become empty containers.
	 */
	public BaseExpandableAdapter(Context mContext, List<G> mGroupData, SparseArray<List<C>> mChildData) {
		this.mContext = mContext;
		this.mGroupData = mGroupData;
		this.mChildData = mChildData;

		if (this.mGroupData == null) {
			this.mGroupData = new ArrayList<G>();
		}

		if (this.mChildData == null) {
			this.mChildData = new SparseArray<List<C>>();
		}

	}

	/**
	 * The selection is reset to -1, -1 because old positions may not exist in the new data.
	 */
	public void setData(List<G> mGroupData, SparseArray<List<C>> mChildData) {
		this.mGroupData = mGroupData;
		this.mChildData = mChildData;

		if (this.mGroupData == null) {
			this.mGroupData = new ArrayList<G>();
		}

		if (this.mChildData == null) {
			this.mChildData = new SparseArray<List<C>>();
		}

		// 更新ui
		update(-1, -1);
	}

	/**
	 * 根据列表中的子项位置更新ui显示
	 * 
	 * @param childPosition
	 *            列表子项位置
	 * 
	 * @see BaseExpandableAdapter#update(int, int)
	 */
	public void updateChild(int childPosition) {
		// Only the child index changes; the selected group is kept.
		this.mChildPosition = childPosition;
		notifyDataSetChanged();
	}

	/**
	 * 为当前列表中的组对应的子项赋值
	 * 
	 * @param groupPosition
	 *            列表组位置
	 */
	public void setChildData(int groupPosition, List<C> list) {
		// An index outside the group list is ignored, and neither the data nor the selection
		// changes.
		if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
			return;
		}
		// put replaces any earlier list for this group. If the list is null, getChildrenCount
		// reports 0 for the group.
		mChildData.put(groupPosition, list);
		// 选中该组，子项选择清空
		update(groupPosition, -1);
	}

	public int getCheckedGroupPosition() {
		return mGroupPosition;
	}

	public int getCheckedChildPosition() {
		return mChildPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
			return 0;
		}

		// A group with no SparseArray entry has no children. For example, with 3 groups and
		// children stored only for group 0, getChildrenCount(1) returns 0.
		if (mChildData.get(groupPosition) == null) {
			return 0;
		}

		return mChildData.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
			return null;
		}

		return mGroupData.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
			return null;
		}

		if (mChildData.get(groupPosition) == null) {
			return null;
		}
		if (childPosition < 0 || childPosition >= mChildData.get(groupPosition).size()) {
			return null;
		}

		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child index, so children at the same index in different groups get
		// equal ids.
		return childPosition;
	}

	@Override
	public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent);

	@Override
	public abstract View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent);

	/**
	 * Builds a full-width, vertically centred black row with 36 px of left padding.
	 * setTextSize(20) uses the TextView default unit, which is sp.
	 */
	TextView getTextView(String text) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textview = new TextView(mContext);
		textview.setLayoutParams(lp);
		textview.setGravity(Gravity.CENTER_VERTICAL);
		textview.setPadding(36, 0, 0, 0);
		textview.setTextSize(20);
		textview.setTextColor(Color.BLACK);
		textview.setText(text);
		return textview;
	}

}
