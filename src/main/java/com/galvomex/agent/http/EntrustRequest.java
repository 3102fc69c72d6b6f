/*
 * Sends entrustment requests under the entrustment path. A paged list query is posted with its
 * filter object as a JSON body. An accept action is sent through the PUT helper with an empty JSON
 * body. Both attach headers built from the stored token and deliver the parsed reply to the
 * caller's callback.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.EntrustmentParams;
import com.galvomex.agent.entity.GetNetEntrustListResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 委托
 */

public class EntrustRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN = "entrustment";

    public EntrustRequest(Context context) {
        super(context);
    }

    /**
     * 委托
     * @param page
     * @param entrustmentParams
     * @param callback
     */

    public void getNetEntrustList(int page, EntrustmentParams entrustmentParams, OkHttpCallback<GetNetEntrustListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        // Serialises the filter object with GsonUtil.MyobjectToJson, and the resulting string is
        // both logged and posted unchanged as the body.
        String data = GsonUtil.MyobjectToJson(entrustmentParams);
        LogUtil.i("data", "param" + "=" + data);
        postRequest(url, RequestBody.create(contentType, data), GetNetEntrustListResult.class, getHeaders(getToken()), callback);
    }

    public void acceptNetEntrust(int entrustId, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + entrustId + "/accept";
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data = "";
        // The entrust id goes into the path, so id 42 gives entrustment/42/accept. An empty string
        // is still wrapped as a JSON-typed request body.
        putRequestUnCheck(url, RequestBody.create(contentType, data), BaseEntity.class, getHeaders(getToken()), callback);
    }
}
