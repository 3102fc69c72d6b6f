/*
 * Sends agent-related requests under "organization/" on mBaseUrl, each with the headers from
 * getHeaders(getToken()). Agent details and the business rate are GETs with no body. The two list
 * methods POST a serialized parameter object as UTF-8 JSON to one shared paged endpoint. Results
 * are parsed into the given class and passed to the caller's callback.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.AgentDetails;
import com.galvomex.agent.entity.AgentParams;
import com.galvomex.agent.entity.BussinessRate;
import com.galvomex.agent.entity.ContactsParams;
import com.galvomex.agent.entity.GetAgentsResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我的组织Fragment界面数据请求
 *
 */

public class OrganizationRequest extends BaseNetRequest {

    private static final String FINAL_DOMAIN = "organization";

    public OrganizationRequest(Context context) {
        super(context);
    }

    /**
     * 获取经纪人详情
     */
    public void getAgentDetails(int id, Class<AgentDetails> resultClass, OkHttpCallback<AgentDetails> okHttpCallback) {
        // The id is placed in the path, so id 15 requests organization/agent/15.
        String url = mBaseUrl + "organization/agent/" + id;
        LogUtil.i("AgentDetails","agentId="+id);
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }

    /**
     * 获取经纪人列表数据
     * @param bean
     */
    public void getAgentsList(int pageNum, AgentParams bean, Class<GetAgentsResult> resultClass, OkHttpCallback<GetAgentsResult> okHttpCallback) {
        // For example, pageNum 1 posts to organization/agent/index?page=1.
        String url = mBaseUrl + "organization/agent/index?page=" + pageNum;
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(bean);
        LogUtil.i("data", "param=" + param);
        LogUtil.i("data", url);
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        postRequest(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }
    /**
     * 同级客户-经纪人列表
     */
    public void getContactsList(int pageNum, ContactsParams params, Class<GetAgentsResult> resultClass, OkHttpCallback<GetAgentsResult> okHttpCallback) {
        // Same endpoint and result type as getAgentsList. Only the parameter object differs, so
        // what the server filters on depends on which fields ContactsParams serializes.
        String url = mBaseUrl + "organization/agent/index?page=" + pageNum;
        MediaType mediaTypeJson = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("data", "param=" + param);
        RequestBody body = RequestBody.create(mediaTypeJson, param);
        postRequest(url, body, resultClass, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 经纪人获取服务费率
     */
    public void getBussinessRate(Class<BussinessRate> resultClass, OkHttpCallback<BussinessRate> okHttpCallback) {
        // A GET with no parameters, so the rate is tied to the agent the token belongs to.
        String url = mBaseUrl + "organization/business-rate";
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }
}
