/*
 * Posts form requests to the warning endpoints under mBaseUrl + "warning", each through the
 * inherited postRequest helper with token headers. One method fetches the list from "/index",
 * filtered by type_class. The other five all post to "/detail" with type_class, type and counter,
 * and differ only in result class, in whether a page index is passed and in whether warningId is
 * sent. Task and trace details are always requested at page 1; house, client and building details
 * take the page from the caller.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.GetBuildingEarlyWarningDetail;
import com.galvomex.agent.entity.GetClientEarlyWarningDetail;
import com.galvomex.agent.entity.GetEarlyWarningResult;
import com.galvomex.agent.entity.GetHouseEarlyWarningDetail;
import com.galvomex.agent.entity.GetTaskEarlyWarningDetail;
import com.galvomex.agent.entity.GetTraceEarlyWarningDetail;

import java.util.HashMap;
import java.util.Map;

public class WarningRequest extends BaseNetRequest {
    /**
     * Joined to mBaseUrl by plain concatenation, so any separator must already end mBaseUrl.
     */
    private static final String FINAL_DOMAIN = "warning";

    public WarningRequest(Context context) {
        super(context);
    }

    /**
     * types goes through unchanged as the single form field type_class.
     */
    public void getEarlyWarningList(String types, Class<GetEarlyWarningResult> cls, OkHttpCallback<GetEarlyWarningResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index";
        Map<String, String> params = new HashMap<>();
        params.put("type_class", types);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    public void getTaskEarlyWarningDetail(String typeClass, String type, String counter, Class<GetTaskEarlyWarningDetail> cls, OkHttpCallback<GetTaskEarlyWarningDetail> callback) {
        // The page number rides in the query string while the other fields go in the form body;
        // here it is fixed at 1, so only the first page is ever requested.
        String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=1" ;
        Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    /**
     * Sends exactly the same request as getTaskEarlyWarningDetail; only the class the response is
     * parsed into differs.
     */
    public void getTraceEarlyWarningDetail(String typeClass, String type, String counter, Class<GetTraceEarlyWarningDetail> cls, OkHttpCallback<GetTraceEarlyWarningDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=1" ;
        Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    public void getHouseEarlyWarningDetail(int pageIndex, String typeClass, String type, String warningId, String counter, Class<GetHouseEarlyWarningDetail> cls, OkHttpCallback<GetHouseEarlyWarningDetail> callback) {
        // pageIndex is appended without a range check; for example 3 yields "/detail?page=3", and
        // 0 or negative values pass through as they are.
        String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=" + pageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);
        // This key is camelCase while the other fields are snake_case, so the server must accept
        // exactly "warningId".
        params.put("warningId", warningId);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    public void getClientEarlyWarningDetail(int pageIndex, String typeClass, String type, String warningId, String counter, Class<GetClientEarlyWarningDetail> cls, OkHttpCallback<GetClientEarlyWarningDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=" + pageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);
        params.put("warningId", warningId);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    /**
     * Same paged detail request as house and client, but without a warningId field.
     */
    public void getBuildingEarlyWarningDetail(int pageIndex, String typeClass, String type, String counter, Class<GetBuildingEarlyWarningDetail> cls, OkHttpCallback<GetBuildingEarlyWarningDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=" + pageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }
}
