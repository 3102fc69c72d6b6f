/*
 * Sends the user-account requests: login, fetching the current user's info, logout, requesting a
 * phone verification code, changing a password and resetting a forgotten one. Every method except
 * login builds a form or JSON body and passes it, with URL, result class, headers and callback, to
 * a helper inherited from BaseNetRequest. Login builds and enqueues its own OkHttp call. Its
 * callback parses the body into a LoginResult, wraps it with the raw Response in an HttpResponse,
 * and hands it to the caller through OkHttpUtil.MainThreadExecutor. Any exception while parsing is
 * turned into the same failure path that network errors take.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.LoginResult;
import com.galvomex.agent.entity.MyInfo;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  用户相关请求类
 */
public class UserRequest extends BaseNetRequest {

    public UserRequest(Context context) {
        super(context);
    }

    /**
     * The url argument is the full login endpoint, not a prefix; the position and address strings
     * are sent as sponsor_pos_cox, sponsor_pos_coy and sponsor_address.
     */
    public void logIn(String posX,
                      String posY,
                      String address,
                      String url,
                      String mobile,
                      String password,
                      String deviceId,
                      Class<LoginResult> cls,
                      final OkHttpCallback<LoginResult> callBack) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("device_id", deviceId);
        // current_system and app_state are fixed values on every login; only current_version is
        // read from the installed app.
        params.put("current_system", "Android");
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("sponsor_pos_cox", posX);
        params.put("sponsor_pos_coy", posY);
        params.put("sponsor_address", address);
        params.put("app_state", "login");

        // 测试网络是否连接可用,不可用返回异常信息
        if (!OkHttpUtil.checkNet(mContext)) {
            // This failure fires at once on the calling thread with a null Call, so a caller's
            // onFailure must handle a null call.
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }

        // The body is encoded from params here, before any logging, and the headers carry
        // getToken() like the other authenticated requests in this class.
        Request request = new Request.Builder().post(getFormBody(params)).url(url).headers(getHeaders(getToken())).build();
        LogUtil.e("sampletest", url);
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.put("password", "***");
        LogUtil.e("sampletest", GsonUtil.MyobjectToJson(logParams));
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(
                new Callback() {

                    @Override
                    public void onFailure(final Call call, final IOException e) {
                        // 请求失败, 取消请求
                        call.cancel();
                        // The caller's onFailure runs through the executor rather than directly on
                        // OkHttp's callback thread, matching how successful responses are
                        // delivered.
                        new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(call, e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        try {
                            // OkHttp's ResponseBody can be read only once, so the Response stored
                            // in HttpResponse below has an already consumed body.
                            String bodyString = response.body().string();
                            LogUtil.i("result", bodyString);
                            // A LoginResult is created by reflection only to call parserT on it;
                            // without an accessible no-argument constructor this throws and lands
                            // in the catch below.
                            BaseEntity baseEntity = LoginResult.class.newInstance();
                            BaseEntity entity = (BaseEntity) baseEntity.parserT(bodyString);
                            final HttpResponse httpResponse = new HttpResponse();
                            // If parserT returns something other than a LoginResult, this cast
                            // throws ClassCastException, which is also caught below.
                            httpResponse.result = (LoginResult) entity;
                            httpResponse.response = response;
                            new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An IOException thrown by the caller's onResponse is only
                                        // printed; it does not reach onFailure.
                                        callBack.onResponse(httpResponse);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.e("exception", e.getMessage());
                            e.printStackTrace();
                            // This calls the enclosing Callback's own onFailure, so a parse error
                            // cancels the call and reaches the caller's onFailure as an
                            // IOException with the same message.
                            onFailure(call, new IOException(e.getMessage()));
                        }
                    }
                }
        );
    }

    /**
     * 获取我的信息
     */
    public void getUserInfo(Class<MyInfo> cls, OkHttpCallback<MyInfo> callback) {
        // GET to mBaseUrl + "my" with no query parameters, authenticated with the stored token.
        getRequest(mBaseUrl + "my", null, cls, callback, getHeaders(getToken()));
        // Only a masked placeholder is logged, never the real token.
        LogUtil.d("sampleuser", "Bearer ***");

    }


    /**
     * 安全退出
     */
    public void logOut(Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The logout body is built from an empty JsonObject, so no fields are sent beyond the
        // token headers.
        postRequestUnCheck(mBaseUrl + "logout", getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取手机验证码
     */
    public void getVerifyCode(String url, String mobile, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // url is a prefix joined by plain concatenation, so it must already end with its
        // separator; for example "api/" becomes "api/verify".
        url = url + "verify";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }


    /**
     * 修改密码
     */
    public void changePwd(String url, String mobile, String oldPassword, String verifyCode, String password, String passwordConfirmation, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The old password, verification code, new password and confirmation are sent as given;
        // nothing here checks that the two new passwords match.
        url = url + "reset";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("old_password", oldPassword);
        params.put("verify_code", verifyCode);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }


    /**
     * 忘记密码
     */
    public void forgetPwd(String url, String mobile, String verifyCode, String password, String passwordConfirmation, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        url = url + "forget";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        // This is the only method in this class that passes null to getHeaders instead of
        // getToken().
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(null), callback);
    }

}
