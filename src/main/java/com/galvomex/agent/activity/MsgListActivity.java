package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseTextListAdapter;
import com.galvomex.agent.adapter.ClientMsgAdapter;
import com.galvomex.agent.adapter.ErrorMsgAdapter;
import com.galvomex.agent.adapter.HouseMsgAdapter;
import com.galvomex.agent.adapter.MsgFilterStatusAdapter;
import com.galvomex.agent.adapter.MsgFilterSubTypeAdapter;
import com.galvomex.agent.adapter.MsgFilterTypeAdapter;
import com.galvomex.agent.adapter.ScheduleMsgAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.ClientMsgResult;
import com.galvomex.agent.entity.ErrorMsgResult;
import com.galvomex.agent.entity.GetAnnouncementOptionsResult;
import com.galvomex.agent.entity.HouseMsgResult;
import com.galvomex.agent.entity.IdsMsg;
import com.galvomex.agent.entity.InoutBoxParam;
import com.galvomex.agent.entity.MsgParam;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.entity.ScheduleMsgResult;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.GuideView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuCreator;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuItem;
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
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows the messages of one type chosen by the "type" extra. It pages through pull-to-refresh and
 * pull-up, and filters by type, status and more through a drop-down. Keyword search keeps a saved
 * history, and inbox and outbox rows can be swiped to mark read, unread or delete.
 */
