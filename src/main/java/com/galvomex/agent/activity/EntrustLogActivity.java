/*
 * Shows the log entries of one entrust. init reads the "id" extra and calls getLog once; its
 * callback appends the returned entries to logList, attaches EntrustLogAdapter on the first
 * response and later only notifies it, then shows either the list or the empty image depending on
 * whether logList holds any entries.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.EntrustLogAdapter;
import com.galvomex.agent.entity.EntrustLogBean;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OnlyRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class EntrustLogActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private TrackRequest trackRequest;
    private OnlyRequest onlyRequest;
    private int totalPage;
    private int id;
    /**
     * Backing list shared with the adapter, so appending here and calling notifyDataSetChanged
     * updates the list in place.
     */
    private List<EntrustLogBean.DataBean> logList = new ArrayList<>();
    private EntrustLogAdapter logAdapter;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_intent_pay_log);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("委托日志");
        id = getIntent().getIntExtra("id", 0);
        trackRequest = new TrackRequest(mContext);
        onlyRequest = new OnlyRequest(mContext);
        getLog();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    private void getLog() {
        showProgressDialog();
        onlyRequest.getEntrustLog(id,EntrustLogBean.class, new OkHttpCallback<EntrustLogBean>() {
            @Override
            public void onResponse(HttpResponse<EntrustLogBean> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Entries are appended rather than replaced, so a second call would add to
                    // what is already shown.
                    if (response.result.getData().size() > 0) {
                        logList.addAll(response.result.getData());
                    }
                    if (logAdapter == null) {
                        logAdapter = new EntrustLogAdapter(mContext, logList);
                        listView.setAdapter(logAdapter);
                    } else {
                        logAdapter.notifyDataSetChanged();
                    }
                    // The empty image replaces the list whenever no entries have been collected,
                    // including a 200 response with an empty data list.
                    if (logList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-200 responses show the generic network error and leave the views
                    // unchanged.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message is shown as is; other failures show
                // the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

}
