/*
 * Asks the user to approve or reject a login tied to the uuid passed in the launching intent.
 * Cancel, close and back each send a cancel request without waiting for the reply and then close
 * the screen. Confirm sends a login request carrying the stored user id, and the screen closes
 * only when the reply's code is 1000. Any other code or a failure keeps the screen open with the
 * progress dialog hidden.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ScanCodeParam;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.QrcodeRequest;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

public class ConfirmLoginActivity extends BaseActivity {

    private String uuid;
    private QrcodeRequest qrcodeRequest;

    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_close)
    TextView tvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_login);
        // ButterKnife must bind after setContentView, because the bound views are looked up in
        // that layout.
        ButterKnife.bind(this);
        // The uuid is passed on unchanged in both requests, and is null if the extra is missing.
        uuid = getIntent().getStringExtra("uuid");
        qrcodeRequest = new QrcodeRequest(mContext);
    }

    @OnClick({R.id.tv_cancle, R.id.tv_ok, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                // The cancel request is sent and its outcome ignored. Both callbacks are empty,
                // and the screen finishes without waiting.
                toCancle();
                finish();
                break;
            case R.id.tv_ok:
                toLogin();
                break;

            case R.id.tv_close:
                toCancle();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel request goes out before the default back handling finishes the activity.
        toCancle();
        super.onBackPressed();
    }

    private void toCancle() {
        ScanCodeParam scanCodeParam = new ScanCodeParam();
        scanCodeParam.uuid = uuid;
        qrcodeRequest.toCancle(scanCodeParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void toLogin() {
        // The user id defaults to 0 when none is stored and is sent as a string.
        int userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        ScanCodeParam scanCodeParam = new ScanCodeParam();
        scanCodeParam.uuid = uuid;
        scanCodeParam.agent_id = "" + userid;
        showProgressDialog();
        qrcodeRequest.toLogin(scanCodeParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // Only code 1000 closes the screen. Any other code leaves it open so the user can
                // try again or cancel.
                if (response.result.code == 1000){
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
}
