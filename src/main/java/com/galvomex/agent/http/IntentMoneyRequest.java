/*
 * Fetches the list of common deposit amounts with a GET to setting/deposit that carries no
 * parameters, parsing the reply into EarnestOptions for the callback.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.EarnestOptions;
import com.galvomex.agent.utils.LogUtil;

import okhttp3.MediaType;

/**
 * 关于意向金设置
 */

public class IntentMoneyRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN = "setting/deposit";
    private Context mContext;

    public IntentMoneyRequest(Context context) {
        super(context);
        mContext = context;
    }

    /**获取常用金额列表*/
    public void getEarnestCommon(Class<EarnestOptions> clazz, OkHttpCallback<EarnestOptions> callback) {
        String urlb = mBaseUrl + FINAL_DOMAIN;
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        LogUtil.i("chenxi", "urlb=" + urlb);
        // No query map is passed, so only the URL and the headers built from the stored token
        // define the request.
        getRequest(urlb, null, clazz, callback, getHeaders(getToken()));
    }
}
