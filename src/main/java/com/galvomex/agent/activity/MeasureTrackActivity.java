/*
 * Collects a follow-up record for a property listing and submits it in one of two modes, chosen by
 * the "type" bundle extra. For "SK" the agent attaches photos grouped by title and must fill every
 * star rating. Any other type needs a shot or picked video, which is first uploaded to OSS with
 * temporary credentials. init reads the launching bundle and switches the layout to the mode,
 * registerEvents wires clicks and rating listeners, and commit validates input, fills the shared
 * addFollow and starts the matching submission chain. Child screens report back through
 * onActivityResult, which updates addFollow, mDisplayImages, mTableImgPaths and videoPath for the
 * nested adapters to render.
 */
package com.galvomex.agent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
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
import com.galvomex.agent.entity.AuthorizationBean;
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
import com.galvomex.agent.utils.FileUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.widget.dragview.NoScrollDragGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 跟进
 */
public class MeasureTrackActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Summary row of the house rating block; a click reveals the hidden detail block house2, the
     * same effect as touching the overall house bar.
     */
    @ViewInject(R.id.house1)
    private LinearLayout house1;
    @ViewInject(R.id.house2)
    private LinearLayout house2;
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
    /**
     * Overall community rating; commit sends it as community_score, and in SK mode it must be
     * non-zero, like the three sub-ratings below it.
     */
    @ViewInject(R.id.plot_rating)
    private RatingBar plotRating;
    @ViewInject(R.id.plot_rate1)
    private RatingBar plotRating1;
    @ViewInject(R.id.plot_rate2)
    private RatingBar plotRating2;
    @ViewInject(R.id.plot_rate3)
    private RatingBar plotRating3;
    @ViewInject(R.id.plotratetip)
    private TextView plotRateTip;
    @ViewInject(R.id.plot_rate1tip)
    private TextView plotRate1Tip;
    @ViewInject(R.id.plotrate2tip)
    private TextView plotRate2Tip;
    @ViewInject(R.id.plotrate3tip)
    private TextView plotRate3Tip;
    /**
     * Container of the free-text house description; visible only in SK mode, yet getHouseDes reads
     * houseDesNote in both modes.
     */
    @ViewInject(R.id.house_decrition_layout)
    private LinearLayout house_decrition_layout;
    @ViewInject(R.id.housedesnote)
    private EditText houseDesNote;
    @ViewInject(R.id.plot_ratenote)
    private EditText plotRatingNote;
    /**
     * Overlay on the video thumbnail, shown only after a video passes the checks in
     * onActivityResult; tapping it opens the preview popup.
     */
    @ViewInject(R.id.video_img)
    private ImageView videoThum;

    /*******必填星号（required）*******/
    @ViewInject(R.id.plotratetip_xing)
    TextView plotratetip_xing;//小区总评
    @ViewInject(R.id.plotrate1tip_xing)
    TextView plotrate1tip_xing;//绿化环境
    @ViewInject(R.id.plotrate2tip_xing)
    TextView plotrate2tip_xing;//配套设施
    @ViewInject(R.id.plotrate3tip_xing)
    TextView plotrate3tip_xing;//交通状况

    @ViewInject(R.id.houserate_xing)
    TextView houserate_xing;//房源总评
    @ViewInject(R.id.houserate1_xing)
    TextView houserate1_xing;//装修状况
    @ViewInject(R.id.houserate2_xing)
    TextView houserate2_xing;//房型布局
    @ViewInject(R.id.houserate3_xing)
    TextView houserate3_xing;//采光
    @ViewInject(R.id.houserate4_xing)
    TextView houserate4_xing;//宽敞度
    @ViewInject(R.id.houserate5_xing)
    TextView houserate5_xing;//内配
    @ViewInject(R.id.ownerrate_xing)
    TextView ownerrate_xing;//业主总评
    @ViewInject(R.id.ownerrate1_xing)
    TextView ownerrate1_xing;//业主配合度

    /**
     * Owner summary row; like the overall owner bar, a click expands owner2 with the compatibility
     * rating and the note.
     */
    @ViewInject(R.id.owner1)
    private LinearLayout owner1;
    @ViewInject(R.id.owner2)
    private LinearLayout owner2;
    @ViewInject(R.id.note)
    private EditText note;
    @ViewInject(R.id.ownerrate)
    private RatingBar ownerrate;
    @ViewInject(R.id.ownerrate1)
    private RatingBar ownerrate1;
    @ViewInject(R.id.houseratenote)
    private EditText houseratenote;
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
    @ViewInject(R.id.ownerrate1tip)
    private TextView ownerrate1tip;
    @ViewInject(R.id.ownerratetip)
    private TextView ownerratetip;
    @ViewInject(R.id.ownerratenote)
    private EditText ownerratenote;

    /**
     * Shows the time formatted when the screen opened; addVideoFollow sends this text as the
     * follow time.
     */
    @ViewInject(R.id.followtime)
    private TextView followtime;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.houseid)
    private TextView houseid;
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.img_add)
    private ImageView mAddImageView;

    /**
     * Regional endpoint handed to the OSS client built in upLoadVideoFile; the object key comes
     * from the authorization response.
     */
    private static final String ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
    private static final String STS_SERVER_URL = "http://www.sample-host.example/Public/ossMultipartUpload/stsserver/sts.php";
    // 要上传的视频文件所在路径
    private String videoPath = "";
    /**
     * Captured once in init with sdf2 and sent as finished_at, so it holds the moment the screen
     * opened, not the moment of submission.
     */
    private String postTime;
    /**
     * "SK" selects the photo-and-ratings mode; any other value selects the video mode. The value
     * is also sent with either request.
     */
    private String type;
    private String typeName;
    /**
     * Listing id as a string; it is passed to Integer.parseInt for the "source_id" extras, so it
     * must hold a plain decimal integer.
     */
    private String houseID;
    /**
     * Pattern yields values such as "2024-01-05 09:30:00"; the same formatter fills the visible
     * time field and postTime.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String totalnote, ownernote, housenote;
    private String mCommunityId;
    private String mCommunityType;
    private String mRoom;
    private String mCurrTitle;
    private String mCurrType;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    /**
     * Single request object that every step fills: commit sets text and ratings, the picker result
     * adds link, table uploads add sk_pic and the photographer screen sets photographer_id.
     */
    AddSurveyFollow addFollow;
    /**
     * Request codes routed through onActivityResult; the photographer screen and the video editor
     * use the literal codes 8 and 9 instead of named constants.
     */
    private static final int PHOTO_PICKER = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CAMARE = 3;
    private static final int PHOTO_ALBUM = 4;
    private static final int IMAGE_SELECTOR = 5;
    private static final int VIDEO_SELECTOR = 6;
    private static final int VIDEO_SHOOT = 7;
    /**
     * Upper bound on survey table photos: the grid stops offering an add cell at this count and
     * the gallery picker gets the remaining slots as its limit.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;
    private List<Bitmap> recycleList = new ArrayList<>();
    private Map<String, List<SourceImageResult.SourceImage>> mImgMap = new HashMap<String, List<SourceImageResult.SourceImage>>();
    List<SourceImageResult.SourceImage> mImages = new ArrayList<SourceImageResult.SourceImage>();
    /**
     * Target file for the camera; it is set just before the capture intent starts and read back in
     * the PHOTO_CAMARE case to check that the file exists.
     */
    private String mCameraPicPath;
    /**
     * Local paths waiting for upload by uploadSurveyTableImage; the camera result clears it to one
     * path, and a gallery result replaces the whole list.
     */
    private List<String> mTableImgPaths = new ArrayList<String>();
    PopupWindow popWindow;
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private TablePhotoGridAdapter mTableGridAdapter;
    private SurveyImageAdapter mSurveyImageAdapter;
    private HousePicEditListAdapter mPicListAdapter;
    private DisplayImageOptions mImageOptions;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    PopupWindow mTitleWindow;
    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.picture_or_video_text)
    private TextView pictureOrVideo;
    @ViewInject(R.id.video_limit_time)
    private TextView videoLimitTime;// 视频限制时长

    /**
     * Stays 0 when the bundle lacks "schedule_id", since Bundle.getInt defaults to 0; commit sends
     * schedule_id only when it is non-zero.
     */
    private int scheduleID;

    TrackRequest trackRequest;
    // 视频相关
    private PopupWindow videoPopWindow;
    /**
     * Video length in milliseconds from FileUtil.getDuration; onActivityResult compares it with
     * 40000, 50000 and 60000 according to the room count.
     */
    private long duration;
    @ViewInject(R.id.sk_list_layout)
    private LinearLayout sk_list_layout;
    @ViewInject(R.id.video_layout)
    private FrameLayout video_layout;
    @ViewInject(R.id.video_add)
    private ImageView mAddVideo;
    private String org_2 = "";
    private Bitmap videoThumbnail;
    /**
     * Last path segment of videoPath, set in upLoadVideoFile; it becomes the suffix of the OSS
     * object key and is sent to addVideoFollow.
     */
    private String videoFileName = "";
    /**
     * Read from preferences in init; only one specific stored value makes the photographer row
     * visible.
     */
    private String location;
    @ViewInject(R.id.cameraman)
    TextView cameraman;
    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;
    /**
     * Parsed response of getAliVideoAuthorization; it supplies the key id, secret, security token,
     * bucket and save prefix that upLoadVideoFile uses.
     */
    private AuthorizationBean authorizationBean;
    @ViewInject(R.id.delete_video)
    private ImageView deleteVideo;

    /**
     * Set by getImageTitles; when true, commit requires a photo for every title except "其它", and
     * when false the floor-plan title "户型图" is also exempt.
     */
    private boolean if_require_house_image;
    /**
     * Title list from the last getImageTitles response; commit checks attached photos against it,
     * so it stays empty until the title window has loaded once.
     */
    private List<String> requireTypes = new ArrayList<>();
    /**
     * Photos grouped by title for display, one SourceImage per title holding its pics; the picker
     * result and deleteSourceImage keep it in step with addFollow.link.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();

    /**
     * 给评分设置监听器
     */
    private void setOnPlotRatingListenr() {
        // Only the four community bars are bound here; registerEvents binds the owner and house
        // bars itself and calls this first.
        plotRating.setOnRatingBarChangeListener(this);
        plotRating1.setOnRatingBarChangeListener(this);
        plotRating2.setOnRatingBarChangeListener(this);
        plotRating3.setOnRatingBarChangeListener(this);
    }

    /**
     * 非空判断
     */
    private boolean setOnPlotRatingDes(RatingBar bar) {
        // A RatingBar reports 0 until the user touches it, so 0 is taken as "not rated" and shows
        // the shared community prompt.
        if (bar.getRating() == 0) {
            AlertToast("请对小区各项评级进行评分");
            return false;
        }
        return true;
    }

    /**
     * 设置小区总评,提交到服务器
     */
    private void getCommiteContents(AddSurveyFollow.CommentBean commentBean, String commitContent) {
        //评论
        commentBean.community = new AddSurveyFollow.CommentBean.Community();
        // Ratings become strings by concatenation, so a 3.5 star value is sent as "3.5" and an
        // untouched bar as "0.0", unlike the owner and house fields, which commit sets to null
        // when zero.
        commentBean.community_score = plotRating.getRating() + "";
        commentBean.community.green = plotRating1.getRating() + "";
        // Bar 3 (labelled traffic) feeds traffic, and bar 2 (labelled facilities) feeds
        // auxiliary_facility, matching the star labels above.
        commentBean.community.traffic = plotRating3.getRating() + "";
        commentBean.community.auxiliary_facility = plotRating2.getRating() + "";
        commentBean.community.description = commitContent;
    }

    /**
     * 获取填写的房屋描述
     */
    private void getHouseDes(AddSurveyFollow data) {
        // Runs in both modes, so capsule is always set, holding an empty description when nothing
        // was typed.
        String description = houseDesNote.getText().toString().trim();
        AddSurveyFollow.CapsuleBean entity = new AddSurveyFollow.CapsuleBean();
        entity.description = description;
        data.capsule = entity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init's injected views are used.
        setContentView(R.layout.activity_measurefollow);
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进");
        // The photographer row stays hidden unless the stored location matches; otherwise
        // photographer_id is never filled.
        location = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals(location, "zhongzhu")) {
            ll_cameraman.setVisibility(View.VISIBLE);
        }
        // Placeholder image for loading, empty URI and failure; both caches are on; RGB_565 stores
        // 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Created before the adapters because TablePhotoGridAdapter's constructor touches
        // addFollow.sk_pic.
        addFollow = new AddSurveyFollow();
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        followtime.setText(sdf2.format(new Date()));
        postTime = sdf2.format(new Date());
        // The launching intent must carry a "bundle" extra, since every field read below
        // dereferences it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        typeName = bundle.getString("name");
        scheduleID = bundle.getInt("schedule_id");
        mCommunityId = bundle.getString("community_id");
        mCommunityType = bundle.getString("community_type");// 小区类型
        mRoom = bundle.getString("room");// 室
        mHall = bundle.getString("hall");// 厅
        mToilet = bundle.getString("toilet");// 卫生间
        mBalcony = bundle.getString("balcony");// 阳台
        mKitchen = bundle.getString("kitchen");// 厨房
        LogUtil.d("FollowDebug", "community_type:" + mCommunityType
                + " room:" + mRoom + " hall:" + mHall + " toilet:" + mToilet + " balcony:" + mBalcony + " kitchen:" + mKitchen);
        houseID = bundle.getString("houseId");
        followtype.setText(typeName);
        houseid.setText(bundle.getString("houseUuid"));

        // SK mode shows the photo lists, the description block and the required-field asterisks,
        // and hides the video area.
        if ("SK".equals(type)) {
            pictureOrVideo.setText("房源图片");
            videoLimitTime.setVisibility(View.GONE);
            sk_list_layout.setVisibility(View.VISIBLE);
            mTablePhotoGrid.setVisibility(View.VISIBLE);
            mAddImageView.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.GONE);
            house_decrition_layout.setVisibility(View.VISIBLE);
            //星号(required)
            ownerrate_xing.setVisibility(View.VISIBLE);
            ownerrate1_xing.setVisibility(View.VISIBLE);
            houserate_xing.setVisibility(View.VISIBLE);
            houserate1_xing.setVisibility(View.VISIBLE);
            houserate2_xing.setVisibility(View.VISIBLE);
            houserate3_xing.setVisibility(View.VISIBLE);
            houserate4_xing.setVisibility(View.VISIBLE);
            houserate5_xing.setVisibility(View.VISIBLE);
            plotratetip_xing.setVisibility(View.VISIBLE);
            plotrate1tip_xing.setVisibility(View.VISIBLE);
            plotrate2tip_xing.setVisibility(View.VISIBLE);
            plotrate3tip_xing.setVisibility(View.VISIBLE);

        } else {
            pictureOrVideo.setText("房源视频");
            videoLimitTime.setVisibility(View.VISIBLE);
            // mRoom must hold an integer string; for example "2" gives the 40 s notice, "3" the 50
            // s notice and "5" the 60 s notice, the same thresholds onActivityResult enforces.
            int shi = Integer.parseInt(mRoom.trim());
            if (shi <= 2) {
                videoLimitTime.setText("*两室以下视频长度不得低于40s");
            } else if (shi == 3) {
                videoLimitTime.setText("*三室视频长度不得低于50s");
            } else {
                videoLimitTime.setText("*四室以上视频长度不得低于60s");
            }

            house_decrition_layout.setVisibility(View.GONE);
            sk_list_layout.setVisibility(View.GONE);
            mTablePhotoGrid.setVisibility(View.GONE);
            mAddImageView.setVisibility(View.GONE);
            video_layout.setVisibility(View.VISIBLE);
            //隐藏星号
            ownerrate_xing.setVisibility(View.GONE);
            ownerrate1_xing.setVisibility(View.GONE);
            houserate_xing.setVisibility(View.GONE);
            houserate1_xing.setVisibility(View.GONE);
            houserate2_xing.setVisibility(View.GONE);
            houserate3_xing.setVisibility(View.GONE);
            houserate4_xing.setVisibility(View.GONE);
            houserate5_xing.setVisibility(View.GONE);
            plotratetip_xing.setVisibility(View.GONE);
            plotrate1tip_xing.setVisibility(View.GONE);
            plotrate2tip_xing.setVisibility(View.GONE);
            plotrate3tip_xing.setVisibility(View.GONE);
        }

        // The grouped photo list and the table photo grid get adapters here; the survey image
        // adapter is created without being attached to a view in this method.
        mSurveyImageAdapter = new SurveyImageAdapter();
        mPicListAdapter = new HousePicEditListAdapter(mContext, mDisplayImages);
        housePicList.setAdapter(mPicListAdapter);
        mTableGridAdapter = new TablePhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
    }

    @Override
    public void registerEvents() {
        // Binds the community bars first, then the buttons, the owner and house bars and the video
        // controls; all clicks go to onClick and all rating changes to onRatingChanged.
        setOnPlotRatingListenr();
        submit.setOnClickListener(this);
        ll_cameraman.setOnClickListener(this);
        owner1.setOnClickListener(this);
        ownerrate.setOnClickListener(this);
        house1.setOnClickListener(this);
        houserate.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);
        // 绑定ratingBar滑动切换事件
        ownerrate.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        houserate.setOnRatingBarChangeListener(this);
        houserate1.setOnRatingBarChangeListener(this);
        houserate2.setOnRatingBarChangeListener(this);
        houserate3.setOnRatingBarChangeListener(this);
        houserate4.setOnRatingBarChangeListener(this);
        houserate5.setOnRatingBarChangeListener(this);

        // 视频事件绑定
        mAddVideo.setOnClickListener(this);
        videoThum.setOnClickListener(this);
        back.setOnClickListener(this);
        deleteVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.delete_video:
                // Clearing videoPath makes commit ask for a video again; the add button goes back
                // to its default icon.
                deleteVideo.setVisibility(View.GONE);
                videoThum.setVisibility(View.GONE);
                mAddVideo.setImageResource(R.mipmap.bof);
                videoPath = "";
                break;
            case R.id.ll_cameraman:
                // 选择摄影师
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "摄影师"), 8);
                break;
            case R.id.submit:
                // All validation and submission start from here.
                commit();
                break;
            case R.id.owner1:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerrate:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.house1:
                house2.setVisibility(View.VISIBLE);
                break;
            case R.id.houserate:
                house2.setVisibility(View.VISIBLE);
                break;
            case R.id.img_add:
                showImageTitleWindow();
                break;
            case R.id.video_img:
                showVideoPreviewWindow();
                break;
            case R.id.video_add:
                showVideoEntranceWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // Overall owner and house bars only expand their detail blocks, and the sub-bars update
        // their tip text; plot_rating has no case, so its tip text never changes here.
        switch (ratingBar.getId()) {
            case R.id.ownerrate:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerrate1:
                changeTip(v, ownerrate1tip);
                break;
            case R.id.houserate:
                house2.setVisibility(View.VISIBLE);
                break;
            case R.id.houserate1:
                changeTip(v, houserate1tip);
                break;
            case R.id.houserate2:
                changeTip(v, houserate2tip);
                break;
            case R.id.houserate3:
                changeTip(v, houserate3tip);
                break;
            case R.id.houserate4:
                changeTip(v, houserate4tip);
                break;
            case R.id.houserate5:
                changeTip(v, houserate5tip);
                break;
            case R.id.plot_rate1:
                changeTip(v, plotRate1Tip);
                break;
            case R.id.plot_rate2:
                changeTip(v, plotRate2Tip);
                break;
            case R.id.plot_rate3:
                changeTip(v, plotRate3Tip);
                break;
        }

    }

    /**
     * 改变ratingbar的底下提示文字的内容
     */
    private void changeTip(float rating, TextView text) {
        // Maps a star value to a label by half-open bands (n-1, n]: 0 clears the text, 0.5 or 1
        // gives "很差", 2.5 or 3 gives "好", and 4.5 gives "非常好"; values above 5 leave the text as it
        // was.
        if (rating == 0) {
            text.setText("");
        } else if (rating <= 1 && rating > 0) {
            text.setText("很差");
        } else if (rating <= 2 && rating > 1) {
            text.setText("一般");
        } else if (rating <= 3 && rating > 2) {
            text.setText("好");
        } else if (rating <= 4 && rating > 3) {
            text.setText("很好");
        } else if (rating <= 5 && rating > 4) {
            text.setText("非常好");
        }
    }

    /**
     * 获取阿里云相关视频授权
     */
    private void getAliVideoAuthorization() {
        // First step of the video submission chain: fetch temporary storage credentials, upload
        // the file, then call addVideoFollow; the progress dialog shown here is hidden by a
        // failure branch or by addVideoFollow's callbacks.
        showProgressDialog("正在上传...");
        OkHttpUtils.post()
                .url(PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL) + "tracking/trace/video/getAuthorization")
                .addHeader("Accept", "application/x..v2+json")
                .addHeader("Authorization", "Bearer" + PreferenceUtils.readStrConfig("token", mContext, ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.d("TrackDebug", "e" + e.getMessage() + "\n id=" + id);
                        hideProgressDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 响应中含有临时凭证，不记录内容
                        LogUtil.d("TrackDebug", "response received");
                        // Gson fills an AuthorizationBean from the body; all four credential parts
                        // must be non-empty before the upload is attempted, and otherwise the
                        // dialog closes with a network error toast.
                        if (!TextUtils.isEmpty(response)) {
                            authorizationBean = new Gson().fromJson(response, new TypeToken<AuthorizationBean>() {
                            }.getType());
                            if (!TextUtils.isEmpty(authorizationBean.getCredentials().getAccessKeyId()) &&
                                    !TextUtils.isEmpty(authorizationBean.getCredentials().getAccessKeySecret()) &&
                                    !TextUtils.isEmpty(authorizationBean.getCredentials().getSecurityToken()) &&
                                    !TextUtils.isEmpty(authorizationBean.getBucket())
                                    ) {
                                upLoadVideoFile();
                            } else {
                                hideProgressDialog();
                                AlertToast(getString(R.string.network_error));
                            }

                        }
                    }
                });

    }

    /**
     * 视频文件上传至阿里云
     */
    private void upLoadVideoFile() {

        // Temporary key id, secret and security token from the authorization response; the client
        // signs every upload request with them.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(authorizationBean.getCredentials().getAccessKeyId(), authorizationBean.getCredentials().getAccessKeySecret(), authorizationBean.getCredentials().getSecurityToken());

        // 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries after
        // a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSS oss = new OSSClient(mContext, ENDPOINT, credentialProvider, conf);

        // Takes the text after the last "/", so "/storage/DCIM/a.mp4" yields "a.mp4"; a path
        // without "/" is used whole. The object key is the save prefix plus this name.
        String uriName = (videoPath.split("/"))[(videoPath.split("/")).length - 1];
        videoFileName = uriName;
        // The presigned public URL is only logged, not stored or sent.
        LogUtil.d("TrackDebug", "获得可公开访问Object的URL：" + oss.presignPublicObjectURL(authorizationBean.getBucket(), authorizationBean.getSavePrefix() + videoFileName));

        // 断点续传记录保存目录
        String recordFileRootPath = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath()
                + "/oss_" + "record" + "/";
        File recordFileRootDir = new File(recordFileRootPath);
        if (!recordFileRootDir.exists()) {
            recordFileRootDir.mkdirs();
        }
        ResumableUploadRequest request = new ResumableUploadRequest(authorizationBean.getBucket(), authorizationBean.getSavePrefix() + uriName, videoPath, recordFileRootPath);

        // false keeps already uploaded parts and the record when the upload is cancelled, so
        // resuming stays possible.
        request.setDeleteUploadOnCancelling(false);
        // 设置上传进度回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request,
                                   long currentSize, long totalSize) {
                // Progress is only logged; the on-screen dialog shows no percentage.
                Log.d("TrackDebug", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // 设置异步调用的回调函数
        oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("TrackDebug", "PutObject:UploadSuccess" + result.getStatusCode());
                Log.d("TrackDebug", "result" + result.toString());
                Log.d("TrackDebug", "ETag=" + result.getETag());
                Log.d("TrackDebug", "RequestId=" + result.getRequestId());
                Log.d("TrackDebug", "getServerCallbackReturnBody=" + result.getServerCallbackReturnBody());
                // Only HTTP 200 moves on to registering the follow-up with the backend;
                // addVideoFollow then reports to the user.
                if (result.getStatusCode() == 200) {
                    addVideoFollow();
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Any client-side or service-side failure closes the dialog; the details go only
                // to the log.
                hideProgressDialog();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    LogUtil.d("TrackDebug", "请求异常" + clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("TrackDebug", "ErrorCode=" + serviceException.getErrorCode());
                    Log.e("TrackDebug", "RequestId=" + serviceException.getRequestId());
                    Log.e("TrackDebug", "HostId=" + serviceException.getHostId());
                    Log.e("TrackDebug", "RawMessage=" + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 跟进确认，获取图片数组
     */
    private void commit() {
        // Common checks run in order: listing id shown, time shown, and a trimmed note of at least
        // 8 characters; seven characters such as "房源情况不错的" are rejected.
        totalnote = note.getText().toString().trim();
        ownernote = ownerratenote.getText().toString().trim();
        housenote = houseratenote.getText().toString().trim();
        if (houseid.getText().toString().length() == 0) {
            AlertToast("请选择房源标号");
            return;
        }
        if (followtime.getText().toString().length() == 0) {
            AlertToast("请选择时间");
            return;
        }
        if (totalnote.length() == 0) {
            AlertToast("备注不能为空");
            return;
        }
        if (totalnote.length() < 8) {
            AlertToast("备注至少输入8个字");
            return;
        }
        // Community comment text passed to getCommiteContents as the community description.
        String commitContent = plotRatingNote.getText().toString().trim();
        //实体类
        addFollow.type = type;
        addFollow.finished_at = postTime;
        addFollow.description = totalnote;
        // The follow-up is always recorded against "sources" with houseID as its id, and the
        // inviter side is set to "clients" with a null id.
        addFollow.trackable_type = "sources";
        addFollow.trackable_id = houseID;
        addFollow.inviterable_type = "clients";
        addFollow.inviterable_id = null;
        if (scheduleID != 0) {
            addFollow.schedule_id = scheduleID;
        }


        //小区评论
        addFollow.comment = new AddSurveyFollow.CommentBean();
        getCommiteContents(addFollow.comment, commitContent);
        getHouseDes(addFollow);

        //业主
        addFollow.comment.owner_score = ownerrate.getRating() > 0 ? String.valueOf(ownerrate.getRating()) : null;
        addFollow.comment.owner = new AddSurveyFollow.CommentBean.OwnerBean();
        addFollow.comment.owner.compatibility = ownerrate1.getRating() > 0 ? String.valueOf(ownerrate1.getRating()) : null;
        addFollow.comment.owner.description = ownernote.length() > 0 ? ownernote : null;
        //房源
        addFollow.comment.source_score = houserate.getRating() > 0 ? String.valueOf(houserate.getRating()) : null;
        addFollow.comment.source = new AddSurveyFollow.CommentBean.SourceBean();
        addFollow.comment.source.decoration = houserate1.getRating() > 0 ? String.valueOf(houserate1.getRating()) : null;
        addFollow.comment.source.house_type = houserate2.getRating() > 0 ? String.valueOf(houserate2.getRating()) : null;
        addFollow.comment.source.daylighting = houserate3.getRating() > 0 ? String.valueOf(houserate3.getRating()) : null;
        addFollow.comment.source.wide = houserate4.getRating() > 0 ? String.valueOf(houserate4.getRating()) : null;
        addFollow.comment.source.internal_facility = houserate5.getRating() > 0 ? String.valueOf(houserate5.getRating()) : null;
        addFollow.comment.source.description = housenote.length() > 0 ? housenote : null;
        // SK checks run in order: at least one photo, owner bars, all six house bars, the four
        // community bars, then the required photo titles; the first failure shows a toast and
        // stops.
        if ("SK".equals(type)) {
            LogUtil.i(TAG, "data=" + new Gson().toJson(addFollow));
            // link is filled only by the PHOTO_PICKER result, so photos must have come through the
            // title window.
            if (addFollow.link == null || addFollow.link.size() == 0) {
                AlertToast("请上传房源图片");
                return;
            } else {
                if (ownerrate.getRating() == 0 || ownerrate1.getRating() == 0) {
                    AlertToast("请对业主各项进行评分");
                    return;
                }
                if ((houserate.getRating() == 0 || houserate1.getRating() == 0 || houserate2.getRating() == 0 || houserate3.getRating() == 0 || houserate4.getRating() == 0 || houserate5.getRating() == 0)) {
                    AlertToast("请对房源各项进行评分");
                    return;
                }
                if (!setOnPlotRatingDes(plotRating)) {
                    return;
                }
                if (!setOnPlotRatingDes(plotRating1)) {
                    return;
                }
                if (!setOnPlotRatingDes(plotRating2)) {
                    return;
                }
                if (!setOnPlotRatingDes(plotRating3)) {
                    return;
                }
                // Titles of every attached photo; a title counts as covered once any photo carries
                // it.
                List<String> keys = new ArrayList<>();
                for (SourceImageResult.SourceImage image : addFollow.link) {
                    keys.add(image.title);
                }
                // The loop variable shadows the type field. Example with the flag false: titles
                // [客厅, 户型图, 其它] and keys [客厅] pass, because "其它" is skipped and "户型图" is exempt;
                // with the flag true the same keys fail on "户型图".
                for (String type : requireTypes) {
                    if (!"其它".equals(type)){
                        if (if_require_house_image) {
                            if (!keys.contains(type)) {
                                AlertToast("请上传" + type + "图片");
                                return;
                            }
                        }else {
                            if (TextUtils.equals(type,"户型图") || keys.contains(type)) {
                                continue;
                            }
                            AlertToast("请上传" + type + "图片");
                            return;
                        }
                    }
                }
                addSurveyFollow();
            }
        } else {
            // Video mode needs a non-empty videoPath, which only a video that passed the duration
            // checks leaves set.
            if (videoPath.length() == 0) {
                AlertToast("请选择视频文件");
                return;
            } else {
                getAliVideoAuthorization();
            }
        }
        // Reached only when neither branch returned early; it logs the request body after the
        // submission has started.
        String data=new Gson().toJson(addFollow);
        LogUtil.i(TAG, "commit: "+data);
    }

    /**
     * 添加跟进视频
     * 提交跟进
     */
    private void addVideoFollow() {
        // Sends the comment, uploaded file name, type, trimmed note, shown time and listing id;
        // the video itself is already in object storage under the key built from videoFileName.
        trackRequest.addVideoFollow(addFollow.comment, videoFileName, type, note.getText().toString().trim(), followtime.getText().toString(), houseID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                LogUtil.d("TrackDebug", response.toString());
                // checkCode decides whether processing continues; on rejection the method returns
                // without a toast of its own.
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                // This path treats business code 1000 as success, whereas addSurveyFollow looks
                // only at HTTP status 200.
                if (response.result.code == 1000) {
                    AlertToast("提交跟进成功");
                    // Result code 2 tells the caller a follow-up was added; the schedule detail
                    // screen is closed and the record list for this listing opens before this
                    // screen finishes.
                    setResult(2);
                    ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                    Intent intent = new Intent(mContext, TrackRecordActivity.class);
                    intent.putExtra("sponsor", "sources");
                    intent.putExtra("source_id", Integer.parseInt(houseID));
                    intent.putExtra("status", "ready");
                    intent.putExtra("type", "");
                    MeasureTrackActivity.this.startActivity(intent);
                    MeasureTrackActivity.this.finish();
                } else {
                    // Only the no-network message is shown with its code; every other failure
                    // shows the generic network error text.
                    if ("网络不可用,请检查网络".equals(response.result.message)) {
                        AlertToast(response.result.code + ":" + response.result.message);
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                    LogUtil.d("TrackDebug", response.result.code + response.result.message);
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
                LogUtil.d("TrackDebug", e.getMessage());
            }
        });

    }

    /**
     * 跟进
     */
    private void addSurveyFollow() {
        // Second submission path, for SK mode; addFollow already holds photos, ratings and any
        // table photos, and myLocation is sent with it.
        showProgressDialog();
        trackRequest.addSurveyFollow(addFollow, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                // Success is judged by HTTP status 200 after checkCode passes; the navigation that
                // follows matches the video path.
                if (response.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    setResult(2);
                    ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                    Intent intent = new Intent(mContext, TrackRecordActivity.class);
                    intent.putExtra("sponsor", "sources");
                    intent.putExtra("source_id", Integer.parseInt(houseID));
                    intent.putExtra("status", "ready");
                    intent.putExtra("type", "");
                    MeasureTrackActivity.this.startActivity(intent);
                    MeasureTrackActivity.this.finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("FollowDebug", response.response.code() + response.response.message());
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
                LogUtil.d("FollowDebug", e.getMessage());
            }
        });
    }

    /**
     * Uploads every path in mTableImgPaths in one request; on HTTP 200 the returned records are
     * appended to addFollow.sk_pic, which drives the table grid and its five-photo limit.
     */
    private void uploadSurveyTableImage() {
        showProgressDialog("图片上传中...");
        trackRequest.uploadSurveyTableImage(mTableImgPaths, UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
            @Override
            public void onResponse(HttpResponse<UpLoadSurveyImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Guard for sk_pic being null, although TablePhotoGridAdapter's constructor
                    // already creates the list.
                    if (addFollow.sk_pic == null) {
                        addFollow.sk_pic = new ArrayList<>();
                    }
                    addFollow.sk_pic.addAll(response.result.data);
                    mTableGridAdapter.notifyDataSetChanged();
                    AlertToast("上传图片成功");
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                // A failed upload leaves sk_pic unchanged, so the user can pick again.
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * 图片类型弹出窗口
     */
    private void showImageTitleWindow() {
        // The popup is built once and reused; each show clears the highlighted row and reloads the
        // title list, because titles depend on the room counts.
        if (mTitleWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            // Full width and screen height; passing true makes the window focusable so it takes
            // key and touch input.
            mTitleWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) contentView.findViewById(R.id.list_title);
            ImageView back = (ImageView) contentView.findViewById(R.id.back);
            TextView title = (TextView) contentView.findViewById(R.id.title);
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
                    // mCurrTitle is what onActivityResult uses to find the group to merge into, so
                    // it must be set before the picker starts.
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    startActivityForResult(new Intent(mContext, PhotoPickerActivity.class)
                                    .putExtra("from", PhotoPickerActivity.FROM_SURVEY_TRACK)
                                    .putExtra("title", mCurrTitle)
                                    .putExtra("source_id", Integer.parseInt(houseID))
                                    .putExtra("community_id", mCommunityId)
                                    .putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) mDisplayImages)
                            , PHOTO_PICKER);
                }
            });
            // A PopupWindow needs some background drawable for outside touches and the back key to
            // dismiss it on older platform versions.
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // -1 clears the highlight left from the previous selection.
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        getImageTitles();
    }

    /**
     * 删除房源图片
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        // Deletes the picture on the server by id first; local lists change only after HTTP 200
        // with business code 1000.
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200 && response.result.code == 1000) {
                    // 从显示列表中移除，组内无图时移除整组
                    List<SourceImage.Pic> datas = mDisplayImages.get(listPosition).pics;
                    datas.remove(pic);
                    // A group whose last picture is removed is dropped, so no empty title row
                    // stays in the list.
                    if (datas.size() == 0) {
                        mDisplayImages.remove(listPosition);
                    }

                    mPicListAdapter.notifyDataSetChanged();
                    // 同步移除待提交的图片
                    for (int i = 0; i < addFollow.link.size(); i++) {
                        if (addFollow.link.get(i).id == pic.id) {
                            addFollow.link.remove(i);
                            break;
                        }
                    }
                    AlertToast("删除成功");
                } else {
                    LogUtil.i("onResponse", response.response.message() + "--http_code=" + response.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * 房源图片标题
     */
    private void getImageTitles() {
        showProgressDialog();
        // Titles are requested for the community type and the room, hall, toilet, kitchen and
        // balcony counts from the bundle.
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Both values from the latest response replace the earlier ones, so commit
                    // checks against the list shown last.
                    if_require_house_image = response.result.if_require_house_image;
                    requireTypes = response.result.titles;
                    // mTitleList exists here because showImageTitleWindow builds its window before
                    // calling this method.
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
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * 预览视频弹窗
     */
    private PopupWindow videoPreviewPop;

    /**
     * A new popup and player are built on every open, with any earlier playback released before
     * setup.
     */
    private void showVideoPreviewWindow() {
        View contentView = View.inflate(this, R.layout.popwin_video, null);
        TextView edit = (TextView) contentView.findViewById(R.id.video_edit);
        final JCVideoPlayerStandard videoPlayer = (JCVideoPlayerStandard) contentView.findViewById(R.id.preview_videoplayer);
        if (videoPlayer != null) {
            videoPlayer.release();
            if (!"".equals(videoPath)) {
                videoPlayer.setUp(videoPath, 2, "");
                videoPlayer.fullscreenButton.setVisibility(View.GONE);
                // The thumbnail is decoded from the file again each time the preview opens.
                videoPlayer.thumbImageView.setImageBitmap(FileUtil.getVideoThumbnail(videoPath));

            }

            videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JCVideoPlayer.releaseAllVideos();
                    videoPreviewPop.dismiss();
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JCVideoPlayer.releaseAllVideos();
                    videoPreviewPop.dismiss();
                    // Request code 9 returns the edited file path to onActivityResult.
                    startActivityForResult(new Intent(mContext, VideoEditActivity.class).putExtra("videoPath", videoPath).
                            putExtra("room", mRoom), 9);
                }
            });
        }
        // Back controls both stop playback and close the popup; the dismiss listener releases the
        // players again on any other kind of dismissal.
        contentView.findViewById(R.id.player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JCVideoPlayer.releaseAllVideos();
                videoPreviewPop.dismiss();
            }
        });
        videoPreviewPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPreviewPop.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        videoPreviewPop.setFocusable(true);
        videoPreviewPop.setAnimationStyle(R.style.AnimationPop);
        videoPreviewPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        videoPreviewPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                JCVideoPlayer.releaseAllVideos();
            }
        });
    }

    /**
     * Stops any playing preview when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 视频来源选择窗口：拍摄或从本地选择
     */
    private void showVideoEntranceWindow() {
        //创建
        if (videoPopWindow == null) {
            // Built once and reused; it reuses the avatar popup layout with the camera and gallery
            // labels replaced by shoot and pick-local texts.
            View contentView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) contentView.findViewById(R.id.camera);
            TextView gallery = (TextView) contentView.findViewById(R.id.gallery);
            TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
            camera.setText("拍摄");
            gallery.setText("从本地选择");
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (videoPopWindow != null && videoPopWindow.isShowing()) {
                        videoPopWindow.dismiss();
                    }
                    // Shooting starts at once only when both permission groups are granted;
                    // otherwise a request runs and shooting starts from onGranted.
                    if (PermissionUtils.isGranted(Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE)) {
                        startActivityForResult(new Intent(MeasureTrackActivity.this, VideoShootActivity.class).
                                putExtra("room", mRoom), VIDEO_SHOOT);

                    } else {
                        PermissionUtils
                                .permission(Manifest.permission_group.CAMERA,Manifest.permission_group.MICROPHONE)
                                .rationale(new PermissionUtils.OnRationaleListener() {
                                    @Override
                                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                                        // After the rationale step the request is simply asked
                                        // again.
                                        shouldRequest.again(true);
                                    }
                                })
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        startActivityForResult(new Intent(MeasureTrackActivity.this, VideoShootActivity.class).
                                                putExtra("room", mRoom), VIDEO_SHOOT);
                                    }

                                    // Denial does nothing, so the user stays on this screen
                                    // without a message.
                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    }
                                })
                                .request();
                    }
                }
            });
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent videoIntent;
                    LogUtil.d("TrackDebug", "BRAND=" + Build.BRAND);
                    // Three brand strings get a direct pick intent on a media collection; the
                    // match is exact and case-sensitive, so any other string uses the chooser in
                    // the default branch.
                    switch (Build.BRAND) {
                        case "Huawei":
                            //华为选择
                            videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(videoIntent, VIDEO_SELECTOR);
                            break;
                        case "Xiaomi":
                            //小米选择视频
                            videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            videoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
                            startActivityForResult(videoIntent, VIDEO_SELECTOR);
                            break;
                        case "HONOR":
                            //荣耀选择视频
                            videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(videoIntent, VIDEO_SELECTOR);
                            break;
                        default:
                            //其它按照原来的方式选择
                            videoIntent = new Intent();
                            // Below KitKat GET_CONTENT is used; from KitKat on, OPEN_DOCUMENT with
                            // CATEGORY_OPENABLE, both filtered to video types.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                /*
                                 * kitkat（SDK：19之下）。
                                 */
                                videoIntent.setAction(Intent.ACTION_GET_CONTENT);
                                videoIntent.setType("video/*");
                            } else {
                                /*
                                 * kitkat（SDK：19及以上）。
                                 */
                                videoIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                videoIntent.setType("video/*");
                            }
                            Intent chooser = Intent.createChooser(videoIntent, "选择要导入的视频");
                            startActivityForResult(chooser, VIDEO_SELECTOR);
                            break;
                    }
                    if (videoPopWindow != null && videoPopWindow.isShowing()) {
                        videoPopWindow.dismiss();
                    }
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (videoPopWindow != null && videoPopWindow.isShowing()) {
                        videoPopWindow.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoPopWindow != null && videoPopWindow.isShowing()) {
                        videoPopWindow.dismiss();
                    }
                }
            });
            videoPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            videoPopWindow.setFocusable(true);
            videoPopWindow.setAnimationStyle(R.style.AnimationPop);
        }
        videoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //房源图片添加
    private void showImageEntranceWindow() {
        // Entry popup for survey table photos, built once; the camera writes to a new file, and
        // the gallery opens multi-select limited to the free slots, so with 2 photos in sk_pic 3
        // more may be picked.
        if (popWindow == null) {
            View contentView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) contentView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 启动相机
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String savePath = CommonParameter.BASE_IMAGE_CACHE;
                        File folder = new File(savePath);
                        // If the cache folder cannot be created the click returns, leaving the
                        // popup open.
                        if (!folder.exists()) {
                            if (!folder.mkdirs()) {
                                return;
                            }
                        }
                        // Current milliseconds keep successive captures from overwriting each
                        // other.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image into this file, which is why the result
                        // handler checks the file rather than the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) contentView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 启动相册
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // MAX_TABLE_PHOTO_NUM minus the count in sk_pic; the add cell that opens this
                    // popup is offered only while that count is below the limit.
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addFollow.sk_pic.size());
                    intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            contentView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 处理选择图片、视频及摄影师的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; cancelled results are skipped by the null-data guards in most
        // cases, while the camera case checks the output file instead.
        switch (requestCode) {
            // The picker can report added images, one deleted id, new dimensions and a new cover
            // in the same result; each part that applies sets isMenuCompleted so the list
            // refreshes once at the end.
            case PHOTO_PICKER:
                if (data == null) {
                    return;
                }
                if (mTitleWindow != null && mTitleWindow.isShowing()) {
                    mTitleWindow.dismiss();
                }
                boolean isMenuCompleted = false;
                List<SourceImageResult.SourceImage> addImages = data.getParcelableArrayListExtra("images");
                if (addImages != null && addImages.size() > 0) {
                    isMenuCompleted = true;
                    if (addFollow.link == null) {
                        addFollow.link = new ArrayList<>();
                    }
                    // Added images join link first, the list commit checks for titles.
                    addFollow.link.addAll(addImages);
                    boolean isTitleExist = false;
                    for (SourceImage image : mDisplayImages) {
                        // 此项图片已经上传过，更新其数据
                        if (TextUtils.equals(mCurrTitle, image.title)) {
                            isTitleExist = true;
                            for (SourceImageResult.SourceImage addImage : addImages) {
                                SourceImage.Pic pic = new SourceImage.Pic();
                                pic.id = addImage.id;
                                pic.url = addImage.url;
                                pic.isCover = addImage.isCover;
                                image.pics.add(pic);
                                image.length = addImage.length;
                                image.width = addImage.width;
                                image.height = addImage.height;
                                image.summary = addImage.summary;
                            }
                            break;
                        }
                    }
                    // A new group takes its title and dimensions from the last added image.
                    if (!isTitleExist) {
                        SourceImage image = new SourceImage();
                        image.pics = new ArrayList<>();
                        for (SourceImageResult.SourceImage addImage : addImages) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = addImage.id;
                            pic.url = addImage.url;
                            pic.isCover = addImage.isCover;
                            image.pics.add(pic);
                            image.title = addImage.title;
                            image.length = addImage.length;
                            image.width = addImage.width;
                            image.height = addImage.height;
                            image.summary = addImage.summary;
                        }
                        mDisplayImages.add(image);
                    }
                }

                //删除图片
                int deleteImageId = data.getIntExtra("delete_id", 0);
                if (deleteImageId != 0) {
                    isMenuCompleted = true;
                    for (SourceImage image : mDisplayImages) {
                        if (TextUtils.equals(mCurrTitle, image.title)) {
                            // The loop breaks right after the removal, so the list is never
                            // iterated after it has changed.
                            for (SourceImage.Pic pic : image.pics) {
                                if (pic.id == deleteImageId) {
                                    image.pics.remove(pic);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    for (int i = 0; i < addFollow.link.size(); i++) {
                        if (addFollow.link.get(i).id == deleteImageId) {
                            addFollow.link.remove(i);
                            break;
                        }
                    }
                }
                //修改图片
                String imageLength = data.getStringExtra("length");
                String imageWidth = data.getStringExtra("width");
                String imageHeight = data.getStringExtra("height");
                String imageSummary = data.getStringExtra("summary");
                // Dimensions are applied only when all four values are non-empty.
                if (!TextUtils.isEmpty(imageLength) && !TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight) && !TextUtils.isEmpty(imageSummary)) {
                    isMenuCompleted = true;
                    for (SourceImage image : mDisplayImages) {
                        if (TextUtils.equals(mCurrTitle, image.title)) {
                            image.length = imageLength;
                            image.width = imageWidth;
                            image.height = imageHeight;
                            image.summary = imageSummary;
                            break;
                        }
                    }

                }
                //改变封面
                int coverId = data.getIntExtra("cover_id", 0);
                if (coverId != 0) {
                    isMenuCompleted = true;
                    for (SourceImageResult.SourceImage image : addFollow.link) {
                        if (TextUtils.equals(mCurrTitle, image.title)) {
                            image.isCover = image.id == coverId;
                        }
                    }
                    for (SourceImage image : mDisplayImages) {
                        if (TextUtils.equals(mCurrTitle, image.title)) {
                            for (SourceImage.Pic pic : image.pics) {
                                if (pic.id == coverId) {
                                    image.pics.remove(pic);
                                    image.pics.add(0, pic);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (isMenuCompleted) {
                    mPicListAdapter.notifyDataSetChanged();
                }
                break;

            case PHOTO_CAMARE:
                // A missing path means no capture was started from this screen.
                if (mCameraPicPath == null)
                    return;

                File cameraFile = new File(mCameraPicPath);
                if (cameraFile.exists()) {
                    // Cleared so that only the new photo is uploaded, not paths from an earlier
                    // batch.
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadSurveyTableImage();
                }
                break;

            case IMAGE_SELECTOR:
                if (data == null)
                    return;

                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    // The returned list replaces the pending paths and is uploaded as one batch.
                    mTableImgPaths = paths;
                    uploadSurveyTableImage();
                } else {
                    AlertToast("请选择图片");
                }
                break;

            case PHOTO_ALBUM:
                if (data == null)
                    return;

                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column; a null cursor or empty path ends the handling without a change.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    String picturePath = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    if (TextUtils.isEmpty(picturePath)) {
                        return;
                    }
                    mTableImgPaths.add(picturePath);
                    new File(picturePath);
                    mSurveyImageAdapter.notifyDataSetChanged();
                }
                break;
            case VIDEO_SHOOT:
                // Shot videos go through the same size and duration checks as picked ones.
                if (data == null)
                    return;


                videoPath = data.getStringExtra("shootPath");//获取视频真实路径
                videoThumbnail = FileUtil
                        .getVideoThumbnail(videoPath);//获取视频预览图
                duration = FileUtil.getDuration(videoPath);//获取视频播放时长

                // Whole megabytes by integer division: 314,572,800 bytes gives 300 and passes,
                // while 301 MB or more opens the editor with request code 9.
                long size = FileUtils.getFileLength(videoPath) / (1024 * 1024);
                LogUtil.e("TrackDebug", duration + "\n videoPath=" + videoPath + "\n size=" + size);
                if (size > 300) {
                    AlertToast("视频大小" + size + "M 已超过300M，请裁剪!");
                    startActivityForResult(new Intent(mContext, VideoEditActivity.class).putExtra("videoPath", videoPath).putExtra("room", mRoom), 9);
                }

                //根据不同情况提示文字
                if (duration < 40000 && Integer.parseInt(mRoom.trim()) <= 2) {
                    AlertToast("两房以下视频时长不能低于40s，请重新选择!");
                    videoPath = "";
                    return;
                } else if (duration < 50000 && Integer.parseInt(mRoom.trim()) == 3) {
                    AlertToast("三房视频时长不能低于50s，请重新选择!");
                    videoPath = "";
                    return;
                } else if (duration < 60000 && Integer.parseInt(mRoom.trim()) >= 4) {
                    AlertToast("四房以上视频时长不能低于60s，请重新选择!");
                    videoPath = "";
                    return;
                }
                // The delete icon and preview overlay appear only for a video that passed.
                videoThum.setVisibility(View.VISIBLE);
                deleteVideo.setVisibility(View.VISIBLE);
                mAddVideo.setImageBitmap(videoThumbnail);
                break;
            // The edited file replaces videoPath without the size or duration checks the other
            // video cases apply.
            case 9:
                if (data == null)
                    return;
                videoPath = data.getStringExtra("editpath");//获取视频真实路径
                videoThumbnail = FileUtil
                        .getVideoThumbnail(videoPath);//获取视频预览图
                duration = FileUtil.getDuration(videoPath);

                mAddVideo.setImageBitmap(videoThumbnail);
                videoThum.setVisibility(View.VISIBLE);
                deleteVideo.setVisibility(View.VISIBLE);
                LogUtil.e("Video_duration=", duration + "\n outPath=" + videoPath);
                break;
            case VIDEO_SELECTOR:
                //视频选择
                if (data == null)
                    return;

                // FileUtil.getPath turns the returned content URI into a file path for the
                // thumbnail, duration, size and upload steps.
                videoPath = FileUtil.getPath(MeasureTrackActivity.this, data.getData());//获取视频真实路径
                videoThumbnail = FileUtil
                        .getVideoThumbnail(videoPath);//获取视频预览图
                duration = FileUtil.getDuration(videoPath);//获取视频播放时长

                long size_2 = FileUtils.getFileLength(videoPath) / (1024 * 1024);
                LogUtil.e("TrackDebug", "duration=" + duration + "\n videoPath=" + videoPath + "\n size=" + size_2);
                if (size_2 > 300) {
                    AlertToast("视频大小" + size_2 + "M 已超过300M，请裁剪!");
                    startActivityForResult(new Intent(mContext, VideoEditActivity.class).putExtra("videoPath", videoPath).putExtra("room", mRoom), 9);
                }

                //根据不同情况提示文字
                if (duration < 40000 && Integer.parseInt(mRoom.trim()) <= 2) {
                    AlertToast("两房以下视频时长不能低于40s，请重新选择!");
                    videoPath = "";
                    return;
                } else if (duration < 50000 && Integer.parseInt(mRoom.trim()) == 3) {
                    AlertToast("三房视频时长不能低于50s，请重新选择!");
                    videoPath = "";
                    return;
                } else if (duration < 60000 && Integer.parseInt(mRoom.trim()) >= 4) {
                    AlertToast("四房以上视频时长不能低于60s，请重新选择!");
                    videoPath = "";
                    return;
                }

                videoThum.setVisibility(View.VISIBLE);
                deleteVideo.setVisibility(View.VISIBLE);
                mAddVideo.setImageBitmap(videoThumbnail);

                break;
            case 8:
                // 选择摄影师返回
                if (data == null)
                    return;

                // The chosen agent id becomes addFollow.photographer_id and the name fills the
                // visible field; the returned org ids are read but not stored.
                String mName = data.getStringExtra("name");
                ArrayList<String> mOrgIdList = data.getStringArrayListExtra("org_id");
                String mAgentId = data.getStringExtra("agent_id");
                addFollow.photographer_id = mAgentId;
                cameraman.setText(mName);
                break;
        }
    }

    //房源图片
    class SurveyImageAdapter extends RecyclerView.Adapter<SurveyImageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.insert_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.num.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            // The cell just past the last path is the add button, with the delete icon hidden.
            if (position == mTableImgPaths.size()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.insert);
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + mTableImgPaths.get(position), holder.imageView);
            }
            // Each holder remembers its position because its click handler needs the index into
            // mTableImgPaths.
            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            return mTableImgPaths.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView type;
            TextView num;
            ImageView imageView;
            private int mPosition;
            ImageView deleteImageView;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.insert);
                type = (TextView) view.findViewById(R.id.tv_type);
                num = (TextView) view.findViewById(R.id.tv_num);
                deleteImageView = (ImageView) view.findViewById(R.id.delete);
                deleteImageView.setOnClickListener(this);

                imageView.setOnClickListener(this);
            }

            public void setPosition(int mPosition) {
                this.mPosition = mPosition;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.insert:
                        // On the add cell, a full list of 5 paths stops with a toast; otherwise a
                        // dialog offers camera or album.
                        if (mPosition == mTableImgPaths.size()) {
                            if (mTableImgPaths.size() == MAX_TABLE_PHOTO_NUM) {
                                AlertToast("最多可上传" + MAX_TABLE_PHOTO_NUM + "张");
                                return;
                            }
                            new AlertDialog.Builder(mContext).setItems(new String[]{"拍照", "从相册中选择"}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent;
                                    switch (which) {
                                        case 0:
                                            // 启动相机
                                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                                String savePath = CommonParameter.BASE_IMAGE_CACHE;
                                                File folder = new File(savePath);
                                                if (!folder.exists()) {
                                                    if (!folder.mkdirs()) {
                                                        return;
                                                    }
                                                }
                                                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                startActivityForResult(intent, PHOTO_CAMARE);
                                            } else {
                                                AlertToast("SD卡不可用");
                                            }
                                            break;
                                        case 1:
                                            // 启动相册
                                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, PHOTO_ALBUM);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).create().show();
                        } else {
                            startActivity(new Intent(mContext, GalleryActivity.class)
                                    .putExtra("from", GalleryActivity.FROM_SURVEY_TABLE_IMAGE)
                                    .putExtra("path", mTableImgPaths.get(mPosition)));
                        }
                        break;

                    case R.id.delete:
                        // Removes the path at the stored position and redraws the whole grid.
                        mTableImgPaths.remove(mPosition);
                        mSurveyImageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Grid backed by addFollow.sk_pic, the uploaded table photos; it shows one add cell after them
     * until the limit is reached.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        public TablePhotoGridAdapter() {
            // Ensures sk_pic exists before getCount reads its size; this needs addFollow to be
            // created first, as init does.
            if (addFollow.sk_pic == null) {
                addFollow.sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Below the limit the grid shows the photos plus the add cell, so 3 photos give 4
            // cells; at 5 it shows exactly 5 photos and no add cell.
            if (addFollow.sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return addFollow.sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing record and returns null.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every call, so convertView is never reused.
            ViewHolder holder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(holder, view);

            holder.imgDelete.setVisibility(View.GONE);
            if (position == addFollow.sk_pic.size()) {
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap handler checks the limit again before opening the entry popup.
                        if (addFollow.sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showImageEntranceWindow();
                        }
                    }
                });
                view.setTag(holder);
            } else {
                SurveyTableImage image = addFollow.sk_pic.get(position);
                ImageLoader.getInstance().displayImage(image.url, holder.imgPhoto, mImageOptions);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        // The whole sk_pic list and the tapped index go to the detail screen.
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) addFollow.sk_pic);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                        startActivity(intent);
                    }
                });
            }

            return view;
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

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full window opacity when a popup closes; this casts mContext to Activity,
            // so mContext must be an Activity.
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
        }
    }

    /**
     * One row per title group in mDisplayImages, each holding a title, a size line and a
     * drag-sortable picture grid.
     */
    public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {
        public HousePicEditListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.i(MeasureTrackActivity.this.TAG, "list-getView-position=" + position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gridView.setBackgroundResource(R.color.white);
            final SourceImage image = mDatas.get(position);
            if (image != null) {
                holder.title_txt.setText(image.title);
                // 户型图不显示长宽高
                if ("户型图".equals(image.title)) {
                    holder.size_txt.setVisibility(View.GONE);
                } else {
                    holder.size_txt.setVisibility(View.VISIBLE);
                    // An empty value shows "未知", otherwise the value plus "米", so "3.2" is shown
                    // as "3.2米".
                    String length = TextUtils.isEmpty(image.length) ? "未知" : image.length + "米";
                    String width = TextUtils.isEmpty(image.width) ? "未知" : image.width + "米";
                    String height = TextUtils.isEmpty(image.height) ? "未知" : image.height + "米";
                    holder.size_txt.setText("长: " + length + "   " + "宽: " + width + "   " + "高: " + height);
                }
                // The parent position is set before the data so the grid's delete and detail
                // actions refer to this row's group.
                holder.gridAdapter.setParentPosition(position);
                holder.gridAdapter.setDataSource(image.pics);
                holder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                    @Override
                    public void onChange(int fromPosition, int endPosition) {
                        // A drag that starts or ends at the first slot may change the cover: the
                        // id at index 0 of image.pics becomes the cover, and every link entry with
                        // the same title gets isCover set from that id.
                        if (fromPosition == 0 || endPosition == 0) {
                            // 第一张即为封面
                            int coverId = image.pics.get(0).id;
                            for (SourceImageResult.SourceImage addImage : addFollow.link) {
                                if (image.title.equals(addImage.title)) {
                                    addImage.isCover = addImage.id == coverId;
                                }
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public void updateUI(int currentPosition) {
        }

        class ViewHolder {
            @ViewInject(R.id.txt_title)
            TextView title_txt;
            @ViewInject(R.id.txt_size)
            TextView size_txt;
            @ViewInject(R.id.gv_image)
            NoScrollDragGridView gridView;
            HousePicEditGridAdapter gridAdapter;

            /**
             * Each recycled row keeps its own grid adapter, created once here and only refilled in
             * getView.
             */
            public ViewHolder(View view) {
                x.view().inject(this, view);
                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                view.setTag(this);
            }
        }
    }

    /**
     * Pictures of one title group with drag reordering through DragGridBaseAdapter; position 0 is
     * labelled as the cover and mHidePosition hides the cell being dragged.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {
        private int mParentPosition;
        /**
         * 标记隐藏的position
         */
        private int mHidePosition = -1;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> dataSource, int parentPosition) {
            super(context, dataSource);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int mParentPosition) {
            this.mParentPosition = mParentPosition;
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
            // The picture at this position; delete and detail both act on the group at
            // mParentPosition.
            final SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, holder.imgPhoto, mImageOptions);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    // The server delete runs only after the user confirms in the
                                    // dialog.
                                    deleteSourceImage(mParentPosition, pic);
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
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
                    // The whole group is passed so the detail screen can page through its pictures
                    // from the tapped index.
                    intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK);
                    startActivity(intent);
                }
            });
            // Only the first cell shows the cover label, matching the front-of-list cover rule
            // used in onActivityResult and on drag.
            if (position == 0) {
                holder.txtCover.setVisibility(View.VISIBLE);
            } else {
                holder.txtCover.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the dragged cell's space in the grid while the floating copy moves.
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public void updateUI(int currentPosition) {
        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View view) {
                this.imgPhoto = (ImageView) view.findViewById(R.id.imgView_photo);
                this.imgDelete = (ImageView) view.findViewById(R.id.delete);
                this.txtCover = (TextView) view.findViewById(R.id.txt_cover);
                view.setTag(this);
            }
        }

        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("DragDebug", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            // Moves one item by adjacent swaps: [A, B, C, D] from 0 to 2 gives [B, A, C, D], then
            // [B, C, A, D]; the final set writes A at index 2, where the swaps already placed it.
            // An out-of-range index leaves the list as it is.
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

        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            // Only a non-negative position triggers a redraw; -1 clears the hidden cell without
            // one.
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }
    }
}
