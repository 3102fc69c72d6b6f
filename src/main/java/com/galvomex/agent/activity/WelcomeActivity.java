/*
 * Splash screen that, on each resume, makes sure the location, storage and phone permission groups
 * have been requested. After a one-second delay it routes the user: to the guide on first use,
 * home when a token, stored user info and an unlocked lock status all exist, a verification screen
 * when locked, and the login screen when there is no token. When a token exists but stored data is
 * incomplete, it logs in again with the saved credentials and the current location, following a
 * returned link when the server answers code 1001. mLoginScheduled keeps the delayed routing to a
 * single run per instance, even though resume fires repeatedly.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.GetBaseUrlResult;
import com.galvomex.agent.entity.LockStatus;
import com.galvomex.agent.entity.LoginResult;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.utils.DialogHelper;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {
    private UserRequest mUserRequest;
    /**
     * Set before the delayed task is posted and never cleared, so later resumes of this instance
     * do not schedule routing again.
     */
    private boolean mLoginScheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void init() {
        initStatueBar();
        // Turns on encryption of the data sent by the analytics library.
        MobclickAgent.enableEncrypt(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from permission dialogs or the settings
        // screen, so permissions are re-checked each time.
        initPermission();

    }

    private void initPermission() {
        if (PermissionUtils.isGranted("android.permission-group.LOCATION", "android.permission-group.STORAGE", "android.permission-group.PHONE")) {
            getLocation();
            checkOauthState();
        } else {
            PermissionUtils.permission("android.permission-group.LOCATION", "android.permission-group.STORAGE", "android.permission-group.PHONE")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                            // After the rationale step the system request is shown again rather
                            // than being dropped.
                            shouldRequest.again(true);
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            getLocation();
                            checkOauthState();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever,
                                             List<String> permissionsDenied) {
                            // A permanent denial stops routing and offers the app settings dialog;
                            // when the user comes back, onResume runs this check again.
                            if (!permissionsDeniedForever.isEmpty()) {

                                DialogHelper.showOpenAppSettingDialog();
                                return;
                            } else {
                                // Ordinary, non-permanent denials still continue to location and
                                // routing.
                                getLocation();

                                checkOauthState();
                            }
                        }
                    })
                    .request();
        }

    }

    @Override
    public void registerEvents() {
        super.registerEvents();


    }

    private void initStatueBar() {
        // On API 21 and up the layout is drawn behind a transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置Activity全屏显示
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //修改状态栏为全透明
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    private void checkOauthState() {
        if (mLoginScheduled) {
            return;
        }
        mLoginScheduled = true;
        //登录跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Routing happens one second after scheduling, which keeps the splash visible for
                // at least that long.
                checkLogin();

            }
        }, 1000);
    }

    /**
     * 登录跳转：首次使用进入引导页；
     * ①有token且未锁定直接进入首页
     * ②有token且已锁定则显示验证页面
     * ③有token但没有本地信息则重新登录
     * ④没有token，跳转到登录页
     */
    private void checkLogin() {
        // With no stored value the default is true, so a fresh install goes to the guide screen.
        boolean isFirst = PreferenceUtils.readBoolConfig("firstUse2018", mContext, true);
        if (isFirst) {
            goActivity(GuideActivity.class);
            finish();
        } else {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            if (!TextUtils.isEmpty(token)) {
                UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
                LockStatus lockStatus = PreferenceUtils.readObjectConfig("lock_status", mContext, LockStatus.class);
                // The lock status is deleted right after it is read, so it decides routing once;
                // on a later launch it is null and the re-login branch runs.
                PreferenceUtils.RemoveConfig("lock_status", mContext);
                if (userInfo != null && lockStatus != null && !lockStatus.islock()) {
                    jump(HomeActivity.class);
                    finish();
                } else if (userInfo != null && (lockStatus != null && lockStatus.islock())) {
                    startActivity(new Intent(mContext, LoginVerifyActivity.class)
                            .putExtra("message", lockStatus.message)
                            .putExtra("submit_url", lockStatus.getSubmiturl())
                            .putExtra("resend_url", lockStatus.getResendurl()));
                    finish();
                } else {
                    // Reached when a token exists but user info is missing, or the lock status is
                    // missing, for example after it was removed on an earlier launch.
                    logInNew(CommonParameter.LOGIN_URL);
                }
            } else {
                jump(LoginActivity.class);
                finish();
            }
        }
    }

    /**
     * 登录，返回1001时按返回的地址重新登录
     */
    private void logInNew(String url) {
        // Created once and reused for redirected login attempts.
        if (mUserRequest == null) {
            mUserRequest = new UserRequest(mContext);
        }
        String userName = PreferenceUtils.readStrConfig("username", mContext);
        String password = PreferenceUtils.readStrConfig("password", mContext);

        String lng = "";
        String lat = "";
        String address = "";
        // Without a location fix, longitude, latitude and address are sent as empty strings.
        if (myLocation != null) {
            lng = myLocation.getLongitude() + "";
            lat = myLocation.getLatitude() + "";
            // A leading two-character country prefix is removed: "中国北京市" becomes "北京市". A null
            // address stays null.
            address = (myLocation.getAddrStr() != null && myLocation.getAddrStr().startsWith("中国")) ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        mUserRequest.logIn(lng, lat, address, url,
                userName,
                password,
                JPushInterface.getRegistrationID(mContext),
                LoginResult.class,
                new OkHttpCallback<LoginResult>() {
                    @Override
                    public void onResponse(HttpResponse<LoginResult> response) {
                        if (response.response.code() == 200) {

                            // Code 1001 with a link repeats the login against link + "/login";
                            // each such answer starts another attempt.
                            if (response.result.code == 1001) {
                                if (!TextUtils.isEmpty(response.result.link)) {
                                    logInNew(response.result.link + "/login");


                                } else {
                                    AlertToast("登录失败，请重新登录");
                                    jump(LoginActivity.class);
                                    finish();
                                }
                            } else {
                                // On success the returned user info replaces the stored copy
                                // before the home screen opens.
                                PreferenceUtils.writeObjectConfig("user_info", response.result.getUserInfo(), mContext);

                                jump(HomeActivity.class);
                                finish();
                            }
                        } else {
                            AlertToast(response.result.message);
                            jump(LoginActivity.class);
                            finish();
                        }


                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast("登录失败，请重新登录");
                        jump(LoginActivity.class);
                        finish();
                    }
                });
    }

    /**
     * 请求BaseUrl逻辑
     */
    private void checkBaseUrl() {
        final String url = PreferenceUtils.readStrConfig("base_url", mContext, "");
        new CommonRequest(mContext).getBaseUrl(GetBaseUrlResult.class, new OkHttpCallback<GetBaseUrlResult>() {
            @Override
            public void onResponse(HttpResponse<GetBaseUrlResult> response) {
                if (response.response.code() == 200) {
                    url.equals(response.result.url);
                } else {
                    goActivity(LoginActivity.class);
                }
                finish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                goActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * 跳转并带上启动时传入的参数
     */
    private void jump(Class<?> clazz) {
        Intent intent = new Intent(mContext, clazz);
        // Extras the splash was started with are passed on to the target screen.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }


    /**
     * The empty body ignores back presses while routing is pending.
     */
    @Override
    public void onBackPressed() {

    }
}
