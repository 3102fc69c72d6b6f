/*
 * Sends the requests that list, view and settle error reports. Every path is built from
 * FINAL_DOMAIN on mBaseUrl, and every call carries the token headers. Each method passes a fixed
 * result class itself, so callers supply only the callback. The list is a paged JSON POST.
 * Settings and details are GETs. Agreeing and rejecting are PUTs; the agree body is empty JSON,
 * and the reject body is a form with the reason.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ErrorManageParam;
import com.galvomex.agent.entity.ErrorManageSetting;
import com.galvomex.agent.entity.GetErrorManageDetailResult;
import com.galvomex.agent.entity.GetErrorManageListResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 报错信息管理
 */

public class ReportErrorMessageRequest extends BaseNetRequest {

    /**
     * Used both as the resource prefix and as the suffix of the settings path
     * setting/report-error-message.
     */
    private static final String FINAL_DOMAIN = "report-error-message";

    public ReportErrorMessageRequest(Context context) {
        super(context);
    }

    /**
     * 获取报错管理列表数据
     */
    public void getReportErrorMessageList(int pageNum, ErrorManageParam bean, OkHttpCallback<GetErrorManageListResult> okHttpCallback) {
        // For example, pageNum 2 posts to report-error-message/index?page=2.
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + pageNum;
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(bean);
        LogUtil.i("data", "param=" + param);
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        postRequest(url, body, GetErrorManageListResult.class, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 获取报错管理设置，举报类型
     */
    public void getReportErrorSetting(OkHttpCallback<ErrorManageSetting> okHttpCallback) {
        getRequest(mBaseUrl + "setting/" + FINAL_DOMAIN, null, ErrorManageSetting.class, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 获取报错管理详情
     */
    public void getErrorManageDetail(int id, OkHttpCallback<GetErrorManageDetailResult> okHttpCallback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id;
        getRequest(url, null, GetErrorManageDetailResult.class, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 同意处理报错管理
     */
    public void agreeErrorManage(int id, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/agree";
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        // Empty body with a JSON content type; the id and /agree in the path carry the action.
        RequestBody body = RequestBody.create(mediaTypeJson, "");
        putRequest(url, body, BaseEntity.class, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 拒绝处理报错管理
     */
    public void rejectErrorManage(int id, String handelContent, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/reject";
        Map<String, String> map = new HashMap<>();
        // Sent as a form field, not JSON, under the name handle_content.
        map.put("handle_content", handelContent);
        RequestBody body = getFormBody(map);
        putRequest(url, body, BaseEntity.class, getHeaders(getToken()), okHttpCallback);
    }

}
