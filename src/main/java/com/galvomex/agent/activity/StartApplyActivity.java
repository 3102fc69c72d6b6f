/*
 * Drives a leave-application screen. On init it sets a default one-day range, from today morning
 * to today afternoon, and fetches the leave types from the server. Picking a type stores its name
 * and id in the shared ApplyTime, resets the dates and shows the rules text for that type. The
 * start and end pickers update startTime/startType and endTime/endType and recompute the day
 * count. Submitting validates the form, turns each date plus half-day label into a timestamp
 * string and sends ApplyTime; server code 1000 finishes the screen with result 1.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ApplyTime;
import com.galvomex.agent.entity.ApproveType;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.wheel.DateTypePickerDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 开始请假申请页面
 */
public class StartApplyActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.tips)
    private TextView tips;
    @ViewInject(R.id.start_time)
    private TextView txtStartTime;
    @ViewInject(R.id.end_time)
    private TextView txtEndTime ;
    @ViewInject(R.id.date_num)
    private TextView txtDays;
    // 请假类型
    @ViewInject(R.id.apply_type)
    TextView applyType;
    // 请假事由
    @ViewInject(R.id.excuse)
    private EditText edExcuse;

    @ViewInject(R.id.line_start_time)
    LinearLayout lineStartTime;
    @ViewInject(R.id.line_end_time)
    LinearLayout lineEndTime;

    /**
     * Only the calendar day of each Date is used; startType and endType ("上午" morning, "下午"
     * afternoon) pick the half-day.
     */
    private Date startTime, endTime;
    private String startType, endType;
    /**
     * Start and end pickers, rebuilt on each open with a range taken from the selected type's
     * restrain value.
     */
    private DateTypePickerDialog dateTypePickerDialog, dateTypePickerDialog1;


    /**
     * Names offered in the type picker, filled from the server response; it stays empty until that
     * request succeeds.
     */
    private List<String> approveList = new ArrayList<>();


    private CommonRequest mCommonRequest;
    private OptionsDialog mOptionsDialog;
    private AttendanceRequest attendanceRequest;
    /**
     * Server list of leave types; it is null until getApproveData gets an HTTP 200, and then the
     * type-id lookup and the pickers have nothing to read.
     */
    private ApproveType approveType;
    /**
     * Request body built up across the screen: type name and id on selection, then times, reason
     * and day count at submit.
     */
    private ApplyTime applyTime;

    /**
     * Last computed day count; initDays writes it and copies it to txtDays, and submit reads the
     * text, not this field.
     */
    private float days;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_apply);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("请假申请");
        mCommonRequest = new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        attendanceRequest = new AttendanceRequest(mContext);
        applyTime = new ApplyTime();
        // The defaults make the dates valid before the user touches them, so only a type and a
        // reason are still needed.
        initTime();

        // 获得请假信息
        getApproveData();

    }

    /**
     * 初始化时间
     */
    private void initTime() {
        startTime = new Date();
        startType = "上午";
        // Both ends share one Date, so the default is today morning to today afternoon, shown as
        // 1.0, which matches initDays' morning-to-afternoon rule (0 whole days + 1).
        endTime = startTime;
        endType = "下午";
        String dateText = new SimpleDateFormat("yyyy-MM-dd")
                .format(startTime);
        txtStartTime.setText(dateText+ " "+startType );
        txtEndTime.setText(dateText+ " "+endType);
        txtDays.setText("1.0");
    }

    public void getApproveData() {
        mCommonRequest.getAprove(ApproveType.class, new OkHttpCallback<ApproveType>() {
            @Override
            public void onResponse(HttpResponse<ApproveType> response) {
                if (response == null) return;
                HttpResponse<ApproveType> httpResponse = response;
                if (httpResponse == null || httpResponse.result == null) return;
                // Types are stored only on HTTP 200; any other status leaves approveType null and
                // the picker list empty.
                if (httpResponse.response.code() == 200) {
                    approveType = httpResponse.result;
                    for (ApproveType.Data data :approveType.data) {
                        // Entries whose type is 补卡 are kept in approveType but not offered in the
                        // picker.
                        if (!"补卡".equals(data.type)) {
                            approveList.add(data.name);
                        }
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("xxx", e.toString());
                if (e == null || e.getMessage() == null) return;
                // Only the exact network-unavailable message reaches the user as is; any other
                // IOException shows the generic failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        applyType.setOnClickListener(this);
        lineStartTime.setOnClickListener(this);
        lineEndTime.setOnClickListener(this);
        submit.setOnClickListener(this);

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> data, View v, int succTag) {
                if (v instanceof TextView) {
                    // Each selected item is written followed by a space, so a single choice X is
                    // shown as "X " and the type check in onClick still sees text after trim.
                    if (data.size() > 0) {
                        String temp = "";
                        for (Object obj : data) {
                            temp += obj + " ";
                        }
                        ((TextView) v).setText(temp);
                    } else if (data.size() == 0){
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, data);
                }
            }
        });
    }

    /**
     * Only the leave-type view is handled: it stores the chosen name, finds its id by exact name
     * match, then resets the dates and refreshes the tips.
     */
    private void setOptionsValues(View v, List data) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.apply_type:
                applyTime.approve_setting_name = (String) data.get(0);
                // With no server list there is no id to find; the name is kept, and checkApply
                // rejects the missing id.
                if (approveType == null) {
                    return;
                }
                for (ApproveType.Data mdata:approveType.data) {
                    if (((String)data.get(0)).equals(mdata.name)) {
                        applyTime.approve_setting_id=mdata.id;
                        break;
                    }
                }
                // A type change throws away any earlier date choice and sets txtDays back to 1.0.
                initTime();
                showTips();
                break;
            default:
                break;
        }
    }

    private void showTips(){
        // Clearing first means any name without its own text, including unknown names, leaves the
        // tips area empty.
        tips.setText(null);
        if (TextUtils.isEmpty(applyTime.approve_setting_name)) {
            return;
        }
        switch (applyTime.approve_setting_name) {
            case "产假":
                tips.setText(null);
                break;
            case "丧假":
                tips.setText("丧假：\n" +
                        "直系（父母、子女、配偶、配偶父母）3天；三代以内旁系1天；\n" +
                        "1、须在请假事由中备注去世亲属与本人关系；\n" +
                        "2、须在请假当周内录入房信系统且审核至总经理，经批准后生效；\n" +
                        "3、过期将无法录入，系统自动默认的考勤状态为缺勤。");
                break;
            case "婚假":
                tips.setText("婚假：\n" +
                        "3天\n" +
                        "1、须提供本人结婚证扫描件，未能在核算当月工资前提交，按事假核算；\n" +
                        "2、结婚证登记日期在本人入职日期之后且半年内有效；\n" +
                        "3、须在请假当周内录入房信系统且审核至总经理，经批准后生效；\n" +
                        "4、过期将无法录入，系统自动默认的考勤状态为缺勤。");
                break;
            case "陪产假":
                tips.setText("陪产假：\n" +
                        "3天\n" +
                        "1、须提供婴儿出生医学证明扫描件，未能在核算当月工资前提交，按事假核算；\n" +
                        "2、婴儿出生日期在本人入职日期之后且两个月内有效；\n" +
                        "3、须在请假当周内录入房信系统且审核至总经理，经批准后生效；\n" +
                        "4、过期将无法录入，系统自动默认的考勤状态为缺勤。");
                break;
            case "调休":
                tips.setText("调休提交要求： \n" +
                        "当周调休当周内完成提交，次周无法提交上周调休！");
                break;
            case "出差":
                tips.setText("出差提交要求：\n" +
                        "当周出差当周内完成提交，次周无法提交上周出差！");
                break;
            case "事假":
                tips.setText("事假提交要求：\n" +
                        "当周请假当周内完成提交，次周无法提交上周请假！");
                break;
            case "年假":
                tips.setText(null);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_start_time:
                // The date rows stay closed until a type is shown, because the picker range comes
                // from the selected type.
                if(applyType.getText().toString().trim().length()==0){
                    AlertToast("请选择请假类型");
                    return;
                }
                showStartTime();
                break;
            case R.id.line_end_time:
                if(applyType.getText().toString().trim().length()==0){
                    AlertToast("请选择请假类型");
                    return;
                }
                showEndTime();
                break;
            case R.id.submit:
                if (checkApply()) {
                    submitApply();
                }
                break;
            case  R.id.apply_type:
              showOptionsDialog(v);
            default:
                break;
        }
    }

    /**
     * 提交请假申请
     */
    private void submitApply() {
        // Half-days map to clock times: a morning start becomes 00:00:00 and an afternoon start
        // 12:00:00; a morning end becomes 12:00:00 and an afternoon end 23:59:59. An
        // afternoon-to-next-morning leave is therefore sent as noon to noon.
        String dateText = new SimpleDateFormat("yyyy-MM-dd")
                .format(startTime);
        applyTime.start_time = dateText;
        if ("上午".equals(startType)) {
            applyTime.start_time += " 00:00:00";
        } else if ("下午".equals(startType)) {
            applyTime.start_time += " 12:00:00";
        }
        dateText = new SimpleDateFormat("yyyy-MM-dd")
                .format(endTime);
        applyTime.end_time = dateText;
        if ("上午".equals(endType)) {
            applyTime.end_time += " 12:00:00";
        } else if ("下午".equals(endType)) {
            applyTime.end_time += " 23:59:59";
        }
        applyTime.apply_content = edExcuse.getText().toString();

        // The day count is sent as the displayed text, for example "1.5".
        applyTime.apply_days = txtDays.getText().toString();

        showProgressDialog();

        attendanceRequest.applyTime(applyTime, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response == null) return;

                HttpResponse<BaseEntity> httpResponse= response;
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null) return;
                    AlertToast(httpResponse.result.message);
                    // Only business code 1000 closes the screen with result 1; any other code just
                    // shows the server message and keeps the form open.
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                } else {
                    AlertToast("请假申请失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请假申请失败");
            }
        });
    }

    private void showOptionsDialog(View view) {
        switch (view.getId()) {
            case R.id.apply_type:
                // Single choice over approveList, so the selection listener's data holds one name.
                mOptionsDialog.setTitle("请选择请假类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(approveList,view);
                break;
            default:
                break;
        }
    }

    /**
     * 请假信息判断
     */
    private boolean checkApply() {
        // A name without an id happens when the type list was not loaded at the time of selection.
        if (applyTime.approve_setting_name == null || applyTime.approve_setting_id == null) {
            AlertToast("请选择请假类型");
            return false;
        }
        if (startTime == null && startType == null) {
            AlertToast("请选择开始时间");
            return false;
        }
        if (endTime == null && endType == null) {
            AlertToast("请选择结束时间");
            return false;
        }
        String content = edExcuse.getText().toString();
        if (content == null || "".equals(content)) {
            AlertToast("请写入请假事由");
            return false;
        }
        // checkTime returns true for a reversed range, so true here means reject.
        if (checkTime()) {
            AlertToast("开始时间大于结束时间");
            return false;
        }
        return true;
    }

    /**
     * 选择开始时间
     */
    private void showStartTime() {
        // The selected type is matched by name; a restrain of "week" builds the picker with 365,
        // while other types use the default constructor.
        for (ApproveType.Data data:approveType.data) {
            if (data.name.equals(applyTime.approve_setting_name)) {
                if ("week".equals(data.restrain)) {
                    dateTypePickerDialog = new DateTypePickerDialog(this,365);
                } else {
                    dateTypePickerDialog = new DateTypePickerDialog(this);
                }
            }
        }
        dateTypePickerDialog.setTitle("开始时间");
        dateTypePickerDialog.show();
        dateTypePickerDialog.setSelectListener(new DateTypePickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date, String type) {
                String dateText = new SimpleDateFormat("yyyy-MM-dd")
                        .format(date);
                startTime = date;
                startType = type;
                txtStartTime.setText(dateText+" "+type);
                // Days are recomputed once both ends exist. The end picker then opens at once, so
                // start and end are picked in one flow.
                if (endTime != null && endType != null) {
                    initDays();
                }
                showEndTime();
            }
        });
    }
    private void showEndTime() {
        for (ApproveType.Data data:approveType.data) {
            if (data.name.equals(applyTime.approve_setting_name)) {
                if ("week".equals(data.restrain)) {
                    dateTypePickerDialog1 = new DateTypePickerDialog(this,365);
                } else {
                    dateTypePickerDialog1 = new DateTypePickerDialog(this);
                }
            }
        }
		dateTypePickerDialog1.setTitle("结束时间");
	     dateTypePickerDialog1.show();
	     dateTypePickerDialog1.setSelectListener(new DateTypePickerDialog.OnSelectListener() {
			@Override
			public void onSelect(Date date, String type) {
				 String dateText = new SimpleDateFormat("yyyy-MM-dd")
				     .format(date);
				 endTime = date;
				 endType = type;
				 LogUtil.d("tester", "time="+dateText+"apm="+type);
	             txtEndTime.setText(dateText+" "+type);
                // With no start the end is still shown but no days are computed.
                if (startTime != null && startType != null) {
                    initDays();
                } else {
                    AlertToast("请选择开始时间");
                }
			}
		});
	}

    private boolean checkTime() {
        // A range counts as reversed when the start day is after the end day, or on the same day
        // an afternoon start is paired with a morning end.
        if (isTime()) return true;

        try {
            if ((daysBetween(startTime, endTime) == 0) && ("下午".equals(startType) && "上午".equals(endType))) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initDays() {
        // A reversed range leaves both days and txtDays unchanged, so the last valid count stays
        // on screen.
        if (isTime()) return;
        try {
            int day = daysBetween(startTime, endTime);
            if (day == 0 && ("下午".equals(startType) && "上午".equals(endType))) {
                return;
            }
            // Whole days between the two dates plus half-days: morning to morning or afternoon to
            // afternoon gives day + 0.5, morning to afternoon gives day + 1, and afternoon to
            // morning gives day. For example, morning to afternoon two days later gives 2 + 1 =
            // 3.0, and afternoon to the next morning gives 1.0.
            if ("上午".equals(startType) && "上午".equals(endType)) {
                days = (float) (day + 0.5);
            } else if ("下午".equals(startType) && "下午".equals(endType)) {
                days = (float) (day + 0.5);
            } else if ("上午".equals(startType) && "下午".equals(endType)) {
                days = day + 1;
            } else if ("下午".equals(startType) && "上午".equals(endType)) {
                days = day;
            }
            txtDays.setText(""+days);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private boolean isTime() {
        // The start and end values are set so that they only compare as reversed after a
        // successful parse.
        long start = 1;
        long end = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only calendar days
        // are compared; a parse failure counts as not reversed.
        String sd = format.format(startTime);
        String ed = format.format(endTime);
        try {
            Date st = format.parse(sd);
            Date et = format.parse(ed);
            start = st.getTime();
            end = et.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (start > end) {
            return true;
        } else if (start <= end) {
            return false;
        }
        return false;
    }

    /**
     * Clears only the end selection; the start is kept.
     */
    public void initParas() {
        endTime = null;
        endType = null;
    }

    /**
     * 计算两个日期之间相差的天数
     */
    public static int daysBetween(Date date1, Date date2)
            throws ParseException {
        // Both dates are truncated to midnight, and their millisecond difference is divided by
        // 86,400,000 (1000 × 3600 × 24, which fits in an int). The result is positive when date2
        // is later, and partial days round to the nearest whole day.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // 形成如2008-08-08的字符串
        String date1_string = myFormatter.format(date1);
        String date2_string = myFormatter.format(date2);
        // 将日期字符串转换成日期格式
        date1 = myFormatter.parse(date1_string);
        date2 = myFormatter.parse(date2_string);
        // 日历对象
        Calendar cal = Calendar.getInstance();
        // 设置1
        cal.setTime(date1);
        // 拿到毫秒数1
        long time1 = cal.getTimeInMillis();
        // 设置2
        cal.setTime(date2);
        // 拿到毫秒数2
        long time2 = cal.getTimeInMillis();
        // 求相差的天数
        long diff_day = Math.round((time2 - time1) / (double) (1000 * 3600 * 24));
        // 最终结果天数
        int day = Integer.parseInt(String.valueOf(diff_day));

        return day;
    }
}
