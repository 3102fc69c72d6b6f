/*
 * Lists groups of house pictures, one row per group. Each row shows a screen-wide cover image, a
 * size line, the group title with its picture count and an optional HTML summary. Clicks on the
 * image go to the listener set through setHousePicItemLister, with the row position. Rows are
 * reused through an xUtils-injected ViewHolder.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousePicListAdapter extends BaseListAdapter<SourceImage> {
	/**
	 * Optional listener; while null, image clicks do nothing.
	 */
	private OnItemClickListener itemClickListener = null;

	public void setHousePicItemLister(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	class ViewHolder {
		@ViewInject(R.id.img_cover)
		ImageView imgCover;
		@ViewInject(R.id.txt_size)
		TextView txtSize;
		@ViewInject(R.id.txt_img_type)
		TextView txtType;
		@ViewInject(R.id.txt_description)
		TextView txtDescription;
		@ViewInject(R.id.txt_img_cover)
		TextView imgCoverText;
	}

	public HousePicListAdapter(Context context, List<SourceImage> picMapList) {
		super(context, picMapList);
	}

	@Override
	public void updateUI(int position) {
		
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_house_pic_list, null);
			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind sizes the image to the full screen width and the ViewPager height.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.imgCover
				.getLayoutParams();
		params.height = ScreenUtils.getViewPagerHeight(mContext);
		params.width = DisplayUtil.getScreenMetrics(mContext).x;
		viewHolder.imgCover.setLayoutParams(params);

		SourceImage sourceImage = mDatas.get(position);
		// A "户型图" group shows its title instead of measurements.
		if ("户型图".equals(sourceImage.title)) {
			viewHolder.txtSize.setText(sourceImage.title);
		} else {
			String length = null;
			String width = null;
			String height = null;
			// Each measurement is shown with at most two decimals, so "3.456" shows as "3.46" and
			// "3.0" as "3". A value that fails to parse shows raw, and a null value shows empty.
			DecimalFormat df = new DecimalFormat("#.##");
			try {
				length = df.format(Double.valueOf(sourceImage.length));
			} catch (Exception e) {
				length = sourceImage.length;
			}
			try {
				width = df.format(Double.valueOf(sourceImage.width));
			} catch (Exception e) {
				width = sourceImage.width;
			}
			try {
				height = df.format(Double.valueOf(sourceImage.height));
			} catch (Exception e) {
				height = sourceImage.height;
			}
			viewHolder.txtSize.setText("长: "
					+ (null == length ? "" : length) + "米 宽: "
					+ (null == width ? "" : width) + "米 高: "
					+ (null == height ? "" : height) + "米");
		}
		int imgCount = 0;
		if (sourceImage.pics != null && sourceImage.pics.size() > 0) {
			String imgUrl = "";
			if (!sourceImage.title.equals("户型图")) {
				// Reset first, because a recycled row may still show the cover label.
				viewHolder.imgCoverText.setVisibility(View.GONE);
				// the cover picture wins, otherwise the first one is shown
				for (int i = 0; i < sourceImage.pics.size(); i++) {
					// If several pictures are marked as cover, the last one wins. With [a,
					// b(cover)], a is taken first and then replaced by b.
					if (sourceImage.pics.get(i).isCover) {
						imgUrl = sourceImage.pics.get(i).url;
						viewHolder.imgCoverText.setVisibility(View.VISIBLE);
					} else if (TextUtils.isEmpty(imgUrl)) {
						imgUrl = sourceImage.pics.get(0).url;
					}
				}
			} else {
				viewHolder.imgCoverText.setVisibility(View.GONE);
				imgUrl = sourceImage.pics.get(0).url;
			}
			if (!CommonUtils.isDefaultImage(imgUrl)) {
				imgUrl = "" + imgUrl;
			}
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imgCover);
			// The count stays 0 when the group has no pictures, giving for example "卧室 0".
			imgCount = sourceImage.pics.size();
		}
		viewHolder.txtType.setText(sourceImage.title + " " + imgCount);
		if (!TextUtils.isEmpty(sourceImage.summary)) {
			viewHolder.txtDescription.setVisibility(View.VISIBLE);
			// The summary is parsed as HTML before display.
			viewHolder.txtDescription.setText(Html.fromHtml(sourceImage.summary));
		}else{
			viewHolder.txtDescription.setVisibility(View.GONE);
		}
		viewHolder.imgCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The final position captured at bind time is passed, not the view's current
					// position.
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

}
