/*
 * Shows a paged list of housing estates with per-estate percentage figures, loaded from the server
 * through DictionaryRequest, with pull-to-refresh for the first page and scroll-to-bottom for
 * later pages. onRefresh builds a query fragment from the stored user settings and picks between
 * an unfiltered request and one filtered by keyword and community. Both response handlers share
 * the paging state (currentPage, totalPage, datas) and feed FormListAdapter. Typing in the search
 * box looks up matching communities and shows them in an overlay picker. Choosing a picker entry
 * sets communityId and keyWord and then refreshes, so the next load is filtered by that choice.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.GetCommunityListResult;
import com.galvomex.agent.entity.GetPrimaryListResult;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.entity.UserInfo1;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the refresh listener, which loads page 1, and as the list's bottom-scroll callback,
 * which loads the next page with the same filter.
 */
public class PrimaryVillageActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, MyPullUpListView.MyPullUpListViewCallBack {

    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshLayout pullToRefresh;
    @ViewInject(R.id.llSearch)
    private RelativeLayout llSearch;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.close)
    private ImageView close;

    /**
     * Lives in the list header and is rewritten with the total count on every successful response.
     */
    private TextView totalNum;
    private FormListAdapter formListAdapter;
    /**
     * Holds every page loaded so far; it is cleared only when a page-1 response arrives, so later
     * pages append to it.
     */
    private List<GetPrimaryListResult.Data> datas;
    /**
     * currentPage and totalPage come from the last successful response and are compared in
     * scrollBottomState to decide whether another page exists.
     */
    private int currentPage;
    private int totalPage;
    private UserInfo userInfo;
    private UserInfo1 userInfo1;
    private Boolean is_agent;
    private DictionaryRequest mDictionaryRequest;

    private CommunityListAdapter2 mCommunityAdapter;
    private View mCommunityView;
    private ListView mCommunityList;
    private TextView mSelectView;
    /**
     * -1 means no filter and routes loads to getPrimaryDatas; any other value, including the 0 set
     * by the "select typed text" option, routes them to getPrimaryDatasWithId.
     */
    private int communityId = -1;
    private String keyWord = "";
    /**
     * Query fragment built in onRefresh and reused unchanged by scrollBottomState, so later pages
     * carry the same org or agent parameters as page 1.
     */
    private String trace = "";
    private List<String> orgids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_village);
    }

    @Override
    public void init() {
        super.init();
        // These stored settings decide which org or agent parameters onRefresh adds to the query.
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        userInfo1 = PreferenceUtils.readObjectConfig("user_info1", this, UserInfo1.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        setTitleText("精耕小区");
        datas = new ArrayList<>();
        mDictionaryRequest = new DictionaryRequest(mContext);
        formListAdapter = new FormListAdapter(this);
        listView.setAdapter(formListAdapter);
        listView.setMyPullUpListViewCallBack(this);
        // The header holds totalNum and sits above the data rows.
        View header = getLayoutInflater().inflate(R.layout.header_primary_list, null);
        totalNum = (TextView) header.findViewById(R.id.totalNum);
        listView.addHeaderView(header);
        pullToRefresh.setRefreshView(listView);
        // Posting defers the first load until after init returns, instead of running it inside
        // init.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.refresh();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        pullToRefresh.setOnRefreshListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or all-space entry hides both the clear button and the picker. Any
                // other text starts a community lookup.
                String key = editable.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    close.setVisibility(View.GONE);
                    hideCommunityWindow();
                } else {
                    close.setVisibility(View.VISIBLE);
                    // Picking a community calls search.setText with its title, and that fires this
                    // watcher. If the text still equals the picked title, the lookup is skipped,
                    // so the picker does not reopen right after a choice.
                    if (mCommunityAdapter != null) {
                        Community community = mCommunityAdapter.getPositionItem();
                        if (community != null && community.getTitle().equals(key)) {
                            return;
                        }
                    }
                    getCommunities(key);
                }
            }
        });
    }

    /**
     * Clearing the text hides the picker through the watcher. With the box empty, onRefresh then
     * resets communityId to -1, so the list goes back to unfiltered.
     */
    @Event(value = {R.id.close},
            type = View.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.close:
                search.setText("");
                pullToRefresh.refresh();
                break;
        }
    }

    /**
     * Always reloads page 1. A non-empty search box keeps the previous communityId and keyWord, so
     * a pull-down refresh stays filtered.
     */
    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(search.getText())) {
            communityId = -1;
        }
        orgids.clear();
        if (userInfo1.org_ids != null) {
            orgids.addAll(userInfo1.org_ids);
        }

        // The request is posted to the current thread's looper rather than started inside the
        // refresh callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // trace is rebuilt from scratch each time. For org ids ["3","7"] it becomes
                // "&org_id[]=3&org_id[]=7". For a present but empty list with is_agent true, it
                // becomes "&agent_id=" plus the user id. For a null list it stays empty.
                trace = "";
                if (userInfo1.org_ids != null && userInfo1.org_ids.size() > 0) {
                    for (String orgid : userInfo1.org_ids) {
                        trace += ("&org_id[]=" + orgid);
                    }
                } else if (userInfo1.org_ids != null && userInfo1.org_ids.size() == 0 && is_agent) {
                    trace += ("&agent_id=" + userInfo.getId());
                }
                if (communityId == -1) {
                    getPrimaryDatas(1, trace);
                } else {
                    getPrimaryDatasWithId(1, keyWord, trace, communityId);
                }
            }
        });

    }

    /**
     * Before any response both counters are 0, so the footer is marked finished. With currentPage
     * 2 and totalPage 5, page 3 is requested with the current filter.
     */
    @Override
    public void scrollBottomState() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    if (communityId == -1) {
                        getPrimaryDatas(currentPage + 1, trace);
                    } else {
                        getPrimaryDatasWithId(currentPage + 1, keyWord, trace, communityId);
                    }
                }
            }
        });
    }

    /**
     * Loads one page without a community filter. refreshFinish runs on every outcome, so the
     * pull-down spinner always stops.
     */
    private void getPrimaryDatas(int page, String trace) {
        mDictionaryRequest.getPrimaryList(page, trace, GetPrimaryListResult.class, new OkHttpCallback<GetPrimaryListResult>() {
            @Override
            public void onResponse(HttpResponse<GetPrimaryListResult> httpResponse) {
                pullToRefresh.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // The total is shown before the 1001 check, so for a 1001 result the header
                    // updates but the list and paging state are left as they were.
                    totalNum.setText("共计：" + httpResponse.result.total + "个精耕小区");
                    if (httpResponse.result.code == 1001) {
                        return;
                    }
                    currentPage = httpResponse.result.current_page;
                    totalPage = httpResponse.result.last_page;
                    if (null == datas) {
                        datas = new ArrayList<>();
                    }
                    // Page 1 replaces the accumulated rows, and any other page appends. For
                    // example, a refresh after three loaded pages drops back to only the new first
                    // page.
                    if (currentPage == 1) {
                        datas.clear();
                        datas.addAll(httpResponse.result.data);
                    } else {
                        datas.addAll(httpResponse.result.data);
                    }
                    formListAdapter.setDataSource(datas);
                    empty.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // On a non-200 reply, datas keeps its rows, but the empty image is shown over
                    // them if the activity is still alive.
                    AlertToast(getString(R.string.network_error));
                    if (!isFinishing()) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                pullToRefresh.refreshFinish();
                // The exception text is shown only when it equals the one message string matched
                // here; any other failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                if (!isFinishing()) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as getPrimaryDatas, but it also sends the keyword, the user's company id and
     * communityId. It has no 1001 check, so every 200 reply updates the paging state and the list.
     */
    private void getPrimaryDatasWithId(int page, String keyWord, String trace, int communityId) {
        mDictionaryRequest.getPrimaryListWithId(trace, page, keyWord, userInfo.getCompanyId(), communityId, GetPrimaryListResult.class, new OkHttpCallback<GetPrimaryListResult>() {
            @Override
            public void onResponse(HttpResponse<GetPrimaryListResult> httpResponse) {
                pullToRefresh.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    totalNum.setText("共计：" + httpResponse.result.total + "个精耕小区");

                    currentPage = httpResponse.result.current_page;
                    totalPage = httpResponse.result.last_page;
                    if (null == datas) {
                        datas = new ArrayList<>();
                    }
                    if (currentPage == 1) {
                        datas.clear();
                        datas.addAll(httpResponse.result.data);
                    } else {
                        datas.addAll(httpResponse.result.data);
                    }
                    formListAdapter.setDataSource(datas);
                    empty.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    AlertToast(getString(R.string.network_error));
                    if (!isFinishing()) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                pullToRefresh.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                if (!isFinishing()) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Always asks for page 1 of matching communities. Failures and non-200 replies are only
     * logged, so the picker keeps whatever it showed before.
     */
    private void getCommunities(final String key) {
        mDictionaryRequest.getCommunityList(1, key, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // Replies can arrive out of order. A reply for "ab" that comes after the user
                    // typed "abc" is dropped, so stale matches never replace newer ones.
                    if (!key.equals(search.getText().toString().trim())) {
                        return;
                    }
                    showCommunityWindow(httpResponse.result.communities);
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * The overlay is built and attached with addContentView only on the first call. Later calls
     * just refill it and toggle the visibility of its parts.
     */
    private void showCommunityWindow(List<Community> list) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            View blank = mCommunityView.findViewById(R.id.view_blank);
            blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCommunityWindow();
                }
            });
            mSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCommunityWindow();
                    // No community matches the typed text, so the list is narrowed by the text
                    // alone, with no community id.
                    communityId = 0;
                    keyWord = search.getText().toString().trim();
                    pullToRefresh.refresh();
                }
            });
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // setPosition must come before search.setText. The watcher fired by setText
                    // compares the new text with the adapter's selected item, and an unset
                    // selection would start a lookup and reopen the picker.
                    hideCommunityWindow();
                    Community community = (Community) mCommunityAdapter.getItem(i);
                    mCommunityAdapter.setPosition(i);
                    search.setText(community.getTitle());
                    search.setSelection(community.getTitle().length());
                    // Setting communityId to the picked id makes both refresh and paging use the
                    // filtered request.
                    communityId = community.getId();
                    keyWord = community.getTitle();
                    pullToRefresh.refresh();
                }
            });

            // the picker fills the space below the search box
            int[] position = new int[2];
            search.getLocationInWindow(position);
            // The overlay takes the rest of the screen below the search box, less one pixel. For a
            // 1920 px screen, a box top at 200 and a box height of 100, it gets 1619 px, anchored
            // to the bottom.
            int height = ScreenUtils.getScreenHeight(mContext) - position[1] - search.getHeight() - 1;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            lp.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, lp);
        }

        // With no matches and no text, the overlay is hidden. With no matches but some text, only
        // the option to filter by the typed text is shown.
        if (list == null || list.size() == 0) {
            String key = search.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText("选择 \"" + key + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and reused after that. Until
            // then the watcher's null check skips the selected-title comparison.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityListAdapter2(mContext, list);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(list);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each community's title and address into a recycled row. The holder is injected once
     * per new view and kept in the view's tag.
     */
    public class CommunityListAdapter2 extends BaseListAdapter<Community> {

        public CommunityListAdapter2(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_community_picker2, null);
                x.view().inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Community data = mDatas.get(i);
            holder.name.setText(data.getTitle());
            holder.address.setText(data.address);
            return view;
        }

        /**
         * Only records the position; it does not redraw anything.
         */
        @Override
        public void updateUI(int position) {
            this.mPosition = position;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name;
            @ViewInject(R.id.txt_address)
            public TextView address;
        }
    }

    /**
     * Each row shows an estate's title and door count, then five pairs of percentage figures. Each
     * figure appears as a progress bar and as its raw text, once for the estate and once under the
     * matching company_ field.
     */
    public class FormListAdapter extends BaseListAdapter<GetPrimaryListResult.Data> {


        public FormListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_primary_village, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GetPrimaryListResult.Data data = mDatas.get(position);
            holder.villageName.setText(data.title);
            holder.houseCount.setText(data.door_count + "套");
            holder.firstProgress.setProgress(getProgress(data.stl));
            holder.allfirstProgress.setProgress(getProgress(data.company_stl));
            holder.firstProNum.setText(data.stl);
            holder.allfirstProNum.setText(data.company_stl);
            holder.secondProgress.setProgress(getProgress(data.ltl_sale));
            holder.allsecondProgress.setProgress(getProgress(data.company_ltl_sale));
            holder.secondProNum.setText(data.ltl_sale);
            holder.allsecondProNum.setText(data.company_ltl_sale);
            holder.second2Progress.setProgress(getProgress(data.ltl_lease));
            holder.allsecond2Progress.setProgress(getProgress(data.company_ltl_lease));
            holder.second2ProNum.setText(data.ltl_lease);
            holder.allsecond2ProNum.setText(data.company_ltl_lease);
            holder.thirdProgress.setProgress(getProgress(data.skl));
            holder.allthirdProgress.setProgress(getProgress(data.company_skl));
            holder.thirdProNum.setText(data.skl);
            holder.allthirdProNum.setText(data.company_skl);
            holder.fourthProgress.setProgress(getProgress(data.dkl));
            holder.allfourthProgress.setProgress(getProgress(data.company_dkl));
            holder.fourthProNum.setText(data.dkl);
            holder.allfourthProNum.setText(data.company_dkl);
            return convertView;
        }

        @Override
        public void updateUI(int position) {
            this.mPosition = position;
        }

        // integer part of a percentage string; a non-zero fraction below 1 shows as 1
        private int getProgress(String data) {
            // Empty text maps to 0. "45.6%" gives 45, "0.3%" gives 1 because its fraction is
            // non-zero, and "0.00%" gives 0 because it matches the all-zero pattern.
            if (TextUtils.isEmpty(data)) {
                return 0;
            }
            if (data.contains(".")) {
                String integerPart = data.substring(0, data.indexOf("."));
                return Integer.valueOf(integerPart) == 0 ? (data.matches("0*\\.0*%?") ? 0 : 1) : Integer.valueOf(integerPart);
            }

            // Without a dot, the digits before "%" are parsed. For example, "12%" gives 12.
            return Integer.valueOf(data.substring(0, data.indexOf("%")));
        }

        /**
         * Each field is filled by injection from the row layout id named in its annotation.
         */
        class ViewHolder {
            @ViewInject(R.id.villageName)
            public TextView villageName;
            @ViewInject(R.id.houseCount)
            public TextView houseCount;
            @ViewInject(R.id.firstProgress)
            public ProgressBar firstProgress;
            @ViewInject(R.id.firstProNum)
            public TextView firstProNum;

            @ViewInject(R.id.allfirstProgress)
            public ProgressBar allfirstProgress;
            @ViewInject(R.id.allfirstProNum)
            public TextView allfirstProNum;

            @ViewInject(R.id.secondProgress)
            public ProgressBar secondProgress;
            @ViewInject(R.id.secondProNum)
            public TextView secondProNum;
            @ViewInject(R.id.allsecondProgress)
            public ProgressBar allsecondProgress;
            @ViewInject(R.id.allsecondProNum)
            public TextView allsecondProNum;

            @ViewInject(R.id.second2Progress)
            public ProgressBar second2Progress;
            @ViewInject(R.id.second2ProNum)
            public TextView second2ProNum;
            @ViewInject(R.id.allsecond2Progress)
            public ProgressBar allsecond2Progress;
            @ViewInject(R.id.allsecond2ProNum)
            public TextView allsecond2ProNum;

            @ViewInject(R.id.thirdProgress)
            public ProgressBar thirdProgress;
            @ViewInject(R.id.thirdProNum)
            public TextView thirdProNum;
            @ViewInject(R.id.allthirdProgress)
            public ProgressBar allthirdProgress;
            @ViewInject(R.id.allthirdProNum)
            public TextView allthirdProNum;

            @ViewInject(R.id.fourthProgress)
            public ProgressBar fourthProgress;
            @ViewInject(R.id.fourthProNum)
            public TextView fourthProNum;
            @ViewInject(R.id.allfourthProgress)
            public ProgressBar allfourthProgress;
            @ViewInject(R.id.allfourthProNum)
            public TextView allfourthProNum;
        }
    }
}
