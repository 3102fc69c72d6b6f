/*
 * Shows one reported error for handling and lets the user agree to or reject it. init reads the
 * report id from the "id" extra and calls getErrorManageDetail; a successful response is kept in
 * detail and drawn by initDetail. Which action buttons appear depends on the status and the button
 * flags in that data. Agreeing runs here after a confirm dialog, while both reject and tv_zjbc
 * open ErrorManageRejectActivity with request code 1. After a successful agree, or result code 1
 * from that screen, the detail is reloaded and this screen sets result 1 for its own caller.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetErrorManageDetailResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportErrorMessageRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ErrorManageDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.uuid)
    TextView uuid;
    @ViewInject(R.id.uuidd)
    TextView uuidd;
    @ViewInject(R.id.accept)
    TextView accept;
    @ViewInject(R.id.remark)
    TextView remark;
    @ViewInject(R.id.type)
    TextView type;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.agent)
    TextView agent;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.im_type)
    ImageView im_type;
    @ViewInject(R.id.im_type1)
    ImageView im_type1;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.house)
    TextView house;
    @ViewInject(R.id.reject)
    TextView reject;
    @ViewInject(R.id.tv_zjbc)
    TextView tv_zjbc;
    @ViewInject(R.id.rejectOrAccept)
    LinearLayout rejectOrAccept;
    @ViewInject(R.id.manageDetail)
    LinearLayout manageDetail;
    @ViewInject(R.id.manager)
    TextView manager;
    @ViewInject(R.id.manageTime)
    TextView manageTime;
    @ViewInject(R.id.manageRemark)
    TextView manageRemark;
    /**
     * Report id from the "id" extra, 0 when missing; sent with every request here and passed to
     * the reject screen under the key "ID".
     */
    private int ID = 0;
    private ReportErrorMessageRequest reportErrorMessageRequest;
    /**
     * Null until the first successful load; tapping the house text returns early while it is null.
     */
    private GetErrorManageDetailResult.Detail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("报错详情");
        ID = getIntent().getIntExtra("id", 0);
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);
        getErrorManageDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        house.setOnClickListener(this);
        reject.setOnClickListener(this);
        tv_zjbc.setOnClickListener(this);
        accept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reject:
                // reject and tv_zjbc open the same screen with request code 1; onActivityResult
                // does not check the request code and acts only on result code 1.
                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", ID), 1);
                break;
            case R.id.accept:
                // The agree request is sent only from the dialog's 同意 button; 取消 just dismisses
                // the dialog.
                showDialog("同意报错", "确定要同意报错吗?", "同意", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        agreeErrorManage();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.house:
                if (detail == null) {
                    return;
                } else {
                    // Any relation_type other than "sources", null included, opens the client
                    // detail screen, whereas ErrorDetailActivity does nothing for unknown types.
                    if (TextUtils.equals(detail.relation_type, "sources")) {
                        startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", detail.relation_id));
                    } else {
                        startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id", detail.relation_id));
                    }
                }
                break;
            case R.id.tv_zjbc:
                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", ID), 1);
                break;
        }
    }

    private void agreeErrorManage() {
        showProgressDialog();
        reportErrorMessageRequest.agreeErrorManage(ID, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // On HTTP 200 the server message is shown whatever the body code; only code 1000
                // sets result 1 and reloads, so the buttons follow the new status.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        getErrorManageDetail();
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

    private void getErrorManageDetail() {
        showProgressDialog();
        reportErrorMessageRequest.getErrorManageDetail(ID, new OkHttpCallback<GetErrorManageDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetErrorManageDetailResult> response) throws IOException {
                hideProgressDialog();
                // A 200 response with null data counts as a failure; detail keeps any earlier
                // value and the views are not redrawn.
                if (response.response.code() == 200 && response.result.data != null) {
                    detail = response.result.data;
                    initDetail();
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

    /**
     * Needs detail to be non-null; it is called only right after detail is assigned from a
     * response.
     */
    private void initDetail() {
        // Only "sources" gets the house_record icons and the 房源编号： label; every other type gets
        // the client versions.
        if (TextUtils.equals(detail.relation_type, "sources")) {
            im_type.setImageResource(R.mipmap.house_record);
            im_type1.setImageResource(R.mipmap.house_record);
            uuidd.setText("房源编号：");
        } else {
            im_type.setImageResource(R.mipmap.client_record);
            im_type1.setImageResource(R.mipmap.client_record);
            uuidd.setText("客源编号：");
        }
        type.setText(detail.type);
        status.setText(detail.status);
        // 未处理 gets the bg_yellowmy background, 已拒绝 gets bg_pink, and any other status, null
        // included, gets bg_greenstatus.
        if (TextUtils.equals("未处理", detail.status)) {
            status.setBackgroundResource(R.drawable.bg_yellowmy);
        } else if (TextUtils.equals("已拒绝", detail.status)) {
            status.setBackgroundResource(R.drawable.bg_pink);
        } else {
            status.setBackgroundResource(R.drawable.bg_greenstatus);
        }
        agent.setText(detail.sender_name_full);
        time.setText(detail.created_at);
        content.setText(detail.report_content);
        house.setText(detail.relation_title);
        uuid.setText(detail.relation_uuid);
        remark.setText(detail.content);
        // The handling panel is shown only when the response carries handle_detail; otherwise it
        // is hidden, so a reload can hide it again.
        if (detail.handle_detail != null) {
            manageDetail.setVisibility(View.VISIBLE);
            manager.setText(detail.handle_detail.handle_id);
            manageTime.setText(detail.handle_detail.handled_at);
            manageRemark.setText(detail.handle_detail.handle_content);
        } else {
            manageDetail.setVisibility(View.GONE);
        }
        // Action buttons appear only while the status is 未处理. When if_final is true, only tv_zjbc
        // is shown, and since that branch needs if_final true, it is always enabled in the
        // apptheme color. Otherwise reject and accept are each enabled by their own flag and turn
        // titlefont-colored when disabled.
        if (TextUtils.equals("未处理", detail.status)) {
            if (detail.buttons.if_final) {
                rejectOrAccept.setVisibility(View.GONE);
                tv_zjbc.setVisibility(View.VISIBLE);
                tv_zjbc.setEnabled(detail.buttons.if_final);
                tv_zjbc.setTextColor(detail.buttons.if_final ? getResources().getColor(R.color.apptheme) : getResources().getColor(R.color.titlefont));
            } else {
                tv_zjbc.setVisibility(View.GONE);
                rejectOrAccept.setVisibility(View.VISIBLE);
                reject.setEnabled(detail.buttons.if_reject);
                reject.setTextColor(detail.buttons.if_reject ? getResources().getColor(R.color.apptheme) : getResources().getColor(R.color.titlefont));

                accept.setEnabled(detail.buttons.if_agree);
                accept.setTextColor(detail.buttons.if_agree ? getResources().getColor(R.color.apptheme) : getResources().getColor(R.color.titlefont));
            }
        } else {
            rejectOrAccept.setVisibility(View.GONE);
            tv_zjbc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the reject screen triggers a reload and passes result 1 on;
        // leaving that screen without a successful rejection changes nothing here.
        if (resultCode == 1) {
            getErrorManageDetail();
            setResult(1);
        }
    }
}
