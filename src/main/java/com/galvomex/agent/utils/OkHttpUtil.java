/*
 * Wraps one shared OkHttp client into static GET, POST, upload-POST, DELETE and PUT helpers that
 * deliver results to app callbacks on the main thread. Each request helper first checks
 * connectivity with checkNet, warns on 2G via checkNetAndShow, starts NetworkService through
 * checkNetSpeed, then enqueues the call asynchronously. On a response the typed helpers read the
 * body, parse it into a BaseEntity subclass and open LoginVerifyActivity on HTTP 417. They then
 * hand off to MainThreadExecutor, where checkCode may force a login and swallow the callback, and
 * check1001 may toast the server message. Transport and parse errors reach callBack.onFailure on
 * the main thread, but being offline reports synchronously on the caller's thread with a null
 * Call.
 */
package com.galvomex.agent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.activity.LoginActivity;
import com.galvomex.agent.activity.LoginVerifyActivity;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.CountingRequestBody;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OkHttpFilesCallback;
import com.galvomex.agent.http.ProgressRequestBody;
import com.galvomex.agent.service.NetworkService;
import com.galvomex.agent.widget.LoadingDialog;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Every member is static; apart from the lazily built client, the class keeps no state between
 * requests.
 */
public class OkHttpUtil {

    /**
     * Built on first use by getOkHttpClient and reused by every request, so all calls share one
     * dispatcher and connection pool; it is never replaced once set.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Synchronized so that two threads asking at once cannot both see null and each build their
     * own client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Timeouts are 150 s to connect, 100 s between reads and 150 s between writes, and
            // they apply to every helper in this class.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(150, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(150, TimeUnit.SECONDS);

            // Built once; later calls from any helper return this same instance.
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * 封装GET请求
     *
     * @param url      请求路径
     * @param params   请求参数
     * @param headers  请求头部
     * @param clx      实体类
     * @param callBack 请求返回结果回调
     */
    public static <T extends BaseEntity> void get(final Context context,
                                                  final String url,
                                                  Map<String, String> params,
                                                  Headers headers,
                                                  final Class<T> clx,
                                                  final OkHttpCallback<T> callBack,
                                                  final boolean ifCheck1001) {
        //判断当前网络连接情况
        if (!checkNet(context)) {
            // Offline means no request is built, and the failure is reported at once on the
            // calling thread with a null Call, so callbacks must tolerate call == null.
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        // Only warns with a toast; a 2G connection does not stop the request from going out.
        checkNetAndShow(context);
        //打开网络检查服务
        checkNetSpeed(context);
        // Query parameters are URL-encoded onto the path. For example, "/list" with {page=2}
        // becomes "/list?page=2", while a null or empty map leaves the url unchanged.
        String appendParams = appendParams(url, params);
        LogUtil.i(clx.getSimpleName(), appendParams);
        // headers replaces whatever headers the builder held with exactly this set.
        Request request = new Request.Builder().get()
                .url(appendParams)
                .headers(headers)
                .build();
        // enqueue runs the call on OkHttp's dispatcher thread, so both Callback methods below run
        // off the main thread; that is why every callback and UI step is posted through
        // MainThreadExecutor.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Cancelling a call that has already failed has no further effect; the original
                // exception is then passed to the main thread unchanged.
                call.cancel();
                if (context == null) {
                    return;
                }
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Without a context there is nowhere to start activities or show toasts, so the
                // response is dropped and its body is left unread.
                if (context == null) {
                    return;
                }
                LogUtil.d("huihui", "url=" + url);
                try {
                    // Any status other than 200 or 417 is sent to the crash reporter with the URL
                    // as user data; 417 is left out here because it is handled below. The empty
                    // catch keeps a reporter error from stopping the parsing that follows.
                    if (response.code() != 200 && response.code() != 417) {
                        CrashReport.putUserData(context, "报错接口", url);
                        CrashReport.postCatchedException(new Exception(response.message()));
                    }
                } catch (Exception e) {
                }
                try {
                    // string() reads the whole body and closes it, so it can be read only once;
                    // the Response kept in httpResponse is still useful for status and headers.
                    final String result = response.body().string();
                    LogUtil.i(clx.getSimpleName(), result);
                    // A fresh instance of clx is created by reflection, which needs an accessible
                    // no-argument constructor. Any reflection or parse exception drops to the
                    // catch below and becomes an onFailure whose message starts with "数据错误:".
                    final T entity = clx.newInstance().parserTChecked(result);
                    final HttpResponse<T> httpResponse = new HttpResponse<>();
                    httpResponse.result = entity;
                    httpResponse.response = response;
                    LogUtil.d("huihui", "response.code=" + response.code() + "\n" + httpResponse.result.code + "\nresult.message=" + httpResponse.result.message);
                    // HTTP 417 opens LoginVerifyActivity with the message and the submit and
                    // resend URLs taken from the parsed body. This happens on the network thread,
                    // and the callback is still posted afterwards.
                    if (response.code() == 417) {
                        context.startActivity(new Intent(context, LoginVerifyActivity.class)
                                .putExtra("message", httpResponse.result.message)
                                .putExtra("submit_url", httpResponse.result.submit_url)
                                .putExtra("resend_url", httpResponse.result.resend_url)

                        );
                        ProjectApp.getApplication().finishOtherActivity(LoginVerifyActivity.class);
                    }
                    // The remaining steps run on the main thread. checkCode comes first because a
                    // 401 or 10001 forces login and must suppress the callback; in that case the
                    // loading dialog is dismissed here, since the caller's callback will not run.
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkCode(httpResponse.result, context)) {
                                LoadingDialog.dismissLoadingDialog();
                                return;//如果code有参数为10001／401，则跳转到登录，且不再调用回调。
                            }
                            // With ifCheck1001 set, a body code of 1001 toasts the server's
                            // message, and the callback is still invoked with the same entity.
                            if (ifCheck1001) {
                                check1001(httpResponse.result, context);//如果是1001要弹出toast提示
                            }
                            try {
                                callBack.onResponse(httpResponse);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception ex) {
                    // Covers body reading, reflection and parse errors, which are posted to the
                    // main thread just like a transport failure.
                    ex.printStackTrace();
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // ex is final so this runnable can read its message after the network
                            // callback has returned.
                            callBack.onFailure(call, new IOException("数据错误:" + ex.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 封装GET请求
     *
     * @param url      请求路径
     * @param params   请求参数
     * @param headers  请求头部
     * @param callBack 请求返回结果回调
     */
    public static void get(final Context context,
                           final String url,
                           Map<String, String> params,
                           Headers headers,
                           final OkHttpCallback<String> callBack) {
        //判断当前网络连接情况
        if (!checkNet(context)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        checkNetAndShow(context);
        //打开网络检查服务
        checkNetSpeed(context);
        String appendParams = appendParams(url, params);
        // This overload returns the raw body text. It skips entity parsing, the 417 verification
        // screen, checkCode and check1001, so the callback sees every status, including 401.
        Request request = new Request.Builder().get()
                .url(appendParams)
                .headers(headers)
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                call.cancel();
                if (context == null) {
                    return;
                }
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (context == null) {
                    return;
                }
                try {
                    // Unlike the typed helpers, this one also reports 417 to the crash reporter,
                    // because this path gives 417 no special handling.
                    if (response.code() != 200) {
                        CrashReport.putUserData(context, "报错接口", url);
                        CrashReport.postCatchedException(new Exception(response.message()));
                    }
                } catch (Exception e) {
                }
                try {
                    final String result = response.body().string();
                    LogUtil.i("result", result);
                    final HttpResponse<String> httpResponse = new HttpResponse<>();
                    // The whole body text is the result, so the HTTP status has to be read from
                    // httpResponse.response.
                    httpResponse.result = result;
                    httpResponse.response = response;
                    // Posted for every status, including errors; the callback decides what the
                    // text means.
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.onResponse(httpResponse);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(call, new IOException("数据错误:" + ex.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 封装POST请求
     *
     * @param url      请求路径
     * @param body     请求body
     * @param headers  请求头部
     * @param clx      实体类
     * @param callBack 请求返回结果回调
     */
    public static <T extends BaseEntity> void post(final Context context,
                                                   String url,
                                                   RequestBody body,
                                                   Headers headers,
                                                   final Class<T> clx,
                                                   final OkHttpCallback<T> callBack,
                                                   final boolean ifCheck1001) {
        // Same pre-flight sequence as get, but here the caller supplies the body and the URL is
        // sent as given, with no parameters appended.
        if (!checkNet(context)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        checkNetAndShow(context);
        checkNetSpeed(context);
        // The RequestBody carries its own content type, which goes out unchanged with the POST.
        final Request request = new Request.Builder().post(body)
                .url(url)
                .headers(headers)
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                call.cancel();
                if (context == null) {
                    return;
                }
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (context == null) {
                    return;
                }
                try {
                    if (response.code() != 200 && response.code() != 417) {
                        // url is used inside the callback without being declared final, which Java
                        // allows because the parameter is never reassigned.
                        CrashReport.putUserData(context, "报错接口", url);
                        CrashReport.postCatchedException(new Exception(response.message()));
                    }
                } catch (Exception e) {
                }
                try {
                    final String result = response.body().string();
                    LogUtil.i(clx.getSimpleName(), result);
                    final T entity = clx.newInstance().parserTChecked(result);
                    final HttpResponse<T> httpResponse = new HttpResponse<>();
                    httpResponse.result = entity;
                    httpResponse.response = response;
                    if (response.code() == 417) {
                        context.startActivity(new Intent(context, LoginVerifyActivity.class)
                                .putExtra("message", httpResponse.result.message)
                                .putExtra("submit_url", httpResponse.result.submit_url)
                                .putExtra("resend_url", httpResponse.result.resend_url)

                        );
                        ProjectApp.getApplication().finishOtherActivity(LoginVerifyActivity.class);
                    }
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkCode(httpResponse.result, context)) {
                                LoadingDialog.dismissLoadingDialog();
                                return;//如果code有参数为10001／401，则跳转到登录，且不再调用回调。
                            }
                            if (ifCheck1001) {
                                check1001(httpResponse.result, context);//如果是1001要弹出toast提示
                            }
                            try {
                                callBack.onResponse(httpResponse);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.e("exception", e.getMessage());
                    e.printStackTrace();
                    // Errors here go through this.onFailure instead of being posted directly. That
                    // cancels the call and delivers an IOException with the original message on
                    // the main thread, without the "数据错误:" prefix that get adds.
                    this.onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * 封装POST请求-带上传进度
     *
     * @param url      请求路径
     * @param body     请求体
     * @param headers  请求头部
     * @param clx      实体类
     * @param callBack 请求返回结果回调
     */
    public static <T extends BaseEntity> void post1(final Context context,
                                                    String url,
                                                    RequestBody body,
                                                    Headers headers,
                                                    final Class<T> clx,
                                                    final OkHttpFilesCallback<T> callBack,
                                                    final boolean ifCheck1001) {
        if (!checkNet(context)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        checkNetAndShow(context);
        checkNetSpeed(context);
        //写入文件流监听
        CountingRequestBody filesBody = new CountingRequestBody(body, new ProgressRequestBody.OnProgressListener() {
            @Override
            public void OnProgress(long progress, long max) {
                // Turns byte counts into a whole percentage using integer division, so 512 of 2048
                // bytes gives 25. This listener is not routed through MainThreadExecutor, unlike
                // the other callbacks in this class.
                callBack.onUploading(progress * 100 / max);
            }
        });

        // The counting wrapper, not the caller's body, is what gets posted, so the progress
        // listener above sees the upload as it is written.
        final Request request = new Request.Builder().post(filesBody)
                .url(url)
                .headers(headers)
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                call.cancel();
                if (context == null) {
                    return;
                }
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (context == null) {
                    return;
                }
                try {
                    if (response.code() != 200 && response.code() != 417) {
                        CrashReport.putUserData(context, "报错接口", url);
                        CrashReport.postCatchedException(new Exception(response.message()));
                    }
                } catch (Exception e) {
                }
                try {
                    final String result = response.body().string();
                    LogUtil.i(clx.getSimpleName(), result);
                    final T entity = clx.newInstance().parserTChecked(result);
                    final HttpResponse<T> httpResponse = new HttpResponse<>();
                    httpResponse.result = entity;
                    httpResponse.response = response;
                    // The 417 handling and the main-thread checks match post exactly; only the
                    // callback type differs, because it also receives upload progress.
                    if (response.code() == 417) {
                        context.startActivity(new Intent(context, LoginVerifyActivity.class)
                                .putExtra("message", httpResponse.result.message)
                                .putExtra("submit_url", httpResponse.result.submit_url)
                                .putExtra("resend_url", httpResponse.result.resend_url)

                        );
                        ProjectApp.getApplication().finishOtherActivity(LoginVerifyActivity.class);
                    }
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkCode(httpResponse.result, context)) {
                                LoadingDialog.dismissLoadingDialog();
                                return;//如果code有参数为10001／401，则跳转到登录，且不再调用回调。
                            }
                            if (ifCheck1001) {
                                check1001(httpResponse.result, context);//如果是1001要弹出toast提示
                            }
                            try {
                                callBack.onResponse(httpResponse);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.e("exception", e.getMessage());
                    e.printStackTrace();
                    // Parse failures take the same route as in post: through onFailure, which
                    // cancels the call and posts the error to the main thread.
                    this.onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * 封装DELETE请求
     *
     * @param url      请求路径
     * @param body     请求body
     * @param headers  请求头部
     * @param clx      实体类
     * @param callBack 请求返回结果回调
     */
    public static <T extends BaseEntity> void delete(final Context context,
                                                     String url,
                                                     RequestBody body,
                                                     Headers headers,
                                                     final Class<T> clx,
                                                     final OkHttpCallback<T> callBack,
                                                     final boolean ifCheck1001) {


        if (!checkNet(context)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
       checkNetAndShow(context);
        checkNetSpeed(context);
        // Sends a DELETE that carries the caller's body; response handling below matches post.
        final Request request = new Request.Builder().delete(body)
                .url(url)
                .headers(headers)
                .build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                call.cancel();
                if (context == null) {
                    return;
                }
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (context == null) {
                    return;
                }
                try {
                    if (response.code() != 200 && response.code() != 417) {
                        CrashReport.putUserData(context, "报错接口", url);
                        CrashReport.postCatchedException(new Exception(response.message()));
                    }
                } catch (Exception e) {
                }
                try {
                    final String result = response.body().string();
                    LogUtil.i(clx.getSimpleName(), result);
                    final T entity = clx.newInstance().parserTChecked(result);
                    final HttpResponse<T> httpResponse = new HttpResponse<>();
                    httpResponse.result = entity;
                    httpResponse.response = response;
                    // The parsed body must hold the message and the submit and resend URLs for the
                    // verification screen; these are read before the main-thread checks run.
                    if (response.code() == 417) {
                        context.startActivity(new Intent(context, LoginVerifyActivity.class)
                                .putExtra("message", httpResponse.result.message)
                                .putExtra("submit_url", httpResponse.result.submit_url)
                                .putExtra("resend_url", httpResponse.result.resend_url)
                        );
                        ProjectApp.getApplication().finishOtherActivity(LoginVerifyActivity.class);
                    }
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkCode(httpResponse.result, context)) {
                                LoadingDialog.dismissLoadingDialog();
                                return;//如果code有参数为10001／401，则跳转到登录，且不再调用回调。
                            }
                            if (ifCheck1001) {
                                check1001(httpResponse.result, context);//如果是1001要弹出toast提示
                            }
                            try {
                                callBack.onResponse(httpResponse);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.e("exception", e.getMessage());
                    e.printStackTrace();
                    // As in post, the failure is routed through this Callback's own onFailure
                    // rather than posted with a prefixed message.
                    this.onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * 封装PUT请求
     *
     * @param url      请求路径
     * @param body     请求body
     * @param headers  请求头部
     * @param clx      实体类
     * @param callBack 请求返回结果回调
     */
    public static <T extends BaseEntity> void put(final Context context,
                                                  String url,
                                                  RequestBody body,
                                                  Headers headers,
                                                  final Class<T> clx,
                                                  final OkHttpCallback<T> callBack,

                                                  final boolean ifCheck1001) {
        if (!checkNet(context)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        checkNetAndShow(context);
        checkNetSpeed(context);
        // Sends a PUT with the caller's body; handling matches post, except that the URL is also
        // logged next to the body.
        final Request request = new Request.Builder().put(body)
                .url(url)
                .headers(headers)
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                call.cancel();
                if (context == null) {
                    return;
                }
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (context == null) {
                    return;
                }
                try {
                    if (response.code() != 200 && response.code() != 417) {
                        CrashReport.putUserData(context, "报错接口", url);
                        CrashReport.postCatchedException(new Exception(response.message()));
                    }
                } catch (Exception e) {
                }
                try {
                    final String result = response.body().string();
                    LogUtil.i(clx.getSimpleName(), result);
                    LogUtil.i(clx.getSimpleName(), url);
                    final T entity = clx.newInstance().parserTChecked(result);
                    final HttpResponse<T> httpResponse = new HttpResponse<>();
                    httpResponse.result = entity;
                    httpResponse.response = response;
                    if (response.code() == 417) {
                        context.startActivity(new Intent(context, LoginVerifyActivity.class)
                                .putExtra("message", httpResponse.result.message)
                                .putExtra("submit_url", httpResponse.result.submit_url)
                                .putExtra("resend_url", httpResponse.result.resend_url)

                        );
                        ProjectApp.getApplication().finishOtherActivity(LoginVerifyActivity.class);
                    }
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkCode(httpResponse.result, context)) {
                                LoadingDialog.dismissLoadingDialog();
                                return;//如果code有参数为10001／401，则跳转到登录，且不再调用回调。
                            }
                            if (ifCheck1001) {
                                check1001(httpResponse.result, context);//如果是1001要弹出toast提示
                            }
                            try {
                                callBack.onResponse(httpResponse);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.e("exception", e.getMessage());
                    e.printStackTrace();
                    // The unqualified onFailure resolves to this anonymous Callback's own method,
                    // the same as this.onFailure in post.
                    onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }


    /**
     * 拼接GET请求的URL
     *
     * @param url    URL
     * @param params 参数
     * @return 完整的URL
     */
    public static String appendParams(String url, Map<String, String> params) {
        // Returns url untouched when there is nothing to add, and null when url itself is null.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        // buildUpon keeps any query already present in url and appends the new pairs after it,
        // percent-encoding keys and values.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        // Parameter order follows the map's key set, so a HashMap gives no fixed order while a
        // LinkedHashMap keeps insertion order.
        for (String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }


    /**
     * 判断是否有可用网络
     *
     * @return 有可用网络时为true
     */
    public static boolean checkNet(Context context) {
        // Any exception, including the one a null context causes, is caught and counted as no
        // network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // There must be an active network that is both available and connected.
                if (ni != null && ni.isAvailable() && ni.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the manager is missing, no network is active, or an exception was caught.
        return false;
    }



    /**
     * 检测并提示2G网络
     *
     */
    public static boolean checkNetAndShow(Context context) {
        // Returns false and shows a centred toast when NetWorkUtils reports "2G网络", and true for
        // any other type. It also returns false when the lookup throws, for example on a null
        // result.
        try {
            if (NetWorkUtils.getNetWorkType(context).equals("2G网络")) {
                AlertToast("当前网络为2G网络,建议切换网络,请求数据更流畅", context);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测网络上传下载速度
     *
     */
    private static void checkNetSpeed(Context context) {

        try {
            // NetworkService starts only from an Activity context; an application or service
            // context skips it. Because this runs on every request, repeated starts go to the
            // running service rather than creating new ones.
            if(context!=null&&context instanceof Activity){
                Intent intent = new Intent(context, NetworkService.class);
                context.startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //封装code返回值处理的结果，处理返回值的判断，跳转等
    public static boolean checkCode(BaseEntity baseEntity, Context context) {
        // A null entity or null context counts as not OK, so the helpers dismiss the loading
        // dialog and skip the callback.
        if (baseEntity==null||context==null){
            return false;
        }
        // status_code 401 is checked before the body code 10001. Both show a toast, open
        // LoginActivity and call finishOtherActivity, and they differ only in the text: fixed for
        // 401 and the server's message for 10001.
        if (baseEntity.status_code == 401) {
            AlertToast("登录状态失效，请重新登录", context);
            context.startActivity(new Intent(context, LoginActivity.class));
            ProjectApp.getApplication().finishOtherActivity(LoginActivity.class);
            return false;

        } else if (baseEntity.code == 10001) {
            AlertToast(baseEntity.message, context);
            context.startActivity(new Intent(context, LoginActivity.class));
            ProjectApp.getApplication().finishOtherActivity(LoginActivity.class);
            return false;
        }

        // Any other combination lets the caller go on to check1001 and its callback.
        return true;
    }


    //封装1001的提示，要求弹出后台返回的错误提示
    public static void check1001(BaseEntity baseEntity, Context context) {
        if (baseEntity==null||context==null){
            return;
        }
        // Only code 1001 shows a toast; nothing is returned, so the caller still delivers the
        // entity afterwards.
        if(baseEntity.code==1001){
            AlertToast(baseEntity.message,context);
        }
    }

    //封装Toast
    public static void AlertToast(String message, Context context) {
        // Toast.makeText needs a thread with a Looper. The helpers reach this both on the caller's
        // thread, through checkNetAndShow, and from main-thread runnables.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centres the toast with zero offsets instead of using the default bottom placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Posts each command to the main looper, so commands run later on the UI thread in posting
     * order, even when execute is called from the main thread itself.
     */
    public static class MainThreadExecutor implements Executor {
        /**
         * Static, so one Handler serves every instance, and removeAllCallbacks clears work posted
         * by every request.
         */
        private final static Handler handler = new Handler(Looper.getMainLooper());
        private static MainThreadExecutor executor;

        /**
         * Creation is lazy and not synchronized, but execute only uses the static handler, so any
         * instance behaves the same.
         */
        public static MainThreadExecutor getInstance() {
            if (executor == null) {
                executor = new MainThreadExecutor();
            }
            return executor;
        }

        @Override
        public void execute(Runnable command) {
            // Only queues the command; nothing runs synchronously inside execute.
            handler.post(command);
        }
        public void removeAllCallbacks() {
            // A null token removes every pending runnable and message on this handler, so results
            // already received but not yet delivered are dropped and their callbacks never run.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
