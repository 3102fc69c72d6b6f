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
 * Fragment listing houses for sale, with dropdown filters, drag-to-sort, pull-to-refresh and swipe
 * actions for calling or booking an appointment.
 */
public class SaleHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack{


    /**
     * There are four filter headers. mPopViews is sized to hold one pop view per header.
     */
    private String[] mFilterHeader = {"楼盘", "售价", "部门", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);

    private List<StoreGroup> mStoreGroups;

    private HouseRequest mHouseRequest;
    private TextView mSpaceTxt;

    private RangListAdapter mPriceGridAdapter;
    private NoScrollGridView mPriceGridView;
    private Range mPriceRange;
    private String isSelectedSingle;
    private OptionSingleListAdapter mRoomGridAdapter;
    private NoScrollGridView mRoomRangeGridView;

    OptionSingleListAdapter mOnlyListAdapter;
    private NoScrollGridView mOnlyGrid;

    OptionMultiListAdapter mTypeListAdapter;
    private NoScrollGridView mTypeGrid;
    TypeFilterAdapter mTypeAdapter;
    private ListView mTypeList;

    private NoScrollGridView mUsageGrid;
    OptionMultiListAdapter mUsageListAdapter;

    OptionMultiListAdapter mStatusListAdapter;
    private NoScrollGridView mStatusGrid;

    RangListAdapter mFloorListAdapter;
    private NoScrollGridView mFloorGrid;

    private EditText mEdtRidgepole;
    private EditText mEdtFloor;
    private EditText mEdtUnit;
    private NoScrollGridView mDirectionGrid;
    private EditText mEdtDoor;
    private EditText mEdtOwnerName;
    private EditText mEdtOwnerTell;
    private EditText mWordEdt;
    public HouseListAdapter1 mListAdapter;
    SwipeMenuListView mHouseListView;
    private ImageView mNoWifi;
    private PullToRefreshLayout swipeRefreshLayout;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private View mOptionView;
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    OptionMultiListAdapter mDirectionListAdapter;
    private CheckBox verify_open;
    private List<Agent> mAgents;
    private List<String> mDirection;
    private int mSearchType;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private String mRoom, mRoomCountMin, mRoomCountMax;


    private String mDistrictID;
    private String mBussinessID;

    NumberListAdapter mFromAdapter;
    ListView mFromList;
    NumberListAdapter mToAdapter;
    ListView mToList;
    EditText mMaxEdt;
    EditText mMinEdt;
    private ExpandableListView mAreaStoreList;
    AreaStoreListAdapter mAreaStoreListAdapter;
    TextView mAreaStoreView;
    TextView mGroupView;
    private ExpandableListView mGroupAgentList;
    GroupAgentListAdapter mGroupAgentListAdapter;

    TextView mAgentView;
    TextView mSuperAreaView, mSubAreaView;



    private PopupWindow mRangeWindow;


    private MyPhoneStateListener listener;

    private CommunityRequest mCommunityRequest;
    private OrganizationRequest mOrganizationRequest;
    private TelephonyManager manager;


    private boolean ifCompany;

    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mSaleStatus;
    private List<String> mCommunityID;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mAreaGridView;
    CommonOptions mCommonOptions;
    private Range mArchsqureRange;
    private List<Store> mStores;
    private String mStartAt;
    private TextView priceReset, areaReset, moreReset, departmentReset;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<District> mDistricts;
    private String mEndAt;
    private EditText lowPrice, highPrice;
    private EditText lowArea, highArea;
    private String mOnlyType;
    private String mDateType;
    private String mNumType;
    private String mFloorMax;
    private String mFloorMin;
    private EditText mMinFloorEdt, mMaxFloorEdt;
    private String mHallCountMin;
    private String mHallCountMax;
    private Range mFloorRange;
    private RadioGroup mDepartmentRg;
    private RadioButton mTongBuRB;
    private RadioButton mWeiHuRb;
    private RadioButton mOpenRb;
    private CommonRequest mCommonRequest;
    private boolean isFirst=true;
    private SettingNetRequest mSettingNetRequest;
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private boolean mCollect;
    private boolean mGoodHouse;
    private TextView mSelectDepartmentTxt;
    private EditText mCommunityEdt;
    private TextView mSelectCommunityTxt;

    private String initNumType = "编号类型";
    List<HouseSortBean> selectionList = new ArrayList<>();
    private SortSelectionDialog selectionDialog;
    private int mPriceSelectCount=0;
    private int mMoreSelectCount=0;
    private boolean mAreaCleared=false;

