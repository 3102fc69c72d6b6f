/*
 * Builds today's work report. init fixes the date and sends it to fetch the report items, which
 * are converted into ReportDetailResult item beans held in items and shown by WriteReportAdapter.
 * The adapter's callbacks change those same beans by position: typed remarks go into
 * poster_message and expand toggles flip isOpen. submit then converts every bean back into
 * WriteReportParam. On success the screen closes with result code 100.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.WriteReportAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ReportDetailResult;
import com.galvomex.agent.entity.WriteReportParam;
import com.galvomex.agent.entity.WriteReportResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportRequest;
import com.galvomex.agent.widget.RemarksDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 写工作报告：取当天要填的项目，填写备注后提交；提交成功以 100 返回 WorkTableActivity 刷新列表
 */
public class WriteReportActivity extends BaseActivity {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;
    @ViewInject(R.id.tv_report_time)
    private TextView tv_report_time;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;

    private ReportRequest reportRequest;
    private WriteReportAdapter writeReportAdapter;
    /**
     * Shared by the adapter, its callbacks and submit. It is cleared and refilled by getSetting,
     * and its positions must match the adapter's positions.
     */
    private List<ReportDetailResult.DataBean.ItemsBean> items = new ArrayList<>();
    /**
     * Report date as yyyy-MM-dd. It is set once in init, so fetching and submitting use the same
     * day even if the screen stays open past midnight.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_report);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("写报告");
        // Formatted with the device's default time zone.
        time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        tv_report_time.setText(time);
        reportRequest = new ReportRequest(this);
        rv_content.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        writeReportAdapter = new WriteReportAdapter(this, items);
        rv_content.setAdapter(writeReportAdapter);
        // Each edit is written straight into the bean at that position, and submit sends it as
        // poster_message.
        writeReportAdapter.setGetEtContent(new WriteReportAdapter.GetEtContent() {
            @Override
            public void etContent(int position, String s) {
                items.get(position).poster_message = s;
            }
        });
        // Shows the given text in a RemarksDialog whose negative button only dismisses it.
        writeReportAdapter.setmShowPop(new WriteReportAdapter.ShowPop() {
            @Override
            public void setmShowPop(String str) {
                RemarksDialog.Builder builder = new RemarksDialog.Builder(WriteReportActivity.this);
                builder.setMessage(str);
                builder.setCancelable(true);
                final RemarksDialog remarksDialog = builder.create();
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remarksDialog.dismiss();
                    }
                });
                remarksDialog.show();
            }
        });
        writeReportAdapter.setmShowAndHint(new WriteReportAdapter.ShowAndHint() {
            @Override
            public void setmShowAndHint(int position) {
                // Flips the item's expanded state and hands the list back to the adapter to
                // redraw.
                items.get(position).isOpen = !items.get(position).isOpen;
                writeReportAdapter.changeData(items);
            }
        });
        getSetting();
    }

    /**
     * 获取写报告所需的项目
     */
    private void getSetting() {
        showProgressDialog();
        reportRequest.postReportSetting(WriteReportResult.class, time, new OkHttpCallback<WriteReportResult>() {
            @Override
            public void onResponse(HttpResponse<WriteReportResult> response) {
                hideProgressDialog();
                // A non-200 reply or an empty body shows the network error and leaves the current
                // items untouched.
                if (response.response.code() != 200 || response.result == null) {
                    AlertToast(getString(R.string.network_error));
                    return;
                }
                if (response.result.user != null) {
                    tv_name.setText(response.result.user.name);
                    tv_position_name.setText(response.result.user.position);
                }
                // Cleared before filling, so a reply without datas leaves an empty report.
                items.clear();
                if (response.result.datas != null) {
                    for (WriteReportResult.DatasBean d : response.result.datas) {
                        // Copies field by field into the detail bean type the adapter uses. Types
                        // stay null when the server sends none.
                        ReportDetailResult.DataBean.ItemsBean item = new ReportDetailResult.DataBean.ItemsBean();
                        item.name = d.name;
                        item.description = d.description;
                        item.poster_message = d.poster_message;
                        if (d.types != null) {
                            item.types = new ArrayList<>();
                            for (WriteReportResult.DatasBean.TypesBean t : d.types) {
                                ReportDetailResult.DataBean.ItemsBean.TypesBean type = new ReportDetailResult.DataBean.ItemsBean.TypesBean();
                                type.name = t.name;
                                type.num = t.num;
                                item.types.add(type);
                            }
                        }
                        items.add(item);
                    }
                }
                writeReportAdapter.changeData(items);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * 提交报告
     */
    @Event(R.id.tv_submit)
    private void submit(View view) {
        WriteReportParam param = new WriteReportParam();
        param.report_date = time;
        param.items = new ArrayList<>();
        // With no items, an empty items list is posted along with the date.
        for (ReportDetailResult.DataBean.ItemsBean item : items) {
            WriteReportParam.ItemsBean bean = new WriteReportParam.ItemsBean();
            bean.name = item.name;
            bean.description = item.description;
            bean.poster_message = item.poster_message;
            if (item.types != null) {
                bean.types = new ArrayList<>();
                for (ReportDetailResult.DataBean.ItemsBean.TypesBean t : item.types) {
                    WriteReportParam.ItemsBean.TypesBean type = new WriteReportParam.ItemsBean.TypesBean();
                    type.name = t.name;
                    type.num = t.num;
                    bean.types.add(type);
                }
            }
            param.items.add(bean);
        }
        showProgressDialog();
        reportRequest.postAddReportinal(BaseEntity.class, param, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Success needs HTTP 200, a body, and a status_code other than 1001. The server's
                // message is shown as the toast.
                if (response.response.code() == 200 && response.result != null && response.result.status_code != 1001) {
                    AlertToast(response.result.message);
                    // Result code 100 rather than RESULT_OK; the caller has to check for 100 to
                    // refresh.
                    setResult(100, new Intent());
                    finish();
                } else {
                    // Shows the server's message when there is a body, and the network error
                    // otherwise.
                    AlertToast(response.result != null ? response.result.message : getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }
}
