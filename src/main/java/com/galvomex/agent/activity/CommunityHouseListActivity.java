/*
 * Shows the houses listed in one community as a paged list under a header that carries the
 * community's unit price and address. init reads everything from the launching intent's "bundle"
 * extra. The first time the window gains focus, a pull-to-refresh starts, and onRefresh loads page
 * 1. Reaching the bottom of the list loads the next page for as long as the last reply gave a
 * non-empty next_page_url. Every reply goes through one callback, which checks that the reply
 * matches mPage, then replaces or extends the shared list and swaps between the list and the empty
 * image. Tapping a row opens HouseDetailActivity for that house.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

//小区的房源列表
public class CommunityHouseListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    /**
     * Created in init only when category is 出售 or 出租, and that category is passed on to it.
     */
    private HouseListAdapter1 houseListAdapter;
    private HouseRequest mHouseRequest;
    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout mRefreshLayout;
    private int totalPage;
    /**
     * The next page to request: onRefresh resets it to 1, and each accepted reply moves it on by
     * one.
     */
    private int mPage = 1;  // 分页数
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * At first the adapter is built on this very list. A page-1 reply swaps in the reply's own
     * list, and the adapter is then given that list through setDataSource.
     */
    private List<GetHouseListResult.HouseInfo> communityHouseList = new ArrayList<>();
    /**
     * Copied from each accepted reply. scrollBottomState checks only whether it is empty, and an
     * empty value stops further paging.
     */
    private String nextPageUrl;
    private TextView mPriceTxt;
    private TextView mAddrTxt;
    private int communityId;
    /**
     * Makes sure the automatic refresh in onWindowFocusChanged runs only once.
     */
    private boolean mRefreshed = false;
    private String category;
    private String communityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_houselist);
    }

    @Override
    public void init() {
        super.init();
        // The launching intent must carry a Bundle under "bundle" holding communityName, category,
        // community_unit_price, address and communityId.
        Bundle bundleExtra= getIntent().getBundleExtra("bundle");
        communityName = bundleExtra.getString("communityName");
        category = bundleExtra.getString("category");
        if ("出售".equals(category)) {
            houseListAdapter = new HouseListAdapter1(mContext, communityHouseList, "出售");
        } else if ("出租".equals(category)){
            houseListAdapter = new HouseListAdapter1(mContext, communityHouseList, "出租");

        }

        setTitleText(communityName);
        View headerView = getLayoutInflater().inflate(R.layout.community_houselist_header, null);

        TextView txtPrice = (TextView) headerView.findViewById(R.id.txt_price);
        TextView txtAddr = (TextView) headerView.findViewById(R.id.txt_addr);

        // Unlike address, the price has no default, so a missing value is joined into the text as
        // "null".
        String unitPrice = bundleExtra.getString("community_unit_price") + "元/㎡";
        String addrInfo = bundleExtra.getString("address", "");
        txtPrice.setText(unitPrice);
        txtAddr.setText(addrInfo);
        // The header is added before setAdapter and takes list position 0, so every data row is
        // shifted down by one in onItemClick.
        listview.addHeaderView(headerView);
        listview.initBottomView();
        listview.setAdapter(houseListAdapter);
        // The pull gesture is bound to the list at first; the reply handler moves it to the empty
        // image when there are no houses.
        mRefreshLayout.setRefreshView(listview);
        communityId = bundleExtra.getInt("communityId");
        mHouseRequest = new HouseRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Later focus gains, such as coming back from the detail screen, do not reload the list
        // because mRefreshed is already true.
        if (hasFocus) {
            if (!mRefreshed) {
                mRefreshLayout.refresh();
                mRefreshed = true;
            }
        }
    }

    /**
     * 跳转到房源详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listView的位置要排除头部的，listView.addHeaderView()加入的头部
        if (position == 0) {
            return;
        }
        // Data rows sit at positions 1 to getCount(). For example, with 10 houses, positions 1 to
        // 10 are houses and position 11 is the footer, which is ignored here.
        if (position > houseListAdapter.getCount()) { // 处理footerview时，position是否越界
            return;
        }
        Intent intent = new Intent(mContext, HouseDetailActivity.class);
        // Subtracting one removes the header offset, so position 1 maps to list index 0.
        intent.putExtra("id", communityHouseList.get(position - 1).getId());
        intent.putExtra("category", category);
        startActivity(intent);
    }

    @Override   // 滑动到底部时导到分页加载
    public void scrollBottomState() {
        // After a 100 ms delay, the check uses the next_page_url from the last reply. The request
        // asks for mPage, which has already moved past the last loaded page.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(nextPageUrl)){
                    listview.setFinishFooter();
                } else{
                    listview.setResetFooter();
                    getCommmunityHouseList(mPage,category,communityId );
                }
            }
        },100);
    }

    @Override   // 下拉刷新回调
    public void onRefresh()  {
        // Going back to page 1 means the reply replaces the whole list instead of appending to it.
        mPage = 1;
        getCommmunityHouseList(mPage, category, communityId );
    }

    /**
     * 获取小区房源列表
     */
    private void getCommmunityHouseList(final int page, String category, int communityId) {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // The progress dialog appears only for the first page when no pull-refresh is running,
        // because the refresh layout shows its own indicator.
        if (mRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (mPage == 1) {
                showProgressDialog();
            }
        }
        HouseSearchParamNew houseSearchParamNew = new HouseSearchParamNew();
        // The query is limited to this category, to houses whose sale status is 流通, and to this
        // one community id, sent as a string.
        houseSearchParamNew.category = category;
        houseSearchParamNew.saleStatus = new ArrayList<>();
        houseSearchParamNew.saleStatus.add("流通");
        houseSearchParamNew.communityId = new ArrayList<>();
        houseSearchParamNew.communityId.add(Integer.toString(communityId));
        mHouseRequest.getHouseList(page, houseSearchParamNew, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // Both indicators are stopped before any check, so they end on every reply,
                // including rejected ones.
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // A reply for a page other than the one now expected is dropped. Page 1
                    // replaces the list with the reply's list; later pages append to it.
                    if (page != mPage) {
                        return;
                    }
                    if (page == 1) {
                        communityHouseList = response.result.getHouseinfo();
                    } else {
                        communityHouseList.addAll(response.result.getHouseinfo());
                    }
                    houseListAdapter.setDataSource(communityHouseList);
                    nextPageUrl = response.result.next_page_url;
                    // The page advances only here, after a reply is accepted. For example, once
                    // page 1 is accepted mPage becomes 2, and the next bottom scroll asks for page
                    // 2.
                    mPage++;
                    if (communityHouseList.size() == 0) {
                        listview.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        // When the list is empty, the empty image takes over as the pull target so
                        // the user can still refresh.
                        mRefreshLayout.setRefreshView(empty);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    // A non-200 reply removes the loading footer and shows the generic network
                    // error.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                listview.removefooterView();
                // The exception's own text is shown only when it is exactly this offline message;
                // any other failure shows the generic error.
                if("网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }


}
