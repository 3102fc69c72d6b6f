/*
 * Fetches configuration lists from the setting/ endpoints: attendance approval, report types, key
 * lending, work-daily, only, deposit and org-permission settings. Every method sends a GET with no
 * body and the headers from getHeaders(getToken()). The result is parsed into the given class and
 * passed to the caller's callback. The methods share no state, and two of them put a
 * caller-supplied type into the path.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.AttendanceSetting;
import com.galvomex.agent.entity.ClientErrorSetting;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.GetOrganizationPermissionResult;
import com.galvomex.agent.entity.HouseErrorSetting;
import com.galvomex.agent.entity.KeySetting;
import com.galvomex.agent.entity.WorkReportSetting;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;

public class SettingNetRequest extends BaseNetRequest {


    private static final String FINAL_DOMAIN = "setting";

    public SettingNetRequest(Context context) {
        super(context);
    }

    public void getAttendanceSetting(Class<AttendanceSetting> resultClass, OkHttpCallback<AttendanceSetting> okHttpCallback) {
        // The attendance settings come from the setting/approve path.
        String url = mBaseUrl + "setting/approve";
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 房源报错类型设置
     */
    public void getHouseErrorSetting(String type, Class<HouseErrorSetting> resultClass, OkHttpCallback<HouseErrorSetting> okHttpCallback) {
        // The type string is inserted raw as a path segment, so a value containing '/' or '?'
        // changes the request path.
        String url = mBaseUrl + "setting/" + type + "/report-type";
        LogUtil.i("wangbo", "url=" + url);
        getRequest(url, null, resultClass, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 客源报错类型设置
     */
    public void getClientErrorSetting(int type, OkHttpCallback<ClientErrorSetting> okHttpCallback) {
        // The int type becomes a path segment, e.g. 3 gives setting/3/client-report-type.
        getRequest(mBaseUrl + "setting/" + type + "/client-report-type", null, ClientErrorSetting.class, okHttpCallback, getHeaders(getToken()));
    }
    /*钥匙借用类型*/
    public void getKeySetting(Class<KeySetting> resultClass,OkHttpCallback<KeySetting> okHttpCallback){
        String url=mBaseUrl+"setting/key";
        LogUtil.i(resultClass.getSimpleName(),url);
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }
    /*工作日报设置*/
    public void getWorkReportSetting(Class<WorkReportSetting> resultClass,OkHttpCallback<WorkReportSetting> okHttpCallback){
        String url=mBaseUrl+"setting/work-daily";
        LogUtil.i("libaiwen666",url);
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }
    /*独家委托设置*/
    public void getOnlySetting(Class<KeySetting> resultClass,OkHttpCallback<KeySetting> okHttpCallback){
        // Same endpoint as OnlyRequest.getEntrustSetting, but this method parses the reply as
        // KeySetting.
        String url=mBaseUrl+"setting/only";
        LogUtil.i(resultClass.getSimpleName(),url);
        new HashMap<>();
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }

    public void getIntentPayOptions(Class<GetOrganizationPermissionResult> resultClass,OkHttpCallback<GetOrganizationPermissionResult> okHttpCallback){
        // The deposit settings are parsed into GetOrganizationPermissionResult.
        String url=mBaseUrl+"setting/deposit";
        LogUtil.i("test_1111",url);
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }
    public void getOrgPermission(Class<GetOrgPermissionResult> resultClass,OkHttpCallback<GetOrgPermissionResult> okHttpCallback){
        // Returns the organization permission settings as GetOrgPermissionResult.
        String url=mBaseUrl+"setting/org-permission";
        LogUtil.i("test_libaiwen",url);
        getRequest(url,null,resultClass,okHttpCallback,getHeaders(getToken()));
    }
}
