/*
 * Lists rent-seeking clients page by page and lets the user narrow them through a four-tab
 * drop-down filter: area and community, price with room count and floor area, department or agent,
 * and a panel of further options. Each tab edits pending fields, and its confirm view copies them
 * into the shared mSearchParam and starts the pull-to-refresh layout, whose listener runs
 * refreshData after a short delay. refreshData fetches org permissions through GetOrgPermission
 * until one reply succeeds, and otherwise calls search. search posts mSearchParam with mPage,
 * replaces or appends mClientList and caches it for getCachedClients. Swiping a row opens a phone
 * popup whose see and call actions go to the server, and a phone-state listener active between
 * onResume and onPause opens follow-up screens when a call ends.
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

import com.google.gson.Gson;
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
import com.galvomex.agent.adapter.RentRangListAdapter;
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
 * Receives the see and call taps from the phone popup's MobileListAdapter through callback;
 * showMobilePop registers this fragment as that adapter's EventCallBack.
 */
public class RentClientFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {
    /**
     * Filled by the xUtils injection in onCreateView, so it is null before that runs;
     * initFilterView later hands it the four panel views and mDataContentView as its content.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    /**
     * Not injected: init finds it inside the separately inflated mDataContentView, so it and the
     * other views of that layout exist only after init.
     */
    SwipeMenuListView mClientListView;
    private ImageView mEmptyView, mNoWifi;
    /**
     * Holds the rows of every page loaded so far; search replaces it on page 1 and appends to it
     * on later pages, and the swipe-menu listener indexes into it by row position.
     */
    private List<ClientInfo> mClientList = new ArrayList<>();
    private ClientListAdapter mListAdapter;
    private ClientRequest mClientRequest;
    private SettingNetRequest mSettingNetRequest;
    private CommonRequest mCommonRequest;
    private OrganizationRequest mOrganizationRequest;
    OptionsDialog mOptionsDialog;
    CommonOptions mCommonOptions;
    private ValuePairSelectorDialog mValuePairDialog;
    private UserInfo userInfo;
    private boolean is_agent;
    private CallRequest mCallRequest;
    /**
     * Total page count from the last reply's pagination, or the current page when the reply had no
     * meta; the load-more callback compares mPage against it.
     */
    private int mTotalPage;
    /**
     * One-based page that search requests; refreshData and the department tab reset it to 1, and
     * the load-more callback raises it by one before each further request.
     */
    private int mPage = 1;
    private int mSearchType;
    /**
     * Tab titles; their order must match the order of views added to mPopViews, because the tab
     * click listeners and setTabTextColor address tabs by the same indexes 0 to 3.
     */
    private String[] mFilterHeader = new String[]{"楼盘", "租价", "部门", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);
    private View mDataContentView;
    private PullToRefreshLayout swipeRefreshLayout;
    private RentRangListAdapter mPriceGridAdapter;
    private OptionSingleListAdapter mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mPriceGridView, mRoomRangeGridView, mAreaGridView, mDecorationGrid, mDirectionGrid, mLevelGrid, mUsageGrid, mStatusGrid, mTypeGrid, mFloorGrid;
    OptionMultiListAdapter mDecorationListAdapter;
    OptionMultiListAdapter mDirectionListAdapter;
    OptionMultiListAdapter mLevelListAdapter;
    OptionMultiListAdapter mUsageListAdapter;
    OptionMultiListAdapter mStatusListAdapter;
    OptionMultiListAdapter mTypeListAdapter;
    private EditText mMinFloorEdt, mMaxFloorEdt;
    /**
     * Pending price range picked from the price grid, already multiplied by 1000; typing into
     * either price field clears it, and setPricePrarms copies it into mSearchParam.
     */
    private ClientSearchParamNew.Range mRentPriceRange;
    /**
     * Pending room-count choice; its list r holds at most one entry, the first character of the
     * chosen room option.
     */
    private ClientSearchParamNew.Structure mStructure;
    /**
     * Pending floor-area range from the area grid; a grid upper bound of 0 is stored as 999999999
     * so the range is open ended.
     */
    private ClientSearchParamNew.Range mArchsqureRange;
    /**
     * Pending floor range from the floor grid of the more panel; cleared when either typed floor
     * field gets text.
     */
    private ClientSearchParamNew.Range mFloorRange;
    private List<String> mCommunityType;
    /**
     * Pending status list; init seeds it with "流通" so the first search and the more panel both
     * start with that status applied.
     */
    private List<String> mClientStatusUpgrade;
    private List<String> mDecorationLevel;
    private List<String> mDirection;
    private List<String> mClientLevel;
    private List<String> mClientPurpose;
    /**
     * Start and end dates as yyyy-MM-dd strings from the date pickers; setMorePrarms accepts both
     * or neither.
     */
    private String mStartAt;
    private String mEndAt;
    /**
     * Alias of the chosen date type; while it is null the start and end pickers refuse to open.
     */
    private String mDateType;
    /**
     * Sent as mSearchParam.type and passed to every ClientListAdapter built here, so the request
     * and the list rows use the same category.
     */
    private String mCategory = "求租";
    RangListAdapter mFloorListAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private ListView mDistrictList;
    private ListView mCommunityList;
    private ListView mBusinessList;
    /**
     * Selected district id; the district click handler clears it before adding, so it holds at
     * most one id, and null means no district limit.
     */
    private List<String> mDistrictID;
    private List<District> mDistricts;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    PriceFilterAdapter mPriceAdapter;
    TypeFilterAdapter mTypeAdapter;
    ListView mTypeList;
    /**
     * Selected business id, kept to at most one entry the same way as mDistrictID.
     */
    private List<String> mBussinessID;
    private PopupWindow mRangeWindow;
    EditText mMinEdt, mMaxEdt;
    ListView mFromList, mToList;
    NumberListAdapter mFromAdapter, mToAdapter;
    /**
     * Selected community ids; unlike district and business this list is toggled, so several
     * communities can be chosen at once.
     */
    private List<String> mCommunityID;
    private EditText mWordEdt;
    /**
     * Either the placeholder initNumType or the alias chosen in the number-type dialog;
     * setCommunityPrarms sends null while it still equals the placeholder.
     */
    private String mNumType;

    private TextView areaReset;
    private TextView priceReset;
    private TextView departmentReset;
    private TextView moreReset;

    /**
     * Checkbox states of the more panel, copied by setMorePrarms into my_client, sharers and
     * is_sharer.
     */
    private boolean mCollect;
    private boolean jointClient;
    private boolean jointPeople;
    /**
     * Row holding the joint-client checkboxes; made visible only when freshly downloaded common
     * options report client.c_share_all.
     */
    private LinearLayout ll_jointClient;

    private List<StoreGroup> mStoreGroups;

    /**
     * Client list permission from GetOrgPermission; null until a valid reply arrives, which keeps
     * the agent picker closed and makes the department tab request permissions again.
     */
    private OrgPermission.ClientPermission clientPermission;
    private EditText lowPrice;
    private EditText highPrice;
    private EditText lowArea;
    private EditText highArea;
    private List<Store> mStores;


