/*
 * Lists follow-up records page by page and lets the user narrow them through a filter popup. init
 * turns the intent extras into one shared TrackSearchParam and builds the popup. The first time
 * the window gains focus, a refresh starts. While isFirst is true, onRefresh fetches the
 * organisation permissions, which set tracePermission, the filter visibility and the default org
 * or agent filter, and only then loads page 1; later refreshes load page 1 straight away. Popup
 * controls change the shared parameter in place, and Confirm reloads with it. Swipe-menu buttons
 * call approval endpoints, then reload page 1 and set result 2.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AgentPickerAdapter;
import com.galvomex.agent.adapter.MyTrackListAdapter;
import com.galvomex.agent.adapter.ObjectSingleListAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.AgentParams;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetAgentsResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.TrackRecorderBean;
import com.galvomex.agent.entity.TrackSearchParam;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * The activity is the listener for its own title button and popup views, for every item click
 * (told apart by the parent view id), for pull-to-refresh, for the swipe menu and for load-more at
 * the bottom of the track list.
 */
public class TrackRecordActivity extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuListView.MyPullUpListViewCallBack {

    /**
     * The grids are found inside the popup in initSearchWindow, but showOptions gives them
     * adapters only once the options are available.
     */
    GridView mTrackTypeGrid, mTrackObjectGrid, mTrackStatusGrid;
    /**
     * Stays hidden unless the stored location preference matches a fixed value; its single choice
     * only sets org_type on the search parameter.
     */
    private NoScrollGridView mStatusGrid;
    TextView mStartDateView, mEndDateView,orgText, spaceText, agentText, cancel;
    /**
     * Copied from the intent into mSearchParam.type during init.
     */
    private String type;
    private MyTrackListAdapter myTrackListAdapter;
    /**
     * Both come from the last list response: currentPage is the page the server reports, and an
     * empty nextPageUrl tells scrollBottomState there are no more pages.
     */
    private int currentPage;
    private String nextPageUrl;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    EditText search;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    LinearLayout ll_options;
    /**
     * Paging state for the agent name search, filled from each search response and checked by the
     * agent list's load-more callback.
     */
    int agentCurrentPage;
    int agentTotalPage;

    MyPullUpListView agentListView;
    private PopupWindow mSearchWindow;
    @ViewInject(R.id.layout_title)
    private View mTitleView;

    /**
     * An intent extra of 1 or 2 switches the screen to the detail-scope query with fixed trace
     * statuses and hides the filter button.
     */
    private int mFrom;
    @ViewInject(R.id.empty)
    private ImageView empty;
    LinearLayout layout_department;
    /**
     * Option lists for the grids, read from preferences or fetched by getOptions; it stays null
     * until one of those succeeds.
     */
    private CommonOptions mCommonOptions;
    private TrackRequest mTrackRequest;
    /**
     * The one query object that every filter control edits and every page request sends, so a
     * change takes effect on the next getTrackList call.
     */
    private TrackSearchParam mSearchParam;

    /**
     * Shared with the list adapter and the swipe list, so item and menu positions index straight
     * into it; it is cleared only when a page-1 response arrives.
     */
    private List<TrackRecorderBean.DataBeanX.DataBean> trackList = new ArrayList<>();
    /**
     * Org ids passed to the agent picker for sources; after a department is chosen it narrows to
     * that department.
     */
    private List<String> orgIdForAgentSource = new ArrayList<>();
    private List<String> orgIdForAgentClient = new ArrayList<>();
    /**
     * Permission defaults kept so resetSearch and a switch of object can restore the org filter
     * without a new request.
     */
    private List<String> defaultOrgIdSource = new ArrayList<>();
    private List<String> defaultOrgIdClient = new ArrayList<>();
    /**
     * The sponsor extra from the intent. When it is empty, the first refresh uses
     * GetOrgPermission, and onActivityResult updates the org scope of the current sponsor instead
     * of always the source one.
     */
    private String sponsor = "";

    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private List<BaseObject> mTraceObjects = new ArrayList<>();
    /**
     * Stays null until showOptions first builds it, and that null check keeps it from being built
     * twice.
     */
    private List<BaseObject> mTraceStatus;

