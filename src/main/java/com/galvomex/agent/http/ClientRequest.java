/*
 * Wraps the server's client (customer source) endpoints: listing and searching, creating and
 * editing clients, managing their phone numbers and owner, marking, viewing numbers, placing calls
 * and adding or removing sharers. Each method composes a URL from mBaseUrl and a path, builds
 * either a JSON body (from an entity via GsonUtil or a JsonObject through getRequestBody) or a
 * form body through getFormBody, attaches getHeaders(getToken()) and delegates to a BaseNetRequest
 * helper. Bodies built straight from entities carry no device fields; those built with
 * getRequestBody or getFormBody do. Results reach the caller only through the supplied callback.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galvomex.agent.entity.AddCall;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.ClientCollectResult;
import com.galvomex.agent.entity.ClientDetail;
import com.galvomex.agent.entity.ClientOwer;
import com.galvomex.agent.entity.ClientSearchParamNew;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.ClientSourceEdit;
import com.galvomex.agent.entity.GetClientCall;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.GetClientListResult;
import com.galvomex.agent.entity.GetClientOwer;
import com.galvomex.agent.entity.GetClientSourceResult;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.addClientJointResult;
import com.galvomex.agent.entity.addJointClientBean;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientRequest extends BaseNetRequest {

    private static final String FINAL_DOMAIN = "client";


    public ClientRequest(Context context) {
        super(context);
    }

    /**
     * The page goes in the query string and the search parameters are sent as a JSON POST body
     * without device fields.
     */
    public void getClientListNew(int page, ClientSearchParamNew param, Class<GetClientListResult> clazz, OkHttpCallback<GetClientListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index-upgrade?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.MyobjectToJson(param);
        LogUtil.i("data", "param=" + json);
        LogUtil.i("data", url);
        RequestBody requestBody = RequestBody.create(JSON, json);
        postRequest(url,requestBody,clazz,getHeaders(getToken()),callback);
    }

    public void checkFirstPhone(String phone,Class<BaseEntity> clazz,OkHttpCallback<BaseEntity> callback){
        String url = mBaseUrl + FINAL_DOMAIN + "/check-first-phone";
        Map<String ,String> params = new HashMap<>();
        params.put("phone",phone);
        postRequestUnCheck(url,getFormBody(params),clazz,getHeaders(getToken()),callback);

    }

    /**
     * Mutates the passed clientSource before serializing it, so the caller sees the location
     * fields filled in afterwards.
     */
    public void addClient(ClientSource clientSource, BDLocation location,Class<GetClientInfoResult> clazz, OkHttpCallback<GetClientInfoResult> callback) {
        if (location!=null) {
            // Latitude is stored in sponsor_pos_cox and longitude in sponsor_pos_coy, both as
            // decimal strings built by concatenation with "".
            clientSource.sponsor_pos_cox = location.getLatitude() + "";
            clientSource.sponsor_pos_coy = location.getLongitude() + "";
            // A leading country prefix "中国" (two characters) is cut off, e.g. "中国广东省深圳市" becomes
            // "广东省深圳市"; a null address stays null and other addresses pass through unchanged.
            clientSource.sponsor_address = location.getAddrStr() == null ? null : location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
        }


        // A null location leaves the position and address fields as they already were on
        // clientSource.
        String url = mBaseUrl + FINAL_DOMAIN + "/upgrade";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.objectToJson(clientSource);
        LogUtil.i("data","client=" + json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        postRequestUnCheck(url,requestBody,clazz,getHeaders(getToken()),callback);
    }

    public void getClientDetail(int  clientId, Class<ClientDetail> clazz, OkHttpCallback<ClientDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/upgrade";
        // Offline, the callback's onFailure is called directly with a null Call and an IOException
        // carrying the "network unavailable" message, so callbacks used here must not dereference
        // the Call.
        if (!OkHttpUtil.checkNet(mContext)){
            callback.onFailure(null,new IOException("网络不可用,请检查网络"));
            return;
        }
        LogUtil.e("xxx",url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    // 标记/取消标记
    public void collectClient(int clientId,Class<ClientCollectResult> clazz, OkHttpCallback<ClientCollectResult> callback){
        // Sent as a PUT whose JSON body holds only the four device fields; the path alone names
        // the client.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/mark";
        LogUtil.d("wangbo","url=" + url);
        putRequestUnCheck(url,getRequestBody(new JsonObject()),clazz,getHeaders(getToken()),callback);
    }

    /**
     * 编辑获取联系人信息
     *
     * @param clientId
     * @param clazz
     * @param callback
     */
    public void getClientSourceInfo(String clientId, Class<GetClientSourceResult> clazz, OkHttpCallback<GetClientSourceResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/edit-upgrade";
        Log.e("xxx", url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }
    /*
    *网委的提交/委托/客源详情
    * */
    public void getNetEntrustClientSourceInfo(String entrustment_id, Class<GetClientSourceResult> clazz, OkHttpCallback<GetClientSourceResult> callback) {
        // Uses the entrustment path rather than the client domain, keyed by entrustment id instead
        // of client id.
        String url=mBaseUrl+"entrustment/"+entrustment_id+"/client-detail";
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }
    /**
     * @param clientId
     * @param clientSourceEdit
     */
    public void updateClientSource(String clientId, ClientSourceEdit clientSourceEdit, Class<GetClientInfoResult> clazz, OkHttpCallback<GetClientInfoResult> callback) {
        // Same path as getClientDetail but sent as a PUT with the edited entity as JSON, so the
        // HTTP method separates read from update.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/upgrade";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.objectToJson(clientSourceEdit);
        LogUtil.i("data","house=" + json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        putRequestUnCheck(url,requestBody,clazz,getHeaders(getToken()),callback);
    }
    /*
    *编辑提交委托
    * */
    public void NetEntrustupdateClientSource(String entrustment_id, ClientSourceEdit clientSourceEdit,
                                             Class<GetClientInfoResult> clazz, OkHttpCallback<GetClientInfoResult> callback) {
        // A POST to the entrustment's client-create path, unlike updateClientSource, which PUTs to
        // the client path.
        String url = mBaseUrl + "entrustment/" + entrustment_id + "/client-create"/*后台标识*/;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.objectToJson(clientSourceEdit);
        LogUtil.i("data","house=" + json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        postRequest(url,requestBody,clazz,getHeaders(getToken()),callback);
    }
    public void updateClientCall(String clientId, AddCall addCall, Class<GetClientCall> clazz, OkHttpCallback<GetClientCall> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/update-phone";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.objectToJson(addCall);
        LogUtil.i("data","house=" + json);
        LogUtil.i("data",url);
        RequestBody requestBody = RequestBody.create(JSON, json);
        putRequestUnCheck(url,requestBody,clazz,getHeaders(getToken()),callback);
    }
    /**
     * The owner change is PUT as JSON to the client's update-agent path.
     */
    public void updateClientOwer(String clientId, ClientOwer clientOwer, Class<GetClientOwer> clazz, OkHttpCallback<GetClientOwer> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/update-agent";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.objectToJson(clientOwer);
        LogUtil.i("data","house=" + json);
        // The Gson output is parsed and re-serialized through org.json; if parsing fails the
        // exception is printed and the original Gson string is sent unchanged.
        try {
            JSONObject jsonObject = new JSONObject(json);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        putRequestUnCheck(url,requestBody,clazz,getHeaders(getToken()),callback);
    }
    public void deletClientCall(String clientId, String c_p_id, Class<GetClientCall> clazz, OkHttpCallback<GetClientCall> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/delete-phone";
        // from_pipe is fixed to "erp_app", and getRequestBody adds the device fields to this
        // object before the PUT.
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("client_phone_id",c_p_id);
        jsonObject.addProperty("from_pipe","erp_app");
        LogUtil.i("data",jsonObject.toString());
        putRequestUnCheck(url,getRequestBody(jsonObject),clazz,getHeaders(getToken()),callback);}

    public void searchClientList(int page, String search, Class<GetClientListResult> clazz, OkHttpCallback<GetClientListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        // The search text is percent-encoded and appended only when non-empty, e.g. page 2 and "a
        // b" gives ".../client/index?page=2&search=a%20b"; null or "" leaves just the page
        // parameter.
        if (!TextUtils.isEmpty(search))url=url+"&search="+Uri.encode(search);
        LogUtil.e("xxxxx",url);
        // The query travels in the URL, so the POST body carries only the device fields.
        postRequest(url, getRequestBody(new JsonObject()), clazz, getHeaders(getToken()), callback);
    }

    //查看客源电话
    public void lookMobile(int client_id,String clientphone,Class<LookMobileResponse> clazz,OkHttpCallback<LookMobileResponse> callback) {
        // The client id is in the path and the phone id is sent as a form field, with the device
        // fields added by getFormBody.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + client_id + "/view-mobile";
        Map<String ,String> params = new HashMap<>();
        params.put("client_phone_id",clientphone);
        LogUtil.e("xxx",url);
        LogUtil.e("xxx",new Gson().toJson(params).toString());
        postRequestUnCheck(url,getFormBody(params),clazz,getHeaders(getToken()),callback);
    }

    //客源快捷呼叫
    public void call(int client_id,String clientPhoneid,Class<CallResponse> clazz,OkHttpCallback<CallResponse> callback) {
        // Both call and call1 post to this self-call path; the form fields decide which kind of
        // call the server receives.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + client_id + "/self-call";
        Map<String ,String> params = new HashMap<>();
        params.put("client_phone_id",clientPhoneid);
        postRequestUnCheck(url,getFormBody(params),clazz,getHeaders(getToken()),callback);
    }
    //客源抢电呼叫
    public void call1(String bargain_id,int client_id,String spare_clientphone_id, Class<CallResponse> clazz,OkHttpCallback<CallResponse> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + client_id + "/self-call";
        // This form carries bargain_call_phone set to "true" and the bargain id, and no
        // client_phone_id.
        Map<String ,String> params=new HashMap<>();
        params.put("bargain_call_phone","true");
        params.put("bargain_id",bargain_id);
        postRequestUnCheck(url,getFormBody(params),clazz,getHeaders(getToken()),callback);
    }
    
    //设置可呼叫
    public void setCallable(int client_id,String client_phoneid,Class<HouseContactResult> clazz,OkHttpCallback<HouseContactResult> callback) {
        // PUT with a JSON body holding the phone id plus the device fields.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + client_id + "/phone-call";
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("client_phone_id",client_phoneid);
        putRequestUnCheck(url,getRequestBody(jsonObject),clazz,getHeaders(getToken()),callback);
    }
    //拨打电话时检查手机号
    public void checkPhone(String phone,Class<BaseEntity> clazz,OkHttpCallback<BaseEntity> callback){
        // Differs from checkFirstPhone only in the path; both post the phone as a form field.
        String url = mBaseUrl + FINAL_DOMAIN + "/check-phone";
        Map<String ,String> params = new HashMap<>();
        params.put("phone",phone);
        postRequestUnCheck(url,getFormBody(params),clazz,getHeaders(getToken()),callback);

    }

    //添加联系人一起认购,共享客源
    public void addJointClient(addJointClientBean bean,Class<addClientJointResult> clazz,OkHttpCallback<addClientJointResult> callback){
        // The sharer entity is sent as JSON built directly from the bean, so no device fields are
        // included.
        String url=mBaseUrl+ FINAL_DOMAIN+"/store-sharer";
        MediaType  JSON = MediaType.parse("application/json;charset=utf-8");
        String json=GsonUtil.objectToJson(bean);
        RequestBody body=RequestBody.create(JSON,json);
        LogUtil.e("xxx",json);
        LogUtil.e("xxx",url);
        postRequest(url,body,clazz,getHeaders(getToken()),callback);
    }
//取消共享人
    public void deletJointClient(String share_id,Class<BaseEntity> clazz,OkHttpCallback<BaseEntity> callback){
        String url=mBaseUrl+ FINAL_DOMAIN+"/"+share_id+"/delete-sharer";
        // getFormBody(null) produces a form holding only the four device fields; the sharer to
        // remove is named by the path.
        postRequest(url,getFormBody(null),clazz,getHeaders(getToken()),callback);
    }
}
