/*
 * Shows a paged, filterable list of network entrustments and lets the user accept one by swiping
 * it left. A drop-down menu with three tabs (type, status, and a date range) writes into one
 * shared EntrustmentParams object, and each confirmed filter change closes the menu and triggers a
 * pull-to-refresh that reloads page 1 through EntrustRequest. Scrolling to the bottom requests the
 * next page until the server's total page count is reached, appending to entrustList, which the
 * adapter shares. registerEvents attaches listeners to views that initFilterMenu creates during
 * init, so init has to run first.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.FilterAdapter;
import com.galvomex.agent.adapter.NetEntrustAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.EntrustmentParams;
import com.galvomex.agent.entity.GetNetEntrustListResult;
import com.galvomex.agent.http.EntrustRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CalendarUtil;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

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
 * Acts as its own listener for clicks, item clicks in three different lists, refresh,
 * bottom-scroll and swipe-menu taps, so each handler tells its source apart by view id.
 */
public class NetEntrustActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.MyPullUpListViewCallBack, SwipeMenuListView.OnMenuItemClickListener {
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;

    @ViewInject(R.id.empty)
    private ImageView empty;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;

    /**
     * Popup list for the type tab; its id type_list is what routes its clicks in onItemClick.
     */
    ListView mTypeListView;
    ListView mStatusListView;

    /**
     * Each adapter shows one option list, and updateUI(position) marks the tapped option as
     * selected.
     */
    private FilterAdapter typeFilterAdapter, statusFilterAdapter;

    /**
     * Tab titles in the order the popup views are added in initFilterMenu; the type and status
     * titles are also restored on the tab when the all option is picked.
     */
    private String headers[] = {"类型", "状态", "更多"};

    private NetEntrustAdapter netEntrustAdapter;
    /**
     * Option lists for the type and status tabs; each entry's name is shown and its alias is
     * copied into params, with a null alias that clears the filter.
     */
    private List<BaseObject> typeList = new ArrayList<>();
    private List<BaseObject> statusList = new ArrayList<>();
    /**
     * Accumulates every loaded page; the same instance is handed to the adapter and the list view,
     * so it is only cleared and refilled, never replaced.
     */
    private List<GetNetEntrustListResult.NetEntrust> entrustList = new ArrayList<>();

    /**
     * Query state shared by the filter handlers, the date picker and reset, and read again on
     * every page request.
     */
    private EntrustmentParams params = new EntrustmentParams();

    /**
     * Both come from the server's pagination data; totalPage stays 0 until the first successful
     * response, so a bottom scroll before then finds 1 >= 0 and only shows the finished footer.
     */
    private int currentPage = 1, totalPage;
    TextView mStartDateTxt, mEndDateTxt, mResetTxt, mConfirmTxt;

    private EntrustRequest entrustRequest;

