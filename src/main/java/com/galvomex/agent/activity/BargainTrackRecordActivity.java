/*
 * Shows a paged list of follow-up records for the one key passed in the launching intent, with
 * pull-to-refresh and load-more. The first time the window gains focus, it triggers the refresh
 * header, whose callback loads page 1. Reaching the list bottom loads the next page while the
 * server still reports a next-page URL. Each response clears the shared list on page 1 or appends
 * to it otherwise, then refreshes the adapter. Tapping a row opens the detail screen with that
 * record's fields.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BargainTrackListAdapter;
import com.galvomex.agent.entity.BargainTrackListBean;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class BargainTrackRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack {

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;

    @ViewInject(R.id.empty)
    private ImageView empty;

    /**
     * Key read from the intent extras under "id" and sent with every list request.
     */
    private String id;

    /**
     * Page number reported by the last successful response rather than the one requested;
     * scrollBottomState asks for this plus one.
     */
    private int currentPage;

    /**
     * Null or empty means the server has no further page, so load-more stops.
     */
    private String nextPageUrl;

    private TrackRequest mTrackRequest;

    private BargainTrackListAdapter myTrackListAdapter;

    /**
     * Same list instance handed to the adapter, so clearing or appending here and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private List<BargainTrackListBean.DataBean> trackList = new ArrayList<>();

    /**
     * Limits the automatic refresh to the first focus gain, so coming back from the detail screen
     * does not reload.
     */
    private boolean mRefreshed = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bargain_track_record);
    }

    @Override
    public void init() {
        super.init();
        title.setText("跟进记录");
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with an "id" extra.
        id = getIntent().getExtras().getString("id");
        swipeRefreshLayout.setRefreshView(listview);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        mTrackRequest = new TrackRequest(mContext);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Position indexes trackList directly, the same list the adapter displays.
                bundle.putParcelable("houseInfo", trackList.get(position));
                bundle.putParcelable("source", trackList.get(position).getSource());
                bundle.putString("client",trackList.get(position).getClient_id());
                bundle.putString("house",trackList.get(position).getSource_id());
                // Client name, type and id are only added when the record has a client; otherwise
                // the detail screen receives none of them.
                if (trackList.get(position).getClient()!=null){
                    bundle.putString("clientName", trackList.get(position).getClient().getName());
                    bundle.putString("clientType",trackList.get(position).getClient().getType());
                    bundle.putString("clientId",trackList.get(position).getClient().getId());
                }
                startActivity(BargainTrackDetailActivity.class, bundle);

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Always reloads from page 1 after a 2 ms delay on a Handler created here on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTrackList(1);
            }
        }, 2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            // Calling refresh() runs the header's refresh, which reaches onRefresh and so
            // getTrackList(1); mTrackRequest from registerEvents must exist by then.
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    private void getTrackList(final int page) {
        // state 2: the pull-to-refresh header is already showing its own progress
        if (swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && page == 1) {
            showProgressDialog();
        }
        mTrackRequest.getBargainTrackList(id, page, BargainTrackListBean.class, new OkHttpCallback<BargainTrackListBean>() {
            @Override
            public void onResponse(HttpResponse<BargainTrackListBean> response) {
                // Header and dialog are stopped before the code check, so a rejected result still
                // leaves no spinner running.
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                if (response.response.code() == 200) {
                    currentPage = response.result.getCurrent_page();
                    nextPageUrl = response.result.getNext_page_url();
                    // For example, a page-1 response replaces the rows, while a page-3 response is
                    // appended after pages 1 and 2.
                    if (currentPage == 1) {
                        trackList.clear();
                    }
                    trackList.addAll(response.result.getData());
                    if (myTrackListAdapter == null) {
                        myTrackListAdapter = new BargainTrackListAdapter(mContext, trackList);
                        listview.setAdapter(myTrackListAdapter);
                    } else {
                        myTrackListAdapter.notifyDataSetChanged();
                    }
                    if (trackList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        // The pull-to-refresh target follows whichever view is visible, so pulling
                        // still works on the empty image.
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                // Only this exact exception message is shown as is; any other failure shows the
                // generic network error.
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void scrollBottomState() {
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, after page 2 with a non-empty next URL, page 3 is requested; with
                // no next URL the footer is set to finished instead.
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getTrackList(currentPage + 1);
                }
            }
        }, 1);
    }
}
