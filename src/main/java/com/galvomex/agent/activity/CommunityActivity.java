/*
 * Shows one residential community's detail page: init reads the intent extras, sizes the photo
 * pager and starts two requests, one for the community details and one for the price trend. The
 * details response fills the photo pager, a static map image, the text fields and two collapsible
 * text blocks. The trend response builds a two-series line chart for the category chosen by the
 * intent. Clicks go to the map, the sale or rent house lists, messages or a share sheet. Two
 * fields are shared across callbacks: mCommunityInfo stays null until the details arrive, and
 * mTotalPicCount feeds the page counter.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseAlbumPagerAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.GetCommunityInfoResult;
import com.galvomex.agent.entity.GetNumResult;
import com.galvomex.agent.entity.GetPriceTrendResult;
import com.galvomex.agent.http.CommunityRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommunityActivity extends BaseActivity {

    @ViewInject(R.id.message)
    ImageView message;
    @ViewInject(R.id.vp_album)
    ViewPager mAlbumPager;
    @ViewInject(R.id.imgView_static_map)
    ImageView mMapImgView;
    @ViewInject(R.id.price_chart)
    LineChartView mPriceChart;
    @ViewInject(R.id.txt_community_title)
    TextView mCommunityTitleTxt;
    @ViewInject(R.id.txt_community_type)
    TextView mCommunityTypeTxt;
    @ViewInject(R.id.txt_unit_price)
    TextView mUnitPriceTxt;
    @ViewInject(R.id.txt_district)
    TextView mDistrictTxt;
    @ViewInject(R.id.txt_street)
    TextView mStreetTxt;
    @ViewInject(R.id.txt_ownership)
    TextView mOwnershipTxt;
    @ViewInject(R.id.txt_page_num)
    TextView mAlbumPageNum;
    @ViewInject(R.id.txt_focus)
    TextView mFocusTxt;
    @ViewInject(R.id.txt_finish_time)
    TextView mFinishTimeTxt;
    @ViewInject(R.id.txt_developer)
    TextView mDeveloper;
    @ViewInject(R.id.txt_company)
    TextView mCompanyTxt;
    @ViewInject(R.id.txt_community_fee)
    TextView mFeeTxt;
    @ViewInject(R.id.txt_door_num)
    TextView mDoorNumTxt;
    @ViewInject(R.id.txt_carport_num)
    TextView mCarportNum;
    @ViewInject(R.id.txt_greening_rate)
    TextView mGreenRateTxt;
    @ViewInject(R.id.txt_volume_rate)
    TextView mVolumeRateTxt;
    @ViewInject(R.id.layout_used_houses)
    View mUsedHouseLayout;
    @ViewInject(R.id.layout_rent_houses)
    View mRentHouseLayout;
    @ViewInject(R.id.layout_ownership_comment)
    View mOwnershipLayout;
    @ViewInject(R.id.txt_trend_title)
    TextView mTrendTitleTxt;
    @ViewInject(R.id.txt_month_value)
    TextView mMonthValueTxt;
    @ViewInject(R.id.txt_month_percent)
    TextView mMonthPercentTxt;
    @ViewInject(R.id.txt_week_value)
    TextView mWeekValueTxt;
    @ViewInject(R.id.txt_week_percent)
    TextView mWeekPercentTxt;
    @ViewInject(R.id.txt_year_value)
    TextView mYearValueTxt;
    @ViewInject(R.id.txt_year_percent)
    TextView mYearPercentTxt;
    @ViewInject(R.id.txt_used_house_count)
    TextView mUsedHouseCount;
    @ViewInject(R.id.txt_rent_house_count)
    TextView mRentHouseCount;
    @ViewInject(R.id.houseComment)
    View mHouseCommentLayout;
    @ViewInject(R.id.txt_evaluate_preview)
    TextView mHouseCommentTxt;
    @ViewInject(R.id.img_ownership_comment_expand)
    ImageView mOwnerShipExpandImg;
    @ViewInject(R.id.img_house_comment_expand)
    ImageView mHouseCommentExpandImg;
    @ViewInject(R.id.txt_share)
    private TextView share;//分享
    @ViewInject(R.id.txt_map_label)
    TextView mMapLabelTxt;

    /**
     * Passed to OnekeyShare as the share image URL, not as the shared link; it is read from the
     * "shareUrl" intent extra.
     */
    private String shareUrl;
    /**
     * Both the ownership description and the house comment collapse to this many lines. The expand
     * toggles in onClick compare the current line count against it.
     */
    private static final int DEFAULT_SUMMARY_LINES = 3;
    /**
     * Stays null until the details request succeeds. onClick must therefore cope with null when it
     * builds the address extra and the map extra.
     */
    private GetCommunityInfoResult.CommunityInfo mCommunityInfo;
    private CommunityRequest mCommunityRequest;
    private HouseRequest mHouseRequest;
    private OptionsDialog mOptionsDialog;
    private String mHouseComment;

    private int mTotalPicCount;
    private int mCommunityId;
    private String mCommunityName;
    /**
     * Picks which series initPriceChart plots. Only the exact strings "出售" and "出租" produce
     * points; any other value leaves both series empty.
     */
    private String mCategory;
    /**
     * Used only to build the share link and defaults to 0 when the extra is absent. Example:
     * prefix P, houseID 12 and user 5 give "P12/a/5".
     */
    private int houseID;
    private String mUnitPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
    }

    @Override
    public void init() {
        // Runs first, before any injected view such as message or mAlbumPager is used below.
        super.init();
        message.setVisibility(View.VISIBLE);
        mCommunityRequest = new CommunityRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);

        // A missing int extra falls back to 0, and that 0 is then sent as the community id in both
        // requests.
        mCommunityId = getIntent().getIntExtra("community_id", 0);
        mCommunityName = getIntent().getStringExtra("community_name");
        mCategory = getIntent().getStringExtra("category");
        houseID = getIntent().getIntExtra("house_id", 0);
        shareUrl = getIntent().getStringExtra("shareUrl");
        mHouseComment = getIntent().getStringExtra("house_comment");
        mUnitPrice = getIntent().getStringExtra("unit_price");
        setTitleText(mCommunityName);

        // The cast requires the pager's parent to be a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAlbumPager.getLayoutParams();
        params.height = ScreenUtils.getViewPagerHeight(mContext);
        mAlbumPager.setLayoutParams(params);

        // The two requests are independent, so their responses may arrive in either order. Only
        // the details request shows and hides the progress dialog.
        getCommunityInfo();
        getPriceTrend();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mAlbumPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so it is shifted by one for display: position 0 of 5
                // pictures shows "1/5". mTotalPicCount is 0 until showCommunityInfo sets it.
                mAlbumPageNum.setText((position + 1) + "/" + mTotalPicCount);
            }
        });
    }

    /**
     * 为价格趋势图表赋值
     */
    private void initPriceChart(GetPriceTrendResult result) {
        // A null result leaves the chart without data, although getPriceTrend has already made it
        // visible.
        if (result == null) return;

        List<Line> lines = new ArrayList<>();
        List<AxisValue> axisXValues = new ArrayList<>();

        // Builds the first series from wtPrice, using sales or rents depending on mCategory. Each
        // dateValue must parse as a float; a non-numeric value throws NumberFormatException. Only
        // this series adds x-axis labels, so a point "3" becomes x 3.0 with the label "3月".
        if (result.wtPrice != null) {
            List<PointValue> values = new ArrayList<>();
            if ("出售".equals(mCategory) && result.wtPrice.sales != null) {
                int len = result.wtPrice.sales.size();
                for (int i = 0; i < len; ++i) {
                    float y = result.wtPrice.sales.get(i).price;
                    String x = result.wtPrice.sales.get(i).dateValue;
                    values.add(new PointValue(Float.parseFloat(x), y));
                    axisXValues.add(new AxisValue(Float.parseFloat(x)).setLabel(x + "月"));
                }
            } else if ("出租".equals(mCategory) && result.wtPrice.rents != null) {
                int len = result.wtPrice.rents.size();
                for (int i = 0; i < len; ++i) {
                    String x = result.wtPrice.rents.get(i).dateValue;
                    values.add(new PointValue(Float.parseFloat(x), result.wtPrice.rents.get(i).price));
                    axisXValues.add(new AxisValue(Float.parseFloat(x)).setLabel(x + "月"));
                }
            }

            // A single point gets a twin 0.001 to its right, so the series has two points and a
            // nonzero horizontal extent. Example: (5, 300) also gains (5.001, 300).
            if (values.size() == 1) {
                float x = values.get(0).getX();
                float y = values.get(0).getY();
                values.add(new PointValue(x + 0.001f, y));
            }
            Line line = new Line(values);
            line.setColor(getResources().getColor(R.color.wt_price))
                    .setPointColor(getResources().getColor(R.color.wt_price))
                    .setPointRadius(4)
                    .setFilled(false)
                    .setStrokeWidth(2);

            // Uses the same points with no connecting lines and small white dots. Because it is
            // added after the main line, its dots sit over the larger coloured ones and make them
            // look hollow.
            Line mask = new Line(values);
            mask.setColor(getResources().getColor(R.color.wt_price))
                    .setPointColor(getResources().getColor(R.color.white))
                    .setPointRadius(1)
                    .setFilled(false)
                    .setStrokeWidth(2)
                    .setHasLines(false);

            lines.add(line);
            lines.add(mask);
        }


        // Second series from cjPrice, built in the same way but in its own colour. It adds no axis
        // labels, so the x labels always come from wtPrice alone.
        if (result.cjPrice != null) {
            List<PointValue> values = new ArrayList<>();
            if ("出售".equals(mCategory) && result.cjPrice.sales != null) {
                int len = result.cjPrice.sales.size();
                for (int i = 0; i < len; ++i) {
                    float y = result.cjPrice.sales.get(i).price;
                    String x = result.cjPrice.sales.get(i).dateValue;
                    values.add(new PointValue(Float.parseFloat(x), y));
                }
            } else if ("出租".equals(mCategory) && result.cjPrice.rents != null) {
                int len = result.cjPrice.rents.size();
                for (int i = 0; i < len; ++i) {
                    float y = result.cjPrice.rents.get(i).price;
                    String x = result.cjPrice.rents.get(i).dateValue;
                    values.add(new PointValue(Float.parseFloat(x), y));
                }
            }

            if (values.size() == 1) {
                float x = values.get(0).getX();
                float y = values.get(0).getY();
                values.add(new PointValue(x + 0.001f, y));
            }
            Line line = new Line(values);
            line.setColor(getResources().getColor(R.color.cj_price))
                    .setPointColor(getResources().getColor(R.color.cj_price))
                    .setPointRadius(4)
                    .setFilled(false)
                    .setStrokeWidth(2);

            Line mask = new Line(values);
            mask.setColor(getResources().getColor(R.color.cj_price))
                    .setPointColor(getResources().getColor(R.color.white))
                    .setPointRadius(1)
                    .setFilled(false)
                    .setStrokeWidth(2)
                    .setHasLines(false);

            lines.add(line);
            lines.add(mask);
        }

        LineChartData lineChartData = new LineChartData(lines);

        // X轴
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false)
                .setMaxLabelChars(1)
                .setAutoGenerated(true)
                .setHasSeparationLine(false)
                .setValues(axisXValues);

        // Y轴
        Axis axisY = new Axis()
                .setMaxLabelChars(5)
                .setAutoGenerated(true)
                .setHasLines(true)
                .setHasSeparationLine(false);

        lineChartData.setAxisXBottom(axisX);
        lineChartData.setAxisYLeft(axisY);

        // Touch interaction is off, and the chart passes horizontal scrolling to its container, so
        // the page can still scroll sideways over the chart.
        mPriceChart.setInteractive(false);
        mPriceChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        mPriceChart.setLineChartData(lineChartData);

        // The viewport has to be read after setLineChartData, because the maximum viewport is
        // derived from the data just set.
        Viewport v = new Viewport(mPriceChart.getMaximumViewport());
        // Stretches the y range around the data. Example: bottom 20000 and top 30000 become
        // 13333.3 and 40000, which leaves headroom above and below the lines.
        v.bottom = v.bottom * 2.0f / 3.0f;
        v.top = v.top * 4.0f / 3.0f;
        // With exactly one x label, the right edge moves out by one unit so that the single point
        // is not pinned to the edge.
        if (axisXValues.size() == 1) {
            v.right = v.right + 1f;
        }

        // 设置最大Viewport
        mPriceChart.setMaximumViewport(v);
        // 设置当前显示的Viewport
        mPriceChart.setCurrentViewport(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示小区信息
     */
    private void showCommunityInfo(GetCommunityInfoResult.CommunityInfo info) {
        if (info == null) return;
        // Builds one full-size, centre-cropped ImageView per picture. When there are no pictures,
        // it builds a single placeholder view and hides the page counter instead.
        List<GetCommunityInfoResult.Pic> pics = info.pics;
        List<View> albums = new ArrayList<>();

        // 设置轮播图
        if (pics != null && pics.size() > 0) {
            // The placeholder is used while loading, for an empty URI and on failure. RGB_565
            // stores no alpha and halves the memory of ARGB_8888, and loaded images are cached
            // both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_placeholder)
                    .showImageForEmptyUri(R.mipmap.icon_placeholder)
                    .showImageOnFail(R.mipmap.icon_placeholder)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            for (GetCommunityInfoResult.Pic p : pics) {
                ImageView imgView = new ImageView(mContext);
                imgView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String uri = CommonUtils.isDefaultImage(p.link) ?
                        p.link : "" + p.link;
                ImageLoader.getInstance().displayImage(uri, imgView, options);
                albums.add(imgView);
            }
            // Must be set before the pager is swiped, because the page listener in registerEvents
            // divides the display by this count.
            mTotalPicCount = pics.size();

            mAlbumPageNum.setText("1/" + mTotalPicCount);
        } else {
            ImageView imgView = new ImageView(mContext);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageResource(R.mipmap.icon_placeholder);
            albums.add(imgView);
            mAlbumPageNum.setVisibility(View.GONE);
        }

        HouseAlbumPagerAdapter adapter = new HouseAlbumPagerAdapter(mContext, albums);
        mAlbumPager.setAdapter(adapter);

        // 显示静态地图
        if (!TextUtils.isEmpty(info.posCox) && !TextUtils.isEmpty(info.posCoy)) {
            int screenWidth = DisplayUtil.getScreenMetrics(mContext).x; // 屏幕宽度（像素）
            int mapHeight = DisplayUtil.dip2px(mContext, 200f); // 地图高度（像素）

            // Each dimension is capped at 1024 pixels. For example, a 1080-pixel-wide screen
            // requests a 1024-pixel image, while a 720-pixel screen requests 720.
            int staticImageWidth = screenWidth > 1024 ? 1024 : screenWidth;
            int staticImageHeight = mapHeight > 1024 ? 1024 : mapHeight;
            String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak="
                    + AndroidBaseUtils.getApplicationMetaValue(mContext, "com.baidu.lbsapi.API_KEY")
                    + "&mcode="
                    + AndroidBaseUtils.getApplicationMetaValue(mContext, "baidu_map_mcode")
                    + "&center=" + info.posCoy + "," + info.posCox
                    + "&width=" + staticImageWidth
                    + "&height=" + staticImageHeight
                    + "&zoom=16";

            ImageLoader.getInstance().displayImage(mapUrl, mMapImgView);
        }
        mMapLabelTxt.setText(info.title);
        // 单价
        mUnitPriceTxt.setText(mUnitPrice + "元/㎡");
        //行政区域
        mDistrictTxt.setText(info.district);
        // 小区类型
        String type = "";
        // Joins the types with a space after each one, so ["A", "B"] becomes "A B " with a
        // trailing space. A null or empty list leaves the field blank.
        if (info.communityType != null && info.communityType.size() > 0) {
            for (String s : info.communityType) {
                type += s + " ";
            }
        }
        mCommunityTypeTxt.setText(type);
        mFinishTimeTxt.setText(info.jungong);
        mDeveloper.setText(info.kaifashang);
        mCompanyTxt.setText(info.wuyegongsi);
        mFeeTxt.setText(info.wuyefei);
        // roomNum and tingchewei are ints, so they are converted to strings first. Passing an int
        // straight to setText would be treated as a string resource id.
        mDoorNumTxt.setText(Integer.toString(info.roomNum));
        mCarportNum.setText(Integer.toString(info.tingchewei));
        mGreenRateTxt.setText(info.lvhulv);
        // The volume rate is written only when it is non-empty, so the layout's default text stays
        // visible otherwise.
        if (!TextUtils.isEmpty(info.rongjilv)) {
            mVolumeRateTxt.setText(info.rongjilv);
        }

        //小区地址
        mStreetTxt.setText(getIntent().getStringExtra("community_address"));
        // 小区产权说明
        if (!TextUtils.isEmpty(info.description)) {
            mOwnershipTxt.setText(info.description);
            // The line count is checked in a posted runnable because getLineCount is only
            // meaningful after the TextView has been laid out. Text of three lines or fewer hides
            // the expand arrow; longer text is collapsed to three lines.
            mOwnershipTxt.post(new Runnable() {
                @Override
                public void run() {
                    if (mOwnershipTxt.getLineCount() <= DEFAULT_SUMMARY_LINES) {
                        // 不需要展开更多按钮
                        mOwnerShipExpandImg.setVisibility(View.GONE);
                    } else {
                        mOwnershipTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    }
                }
            });
        } else {
            // 没有小区产权说明
            mOwnershipLayout.setVisibility(View.GONE);
        }
        // 房源点评，显示房源过来的专属点评
        if (!TextUtils.isEmpty(mHouseComment)) {
            mHouseCommentTxt.setText(mHouseComment);
            mHouseCommentTxt.post(new Runnable() {
                @Override
                public void run() {
                    if (mHouseCommentTxt.getLineCount() <= DEFAULT_SUMMARY_LINES) {
                        // 不需要展开更多按钮
                        mHouseCommentExpandImg.setVisibility(View.GONE);
                    } else {
                        mHouseCommentTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    }
                }
            });
        } else {
            // 没有房源点评信息
            mHouseCommentLayout.setVisibility(View.GONE);
        }

        // 价格走势标题
        mTrendTitleTxt.setText(info.title + "二手房价格走势");
        // 二手房数量
        mUsedHouseCount.setText(getIntent().getStringExtra("sale_house_num") + getString(R.string.house_num_unit));
        // 出租房数量
        mRentHouseCount.setText(getIntent().getStringExtra("lease_house_num") + getString(R.string.house_num_unit));
    }

    @Event(value = {
            R.id.layout_map, R.id.layout_ownership_comment,
            R.id.img_ownership_comment_expand,
            R.id.img_house_comment_expand,
            R.id.layout_used_houses,
            R.id.layout_rent_houses,
            R.id.message,R.id.txt_share
    }, type = View.OnClickListener.class)
    private void onClick(View v) {
        Intent intent = null;
        // The bundle is filled on every click but only the two house-list cases send it. "address"
        // carries the district, or an empty string if the details have not arrived yet.
        Bundle bundle = new Bundle();
        bundle.putInt("communityId", mCommunityId);
        bundle.putString("communityName", mCommunityName);
        bundle.putString("address", mCommunityInfo != null ? mCommunityInfo.district : "");
        bundle.putString("community_unit_price", mUnitPrice);
        switch (v.getId()) {
            case R.id.txt_share:
                showShare();
                break;
            case R.id.layout_map:
                intent = new Intent(mContext, MapActivity.class);
                // mCommunityInfo is passed as it is and may still be null if the map is tapped
                // before the details response arrives.
                intent.putExtra("from", MapActivity.MAP_FLAG_COMMUNITY).putExtra("community_info", mCommunityInfo);
                startActivity(intent);
                break;
            case R.id.layout_used_houses:
                // Sets the list category to the same sale string that initPriceChart compares
                // mCategory against.
                bundle.putString("category", "出售");
                intent = new Intent(mContext, CommunityHouseListActivity.class).putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.img_ownership_comment_expand:
                // Acts as a toggle through the line count. When collapsed, the count equals three,
                // so the text expands and the arrow points up. When expanded, the count exceeds
                // three, so it collapses again. Example: a seven-line text reports 3, then 7, then
                // 3.
                if (mOwnershipTxt.getLineCount() == DEFAULT_SUMMARY_LINES) {
                    mOwnershipTxt.setMaxLines(Integer.MAX_VALUE);
                    mOwnerShipExpandImg.setImageResource(R.mipmap.arrow_up);
                } else {
                    mOwnershipTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    mOwnerShipExpandImg.setImageResource(R.mipmap.arrow_down);
                }
                break;
            case R.id.img_house_comment_expand:
                // Same toggle rule as the ownership text, applied to the house comment and its
                // arrow.
                if (mHouseCommentTxt.getLineCount() == DEFAULT_SUMMARY_LINES) {
                    mHouseCommentTxt.setMaxLines(Integer.MAX_VALUE);
                    mHouseCommentExpandImg.setImageResource(R.mipmap.arrow_up);
                } else {
                    mHouseCommentTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    mHouseCommentExpandImg.setImageResource(R.mipmap.arrow_down);
                }
                break;
            case R.id.layout_rent_houses:
                // Sets the list category to the rent string that initPriceChart also recognises.
                bundle.putString("category", "出租");
                intent = new Intent(mContext, CommunityHouseListActivity.class).putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.message:
                goActivity(MsgActivity.class);
                break;
        }
    }

    /**
     * 获取小区信息
     */
    private void getCommunityInfo() {
        // The dialog is hidden in both onResponse and onFailure, so it never stays up after the
        // request ends.
        showProgressDialog();
        mCommunityRequest.getCommunityInfo(mCommunityId, GetCommunityInfoResult.class,
                new OkHttpCallback<GetCommunityInfoResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetCommunityInfoResult> rsp) {
                        hideProgressDialog();
                        // checkCode runs before the HTTP status check, and returning here skips
                        // all display updates. The field is assigned before showCommunityInfo
                        // runs, so later clicks see the same object that was displayed.
                        if (!OkHttpUtil.checkCode(rsp.result, mContext)) {
                            return;
                        }
                        if (rsp.response.code() == 200) {
                            if (rsp.result != null) {
                                mCommunityInfo = rsp.result.communityInfo;
                                showCommunityInfo(rsp.result.communityInfo);
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // The exception message is shown as it is only when it equals that exact
                        // text. Every other failure shows the generic network-error string.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * 获取价格走势
     */
    private void getPriceTrend() {
        mCommunityRequest.getPriceTrend(mCommunityId, GetPriceTrendResult.class,
                new OkHttpCallback<GetPriceTrendResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetPriceTrendResult> rsp) {
                        // Any non-200 response, and any failure, leaves the chart's visibility
                        // unchanged with no message.
                        if (rsp.response.code() == 200) {
                            mPriceChart.setVisibility(View.VISIBLE);
                            initPriceChart(rsp.result);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * 获取小区二手房源数量
     */
    private void getUsedNum() {
        mCommunityRequest.getSaleNum(mCommunityId, GetNumResult.class, new OkHttpCallback<GetNumResult>() {
            @Override
            public void onResponse(HttpResponse<GetNumResult> rsp) {
                if (rsp.response.code() == 200) {
                    if (rsp.result.num == 0)
                        mUsedHouseLayout.setVisibility(View.GONE);
                    else if (rsp.result.num > 0)
                        mUsedHouseCount.setText(rsp.result.num + getString(R.string.house_num_unit));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 获取小区出租房源数量
     */
    private void getRentNum() {
        mCommunityRequest.getLeaseNum(mCommunityId, GetNumResult.class, new OkHttpCallback<GetNumResult>() {
            @Override
            public void onResponse(HttpResponse<GetNumResult> rsp) {
                if (rsp.response.code() == 200) {
                    if (rsp.result.num == 0)
                        mRentHouseLayout.setVisibility(View.GONE);
                    else if (rsp.result.num > 0)
                        mRentHouseCount.setText(rsp.result.num + getString(R.string.house_num_unit));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * 弹出分享菜单
     */
    private void showShare() {
        // Base URL is read from preferences, falling back to the default. When it contains the
        // substring "jinse", an extra line is added to the share text.
        String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL);
        boolean isJinseServer = false;
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("jinse")) isJinseServer = true;

        int userId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        // The link is the stored share prefix followed by houseID, "/a/" and the stored user id,
        // which defaults to 0 when no user id is stored.
        String shareLink = PreferenceUtils.readStrConfig("share_link", mContext) + houseID + "/a/" + userId;

        String title = mCommunityName;
        String text = mCommunityName + (isJinseServer ? "\n示例房产中介费1%" : "");
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(shareLink);
        // 分享文本
        oks.setText(text);
        // 分享链接
        oks.setUrl(shareLink);
        // 分享评论
        oks.setComment(" ");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(shareLink);
        // 图片的网络路径
        oks.setImageUrl(shareUrl);
        // 启动分享GUI
        oks.show(mContext);
    }


}
