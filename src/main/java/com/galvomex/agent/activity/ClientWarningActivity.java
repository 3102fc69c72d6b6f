/*
 * Shows a paged list of clients under a warning, filtered by the type_class, type and id extras.
 * init sends two independent calls to the same request method. One, with the "yes" flag, is read
 * only for its total, which fills the header. The other, with "no", fetches the rows of a page.
 * The scroll-to-bottom callback compares that total with the pages loaded to ask for the next
 * page, and the loading flag stops it from starting a second request while one is pending. Tapping
 * a row opens ClientDetailActivity with that client's id.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.ClientListWarningAdapter;
import com.galvomex.agent.entity.GetClientEarlyWarningDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.WarningRequest;
import com.galvomex.agent.widget.MyPullUpListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ClientWarningActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private MyPullUpListView listView;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.empty)
    private ImageView empty;

    /**
     * Counts pages from 1. It is raised before a next-page request and lowered again if that
     * request fails.
     */
    private int mPage = 1; // 当前页
    /**
     * Page 1 sets this list and later pages append to it. The adapter is built on this same
     * object, so appended rows show after notifyDataSetChanged.
     */
    private List<GetClientEarlyWarningDetail.Data.ClientInfo> data;
    private ClientListWarningAdapter clientListAdapter;
    private WarningRequest warningRequest;
    private String type_class;
    private String type;
    private String id;
    private String counter = "no";
    /**
     * Stays 0 until the count reply arrives; the paging check treats 0 as nothing more to load.
     */
    private int totalNum;
    /**
     * Set before each list request and cleared in both of its callbacks.
     */
    private boolean loading; // 是否正在加载列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientwarning);
    }

    //初始化
    @Override
    public void init() {
        super.init();
        setTitleText("客源预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");

        // The two requests run at the same time, so the list can arrive before totalNum is known.
        // This is why scrollBottomState asks for the count again while it is still 0.
        getClientEarlyWarningNum();
        getClientEarlyWarningList();
    }

    //事件监听
    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The client id comes from the adapter item; the long id parameter hides the id
                // field inside this method.
                startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id", clientListAdapter.getItem(position).id));
            }
        });
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (loading)
                    return;
                // Pages are assumed to hold 30 rows. With totalNum 65: on page 2, 65 > 60 loads
                // page 3; on page 3, 65 > 90 fails and the finish footer shows. While totalNum is
                // still 0, the first scroll to the bottom already shows the finish footer and asks
                // for the count again.
                if (totalNum > mPage * 30) {
                    listView.setResetFooter();
                    mPage = mPage + 1;
                    getClientEarlyWarningList();
                } else {
                    if (totalNum == 0)
                        getClientEarlyWarningNum();
                    listView.setFinishFooter();
                }
            }
        });
    }

    //获取客源预警的数量，与列表请求分开，不影响列表分页
    private void getClientEarlyWarningNum() {
        // Always asks for page 1 with "yes". Only a 200 reply with data updates totalNum and the
        // header; other codes are ignored and only transport failures show a toast.
        warningRequest.getClientEarlyWarningDetail(1, type_class, type, id, "yes", GetClientEarlyWarningDetail.class, new OkHttpCallback<GetClientEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetClientEarlyWarningDetail> response) {
                if (response.response.code() == 200) {
                    if (response.result.data == null)
                        return;
                    totalNum = response.result.data.total;
                    number.setText("共计：" + totalNum + "个客源");
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    private void getClientEarlyWarningList() {
        // The progress dialog appears only for the first page; later pages rely on the list
        // footer.
        if (mPage == 1)
            showProgressDialog();
        loading = true;
        warningRequest.getClientEarlyWarningDetail(mPage, type_class, type, id, "no", GetClientEarlyWarningDetail.class, new OkHttpCallback<GetClientEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetClientEarlyWarningDetail> response) {
                hideProgressDialog();
                loading = false;
                if (response.response.code() == 200 && response.result.data != null) {
                    // Page 1 replaces the list reference; later pages append to it.
                    if (mPage == 1) {
                        data = response.result.data.data;
                    } else {
                        data.addAll(response.result.data.data);
                    }
                    // The adapter is created on the first successful reply and bound to data.
                    if (clientListAdapter == null) {
                        clientListAdapter = new ClientListWarningAdapter(mContext, data, type);
                        listView.setAdapter(clientListAdapter);
                    } else {
                        clientListAdapter.notifyDataSetChanged();
                    }
                    // The empty image replaces the list when no rows have been loaded.
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Rolling back mPage makes the next scroll retry the same page. If page 3
                    // fails, mPage returns to 2, and the next bottom scroll checks 65 > 60 and
                    // asks for page 3 again. Page 1 is never rolled back.
                    if (mPage > 1)
                        mPage = mPage - 1;
                    AlertToast(R.string.network_error);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                loading = false;
                if (mPage > 1)
                    mPage = mPage - 1;
                AlertToast(R.string.network_error);
            }
        });
    }
}
