/*
 * Lets the user gather up to six photos for one titled image group, with a comment and length,
 * width and height, then uploads them and hands the server's answer back to the caller. init reads
 * the caller's extras ("from", "title", "old_images") and preloads the matching old pictures into
 * mLoadImages. Images picked in the selector go into both mLoadImages, which drives the grid, and
 * mPaths, which is what gets uploaded. PhotoGridAdapter draws the grid, handles drag reordering
 * and deletion, and keeps mPaths in grid order. On submit, checkInput fills the text fields that
 * the upload methods read, and mFrom picks the upload route; every route reports back through
 * mResultData before finish.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.LoadImage;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.widget.dragview.NoScrollDragGridView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoPickerActivity extends BaseActivity {

	/**
	 * Request codes used with startActivityForResult and matched in onActivityResult.
	 */
	private static final int PHOTO_CAMARE = 1;

	private static final int PHOTO_GALLERY = 2;

	private static final int PHOTO_CUT = 3;

	private static final int IMAGE_SELECTOR = 4;

	private static final int MAX_COMMENT_LENGTH = 300;

	/**
	 * Caps the grid size and sets the selector's remaining quota, for example 6 - 2 existing
	 * images = 4 more.
	 */
	private static final int MAX_PHOTO_NUM = 6;

	/**
	 * Values of the "from" extra; they decide the submit route and whether a server delete updates
	 * the grid.
	 */
	public static final int FROM_ADD_HOUSE = 1;

	public static final int FROM_INTENTION = 2;

	public static final int FROM_EDIT_HOUSE = 3;

	public static final int FROM_SURVEY_TRACK = 4;

	public static final int FROM_MODIFY_HOUSE = 5;

	public static final int RESULT_PHOTO_PICKER = 1;

	public static final int RESULT_PHOTO_DELETE = 2;

	@ViewInject(R.id.img_add)
	ImageView mAddImageView;

	@ViewInject(R.id.grid_photo)
	NoScrollDragGridView mPhotoGrid;

	@ViewInject(R.id.edt_content)
	EditText mCommentEdt;

	@ViewInject(R.id.txt_word_num)
	TextView mWordNumTxt;

	@ViewInject(R.id.edt_length)
	EditText mLengthEdt;

	@ViewInject(R.id.edt_width)
	EditText mWidthEdt;

	@ViewInject(R.id.edt_height)
	EditText mHeightEdt;

	@ViewInject(R.id.layout_no_image)
	LinearLayout mNoImageLayout;

	@ViewInject(R.id.layout_image)
	LinearLayout mImageLayout;

	@ViewInject(R.id.layout_size)
	LinearLayout mSizeLayout;

	@ViewInject(R.id.btn_submit)
	Button mSubmitBtn;

	/**
	 * Set only by checkInput; all three stay null when the title is "户型图", because those fields
	 * are then hidden and never read.
	 */
	private String mLength;

	private String mWidth;

	private String mHeight;

	private String mTitle;

	private String mComment;

	/**
	 * Defaults to 0 when the extra is missing; the submit switch then matches no case and does
	 * nothing.
	 */
	private int mFrom;

	private List<SourceImage> mOldImages;

	/**
	 * Local file paths to upload, in grid order; also passed as "default_list" so the selector can
	 * pre-mark them.
	 */
	private List<String> mPaths = new ArrayList<>();

	/**
	 * Grid model, where position 0 is shown as the cover; type 1 entries come from old pictures'
	 * urls, type 2 from local paths.
	 */
	private List<LoadImage> mLoadImages = new ArrayList<>();

	private CommonRequest mCommonRequest;

	private HouseRequest mHouseRequest;

	private PhotoGridAdapter mPhotoAdapter;

	/**
	 * One Intent shared by delete and submit, so a delete_id set by an earlier delete is still
	 * present in the final result.
	 */
	private Intent mResultData = new Intent();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_photo_picker);
	}

	@Override
	public void init() {

		super.init();
		mFrom = getIntent().getIntExtra("from", 0);
		mTitle = getIntent().getStringExtra("title");
		mOldImages = getIntent().getParcelableArrayListExtra("old_images");
		setTitleText(mTitle);
		// For the "户型图" title the size row is hidden, and checkInput then skips reading it.
		if ("户型图".equals(mTitle)) {
			mSizeLayout.setVisibility(View.GONE);
		}
		// Only the first old image whose title equals this screen's title is loaded, because of
		// the break that follows.
		if (mOldImages != null && mOldImages.size() > 0) {
			for (SourceImage image : mOldImages) {
				if (image.title.equals(mTitle)) {
					mLengthEdt.setText(image.length);
					mWidthEdt.setText(image.width);
					mHeightEdt.setText(image.height);
					mCommentEdt.setText(image.summary);
					if (image.pics != null && image.pics.size() != 0) {
						for (SourceImage.Pic pic : image.pics) {
							// Old pictures keep their server id and get type 1, so deleting one
							// goes through the server.
							LoadImage loadImage = new LoadImage(pic.id,
									1, pic.url);
							mLoadImages.add(loadImage);
						}
					}
					break;
				}
			}
		}
		// Caps the comment at 300 characters; the counter below shows the length against this
		// limit.
		mCommentEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_COMMENT_LENGTH) });
		// With no images the grid is hidden; with some, the empty-state layout is hidden. Exactly
		// six images also relabels the button to "保存".
		if (mLoadImages.size() == 0) {
			mImageLayout.setVisibility(View.GONE);
		} else if (mLoadImages.size() == MAX_PHOTO_NUM) {
			mSubmitBtn.setText("保存");
			mNoImageLayout.setVisibility(View.GONE);
		} else {
			mNoImageLayout.setVisibility(View.GONE);
		}
		mCommonRequest = new CommonRequest(mContext);
		mHouseRequest = new HouseRequest(mContext);
		mPhotoAdapter = new PhotoGridAdapter();
		mPhotoGrid.setAdapter(mPhotoAdapter);
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		mCommentEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the live length as, for example, "12/300".
				String content = s.toString();
				mWordNumTxt.setText(content.length() + "/" + MAX_COMMENT_LENGTH);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_CAMARE: {
				if (data != null) {
					String path = null;
					Uri uri = data.getData();
					// With no file uri, the "data" thumbnail bitmap is saved as a PNG in the cache
					// directory, named by the current millisecond time.
					if (uri == null || uri.getPath() == null) {
						// no file uri returned, save the thumbnail bitmap instead
						Bundle bundle = data.getExtras();
						if (bundle == null) {
							return;
						}
						// Only mPaths is updated in this branch, so the grid, which reads
						// mLoadImages, does not gain a cell.
						Bitmap bitmap = (Bitmap) bundle.get("data");
						String cacheDir = CommonParameter.BASE_IMAGE_CACHE;
						File file = new File(cacheDir);
						if (!file.exists()) {
							file.mkdirs();
						}
						path = cacheDir + System.currentTimeMillis() + ".png";
						if (bitmap != null) {
							boolean state = saveImage(bitmap, path);
							if (state) {
								mPaths.add(path);
							} else {
								return;
							}
						} else {
							return;
						}
					} else {
						path = uri.getPath();
						mPaths.add(path);
					}
					mPhotoAdapter.notifyDataSetChanged();
				}
				break;
			}
			case PHOTO_GALLERY: {
				if (data != null) {
					String path = null;
					Uri uri = data.getData();
					if (uri != null && uri.getPath() != null) {
						// Resolves the content uri to a filesystem path through its "_data"
						// column, reading the first row.
						Cursor cursor = managedQuery(uri,
								new String[] { "_data" }, null, null,
								null);
						int index = cursor
								.getColumnIndexOrThrow("_data");
						cursor.moveToFirst();
						path = cursor.getString(index);
						mPaths.add(path);
					}
					mPhotoAdapter.notifyDataSetChanged();
				}
				break;
			}
			case IMAGE_SELECTOR: {
				ArrayList<String> paths = data
						.getStringArrayListExtra("select_result");
				if (paths != null && paths.size() > 0) {
					// Selected paths are appended to both lists as type 2 with id 0, keeping the
					// upload list and the grid in step.
					mPaths.addAll(paths);
					for (String path : paths) {
						LoadImage image = new LoadImage(0,
								2, path);
						mLoadImages.add(image);
					}
					mPhotoAdapter.notifyDataSetChanged();
					// Drag locks are reset, and the trailing add cell is locked. For example, 4
					// images give a count of 5, so position 4 cannot be dragged.
					mPhotoGrid.clearNoDragPosition();
					if (mLoadImages.size() < MAX_PHOTO_NUM) {
						mPhotoGrid.addNoDragPosition(mPhotoAdapter.getCount() - 1);
					}
				}
				if (mLoadImages.size() == 0) {
					mImageLayout.setVisibility(View.GONE);
					mNoImageLayout.setVisibility(View.VISIBLE);
				} else {
					mImageLayout.setVisibility(View.VISIBLE);
					mNoImageLayout.setVisibility(View.GONE);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.btn_submit,
	R.id.img_add })
	private void onClick(View view) {

		switch (view.getId()) {
		case R.id.img_add:
			Intent selector = new Intent(mContext, ImageSelectActivity.class);
			selector.putExtra("show_camera", true);
			// Remaining quota is six minus the images already in the grid, old ones included.
			selector.putExtra("max_select_count", MAX_PHOTO_NUM - mLoadImages.size());
			selector.putExtra("select_count_mode", 1);
			selector.putStringArrayListExtra("default_list", (ArrayList<String>) mPaths);
			startActivityForResult(selector, IMAGE_SELECTOR);
			break;
		case R.id.btn_submit:
			if (checkInput()) {
				switch (mFrom) {
				case FROM_ADD_HOUSE:
				case FROM_EDIT_HOUSE:
				{
					LogUtil.i("wangbo", "-----");
					// Without local paths nothing is uploaded; only the text fields are returned
					// to the caller.
					if (mPaths.size() > 0) {
						int sourceId = getIntent().getIntExtra(
								"source_id", 0);
						String communityId = null;
						if ("户型图".equals(mTitle)) {
							communityId = getIntent().getStringExtra(
									"community_id");
						}
						// A positive id is sent as a string and 0 is sent as null; a negative id
						// triggers no upload here.
						if (sourceId > 0) {
							uploadSourceImages(sourceId + "", communityId);
						} else if (sourceId == 0) {
							uploadSourceImages(null, communityId);
						}
					} else {
						mResultData
						.putExtra("length", mLength)
						.putExtra("width", mWidth)
						.putExtra("height", mHeight)
						.putExtra("summary", mComment);
						setResult(RESULT_OK, mResultData);
						finish();
					}
					break;
				}
				case FROM_INTENTION:
				{
					// This route reads string extras "sourceId"/"clientId", unlike the int
					// "source_id" read by the other routes.
					String clientId = getIntent().getStringExtra(
							"clientId");
					String sourceId = getIntent().getStringExtra(
							"sourceId");
					uploadIntentionImage(sourceId, clientId);
					break;
				}
				case FROM_SURVEY_TRACK:
				{
					if (mPaths.size() > 0) {
						int sourceId = getIntent().getIntExtra(
								"source_id", 0);
						String communityId = null;
						if ("户型图".equals(mTitle)) {
							communityId = getIntent().getStringExtra(
									"community_id");
						}
						if (sourceId > 0) {
							uploadSurveyImages(sourceId + "", communityId);
						} else {
							uploadSurveyImages(null, communityId);
						}
					} else {
						mResultData
						.putExtra("length", mLength)
						.putExtra("width", mWidth)
						.putExtra("height", mHeight)
						.putExtra("summary", mComment);
						setResult(RESULT_OK, mResultData);
						finish();
					}
					break;
				}
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Feeds mLoadImages to the drag grid, appends an add cell while under the limit, and applies
	 * drag reorders back to both lists.
	 */
	class PhotoGridAdapter extends BaseAdapter implements DragGridBaseAdapter {

		/**
		 * Position the drag grid asks to keep invisible while an item is being dragged; -1 means
		 * none.
		 */
		private int mHidePosition = -1;

		/**
		 * Used only for type 1 images: a placeholder while loading, on empty and on failure,
		 * cached in memory and on disk, decoded as RGB_565.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.icon_placeholder)
		.showImageForEmptyUri(R.mipmap.icon_placeholder)
		.showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		/**
		 * For example, 3 images give 4 cells, while 6 or more give exactly 6 cells with no add
		 * cell.
		 */
		@Override
		public int getCount() {
			// one extra cell for the "add" button until the limit is reached
			if (mLoadImages.size() >= MAX_PHOTO_NUM) {
				return MAX_PHOTO_NUM;
			} else {
				return mLoadImages.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add cell, which has no backing image.
			if (position > mLoadImages.size() - 1) {
				return null;
			}
			return mLoadImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			ViewHolder holder = new ViewHolder();
			// A fresh view is inflated for every position, so recycled views carry no stale
			// listeners or visibility.
			view = getLayoutInflater().inflate(R.layout.item_photo_grid, null);
			x.view().inject(holder, view);
			// The cell at index size is the add cell; it exists only while fewer than six images
			// are present.
			if (position == mLoadImages.size()) {
				holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
				holder.imgPhoto.setImageResource(R.mipmap.upload);
				holder.imgDelete.setVisibility(View.GONE);
				holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (mFrom) {
						case FROM_ADD_HOUSE: {
							if (mLoadImages.size() == MAX_PHOTO_NUM) {
								AlertToast(getString(R.string.max_photo_num, MAX_PHOTO_NUM));
								return;
							}
							break;
						}
						case FROM_INTENTION: {
							// In the intention mode only one photo is allowed, checked against the
							// local paths.
							if (mPaths.size() == 1) {
								AlertToast(getString(R.string.max_photo_num, 1));
								return;
							}
							break;
						}
						default:
							break;
						}
						// Unlike the img_add button, this launch passes no default_list.
						Intent selector = new Intent(mContext,
								ImageSelectActivity.class);
						selector.putExtra(
								"show_camera", true);
						selector.putExtra(
								"max_select_count",
								MAX_PHOTO_NUM - mLoadImages.size());
						selector.putExtra(
								"select_count_mode",
								1);
						startActivityForResult(selector, IMAGE_SELECTOR);
					}
				});
				view.setTag(holder);
			} else {
				final LoadImage loadImage = mLoadImages.get(position);
				holder.imgPhoto.setClickable(false);
				switch (loadImage.type) {
				case 1:
					ImageLoader.getInstance().displayImage(loadImage.load,
							holder.imgPhoto, mOptions);
					break;
				case 2:
					ImageLoader.getInstance().displayImage(
							"file://" + loadImage.load, holder.imgPhoto);
					break;
				default:
					break;
				}

				holder.imgDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 1 images are removed only after confirmation and a server delete;
						// type 2 images are dropped locally from both lists at once.
						if (loadImage.type == 1) {
							CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
							builder.setMessage("确定删除此图片?");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											deleteSourceImage(loadImage);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						} else if (loadImage.type == 2) {
							mLoadImages.remove(loadImage);
							notifyDataSetChanged();
							mPaths.remove(loadImage.load);
							// After removing a cell, the drag lock is moved to the new last cell,
							// the add cell.
							mPhotoGrid.clearNoDragPosition();
							if (mLoadImages.size() < MAX_PHOTO_NUM) {
								mPhotoGrid.addNoDragPosition(mPhotoAdapter.getCount() - 1);
							}
						}
					}
				});
				// Marks the first cell as the cover, matching the upload code that sets cover_id
				// from the first item.
				if (position == 0) {
					holder.txtCover.setVisibility(View.VISIBLE);
				} else {
					holder.txtCover.setVisibility(View.GONE);
				}

				if (position == mHidePosition) {
					view.setVisibility(View.INVISIBLE);
				}
			}
			return view;
		}

		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			LogUtil.i("fangxin", "oldPosition=" + oldPosition + ",newPosition="
					+ newPosition);
			// Moves involving the add cell, or any index past the images, are ignored.
			if (newPosition >= mLoadImages.size()
					|| oldPosition >= mLoadImages.size()) {
				return;
			}
			LoadImage temp = mLoadImages.get(oldPosition);
			// Adjacent swaps shift the item into place, for example old 0 to new 2: [A,B,C]
			// becomes [B,A,C], then [B,C,A].
			if (oldPosition < newPosition) {
				for (int i = oldPosition; i < newPosition; i++) {
					Collections.swap(mLoadImages, i, i + 1);
				}
			} else if (oldPosition > newPosition) {
				for (int i = oldPosition; i > newPosition; i--) {
					Collections.swap(mLoadImages, i, i - 1);
				}
			}
			mLoadImages.set(newPosition, temp);
			// keep the upload list in the grid's order so the first local image is uploaded first.
			int index = 0;
			for (LoadImage image : mLoadImages) {
				// Each local path is pulled out and reinserted at a running index. For example,
				// grid [R,L2,L1] with mPaths [L1,L2] ends with mPaths [L2,L1]; paths not in the
				// grid fall after these.
				if (image.type == 2 && mPaths.remove(image.load)) {
					mPaths.add(index++, image.load);
				}
			}

		}

		@Override
		public void setHideItem(int hidePosition) {
			this.mHidePosition = hidePosition;
			// Redraws only when hiding a position; resetting to -1 clears the field without a
			// refresh.
			if (hidePosition >= 0) {
				notifyDataSetChanged();
			}
		}

		class ViewHolder {
			@ViewInject(R.id.imgView_photo)
			public ImageView imgPhoto;

			@ViewInject(R.id.delete)
			public ImageView imgDelete;

			@ViewInject(R.id.txt_cover)
			public TextView txtCover;
		}
	}

	/**
	 * Writes the bitmap as PNG, overwriting any file at path; returns false if anything throws,
	 * and the stream is closed in finally.
	 */
	public boolean saveImage(Bitmap bmp, String path) {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(path, false));
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean checkInput() {
		// At least one grid image is required, even if it is only an old remote one.
		if (mLoadImages.size() == 0) {
			AlertToast("请选择图片");
			return false;
		}
		// The pattern strips every whitespace character, inner ones too, so "3 m" becomes "3m".
		mComment = mCommentEdt.getText().toString().replaceAll("\\s*", "");
		if (!"户型图".equals(mTitle)) {
			mLength = mLengthEdt.getText().toString().replaceAll("\\s*", "");
			mWidth = mWidthEdt.getText().toString().replaceAll("\\s*", "");
			mHeight = mHeightEdt.getText().toString().replaceAll("\\s*", "");
		}
		return true;
	}

	private void uploadSourceImages(String sourceId, String communityId) {
		showProgressDialog("图片上传中...");
		// Sends the texts filled by checkInput together with every local path, in grid order.
		mHouseRequest.editUploadSourceImage(sourceId, communityId, mTitle, mComment,
				mLength, mWidth, mHeight, mPaths, SourceImageResult.class,
				new OkHttpCallback<SourceImageResult>() {

					@Override
					public void onResponse(HttpResponse<SourceImageResult> result) {
						LogUtil.i("wangbo", "result=" + result.result);
						hideProgressDialog();
						if (result.response.code() == 200) {
							// A 200 response with an empty list hides the dialog but neither
							// finishes nor sets a result.
							if (result.result.sourceImages != null
									&& result.result.sourceImages.size() > 0) {
								for (SourceImageResult.SourceImage image : result.result.sourceImages) {
									image.isCanEelete = true;
								}
								// When the cover cell is local, the first returned image becomes
								// the cover. This relies on the reply following mPaths order,
								// which reorderItems keeps in grid order.
								if (mLoadImages.get(0).type == 2) {
									result.result.sourceImages.get(0).isCover = true;
									mResultData.putExtra(
											"cover_id",
											result.result.sourceImages.get(0).id);
								}
								mResultData
								.putParcelableArrayListExtra(
										"images",
										(ArrayList<? extends Parcelable>) result.result.sourceImages)
										.putStringArrayListExtra(
												"paths",
												(ArrayList<String>) mPaths);
								setResult(RESULT_OK, mResultData);
								AlertToast("上传图片成功");
								finish();
							}
						} else {
							LogUtil.i("onResponse",
									result.response.message() + "http code="
											+ result.response.code());
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						LogUtil.i("onFailure", e.getMessage());
						// The network-unavailable message is shown as is; any other failure shows
						// the generic network error.
						AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
						hideProgressDialog();
					}
				});
	}

	/**
	 * Same flow as uploadSourceImages, through the survey request, without marking returned images
	 * as deletable.
	 */
	private void uploadSurveyImages(String sourceId, String communityId) {
		showProgressDialog("图片上传中...");
		mHouseRequest.uploadSurveyImage(sourceId, communityId, mTitle, mComment,
				mLength, mWidth, mHeight, mPaths, SourceImageResult.class,
				new OkHttpCallback<SourceImageResult>() {

					@Override
					public void onResponse(HttpResponse<SourceImageResult> result) {
						hideProgressDialog();
						LogUtil.i("wangbo", "result=" + new Gson().toJson(result.result));
						if (result.response.code() == 200) {
							if (result.result.sourceImages != null
									&& result.result.sourceImages.size() > 0) {
								if (mLoadImages.get(0).type == 2) {
									result.result.sourceImages.get(0).isCover = true;
									mResultData.putExtra(
											"cover_id",
											result.result.sourceImages.get(0).id);
								}
								mResultData
								.putParcelableArrayListExtra(
										"images",
										(ArrayList<? extends Parcelable>) result.result.sourceImages)
										.putStringArrayListExtra(
												"paths",
												(ArrayList<String>) mPaths);
								setResult(RESULT_OK, mResultData);
								AlertToast("上传图片成功");
								finish();
							}
						} else {
							LogUtil.i("onResponse",
									result.response.message() + "http code="
											+ result.response.code());
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						LogUtil.i("onFailure", e.getMessage());
						AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
						hideProgressDialog();
					}
				});
	}

	private void uploadIntentionImage(String sourceId, String clientId) {
		// Checks its own inputs, because this route is reached without the mPaths check the other
		// routes make.
		if (mPaths == null || mPaths.size() == 0) {
			AlertToast("未选择图片");
			return;
		}
		if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(clientId)) {
			AlertToast("未选择房源或客源");
			return;
		}
		showProgressDialog();
		// Only the first local path is uploaded.
		mCommonRequest.uploadIntentionImage(sourceId, clientId, new File(
				mPaths.get(0)), UploadImageResult.class,
				new OkHttpCallback<UploadImageResult>() {

			@Override
			public void onResponse(HttpResponse<UploadImageResult> result) {
				hideProgressDialog();
				// Any 200 finishes the screen, but a result is set only when the first returned
				// image has a link.
				if (result.response.code() == 200) {
					if (result.result.images != null
							&& result.result.images.size() > 0
							&& result.result.images.get(0).link != null) {
						Intent intent = new Intent()
						.putExtra(
								"image",
								(Serializable) result.result.images.get(0));
						setResult(RESULT_OK, intent);
					}
					finish();
					AlertToast("上传图片成功");
				} else {
					LogUtil.i("onResponse",
							result.response.message() + "http code="
									+ result.response.code());
					AlertToast("上传图片失败");
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				LogUtil.i("onFailure", e.getMessage());
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"上传图片失败");
			}
		});
	}

	private void deleteSourceImage(final LoadImage image) {
		showProgressDialog();
		// Deletes one image by its server id, wrapped in a one-element array.
		mHouseRequest.deleteSourceImage(new int[] { image.id },
				SourceImageResult.class,
				new OkHttpCallback<SourceImageResult>() {

					@Override
					public void onResponse(HttpResponse<SourceImageResult> result) {
						hideProgressDialog();
						if (result.response.code() == 200) {
							// Business code 1000 means success; any other code shows the server's
							// message.
							if (result.result.code == 1000) {
								// Only these modes record delete_id and the caller's "type" and
								// update the grid; other modes show success but leave the grid
								// unchanged.
								switch (mFrom) {
								case FROM_ADD_HOUSE:
								case FROM_EDIT_HOUSE:
								case FROM_SURVEY_TRACK:
									mResultData
									.putExtra(
											"delete_id",
											image.id)
											.putExtra(
													"type",
													getIntent()
													.getStringExtra(
															"type"));
									setResult(RESULT_OK, mResultData);
									mLoadImages.remove(image);
									mPhotoAdapter.notifyDataSetChanged();
									// Re-locks the trailing add cell after the removal shrinks the
									// grid, then toggles the layouts for the empty case.
									mPhotoGrid.clearNoDragPosition();
									if (mLoadImages.size() < MAX_PHOTO_NUM) {
										mPhotoGrid.addNoDragPosition(mPhotoAdapter.getCount() - 1);
									}
									if (mLoadImages.size() == 0) {
										mImageLayout.setVisibility(View.GONE);
										mNoImageLayout
										.setVisibility(View.VISIBLE);
									} else {
										mImageLayout.setVisibility(View.VISIBLE);
										mNoImageLayout.setVisibility(View.GONE);
									}
									break;
								default:

									break;
								}
								AlertToast("删除成功");
							} else {
								AlertToast(result.result.message);
							}
						} else {
							LogUtil.i(
									"onResponse",
									result.response.message() + "--http_code="
											+ result.response.code());
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						LogUtil.i("onFailure", e.getMessage());
						AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
					}
				});

	}
}
