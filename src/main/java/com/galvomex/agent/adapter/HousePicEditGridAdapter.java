/*
 * Backs a draggable grid of local photos. Each cell loads its file path through Universal Image
 * Loader, has a delete button that removes that picture and redraws, and marks position 0 as the
 * cover. The drag widget calls reorderItems to move a picture and setHideItem to blank the cell
 * being dragged.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;

import java.util.Collections;
import java.util.List;

public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic>
		implements DragGridBaseAdapter {

	/**
	 * Position of the cell drawn invisible while dragging; -1 hides none.
	 */
	private int mHidePosition = -1;

	public HousePicEditGridAdapter(Context context,
			List<SourceImage.Pic> picList) {
		super(context, picList);
	}

	@Override
	public int getCount() {

		// Reports one cell per picture in the list.
		return super.getCount();
	}

	@Override
	public void updateUI(int position) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on every call, so the cover label and cell visibility start from
		// layout defaults and only need to be turned on.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_house_img_edit_grid, null);
		ImageView img_photo = (ImageView) convertView
				.findViewById(R.id.imgView_photo);
		ImageView img_delete = (ImageView) convertView
				.findViewById(R.id.delete);
		TextView txt_cover = (TextView) convertView
				.findViewById(R.id.txt_cover);
		final SourceImage.Pic pic = mDatas.get(position);
		ImageLoader.getInstance().displayImage("file://" + pic.url, img_photo);
		img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picture is removed by object, so the position captured when the cell was
				// drawn does not matter.
				mDatas.remove(pic);
				notifyDataSetChanged();
			}
		});

		if (position == 0) {
			txt_cover.setVisibility(View.VISIBLE);
		}

		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		LogUtil.i("fangxin", "oldPosition=" + oldPosition
				+ ",newPosition="
				+ newPosition);
		// Out-of-range moves are ignored.
		if (newPosition >= mDatas.size() || oldPosition >= mDatas.size()) {
			return;
		}
		SourceImage.Pic temp = mDatas.get(oldPosition);
		// The picture is carried one step at a time. Moving 0 to 2 in [a,b,c] gives [b,a,c] and
		// then [b,c,a].
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(mDatas, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(mDatas, i, i - 1);
			}
		}
		mDatas.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		// Redrawing lets getView hide the new position and show the old one again.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
