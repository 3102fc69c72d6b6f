/*
 * Sends management reports. Task statistics are posted to management/task and paged work-daily
 * reports to management/work-daily/index. Both serialise a parameter object with
 * GsonUtil.MyobjectToJson and post it as a JSON body with headers built from the stored token. The
 * parsed result goes to the caller's callback.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.text.TextUtils;

import com.galvomex.agent.entity.CartogramSearchParam;
import com.galvomex.agent.entity.GetCartogramResult;
import com.galvomex.agent.entity.WorkReportParam;
import com.galvomex.agent.entity.WorkReportResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagementRequst extends BaseNetRequest {

    private String URL = mBaseUrl + FINAL_DOMAIN;
    private static final String FINAL_DOMAIN = "management";

    public ManagementRequst(Context context) {
        super(context);
    }

    public void postManagement( CartogramSearchParam cartogramSearchParam, Class<GetCartogramResult> clazz, OkHttpCallback<GetCartogramResult> callback) {
        String url= mBaseUrl+FINAL_DOMAIN+"/task";
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(cartogramSearchParam);
        try {
            // When date_type is non-empty, the explicit start_at and end_date fields are removed
            // so only the date type is sent. If date_type is absent, getString throws
            // JSONException and the catch keeps the full serialised JSON.
            JSONObject jsonObject = new JSONObject(data);
            if(!TextUtils.isEmpty(jsonObject.getString("date_type"))){
                jsonObject.remove("start_at");
                jsonObject.remove("end_date");
            }
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("chenxi","param"+"="+data);
        LogUtil.i("chenxi",url);
        postRequest(url,RequestBody.create(contentType,data), clazz, getHeaders(getToken()),callback);
    }

    /**
     * 工作汇报
     * @param page
     * @param workReportParam
     * @param clazz
     * @param callback
     */
    public void postWorkManagement(int page , WorkReportParam workReportParam, Class<WorkReportResult> clazz, OkHttpCallback<WorkReportResult> callback){
        // The page travels in the query string while the filter travels in the body, so page 3
        // gives management/work-daily/index?page=3.
        String url= mBaseUrl+FINAL_DOMAIN+"/work-daily/index?page="+page;
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(workReportParam);
        LogUtil.i(clazz.getSimpleName(),"param"+"="+data);
        RequestBody body = RequestBody.create(contentType,data);
        LogUtil.i("work_zhaolei",url);
        LogUtil.i("work_zhaolei",data);
        postRequest(url,body, clazz, getHeaders(getToken()),callback);
    }

}