    /**
     * The one request object search sends; panels write into it only from their confirm or reset
     * handlers, and GetOrgPermission seeds its org or agent filter.
     */
    private ClientSearchParamNew mSearchParam = new ClientSearchParamNew();
    private boolean mIsSearch = false;
    private boolean mAreaCleared = false;
    private int mMoreSelectCount = 0;
    /**
     * Placeholder label of the number-type field; comparing mNumType against it tells whether a
     * real number type was picked.
     */
    private String initNumType = "编号类型";
    /**
     * Department filter pending for setDepartmentPrarms; after GetOrgPermission it can be the same
     * list object as mSearchParam.org_id.
     */
    private List<String> mOrgIds = new ArrayList<>();
    private TextView mSelectDepartmentTxt;
    private TextView mSelectCommunityTxt;
    private TextView mSpaceTxt;
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    /**
     * Agent filter pending for setDepartmentPrarms; choosing a department nulls it and choosing an
     * agent nulls mOrgIds, so the two pickers leave only one of them set.
     */
    private List<String> mAgentId;
    private ExpandableListView mAreaStoreList;
    private ExpandableListView mGroupAgentList;
    AreaStoreListAdapter mAreaStoreListAdapter;
    GroupAgentListAdapter mGroupAgentListAdapter;
    /**
     * Org ids handed to the agent picker as "org_id"; they follow the chosen department, or come
     * from the permission reply or the default ids.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * True until GetOrgPermission receives a valid permission reply; while true, refreshData asks
     * for permissions instead of searching, so a failed permission call is tried again on the next
     * refresh.
     */
    private boolean isFirst = true;
    TextView mAreaStoreView;
    TextView mGroupView;
    TextView mSubAreaView;
    TextView mSuperAreaView;
    TextView mAgentView;
    /**
     * Location key read from preferences; the value "cszj" changes which permission org list is
     * used and what department reset restores.
     */
    private String location;
    /**
     * Sent to the agent picker as "if_company"; picking a department sets it false and department
     * reset sets it true.
     */
    private boolean ifCompany;
    private List<SubArea> mSubAreas;
    private List<SuperArea> mSuperAreas;
    private List<Agent> mAgents;
    /**
     * Org ids that department reset restores when location is "cszj"; GetOrgPermission fills it
     * from view_org.org_ids.
     */
    private List<String> defaultOrgIds;
    /**
     * Call details built by call() for CallTraceActivity; the phone listener passes them on when
     * the call ends and then clears them.
     */
    private Bundle bundle;
    private MyPhoneStateListener listener;
    private TelephonyManager manager;
    /**
     * Client of the row whose swipe menu item was tapped last; the phone popup, call, lookMobile
     * and goToTrack all read it.
     */
    ClientInfo clientInfo;
    PopupWindow mobilePopupWindow;
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * Shows the list cached by the last successful search, if any, so rows appear before the first
     * network reply.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCachedClients();
    }

    /**
     * Starts call-state callbacks only while the fragment is resumed, and onPause stops them with
     * LISTEN_NONE. Registering reports the current state, so on return from the dialer the
     * listener sees the idle state and can open the follow-up screens. The manager and listener
     * are created in init.
     */
    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        //注册电话状态监听器
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * Closes any open filter panel when the fragment is hidden so the panel does not stay over
     * whatever is shown next.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Set when the user confirms a server-placed call in call(); the listener's idle branch opens
     * CallTraceActivity once and resets it.
     */
    private boolean isCall = false;
    /**
     * Trace flag from the last viewed-number dial: 1 means nothing pending, while 0, copied from
     * if_trace in showMobileDialog, makes the next idle state open the follow-up screen and reset
     * it to 1.
     */
    private int calltrace = 1;

    /**
     * Request codes match the starts in this class: 1 is the client detail screen, 2 the
     * department picker and 3 the agent picker; only resultCode 1 from a picker counts as a
     * choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A result of 2 or 3 reloads the list from page 1 through the refresh layout; any
                // other result leaves it as it is.
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case 2://部门
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    // A fresh list keeps the addition from changing mSearchParam.org_id, which
                    // GetOrgPermission may have made the same object as mOrgIds; the search itself
                    // changes only on confirm.
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    // The agent picker is then limited to the chosen department, and any earlier
                    // agent choice is dropped.
                    orgIdForAgent = mOrgIds;
                    mAgentId = null;
                    ifCompany = false;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                    // Recomputes the reset label, which now reads "重置" because the org label is
                    // filled.
                    checkDepartmentInput();
                }
                break;
            case 3://人员
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    // An agent choice replaces the department filter; the org label still shows
                    // the agent's department, for display only.
                    mOrgIds = null;
                    mAgentId = Arrays.asList(new String[]{data.getStringExtra("id")});
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                    checkDepartmentInput();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the list that search wrote under "rent_client_cache"; with no cache and no network
     * it shows the no-network image and makes it the pull target instead. A cache that fails to
     * parse, or holds no list, leaves the view empty.
     */
    private void getCachedClients() {
        String cache = PreferenceUtils.readStrConfig("rent_client_cache", getContext());
        if (!TextUtils.isEmpty(cache)) {
            GetClientListResult result = GsonUtil.jsonToObject(GetClientListResult.class, cache);
            if (result != null && result.clientList != null) {
                mClientList = result.clientList;
                mListAdapter = new ClientListAdapter(getContext(), result.clientList, mCategory);
                mClientListView.setAdapter(mListAdapter);
                swipeRefreshLayout.setRefreshView(mClientListView);
            }
        } else {
            if (!CommonUtils.checkNet(getContext())) {
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    /**
     * Runs from the refresh listener and restarts at page 1. While isFirst is set it goes through
     * GetOrgPermission, whose callbacks call search(true) whatever the outcome; otherwise it
     * searches directly with the count toast enabled.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        if (isFirst) {
            try {
                GetOrgPermission();
            }catch (Exception e){

            }
        } else {
            search(true);
        }

        // Jumps back to the first row, since page 1 replaces the whole list.
        mClientListView.setSelection(0);
    }

    /**
     * Reads the stored user, agent flag and location, sets the default filter (category, status
     * "流通", org "不限"), creates the request helpers and dialogs, builds the list content view with
     * its swipe menu, and then builds the filter panels through initFilterView.
     */
    @Override
    protected void init() {
        location = PreferenceUtils.readStrConfig("location", getContext());
        mNumType = initNumType;
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", getContext(), false);
        // The status default goes into both the pending list and mSearchParam so the first search
        // and the more panel's reset label agree.
        mClientStatusUpgrade = new ArrayList<>();
        mClientStatusUpgrade.add("流通");
        mSearchParam.type = mCategory;
        mSearchParam.clientStatusUpgrade = new ArrayList<>();
        mSearchParam.clientStatusUpgrade.add("流通");
        mSearchParam.org = "不限";
        // Stored common options are reused only when "if_change_config" is false; otherwise
        // mCommonOptions stays null and the first panel that needs them downloads them.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!ifChangeConfig) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        mClientRequest = new ClientRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        mOptionsDialog = new OptionsDialog(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCallRequest = new CallRequest(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());
        // Inflated without a parent because initFilterView hands it to mFilterMenu as the content
        // shown under the tabs.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.client_content_layout, null);
        mClientListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mClientListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);
        mNoWifi = (ImageView) mDataContentView.findViewById(R.id.nowifi);
        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView.findViewById(R.id.refresh_layout);
        // The list is the pull target at start; search and getCachedClients switch the target to
        // the empty or no-network image when one of those is shown instead.
        swipeRefreshLayout.setRefreshView(mClientListView);
        //滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets one green item, so the menu click listener only receives index 0,
            // which opens the phone popup.
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                openItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                openItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                openItem.setTitle("打电话");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                openItem.setIcon(R.mipmap.phone_white);
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mClientListView.setMenuCreator(creator);
        mClientListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        initFilterView();
    }

    /**
     * Builds the four filter panels in tab order: the area panel with district, business and
     * community lists plus keyword and number type, then the price, department and more panels.
     * Each panel has a reset view and a confirm view; all four go into mPopViews and to
     * mFilterMenu at the end, so tab indexes follow this order.
     */
    private void initFilterView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.client_community_filter_layout, null);
        mDistrictList = (ListView) view.findViewById(R.id.list_district);
        mBusinessList = (ListView) view.findViewById(R.id.list_business);
        mCommunityList = (ListView) view.findViewById(R.id.list_community);
        mSelectCommunityTxt = (TextView) view.findViewById(R.id.txt_communities);
        mWordEdt = (EditText) view.findViewById(R.id.edt_search_word);
        // Single spaces typed into the keyword field are dropped by the filter from
        // setEditTextInhibitInputSpace.
        setEditTextInhibitInputSpace(mWordEdt);
        final TextView mNumTypeView = (TextView) view.findViewById(R.id.txt_num_type);
        // Opens the number-type picker, downloading common options first when none are held; the
        // chosen alias arrives in mValuePairDialog's select listener.
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            if (response.response.code() == 200 && response.result != null) {
                                // The options are saved, though init reads them back only while
                                // "if_change_config" is false.
                                PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                                // The download also decides whether the joint-client row of the
                                // more panel is visible.
                                if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                } else {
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

        TextView confirmView = (TextView) view.findViewById(R.id.txt_confirm);
        areaReset = (TextView) view.findViewById(R.id.txt_reset);
        mWordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Each edit updates the area reset label so it reads "重置" as soon as a keyword exists.
            @Override
            public void afterTextChanged(Editable s) {
                checkCommunityInput();
            }
        });
        // No validation is needed here; the chosen ids, number type and keyword are copied into
        // mSearchParam and the list reloads from page 1.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // The reset view doubles as cancel: with no area input it only closes the menu, otherwise
        // it clears ids, selections, keyword and number type, writes the cleared values into
        // mSearchParam without reloading, and leaves the menu open.
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mWordEdt.setText(null);
                    mNumType = initNumType;
                    mNumTypeView.setText(mNumType);
                    mSelectCommunityTxt.setText(null);
                    // Restores the tab's own title "楼盘".
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    // Runs again after clearing so the label returns to "取消".
                    checkCommunityInput();
                }
            }
        });

        // Each of the three lists gets a "no limit" header at position 0, which is why the click
        // handlers use position - 1 to reach adapter items.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String noLimit = getString(R.string.no_limit);
        TextView districtHeader = new TextView(getContext());
        districtHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        districtHeader.setLayoutParams(lp);
        districtHeader.setBackgroundResource(R.color.white);
        districtHeader.setTextSize(15);
        districtHeader.setTextColor(getResources().getColor(R.color.neirong));
        districtHeader.setPadding(padding, padding, 0, padding);
        districtHeader.setText(noLimit);
        TextView businessHeader = new TextView(getContext());
        businessHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        businessHeader.setLayoutParams(lp);
        businessHeader.setBackgroundResource(R.color.white);
        businessHeader.setTextSize(15);
        businessHeader.setTextColor(getResources().getColor(R.color.neirong));
        businessHeader.setPadding(padding, padding, 0, padding);
        businessHeader.setText(noLimit);
        TextView communityHeader = new TextView(getContext());
        communityHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        communityHeader.setLayoutParams(lp);
        communityHeader.setBackgroundResource(R.color.white);
        communityHeader.setTextSize(15);
        communityHeader.setTextColor(getResources().getColor(R.color.neirong));
        communityHeader.setPadding(padding, padding, 0, padding);
        communityHeader.setText(noLimit);
        mDistrictList.addHeaderView(districtHeader);
        mBusinessList.addHeaderView(businessHeader);
        mCommunityList.addHeaderView(communityHeader);
        //租价
        View priceFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = (NoScrollGridView) priceFilterView.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) priceFilterView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) priceFilterView.findViewById(R.id.gv_houseArea);
        lowPrice = (EditText) priceFilterView.findViewById(R.id.lowPrice);
        highPrice = (EditText) priceFilterView.findViewById(R.id.highPrice);
        lowArea = (EditText) priceFilterView.findViewById(R.id.lowArea);
        highArea = (EditText) priceFilterView.findViewById(R.id.highArea);
        priceReset = (TextView) priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceFilterView.findViewById(R.id.txt_confirm);
        TextView unitTxt = (TextView) priceFilterView.findViewById(R.id.txt_unit);
        unitTxt.setText("元");
        TextView titleTxt = (TextView) priceFilterView.findViewById(R.id.txt_price_title);
        titleTxt.setText("租价");
        // The grids and typed fields are cleared before the check, so the check then reflects only
        // the pending grid values mRentPriceRange, mStructure and mArchsqureRange. When one of
        // those is set, the else branch nulls them, copies the cleared state into mSearchParam and
        // keeps the menu open.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPriceGridAdapter != null) {
                    mPriceGridAdapter.reSet();
                }
                if (mRoomGridAdapter != null) {
                    mRoomGridAdapter.reSet();
                }
                if (mAreaGridAdapter != null) {
                    mAreaGridAdapter.reSet();
                }
                lowPrice.setText("");
                highPrice.setText("");
                lowArea.setText("");
                highArea.setText("");
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // These direct adapter calls need the adapters to exist; a pending grid value
                    // implies they do, since only grid clicks set those values.
                    mPriceGridAdapter.reSet();
                    mRoomGridAdapter.reSet();
                    mAreaGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowArea.setText("");
                    highArea.setText("");
                    mRentPriceRange = null;
                    mStructure = null;
                    mArchsqureRange = null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        // The menu closes and the list reloads only when setPricePrarms accepts the typed ranges;
        // on rejection a toast explains and the panel stays open.
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });
        //部门
        View departmentFilterView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        // Department panel: the org and agent labels open pickers (wired in registerEvents), and
        // the open_check_rg view is hidden.
        mAreaStoreList = (ExpandableListView) departmentFilterView.findViewById(R.id.list_area_store);
        mGroupAgentList = (ExpandableListView) departmentFilterView.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) departmentFilterView.findViewById(R.id.txt_department);
        mOrgTxt = (TextView) departmentFilterView.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) departmentFilterView.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) departmentFilterView.findViewById(R.id.txt_agent);
        departmentFilterView.findViewById(R.id.open_check_rg).setVisibility(View.GONE);
        departmentReset = (TextView) departmentFilterView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentFilterView.findViewById(R.id.txt_confirm);

        // Like the other resets it acts as cancel when no department input exists. Otherwise it
        // removes the agent filter, sets ifCompany, restores defaultOrgIds for "cszj" or clears
        // the org filter elsewhere, collapses every area group and empties the group-agent list.
        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkDepartmentInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAgentId = null;
                    ifCompany = true;

                    mOrgTxt.setText(null);
                    mAgentTxt.setText(null);
                    // For "cszj" the reset goes back to defaultOrgIds instead of no org filter, so
                    // those users keep a department limit.
                    if ("cszj".equals(location)) {
                        mOrgIds = defaultOrgIds;
                        orgIdForAgent = defaultOrgIds;
                    } else {
                        mOrgIds = null;
                        orgIdForAgent = null;
                    }
                    mSelectDepartmentTxt.setText(null);
                    if (mAreaStoreListAdapter != null) {
                        // update(-1, -1) clears the adapter's selection before each group is
                        // collapsed.
                        mAreaStoreListAdapter.update(-1, -1);
                        int sum = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < sum; i++) {
                            mAreaStoreList.collapseGroup(i);
                        }
                    }
                    if (mGroupAgentListAdapter != null) {
                        mGroupAgentListAdapter.setData(null, null);
                    }
                    mGroupAgentList.setVisibility(View.INVISIBLE);
                    setDepartmentPrarms();
                    AlertToast("已重置条件");
                    checkDepartmentInput();
                }
            }
        });
        departmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the org and agent choice without checks and reloads from page 1.
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        //租房更多筛选
        View clientMoreFilterView = LayoutInflater.from(getContext()).inflate(R.layout.client_more_filter_layout, null);
        // More panel: grids for decoration, direction, level, usage, status, community type and
        // floor, typed floor bounds, three checkboxes, and a date type with start and end dates.
        mDecorationGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_decoration);
        mDirectionGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_direction);
        mLevelGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_level);
        mUsageGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_usage);
        mStatusGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_status);
        mTypeGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_type);
        mFloorGrid = (NoScrollGridView) clientMoreFilterView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) clientMoreFilterView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) clientMoreFilterView.findViewById(R.id.edt_max_floor);
        final CheckBox collectView = (CheckBox) clientMoreFilterView.findViewById(R.id.cb_collected);
        ll_jointClient = (LinearLayout) clientMoreFilterView.findViewById(R.id.ll_jointClient);
        CheckBox joinClient = (CheckBox) clientMoreFilterView.findViewById(R.id.cb_joint);
        CheckBox joinPeople = (CheckBox) clientMoreFilterView.findViewById(R.id.cb_yes);
        final TextView dateType = (TextView) clientMoreFilterView.findViewById(R.id.txt_date_type);
        final TextView moreStartTime = (TextView) clientMoreFilterView.findViewById(R.id.txt_date_start);
        final TextView moreEndTime = (TextView) clientMoreFilterView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) clientMoreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) clientMoreFilterView.findViewById(R.id.txt_confirm);

        // When the fragment's arguments carry "from" 4, the collected filter starts on; the box is
        // checked before its listener is attached, so no listener runs for this.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            mSearchParam.my_client = true;
            mCollect = true;
            collectView.setChecked(true);
        }
        // The checkbox listeners only track state and refresh the reset label; the values reach
        // mSearchParam in setMorePrarms.
        collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCollect = true;
                } else {
                    mCollect = false;
                }
                checkMoreInput();
            }
        });
        joinClient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jointClient = true;
                } else {
                    jointClient = false;
                }
                checkMoreInput();
            }
        });
        joinPeople.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jointPeople = true;
                } else {
                    jointPeople = false;
                }
                checkMoreInput();
            }
        });
        // Without loaded common options the tap does nothing, since the date types come from them.
        dateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.clientDateType, view);
                }
            }
        });
        moreStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A date type must be chosen before either date can be picked.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            // The yyyy-MM-dd form makes plain string comparison follow calendar
                            // order, which setMorePrarms relies on.
                            String text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            moreStartTime.setText(text);
                            mStartAt = text;
                            checkMoreInput();
                        }
                    });
                }
            }
        });
        moreEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                            String text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            moreEndTime.setText(text);
                            mEndAt = text;
                            checkMoreInput();
                        }
                    });
                }
            }
        });
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        // Clears every more-panel value including the default status "流通", so after a reset no
        // status filter is sent. Unchecking the boxes fires their listeners, and the cleared state
        // is copied into mSearchParam without a reload.
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mDecorationLevel = null;
                    mDirection = null;
                    mClientLevel = null;
                    mClientPurpose = null;
                    mClientStatusUpgrade = null;
                    mCommunityType = null;
                    mFloorRange = null;
                    if (mDecorationListAdapter != null) {
                        mDecorationListAdapter.clearSelect();
                    }
                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }
                    if (mLevelListAdapter != null) {
                        mLevelListAdapter.clearSelect();
                    }
                    if (mUsageListAdapter != null) {
                        // Usage, status and floor adapters are cleared with updateUI(-1); the
                        // others use clearSelect.
                        mUsageListAdapter.updateUI(-1);
                    }
                    if (mStatusListAdapter != null) {
                        mStatusListAdapter.updateUI(-1);
                    }
                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    dateType.setText("日期类型");
                    moreStartTime.setText(null);
                    moreEndTime.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    collectView.setChecked(false);
                    joinClient.setChecked(false);
                    joinPeople.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // The order here fixes the tab index of each panel and must match mFilterHeader.
        mPopViews.add(view);
        mPopViews.add(priceFilterView);
        mPopViews.add(departmentFilterView);
        mPopViews.add(clientMoreFilterView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);
    }

    /**
     * On a valid permission reply it clears isFirst, fills the department labels, picks the org
     * list for the agent picker and seeds mSearchParam with an agent or org filter. Every outcome,
     * including failure and an incomplete reply, ends in search(true), so the first refresh always
     * issues a search.
     */
    private void GetOrgPermission() {
        //获取列表权限
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null
                        && response.result.orgPermission != null
                        && response.result.orgPermission.client_permission != null) {
                    isFirst = false;
                    clientPermission = response.result.orgPermission.client_permission;
                    // Labels and the agent-picker list are set only when view_org exists; without
                    // it the filter below falls back to an empty org list.
                    if (clientPermission.list.view_org != null) {
                        mOrgTxt.setText(clientPermission.list.view_org.org_name);
                        // With if_agent the agent label shows the current user's name; otherwise
                        // it is cleared.
                        mAgentTxt.setText(clientPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // For "cszj" the agent picker is limited to default_org_ids, elsewhere to
                        // org_ids.
                        if ("cszj".equals(location)) {
                            orgIdForAgent = clientPermission.list.view_org.default_org_ids;
                        } else {
                            orgIdForAgent = clientPermission.list.view_org.org_ids;
                        }
                    }
                    //有人员权限时按当前账号筛选，否则按组织筛选（cszj 使用 default_org_ids）
                    if (clientPermission.list.view_org != null && clientPermission.list.view_org.if_agent) {
                        // agent_id and mAgentId share one list, so the department tab counts this
                        // filter as input.
                        mSearchParam.agent_id = Arrays.asList(new String[]{userInfo.getId() + ""});
                        mAgentId = mSearchParam.agent_id;
                    } else if ("cszj".equals(location)) {
                        LogUtil.i("devA", "location=" + location + "orgid=" + new Gson().toJson(clientPermission.list.view_org != null ? clientPermission.list.view_org.default_org_ids : null));
                        // defaultOrgIds keeps view_org.org_ids for department reset, while the
                        // first search uses default_org_ids.
                        defaultOrgIds = clientPermission.list.view_org != null ? clientPermission.list.view_org.org_ids : new ArrayList<>();
                        mSearchParam.org_id = clientPermission.list.view_org != null ? clientPermission.list.view_org.default_org_ids : new ArrayList<>();
                        // mOrgIds becomes the same list object as mSearchParam.org_id, which is
                        // why onActivityResult builds a new list instead of adding to it.
                        mOrgIds = mSearchParam.org_id;
                    } else {
                        mSearchParam.org_id = clientPermission.list.view_org != null ? clientPermission.list.view_org.org_ids : new ArrayList<>();
                        mOrgIds = mSearchParam.org_id;
                    }
                    search(true);
                } else {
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
     * Copies list references, so later clear-and-add steps and community toggles on the same lists
     * also change the ids in mSearchParam before the next confirm. A blank keyword is sent as
     * null.
     */
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
        if (initNumType.equals(mNumType)) {
            mSearchParam.brainPower = null;
        } else {
            mSearchParam.brainPower = mNumType;
        }
        mSearchParam.keyWord = !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ? mWordEdt.getText().toString().trim() : null;
    }

    /**
     * Grid choices are copied first, then typed bounds override them. A typed range needs both
     * ends with low not above high; for example 2000 and 1500 is rejected. Typed prices are used
     * as entered, while grid prices were multiplied by 1000. On a false return the grid values
     * have already been written.
     */
    private boolean setPricePrarms() {
        mSearchParam.rentPriceRange = mRentPriceRange;
        mSearchParam.structure = mStructure;
        mSearchParam.archsqureRange = mArchsqureRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            } else {
                mSearchParam.rentPriceRange = new ClientSearchParamNew.Range(Integer.parseInt(lowPrice.getText().toString().trim()), Integer.parseInt(highPrice.getText().toString().trim()));
            }
        }
        if (!TextUtils.isEmpty(lowArea.getText().toString().trim()) || !TextUtils.isEmpty(highArea.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowArea.getText().toString().trim()) || TextUtils.isEmpty(highArea.getText().toString().trim())) {
                AlertToast("请输入完整的面积区间");
                return false;

            } else if (Integer.parseInt(lowArea.getText().toString().trim()) < 10) {
                AlertToast("最小面积必须大于等于10");
                return false;
            } else if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer.parseInt(highArea.getText().toString().trim())) {
                AlertToast("最小面积不能大于最大面积");
                return false;
            } else {
                mSearchParam.archsqureRange = new ClientSearchParamNew.Range(Integer.parseInt(lowArea.getText().toString().trim()), Integer.parseInt(highArea.getText().toString().trim()));
            }
        }
        return true;
    }

    /**
     * Copies the department pickers' choice; a null list means no org or agent filter.
     */
    private void setDepartmentPrarms() {
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
    }

    /**
     * Copies every pending more-panel value, then checks dates and typed floors. A date type with
     * no dates, a single date, or a start after the end is rejected; equal dates pass, and dates
     * without a date type also pass. Typed floors need both ends with min not above max, so 5 to 3
     * is rejected, and they replace the grid floor range.
     */
    private boolean setMorePrarms() {
        mSearchParam.my_client = mCollect;
        mSearchParam.sharers = jointClient;
        mSearchParam.is_sharer = jointPeople;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.decorationLevel = mDecorationLevel;
        mSearchParam.direction = mDirection;
        mSearchParam.clientLevel = mClientLevel;
        mSearchParam.clientPurpose = mClientPurpose;
        mSearchParam.clientStatusUpgrade = mClientStatusUpgrade;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.floorRange = mFloorRange;
        if (mSearchParam.dateType != null && mSearchParam.startAt == null && mSearchParam.endAt == null) {
            AlertToast("请选择开始日期和结束日期");
            return false;
        } else if ((mSearchParam.startAt != null && mSearchParam.endAt == null) || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        } else if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor)) {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            } else if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            } else {
                mSearchParam.floorRange = new ClientSearchParamNew.Range(Integer.parseInt(minFloor), Integer.parseInt(maxFloor));
            }
        }
        return true;
    }

    /**
     * 若有筛选条件，显示重置按钮
     */
    private boolean checkCommunityInput() {
        // Returns true when any area input exists and switches the reset view between "取消" (false)
        // and "重置" (true); the dismiss listener also uses the result to colour tab 0.
        if (TextUtils.equals(mNumType, initNumType)
                && TextUtils.isEmpty(mWordEdt.getText().toString().trim())
                && mDistrictID == null
                && mBussinessID == null
                && mCommunityID == null) {
            areaReset.setText("取消");
            return false;
        } else {
            areaReset.setText("重置");
            return true;
        }
    }

    /**
     * A structure counts as empty when its r list is null or empty; typed text counts even before
     * it is validated.
     */
    private boolean checkPriceInput() {
        if (mRentPriceRange == null && mArchsqureRange == null
                && (mStructure == null || mStructure.r == null || mStructure.r.isEmpty())
                && TextUtils.isEmpty(lowPrice.getText().toString().trim())
                && TextUtils.isEmpty(highPrice.getText().toString().trim())
                && TextUtils.isEmpty(lowArea.getText().toString().trim())
                && TextUtils.isEmpty(highArea.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        } else {
            priceReset.setText("重置");
            return true;
        }
    }

    /**
     * Looks at both the labels and the id lists, so the labels that GetOrgPermission fills make
     * this tab count as filtered from the start.
     */
    private boolean checkDepartmentInput() {
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim())
                && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
                && (mOrgIds == null || mOrgIds.size() == 0)
                && (mAgentId == null || mAgentId.size() == 0)) {
            departmentReset.setText("取消");
            return false;
        } else {
            departmentReset.setText("重置");
            return true;
        }
    }

    /**
     * Because init seeds the status "流通", this returns true until the more panel is reset or that
     * status is deselected.
     */
    private boolean checkMoreInput() {
        if (TextUtils.isEmpty(mDateType)
                && TextUtils.isEmpty(mStartAt)
                && TextUtils.isEmpty(mEndAt)
                && !mCollect
                && !jointPeople
                && !jointClient
                && (mDecorationLevel == null || mDecorationLevel.isEmpty())
                && (mDirection == null || mDirection.isEmpty())
                && (mClientLevel == null || mClientLevel.isEmpty())
                && (mClientPurpose == null || mClientPurpose.isEmpty())
                && (mCommunityType == null || mCommunityType.isEmpty())
                && (mClientStatusUpgrade == null || mClientStatusUpgrade.isEmpty())
                && mFloorRange == null
                && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {
            moreReset.setText("取消");
            return false;
        } else {
            moreReset.setText("重置");
            return true;
        }
    }

    /**
     * Wires every listener and needs the views that init and initFilterView create: one-shot
     * layout listeners, refresh, row clicks, paging, the swipe menu, area list clicks, grid and
     * text listeners, dialog listeners, lazy tab loaders, dismiss colouring and the department
     * pickers.
     */
    @Override
    protected void registerEvents() {
        if (getView() != null) {
            // Runs once after the first layout: each panel gets three quarters of the fragment
            // height, so 1600 px gives 1200 px, and the listener then removes itself.
            ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View view : mPopViews) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        lp.height = getView().getHeight() * 3 / 4;
                        view.setLayoutParams(lp);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshData runs 200 ms after the pull, posted through a Handler on the main
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });
        // One-shot: on the first layout the list starts refreshing by itself when a network is
        // available, which triggers the first permission load and search.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fast repeated taps are ignored so the detail screen opens once.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Taps beyond the adapter's rows, such as the footer, are ignored: with 20 rows,
                // position 20 gives 21 > 20.
                if ((position + 1) > mListAdapter.getCount()) {
                    return;
                }
                int clientId = mListAdapter.getItem(position).id;
                // Request code 1 lets onActivityResult reload the list when the detail screen
                // returns 2 or 3.
                startActivityForResult(new Intent(getContext(), ClientDetailActivity.class).putExtra("id", clientId), 1);
                hideToast();
                canToast = false;
            }
        });
        mClientListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Posted to run after the current scroll pass. With mTotalPage 3: at page 2, mPage
                // becomes 3 and page 3 is requested; at page 3 the footer is set to finished,
                // mPage becomes 4 and nothing is requested. mPage keeps growing on later scrolls
                // until a refresh resets it.
                mClientListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage == mTotalPage) {
                            mClientListView.setFinishFooter();
                        }
                        mPage = mPage + 1;
                        if (mPage > mTotalPage) {
                            return;
                        }
                        mClientListView.setResetFooter();
                        search(false);
                    }
                });
            }
        });
        mClientListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row position indexes mClientList directly; the chosen client is kept in
                // clientInfo for the popup and call steps.
                clientInfo = mClientList.get(position);
                switch (index) {
                    case 0:
                        showMobilePop();
                        break;
                }
                return true;
            }
        });
        // Position 0 is the "no limit" header: it hides the business list and clears district,
        // business and community ids. Any other row selects exactly one district and loads its
        // business areas; the community list is hidden either way until a business is chosen.
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                if (position == 0) {
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    if (mDistrictID == null) {
                        mDistrictID = new ArrayList<>();
                    }
                    mDistrictID.clear();
                    // The header shifts rows by one, so row position 3 is adapter item 2.
                    mDistrictID.add(mDistrictAdapter.getItem(position - 1).getId() + "");
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mDistrictAdapter.updateUI(position - 1);
                    District item = mDistrictAdapter.getItem(position - 1);
                    getBusinessList(item.getId());
                    mSelectCommunityTxt.setText(item.getName());
                }
                checkCommunityInput();
            }
        });
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row falls back to the selected district's name and clears business
                // and community ids. Another row clears the community ids, selects exactly one
                // business and loads its communities.
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    if (mCommunityID != null) {
                        mCommunityID.clear();
                    }
                    if (mBussinessID == null) {
                        mBussinessID = new ArrayList<>();
                    }
                    mBussinessID.clear();
                    mBussinessID.add(mBusinessAdapter.getItem(position - 1).getId() + "");
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mBusinessAdapter.updateUI(position - 1);
                    Business item = mBusinessAdapter.getItem(position - 1);
                    getCommunityList(item.getId());
                    mSelectCommunityTxt.setText(item.getName());
                }
                checkCommunityInput();
            }
        });
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Community rows toggle: tapping a selected community removes its id. The label
                // joins the selected titles with "、", so A and B give "A、B"; with none selected it
                // falls back to the business name.
                if (position == 0) {
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                    }
                    String selectedCommunity = mCommunityAdapter.getItem(position - 1).getId() + "";
                    if (mCommunityID.contains(selectedCommunity)) {
                        mCommunityID.remove(selectedCommunity);
                    } else {
                        mCommunityID.add(selectedCommunity);
                    }
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> selectedCommunities = mCommunityAdapter.getSelectedCommunity();
                    if (selectedCommunities.size() > 0) {
                        StringBuilder builder = new StringBuilder("");
                        for (Community community : selectedCommunities) {
                            builder.append(community.getTitle());
                            builder.append("、");
                        }
                        // Removes the separator appended after the last title.
                        builder.deleteCharAt(builder.length() - 1);
                        mSelectCommunityTxt.setText(builder);
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid prices are multiplied by 1000, and an upper bound of 0 means no limit: f
                // "2", t "3" gives 2000 to 3000, and f "5", t "0" gives 5000 to 999999999.
                // Clearing the typed fields afterwards sets empty text, which the watchers ignore,
                // so the range stays.
                mPriceGridAdapter.updateUI(position);
                Range r = mPriceGridAdapter.getSelectedRange();
                if (r != null) {
                    mRentPriceRange = new ClientSearchParamNew.Range(Integer.parseInt(r.f) * 1000, Integer.parseInt(r.t) == 0 ? 999999999 : (Integer.parseInt(r.t)) * 1000);
                } else {
                    mRentPriceRange = null;
                }
                lowPrice.setText("");
                highPrice.setText("");
                checkPriceInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first character of the option is sent, e.g. "3室" gives "3"; deselecting
                // leaves no option and clears the structure.
                mRoomGridAdapter.updateUI(position);
                String selectedOption = mRoomGridAdapter.getSelectedOption();
                if (!TextUtils.isEmpty(selectedOption)) {
                    ClientSearchParamNew.Structure structure = new ClientSearchParamNew.Structure();
                    structure.r = new ArrayList<>();
                    structure.r.add(selectedOption.substring(0, 1));
                    mStructure = structure;
                } else {
                    mStructure = null;
                }
                checkPriceInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Areas are used as given, with an upper bound of 0 turned into 999999999, e.g.
                // "90" and "0" give 90 to 999999999.
                mAreaGridAdapter.updateUI(position);
                Range r = mAreaGridAdapter.getSelectedRange();
                if (r != null) {
                    if (Integer.parseInt(r.t) == 0) {
                        r = new Range(r.f, "999999999");
                    }
                    mArchsqureRange = new ClientSearchParamNew.Range(Integer.parseInt(r.f), Integer.parseInt(r.t));
                } else {
                    mArchsqureRange = null;
                }
                lowArea.setText("");
                highArea.setText("");
                checkPriceInput();
            }
        });
        lowPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed price clears the grid choice and its pending range, and a grid click
                // clears the typed prices, so only one of the two stays set.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mRentPriceRange = null;
                }
                checkPriceInput();
            }
        });
        highPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mRentPriceRange = null;
                }
                checkPriceInput();
            }
        });
        lowArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for area: typing clears the area grid choice and its pending range.
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });
        highArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });
        // Joins the chosen options with spaces into the tapped view's label and writes them
        // straight into mSearchParam through setOptions, with no confirm step.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int which) {
                if (v instanceof TextView && result.size() > 0) {
                    String text = "";
                    for (String str : result) {
                        text += str + " ";
                    }
                    ((TextView) v).setText(text);
                }
                setOptions(v, result);
            }
        });
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int which) {
                // Only the first result is used: its name is shown and its alias stored, chosen by
                // the tapped view's id.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                switch (v.getId()) {

                    case R.id.txt_num_type:
                        mNumType = result.get(0).alias;
                        checkCommunityInput();
                        break;
                    case R.id.txt_date_type:
                        mDateType = result.get(0).alias;
                        checkMoreInput();
                        break;
                }
            }
        });
        // Each more-panel grid toggles the tapped option and replaces the pending list with the
        // adapter's current selection.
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
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The floor grid clears the typed floor fields; their watchers ignore that empty
                // text, so the picked range stays.
                mFloorListAdapter.updateUI(position);
                Range r = mFloorListAdapter.getSelectedRange();
                if (r != null) {
                    ClientSearchParamNew.Range range = new ClientSearchParamNew.Range();
                    range.f = Integer.parseInt(r.f);
                    range.t = Integer.parseInt(r.t);
                    mFloorRange = range;
                } else {
                    mFloorRange = null;
                }
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });
        mMinFloorEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed floor clears the floor grid choice and its pending range, so
                // setMorePrarms takes the typed bounds instead.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });
        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });
        // The tab click handlers load each panel's data lazily, and each returns early when
        // getCurrentTabPosition already equals its own tab. The area tab loads districts while
        // none are held.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFilterMenu.getCurrentTabPosition() == 0) {
                    return;
                }
                if (mDistricts == null || mDistricts.size() == 0) {
                    getDistrictList();
                }
            }
        }, 0);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFilterMenu.getCurrentTabPosition() == 1) {
                    return;
                }
                // Without common options it downloads them and builds the price, room and area
                // adapters; with options it builds only the adapters still missing, so earlier
                // selections survive reopening.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            if (response.response.code() == 200 && response.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
                                mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                                mPriceGridView.setAdapter(mPriceGridAdapter);
                                mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
                                if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                } else {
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
                    if (mPriceGridAdapter == null) {
                        mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                        mPriceGridView.setAdapter(mPriceGridAdapter);
                    }
                    if (mRoomGridAdapter == null) {
                        mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                        mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    }
                    if (mAreaGridAdapter == null) {
                        mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                        mAreaGridView.setAdapter(mAreaGridAdapter);
                    }
                }
            }
        }, 1);
        // Requests permissions again while none are held; mPage is reset first because
        // GetOrgPermission finishes with search(true).
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFilterMenu.getCurrentTabPosition() != 2) {
                    if (clientPermission == null) {
                        mPage = 1;
                        GetOrgPermission();
                    }
                }
            }
        }, 2);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFilterMenu.getCurrentTabPosition() != 3) {
                    // Same lazy pattern for the more panel's seven adapters. After building the
                    // status adapter it preselects the index that "流通" has in saleStatus, matching
                    // the status default that init puts in the search.
                    if (mCommonOptions == null) {
                        LoadingDialog.showLoadingDialog(getContext());
                        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                            @Override
                            public void onResponse(HttpResponse<CommonOptions> response) {
                                LoadingDialog.dismissLoadingDialog();
                                if (response.response.code() == 200 && response.result != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                    mCommonOptions = response.result;
                                    mDecorationListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.decorationLevel);
                                    mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                                    mLevelListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientLevel);
                                    mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.purpose);
                                    mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientStatus);
                                    mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                                    mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                                    mDecorationGrid.setAdapter(mDecorationListAdapter);
                                    mDirectionGrid.setAdapter(mDirectionListAdapter);
                                    mLevelGrid.setAdapter(mLevelListAdapter);
                                    mUsageGrid.setAdapter(mUsageListAdapter);
                                    mStatusGrid.setAdapter(mStatusListAdapter);
                                    mTypeGrid.setAdapter(mTypeListAdapter);
                                    mFloorGrid.setAdapter(mFloorListAdapter);
                                    int position = mCommonOptions.options.saleStatus.indexOf("流通");
                                    mStatusListAdapter.updateUI(position);
                                    if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                                        ll_jointClient.setVisibility(View.VISIBLE);
                                    } else {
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
                        if (mDecorationListAdapter == null) {
                            mDecorationListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.decorationLevel);
                            mDecorationGrid.setAdapter(mDecorationListAdapter);
                        }
                        if (mDirectionListAdapter == null) {
                            mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                            mDirectionGrid.setAdapter(mDirectionListAdapter);
                        }
                        if (mLevelListAdapter == null) {
                            mLevelListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientLevel);
                            mLevelGrid.setAdapter(mLevelListAdapter);
                        }
                        if (mUsageListAdapter == null) {
                            mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.purpose);
                            mUsageGrid.setAdapter(mUsageListAdapter);
                        }
                        if (mStatusListAdapter == null) {
                            mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.clientStatus);
                            mStatusGrid.setAdapter(mStatusListAdapter);
                            int position = mCommonOptions.options.saleStatus.indexOf("流通");
                            mStatusListAdapter.updateUI(position);
                        }
                        if (mTypeListAdapter == null) {
                            mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                            mTypeGrid.setAdapter(mTypeListAdapter);
                        }
                        if (mFloorListAdapter == null) {
                            mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                            mFloorGrid.setAdapter(mFloorListAdapter);
                        }
                    }
                }
            }
        }, 3);
        // After any panel closes, each tab is coloured by whether its panel holds input; the check
        // methods also reset each panel's reset label.
        mFilterMenu.setOnDismissListener(new DropDownMenu.onDismissListener() {
            @Override
            public void onDismiss() {
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkPriceInput());
                mFilterMenu.setTabTextColor(2, checkDepartmentInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
                LogUtil.d("devB", "checkCommunityInput:" + checkCommunityInput() + "--" + "checkPriceInput:" + checkPriceInput() + "---" + "checkDepartmentInput:" + checkDepartmentInput() + "---" + "checkMoreInput:" + checkMoreInput());
            }
        });
        // Opens the department picker with request code 2, whose result onActivityResult applies.
        mOrgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), DepartmentActivity.class), 2);
            }
        });
        mAgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent picker opens only after permissions have loaded; the org ids are
                // copied into an ArrayList because putStringArrayListExtra takes that type.
                if (clientPermission != null) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    if (orgIdForAgent != null) {
                        ArrayList<String> org_ids = new ArrayList<>();
                        org_ids.addAll(orgIdForAgent);
                        intent.putStringArrayListExtra("org_id", org_ids);
                    }
                    intent.putExtra("if_company", ifCompany);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    /**
     * Shows a TimePickerDialog of the given type in the host activity's support fragment manager
     * under the tag "mDialogAll"; it starts at the current time, does not wrap around, and reports
     * the chosen millis to listener.
     */
    private void showTimePicker(Type type, OnDateSetListener listener) {
        //年份往前70年，往后10年
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -70);
        final long min = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 10);
        final long max = calendar.getTimeInMillis();
        new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(min)
                .setMaxMillseconds(max)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build()
                .show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Shows the option dialog for the tapped view, downloading common options first when none are
     * held; a failed download only shows a toast.
     */
    private void getOptions(final View v) {
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    LoadingDialog.dismissLoadingDialog();
                    if (response.response.code() == 200 && response.result != null) {
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
                        showOptions(v);
                        if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                            ll_jointClient.setVisibility(View.VISIBLE);
                        } else {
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
     * Maps the tapped view id to its option list and title; usage is single choice and the other
     * fields multiple choice, and unknown ids show nothing.
     */
    private void showOptions(final View v) {
        switch (v.getId()) {
            case R.id.txt_house_usage:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.purpose);
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
                break;
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.txt_client_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, v);
                break;
            case R.id.txt_client_level:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.clientLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.clientLevel, v);
                break;
            case R.id.txt_wuye_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
        }
    }

    /**
     * Stores the dialog result in the mSearchParam field for the view id; only the source field
     * turns an empty result into null, the others keep empty lists.
     */
    private void setOptions(View v, List<String> data) {
        switch (v.getId()) {
            case R.id.txt_house_usage:
                mSearchParam.clientPurpose = data;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = data;
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = data;
                break;
            case R.id.txt_client_source:
                if (data.size() > 0) {
                    mSearchParam.comeFrom = data;
                } else {
                    mSearchParam.comeFrom = null;
                }
                break;
            case R.id.txt_client_level:
                mSearchParam.clientLevel = data;
                break;
            case R.id.txt_wuye_type:
                mSearchParam.communityType = data;
                break;
        }
    }


    /**
     * Builds the range popup once and reuses it. Picking a "from" value fills the minimum and
     * shrinks the "to" list to the values after it; confirm needs both bounds with min not above
     * max, then writes the range into the mSearchParam field for the view and labels the view with
     * the range and a unit.
     */
    private void showRangeWindow(final View v) {
        if (mRangeWindow == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) content.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) content.findViewById(R.id.edt_max);
            mFromList = (ListView) content.findViewById(R.id.list_from);
            mToList = (ListView) content.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int item = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(item));
                    // With 10 items and position 3 chosen, the "to" list starts at the item after
                    // it and holds 10 - 3 - 1 = 6 items.
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int item = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(item));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }
        // Bounds are cleared on every open so an earlier range is not carried over.
        mMinEdt.setText("");
        mMaxEdt.setText("");
        switch (v.getId()) {
            case R.id.txt_hall_count:
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_area:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_house_age:
                mFromAdapter.update(70, 1, 1);
                mToAdapter.update(70, 1, 1);
                break;
        }
        View content = mRangeWindow.getContentView();
        Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) content.findViewById(R.id.btn_cancel);
        // Listeners are set again on each open so they capture the current view v.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minText = mMinEdt.getText().toString().trim();
                String maxText = mMaxEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(minText) && !TextUtils.isEmpty(maxText)) {
                    if (Integer.parseInt(minText) > Integer.parseInt(maxText)) {
                        AlertToast("最小值不能大于最大值");
                    } else {
                        switch (v.getId()) {
                            case R.id.txt_room_count:
                                if (v instanceof TextView) {
                                    ((TextView) v).setText(minText + "-" + maxText + "室");
                                }
                                Range rangeRoom = new Range(minText, maxText);
                                mSearchParam.roomRange = rangeRoom;
                                break;
                            case R.id.txt_house_age:
                                if (v instanceof TextView) {
                                    ((TextView) v).setText(minText + "-" + maxText + "年");
                                }
                                Range rangeAge = new Range(minText, maxText);
                                mSearchParam.ageRange = rangeAge;
                                break;
                            case R.id.txt_floor:
                                if (v instanceof TextView) {
                                    ((TextView) v).setText(minText + "-" + maxText + "层");
                                }
                                // Floor and area ranges are stored as integers, while room, age,
                                // hall and toilet ranges keep the entered strings.
                                ClientSearchParamNew.Range rangeFloor = new ClientSearchParamNew.Range(Integer.parseInt(minText), Integer.parseInt(maxText));
                                mSearchParam.floorRange = rangeFloor;
                                break;
                            case R.id.txt_area:
                                if (v instanceof TextView) {
                                    ((TextView) v).setText(minText + "-" + maxText + "平");
                                }
                                ClientSearchParamNew.Range rangeArea = new ClientSearchParamNew.Range(Integer.parseInt(minText), Integer.parseInt(maxText));
                                mSearchParam.archsqureRange = rangeArea;
                                break;
                            case R.id.txt_hall_count:
                                if (v instanceof TextView) {
                                    ((TextView) v).setText(minText + "-" + maxText + "厅");
                                }
                                Range rangeParlor = new Range(minText, maxText);
                                mSearchParam.hallRange = rangeParlor;
                                break;
                            case R.id.txt_toilet_count:
                                if (v instanceof TextView) {
                                    ((TextView) v).setText(minText + "-" + maxText + "卫");
                                }
                                Range rangeToilet = new Range(minText, maxText);
                                mSearchParam.toiletRange = rangeToilet;
                                break;
                        }
                        // The popup closes only after a valid range was written.
                        if (mRangeWindow != null && mRangeWindow.isShowing()) {
                            mRangeWindow.dismiss();
                        }
                    }
                } else {
                    AlertToast("请输入完整范围");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        // The background drawable lets a touch outside close the popup on older platform versions.
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(v);
    }

    /**
     * Shows a centred custom toast with the found count; a count of zero or less, or a detached
     * fragment, shows nothing.
     */
    private void showNumberToast(int sum) {
        if (sum <= 0) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        Toast toastStart = new Toast(getContext());
        View viewStart = View.inflate(getContext(), R.layout.toast, null);
        ((TextView) viewStart.findViewById(R.id.tipTextView)).setText("已为您找到" + sum + "个客源");
        toastStart.setView(viewStart);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.show();
    }

    /**
     * Requests page mPage with mSearchParam. The loading dialog appears only for page 1 outside a
     * pull refresh, so pulls and load-more show no extra dialog. Page 1 replaces mClientList and
     * later pages append; showTotal enables the count toast.
     */
    private void search(final boolean showTotal) {
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && mPage == 1) {
            LoadingDialog.showLoadingDialog(getActivity());
        }
        mClientRequest.getClientListNew(mPage, mSearchParam, GetClientListResult.class, new OkHttpCallback<GetClientListResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientListResult> response) {
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                // A missing reply is shown as a network error, and a false checkCode ends handling
                // without changing the list.
                if(response==null||response.response==null){
                    AlertToast(R.string.network_error);
                    return;
                }
                if (!OkHttpUtil.checkCode(response.result, getContext())) {
                    return;
                }
                if (response.response.code() == 200) {
                    if (response.result.meta != null) {
                        // Without pagination meta the current page counts as the last, so mPage 2
                        // gives mTotalPage 2 and load-more stops there.
                        mTotalPage = response.result.meta.pagination.totalPages;
                        // The count toast appears only for requests made with showTotal, which
                        // refreshData and GetOrgPermission pass and load-more does not, and only
                        // when the total is above zero.
                        if (showTotal && response.result.meta.pagination.total > 0) {
                            AlertHouseNumToast("已为您找到" + response.result.meta.pagination.total + "个客源");
                        }
                    } else {
                        mTotalPage = mPage;
                    }
                    // Page 1 takes the reply's list object itself; later pages add to it.
                    if (mPage == 1) {
                        mClientList = response.result.clientList;
                    } else {
                        mClientList.addAll(response.result.clientList);
                    }
                    // An empty result swaps the list for the empty image, which also becomes the
                    // pull target so pulling still works.
                    if (mClientList == null || mClientList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mClientListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mClientListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mClientListView);
                        // The adapter is created once and then given each new list through
                        // setDataSource.
                        if (mListAdapter == null) {
                            mListAdapter = new ClientListAdapter(getContext(), mClientList, mCategory);
                            mClientListView.setAdapter(mListAdapter);
                        } else {
                            mListAdapter.setDataSource(mClientList);
                        }
                        // The whole accumulated list is cached after each non-empty reply, not
                        // just this page, for getCachedClients.
                        GetClientListResult result = new GetClientListResult();
                        result.clientList = mClientList;
                        PreferenceUtils.writeStrConfig("rent_client_cache", GsonUtil.objectToJson(result), getContext());
                    }
                } else {
                    mClientListView.removefooterView();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Skipped once the fragment is detached, since the handlers touch views and the
                // context.
                if(getActivity()!=null && isAdded()) {
                    mClientListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * Loads the district list for the area tab and reuses the adapter on later loads; a failure
     * shows the exception message.
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // The saved token is sent as the token argument, together with the stored city id or its
        // default.
        int cityId = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(cityId + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    // mDistricts is what the area tab handler checks before loading again.
                    mDistricts = response.result.getDistrictList();
                    if (mDistrictAdapter == null) {
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    } else {
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
            }
        });
    }

    /**
     * The business list becomes visible only after a successful load of the chosen district's
     * areas.
     */
    private void getBusinessList(int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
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
     * Same as getBusinessList, for the communities of the chosen business.
     */
    private void getCommunityList(int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(id), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if (response.response.code() == 200) {
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter == null) {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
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
     * Asks the server to set up a call to the client's number of the given type. Code 1001 shows
     * the server message; any other code stores the call details in bundle and asks, through
     * ClientActivity.showDialog, whether to dial caller_show. Dialling sets isCall; declining
     * cancels the server call by its callSid. The host activity must be a ClientActivity.
     */
    private void call(final Mobile mobile) {
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.call(clientInfo.id, mobile.mobile_type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    final CallResponse result = response.result;
                    if (result.code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", clientInfo.id + "");
                        bundle.putString("orderId", result.orderId);
                        bundle.putString("callId", result.callSid);
                        ((ClientActivity) getActivity()).showDialog(result.caller_show, null, "呼叫", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Marks the dial so that the idle state afterwards opens
                                        // CallTraceActivity with bundle.
                                        isCall = true;
                                        Intent in = new Intent(Intent.ACTION_CALL);
                                        in.setData(Uri.parse("tel:" + result.caller_show));
                                        startActivity(in);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cancelCall(result.callSid);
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

    /**
     * Sends the cancel for the given call id; either reply only closes the loading dialog.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        mCallRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    /**
     * Lists the chosen client's numbers in a bottom popup built once and reused. Numbers that are
     * empty or "0" are left out, and the adapter gets the client's view and call permissions with
     * this fragment as its callback.
     */
    private void showMobilePop() {
        if(clientInfo==null){
            return;
        }
        if (mobilePopupWindow == null) {
            View popupView = View.inflate(getContext(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancel = (ImageView) popupView.findViewById(R.id.cancle);
            View blank = popupView.findViewById(R.id.blank);
            mobileListView = (ListView) popupView.findViewById(R.id.mobileList);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancel.setOnClickListener(onClickListener);
            blank.setOnClickListener(onClickListener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // A new filtered list is built on each opening so numbers of the previously chosen client
        // do not remain.
        List<Mobile> mobiles = new ArrayList<>();
        for (Mobile m : clientInfo.mobiles) {
            if (TextUtils.isEmpty(m.phone) || "0".equals(m.phone)) {
                continue;
            }
            mobiles.add(m);
        }
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), clientInfo.buttons.if_view_mobile, clientInfo.buttons.if_mobile, mobiles);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(clientInfo.buttons.if_view_mobile, clientInfo.buttons.if_mobile, mobiles);
        }
        // Shown at the bottom of the fragment's root view.
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Asks the server to reveal the number at the adapter's current position. Code 1000 shows it
     * with its view count in showMobileDialog; other codes show the server message.
     */
    private void lookMobile() {
        if(clientInfo==null){
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.lookMobile(clientInfo.id, mobileListAdapter.getPositionItem().mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        showMobileDialog(response.result, response.result.view_times, mobileListAdapter.getPositionItem());
                    } else {
                        String alertHint = response.result.message;
                        showAlernDialog(alertHint);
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

    /**
     * Shows the revealed number with its view count. Dialling copies if_trace into calltrace so
     * that the phone listener opens the follow-up screen when the call ends with if_trace 0;
     * cancelling with if_trace 0 opens it at once.
     */
    public void showMobileDialog(final LookMobileResponse httpResponse, int visitNumber, final Mobile mobile) {
        CallMobileDialog.Builder callMobileDialog = new CallMobileDialog.Builder(getContext());
        callMobileDialog.setTimes(visitNumber + "");
        callMobileDialog.setName(mobile.username);
        callMobileDialog.setMobile(mobile.phone);
        callMobileDialog.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mobile.phone));
                startActivity(intent);
                calltrace = httpResponse.if_trace;
            }
        });
        callMobileDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (httpResponse.if_trace == 0) {
                    goToTrack(clientInfo);
                }
            }
        });
        callMobileDialog.create().show();
    }

    /**
     * Shows msg in a notice dialog whose one confirm button just closes it.
     */
    private void showAlernDialog(String msg) {

        new CustomDialog.Builder(getContext()).setTitle("提示").setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Opens CommonTrackActivity for the client, passing its ids, category and the fixed type
     * "CKDH" in a bundle under "bundle".
     */
    private void goToTrack(ClientInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("clientId", info.id + "");
        bundle.putString("clientUuid", info.uuid);
        bundle.putString("category", info.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
    }

    /**
     * Receives popup row actions: the popup is hidden first, "see" reveals the number, and "call"
     * goes on only when the client allows calls and the number's if_call is set; otherwise the
     * client's if_mobile_message is shown.
     */
    @Override
    public void callback(int position, int value) {
        hideMobilePop();
        switch (value) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                Mobile m = mobileListAdapter.getPositionItem();
                if (clientInfo.buttons.if_mobile && m.if_call) {
                    call(m);
                } else {
                    showAlernDialog(clientInfo.buttons.if_mobile_message);
                }
                break;
        }
    }
    /**
     * 禁止Edittext输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        // Drops an inserted chunk that is exactly one space, while returning null keeps any other
        // input, so pasted text with spaces inside passes. setFilters replaces any filters the
        // field had.
        InputFilter filter=new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " ")) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Acts only on the idle state: a dial confirmed in call() opens CallTraceActivity with the
     * saved bundle, and a viewed-number dial with if_trace 0 opens the follow-up screen. Each flag
     * is reset after use, so each dial leads to at most one screen of each kind.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                //挂机
                case TelephonyManager.CALL_STATE_IDLE:  //0
                    LogUtil.d("devA", "xiuxi");
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    if (calltrace == 0) {
                        goToTrack(clientInfo);
                        calltrace = 1;
                    }

                    break;
                //响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.d("devA", "calling");
                    break;
                //摘机
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.d("devA", "guaqi");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
