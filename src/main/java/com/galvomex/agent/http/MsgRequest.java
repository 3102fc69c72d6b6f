/*
 * Builds and sends the message-center HTTP requests: inbox and outbox lists, warnings, read,
 * unread and delete marks, replies, error reports, badge counts and schedule entries. Each method
 * builds a URL from the inherited base URL, encodes any body as JSON, form or multipart, and adds
 * headers built from the current token. It then hands the result class and callback to an
 * inherited get, post, put or delete helper. Only getScheduleMsg drives OkHttp itself, because it
 * rewrites the response JSON before parsing it. Nothing is returned; results arrive only through
 * the callback.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galvomex.agent.entity.AttendanceNoticeParam;
import com.galvomex.agent.entity.BargainMsg;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BuddleCount;
import com.galvomex.agent.entity.ClientMsgResult;
import com.galvomex.agent.entity.ClientReportError;
import com.galvomex.agent.entity.ErrorMsgDetail;
import com.galvomex.agent.entity.ErrorMsgResult;
import com.galvomex.agent.entity.GetAttendanceResult;
import com.galvomex.agent.entity.GetBargainMsgResult;
import com.galvomex.agent.entity.GetClientReportErrorReceiversResult;
import com.galvomex.agent.entity.HouseErrorParam;
import com.galvomex.agent.entity.HouseErrorReceiver;
import com.galvomex.agent.entity.HouseMsgResult;
import com.galvomex.agent.entity.IdsMsg;
import com.galvomex.agent.entity.InoutBoxParam;
import com.galvomex.agent.entity.IntegerIdMsg;
import com.galvomex.agent.entity.MsgParam;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.entity.ReplyResult;
import com.galvomex.agent.entity.ScheduleMsgResult;
import com.galvomex.agent.entity.WarningMsgResult;
import com.galvomex.agent.entity.WarningParam;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("ALL")
public class MsgRequest extends BaseNetRequest {
    /**
     * Kept so getScheduleMsg can read the app version; the superclass gets the same context.
     */
    private Context mContext;
    /**
     * Path segment used after the base URL by most calls here; report-error-message and
     * tracking/schedule are built without it.
     */
    private static final String FINAL_DOMAIN = "inner-message";

    public MsgRequest(Context context) {
        super(context);
        mContext = context;
    }

    //获取房源消息
    public void getHouseMsg(int page, MsgParam param, final Class<HouseMsgResult> cls, final OkHttpCallback<HouseMsgResult> callback) {
        // Page goes in the query and the filter in a JSON body, so page 2 gives base +
        // "inner-message?page=2".
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.objectToJson(param));
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    //获取客源消息
    public void getClientMsg(int page, MsgParam param, final Class<ClientMsgResult> cls, final OkHttpCallback<ClientMsgResult> callback) {
        // Same endpoint and encoding as getHouseMsg, so only the MsgParam contents and the result
        // class tell the two requests apart.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.objectToJson(param));
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    ///获取预警消息
    public void getEarlyWarning(int page, WarningParam param, final Class<WarningMsgResult> cls, final OkHttpCallback<WarningMsgResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/warning/index?page=" + page;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        // The log line serializes with a fresh Gson while the body uses GsonUtil.MyobjectToJson,
        // so the logged text comes from a different serializer call than the sent body.
        LogUtil.i("msgdebug", "url=" + url + "param=" + new Gson().toJson(param));
        RequestBody body = RequestBody.create(mediaType, GsonUtil.MyobjectToJson(param));
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    //已读预警消息
    public void readWarningMsg(String id, final Class<ReadErrorMsg> cls, final OkHttpCallback<ReadErrorMsg> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/warning/" + id + "/read";
        Log.i("msgdebug", "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        // OkHttp requires a body for PUT, so a zero-length body typed as JSON is sent; the id is
        // pasted into the path as given.
        RequestBody body = RequestBody.create(mediaType, "");
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    //未读预警消息
    public void unreadWarningMsg(String id, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/warning/" + id + "/unread";
        Log.i("msgdebug", "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        // Mirrors readWarningMsg with the /unread path and a BaseEntity result.
        RequestBody body = RequestBody.create(mediaType, "");
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    //标记我的预警消息历史
    public void postReciver(int id, String type, final Class<HouseErrorReceiver> cls, final OkHttpCallback<HouseErrorReceiver> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/source/" + id + "/receiver";
        Log.d("msgdebug", "url=" + url);
        JsonObject object = new JsonObject();
        // The type goes in a JSON object here, while getClientReportErrorReceiver sends the same
        // key as a form field.
        object.addProperty("type", type);
        postRequestUnCheck(url, getRequestBody(object), cls, getHeaders(getToken()), callback);
    }

    ////获取消息
    public void getErrorMsg(int page, final Class<ErrorMsgResult> cls, final OkHttpCallback<ErrorMsgResult> callback) {
        // Received box with every status; getSentMsg differs only by box_type=sent, and getSendMsg
        // also adds type=all.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&status=all&box_type=received";
        Log.d("msgdebug", "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    //获取指定客源的指定类型消息接受者
    public void getClientReportErrorReceiver(int id, String type, final Class<GetClientReportErrorReceiversResult> cls, final OkHttpCallback<GetClientReportErrorReceiversResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/client/" + id + "/receiver";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Form-encoded body with one field, type.
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    //发送纠错消息
    public void reportErrorMessage(ClientReportError entity, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        // Posted outside the inner-message path; the JSON body is logged under the result class's
        // simple name.
        String url = mBaseUrl + "report-error-message";
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        String postData = GsonUtil.MyobjectToJson(entity);
        LogUtil.i(cls.getSimpleName(), postData);
        postRequestUnCheck(url, RequestBody.create(mediaType, postData), cls, getHeaders(getToken()), callback);
    }

    //发送房源纠错消息
    public void reportErrorMessage(HouseErrorParam entity, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + "report-error-message";
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        // Serialized with GsonUtil.objectToJson, while the ClientReportError overload uses
        // MyobjectToJson.
        String postData = GsonUtil.objectToJson(entity);
        LogUtil.i(cls.getSimpleName(), postData);
        postRequestUnCheck(url, RequestBody.create(mediaType, postData), cls, getHeaders(getToken()), callback);
    }

    ///获取已发送消息
    public void getSentMsg(int page, final Class<ErrorMsgResult> cls, final OkHttpCallback<ErrorMsgResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&status=all&box_type=sent";
        Log.d("msgdebug", "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //获取收件箱/发件箱消息列表
    public void sendReciveBox(int page, InoutBoxParam param, final Class<ErrorMsgResult> cls, final OkHttpCallback<ErrorMsgResult> callback) {
        // Paged list endpoint whose JSON filter comes from InoutBoxParam; the body is logged under
        // the inherited TAG.
        final String url = mBaseUrl + FINAL_DOMAIN + "/list?page=" + page;
        final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        String strParam = GsonUtil.MyobjectToJson(param);
        LogUtil.i(TAG, strParam);
        postRequest(url, RequestBody.create(mediaType, strParam), cls, getHeaders(getToken()), callback);
    }

    //打卡
    public void postAttendanceMsg(int page, AttendanceNoticeParam param, final Class<GetAttendanceResult> cls, final OkHttpCallback<GetAttendanceResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.MyobjectToJson(param);
        // The body is logged only after postRequest has been called.
        postRequest(url, RequestBody.create(mediaType, json), GetAttendanceResult.class, getHeaders(getToken()), callback);
        LogUtil.i("json", json);

    }

    ///获取已发送消息
    public void getSendMsg(int page, final Class<ErrorMsgResult> cls, final OkHttpCallback<ErrorMsgResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&type=all&status=all&box_type=sent";
        Log.d("msgdebug", "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //获取消息通知角标
    public void getBuddleCount(final Class<BuddleCount> clazz, final OkHttpCallback<BuddleCount> callback) {
        // Badge counts come from a plain GET with no body or query.
        String url = mBaseUrl + FINAL_DOMAIN + "/badge";
        Log.d("msgdebug", "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, clazz, callback, getHeaders(getToken()));

    }

    //获取消息详情
    public void getErrorMsgDetail(String id, final Class<ErrorMsgDetail> cls, final OkHttpCallback<ErrorMsgDetail> callback) {
        // The message id becomes the last path segment, for example "inner-message/42".
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id;
        LogUtil.d(TAG, "url=" + url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    ///已读单条消息
    public void readMsg(String id, final Class<ReadErrorMsg> cls, final OkHttpCallback<ReadErrorMsg> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/read";
        Log.d("msgdebug", "url=" + url);
        // Marks one message read with a PUT whose body getRequestBody builds from an empty
        // JsonObject.
        putRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
    }

    /**
     * Sends a PUT to all-read whose JSON body depends on id: "sender" or "receiver" gives
     * {"category": id}, and either of the two Chinese labels gives {"type": id}. Any other id
     * sends the empty object. A null id throws NullPointerException from the string switch.
     */
    public void readAllListMsg(String id, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/all-read";
        JsonObject json = new JsonObject();
        switch (id) {
            case "sender":
            case "receiver":
                json.addProperty("category", id);
                break;
            case "审批提醒":
            case "成交提醒":
                json.addProperty("type", id);
                break;
            // Unmatched ids leave the JsonObject empty and the request is still sent.
            default:
        }

        putRequest(url, getRequestBody(json), cls, getHeaders(getToken()), callback);
    }

    ///已读所有消息
    public void lotReadMsg(IdsMsg param, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/all-read";
        // The param goes through a JSON string and back into a JsonObject so it can use the same
        // getRequestBody path as the other PUT bodies.
        RequestBody body = getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(param)));
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    ///批量已读消息
    public void lotReadMsg(IntegerIdMsg param, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/all-read";
        // Same all-read endpoint as the IdsMsg overload; only the id container type differs.
        RequestBody body = getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(param)));
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    ///标记单条消息未读
    public void singleUnreadMsg(final String attendId, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + attendId + "/unread";
        RequestBody body = getRequestBody(new JsonObject());
        // Unread marking for a single message uses the UnCheck PUT helper with a body built from
        // an empty JsonObject.
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);

    }

    ///删除所有消息
    public void lotDeletdReadMsg(IdsMsg param, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/all-delete";
        // Deletion is sent as a PUT to all-delete, not as an HTTP DELETE, with the param
        // round-tripped to a JsonObject.
        RequestBody body = getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(param)));
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    ///批量删除消息
    public void lotDeletdReadMsg(IntegerIdMsg param, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/all-delete";
        // Same all-delete PUT as the IdsMsg overload, for integer ids.
        RequestBody body = getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(param)));
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * Replies to message id with a multipart form holding one content field.
     */
    public void repleyMsg(String id, String content, final Class<ReplyResult> cls, final OkHttpCallback<ReplyResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/reply";
        // The builder is given a fixed boundary string instead of generating one.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("content", content);
        postRequest(url, getMultipartBody(bodyBuilder), cls, getHeaders(getToken()), callback);

    }

    ///回复指定联系人
    public void repleyContactMsg(int receiverId, String content, int relationId, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        // A new message is posted to the bare inner-message path; receiverId 7, content "hi" and
        // relationId 3 give {"receiver_id":7,"type":<fixed
        // label>,"content":"hi","relation_id":3,"relation_type":"agents"}.
        String url = mBaseUrl + FINAL_DOMAIN;
        JsonObject json = new JsonObject();
        json.addProperty("receiver_id", receiverId);
        json.addProperty("type", "消息");
        json.addProperty("content", content);
        json.addProperty("relation_id", relationId);
        json.addProperty("relation_type", "agents");
        LogUtil.d("msgdebug", url);
        LogUtil.d("msgdebug", "receicer_id=" + receiverId);
        LogUtil.d("msgdebug", "content=" + content);
        LogUtil.d("msgdebug", "relation_id=" + relationId);
        postRequest(url, getRequestBody(json), cls, getHeaders(getToken()), callback);
    }

    ///获取带看信息
    public void getScheduleMsg(int page, final Class<ScheduleMsgResult> cls, final OkHttpCallback<ScheduleMsgResult> callback) {
        // Schedule entries live under tracking/schedule, outside the inner-message path.
        String url = mBaseUrl + "tracking/schedule?page=" + page;
        Map<String, String> params = new HashMap<>();
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("current_system", "Android");
        // App version and platform name are appended as query parameters after page.
        final String fullUrl = OkHttpUtil.appendParams(url, params);
        final Request request = new Request.Builder().get().url(fullUrl).headers(getHeaders(getToken())).build();
        // enqueue runs the callback on an OkHttp worker thread, so every outcome is handed back
        // through a new OkHttpUtil.MainThreadExecutor.
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Only HTTP 500 is rejected before parsing; any other status, including 4xx, goes
                // on to parsing and reaches onFailure only if that parsing throws.
                if (response.code() == 500) {
                    new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, new IOException(response.message() + "http code=500"));
                        }
                    });
                    // The body is never read on this path, so the response is closed here before
                    // returning.
                    response.close();
                    return;
                }

                try {
                    // string() reads the body to the end, so hr.response later holds a response
                    // whose body is already consumed.
                    String value = response.body().string();
                    JsonObject json = new JsonParser().parse(value).getAsJsonObject();
                    // A missing data key or a non-array value throws here and is turned into
                    // onFailure by the catch below.
                    JsonArray array = json.get("data").getAsJsonArray();
                    // 将数组形式的区域、商圈、朝向字段拼接为以空格分隔的字符串
                    for (JsonElement element : array) {
                        JsonObject jsonObject = element.getAsJsonObject().get("source").getAsJsonObject();
                        JsonElement district = jsonObject.get("district");
                        JsonElement business = jsonObject.get("business");
                        JsonElement direction = jsonObject.get("direction");
                        // A non-array value is left as it is. An array such as ["East","West"]
                        // becomes "East West " with a trailing space. A missing field makes the
                        // isJsonArray call throw NullPointerException, which fails the whole page.
                        if (district.isJsonArray()) {
                            JsonArray parts = district.getAsJsonArray();
                            String joined = "";
                            for (JsonElement part : parts) {
                                joined += part.getAsString() + " ";
                            }
                            jsonObject.addProperty("district", joined);
                        }
                        if (business.isJsonArray()) {
                            JsonArray parts = business.getAsJsonArray();
                            String joined = "";
                            for (JsonElement part : parts) {
                                joined += part.getAsString() + " ";
                            }
                            jsonObject.addProperty("business", joined);
                        }

                        if (direction.isJsonArray()) {
                            JsonArray parts = direction.getAsJsonArray();
                            String joined = "";
                            for (JsonElement part : parts) {
                                joined += part.getAsString() + " ";
                            }
                            jsonObject.addProperty("direction", joined);
                        }
                    }
                    // cls needs an accessible no-arg constructor; a throwaway instance parses the
                    // rewritten JSON through parserT, and the cast assumes it yields a
                    // ScheduleMsgResult.
                    final ScheduleMsgResult result = (ScheduleMsgResult) cls.newInstance().parserT(json.toString());
                    final HttpResponse<ScheduleMsgResult> hr = new HttpResponse<ScheduleMsgResult>();
                    hr.result = result;
                    hr.response = response;
                    new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            // An IOException thrown by the callback is only printed here; it is
                            // not passed to onFailure.
                            try {
                                callback.onResponse(hr);
                            } catch (final IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                } catch (final Exception e) {
                    // Parse, cast and reflection errors all land here and reach the caller as an
                    // IOException whose message is the fixed prefix plus the cause's message.
                    e.printStackTrace();
                    new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, new IOException("数据错误:" + e.getMessage()));
                        }
                    });
                }

            }
        });

    }

    //删除打卡
    public void deleteAttendanceMsg(String id, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        // Attendance entries are deleted by a PUT to /{id}/delete, not by an HTTP DELETE.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/delete";
        RequestBody body = getRequestBody(new JsonObject());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    //成交提醒和信息
    public void postBargainMsg(int page, BargainMsg param, final Class<GetBargainMsgResult> cls, final OkHttpCallback<GetBargainMsgResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        // box_type is overwritten with "received" on the caller's own object, so any value the
        // caller set is lost.
        if (param != null) {
            param.box_type = "received";
        }
        String json = GsonUtil.MyobjectToJson(param);
        LogUtil.i(cls.getSimpleName(), json);
        postRequest(url, RequestBody.create(mediaType, json), cls, getHeaders(getToken()), callback);
    }
}
