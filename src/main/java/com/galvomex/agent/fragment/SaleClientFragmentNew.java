/*
 * Shows a paged list of sale-type client records under a four-tab drop-down filter bar:
 * community/area, price, department and more. Each panel keeps its pending choices in fields, and
 * a matching check method reports whether anything is chosen and switches the panel's reset label
 * between "取消" and "重置". On confirm, a matching set method copies those choices into the single
 * shared mSearchParam, then triggers a pull-to-refresh, which runs refreshData and then search.
 * The first refresh fetches organization permissions to seed the department defaults before
 * searching; later refreshes search directly. Swiping a row opens a phone panel whose call flows
 * end in a follow-up screen, opened by a call-state listener that is registered only while the
 * fragment is resumed.
 */
package com.galvomex.agent.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.CallTraceActivity;
import com.galvomex.agent.activity.ClientActivity;
import com.galvomex.agent.activity.ClientDetailActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.activity.DepartmentActivity;
import com.galvomex.agent.activity.DepartmentAgentActivity;
import com.galvomex.agent.adapter.AreaFilterBusinessAdapter;
import com.galvomex.agent.adapter.AreaFilterCommunityAdapter;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.AreaStoreListAdapter;
import com.galvomex.agent.adapter.ClientListAdapter;
import com.galvomex.agent.adapter.GroupAgentListAdapter;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.NumberListAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.adapter.OptionSingleListAdapter;
import com.galvomex.agent.adapter.PriceFilterAdapter;
import com.galvomex.agent.adapter.RangListAdapter;
import com.galvomex.agent.adapter.TypeFilterAdapter;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.entity.ClientInfo;
import com.galvomex.agent.entity.ClientSearchParamNew;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.GetClientListResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.entity.SubArea;
import com.galvomex.agent.entity.SuperArea;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.CallMobileDialog;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuCreator;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuItem;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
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
 * Implements MobileListAdapter.EventCallBack so that taps inside the phone panel come back through
 * callback(pos, viewId), which decides between placing a call and revealing the number.
 */
public class SaleClientFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {

    /**
     * Not injected: init looks this list up inside mDataContentView, the content layout that
     * DropDownMenu shows beneath its tabs. It must be assigned before getCachedClients or
     * registerEvents touch it.
     */
    SwipeMenuListView mClientListView;
    /**
     * Injected by x.view().inject in onCreateView, so it is usable only after the view has been
     * inflated.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    private ClientListAdapter mListAdapter;
    /**
     * Holds every row currently shown. A page-1 response replaces the reference, and later pages
     * are appended to it. The swipe-menu handler indexes into it by row position, so it must stay
     * in step with the adapter's data.
     */
    private List<ClientInfo> mClientList = new ArrayList<>();
    private PullToRefreshLayout swipeRefreshLayout;
    private ImageView mEmptyView;
    private ImageView mNoWifi;
    /**
     * One-based page counter: refreshData resets it to 1, and the scroll-to-bottom callback
     * increments it before requesting the next page.
     */
    private int mPage = 1;
    /**
     * Comes from the response's pagination meta. When a response has no meta, it is set to the
     * current page so that the next scroll-to-bottom stops paging.
     */
    private int mTotalPage;
    // 地区筛选相关
    ListView mTypeList;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private EditText mWordEdt;
    private TextView mSelectCommunityTxt;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    /**
     * Stays null until the district list arrives. While it is null or empty, switching tabs
     * triggers getDistrictList again, so districts load lazily and normally only once.
     */
    private List<District> mDistricts;
    // 过滤器标签
    private String[] mFilterHeader = {"楼盘", "售价", "部门", "更多"};
    // 过滤器内容
    private List<View> mPopViews = new ArrayList<>(4);
    /**
     * These labels double as state indicators: each check*Input method sets its panel's label to
     * "取消" when nothing is chosen and to "重置" otherwise, and the reset handlers treat "nothing
     * chosen" as a plain close.
     */
    private TextView moreReset,priceReset,departmentReset;
    private TextView areaReset;
    // 内容布局
    private View mDataContentView;
    // 价格筛选控件
    private RangListAdapter mAreaGridAdapter;
    private RangListAdapter mPriceGridAdapter;
    private OptionSingleListAdapter mRoomGridAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mAreaGridView;
    private EditText lowPrice;
    private EditText highPrice;
    private EditText lowArea;
    private EditText highArea;
    // 部门筛选控件
    private TextView mSelectDepartmentTxt;
    private ExpandableListView mAreaStoreList;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private ExpandableListView mGroupAgentList;
    GroupAgentListAdapter mGroupAgentListAdapter;
    private TextView mOrgTxt;
    private TextView mSpaceTxt;
    private TextView mAgentTxt;
    // 其他筛选控件
    private LinearLayout ll_jointClient;
    private NoScrollGridView mDecorationGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mLevelGrid;
    private NoScrollGridView mStatusGrid;
    private NoScrollGridView mTypeGrid;
    private NoScrollGridView mFloorGrid;
    OptionMultiListAdapter mDecorationListAdapter;
    OptionMultiListAdapter mDirectionListAdapter;
    OptionMultiListAdapter mLevelListAdapter;
    OptionMultiListAdapter mUsageListAdapter;
    OptionMultiListAdapter mStatusListAdapter;
    OptionMultiListAdapter mTypeListAdapter;
    RangListAdapter mFloorListAdapter;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    /**
     * Filled by call() with the call target and the server-issued order and call ids. The
     * phone-state listener hands it to CallTraceActivity once the call ends, then clears it.
     */
    private Bundle bundle;

    PriceFilterAdapter mPriceAdapter;

    TypeFilterAdapter mTypeAdapter;

    /**
     * Created lazily on the first showRangeWindow call and reused afterwards. Its confirm and
     * cancel listeners are reassigned on every show, so they always capture the latest anchor.
     */
    private PopupWindow mRangeWindow;
    EditText mMinEdt;
    EditText mMaxEdt;
    ListView mFromList;
    ListView mToList;
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;

    /**
     * Created lazily by showMobilePop, then reused for every client; only the list data changes
     * between shows.
     */
    PopupWindow mobilePopupWindow;
    ListView mobileListView;

    /**
     * The client whose swipe menu was last used. call, lookMobile, showMobilePop, the dialogs and
     * the phone-state listener all read this field rather than receiving the client as a
     * parameter.
     */
    ClientInfo clientInfo;

    private ClientRequest mClientRequest;
    private CommonRequest mCommonRequest;
    private CallRequest mCallRequest;
    private OrganizationRequest mOrganizationRequest;
    private SettingNetRequest mSettingNetRequest;

    /**
     * Server-supplied option lists for all the grids and dialogs. init reads the cached copy only
     * when the stored "if_change_config" flag is false; otherwise it stays null until the first
     * handler that needs it fetches it and writes it back to preferences.
     */
    CommonOptions mCommonOptions;
    OptionsDialog mOptionsDialog;

    private ValuePairSelectorDialog mValuePairDialog;
    MobileListAdapter mobileListAdapter;

    /**
     * Passed both to ClientListAdapter and, through init, to mSearchParam.type, so the list and
     * the query agree on the category.
     */
    private String mCategory = "求购"; // 默认
    /**
     * The one request object sent by search. Panel confirm handlers, setOptions and the range
     * popup write into it directly, and nothing resets it wholesale: a field changes only when its
     * panel writes it again.
     */
    private ClientSearchParamNew mSearchParam = new ClientSearchParamNew();
    private String mStartAt; // 开始日期
    private String mEndAt;   // 结束日期
    private String mDateType; // 日期类型
    /**
     * Mirrors the own-client checkbox. It is copied into mSearchParam.my_client only by
     * setMorePrarms, except when the fragment is opened with from == 4, in which case the
     * parameter is set directly.
     */
    private boolean mCollect; // 是否是自己客源
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    /**
     * Set true only when the user confirms dialing in call()'s dialog. When the phone returns to
     * idle, the listener consumes it by opening CallTraceActivity and then sets it false.
     */
    private boolean isCall = false;

    private int mSearchType;
    private boolean mIsSearch = false;  //是否是搜索
    private boolean mAreaCleared = false; //区域筛选是否重置
    private int mMoreSelectCount = 0; //更多是否有选项选中
    // 价格
    private ClientSearchParamNew.Range mPriceRange;
    // 面积
    private ClientSearchParamNew.Range mArchsqureRange;
    // 朝向
    private List<String> mDirection;
    // 楼层
    private ClientSearchParamNew.Range mFloorRange;
    // 业态
    private List<String> mClientPurpose;
    // 装修
    private List<String> mDecorationLevel;
    // 等级
    private List<String> mClientLevel;
    // 楼盘类型
    private List<String> mCommunityType;
    // 结构
    private ClientSearchParamNew.Structure mStructure;
    private List<String> mBussinessID;
    private List<String> mDistrictID;
    private List<String> mCommunityID;
    /**
     * Serves as both the number-type label and a sentinel: while mNumType equals it,
     * setCommunityPrarms sends brainPower as null and checkCommunityInput counts no number-type
     * choice.
     */
    private  String initNumType = "编号类型"; // 初始值
    /**
     * Read from preferences. The value "cszj" changes which permission id list seeds the search
     * and the agent picker, and what department reset restores.
     */
    private String location;
    private String mNumType;
    //客源升级
    private List<String> mClientStatusUpgrade;

