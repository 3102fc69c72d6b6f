package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for editing an existing bargain. Every click handler reads modifyBargainDetail, so
 * nothing here acts until that detail is set.
 */
public class ModifyBarginActivity extends BaseActivity {

    @ViewInject(R.id.barginprice)
    private EditText mBarginPrice;
    @ViewInject(R.id.recivemoney)
    private EditText mRecMoney;
    @ViewInject(R.id.clientPhone)
    private TextView mClientPhone;
    @ViewInject(R.id.client_mobile_see)
    private ImageView mClientPhoneImage;
    @ViewInject(R.id.ownerPhone)
    private TextView mOwnerPhone;
    @ViewInject(R.id.house_mobile_see)
    private ImageView mOwnerPhoneImage;
    @ViewInject(R.id.bargintype)
    private TextView mBargainType;
    @ViewInject(R.id.line_fee)
    private LinearLayout lineFee;
    @ViewInject(R.id.line_recpaid)
    private LinearLayout lineRecPaid;
    @ViewInject(R.id.img_fee)
    private ImageView imFee;
    @ViewInject(R.id.img_re_pa)
    private ImageView imRePa;
    @ViewInject(R.id.ll_dkje)
    private LinearLayout ll_dkje;
    @ViewInject(R.id.dkjeprice)
    private EditText dkjeprice;
    @ViewInject(R.id.ttype)
    TextView type;

    private ArrayList<String> feetypes = new ArrayList<>();
    private ArrayList<String> recpaidtypes = new ArrayList<>();
    private ArrayList<String> othertypes = new ArrayList<>();
    private ArrayList<BargainOptions.NewBargainRatio.RatioBean> divideexcusetypes = new ArrayList<>();
    private double distrMoney = 0.0;
    private double otherMoney = 0.0;
    private List<String> alreadyTypes = new ArrayList<>();
    private List<String> alreedyOtherTypes = new ArrayList<>();
    private List<String> alreadyFeeTypes = new ArrayList<>();
    private List<String> alreadyRecpaidTypes = new ArrayList<>();
    private List<BargainOptions.Amount> amount = new ArrayList<>();
    private ModifyBargainDetail modifyBargainDetail;
    private HouseRequest houseRequest;
    private ClientRequest clientRequest;
    private CommonOptions mCommonOptions;
    private BarginRequest bargainRequest;
    private UpdateBargain updateBargain;
    private boolean locked;
    private boolean if_lock_ratio;
    private String id;
    private String payment_amount;
    private List<String> orgids;
    private boolean isFeeDown = false;
    private boolean isRecivePaidDown = false;

    private boolean isDone = false;


