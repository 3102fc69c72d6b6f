/*
 * Shows every store in one list by fetching the store pages one after another. init starts at page
 * 1. Each response appends its stores to mStores and, by name, to the ArrayAdapter, so a list
 * position indexes the same store in both. getStores calls itself for the next page until
 * pagination shows the last page, and the progress dialog stays up the whole time.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.StoresResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrgRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Store picker for SelectStoreActivity. Lists the stores (every page of OrgRequest.postStores); a tap
 * returns that store as "org_id" (String) and "org_name" with result code 1.
 */
public class DepartmentStoreActivity extends BaseActivity {

    @ViewInject(R.id.list_store)
    ListView mStoreList;

    /**
     * Runs parallel to the adapter: list position i is mStores.get(i). Items are only ever
     * appended.
     */
    private List<StoresResult.Data> mStores = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_store);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择店铺");
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        mStoreList.setAdapter(mAdapter);
        showProgressDialog();
        getStores(1);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is looked up in mStores, which matches the adapter row for
                // row.
                StoresResult.Data store = mStores.get(position);
                Intent intent = new Intent();
                intent.putExtra("org_id", store.id + "");
                intent.putExtra("org_name", store.name);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * Fetches one page. The next page is requested only from inside this page's response, so pages
     * are appended in order.
     */
    private void getStores(final int page) {
        new OrgRequest(mContext).postStores(page, StoresResult.class, new OkHttpCallback<StoresResult>() {
            @Override
            public void onResponse(HttpResponse<StoresResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.data != null) {
                    for (StoresResult.Data store : response.result.data) {
                        mStores.add(store);
                        mAdapter.add(store.name);
                    }
                    StoresResult.Meta meta = response.result.meta;
                    // Loading continues while page < total_pages; with total_pages 3 it loads
                    // pages 1, 2 and 3, then stops. Missing meta or pagination ends loading after
                    // the current page.
                    if (meta != null && meta.pagination != null && page < meta.pagination.total_pages) {
                        getStores(page + 1);
                        return;
                    }
                    hideProgressDialog();
                } else {
                    // On an error, the stores from earlier pages stay listed.
                    hideProgressDialog();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(R.string.network_error);
            }
        });
    }
}
