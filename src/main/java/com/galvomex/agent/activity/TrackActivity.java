/*
 * Shows the follow-up records for one entity, which is either a client or a listing, as paged
 * lists that load more on scroll and reload on pull, with one tab per record kind. The "from"
 * extra picks the mode: client mode shows four tabs on one ViewPager, and listing mode shows two
 * tabs on a second ViewPager. init inflates the four list pages and wires both pagers, initTab
 * selects the first tab from the "type" extra, and registerEvents links the radio buttons, pager
 * swipes, item clicks, scroll-to-bottom paging and pull-to-refresh. The first window focus starts
 * a refresh of all four lists. Each list keeps its own data list, adapter and page counters, which
 * its fetch callback updates.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BasePagerAdapter;
import com.galvomex.agent.adapter.TrackListAdapter;
import com.galvomex.agent.entity.GetTrackResult;
import com.galvomex.agent.entity.Track;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Activity with one radio group driving two ViewPagers, of which only one is visible at a time. It
 * implements OnClickListener for the back and message icons in the title bar.
 */
public class TrackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "from" extra. They also select the client or listing variant of each fetch,
     * and they are passed to TrackRequest.getAllTracks as the owner kind.
     */
    public static final String TRACK_CLIENT = "client";
    public static final String TRACK_SOURCE = "source";

    /**
     * The radio group is shared by both modes; its checked id is translated to a pager index that
     * depends on which pager is visible.
     */
    @ViewInject(R.id.rg_track_type)
    RadioGroup mTrackTypeRg;
    @ViewInject(R.id.vp_track_list)
    ViewPager mTrackListVp;
    /**
     * Pager used in listing mode, with two pages: survey at index 0 and track at index 1.
     */
    @ViewInject(R.id.vp_track_list0)
    ViewPager mTrackListVp0;

    @ViewInject(R.id.rb_survey)
    RadioButton rb_survey;

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.message)
    private ImageView message;

    @ViewInject(R.id.rb_see)
    RadioButton rb_see;
    @ViewInject(R.id.rb_discuss)
    RadioButton rb_discuss;
    /**
     * The four list pages, each inflated from the same item layout, so every page holds its own
     * list, refresh layout and empty image.
     */
    private MyPullUpListView mTrackListView;
    private MyPullUpListView mSurveyListView;
    private MyPullUpListView mSeeListView;
    private MyPullUpListView mDiscussListView;
    /**
     * Client-mode pages in index order: survey 0, see 1, discuss 2, track 3.
     */
    private List<View> mPagerViews = new ArrayList<>();
    /**
     * Listing-mode pages: survey 0, track 1.
     */
    private List<View> mPagerViews0 = new ArrayList<>();
    /**
     * Performs every record fetch; it is created in init and used by all eight get* methods.
     */
    private TrackRequest mTrackRequest;
    /**
     * Mode string from the intent; it is compared against TRACK_SOURCE and TRACK_CLIENT in almost
     * every handler.
     */
    private String from;
    /**
     * Entity id from the "id" extra; it defaults to 0 when absent and is sent with every request.
     */
    private int ID;
    /**
     * Backing lists for the adapters. Each adapter is built on one of these list objects, so these
     * objects are cleared and appended in place rather than replaced.
     */
    private List<Track.Data> trackList = new ArrayList<>();
    private List<Track.Data> surveyList = new ArrayList<>();
    private List<Track.Data> seeList = new ArrayList<>();
    private List<Track.Data> discussList = new ArrayList<>();
    /**
     * Page counters reported by the server, with suffix 1 for track, 2 for survey, 3 for see and 4
     * for discuss. Both values start at 0, so until the first response arrives currentPage >=
     * totalPage holds and scrolling to the bottom only shows the finished footer.
     */
    private int currentPage1;
    private int totalPage1;
    private int currentPage2;
    private int totalPage2;
    private int currentPage3;
    private int totalPage3;
    private int currentPage4;
    private int totalPage4;
    /**
     * Adapters are created lazily on the first successful response and afterwards only notified.
     */
    private TrackListAdapter trackAdapter, surveyAdapter, seeAdapter, discussAdapter;
    /**
     * Pull-to-refresh containers, one per page; their state decides whether a page-1 fetch shows
     * the progress dialog.
     */
    private PullToRefreshLayout trackRefreshLayout;
    private PullToRefreshLayout surveyRefreshLayout;
    private PullToRefreshLayout seeRefreshLayout;
    private PullToRefreshLayout discussRefreshLayout;
    /**
     * Shown in place of a list when it has no rows, and then made the refresh target so pulling
     * still works on an empty page.
     */
    private ImageView trackEmpty;
    private ImageView surveyEmpty;
    private ImageView seeEmpty;
    private ImageView discussEmpty;
    /**
     * Guards onWindowFocusChanged, so the automatic initial refresh runs only on the first focus
     * gain.
     */
    private boolean mRefreshed = false;
    /**
     * Initial tab selector from the "type" extra, default 1. Values 1 to 4 map to track, survey,
     * see and discuss in client mode, and only 1 and 2 are handled in listing mode.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
    }

    @Override
    public void init() {
        super.init();
        title.setText("记录");
        message.setVisibility(View.VISIBLE);
        ID = getIntent().getIntExtra("id", 0);
        from = getIntent().getStringExtra("from");
        // Given type 3 in client mode, initTab checks rb_see and shows pager index 1.
        type = getIntent().getIntExtra("type", 1);
        // A "from" value matching neither constant leaves both pagers at their layout visibility.
        if (from.equals(TRACK_SOURCE))
        {
            mTrackListVp0.setVisibility(View.VISIBLE);
            mTrackListVp.setVisibility(View.GONE);
        }
        else if (from.equals(TRACK_CLIENT))
        {
            mTrackListVp0.setVisibility(View.GONE);
            mTrackListVp.setVisibility(View.VISIBLE);
        }
        LogUtil.d("agentdev", "from: " + from + "ID: " + ID);
        mTrackRequest = new TrackRequest(mContext);
        // Each page is inflated separately with a null parent, so the pager adapter can add it to
        // the pager itself in instantiateItem.
        View trackView = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        View surveyView = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        View seeView = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        View discussView = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);

        // All four pages share view ids, so each lookup must go through its own page root to get
        // distinct widgets.
        mTrackListView = (MyPullUpListView) trackView.findViewById(R.id.list_track);
        mSurveyListView = (MyPullUpListView) surveyView.findViewById(R.id.list_track);
        mSeeListView = (MyPullUpListView) seeView.findViewById(R.id.list_track);
        mDiscussListView = (MyPullUpListView) discussView.findViewById(R.id.list_track);
        trackRefreshLayout = (PullToRefreshLayout) trackView.findViewById(R.id.swipeRefreshLayout);
        surveyRefreshLayout = (PullToRefreshLayout) surveyView.findViewById(R.id.swipeRefreshLayout);
        seeRefreshLayout = (PullToRefreshLayout) seeView.findViewById(R.id.swipeRefreshLayout);
        discussRefreshLayout = (PullToRefreshLayout) discussView.findViewById(R.id.swipeRefreshLayout);
        trackEmpty = (ImageView) trackView.findViewById(R.id.empty);
        surveyEmpty = (ImageView) surveyView.findViewById(R.id.empty);
        seeEmpty = (ImageView) seeView.findViewById(R.id.empty);
        discussEmpty = (ImageView) discussView.findViewById(R.id.empty);
        // The list view is the default refresh target; the fetch callbacks swap in the empty image
        // when a list has no rows.
        trackRefreshLayout.setRefreshView(mTrackListView);
        surveyRefreshLayout.setRefreshView(mSurveyListView);
        seeRefreshLayout.setRefreshView(mSeeListView);
        discussRefreshLayout.setRefreshView(mDiscussListView);
        // The order here fixes the pager indices used by initTab and both listeners: survey 0, see
        // 1, discuss 2, track 3.
        mPagerViews.add(surveyView);
        mPagerViews.add(seeView);
        mPagerViews.add(discussView);
        mPagerViews.add(trackView);

        // trackView and surveyView are shared with mPagerViews. The index maps in initTab and
        // registerEvents must match both orders.
        mPagerViews0.add(surveyView);
        mPagerViews0.add(trackView);
        // A limit of 3 keeps all four pages attached whichever page is current, so lists loaded in
        // the background keep their views and scroll state.
        mTrackListVp.setOffscreenPageLimit(3);
        // Both adapters return the prebuilt page view itself as the key object, adding it to the
        // container on demand.
        mTrackListVp.setAdapter(new BasePagerAdapter<View>(mContext, mPagerViews) {
            @Override
            public Object instantiateItem(ViewGroup collection, final int position) {
                View view = mPagerViews.get(position);
                collection.addView(view);
                LogUtil.i("instantiateItem", "view=" + view.toString());
                return view;
            }
        });
        // The listing pager reuses the survey and track views, so in listing mode they must not
        // also be attached through mTrackListVp.
        mTrackListVp0.setAdapter(new BasePagerAdapter<View>(mContext, mPagerViews0) {
            @Override
            public Object instantiateItem(ViewGroup collection, final int position) {
                View view = mPagerViews0.get(position);
                collection.addView(view);
                return view;
            }
        });
        initTab();
    }

    /**
     * Selects the starting tab and page from type, and in listing mode also relabels the survey
     * button and hides the two tabs that mode does not use.
     */
    private void initTab() {
        // Constant-first equals, so a null "from" takes the listing branch here instead of
        // throwing.
        if (TRACK_CLIENT.equals(from))
        {
            switch (type)
            {
                case 1:
                    mTrackTypeRg.check(R.id.rb_track);
                    mTrackListVp.setCurrentItem(3);
                    break;
                case 2:
                    mTrackTypeRg.check(R.id.rb_survey);
                    mTrackListVp.setCurrentItem(0);
                    break;
                case 3:
                    mTrackTypeRg.check(R.id.rb_see);
                    mTrackListVp.setCurrentItem(1);
                    break;
                case 4:
                    mTrackTypeRg.check(R.id.rb_discuss);
                    mTrackListVp.setCurrentItem(2);
                    break;
            }
        }
        else
        {
            // In listing mode the survey tab gets this label, and its data comes from
            // getHouseSurvey.
            rb_survey.setText("实勘");
            rb_discuss.setVisibility(View.GONE);
            rb_see.setVisibility(View.GONE);
            switch (type)
            {
                case 1:
                    mTrackTypeRg.check(R.id.rb_track);
                    mTrackListVp0.setCurrentItem(1);
                    break;
                case 2:
                    mTrackTypeRg.check(R.id.rb_survey);
                    mTrackListVp0.setCurrentItem(0);
                    break;
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        // Tab changes drive the pager. The pager's own listener checks the matching tab back, and
        // that round trip ends because checking the already-checked button or selecting the
        // current page does not fire again.
        mTrackTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The same button id maps to different indices per mode; for example rb_track is
                // index 3 in client mode but index 1 in listing mode.
                if (TRACK_CLIENT.equals(from))
                {
                    switch (checkedId) {
                        case R.id.rb_track:
                            mTrackListVp.setCurrentItem(3, true);
                            break;
                        case R.id.rb_survey:
                            mTrackListVp.setCurrentItem(0, true);
                            break;
                        case R.id.rb_see:
                            mTrackListVp.setCurrentItem(1, true);
                            break;
                        case R.id.rb_discuss:
                            mTrackListVp.setCurrentItem(2, true);
                            break;
                    }
                }
                else
                {
                    // Only the two tabs visible in listing mode are handled; other ids are
                    // ignored.
                    switch (checkedId) {
                        case R.id.rb_track:
                            mTrackListVp0.setCurrentItem(1, true);
                            break;
                        case R.id.rb_survey:
                            mTrackListVp0.setCurrentItem(0, true);
                            break;
                    }
                }
            }
        });
        // Swiping the client pager checks the tab for the new index, the reverse of the map in
        // onCheckedChanged.
        mTrackListVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mTrackTypeRg.check(R.id.rb_survey);
                        break;
                    case 1:
                        mTrackTypeRg.check(R.id.rb_see);
                        break;
                    case 2:
                        mTrackTypeRg.check(R.id.rb_discuss);
                        break;
                    case 3:
                        mTrackTypeRg.check(R.id.rb_track);
                        break;
                }
            }
        });
        // Reverse map for the two-page listing pager.
        mTrackListVp0.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mTrackTypeRg.check(R.id.rb_survey);
                        break;
                    case 1:
                        mTrackTypeRg.check(R.id.rb_track);
                        break;
                }
            }
        });
        // Clicking a record opens its detail screen, passing the record id as "trackID".
        mTrackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
                // Positions at or past the data size, such as the load-more footer row, are
                // ignored.
                if (position >= trackList.size()) return;
                // Mixed track entries are routed by record type: type "DK" opens
                // LookHouseDetailActivity, the same screen the see list opens, and every other
                // type opens TrackDetailActivity.
                if ("DK".equals(trackList.get(position).type))
                {
                    startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", trackList.get(position).id));
                }
                else startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", trackList.get(position).id));
            }
        });
        // Survey, see and discuss lists each hold one kind of record, so each always opens the
        // same detail screen.
        mSurveyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= surveyList.size()) return;
                startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", surveyList.get(position).id));
            }
        });
        mSeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= seeList.size()) return;
                startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", seeList.get(position).id));
            }
        });
        mDiscussListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= discussList.size()) return;
                startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", discussList.get(position).id));
            }
        });
        // Each list sets up its footer and then registers a bottom-reached callback that loads the
        // next page for its own counters.
        mTrackListView.initBottomView();
        mTrackListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {// 列表滚动到底部时执行的回调方法
                // The 100 ms delay lets the footer state settle before the page decision; the
                // check reads the counters at run time, not when the scroll happened.
                mTrackListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the next page only while more pages remain. With currentPage1 2
                        // and totalPage1 3 it requests page 3; once the response sets currentPage1
                        // to 3, the next bottom scroll only shows the finished footer.
                        if (currentPage1 >= totalPage1) {
                            mTrackListView.setFinishFooter();
                        } else {
                            mTrackListView.setResetFooter();
                            // The mode picks between the listing and client fetch; both update the
                            // same currentPage1 and trackList.
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseTrace(currentPage1 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientTrace(currentPage1 + 1);
                            }
                        }
                    }
                }, 100);
            }
        });
        // Same paging rule as the track list, using currentPage2 and totalPage2 and the survey
        // fetches.
        mSurveyListView.initBottomView();
        mSurveyListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {// 列表滚动到底部时执行的回调方法
                mSurveyListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage2 >= totalPage2) {
                            mSurveyListView.setFinishFooter();
                        } else {
                            mSurveyListView.setResetFooter();
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseSurvey(currentPage2 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientSurvey(currentPage2 + 1);
                            }
                        }
                    }
                }, 100);
            }
        });
        // Paging for the see list, using currentPage3 and totalPage3.
        mSeeListView.initBottomView();
        mSeeListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {// 列表滚动到底部时执行的回调方法
                mSeeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage3 >= totalPage3) {
                            mSeeListView.setFinishFooter();
                        } else {
                            mSeeListView.setResetFooter();
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseSee(currentPage3 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientSee(currentPage3 + 1);
                            }
                        }
                    }
                }, 100);
            }
        });
        // Paging for the discuss list, using currentPage4 and totalPage4.
        mDiscussListView.initBottomView();
        mDiscussListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {// 列表滚动到底部时执行的回调方法
                mDiscussListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage4 >= totalPage4) {
                            mDiscussListView.setFinishFooter();
                        } else {
                            mDiscussListView.setResetFooter();
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseDiscuss(currentPage4 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientDiscuss(currentPage4 + 1);
                            }
                        }
                    }
                }, 100);
            }
        });
        // Pulling reloads from page 1. Because the layout is refreshing at that point, the fetch
        // skips the progress dialog, and its callback ends the refresh with refreshFinish.
        trackRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs on a Handler created on the main thread after a 200 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseTrace(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientTrace(1);
                        }
                    }
                }, 200);
            }
        });
        // Survey reload: page 1 of the listing or client survey fetch.
        surveyRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseSurvey(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientSurvey(1);
                        }
                    }
                }, 200);
            }
        });
        // See reload: page 1 of the see fetch for the current mode.
        seeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseSee(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientSee(1);
                        }
                    }
                }, 200);
            }
        });
        // Discuss reload: page 1 of the discuss fetch for the current mode.
        discussRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseDiscuss(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientDiscuss(1);
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Starts the first load once the window has focus, so the refresh layouts are already on
     * screen when they begin refreshing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mRefreshed makes this run once; returning from a detail screen regains focus but does
        // not reload the lists.
        if (hasFocus && !mRefreshed) {
            trackRefreshLayout.refresh();
            // All four layouts are refreshed in both modes, so the see and discuss fetches for the
            // current mode also run in listing mode.
            surveyRefreshLayout.refresh();
            seeRefreshLayout.refresh();
            discussRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.message:
                goActivity(MsgActivity.class);
                break;
        }
    }

    /**
     * Loads page 1 of every list for the current mode after a network check. In listing mode it
     * starts only the track and survey fetches.
     */
    private void getData() {
        // With no network, a toast is shown and no request is started.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        if (TRACK_SOURCE.equals(from)) {
            getHouseTrace(1);
            getHouseSurvey(1);
        } else if (TRACK_CLIENT.equals(from)) {
            getClientTrace(1);
            getClientSurvey(1);
            getClientSee(1);
            getClientDiscuss(1);
        }
    }

    /**
     * Fetches one page of listing records of every type (empty type code) and merges it into
     * trackList. The same response handling is repeated in the other seven fetch methods with
     * their own list, adapter, counters and views.
     */
    private void getHouseTrace(final int page) {
        // The dialog only appears for a page-1 load that was not started by a pull, so
        // pull-to-refresh and load-more rely on their own indicators.
        if (trackRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        // Arguments are type code, owner kind, entity id, page, the result class to parse into,
        // and the callback that updates this screen.
        mTrackRequest.getAllTracks("", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                // The dialog and refresh spinner are stopped before any check, so an early return
                // below still leaves the screen idle.
                hideProgressDialog();
                trackRefreshLayout.refreshFinish();
                // Results rejected by OkHttpUtil.checkCode stop here, leaving the list and page
                // counters unchanged.
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                // A non-200 status leaves the data in place, removes the footer and shows a toast.
                if (response.response.code() == 200) {
                    // The counters come from the server's pagination block, not from the requested
                    // page, so the next load-more requests the page after the one actually
                    // returned.
                    currentPage1 = response.result.meta.pagination.currentPage;
                    totalPage1 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage1: " + currentPage1 + "totalPage1: " + totalPage1);
                    // A page-1 response replaces the list, while later pages append. For example,
                    // a pull refresh that returns page 1 with 10 records leaves exactly those 10
                    // rows.
                    if (currentPage1 == 1) trackList.clear();
                    trackList.addAll(response.result.tracks);
                    // The first success builds the adapter over trackList, and later ones only
                    // notify it, because the adapter reads the same list object.
                    if (trackAdapter == null) {
                        trackAdapter = new TrackListAdapter(mContext, trackList);
                        mTrackListView.setAdapter(trackAdapter);
                    } else trackAdapter.notifyDataSetChanged();
                    // An empty result shows the empty image and makes it the refresh target; when
                    // data returns, the list view becomes the target again.
                    if (trackList.size() == 0) {
                        trackEmpty.setVisibility(View.VISIBLE);
                        trackRefreshLayout.setRefreshView(trackEmpty);
                    } else {
                        trackEmpty.setVisibility(View.GONE);
                        trackRefreshLayout.setRefreshView(mTrackListView);
                    }
                } else {
                    mTrackListView.removefooterView();
                    AlertToast("获取跟进记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                trackRefreshLayout.refreshFinish();
                mTrackListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取跟进记录失败");
            }
        });
    }

    /**
     * Listing-mode survey fetch using type code "SK". Unlike the track fetch, its callback goes
     * straight to the HTTP status check.
     */
    private void getHouseSurvey(int page) {
        if (surveyRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        mTrackRequest.getAllTracks("SK", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                // Page counters 2 and surveyList follow the same replace-on-page-1,
                // append-otherwise rule as the track fetch.
                surveyRefreshLayout.refreshFinish();
                hideProgressDialog();
                if (response.response.code() == 200) {
                    currentPage2 = response.result.meta.pagination.currentPage;
                    totalPage2 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage2: " + currentPage2 + "totalPage2: " + totalPage2);
                    if (currentPage2 == 1) surveyList.clear();
                    surveyList.addAll(response.result.tracks);
                    if (surveyAdapter == null) {
                        surveyAdapter = new TrackListAdapter(mContext, surveyList);
                        mSurveyListView.setAdapter(surveyAdapter);
                    } else surveyAdapter.notifyDataSetChanged();
                    if (surveyList.size() == 0) {
                        surveyEmpty.setVisibility(View.VISIBLE);
                        surveyRefreshLayout.setRefreshView(surveyEmpty);
                    } else {
                        surveyEmpty.setVisibility(View.GONE);
                        surveyRefreshLayout.setRefreshView(mSurveyListView);
                    }
                } else {
                    mSurveyListView.removefooterView();
                    AlertToast("获取实勘记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                surveyRefreshLayout.refreshFinish();
                mSurveyListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取实勘记录失败");
            }
        });
    }

    /**
     * Listing-mode fetch with type code "DK", filling seeList and counters 3.
     */
    private void getHouseSee(int page) {
        if (seeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        mTrackRequest.getAllTracks("DK", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                hideProgressDialog();
                seeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    currentPage3 = response.result.meta.pagination.currentPage;
                    totalPage3 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage3: " + currentPage3 + "totalPage3: " + totalPage3);
                    if (currentPage3 == 1) seeList.clear();
                    seeList.addAll(response.result.tracks);
                    if (seeAdapter == null) {
                        seeAdapter = new TrackListAdapter(mContext, seeList);
                        mSeeListView.setAdapter(seeAdapter);
                    } else seeAdapter.notifyDataSetChanged();
                    if (seeList.size() == 0) {
                        seeEmpty.setVisibility(View.VISIBLE);
                        seeRefreshLayout.setRefreshView(seeEmpty);
                    } else {
                        seeEmpty.setVisibility(View.GONE);
                        seeRefreshLayout.setRefreshView(mSeeListView);
                    }
                } else {
                    mSeeListView.removefooterView();
                    AlertToast("获取带看记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                seeRefreshLayout.refreshFinish();
                mSeeListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取带看记录失败");
            }
        });
    }

    /**
     * Listing-mode fetch with type code "CS", filling discussList and counters 4.
     */
    private void getHouseDiscuss(int page) {
        if (discussRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        mTrackRequest.getAllTracks("CS", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                hideProgressDialog();
                discussRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    currentPage4 = response.result.meta.pagination.currentPage;
                    totalPage4 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage4: " + currentPage4 + "totalPage4: " + totalPage4);
                    if (currentPage4 == 1) discussList.clear();
                    discussList.addAll(response.result.tracks);
                    if (discussAdapter == null) {
                        discussAdapter = new TrackListAdapter(mContext, discussList);
                        mDiscussListView.setAdapter(discussAdapter);
                    } else discussAdapter.notifyDataSetChanged();
                    if (discussList.size() == 0) {
                        discussEmpty.setVisibility(View.VISIBLE);
                        discussRefreshLayout.setRefreshView(discussEmpty);
                    } else {
                        discussEmpty.setVisibility(View.GONE);
                        discussRefreshLayout.setRefreshView(mDiscussListView);
                    }
                } else {
                    mDiscussListView.removefooterView();
                    AlertToast("获取磋商记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                discussRefreshLayout.refreshFinish();
                mDiscussListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取磋商记录失败");
            }
        });
    }

    /**
     * Client-mode counterpart of getHouseTrace: an empty type code with TRACK_CLIENT, and the same
     * checkCode gate and handling of trackList.
     */
    private void getClientTrace(final int page) {
        if (trackRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        // Only the owner kind differs from getHouseTrace; the response fills the same track page
        // whichever mode is active.
        mTrackRequest.getAllTracks("", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                hideProgressDialog();
                trackRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                if (response.response.code() == 200) {
                    currentPage1 = response.result.meta.pagination.currentPage;
                    totalPage1 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage1: " + currentPage1 + "totalPage1: " + totalPage1);
                    if (currentPage1 == 1) trackList.clear();
                    trackList.addAll(response.result.tracks);
                    if (trackAdapter == null) {
                        trackAdapter = new TrackListAdapter(mContext, trackList);
                        mTrackListView.setAdapter(trackAdapter);
                    } else trackAdapter.notifyDataSetChanged();
                    if (trackList.size() == 0) {
                        trackEmpty.setVisibility(View.VISIBLE);
                        trackRefreshLayout.setRefreshView(trackEmpty);
                    } else {
                        trackEmpty.setVisibility(View.GONE);
                        trackRefreshLayout.setRefreshView(mTrackListView);
                    }
                } else {
                    mTrackListView.removefooterView();
                    AlertToast("获取跟进记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                trackRefreshLayout.refreshFinish();
                mTrackListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取跟进记录失败");
            }
        });
    }

    /**
     * Client-mode survey tab fetch; it uses type code "QT" instead of the listing mode's "SK" and
     * shows its own failure text.
     */
    private void getClientSurvey(int page) {
        if (surveyRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        // The result goes into surveyList and counters 2, the same slots the listing survey fetch
        // uses.
        mTrackRequest.getAllTracks("QT", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                hideProgressDialog();
                surveyRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    currentPage2 = response.result.meta.pagination.currentPage;
                    totalPage2 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage2: " + currentPage2 + "totalPage2: " + totalPage2);
                    if (currentPage2 == 1) surveyList.clear();
                    surveyList.addAll(response.result.tracks);
                    if (surveyAdapter == null) {
                        surveyAdapter = new TrackListAdapter(mContext, surveyList);
                        mSurveyListView.setAdapter(surveyAdapter);
                    } else surveyAdapter.notifyDataSetChanged();
                    if (surveyList.size() == 0) {
                        surveyEmpty.setVisibility(View.VISIBLE);
                        surveyRefreshLayout.setRefreshView(surveyEmpty);
                    } else {
                        surveyEmpty.setVisibility(View.GONE);
                        surveyRefreshLayout.setRefreshView(mSurveyListView);
                    }
                } else {
                    mSurveyListView.removefooterView();
                    AlertToast("获取其他记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                surveyRefreshLayout.refreshFinish();
                mSurveyListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取其他记录失败");
            }
        });
    }

    /**
     * Client-mode fetch with type code "DK", filling seeList and counters 3 like getHouseSee.
     */
    private void getClientSee(int page) {
        if (seeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        // Same type code as the listing variant; only the owner kind differs.
        mTrackRequest.getAllTracks("DK", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                hideProgressDialog();
                seeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    currentPage3 = response.result.meta.pagination.currentPage;
                    totalPage3 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage3: " + currentPage3 + "totalPage3: " + totalPage3);
                    if (currentPage3 == 1) seeList.clear();
                    seeList.addAll(response.result.tracks);
                    if (seeAdapter == null) {
                        seeAdapter = new TrackListAdapter(mContext, seeList);
                        mSeeListView.setAdapter(seeAdapter);
                    } else seeAdapter.notifyDataSetChanged();
                    if (seeList.size() == 0) {
                        seeEmpty.setVisibility(View.VISIBLE);
                        seeRefreshLayout.setRefreshView(seeEmpty);
                    } else {
                        seeEmpty.setVisibility(View.GONE);
                        seeRefreshLayout.setRefreshView(mSeeListView);
                    }
                } else {
                    mSeeListView.removefooterView();
                    AlertToast("获取带看记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                seeRefreshLayout.refreshFinish();
                mSeeListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取带看记录失败");
            }
        });
    }

    /**
     * Client-mode fetch with type code "CS", filling discussList and counters 4 like
     * getHouseDiscuss.
     */
    private void getClientDiscuss(final int page) {
        if (discussRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        // The response handling matches the other fetches: page 1 replaces the list, later pages
        // append, and an empty list swaps in the empty image.
        mTrackRequest.getAllTracks("CS", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {
            @Override
            public void onResponse(HttpResponse<GetTrackResult> response) {
                hideProgressDialog();
                discussRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    currentPage4 = response.result.meta.pagination.currentPage;
                    totalPage4 = response.result.meta.pagination.totalPages;
                    LogUtil.d("agentdev", "currentPage4: " + currentPage4 + "totalPage4: " + totalPage4);
                    if (currentPage4 == 1) discussList.clear();
                    discussList.addAll(response.result.tracks);
                    if (discussAdapter == null) {
                        discussAdapter = new TrackListAdapter(mContext, discussList);
                        mDiscussListView.setAdapter(discussAdapter);
                    } else discussAdapter.notifyDataSetChanged();
                    if (discussList.size() == 0) {
                        discussEmpty.setVisibility(View.VISIBLE);
                        discussRefreshLayout.setRefreshView(discussEmpty);
                    } else {
                        discussEmpty.setVisibility(View.GONE);
                        discussRefreshLayout.setRefreshView(mDiscussListView);
                    }
                } else {
                    mDiscussListView.removefooterView();
                    AlertToast("获取磋商记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                discussRefreshLayout.refreshFinish();
                mDiscussListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取磋商记录失败");
            }
        });
    }
}
