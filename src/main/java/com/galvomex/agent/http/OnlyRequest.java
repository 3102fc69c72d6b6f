/*
 * Sends the exclusive-entrustment ("only") requests: each method builds a URL on mBaseUrl under
 * "only/" or "setting/only", attaches the headers from getHeaders(getToken()), and passes the
 * result class and callback to a base-class GET, POST or PUT helper. Queries use GET with no body.
 * List filters, edits and rejections go out as UTF-8 JSON bodies. Approve and delete send an empty
 * JSON-typed body, so the action is carried only by the URL. Callers hold no state between calls,
 * and the methods can be called in any order.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.EntrustLogBean;
import com.galvomex.agent.entity.EntrustMoneySearchParam;
import com.galvomex.agent.entity.EntrustResult;
import com.galvomex.agent.entity.EntrustTypeBean;
import com.galvomex.agent.entity.GetEntrustDetailResult;
import com.galvomex.agent.entity.GetEntrustMoneyResult;
import com.galvomex.agent.entity.Intrust;
import com.galvomex.agent.entity.OnlyMoreSetting;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托接口
 */

public class OnlyRequest extends BaseNetRequest {

    private static final String FINAL_DOMAIN = "only";

    public OnlyRequest(Context context) {
        super(context);
    }

    /**
     * 获取委托列表
     */
    public void getEntrustMoney(EntrustMoneySearchParam params, int pageNum, Class<GetEntrustMoneyResult> resultClass, OkHttpCallback<GetEntrustMoneyResult> okHttpCallback) {
        // The page number goes in the query string while the filters travel in the body, so page 3
        // posts to mBaseUrl + "only/index?page=3".
        String url = mBaseUrl + "only/index?page=" + pageNum;
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("xxxxxxx", "param=" + param);
        LogUtil.i("xxxxxxx", url);
        // OkHttp encodes the string with the charset named in the media type, here UTF-8.
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        postRequest(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 获取独家委托设置
     */
    public void getEntrustSetting(Class<OnlyMoreSetting> resultClass, OkHttpCallback<OnlyMoreSetting> okHttpCallback) {
        // Same endpoint as getEntrustType at the end of this class; the two differ only in the
        // result class the response is parsed into.
        String url = mBaseUrl + "setting/only";
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 获取独家委托详情
     */
    public void getEntrustDetail(int id, Class<GetEntrustDetailResult> resultClass, OkHttpCallback<GetEntrustDetailResult> okHttpCallback) {
        // Detail, log and edit lookups share the id but differ in path shape: only/{id},
        // only/logs/{id} and only/{id}/edit.
        String url = mBaseUrl + "only/" + id;
        LogUtil.i("wangbo", "url=" + url);
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 获取独家委托日志
     */
    public void getEntrustLog(int id, Class<EntrustLogBean> resultClass, OkHttpCallback<EntrustLogBean> okHttpCallback) {
        String url = mBaseUrl + "only/logs/" + id;
        LogUtil.i("wangbo", "url=" + url);
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 独家委托 - 获取编辑详情信息
     */
    public void getEntrustEditDetail(int id, Class<GetEntrustDetailResult> resultClass, OkHttpCallback<GetEntrustDetailResult> okHttpCallback) {
        String url = mBaseUrl + "only/" + id + "/edit";
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 独家委托 - 编辑委托
     */
    public void putEditEntrust(int id, Intrust intrust, Class<EntrustResult> resultClass, OkHttpCallback<EntrustResult> okHttpCallback) {
        String url = mBaseUrl + "only/" + id + "/update";
        LogUtil.i(resultClass.getSimpleName(), url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        // The entrustment is first serialized with Gson and then reparsed with org.json, so that
        // fields can be added or removed before sending.
        String param = GsonUtil.MyobjectToJson(intrust);
        //Gson移除对应字段
        JSONObject object = null;
        try {
            object = new JSONObject(param);
            // put overwrites any come_from value already in the serialized object, so the server
            // always sees "app" from this client; agent_org is stripped from the payload.
            object.put("come_from", "app");
            object.remove("agent_org");
            LogUtil.i(resultClass.getSimpleName(), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("data", "param=" + object.toString());
        RequestBody body = RequestBody.create(mediaTypeJson, object.toString());
        // Edits, approvals, deletions and rejections in this class all use the UnCheck variant of
        // the PUT helper.
        putRequestUnCheck(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 独家委托 - 审核通过
     */
    public void putEntrustApprove(int id, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "only/" + id + "/approve";
        LogUtil.i(resultClass.getSimpleName(), url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        // An empty string gives a zero-length body that still carries the JSON content type.
        String param = "";
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        putRequestUnCheck(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 独家委托 - 删除委托
     */
    public void putEntrustDelete(int id, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        // Deletion is a PUT to the /delete path, not an HTTP DELETE.
        String url = mBaseUrl + "only/" + id + "/delete";
        LogUtil.i(resultClass.getSimpleName(), url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String param = "";
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        putRequestUnCheck(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 独家委托 - 拒绝
     */
    public void putEntrustReject(int id, String content, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "only/" + id + "/reject";
        LogUtil.i(resultClass.getSimpleName(), url);
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        // The rejection reason is sent as {"content": ...}; org.json drops a key whose value is
        // null, so a null content sends {}.
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaTypeJson, object.toString());
        putRequestUnCheck(url, body, resultClass, getHeaders(getToken()),okHttpCallback);
    }
    /**
     * 获取独家委托的委托类型
     */
    public void getEntrustType(Class<EntrustTypeBean> resultClass,OkHttpCallback<EntrustTypeBean> okHttpCallback){
        // GETs the same setting/only endpoint as getEntrustSetting but parses the reply as
        // EntrustTypeBean.
        String url = mBaseUrl + "setting/only";
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }
}
