/*
 * Shows a paged list of warned houses filtered by the "type_class", "type" and "id" extras. init
 * sends two independent requests through WarningRequest. getHouseEarlyWarningNum asks for page 1
 * with counter "yes" and only reads the total into totalNum and the header.
 * getHouseEarlyWarningList fetches page mPage with counter "no" and fills or extends data.
 * Scrolling to the bottom loads the next page while totalNum exceeds mPage × 30, and the loading
 * flag blocks overlapping loads. Tapping a row opens HouseDetailActivity for that house.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListWarningAdapter;
import com.galvomex.agent.entity.GetHouseEarlyWarningDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.WarningRequest;
import com.galvomex.agent.widget.MyPullUpListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房源预警详情列表
 */
public class HouseWarningActivity extends BaseActivity {
    private WarningRequest warningRequest;
    /**
     * counter stays "no" for list requests; the count request passes "yes" in its place.
     */
    private String type_class, type, counter = "no", id;
    @ViewInject(R.id.listview)
    private MyPullUpListView listView;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * mPage is 1-based. totalNum stays 0 until the count request answers.
     */
    private int totalNum, mPage = 1;
    private boolean loading;// 是否正在加载列表
    private List<GetHouseEarlyWarningDetail.Data.HouseInfo> data;
    private HouseListWarningAdapter houseListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housewarning);


    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源预警");
        warningRequest = new WarningRequest(mContext);

        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");

        // The two requests run independently, so the header and the first page can arrive in
        // either order.
        getHouseEarlyWarningNum();
        getHouseEarlyWarningList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are HouseInfo; the house's id is passed as the "id" extra.
                startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", ((GetHouseEarlyWarningDetail.Data.HouseInfo) houseListAdapter.getItem(position)).id));
            }
        });

        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (loading) {
                    return;
                }
                // Assumes 30 rows per page. With totalNum 75, at mPage 2 75 > 60 loads page 3; at
                // mPage 3 75 > 90 fails and the footer is finished.
                if (totalNum > mPage * 30) {
                    listView.setResetFooter();
                    mPage++;
                    getHouseEarlyWarningList();
                } else {
                    // A zero total may mean the count never arrived, so it is requested again; the
                    // footer is still finished for this scroll.
                    if (totalNum == 0) {
                        getHouseEarlyWarningNum();
                    }
                    listView.setFinishFooter();
                }
            }
        });
    }

    /*
     * 获取预警房源总数
     */
    private void getHouseEarlyWarningNum() {
        warningRequest.getHouseEarlyWarningDetail(1, type_class, type, id, "yes", GetHouseEarlyWarningDetail.class, new OkHttpCallback<GetHouseEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetHouseEarlyWarningDetail> response) {
                // A bad status or missing data leaves totalNum and the header as they were,
                // without a toast.
                if (response.response.code() != 200 || response.result.data == null) {
                    return;
                }
                totalNum = response.result.data.total;
                number.setText("共计：" + totalNum + "个房源");

            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /*
     * 获取预警列表
     */
    private void getHouseEarlyWarningList() {
        // Only the first page shows the dialog; later pages rely on the list footer.
        if (mPage == 1) {
            showProgressDialog();
        }
        // Set before sending and cleared in both callbacks, so scroll events during a load are
        // ignored.
        loading = true;
        warningRequest.getHouseEarlyWarningDetail(mPage, type_class, type, id, counter, GetHouseEarlyWarningDetail.class, new OkHttpCallback<GetHouseEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetHouseEarlyWarningDetail> response) {
                hideProgressDialog();
                loading = false;
                if (response.response.code() != 200 || response.result.data == null) {
                    // Rolling the page back lets the next scroll retry the page that failed
                    // instead of skipping it.
                    if (mPage > 1) {
                        mPage--;
                    }
                    AlertToast(R.string.network_error);
                    return;
                }
                if (mPage == 1) {
                    // Page 1 takes the response list itself. Later pages append into that same
                    // list, which the adapter holds.
                    data = response.result.data.data;
                } else {
                    data.addAll(response.result.data.data);
                }
                // The adapter is created once around data, so later pages only need a notify.
                if (houseListAdapter == null) {
                    houseListAdapter = new HouseListWarningAdapter(mContext, data, type);
                    listView.setAdapter(houseListAdapter);
                } else {
                    houseListAdapter.notifyDataSetChanged();
                }

                // The empty image replaces the list when no rows were returned.
                if (data.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                loading = false;
                // Same rollback as a bad response, so the failed page is requested again on the
                // next scroll.
                if (mPage > 1) {
                    mPage--;
                }
                AlertToast(R.string.network_error);
            }
        });
    }

}
