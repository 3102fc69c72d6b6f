/*
 * Shows a paged, filterable list of entrust records for the signed-in user. On startup it loads
 * the filter choices from the common-options endpoint. The first refresh starts once the window
 * gains focus and fetches the user's org permission, which decides which department and agent
 * filters are visible and sets the default org or agent scope before page 1 is requested. Every
 * filter writes into one shared EntrustMoneySearchParam: the two status tabs reload at once, while
 * the grids, dates, code field and org/agent pickers of the 'more' panel only change the parameter
 * until confirm is tapped. Later pages are loaded through scrollBottomState, and results from the
 * picker and detail screens come back through onActivityResult.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.EntrustMoneyAdapter;
import com.galvomex.agent.adapter.ObjectSingleListAdapter;
import com.galvomex.agent.adapter.TimeFilterStatusAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.EntrustMoney;
import com.galvomex.agent.entity.EntrustMoneySearchParam;
import com.galvomex.agent.entity.GetEntrustMoneyResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.OnlyMoreSetting;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OnlyRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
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
 * 委托管理
 */
public class EntrustMoneyActivity extends BaseActivity implements SwipeMenuListView.MyPullUpListViewCallBack,
        ValuePairSelectorDialog.OnSelectListener, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Request codes passed to startActivityForResult for the department and agent pickers;
     * onActivityResult switches on them, alongside code 0, which the detail screen uses.
     */
    private static final int RESULT_FOR_ORG = 1;    //查看部门请求码
    private static final int RESULT_FOR_AGENT = 2;  //查看经纪人请求码
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    private EntrustMoneyAdapter entrustMoneyAdapter;
    /**
     * Backing list handed to EntrustMoneyAdapter; getEntrustMoney clears it only when page 1 comes
     * back and appends every other page, so the adapter keeps working on the same list object.
     */
    private List<EntrustMoney> entrustMoneyList = new ArrayList<>();
    /**
     * Pagination from the last successful response; scrollBottomState compares the two to decide
     * between requesting currentPage + 1 and showing the finished footer.
     */
    private int currentPage;
    private int totalPage;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    private ObjectSingleListAdapter entrustObjectAdapter;
    private List<BaseObject> entrustObject = new ArrayList<>();
    private GridView entrustObjectGrid;
    private ObjectSingleListAdapter enstrustNatrueAdapter;
    private ObjectSingleListAdapter enstrustStatusAdapter;
    private GridView gv_onlytype;
    private GridView gv_bargaintype;
    private GridView gv_onlynature;
    private GridView gv_onlystatus;
    private List<BaseObject> onlyTypeDatas = new ArrayList<>();
    private ObjectSingleListAdapter onlyTypeAdapter;
    private List<BaseObject> entrustDateType = new ArrayList<>();
    private List<BaseObject> mBargainTyes = new ArrayList<>();
    private List<BaseObject> enstrustNature = new ArrayList<>();
    private List<BaseObject> enstrustStatus = new ArrayList<>();
    private ObjectSingleListAdapter bargainTypeAdapter;
    /**
     * Titles of the three drop-down tabs, in the same order as the panels built in initFilterMenu;
     * tabs 0 and 1 match the ListView tags 0 and 1, and a title is restored when its status filter
     * goes back to no value.
     */
    private String[] mFilterHeader = {"委托状态", "审核状态", "更多"};
    /**
     * Options for tab 0; index 0 is a '不限' entry with a null alias, so choosing it clears
     * mSearchParam.status.
     */
    private List<BaseObject> mKeyStatus;
    private TimeFilterStatusAdapter mKeyStatusAdapter;
    private ListView mKeyStatusListView;
    /**
     * Options for tab 1, built like mKeyStatus; its '不限' entry clears mSearchParam.verify_status.
     */
    private List<BaseObject> mAproStatus;
    private TimeFilterStatusAdapter mAproStatusAdapter;
    private ListView mAproStatusListView;
    private TextView startDateTxt;
    private TextView endDateTxt;
    private TextView mOrgView;
    private TextView mAgentView;
    private TextView spaceText;
    private TextView confirm;
    private TextView mResetView;
    /**
     * The single search state sent with every list request; filter handlers change it in place,
     * and each refresh reads whatever it holds at that moment.
     */
    private EntrustMoneySearchParam mSearchParam;
    private ValuePairSelectorDialog mSelectorDialog;
    private EditText search;
    private LinearLayout ll_only;
    private LinearLayout ll_department;
    private TextView entrustDateTypeTxt;
    /**
     * Org ids that limit the agent picker; it follows the last chosen department and falls back to
     * defaultOrgId on reset.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids from the permission's view_org, used as the default org scope when the user is not
     * in an agent position.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private TextView houseCode;
    private int mRole;
    /**
     * When true, the next time the window gains focus a refresh starts; it begins true for the
     * first load and is set true again when the detail screen returns result code 1.
     */
    private boolean isFocuse = true;
    /**
     * Stays true until a permission response carries only_permission, so until then each refresh
     * goes through GetOrgPermission instead of loading the list directly.
     */
    private boolean isfirst = true;
    /**
     * Permission flags read by getEntrustMoney, resetSearch and the picker clicks; null until
     * GetOrgPermission succeeds.
     */
    private OrgPermission.OnlyPermission keyPermission;
    private UserInfo userInfo;
    /**
     * Serves both the paged list request and the 'more' settings request.
     */
    private OnlyRequest onlyRequest;
    private Object moreSetting;

    private String token;
    private List<OnlyMoreSetting.OnlySearchTypes> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_money);
    }


    @Override
    public void init() {
        super.init();
        title.setText("委托管理");
        // mSearchParam is created before initFilterMenu, which writes the default status into it,
        // and initFilterMenu runs before getOptions so the grids its callback fills already exist.
        mSearchParam = new EntrustMoneySearchParam();
        onlyRequest = new OnlyRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        initSearchParam();
        initFilterMenu();
        // userInfo supplies the id and name used for the agent filter in GetOrgPermission and
        // resetSearch.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        getOptions();
    }

    /**
     * Fetches the user's org permission, applies it to the 'more' panel and the search scope, then
     * loads page 1. view_department toggles the department label and its spacer, view_agent
     * toggles the agent label, and the whole row hides when both are false; the select_* flags
     * decide whether the labels respond to taps.
     */
    private void GetOrgPermission() {//如果有默认参数进行加载默认参数
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                int code = response.response.code();
                if (code == 200) {
                    GetOrgPermissionResult data = response.result;
                    if (data != null && data.orgPermission != null && data.orgPermission.only_permission != null) {
                        // Cleared only here, so later refreshes go straight to getEntrustMoney; a
                        // failed response, or one without only_permission, leaves it true, and the
                        // next refresh asks again.
                        isfirst = false;
                        keyPermission = data.orgPermission.only_permission;
                        mOrgView.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                        mAgentView.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                        if (keyPermission.list.view_agent || keyPermission.list.view_department) {
                            ll_department.setVisibility(View.VISIBLE);
                        } else {
                            ll_department.setVisibility(View.GONE);
                        }
                        mOrgView.setClickable(data.orgPermission.only_permission.list.select_department);
                        mAgentView.setClickable(data.orgPermission.only_permission.list.select_agent);
                        if (data.orgPermission.only_permission.list.view_org != null) {
                            mOrgView.setText(data.orgPermission.only_permission.list.view_org.org_name);
                            // When if_agent is set, the agent label shows the signed-in user's
                            // name; otherwise the label is blank.
                            mAgentView.setText(data.orgPermission.only_permission.list.view_org.if_agent ? userInfo.getName() : null);
                            // Both fields refer to the same list from the response; a department
                            // pick later replaces orgIdForAgent with a new list rather than
                            // changing this one.
                            orgIdForAgent = data.orgPermission.only_permission.list.view_org.org_ids;
                            defaultOrgId = data.orgPermission.only_permission.list.view_org.org_ids;
                        }
                        // With agent_position the search is limited to the user's own id;
                        // otherwise org_id is set to the defaultOrgId list object itself, which
                        // onActivityResult never adds to in place.
                        if (!data.orgPermission.only_permission.list.agent_position) {
                            mSearchParam.org_id = defaultOrgId;
                        } else {
                            mSearchParam.agent_id = userInfo.getId() + "";
                        }
                        getEntrustMoney(1);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取委托管理列表失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mResetView.setOnClickListener(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Both status lists and all five grids share onItemClick, which tells them apart by tag
        // for the lists and by view id for the grids.
        mKeyStatusListView.setOnItemClickListener(this);
        mAproStatusListView.setOnItemClickListener(this);
        entrustObjectGrid.setOnItemClickListener(this);
        gv_onlytype.setOnItemClickListener(this);
        gv_bargaintype.setOnItemClickListener(this);
        gv_onlynature.setOnItemClickListener(this);
        gv_onlystatus.setOnItemClickListener(this);
        entrustDateTypeTxt.setOnClickListener(this);
        startDateTxt.setOnClickListener(this);
        endDateTxt.setOnClickListener(this);
        message.setOnClickListener(this);
        // The result list also goes to onItemClick; it has no tag, so it is routed by its id.
        listview.setOnItemClickListener(this);
        // Scrolling to the bottom of the list calls scrollBottomState, which drives paging.
        listview.setMyPullUpListViewCallBack(this);
        swipeRefreshLayout.setOnRefreshListener(this);//下拉刷新的监听
        mSelectorDialog.setSelectListener(this);
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a focus gain while isFocuse is set starts a load; the refresh runs 50 ms later on
        // the layout's message queue, and the layout's refresh listener, registered in
        // registerEvents, is onRefresh.
        if (hasFocus && isFocuse)
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                    isFocuse = false;
                }
            }, 50);
    }

    /**
     * Builds the three drop-down panels and the main content view, then hands them to mFilterMenu.
     * The two status panels are separate inflations of the same layout, told apart by the tags 0
     * and 1 that onItemClick switches on.
     */
    private void initFilterMenu() {
        List<View> viewList = new ArrayList<>();
        View mainView = getLayoutInflater().inflate(R.layout.list_entrust_money, null);
        // Resolves the @ViewInject fields against the inflated list layout, where listview, empty
        // and swipeRefreshLayout are found; the next line already needs them.
        x.view().inject(this, mainView);
        swipeRefreshLayout.setRefreshView(listview);

        View filterStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        viewList.add(filterStatusView);
        mKeyStatusListView = (ListView) filterStatusView.findViewById(R.id.status_list);
        mKeyStatusListView.setTag(0);
        mKeyStatus = new ArrayList<>();

        if (mKeyStatusAdapter == null) {
            mKeyStatusAdapter = new TimeFilterStatusAdapter(mContext, mKeyStatus);
            mKeyStatusListView.setAdapter(mKeyStatusAdapter);
            // Default status sent before any options arrive; getOptions later overwrites it with
            // the alias of the preselected tab item.
            mSearchParam.status = "valid";
        }

        View sateView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        viewList.add(sateView);
        mAproStatusListView = (ListView) sateView.findViewById(R.id.status_list);
        mAproStatusListView.setTag(1);
        mAproStatus = new ArrayList<>();
        if (mAproStatusAdapter == null) {
            mAproStatusAdapter = new TimeFilterStatusAdapter(mContext, mAproStatus);
            mAproStatusListView.setAdapter(mAproStatusAdapter);
        }
        View searchFilter = getLayoutInflater().inflate(R.layout.entrust_search_layout, null);
        viewList.add(searchFilter);
        entrustDateTypeTxt = (TextView) searchFilter.findViewById(R.id.entrust_data_type);
        startDateTxt = (TextView) searchFilter.findViewById(R.id.txt_date_start);
        endDateTxt = (TextView) searchFilter.findViewById(R.id.txt_date_end);
        mOrgView = (TextView) searchFilter.findViewById(R.id.org);
        ll_department = (LinearLayout) searchFilter.findViewById(R.id.layout_department);
        mAgentView = (TextView) searchFilter.findViewById(R.id.agent);
        spaceText = (TextView) searchFilter.findViewById(R.id.space);
        confirm = (TextView) searchFilter.findViewById(R.id.txt_confirm);
        mResetView = (TextView) searchFilter.findViewById(R.id.txt_reset);
        houseCode = (TextView) searchFilter.findViewById(R.id.txt_entrust_code);
        entrustObjectGrid = (GridView) searchFilter.findViewById(R.id.gv_entrust_object);
        gv_onlytype = (GridView) searchFilter.findViewById(R.id.gv_onlytype);
        gv_bargaintype = (GridView) searchFilter.findViewById(R.id.gv_bagaintype);
        gv_onlynature = (GridView) searchFilter.findViewById(R.id.gv_onlynature);
        gv_onlystatus = (GridView) searchFilter.findViewById(R.id.gv_onlystauts);
        // viewList was filled in the same order as mFilterHeader: key status, approval status,
        // then the 'more' panel.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), viewList, mainView);
    }

    //activity回调接收返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the detail screen: result 2 reloads immediately, while result 1, handled in
        // case 0 below, defers the reload to the next window focus.
        if (requestCode == 0 && resultCode == 2) swipeRefreshLayout.refresh();
        switch (requestCode) {
            //部门
            case RESULT_FOR_ORG:
                // A cancelled picker returns no data, and the current scope stays unchanged.
                if (data == null) return;
                // A new list is assigned before adding, so the defaultOrgId list that org_id may
                // still reference is not modified; the chosen department also becomes the agent
                // picker's scope and clears any agent.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                // Neither picker result reloads the list; the new scope takes effect when confirm
                // triggers a refresh.
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;

            //经纪人
            case RESULT_FOR_AGENT:
                if (data == null) return;
                // Agent and department are exclusive in the search: picking an agent drops the org
                // filter, while orgIdForAgent keeps the department scope for the next agent pick.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;
            case 0:
                if (resultCode == 1) {
                    isFocuse = true;
                }
                break;
        }
    }

    private void initSearchParam() {
        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Loads the filter choices and fills the status tabs and the 'more' grids from them. Each tab
     * list gets a '不限' entry with a null alias, added on the first loop pass only while the list
     * is empty, so two server statuses give a three-item list with the real entries at positions 1
     * and 2. Each grid adapter is created only on the first success; it preselects position 0 and
     * sets its matching parameter to '不限'.
     */
    private void getOptions() {//获取所有筛选条件
        if (mCommonRequest == null) mCommonRequest = new CommonRequest(mContext);
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                    if (mCommonOptions.options.only_status != null) {
                        for (int i = 0; i < mCommonOptions.options.only_status.size(); i++) {
                            if (mKeyStatus.size() == 0)mKeyStatus.add(new BaseObject(i, "不限", null));
                            mKeyStatus.add(new BaseObject(i, mCommonOptions.options.only_status.get(i).name, mCommonOptions.options.only_status.get(i).type));
                        }
                        mKeyStatusAdapter.setDataSource(mKeyStatus);
                        for (BaseObject bo : mKeyStatus) {
                            // Preselects the item named '委托中' and shows that name on tab 0; the
                            // loop stops at the first match.
                            if (bo.name.equals("委托中")) {
                                int indexof = mKeyStatus.indexOf(bo);
                                mKeyStatusAdapter.updateUI(indexof);
                                mFilterMenu.setTabText(0, "委托中");
                                break;
                            }
                        }
                    }
                    if (mCommonOptions.options.only_approve_status_new != null) {
                        for (int i = 0; i < mCommonOptions.options.only_approve_status_new.size(); i++) {
                            if (mAproStatus.size() == 0)mAproStatus.add(new BaseObject(i, "不限", null));
                            // Approval statuses are plain strings, so the same value serves as
                            // both display name and alias.
                            mAproStatus.add(new BaseObject(i, mCommonOptions.options.only_approve_status_new.get(i),
                                    mCommonOptions.options.only_approve_status_new.get(i)));
                        }
                        mAproStatusAdapter.setDataSource(mAproStatus);
                    }
                    // The four grid lists are cleared and rebuilt from the response, with each id
                    // equal to the option's index.
                    mBargainTyes.clear();
                    if (mCommonOptions.options.bargain_sale_type != null) {
                        for (int i = 0; i < mCommonOptions.options.bargain_sale_type.size(); i++) {
                            mBargainTyes.add(new BaseObject(i, mCommonOptions.options.bargain_sale_type.get(i), null));
                        }
                    }

                    enstrustNature.clear();
                    if (mCommonOptions.options.types != null) {
                        for (int i = 0; i < mCommonOptions.options.types.size(); i++) {
                            enstrustNature.add(new BaseObject(i, mCommonOptions.options.types.get(i), null));
                        }
                    }
                    onlyTypeDatas.clear();
                    if (mCommonOptions.options.onlyTypes != null) {
                        for (int i = 0; i < mCommonOptions.options.onlyTypes.size(); i++) {
                            onlyTypeDatas.add(new BaseObject(i,mCommonOptions.options.onlyTypes.get(i), null));
                        }
                    }
                    enstrustStatus.clear();
                    if (mCommonOptions.options.decorate != null) {
                        for (int i = 0; i < mCommonOptions.options.decorate.size(); i++) {
                            enstrustStatus.add(new BaseObject(i, mCommonOptions.options.decorate.get(i), null));
                        }
                    }
                    // The entrust-object grid has one fixed entry, added only once and not
                    // preselected.
                    if (entrustObject.size() == 0)entrustObject.add(new BaseObject(0, "独家", null));
                    if (entrustObjectAdapter == null) {
                        entrustObjectAdapter = new ObjectSingleListAdapter(mContext, entrustObject);
                        entrustObjectGrid.setAdapter(entrustObjectAdapter);
                    }
                    if (onlyTypeAdapter == null) {
                        onlyTypeAdapter = new ObjectSingleListAdapter(mContext, onlyTypeDatas);
                        gv_onlytype.setAdapter(onlyTypeAdapter);
                        onlyTypeAdapter.updateUI(0);
                        // '不限' is the parameter value for no filter on each grid; resetSearch and
                        // onItemClick use the same string.
                        mSearchParam.only_type = "不限";
                    }

                    if (bargainTypeAdapter == null) {
                        bargainTypeAdapter = new ObjectSingleListAdapter(mContext, mBargainTyes);
                        gv_bargaintype.setAdapter(bargainTypeAdapter);
                        bargainTypeAdapter.updateUI(0);
                        mSearchParam.lease = "不限";
                    }
                    if (enstrustNatrueAdapter == null) {
                        enstrustNatrueAdapter = new ObjectSingleListAdapter(mContext, enstrustNature);
                        gv_onlynature.setAdapter(enstrustNatrueAdapter);
                        enstrustNatrueAdapter.updateUI(0);
                        mSearchParam.type = "不限";
                    }
                    if (enstrustStatusAdapter == null) {
                        enstrustStatusAdapter = new ObjectSingleListAdapter(mContext, enstrustStatus);
                        gv_onlystatus.setAdapter(enstrustStatusAdapter);
                        enstrustStatusAdapter.updateUI(0);
                        mSearchParam.decorate_status = "不限";
                    }
                    // Syncs the status parameter with the item preselected above, replacing the
                    // 'valid' default from initFilterMenu.
                    mSearchParam.status = mKeyStatusAdapter.getPositionItem().alias;
                } else {
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exception text only when it is the network-unavailable message;
                // otherwise it shows a generic options-failed toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
            }
        });
    }


    /**
     * Requests one page of results for the current mSearchParam and merges it into the list. It
     * expects keyPermission to be set, which GetOrgPermission does before its first call.
     */
    private void getEntrustMoney(int index) {

        // With none of the five list permissions, no request is made; the empty image is shown and
        // becomes the refresh view in place of the list.
        if (!keyPermission.list.agent_position && !keyPermission.list.view_department && !keyPermission.list.view_agent && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }

        onlyRequest.getEntrustMoney(mSearchParam, index, GetEntrustMoneyResult.class, new OkHttpCallback<GetEntrustMoneyResult>() {

            @Override
            public void onResponse(HttpResponse<GetEntrustMoneyResult> response) {
                // The pull indicator is stopped before the status check, so it ends on both
                // success and server error.
                swipeRefreshLayout.refreshFinish();
                int code = response.response.code();
                if (code == 200) {
                    currentPage = response.result.meta.pagination.currentPage;
                    totalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("devtag", "currentPage: " + currentPage + "    totalPage: " + totalPage);
                    // The page number in the response, not the requested index, decides whether to
                    // clear; after three loaded pages, a pull-down returns page 1 and replaces all
                    // rows with that page's rows.
                    if (currentPage == 1) {
                        entrustMoneyList.clear();
                    }
                    entrustMoneyList.addAll(response.result.entrustMoneyData);
                    // The adapter is created on the first successful load and reused after that.
                    if (entrustMoneyAdapter == null) {
                        entrustMoneyAdapter = new EntrustMoneyAdapter(mContext, entrustMoneyList);
                        listview.setAdapter(entrustMoneyAdapter);
                    } else {
                        entrustMoneyAdapter.notifyDataSetChanged();
                    }

                    // An empty result swaps the image in as both the visible view and the refresh
                    // view, so pulling on it still reloads.
                    if (entrustMoneyList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }

                } else {
                    // On a non-200 code, the footer is removed and the rows already loaded stay as
                    // they were.
                    listview.removefooterView();
                    AlertToast("获取委托管理列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取委托管理列表失败");
            }
        });
    }

    /**
     * Opens a year-month-day picker for the start or end field passed as view, limited to 70 years
     * before and 10 years after now. The picked value is formatted as yyyy-MM-dd and checked
     * against the other field's current text; only when the pair passes is it written to the label
     * and to mSearchParam.start_at or end_at.
     */
    private void showTimePicker(final View view) {
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -70);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);

        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Both dates are read from the labels, so the field not being edited is
                        // compared as it currently stands.
                        String startDate = startDateTxt.getText().toString();
                        String endDate = endDateTxt.getText().toString();
                        switch (view.getId()) {
                            case R.id.txt_date_start:
                                startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                break;
                            case R.id.txt_date_end:
                                endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                break;
                            default:
                                break;
                        }
                        // The check runs only when both dates are present; if
                        // DateUtil.isDate2Bigger rejects the pair, the toast says the start must
                        // not be later than the end, and neither field changes.
                        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && !DateUtil.isDate2Bigger(startDate, endDate)) {
                            AlertToast("开始日期应该小于等于结束日期");
                            return;
                        } else {
                            // An empty field is not written, so setting only a start date leaves
                            // end_at as it was.
                            if (!TextUtils.isEmpty(startDate)) {
                                startDateTxt.setText(startDate);
                                mSearchParam.start_at = startDate;
                            }
                            if (!TextUtils.isEmpty(endDate)) {
                                endDateTxt.setText(endDate);
                                mSearchParam.end_at = endDate;
                            }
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
                .setMinMillseconds(minCalendar.getTimeInMillis())
                .setMaxMillseconds(maxCalendar.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build()
                .show(getSupportFragmentManager(), "mDialogAll");
    }

    @Override
    public void scrollBottomState() {
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the last response's currentPage reaches totalPage, the finished footer is
                // shown; otherwise the footer is reset and the next page is requested, so
                // currentPage 2 of totalPage 5 loads page 3.
                if (currentPage >= totalPage) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getEntrustMoney(currentPage + 1);
                }
            }
        }, 1);
    }

    @Override
    public void onRefresh() {//下拉刷新的回调
        // Until permissions have loaded, a pull goes through GetOrgPermission, which loads page 1
        // itself; after that a pull reloads page 1 with the current filters.
        if (isfirst) {
            GetOrgPermission();
        } else {
            getEntrustMoney(1);
        }
    }

    //重置条件
    private void resetSearch() {
        // Restores the 'more' panel to defaults: grids return to their first entry and '不限', the
        // dates, date type and code are cleared, the entrust object is deselected, and the
        // org/agent scope is rebuilt from keyPermission as in GetOrgPermission. The two status
        // tabs are left as they are, and the list is not reloaded here.
        if (onlyTypeAdapter != null) {
            onlyTypeAdapter.updateUI(-1);
            onlyTypeAdapter.updateUI(0);
        }
        if (enstrustNatrueAdapter != null) {
            enstrustNatrueAdapter.updateStatusUI(0);
        }
        if (enstrustStatusAdapter != null) {
            enstrustStatusAdapter.updateStatusUI(0);
        }
        if (bargainTypeAdapter != null) {
            bargainTypeAdapter.updateStatusUI(0);
        }
        mSearchParam.only_type = "不限";
        mSearchParam.type = "不限";
        mSearchParam.decorate_status = "不限";
        mSearchParam.lease = "不限";
        mSearchParam.date_type = null;
        mSearchParam.end_at = null;
        mSearchParam.start_at = null;
        entrustDateTypeTxt.setText(null);
        startDateTxt.setText(null);
        endDateTxt.setText(null);

        if (entrustObjectAdapter != null) {
            entrustObjectAdapter.updateUI(-1);
        }
        mSearchParam.uuid = null;
        houseCode.setText(null);
        // Without permissions or user info, the org/agent scope is left as it is.
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                mSearchParam.agent_id = "" + userInfo.getId();
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            // The agent picker's scope returns to the default org ids, undoing any department
            // chosen in between.
            orgIdForAgent = defaultOrgId;
            if (keyPermission.list.view_org != null) {
                mOrgView.setText(keyPermission.list.view_org.org_name);
                mAgentView.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
            }
        }
        AlertToast("已重置条件");
    }

    @Override
    public void onSelect(List<BaseObject> select, View view, int selectMode) {
        // Receives the choice from mSelectorDialog; empty or null selections are ignored. Only the
        // date-type label maps to a parameter, set to the first item's alias, which is null for
        // '不限'; the tapped view then shows the item's name.
        if (select == null || select.size() == 0) return;
        switch (view.getId()) {
            case R.id.entrust_data_type:
               mSearchParam.date_type = select.get(0).alias;
        }
        ((TextView) view).setText(select.get(0).name);
    }

    //列表与筛选项的点击
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Views without a tag are the result list and the 'more' grids, routed by id, and grid
        // taps only update mSearchParam until confirm. Tagged views are the two status tabs, which
        // close the menu and reload at once.
        if (adapterView.getTag() == null) {
            switch (adapterView.getId()) {
                case R.id.listview:
                    // Opens the detail screen with request code 0; its result code decides in
                    // onActivityResult whether the list reloads.
                    startActivityForResult(new Intent(mContext, EntrustDetailActivity.class).putExtra("id", entrustMoneyList.get(i).id), 0);
                    break;
                case R.id.gv_onlytype:
                    onlyTypeAdapter.updateStatusUI(i);
                    BaseObject onlyTypeItem = onlyTypeAdapter.getSelectedObject();
                    mSearchParam.only_type = onlyTypeItem.name;
                    break;
                case R.id.gv_bagaintype:
                    bargainTypeAdapter.updateStatusUI(i);
                    BaseObject bargainTypeItem = bargainTypeAdapter.getSelectedObject();
                    mSearchParam.lease = bargainTypeItem.name;
                    break;
                case R.id.gv_onlynature:
                    enstrustNatrueAdapter.updateStatusUI(i);
                    BaseObject natureItem = enstrustNatrueAdapter.getSelectedObject();
                    // The nature grid shows names ending in '委托', but the search sends them
                    // without that suffix; other names, including '不限', go through unchanged.
                    if ("出售委托".equals(natureItem.name)) {
                        mSearchParam.type = "出售";
                    } else if ("出租委托".equals(natureItem.name)) {
                        mSearchParam.type = "出租";
                    } else {
                        mSearchParam.type = natureItem.name;
                    }
                    break;
                case R.id.gv_onlystauts:
                    enstrustStatusAdapter.updateStatusUI(i);
                    BaseObject statusItem = enstrustStatusAdapter.getSelectedObject();
                    mSearchParam.decorate_status = statusItem.name;
                    break;
            }
            return;
        }

        switch ((Integer) adapterView.getTag()) {
            case 0:
                mKeyStatusAdapter.updateUI(i);
                mSearchParam.status = mKeyStatusAdapter.getPositionItem().alias;
                // A null alias means the '不限' entry, so the tab shows its original title again
                // instead of the item name.
                if (mSearchParam.status == null) {
                    mFilterMenu.setTabText(mFilterHeader[0]);
                } else {
                    mFilterMenu.setTabText(0, mKeyStatusAdapter.getPositionItem().name);
                }
                break;
            case 1:
                mAproStatusAdapter.updateUI(i);
                mSearchParam.verify_status = mAproStatusAdapter.getPositionItem().alias;
                if (mSearchParam.verify_status == null) {
                    mFilterMenu.setTabText(mFilterHeader[1]);
                } else {
                    mFilterMenu.setTabText(1, mAproStatusAdapter.getPositionItem().name);
                }
                break;
        }
        mFilterMenu.closeMenu();
        swipeRefreshLayout.refresh();
    }

    @Override
    public void onClick(View view) {
        // Handles the labels and buttons of the 'more' panel, plus the message view, all
        // registered in registerEvents.
        switch (view.getId()) {
            case R.id.txt_reset://重置
                resetSearch();
                break;
            case R.id.org://部门
                // The pickers open only once permissions are known; the department picker is
                // limited to view_org's org ids, and the agent picker to orgIdForAgent.
                if (keyPermission != null) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> orgs = new ArrayList<>();
                    if (keyPermission.list.view_org != null) orgs.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", orgs);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;

            case R.id.agent://经纪人
                if (keyPermission != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> orgs = new ArrayList<>();
                    orgs.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", orgs);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_confirm:
                // The code field is read only here, trimmed, so text typed without tapping confirm
                // is not searched.
                mSearchParam.uuid = houseCode.getText().toString().trim();
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
                break;
            case R.id.txt_date_start:
                showTimePicker(view);
                break;
            case R.id.txt_date_end:
                showTimePicker(view);
                break;
            case R.id.entrust_data_type:
                // The date-type list is built once, from the options loaded in getOptions, with a
                // leading '不限' entry whose null alias clears date_type in onSelect; if options
                // have not loaded yet, the dialog gets the list as it stands.
                if (mCommonOptions != null && mCommonOptions.options.only_date_type != null && entrustDateType.size() == 0) {
                    entrustDateType.add(new BaseObject(0, "不限", null));
                    for (CommonOptions.TraceType dataType : mCommonOptions.options.only_date_type) {
                        entrustDateType.add(new BaseObject(0, dataType.name, dataType.type));
                    }
                }
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle("日期类型");
                mSelectorDialog.setOptionData(entrustDateType, view);
                break;
        }
    }

    /**
     * Fetches the 'more' settings. Only when onlyTypeDatas is still empty does it fill the list,
     * with '不限' at id 0 followed by each search type's value at ids 1 to n. A failed request
     * leaves the list unchanged.
     */
    public void getMoreSetting() {
        onlyRequest.getEntrustSetting(OnlyMoreSetting.class, new OkHttpCallback<OnlyMoreSetting>() {
            @Override
            public void onResponse(HttpResponse<OnlyMoreSetting> response) {
                int code = response.response.code();
                if (code == 200) {
                    datas = response.result.only_search_types;
                    if (onlyTypeDatas.size() == 0) {
                        onlyTypeDatas.add(new BaseObject(0, "不限", null));
                        for (int i = 0; i < datas.size(); i++) {
                            onlyTypeDatas.add(new BaseObject(i + 1, datas.get(i).value, null));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