    private ObjectSingleListAdapter mTraceTypeAdapter, mTraceObjectAdapter, mTraceStatusAdapter;
    private OrganizationRequest mOrganizationRequest;//查询经纪人
    /**
     * Set when an agent is picked from the search results, so the text change caused by writing
     * the agent's name skips exactly one search.
     */
    private boolean clickAgent = false;
    private AgentParams agentparams = new AgentParams();
    private ValuePairSelectorDialog mSelectorDialog;


    private AgentPickerAdapter agentPickerAdapter;
    private List<Agent> agentList = new ArrayList<>();
    /**
     * Keeps the automatic refresh to the first time the window gains focus, not every return from
     * a dialog or child screen.
     */
    private boolean mRefreshed;

    /**
     * Null until a permission response passes all checks. getTrackList reads its list whenever
     * scope is empty, which is why the first load always goes through a permission request.
     */
    private OrgPermission.TracePermission tracePermission;
    /**
     * Request codes for the department and agent pickers, matched in onActivityResult.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private UserInfo userInfo;
    OptionMultiListAdapter mStatusListAdapter;
    /**
     * Labels of the status grid; its click handler maps the chosen label text to org_type.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Stays true until a permission response is accepted, so a failed or rejected first attempt is
     * retried on the next refresh.
     */
    boolean isFirst = true;

