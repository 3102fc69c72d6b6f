/*
 * Shows one follow-up record: its agent, time, description, an optional call recording with play,
 * pause and seek controls, the client or house it came from, and a card for the related house
 * fetched from the server. init reads the record and its ids from the launching Intent's extras
 * and fills the fixed views. When the record has a link, it also builds the player. It then calls
 * getTargetHouses, whose asynchronous response fills the house card through initTargetHouse. The
 * click listeners, the player callbacks and a one-second polling Runnable share playback state
 * through mediaPlayer and isPlaying, and onBackPressed and onDestroy release the player.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainTrackListBean;
import com.galvomex.agent.entity.TargetHouses;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;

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

/**
 * Uses title, back and mContext, which this class does not declare and so inherits from
 * BaseActivity; init and registerEvents override hooks of that base class.
 */
public class BargainTrackDetailActivity extends BaseActivity {
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.ll_pic)
    LinearLayout ll_pic;
    @ViewInject(R.id.ll_comeFrom)
    private LinearLayout ll_comeFrom;
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.ll_status)
    private LinearLayout ll_status;
    @ViewInject(R.id.less)
    private ImageView less;
    @ViewInject(R.id.ll_ssurvey_pic)
    private LinearLayout ll_ssurvey_pic;
    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;
    @ViewInject(R.id.record_start)
    ImageView record_start;
    @ViewInject(R.id.record_pause)
    ImageView record_pause;
    @ViewInject(R.id.record_resume)
    ImageView record_resume;
    @ViewInject(R.id.record_seekbar)
    SeekBar record_seekbar;
    @ViewInject(R.id.record_currenttime)
    TextView record_currenttime;
    @ViewInject(R.id.record_totaltime)
    TextView record_totaltime;
    @ViewInject(R.id.ll_recodtime)
    private LinearLayout llrecordtime;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.des)
    private TextView des;
    @ViewInject(R.id.recordtime)
    private TextView recordtime;

    @ViewInject(R.id.houseAgent)
    TextView houseAgent;
    @ViewInject(R.id.houseTraceDate)
    TextView houseTraceDate;
    @ViewInject(R.id.houseTitle)
    TextView houseTitle;
    @ViewInject(R.id.houseUnitPriceOrArea)
    TextView houseUnitPriceOrArea;
    @ViewInject(R.id.housePriceUnit)
    TextView housePriceUnit;
    @ViewInject(R.id.housePrice)
    TextView housePrice;
    @ViewInject(R.id.houseDetail)
    TextView houseDetail;
    @ViewInject(R.id.houseRentAgent)
    TextView houseRentAgent;
    @ViewInject(R.id.houseSaleAgent)
    TextView houseSaleAgent;
    @ViewInject(R.id.ll_kehu)
    LinearLayout ll_kehu;
    @ViewInject(R.id.tv_kehu)
    TextView tv_kehu;
    @ViewInject(R.id.tv_kehu_type)
    TextView tv_kehu_type;

    @ViewInject(R.id.houseDetailLayout)
    LinearLayout houseDetailLayout;
    @ViewInject(R.id.houseTagsLayout)
    LinearLayout houseTagsLayout;
    @ViewInject(R.id.otherHouseText)
    TextView otherHouseText;
    @ViewInject(R.id.isKey)
    ImageView isKey;
    @ViewInject(R.id.isImg)
    ImageView isImg;
    @ViewInject(R.id.isSingle)
    ImageView isSingle;
    @ViewInject(R.id.isIntrust)
    ImageView isIntrust;
    @ViewInject(R.id.isSchoolDistrict)
    ImageView isSchoolDistrict;
    @ViewInject(R.id.isSubway)
    ImageView isSubway;
    @ViewInject(R.id.ll_house)
    private LinearLayout ll_house;

    @ViewInject(R.id.comeFrom)
    private ImageView comeFrom;

    @ViewInject(R.id.more)
    private ImageView more;
    /**
     * Created only when the record has a link, and set back to null once released, so every
     * handler except start checks it for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Formats a millisecond count held in a Date as minutes and seconds, for example 83000 ms
     * gives "01:23".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    {
        // UTC keeps the local time zone offset from shifting the minutes of a duration that is
        // formatted as if it were a time of day.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private String currentTime;
    private String totalTime;
    BargainTrackListBean.DataBean house;
    BargainTrackListBean.DataBean.SourceBean houseinfo;

    private TrackRequest mTrackRequest;
    /**
     * Set true when playback is prepared and false on completion, back and destroy. Pause does not
     * clear it, so polling keeps running and redrawing the same position while paused.
     */
    private boolean isPlaying = false;
    /**
     * Stays null until a response with code 200 arrives; initTargetHouse and the ll_house click
     * both return early while it is null or empty.
     */
    private TargetHouses targetHouses;

    String houseId;
    /**
     * A non-empty clientId makes the source a client, and a non-empty houseId makes it a house;
     * cliId, read from a different extra key, is the value sent to the client detail screen.
     */
    String clientId;
    String price;
    String clientType;
    String clientName;
    String cliId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, because every injected view comes from it.
        setContentView(R.layout.activity_trackdetail);
    }

    @Override
    public void init() {
        super.init();
        mTrackRequest = new TrackRequest(mContext);
    more.setVisibility(View.GONE);

        ll_pic.setVisibility(View.GONE);
        less.setVisibility(View.GONE);
        ll_ssurvey_pic.setVisibility(View.GONE);
        title.setText("跟进详情");
        // getExtras() must be non-null, so the activity has to be started with extras; the
        // parcelables may be absent, and each use checks for that.
        house = getIntent().getExtras().getParcelable("houseInfo");
        houseinfo = getIntent().getExtras().getParcelable("source");
        clientId= getIntent().getExtras().getString("client");
        houseId = getIntent().getExtras().getString("house");
        clientName = getIntent().getExtras().getString("clientName");
        clientType = getIntent().getExtras().getString("clientType");
        cliId = getIntent().getExtras().getString("clientId");
        ll_type.setVisibility(View.GONE);
        ll_status.setVisibility(View.GONE);
        // Without the house extra, the header keeps its inflated content, but the target house is
        // still requested from houseinfo.
        if (house != null) {
            agent.setText(house.getAgent_info());
            // The player panel appears and the player is built only for a non-empty link, so
            // mediaPlayer stays null for records with no recording.
            if (!TextUtils.isEmpty(house.getLink())) {
                ll_record.setVisibility(View.VISIBLE);
                llrecordtime.setVisibility(View.GONE);
                recordtime.setText(house.getCall_time() + "s");
                initRecordInfo();
            } else {
                ll_record.setVisibility(View.GONE);
                llrecordtime.setVisibility(View.GONE);
            }
            // The client branch is tested first, so when both ids are present the record shows the
            // client icon and the client row, not the house icon.
            if (!TextUtils.isEmpty(clientId)){
                ll_comeFrom.setVisibility(View.VISIBLE);
                comeFrom.setImageResource(R.mipmap.client_record);
                ll_kehu.setVisibility(View.VISIBLE);
                tv_kehu.setText("客户: "+clientName);
                tv_kehu_type.setText(clientType);
            }else if (!TextUtils.isEmpty(houseId)){
                ll_comeFrom.setVisibility(View.VISIBLE);
                comeFrom.setImageResource(R.mipmap.house_record);
            }else {
                ll_comeFrom.setVisibility(View.GONE);
            }
            time.setText(house.getUpdated_at());
            des.setText(house.getDescription());
        }
        getTargetHouses();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stopping and releasing here ends the audio as the screen closes; setting the field to
        // null lets onDestroy skip a second release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    @Override
    protected void onDestroy() {
        // Cleared before release so a pending polling tick finds isPlaying false and stops,
        // instead of reading a released player.
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initRecordInfo() {
        mediaPlayer = new MediaPlayer();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //开始
                    case R.id.record_start:
                        try {
                            // reset puts the player back to idle, so setDataSource can be called
                            // again on every start press, including after playback has completed.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(house.getLink());// link 是录音的地址
                            // prepareAsync returns at once; playback and the UI switch happen only
                            // in onPrepared, which receives the listener set on the next line.
                            mediaPlayer.prepareAsync();// 准备播放
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();// 准备好就开始播放
                                    isPlaying = true;
                                    record_start.setVisibility(View.GONE);
                                    record_pause.setVisibility(View.VISIBLE);
                                    record_resume.setVisibility(View.GONE);

                                    // The seek bar range is the duration in milliseconds, so
                                    // progress values can be passed straight to seekTo and
                                    // compared with getCurrentPosition.
                                    record_seekbar.setMax(mp.getDuration());
                                    totalTime = sdf.format(new Date(mp.getDuration()));
                                    record_totaltime.setText(totalTime);
                                    // 获取当前音乐播放的位置
                                    final Handler handler = new Handler();
                                    // Polls once a second and reschedules itself only while the
                                    // player exists and isPlaying is true; each start press
                                    // creates a new Handler and a new chain.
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
                            e.printStackTrace();
                        }
                        break;
                    //暂停
                    case R.id.record_pause:
                        // pause keeps the position, so the resume button's start() continues from
                        // the same point without preparing again.
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();

                            //暂停
                            record_start.setVisibility(View.GONE);
                            record_pause.setVisibility(View.GONE);
                            record_resume.setVisibility(View.VISIBLE);
                        }
                        break;
                    //重新开始
                    case R.id.record_resume:
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            //继续
                            record_start.setVisibility(View.GONE);
                            record_pause.setVisibility(View.VISIBLE);
                            record_resume.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

        record_start.setOnClickListener(clickListener);
        record_pause.setOnClickListener(clickListener);
        record_resume.setOnClickListener(clickListener);

        record_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the progress that the polling Runnable sets has fromUser
                // false, so it never feeds back into the player.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // After completion the UI returns to the start button and the position to 00:00; the next
        // start goes through reset and prepare again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放前
                record_start.setVisibility(View.VISIBLE);
                record_pause.setVisibility(View.GONE);
                record_resume.setVisibility(View.GONE);

                record_seekbar.setProgress(0);
                record_currenttime.setText("00:00");
                isPlaying = false;
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_kehu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cliId must be a decimal integer string, because parseInt throws on null or on
                // non-numeric text.
                startActivity(new Intent(mContext,ClientDetailActivity.class)
                        .putExtra("id",Integer.parseInt(cliId)));
            }
        });

        ll_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first returned house is used; with no data the tap does nothing.
                if(targetHouses == null || targetHouses.data == null || targetHouses.data.size() == 0){
                    return;
                }
                // Any category other than "出租", including null, opens the detail screen with "出售".
                if ("出租".equals(targetHouses.data.get(0).category)) {
                    startActivity(new Intent(mContext,HouseDetailActivity.class)
                            .putExtra("id",targetHouses.data.get(0).id)
                            .putExtra("category","出租"));
                } else {
                    startActivity(new Intent(mContext,HouseDetailActivity.class)
                            .putExtra("id",targetHouses.data.get(0).id)
                            .putExtra("category","出售"));
                }
            }
        });
    }

    private void getTargetHouses() {
        if (houseinfo == null) {
            return;
        }
        // Sends a one-element list with the source's id; the leading 0 is passed through as is.
        String id = houseinfo.getId();
        List<String> houseIds = new ArrayList<>();
        houseIds.add(id);
        mTrackRequest.bargainTargetHouses(0,houseIds,TargetHouses.class,new OkHttpCallback<TargetHouses>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<TargetHouses> response) {
                // Only HTTP 200 stores the result and fills the card; any other code is just
                // logged under the tag "trackdetail".
                if(response.response.code() == 200){
                    targetHouses = response.result;
                    initTargetHouse();
                }else {
                    LogUtil.d("trackdetail",response.response.code()+"  "+response.response.message());
                }
            }
        });
    }

    private void initTargetHouse() {
        if(targetHouses == null || targetHouses.data == null || targetHouses.data.size() == 0){
            return;
        }
        ll_house.setVisibility(View.VISIBLE);
        TargetHouses.DataBean house = targetHouses.data.get(0);
        // Falls back to the community name when the title is empty.
        houseTitle.setText(TextUtils.isEmpty(house.title)?house.community_name:house.title);
        String price = "";
        // Both branches format the price the same way and differ only in the unit's text size, 12
        // for "出租" and 15 otherwise.
        if ("出租".equals(house.category)) {
            price = getValueWithoutZero(house.price);
            housePrice.setTextSize(24);
            housePriceUnit.setTextSize(12);
        } else {
            price = getValueWithoutZero(house.price);
            housePrice.setTextSize(24);
            housePriceUnit.setTextSize(15);
        }
        //处理价格等于0的情况
        if(TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)){
            housePrice.setText("价格待定");
            housePrice.setTextSize(20);
            housePriceUnit.setVisibility(View.GONE);
        }else{
            housePrice.setText(price);
            housePriceUnit.setVisibility(View.VISIBLE);
            housePriceUnit.setText(house.price_unit);
        }

        String area = getValueWithoutZero(house.arch_square);
        String pricePreM2 = getValueWithoutZero(house.price_pre_m2);
        // Houses whose category equals the let string show their area in this slot; others show
        // the price per unit area, left blank when it is zero or unknown.
        if (mContext.getString(R.string.let).equals(house.category)) {
            houseUnitPriceOrArea.setText(!TextUtils.isEmpty(area) ? area + "㎡" : "");
        } else {
            if(TextUtils.isEmpty(pricePreM2) || "0".equals(pricePreM2) || "0.00".equals(pricePreM2) || "未知".equals(pricePreM2)){
                houseUnitPriceOrArea.setText("");
            }else{
                houseUnitPriceOrArea.setText(pricePreM2 + "元/" + mContext.getString(R.string.area_unit));
            }
        }

        // With area "89.5", floor_name "F" and total_floor "18", the text becomes district ·
        // room_type · 89.5㎡ · F/18层; the area and floor parts are left out when empty.
        String detail = house.district + " · " + house.room_type;
        if (!TextUtils.isEmpty(area)) {
            detail = detail + " · " + area + "㎡";
        }
        if (!TextUtils.isEmpty(house.floor_name) && !TextUtils.isEmpty(house.total_floor)) {
            detail = detail + " · " + house.floor_name + "/" + house.total_floor + "层";
        }
        houseDetail.setText(detail);

        String rentOpenAgent = "";
        String saleOpenAgent = "";
        // When several assigners share a category, the last one with a non-empty org_full wins.
        if(house.assigners != null && house.assigners.size()>0){
            for(TargetHouses.DataBean.Assigners assigner:house.assigners){
                if("lease_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)){
                    rentOpenAgent = assigner.org_full;
                }
                if("sale_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)){
                    saleOpenAgent = assigner.org_full;
                }
            }
        }

        houseRentAgent.setText("出租开盘人: "+rentOpenAgent);
        houseRentAgent.setVisibility(TextUtils.isEmpty(rentOpenAgent)?View.GONE:View.VISIBLE);
        houseSaleAgent.setText("出售开盘人: "+saleOpenAgent);
        houseSaleAgent.setVisibility(TextUtils.isEmpty(saleOpenAgent)?View.GONE:View.VISIBLE);
        // The plain agent line appears only when neither an open-rent agent nor an open-sale agent
        // was found.
        houseAgent.setVisibility((TextUtils.isEmpty(rentOpenAgent) && TextUtils.isEmpty(saleOpenAgent))?View.VISIBLE:View.GONE);

        String traceDate = "";
        // followed_at is cut to its first ten characters; shorter values are used whole, and an
        // empty value leaves the label blank.
        if(!TextUtils.isEmpty(house.followed_at) && house.followed_at.length()<=10){
            traceDate = "跟进: "+ house.followed_at;
        }else if(!TextUtils.isEmpty(house.followed_at) && house.followed_at.length()>10){
            traceDate = "跟进: "+ house.followed_at.substring(0,10);
        }
        houseTraceDate.setText(traceDate);

        // tags is read without a null check, so the response must always include it for any house.
        TargetHouses.DataBean.TagsBean tagsBean = house.tags;
        isImg.setVisibility(tagsBean.if_pic?View.VISIBLE:View.GONE);
        isKey.setVisibility(tagsBean.is_key?View.VISIBLE:View.GONE);
        isSingle.setVisibility(tagsBean.is_only?View.VISIBLE:View.GONE);
        isIntrust.setVisibility(tagsBean.is_intrust?View.VISIBLE:View.GONE);
        isSubway.setVisibility(tagsBean.is_subway?View.VISIBLE:View.GONE);
        isSchoolDistrict.setVisibility(tagsBean.is_school?View.VISIBLE:View.GONE);
    }

    private void initHouse(){
        if(houseinfo == null){
            return;
        }
        houseTraceDate.setText("跟进:" + houseinfo.getUpdated_at());
        houseTitle.setText(houseinfo.getTitle());
        houseDetail.setText(houseinfo.getTitle());
    }

    /**
     * Parses through float and reformats with the US pattern, which removes trailing zeros:
     * "120.00" gives "120" and "0" stays "0".
     */
    private String getValueWithoutZero(String value) {
        try {
            float valuef = Float.parseFloat(value);
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            // The US-locale formatter adds grouping and keeps at most three decimals, e.g.
            // 1234.5678 is formatted as "1,234.568" and becomes "1234.568" once commas are
            // removed.
            return format.format(valuef).replace(",", "");
        } catch (Exception e) {
            // Null, empty or non-numeric input makes parseFloat throw, and the original string is
            // returned unchanged.
            return value;
        }
    }

}
