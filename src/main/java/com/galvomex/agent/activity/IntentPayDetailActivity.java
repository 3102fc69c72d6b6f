/*
 * Shows the details of one intent-payment record, loaded by the "id" extra, and offers edit,
 * delete, log and navigation actions. The first load starts from onWindowFocusChanged, which
 * triggers the pull-to-refresh layout; onRefresh checks the network and calls getIntentPayDetails,
 * whose response goes through fillData and is kept in detailsInfo for the click handlers.
 * Returning from the edit screen with result code 10 sets flags so the next focus gain reloads the
 * record. A confirmed delete, or a completed edit, makes the activity finish with
 * RESULT_FIRST_USER so the caller can refresh.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.ProtocolImageAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.IntentPayInfo;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 意向金详情
 */
public class IntentPayDetailActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshLayout pullToRefresh;
    @ViewInject(R.id.nowifi)
    private ImageView noNet;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.agentName)
    private TextView agentName;
    @ViewInject(R.id.pay)
    private TextView pay;
    @ViewInject(R.id.intentDate)
    private TextView intentDate;
    @ViewInject(R.id.tickNum)
    private TextView tickNum;
    @ViewInject(R.id.imgType)
    private ImageView imgType;
    @ViewInject(R.id.houseName)
    private TextView houseName;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.clientNum)
    private TextView clientNum;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.toHouseDetails)
    private LinearLayout toHouseDetails;
    @ViewInject(R.id.toClientDetails)
    private LinearLayout toClientDetails;
    @ViewInject(R.id.pics)
    private NoScrollGridView pics;
    @ViewInject(R.id.intentPrice)
    private TextView intentPrice;
    @ViewInject(R.id.intentMoney)
    private TextView intentMoney;
    @ViewInject(R.id.acceptDate)
    private TextView acceptDate;
    @ViewInject(R.id.tv_shenhe_time)
    private TextView tv_shenhe_time;
    @ViewInject(R.id.ll_shenhe)
    private LinearLayout ll_shenhe;
    @ViewInject(R.id.tv_sheheren)
    private TextView tv_sheheren;
    @ViewInject(R.id.ll_sheheren)
    private LinearLayout ll_sheheren;
    @ViewInject(R.id.tv_daozhang_time)
    private TextView tv_daozhang_time;
    @ViewInject(R.id.ll_daozhang_time)
    private LinearLayout ll_daozhang_time;
    @ViewInject(R.id.tv_daozhangren)
    private TextView tv_daozhangren;
    @ViewInject(R.id.ll_daozhangren)
    private LinearLayout ll_daozhangren;
    @ViewInject(R.id.tv_tuikuanjine)
    private TextView tv_tuikuanjine;
    @ViewInject(R.id.ll_tuikuanjine)
    private LinearLayout ll_tuikuanjine;
    @ViewInject(R.id.layoutOprate)
    private LinearLayout layoutOprate;
    @ViewInject(R.id.modify)
    private TextView modify;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.lookLog)
    private TextView lookLog;

    /**
     * While true, the next window-focus gain triggers a reload; it starts true, is cleared once a
     * refresh runs, and onActivityResult sets it again after an edit.
     */
    private boolean isRefreshed = true;
    /**
     * Record id from the "id" extra, 0 if absent; used for loading and deleting.
     */
    private int id;
    private TrackRequest trackRequest;
    private ProtocolImageAdapter imageAdapter;
    /**
     * Backing list of the image adapter; fillData refills it in place, so the adapter keeps the
     * same reference.
     */
    private List<IntentPayInfo.Data.Links> images = new ArrayList<>();
    /**
     * Null until the first successful load; modify and the navigation clicks do nothing while it
     * is null.
     */
    private IntentPayInfo detailsInfo;
    /**
     * Set after a successful delete or edit; onBackPressed then returns RESULT_FIRST_USER.
     */
    private boolean isDone = false;
    private static final int REQUEST_CODE_MODIFY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_pay_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("意向金详情");
        this.id=getIntent().getIntExtra("id",0);
        trackRequest=new TrackRequest(mContext);
        imageAdapter=new ProtocolImageAdapter(this,images);
        pics.setAdapter(imageAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns when the edit screen closes, so this reloads the record after
        // onActivityResult has set isRefreshed. The 50 ms post runs the refresh after the focus
        // change has been handled.
        if (hasFocus&&isRefreshed) {
            pullToRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefresh.refresh();
                    isRefreshed = false;
                }
            }, 50);
        }
    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        modify.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        toHouseDetails.setOnClickListener(this);
        toClientDetails.setOnClickListener(this);
        delete.setOnClickListener(this);
        lookLog.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        // Offline, the no-network image becomes the pull target and the refresh ends at once, so
        // the user can pull again later.
        if (OkHttpUtil.checkNet(mContext)) {
            noNet.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            pullToRefresh.setRefreshView(scrollView);
            getIntentPayDetails(id);
        } else {
            noNet.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            pullToRefresh.setRefreshView(noNet);
            AlertToast("网络不可用");
            pullToRefresh.refreshFinish();

        }
    }

    /**
     * 查看意向金的详情
     */
    private void getIntentPayDetails(int intentPayId) {
        trackRequest.getIntentPayDetails(intentPayId, IntentPayInfo.class, new OkHttpCallback<IntentPayInfo>() {
            @Override
            public void onResponse(HttpResponse<IntentPayInfo> response) {
                // The spinner stops in every path, before the result is checked.
                pullToRefresh.refreshFinish();
                // Only the HTTP status is checked here, not the body code; detailsInfo is assigned
                // only after fillData has finished without throwing.
                if (response.response.code() == 200) {
                    fillData(response.result);
                    detailsInfo=response.result;
                } else {
                    AlertToast("获取意向金详情失败");
                }
            }
            @Override
            public void onFailure(Call call, IOException exception) {
                pullToRefresh.refreshFinish();
                // The exception message is shown only when it equals this network-unavailable
                // text; any other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
            }
        });
    }
    /**
     * 删除意向金
     */
    private void deleteIntentPay(int intentPayId) {
        // The progress dialog is hidden first in both callbacks.
        showProgressDialog();
        trackRequest.deleteIntentPay(intentPayId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // isDone is set and the page closes only when the body code is 1000.
                    if(response.result.code== 1000){
                        isDone=true;
                        AlertToast("删除成功");
                        setResult(RESULT_FIRST_USER);
                        finish();
                    } else {
                        AlertToast("删除失败");
                    }
                } else {
                    AlertToast("删除失败");
                }
            }
            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                // Two toasts are queued: the delete failure, then the network message chosen as in
                // getIntentPayDetails.
                AlertToast("删除失败");
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Copies the response into the views. Status and type pick the badge colour, which audit rows
     * appear, the type icon and the price unit. Images replace the grid contents, and the
     * permission flags decide which action buttons show.
     */
    private void fillData(IntentPayInfo response){
        agentName.setText(response.data.org_name);
        pay.setText(response.data.payment_method);
        if(!TextUtils.isEmpty(response.data.status)){
            status.setText(response.data.status);
            // The status text picks the badge background and which audit rows appear. All audit
            // rows are hidden first, then the status shows the ones it needs.
            ll_shenhe.setVisibility(View.GONE);
            ll_sheheren.setVisibility(View.GONE);
            ll_daozhang_time.setVisibility(View.GONE);
            ll_daozhangren.setVisibility(View.GONE);
            ll_tuikuanjine.setVisibility(View.GONE);
            switch (response.data.status){
                case "未审核":
                    status.setBackgroundResource(R.drawable.bg_yellow);
                    break;
                case "已驳回":
                    status.setBackgroundResource(R.drawable.bg_red1);
                    break;
                case "已到账":
                    status.setBackgroundResource(R.drawable.bg_pass);
                    ll_shenhe.setVisibility(View.VISIBLE);
                    tv_shenhe_time.setText(response.data.approved_at);
                    ll_sheheren.setVisibility(View.VISIBLE);
                    tv_sheheren.setText(response.data.approvedAgent.name);
                    ll_daozhang_time.setVisibility(View.VISIBLE);
                    tv_daozhang_time.setText(response.data.arrival_at);
                    ll_daozhangren.setVisibility(View.VISIBLE);
                    tv_daozhangren.setText(response.data.arrivalAgent.name);
                    break;
                case "已退款":
                    status.setBackgroundResource(R.drawable.bg_pass);
                    ll_shenhe.setVisibility(View.VISIBLE);
                    tv_shenhe_time.setText(response.data.approved_at);
                    ll_sheheren.setVisibility(View.VISIBLE);
                    tv_sheheren.setText(response.data.approvedAgent.name);
                    ll_daozhang_time.setVisibility(View.VISIBLE);
                    tv_daozhang_time.setText(response.data.arrival_at);
                    ll_daozhangren.setVisibility(View.VISIBLE);
                    tv_daozhangren.setText(response.data.arrivalAgent.name);
                    ll_tuikuanjine.setVisibility(View.VISIBLE);
                    tv_tuikuanjine.setText(response.data.refund_amount);
                    break;
                case "已审核":
                    status.setBackgroundResource(R.drawable.bg_pass);
                    ll_shenhe.setVisibility(View.VISIBLE);
                    tv_shenhe_time.setText(response.data.approved_at);
                    ll_sheheren.setVisibility(View.VISIBLE);
                    tv_sheheren.setText(response.data.approvedAgent.name);
                    break;
                default:
                    status.setBackgroundResource(R.drawable.bg_pass);
                    break;
            }
        }else{


            // With no status the badge is hidden, and the audit rows keep whatever visibility they
            // had, since they are reset only in the branch above.
            status.setVisibility(View.GONE);
        }

        tickNum.setText(response.data.bill_no);
        // A rent request shows the price per month, so "3000" becomes "3000元/月"; a purchase
        // appends the 万 unit. An empty price gives an empty text. Any other or empty type hides
        // the icon and leaves intentPrice unchanged.
        if(!TextUtils.isEmpty(response.data.type)) {
            switch (response.data.type) {
                case "求租":
                    imgType.setImageResource(R.mipmap.icon_zu);
                    intentPrice.setText(TextUtils.isEmpty(response.data.price )? "": response.data.price  + "元/月");
                    break;
                case "求购":
                    imgType.setImageResource(R.mipmap.icon_gou);
                    intentPrice.setText(TextUtils.isEmpty(response.data.price )? "": response.data.price  + "万");

                    break;
                default:
                    imgType.setVisibility(View.GONE);
                    break;
            }
        }else{
                    imgType.setVisibility(View.GONE);
        }
        // An empty deposit shows nothing; "500" becomes "500元".
        intentMoney.setText(TextUtils.isEmpty( response.data.deposit)? "": response.data.deposit  + "元");
        acceptDate.setText(response.data.fixed_at);
        intentDate.setText(response.data.proposal_at);
        houseName.setText(response.data.source.title);
        houseNum.setText(response.data.source.uuid);
        clientName.setText(response.data.client.name);
        clientNum.setText(response.data.client.uuid);
        content.setText(TextUtils.isEmpty(response.data.description) ? "暂无备注信息" : response.data.description);
        // Clear-then-add keeps the adapter's list object and lets notifyDataSetChanged redraw the
        // grid.
        images.clear();
        images.addAll(response.data.links);
        imageAdapter.notifyDataSetChanged();
        //判断是否有编辑、删除或查看日志的权限
        if(response.data.permission.if_edit||response.data.permission.if_delete||response.data.permission.if_log){
            // Each button follows its own flag; the whole bar is hidden only when all three are
            // false.
            modify.setVisibility(response.data.permission.if_edit?View.VISIBLE:View.GONE);
            delete.setVisibility(response.data.permission.if_delete?View.VISIBLE:View.GONE);
            lookLog.setVisibility(response.data.permission.if_log?View.VISIBLE:View.GONE);


        }else{
            layoutOprate.setVisibility(View.GONE);

        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the edit screen counts as a change; other results leave the
        // flags alone.
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == 10) {
            isDone = true;
            isRefreshed = true;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Goes through onBackPressed so a completed edit or delete is still reported.
                onBackPressed();
                break;
            case R.id.modify:
                //跳转至修改页面
                if(detailsInfo!=null){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    // The loaded record is passed as a Serializable "info" inside a bundle stored
                    // under "data".
                    bundle.putSerializable("info",detailsInfo);
                    intent.putExtra("data",bundle);
                    intent.setClass(this, ModifyIntentPayActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_MODIFY);
                }
                break;
            case R.id.delete:
                showDialog("提示", "确定删除", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the id from the launching intent, not by detailsInfo.
                                deleteIntentPay(id);
                                hideDialog();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideDialog();
                            }
                        }, true);
                break;
            case R.id.toHouseDetails:
                if(detailsInfo==null)
                    break;
                // A rent-request record opens the house detail under the 出租 category; any other
                // type, including none, opens it under 出售.
                if("求租".equals(detailsInfo.data.type))
                    startActivity(new Intent(mContext,HouseDetailActivity.class).putExtra("id",detailsInfo.data.source.id).
                            putExtra("category","出租"));
                else
                    startActivity(new Intent(mContext,HouseDetailActivity.class).putExtra("id",detailsInfo.data.source.id).
                            putExtra("category","出售"));
                break;
            case R.id.toClientDetails:
                if(detailsInfo==null)
                    break;
                startActivity( new Intent(mContext,ClientDetailActivity.class).
                        putExtra("id", detailsInfo.data.client.id));
                break;
            case R.id.lookLog:
                    if(detailsInfo==null)
                        break;
                    // The log screen gets the id from the loaded data rather than the intent
                    // extra.
                    startActivity(new Intent(mContext,LookIntentPayLogActivity.class).putExtra("id",detailsInfo.data.id));
                    break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finish() for the caller to receive RESULT_FIRST_USER.
        if (isDone)
            setResult(RESULT_FIRST_USER);
        finish();
        super.onBackPressed();
    }
}
