/*
 * Sends the web QR-code actions: scanning a code, confirming the login and cancelling it. Each
 * method serializes the same ScanCodeParam to UTF-8 JSON and POSTs it, with the token headers, to
 * its own top-level path on mBaseUrl. All three expect a BaseEntity result, which goes to the
 * caller's callback.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ScanCodeParam;
import com.galvomex.agent.utils.GsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 扫码
 *
 */
public class QrcodeRequest extends BaseNetRequest {



    public QrcodeRequest(Context context) {
        super(context);
    }

    /**
     * web 扫码
     */
    public void scancode(ScanCodeParam param, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        // Only the path differs between the three methods: qrcode-scan, qrcode-auth and
        // qrcode-cancle.
        String url = mBaseUrl+ "qrcode-scan";
        String content = GsonUtil.MyobjectToJson(param);
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
        postRequest(url, jsonBody, resultClass, getHeaders(getToken()), okHttpCallback);
    }
    /**
     * web 登录
     */
    public void toLogin(ScanCodeParam param, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        // Sends the same parameter object as the scan call, so the server matches the two by its
        // contents.
        String url = mBaseUrl + "qrcode-auth";
        String content = GsonUtil.MyobjectToJson(param);
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
        postRequest(url, jsonBody, resultClass, getHeaders(getToken()), okHttpCallback);
    }
    /**
     * web 取消
     */
    public void toCancle(ScanCodeParam param, Class<BaseEntity> resultClass, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "qrcode-cancle";
        String content = GsonUtil.MyobjectToJson(param);
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
        postRequest(url, jsonBody, resultClass, getHeaders(getToken()), okHttpCallback);
    }

}
