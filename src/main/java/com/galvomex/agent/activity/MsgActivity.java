/*
 * Message centre screen. It shows five fixed category rows, shortcuts for house, client and
 * schedule messages, and a list of warning messages. On every resume it reloads the badge counts
 * and the warning list. The row adapter is built only after the counts arrive, and it is built in
 * getSentCount, chained after getCounts through the shared counts field, so the category list
 * stays empty until both requests have run. Taps open list screens with numeric type extras. A
 * long press marks a warning unread and refreshes everything, and "全部已读" marks received messages
 * read and refreshes the counts.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.EarlyWarningMsgAdapter;
import com.galvomex.agent.adapter.MsgListAdapter;
import com.galvomex.agent.entity.AttendanceNoticeParam;
import com.galvomex.agent.entity.BargainMsg;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.BuddleCount;
import com.galvomex.agent.entity.ErrorMsgResult;
import com.galvomex.agent.entity.WarningMsgResult;
import com.galvomex.agent.entity.WarningParam;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息中心: 收件箱/发件箱/审批/成交/公告 rows with counts, house/client/schedule messages, the warning
 * platform and the latest warning messages.
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.list_msg)
    private NoScrollListView listMsg;
    @ViewInject(R.id.list_warning)
    private NoScrollListView listWarning;
    @ViewInject(R.id.tv_house_msg)
    private TextView tvHouseMsg;
    @ViewInject(R.id.tv_client_msg)
    private TextView tvClientMsg;
    @ViewInject(R.id.tv_schedule_msg)
    private TextView tvScheduleMsg;
    @ViewInject(R.id.ll_warning)
    private View llWarning;
    @ViewInject(R.id.tv_warning_count)
    private TextView tvWarningCount;

    private MsgRequest msgRequest;
    /**
     * onItemClick looks a position up in this list, so the adapter must show the rows in this same
     * order.
     */
    private List<BaseObject> rows = new ArrayList<>();
    /**
     * Shared with warningAdapter and refilled in place, so the adapter always holds this same list
     * object.
     */
    private List<WarningMsgResult.DataBean> warningList = new ArrayList<>();
    private EarlyWarningMsgAdapter warningAdapter;
    /**
     * Null until the first successful getCounts; getSentCount reads received and attendance from
     * it.
     */
    private BuddleCount.NewData counts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("消息");
        // The title bar's right button is reused as the "mark all read" action.
        right.setText("全部已读");
        right.setVisibility(View.VISIBLE);
        msgRequest = new MsgRequest(mContext);
        // Ids 1 to 5 are the rows MsgListAdapter knows.
        rows.add(new BaseObject(1, "收件箱", null));
        rows.add(new BaseObject(2, "发件箱", null));
        rows.add(new BaseObject(3, "审批", null));
        rows.add(new BaseObject(4, "成交", null));
        rows.add(new BaseObject(5, "公告", null));
        warningAdapter = new EarlyWarningMsgAdapter(mContext, warningList);
        listWarning.setAdapter(warningAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        tvHouseMsg.setOnClickListener(this);
        tvClientMsg.setOnClickListener(this);
        tvScheduleMsg.setOnClickListener(this);
        llWarning.setOnClickListener(this);
        listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch goes on the row id rather than the position. Inbox and outbox open
                // MsgListActivity with types 5 and 6, while the shortcuts in onClick use types 2
                // to 4.
                switch (rows.get(position).id) {
                    case 1:
                        startActivity(new Intent(mContext, MsgListActivity.class).putExtra("type", 5));
                        break;
                    case 2:
                        startActivity(new Intent(mContext, MsgListActivity.class).putExtra("type", 6));
                        break;
                    case 3:
                        // The approval row opens the attendance notice screen for received items
                        // of type "审批提醒".
                        AttendanceNoticeParam attendanceParam = new AttendanceNoticeParam();
                        attendanceParam.box_type = "received";
                        attendanceParam.type = "审批提醒";
                        startActivity(new Intent(mContext, AttendaceOptereActivity.class).putExtra("param", attendanceParam));
                        break;
                    case 4:
                        BargainMsg bargainParam = new BargainMsg();
                        bargainParam.type = "成交提醒";
                        startActivity(new Intent(mContext, BargainMsgOpterListActivity.class).putExtra("param", bargainParam));
                        break;
                    case 5:
                        goActivity(AnnouncementActivity.class);
                        break;
                }
            }
        });
        listWarning.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WarningMsgResult.DataBean data = warningList.get(position);
                // type is "class.key", e.g. "SaleTask.bargain"; the detail screen wants them apart.
                String typeClass = data.type, type = null;
                if (data.type != null && data.type.contains(".")) {
                    typeClass = data.type.substring(0, data.type.indexOf('.'));
                    type = data.type.substring(data.type.indexOf('.') + 1);
                }
                startActivity(new Intent(mContext, EarlyWarningMsgDetailActivity.class)
                        .putExtra("id", data.id).putExtra("content", data.content).putExtra("time", data.created_at)
                        .putExtra("if_read", data.if_read).putExtra("type_class", typeClass).putExtra("type", type));
            }
        });
        listWarning.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item's click does not also open
                // the detail screen.
                unreadWarning(warningList.get(position).id);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, including when returning from the screens opened
        // here.
        getCounts();
        getWarningMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                readAll();
                break;
            case R.id.tv_house_msg:
                startActivity(new Intent(mContext, MsgListActivity.class).putExtra("type", 2));
                break;
            case R.id.tv_client_msg:
                startActivity(new Intent(mContext, MsgListActivity.class).putExtra("type", 3));
                break;
            case R.id.tv_schedule_msg:
                startActivity(new Intent(mContext, MsgListActivity.class).putExtra("type", 4));
                break;
            case R.id.ll_warning:
                goActivity(EarlyWarningActivity.class);
                break;
        }
    }

    /**
     * Unread counts per category come from the badge; the outbox row shows how many messages were sent.
     */
    private void getCounts() {
        msgRequest.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> response) {
                if (response.response.code() == 200 && response.result.new_data != null) {
                    counts = response.result.new_data;
                    // The warning badge is left blank when the count is zero or less.
                    tvWarningCount.setText(counts.warning > 0 ? counts.warning + "" : "");
                    // Called only after counts is set, so getSentCount can read it without a null
                    // check.
                    getSentCount();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
            }
        });
    }

    private void getSentCount() {
        msgRequest.getSentMsg(1, ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> response) {
                int sent = 0;
                // The pagination total from page 1 is used as the sent count. Any other reply
                // leaves it at 0.
                if (response.response.code() == 200 && response.result.meta != null && response.result.meta.pagination != null) {
                    sent = response.result.meta.pagination.total;
                }
                // A new adapter is built on each refresh instead of notifying an existing one.
                listMsg.setAdapter(new MsgListAdapter(mContext, sent, rows, counts.received, counts.attendance));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The rows are still shown when the request fails, with a sent count of 0.
                listMsg.setAdapter(new MsgListAdapter(mContext, 0, rows, counts.received, counts.attendance));
            }
        });
    }

    private void getWarningMsg() {
        WarningParam param = new WarningParam();
        // Requests warnings of every status, read and unread.
        param.status = "all";
        msgRequest.getEarlyWarning(1, param, WarningMsgResult.class, new OkHttpCallback<WarningMsgResult>() {
            @Override
            public void onResponse(HttpResponse<WarningMsgResult> response) {
                // The list is replaced only when data is present. Errors and failures leave the
                // old list on screen, and a failure shows no message.
                if (response.response.code() == 200 && response.result.data != null) {
                    warningList.clear();
                    warningList.addAll(response.result.data);
                    warningAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void unreadWarning(String id) {
        msgRequest.unreadWarningMsg(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                if (response.response.code() == 200) {
                    AlertToast("已标为未读");
                    // Both the counts and the list are reloaded so the badge and the row state
                    // reflect the change.
                    getCounts();
                    getWarningMsg();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
            }
        });
    }

    private void readAll() {
        showProgressDialog();
        // Marks the "receiver" box read and then reloads only the counts; the warning list is left
        // as it is.
        msgRequest.readAllListMsg("receiver", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast("已全部标为已读");
                    getCounts();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(e.getMessage());
            }
        });
    }
}