    /**
     * Paging starts at page 1. mTotalPage defaults to 1 until a result sets it.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private boolean mIsSearch = false;
    /**
     * The sale category is written into the search parameters in init and passed to the list
     * adapter.
     */
    private String mCategory = "出售";
    private String adapterCategory;
    private String nextPageUrl;
    private CustomDialog.Builder builder;
    private Bundle bundle;


    private View mDataContentView;
    private String mOpenWay = "open_agent_id";
    private String agentType = "";
    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    private List<String> mOrgIds=new ArrayList<>();
    private List<String> orgIdForAgent=new ArrayList<>();
    private UserInfo userInfo;
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    private String mAgentId;

    private int mVrHouse=0;
    private RadioButton mCheckRb;
    private ImageView mEmptyView;


    private Integer is_entrust;
    private Integer isUploaded=0;

    private OrgPermission.SourcePermission sourcePermission;
    private int calltracce=1;
    private boolean isCall=false;
    private CallRequest callRequest;
    GetHouseListResult.HouseInfo houseInfo;
    private PopupWindow mAppointPopupWindow;
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    PopupWindow mobilePopupWindow;

    private ImageView iv_sort;
    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        // This binds the @ViewInject fields such as mFilterMenu. They stay null until this call
        // runs.
        x.view().inject(this, view);
        return view;
    }




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached houses are shown first so the list is not blank. The refresh is posted to the
        // layout's message queue so it runs only after this callback returns and the views are
        // attached, rather than inside creation.
        getCachedHouses();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    /**
     * 获取缓存房源
     */
    private void getCachedHouses(){
        // The cache holds the JSON of a previous house list result under "sale_house_cache". An
        // empty or missing string skips parsing altogether.
        String houses = PreferenceUtils.readStrConfig("sale_house_cache", getContext());
        if(!TextUtils.isEmpty(houses)){
            GetHouseListResult getHouseListResult = GsonUtil.jsonToObject(GetHouseListResult.class, houses);
            if(getHouseListResult!=null&&getHouseListResult.getHouseinfo()!=null){
                mHouseList = getHouseListResult.getHouseinfo();
                // The adapter is only created once. When it already exists, mHouseList is
                // reassigned but the adapter keeps the list it was built with.
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter1(getContext(), getHouseListResult.getHouseinfo(), mCategory);
                    mHouseListView.setAdapter(mListAdapter);
                }
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        }else{
            // With no cache and no network, the no-network image becomes the pull-to-refresh
            // target instead of the list.
            if(!CommonUtils.checkNet(getContext())){
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }

    }
    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // Call-state updates are received only while the fragment is resumed. onPause unregisters
        // the same listener with LISTEN_NONE.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();

    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        // The filter dropdown is closed when the fragment is hidden, so it is not still open when
        // the fragment is shown again.
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning on a null intent also skips request 1, so results 2 or 3 without data do not
        // trigger a refresh.
        if(data==null){
            return;
        }
        switch (requestCode) {
            case 1:
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case 2:
                if(resultCode==1){
                    if(data == null) {
                        return;
                    }
                    // A picked organisation replaces the whole id list with a single id.
                    // orgIdForAgent then points at the same list object, not a copy. Any chosen
                    // agent and the company flag are cleared.
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    orgIdForAgent=mOrgIds;
                    mAgentId=null;
                    ifCompany=false;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                    checkDepartmentInput();
                }
                break;
            case 3:
                if(resultCode==1){
                    if(data==null) {
                        return;
                    }
                    // A picked agent clears the organisation ids, so the search uses the agent id
                    // instead of an org filter.
                    mOrgIds = null;
                    mAgentId=data.getStringExtra("id");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                    checkDepartmentInput();
                }
                break;


        }
    }





    @Override
    protected void init() {

        // initNumType is the placeholder label for the number-type filter, so mNumType starts at
        // "no type chosen".
        mNumType = initNumType;

        manager = (TelephonyManager) getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        mSaleStatus = new ArrayList<>();
        // Both the local status list and the search parameters default to the single status "流通".
        mSaleStatus.add("流通");

        mSearchParam.category = mCategory;
        mSearchParam.saleStatus = new ArrayList<>();
        mSearchParam.saleStatus.add("流通");
        // This must match mOpenWay's initial value, so the parameters and the field start out in
        // agreement.
        mSearchParam.openWay = "open_agent_id";
        mSearchParam.org = "不限";


        mOptionsDialog = new OptionsDialog(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());


        mCommonRequest = new CommonRequest(getContext());
        mHouseRequest = new HouseRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());

        // The stored options are only read when "if_change_config" is explicitly false. Its
        // default of true leaves mCommonOptions null until initOptions fetches them.
        if(!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)){
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        // With a null parent, the content view's root layout parameters are not applied when it is
        // inflated.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);

        DragContainerLayout dc_layout=(DragContainerLayout)mDataContentView.findViewById(R.id.dc_layout);
        iv_sort=(ImageView)mDataContentView.findViewById(R.id.img_ask_for_leave);


        // 拖动的排序按钮：弹出排序选择框，选中后按所选排序刷新列表
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
        // The sort button does nothing until initOptions has filled selectionList and built
        // selectionDialog. Until then it only logs.
        if(selectionList!=null&&selectionList.size()>0){

                if(selectionDialog == null){
                    LogUtil.e("xxx","2222");

                    return;
                }

                // The listener is replaced on every click. Choosing an entry copies its key and
                // value into the search order and reloads from page one.
                selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                    @Override
                    public void select(int position) {
                        selectionDialog.dismiss();
                        HouseSortBean houseSortBean= selectionList.get(position);
                        mSearchParam.order=houseSortBean.key;
                        mSearchParam.direction_x= houseSortBean.value;
                        refreshData();

                    }
                });

                selectionDialog.show();
            }else{
            LogUtil.e("xxx","111");
        }



            }
        });
        mNoWifi = (ImageView) mDataContentView.findViewById(R.id.nowifi);
        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView.findViewById(R.id.refresh_layout);
        // The list is the default refresh target. getCachedHouses may swap it for the no-network
        // image.
        swipeRefreshLayout.setRefreshView(mHouseListView);



        // The call item is added before the appointment item, so it appears first in each row's
        // swipe menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());
                // set item background
                     openItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));

                // set item width
                openItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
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
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));
                // set item width
                deleteItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                // set item title
                deleteItem.setTitle("预约");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                deleteItem.setIcon(R.mipmap.schedule_white);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

