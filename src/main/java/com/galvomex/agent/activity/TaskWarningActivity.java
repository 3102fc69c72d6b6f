/*
 * Fetches and shows the plan, actual and remaining figures of one task warning, chosen by the
 * "type_class" and "type" extras. The title comes from the "name" extra, or else from a fixed
 * label for each known type. The request goes out in init, and its callback fills the start and
 * end times and the three numbers formatted by df.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetTaskEarlyWarningDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.WarningRequest;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class TaskWarningActivity extends BaseActivity
{
    private WarningRequest warningRequest;
    private String type_class;
    private String type;

    @ViewInject(R.id.startTime)
    private TextView startTime;
    @ViewInject(R.id.endTime)
    private TextView endTime;
    @ViewInject(R.id.plan)
    private TextView plan;
    @ViewInject(R.id.real)
    private TextView real;
    @ViewInject(R.id.pending)
    private TextView pending;

    private GetTaskEarlyWarningDetail.Data data;
    /**
     * Sent with every request as a fixed parameter.
     */
    private String counter = "no";
    private DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskwarning);
    }

    @Override
    public void init()
    {
        super.init();
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        setTitle();
        getTaskEarlyWarningDetail();
       // df is read only in the response callback, which runs after the request sent above
       // returns.
       df = new DecimalFormat("#.#");

    }

    private void setTitle()
    {
        // A non-empty "name" extra takes priority and gets 计划 appended.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("name")))
        {
            setTitleText(getIntent().getStringExtra("name") + "计划");
        }
        else{
            // When "name" is missing, type must not be null, because a switch on a null String
            // throws.
            switch (type)
            {
                case "bargain":
                    setTitleText("单数计划");
                    break;
                case "consult":
                    setTitleText("磋商计划");
                    break;
                case "deposit":
                    setTitleText("意向计划");
                    break;
                case "view":
                    setTitleText("带看计划");
                    break;
                case "review":
                    setTitleText("复看计划");
                    break;
                case "trace":
                    setTitleText("跟进计划");
                    break;
                case "new_client":
                    setTitleText("新客计划");
                    break;
                // An unknown type leaves the title as it is.
                default:
                    break;
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * 获取任务预警详情
     */
    private void getTaskEarlyWarningDetail()
    {
        showProgressDialog();
        warningRequest.getTaskEarlyWarningDetail(type_class, type, counter, GetTaskEarlyWarningDetail.class, new OkHttpCallback<GetTaskEarlyWarningDetail>()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                hideProgressDialog();
                AlertToast(R.string.network_error);
            }

            @Override
            public void onResponse(HttpResponse<GetTaskEarlyWarningDetail> response)
            {
                hideProgressDialog();
                // Needs HTTP 200 and a non-empty list, and only the first element is shown;
                // otherwise nothing changes and no message appears.
                if (response.response.code() == 200 && response.result.data != null && response.result.data.size() > 0)
                {
                    data = response.result.data.get(0);
                    startTime.setText(data.start_at);
                    endTime.setText(data.end_at);

                    // Shows at most one decimal, so "12.34" becomes 12.3 and "5.0" becomes 5; a
                    // value that does not parse stops the remaining fields, e.g. a bad "now"
                    // leaves real and pending unchanged.
                    try
                    {
                        plan.setText(df.format(Double.valueOf(data.plan)));
                        real.setText(df.format(Double.valueOf(data.now)));
                        pending.setText(df.format(Double.valueOf(data.remain)));
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }
}