public class MsgListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack, View.OnClickListener, AdapterView.OnItemLongClickListener, SwipeMenuListView.OnMenuItemClickListener {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.list_msg)
    private SwipeMenuListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.im_nonet)
    private ImageView imNoNet;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;

    private HouseMsgAdapter houseMsgAdapter;
    private ClientMsgAdapter clientMsgAdapter;
    private ScheduleMsgAdapter scheduleMsgAdapter;
    private ErrorMsgAdapter errorMsgAdapter;

    private MsgRequest msgRequest;
    private InoutBoxParam searchParam;
    private IdsMsg idsMsg;

    /**
     * Each list keeps the current and total page from its last response; inbox and outbox share
     * the error pair.
     */
    private int type, currentHousePage, totalHousePage, currentClientPage, totalClientPage, currentSchedulePage,
            totalSchedulePage, currentErrorPage, totalErrorPage;

    private MsgParam msgParam;

    //房源
    private List<HouseMsgResult.Data> houseMsgList = new ArrayList<HouseMsgResult.Data>();

    //客源
    private List<ClientMsgResult.Data> clientMsgList = new ArrayList<ClientMsgResult.Data>();

    //日程
    private List<ScheduleMsgResult.Data> scheduleMsgList = new ArrayList<ScheduleMsgResult.Data>();
    //错发漏发
    private List<ErrorMsgResult.DataBean> errorMsgList = new ArrayList<ErrorMsgResult.DataBean>();


    /**
     * Tab order here matches popupViews and the tab indexes 0, 1 and 2.
     */
    private String[] mFilterHeader = {"类型", "状态", "更多"};

    /**
     * Set when anything here changed message state, so back reports result 1.
     */
    private boolean isDone = false;
    private boolean firstUse = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
    }

    ListView mTypeListView;
    ListView mSubTypeListView;
    ListView mStatusListView;
    private MsgFilterTypeAdapter mFilterTypeAdapter;
    private MsgFilterSubTypeAdapter mFilterSubTypeAdapter;
    private MsgFilterStatusAdapter mFilterStatusAdapter;
    private Map<String, List<GetAnnouncementOptionsResult.AnnouncementType.Option>> mTypeMap;

    private AnnouncementRequest mAnnouncementRequest;

    private void setMsgGuide(View target) {
        if (target == null) return;

        ImageView customView = new ImageView(MsgListActivity.this);
        customView.setImageResource(R.mipmap.guide_one);
        RelativeLayout.LayoutParams customParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(customParams);
        guideView = GuideView.Builder
                .newInstance(MsgListActivity.this)
                .setTargetView(target)
                .setCustomGuideView(customView)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();
        guideView.show();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.initBottomView();
        listView.setMyPullUpListViewCallBack(this);
        back.setOnClickListener(this);
        right.setOnClickListener(this);

        mNumTypeTxt.setOnClickListener(this);
        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);
        mResetTxt.setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);

        mClearImg.setOnClickListener(this);
        input_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the search box switches to search mode, hiding the filter menu and
                // showing history. Returning false lets the EditText still handle the touch.
                right.setVisibility(View.VISIBLE);
                mFilterMenu.setVisibility(View.GONE);
                mHistoryLayout.setVisibility(View.VISIBLE);
                right.setText("取消");
                readSearchHistory();
                return false;
            }
        });
        input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Clearing the box drops the keyword and reloads at once. A typed keyword is only
                // stored, and the search runs when the right button, now "搜索", is tapped.
                if (TextUtils.isEmpty(keyword)) {
                    searchParam.keyword = null;
                    right.setText("取消");
                    swipeRefreshLayout.refresh();
                } else {
                    searchParam.keyword = keyword;
                    right.setText("搜索");
                }
            }
        });
        mNumberEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String uuid = s.toString().trim();
                // A blank number drops the uuid filter rather than sending blanks.
                if (!TextUtils.isEmpty(uuid)) {
                    searchParam.relation_uuid = uuid;
                } else {
                    searchParam.relation_uuid = null;
                }
            }
        });


        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> values, View view, int position) {
                // Only the number-type field uses this dialog. The first selected value's alias
                // goes to the request and its name to the label. "不限" has a null alias, which
                // clears the relation type filter.
                switch (view.getId()) {
                    case R.id.txt_number_type:
                        searchParam.relation_type = values.get(0).alias;
                        mNumTypeTxt.setText(values.get(0).name);
                        break;
                }
            }
        });

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type options are fetched on the first open of tab 0, and again whenever the
                // earlier fetch left no rows.
                if (mFilterTypeAdapter == null ||
                        mFilterTypeAdapter.getDataSource() == null ||
                        mFilterTypeAdapter.getDataSource().size() == 0) {
                    getTypeOptions();
                }
            }
        }, 0);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatus == null) {
                    mStatus = new ArrayList<>();
                    mStatus.add(new BaseObject(1, "不限", "all"));
                    mStatus.add(new BaseObject(2, "已读", "read"));
                    mStatus.add(new BaseObject(3, "未读", "unread"));
                }
                if (mFilterStatusAdapter == null) {
                    mFilterStatusAdapter = new MsgFilterStatusAdapter(mContext, mStatus);
                    // Position 2 is "未读", matching the "unread" status set in init.
                    mFilterStatusAdapter.setPosition(2);
                    mStatusListView.setAdapter(mFilterStatusAdapter);
                }
            }
        }, 1);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterTypeAdapter.updateUI(position);
                // Position 0 is the "不限" entry added by getTypeOptions: it applies at once and
                // clears the second level. Any other type only fills the sub-type list from
                // mTypeMap; nothing reloads until a sub-type is picked.
                if (position == 0) {
                    //选择不限类型，不显示二级选项
                    searchParam.type = "all";
                    swipeRefreshLayout.refresh();
                    if (mFilterSubTypeAdapter != null)
                        mFilterSubTypeAdapter.setDataSource(null);
                    mFilterMenu.closeMenu();
                } else {
                    if (mTypeMap == null) return;

                    if (mFilterSubTypeAdapter == null) {
                        mFilterSubTypeAdapter = new MsgFilterSubTypeAdapter(mContext,
                                mTypeMap.get(mFilterTypeAdapter.getItem(position)));
                        mSubTypeListView.setAdapter(mFilterSubTypeAdapter);
                    } else {
                        mFilterSubTypeAdapter.setDataSource(mTypeMap.get(mFilterTypeAdapter.getItem(position)));
                    }
                }
            }
        });
        mSubTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterSubTypeAdapter.updateUI(position);
                // The sub-type key, not its name, is sent as the type filter.
                searchParam.type = mFilterSubTypeAdapter.getItem(position).key;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterStatusAdapter.updateUI(position);
                // alias is one of "all", "read" or "unread".
                searchParam.status = mFilterStatusAdapter.getItem(position).alias;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchParam.keyword = mHistoryAdapter.getItem(position);
                // Setting the text fires afterTextChanged, which stores the same keyword and shows
                // "搜索". The refresh below then runs the search.
                input_edit.setText(mHistoryAdapter.getItem(position));
                mHistoryLayout.setVisibility(View.GONE);
                mFilterMenu.setVisibility(View.VISIBLE);
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        listView.setOnItemLongClickListener(this);
    }

    private GuideView guideView;

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void init() {
        super.init();
        initFilterMenu();
        right.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        searchParam = new InoutBoxParam();
        // The list starts with every type and only unread messages; the status tab's first
        // highlight has to match "unread".
        searchParam.type = "all";
        searchParam.status = "unread";
        // type picks which list this screen shows: 2 house, 3 client, 4 schedule, 5 inbox, 6
        // outbox. Only 5 and 6 get the swipe menu and idsMsg.
        type = getIntent().getIntExtra("type", 0);
        if (5 == type || 6 == type) {
            idsMsg = new IdsMsg();
            idsMsg.ids = new ArrayList<>();
            setSwipeMenu();
        }
        msgRequest = new MsgRequest(mContext);
        mAnnouncementRequest = new AnnouncementRequest(mContext);

        swipeRefreshLayout.setRefreshView(listView);
        mValuePairDialog = new ValuePairSelectorDialog(mContext);
    }

    private void setSwipeMenu() {
        // Inbox (5) builds the adapter with index 0 and outbox with 1, the same values getErrorMsg
        // and getSentMsg reapply.
        if (type == 5) {
            errorMsgAdapter = new ErrorMsgAdapter(mContext, errorMsgList, 0);
        } else {
            errorMsgAdapter = new ErrorMsgAdapter(mContext, errorMsgList, 1);
        }

        // 创建左滑菜单的样式和点击事件
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                switch (menu.getViewType()) {

                    // View type 0 rows get "已读" then delete; this order fixes the index seen in
                    // onMenuItemClick.
                    case 0:
                        SwipeMenuItem openItem0 = new SwipeMenuItem(
                                mContext);
                        // set item background
                        openItem0.setBackground(new ColorDrawable(getResources().getColor(R.color.wb_green)));
                        // set item width
                        openItem0.setWidth(DisplayUtil.dip2px(mContext, 80));
                        // set item title
                        openItem0.setTitle("已读");
                        // set item title color and fontsize
                        openItem0.setTitleColor(getResources().getColor(R.color.white));
                        openItem0.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(openItem0);

                        // create "delete" item
                        SwipeMenuItem deleteItem0 = new SwipeMenuItem(
                                mContext);
                        // set item background
                        deleteItem0.setBackground(new ColorDrawable(getResources().getColor(R.color.pinkred)));
                        // set item width
                        deleteItem0.setWidth(DisplayUtil.dip2px(mContext, 80));
                        // set item title
                        deleteItem0.setTitle("删除");
                        // set item title color and fontsize
                        deleteItem0.setTitleColor(getResources().getColor(R.color.white));
                        deleteItem0.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(deleteItem0);
                        break;
                    // View type 1 rows get "未读" then delete, in the same order.
                    case 1:
                        // create "open" item
                        SwipeMenuItem openItem = new SwipeMenuItem(
                                mContext);
                        // set item background
                        openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.wb_green)));
                        // set item width
                        openItem.setWidth(DisplayUtil.dip2px(mContext, 80));
                        // set item title
                        openItem.setTitle("未读");
                        // set item title color and fontsize
                        openItem.setTitleColor(getResources().getColor(R.color.white));
                        openItem.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(openItem);

                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                mContext);
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.pinkred)));
                        // set item width
                        deleteItem.setWidth(DisplayUtil.dip2px(mContext, 80));
                        // set item title
                        deleteItem.setTitle("删除");
                        // set item title color and fontsize
                        deleteItem.setTitleColor(getResources().getColor(R.color.white));
                        deleteItem.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                        break;
                }
            }
        };
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The swipe list is bound to the error adapter here, so types 5 and 6 have an adapter
        // before any data arrives.
        listView.setAdapter(errorMsgAdapter);
        listView.setOnMenuItemClickListener(this);
    }

    /**
     * Arms a reload on the next window focus gain.
     */
    private boolean mRefreshed = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mRefreshed starts true, so the first focus gain loads the list. It is cleared on every
        // focus change after that, so later focus gains reload only when onActivityResult has set
        // it again.
        if (hasFocus && mRefreshed) {
            if (OkHttpUtil.checkNet(this)) {
                swipeRefreshLayout.refresh();
            } else {
                imNoNet.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(imNoNet);
            }
        }
        mRefreshed = false;
    }

    TextView mNumTypeTxt, mStartDateTxt, mEndDateTxt, mResetTxt, mConfirmTxt;
    EditText mNumberEdt;


    private void initFilterMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.msg_list_content_layout, null);
        // Fields whose views live in the content layout can be resolved only from this inflated
        // view, before it is handed to the menu.
        x.view().inject(this, contentView);

        View typeView = getLayoutInflater().inflate(R.layout.msg_filter_type, null);
        mTypeListView = ((ListView) typeView.findViewById(R.id.type_list));
        mSubTypeListView = ((ListView) typeView.findViewById(R.id.sub_type_list));

        View statusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        mStatusListView = ((ListView) statusView.findViewById(R.id.status_list));

        View moreView = getLayoutInflater().inflate(R.layout.msg_filter_more, null);
        mNumTypeTxt = ((TextView) moreView.findViewById(R.id.txt_number_type));
        mNumberEdt = ((EditText) moreView.findViewById(R.id.edit_number));
        mStartDateTxt = ((TextView) moreView.findViewById(R.id.txt_date_start));
        mEndDateTxt = ((TextView) moreView.findViewById(R.id.txt_date_end));
        mResetTxt = ((TextView) moreView.findViewById(R.id.txt_reset));
        mConfirmTxt = ((TextView) moreView.findViewById(R.id.txt_confirm));

        List<View> popupViews = new ArrayList<>();
        popupViews.add(typeView);
        popupViews.add(statusView);
        popupViews.add(moreView);

        // Header titles and popup views pair up by index; the tab listeners use 0 for type and 1
        // for status.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, contentView);

        // Inflating with a null parent gives the type view no layout params, so this line relies
        // on setDropDownMenu having attached it and must stay after that call. The panel takes
        // three sevenths of the screen height, e.g. 1920 px gives 5760 / 7 = 822 px.
        typeView.getLayoutParams().height = DisplayUtil.getScreenMetrics(mContext).y * 3 / 7;
    }

    TimePickerDialog mDateDialog;

    /**
     * A new dialog is built per tap, limited to ten years either side of today and starting at
     * now. The picked day, formatted as yyyy-MM-dd, goes to start_at or end_at according to the
     * tapped field and is shown in that field.
     */
    private void showTimePicker(final View targetView) {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -10);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);
        mDateDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String time = "";
                        switch (targetView.getId()) {
                            case R.id.txt_date_end:
                                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                searchParam.end_at = time;
                                break;
                            case R.id.txt_date_start:
                                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                searchParam.start_at = time;
                                break;
                        }
                        ((TextView) targetView).setText(time);
                    }
                }).setCancelStringId("取消")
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

    private void getTypeOptions() {
        showProgressDialog();
        mAnnouncementRequest.getAnnouncementOptions(GetAnnouncementOptionsResult.class,
                new OkHttpCallback<GetAnnouncementOptionsResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetAnnouncementOptionsResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.announcement_type == null) return;
                            mTypeMap = response.result.announcement_type.getTypeMap();
                            Set<String> keys = mTypeMap.keySet();
                            List<String> strList = new ArrayList<>(
                                    Arrays.asList(keys.toArray(new String[keys.size()])));
                            // "不限" goes in front so position 0 of the type list always means every
                            // type; the type click handler relies on that. The "$change" key is
                            // removed. The order of the rest follows the map's key set.
                            strList.add(0, "不限");
                            strList.remove("$change");
                            if (mFilterTypeAdapter == null) {
                                mFilterTypeAdapter = new MsgFilterTypeAdapter(mContext, strList);
                                mTypeListView.setAdapter(mFilterTypeAdapter);
                            } else {
                                mFilterTypeAdapter.setDataSource(strList);
                            }
                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(R.string.network_error);
                    }
                });
    }

    /**
     * Every call starts at page 1, so a refresh always replaces the list. msgParam is rebuilt each
     * time, so only the fields set by the fetch method are sent. Types outside 2 to 6 fetch
     * nothing.
     */
    private void getMsgList(int type) {
        msgParam = new MsgParam();
        switch (type) {
            case 2: //新房源
                getHouseMsg(1);
                break;
            case 3: //新客源
                getClientMsg(1);
                break;
            case 4: //新日程
                getScheduleMsg(1);
                break;
            case 5: //收件箱
                getErrorMsg(1);
                break;
            case 6: //发件箱
                getSentMsg(1);
                break;

        }
    }

    @Override
    public void onRefresh() {
        LogUtil.d("devtag", "type: " + type);
        if (OkHttpUtil.checkNet(this)) {
            imNoNet.setVisibility(View.GONE);
        }
        getMsgList(type);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used both for the detail screen and for the long-press operation
        // screen. Result code 1 arms a reload on the next focus gain and marks isDone, so this
        // screen in turn reports a change when closed.
        if (requestCode == 0) {
            if (resultCode == 1) {
                mRefreshed = true;
                isDone = true;
            } else if (requestCode == 0) {
                mRefreshed = false;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 2: //新房源
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if ("出租".equals(houseMsgList.get(position).source.category)) {
                            startActivity(new Intent(mContext, HouseDetailActivity.class)
                                    .putExtra("id", houseMsgList.get(position).source.id)
                                    .putExtra("category", "出租"));
                        } else {
                            startActivity(new Intent(mContext, HouseDetailActivity.class)
                                    .putExtra("id", houseMsgList.get(position).source.id)
                                    .putExtra("category", "出售"));
                        }
                    }
                }.onItemClick(parent, view, position, id);
                break;
            case 3: //新客源
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(mContext, ClientDetailActivity.class)
                                .putExtra("id", clientMsgList.get(position).source.id));
                    }
                }.onItemClick(parent, view, position, id);
                break;
            case 4: //新日程
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int type = scheduleMsgAdapter.getItemViewType(position, scheduleMsgList);
                        switch (type) {
                            case 100:
                                if ("出租".equals(scheduleMsgList.get(position).source.category)) {
                                    startActivity(new Intent(mContext, HouseDetailActivity.class)
                                            .putExtra("id", scheduleMsgList.get(position).source.id)
                                            .putExtra("category", "出租"));
                                } else {
                                    startActivity(new Intent(mContext, HouseDetailActivity.class)
                                            .putExtra("id", scheduleMsgList.get(position).source.id)
                                            .putExtra("category", "出售"));
                                }
                                break;
                            case 200:
                                startActivity(new Intent(mContext, ClientDetailActivity.class)
                                        .putExtra("id", scheduleMsgList.get(position).source.id));
                                break;
                            default:
                                break;
                        }
                    }
                }.onItemClick(parent, view, position, id);
                break;
            case 5: //收件箱
                // A position equal to the list size has no message behind it, so the click is
                // ignored.
                if (position == errorMsgList.size()) return;

                // Started with request code 0 so the result comes back through onActivityResult.
                // The inbox passes the sender as title, while the outbox below passes the
                // receiver.
                startActivityForResult(new Intent(mContext, ErrorDetailActivity.class)
                        .putExtra("id", errorMsgList.get(position).id)
                        .putExtra("title", errorMsgList.get(position).sender_name)
                        .putExtra("relation_id", errorMsgList.get(position).relation_id)
                        .putExtra("type", errorMsgList.get(position).relation_type)
                        .putExtra("if_read", errorMsgList.get(position).if_read)
                        .putExtra("sendername", errorMsgList.get(position).sender_name), 0);
                break;
            case 6://发件箱
                if (position == errorMsgList.size()) return;
                startActivityForResult(new Intent(mContext, ErrorDetailActivity.class)
                        .putExtra("id", errorMsgList.get(position).id)
                        .putExtra("title", errorMsgList.get(position).receiver_name)
                        .putExtra("relation_id", errorMsgList.get(position).relation_id)
                        .putExtra("type", errorMsgList.get(position).relation_type)
                        .putExtra("if_read", errorMsgList.get(position).if_read), 0);
                break;
        }
    }


    //房源
    private void getHouseMsg(int pager) {
        // The progress dialog shows only for the first page and only when the refresh layout is
        // not in state 2; later pages are signalled by the list footer.
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (pager == 1) {
                showProgressDialog();
            }
        }
        // The house query filters by type name and by the user id stored under "userid", falling
        // back to 0 when none is stored.
        msgParam.type = "新房源";
        msgParam.acceptorable_id = PreferenceUtils.readIntConfig("userid", mContext, 0);
        msgRequest.getHouseMsg(pager, msgParam,
                HouseMsgResult.class, new OkHttpCallback<HouseMsgResult>() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        listView.removefooterView();
                        // Only the exact "网络不可用,请检查网络" message is shown as is; any other failure
                        // text is replaced by the generic network error string.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(HttpResponse<HouseMsgResult> response) {
                        hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        // When checkCode rejects the body the method stops here, after the dialog
                        // and refresh indicator have already ended, leaving the list as it was.
                        if (!OkHttpUtil.checkCode(response.result, mContext)) {
                            return;
                        }
                        if (response.response.code() == 200) {
                            Log.d("debugtag", "hhh=" + new Gson().toJson(response.result));
                            currentHousePage = response.result.meta.pagination.current_page;
                            totalHousePage = response.result.meta.pagination.total_pages;
                            LogUtil.d("devtag", "currentHousePage: " + currentHousePage + "    totalHousePage: " + totalHousePage);
                            // Page 1 replaces the list; any later page is appended to it.
                            if (currentHousePage == 1) {
                                houseMsgList.clear();
                            }
                            houseMsgList.addAll(response.result.data);
                            if (houseMsgAdapter == null) {
                                houseMsgAdapter = new HouseMsgAdapter(
                                        mContext, houseMsgList);
                                listView.setAdapter(houseMsgAdapter);
                            } else {
                                houseMsgAdapter.notifyDataSetChanged();
                            }
                            if (houseMsgList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listView);
                            }
                        } else {
                            listView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }
                    }
                });

    }

    private void getClientMsg(int pager) {
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (pager == 1) {
                showProgressDialog();
            }
        }
        msgParam.type = "新客源";
        msgParam.acceptorable_id = PreferenceUtils.readIntConfig("userid", mContext, 0);
        msgRequest.getClientMsg(pager, msgParam,
                ClientMsgResult.class, new OkHttpCallback<ClientMsgResult>() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        listView.removefooterView();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(HttpResponse<ClientMsgResult> response) {
                        hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        if (!OkHttpUtil.checkCode(response.result, mContext)) {
                            return;
                        }
                        if (response.response.code() == 200) {
                            currentClientPage = response.result.meta.pagination.current_page;
                            totalClientPage = response.result.meta.pagination.total_pages;
                            LogUtil.d("devtag", "currentClientPage: " + currentClientPage + "    totalClientPage: " + totalClientPage);
                            if (currentClientPage == 1) {
                                clientMsgList.clear();
                            }
                            clientMsgList.addAll(response.result.data);
                            if (clientMsgAdapter == null) {
                                clientMsgAdapter = new ClientMsgAdapter(
                                        mContext, clientMsgList);
                                listView.setAdapter(clientMsgAdapter);
                            } else {
                                clientMsgAdapter.notifyDataSetChanged();
                            }
                            if (clientMsgList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listView);
                            }
                        } else {
                            listView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Inbox and outbox share errorMsgList, currentErrorPage, totalErrorPage and errorMsgAdapter.
     * box_type on searchParam decides which box is fetched, and the keyword and filter fields
     * travel with it.
     */
    private void getErrorMsg(int pager) {
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (pager == 1) {
                showProgressDialog();
            }
        }
        // box_type is written before every request, including later pages, so the shared
        // searchParam always names this box.
        searchParam.box_type = "received";
        msgRequest.sendReciveBox(pager, searchParam, ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> response) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // Without pagination the response cannot be placed, so it is dropped and the
                    // list keeps its previous rows.
                    if (response.result == null || response.result.meta == null || response.result.meta.pagination == null)
                        return;

                    currentErrorPage = response.result.meta.pagination.current_page;
                    totalErrorPage = response.result.meta.pagination.total_pages;
                    // Page 1 replaces the list; any later page is appended to it.
                    if (currentErrorPage == 1) {
                        errorMsgList.clear();
                    }
                    errorMsgList.addAll(response.result.data);
                    if (errorMsgAdapter == null) {
                        errorMsgAdapter = new ErrorMsgAdapter(
                                mContext, errorMsgList, 0);
                        errorMsgAdapter.setType(null);
                        listView.setAdapter(errorMsgAdapter);
                    } else {
                        // For types 5 and 6 setSwipeMenu has already created the adapter, so this
                        // branch runs. Index 0 and a null type are reapplied on every page so the
                        // shared adapter renders as inbox.
                        errorMsgAdapter.setIndex(0);
                        errorMsgAdapter.setType(null);
                        errorMsgAdapter.notifyDataSetChanged();
                    }
                    // When nothing is left, the empty image replaces the list and becomes the
                    // refresh target, so pulling down on it still reloads.
                    if (errorMsgList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }
                } else {
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                listView.removefooterView();
                // No toast appears when the exception or its message is null.
                if (e != null && e.getMessage() != null)
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getSentMsg(int pager) {
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (pager == 1) {
                showProgressDialog();
            }
        }
        searchParam.box_type = "sent";
        msgRequest.sendReciveBox(pager, searchParam, ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {

            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> response) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    if (response.result == null || response.result.meta == null || response.result.meta.pagination == null)
                        return;
                    currentErrorPage = response.result.meta.pagination.current_page;
                    totalErrorPage = response.result.meta.pagination.total_pages;
                    if (currentErrorPage == 1) {
                        errorMsgList.clear();
                    }
                    errorMsgList.addAll(response.result.data);
                    if (errorMsgAdapter == null) {
                        errorMsgAdapter = new ErrorMsgAdapter(
                                mContext, errorMsgList, 1);
                        errorMsgAdapter.setType("fajian");
                        listView.setAdapter(errorMsgAdapter);
                    } else {
                        // Index 1 and type "fajian" switch the shared adapter to outbox rendering,
                        // reapplied on every page.
                        errorMsgAdapter.setIndex(1);
                        errorMsgAdapter.setType("fajian");
                        errorMsgAdapter.notifyDataSetChanged();
                    }
                    if (errorMsgList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }
                } else {
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                listView.removefooterView();
                if (e != null && e.getMessage() != null)
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getScheduleMsg(int pager) {
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (pager == 1) {
                showProgressDialog();
            }
        }
        // The schedule request takes only the page, with no msgParam filters.
        msgRequest.getScheduleMsg(pager,
                ScheduleMsgResult.class, new OkHttpCallback<ScheduleMsgResult>() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        listView.removefooterView();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(HttpResponse<ScheduleMsgResult> response) {
                        hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        if (!OkHttpUtil.checkCode(response.result, mContext)) {
                            return;
                        }
                        if (response.response.code() == 200) {
                            currentSchedulePage = response.result.meta.pagination.current_page;
                            totalSchedulePage = response.result.meta.pagination.total_pages;
                            LogUtil.d("devtag", "currentSchedulePage: " + currentSchedulePage + "    totalSchedulePage: " + totalSchedulePage);
                            if (currentSchedulePage == 1) {
                                scheduleMsgList.clear();
                            }
                            scheduleMsgList.addAll(response.result.data);
                            if (scheduleMsgAdapter == null) {
                                scheduleMsgAdapter = new ScheduleMsgAdapter(
                                        mContext, scheduleMsgList);
                                listView.setAdapter(scheduleMsgAdapter);
                            } else {
                                scheduleMsgAdapter.notifyDataSetChanged();
                            }
                            if (scheduleMsgList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listView);
                            }
                        } else {
                            listView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }
                    }
                });
    }


    @Override
    public void scrollBottomState() {
        switch (type) {
            case 2: //新房源
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // With current page 2 of 5 the next request asks for page 3. At 5 of 5, or
                        // when total pages is 0 after an empty result, the footer switches to its
                        // finished state. The 100 ms delay runs the check on a later pass of the
                        // message queue.
                        if (currentHousePage >= totalHousePage) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getHouseMsg(currentHousePage + 1);
                        }
                    }
                }, 100);
                break;
            case 3: //新客源
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (currentClientPage >= totalClientPage) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getClientMsg(currentClientPage + 1);
                        }
                    }
                }, 100);
                break;
            case 4: //新日程
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (currentSchedulePage >= totalSchedulePage) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getScheduleMsg(currentSchedulePage + 1);
                        }
                    }
                }, 100);
                break;
            case 5: //收件箱
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Both boxes read the shared error counters; type is fixed for the
                        // activity, so only one box ever fills them.
                        if (currentErrorPage >= totalErrorPage) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getErrorMsg(currentErrorPage + 1);
                        }
                    }
                }, 100);
                break;
            case 6: //发件箱
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (currentErrorPage >= totalErrorPage) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getSentMsg(currentErrorPage + 1);
                        }
                    }
                }, 100);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        houseMsgAdapter = null;
        clientMsgAdapter = null;
        scheduleMsgAdapter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.img_clear:
                // readSearchHistory treats an empty stored history as none.
                PreferenceUtils.writeStrConfig("msg_search_history", "", mContext);
                readSearchHistory();
                break;
            case R.id.right:
                // A non-empty keyword is saved to history and searched; an empty one only hides
                // the button. Either way the screen leaves search mode and the keyboard closes.
                String keyword = input_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    saveSearchHistory(keyword);
                    searchParam.keyword = keyword;
                    swipeRefreshLayout.refresh();
                } else {
                    right.setVisibility(View.GONE);
                }
                mFilterMenu.closeMenu();
                mFilterMenu.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.GONE);
                dismissInputMethod();
                break;
            // Confirm reloads with whatever filters are currently in searchParam.
            case R.id.txt_confirm:
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_number_type:
                List<BaseObject> typeValues = new ArrayList<>();
                typeValues.add(new BaseObject(1, "不限", null));
                typeValues.add(new BaseObject(2, "房源", "sources"));
                typeValues.add(new BaseObject(3, "客源", "clients"));
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(typeValues, mNumTypeTxt);
                break;
            // Reset clears only the "更多" fields and their labels. Type, status and keyword stay,
            // and nothing reloads until confirm.
            case R.id.txt_reset:
                searchParam.relation_type = null;
                searchParam.relation_uuid = null;
                searchParam.start_at = null;
                searchParam.end_at = null;

                mNumTypeTxt.setText("不限");
                mNumberEdt.setText("");
                mStartDateTxt.setText("开始日期");
                mEndDateTxt.setText("结束日期");

                AlertToast("已重置更多选项");
                break;
        }
    }


    /**
     * History is one comma-joined string under "msg_search_history", oldest first. Adding "c" to
     * "a,b" stores "a,b,c"; adding "b" again leaves it unchanged. A keyword containing a comma
     * comes back as separate entries when read.
     */
    private void saveSearchHistory(String keyword) {
        String preHistory = PreferenceUtils.readStrConfig("msg_search_history", mContext, "");
        if (TextUtils.isEmpty(preHistory)) {
            PreferenceUtils.writeStrConfig("msg_search_history", keyword, mContext);
        } else {
            List<String> splitList = Arrays.asList(preHistory.split(","));
            if (!splitList.contains(keyword)) {
                PreferenceUtils.writeStrConfig("msg_search_history", preHistory + "," + keyword, mContext);
            }
        }
    }

    private void readSearchHistory() {
        String preHistory = PreferenceUtils.readStrConfig("msg_search_history", mContext, "");
        if (!TextUtils.isEmpty(preHistory)) {
            if (mHistoryAdapter == null) {
                mHistoryAdapter = new SearchHistoryAdapter(mContext, Arrays.asList(preHistory.split(",")),
                        getResources().getColor(R.color.blackfont_3), 15);
                mHistoryList.setAdapter(mHistoryAdapter);
            } else {
                mHistoryAdapter.setDataSource(Arrays.asList(preHistory.split(",")));
            }
        } else {
            if (mHistoryAdapter != null)
                mHistoryAdapter.setDataSource(null);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press opens the operation screen with the current filters and type. Request code 0
        // shares the detail screen's result handling, and returning true keeps the tap handler
        // from also firing.
        Intent operation = new Intent(mContext, MsgOpterListActivity.class);
        operation.putExtra("param", searchParam);
        operation.putExtra("type", type);
        startActivityForResult(operation, 0);
        return true;
    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        LogUtil.i("menu", position + "--" + index);
        String id = null;
        if (errorMsgAdapter != null) {
            if (errorMsgAdapter.getDataSource().get(position) != null) {
                id = errorMsgAdapter.getDataSource().get(position).id;
            }
        }
        // A row without an id cannot be acted on; returning true still consumes the menu click.
        if (TextUtils.isEmpty(id)) return true;

        // The view type selects which menu setSwipeMenu built: 0 offers "已读" and 1 offers "未读". In
        // both, index 0 is that first item and index 1 is delete, matching the order the items
        // were added.
        switch (menu.getViewType()) {
            case 0:
                LogUtil.i("menu", "已读");
                if (index == 0) {
                    theMsgRead("" + id);
                } else {
                    // idsMsg is reused between calls, so it is emptied first to send exactly this
                    // one id to the batch delete. It exists only for types 5 and 6, the only types
                    // that install this swipe menu.
                    idsMsg.ids.clear();
                    idsMsg.ids.add(id);
                    deleteMsgRead();
                }
                break;
            case 1:
                LogUtil.i("menu", "未读");
                //设为未读
                if (index == 0) {
                    singleUnreadMsg(id);
                } else {
                    idsMsg.ids.clear();
                    idsMsg.ids.add(id);
                    deleteMsgRead();
                }
                break;
        }
        return true;
    }

    private void deleteMsgRead() {    //删除消息
        // msgRequest is created again if missing, so the call never goes through a null request
        // object.
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotDeletdReadMsg(idsMsg, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                        if (exception != null) {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // Within an HTTP 200, only a body code of 1000 reloads the list and
                            // marks isDone; the server message is shown either way.
                            if (response.result.code == 1000) {
                                swipeRefreshLayout.refresh();
                                isDone = true;
                            }
                            AlertToast(response.result.message);
                        }
                    }
                });
    }


    private void theMsgRead(String id) {    //设为已读
        showProgressDialog();
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        msgRequest.readMsg(id, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                if (exception != null && exception.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : "读取数据失败");
                }
            }

            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        isDone = true;
                    }
                    AlertToast(response.result.message);
                }
            }
        });
    }

    private void singleUnreadMsg(String id) {
        showProgressDialog();
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        msgRequest.singleUnreadMsg(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                if (exception != null && exception.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : "读取数据失败");
                }

            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        isDone = true;
                    }
                    AlertToast(response.result.message);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // isDone is set after any successful read, unread or delete here, or after a result of 1
        // from a child screen. The result must be set before super.onBackPressed finishes the
        // activity.
        if (isDone) {
            setResult(1);
        }
        super.onBackPressed();
    }

    private List<BaseObject> mStatus;
    private SearchHistoryAdapter mHistoryAdapter;
    @ViewInject(R.id.img_clear)
    private ImageView mClearImg;
    @ViewInject(R.id.input_edit)
    private ClearEditText input_edit;
    @ViewInject(R.id.search_history_layout)
    private LinearLayout mHistoryLayout;
    @ViewInject(R.id.list_history)
    private ListView mHistoryList;

    private ValuePairSelectorDialog mValuePairDialog;

    /**
     * Lists saved search keywords, one plain TextView per row, reusing convertView.
     */
    private class SearchHistoryAdapter extends BaseTextListAdapter<String> {

        public SearchHistoryAdapter(Context context, List<String> dataSource, int textColor,
                                    int textSize) {
            super(context, dataSource, textColor, textSize);
        }

        /**
         * History rows track no selection, so there is nothing to update.
         */
        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                TextView textView = new TextView(mContext);
                convertView = textView;

                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setBackgroundResource(R.color.white);
                textView.setTextSize(15);
                int h = DisplayUtil.dip2px(mContext, 15);
                // 15 dp padding on the left, top and bottom, none on the right.
                textView.setPadding(h, h, 0, h);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            ((TextView) convertView).setText(mDatas.get(position));
            return convertView;
        }
    }

}
