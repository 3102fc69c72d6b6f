/*
 * Lists the log entries of the look-intent payment given by the intent's "id" extra, one page at a
 * time. init loads page 1, and reaching the bottom of the list requests the next page until the
 * server-reported current page reaches the total. Each successful reply resets currentPage and
 * totalPage from its pagination meta, clears the list on page 1 and appends otherwise, then
 * switches between the empty image and the list. The adapter is created on the first success and
 * only notified after that.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.LookIntentPayLogAdapter;
import com.galvomex.agent.entity.GetLookIntentPayLogList;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 看房意向金日志
 */
public class LookIntentPayLogActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;

    /**
     * Single list shared with logAdapter and refilled in place, so the adapter sees every appended
     * page.
     */
    private List<GetLookIntentPayLogList.LookIntentPayLog> logList = new ArrayList<>();//日志列表
    private int id;
    private int currentPage = 1;//当前页数
    /**
     * Stays 0 until a reply arrives, so a bottom scroll before then takes the finished-footer
     * branch.
     */
    private int totalPage;
    private LookIntentPayLogAdapter logAdapter;
    private TrackRequest trackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_intent_pay_log);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("查看日志");
        id = getIntent().getIntExtra("id", 0);
        trackRequest = new TrackRequest(mContext);
        getLog(1);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // E.g. with total_pages 3: after page 1 a scroll loads page 2, and after page 3
                // currentPage equals totalPage, so the footer is marked finished.
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();

                } else {
                    //上拉加载更多数据
                    listView.setResetFooter();
                    getLog(currentPage + 1);
                }
            }
        });
    }
    //获取看房意向金日志列表
    private void getLog(int pagingNo) {
        showProgressDialog();
        trackRequest.LookIntentPayLog(pagingNo, id, GetLookIntentPayLogList.class, new OkHttpCallback<GetLookIntentPayLogList>() {
            @Override
            public void onResponse(HttpResponse<GetLookIntentPayLogList> response) throws IOException {
                hideProgressDialog();
                // A non-200 status or missing list removes the footer and shows the generic
                // network error, leaving the paging state and list as they were.
                if (response.response.code() == 200 && response.result.lookIntentPayLogList != null) {
                    currentPage = response.result.meta.pagination.current_page;
                    totalPage = response.result.meta.pagination.total_pages;
                    // Page 1 means a fresh load, so old entries are dropped before appending.
                    if (currentPage == 1) {
                        logList.clear();
                    }
                    logList.addAll(response.result.lookIntentPayLogList);
                    if (logAdapter == null) {
                        logAdapter = new LookIntentPayLogAdapter(mContext, logList);
                        listView.setAdapter(logAdapter);
                    } else {
                        logAdapter.notifyDataSetChanged();
                    }
                    if(logList.size() == 0){
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                listView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
