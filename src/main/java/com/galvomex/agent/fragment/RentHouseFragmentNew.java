/*
 * Shows a paged, filterable list of rental listings under a four-tab drop-down filter menu, and
 * lets the agent call an owner or book a viewing from each row's swipe menu. Each tab's panel
 * keeps its own pending fields; its confirm button copies them into the shared mSearchParam
 * through one of the set…Prarms methods, and each list load goes through search(), which pages by
 * mPage and saves the loaded list to preferences so getCachedHouses can show it on the next start.
 * The first refresh runs a chain of calls: GetOrgPermission, then initOptions, then search; once
 * the permission call succeeds, later refreshes call search directly. The four check…Input methods
 * decide whether each tab's reset button reads 重置 or 取消, and they colour the tab labels when the
 * menu closes. Calls placed from the swipe menu leave a Bundle behind, which the phone-state
 * listener hands to the call trace screen once the line goes idle.
 */
package com.galvomex.agent.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.CallTraceActivity;
import com.galvomex.agent.adapter.AreaFilterBusinessAdapter;
import com.galvomex.agent.adapter.AreaFilterCommunityAdapter;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.AreaStoreListAdapter;
import com.galvomex.agent.adapter.CommunityPickerAdapter;
import com.galvomex.agent.adapter.GroupAgentListAdapter;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.NumberListAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.adapter.OptionSingleListAdapter;
import com.galvomex.agent.adapter.RangListAdapter;
import com.galvomex.agent.adapter.RentRangListAdapter;
import com.galvomex.agent.adapter.TypeFilterAdapter;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseButton;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.HouseSortBean;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.entity.SubArea;
import com.galvomex.agent.entity.SuperArea;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.CommunityRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.SortSelectionDialog;
import com.galvomex.agent.widget.DragContainerLayout;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import com.jzxiang.pickerview.data.Type;
import com.galvomex.agent.commons.Constent;
import java.util.Arrays;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import com.galvomex.agent.activity.DepartmentActivity;
import com.galvomex.agent.activity.DepartmentAgentActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.activity.HouseAppointActivity;
import com.galvomex.agent.adapter.TrackTypeListAdapter;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.SearchCommunityResult;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Button;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.GetHouseButtonsResult;
import com.galvomex.agent.entity.GetHouseMobilesResult;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.utils.CallMobileDialog;
import android.text.InputFilter;
import android.text.Spanned;
import com.galvomex.agent.entity.CallTraceResult;