    private int mRole;
    private static final int USER_ROLE_AGENT = 1;//话务员
    private static final int USER_ROLE_GROUP = 2;//分组组长
    private static final int USER_ROLE_STORE = 3;//店长
    private static final int USER_ROLE_AREA = 4;//区域经理
    private static final int USER_ROLE_SUPER_AREA = 5;//资深经理
    private static final int USER_ROLE_MANAGER = 6;//总经理

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackrecord);
    }

    /**
     * Builds mSearchParam from the extras before the popup is built, because initSearchWindow
     * copies start_at into the date label.
     */
    public void init() {
        super.init();
        setTitleText("跟进记录");
        message.setImageResource(R.mipmap.search);
        message.setVisibility(View.VISIBLE);

        type = getIntent().getStringExtra("type");
        swipeRefreshLayout.setRefreshView(listview);
        mTrackRequest = new TrackRequest(mContext);
        mOrganizationRequest = new OrganizationRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        mFrom = getIntent().getIntExtra("from", 0);
        int sourceId = getIntent().getIntExtra("source_id", 0);
        int clientId = getIntent().getIntExtra("client_id", 0);
        sponsor = getIntent().getStringExtra("sponsor");
        String status = getIntent().getStringExtra("status");
        mSearchParam = new TrackSearchParam();
        // getIntExtra returns 0 when the extra is absent, so 0 means no source filter; an id of 15
        // is sent as "15".
        if (sourceId != 0) {
            mSearchParam.source_id = sourceId + "";
        }
        if (clientId != 0) {
            mSearchParam.client_id = clientId + "";
        }

        mSearchParam.sponsor = sponsor;
        mSearchParam.type = type;
        mSearchParam.status = status;
        //未指定跟进对象时默认查询当天的房源跟进
        if (sponsor==null){
            mSearchParam.sponsor = "sources";
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String today = simpleDateFormat.format(new Date());
            // Start and end are the same formatted day, so the default query covers one day in
            // yyyy-MM-dd form.
            mSearchParam.start_at = today;
            mSearchParam.end_at = today;
        }

        // Detail views ask only for finished and ready records. A non-empty scope also makes
        // getTrackList skip its permission check.
        if (mFrom == 1 || mFrom == 2) {
            mSearchParam.source_trace_status = new ArrayList<>();
            mSearchParam.source_trace_status.add("finished");
            mSearchParam.source_trace_status.add("ready");
            mSearchParam.scope = "order_for_source_or_client_detail"; //详情境查询
            message.setVisibility(View.GONE);
        }

        initSearchWindow();

    }

    /**
     * Wires the list's click, load-more, swipe-menu and refresh callbacks to this activity, and
     * the status grid to its own listener.
     */
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        // The bottom view is the footer that later switches between the loading and finished
        // states in scrollBottomState.
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        listview.setOnMenuItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Swiping left reveals the row's menu buttons, which onMenuItemClick handles by their
        // label.
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing before marking keeps the status grid to a single selection.
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(position);
                //0代表不限，1代表跟进人，2代表摄影师
                if (datas.get(position).equals("跟进人")) {
                    mSearchParam.org_type = "trace";
                } else if (datas.get(position).equals("摄影师")) {
                    mSearchParam.org_type = "photographer";
                } else {
                    mSearchParam.org_type = "";
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    /**
     * This variant is used when the intent preset a sponsor. It only applies visibility and
     * clickability from the permissions before loading page 1. On failure it ends the refresh,
     * shows an error and leaves isFirst true, so the next refresh retries.
     */
    private void GetOrgPermissionSourceOrClient() {
	SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                // All five checks must pass. Any other response leaves isFirst true and loads
                // nothing.
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.trace_permission != null && response.result.orgPermission.trace_permission.list != null) {
                    isFirst = false;
                    tracePermission = response.result.orgPermission.trace_permission;

                    orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                    agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);

                    // The org and agent row is hidden only when both labels are hidden; spaceText
                    // always follows the org label.
                    if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    } else {
                        layout_department.setVisibility(View.VISIBLE);
                    }

                    // Clickability follows the select flags separately from visibility, so a label
                    // can be shown but not open its picker.
                    orgText.setClickable(tracePermission.list.select_department);
                    agentText.setClickable(tracePermission.list.select_agent);

                    getTrackList(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Same permission handling as the sponsor-preset variant, but it also fills the labels and
     * default org ids for the current sponsor and sets the default filter before loading page 1.
     * With agent_position true and a user id of 37, agent_id becomes "37" and org_id is left
     * alone; otherwise org_id becomes the default org ids.
     */
    private void GetOrgPermission() {
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.trace_permission != null && response.result.orgPermission.trace_permission.list != null) {
                    isFirst = false;
                    tracePermission = response.result.orgPermission.trace_permission;

                    orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                    agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);

                    if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    } else {
                        layout_department.setVisibility(View.VISIBLE);
                    }

                    orgText.setClickable(tracePermission.list.select_department);
                    agentText.setClickable(tracePermission.list.select_agent);

                    // Only "sources" and "clients" get defaults; any other sponsor value loads
                    // page 1 with no org or agent default.
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                            orgText.setText(tracePermission.list.view_org.source.org_name);
                            // The agent label shows the user's own name only when if_agent is set
                            // for this sponsor, and is cleared otherwise.
                            agentText.setText(tracePermission.list.view_org.source.if_agent ? userInfo.getName() : null);
                            orgIdForAgentSource = tracePermission.list.view_org.source.org_ids;
                            defaultOrgIdSource = tracePermission.list.view_org.source.org_ids;
                        }
                        // The client defaults are kept too, for a later switch to clients.
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                            orgIdForAgentClient = tracePermission.list.view_org.client.org_ids;
                            defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                        }

                        if (tracePermission.list.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                        } else {
                            // The source and client branches both read agent_position, not the
                            // client-specific flag, to choose between an agent filter and an org
                            // filter.
                            mSearchParam.org_id = defaultOrgIdSource;
                        }
                    } else if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                            orgText.setText(tracePermission.list.view_org.client.org_name);
                            agentText.setText(tracePermission.list.view_org.client.if_agent ? userInfo.getName() : null);
                            orgIdForAgentClient = tracePermission.list.view_org.client.org_ids;
                            defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                        }
                        if (tracePermission.list.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                        } else {
                            mSearchParam.org_id = defaultOrgIdClient;
                        }
                    }

                    // Runs only after the defaults are set, so page 1 already carries the agent or
                    // org filter.
                    getTrackList(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * The cached options are used only when the if_change_config flag is false; when it is true or
     * missing, mCommonOptions stays null and a fresh copy is fetched.
     */
    private void getOptions() {
        if (!PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        if (mCommonOptions == null) {
            showProgressDialog();
            final String token = PreferenceUtils.readStrConfig("token", mContext, "");
            CommonRequest request = new CommonRequest(mContext);
            request.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        // A 200 response is stored in preferences before the grids are filled, so
                        // a later call can skip the request while the flag stays false.
                        PreferenceUtils.writeObjectConfig("common_option", response.result, mContext);
                        mCommonOptions = response.result;
                        showOptions();
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException ex) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }
    }

    /**
     * Builds each option list and adapter only once, so opening the popup again reuses them.
     */
    private void showOptions() {
        // The size check keeps the trace types from being added twice when the popup is opened
        // again.
        if (mCommonOptions.options.traceType != null && mTraceTypes.size() == 0) {
            for (CommonOptions.TraceType type : mCommonOptions.options.traceType) {
                mTraceTypes.add(new BaseObject(0, type.name, type.type));
            }
        }
        // Their aliases are exactly the sponsor values, so the chosen object's alias can be
        // written straight into mSearchParam.sponsor.
        if (mTraceObjects.size() == 0) {
            mTraceObjects.add(new BaseObject(1, "房源", "sources"));
            mTraceObjects.add(new BaseObject(2, "客源", "clients"));
        }
        if (mCommonOptions.options.traceStatus != null && mTraceStatus == null) {
            // "全部" is added last with a null alias, so picking it sets status to null and removes
            // the status filter.
            mTraceStatus = mCommonOptions.options.traceStatus.convertValuePair();
            mTraceStatus.add(new BaseObject(0, "全部", null));
        }

        if (mTraceTypeAdapter == null) {
            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
        }

        if (mTraceObjectAdapter == null) {
            mTraceObjectAdapter = new ObjectSingleListAdapter(mContext, mTraceObjects);
            mTrackObjectGrid.setAdapter(mTraceObjectAdapter);
        }

        // Index 0 is sources and index 1 is clients, matching the order of mTraceObjects; any
        // other sponsor leaves the selection unchanged.
        if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
            mTraceObjectAdapter.updateStatusUI(0);
        } else if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
            mTraceObjectAdapter.updateStatusUI(1);
        }

        if (mTraceStatusAdapter == null) {
            mTraceStatusAdapter = new ObjectSingleListAdapter(mContext, mTraceStatus);
            mTrackStatusGrid.setAdapter(mTraceStatusAdapter);
        }
    }

    /**
     * The page argument is what is requested, but the page recorded and whether the list is
     * replaced follow the page number the server returns.
     */
    private void getTrackList(int page) {
        // 2: 正在下拉刷新
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        if (TextUtils.isEmpty(mSearchParam.scope)) {
            // With sponsor "sources" and agent_position true, noAgentPosition is false. With
            // "clients" it is the negation of client_agent_position. Any other sponsor gives true.
            boolean sourceAgentPosition = TextUtils.equals(mSearchParam.sponsor, "sources") && tracePermission.list.agent_position;
            boolean noAgentPosition = TextUtils.equals(mSearchParam.sponsor, "clients") ? !tracePermission.list.client_agent_position : !sourceAgentPosition;
            // 没有任何查看权限时直接显示空页面
            if (noAgentPosition && !tracePermission.list.view_department && !tracePermission.list.view_agent && !tracePermission.list.select_department && !tracePermission.list.select_agent) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                empty.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                // Making the empty image the refresh view lets the user still pull to refresh
                // while there are no rows.
                swipeRefreshLayout.setRefreshView(empty);
                return;
            }
        }
        mTrackRequest.getTrackList(mSearchParam, page, TrackRecorderBean.class, new OkHttpCallback<TrackRecorderBean>() {
            @Override
            public void onResponse(HttpResponse<TrackRecorderBean> response) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result, the indicators are already stopped
                // and the list is left as it was.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    currentPage = response.result.getData().getCurrent_page();
                    nextPageUrl = response.result.getData().getNext_page_url();
                    // If the server reports page 1, old rows are dropped first; a reported page 3
                    // is appended to what is already there.
                    if (currentPage == 1) {
                        trackList.clear();
                    }
                    trackList.addAll(response.result.getData().getData());

                    // The adapter is made once over trackList; later pages only notify it, because
                    // the list object itself is shared.
                    if (myTrackListAdapter == null) {
                        myTrackListAdapter = new MyTrackListAdapter(mContext, trackList);
                        listview.setTrackAdapter(myTrackListAdapter, trackList);
                    } else {
                        myTrackListAdapter.notifyDataSetChanged();
                    }

                    // The empty check uses the accumulated list, so an empty later page does not
                    // hide rows that are already loaded.
                    if (trackList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    hideProgressDialog();
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                listview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    //根据名字查找经纪人
    private void searchAgent(String s, final int page) {
        // Skips the single search triggered by writing a picked agent's name into the box, and
        // clears the flag for the next change.
        if (clickAgent) {
            clickAgent = false;
            return;
        }
        agentparams.name = s;
        mOrganizationRequest.getAgentsList(page, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> response) {
                if (response.response.code() == 200) {
                    // A reply that arrives after the box was cleared is dropped, so the results do
                    // not reopen over the filter options.
                    if (search.getText().toString().trim().length() == 0) return;
                    agentListView.setVisibility(View.VISIBLE);
                    ll_options.setVisibility(View.GONE);
                    agentCurrentPage = response.result.meta.pagination.currentPage;
                    agentTotalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("agent_search", "agentCurrentPage: " + agentCurrentPage + "  agentTotalPage: " + agentTotalPage);
                    if (agentCurrentPage == 1)
                        agentList.clear();
                    agentList.addAll(response.result.agents);

                    if (agentPickerAdapter == null) {
                        agentPickerAdapter = new AgentPickerAdapter(mContext, agentList);
                        agentListView.setAdapter(agentPickerAdapter);
                    } else
                        agentPickerAdapter.notifyDataSetChanged();
                } else {
                    agentListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Lets the user pick a day from 70 years back to 10 years ahead. The clicked view's id decides
     * whether start_at or end_at is set, and the same yyyy-MM-dd text goes into that label.
     */
    private void showTimePicker(final View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -70);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);
        TimePickerDialog dialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String text = "";
                switch (v.getId()) {
                    case R.id.txt_date_start:
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        text = sdf.format(new Date(millseconds));
                        mSearchParam.start_at = text;
                        break;
                    case R.id.txt_date_end:
                        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        text = sdf.format(new Date(millseconds));
                        mSearchParam.end_at = text;
                        break;
                }
                ((TextView) v).setText(text);
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("").setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分").setCyclic(false).setMinMillseconds(calendar.getTimeInMillis()).setMaxMillseconds(maxCalendar.getTimeInMillis()).setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.YEAR_MONTH_DAY).setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(16).build();
        dialog.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Inflates the filter popup, finds its views and wires them to this activity. The popup height
     * is the screen height minus the status bar, 50dp and 1px: on a 1920px screen with a 72px
     * status bar at 3x density, that is 1920 − 72 − 150 − 1 = 1697.
     */
    private void initSearchWindow() {
        View view = getLayoutInflater().inflate(R.layout.trace_search_layout, null);
        int[] location = new int[2];
        mTitleView.getLocationInWindow(location);
        int height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - DisplayUtil.dip2px(mContext, 50.0F) - 1;
        mSearchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mStatusGrid = (NoScrollGridView) view.findViewById(R.id.gv_status);
        String storedLocation = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals(storedLocation, "zhongzhu")) {
            mStatusGrid.setVisibility(View.VISIBLE);
        }
        // The labels are cleared before being added, so building the popup again does not
        // duplicate them in the list the adapter reads.
        datas.clear();
        datas.add("不限");
        datas.add("跟进人");
        datas.add("摄影师");
        if (null == mStatusListAdapter) {
            mStatusListAdapter = new OptionMultiListAdapter(BMapManager.getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }
        TextView mConfirm = (TextView) view.findViewById(R.id.txt_confirm);
        TextView mReset = (TextView) view.findViewById(R.id.txt_reset);
        View viewBlank = view.findViewById(R.id.view_blank);

        mConfirm.setOnClickListener(this);
        mReset.setOnClickListener(this);
        viewBlank.setOnClickListener(this);
        search = (EditText) view.findViewById(R.id.search);
        cancel = (TextView) view.findViewById(R.id.cancle);
        ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
        agentListView = (MyPullUpListView) view.findViewById(R.id.agentListview);
        ViewGroup.LayoutParams params = agentListView.getLayoutParams();
        // The agent result list gets the popup's full height so it can cover the options area
        // while it is visible.
        params.height = height;
        agentListView.setLayoutParams(params);
        agentListView.setOnItemClickListener(this);
        agentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // With current page 2 of 2 the footer shows finished; with page 1 of 3 it asks for
                // page 2 using the text in the box.
                if (agentCurrentPage >= agentTotalPage) {
                    agentListView.setFinishFooter();
                } else {
                    agentListView.setResetFooter();
                    searchAgent(search.getText().toString().trim(), agentCurrentPage + 1);
                }
            }
        });

        mStartDateView = (TextView) view.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) view.findViewById(R.id.txt_date_end);

        mTrackTypeGrid = (GridView) view.findViewById(R.id.gv_track_type);
        mTrackObjectGrid = (GridView) view.findViewById(R.id.gv_track_object);
        mTrackStatusGrid = (GridView) view.findViewById(R.id.gv_track_status);

        orgText = (TextView) view.findViewById(R.id.org);
        spaceText = (TextView) view.findViewById(R.id.space);
        agentText = (TextView) view.findViewById(R.id.agent);
        layout_department = (LinearLayout) view.findViewById(R.id.layout_department);
        // The start label shows the preset start date, which is today when no sponsor extra was
        // given.
        mStartDateView.setText(mSearchParam.start_at);
        mEndDateView.setText(mSearchParam.start_at);

        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mTrackTypeGrid.setOnItemClickListener(this);
        mTrackObjectGrid.setOnItemClickListener(this);
        mTrackStatusGrid.setOnItemClickListener(this);
        orgText.setOnClickListener(this);
        agentText.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Each edit with non-blank text starts a page-1 agent search; blank text swaps the options
        // back in.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    searchAgent(s.toString().trim(), 1);
                } else {
                    agentListView.setVisibility(View.GONE);
                    ll_options.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds the popup if needed, then drops it below the title bar.
     */
    private void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * Restores the filters to sources with no type, status or dates. With permissions loaded, it
     * also restores the default agent or org filter, the agent picker scope and the source
     * visibility flags. It does not touch org_type, scope or the intent ids, and nothing reloads
     * until Confirm.
     */
    private void resetSearch() {
        mSearchParam.status = null;
        mSearchParam.type = null;
        mSearchParam.end_at = null;
        mSearchParam.start_at = null;
        orgText.setText(null);
        agentText.setText(null);
        if (mTraceObjectAdapter != null) {
            mTraceObjectAdapter.updateStatusUI(0);
        }
        //默认是房源的，
        mSearchParam.sponsor = "sources";
        if (tracePermission != null && userInfo != null) {
            orgText.setText(null);
            agentText.setText(null);
            // Mirrors GetOrgPermission's default, but also clears the other field, so only one of
            // agent_id and org_id is set afterwards.
            if (tracePermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgIdSource;
                mSearchParam.agent_id = null;
            }
            orgIdForAgentSource = defaultOrgIdSource;
            orgIdForAgentClient = defaultOrgIdClient;

            orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
            spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
            agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);
            if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                layout_department.setVisibility(View.GONE);
            } else {
                layout_department.setVisibility(View.VISIBLE);
            }

            orgText.setClickable(tracePermission.list.select_department);
            agentText.setClickable(tracePermission.list.select_agent);
        }
        mStartDateView.setText(null);
        mEndDateView.setText(null);
        if (mTraceTypeAdapter != null) {
            mTraceTypeAdapter.updateUI(-1);
        }
        if (mTraceStatusAdapter != null) {
            mTraceStatusAdapter.updateUI(-1);
        }

        // Clearing the box fires the text watcher's blank branch, which hides the agent results
        // and shows the options again.
        search.setText(null);
        AlertToast("已重置条件");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                //过滤
                showSearchWindow();
                // Options and permissions load while the popup opens; the permission request also
                // reloads page 1 once it succeeds.
                getOptions();
                if (tracePermission == null) {
                    GetOrgPermission();
                }
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_confirm:   //确定
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                // Reloads through the refresh path, so isFirst still decides whether permissions
                // are fetched before page 1.
                swipeRefreshLayout.refresh();
                break;
            case R.id.txt_reset:    //重置
                resetSearch();
                break;
            case R.id.view_blank:   //关闭筛选窗口
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            case R.id.org:
                if (tracePermission != null) {
                    Intent intent = new Intent(TrackRecordActivity.this, DepartmentActivity.class);
                    ArrayList<String> listData = new ArrayList<String>();
                    // The department picker gets every org id permitted for the current sponsor.
                    // It reads view_org for that sponsor when that object is present.
                    if (TextUtils.equals(mSearchParam.sponsor, "sources") && tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                        listData.addAll(tracePermission.list.view_org.source.org_ids);
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients") && tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                        listData.addAll(tracePermission.list.view_org.client.org_ids);
                    }
                    intent.putStringArrayListExtra("org_id", listData);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            case R.id.agent:
                // The agent picker is limited to the org ids for the current sponsor, which a
                // department choice may have narrowed to one org.
                if (tracePermission != null) {
                    Intent intent = new Intent(TrackRecordActivity.this, DepartmentAgentActivity.class);
                    ArrayList<String> listData = new ArrayList<String>();
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        listData.addAll(orgIdForAgentSource);
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        listData.addAll(orgIdForAgentClient);
                    }
                    intent.putStringArrayListExtra("org_id", listData);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.cancle:
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                search.setText(null);
                // Hides the keyboard after the agent search is cancelled and the options are shown
                // again.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0); //强制隐藏
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                // Positions at or past the adapter count are not rows of trackList and are
                // ignored.
                if (position >= myTrackListAdapter.getCount()) {
                    return;
                }
                String trackType = trackList.get(position).getType();
                String dk = "DK";
                // Records of type "DK" open the viewing detail screen; every other type opens the
                // general detail screen. Both get the record id as "trackID".
                if (dk.equals(trackType)) {
                    //是带看
                    startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", trackList.get(position).getId()));
                } else {
                    startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", trackList.get(position).getId()));
                }
                break;
            case R.id.gv_track_type:
                mTraceTypeAdapter.updateUI(position);
                // When the adapter reports no selection, the type filter is removed.
                BaseObject typeObjectBean = mTraceTypeAdapter.getSelectedObject();
                if (typeObjectBean != null) {
                    mSearchParam.type = typeObjectBean.alias;
                } else {
                    mSearchParam.type = null;
                }
                break;
            case R.id.gv_track_object:
                // Switching between sources and clients is ignored until permissions have loaded.
                // Clients use the client_* flags for visibility and clickability. The org and
                // agent filters set for the previous object are dropped for this object's
                // defaults, as GetOrgPermission sets them.
                if (tracePermission != null) {
                    mTraceObjectAdapter.updateStatusUI(position);
                    BaseObject objectBean = mTraceObjectAdapter.getSelectedObject();
                    if (objectBean != null) {
                        mSearchParam.sponsor = objectBean.alias;
                    } else {
                        mSearchParam.sponsor = null;
                    }
                    orgText.setText(null);
                    agentText.setText(null);
                    // With agent_position true, agent_id becomes the user's id and org_id null.
                    // Otherwise agent_id is null and org_id is the client defaults for "clients"
                    // and the source defaults for anything else.
                    mSearchParam.agent_id = tracePermission.list.agent_position ? userInfo.getId() + "" : null;
                    mSearchParam.org_id = tracePermission.list.agent_position ? null : TextUtils.equals(mSearchParam.sponsor, "clients") ? defaultOrgIdClient : defaultOrgIdSource;
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        //房源
                        orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        } else {
                            layout_department.setVisibility(View.VISIBLE);
                        }

                        orgText.setClickable(tracePermission.list.select_department);
                        agentText.setClickable(tracePermission.list.select_agent);
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        //客源
                        orgText.setVisibility(tracePermission.list.client_view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(tracePermission.list.client_view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(tracePermission.list.client_view_agent ? View.VISIBLE : View.GONE);
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        } else {
                            layout_department.setVisibility(View.VISIBLE);
                        }

                        orgText.setClickable(tracePermission.list.client_select_department);
                        agentText.setClickable(tracePermission.list.client_select_agent);
                    }

                }
                break;
            case R.id.gv_track_status:
                // Choosing the "全部" entry yields a null alias, which clears status just as having
                // no selection does.
                mTraceStatusAdapter.updateUI(position);
                BaseObject statusObject = mTraceStatusAdapter.getSelectedObject();
                if (statusObject != null) {
                    mSearchParam.status = statusObject.alias;
                } else {
                    mSearchParam.status = null;
                }
                break;
            // Choosing an agent makes it the agent filter, puts its name in the box, clears both
            // labels and closes the result list. clickAgent keeps the name from starting a search.
            case R.id.agentListview: //选择经纪人
                // The agent id is sent as text, so id 42 becomes "42".
                Agent agent = agentPickerAdapter.getItem(position);
                mSearchParam.agent_id = agent.id + "";
                clickAgent = true;
                search.setText(agent.name);
                search.setSelection(search.getText().toString().length());
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                orgText.setText(null);
                agentText.setText(null);

                InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(search.getWindowToken(), 0); //强制隐藏
                break;
        }
    }

    //加载更多
    @Override
    public void scrollBottomState() {
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getTrackList(currentPage + 1);
                }
            }
        }, 1);

    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    if (TextUtils.isEmpty(sponsor)) {
                        GetOrgPermission();
                    } else {
                        GetOrgPermissionSourceOrClient();
                    }
                } else {
                    getTrackList(1);
                }
            }
        }, 2);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        String name = trackList.get(position).getTrace_button().get(index);
        if ("反审".equals(name)) {
            // The record's current status is sent along with its id.
            reApproveTrack(trackList.get(position).getId(), trackList.get(position).getStatus(), position);
        }
        if ("有效".equals(name)) {
            approveValidTrack(trackList.get(position).getId(), position);
        }
        if ("无效".equals(name)) {
            approveInvalidTrack(trackList.get(position).getId(), position);
        }
        return true;
    }

    /**
     * 设置初始跟进状态为反审
     */
    private void reApproveTrack(int id, String status, final int position) {
        showProgressDialog();

        mTrackRequest.reApproveTrack(id, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {

                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast("反审成功");
                    getTrackList(1);
                    // Result code 2 is set for whichever activity started this one, after a
                    // successful change.
                    setResult(2);
                } else {

                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 设置初始跟进状态为有效
     */
    private void approveValidTrack(int id, final int position) {
        showProgressDialog();
        mTrackRequest.approveValidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {

                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast("有效成功");
                    // Page 1 is reloaded so the record's new state and buttons come from the
                    // server.
                    getTrackList(1);
                    setResult(2);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 设置初始跟进状态为无效
     */
    private void approveInvalidTrack(int id, final int position) {
        showProgressDialog();
        mTrackRequest.approveInvalidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {

                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast("无效成功");
                    // Unlike the other two actions, the result is set before the reload; both
                    // calls still happen together on success.
                    setResult(2);
                    getTrackList(1);
                } else {

                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FOR_ORG://选择部门
                if (data == null) {
                    return;
                }
                // The chosen department replaces any previous org list with a one-element list.
                mSearchParam.org_id = new ArrayList<String>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                // With no sponsor extra, the agent picker scope follows the current sponsor; with
                // one, it always updates the source scope.
                if (TextUtils.isEmpty(sponsor)) {
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        orgIdForAgentSource = mSearchParam.org_id;
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        orgIdForAgentClient = mSearchParam.org_id;
                    }
                } else {
                    orgIdForAgentSource = mSearchParam.org_id;
                }
                // A department choice drops any agent filter, so the query is by org only.
                mSearchParam.agent_id = null;

                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(null);
                search.setText(null);
                break;
            case RESULT_FOR_AGENT://选择经纪人
                if (data == null) {
                    return;
                }

                // An agent choice sets agent_id but leaves org_id as it was, so both filters are
                // sent together.
                mSearchParam.agent_id = data.getStringExtra("id");

                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(data.getStringExtra("name"));
                search.setText(null);

                break;
        }
    }

    private void initOrganization() {
    }
}
