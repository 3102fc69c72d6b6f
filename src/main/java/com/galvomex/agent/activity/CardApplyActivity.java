/*
 * Lets the user apply to correct a missed clock-in for one attendance record. init reads date,
 * work_time and clock_id from the intent and shows the date together with the time cut at its last
 * colon. Tapping submit first requires a non-empty reason and then sends clock_id and the reason.
 * A body code of 1000 sets result 1 and closes the screen; any other code only shows the server
 * message.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ApproveType;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class CardApplyActivity extends BaseActivity {

    // 补卡原因
    @ViewInject(R.id.excuse)
    private TextView excuse;
    // 补卡日期
    @ViewInject(R.id.date)
    private TextView txDate;
    @ViewInject(R.id.submit)
    private TextView submit;
    private AttendanceRequest attendanceRequest;

    private String time;

    private CommonRequest mCommonRequest;
    private String date;

    private ApproveType approveType;
    private String approveId;
    private String approveTypes;
    private int clockId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_apply);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("补卡申请");
        attendanceRequest = new AttendanceRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("work_time");
        // clockId falls back to 0 when the caller leaves out "clock_id".
        clockId = getIntent().getIntExtra("clock_id", 0);
        // work_time must be non-null and contain a colon. For example, "09:00:00" is cut at its
        // last colon to "09:00" and appended to the date after a space. A time with no colon gives
        // substring(0, -1), which throws.
        txDate.setText(date + " " + time.substring(0, time.lastIndexOf(":")));
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    submit();
                }
            }
        });
    }

    public void getApproveData() {
        mCommonRequest.getAprove(ApproveType.class, new OkHttpCallback<ApproveType>() {
            @Override
            public void onResponse(HttpResponse<ApproveType> result) {
                // A null wrapper or a null body is ignored without a toast.
                if (result == null || result.result == null)
                    return;
                if (result.response.code() == 200) {
                    approveType = result.result;
                    for (ApproveType.Data d : approveType.data) {
                        if ("补卡".equals(d.type)) {
                        }
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The offline message is passed through when it matches exactly; any other failure
                // shows "获取数据失败".
                hideProgressDialog();
                String msgs = "网络不可用,请检查网络".equals(e.getMessage()) ? e
                        .getMessage() : "获取数据失败";
                AlertToast(msgs);
            }
        });
    }

    private void submit() {
        showProgressDialog();
        String reason = excuse.getText().toString();
        attendanceRequest.ApplyCard(clockId, reason, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> result) {
                        hideProgressDialog();
                        // When the wrapper or its HTTP response is null, the dialog is hidden and
                        // nothing else happens.
                        if (result != null && result.response != null) {
                            if (result.response.code() == 200) {
                                // A 200 reply with no body closes the dialog silently, leaving the
                                // screen open.
                                if (result.result == null)
                                    return;
                                AlertToast(result.result.message);
                                // Only body code 1000 counts as success; result 1 goes back to the
                                // calling screen before this one closes, while other codes leave
                                // it open after showing the message.
                                if (result.result.code == 1000) {
                                    setResult(1);
                                    finish();
                                }
                            } else {
                                AlertToast(getString(R.string.network_error));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        String msgs = "网络不可用,请检查网络".equals(e.getMessage()) ? e
                                .getMessage()
                                : getString(R.string.network_error);
                        AlertToast(msgs);
                    }
                });
    }

    /**
     * The text is not trimmed, so a reason of only spaces passes the check; the null test never
     * fires, because toString on the field's text does not return null.
     */
    private boolean checkInput() {
        String reason = excuse.getText().toString();
        if (reason == null || "".equals(reason)) {
            AlertToast("请输入补卡事由");
            return false;
        }
        return true;
    }
}
