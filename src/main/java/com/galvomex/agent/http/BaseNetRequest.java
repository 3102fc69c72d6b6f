/*
 * Base class for the app's HTTP request classes: subclasses build URLs from mBaseUrl and hand
 * bodies, headers and a typed callback to the protected helpers, which forward them to OkHttpUtil.
 * The constructor loads the base URL and a persisted device identifier. The GET helpers and the
 * body builders (form, JSON, multipart) then stamp the same four device fields (app version,
 * system, device number, category) onto every request. The "UnCheck" variants differ from their
 * plain twins only in passing false instead of true as OkHttpUtil's last argument.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.DeviceUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BaseNetRequest {
    /**
     * Prepended to the stored token in getHeaders; the trailing space separates the scheme word
     * from the token value.
     */
    public static final java.lang.String TOKEN_PREFIX = "Bearer ";
    protected String TAG;
    protected Context mContext;
    protected String mBaseUrl;
    /**
     * Device identifier sent as "device_no" by every helper; fixed once the constructor finishes
     * and shared by all calls on this instance.
     */
    String androidID;


    public BaseNetRequest(Context context) {
        mContext = context;
        // The base URL is read from preferences on each construction, so a changed "base_url"
        // setting only reaches instances created afterwards.
        mBaseUrl = PreferenceUtils.readStrConfig("base_url", context, CommonParameter.DEFAULT_BASE_URL);
        TAG = getClass().toString();

        String brand = Build.BRAND;
        String deviceid = android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The identifier is cached under "driver_id": the first instance computes it through
        // DeviceUtil and writes it back, and later instances reuse the stored value, so
        // "device_no" stays the same across requests and app restarts.
        String driverid = PreferenceUtils.readStrConfig("driver_id", mContext);
        if (!TextUtils.isEmpty(driverid)) {
            this.androidID = driverid;
        } else {
            this.androidID = DeviceUtil.getAndroidID(mContext);
            PreferenceUtils.writeStrConfig("driver_id", androidID, mContext);
        }

    }

    /**
     * Mutates the caller's map in place, so a non-null params must be a mutable map; a null map is
     * replaced by a new HashMap so the device fields are still sent.
     */
    protected <T extends BaseEntity> void getRequest(String url, @Nullable Map<String, String> params,
                                        Class<T> clazz, OkHttpCallback<T> callback, Headers headers) {
        if (params==null){
            params = new HashMap<>();
        }
        // put overwrites, so a caller value under any of these four keys is replaced by the device
        // value.
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("current_system", "Android");
        params.put("device_no", androidID);
        params.put("device_category", "Android");
        OkHttpUtil.get(mContext, url, params, headers, clazz, callback, true);
    }

    protected <T extends BaseEntity> void getRequestUnCheck(String url, @Nullable Map<String, String> params,
                                        Class<T> clazz, OkHttpCallback<T> callback, Headers headers) {
        if (params==null){
            params = new HashMap<>();
        }
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("current_system", "Android");
        params.put("device_no", androidID);
        params.put("device_category", "Android");
        OkHttpUtil.get(mContext, url, params, headers, clazz, callback, false);
    }

    protected <T extends BaseEntity> void postRequest(String url, RequestBody body, Class<T> clazz,
                                                      Headers headers, OkHttpCallback<T> callback) {
        OkHttpUtil.post(mContext, url, body, headers, clazz, callback, true);
    }
    protected <T extends BaseEntity> void postRequest1(String url, RequestBody body, Class<T> clazz,
                                                      Headers headers, OkHttpFilesCallback<T> callback) {
        OkHttpUtil.post1(mContext,url,body,headers,clazz,callback,true);

    }

    /**
     * Same request as postRequest except that OkHttpUtil receives false as its final flag.
     */
    protected <T extends BaseEntity> void postRequestUnCheck(String url, RequestBody body,
                                                Class<T> clazz, Headers headers, OkHttpCallback<T> callback) {
        OkHttpUtil.post(mContext, url, body, headers, clazz, callback, false);
    }

    protected <T extends BaseEntity> void putRequest(String url, RequestBody body, Class<T> clazz,
                                                     Headers headers, OkHttpCallback<T> callback) {
        OkHttpUtil.put(mContext, url, body, headers, clazz, callback, true);
    }

    protected <T extends BaseEntity> void putRequestUnCheck(String url, RequestBody body, Class<T> clazz,
                                                            Headers headers, OkHttpCallback<T> callback) {
        OkHttpUtil.put(mContext, url, body, headers, clazz, callback, false);
    }

    protected <T extends BaseEntity> void deleteRequest(String url, RequestBody body, Class<T> clazz,
                                                        Headers headers, OkHttpCallback<T> callback) {
        OkHttpUtil.delete(mContext, url, body, headers, clazz, callback, true);
    }


    protected <T extends BaseEntity> void deleteRequestUnCheck(String url, RequestBody body, Class<T> clazz,Headers headers, OkHttpCallback<T> callback) {
        OkHttpUtil.delete(mContext, url, body, headers, clazz, callback, false);
    }

    /**
     * The callback is typed to String, so this GET uses a different OkHttpUtil.get overload with
     * no entity class and no flag, but the query still carries the four device fields.
     */
    protected <T> void getHTML(String url, Map<String,String> params, Headers headers, OkHttpCallback<String> callback) {
        if (params==null){
            params = new HashMap<>();
        }
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("current_system", "Android");
        params.put("device_no", androidID);
        params.put("device_category", "Android");
        OkHttpUtil.get(mContext, url, params, headers, callback);
    }

    /**
     * Every request built from these headers declares a form-encoded content type, including those
     * whose body is JSON or multipart.
     */
    protected Headers getHeaders(String token) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "application/x..v2+json");
        builder.add("Content-Type", "application/x-www-form-urlencoded");
        // Only a null token omits Authorization; an empty string still yields the header with just
        // the prefix, e.g. "Bearer ".
        if (token != null) {
            builder.add("Authorization", TOKEN_PREFIX + token);
        }
        return builder.build();
    }

    /**
     * Passes "" as the default, so a missing token reaches getHeaders as a non-null value.
     */
    protected String getToken() {
        return PreferenceUtils.readStrConfig("token", mContext, "");
    }

    /**
     * Adds the device fields, then copies the map into a form body; a null params yields a form
     * holding only those four fields. The caller's map is modified.
     */
    RequestBody getFormBody(Map<String, String> params) {
        if (params==null){
            params = new HashMap<>();
        }
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("current_system", "Android");
        params.put("device_no", androidID);
        params.put("device_category", "Android");
        FormBody.Builder builder = new FormBody.Builder();
        // HashMap iteration order is unspecified, so the order of fields in the encoded form is
        // not fixed.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are dropped rather than passed to the builder, e.g.
            // a null androidID means "device_no" is simply absent.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Writes the four device properties into the given object, replacing same-named ones; a null
     * argument yields a JSON body containing only those fields.
     */
    RequestBody getRequestBody(JsonObject json) {
        if (json==null){
            json = new JsonObject();
        }
        json.addProperty("current_version", AndroidBaseUtils.getAppVersion(mContext));
        json.addProperty("current_system", "Android");
        json.addProperty("device_no", androidID);
        json.addProperty("device_category", "Android");
        // The whole object is serialized to text once here, so changes to json after this call do
        // not reach the request.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"),json.toString());

    }
    /**
     * A null builder is replaced by a fresh multipart/form-data builder; the device parts are
     * appended after whatever parts the caller already added, and the builder is then built.
     */
    RequestBody getMultipartBody(MultipartBody.Builder multipartBody) {

        if (multipartBody==null){
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        multipartBody.addFormDataPart("current_version", AndroidBaseUtils.getAppVersion(mContext));
        multipartBody.addFormDataPart("current_system", "Android");
        multipartBody.addFormDataPart("device_no", androidID);
        multipartBody.addFormDataPart("device_category", "Android");
        return multipartBody.build();
    }

}
