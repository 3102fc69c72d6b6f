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
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;

public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {
    GetHouseListResult.HouseInfo houseInfo;
    MobileListAdapter mobileListAdapter;
    private CallRequest callRequest;
    private boolean isCall = false;
    private HouseRequest mHouseRequest;
    private Bundle bundle;

    private void call(Mobile mobile) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), mobile.type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    final CallResponse callResponse = response.result;
                    // Either field equal to 1001 ends the attempt here with the server's message.
                    // No bundle is built and isCall stays false, so the trace screen never opens.
                    if (response.result.code == 1001 || response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                        return;
                    }

                    // This bundle is handed to CallTraceActivity on the next idle call state, so
                    // it must hold this call's ids before isCall is set.
                    bundle = new Bundle();
                    bundle.putString("toable_type", "sources");
                    bundle.putString("toable_id", "" + houseInfo.getId());
                    bundle.putString("orderId", callResponse.orderId);
                    bundle.putString("callId", callResponse.callSid);
                    if (callResponse != null) {
                        // In "two_way" mode nothing is dialled here. Setting isCall makes the next
                        // idle state open the trace screen.
                        if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                            AlertToastLong("正在回拨，请耐心等待...");
                            isCall = true;
                        } else {
                            ((HouseActivity) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The flag is set before dialling so that the idle state after
                                    // the call ends opens the trace screen.
                                    isCall = true;
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + callResponse.caller_show));
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining tells the server to cancel by callSid. isCall
                                    // stays false, so no trace screen follows.
                                    cancelCall(callResponse.callSid);
                                }
                            }, false);
                        }
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        // The result is not inspected. Only the loading dialog is dismissed, on both success and
        // failure.
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void callback(int position, int resId) {
        // The popup is closed before either action runs.
        hideMobilePop();
        switch (resId) {
            case R.id.call:
                // The number comes from the adapter's current item, not from position.
                Mobile mobile = mobileListAdapter.getPositionItem();
                call(mobile);
                break;
            case R.id.see:
                lookMobile();
                break;
        }
    }

    /**
     * EditText禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only input exactly equal to one space is dropped. Pasted text containing spaces
                // passes unchanged.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // This replaces any filters already set on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }


    public void showCallPhoneDialog(GetHouseListResult.HouseInfo houseInfo) {


    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // This resets the window background to full opacity whenever the popup closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Callback invoked when device call state changes.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 电话是闲置状态
                    Log.d("PhoneState", "xiuxi");
                    // This acts only once per call started here. Clearing bundle and isCall keeps
                    // later idle events from reopening the trace screen.
                    if (isCall) {
                        //页面跳转
                        Intent mIntent = new Intent(getContext(), CallTraceActivity.class);
                        mIntent.putExtra("bundle", bundle);
                        startActivity(mIntent);
                        bundle = null;
                        isCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 来电状态的时候
                    Log.d("PhoneState", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机状态的时候
                    Log.d("PhoneState", "guaqi");

                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
