/*
 * Sends call-related requests (call record listing, placing a call, cancelling a call) on top of
 * BaseNetRequest, and shows centered toasts for user feedback. Both call overloads first check
 * connectivity and stop with a toast when offline. The one-argument-set overload reports its own
 * outcome through toasts, while the others hand results to the caller's callback.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.CallRecord;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallSearchParam;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CallRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN = "call";

    public CallRequest(Context context) {
        super(context);
    }

    /**
     * The page number goes in the query string and the filter object is serialized to JSON as the
     * body; the body is built directly, so unlike getRequestBody it carries no device fields.
     */
    public void callRecord(int page,CallSearchParam param, Class<CallRecord> clazz, OkHttpCallback<CallRecord> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index-upgrade?page="+ page;

        LogUtil.i("wangbo","url=" + url);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.MyobjectToJson(param);
        LogUtil.i("wangbo","param=" + json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        postRequest(url,requestBody,clazz,getHeaders(getToken()),callback);
    }


    public void call(String toMobile,String toableType,String toableId, Class<CallResponse> clazz, OkHttpCallback<CallResponse> callback){
        // When offline the method returns after the toast and the callback is never invoked, so
        // callers must not wait on it in that case.
        if (!OkHttpUtil.checkNet(mContext)){
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url = mBaseUrl + "call";
        Map<String ,String> params = new HashMap<>();
        params.put("to_mobile",toMobile);
        params.put("toable_type",toableType);
        params.put("toable_id",toableId);
        postRequestUnCheck(url,getFormBody(params),clazz,getHeaders(getToken()),callback);
    }
    /**
     * Handles its own response: outcomes are shown as toasts through mContext rather than returned
     * to a caller.
     */
    public void call(Context context,String to_mobile,String toable_type,String toable_id){
        if (!OkHttpUtil.checkNet(mContext)){
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url = mBaseUrl + "call";
        Map<String ,String> params = new HashMap<>();
        // Null arguments are left out of the form; getFormBody would also drop them, so the server
        // sees the field as missing rather than empty.
        if (to_mobile!=null){
            params.put("to_mobile",to_mobile);
        }
        if (toable_type!=null){
            params.put("toable_type",toable_type);
        }
        if (toable_id!=null){
            params.put("toable_id",toable_id);
        }

        postRequest(url,
                getFormBody(params),
                CallResponse.class, getHeaders(getToken()), new OkHttpCallback<CallResponse>() {
                    @Override
                    public void onResponse(HttpResponse<CallResponse> response) {
                        // Success needs both HTTP 200 and result code 1000; e.g. a 200 reply with
                        // another code shows the server's message, while a non-200 status or a
                        // transport failure shows the generic network error string.
                        if (response.response.code()== 200) {
                            if (response.result.code==1000){
                                AlertToastLong("正在呼叫,请注意接听系统来电...");
                            }else{
                                AlertToast(response.result.message);
                            }
                        } else {
                            AlertToast(mContext.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(mContext.getString(R.string.network_error));
                    }
                });
    }



    // 取消呼叫
    public void callCancel(String callSid,Class<CallTraceResult> clazz, OkHttpCallback<CallTraceResult> callback){
        String url = mBaseUrl + "call/cancel-self-call-by-sid";
        Map<String ,String> params = new HashMap<>();
        params.put("callSid",callSid);
        // Sent as a GET, so callSid travels as a query parameter alongside the four device fields
        // that getRequest adds.
        getRequest(url,params,clazz,callback,getHeaders(getToken()));
    }

    /**
     * Toasts use mContext and are centered on screen; AlertToastLong differs only in the long
     * display duration.
     */
    public void AlertToast(String info){

        Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
        //可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void AlertToastLong(String info){

        Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);
        //可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
