/*
 * Shows a paged, filterable list of work reports for the signed-in user. On the first window focus
 * it starts a pull-to-refresh. The first refresh fetches a WorkReportSetting, which decides which
 * organization and agent filters appear, fills the status and date-type choices, and chooses
 * between filtering by the user's own id or by default org ids, and then loads page 1. The
 * drop-down menu, date pickers, selector dialog and organization or agent picker results all write
 * into one shared WorkReportParam, and every list load sends it with a page number. Later
 * refreshes reload page 1, scrolling to the bottom loads the next page until the server's total is
 * reached, and tapping a row opens its detail.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.TimeFilterStatusAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.entity.WorkReportParam;
import com.galvomex.agent.entity.WorkReportResult;
import com.galvomex.agent.entity.WorkReportSetting;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.ManagementRequst;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.OkHttpUtil;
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
 * {工作报表}
 */
public class WorkTableActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener, ValuePairSelectorDialog.OnSelectListener, SwipeMenuListView.MyPullUpListViewCallBack {
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    private ListView mWokeStatusListView;
    /**
     * Tab titles for the drop-down menu; index 0 is the status tab, and its text is restored from
     * here when the unrestricted status is picked.
     */
    private String[] mFilterHeader = new String[]{"状态",  "更多"};

    private TimeFilterStatusAdapter mWokeStatusAdapter;

    /**
     * Status choices for the status tab, built once from the settings response: an unrestricted
     * entry with a null alias comes first, then one entry per server status.
     */
    private ArrayList<BaseObject> mWokeStatus = new ArrayList<>();
    /**
     * Date types offered by the selector dialog; the alias of the chosen entry becomes
     * param.date_type.
     */
    private List<BaseObject> mWokeDateType = new ArrayList<>();
    private ValuePairSelectorDialog mSelectorDialog;

