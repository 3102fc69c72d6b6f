/*
 * Shows one bargain record, fetched by the id extra, and lets the user act on it. The first window
 * focus starts a pull-to-refresh whose listener fetches the detail. On the first load the
 * distributable fee types are fetched as well, and only then does initData fill every section and
 * compute the money totals. The confirm, approve, reapprove and cancel actions each sit behind a
 * confirmation dialog; on code 1000 they clear isFirst, set isOperate and reload, while delete
 * finishes the screen instead. The inner adapters read urlList, distrMoney and fnum from the
 * activity while drawing, and back navigation turns isOperate and isRead into result 1 or 0.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ConfirmStatus;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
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
 * Detail screen for one bargain record. On a successful fetch it fills the header, the fee grid,
 * the receivable/payable list and the performance split, and it exposes the confirm, approve, reapprove,
 * delete and cancel actions. The result code tells the caller whether anything changed.
 */
public class BarginVerifyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * The activity registers itself as this layout's refresh listener. Fetch callbacks call
     * refreshFinish on every outcome except a 200 reply while isFirst is set; in that case
     * getRequireOptions finishes it instead.
     */
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * Container for the confirm, approve, reapprove, delete and cancel buttons; initData sets its
     * visibility and each button's visibility from the permission flags.
     */
    @ViewInject(R.id.line_main)
    private LinearLayout main;

    /**
     * Row for the transfer or rental date. It is visible for the two exact trade type literals and
     * gone for any other type.
     */
    @ViewInject(R.id.line_date)
    private LinearLayout lineDate;

    /**
     * Body of the performance split. Taps on rlPerfermance collapse and re-expand it, tracked by
     * the inverted flag isPerfermanceDown.
     */
    @ViewInject(R.id.line_perfermance)
    private LinearLayout linePerfermance;

    /**
     * Payment method row, shown only when the type exactly equals the sale literal.
     */
    @ViewInject(R.id.ll_payway)
    private LinearLayout ll_payway;

    /**
     * Loan amount row, shown only for a sale paid by one of the two loan methods checked in
     * initData.
     */
    @ViewInject(R.id.ll_dkje)
    private LinearLayout ll_dkje;

    /**
     * Photo grid drawn from urlList through TablePhotoGridAdapter; it is hidden when the record
     * has no pics.
     */
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView scrollGridView;

    /**
     * Fee detail grid listing every agency entry through TablePhotoGridAdapter1; rlFeeDetail
     * toggles it.
     */
    @ViewInject(R.id.grid_table_photo1)
    private NoScrollGridView scrollGridView1;

    /**
     * Audit status badge. Its text is the server status, and its background is chosen by matching
     * that status against fixed literals in initData.
     */
    @ViewInject(R.id.status)
    private TextView status;

    /**
     * Each of these five buttons is shown per its own permission flag. Each one opens a
     * confirmation dialog before its request is sent.
     */
    @ViewInject(R.id.confirm)//合同确认
    private TextView confirm;
    @ViewInject(R.id.approve)//审核通过
    private TextView approve;
    @ViewInject(R.id.unapprove)//合同反审
    private TextView unapprove;
    @ViewInject(R.id.delete)//合同删除
    private TextView delete;
    @ViewInject(R.id.refuse)//退单
    private TextView refuse;


    @ViewInject(R.id.trsanferdate)
    private TextView trsanferDate;//过户日期或出租日期

    @ViewInject(R.id.rl_fee_detail)//费用明细
    private RelativeLayout rlFeeDetail;

    @ViewInject(R.id.rl_receive_paid)//应收应付明细
    private RelativeLayout rlRecivePaid;

    @ViewInject(R.id.rl_perfermance)//业绩分配
    private RelativeLayout rlPerfermance;

    /**
     * Arrow for the fee section: up while expanded, down while collapsed. The next two icons
     * follow the same rule for their sections.
     */
    @ViewInject(R.id.img_fee)
    private ImageView imFee;

    @ViewInject(R.id.img_re_pa)
    private ImageView imRePa;

    @ViewInject(R.id.img_perfermance)
    private ImageView imPerfermance;

    /**
     * Scroll view registered with the refresh layout in init as the view the pull gesture works
     * on.
     */
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    /**
     * Receivable and payable rows plus the total row appended in initData; rlRecivePaid toggles
     * it.
     */
    @ViewInject(R.id.scroll1)

    private NoScrollListView listView1; //收付款合集
    /**
     * Assigners with is_joined_assign set. ListAdapter2 derives each person's amount from their
     * ratio and distrMoney.
     */
    @ViewInject(R.id.scroll2)

    private NoScrollListView listView2; //已参与业绩
    /**
     * Assigners without is_joined_assign. ListAdapter3 shows their raw commission and no ratio.
     */
    @ViewInject(R.id.scroll3)

    private NoScrollListView listView3; //未参与业绩

    /**
     * Shows distrMoney times the summed ratio of joined assigners; for example 3100 at 100% gives
     * 3100.00元.
     */
    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;

    /**
     * Summed ratio of joined assigners that have both a ratio and a commission, printed with two
     * decimals and a percent sign.
     */
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;

    /**
     * Loan amount, suffixed with the yuan unit when present and blank otherwise.
     */
    @ViewInject(R.id.dkje)
    private TextView dkje;

    @ViewInject(R.id.txt_date)
    private TextView dateType;//过户日期/出租日期

    @ViewInject(R.id.distribution1)
    private TextView distribution1;//实际业绩+应结佣金=可分配的总金额

    @ViewInject(R.id.distribution2)
    private TextView distribution2;//已参与分配的总金额=可参与分配的金额

    /**
     * Never shows a negative value: initData prints 0.00 for anything at or below zero.
     */
    @ViewInject(R.id.distribution3)
    private TextView distribution3;//未分配的总金额

    /**
     * Confirmation label set from is_pass, and only when status is non-empty. Otherwise it keeps
     * the text from the previous load.
     */
    @ViewInject(R.id.make_status)
    private TextView makeStatus;

    /**
     * Divider shown and hidden together with the fee grid.
     */
    @ViewInject(R.id.view1)
    private View view1;
    /**
     * Divider shown and hidden together with the receivable/payable list.
     */
    @ViewInject(R.id.view2)
    private View view2;

    /**
     * While false, the next tap expands the fee grid; while true, the next tap collapses it.
     */
    private boolean isFeeDown = false;
    /**
     * Same rule as isFeeDown, applied to the receivable/payable list.
     */
    private boolean isRecivePaidDown = false;
    /**
     * Inverted relative to the other two flags: false means the next tap collapses the performance
     * section, and true means the section is collapsed.
     */
    private boolean isPerfermanceDown = false;

    /**
     * Rebuilt from pics on every initData. TablePhotoGridAdapter reads it live, and the whole list
     * is handed to the full-image viewer.
     */
    private ArrayList<String> urlList = new ArrayList<String>();//图片集合

    /**
     * Trade type badge. The sale and rental literals get short labels and styled backgrounds; any
     * other type is shown as-is in black on white.
     */
    @ViewInject(R.id.type)
    private TextView transtionType;//交易类型
    /**
     * Shows rated_price verbatim, or blank when it is empty.
     */
    @ViewInject(R.id.barginprice)
    private TextView barginPrice;//成交价格

    /**
     * Contract date, cut to its first ten characters by initStr.
     */
    @ViewInject(R.id.contractdate)
    private TextView contractDate;//合同签订日

    //--------------------房源和客源-------------------------
    @ViewInject(R.id.houseTitle)
    private TextView houseTitle;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.housearea)
    private TextView houseArea;
    @ViewInject(R.id.person)
    private TextView housePerson;
    @ViewInject(R.id.person_phone)
    private TextView personPhone;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.client_num)
    private TextView clientNum;
    @ViewInject(R.id.client_phone)
    private TextView clientPhone;
    @ViewInject(R.id.client_from)
    private TextView clientFrom;//客源来源

    @ViewInject(R.id.client_mobile_see)//图片点击查看客源手机号
    private ImageView clientMobileSee;
    @ViewInject(R.id.house_mobile_see)//图片点击查看房源手机号
    private ImageView houseMobileSee;


    /**
     * Tapping opens ClientDetailActivity with the client id, but only once the detail and its
     * client are loaded.
     */
    @ViewInject(R.id.clientline)
    private RelativeLayout clientline;

    @ViewInject(R.id.houseline)//点击跳转房源详情
    private RelativeLayout houseline;


    /**
     * Request code for the edit screen. onActivityResult reloads only when that screen returns
     * result 1.
     */
    private static  final  int MODIFY_BARGAIN=0x000a;

    /**
     * The approval dialog view and its controls are re-inflated on each showApproveDialog call.
     * approveo reads the four check boxes after the dialog has closed.
     */
    private View mApproveView;
    private TextView approveconfirm;
    private ImageView cancels;
    /**
     * The four check boxes map one-to-one onto ConfirmStatus flags in approveo.
     */
    private CheckBox housetatus;
    private CheckBox clientstatus;
    private CheckBox houseinfo;
    private CheckBox clientinfo;


    @ViewInject(R.id.payway)
    private TextView payway;//付款方式


    /**
     * Last fetched detail. Every 200 reply replaces it, even with a null result, which initData
     * then skips; click handlers check it and its data for null before use.
     */
    private BarginDetail barginDetail;
    private String bargainId;
    /**
     * Organization path as reformatted by initOrgName.
     */
    @ViewInject(R.id.groupagent)
    private TextView groupAgent;//经纪人所在机构小组
    @ViewInject(R.id.bargainnum)
    private TextView bargainNum;//成交牌号
    /**
     * Universal Image Loader options: a placeholder while loading, for an empty URI or on failure,
     * plus memory and disk caching, no scaling and RGB_565 pixels at two bytes each.
     */
    private DisplayImageOptions mImageOptions;
    /**
     * All adapters are recreated on every initData, so each load binds fresh data.
     */
    private TablePhotoGridAdapter mTableGridAdapter;
    private TablePhotoGridAdapter1 mTableGridAdapter1;

    //-----------------------请求-------------------------
    private BarginRequest bargainRequest;
    /**
     * Request helpers built once in init; houseRequest and clientRequest serve only the two phone
     * lookups.
     */
    private HouseRequest houseRequest;
    private ClientRequest clientRequest;
    /**
     * List adapters for the payments, the joined assigners and the non-joined assigners, rebuilt
     * on each load.
     */
    private ListAdapter1 listAdapter1;
    private ListAdapter2 listAdapter2;
    private ListAdapter3 listAdapter3;
    /**
     * Shows the record's receivable_commission with the yuan suffix, without fnum formatting.
     */
    @ViewInject(R.id.receive)
    private TextView receiveMoney;
    /**
     * Total receivable minus total payable across all payment rows. It is reset on every load, so
     * an empty payments list gives 0.0.
     */
    private Double margin = 0.0d;

    /**
     * Both assigner lists are cleared and refilled on each initData, so a refresh never duplicates
     * rows; each assigner goes into exactly one of them.
     */
    private List<AssignersBean> assginerList = new ArrayList<>();//参与业绩的人
    private List<AssignersBean> otherAssginerList = new ArrayList<>();//未参与业绩的人

    /**
     * Formats every displayed amount with at least one integer digit and exactly two decimals; for
     * example 3100 gives 3100.00 and 0.5 gives 0.50.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * True until an action succeeds. While it holds, every detail fetch also fetches the bargain
     * options before initData; edits returning through onActivityResult leave it set.
     */
    private boolean isFirst=true;

    /**
     * Set once the message read call returns code 1000. It stops repeat read calls and makes exit
     * return 1 for message entries.
     */
    private boolean isRead=false;

    /**
     * Record id from the intent. The detail fetch and all five actions use it, while the edit
     * screen gets data.id from the fetched detail.
     */
    private String id;
    /**
     * Entry source, defaulting to 0. The value 1 marks an entry from a message, which enables the
     * read call and changes the exit result rule.
     */
    private int from = 0;
    /**
     * Read flag text from the message; only the unread literal triggers theMsgRead.
     */
    private String hasRead;
    private String msgId;

    /**
     * Created lazily on the first read call.
     */
    private MsgRequest msgRequest;

    /**
     * Set after a successful action or an edit that returned 1. It makes exit return result 1
     * unless the message rule overrides it.
     */
    private boolean isOperate=false;

    /**
     * Only sets the layout; the first load waits for window focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_verify);
    }

   /**
    * Makes the automatic refresh fire only on the first focus gain, not each time the window
    * regains focus after a dialog or another screen.
    */
   private boolean mRefreshed=false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus&&!mRefreshed){
            swipeRefreshLayout.refresh();
           mRefreshed=true;
        }
    }

    /**
     * Reads the intent extras, marks the message read when needed and builds the request helpers.
     * It sends no detail request itself; the first one comes from onWindowFocusChanged.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("成交详情");
        right.setText("编辑");
        id = getIntent().getStringExtra("id");
        from = getIntent().getIntExtra("from", 0);
        // For message entries the read call goes out before any detail fetch, and only when the
        // if_read extra equals the unread literal.
        if (from==1){
            hasRead=getIntent().getStringExtra("if_read");
            msgId = getIntent().getStringExtra("msg_id");
            if ("未读".equals(hasRead))
                theMsgRead();
        }

        LogUtil.d("wangbo", "id=" + id);
        houseRequest = new HouseRequest(mContext);
        bargainRequest = new BarginRequest(mContext);
        clientRequest = new ClientRequest(mContext);


        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();



        // Ties the pull gesture to the scroll view that holds the content.
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    /**
     * Marks msgId read on the server. A non-200 reply shows a toast with the status code and
     * message. A 200 reply with a null result or a code other than 1000 leaves isRead false, so
     * exit from this message entry returns 0.
     */
    private void theMsgRead() {
        if (isRead)
            return;
        if (msgRequest==null){
            msgRequest = new MsgRequest(mContext);
        }
        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> response) {
                if (response.response.code() == 200) {
                    ReadErrorMsg result = response.result;
                    if (response.result==null)
                        return;
                    if (response.result.code==1000) isRead=true;
                } else {
                    AlertToast("读取数据失败" + response.response.code() + " " + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure without an exception message shows no toast.
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "读取数据失败");
                }
            }
        });
    }

    /**
     * Reverses the slash-separated organization path and keeps at most three segments, counted
     * from the end. For example A/B/C/D gives D/C/B, A/B/C gives C/B/A, and a name with no slash
     * is returned unchanged. String.split drops trailing empty segments, so A/B/ becomes B/A.
     */
    private String initOrgName(String orgName) {
        String orgnName="";
        if (orgName.contains("/")){
            String[] split = orgName.split("/");
            // More than three segments: collect from the end and return as soon as the third is
            // added, so the result never ends with a slash.
            if (split.length>3){
                int counts=0;
                for (int i=split.length-1;i>=0;--i){
                    ++counts;
                    if (counts==3)
                        return orgnName+split[i];
                    orgnName+=split[i]+"/";
                }
                return orgnName;
            }
            // Three or fewer segments: append them all in reverse, with no slash after the first
            // original segment.
            for (int i=split.length-1;i>=0;--i){
                if (i==0)
                    orgnName+=split[i];
                else
                orgnName+=split[i]+"/";
            }
            return orgnName;
        }
        return orgName;
    }

    /**
     * Fetches the record by id. On a 200 reply it stores the result; while isFirst holds it leaves
     * refreshFinish and initData to getRequireOptions, otherwise it stops the indicator and
     * renders at once. A non-200 reply or a failure stops the indicator and shows a toast, leaving
     * the previous display as it was.
     */
    private void getBarginDetail() {
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> response) {
                if (response.response.code() == 200) {
                    barginDetail = response.result;
                    if (isFirst) {
                        getRequireOptions();
                    } else {
                        swipeRefreshLayout.refreshFinish();
                        initData();
                    }
                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // The exception message is shown only when it equals the network-unavailable
                // literal; any other failure gets the generic text. The other callbacks in this
                // class follow the same rule.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }
    //日期的时分秒去掉
    private String initStr(String str) {
        // Keeps the first ten characters of a longer string, so a nineteen-character timestamp
        // becomes its ten-character date part. Null, empty or short strings pass through
        // unchanged.
        if (!TextUtils.isEmpty(str)&&str.length()>10){
            return str.substring(0,10);
        }
        return str;
    }

    /**
     * Fee types whose agency commissions count as distributable, filled by getRequireOptions with
     * addAll. Repeated fetches append duplicates, which initDistrMoney tolerates because it stops
     * at the first match for each agency.
     */
    private   List<String> distrTypes=new ArrayList<>();
    /**
     * Second step of the first load. It fetches the bargain options and stops the refresh
     * indicator on every outcome. A 200 reply with a result appends assign_fee_type and renders
     * through initData; a 200 reply with a null result returns without rendering.
     */
    private void getRequireOptions() {
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {

                    if (response==null)
                        return;
                    if (response.result==null)
                        return;
                    distrTypes.addAll(response.result.assign_fee_type);
                    initData();
                } else {
                    AlertToast("获取数据失败");
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    /**
     * Distributable amount. It starts as the sum from initDistrMoney and then has margin added in
     * initData; ListAdapter2 and totalPerfermance scale it by ratio.
     */
    private double distrMoney=0.0d;//可分配金额
    /**
     * margin plus receivable_commission.
     */
    private double totalMoney=0.0d;//可分配的总金额
    /**
     * totalMoney minus distrMoney, which works out to receivable_commission minus the
     * distributable agency commissions.
     */
    private double otherMoney=0.0d;//未分配金额
    //设置可分配金额--------只算设置了可分配金额的
    private void initDistrMoney() {
        // Reset first, because initData adds margin to this field later and the value would
        // otherwise build up across loads.
        distrMoney=0.0d;
        for (BarginDetail.DataBean.AgenciesBean bean:barginDetail.data.agencies){
           for(int k=0;k<distrTypes.size();++k){
               Log.d("wangbo","string="+distrTypes.get(k)+"size="+distrTypes.size()+"type="+bean.type);
               String trimmed=distrTypes.get(k).trim();
               // Trims the agency type in place, so the fee grid, which shares this list, also
               // shows the trimmed text.
               bean.type=bean.type.trim();
               if (trimmed.equals(bean.type)){
                   if (!TextUtils.isEmpty(bean.commission)){
                       distrMoney+=Double.parseDouble(bean.commission);
                   }
                   // Stop at the first matching type, so each agency is counted once even when
                   // distrTypes holds duplicates.
                   break;
               }
           }
        }
    }

    /**
     * Renders the whole screen from barginDetail and derives the money totals; it returns silently
     * if the detail or its data is null. Order matters: initDistrMoney must run before margin is
     * added, and distrMoney must be final before ListAdapter2 is created, because that adapter
     * reads it when drawing rows.
     */
    private void initData() {
        if (barginDetail==null)
            return;
        if (barginDetail.data==null)
            return;
        // Shows the organization path through initOrgName, or blank when it is empty.
        if (!TextUtils.isEmpty(barginDetail.data.org_name))
            groupAgent.setText(initOrgName(barginDetail.data.org_name)+"");
        else
            groupAgent.setText("");
        //判断合同的审核状态(是否审核通过)
        if (!TextUtils.isEmpty(barginDetail.data.status)) {
            status.setVisibility(View.VISIBLE);
            status.setText(barginDetail.data.status);
            // Each check asks whether the literal contains the status, so the status passes when
            // it equals the literal or is part of it. The checks run in order, and a later match
            // replaces an earlier background.
            if ("退单".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_red1);
            }
            if ("已审核".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_pass);
            }
            if ("已提报".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_blue3);
            }
            if ("未提报".contains(barginDetail.data.status)) {
                status.setBackgroundResource(R.drawable.bg_blue2);
            }
            //不管合同审核是什么状态，是否确认是可以单独拿出来的
            if (barginDetail.data.is_pass != null && "未通过".contains(barginDetail.data.is_pass)) {
                //未确认（未通过为：未确认；已通过为：已确认）
                makeStatus.setText("未确认");
                makeStatus.setTextColor(getResources().getColor(R.color.trail_add_client));
            } else if (barginDetail.data.is_pass != null && "已通过".contains(barginDetail.data.is_pass)) {
                //未确认（未通过为：未确认；已通过为：已确认）
                makeStatus.setText("已确认");
                makeStatus.setTextColor(getResources().getColor(R.color.track_DH));
            }
            // For an unaudited record, is_pass refines the badge. Not yet passed hides the badge
            // and leaves makeStatus to show the state; passed keeps the status text on a yellow
            // background.
            if (!TextUtils.isEmpty(barginDetail.data.is_pass)) {
                if ("未审核".contains(barginDetail.data.status) && "未通过".contains(barginDetail.data.is_pass)) {
                    status.setBackgroundResource(R.drawable.bg_yellow);
                    status.setText("未确认");
                    status.setVisibility(View.GONE);
                } else if ("未审核".contains(barginDetail.data.status) && "已通过".contains(barginDetail.data.is_pass)) {
                    status.setBackgroundResource(R.drawable.bg_yellow);
                }
            }
        }
        if (!TextUtils.isEmpty(barginDetail.data.agreement_no)) {
            bargainNum.setText(barginDetail.data.agreement_no);
        } else {
            bargainNum.setText("");
        }
        // The badge uses the same literal-contains-value check as the status badge, while the
        // payment and date sections below require an exact match.
        if (!TextUtils.isEmpty(barginDetail.data.type)) {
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
        if (!TextUtils.isEmpty(barginDetail.data.rated_price)) {
            barginPrice.setText(barginDetail.data.rated_price);
        } else {
            barginPrice.setText("");
        }
        // Payment method and loan amount apply only to sales; every other type hides both rows.
        if (TextUtils.equals(barginDetail.data.type,"买卖")) {
            ll_payway.setVisibility(View.VISIBLE);
            //付款方式为按揭贷款或公积金时显示贷款金额
            if (TextUtils.isEmpty(barginDetail.data.payment_method)) {
                payway.setText("");
                ll_dkje.setVisibility(View.GONE);
            } else {
                payway.setText(barginDetail.data.payment_method);
                // Only the two loan methods show the loan amount row; any other method hides it.
                if (TextUtils.equals("按揭贷款", barginDetail.data.payment_method)
                        ||TextUtils.equals("公积金", barginDetail.data.payment_method)){
                    ll_dkje.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(barginDetail.data.payment_amount)) {
                        dkje.setText("");
                    } else {
                        dkje.setText(barginDetail.data.payment_amount + "元");
                    }
                }else{
                    ll_dkje.setVisibility(View.GONE);
                }
            }
        } else {
            ll_payway.setVisibility(View.GONE);
            ll_dkje.setVisibility(View.GONE);
        }
        receiveMoney.setText(barginDetail.data.receivable_commission+"元");
        //是否显示过户日期或者出租日期
        if ("买卖".equals(barginDetail.data.type)) {
            // Sale: the contract date comes from fixtured_at and the transfer date from closed_at,
            // both cut by initStr.
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                contractDate.setText(initStr(barginDetail.data.fixtured_at));
            } else {
                contractDate.setText("");
            }
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("过户日期:");
            if (!TextUtils.isEmpty(barginDetail.data.closed_at)) {
                trsanferDate.setText(initStr(barginDetail.data.closed_at));
            } else {
                trsanferDate.setText("");
            }
        } else if ("租赁".equals(barginDetail.data.type)) {
            // Rental: unlike the other branches, an empty fixtured_at leaves the contract date
            // text from the previous load.
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                contractDate.setText(initStr(barginDetail.data.fixtured_at));
            }
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("出租日期:");
            // The range shows start alone, or start-stop when stop_at is present; a stop date
            // without a start is not shown.
            if (!TextUtils.isEmpty(barginDetail.data.start_at)) {
                String times=initStr(barginDetail.data.start_at);
                if (!TextUtils.isEmpty(barginDetail.data.stop_at))
                  times+="-"+initStr(barginDetail.data.stop_at);
                trsanferDate.setText(times);
            } else {
                trsanferDate.setText("");
            }
        }else {
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                contractDate.setText(initStr(barginDetail.data.fixtured_at));
            } else {
                contractDate.setText("");
            }
            // Any other type hides the date row and shows only the contract date.
            lineDate.setVisibility(View.GONE);
        }
        // When source or client is null, its section keeps the text from the previous load.
        if (barginDetail.data.source != null) {
            if (!TextUtils.isEmpty(barginDetail.data.source.title))
                houseTitle.setText(barginDetail.data.source.title);
            else
                houseTitle.setText("");

            if (!TextUtils.isEmpty(barginDetail.data.source.uuid))
                houseNum.setText(barginDetail.data.source.uuid);
            else
                houseNum.setText("");

            if (!TextUtils.isEmpty(barginDetail.data.source.source_area))
                houseArea.setText(barginDetail.data.source.source_area);
            else
                houseArea.setText("");

            if (!TextUtils.isEmpty(barginDetail.data.source.owner_name))
                housePerson.setText(barginDetail.data.source.owner_name);
            else
                housePerson.setText("");

            if (!TextUtils.isEmpty(barginDetail.data.source.owner_phone)) {
                personPhone.setText(barginDetail.data.source.owner_phone);
            } else {
                personPhone.setText("");
            }
        }
        if (barginDetail.data.client != null) {

            if (!TextUtils.isEmpty(barginDetail.data.client.client_name))
                clientName.setText(barginDetail.data.client.client_name);
            else
                clientName.setText("");
            if (!TextUtils.isEmpty(barginDetail.data.client.uuid))
                clientNum.setText(barginDetail.data.client.uuid);
            else
                clientNum.setText("");

            if (!TextUtils.isEmpty(barginDetail.data.client.client_phone))
                clientPhone.setText(barginDetail.data.client.client_phone);
            else
                clientPhone.setText("");

            if (!TextUtils.isEmpty(barginDetail.data.client.come_from))
                clientFrom.setText(barginDetail.data.client.come_from);
            else
                clientFrom.setText("");
        }

        // The edit button follows if_edit, separately from the action bar. When permission is null
        // the action bar is hidden, but the edit button keeps its previous visibility.
        if (barginDetail.data.permission != null) {
            // The action bar is shown when at least one action is permitted. If all five flags are
            // false, or permission itself is null, it is hidden.
            if (barginDetail.data.permission.if_confirm ||barginDetail.data.permission.if_approve ||barginDetail.data.permission.if_reapprove || barginDetail.data.permission.if_delete||barginDetail.data.permission.if_reject){
                main.setVisibility(View.VISIBLE);

                if (barginDetail.data.permission.if_confirm) {
                    confirm.setVisibility(View.VISIBLE);
                } else {
                    confirm.setVisibility(View.GONE);
                }
                if (barginDetail.data.permission.if_approve) {
                    approve.setVisibility(View.VISIBLE);
                } else {
                    approve.setVisibility(View.GONE);
                }
                if (barginDetail.data.permission.if_reapprove) {
                    unapprove.setVisibility(View.VISIBLE);
                } else {
                    unapprove.setVisibility(View.GONE);
                }
                if (barginDetail.data.permission.if_delete) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                if (barginDetail.data.permission.if_reject) {
                    refuse.setVisibility(View.VISIBLE);
                }else{
                    refuse.setVisibility(View.GONE);
                }
            } else {
                main.setVisibility(View.GONE);
            }
            if (barginDetail.data.permission.if_edit) {
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.GONE);
            }
        } else {
            main.setVisibility(View.GONE);
        }
        //---------------------成功办理费用-----------------------------------
        mTableGridAdapter1 = new TablePhotoGridAdapter1(barginDetail.data.agencies);
        scrollGridView1.setAdapter(mTableGridAdapter1);
        //计算agencies中可分配类型的金额
        initDistrMoney();
        //--------------------图片的加载---------------------------------------
        urlList.clear();
        // A null pics list is replaced by an empty one, so the size check and loop below can run.
        if (barginDetail.data.pics==null) barginDetail.data.pics=new ArrayList<>();
        LogUtil.d("wangbo","size="+barginDetail.data.pics.size());
        if (barginDetail.data.pics.size() != 0) {
            scrollGridView.setVisibility(View.VISIBLE);
            for (UploadBargainImageResult.Image image : barginDetail.data.pics) {
                LogUtil.d("wangbo", "link=" + image.link);
                urlList.add(image.link);
            }

        }else{
            scrollGridView.setVisibility(View.GONE);
        }

        // The photo adapter is created even when the grid is hidden, and it reads urlList rather
        // than holding a copy.
        mTableGridAdapter = new TablePhotoGridAdapter();
        scrollGridView.setAdapter(mTableGridAdapter);
        //--------------------应收应付数据显示----------------------------------
        margin = 0.0d;
        // The total row is appended to the fetched list itself. Each refresh brings a new list, so
        // totals do not stack; a null or empty payments list leaves margin at 0.
        if (barginDetail.data.payments != null&&barginDetail.data.payments.size() > 0) {
            //设置总计
            double receivableSum = 0;//总应收
            double paidSum = 0;//总应付
            BarginDetail.DataBean.PaymentsBean sum = new BarginDetail.DataBean.PaymentsBean();
            sum.type = "总计";
            for (BarginDetail.DataBean.PaymentsBean pay : barginDetail.data.payments) {
                receivableSum += pay.receivable_commission;
                paidSum += pay.paid_commission;
            }
            sum.receivable_commission = receivableSum;
            sum.paid_commission = paidSum;
            // Example: payments receivable 3000 and 500, paid 1000. Then receivableSum = 3500, paidSum = 1000
            // and margin = 2500.
            margin = receivableSum - paidSum;
            barginDetail.data.payments.add(sum);
        }
        listAdapter1 = new ListAdapter1(mContext, barginDetail.data.payments);
        listView1.setAdapter(listAdapter1);
        // Example: margin 2500 and receivable_commission 1000 give totalMoney 3500.
        totalMoney = margin+barginDetail.data.receivable_commission;
        distribution1.setText("可分配总金额:" + fnum.format(totalMoney) + "元");

        //1、可参与分配的金额=实结的业绩+应结的业绩
        distrMoney = distrMoney+margin;
        // Continuing the example, an agency sum of 600 plus margin 2500 gives distrMoney 3100, and
        // otherMoney below is 3500 minus 3100, or 400.
        distribution2.setText("可分配金额:"+fnum.format(distrMoney)+"元");
        //2、不可参与分配的金额=可分配的总额-可参与分配的金额
        otherMoney=totalMoney-distrMoney;
        // If the distributable agency commissions exceed receivable_commission, otherMoney goes
        // negative and 0.00 is shown instead.
        if (otherMoney>0.0d){
            distribution3.setText("不可分配金额:"+fnum.format(otherMoney)+"元");
        }else{
            distribution3.setText("不可分配金额:0.00元");
        }

        //业绩分配----经济人的业绩分配情况
        assginerList.clear();
        otherAssginerList.clear();
        // With no assigners both lists stay empty, and the two total labels keep their previous
        // text.
        if (barginDetail.data.assigners!=null&&barginDetail.data.assigners.size()>0){
            //初始化分配的人员和各自金额
            AssignersBean assignersBean=new AssignersBean();

            double propotion=0.0d;//已分配比例
            double perfermance=0.0d;//已分配业绩
            for (AssignersBean bean:barginDetail.data.assigners){
                if (bean.is_joined_assign){
                    assginerList.add(bean);
                    // A joined assigner missing a ratio or a commission is still listed but adds
                    // nothing to the totals. Example: joined ratios 60 and 40 give 100.00%, and
                    // with distrMoney 3100 the total performance is 3100.00元.
                    if (!TextUtils.isEmpty(bean.ratio)&&!TextUtils.isEmpty(bean.commission)) {
                        propotion += Double.parseDouble(bean.ratio);
                        perfermance += Double.parseDouble(bean.commission);
                    }
                }else if (!bean.is_joined_assign){
                    otherAssginerList.add(bean);
                    if (!TextUtils.isEmpty(bean.commission)) {
                        perfermance += Double.parseDouble(bean.commission);
                    }
                }
            }
            totalPropotion.setText(fnum.format(propotion)+"%");
            totalPerfermance.setText(fnum.format(distrMoney*(propotion/100.0d))+"元");
        }
        listAdapter2 = new ListAdapter2(mContext, assginerList);
        listView2.setAdapter(listAdapter2);

        listAdapter3 = new ListAdapter3(mContext, otherAssginerList);
        listView3.setAdapter(listAdapter3);
    }
    /**
     * Sets the result before finishing: 1 after any successful action or edit. For message entries
     * the read state overrides isOperate, giving 1 if read and 0 if not. Example: opened from an
     * unread message whose read call failed, then approved, the caller still gets 0. The back
     * button case in onClick repeats this rule.
     */
    @Override
    public void onBackPressed() {
       if (isOperate)
           setResult(1);
        if (from==1){
          if (isRead)
            setResult(1);
          else
            setResult(0);
        }
        super.onBackPressed();
    }

    /**
     * Only an edit returning 1 triggers a reload. isFirst is left as it is, so if no action has
     * succeeded yet the options are fetched again as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==MODIFY_BARGAIN&&resultCode==1){
            isOperate=true;
            swipeRefreshLayout.refresh();
        }
    }

    /**
     * Routes every clickable view through onClick and makes this activity the refresh listener, so
     * onRefresh drives every reload.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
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

        swipeRefreshLayout.setOnRefreshListener(this);

        houseline.setOnClickListener(this);
        clientline.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Cases that need the detail return, or do nothing, while the detail or
     * the needed part of it is not loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isOperate)
                    setResult(1);
                if (from==1){
                 if (isRead)
                    setResult(1);
                 else
                    setResult(0);
                }
                finish();
                break;
            // The client phone lookup runs only when if_view_mobile is set. Otherwise the denial
            // text from permission is shown, or nothing if permission is null.
            case R.id.client_mobile_see:
                if (barginDetail==null||barginDetail.data==null||barginDetail.data.client==null){return;}
                if (barginDetail.data.client.if_view_mobile) {
                    lookMobileClient();
                } else {
                    if (barginDetail.data.permission==null){return;}
                    AlertToast(barginDetail.data.permission.if_view_mobile_message);
                }
                break;
            case R.id.clientline:
                if (barginDetail!=null&&barginDetail.data!=null&&barginDetail.data.client!=null){
                    Intent intent = new Intent(BarginVerifyActivity.this, ClientDetailActivity.class);
                    intent.putExtra("id", barginDetail.data.client.id);
                   startActivity(intent);
                }
                break;
            case R.id.confirm:
                showConfirmDialog();
                break;
            case R.id.approve:
                showApproveDialog();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.houseline:
                if (barginDetail!=null&&barginDetail.data!=null&&barginDetail.data.source!=null) {
                    Intent intent = new Intent(BarginVerifyActivity.this, HouseDetailActivity.class);
                    intent.putExtra("id", barginDetail.data.source.id);
                    startActivity(intent);
                }
                break;
            // Here if_view_mobile is read from source.mobile, so a null mobile makes the tap do
            // nothing.
            case R.id.house_mobile_see:
                if (barginDetail==null||barginDetail.data==null||barginDetail.data.source==null){return;}
                if (barginDetail.data.source.mobile!=null){
                    if (barginDetail.data.source.mobile.if_view_mobile) {
                    lookMobileHouse();
                    } else {
                        if (barginDetail.data.permission==null){return;}
                        AlertToast(barginDetail.data.permission.if_view_mobile_message);
                    }
                }
                break;
            case R.id.refuse:
                showRefuseDialog();
                break;
            // Opens the edit screen with the fetched record's own id and waits for its result
            // under MODIFY_BARGAIN.
            case R.id.right:
                if (barginDetail==null||barginDetail.data==null){return;}
                Intent intent=new Intent(BarginVerifyActivity.this,ModifyBarginActivity.class);
                intent.putExtra("id",barginDetail.data.id);
                startActivityForResult(intent,MODIFY_BARGAIN);
                break;

            // The fee and receivable sections open on the first tap and close on the next,
            // swapping the arrow between up and down.
            case R.id.rl_fee_detail://费用明细
                if (!isFeeDown) {
                    scrollGridView1.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isFeeDown = true;
                } else {
                    if (isFeeDown) {
                        scrollGridView1.setVisibility(View.GONE);
                        view1.setVisibility(View.GONE);
                        imFee.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                        isFeeDown = false;
                    }
                }
                break;
            case R.id.rl_receive_paid://应收应付明细
                if (!isRecivePaidDown) {
                    listView1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isRecivePaidDown = true;
                } else {
                    if (isRecivePaidDown) {
                        listView1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                        isRecivePaidDown = false;
                    }
                }
                break;
            case R.id.rl_perfermance://业绩分配
                // The performance toggle runs the other way: the first tap collapses the section.
                if (!isPerfermanceDown) {
                    linePerfermance.setVisibility(View.GONE);
                    imPerfermance.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                    isPerfermanceDown = true;
                } else {
                    if (isPerfermanceDown) {
                        linePerfermance.setVisibility(View.VISIBLE);
                        imPerfermance.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                        isPerfermanceDown = false;
                    }
                }
                break;
            case R.id.unapprove:
                showUnpproveDialog();
                break;
        }
    }

    /**
     * Asks the server for the owner's phone by source id and the stored mobile value. Code 1000
     * opens SeeHouseMoblieActivity with the trace config, the returned trace flag and view count,
     * and the owner's name and phone. Any other code shows the server message in a dialog, and a
     * non-200 reply or a failure shows a toast. The progress dialog is hidden on every outcome.
     */
    private void lookMobileHouse() {
        if (barginDetail==null||barginDetail.data==null||barginDetail.data.source==null||barginDetail.data.source.mobile==null)return;
       showProgressDialog();
        houseRequest.lookMobile(barginDetail.data.source.id, barginDetail.data.source.mobile.mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        Intent intent = new Intent(mContext, SeeHouseMoblieActivity.class);
                        intent.putExtra("config",barginDetail.data.source.if_ckdh_trace_config);
                        intent.putExtra("trace", response.result.if_trace);
                        intent.putExtra("times",response.result.view_times);
                        intent.putExtra("houseId",barginDetail.data.source.id+"");
                        intent.putExtra("name", barginDetail.data.source.owner_name);
                        intent.putExtra("mobile", barginDetail.data.source.mobile.mobile);
                        startActivity(intent);
                    } else {
                        showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, null, false);
                    }

                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    /**
     * Same flow for the client's phone. The request sends mobile_type, while the next screen gets
     * the client id, name, mobile and the returned view count.
     */
    private void lookMobileClient() {
        if (barginDetail==null||barginDetail.data==null||barginDetail.data.client==null||barginDetail.data.client.mobile==null)return;
               showProgressDialog();
        clientRequest.lookMobile(barginDetail.data.client.id, barginDetail.data.client.mobile.mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        startActivity(new Intent(mContext, SeeClientMoblieActivity.class)
                                .putExtra("clientId", barginDetail.data.client.id + "")
                                .putExtra("name", barginDetail.data.client.client_name)
                                .putExtra("mobile", barginDetail.data.client.mobile.mobile)
                                .putExtra("times", response.result.view_times));
                    } else {

                        showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);
                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    /**
     * The four confirmation dialogs share one shape: the positive button dismisses and runs a
     * single action, and the negative button only dismisses. This one sends the cancel action
     * through refuseo.
     */
    private void showRefuseDialog() {
        showDialog("温馨提示", "确定退单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refuseo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Confirms and then deletes; a successful delete closes the screen.
     */
    private void showDeleteDialog() {
        showDialog("温馨提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }
    /**
     * Confirms and then sends reapprove through unpaproveo.
     */
    private void showUnpproveDialog() {
        showDialog("温馨提示", "确定反审吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unpaproveo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Confirms and then sends the confirm action through confirmo.
     */
    private void showConfirmDialog() {
        showDialog("温馨提示", "确定确认吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Builds a custom dialog with four check boxes. A fresh view is inflated and the fields
     * reassigned on each call, so the boxes start from the layout defaults every time. approveo
     * must run only after this assignment, which holds because only the dialog's confirm button
     * calls it.
     */
    private void showApproveDialog() {
        mApproveView = View.inflate(this, R.layout.dialog_approve, null);
        approveconfirm = (TextView) mApproveView.findViewById(R.id.approveconfirm);
        cancels = (ImageView) mApproveView.findViewById(R.id.cancels);
        housetatus = (CheckBox) mApproveView.findViewById(R.id.housetatus);
        clientstatus = (CheckBox) mApproveView.findViewById(R.id.clientstatus);
        houseinfo = (CheckBox) mApproveView.findViewById(R.id.houseinfo);
        clientinfo = (CheckBox) mApproveView.findViewById(R.id.clientinfo);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(mApproveView).show();
        approveconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                approveo();
            }
        });
        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the confirm action for id. On a 200 reply the server message is toasted whatever its
     * code. Code 1000 clears isFirst so the reload skips the options fetch, sets isOperate for the
     * exit result and refreshes. A null response, raw response or result is dropped silently after
     * the progress dialog is hidden.
     */
    private void confirmo() {
       showProgressDialog();
        bargainRequest.operateBargain(id, "confirm", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response==null||response.response==null)
                    return;
                if (response.response.code() == 200) {
                    if (response.result==null)
                        return;
                    AlertToast(response.result.message);
                    LogUtil.d("wangbo","code="+response.result.code);
                    if (response.result.code==1000){
                        isFirst=false;
                        isOperate=true;
                        swipeRefreshLayout.refresh();
                    }

                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * Packs the four check box states into ConfirmStatus and posts them through approveBargain;
     * the reply is handled as in confirmo.
     */
    private void approveo() {
        // is_source and is_client come from the two status boxes, and the two update_info flags
        // from the two info boxes.
        ConfirmStatus status=new ConfirmStatus();
        status.is_source=housetatus.isChecked();
        status.is_client=clientstatus.isChecked();
        status.source_update_info=houseinfo.isChecked();
        status.client_update_info=clientinfo.isChecked();
        showProgressDialog();
        bargainRequest.approveBargain(id, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response==null||response.response==null)
                    return;
                if (response.response.code() == 200) {
                    if (response.result==null)
                        return;
                    AlertToast(response.result.message);
                    LogUtil.d("wangbo","code="+response.result.code);
                    if (response.result.code==1000){
                        isFirst=false;
                        isOperate=true;
                        swipeRefreshLayout.refresh();
                    }

                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    //反审
    private void unpaproveo() {
        // Sends reapprove; the reply is handled as in confirmo.
        showProgressDialog();
        bargainRequest.operateBargain(id, "reapprove", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response==null||response.response==null)
                    return;
                if (response.response.code() == 200) {
                    if (response.result==null)
                        return;
                    AlertToast(response.result.message);
                    LogUtil.d("wangbo","code="+response.result.code);
                    if (response.result.code==1000){
                        isFirst=false;
                        isOperate=true;
                        swipeRefreshLayout.refresh();
                    }

                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    ///合同删除
    private void deleteo() {
        // Sends delete. On code 1000 it returns result 1 and finishes instead of reloading.
        showProgressDialog();
        bargainRequest.operateBargain(id, "delete", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response==null||response.response==null)
                    return;
                if (response.response.code() == 200) {
                    if (response.result==null)
                        return;
                    AlertToast(response.result.message);
                    LogUtil.d("wangbo","code="+response.result.code);
                    if (response.result.code==1000){
                       isOperate=true;
                        setResult(1);
                        finish();
                    }

                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * Sends the cancel action for the refuse button; the reply is handled as in confirmo.
     */
    private void refuseo() {
        showProgressDialog();
        bargainRequest.operateBargain(id, "cancel", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response==null||response.response==null)
                    return;
                if (response.response.code() == 200) {
                    if (response.result==null)
                        return;
                    AlertToast(response.result.message);
                    LogUtil.d("wangbo","code="+response.result.code);
                    if (response.result.code==1000){
                        isFirst=false;
                        isOperate=true;
                        swipeRefreshLayout.refresh();
                    }

                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * Every reload, whether pulled by the user or started in code, goes through the detail fetch.
     */
    @Override
    public void onRefresh() {
        getBarginDetail();
    }


    /**
     * 业绩分配专用  已参与业绩分配
     */
    class ListAdapter2 extends BaseListAdapter<AssignersBean> {
        /**
         * Holder of the row last bound; getView gets it back from the convert view's tag when a
         * row is reused.
         */
        ViewHolder viewHolder;

        public ListAdapter2(Context context, List<AssignersBean> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name))
                viewHolder.address.setText(mDatas.get(position).org_name);
            else
                viewHolder.address.setText("");

            if (!TextUtils.isEmpty(mDatas.get(position).agent_name))
                viewHolder.person.setText(mDatas.get(position).agent_name);
            else
                viewHolder.person.setText("");
            if (!TextUtils.isEmpty(mDatas.get(position).category))
                viewHolder.excuse.setText(mDatas.get(position).category);
            else
                viewHolder.excuse.setText("");
            // Example: ratio 25 with distrMoney 3100 shows 25.00% and 775.00. The amount is
            // recomputed from the current distrMoney each time the row is drawn, and a non-empty
            // ratio must parse as a number.
            if (!TextUtils.isEmpty(mDatas.get(position).ratio)) {
                viewHolder.scale.setText(fnum.format(Double.parseDouble(mDatas.get(position).ratio)) + "%");
                double scale=Double.parseDouble(mDatas.get(position).ratio)/100.0d;
                viewHolder.perfermance.setText(fnum.format(scale*distrMoney));
            } else {
                viewHolder.scale.setText("");
                viewHolder.perfermance.setText("");
            }
            return convertView;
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
     * 业绩分配  未参与业绩分配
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name))
                viewHolder.address.setText(mDatas.get(position).org_name);
            else
                viewHolder.address.setText("");

            if (!TextUtils.isEmpty(mDatas.get(position).agent_name))
                viewHolder.person.setText(mDatas.get(position).agent_name);
            else
                viewHolder.person.setText("");
            if (!TextUtils.isEmpty(mDatas.get(position).category))
                viewHolder.excuse.setText(mDatas.get(position).category);
            else
                viewHolder.excuse.setText("");
            // Non-joined rows never show a ratio. The scale cell is cleared on every bind, so a
            // reused row holds no earlier value.
            viewHolder.scale.setText("");
            if (!TextUtils.isEmpty(mDatas.get(position).commission))
                viewHolder.perfermance.setText(fnum.format(Double.parseDouble(mDatas.get(position).commission)));
            else viewHolder.perfermance.setText("");
            return convertView;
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
     * 第一列表的adapter
     * 应收应付的适配器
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargin_verify2, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).type))
                viewHolder.type.setText(mDatas.get(position).type);
            else
                viewHolder.type.setText("");
            // The total row added in initData is the one typed with the total literal, and it gets
            // the highlight color. Every other row is reset to gray because row views are reused.
            if ("总计".equals(mDatas.get(position).type)) {
                viewHolder.price1.setTextColor(BarginVerifyActivity.this.getResources().getColor(R.color.yellowfont2));
                viewHolder.price2.setTextColor(BarginVerifyActivity.this.getResources().getColor(R.color.yellowfont2));
                viewHolder.price3.setTextColor(BarginVerifyActivity.this.getResources().getColor(R.color.yellowfont2));
            } else {
                viewHolder.price1.setTextColor(BarginVerifyActivity.this.getResources().getColor(R.color.tob_noselect_gray));
                viewHolder.price2.setTextColor(BarginVerifyActivity.this.getResources().getColor(R.color.tob_noselect_gray));
                viewHolder.price3.setTextColor(BarginVerifyActivity.this.getResources().getColor(R.color.tob_noselect_gray));
            }
            viewHolder.price1.setText(fnum.format(mDatas.get(position).receivable_commission));
            viewHolder.price2.setText(fnum.format(mDatas.get(position).paid_commission));
            // Third column is the row's net, receivable minus paid; for the total row this equals
            // margin.
            viewHolder.price3.setText(fnum.format(mDatas.get(position).receivable_commission -mDatas.get(position).paid_commission));
            return convertView;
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
     * Grid of agency fee entries showing each type and its raw commission string. A null list is
     * replaced by an empty one, so getCount returns 0.
     */
    class  TablePhotoGridAdapter1 extends BaseAdapter {

        private List<BarginDetail.DataBean.AgenciesBean> mData;
        public TablePhotoGridAdapter1(List<BarginDetail.DataBean.AgenciesBean> mData) {
            if (mData==null){
                this.mData=new ArrayList<>();
            }else {
                this.mData=mData;
            }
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.item_fee_detail,null);
                x.view().inject(viewHolder,convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.type.setText(mData.get(position).type);
            viewHolder.commison.setText(mData.get(position).commission);
            return convertView;
        }

        class ViewHolder{
            @ViewInject(R.id.type)
            public TextView type;
            @ViewInject(R.id.commison)
            public TextView commison;

        }
    }

    /**
     * Read-only photo grid backed by urlList. Each cell loads its link with Glide, and a tap opens
     * KeyImgActivty with the full list and the tapped index.
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        ViewHolder viewHolder;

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

            Glide.with(BarginVerifyActivity.this).load(urlList.get(position)).into(viewHolder.imgPhoto);

            // The listener is set on every bind, so a reused cell opens the position it now shows.
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("view", position + "");
                    //跳转到查看大图页面
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    intent.putStringArrayListExtra("url", urlList);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });

            // The delete icon is hidden on every bind, since this screen never edits photos.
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

}
