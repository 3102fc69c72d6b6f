/*
 * Sends the daily work-report requests under management/work-daily. It fetches the data needed to
 * write a report for a given date, creates, views, edits and approves reports, and deletes them.
 * URLs use a base URL this class reads from preferences itself. Writes send UTF-8 JSON, and
 * approval and deletion send an empty JSON object. The methods alternate between the checked and
 * UnCheck base-class helpers, which the calls shown here do not define.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ModifyReportParam;
import com.galvomex.agent.entity.ReportDetailResult;
import com.galvomex.agent.entity.WriteReportParam;
import com.galvomex.agent.entity.WriteReportResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作日报
 */
public class ReportRequest extends BaseNetRequest {
    /**
     * Declares its own field, hiding the inherited mBaseUrl, so every URL in this class uses the
     * value the constructor reads.
     */
    protected String mBaseUrl;

    public ReportRequest(Context context) {
        super(context);
        // Falls back to CommonParameter.DEFAULT_BASE_URL when no base_url preference is stored.
        mBaseUrl = PreferenceUtils.readStrConfig("base_url", context, CommonParameter.DEFAULT_BASE_URL);
    }

    //获取写日报所需数据
    public void postReportSetting(Class<WriteReportResult> resultClass, String date, OkHttpCallback<WriteReportResult> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/write";
        LogUtil.e("url", url);
        Map<String, String> map = new HashMap<>();
        // The date is sent as the only JSON field, report_date.
        map.put("report_date", date);
        String content = GsonUtil.MyobjectToJson(map);
        LogUtil.e(TAG, content);
        postRequest(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content), WriteReportResult.class, getHeaders(getToken()), okHttpCallback);
    }

    //新增日报
    public void postAddReportinal(Class<BaseEntity> resultClass, WriteReportParam bean, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily";
        LogUtil.e("url", url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String param = null;
        try {
            // Reparsing the Gson output through org.json re-serializes it before it is sent.
            param = new JSONObject(GsonUtil.MyobjectToJson(bean)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        LogUtil.e("wangbo", param);
        postRequestUnCheck(url, body, BaseEntity.class, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 汇报详情
     */
    public void getReportDetail(int id, Class<ReportDetailResult> resultClass, OkHttpCallback<ReportDetailResult> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/" + id;
        // Uses the UnCheck GET, while the edit lookup below uses the plain GET helper.
        getRequestUnCheck(url, null, ReportDetailResult.class, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 编辑 - 获取编辑信息
     */
    public void getEditReportDetail(int id, Class<ReportDetailResult> resultClass, OkHttpCallback<ReportDetailResult> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/" + id + "/edit";
        getRequest(url, null, ReportDetailResult.class, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 编辑 - 修改汇报
     */
    public void putModifyReport(int id, ModifyReportParam param, Class<ReportDetailResult> resultClass, OkHttpCallback<ReportDetailResult> okHttpCallback) {
        String Url = mBaseUrl + "management/work-daily/" + id + "/update";
        LogUtil.d("wangbo", "url=" + Url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        // Serialized with GsonUtil.objectToJson, while the other methods here use MyobjectToJson.
        String content = GsonUtil.objectToJson(param);
        LogUtil.e("----------put",content);
        putRequest(Url, RequestBody.create(mediaTypeJson, content), resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 同意审核汇报
     */
    public void putApproveReport(int id, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/" + id + "/approve";
        LogUtil.d("wangbo", "url=" + url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        JsonObject param = new JsonObject();
        // An empty JsonObject is sent as the body, so the id in the path carries the approval.
        RequestBody body = getRequestBody(param);
        putRequest(url, body, resultClass, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 删除汇报
     */
    public void deleteApproveReport(int id, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        // Same path as getReportDetail, but sent as an HTTP DELETE with an empty JSON body.
        String url = mBaseUrl + "management/work-daily/" + id;
        JsonObject param = new JsonObject();
        RequestBody body = getRequestBody(param);
        deleteRequestUnCheck(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }



}
