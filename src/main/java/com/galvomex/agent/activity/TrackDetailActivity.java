/*
 * Shows one follow-up record, chosen by the "trackID" intent extra. init starts requestData, which
 * fetches the record through TrackRequest and stores it in trackDetail. initData then fills the
 * header and picks which sections to show from trace_type, and when dk_trace_ids has entries, a
 * second request fills the house card through initTargetHouse. Every section reads the shared
 * trackDetail, so none of them may run before the first response has set it; the house-card click
 * also reads targetHouses, which only the second request sets. Phone records get a
 * MediaPlayer-driven player, and viewing records get photos grouped by title.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.SourceImageAdapter;
import com.galvomex.agent.adapter.SurveyTableImageAdapter;
import com.galvomex.agent.entity.ClientInfo;
import com.galvomex.agent.entity.Comment;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.TargetHouses;
import com.galvomex.agent.entity.TrackDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TrackDetailActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.comeFrom)
    ImageView comeFrom;
    @ViewInject(R.id.agent)
    TextView agent;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.maincontent)
    private LinearLayout maincontent;
    @ViewInject(R.id.type)
    ImageView type;
    @ViewInject(R.id.statue)       //跟进状态
    TextView statue;


    /**
     * Record id read from the intent; it falls back to 0 when the extra is missing, and that id is
     * still sent to the server.
     */
    private int trackID;
    /**
     * Set only in requestData's successful response; every init* method and the survey-grid click
     * read it without re-fetching.
     */
    private TrackDetail trackDetail;
    /**
     * Filled only by getTargetHouses; stays null when that request fails or is never made, which
     * makes the house-card click do nothing.
     */
    private TargetHouses targetHouses;
    private TrackRequest mTrackRequest;
    /**
     * Built once in init and shared with HousePicGridAdapter so every cover image uses the same
     * placeholder, caching and RGB_565 decoding.
     */
    private DisplayImageOptions mImageOptions;
    /*录音******************************************************************************************************************************************************/
    @ViewInject(R.id.record_start)
    ImageView record_start;  //开始播放
    @ViewInject(R.id.record_pause)
    ImageView record_pause;  //暂停
    @ViewInject(R.id.record_resume)
    ImageView record_resume; //恢复
    @ViewInject(R.id.record_currenttime)
    TextView record_currenttime; //当前时长
    @ViewInject(R.id.record_totaltime)
    TextView record_totaltime;//录音总时长
    @ViewInject(R.id.record_seekbar)
    SeekBar record_seekbar;
    /**
     * Formats millisecond positions of the recording as minutes:seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    {
        // Without UTC the Date built from a duration would be shifted by the device's time-zone
        // offset; with it, 95000 ms formats as "01:35". Minutes wrap at an hour, so 3700000 ms
        // shows "01:40".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private MediaPlayer mediaPlayer;
    private String totalTime;
    private String currentTime;
    /**
     * Keeps the once-a-second progress loop in initRecordInfo running; the completion listener and
     * the teardown methods clear it to stop the loop.
     */
    private boolean isPlaying = false;
    /*重要**********************************************************************************************************************************************************/
    @ViewInject(R.id.des)       //跟进描述
    TextView des;
    @ViewInject(R.id.less)
    private ImageView less;
    @ViewInject(R.id.more)
    private ImageView more;
    /* 客户**********************************************************************************************************************************************************/
    @ViewInject(R.id.ll_client)
    LinearLayout ll_client;
    @ViewInject(R.id.newClientType)
    TextView newClientType;
    @ViewInject(R.id.newClientSex)
    ImageView newClientSex;
    @ViewInject(R.id.newClientName)
    TextView newClientName;
    @ViewInject(R.id.clientTitle)
    TextView clientTitle;
    @ViewInject(R.id.clientPrice)
    TextView clientPrice;
    @ViewInject(R.id.clientPriceUnit)
    TextView clientPriceUnit;
    @ViewInject(R.id.clientArea)
    TextView clientArea;
    @ViewInject(R.id.clientDistrict)
    TextView clientDistrict;
    @ViewInject(R.id.clientDetail)
    TextView clientDetail;
    @ViewInject(R.id.clientTraceDate)
    TextView clientTraceDate;
    @ViewInject(R.id.isSubwayClient)
    ImageView isSubwayClient;
    @ViewInject(R.id.isSchoolDistrictClient)
    ImageView isSchoolDistrictClient;
    /*房客***********************************************************************************************************************************************************/
    @ViewInject(R.id.ll_house)
    LinearLayout ll_house;
    @ViewInject(R.id.category)
    ImageView category;
    @ViewInject(R.id.houseTitle)
    TextView houseTitle;
    @ViewInject(R.id.housePrice)
    TextView housePrice;
    @ViewInject(R.id.housePriceUnit)
    TextView housePriceUnit;
    @ViewInject(R.id.houseUnitPriceOrArea)
    TextView houseUnitPriceOrArea;
    @ViewInject(R.id.houseDetail)
    TextView houseDetail;
    @ViewInject(R.id.houseAgent)
    TextView houseAgent;
    @ViewInject(R.id.houseTraceDate)
    TextView houseTraceDate;
    @ViewInject(R.id.houseRentAgent)
    TextView houseRentAgent;
    @ViewInject(R.id.houseSaleAgent)
    TextView houseSaleAgent;
    @ViewInject(R.id.houseDetailLayout)
    LinearLayout houseDetailLayout;
    @ViewInject(R.id.otherHouseText)
    TextView otherHouseText;
    @ViewInject(R.id.houseTagsLayout)
    LinearLayout houseTagsLayout;
    @ViewInject(R.id.isImg)
    ImageView isImg;            //图
    @ViewInject(R.id.isKey)     //钥
    ImageView isKey;
    @ViewInject(R.id.isSingle)  //唯
    ImageView isSingle;
    @ViewInject(R.id.isIntrust) //委
    ImageView isIntrust;
    @ViewInject(R.id.isNotCheck) //斜
    ImageView isNotCheck;
    @ViewInject(R.id.isPublic) //公
    ImageView isPublic;
    @ViewInject(R.id.isFullmount) //满
    ImageView isFullmount;
    @ViewInject(R.id.isUrgent) //急
    ImageView isUrgent;
    @ViewInject(R.id.isSubway) //地
    ImageView isSubway;
    @ViewInject(R.id.isSchoolDistrict) //学
    ImageView isSchoolDistrict;
    /*评价*********************************************************************************************************************************************************/
    //委托人
    @ViewInject(R.id.ownerrate)
    RatingBar ownerrate;
    @ViewInject(R.id.ownerrate1)
    RatingBar ownerrate1;
    @ViewInject(R.id.ownerrate1tip)
    TextView ownerrate1tip;
    @ViewInject(R.id.ownerdes)
    TextView ownerdes;
    @ViewInject(R.id.owner0)
    TextView owner0;
    @ViewInject(R.id.owner1)
    TextView owner1;
    @ViewInject(R.id.ownerMore)
    LinearLayout ownerMore;
    @ViewInject(R.id.ownerLess)
    LinearLayout ownerLess;
    @ViewInject(R.id.ownerShowMore)
    LinearLayout ownerShowMore;
    @ViewInject(R.id.ownerContent)
    LinearLayout ownerContent;
    //客户
    @ViewInject(R.id.clientrate)
    RatingBar clientrate;
    @ViewInject(R.id.clientrate1)
    RatingBar clientrate1;
    @ViewInject(R.id.clientrate2)
    RatingBar clientrate2;
    @ViewInject(R.id.clientrate1tip)
    TextView clientrate1tip;
    @ViewInject(R.id.clientrate2tip)
    TextView clientrate2tip;
    @ViewInject(R.id.clientdes)
    TextView clientdes;
    @ViewInject(R.id.client0)
    TextView client0;
    @ViewInject(R.id.client1)
    TextView client1;
    @ViewInject(R.id.client2)
    TextView client2;
    @ViewInject(R.id.clientMore)
    LinearLayout clientMore;
    @ViewInject(R.id.clientLess)
    LinearLayout clientLess;
    @ViewInject(R.id.clientShowMore)
    LinearLayout clientShowMore;
    @ViewInject(R.id.clientContent)
    LinearLayout clientContent;
    //房源
    @ViewInject(R.id.houserate)
    RatingBar houserate;
    @ViewInject(R.id.houserate1)
    RatingBar houserate1;
    @ViewInject(R.id.houserate2)
    RatingBar houserate2;
    @ViewInject(R.id.houserate3)
    RatingBar houserate3;
    @ViewInject(R.id.houserate4)
    RatingBar houserate4;
    @ViewInject(R.id.houserate5)
    RatingBar houserate5;
    @ViewInject(R.id.housedes)
    TextView housedes;
    @ViewInject(R.id.house0)
    TextView house0;
    @ViewInject(R.id.house1)
    TextView house1;
    @ViewInject(R.id.house2)
    TextView house2;
    @ViewInject(R.id.house3)
    TextView house3;
    @ViewInject(R.id.house4)
    TextView house4;
    @ViewInject(R.id.house5)
    TextView house5;
    @ViewInject(R.id.houserate1tip)
    TextView houserate1tip;
    @ViewInject(R.id.houserate2tip)
    TextView houserate2tip;
    @ViewInject(R.id.houserate3tip)
    TextView houserate3tip;
    @ViewInject(R.id.houserate4tip)
    TextView houserate4tip;
    @ViewInject(R.id.houserate5tip)
    TextView houserate5tip;
    @ViewInject(R.id.houseMore)
    LinearLayout houseMore;
    @ViewInject(R.id.houseLess)
    LinearLayout houseLess;
    @ViewInject(R.id.houseShowMore)
    LinearLayout houseShowMore;
    @ViewInject(R.id.houseContent)
    LinearLayout houseContent;
    //小区
    @ViewInject(R.id.community0)
    TextView community0;
    @ViewInject(R.id.community1)
    TextView community1;
    @ViewInject(R.id.community2)
    TextView community2;
    @ViewInject(R.id.community3)
    TextView community3;
    @ViewInject(R.id.communityMore)
    LinearLayout communityMore;
    @ViewInject(R.id.communityLess)
    LinearLayout communityLess;
    @ViewInject(R.id.communityShowMore)
    LinearLayout communityShowMore;
    @ViewInject(R.id.communityContent)
    LinearLayout communityContent;
    //跟进类型
    private String traceType;

    /*图片********************************************************************************************************************************************************/
    @ViewInject(R.id.picdes)
    TextView picdes;
    @ViewInject(R.id.gv_image)
    private NoScrollGridView mHousePicGrid;

    @ViewInject(R.id.ll_pic)
    LinearLayout ll_pic;
    @ViewInject(R.id.ll_category)
    LinearLayout ll_category;
    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;
    @ViewInject(R.id.cameraman)
    TextView cameraman;

    /**
     * Photo groups built by initPicInfo, one entry per distinct title, each holding that title's
     * pictures in arrival order.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    private SourceImageAdapter mImageAdapter;
    /*评价房客 ll_houserate*/
    @ViewInject(R.id.ll_houserate)
    LinearLayout ll_houserate;
    /*评价委托人   ll_ownerrate*/
    @ViewInject(R.id.ll_ownerrate)
    LinearLayout ll_ownerrate;
    /*评价客户    ll_clientrate*/
    @ViewInject(R.id.ll_clientrate)
    LinearLayout ll_clientrate;

    /*录音*/
    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;

    @ViewInject(R.id.ll_ssurvey_pic)
    LinearLayout ll_ssurvey_pic;

    @ViewInject(R.id.gv_survey_pics)
    NoScrollGridView mSurveyPicGridView;
    private SurveyTableImageAdapter mSurveyImageAdapter;

    @ViewInject(R.id.ll_recodtime)
    LinearLayout llrecordtime;
    @ViewInject(R.id.recordtime)
    TextView recordtime;

    /**
     * Only sets the layout; loading and listener setup happen in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackdetail);
    }

    @Override
    public void init() {
        // Keeps the whole body hidden until the first response arrives, so empty fields are never
        // shown.
        setTitleText("跟进详情");
        maincontent.setVisibility(View.GONE);
        trackID = getIntent().getIntExtra("trackID", 0);
        mTrackRequest = new TrackRequest(mContext);
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE) // 设置图片以如何的编码方式显示
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build();// 图片的编码类型
        // The request is asynchronous, so the UI is filled later from its callback, not before
        // init returns.
        requestData(trackID);
        super.init();

        // On screens at least 1440 px wide the label columns of the rating rows are narrowed
        // through adjustWeight.
        if (ScreenUtils.getScreenWidth(mContext) >= 1440) {
            adjustWeight();
        }
    }

    /**
     * Wires every clickable row and every sub-rating bar to this activity; the record-player
     * buttons get their own listener later, in initRecordInfo.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        ll_house.setOnClickListener(this);
        ll_client.setOnClickListener(this);
        more.setOnClickListener(this);
        less.setOnClickListener(this);
        clientShowMore.setOnClickListener(this);
        ownerShowMore.setOnClickListener(this);
        communityShowMore.setOnClickListener(this);
        houseShowMore.setOnClickListener(this);
        // Only the sub-rating bars get this listener, so only they update a word tip; the overall
        // bars have no tip.
        houserate1.setOnRatingBarChangeListener(this);
        houserate2.setOnRatingBarChangeListener(this);
        houserate3.setOnRatingBarChangeListener(this);
        houserate4.setOnRatingBarChangeListener(this);
        houserate5.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        clientrate1.setOnRatingBarChangeListener(this);
        clientrate2.setOnRatingBarChangeListener(this);
        // The survey grid opens the full sk_pic list in the picture viewer at the tapped position,
        // with "from" set to 8.
        mSurveyPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) trackDetail.data.sk_pic);
                intent.putExtra("position", position);
                intent.putExtra("from", 8);
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches on view id: the four ShowMore rows each toggle their content panel and swap their
     * More/Less markers, more/less expand or collapse the description, and the two cards open the
     * client or house detail screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clientShowMore:
                // A collapsed panel is GONE, so the first tap expands it and the next one
                // collapses it again.
                if (clientContent.getVisibility() == View.GONE) {
                    clientContent.setVisibility(View.VISIBLE);
                    clientMore.setVisibility(View.GONE);
                    clientLess.setVisibility(View.VISIBLE);


                } else {
                    clientContent.setVisibility(View.GONE);
                    clientMore.setVisibility(View.VISIBLE);
                    clientLess.setVisibility(View.GONE);
                }
                break;
            case R.id.communityShowMore:
                if (communityContent.getVisibility() == View.GONE) {
                    communityContent.setVisibility(View.VISIBLE);
                    communityMore.setVisibility(View.GONE);
                    communityLess.setVisibility(View.VISIBLE);
                } else {
                    communityContent.setVisibility(View.GONE);
                    communityMore.setVisibility(View.VISIBLE);
                    communityLess.setVisibility(View.GONE);
                }
                break;
            case R.id.houseShowMore:
                if (houseContent.getVisibility() == View.GONE) {
                    houseContent.setVisibility(View.VISIBLE);
                    houseMore.setVisibility(View.GONE);
                    houseLess.setVisibility(View.VISIBLE);
                } else {
                    houseContent.setVisibility(View.GONE);
                    houseMore.setVisibility(View.VISIBLE);
                    houseLess.setVisibility(View.GONE);
                }
                break;
            case R.id.less:
                // Collapse back to the three-line preview that initTypeAndDes set up.
                des.setMaxLines(3);
                more.setVisibility(View.VISIBLE);
                less.setVisibility(View.GONE);
                break;
            case R.id.ll_client:
                if (trackDetail.data.client_info == null) {
                    return;
                }
                startActivity(new Intent(mContext, ClientDetailActivity.class)
                        .putExtra("id", trackDetail.data.client_info.id));
                break;
            case R.id.ll_house:

                // Only the first target house is opened, and nothing happens until getTargetHouses
                // has returned at least one entry.
                if (targetHouses == null || targetHouses.data == null || targetHouses.data.size() == 0) {
                    return;
                }
                // Only the exact category "出租" opens the rent view; every other value, including
                // "租售", opens the sale view.
                if ("出租".equals(targetHouses.data.get(0).category)) {
                    startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", targetHouses.data.get(0).id).putExtra("category", "出租"));
                } else {
                    startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", targetHouses.data.get(0).id).putExtra("category", "出售"));
                }
                break;
            case R.id.more:
                // 100 lines is used as "no limit" for the expanded description.
                des.setMaxLines(100);
                more.setVisibility(View.GONE);
                less.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerShowMore:
                if (ownerContent.getVisibility() == View.GONE) {
                    ownerContent.setVisibility(View.VISIBLE);
                    ownerMore.setVisibility(View.GONE);
                    ownerLess.setVisibility(View.VISIBLE);

                } else {
                    ownerContent.setVisibility(View.GONE);
                    ownerMore.setVisibility(View.VISIBLE);
                    ownerLess.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * RatingBar fires this for user changes and also for setRating calls made while the listener
     * is attached, so the tips track the scores that the init*Rate methods load from the server.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        switch (ratingBar.getId()) {
            case R.id.clientrate1:
                changeTip(v, clientrate1tip);
                break;
            case R.id.clientrate2:
                changeTip(v, clientrate2tip);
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
            case R.id.ownerrate1:
                changeTip(v, ownerrate1tip);
                break;
        }
    }

    /**
     * Maps a 0–5 score to a word by half-open ranges of width 1: 0 clears the tip, (0,1] "很差",
     * (1,2] "一般", (2,3] "好", (3,4] "很好", (4,5] "非常好". For example 3.5 falls in (3,4] and gives
     * "很好"; a value outside 0–5 leaves the text unchanged.
     */
    private void changeTip(float v, TextView tip) {
        if (v == 0) {
            tip.setText("");
        } else if (v > 0 && v <= 1) {
            tip.setText("很差");
        } else if (v > 1 && v <= 2) {
            tip.setText("一般");
        } else if (v > 2 && v <= 3) {
            tip.setText("好");
        } else if (v > 3 && v <= 4) {
            tip.setText("很好");
        } else if (v > 4 && v <= 5) {
            tip.setText("非常好");
        }
    }

    /**
     * Fetches the record, shows it, and decides whether a second request for target houses is
     * needed.
     */
    private void requestData(int id) {
        showProgressDialog();
        mTrackRequest.getTrackDetail(id, TrackDetail.class, new OkHttpCallback<TrackDetail>() {
            @Override
            public void onResponse(HttpResponse<TrackDetail> response) {
                hideProgressDialog();
                // The app-level code check runs before the HTTP status; when it fails the screen
                // stays hidden.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // Must be stored before initData, which reads this field rather than taking a
                    // parameter.
                    trackDetail = response.result;
                    maincontent.setVisibility(View.VISIBLE);
                    LogUtil.d("TrackDebug", "ids=" + trackDetail.data.dk_trace_ids);
                    initData();
                    // Three cases: a non-empty id list triggers getTargetHouses; an empty list
                    // shows the "other house" text for DK and CS and hides the house card
                    // otherwise; a null list leaves the card as initData left it.
                    if (trackDetail.data.dk_trace_ids != null) {
                        if (trackDetail.data.dk_trace_ids.size() > 0) {
                            getTargetHouses();
                        } else {
                            if (trackDetail.data.trace_type.equals("DK") || trackDetail.data.trace_type.equals("CS")) {
                                ll_house.setVisibility(View.VISIBLE);
                                otherHouseText.setVisibility(View.VISIBLE);
                                houseDetailLayout.setVisibility(View.GONE);
                                houseTagsLayout.setVisibility(View.GONE);
                            } else {
                                ll_house.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("TrackLog", response.response.code() + "  " + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failure whose message equals the no-network text is shown as-is; any other
                // message is replaced by the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("TrackLog", e.getMessage());
            }
        });
    }

    /**
     * Second request, sent only when dk_trace_ids is non-empty; it posts the record id and those
     * ids and fills the house card from the reply.
     */
    private void getTargetHouses() {
        mTrackRequest.addTargetHouses(trackID, trackDetail.data.dk_trace_ids, TargetHouses.class, new OkHttpCallback<TargetHouses>() {
            @Override
            public void onResponse(HttpResponse<TargetHouses> response) {
                if (response.response.code() == 200) {
                    targetHouses = response.result;
                    initTargetHouse();
                } else {
                    LogUtil.d("TrackDebug", response.response.code() + "  " + response.response.message());
                }
            }

            // Failures are ignored, so the house card keeps whatever initData showed.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Fills the house card from the first entry of targetHouses, or falls back to the same DK/CS
     * placeholder rule requestData uses for an empty id list.
     */
    private void initTargetHouse() {
        if (targetHouses == null || targetHouses.data == null || targetHouses.data.size() == 0) {
            if (trackDetail.data.trace_type.equals("DK") || trackDetail.data.trace_type.equals("CS")) {
                ll_house.setVisibility(View.VISIBLE);
                otherHouseText.setVisibility(View.VISIBLE);
                houseDetailLayout.setVisibility(View.GONE);
                houseTagsLayout.setVisibility(View.GONE);
            } else {
                ll_house.setVisibility(View.GONE);
            }
        } else {
            ll_house.setVisibility(View.VISIBLE);
            // Only the first returned house is displayed, matching the ll_house click, which also
            // opens entry 0.
            TargetHouses.DataBean data = targetHouses.data.get(0);
            if ("出租".equals(data.category)) {
                category.setImageResource(R.mipmap.icon_rent);
            } else if ("出售".equals(data.category)) {
                category.setImageResource(R.mipmap.icon_sale);
            } else if ("租售".equals(data.category)) {
                category.setImageResource(R.mipmap.icon_rentandsale);
            }
            // A house without a title is shown under its community name.
            houseTitle.setText(TextUtils.isEmpty(data.title) ? data.community_name : data.title);
            String price;
            if ("出租".equals(data.category)) {
                // Both category branches normalise the price the same way; they differ only in the
                // unit's text size.
                price = getValueWithoutZero(data.price);
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(12);
            } else {
                price = getValueWithoutZero(data.price);
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(15);
            }
            // "0", "0.00", "未知" and empty all count as no price; the text then becomes "价格待定" at a
            // smaller size and the unit is hidden.
            if (!TextUtils.isEmpty(price) && !"0".equals(price) &&!"0.00".equals(price) && !"未知".equals(price)) {
                housePrice.setText(price);
                housePriceUnit.setVisibility(View.VISIBLE);
                housePriceUnit.setText(data.price_unit);
            } else {
                housePrice.setText("价格待定");
                housePrice.setTextSize(20);
                housePriceUnit.setVisibility(View.GONE);
            }
            // Normalised once here and reused below, both for the rent area text and for the
            // detail line.
            String arch_square = getValueWithoutZero(data.arch_square);
            String price_m2 = getValueWithoutZero(data.price_pre_m2);
            // Rentals show floor area, for example "89.5㎡"; everything else shows the unit price
            // when one is known and otherwise an empty string.
            if (mContext.getString(R.string.let).equals(data.category)) {
                houseUnitPriceOrArea.setText(TextUtils.isEmpty(arch_square) ? "" : arch_square + "㎡");
            } else {
                if (!TextUtils.isEmpty(price_m2) && !"0".equals(price_m2) && !"0.00".equals(price_m2) && !"未知".equals(price_m2)) {
                    houseUnitPriceOrArea.setText(price_m2 + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    houseUnitPriceOrArea.setText("");
                }
            }
            // Builds "district · room type", then appends the area and floor only when present:
            // district X, room "2室1厅", area "89.5", floor "中层" of "18" gives "X · 2室1厅 · 89.5㎡ ·
            // 中层/18层".
            String detail = data.district + " · " + data.room_type;
            if (!TextUtils.isEmpty(arch_square)) {
                detail = detail + " · " + arch_square + "㎡";
            }
            if (!TextUtils.isEmpty(data.floor_name) && !TextUtils.isEmpty(data.total_floor)) {
                detail = detail + " · " + data.floor_name + "/" + data.total_floor + "层";
            }
            houseDetail.setText(detail);
            String rentAgent = "";
            String saleAgent = "";
            // Scans every assigner; when several have the same category and a non-empty org_full,
            // the last one wins.
            if (data.assigners != null && data.assigners.size() > 0) {
                for (TargetHouses.DataBean.Assigners assigner : data.assigners) {
                    if ("lease_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                        rentAgent = assigner.org_full;
                    }
                    if ("sale_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                        saleAgent = assigner.org_full;
                    }
                }
            }
            houseRentAgent.setText("出租开盘人: " + rentAgent);
            houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgent) ? View.GONE : View.VISIBLE);
            houseSaleAgent.setText("出售开盘人: " + saleAgent);
            houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgent) ? View.GONE : View.VISIBLE);
            // The generic agent line appears only when neither a rent nor a sale opener was found.
            houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
            String traceDate = "";
            // Keeps at most the first 10 characters of followed_at, so a longer timestamp is cut
            // down to its date part; an empty value leaves the line blank.
            if (!TextUtils.isEmpty(data.followed_at) && data.followed_at.length() <= 10) {
                traceDate = "跟进: " + data.followed_at;
            } else if (!TextUtils.isEmpty(data.followed_at) && data.followed_at.length() > 10) {
                traceDate = "跟进: " + data.followed_at.substring(0, 10);
            }
            houseTraceDate.setText(traceDate);
            TargetHouses.DataBean.TagsBean tagsBean = data.tags;
            // Each tag flag toggles its own badge; badges with no flag here, such as urgent or
            // public, keep their layout visibility.
            isImg.setVisibility(tagsBean.if_pic ? View.VISIBLE : View.GONE);
            isKey.setVisibility(tagsBean.is_key ? View.VISIBLE : View.GONE);
            isSingle.setVisibility(tagsBean.is_only ? View.VISIBLE : View.GONE);
            isIntrust.setVisibility(tagsBean.is_intrust ? View.VISIBLE : View.GONE);
            isSubway.setVisibility(tagsBean.is_subway ? View.VISIBLE : View.GONE);
            isSchoolDistrict.setVisibility(tagsBean.is_school ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the header, the phone-record widgets and the optional cameraman row, then shows or
     * hides the picture, client and rating sections according to trace_type.
     */
    private void initData() {
        traceType = trackDetail.data.trace_type;
        initTypeAndDes(traceType);

        // The player is built only for phone records ("DH") that have a non-empty recording link.
        if (traceType.equals("DH") && trackDetail.data.dh_record != null && !TextUtils.isEmpty(trackDetail.data.dh_record.link)) {
            ll_record.setVisibility(View.VISIBLE);
            LogUtil.d("TrackLog", "Record: " + trackDetail.data.dh_record.link);
            initRecordInfo();
        } else {
            ll_record.setVisibility(View.GONE);
        }

        // The call duration row appears for every phone record, even one with no recording; its
        // text is call_time followed by "s".
        if ("DH".equals(traceType)) {
            llrecordtime.setVisibility(View.VISIBLE);
            if (trackDetail.data.dh_record != null) {
                recordtime.setText(trackDetail.data.dh_record.call_time + "s");
            }
        } else {
            llrecordtime.setVisibility(View.GONE);
        }
        // The cameraman row is shown only when the stored "location" setting is "zhongzhu" and the
        // record is a viewing ("SK").
        if (TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext), "zhongzhu") && traceType.equals("SK")) {
            if (TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext), "zhongzhu")) {
                ll_cameraman.setVisibility(View.VISIBLE);
                cameraman.setText(!TextUtils.isEmpty(trackDetail.data.getPhotographer_org()) ? trackDetail.data.getPhotographer_org() : "");
            }
        }

        // SK shows photos and the house and owner ratings but hides the client card; DK shows the
        // house info, the client card and all three ratings; CS shows the client card and client
        // rating.
        if (traceType.equals("SK")) {
            ll_pic.setVisibility(View.VISIBLE);
            initPicInfo();
            ll_client.setVisibility(View.GONE);
            ll_houserate.setVisibility(View.VISIBLE);
            initHouseRate();
            ll_ownerrate.setVisibility(View.VISIBLE);
            initOwnerRate();
            ll_clientrate.setVisibility(View.GONE);
        } else if (traceType.equals("DK")) {
            ll_pic.setVisibility(View.GONE);
            ll_ssurvey_pic.setVisibility(View.GONE);
            initHouseInfo();
            ll_client.setVisibility(View.VISIBLE);
            initClientInfo();
            ll_houserate.setVisibility(View.VISIBLE);
            initHouseRate();
            ll_ownerrate.setVisibility(View.VISIBLE);
            initOwnerRate();
            ll_clientrate.setVisibility(View.VISIBLE);
            initClientRate();
        } else if (traceType.equals("CS")) {
            ll_pic.setVisibility(View.GONE);
            ll_ssurvey_pic.setVisibility(View.GONE);
            ll_client.setVisibility(View.VISIBLE);
            initClientInfo();

            ll_houserate.setVisibility(View.GONE);
            ll_ownerrate.setVisibility(View.GONE);
            initOwnerRate();
            ll_clientrate.setVisibility(View.VISIBLE);
            initClientRate();
        } else {
            ll_pic.setVisibility(View.GONE);
            ll_ssurvey_pic.setVisibility(View.GONE);
            ll_houserate.setVisibility(View.GONE);
            ll_ownerrate.setVisibility(View.GONE);
            ll_clientrate.setVisibility(View.GONE);
            LogUtil.d("TrackDebug", "source_info=" + trackDetail.data.source_info);
            if (trackDetail.data.client_info != null) {
                ll_client.setVisibility(View.VISIBLE);
                initClientInfo();
            } else if (trackDetail.data.client_info == null) {
                ll_client.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the type icon, the header texts and the status label, then decides after layout whether
     * the description needs the more/less toggle.
     */
    private void initTypeAndDes(String traceType) {
        // Codes that match none of these branches keep the icon set in the layout.
        if ("SK".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_shikan);
        } else if ("DK".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_daikan);
        } else if ("CS".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_cuoshang);
        } else if ("DH".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_dianhua);
        } else if ("WT".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_weituo);
        } else if ("BF".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_baifang);
        } else if ("JD".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_jiedai);
        } else if ("QT".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_qita);
        } else if ("CKDH".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_chakandianhua);
        } else if ("PK".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_peikan);
        } else if ("CKFY".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_ckfy);
        } else if ("PTDH".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_putongdianhua);
        } else if ("KK".equals(traceType)) {
            type.setImageResource(R.mipmap.icon_kk);
        } else if ("YZJD".equals(traceType)) {
            type.setImageResource(R.mipmap.yzjd);
        } else if ("YZHD".equals(traceType)) {
            type.setImageResource(R.mipmap.yzhd);
        } else if ("RCWH".equals(traceType)) {
            type.setImageResource(R.mipmap.rcwh);
        } else if ("ZLSH".equals(traceType)) {
            type.setImageResource(R.mipmap.zlsh);
        }

        // Empty server values become empty strings; an empty description shows "暂无描述内容" instead.
        agent.setText(!TextUtils.isEmpty(trackDetail.data.agent_org) ? trackDetail.data.agent_org : "");
        time.setText(!TextUtils.isEmpty(trackDetail.data.datetime) ? DateUtil.default2China(trackDetail.data.datetime) : "");
        des.setText(!TextUtils.isEmpty(trackDetail.data.content) ? trackDetail.data.content : "暂无描述内容");
        // Maps "ready", "finished" and "invalid" to their labels; any other status leaves the
        // layout's text.
        if ("ready".equals(trackDetail.data.status)) {
            statue.setText("待审核");
        }else if ("finished".equals(trackDetail.data.status)) {
            statue.setText("有效");
        }else if("invalid".equals(trackDetail.data.status)){
            statue.setText("无效");
        }
        // Records attached to clients hide the category row and use the client icon; all others
        // use the house icon.
        if ("clients".equals(trackDetail.data.trackable_type)) {
            ll_category.setVisibility(View.GONE);
            comeFrom.setImageResource(R.mipmap.client_record);
        } else {
            comeFrom.setImageResource(R.mipmap.house_record);
        }
        // getLineCount is only meaningful after layout, so the check is posted to run after the
        // text has been measured; descriptions longer than three lines are collapsed and get the
        // "more" marker.
        des.post(new Runnable() {
            @Override
            public void run() {
                if (des.getLineCount() <= 3) {
                    more.setVisibility(View.GONE);
                    less.setVisibility(View.GONE);
                } else {
                    des.setMaxLines(3);
                    more.setVisibility(View.VISIBLE);
                    less.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the house card for DK records from source_info rather than from the target-house
     * request; with no source_info the card is hidden.
     */
    private void initHouseInfo() {
        GetHouseListResult.HouseInfo data = trackDetail.data.source_info;
        if (data == null) {
            ll_house.setVisibility(View.GONE);
            return;
        }
        houseTitle.setText(TextUtils.isEmpty(data.getTitle()) ? data.communityName : data.getTitle());
        String price;
        // Rentals use a 24 sp price and non-rentals 30 sp, both with the raw price string from the
        // getter, without the normalisation initTargetHouse applies.
        if ("出租".equals(data.category)) {

            price = data.getPrice();
            housePrice.setTextSize(24);
            housePriceUnit.setTextSize(12);
        } else {
            price = data.getPrice();
            housePrice.setTextSize(30);
            housePriceUnit.setTextSize(15);
        }
        // Empty, "0" and "未知" count as no price and show "待定"; otherwise the unit is "元/月" when
        // the category equals the let string resource and "万" for everything else.
        if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"未知".equals(price)) {
            housePrice.setText(price);
            housePriceUnit.setVisibility(View.VISIBLE);
            if (mContext.getString(R.string.let).equals(data.category)) {
                housePriceUnit.setText("元/月");
            } else {
                housePriceUnit.setText("万");
            }
        } else {
            housePrice.setText("待定");
            housePriceUnit.setVisibility(View.GONE);
        }
        // Rentals show area; others show the unit price, or "待定" when it is missing, "0" or "未知".
        if (mContext.getString(R.string.let).equals(data.category)) {
            houseUnitPriceOrArea.setText(TextUtils.isEmpty(data.getArchSquare()) ? "" : data.getArchSquare() + "㎡");
        } else {
            if (!TextUtils.isEmpty(data.getPricePreM2()) && !"0".equals(data.getPricePreM2()) && !"未知".equals(data.getPricePreM2())) {
                houseUnitPriceOrArea.setText(data.getPricePreM2() + "元/" + mContext.getString(R.string.area_unit));
            } else {
                houseUnitPriceOrArea.setText("待定");
            }
        }
        // Same detail format as initTargetHouse, built from this object's getters.
        String detail = data.getDistrict() + " · " + data.getRoomType();
        if (!TextUtils.isEmpty(data.getArchSquare())) {
            detail = detail + " · " + data.getArchSquare() + "㎡";
        }
        if (!TextUtils.isEmpty(data.getFloorName()) && !TextUtils.isEmpty(data.total_floor)) {
            detail = detail + " · " + data.getFloorName() + "/" + data.total_floor + "层";
        }
        houseDetail.setText(detail);
        // The label is always shown, even when the open person is empty.
        String openPerson = TextUtils.isEmpty(data.openPerson) ? "开盘人: " : "开盘人: " + data.openPerson;
        houseAgent.setText(openPerson);
        String traceDate = "";
        // Same 10-character cut of followed_at as in initTargetHouse.
        if (!TextUtils.isEmpty(data.getFollowedAt()) && data.getFollowedAt().length() <= 10) {
            traceDate = "跟进: " + data.getFollowedAt();
        } else if (!TextUtils.isEmpty(data.getFollowedAt()) && data.getFollowedAt().length() > 10) {
            traceDate = "跟进: " + data.getFollowedAt().substring(0, 10);
        }
        houseTraceDate.setText(traceDate);
        GetHouseListResult.HouseInfo.Tags tagsBean = data.tags;
        isImg.setVisibility(tagsBean.if_pic ? View.VISIBLE : View.GONE);
        isKey.setVisibility(tagsBean.is_key ? View.VISIBLE : View.GONE);
        isSingle.setVisibility(tagsBean.is_only ? View.VISIBLE : View.GONE);
        isIntrust.setVisibility(tagsBean.is_intrust ? View.VISIBLE : View.GONE);
        isSubway.setVisibility(tagsBean.is_subway ? View.VISIBLE : View.GONE);
        isSchoolDistrict.setVisibility(tagsBean.is_school ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the client card from client_info, hiding the card when it is null.
     */
    private void initClientInfo() {
        ClientInfo data = trackDetail.data.client_info;
        if (data == null) {
            ll_client.setVisibility(View.GONE);
            return;
        }
        // The name is masked as "***" only when buttons exist and deny viewing it; a missing
        // buttons object shows the real name.
        if (data.buttons != null && !data.buttons.if_view_client_name) {
            newClientName.setText("***");
        } else {
            newClientName.setText(!TextUtils.isEmpty(data.name) ? data.name : "");
        }
        newClientType.setText(!TextUtils.isEmpty(data.type) ? data.type : "");
        // Only "m" selects the male icon; any other value, including null, shows the female icon.
        if ("m".equals(data.gender)) {
            newClientSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
        } else {
            newClientSex.setImageDrawable(getResources().getDrawable(R.mipmap.women));
        }
    }

    @ViewInject(R.id.plot_rate)
    private RatingBar plotRate;
    @ViewInject(R.id.plot_green)
    private RatingBar greenRate;
    @ViewInject(R.id.plot_traffic)
    private RatingBar trafficRate;
    @ViewInject(R.id.plot_auxiliary_facility)
    private RatingBar auxiliaryFacilityRate;

    @ViewInject(R.id.plot_txt)
    private TextView plotTxt;
    @ViewInject(R.id.green_txt)
    private TextView greenTxt;
    @ViewInject(R.id.traffic_txt)
    private TextView trafficTxt;
    @ViewInject(R.id.auxiliary_facility_txt)
    private TextView auxiliaryFacilityTxt;

    @ViewInject(R.id.ll_plot_comment)
    private LinearLayout llPlotComment;
    @ViewInject(R.id.ll_house_des)
    private LinearLayout llHouseDes;

    @ViewInject(R.id.house_des_txt)
    private TextView houseDesTxt;

    @ViewInject(R.id.line)
    private View line;

    /**
     * Walks every comment; "communities" fills the community ratings and the house description,
     * and "sources" fills the house sub-ratings. A later comment of the same acceptor type
     * overwrites an earlier one, and an empty list hides the whole section.
     */
    private void initHouseRate() {
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                if (comment.acceptor_type.equals("communities")) {
                    llPlotComment.setVisibility(View.VISIBLE);
                    llHouseDes.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    houseDesTxt.setVisibility(View.VISIBLE);
                    plotRate.setRating(comment.score);
                    greenRate.setRating(comment.params.green);
                    trafficRate.setRating(comment.params.traffic);
                    auxiliaryFacilityRate.setRating(comment.params.auxiliary_facility);

                    // The community bars have no change listener, so their word tips are set
                    // directly here.
                    changeTip(comment.params.green, greenTxt);
                    changeTip(comment.params.traffic, trafficTxt);
                    changeTip(comment.params.auxiliary_facility, auxiliaryFacilityTxt);

                    String description = comment.description;
                    if (description != null) {
                        plotTxt.setText(description);
                    }

                    //房屋描述
                    if (trackDetail != null && trackDetail.data != null && trackDetail.data.capsule != null && !TextUtils.isEmpty(trackDetail.data.capsule.description)) {
                        houseDesTxt.setText(trackDetail.data.capsule.description);
                    } else {
                        houseDesTxt.setText("暂无描述内容");
                    }
                }

                if (comment.acceptor_type.equals("sources")) {
                    // These setRating calls go through the listener attached in registerEvents, so
                    // the house tips update from them.
                    houserate.setRating(comment.score);
                    houserate1.setRating(comment.params.decoration);
                    houserate2.setRating(comment.params.house_type);
                    houserate3.setRating(comment.params.daylighting);
                    houserate4.setRating(comment.params.wide);
                    houserate5.setRating(comment.params.internal_facility);

                    if (TextUtils.isEmpty(comment.description)) {
                        housedes.setVisibility(View.GONE);
                    } else {
                        housedes.setVisibility(View.VISIBLE);
                        housedes.setText(comment.description);
                    }
                }
            }
        } else {
            ll_houserate.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the owner rating from comments with acceptor type "owners"; an empty comment list
     * hides the owner section.
     */
    private void initOwnerRate() {
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                if (comment.acceptor_type.equals("owners")) {
                    ownerrate.setRating(comment.score);
                    ownerrate1.setRating(comment.params.compatibility);
                    if (TextUtils.isEmpty(comment.description)) {
                        ownerdes.setVisibility(View.GONE);
                    } else {
                        ownerdes.setVisibility(View.VISIBLE);
                        ownerdes.setText(comment.description);
                    }
                }
            }
        } else {
            ll_ownerrate.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the client ratings from comments with acceptor type "clients"; an empty comment list
     * hides the client rating section.
     */
    private void initClientRate() {
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                if (comment.acceptor_type.equals("clients")) {
                    clientrate.setRating(comment.score);
                    clientrate1.setRating(comment.params.compatibility);
                    clientrate2.setRating(comment.params.timesense);
                    if (TextUtils.isEmpty(comment.description)) {
                        clientdes.setVisibility(View.GONE);
                    } else {
                        clientdes.setVisibility(View.VISIBLE);
                        clientdes.setText(comment.description);
                    }
                }
            }
        } else {
            ll_clientrate.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the recording player: one MediaPlayer per call, one click listener for
     * start/pause/resume, a seek bar that seeks only on user drags, and a completion listener that
     * resets the controls.
     */
    private void initRecordInfo() {
        mediaPlayer = new MediaPlayer();
        // 开始、暂停、恢复三个按钮共用一个监听
        View.OnClickListener recordClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.record_start:
                        try {
                            // reset puts the player back to its idle state so start can be tapped
                            // again after playback ends; setDataSource needs that state.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(trackDetail.data.dh_record.link);
                            // Preparation is asynchronous; playback and the UI switch happen in
                            // onPrepared, not here.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    isPlaying = true;
                                    record_start.setVisibility(View.GONE);
                                    record_pause.setVisibility(View.VISIBLE);
                                    record_resume.setVisibility(View.GONE);
                                    // The seek bar works in milliseconds, so its max is the full
                                    // duration and its progress the current position.
                                    record_seekbar.setMax(mp.getDuration());
                                    totalTime = sdf.format(new Date(mp.getDuration()));
                                    record_totaltime.setText(totalTime);
                                    final Handler handler = new Handler();
                                    // Polls every 1000 ms and re-posts itself only while the
                                    // player exists and isPlaying is true; completion or release
                                    // ends the loop at its next tick.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mediaPlayer != null && isPlaying) {
                                                record_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                                                currentTime = sdf.format(new Date(mediaPlayer.getCurrentPosition()));
                                                record_currenttime.setText(currentTime);
                                                handler.postDelayed(this, 1000);
                                            }
                                        }
                                    }, 1000);
                                }
                            });
                        } catch (Exception e) {
                            // A bad link or a player in the wrong state is only logged; the
                            // buttons keep their current state.
                            e.printStackTrace();
                        }
                        break;
                    case R.id.record_pause:
                        if (mediaPlayer != null) {
                            // pause leaves isPlaying true, so the one-second loop keeps running
                            // and shows the unchanged position.
                            mediaPlayer.pause();
                            record_start.setVisibility(View.GONE);
                            record_pause.setVisibility(View.GONE);
                            record_resume.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.record_resume:
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            record_start.setVisibility(View.GONE);
                            record_pause.setVisibility(View.VISIBLE);
                            record_resume.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        record_start.setOnClickListener(recordClickListener);
        record_pause.setOnClickListener(recordClickListener);
        record_resume.setOnClickListener(recordClickListener);

        record_seekbar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the loop's own setProgress calls from being fed back
                // into seekTo.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

            }
        });

        // Restores the start button and zeroes the progress; clearing isPlaying stops the polling
        // loop.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                record_start.setVisibility(View.VISIBLE);
                record_pause.setVisibility(View.GONE);
                record_resume.setVisibility(View.GONE);
                record_seekbar.setProgress(0);
                record_currenttime.setText("00:00");
                isPlaying = false;
            }
        });
    }

    /**
     * Groups the viewing photos by title into mDisplayImages and hands them to the grid, then
     * shows the survey-table grid when sk_pic has entries.
     */
    private void initPicInfo() {
        if (trackDetail.data.link != null) {
            for (SourceImageResult.SourceImage imageInfo : trackDetail.data.link) {
                // The first image always opens a new group; later ones are compared with every
                // existing group.
                if (mDisplayImages.size() == 0) {
                    SourceImage sourceImage = new SourceImage();
                    sourceImage.title = imageInfo.getTitle();
                    sourceImage.length = imageInfo.length;
                    sourceImage.width = imageInfo.width;
                    sourceImage.height = imageInfo.height;
                    sourceImage.summary = imageInfo.summary;
                    sourceImage.pics = new ArrayList<>();
                    SourceImage.Pic pic = new SourceImage.Pic();
                    pic.id = imageInfo.id;
                    pic.url = imageInfo.url;
                    pic.isCover = imageInfo.isCover;
                    sourceImage.pics.add(pic);
                    mDisplayImages.add(sourceImage);
                } else {
                    for (int i = 0; i < mDisplayImages.size(); i++) {
                        SourceImage image = mDisplayImages.get(i);
                        // A matching title appends to that group; reaching the last group with no
                        // match opens a new one. Titles A, B, A give two groups: A with 2 pictures
                        // and B with 1. An image with a null title never matches and always opens
                        // its own group.
                        if (image.title != null && image.title.equals(imageInfo.getTitle())) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = imageInfo.id;
                            pic.url = imageInfo.url;
                            pic.isCover = imageInfo.isCover;
                            image.pics.add(pic);
                            break;
                        } else if (i == mDisplayImages.size() - 1) {
                            SourceImage sourceImage = new SourceImage();
                            sourceImage.title = imageInfo.getTitle();
                            sourceImage.length = imageInfo.length;
                            sourceImage.width = imageInfo.width;
                            sourceImage.height = imageInfo.height;
                            sourceImage.summary = imageInfo.summary;
                            sourceImage.pics = new ArrayList<>();
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = imageInfo.id;
                            pic.url = imageInfo.url;
                            pic.isCover = imageInfo.isCover;
                            sourceImage.pics.add(pic);
                            mDisplayImages.add(sourceImage);
                            break;
                        }
                    }
                }
            }
        }
        // Each group's first picture becomes its cover in the grid.
        mHousePicGrid.setAdapter(new HousePicGridAdapter(mContext, mDisplayImages));
        picdes.setVisibility(View.GONE);

        if (trackDetail.data.sk_pic != null && trackDetail.data.sk_pic.size() >0) {
            ll_ssurvey_pic.setVisibility(View.VISIBLE);
            mSurveyImageAdapter = new SurveyTableImageAdapter(mContext, trackDetail.data.sk_pic);
            mSurveyPicGridView.setAdapter(mSurveyImageAdapter);
        } else {
            ll_ssurvey_pic.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the player as the screen leaves; setting it to null also ends the progress loop,
     * whose check requires a non-null player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    /**
     * Same release as onBackPressed, for exits that do not go through the back key; the null check
     * keeps a second release from happening.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        super.onDestroy();
    }

    /**
     * Shares a single LayoutParams with width 0 and weight 0.83 across all the rating-row labels,
     * so on wide screens each label takes a smaller share of its row.
     */
    private void adjustWeight() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.83F);
        owner0.setLayoutParams(layoutParams);
        owner1.setLayoutParams(layoutParams);
        house0.setLayoutParams(layoutParams);
        house1.setLayoutParams(layoutParams);
        house2.setLayoutParams(layoutParams);
        house3.setLayoutParams(layoutParams);
        house4.setLayoutParams(layoutParams);
        house5.setLayoutParams(layoutParams);
        community0.setLayoutParams(layoutParams);
        community1.setLayoutParams(layoutParams);
        community2.setLayoutParams(layoutParams);
        community3.setLayoutParams(layoutParams);
        client0.setLayoutParams(layoutParams);
        client1.setLayoutParams(layoutParams);
        client2.setLayoutParams(layoutParams);
    }

    /**
     * Grid adapter for the photo groups: one cell per title, showing the cover, the title and the
     * picture count.
     */
    private class HousePicGridAdapter extends BaseListAdapter<SourceImage> {

        public HousePicGridAdapter(Context context, List<SourceImage> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view reuse: a new cell is inflated and tagged with its holder, and a
            // recycled cell gets its holder back from the tag.
            if (convertView == null) {
                convertView = TrackDetailActivity.this.getLayoutInflater().inflate(R.layout.item_house_image_grid, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SourceImage sourceImage = mDatas.get(position);
            holder.txt_title.setText(sourceImage.title);
            // pics.get(0) is safe for groups from initPicInfo, which never creates a group without
            // a picture.
            ImageLoader.getInstance().displayImage(sourceImage.pics.get(0).url, holder.img_photo, mImageOptions);
            holder.txt_count.setText(sourceImage.pics.size() + "张");
            // A tap opens the picture viewer with the whole group, starting at index 0, with
            // "from" set to 6.
            holder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    intent.putExtra("images", sourceImage);
                    intent.putExtra("position", 0);
                    intent.putExtra("from", 6);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public void updateUI(int i) {

        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            ImageView img_photo;
            @ViewInject(R.id.txt_count)
            TextView txt_count;
            @ViewInject(R.id.txt_title)
            TextView txt_title;

            /**
             * Injects the cell's views and stores the holder as the tag that getView reads when
             * the cell is reused.
             */
            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }

    }    private String getValueWithoutZero(String price) {
        // Normalises a numeric string by parsing it as a float and formatting it with US grouping,
        // then removing the commas: "1234.50" becomes "1,234.5" and then "1234.5". Anything that
        // fails to parse, including null, is returned unchanged, so "未知" stays "未知".
        try {
            float value = Float.parseFloat(price);
            return NumberFormat.getInstance(Locale.US).format(value).replace(",", "");
        } catch (Exception e) {
        }
        return price;
    }
}