    /**
     * Rows from all loaded pages; cleared when page 1 arrives, appended to for later pages, and
     * handed to the adapter.
     */
    private List<WorkReportResult.Data> list = new ArrayList<>();
    /**
     * Current and total page numbers from the last response's pagination block; a scroll to the
     * bottom asks for curPager + 1 only while curPager < totalPage.
     */
    private int curPager, totalPage;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mTimeType;
    private TextView mResetView;
    private TextView confirm;
    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    private WorkeAdapter mWorkListAdapter;
    private ManagementRequst managementRequst;
    /**
     * Filter state sent with every list request; the filter UI, the picker results and the
     * settings response all change its fields.
     */
    private WorkReportParam param;
    /**
     * Server settings from postUserWorkSetting; null until that request returns HTTP 200 with a
     * body, and postWorkReport reads its flags directly, so list loads come after it.
     */
    private WorkReportSetting mCommonOptionss;
    private List<String> traces;
    private SettingNetRequest settingNetRequest;
    private TextView mOrgView;
    private TextView mAgentView;
    private TextView spaceText;
    private UserInfo userInfo;
    private int mRole;
    /**
     * Organization ids that scope the agent picker; it starts as the default ids from settings and
     * becomes the single org picked in the organization screen. Assignments share the list object
     * rather than copying it.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Default org ids from the settings' view_org; resetOrg restores the org filter to these.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private LinearLayout llDepartMent;
    /**
     * Request codes for the two pickers; the detail and write-report screens use request code 0.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    @ViewInject(R.id.edit_report)
    private RelativeLayout editReport;

    /**
     * Set from the settings' add flag; it only controls whether the write-report button is shown.
     */
    private boolean isEditReport = false;
    private int tracesize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartogram);
    }

    @Override
    public void init() {
        super.init();
        title.setText("工作报告");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        initSeachParame();
        initFilterMenu();
    }

    private void initOrganization() {
    }

    /**
     * Stays true until the settings request returns HTTP 200, so a failed or non-200 settings call
     * is retried on the next refresh instead of loading the list.
     */
    private boolean isFirst=true;
    /**
     * Default filter: date type posted_at and a range from the first day of the previous month to
     * today. Example: on the 15th of a month the Calendar steps back one month and sets day 1, so
     * the range covers the whole previous month plus the first 15 days of this one.
     */
    private void initSeachParame() {
        param = new WorkReportParam();
        {
            param.date_type = "posted_at";
            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.MONTH, -1);
            ca.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startAt = sdf.format(ca.getTimeInMillis());
            String endAt = sdf.format(new Date().getTime());
            param.start_at = startAt;
            param.end_at = endAt;
        }
    }

    /**
     * Loads the settings under a progress dialog, applies them to the filter views and to param,
     * fills the status and date-type choices, and then starts page 1 of the list.
     */
    private void postUserWorkSetting() {
        if (settingNetRequest == null)
            settingNetRequest = new SettingNetRequest(mContext);
        showProgressDialog();
        settingNetRequest.getWorkReportSetting(WorkReportSetting.class, new OkHttpCallback<WorkReportSetting>() {
            @Override
            public void onResponse(HttpResponse<WorkReportSetting> response) {
                hideProgressDialog();
                // On 200 the settings are applied when a body is present and page 1 is loaded
                // either way; any other code ends the refresh animation and shows a network error
                // without loading the list.
                if (response.response.code() == 200) {
                    isFirst=false;
                    if (null != response.result) {
                        mCommonOptionss=response.result;
                        // The view_* flags decide which org and agent labels are visible, and the
                        // select_* flags decide whether they respond to taps.
                        mOrgView.setVisibility(mCommonOptionss.view_department?View.VISIBLE:View.GONE);
                        spaceText.setVisibility(mCommonOptionss.view_department?View.VISIBLE:View.GONE);
                        mAgentView.setVisibility(mCommonOptionss.view_agent?View.VISIBLE:View.GONE);
                        // The department row is shown when at least one of the two labels is
                        // visible.
                        if(mCommonOptionss.view_agent||mCommonOptionss.view_department) llDepartMent.setVisibility(View.VISIBLE);
                        else llDepartMent.setVisibility(View.GONE);
                        mOrgView.setClickable(mCommonOptionss.select_department);
                        mAgentView.setClickable(mCommonOptionss.select_agent);
                        if (mCommonOptionss.view_org != null) {
                            mOrgView.setText(mCommonOptionss.view_org.org_name);
                            // The agent label shows the user's own name only when
                            // view_org.if_agent is set.
                            mAgentView.setText(mCommonOptionss.view_org.if_agent ?
                                    userInfo.getName() : null);
                            orgIdForAgent = mCommonOptionss.view_org.org_ids;
                            defaultOrgId = mCommonOptionss.view_org.org_ids;
                        }if(mCommonOptionss.agent_position){
                            param.agent_id=""+userInfo.getId();
                        }else {
                            param.org_id=defaultOrgId;
                        }
                        isEditReport=mCommonOptionss.add;
                        if(isEditReport){
                            editReport.setVisibility(View.VISIBLE);
                        }else editReport.setVisibility(View.GONE);
                        // Example: two server statuses give three entries, the unrestricted one
                        // (id 0, null alias) and then ids 0 and 1 with the server names and types
                        // as aliases. The size check adds the unrestricted entry only while the
                        // list is empty.
                        for (int i = 0; i < mCommonOptionss.status.size(); i++) {
                            if (mWokeStatus.size() == 0)
                                mWokeStatus.add(new BaseObject(i, "不限", null));
                            mWokeStatus.add(new BaseObject(i, mCommonOptionss.status.get(i).name, mCommonOptionss.status.get(i).type));
                        }
                        mWokeStatusAdapter.setDataSource(mWokeStatus);
                        // Marks position 0, the unrestricted entry, the same way a tap in the
                        // status list marks its row.
                        mWokeStatusAdapter.updateUI(0);
                        for (int i = 0; i < mCommonOptionss.date_type.size(); i++) {
                            mWokeDateType.add(new BaseObject(i, mCommonOptionss.date_type.get(i).name, mCommonOptionss.date_type.get(i).type));
                        }
                    }
                    // The list is loaded only after the settings are stored, because
                    // postWorkReport reads mCommonOptionss.
                    postWorkReport(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(getString(R.string.network_error));
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
            }
        });
    }


    /**
     * 清除选择的组织机构
     */
    private void resetOrg() {
        mOrgView.setText(null);
        mAgentView.setText(null);
        // Restores the org or agent filter to the settings default: the user id when
        // agent_position is set, otherwise the default org ids. The other field is cleared so only
        // one of them is sent. Before the settings and user are loaded only the labels are
        // cleared.
        if (mCommonOptionss != null &&userInfo!=null) {
            if(mCommonOptionss.agent_position){
                param.agent_id=""+userInfo.getId();
                param.org_id=null;
            }else {
                param.org_id=defaultOrgId;
                param.agent_id=null;
            }
            // The agent picker goes back to the whole default org set.
            orgIdForAgent=defaultOrgId;
            mOrgView.setText(null);
            mAgentView.setText(null);
        }
    }

    /**
     * Builds the report list page as the menu's content view and the two popup panels, status and
     * more filters, and finds the filter views inside the more panel.
     */
    private void initFilterMenu() {
        List<View> popupViews = new ArrayList<>();
        View contentView = getLayoutInflater().inflate(R.layout.activity_work_report,null);
        // Binds the @ViewInject fields that live in the inflated report layout, so
        // swipeRefreshLayout and listview are set before the next line uses them.
        x.view().inject(this,contentView);
        swipeRefreshLayout.setRefreshView(listview);
        View wokeStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        popupViews.add(wokeStatusView);
        mWokeStatusListView = (ListView) wokeStatusView.findViewById(R.id.status_list);
        // The adapter wraps the shared mWokeStatus list, which stays empty until the settings
        // arrive.
        if (mWokeStatusAdapter == null) {
            mWokeStatusAdapter = new TimeFilterStatusAdapter(mContext, mWokeStatus);
            mWokeStatusListView.setAdapter(mWokeStatusAdapter);
        } else {
            mWokeStatusAdapter.setDataSource(mWokeStatus);
        }
        View moreView = getLayoutInflater().inflate(R.layout.work_more_search_layout,null);
        popupViews.add(moreView);
        mAgentView = (TextView)moreView. findViewById(R.id.agent);
        mOrgView = (TextView)moreView. findViewById(R.id.org);


        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        mTimeType = (TextView) moreView.findViewById(R.id.key_data_type);
        mResetView = (TextView) moreView.findViewById(R.id.txt_reset);
        spaceText= (TextView) moreView.findViewById(R.id.space);
        confirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        llDepartMent= (LinearLayout) moreView.findViewById(R.id.layout_department);
        mStartDateView.setText(param.start_at);
        mEndDateView.setText(param.end_at);

        // popupViews must follow the mFilterHeader order: status panel first, more panel second.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader),  popupViews, contentView);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        mWokeStatusListView.setOnItemClickListener(this);
        mTimeType.setOnClickListener(this);

        mEndDateView.setOnClickListener(this);
        mStartDateView.setOnClickListener(this);
        mResetView.setOnClickListener(this);
        confirm.setOnClickListener(this);

        mSelectorDialog.setSelectListener(this);
        listview.setMyPullUpListViewCallBack(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        editReport.setOnClickListener(this);
    }

    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
        } else if (curPager < totalPage) {
            listview.setResetFooter();
            postWorkReport(curPager + 1);
        } else {
            listview.setFinishFooter();
        }

    }

    @Override
    public void onRefresh() {
        if (!OkHttpUtil.checkNet(mContext)) {
            listview.setVisibility(View.GONE);
            nowifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
        } else {
            if(isFirst)
            postUserWorkSetting();
            else postWorkReport(1);
        }
    }

    /**
     * Posts param with the given page and merges the result into list. Page 1 replaces the rows
     * and later pages append, and the empty placeholder and the list swap depending on whether any
     * rows remain.
     */
    public void postWorkReport(int page) {
        // When the settings allow none of agent_position, viewing or selecting departments or
        // agents, the empty placeholder is shown and no request is sent.
        if(!mCommonOptionss.agent_position&&!mCommonOptionss.view_department&&!mCommonOptionss.view_agent&&!mCommonOptionss.select_department&&!mCommonOptionss.select_agent){
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        if (managementRequst == null)
            managementRequst = new ManagementRequst(mContext);
        managementRequst.postWorkManagement(page, param, WorkReportResult.class, new OkHttpCallback<WorkReportResult>() {
            @Override
            public void onResponse(HttpResponse<WorkReportResult> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // These numbers drive scrollBottomState: for example current_page 2 of
                    // total_pages 3 lets one more bottom scroll request page 3.
                    curPager = response.result.meta.pagination.current_page;
                    totalPage = response.result.meta.pagination.total_pages;

                    if (curPager == 1)
                        list.clear();
                    list.addAll(response.result.data);
                    if (mWorkListAdapter == null) {
                        mWorkListAdapter = new WorkeAdapter(BMapManager.getContext(), list);
                        listview.setAdapter(mWorkListAdapter);
                    } else {
                        mWorkListAdapter.setDataSource(list);
                    }
                    nowifi.setVisibility(View.GONE);
                    // The refresh layout is pointed at whichever view is visible, so pulling still
                    // works on the empty placeholder.
                    if (list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    // A non-200 reply removes the loading footer and keeps the rows already shown.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                swipeRefreshLayout.refreshFinish();
                // The exception message is shown only when it equals the network-unavailable text;
                // any other message is replaced by the generic network error string.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Makes the automatic refresh happen only on the first window focus.
     */
    private boolean isRefresh = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isRefresh) {
                // The refresh is posted 100 ms later through the refresh layout, and isRefresh is
                // cleared so later focus gains do not refresh again.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.refresh();
                    }
                }, 100);
                isRefresh = false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches by the id of the list that was tapped.
        switch (parent.getId()) {

            case R.id.list:
                // Opens the row's detail with request code 0, so onActivityResult can refresh the
                // list when the detail reports a change.
                startActivityForResult(new Intent(mContext,ReportDetailActivity.class).putExtra("id",mWorkListAdapter.getDataSource().get(position).id),0);
                break;
            case R.id.status_list:
                mWokeStatusAdapter.updateUI(position);
                // A null alias marks the unrestricted entry, which clears the status filter and
                // restores the tab title.
                if (mWokeStatus.get(position).alias == null) {
                    mFilterMenu.setTabText(0, mFilterHeader[0]);
                    param.status = null;
                } else {
                    mFilterMenu.setTabText(0, mWokeStatus.get(position).name);
                    param.status = mWokeStatus.get(position).alias;
                }

                // A status pick reloads at once, unlike the more panel, which waits for confirm.
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.org:
                // Both pickers need the settings, so taps before they load are ignored.
                if (mCommonOptionss == null)
                    return;
                intent = new Intent(this, DepartmentActivity.class);
                ArrayList<String> orgIds = new ArrayList<>();
                // The organization picker always gets every id from view_org, not the narrowed
                // orgIdForAgent.
                if (mCommonOptionss.view_org != null)
                    orgIds.addAll(mCommonOptionss.view_org.org_ids);
                intent.putStringArrayListExtra("org_id", orgIds);
                startActivityForResult(intent, RESULT_FOR_ORG);
                break;
            case R.id.agent:
                if (mCommonOptionss == null)
                    return;
                ArrayList<String> orgId = new ArrayList<>();
                // Copied into an ArrayList because putStringArrayListExtra takes that type and
                // orgIdForAgent is a List.
                orgId.addAll(orgIdForAgent);
                intent = new Intent(this, DepartmentAgentActivity.class);
                intent.putStringArrayListExtra("org_id", orgId);
                startActivityForResult(intent, RESULT_FOR_AGENT);
                break;
            case R.id.key_data_type:
                showSelectorDialog("日期类型", mWokeDateType, view);
                break;
            case R.id.txt_date_end:
            case R.id.txt_date_start:
                showTimePicker(view);
                break;
            // Reset clears the dates, returns the date type to posted_at and the org or agent
            // filter to its default, but does not reload; the list changes only on confirm.
            case R.id.txt_reset:
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                mTimeType.setText(null);
                param.end_at=null;
                param.start_at=null;
                param.date_type="posted_at";
                resetOrg();
                break;
            case R.id.txt_confirm:
                // Confirm reads the date text views again, so a cleared view becomes null in
                // param, then closes the menu and reloads page 1.
                if (!TextUtils.isEmpty(mStartDateView.getText().toString()))
                    param.start_at = mStartDateView.getText().toString();
                else param.start_at=null;
                if (!TextUtils.isEmpty(mEndDateView.getText().toString()))
                    param.end_at = mEndDateView.getText().toString();
                else param.end_at=null;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.edit_report:
                startActivityForResult(new Intent(mContext,WriteReportActivity.class),0);
                break;
        }
    }



    /**
     * Configures the shared dialog for single choice; the pick comes back through onSelect
     * together with the view that opened it.
     */
    private void showSelectorDialog(String title, List<? extends BaseObject> list, View view) {
        if (mSelectorDialog == null)
            return;
        // single choice
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(title);
        mSelectorDialog.setOptionData(list, view);
    }

    /**
     * Year-month-day picker from 70 years back to 10 years ahead; a picked date fills only the
     * side whose view opened it.
     */
    private void showTimePicker(final View view) {
        {
            final Calendar min = Calendar.getInstance();
            min.add(Calendar.YEAR, -70);
            final Calendar max = Calendar.getInstance();
            max.add(Calendar.YEAR, 10);
            TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                            // The other end of the range is taken from its text view, so the pair
                            // can be checked together.
                            String start=mStartDateView.getText().toString();
                            String end=mEndDateView.getText().toString();
                            switch (view.getId()) {
                                case R.id.txt_date_start:
                                    start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                    break;
                                case R.id.txt_date_end:
                                    end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                    break;
                            }
                            // When both ends are set and DateUtil.isDate2Bigger returns false for
                            // them, the pick is rejected with a toast saying the start must not be
                            // after the end, and nothing changes.
                            if(!TextUtils.isEmpty(start)&&!TextUtils.isEmpty(end)&&!DateUtil.isDate2Bigger(start,end)){
                                AlertToast("开始日期应该小于等于结束日期");
                                return;
                            }
                            // An accepted date goes into both the view and param at once; confirm
                            // later reads the views again.
                            if(!TextUtils.isEmpty(start)){
                                mStartDateView.setText(start);
                                param.start_at=start;
                            }
                            if(!TextUtils.isEmpty(end)){
                                mEndDateView.setText(end);
                                param.end_at=end;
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
                            .setMinMillseconds(min.getTimeInMillis())
                            .setMaxMillseconds(max.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.apptheme))
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                    .setWheelItemTextSize(16)
                    .build();

            mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
        }
    }

    @Override
    public void onSelect(List<BaseObject> list, View view, int position) {
        if (list.size() > 0) {
            if (view instanceof TextView)
                ((TextView) view).setText(list.get(0).name);
            switch (view.getId()) {
                case R.id.key_data_type:
                    param.date_type = list.get(0).alias;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case RESULT_FOR_ORG:
                // Null data means the picker closed without a choice, so the filters stay as they
                // were.
                if (null == data) return;
                param.org_id = new ArrayList<>();
                param.org_id.add(data.getStringExtra("org_id"));
                // The picked org also scopes the agent picker, and the agent filter is cleared so
                // only the org applies.
                orgIdForAgent = param.org_id;
                param.agent_id = null;
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (null == data) return;
                // An agent pick replaces the org filter, and the org label shows the agent's org
                // name.
                param.org_id = null;
                param.agent_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;
            case 0:
                // Request 0 comes from the detail and write-report screens; the list reloads only
                // for result code 100 with data.
                if (resultCode==100&&data!=null) swipeRefreshLayout.refresh();
                break;
        }
    }


    /**
     * Row views bound by xUtils injection in getView and kept in the row's tag, so recycled rows
     * skip the lookup.
     */
    class ViewHolder {
        public ViewHolder() {}
        @ViewInject(R.id.bg_approve_status)
        private CardView bg_approve_status;
        @ViewInject(R.id.approve_ren_name)
        private TextView approve_ren_name;
        @ViewInject(R.id.current_approve_status)
        private TextView current_approve_status;
        @ViewInject(R.id.org_name)
        private TextView org_name;
        @ViewInject(R.id.position_name)
        private TextView position_name;
        @ViewInject(R.id.current_scroce)
        private TextView currentScroce;
        @ViewInject(R.id.reported_at)
        private TextView reported_at;
        @ViewInject(R.id.approve_rl)
        private RelativeLayout approve_rl;

    }

    /**
     * Builds one card per report from the rows in mDatas.
     */
    class WorkeAdapter extends BaseListAdapter<WorkReportResult.Data> {

        public WorkeAdapter(Context context, List<WorkReportResult.Data> entityList) {
            super(context, entityList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = WorkTableActivity.this.getLayoutInflater().inflate(R.layout.item_work_tabel, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An approved report gets its card color and shows the approver row with the
            // approver's name; a pending report gets another color and hides that row.
            if("已审核".equals(mDatas.get(position).status)){
                viewHolder.bg_approve_status.setCardBackgroundColor(Color.parseColor("#11D388"));
                viewHolder.approve_rl.setVisibility(View.VISIBLE);
                viewHolder.approve_ren_name.setText(mDatas.get(position).approver_name);
            }else  if("待审核".equals(mDatas.get(position).status)){
                viewHolder.bg_approve_status.setCardBackgroundColor(Color.parseColor("#FCBE45"));
                viewHolder.approve_rl.setVisibility(View.GONE);
            }
            viewHolder.current_approve_status.setText(mDatas.get(position).status);
            viewHolder.org_name.setText(mDatas.get(position).org_name);
            viewHolder.position_name.setText(mDatas.get(position).position_name);
            // The score becomes text by string concatenation.
            viewHolder.currentScroce.setText(mDatas.get(position).scores+"");
            viewHolder.reported_at.setText(initDate(mDatas.get(position).reported_at));
            return convertView;
        }

        /**
         * Keeps the first 10 characters of a longer string; shorter or equal strings are returned
         * unchanged.
         */
        private String initDate(String dateString){
            if(dateString.length()>10){
                return dateString.substring(0,10);
            }
            return dateString;
        }

        @Override
        public void updateUI(int position) {

        }
    }
}