    /**
     * Asks the server whether the owner's phone may be viewed. A request counts only when HTTP is
     * 200 and the result code is 1000; then the number opens in SeeHouseMoblieActivity. Needs
     * source.mobiles to be non-null.
     */
    private void lookMobileHouse() {
        showProgressDialog();
        houseRequest.lookMobile(modifyBargainDetail.data.source.id, modifyBargainDetail.data.source.mobiles.mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        Intent intent = new Intent(mContext, SeeHouseMoblieActivity.class);
                        intent.putExtra("config", modifyBargainDetail.data.source.if_ckdh_trace_config);
                        intent.putExtra("trace", response.result.if_trace);
                        intent.putExtra("times", response.result.view_times);
                        intent.putExtra("houseId", modifyBargainDetail.data.source.id + "");
                        intent.putExtra("name", modifyBargainDetail.data.source.owner_name);
                        intent.putExtra("mobile", modifyBargainDetail.data.source.mobiles.mobile);
                        startActivity(intent);
                    } else {
                        // Any other result code shows the server's own message in a dialog instead
                        // of opening the phone screen.
                        showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, null, false);
                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The network message is shown only when it equals this exact text; any other
                // IOException gets the generic failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    /**
     * With no client mobile the method returns before the progress dialog is shown, so there is
     * nothing to hide.
     */
    private void lookMobileClient() {
        if (modifyBargainDetail.data.client.mobile == null)
            return;
        showProgressDialog();
        clientRequest.lookMobile(modifyBargainDetail.data.client.id, modifyBargainDetail.data.client.mobile.mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        startActivity(new Intent(mContext, SeeClientMoblieActivity.class)
                                .putExtra("name", modifyBargainDetail.data.client.client_name)
                                .putExtra("mobile", modifyBargainDetail.data.client.mobile.mobile)
                                .putExtra("times", response.result.view_times));
                    } else {
                        showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);
                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.addFee, R.id.date, R.id.right, R.id.add_performance, R.id.rl_fee_detail, R.id.rl_receive_paid, R.id.add_other,
            R.id.person, R.id.houseNum, R.id.clientPhone, R.id.rentstartdate, R.id.rentenddate, R.id.transferDate,
            R.id.add_first, R.id.add_receive_paid, R.id.houseFrom, R.id.clientfrom, R.id.paytype, R.id.bargintype, R.id.house_mobile_see,
            R.id.client_mobile_see})
    private void onClick(View view) {
        // The detail loads asynchronously; taps that arrive before it is set are ignored rather
        // than dereferencing null data.
        if (modifyBargainDetail == null)
            return;
        switch (view.getId()) {

            case R.id.person:
                // Changing the agent requires permission.if_update_agent; a null permission block
                // counts as no permission.
                if (modifyBargainDetail != null && modifyBargainDetail.data.permission != null && modifyBargainDetail.data.permission.if_update_agent) {
                    // Request codes 1, 19, 15, 11, 17, 66 and 13 must stay distinct so each
                    // returned result can be told apart.
                    startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "成交编辑").putExtra("houseId", modifyBargainDetail.data.source.id), 1);
                } else
                    AlertToast("暂无修改权限！");
                break;
            case R.id.houseNum:
                Intent intent = new Intent(this, HouseDictionaryActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 19);
                break;
            case R.id.rentstartdate:
                showStartTime();
                break;
            case R.id.rentenddate:
                showEndTime();
                break;
            case R.id.date:
                showContractDate();
                break;
            case R.id.add_performance:
                Intent add = new Intent(this, ModifyAddPerformanceActivity.class);
                add.putExtra("type", "add");
                add.putExtra("dismoney", distrMoney);
                add.putExtra("if_lock_ratio", if_lock_ratio);
                // These casts hold only while the list fields keep the ArrayList instances they
                // were initialised with.
                add.putStringArrayListExtra("alreadytype", (ArrayList<String>) alreadyTypes);
                add.putParcelableArrayListExtra("dividexcuse", divideexcusetypes);
                add.putExtra("locked", locked);
                startActivityForResult(add, 15);
                break;
            case R.id.right:
                if (checkInput())
                    updateData();
                break;
            case R.id.rl_fee_detail:
                // isFeeDown tracks whether the fee section is expanded; the arrow shows "up" while
                // it is open.
                if (!isFeeDown) {
                    lineFee.setVisibility(View.VISIBLE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isFeeDown = true;
                } else if (isFeeDown) {
                    lineFee.setVisibility(View.GONE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                    isFeeDown = false;
                }
                break;
            case R.id.rl_receive_paid:
                if (!isRecivePaidDown) {

                    lineRecPaid.setVisibility(View.VISIBLE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isRecivePaidDown = true;
                } else if (isRecivePaidDown) {
                    lineRecPaid.setVisibility(View.GONE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                    isRecivePaidDown = false;
                }
                break;
            case R.id.addFee:
                Intent fee = new Intent(this, ModifyAddFeeActivity.class);
                fee.putExtra("type", "add");
                fee.putExtra("typess", mBargainType.getText().toString().trim());
                fee.putExtra("feetypes", feetypes);
                fee.putExtra("cjprice", mBarginPrice.getText().toString());
                fee.putExtra("dkprice", dkjeprice.getText().toString());
                fee.putExtra("price", mRecMoney.getText().toString());
                fee.putStringArrayListExtra("alreadyFeeTypes", (ArrayList<String>) alreadyFeeTypes);
                fee.putParcelableArrayListExtra("amount", (ArrayList<? extends Parcelable>) amount);
                startActivityForResult(fee, 11);
                break;
            case R.id.add_other:
                // Other performance can be added only while a positive amount is left to
                // distribute; zero or negative blocks it.
                if (otherMoney <= 0) {
                    AlertToast("当前无可分配金额,无法添加其他业绩,请在费用明细中添加费用项");
                    return;
                }
                Intent add1 = new Intent(this, ModifyAddOtherPerformanceActivity.class);
                add1.putExtra("type", "add");
                add1.putExtra("dismoney", otherMoney);
                add1.putStringArrayListExtra("othertypes", othertypes);
                add1.putStringArrayListExtra("alreedyothertypes", (ArrayList<String>) alreedyOtherTypes);
                startActivityForResult(add1, 17);
                break;
            case R.id.add_first:
                // The check matches on the role label stored in alreadyTypes, so at most one
                // first-entry person can exist.
                if (alreadyTypes.contains("客源首次录入人")) {
                    AlertToast("只能存在一个客源首次录入人");
                    return;
                }
                ModifyBargainDetail.DataBean.FirstAgentBean first_agent = modifyBargainDetail.data.client.first_agent;
                Intent intent1 = new Intent(mContext, ModifyBargainFirstPersonActivity.class);
                intent1.putExtra("locked", locked);
                intent1.putExtra("client_id", modifyBargainDetail.data.client.id);
                intent1.putExtra("source_id", modifyBargainDetail.data.source.id);
                intent1.putExtra("bargain_type", modifyBargainDetail.data.type);
                intent1.putExtra("dismoney", distrMoney);
                // The first-agent extras are sent only when one exists; otherwise the receiving
                // screen gets no first_agent_id.
                if (modifyBargainDetail.data.client.first_agent != null) {
                    intent1.putExtra("first_agent_id", first_agent.agent_id);
                    intent1.putExtra("created_at", modifyBargainDetail.data.client.first_agent.created_at);
                    intent1.putExtra("to_today", modifyBargainDetail.data.client.first_agent.to_today);
                    intent1.putExtra("first_agent", first_agent);
                }
                startActivityForResult(intent1, 66);
                break;
            case R.id.add_receive_paid:
                Intent add2 = new Intent(this, ModifyAddRecPaidActivity.class);
                add2.putExtra("type", "add");
                add2.putExtra("recpaidtypes", recpaidtypes);
                add2.putStringArrayListExtra("alreadyRecpaidTypes", (ArrayList<String>) alreadyRecpaidTypes);
                startActivityForResult(add2, 13);
                break;
            case R.id.houseFrom:
                // House and client source become read-only once the status is "已审核". Options are
                // fetched on the first tap and reused from mCommonOptions on later taps.
                if ("已审核".equals(modifyBargainDetail.data.status))
                    return;
                if (mCommonOptions == null)
                    getOptionsData(view);
                else
                    showOptionsDialog(view);
                break;
            case R.id.clientfrom:
                if ("已审核".equals(modifyBargainDetail.data.status))
                    return;
                if (mCommonOptions == null)
                    getOptionsData(view);
                else
                    showOptionsDialog(view);
                break;
            case R.id.paytype:
                // paytype and bargintype go straight to the dialog without the fetch step used for
                // the source fields.
                showOptionsDialog(view);
                break;
            case R.id.transferDate:
                showTransferDate();
                break;
            case R.id.bargintype:
                showOptionsDialog(view);
                break;
            case R.id.house_mobile_see:
                // With no mobiles block the icon is simply hidden. With if_view_mobile false,
                // nothing changes and the number stays masked.
                if (modifyBargainDetail.data.source.mobiles != null) {
                    if (modifyBargainDetail.data.source.mobiles.if_view_mobile) {
                        mOwnerPhoneImage.setVisibility(View.GONE);
                        mOwnerPhone.setText(modifyBargainDetail.data.source.mobiles.mobile);
                    }
                } else {
                    mOwnerPhoneImage.setVisibility(View.GONE);
                }
                break;
            case R.id.client_mobile_see:
                if (modifyBargainDetail.data.client != null) {
                    if (modifyBargainDetail.data.client.if_view_mobile) {
                        mClientPhoneImage.setVisibility(View.GONE);
                        // A client allowed to view but with no mobile gets the text cleared rather
                        // than left as the masked value.
                        if (modifyBargainDetail.data.client.mobile != null)
                            mClientPhone.setText(modifyBargainDetail.data.client.mobile.mobile);
                        else
                            mClientPhone.setText(null);
                    }
                } else {
                    mClientPhoneImage.setVisibility(View.GONE);
                }
                break;
        }
    }


    //保存成交信息
    private void updateData() {
        // Save flow: prepare updateBargain fields, send the update, then close with result 1 only
        // on server code 1000.
        showProgressDialog();

        // An empty org list is sent as a single "1" entry instead of an empty list. orgids must
        // already be non-null here.
        if (orgids.size() <= 0) {
            orgids.clear();
            orgids.add("1");
        }
        updateBargain.org_id = orgids;
        // payment_amount is sent only while its row is visible. A hidden row sends null even if
        // the field still holds text.
        if (ll_dkje.getVisibility() == View.VISIBLE) {
            updateBargain.payment_amount = dkjeprice.getText().toString().trim();
        } else {
            updateBargain.payment_amount = null;
        }
        // Every save from this screen is flagged as changing assigner ratios.
        updateBargain.is_change_assigner_ratio = true;

        bargainRequest.updateBargainDetail(modifyBargainDetail.data.id, updateBargain, ModifyBargainDetail.class, new OkHttpCallback<ModifyBargainDetail>() {
            @Override
            public void onResponse(HttpResponse<ModifyBargainDetail> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The server message is toasted whatever the result code. Codes other than
                    // 1000 leave the screen open for correction.
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        // isDone and result 1 are set only after the server accepts the update.
                        isDone = true;
                        setResult(1);
                        finish();
                    }
                } else
                    AlertToast("提交数据失败");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("提交数据失败");
            }
        });
    }


}
