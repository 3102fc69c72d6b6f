package com.galvomex.agent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.CallTraceActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CallMobileDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;

/**
 * 出售房源列表
 */
public class SaleHouseFragmentNew extends BaseFragment  implements MobileListAdapter.EventCallBack{

    private HouseRequest mHouseRequest;
    private CallRequest callRequest;
    private boolean isCall = false ;


    GetHouseListResult.HouseInfo houseInfo ;


    MobileListAdapter mobileListAdapter ;

    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile){

        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(response.view_times+"");
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent phone = new Intent(Intent.ACTION_CALL);
                phone.setData(Uri.parse("tel:" + mobile.mobile));
                startActivity(phone);
                calltracce = response.if_trace;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // If the user cancels instead of dialing, no call will end, so a trace of 0 opens
                // the tracking screen here rather than from the phone listener.
                if(response.if_trace==0) {
                    goToTrack(houseInfo);
                }
            }
        });
        builder.create().show();


    }

    private void goToTrack(GetHouseListResult.HouseInfo bean){
        Bundle bundle=new Bundle();
        bundle.putString("type","CKDH");
        bundle.putString("name","查看电话跟进");
        bundle.putString("from","house");//跟进标识，房源
        bundle.putString("houseId",bean.getId()+"");
        bundle.putString("houseUuid",bean.getUuid());

        Intent intent = new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle);
        startActivity(intent);
        LogUtil.d("track_debug","start录跟进Activity");
    }

    private void call(Mobile mobile){
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), mobile.type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                // Any HTTP status other than 200 is shown as a network error, whatever the body
                // holds.
                if(response.response.code() == 200){
                    final CallResponse callResponse = response.result;
                    // A 1001 in either the body code or status_code means the call was refused;
                    // only the message is shown and no call state is recorded.
                    if(response.result.code==1001||callResponse.status_code==1001) {
                        AlertToast(response.result.message);
                    }else {
                        // Built before the mode check so the idle handler can hand it to
                        // CallTraceActivity once the call ends, whichever mode was used.
                        bundle = new Bundle();
                        bundle.putString("toable_type","sources");
                        bundle.putString("toable_id",houseInfo.getId()+"");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        if (callResponse != null) {
                            // In two_way mode the server rings the agent back, so nothing is
                            // dialed here. isCall is still set so the trace screen opens after
                            // that callback call hangs up.
                            if(!TextUtils.isEmpty(callResponse.mode)&&callResponse.mode.equals("two_way")){
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true ;
                            }else {
                                ((HouseActivity)getActivity()).showDialog(callResponse.caller_show,null, "呼叫", "取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                isCall = true;
                                                Intent phone = new Intent(Intent.ACTION_CALL);
                                                phone.setData(Uri.parse("tel:" + callResponse.caller_show));
                                                startActivity(phone);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Declining the masked number tells the server to
                                                // drop the call sid. isCall stays false, so no trace
                                                // screen follows.
                                                cancelCall(callResponse.callSid);
                                            }

                                        }, false);


                            }

                        }
                    }


                }else{
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onFailure(Call call, IOException ex) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    private void cancelCall(String callSid){
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void callback(int position, int id) {
        // The popup is closed before acting, so the dialogs shown next are not stacked over it.
        hideMobilePop();
        switch (id){
            case R.id.call:
                // The number comes from the adapter's current selection; position is not used.
                Mobile mobile = mobileListAdapter.getPositionItem();
                call(mobile);
                break;
            case R.id.see:
                lookMobile();
                break;
        }
    }
    private Bundle bundle;

    /**
     * 输入框不允许输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only input that is exactly one space is dropped; pasted text with spaces inside
                // it passes through.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        // setFilters replaces every filter already on the field, such as a length limit, with this
        // one.
        editText.setFilters(new InputFilter[]{filter});
    }

    public void showCallPhoneDialog(final GetHouseListResult.HouseInfo bean){
    }

    /**
     * One-shot flag for the track screen after a plain call: 1 means nothing pending. The positive
     * button copies if_trace into it, and the idle handler opens tracking only while it is 0, then
     * resets it to 1.
     */
    private int calltracce = 1 ;

    class MyPhoneStateListener extends PhoneStateListener{
        /**
         * 电话状态改变将会调用的方法
         * state：是如下三个状态之一
         *     TelephonyManager.CALL_STATE_OFFHOOK   接通
         *     TelephonyManager.CALL_STATE_IDLE    挂断
         *     TelephonyManager.CALL_STATE_RINGING   振铃
         *incomingNumber
         * 来电/去电号码
         */

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("phone_state", "calling");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("phone_state", "guaqi");
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("phone_state", "xiuxi");
                    // Idle also fires when the listener is first registered. The flags keep that
                    // from opening screens, and clearing bundle and isCall makes each call open
                    // the trace screen at most once.
                    if(isCall) {
                        startActivity(new Intent(getContext(),CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle =null ;
                        isCall = false ;
                    }
                    if(calltracce==0){
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            // Puts the window back to full opacity when the popup closes.
            DisplayUtil.setBackgroundAlpha(getActivity(),1.0F);
        }
    }


}