// set creator
        mHouseListView.setMenuCreator(creator);


        mHouseListView.setSwipeDirection(1);

        initFilterView();


    }
    /**
     * Fetches the shared filter options with the stored token, or an empty string if there is
     * none. On success it caches them, rebuilds the price, room and area grids, loads the sort
     * choices and starts a first-page search.
     */
    private void initOptions(){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                // The loading dialog is dismissed on every outcome, success or failure.
                LoadingDialog.dismissLoadingDialog();
                // Only an HTTP 200 with a parsed body counts as success. Anything else shows the
                // network error toast.
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {

                    // The options are cached only while the fragment is still attached, since
                    // getContext() is null after detach.
                    if (getContext() != null) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                    }

                    mCommonOptions = httpResponse.result;



                    // Price ranges are labelled in 万 and area ranges in ㎡. Each grid is a fresh
                    // adapter over the new options.
                    mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                    mPriceGridView.setAdapter(mPriceGridAdapter);

                    //户型
                    mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                    mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    //面积
                    mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                    mAreaGridView.setAdapter(mAreaGridAdapter);
                    List<HouseSortBean> house_sales = mCommonOptions.source_order.sale;
                    if(house_sales!=null){
                        // This appends to selectionList without clearing it first.
                        selectionList.addAll(house_sales);
                    }
                    // Once the fragment is detached, no dialog is built and no search is made, but
                    // the grids above have already been set.
                    if(getActivity()==null){
                        return;
                    }
                    // The first sort entry becomes the default order and direction for the search
                    // that follows.
                    if(house_sales!=null&&house_sales.size()>0){
                        mSearchParam.order=house_sales.get(0).key;
                        mSearchParam.direction_x=house_sales.get(0).value;
                    }

                    selectionDialog=new SortSelectionDialog(getActivity(),selectionList).builder();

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

    /**
     * Resets paging to the first page before any request. The first refresh goes through the
     * organisation permission lookup; later ones call search directly. The list is scrolled to the
     * top either way.
     */
    public void refreshData() {
        // This only hides the no-network image when a connection exists. Showing it is left to
        // getCachedHouses.
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        // isFirst is not changed here. Which path later refreshes take depends on where that flag
        // is cleared.
        if(isFirst){
            // Any exception from the permission lookup is swallowed, so refreshData still reaches
            // the scroll reset.
            try {
                GetOrgPermission();
            } catch (Exception e) {

            }
        }else{
            search(true);
        }

        mHouseListView.setSelection(0);
    }


}
