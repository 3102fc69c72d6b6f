/*
 * Builds the requests for new-house viewing records: detail, paged list, confirm, upload, approve
 * and delete, along with assignable agents, settings, clock-in and nearby communities. Each method
 * builds a URL from the inherited base URL, encodes the body as JSON or a form and attaches token
 * headers. It then passes the result class and callback to an inherited request helper.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.galvomex.agent.entity.AroundHouse;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetAssignerAgentListResult;
import com.galvomex.agent.entity.GetNewHouseSetting;
import com.galvomex.agent.entity.GetNewHouseTrackListResult;
import com.galvomex.agent.entity.LooatDeatil;
import com.galvomex.agent.entity.NewHouseTrackConfirm;
import com.galvomex.agent.entity.NewHouseTrackSearchParam;
import com.galvomex.agent.entity.NewHouseTrackUpload;
import com.galvomex.agent.entity.PunchCardParam;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class NewSourceRequest extends BaseNetRequest {
    public NewSourceRequest(Context context) {
        super(context);
    }

    /**
     * Path prefix for viewing records; getAroundHouse, getNewHouseSetting and punchCard build
     * their URLs without it.
     */
    private static final String FINAL_DOMAIN = "new-source";

    //获取新房带看详情
    public void getLookatDetail(int id, final Class<LooatDeatil> cls, final OkHttpCallback<LooatDeatil> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id;
        LogUtil.e("housedebug", url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //获取附近小区
    public void getAroundHouse(LatLng start_point, String id, final Class<AroundHouse> cls, final OkHttpCallback<AroundHouse> callback) {
        String url = mBaseUrl + "clock/community/" + id + "/index";
        Map<String, String> par = new HashMap<>();
        // Latitude goes to pos_cox and longitude to pos_coy, formatted by Double.toString, so 31.2
        // becomes "31.2"; a null start_point throws before anything is sent.
        par.put("pos_cox", "" + start_point.latitude);
        par.put("pos_coy", "" + start_point.longitude);
        LogUtil.e("housedebug", par.toString());
        LogUtil.e("housedebug", url);
        postRequest(url, getFormBody(par), cls, getHeaders(getToken()), callback);
    }

    //新房带看列表
    public void getNewHouseTrackList(int page, NewHouseTrackSearchParam param, GetNewHouseSetting.Data.Status status, final Class<GetNewHouseTrackListResult> cls, final OkHttpCallback<GetNewHouseTrackListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/index?page=" + page;
        String data;
        try {
            // The serialized param is reparsed with org.json so status.key can be added at top
            // level with status.value, replacing any field of the same name from param.
            JSONObject json = new JSONObject(GsonUtil.MyobjectToJson(param));
            json.put(status.key, status.value);
            data = json.toString();
        } catch (Exception e) {
            data = GsonUtil.MyobjectToJson(param);
        }
        LogUtil.i("data", "param=" + data);
        postRequest(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data), cls, getHeaders(getToken()), callback);
    }

    //确认或者取消确认
    public void confirmOrCancleConfirmNewHouseTrack(int id, NewHouseTrackConfirm param, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/accept";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(param));
        // The param is serialized twice, once for the log and once for the body.
        putRequest(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.MyobjectToJson(param)), cls, getHeaders(getToken()), callback);
    }

    //上传新房带看
    public void uploadNewHouseTrack(int id, NewHouseTrackUpload param, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/upload";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(param));
        putRequest(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.MyobjectToJson(param)), cls, getHeaders(getToken()), callback);
    }

    //审核或者取消审核
    public void verifyOrCancleVerifyNewHouseTrack(int id, String remark, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/approve";
        Map<String, String> param = new HashMap<>();
        param.put("remark", remark);
        // The remark is sent as a form field in a PUT.
        putRequest(url, getFormBody(param), cls, getHeaders(getToken()), callback);
    }

    //删除
    public void deleteNewHouseTrack(int id, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id;
        // Uses an HTTP DELETE on the record's path, with the body built by getFormBody(null).
        deleteRequest(url, getFormBody(null), cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取指定楼盘下员工列表(可指派)
     */
    public void getAssignerAgents(int id, final Class<GetAssignerAgentListResult> cls, final OkHttpCallback<GetAssignerAgentListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/community/" + id + "/get-assigner-agents";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 获取新房带看设置
     */
    public void getNewHouseSetting(final Class<GetNewHouseSetting> cls, final OkHttpCallback<GetNewHouseSetting> callback) {
        String url = mBaseUrl + "setting/new-source";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 打卡
     */
    public void punchCard(PunchCardParam param, final Class<GetNewHouseTrackListResult> cls, final OkHttpCallback<GetNewHouseTrackListResult> callback) {
        // clockable_id from the param forms the path, so a null param throws NullPointerException
        // before anything is sent.
        String url = mBaseUrl + "clock/" + param.clockable_id + "/store";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(param));
        LogUtil.i("data", url);
        postRequest(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.MyobjectToJson(param)), cls, getHeaders(getToken()), callback);
    }
}
