/*
 * Shows one report fetched by the id passed in the launching intent, lets the user edit each
 * item's messages and scores, and sends the edited report back. onCreate calls initView, which
 * reads the intent extras, binds the views, wires the adapter callbacks and then starts
 * getEditDetail. On success, refreshView fills the header and hands the item list to the adapter.
 * Adapter callbacks write edits into the item objects held by the stored response, and setTotal
 * sums them into tv_scores. Tapping tv_submit runs modifyDetali, which copies those items into a
 * ModifyReportParam and sends it, so edits and submission depend on a prior successful fetch.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.ReportDetailModifyAdapter;
import com.galvomex.agent.entity.ModifyReportParam;
import com.galvomex.agent.entity.ReportDetailResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportRequest;
import com.galvomex.agent.widget.RemarksDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ReportDetailModifyActivity extends  BaseActivity implements View.OnClickListener {


    private CardView cv_status;
    private TextView tv_current_status;
    private TextView txt_contract_number;
    private TextView tv_position_name;
    private TextView tv_report_time;
    private TextView tv_start_time;
    private TextView tv_shenhe_time;
    private TextView tv_shenhe_man;
    private RecyclerView rv_content;
    private RelativeLayout rl_subimt;
    private TextView tv_scores;
    private TextView tv_submit;
    private LinearLayout ll_uer_data;
    private LinearLayout ll_yishenhe;

    /**
     * Built in initView with this activity; used for both the detail fetch and the modify request.
     */
    private ReportRequest reportRequest;
    //获取intent的值
    int id;      //报表的ID
    String type; //报表的类型
    /**
     * Set in initView to today's date as yyyy-MM-dd, not to any date from the report, and sent as
     * report_date on submit.
     */
    String time; //报表的改动时间（自然时间）
    /**
     * 获取网络接口的数据
     */
    private ReportDetailResult reportDetailResult;//获取整个数据
    /**
     * Null until refreshView assigns it, after which it is the same list object as
     * reportDetailResult.data.items, so edits made through it are also seen by setTotal.
     */
    private List<ReportDetailResult.DataBean.ItemsBean> reItemsBeanList;

    private ReportDetailModifyAdapter reportDetailModifyAdapter;
    boolean isCanBackFresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_modify);
        initView();
    }


    @Override
    public void init() {
        super.init();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    private void initView() {
        // A missing "id" extra falls back to 0, which is then sent to the server as is.
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getStringExtra("type");
        reportRequest = new ReportRequest(this);
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        time = formatter .format(currentTime);
        // Any type other than the modify value gets the review title; the rest of the screen does
        // not depend on type.
        if (type.equals("修改")) {
            setTitleText("修改报告");
        } else {
            setTitleText("审核报告");
        }
        rl_subimt = (RelativeLayout) findViewById(R.id.rl_subimt);
        ll_uer_data = (LinearLayout) findViewById(R.id.ll_uer_data);
        ll_yishenhe = (LinearLayout) findViewById(R.id.ll_yishenhe);
        ll_uer_data.setVisibility(View.VISIBLE);

        txt_contract_number = (TextView) findViewById(R.id.txt_contract_number);

        cv_status = (CardView) findViewById(R.id.cv_status);
        tv_current_status = (TextView) findViewById(R.id.current_status);
        tv_position_name = (TextView) findViewById(R.id.tv_position_name);
        tv_report_time = (TextView) findViewById(R.id.tv_report_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_shenhe_time = (TextView) findViewById(R.id.tv_shenhe_time);
        tv_shenhe_man = (TextView) findViewById(R.id.tv_shenhe_man);

        rv_content = (RecyclerView) findViewById(R.id.rv_content);

        tv_scores = (TextView) findViewById(R.id.tv_scores);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // The adapter must exist before the fetch starts, because refreshView calls changeData on
        // it when the response arrives.
        initRecyclerView();
        getEditDetail();

    }

    private void initRecyclerView() {
        rv_content.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv_content.setLayoutManager(layoutManager);
        rv_content.setNestedScrollingEnabled(false);
        // reItemsBeanList is still null here, so the adapter starts empty; the real rows arrive
        // later through changeData.
        reportDetailModifyAdapter = new ReportDetailModifyAdapter(this, reItemsBeanList);
        rv_content.setAdapter(reportDetailModifyAdapter);

        reportDetailModifyAdapter.setGetEtContent(new ReportDetailModifyAdapter.GetEtContent() {
            @Override
            public void etContent(int position, String contnet) {
                // Every callback indexes reItemsBeanList by adapter position, so each one relies
                // on refreshView having already assigned the list.
                reItemsBeanList.get(position).poster_message = contnet;
            }
        });

        reportDetailModifyAdapter.setGetEtSocres(new ReportDetailModifyAdapter.GetEtSocres() {
            @Override
            public void etEtSocres(int position, String socres) {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text, so
                // the adapter must pass whole-number strings. Each accepted score change
                // recomputes the displayed total immediately.
                reItemsBeanList.get(position).scores = Integer.valueOf(socres);
                setTotal();
            }
        });
        reportDetailModifyAdapter.setGetEtFeedBack(new ReportDetailModifyAdapter.GetEtFeedBack() {
            @Override
            public void etEtFeedBack(int position, String feed) {
                reItemsBeanList.get(position).approvter_message = feed;
            }
        });
        reportDetailModifyAdapter.setGetGetToast(new ReportDetailModifyAdapter.GetToast() {
            @Override
            public void etGetToast(String toastTiem) {
                AlertToastLong(toastTiem);
            }
        });

        reportDetailModifyAdapter.setmShowPop(new ReportDetailModifyAdapter.ShowPop() {
            @Override
            public void setmShowPop(String content) {
                // Builds a cancelable dialog that shows the item's full text; its negative button
                // only dismisses it.
                RemarksDialog.Builder builder = new RemarksDialog.Builder(ReportDetailModifyActivity.this);
                builder.setMessage(content);
                builder.setCancelable(true);
                final RemarksDialog remarksDialog = builder.create();
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        remarksDialog.dismiss();
                    }
                });
                remarksDialog.show();
            }
        });

        reportDetailModifyAdapter.setmShowAndHint(new ReportDetailModifyAdapter.ShowAndHint() {
            @Override
            public void setmShowAndHint(int position) {

                // Flips the item's expanded flag, then re-feeds the whole list with the server
                // permissions so the adapter redraws the row open or closed.
                if(reItemsBeanList.get(position).isOpen == true){

                    reItemsBeanList.get(position).isOpen = false;


                }else{
                    reItemsBeanList.get(position).isOpen = true;
                }
                reportDetailModifyAdapter.changeData(reItemsBeanList, reportDetailResult.data.permissions);

            }
        });
    }
    /**
     * Sums every item's score from the stored response and shows the result even when it is above
     * 100. For scores 40, 35 and 30 it shows 105 and toasts a warning, and modifyDetali later
     * refuses to submit that value.
     */
    private void setTotal() {
        int total = 0;
        for (ReportDetailResult.DataBean.ItemsBean  itemsBean : reportDetailResult.data.items) {
            total+=itemsBean.scores;
        }
        if (total>100){
            AlertToast("总分不能大于100分");
            tv_scores.setText(String.valueOf(total));
        }else {
            tv_scores.setText(String.valueOf(total));
        }
    }
    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener; other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.tv_submit:
                modifyDetali();
                break;
        }
    }

    /**
     * 获取详情进行修改
     */
    private void getEditDetail() {

        reportRequest.getEditReportDetail(id, ReportDetailResult.class, new OkHttpCallback<ReportDetailResult>() {
            @Override
            public void onResponse(HttpResponse<ReportDetailResult> response) {
                // On HTTP 200, the response is stored even when status_code is 1001; the server
                // message is toasted and the view is still filled. Any other HTTP code only toasts
                // result.message.
                if (response.response.code() == 200) {
                    reportDetailResult = response.result;
                    if (response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    }
                    // Skips view updates when the response arrives after the activity has begun
                    // finishing.
                    if (!isFinishing()) {
                        refreshView();
                    }

                } else {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络连接失败，请重试");
            }
        });
    }

    /**
     * 进行相关数据的处理
     */
    private void refreshView() {
        // Each header field is shown only when the server sent it, and is otherwise set to an
        // empty string so no stale text remains.
        if (reportDetailResult.data.org_name != null) {
            txt_contract_number.setText(reportDetailResult.data.org_name);
        } else {
            txt_contract_number.setText("");
        }
        if (reportDetailResult.data.position_name != null) {
            tv_position_name.setText(reportDetailResult.data.position_name);

        } else {
            tv_position_name.setText("");

        }
        if (reportDetailResult.data.status != null) {
            tv_current_status.setText(reportDetailResult.data.status);
        } else {
            tv_current_status.setText("");

        }
        if (reportDetailResult.data.reported_at != null) {
            // Only the report time is passed through formTime, which trims it to its date part;
            // the other time fields are shown exactly as received.
            tv_report_time.setText(formTime(reportDetailResult.data.reported_at));
        } else {
            tv_report_time.setText("");
        }
        if (reportDetailResult.data.posted_at != null) {
            tv_start_time.setText(reportDetailResult.data.posted_at);

        } else {
            tv_start_time.setText("");
        }
        // Shows the server's stored total until a score edit makes setTotal replace it with the
        // locally computed sum.
        tv_scores.setText("" + reportDetailResult.data.scores);
        // The submit bar is made visible only after a successful fetch, so modifyDetali cannot run
        // before reportDetailResult is set.
        rl_subimt.setVisibility(View.VISIBLE);
        // The pending-review status gets a yellow card and hides the approval block. The approved
        // status gets a green card and shows the approval time and approver. Any other status
        // keeps the card's layout color and leaves the approval block as the layout set it.
        if ("待审核".equals(reportDetailResult.data.status)) {
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_yellow));
            ll_yishenhe.setVisibility(View.GONE);
        } else if ("已审核".equals(reportDetailResult.data.status)) {
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_green));
            ll_yishenhe.setVisibility(View.VISIBLE);
            if (reportDetailResult.data.approve_at != null) {
                tv_shenhe_time.setText(reportDetailResult.data.approve_at);

            } else {
                tv_shenhe_time.setText("");
            }
            if (reportDetailResult.data.approver_name != null) {
                tv_shenhe_man.setText(reportDetailResult.data.approver_name);

            } else {
                tv_shenhe_man.setText("");

            }
        }
        // When items is null, reItemsBeanList stays null; in that case the list is neither shown
        // nor submitted.
        if (reportDetailResult.data.items != null) {
            reItemsBeanList = reportDetailResult.data.items;
            reportDetailModifyAdapter.changeData(reItemsBeanList, reportDetailResult.data.permissions);
        }

    }
    /**
     * Parses the leading yyyy-MM-dd part and formats it again, so any trailing time text is
     * dropped. Null or unparsable input yields an empty string, and a parse error is only printed.
     */
    private String formTime(String Time) {
        if(Time == null){
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(Time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        return format.format(date);
    }

    /**
     * 进行提交整个页面的数据
     */
    private void modifyDetali() {
        // Checks the number shown on screen, not a fresh sum; this is the same value that is sent
        // as scores below. Text that is not an integer throws NumberFormatException here.
        if(Integer.valueOf(tv_scores.getText().toString().trim())>100){
            AlertToast("总分不能大于100分");
            return;
        }
        final ModifyReportParam modifyReportParam = new ModifyReportParam();
        modifyReportParam.id = reportDetailResult.data.id;
        modifyReportParam.scores = Integer.valueOf(tv_scores.getText().toString().trim());
        // The status is sent back unchanged from the fetched report; this screen has no way to
        // edit it.
        modifyReportParam.status = reportDetailResult.data.status;
        modifyReportParam.report_date = time;
        //获取的数组的大小
        if (reItemsBeanList != null && reItemsBeanList.size() > 0) {
            modifyReportParam.items = new ArrayList<>();
            for (int i = 0; i<reItemsBeanList.size();i++){
                ModifyReportParam.ItemsBean modifyItemBean = new ModifyReportParam.ItemsBean();
                modifyItemBean.description = reItemsBeanList.get(i).description;
                modifyItemBean.name = reItemsBeanList.get(i).name;
                // A null poster message is left at the ModifyReportParam.ItemsBean default instead
                // of being copied.
                if(reItemsBeanList.get(i).poster_message != null){
                    modifyItemBean.poster_message = reItemsBeanList.get(i).poster_message;
                }
                modifyItemBean.scores = reItemsBeanList.get(i).scores;
                modifyItemBean.approvter_message = reItemsBeanList.get(i).approvter_message;
                // Type counts are copied only when present and non-empty; otherwise types is left
                // unset on that item.
                if (reItemsBeanList.get(i).types!= null && reItemsBeanList.get(i).types.size() > 0) {
                    List<ModifyReportParam.ItemsBean.TypesBean> typesBeen = new ArrayList<>();
                    for (int j = 0; j<reItemsBeanList.get(i).types.size();j++){
                        ModifyReportParam.ItemsBean.TypesBean typesBean = new ModifyReportParam.ItemsBean.TypesBean();
                        typesBean.name = reItemsBeanList.get(i).types.get(j).name;
                        typesBean.num =  reItemsBeanList.get(i).types.get(j).num;
                        typesBeen.add(typesBean);
                    }
                    modifyItemBean.types = typesBeen;
                }
                modifyReportParam.items.add(modifyItemBean);
            }
        }
        // The response is parsed as ReportDetailResult only to read its status_code and message.
        reportRequest.putModifyReport(id, modifyReportParam, ReportDetailResult.class, new OkHttpCallback<ReportDetailResult>() {
            @Override
            public void onResponse(HttpResponse<ReportDetailResult> response) throws IOException {
                if (response.response.code() == 200) {
                    // status_code 1001 is treated as a failure: its message is shown and the
                    // screen stays open. Any other code returns result code 0 with an empty intent
                    // and closes the screen.
                    if (response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        Intent intent = new Intent();
                        setResult(0, intent);
                        finish();
                    }
                } else {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络连接失败，请重试");
            }
        });
    }

}
