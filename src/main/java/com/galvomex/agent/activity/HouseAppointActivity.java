/*
 * Form that completes an appointment for one house and submits it as a schedule entry. The house
 * id, uuid, follow-up type and its name come from a "bundle" extra. The user picks a time in a
 * picker dialog and, only when the stored "location" preference equals "zhongzhu", a photographer
 * via SelectHouseOrgActivity. The picker callback sets mTime and the activity result sets
 * agent_id. Save reads both, builds an AddSchedule, posts it through TrackRequest and closes the
 * screen on HTTP 200.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AddSchedule;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HouseAppointActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.tv_houseuuid)
    TextView houseuuid;
    @ViewInject(R.id.followtype)
    TextView followtype;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;
    @ViewInject(R.id.cameraman)
    TextView cameraman;
    @ViewInject(R.id.des)
    EditText des;
    @ViewInject(R.id.save)
    Button save;
    @ViewInject(R.id.tv_textnumber)
    TextView textNumber;
    /**
     * House id from the launch bundle; it is sent both as source_id and in the invitee entry.
     */
    private String houseID;
    /**
     * Follow-up type code sent as the schedule type; typeName is only displayed.
     */
    private String type;

    private String descrption;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;
    private TrackRequest mTrackRequest;
    private String typeName;
    private String mHouseUuid;
    /**
     * Appointment time formatted as "yyyy-MM-dd HH:mm:ss". It is null until the picker confirms,
     * and save refuses to submit while it is empty.
     */
    private String mTime;
    private String location;
    /**
     * Selected photographer id; it stays an empty string and is sent as such when no photographer
     * is picked.
     */
    private String agent_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishappoint);
        // getLocation is not declared here; myLocation, which is passed with the request in
        // addHouseSchedule, is likewise not a field of this class.
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        setTitleText("完善预约内容");
        mTrackRequest = new TrackRequest(mContext);
        location = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals(location, "zhongzhu")) {
            ll_cameraman.setVisibility(View.VISIBLE);
        }
        // The caller must supply a "bundle" extra. Without it, the next line throws a
        // NullPointerException.
        Bundle receiveBundle = getIntent().getBundleExtra("bundle");
        houseID = receiveBundle.getString("houseId");
        type = receiveBundle.getString("type");
        typeName = receiveBundle.getString("name");
        followtype.setText(typeName);
        mHouseUuid = receiveBundle.getString("houseUuid");
        houseuuid.setText(mHouseUuid);
    }

    @Override
    public void registerEvents() {
        ll_time.setOnClickListener(this);
        ll_cameraman.setOnClickListener(this);
        save.setOnClickListener(this);
        // back is not declared in this class; its click is handled in onClick by finishing.
        back.setOnClickListener(this);
        des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only updates up to 300 characters. For example, pasting text that
                // jumps the length from 10 to 400 leaves the label at "10/300".
                if (s.length() <= 300) {
                    textNumber.setText(s.length() + "/300");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_time:
                selectTime();
                break;
            case R.id.ll_cameraman:
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "摄影师"), 1);
                break;
            case R.id.save:
                // The text is trimmed, so whitespace-only input counts as empty and is rejected.
                descrption = des.getText().toString().trim();
                if (descrption.length() == 0) {
                    AlertToast("内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTime)) {
                    AlertToast("请选择预约时间");
                    return;
                }
                AddSchedule add = new AddSchedule();
                // A single invitee entry pairs the house id with the chosen time.
                AddSchedule.InviterableBean bean = new AddSchedule.InviterableBean(houseID, mTime);
                ArrayList<AddSchedule.InviterableBean> list = new ArrayList<>();
                list.add(bean);
                add.type = type;
                add.description = descrption;
                add.sponsor = "sources";
                add.due_at = mTime;
                add.source_id = houseID;
                add.source_uuid = mHouseUuid;
                add.photographer_id = agent_id;
                LogUtil.d("appdebug", new Gson().toJson(add));
                addHouseSchedule(add);
                break;
        }
    }

    private void addHouseSchedule(AddSchedule add) {
        showProgressDialog();
        mTrackRequest.addSchedule(add, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // When checkCode rejects the result, the method stops without any further message
                // here.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                // Only HTTP 200 counts as success and closes the form. Any other code shows the
                // generic network error and logs code and message.
                if (httpResponse.response.code() == 200) {
                    AlertToast("预约成功");
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("appdebug", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

                LogUtil.d("appdebug", "onFailure:" + e.getMessage());
                // Only a failure whose message is exactly the offline text is shown verbatim.
                // Every other IOException shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Restores full window opacity when a popup is dismissed, undoing the dimming set through
     * backgroundAlpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    private void selectTime() {
        // Both formatters use the same pattern, so the value sent (mTime) and the text shown in
        // the time row are identical.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        mTime = sdf.format(new Date(millseconds));
                        time.setText(sdf2.format(new Date(millseconds)));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择预约时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + (long) 365 * 24 * 60 * 60 * 10000)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Dims or restores the whole window; 1f is fully opaque and smaller values fade it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns no data; the earlier photographer choice is then
        // kept.
        if (data == null) {
            return;
        }
        String name;
        switch (requestCode) {
            // Request code 1 matches the photographer picker started in onClick. resultCode is not
            // checked, so any returned data is applied.
            case 1:
                name = data.getStringExtra("name");
                agent_id = data.getStringExtra("agent_id");
                cameraman.setText(name);
                break;
        }

    }

}
