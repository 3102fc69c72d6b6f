/*
 * Shows a dashboard of six warning sections, one per category. init sends one request per category
 * through a single WarningRequest. Each response callback shows or hides that category's layout.
 * The task, house, client and building rows are first filtered and reordered by a fixed list of
 * labels or keys. The trace rows are shown as received. Each section's adapter is created on its
 * first successful response. All six list views share onItemClick, which opens the category's
 * detail screen with the tapped row's key and label.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.EarlyWarningAdapter;
import com.galvomex.agent.entity.GetEarlyWarningResult;
import com.galvomex.agent.entity.GetEarlyWarningResult.Data;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.WarningRequest;
import com.galvomex.agent.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the single item-click listener for all six lists. It tells them apart by the id of the
 * list view that was tapped.
 */
public class EarlyWarningActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.saletaskLayout)
    private LinearLayout saletaskLayout;
    @ViewInject(R.id.saletaskListView)
    private NoScrollListView saletaskListView;
    @ViewInject(R.id.leasetaskLayout)
    private LinearLayout leasetaskLayout;
    @ViewInject(R.id.leasetaskListView)
    private NoScrollListView leasetaskListView;
    @ViewInject(R.id.houseLayout)
    private LinearLayout houseLayout;
    @ViewInject(R.id.houseListView)
    private NoScrollListView houseListView;
    @ViewInject(R.id.clientLayout)
    private LinearLayout clientLayout;
    @ViewInject(R.id.clientListView)
    private NoScrollListView clientListView;
    @ViewInject(R.id.buildingLayout)
    private LinearLayout buildingLayout;
    @ViewInject(R.id.buildingListView)
    private NoScrollListView buildingListView;
    @ViewInject(R.id.trackLayout)
    private LinearLayout trackLayout;
    @ViewInject(R.id.trackListView)
    private NoScrollListView trackListView;
    @ViewInject(R.id.warning)
    private ImageView warning;
    /**
     * Each adapter stays null until its section's first successful response. onItemClick reads the
     * tapped row from these adapters.
     */
    private EarlyWarningAdapter saleTaskAdapter;
    private EarlyWarningAdapter leaseTaskAdapter;
    private EarlyWarningAdapter houseAdapter;
    private EarlyWarningAdapter clientAdapter;
    private EarlyWarningAdapter buildAdapter;
    private EarlyWarningAdapter trackAdapter;
    /**
     * These fields hold the rows last assigned for each section. They start empty and are replaced
     * whenever a response succeeds.
     */
    private List<Data> saleTaskList = new ArrayList<>();
    private List<Data> leaseTaskList = new ArrayList<>();
    private List<Data> houseList = new ArrayList<>();
    private List<Data> clientList = new ArrayList<>();
    private List<Data> buildList = new ArrayList<>();
    private List<Data> trackList = new ArrayList<>();
    /**
     * One request helper is shared by all six fetches. It is created in init.
     */
    private WarningRequest warningRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earlywarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("预警平台");
        // This must run before the fetch calls below, because each of them uses warningRequest at
        // once.
        warningRequest = new WarningRequest(mContext);
        // The two task sections receive their type_class as an argument. onItemClick sends the
        // same strings to the detail screen. The other four fetches hard-code their own class
        // string.
        getSaleTaskEarlyWarning("SaleTask");
        getLeaseTaskEarlyWarning("LeaseTask");
        getSourceEarlyWarning();
        getClientEarlyWarning();
        getBuildingEarlyWarning();
        getTraceEarlyWarning();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Every list reports taps to this activity, so onItemClick must tell the lists apart by
        // view id.
        saletaskListView.setOnItemClickListener(this);
        leasetaskListView.setOnItemClickListener(this);
        houseListView.setOnItemClickListener(this);
        clientListView.setOnItemClickListener(this);
        buildingListView.setOnItemClickListener(this);
        trackListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch passes the section's type_class, the tapped row's key as "type" and its
        // label as "name". For example, tapping position 2 of the house list opens
        // HouseWarningActivity with type_class "source" and the key of houseAdapter item 2.
        switch (parent.getId()){
            case R.id.saletaskListView:
                startActivity(new Intent(mContext, TaskWarningActivity.class).putExtra("type_class", "SaleTask")
                        .putExtra("type", saleTaskAdapter.getItem(position).key)
                        .putExtra("name", saleTaskAdapter.getItem(position).value));
                break;
            case R.id.leasetaskListView:
                startActivity(new Intent(mContext, TaskWarningActivity.class).putExtra("type_class", "LeaseTask")
                        .putExtra("type", leaseTaskAdapter.getItem(position).key)
                        .putExtra("name", leaseTaskAdapter.getItem(position).value));
                break;
            case R.id.houseListView:
                startActivity(new Intent(mContext, HouseWarningActivity.class).putExtra("type_class", "source")
                        .putExtra("type", houseAdapter.getItem(position).key)
                        .putExtra("name", houseAdapter.getItem(position).value));
                break;
            case R.id.clientListView:
                startActivity(new Intent(mContext, ClientWarningActivity.class).putExtra("type_class", "client")
                        .putExtra("type", clientAdapter.getItem(position).key)
                        .putExtra("name", clientAdapter.getItem(position).value));
                break;
            case R.id.buildingListView:
                startActivity(new Intent(mContext, BuildingWarningActivity.class).putExtra("type_class", "community")
                        .putExtra("type", buildAdapter.getItem(position).key)
                        .putExtra("name", buildAdapter.getItem(position).value));
                break;
            case R.id.trackListView:
                // The track branch sends only type_class and type, with no "name" extra.
                startActivity(new Intent(mContext, TrackWarningActivity.class).putExtra("type_class", "trace")
                        .putExtra("type", trackAdapter.getItem(position).key));
                break;
        }
    }

    private void getSaleTaskEarlyWarning(String type_class) {
        // The same callback shape is repeated for every section. It handles the show or hide
        // decision, the filtering, and creating or refreshing the adapter.
        warningRequest.getEarlyWarningList(type_class, GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
            @Override
            public void onResponse(HttpResponse<GetEarlyWarningResult> response) {
                int responseCode = response.response.code();
                // The section is shown only on HTTP 200 with non-null data. An empty data list
                // still shows it, with an empty filtered list. Any other status, or null data,
                // hides it.
                if (responseCode==200 && response.result.data!=null) {
                    saletaskLayout.setVisibility(View.VISIBLE);
                    saleTaskList = initTaskList(response.result.data);
                    // The first success creates the adapter and attaches it to the list view.
                    // Later responses only notify the existing adapter.
                    if (saleTaskAdapter==null) {
                        saleTaskAdapter = new EarlyWarningAdapter(mContext, saleTaskList);
                        saletaskListView.setAdapter(saleTaskAdapter);
                    }else {
                        saleTaskAdapter.notifyDataSetChanged();
                    }
                }else {
                    saletaskLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the section rather than leaving stale or empty content
                // visible.
                saletaskLayout.setVisibility(View.GONE);
            }
        });
    }

    private void getLeaseTaskEarlyWarning(String type_class) {
        warningRequest.getEarlyWarningList(type_class, GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
            @Override
            public void onResponse(HttpResponse<GetEarlyWarningResult> response) {
                int responseCode = response.response.code();
                if (responseCode==200 && response.result.data!=null) {
                    leasetaskLayout.setVisibility(View.VISIBLE);
                    // Lease tasks go through the same seven-label task filter as sale tasks.
                    leaseTaskList = initTaskList(response.result.data);
                    if (leaseTaskAdapter==null) {
                        leaseTaskAdapter = new EarlyWarningAdapter(mContext, leaseTaskList);
                        leasetaskListView.setAdapter(leaseTaskAdapter);
                    }else {
                        leaseTaskAdapter.notifyDataSetChanged();
                    }
                }else {
                    leasetaskLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                leasetaskLayout.setVisibility(View.GONE);
            }
        });
    }

    private void getSourceEarlyWarning() {
        warningRequest.getEarlyWarningList("source", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
            @Override
            public void onResponse(HttpResponse<GetEarlyWarningResult> response) {
                int responseCode = response.response.code();
                if (responseCode==200 && response.result.data!=null) {
                    houseLayout.setVisibility(View.VISIBLE);
                    // House rows are filtered by key, not by label, using the house key order.
                    houseList = initHouseList(response.result.data);
                    if (houseAdapter==null) {
                        houseAdapter = new EarlyWarningAdapter(mContext, houseList);
                        houseListView.setAdapter(houseAdapter);
                    }else {
                        houseAdapter.notifyDataSetChanged();
                    }
                }else {
                    houseLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                houseLayout.setVisibility(View.GONE);
            }
        });
    }

    private void getClientEarlyWarning() {
        warningRequest.getEarlyWarningList("client", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
            @Override
            public void onResponse(HttpResponse<GetEarlyWarningResult> response) {
                int responseCode = response.response.code();
                if (responseCode==200 && response.result.data!=null) {
                    clientLayout.setVisibility(View.VISIBLE);
                    // Client rows use a filter with the same three keys as the house rows.
                    clientList = initClientList(response.result.data);
                    if (clientAdapter==null) {
                        clientAdapter = new EarlyWarningAdapter(mContext, clientList);
                        clientListView.setAdapter(clientAdapter);
                    }else {
                        clientAdapter.notifyDataSetChanged();
                    }
                }else {
                    clientLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                clientLayout.setVisibility(View.GONE);
            }
        });
    }

    private void getBuildingEarlyWarning() {
        warningRequest.getEarlyWarningList("community", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
            @Override
            public void onResponse(HttpResponse<GetEarlyWarningResult> response) {
                int responseCode = response.response.code();
                if (responseCode==200 && response.result.data!=null) {
                    buildingLayout.setVisibility(View.VISIBLE);
                    // Building rows use their own three-key filter.
                    buildList = initBuildingList(response.result.data);
                    if (buildAdapter==null) {
                        buildAdapter = new EarlyWarningAdapter(mContext, buildList);
                        buildingListView.setAdapter(buildAdapter);
                    }else {
                        buildAdapter.notifyDataSetChanged();
                    }
                }else {
                    buildingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                buildingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void getTraceEarlyWarning() {
        warningRequest.getEarlyWarningList("trace", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
            @Override
            public void onResponse(HttpResponse<GetEarlyWarningResult> response) {
                int responseCode = response.response.code();
                if (responseCode==200 && response.result.data!=null) {
                    trackLayout.setVisibility(View.VISIBLE);
                    // Trace rows are not filtered. Every row the server returns is shown, in
                    // server order.
                    trackList = response.result.data;
                    if (trackAdapter==null) {
                        trackAdapter = new EarlyWarningAdapter(mContext, trackList);
                        trackListView.setAdapter(trackAdapter);
                    }else {
                        trackAdapter.notifyDataSetChanged();
                    }
                }else {
                    trackLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                trackLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Picks at most seven rows by scanning the input once per fixed label, in loop order. Each
     * scan keeps the first row whose value equals that label. Rows with any other value are
     * dropped. Missing labels are skipped, and duplicates after the first are ignored. For
     * example, input [labelC, X, labelA, labelA] yields [first labelA, labelC]. Callers pass only
     * non-null lists.
     */
    private List<Data> initTaskList(List<Data> dataList) {
        List<Data> selected=new ArrayList<Data>();
        for (Data data : dataList) {
            if ("单数".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("意向".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("磋商".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("复看".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("带看".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("跟进".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("新客".equals(data.value)) {
                selected.add(data);
                break;
            }
        }
        return selected;
    }

    /**
     * Works like initTaskList but matches data.key. It keeps at most one row each for "public",
     * "click" and "view", in that order. For example, keys [view, other, public] give [public,
     * view].
     */
    private List<Data> initHouseList(List<Data> dataList) {
        List<Data> selected=new ArrayList<Data>();
        for (Data data : dataList) {
            if ("public".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("click".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("view".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        return selected;
    }

    /**
     * Uses the same three keys and the same ordering as initHouseList, kept as a separate method
     * for the client section.
     */
    private List<Data> initClientList(List<Data> dataList) {
        List<Data> selected=new ArrayList<Data>();
        for (Data data : dataList) {
            if ("public".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("click".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("view".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        return selected;
    }

    /**
     * Keeps the first row for each of "permeate", "lease_circulate" and "sale_circulate", in that
     * order, and drops every other key.
     */
    private List<Data> initBuildingList(List<Data> dataList) {
        List<Data> selected=new ArrayList<Data>();
        for (Data data : dataList) {
            if ("permeate".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("lease_circulate".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        for (Data data : dataList) {
            if ("sale_circulate".equals(data.key)) {
                selected.add(data);
                break;
            }
        }
        return selected;
    }

}
