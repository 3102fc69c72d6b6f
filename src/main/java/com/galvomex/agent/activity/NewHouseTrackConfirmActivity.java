/*
 * Collects the details needed to confirm a new-house showing and submits them for the record id
 * passed as the "id" extra. Tapping the receptionist field opens NewHouseAgentActivity with
 * request 1, and onActivityResult writes the chosen agent into the field and into confirm. Tapping
 * the date field opens a date-time picker, and the date text also recolours the submit button.
 * Submitting requires only a date; it copies the remark and date into confirm, posts them through
 * NewSourceRequest, and closes with result code 1 when the server returns code 1000.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetAssignerAgentListResult;
import com.galvomex.agent.entity.NewHouseTrackConfirm;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class NewHouseTrackConfirmActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.recepter)
    TextView recepter;
    @ViewInject(R.id.date)
    TextView date;
    @ViewInject(R.id.remake)
    EditText remake;
    @ViewInject(R.id.submit)
    Button submit;
    /**
     * Record id to confirm, 0 when the extra is missing; onClick shadows it with a local of the
     * same name.
     */
    private int id;
    private NewSourceRequest newSourceRequest;
    /**
     * Request body built up across the screen: agent_id is set when a receptionist comes back,
     * remark and received_at just before submitting.
     */
    private NewHouseTrackConfirm confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_confirm);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("确认带看");
        id = getIntent().getIntExtra("id",0);
        newSourceRequest = new NewSourceRequest(mContext);
        confirm = new NewHouseTrackConfirm();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        recepter.setOnClickListener(this);
        date.setOnClickListener(this);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Gray while the date is blank and green once one is set; only the look changes,
                // since checkSubmit still guards the click.
                if(TextUtils.isEmpty(editable.toString().trim())){
                    submit.setBackgroundResource(R.drawable.bg_gray);
                }else{
                    submit.setBackgroundResource(R.drawable.bg_green);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // This local id is the clicked view's id; submit uses the record id field.
        int id = view.getId();
        switch (id){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.recepter:
                // Forwards the communityId extra this screen received, so the picker fetches
                // agents for the same community.
                Intent intent = new Intent(mContext,NewHouseAgentActivity.class).putExtra("communityId",getIntent().getIntExtra("communityId",0));
                startActivityForResult(intent,1);
                break;
            case R.id.date:
                showTimePicker(view);
                break;
            case R.id.submit:
                if(checkSubmit()){
                    submit();
                }
                break;
        }
    }

    private void showTimePicker(final View v){
        Calendar starts = Calendar.getInstance();
        // The selectable range runs from 70 years before now to 10 years after, and the picker
        // opens at the current time.
        starts.add(Calendar.YEAR,-70);

        Calendar ends = Calendar.getInstance();
        ends.add(Calendar.YEAR,10);

        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        // Minute-precision text in yyyy-MM-dd HH:mm form is written into the
                        // clicked view, which fires the date TextWatcher.
                        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millseconds));
                        ((TextView) v).setText(text);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(starts.getTimeInMillis())
                .setMaxMillseconds(ends.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build().show(getSupportFragmentManager(), "mDialogAll");
    }

    private boolean checkSubmit(){
        // Only the date is mandatory; receptionist and remark may be empty, leaving agent_id unset
        // when no agent was chosen.
        if(TextUtils.isEmpty(date.getText().toString().trim())){
            AlertToast("请选择实际带看日期");
            return false;
        }
        return true;
    }

    private void submit(){
        showProgressDialog();
        confirm.remark = remake.getText().toString().trim();
        // Sent as shown in the picker format and not trimmed, unlike the remark.
        confirm.received_at = date.getText().toString();
        newSourceRequest.confirmOrCancleConfirmNewHouseTrack(id,confirm,BaseEntity.class,new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // A non-200 status shows the generic network error string; the body code is read
                // only on 200.
                if(httpResponse.response.code() == HttpURLConnection.HTTP_OK ) {
                    // A 200 response whose body code is not 1000 shows a failure message and keeps
                    // the page open.
                    if(httpResponse.result.code ==  1000){
                        AlertToast("确认成功");
                        // Returns result code 1 with no intent data.
                        setResult(1);
                        finish();
                    }else{
                        AlertToast("确认失败");
                    }
                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it equals that exact no-network text;
                // any other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any returned intent with a non-null
        // "agent" extra is applied; a null agent from the picker leaves the earlier choice in
        // place.
        if(data != null && data.getSerializableExtra("agent") != null) {
            GetAssignerAgentListResult.AssignerAgent agent = (GetAssignerAgentListResult.AssignerAgent) data.getSerializableExtra("agent");
            String reversedName = "";
            // Show the "/"-separated parts of the full name in reverse order
            if(agent.name_full != null) {
                // For example "A/B/C" splits into three parts and builds "C/B/A/", and the
                // trailing slash is removed below, so the field shows "C/B/A".
                String[] nameParts = agent.name_full.split("/");
                for (int i = nameParts.length - 1; i >= 0; i--) {
                    reversedName += nameParts[i] + "/";
                }
            }
            recepter.setText(reversedName.endsWith("/")?reversedName.substring(0,reversedName.length()-1):reversedName);
            // agent_id is set even when name_full is null and the field therefore shows empty
            // text.
            confirm.agent_id = ""+agent.id;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves directly only when all three inputs are blank after trimming; the back view
        // reaches here too through onClick.
        if(TextUtils.isEmpty(recepter.getText().toString().trim())
                && TextUtils.isEmpty(date.getText().toString().trim())
                && TextUtils.isEmpty(remake.getText().toString().trim()) ){
            super.onBackPressed();
        }else{
            showDialog("确定返回", "您未保存信息，确定退出当前页面吗？", "确定", "取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // finish is called directly, so confirming the dialog skips the base back
                    // handling.
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }
}
