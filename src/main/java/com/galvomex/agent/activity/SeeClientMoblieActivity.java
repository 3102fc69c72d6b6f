/*
 * Shows a client's name and mobile with the current time and a count, and records a follow-up of
 * type CKDH against that client. init reads the launching Intent and fixes traceTime once.
 * registerEvents sets up two input paths. A status radio fills the text box and submits at once,
 * and a text watcher enables the submit button only for non-blank text. commit sends an AddFollow
 * through TrackRequest with myLocation. On HTTP 200 it opens TrackRecordActivity for the same
 * client and closes this screen. When the trace extra is 0 the follow-up area is shown and leaving
 * by back is refused.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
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

public class SeeClientMoblieActivity extends BaseActivity implements View.OnClickListener{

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
     * Created in init and used by every commit call, so init must run before any listener can
     * submit.
     */
    TrackRequest trackRequest;

    /**
     * Defaults to 0 when the extra is absent, which is the mode that shows the follow-up area and
     * blocks back; any other value hides it and binds swipe-back instead.
     */
    private int trace;
    private String clientId;
    /**
     * Set once in init, so finished_at carries the moment the screen was opened, not the moment of
     * submitting.
     */
    private String traceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_client_mobile);
        getLocation();
    }

    @Override
    public void init(){
        setTitleText("查看电话");
        if (title != null) title.requestFocus();
        // Stays disabled until the text watcher sees non-blank text; a radio choice bypasses this
        // by calling commit directly.
        submitBtn.setEnabled(false);
        trace = getIntent().getIntExtra("trace",0);
        clientId = getIntent().getStringExtra("clientId");
        int times = getIntent().getIntExtra("times",0);
        String name = getIntent().getStringExtra("name");
        String mobile = getIntent().getStringExtra("mobile");

        if(trace == 0){
            traceLayout.setVisibility(View.VISIBLE);
        }else{
            traceLayout.setVisibility(View.GONE);
            // Swipe-back is bound only when no follow-up is required, since back is allowed in
            // that mode.
            new SlideBackLayout(mContext).bind();
        }
        nameTxt.setText(name);
        mobileTxt.setText(mobile);

        // Formatted as year-month-day and 24-hour time to seconds; the same string is shown on
        // screen and sent as finished_at.
        String time = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        traceTime = time;
        timeTxt.setText(time);
        // times defaults to 0, so a launch without that extra shows "0".
        numberTxt.setText(String.valueOf(times));
        trackRequest = new TrackRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // setText runs before commit so that commit reads the chosen label; the setText also fires
        // the text watcher below, which enables the button.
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
                // The text is trimmed, so whitespace-only input keeps submit disabled even though
                // commit itself tests only for length zero.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundResource(R.drawable.bg_gray);
                }else{
                    submitBtn.setEnabled(true);
                    submitBtn.setBackgroundResource(R.drawable.bg_green);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The title-bar back goes through onBackPressed so it obeys the same trace rule as the
            // system back key.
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
        // With trace 0 the screen cannot be left by back; the user stays until commit succeeds and
        // calls finish.
        if(trace == 0){
            AlertToast("请录入跟进");
            return;
        }
        super.onBackPressed();
    }

    private void commit(){
        showProgressDialog();
        // The text is not trimmed; whitespace-only content is kept out by the disabled button
        // rather than by this length test.
        String content = traceContentEdt.getText().toString();
        if (content.length() == 0) {
            AlertToast("请输入跟进内容");
            return;
        }
        final AddFollow addFollow = new AddFollow();
        // The client is the tracked record; the inviter side names type sources with no id.
        addFollow.trackable_type = "clients";
        addFollow.trackable_id = clientId;
        addFollow.inviterable_type = "sources";
        addFollow.inviterable_id = null;
        addFollow.type = "CKDH";
        addFollow.description = content;
        addFollow.finished_at = traceTime;
        trackRequest.addFollow(addFollow,myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> result) {
                hideProgressDialog();
                // checkCode judges the parsed body first; when it fails, the HTTP status is not
                // examined.
                if (!OkHttpUtil.checkCode(result.result,mContext)) return;
                if (result.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    Intent intent = new Intent(mContext, TrackRecordActivity.class);
                    intent.putExtra("sponsor","clients");
                    // clientId must be a decimal integer string here, since parseInt turns it into
                    // the int extra TrackRecordActivity receives.
                    intent.putExtra("client_id",Integer.parseInt(clientId));
                    intent.putExtra("status","ready");
                    // Sponsor clients, status ready and an empty type select what the record list
                    // shows for this client.
                    intent.putExtra("type","");
                    startActivity(intent);
                    finish();
                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }
}
