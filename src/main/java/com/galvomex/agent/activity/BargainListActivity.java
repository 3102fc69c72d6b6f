/*
 * Shows a paged, pull-to-refresh list of deals under a four-tab drop-down filter menu, and lets
 * the user open a deal's detail screen. On the first refresh, getOption1s loads the filter options
 * and the viewer's permission flags from the server, fills the option lists and adapters, and then
 * requests page 1. Later refreshes go straight to getBargainList. Every filter control writes into
 * the one shared mSearchParam, either at once or when 确认 runs getSearchInfo, and then calls
 * swipeRefreshLayout.refresh(), which leads back into onRefresh. Scrolling to the bottom asks for
 * the next page, and results from the org or agent picker screens come back through
 * onActivityResult.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.CommunitySearchAdapter;
import com.galvomex.agent.adapter.OptionSingleListAdapter;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.BargainSearchParamer;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.ConfirmStatus;
import com.galvomex.agent.entity.GetBargainListResult;
import com.galvomex.agent.entity.GetCommunityListResult;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.DropDownMenuBargain;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 成交管理
 */
public class BargainListActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, ValuePairSelectorDialog.OnSelectListener, DropDownMenuBargain.onTabClickListener {
    @ViewInject(R.id.empty)
    private ImageView empty;//空白页面
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;//无网络页面
    @ViewInject(R.id.filter_menu)
    private DropDownMenuBargain mFilterMenu;//下拉菜单
    @ViewInject(R.id.list)
    private MyPullUpListView listview;//成交列表
    @ViewInject(R.id.staus_title)
    private View statusTitile;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;//下拉刷新
    /**
     * Labels in the 更多 panel. Several of them hold filter state in their text: getSearchInfo reads
     * the text back and maps placeholder words such as 全部, 所有, 不限 and 编号类型 to null parameters.
     */
    private TextView bargainType, bargainArea, txtJieYong, txt_yidong, bargainCodeType, mStartTime, mEndTime, mOrgView, mComeFrom, mAgentView, bargainNamePhoneType, bargainDateType;
    /**
     * Tab titles in the same order as the four panels passed in initFilter. Index 3 is 更多, the
     * panel onTabListener checks for when it decides whether community results may be shown.
     */
    private String mFilterHeader[] = new String[]{"交易类型", "审核状态", "过户状态", "更多"};
    private ListView mBargainTypeListView, mBargainCheckListView, mBargainTransferListView;
    private NoScrollGridView mOnlyGrid, gv_fujian;//属性 附件选择
    /**
     * setData fills first and last with the first and last day of the current month as yyyy-MM-dd.
     * starTime and endTime are only set by the date picker, while the search reads the picker
     * labels instead.
     */
    private String orgname/*所选机构*/, first, last,/*本月第一天和最后一天*/ starTime/*开始时间*/, endTime/*结束时间*/, backArea = "", backPerson = "", mSelectOrgId = "", mSelectOrgX = "";
    private BarginRequest bargainRequest;//交易管理请求
    private BargainOptions mCommonOptionss;//服务端数据实体
    /**
     * The one request body sent with every page request. Filter handlers change its fields
     * directly, so any value set here stays in force until it is overwritten or reset.
     */
    private BargainSearchParamer mSearchParam;//请求参数实体
    /**
     * Option lists for the first three tabs. getOption1s rebuilds them on each options response
     * and puts a 不限 entry first whenever the server list is non-empty.
     */
    private List<BaseObject> mSaleTypelist = new ArrayList<>(), mStatusTypelist = new ArrayList<>(), mBargainTransferType = new ArrayList<>();//筛选列表1 筛选列表2 筛选列表3
    private UserInfo userInfo;//用户信息
    private BargainListAdapter mCurAdapter;//交易管理 列表Adapter
    /**
     * Shared with mCurAdapter: page 1 replaces its contents and later pages are appended to it.
     */
    private List<GetBargainListResult.Data> mCurList = new ArrayList<>();//交易管理列表
    private PopupWindow mSearchWindow;
    /**
     * Org ids passed to the agent picker. It starts as the server's default orgs, becomes the
     * single org chosen through RESULT_FOR_AGENT's sibling RESULT_FOR_ORG, and goes back to
     * defaultOrgId on reset.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Default org scope from the options response (view_org.org_ids). It is assigned by reference
     * to orgIdForAgent and mSearchParam.org_id, so the pickers replace those fields with new lists
     * rather than editing this one.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    /**
     * False after a row tap in the type or status list and true after that panel's 确认.
     * onTabListener uses it to put back the last confirmed 交易类型 selection when the panel was left
     * without confirming.
     */
    private Boolean isTab = false;
    /**
     * Single-choice dialog shared by every 更多 option label. The chosen item comes back through
     * onSelect together with the label view that opened it.
     */
    private ValuePairSelectorDialog mSelectorDialog;//选择条件的弹框
    /**
     * 筛选列表1 筛选列表2 筛选列表3 的adapter
     */
    private ObjectMutiListAdapter mSaleTypeAdapter, mStatusTypeAdapter;
    /**
     * Single-choice adapter for the 过户状态 tab. A tap there applies the filter immediately, unlike
     * the two multi-choice tabs.
     */
    private ObjectSingleListAdapter mTransferAdapter;
    private ImageView cancels;//筛选详情取消
    private TextView submit;//筛选交易类型 确认
    private TextView shenhe_submit;//筛选审核状态 确认
    private TextView approveconfirm;//确认
    private DictionaryRequest mDictionaryRequest;
    private GridLayout gridLayout;
    private ClearEditText etBargainCode;
    private ClearEditText edHouse, edBargainNamePhone;
    private CheckBox houseinfo;
    private CheckBox clientinfo;
    private CheckBox clientstatus;
    private View view_blank;
    private LinearLayout department;
    private View v_line;

    private CheckBox housetatus;
    OptionSingleListAdapter mOnlyListAdapter, mFujianListAdapter;//只选适宜 附件选择 适配器
    /**
     * Set by resetSeachInfo just before it clears edHouse. The focus or text listener that fires
     * next consumes it and skips the community lookup, so a reset does not pop up the community
     * list.
     */
    private boolean isReset = false;
    /**
     * 交易类型的条件缓存
     */
    private List<BaseObject> selectOpitons = new ArrayList<>();
    /**
     * Last confirmed 审核状态 selection, seeded with the 不限 item when options load and replaced on 确认.
     */
    private List<BaseObject> selectOpitons_shenhe = new ArrayList<>();
    /**
     * -1 means no community is chosen. It is cleared on every edit of edHouse and set when a row
     * of the community list is tapped.
     */
    private int communityId = -1;
    /**
     * True until options have loaded once. onRefresh uses it to choose between loading options and
     * loading the list directly.
     */
    private boolean isFirst = true;
    /**
     * Allows onWindowFocusChanged to start the automatic first refresh once only.
     */
    private boolean mRefreshed = true;
    /**
     * True only while the 更多 tab (index 3) is current. getCommunities drops its results when this
     * is false.
     */
    private boolean isSommunityWindow = false;
    /**
     * Request code for the org picker. RESULT_FOR_AGENT is the agent picker's code, and the code 0
     * is used for the detail screen.
     */
    private final static int RESULT_FOR_ORG = 1;
    private final static int RESULT_FOR_AGENT = 2;
    private final static int USER_ROLE_AGENT = 1;
    private final static int USER_ROLE_GROUP = 2;
    private final static int USER_ROLE_STORE = 3;
    private final static int USER_ROLE_AREA = 4;
    private final static int USER_ROLE_SUPER_AREA = 5;
    private final static int USER_ROLE_MANAGER = 6;
    private int mRole;//角色
    private View mApproveView;
    private View mCommunityView;
    /**
     * Paging state. Both values are taken from the server's pagination block after each successful
     * page, and scrollBottomState compares them to decide whether another page exists.
     */
    private int totalPager;//总页数
    private int curPager = 1;//当前页
    private String location;//地点信息
    private int tracesize = -1;
    private List<BaseObject> mFromTypeList = new ArrayList<>();//筛选列表 更多
    private List<BaseObject> mBargainType = new ArrayList<>();
    private List<BaseObject> mBargainArea = new ArrayList<>();
    private List<BaseObject> mBargainCodeType = new ArrayList<>();
    private List<BaseObject> mBargainDateType = new ArrayList<>();
    private List<BaseObject> mNamePhoneTypes = new ArrayList<>();
    private ListView mCommunityList;
    private ImageView mCommunityListEmpty;
    private CommunitySearchAdapter mCommunityAdapter;//社区筛选的adapter

