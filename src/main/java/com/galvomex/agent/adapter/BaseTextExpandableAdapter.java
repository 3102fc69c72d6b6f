/*
 * Adds a text colour and text size to the expandable adapter for subclasses to read. They default
 * to 0 and 15 unless the five-argument constructor sets them.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;

public abstract class BaseTextExpandableAdapter<G, C> extends BaseExpandableAdapter<G, C> {
	protected static final int DEFAULT_TEXT_COLOR = 0; // 默认的文本颜色
	protected static final int DEFAULT_TEXT_SIZE = 15; // 默认的文本大小

	/**
	 * The fields are set here as well as in the constructors, so both constructors start from the
	 * defaults.
	 */
	protected int mTextColor = DEFAULT_TEXT_COLOR;
	protected int mTextSize = DEFAULT_TEXT_SIZE;

	public BaseTextExpandableAdapter(Context mContext, List<G> mGroupData, SparseArray<List<C>> mChildData) {
		super(mContext, mGroupData, mChildData);
	}

	public BaseTextExpandableAdapter(Context mContext, List<G> mGroupData, SparseArray<List<C>> mChildData, int mTextColor, int mTextSize) {
		super(mContext, mGroupData, mChildData);
		this.mTextColor = mTextColor;
		this.mTextSize = mTextSize;
	}
}
