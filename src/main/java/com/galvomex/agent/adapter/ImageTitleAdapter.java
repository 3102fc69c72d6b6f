/*
 * Lists titles and highlights a single selected row with the theme colour and a check image.
 * updateUI sets the selection, and setDataSource clears it.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageTitleAdapter extends BaseListAdapter<String> {

	/**
	 * Selected position; -1 means no row is highlighted.
	 */
	private int mPosition = -1;

	public ImageTitleAdapter(Context context, List<String> strings) {
		super(context, strings);
	}

	@Override
	public void setDataSource(List<String> sources) {
		// Cleared before the new list is set, so a stale index does not highlight a row in the new
		// data.
		mPosition = -1;
		super.setDataSource(sources);
	}
	
	@Override
	public void updateUI(int position) {
		// Selects the row and redraws so the old highlight is removed.
		mPosition = position;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_title_list, null);
			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_title.setText(mDatas.get(position));
		// Both branches set colour and visibility, because recycled rows keep the last state.
		if (mPosition == position) {
			viewHolder.txt_title.setTextColor(mContext.getResources().getColor(
					R.color.app_theme_color));
			viewHolder.img_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txt_title.setTextColor(mContext.getResources().getColor(
					R.color.neirong));
			viewHolder.img_select.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.img_select) ImageView img_select;
		@ViewInject(R.id.txt_title) TextView txt_title;
	}

}
