/*
 * Shows new-house viewing records in five swipeable tabs: all records, plus four tabs that each
 * filter by one status. Each tab has its own list, adapter, empty view, pull-to-refresh layout and
 * page counters. All five load through the same getNewHouseTrackList request, which reads the
 * shared mSearchParam and paramStatue at the moment it is sent. A popup under the title bar edits
 * mSearchParam: a community name with live suggestions, start and end dates, and a date type.
 * Confirming the popup refreshes the visible tab. The radio buttons and the ViewPager keep each
 * other in sync, and checking a tab picks its status from the list loaded by getNewHouseSetting,
 * then reloads page 1.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BasePagerAdapter;
import com.galvomex.agent.adapter.CommunityPickerAdapter;
import com.galvomex.agent.adapter.NewHouseTrackAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.GetNewHouseSetting;
import com.galvomex.agent.entity.GetNewHouseTrackListResult;
import com.galvomex.agent.entity.NewHouseTrackSearchParam;
import com.galvomex.agent.entity.SearchCommunityResult;
import com.galvomex.agent.http.CommunityRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CalendarUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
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

public class NewHouseTrackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor for the search popup, which showAsDropDown places directly below this view.
     */
    @ViewInject(R.id.layout_title)
    private View mTitleView;

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;

    @ViewInject(R.id.rb_all)
    RadioButton rb_all;
    @ViewInject(R.id.rb_confirm)
    RadioButton rb_confirm;
    @ViewInject(R.id.rb_upload)
    RadioButton rb_upload;
    @ViewInject(R.id.rb_verify)
    RadioButton rb_verify;
    @ViewInject(R.id.rb_card)
    RadioButton rb_card;

    /**
     * Null means no status filter. It is overwritten every time a radio button is checked, and it
     * is read by whichever fetch method runs next, including pull-up loads on any tab.
     */
    private GetNewHouseSetting.Data.Status paramStatue;//条件筛选，状态参数（待打卡，待确认等）

    private NewSourceRequest newSourceRequest;
    private CommunityRequest mCommunityRequest;
    /**
     * Each suggestion request captures ++mSearchSeq, and its response is dropped unless the
     * captured value still equals this field. For example, typing "a" sends seq 1 and typing "ab"
     * sends seq 2; if the seq 1 reply arrives last, 1 != 2 and it is ignored.
     */
    private int mSearchSeq; // 最新联想搜索序号

    private PopupWindow mSearchWindow;
    private EditText mCommunityEdt;             //小区名称
    private ListView mSearchCommunityList;      //搜索好社区的ListView
    TextView mStartDateView;            //选择开始日期
    TextView mEndDateView;              //选择结束日期
    TextView mDateType;                 //选择日期类型
    /**
     * Holds the date controls in the popup; it is hidden while the suggestion list is shown and
     * made visible again when that list is hidden.
     */
    private LinearLayout lineday;

    /**
     * Each of the five lists is owned here and handed to its adapter once. Later responses clear
     * and refill the same instance, so notifyDataSetChanged is enough to redraw it.
     */
    private List<GetNewHouseTrackListResult.NewHouseTrack> allList = new ArrayList<>();                      //全部记录
    private NewHouseTrackAdapter allListAdapter;

    private List<GetNewHouseTrackListResult.NewHouseTrack> confirmList = new ArrayList<>();     //待确认
    private NewHouseTrackAdapter confirmListAdapter;

    private List<GetNewHouseTrackListResult.NewHouseTrack> uploadList = new ArrayList<>();      //待上传
    private NewHouseTrackAdapter uploadListAdapter;

    private List<GetNewHouseTrackListResult.NewHouseTrack> verifyList = new ArrayList<>();       //待审核
    private NewHouseTrackAdapter verifyListAdapter;

    private List<GetNewHouseTrackListResult.NewHouseTrack> cardList = new ArrayList<>();         //待打卡
    private NewHouseTrackAdapter cardListAdapter;


    private MyPullUpListView allListView;
    private PullToRefreshLayout refreshLayout1;
    private LinearLayout emptyList1;//无数据

    private MyPullUpListView confirmListView;
    private PullToRefreshLayout refreshLayout2;
    private LinearLayout emptyList2;

    private MyPullUpListView uploadListView;
    private PullToRefreshLayout refreshLayout3;
    private LinearLayout emptyList3;

    private MyPullUpListView verifyListView;
    private PullToRefreshLayout refreshLayout4;
    private LinearLayout emptyList4;

    private MyPullUpListView cardListView;
    private PullToRefreshLayout refreshLayout5;
    private LinearLayout emptyList5;

    /**
     * Current pages are copied from the server's pagination, never incremented locally, and a
     * pull-up asks for current + 1. Total pages start at 0, so before the first response 1 >= 0
     * holds and a pull-up only shows the finished footer.
     */
    private int currentPage1 = 1;
    private int currentPage2 = 1;
    private int currentPage3 = 1;
    private int currentPage4 = 1;
    private int currentPage5 = 1;
    private int totalPage1;
    private int totalPage2;
    private int totalPage3;
    private int totalPage4;
    private int totalPage5;

    private CommunityPickerAdapter mSearchCommunityAdapter;
    private NewHouseTrackSearchParam mSearchParam;

    private ValuePairSelectorDialog mSelectorDialog;

    /**
     * Empty until getNewHouseSetting succeeds, so the date type selector has no options before
     * then.
     */
    private List<BaseObject> dateTypes = new ArrayList<>();                   //日期类型
    /**
     * Replaced wholesale by getNewHouseSetting. While it is empty, every status tab falls back to
     * an unfiltered request.
     */
    private List<GetNewHouseSetting.Data.Status> status = new ArrayList<>();  //状态集合

    /**
     * One-shot flag that skips a single text change. The suggestion click clears it just before
     * calling setText, so the watcher consumes that change without starting a new search, then
     * sets the flag back to true.
     */
    private boolean isSearch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; views, requests and listeners are set up in init and
        // registerEvents.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_track);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新房带看");
        mCommunityRequest = new CommunityRequest(this);
        // The title bar's right icon becomes the search button; its click reaches onClick through
        // the R.id.message case.
        message.setImageResource(R.mipmap.search);
        message.setVisibility(View.VISIBLE);

        newSourceRequest = new NewSourceRequest(mContext);
        mSearchParam = new NewHouseTrackSearchParam();
        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        // Order matters: initViewPager creates refreshLayout1, which is used below.
        // initSearchWindow creates the edit text and date views that initSearchParam writes to.
        initViewPager();
        initSearchWindow();
        initSearchParam();
        getNewHouseSetting();

        //新房带看首次进入加载数据
        refreshLayout1.postDelayed(new Runnable() {
            // Posted with a 50 ms delay instead of being called directly, so it runs after the
            // current call returns. The listener that turns the refresh into getAllTrackRecord(1)
            // is attached in registerEvents.
            @Override
            public void run() {
                refreshLayout1.refresh();
            }
        }, 50);
    }

    @Override
    public void registerEvents() {
        // Every listener here attaches to a view created in init; those fields stay null until
        // initViewPager and initSearchWindow have run.
        super.registerEvents();

        message.setOnClickListener(this);

        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the flag on every edit, including edits made by setText.
                LogUtil.i("devtag", "hahh=" + isSearch);
                // Returns early exactly once after a suggestion is picked, restoring the flag so
                // the next real edit searches again.
                if (!isSearch) {
                    isSearch = true;
                    return;
                }
                // Trimming means whitespace-only input takes the empty branch, which drops the
                // community filter instead of searching.
                String input = s.toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    searchCommunity(input);
                } else {
                    // Clearing the box also clears the loupan filter, so the next load covers
                    // every community. initSearchParam's setText(null) comes through here as well.
                    mSearchParam.loupan = null;
                    // 隐藏联想搜索列表
                    lineday.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                }
            }
        });

        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row, then the community title becomes the loupan filter
                // and the date controls return in place of the suggestions.
                mSearchCommunityAdapter.updateUI(position);
                Community community = mSearchCommunityAdapter.getItem(position);
                mSearchParam.loupan = community.getTitle();
                lineday.setVisibility(View.VISIBLE);
                mSearchCommunityList.setVisibility(View.GONE);
                // Must be cleared before setText below; otherwise writing the title back into the
                // box would fire a new suggestion search.
                isSearch = false;
                mCommunityEdt.setText(community.getTitle());
            }
        });
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> selects, View holder, int which) {
                // An empty selection is ignored and leaves time_type and the label unchanged.
                // Otherwise only the first selected item is used, matching the single-choice mode
                // set in showSelectorDialog.
                if (selects.size() == 0) {
                    return;
                }
                if (holder instanceof TextView) {
                    ((TextView) holder).setText(selects.get(0).name);
                }
                // The chosen item's alias becomes the date type sent with the next list request.
                mSearchParam.time_type = selects.get(0).alias;
            }
        });

        //viewpager滑动时，同步选中状态按钮
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Checking a radio button fires the checked-change listener below whenever the checked
            // button changes. So a swipe also sets paramStatue for the new page and refreshes it,
            // not just the highlight.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_all);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_confirm);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_upload);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_verify);
                        break;
                    case 4:
                        radioGroup.check(R.id.rb_card);
                        break;
                }
            }
        });
        //点击状态按钮，ViewPager同步滑动
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // When the change starts from a tap, setCurrentItem scrolls the pager; when it starts
            // from a swipe, the pager is already on that page. Either way the tab's refresh runs
            // with the paramStatue chosen here.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        viewPager.setCurrentItem(0, true);
                        //全部参数为null
                        paramStatue = null;
                        refreshLayout1.refresh();
                        break;
                    // Each status tab first resets the filter, then looks for a status whose title
                    // matches the tab's label. If settings have not loaded or nothing matches, the
                    // request goes out unfiltered like the all tab. If several titles match, the
                    // last one in the list wins.
                    case R.id.rb_confirm:
                        viewPager.setCurrentItem(1, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            //遍历status这个数组，得到特定值
                            for (GetNewHouseSetting.Data.Status statusitem : status) {
                                if (TextUtils.equals("待确认", statusitem.title)) {
                                    paramStatue = statusitem;
                                }
                            }
                        }
                        refreshLayout2.refresh();
                        break;
                    case R.id.rb_upload:
                        viewPager.setCurrentItem(2, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            //遍历status这个数组，得到特定值
                            for (GetNewHouseSetting.Data.Status statusitem : status) {
                                if (TextUtils.equals("待上传", statusitem.title)) {
                                    paramStatue = statusitem;
                                }
                            }
                        }
                        refreshLayout3.refresh();
                        break;
                    case R.id.rb_verify:
                        viewPager.setCurrentItem(3, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            //遍历status这个数组，得到特定值
                            for (GetNewHouseSetting.Data.Status statusitem : status) {
                                if (TextUtils.equals("待审核", statusitem.title)) {
                                    paramStatue = statusitem;
                                }
                            }
                        }
                        refreshLayout4.refresh();
                        break;
                    case R.id.rb_card:
                        viewPager.setCurrentItem(4, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            //遍历status这个数组，得到特定值
                            for (GetNewHouseSetting.Data.Status statusitem : status) {
                                if (TextUtils.equals("待打卡", statusitem.title)) {
                                    paramStatue = statusitem;
                                }
                            }
                        }
                        refreshLayout5.refresh();
                        break;
                }
            }
        });


        /**
         *
         * 下拉刷新上拉加载函数
         */
        allListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            // Pages are 1-based. For example, with currentPage1 = 2 and totalPage1 = 3, this
            // requests page 3; once the reply sets currentPage1 to 3, 3 >= 3 holds and the
            // finished footer is shown instead.
            public void scrollBottomState() {
                if (currentPage1 >= totalPage1) {//已经是最后一页
                    allListView.setFinishFooter();
                } else {//上拉加载
                    allListView.setResetFooter();
                    getAllTrackRecord(currentPage1 + 1);
                }
            }
        });

        confirmListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            // Same paging rule for the pending-confirm tab, using its own counters.
            public void scrollBottomState() {
                if (currentPage2 >= totalPage2) {//已经是最后一页
                    confirmListView.setFinishFooter();
                } else {//上拉加载
                    confirmListView.setResetFooter();
                    getConfirmTrackRecord(currentPage2 + 1);
                }
            }
        });

        uploadListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            // Same paging rule for the pending-upload tab.
            public void scrollBottomState() {
                if (currentPage3 >= totalPage3) {//已经是最后一页
                    uploadListView.setFinishFooter();
                } else {//上拉加载
                    uploadListView.setResetFooter();
                    getUploadTrackRecord(currentPage3 + 1);
                }
            }
        });

        verifyListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            // Same paging rule for the pending-review tab.
            public void scrollBottomState() {
                if (currentPage4 >= totalPage4) {//已经是最后一页
                    verifyListView.setFinishFooter();
                } else {//上拉加载
                    verifyListView.setResetFooter();
                    getVerifyTrackRecord(currentPage4 + 1);
                }
            }
        });

        cardListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            // Same paging rule for the pending-clock-in tab.
            public void scrollBottomState() {
                if (currentPage5 >= totalPage5) {//已经是最后一页
                    cardListView.setFinishFooter();
                } else {//上拉加载
                    cardListView.setResetFooter();
                    getCardTrackRecord(currentPage5 + 1);
                }
            }
        });


        // A refresh always requests page 1. Because the reply reports current_page 1, the fetch
        // method clears the list before adding, so it replaces the list instead of appending.
        refreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllTrackRecord(1);
            }
        });

        refreshLayout2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getConfirmTrackRecord(1);
            }
        });

        refreshLayout3.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUploadTrackRecord(1);
            }
        });

        refreshLayout4.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVerifyTrackRecord(1);
            }
        });

        refreshLayout5.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCardTrackRecord(1);
            }
        });


        /**
         *
         * 点击条目，跳转详情页面
         */

        allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position indexes straight into the adapter's data source, which is this tab's
            // list. Request code 1 is sent, but onActivityResult only checks the result code.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class)
                        .putExtra("id", allListAdapter.getDataSource().get(position).id), 1);
            }
        });

        confirmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the detail page for a pending-confirm record.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class)
                        .putExtra("id", confirmListAdapter.getDataSource().get(position).id), 1);
            }
        });

        uploadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the detail page for a pending-upload record.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class)
                        .putExtra("id", uploadListAdapter.getDataSource().get(position).id), 1);
            }
        });

        verifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the detail page for a pending-review record.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class)
                        .putExtra("id", verifyListAdapter.getDataSource().get(position).id), 1);
            }
        });

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the detail page for a pending-clock-in record.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class)
                        .putExtra("id", cardListAdapter.getDataSource().get(position).id), 1);
            }
        });
    }

    // 搜索小区
    private void searchCommunity(String input) {
        // The captured seq lets the response check whether a newer search has started since this
        // one was sent.
        final int seq = ++mSearchSeq;
        mCommunityRequest.searchCommunity1(input, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                if (seq != mSearchSeq) {
                    return;
                }
                // Re-reads the box on arrival: if the user cleared it while the request was in
                // flight, the suggestions stay hidden, matching the state the empty-input branch
                // left.
                if (httpResponse.response.code() == 200) {
                    String input = mCommunityEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) return;
                    // Suggestions take the place of the date controls until one is picked or the
                    // input is emptied.
                    lineday.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    // The adapter is created on the first successful search and given new data on
                    // later ones, so the ListView keeps one adapter.
                    if (mSearchCommunityAdapter == null) {
                        mSearchCommunityAdapter = new CommunityPickerAdapter(BMapManager.getContext(), httpResponse.result.communities);
                        mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                    } else {
                        mSearchCommunityAdapter.setDataSource(httpResponse.result.communities);
                    }
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failed suggestion lookups are only logged; the popup keeps whatever it was
                // showing.
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the title search icon and every clickable view in the popup; all of them
        // register this activity as their listener.
        switch (view.getId()) {
            case R.id.message:
                showSearchWindow();
                break;
            case R.id.view_blank:
                dismissSearachWindow();
                break;
            case R.id.txt_confirm:
                dismissSearachWindow();
                // Refreshes only the visible tab, through its layout, so its listener loads page 1
                // with the current search params and paramStatue. The other tabs keep their old
                // data until they are refreshed.
                if (viewPager.getCurrentItem() == 0) {
                    refreshLayout1.refresh();
                } else if (viewPager.getCurrentItem() == 1) {
                    refreshLayout2.refresh();
                } else if (viewPager.getCurrentItem() == 2) {
                    refreshLayout3.refresh();
                } else if (viewPager.getCurrentItem() == 3) {
                    refreshLayout4.refresh();
                } else if (viewPager.getCurrentItem() == 4) {
                    refreshLayout5.refresh();
                }
                break;
            case R.id.txt_reset:
                // Resets the fields only; nothing reloads until the user confirms or refreshes.
                resetSearch();
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                // One handler serves both date fields; the picker callback uses the view id to
                // decide which bound to set.
                showTimePicker(view);
                break;
            case R.id.txt_data_type:
                showSelectorDialog("日期类型", dateTypes, view);
                break;
            default:
        }
    }

    private void initViewPager() {
        // All five pages inflate the same layout. Each findViewById searches only its own inflated
        // tree, so the repeated ids resolve to separate views.
        View allview = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout1 = (PullToRefreshLayout) allview.findViewById(R.id.swipeRefreshLayout);
        allListView = (MyPullUpListView) allview.findViewById(R.id.listView);
        emptyList1 = (LinearLayout) allview.findViewById(R.id.emptyList);

        View confirmview = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout2 = (PullToRefreshLayout) confirmview.findViewById(R.id.swipeRefreshLayout);
        confirmListView = (MyPullUpListView) confirmview.findViewById(R.id.listView);
        emptyList2 = (LinearLayout) confirmview.findViewById(R.id.emptyList);

        View uploadview = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout3 = (PullToRefreshLayout) uploadview.findViewById(R.id.swipeRefreshLayout);
        uploadListView = (MyPullUpListView) uploadview.findViewById(R.id.listView);
        emptyList3 = (LinearLayout) uploadview.findViewById(R.id.emptyList);

        View verifyview = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout4 = (PullToRefreshLayout) verifyview.findViewById(R.id.swipeRefreshLayout);
        verifyListView = (MyPullUpListView) verifyview.findViewById(R.id.listView);
        emptyList4 = (LinearLayout) verifyview.findViewById(R.id.emptyList);

        View cardview = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout5 = (PullToRefreshLayout) cardview.findViewById(R.id.swipeRefreshLayout);
        cardListView = (MyPullUpListView) cardview.findViewById(R.id.listView);
        emptyList5 = (LinearLayout) cardview.findViewById(R.id.emptyList);

        // Position in this list is the page index used by the radio-button switch, the onClick
        // refresh chain and onActivityResult. Index 0 is all and index 4 is pending clock-in, so
        // the order must stay aligned with those.
        List<View> mViewList = new ArrayList<>();
        mViewList.add(allview);
        mViewList.add(confirmview);
        mViewList.add(uploadview);
        mViewList.add(verifyview);
        mViewList.add(cardview);


        viewPager.setAdapter(new BasePagerAdapter<View>(mContext, mViewList) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages are built once and reused: the same view object is added to the
                // container whenever the pager asks for that position.
                View item = mViewList.get(position);
                container.addView(item);
                return item;
            }
        });
    }

    private void initSearchWindow() {
        View popContent = getLayoutInflater().inflate(R.layout.newhouse_track_search_layout, null);
        int[] location = new int[2];
        mTitleView.getLocationInWindow(location);
        // Popup height is the screen height minus the status bar, minus 50f converted by dip2px,
        // minus 1. For example, 1920 - 72 - 150 - 1 = 1697 pixels.
        int screenHeight = ScreenUtils.getScreenHeight(mContext) -
                ScreenUtils.getStatusBarHeight(mContext) -
                DisplayUtil.dip2px(mContext, 50f) - 1;
        // The popup is focusable, so the edit text inside can take keyboard input.
        mSearchWindow = new PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true);
        mSearchCommunityList = (ListView) popContent.findViewById(R.id.list_searched_community);
        lineday = (LinearLayout) popContent.findViewById(R.id.lineday);
        TextView confirm = (TextView) popContent.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) popContent.findViewById(R.id.txt_reset);
        View blankView = popContent.findViewById(R.id.view_blank);
        mCommunityEdt = (EditText) popContent.findViewById(R.id.edt_community_name);
        // The suggestion list and the date container are looked up here so the text watcher can
        // swap their visibility.
        setEditTextInhibitInputSpace(mCommunityEdt);
        mStartDateView = (TextView) popContent.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) popContent.findViewById(R.id.txt_date_end);
        mDateType = (TextView) popContent.findViewById(R.id.txt_data_type);

        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
        blankView.setOnClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mDateType.setOnClickListener(this);

        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        // The popup slides with the AnimationPop style and is given a background drawable.
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showSearchWindow() {
        // Rebuilds the popup if it is missing, though init normally creates it before any click
        // can arrive.
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        mSearchWindow.showAsDropDown(mTitleView);
    }

    private void dismissSearachWindow() {
        // Guards against dismissing a popup that is not showing, since the blank area and the
        // confirm button both call this.
        if (mSearchWindow != null && mSearchWindow.isShowing()) {
            mSearchWindow.dismiss();
        }
    }

    // 初始化带看查询条件
    private void initSearchParam() {
        // Writing null fires the text watcher with empty input. The explicit null on the next line
        // still clears loupan when the watcher skips that change because isSearch was false.
        mCommunityEdt.setText(null);
        mSearchParam.loupan = null;
        // The defaults span the current month, from its first day to its last, and are shown in
        // the two date fields so what is displayed matches what is sent.
        String firstDay = new CalendarUtil().getFirstDayOfMonth();
        String lastDay = new CalendarUtil().getLastDayOfMonth();
        mSearchParam.start_at = firstDay;
        mSearchParam.end_at = lastDay;
        mStartDateView.setText(firstDay);
        mEndDateView.setText(lastDay);
        // 默认选择创建时间
        mSearchParam.time_type = "created_at";
        // The label shown for the default created_at date type; the same date type is applied each
        // time the params are reset.
        mDateType.setText("提交时间");
    }

    private void resetSearch() {
        // paramStatue is left unchanged, so the tab's status filter survives a reset.
        initSearchParam();
        AlertToast("已重置条件");
    }

    private void showTimePicker(final View view) {
        // The picker allows dates from 70 years back to 10 years ahead of now. It always opens at
        // the current time, not at the date already in the field.
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -70);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 10);
        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Only the date part is kept: the selected millis are formatted as
                        // zero-padded yyyy-MM-dd and written both to mSearchParam and to the
                        // tapped field. The two bounds are set independently, without comparing
                        // them.
                        String time = "";
                        switch (view.getId()) {
                            case R.id.txt_date_end:
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                Date date = new Date(millseconds);
                                time = sdf.format(date);
                                mSearchParam.end_at = time;
                                break;
                            case R.id.txt_date_start:
                                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                date = new Date(millseconds);
                                time = sdf.format(date);
                                mSearchParam.start_at = time;
                                break;
                        }
                        ((TextView) view).setText(time);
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
                .setMinMillseconds(min.getTimeInMillis())
                .setMaxMillseconds(max.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build().show(getSupportFragmentManager(), "mDialogAll");
    }

    private void showSelectorDialog(String title, List<? extends BaseObject> objects, View view) {
        // Does nothing if the dialog was never created; init creates it before any listener can
        // call this.
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(title);
        // The tapped view is handed over with the options; the select listener in registerEvents
        // writes the chosen name into whatever holder it gets, if it is a TextView.
        mSelectorDialog.setOptionData(objects, view);
    }

    private void getAllTrackRecord(int page) {
        // Sends the shared mSearchParam and whatever paramStatue holds right now. For this tab,
        // checking rb_all sets paramStatue to null, but a later pull-up still uses the current
        // value.
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                // Stops the spinner before branching, so both success and error paths end the
                // refresh.
                refreshLayout1.refreshFinish();
                // Requires an HTTP 200 and a non-null list. Any other response removes the loading
                // footer and shows the generic network error.
                if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                    currentPage1 = httpResponse.result.meta.pagination.current_page;
                    totalPage1 = httpResponse.result.meta.pagination.total_pages;
                    // Page 1 replaces the list and later pages append to it, relying on the
                    // server's current_page rather than the requested page.
                    if (currentPage1 == 1) {
                        allList.clear();
                    }
                    allList.addAll(httpResponse.result.newHouseTrackList);
                    if (allListAdapter == null) {
                        allListAdapter = new NewHouseTrackAdapter(mContext, allList);
                        allListView.setAdapter(allListAdapter);
                    } else {
                        allListAdapter.notifyDataSetChanged();
                    }
                    // Whichever of the list or the empty view is visible becomes the refresh
                    // layout's pull target, so pull-to-refresh still works on an empty tab.
                    if (allList.isEmpty()) {
                        emptyList1.setVisibility(View.VISIBLE);
                        allListView.setVisibility(View.GONE);
                        refreshLayout1.setRefreshView(emptyList1);
                    } else {
                        emptyList1.setVisibility(View.GONE);
                        allListView.setVisibility(View.VISIBLE);
                        refreshLayout1.setRefreshView(allListView);
                    }

                } else {
                    allListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout1.refreshFinish();
                allListView.removefooterView();
                // Shows the exception text only when it equals that exact message; any other
                // failure, including a null message, gets the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getConfirmTrackRecord(int page) {
        // Same flow as getAllTrackRecord, filling the pending-confirm list, counters and views.
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                refreshLayout2.refreshFinish();
                if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                    currentPage2 = httpResponse.result.meta.pagination.current_page;
                    totalPage2 = httpResponse.result.meta.pagination.total_pages;
                    if (currentPage2 == 1) {
                        confirmList.clear();
                    }
                    confirmList.addAll(httpResponse.result.newHouseTrackList);
                    if (confirmListAdapter == null) {
                        confirmListAdapter = new NewHouseTrackAdapter(mContext, confirmList);
                        confirmListView.setAdapter(confirmListAdapter);
                    } else {
                        confirmListAdapter.notifyDataSetChanged();
                    }
                    if (confirmList.isEmpty()) {
                        emptyList2.setVisibility(View.VISIBLE);
                        confirmListView.setVisibility(View.GONE);
                        refreshLayout2.setRefreshView(emptyList2);
                    } else {
                        emptyList2.setVisibility(View.GONE);
                        confirmListView.setVisibility(View.VISIBLE);
                        refreshLayout2.setRefreshView(confirmListView);
                    }

                } else {
                    confirmListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout2.refreshFinish();
                confirmListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getUploadTrackRecord(int page) {
        // Same flow as getAllTrackRecord, filling the pending-upload list, counters and views.
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                refreshLayout3.refreshFinish();
                if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                    currentPage3 = httpResponse.result.meta.pagination.current_page;
                    totalPage3 = httpResponse.result.meta.pagination.total_pages;
                    if (currentPage3 == 1) {
                        uploadList.clear();
                    }
                    uploadList.addAll(httpResponse.result.newHouseTrackList);
                    if (uploadListAdapter == null) {
                        uploadListAdapter = new NewHouseTrackAdapter(mContext, uploadList);
                        uploadListView.setAdapter(uploadListAdapter);
                    } else {
                        uploadListAdapter.notifyDataSetChanged();
                    }
                    if (uploadList.isEmpty()) {
                        emptyList3.setVisibility(View.VISIBLE);
                        uploadListView.setVisibility(View.GONE);
                        refreshLayout3.setRefreshView(emptyList3);
                    } else {
                        emptyList3.setVisibility(View.GONE);
                        uploadListView.setVisibility(View.VISIBLE);
                        refreshLayout3.setRefreshView(uploadListView);
                    }

                } else {
                    uploadListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout3.refreshFinish();
                uploadListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getVerifyTrackRecord(int page) {
        // Same flow as getAllTrackRecord, filling the pending-review list, counters and views.
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                refreshLayout4.refreshFinish();
                if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                    currentPage4 = httpResponse.result.meta.pagination.current_page;
                    totalPage4 = httpResponse.result.meta.pagination.total_pages;
                    if (currentPage4 == 1) {
                        verifyList.clear();
                    }
                    verifyList.addAll(httpResponse.result.newHouseTrackList);
                    if (verifyListAdapter == null) {
                        verifyListAdapter = new NewHouseTrackAdapter(mContext, verifyList);
                        verifyListView.setAdapter(verifyListAdapter);
                    } else {
                        verifyListAdapter.notifyDataSetChanged();
                    }
                    if (verifyList.isEmpty()) {
                        emptyList4.setVisibility(View.VISIBLE);
                        verifyListView.setVisibility(View.GONE);
                        refreshLayout4.setRefreshView(emptyList4);
                    } else {
                        emptyList4.setVisibility(View.GONE);
                        verifyListView.setVisibility(View.VISIBLE);
                        refreshLayout4.setRefreshView(verifyListView);
                    }

                } else {
                    verifyListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout4.refreshFinish();
                verifyListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getCardTrackRecord(int page) {
        // Same flow as getAllTrackRecord, filling the pending-clock-in list, counters and views.
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                refreshLayout5.refreshFinish();
                if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                    currentPage5 = httpResponse.result.meta.pagination.current_page;
                    totalPage5 = httpResponse.result.meta.pagination.total_pages;
                    if (currentPage5 == 1) {
                        cardList.clear();
                    }
                    cardList.addAll(httpResponse.result.newHouseTrackList);
                    if (cardListAdapter == null) {
                        cardListAdapter = new NewHouseTrackAdapter(mContext, cardList);
                        cardListView.setAdapter(cardListAdapter);
                    } else {
                        cardListAdapter.notifyDataSetChanged();
                    }
                    if (cardList.isEmpty()) {
                        emptyList5.setVisibility(View.VISIBLE);
                        cardListView.setVisibility(View.GONE);
                        refreshLayout5.setRefreshView(emptyList5);
                    } else {
                        emptyList5.setVisibility(View.GONE);
                        cardListView.setVisibility(View.VISIBLE);
                        refreshLayout5.setRefreshView(cardListView);
                    }

                } else {
                    cardListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout5.refreshFinish();
                cardListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getNewHouseSetting() {
        // Loads the date type options and the status list. It is called once, from init, and its
        // results feed the date type selector and each tab's status match.
        newSourceRequest.getNewHouseSetting(GetNewHouseSetting.class, new OkHttpCallback<GetNewHouseSetting>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseSetting> httpResponse) throws IOException {
                // Any non-200 reply or missing data leaves dateTypes empty and status unchanged,
                // without telling the user.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    if (httpResponse.result.data.date_type != null) {
                        // Null entries are skipped. Each remaining entry is appended, so calling
                        // this again would add duplicate options.
                        for (GetNewHouseSetting.Data.DateType datetype : httpResponse.result.data.date_type) {
                            if (datetype != null) {
                                //改了的日期类型
                                if (TextUtils.equals("真实带看时间", datetype.value)) {
                                    // Relabels one date type before it is shown; only its display
                                    // text changes here.
                                    datetype.value = "实际带看时间";
                                }
                                dateTypes.add(new BaseObject(0, datetype.value, datetype.key));
                            }
                        }
                    }
                    if (httpResponse.result.data.status != null) {
                        // Until this assignment runs, tabs checked earlier request without a
                        // status filter.
                        status = httpResponse.result.data.status;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Uses the same message choice as the list fetch failures.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    /**
     * 详情页返回结果为1时刷新当前列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child activity that returns result code 1
        // triggers this refresh.
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only the visible tab, through its layout, so it reloads from page 1 with the
        // current filters.
        if (resultCode == 1) {
            if (viewPager.getCurrentItem() == 0) {
                refreshLayout1.refresh();
            } else if (viewPager.getCurrentItem() == 1) {
                refreshLayout2.refresh();
            } else if (viewPager.getCurrentItem() == 2) {
                refreshLayout3.refresh();
            } else if (viewPager.getCurrentItem() == 3) {
                refreshLayout4.refresh();
            } else if (viewPager.getCurrentItem() == 4) {
                refreshLayout5.refresh();
            }
        }
    }
}
