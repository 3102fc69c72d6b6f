/*
 * Loads one follow-up validity warning through WarningRequest, using the "type_class" and "type"
 * extras and the fixed counter "no". On an HTTP 200 reply with data it shows the name, the total
 * and valid counts, and the planned and actual ratios. A network failure shows a toast; any other
 * reply leaves the fields empty without a message.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetTraceEarlyWarningDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.WarningRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 跟进有效率预警
 */
public class TrackWarningActivity extends BaseActivity {

    private WarningRequest warningRequest;
    private GetTraceEarlyWarningDetail.Data data;
    /**
     * Sent with the request as a fixed parameter.
     */
    private String counter = "no";
    private String type_class;
    private String type;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.total)
    private TextView total;

    @ViewInject(R.id.valid)
    private TextView valid;

    @ViewInject(R.id.planPercent)
    private TextView planPercent;

    @ViewInject(R.id.realPercent)
    private TextView realPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackwarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进有效率预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        // The request is sent once per init; the fields stay blank until the callback fills them.
        getTraceEarlyWarningDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * 获取跟进有效率预警详情
     */
    private void getTraceEarlyWarningDetail(){
        showProgressDialog();
        warningRequest.getTraceEarlyWarningDetail(type_class, type, counter, GetTraceEarlyWarningDetail.class, new OkHttpCallback<GetTraceEarlyWarningDetail>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(R.string.network_error);
            }

            @Override
            public void onResponse(HttpResponse<GetTraceEarlyWarningDetail> response) {
                hideProgressDialog();
                // Unlike the task warning, data here is a single object, so a non-null check is
                // enough before every field is shown.
                if (response.response.code() == 200 && response.result.data != null){
                    data = response.result.data;
                    name.setText(data.name);
                    total.setText(data.all_value);
                    valid.setText(data.now_value);
                    planPercent.setText(data.limit);//计划值
                    realPercent.setText(data.now);//现有比率
                }
            }
        });
    }
}
