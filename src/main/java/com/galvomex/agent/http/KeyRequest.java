/*
 * Builds the key-management calls under the key/ path: a paged search, storing or updating key
 * info, fetching details, delete, reject, operate, approve, and a paged log fetch. Each method
 * assembles its URL from the inherited base URL and usually a key uuid. It turns its input into a
 * JSON string, removing some fields depending on the input, and hands it to one of the inherited
 * request helpers with token headers and the caller's callback.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.text.TextUtils;

import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetKeyDetails;
import com.galvomex.agent.entity.GetKeyListResult;
import com.galvomex.agent.entity.GetKeyResult;
import com.galvomex.agent.entity.KeyLog;
import com.galvomex.agent.entity.KeySearchParam;
import com.galvomex.agent.entity.OperateKeyParamer;
import com.galvomex.agent.entity.UploadKeyInfo;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钥匙接口请求
 */

public class KeyRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN = "key/";

    public KeyRequest(Context context) {
        super(context);
        mContext = context;
    }

    private String URL;

    /**
     * Posts the search filter to key/index with the page as a query parameter. The filter is
     * serialised and then reparsed as a JSONObject so fields can be removed. If either uuid or
     * type_uuid is null or empty, both are dropped together, so uuid "k1" with an empty type_uuid
     * sends neither.
     */
    public void postKeyList(int page, KeySearchParam keySearchParam, Class<GetKeyListResult> clazz, OkHttpCallback<GetKeyListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "index?page=" + page;

        MediaType contentType = MediaType.parse("application/json;charset=utf-8");

        JSONObject jsonObject = null;
        String data = null;
        try {
            jsonObject = new JSONObject(GsonUtil.MyobjectToJson(keySearchParam));
            if (keySearchParam.uuid == null || keySearchParam.uuid.equals("") || keySearchParam.type_uuid == null || keySearchParam.type_uuid.equals("")) {
                jsonObject.remove("type_uuid");
                jsonObject.remove("uuid");
            }
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("zhaolei", data);
        LogUtil.e("zhaolei", url);
        postRequest(url, RequestBody.create(contentType, data), GetKeyListResult.class, getHeaders(getToken()), callback);
    }


    /**
     * 上传钥匙信息接口
     * @param key
     * @param uuid
     * @param info
     * @param clazz
     * @param callback
     */
    public void upLoadKey(final int key, String uuid, UploadKeyInfo info, Class<GetKeyResult> clazz, OkHttpCallback<GetKeyResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + uuid;
        // A key value of -1 selects the store path key/{uuid}/store. Any other value selects
        // key/{uuid}/update.
        if (key == -1) {
            url = url + "/store";
        } else {
            url = url + "/update";
        }
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(info);
        // For the store case only, the id field is stripped from the serialised info, so the
        // update case still sends it.
        if (key == -1) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                jsonObject.remove("id");
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("data", data);
        LogUtil.i("data", url);
        // Both store and update go through putRequestUnCheck, as do reject, operate and approve.
        putRequestUnCheck(url, RequestBody.create(contentType, data), clazz, getHeaders(getToken()), callback);
    }

    public void getKeyDetails(String uuid, Class<GetKeyDetails> clazz, OkHttpCallback<GetKeyDetails> callback) {
        // GETs key/{uuid} with no parameters, and the result class's simple name doubles as the
        // log tag.
        String url = mBaseUrl + FINAL_DOMAIN + uuid;
        LogUtil.d(clazz.getSimpleName(), "url=" + url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }
    /**
     * 钥匙删除
     * @param uuid
     * @param clazz
     * @param callback
     */
    public void deletedKey(String uuid,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        // Uses the same key/{uuid} path as the detail fetch but goes through deleteRequestUnCheck
        // with an empty JSON-typed body.
        String url = mBaseUrl + FINAL_DOMAIN + uuid;
        LogUtil.i(clazz.getSimpleName(),url);
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data="";
        deleteRequestUnCheck(url, RequestBody.create(contentType, data), clazz, getHeaders(getToken()), callback);
    }
    /**
     * 钥匙申请驳回
     * @param uuid
     * @param clazz
     * @param callback
     */
    public void rejectdKey(String uuid,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        // Reject carries nothing beyond the uuid in the path, so the body is an empty JSON-typed
        // string.
        String url = mBaseUrl + FINAL_DOMAIN + uuid+"/reject";
        LogUtil.i(clazz.getSimpleName(),url);
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data="";
        putRequestUnCheck(url, RequestBody.create(contentType, data), clazz, getHeaders(getToken()), callback);
    }
    /**
     * 钥匙申请 operatedKey
     * @param uuid
     * @param param
     * @param clazz
     * @param callback
     */
    public void operatedKey(String uuid,OperateKeyParamer param,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + uuid+"/operate";
        LogUtil.i(clazz.getSimpleName(),url);
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(param);
        try {
            // Drops remark when it holds an empty string. If the serialised JSON has no remark
            // key, get throws JSONException, the catch leaves data as first serialised, and that
            // JSON is sent unchanged.
            JSONObject jsonObject = new JSONObject(data);
            if(TextUtils.isEmpty((String) jsonObject.get("remark"))){
                jsonObject.remove("remark");
            }
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putRequestUnCheck(url, RequestBody.create(contentType, data), clazz, getHeaders(getToken()), callback);
    }
    /**
     * 钥匙申请审核 approve
     * @param uuid
     * @param clazz
     * @param callback
     */
    public void approveKey(String uuid,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + uuid+"/approve";
        LogUtil.i(clazz.getSimpleName(),url);
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        // Approval sends the fixed body {"approve_status":"approved"} regardless of input, with
        // only the uuid varying in the path.
        JSONObject object=new JSONObject();
        try {
            object.put("approve_status","approved");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data=object.toString();
        putRequestUnCheck(url, RequestBody.create(contentType, data), clazz, getHeaders(getToken()), callback);
    }
    /**
     * log 钥匙记录
     * @param uuid
     * @param page
     * @param clazz
     * @param callback
     */
    public void getKeyLog(String uuid,int page,Class<KeyLog> clazz, OkHttpCallback<KeyLog> callback) {
        // The log page goes in the query, so uuid k1 with page 2 gives key/k1/log/index?page=2. It
        // is sent through postRequest with an empty JSON body.
        String url = mBaseUrl + FINAL_DOMAIN + uuid+"/log/index?page="+page;
        LogUtil.i(clazz.getSimpleName(),url);
        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        String data="";
        postRequest(url, RequestBody.create(contentType, data), clazz, getHeaders(getToken()), callback);
    }

}
