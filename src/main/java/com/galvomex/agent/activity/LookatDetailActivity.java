/*
 * Shows one record fetched by the intent's id: the client and record fields fill a list header,
 * the record's log entries fill the list, and only the action buttons the server flags as allowed
 * are shown. Each action opens an activity for result with the same id. When any of them returns
 * REFRESH_COMPLETE, the record is reloaded and that result is passed on to this screen's caller.
 * Delete asks for confirmation, calls the server and closes the screen on success.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.LookatDetailAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.LooatDeatil;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class LookatDetailActivity extends BaseActivity {
    /**
     * These are request codes for startActivityForResult. onActivityResult switches on the result
     * code, not on these, so they do not decide whether a refresh happens.
     */
    static final int CONFIRM = 1;//确认带看
    static final int UPLOAD = 2;//上传
    static final int VERIFY = 3;//审核
    static final int CARD = 4;//打卡
    static final int DELETE = 5;//删除带看
    static final int CANCLE = 6;//取消确认
    static final int CANCLEVERIFY = 7;//取消审核


    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.lv_look_at)
    ListView lvLookAt;
    @BindView(R.id.tv_qr)
    TextView tvQr;
    @BindView(R.id.tv_qx)
    TextView tvQx;
    @BindView(R.id.tv_sc)
    TextView tvSc;
    @BindView(R.id.tv_sh)
    TextView tvSh;
    @BindView(R.id.tv_qs)
    TextView tvQs;
    @BindView(R.id.tv_dk)
    TextView tvDk;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_bottom_tab)
    LinearLayout llBottomTab;


    /**
     * Record id from the intent extra "id", or 0 when the extra is absent. It is the key for every
     * request and every child activity.
     */
    private int id;
    private NewSourceRequest newSourceRequest;

    private TextView tv_name;
    private CircleImageView head;
    private TextView tv_city;

    private TextView tv_status;
    private TextView tv_community_name;
    private TextView look_agent;
    private TextView client_agent;
    private TextView tv_iscar;
    private TextView tv_subTime;
    private TextView look_time;
    private TextView tv_look_num;
    private TextView tv_place;
    private TextView tv_remark;


    /**
     * Last successfully loaded detail. It stays null until the first load succeeds, so click
     * handlers that read it check for null first.
     */
    private LooatDeatil.DataBean detail;
    private LookatDetailAdapter lookatDetailAdapter;
    /**
     * Empty list handed to the adapter at creation; initData later replaces the adapter's data
     * with the record's own log list.
     */
    private List<LooatDeatil.DataBean.LogBean> log = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookat_detail);
        // ButterKnife looks up views in the window, so binding must follow setContentView.
        ButterKnife.bind(LookatDetailActivity.this);
        setTitleText("带看详情");
        id = getIntent().getIntExtra("id", 0);

        View view = LayoutInflater.from(this).inflate(R.layout.lookat_head, null, false);
        initHeadView(view);

        // Added before setAdapter, which older platform versions require for ListView header
        // views.
        lvLookAt.addHeaderView(view);
        lookatDetailAdapter = new LookatDetailAdapter(this, log);
        lvLookAt.setAdapter(lookatDetailAdapter);

        requestData();

    }


    private void initHeadView(View headView) {

        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        head = (CircleImageView) headView.findViewById(R.id.head);
        tv_city = (TextView) headView.findViewById(R.id.tv_city);
        tv_status = (TextView) headView.findViewById(R.id.tv_status);
        tv_community_name = (TextView) headView.findViewById(R.id.tv_community_name);
        look_agent = (TextView) headView.findViewById(R.id.look_agent);
        client_agent = (TextView) headView.findViewById(R.id.client_agent);
        tv_iscar = (TextView) headView.findViewById(R.id.tv_iscar);
        tv_subTime = (TextView) headView.findViewById(R.id.tv_subTime);
        look_time = (TextView) headView.findViewById(R.id.look_time);
        tv_look_num = (TextView) headView.findViewById(R.id.tv_look_num);
        tv_place = (TextView) headView.findViewById(R.id.tv_place);
        tv_remark = (TextView) headView.findViewById(R.id.tv_remark);


        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detail is assigned only after a successful load, so this click does nothing
                // until the request has completed.
                if (detail == null) {
                    return;
                }
                startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id", detail.client_id));
            }
        });

    }

    /**
     * 获取带看详情
     */
    private void requestData() {
        // Each call builds a new NewSourceRequest and stores it in the field. It runs on create
        // and again after a child activity reports REFRESH_COMPLETE.
        showProgressDialog();
        newSourceRequest = new NewSourceRequest(LookatDetailActivity.this);
        newSourceRequest.getLookatDetail(id, LooatDeatil.class, new OkHttpCallback<LooatDeatil>() {
            @Override
            public void onResponse(HttpResponse<LooatDeatil> httpResponse) throws IOException {
                hideProgressDialog();
                // Only an HTTP 200 carrying a non-null result with non-null data updates the
                // screen. Anything else keeps the previous detail and shows the generic network
                // error.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    LooatDeatil bean = httpResponse.result;
                    detail = bean.data;
                    initData(detail);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = e.getMessage();
                // The exception text is shown as is only when it equals this fixed network
                // message. Any other failure, including a null message, shows the generic
                // network_error string.
                AlertToast("网络不可用,请检查网络".equals(msg) ? msg : getString(R.string.network_error));
            }
        });
    }

    /**
     * Copies detail into the header views, the button bar and the log list. client_gender,
     * need_car and buttons are dereferenced directly, so each must be non-null.
     */
    private void initData(LooatDeatil.DataBean detail) {
        tv_name.setText(detail.client_name);

        // Any gender value other than this exact text gets the woman icon, including an empty or
        // unknown value.
        if (detail.client_gender.equals("先生")) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.man), null);
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.woman), null);
        }

        tv_city.setText(detail.client_city);
        tv_status.setText(detail.status);
        tv_community_name.setText(detail.community_name);
        look_agent.setText(detail.look_agent_name_full);
        client_agent.setText(detail.client_agent_name_full);
        // need_car "0" shows the no text; every other value, including an empty one, shows the yes
        // text.
        tv_iscar.setText(detail.need_car.equals("0") ? "否" : "是");
        tv_subTime.setText(detail.created_at);
        look_time.setText(detail.new_look_at);
        tv_look_num.setText(detail.out_num);
        tv_place.setText(detail.place);
        // An empty or null remark shows a placeholder text instead.
        tv_remark.setText(TextUtils.isEmpty(detail.remark) ? "无" : detail.remark);

        tvQr.setVisibility(detail.buttons.if_accept ? View.VISIBLE : View.GONE);
        tvQx.setVisibility(detail.buttons.if_cancel_accept ? View.VISIBLE : View.GONE);
        tvSc.setVisibility(detail.buttons.if_upload ? View.VISIBLE : View.GONE);
        tvSh.setVisibility(detail.buttons.if_approve ? View.VISIBLE : View.GONE);
        tvQs.setVisibility(detail.buttons.if_cancel_approve ? View.VISIBLE : View.GONE);
        tvDk.setVisibility(detail.buttons.if_clock ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(detail.buttons.if_delete ? View.VISIBLE : View.GONE);

        // The bar is hidden only when all seven flags are false. This method does not set it back
        // to VISIBLE on a later reload.
        if (!detail.buttons.if_accept && !detail.buttons.if_cancel_accept && !detail.buttons.if_upload && !detail.buttons.if_approve && !detail.buttons.if_cancel_approve && !detail.buttons.if_clock && !detail.buttons.if_delete) {
            llBottomTab.setVisibility(View.GONE);
        }


        Glide.with(mContext).load(detail.client_avatar).error(R.mipmap.avatar_default).into(head);

        // The local log shadows the field. Collections.reverse reorders detail.log in place, so
        // the loaded bean itself holds the reversed order; for example, entries [a, b, c] become
        // [c, b, a] in both detail and the adapter.
        List<LooatDeatil.DataBean.LogBean> log = detail.log;
        if (log != null) {
            Collections.reverse(log); // 逆序排列
            lookatDetailAdapter.changeData(log);
        }

    }


    @Override
    public void setContentView(int layoutResID) {
        // Only delegates to the superclass.
        super.setContentView(layoutResID);
    }

    /**
     * tv_qr and tv_dk read detail and return early until it is loaded. The other actions need only
     * id and work even before the load finishes.
     */
    @OnClick({R.id.back, R.id.tv_qr, R.id.tv_qx, R.id.tv_sc, R.id.tv_sh, R.id.tv_qs, R.id.tv_dk, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_qr:
                if (detail == null) {
                    return;
                }
            Intent intent = new Intent(mContext, NewHouseTrackConfirmActivity.class).putExtra("id",id).putExtra("communityId", detail.community_id);
                startActivityForResult(intent, CONFIRM);
                break;
            case R.id.tv_qx:
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class).putExtra("id", id).putExtra("from", CANCLE), CANCLE);
                break;
            case R.id.tv_sc:
                startActivityForResult(new Intent(mContext, NewHouseTrackUploadActivity.class).putExtra("id", id), UPLOAD);
                break;
            case R.id.tv_sh:
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class).putExtra("id", id).putExtra("from", VERIFY), VERIFY);
                break;
            case R.id.tv_qs:
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class).putExtra("id", id).putExtra("from", CANCLEVERIFY), CANCLEVERIFY);
                break;
            case R.id.tv_dk:
                if (detail == null) {
                    return;
                }
                // The community id is passed under the extra key "name".
                startActivityForResult(new Intent(mContext, PunchCardActivity.class).putExtra("id", id).putExtra("name", detail.community_id), CARD);
                break;
            case R.id.tv_delete:
                // Only the positive button runs delete; both buttons dismiss the dialog first.
                showDialog("删除带看", "删除后无法恢复，您确定删除吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        delete();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });


                break;
        }
    }

    /**
     * 删除带看
     */
    private void delete() {
        // Uses its own local NewSourceRequest and leaves the field set by requestData untouched.
        showProgressDialog();
        NewSourceRequest newSourceRequest = new NewSourceRequest(mContext);
        newSourceRequest.deleteNewHouseTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // With HTTP 200, only code 1000 shows the message and closes the screen; any
                    // other code shows the server's message and keeps the screen open.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        // Reports REFRESH_COMPLETE to this screen's caller before finishing.
                        setResult(REFRESH_COMPLETE);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    // A non-200 status shows the generic network error and keeps the screen open.
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = e.getMessage();
                AlertToast("网络不可用,请检查网络".equals(msg) ? msg : getString(R.string.network_error));
            }
        });
    }

    /**
     * Result code that onActivityResult treats as a request to reload, and that this screen also
     * sets for its own caller.
     */
    private final static int REFRESH_COMPLETE = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A REFRESH_COMPLETE result under any request code reloads the detail and sets the same
        // result, so the caller sees it even if the user then leaves with back. Other result
        // codes, such as a cancelled child, change nothing.
        switch (resultCode) {
            case REFRESH_COMPLETE:
                requestData();
                setResult(REFRESH_COMPLETE);
                break;
            default:
                break;
        }
    }
}
