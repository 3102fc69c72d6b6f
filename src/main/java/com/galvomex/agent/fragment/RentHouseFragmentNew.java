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

/**
 * List of rental houses with a four-tab filter menu, a swipe menu per row and a sort button. After
 * a call placed from a row it opens the call trace screen.
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {

    GetHouseListResult.HouseInfo houseInfo;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private SettingNetRequest mSettingNetRequest;
    private CommunityRequest mCommunityRequest;
    private CallRequest callRequest;
    private OrganizationRequest mOrganizationRequest;
    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private int mSearchType;

    SwipeMenuListView mHouseListView;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    public HouseListAdapter1 mListAdapter;
    /**
     * Pages are 1-based. refreshData() puts this back to 1 before each new search.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    private String nextPageUrl;
    private boolean mIsSearch = false;

    CommonOptions mCommonOptions;

    private String initNumType = "编号类型";

    private ImageView mEmptyView;
    private ImageView mNoWifi;
    private PullToRefreshLayout swipeRefreshLayout;

    private OrgPermission.SourcePermission sourcePermission;

    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;
    private UserInfo userInfo;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    /**
     * Extras for CallTraceActivity. The phone listener reads this and clears it once the call
     * ends.
     */
    private Bundle bundle;

    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    private View mDataContentView;
    private View mOptionView;

    /**
     * One header per filter tab. mPopViews is sized for the same four entries.
     */
    private String[] mFilterHeader = {"楼盘", "租价", "部门", "更多"};

    private List<View> mPopViews = new ArrayList<>(4);

    //区域
    private List<SuperArea> mSuperAreas;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private ListView mDistrictList;
    private List<District> mDistricts;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private ExpandableListView mAreaStoreList;
    TextView mAreaStoreView;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private ListView mCommunityList;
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
    private String mDistrictID;
    private String mBussinessID;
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

    private PopupWindow mAppointPopupWindow;

    private EditText mCommunityEdt;
    private TextView mSelectCommunityTxt;
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private TextView areaReset;
    //区域

    //面积
    private NoScrollGridView mFloorGrid;
    private Range mFloorRange;
    RangListAdapter mFloorListAdapter;
    private String mFloorMin;
    private String mFloorMax;
    private String mNumType;

    ListView mTypeList;
    TypeFilterAdapter mTypeAdapter;
    EditText mMinEdt;
    EditText mMaxEdt;

    private EditText mWordEdt;

    private Range mArchsqureRange;
    private EditText lowArea;
    private EditText highArea;
    //面积

    //价格
    private NoScrollGridView mPriceGridView;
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
    private List<String> mOrgIds = new ArrayList<>();
    private String mAgentId;
    private List<String> orgIdForAgent = new ArrayList<>();
    private boolean mCollect;
    private boolean mGoodHouse;
    private String adapterCategory;
    private CheckBox verify_open;
    private boolean ifCompany;
    private Integer is_entrust;
    private Integer isUploaded;
    private RadioButton mTongBuRB;
    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private ExpandableListView mGroupAgentList;
    GroupAgentListAdapter mGroupAgentListAdapter;
    private TextView departmentReset;
    //部门
    //更多
    private String mOpenWay = "open_agent_id";
    private TextView moreReset;
    private int mMoreSelectCount = 0;
    private String isSelectedSingle;
    //更多

    private String agentType = "";

    private NoScrollGridView mTypeGrid;
    OptionMultiListAdapter mTypeListAdapter;

    private NoScrollGridView mStatusGrid;
    OptionMultiListAdapter mStatusListAdapter;

    private List<String> mSaleStatus;

    private NoScrollGridView mUsageGrid;
    OptionMultiListAdapter mUsageListAdapter;
    private List<String> mArchType;


    private NoScrollGridView mDirectionGrid;
    OptionMultiListAdapter mDirectionListAdapter;
    private List<String> mDirection;

    OptionSingleListAdapter mOnlyListAdapter;
    private NoScrollGridView mOnlyGrid;

    private List<String> mCommunityType;

    private String mOnlyType;
    private int mVrHouse = 0;
    /**
     * Sent as the search category and also passed to the list adapter, so both see the same value.
     */
    private String mCategory = "出租";
    private boolean mAreaCleared = false;
    private List<String> uuidList = new ArrayList<>();
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    List<HouseSortBean> selectionList = new ArrayList<>();
    private CustomDialog.Builder builder;
    private SortSelectionDialog selectionDialog;
    private ImageView iv_sort;
    /**
     * While true, refreshData() loads org permissions instead of searching. Nothing in this method
     * clears it.
     */
    private boolean isFirst = true;
    /**
     * Set when a call starts from this screen. It makes the next idle call state open the trace
     * screen, once.
     */
    private boolean isCall = false;

    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    PopupWindow mobilePopupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_house, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the cached list before any network request, so the screen is not empty while
        // loading.
        getCachedHouses();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // Needs init() to have created manager and listener. Registering reports the current call
        // state right away, so returning from a call gives an idle event here.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE); //启动的时候监听电话
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // Unregistered while paused, so call states during that time are never delivered.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE); //停止监听
        super.onPause();
    }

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
        // Any result without an intent is ignored, including a request 1 result that would
        // otherwise refresh.
        if (data == null) {
            return;
        }

        // When opened with "from" = 4, this screen only relays a selection. Any returned house
        // list goes back to the host with result code 3, the host closes, and the request code is
        // never checked.
        if (getArguments() != null) {
            if (getArguments().getInt("from", 0) == 4) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
                getActivity().setResult(3, intent);
                getActivity().finish();
                return;
            }
        }


        switch (requestCode) {
            // A result code of 2 or 3 from the detail screen reloads the list through
            // pull-to-refresh.
            case 1:
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            // An organisation was picked. The org filter becomes that single id and the agent
            // filter is cleared.
            case 2:
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    // orgIdForAgent now points to the same list as mOrgIds, not a copy. A later
                    // change to one list shows in the other until mOrgIds is reassigned.
                    orgIdForAgent = mOrgIds;
                    mAgentId = null;
                    ifCompany = false;

                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);

                    checkDepartmentInput();

                }
                break;
            // An agent was picked. mOrgIds becomes null, so only the agent filters the search.
            // orgIdForAgent keeps its old value.
            case 3:
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    mOrgIds = null;
                    mAgentId = data.getStringExtra("id");

                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));

                    checkDepartmentInput();
                }
                break;
        }
    }

    /**
     * Shows the list stored under "rent_house_cache". With no cache and no network, the no-wifi
     * image becomes the pull target. With no cache but a network, nothing changes here.
     */
    private void getCachedHouses() {
        String houses = PreferenceUtils.readStrConfig("rent_house_cache", getContext());
        if (!TextUtils.isEmpty(houses)) {
            GetHouseListResult houseList = GsonUtil.jsonToObject(GetHouseListResult.class, houses);
            if (houseList != null && houseList.getHouseinfo() != null) {
                // The adapter gets this same list, so later changes to mHouseList show in it.
                mHouseList = houseList.getHouseinfo();
                // The adapter is created only once. A later cache read replaces mHouseList but
                // keeps the first adapter's data.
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

    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        // Every refresh, including a sort change, starts again from the first page.
        mPage = 1;
        if (isFirst) {
            try {
                // Any exception here is swallowed, so a failed permission load leaves the list as
                // it was.
                GetOrgPermission();
            } catch (Exception e) {
            }
        } else {
            search(true);
        }
        // Scrolls back to the top so the new first page is in view.
        mHouseListView.setSelection(0);
    }

    @Override
    protected void init() {

        // The number type starts at its placeholder label "编号类型" until the user picks one.
        mNumType = initNumType;

        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);

        // The default filter is sale status "流通". It is kept both here and in the search
        // parameters, as two separate lists.
        mSaleStatus = new ArrayList<>();
        mSaleStatus.add("流通");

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

        // The flag defaults to true. In that case stored options are not read, and mCommonOptions
        // stays null until initOptions() succeeds.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!ifChangeConfig) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }

        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);

        DragContainerLayout container = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);

        iv_sort = (ImageView) mDataContentView.findViewById(R.id.img_ask_for_leave);

        // Opens only after initOptions() has filled selectionList and built selectionDialog;
        // before that a tap does nothing. Picking an entry sets order and direction, then reloads
        // from page 1.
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

        // Rows open their menu only by a swipe to the left.
        mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // The list is the pull target by default. getCachedHouses() may switch it to the no-wifi
        // image.
        swipeRefreshLayout.setRefreshView(mHouseListView);
        initFilterView();
    }

    /**
     * Fetches the filter options and caches them under "common_option". It builds the price, room
     * and area grids and the sort list, then runs the first search. The loading dialog is
     * dismissed on every path.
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
                        // Entries are added to the existing list. Calling this more than once
                        // repeats them in the sort dialog.
                        selectionList.addAll(rentSorted);
                    }

                    // If the fragment is detached, this returns after the grids are built. No sort
                    // dialog is made and no search is run.
                    if (getActivity() == null) {
                        return;
                    }
                    // The first rent sort option is the default order. With no options, the order
                    // is left as it was.
                    if (rentSorted != null && rentSorted.size() > 0) {
                        mSearchParam.order = rentSorted.get(0).key;
                        mSearchParam.direction_x = rentSorted.get(0).value;
                    }
                    // Built after selectionList is filled, so the dialog gets every sort option.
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

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态，就是打完了电话，或者没有电话打入，都会进入这个状态

                    Log.d("wangbo", "xiuxi");
                    // Clearing the flag and bundle means later idle events, such as the one on the
                    // next resume, do not open the trace screen again.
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
}
