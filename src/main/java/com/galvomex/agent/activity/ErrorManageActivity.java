/*
 * Shows a paged list of error reports under a four-panel drop-down filter menu, and lets the user
 * agree to or reject a report from a swipe menu on its row. The filter panels are status, sort
 * order, handling scope and more filters. All filter widgets write into one shared mSearchParam,
 * and every list request sends it. Startup fetches the filter options and posts a refresh. The
 * first refresh loads the organisation permission, which sets the default org or agent scope and
 * then requests page 1. Later refreshes request page 1 directly, and reaching the bottom of the
 * list loads the next page while the server still returns a next-page URL. Agree, reject and
 * detail screens report back through onActivityResult, which can trigger a refresh.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.ErrorManageAdapter;
import com.galvomex.agent.adapter.ObjectSingleListAdapter;
import com.galvomex.agent.adapter.TimeFilterStatusAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.ErrorManageParam;
import com.galvomex.agent.entity.ErrorManageSetting;
import com.galvomex.agent.entity.GetErrorManageListResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportErrorMessageRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文 件 名: ErrorManageActivity.java
 * 功能描述: 报错管理列表
 */
public class ErrorManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request codes for onActivityResult: RESULT_FOR_ORG for the department picker,
     * RESULT_FOR_AGENT for the agent picker, and DETAIL for the detail and reject screens, whose
     * result code 1 triggers a refresh.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private static final int DETAIL = 3;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab titles, matched by position to the popup views added in initFilterMenu (status list,
     * sort list, scope list, more panel), so reordering one list requires reordering the other.
     */
    private String[] mFilterHeader = {"处理状态", "排序方式", "处理范围", "更多"};
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    private ErrorManageAdapter errorManageAdapter;
    /**
     * The same list instance is handed to ErrorManageAdapter, so getErrorManageList changes it in
     * place (clear on page 1, append otherwise) and only needs to notify the adapter.
     */
    private List<GetErrorManageListResult.ErrorInfo> errorInfoList = new ArrayList<>();
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * Collects every active filter value; getErrorManageList sends it on each request, so widget
     * changes take effect only at the next refresh.
     */
    private ErrorManageParam mSearchParam = new ErrorManageParam();
    private ValuePairSelectorDialog mSelectorDialog;
    /** 排序方式的筛选条件 */
    private List<BaseObject> typeList = new ArrayList<>();
    /** 处理状态的筛选条件 */
    private List<BaseObject> statusList = new ArrayList<>();
    /**
     * Member options shown in the orgType grid, filled from the "member" settings group; their
     * alias goes into mSearchParam.member.
     */
    private List<BaseObject> orgTypeList = new ArrayList<>();
    /**
     * Number-type options from the "uuid_type" group, led by a "不限" entry whose alias is null.
     */
    private List<BaseObject> numTypeList = new ArrayList<>();
    /**
     * Report relation types, led by "不限"; the alias is "sources" for the "房源" title and "clients"
     * for any other title, which onClick uses to choose the child list.
     */
    private List<BaseObject> errorTypeList = new ArrayList<>();
    /**
     * Child type option lists keyed by relation title ("房源" or "客源"), each led by its own "不限"
     * entry.
     */
    private Map<String, List<BaseObject>> errorChildTypeList = new HashMap<>();
    private UserInfo userInfo;
    private ReportErrorMessageRequest reportErrorMessageRequest;
    private OrgPermission.ReportErrorMessagePermission reportErrorMessagePermission;
    /**
     * Taken from the server's current_page in the last successful list response; scrolling to the
     * bottom requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Next-page URL from the last response; an empty or null value makes the bottom-scroll handler
     * show the finished footer instead of loading more.
     */
    private String nextPageUrl;
    TimePickerDialog mDateDialog;
    /**
     * Handling-scope options from the "cross_org" group, led by "不限"; the adapter below is created
     * only when that group arrives, so it can be null.
     */
    private List<BaseObject> mSaleTypelist = new ArrayList<>();
    private ObjectMutiListAdapter mSaleTypeAdapter;
    /**
     * Org ids handed to the agent picker; a department choice narrows it to that one org, and
     * resetSearch points it back at defaultOrgId.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids from the permission response's view_org; used as the org filter when the user is not
     * restricted to their own agent id.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private ObjectSingleListAdapter orgTypeAdapter;
    private TimeFilterStatusAdapter statusFilterAdapter;
    private TimeFilterStatusAdapter typeFilterAdapter;
    TextView mNumType;
    ClearEditText mNumber;
    TextView errorType, errorChildType;
    TextView mStartDateTxt;
    TextView mEndDateTxt;
    NoScrollGridView orgType;
    TextView mOrgTxt;
    TextView mAgentTxt, space;
    TextView mResetTxt;
    TextView mConfirmTxt;
    LinearLayout layout_department;
    private ListView chuliFanweiListView;
    private Boolean isTab = false;
    ListView mStatusListView;
    ListView mTypeListView;

    /**
     * Stays true until a permission request succeeds, so every refresh before then retries
     * GetOrgPermission instead of loading the list.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage);
    }

    /**
     * initFilterMenu must run before initOptions, because initOptions attaches adapters to list
     * views that initFilterMenu inflates. reportErrorMessageRequest is created before getOptions,
     * which needs it.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("报错管理");
        initSearchParam();
        initFilterMenu();
        initOptions();
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        getOptions();
        // The first refresh is posted with a 100 ms delay instead of running inline. It goes
        // through onRefresh, which requests permissions first while isFirst is true.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        }, 100);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mNumType.setOnClickListener(this);
        errorType.setOnClickListener(this);
        errorChildType.setOnClickListener(this);
        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
        mResetTxt.setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);
        mTypeListView.setOnItemClickListener(this);
        mStatusListView.setOnItemClickListener(this);
        orgType.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);

        // Handles single-choice results from the value-pair dialog. An empty selection is ignored.
        // Otherwise the clicked view shows the first item's name, and its alias goes into the
        // param field that matches the view id. A "不限" entry has a null alias, so picking it
        // clears that field.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> selected, View view, int selectMode) {
                if (selected.size() == 0) {
                    return;
                }
                if (view instanceof TextView) {
                    ((TextView) view).setText(selected.get(0).name);
                }
                switch (view.getId()) {
                    case R.id.num_type:
                        mSearchParam.uuid_type = selected.get(0).alias;
                        break;
                    case R.id.error_child_type:
                        mSearchParam.type = selected.get(0).alias;
                        break;
                    case R.id.error_type:
                        // A new report type invalidates the chosen child type, because the child
                        // options come from a different list, so both the param and the label are
                        // cleared.
                        mSearchParam.relation_type = selected.get(0).alias;
                        mSearchParam.type = null;
                        errorChildType.setText(null);
                        break;
                }
            }
        });
        // Swipe actions apply only to rows whose status is "未处理"; index 0 is agree and index 1 is
        // reject, and other rows ignore the tap.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                final GetErrorManageListResult.ErrorInfo errorInfo = (GetErrorManageListResult.ErrorInfo) errorManageAdapter.getDataSource().get(position);
                if (TextUtils.equals(errorInfo.status, "未处理")) {
                    switch (index) {
                        case 0://同意报错
                            // The first button agrees after a confirmation dialog only when the
                            // row is not final and agreeing is allowed. When if_final is set, the
                            // same button opens the reject screen instead, and the !if_final test
                            // keeps the two branches apart.
                            if (!errorInfo.buttons.if_final && errorInfo.buttons.if_agree) {
                                showDialog("同意报错", "确定要同意报错吗?", "同意", "取消"
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                agreeErrorManage(errorInfo.id);
                                                dialog.dismiss();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                            if (errorInfo.buttons.if_final) {
                                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class)
                                        .putExtra("ID", errorInfo.id), DETAIL);
                            }
                            break;
                        case 1://驳回报错
                            // Rejecting is done on a separate screen that receives the report id;
                            // a result code of 1 from it refreshes the list.
                            if (errorInfo.buttons.if_reject) {
                                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class)
                                        .putExtra("ID", errorInfo.id), DETAIL);
                            }
                            break;
                    }
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before permissions are loaded, a refresh only fetches them; GetOrgPermission
                // then loads page 1 itself after setting the default scope.
                if (isFirst) {
                    GetOrgPermission();
                } else {
                    getErrorManageList(1);
                }
            }
        });

        listView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Runs on the list's message queue. For example, after page 2 loads with a
                // non-empty next URL, reaching the bottom requests page 3; with no URL the footer
                // switches to its finished state.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getErrorManageList(currentPage + 1);
                        }
                    }
                });
            }
        });

        mNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the number filter synced with the trimmed input; clearing the field sets
                // uuid to an empty string rather than null.
                mSearchParam.uuid = s.toString().trim();
            }
        });
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_type:
                showSelectorDialog("编号类型", numTypeList, v);
                break;
            case R.id.error_type:
                showSelectorDialog("报错类型", errorTypeList, v);
                break;
            case R.id.error_child_type:
                // The child list depends on the chosen relation alias: "sources" reads the "房源"
                // entry and "clients" reads the "客源" entry, matching the aliases built in
                // getOptions.
                if (TextUtils.isEmpty(mSearchParam.relation_type)) {
                    AlertToast("请选择前面的报错类型");
                }
                if (TextUtils.equals(mSearchParam.relation_type, "sources")) {
                    showSelectorDialog("报错类型", errorChildTypeList.get("房源"), v);
                } else if (TextUtils.equals(mSearchParam.relation_type, "clients")) {
                    showSelectorDialog("报错类型", errorChildTypeList.get("客源"), v);
                }
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            // Opens the department picker only after permissions are loaded, passing the view_org
            // ids, or an empty list when view_org is absent.
            case R.id.org://选择部门
                if (reportErrorMessagePermission != null) {
                    Intent intent = new Intent(ErrorManageActivity.this, DepartmentActivity.class);
                    ArrayList<String> organ = new ArrayList<>();
                    if (reportErrorMessagePermission.list.view_org != null) {
                        organ.addAll(reportErrorMessagePermission.list.view_org.org_ids);
                    }
                    intent.putStringArrayListExtra("org_id", organ);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            // The agent picker is limited to orgIdForAgent, which is either the default orgs or
            // the single department chosen earlier.
            case R.id.agent://选择经纪人
                if (reportErrorMessagePermission != null) {
                    Intent agentIntent = new Intent(ErrorManageActivity.this, DepartmentAgentActivity.class);
                    ArrayList<String> organ = new ArrayList<>();
                    organ.addAll(orgIdForAgent);
                    agentIntent.putStringArrayListExtra("org_id", organ);
                    startActivityForResult(agentIntent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.txt_confirm:
                // Confirm closes the menu and starts a refresh, which loads page 1 with the
                // current mSearchParam, or loads permissions first if they are still missing.
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.submit:
                // Applies the scope panel only when at least one option is selected. If "不限" is
                // among the selected names, cross_org_name is cleared so no scope filter is sent;
                // otherwise the selected names are sent as a list.
                if (mSaleTypeAdapter != null) {
                    if (mSaleTypeAdapter.getSelectedName().size() > 0) {
                        if (mSaleTypeAdapter.getSelectedName().contains("不限")) {
                            mSearchParam.cross_org_name = null;
                        } else {
                            mSearchParam.cross_org_name = mSaleTypeAdapter.getSelectedName();
                        }
                        isTab = true;
                        mFilterMenu.closeMenu();
                        swipeRefreshLayout.refresh();
                    }
                }
                break;

        }
    }


    /**
     * Clears only the fields of the "more" panel; status, sort order and handling scope keep their
     * values. When permissions and user info are present, the org or agent scope returns to its
     * default, and nothing is requested until confirm.
     */
    private void resetSearch() {
        mNumType.setText(null);
        mSearchParam.uuid_type = null;
        mNumber.setText(null);
        // mNumber.setText(null) above fires afterTextChanged, which sets uuid to an empty string,
        // so this line has to come after it to leave uuid null.
        mSearchParam.uuid = null;
        errorType.setText(null);
        mSearchParam.relation_type = null;
        errorChildType.setText(null);
        mSearchParam.type = null;
        // Both dates are cleared, including the end date that initFilterMenu pre-filled with
        // today.
        mStartDateTxt.setText(null);
        mEndDateTxt.setText(null);
        mSearchParam.start_date = null;
        mSearchParam.end_date = null;
        orgTypeAdapter.updateStatusUI(-1);
        mSearchParam.member = null;
        if (reportErrorMessagePermission != null && userInfo != null) {
            // Users with agent_position are filtered by their own user id; other users are
            // filtered by the default org ids from the permission response.
            if (reportErrorMessagePermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_ids = null;
            } else {
                mSearchParam.org_ids = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            // Assigns the same list object rather than a copy, so orgIdForAgent and defaultOrgId
            // share one list after a reset.
            orgIdForAgent = defaultOrgId;
            mOrgTxt.setText(null);
            mAgentTxt.setText(null);
        }
        AlertToast("重置成功");


    }

    /**
     * Does nothing before the dialog exists. The view passed in is the one the select listener
     * later receives, and the listener uses its id to pick the param field.
     */
    private void showSelectorDialog(String title, List<? extends BaseObject> optionData, View view) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(title);
        mSelectorDialog.setOptionData(optionData, view);
    }

    /**
     * The picker allows dates from ten years before now to ten years after, opens on the current
     * time, and shows year, month and day only.
     */
    private void showTimePicker(final View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -10);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);
        mDateDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String time = "";
                        switch (view.getId()) {
                            case R.id.txt_date_start:
                                // Formats the picked instant as a zero-padded yyyy-MM-dd string,
                                // which becomes both the label text and the param value; the start
                                // and end dates are not checked against each other.
                                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_date = time;
                                break;
                            case R.id.txt_date_end:
                                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_date = time;
                                break;
                        }
                        ((TextView) view).setText(time);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("报错时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(calendar.getTimeInMillis())
                .setMaxMillseconds(maxCalendar.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDateDialog.show(getSupportFragmentManager(), "mDialogAll");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.org_type:
                // Selecting a member only stores its alias; the list reloads when the user presses
                // confirm.
                orgTypeAdapter.updateStatusUI(position);
                mSearchParam.member = orgTypeAdapter.getDataSource().get(position).alias;
                break;
            case R.id.status_list:
                // A status choice is applied right away: the adapter marks the row, the alias goes
                // into the param, and the menu closes and refreshes.
                statusFilterAdapter.updateUI(position);
                mSearchParam.status = statusFilterAdapter.getDataSource().get(position).alias;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.type_list: //时间筛选
                typeFilterAdapter.updateUI(position);
                // The tab shows the chosen sort name, or falls back to "排序方式" when the choice is
                // "不限".
                mFilterMenu.setTabText(!TextUtils.equals(typeFilterAdapter.getDataSource().get(position).name, "不限") ?
                        typeFilterAdapter.getDataSource().get(position).name : "排序方式");
                mFilterMenu.closeMenu();
                if (errorManageAdapter != null) {
                    // Both time sorts reorder the rows already loaded on the client, with no
                    // request, and scroll back to the top. Any other option name triggers a server
                    // refresh. Nothing happens before the first page has created the adapter.
                    if (TextUtils.equals("报错时间倒序", typeFilterAdapter.getDataSource().get(position).name)) {
                        errorManageAdapter.sortDataTimeDown();
                        errorManageAdapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    } else if (TextUtils.equals("报错时间正序", typeFilterAdapter.getDataSource().get(position).name)) {
                        errorManageAdapter.sortDataTimeUp();
                        errorManageAdapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    } else {
                        swipeRefreshLayout.refresh();
                    }
                }
                break;
            case R.id.listView://查看报错记录详情
                // Guards against a quick double tap opening the detail screen twice; the screen
                // gets the report id, and result code 1 refreshes the list.
                if (!BtnDoubleClickUtil.isFastDoubleClick()) {
                    GetErrorManageListResult.ErrorInfo errorInfo = (GetErrorManageListResult.ErrorInfo) errorManageAdapter.getDataSource().get(position);
                    startActivityForResult(new Intent(mContext, ErrorManageDetailActivity.class)
                            .putExtra("id", errorInfo.id), DETAIL);
                }
                break;
            case R.id.bargaintypeList:
                // Tapping a scope option only toggles its selection; the filter is applied when
                // submit is pressed.
                isTab = false;
                mSaleTypeAdapter.updateUI(position);
                break;

        }
    }

    /**
     * 初始化筛选界面
     */
    private void initFilterMenu() {
        //顶部打开时的界面内容布局，即没有下拉筛选时的布局
        View contentView = getLayoutInflater().inflate(R.layout.error_manage_list_content_layout, null);
        // Binds the @ViewInject fields found in the list content layout, which is inflated here
        // instead of being part of the activity layout.
        x.view().inject(this, contentView);
        //处理状态界面布局
        View statusListLayout = getLayoutInflater().inflate(R.layout.filter_status, null);
        mStatusListView = (ListView) statusListLayout.findViewById(R.id.status_list);
        //排序方式界面布局
        View typeLayout = getLayoutInflater().inflate(R.layout.filter_type, null);
        mTypeListView = (ListView) typeLayout.findViewById(R.id.type_list);

        //更多状态布局
        View moreLayout = getLayoutInflater().inflate(R.layout.filter_more_more, null);
        View bargainTypeLayout = LayoutInflater.from(this).inflate(R.layout.bargaintype_layout, null);
        // The handling-scope panel's list and submit button both report to this activity's click
        // and item-click handlers.
        chuliFanweiListView = (ListView) bargainTypeLayout.findViewById(R.id.bargaintypeList);
        TextView submit = (TextView) bargainTypeLayout.findViewById(R.id.submit);
        chuliFanweiListView.setOnItemClickListener(this);
        submit.setOnClickListener(this);
        mNumType = (TextView) moreLayout.findViewById(R.id.num_type);
        mNumber = (ClearEditText) moreLayout.findViewById(R.id.number);
        errorType = (TextView) moreLayout.findViewById(R.id.error_type);
        errorChildType = (TextView) moreLayout.findViewById(R.id.error_child_type);
        mStartDateTxt = (TextView) moreLayout.findViewById(R.id.txt_date_start);
        mEndDateTxt = (TextView) moreLayout.findViewById(R.id.txt_date_end);
        // The end-date filter starts as today, both in the param and in the label.
        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.end_date = time;
        mEndDateTxt.setText(time);
        orgType = (NoScrollGridView) moreLayout.findViewById(R.id.org_type);
        mOrgTxt = (TextView) moreLayout.findViewById(R.id.org);
        mAgentTxt = (TextView) moreLayout.findViewById(R.id.agent);
        space = (TextView) moreLayout.findViewById(R.id.space);
        layout_department = (LinearLayout) moreLayout.findViewById(R.id.layout_department);
        mResetTxt = (TextView) moreLayout.findViewById(R.id.txt_reset);
        mConfirmTxt = (TextView) moreLayout.findViewById(R.id.txt_confirm);

        //用头部打开的筛选条件的名字设置名字
        List<View> popupViews = new ArrayList<>();
        popupViews.add(statusListLayout);
        popupViews.add(typeLayout);
        popupViews.add(bargainTypeLayout);
        popupViews.add(moreLayout);
        // The views are added in the same order as mFilterHeader, because the menu pairs titles
        // with views by index.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, contentView);

    }

    /**
     * 初始化筛选条件
     */
    private void initOptions() {
        // Runs twice. The first call from init creates adapters over the still-empty lists. The
        // second call, from getOptions after the lists are filled, takes the else branches and
        // notifies the existing adapters.
        if (statusFilterAdapter == null) {//设置处理状态的筛选条件
            statusFilterAdapter = new TimeFilterStatusAdapter(mContext, statusList);
            mStatusListView.setAdapter(statusFilterAdapter);
        } else {
            statusFilterAdapter.notifyDataSetChanged();
        }

        // The isEmpty check keeps the two sort options from being added again when this method
        // runs a second time.
        if (typeList.isEmpty()) {//设置排序方式的筛选条件
            typeList.add(new BaseObject(0, "报错时间倒序", "报错时间倒序"));
            typeList.add(new BaseObject(1, "报错时间正序", "报错时间正序"));
        }
        if (typeFilterAdapter == null) {
            typeFilterAdapter = new TimeFilterStatusAdapter(mContext, typeList);
            mTypeListView.setAdapter(typeFilterAdapter);
        } else {
            typeFilterAdapter.notifyDataSetChanged();
        }


        if (orgTypeAdapter == null) {
            orgTypeAdapter = new ObjectSingleListAdapter(mContext, orgTypeList);
            orgType.setAdapter(orgTypeAdapter);
        } else {
            orgTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Multi-select adapter for the handling-scope panel. Selection is tracked by name in
     * mSelectedOptions, and the "不限" option excludes every other option.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {

        public BaseObject getSelectedObject() {
            // Returns null when mPosition is negative or there is no data; setDataSource resets
            // mPosition to -1.
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        private int mPosition = -1;
        private List<BaseObject> mSelectedOptions;

        public ObjectMutiListAdapter(Context context, List<BaseObject> data) {
            super(context, data);
            mSelectedOptions = new ArrayList<>();

        }

        /**
         * Rebuilt on every call. Selection checks in updateUI and getView compare names, so two
         * options with the same name would show as selected together.
         */
        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject option : mSelectedOptions) {
                selectedName.add(option.name);
            }
            return selectedName;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> mSelectedOptions) {
            this.mSelectedOptions.clear();
            this.mSelectedOptions.addAll(mSelectedOptions);
            notifyDataSetChanged();
        }

        /**
         * Positions past the end are ignored and -1 clears everything. Example: with {A} selected,
         * tapping "不限" leaves {不限}; tapping B then drops "不限" and gives {B}; tapping B again gives
         * an empty selection.
         */
        @Override
        public void updateUI(int position) {
            if(position>(mDatas.size() -1)){
                return;
            }
            BaseObject data;
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                data = mDatas.get(position);
                if ("不限".contains(data.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(data);
                } else {
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();
                    }
                    if (!getSelectedName().contains(data.name)) {
                        mSelectedOptions.add(data);
                    } else {
                        // Removes the object that was added earlier from the same mDatas element,
                        // because add and remove both use entries taken from mDatas.
                        mSelectedOptions.remove(data);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        /**
         * Reuses recycled rows through a ViewHolder. Selected names get the theme color and a
         * visible check mark. Unselected rows hide the mark with INVISIBLE rather than GONE, so
         * the mark keeps its space.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View mView = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                mView = LayoutInflater.from(ErrorManageActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                holder.tv_name = (TextView) mView.findViewById(R.id.tv_name);
                holder.tv_check = (TextView) mView.findViewById(R.id.tv_check);
                mView.setTag(holder);
            } else {
                holder = (ViewHolder) mView.getTag();
            }
            BaseObject data = mDatas.get(position);
            if (getSelectedName().contains(data.name)) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                holder.tv_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                holder.tv_check.setVisibility(View.INVISIBLE);
            }
            holder.tv_name.setText(data.name);
            return mView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }

    /**
     * 获取权限
     */
    private void GetOrgPermission() {
        // Success requires HTTP 200 and a non-null report_error_message_permission. Only then is
        // isFirst cleared, the department and agent controls configured, the default scope set and
        // page 1 requested. Any other outcome stops the refresh animation and leaves isFirst true,
        // so the next refresh tries again.
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200 &&
                        httpResponse.result != null && httpResponse.result.orgPermission != null &&
                        httpResponse.result.orgPermission.report_error_message_permission != null) {
                    isFirst = false;
                    reportErrorMessagePermission = httpResponse.result.orgPermission.report_error_message_permission;

                    //是否有查看部门的权限
                    mOrgTxt.setVisibility(reportErrorMessagePermission.list.view_department ? View.VISIBLE : View.GONE);
                    space.setVisibility(reportErrorMessagePermission.list.view_department ? View.VISIBLE : View.GONE);
                    //是否有查看经纪人的权限
                    mAgentTxt.setVisibility(reportErrorMessagePermission.list.view_agent ? View.VISIBLE : View.GONE);
                    // The whole department row is hidden only when both the department and the
                    // agent labels are hidden.
                    if (mOrgTxt.getVisibility() == View.GONE && mAgentTxt.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    }
                    // Users may see a label without being allowed to change it; clickability
                    // follows the separate select_department and select_agent flags.
                    mOrgTxt.setClickable(reportErrorMessagePermission.list.select_department);
                    mAgentTxt.setClickable(reportErrorMessagePermission.list.select_agent);


                    if (reportErrorMessagePermission.list.view_org != null) {
                        mOrgTxt.setText(reportErrorMessagePermission.list.view_org.org_name);
                        // When view_org marks the user as an agent, the agent label shows the
                        // user's own name; orgIdForAgent and defaultOrgId get the same org id list
                        // here.
                        mAgentTxt.setText(reportErrorMessagePermission.list.view_org.if_agent ? userInfo.getName() : null);
                        orgIdForAgent = reportErrorMessagePermission.list.view_org.org_ids;
                        defaultOrgId = reportErrorMessagePermission.list.view_org.org_ids;
                    }
                    // Sets the default scope before the first list request: agent-position users
                    // by their own id, others by the default org ids, which stay empty when
                    // view_org was absent.
                    if (reportErrorMessagePermission.list.agent_position) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                    } else {
                        mSearchParam.org_ids = defaultOrgId;
                    }
                    getErrorManageList(1);


                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Shows the exception message only when it equals the no-network text; any other
                // failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 获取筛选选项内容
     */
    private void getOptions() {
        // The settings response is a list of key and value groups, and each recognised key fills
        // one option list. Most lists are led by a "不限" entry with a null alias, so choosing it
        // clears the matching filter. initOptions runs at the end to notify the adapters about the
        // new entries.
        reportErrorMessageRequest.getReportErrorSetting(new OkHttpCallback<ErrorManageSetting>() {
            @Override
            public void onResponse(HttpResponse<ErrorManageSetting> httpResponse) throws IOException {
                if (httpResponse.response.code() != 200 ||
                        httpResponse.result.data == null) {
                    return;
                }
                for (ErrorManageSetting.Data data : httpResponse.result.data) {
                    //处理状态
                    if (TextUtils.equals("status", data.key)) {
                        statusList.add(new BaseObject(0, "不限", null));
                        for (ErrorManageSetting.Data.Value statusValue : data.value) {
                            if (TextUtils.equals("已处理", statusValue.title)) {
                                // The "已处理" status is shown as "已同意"; its filter value is still
                                // the first entry of its types list.
                                statusValue.title = "已同意";
                            }
                            statusList.add(new BaseObject(0, statusValue.title, statusValue.types.get(0)));
                        }
                    }
                    // Preselects the "未处理" status row and stores its alias as the status filter.
                    // statusFilterAdapter already exists because init runs initOptions before
                    // getOptions.
                    for (int i = 0; i < statusList.size(); i++) {
                        if (TextUtils.equals("未处理", statusList.get(i).name)) {
                            statusFilterAdapter.updateUI(i);
                            mSearchParam.status = statusFilterAdapter.getDataSource().get(i).alias;
                            break;
                        }
                    }
                    //所属部门
                    if (TextUtils.equals("member", data.key)) {
                        for (ErrorManageSetting.Data.Value memberValue : data.value) {
                            orgTypeList.add(new BaseObject(0, memberValue.title, memberValue.types.get(0)));
                        }

                    }
                    //编号
                    if (TextUtils.equals("uuid_type", data.key)) {
                        numTypeList.add(new BaseObject(0, "不限", null));
                        for (ErrorManageSetting.Data.Value uuid_typeValue : data.value) {
                            numTypeList.add(new BaseObject(0, uuid_typeValue.title, uuid_typeValue.types.get(0)));
                        }
                    }
                    //报错类型
                    if (TextUtils.equals("relation_type", data.key)) {
                        errorTypeList.add(new BaseObject(0, "不限", null));
                        for (ErrorManageSetting.Data.Value relation_typeValue : data.value) {
                            errorTypeList.add(new BaseObject(0, relation_typeValue.title,
                                    TextUtils.equals(relation_typeValue.title, "房源") ? "sources" : "clients"));
                            List<BaseObject> typeList = new ArrayList<>();
                            typeList.add(new BaseObject(0, "不限", null));
                            for (String type : relation_typeValue.types) {
                                typeList.add(new BaseObject(0, type, type));
                            }
                            // The child list is stored under the relation's title, which is also
                            // the key that onClick looks up.
                            errorChildTypeList.put(relation_typeValue.title, typeList);
                        }
                    }
                    //处理范围
                    if (TextUtils.equals("cross_org", data.key)) {
                        // A new adapter is bound to the cleared list before the options are
                        // appended; the adapter shares that list, so entries added afterwards
                        // still appear.
                        mSaleTypelist.clear();
                        mSaleTypeAdapter = new ObjectMutiListAdapter(mContext, mSaleTypelist);
                        chuliFanweiListView.setAdapter(mSaleTypeAdapter);
                        mSaleTypelist.add(new BaseObject(0, "不限", "不限"));
                        if (data.value != null && data.value.size() > 0) {
                            for (String type : data.value.get(0).types) {
                                mSaleTypelist.add(new BaseObject(0, type, type));
                            }
                        }

                    }
                    // Marks the default scope and sends it as cross_org_name. Matching against
                    // mSaleTypelist assumes the cross_org group came earlier in the same response.
                    // For example, defaults ["A","B"] call updateUI on the rows named A and B,
                    // which adds both to the selection.
                    if (TextUtils.equals("default_cross_org", data.key)) {
                        if (data.value != null && data.value.size() > 0) {
                            List<String> types = data.value.get(0).types;
                            if (types.size() > 1) {
                                mSearchParam.cross_org_name = types;
                                for (String str : types) {
                                    for (int index = 0; index < mSaleTypelist.size(); index++) {
                                        if (mSaleTypelist.get(index).name.equals(str)) {
                                            mSaleTypeAdapter.updateUI(index);
                                        }
                                    }
                                }
                            } else {
                                mSearchParam.cross_org_name = types;
                                for (int index = 0; index < mSaleTypelist.size(); index++) {
                                    if (mSaleTypelist.get(index).name.equals(types.get(0))) {
                                        mSaleTypeAdapter.updateUI(index);
                                    }
                                }
                            }

                        }
                    }
                }
                initOptions();

            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 获取报错记录
     */
    private void getErrorManageList(final int page) {
        // Every response first stops the refresh animation. The server's current_page decides
        // whether the list is replaced or extended: a response for page 1 clears the rows first,
        // while a response for page 3 appends to them.
        reportErrorMessageRequest.getReportErrorMessageList(page, mSearchParam, new OkHttpCallback<GetErrorManageListResult>() {
            @Override
            public void onResponse(HttpResponse<GetErrorManageListResult> httpResponse) throws IOException {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200 && httpResponse.result.errorList != null) {
                    currentPage = httpResponse.result.current_page;
                    nextPageUrl = httpResponse.result.next_page_url;
                    if (currentPage == 1) {
                        errorInfoList.clear();
                    }
                    errorInfoList.addAll(httpResponse.result.errorList);
                    // The adapter is created once over errorInfoList; later pages only notify it,
                    // since they change that same list.
                    if (errorManageAdapter == null) {
                        errorManageAdapter = new ErrorManageAdapter(mContext, errorInfoList);
                        listView.setErrorManageAdapter(errorManageAdapter, errorInfoList);
                    } else {
                        errorManageAdapter.notifyDataSetChanged();
                    }
                    // With no rows, the empty image is shown and handed to the refresh layout as
                    // its refresh view; otherwise the list is shown and takes that role back.
                    if (errorInfoList.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }
                } else {
                    // A non-200 response, or a missing errorList, removes the paging footer and
                    // shows the generic network error.
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * 同意报错
     *
     * @param id 报错ID
     */
    private void agreeErrorManage(int id) {
        // Shows a progress dialog for the request, and both callbacks hide it. On HTTP 200 the
        // server's message is always shown, but the list refreshes only when the result code is
        // 1000.
        showProgressDialog();
        reportErrorMessageRequest.agreeErrorManage(id, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Department and agent results only change the filter; the list reloads on confirm. A
        // missing data intent, for example when the picker is cancelled, leaves the filter
        // unchanged.
        switch (requestCode) {
            case RESULT_FOR_ORG:
                if (data == null) {
                    return;
                }
                // A department choice replaces the org filter with that single id, clears the
                // agent filter and label, and becomes the scope for the next agent pick.
                mSearchParam.org_ids = new ArrayList<>();
                mSearchParam.org_ids.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_ids;
                mSearchParam.agent_id = null;
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                // An agent choice filters by agent id alone, clearing the org ids, and shows both
                // the agent's org name and the agent's name.
                mSearchParam.org_ids = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
                break;
            case DETAIL:
                // Only result code 1 from the detail or reject screen triggers a refresh; any
                // other result leaves the list as it is.
                if (resultCode == 1) {
                    swipeRefreshLayout.refresh();
                }
                break;
        }
    }


    private void initSearchParam() {

    }

}
