package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.AttendanceDetails;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CircleImageView;
import com.galvomex.agent.widget.DashedLineView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤申请详情页
 */
public class AttendanceDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.frame)
    private FrameLayout frameLayout;
    @ViewInject(R.id.listview)
    private NoScrollListView listView;
    @ViewInject(R.id.scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.avatar)
    private CircleImageView avatar;
    @ViewInject(R.id.name)
    private TextView agentName;
    @ViewInject(R.id.department)
    private TextView department;
    @ViewInject(R.id.agree)
    private TextView agree;
    @ViewInject(R.id.refuse)
    private TextView refuse;
    @ViewInject(R.id.finish)
    private TextView finish;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.type_content)
    private TextView typeContent;
    @ViewInject(R.id.start_time)
    private TextView startTime;
    @ViewInject(R.id.finish_time)
    private TextView finishTime;
    @ViewInject(R.id.apply_excuse)
    private TextView applyExcuse;
    @ViewInject(R.id.apply_num)
    private TextView applyNum;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.buka_time)
    private TextView bukaTime;
    @ViewInject(R.id.imag_approve_status)
    private ImageView imagApproveStates;  //审批状态的图标
    @ViewInject(R.id.line_main)
    private LinearLayout main;
    @ViewInject(R.id.line_apply)
    private LinearLayout lineApply;  //请假理由和 请假时长的布局
    @ViewInject(R.id.line_card)
    private LinearLayout lineCard;  //补卡时间

    private NoticeProcessAdapter mAdapter;
    private ArrayList<BaseEntity> mDatas = new ArrayList<>();
    private String id;
    private boolean isOperate = false;
    private boolean mRefreshed = false;
    private AttendanceDetails.Data data;
    private AttendanceRequest attendanceRequest;
    private MsgRequest msgRequest;
    private int agentid;
    private List<AttendanceDetails.Data.Steps> listSteps;
    private String hasRead;  //是否已读
    private String msgId; //消息id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_approve);
    }

    private void getAttendaceDetails(String attendanceId) {
        if (attendanceRequest == null) {
            attendanceRequest = new AttendanceRequest(mContext);
        }
        attendanceRequest.getAttendanceDetails(attendanceId, AttendanceDetails.class, new OkHttpCallback<AttendanceDetails>() {
            @Override
            public void onResponse(HttpResponse<AttendanceDetails> response) {
                // Stops the refresh indicator before any early return, so it never stays spinning
                // on an empty response.
                swipeRefreshLayout.refreshFinish();
                if (response.response == null || response.result == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    data = response.result.data;
                    swipeRefreshLayout.setRefreshView(scrollView);
                    initData();
                    // Marks the message read only after the details loaded with HTTP 200, and only
                    // when the caller passed "未读".
                    if ("未读".equals(hasRead)) {  //如果是未读，将消息标记为已读
                        theMsgRead();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Shows the exception text only when it is exactly the offline message; any other
                // failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void theMsgRead() {
        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> response) {
                if (response.response.code() == 200) {
                    ReadErrorMsg readErrorMsg = response.result;
                    // Marking the message read also counts as an operation, so the caller sees
                    // result 1 and can update its unread state.
                    isOperate = true;
                } else {
                    AlertToast("读取数据失败" + response.response.code() + " " + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "读取数据失败");
                }
            }
        });
    }

    /**
     * The +0.5 rounds to the nearest pixel before truncation. 10dp at density 1.5 gives 15.0 +
     * 0.5, which is 15; 1dp gives 1.5 + 0.5, which is 2.
     */
    public int dpTpPx(float dpVal) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics()) + 0.5);
    }

    private void initData() {
        if (data == null) {
            return;
        }
        // The action bar is visible when at least one of finish, agree, reject or delete is
        // allowed. Each button then follows its own flag.
        if (data.if_finish || data.if_reject || data.if_agree || data.if_delete) {
            main.setVisibility(View.VISIBLE);
            if (data.if_finish) {
                finish.setVisibility(View.VISIBLE);
            } else {
                finish.setVisibility(View.GONE);
            }
            if (data.if_agree) {
                agree.setVisibility(View.VISIBLE);
            } else {
                agree.setVisibility(View.GONE);
            }
            if (data.if_reject) {
                refuse.setVisibility(View.VISIBLE);
            } else {
                refuse.setVisibility(View.GONE);
            }
            if (data.if_delete) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
        }
        // With no action allowed, the whole action bar is hidden.
        if (!data.if_delete && !data.if_finish && !data.if_reject && !data.if_agree) {
            main.setVisibility(View.GONE);
        }
        if (data.approve == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.approve.approve_setting_name)) {
            title.setText(data.approve.approve_setting_name);
            typeContent.setText(data.approve.approve_setting_name);
            // A setting name containing "补卡" switches to the card-time row; every other type shows
            // the reason and duration rows.
            if (!data.approve.approve_setting_name.contains("补卡")){
                lineApply.setVisibility(View.VISIBLE);
                lineCard.setVisibility(View.GONE);
            }else{
                lineApply.setVisibility(View.GONE);
                lineCard.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(data.approve.start_at)) {
            startTime.setText(initTime(data.approve.start_at));
            // Cuts from the last ':' onward to drop the seconds, so "... 09:30:15" becomes "...
            // 09:30". start_at must contain a ':' for this substring.
            bukaTime.setText(data.approve.start_at.substring(0, data.approve.start_at.lastIndexOf(":")));
        }
        if (!TextUtils.isEmpty(data.approve.end_at)) {
            finishTime.setText(initEndTime(data.approve.end_at));
        }
        if (!TextUtils.isEmpty(data.approve.apply_content)) {
            applyExcuse.setText(data.approve.apply_content);
        }
        if (!TextUtils.isEmpty(data.approve.apply_days)) {
            applyNum.setText(data.approve.apply_days);
        }
        if (!TextUtils.isEmpty(data.approve.apply_content)) {
            content.setText(data.approve.apply_content);
        }
        // A status containing "拒绝" shows the refused stamp and one containing "完结" shows the
        // passed stamp; any other status hides it. An empty status leaves the icon as it was.
        if (!TextUtils.isEmpty(data.approve.status)) {
            if (data.approve.status.contains("拒绝")) {
                imagApproveStates.setVisibility(View.VISIBLE);
                imagApproveStates.setBackgroundResource(R.mipmap.refuse);
            } else if (data.approve.status.contains("完结")) {
                imagApproveStates.setVisibility(View.VISIBLE);
                imagApproveStates.setBackgroundResource(R.mipmap.pass);
            } else{
                imagApproveStates.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(data.approve.agent_org)) {
            department.setText(data.approve.agent_org);
        }
        if (!TextUtils.isEmpty(data.approve.agent_name)) {
            agentName.setText(data.approve.agent_name);
        }
        if (!TextUtils.isEmpty(data.approve.agent_avatar)) {
            ImageLoader.getInstance().displayImage(data.approve.agent_avatar, avatar);
        }

        // Prepends a step for the applicant's submission, so the timeline always starts with it.
        // Its status "first" is the marker the adapter turns into "发起申请" with a green dot.
        AttendanceDetails.Data.Steps steps = new AttendanceDetails.Data.Steps(); // 手动添加一条发起申请的记录

        LogUtil.d("attendance", "agentid=" + agentid);
        // agentid comes from the stored "userid" and defaults to 0. The applicant is shown as "我"
        // only when it equals approve.agent_id; otherwise the applicant's name is shown.
        if (agentid == data.approve.agent_id) { //登录用户==申请人
            steps.agent_org = "我";
            steps.node_name = "";
        } else {
            steps.agent_org = data.approve.agent_name;
            steps.node_name = "";
        }
        steps.created_at = data.approve.created_at;
        steps.status = "first";

        // The list is cleared and rebuilt on every refresh, so the synthetic first step appears
        // exactly once, followed by the server steps in server order.
        if (listSteps == null) {
            listSteps = new ArrayList<>();
            listSteps.add(steps);
            listSteps.addAll(data.steps);  // 在fist状态的基础上，添加新的记录
        } else {
            listSteps.clear();             // 清除之前的数据
            listSteps.add(steps);          // 1.先添加fist状态的记录
            listSteps.addAll(data.steps);  // 1.在原Fist状态的基础上，添加新的记录
        }

        if (mAdapter == null) {
            mAdapter = new NoticeProcessAdapter(mContext, listSteps);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setDataSource(listSteps);
        }
    }

    /**
     * Maps a start time to a half day, using the first 10 characters (the date part) plus a label.
     * "... 00:00:00" becomes "<date> 上午" and "... 12:00:00" becomes "<date> 下午". Input shorter
     * than 10 characters is returned as is. Any other time of day gives "".
     */
    private String initTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            if (time.length() < 10) {
                return time;
            } else {
                if (time.contains("00:00:00")) {
                    return time.substring(0, 10) + " 上午";
                } else if (time.contains("12:00:00")) {
                    return time.substring(0, 10) + " 下午";
                }
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Maps an end time the same way as initTime, with different boundaries. "... 12:00:00" ends in
     * the morning (上午) and "... 23:59:59" ends in the afternoon (下午). Other times give "".
     */
    private String initEndTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            if (time.length() < 10) {
                return time;
            } else {
                if (time.contains("12:00:00")) {
                    return time.substring(0, 10) + " 上午";
                } else if (time.contains("23:59:59")) {
                    return time.substring(0, 10) + " 下午";
                }
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starts the first load once the window gains focus. mRefreshed stops a reload every time
        // focus returns, for example after a dialog closes. Later reloads come from
        // pull-to-refresh or onActivityResult.
        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    @Override
    public void init() {
        super.init();
        Intent i = getIntent();
        id = i.getStringExtra("id");
        msgId = i.getStringExtra("msg_id");
        hasRead = i.getStringExtra("if_read");
        msgRequest = new MsgRequest(this);
        agentid = PreferenceUtils.readIntConfig("userid", mContext, 0);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        delete.setOnClickListener(this);
        finish.setOnClickListener(this);
        refuse.setOnClickListener(this);
        agree.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {   // 点击返回时，根据审核操作结果传递不同的参数
            @Override
            public void onClick(View v) {
                // Result 1 tells the caller that something changed (message marked read, approval
                // submitted or request deleted), so it can reload. Result 0 means nothing was
                // done.
                if (isOperate) {
                    setResult(1);
                } else {
                    setResult(0);
                }
                finish();
            }
        });
        listView.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the title-bar back button, so both exit paths report alike.
        if (isOperate) {
            setResult(1);
        } else {
            setResult(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the ApproveSuggestionActivity launch from onClick. Result 1 means the
        // approval was submitted, so the page reloads and reports a change on exit.
        if (requestCode == 0) {
            if (resultCode == 1) {
                isOperate = true;
                swipeRefreshLayout.refresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        getAttendaceDetails(id);
    }

    @Override
    public void onClick(View v) {
        // Every action except delete opens ApproveSuggestionActivity with this request id and a
        // status string.
        Intent i = new Intent(this, ApproveSuggestionActivity.class);
        i.putExtra("id", id);
        switch (v.getId()) {
            case R.id.finish:
                i.putExtra("status", "完结");
                startActivityForResult(i, 0);
                break;
            case R.id.agree:
                // Before the first load data is null, and there is no finish-status to send.
                if (data == null) {
                    return;
                }
                // Agree sends the status the server supplies in if_finish_status, not a fixed text
                // like the other buttons.
                i.putExtra("status", data.if_finish_status);
                startActivityForResult(i, 0);
                break;
            case R.id.refuse:
                i.putExtra("status", "拒绝");
                startActivityForResult(i, 0);
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        showDialog("温馨提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAttendence();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void deleteAttendence() {
        showProgressDialog();
        // Delete is only shown after initData sees if_delete, so data and data.approve are loaded
        // by the time this runs.
        attendanceRequest.delete(data.approve.approve_id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    if (response.result == null) {
                        return;
                    }
                    AlertToast(response.result.message);
                    // Only business code 1000 closes the page with result 1. Any other code just
                    // shows the server message.
                    if (response.result.code == 1000) {
                        isOperate = true;
                        setResult(1);
                        finish();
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

    /**
     * Renders the approval timeline: one row per step, with its name, time, comment, status text,
     * dot and connector lines.
     */
    class NoticeProcessAdapter extends BaseListAdapter<AttendanceDetails.Data.Steps> {
        private int id;
        private LayoutInflater inflater;
        ViewHolder viewHolder;

        public NoticeProcessAdapter(Context context, List<AttendanceDetails.Data.Steps> list) {
            super(context, list);
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_attendance_details, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(initStr(getItem(position).agent_org, getItem(position).operator_name, getItem(position).node_name));
            if (!TextUtils.isEmpty(getItem(position).created_at)) {
                if ("审批中".equals(getItem(position).status)) {
                    // While a step is "审批中", created_at is shown after "已等待" in the leave color
                    // instead of as a plain time.
                    viewHolder.time.setText("已等待" + getItem(position).created_at);
                    viewHolder.time.setTextColor(getResources().getColor(R.color.attendance_leave));
                } else {
                    viewHolder.time.setText(getItem(position).created_at);
                    viewHolder.time.setTextColor(getResources().getColor(R.color.gray_dark));
                }
            }
            if (!TextUtils.isEmpty(getItem(position).content)) {
                viewHolder.sugesstion.setVisibility(View.VISIBLE);
                viewHolder.txSuges.setText(getItem(position).content);
            } else {
                viewHolder.sugesstion.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(getItem(position).status)) {
                if ("first".equals(getItem(position).status)) {
                    viewHolder.curStatus.setText("发起申请");
                } else {
                    viewHolder.curStatus.setText(getItem(position).status);
                }

                // Reset to visible on every bind, because a recycled row may still have the bottom
                // line hidden from being last. This only runs when status is non-empty, which also
                // keeps the switch below from seeing null.
                viewHolder.lineBottom.setVisibility(View.VISIBLE);
                switch (getItem(position).status) {
                    case "同意":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wbgreencolor));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_ok1);
                        break;
                    case "拒绝":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.attendance_card));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(true);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_refuse);
                        break;
                    case "跳过":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wbgreencolor));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_ok1);
                        break;
                    case "完结":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wbgreencolor));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_ok1);
                        break;
                    case "审批中":
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(true);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.approving);
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.attendance_leave));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        break;
                    case "待审批":
                        viewHolder.lineTop.drawDashedLine(true);
                        viewHolder.lineBottom.drawDashedLine(true);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.graydot);
                        viewHolder.name.setTextColor(getResources().getColor(R.color.wait_apply));
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wait_apply));

                        break;
                    case "first":
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.greendot);
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.blue1));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        break;
                    default:
                        break;
                }
            }

            LogUtil.i("mDatas.size", mDatas.size() + "");
            // 最后一条记录不显示下方连线
            if (position == getCount() - 1) {
                viewHolder.lineBottom.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Builds the row title from node_name (nodeName), then "-", then agent_org (agentOrg), or
         * operator_name (operatorName) when agent_org is empty. Examples: ("O","P","N") gives "N-O";
         * ("","P","N") gives "N-P"; ("我","","") gives "我".
         */
        private String initStr(String agentOrg, String operatorName, String nodeName) {
            String title = "";

            if (!TextUtils.isEmpty(nodeName)) {
                title = title + nodeName;
            }

            if (!TextUtils.isEmpty(agentOrg)) {
                if (!TextUtils.isEmpty(title)) {
                    title = title + "-" + agentOrg;
                } else {
                    title = title + agentOrg;
                }
            } else {
                if (!TextUtils.isEmpty(operatorName)) {
                    if (!TextUtils.isEmpty(title)) {
                        title = title + "-" + operatorName;
                    } else {
                        title = title + operatorName;
                    }
                }
            }
            return title;
        }

        @Override
        public void updateUI(int position) {

        }

        class ViewHolder {
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.current_status)
            TextView curStatus;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.suges)
            TextView txSuges;
            @ViewInject(R.id.line1)
            DashedLineView lineTop;
            @ViewInject(R.id.line2)
            DashedLineView lineBottom;
            @ViewInject(R.id.line_suges)
            LinearLayout sugesstion;
            @ViewInject(R.id.status_dot)
            ImageView curStatusDot;
        }
    }
}