    private boolean jointClient;
    private boolean jointPeople;
    private List<String> mAgentId;
    TextView mAgentView;
    TextView mGroupView;
    private List<Agent> mAgents;
    private List<Store> mStores;
    TextView mAreaStoreView;
    private UserInfo userInfo;
    private List<SubArea> mSubAreas;
    private List<SuperArea> mSuperAreas;
    private List<StoreGroup> mStoreGroups;
    /**
     * Stays null until GetOrgPermission succeeds. The agent picker opens only when it is non-null,
     * and opening the department tab refetches it while it is still null.
     */
    private OrgPermission.ClientPermission clientPermission;
    /**
     * Assigned only on the "cszj" path of GetOrgPermission, where it holds view_org.org_ids.
     * Department reset restores both mOrgIds and orgIdForAgent from it.
     */
    private List<String> defaultOrgIds;
    /**
     * Passed to DepartmentAgentActivity as "if_company". Department reset sets it true, and
     * picking a single department sets it false.
     */
    private boolean ifCompany;

    private List<String> traceOrg;
    /**
     * Pending department filter, copied into mSearchParam.org_id on confirm. Picking an agent sets
     * it to null, so at most one of org ids and agent id is normally used.
     */
    private List<String> mOrgIds = new ArrayList<>();
    /**
     * Limits which agents the agent picker offers. After a department is picked it refers to the
     * same list object as mOrgIds.
     */
    private List<String> orgIdForAgent=new ArrayList<>();
    /**
     * Stays true until a permission response with client_permission arrives. Until then every
     * refreshData call fetches permissions first instead of searching directly, so defaults are
     * seeded before the first real query.
     */
    private boolean isFirst=true;
    /**
     * Equals 1 when no follow-up is pending. showMobileDialog's call button stores the server's
     * if_trace here, and if that is 0, the listener opens the tracking screen when the call ends,
     * then restores 1.
     */
    private int calltrace=1;

