/*
 * Shows a paged schedule list under a drop-down filter with three tabs (type, status, more), and
 * keeps every filter choice in the shared mSearchParam, which each list request sends. init builds
 * the default search, the filter panels and adapters, then loads the common options that fill the
 * filter lists. When the window first gains focus, a refresh starts. The first refresh fetches the
 * schedule permission, which shows or hides the org and agent pickers, sets the default org or
 * agent scope and then loads page 1; later refreshes go straight to getScheduleList.
 * getScheduleList therefore relies on keyPermission already being set, and scrolling to the bottom
 * appends further pages until the server's last page.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.MsgFilterTypeAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.adapter.ScheduleFilterSubStatusAdapter;
import com.galvomex.agent.adapter.ScheduleListAdapter2;
import com.galvomex.agent.adapter.TimeFilterStatusAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.GetScheduleListResult;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.ScheduleInfo;
import com.galvomex.agent.entity.ScheduleSearchParam2;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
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
 * 日程列表
 */
public class ScheduleActivity2 extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener,
        ValuePairSelectorDialog.OnSelectListener {
    /**
     * Request codes for the org and agent pickers; onActivityResult switches on them to decide
     * which search field the returned data fills.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private static final int USER_ROLE_AGENT = 1;

    private final int ORG_RESULT_CODE = 1;
    private final int AGENT_RESULT_CODE = 2;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    @ViewInject(R.id.im_nonet)
    private ImageView noNet;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab titles, in the same order as the popup views passed to setDropDownMenu: type, status,
     * more.
     */
    private String[] mFilterHeader = {"类型", "状态", "更多"};
    private TimeFilterStatusAdapter mFilterTypeAdapter;
    private MsgFilterTypeAdapter mFilterStatusAdapter;
    private ScheduleFilterSubStatusAdapter mFilterSubStatusAdapter;
    /**
     * Option lists filled once by initFilterData; each uses index 0 for "不限" (any) with a null
     * alias, so picking it clears the matching search field.
     */
    private List<BaseObject> typeMenu = new ArrayList<>();
    private List<BaseObject> scheduleStatus = new ArrayList<BaseObject>();
    private List<BaseObject> clientStatus = new ArrayList<BaseObject>();
    private List<BaseObject> hostStatus = new ArrayList<>();
    private List<BaseObject> dateTypes = new ArrayList<>();
    /**
     * Backs the status group list; changeStatusList rewrites it so that only the groups valid for
     * the chosen type are offered.
     */
    private List<String> statusMenu = new ArrayList<>();//筛选状态标题筛选
    /**
     * Accumulates every loaded page; page 1 replaces it and later pages append to it.
     */
    private List<ScheduleInfo> listDatas = new ArrayList<ScheduleInfo>();
    private ListView mTypeListView;//带看实勘
    private ListView mStatusListView;//日程状态，业主状态，客户状态
    private ListView mSubStatusListView;//筛选标题的具体状态
    private NoScrollGridView mStatusGrid;
    private TextView keyDataType;
    private LinearLayout department;
    private TextView txtDateStart;
    private TextView txtDateEnd;
    private TextView org_2;
    private TextView agent;
    private TextView spaceText;
    private TextView txtReset;
    private TextView txtConfirm;
    private ScheduleListAdapter2 listAdapter;
    private View viewBlank;
    private CommonOptions mCommonOptions;
    private ScheduleSearchParam2 mSearchParam;
    private ValuePairSelectorDialog mSelectorDialog;
    private TrackRequest mTrackRequest;
    private int currentPage, totalPage;
    private int mRole;
    private UserInfo userInfo;
    private OrgPermission.SchedulePermission keyPermission;
    /**
     * Org ids handed to the agent picker. They start as the permission's default ids and narrow to
     * a single org after an org is picked. Assignments share the list reference rather than
     * copying it.
     */
    private List<String> orgIdForAgent = new ArrayList<String>();
    private List<String> defaultOrgId = new ArrayList<String>();
    /**
     * Whether the focus-triggered load has already run; a child result code of 7 clears it so the
     * list reloads on the next focus.
     */
    private boolean mRefreshed = false;
    /**
     * Stays true until a permission fetch succeeds, so onRefresh keeps retrying the permission
     * step before loading the list.
     */
    private boolean isFirst = true;
    /**
     * Labels of the "more" grid; the click handler maps them by text to org_type values.
     */
    private List<String> datas = new ArrayList<>();
    OptionMultiListAdapter mStatusListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; views are bound and wired in init and registerEvents.
        super.setContentView(R.layout.activity_schedule2);
    }

    @Override
    public void init() {
        super.init();
        title.setText("日程");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // Order matters: initFilterMenu binds the list and filter views that initAdapter attaches
        // adapters to, and getOptions ends in initFilterData, which needs mSearchParam, the
        // adapters and keyDataType to exist.
        initSearchParam();
        initFilterMenu();
        initAdapter();
        getOptions();
        mTrackRequest = new TrackRequest(mContext);
        // Created last; showSelectorDialog returns early while this is still null.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);


    }

    /**
     * 获取日程列表权限(第一步)
     */
    private void GetOrgPermission() {
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                // Treats a response as success only when the code is 200 and the whole chain down
                // to schedule_permission is non-null; anything else stops the spinner and shows
                // the generic network error.
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.schedule_permission != null) {
                    // Cleared here, so later refreshes skip straight to the list request.
                    isFirst = false;
                    keyPermission = response.result.orgPermission.schedule_permission;
                    // The org label and its spacer follow view_department, and the agent label
                    // follows view_agent. The whole row is hidden only when both flags are false.
                    org_2.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    agent.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                    if (!keyPermission.list.view_agent && !keyPermission.list.view_department) {
                        department.setVisibility(View.GONE);
                    } else {
                        department.setVisibility(View.VISIBLE);
                    }
                    // A label can be visible but not tappable, because clickability follows the
                    // separate select_* flags.
                    org_2.setClickable(keyPermission.list.select_department);
                    agent.setClickable(keyPermission.list.select_agent);
                    if (keyPermission.list.view_org != null) {
                        org_2.setText(keyPermission.list.view_org.org_name);
                        // Pre-fills the agent label with the user's name only when if_agent is
                        // true; otherwise the label is cleared.
                        agent.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        orgIdForAgent = keyPermission.list.view_org.org_ids;
                        defaultOrgId = keyPermission.list.view_org.org_ids;
                    }
                    // Picks the initial scope: with agent_position the search filters by the
                    // user's own id, otherwise by the permission's default org ids.
                    if (keyPermission.list.agent_position) {
                        //个人职级
                        mSearchParam.agent_id = userInfo.getId() + "";
                    } else {
                        //组织架构
                        mSearchParam.org_id = defaultOrgId;
                    }
                    getScheduleList(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Shows the exception text itself only when it equals the app's
                // network-unavailable message; any other failure gets the generic network_error
                // string.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        mSelectorDialog.setSelectListener(this);
        listView.setMyPullUpListViewCallBack(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps so the detail screen is not opened twice.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Positions at or past the adapter count belong to the list's footer, so they are
                // ignored.
                if (position >= listAdapter.getCount()) {
                    return;//防止越界
                }
                ScheduleInfo item = (ScheduleInfo) listAdapter.getItem(position);
                LogUtil.d(TAG, "schedule_id: " + item.id);
                // Opens the detail with request code 0. onActivityResult ignores that code, so
                // only the result code 7 path affects this screen on return.
                startActivityForResult(new Intent(mContext, ScheduleDetailActivity.class)
                        .putExtra("schedule_id", item.id + "")
                        .putExtra("type", item.type).putExtra("create_time", item.created_at), 0);
            }
        });
        swipeRefreshLayout.setRefreshView(listView);

        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterTypeAdapter.updateUI(position);
                // A type change resets all three status filters because changeStatusList rebuilds
                // the status tab; for example, picking 带看 leaves type "DK" with no status filter
                // at all.
                mSearchParam.type = mFilterTypeAdapter.getDataSource().get(position).alias;
                mSearchParam.status = null;
                mSearchParam.client_status = null;
                mSearchParam.owner_status = null;
                if (mFilterTypeAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("类型");
                } else {
                    mFilterMenu.setTabText(mFilterTypeAdapter.getDataSource().get(position).name);
                }
                changeStatusList(mFilterTypeAdapter.getDataSource().get(position).name);
                mFilterMenu.closeMenu();
                // Applies the filter at once. This activity is the refresh layout's registered
                // listener, so the request goes through onRefresh.
                swipeRefreshLayout.refresh();
            }
        });

        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterStatusAdapter.updateUI(position);

                // Choosing a status group only swaps the sub-status options shown; the search is
                // unchanged until a sub-status is tapped.
                mFilterSubStatusAdapter.setDataSource(getDatas(mFilterStatusAdapter.getItem(position)));
            }

            // Maps a group label to its option list, falling back to the schedule statuses for any
            // unknown label.
            private List<BaseObject> getDatas(String text) {
                switch (text) {
                    case "日程状态":
                        return scheduleStatus;
                    case "客户状态":
                        return clientStatus;
                    case "业主状态":
                        return hostStatus;
                    default:
                        return scheduleStatus;
                }
            }
        });
        mSubStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterSubStatusAdapter.updateUI(position);
                // Only one of the three status fields is sent at a time; all are cleared before
                // the one for the selected group is set.
                mSearchParam.status = null;
                mSearchParam.client_status = null;
                mSearchParam.owner_status = null;
                switch (mFilterStatusAdapter.getPositionItem()) {
                    case "日程状态":
                        mSearchParam.status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                    case "客户状态":
                        mSearchParam.client_status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                    case "业主状态":
                        mSearchParam.owner_status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                    default:
                        break;
                }
                if (mFilterSubStatusAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("状态");
                } else {
                    mFilterMenu.setTabText(mFilterSubStatusAdapter.getDataSource().get(position).name);
                }
                // Forces the type tab to agree with the chosen group, e.g. a client status implies
                // 带看 ("DK").
                changeTypeList(mFilterStatusAdapter.getPositionItem());
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the grid single-choice by clearing any earlier selection before marking
                // the tapped cell.
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(position);
                if (datas.get(position).equals("预约经纪人")) {
                    mSearchParam.org_type = "schedule";
                } else if (datas.get(position).equals("摄影师")) {
                    mSearchParam.org_type = "photographer";
                } else {
                    // "不限" sends an empty org_type. Like the rest of the "more" panel, this takes
                    // effect only when Confirm triggers a refresh.
                    mSearchParam.org_type = "";
                }
            }
        });
    }

    private void changeTypeList(String status) {
        switch (status) {
            case "业主状态":
                // The fixed indexes 2 and 1 rely on typeMenu's order in initFilterData: 0 不限, 1 带看
                // (DK), 2 实勘 (SK).
                mFilterTypeAdapter.updateUI(2);
                mSearchParam.type = "SK";
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
            case "客户状态":
                mFilterTypeAdapter.updateUI(1);
                mSearchParam.type = "DK";
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
            default:
                break;
        }
    }

    private void changeStatusList(String filterType) {
        // Rebuilds the group menu with 日程状态 always first, then only the groups the type allows:
        // both for 不限, client for 带看, owner for 实勘.
        statusMenu.clear();
        statusMenu.add("日程状态");
        switch (filterType) {
            case "不限":
                statusMenu.add("客户状态");
                statusMenu.add("业主状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            case "带看":
                statusMenu.add("客户状态");
                mFilterSubStatusAdapter.setDataSource(clientStatus);
                // Index 1 is the type-specific group just appended, here 客户状态. Its option list is
                // shown with row 0 (不限) highlighted, matching the statuses cleared by the caller.
                mFilterStatusAdapter.updateUI(1);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            case "实勘":
                statusMenu.add("业主状态");
                mFilterSubStatusAdapter.setDataSource(hostStatus);
                mFilterStatusAdapter.updateUI(1);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            // Any other type name leaves only 日程状态 in the menu without reselecting the adapters.
            default:
                break;
        }
    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /**
         * 延时50MS后再加载数据
         */
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once per arming of mRefreshed, and only after gaining focus. Losing focus
                // or a repeat focus does nothing.
                if (hasFocus) {
                    if (!mRefreshed) {
                        if (OkHttpUtil.checkNet(mContext)) {
                            swipeRefreshLayout.refresh();
                        } else {
                            // Without network, the no-net image replaces the list as the pull
                            // target, so pulling it calls onRefresh, which restores the list once
                            // the network is back.
                            noNet.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(noNet);
                        }
                        // Set even when offline, so no automatic retry happens on the next focus;
                        // only a pull or a result code 7 reloads the list.
                        mRefreshed = true;
                    }
                }
            }
        }, 50L);

    }


    private void initFilterMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.schedule_list_content_layout2, null);
        // Binds the annotated view fields against the inflated list content, so listView, the
        // empty and no-net images and the refresh layout exist before initAdapter uses them.
        x.view().inject(ScheduleActivity2.this, contentView);

        View statusView = getLayoutInflater().inflate(R.layout.schedule_filter_status2, null);
        mStatusListView = (ListView) statusView.findViewById(R.id.status_list);
        mSubStatusListView = (ListView) statusView.findViewById(R.id.sub_status_list);

        View typeView = getLayoutInflater().inflate(R.layout.schedule_filter_type, null);
        mTypeListView = (ListView) typeView.findViewById(R.id.type_list);


        View moreView = getLayoutInflater().inflate(R.layout.schedule_filter_more, null);
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        // The org-type grid is shown only when the stored "location" setting equals "zhongzhu";
        // elsewhere it stays as the layout defines it.
        if (TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext), "zhongzhu")) {
            mStatusGrid.setVisibility(View.VISIBLE);
        }
        datas.clear();
        datas.add("不限");
        datas.add("预约经纪人");
        datas.add("摄影师");
        // Creates the grid adapter only once; datas is cleared and refilled first so the labels
        // never duplicate.
        if (mStatusListAdapter == null) {
            mStatusListAdapter = new OptionMultiListAdapter(BMapManager.getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }

        keyDataType = (TextView) moreView.findViewById(R.id.key_data_type);
        department = (LinearLayout) moreView.findViewById(R.id.layout_department);
        txtDateStart = (TextView) moreView.findViewById(R.id.txt_date_start);
        txtDateEnd = (TextView) moreView.findViewById(R.id.txt_date_end);
        org_2 = (TextView) moreView.findViewById(R.id.org);
        agent = (TextView) moreView.findViewById(R.id.agent);
        spaceText = (TextView) moreView.findViewById(R.id.space);
        txtReset = (TextView) moreView.findViewById(R.id.txt_reset);
        txtConfirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        viewBlank = moreView.findViewById(R.id.view_blank);
        keyDataType.setOnClickListener(this);
        org_2.setOnClickListener(this);
        agent.setOnClickListener(this);
        txtReset.setOnClickListener(this);
        txtDateStart.setOnClickListener(this);
        txtDateEnd.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date());
        // Shows today as the start date, matching the date_type_min that initSearchParam sets.
        txtDateStart.setText(date);

        //init filter menu
        List<View> popupViews = new ArrayList<>();
        popupViews.add(typeView);
        popupViews.add(statusView);
        popupViews.add(moreView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, contentView);
        // Sizes the type panel to three sevenths of the screen height, e.g. 1920 px gives 1920*3/7
        // = 822 px. It must run after setDropDownMenu, since a view inflated with a null parent
        // has no layout params until it is added.
        typeView.getLayoutParams().height = DisplayUtil.getScreenMetrics(mContext).y * 3 / 7;


    }


    private void initFilterData() {
        if (mCommonOptions != null) {
            // Without options, dateTypes stays empty, so the date-type selector has nothing to
            // offer.
            dateTypes.add(new BaseObject(0, "不限", null));
            for (int i = 1; i <= mCommonOptions.options.scheduleDateType.size(); i++) {
                dateTypes.add(new BaseObject(i, mCommonOptions.options.scheduleDateType.get(i - 1).name, mCommonOptions.options.scheduleDateType.get(i - 1).key));
                // dateTypes.get(i) is the entry just added, because index 0 holds 不限. For example,
                // options [A, 预约时间] give [不限, A, 预约时间], and date_type becomes the second option's
                // key.
                if (dateTypes.get(i).name.equals("预约时间")) {
                    keyDataType.setText("预约时间");
                    mSearchParam.date_type = dateTypes.get(i).alias;
                }
            }
        }
        // This order is relied on by changeTypeList's indexes 1 and 2.
        typeMenu.add(new BaseObject(0, "不限", null));
        typeMenu.add(new BaseObject(1, "带看", "DK"));
        typeMenu.add(new BaseObject(2, "实勘", "SK"));
        mFilterTypeAdapter.notifyDataSetChanged();
        statusMenu.add("日程状态");
        statusMenu.add("客户状态");
        statusMenu.add("业主状态");
        mFilterStatusAdapter.updateUI(0);
        scheduleStatus.add(new BaseObject(0, "不限", null));
        scheduleStatus.add(new BaseObject(1, "进行中", "ready"));
        scheduleStatus.add(new BaseObject(2, "无效", "invalid"));
        scheduleStatus.add(new BaseObject(3, "已完成", "finished"));
        // Highlights row 1, 进行中 ("ready"), matching the status that initSearchParam sends by
        // default.
        mFilterSubStatusAdapter.updateUI(1);
        //clientStatus
        clientStatus.add(new BaseObject(0, "不限", null));
        // Client and owner statuses reuse the same aliases as the schedule statuses under
        // different labels; which field receives the alias is decided by the selected group.
        clientStatus.add(new BaseObject(1, "同意", "finished"));
        clientStatus.add(new BaseObject(2, "拒绝", "invalid"));
        clientStatus.add(new BaseObject(3, "待确认", "ready"));
        //ownerStatus
        hostStatus.add(new BaseObject(0, "不限", null));
        hostStatus.add(new BaseObject(1, "同意", "finished"));
        hostStatus.add(new BaseObject(2, "拒绝", "invalid"));
        hostStatus.add(new BaseObject(3, "待确认", "ready"));

    }

    private void initAdapter() {
        // Each adapter is built over one of the field lists, and initFilterData and
        // changeStatusList later fill those lists.
        listAdapter = new ScheduleListAdapter2(this, listDatas);
        listView.setAdapter(listAdapter);
        mFilterTypeAdapter = new TimeFilterStatusAdapter(this, typeMenu);
        mTypeListView.setAdapter(mFilterTypeAdapter);
        mFilterStatusAdapter = new MsgFilterTypeAdapter(this, statusMenu);
        mStatusListView.setAdapter(mFilterStatusAdapter);
        mFilterSubStatusAdapter = new ScheduleFilterSubStatusAdapter(this, scheduleStatus);
        mSubStatusListView.setAdapter(mFilterSubStatusAdapter);
    }

    private void initSearchParam() {
        mSearchParam = new ScheduleSearchParam2();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date());
        mSearchParam.date_type_min = date;
        mSearchParam.date_type_max = null;
        mSearchParam.date_type = null;
        mSearchParam.type = null;
        // Defaults: from today onward, no end date, no date type or type, and only schedules in
        // the "ready" state.
        mSearchParam.status = "ready";
        mSearchParam.client_status = null;
        mSearchParam.owner_status = null;

    }


    @Override
    public void scrollBottomState() {
        // Posted to the list so the footer change and the next request run after the list's
        // current scroll handling.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // The page numbers come from the last response; e.g. current 2 of total 2 shows
                // the finished footer, and current 1 of total 3 loads page 2.
                if (currentPage >= totalPage) {
                    //内容已经全部加载
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();//重置footerview状态
                    getScheduleList(currentPage + 1);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // When the network is available, the list replaces the no-net image as the pull target
        // before loading.
        if (OkHttpUtil.checkNet(this)) {
            noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(listView);
        }
        /*只在第一次启动获取权限，筛选下拉时刷新不在获取权限*/
        if (isFirst) {
            GetOrgPermission();
        } else {
            getScheduleList(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_data_type:
                showSelectorDialog("日期类型", dateTypes, v);
                break;
            case R.id.agent:
                if (null != keyPermission) {
                    // Passes a fresh copy of orgIdForAgent, so the picker gets the current org
                    // scope without holding this activity's list.
                    Intent agentIntent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> org_ids = new ArrayList<>();
                    org_ids.addAll(orgIdForAgent);
                    agentIntent.putStringArrayListExtra("org_id", org_ids);
                    startActivityForResult(agentIntent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.org:
                // The org picker always gets the full permitted org ids, not the narrowed
                // selection, so another org in scope can be chosen.
                if (null != keyPermission && null != keyPermission.list.view_org) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> org_ids = new ArrayList<>();
                    org_ids.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", org_ids);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.txt_confirm:
                // Confirm is what applies the "more" panel: dates, date type, org, agent and org
                // type changes only reach the server through this refresh.
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelect(List<BaseObject> selectedValues, View view, int id) {
        // An empty selection leaves the label and date_type unchanged.
        if (selectedValues.size() == 0) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(selectedValues.get(0).name);
        }
        // Only the first value is used because showSelectorDialog sets single choice. Picking 不限
        // sends a null date_type.
        mSearchParam.date_type = selectedValues.get(0).alias;
    }


    /**
     * 获取日程列表
     */
    public void getScheduleList(int page) {
        // When all five permission flags are false, the user may see no schedules, so the empty
        // image is shown and no request is made.
        if (!keyPermission.list.agent_position && !keyPermission.list.view_department && !keyPermission.list.view_agent &&
                !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        // The progress dialog appears only for page 1 when no pull spinner is already running, so
        // a pull-to-refresh or a next-page load never shows two indicators.
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        mTrackRequest.getScheduleList2(mSearchParam, page, GetScheduleListResult.class, new OkHttpCallback<GetScheduleListResult>() {
            @Override
            public void onResponse(HttpResponse<GetScheduleListResult> response) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // Paging follows the server's reported page, not the requested one; a current
                    // page of 1 replaces the list, and any other page appends to it.
                    currentPage = response.result.meta.pagination.current_page;
                    totalPage = response.result.meta.pagination.total_pages;
                    LogUtil.d(TAG, "currentPage:  " + currentPage + "    totalPage:  " + totalPage);
                    if (currentPage == 1) {
                        listDatas.clear();
                    }
                    listDatas.addAll(response.result.scheduleList);
                    listAdapter.setDataSource(listDatas);

                    if (listDatas.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }

                } else {
                    // On an error the footer is removed so the list does not stay in a loading
                    // state.
                    listView.removefooterView();
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.d(TAG, response.response.code() + "");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                listView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getOptions() {
        // The cached options are used only when "if_change_config" is stored as false; a missing
        // flag defaults to true and forces a fetch.
        if (!PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        if (mCommonOptions == null) {
            showProgressDialog();
            String tokenString = PreferenceUtils.readStrConfig("token", mContext, "");
            CommonRequest commonRequest = new CommonRequest(mContext);
            commonRequest.getCommonOptions(tokenString, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        // Caches the fresh options before building the filters, so a later visit
                        // can skip the request once the config flag is false.
                        PreferenceUtils.writeObjectConfig("common_option", response.result, mContext);
                        mCommonOptions = response.result;
                        initFilterData();
                    } else {
                        // On failure, initFilterData never runs, so every filter list stays empty
                        // for this screen.
                        AlertToast("获取选项失败");
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
                }
            });
        } else {
            initFilterData();
        }
    }

    private void showTimePicker(final View v) {
        // The picker spans 70 years back to 10 years ahead of now, and opens at the current time.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -70);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.CHINA);
                                String date = sdf.format(new Date(millseconds));
                                mSearchParam.date_type_min = date;
                                ((TextView) v).setText(date);
                                break;
                            case R.id.txt_date_end:
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.CHINA);
                                String endDate = sdf2.format(new Date(millseconds));
                                // The end date is accepted freely when there is no start date.
                                // Otherwise DateUtil.isDate2Bigger(start, end) must be true, or
                                // the previous end date is kept and a toast is shown.
                                if (TextUtils.isEmpty(mSearchParam.date_type_min)) {
                                    mSearchParam.date_type_max = endDate;
                                    ((TextView) v).setText(endDate);
                                } else {
                                    if (DateUtil.isDate2Bigger(mSearchParam.date_type_min, endDate)) {
                                        mSearchParam.date_type_max = endDate;
                                        ((TextView) v).setText(endDate);
                                    } else {
                                        AlertToast("开始日期应该小于等于结束日期");
                                    }

                                }
                                break;
                            default:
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
                .setMinMillseconds(minDate.getTimeInMillis())
                .setMaxMillseconds(maxDate.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16);
        TimePickerDialog mDialogAll = builder.build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    private void showSelectorDialog(String title, List<? extends BaseObject> options, View attachTo) {
        if (mSelectorDialog == null) {
            return;
        }
        // Reapplies single choice and the title on each call, since the one dialog instance is
        // shared. The anchor view is the one handed back to onSelect, whose text is then updated.
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(title);
        mSelectorDialog.setOptionData(options, attachTo);
    }

    private void resetSearch() {
        // Clears all three date fields, so the reset search has no date bound, unlike the first
        // load, which starts from today.
        mSearchParam.date_type = null;
        mSearchParam.date_type_min = null;
        mSearchParam.date_type_max = null;

        // Restores the scope chosen at permission time: the user's own id with agent_position,
        // otherwise the default org ids. Without a loaded permission, the org and agent fields are
        // left as they are.
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                //个人职级
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                //组织架构
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            org_2.setText(null);
            agent.setText(null);
        }
        // Type, status and org-type filters are left unchanged; the reset applies only after
        // Confirm refreshes.
        txtDateStart.setText("开始时间");
        txtDateEnd.setText("结束时间");
        keyDataType.setText("日期类型");
        AlertToast("重置成功");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning 7 re-arms the focus-triggered reload, whichever request code it
        // answers.
        if (resultCode == 7) {
            /*结果码为7时，下次获得焦点时重新刷新数据*/
            mRefreshed = false;
        }
        switch (requestCode) {
            case RESULT_FOR_ORG:
                // A picker that returns no data leaves the search unchanged.
                if (data == null) {
                    return;
                }
                // An org pick narrows the search to that one org and clears any agent. The agent
                // picker is then scoped to the same list reference.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                // An agent pick replaces the org filter; the search then filters by that agent's
                // id alone.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }
    }

}
