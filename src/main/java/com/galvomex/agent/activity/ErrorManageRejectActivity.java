/*
 * Collects a handling remark and sends a rejection for the report whose id arrives in the "ID"
 * extra. The right-hand title button, made visible in init, checks the trimmed remark and calls
 * reject. On body code 1000 the screen sets result 1 and closes, which makes
 * ErrorManageDetailActivity reload its detail.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportErrorMessageRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ErrorManageRejectActivity extends BaseActivity {
    private int ID = 0;
    private ReportErrorMessageRequest reportErrorMessageRequest;
    @ViewInject(R.id.remark)
    EditText remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage_reject);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("拒绝报错");
        right.setVisibility(View.VISIBLE);
        ID = getIntent().getIntExtra("ID", 0);
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remark that is empty after trimming is refused; the same trimmed text is what
                // reject sends.
                if (TextUtils.isEmpty(remark.getText().toString().trim())) {
                    AlertToast("处理意见不能为空");
                } else {
                    reject();
                }
            }
        });
    }

    private void reject() {
        showProgressDialog();
        reportErrorMessageRequest.rejectErrorManage(ID, remark.getText().toString().trim(), new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The server message 报错处理成功 is shown as 操作成功 and any other message is shown as
                    // it is. The screen stays open unless the code is 1000, so the remark can be
                    // edited and sent again.
                    AlertToast("报错处理成功".equals(response.result.message) ? "操作成功" : response.result.message);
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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
