/*
 * Shows the user's follow-up records ("trails") as map markers and as a list in a draggable bottom
 * sheet, with optional store markers. On the first window focus the layout is measured and a
 * refresh starts. The first refresh fetches the trail permission, which sets the default org or
 * agent filter in mSearchParam. After that, two requests run with the same filter: getTrails walks
 * every page to plot markers and count progress, while getTrailsToshow loads list pages as the
 * user scrolls. The filter tabs, time radio group, date picker and picker activities all change
 * mSearchParam before a refresh. dispatchTouchEvent resizes the sheet and snaps it to fixed
 * heights, and the map descriptors collected in mBDList are recycled on destroy.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.StoreInfo;
import com.galvomex.agent.entity.StoresResult;
import com.galvomex.agent.entity.TrackType;
import com.galvomex.agent.entity.Trail;
import com.galvomex.agent.entity.TrailListResult;
import com.galvomex.agent.entity.TrailSearchParam2;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrgRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.ScrollDisableListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyTrailActivity2 extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for DepartmentAgentActivity; onActivityResult turns its result into a
     * single-agent filter.
     */
    private static final int RESULT_FOR_AGENT = 2;
    /**
     * Request code for DepartmentActivity; onActivityResult turns its result into a single-org
     * filter.
     */
    private static final int RESULT_FOR_ORG = 1;

    /**
     * 用于地图定位
     */
    private MyLocationListener mLocationListener;
    /**
     * Created, given its options and started in initLocation; stopped in onStop.
     */
    private LocationClient mLoaClient;

    /**
     * Last fix handed to MyLocationListener. It stays null until the first callback, and while it
     * is null showStoreInfo shows no distance.
     */
    private BDLocation mLocation;

    /**
     * Taken from mMapView in init, so init must run before onResume, registerEvents or anything
     * else that touches the map.
     */
    private BaiduMap mBaudumap;
    /**
     * Both popups are inflated on first use and reused on later calls; only their contents are
     * rebound.
     */
    private PopupWindow mDetailWindow, mStoreInfoWindow;
    /**
     * Content view of mDetailWindow. showDetailWindow1 replaces its click listener on every call,
     * so a tap opens the detail screen for the trail shown last.
     */
    private View popView;

    /**
     * Org ids passed to the agent picker. It starts as the permission's view_org ids, is replaced
     * by the single org picked in DepartmentActivity, and resetSearch sets it back to
     * defaultOrgId.
     */
    private List<String> orgIdForAgent = new ArrayList<>();

    /**
     * The permission's view_org org ids. They are the org filter whenever agent_position is false,
     * both after the permission arrives and after a reset.
     */
    private List<String> defaultOrgId = new ArrayList<>();

    /**
     * 整个布局的id
     */
    @ViewInject(R.id.parent_ll)
    private View parentLl;

    /**
     * The height of this view plus ropLl is the collapsed minimum of the bottom sheet; both the
     * drag and map-touch handlers clamp to that sum.
     */
    @ViewInject(R.id.bottom_ll)
    private LinearLayout botttomLl;

    /**
     * params holds the layout params of contentLl (the sheet), whose height every drag changes.
     * topLp belongs to the spacer above it, and its height is always set to parentHeight minus the
     * sheet height, so together they fill the parent.
     */
    private ViewGroup.LayoutParams params;
    ViewGroup.LayoutParams topLp;

    @ViewInject(R.id.layout_title)
    private View mTitleView;

    /**
     * 整个跟踪列表及操作
     */
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listview)
    private ScrollDisableListView listView;
    /**
     * 地图操作相关布局
     */
    @ViewInject(R.id.mapView)
    private MapView mMapView;

    /**
     * Reporter org label in the detail popup, bound lazily in showDetailWindow1.
     */
    private TextView person;
    /**
     * 布局尺寸
     */
    private int parentHeight;
    /**
     * Snap heights computed in initPositon from the measured parent. For example, a parent of 1650
     * px with 50 dp equal to 150 px gives a full height of 1500, a half of 750, a quarter of 375
     * and a three-quarter mark of 1125.
     */
    private int mScreenHeight, mHalfScreenHeight, mQuaterScreenHeight, mTopPartScreenHeight;
    /**
     * 地图中心位置
     */
    private LatLng mDefaultTarget = new LatLng(34.752782, 113.665848);
    private BitmapDescriptor storeBd;

    /**
     * The single filter object sent with both trail requests. It is changed by the time group, the
     * date picker, the filter confirm and reset buttons, and onActivityResult.
     */
    private TrailSearchParam2 mSearchParam = new TrailSearchParam2();

    private boolean mLocated = false;

    /**
     * Pairs of page counters: totalPage and currentPage for the marker walk in getTrailList, the
     * store pair for showStoreMarkers, and the show pair for list paging on scroll.
     */
    private int totalPage, currentPage, storeTotalPage, storeCurrentPage, showTotalPage, showCurrentPage;
    /**
     * Backing list of trailListAdapter. The adapter holds this same instance, so pages are cleared
     * and appended in place rather than swapping in a new list.
     */
    private List<Trail> showList = new ArrayList<>();

    /**
     * Every trail returned by the marker walk. Its size is compared with the server total to build
     * the progress text.
     */
    private List<Trail> list = new ArrayList<>();
    /**
     * Stores from every page loaded since page 1; it is cleared when page 1 arrives again.
     */
    private List<StoresResult.Data> storesList = new ArrayList<>();

    private TrailListAdapter trailListAdapter;

    private TrackRequest mTrackRequest;
    private OrgRequest mOrgRequest;

    /**
     * Small marker icons keyed by sponsor type code, built once in initBds. getBd falls back to
     * the "QT" entry for codes that have no icon.
     */
    private HashMap<String, BitmapDescriptor> bds;

    /**
     * Descriptors that recycle() releases in onDestroy. Every marker, info-window title and
     * location icon created here adds its descriptor to this list.
     */
    private List<BitmapDescriptor> mBDList = new ArrayList<>();

    /**
     * userOrg is the label shown in userOrgTxt, rebuilt on filter confirm from backArea and
     * backPerson. userOrgName is assembled in init from the stored org_name.
     */
    private String userOrg = "我的轨迹", userOrgName = "";
    private UserInfo userInfo;

    private CommonOptions mCommonOptions;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab titles. Index 0 is the org filter view and index 1 the type filter view, matching the
     * order of popupViews in initFilterMenu and the tab indexes in setMenuCliclLister.
     */
    private String[] mFilterHeader = {"部门", "类型"};
    /**
     * Type section inside the first (org) filter view. It is hidden there and is toggled by the
     * tab listeners.
     */
    private ScrollView typeMenu;

    /**
     * Client and house trace type options. showOptions fills each list only while it is empty, so
     * repeated calls never duplicate entries.
     */
    private List<BaseObject> mTraceClientTypes = new ArrayList<>();
    private List<BaseObject> mTraceHouseTypes = new ArrayList<>();

    private OptionMultiListAdapter mTraceClintTypeAdapter, mTraceHouseTypeAdapter;

    private NoScrollGridView clientGridView, houseGridView;

    @ViewInject(R.id.user_org)
    private TextView userOrgTxt;
    private TextView titile, adress, time1, address, type, trackType, trackContent;

    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.layout_trail_list)
    private ViewGroup trailListLayout;

    @ViewInject(R.id.hide_marker)
    private ImageView hideMarker;
    @ViewInject(R.id.empty)
    private ImageView empty;

    /**
     * When backArea is non-empty, the confirm button builds userOrg and the title from these two
     * values; resetSearch clears both.
     */
    private String backArea = "", backPerson = "";

    private LinearLayout deparmentView;

    @ViewInject(R.id.timeGroup)
    private RadioGroup timeGroup;
    /**
     * Id of the time radio button last applied. A change to the same id is ignored, and
     * resetSearch and the date picker set it to -1 so that any button applies again.
     */
    private int checkedRadioId = 0;
    /**
     * 应用权限
     */
    private OrgPermission.TrailPermission keyPermission;
    /**
     * True until the first automatic refresh after window focus has run, so later focus changes do
     * not reload.
     */
    private boolean mRefreshed = true;

    /**
     * isFirst limits the layout measurement to the first focus change, when views already have
     * sizes. isFirstGo stays true until the permission has been fetched, and while it is true
     * onRefresh fetches the permission instead of loading trails.
     */
    private boolean isFirst = true, isFirstGo = true;

    /**
     * isNeedBound is set when the last store page arrives and isBound when the last trail page
     * arrives; each makes the map fit its points once and is then cleared.
     */
    private boolean isNeedBound = false, isBound = false;
    /**
     * boundBuild collects store positions and is created only in init. boundBuild1 collects trail
     * positions and is recreated whenever trail page 1 arrives.
     */
    private LatLngBounds.Builder boundBuild, boundBuild1;

    private LinearLayout trackContentLl;

    private ImageView imIcon, locationIcon;
    private TextView rentNum, sellNum, clientSellNum, clientRentNum, instance, name, storeTopOrg;
    @ViewInject(R.id.progressText)
    private TextView progressText;

    /**
     * Drag direction: 1 when the finger moves up (the sheet grows), -1 when it moves down, 0 for
     * no drag. It is set in ACTION_MOVE and read in ACTION_UP to pick a snap height.
     */
    private int direction = 1;

    /**
     * Raw Y and sheet height captured at ACTION_DOWN. During a move the new height is initHeight
     * plus (initY minus the current raw Y).
     */
    private int initY = 0, initHeight = 0;

    private TextView orgText, spaceText, agentText, detailTopOrg;

    /**
     * Dotted lines and house markers drawn for the last clicked trail; onMarkerClick removes them
     * before drawing for a different trail.
     */
    private List<Overlay> lastLineOverLays = new ArrayList<>();
    private List<Marker> lastHouseMarkers = new ArrayList<>();

    @ViewInject(R.id.line)
    private View line;

    /**
     * Trail marker currently shown with the big icon. Clicking it again only reopens the popup,
     * while clicking another marker or a store puts the small icon back on it.
     */
    private Marker mLastMarker;

    private Trail mTrail;

    private BitmapDescriptor houseBd;

    /**
     * Store markers currently on the map, removed by resetMarker and cleared when store page 1
     * arrives.
     */
    private List<Marker> markerList = new ArrayList<>();

    /**
     * True while store markers are hidden, in which case the next press of hide_marker loads them.
     * onRefresh sets it back to true.
     */
    private boolean isHide = true;

    private int mRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trail);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView must receive the activity's lifecycle calls.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the my-location layer back on after onStop switched it off.
        mBaudumap.setMyLocationEnabled(true);
        mMapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBaudumap.setMyLocationEnabled(false);
        mLoaClient.stop();
    }

    @Override
    protected void onDestroy() {
        // Descriptors are recycled before the map view itself is destroyed.
        recycle();
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Recycles each collected descriptor and empties the list.
     */
    private void recycle() {
        if (mBDList == null) {
            return;
        }
        for (BitmapDescriptor bd : mBDList) {
            bd.recycle();
        }
        mBDList.clear();
    }

    @Override
    public void finish() {
        super.finish();
        // A zero animation pair removes the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Views have no size before the first layout, so sizes are measured here and not in init. The
     * 50 ms post then calls refresh() on the layout, whose OnRefreshListener is this activity, and
     * mRefreshed keeps that to the first focus gain only.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("wangbo", "focuss===" + hasFocus);

        if (isFirst) {
            initPositon();
            initHeight();
            isFirst = false;
        }
        if (hasFocus && mRefreshed) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                    mRefreshed = false;
                }
            }, 50);
        }
    }

    /**
     * Starts the sheet at half height with the spacer taking the rest; with a parent of 1650 and a
     * half of 750, the spacer gets 900.
     */
    private void initHeight() {
        params = contentLl.getLayoutParams();
        params.height = mHalfScreenHeight;
        topView.getLayoutParams().height = parentHeight - params.height;
        topView.setLayoutParams(topView.getLayoutParams());
    }

    /**
     * Order matters: the map must be taken from mMapView before initLocation enables the location
     * layer, and initFilterMenu creates the grids that the options request later fills.
     */
    @Override
    public void init() {
        setTitleText("轨迹");
        String orgName = PreferenceUtils.readStrConfig("org_name", mContext, "");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);

        String[] array = orgName.split("\\/");//反斜杠是转义字符
        // Joins every segment except the last, each followed by a slash, so "A/B/C" becomes
        // "A/B/". An empty name splits to one segment and leaves userOrgName empty.
        for (int i = 0; i < array.length - 1; i++) {
            userOrgName += array[i];
            userOrgName += "/";
        }
        userOrgTxt.setText(userOrg);

        // Zoom level applied before any fix arrives; later location updates only move the center.
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaudumap = mMapView.getMap();
        mBaudumap.setMapStatus(zoomUpdate);

        boundBuild = new LatLngBounds.Builder();
        boundBuild1 = new LatLngBounds.Builder();

        initLocation();

        initSearchParam();

        initBds();

        initFilterMenu();

        mTrackRequest = new TrackRequest(mContext);
        mOrgRequest = new OrgRequest(mContext);

        // The map view is made visible one second after init.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapView.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Fetches the trail permission that gates every later request and sets the default filter.
     */
    private void GetOrgPermission() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                // Success needs status 200 and a non-null chain down to trail_permission. Anything
                // else finishes the refresh and shows an error, and isFirstGo stays true so the
                // next pull retries the permission.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.trail_permission != null) {
                    isFirstGo = false;
                    keyPermission = httpResponse.result.orgPermission.trail_permission;
                    // view_department controls whether the org picker and its spacer are shown,
                    // and view_agent controls the agent picker.
                    orgText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    agentText.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);

                    if(keyPermission.list.view_agent || keyPermission.list.view_department) {
                        deparmentView.setVisibility(View.VISIBLE);
                    } else {
                        deparmentView.setVisibility(View.GONE);
                    }

                    // The select_* flags decide whether each picker responds to taps.
                    orgText.setClickable(keyPermission.list.select_department);
                    agentText.setClickable(keyPermission.list.select_agent);
                    if(keyPermission.list.view_org != null) {
                        orgText.setText(keyPermission.list.view_org.org_name);
                        // The agent text shows the user's own name only when view_org has
                        // if_agent; otherwise it is cleared.
                        agentText.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields are assigned the same list taken from the permission.
                        orgIdForAgent = keyPermission.list.view_org.org_ids;
                        defaultOrgId = keyPermission.list.view_org.org_ids;
                    }
                    // An agent_position user is filtered by their own user id; any other user is
                    // filtered by the permitted org ids.
                    if(keyPermission.list.agent_position) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                    } else {
                        mSearchParam.org_id = defaultOrgId;
                    }
                    // The marker walk and the first list page are requested together with the same
                    // filter.
                    getTrails(1);
                    getTrailsToshow(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Integer division applies here: a full height of 1501 gives a half of 750, a quarter of 375
     * and a three-quarter mark of 1125 (1501 / 4 = 375, times 3).
     */
    private void initPositon() {
        parentHeight = parentLl.getHeight();
        mScreenHeight = parentHeight - DisplayUtil.dip2px(mContext, 50);
        mHalfScreenHeight = mScreenHeight / 2;
        mQuaterScreenHeight = mHalfScreenHeight / 2;
        mTopPartScreenHeight = mScreenHeight / 4 * 3;
    }

    /**
     * Asks for bd09ll coordinates with an address and GPS enabled. The listener is registered
     * before start() so that the first fix is not missed.
     */
    private void initLocation() {
        mLoaClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLoaClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(0);
        mLoaClient.setLocOption(option);
        mBaudumap.setMyLocationEnabled(true);
        if (!mLoaClient.isStarted()) {
            mLoaClient.start();
        }
    }

    /**
     * Inflates trails_search_layout twice. The first copy becomes the org tab (type section
     * hidden) and provides orgText, agentText and spaceText. The second becomes the type tab and
     * provides the grids and deparmentView.
     */
    private void initFilterMenu() {
        List<View> popupViews = new ArrayList<>();
        View conentView = getLayoutInflater().inflate(R.layout.content_target_house, null);
        // Binds the @ViewInject fields found in the content layout. The lines below use
        // swipeRefreshLayout and listView, so they must come after this call.
        x.view().inject(this, conentView);
        swipeRefreshLayout.setRefreshView(listView);
        View orgFilterView = getLayoutInflater().inflate(R.layout.trails_search_layout, null);
        popupViews.add(orgFilterView);
        orgFilterView.findViewById(R.id.txt_reset).setOnClickListener(this);
        typeMenu = (ScrollView) orgFilterView.findViewById(R.id.type_drop_menu);
        typeMenu.setVisibility(View.GONE);
        orgText = (TextView) orgFilterView.findViewById(R.id.org);
        orgText.setOnClickListener(this);
        agentText = (TextView) orgFilterView.findViewById(R.id.agent);
        agentText.setOnClickListener(this);
        spaceText = (TextView) orgFilterView.findViewById(R.id.space);
        orgFilterView.findViewById(R.id.txt_confirm).setOnClickListener(this);
        View typeFilterView = getLayoutInflater().inflate(R.layout.trails_search_layout, null);
        houseGridView = (NoScrollGridView) typeFilterView.findViewById(R.id.trace_house_type);
        clientGridView = (NoScrollGridView) typeFilterView.findViewById(R.id.trace_client_type);
        deparmentView = (LinearLayout) typeFilterView.findViewById(R.id.layout_department);
        ScrollView scrollView = (ScrollView) typeFilterView.findViewById(R.id.type_drop_menu);
        scrollView.setVisibility(View.VISIBLE);
        TextView confirmView = (TextView) typeFilterView.findViewById(R.id.txt_confirm);
        TextView resetView = (TextView) typeFilterView.findViewById(R.id.txt_reset);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        RadioGroup group = (RadioGroup) typeFilterView.findViewById(R.id.radio_group);
        // Shows one grid at a time. Each adapter is created on first need and otherwise refilled
        // from the same option list.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_done:
                        clientGridView.setVisibility(View.GONE);
                        houseGridView.setVisibility(View.VISIBLE);
                        if (mTraceHouseTypeAdapter == null) {
                            mTraceHouseTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceHouseTypes);
                            houseGridView.setAdapter(mTraceHouseTypeAdapter);
                        } else {
                            mTraceHouseTypeAdapter.resetDateSouce(mTraceHouseTypes, false);
                        }
                        break;
                    case R.id.rb_my:
                        houseGridView.setVisibility(View.GONE);
                        clientGridView.setVisibility(View.VISIBLE);
                        if (mTraceClintTypeAdapter == null) {
                            mTraceClintTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceClientTypes);
                            clientGridView.setAdapter(mTraceClintTypeAdapter);
                        } else {
                            mTraceClintTypeAdapter.resetDateSouce(mTraceClientTypes, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        houseGridView.setOnItemClickListener(this);
        clientGridView.setOnItemClickListener(this);

        // Checking rb_done here fires the listener at once, so the house grid starts visible and
        // its adapter exists (possibly still empty) before the options arrive.
        group.check(R.id.rb_done);

        popupViews.add(typeFilterView);
        // popupViews must stay in the same order as mFilterHeader.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, conentView);
        mFilterMenu.setTabClickable(true);

        // Called last because showOptions binds adapters to the grids created above.
        getOptions();
    }

    /**
     * Defaults the filter to today's date in yyyy-MM-dd form with every period flag off, and shows
     * that date in the time view.
     */
    private void initSearchParam() {
        mSearchParam.sponsor_types = new ArrayList<>();
        mSearchParam.current_quarter = false;
        mSearchParam.current_month = false;
        mSearchParam.current_week = false;
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        mSearchParam.start_at = mDateFormat.format(new Date());
        time.setText(mSearchParam.start_at);
    }

    /**
     * One ImageView is reused for every icon. fromView renders its current image into a new
     * descriptor, so each entry keeps the image set just before the call.
     */
    private void initBds() {
        ImageView imageView = new ImageView(mContext);
        bds = new HashMap<>();
        imageView.setImageResource(R.drawable.circle_baifang);
        // Keys must match the sponsor type codes used in showTrailMarkers. "DH" and "PTDH" share
        // one icon, and "KK" has no entry and gets the "QT" icon through getBd.
        bds.put("BF", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_dianhua);
        bds.put("DH", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_dianhua);
        bds.put("PTDH", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_shikan);
        bds.put("SK", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_daikan);
        bds.put("DK", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_chakandianhua);
        bds.put("CKDH", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_jiedai);
        bds.put("JD", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_cuoshang);
        bds.put("CS", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_weituo);
        bds.put("WT", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_peikan);
        bds.put("PK", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_qita);
        bds.put("QT", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_chakanfangyuan);
        bds.put("CKFY", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_add_house);
        bds.put("新增房源", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_add_client);
        bds.put("新增客源", BitmapDescriptorFactory.fromView(imageView));
        imageView.setImageResource(R.drawable.circle_cuoshang);
        bds.put("CS", BitmapDescriptorFactory.fromView(imageView));

        ImageView storeIconView = new ImageView(mContext);
        storeIconView.setImageResource(R.mipmap.icon_store_location);
        // One descriptor shared by every store marker.
        storeBd = BitmapDescriptorFactory.fromView(storeIconView);

        ImageView houseIconView = new ImageView(mContext);
        houseIconView.setImageResource(R.mipmap.icon_house_location);
        // One descriptor shared by every house marker drawn for a clicked trail.
        houseBd = BitmapDescriptorFactory.fromView(houseIconView);

    }

    @Override
    public void registerEvents() {
        // Uses mBaudumap, so this must run after init has set it.
        super.registerEvents();
        hideMarker.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        mBaudumap.setOnMarkerClickListener(this);
        time.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // At the list bottom, loads the next list page while pages remain; otherwise it
                // shows the finished footer.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showCurrentPage < showTotalPage) {
                            listView.setResetFooter();
                            getTrailsToshow(showCurrentPage + 1);
                        } else {
                            listView.setFinishFooter();
                        }
                    }
                });
            }

        });

        // Touching the map collapses a taller sheet to its minimum (bottom bar plus top bar). The
        // list is hidden when that minimum is no taller than the filter tabs plus the top bar.
        mBaudumap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (params.height > botttomLl.getHeight() + ropLl.getHeight()) {
                    params.height = botttomLl.getHeight() + ropLl.getHeight();
                    if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                        trailListLayout.setVisibility(View.GONE);
                    } else {
                        trailListLayout.setVisibility(View.VISIBLE);
                    }
                    topLp.height = parentHeight - params.height;
                    topView.setLayoutParams(topLp);
                }
            }
        });

        // All three period flags are cleared before a new one is chosen. Each button sets its
        // flag, drops the start date, reloads and clears the date text. clearCheck delivers -1,
        // which matches no case.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                mSearchParam.current_quarter = false;
                mSearchParam.current_month = false;
                mSearchParam.current_week = false;
                if (i != checkedRadioId) {
                    switch (i) {
                        case R.id.weekButton:
                            checkedRadioId = i;
                            mSearchParam.current_week = true;
                            mSearchParam.start_at = null;
                            swipeRefreshLayout.refresh();
                            time.setText(null);
                            break;
                        case R.id.monthButton:
                            checkedRadioId = i;
                            mSearchParam.current_month = true;
                            mSearchParam.start_at = null;
                            swipeRefreshLayout.refresh();
                            time.setText(null);
                            break;
                        case R.id.quarterButton:
                            checkedRadioId = i;
                            mSearchParam.current_quarter = true;
                            mSearchParam.start_at = null;
                            swipeRefreshLayout.refresh();
                            time.setText(null);
                            break;
                    }
                }
            }
        });
        setMenuCliclLister();
    }

    /**
     * Resets the store toggle so the next press loads stores again. Until the permission is known,
     * only the permission is fetched; it then starts both loads itself.
     */
    @Override
    public void onRefresh() {
        hideMarker.setImageResource(R.mipmap.store);
        isHide = true;
        if (isFirstGo) {
            GetOrgPermission();
        } else {
            getTrails(1);
            getTrailsToshow(1);
            // The map is cleared after both requests have been issued.
            mBaudumap.clear();
        }
    }

    /**
     * When if_change_config is false (it defaults to true), the cached options are used.
     * Otherwise, or when no cache exists, they are fetched and cached again on a 200 response.
     */
    private void getOptions() {
        boolean ifChange = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (!ifChange) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        if (mCommonOptions == null) {
            showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            CommonRequest request = new CommonRequest(mContext);
            request.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, mContext);
                        mCommonOptions = httpResponse.result;
                        showOptions();
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    // A failure whose message equals this exact text shows that message; any other
                    // failure shows the generic network error.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }
    }

    /**
     * Builds the two option lists once from the common options, each as BaseObject(0, name, type),
     * then binds or refreshes both grid adapters.
     */
    private void showOptions() {
        if (mTraceClientTypes.size() == 0) {
            for (TrackType type : mCommonOptions.options.trail_client_trace_type) {
                mTraceClientTypes.add(new BaseObject(0, type.name, type.type));
            }
        }
        if (mTraceHouseTypes.size() == 0) {
            for (TrackType type : mCommonOptions.options.trail_source_trace_type) {
                mTraceHouseTypes.add(new BaseObject(0, type.name, type.type));
            }
        }
        if (mTraceClintTypeAdapter == null) {
            mTraceClintTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceClientTypes);
            clientGridView.setAdapter(mTraceClintTypeAdapter);
        } else {
            mTraceClintTypeAdapter.resetDateSouce(mTraceClientTypes, false);
        }
        if (mTraceHouseTypeAdapter == null) {
            mTraceHouseTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceHouseTypes);
            houseGridView.setAdapter(mTraceHouseTypeAdapter);
        } else {
            mTraceHouseTypeAdapter.resetDateSouce(mTraceHouseTypes, false);
        }
    }

    /**
     * Requests one store page. Success goes to showStoreMarkers, which chains the next page; any
     * failure puts the toggle back to its enabled "show stores" state.
     */
    private void getStrores(int page) {
        mOrgRequest.postStores(page, StoresResult.class, new OkHttpCallback<StoresResult>() {
            @Override
            public void onResponse(HttpResponse<StoresResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    showStoreMarkers(httpResponse.result);
                } else {
                    hideMarker.setImageResource(R.mipmap.store);
                    hideMarker.setClickable(true);
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideMarker.setImageResource(R.mipmap.store);
                hideMarker.setClickable(true);
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * An empty or missing page, or a finishing activity, stops the chain and re-enables the
     * toggle.
     */
    private void showStoreMarkers(StoresResult datas) {
        if (datas == null || datas.data.size() == 0 || (isFinishing())) {
            hideMarker.setImageResource(R.mipmap.store);
            hideMarker.setClickable(true);
            return;
        }
        storeCurrentPage = datas.meta.pagination.current_page;
        storeTotalPage = datas.meta.pagination.total_pages;
        // The next page is requested before this page is drawn, so pages load one after another.
        // For example, with 3 pages, page 1 asks for 2, page 2 asks for 3, and page 3 sets
        // isNeedBound.
        if (storeCurrentPage < storeTotalPage) {
            getStrores(storeCurrentPage + 1);
        } else {
            isNeedBound = true;
        }
        if (storeCurrentPage == 1) {
            storesList.clear();
            markerList.clear();
        }

        storesList.addAll(datas.data);

        for (StoresResult.Data store : datas.data) {
            // Stores without coordinates are skipped; parseDouble throws NumberFormatException on
            // non-numeric text.
            if (store.info != null && !TextUtils.isEmpty(store.info.latitude) && !TextUtils.isEmpty(store.info.longitude)) {
                Marker marker;
                LatLng mLatLng = new LatLng(Double.parseDouble(store.info.latitude), Double.parseDouble(store.info.longitude));
                MarkerOptions markerOptions = new MarkerOptions().position(mLatLng).icon(storeBd);
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                marker = (Marker) mBaudumap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                // The "store" key is how onMarkerClick tells store markers from trail markers.
                bundle.putSerializable("store", store);
                marker.setExtraInfo(bundle);
                boundBuild.include(mLatLng);
                mBDList.add(storeBd);
                markerList.add(marker);
            }
        }

        // After the last page, the map fits every store position collected so far and the toggle
        // becomes usable again in its "hide" state.
        if (isNeedBound) {
            mBaudumap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuild.build()));
            isNeedBound = false;
            isHide = false;
            hideMarker.setClickable(true);
        }
    }

    @ViewInject(R.id.not_click_view)
    private View notClickView;

    /**
     * Loads one page for the marker walk and progress text.
     */
    private void getTrails(int page) {
        progressText.setText("跟进数量正在统计中...");
        // Without any view or select flag, the empty view replaces the list and the text reports
        // no permission, and nothing is requested.
        if (keyPermission.list.view_department || keyPermission.list.view_agent || keyPermission.list.select_department || keyPermission.list.select_agent) {
        } else {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            progressText.setText("无权限查看数据");
            return;
        }
        mTrackRequest.getTrailList(mSearchParam, page, TrailListResult.class, new OkHttpCallback<TrailListResult>() {
            @Override
            public void onResponse(HttpResponse<TrailListResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    LogUtil.e("libaiwen", "222222");
                    getTrailList(httpResponse.result);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Loads one page of the visible list. This gate also accepts agent_position, unlike getTrails.
     */
    private void getTrailsToshow(int page) {
        if (keyPermission.list.agent_position || keyPermission.list.view_department || keyPermission.list.view_agent || keyPermission.list.select_department || keyPermission.list.select_agent) {
        } else {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        mTrackRequest.getTrailList(mSearchParam, page, TrailListResult.class, new OkHttpCallback<TrailListResult>() {
            @Override
            public void onResponse(HttpResponse<TrailListResult> httpResponse) {
                // The refresh indicator is finished by this list request, not by the marker walk.
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    LogUtil.e("libaiwen", "111111");
                    if (httpResponse.result.data == null) {
                        return;
                    }
                    // Page 1 replaces the list, while later pages append to it.
                    showCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    showTotalPage = httpResponse.result.meta.pagination.totalPages;
                    if (showCurrentPage == 1) {
                        showList.clear();
                    }
                    showList.addAll(httpResponse.result.data);
                    LogUtil.e("libaiwen", showList.size() + "");
                    if (trailListAdapter == null) {
                        trailListAdapter = new TrailListAdapter(mContext, showList);
                        listView.setAdapter(trailListAdapter);
                    } else {
                        trailListAdapter.notifyDataSetChanged();
                    }
                    // The pull target switches to whichever of the empty view or the list is
                    // visible.
                    if (showList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Handles one page of the marker walk. The next page is requested before this page's markers
     * are drawn, so the whole walk is one chain of requests.
     */
    private void getTrailList(TrailListResult datas) {
        if (datas.meta == null || datas.meta.pagination == null) {
            return;
        }
        currentPage = datas.meta.pagination.currentPage;
        totalPage = datas.meta.pagination.totalPages;
        if (currentPage < totalPage) {
            getTrails(currentPage + 1);
        } else {
            isBound = true;
        }
        // Page 1 restarts both the loaded count and the trail bounds.
        if (currentPage == 1) {
            list.clear();
            boundBuild1 = new LatLngBounds.Builder();
        }
        if (datas.data == null) {
            return;
        }
        list.addAll(datas.data);
        // While fewer trails are loaded than the server total, the text shows the total and the
        // loaded count; once they are equal it reports that everything has loaded.
        if (list.size() < datas.meta.pagination.total) {
            String s = "共计" + datas.meta.pagination.total + "条跟进  " + "已加载" + list.size() + "条";
            SpannableString spannableString = new SpannableString(s);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.order_price_text_color));
            // Colors only the loaded number. For a total of 120 with 40 loaded, the text ends in
            // "40条"; the span starts at length minus 3 and stops before the final character, so
            // only "40" is colored.
            spannableString.setSpan(colorSpan, spannableString.length() - (String.valueOf(list.size() + "条").length()), spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            progressText.setText(spannableString);
        } else {
            progressText.setText("共计" + datas.meta.pagination.total + "条跟进" + "  全部加载完毕！");

        }
        // Only this page's trails are plotted; earlier pages already have their markers.
        showTrailMarkers(datas.data);
    }

    /**
     * Any code without its own icon, such as "KK", gets the "QT" icon.
     */
    private BitmapDescriptor getBd(String type) {
        BitmapDescriptor bd = bds.get(type);
        if (bd == null) {
            bd = bds.get("QT");
        }
        return bd;
    }

    /**
     * Plots one page of trails, skipping those with missing or non-positive coordinates. The first
     * coordinate is used as latitude and the second as longitude.
     */
    private void showTrailMarkers(List<Trail> list) {
        if (list == null || list.size() == 0 || (isFinishing())) {
            return;
        }
        for (Trail t : list) {
            if (t.sponsor != null && !TextUtils.isEmpty(t.sponsor.sponsor_pos_cox) && !TextUtils.isEmpty(t.sponsor.sponsor_pos_coy)) {
                if (Double.parseDouble(t.sponsor.sponsor_pos_cox) <= 0 || Double.parseDouble(t.sponsor.sponsor_pos_coy) <= 0) {
                    continue;
                }
                // type_name is later shown as the info window title in onMarkerClick. Unknown
                // codes get the same label as "QT", and the two new-record codes keep their own
                // text.
                switch (t.sponsor.type) {
                    case "BF":
                        t.sponsor.type_name = "拜访";
                        break;
                    case "DH":
                        t.sponsor.type_name = "录音电话";
                        break;
                    case "PTDH":
                        t.sponsor.type_name = "普通电话";
                        break;
                    case "SK":
                        t.sponsor.type_name = "实勘";
                        break;
                    case "DK":
                        t.sponsor.type_name = "带看";
                        break;
                    case "CKDH":
                        t.sponsor.type_name = "查看电话";
                        break;
                    case "JD":
                        t.sponsor.type_name = "接待";
                        break;
                    case "CS":
                        t.sponsor.type_name = "磋商";
                        break;
                    case "WT":
                        t.sponsor.type_name = "委托";
                        break;
                    case "PK":
                        t.sponsor.type_name = "陪看";
                        break;
                    case "KK":
                        t.sponsor.type_name = "空看";
                        break;
                    case "QT":
                        t.sponsor.type_name = "其他";
                        break;
                    case "CKFY":
                        t.sponsor.type_name = "查看房源";
                        break;
                    case "新增房源":
                        t.sponsor.type_name = t.sponsor.type;
                        break;
                    case "新增客源":
                        t.sponsor.type_name = t.sponsor.type;
                        break;
                    default:
                        t.sponsor.type_name = "其他";
                        break;
                }

                Marker marker;
                BitmapDescriptor bd = getBd(t.sponsor.type);
                LatLng mLatLng = new LatLng(Double.parseDouble(t.sponsor.sponsor_pos_cox), Double.parseDouble(t.sponsor.sponsor_pos_coy));
                MarkerOptions markerOptions = new MarkerOptions().position(mLatLng).icon(bd);
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                marker = (Marker) mBaudumap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                bundle.putSerializable("trail", t);
                marker.setExtraInfo(bundle);
                mBDList.add(bd);
                // Each plotted point grows the trail bounds. When isBound is set, the map animates
                // to the bounds once and the flag is cleared.
                boundBuild1.include(mLatLng);
                if (isBound) {
                    mBaudumap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuild1.build()));
                    isBound = false;
                }
            }
        }

    }

    /**
     * 门店详情
     */
    private void getStoreInfo(String storeID) {
        // Requests details for one store and shows them in the store popup.
        if (mOrgRequest == null) {
            mOrgRequest = new OrgRequest(mContext);
        }
        showProgressDialog();
        mOrgRequest.getSoreInfo(storeID, StoreInfo.class, new OkHttpCallback<StoreInfo>() {
            @Override
            public void onResponse(HttpResponse<StoreInfo> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    StoreInfo result = httpResponse.result;
                    // A 200 response with a null body would fail on .data; showStoreInfo itself
                    // returns early on null data.
                    showStoreInfo(result.data);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 门店详情
     */
    private void showStoreInfo(StoreInfo.Data store) {
        // Fills the store popup (name, address, counts, distance) and, when a fix exists, marks
        // the store with a title bubble.
        if (store == null) {
            return;
        }
        if (mStoreInfoWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.trail_store_details, null);
            mStoreInfoWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            name = (TextView) view.findViewById(R.id.name);
            instance = (TextView) view.findViewById(R.id.instance);
            adress = (TextView) view.findViewById(R.id.adress);
            sellNum = (TextView) view.findViewById(R.id.sell_num);
            rentNum = (TextView) view.findViewById(R.id.rent_num);
            clientSellNum = (TextView) view.findViewById(R.id.client_sell_num);
            clientRentNum = (TextView) view.findViewById(R.id.client_rent_num);
            storeTopOrg = (TextView) view.findViewById(R.id.user_org);
        }
        // The popup repeats the org label shown at the top of the sheet.
        if (userOrgTxt != null) {
            storeTopOrg.setText(userOrgTxt.getText().toString().trim());
        }
        adress.setText(store.address);
        name.setText(store.name);
        if (store.client != null) {
            clientRentNum.setText(store.client.rent + "套");
            clientSellNum.setText(store.client.sale + "套");
        } else {
            clientRentNum.setText(null);
            clientSellNum.setText(null);
        }
        if (store.source != null) {
            sellNum.setText(store.source.sale + "套");
            rentNum.setText(store.source.rent + "套");
        } else {
            sellNum.setText(null);
            rentNum.setText(null);
        }
        // The distance, the title bubble and the reset of the selected trail marker all happen
        // only when a location fix exists.
        if (mLocation == null) {
            instance.setText(null);
        } else {
            if (!TextUtils.isEmpty(store.latitude + "") && !TextUtils.isEmpty(store.longitude + "")) {
                LatLng myLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                LatLng storeLatLng = new LatLng(Double.parseDouble(store.latitude + ""), Double.parseDouble(store.longitude + ""));
                // DistanceUtil returns meters, and dividing by 1000 gives kilometers. Below 1 km
                // the value is shown as whole meters, so 0.4567 km shows 456; otherwise "#.#"
                // gives one decimal or none, so 2.34 shows "2.3" and 12.0 shows "12".
                double distance = DistanceUtil.getDistance(myLatLng, storeLatLng) / 1000;//单位为公里
                if (distance < 1) {
                    instance.setText("距您" + (int) (distance * 1000) + "米");
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    String dis = df.format(distance);
                    instance.setText("距您" + dis + "公里");
                }
            }
            TextView titleView = new TextView(mContext);
            titleView.setPadding(10, 20, 10, 20);
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundResource(R.mipmap.map_pop);
            titleView.setTextColor(getResources().getColor(R.color.neirong));
            titleView.setText(store.name);
            BitmapDescriptor titleBd = BitmapDescriptorFactory.fromView(titleView);
            // The bubble sits 25 dp above the store point.
            InfoWindow infoWindow = new InfoWindow(titleBd, new LatLng(store.latitude, store.longitude), -DisplayUtil.dip2px(mContext, 25), null);
            mBaudumap.showInfoWindow(infoWindow);

            // Selecting a store returns the enlarged trail marker to its small icon and clears the
            // selection.
            if (mLastMarker != null) {
                Bundle bundle = mLastMarker.getExtraInfo();
                if (bundle != null) {
                    Trail trail = (Trail) bundle.getSerializable("trail");
                    BitmapDescriptor markerBd;
                    if (trail != null) {
                        ImageView iconView = new ImageView(mContext);
                        switch (trail.sponsor.type) {
                            case "BF":
                                iconView.setImageResource(R.drawable.circle_baifang);
                                break;
                            case "DH":
                                iconView.setImageResource(R.drawable.circle_dianhua);
                                break;
                            case "PTDH":
                                iconView.setImageResource(R.drawable.circle_dianhua);
                                break;
                            case "SK":
                                iconView.setImageResource(R.drawable.circle_shikan);
                                break;
                            case "DK":
                                iconView.setImageResource(R.drawable.circle_daikan);
                                break;
                            case "CKDH":
                                iconView.setImageResource(R.drawable.circle_chakandianhua);
                                break;
                            case "JD":
                                iconView.setImageResource(R.drawable.circle_jiedai);
                                break;
                            case "CS":
                                iconView.setImageResource(R.drawable.circle_cuoshang);
                                break;
                            case "WT":
                                iconView.setImageResource(R.drawable.circle_weituo);
                                break;
                            case "PK":
                                iconView.setImageResource(R.drawable.circle_peikan);
                                break;
                            case "QT":
                                iconView.setImageResource(R.drawable.circle_qita);
                                break;
                            case "CKFY":
                                iconView.setImageResource(R.drawable.circle_chakanfangyuan);
                                break;
                            case "新增房源":
                                iconView.setImageResource(R.drawable.circle_add_house);
                                break;
                            case "新增客源":
                                iconView.setImageResource(R.drawable.circle_add_client);
                                break;
                            default:
                                iconView.setImageResource(R.drawable.circle_qita);
                                break;
                        }

                        markerBd = BitmapDescriptorFactory.fromView(iconView);
                        mLastMarker.setIcon(markerBd);
                        mBDList.add(markerBd);
                    }
                }
                mLastMarker = null;
            }
        }

        // Each call shows the popup anchored at the bottom center of the window.
        mStoreInfoWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mStoreInfoWindow.setBackgroundDrawable(new BitmapDrawable());
        mStoreInfoWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 弹出框
     */
    private void showDetailWindow1(final Trail trail) {
        // Fills and shows the trail popup. Trails without a sponsor are ignored.
        if (trail == null || trail.sponsor == null) {
            return;
        }
        if (mDetailWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.trail_house_details, null);
            mDetailWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            titile = (TextView) popView.findViewById(R.id.title);
            address = (TextView) popView.findViewById(R.id.address);
            type = (TextView) popView.findViewById(R.id.type);
            time1 = (TextView) popView.findViewById(R.id.time);
            person = (TextView) popView.findViewById(R.id.person);
            trackContentLl = (LinearLayout) popView.findViewById(R.id.track_content_ll);
            imIcon = (ImageView) popView.findViewById(R.id.im_type);
            locationIcon = (ImageView) popView.findViewById(R.id.location);
            trackContent = (TextView) popView.findViewById(R.id.trace_content);
            trackType = (TextView) popView.findViewById(R.id.track_type);
            detailTopOrg = (TextView) popView.findViewById(R.id.user_org);
        }

        // New-client records open the client screen and new-house records the house screen, both
        // with "id"; "DK" opens the viewing detail and every other type the track detail, both
        // with "trackID". The new-record checks use contains, so any type holding that text
        // matches.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(trail.sponsor.type.contains("新增客源")){
                    startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id",trail.sponsor_id));
                }else if (trail.sponsor.type.contains("新增房源")){
                    startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id",trail.sponsor_id));
                }else {
                    if ("DK".equals(trail.sponsor.type)) {
                        startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", trail.sponsor_id));
                    } else {
                        startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", trail.sponsor_id));
                    }
                }
            }
        });
        titile.setText(trail.sponsor.title);
        address.setText(trail.sponsor.address);
        person.setText(trail.reverse_org_name);
        if (userOrgTxt != null && detailTopOrg != null) {
            detailTopOrg.setText(userOrgTxt.getText().toString().trim());
        }


        // An empty come_from or "app" shows the app icon; any other value shows the PC icon.
        if (TextUtils.isEmpty(trail.come_from)) {
            locationIcon.setImageResource(R.mipmap.app_adress_icon);
        } else {
            if (trail.come_from.equals("app")) {
                locationIcon.setImageResource(R.mipmap.app_adress_icon);
            } else {
                locationIcon.setImageResource(R.mipmap.pc_adress_icon);
            }
        }

        // Codes without a label here get an empty type text.
        if ("SK".equals(trail.sponsor.type)) {
            type.setText("实勘");
        } else if ("DK".equals(trail.sponsor.type)) {
            type.setText("带看");
        } else if ("KK".equals(trail.sponsor.type)) {
            type.setText("空看");
        } else if ("CS".equals(trail.sponsor.type)) {
            type.setText("磋商");
        } else if ("DH".equals(trail.sponsor.type)) {
            type.setText("录音电话");
        } else if ("PTDH".equals(trail.sponsor.type)) {
            type.setText("普通电话");
        } else if ("WT".equals(trail.sponsor.type)) {
            type.setText("委托");
        } else if ("BF".equals(trail.sponsor.type)) {
            type.setText("拜访");
        } else if ("JD".equals(trail.sponsor.type)) {
            type.setText("接待");
        } else if ("QT".equals(trail.sponsor.type)) {
            type.setText("其他");
        } else if ("CKDH".equals(trail.sponsor.type)) {
            type.setText("查看电话");
        } else if ("PK".equals(trail.sponsor.type)) {
            type.setText("陪看");
        } else if ("CKFY".equals(trail.sponsor.type)) {
            type.setText("查看房源");
        }else if ("新增房源".equals(trail.sponsor.type)) {
            type.setText("新增房源");
        }else if ("新增客源".equals(trail.sponsor.type)) {
            type.setText("新增客源");
        } else {
            type.setText(null);
        }
        // New-client records show the description and new-house records the summary. Other records
        // show the trace summary with an icon by category: "sources" gets the house icon, any
        // other non-empty category the client icon, and an empty one the generic icon.
        if(trail.sponsor.type.contains("新增客源")){
            trackType.setText("备注：");
            imIcon.setBackgroundResource(R.mipmap.trail_client);
            trackContent.setText(trail.sponsor.description);
        }else if (trail.sponsor.type.contains("新增房源")){
            trackType.setText("备注：");
            imIcon.setBackgroundResource(R.mipmap.trail_house);
            trackContent.setText(trail.sponsor.summary);
        }else {
            trackType.setText("跟进内容：");
            trackContent.setText(trail.sponsor.trace_summary);
            if (!TextUtils.isEmpty(trail.category)) {
                if ("sources".equals(trail.category)) {
                    imIcon.setBackgroundResource(R.mipmap.trail_house);
                } else {
                    imIcon.setBackgroundResource(R.mipmap.trail_client);
                }
            } else {
                imIcon.setBackgroundResource(R.mipmap.other_type);
            }
        }


        time1.setText(resetDateTime(trail.sponsor.date));
        mDetailWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mDetailWindow.setBackgroundDrawable(new BitmapDrawable());
        mDetailWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Parses and re-formats with the same pattern, which keeps only the text up to the minutes; an
     * input that also has seconds loses them. Text that cannot be parsed gives an empty string.
     */
    private String resetDateTime(String dateTime) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = parser.parse(dateTime);
            return parser.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first 10 characters, the date part of a yyyy-MM-dd HH:mm value. Input of 10
     * characters or fewer gives an empty string.
     */
    private String initStr(String dateTime) {
        String result = "";
        if (!TextUtils.isEmpty(dateTime) && dateTime.length() > 10) {
            result = dateTime.substring(0, 10);
        }
        return result;
    }

    /**
     * Returns characters 10 to 15, which for yyyy-MM-dd HH:mm is the space plus HH:mm. Input needs
     * more than 16 characters, so a value exactly 16 long gives an empty string.
     */
    private String initStr1(String dateTime) {
        String result = "";
        if (!TextUtils.isEmpty(dateTime) && dateTime.length() > 16) {
            result = dateTime.substring(10, 16);
        }
        return result;
    }

    /**
     * ropLl is the top bar of the sheet, contentLl the sheet whose height is dragged, and topView
     * the spacer above it that shrinks as the sheet grows.
     */
    @ViewInject(R.id.top_ll)
    private LinearLayout ropLl;
    @ViewInject(R.id.content_ll)
    private View contentLl;
    @ViewInject(R.id.top_view)
    private View topView;

    /**
     * Watches every touch before the children see it so that the sheet can be resized, then always
     * passes the event on through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                topLp = topView.getLayoutParams();
                params = contentLl.getLayoutParams();

                initY = (int) ev.getRawY();
                initHeight = params.height;

                // The list scrolls only while the sheet is fully expanded; at any other height a
                // drag resizes the sheet instead.
                if (params.height != mScreenHeight) {
                    listView.setScrollAble(false);
                }else {
                    listView.setScrollAble(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                progressText.setVisibility(View.GONE);
                // Resizes unless the sheet is already full and the touch started inside the list
                // area (below screen height minus list height). In that case direction becomes 0
                // and the list handles the scroll.
                if (params.height != mScreenHeight || initY <= ScreenUtils.getScreenHeight(mContext) - listView.getHeight()) {
                    // ddy is positive when the finger moves up. For example, from a height of 750,
                    // moving 200 px up gives 950, while moving 800 px down gives -50, which is
                    // clamped to the minimum.
                    int ddy = (int) (-ev.getRawY() + initY);
                    if (ddy < 0) {
                        direction = -1;
                    }
                    if (ddy > 0) {
                        direction = 1;
                    }

                    params.height = Math.min(mScreenHeight, initHeight + ddy);
                    if (params.height < botttomLl.getHeight() + ropLl.getHeight()) {
                        params.height = botttomLl.getHeight() + ropLl.getHeight();
                    }

                    if (params.height != mScreenHeight) {
                        listView.setScrollAble(false);
                    }else {
                        listView.setScrollAble(true);
                    }

                    if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                        trailListLayout.setVisibility(View.GONE);
                    } else {
                        trailListLayout.setVisibility(View.VISIBLE);
                    }

                    topLp.height = parentHeight - params.height;
                    topView.setLayoutParams(topLp);
                } else {
                    direction = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                progressText.setVisibility(View.VISIBLE);
                // Snaps from the released height dh. Moving up: at or below the quarter mark it
                // collapses, up to the three-quarter mark it goes to half, and above that to full.
                // With a full height of 1500, dh 900 becomes 750 and dh 1200 becomes 1500.
                int dh = params.height;
                if (direction > 0) {
                    if (dh <= mQuaterScreenHeight) {
                        params.height = botttomLl.getHeight() + ropLl.getHeight();
                    }
                    if (dh > mQuaterScreenHeight && dh <= mHalfScreenHeight) {
                        params.height = mHalfScreenHeight;
                    }
                    if (dh > mHalfScreenHeight && dh <= mTopPartScreenHeight) {
                        params.height = mHalfScreenHeight;
                    }
                    if (dh > mTopPartScreenHeight && dh <= mScreenHeight) {
                        params.height = mScreenHeight;
                    }
                    if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                        trailListLayout.setVisibility(View.GONE);
                    } else {
                        trailListLayout.setVisibility(View.VISIBLE);
                    }
                    topLp.height = parentHeight - params.height;
                    topView.setLayoutParams(topLp);
                }
                // Moving down: at or below half it collapses, and anything above half returns to
                // half.
                if (direction < 0) {
                    if (dh <= mHalfScreenHeight) {
                        params.height = botttomLl.getHeight() + ropLl.getHeight();
                        topLp.height = parentHeight - params.height;
                        if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                            trailListLayout.setVisibility(View.GONE);
                        } else {
                            trailListLayout.setVisibility(View.VISIBLE);
                        }
                        topView.setLayoutParams(topLp);

                    }

                    if (dh > mHalfScreenHeight && dh <= mScreenHeight) {
                        params.height = mHalfScreenHeight;
                        topLp.height = parentHeight - params.height;
                        topView.setLayoutParams(topLp);
                    }

                }
                // A tap without movement leaves direction at 0 and the height unchanged. The org
                // label is hidden only while the sheet is full.
                direction = 0;
                if (params.height == mScreenHeight) {
                    userOrgTxt.setVisibility(View.INVISIBLE);
                } else {
                    userOrgTxt.setVisibility(View.VISIBLE);
                }

                if (params.height != mScreenHeight) {
                    listView.setScrollAble(false);
                }else {
                    listView.setScrollAble(true);
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null intent means nothing was picked. Neither case reloads, so the new filter applies at
     * the next refresh, for example from the confirm button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FOR_ORG:
                if (data == null) {
                    return;
                }
                // An org pick replaces the org filter with that single org, which also becomes the
                // scope of the agent picker, and drops any agent filter.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                // An agent pick drops the org filter and filters by that agent alone.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }
    }

    /**
     * Tab 0 shows the department section and hides the type section; tab 1 does the opposite.
     */
    private void setMenuCliclLister() {
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deparmentView.setVisibility(View.VISIBLE);
                typeMenu.setVisibility(View.GONE);
            }
        }, 0);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deparmentView.setVisibility(View.GONE);
                typeMenu.setVisibility(View.VISIBLE);
            }
        }, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The three sources are told apart by view id: the two grids toggle an option, and the
        // list opens a detail screen.
        switch (adapterView.getId()) {
            case R.id.trace_house_type:
                mTraceHouseTypeAdapter.updateBaseObjectUI(position);
                break;
            case R.id.trace_client_type:
                mTraceClintTypeAdapter.updateBaseObjectUI(position);
                break;
            case R.id.listview:
                Trail trail = trailListAdapter.getItem(position);
                if (trail != null) {
                    // Without a category, records route by the new-record text, with every other
                    // type going to the track detail. With a category, "DK" goes to the viewing
                    // detail, other non-empty types to the track detail, and an empty type opens
                    // nothing.
                    if (TextUtils.isEmpty(trail.category)) {
                        if (trail.sponsor.type.contains("新增客源")) {
                            startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id", trail.sponsor_id));
                        } else if (trail.sponsor.type.contains("新增房源")) {
                            startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", trail.sponsor_id));
                        } else {
                            startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", trail.sponsor_id));
                        }
                    } else {
                        if (!TextUtils.isEmpty(trail.sponsor.type)) {
                            if ("DK".equals(trail.sponsor.type)) {
                                startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", trail.sponsor_id));
                            } else {
                                startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", trail.sponsor_id));
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Returns true on every path. Store markers load store details. A trail marker opens its
     * popup, gets the big icon, and gets dotted lines to its trace positions.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle == null) {
            return true;
        }
        StoresResult.Data store = (StoresResult.Data) bundle.getSerializable("store");
        Trail trail = (Trail) bundle.getSerializable("trail");
        if (store != null) {
            getStoreInfo(store.id + "");
            return true;
        }
        if (trail == null) {
            return true;
        }
        mTrail = trail;
        // Clicking the selected marker again only reopens its popup, without redrawing lines or
        // icons.
        if (marker == mLastMarker) {
            if (trail != null) {
                showDetailWindow1(trail);
            }
            return true;
        }

        // Puts the small icon back on the previously selected trail marker before selecting the
        // new one.
        if (mLastMarker != null) {
            Bundle lastBundle = mLastMarker.getExtraInfo();
            if (lastBundle != null) {
                Trail lastTrail = (Trail) lastBundle.getSerializable("trail");
                if (lastTrail != null) {
                    ImageView view = new ImageView(mContext);
                    switch (lastTrail.sponsor.type) {
                        case "BF":
                            view.setImageResource(R.drawable.circle_baifang);
                            break;
                        case "DH":
                            view.setImageResource(R.drawable.circle_dianhua);
                            break;
                        case "PTDH":
                            view.setImageResource(R.drawable.circle_dianhua);
                            break;
                        case "SK":
                            view.setImageResource(R.drawable.circle_shikan);
                            break;
                        case "DK":
                            view.setImageResource(R.drawable.circle_daikan);
                            break;
                        case "CKDH":
                            view.setImageResource(R.drawable.circle_chakandianhua);
                            break;
                        case "JD":
                            view.setImageResource(R.drawable.circle_jiedai);
                            break;
                        case "CS":
                            view.setImageResource(R.drawable.circle_cuoshang);
                            break;
                        case "WT":
                            view.setImageResource(R.drawable.circle_weituo);
                            break;
                        case "PK":
                            view.setImageResource(R.drawable.circle_peikan);
                            break;
                        case "QT":
                            view.setImageResource(R.drawable.circle_qita);
                            break;
                        case "KK":
                            view.setImageResource(R.drawable.circle_qita);
                            break;
                        case "CKFY":
                            view.setImageResource(R.drawable.circle_chakanfangyuan);
                            break;
                        case "新增房源":
                            view.setImageResource(R.drawable.circle_add_house);
                            break;
                        case "新增客源":
                            view.setImageResource(R.drawable.circle_add_client);
                            break;
                        default:
                            view.setImageResource(R.drawable.circle_qita);
                            break;
                    }
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                    mLastMarker.setIcon(descriptor);
                    mBDList.add(descriptor);
                }
            }
            mLastMarker = null;
        }
        mLastMarker = marker;
        if (trail == null) {
            return true;
        } else {
            showDetailWindow1(trail);

            // The old trail's lines and house markers are removed from the map and forgotten.
            for (Overlay lastLineOverLay : lastLineOverLays) {
                lastLineOverLay.remove();
            }
            for (Marker lastHouseMarker : lastHouseMarkers) {
                lastHouseMarker.remove();
            }
            lastLineOverLays.clear();
            lastHouseMarkers.clear();

            // Each trace position with both coordinates gets a dotted line from the trail point,
            // colored by type, plus a house marker at its end.
            if (trail.sponsor.trace_pos != null && trail.sponsor.trace_pos.size() > 0) {
                for (Trail.Sponsor.TracePosition tracePosition : trail.sponsor.trace_pos) {
                    if (tracePosition != null && !TextUtils.isEmpty(tracePosition.community_pos_cox) && !TextUtils.isEmpty(tracePosition.community_pos_coy)) {
                        List<LatLng> latLngList = new ArrayList<>();
                        LatLng trailLatLng = new LatLng(Double.parseDouble(trail.sponsor.sponsor_pos_cox), Double.parseDouble(trail.sponsor.sponsor_pos_coy));
                        LatLng communityLatLng = new LatLng(Double.parseDouble(tracePosition.community_pos_cox), Double.parseDouble(tracePosition.community_pos_coy));
                        latLngList.add(trailLatLng);
                        latLngList.add(communityLatLng);
                        PolylineOptions polylineOptions = new PolylineOptions().dottedLine(true).color(getColor(trail.sponsor.type)).points(latLngList);
                        Overlay overlay = mBaudumap.addOverlay(polylineOptions);
                        lastLineOverLays.add(overlay);

                        LatLng houseLatLng = new LatLng(Double.parseDouble(tracePosition.community_pos_cox), Double.parseDouble(tracePosition.community_pos_coy));
                        MarkerOptions markerOptions = new MarkerOptions().position(houseLatLng).icon(houseBd);
                        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                        Marker houseMarker = (Marker) mBaudumap.addOverlay(markerOptions);
                        lastHouseMarkers.add(houseMarker);
                    }
                }
            }

            // The title bubble shows the type_name set in showTrailMarkers, 25 dp above the point.
            TextView titleView = new TextView(mContext);
            titleView.setPadding(10, 20, 10, 20);
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundResource(R.mipmap.map_pop);
            titleView.setTextColor(getResources().getColor(R.color.neirong));
            titleView.setText(trail.sponsor.type_name);
            BitmapDescriptor titleBd = BitmapDescriptorFactory.fromView(titleView);
            InfoWindow infoWindow = new InfoWindow(titleBd, new LatLng(Double.parseDouble(trail.sponsor.sponsor_pos_cox), Double.parseDouble(trail.sponsor.sponsor_pos_coy)), -DisplayUtil.dip2px(mContext, 25), null);
            mBaudumap.showInfoWindow(infoWindow);

            ImageView view = new ImageView(mContext);
            BitmapDescriptor markerBd;

            switch (trail.sponsor.type) {
                case "BF":
                    view.setImageResource(R.drawable.circle_baifang_big);
                    break;
                case "DH":
                    view.setImageResource(R.drawable.circle_dianhua_big);
                    break;
                case "PTDH":
                    view.setImageResource(R.drawable.circle_dianhua_big);
                    break;
                case "SK":
                    view.setImageResource(R.drawable.circle_shikan_big);
                    break;
                case "DK":
                    view.setImageResource(R.drawable.circle_daikan_big);
                    break;
                case "CKDH":
                    view.setImageResource(R.drawable.circle_chakandianhua_big);
                    break;
                case "JD":
                    view.setImageResource(R.drawable.circle_jiedai_big);
                    break;
                case "CS":
                    view.setImageResource(R.drawable.circle_cuoshang_big);
                    break;
                case "WT":
                    view.setImageResource(R.drawable.circle_weituo_big);
                    break;
                case "PK":
                    view.setImageResource(R.drawable.circle_peikan_big);
                    break;
                case "QT":
                    view.setImageResource(R.drawable.circle_qita_big);
                    break;
                case "KK":
                    view.setImageResource(R.drawable.circle_qita_big);
                    break;
                case "CKFY":
                    view.setImageResource(R.drawable.circle_chakanfangyuan_big);
                    break;
                case "新增房源":
                    view.setImageResource(R.drawable.circle_add_house_big);
                    break;
                case "新增客源":
                    view.setImageResource(R.drawable.circle_add_client_big);
                    break;
                default:
                    view.setImageResource(R.drawable.circle_qita_big);
                    break;
            }

            // The enlarged icon replaces the small one. Both new descriptors are kept for
            // recycling.
            markerBd = BitmapDescriptorFactory.fromView(view);
            marker.setIcon(markerBd);
            mBDList.add(titleBd);
            mBDList.add(markerBd);

            return true;
        }
    }

    /**
     * Renders showList rows with the same labels, icons and text choice as the detail popup.
     */
    private class TrailListAdapter extends BaseListAdapter<Trail> {
        ViewHolder holder;

        public TrailListAdapter(Context mContext, List<Trail> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int pos) {
            // Only stores the position in mPosition.
            mPosition = pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and injected once, with the holder kept in the view's tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_trail_list1, null);
                holder = new ViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Trail trail = mDatas.get(position);
            // Rows without a sponsor are returned without rebinding.
            if (trail == null || trail.sponsor == null) {
                return convertView;
            }

            holder.titile.setText(trail.sponsor.title);
            holder.address.setText(trail.sponsor.address);
            holder.person.setText(trail.reverse_org_name);
            holder.trackContentLl.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(trail.come_from)) {
                holder.locationIcon.setImageResource(R.mipmap.app_adress_icon);
            } else {
                if (trail.come_from.equals("app")) {
                    holder.locationIcon.setImageResource(R.mipmap.app_adress_icon);
                } else {
                    holder.locationIcon.setImageResource(R.mipmap.pc_adress_icon);
                }
            }

            if ("SK".equals(trail.sponsor.type)) {
                holder.type.setText("实勘");
            } else if ("DK".equals(trail.sponsor.type)) {
                holder.type.setText("带看");
            } else if ("KK".equals(trail.sponsor.type)) {
                holder.type.setText("空看");
            } else if ("CS".equals(trail.sponsor.type)) {
                holder.type.setText("磋商");
            } else if ("DH".equals(trail.sponsor.type)) {
                holder.type.setText("录音电话");
            } else if ("PTDH".equals(trail.sponsor.type)) {
                holder.type.setText("普通电话");
            } else if ("WT".equals(trail.sponsor.type)) {
                holder.type.setText("委托");
            } else if ("BF".equals(trail.sponsor.type)) {
                holder.type.setText("拜访");
            } else if ("JD".equals(trail.sponsor.type)) {
                holder.type.setText("接待");
            } else if ("QT".equals(trail.sponsor.type)) {
                holder.type.setText("其他");
            } else if ("CKDH".equals(trail.sponsor.type)) {
                holder.type.setText("查看电话");
            } else if ("PK".equals(trail.sponsor.type)) {
                holder.type.setText("陪看");
            } else if ("CKFY".equals(trail.sponsor.type)) {
                holder.type.setText("查看房源");
            }else if ("新增房源".equals(trail.sponsor.type)) {
                holder.type.setText("新增房源");
            }else if ("新增客源".equals(trail.sponsor.type)) {
                holder.type.setText("新增客源");
            } else {
                holder.type.setText(null);
            }

            if(trail.sponsor.type.contains("新增客源")){
                holder.trackType.setText("备注：");
                holder.imIcon.setBackgroundResource(R.mipmap.trail_client);
                holder.trackContent.setText(trail.sponsor.description);
            }else if (trail.sponsor.type.contains("新增房源")){
                holder.trackType.setText("备注：");
                holder.imIcon.setBackgroundResource(R.mipmap.trail_house);
                holder.trackContent.setText(trail.sponsor.summary);
            }else {
                holder.trackType.setText("跟进内容：");
                holder.trackContent.setText(trail.sponsor.trace_summary);
                if (!TextUtils.isEmpty(trail.category)) {
                    if ("sources".equals(trail.category)) {
                        holder.imIcon.setBackgroundResource(R.mipmap.trail_house);
                    } else {
                        holder.imIcon.setBackgroundResource(R.mipmap.trail_client);
                    }
                } else {
                    holder.imIcon.setBackgroundResource(R.mipmap.other_type);
                }
            }


            holder.time.setText(resetDateTime(trail.sponsor.date));

            return convertView;
        }

        /**
         * Same as the activity's initStr: the first 10 characters, or empty for shorter input.
         */
        private String initStr(String dateTime) {
            String result = "";
            if (!TextUtils.isEmpty(dateTime) && dateTime.length() > 10) {
                result = dateTime.substring(0, 10);
            }
            return result;
        }

        /**
         * Same as the activity's initStr1: characters 10 to 15, or empty unless longer than 16.
         */
        private String initStr1(String dateTime) {
            String result = "";
            if (!TextUtils.isEmpty(dateTime) && dateTime.length() > 16) {
                result = dateTime.substring(10, 16);
            }
            return result;
        }

        /**
         * Row views bound by injection from item_trail_list1.
         */
        class ViewHolder {
            @ViewInject(R.id.title)
            private TextView titile;
            @ViewInject(R.id.address)
            private TextView address;
            @ViewInject(R.id.type)
            private TextView type;
            @ViewInject(R.id.time)
            private TextView time;
            @ViewInject(R.id.person)
            private TextView person;
            @ViewInject(R.id.track_content_ll)
            private LinearLayout trackContentLl;
            @ViewInject(R.id.im_type)
            private ImageView imIcon;
            @ViewInject(R.id.location)
            private ImageView locationIcon;
            @ViewInject(R.id.trace_content)
            private TextView trackContent;
            @ViewInject(R.id.track_type)
            private TextView trackType;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_confirm:
                // Type filters are rebuilt from the selections only when both grid adapters exist.
                // Otherwise only sponsor_types is cleared.
                mSearchParam.sponsor_types.clear();
                if (mTraceClintTypeAdapter == null || mTraceHouseTypeAdapter == null) {
                } else {
                    List<String> clientTypeList = mTraceClintTypeAdapter.getSelectedOptions();
                    List<String> houseTypeList = mTraceHouseTypeAdapter.getSelectedOptions();
                    // The "client" option goes into sponsor_types and every other choice into
                    // client trace types. For example, client, X and Y give sponsor_types [client]
                    // and trace types [X, Y] with category "clients"; with only client chosen, the
                    // category is "".
                    if (clientTypeList.size() > 0) {
                        mSearchParam.client_trace_types = new TrailSearchParam2.TraceType();
                        mSearchParam.client_trace_types.trace_types = new ArrayList<>();
                        for (String type : clientTypeList) {
                            if (type.equals("client")) {
                                mSearchParam.sponsor_types.add(type);
                            } else {
                                mSearchParam.client_trace_types.trace_types.add(type);
                            }
                            if (mSearchParam.client_trace_types.trace_types.size() > 0) {
                                mSearchParam.client_trace_types.category = "clients";
                            } else {
                                mSearchParam.client_trace_types.category = "";
                            }
                        }
                    } else {
                        mSearchParam.client_trace_types = null;
                    }
                    // The house side follows the same rule, with "source" going to sponsor_types
                    // and the category "sources".
                    if (houseTypeList.size() > 0) {
                        mSearchParam.source_trace_types = new TrailSearchParam2.TraceType();
                        mSearchParam.source_trace_types.trace_types = new ArrayList<>();
                        for (String type : houseTypeList) {
                            if (type.equals("source")) {
                                mSearchParam.sponsor_types.add("source");
                            } else {
                                mSearchParam.source_trace_types.trace_types.add(type);
                            }
                        }
                        if (mSearchParam.source_trace_types.trace_types.size() > 0) {
                            mSearchParam.source_trace_types.category = "sources";
                        } else {
                            mSearchParam.source_trace_types.category = "";
                        }
                    } else {
                        mSearchParam.source_trace_types = null;
                    }
                }
                userOrg = "";
                if (!TextUtils.isEmpty(backArea)) {
                    String[] str;
                    String org;
                    if (!TextUtils.isEmpty(backPerson)) {
                        userOrg = backArea + "/" + backPerson;
                    } else {
                        userOrg = backArea;
                    }
                    // The title uses the last path segment, and the label keeps at most the last
                    // three. For example, "A/B/C/D" gives the title D plus the suffix and the
                    // label "B/C/D".
                    str = userOrg.split("\\/");
                    setTitleText(str[str.length - 1] + "的轨迹");
                    if (str.length > 3) {
                        org = str[str.length - 3] + "/" + str[str.length - 2] + "/" + str[str.length - 1];
                    } else {
                        org = userOrg;
                    }
                    userOrgTxt.setText(org);
                } else {
                    setTitleText("我的轨迹");
                    userOrgTxt.setText("我的轨迹");
                }

                // Reloads with the new filter and closes the drop-down.
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
                break;

            case R.id.txt_reset:
                // Reset clears the grid selections and type filters and restores the defaults, but
                // does not reload.
                if (mTraceClintTypeAdapter == null || mTraceHouseTypeAdapter == null) {
                } else {
                    mTraceClintTypeAdapter.updateUI();
                    mTraceHouseTypeAdapter.updateUI();
                    mSearchParam.source_trace_types = null;
                    mSearchParam.client_trace_types = null;
                }
                resetSearch();
                break;

            case R.id.hide_marker:
                // A fast second tap is ignored so that one load or hide finishes before the next.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                resetMarker();
                break;

            case R.id.time:
                showTimePicker(v);
                break;

            case R.id.org:
                // The org picker needs view_org and receives the permitted org ids as a copy in an
                // ArrayList.
                if (keyPermission != null && keyPermission.list.view_org != null) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> permittedOrgIds = new ArrayList<>();
                    permittedOrgIds.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", permittedOrgIds);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;

            case R.id.agent:
                // The agent picker is scoped to orgIdForAgent, passed as an ArrayList copy.
                if (keyPermission != null) {
                    Intent agentIntent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> agentOrgIds = new ArrayList<>();
                    agentOrgIds.addAll(orgIdForAgent);
                    agentIntent.putStringArrayListExtra("org_id", agentOrgIds);
                    startActivityForResult(agentIntent, RESULT_FOR_AGENT);
                }
                break;

        }
    }

    /**
     * Clears the date and period choices and sets checkedRadioId to -1 so that any time button
     * applies again. It then restores the same org or agent default that GetOrgPermission chose.
     */
    private void resetSearch() {
        mSearchParam.sponsor_types.clear();
        mSearchParam.start_at = null;
        mSearchParam.current_quarter = false;
        mSearchParam.current_month = false;
        mSearchParam.current_week = false;
        time.setText(null);
        backArea = "";
        backPerson = "";
        // clearCheck fires the time group listener with -1, which matches no case, so no reload
        // starts from here.
        timeGroup.clearCheck();
        checkedRadioId = -1;
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            orgText.setText(null);
            agentText.setText(null);
        }
        AlertToast("已重置条件");

    }

    /**
     * 时间选择器
     *
     * @param v 显示所选日期的控件
     */
    private void showTimePicker(final View v) {
        // The picker offers dates from 70 years ago up to now, as year, month and day only.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -70);

        Calendar maxDate = Calendar.getInstance();

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // A picked date replaces any period choice. The reload happens only for
                        // the time view, while the picked text is shown in whichever view was
                        // passed.
                        mSearchParam.current_quarter = false;
                        mSearchParam.current_month = false;
                        mSearchParam.current_week = false;
                        timeGroup.clearCheck();
                        checkedRadioId = -1;
                        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String startDate = mDateFormat.format(new Date(millseconds));
                        if (v.getId() == R.id.time) {
                            mSearchParam.start_at = startDate;
                            swipeRefreshLayout.refresh();
                        }

                        ((TextView) v).setText(startDate);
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
                .setMinMillseconds(minDate.getTimeInMillis())
                .setMaxMillseconds(maxDate.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Receives location fixes for the my-location layer, the map center and store distances.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes are ignored before the map exists or once the activity is finishing.
            if (mBaudumap == null || bdLocation == null || isFinishing()) {
                return;
            }
            // The fix is stored before its type is checked.
            mLocation = bdLocation;
            int locType = bdLocation.getLocType();
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                // Only GPS and network fixes are drawn. The radius is set to 0 before building the
                // data, so no accuracy circle is shown.
                bdLocation.setRadius(0);
                MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
                mBaudumap.setMyLocationData(locData);
                // Each accepted fix creates a new icon descriptor, which is added to mBDList.
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.location);
                MyLocationConfiguration mConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bd);
                mBaudumap.setMyLocationConfigeration(mConfig);

                mBDList.add(bd);

                MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                mBaudumap.animateMapStatus(centerUpdate);
            } else {
                AlertToastLong("定位失败");
            }
        }

        /**
         * Required by the listener interface; nothing is done with hotspot messages.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * Picks the dotted-line color for a sponsor type. Empty or unknown types get the "QT" color,
     * and "PTDH" shares the "DH" color.
     */
    private int getColor(String category) {
        int color;
        if (TextUtils.isEmpty(category)) {
            return getResources().getColor(R.color.track_QT);
        }
        switch (category) {
            case "BF":
                color = getResources().getColor(R.color.track_BF);
                break;
            case "DH":
                color = getResources().getColor(R.color.track_DH);
                break;
            case "PTDH":
                color = getResources().getColor(R.color.track_DH);
                break;
            case "SK":
                color = getResources().getColor(R.color.track_SK);
                break;
            case "DK":
                color = getResources().getColor(R.color.track_DK);
                break;
            case "CKDH":
                color = getResources().getColor(R.color.track_CKDH);
                break;
            case "JD":
                color = getResources().getColor(R.color.track_JD);
                break;
            case "CS":
                color = getResources().getColor(R.color.track_CS);
                break;
            case "WT":
                color = getResources().getColor(R.color.track_WT);
                break;
            case "PK":
                color = getResources().getColor(R.color.track_PK);
                break;
            case "QT":
                color = getResources().getColor(R.color.track_QT);
                break;
            case "CKFY":
                color = getResources().getColor(R.color.track_CKFY);
                break;
            case "新增房源":
                color = getResources().getColor(R.color.trail_add_house);
                break;
            case "新增客源":
                color = getResources().getColor(R.color.trail_add_client);
                break;
            default:
                color = getResources().getColor(R.color.track_QT);
                break;
        }
        return color;
    }

    /**
     * Toggles the store markers. Showing them disables the button while pages load, and
     * showStoreMarkers re-enables it after the last page. Hiding them closes the info window,
     * removes every store marker, and re-enables the button at the last one, or at once when there
     * are none.
     */
    private synchronized void resetMarker() {
        if (isHide) {
            hideMarker.setClickable(false);
            // The chain of store pages starts at page 1; showStoreMarkers re-enables the button
            // when it ends.
            getStrores(1);
            hideMarker.setImageResource(R.mipmap.no_store);
        } else {
            hideMarker.setClickable(false);
            hideMarker.setImageResource(R.mipmap.store);
            mBaudumap.hideInfoWindow();
            // Removed markers stay in markerList until store page 1 arrives again and clears it.
            for (int i = 0; i < markerList.size(); i++) {
                markerList.get(i).remove();
                if (i == markerList.size() - 1) {
                    isHide = true;
                    hideMarker.setClickable(true);
                }
            }
            if (markerList.isEmpty()) {
                isHide = true;
                hideMarker.setClickable(true);
            }
        }
    }
}