    TimePickerDialog mDateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netentrust);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("消息");

        entrustRequest = new EntrustRequest(mContext);

        // initFilterMenu must come first because it creates the date text views and filter lists
        // that initTimeParams and initOptions write to.
        initFilterMenu();
        initTimeParams();
        initOptions();

    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);
        mResetTxt.setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);

        mTypeListView.setOnItemClickListener(this);
        mStatusListView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
        // Listeners are registered before the refresh below, so its onRefresh callback reaches
        // this activity and loads page 1.
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setMyPullUpListViewCallBack(this);

        swipeRefreshLayout.refresh();
        // Only a left swipe opens an item's menu, whose tap accepts the entrust.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView:
                // Types are matched by the server's display names, not the aliases the filter
                // sends; only rent or buy requests whose status is accept open the modify screen,
                // and every other row shows a not-yet-available toast.
                switch (netEntrustAdapter.getDataSource().get(position).type) {
                    case "求租":
                    case "求购":
                        if (TextUtils.equals("accept", netEntrustAdapter.getDataSource().get(position).status)) {
                            // Request code 666 makes onActivityResult reload the list when that
                            // screen returns.
                            startActivityForResult(new Intent(mContext, NetEntrustModifyClientActivity.class).putExtra("id", netEntrustAdapter.getDataSource().get(position).id), 666);
                            // Leaves the switch early so the toast below is skipped for accepted
                            // rows.
                            break;
                        }
                        AlertToast("功能暂未开放");
                        break;
                    case "出租":
                    case "出售":
                        AlertToast("功能暂未开放");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.type_list:
                // Marks the choice, shows it on the tab or falls back to the header when the all
                // option is picked, stores the alias, then closes the menu and reloads page 1.
                typeFilterAdapter.updateUI(position);
                mFilterMenu.setTabText(!TextUtils.equals(typeFilterAdapter.getDataSource().get(position).name, "全部") ?
                        typeFilterAdapter.getDataSource().get(position).name : "类型");
                params.type = typeFilterAdapter.getDataSource().get(position).alias;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.status_list:
                statusFilterAdapter.updateUI(position);
                mFilterMenu.setTabText(!TextUtils.equals(statusFilterAdapter.getDataSource().get(position).name, "全部") ?
                        statusFilterAdapter.getDataSource().get(position).name : "状态");
                params.status = statusFilterAdapter.getDataSource().get(position).alias;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Every menu item of a row accepts that row, since index is not checked.
        acceptEntrust(netEntrustAdapter.getDataSource().get(position).id);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.txt_confirm:
                // Dates need no copying here because the picker callback has already written them
                // into params.
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Clears both dates, then initTimeParams refills them with the default range, so a reset never
     * leaves the range empty; type and status filters stay as they are, and nothing reloads until
     * confirm.
     */
    private void resetSearch() {
        params.start_at = null;
        params.end_at = null;
        mStartDateTxt.setText(null);
        mEndDateTxt.setText(null);
        initTimeParams();
        AlertToast("重置成功");
    }

    /* 初始化筛选菜单 */
    public void initFilterMenu() {
        /* 筛选内容菜单 */
        View contentView = getLayoutInflater().inflate(R.layout.net_entrust_content_layout, null);
        // Injects the @ViewInject fields from the content view that the drop-down menu wraps.
        x.view().inject(NetEntrustActivity.this, contentView);

        /* 筛选类型菜单 */
        View typeView = getLayoutInflater().inflate(R.layout.filter_type, null);
        mTypeListView = typeView.findViewById(R.id.type_list);
        /* 筛选状态菜单 */
        View statusView = getLayoutInflater().inflate(R.layout.filter_status, null);
        mStatusListView = statusView.findViewById(R.id.status_list);
        /* 其他筛选菜单 */
        View moreView = getLayoutInflater().inflate(R.layout.filter_more, null);
        mStartDateTxt = moreView.findViewById(R.id.txt_date_start);
        mEndDateTxt = moreView.findViewById(R.id.txt_date_end);
        mResetTxt = moreView.findViewById(R.id.txt_reset);
        mConfirmTxt = moreView.findViewById(R.id.txt_confirm);


        // Must follow the same order as headers so each tab opens its own popup.
        List<View> popupViews = new ArrayList<>();
        popupViews.add(typeView);
        popupViews.add(statusView);
        popupViews.add(moreView);

        mFilterMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
    }

    /**
     * Default range runs from CalendarUtil's first day of the month to today formatted as
     * yyyy-MM-dd, and both text views are updated to match.
     */
    private void initTimeParams() {
        params.start_at = new CalendarUtil().getFirstDayOfMonth();
        params.end_at = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        mStartDateTxt.setText(params.start_at);
        mEndDateTxt.setText(params.end_at);
    }

    /**
     * Appends to the option lists, so it must run once; a second call would duplicate every
     * option.
     */
    private void initOptions() {
        typeList.add(new BaseObject(0, "全部", null));
        typeList.add(new BaseObject(1, "求租", "rent"));
        typeList.add(new BaseObject(2, "求购", "buy"));
        typeList.add(new BaseObject(3, "出租", "lease"));
        typeList.add(new BaseObject(4, "出售", "sale"));

        statusList.add(new BaseObject(0, "全部", null));
        statusList.add(new BaseObject(1, "接受委托", "ready"));
        statusList.add(new BaseObject(2, "已受理", "delegated"));
        statusList.add(new BaseObject(3, "待确认", "accept"));
        statusList.add(new BaseObject(4, "已拒绝", "denied"));
        statusList.add(new BaseObject(5, "委托无效", "uninvalid"));

        typeFilterAdapter = new FilterAdapter(mContext, typeList);
        mTypeListView.setAdapter(typeFilterAdapter);

        statusFilterAdapter = new FilterAdapter(mContext, statusList);
        mStatusListView.setAdapter(statusFilterAdapter);
    }

    /**
     * Builds a new year-month-day picker each time, limited to ten years either side of now and
     * starting at the current time.
     */
    private void showTimePicker(final View target) {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -10);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, +10);

        mDateDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Stays empty for any other target view, which would then clear that
                        // view's text.
                        String dateStr = "";
                        // The tapped text view decides whether the picked date becomes the start
                        // or end of the range; no check keeps start before end.
                        switch (target.getId()) {
                            case R.id.txt_date_start:
                                dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                params.start_at = dateStr;
                                break;
                            case R.id.txt_date_end:
                                dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                params.end_at = dateStr;
                                break;
                            default:
                                break;
                        }

                        ((TextView) target).setText(dateStr);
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
        mDateDialog.show(getSupportFragmentManager(), "mDialogAll");
    }

    @Override
    public void onRefresh() {
        // A pull always reloads from the first page, which clears the list once the response
        // arrives.
        getNetEntrustList(1);
    }

    @Override
    public void scrollBottomState() {
        // Posted to the list's message queue; if currentPage is 2 and totalPage 3 it requests page
        // 3, otherwise it shows the finished footer.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getNetEntrustList(currentPage + 1);
                }
            }
        });
    }

    private void getNetEntrustList(final int page) {
        entrustRequest.getNetEntrustList(page, params, new OkHttpCallback<GetNetEntrustListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNetEntrustListResult> response) throws IOException {
                // Stops the refresh spinner before any other handling, whether the response is
                // usable or not.
                swipeRefreshLayout.refreshFinish();
                // On a non-200 status or missing list, the loaded rows and page counters stay as
                // they were and only the loading footer is removed.
                if (response.response.code() != 200 || response.result.netEntrustList == null) {
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                    return;
                }

                // Counters are taken from the server rather than from the requested page, so a
                // bottom scroll asks for the page after the one actually returned.
                currentPage = response.result.meta.pagination.current_page;
                totalPage = response.result.meta.pagination.total_pages;

                // Page 1 replaces the list contents; later pages are appended.
                if (currentPage == 1) {
                    entrustList.clear();
                }
                entrustList.addAll(response.result.netEntrustList);

                // The adapter is created on the first successful load and bound with the shared
                // list; later loads only notify it.
                if (netEntrustAdapter == null) {
                    netEntrustAdapter = new NetEntrustAdapter(mContext, entrustList);
                    listView.setNetEntrustAdapter(netEntrustAdapter, entrustList);
                } else {
                    netEntrustAdapter.notifyDataSetChanged();
                }

                // When no rows remain, the empty image becomes the pull target so the user can
                // still pull to reload.
                if (entrustList.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshView(empty);
                } else {
                    empty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshView(listView);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listView.removefooterView();
                // The exception text is shown only when it equals that exact network-unavailable
                // message; anything else gets the generic error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void acceptEntrust(int id) {
        // The progress dialog is hidden on every outcome in both callbacks.
        showProgressDialog();
        entrustRequest.acceptNetEntrust(id, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // On HTTP 200 the server's message is always shown; business code 1000 reloads the
                // list, and any other code only redraws the current rows.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    } else {
                        netEntrustAdapter.notifyDataSetChanged();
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
        // Any return from the modify screen reloads the list, whatever its result code.
        if (requestCode == 666) {
            swipeRefreshLayout.refresh();
        }
    }


}
