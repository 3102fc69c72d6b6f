/*
 * Shows one deal record, loaded by the id passed in the launching Intent, across a two-page
 * ViewPager whose pages are inflated here and bound into the activity's fields. A refresh on the
 * basic-info page calls getBarginDetail. That method stores the response in barginDetail and, when
 * isFirst is set, first loads the fee-type options into distrTypes. initData then fills the page
 * sections from that shared state and rebuilds the lists the inner adapters read. The money
 * figures are derived in a fixed order: initDistrMoney sums matching agency fees, the payments add
 * a margin, and the assigner ratios are applied to the result.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.BasePagerAdapter;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own click listener for the edit button, section headers, detail rows and
 * phone-reveal icons. It is also the refresh listener of the basic-info layout, so a pull reloads
 * the detail through onRefresh.
 */
public class BargainDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_edit)
    private TextView tv_edit;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.make_status)
    private TextView makeStatus;
    //合同号
    @ViewInject(R.id.bargainnum)
    private TextView bargainNum;
    //成交类型
    @ViewInject(R.id.type)
    private TextView transtionType;
    //评定价格
    @ViewInject(R.id.barginprice)
    private TextView barginPrice;
    //应收佣金
    @ViewInject(R.id.receive)
    private TextView receiveMoney;
    //签约时间
    @ViewInject(R.id.qian_date)
    private TextView qian_date;
    @ViewInject(R.id.line_date)
    private LinearLayout lineDate;
    @ViewInject(R.id.txt_date)
    private TextView dateType;
    //过户时间
    @ViewInject(R.id.trsanferdate)
    private TextView trsanferDate;
    //房源信息
    @ViewInject(R.id.houseline)
    private RelativeLayout houseline;
    @ViewInject(R.id.houseTitle)
    private TextView houseTitle;
    //房源编号
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    //面积
    @ViewInject(R.id.housearea)
    private TextView houseArea;
    @ViewInject(R.id.person)
    private TextView housePerson;
    @ViewInject(R.id.person_phone)
    private TextView personPhone;
    @ViewInject(R.id.iv_person_go)
    private ImageView iv_person_go;
    @ViewInject(R.id.house_mobile_see)
    private ImageView houseMobileSee;
    //客源信息
    @ViewInject(R.id.clientline)
    private RelativeLayout clientline;
    @ViewInject(R.id.iv_client_go)
    private ImageView iv_client_go;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    //客源编号
    @ViewInject(R.id.client_num)
    private TextView clientNum;
    @ViewInject(R.id.client_phone)
    private TextView clientPhone;
    @ViewInject(R.id.client_mobile_see)
    private ImageView clientMobileSee;
    @ViewInject(R.id.client_from)
    private TextView clientFrom;
    //分配明细
    @ViewInject(R.id.distribution1)
    private TextView distribution1;
    @ViewInject(R.id.distribution2)
    private TextView distribution2;
    @ViewInject(R.id.distribution3)
    private TextView distribution3;
    //业绩统计
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;
    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;
    @ViewInject(R.id.groupagent)
    private TextView groupAgent;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.line_main)
    private LinearLayout main;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    @ViewInject(R.id.approve)
    private TextView approve;
    @ViewInject(R.id.unapprove)
    private TextView unapprove;
    @ViewInject(R.id.refuse)
    private TextView refuse;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_todo)
    private RadioButton rb_todo;
    @ViewInject(R.id.rb_done)
    private RadioButton rb_done;
    @ViewInject(R.id.basic_swipeRefreshLayout)
    private PullToRefreshLayout basicinfo_swipeRefreshLayout;
    private PullToRefreshLayout property_swipeRefreshLayout;
    private MyPullUpListView doneListView;
    @ViewInject(R.id.scroll1)
    private NoScrollListView listView1;
    @ViewInject(R.id.rl_receive_paid)
    private RelativeLayout rlRecivePaid;
    @ViewInject(R.id.img_re_pa)
    private ImageView imRePa;
    @ViewInject(R.id.scroll2)
    private NoScrollListView listView2;
    @ViewInject(R.id.scroll3)
    private NoScrollListView listView3;
    @ViewInject(R.id.rl_perfermance)
    private RelativeLayout rlPerfermance;
    @ViewInject(R.id.img_perfermance)
    private ImageView imPerfermance;
    @ViewInject(R.id.line_perfermance)
    private LinearLayout linePerfermance;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.rl_fee_detail)
    private RelativeLayout rlFeeDetail;
    @ViewInject(R.id.img_fee)
    private ImageView imFee;
    @ViewInject(R.id.grid_table_photo1)
    private NoScrollGridView scrollGridView1;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView scrollGridView;
    //关联客源
    @ViewInject(R.id.scroll_source)
    private NoScrollListView scroll_source;
    @ViewInject(R.id.ll_transfer_status)
    private LinearLayout ll_transfer_status;
    @ViewInject(R.id.tv_transfer_status)
    private TextView tv_transfer_status;


    private HouseRequest houseRequest;

    /**
     * Expanded state of the fee-detail and receive/paid sections. Each tap on a header flips its
     * flag and shows or hides the matching list, divider and arrow icon.
     */
    private boolean isFeeDown = false;
    private boolean isRecivePaidDown = false;
    private boolean isPerfermanceDown = false;


    /**
     * Links of the deal's photos, cleared and refilled by initData on each load.
     * TablePhotoGridAdapter reads this list directly and hands the whole list to the image viewer.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    /**
     * Receivable minus paid commission summed over all payments, 0 when there are none. It is
     * added into both totalMoney and distrMoney.
     */
    private Double margin = 0.00;
    /**
     * Adapters recreated by initData on every load, so each one always wraps the current lists.
     */
    private ListAdapter1 listAdapter1;
    private ListAdapter2 listAdapter2;
    private ListAdapter3 listAdapter3;
    /**
     * Assigners split by is_joined_assign. Joined ones feed totalRatio and ListAdapter2; the rest
     * are shown by ListAdapter3 with their own commission. Both lists are cleared before each fill
     * so a refresh does not duplicate rows.
     */
    private List<AssignersBean> assginerList = new ArrayList<>();
    private List<AssignersBean> otherAssginerList = new ArrayList<>();


    private BarginRequest bargainRequest;
    private String id;
    /**
     * Latest detail response, replaced on each successful load. onClick and initData read it and
     * its nested parts.
     */
    private BarginDetail barginDetail;
    private boolean isRead = false;
    private String hasRead;
    //修改成交
    private static final int MODIFY_BARGAIN = 10;

    /**
     * Formats every money and ratio figure with exactly two decimals and no grouping. For example,
     * 1234.5 becomes 1234.50 and 0 becomes 0.00.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * totalMoney is the deal's receivable commission plus margin. distrMoney is the sum of
     * matching agency fees plus margin. otherMoney is their difference, shown as 0.00 when it is
     * not positive.
     */
    private double totalMoney = 0;
    private double distrMoney = 0;
    private double otherMoney = 0;
    /**
     * Read in getBarginDetail to choose whether the fee-type options are fetched before initData
     * runs.
     */
    private boolean isFirst = true;
    private int from = 0;
    private boolean isOperate = false;

    /**
     * Reads the deal id from the launching Intent under the key id. The first load is posted to
     * the refresh layout's queue, so it runs after onCreate returns rather than during view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargaindetail);
        //初次获取数据
        id = getIntent().getStringExtra("id");
        basicinfo_swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                basicinfo_swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    public void init() {
        super.init();
        initViewpager();
        initBasicInfo();

    }


    /**
     * Routes the clickable headers, detail rows, buttons and phone icons to onClick. It also makes
     * this activity the refresh listener of the basic-info layout.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        tv_edit.setOnClickListener(this);
        confirm.setOnClickListener(this);
        approve.setOnClickListener(this);
        unapprove.setOnClickListener(this);
        delete.setOnClickListener(this);
        refuse.setOnClickListener(this);
        rlFeeDetail.setOnClickListener(this);
        rlRecivePaid.setOnClickListener(this);
        rlPerfermance.setOnClickListener(this);
        houseMobileSee.setOnClickListener(this);
        clientMobileSee.setOnClickListener(this);
        basicinfo_swipeRefreshLayout.setOnRefreshListener(this);
        houseline.setOnClickListener(this);
        clientline.setOnClickListener(this);
    }

    /**
     * Whether the owner's and client's full numbers are currently shown. Each tap on the matching
     * eye icon flips the flag and swaps the text between the full mobile and the stored phone
     * value.
     */
    private boolean isPersonNumOpen = false;
    private boolean isClientNumOpen = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //编辑
            case R.id.tv_edit://修改成交(编辑)
                // Opens the edit screen for this deal; its result comes back under MODIFY_BARGAIN.
                Intent modifyIntent = new Intent(BargainDetailActivity.this, ModifyBarginActivity.class);
                modifyIntent.putExtra("id", barginDetail.data.id);
                startActivityForResult(modifyIntent, MODIFY_BARGAIN);
                break;

            //房源信息
            case R.id.houseline:
                // Returns before starting HouseDetailActivity when no detail has loaded yet or the
                // deal has no source, because the Intent needs source.id.
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.source == null)
                    return;
                Intent houseIntent = new Intent(BargainDetailActivity.this, HouseDetailActivity.class);
                houseIntent.putExtra("id", barginDetail.data.source.id);
                startActivity(houseIntent);
                break;
            case R.id.clientline:
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.client == null)
                    return;
                Intent clientIntent = new Intent(BargainDetailActivity.this, ClientDetailActivity.class);
                clientIntent.putExtra("id", barginDetail.data.client.id);
                startActivity(clientIntent);
                break;
            //查看电话号
            case R.id.house_mobile_see:
                // Needs the source's mobile object, because both the view-permission flag and the
                // full number live there.
                if (barginDetail == null || barginDetail.data == null
                        || barginDetail.data.source == null || barginDetail.data.source.mobile == null)
                    return;
                // With view permission the icon toggles: the first tap shows mobile.mobile and the
                // next restores owner_phone. Without it, the server's permission message is shown,
                // or nothing happens when permission is absent.
                if (barginDetail.data.source.mobile.if_view_mobile) {
                    if (!isPersonNumOpen) {
                        isPersonNumOpen = true;
                        personPhone.setText(barginDetail.data.source.mobile.mobile);
                    } else {
                        isPersonNumOpen = false;
                        personPhone.setText(barginDetail.data.source.owner_phone);
                    }
                } else {
                    if (barginDetail.data.permission == null)
                        return;
                    //无权限时提示
                    AlertToast(barginDetail.data.permission.if_view_mobile_message);
                }
                break;
            case R.id.client_mobile_see:
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.client == null)
                    return;
                // Unlike the house case, the view flag sits on the client itself. When the
                // client's mobile object is null, the revealed text is empty.
                if (barginDetail.data.client.if_view_mobile) {
                    if (!isClientNumOpen) {
                        isClientNumOpen = true;
                        clientPhone.setText(barginDetail.data.client.mobile != null ? barginDetail.data.client.mobile.mobile : "");
                    } else {
                        isClientNumOpen = false;
                        clientPhone.setText(barginDetail.data.client.client_phone);
                    }
                } else {
                    if (barginDetail.data.permission == null)
                        return;
                    AlertToast(barginDetail.data.permission.if_view_mobile_message);
                }

                break;
            case R.id.rl_receive_paid:
                // Expands or collapses the payments list with its divider and swaps the arrow
                // between the up and down icons.
                if (!isRecivePaidDown) {
                    listView1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_up));
                    isRecivePaidDown = true;
                } else if (isRecivePaidDown) {
                    listView1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_down));
                    isRecivePaidDown = false;
                }
                break;
            case R.id.rl_perfermance:
                // Here the flag's sense is inverted: a tap while it is false hides linePerfermance
                // and sets it true, so true means the block is collapsed.
                if (!isPerfermanceDown) {
                    linePerfermance.setVisibility(View.GONE);
                    imPerfermance.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                    isPerfermanceDown = true;
                } else if (isPerfermanceDown) {
                    linePerfermance.setVisibility(View.VISIBLE);
                    imPerfermance.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isPerfermanceDown = false;
                }
                break;
            case R.id.rl_fee_detail:
                // Shows or hides the fee-detail grid and its divider, in the same way as the
                // payments toggle.
                if (!isFeeDown) {
                    scrollGridView1.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_up));
                    isFeeDown = true;
                } else if (isFeeDown) {
                    scrollGridView1.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_down));
                    isFeeDown = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Universal Image Loader options built in initBasicInfo. They use a placeholder while loading,
     * for empty URIs and on failure, with memory and disk caching, no scaling and RGB_565 bitmaps.
     */
    private DisplayImageOptions mImageOptions;
    private TablePhotoGridAdapter mTableGridAdapter;
    private TablePhotoGridAdapter1 mTableGridAdapter1;


    /**
     * 切换主view
     */
    private List<View> mPagerViews = new ArrayList<>();

    private void initViewpager() {
        View basicInfoView = LayoutInflater.from(this).inflate(R.layout.fragment_dealbasicinfo, null);
        x.view().inject(this, basicInfoView);
        View propertyView = LayoutInflater.from(this).inflate(R.layout.fragment_dealproperty, null);
        x.view().inject(this, propertyView);
        mPagerViews.add(basicInfoView);
        mPagerViews.add(propertyView);
        viewpager.setAdapter(new BasePagerAdapter<View>(BMapManager.getContext(), mPagerViews) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt page instead of inflating a new one, so the views bound by
                // injection are the ones on screen.
                View imageView = mPagerViews.get(position);
                container.addView(imageView);
                return imageView;
            }
        });

        // Keeps the radio tabs in step with swiping. Returning to page 0 also calls refresh on the
        // basic-info layout.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_todo);
                        basicinfo_swipeRefreshLayout.refresh();
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_done);
                        break;
                }
            }
        });
    }


    /**
     * 成交基本信息
     */
    private ClientRequest clientRequest;
    private MsgRequest msgRequest;

    /**
     * Creates the request helpers bound to this activity; bargainRequest must exist before the
     * first refresh reaches getBarginDetail.
     */
    private void initBasicInfo() {//3项请求
        houseRequest = new HouseRequest(this);
        bargainRequest = new BarginRequest(this);
        clientRequest = new ClientRequest(this);

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * 请求成交详情
     */
    private void getBarginDetail() {
        // On HTTP 200 the parsed body replaces barginDetail. When isFirst is set,
        // getRequireOptions later ends the refresh and calls initData once the fee types are
        // known; otherwise the refresh ends here and initData runs at once. Non-200 responses and
        // transport failures end the refresh and show a toast.
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> httpresponse) {
                if (httpresponse.response.code() == 200) {
                    barginDetail = httpresponse.result;
                    if (isFirst) {
                        getRequireOptions();
                    } else {
                        basicinfo_swipeRefreshLayout.refreshFinish();
                        initData();
                    }
                } else {
                    basicinfo_swipeRefreshLayout.refreshFinish();
                    AlertToast("获取数据失败");
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                basicinfo_swipeRefreshLayout.refreshFinish();
                // The toast repeats the exception message only when it equals the
                // network-unavailable text; any other failure shows the generic load-failed text.
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败"));
            }
        });
    }

    /**
     * Fee-type names from the shared options response; initDistrMoney counts an agency's
     * commission only when its type matches one of these. Entries are appended on each options
     * load without clearing. The break in initDistrMoney keeps a repeated entry from counting an
     * agency twice.
     */
    private List<String> distrTypes = new ArrayList<>();

    /**
     * Loads the shared bargain options and appends assign_fee_type to distrTypes before initData,
     * because initDistrMoney depends on them. The refresh is finished first in every response.
     * initData is skipped when the status is not 200 or the body is missing.
     */
    private void getRequireOptions() {//需求条件
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> httpresponse) {
                basicinfo_swipeRefreshLayout.refreshFinish();
                if (httpresponse.response.code() == 200) {
                    if (httpresponse != null && httpresponse.result != null) {
                        distrTypes.addAll(httpresponse.result.assign_fee_type);
                        initData();
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                basicinfo_swipeRefreshLayout.refreshFinish();
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败"));
            }
        });
    }

    /**
     * The three related parties from bargain_source, in the order owner, common, consignor. The
     * list is cleared and refilled by each initData.
     */
    private List<BarginDetail.DataBean.Client> sourceDatas = new ArrayList<>();

    /**
     * Fills the page from barginDetail and returns early when there is no data or the activity is
     * finishing. Order matters for the money section. initDistrMoney resets and sums distrMoney
     * before margin is computed from the payments and added to it. The assigner performance, and
     * ListAdapter2 when it draws its rows, both use that final distrMoney.
     */
    private void initData() {//请求完成后初始化
        if (barginDetail == null || barginDetail.data == null || this == null
                || isFinishing() || isFinishing())
            return;

        // The organisation path is shortened by initOrgName. An empty name clears the field, so
        // text from a previous load does not remain.
        if (!TextUtils.isEmpty(barginDetail.data.org_name))
            groupAgent.setText(initOrgName(barginDetail.data.org_name));
        else
            groupAgent.setText("");
        //status
        if (!TextUtils.isEmpty(barginDetail.data.status)) {
            // Status matching uses literal.contains(status), so a status matches when it equals
            // the literal or is a substring of it. The tests are separate ifs, not else-if, so a
            // later match replaces an earlier background. The yellow check for the unreviewed
            // status runs last and wins.
            status.setVisibility(View.VISIBLE);
            status.setText(barginDetail.data.status);
            //退单红色
            if ("退单".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_red1);
            }
            if ("已审核".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_pass);
            }
            //已提报
            if ("已提报".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_blue3);
            }
            //蓝色
            if ("未提报".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_blue2);
            }
            //待确认
            if (barginDetail.data.is_pass != null && "未通过".contains(barginDetail.data.is_pass)) {
                // The confirmation label follows is_pass. When is_pass matches neither value, the
                // label keeps whatever text it had.
                makeStatus.setText("未确认");
                makeStatus.setTextColor(getResources().getColor(R.color.trail_add_client));
            } else if (barginDetail.data.is_pass != null && "已通过".contains(barginDetail.data.is_pass)) {
                makeStatus.setText("已确认");
                makeStatus.setTextColor(getResources().getColor(R.color.track_DH));
            }
            //黄色未审核
            if (!TextUtils.isEmpty(barginDetail.data.is_pass)) {
                // Both branches set the same yellow background, so is_pass only has to match one
                // of its two values.
                if ("未审核".contains(barginDetail.data.status) && "未通过".contains(barginDetail.data.is_pass)) {
                    status.setBackgroundResource(R.drawable.bg_yellow);
                } else if ("未审核".contains(barginDetail.data.status) && "已通过".contains(barginDetail.data.is_pass)) {
                    status.setBackgroundResource(R.drawable.bg_yellow);
                }
            }

        }
        //合同号
        if (!TextUtils.isEmpty(barginDetail.data.agreement_no))
            bargainNum.setText(barginDetail.data.agreement_no);
        else
            bargainNum.setText("");
        // 成交方式
        if (!TextUtils.isEmpty(barginDetail.data.type)) {
            // The sale and lease types get a one-character label on a coloured badge. Any other
            // type is shown as its own text in black on white.
            if ("买卖".contains(barginDetail.data.type)) {
                transtionType.setText("售");
                transtionType.setTextColor(getResources().getColor(R.color.white));
                transtionType.setBackgroundResource(R.drawable.bg_shou);
            } else if ("租赁".contains(barginDetail.data.type)) {
                transtionType.setText("租");
                transtionType.setTextColor(getResources().getColor(R.color.white));
                transtionType.setBackgroundResource(R.drawable.bg_zu);
            } else {
                transtionType.setBackgroundColor(getResources().getColor(R.color.white));
                transtionType.setTextColor(getResources().getColor(R.color.black));
                transtionType.setText(barginDetail.data.type);
            }
        }
        //评定价格
        if (!TextUtils.isEmpty(barginDetail.data.rated_price))
            barginPrice.setText(barginDetail.data.rated_price);
        else
            barginPrice.setText("");
        //应收佣金
        receiveMoney.setText(barginDetail.data.receivable_commission + "元");
        //无论买卖租都有签约信息
        if ("买卖".equals(barginDetail.data.type)) {
            //签约时间
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                // Dates are cut to their first 10 characters by initStr. The branches here compare
                // type with equals, not with the contains test used for the badge, so only the
                // exact values take the sale or lease branches.
                qian_date.setText(initStr(barginDetail.data.fixtured_at));
            } else
                qian_date.setText("");
            // Sale deals use the second date row as the transfer date and show the transfer-status
            // row, with empty text when the warrant status is blank.
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("过户日期:");
            // 过户信息
            if (!TextUtils.isEmpty(barginDetail.data.closed_at)) {
                trsanferDate.setText(initStr(barginDetail.data.closed_at));
            } else
                trsanferDate.setText("");
            ll_transfer_status.setVisibility(View.VISIBLE);
            if ((barginDetail.data.warrant.warrant_status != null && !TextUtils.isEmpty(barginDetail.data.warrant.warrant_status))) {
                tv_transfer_status.setText(barginDetail.data.warrant.warrant_status);
            } else {
                tv_transfer_status.setText("");
            }
        } else if ("租赁".equals(barginDetail.data.type)) {
            // Lease deals hide the transfer status and show the rental period. With both start and
            // stop set, the two 10-character dates are joined by a hyphen; start alone gives just
            // the start date; no start gives empty text. The signing date is left unchanged when
            // fixtured_at is empty.
            ll_transfer_status.setVisibility(View.GONE);
            //签约时间
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                qian_date.setText(initStr(barginDetail.data.fixtured_at));
            }
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("出租日期:");
            if (!TextUtils.isEmpty(barginDetail.data.start_at)) {
                String date = initStr(barginDetail.data.start_at);
                String dateSwap = "";
                if (!TextUtils.isEmpty(barginDetail.data.stop_at)) {
                    dateSwap = initStr(barginDetail.data.stop_at);
                    date = date + "-" + dateSwap;
                }
                trsanferDate.setText(date);
            } else {
                trsanferDate.setText("");
            }

        } else {
            //签约时间
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                // Any other type shows only the signing date and hides the second date row.
                qian_date.setText(initStr(barginDetail.data.fixtured_at));
            } else
                qian_date.setText("");
            //出租信息
            lineDate.setVisibility(View.GONE);

        }
        //房源信息

        if (barginDetail.data.source != null) {
            //house
            if (!TextUtils.isEmpty(barginDetail.data.source.title))
                houseTitle.setText(barginDetail.data.source.title);
            else
                houseTitle.setText("");
            //房源编号
            if (!TextUtils.isEmpty(barginDetail.data.source.uuid))
                houseNum.setText(barginDetail.data.source.uuid);
            else
                houseNum.setText("");
            //面积
            if (!TextUtils.isEmpty(barginDetail.data.source.source_area))
                houseArea.setText(barginDetail.data.source.source_area);
            else
                houseArea.setText("");
            //户主
            if (!TextUtils.isEmpty(barginDetail.data.source.owner_name))
                housePerson.setText(barginDetail.data.source.owner_name);
            else
                housePerson.setText("");
            //是否可点击查看详情
            if (barginDetail.data.source.id == 0 || TextUtils.isEmpty(String.valueOf(barginDetail.data.source.id))) {
                // When the source id is 0, the arrow and eye icon are hidden and the row's click
                // listener is removed. The mobile number is then shown directly instead of
                // owner_phone.
                iv_person_go.setVisibility(View.INVISIBLE);
                houseMobileSee.setVisibility(View.INVISIBLE);
                houseline.setOnClickListener(null);
                if (barginDetail.data.source.mobile != null && !TextUtils.isEmpty(barginDetail.data.source.mobile.mobile))
                    personPhone.setText(barginDetail.data.source.mobile.mobile);
                else
                    personPhone.setText("");
            } else {
                //是否点击可查看号码
                if (barginDetail.data.source.mobile == null)
                    houseMobileSee.setVisibility(View.INVISIBLE);
                else if (barginDetail.data.source.mobile.if_view_mobile)
                    houseMobileSee.setVisibility(View.VISIBLE);
                else {
                    houseMobileSee.setVisibility(View.INVISIBLE);
                }

                // With a non-zero id, the eye icon is visible only when mobile exists and
                // if_view_mobile is set. The row starts with owner_phone, which that icon toggles
                // against the full number.
                if (!TextUtils.isEmpty(barginDetail.data.source.owner_phone))
                    personPhone.setText(barginDetail.data.source.owner_phone);
                else
                    personPhone.setText("");
            }


        }

        //客源
        if (barginDetail.data.client != null) {
            if (!TextUtils.isEmpty(barginDetail.data.client.client_name))
                clientName.setText(barginDetail.data.client.client_name);
            else
                clientName.setText("");
            //客源编号
            if (!TextUtils.isEmpty(barginDetail.data.client.uuid))
                clientNum.setText(barginDetail.data.client.uuid);
            else
                clientNum.setText("");
            //电话号
            if (barginDetail.data.client.id == 0 || TextUtils.isEmpty(String.valueOf(barginDetail.data.client.id))) {
                // Same rule for the client: id 0 hides the arrow and eye, detaches the row
                // listener, and shows mobile.mobile directly when present.
                iv_client_go.setVisibility(View.INVISIBLE);
                clientMobileSee.setVisibility(View.INVISIBLE);
                clientline.setOnClickListener(null);
                if (barginDetail.data.client.mobile != null)
                    clientPhone.setText(barginDetail.data.client.mobile.mobile);
                else
                    clientPhone.setText("");
            } else
            {
                //判断是否需要显示可查看
                if (barginDetail.data.client.mobile != null)
                    clientMobileSee.setVisibility(View.VISIBLE);
                else if (barginDetail.data.client.if_view_mobile)
                    clientMobileSee.setVisibility(View.VISIBLE);
                else {
                    clientMobileSee.setVisibility(View.INVISIBLE);
                }
                // Here the eye icon shows when a mobile object exists or if_view_mobile is set. It
                // can therefore appear for a client without view permission, and a tap then shows
                // the permission message.
                if (!TextUtils.isEmpty(barginDetail.data.client.client_phone))
                    clientPhone.setText(barginDetail.data.client.client_phone);
                else
                    clientPhone.setText("");
            }
            //来源
            if (!TextUtils.isEmpty(barginDetail.data.client.come_from))
                clientFrom.setText(barginDetail.data.client.come_from);
            else
                clientFrom.setText("");

        }//客源

        //操作
        if (barginDetail.data.permission != null) {
            // The action bar is shown when at least one permission flag is set. It stays visible
            // only when if_edit holds and status is one of the three editable values; otherwise
            // the bar and the edit button are hidden. When no flag is set at all, this branch
            // leaves the bar's visibility untouched.
            if (barginDetail.data.permission.if_confirm || barginDetail.data.permission.if_approve || barginDetail.data.permission.if_reapprove
                    || barginDetail.data.permission.if_delete || barginDetail.data.permission.if_reject || barginDetail.data.permission.if_edit) {
                main.setVisibility(View.VISIBLE);
                //编辑仅在未提报、已提报、未审核下显示
                if (barginDetail.data.permission.if_edit) {
                    if (barginDetail.data.status.equals("未提报") || barginDetail.data.status.equals("已提报") || barginDetail.data.status.equals("未审核")) {
                        tv_edit.setVisibility(View.VISIBLE);
                    } else {
                        main.setVisibility(View.GONE);//编辑在审核态下不显示
                        tv_edit.setVisibility(View.GONE);
                    }

                } else {
                    main.setVisibility(View.GONE);
                    tv_edit.setVisibility(View.GONE);
                }
            }

        } else {
            // A missing permission object hides the whole action bar.
            main.setVisibility(View.GONE);
        }


        // Fee rows are the deal's agencies; the adapter treats a null list as empty.
        mTableGridAdapter1 = new TablePhotoGridAdapter1(barginDetail.data.agencies);
        scrollGridView1.setAdapter(mTableGridAdapter1);
        // Must run before margin is added below, because it resets distrMoney to 0.
        initDistrMoney();
        //图片
        urlList.clear();
        // A null pics list is replaced with an empty one so the size test and the loop below can
        // run.
        if (barginDetail.data.pics == null)
            barginDetail.data.pics = new ArrayList<>();
        LogUtil.d("bargain_debug", "size=" + barginDetail.data.pics.size());
        // The photo grid is hidden when there are no links. Otherwise each link is copied into
        // urlList, which the new adapter reads.
        if (barginDetail.data.pics.size() != 0) {
            scrollGridView.setVisibility(View.VISIBLE);
            for (UploadBargainImageResult.Image pb : barginDetail.data.pics) {
                LogUtil.d("bargain_debug", "link=" + pb.link);
                urlList.add(pb.link);
            }
        } else {
            scrollGridView.setVisibility(View.GONE);
        }

        mTableGridAdapter = new TablePhotoGridAdapter();
        scrollGridView.setAdapter(mTableGridAdapter);

        //收款信息
        List<BarginDetail.DataBean.PaymentsBean> list = barginDetail.data.payments;
        // Reset so that a deal without payments adds nothing to the totals.
        margin = 0.00;
        //追加一条总计数据
        if (list != null && barginDetail.data.payments.size() > 0) {
            // Appends a total row holding the sums. For example, receivables of 6000 and 4000 with
            // paid amounts of 5000 and 3000 give a row of 10000 and 8000 and a margin of 2000. The
            // sums are taken before the row is added, so the row is not counted in itself.
            BarginDetail.DataBean.PaymentsBean total = new BarginDetail.DataBean.PaymentsBean();
            total.type = "总计";
            double allMoney = 0;
            double allReciveMoney = 0;
            for (BarginDetail.DataBean.PaymentsBean p : barginDetail.data.payments) {
                allMoney += p.receivable_commission;
                allReciveMoney += p.paid_commission;
            }
            total.receivable_commission = allMoney;
            total.paid_commission = allReciveMoney;
            //应收佣金总计-已收佣金总计
            margin = (allMoney - allReciveMoney);
            barginDetail.data.payments.add(total);
        }

        // ListAdapter1 picks out the appended total row by its type text and colours it
        // differently.
        listAdapter1 = new ListAdapter1(this, barginDetail.data.payments);
        listView1.setAdapter(listAdapter1);
        // Worked example: a deal receivable of 10000, a margin of 2000 and matching agency fees of
        // 8000 give totalMoney 12000, distrMoney 10000 and otherMoney 2000.
        totalMoney = barginDetail.data.receivable_commission + margin;
        distribution1.setText("可分配总金额:" + fnum.format(totalMoney) + "元");
        distrMoney += margin;
        //可分配金额以选择的费用类型收取金额之和，剩余的金额就是其它
        distribution2.setText("可分配金额:" + fnum.format(distrMoney) + "元");
        otherMoney = totalMoney - distrMoney;

        // A zero or negative remainder is shown as 0.00 rather than as a negative figure.
        if (otherMoney > 0) {
            distribution3.setText("不可分配金额:" + fnum.format(otherMoney) + "元");
        } else {
            distribution3.setText("不可分配金额:0.00元");
        }
        assginerList.clear();
        otherAssginerList.clear();
        // Only joined assigners with both ratio and commission set add to totalRatio. Ratio is a
        // percentage, so ratios of 30 and 20 give 50.00%, and with distrMoney 10000 a performance
        // of 5000.00. Non-numeric ratio or commission text makes parseDouble throw.
        if (barginDetail.data.assigners != null && barginDetail.data.assigners.size() > 0) {
            //参加分配人员的比例之和
            double totalRatio = 0;
            AssignersBean assignersBean = new AssignersBean();
            for (int i = 0; i < barginDetail.data.assigners.size(); i++) {
                assignersBean = barginDetail.data.assigners.get(i);
                //是否参加提成分配
                if (assignersBean.is_joined_assign) {
                    assginerList.add(assignersBean);
                    if (!TextUtils.isEmpty(assignersBean.ratio) && !TextUtils.isEmpty(assignersBean.commission)) {
                        totalRatio += Double.parseDouble(assignersBean.ratio);
                        Double.parseDouble(assignersBean.commission);
                    }
                } else if (!assignersBean.is_joined_assign) {
                    otherAssginerList.add(assignersBean);
                    if (!TextUtils.isEmpty(assignersBean.commission)) {
                        Double.parseDouble(assignersBean.commission);
                    }
                }

            }
            //提成 所占比例
            totalPropotion.setText(fnum.format(totalRatio) + "%");
            //业绩
            totalPerfermance.setText(fnum.format(distrMoney * (totalRatio / 100)) + "元");
        }

        // Adapters are recreated on each load over the cleared and refilled lists.
        listAdapter2 = new ListAdapter2(this, assginerList);
        listView2.setAdapter(listAdapter2);
        listAdapter3 = new ListAdapter3(this, otherAssginerList);
        listView3.setAdapter(listAdapter3);
        //客源
        sourceDatas.clear();
        // Parties are added in the fixed order owner, common, consignor, which is the row order
        // ListAdapterSource shows.
        sourceDatas.add(barginDetail.data.bargain_source.owner);
        sourceDatas.add(barginDetail.data.bargain_source.common);
        sourceDatas.add(barginDetail.data.bargain_source.consignor);
        listAdapterSource = new ListAdapterSource(BargainDetailActivity.this, sourceDatas);
        scroll_source.setAdapter(listAdapterSource);
    }

    private ListAdapterSource listAdapterSource;

    /**
     * 裁剪只保留3级组织
     */
    private String initOrgName(String orgname) {
        // Splits on / and rebuilds the name from the last element backwards. With more than three
        // parts only the last three are kept, in reverse order: A/B/C/D gives D/C/B. With three or
        // fewer, all parts are reversed: A/B/C gives C/B/A. A name without / is returned
        // unchanged.
        if (orgname.contains("/")) {
            String[] strs = orgname.split("/");
            int count = 0;
            String str = "";
            if (strs.length > 3) {
                // count reaches 3 on the third element from the end. That element is appended
                // without a trailing slash before the loop stops.
                for (int i = strs.length - 1; i >= 0; i--) {
                    count++;
                    if (count == 3) {
                        str = str + strs[i];
                        break;
                    }
                    str = str + strs[i] + "/";
                }
            } else {
                // Index 0 is the last piece written, so it alone gets no trailing slash.
                for (int i = strs.length - 1; i >= 0; i--) {
                    if (i == 0)
                        str = str + strs[i];
                    else
                        str = str + strs[i] + "/";
                }
            }


            return str;
        }


        return orgname;
    }

    /**
     * Keeps at most the first 10 characters. For example, a 19-character value becomes its first
     * 10 characters and an 8-character value is returned whole. Null and empty strings are
     * returned as given.
     */
    private String initStr(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 10) {
            str = str.substring(0, 10);
        }
        return str;
    }

    /**
     * 初始化可分配金额DistrMoney
     */
    private void initDistrMoney() {
        // Starts from 0 so repeated loads do not accumulate. For each agency, the first distrTypes
        // entry equal to its type after trimming adds that agency's commission once and stops the
        // inner loop. An agency with no match or an empty commission adds nothing. For example,
        // agencies of types A 5000, B 3000 and C 1000 with distrTypes A and B give 8000.
        distrMoney = 0;
        for (BarginDetail.DataBean.AgenciesBean agencies : barginDetail.data.agencies) {
            for (String str : distrTypes) {
                Log.d("bargain_debug", "string=" + str + "size=" + distrTypes.size() + "type=" + agencies.type);
                String trimmed = str.trim();
                // Trimming writes back into the agency. The fee grid, which reads the same list
                // when drawing, therefore shows the trimmed type.
                agencies.type = agencies.type.trim();
                if (trimmed.equals(agencies.type)) {
                    if (!TextUtils.isEmpty(agencies.commission)) {
                        distrMoney += Double.parseDouble(agencies.commission);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Renders one related party per row, filling both the person and tag fields with the party's
     * name.
     */
    class ListAdapterSource extends BaseListAdapter<BarginDetail.DataBean.Client> {
        ViewHolder viewHolder;

        public ListAdapterSource(Context context, List<BarginDetail.DataBean.Client> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            // Standard holder reuse: a new row is inflated and injected once, and recycled rows
            // take their holder from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargainsource, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.person_gong.setText(mDatas.get(position).name);
            viewHolder.person_tag_gong.setText(mDatas.get(position).name);

            viewHolder.address_gong.setText(mDatas.get(position).address);
            viewHolder.idcard_gong.setText(mDatas.get(position).idcard);
            viewHolder.person_phone_gong.setText(mDatas.get(position).phone);
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.person_gong)
            TextView person_gong;
            @ViewInject(R.id.person_tag_gong)
            TextView person_tag_gong;
            @ViewInject(R.id.address_gong)
            TextView address_gong;
            @ViewInject(R.id.idcard_gong)
            TextView idcard_gong;
            @ViewInject(R.id.person_phone_gong)
            TextView person_phone_gong;

        }

    }

    /**
     * Fee-detail grid over the deal's agencies, one type and commission per cell. A null list
     * becomes an empty one, so getCount returns 0.
     */
    class TablePhotoGridAdapter1 extends BaseAdapter {
        private List<BarginDetail.DataBean.AgenciesBean> mData;

        public TablePhotoGridAdapter1(List<BarginDetail.DataBean.AgenciesBean> pics) {
            if (pics == null)
                mData = new ArrayList<>();
            else
                mData = pics;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ViewHolder viewHolder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 实例化一个封装类ViewHolder
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_fee_detail, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Commission is shown as the raw string from the response, not formatted through fnum.
            viewHolder.type.setText(mData.get(position).type);
            viewHolder.commison.setText(mData.get(position).commission);

            return convertView;
        }


        class ViewHolder {
            @ViewInject(R.id.type)
            public TextView type;
            @ViewInject(R.id.commison)
            public TextView commison;
        }
    }

    /**
     * Photo grid that reads urlList on every call, so it shows whatever initData last put there.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        public TablePhotoGridAdapter() {
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public Object getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ViewHolder viewHolder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Glide loads each link straight into the cell. A tap opens KeyImgActivty with the
            // full list under url and the tapped index under pos.
            Glide.with(BargainDetailActivity.this).load(urlList.get(position)).into(viewHolder.imgPhoto);
            //点击查看大图
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("view", "" + position);
                    Intent intent = new Intent(BargainDetailActivity.this, KeyImgActivty.class);
                    intent.putStringArrayListExtra("url", urlList);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            //详情页不可删除图片
            viewHolder.delete.setVisibility(View.GONE);

            return convertView;
        }


        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    /**
     * Payment rows with receivable, paid and outstanding amounts. The outstanding value is
     * computed per row; for example, 6000 receivable and 5000 paid shows 1000.00.
     */
    class ListAdapter1 extends BaseListAdapter<BarginDetail.DataBean.PaymentsBean> {
        ViewHolder viewHolder;

        public ListAdapter1(Context context, List<BarginDetail.DataBean.PaymentsBean> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargin_verify2, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).type)) {
                viewHolder.type.setText(mDatas.get(position).type);
            } else {
                viewHolder.type.setText("");
            }
            // The appended total row is drawn in yellow and other rows in grey. Both branches set
            // the colours because rows are recycled.
            if ("总计".equals(mDatas.get(position).type)) {
                viewHolder.price1.setTextColor(getResources().getColor(R.color.yellowfont2));
                viewHolder.price2.setTextColor(getResources().getColor(R.color.yellowfont2));
                viewHolder.price3.setTextColor(getResources().getColor(R.color.yellowfont2));
            } else {
                viewHolder.price1.setTextColor(getResources().getColor(R.color.tob_noselect_gray));
                viewHolder.price2.setTextColor(getResources().getColor(R.color.tob_noselect_gray));
                viewHolder.price3.setTextColor(getResources().getColor(R.color.tob_noselect_gray));
            }

            viewHolder.price1.setText(fnum.format(mDatas.get(position).receivable_commission));
            viewHolder.price2.setText(fnum.format(mDatas.get(position).paid_commission));
            viewHolder.price3.setText(fnum.format(mDatas.get(position).receivable_commission - mDatas.get(position).paid_commission));
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.price1)
            TextView price1;
            @ViewInject(R.id.price2)
            TextView price2;
            @ViewInject(R.id.price3)
            TextView price3;
        }

    }

    /**
     * Joined assigners. The share column shows the ratio as a percentage, and performance is
     * ratio/100 times the current distrMoney; for example, 30 with distrMoney 10000 gives 3000.00.
     */
    class ListAdapter2 extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public ListAdapter2(Context context, List<AssignersBean> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.address.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.address.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).ratio)) {
                viewHolder.scale.setText(fnum.format(Double.parseDouble(mDatas.get(position).ratio)) + "%");
                double num = Double.parseDouble(mDatas.get(position).ratio) / 100;
                viewHolder.perfermance.setText(fnum.format(num * distrMoney));
            } else {
                // Both fields are blanked on an empty ratio, so a recycled row does not keep old
                // values.
                viewHolder.scale.setText("");
                viewHolder.perfermance.setText("");
            }

            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.excuse)
            TextView excuse;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
        }

    }

    /**
     * Non-joined assigners use ListAdapter2's row layout. The share column is always left blank,
     * and the last column shows the assigner's own commission to two decimals.
     */
    class ListAdapter3 extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public ListAdapter3(Context context, List<AssignersBean> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.address.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.address.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }
            viewHolder.scale.setText("");
            if (!TextUtils.isEmpty(mDatas.get(position).commission)) {
                viewHolder.perfermance.setText(fnum.format(Double.parseDouble(mDatas.get(position).commission)));
            } else {
                viewHolder.perfermance.setText("");
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.excuse)
            TextView excuse;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
        }

    }

    @Override
    public void onRefresh() {
        getBarginDetail();
    }
}
