/*
 * Shows house ratings, one row per comment, with a formatted date, the description or "无内容" when
 * it is empty, and a star rating from the score. Rows are reused through an xUtils-injected
 * ViewHolder.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.HouseRate;
import com.galvomex.agent.utils.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseRateAdaper extends BaseListAdapter {
	/**
	 * Holds the same list given to the base class, cast to comments, and hides the base field of
	 * the same name inside this class.
	 */
	public List<HouseRate.Data.Comment> mDatas;

	protected Context mContext;

	public HouseRateAdaper(Context context, List mDatas) {
		super(context, mDatas);
		mContext = context;
		this.mDatas = (List<HouseRate.Data.Comment>) mDatas;
	}

	@Override
	public void updateUI(int position) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rate, null);
			x.view().inject(mViewHolder, convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		HouseRate.Data.Comment data = mDatas.get(position);
		// Null entries leave the row's views untouched.
		if (null != data) {
			if (!TextUtils.isEmpty(data.updated_at)) {
				// Non-empty timestamps go through DateUtil.dateStrtoStr before display.
				mViewHolder.date.setText(DateUtil.dateStrtoStr(data.updated_at));
			} else {
				mViewHolder.date.setText("");
			}
			mViewHolder.content.setText(TextUtils.isEmpty(data.description)?"无内容":data.description);
			// The score is converted to text only for this check; the rating bar takes the number
			// directly.
			if (!TextUtils.isEmpty(String.valueOf(data.score))) {
				mViewHolder.ratingBar.setVisibility(View.VISIBLE);
				mViewHolder.ratingBar.setRating(data.score);
			} else {
				mViewHolder.ratingBar.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.date)
		TextView date;
		@ViewInject(R.id.ratingBar)
		RatingBar ratingBar;
		@ViewInject(R.id.content)
		TextView content;

	}
}