/**
 * Implements MobileListAdapter.EventCallBack so that the buttons on each row of the phone-number
 * popup come back through callback(), which sends them to call() or lookMobile().
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {

    /**
     * The row whose swipe menu was last opened or tapped. The menu listeners set it, and the async
     * call, number look-up and appointment paths read it later, so it moves if another row is
     * swiped before a response arrives.
     */
    GetHouseListResult.HouseInfo houseInfo;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private SettingNetRequest mSettingNetRequest;
    private CommunityRequest mCommunityRequest;
    private CallRequest callRequest;
    private OrganizationRequest mOrganizationRequest;
    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    /**
     * The one request object shared by all four tabs. Each confirm writes only its own tab's
     * fields, so picks from other tabs carry over into every later search until their own reset
     * clears them.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private int mSearchType;

    SwipeMenuListView mHouseListView;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    public HouseListAdapter1 mListAdapter;
    /**
     * 1-based page index. refreshData resets it to 1 and the scroll-to-bottom callback adds one.
     * Failed loads step it back, so the same page is asked for again on the next scroll.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    /**
     * Taken from each successful response. When it is empty, the list is on its last page and the
     * footer is set to finished instead of loading more.
     */
    private String nextPageUrl;
    /**
     * Set to true by every filter confirm and by every successful page load.
     */
    private boolean mIsSearch = false;

    /**
     * Option lists from the server: price, room, area, status, sort orders, schedule types and
     * others. It stays null until init reads a cached copy or a request fills it, and most
     * handlers that need it fetch it on demand when it is null.
     */
    CommonOptions mCommonOptions;

    /**
     * Placeholder label for the number-type picker. While mNumType still equals it,
     * setCommunityPrarms sends no uuid_type and checkCommunityInput treats the type as unset.
     */
    private String initNumType = "编号类型";

    private ImageView mEmptyView;
    private ImageView mNoWifi;
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * Org permission result set by GetOrgPermission. The agent picker only opens once it is
     * non-null, and the department reset reads its view_org to restore the default labels.
     */
    private OrgPermission.SourcePermission sourcePermission;

    /**
     * Default scope taken from the permission result. GetOrgPermission fills either this list or
     * defaultAgentId, depending on view_org.if_agent, and the department reset copies both back
     * into mOrgIds and mAgentId.
     */
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    /**
     * Button permissions for the row whose swipe menu is open. getHouseListButtons clears it
     * before each fetch, so a menu tap made before the response arrives returns false and does
     * nothing.
     */
    private HouseButton positionHouseButton;
    /**
     * Phone entries last fetched for the swiped row. getHouseListMobiles clears it before each
     * fetch and passes it to showMobilePop.
     */
    private List<Mobile> positionHouseMobiles;
    private UserInfo userInfo;
    private TelephonyManager manager;
    /**
     * Created in init. onResume registers it and onPause unregisters it, so call-state changes
     * only reach it while the fragment is resumed.
     */
    private MyPhoneStateListener listener;
    /**
     * Call details (toable type and id, order id, call id) stored by callPhone or call(). The idle
     * branch of MyPhoneStateListener passes them to CallTraceActivity and then sets this to null.
     */
    private Bundle bundle;

    /**
     * xUtils fills this field from the fragment's layout in onCreateView; every other view in the
     * class is looked up by hand.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    private View mDataContentView;
    private View mOptionView;

    /**
     * 筛选菜单标签
     */
    private String[] mFilterHeader = {"楼盘", "租价", "部门", "更多"};

    /**
     * Holds the four tab panels in the same order as mFilterHeader, because setDropDownMenu pairs
     * them by position. registerEvents later sets each panel's height to three quarters of the
     * fragment's height.
     */
    private List<View> mPopViews = new ArrayList<>(4);

    //区域
    private List<SuperArea> mSuperAreas;
    /**
     * 选择区域适配器
     */
    AreaFilterDistrictAdapter mDistrictAdapter;
    private ListView mDistrictList;
    private List<District> mDistricts;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private ExpandableListView mAreaStoreList;
    TextView mAreaStoreView;
    /**
     * 自拟列表展示小区
     */
    AreaFilterCommunityAdapter mCommunityAdapter;
    private ListView mCommunityList;
    /**
     * 自拟列表展示商圈
     */
    AreaFilterBusinessAdapter mBusinessAdapter;
    private ListView mBusinessList;
    TextView mSuperAreaView;
    TextView mSubAreaView;
    TextView mGroupView;
    private NoScrollGridView mAreaGridView;
    private PopupWindow mRangeWindow;
    private RangListAdapter mAreaGridAdapter;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    // Area
    private String mDistrictID;
    /**
     * Pending district and business picks for the first tab, kept as strings. setCommunityPrarms
     * copies them into the request, unless a community name has been typed, in which case it
     * leaves them out.
     */
    private String mBussinessID;
    /**
     * Community ids picked in the first tab. It is a list because tapping a community row adds its
     * id, or removes it if already there. null means no community is picked.
     */
    private List<String> mCommunityID;
    private List<SubArea> mSubAreas;
    private TextView mSpaceTxt;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;

    private EditText mEdtOwnerName;
    private EditText mEdtOwnerTell;

    //底部弹出框
    private PopupWindow mAppointPopupWindow;

    private EditText mCommunityEdt;
    private TextView mSelectCommunityTxt;
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private TextView areaReset;
    //区域

    //面积
    private NoScrollGridView mFloorGrid;
    /**
     * Floor range picked in the 更多 grid. Typing a non-empty value in either floor box clears it,
     * and setMorePrarms replaces it with the typed range when both boxes are filled.
     */
    private Range mFloorRange;
    RangListAdapter mFloorListAdapter;
    private String mFloorMin;
    private String mFloorMax;
    /**
     * Alias of the chosen number type, or initNumType while none has been chosen. The value-pair
     * dialog sets it and the area reset restores it.
     */
    private String mNumType;

    ListView mTypeList;
    TypeFilterAdapter mTypeAdapter;
    EditText mMinEdt;
    EditText mMaxEdt;

    private EditText mWordEdt;

    /**
     * Area range picked in the area grid. Typing in the high-area box clears it, and
     * setPricePrarms overrides it when both area boxes are filled.
     */
    private Range mArchsqureRange;
    private EditText lowArea;
    private EditText highArea;
    //面积

    //价格
    private NoScrollGridView mPriceGridView;
    /**
     * Price range picked in the price grid, already converted from thousands to yuan by the grid's
     * click handler. Typing in the low-price box clears it.
     */
    private Range mPriceRange;
    private RentRangListAdapter mPriceGridAdapter;
    ListView mPriceList;
    private String mDateType;

    ListView mFromList;
    ListView mToList;
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    private String mStartAt;
    private String mEndAt;
    private EditText lowPrice;
    private EditText highPrice;
    private TextView priceReset;
    //价格

    //户型
    private NoScrollGridView mRoomRangeGridView;
    private OptionSingleListAdapter mRoomGridAdapter;

    private String mRoom;
    private String mRoomCountMin;
    private String mRoomCountMax;
    private String mHallCountMin;
    private String mHallCountMax;
    //户型

    //部门
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    TextView mAgentView;
    private TextView mSelectDepartmentTxt;
    private RadioGroup mDepartmentRg;
    private RadioButton mCheckRb;
    private List<Agent> mAgents;
    /**
     * Org scope for the department filter. A department pick replaces it with a one-item list, an
     * agent pick sets it to null, and the reset restores defaultOrgIds.
     */
    private List<String> mOrgIds = new ArrayList<>();
    /**
     * Agent id for the department filter. An agent pick sets it, a department pick clears it, and
     * the reset restores defaultAgentId.
     */
    private String mAgentId;
    /**
     * Org ids handed to the agent picker. It is kept apart from mOrgIds because an agent pick sets
     * mOrgIds to null, while this list still scopes the next agent pick.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    // ========================================更多============
    private boolean mCollect;
    private boolean mGoodHouse;
    private String adapterCategory;
    private CheckBox verify_open;
    /**
     * Passed to the agent picker as if_company. The department pick and the reset both set it to
     * false.
     */
    private boolean ifCompany;
    /**
     * Nullable so that an unchecked box sends no value at all; a checked box sends 1.
     */
    private Integer is_entrust;
    /**
     * Same null-or-1 rule as is_entrust; it is sent to the server as source_sync.
     */
    private Integer isUploaded;
    private RadioButton mTongBuRB;
    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private ExpandableListView mGroupAgentList;
    GroupAgentListAdapter mGroupAgentListAdapter;
    private TextView departmentReset;
    //部门
    //更多
    /**
     * Default open-way value. The department reset restores this same string.
     */
    //=========================================================
      /*部门来源*/
    private String mOpenWay = "open_agent_id";
    private TextView moreReset;
    /**
     * Initialised to zero; no code in this class changes it.
     */
    private int mMoreSelectCount = 0;
    /**
     * Non-null only when the fragment was opened with from == 4 for picking houses. In that mode a
     * row tap selects the row instead of opening its details: "true" means single pick, and any
     * other value means multi pick.
     */
    private String isSelectedSingle;
    //更多

    private String agentType = "";

    private NoScrollGridView mTypeGrid;
    OptionMultiListAdapter mTypeListAdapter;

    // 更多
    private NoScrollGridView mStatusGrid;
    OptionMultiListAdapter mStatusListAdapter;

    /**
     * init starts it as [流通] to match the default request, so the 更多 tab counts as changed, and
     * shows 重置, from the start.
     */
    private List<String> mSaleStatus;

    private NoScrollGridView mUsageGrid;
    OptionMultiListAdapter mUsageListAdapter;
    private List<String> mArchType;


    private NoScrollGridView mDirectionGrid;
    OptionMultiListAdapter mDirectionListAdapter;
    private List<String> mDirection;

    // 单选
    OptionSingleListAdapter mOnlyListAdapter;
    private NoScrollGridView mOnlyGrid;

    private List<String> mCommunityType;

    /**
     * Single-choice type from the 更多 tab's only grid. checkMoreInput treats null and 不限 alike as
     * unset.
     */
    private String mOnlyType;
    // 全景看房
    private int mVrHouse = 0;
    /**
     * Category sent with every search and passed to the list adapter and the detail screen.
     */
    private String mCategory = "出租";
    /**
     * Set to true by the area reset.
     */
    private boolean mAreaCleared = false;
    private List<String> uuidList = new ArrayList<>();
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    /**
     * Houses the caller has already picked, passed in the arguments in picker mode. Tapping one of
     * them shows a toast instead of selecting it again.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    /**
     * Rent sort options from the common options. initOptions refills it in place, and the
     * SortSelectionDialog built there reads from this same list.
     */
    List<HouseSortBean> selectionList = new ArrayList<>();
    private CustomDialog.Builder builder;
    private SortSelectionDialog selectionDialog;
    private ImageView iv_sort;
    /**
     * Stays true until GetOrgPermission gets a usable response. While it is true, each refresh
     * retries the whole permission, options and search chain instead of calling search alone.
     */
    private boolean isFirst = true;
    /**
     * Set only by call() when a call is placed. The next idle call state opens the trace screen
     * once and then clears it.
     */
    private boolean isCall = false;

    /**
     * Built the first time the phone popup is shown and reused after that. lookMobile and callback
     * read the row the user tapped through getPositionItem.
     */
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    PopupWindow mobilePopupWindow;

    /**
     * Inflates the rental layout; the filter menu inside it is bound by annotation injection
     * before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_house, container, false);
        // Fills mFilterMenu from this view. Code that calls mFilterMenu relies on this having run
        // first.
        x.view().inject(this, view);
        return view;
    }

    /**
     * Shows the list cached from the last session, so the screen is not blank while the first
     * refresh chain runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCachedHouses();
    }

    /**
     * manager and listener are assigned in init, and call states are only watched while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE); //启动的时候监听电话
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE); //停止监听
        super.onPause();
    }

    /**
     * Closes any open filter panel when the fragment is hidden, so a half-edited panel is not left
     * open over another screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data returns here. This means a screen that only sets a result code,
        // such as the detail screen, never triggers a refresh.
        if (data == null) {
            return;
        }

        if (getArguments() != null) {
            // In picker mode, whatever the request code, the chosen house list is passed back to
            // the caller with result 3 and the activity finishes.
            if (getArguments().getInt("from", 0) == 4) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
                getActivity().setResult(3, intent);
                getActivity().finish();
                return;
            }
        }


        switch (requestCode) {
            // Request 1 is the detail screen opened from a row tap; a result of 2 or 3 reloads the
            // list.
            case 1:
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            // Request 2 is the department picker. The picked department becomes the only scope and
            // clears any agent.
            case 2:
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    // Shares the same list object, so the next agent pick is limited to the
                    // department just chosen.
                    orgIdForAgent = mOrgIds;
                    mAgentId = null;
                    ifCompany = false;

                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);

                    checkDepartmentInput();

                }
                break;
            // Request 3 is the agent picker. Setting mOrgIds to null means only agent_id scopes
            // the next search.
            case 3:
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    mOrgIds = null;
                    mAgentId = data.getStringExtra("id");

                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));

                    // Updates the department reset label right away. The tab colour itself only
                    // changes when the menu is dismissed.
                    checkDepartmentInput();
                }
                break;
        }
    }

    /**
     * Reads the JSON list that search() writes after each successful load. It creates an adapter
     * only if none exists yet, so a list already on screen is kept.
     */
    private void getCachedHouses() {
        String houses = PreferenceUtils.readStrConfig("rent_house_cache", getContext());
        if (!TextUtils.isEmpty(houses)) {
            GetHouseListResult houseList = GsonUtil.jsonToObject(GetHouseListResult.class, houses);
            if (houseList != null && houseList.getHouseinfo() != null) {
                mHouseList = houseList.getHouseinfo();
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter1(getContext(), houseList.getHouseinfo(), mCategory);
                    mHouseListView.setAdapter(mListAdapter);
                }
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        } else if (!CommonUtils.checkNet(getContext())) {
            mNoWifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(mNoWifi);
        }
    }

    /**
     * Starts every refresh at page 1 and scrolls to the top. Until GetOrgPermission has succeeded,
     * it reruns the permission chain, and any exception that call throws is swallowed. After that,
     * it searches directly with the toast for the result count enabled.
     */
    public void refreshData() {
        // Hides the no-network image when the network is back. The image is not shown again here;
        // getCachedHouses decides that on start.
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        if (isFirst) {
            try {
                GetOrgPermission();
            } catch (Exception e) {
            }
        } else {
            search(true);
        }
        mHouseListView.setSelection(0);
    }

    @Override
    protected void init() {

        // Starts with the placeholder, so the community tab does not count as changed because of
        // the number type.
        mNumType = initNumType;

        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        // The stored user supplies the name and id used when the permission grants agent-level
        // scope.
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);

        mSaleStatus = new ArrayList<>();
        mSaleStatus.add("流通");

        // Default request: status 流通, source by open_agent_id, and org 不限. mSaleStatus is set
        // above so that the 更多 tab agrees with this default status.
        mSearchParam.category = mCategory;
        mSearchParam.saleStatus = new ArrayList<>();
        mSearchParam.saleStatus.add("流通");
        mSearchParam.openWay = "open_agent_id";
        mSearchParam.org = "不限";
        mOptionsDialog = new OptionsDialog(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        mCommonRequest = new CommonRequest(getContext());
        mHouseRequest = new HouseRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());

        // Reuses cached options only when the stored flag is explicitly false; with the default
        // true, options are fetched again in initOptions.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!ifChangeConfig) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }

        // The content view is built here, before initFilterView, because setDropDownMenu needs it
        // as the content under the tabs.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);

        DragContainerLayout container = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);

        iv_sort = (ImageView) mDataContentView.findViewById(R.id.img_ask_for_leave);

        // The draggable sort button works only after initOptions has loaded sort options and built
        // selectionDialog; before that, a tap does nothing.
        container.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                if (selectionList != null && selectionList.size() > 0) {

                    if (selectionDialog == null) {
                        return;
                    }
                    selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                        @Override
                        public void select(int position) {
                            selectionDialog.dismiss();
                            // The chosen option's key becomes the sort order and its value the
                            // direction, and the list reloads from page 1.
                            HouseSortBean bean = selectionList.get(position);
                            mSearchParam.order = bean.key;
                            mSearchParam.direction_x = bean.value;
                            refreshData();
                        }
                    });
                    selectionDialog.show();
                    return;
                }
            }

        });


        mNoWifi = (ImageView) mDataContentView.findViewById(R.id.nowifi);

        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView.findViewById(R.id.refresh_layout);

        // create a menu  
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "call" item  
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                // set item background  
                openItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                // set item width  
                openItem.setWidth(DisplayUtil.dip2px(getContext(), 80.0F));
                // set item title  
                openItem.setTitle("打电话");
                // set item title fontsize  
                openItem.setTitleSize(15);
                // set item title font color  
                openItem.setTitleColor(Color.WHITE);
                openItem.setIcon(R.mipmap.phone_white);
                // add to menu  
                menu.addMenuItem(openItem);

                // create "appointment" item  
                SwipeMenuItem ordinance = new SwipeMenuItem(getContext());
                // set item background  
                ordinance.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));
                // set item width  
                ordinance.setWidth(DisplayUtil.dip2px(getContext(), 80.0F));
                ordinance.setTitle("预约");
                ordinance.setTitleSize(15);
                ordinance.setTitleColor(Color.WHITE);
                ordinance.setIcon(R.mipmap.schedule_white);
                // add to menu  
                menu.addMenuItem(ordinance);
            }
        };
        // set creator  
        mHouseListView.setMenuCreator(creator);

        // Rows swipe left to reveal the menu.
        mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        swipeRefreshLayout.setRefreshView(mHouseListView);
        // Must run last, because it hands mDataContentView to the filter menu.
        initFilterView();
    }

    /**
     * Last step of the first-load chain. It fetches common options, saves them, builds the price,
     * room and area grids and the sort dialog, then runs the first search. If the request fails or
     * returns no result, no search runs, and the cached list stays on screen.
     */
    private void initOptions() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {

            @Override
            public void onResponse(HttpResponse<CommonOptions> result) {
                LoadingDialog.dismissLoadingDialog();
                if (result.response.code() == 200 && result.result != null) {
                    if (getContext() != null) {
                        PreferenceUtils.writeObjectConfig("common_option", result.result, getContext());
                    }
                    mCommonOptions = result.result;

                    //价格区间
                    mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                    mPriceGridView.setAdapter(mPriceGridAdapter);

                    //户型
                    mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                    mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                    //面积
                    mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                    mAreaGridView.setAdapter(mAreaGridAdapter);

                    //排序
                    List<HouseSortBean> rentSorted = mCommonOptions.source_order.rent;
                    if (rentSorted != null) {
                        // The list is refilled, so calling this more than once does not repeat
                        // entries in the sort dialog.
                        selectionList.clear();
                        selectionList.addAll(rentSorted);
                    }

                    // Stops before building the dialog or searching if the fragment has been
                    // detached while the request was in flight.
                    if (getActivity() == null) {
                        return;
                    }
                    // The first rent sort option is the default order, set on the first load only.
                    // With no options, the order is left as it was.
                    if (selectionDialog == null && rentSorted != null && rentSorted.size() > 0) {
                        // selectionDialog is still null only on the first successful load, so a
                        // later reload keeps the user's chosen order.
                        mSearchParam.order = rentSorted.get(0).key;
                        mSearchParam.direction_x = rentSorted.get(0).value;
                    }
                    // Rebuilt on each load around the same selectionList, so the dialog always
                    // shows the current options.
                    selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();
                    search(true);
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

    /*
    *
    * 拨打电话监听
    *
    * */
    class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Opens the trace screen after a call placed through call() ends. The other states are
         * only logged.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态，就是打完了电话，或者没有电话打入，都会进入这个状态

                    Log.d("wangbo", "xiuxi");
                    // Runs only once per placed call: the bundle is handed over, then both it and
                    // isCall are cleared, so later idle events do nothing.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:  //通话状态

                    Log.d("wangbo", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 响铃状态，表示电话打进来之后，没有接电话，这时就是响铃状态（Ringing）
                    Log.d("wangbo", "calling");
                    break;

            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * 出租房源列表
     */

    private void initFilterView() {
        // Builds the four tab panels in tab order: building and number search, rent price,
        // department, and 更多. It wires each panel's reset and confirm buttons, then gives all of
        // them to mFilterMenu.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) view.findViewById(R.id.edt_search_word);
        // Blocks spaces typed into the number search box; the same filter is applied to the
        // community name box below.
        RentHouseFragmentNew.setEditTextInhibitInputSpace(mWordEdt);
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the area tab's reset label in step as the number text changes.
                checkCommunityInput();
            }
        });
        final TextView mNumTypeView = (TextView) view.findViewById(R.id.txt_num_type);
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                // Shows the number-type choices at once when options are loaded; otherwise it
                // fetches and saves the options first, then opens the dialog from the response.
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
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
                                mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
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
        mDistrictList = (ListView) view.findViewById(R.id.list_district);
        mBusinessList = (ListView) view.findViewById(R.id.list_business);
        mCommunityList = (ListView) view.findViewById(R.id.list_community);
        // Panel of district, business and community lists. It is swapped for the suggestion list
        // while a community name is being typed.
        mOptionView = view.findViewById(R.id.layout_option);
        mSearchCommunityList = (ListView) view
                .findViewById(R.id.list_searched_community);
        mCommunityEdt = (EditText) view.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);
        mEdtRidgepole = (EditText) view.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) view.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) view.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) view.findViewById(R.id.edt_door);
        mSelectCommunityTxt = (TextView) view.findViewById(R.id.txt_communities);
        TextView confirmButton = (TextView) view.findViewById(R.id.txt_confirm);
        areaReset = (TextView) view.findViewById(R.id.txt_reset);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies this tab's inputs into the request. Triggering the pull-to-refresh layout
                // runs its OnRefreshListener, set in registerEvents, which calls refreshData after
                // a 200 ms delay.
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // Acts as cancel when nothing is entered and just closes the menu. Otherwise it clears
        // every building input and pick, writes the empty values into the request and recalculates
        // the label. It does not search; the cleared filters apply on the next refresh or confirm.
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View resetView) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                mFilterMenu.removeSelectPosition(mFilterMenu.getCurrentTabPosition());
                boolean isChanged = checkCommunityInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    // Clearing the name box here fires its watcher, which sets communityName to
                    // null and shows the option panel again.
                    mAreaCleared = true;
                    mCommunityEdt.setText(null);
                    mEdtRidgepole.setText(null);
                    mEdtUnit.setText(null);
                    mEdtFloor.setText(null);
                    mEdtDoor.setText(null);
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    // Passing -1 clears the district highlight; the business and community lists
                    // are simply hidden.
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(null);
                    mWordEdt.setText(null);
                    // Restores the placeholder type so that setCommunityPrarms sends no uuid_type.
                    mNumType=initNumType;
                    mNumTypeView.setText(mNumType);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    checkCommunityInput();
                }

            }
        });


        // "不限" header rows for the district, business and community lists
        AbsListView.LayoutParams textViewLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        // Each of the three lists gets a 不限 header row at position 0. This is why the item click
        // handlers treat position 0 as "no limit" and subtract 1 to index their adapters.
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String noLimit = getString(R.string.no_limit);
        TextView districtTxt = new TextView(getContext());
        districtTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        districtTxt.setLayoutParams(textViewLayoutParams);
        districtTxt.setBackgroundResource(R.color.white);
        districtTxt.setTextSize(15);
        districtTxt.setTextColor(getResources().getColor(R.color.neirong));
        districtTxt.setPadding(padding, padding, 0, padding);
        districtTxt.setText(noLimit);
        TextView businessTxt = new TextView(getContext());
        businessTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        businessTxt.setLayoutParams(textViewLayoutParams);
        businessTxt.setBackgroundResource(R.color.white);
        businessTxt.setTextSize(15);
        businessTxt.setTextColor(getResources().getColor(R.color.neirong));
        businessTxt.setPadding(padding, padding, 0, padding);
        businessTxt.setText(noLimit);
        TextView communityTxt = new TextView(getContext());
        communityTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        communityTxt.setLayoutParams(textViewLayoutParams);
        communityTxt.setBackgroundResource(R.color.white);
        communityTxt.setTextSize(15);
        communityTxt.setTextColor(getResources().getColor(R.color.neirong));
        communityTxt.setPadding(padding, padding, 0, padding);
        communityTxt.setText(noLimit);
        mDistrictList.addHeaderView(districtTxt);
        mBusinessList.addHeaderView(businessTxt);
        mCommunityList.addHeaderView(communityTxt);
        // -------楼盘end---------
        // -------租价start---------
        View priceView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        // The rent panel holds three grids (price, rooms, area) plus typed boxes for price and
        // area. Its grid adapters are created by initOptions or by the tab 1 click handler.
        mPriceGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_houseArea);

        lowPrice = (EditText) priceView.findViewById(R.id.lowPrice);
        highPrice = (EditText) priceView.findViewById(R.id.highPrice);
        lowArea = (EditText) priceView.findViewById(R.id.lowArea);
        highArea = (EditText) priceView.findViewById(R.id.highArea);
        priceReset = (TextView) priceView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceView.findViewById(R.id.txt_confirm);
        TextView priceUnit = (TextView) priceView.findViewById(R.id.txt_unit);
        priceUnit.setText("元");
        TextView priceTitle = (TextView) priceView.findViewById(R.id.txt_price_title);
        priceTitle.setText("租价");

        // Same cancel-or-clear rule as the area reset. When something is set, it clears the grids,
        // the typed boxes and the picked ranges and writes them into the request, without
        // searching.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isChanged = checkPriceInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    if (mRoomGridAdapter != null) {
                        mRoomGridAdapter.reSet();
                    }
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    // Emptying these boxes fires their watchers with empty text, which
                    // recalculates the label but clears nothing further.
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowArea.setText("");
                    highArea.setText("");
                    mPriceRange = null;
                    mArchsqureRange = null;
                    mRoom=null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes and refreshes only when both typed ranges are complete and ordered. An
                // invalid range leaves the panel open, and setPricePrarms has already shown a
                // toast.
                boolean isvalid = setPricePrarms();
                if (isvalid) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });
        // -------租价end---------
        // -------部门start---------
        View departmentView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        // Department panel: an area-store list, a group-agent list, org and agent text fields, and
        // a radio group that decides which agent field the scope applies to.
        mAreaStoreList = (ExpandableListView) departmentView.findViewById(R.id.list_area_store);
        mGroupAgentList = (ExpandableListView) departmentView.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) departmentView.findViewById(R.id.txt_department);
        mDepartmentRg = (RadioGroup) departmentView.findViewById(R.id.open_check_rg);
        mOpenRb = (RadioButton) departmentView.findViewById(R.id.rb_open);
        mWeiHuRb = (RadioButton) departmentView.findViewById(R.id.rb_weihuren);
        mTongBuRB = (RadioButton) departmentView.findViewById(R.id.rb_tongbu);
        mTongBuRB.setVisibility(View.VISIBLE);
        // The maintainer button shows only when Constent.isShowWeiHuRen is set; the sync button is
        // always shown.
        if (Constent.isShowWeiHuRen) {
            mWeiHuRb.setVisibility(View.VISIBLE);
        } else {
            mWeiHuRb.setVisibility(View.GONE);
        }
        mCheckRb = (RadioButton) departmentView.findViewById(R.id.rb_check);
        mOrgTxt = (TextView) departmentView.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) departmentView.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) departmentView.findViewById(R.id.txt_agent);
        departmentReset = (TextView) departmentView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentView.findViewById(R.id.txt_confirm);
        // Starts on open_agent_id to match the request default set in init, and marks that button
        // with the underline drawable.
        mDepartmentRg.check(R.id.rb_open);
        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
        // Cancel-or-clear again. Clearing restores the permission-derived defaults rather than
        // emptying the scope, so the department tab can still count as changed after a reset.
        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChanged = checkDepartmentInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    mOpenWay = "open_agent_id";
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    ifCompany =false;
                    mDepartmentRg.check(R.id.rb_open);
                    // The labels are rebuilt from the permission result. Without one, only the org
                    // label is cleared.
                    if (sourcePermission != null) {
                        if (sourcePermission.list != null && sourcePermission.list.view_org != null) {
                            mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                            // Points the agent picker back at the full permitted org list.
                            orgIdForAgent = sourcePermission.list.view_org.org_ids;
                            if(sourcePermission.list.view_org.if_agent){
                                ArrayList<String>orgIds=new ArrayList<>();
                                mSearchParam.org_id=orgIds;
                                mAgentTxt.setText(userInfo.getName());
                            }else{
                                mAgentTxt.setText(null);
                            }
                        }
                    } else {
                        mOrgTxt.setText(null);
                    }
                    mSelectDepartmentTxt.setText(null);
                    // Clears both selections in the area-store list and collapses every group.
                    if (mAreaStoreListAdapter != null) {
                        mAreaStoreListAdapter.update(-1, -1);
                        int groupCount = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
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
        // Copies the department inputs into the request and refreshes; no validation is needed
        // here.
        departmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // -------部门end---------
        // -------更多start---------
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.house_more_filter_layout, null);
        // The 更多 panel's grids are filled by the tab 3 click handler once options are available.
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        mOnlyGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_only);
        mUsageGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_type);
        mDirectionGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) moreView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) moreView.findViewById(R.id.edt_max_floor);
        final CheckBox collectedCb = (CheckBox) moreView.findViewById(R.id.cb_collected);
        final CheckBox goodHouseCb = (CheckBox) moreView.findViewById(R.id.cb_goodhouse);
        final CheckBox vr_house= (CheckBox) moreView.findViewById(R.id.vr_house);
        final CheckBox uploaded = (CheckBox) moreView.findViewById(R.id.uploaded);
         // Kept as a field, unlike the other check boxes, which are local finals used only inside
         // this method.
         verify_open = (CheckBox) moreView.findViewById(R.id.verify_open);
        final TextView dateTypeTxt = (TextView) moreView.findViewById(R.id.txt_date_type);
        final TextView startDateTxt = (TextView) moreView.findViewById(R.id.txt_date_start);
        final TextView endDateTxt = (TextView) moreView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreView.findViewById(R.id.txt_confirm);


        // Picker mode starts with the own-sources filter on, in both the request and the checkbox,
        // and reads the selection mode and the houses already picked.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            mSearchParam.my_source = true;
            collectedCb.setChecked(true);
            mCollect = true;
            isSelectedSingle = getArguments().getString("is_single_select");
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }

        // Each box mirrors its state into a field and refreshes the reset label. The value only
        // reaches the request when setMorePrarms runs.
        collectedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        goodHouseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGoodHouse = true;
                } else {
                    mGoodHouse = false;
                }
                checkMoreInput();
            }
        });
        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVrHouse=1;
                } else {
                    mVrHouse=0;
                }
                checkMoreInput();
            }
        });
        // Unlike the other boxes, this one does not refresh the reset label itself. checkMoreInput
        // still counts is_entrust the next time it runs.
        verify_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_entrust=1;
                } else {
                    is_entrust=null;
                }
            }
        });

        uploaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isUploaded=1;
                } else {
                    isUploaded=null;
                }
                checkMoreInput();
            }
        });





        // Does nothing until options are loaded. The chosen alias goes into mDateType through the
        // value-pair dialog's listener.
        dateTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }
            }
        });
        startDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A date type must be chosen before a start date can be picked; the end date below
                // follows the same rule.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(view, Type.YEAR_MONTH_DAY);
                }
            }
        });
        endDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(view, Type.YEAR_MONTH_DAY);
                }
            }
        });
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes and refreshes only when the date pair and the floor pair are both valid.
                boolean isvalid = setMorePrarms();
                if (isvalid) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel-or-clear. Clearing also sets mSaleStatus to null, so after a reset the
                // request carries no status at all, not even the 流通 default.
                boolean isChanged = checkMoreInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mOnlyType = null;
                    mSaleStatus = null;
                    mCommunityType=null;
                    mArchType=null;
                    mDirection=null;
                    mFloorRange=null;

                    if (mStatusListAdapter != null) {
                        mStatusListAdapter.clearSelect();
                    }
                    if (mUsageListAdapter != null) {
                        mUsageListAdapter.clearSelect();
                    }
                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    // Clears the only-type choice; mOnlyType is null after this, which
                    // checkMoreInput treats as unset.
                    if (mOnlyListAdapter != null) {
                        mOnlyListAdapter.reSet();
                        mOnlyListAdapter.updateUI(-1);
                    }
                    dateTypeTxt.setText(null);
                    startDateTxt.setText(null);
                    endDateTxt.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    // Unchecking fires each box's listener, which resets its field before
                    // setMorePrarms copies the values.
                    collectedCb.setChecked(false);
                    goodHouseCb.setChecked(false);
                    vr_house.setChecked(false);
                    verify_open.setChecked(false);
                    uploaded.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // -------更多end---------


        mPopViews.add(view);
        // The order of these adds must match mFilterHeader.
        mPopViews.add(priceView);
        mPopViews.add(departmentView);
        mPopViews.add(moreView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);
    }

    /**
     * Fetches the user's source-viewing scope. On a usable response it clears isFirst, fills the
     * department labels and writes either agent_id (agent-level scope) or org_id into the request
     * and the defaults, then continues with initOptions. An unusable response still continues the
     * chain, but isFirst stays true. A network failure skips the options step and searches with
     * whatever scope the request already has.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                        if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.source_permission != null) {
                            isFirst = false;
                            sourcePermission = response.result.orgPermission.source_permission;
                            if(sourcePermission.list.view_org != null) {
                                mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                                mAgentTxt.setText(sourcePermission.list.view_org.if_agent ? userInfo.getName() : null);
                                orgIdForAgent=sourcePermission.list.view_org.org_ids;
                            }
                            // Agent-level scope filters by the user's own id and leaves org_id
                            // untouched; otherwise the permitted org ids are used, or an empty
                            // list when there is no view_org.
                            if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                                mSearchParam.agent_id = userInfo.getId()+"";
                                mAgentId=mSearchParam.agent_id;
                                defaultAgentId=mSearchParam.agent_id;
                            } else {
                                mSearchParam.org_id = sourcePermission.list.view_org != null ? sourcePermission.list.view_org.org_ids : new ArrayList<String>();
                                mOrgIds=mSearchParam.org_id;
                                defaultOrgIds=mSearchParam.org_id;
                            }
                            initOptions();
                        } else
                            initOptions();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        search(true);
                    }
                }
        );
    }


    /**
     * Copies the first tab's inputs into the request. A typed community name wins over the
     * district, business and community picks: those ids are left out of the request and their
     * lists are reset on screen. The fields mDistrictID, mBussinessID and mCommunityID themselves
     * keep their values.
     */
    private void setCommunityPrarms()
    {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
        // The placeholder means no type was chosen, so no uuid_type is sent.
        if (initNumType.equals(mNumType))
        {
            mSearchParam.uuid_type = null;
        }
        else
        {
            mSearchParam.uuid_type = mNumType;
        }
        // A blank number is sent as null, not as an empty string.
        mSearchParam.uuid = !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ? mWordEdt.getText().toString().trim() : null;
        String communityName = mCommunityEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(communityName))
        {
            mSearchParam.communityName = communityName;
            mSearchParam.districtId = null;
            mSearchParam.businessId = null;
            mSearchParam.communityId = null;
            if(mDistrictAdapter!=null)
                mDistrictAdapter.updateUI(-1);

            mBusinessList.setVisibility(View.INVISIBLE);
            mCommunityList.setVisibility(View.INVISIBLE);
        }
        else
        {
            mSearchParam.communityName = null;
        }

        // Unlike the number, blank building, unit, floor and door boxes are sent as empty strings.
        mSearchParam.ridgepole = !TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) ?
                mEdtRidgepole.getText().toString().trim() : "";
        mSearchParam.unity = !TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) ? mEdtUnit
                .getText().toString().trim() : "";
        mSearchParam.floor = !TextUtils.isEmpty(mEdtFloor.getText().toString().trim()) ? mEdtFloor
                .getText().toString().trim() : "";
        mSearchParam.doorName = !TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) ? mEdtDoor
                .getText().toString().trim() : "";
    }

    /**
     * Writes the grid picks first, then lets typed ranges override them when both ends are given.
     * A half-filled or reversed pair shows a toast and returns false, but the grid values have
     * already been written to the request by then. For example, low 3000 and high 2000 gives
     * "最低价不能大于最高价"; low 2000 and high 3000 becomes Range("2000", "3000").
     */
    private boolean setPricePrarms()
    {
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;

        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highPrice.getText().toString().trim()))
        {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim())
                    || TextUtils.isEmpty(highPrice.getText().toString().trim()))
            {
                // 价格区间不完整
                AlertToast("请输入完整的价格区间");
                return false;
            }
            else
            {
                // Compares the values as integers, so "900" versus "1000" orders correctly even
                // though it would not as strings.
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer
                        .parseInt(highPrice.getText().toString().trim()))
                {
                    //价格的区间不合法
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                else
                {
                    mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(),
                            highPrice.getText().toString().trim());
                }
            }
        }
        // Same complete-and-ordered rule for the typed area range.
        if (!TextUtils.isEmpty(lowArea.getText().toString().trim())
                || !TextUtils.isEmpty(highArea.getText().toString().trim()))
        {
            if (TextUtils.isEmpty(lowArea.getText().toString().trim())
                    || TextUtils.isEmpty(highArea.getText().toString().trim()))
            {
                AlertToast("请输入完整的面积区间");
                return false;
            }
            else
            {
                if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer
                        .parseInt(highArea.getText().toString().trim()))
                {
                    AlertToast("最小面积不能大于最大面积");
                    return false;
                }
                else
                {
                    mSearchParam.archsqureRange = new Range(lowArea.getText().toString().trim(),
                            highArea.getText().toString().trim());
                }
            }
        }
        return true;
    }

    /**
     * Copies the department state as is. mOrgIds and mAgentId may each be null depending on the
     * last pick.
     */
    private void setDepartmentPrarms()
    {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.agent_type = agentType;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
    }

    /**
     * Copies every 更多 field into the request, then checks the date and floor pairs. The copies
     * happen first, so a false return still leaves them in the request.
     */
    private boolean setMorePrarms()
    {
        mSearchParam.my_source = mCollect;
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.source_sync=isUploaded;
        mSearchParam.is_entrust=is_entrust;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;
        mSearchParam.only_type = mOnlyType;
        // Exactly one date set is rejected; none or both pass.
        if (mSearchParam.startAt != null && mSearchParam.endAt == null
                || mSearchParam.startAt == null && mSearchParam.endAt != null)
        {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        // Both dates use yyyy-MM-dd, so comparing the strings orders them by date. Equal start and
        // end dates pass because only a positive result is rejected.
        if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0)
        {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        // Typed floors override the grid pick only when both boxes are filled and min is not above
        // max.
        if (!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor))
        {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor))
            {
                AlertToast("请输入完整的楼层区间");
                return false;
            }
            else
            {
                if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor))
                {
                    AlertToast("最低楼层不能大于最高楼层");
                    return false;
                }
                else
                {
                    mSearchParam.floorName = new Range(minFloor, maxFloor);
                }
            }
        }
        return true;
    }

    /**
     * 判断小区筛选输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkCommunityInput()
    {
        // Every first-tab input counts here, including the district, business and community picks
        // that only live in fields.
        if (TextUtils.equals(mNumType, initNumType)
                && TextUtils.isEmpty(mWordEdt.getText().toString().trim())
                && TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim())
                && TextUtils.isEmpty(mEdtUnit.getText().toString().trim())
                && TextUtils.isEmpty(mEdtFloor.getText().toString().trim())
                && TextUtils.isEmpty(mEdtDoor.getText().toString().trim())
                && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
                && mDistrictID == null
                && mBussinessID == null
                && mCommunityID == null)
        {
            // With nothing to reset, the button reads 取消, and the reset handler then just closes
            // the menu.
            areaReset.setText("取消");
            return false;
        }
        areaReset.setText("重置");
        return true;
    }

    /**
     * 判断价格设置输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkPriceInput()
    {
        // Grid picks and typed boxes both count, so a half-typed range still makes this tab
        // "changed".
        if (mPriceRange == null && mArchsqureRange == null
                && TextUtils.isEmpty(mRoom)
                && TextUtils.isEmpty(lowPrice.getText().toString().trim())
                && TextUtils.isEmpty(highPrice.getText().toString().trim())
                && TextUtils.isEmpty(lowArea.getText().toString().trim())
                && TextUtils.isEmpty(highArea.getText().toString().trim()))
        {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    /**
     * 判断部门输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkDepartmentInput()
    {
        // Unchanged only when both labels are blank, there is no org or agent scope, and the
        // open_agent_id way is chosen. After a permission load the org label is filled, so this
        // usually returns true.
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim())
                && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
                && (mOrgIds == null || mOrgIds.size()==0)
                && TextUtils.isEmpty(mAgentId)
                && "open_agent_id".equals(mOpenWay))
        {
            departmentReset.setText("取消");
            return false;
        }
        departmentReset.setText("重置");
        return true;
    }

    /**
     * 判断更多输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkMoreInput()
    {
        // mOnlyType counts as empty when null or "不限".
        if (TextUtils.isEmpty(mDateType)
                && TextUtils.isEmpty(mStartAt)
                && TextUtils.isEmpty(mEndAt)
                && (mSaleStatus == null || mSaleStatus.size()==0)
                && (mOnlyType == null || "不限".equals(mOnlyType))
                && (mCommunityType == null || mCommunityType.size()==0)
                && (mArchType == null || mArchType.size()==0)
                && (mDirection == null || mDirection.size()==0)
                && mFloorRange == null
                && !mCollect
                && !mGoodHouse
                && mVrHouse == 0 && (isUploaded == null || isUploaded != 1) && is_entrust == null
                && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim()))
        {
            // The date type, dates, every grid, every check box and both floor boxes must all be
            // unset for the button to read 取消.
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }


    /**
     * Wires every listener. Two one-shot layout listeners size the panels and start the first
     * refresh.
     */
    @Override
    protected void registerEvents() {
        if (getView() != null) {
            //通过该监听器可以知道一个view何时开始显示，何时开始绘图等信息和事件。
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View view : mPopViews) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = getView().getHeight() * 3 / 4;
                        view.setLayoutParams(layoutParams);
                    }
                    //移除视图观察者
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };

            //添加视图观察者
            getView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
            // Every refresh, by pull or by code, reaches refreshData through this listener after a
            // 200 ms delay.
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
        // After the layout's first pass it starts one refresh, which runs the first-load chain
        // through refreshData, then removes itself.
        swipeRefreshLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    //首次布局完成后自动刷新一次
                    swipeRefreshLayout.refresh();
                    swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty name is written straight into the request, without waiting for
                // confirm, and starts a suggestion search; clearing the box removes the name and
                // restores the option panel.
                String text = s.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.i("devuser","text=" + text);
                    mSearchParam.communityName = text;
                    searchCommunity(text);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mSearchParam.communityName = null;
                        mOptionView.setVisibility(View.VISIBLE);
                        mSearchCommunityList.setVisibility(View.GONE);
                        mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });

        // The building, unit, floor and door boxes only refresh the area tab's label; their values
        // are read in setCommunityPrarms.
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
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
        mEdtUnit.addTextChangedListener(new TextWatcher() {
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
        mEdtFloor.addTextChangedListener(new TextWatcher() {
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
        mEdtDoor.addTextChangedListener(new TextWatcher() {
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

        // Picking a suggestion searches right away by that name and leaves the district, business
        // and community ids out of the request.
        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchCommunityAdapter.updateUI(position);
                Community community = mSearchCommunityAdapter.getItem(position);
                mSearchParam.communityName = community.getTitle();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                // Setting the text fires the name watcher again with the same title.
                mCommunityEdt.setText(community.getTitle());
                mFilterMenu.closeMenu();
                mSearchParam.districtId = null;
                mSearchParam.businessId = null;
                mSearchParam.communityId = null;
                if (mDistrictAdapter != null) {
                    mDistrictAdapter.updateUI(-1);
                }
                mBusinessList.setVisibility(View.INVISIBLE);
                mCommunityList.setVisibility(View.INVISIBLE);
            }
        });

        // Joins the selected values with a trailing space, so ["A", "B"] shows "A B " on the
        // tapped view, then stores the list through setOptions.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> values, View v, int pos) {
                if (v instanceof TextView) {
                    String text = "";
                    if (values.size() > 0) {
                        for (String s : values) {
                            text += s + " ";
                        }
                        ((TextView) v).setText(text);
                    }
                }
                setOptions(v, values);
            }
        });
        // Shows the chosen item's name but stores its alias; the view id decides whether it is the
        // date type or the number type.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> mValues, View view, int pos) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(mValues.get(0).name);
                }
                switch (view.getId()) {
                    case R.id.txt_date_type:
                        mDateType = mValues.get(0).alias;
                        checkMoreInput();
                        break;
                    case R.id.txt_num_type:
                        mNumType = mValues.get(0).alias;
                        checkCommunityInput();
                        break;
                }
            }
        });

        // Position 0 is the 不限 header and clears the district, business and community picks. Any
        // other row maps to adapter item pos - 1 and loads that district's businesses. For
        // example, tapping the third row (pos 2) selects district item 1.
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                if (pos == 0) { //不限
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    mDistrictID = "" + mDistrictAdapter.getItem(pos - 1).getId();
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mDistrictAdapter.updateUI(pos - 1);
                    District district = mDistrictAdapter.getItem(pos - 1);
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());

                }
                checkCommunityInput();
            }
        });
        /**
         * 商圈点击监听
         */
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 不限 keeps the district and drops the business and community picks; the label
                // falls back to the selected district's name.
                if (pos == 0) { //不限
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // A new business empties the community list in place before its communities
                    // are loaded.
                    if (mCommunityID != null) mCommunityID.clear();
                    mBussinessID = "" + mBusinessAdapter.getItem(pos - 1).getId();
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mBusinessAdapter.updateUI(pos - 1);
                    Business business = mBusinessAdapter.getItem(pos - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                checkCommunityInput();

            }
        });

        /**
         * 小区点击监听
         */
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 不限 clears the community picks and falls back to the business name.
                if (pos == 0) { //不限
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                    }
                    String communityId = "" + mCommunityAdapter.getItem(pos - 1).getId();
                    // Tapping a community toggles its id in and out of the list. The label joins
                    // the selected titles with "、" and trims the final separator, so picks A and B
                    // show "A、B"; with no picks it shows the business name.
                    if (mCommunityID.contains(communityId)) {
                        mCommunityID.remove(communityId);
                    } else {
                        mCommunityID.add(communityId);
                    }
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mCommunityAdapter.updateUI(pos - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        StringBuilder sb = new StringBuilder("");
                        for (Community community : communities) {
                            sb.append(community.getTitle());
                            sb.append("、");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        mSelectCommunityTxt.setText(sb.toString());
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();

            }
        });

        // Posted to the list view, so it runs after the scroll event ends. An empty nextPageUrl
        // marks the footer finished; otherwise the next page is loaded without the count toast.
        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(nextPageUrl))
                            mHouseListView.setFinishFooter();
                        else {
                            mPage++;
                            mHouseListView.setResetFooter();
                            search(false);
                        }
                    }
                });
            }
        });

        // Fetches this row's button permissions when its menu opens, so they are usually ready
        // before an item is tapped.
        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                houseInfo = mListAdapter.getItem(position);
                getHouseListButtons(houseInfo.getId());
            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                houseInfo = mListAdapter.getItem(position);
                // Index 0 fetches the owner numbers and shows the phone popup; index 1 starts an
                // appointment. Both return false while the permissions for the row are still
                // loading.
                switch (index) {
                    /* 维护人 */
                    case 0:
                        if (positionHouseButton == null) {
                            return false;
                        }
                        getHouseListMobiles(houseInfo.getId());

                        break;
                    /* 预约带看 */
                    case 1:
                        if (positionHouseButton == null) {
                            return false;
                        }
                        // When scheduling is not allowed, the server's message is shown instead.
                        // When options are missing they are fetched first, and getOptionsData then
                        // opens the window.
                        if (!positionHouseButton.if_schedule) {
                            showAlernDialog(positionHouseButton.if_schedule_message);
                        } else {
                            if (mCommonOptions == null) {
                                getOptionsData();
                            } else {
                                showAppointWindow(houseInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picker mode: houses passed in as already chosen are refused; otherwise the row
                // is toggled in the host HouseActivity and the row UI is updated, in single or
                // multi mode.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        for (GetHouseListResult.HouseInfo info : mSelectedHouses
                                ) {
                            if (info.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
                        if (getActivity() != null && getActivity() instanceof HouseActivity) {
                            ((HouseActivity) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
                        }
                    } else {

                        if (getActivity() != null && getActivity() instanceof HouseActivity) {
                            if (isSelectedSingle.equals("true"))
                                ((HouseActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
                            else
                                ((HouseActivity) getActivity()).addSelectedData(mListAdapter.getItem(position));
                        }
                    }
                    if (isSelectedSingle.equals("true"))
                        mListAdapter.updateSingleUI(position);
                    else
                        mListAdapter.updateUI(position);
                    return;
                }
                // Outside picker mode, fast repeated taps are dropped, and a position past the
                // adapter's rows, such as the footer, is ignored.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }

                if (position + 1 > mListAdapter.getCount()) {
                    return;
                }
                GetHouseListResult.HouseInfo house = mListAdapter.getItem(position);
                Intent intent = new Intent(getContext(), HouseDetailActivity.class);
                intent.putExtra("id", house.getId());
                intent.putExtra("category", mCategory);
                // Request code 1 lets onActivityResult reload the list when the detail screen
                // returns 2 or 3.
                startActivityForResult(intent, 1);
                hideToast();
                canToast = false;
            }
        });

        mDepartmentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button sets the field the scope applies to and moves the underline
                // drawable. Sync clears mOpenWay and filters by agentType 同步 instead.
                switch (checkedId) {
                    case R.id.rb_check:
                        mOpenWay = "verify_agent_id";
                        agentType = "";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;
                    case R.id.rb_open:
                        mOpenWay = "open_agent_id";
                        agentType = "";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.line);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;
                    case R.id.rb_tongbu:
                        mOpenWay = "";
                        agentType = "同步";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.line);
                        break;
                    case R.id.rb_weihuren:
                        mOpenWay = "protector_agent_id";
                        agentType = "";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.line);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;
                }
                checkDepartmentInput();
            }
        });

        // 未开盘 is treated as 暂缓, and 暂缓 cannot be combined with other statuses: picking it clears
        // the others, and picking another status clears it. The stored list then swaps 未开盘 for 暂缓.
        // For example, with [流通] selected, tapping 未开盘 clears 流通 and stores [暂缓].
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String status = mStatusListAdapter.getItem(position);
                if ("未开盘".equals(status)) {
                    status = "暂缓";
                }
                if (status.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter.clearSelect();
                }
                if (!status.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter.clearSelect();
                }
                mStatusListAdapter.updateUI(position);
                mSaleStatus = mStatusListAdapter.getSelectedOptions();
                // The mapping is done on a copy, so the adapter's own list is left unchanged.
                if (mSaleStatus.size() > 0 && mSaleStatus.contains("未开盘")) {
                    List<String> statusList = new ArrayList<>();
                    statusList.addAll(mSaleStatus);
                    statusList.set(mSaleStatus.indexOf("未开盘"), "暂缓");
                    mSaleStatus = statusList;
                }
                checkMoreInput();
            }
        });
        mOnlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOnlyListAdapter.updateUI(position);
                mOnlyType = mOnlyListAdapter.getSelectedOption();
                checkMoreInput();
            }
        });
        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsageListAdapter.updateUI(position);
                mCommunityType = mUsageListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListAdapter.updateUI(position);
                mArchType = mTypeListAdapter.getSelectedOptions();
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
        // A grid pick clears both typed floor boxes. Their watchers only clear mFloorRange when
        // the text is non-empty, so the pick just made survives.
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });
        // Grid values are in thousands and are stored in yuan. An upper bound of 0 means
        // open-ended, so f=3, t=5 gives "3000"–"5000" and f=8, t=0 gives "8000"–"999999999".
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                if (range != null) {
                    if(Integer.parseInt(range.t)==0){//不限
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", "999999999");
                    }else {
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", Integer.parseInt(range.t) * 1000 + "");
                    }
                } else {
                    mPriceRange = null;
                }
                // The typed price boxes are emptied; the low-box watcher ignores empty text, so
                // mPriceRange stays as just set.
                lowPrice.setText("");
                highPrice.setText("");
                checkPriceInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String option = mRoomGridAdapter.getSelectedOption();
                if (option != null) {
                    // Keeps only the first character of the option, so "2室" is sent as "2".
                    mRoom = option.substring(0, 1); // 只需要截取数字即可
                } else {
                    mRoom = null;
                }
                checkPriceInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                // Stores the grid range as is; there is no unit conversion for area.
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                lowArea.setText("");
                highArea.setText("");
                checkPriceInput();
            }
        });
        // A non-empty low price clears the grid pick, so only typed values apply. This watcher
        // does not refresh the reset label.
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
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
                // A non-empty high price resets the grid highlight but keeps mPriceRange;
                // setPricePrarms still replaces it when both boxes are filled.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                }
                checkPriceInput();
            }
        });

        lowArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty low area resets the grid highlight but keeps mArchsqureRange; the
                // high-area watcher below clears it.
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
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
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });

        // Either floor box, once non-empty, drops the floor grid pick so that only typed floors
        // apply.
        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        /**
         * 筛选菜单tab点击监听
         */

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the menu reports tab 0 as current; otherwise the district
                // list loads the first time it is needed.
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
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 1) {
                    return;
                }
                // Makes sure the three grid adapters exist before the rent panel shows. It fetches
                // options when they are missing, and otherwise builds only the adapters not built
                // yet, so the selections already made are kept.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String userToken = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(userToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            if (response.response.code() == 200 && response.result != null) {
                                if (getContext() != null)
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
                                mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                                mPriceGridView.setAdapter(mPriceGridAdapter);
                                mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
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



        /**
         * 筛选菜单tab点击监听
         */
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the permission chain from page 1 when the department tab opens before
                // any permission result. The chain ends in a search.
                if (mFilterMenu.getCurrentTabPosition() != 2) {
                    if (sourcePermission == null) {
                        mPage = 1;
                        GetOrgPermission();
                    }
                }

            }
        }, 2);
        /**
         * 筛选菜单tab点击监听
         */
        mFilterMenu.setTabClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 3) {
                    return;
                }
                // Builds the 更多 grid adapters from options, fetching them first if needed. The
                // only grid starts on its first item, with only_type 不限, and the status grid
                // preselects 流通 by its index in the options.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String userToken = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(userToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            if (response.response.code() == 200 && response.result != null) {
                                if (getContext() != null)
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
                                mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.saleStatus);
                                mOnlyListAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.onlyTypes);
                                mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                                mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.archType);
                                mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                                mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                                /* 状态 用途 户型 朝向 楼层 */
                                mStatusGrid.setAdapter(mStatusListAdapter);
                                mOnlyGrid.setAdapter(mOnlyListAdapter);
                                mOnlyListAdapter.updateUI(0);
                                mSearchParam.only_type = "不限";
                                mUsageGrid.setAdapter(mUsageListAdapter);
                                mTypeGrid.setAdapter(mTypeListAdapter);
                                mDirectionGrid.setAdapter(mDirectionListAdapter);
                                mFloorGrid.setAdapter(mFloorListAdapter);
                                // If 流通 is not among the options, indexOf gives -1, which leaves
                                // no status highlighted.
                                int liutong = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter.updateUI(liutong);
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
                    // With options already loaded, only missing adapters are built, so the
                    // existing highlights stay.
                    if (mStatusListAdapter == null) {
                        mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.saleStatus);
                        mStatusGrid.setAdapter(mStatusListAdapter);
                        int liutong = mCommonOptions.options.saleStatus.indexOf("流通");
                        mStatusListAdapter.updateUI(liutong);
                    }
                    if (mOnlyListAdapter == null) {
                        mOnlyListAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.onlyTypes);
                        mOnlyGrid.setAdapter(mOnlyListAdapter);
                        mOnlyListAdapter.updateUI(0);
                        mSearchParam.only_type = "不限";
                    }
                    if (mUsageListAdapter == null) {
                        mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if (mTypeListAdapter == null) {
                        mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.archType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }
                    if (mDirectionListAdapter == null) {
                        mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                        mDirectionGrid.setAdapter(mDirectionListAdapter);
                    }
                    if (mFloorListAdapter == null) {
                        mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                        mFloorGrid.setAdapter(mFloorListAdapter);
                    }

                }
            }
        }, 3);

        /**
         * 筛选菜单dismiss监听
         */
        mFilterMenu.setOnDismissListener(new DropDownMenu.onDismissListener() {

            // Colours each tab by whether its panel has any input. The logging line calls each
            // check method a second time, which only resets the same labels again.
            @Override
            public void onDismiss() {
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkPriceInput());
                mFilterMenu.setTabTextColor(2, checkDepartmentInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
                LogUtil.d("devtester", "checkCommunityInput:" + checkCommunityInput() + "--checkPriceInput:"
                        + checkPriceInput() + "---checkDepartmentInput:" + checkDepartmentInput() + "---checkMoreInput:" + checkMoreInput());
            }
        });
        mOrgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is handled in onActivityResult as a department pick.
                startActivityForResult(new Intent(getContext(), DepartmentActivity.class), 2);
            }
        });

        mAgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agent picker only after permissions load, passing a copy of
                // orgIdForAgent as org_id and ifCompany, with request code 3.
                if (sourcePermission != null) {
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


    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Brings the activity background back to full opacity when the appointment popup
            // closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * 搜索小区名称
     */
    private void searchCommunity(final String mCommunityName) {
        // Queries suggestions for the typed name and swaps the option panel for the suggestion
        // list, reusing one adapter.
        mCommunityRequest.searchCommunity(mCommunityName, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if (response.response.code() == 200) {
                    // The text box may have been cleared or changed while the request was in flight.
                    // Late results are dropped so suggestions never cover an empty box or another
                    // name.
                    if (TextUtils.isEmpty(mCommunityEdt.getText().toString().trim()) || !mCommunityName.equals(mCommunityEdt.getText().toString().trim())) {
                        return;
                    }
                    mOptionView.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    if (mSearchCommunityAdapter == null) {
                        mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), response.result.communities);
                        mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                    } else {
                        mSearchCommunityAdapter.setDataSource(response.result.communities);
                    }
                } else {
                    LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * 获取下拉框选项
     */
    private void getOptions(final View v) {
        // Shows the option dialog for the tapped field, fetching and saving options first when
        // none are loaded.
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(tokenStr, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    LoadingDialog.dismissLoadingDialog();
                    if (response.response.code() == 200 && response.result != null) {
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
                        showOptions(v);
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

    private void showOptions(View view) {
        // Chooses the dialog's title, choice mode and option list by the view id. setOptions later
        // maps the selection back to a request field by the same id.
        int id = view.getId();
        switch (id) {
            // 装修程度
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, view);
                break;

            // 建筑类型
            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, view);
                break;

            // 建筑结构
            case R.id.txt_structure:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, view);
                break;

            // 物业
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, view);
                break;

            // 房源来源
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
                break;

            // 住宅类型
            case R.id.txt_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, view);
                break;

            // 配套信息
            case R.id.txt_supporting:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.supporting, view);
                break;

            // 房屋朝向
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, view);
                break;

            // 房源状态
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, view);
                break;

            // 房源等级（多选）
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, view);
                break;
        }
    }

    /**
     * 处理单选或多选回调
     */
    private void setOptions(View view, List<String> data) {
        // Stores the dialog's selection in the request field that matches the view id; ids not
        // listed here are ignored.
        int id = view.getId();
        switch (id) {
            // 装修程度
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = data;
                break;

            // 建筑类型
            case R.id.txt_arch_type:
                mSearchParam.archType = data;
                break;

            // 建筑结构
            case R.id.txt_structure:
                mSearchParam.archStructure = data;
                break;

            // 物业
            case R.id.txt_property:
                mSearchParam.ownershipType = data;
                break;

            // 房源来源
            case R.id.txt_source:
                mSearchParam.comeFrom = data;
                break;

            // 住宅类型
            case R.id.txt_type:
                mSearchParam.communityType = data;
                break;

            // 配套信息
            case R.id.txt_supporting:
                mSearchParam.supporting = data;
                break;

            // 房屋朝向
            case R.id.txt_direction:
                mSearchParam.direction = data;
                break;

            // 房源状态
            case R.id.txt_house_state:
                mSearchParam.saleStatus = data;
                break;

            // 房源等级
            case R.id.txt_house_level:
                mSearchParam.level = data;
                break;
        }
    }


    /**
     * 显示时间选取器
     */
    private void showTimePicker(final View v, Type type) {
        // The picker range runs from 70 years before today to 10 years after, and starts at the
        // current time.
        Calendar mCalendarMin = Calendar.getInstance();
        mCalendarMin.add(Calendar.YEAR, -70);

        Calendar mCalendarMax = Calendar.getInstance();
        mCalendarMax.add(Calendar.YEAR, 10);
        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        // The view id decides whether the formatted yyyy-MM-dd text becomes the
                        // start or the end date; other views only get the text.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mStartAt = text;
                                break;
                            case R.id.txt_date_end:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mEndAt = text;
                                break;
                        }
                        ((TextView) v).setText(text);
                        checkMoreInput();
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
                .setMinMillseconds(mCalendarMin.getTimeInMillis())
                .setMaxMillseconds(mCalendarMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build().show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * @param isShowToast 是否需要显示找到的房源数量
     */
    private void search(final boolean isShowToast) {
        // 状态2为下拉刷新中，此时不显示加载框
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && mPage == 1)
            LoadingDialog.showLoadingDialog(getContext());
        // Sends the current category with every request. mSearchParam already holds whatever each
        // tab last confirmed.
        mSearchParam.category = mCategory;// 在没有正式请求前，先把选择传给请求对象
        adapterCategory = mCategory;// 此值是列表类型
        // Remembers which page this request is for, so replies that arrive after mPage has moved
        // can be spotted.
        final int page = mPage;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // Drops replies for a page that is no longer current. For example, page 2 is in
                // flight, the user pulls to refresh and mPage becomes 1; the late page-2 reply is
                // ignored.
                if (page != mPage) {
                    return;
                }
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, getContext())) {
                    return;
                }
                if (response.response.code() == 200) {
                    mIsSearch = true;// 用于区分当前是否正搜索
                    nextPageUrl = response.result.next_page_url;
                    if (isShowToast) {
                        // 提示找到的房源数量
                        searchCounter();
                    }
                    // 刷新情况下需要清除之前的
                    if (mPage == 1) {
                        // Page 1 replaces the list; later pages append to it. An empty or missing
                        // page-1 result shows the empty image as the pull target.
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        // 拼接数据
                        mHouseList.addAll(response.result.getHouseinfo());
                    }
                    // 判空
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                        return;
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mHouseListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshView(mHouseListView);
                    if (mListAdapter == null) {
                        mListAdapter = new HouseListAdapter1(getContext(), mHouseList, adapterCategory);
                        mHouseListView.setAdapter(mListAdapter);
                    } else {
                        mListAdapter.setDataSource(mHouseList, adapterCategory);
                    }

                    // Saves the whole loaded list, including appended pages, so getCachedHouses
                    // can restore it on the next start.
                    GetHouseListResult result = new GetHouseListResult();
                    result.setHouseinfo(mHouseList);
                    PreferenceUtils.writeStrConfig("rent_house_cache", GsonUtil.objectToJson(result), getContext());
                } else {
                    // A non-200 reply steps back one page so that the next scroll asks for the
                    // same page again.
                    mHouseListView.removefooterView();
                    if (mPage > 1) mPage--;
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the request for the current page may step mPage back, so an old failure
                // cannot undo a newer refresh.
                if (page == mPage && mPage > 1) {
                    mPage--;
                }
                // The UI is touched only while the fragment is still attached.
                if (getActivity() != null && isAdded()) {
                    mHouseListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 搜索房源数量
     */
    private void searchCounter() {
        // Counts matches with the same request, separately from the list load, and shows the total
        // in a toast.
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
                if (response.response.code() == 200 && response.result != null) {
                    AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 显示搜索房源数量
     */
    private void showNumberToast(int mListviewCounter) {
        // Shows nothing for a count of zero or less, or once the context is gone.
        if (mListviewCounter > 0 && getContext() != null) {
            Toast toast = new Toast(getContext());
            View rootView = View.inflate(getContext(), R.layout.toast, null);
            TextView tipTextView = (TextView) rootView.findViewById(R.id.tipTextView);
            tipTextView.setText("已为您找到" + mListviewCounter + "套房源");
            toast.setView(rootView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 展现区列表
     */
    private void getDistrictList() {
        String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
        // Uses the city id stored in preferences, with a fixed fallback when none is stored.
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", getContext(), 159) + "",
                tokenStr, DistrictList.class, new OkHttpCallback<DistrictList>() {
                    @Override
                    public void onResponse(HttpResponse<DistrictList> response) {
                        if (response.response.code() == 200) {
                            mDistricts = response.result.getDistrictList();
                            if (mDistrictAdapter == null) {
                                mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                                mDistrictList.setAdapter(mDistrictAdapter);
                            } else {
                                mDistrictAdapter.setDataSource(response.result.getDistrictList());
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
     * 展现商圈列表
     */
    private void getBusinessList(int districtID) {
        String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
        // Shows the business list only after it loads, reusing one adapter across districts.
        mCommonRequest.getBusinessList(Integer.toString(districtID), tokenStr, BusinessList.class, new OkHttpCallback<BusinessList>() {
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
     * 展现小区列表
     */
    private void getCommunityList(int districtID) {
        String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
        // Called with the tapped business's id; the community list appears once it loads.
        mCommonRequest.getCommunityList(Integer.toString(districtID), tokenStr, CommunityList.class, new OkHttpCallback<CommunityList>() {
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
     * 点击预约按钮弹出的窗口事件
     */
    private void showAppointWindow(GetHouseListResult.HouseInfo data) {
        // A fresh bundle for this house is built on every call, with SK as the default type.
        final Bundle bundle = new Bundle();
        bundle.putString("type", "SK");
        bundle.putString("houseId", data.getId() + "");
        bundle.putString("houseUuid", data.getUuid());
        // The popup and its schedule-type list are built once, from the options loaded at that
        // time.
        if (mAppointPopupWindow == null) {
            View menuView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            TextView cancelButton = (TextView) menuView.findViewById(R.id.txt_cancel);
            ListView scheduleList = (ListView) menuView.findViewById(R.id.scheduleList);
            scheduleList.setAdapter(new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type));
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the bundle from the content view's tag, not from a captured variable,
                    // so the reused popup always books the house it was last shown for. The chosen
                    // schedule type replaces the default.
                    Bundle bundle = (Bundle) mAppointPopupWindow.getContentView().getTag();
                    bundle.putString("type", mCommonOptions.options.source_schedule_type.get(i).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(i).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", bundle));
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        // Re-tagging on each show is what connects the reused popup to the current house.
        mAppointPopupWindow.getContentView().setTag(bundle);
        // 显示popupwindow窗口
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }



    private void showAlernDialog(String title) {
        builder = new CustomDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Range-entry popup for the floor, room, hall, toilet, finish-year and area views. It is built
     * once; each call reconfigures both number lists for the tapped view and shows the popup under
     * it.
     */
    private void showRangeWindow(final View filterView) {
        if (mRangeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


            mMinEdt = (EditText) contentView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) contentView.findViewById(R.id.edt_max);
            mFromList = (ListView) contentView.findViewById(R.id.list_from);
            mToList = (ListView) contentView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);

            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Puts the picked start value in the min box, and passes the next item of the
                    // from-list and the number of items after it to the to-adapter.
                    int t = mFromAdapter.getItem(i);
                    mMinEdt.setText(Integer.toString(t));
                    mToAdapter.setFrom(mFromAdapter.getItem(i + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - i - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });

            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    int t = mToAdapter.getItem(i);
                    mMaxEdt.setText(Integer.toString(t));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }

        // Clears both boxes on each opening, so no value from another field carries over.
        mMinEdt.setText("");
        mMaxEdt.setText("");

        switch (filterView.getId()) {
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_hall_count:
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6, 1980, 10);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
        }

        View contentView = mRangeWindow.getContentView();
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

        // The buttons are rebound on every show so that they write to the field of the view tapped
        // this time.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String min = mMinEdt.getText().toString().trim();
                String max = mMaxEdt.getText().toString().trim();
                // Both ends are required and must be ordered as integers. The range is then stored
                // in the request field matching the view id and shown on the view with its unit,
                // for example "3-5室".
                if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                    AlertToast("请输入完整范围");
                    return;
                }

                if (Integer.parseInt(min) > Integer.parseInt(max)) {
                    AlertToast("最小值不能大于最大值");
                    return;
                }

                Range range = new Range();
                range.f = min;
                range.t = max;

                switch (filterView.getId()) {
                    case R.id.txt_floor:
                        mFloorMin = min;
                        mFloorMax = max;
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(mFloorMin + "-" + mFloorMax + "层");
                        }
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = min;
                        mRoomCountMax = max;
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(mRoomCountMin + "-" + mRoomCountMax + "室");
                        }
                        mSearchParam.roomRange = range;
                        break;

                    case R.id.txt_hall_count:
                        mHallCountMin = min;
                        mHallCountMax = max;
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(mHallCountMin + "-" + mHallCountMax + "厅");
                        }
                        mSearchParam.hallRange = range;
                        break;

                    case R.id.txt_finish_time:
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(min + "-" + max + "年");
                        }
                        mSearchParam.deliveryAt = range;
                        break;

                    case R.id.txt_area_range:
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(min + "-" + max + "平");
                        }
                        mSearchParam.archsqureRange = range;

                        break;


                    case R.id.txt_toilet_count:

                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(min + "-" + max + "卫");
                        }
                        mSearchParam.toilet = range;
                        break;


                }

                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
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
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(filterView);

    }


    private void callPhone(String houseId, String number) {
        // A result code of 1000 means the call was placed. The call context is stored in bundle
        // for the trace screen; isCall is not changed here.
        callRequest.call(number, "sources", houseId, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", houseId);
                        bundle.putString("orderId", httpResponse.result.orderId);
                        bundle.putString("callId", httpResponse.result.callSid);
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast("请求失败  " + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the network-unavailable message when that is the exception's message, and
                // a generic retry message otherwise.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");

            }
        });
    }



    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        // Loads options for an appointment tap that came before options were available, then opens
        // the window for the current houseInfo and saves the options.
        OkHttpCallback callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response != null && response.result != null) {
                    mCommonOptions = response.result;
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", mCommonOptions, getContext());

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };


        CommonRequest request =
                new CommonRequest(getContext());
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        request.getCommonOptions(token,
                CommonOptions.class, callback);

    }


    /**
     * Clears the previous row's permissions before fetching, so onMenuItemClick ignores taps until
     * this row's answer arrives.
     */
    private void getHouseListButtons(int houseId) {

        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(houseId, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {

                ((BaseActivity) getActivity()).hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        positionHouseButton = httpResponse.result.data;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    /**
     * Fetches this row's owner numbers and opens the phone popup with the permissions fetched when
     * the menu opened.
     */
    private void getHouseListMobiles(int houseId) {

        positionHouseMobiles = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(houseId, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        positionHouseMobiles = httpResponse.result.data;
                        showMobilePop(positionHouseButton, positionHouseMobiles);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    /**
     * The popup is built once. Each call drops numbers that are empty or "0" before listing them;
     * for example, three entries where one is empty and one is "0" show one row.
     */
    private void showMobilePop(HouseButton button, List<Mobile> mobiles) {
        if (houseInfo == null) {
            return;
        }
        if (mobilePopupWindow == null) {
            View v = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) v.findViewById(R.id.cancle);
            View blank = v.findViewById(R.id.blank);
            mobileListView = (ListView) v.findViewById(R.id.mobileList);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(listener);
            blank.setOnClickListener(listener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        List<Mobile> showMobile = new ArrayList<>();
        for (int i = 0; i < mobiles.size(); i++) {
            Mobile mobile = mobiles.get(i);
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile))
                showMobile.add(mobile);
        }
        LogUtil.d("agent_dev", "showMobile.size()" + showMobile.size());

        // The permission flags are passed into the adapter, together with the filtered numbers, on
        // each show.
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), button.if_view_mobile, button.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(button.if_view_mobile, button.if_mobile, showMobile);
        }

        // Anchored to the fragment's root view, at the bottom centre.
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }


    /**
     * 查看号码
     */
    private void lookMobile() {
        // Asks the server to reveal the tapped number. A result code of 1000 opens the call
        // dialog; any other code shows the server's message.
        if (houseInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
                    } else {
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

    /**
     * Shows the revealed number with its view count. Whichever button is pressed, a follow-up
     * record opens when the house needs one after viewing a number and the response's if_trace is
     * 0.
     */
    public void showMobileDialog(LookMobileResponse result, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + result.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + mobile.mobile));
                startActivity(intent);
                if (houseInfo.if_ckdh_trace_config && result.if_trace == 0) {
                    goToTrack(houseInfo);
                }

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (houseInfo.if_ckdh_trace_config && result.if_trace == 0) {
                    goToTrack(houseInfo);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Opens the follow-up screen with the CKDH type, its name, the house origin and the house's id
     * and uuid.
     */
    private void goToTrack(GetHouseListResult.HouseInfo houseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", houseInfo.getId() + "");
        bundle.putString("houseUuid", houseInfo.getUuid());
        Intent intent = new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle);
        startActivity(intent);
        LogUtil.d("agent_dev", "start录跟进Activity");

    }


    /**
     * Asks the server to set up a call to the owner's number type. A code of 1001 in either field
     * stops with the server's message. In two_way mode the server calls back, so isCall is set at
     * once. Otherwise the caller number is shown in a dialog: confirming dials it and sets isCall,
     * and cancelling cancels the call on the server.
     */
    private void call(Mobile mobile) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), mobile.type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    final CallResponse callResponse = response.result;
                    if (response.result.code == 1001 || response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                        return;
                    }

                    // The trace bundle is stored before the mode check, so both modes leave it
                    // ready for the idle callback.
                    bundle = new Bundle();
                    bundle.putString("toable_type", "sources");
                    bundle.putString("toable_id", "" + houseInfo.getId());
                    bundle.putString("orderId", callResponse.orderId);
                    bundle.putString("callId", callResponse.callSid);
                    if (callResponse != null) {
                        if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                            AlertToastLong("正在回拨，请耐心等待...");
                            isCall = true;
                        } else {
                            ((HouseActivity) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isCall = true;
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + callResponse.caller_show));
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
     * Tells the server to drop the call identified by callSid; only the loading dialog reacts to
     * the reply.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void callback(int position, int resId) {
        // Closes the popup first, then runs the action for the tapped button: call places a call,
        // and see reveals the number.
        hideMobilePop();
        switch (resId) {
            case R.id.call:
                Mobile mobile = mobileListAdapter.getPositionItem();
                call(mobile);
                break;
            case R.id.see:
                lookMobile();
                break;
        }
    }

    /**
     * EditText禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Drops input that is exactly one space. Pasted text that contains spaces among other
        // characters passes, because the source is then not equal to " ".
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " "))
                    return "";
                return null;
            }
        };
        // setFilters replaces the box's whole filter array, so any filters set earlier on the box
        // are removed.
        editText.setFilters(new InputFilter[]{filter});
    }


    public void showCallPhoneDialog(GetHouseListResult.HouseInfo houseInfo) {


    }
}
