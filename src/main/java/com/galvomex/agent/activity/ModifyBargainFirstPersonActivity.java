/*
 * Confirms the commission split for a deal's first-entry agent. It takes the distributable amount,
 * the first agent's details and a lock flag from the launching intent, then fetches the current
 * ratio and agent from the server. The user can edit either a percentage or an amount, and each is
 * recomputed from the other against the distributable amount. The two text watchers share the
 * isModifyPecent and isModifyValue flags so that a value written in code does not feed back into
 * the field that produced it. Saving returns the agent, ratio, amount and note to the caller as
 * result code 1 and closes the screen.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.FirstAgent;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

public class ModifyBargainFirstPersonActivity extends BaseActivity {
    @BindView(R.id.left)
    TextView                   left;
    @BindView(R.id.back)
    ImageView                  back;
    @BindView(R.id.title)
    TextView                   title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.report)
    ImageView        report;
    @BindView(R.id.edit)
    ImageView        edit;
    @BindView(R.id.right)
    TextView         right;
    @BindView(R.id.person)
    TextView         person;
    @BindView(R.id.start_time)
    TextView         startTime;
    @BindView(R.id.time)
    TextView         time;
    @BindView(R.id.excuse)
    TextView         excuse;
    @BindView(R.id.proportion)
    EditText         proportion;
    @BindView(R.id.paidmoney)
    EditText         paidmoney;
    @BindView(R.id.ed_bz)
    EditText         edBz;
    @BindView(R.id.save)
    TextView         save;

    /**
     * When the intent sets this, both number fields get input type TYPE_NULL, so the soft keyboard
     * cannot type into them, though text set in code still fires their watchers.
     */
    private boolean locked = false;
    private String agent_id   = "";
    private String initorgname   = "";
    private String initname   = "";
    /**
     * Fixed reason text shown in the excuse view and sent back as the "excuse" extra.
     */
    private String excusetext ="客源首次录入人";
    /**
     * Distributable amount from the "dismoney" extra, 0 when absent; the percentage is multiplied
     * by it and the amount is divided by it.
     */
    private Double distrMoney;
    // Guards against the two text watchers re-triggering each other
    private boolean isModifyPecent = false;
    /**
     * Set when the amount watcher writes the percentage field; the percentage watcher clears it
     * once and skips recomputing the amount.
     */
    private boolean isModifyValue = false;
    /**
     * Id, creation time and days-to-today of the original first agent; the two time views show
     * these only while the selected agent id equals first_agent_id.
     */
    private String first_agent_id="";
    private String first_create_at="";
    private String first_today="";
    /**
     * When present, its commission takes precedence over the ratio-derived amount in initRatio,
     * and its note fills the note field.
     */
    private ModifyBargainDetail.DataBean.FirstAgentBean first_agent ;

    /**
     * Always two decimals with at least one integer digit, e.g. 1234.5 is shown as 1234.50 and 0.5
     * as 0.50.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");;

    private String org_x = "";
    /**
     * Filled only from the server reply and sent back as the "org_id" extra.
     */
    private String org_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_add_first);
        ButterKnife.bind(this);
        setTitleText("首录人分佣确认");
        locked = getIntent().getBooleanExtra("locked", false);
        distrMoney = getIntent().getDoubleExtra("dismoney", 0);

        first_agent_id=getIntent().getStringExtra("first_agent_id");
        first_create_at=getIntent().getStringExtra("created_at");
        first_today=getIntent().getStringExtra("to_today");

        first_agent = (ModifyBargainDetail.DataBean.FirstAgentBean) getIntent().getSerializableExtra("first_agent");
        if(first_agent!=null) {
            // A missing agent_id becomes "0", the id that onActivityResult also treats as having
            // no named agent.
            agent_id = first_agent.agent_id == null ? "0" : first_agent.agent_id;
            initorgname = first_agent.org_name;
            initname = first_agent.agent_name;
            person.setText(initname);
        }

        excuse.setText(excusetext);
        requestRatio();
        LogUtil.e("agent_id",first_today);
        // The time views keep the original entry times only when the passed agent is the first
        // agent; for anyone else they are cleared.
        if(first_agent_id!=null&&first_agent_id.equals(agent_id)){
            startTime.setText(first_create_at);
            time.setText(first_today);
        }else{
            startTime.setText("");
            time.setText("");
        }
        if (locked) {
            proportion.setInputType(InputType.TYPE_NULL);
            paidmoney.setInputType(InputType.TYPE_NULL);
        }
        proportion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returns once after the amount watcher has written this field, so the two
                // watchers do not keep rewriting each other.
                if (isModifyValue) {
                    isModifyValue = false;
                    return;
                }
                String tmpCode = editable.toString().trim();
                if (!TextUtils.isEmpty(tmpCode)) {
                    // A lone "/", "." or "-" cannot be parsed, so the field is cleared; that clear
                    // re-enters this watcher with empty text, which changes nothing.
                    if (tmpCode.length() == 1) {
                        if (tmpCode.contains("/") || tmpCode.contains(".") || tmpCode.contains("-")) {
                            proportion.setText("");
                            return;
                        }
                    }
                    // Tells the amount watcher that its next change comes from here and must not
                    // be turned back into a percentage.
                    isModifyPecent = true;
                    isModifyValue = false;
                    LogUtil.d("bargain_debug", tmpCode + "lalalalalla");
                    try {
                        // Percent to amount, e.g. 12.5 with distrMoney 8000 gives 0.125 × 8000 =
                        // 1000.00; text such as "1.2.3" fails to parse and clears the amount.
                        Double numss = Double.parseDouble(tmpCode);
                        LogUtil.d("bargain_debug", "numss=" + numss);
                        numss = numss / 100;
                        LogUtil.d("bargain_debug", "numss=" + numss);
                        double d = distrMoney * numss;
                        paidmoney.setText(fnum.format(d));
                    } catch (Exception e) {
                        paidmoney.setText("");
                    }

                }
            }
        });
        paidmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the flag set by the percentage watcher, so one amount update written in
                // code is ignored.
                if (isModifyPecent) {
                    isModifyPecent = false;
                    return;
                } else {
                    String tmpCode = editable.toString().trim();
                    if (!TextUtils.isEmpty(tmpCode)) {
                        if (tmpCode.length() == 1) {
                            if (tmpCode.contains("/") || tmpCode.contains(".") || tmpCode.contains("-")) {
                                paidmoney.setText("");
                                return;
                            }
                        }
                        // Marks the coming write to proportion as made in code, so the percentage
                        // watcher returns early.
                        isModifyValue = true;
                        isModifyPecent = false;
                        try {
                            // Amount to percent, e.g. 1000 with distrMoney 8000 gives 0.125, shown
                            // as 12.50; dividing a double by a zero distrMoney gives a non-finite
                            // value rather than an exception.
                            Double pec = Double.parseDouble(tmpCode);
                            pec = pec / distrMoney;
                            LogUtil.d("bargain_debug", "pec=" + pec);
                            proportion.setText(fnum.format(pec * 100));
                        } catch (Exception e) {
                            proportion.setText("");
                        }
                    }
                }

            }
        });

    }

    /**
     * Sends the "client_id" and "source_id" extras (0 when missing, sent as "0") with
     * "bargain_type" to the server, and shows a progress dialog until a reply or failure. A 200
     * reply with data replaces the agent id, org id, name and both times, sets whether the number
     * fields can take focus, and then hands the ratio to initRatio.
     */
    private void requestRatio() {
        int bargain_id = getIntent().getIntExtra("client_id", 0);
        int source_id = getIntent().getIntExtra("source_id", 0);
        String bargain_type = getIntent().getStringExtra("bargain_type");
        BarginRequest request=new BarginRequest(ModifyBargainFirstPersonActivity.this);
        showProgressDialog();
        request.getRadio_update(bargain_id+"",source_id+"",bargain_type,FirstAgent.class,new OkHttpCallback<FirstAgent>() {
            @Override
            public void onResponse(HttpResponse<FirstAgent> httpResponse) throws IOException {
                // Hidden first so the dialog also closes when the reply is not 200 or has no data;
                // in that case the views keep the values taken from the intent.
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        if (httpResponse.result.data != null) {
                            agent_id= httpResponse.result.data.agent_id;
                            org_id = httpResponse.result.data.org_id;
                            initname = httpResponse.result.data.agent_name;
                            person.setText(initname);
                            startTime.setText(httpResponse.result.data.created_at);
                            time.setText(httpResponse.result.data.to_today);
                            // A locked ratio removes focusability so neither field can be edited.
                            // Otherwise both fields become focusable, and paidmoney ends up with
                            // focus because it asks last.
                            if (httpResponse.result.data.if_lock_ratio) {
                                // 设置不可点击
                                 proportion.setFocusable(false);
                                 paidmoney.setFocusable(false);
                                proportion.setFocusableInTouchMode(false);
                                paidmoney.setFocusableInTouchMode(false);
                            } else {
                                proportion.setFocusableInTouchMode(true);
                                proportion. setFocusable(true);
                                proportion.requestFocus();
                                paidmoney.setFocusableInTouchMode(true);
                                paidmoney. setFocusable(true);
                                paidmoney.requestFocus();
                            }
                            initRatio(httpResponse.result.data.ratio);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Reads commission and note from first_agent when it came from the intent.
     */
    private void initRatio(String ratio) {
        // Once onCreate has attached the watchers, this write fires the percentage watcher, which
        // also fills the amount; a null ratio is shown as 0.
        proportion.setText(ratio == null ? "0" : ratio);
        LogUtil.e("xxxxx",ratio+"mmmmm");
        // The amount is worked out from the ratio only when first_agent carries no saved
        // commission.
        if (first_agent == null || first_agent.commission == null) {
            if (!TextUtils.isEmpty(ratio)) {
                if (ratio.length() == 1) {
                    if (ratio.contains("/") || ratio.contains(".") || ratio.contains("-")) {
                        proportion.setText("");
                        return;
                    }
                }
                isModifyPecent = true;
                isModifyValue = false;
                try {
                    LogUtil.e("xxxxx","1111");
                    Double numss = Double.parseDouble(ratio);
                    LogUtil.d("bargain_debug", "numss=" + numss);
                    numss = numss / 100;
                    LogUtil.d("bargain_debug", "numss=" + numss);
                    double d = distrMoney * numss;
                    paidmoney.setText(fnum.format(d));
                } catch (Exception e) {
                    paidmoney.setText("");
                    LogUtil.e("xxxxx","cccccc");
                }
            }
        } else {
            // This write runs the amount watcher, which works the percentage back out from the
            // saved commission, because the earlier watcher chain has already cleared
            // isModifyPecent.
            paidmoney.setText(first_agent.commission);
        }

        edBz.setText(first_agent == null || first_agent.note == null ? "" : first_agent.note);
    }
    /**
     * Only save does anything; a click on person, or any other id through the shared default
     * label, just breaks.
     */
    @OnClick({R.id.person, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
            case R.id.person:
                break;
            case R.id.save:
                saveData();
                break;
        }
    }

    /**
     * Sends back the trimmed field text as typed, without parsing it. agent_id is sent as an int
     * only when it is non-empty, and org_id stays empty unless the server reply set it.
     */
    private void saveData() {

        Intent intent = new Intent();
        intent.putExtra("excuse", excuse.getText().toString().trim());
        intent.putExtra("propo", proportion.getText().toString().trim());
        intent.putExtra("paid", paidmoney.getText().toString().trim());
        intent.putExtra("orgname", initorgname);
        if (!TextUtils.isEmpty(agent_id)) {
            intent.putExtra("agent_id", Integer.valueOf(agent_id));
        }
        intent.putExtra("org_id", org_id);
        intent.putExtra("person", initname);
        intent.putExtra("note", edBz.getText().toString().trim());
        setResult(1, intent);
        hideKeySoftWindow();
        finish();

    }

    /**
     * Accepts a newly picked agent only for request code 1 with result code 1. The id arrives as
     * an int (0 if missing) and is stored as text. The original first-entry times are shown only
     * when the pick is the original first agent, and id 0 shows a fixed name in place of the
     * returned one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                agent_id = data.getIntExtra("agent_id", 0)+"";
                initname = data.getStringExtra("name");
                initorgname = data.getStringExtra("orgname");
                if(first_agent_id.equals(agent_id)){
                    startTime.setText(first_create_at);
                    time.setText(first_today);
                }else{
                    startTime.setText("");
                    time.setText("");
                }
                if(agent_id.equals("0"))
                    initname="公盘";
                person.setText(initname);

            }
        }

    }
}
