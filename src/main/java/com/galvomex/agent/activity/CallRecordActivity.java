/*
 * Shows a paged, filterable list of call records and plays each record's recording in a popup. The
 * first refresh loads the organization permission. That permission decides which filter controls
 * show, the default agent or department scope, and whether records are requested at all. Later
 * refreshes go straight to getRecordList. Every filter lives in one CallSearchParam: the search
 * popup, the date picker, the track-object grid and the department and agent picker results all
 * write into it, and each fetch sends it as it stands. Pages append to one list shared with the
 * inner adapter, and a pull-up at the bottom asks for the next page until the last.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.ObjectSingleListAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CallInfo1;
import com.galvomex.agent.entity.CallRecord;
import com.galvomex.agent.entity.CallSearchParam;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;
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
 * Receives its own clicks (search icon and popup controls), item clicks from both the record list
 * and the track-object grid, pull-down refresh and the pull-up callback, telling the sources apart
 * by view id.
 */
public class CallRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , PullToRefreshLayout.OnRefreshListener, MyPullUpListView.MyPullUpListViewCallBack {

    /**
     * Built once in init and reused; holds every filter control and is shown below the title view.
     */
    private PopupWindow mSearchWindow;
    GridView mTrackObjectGrid;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    private ObjectSingleListAdapter mTraceObjectAdapter;
    private ValuePairSelectorDialog mSelectorDialog;
    private HouseRequest mHouseRequest;
    private MobileListAdapter mobileListAdapter;
    private PopupWindow mobilePopupWindow;
    private CallRequest callRequest;
    /**
     * Rows for every page loaded so far; the adapter holds this same list object, so it is cleared
     * and appended in place rather than replaced.
     */
    private List<CallInfo1> list = new ArrayList<>();
    private CallRecord callRecord;
    /**
     * currentPage and totalPage are copied from the pagination block of the last successful
     * response and compared in scrollBottomState to decide whether another page exists.
     */
    private int currentPage;
    private int totalPage;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listview)
    private MyPullUpListView listView;
    private MyCallRecordAdapter callRecordAdapter;
    private CallSearchParam mSearchParam;
    private OrganizationRequest mOrganizationRequest;
    private static final int USER_ROLE_AGENT = 1;//经纪人
    private static final int USER_ROLE_GROUP = 2;//小组长
    private static final int USER_ROLE_STORE = 3;//店长
    private static final int USER_ROLE_AREA = 4;//片区经理
    private static final int USER_ROLE_SUPER_AREA = 5;//区域总监
    private static final int USER_ROLE_MANAGER = 6;//管理员
    private TextView mOrgTxt, mAgentTxt, space;
    /**
     * Null until GetOrgPermission applies a result; its list flags drive control visibility, the
     * default scope and the request gate in getRecordList.
     */
    private OrgPermission.TrackingCallPermission callPermission;
    private @ViewInject(R.id.empty)
    ImageView empty;
    private LinearLayout layout_department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callrecord);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("通话记录");

        message.setImageResource(R.mipmap.search);
        message.setVisibility(View.VISIBLE);

        callRequest = new CallRequest(mContext);
        swipeRefreshLayout.setRefreshView(listView);
        mOrganizationRequest = new OrganizationRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        mHouseRequest = new HouseRequest(mContext);
        initSearchParam();
        initSearchWindow();
    }

    /**
     * Starts both date bounds at today in yyyy-MM-dd, the same value initSearchWindow puts in the
     * two date fields, so the popup and the request agree before the user picks anything. Also
     * loads the user whose id and name are used for the agent scope and label.
     */
    private void initSearchParam() {
        mSearchParam = new CallSearchParam();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = df.format(new Date());
        mSearchParam.start_at = date;
        mSearchParam.end_at = date;


        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);


    }

    /**
     * Stays true until a permission response carries tracking_call_permission; while true, each
     * refresh retries GetOrgPermission instead of fetching records.
     */
    boolean isFirst = true;

    /**
     * Fetches the organization permission and, on a usable result, applies it to the filter
     * controls and search scope, then loads page 1. A 200 response lacking orgPermission or
     * tracking_call_permission leaves isFirst true. That path ends the refresh spinner with a
     * failure toast, so the next pull tries again.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200) {
                    if (null != response.result) {
                        if (response.result.orgPermission != null && response.result.orgPermission.tracking_call_permission != null) {
                            isFirst = false;
                            callPermission = response.result.orgPermission.tracking_call_permission;
                            // Department and agent labels follow the two view flags; when both end
                            // up hidden, the whole department row is hidden too.
                            mOrgTxt.setVisibility(callPermission.list.view_department ? View.VISIBLE : View.GONE);
                            space.setVisibility(callPermission.list.view_department ? View.VISIBLE : View.GONE);
                            mAgentTxt.setVisibility(callPermission.list.view_agent ? View.VISIBLE : View.GONE);
                            if (mOrgTxt.getVisibility() == View.GONE && mAgentTxt.getVisibility() == View.GONE) {
                                layout_department.setVisibility(View.GONE);
                            }
                            // Click listeners were attached in initSearchWindow, which makes the
                            // views clickable, so these calls must come after it to take effect; a
                            // false flag stops the label from responding to taps.
                            mOrgTxt.setClickable(callPermission.list.select_department);
                            mAgentTxt.setClickable(callPermission.list.select_agent);
                            // Without view_org the labels keep their text and both org id lists
                            // stay as they were.
                            if (callPermission.list.view_org != null) {
                                mOrgTxt.setText(callPermission.list.view_org.org_name);
                                mAgentTxt.setText(callPermission.list.view_org.if_agent ? userInfo.getName() : null);
                                // Both fields point at the same list object. orgIdForAgent is
                                // replaced, not mutated, when a department is picked, so
                                // defaultOrgId keeps the permission's ids for resetSearch.
                                orgIdForAgent = callPermission.list.view_org.org_ids;
                                defaultOrgId = callPermission.list.view_org.org_ids;
                            }
                            // An agent-position user is scoped to their own id; anyone else is
                            // scoped to the permitted org ids. Only one of agent_id and org_id is
                            // set here.
                            if (callPermission.list.agent_position) {
                                mSearchParam.agent_id = userInfo.getId() + "";
                            } else {
                                mSearchParam.org_id = defaultOrgId;
                            }
                            getRecordList(1);
                        }
                    }
                }
                // Also reached after a successful apply, but isFirst is false by then. Only the
                // unusable-response path toasts and stops the spinner; on success getRecordList
                // does that.
                if (isFirst) {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves isFirst true, so the next refresh retries the
                // permission call.
                swipeRefreshLayout.refreshFinish();
                AlertToast("获取数据失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.initBottomView();
        listView.setMyPullUpListViewCallBack(this);
    }

    /**
     * 标记，仅刷新一次
     */
    private boolean mRefreshed = false;

    /**
     * The first focus gain starts the initial refresh, which loads permissions through onRefresh.
     * Later focus changes, such as returning from a picker activity, do not reload.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!mRefreshed) {
                swipeRefreshLayout.refresh();
                mRefreshed = true;
            }
        }
    }

    /**
     * Clears category and both labels, then restores the default scope from the permission: the
     * own agent id for an agent position, otherwise the default org ids. The other key is cleared
     * so only one is sent. Dates are left as they are, and nothing is fetched until confirm
     * triggers a refresh.
     */
    private void resetSearch() {
        mSearchParam.category = null;
        mOrgTxt.setText(null);
        mAgentTxt.setText(null);
        if (callPermission != null && userInfo != null) {
            if (callPermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                // org_id now shares defaultOrgId's list. A later department pick assigns a new
                // list, so the default is not altered.
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgTxt.setText(null);
            mAgentTxt.setText(null);
        }


        if (mTraceObjectAdapter != null) {
            // Position -1 matches none of the three grid items, keeping the grid in step with the
            // cleared category.
            mTraceObjectAdapter.updateUI(-1);
        }
    }

    /**
     * 初始化搜索窗口
     */
    private void initSearchWindow() {
        // Inflates the filter popup, wires every control to this activity's click and item
        // handlers, and fills the track-object grid.
        View searchWindow = getLayoutInflater().inflate(R.layout.call_search_layout, null);
        int titleViewPosition[] = new int[2];
        mTitleView.getLocationInWindow(titleViewPosition);
        // Popup height is the screen height minus the status bar, 50 dp and one pixel. For
        // example, a 1920 px screen with a 60 px status bar and dip2px(50) returning 150 gives
        // 1709 px.
        int windowHeight = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) -
                DisplayUtil.dip2px(mContext, 50) - 1;
        // 初始化搜索窗口
        mSearchWindow = new PopupWindow(searchWindow, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight, true);
        View confirmView = searchWindow.findViewById(R.id.txt_confirm);
        View resetView = searchWindow.findViewById(R.id.txt_reset);
        View blankView = searchWindow.findViewById(R.id.view_blank);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        blankView.setOnClickListener(this);
        mAgentView = (TextView) searchWindow.findViewById(R.id.txt_agent);
        mGroupView = (TextView) searchWindow.findViewById(R.id.txt_group);
        mStoreView = (TextView) searchWindow.findViewById(R.id.txt_store);
        mSubAreaView = (TextView) searchWindow.findViewById(R.id.txt_sub_area);
        mStartDateView = (TextView) searchWindow.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) searchWindow.findViewById(R.id.txt_date_end);
        mTrackObjectGrid = (GridView) searchWindow.findViewById(R.id.gv_track_object);
        // The org and agent labels are found here, so GetOrgPermission and resetSearch rely on
        // init having run this first.
        mOrgTxt = (TextView) searchWindow.findViewById(R.id.org);
        mAgentTxt = (TextView) searchWindow.findViewById(R.id.agent);
        space = (TextView) searchWindow.findViewById(R.id.space);
        layout_department = (LinearLayout) searchWindow.findViewById(R.id.layout_department);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);

        // Same pattern and locale as initSearchParam, so the shown dates equal start_at and
        // end_at.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = df.format(new Date());

        mStartDateView.setText(date);
        mEndDateView.setText(date);

        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        mGroupView.setOnClickListener(this);
        mStoreView.setOnClickListener(this);
        mSubAreaView.setOnClickListener(this);
        mTrackObjectGrid.setOnItemClickListener(this);
        // Each entry's alias is what onItemClick copies into category. These aliases are the same
        // category strings the row adapter and the list click handler switch on.
        List<BaseObject> trackObjectList = new ArrayList<>();
        // 添加跟踪对象
        trackObjectList.add(new BaseObject(1, "房源", "sources"));
        trackObjectList.add(new BaseObject(2, "客源", "clients"));
        trackObjectList.add(new BaseObject(3, "经纪人", "agents"));
        mTraceObjectAdapter = new ObjectSingleListAdapter(mContext, trackObjectList);
        mTrackObjectGrid.setAdapter(mTraceObjectAdapter);
        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 让搜索框显示在定位
     */
    private void showSearchWindow() {
        // Only matters if the popup was never built; init builds it.
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        // Anchors the popup directly under the title view.
        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * Opens a year-month-day picker bounded from 70 years ago to 10 years ahead, starting at now.
     * The tapped view's id decides which bound changes: txt_date_end writes end_at, txt_date_start
     * writes start_at. The formatted date also replaces the tapped field's text.
     */
    private void showTimePicker(final View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -70);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);

        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        // Only the two date ids reach here from onClick; any other view would get
                        // an empty string as its text.
                        switch (v.getId()) {
                            case R.id.txt_date_end:
                                SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                String endDate = endFormat.format(new Date(millseconds));

                                mSearchParam.end_at = endDate;

                                text = endDate;
                                break;
                            case R.id.txt_date_start:
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                String date = sdf.format(new Date(millseconds));
                                mSearchParam.start_at = date;
                                text = date;
                                break;
                        }
                        ((TextView) v).setText(text);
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
                .setThemeColor(getResources().getColor(R.color.apptheme))                        //滚轮颜色
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)) //滚轮文字正常显示颜色
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build()
                .show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * 小组 店长 区域 经纪人展示框
     *
     * @param v
     * @param datas
     */
    private void showOrg(View v, List<? extends BaseObject> datas) {
        if (v == null || datas == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        switch (v.getId()) {
            case R.id.txt_group:
                mSelectorDialog.setTitle("小组");
                // 设置数据
                mSelectorDialog.setOptionData(datas, v);
                break;
            case R.id.txt_store:
                mSelectorDialog.setTitle("门店");
                mSelectorDialog.setOptionData(datas, v);
                break;
            case R.id.txt_sub_area:
                mSelectorDialog.setTitle("片区");
                mSelectorDialog.setOptionData(datas, v);
                break;
            case R.id.txt_agent:
                mSelectorDialog.setTitle("经纪人");
                mSelectorDialog.setOptionData(datas, v);
                break;
        }
    }

    /**
     * Requests one page of records with the current filters. A progress dialog appears only for
     * page 1, and only when the pull-to-refresh is not already showing its own indicator. The
     * response paths hide the dialog and end the refresh.
     */
    private void getRecordList(int page) {
        // 2 表示下拉刷新进行中
        if (!(swipeRefreshLayout.getState() == PullToRefreshLayout.REFRESHING)) {
            if (page == 1)
                showProgressDialog();
        }
        // Records are requested only when at least one of the five permission flags is set;
        // otherwise the empty image is shown without a request. callPermission must already be
        // loaded, which onRefresh arranges by calling GetOrgPermission while isFirst is true.
        if (callPermission.list.agent_position || callPermission.list.view_department || callPermission.list.view_agent || callPermission.list.select_department ||
                callPermission.list.select_agent) {
            callRequest.callRecord(page, mSearchParam, CallRecord.class, new OkHttpCallback<CallRecord>() {
                @Override
                public void onResponse(HttpResponse<CallRecord> response) {
                    hideProgressDialog();
                    swipeRefreshLayout.refreshFinish();
                    // A failed code check returns after both indicators are hidden, leaving the
                    // list as it was.
                    if (!OkHttpUtil.checkCode(response.result, mContext)) {
                        return;
                    }
                    if (response.response.code() == 200) {
                        currentPage = response.result.meta.pagination.currentPage;
                        totalPage = response.result.meta.pagination.totalPages;
                        callRecord = response.result;
                        // A first page replaces what was there, and later pages append. Pulling
                        // down while at page 3, for example, reloads page 1 and drops the older
                        // pages.
                        if (currentPage == 1) {
                            list.clear();
                        }
                        // A null data array returns before the empty-view toggle below, so that
                        // view keeps its previous visibility.
                        if (callRecord.data == null) {
                            if (callRecordAdapter != null) {
                                callRecordAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        list.addAll(callRecord.data);
                        // The adapter is created on the first page with data and afterwards only
                        // notified, since it reads the same list object.
                        if (callRecordAdapter == null) {
                            callRecordAdapter = new MyCallRecordAdapter(list);
                            listView.setAdapter(callRecordAdapter);
                        } else {
                            callRecordAdapter.notifyDataSetChanged();
                        }
                        // The refresh target follows whichever of the empty image or the list is
                        // visible, so pull-down keeps working over an empty result.
                        if (list.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(empty);
                        } else {
                            empty.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshView(listView);
                        }
                    } else {
                        // A non-200 response removes the footer and toasts; the network-failure
                        // path below does the same.
                        listView.removefooterView();
                        AlertToast("获取数据失败");
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    listView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    hideProgressDialog();
                    // The exception text is shown only when it equals that network-unavailable
                    // message; any other failure gets the generic text.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
                }
            });
        } else {
            // No permission flag is set: stop both indicators and make the empty image the pull
            // target.
            swipeRefreshLayout.refreshFinish();
            hideProgressDialog();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
        }
    }

    /**
     * These date fields show the same yyyy-MM-dd strings that are copied into start_at and end_at.
     */
    TextView mStartDateView, mEndDateView;
    TextView mAgentView, mGroupView, mStoreView, mSubAreaView;

    /**
     * Read from preferences in initSearchParam; its id fills agent_id for agent-position users and
     * its name fills the agent label.
     */
    UserInfo userInfo;

    /**
     * Dispatches by view id. Picker results come back through onActivityResult, with request code
     * 2 for a department and 3 for an agent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                showSearchWindow();
                break;
            case R.id.agent:
                if (callPermission != null) {
                    // The agent picker is scoped to orgIdForAgent: the chosen department after a
                    // department pick, the default org ids otherwise. The ids are copied into an
                    // ArrayList because putStringArrayListExtra takes that type.
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", list);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            // Closes the popup and starts a pull-style refresh, which reloads page 1 through
            // onRefresh with the filters now in mSearchParam.
            case R.id.txt_confirm:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                swipeRefreshLayout.refresh();
                break;
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            case R.id.org:
                if (callPermission != null && callPermission.list.view_org != null) {
                    // The department picker gets the full permitted org ids from the permission,
                    // not the current selection.
                    Intent orgIntent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> orgIds = new ArrayList<String>();
                    orgIds.addAll(callPermission.list.view_org.org_ids);
                    orgIntent.putStringArrayListExtra("org_id", orgIds);
                    startActivityForResult(orgIntent, 2);
                }
                break;
        }

    }

    /**
     * Org ids handed to the agent picker. Replaced by the one chosen department on request code 2,
     * and reset to defaultOrgId by resetSearch.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids from the permission's view_org, kept as the fallback scope for reset and for users
     * without an agent position.
     */
    private List<String> defaultOrgId = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (data == null)
                    return;
                mSearchParam.org_id = new ArrayList<String>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                // orgIdForAgent becomes that same one-element list, so a later agent pick is
                // limited to the chosen department. defaultOrgId is untouched because a new list
                // was assigned.
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(null);
                break;
            case 3:
                if (data == null)
                    return;
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                if (list == null || list.get(position).info == null) {
                    return;
                }
                // "sources" and "agents" rows open the house detail screen and "clients" opens the
                // client detail screen; "unknown" or any other category does nothing.
                if ("sources".equals(list.get(position).category)||"agents".equals(list.get(position).category)) {
                    startActivity(new Intent(this, HouseDetailActivity.class)
                            .putExtra("id", list.get(position).info.id));
                } else if ("clients".equals(list.get(position).category)) {
                    startActivity(new Intent(this, ClientDetailActivity.class)
                            .putExtra("id", list.get(position).info.id));
                }

                break;
            case R.id.gv_track_object:
                // After updateUI the adapter reports the selection. Its alias becomes category, or
                // category is cleared when nothing is selected.
                mTraceObjectAdapter.updateUI(position);
                BaseObject traceObject = mTraceObjectAdapter.getSelectedObject();
                if (traceObject != null) {
                    mSearchParam.category = traceObject.alias;
                } else {
                    mSearchParam.category = null;
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    GetOrgPermission();
                } else {
                    getRecordList(1);
                }

            }
        });

    }

    @Override
    public void scrollBottomState() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getRecordList(currentPage + 1);
                }
            }
        });
    }

    /**
     * Renders one row per CallInfo1 and owns a single recording popup and player at a time.
     * Opening a new recording dismisses the previous popup, whose dismiss listener releases that
     * player.
     */
    public class MyCallRecordAdapter extends BaseAdapter {
        private List<CallInfo1> mDatas;
        private CallRequest callRequest;
        /**
         * Created per popup; released and nulled in onDismiss, which also stops the ticker.
         */
        private MediaPlayer mediaPlayer;
        /**
         * Set in onPrepared. Until then the ticker does not read the position, so the bar and time
         * stay at zero.
         */
        private boolean isprepare = false;
        private String curent, total;
        private boolean ticking = false;
        private int mPosition;
        private PopupWindow popWindow;

        public MyCallRecordAdapter(List<CallInfo1> mDatas) {
            this.mDatas = mDatas;
            callRequest = new CallRequest(mContext);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        private void updatePostion(int position) {
            mPosition = position;
        }

        private int getPosition() {
            return mPosition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_callrecord1, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CallInfo1 dataBean = mDatas.get(position);

            if (dataBean == null) {
                return convertView;
            }

            if ("sources".equals(dataBean.category) || "agents".equals(dataBean.category)) {
                holder.line.setVisibility(View.VISIBLE);
                if (dataBean.info == null) {
                    clearRow(holder);
                    return convertView;
                }
                holder.im_type.setVisibility(View.VISIBLE);
                holder.im_type.setImageDrawable(getResources().getDrawable(R.mipmap.house_record));
                holder.attribute.setText(initStr(dataBean.info));
                // An empty price shows "待定"; otherwise price and price_unit are joined with no
                // space, e.g. 300 and a unit U give "300U".
                if (TextUtils.isEmpty(dataBean.info.price)) {
                    holder.price.setText("待定");
                } else {
                    holder.price.setText(dataBean.info.price + dataBean.info.price_unit);
                }
                holder.address.setText(!TextUtils.isEmpty(dataBean.info.community_name) ? dataBean.info.community_name : "");
                holder.arsqure.setText(!TextUtils.isEmpty(dataBean.info.price_pre_m2) ? dataBean.info.price_pre_m2 + "元/㎡" : "");
                // Only the first character of the owner name is kept and "**" appended, so a
                // three-character name shows as its first character plus two asterisks.
                holder.name.setText(!TextUtils.isEmpty(dataBean.info.owner_name) ? dataBean.info.owner_name.substring(0, 1)+"**" : "");
            } else if ("clients".equals(dataBean.category)) {
                holder.line.setVisibility(View.VISIBLE);
                if (dataBean.info == null) {
                    clearRow(holder);
                    return convertView;
                }
                holder.im_type.setVisibility(View.VISIBLE);
                holder.im_type.setImageDrawable(getResources().getDrawable(R.mipmap.client_record));
                holder.attribute.setText(!TextUtils.isEmpty(dataBean.info.title) ? dataBean.info.title : "");
                // Price text depends on the client type. A purchase request uses price_range and a
                // rental request uses rent_price_range, each with the open-ended range rule; any
                // other type leaves the price text as it was.
                if ("求购".equals(dataBean.info.type)) {
                    holder.price.setText(priceRangeText(dataBean.info.price_range, dataBean.info.price_unit));
                } else if ("求租".equals(dataBean.info.type)) {
                    holder.price.setText(rentPriceRangeText(dataBean.info.rent_price_range, dataBean.info.price_unit));
                }
                holder.address.setText(districtText(dataBean.info));
                holder.arsqure.setText(squareRangeText(dataBean.info.archsqure_range));
                holder.name.setText(!TextUtils.isEmpty(dataBean.info.name) ? dataBean.info.name.substring(0, 1) + "**" : "");
            } else if ("unknown".equals(dataBean.category)) {
                holder.im_type.setVisibility(View.VISIBLE);
                holder.im_type.setImageDrawable(getResources().getDrawable(R.mipmap.unknown));
                holder.name.setText("未知");
                holder.line.setVisibility(View.GONE);
            }
            holder.time.setText(dataBean.created_at);
            // call_time is shown with an "s" suffix, e.g. 45 becomes "45s".
            holder.recordtime.setText(dataBean.call_time + "s");
            holder.agent.setText(!TextUtils.isEmpty(dataBean.agent) ? dataBean.agent : "");

            if ("呼出".equals(dataBean.type)) {
                holder.im_called.setImageDrawable(getResources().getDrawable(R.mipmap.called_out));
            } else if ("呼入".equals(dataBean.type)) {
                holder.im_called.setImageDrawable(getResources().getDrawable(R.mipmap.called_in));
            }

            // Checks, in order, that permission exists, that if_play allows playback (otherwise
            // the server's message is shown in a dialog), and that a link is present, before
            // opening the player popup.
            holder.im_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.permission == null) {
                        return;
                    }
                    if (!dataBean.permission.if_play) {
                        showDialog("提示", dataBean.permission.if_play_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                        return;
                    }
                    if (TextUtils.isEmpty(dataBean.link)) {
                        AlertToast("录音为空");
                        return;
                    }

                    // A popup still open is dismissed first, releasing its player through
                    // poponDismissListener before a new one is created.
                    if (popWindow != null && popWindow.isShowing()) {
                        dissmissPopWindow();
                    }
                    View soundView = View.inflate(mContext, R.layout.pop_sounder, null);
                    // Full-screen and focusable, centered on the activity's decor view; a tap on
                    // the background layout dismisses it.
                    popWindow = new PopupWindow(soundView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                    popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popWindow.setFocusable(true);
                    popWindow.setAnimationStyle(R.style.AnimationPop);
                    popWindow.setOnDismissListener(new poponDismissListener());
                    popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    mediaPlayer = new MediaPlayer();

                    // ticking keeps the one-second progress ticker rescheduling itself. onDismiss
                    // clears it, and that stops the ticker.
                    ticking = true;
                    final TextView currenttime = (TextView) soundView.findViewById(R.id.currenttime);
                    final TextView totaltime = (TextView) soundView.findViewById(R.id.totaltime);

                    final SeekBar seekbar = (SeekBar) soundView.findViewById(R.id.seekbar);
                    currenttime.setText("00:00");
                    totaltime.setText("00:00");


                    final ImageView start = (ImageView) soundView.findViewById(R.id.start);
                    final ImageView resume = (ImageView) soundView.findViewById(R.id.resume);
                    final ImageView pause = (ImageView) soundView.findViewById(R.id.pause);
                    LinearLayout layout = (LinearLayout) soundView.findViewById(R.id.background);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.start:
                                    // Resets the player so it can be prepared again, then prepares
                                    // asynchronously. An exception from setDataSource is logged
                                    // and the popup stays open.
                                    try {
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(dataBean.link);
                                        mediaPlayer.prepareAsync();
                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(final MediaPlayer mp) {
                                                mp.start();
                                                start.setVisibility(View.GONE);
                                                pause.setVisibility(View.VISIBLE);
                                                resume.setVisibility(View.GONE);
                                                isprepare = true;

                                                // The bar's max is the duration in milliseconds, so
                                                // the ticker's progress and the user's seeks use
                                                // that unit.
                                                seekbar.setMax(mp.getDuration());
                                                total = formatTime(mp.getDuration());
                                                totaltime.setText(total);
                                            }
                                        });
                                    } catch (Exception e) {
                                        LogUtil.d("callrecord", "出错了： " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    break;
                                // In these branches exactly one of start, pause and resume stays
                                // visible.
                                case R.id.resume:
                                    if (mediaPlayer != null) {
                                        mediaPlayer.start();
                                        start.setVisibility(View.GONE);
                                        resume.setVisibility(View.GONE);
                                        pause.setVisibility(View.VISIBLE);

                                    }
                                    break;
                                case R.id.pause:
                                    if (mediaPlayer != null) {
                                        mediaPlayer.pause();
                                        start.setVisibility(View.GONE);
                                        pause.setVisibility(View.GONE);
                                        resume.setVisibility(View.VISIBLE);
                                    }
                                    break;

                                case R.id.background:
                                    dissmissPopWindow();
                                    break;

                            }
                        }
                    };

                    start.setOnClickListener(listener);
                    pause.setOnClickListener(listener);
                    resume.setOnClickListener(listener);
                    layout.setOnClickListener(listener);

                    // Every 1000 ms, updates the bar and time while prepared. It stops once the
                    // player field is null or ticking is false.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                if (isprepare) {
                                    seekbar.setProgress(mediaPlayer.getCurrentPosition());
                                    curent = formatTime(mediaPlayer.getCurrentPosition());
                                    currenttime.setText(curent);
                                }
                                if (ticking) {
                                    handler.postDelayed(this, 1000);
                                }
                            }


                        }
                    }, 1000);

                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only user drags seek. The ticker's own setProgress calls report
                            // fromUser false, so they do not trigger a seek.
                            if (fromUser && mediaPlayer != null)
                                mediaPlayer.seekTo(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });


                    // On completion the controls and bar are reset, then the popup is dismissed,
                    // which stops and releases the player.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            start.setVisibility(View.VISIBLE);
                            resume.setVisibility(View.GONE);
                            pause.setVisibility(View.GONE);
                            seekbar.setProgress(0);
                            currenttime.setText("00:00");
                            dissmissPopWindow();
                        }
                    });


                }
            });
            return convertView;
        }

        /**
         * Nulls the field after dismissing so the next tap builds a fresh popup; the player is
         * cleaned up in the dismiss listener.
         */
        private void dissmissPopWindow() {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
        }

        /**
         * Minutes are not capped at 60: 125000 ms gives 125 s and "02:05", and 3725000 ms gives
         * "62:05".
         */
        private String formatTime(long millis) {
            long seconds = millis / 1000;
            return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
        }

        /**
         * Removing the play listener keeps a recycled row from playing the recording of the row it
         * showed before.
         */
        private void clearRow(ViewHolder holder) {
            holder.attribute.setText(null);
            holder.price.setText(null);
            holder.address.setText(null);
            holder.arsqure.setText(null);
            holder.name.setText(null);
            holder.time.setText(null);
            holder.recordtime.setText(null);
            holder.agent.setText(null);
            holder.im_record.setOnClickListener(null);
        }


        /**
         * Restores the activity background alpha, stops and clears the player, and clears
         * isprepare and ticking so the ticker stops.
         */
        class poponDismissListener implements PopupWindow.OnDismissListener {

            @Override
            public void onDismiss() {
                DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
                if (null != mediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isprepare = false;
                ticking = false;
            }
        }

        /**
         * Caches each row's child views once, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            public View rootView;
            public ImageView im_type;
            public TextView name;
            public TextView time;
            public TextView attribute, price, address, arsqure, agent;
            public LinearLayout line;
            public ImageView im_record;
            public ImageView im_called;
            public TextView recordtime;

            public LinearLayout main;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.im_type = (ImageView) rootView.findViewById(R.id.im_type);
                this.name = (TextView) rootView.findViewById(R.id.name);
                this.time = (TextView) rootView.findViewById(R.id.time);
                this.attribute = (TextView) rootView.findViewById(R.id.attribute);
                this.price = (TextView) rootView.findViewById(R.id.price);
                this.address = (TextView) rootView.findViewById(R.id.address);
                this.arsqure = (TextView) rootView.findViewById(R.id.arsqure);
                this.agent = (TextView) rootView.findViewById(R.id.agent);
                this.im_record = (ImageView) rootView.findViewById(R.id.im_record);
                this.im_called = (ImageView) rootView.findViewById(R.id.called);
                this.main = (LinearLayout) rootView.findViewById(R.id.main);
                this.line = (LinearLayout) rootView.findViewById(R.id.line);
                this.recordtime = (TextView) rootView.findViewById(R.id.recordtime);
            }
        }
    }

    /**
     * Builds the house summary from district, room type, area and floor. District ["A","B"],
     * room_type "3室", arch_square "89", floor_name "5" and total_floor "18" give "B·3室·89㎡·5/18层".
     * If only district is set, the result ends with "·".
     */
    private String initStr(CallInfo1.InfoBean bean) {
        String s = "";
        if (null != bean.district) {
            // 只保留最后一个区域
            for (String ss : bean.district) {
                s = ss + "·";
            }
        }
        if (!TextUtils.isEmpty(bean.room_type)) {
            s += bean.room_type + "·";
        }
        if (!TextUtils.isEmpty(bean.arch_square)) {
            s += bean.arch_square + "㎡" + "·";
        }
        if (!TextUtils.isEmpty(bean.floor_name)) {
            s += bean.floor_name + "/";
        }
        if (!TextUtils.isEmpty(bean.total_floor)) {
            s += bean.total_floor + "层";
        }
        return s;
    }

    private String titleText(CallInfo1.InfoBean bean) {
        String name = "";
        if (TextUtils.isEmpty(bean.title)) {
            if (!TextUtils.isEmpty(bean.community_name))
                name = bean.community_name;
        } else {
            name = bean.title;
        }

        return name;

    }

    /**
     * An upper bound t of 0 means open-ended: f 80 and t 0 give "80㎡以上", f 80 and t 120 give
     * "80-120㎡", and a null range gives an empty string.
     */
    private String squareRangeText(CallInfo1.InfoBean.ArchsqureRangeBean bean) {
        String s = "";
        if (null == bean) {
            return s;
        }

        if (bean.t == 0) {
            s = bean.f + "㎡以上";
        } else {
            s = bean.f + "-" + bean.t + "㎡";
        }
        return s;
    }

    /**
     * Same rule as squareRangeText with the given unit. f 200, t 0 gives "200" + unit + "以上".
     */
    private String priceRangeText(CallInfo1.InfoBean.PriceRangeBean bean, String priceUnit) {
        String s = "";
        if (null == bean) {
            return s;
        }
        if (bean.t == 0) {
            s = bean.f + priceUnit + "以上";
        } else {
            s = bean.f + "-" + bean.t + priceUnit;
        }
        return s;
    }

    /**
     * Same open-ended rule for rent ranges: f 3000 and t 5000 with unit U give "3000-5000U", and t
     * 0 gives "3000U以上".
     */
    private String rentPriceRangeText(CallInfo1.InfoBean.RentPriceRangeBean bean, String priceUnit) {
        String s = "";
        if (null == bean) {
            return s;
        }
        if (bean.t == 0) {
            s = bean.f + priceUnit + "以上";
        } else {
            s = bean.f + "-" + bean.t + priceUnit;
        }
        return s;
    }

    /**
     * Joins every district with "·" and drops the trailing separator: ["A","B"] gives "A·B", and
     * an empty or null list gives "".
     */
    private String districtText(CallInfo1.InfoBean bean) {
        String s = "";
        if (null != bean.district) {
            for (String ss : bean.district) {
                s += ss + "·";
            }
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }
        }


        return s;
    }

    private String dayText(String time) {
        String s = "";
        if (!TextUtils.isEmpty(time) && time.length() > 10) {
            s = time.substring(0, 10);
        }
        return s;
    }
}
