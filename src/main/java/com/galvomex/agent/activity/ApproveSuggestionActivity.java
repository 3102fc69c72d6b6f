/*
 * Collects an approval comment and sends it, together with the status and id from the intent,
 * through `AttendanceRequest.approve` when the title bar's confirm button is tapped. `init` reads
 * the extras and sets up that button, and `registerEvents` routes its clicks to `approve`. On
 * server code 1000 the screen returns result 1 and closes; otherwise it only shows a toast.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 审批意见
 */
public class ApproveSuggestionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.excuse)
    private EditText excuse;

    /**
     * Status string from the intent, sent to the server unchanged.
     */
    private String status;

    private AttendanceRequest attendanceRequest;
    private String id;
    private String unicode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_suguestion);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("审批意见");
        right.setText("确定");
        right.setTextColor(getResources().getColor(R.color.colorAccent));
        right.setVisibility(View.VISIBLE);
        attendanceRequest = new AttendanceRequest(mContext);
        status = getIntent().getStringExtra("status");
        // Both extras are null if the caller omitted them, and are passed on as they are.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                approve();
                break;
        }
    }

    private void approve() {
        // An empty comment is allowed and is sent as an empty string.
        String reason = excuse.getText().toString();
        showProgressDialog();
        LogUtil.d("wangbo", "status=" + status);
        attendanceRequest.approve(id, reason, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();

                // With no response or no HTTP response object, the dialog is hidden and nothing
                // else happens.
                if (response == null || response.response == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    if (response.result == null) {
                        return;
                    }

                    // The server message is shown first. Only code 1000 reports result 1 to the
                    // caller and closes the screen.
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message is shown as is; other failures show
                // the generic error text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }
}
