/*
 * Shows one entrust record and lets the user approve, reject, delete or edit it. init reads the
 * "id" extra and calls getEntrustDetail, whose callback stores the returned EntrustMoney and calls
 * initEntrustDetail to fill the views and show only the actions the record's permission flags
 * allow. Taps go through onclick; delete, approve and reject first pass through showAlertDialog,
 * whose confirm handlers call the matching put request. A successful approve or reject reloads the
 * detail and a successful delete closes the screen, and each sets isDone so that leaving the
 * screen returns result code 2 to the caller.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.EntrustMoneyImageAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.EntrustMoney;
import com.galvomex.agent.entity.GetEntrustDetailResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OnlyRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EntrustDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entrust id from the "id" extra, defaulting to 0; the detail, approve, reject and delete
     * requests all use it, and onActivityResult may replace it with an id returned by a child
     * screen.
     */
    private int ID;
    private OnlyRequest onlyRequest;
    /**
     * Set after any successful change so the back paths report result code 2 and the caller can
     * refresh; nothing in this class sets it back to false.
     */
    private boolean isDone = false;
    @ViewInject(R.id.ll_content)
    private LinearLayout content;
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.tv_tishi)
    private TextView tv_tishi;
    @ViewInject(R.id.id)
    private TextView id;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.days)
    private TextView days;
    @ViewInject(R.id.createdate)
    private TextView createdate;
    @ViewInject(R.id.ll_decorate)
    private LinearLayout decorate;
    @ViewInject(R.id.decoratedate)
    private TextView decoratedate;
    @ViewInject(R.id.signdate)
    private TextView signdate;
    @ViewInject(R.id.enddate)
    private TextView enddate;
    @ViewInject(R.id.tv_onlytype)
    private TextView tv_onlytype;
    @ViewInject(R.id.tv_onlynature)
    private TextView tv_onlynature;
    @ViewInject(R.id.tv_onlystatus)
    private TextView tv_onlystatus;
    @ViewInject(R.id.community)
    private TextView community;
    @ViewInject(R.id.uuid)
    private TextView uuid;
    @ViewInject(R.id.remark)
    private TextView remark;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottom;
    @ViewInject(R.id.log)
    private TextView log;
    @ViewInject(R.id.modify)
    private TextView modify;
    @ViewInject(R.id.delete)
    private TextView delete;
    private AlertDialog alertDialog;
    /**
     * Starts as an empty object, so click handlers can read it before the first response arrives;
     * each successful load replaces it with the server's record.
     */
    private EntrustMoney entrustMoney = new EntrustMoney();
    /**
     * onlyId, houseId and houseUuid are copied from the loaded record in initEntrustDetail and
     * passed to the edit screen; before a load completes they hold their defaults.
     */
    private String onlyId;
    private int houseId;
    private String houseUuid;
    @ViewInject(R.id.cover)
    private ImageView cover;
    @ViewInject(R.id.house)
    private LinearLayout house;
    @ViewInject(R.id.house_info)
    private LinearLayout houseInfo;
    private EntrustMoneyImageAdapter entrustMoneyImageAdapter;


    /**
     * The xUtils event binding routes these seven views here; back is wired separately through
     * registerEvents.
     */
    @Event(value = {R.id.log, R.id.modify, R.id.delete, R.id.house_info, R.id.cover, R.id.approve, R.id.reject})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.log:
                startActivity(new Intent(mContext, EntrustLogActivity.class).putExtra("id", entrustMoney.id));
                break;
            case R.id.modify:
                // Request code 0 pairs with the branch in onActivityResult that reloads after the
                // edit screen returns result code 1; "isnew" false opens the edit screen on this
                // existing record.
                startActivityForResult(new Intent(mContext, ModifyAuthorizeActivity.class).putExtra("onlyId", onlyId).putExtra("houseId", houseId).putExtra("uuid", houseUuid)
                        .putExtra("isnew", false).putExtra("type", entrustMoney.type), 0);
                break;
            case R.id.delete:
                // The first argument selects the dialog: 1 deletes, 2 approves and 0 shows the
                // reject form, which takes no title or message.
                showAlertDialog(1, "确定要删除吗？", "删除后,该操作不可以恢复,请谨慎操作");
                break;
            case R.id.approve:
                showAlertDialog(2, "确定审核通过吗？", null);
                break;
            case R.id.reject:
                showAlertDialog(0, null, null);
                break;
            case R.id.house_info:
                // Opens the linked house only when the record carries a source; otherwise the tap
                // does nothing.
                if (entrustMoney != null && entrustMoney.source != null)
                    startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", entrustMoney.source.id));
                break;
            case R.id.cover:
                // The cover is visible only when the record has no photo links and no edit
                // permission, so tapping it just tells the user why photos are hidden.
                AlertToast("您无查看权限");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrustdetail);
    }

    @Override
    public void init() {
        super.init();
        entrustMoney.only_link = new ArrayList<>();
        setTitleText("委托详情");
        // getIntExtra yields 0 when the extra is absent, and that 0 is then sent to the server as
        // the id.
        ID = getIntent().getIntExtra("id", 0);
        onlyRequest = new OnlyRequest(mContext);
        getEntrustDetail(ID);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
    }

    /**
     * Hides the content area and shows a spinner while loading; content becomes visible again only
     * for an HTTP 200 response with a non-null result, so a failed or empty load leaves the screen
     * blank.
     */
    private void getEntrustDetail(int id) {
        content.setVisibility(View.GONE);
        showProgressDialog();
        onlyRequest.getEntrustDetail(id, GetEntrustDetailResult.class, new OkHttpCallback<GetEntrustDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetEntrustDetailResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        // Replaces the whole record, including its link list, so the views below
                        // are rebuilt only from server data.
                        entrustMoney = response.result.entrustMoney;
                        entrustMoney.only_link = response.result.entrustMoney.only_link;
                        content.setVisibility(View.VISIBLE);
                        initEntrustDetail();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

            }
        });
    }

    private void initEntrustDetail() {
        if (entrustMoney == null) return;
        // Photos are shown when there is at least one link or the user may edit; otherwise the
        // cover placeholder takes their place. For example an empty link list with if_edit false
        // shows the cover.
        if (entrustMoney.only_link != null && entrustMoney.only_link.size() > 0 || entrustMoney.permission != null && entrustMoney.permission.if_edit) {
            cover.setVisibility(View.GONE);
            mTablePhotoGrid.setVisibility(View.VISIBLE);
        } else {
            cover.setVisibility(View.VISIBLE);
            mTablePhotoGrid.setVisibility(View.GONE);
        }
        // Stored as a string for the edit screen's "onlyId" extra.
        onlyId = entrustMoney.id + "";
        if (entrustMoney.source != null) {
            houseId = entrustMoney.source.id;
            houseUuid = entrustMoney.source.uuid;
        }
        agent.setText(entrustMoney.org_name);
        // Two different status strings are shown under the same rejected label.
        if ("未通过".equals(entrustMoney.status) || "已驳回".equals(entrustMoney.status))
            status.setText("已驳回");
        else
            status.setText(entrustMoney.status);

        // The hint line is hidden by default and shown only for the approved status; a status
        // matching none of the branches keeps the badge's existing background.
        tv_tishi.setVisibility(View.GONE);
        if ("未审核".equals(entrustMoney.status)) {
            status.setBackgroundResource(R.drawable.bg_yellowmy);
        } else if ("已审核".equals(entrustMoney.status)) {
            tv_tishi.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.bg_cyan);
        } else if ("未通过".equals(entrustMoney.status) || "已驳回".equals(entrustMoney.status) || "已删除".equals(entrustMoney.status)) {
            status.setBackgroundResource(R.drawable.bg_pink);
        }
        id.setText(entrustMoney.uuid);
        // The type badge shows one character chosen from only_type, with a fallback character for
        // any other or null value.
        if ("独家".equals(entrustMoney.only_type)) {
            type.setText("独");
        } else if ("限时".equals(entrustMoney.only_type)) {
            type.setText("限");
        } else if ("金钥匙".equals(entrustMoney.only_type)) {
            type.setText("金");
        } else {
            type.setText("委");
        }
        // A last_days of "0" marks an expired entrust; the same test picks the purple badge here
        // and the expired text and color below, so the two always agree.
        if ("0".equals(entrustMoney.last_days)) {
            type.setBackgroundResource(R.drawable.bg_purple);
        } else {
            type.setBackgroundResource(R.drawable.bg_orange);
        }
        // An empty amount shows nothing rather than a bare currency suffix.
        money.setText(TextUtils.isEmpty(entrustMoney.only_money) ? "" : entrustMoney.only_money + "元");
        if ("0".equals(entrustMoney.last_days)) {
            days.setText("已到期");
            days.setTextColor(getResources().getColor(R.color.purple22));
        } else {
            days.setText("还剩" + entrustMoney.last_days + "天");
            days.setTextColor(getResources().getColor(R.color.orange));
        }
        // Longer values keep only their first 10 characters, so a 19-character date-time string
        // shows just its date part; shorter or empty values pass through unchanged.
        if (!TextUtils.isEmpty(entrustMoney.create_date) && entrustMoney.create_date.length() > 10) {
            createdate.setText(entrustMoney.create_date.substring(0, 10));
        } else {
            createdate.setText(entrustMoney.create_date);
        }
        // The decoration row is hidden only when both ends are empty; with one end present,
        // initStr fills the other with the unknown marker.
        if (TextUtils.isEmpty(entrustMoney.decorate_start_at) && TextUtils.isEmpty(entrustMoney.decorate_end_at)) {
            decorate.setVisibility(View.GONE);
        } else {
            decorate.setVisibility(View.VISIBLE);
            decoratedate.setText(initStr(entrustMoney.decorate_start_at, entrustMoney.decorate_end_at));
        }
        signdate.setText(entrustMoney.sign_date);
        enddate.setText(entrustMoney.expire_date);
        tv_onlytype.setText(entrustMoney.only_type);
        tv_onlynature.setText(entrustMoney.type);
        tv_onlystatus.setText(entrustMoney.decorate_status);
        if (entrustMoney.source != null)
            community.setText(entrustMoney.source.title);
        // Unlike the community line, the house code is cleared when there is no source.
        uuid.setText(entrustMoney.source != null ? entrustMoney.source.uuid : "");
        remark.setText(entrustMoney.note);
        // With no permission object the bottom bar keeps whatever visibility it already had. The
        // bar is hidden only for a deleted record the user can neither edit nor delete; otherwise
        // each action button follows its own flag and the log button is always shown.
        if (entrustMoney.permission != null)
            if ("已删除".equals(entrustMoney.status) && !entrustMoney.permission.if_edit && !entrustMoney.permission.if_delete) {
                bottom.setVisibility(View.GONE);
            } else {
                bottom.setVisibility(View.VISIBLE);
                if (entrustMoney.permission.if_edit) {
                    modify.setVisibility(View.VISIBLE);
                } else {
                    modify.setVisibility(View.GONE);
                }
                if (entrustMoney.permission.if_delete) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                log.setVisibility(View.VISIBLE);
                findViewById(R.id.approve).setVisibility(entrustMoney.permission.if_approve ? View.VISIBLE : View.GONE);
                findViewById(R.id.reject).setVisibility(entrustMoney.permission.if_reject ? View.VISIBLE : View.GONE);
            }
        // A new adapter is built on every load so the grid reflects the latest link list.
        if (entrustMoney.only_link != null) {
            entrustMoneyImageAdapter = new EntrustMoneyImageAdapter(mContext, entrustMoney.only_link);
            mTablePhotoGrid.setAdapter(entrustMoneyImageAdapter);
        }

    }

    // Builds "start-end", using "未知" for a missing side
    private String initStr(String start, String end) {
        String unknown = "未知";
        String center = "-";
        String newStr;
        // For example start "A" with an empty end gives "A-" followed by the unknown marker; both
        // empty give the marker on each side of the dash.
        if (TextUtils.isEmpty(start)) {
            newStr = unknown + center;
        } else {
            newStr = start + center;
        }
        if (TextUtils.isEmpty(end)) {
            newStr += unknown;
        } else {
            newStr += end;
        }
        return newStr;
    }

    /**
     * Approves the current entrust; on a body code of 1000 it toasts the server message, marks
     * isDone and reloads the detail, otherwise it toasts the server message or a generic failure
     * text.
     */
    private void putEntrustApprove(int id) {
        showProgressDialog();
        if (!checkedNet()) {
            hideProgressDialog();
        }
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustApprove(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // HTTP 200 alone is not success: the body's code must be 1000, and any other
                    // code shows the server's message instead.
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        isDone = true;
                        getEntrustDetail(ID);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("审核失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message is shown as is; any other I/O failure
                // shows the approve-failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "审核失败");
            }
        });
    }

    /**
     * Deletes the current entrust; on body code 1000 it returns result code 2 and closes the
     * screen rather than reloading.
     */
    private void putEntrustDelete(final int id) {
        showProgressDialog();
        if (!checkedNet()) {
            hideProgressDialog();
        }
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustDelete(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        isDone = true;
                        // Result code 2 is the same code the back paths send when isDone is set,
                        // so the caller sees a delete like any other change.
                        setResult(2);
                        finish();
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }
        });
    }

    /**
     * Rejects the current entrust with the trimmed reason typed in the reject dialog; success
     * reloads the detail the same way approve does.
     */
    private void putEntrustReject(final int id, String reason) {
        showProgressDialog();
        if (!checkedNet()) {
            hideProgressDialog();
        }
        if (onlyRequest == null) {
            onlyRequest = new OnlyRequest(mContext);
        }
        onlyRequest.putEntrustReject(id, reason, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        isDone = true;
                        getEntrustDetail(ID);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("驳回失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "驳回失败");
            }
        });
    }

    /**
     * Returns the result of OkHttpUtil.checkNet for this context.
     */
    private boolean checkedNet() {
        if (!OkHttpUtil.checkNet(mContext)) {
            return false;
        }
        return true;
    }

    /**
     * Builds and shows a custom dialog: type 0 is the reject form, any other type is a confirm
     * dialog whose right button deletes for type 1 and approves otherwise.
     */
    private void showAlertDialog(final int type, String title, String message) {
        // Skips showing when a dialog is already up or the activity is finishing or destroyed, so
        // no window is attached to an activity that is going away.
        if (alertDialog != null && alertDialog.isShowing()) return;
        if (isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //at least Android 4.2
            if (isDestroyed()) return;
        }
        View view;
        alertDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (type == 0) {
            //驳回
            view = inflater.inflate(R.layout.dialog_reject, null);
            ((ImageView) view.findViewById(R.id.dismiss)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏弹窗
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
            final Button commit = (Button) view.findViewById(R.id.commit_reject);
            final EditText reason = (EditText) view.findViewById(R.id.reject_reason);
            reason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The commit button turns green only when the trimmed reason is non-empty,
                    // giving feedback before the click check below.
                    if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                        commit.setBackgroundResource(R.drawable.wb_green_bg);
                    } else {
                        commit.setBackgroundResource(R.drawable.bg_gray_round_bar);
                    }
                }
            });

            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same trimmed-text test as the watcher gates the request, so blank or
                    // whitespace-only reasons are never sent.
                    if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                        putEntrustReject(ID, reason.getText().toString().trim());
                        //隐藏弹窗
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    } else {
                        AlertToast("请输入驳回原因");
                    }
                }
            });
        } else {
            //删除 / 审核通过
            view = inflater.inflate(R.layout.dialog_alert, null);

            TextView dialog_titile = (TextView) view.findViewById(R.id.dialog_titile);
            // A null title or message keeps the layout's default text.
            if (null != title)
                dialog_titile.setText(title);

            TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
            if (null != message)
                dialog_message.setText(message);

            TextView button_left = (TextView) view.findViewById(R.id.button_left);
            TextView button_right = (TextView) view.findViewById(R.id.button_right);

            button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏弹窗
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });

            button_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        putEntrustDelete(ID);
                    } else {
                        putEntrustApprove(ID);
                    }

                    // Closes the confirm dialog right after starting the request; the progress
                    // dialog then covers the wait.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        }
        // The custom view is set after show, once the dialog's window exists, replacing the
        // dialog's default content.
        alertDialog.show();
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        // Clearing this flag lets the reject dialog's text field bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Result code 2 from any child screen reloads the detail, using a returned "id" extra when
     * present; result code 1 for request 0 reloads after a 200 ms delay posted on the content
     * view. Both mark isDone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("dev_log", "requetcode=" + requestCode + " resultcode=" + resultCode);
        if (resultCode == 2) {
            isDone = true;
            if (data != null) {
                // A non-null intent without an "id" extra sets ID to 0.
                ID = data.getIntExtra("id", 0);
            }
            LogUtil.i("id", "" + ID);
            getEntrustDetail(ID);

        } else if (requestCode == 0 && resultCode == 1) {
            isDone = true;
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getEntrustDetail(ID);
                }
            }, 200);

        }
    }

    @Override
    public void onBackPressed() {
        // Reports result code 2 only if something changed here; otherwise the default result is
        // left in place.
        if (isDone) {
            setResult(2);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back view is the only one registered with this listener here; it sets the same
        // result as onBackPressed before finishing.
        switch (v.getId()) {
            case R.id.back:
                if (isDone) {
                    setResult(2);
                }
                finish();
                break;
        }
    }
}
