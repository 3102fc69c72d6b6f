/*
 * Shows one follow-up record whose id comes from the starting intent. init issues the detail
 * request, and its success handler does three things: it fills the header, notes, status and
 * client ratings through initData; it turns the attached image links into the photo grid's list;
 * and, when the record lists trace ids, it fires a second request whose result feeds
 * SelectHouseAdapter in the house list. Field trackDetail holds the loaded detail and is read by
 * the click handler and the fill methods, so they only act after a successful response. Clicks
 * open the client's detail screen or toggle the extra client-rating block.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.EntrustMoneyImageAdapter;
import com.galvomex.agent.entity.Comment;
import com.galvomex.agent.entity.OnlyLink;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.TargetHouses;
import com.galvomex.agent.entity.TrackDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.AbSwipeMenuListView;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.StretchyTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 跟进详情
 */
public class LookHouseDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mHouseListView;
    @ViewInject(R.id.tv_strechbz)
    private StretchyTextView mStretchTvBz;
    @ViewInject(R.id.tv_stretchcomment)
    private StretchyTextView mStretchTvComment;
    @ViewInject(R.id.ll_custom)
    private LinearLayout mLineCustom;
    @ViewInject(R.id.time)
    private TextView mTvTargetTime;
    @ViewInject(R.id.custom)
    private TextView mTvCustomName;
    @ViewInject(R.id.img_sex)
    private ImageView mImgSex;
    @ViewInject(R.id.tv_target)
    private TextView mTvTarget;
    @ViewInject(R.id.customrate)
    private RatingBar mRatCustom;
    @ViewInject(R.id.customrate1)
    private RatingBar mRatCoorate;
    @ViewInject(R.id.customrate2)
    private RatingBar mRatTime;
    @ViewInject(R.id.customratetip)
    private TextView mTvCustom;
    @ViewInject(R.id.customrate1tip)
    private TextView mTvCoorate;
    @ViewInject(R.id.customrate2tip)
    private TextView mTvTime;
    @ViewInject(R.id.viewtarget)
    private View mViewTarget;//如果没有意向楼盘，则隐藏

    @ViewInject(R.id.agent)
    private TextView agent;//机构名称
    @ViewInject(R.id.comeFrom)
    private ImageView comeFrom;
    @ViewInject(R.id.statue)
    private TextView statue;
    @ViewInject(R.id.category)
    private ImageView category;
    @ViewInject(R.id.tv_house)
    private TextView tvHouse;
    @ViewInject(R.id.otherHouseText)
    private TextView otherHouseText;/* 其他楼盘 */

    @ViewInject(R.id.ll_category)
    LinearLayout ll_category;

    /**
     * 显示更多的按钮
     */
    @ViewInject(R.id.clientShowMore)
    LinearLayout clientShowMore;

    /**
     * 显示两段
     */
    @ViewInject(R.id.clientMore)
    LinearLayout clientMore;

    /**
     * 显示一段
     */
    @ViewInject(R.id.clientLess)
    LinearLayout clientLess;

    @ViewInject(R.id.clientContent)
    LinearLayout clientContent;

    @ViewInject(R.id.client0)
    TextView client0;
    @ViewInject(R.id.client1)
    TextView client1;
    @ViewInject(R.id.client2)
    TextView client2;

    private TrackDetail trackDetail;//跟进详情
    private TargetHouses targetHouses;//意向楼盘
    private SelectHouseAdapter selectHouseAdapter;
    /**
     * Read from the intent extra "trackID", 0 when absent; requestData, getTargetHouses and the
     * adapter's comment link all pass it on.
     */
    private int trackID;//跟进id
    private TrackRequest mTrackRequest;
    //图片显示
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    private EntrustMoneyImageAdapter entrustMoneyImageAdapter;
    /**
     * Backing list shared with entrustMoneyImageAdapter; requestData clears and refills this same
     * instance and then notifies the adapter, so it must not be replaced by a new list.
     */
    private List<OnlyLink> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookhousedetail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进详情");
        mStretchTvComment.setMaxLineCount(3);
        mStretchTvBz.setMaxLineCount(3);
        trackID = getIntent().getIntExtra("trackID",0);
        mTrackRequest = new TrackRequest(mContext);
        // mTrackRequest is created on the line above because requestData uses it straight away.
        requestData(trackID);
        mHouseListView.removefooterView();
        // 判断屏幕大小设置评价条目的宽度
        if (ScreenUtils.getScreenWidth(mContext) >= 1440) {
            adjustWeight();
        }
        entrustMoneyImageAdapter = new EntrustMoneyImageAdapter(mContext, datas);
        mTablePhotoGrid.setAdapter(entrustMoneyImageAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mLineCustom.setOnClickListener(this);
        clientShowMore.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void requestData(int trackID) {
        // Both callback paths hide this dialog first. On a 200 reply with data, the body is stored
        // in trackDetail before initData and getTargetHouses run, because both read it from that
        // field.
        showProgressDialog();
        mTrackRequest.getTrackDetail(trackID, TrackDetail.class, new OkHttpCallback<TrackDetail>() {
            @Override
            public void onResponse(HttpResponse<TrackDetail> response) {
                hideProgressDialog();
                // When checkCode returns false the handler stops here, before the HTTP status is
                // looked at.
                if(!OkHttpUtil.checkCode(response.result,mContext)){//判断token是否有效
                    return ;
                }
                if(response.response.code() == 200){
                    trackDetail = response.result;
                    // A missing body or data block ends handling silently: the dialog is already
                    // hidden and no error is shown.
                    if (trackDetail == null || trackDetail.data == null) {
                        return;
                    }
                    initData();
                    //显示意向楼盘部分
                    if(trackDetail.data.dk_trace_ids != null){
                        // A non-empty id list triggers the second request; an empty one shows the
                        // other-houses text and hides the target block; a null list leaves both
                        // views as laid out.
                        if(trackDetail.data.dk_trace_ids.size()>0){
                            getTargetHouses();
                        }else if(trackDetail.data.dk_trace_ids.size() == 0){
                            otherHouseText.setVisibility(View.VISIBLE);
                            mViewTarget.setVisibility(View.GONE);
                        }
                    }

                    // Each image entry becomes an OnlyLink holding only its url, in the same
                    // order; when link is null or empty the grid list keeps what it held, which is
                    // empty on first load.
                    List<SourceImageResult.SourceImage> link = trackDetail.data.link;
                    if (null != link && link.size() > 0) {
                        datas.clear();
                        for (int i = 0; i < link.size(); i++) {
                            OnlyLink onlyLink = new OnlyLink();
                            onlyLink.img_url = link.get(i).url;
                            datas.add(onlyLink);
                        }
                        entrustMoneyImageAdapter.notifyDataSetChanged();
                    }
                }else {
                    // Any non-200 status shows the generic network error and logs the code and
                    // message under the trackdebug tag.
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("trackdebug",response.response.code()+ "  "+ response.response.message());
                }
            }

            @Override
            public void onFailure(Call call,IOException e) {
                hideProgressDialog();
                // The exception's own message is shown only when it equals the fixed
                // network-unavailable text; any other message, including null, falls back to the
                // generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("trackdebug",e.getMessage());
            }
        });
    }
    /**
     * 获取意向楼盘
     */
    private void getTargetHouses() {
        // Sends the trace ids from the loaded detail along with trackID; on 200 with a body, a new
        // SelectHouseAdapter over targetHouses.data replaces the list's adapter. Non-200 replies
        // and failures change nothing on screen, and no progress dialog is shown for this request.
        mTrackRequest.addTargetHouses(trackID,trackDetail.data.dk_trace_ids,TargetHouses.class, new OkHttpCallback<TargetHouses>() {
            @Override
            public void onResponse(HttpResponse<TargetHouses> response) {
                if(response.response.code() == 200){
                    targetHouses = response.result;
                    if (targetHouses == null) {
                        return;
                    }
                    selectHouseAdapter = new SelectHouseAdapter(mContext,targetHouses.data);
                    mHouseListView.setAdapter(selectHouseAdapter);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_custom:
                //跳转至看房客户详情
                if (trackDetail == null || trackDetail.data == null || trackDetail.data.client_info == null) {
                    return;
                }
                startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id", trackDetail.data.client_info.id));
                break;
            case R.id.clientShowMore:
                // When the extra client block is hidden it is shown and clientLess replaces
                // clientMore, otherwise the reverse, so exactly one of the two indicators is
                // visible after each click.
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
        }
    }
    /**
     * Renders each target-house row from mDatas by position, with links to the house's comment
     * detail and house detail.
     */
    private class SelectHouseAdapter extends BaseListAdapter<TargetHouses.DataBean> {
        public SelectHouseAdapter(Context context, List<TargetHouses.DataBean> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int viewID) {
            mPosition = viewID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when no recycled one is given; the ViewHolder is kept as
            // the view's tag so recycled rows skip the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_house_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final TargetHouses.DataBean sourcesBean = mDatas.get(position);
            // A null entry returns the row unchanged, so a recycled view keeps the previous row's
            // text and listeners.
            if(sourcesBean == null){
                return convertView;
            }
            holder.name.setText(sourcesBean.community_name);
            // Price plus unit, e.g. "120" and "万" give "120万"; a price of "0" or empty shows the
            // pending-price label instead.
            if(!"0".equals(sourcesBean.price)&&!TextUtils.isEmpty(sourcesBean.price)) {
                holder.price.setText(sourcesBean.price + sourcesBean.price_unit);
            } else {
                holder.price.setText("价格待定");
            }
            final String str = initStr(sourcesBean);
            holder.intro.setText(str);
            // Title passed to the comment screen: the intro plus rooms and halls, e.g. intro "3栋
            // 5层501 89㎡" with room 3 and hall 2 gives "3栋 5层501 89㎡ 3室2厅".
            final String finalStr= str+" "+sourcesBean.room+"室"+sourcesBean.hall+"厅";

            // Every row is shown as already rated with its rate_star score, and the not-rated
            // block is hidden regardless of the data.
            holder.alreay.setVisibility(View.VISIBLE);
            holder.not.setVisibility(View.GONE);
            holder.comment.setText(sourcesBean.rate_star+"分");
            // Opens the comment detail keyed by the house id, the follow-up trackID, the community
            // name and the built title.
            holder.alreay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, FollowCommentDetailActivity.class).
                            putExtra("source_id",sourcesBean.id).putExtra("trackID",trackID).putExtra("communityName",sourcesBean.community_name).putExtra("title", finalStr));
                }
            });
            holder.house.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id",sourcesBean.id).putExtra("category",sourcesBean.category));
                }
            });
            return convertView;
        }

        /**
         * Appends each non-empty part with its unit: building, unit, floor with door, then area. A
         * door name appears only after a non-empty floor. Example: building "3", unit empty, floor
         * "5", door "501", area "89" gives "3栋 5层501 89㎡"; all parts empty give "".
         */
        private String initStr(TargetHouses.DataBean sourcesBean){
            String str="";
            if(!TextUtils.isEmpty(sourcesBean.ridgepole_name)){
                str+=sourcesBean.ridgepole_name+"栋 ";
            }
            if(!TextUtils.isEmpty(sourcesBean.unity_name)){
                str+=sourcesBean.unity_name+"单元 ";
            }
            if(!TextUtils.isEmpty(sourcesBean.floor_name)){
                str+=sourcesBean.floor_name+"层"+(TextUtils.isEmpty(sourcesBean.door_name)?"":sourcesBean.door_name)+" ";
            }
            if(!TextUtils.isEmpty(sourcesBean.arch_square)){
                str+=sourcesBean.arch_square+"㎡";
            }
            return str;
        }
        private class ViewHolder{
            public View  rootView;
            public LinearLayout  alreay;//已评价
            public LinearLayout  not;//未评价
            public LinearLayout  house;//楼盘详情
            public TextView price;
            public TextView comment;
            public TextView intro;
            public TextView name;
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.name= (TextView) rootView.findViewById(R.id.tv_name);
                this.price= (TextView) rootView.findViewById(R.id.tv_price);
                this.intro= (TextView) rootView.findViewById(R.id.tv_intro);
                this.alreay= (LinearLayout) rootView.findViewById(R.id.line_alreay);
                this.not= (LinearLayout) rootView.findViewById(R.id.line_not);
                this.house= (LinearLayout) rootView.findViewById(R.id.line_house);
                this.comment= (TextView) rootView.findViewById(R.id.tv_comment);
            }
        }
    }

    /**
     * Sets the male icon only for gender "m", otherwise the layout's image stays. It also fills
     * the note or the "无" placeholder, the date converted by DateUtil or empty text, the client
     * name and type when client_info exists, and the agency name.
     */
    private void initData() {
        if (trackDetail.data.client_info != null) {
            if ("m".equals(trackDetail.data.client_info.gender)) {
                mImgSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
            }
        }
        initStretch();
        if (TextUtils.isEmpty(trackDetail.data.content)) {
            mStretchTvBz.setContent("无");
        } else {
            mStretchTvBz.setContent(trackDetail.data.content);
        }

        mTvTargetTime.setText(!TextUtils.isEmpty(trackDetail.data.datetime) ? DateUtil.default2China(trackDetail.data.datetime) : "");
        if (trackDetail.data.client_info != null) {
            mTvCustomName.setText(trackDetail.data.client_info.name);
            mTvTarget.setText(trackDetail.data.client_info.type);
        }
        agent.setText(!TextUtils.isEmpty(trackDetail.data.agent_org) ? trackDetail.data.agent_org : "");
        // Only the statuses ready, finished and invalid map to labels; any other value leaves the
        // status text as laid out.
        if ("ready".equals(trackDetail.data.status)) {
            statue.setText("待审核");
        } else if ("finished".equals(trackDetail.data.status)) {
            statue.setText("有效");
        } else if ("invalid".equals(trackDetail.data.status)) {
            statue.setText("无效");
        }
        // trackable_type "clients" picks the client-record icon; every other value, including
        // null, gets the house-record icon.
        if ("clients".equals(trackDetail.data.trackable_type)) {
            comeFrom.setImageResource(R.mipmap.client_record);
        } else {
            comeFrom.setImageResource(R.mipmap.house_record);
        }
        initClientRate();
    }

    /**
     * 初始化跟进描述及评价
     */
    private void initStretch() {
        // Both stretchy texts get the same size-15 content and action-link styling, in the gray
        // and link colors.
        mStretchTvComment.setContentTextSize(15);
        mStretchTvComment.setContentTextColor(getResources().getColor(R.color.grayfont));
        mStretchTvComment.setOperTextSize(15);
        mStretchTvComment.setOperTextColor(getResources().getColor(R.color.wb_text_color2));
        mStretchTvBz.setContentTextSize(15);
        mStretchTvBz.setContentTextColor(getResources().getColor(R.color.grayfont));
        mStretchTvBz.setOperTextSize(15);
        mStretchTvBz.setOperTextColor(getResources().getColor(R.color.wb_text_color2));
    }

    /**
     * 初始化客户评价
     */
    private void initClientRate() {
        // Only comments whose acceptor_type is "clients" fill the rating rows, and later matches
        // overwrite earlier ones. A match without params returns from the whole method after
        // setting the overall score and text, leaving the compatibility and time rows unset and
        // later comments unread. A null list leaves the comment text untouched, while an empty one
        // shows the placeholder.
        if (trackDetail.data.comment == null) {
            return;
        }
        if (trackDetail.data.comment.size() > 0) {
            for (Comment cl : trackDetail.data.comment) {
                if (cl.acceptor_type.equals("clients")) {
                    mRatCustom.setRating(cl.score);
                    changeTip(cl.score, mTvCustom);
                    if(TextUtils.isEmpty(cl.description)){
                        mStretchTvComment.setContent("无");
                    }else {
                        mStretchTvComment.setVisibility(View.VISIBLE);
                        mStretchTvComment.setContent(cl.description);
                    }
                    if (cl.params == null) {
                        return;
                    }
                    mRatCoorate.setRating(cl.params.compatibility);
                    changeTip(cl.params.compatibility, mTvCoorate);
                    mRatTime.setRating(cl.params.timesense);
                    changeTip(cl.params.timesense, mTvTime);
                }
            }
        } else if (trackDetail.data.comment.size() == 0) {
            mStretchTvComment.setContent("无");
        }

    }

    /**
     * Maps a score to a label by bands: 0 clears the text, (0,1] very poor, (1,2] average, (2,3]
     * good, (3,4] very good, (4,5] excellent; e.g. 3.5 falls in (3,4]. Scores below 0 or above 5
     * leave the text unchanged.
     */
    private void changeTip(float num, TextView textView) {
        if (num == 0) {
            textView.setText("");
        } else if (num > 0 && num <= 1) {
            textView.setText("很差");
        } else if (num > 1 && num <= 2) {
            textView.setText("一般");
        } else if (num > 2 && num <= 3) {
            textView.setText("好");
        } else if (num > 3 && num <= 4) {
            textView.setText("很好");
        } else if (num > 4 && num <= 5) {
            textView.setText("非常好");
        }
    }

    /**
     * 根据屏幕大小设置评价条目
     */
    private void adjustWeight() {
        // Called when ScreenUtils reports a width of 1440 or more. Each of the three rating-label
        // cells gets zero width and weight 0.83, so its share of the row comes from the weight;
        // one params instance is shared by all three.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.83f);
        client0.setLayoutParams(param);
        client1.setLayoutParams(param);
        client2.setLayoutParams(param);
    }
}
