/*
 * Shows and submits a property follow-up form. The agent rates the owner, the house and the
 * community on star bars, writes a house description and a note, and attaches titled house photos
 * and up to five table photos. House photos go through a select, upload and titling round trip of
 * child activities. Their results arrive in onActivityResult and are merged into mImageMap, which
 * the house-picture grid renders. Table photos are uploaded and the returned records are appended
 * to addFollow.sk_pic, which the table grid renders. On submit, commit validates fields in a fixed
 * order, fills the shared addFollow object, flattens mImageMap into its link list and posts it
 * through addSurveyFollow.
 */
package com.galvomex.agent.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.ImageTitleAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.AddSurveyFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetImageTitlesResult;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.SurveyTableImage;
import com.galvomex.agent.entity.UpLoadSurveyImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.widget.dragview.NoScrollDragGridView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 摸房跟进（踩房）界面
 */
public class MeasureTrackNewActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	/**
	 * Most of these are request codes that onActivityResult switches on. IMAGE_SELECTOR,
	 * PHOTO_CAMARE and PHOTO_ALBUM bring back table photos, while HOUSE_IMAGE_SELECTOR,
	 * PHOTO_PICKER and HOUSE_IMAGE_EDIT bring back titled house photos. PHOTO_ALBUM is also sent
	 * as the "from" extra to several child activities.
	 */
	private final static int IMAGE_SELECTOR = 0x5;
	private final static int PHOTO_PICKER = 0x01;
	private final static int PHOTO_GALLERY = 0x02;
	private final static int PHOTO_CAMARE = 0x03;
	private final static int PHOTO_ALBUM = 0x04;
	private final static int HOUSE_IMAGE_EDIT = 0x07;
	private final static int HOUSE_IMAGE_SELECTOR = 0x06;
	/**
	 * Cap on table photos. TablePhotoGridAdapter stops showing its upload tile at this count, the
	 * gallery picker is offered only the remaining slots, and SurveyImageAdapter refuses to add
	 * more paths.
	 */
	private final static int MAX_TABLE_PHOTO_NUM = 5;
	@ViewInject(R.id.gv_image)
	private NoScrollGridView mHousePicGrid;
	@ViewInject(R.id.grid_table_photo)
	private NoScrollGridView mTablePhotoGrid;
	@ViewInject(R.id.followtime)
	private TextView followtime;

	@ViewInject(R.id.houseid)
	private TextView houseid;

	@ViewInject(R.id.followtype)
	private TextView followtype;// 跟进类型

	@ViewInject(R.id.house1)
	private LinearLayout house1;

	@ViewInject(R.id.house2)
	private LinearLayout house2;

	@ViewInject(R.id.owner1)
	private LinearLayout owner1;

	@ViewInject(R.id.owner2)
	private LinearLayout owner2;

	@ViewInject(R.id.plot1)
	private LinearLayout plot1;
	@ViewInject(R.id.plot2)
	private LinearLayout plot2;

	@ViewInject(R.id.houseratetip)
	private TextView houseratetip;
	@ViewInject(R.id.houserate1tip)
	private TextView houserate1tip;
	@ViewInject(R.id.houserate2tip)
	private TextView houserate2tip;
	@ViewInject(R.id.houserate3tip)
	private TextView houserate3tip;
	@ViewInject(R.id.houserate4tip)
	private TextView houserate4tip;
	@ViewInject(R.id.houserate5tip)
	private TextView houserate5tip;
	@ViewInject(R.id.ownerratetip)
	private TextView ownerratetip;
	@ViewInject(R.id.ownerrate1tip)
	private TextView ownerrate1tip;
	@ViewInject(R.id.plotratetip)
	private TextView plotRateTip;
	@ViewInject(R.id.plot_rate1tip)
	private TextView plotRate1Tip;
	@ViewInject(R.id.plotrate2tip)
	private TextView plotRate2Tip;
	@ViewInject(R.id.plotrate3tip)
	private TextView plotRate3Tip;

	@ViewInject(R.id.ownerratenote)
	private EditText ownerratenote;
	@ViewInject(R.id.plot_ratenote)
	private EditText plotRatingNote;
	@ViewInject(R.id.housedesnote)
	private EditText houseDesNote;//房源描述
	@ViewInject(R.id.houseratenote)
	private EditText houseratenote;


	@ViewInject(R.id.plot_rating)
	private RatingBar plotRating;
	@ViewInject(R.id.plot_rate1)
	private RatingBar plotRating1;
	@ViewInject(R.id.plot_rate2)
	private RatingBar plotRating2;
	@ViewInject(R.id.plot_rate3)
	private RatingBar plotRating3;
	@ViewInject(R.id.ownerrate)
	private RatingBar ownerrate;

	@ViewInject(R.id.ownerrate1)
	private RatingBar ownerrate1;
	@ViewInject(R.id.houserate)
	private RatingBar houserate;
	@ViewInject(R.id.houserate1)
	private RatingBar houserate1;
	@ViewInject(R.id.houserate2)
	private RatingBar houserate2;
	@ViewInject(R.id.houserate3)
	private RatingBar houserate3;
	@ViewInject(R.id.houserate4)
	private RatingBar houserate4;
	@ViewInject(R.id.houserate5)
	private RatingBar houserate5;

	@ViewInject(R.id.note)
	private EditText note;

	@ViewInject(R.id.submit)
	private Button submit;

	@ViewInject(R.id.img_add)
	private ImageView mAddImageView;//添加户型，相册，外景

	private String category; // 业主 租客
	private String type;

	private CommonRequest mCommonRequest;
	private HouseRequest mHouseRequest;
	TrackRequest trackRequest;
	private String ownernote;
	private String housenote;
	private String totalnote;
	/**
	 * Id of the house, sent as trackable_id and passed through Integer.parseInt for child
	 * activities, so it must be a decimal integer string. The visible houseid label shows
	 * houseUuid instead.
	 */
	private String houseID;
	/**
	 * One pattern serves both the displayed follow time and finished_at, so the two always match.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private List<Bitmap> recycleList = new ArrayList<>();
	AddSurveyFollow addFollow;
	private DisplayImageOptions mImageOptions;//展示图片option

	/**
	 * Taken once in init, so finished_at reports when the screen was opened, not when submit was
	 * pressed.
	 */
	private String postTime;
	/**
	 * Zero, which is what Bundle.getInt returns for a missing key, means no schedule; commit then
	 * leaves schedule_id unset.
	 */
	private int scheduleID;//跟进排期id
	Dialog progressDialog;
	private String mCommunityId;
	private String mCommunityType;
	private String mRoom;
	private String mHall;
	private String mToilet;
	private String mBalcony;
	private String mKitchen;

	/**
	 * 当前照片的title
	 */
	private String mCurrTitle;
	/**
	 * 当前跟进类型
	 */
	private String mCurrType;
	/**
	 * Output file handed to the camera app. The PHOTO_CAMARE branch reads it back, so it must
	 * still hold the same path when the camera returns.
	 */
	private String mCameraPicPath;
	//所有图片
	private Map<String, List<SourceImageResult.SourceImage>> mImgMap = new HashMap<>();
	List<SourceImageResult.SourceImage> mImages = new ArrayList<>();
	/**
	 * Local paths of table photos waiting for upload. The IMAGE_SELECTOR result replaces the whole
	 * list, and a camera shot clears it so it holds only the new file.
	 */
	private List<String> mTableImgPaths = new ArrayList<>();
	/**
	 * Titled photo groups shown by the edit list and passed as old_images to the photo picker;
	 * deleteSourceImage removes pictures from it by group index.
	 */
	private List<SourceImage> mDisplayImages = new ArrayList<>();
	/**
	 * House photos keyed by title. It is filled from PHOTO_PICKER and HOUSE_IMAGE_EDIT results,
	 * rendered by HousePicGridAdapter and flattened into addFollow.link on submit.
	 */
	private Map<String, List<SourceImageResult.SourceImage>> mImageMap = new HashMap<>();
	private SurveyImageAdapter mSurveyImageAdapter;
	private TablePhotoGridAdapter mTableGridAdapter;
	private HousePicGridAdapter mHousePicGridAdapter;
	private HousePicEditListAdapter mPicListAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measurefollow_new);
		getLocation();
	}

	@Override
	public void init() {
		super.init();
		setTitleText("跟进");

		// The placeholder is shown while loading, for empty URIs and on failure. RGB_565 stores
		// two bytes per pixel instead of ARGB_8888's four, and ImageScaleType.NONE keeps the
		// decoded size unchanged.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_placeholder)
				.showImageForEmptyUri(R.mipmap.icon_placeholder)
				.showImageOnFail(R.mipmap.icon_placeholder)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Must be created before the adapters below, because TablePhotoGridAdapter's constructor
		// and every grid callback read addFollow.
		addFollow = new AddSurveyFollow();

		mHouseRequest = new HouseRequest(mContext);
		mCommonRequest = new CommonRequest(mContext);
		trackRequest = new TrackRequest(mContext);
		followtime.setText(sdf2.format(new Date()));
		postTime = sdf2.format(new Date());
		/**
		 * 获取意向信息
		 */
		Bundle mBundler = getIntent().getBundleExtra("bundle");
		category = mBundler.getString("category");
		type = mBundler.getString("type");
		scheduleID = mBundler.getInt("schedule_id");
		mCommunityId = mBundler.getString("community_id");
		mCommunityType = mBundler.getString("community_type");
		mRoom = mBundler.getString("room");
		mHall = mBundler.getString("hall");
		mToilet = mBundler.getString("toilet");
		mBalcony = mBundler.getString("balcony");
		mKitchen = mBundler.getString("kitchen");
		LogUtil.d("trackdebug", "community_type:" + mCommunityType + " room:" + mRoom + " " +
				"hall:" + mHall + " toilet:" + mToilet + " balcony:" + mBalcony + " kitchen:" + mKitchen);
		houseID = mBundler.getString("houseId");
		houseid.setText(mBundler.getString("houseUuid"));

		// Built here so that the PHOTO_ALBUM result and SurveyImageAdapter's own click handlers
		// can refresh it.
		mSurveyImageAdapter = new SurveyImageAdapter();

		mHousePicGridAdapter = new HousePicGridAdapter();
		mHousePicGrid.setAdapter(mHousePicGridAdapter);

		mTableGridAdapter = new TablePhotoGridAdapter();
		mTablePhotoGrid.setAdapter(mTableGridAdapter);
	}

	@Override
	public void registerEvents() {
		// Each rating bar shares the one onRatingChanged callback, which tells them apart by view
		// id.
		setOnPlotRatingListenr();

		submit.setOnClickListener(this);

		// The owner1, house1 and plot1 rows toggle their detail panels. Tapping the overall owner
		// or house bar only opens its panel, as does changing that rating in onRatingChanged.
		owner1.setOnClickListener(this);
		ownerrate.setOnClickListener(this);
		house1.setOnClickListener(this);
		houserate.setOnClickListener(this);
		plot1.setOnClickListener(this);

		mAddImageView.setOnClickListener(this);

		ownerrate.setOnRatingBarChangeListener(this);
		ownerrate1.setOnRatingBarChangeListener(this);
		houserate.setOnRatingBarChangeListener(this);
		houserate1.setOnRatingBarChangeListener(this);
		houserate2.setOnRatingBarChangeListener(this);
		houserate3.setOnRatingBarChangeListener(this);
		houserate4.setOnRatingBarChangeListener(this);
		houserate5.setOnRatingBarChangeListener(this);

		back.setOnClickListener(this);
	}

	private void setOnPlotRatingListenr() {
		plotRating.setOnRatingBarChangeListener(this);
		plotRating1.setOnRatingBarChangeListener(this);
		plotRating2.setOnRatingBarChangeListener(this);
		plotRating3.setOnRatingBarChangeListener(this);
	}

	/**
	 * Shows one shared toast and returns false when the bar is unrated, which lets commit stop at
	 * the first empty community rating.
	 */
	private boolean setOnPlotRatingDes(RatingBar ratingBar) {
		if (ratingBar.getRating() == 0) {
			AlertToast("请对小区各项评级进行评分");
			return false;
		}
		return true;
	}

	/**
	 * Fills a fresh Community object from the four community bars: the overall score goes on the
	 * comment itself, then green, auxiliary_facility and traffic come from plot_rate1, plot_rate2
	 * and plot_rate3. Ratings are sent as float strings, so 4 stars becomes "4.0".
	 */
	private void getCommiteContents(AddSurveyFollow.CommentBean mComment, String plotRatingNote) {
		AddSurveyFollow.CommentBean.Community Community = new AddSurveyFollow.CommentBean.Community();
		//小区
		mComment.community = Community;
		mComment.community_score = String.valueOf(plotRating.getRating());
		Community.green = String.valueOf(plotRating1.getRating());
		Community.traffic = String.valueOf(plotRating3.getRating());
		Community.auxiliary_facility = String.valueOf(plotRating2.getRating());
		Community.description = plotRatingNote;
	}

	/**
	 * Replaces addFollow.capsule on every call, so a repeated submit carries only the current
	 * description.
	 */
	private void getHouseDes(AddSurveyFollow addFollow) {
		String houseDes = houseDesNote.getText().toString().trim();

		AddSurveyFollow.CapsuleBean capsule = new AddSurveyFollow.CapsuleBean();
		addFollow.capsule = capsule;
		capsule.description = houseDes;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.owner1:
				if (owner2.getVisibility() == View.VISIBLE) {
					owner2.setVisibility(View.GONE);
				} else {
					owner2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ownerrate:
				owner2.setVisibility(View.VISIBLE);
				break;
			case R.id.house1:
				if (house2.getVisibility() == View.VISIBLE) {
					house2.setVisibility(View.GONE);
				} else {
					house2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.houserate:
				house2.setVisibility(View.VISIBLE);
				break;
			case R.id.submit:
				commit();
				break;
			case R.id.plot1:
				if (plot2.getVisibility() == View.VISIBLE) {
					plot2.setVisibility(View.GONE);
				} else {
					plot2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.img_add:
				// The picked paths return under HOUSE_IMAGE_SELECTOR and are uploaded by
				// uploadSurveyImages before they are titled.
				Intent intent = new Intent(mContext, ImageSelectActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", 0);
				intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
				startActivityForResult(intent, HOUSE_IMAGE_SELECTOR);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		switch (ratingBar.getId()) {
			case R.id.ownerrate:
				owner2.setVisibility(View.VISIBLE);
				break;
			case R.id.houserate:
				house2.setVisibility(View.VISIBLE);
				break;
			case R.id.ownerrate1:
				changeTip(rating, ownerrate1tip);
				break;
			case R.id.plot_rate1:
				changeTip(rating, plotRate1Tip);
				break;
			case R.id.plot_rate2:
				changeTip(rating, plotRate2Tip);
				break;
			case R.id.plot_rate3:
				changeTip(rating, plotRate3Tip);
				break;
			case R.id.houserate1:
				changeTip(rating, houserate1tip);
				break;
			case R.id.houserate2:
				changeTip(rating, houserate2tip);
				break;
			case R.id.houserate3:
				changeTip(rating, houserate3tip);
				break;
			case R.id.houserate4:
				changeTip(rating, houserate4tip);
				break;
			case R.id.houserate5:
				changeTip(rating, houserate5tip);
				break;
			default:
				break;
		}

	}

	/**
	 * Maps a star value to a label using half-open buckets (n-1, n]. For example, 0 clears the
	 * label, 0.5 or 1 gives 很差, 2.5 gives 好 and 5 gives 非常好. Values below 0 or above 5 match no
	 * branch and leave the text as it was.
	 */
	private void changeTip(float rating, TextView tv) {
		if (rating == 0) {
			tv.setText("");
		} else if (rating > 0.0f && rating <= 1) {
			tv.setText("很差");
		} else if (rating > 1 && rating <= 2) {
			tv.setText("一般");
		} else if (rating > 2 && rating <= 3) {
			tv.setText("好");
		} else if (rating > 3 && rating <= 4) {
			tv.setText("很好");
		} else if (rating > 4 && rating <= 5) {
			tv.setText("非常好");
		}
	}

	/**
	 * Validates in a fixed order and shows only the first failing message: the description must be
	 * present and at least 10 characters, then the house id label, the time, the note (present and
	 * at least 8 characters), the owner ratings, the house ratings, and each community rating.
	 * Lengths count characters after trim, so ten Chinese characters pass.
	 */
	private void commit() {
		totalnote = note.getText().toString().trim();
		ownernote = ownerratenote.getText().toString().trim();
		housenote = houseratenote.getText().toString().trim();
		String houseDes = houseDesNote.getText().toString().trim();

		if (TextUtils.isEmpty(houseDes)) {
			AlertToast("房源描述不能为空");
		} else if (houseDes.length() < 10) {
			AlertToast("房源描述不能少于10个字");
		} else if (houseid.getText().toString().length() == 0) {
			AlertToast("请选择房源标号");
		} else if (followtime.getText().toString().length() == 0) {
			AlertToast("请选择时间");
		} else if (totalnote.length() == 0) {
			AlertToast("备注不能为空");
		} else if (totalnote.length() < 8) {
			AlertToast("备注至少输入8个字");
		} else if (ownerrate.getRating() == 0 || ownerrate1.getRating() == 0) {
			AlertToast("请对业主各项进行评分");
		} else if (houserate.getRating() == 0 || houserate1.getRating() == 0
				|| houserate2.getRating() == 0 || houserate3.getRating() == 0 || houserate4.getRating() == 0 || houserate5.getRating() == 0) {
			AlertToast("请对房源各项进行评分");
		} else if (!setOnPlotRatingDes(plotRating)) {
			return;
		} else if (!setOnPlotRatingDes(plotRating1)) {
			return;
		} else if (!setOnPlotRatingDes(plotRating2)) {
			return;
		} else if (!setOnPlotRatingDes(plotRating3)) {
			return;
		} else {
			String total_plot_note = plotRatingNote.getText().toString().trim();
			// The progress dialog opens before the image check, so each early return below must
			// hide it again.
			showProgressDialog();
			addFollow.type = type;
			addFollow.finished_at = postTime;
			addFollow.description = totalnote;
			addFollow.trackable_type = "sources";
			addFollow.trackable_id = houseID;
			addFollow.inviterable_type = "clients";
			addFollow.inviterable_id = null;
			if (scheduleID != 0)
				addFollow.schedule_id = scheduleID;
			addFollow.comment = new AddSurveyFollow.CommentBean();
			getCommiteContents(addFollow.comment, total_plot_note);
			getHouseDes(addFollow);
			// Every bar read here has already passed the non-zero checks above, so each field gets
			// the rating's string form; for example, 3.5 stars gives "3.5".
			addFollow.comment.owner_score = ownerrate.getRating() > 0 ? String.valueOf(ownerrate.getRating()) : null;
			addFollow.comment.owner = new AddSurveyFollow.CommentBean.OwnerBean();
			addFollow.comment.owner.compatibility = ownerrate1.getRating() > 0 ? String.valueOf(ownerrate1.getRating()) : null;
			// An empty trimmed note is sent as null rather than as empty text.
			addFollow.comment.owner.description = ownernote == null || ownernote.length() <= 0 ? null : ownernote;
			addFollow.comment.source_score = houserate.getRating() > 0 ? String.valueOf(houserate.getRating()) : null;
			addFollow.comment.source = new AddSurveyFollow.CommentBean.SourceBean();
			addFollow.comment.source.decoration = houserate1.getRating() > 0 ? String.valueOf(houserate1.getRating()) : null;
			addFollow.comment.source.house_type = houserate2.getRating() > 0 ? String.valueOf(houserate2.getRating()) : null;
			addFollow.comment.source.daylighting = houserate3.getRating() > 0 ? String.valueOf(houserate3.getRating()) : null;
			addFollow.comment.source.wide = houserate4.getRating() > 0 ? String.valueOf(houserate4.getRating()) : null;
			addFollow.comment.source.internal_facility = houserate5.getRating() > 0 ? String.valueOf(houserate5.getRating()) : null;
			addFollow.comment.source.description = housenote == null || housenote.length() <= 0 ? null : housenote;
			// An empty map means no titled house photos were added.
			if(mImageMap==null ||mImageMap.size()<=0){
				hideProgressDialog();
				AlertToast("请添加房源图片");
				return;
			}
			// Groups are joined in HashMap iteration order, so link has no fixed title order. A
			// map whose lists are all empty still produces an empty link, which the next check
			// rejects.
			List<SourceImageResult.SourceImage> sourceImages = new ArrayList<>();
			for(List<SourceImageResult.SourceImage> images:mImageMap.values()){
				sourceImages.addAll(images);
			}
			addFollow.link =sourceImages;
			if(addFollow.link.size()==0){
				hideProgressDialog();
				AlertToast("请添加房源图片");
				return;
			}
			addSurveyFollow();
		}
	}


	/**
	 * Posts addFollow together with myLocation. On HTTP 200, once OkHttpUtil.checkCode accepts the
	 * body, it reports success with result code 2, asks ProjectApp to finish
	 * ScheduleDetailActivity, opens TrackRecordActivity for this house and finishes. Any other
	 * HTTP code leaves the form open for another try.
	 */
	private void addSurveyFollow() {
		trackRequest.addSurveyFollow(addFollow, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				hideProgressDialog();
				if (!OkHttpUtil.checkCode(response.result, MeasureTrackNewActivity.this.mContext))
					return;
				if (response.response.code() == 200) {
					AlertToast("提交跟进成功");
					setResult(2);
					ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
					Intent intent = new Intent(mContext, TrackRecordActivity.class);
					intent.putExtra("sponsor", "sources");
					intent.putExtra("source_id", Integer.parseInt(houseID));
					intent.putExtra("status", "ready");
					intent.putExtra("type", "");
					startActivity(intent);
					finish();
				} else {
					AlertToast("提交跟进失败,请稍后再试");
					LogUtil.d("trackdebug", response.response.code() + response.response.message());
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				// The exception message is shown only when it is exactly the network-unavailable
				// text; any other failure gets the generic message. The other request callbacks
				// use the same rule.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "提交跟进失败,请稍后再试");
				LogUtil.d("trackdebug", e.getMessage());
			}
		});
	}

	/**
	 * Uploads the chosen local files, then hands both the paths and the returned server images to
	 * SurveyPhotoPickerActivity for titling, together with the community type and the room counts.
	 * That activity's PHOTO_PICKER result is merged in onActivityResult.
	 */
	private void uploadSurveyImages(final List<String> paths) {
		// Uses its own progressDialog field rather than showProgressDialog, so both callbacks must
		// dismiss it.
		progressDialog = LoadingDialog.createLoadingDialog(
				mContext, "图片上传中...");
		progressDialog.show();
		mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class,
				new OkHttpCallback<SourceImageResult>() {
					@Override
					public void onResponse(HttpResponse<SourceImageResult> response) {
						progressDialog.dismiss();
						if (response.response.code() == 200) {
							Intent intent = new Intent(mContext, SurveyPhotoPickerActivity.class);
							intent.putStringArrayListExtra("paths", (ArrayList<String>) paths)
									.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) response.result.sourceImages)
									.putExtra("community_type", mCommunityType)
									.putExtra("room", mRoom)
									.putExtra("hall", mHall)
									.putExtra("toilet", mToilet)
									.putExtra("balcony", mBalcony)
									.putExtra("kitchen", mKitchen)
									.putExtra("source_id", Integer.parseInt(houseID))
									.putExtra("community_id", mCommunityId)
									.putExtra("from", PHOTO_ALBUM);
							startActivityForResult(intent, PHOTO_PICKER);
						} else {
							LogUtil.i("onResponse", response.response.message() + "http code=" + response.response.code());
							AlertToast("上传图片失败");
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						LogUtil.i("onFailure", e.getMessage());
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Uploads every path in mTableImgPaths and appends the returned records to addFollow.sk_pic,
	 * so earlier table photos are kept and the grid grows. This method does not clear
	 * mTableImgPaths; both callers in onActivityResult replace it before calling.
	 */
	private void uploadSurveyTableImage() {
		showProgressDialog("图片上传中...");
		trackRequest.uploadSurveyTableImage(mTableImgPaths, UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
			@Override
			public void onResponse(HttpResponse<UpLoadSurveyImageResult> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					if (addFollow.sk_pic == null) addFollow.sk_pic = new ArrayList<>();
					addFollow.sk_pic.addAll(response.result.data);
					mTableGridAdapter.notifyDataSetChanged();
					AlertToast("上传图片成功");
				} else {
					AlertToast("上传图片失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast("上传图片失败");
			}
		});
	}

	PopupWindow mTitleWindow;
	ListView mTitleList;
	ImageTitleAdapter mTitleAdapter;

	/**
	 * Builds the title popup once, with its height taken from DisplayUtil.getScreenMetrics(...).y,
	 * and reuses it afterwards. Each showing clears the previous highlight and fetches the titles
	 * again. Picking a title stores it in mCurrTitle and opens PhotoPickerActivity with
	 * mDisplayImages as old_images; the result comes back as PHOTO_PICKER.
	 */
	private void showImageTitleWindow() {
		if (mTitleWindow == null) {
			View inflate = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
			mTitleWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y, true);
			mTitleList = (ListView) inflate.findViewById(R.id.list_title);
			ImageView back = (ImageView) inflate.findViewById(R.id.back);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			title.setText("选择类型");
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitleWindow.dismiss();
				}
			});
			mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mTitleAdapter.updateUI(position);
					mCurrTitle = mTitleAdapter.getItem(position);
					Intent intent = new Intent(mContext, PhotoPickerActivity.class);
					intent.putExtra("from", PHOTO_ALBUM);
					intent.putExtra("title", mCurrTitle);
					intent.putExtra("source_id", Integer.parseInt(houseID));
					intent.putExtra("community_id", mCommunityId);
					intent.putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) mDisplayImages);
					startActivityForResult(intent, PHOTO_PICKER);
				}
			});
			mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
		mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// mTitleAdapter stays null until the first successful getImageTitles call, hence the
		// guard.
		if (mTitleAdapter != null) mTitleAdapter.updateUI(-1);
		getImageTitles();
	}

	/**
	 * Deletes one picture on the server by id. Only when the body code is 1000 does it remove the
	 * picture from the group at listPosition in mDisplayImages, drop the group once it is empty,
	 * and remove the first addFollow.link entry with the same id. A different body code shows the
	 * server's message and leaves the local lists unchanged.
	 */
	private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
		showProgressDialog();
		mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
			@Override
			public void onResponse(HttpResponse<SourceImageResult> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					if (response.result.code == 1000) {
						List<SourceImage.Pic> pics = mDisplayImages.get(listPosition).pics;
						pics.remove(pic);
						if (pics.size() == 0)
							mDisplayImages.remove(listPosition);
						mPicListAdapter.notifyDataSetChanged();
						for (int i = 0; i < addFollow.link.size(); i++) {
							if (addFollow.link.get(i).id == pic.id) {
								addFollow.link.remove(i);
								break;
							}
						}
						AlertToast("删除成功");
					} else {
						AlertToast(response.result.message);
					}
				} else {
					LogUtil.i("onResponse", response.response.message() + "--http_code=" + response.response.code());
					AlertToast("删除失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				LogUtil.i("onFailure", e.getMessage());
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
			}
		});
	}

	/**
	 * Requests the photo titles that fit the community type and the room, hall, toilet, kitchen
	 * and balcony counts. The first success creates the adapter and attaches it to mTitleList, so
	 * showImageTitleWindow must have built that list first; later successes swap the data in.
	 */
	private void getImageTitles() {
		showProgressDialog();
		mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
			@Override
			public void onResponse(HttpResponse<GetImageTitlesResult> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					if (mTitleAdapter == null) {
						mTitleAdapter = new ImageTitleAdapter(mContext, response.result.titles);
						mTitleList.setAdapter(mTitleAdapter);
					} else {
						mTitleAdapter.setDataSource(response.result.titles);
					}
				} else {
					AlertToast(response.result.message);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取类型数据失败");
			}
		});
	}

	PopupWindow popWindow;


	/**
	 * Builds, on first use only, a full-window popup with camera, gallery, cancel and blank-area
	 * actions for adding table photos; later calls just show it again.
	 */
	private void showImageEntranceWindow() {
		if (popWindow == null) {
			View contentView = View.inflate(this, R.layout.popwin_avatar, null);
			TextView camera = (TextView) contentView.findViewById(R.id.camera);
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						// If the cache folder is missing and cannot be created, the handler
						// returns before the dismiss below, so the popup stays open.
						String filePath = CommonParameter.BASE_IMAGE_CACHE;
						File cDir = new File(filePath);
						if (!cDir.exists() && !cDir.mkdirs()) {
							return;
						}
						// The file name is the current time in milliseconds plus ".jpg" inside
						// BASE_IMAGE_CACHE. The camera writes to this file and the PHOTO_CAMARE
						// branch reads it back.
						mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE
								+ System.currentTimeMillis() + ".jpg";
						Intent cameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(mCameraPicPath)));
						cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the image quality to high
						startActivityForResult(cameraIntent, PHOTO_CAMARE);// 采用ForNew结果的方法启动Activity
					} else {
						AlertToast("SD卡不可用");
					}
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			TextView gallery = (TextView) contentView
					.findViewById(R.id.gallery);
			gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageSelectActivity.class);
					intent.putExtra("show_camera", true);
					// Only the free slots are offered; with 2 table photos uploaded, the picker
					// allows 5 - 2 = 3.
					intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addFollow.sk_pic.size());
					intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
					startActivityForResult(intent, IMAGE_SELECTOR);
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			TextView cancle = (TextView) contentView
					.findViewById(R.id.cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			View viewBlank = contentView.findViewById(R.id.view_blank);
			viewBlank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});

			popWindow = new PopupWindow(contentView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The popup fills the window with a fully transparent background, and tapping
			// view_blank dismisses it.
			popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// popWindow消失屏幕变为透明
			popWindow.setFocusable(true);
			popWindow.setAnimationStyle(R.style.AnimationPop);
		}
		popWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PHOTO_ALBUM:
				if (data == null) {
					return;
				}
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, then appends it to mTableImgPaths for SurveyImageAdapter. A null cursor,
				// a cursor with no rows or an empty path is ignored.
				Uri uri = data.getData();
				if (uri != null) {
					String path = null;
					final String[] projection = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
							path = cursor.getString(columnIndex);
						}
						cursor.close();
					} else {
						return;
					}
					if (TextUtils.isEmpty(path)) {
						return;
					}
					mTableImgPaths.add(path);
					new File(path);
					mSurveyImageAdapter.notifyDataSetChanged();
				}
				break;
			case PHOTO_CAMARE:
				// The file check decides whether a photo was taken. Only then is the list reset to
				// that single path and uploaded.
				if (mCameraPicPath == null) {
					return;
				}
				final File file = new File(mCameraPicPath);
				if (file.exists()) {
					mTableImgPaths.clear();
					mTableImgPaths.add(mCameraPicPath);
					uploadSurveyTableImage();
				}
				break;
			case IMAGE_SELECTOR://踩房图片上传
				if (data == null) {
					return;
				}
				// The returned list replaces mTableImgPaths outright, so only these files are
				// uploaded.
				ArrayList<String> paths = data.getStringArrayListExtra("select_result");
				if (paths == null || paths.size() <= 0) {
					AlertToast("请选择图片");
					return;
				}
				mTableImgPaths = paths;
				uploadSurveyTableImage();
				break;
			case PHOTO_PICKER:
				if (data == null) return;
				// The "images" extra is JSON for a map from title to image list, parsed into that
				// same Map type with Gson.
				String images_list = data.getStringExtra("images");
				Type mapType = new TypeToken<Map<String, List<SourceImageResult.SourceImage>>>() {
				}.getType();
				Map<String, List<SourceImageResult.SourceImage>> mImg = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(images_list, mapType);
				//判断title是否重复
				Set<Map.Entry<String, List<SourceImageResult.SourceImage>>> set = mImg.entrySet();
				for (Map.Entry<String, List<SourceImageResult.SourceImage>> entry : set) {
					List<SourceImageResult.SourceImage> value = mImageMap.get(entry.getKey());
					if (value == null) {
						mImageMap.put(entry.getKey(), entry.getValue());
					} else {
						List<SourceImageResult.SourceImage> oldList = mImageMap.get(entry.getKey());
						List<SourceImageResult.SourceImage> newList = entry.getValue();
						for (SourceImageResult.SourceImage oldImage : oldList) {
							oldImage.length = newList.get(0).length;
							oldImage.width = newList.get(0).width;
							oldImage.height = newList.get(0).height;
							oldImage.summary = newList.get(0).summary;
						}
						oldList.addAll(entry.getValue());
					}
				}
				mHousePicGridAdapter.notifyDataSetChanged();
				break;
			case HOUSE_IMAGE_SELECTOR:
				if (data == null) {
					return;
				}
				// The selected paths are uploaded first; titling happens in the child activity
				// that starts after the upload succeeds.
				uploadSurveyImages(data.getStringArrayListExtra("select_result"));
				break;
			case HOUSE_IMAGE_EDIT:
				// The edited list replaces the group whose tile was last tapped, found through
				// getPosition, and an empty list removes that title from both the grid and the
				// submission. The title must be resolved before notifyDataSetChanged rebuilds the
				// titles array.
				if (data == null) return;
				List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
				if (images == null) return;
				if (images.size() > 0)
					mImageMap.put(mHousePicGridAdapter.getTitle(mHousePicGridAdapter.getPosition()), images);
				else
					mImageMap.remove(mHousePicGridAdapter.getTitle(mHousePicGridAdapter.getPosition()));
				mHousePicGridAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * When attached as a popup's dismiss listener, sets the activity window's background alpha
	 * back to 1.0 through DisplayUtil.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
		}
	}


	class SurveyImageAdapter extends RecyclerView.Adapter<SurveyImageAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View contactView = getLayoutInflater().inflate(R.layout.insert_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(contactView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			holder.num.setVisibility(View.GONE);
			holder.type.setVisibility(View.GONE);
			if (position == mTableImgPaths.size()) {
				holder.deleteImageView.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.mipmap.insert);
			} else {
				holder.deleteImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + mTableImgPaths.get(position), holder.imageView);
			}
			holder.setPosition(position);
		}

		@Override
		public int getItemCount() {
			return mTableImgPaths.size() + 1;
		}

		public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView deleteImageView;
			ImageView imageView;
			TextView type;
			TextView num;
			private int mPosition;

			public ViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView.findViewById(R.id.insert);
				type = (TextView) itemView.findViewById(R.id.tv_type);
				num = (TextView) itemView.findViewById(R.id.tv_num);
				deleteImageView = (ImageView) itemView.findViewById(R.id.delete);
				deleteImageView.setOnClickListener(this);
				imageView.setOnClickListener(this);
			}

			/**
			 * The position is stored at bind time and read by the click handler, because the
			 * listeners are set only once per holder.
			 */
			public void setPosition(int mPosition) {
				this.mPosition = mPosition;
			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.insert:
						// The add tile only shows a toast at the cap; otherwise it offers the
						// camera (PHOTO_CAMARE) or the system image picker (PHOTO_ALBUM).
						if (mPosition == mTableImgPaths.size()) {
							if (mTableImgPaths.size() == MAX_TABLE_PHOTO_NUM) {
								AlertToast("最多可上传5张");
							} else {
								new AlertDialog.Builder(mContext)
										.setItems(new String[]{"拍照", "从相册中选择"}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
													case 0:
														if (Environment.MEDIA_MOUNTED.equals(Environment
																.getExternalStorageState())) {
															String filePath = CommonParameter.BASE_IMAGE_CACHE;
															File cDir = new File(filePath);
															if (cDir.exists() || cDir.mkdirs()) {
																mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE
																		+ System.currentTimeMillis() + ".jpg";
																Intent cameraIntent = new Intent(
																		MediaStore.ACTION_IMAGE_CAPTURE);
																cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
																		Uri.fromFile(new File(mCameraPicPath)));
																cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the image quality to high
																startActivityForResult(cameraIntent, PHOTO_CAMARE);// 采用ForNew结果的方法启动Activity
															}
														} else {
															AlertToast("SD卡不可用");
														}

														break;
													case 1:
														Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
														intent.setType("image/*");
														startActivityForResult(intent, PHOTO_ALBUM);
														break;
												}
											}
										})
										.create().show();
							}
						} else {
							// Tapping an existing thumbnail opens GalleryActivity on that local
							// path.
							startActivity(new Intent(mContext, GalleryActivity.class)
									.putExtra("from", HOUSE_IMAGE_EDIT)
									.putExtra("path", mTableImgPaths.get(mPosition)));
						}
						break;
					case R.id.delete:
						// Removes the path at the stored position; notifyDataSetChanged then
						// rebinds every holder so the stored positions match the shortened list.
						mTableImgPaths.remove(mPosition);
						mSurveyImageAdapter.notifyDataSetChanged();
						break;
				}
			}
		}
	}

	/**
	 * Lists titled photo groups, each row holding a draggable grid of its pictures. Each row shows
	 * length, width and height in metres, except for the 户型图 title. Moving a picture into or out
	 * of the first slot updates isCover in addFollow.link for that title.
	 */
	public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {
		public HousePicEditListAdapter(Context context, List<SourceImage> datas) {
			super(context, datas);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LogUtil.i(MeasureTrackNewActivity.this.TAG, "list-getView-position=" + position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gridView.setBackgroundResource(R.color.white);
			final SourceImage sourceImage = mDatas.get(position);
			if (sourceImage != null) {
				holder.title_txt.setText(sourceImage.title);
				if ("户型图".equals(sourceImage.title))
					holder.size_txt.setVisibility(View.GONE);
				else {
					holder.size_txt.setText(
							"长: " + (sourceImage.length == null ? "" : sourceImage.length) + "米 "
									+ "宽: " + (sourceImage.width == null ? "" : sourceImage.width) + "米 "
									+ "高: " + (sourceImage.height == null ? "" : sourceImage.height) + "米");
				}
				// The parent position lets the child grid's delete and preview handlers find this
				// group in mDisplayImages.
				holder.gridAdapter.setParentPosition(position);
				holder.gridAdapter.setDataSource(sourceImage.pics);
				holder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
					@Override
					public void onChange(int oldPosition, int newPosition) {
						// Only a move into or out of slot 0 can change the cover, so other moves
						// skip the scan. Each link entry with this title is flagged as cover only
						// if its id equals the id of the picture first in sourceImage.pics when
						// this runs.
						if (oldPosition == 0 || newPosition == 0) {
							int coverId = sourceImage.pics.get(0).id;
							for (SourceImageResult.SourceImage image : addFollow.link) {
								if (sourceImage.title.equals(image.title))
									image.isCover = (image.id == coverId);
							}
						}
					}
				});
			}
			return convertView;
		}

		@Override
		public void updateUI(int position) {

		}

		/**
		 * Each row holder owns its own child grid adapter, which is reused together with the row's
		 * convertView.
		 */
		class ViewHolder {
			@ViewInject(R.id.txt_title)
			TextView title_txt;
			@ViewInject(R.id.txt_size)
			TextView size_txt;
			@ViewInject(R.id.gv_image)
			NoScrollDragGridView gridView;
			HousePicEditGridAdapter gridAdapter;

			public ViewHolder(View view) {
				x.view().inject(this, view);

				gridAdapter = new HousePicEditGridAdapter(mContext);
				gridView.setAdapter(gridAdapter);

				view.setTag(this);
			}
		}
	}

	/**
	 * Grid of one group's pictures that supports drag reordering through DragGridBaseAdapter. Slot
	 * 0 shows the cover badge, and the slot being dragged is drawn invisible.
	 */
	public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {
		/**
		 * -1 means no item is hidden.
		 */
		private int mHidePosition = -1;
		private int mParentPosition;

		public HousePicEditGridAdapter(Context context) {
			super(context);
		}

		public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas, int parentPosition) {
			super(context, datas);
			mParentPosition = parentPosition;
		}

		public void setParentPosition(int parentPosition) {
			this.mParentPosition = parentPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SourceImage.Pic pic = mDatas.get(position);
			ImageLoader.getInstance().displayImage(pic.url, holder.imgPhoto, mImageOptions);
			// Delete asks for confirmation first, then deleteSourceImage removes the picture from
			// the server and from the local lists.
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
					builder.setMessage("确定删除此图片?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									deleteSourceImage(mParentPosition, pic);
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HousePicDetailActivity.class);
					// Previews the whole group taken from mDisplayImages at this adapter's parent
					// position, opening at the tapped picture.
					intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
					intent.putExtra("position", position);
					intent.putExtra("from", PHOTO_ALBUM);
					startActivity(intent);
				}
			});
			if (position == 0) {
				holder.txtCover.setVisibility(View.VISIBLE);
			}
			if (position == mHidePosition) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public void updateUI(int position) {
		}

		/**
		 * Moves the item at oldPosition to newPosition by adjacent swaps, shifting the items in
		 * between by one place. For [a,b,c,d] moved from 1 to 3, the swaps give [a,c,b,d] and then
		 * [a,c,d,b], so b lands at 3. Positions outside the list are ignored.
		 */
		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			LogUtil.i("dragdebug", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
			if (newPosition < mDatas.size() && oldPosition < mDatas.size()) {
				SourceImage.Pic temp = mDatas.get(oldPosition);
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
		}

		/**
		 * A negative position only stores the value without a refresh; a non-negative one
		 * refreshes at once so that slot is drawn invisible.
		 */
		@Override
		public void setHideItem(int hidePosition) {
			this.mHidePosition = hidePosition;
			if (hidePosition >= 0) {
				notifyDataSetChanged();
			}
		}

		class ViewHolder {
			ImageView imgPhoto;
			TextView txtCover;
			ImageView imgDelete;

			public ViewHolder(View view) {
				imgPhoto = (ImageView) view.findViewById(R.id.imgView_photo);
				imgDelete = (ImageView) view.findViewById(R.id.delete);
				txtCover = (TextView) view.findViewById(R.id.txt_cover);
				view.setTag(this);
			}
		}
	}

	/**
	 * Grid over addFollow.sk_pic with a trailing upload tile until MAX_TABLE_PHOTO_NUM is reached.
	 * The constructor creates sk_pic if it is missing, so addFollow must already be set.
	 */
	class TablePhotoGridAdapter extends BaseAdapter {
		public TablePhotoGridAdapter() {
			if (addFollow.sk_pic == null) addFollow.sk_pic = new ArrayList<>();
		}

		@Override
		public int getCount() {
			// The count is the photos plus the upload tile, capped at the maximum: 3 photos give 4
			// cells, while 5 photos give 5 cells and no upload tile.
			if (addFollow.sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
				return MAX_TABLE_PHOTO_NUM;
			}
			return addFollow.sk_pic.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The upload slot has no backing record, so it returns null.
			if (position > addFollow.sk_pic.size() - 1) {
				return null;
			} else {
				return addFollow.sk_pic.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new view is inflated on every call; the view argument is not reused.
			ViewHolder vh = new ViewHolder();
			View v = getLayoutInflater().inflate(R.layout.item_survey_table_grid, null);
			x.view().inject(vh, v);
			if (position == addFollow.sk_pic.size()) {
				vh.imgPhoto.setImageResource(R.mipmap.upload);
				vh.imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (addFollow.sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
							AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
							return;
						}
						showImageEntranceWindow();
					}
				});
				v.setTag(vh);
			} else {
				final SurveyTableImage sti = addFollow.sk_pic.get(position);
				ImageLoader.getInstance().displayImage(sti.url, vh.imgPhoto, mImageOptions);
				vh.imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, HousePicDetailActivity.class);
						// Opens the preview over all table photos, starting at the tapped one.
						intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) addFollow.sk_pic);
						intent.putExtra("position", position);
						intent.putExtra("from", HOUSE_IMAGE_EDIT);
						startActivity(intent);
					}
				});
			}
			return v;
		}

		class ViewHolder {
			@ViewInject(R.id.imgView_photo)
			public ImageView imgPhoto;
		}
	}

	/**
	 * Shows one tile per title in mImageMap, with the first image, the title and the image count.
	 * mTitles is a snapshot of the key set taken at construction and again on every
	 * notifyDataSetChanged, so callers must notify after changing mImageMap or the positions go
	 * stale.
	 */
	private class HousePicGridAdapter extends BaseAdapter {
		private int mPosition = -1;
		private Object[] mTitles = mImageMap.keySet().toArray();

		/**
		 * Position of the last tapped tile, or -1 before any tap. onActivityResult uses it to find
		 * which title a HOUSE_IMAGE_EDIT result belongs to.
		 */
		public int getPosition() {
			return mPosition;
		}

		public String getTitle(int position) {
			return mTitles[position].toString();
		}

		@Override
		public void notifyDataSetChanged() {
			mTitles = mImageMap.keySet().toArray();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Map.Entry<String, List<SourceImageResult.SourceImage>> getItem(int position) {
			// Built from entrySet, which for an unchanged HashMap iterates in the same order as
			// the key set that mTitles was taken from.
			return (Map.Entry<String, List<SourceImageResult.SourceImage>>) mImageMap.entrySet().toArray()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_house_image_grid, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_title.setText(mTitles[position].toString());
			final List<SourceImageResult.SourceImage> images = mImageMap.get(mTitles[position].toString());
			// Reads the first image of the group, so each group must hold at least one; the
			// HOUSE_IMAGE_EDIT branch removes a title whose list comes back empty.
			ImageLoader.getInstance().displayImage(images.get(0).url, holder.img_photo, mImageOptions);
			holder.txt_count.setText(images.size() + "张");
			holder.img_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembers the tapped tile before launching, so the result can be matched
					// back to its title.
					mPosition = position;
					Intent intent = new Intent(mContext, SurveyImageEditActivity.class);
					intent.putExtra("from", PHOTO_ALBUM);
					intent.putExtra("title", mTitles[position].toString());
					intent.putExtra("source_id", Integer.parseInt(houseID));
					intent.putExtra("community_id", mCommunityId);
					intent.putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) images);
					startActivityForResult(intent, HOUSE_IMAGE_EDIT);
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_title)
			TextView txt_title;
			@ViewInject(R.id.imgView_photo)
			ImageView img_photo;
			@ViewInject(R.id.txt_count)
			TextView txt_count;


			public ViewHolder(View view) {
				x.view().inject(this, view);
				view.setTag(this);
			}


		}
	}
}