    TextView mSuperAreaView;
    TextView mSubAreaView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * Shows the cached list straight away. This relies on init having already assigned
     * mClientListView, swipeRefreshLayout and mNoWifi.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCachedClients();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // Call-state updates are wanted only while the fragment is in front, because the idle
        // callback starts new activities.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // Stops call-state updates so that a call ending while the fragment is paused does not
        // open follow-up screens.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        if (hidden) {
            // Closes any open filter panel when the fragment is hidden, so it does not stay open
            // over whatever is shown next.
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 comes from the client detail screen, 2 from the department picker and 3
        // from the agent picker, matching the startActivityForResult calls in this class.
        switch (requestCode){
            case 1://客源详情
                // Reloads the list only when the detail screen returns result code 2 or 3; any
                // other result leaves the list untouched.
                if(resultCode==2||resultCode==3)swipeRefreshLayout.refresh();
                break;
            case 2://部门
                if(resultCode==1){
                    if(data==null)return;
                    // Picking a department replaces the org filter with that single id and clears
                    // the agent. It also points orgIdForAgent at the same list, so the agent
                    // picker is then limited to this department. mSearchParam changes only when
                    // the panel is confirmed.
                    mOrgIds=new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    orgIdForAgent=mOrgIds;
                    mAgentId=null;
                    ifCompany=false;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                    checkDepartmentInput();
                }
                break;
            case 3://人员
                if(resultCode==1){
                    if(data==null)return;
                    // Picking an agent drops the org ids, so the confirmed query filters by agent
                    // id only. orgIdForAgent is left as it was, so the picker scope does not
                    // change.
                    mOrgIds=null;
                    mAgentId = Arrays.asList(data.getStringExtra("id"));
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                    checkDepartmentInput();
                }
                break;
        }
    }
    // 获取缓存的客源
    private void getCachedClients() {
        // Reads the JSON written by search under "sale_client_cache". If it parses, the cached
        // rows become both mClientList and the adapter's data, so later searches reuse this
        // adapter through setDataSource.
        String storedClients = PreferenceUtils.readStrConfig("sale_client_cache", getContext());
        if (!TextUtils.isEmpty(storedClients)) {
            GetClientListResult result = GsonUtil.jsonToObject(GetClientListResult.class, storedClients);
            if (result != null && result.clientList != null) {
                mClientList = result.clientList;
                mListAdapter = new ClientListAdapter(getContext(), result.clientList,mCategory);
                mClientListView.setAdapter(mListAdapter);
                swipeRefreshLayout.setRefreshView(mClientListView);
            }
        }
        else {
            // With no cache and no network, the no-wifi image is shown and made the pull target,
            // so the user can still pull it to retry.
            if (!CommonUtils.checkNet(getContext())) {
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    /**
     * Entry point for every pull-to-refresh. It hides the no-wifi image when online, restarts
     * paging at page 1, and either fetches permissions (first time, which then searches) or
     * searches with the count toast enabled.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1; // 页数归位
        // A permission fetch that throws while being issued is swallowed here; in that case no
        // search starts and isFirst stays true.
        if(isFirst) {
            try {
                GetOrgPermission();
            } catch (Exception e) {
            }
        }else {
            search(true);
        }
        // Jumps back to the first row, since page 1 is about to replace the list.
        mClientListView.setSelection(0);
    }

    /**
     * Builds everything before any events are registered: preferences, request helpers, dialogs,
     * the content view with its swipe menu, and finally the four filter panels. registerEvents
     * relies on every view and request field assigned here.
     */
    @Override
    protected void init() {
        location =PreferenceUtils.readStrConfig("location",getContext());

        mNumType=initNumType;

        // The manager and listener created here are what onResume and onPause register and
        // unregister.
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();

        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);

        // The default status filter is set in two places: the pending list that setMorePrarms
        // copies, and the live search parameter. The first query is therefore already limited to
        // "流通", and checkMoreInput reports a selection from the start.
        mClientStatusUpgrade=new ArrayList<>();
        mClientStatusUpgrade.add("流通");//默认筛选流通
        mSearchParam.type=mCategory;
        mSearchParam.clientStatusUpgrade=new ArrayList<>();
        mSearchParam.clientStatusUpgrade.add("流通");
        mSearchParam.org="不限";


        // Missing flag reads as true, meaning "options may have changed", so cached options are
        // trusted only when the flag is explicitly false.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!ifChangeConfig) {//有选项值
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(),CommonOptions.class);
        }

        mClientRequest = new ClientRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        mOptionsDialog = new OptionsDialog(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCallRequest = new CallRequest(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        // Inflated without a parent because DropDownMenu takes it as the content area below the
        // tabs in initFilterView.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.client_content_layout, null);
        mClientListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mClientListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);
        mNoWifi = (ImageView) mDataContentView.findViewById(R.id.nowifi);
        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView.findViewById(R.id.refresh_layout);
        // 配置客源列表项
        swipeRefreshLayout.setRefreshView(mClientListView);
        // 创建左滑菜单条目
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Adds the only swipe item, so the menu index is always 0; onMenuItemClick treats
                // index 0 as "show phone panel".
                SwipeMenuItem callItem = new SwipeMenuItem(getContext());
                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                callItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                callItem.setTitle("打电话");
                callItem.setTitleSize(15);
                callItem.setTitleColor(Color.WHITE);
                callItem.setIcon(R.mipmap.phone_white);
                menu.addMenuItem(callItem);
            }
        };
        mClientListView.setMenuCreator(creator);
        mClientListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Runs last because the filter panels hand mDataContentView to DropDownMenu.
        initFilterView();
    }

    /**
     * Inflates the four panels in the order community/area, price, department, more, wires their
     * reset and confirm buttons, and hands them to DropDownMenu. Their list order must match
     * mFilterHeader, because tab indexes 0 to 3 are used throughout registerEvents.
     */
    private void initFilterView() {
        // ------------------地区筛选相关---------------------------------------------
        View districtView = LayoutInflater.from(getContext()).inflate(R.layout.client_community_filter_layout, null);
        // The district, business and community lists form a cascade: a district click loads
        // businesses, and a business click loads communities, in registerEvents.
        mDistrictList = (ListView) districtView.findViewById(R.id.list_district);
        mBusinessList = (ListView) districtView.findViewById(R.id.list_business);
        mCommunityList = (ListView) districtView.findViewById(R.id.list_community);
        mSelectCommunityTxt = (TextView) districtView.findViewById(R.id.txt_communities);
        mWordEdt = (EditText) districtView.findViewById(R.id.edt_search_word);
        // Blocks spaces typed into the keyword box.
        setEditTextInhibitInputSpace(mWordEdt);
        final TextView mNumTypeView = (TextView) districtView.findViewById(R.id.txt_num_type);
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //选择编号类型
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                // Opens the single-choice number-type dialog when options are loaded. Otherwise it
                // fetches them first and opens the dialog from the response. The choice comes back
                // through mValuePairDialog's listener under txt_num_type.
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                }else{

                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                                // The joint-client row in the "more" panel is shown only when the
                                // options report c_share_all. This check is repeated after every
                                // options fetch, since any of them may be the first to arrive.
                                if(mCommonOptions!=null&&mCommonOptions.client!=null&&mCommonOptions.client.c_share_all ){
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                }else {
                                    ll_jointClient.setVisibility(View.GONE);
                                }
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });
        TextView districtConfirm = (TextView) districtView.findViewById(R.id.txt_confirm);
        areaReset = (TextView) districtView.findViewById(R.id.txt_reset);
        // Only afterTextChanged matters: every keyword change re-evaluates the area panel's reset
        // label.
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                checkCommunityInput();
            }
        });
        // Confirm copies the area choices into mSearchParam, then starts a refresh. The refresh
        // listener runs refreshData after 200 ms, which searches from page 1.
        districtConfirm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // When nothing is chosen, the button reads "取消" and just closes the panel. Otherwise it
        // clears every area choice, writes the cleared values into mSearchParam and leaves the
        // panel open; the list is not reloaded until confirm.
        areaReset.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                boolean hasChoice=checkCommunityInput();
                if(!hasChoice){
                    mFilterMenu.closeMenu();
                }else {
                    mAreaCleared=true;//重置
                    mDistrictID=null;
                    mBussinessID=null;
                    mCommunityID=null;
                    // Passing -1 to updateUI clears the district highlight. The district adapter
                    // may still be null if the tab was never opened.
                    if(mDistrictAdapter!=null)mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mWordEdt.setText(null);
                    mNumType=initNumType;
                    mNumTypeView.setText(mNumType);
                    mSelectCommunityTxt.setText(null);
                    // Restores the tab title, which otherwise keeps showing the last selection.
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    checkCommunityInput();
                }
            }
        });
        // Builds one "不限" header row for each cascade list. Because of these headers, list
        // position 0 means "no limit" and position p maps to adapter item p - 1 in the click
        // handlers.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String notLimit = getString(R.string.no_limit);
        TextView districtHeader = new TextView(getContext());
        districtHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        districtHeader.setLayoutParams(param);
        districtHeader.setBackgroundResource(R.color.white);
        districtHeader.setTextSize(15);
        districtHeader.setTextColor(getResources().getColor(R.color.neirong));
        districtHeader.setPadding(padding, padding, 0, padding);
        districtHeader.setText(notLimit);
        TextView businessHeader = new TextView(getContext());
        businessHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        businessHeader.setLayoutParams(param);
        businessHeader.setBackgroundResource(R.color.white);
        businessHeader.setTextSize(15);
        businessHeader.setTextColor(getResources().getColor(R.color.neirong));
        businessHeader.setPadding(padding, padding, 0, padding);
        businessHeader.setText(notLimit);
        TextView communityHeader = new TextView(getContext());
        communityHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        communityHeader.setLayoutParams(param);
        communityHeader.setBackgroundResource(R.color.white);
        communityHeader.setTextSize(15);
        communityHeader.setTextColor(getResources().getColor(R.color.neirong));
        communityHeader.setPadding(padding, padding, 0, padding);
        communityHeader.setText(notLimit);
        mDistrictList.addHeaderView(districtHeader);
        mBusinessList.addHeaderView(businessHeader);
        mCommunityList.addHeaderView(communityHeader);

        // --------------------------价格筛选相关-----------------------------------------------
        View priceView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_houseArea);
        lowPrice = (EditText) priceView.findViewById(R.id.lowPrice);
        highPrice = (EditText) priceView.findViewById(R.id.highPrice);
        lowArea = (EditText) priceView.findViewById(R.id.lowArea);
        highArea = (EditText) priceView.findViewById(R.id.highArea);
        // The price panel holds three grids (price, rooms, area) plus typed price and area ranges.
        // A typed range overrides the matching grid selection, and the reverse also holds, through
        // the watchers and grid handlers.
        priceReset = (TextView) priceView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceView.findViewById(R.id.txt_confirm);
        ((TextView)priceView.findViewById(R.id.txt_unit)).setText("万");//售价单位
        // Same cancel-or-reset rule as the area panel. Reset clears all three grids, the typed
        // fields and the grid-derived ranges, then writes the empty state into mSearchParam
        // without searching.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasChoice=checkPriceInput();
                if(!hasChoice){
                    mFilterMenu.closeMenu();
                }else {
                    if(mPriceGridAdapter!=null) mPriceGridAdapter.reSet();
                    if(mRoomGridAdapter!=null) mRoomGridAdapter.reSet();
                    if(mAreaGridAdapter!=null) mAreaGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowArea.setText("");
                    highArea.setText("");
                    // Cleared after the text fields, because emptying a field runs its watcher,
                    // and a watcher that sees empty text leaves these fields alone.
                    mPriceRange=null;
                    mStructure=null;
                    mArchsqureRange=null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        // The panel closes and the list reloads only when setPricePrarms accepts the typed ranges;
        // otherwise its toast explains the problem and the panel stays open.
        priceConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                boolean isValid = setPricePrarms();
                if (isValid) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });
        // --------------------------部门筛选相关---------------------------------------------
        View departmentView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        mAreaStoreList = (ExpandableListView)departmentView.findViewById(R.id.list_area_store);
        mGroupAgentList = (ExpandableListView)departmentView.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) departmentView.findViewById(R.id.txt_department);
        mOrgTxt=(TextView) departmentView.findViewById(R.id.txt_org);
        mSpaceTxt=(TextView) departmentView.findViewById(R.id.txt_space);
        mAgentTxt=(TextView) departmentView.findViewById(R.id.txt_agent);
        // Hides the open_check_rg view in the shared department layout.
        departmentView.findViewById(R.id.open_check_rg).setVisibility(View.GONE);
        departmentReset = (TextView) departmentView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentView.findViewById(R.id.txt_confirm);
        // Reset clears the agent and the labels and sets ifCompany to true. Under "cszj" it
        // restores the default org ids instead of clearing them, so checkDepartmentInput still
        // finds ids and the label stays "重置".
        departmentReset.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                boolean hasChoice=checkDepartmentInput();
                if(!hasChoice){
                    mFilterMenu.closeMenu();
                }else {
                    mAgentId=null;
                    ifCompany=true;
                    mOrgTxt.setText(null);
                    mAgentTxt.setText(null);
                    if("cszj".equals(location)) {
                        mOrgIds = defaultOrgIds;
                        orgIdForAgent=defaultOrgIds;
                    }
                    else {
                        mOrgIds=null;
                        orgIdForAgent=null;
                    }
                    mSelectDepartmentTxt.setText(null);
                    // Clears the store highlight with (-1, -1) and collapses every group, so the
                    // tree reopens fully folded.
                    if(mAreaStoreListAdapter!=null) {
                        mAreaStoreListAdapter.update(-1,-1);
                        int groupCount = mAreaStoreListAdapter.getGroupCount();
                        for(int g=0;g<groupCount;g++){
                            mAreaStoreList.collapseGroup(g);
                        }
                    }
                    // Empties and hides the group/agent tree, which only makes sense under a
                    // chosen store.
                    if(mGroupAgentListAdapter!=null) mGroupAgentListAdapter.setData(null,null);
                    mGroupAgentList.setVisibility(View.INVISIBLE);
                    setDepartmentPrarms();
                    AlertToast("已重置条件");
                    checkDepartmentInput();
                }
            }
        });
        // Confirm writes the pending org or agent ids into mSearchParam, refreshes, and closes the
        // panel.
        departmentConfirm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // ---------------------更多筛选相关------------------------------------------------
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.client_more_filter_layout, null);
        mDecorationGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_decoration);//装修
        mDirectionGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_direction);//朝向
        mLevelGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_level);//等级
        mUsageGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_usage);//业态
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);//客源状态
        mTypeGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_type);//楼盘类型
        mFloorGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_floor);//楼层
        mMinFloorEdt = (EditText) moreView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) moreView.findViewById(R.id.edt_max_floor);
        CheckBox checkBox=(CheckBox)moreView.findViewById(R.id.cb_collected);
        ll_jointClient=(LinearLayout)moreView.findViewById(R.id.ll_jointClient);
        CheckBox jointClientBox=(CheckBox)moreView.findViewById(R.id.cb_joint);
        CheckBox jointPeopleBox=(CheckBox)moreView.findViewById(R.id.cb_yes);
        TextView dateTypeView = (TextView)moreView.findViewById(R.id.txt_date_type);
        final TextView startDateView = (TextView)moreView.findViewById(R.id.txt_date_start);
        final TextView endDateView = (TextView)moreView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        // Callers that pass "from" equal to 4 open the screen filtered to the user's own clients.
        // The flag goes straight into mSearchParam so the first search uses it, and the checkbox
        // is ticked to match.
        if (getArguments() != null) {
            int from = getArguments().getInt("from", 0);
            if (from == 4) {
                mSearchParam.my_client = true; // 是自己客源
                mCollect = true;
                checkBox.setChecked(true);
            }
        }
        // The three checkboxes only mirror into fields and refresh the reset label. Their values
        // reach mSearchParam through setMorePrarms on confirm.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    mCollect = true;
                }else{
                    mCollect = false;
                }
                checkMoreInput();
            }
        });
        jointClientBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                 if (isCheck) {
                    jointClient = true;
                }else{
                     jointClient = false;
                }
                checkMoreInput();
            }
        });
        jointPeopleBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    jointPeople = true;
                }else{
                    jointPeople = false;
                }
                checkMoreInput();
            }
        });
        // The date-type dialog opens only if options are already loaded; unlike the number-type
        // box, it does not fetch them.
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.clientDateType, v);
                }
            }
        });
        // A date can be picked only after a date type has been chosen, so a date range is never
        // sent without its type.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDateType==null){
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long l) {
                        // Dates are stored as zero-padded "yyyy-MM-dd" strings. This fixed width
                        // is what lets setMorePrarms compare start and end as plain strings.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String dateStr = simpleDateFormat.format(new Date(l));
                        startDateView.setText(dateStr);
                        mStartAt = dateStr;
                        checkMoreInput();
                    }
                });
            }
        });
        // Mirrors the start-date handler but writes mEndAt; each date is kept independently until
        // setMorePrarms validates the pair.
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDateType==null){
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long l) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String endDate = simpleDateFormat.format(new Date(l));
                        endDateView.setText(endDate);
                        mEndAt = endDate;
                        checkMoreInput();
                    }
                });
            }
        });
        // Confirm is blocked while setMorePrarms rejects the date or floor input; when accepted,
        // it refreshes and closes the panel.
        moreConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                boolean isValid = setMorePrarms();
                if (isValid) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        // Same cancel-or-reset rule as the other panels. Reset also clears the default "流通"
        // status, so after it the query no longer filters by status.
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasChoice=checkMoreInput();
                if(!hasChoice){
                    mFilterMenu.closeMenu();
                }else {
                    // The fields are nulled before the checkboxes are unticked. Unticking fires
                    // their listeners, which call checkMoreInput against the cleared state.
                    mDateType=null;
                    mStartAt=null;
                    mEndAt=null;
                    mDecorationLevel=null;
                    mDirection=null;
                    mClientLevel=null;
                    mClientPurpose=null;
                    mClientStatusUpgrade=null;
                    mCommunityType=null;
                    mFloorRange=null;
                    if(mDecorationListAdapter!=null) mDecorationListAdapter.clearSelect();
                    if(mDirectionListAdapter!=null) mDirectionListAdapter.clearSelect();
                    if(mLevelListAdapter!=null) mLevelListAdapter.clearSelect();
                    if(mUsageListAdapter!=null) mUsageListAdapter.updateUI(-1);
                    if(mStatusListAdapter!=null) mStatusListAdapter.updateUI(-1);
                    if(mTypeListAdapter!=null) mTypeListAdapter.clearSelect();
                    if(mFloorListAdapter!=null) mFloorListAdapter.updateUI(-1);
                    dateTypeView.setText("日期类型");
                    startDateView.setText(null);
                    endDateView.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    checkBox.setChecked(false);
                    jointClientBox.setChecked(false);
                    jointPeopleBox.setChecked(false);
                    // Writes the cleared state into mSearchParam. With every value null or false,
                    // none of its validation branches can fail.
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // 构建下拉菜单
        mPopViews.add(districtView);
        mPopViews.add(priceView);
        mPopViews.add(departmentView);
        mPopViews.add(moreView);
        // The header titles, the four panels and the content view are passed together, so tab i
        // opens panel i.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);

    }
    //获取部门信息
    private void GetOrgPermission() {
        // Loads the user's client-view permission and seeds the department filter. If the user is
        // limited to themselves (if_agent), it filters by their own id; otherwise it filters by
        // the permitted org ids. Every outcome, including failure, ends in search(true), so a
        // refresh always produces a query. isFirst becomes false only when client_permission is
        // actually present.
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission !=null &&response.result.orgPermission.client_permission!=null) {
                    isFirst=false;
                    clientPermission = response.result.orgPermission.client_permission;
                    Log.e("chenqi","clientPerm="+ GsonUtil.objectToJson(response.result.orgPermission.client_permission));
                    if(clientPermission.list.view_org!=null) {
                        mOrgTxt.setText(clientPermission.list.view_org.org_name);
                        // When the permission is agent-only, the agent label shows the signed-in
                        // user's name, so checkDepartmentInput reports a selection.
                        mAgentTxt.setText(clientPermission.list.view_org.if_agent?userInfo.getName():null);
                        // Under "cszj", the agent picker is scoped to default_org_ids; otherwise
                        // it is scoped to org_ids.
                        if("cszj".equals(location))
                            orgIdForAgent=clientPermission.list.view_org.default_org_ids;
                        else orgIdForAgent=clientPermission.list.view_org.org_ids;
                    }
                    if (clientPermission.list.view_org!=null && clientPermission.list.view_org.if_agent) {
                        // The user id is converted to a one-element string list. mAgentId then
                        // refers to the same list, so the pending value and the query value start
                        // identical.
                        mSearchParam.agent_id = Arrays.asList(userInfo.getId()+"");
                        mAgentId=mSearchParam.agent_id;
                    }else {
                        if ("cszj".equals(location) ) {
                            // Under "cszj", defaultOrgIds keeps org_ids (what department reset
                            // restores), while the initial search uses default_org_ids. When
                            // view_org is null, both fall back to empty lists.
                            defaultOrgIds =clientPermission.list.view_org!=null?clientPermission.list.view_org.org_ids:new ArrayList<String>();
                            mSearchParam.org_id=clientPermission.list.view_org!=null?clientPermission.list.view_org.default_org_ids:new ArrayList<String>();
                            mOrgIds=mSearchParam.org_id;
                        } else {
                            mSearchParam.org_id=clientPermission.list.view_org!=null?clientPermission.list.view_org.org_ids:new ArrayList<String>();
                            mOrgIds=mSearchParam.org_id;
                        }

                    }
                    search(true);
                }else {
                    search(true);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                search(true);
            }
        });
    }

    /**
     * Copies the area choices. brainPower is null while the placeholder is shown, and the keyword
     * is trimmed and sent as null when empty, so blank text adds no condition.
     */
    private void setCommunityPrarms(){
        mSearchParam.districtId=mDistrictID;
        mSearchParam.businessId=mBussinessID;
        mSearchParam.communityId=mCommunityID;
        mSearchParam.brainPower=initNumType.equals(mNumType)?null:mNumType;
        String s = mWordEdt.getText().toString().trim();
        mSearchParam.keyWord=!TextUtils.isEmpty(s)?mWordEdt.getText().toString().trim():null;
    }

    /**
     * First copies the grid-derived ranges; a filled-in typed range then overrides each one. Both
     * fields empty keeps the grid value, and exactly one empty is rejected. For example, a typed
     * low of 50 and high of 30 is rejected, while 30 and 50 becomes Range(30, 50). The grid values
     * are already written before any rejection.
     */
    private boolean  setPricePrarms(){
        mSearchParam.priceRange=mPriceRange;
        mSearchParam.structure=mStructure;
        mSearchParam.archsqureRange=mArchsqureRange;
        if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
        }else {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            }
            if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            }
            mSearchParam.priceRange=new ClientSearchParamNew.Range(Integer.parseInt(lowPrice.getText().toString().trim()),
                    Integer.parseInt(highPrice.getText().toString().trim()));
        }
        if (TextUtils.isEmpty(lowArea.getText().toString().trim()) && TextUtils.isEmpty(highArea.getText().toString().trim())) {
        }else {
            if (TextUtils.isEmpty(lowArea.getText().toString().trim()) || TextUtils.isEmpty(highArea.getText().toString().trim())) {
                AlertToast("请输入完整的面积区间");
                return false;
            }
            // The typed area must start at 10 or more. For example, 8 to 50 is rejected, while 10
            // to 50 passes on to the order check.
            if(Integer.parseInt(lowArea.getText().toString().trim()) < 10){
                AlertToast("最小面积必须大于等于10");
                return false;
            }
            if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer.parseInt(highArea.getText().toString().trim())) {
                AlertToast("最小面积不能大于最大面积");
                return false;
            }
            mSearchParam.archsqureRange=new ClientSearchParamNew.Range(Integer.parseInt(lowArea.getText().toString().trim()),
                    Integer.parseInt(highArea.getText().toString().trim()));
        }
        return true;
    }
    /**
     * Copies whichever of org ids or agent id is pending. Either may be null, which leaves that
     * filter out.
     */
    private void setDepartmentPrarms(){
        mSearchParam.org_id=mOrgIds;
        mSearchParam.agent_id=mAgentId;
    }
    /**
     * Copies every "more" choice, then validates. A date type with neither date fails; exactly one
     * date fails; a start later than the end fails, while equal dates pass. A half-filled floor
     * range fails, as does a maximum below the minimum. A full typed floor range replaces the grid
     * range; for example, typed 3 and 12 becomes Range(3, 12).
     */
    private boolean setMorePrarms(){
        mSearchParam.my_client=mCollect;
        mSearchParam.sharers=jointClient;
        mSearchParam.is_sharer=jointPeople;
        mSearchParam.dateType=mDateType;
        mSearchParam.startAt=mStartAt;
        mSearchParam.endAt=mEndAt;
        mSearchParam.decorationLevel=mDecorationLevel;
        mSearchParam.direction=mDirection;
        mSearchParam.clientLevel=mClientLevel;
        mSearchParam.clientPurpose=mClientPurpose;
        mSearchParam.clientStatusUpgrade=mClientStatusUpgrade;
        mSearchParam.communityType=mCommunityType;
        mSearchParam.floorRange=mFloorRange;
        if(mSearchParam.dateType!=null&&mSearchParam.startAt==null&&mSearchParam.endAt==null){
            AlertToast("请选择开始日期和结束日期");
            return false;
        }
        if((mSearchParam.startAt!=null&&mSearchParam.endAt==null)||(mSearchParam.startAt==null&&mSearchParam.endAt!=null)){
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        if(mSearchParam.startAt!=null&&mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt)>0){
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        if(!TextUtils.isEmpty(minFloor)||!TextUtils.isEmpty(maxFloor)){
            if(TextUtils.isEmpty(minFloor)||TextUtils.isEmpty(maxFloor)){
                AlertToast("请输入完整的楼层区间");
                return false;
            }
            if (Integer.parseInt(maxFloor)<Integer.parseInt(minFloor)) {
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }
            mSearchParam.floorRange=new ClientSearchParamNew.Range(Integer.parseInt(minFloor),Integer.parseInt(maxFloor));
        }
        return true;
    }

    /**
     * Returns whether any area condition is pending: number type, keyword, district, business or
     * community. It sets the reset label to match, and onDismiss uses the same result to color tab
     * 0.
     */
    private boolean checkCommunityInput(){
        if (TextUtils.equals(mNumType,initNumType)
                && TextUtils.isEmpty(mWordEdt.getText().toString().trim())
                && mDistrictID==null
                && mBussinessID==null
                && mCommunityID==null) {
            areaReset.setText("取消");
            return false;
        }else {
            areaReset.setText("重置");
            return true;
        }
    }
    /**
     * A room structure counts only if its list is non-empty, so a Structure holding an empty list
     * still reads as "no selection".
     */
    private boolean checkPriceInput(){
        if (mPriceRange==null && mArchsqureRange==null
                && ((mStructure==null) || (mStructure.r==null || mStructure.r.isEmpty()))
                && TextUtils.isEmpty(lowPrice.getText().toString().trim())
                && TextUtils.isEmpty(highPrice.getText().toString().trim())
                && TextUtils.isEmpty(lowArea.getText().toString().trim())
                && TextUtils.isEmpty(highArea.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }else {
            priceReset.setText("重置");
            return true;
        }
    }
    /**
     * Counts either a visible org or agent label or a non-empty id list, so ids seeded by
     * permissions count even when no label text is set.
     */
    private boolean  checkDepartmentInput(){
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim())
                && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
                && (mOrgIds==null||mOrgIds.size()==0)
                && (mAgentId==null||mAgentId.size()==0)) {
            departmentReset.setText("取消");
            return false;
        }else {
            departmentReset.setText("重置");
            return true;
        }
    }
    /**
     * Empty lists and null count the same. Right after init, the default "流通" status makes this
     * return true, so the label starts as "重置".
     */
    private boolean checkMoreInput(){

        if (TextUtils.isEmpty(mDateType)
                && TextUtils.isEmpty(mStartAt)
                && TextUtils.isEmpty(mEndAt)
                && !mCollect
                && !jointPeople
                && !jointClient
                && (mDecorationLevel==null || mDecorationLevel.isEmpty())
                && (mDirection==null || mDirection.isEmpty())
                && (mClientLevel==null || mClientLevel.isEmpty())
                && (mClientPurpose==null || mClientPurpose.isEmpty())
                && (mCommunityType==null || mCommunityType.isEmpty())
                && (mClientStatusUpgrade==null || mClientStatusUpgrade.isEmpty())
                && mFloorRange==null
                && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())){
            moreReset.setText("取消");
            return false;
        }else {
            moreReset.setText("重置");
            return true;
        }
    }

    /**
     * Wires every listener. It runs after init, so all fields it touches are already assigned.
     */
    @Override
    protected void registerEvents() {
        if (getView() != null) {
            // Waits for the first layout, when the fragment's height is known, then sets each
            // filter panel to three quarters of it; for example, a 1600 px tall view gives 1200 px
            // panels. The listener removes itself so this happens once.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View view : mPopViews) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = getView().getHeight() * 3 / 4;
                        view.setLayoutParams(params);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        // The reload is posted 200 ms after the pull, then goes through refreshData, which chooses
        // between the permission fetch and a direct search.
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });
        // Triggers the first load automatically after the first layout, but only when online. The
        // offline case is left to getCachedClients.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (OkHttpUtil.checkNet(getContext())) {
                    swipeRefreshLayout.refresh();
                }
                swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mClientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores rapid repeat taps so the detail screen is not opened twice.
                if(BtnDoubleClickUtil.isFastDoubleClick()){
                    return;
                }
                // Rejects positions past the adapter's rows, such as the footer. For example, with
                // 20 rows a tap at position 20 gives 21 > 20 and is ignored.
                if(i+1>mListAdapter.getCount())return;
                ClientInfo client = mListAdapter.getItem(i);
                int clientId = client.id;
                // Request code 1 brings the result back to onActivityResult, which reloads the
                // list when the detail screen returns 2 or 3.
                startActivityForResult(new Intent(getContext(), ClientDetailActivity.class).putExtra("id",clientId),1);
                canToast=false;
                hideToast();
            }
        });
        mClientListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                // Paging is posted to the list's queue. If the current page is the last, the
                // footer switches to "finished" and the incremented page exceeds the total, so
                // nothing loads. For example, page 3 of 3 shows the finished footer and stops,
                // while page 1 of 3 becomes page 2 and loads it without the count toast.
                mClientListView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mPage==mTotalPage) {
                            mClientListView.setFinishFooter();
                        }
                        mPage++;
                        if (mPage > mTotalPage) return;
                        mClientListView.setResetFooter();
                        search(false);
                    }
                });
            }
        });

        mClientListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Remembers the swiped client for the phone panel and the call flows. Index 0 is
                // the only menu item, created in init.
                SaleClientFragmentNew.this.clientInfo = mClientList.get(position);
                if (index == 0) {
                    showMobilePop();
                }
                return true;
            }
        });

       //地区筛选
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                // The header row clears district, business and community choices together and
                // hides the lower lists, because each level depends on the one above.
                if (position == 0) {
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID=null;
                    mBussinessID=null;
                    mCommunityID=null;
                    ((TextView)mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    // District choice is single: the id list is cleared before adding. Selecting a
                    // district loads its businesses, which then shows the business list.
                    if(mDistrictID==null)mDistrictID=new ArrayList<>();
                    mDistrictID.clear();
                    mDistrictID.add(mDistrictAdapter.getItem(position - 1).getId() + "");
                    ((TextView)mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mDistrictAdapter.updateUI(position - 1);
                    District district = mDistrictAdapter.getItem(position - 1);
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());
                }
                checkCommunityInput();
            }
        });
        // The header row falls back to the selected district's name and clears business and
        // communities. A real row replaces the business choice, drops any chosen communities and
        // loads that business's communities.
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID=null;
                    mCommunityID=null;
                    ((TextView)mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    if(mCommunityID!=null)mCommunityID.clear();
                    if(mBussinessID==null)mBussinessID=new ArrayList<>();
                    mBussinessID.clear();
                    mBussinessID.add(mBusinessAdapter.getItem(position - 1).getId() + "");
                    ((TextView)mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mBusinessAdapter.updateUI(position - 1);
                    Business business = mBusinessAdapter.getItem(position - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                checkCommunityInput();
            }
        });
        // Community choice is multiple: clicking a row toggles its id. The label joins the
        // selected titles with "、" and drops the trailing separator; for example, selecting A then
        // B shows "A、B". When the last one is removed, the label goes back to the business name.
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID=null;
                    ((TextView)mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if(mCommunityID==null)mCommunityID=new ArrayList<>();
                    String communityId = mCommunityAdapter.getItem(position - 1).getId() + "";
                    if (mCommunityID.contains(communityId)) {
                        mCommunityID.remove(communityId);
                    } else {
                        mCommunityID.add(communityId);
                    }
                    ((TextView)mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        StringBuilder selected = new StringBuilder("");
                        for (Community c : communities) {
                            selected.append(c.getTitle()).append("、");
                        }
                        selected.deleteCharAt(selected.length() - 1);
                        mSelectCommunityTxt.setText(selected);
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });
        //价格筛选
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid toggles its selection; a null range means the cell was deselected. An
                // upper value of "0" marks an open range, sent with 999999999 as its top; for
                // example, from "200" to "0" becomes Range(200, 999999999). The typed fields are
                // then emptied, and since their watchers act only on non-empty text, this
                // selection survives.
                mPriceGridAdapter.updateUI(position);
                Range selectedRange = mPriceGridAdapter.getSelectedRange();
                if(selectedRange!=null){
                    if (Integer.parseInt(selectedRange.t) == 0) {
                        mPriceRange=new ClientSearchParamNew.Range(Integer.parseInt(selectedRange.f),999999999);
                    } else {
                        mPriceRange=new ClientSearchParamNew.Range(Integer.parseInt(selectedRange.f),Integer.parseInt(selectedRange.t));
                    }
                }else {
                    mPriceRange=null;
                }
                lowPrice.setText("");
                highPrice.setText("");
                checkPriceInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice room option. Only its first character is sent in Structure.r; for
                // example, an option reading "3室" is sent as "3".
                mRoomGridAdapter.updateUI(position);
                String selectedOption = mRoomGridAdapter.getSelectedOption();
                if (!TextUtils.isEmpty(selectedOption)) {
                    ClientSearchParamNew.Structure structure = new ClientSearchParamNew.Structure();
                    structure.r=new ArrayList<>();
                    structure.r.add(selectedOption.substring(0,1));
                    mStructure=structure;
                }else {
                    mStructure=null;
                }
                checkPriceInput();
            }
        });

        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the price grid: an upper value of "0" becomes 999999999 before
                // parsing, and choosing a cell clears the typed area fields.
                mAreaGridAdapter.updateUI(position);
                Range selectedRange = mAreaGridAdapter.getSelectedRange();
                if (selectedRange!=null) {
                    if (Integer.parseInt(selectedRange.t) == 0) {
                        selectedRange = new Range(selectedRange.f, "999999999");
                    }
                    mArchsqureRange=new ClientSearchParamNew.Range(Integer.parseInt(selectedRange.f),Integer.parseInt(selectedRange.t));
                }else {
                    mArchsqureRange=null;
                }
                lowArea.setText("");
                highArea.setText("");
                checkPriceInput();
            }
        });
        // Typing any price digit clears the price grid selection, so at most one of the grid and
        // the typed range is active. Clearing the text keeps the grid state.
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    if(mPriceGridAdapter!=null) mPriceGridAdapter.reSet();
                    mPriceRange=null;
                }
                checkPriceInput();
            }
        });
        highPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    if(mPriceGridAdapter!=null) mPriceGridAdapter.reSet();
                    mPriceRange=null;
                }
                checkPriceInput();
            }
        });
        // Same override rule for area: non-empty typed text clears the area grid selection and its
        // range.
        lowArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    if(mAreaGridAdapter!=null)mAreaGridAdapter.reSet();
                    mArchsqureRange=null;
                }
                checkPriceInput();
            }
        });
        highArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    if(mAreaGridAdapter!=null)mAreaGridAdapter.reSet();
                    mArchsqureRange=null;
                }
                checkPriceInput();
            }
        });
        // The multi-choice dialog writes its picks back to the tapped view as space-separated
        // labels, then setOptions stores them directly in mSearchParam, skipping the pending-field
        // step the panels use.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> list, View view,int viewId) {
                if(view instanceof TextView ) {
                    if (list.size() > 0) {
                        String str="";
                        for (String s : list) {
                            str += (s + " ");
                        }
                        ((TextView) view).setText(str);
                    }
                }
                setOptions(view,list);
            }
        });
        // Single-choice picks show the option's name on the tapped view but store its alias. The
        // view id decides whether the pick is a date type or a number type.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> list, View view, int viewId) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(list.get(0).name);
                }
                switch (view.getId()) {
                    case R.id.txt_date_type:
                        mDateType = list.get(0).alias;
                        checkMoreInput();
                        break;
                    case R.id.txt_num_type://编号类型
                        mNumType =  list.get(0).alias;
                        checkCommunityInput();
                        break;
                }
            }
        });
        // Each "more" grid toggles the tapped cell, then replaces its pending list with the
        // adapter's current selections; nothing is sent until confirm.
        mDecorationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDecorationListAdapter.updateUI(position);
                mDecorationLevel = mDecorationListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mDirectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDirectionListAdapter.updateUI(position);
                mDirection = mDirectionListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mLevelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLevelListAdapter.updateUI(position);
                mClientLevel = mLevelListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsageListAdapter.updateUI(position);
                mClientPurpose = mUsageListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusListAdapter.updateUI(position);
                mClientStatusUpgrade = mStatusListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListAdapter.updateUI(position);
                mCommunityType = mTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        // Floor cells are parsed as they are; unlike price and area, an upper value of "0" is not
        // widened. Picking a cell empties the typed floor fields, whose watchers leave this range
        // alone because the text is empty.
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                Range selectedRange = mFloorListAdapter.getSelectedRange();
                if(selectedRange!=null){
                    ClientSearchParamNew.Range range = new ClientSearchParamNew.Range();
                    range.f=Integer.parseInt(selectedRange.f);
                    range.t=Integer.parseInt(selectedRange.t);
                    mFloorRange=range;
                }else {
                    mFloorRange=null;
                }
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });
        // A typed floor value clears the floor grid choice, so setMorePrarms builds the range from
        // the typed text instead.
        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString())){
                    if(mFloorListAdapter!=null)mFloorListAdapter.updateUI(-1);
                    mFloorRange=null;
                }
                checkMoreInput();
            }
        });
        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString())){
                    if(mFloorListAdapter!=null)mFloorListAdapter.updateUI(-1);
                    mFloorRange=null;
                }
                checkMoreInput();
            }
        });
        // Tab 0 listener: nothing happens when DropDownMenu already reports tab 0 as current;
        // otherwise districts load if they have not been fetched yet.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 0) { //楼盘
                    return;
                }
                if (mDistricts == null || mDistricts.size() == 0) {
                    getDistrictList();
                }
            }
        }, 0);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 1) { //价格
                    return;
                }
                // Builds the price, room and area grids from the options, fetching and caching the
                // options first when none are loaded. Each adapter is created at most once, so
                // existing selections are kept on later clicks.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;

                                mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade,"万");//售价
                                mPriceGridView.setAdapter(mPriceGridAdapter);

                                mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range,"㎡");//面积
                                mAreaGridView.setAdapter(mAreaGridAdapter);

                                if(mCommonOptions!=null&&mCommonOptions.client!=null&&mCommonOptions.client.c_share_all ){
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                }else {
                                    ll_jointClient.setVisibility(View.GONE);
                                }
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    if(mPriceGridAdapter==null){
                        mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade,"万");//售价
                        mPriceGridView.setAdapter(mPriceGridAdapter);
                    }
                    if(mRoomGridAdapter==null){
                        mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                        mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    }
                    if(mAreaGridAdapter==null){
                        mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range,"㎡");//面积
                        mAreaGridView.setAdapter(mAreaGridAdapter);
                    }
                }
            }
        }, 1);
        // If permissions never loaded, this tab click retries the fetch. The page is reset because
        // GetOrgPermission ends in search(true), which reloads from page 1.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 2) { //部门
                    return;
                }
                if (clientPermission == null) {
                    mPage = 1;
                    GetOrgPermission();
                }
            }
        }, 2);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 3) { // 更多
                    return;
                }
                // Builds all seven "more" grids from the options, fetching them first if needed,
                // and creates each adapter only once so selections persist.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mDecorationListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.decorationLevel);
                                mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                                mLevelListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientLevel);
                                mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.purpose);
                                mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientStatus);
                                mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                                mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange,"层");//楼层
                                mDecorationGrid.setAdapter(mDecorationListAdapter);
                                mDirectionGrid.setAdapter(mDirectionListAdapter);
                                mLevelGrid.setAdapter(mLevelListAdapter);
                                mUsageGrid.setAdapter(mUsageListAdapter);
                                mStatusGrid.setAdapter(mStatusListAdapter);
                                mTypeGrid.setAdapter(mTypeListAdapter);
                                mFloorGrid.setAdapter(mFloorListAdapter);
                                // Highlights "流通" to match the default status filter set in init.
                                // The position is looked up in saleStatus; indexOf gives -1 when
                                // the value is missing, which is the same value reset passes to
                                // clear the grid.
                                int statusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter.updateUI(statusPosition);
                                if(mCommonOptions!=null&&mCommonOptions.client!=null&&mCommonOptions.client.c_share_all ){
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                }else {
                                    ll_jointClient.setVisibility(View.GONE);
                                }
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    if(mDecorationListAdapter==null){
                        mDecorationListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.decorationLevel);
                        mDecorationGrid.setAdapter(mDecorationListAdapter);
                    }
                    if(mDirectionListAdapter==null){
                        mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                        mDirectionGrid.setAdapter(mDirectionListAdapter);
                    }
                    if(mLevelListAdapter==null){
                        mLevelListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientLevel);
                        mLevelGrid.setAdapter(mLevelListAdapter);
                    }
                    if(mUsageListAdapter==null){
                        mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.purpose);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if(mStatusListAdapter==null){
                        mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientStatus);
                        mStatusGrid.setAdapter(mStatusListAdapter);
                        int statusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                        mStatusListAdapter.updateUI(statusPosition);
                    }
                    if(mTypeListAdapter==null){
                        mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }
                    if(mFloorListAdapter==null){
                        mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange,"层");//楼层
                        mFloorGrid.setAdapter(mFloorListAdapter);
                    }
                }
            }
        }, 3);
        // Each time a panel closes, every tab is recolored from its check method, so tabs with
        // pending or applied choices stand out.
        mFilterMenu.setOnDismissListener(new DropDownMenu.onDismissListener() {
            @Override
            public void onDismiss() {
                mFilterMenu.setTabTextColor(0,checkCommunityInput());
                mFilterMenu.setTabTextColor(1,checkPriceInput());
                mFilterMenu.setTabTextColor(2,checkDepartmentInput());
                mFilterMenu.setTabTextColor(3,checkMoreInput());
                LogUtil.d("zhangsan","checkCommunityInput:"+checkCommunityInput()
                        +"--checkPriceInput:"+checkPriceInput()
                        +"---checkDepartmentInput:"+checkDepartmentInput()
                        +"---checkMoreInput:"+checkMoreInput());
            }
        });

        //部门筛选
        mOrgTxt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Request code 2 returns the chosen department to onActivityResult.
                startActivityForResult(new Intent(getContext(), DepartmentActivity.class),2);

            }
        });
        mAgentTxt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The agent picker opens only after permissions are loaded. orgIdForAgent is
                // copied into an ArrayList because putStringArrayListExtra requires that type;
                // when it is null, no org list is sent.
                if(clientPermission!=null) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    if(orgIdForAgent!=null) {
                        ArrayList<String> orgIds = new ArrayList<>();
                        orgIds.addAll(orgIdForAgent);
                        intent.putStringArrayListExtra("org_id", orgIds);
                    }
                    intent.putExtra("if_company",ifCompany);
                    startActivityForResult(intent,3);
                }

            }
        });

    }

    /**
     * Opens a year-month-day picker limited to the range from 70 years ago to 10 years from now,
     * starting at the current time, and hosted by the activity's support fragment manager. The
     * chosen time reaches the caller's listener as epoch milliseconds.
     */
    private void showTimePicker(Type type, OnDateSetListener dateSetListener) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -70);
        long minDate = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 10);
        long maxDate = calendar.getTimeInMillis();
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(dateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(minDate)
                .setMaxMillseconds(maxDate)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }


    /**
     * Shows the options dialog for the tapped view, fetching and caching the options first if they
     * are not loaded yet.
     */
    private void getOptions(final View view) {

        if (mCommonOptions != null) {
            showOptions(view);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    LoadingDialog.dismissLoadingDialog();
                    if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                        mCommonOptions = httpResponse.result;
                        showOptions(view);
                        if(mCommonOptions!=null&&mCommonOptions.client!=null&&mCommonOptions.client.c_share_all ){
                            ll_jointClient.setVisibility(View.VISIBLE);
                        }else {
                            ll_jointClient.setVisibility(View.GONE);
                        }
                    } else {
                        AlertToast(R.string.network_error);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            });
        }
    }

    /**
     * 显示选项列表
     *
     * @param view 触发view
     */
    private void showOptions(View view) {
        // The tapped view's id selects the option list and title. Only house usage is
        // single-choice; other ids do nothing.
        switch (view.getId()) {
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, view);
                break;
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, view);
                break;
            case R.id.txt_client_level:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.clientLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.clientLevel, view);
                break;
            case R.id.txt_house_usage:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.purpose);
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, view);
                break;
            case R.id.txt_client_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
                break;
            case R.id.txt_wuye_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, view);
                break;
            default:
                break;
        }
    }

    /**
     * Stores dialog picks directly in mSearchParam. Source is the only field that becomes null
     * when the pick list is empty; the others keep the empty list.
     */
    private void setOptions(View view, List<String> list) {
        switch (view.getId()) {
            case R.id.txt_decoration:
                mSearchParam.decorationLevel=list;
                break;
            case R.id.txt_direction:
                mSearchParam.direction=list;
                break;
            case R.id.txt_client_level:
                mSearchParam.clientLevel=list;
                break;
            case R.id.txt_house_usage:
                mSearchParam.clientPurpose=list;
                break;
            case R.id.txt_client_source:
                if(list.size()>0)  mSearchParam.comeFrom=list;
                else mSearchParam.comeFrom=null;
                break;
            case R.id.txt_wuye_type:
                mSearchParam.communityType=list;
                break;
            default:
                break;
        }
    }
    // 设置范围选择
    private void showRangeWindow(View anchor) {
        // Builds the range popup once, with a "from" list and a "to" list. Picking a "from" value
        // fills the minimum and restarts the "to" list just after it. For example, with 10 rows,
        // choosing position 2 makes the "to" list start at item 3 with 7 rows.
        if (mRangeWindow == null) {
            View rangeView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(rangeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) rangeView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) rangeView.findViewById(R.id.edt_max);
            mFromList = (ListView) rangeView.findViewById(R.id.list_from);
            mToList = (ListView) rangeView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int f = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(f));
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int t = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(t));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }
        // Both boxes are cleared on every show, then the anchor's id decides what
        // NumberListAdapter.update receives for this kind of range.
        mMinEdt.setText("");
        mMaxEdt.setText("");
        switch (anchor.getId()) {
            case R.id.txt_hall_count:
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_house_age:
                mFromAdapter.update(70, 1, 1);
                mToAdapter.update(70, 1, 1);
                break;
            case R.id.txt_area:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            default:
                break;
        }
        View contentView = mRangeWindow.getContentView();
        Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        // Confirm requires both values and rejects a minimum above the maximum; for example, 5 and
        // 3 is rejected. Floor and area are stored as integer ranges, while hall, room, toilet and
        // age keep the raw strings.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minText = mMinEdt.getText().toString().trim();
                String maxText = mMaxEdt.getText().toString().trim();
                if (TextUtils.isEmpty(minText) || TextUtils.isEmpty(maxText)) {
                    AlertToast("请输入完整范围");
                    return;
                }
                if (Integer.parseInt(minText) > Integer.parseInt(maxText)) {
                    AlertToast("最小值不能大于最大值");
                    return;
                }
                switch (anchor.getId()) {
                    case R.id.txt_floor:
                        if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(minText + "-" + maxText + "层");
                        }
                        ClientSearchParamNew.Range floorRange = new ClientSearchParamNew.Range(Integer.parseInt(minText),Integer.parseInt(maxText));
                        mSearchParam.floorRange=floorRange;
                        break;
                    case R.id.txt_area:
                        if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(minText + "-" + maxText + "平");
                        }
                        ClientSearchParamNew.Range areaRange = new ClientSearchParamNew.Range(Integer.parseInt(minText),Integer.parseInt(maxText));
                        mSearchParam.archsqureRange=areaRange;
                        break;
                    case R.id.txt_hall_count:
                        if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(minText + "-" + maxText + "厅");
                        }
                        Range hallRange = new Range(minText,maxText);
                        mSearchParam.hallRange=hallRange;
                        break;
                    case R.id.txt_room_count:
                        if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(minText + "-" + maxText + "室");
                        }
                        Range roomRange = new Range(minText,maxText);
                        mSearchParam.roomRange=roomRange;
                        break;
                    case R.id.txt_toilet_count:
                        if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(minText + "-" + maxText + "卫");
                        }
                        Range toiletRange = new Range(minText,maxText);
                        mSearchParam.toiletRange=toiletRange;
                        break;
                    case R.id.txt_house_age:
                        if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(minText + "-" + maxText + "年");
                        }
                        Range range = new Range(minText,maxText);
                        mSearchParam.ageRange = range;
                        break;
                    default:
                        break;
                }
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        // A background drawable is set so the popup can be dismissed by touching outside it.
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(anchor);
    }

    // 显示找到客源toast
    private void showNumberToast(int count) {
        // Shows a centered custom toast with the found count, and does nothing when the count is
        // zero or below or the fragment is detached.
        if(count<=0||getContext()==null) {
            return;
        }
        Toast toast = new Toast(getContext());
        View toastView = View.inflate(getContext(), R.layout.toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.tipTextView);
        String msg = "已为您找到" + count + "个客源";
        textView.setText(msg);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Requests mPage with the current mSearchParam. Page 1 replaces the list, while later pages
     * append to it. isShowToast is true for refreshes and false for paging.
     */
    private void search(boolean isShowToast) {
        // The blocking loading dialog is used only for page 1 outside a pull; during a pull the
        // refresh header is already showing progress.
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && mPage == 1) {
            LoadingDialog.showLoadingDialog(getActivity());
        }

        mClientRequest.getClientListNew(mPage, mSearchParam, GetClientListResult.class, new OkHttpCallback<GetClientListResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientListResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                // The dialog and refresh header are dismissed before any early return, so no
                // spinner is left showing.
                if (httpResponse == null || httpResponse.response == null) {
                    AlertToast(R.string.network_error);
                    return;
                }
                // OkHttpUtil.checkCode decides whether the body is usable; when it says no, this
                // response is dropped.
                if(!OkHttpUtil.checkCode(httpResponse.result,getContext())){
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.meta != null) {
                        mTotalPage = httpResponse.result.meta.pagination.totalPages; // 获取总页数
                        // The count toast appears only for refreshes, while the fragment is
                        // visible, and when the total is above zero.
                        if (isShowToast && !isHidden() && httpResponse.result.meta.pagination.total > 0) {
                            AlertHouseNumToast("已为您找到" + httpResponse.result.meta.pagination.total + "个客源");// 显示找到客源toast
                        }
                    } else {
                        mTotalPage = mPage;
                    }
                    // Page 1 replaces the list reference, and later pages append into the list
                    // already held; mListAdapter.setDataSource hands the current list to the
                    // adapter.
                    if (mPage == 1) mClientList = httpResponse.result.clientList; // 首页数据直接替换
                    else mClientList.addAll(httpResponse.result.clientList);
                    // An empty result swaps in the empty image and makes it the pull target, so
                    // the user can still pull to retry.
                    if (mClientList == null || mClientList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mClientListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mClientListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mClientListView);
                        if (mListAdapter == null) {
                            mListAdapter = new ClientListAdapter(getContext(), mClientList, mCategory);
                            mClientListView.setAdapter(mListAdapter);

                        } else {
                            mListAdapter.setDataSource(mClientList);
                        }
                        // Each non-empty result, including appended pages, overwrites the cache
                        // that getCachedClients reads on the next start.
                        GetClientListResult result = new GetClientListResult();
                        result.clientList = mClientList;
                        String value = GsonUtil.objectToJson(result);
                        PreferenceUtils.writeStrConfig("sale_client_cache", value, getContext());
                    }
                } else {
                    // On a non-200 status, the paging footer is removed along with the error
                    // toast.
                    mClientListView.removefooterView();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure arriving after the fragment has left its activity is ignored, because
                // the views and the toast need a context.
                if (getActivity() == null || !isAdded()) {
                    return; // 没有绑定Activity或fragment没有被添加到Activity
                }

                mClientListView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    // 获取主城区列表
    private void getDistrictList() {
        // Loads districts for the stored city id, which falls back to a fixed default. Success
        // fills mDistricts, so later tab clicks skip the request; a non-200 status is ignored
        // silently.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        int cityid = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(cityid + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mDistricts=httpResponse.result.getDistrictList();
                    if(mDistrictAdapter==null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), httpResponse.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else {
                        mDistrictAdapter.setDataSource(httpResponse.result.getDistrictList());
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
            }
        });
    }

    // 获取商圈列表
    private void getBusinessList(int districtid) {
        // Shows the business list only after a successful load, reusing the adapter across
        // districts.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(districtid), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if(mBusinessAdapter==null) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), httpResponse.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    }else {
                        mBusinessAdapter.setDataSource(httpResponse.result.getBusinesslist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    // 获取楼盘列表
    private void getCommunityList(int businessid) {
        // Same pattern for communities: the list appears on success, and its adapter is reused
        // across businesses.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessid), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mCommunityList.setVisibility(View.VISIBLE);
                    if(mCommunityAdapter==null) {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), httpResponse.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    }else {
                        mCommunityAdapter.setDataSource(httpResponse.result.getCommunitylist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Asks the server to set up a call to the selected client over the chosen line. When the
     * result code is 1001, the server's message is shown and nothing else happens.
     */
    private void call(final Mobile mobile) {
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.call(clientInfo.id, mobile.mobile_type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001){
                        AlertToast(httpResponse.result.message);
                    }else {
                        // Saves the call identifiers for CallTraceActivity, then asks the host,
                        // which must be a ClientActivity, to show the caller_show number. "呼叫"
                        // dials it and sets isCall; "取消" tells the server to cancel the call.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", clientInfo.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);

                        ((ClientActivity)getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isCall = true;
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelCall(callResponse.callSid);
                            }
                        }, false);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    // 取消呼叫
    private void cancelCall(String callSid) {
        // Tells the server to cancel the prepared call. Only the loading dialog is handled here;
        // the response itself is not used.
        LoadingDialog.showLoadingDialog(getContext());
        mCallRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                httpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    // 显示号码面板
    private void showMobilePop() {

        // Lists only numbers whose phone is non-empty and not "0", passes the client's view and
        // call permissions to the adapter, and shows the panel at the bottom of the fragment.
        if (clientInfo == null) {
            return;
        }
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View blank = view.findViewById(R.id.blank);
            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(listener);
            blank.setOnClickListener(listener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }

        List<Mobile> mobiles = new ArrayList<>();
        for (Mobile mobile : clientInfo.mobiles) {
            if (TextUtils.isEmpty(mobile.phone) || "0".equals(mobile.phone)) {
                continue;
            }
            mobiles.add(mobile);
        }

        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(),clientInfo.buttons.if_view_mobile,clientInfo.buttons.if_mobile, mobiles);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(clientInfo.buttons.if_view_mobile,clientInfo.buttons.if_mobile, mobiles);
        }

        // The panel is anchored to the fragment's root view at the bottom center.
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 隐藏号码面板
    private void hideMobilePop() {
        // Closes the phone panel if it is showing; callback calls this before acting on a tap.
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    private void lookMobile() {

        // Asks the server to reveal the tapped number, identified by the adapter's current item.
        // Result code 1000 opens the call dialog with the view count; any other code shows the
        // server's message in an alert.
        if (clientInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.lookMobile(clientInfo.id,mobileListAdapter.getPositionItem().mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000){
                        showMobileDialog(httpResponse.result,httpResponse.result.view_times,mobileListAdapter.getPositionItem());
                    }else {
                        showAlernDialog(httpResponse.result.message);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }
    //弹出电话对话框
    public void showMobileDialog( final LookMobileResponse httpResponse, int time, final Mobile mobile){
        // Shows the revealed name, number and view count. "呼叫" dials directly and stores if_trace,
        // so the call-state listener opens tracking when the call ends if it is 0. "取消" opens
        // tracking at once when if_trace is 0.
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(time+"");
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile.phone)));
                calltrace=httpResponse.if_trace;
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if(httpResponse.if_trace==0)
                    goToTrack(clientInfo);
            }
        });

        builder.create().show();

    }
    //弹出提示框
    private void showAlernDialog(String message){

        // Plain, non-cancelable notice with one confirm button, used for server messages and
        // call-permission refusals.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 跟踪
    private void goToTrack(ClientInfo client) {
        // Opens the shared tracking screen for this client with the follow-up type "CKDH", packing
        // the client id, uuid and type into a nested "bundle" extra.
        Bundle bundle = new Bundle();
        bundle.putString("clientId", client.id + "");
        bundle.putString("clientUuid", client.uuid);
        bundle.putString("category", client.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle",bundle));

    }

    /**
     * The panel is hidden before acting. Calling needs both the client-level if_mobile permission
     * and the number's own if_call flag; otherwise the client's refusal message is shown.
     */
    @Override
    public void callback(int pos,int viewId) {
        hideMobilePop();
        switch (viewId) {
            case R.id.call:
                Mobile mobile = mobileListAdapter.getPositionItem();
                if(clientInfo.buttons.if_mobile&&mobile.if_call){
                    call(mobile);
                }else {
                    showAlernDialog(clientInfo.buttons.if_mobile_message);
                }
                break;
            case R.id.see:
                lookMobile();
                break;
        }
    }

    //监听电话拨打
    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Only the idle state acts. Because registration in onResume reports the current state
         * right away, returning from the dialer in the idle state is enough to fire the
         * follow-ups. The two flags are independent, so a call from either dialog ends in its own
         * screen.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //无电话时
                    LogUtil.d("zhaoliu","xiuxi");
                    // The call-trace screen opens once per confirmed call: the bundle and flag are
                    // cleared right after it starts.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle = null;
                        isCall = false;
                    }
                    // Follow-up tracking requested by showMobileDialog is shown once, after which
                    // the flag is restored to 1.
                    if (calltrace==0){
                        goToTrack(clientInfo);
                        calltrace=1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //响铃时
                    LogUtil.d("zhaoliu","calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接起电话时
                    LogUtil.d("zhaoliu","guaqi");
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    /**
     * Rejects input that is exactly one space by returning an empty replacement, while null keeps
     * any other input as typed. Text containing spaces that arrives as a longer chunk, such as a
     * paste, still passes. setFilters replaces any filters the field already had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " ")){
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }


}
