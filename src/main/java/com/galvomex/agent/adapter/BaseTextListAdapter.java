/*
 * List adapter with a text colour and a text size for subclasses to read. The two-argument
 * constructor sets them to 0 and 15.
 */
package com.galvomex.agent.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseTextListAdapter<T> extends BaseListAdapter<T> {
	protected static final int DEFAULT_TEXT_COLOR = 0; // 默认的文本颜色
	protected static final int DEFAULT_TEXT_SIZE = 15; // 默认的文本大小

	protected int mTextColor;
	protected int mTextSize;

	/**
	 * Here mTextColor and mTextSize stay at the int default of 0, so the size is 0 rather than 15,
	 * and the context and list stay null.
	 */
	public BaseTextListAdapter() {

	}

	public BaseTextListAdapter(Context context, List<T> list) {
		super(context, list);
		this.mTextColor = DEFAULT_TEXT_COLOR;
		this.mTextSize = DEFAULT_TEXT_SIZE;
	}

	public BaseTextListAdapter(Context context, List<T> list, int textColor, int textSize) {
		super(context, list);
		this.mTextColor = textColor;
		this.mTextSize = textSize;
	}
}
