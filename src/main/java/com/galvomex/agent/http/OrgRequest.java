/*
 * Sends requests for stores, the organization tree and agents. Each builds a URL from URL, the org
 * prefix, and calls a base-class helper with the token headers. The store list is a form POST with
 * a fixed layer value. Store detail is a GET. The tree and agent lists POST their parameter
 * objects as UTF-8 JSON. Responses reach the caller's callback, parsed into the given class.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.AgentsResult;
import com.galvomex.agent.entity.OrgParams;
import com.galvomex.agent.entity.OrganizationResult;
import com.galvomex.agent.entity.SelectAgentParams;
import com.galvomex.agent.entity.StoreInfo;
import com.galvomex.agent.entity.StoresResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我的门店
 */
public class OrgRequest extends BaseNetRequest {

    private static final String FINAL_DOMAIN = "org";
    /**
     * Initialised right after the superclass constructor returns, so it captures mBaseUrl as it
     * stands then; later changes to mBaseUrl are not picked up.
     */
    String URL = mBaseUrl + FINAL_DOMAIN;

    public OrgRequest(Context context) {
        super(context);
    }

    /**
     * 获取我的门店数据
     */
    public void postStores(int page, Class<StoresResult> resultClass, OkHttpCallback<StoresResult> okHttpCallback) {
        // For example, page 2 posts to mBaseUrl + "org/index?page=2".
        String url = URL + "/index?page=" + page;
        Map<String, String> maps = new HashMap<>();
        // The layer value is fixed, so this call always asks for the same organization level.
        maps.put("layer", "店");
        RequestBody formBody = getFormBody(maps);
        postRequest(url, formBody, resultClass, getHeaders(getToken()), okHttpCallback);
    }
    /**
     * 获取门店详情
     */
    public void getSoreInfo(String org_id,Class<StoreInfo> resultClass, OkHttpCallback<StoreInfo> okHttpCallback){
        // org_id is concatenated raw into the path.
        String url = URL+"/store/"+org_id;
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }

    /**
     * 获取组织数据
     */
    public void getOrganizationResult(OrgParams param, Class<OrganizationResult> resultClass, OkHttpCallback<OrganizationResult> okHttpCallback) {
        String url = URL + "/tree";
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String content = GsonUtil.MyobjectToJson(param);
        LogUtil.i("data", "param=" + content);
        RequestBody jsonBody = RequestBody.create(mediaTypeJson, content);
        postRequest(url, jsonBody, resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 获取经纪人数据
     */
    public void getAgentsResult(int page, SelectAgentParams param, Class<AgentsResult> resultClass, OkHttpCallback<AgentsResult> okHttpCallback) {
        // Paging is in the query string and the filters are in the JSON body.
        String url = URL + "/agent?page=" + page;
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String content = GsonUtil.MyobjectToJson(param);
        LogUtil.i("data", "param=" + content);
        LogUtil.i("data", url);
        RequestBody jsonBody = RequestBody.create(mediaTypeJson, content);
        postRequest(url, jsonBody, resultClass, getHeaders(getToken()), okHttpCallback);
    }
}