    private int scompany_big_area_id = 0, scompany_area_id = 0, sstore_id = 0, sstore_group_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
    }

    @Override
    public void init() {
        // Builds the request helpers and reads the stored user and location before the filter
        // panels are built. The order matters because initFilter writes defaults into mSearchParam
        // and the list needs its adapter before the first refresh fills mCurList.
        super.init();
        bargainRequest = new BarginRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        location = PreferenceUtils.readStrConfig("location", mContext);
        title.setText("成交管理");
        // Must exist before initFilter, which writes bargain_type, only_type and the month range
        // into it through setData.
        mSearchParam = new BargainSearchParamer();
        initFilter();
        listview.initBottomView();
        mCurAdapter = new BargainListAdapter(mContext, mCurList);
        listview.setAdapter(mCurAdapter);
        // Tells the refresh layout which child it is tracking. Later code swaps this to the empty
        // or no-network image and back to the list, depending on the result.
        swipeRefreshLayout.setRefreshView(listview);
    }

    /**
     * Inflates the four drop-down panels, finds their controls, sets default filter values and
     * hands the panels to mFilterMenu. The options themselves are not filled here; their adapters
     * are attached later by getOption1s.
     */
    private void initFilter() {

        View filterContentView = LayoutInflater.from(this).inflate(R.layout.bargainlist_layout, null);
        // Binds this activity's @ViewInject fields that are found in this layout, which then
        // becomes the content shown under the filter menu.
        x.view().inject(this, filterContentView);

        View typeView = LayoutInflater.from(this).inflate(R.layout.bargaintype_layout, null);
        mBargainTypeListView = (ListView) typeView.findViewById(R.id.bargaintypeList);
        submit = (TextView) typeView.findViewById(R.id.submit);
        // Taps in this list only change the selection kept by the adapter. The filter is applied
        // by the submit button.
        mBargainTypeListView.setOnItemClickListener(this);
        submit.setOnClickListener(this);//筛选交易类型 确认

        View checkView = LayoutInflater.from(this).inflate(R.layout.bargainmuilti_check_layout, null);
        mBargainCheckListView = (ListView) checkView.findViewById(R.id.bargaincheckList);
        shenhe_submit = (TextView) checkView.findViewById(R.id.shenhe_submit);
        mBargainCheckListView.setOnItemClickListener(this);
        shenhe_submit.setOnClickListener(this);//筛选审核状态 确认

        View transferView = LayoutInflater.from(this).inflate(R.layout.bargaintransfer_layout, null);
        mBargainTransferListView = (ListView) transferView.findViewById(R.id.bargaintransferList);
        // The transfer-status list has no confirm button; onItemClick applies a choice at once.
        mBargainTransferListView.setOnItemClickListener(this);

        View moreView = LayoutInflater.from(this).inflate(R.layout.bargainmore_layout, null);
        v_line = moreView.findViewById(R.id.v_line);
        edHouse = (ClearEditText) moreView.findViewById(R.id.edit_house);
        bargainNamePhoneType = (TextView) moreView.findViewById(R.id.bargain_name_phone_type);
        edBargainNamePhone = (ClearEditText) moreView.findViewById(R.id.ed_name_phone);
        bargainCodeType = (TextView) moreView.findViewById(R.id.bargain_code_type);
        etBargainCode = (ClearEditText) moreView.findViewById(R.id.txt_bagain_code);
        bargainDateType = (TextView) moreView.findViewById(R.id.bagain_data_type);
        mStartTime = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndTime = (TextView) moreView.findViewById(R.id.txt_date_end);
        mOrgView = (TextView) moreView.findViewById(R.id.txt_sub_area);
        mAgentView = (TextView) moreView.findViewById(R.id.txt_agent);
        bargainType = (TextView) moreView.findViewById(R.id.bargain_type);
        bargainArea = (TextView) moreView.findViewById(R.id.bargain_area);
        mComeFrom = (TextView) moreView.findViewById(R.id.comfrom);
        mOnlyGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_only);
        mOnlyGrid.setOnItemClickListener(this);
        gv_fujian = (NoScrollGridView) moreView.findViewById(R.id.gv_fujian);
        gv_fujian.setOnItemClickListener(this);
        txtJieYong = (TextView) moreView.findViewById(R.id.txt_jieyong);
        txt_yidong = (TextView) moreView.findViewById(R.id.txt_yidong);
        TextView confirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) moreView.findViewById(R.id.txt_reset);
        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
        gridLayout = (GridLayout) moreView.findViewById(R.id.grid_layout);
        department = (LinearLayout) moreView.findViewById(R.id.layout_department);
        bargainNamePhoneType.setOnClickListener(this);
        bargainType.setOnClickListener(this);
        // In the tianjin location the search starts limited to 签约合同 deals; elsewhere it starts
        // with no type limit (全部 and null). resetSeachInfo restores the same two defaults.
        if (!TextUtils.isEmpty(location) && "tianjin".equals(location)) {
            bargainType.setText("签约合同");
            mSearchParam.bargain_type = "签约合同";
        } else {
            bargainType.setText("全部");
            mSearchParam.bargain_type = null;
        }
        mSearchParam.only_type = "不限";
        bargainCodeType.setOnClickListener(this);
        bargainArea.setOnClickListener(this);
        bargainDateType.setOnClickListener(this);
        mComeFrom.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        // The selected state of these two labels is the on/off flag for is_commission and
        // is_change; onClick flips it.
        txtJieYong.setSelected(false);
        txtJieYong.setOnClickListener(this);
        txt_yidong.setSelected(false);
        txt_yidong.setOnClickListener(this);
        mOrgView.setOnClickListener(this);//交易更多 机构
        mAgentView.setOnClickListener(this);//交易更多 经纪人


        // Must run before the next two lines, because it is what fills first and last.
        setData();
        mStartTime.setText(first);
        mEndTime.setText(last);
        // The order of these panels must match mFilterHeader, since the menu pairs titles with
        // views by position and onTabListener treats position 3 as the 更多 panel.
        List views = Arrays.asList(typeView, checkView, transferView, moreView);//把四个布局放到List
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), views, filterContentView);
        mFilterMenu.setSecondTabText("审核状态");
        mFilterMenu.setOnTabListener(this);
    }

    /**
     * Sets the default date filter to the current calendar month and clears the commission flag.
     * The same range is shown on the start and end labels, so the first getSearchInfo keeps it
     * unless the user changes it.
     */
    private void setData() {
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

        //从本月第一天到本月最后一天
        Calendar cale = Calendar.getInstance();
        // Adding 0 months leaves the month unchanged; only the day-of-month change on the next
        // line moves the date.
        cale.add(Calendar.MONTH, 0);
        cale.set(Calendar.DAY_OF_MONTH, 1);
        first = formats.format(cale.getTime());

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        // getActualMaximum takes the month's real length into account, so February gives 28 or 29
        // and a 30-day month gives 30, making last the final day of that month.
        ca.set(Calendar.DATE, ca.getActualMaximum(Calendar.DATE));
        last = formats.format(ca.getTime());
        mSearchParam.date_type_min = first;
        mSearchParam.date_type_max = last;
        mSearchParam.is_commission = false;

    }

    @Override
    public void onRefresh() {
        // With no network, the no-network image becomes the refresh target and the spinner is
        // stopped, so no request is made.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        curPager = 1;
        // Until options have loaded, the list cannot be requested: getBargainList reads
        // mCommonOptionss, so the options call comes first and requests page 1 itself.
        if (isFirst) {
            getOption1s();
        } else {
            getBargainList(curPager);
        }
    }

    /**
     * Loads filter options and permission flags. On a 200 response with a body, it sets up the 更多
     * org and agent fields, rebuilds every option list and adapter, seeds the tab selections with
     * 不限, and then loads page 1. A non-200 response or a transport failure ends the spinner and
     * shows 获取选项失败.
     */
    private void getOption1s() {

        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            hideProgressDialog();
            return;
        }
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                LogUtil.d("devuser", "response=" + response.response.code());
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result != null) {
                        mCommonOptionss = response.result;
                        // The server decides whether the org and agent rows are shown at all. The
                        // department container is hidden only when both are hidden.
                        mOrgView.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);//交易更多 机构 是否可见判定
                        v_line.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);//交易更多 机构 是否可见判定
                        mAgentView.setVisibility(mCommonOptionss.view_agent ? View.VISIBLE : View.GONE);//交易更多 经纪人 是否可见判定
                        if (mCommonOptionss.view_agent || mCommonOptionss.view_department) {
                            department.setVisibility(View.VISIBLE);
                        } else {
                            department.setVisibility(View.GONE);
                        }
                        // Visible rows can still be read-only: the select flags decide whether
                        // tapping them opens the picker screens.
                        mOrgView.setClickable(mCommonOptionss.select_department);//交易更多 机构 是否可点击
                        mAgentView.setClickable(mCommonOptionss.select_agent);//交易更多 经纪人 是否可点击

                        if (mCommonOptionss.view_org != null) {//是否有机构字段
                            mOrgView.setText(mCommonOptionss.view_org.org_name);
                            // When if_agent is set, the agent label starts with the current user's
                            // name. Otherwise the label is cleared.
                            mAgentView.setText(mCommonOptionss.view_org.if_agent ? userInfo.getName() : null);
                            orgIdForAgent = mCommonOptionss.view_org.org_ids;
                            defaultOrgId = mCommonOptionss.view_org.org_ids;
                        }

                        // With agent_position set, the search is limited to the current user as
                        // agent. In both branches the default org ids become the org filter.
                        if (mCommonOptionss.agent_position) {//是否有经纪人字段
                            mSearchParam.agent_id = userInfo.getId() + "";
                            mSearchParam.org_id = defaultOrgId;
                        } else {
                            mSearchParam.org_id = defaultOrgId;
                        }

                        // Each list below is built the same way. It is cleared, then a placeholder
                        // entry is inserted before the first server item, followed by the server
                        // items. For example, a server list of A and B gives 不限, A, B. A null or
                        // empty server list leaves the list empty, so the matching onClick case
                        // will not open a dialog.
                        mSaleTypelist.clear();
                        if (mCommonOptionss.bargain_type != null) {
                            for (BargainOptions.BargainTypeBean bos : mCommonOptionss.bargain_type) {
                                if (mSaleTypelist.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    bo.name = "不限";
                                    mSaleTypelist.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = bos.name;
                                mSaleTypelist.add(bo);
                            }
                        }


                        mFromTypeList.clear();//来源
                        if (mCommonOptionss.come_from != null)//是否有来源
                        {
                            for (String item : mCommonOptionss.come_from) {
                                if (mFromTypeList.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    bo.name = "不限";
                                    mFromTypeList.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mFromTypeList.add(bo);
                            }
                        }

                        mStatusTypelist.clear();
                        if (mCommonOptionss.common.bargain_status != null) {
                            for (String item : mCommonOptionss.common.bargain_status) {
                                if (mStatusTypelist.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    bo.name = "不限";
                                    mStatusTypelist.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mStatusTypelist.add(bo);
                            }
                        }

                        mBargainCodeType.clear();//编码类型
                        if (mCommonOptionss.common.bargain_code_type != null)//是否有编码类型字段
                        {
                            for (String item : mCommonOptionss.common.bargain_code_type) {
                                if (mBargainCodeType.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    // 编号类型 doubles as the placeholder that getSearchInfo checks
                                    // for to mean no code filter.
                                    bo.name = "编号类型";
                                    mBargainCodeType.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mBargainCodeType.add(bo);
                            }
                        }

                        mBargainArea.clear();//种类
                        if (mCommonOptionss.common.bargain_area != null)//是否有种类字段
                        {
                            for (String item : mCommonOptionss.common.bargain_area) {
                                if (mBargainArea.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    // getSearchInfo treats any area label containing 所有 as no area
                                    // filter.
                                    bo.name = "所有";
                                    mBargainArea.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mBargainArea.add(bo);
                            }
                        }

                        mBargainType.clear();//交易
                        if (mCommonOptionss.common.bargain_type != null)//是否有交易字段
                        {
                            for (String item : mCommonOptionss.common.bargain_type) {
                                if (mBargainType.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    // getSearchInfo treats any type label containing 全部 as no type
                                    // filter.
                                    bo.name = "全部";
                                    mBargainType.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mBargainType.add(bo);
                            }
                        }

                        mBargainDateType.clear();//日期
                        if (mCommonOptionss.common.bargain_date_type != null)//是否有日期字段
                        {
                            for (String item : mCommonOptionss.common.bargain_date_type) {
                                if (mBargainDateType.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    // With 不限 at index 0, initParamer1 picks index 1, the first
                                    // real server date type, as the default.
                                    bo.name = "不限";
                                    mBargainDateType.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mBargainDateType.add(bo);
                            }
                        }

                        mBargainTransferType.clear();//过户状态
                        if (mCommonOptionss.common.warrant_status != null) {
                            for (String item : mCommonOptionss.common.warrant_status) {
                                if (mBargainTransferType.size() == 0) {
                                    BaseObject bo = new BaseObject();
                                    bo.name = "不限";
                                    mBargainTransferType.add(bo);
                                }
                                BaseObject bo = new BaseObject();
                                bo.name = item;
                                mBargainTransferType.add(bo);
                            }
                        }
                        mNamePhoneTypes.clear();
                        if (mCommonOptionss.common.bargain_sponsor_type != null) {
                            // The sponsor key is kept in alias and sent as sponsor_type. The
                            // placeholder's alias is null, so choosing 不限 clears sponsor_type in
                            // onSelect.
                            for (BargainOptions.Common.BargainSponsorType types : mCommonOptionss.common.bargain_sponsor_type) {
                                if (mNamePhoneTypes.size() == 0) {
                                    BaseObject object = new BaseObject();
                                    object.name = "不限";
                                    object.alias = null;
                                    mNamePhoneTypes.add(object);
                                }
                                BaseObject object = new BaseObject();
                                object.name = types.name;
                                object.alias = types.key;
                                mNamePhoneTypes.add(object);
                            }
                        }
                        // New adapters are built on every options response and replace the ones
                        // already attached to the lists and grids.
                        mSaleTypeAdapter = new ObjectMutiListAdapter(mContext, mSaleTypelist);//交易类型adapter
                        mStatusTypeAdapter = new ObjectMutiListAdapter(mContext, mStatusTypelist);//审核状态adapter
                        mTransferAdapter = new ObjectSingleListAdapter(mContext, mBargainTransferType);//过户状态adapter
                        mOnlyListAdapter = new OptionSingleListAdapter(BargainListActivity.this, mCommonOptionss.only_types);//只选适宜
                        mFujianListAdapter = new OptionSingleListAdapter(BargainListActivity.this, mCommonOptionss.common.bargain_file);//附件选择

                        mBargainTypeListView.setAdapter(mSaleTypeAdapter);//交易类型赋值给adapter
                        mBargainCheckListView.setAdapter(mStatusTypeAdapter);//审核状态赋值给adapter
                        mBargainTransferListView.setAdapter(mTransferAdapter);//过户状态赋值给adapter
                        // Position 0 is marked in both option grids before they are attached.
                        // resetSeachInfo does the same, so a reset returns them to the starting
                        // state.
                        mOnlyListAdapter.updateUI(0);
                        mFujianListAdapter.updateUI(0);
                        mOnlyGrid.setAdapter(mOnlyListAdapter);//更多 只选适宜赋给adapter
                        gv_fujian.setAdapter(mFujianListAdapter);//更多 附件选择赋给adapter
                        //INITIALIZE CONDITIONAL CACHE
                        for (int i = 0; i < mSaleTypelist.size(); i++) {//初始化选择条件的缓存 交易类型
                            if (mSaleTypelist.get(i).name != null && mSaleTypelist.get(i).name.equals("不限")) {
                                selectOpitons.add(mSaleTypelist.get(i));
                                mSaleTypeAdapter.setmSelectedOptions(selectOpitons);
                                break;
                            } else continue;
                        }
                        //INITIALIZE CONDITIONAL CACHE
                        for (int i = 0; i < mStatusTypelist.size(); i++) {//初始化选择条件的缓存 审核状态
                            if (mStatusTypelist.get(i).name != null && mStatusTypelist.get(i).name.equals("不限")) {
                                selectOpitons_shenhe.add(mStatusTypelist.get(i));
                                mStatusTypeAdapter.setmSelectedOptions(selectOpitons_shenhe);
                                break;
                            } else continue;
                        }
                        //INITIALIZE CONDITIONAL CACHE
                        for (int i = 0; i < mBargainTransferType.size(); i++) {//初始化选择条件的缓存 过户状态
                            if (mBargainTransferType.get(i).name != null && mBargainTransferType.get(i).name.equals("不限")) {
                                mTransferAdapter.updateUI(i);
                                break;
                            } else continue;
                        }

                        // From now on onRefresh goes straight to the list. initParamer1 must set
                        // date_type before page 1 is requested, so that the first request already
                        // carries it.
                        isFirst = false;
                        initParamer1();
                        getBargainList(1);
                    }
                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast("获取选项失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("获取选项失败");
            }

        });
    }

    /**
     * Defaults the date filter to the first server date type. For example, a list of 不限, 签约日期,
     * 过户日期 gives 签约日期. If the server sent no date types, it falls back to 签约日期 for both the
     * parameter and the label, so what is shown matches what is sent.
     */
    private void initParamer1() {
        if (mBargainDateType.size() >= 2) {
            mSearchParam.date_type = mBargainDateType.get(1).name;
        } else {
            mSearchParam.date_type = "签约日期";
        }

        if (bargainDateType != null) {
            if (mBargainDateType.size() >= 2) {
                bargainDateType.setText(mBargainDateType.get(1).name);
            } else {
                bargainDateType.setText("签约日期");
            }
        }
    }

    /**
     * Requests one page using the current mSearchParam. Page 1 replaces the list and higher pages
     * are appended. It requires mCommonOptionss to be loaded, which onRefresh guarantees through
     * isFirst.
     */
    private void getBargainList(final int pager) {
        //无任何查看或选择权限时显示空白页面
        if (!(mCommonOptionss.agent_position
                || mCommonOptionss.view_department
                || mCommonOptionss.view_agent
                || mCommonOptionss.select_department
                || mCommonOptionss.select_agent)) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }

        // No network here only stops the spinner; the no-network view is handled by onRefresh and
        // scrollBottomState.
        if (!OkHttpUtil.checkNet(mContext)) {
            swipeRefreshLayout.refreshFinish();
            return;
        }
        bargainRequest.postBargainList(pager, mSearchParam, GetBargainListResult.class,
                new OkHttpCallback<GetBargainListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetBargainListResult> response) {
                        swipeRefreshLayout.refreshFinish();
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {
                            // The page numbers come from the server, not from the pager argument.
                            // scrollBottomState asks for curPager + 1 and stops once curPager
                            // reaches totalPager.
                            curPager = response.result.meta.pagination.current_page;
                            totalPager = response.result.meta.pagination.total_pages;
                            // For example, with 20 rows per page, page 1 gives 20 rows and two
                            // bottom scrolls give 60. A new refresh resets the list back to the
                            // first 20.
                            if (pager == 1) {
                                mCurList.clear();
                            }
                            if (response.result.data != null) {
                                mCurList.addAll(response.result.data);
                            }
                            // An empty result after merging shows the empty image and makes it the
                            // refresh target, so pulling on it still refreshes.
                            if (mCurList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                nowifi.setVisibility(View.GONE);
                                listview.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                nowifi.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                if (mCurAdapter == null) {
                                    mCurAdapter = new BargainListAdapter(mContext, mCurList);
                                    listview.setAdapter(mCurAdapter);
                                } else {
                                    mCurAdapter.setDataSource(mCurList);
                                }
                                swipeRefreshLayout.setRefreshView(listview);
                            }
                        } else {
                            listview.removefooterView();
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        listview.removefooterView();
                        String msg = "获取数据失败";
                        // Only this exact network message is shown as is. Every other failure is
                        // reported with the generic text.
                        if ("网络不可用,请检查网络".equals(e.getMessage())) {
                            msg = e.getMessage();
                        }
                        AlertToast(msg);
                    }
                });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        edHouse.setOnFocusChangeListener(new View.OnFocusChangeListener() {//小区信息
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with no reset pending lists communities with an empty keyword. A
                // pending reset flag is consumed here instead.
                if (!isReset) {
                    if (hasFocus) {
                        getCommunities("");
                    }
                } else {
                    isReset = false;
                }
            }
        });

        edHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isReset) {
                    isReset = false;
                    return;
                }
                String keyword = s.toString().trim();
                communityId = -1;
                mSearchParam.community_id = null;
                if (TextUtils.isEmpty(keyword)) {
                    getCommunities(keyword);
                } else {
                    if (mCommunityAdapter != null) {
                        Community positionItem = mCommunityAdapter.getPositionItem();
                        if (positionItem != null) {
                            if (positionItem.getTitle().equals(keyword)) {
                                return;
                            }
                        }
                    }
                    getCommunities(keyword);
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.bargaintypeList:
                isTab = false;
                mSaleTypeAdapter.updateUI(position);
                break;

            case R.id.bargaintransferList:
                mTransferAdapter.updateUI(position);
                // A choice containing 不限, or no choice at all, clears warrant_status. A 不限 choice
                // also puts back the 过户状态 tab title; any other choice shows its name on the tab.
                if (mTransferAdapter.getSelectedObject() != null) {
                    //筛选的内容不包含"不限"代表选中后要修改“过户状态”字样为选中字样，以提醒筛选状态
                    if (!mTransferAdapter.getSelectedObject().name.contains("不限")) {
                        mSearchParam.warrant_status = mTransferAdapter.getSelectedObject().name;
                        mFilterMenu.setTabText(mTransferAdapter.getSelectedObject().name);
                    } else {
                        mSearchParam.warrant_status = null;
                        mFilterMenu.setTabText("过户状态");
                    }
                } else {
                    mSearchParam.warrant_status = null;
                }
                mFilterMenu.closeMenu();//下拉框收起
                swipeRefreshLayout.refresh();
                break;

            case R.id.bargaincheckList:
                isTab = false;
                mStatusTypeAdapter.updateUI(position);
                break;

            case R.id.gv_only:
                mOnlyListAdapter.updateUI(position);
                break;

            case R.id.gv_fujian:
                mFujianListAdapter.updateUI(position);
                break;
            case R.id.list:
                // The deal id is sent as a string extra. Request code 0 lets onActivityResult
                // refresh the list when the detail screen returns result code 1.
                Intent intent = new Intent(this, DealDetailActivity.class);
                String inquiryId = "" + mCurAdapter.getItem(position).id;
                intent.putExtra("id", inquiryId);
                startActivityForResult(intent, 0);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bargain_name_phone_type://类型选项
                if (mNamePhoneTypes != null && mNamePhoneTypes.size() > 0) {
                    showSelectorDialog("类型", mNamePhoneTypes, v);
                }
                break;
            case R.id.bargain_type://交易选项
                if (mBargainType != null && mBargainType.size() > 0) {
                    showSelectorDialog("交易", mBargainType, v);
                }
                break;
            case R.id.bargain_area://种类选项
                if (mBargainArea != null && mBargainArea.size() > 0) {
                    showSelectorDialog("种类", mBargainArea, v);
                }
                break;
            case R.id.bargain_code_type://编号类型选项
                if (mBargainCodeType != null && mBargainCodeType.size() > 0) {
                    showSelectorDialog("编号类型", mBargainCodeType, v);
                }
                break;
            case R.id.bagain_data_type://日期选项
                if (mBargainDateType != null && mBargainDateType.size() > 0) {
                    showSelectorDialog("日期", mBargainDateType, v);
                }
                break;

            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            // The org picker is scoped to the server's view_org ids and needs that block to be
            // present. Its result comes back under RESULT_FOR_ORG.
            case R.id.txt_sub_area: {
                if (mCommonOptionss != null && mCommonOptionss.view_org != null) {
                    Intent intent_org = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(mCommonOptionss.view_org.org_ids);
                    intent_org.putStringArrayListExtra("org_id", arrayList);
                    startActivityForResult(intent_org, RESULT_FOR_ORG);
                }
            }
            break;
            case R.id.txt_agent: {
                if (mCommonOptionss != null) {
                    // The agent picker is scoped by orgIdForAgent, which is narrowed to one org
                    // after an org has been picked.
                    Intent intent_org = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(orgIdForAgent);
                    intent_org.putStringArrayListExtra("org_id", arrayList);
                    startActivityForResult(intent_org, RESULT_FOR_AGENT);
                }
            }
            break;
            // These two toggles write their flag straight into mSearchParam. They take effect on
            // the next refresh, usually the one started by 确认.
            case R.id.txt_jieyong:
                if (txtJieYong.isSelected()) {
                    txtJieYong.setSelected(false);
                    mSearchParam.is_commission = false;
                } else {
                    txtJieYong.setSelected(true);
                    mSearchParam.is_commission = true;
                }

                break;
            case R.id.txt_yidong:
                if (txt_yidong.isSelected()) {
                    txt_yidong.setSelected(false);
                    mSearchParam.is_change = false;
                } else {
                    txt_yidong.setSelected(true);
                    mSearchParam.is_change = true;
                }

                break;
            case R.id.txt_confirm:
                getSearchInfo();
                break;

            case R.id.txt_reset:
                resetSeachInfo();
                break;
            case R.id.submit: {
                // Nothing happens when nothing is selected. Otherwise the selection is copied into
                // the cache and turned into the request. Any selection containing 不限 means no
                // filter. One name is shown as the tab title, and several names show 多选. For
                // example, A and B selected sends both names as types and labels the tab 多选.
                if (mSaleTypeAdapter != null && mSaleTypeAdapter.getSelectedName().size() > 0) {
                    selectOpitons.clear();
                    selectOpitons.addAll((mSaleTypeAdapter.getmSelectedOptions()));
                    if (mSaleTypeAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.types = null;
                        mFilterMenu.setTabText("交易类型");
                    } else {
                        mSearchParam.types = mSaleTypeAdapter.getSelectedName();
                        // 选中一个显示选中文字
                        if (mSaleTypeAdapter.getSelectedName().size() == 1) {
                            mFilterMenu.setTabText(mSaleTypeAdapter.getSelectedName().get(0));
                        } else {
                            mFilterMenu.setTabText("多选");
                        }
                    }
                    isTab = true;
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
            }
            break;
            // Same rules as the type submit, applied to the 审核状态 list, its cache and
            // mSearchParam.status.
            case R.id.shenhe_submit: {
                if (mStatusTypeAdapter != null && mStatusTypeAdapter.getSelectedName().size() > 0) {
                    selectOpitons_shenhe.clear();
                    selectOpitons_shenhe.addAll((mStatusTypeAdapter.getmSelectedOptions()));
                    if (mStatusTypeAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.status = null;
                        mFilterMenu.setTabText("审核状态");
                    } else {
                        mSearchParam.status = mStatusTypeAdapter.getSelectedName();
                        if (mStatusTypeAdapter.getSelectedName().size() == 1) {
                            mFilterMenu.setTabText(mStatusTypeAdapter.getSelectedName().get(0));
                        } else {
                            mFilterMenu.setTabText("多选");
                        }
                    }
                    isTab = true;
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
            }
            break;
            case R.id.comfrom:
                if (mFromTypeList != null && mFromTypeList.size() > 0) {
                    showSelectorDialog("来源", mFromTypeList, v);
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mRefreshed) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OkHttpUtil.checkNet(mContext)) {
                        swipeRefreshLayout.refresh();
                    } else {
                        nowifi.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(nowifi);
                        swipeRefreshLayout.refreshFinish();
                    }
                }
            }, 50);
            mRefreshed = false;
        }
    }

    ////////////// SEARCH COMMUNITY//////////////

    private void getCommunities(String keyword) {
        mDictionaryRequest.getCommunityList(1, keyword, GetCommunityListResult.class,
                new OkHttpCallback<GetCommunityListResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetCommunityListResult> response) {
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {
                            if (isSommunityWindow) {//当前页面是否是社区筛选页面
                                showCommunityWindow(response.result.communities);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * Shows community suggestions in an overlay below the house field. The overlay is built once
     * and reused; later calls only swap its data and show it. Tapping a row fills the field and
     * sets community_id, and tapping the blank area hides the overlay.
     */
    private void showCommunityWindow(List<Community> datas) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_search, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mCommunityListEmpty = (ImageView) mCommunityView.findViewById(R.id.empty);
            mCommunityView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Community community = mCommunityAdapter.getItem(position);
                    mCommunityAdapter.setPosition(position);
                    // setText runs the text watcher, which clears communityId and community_id.
                    // The id is therefore assigned after it, and setPosition comes before it so
                    // that the watcher sees this title and skips a new search.
                    edHouse.setText(community.getTitle());
                    edHouse.setSelection(community.getTitle().length());
                    communityId = community.getId();
                    mSearchParam.community_id = communityId + "";
                    hideCommunityWindow();
                }
            });
            // The overlay height is computed once, on first build. It covers the space from just
            // below the house field to the screen bottom, minus an 8dp gap and 1px. For example,
            // on a 1920px-tall screen with the field top at 600 and height 100, and 8dp converting
            // to 24px, the height is 1920-600-100-24-1 = 1195.
            int locationInWindow[] = new int[2];
            edHouse.getLocationInWindow(locationInWindow);
            int listHeight = ScreenUtils.getScreenHeight(mContext) - locationInWindow[1] - edHouse.getHeight() - DisplayUtil.dip2px(mContext, 8) - 1;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight);
            lp.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, lp);

        }
        // An empty or null result shows the overlay's empty image instead of the list. The old
        // adapter data is left untouched.
        if (datas == null || datas.size() == 0) {
            mCommunityList.setVisibility(View.GONE);
            mCommunityListEmpty.setVisibility(View.VISIBLE);
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mCommunityListEmpty.setVisibility(View.GONE);
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunitySearchAdapter(mContext, datas);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(datas);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing focus here means the next tap on the house field gains focus again, which starts a
     * new lookup through the focus listener.
     */
    private void hideCommunityWindow() {
        dismissInputMethod();
        edHouse.clearFocus();
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    ////////////// SEARCH COMMUNITY//////////////

    private void showSelectorDialog(String title, List<? extends BaseObject> objects, View view) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(title);
        mSelectorDialog.setOptionData(objects, view);
    }

    /**
     * Returns true when the second yyyy-MM-dd date is the same day as the first or a later one,
     * and false when the first date is later. Equal dates therefore pass, which is what the "end
     * must be at least start" check in the date picker needs.
     */
    public static boolean isDate2Bigger(String str1, String str2) {
        boolean isBigger = true;
        java.util.Date dt1 = null;
        java.util.Date dt2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dt1 = sdf.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time1 = dt1.getTime();
        long time2 = dt2.getTime();
        if (time1 > time2) {
            isBigger = false;
        } else if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else {
            isBigger = true;
        }
        return isBigger;
    }

    /**
     * Opens a year-month-day picker ranging from 70 years ago to 10 years ahead, starting at
     * today. The picked date is checked against the other label unless that label still shows its
     * placeholder, and it is written to the tapped label only if the order holds.
     */
    private void showTimePicker(final View v) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -70);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);
        final TimePickerDialog dateDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        switch (v.getId()) {
                            case R.id.txt_date_start: {
                                String date = sdf.format(new Date(millseconds));
                                // An end label still showing 结束时间 means no end date yet, so any
                                // start date is accepted.
                                if (!TextUtils.isEmpty(mEndTime.getText().toString()) && !mEndTime.getText().toString().equals("结束时间")) {
                                    if (!isDate2Bigger(date, mEndTime.getText().toString())) {
                                        Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // The label text is what getSearchInfo sends as the date range;
                                // starTime and endTime only mirror it.
                                starTime = date;
                                ((TextView) v).setText(starTime);
                            }
                            break;
                            case R.id.txt_date_end: {
                                String date = sdf.format(new Date(millseconds));
                                if (!TextUtils.isEmpty(mStartTime.getText().toString()) && !mStartTime.getText().toString().equals("开始时间")) {
                                    if (!isDate2Bigger(mStartTime.getText().toString(), date)) {
                                        Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                endTime = date;
                                ((TextView) v).setText(endTime);
                            }
                            break;
                        }
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(c.getTimeInMillis())
                .setMaxMillseconds(end.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        dateDialog.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Restores the default filter texts. only_type, is_commission, is_change, community, sponsor, come_from,
     * org and agent go into mSearchParam at once. The rest are read from the view texts only when
     * 确认 runs getSearchInfo. The dates become placeholders, so after confirming there is no date
     * range, unlike the initial month range.
     */
    private void resetSeachInfo() {
        // Clears the held org selection fields and empties both labels. The server default org
        // scope is put back further down.
        mSelectOrgX = "";
        mSelectOrgId = "";
        mOrgView.setText(null);
        mAgentView.setText(null);
        mStartTime.setText("开始时间");
        mEndTime.setText("结束时间");
        etBargainCode.setText("");
        // 不限 makes getSearchInfo send no date type, unlike the server's first date type chosen at
        // load.
        bargainDateType.setText("不限");
        if (mOnlyListAdapter != null) {
            mOnlyListAdapter.reSet();
            mOnlyListAdapter.updateUI(0);
        }
        if (mFujianListAdapter != null) {
            mFujianListAdapter.reSet();
            mFujianListAdapter.updateUI(0);
        }
        mSearchParam.only_type = "不限";

        if (!TextUtils.isEmpty(location) && "tianjin".equals(location)) {
            bargainType.setText("签约合同");
        } else {
            bargainType.setText("全部");
        }
        bargainArea.setText("所有");
        bargainCodeType.setText("编号类型");

        txtJieYong.setSelected(false);
        txt_yidong.setSelected(false);
        mSearchParam.is_commission = false;
        mSearchParam.is_change = false;

        // The flag must be set before setText, because the text watcher fires during that call and
        // is the one meant to consume it.
        isReset = true;
        edHouse.setText("");
        edHouse.clearFocus();
        mSearchParam.community_id = null;

        bargainNamePhoneType.setText("不限");
        mSearchParam.sponsor_type = null;
        edBargainNamePhone.setText(null);
        mSearchParam.sponsor_value = null;

        mComeFrom.setText("不限");
        mSearchParam.come_from = null;

        // Puts back the org and agent scope taken from the options response, including limiting
        // the search to the user when agent_position is set. Nothing is restored before options
        // have loaded.
        if (mCommonOptionss != null && userInfo != null) {
            if (mCommonOptionss.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = defaultOrgId;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgView.setText(null);
            mAgentView.setText(null);
        }
    }

    /**
     * Turns the 更多 panel's labels and inputs into request fields, then closes the menu and
     * refreshes. Placeholder texts become null, so the server applies no filter for them.
     */
    private void getSearchInfo() {
        if (!bargainType.getText().toString().trim().contains("全部"))
        {
            mSearchParam.bargain_type = bargainType.getText().toString().trim();
        } else {
            mSearchParam.bargain_type = null;
        }

        if (!bargainArea.getText().toString().trim().contains("所有"))
        {
            mSearchParam.bargain_area = bargainArea.getText().toString().trim();
        } else {
            mSearchParam.bargain_area = null;
        }
        mSearchParam.only_type = mOnlyListAdapter.getSelectedOption();
        mSearchParam.bargain_file = mFujianListAdapter.getSelectedOption();
        if (bargainDateType.getText().toString().trim().equals("不限")) {
            mSearchParam.date_type = null;
        } else {
            mSearchParam.date_type = bargainDateType.getText().toString().trim();
        }

        // Both date labels hold a placeholder containing 时间 after a reset. Any label containing 时间
        // is sent as an open-ended bound.
        if (!mStartTime.getText().toString().trim().contains("时间"))
        {
            mSearchParam.date_type_min = mStartTime.getText().toString().trim();
        } else {
            mSearchParam.date_type_min = null;
        }
        if (!mEndTime.getText().toString().trim().contains("时间"))
        {
            mSearchParam.date_type_max = mEndTime.getText().toString().toString().trim();
        } else {
            mSearchParam.date_type_max = null;
        }
        // A code filter needs both a code text and a real code type. Text with the 编号类型
        // placeholder, or no text at all, clears code and uuid, while an empty type label leaves
        // them unchanged.
        if (!TextUtils.isEmpty(etBargainCode.getText().toString().trim())) {
            if (!TextUtils.isEmpty(bargainCodeType.getText().toString().trim())) {
                if (bargainCodeType.getText().toString().trim().contains("编号类型"))
                {
                    mSearchParam.code = null;
                    mSearchParam.uuid = null;
                } else {
                    mSearchParam.code = bargainCodeType.getText().toString().trim();
                    mSearchParam.uuid = etBargainCode.getText().toString().trim();
                }
            }
        } else {
            mSearchParam.code = null;
            mSearchParam.uuid = null;
        }
        // Only the value is read here; sponsor_type was already set when the type was picked in
        // onSelect.
        if (!TextUtils.isEmpty(edBargainNamePhone.getText().toString().trim())) {
            mSearchParam.sponsor_value = edBargainNamePhone.getText().toString().trim();
        } else {
            mSearchParam.sponsor_value = null;
        }
        mFilterMenu.closeMenu();
        swipeRefreshLayout.refresh();
    }

    /**
     * Reverses the order of a slash-separated org path. With more than two segments it keeps only
     * the last two: a/b/c/d becomes d/c. With two segments, a/b becomes b/a. A name without a
     * slash is returned as it is.
     */
    private String initOrgName(String orgName) {
        String name = "";
        if (orgName.contains("/")) {
            String[] parts = orgName.split("/");
            if (parts.length > 2) {
                int count = 0;
                for (int i = parts.length - 1; i >= 0; i--) {
                    count++;
                    if (count == 2) {
                        name += parts[i];
                        return name;
                    } else {
                        name += parts[i] + "/";
                    }
                }
            } else {
                for (int i = parts.length - 1; i >= 0; i--) {
                    if (i == 0) {
                        name += parts[i];
                    } else {
                        name += parts[i] + "/";
                    }
                }
            }
        } else {
            name = orgName;
        }
        return name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            swipeRefreshLayout.refresh();
        }
        if (requestCode == RESULT_FOR_ORG) {
            if (data == null) {
                return;
            }
            mSearchParam.org_id = new ArrayList<>();
            mSearchParam.org_id.add(data.getStringExtra("org_id"));
            orgIdForAgent = mSearchParam.org_id;
            mSearchParam.agent_id = null;
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(null);
        } else if (requestCode == RESULT_FOR_AGENT) {
            if (data == null) {
                return;
            }
            mSearchParam.org_id = new ArrayList<>();
            mSearchParam.agent_id = data.getStringExtra("id");
            mSearchParam.org_id.add(data.getStringExtra("org_id"));
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onSelect(List<BaseObject> selected, View view, int choiceMode) {
        if (view instanceof TextView) {
            ((TextView) view).setText(selected.get(0).name);
        }
        switch (view.getId()) {
            case R.id.bargain_name_phone_type://类型选项
                mSearchParam.sponsor_type = selected.get(0).alias;
                break;
            case R.id.comfrom:
                // Any name that is part of the text 不限, including 不限 itself, clears come_from;
                // other names are sent as they are.
                if (!"不限".contains(selected.get(0).name)) {
                    mSearchParam.come_from = selected.get(0).name;
                } else {
                    mSearchParam.come_from = null;
                }
                break;
        }
    }


    /**
     * Single-choice list adapter that keeps the chosen row index, where -1 means none. A new data
     * source clears the choice, and getView highlights only the row at that index.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {

        private int mPosition = -1;

        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        /**
         * Returns null when nothing is chosen or there is no data, so callers treat both cases as
         * "no filter".
         */
        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BargainListActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(mDatas.get(position).name);
            if (position == mPosition) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                holder.tv_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                holder.tv_check.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }

    }

    /**
     * 用于交易类型，审核状态adapter
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {

        /**
         * Holds the pending selection of this list. Only the submit handlers copy it into the
         * confirmed cache.
         */
        private List<BaseObject> mSelectedOptions = new ArrayList<>();//用于传递过去筛选的传递
        private int mPosition = -1;


        /**
         * @param context
         * @param datas   UI里面需要渲染的数据
         */
        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        /**
         * Builds a fresh list of names on each call. The submit handlers, updateUI and getView all
         * compare selections by these names.
         */
        private List<String> getSelectedName() {
            List<String> names = new ArrayList<>();
            for (BaseObject object : mSelectedOptions) {
                names.add(object.name);
            }
            return names;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        /**
         * Copies the given items instead of keeping the list. Because of that, the submit handlers
         * can clear their cache and refill it from this adapter without emptying the adapter's own
         * selection.
         */
        private void setmSelectedOptions(List<BaseObject> options) {

            mSelectedOptions.clear();//用于交易类型缓存中的内容
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1) {//超出数据列表长度
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject baseObject = mDatas.get(position);
                if ("不限".contains(baseObject.name)) {//筛选数据中是否有 不限
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(baseObject);
                } else {
                    if (getSelectedName().contains("不限")) {//getSelectedName()为获取选中的名字
                        mSelectedOptions.clear();
                    }
                    if (!getSelectedName().contains(baseObject.name)) {
                        mSelectedOptions.add(baseObject);
                    } else {
                        mSelectedOptions.remove(baseObject);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BargainListActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseObject bean = mDatas.get(position);
            // Rows are highlighted by name match, so every row with the same name as a chosen item
            // is shown as checked.
            if (getSelectedName().contains(bean.name)) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                holder.tv_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                holder.tv_check.setVisibility(View.INVISIBLE);
            }
            holder.tv_name.setText(bean.name);
            return convertView;
        }


        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }

    /**
     * Each of these dialogs asks before calling its action with a row position. The position
     * indexes mCurList as it is when the button is pressed.
     */
    private void showTibaoDialog(final int pos) {
        showDialog("温馨提示", "确定退单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tibao(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void showRefuseDialog(final int pos) {
        showDialog("温馨提示", "确定退单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refuseo(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void showDeleteDialog(final int pos) {
        showDialog("温馨提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteo(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void showUnpproveDialog(final int pos) {
        showDialog("温馨提示", "确定反审吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unpaproveo(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Sends the reapprove operation for the deal at pos. On a 200 response with a body it shows
     * the server message and refreshes the list when the result code is 1000. A 200 response
     * without a body does nothing. Other statuses and transport failures show 操作失败 or the network
     * message.
     */
    private void tibao(final int pos) {
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "reapprove", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response != null && response.response != null) {
                    if (response.response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.result == null) {
                            return;
                        }
                        AlertToast(response.result.message);
                        LogUtil.d("devuser", "code=" + response.result.code);
                        if (response.result.code == 1000) {
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "操作失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        });
    }

    /**
     * Sends the same reapprove operation as tibao for the deal at pos and handles the response in
     * the same way.
     */
    private void unpaproveo(final int pos) {
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "reapprove", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response != null && response.response != null) {
                    if (response.response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.result == null) {
                            return;
                        }
                        AlertToast(response.result.message);
                        LogUtil.d("devuser", "code=" + response.result.code);
                        if (response.result.code == 1000) {
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "操作失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        });
    }

    /**
     * Sends the delete operation and refreshes on result code 1000, so the deleted row drops out
     * of the reloaded page 1.
     */
    private void deleteo(final int pos) {
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "delete", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response != null && response.response != null) {
                    if (response.response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.result == null) {
                            return;
                        }
                        AlertToast(response.result.message);
                        if (response.result.code == 1000) {
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "操作失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        });
    }

    /**
     * Sends the cancel operation for the deal at pos and handles the response like the other
     * operations.
     */
    private void refuseo(final int pos) {
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "cancel", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response != null && response.response != null) {
                    if (response.response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.result == null) {
                            return;
                        }
                        AlertToast(response.result.message);
                        LogUtil.d("devuser", "code=" + response.result.code);
                        if (response.result.code == 1000) {
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "操作失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        });
    }

    /**
     * Sends an approval together with four flags taken from the housing and client checkboxes, and
     * then follows the same response handling as the other operations.
     */
    private void approveo(final int pos) {
        ConfirmStatus status = new ConfirmStatus();
        status.is_source = housetatus.isChecked();
        status.is_client = clientstatus.isChecked();
        status.source_update_info = houseinfo.isChecked();
        status.client_update_info = clientinfo.isChecked();
        showProgressDialog();
        bargainRequest.approveBargain(mCurList.get(pos).id, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response != null && response.response != null) {
                    if (response.response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.result == null) {
                            return;
                        }
                        AlertToast(response.result.message);
                        LogUtil.d("devuser", "code=" + response.result.code);
                        if (response.result.code == 1000) {
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "操作失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        });
    }

    private void showConfirmDialog(final int pos) {
        showDialog("温馨提示", "确定确认吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmo(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Sends the confirm operation for the deal at pos and refreshes the list on result code 1000.
     */
    private void confirmo(final int pos) {
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "confirm", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response != null && response.response != null) {
                    if (response.response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.result == null) {
                            return;
                        }
                        AlertToast(response.result.message);
                        LogUtil.d("devuser", "code=" + response.result.code);
                        if (response.result.code == 1000) {
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "操作失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        });
    }


    @Override
    public void onTabListener() {

        if (!isTab) {
            if (mSaleTypeAdapter != null) {
                mSaleTypeAdapter.setmSelectedOptions(selectOpitons);
            }
        }
        if (mFilterMenu.getCurrentTabPosition() != 3) {
            isSommunityWindow = false;
        } else {
            isSommunityWindow = true;
        }
        LogUtil.e("-----", mFilterMenu.getCurrentTabPosition() + "");
        hideCommunityWindow();
    }


    /**
     * Builds each deal row. Labels, price units and visible lines depend on the deal type (买卖, 租赁
     * or any other), and the status badge colour depends on the status text. The performance hint
     * labels take their ratio text from the options response.
     */
    class BargainListAdapter extends BaseListAdapter<GetBargainListResult.Data> {
        ViewHolder viewHolder;
        private boolean isSure = true;

        public BargainListAdapter(Context context, List<GetBargainListResult.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        public void setSure(boolean isSure) {
            this.isSure = isSure;
        }

        /**
         * A new row view is inflated and injected on every call; convertView is not reused. This
         * keeps rows from carrying visibility or colours over from another deal type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargain_list, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder,convertView);
            convertView.setTag(viewHolder);

            // Reads mCommonOptionss, which is always loaded by the time rows exist, because the
            // list is filled only after the options response.
            for (int j = 0; j < mCommonOptionss.bargain_performance.size(); j++) {
                if ("预计业绩".equals(mCommonOptionss.bargain_performance.get(j).category)) {
                    viewHolder.hint_performance.setText(mCommonOptionss.bargain_performance.get(j).ratio+":");
                }
                if ("应收业绩".equals(mCommonOptionss.bargain_performance.get(j).category)) {
                    viewHolder.hint_receive_performance.setText(mCommonOptionss.bargain_performance.get(j).ratio+":");
                }
            }


            viewHolder.status.setText(mDatas.get(position).status);
            viewHolder.bargainMan.setText(mDatas.get(position).org_name);

            viewHolder.bargainNum.setText(mDatas.get(position).agreement_no);

            if (mDatas.get(position).type != null) {
                // Sale rows show the transfer status and transfer date in the two time slots, the
                // contract date, and a total price. A missing warrant block leaves both slots
                // blank.
                if (mDatas.get(position).type.equals("买卖")) {
                    if (mDatas.get(position).warrant != null && mDatas.get(position).warrant.warrant_status != null) {
                        viewHolder.time.setText(mDatas.get(position).warrant.warrant_status);
                    } else {
                        viewHolder.time.setText("");
                    }
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).fixtured_at != null) {
                        viewHolder.qian_data.setText(formTime(mDatas.get(position).fixtured_at));
                    } else {
                        viewHolder.qian_data.setText("");
                    }
                    viewHolder.line2.setVisibility(View.VISIBLE);
                    viewHolder.ll_rent_sure.setVisibility(View.GONE);
                    viewHolder.hintTime.setText("过户状态:");
                    viewHolder.dealType.setText("售");
                    viewHolder.hintBargainTime.setText("过户日期:");
                    if (mDatas.get(position).warrant != null && mDatas.get(position).warrant.warrant_end_at != null) {
                        if (!TextUtils.isEmpty(mDatas.get(position).warrant.warrant_end_at)) {
                            viewHolder.bargainTime.setText(mDatas.get(position).warrant.warrant_end_at);
                        } else {
                            viewHolder.bargainTime.setText("");
                        }
                    } else {
                        viewHolder.bargainTime.setText("");
                    }

                    viewHolder.dealType.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.dealType.setBackgroundResource(R.drawable.bg_shou);
                    viewHolder.bargainPrice.setText(mDatas.get(position).rated_price + "元");
                } else if (mDatas.get(position).type.equals("租赁")) {
                    viewHolder.line2.setVisibility(View.GONE);
                    viewHolder.ll_rent_sure.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).is_pass != null && "已通过".contains(mDatas.get(position).is_pass)) {
                        viewHolder.rent_sure_data.setText("已确认");
                        viewHolder.rent_sure_data.setTextColor(getResources().getColor(R.color.track_DH));
                    } else if (mDatas.get(position).is_pass != null && "未通过".contains(mDatas.get(position).is_pass)) {
                        viewHolder.rent_sure_data.setText("未确认");
                        viewHolder.rent_sure_data.setTextColor(getResources().getColor(R.color.trail_add_client));
                    }
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).fixtured_at != null) {
                        viewHolder.qian_data.setText(formTime(mDatas.get(position).fixtured_at));
                    } else {
                        viewHolder.qian_data.setText("");
                    }
                    viewHolder.hintTime.setText("出租日期:");
                    viewHolder.time.setText(formTime(mDatas.get(position).start_at) + "至" + formTime(mDatas.get(position).stop_at));

                    viewHolder.dealType.setText("租");
                    viewHolder.dealType.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.bargainPrice.setText(mDatas.get(position).rated_price + "元/月");
                    viewHolder.dealType.setBackgroundResource(R.drawable.bg_zu);

                } else {
                    viewHolder.ll_rent_sure.setVisibility(View.GONE);
                    viewHolder.hintTime.setText("过户状态:");
                    if (mDatas.get(position).warrant != null && mDatas.get(position).warrant.warrant_status != null) {
                        viewHolder.time.setText(mDatas.get(position).warrant.warrant_status);
                    } else {
                        viewHolder.time.setText("");
                    }
                    if (mDatas.get(position).warrant != null) {
                        if (mDatas.get(position).warrant.warrant_end_at != null) {
                            if (!mDatas.get(position).warrant.warrant_end_at.equals("")) {
                                if (!TextUtils.isEmpty(mDatas.get(position).warrant.warrant_end_at)) {
                                    viewHolder.bargainTime.setText(mDatas.get(position).warrant.warrant_end_at);
                                } else {
                                    viewHolder.bargainTime.setText("");
                                }
                            } else {
                                viewHolder.bargainTime.setText("");
                            }
                        } else {
                            viewHolder.bargainTime.setText("");
                        }
                    } else {
                        viewHolder.bargainTime.setText("");
                    }
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).fixtured_at != null) {
                        viewHolder.qian_data.setText(formTime(mDatas.get(position).fixtured_at));
                    } else {
                        viewHolder.qian_data.setText("");
                    }
                    viewHolder.dealType.setBackgroundColor(getResources().getColor(R.color.white));
                    viewHolder.dealType.setText(mDatas.get(position).type);
                    viewHolder.dealType.setTextColor(getResources().getColor(R.color.money_font_color));
                    viewHolder.dealType.setTextSize(13);
                    viewHolder.bargainPrice.setText(mDatas.get(position).rated_price + "元");
                }
            }

            // These substring checks do not exclude one another, so a status matching several of
            // them gets the background of the last match. The is_pass block then switches lease
            // rows to the csure line and other rows to the sure line, showing 已确认 or 未确认.
            if (mDatas.get(position).status != null) {
                if (mDatas.get(position).status.contains("退单")) {
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setBackgroundResource(R.drawable.bg_pink_360);
                }
                if (mDatas.get(position).status.contains("已审核")) {
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setBackgroundResource(R.drawable.bg_green_360);
                }
                if (mDatas.get(position).status.contains("未提报")) {
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setBackgroundResource(R.drawable.bg_blue_360);
                }
                if (mDatas.get(position).status.contains("已提报")) {
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setBackgroundResource(R.drawable.bg_purple_360);
                }
                if (mDatas.get(position).is_pass != null) {
                    if (mDatas.get(position).status.contains("未审核") && "已通过".contains(mDatas.get(position).is_pass)) {
                        viewHolder.status.setText(mDatas.get(position).status);
                        viewHolder.status.setBackgroundResource(R.drawable.bg_yellow);
                    }
                    if (mDatas.get(position).status.contains("未审核") && "未通过".contains(mDatas.get(position).is_pass)) {
                        viewHolder.status.setText(mDatas.get(position).status);
                        viewHolder.status.setBackgroundResource(R.drawable.bg_yellow);
                    }
                    if (mDatas.get(position).type != null) {
                        if (mDatas.get(position).type.equals("租赁")) {
                            viewHolder.line1.setVisibility(View.GONE);
                            viewHolder.line2.setVisibility(View.GONE);
                            viewHolder.line3.setVisibility(View.GONE);
                            viewHolder.sure.setVisibility(View.GONE);
                            viewHolder.sureData.setVisibility(View.GONE);
                            viewHolder.csure.setVisibility(View.VISIBLE);
                            viewHolder.csureData.setVisibility(View.VISIBLE);
                            if ("已通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.csureData.setText("已确认");
                                viewHolder.csureData.setTextColor(getResources().getColor(R.color.track_DH));
                            } else if ("未通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.csureData.setText("未确认");
                                viewHolder.csureData.setTextColor(getResources().getColor(R.color.trail_add_client));
                            }
                        } else {
                            viewHolder.line1.setVisibility(View.VISIBLE);
                            viewHolder.line2.setVisibility(View.GONE);
                            viewHolder.sure.setVisibility(View.VISIBLE);
                            viewHolder.sureData.setVisibility(View.VISIBLE);
                            viewHolder.csure.setVisibility(View.GONE);
                            viewHolder.csureData.setVisibility(View.GONE);

                            if ("已通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.sureData.setText("已确认");
                                viewHolder.sureData.setTextColor(getResources().getColor(R.color.track_DH));
                            } else if ("未通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.sureData.setText("未确认");
                                viewHolder.sureData.setTextColor(getResources().getColor(R.color.trail_add_client));
                            }
                        }
                    }
                }
            } else {
                viewHolder.status.setText("");
            }

            //预计业绩
            viewHolder.performance.setText(mDatas.get(position).paid_commission + "元");
            viewHolder.receivePerformance.setText(mDatas.get(position).receivable_commission + "元");//应收业绩
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.reddot)ImageView reddot;

            @ViewInject(R.id.txt_bargain_num)TextView bargainNum;//编号
            @ViewInject(R.id.bargain_man)TextView bargainMan;//机构名称

            @ViewInject(R.id.bargain_time_rl)RelativeLayout bargainTimeRl;
            @ViewInject(R.id.current_status)TextView status;//当前状态
            @ViewInject(R.id.deal_type)TextView dealType;//售，租
            @ViewInject(R.id.time)TextView time;//过户状态或出租日期
            @ViewInject(R.id.csure_data)TextView csureData;//租赁确认状态
            @ViewInject(R.id.csure)TextView csure;
            @ViewInject(R.id.sure_data)TextView sureData;//确认状态
            @ViewInject(R.id.sure)TextView sure;
            @ViewInject(R.id.rent_sure_data)TextView rent_sure_data;//租赁-确认状态
            @ViewInject(R.id.bargain_price)TextView bargainPrice;//成交价
            @ViewInject(R.id.txt_performance)TextView performance;//预计业绩
            @ViewInject(R.id.receive_performance)TextView receivePerformance;//应收业绩
            @ViewInject(R.id.hint_performance)TextView hint_performance;//预计业绩提示
            @ViewInject(R.id.hint_receive_performance)TextView hint_receive_performance;//应收业绩提示
            @ViewInject(R.id.hint_time)TextView hintTime;//过户状态/出租日期提示

            @ViewInject(R.id.qian_data)TextView qian_data;//签合同时间
            @ViewInject(R.id.hint_bargain_time)TextView hintBargainTime;//过户日期提示
            @ViewInject(R.id.bargain_time)TextView bargainTime;//过户日期

            @ViewInject(R.id.line1)LinearLayout line1;
            @ViewInject(R.id.line2)LinearLayout line2;
            @ViewInject(R.id.line3)LinearLayout line3;
            @ViewInject(R.id.ll_rent_sure)LinearLayout ll_rent_sure;

        }
    }
    /**
     * Returns the yyyy-MM-dd part of a date string. SimpleDateFormat.parse(String) reads only the
     * leading date, so a value with a time after it is cut to the day. Null or unparseable input
     * gives an empty string.
     */
    private String formTime(String timeMill) {
        if (timeMill==null) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(timeMill);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
            return sdf.format(date);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//按下回退键时，若搜索弹窗正在显示则不处理
        // Returning false reports the back key as not handled while the search window is showing,
        // instead of passing it to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchWindow != null && mSearchWindow.isShowing()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            return;
        }
        if (curPager >= totalPager) {
            listview.setFinishFooter();
        } else {
            listview.setResetFooter();
            getBargainList(curPager + 1);
        }
    }
}
