/*
 * Shows a paged list of building early-warning entries, filtered by the "type_class" and "type"
 * intent extras. On init it sends two requests to the same warning-detail endpoint: one for page 1
 * with the flag "yes" that only reads the total count, and one with "no" that loads the rows of
 * the current page. On each scroll to the bottom, totalNum and mPage decide whether another page
 * is requested. The loading flag stops a second page request from starting while one is pending.
 * Page 1 replaces the data list and later pages append to it, with the adapter created once and
 * refreshed afterwards.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BuildingWarningAdapter;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.GetBuildingEarlyWarningDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.WarningRequest;
import com.galvomex.agent.widget.MyPullUpListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class BuildingWarningActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private MyPullUpListView listView;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.empty)
    private ImageView empty;

    private WarningRequest warningRequest;
    private BuildingWarningAdapter buildingAdapter;

    /**
     * Only counter gets the initial value "no"; type and type_class stay null until init reads the
     * intent extras.
     */
    private String type, type_class, counter = "no";

    private int totalNum;//总数量

    private int mPage = 1;// 页数
    private boolean loading;// 是否正在加载列表
    private List<Community> data;// 数据源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildingwarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("楼盘预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        // The count and list requests go out together and can answer in either order, so the first
        // page may show before the total label is set.
        getBuildingEarlyWarningNum();
        getBuildingEarlyWarningList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // While a list request is pending, scrolls are ignored, so mPage cannot advance
                // twice for one page.
                if (loading) {
                    return;
                }
                // Assumes 30 rows per page. With totalNum 75, page 2 gives 75 > 60, so page 3
                // loads. At page 3, 75 > 90 fails and the footer finishes. totalNum stays 0 until
                // the count request answers, so an earlier scroll finishes the footer and asks for
                // the count again.
                if (totalNum > mPage * 30) {
                    listView.setResetFooter();
                    mPage++;
                    getBuildingEarlyWarningList();
                } else {
                    if (totalNum == 0) {
                        getBuildingEarlyWarningNum();
                    }
                    listView.setFinishFooter();
                }
            }
        });
    }

    private void getBuildingEarlyWarningNum() {
        warningRequest.getBuildingEarlyWarningDetail(1, type_class, type, "yes", GetBuildingEarlyWarningDetail.class, new OkHttpCallback<GetBuildingEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetBuildingEarlyWarningDetail> result) {
                // A non-200 or empty count answer leaves totalNum at its old value and the label
                // unchanged, and shows no toast.
                if (result.response.code() == 200 && result.result.data != null) {
                    totalNum = result.result.data.total;
                    number.setText("共计：" + totalNum + "个楼盘");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    private void getBuildingEarlyWarningList() {
        // Only the first page shows the progress dialog; later pages rely on the footer reset in
        // scrollBottomState.
        if (mPage == 1) {
            showProgressDialog();
        }
        loading = true;
        warningRequest.getBuildingEarlyWarningDetail(mPage, type_class, type, "no", GetBuildingEarlyWarningDetail.class, new OkHttpCallback<GetBuildingEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetBuildingEarlyWarningDetail> result) {
                hideProgressDialog();
                loading = false;
                if (result.response.code() == 200 && result.result.data != null) {
                    // Page 1 replaces the list reference, and later pages append to it, so an
                    // append needs an earlier successful page 1 to have set data.
                    if (mPage == 1) {
                        data = result.result.data.data;
                    } else {
                        data.addAll(result.result.data.data);
                    }
                    // The adapter is built once around the data list, and later pages add into
                    // that same list object, so notifyDataSetChanged is enough to show them.
                    if (buildingAdapter == null) {
                        buildingAdapter = new BuildingWarningAdapter(mContext, data, type);
                        listView.setAdapter(buildingAdapter);
                    } else {
                        buildingAdapter.notifyDataSetChanged();
                    }
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // This rolls mPage back so the next scroll retries the same page: if page 3
                    // fails, mPage returns to 2, the next scroll checks totalNum > 60, and page 3
                    // is requested again.
                    if (mPage > 1) {
                        mPage--;
                    }
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                loading = false;
                // On a network failure, mPage is rolled back the same way as for a bad response,
                // so the failed page can be requested again.
                if (mPage > 1) {
                    mPage--;
                }
                AlertToast(R.string.network_error);
            }
        });
    }
}
