/*
 * Shows a house contact's name and mobile with the current time and a count, and records a
 * follow-up of type CKDH against that house. init reads the launching Intent, including a config
 * flag, and fixes traceTime once. A status radio fills the text box and submits at once, and a
 * text watcher enables the submit button only for non-blank text. commit sends an AddFollow
 * through TrackRequest with myLocation and finishes the screen on HTTP 200. Back is refused only
 * when config is true and trace is 0.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AddFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.SlideBackLayout;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SeeHouseMoblieActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.name)
    TextView nameTxt;
    @ViewInject(R.id.mobile)
    TextView mobileTxt;
    @ViewInject(R.id.time)
    TextView timeTxt;
    @ViewInject(R.id.number)
    TextView numberTxt;
    @ViewInject(R.id.call_status_radios)
    RadioGroup callStatusRadios;
    @ViewInject(R.id.fail_radio)
    RadioButton failRadio;
    @ViewInject(R.id.invalid_radio)
    RadioButton invalidRadio;
    @ViewInject(R.id.wrong_radio)
    RadioButton wrongRadio;
    @ViewInject(R.id.trace_content)
    EditText traceContentEdt;
    @ViewInject(R.id.submit)
    Button submitBtn;
    @ViewInject(R.id.trace_layout)
    LinearLayout traceLayout;
    /**
     * Created in init and shared by every commit; init must precede any submit.
     */
    TrackRequest trackRequest;
    /**
     * Defaults to false, so back is blocked only when the launcher passes config true together
     * with a trace of 0.
     */
    private boolean config;
    /**
     * 0 when the extra is missing; 0 shows the follow-up area, anything else hides it and enables
     * swipe-back.
     */
    private int trace;
    private String houseId;
    /**
     * Captured once in init, so the follow-up's finished_at is the time the screen opened.
     */
    private String traceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_house_moblie);
        getLocation();
    }

    @Override
    public void init() {
        setTitleText("查看电话");
        if (title != null) title.requestFocus();
        // Kept disabled until the text watcher finds non-blank content.
        submitBtn.setEnabled(false);

        config = getIntent().getBooleanExtra("config", false);
        trace = getIntent().getIntExtra("trace", 0);
        houseId = getIntent().getStringExtra("houseId");
        int times = getIntent().getIntExtra("times", 0);
        String name = getIntent().getStringExtra("name");
        String mobile = getIntent().getStringExtra("mobile");

        if (trace == 0) {
            traceLayout.setVisibility(View.VISIBLE);
        } else {
            traceLayout.setVisibility(View.GONE);
            new SlideBackLayout(mContext).bind();
        }
        nameTxt.setText(name);
        mobileTxt.setText(mobile);

        // One timestamp string serves both the on-screen time and the submitted finished_at.
        String time = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        traceTime = time;
        timeTxt.setText(time);
        // A missing times extra shows as "0".
        numberTxt.setText(String.valueOf(times));
        trackRequest = new TrackRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // The label is copied before commit so commit sends it; the copy also triggers the text
        // watcher that enables submit.
        callStatusRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.fail_radio:
                        traceContentEdt.setText(failRadio.getText());
                        break;
                    case R.id.invalid_radio:
                        traceContentEdt.setText(invalidRadio.getText());
                        break;
                    case R.id.wrong_radio:
                        traceContentEdt.setText(wrongRadio.getText());
                        break;
                }
                commit();
            }
        });
        traceContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps whitespace-only input from enabling submit; commit alone checks
                // only for an empty string.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundResource(R.drawable.bg_gray);
                } else {
                    submitBtn.setEnabled(true);
                    submitBtn.setBackgroundResource(R.drawable.bg_green);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routed through onBackPressed so the title-bar back follows the config and trace
            // rule.
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the client screen, trace 0 alone does not block back; config must also be true.
        if(config && trace == 0){
            AlertToast("请录入跟进");
            return;
        }
        super.onBackPressed();
    }

    private void commit(){
        showProgressDialog();
        // Only a zero-length string stops the request here; blank text is excluded earlier by the
        // disabled button.
        String content = traceContentEdt.getText().toString();
        if (content.length() == 0) {
            AlertToast("请输入跟进内容");
            return;
        }
        final AddFollow addFollow = new AddFollow();
        addFollow.type = "CKDH";
        // The house, under type sources, is the tracked record; the inviter side is type clients
        // with no id.
        addFollow.trackable_type = "sources";
        addFollow.trackable_id = houseId;
        addFollow.inviterable_type = "clients";
        addFollow.inviterable_id = null;
        addFollow.description = content;
        addFollow.finished_at = traceTime;
        trackRequest.addFollow(addFollow,myLocation,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> result) {
                hideProgressDialog();
                // A body rejected by checkCode ends handling before the HTTP status is tested.
                if (!OkHttpUtil.checkCode(result.result,mContext)) return;
                if (result.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    // On success the screen simply closes, returning to the caller without a
                    // result.
                    finish();
                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }
}
