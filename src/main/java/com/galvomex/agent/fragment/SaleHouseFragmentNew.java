/*
 * Shows a paged, filterable list of houses for sale. Each row can be swiped to call the owner or
 * to book an appointment. On start the list cached in preferences is shown first, then a refresh
 * runs a fixed chain: GetOrgPermission (only until a permission result has been stored) fills the
 * default department filter, initOptions loads the shared option lists and sort orders, and search
 * fetches page 1. Four drop-down panels (楼盘, 售价, 部门, 更多) keep their choices in fields. Each
 * confirm button copies those fields into mSearchParam through a set*Prarms method and starts a
 * refresh. The check*Input methods decide whether each panel's left button reads reset or cancel,
 * and they set the tab colours. A phone-state listener waits for a call to end, then opens the
 * call-trace or follow-up screen prepared by the call methods.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import com.jzxiang.pickerview.data.Type;
import com.galvomex.agent.commons.Constent;
import java.util.Arrays;
import android.util.Log;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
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
import android.widget.Toast;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.SearchCommunityResult;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.Button;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.activity.HouseAppointActivity;
import com.galvomex.agent.adapter.TrackTypeListAdapter;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.GetHouseButtonsResult;
import com.galvomex.agent.entity.GetHouseMobilesResult;
import com.galvomex.agent.entity.LookMobileResponse;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import com.galvomex.agent.activity.CallTraceActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.utils.CallMobileDialog;

public class SaleHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack{


    /**
     * There are four filter headers. mPopViews is sized to hold one pop view per header.
     */
    //级联菜单头部
    private String[] mFilterHeader = {"楼盘", "售价", "部门", "更多"};
    //级联菜单list,注意每项相对应
    private List<View> mPopViews = new ArrayList<>(4);

    /**
     * Holds store groups for the department filter; nothing shown here assigns or reads it.
     */
    private List<StoreGroup> mStoreGroups;

    /**
     * Sends the list, counter, row-button, mobile-list, mobile-view and direct-call requests.
     * Created in init, so none of those calls may run before init.
     */
    private HouseRequest mHouseRequest;
    private TextView mSpaceTxt;

    //价格Adapter
    private RangListAdapter mPriceGridAdapter;
    //价格网格列表
    private NoScrollGridView mPriceGridView;
    //价格范围
    // 价格
    private Range mPriceRange;
    /**
     * Null unless the fragment was opened with argument from == 4, which puts it in selection
     * mode. The value "true" means a row tap replaces the host's single selection. Any other
     * non-null value means taps add to or remove from a multi-selection. Either way, taps stop
     * opening the detail screen.
     */
    private String isSelectedSingle;
    //房间Adapter
    private OptionSingleListAdapter mRoomGridAdapter;
    //房间网格列表
    private NoScrollGridView mRoomRangeGridView;

    //更多弹窗：单选项
    OptionSingleListAdapter mOnlyListAdapter;
    /**
     * Grid for the single-choice 更多 option. Its choice is stored as a string in mOnlyType.
     */
    private NoScrollGridView mOnlyGrid;

    /**
     * Multi-choice adapter for property type in the 更多 panel. It is built lazily when tab 3 is
     * first opened, and its selection is mirrored into mArchType.
     */
    OptionMultiListAdapter mTypeListAdapter;
    //物业类型Grid
    private NoScrollGridView mTypeGrid;
    /**
     * Holds a type-filter adapter that nothing shown here assigns or reads.
     */
    TypeFilterAdapter mTypeAdapter;
    private ListView mTypeList;

    //用途Grid
    private NoScrollGridView mUsageGrid;
    /**
     * Multi-choice adapter for usage. Its selection is mirrored into mCommunityType, which
     * setMorePrarms sends as communityType.
     */
    OptionMultiListAdapter mUsageListAdapter;

    //更多弹窗：状态 用途 物业类型
    OptionMultiListAdapter mStatusListAdapter;
    //状态Grid
    private NoScrollGridView mStatusGrid;

    //楼层adapter
    RangListAdapter mFloorListAdapter;
    //楼层列表
    private NoScrollGridView mFloorGrid;

    //楼栋
    private EditText mEdtRidgepole;
    //楼层
    private EditText mEdtFloor;
    //单元
    private EditText mEdtUnit;
    //方位Grid
    private NoScrollGridView mDirectionGrid;
    //户号
    private EditText mEdtDoor;
    /**
     * Owner name input; nothing shown here finds it in a layout or reads it.
     */
    private EditText mEdtOwnerName;
    /**
     * Owner phone input; nothing shown here finds it in a layout or reads it.
     */
    private EditText mEdtOwnerTell;
    //编号过滤文本框
    private EditText mWordEdt;
    /**
     * Adapter for the house list. It is created once, either from the cache in getCachedHouses or
     * from the first successful search. Later pages only swap its data source. The swipe-menu and
     * row-click listeners read rows from it by position, so it must exist before those events can
     * arrive.
     */
    public HouseListAdapter1 mListAdapter;
    /**
     * The swipe-menu list inside mDataContentView. It is found in init, and the swipe menu, the
     * pull-up paging callback and the row listeners are attached to it.
     */
    SwipeMenuListView mHouseListView;
    /**
     * Image shown instead of the list when there is no cache and no network. It is hidden again
     * when refreshData finds the network available.
     */
    private ImageView mNoWifi;
    /**
     * Pull-to-refresh container. Every refresh() call on it reaches refreshData through the
     * listener set in registerEvents, after a 200 ms delay.
     */
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * Rows currently shown. Page 1 replaces this reference and later pages append to it, and the
     * whole accumulated list is written to the "sale_house_cache" preference after each non-empty
     * result.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Houses already chosen before this screen opened, passed in arguments in selection mode. A
     * tapped row whose uuid matches one of them is refused with a toast.
     */
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    /**
     * Injected by x.view().inject in onCreateView. It is null until then, so initFilterView and
     * registerEvents depend on onCreateView having run.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    //行政区Adapter
    AreaFilterDistrictAdapter mDistrictAdapter;
    /**
     * Business-area adapter, created after the first district is picked. The business click
     * handler reads its selected business when the no-limit row is chosen.
     */
    AreaFilterBusinessAdapter mBusinessAdapter;
    /**
     * Community adapter for the chosen business area. Rows are multi-selectable, and their ids are
     * collected in mCommunityID.
     */
    AreaFilterCommunityAdapter mCommunityAdapter;
    //楼盘选项区域
    private View mOptionView;
    //搜索楼盘列表
    private ListView mSearchCommunityList;
    /**
     * Adapter for communities matched by the name box. It is created on the first successful
     * searchCommunity, and later results replace its data.
     */
    private CommunityPickerAdapter mSearchCommunityAdapter;
    //更多弹窗：方位
    OptionMultiListAdapter mDirectionListAdapter;
    /**
     * Entrust check box in the 更多 panel. Its state is held in is_entrust and cleared by the 更多
     * reset.
     */
    private CheckBox verify_open;
    /**
     * Holds agents; nothing shown here assigns or reads it.
     */
    private List<Agent> mAgents;
    /**
     * Directions chosen in the 更多 grid. It is null after a reset and sent as direction by
     * setMorePrarms.
     */
    private List<String> mDirection;
    /**
     * Holds a search type; nothing shown here assigns or reads it.
     */
    private int mSearchType;
    //行政区列表
    private ListView mDistrictList;
    //商圈列表
    private ListView mBusinessList;
    //楼盘列表
    private ListView mCommunityList;
    //房间
    private String mRoom, mRoomCountMin, mRoomCountMax;


    /**
     * Id of the chosen district as a string; null means no limit. It is set by the district list,
     * cleared by the no-limit row and by reset, and copied into districtId by setCommunityPrarms.
     */
    private String mDistrictID;
    /**
     * Id of the chosen business area as a string; null means no limit. Choosing a new district
     * does not clear it by itself, but choosing the district no-limit row or resetting does.
     */
    private String mBussinessID;

    /**
     * Adapters and lists for the "from" and "to" columns of the range pop-up. They are created the
     * first time showRangeWindow runs.
     */
    NumberListAdapter mFromAdapter;
    ListView mFromList;
    NumberListAdapter mToAdapter;
    ListView mToList;
    /**
     * Free-entry boxes of the range pop-up. Tapping a number in a column fills them, and confirm
     * validates and applies them.
     */
    EditText mMaxEdt;
    EditText mMinEdt;
    //大区、门店展开列表
    private ExpandableListView mAreaStoreList;
    //大区、门店 adapter
    AreaStoreListAdapter mAreaStoreListAdapter;
    /**
     * Department-panel text views; nothing shown here finds them in a layout or reads them.
     */
    TextView mAreaStoreView;
    TextView mGroupView;
    //经纪人分组展开列表
    private ExpandableListView mGroupAgentList;
    //经纪人分组列表 adapter
    GroupAgentListAdapter mGroupAgentListAdapter;

    /**
     * Department-panel text views; nothing shown here finds them in a layout or reads them.
     */
    TextView mAgentView;
    TextView mSuperAreaView, mSubAreaView;



    /**
     * Pop-up for entering a numeric range. It is built once, and each showRangeWindow call
     * re-targets it to the view that was tapped.
     */
    private PopupWindow mRangeWindow;


    /**
     * Call-state listener. It is registered in onResume and removed in onPause, so call endings
     * are seen only while the fragment is resumed.
     */
    private MyPhoneStateListener listener;

    /**
     * Runs the community name lookup used while the user types in the 楼盘 panel.
     */
    private CommunityRequest mCommunityRequest;
    /**
     * Holds an organization request helper that init creates; nothing shown here calls it.
     */
    private OrganizationRequest mOrganizationRequest;
    /**
     * Telephony service taken in init. onResume and onPause call listen on it, so init must have
     * run before the fragment resumes.
     */
    private TelephonyManager manager;


    /**
     * Passed to the agent picker as if_company. It is set to false whenever an org is picked or
     * the department panel is reset.
     */
    private boolean ifCompany;

    /**
     * Usage and property-type choices from the 更多 panel. A null or empty list means no
     * restriction, and setMorePrarms copies both as they are.
     */
    private List<String> mCommunityType;
    private List<String> mArchType;
    /**
     * Sale statuses picked in the 更多 panel. It starts as ["流通"], matching the status that is
     * preselected when the grid is built. A reset sets it to null, and "未开盘" is always stored here
     * as "暂缓".
     */
    private List<String> mSaleStatus;
    // 区域
    private List<String> mCommunityID;
    //面积adapter
    private RangListAdapter mAreaGridAdapter;
    //面积网格列表
    private NoScrollGridView mAreaGridView;
    /**
     * Shared option lists from the server. They are loaded from the preference cache in init only
     * when "if_change_config" reads false, and are otherwise fetched on demand. Many handlers fall
     * back to a request when this is still null.
     */
    CommonOptions mCommonOptions;
    //面积范围
    private Range mArchsqureRange;
    /**
     * Holds stores; nothing shown here assigns or reads it.
     */
    private List<Store> mStores;
    /**
     * Start date chosen in the 更多 panel, as yyyy-MM-dd. setMorePrarms refuses to apply it unless
     * mEndAt is also set.
     */
    private String mStartAt;
    //更多重置按钮
    //售价重置按钮
    //部门重置按钮
    private TextView priceReset, areaReset, moreReset, departmentReset;
    /**
     * Hold area and district lists. Only mDistricts is assigned, and tab 0 uses it to decide
     * whether the district list still has to be loaded.
     */
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<District> mDistricts;
    /**
     * End date as yyyy-MM-dd, set by the end-date picker and compared with the start date as a
     * string.
     */
    private String mEndAt;
    /**
     * Free price bounds in the 售价 panel. Typing into either box clears the grid's price choice,
     * and setPricePrarms requires both boxes or neither.
     */
    private EditText lowPrice, highPrice;
    /**
     * Free area bounds. They work like the price boxes but act on mArchsqureRange.
     */
    private EditText lowArea, highArea;
    /**
     * Choice from the single-choice "only" grid. It is counted as a selection unless it is null or
     * "不限".
     */
    private String mOnlyType;
    /**
     * Alias of the chosen date type. Both date pickers refuse to open while it is null.
     */
    private String mDateType;
    /**
     * Alias of the chosen number type, or the initNumType label when none is chosen.
     * setCommunityPrarms turns the label into a null uuid_type.
     */
    private String mNumType;
    /**
     * Floor bounds captured from the range pop-up. Only the pop-up's floor case writes them.
     */
    private String mFloorMax;
    private String mFloorMin;
    //楼层最小值
    //楼层最大值
    private EditText mMinFloorEdt, mMaxFloorEdt;
    /**
     * Hall-count bounds captured from the range pop-up's hall case.
     */
    private String mHallCountMin;
    private String mHallCountMax;
    /**
     * Floor range picked from the 更多 floor grid. Typing into either floor box sets it back to
     * null, and setMorePrarms replaces it with the typed range when both boxes are filled.
     */
    private Range mFloorRange;
    /**
     * Radio group that chooses which agent role the org and agent filter applies to. Its listener
     * writes mOpenWay and agentType.
     */
    private RadioGroup mDepartmentRg;
    private RadioButton mTongBuRB;
    private RadioButton mWeiHuRb;
    /**
     * 按钮组的点击状态
     */
    private RadioButton mOpenRb;
    /**
     * Fetches common options, districts, business areas and communities. Created in init.
     */
    private CommonRequest mCommonRequest;
    /**
     * While true, refreshData goes through GetOrgPermission instead of searching directly. It
     * becomes false only after a permission response that contains source_permission, so every
     * refresh retries the permission call until one succeeds.
     */
    private boolean isFirst=true;
    /**
     * Fetches the org permission that sets the default department filter.
     */
    private SettingNetRequest mSettingNetRequest;
    //默认部门组织id
    private List<String> defaultOrgIds;
    //默认经纪人id
    private String defaultAgentId;
    // 更多
    private boolean mCollect;
    /**
     * Set by the 精品 check box and sent as is_fine. A reset clears it through the check box
     * listener.
     */
    private boolean mGoodHouse;
    //已选门店代理人名称
    private TextView mSelectDepartmentTxt;
    //楼盘名称输入框
    private EditText mCommunityEdt;
    //已选楼盘名称
    private TextView mSelectCommunityTxt;

    /**
     * Placeholder label for the number-type field. The field counts as empty while mNumType equals
     * it, and both the 楼盘 reset and init set mNumType back to it.
     */
    private String initNumType = "编号类型";
    /**
     * Sort choices taken from the option response's source_order.sale. The list object stays the
     * same, because only its contents are replaced, so a dialog built on it sees the new choices.
     */
    List<HouseSortBean> selectionList = new ArrayList<>();
    /**
     * Sort dialog, rebuilt on each successful initOptions. The sort button does nothing until it
     * exists.
     */
    private SortSelectionDialog selectionDialog;
    /**
     * Counters and a flag that nothing shown here reads; mAreaCleared is only ever set by the 楼盘
     * reset.
     */
    private int mPriceSelectCount=0;
    private int mMoreSelectCount=0;
    private boolean mAreaCleared=false;

    /**
     * Page currently requested or shown. refreshData sets it to 1, the pull-up handler increments
     * it, and a failed later page decrements it. search compares it with the page captured at
     * request time to drop late responses.
     */
    private int mPage = 1;
    /**
     * Holds a total page count; nothing shown here assigns or reads it.
     */
    private int mTotalPage = 1;
    /**
     * All search criteria sent with each list and counter request. The panel confirm and reset
     * handlers write into it through set*Prarms, and some handlers, such as picking a searched
     * community or opening tab 3, write into it directly.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    /**
     * Set to true on confirms and successful searches; nothing shown here reads it.
     */
    private boolean mIsSearch = false;
    /**
     * Category sent with every search. search copies it into mSearchParam and adapterCategory each
     * time.
     */
    private String mCategory = "出售";
    private String adapterCategory;
    /**
     * Next-page URL from the last successful page. Empty or null tells the pull-up handler that no
     * more pages exist.
     */
    private String nextPageUrl;
    /**
     * 先定义一个Builder对象，留待后面对话框进行初始化
     */
    private CustomDialog.Builder builder;
    /**
     * Extras for the call-trace screen, built after a call request succeeds. The IDLE branch of
     * MyPhoneStateListener passes it on and then sets it to null.
     */
    private Bundle bundle;


    private View mDataContentView;
    /**
     * This is also the value the department reset restores.
     */
    // 部门
    /**
     * 接口定义的各种状态（开盘，校验等）
     */
    private String mOpenWay = "open_agent_id";
    /**
     * Empty except when the 同步 radio is chosen. In that case it holds "同步" and mOpenWay is empty,
     * and setDepartmentPrarms sends both.
     */
    private String agentType = "";
    /**
     * Multi-choice dialog used by showOptions. Its listener in registerEvents writes the chosen
     * values back through setOptions.
     */
    OptionsDialog mOptionsDialog;
    //选项选择弹窗
    private ValuePairSelectorDialog mValuePairDialog;
    /**
     * Org filter. An org picked in DepartmentActivity replaces it with a one-element list, an
     * agent pick sets it to null, and a reset restores defaultOrgIds. It reaches mSearchParam only
     * through setDepartmentPrarms.
     */
    private List<String> mOrgIds=new ArrayList<>();
    //经纪人筛选用的组织id
    private List<String> orgIdForAgent=new ArrayList<>();
    /**
     * User profile read from preferences in init. The permission handling uses its name and id for
     * the default agent filter.
     */
    private UserInfo userInfo;
    /**
     * Department-panel labels. Tapping the org label opens DepartmentActivity with request code 2,
     * and tapping the agent label opens DepartmentAgentActivity with request code 3.
     */
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    /**
     * Agent filter as a string id. It is null when an org is picked and set by the agent picker or
     * by the permission default.
     */
    private String mAgentId;

    // 是否为VR房源
    private int mVrHouse=0;
    /**
     * Radio button for the verify role, and the image shown when a search returns no rows.
     */
    private RadioButton mCheckRb;
    private ImageView mEmptyView;


    /**
     * Stays null until the entrust box is first checked.
     */
    //是否为委托码
    private Integer is_entrust;
    /**
     * Starts at 0, but unchecking the box sets it to null.
     */
    // 是否已上传
    private Integer isUploaded=0;

    /**
     * Permission block from GetOrgPermission. The agent picker stays disabled while it is null,
     * and opening the department tab while it is null requests it again.
     */
    private OrgPermission.SourcePermission sourcePermission;
    /**
     * Starts at 1. A tap on call in the mobile dialog sets it to the response's if_trace. When it
     * is 0, the next IDLE call state opens the follow-up screen and sets it back to 1.
     */
    private int calltracce=1;
    /**
     * Set once a call has started through call. The next IDLE call state then opens
     * CallTraceActivity with bundle and clears this flag.
     */
    private boolean isCall=false;
    /**
     * Sends callPhone's call request and cancelCall's cancellation.
     */
    private CallRequest callRequest;
    /**
     * Row that was last swiped open or whose menu item was last tapped. The call, mobile,
     * appointment and follow-up paths all act on this house.
     */
    GetHouseListResult.HouseInfo houseInfo;
    private PopupWindow mAppointPopupWindow;
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    /**
     * 房源列表中点击电话出现的弹窗
     */
    PopupWindow mobilePopupWindow;

    private ImageView iv_sort;
    /**
     * 当前房源的按钮状态
     */
    private HouseButton positionHouseButton;
    /**
     * Mobiles of the current row, set to null before each fetch and filled when it returns.
     */
    private List<Mobile> positionHouseMobiles;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        x.view().inject(this, view);
        return view;
    }




    /**
     * Depends on init having built mHouseListView and swipeRefreshLayout. The cached rows show at
     * once, and the refresh is posted to run after the current layout pass; it reaches refreshData
     * through the refresh listener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // Reads the JSON that search stores after each non-empty result. An empty string means
        // nothing has been cached yet.
        String houses = PreferenceUtils.readStrConfig("sale_house_cache", getContext());
        if(!TextUtils.isEmpty(houses)){
            GetHouseListResult getHouseListResult = GsonUtil.jsonToObject(GetHouseListResult.class, houses);
            // A cache that fails to parse, or that has no rows, leaves the list untouched.
            if(getHouseListResult!=null&&getHouseListResult.getHouseinfo()!=null){
                mHouseList = getHouseListResult.getHouseinfo();
                // An adapter that already exists is kept, so this cache never replaces rows that
                // are already shown.
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter1(getContext(), getHouseListResult.getHouseinfo(), mCategory);
                    mHouseListView.setAdapter(mListAdapter);
                }
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        }else{
            // Without a cache, the no-wifi image becomes the pull target only when there is no
            // network. With a network, the list view set in init stays the target.
            if(!CommonUtils.checkNet(getContext())){
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }

    }
    /**
     * Starts listening for call state changes; onPause stops it, so listening happens only while
     * the fragment is resumed.
     */
    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();

    }

    /**
     * LISTEN_NONE removes the listener registered in onResume.
     */
    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * Hiding the fragment closes any open filter panel, so a panel is not left open behind another
     * screen.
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
     * Results with no Intent are ignored. Request code 1 comes from the detail screen, and result
     * code 2 or 3 from it reloads the list. Codes 2 and 3 come from the org and agent pickers. A
     * pick changes only the panel state, which reaches the search when 部门 is confirmed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                    // An org pick replaces the org filter with that single id and drops any agent.
                    // The agent picker is then limited to the same list.
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    // Both fields now point to the same list object.
                    orgIdForAgent=mOrgIds;
                    mAgentId=null;
                    ifCompany=false;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                    checkDepartmentInput();
                }
                break;
            // An agent pick keeps only the agent id, with the org filter set to null, while the
            // org label shows the agent's org.
            case 3:
                if(resultCode==1){
                    if(data==null) {
                        return;
                    }
                    mOrgIds = null;
                    mAgentId=data.getStringExtra("id");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                    checkDepartmentInput();
                }
                break;


        }
    }





    /**
     * Sets the defaults that the first search depends on: the "编号类型" placeholder, category 出售,
     * status 流通, role open_agent_id and org 不限. It also creates the request helpers, dialogs and
     * list views that the later setup uses. It must finish before initFilterView and the lifecycle
     * methods touch these fields.
     */
    @Override
    protected void init() {

        mNumType = initNumType;

        manager = (TelephonyManager) getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        // Keeps the panel state in step with mSearchParam.saleStatus, so the 更多 panel counts as
        // changed from the start.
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
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());

        // The cached options are loaded only when the flag reads false. It defaults to true, so
        // without that stored value the options are fetched later.
        if(!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)){
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        // This view is the content under the four tabs, and initFilterView passes it to the
        // drop-down menu. The list, empty, no-wifi and refresh views are all found inside it.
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
        if(selectionList!=null&&selectionList.size()>0){

                if(selectionDialog == null){
                    LogUtil.e("xxx","2222");

                    return;
                }

                // The listener is registered again on every tap, so the dialog always writes into
                // this fragment's current mSearchParam.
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
        swipeRefreshLayout.setRefreshView(mHouseListView);



        // Adds exactly two items, call and then appointment. The switch in onMenuItemClick depends
        // on this order through index 0 and index 1.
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


        // Rows open their menu by swiping left.
        mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Must run after mDataContentView exists, because it hands that view to the drop-down
        // menu.
        initFilterView();


    }
    /**
     * Fetches the shared options and caches them. On success it rebuilds the price, room and area
     * grids and the sort list, then runs the first-page search. GetOrgPermission ends with this
     * call on every path, so a refresh finishes here. On any failure only a toast appears and no
     * search is made.
     */
    private void initOptions(){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {

                    if (getContext() != null) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                    }

                    mCommonOptions = httpResponse.result;



                    // The three 售价 grids get new adapters here, so earlier selections in those
                    // grids are dropped while the fields derived from them stay as they were.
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
                        // This replaces the earlier contents of selectionList.
                        selectionList.clear();
                        selectionList.addAll(house_sales);
                    }
                    // A detached fragment has no Activity for the sort dialog, so the method stops
                    // before building it and before searching.
                    if(getActivity()==null){
                        return;
                    }
                    // On the first load only, the first sort entry becomes the default order and
                    // direction for the search that follows.
                    if(selectionDialog==null&&house_sales!=null&&house_sales.size()>0){
                        mSearchParam.order=house_sales.get(0).key;
                        mSearchParam.direction_x=house_sales.get(0).value;
                    }

                    // A new dialog is built on the shared selectionList on every successful load.
                    selectionDialog=new SortSelectionDialog(getActivity(),selectionList).builder();

                    // Passing true also asks for the total count, which appears as a toast.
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
     * Runs for every refresh. It resets to page 1, takes the permission-then-options path until
     * isFirst is cleared and otherwise searches directly, then scrolls to the top. Exceptions
     * thrown while starting the permission request are swallowed.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        if(isFirst){
            try {
                GetOrgPermission();
            } catch (Exception e) {

            }
        }else{
            search(true);
        }

        mHouseListView.setSelection(0);
    }




    /**
     * Builds the four panel views and adds them in the order 楼盘, 售价, 部门, 更多. That order must match
     * mFilterHeader and the tab indexes 0 to 3 used in registerEvents. The item listeners for the
     * lists and grids are attached later, in registerEvents.
     */
    private void initFilterView() {
        //楼盘筛选
        View communityView = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) communityView.findViewById(R.id.edt_search_word);
        // Also applied to the community name box: a typed single space is dropped.
        setEditTextInhibitInputSpace(mWordEdt);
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
        // Opens a single-choice dialog of number types, fetching the options first if none are
        // loaded. The choice comes back through mValuePairDialog's listener, which stores its
        // alias in mNumType.
        final TextView numTypeView = (TextView) communityView.findViewById(R.id.txt_num_type);
        numTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null)
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> res) {
                            LoadingDialog.dismissLoadingDialog();
                            if (res.response.code() == 200 && res.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", res.result, getContext());
                                mCommonOptions = res.result;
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
        // The district, business and community lists sit side by side. The second and third stay
        // invisible until their parent list is picked.
        mDistrictList = (ListView) communityView.findViewById(R.id.list_district);
        mBusinessList = (ListView) communityView.findViewById(R.id.list_business);
        mCommunityList = (ListView) communityView.findViewById(R.id.list_community);
        mOptionView = communityView.findViewById(R.id.layout_option);
        mSearchCommunityList = (ListView) communityView.findViewById(R.id.list_searched_community);
        mCommunityEdt = (EditText) communityView.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);


        mEdtRidgepole = (EditText) communityView.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) communityView.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) communityView.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) communityView.findViewById(R.id.edt_door);


        mSelectCommunityTxt = (TextView) communityView.findViewById(R.id.txt_communities);
        TextView ok = (TextView) communityView.findViewById(R.id.txt_confirm);
        areaReset = (TextView) communityView.findViewById(R.id.txt_reset);
        // Applies the 楼盘 state to mSearchParam and triggers a refresh, which reloads page 1 after
        // the refresh listener's delay.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // With nothing entered, the button reads 取消 and only closes the panel. Otherwise every 楼盘
        // field is cleared and the cleared state is applied to mSearchParam, but no search starts
        // until a refresh or another confirm.
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                    return;
                }
                mAreaCleared = true;
                mCommunityEdt.setText(null);

                mEdtRidgepole.setText(null);
                mEdtUnit.setText(null);
                mEdtFloor.setText(null);
                mEdtDoor.setText(null);


                mDistrictID = null;
                mBussinessID = null;
                mCommunityID = null;
                if (mDistrictAdapter != null)
                    mDistrictAdapter.updateUI(-1);
                mBusinessList.setVisibility(View.INVISIBLE);
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setText(null);
                mFilterMenu.setTabText(mFilterHeader[0]);
                mWordEdt.setText(null);
                mNumType = initNumType;
                numTypeView.setText(mNumType);
                setCommunityPrarms();
                AlertToast("已重置条件");
                checkCommunityInput();
            }
        });
        // Each of the three lists gets a no-limit header row. The row is added before any adapter
        // is attached, so position 0 is the header and adapter item i is at position i + 1; the
        // click handlers subtract 1 for this reason.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String nolimit = getString(R.string.no_limit);
        TextView districtTxt = new TextView(getContext());
        districtTxt.setGravity(Gravity.LEFT | Gravity.CENTER);
        districtTxt.setLayoutParams(lp);
        districtTxt.setBackgroundResource(R.color.white);
        districtTxt.setTextSize(15);
        districtTxt.setTextColor(getResources().getColor(R.color.neirong));
        districtTxt.setPadding(padding, padding, 0, padding);
        districtTxt.setText(nolimit);
        TextView businessTxt = new TextView(getContext());
        businessTxt.setGravity(Gravity.LEFT | Gravity.CENTER);
        businessTxt.setLayoutParams(lp);
        businessTxt.setBackgroundResource(R.color.white);
        businessTxt.setTextSize(15);
        businessTxt.setTextColor(getResources().getColor(R.color.neirong));
        businessTxt.setPadding(padding, padding, 0, padding);
        businessTxt.setText(nolimit);
        TextView communityTxt = new TextView(getContext());
        communityTxt.setGravity(Gravity.LEFT | Gravity.CENTER);
        communityTxt.setLayoutParams(lp);
        communityTxt.setBackgroundResource(R.color.white);
        communityTxt.setTextSize(15);
        communityTxt.setTextColor(getResources().getColor(R.color.neirong));
        communityTxt.setPadding(padding, padding, 0, padding);
        communityTxt.setText(nolimit);
        mDistrictList.addHeaderView(districtTxt);
        mBusinessList.addHeaderView(businessTxt);
        mCommunityList.addHeaderView(communityTxt);

        //售价筛选
        View priceView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_houseArea);
        lowPrice = (EditText) priceView.findViewById(R.id.lowPrice);
        highPrice = (EditText) priceView.findViewById(R.id.highPrice);
        lowArea = (EditText) priceView.findViewById(R.id.lowArea);
        highArea = (EditText) priceView.findViewById(R.id.highArea);
        priceReset = (TextView) priceView.findViewById(R.id.txt_reset);
        TextView priceOk = (TextView) priceView.findViewById(R.id.txt_confirm);
        TextView unit = (TextView) priceView.findViewById(R.id.txt_unit);
        unit.setText("万");
        // Acts as cancel when checkPriceInput finds nothing set. Otherwise it clears the grids,
        // boxes and derived fields and applies the empty state through setPricePrarms without
        // searching.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        if (!checkPriceInput())
                            mFilterMenu.closeMenu();
                        else {
                            if (mPriceGridAdapter != null)
                                mPriceGridAdapter.reSet();
                            if (mRoomGridAdapter != null)
                                mRoomGridAdapter.reSet();
                            if (mAreaGridAdapter != null)
                                mAreaGridAdapter.reSet();
                            lowPrice.setText("");
                            highPrice.setText("");
                            lowArea.setText("");
                            highArea.setText("");
                            mPriceRange = null;
                            mArchsqureRange = null;
                            mRoom = null;
                            setPricePrarms();
                            AlertToast("已重置条件");
                            checkPriceInput();
                        }
            }
        });
        // Closes the panel and reloads only when setPricePrarms accepts the boxes. A rejected
        // range leaves the panel open with a toast.
        priceOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        if (setPricePrarms()) {
                            mFilterMenu.closeMenu();
                            mIsSearch = true;
                            swipeRefreshLayout.refresh();
                        }
            }
        });

        //部门筛选
        View departmentView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        //大区、门店列表
        mAreaStoreList = (ExpandableListView) departmentView.findViewById(R.id.list_area_store);
        //经纪人列表
        mGroupAgentList = (ExpandableListView) departmentView.findViewById(R.id.list_group_agent);
        // These department views are looked up here; their click listeners are attached in
        // registerEvents.
        mSelectDepartmentTxt = (TextView) departmentView.findViewById(R.id.txt_department);
        //开关切换radiogroup
        mDepartmentRg = (RadioGroup) departmentView.findViewById(R.id.open_check_rg);
        mOpenRb = (RadioButton) departmentView.findViewById(R.id.rb_open);
        mWeiHuRb = (RadioButton) departmentView.findViewById(R.id.rb_weihuren);
        mTongBuRB = (RadioButton) departmentView.findViewById(R.id.rb_tongbu);
        // The 维护人 role appears only when the Constent flag is on; the 同步 role is always shown.
        if (Constent.isShowWeiHuRen) {
            mWeiHuRb.setVisibility(View.VISIBLE);
        } else {
            mWeiHuRb.setVisibility(View.GONE);
        }
        mTongBuRB.setVisibility(View.VISIBLE);

        mCheckRb = (RadioButton) departmentView.findViewById(R.id.rb_check);
        mOrgTxt = (TextView) departmentView.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) departmentView.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) departmentView.findViewById(R.id.txt_agent);
        departmentReset = (TextView) departmentView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentView.findViewById(R.id.txt_confirm);
        //init
        mDepartmentRg.check(R.id.rb_open);
        // The underline drawable marks the chosen role, and rb_open starts chosen to match
        // mOpenWay's initial "open_agent_id".
        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);

        // Acts as cancel when nothing is set. Otherwise it restores the role and the org and agent
        // defaults stored by GetOrgPermission, resets the labels from sourcePermission, collapses
        // the store groups and clears the agent list. The result is applied to mSearchParam
        // without searching.
        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkDepartmentInput())
                    mFilterMenu.closeMenu();
                else {
                    mOpenWay = "open_agent_id";
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    ifCompany = false;
                        mDepartmentRg.check(R.id.rb_open);
                    if (sourcePermission != null) {
                        if (sourcePermission.list != null && sourcePermission.list.view_org != null) {

                            mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                            orgIdForAgent = sourcePermission.list.view_org.org_ids;
                            // For an agent-level user, org_id in mSearchParam is set to an empty
                            // list. The agent label then shows the user's own name.
                            if (sourcePermission.list.view_org.if_agent) {
                                List<String> org = new ArrayList<String>();
                                mSearchParam.org_id = org;
                                mAgentTxt.setText(userInfo.getName());
                            } else {
                                mAgentTxt.setText(null);
                            }
                        }
                    } else {
                        mOrgTxt.setText(null);
                    }
                    mSelectDepartmentTxt.setText(null);
                    if (mAreaStoreListAdapter != null) {
                        mAreaStoreListAdapter.update(-1, -1);
                        int count = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < count; i++)
                            mAreaStoreList.collapseGroup(i);
                    }
                    if (mGroupAgentListAdapter != null)
                        mGroupAgentListAdapter.setData(null, null);
                    mGroupAgentList.setVisibility(View.INVISIBLE);
                    setDepartmentPrarms();
                    AlertToast("已重置条件");
                    checkDepartmentInput();
                }
            }
        });


        // Applies role, org and agent to mSearchParam and reloads from page 1.
        departmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        //更多
        final View moreView = LayoutInflater.from(getContext()).inflate(R.layout.house_more_filter_layout, null);
        // The 更多 panel holds status, only-type, usage, type, direction and floor grids, floor
        // bounds, five check boxes and a date range.
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        mOnlyGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_only);
        mUsageGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_type);
        mDirectionGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) moreView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) moreView.findViewById(R.id.edt_max_floor);
        final CheckBox collectView = (CheckBox) moreView.findViewById(R.id.cb_collected);
        final CheckBox goodHouseView = (CheckBox) moreView.findViewById(R.id.cb_goodhouse);
        final CheckBox vr_house = (CheckBox) moreView.findViewById(R.id.vr_house);
        final CheckBox uploaded = (CheckBox) moreView.findViewById(R.id.uploaded);
        verify_open = (CheckBox) moreView.findViewById(R.id.verify_open);
        final TextView dateTypeView = (TextView) moreView.findViewById(R.id.txt_date_type);
        final TextView startDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        final TextView endDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreView.findViewById(R.id.txt_confirm);

        // Argument from == 4 starts selection mode limited to the user's own listings. The collect
        // box is checked before its listener is attached, so mCollect is set by hand here.
        if (getArguments() != null) {
            int from = getArguments().getInt("from", 0);
            if (from == 4) {
                mSearchParam.my_source = true;
                collectView.setChecked(true);
                mCollect = true;
                isSelectedSingle = getArguments().getString("is_single_select");
                mSelectedHouses = getArguments().getParcelableArrayList("houseList");
            }
        }
        // Each check box handler updates the field setMorePrarms reads and refreshes the 更多 reset
        // label.
        collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mCollect = true;
                else
                    mCollect = false;
                checkMoreInput();
            }
        });
        goodHouseView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mGoodHouse = true;
                else
                    mGoodHouse = false;
                checkMoreInput();
            }
        });
        //VR房勾选
        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVrHouse = 1;
                } else {
                    mVrHouse = 0;
                }
                checkMoreInput();
            }
        });
        //是否上传
        uploaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isUploaded = 1;
                } else {
                    isUploaded = null;
                }
                checkMoreInput();
            }
        });
        //委托勾选
        verify_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_entrust = 1;
                } else {
                    is_entrust = null;
                }
            }
        });
        // Dates can only be chosen after a date type. The type list comes from the shared options,
        // so the tap does nothing until those options are loaded.
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, view);
                }
            }
        });
        // Both date fields refuse to open a picker until a date type is set. The picker writes
        // mStartAt or mEndAt according to the id of the tapped view.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(view, Type.YEAR_MONTH_DAY);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(view, Type.YEAR_MONTH_DAY);
            }
        });
        // setMorePrarms can reject the date or floor input. In that case the panel stays open and
        // nothing is searched.
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        // Acts as cancel when checkMoreInput finds nothing set. Otherwise it clears every 更多 field
        // and grid, including the default 流通 status, and applies the empty state without
        // searching.
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkMoreInput())
                    mFilterMenu.closeMenu();
                else {
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mSaleStatus = null;
                    mCommunityType = null;
                    mArchType = null;
                    mOnlyType = null;
                    mDirection = null;
                    mFloorRange = null;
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
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    if (mOnlyListAdapter != null) {
                        mOnlyListAdapter.reSet();
                        mOnlyListAdapter.updateUI(-1);
                    }
                    dateTypeView.setText(null);
                    startDateView.setText(null);
                    endDateView.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    // Unchecking the boxes runs their listeners, which reset mCollect, mGoodHouse,
                    // mVrHouse, isUploaded and is_entrust before setMorePrarms copies them.
                    collectView.setChecked(false);
                    goodHouseView.setChecked(false);
                    vr_house.setChecked(false);
                    uploaded.setChecked(false);
                    verify_open.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // The list order here matches the tab indexes 0 to 3 used in registerEvents.
        mPopViews.add(communityView);//楼盘
        mPopViews.add(priceView);//售价
        mPopViews.add(departmentView);//部门
        mPopViews.add(moreView);//更多
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);
    }


	/**
	 * Fetches the org permission. If it contains source_permission, the default org or agent
	 * filter is taken from view_org and stored as the reset default. Every success and failure
	 * path ends by calling initOptions, which then searches, so one refresh always runs the whole
	 * chain.
	 */
	private void GetOrgPermission() {
		mSettingNetRequest.getOrgPermission(
				GetOrgPermissionResult.class,
				new OkHttpCallback<GetOrgPermissionResult>() {

					@Override
					public void onFailure(Call call, IOException e) {
						swipeRefreshLayout.refreshFinish();
						initOptions();
					}

					@Override
					public void onResponse(
							HttpResponse<GetOrgPermissionResult> result) {
						if (result.response.code() == 200) {
							if (result.result != null
									&& result.result.orgPermission != null
									&& result.result.orgPermission.source_permission != null) {
								// Cleared only here, so later refreshes skip this request after
								// the first response that carries source_permission.
								isFirst = false;
								sourcePermission = result.result.orgPermission.source_permission;
								Log.e("kaiyang", "housePerm"
										+ GsonUtil.objectToJson(sourcePermission));
								// 默认显示自己的部门名称和经纪人名称
								if (sourcePermission.list.view_org != null) {
									// The labels show the user's own org and, for agent-level
									// users, the user's name. This makes checkDepartmentInput
									// report the panel as changed from the start.
									mOrgTxt.setText(sourcePermission.list.view_org.org_name);
									mAgentTxt.setText(sourcePermission.list.view_org.if_agent==true?userInfo.getName():null);
									orgIdForAgent = sourcePermission.list.view_org.org_ids;
								}
								// An agent-level user's default filter is their own agent id.
								// Anyone else gets view_org's org ids, or an empty list when
								// view_org is null.
								if(sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent){
									mSearchParam.agent_id = userInfo.getId()+"";
									mAgentId=mSearchParam.agent_id;
									defaultAgentId=mSearchParam.agent_id;
								}else{
									mSearchParam.org_id = sourcePermission.list.view_org!=null?
											sourcePermission.list.view_org.org_ids:new ArrayList<String>();
									mOrgIds=mSearchParam.org_id;
									defaultOrgIds=mSearchParam.org_id;
									LogUtil.e("shuping","mOrgIds"+String.valueOf(mOrgIds));
									LogUtil.e("shuping","mOrgIds"+mSearchParam.org_id);
								}

								initOptions();
							} else {
								initOptions();

							}
						} else {
							initOptions();
						}
					}
				});
	}

	/**
	 * Copies the 楼盘 panel into mSearchParam. A typed community name takes priority: it sets the
	 * district, business and community ids in mSearchParam to null and collapses the cascade.
	 * Empty text boxes are sent as "" rather than null, while an empty number box gives a null
	 * uuid.
	 */
	private void setCommunityPrarms() {
		mSearchParam.districtId = mDistrictID;
		mSearchParam.businessId = mBussinessID;
		mSearchParam.communityId = mCommunityID;
		// The placeholder label means no number type, so uuid_type is sent as null.
		if(initNumType.equals(mNumType)){
			mSearchParam.uuid_type = null;
		}else{
			mSearchParam.uuid_type = mNumType;
		}
		mSearchParam.uuid = !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ? mWordEdt
						.getText().toString().trim() : null;
		String communityName = mCommunityEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(communityName)) {
			mSearchParam.communityName = communityName;
			mSearchParam.districtId = null;
			mSearchParam.businessId = null;
			mSearchParam.communityId = null;
			if(mDistrictAdapter != null)
			mDistrictAdapter.updateUI(-1);
			mBusinessList.setVisibility(View.INVISIBLE);
			mCommunityList.setVisibility(View.INVISIBLE);
		} else {
			mSearchParam.communityName = null;
		}
		// These four boxes can also be filled without a community, and they are sent even while
		// the id cascade is in use.
		mSearchParam.ridgepole = !TextUtils.isEmpty(mEdtRidgepole.getText()
						.toString().trim()) ? mEdtRidgepole.getText()
						.toString().trim() : "";

		mSearchParam.unity = !TextUtils.isEmpty(mEdtUnit.getText().toString()
						.trim()) ? mEdtUnit.getText().toString().trim() : "";

		mSearchParam.floor = !TextUtils.isEmpty(mEdtFloor.getText().toString()
						.trim()) ? mEdtFloor.getText().toString().trim() : "";
		mSearchParam.doorName = !TextUtils.isEmpty(mEdtDoor.getText().toString()
						.trim()) ? mEdtDoor.getText().toString().trim() : "";
	}

	/**
	 * The grid choices are copied into mSearchParam before any check. Typed bounds then replace
	 * them only if both are present and low does not exceed high, for example 80 and 120 become
	 * Range("80","120"). A rejection returns false after those grid values have already been
	 * written.
	 */
	private boolean setPricePrarms() {
		mSearchParam.priceRange = mPriceRange;
		mSearchParam.room = mRoom;
		mSearchParam.archsqureRange = mArchsqureRange;
		if (!TextUtils.isEmpty(lowPrice.getText().toString().trim())
				|| !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
			if (TextUtils.isEmpty(lowPrice.getText().toString().trim())
					|| TextUtils.isEmpty(highPrice.getText().toString().trim())) {
				AlertToast("请输入完整的价格区间");
				return false;
			}

			// The bounds are compared as integers: low 200 with high 150 is rejected, and equal
			// bounds pass.
			if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer
					.parseInt(highPrice.getText().toString().trim())) {
				AlertToast("最低价不能大于最高价");
				return false;
			}

			mSearchParam.priceRange = new Range(lowPrice.getText().toString()
							.trim(), highPrice.getText().toString().trim());
		}

		// Area works like price: one box alone is rejected, and low 90 with high 60 is rejected as
		// well.
		if (!TextUtils.isEmpty(lowArea.getText().toString().trim())
				|| !TextUtils.isEmpty(highArea.getText().toString().trim())) {
			if (TextUtils.isEmpty(lowArea.getText().toString().trim())
					|| TextUtils.isEmpty(highArea.getText().toString().trim())) {
				AlertToast("请输入完整的面积区间");
				return false;
			}

			if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer
					.parseInt(highArea.getText().toString().trim())) {
				AlertToast("最小面积不能大于最大面积");
				return false;
			}

			mSearchParam.archsqureRange = new Range(lowArea.getText()
					.toString().trim(), highArea.getText().toString().trim());
		}

		return true;
	}

	/**
	 * Copies role, agent type, org ids and agent id as they are; a null org list or agent id is
	 * passed on as null.
	 */
	private void setDepartmentPrarms() {
		mSearchParam.openWay = mOpenWay;
		mSearchParam.agent_type = agentType;
		mSearchParam.org_id = mOrgIds;
		mSearchParam.agent_id = mAgentId;
	}

	/**
	 * Copies every 更多 field into mSearchParam, then validates. Exactly one date set returns false.
	 * A start later than the end returns false. The floor boxes must both be filled with min not
	 * above max, and they then replace the grid's floor range. Fields copied before a failed check
	 * stay in mSearchParam.
	 */
	private boolean setMorePrarms() {
		mSearchParam.my_source = mCollect;
		mSearchParam.is_fine = mGoodHouse;
		mSearchParam.is_panorama = mVrHouse;
		mSearchParam.source_sync = isUploaded;
		mSearchParam.is_entrust = is_entrust;
		mSearchParam.dateType = mDateType;
		mSearchParam.startAt = mStartAt;
		mSearchParam.endAt = mEndAt;
		mSearchParam.saleStatus = mSaleStatus;
		mSearchParam.communityType = mCommunityType;
		mSearchParam.archType = mArchType;
		mSearchParam.direction = mDirection;
		mSearchParam.floorName = mFloorRange;
		mSearchParam.only_type = mOnlyType;

		// && binds tighter than ||, so this is true exactly when one date is set and the other is
		// null.
		if (mSearchParam.startAt != null
				&& mSearchParam.endAt == null
				|| mSearchParam.startAt == null
				&& mSearchParam.endAt != null) {
			AlertToast("开始日期和结束日期不能只选一项");
			return false;
		}
		// Zero-padded yyyy-MM-dd strings compare in calendar order, so equal dates pass and only a
		// start later than the end is refused.
		if (mSearchParam.startAt != null
				&& mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
			AlertToast("结束日期必须大于开始日期");
			return false;
		}

		if (!TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
				|| !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {
			if (TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
					|| TextUtils.isEmpty(mMaxFloorEdt.getText().toString()
					.trim())) {
				AlertToast("请输入完整的楼层区间");
				return false;
			} else {
				// Typed floors are compared as integers: min 12 with max 5 is rejected, and min 5
				// with max 12 becomes Range("5","12").
				int minFloor = Integer.parseInt(mMinFloorEdt.getText()
						.toString().trim());
				int maxFloor = Integer.parseInt(mMaxFloorEdt.getText()
						.toString().trim());
				if (maxFloor < minFloor) {
					AlertToast("最低楼层不能大于最高楼层");
					return false;
				}
				mSearchParam.floorName = new Range(mMinFloorEdt.getText()
						.toString().trim(), mMaxFloorEdt.getText().toString()
						.trim());
			}
		}

		return true;
	}

	/**
	 * True when any 楼盘 criterion is present, whether panel text or a picked id. It also sets the
	 * left button to 重置 or 取消, which reset uses to choose between clearing and closing, and the
	 * dismiss listener uses it to colour tab 0.
	 */
	private boolean checkCommunityInput() {
		if (!TextUtils.equals(mNumType,initNumType)
				|| !TextUtils.isEmpty(mWordEdt.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtUnit.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtFloor.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtDoor.getText().toString().trim())
				|| !TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
				|| mDistrictID != null || mBussinessID != null
				|| mCommunityID != null) {
			areaReset.setText("重置");
			return true;
		} else {
			areaReset.setText("取消");
			return false;
		}
	}

	/**
	 * Counts both grid choices and raw box text, so a single typed bound already counts as a
	 * selection even though setPricePrarms would reject it.
	 */
	private boolean checkPriceInput() {
		if (mPriceRange != null || mArchsqureRange != null
				|| !TextUtils.isEmpty(mRoom)
				|| !TextUtils.isEmpty(lowPrice.getText().toString().trim())
				|| !TextUtils.isEmpty(highPrice.getText().toString().trim())
				|| !TextUtils.isEmpty(lowArea.getText().toString().trim())
				|| !TextUtils.isEmpty(highArea.getText().toString().trim())) {
			priceReset.setText("重置");
			return true;
		} else {
			priceReset.setText("取消");
			return false;
		}
	}

	/**
	 * The labels count too. Because GetOrgPermission fills the org label, the default state
	 * already reads 重置, and any role other than open_agent_id counts as a change.
	 */
	private boolean checkDepartmentInput() {
		if (!TextUtils.isEmpty(mOrgTxt.getText().toString().trim())
				|| !TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
				|| (mOrgIds != null && mOrgIds.size() != 0)
				|| !TextUtils.isEmpty(mAgentId) || !"open_agent_id".equals(mOpenWay)) {
			departmentReset.setText("重置");
			return true;
		} else {
			departmentReset.setText("取消");
			return false;
		}
	}

	/**
	 * Checkbox flags, the date fields, non-empty lists and the raw floor box text all count as
	 * selections. isUploaded counts only when it equals 1, but is_entrust counts whenever it is
	 * non-null.
	 */
	private boolean checkMoreInput() {
		// Any non-null mOnlyType other than "不限" counts as a selection.
		if (!TextUtils.isEmpty(mDateType) || !TextUtils.isEmpty(mStartAt)
				|| !TextUtils.isEmpty(mEndAt)
				|| (mSaleStatus != null && mSaleStatus.size() != 0)
				|| (mOnlyType != null && !"不限".equals(mOnlyType))
				|| (mCommunityType != null && mCommunityType.size() != 0)
				|| (mArchType != null && mArchType.size() != 0)
				|| (mDirection != null && mDirection.size() != 0)
				|| mFloorRange != null || mCollect || mGoodHouse
				|| mVrHouse == 1 || (isUploaded != null && isUploaded == 1) || is_entrust != null
				|| !TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
				|| !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {

			moreReset.setText("重置");
			return true;
		} else {
			moreReset.setText("取消");
			return false;
		}
	}

    /**
     * 二手房搜索fragment
     */

	@Override
	protected void registerEvents() {
		// Once the fragment's view has been laid out, each drop-down panel is sized to three
		// quarters of its height, for example 1600 px gives 1200 px. The listener then removes
		// itself so this happens only once.
		if (getView() != null) {
			ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
					for (View pop : mPopViews) {
						ViewGroup.LayoutParams params = pop.getLayoutParams();
						params.height = getView().getHeight() * 3 / 4;
						pop.setLayoutParams(params);
					}
					getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			};
			getView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		}

		/**
		 * 下拉刷新监听器
		 */
		swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			// Every refresh(), from a pull or from code, ends here and calls refreshData after 200
			// ms.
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

		/**
		 * 输入小区名称的监听器
		 */
		mCommunityEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Typing a name starts a lookup, whose result replaces the cascade with a match list.
			// Clearing the box brings back the cascade and the default tab title.
			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				if (!TextUtils.isEmpty(key)) {
					searchCommunity(key);
					mSelectCommunityTxt.setVisibility(View.GONE);
				} else {
					mOptionView.setVisibility(View.VISIBLE);
					mSearchCommunityList.setVisibility(View.GONE);
					mFilterMenu.setTabText(mFilterHeader[0]);
				}
				checkCommunityInput();
			}
		});

		mEdtRidgepole.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		mEdtUnit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		mEdtFloor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		mEdtDoor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		// 输入楼盘名称后查询出的小区列表的点击监听
		mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Picking a match writes communityName straight into mSearchParam, clears the ids and
			// reloads without setCommunityPrarms. Setting the box text afterwards runs the watcher
			// again, which issues another lookup for that title.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSearchCommunityAdapter.updateUI(position);
				Community community = mSearchCommunityAdapter.getItem(position);
				mSearchParam.communityName = community.getTitle();
				mIsSearch = true;
				swipeRefreshLayout.refresh();
				mCommunityEdt.setText(community.getTitle());
				mFilterMenu.closeMenu();
				mSearchParam.districtId = null;
				mSearchParam.businessId = null;
				mSearchParam.communityId = null;
				if (mDistrictAdapter != null)
					mDistrictAdapter.updateUI(-1);
				mBusinessList.setVisibility(View.INVISIBLE);
				mCommunityList.setVisibility(View.INVISIBLE);
			}
		});

		/**
		 * 多选对话框的选择监听
		 */
		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {

			@Override
			public void onSelect(List<String> selectValues, View view, int option) {
				// Joins the chosen values with a trailing space, for example A and B give "A B ".
				// An empty choice leaves the old text, and setOptions then stores the values in
				// the field for that view id.
				if (view instanceof TextView) {
					String show = "";
					if (selectValues.size() > 0) {
						for (String str : selectValues) {
							show += str + " ";
						}
						((TextView) view).setText(show);
					}
				}
				setOptions(view, selectValues);
			}
		});

		/**
		 * 日期类型和数量类型的选择监听
		 */
		mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {

			// Shows the chosen option's name but stores its alias. The view id decides whether the
			// date type or the number type changes.
			@Override
			public void onSelect(List<BaseObject> selectValues, View view, int option) {
				if (view instanceof TextView) {
					((TextView) view).setText(selectValues.get(0).name);
				}
				switch (view.getId()) {
				case R.id.txt_date_type:
					mDateType = selectValues.get(0).alias;
					checkMoreInput();
					break;
				case R.id.txt_num_type:
					mNumType = selectValues.get(0).alias;
					checkCommunityInput();
					break;
				}
			}
		});

		/**
		 * 选择区域监听
		 */
		mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Position 0 clears all three ids. Any other position takes adapter item position
			// minus one, stores its id and loads that district's business areas, which makes the
			// business list visible. The community list is hidden either way.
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
					mDistrictID = mDistrictAdapter.getItem(position - 1).getId() + "";
					((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
					mDistrictAdapter.updateUI(position - 1);
					District district = mDistrictAdapter.getItem(position - 1);
					getBusinessList(district.getId());
					mSelectCommunityTxt.setText(district.getName());
				}
				checkCommunityInput();
			}
		});

		/**
		 * 选择商圈监听
		 */
		mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The no-limit row falls back to the district's name and clears the business and
				// community ids. Picking a business clears any community ids before loading that
				// business's communities.
				if (position == 0) {
					mCommunityList.setVisibility(View.INVISIBLE);
					mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
					mBussinessID = null;
					mCommunityID = null;
					((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
					mBusinessAdapter.updateUI(-1);
				} else {
					if (mCommunityID != null)
						mCommunityID.clear();
					mBussinessID = mBusinessAdapter.getItem(position - 1).getId() + "";
					((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
					mBusinessAdapter.updateUI(position - 1);
					Business business = mBusinessAdapter.getItem(position - 1);
					getCommunityList(business.getId());
					mSelectCommunityTxt.setText(business.getName());
				}
				checkCommunityInput();
			}
		});

		/**
		 * 选择小区监听
		 */
		mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Community rows toggle: a tapped id is added if missing and removed if present,
				// so several can be chosen. The label joins the chosen titles with "、"; for titles
				// A and B it reads "A、B". When none are left, it falls back to the business name.
				if (position == 0) {
					mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
					mCommunityID = null;
					((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
					mCommunityAdapter.updateUI(-1);
				} else {
					if (mCommunityID == null)
						mCommunityID = new ArrayList<String>();
					String communityId = mCommunityAdapter.getItem(position - 1).getId() + "";
					if (mCommunityID.contains(communityId)) {
						mCommunityID.remove(communityId);
					} else {
						mCommunityID.add(communityId);
					}

					((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
					mCommunityAdapter.updateUI(position - 1);
					List<Community> list = mCommunityAdapter.getSelectedCommunity();
					if (list.size() > 0) {
						StringBuilder sb = new StringBuilder("");
						for (Community com : list) {
							sb.append(com.getTitle()).append("、");
						}
						// The separator is one character, so deleting the last character removes
						// only the trailing "、".
						sb.deleteCharAt(sb.length() - 1);
						mSelectCommunityTxt.setText(sb.toString());
					} else {
						mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
					}
				}
				checkCommunityInput();
			}
		});

		/**
		 * 上拉加载下一页
		 */
		mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {

			// Reaching the bottom loads the next page only when the last response gave a
			// next_page_url. search(false) appends the rows and skips the count toast.
			@Override
			public void scrollBottomState() {
				mHouseListView.post(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.isEmpty(nextPageUrl)) {
							mHouseListView.setFinishFooter();
						} else {
							mPage++;
							mHouseListView.setResetFooter();
							search(false);
						}
					}
				});
			}
		});

		mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

			// Opening a row's menu remembers that house and fetches its button permissions.
			// positionHouseButton is cleared first, so the menu items do nothing until the
			// response has arrived.
			@Override
			public void onMenuOpen(int position) {
				houseInfo = mListAdapter.getItem(position);
				getHouseListButtons(houseInfo.getId());
			}

			@Override
			public void onMenuClose(int position) {

			}
		});
		
		/**
		 * 侧滑菜单按钮点击监听
		 */
		mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            // Index 0 is the call item and index 1 the appointment item, matching the creator in
            // init. Returning false means nothing was handled because the permissions are not
            // loaded yet.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            	houseInfo = mListAdapter.getItem(position);
                switch (index) {
                    case 0:
					// 电话
						if (null == positionHouseButton) {
							return false;
						} else {
							getHouseListMobiles(houseInfo.getId());
						}
						break;
					case 1:
						if (null == positionHouseButton) {
							return false;
						}
						// 预约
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
				}
                return true;
            }
        });
		/**
		 * 二手房列表的子项点击监听器
		 */
		mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// In selection mode, a tap toggles the house in the host HouseActivity and refuses
			// houses that were already chosen. Otherwise a tap opens the detail screen with
			// request code 1, and fast repeated taps are ignored.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//选择模式下传值
				if (isSelectedSingle != null) {
					//点的房源在已选列表中已存在则给予提示
					if (mSelectedHouses != null) {
						for (GetHouseListResult.HouseInfo info : mSelectedHouses) {
							if (info.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
								AlertToast("您已选择过该房源");
								return;
							}
						}
					}

					// A house already selected in the adapter is removed. Otherwise it is added,
					// replacing the selection in single mode or joining it in multi mode. The
					// adapter's display is then updated to match.
					if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
						if (getActivity() != null && getActivity() instanceof HouseActivity) {
							((HouseActivity) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
						}
					} else {
						if (getActivity() != null && getActivity() instanceof HouseActivity) {
							if (isSelectedSingle.equals("true")) {
								((HouseActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
							}else {
								((HouseActivity) getActivity()).addSelectedData(mListAdapter.getItem(position));
							}
						}
					}
					if (isSelectedSingle.equals("true")) {
						mListAdapter.updateSingleUI(position);
					} else {
						mListAdapter.updateUI(position);
					}
				} else {
					if (BtnDoubleClickUtil.isFastDoubleClick()) {

                    } else {
	                // A position at or beyond the row count, such as the footer, opens nothing.
	                if(position+1 > mListAdapter.getCount())
	                {
	                    return;
	                }
	                GetHouseListResult.HouseInfo house = mListAdapter.getItem(position);
	                Intent intent = new Intent(getContext(), HouseDetailActivity.class);
	                intent.putExtra("id",house.getId());
	                intent.putExtra("category",mCategory);
	        		startActivityForResult(intent, 1);
	        		hideToast();
	        		canToast = false;

                    }
				}
			}
		});

		/**
		 * 按钮组的点击监听
		 */
		mDepartmentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Maps each role to the query values. rb_open, rb_weihuren and rb_check set
				// mOpenWay and an empty agentType, while rb_tongbu sets mOpenWay to "" and
				// agentType to "同步". Only the chosen role gets the underline, and nothing reaches
				// mSearchParam until confirm.
				switch (i) {
				case R.id.rb_open:
					mOpenWay = "open_agent_id";
					agentType = "";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case R.id.rb_weihuren:
					mOpenWay = "protector_agent_id";
					agentType = "";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case R.id.rb_check:
					mOpenWay = "verify_agent_id";
					agentType = "";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case R.id.rb_tongbu:
					mOpenWay = "";
					agentType = "同步";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					break;
				}
				checkDepartmentInput();
			}
		});

		/**
		 * 销售状态更新监听
		 */
		mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "未开盘" is handled as "暂缓", and 暂缓 cannot be combined with other statuses.
				// Example: with ["流通"] chosen, tapping 未开盘 clears 流通, selects 未开盘, and stores
				// ["暂缓"]. Tapping 流通 next clears that choice and stores ["流通"].
				String selectOption = mStatusListAdapter.getItem(position);
				if("未开盘".equals(selectOption)) {
					selectOption = "暂缓";
				}
				// 暂缓与其他状态不能同时选中，切换时清除之前的选择
				if (selectOption.equals("暂缓")) {
					if (mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓"))
						mStatusListAdapter.clearSelect();
					
				}
				if (!selectOption.equals("暂缓")) {
					if (mSaleStatus != null && mSaleStatus.contains("暂缓"))
						mStatusListAdapter.clearSelect();
				}
				mStatusListAdapter.updateUI(position);
				mSaleStatus = mStatusListAdapter.getSelectedOptions();
				if(mSaleStatus.size()>0 && mSaleStatus.contains("未开盘")) {
					List<String> saleStatus = new ArrayList<String>();
					// The replacement is made on a copy, not on the list the adapter returned.
					saleStatus.addAll(mSaleStatus);
					saleStatus.set(mSaleStatus.indexOf("未开盘"), "暂缓");
					mSaleStatus = saleStatus;
				}
				checkMoreInput();
			}
		});

		mOnlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The chosen value becomes mOnlyType, which checkMoreInput ignores while it is
				// "不限".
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

		mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A grid floor choice replaces the typed floors. Clearing the boxes leaves the
				// range in place, because their watchers reset it only for non-empty text.
				mFloorListAdapter.updateUI(position);
				mFloorRange = mFloorListAdapter.getSelectedRange();
				mMinFloorEdt.setText(null);
				mMaxFloorEdt.setText(null);
				checkMoreInput();
			}
		});

		/**
		 * 售价选项点击监听
		 */
		mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mPriceGridAdapter.updateUI(position);
				Range selectedRange = mPriceGridAdapter.getSelectedRange();
				// A top value of "0" is treated as open-ended: for example f "500" with t "0"
				// becomes Range("500","999999999"). Clearing the boxes afterwards keeps the grid
				// choice, because the box watchers act only on non-empty text.
				if (selectedRange != null && Integer.parseInt(selectedRange.t) == 0) {
					mPriceRange = new Range(selectedRange.f, "999999999");
				} else
					mPriceRange = selectedRange;
				lowPrice.setText("");
				highPrice.setText("");
				checkPriceInput();
			}
		});

		/**
		 * 户型选项点击监听
		 */
		mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mRoomGridAdapter.updateUI(position);
				String selected = mRoomGridAdapter.getSelectedOption();
				if (selected != null) {
					// Only the first character of the option is kept; an option whose text starts
					// with 3 gives "3".
					mRoom = selected.substring(0, 1);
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
				mArchsqureRange = mAreaGridAdapter.getSelectedRange();
				lowArea.setText("");
				highArea.setText("");
				checkPriceInput();
			}
		});

		/**
		 * 以下几个都是刷新选项卡上的提示，根据价格和面积输入框中的数据
		 */
		lowPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing a price drops the grid choice. Deleting the text back to empty does not
				// bring it back.
				if (s.length() > 0) {
					if (mPriceGridAdapter != null)
						mPriceGridAdapter.reSet();
					mPriceRange = null;
				}
				checkPriceInput();
			}
		});

		highPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mPriceGridAdapter != null)
						mPriceGridAdapter.reSet();
					mPriceRange = null;
				}
				checkPriceInput();
			}
		});

		lowArea.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mAreaGridAdapter != null)
						mAreaGridAdapter.reSet();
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mAreaGridAdapter != null)
						mAreaGridAdapter.reSet();
					mArchsqureRange = null;
				}
				checkPriceInput();
			}
		});

		mMinFloorEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					if (mFloorListAdapter != null) 
					{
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					if (mFloorListAdapter != null) 
					{
						mFloorListAdapter.updateUI(-1);
					}
					mFloorRange = null;
				} 
				
				checkMoreInput();
			}
		});

		/**
		 * 菜单栏的几个按钮的点击事件监听，获取筛选数据
		 */
		mFilterMenu.setTabClickListener(new View.OnClickListener() {
			// Tab 0 loads the districts the first time, or again if the last load brought none.
			// Nothing happens when this tab is already current.
			@Override
			public void onClick(View v) {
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
				// Builds the 售价 grids on demand: after a fetch when the options are missing,
				// otherwise only for grids that do not exist yet.
				if (mCommonOptions == null) {
					LoadingDialog.showLoadingDialog(getContext());
					String accessToken = PreferenceUtils.readStrConfig("token", getContext(), "");
					mCommonRequest.getCommonOptions(accessToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
						@Override
						public void onResponse(HttpResponse<CommonOptions> response) {
							LoadingDialog.dismissLoadingDialog();
							if (response.response.code() == 200 && response.result != null) {
								if (getContext() != null)
									PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
								mCommonOptions = response.result;
								mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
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
						mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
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

		mFilterMenu.setTabClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFilterMenu.getCurrentTabPosition() == 2) {
					return;
				}
				// Without a stored permission, opening this tab runs GetOrgPermission again. That
				// call ends in initOptions, so it also reloads the list from page 1.
				if (sourcePermission == null) {
					mPage = 1;
					GetOrgPermission();
				}

			}
		}, 2);

		mFilterMenu.setTabClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFilterMenu.getCurrentTabPosition() == 3) {
					return;
				}
				// Builds the 更多 grids on demand. 流通 is preselected to match the default
				// mSaleStatus, and the first only-type is preselected while only_type in
				// mSearchParam is set to "不限". indexOf returns -1 when 流通 is not among the
				// statuses.
				if (mCommonOptions == null) {
					LoadingDialog.showLoadingDialog(getContext());
					String accessToken = PreferenceUtils.readStrConfig("token", getContext(), "");
					mCommonRequest.getCommonOptions(accessToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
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
								mStatusGrid.setAdapter(mStatusListAdapter);
								mOnlyGrid.setAdapter(mOnlyListAdapter);
								mOnlyListAdapter.updateUI(0);
								mSearchParam.only_type="不限";
								mUsageGrid.setAdapter(mUsageListAdapter);
								mTypeGrid.setAdapter(mTypeListAdapter);
								mDirectionGrid.setAdapter(mDirectionListAdapter);
								mFloorGrid.setAdapter(mFloorListAdapter);
								int index = mCommonOptions.options.saleStatus.indexOf("流通");
								mStatusListAdapter.updateUI(index);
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
					if (mStatusListAdapter == null) {
						mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.saleStatus);
						mStatusGrid.setAdapter(mStatusListAdapter);
						int index = mCommonOptions.options.saleStatus.indexOf("流通");
						mStatusListAdapter.updateUI(index);
					}
					if (mOnlyListAdapter == null) {
						mOnlyListAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.onlyTypes);
						mOnlyGrid.setAdapter(mOnlyListAdapter);
						mOnlyListAdapter.updateUI(0);
						mSearchParam.only_type="不限";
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

		// On close, each tab's colour follows whether its panel has a selection. Each check also
		// refreshes that panel's reset or cancel label.
		mFilterMenu.setOnDismissListener(new DropDownMenu.onDismissListener() {
			@Override
			public void onDismiss() {
				mFilterMenu.setTabTextColor(0, checkCommunityInput());
				mFilterMenu.setTabTextColor(1, checkPriceInput());
				mFilterMenu.setTabTextColor(2, checkDepartmentInput());
				mFilterMenu.setTabTextColor(3, checkMoreInput());
				LogUtil.d("filterdebug","checkCommunityInput:" + checkCommunityInput() + "--checkPriceInput:" + checkPriceInput() + "---checkDepartmentInput:" + checkDepartmentInput() + "---checkMoreInput:" + checkMoreInput());
			}
		});

		/**
		 * 点击组织进入部门选择界面
		 */
		mOrgTxt.setOnClickListener(new View.OnClickListener() {
			// The chosen org comes back in onActivityResult under request code 2.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), DepartmentActivity.class);
				SaleHouseFragmentNew.this.startActivityForResult(intent, 2);
			}
		});
		/**
		 * 点击代理人进入代理人选择界面
		 */
		mAgentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works only once a permission is loaded. It passes a copy of orgIdForAgent and
				// the if_company flag, and the agent comes back under request code 3.
				if(sourcePermission != null)
				{
					Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
					if (orgIdForAgent != null) {
						List<String> departmentOrgId=new ArrayList<String>();
						departmentOrgId.addAll(orgIdForAgent);
						intent.putStringArrayListExtra("org_id", (ArrayList<String>) departmentOrgId);
					}
					intent.putExtra("if_company", ifCompany);
					SaleHouseFragmentNew.this.startActivityForResult(intent, 3);
				}
			}
		});
	}


    /**
     * Looks up communities by name and shows the matches in place of the cascade. A response is
     * dropped if the box has since been cleared or no longer holds the keyword, so only matches
     * for the current text appear.
     */
    private void searchCommunity(final String keyword) {
        mCommunityRequest.searchCommunity(keyword, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if(response.response.code() == 200){
                    // The keyword box may have been cleared or changed while this request was in
                    // flight; the late result is dropped so the option panel is not hidden and stale
                    // matches are not shown.
                    if (TextUtils.isEmpty(mCommunityEdt.getText().toString().trim()) || !keyword.equals(mCommunityEdt.getText().toString().trim())){
                        return;
                    }
                    mOptionView.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    // The adapter is created with the first result and then reused for later ones.
                    if(mSearchCommunityAdapter == null){
                        mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(),response.result.communities);
                        mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                    }else {
                        mSearchCommunityAdapter.setDataSource(response.result.communities);
                    }
                }else {
                    LogUtil.i("onResponse",response.response.message()+ "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
            }
        });
    }
    /**
     * Opens the option dialog for a view, fetching and caching the shared options first when none
     * are loaded.
     */
    private void getOptions(final View v) {
        if (mCommonOptions != null) {
            showOptions(v);
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");


        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200 && response.result != null) {
                    PreferenceUtils.writeObjectConfig("common_option",response.result,getContext());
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
    /**
     * Selects the option list and the title for the tapped view. Every case is multi-choice except
     * house level, which is single-choice. Unknown ids open nothing.
     */
    private void showOptions(final View v) {

        switch (v.getId()) {

            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
                break;
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);

                break;
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
                break;
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
                break;
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, v);
                break;
            case R.id.txt_structure:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, v);
                break;
            case R.id.txt_supporting:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.supporting, v);
                break;
            case R.id.txt_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
        }

    }

    /**
     * Stores the dialog's values in the mSearchParam field for the view's id. They go straight
     * into the search criteria without a confirm step.
     */
    private void setOptions(View v, List<String> options) {

        switch (v.getId()) {

            case R.id.txt_arch_type:
                mSearchParam.archType = options;
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = options;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = options;
                break;
            case R.id.txt_house_level:
                mSearchParam.level = options;
                break;
            case R.id.txt_house_state:
                mSearchParam.saleStatus = options;
                break;
            case R.id.txt_property:
                mSearchParam.ownershipType = options;
                break;
            case R.id.txt_source:
                mSearchParam.comeFrom = options;
                break;
            case R.id.txt_structure:
                mSearchParam.archStructure = options;
                break;
            case R.id.txt_supporting:
                mSearchParam.supporting = options;
                break;
            case R.id.txt_type:
                mSearchParam.communityType = options;
                break;
        }
    }


    /**
     * Date picker allowing 70 years before to 10 years after the current date, starting at today.
     * The date is formatted as yyyy-MM-dd and stored in mStartAt or mEndAt according to the view
     * id. Any other id only gets an empty label.
     */
    private void showTimePicker(final View v, Type type) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -70);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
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
                .setMinMillseconds(calendar.getTimeInMillis())
                .setMaxMillseconds(maxCalendar.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.neirong))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(getResources().getColor(R.color.white))
                .build();
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Requests page mPage with mSearchParam. The loading dialog appears only for page 1 when no
     * pull-refresh is running. A response whose page no longer matches mPage is dropped: if a
     * refresh resets mPage to 1 while page 3 is loading, the page 3 rows are ignored.
     */
    private void search(final boolean flag) {
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (mPage == 1) {
                LoadingDialog.showLoadingDialog(getContext());
            }
        }
        mSearchParam.category = mCategory;
        adapterCategory = mCategory;


        final int page = mPage;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // A dropped response also skips dismissing the loading dialog and finishing the
                // refresh.
                if (page != mPage) {
                    return;
                }
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                // Stops here when OkHttpUtil.checkCode rejects the result.
                if (!OkHttpUtil.checkCode(response.result,getContext())){
                    return;
                }
                if (response.response.code() == 200) {
                    mIsSearch = true;
                    // Only page-1 searches also ask for the total count.
                    if (flag) {
                        searchCounter();
                    }

                    nextPageUrl = response.result.next_page_url;
                    if (mPage == 1) {
                        // Page 1 replaces the list reference; later pages append, and the adapter
                        // receives the full list each time.
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(response.result.getHouseinfo());
                    }

                    // An empty or missing result shows the empty image and makes it the pull
                    // target, so the user can still pull to refresh.
                    if ((mHouseList == null) || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                    } else {

                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mHouseListView);
                        if (mListAdapter == null)
                        {
                            mListAdapter = new HouseListAdapter1(getContext(), mHouseList,adapterCategory);
                            mHouseListView.setAdapter(mListAdapter);
                        }else {
                            mListAdapter.setDataSource(mHouseList,adapterCategory);
                        }
                        GetHouseListResult result = new GetHouseListResult();
                        result.setHouseinfo(mHouseList);
                        // Caches every row loaded so far, which getCachedHouses shows on the next
                        // start.
                        PreferenceUtils.writeStrConfig("sale_house_cache", GsonUtil.objectToJson(result),getContext());
                    }


                } else {
                    // On a non-200 response the footer is removed, and a failed later page is
                    // stepped back so the next scroll asks for it again.
                    mHouseListView.removefooterView();
                    if (mPage > 1) mPage--;
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The page is stepped back only if the failed request is still the current page
                // and is beyond page 1. A detached fragment then skips all view updates.
                if (page == mPage && mPage > 1) {
                    mPage--;
                }
                if (getActivity() == null || !isAdded()) return;
                mHouseListView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });


    }

    /**
     * Asks for the total number of matches with the same criteria and page, and toasts the total
     * when the result is present; errors are ignored.
     */
    private void searchCounter() {
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });



    }

    /**
     * Shows the count in a custom centred toast. Nothing appears for zero matches or when the
     * fragment has no Context.
     */
    private void showNumberToast(int totalCount) {

        if (totalCount > 0) {
            if (getContext() == null) return;
            Toast toast = new Toast(getContext());// 获取Toast实例
            // 自定义一个Toast，可以在这里随心所欲改变显示的效果
            View tipView = View.inflate(getContext(), R.layout.toast,
                    null);
            TextView tip = (TextView) tipView.findViewById(R.id.tipTextView);
            tip.setText("已为您找到" + totalCount + "套房源");
            toast.setView(tipView);
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
        }
    }


    /****
     * 获取区域列表
     */
    private void getDistrictList() {
        // The city id comes from preferences, with a fixed fallback when none is stored. The
        // district adapter is created once and gets new data on later loads.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        int cityId = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(cityId + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    if(mDistrictAdapter == null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(),response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else {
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
    /***
     * 获取商圈列表
     */
    private void getBusinessList(final int whichPosition) {
        // The argument is the chosen district's id. A successful load shows the business list and
        // fills or creates its adapter.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(whichPosition), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null){
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(),response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    }else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                } else {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });


    }
    /***
     * 获取小区列表
     */
    private void getCommunityList(final int whichPosition) {
        // The argument is the chosen business area's id. The results fill the community list,
        // which becomes visible.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(whichPosition), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
        @Override
        public void onResponse(HttpResponse<CommunityList> response) {
            if(response.response.code() == 200){
                mCommunityList.setVisibility(View.VISIBLE);
                if(mCommunityAdapter == null){
                    mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(),response.result.getCommunitylist());
                    mCommunityList.setAdapter(mCommunityAdapter);
                }else {
                    mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                }

            }else{
                AlertToastLong(R.string.network_error);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            AlertToastLong(R.string.network_error);
        }
    });
    }



    /**
     * 弹窗关闭时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Called when this popup window is dismissed.
         */
        @Override
        public void onDismiss() {
            // Restores full window opacity when the appointment pop-up closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);

        }
    }


    /**
     * 带看，分享点击事件弹出的窗口
     */
    private void showAppointWindow(GetHouseListResult.HouseInfo houseInfo) {
        // Each call builds fresh extras for this house and stores them as the content view's tag.
        // The pop-up is built only once, and its item listener reads the tag, so it always books
        // the house from the latest call. The chosen type then replaces "SK".
        final Bundle bundle = new Bundle();
        bundle.putString("type", "SK");
        bundle.putString("houseId", houseInfo.getId() + "");
        bundle.putString("houseUuid", houseInfo.getUuid());
        if (mAppointPopupWindow == null) {
            final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView popCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            ListView list = (ListView) contentView.findViewById(R.id.scheduleList);
            // Needs mCommonOptions, which the menu handler makes sure is loaded before opening
            // this window.
            TrackTypeListAdapter adapter = new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type);
            list.setAdapter(adapter);
            popCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = (Bundle) mAppointPopupWindow.getContentView().getTag();
                    bundle.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", bundle));
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // Supplying a background drawable is what lets PopupWindow close on outside touches
            // and the back key on older Android versions.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        mAppointPopupWindow.getContentView().setTag(bundle);
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }


    /**
     * Shows the server's message in a dialog that cannot be cancelled; the only button just closes
     * it.
     */
    private void showAlernDialog(String message) {


        builder = new CustomDialog.Builder(getContext()).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    /**
     * Range pop-up for the tapped view. It is built once, and each call clears the boxes, resets
     * the number lists for that view's id and binds confirm to that view. Confirm requires both
     * bounds with min not above max. It then updates the view's text and writes the matching range
     * into mSearchParam.
     */
    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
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
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a "from" number starts the "to" list at the next item with the
                    // remaining count: choosing position 2 of 10 leaves 7 items.
                    int number = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(number));
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int number = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(number));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }
        mMinEdt.setText("");
        mMaxEdt.setText("");
        switch (clickView.getId()) {
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6, 1980, 10);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);

                break;
            case R.id.txt_room_count:
            case R.id.txt_hall_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            default:
                break;

        }
        View contentView = mRangeWindow.getContentView();
        Button confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // The listener is bound again on each call, so confirm always writes for the view tapped
        // most recently.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();
                if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
                    Toast.makeText(getContext(), "请输入完整范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bounds are compared as integers: min 8 with max 3 is refused with a toast.
                if (Integer.parseInt(minStr) > Integer.parseInt(maxStr)) {
                    Toast.makeText(getContext(), "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                    return;
                }
                Range range = new Range();
                range.f = minStr;
                range.t = maxStr;
                switch (clickView.getId()) {
                    case R.id.txt_area_range:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "平");
                        }
                        mSearchParam.archsqureRange = range;
                        break;
                    case R.id.txt_floor:
                        mFloorMin = minStr;
                        mFloorMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(mFloorMin + "-"
                                    + mFloorMax + "层");
                        }
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = minStr;
                        mRoomCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(mRoomCountMin + "-"
                                    + mRoomCountMax + "室");
                        }
                        mSearchParam.roomRange = range;
                        break;
                    case R.id.txt_hall_count:
                        mHallCountMin = minStr;
                        mHallCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(mHallCountMin + "-"
                                    + mHallCountMax + "厅");
                        }
                        mSearchParam.hallRange = range;
                        break;
                    case R.id.txt_toilet_count:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "卫");
                        }
                        mSearchParam.toilet = range;
                        break;
                    case R.id.txt_finish_time:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "年");
                        }
                        mSearchParam.deliveryAt = range;
                        break;
                    default:
                        break;
                }
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(clickView);
    }

    /**
     * 项目中的打电话方法
     *
     * @param houseId    房子id
     * @param callMobile 打电话的号码
     */
    private void callPhone(final String houseId, String callMobile) {
        // Starts a server-side call to callMobile for this house. Result code 1000 means success
        // and prepares the call-trace extras; any other code shows the server's message.
        callRequest.call(callMobile, "sources", houseId, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", houseId);
                        bundle.putString("orderId", response.result.orderId);
                        bundle.putString("callId", response.result.callSid);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("请求失败  " + response.response.code());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : "请求失败,请稍后再试");
            }
        });
    }

    /**
     * 首页点击跟进需要获取的公共数据
     */
    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        // Loads the shared options and then opens the appointment window for houseInfo. The
        // options are cached afterwards. On failure only the no-network message is shown.
        OkHttpCallback<CommonOptions> mOkHttpCallback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response != null && response.result != null) {
                    CommonOptions options = response.result;
                    mCommonOptions = options;
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", options, getContext());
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
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        CommonRequest commonRequest = new CommonRequest(getContext());
        commonRequest.getCommonOptions(token, CommonOptions.class, mOkHttpCallback);
    }

    /**
     * 请求二手房列表中的跟进接口
     */
    private void getHouseListButtons(int maxId) {
        // Cleared before the request, so the menu handlers return false until this house's buttons
        // have arrived.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(maxId, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> response) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null && response.result.data != null) {
                        positionHouseButton = response.result.data;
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
     * 点击电话按钮出现的电话号码彩窗口
     */
    private void getHouseListMobiles(int maxId) {
        // Loads the owner numbers for the house and opens the number pop-up with the current row's
        // button permissions. An error status or a missing payload opens nothing.
        positionHouseMobiles = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(maxId, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> response) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null && response.result.data != null) {
                        positionHouseMobiles = response.result.data;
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
     * Filters out empty numbers and "0" before listing them. The adapter receives the view and
     * call permissions from the button data. This fragment is registered as its callback, so a tap
     * reaches callback.
     */
    private void showMobilePop(HouseButton position, List<Mobile> positionMobiles) {
        if (houseInfo == null) {
            return;
        }
        if (mobilePopupWindow == null) {
            View popupView = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) popupView.findViewById(R.id.cancle);
            View blank = popupView.findViewById(R.id.blank);
            mobileListView = (ListView) popupView.findViewById(R.id.mobileList);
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
        for (Mobile mobile : positionMobiles) {
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                showMobile.add(mobile);

            }

        }
        LogUtil.d("lijiantao", "showMobile.size()" + showMobile.size());

        // The adapter is created on first use and refilled later, so this fragment stays its
        // callback.
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), position.if_view_mobile, position.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(position.if_view_mobile, position.if_mobile, showMobile);
        }
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Asks the server to reveal the number the adapter last marked. Result code 1000 opens the
     * dial dialog; otherwise the server's message is shown.
     */
    private void lookMobile() {
        if (houseInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        showMobileDialog(response.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(response.result.message);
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
     * 出售房源列表
     */

    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile){

        // Shows the number and how often it has been viewed. 呼叫 dials directly with ACTION_CALL,
        // which needs the CALL_PHONE permission, and stores if_trace so the listener can open the
        // follow-up after the call. 取消 opens the follow-up at once when if_trace is 0.
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(response.view_times+"");
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent phone = new Intent(Intent.ACTION_CALL);
                phone.setData(Uri.parse("tel:" + mobile.mobile));
                startActivity(phone);
                calltracce = response.if_trace;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if(response.if_trace==0) {
                    goToTrack(houseInfo);
                }
            }
        });
        builder.create().show();


    }

    /**
     * Opens the follow-up screen for the house, with type CKDH and origin "house".
     */
    private void goToTrack(GetHouseListResult.HouseInfo bean){
        Bundle bundle=new Bundle();
        bundle.putString("type","CKDH");
        bundle.putString("name","查看电话跟进");
        bundle.putString("from","house");//跟进标识，房源
        bundle.putString("houseId",bean.getId()+"");
        bundle.putString("houseUuid",bean.getUuid());

        Intent intent = new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle);
        startActivity(intent);
        LogUtil.d("track_debug","start录跟进Activity");
    }

    /**
     * Requests a call for the house with the number's type. Code 1001 in either field shows the
     * message. two_way mode waits for a callback; any other mode offers to dial caller_show or to
     * cancel. Both call paths set isCall so the trace screen opens when the call ends.
     */
    private void call(Mobile mobile){
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), mobile.type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if(response.response.code() == 200){
                    final CallResponse callResponse = response.result;
                    if(response.result.code==1001||callResponse.status_code==1001) {
                        AlertToast(response.result.message);
                    }else {
                        // The trace extras are prepared before the mode is known, so the IDLE
                        // handler has them whichever path starts the call.
                        bundle = new Bundle();
                        bundle.putString("toable_type","sources");
                        bundle.putString("toable_id",houseInfo.getId()+"");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        if (callResponse != null) {
                            if(!TextUtils.isEmpty(callResponse.mode)&&callResponse.mode.equals("two_way")){
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true ;
                            }else {
                                ((HouseActivity)getActivity()).showDialog(callResponse.caller_show,null, "呼叫", "取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                isCall = true;
                                                Intent phone = new Intent(Intent.ACTION_CALL);
                                                phone.setData(Uri.parse("tel:" + callResponse.caller_show));
                                                startActivity(phone);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                cancelCall(callResponse.callSid);
                                            }

                                        }, false);


                            }

                        }
                    }


                }else{
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onFailure(Call call, IOException ex) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Asks the server to cancel the call by its callSid; the response is not used.
     */
    private void cancelCall(String callSid){
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    /**
     * Receives taps from MobileListAdapter and closes the number pop-up first. The call button
     * starts a server call for the adapter's current number, and the see button reveals it.
     */
    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id){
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
     * 输入框不允许输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        // A filter that drops only a single typed space. Pasted text containing spaces passes, and
        // setFilters replaces any earlier filters on the box.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " ")) return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    public void showCallPhoneDialog(final GetHouseListResult.HouseInfo bean){
    }

    /**
     * On each IDLE state, it opens the call-trace screen when a call was started, then clears
     * bundle and isCall. It opens the follow-up screen when calltracce is 0, then sets it back to
     * 1. The other states only log.
     */
    class MyPhoneStateListener extends PhoneStateListener{
        /**
         * 电话状态改变将会调用的方法
         * state：是如下三个状态之一
         *     TelephonyManager.CALL_STATE_OFFHOOK   接通
         *     TelephonyManager.CALL_STATE_IDLE    挂断
         *     TelephonyManager.CALL_STATE_RINGING   振铃
         *incomingNumber
         * 来电/去电号码
         */

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("phone_state", "calling");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("phone_state", "guaqi");
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("phone_state", "xiuxi");
                    if(isCall) {
                        startActivity(new Intent(getContext(),CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle =null ;
                        isCall = false ;
                    }
                    // This runs after the isCall branch, so a single IDLE state can open both
                    // screens.
                    if(calltracce==0){
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
