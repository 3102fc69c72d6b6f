/*
 * Signs an agent in by phone number and password, checking input from either the login button or
 * the keyboard's done action before sending the credentials, the device location and the JPush
 * registration ID. The login callback may repeat the request against a link returned by the
 * server. On success it saves the session and user data in preferences, fetches shared options in
 * the background, and then opens either a lock verification screen or the home screen. The screen
 * also shows the app version, a locally saved avatar when one exists, and a device identifier that
 * can be revealed and then copied. The fields userID and password are set during validation and
 * read again by the request and by the values it stores.
 */
package com.galvomex.agent.activity;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.LoginResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.DeviceUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CircleImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.loginNew)
    private Button loginNew;

    @ViewInject(R.id.userid)
    private EditText et_userid;

    @ViewInject(R.id.version)
    private TextView version;

    @ViewInject(R.id.password)
    private EditText et_password;

    /**
     * Both hold the trimmed input from the last validated attempt. The login callback reads them
     * when it stores the username and password and when it retries, so every retry sends the same
     * credentials.
     */
    private String userID;
    private String password;
    @ViewInject(R.id.eye)
    private CheckBox eye;

    @ViewInject(R.id.avatar)
    private CircleImageView avatar;

    @ViewInject(R.id.logo)
    private ImageView logo;

    @ViewInject(R.id.deviceid)
    private TextView deviceid;


    @ViewInject(R.id.findpassword)
    private TextView findpassword;

    @ViewInject(R.id.look_or_copy)
    private TextView look_or_copy;

    private String VersionName;
    private UserRequest mUserRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getLocation();
    }

    
    @Override
    public void registerEvents() {
        super.registerEvents();
        findpassword.setOnClickListener(this);
        loginNew.setOnClickListener(this);
        look_or_copy.setOnClickListener(this);
        eye.setOnCheckedChangeListener(this);
        // The done key runs the same checks as the login button. Every path returns false, so the
        // action is never consumed and the keyboard's default handling of it still runs.
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    userID = et_userid.getText().toString().trim();
                    password = et_password.getText().toString().trim();
                    if (!userID.equals("") && userID != null) {
                        if (!password.equals("") && password != null) {
                            if (!CheckFormatUtils.isMobile(userID)) {
                                AlertToast("请输入有效的电话号码");
                                return false;
                            } else if (password.length() <= 5 || password.length() >= 17) {
                                AlertToast("请输入6-16位登录密码");
                                et_password.setText("");
                                return false;
                            } else {
                                // Validation passed, so the request goes to the default login URL.
                                // A retry may later replace this URL with a server-supplied link.
                                logInNew(CommonParameter.LOGIN_URL);
                                return false;
                            }
                        } else {
                            AlertToast("请输入密码");
                            return false;
                        }
                    } else {
                        AlertToast("请输入账号");
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void init() {
        initStatueBar();
        LogUtil.d("brand", Build.BRAND + "\n ANDROID_ID=" + Settings.System.getString(getContentResolver(),
                Settings.System.ANDROID_ID));
        // A stored driver_id is shown in preference to the Android ID. When neither is available,
        // the label shows a prompt asking the user to allow access to the device identifier.
        String driver_id = PreferenceUtils.readStrConfig("driver_id", mContext);
        if (!TextUtils.isEmpty(driver_id))
            deviceid.setText(driver_id);
        else
            deviceid.setText(TextUtils.isEmpty(DeviceUtil.getAndroidID(mContext)) ? "未能获取到识别码，请检查是否允许获取设备识别码权限" : DeviceUtil.getAndroidID(mContext));
        mUserRequest = new UserRequest(mContext);

        /*封装获取版本号的方法*/
        VersionName = AndroidBaseUtils.getAppVersion(mContext);

        if (TextUtils.isEmpty(VersionName))
            version.setText("暂无法检测当前版本号");
        else
            version.setText("当前版本:V" + VersionName);

        //读取本地头像并显示
        File avatarfile = new File(CommonParameter.AVATAR_DIR, "avatar.png");
        // A saved avatar file hides the default logo and is loaded into the circular view through
        // ImageLoader. Without the file, both views keep the visibility set by the layout.
        if (avatarfile.exists()) {
            logo.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(Uri.fromFile(avatarfile) + "", avatar);
        }
    }

    private void initStatueBar() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginNew: {
                userID = et_userid.getText().toString().trim();
                password = et_password.getText().toString().trim();
                // This applies the same checks, in the same order, as the done-key handler. Empty
                // account, then empty password, then a non-mobile number and finally the 6 to 16
                // length rule each show their own toast.
                if (!userID.equals("") && userID != null) {
                    if (!password.equals("") && password != null) {
                        if (!CheckFormatUtils.isMobile(userID)) {
                            AlertToast("请输入有效的电话号码");
                        } else if (password.length() <= 5 || password.length() >= 17) {
                            AlertToast("请输入6-16位登录密码");
                            et_password.setText("");
                        } else {
                            logInNew(CommonParameter.LOGIN_URL);
                        }
                    } else {
                        AlertToast("请输入密码");
                    }
                } else {
                    AlertToast("请输入账号");
                }
            }
            break;

            case R.id.findpassword:
                startActivity(new Intent(mContext, ChangeAndResetPwdActivity.class).putExtra("from", "login"));
                break;

            case R.id.look_or_copy:
                // The label text doubles as the toggle state. The first tap reveals the identifier
                // and switches the label to the copy text, and later taps copy the identifier and
                // confirm it in a dialog. Both comparisons must match the label strings exactly,
                // or the tap does nothing.
                if ("查看".equals(look_or_copy.getText().toString().trim())) {
                    deviceid.setVisibility(View.VISIBLE);
                    look_or_copy.setText("复制");
                } else if ("复制".equals(look_or_copy.getText().toString().trim())) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(deviceid.getText().toString().trim());
                    showDialog("提示",
                            "复制成功",
                            "确定", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }, null);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.eye) {
            // A checked eye masks the password, and an unchecked eye shows it as plain text.
            if (b) {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            et_password.postInvalidate();
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text, where the user would continue typing.
            CharSequence charSequence = et_password.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
    }

    private void logInNew(final String login_url) {
        // The progress dialog stays up across a retry. It is hidden on each branch that ends the
        // attempt: a failure, a missing link, a non-200 status, or success.
        showProgressDialog("正在登录");
        LogUtil.d("login", "JpushRegistrationID: " + JPushInterface.getRegistrationID(mContext));
        String longitude = "";
        String latitude = "";
        String address = "";
        // When no location is available, empty strings are sent for longitude, latitude and
        // address.
        if (myLocation != null) {
            longitude = myLocation.getLongitude() + "";
            latitude = myLocation.getLatitude() + "";
            // A leading 中国 is cut off, so an address of "中国X" is sent as "X". A null address is
            // sent as null.
            address = myLocation.getAddrStr() != null && myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        mUserRequest.logIn(longitude, latitude, address, login_url, userID, password, JPushInterface.getRegistrationID(mContext), LoginResult.class, new OkHttpCallback<LoginResult>() {
            @Override
            public void onResponse(HttpResponse<LoginResult> httpResponse) {

                if (httpResponse.response.code() == 200) {
                    // Result code 1001 with a non-empty link repeats the whole login against link
                    // + "/login", using the same userID and password. Without a link, the attempt
                    // fails and the password field is cleared.
                    if (httpResponse.result.code == 1001) {
                        if (!TextUtils.isEmpty(httpResponse.result.link)) {
                            logInNew(httpResponse.result.link + "/login");
                        } else {
                            hideProgressDialog();
                            AlertToast("登录失败.");
                            et_password.setText("");
                        }
                    } else {
                        // All saved values come from this response. The message count is reset to
                        // 0 and push receipt is switched on for the new session. The typed
                        // username and password are stored as well.
                        hideProgressDialog();
                        //保存各种链接
                        PreferenceUtils.writeStrConfig("my_url", httpResponse.result.getUserInfo().my_url, mContext);
                        PreferenceUtils.writeStrConfig("store_url", httpResponse.result.getUserInfo().store_url, mContext);
                        PreferenceUtils.writeStrConfig("base_url", httpResponse.result.link, mContext);
                        PreferenceUtils.writeStrConfig("token", httpResponse.result.getToken(), mContext);
                        PreferenceUtils.writeStrConfig("location", httpResponse.result.location, mContext);
                        PreferenceUtils.writeStrConfig("username", userID, mContext);
                        PreferenceUtils.writeStrConfig("password", password, mContext);
                        PreferenceUtils.writeBoolConfig("is_agent", httpResponse.result.is_agent, mContext);//判断是否是中介
                        PreferenceUtils.writeBoolConfig("isManager", httpResponse.result.if_manager, mContext);// 判断是否是经纪人主管
                        PreferenceUtils.writeIntConfig("cityid", httpResponse.result.getCityId(), mContext);
                        PreferenceUtils.writeStrConfig("city_name", httpResponse.result.city_name, mContext);
                        PreferenceUtils.writeStrConfig("cityprefix", httpResponse.result.client_prefix, mContext);
                        PreferenceUtils.writeIntConfig("userid", httpResponse.result.getUserInfo().getId(), mContext);
                        PreferenceUtils.writeStrConfig("user_icon", httpResponse.result.getUserInfo().avatar, mContext);
                        PreferenceUtils.writeStrConfig("org_name", httpResponse.result.org_name, mContext);
                        PreferenceUtils.writeIntConfig("messageCount", 0, mContext);
                        PreferenceUtils.writeBoolConfig("receive_jpush", true, mContext);
                        PreferenceUtils.writeObjectConfig("user_info", httpResponse.result.getUserInfo(), mContext); //保存用户信息
                        PreferenceUtils.writeObjectConfig("lock_status", httpResponse.result.getLockStatus(), mContext);
                        // The common options are requested without waiting for the result. A
                        // failure or an empty result leaves any previously stored common_option as
                        // it was.
                        new CommonRequest(mContext).getCommonOptions(httpResponse.result.getToken(), CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                            @Override
                            public void onResponse(HttpResponse<CommonOptions> commonOptionHttpResponse) {
                                if (commonOptionHttpResponse != null && commonOptionHttpResponse.result != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", commonOptionHttpResponse.result, mContext);
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {

                            }
                        });
                        /*账号被锁定时进入登录验证*/
                        if (httpResponse.result.getLockStatus().islock()) {
                            // A locked account opens the verification screen with the server
                            // message and the submit and resend URLs. This activity is not
                            // finished on this path, so it stays beneath the new screen.
                            startActivity(new Intent(LoginActivity.this, LoginVerifyActivity.class).putExtra("message", httpResponse.result.getLockStatus().message).putExtra("submit_url", httpResponse.result.getLockStatus().getSubmiturl())
                                    .putExtra("resend_url", httpResponse.result.getLockStatus().getResendurl()));
                        } else {
                            // Reusing this activity's own intent passes any extras it was started
                            // with on to HomeActivity. The cache is cleared only on this unlocked
                            // path, before the login screen closes.
                            startActivity(LoginActivity.this.getIntent().setClass(mContext, HomeActivity.class));
                            cleancatch();
                            finish();
                        }
                    }

                } else {
                    // A non-200 status shows the server's message when a result body was parsed,
                    // and a generic failure text otherwise.
                    hideProgressDialog();
                    AlertToast(httpResponse.result == null ? "登录失败" : httpResponse.result.message);
                    et_password.setText("");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is logged and reported with the login_error string resource.
                // The password is cleared here just as on other failures.
                LogUtil.e("xxxx", e.toString());
                hideProgressDialog();
                AlertToast(getString(R.string.login_error));
                et_password.setText("");
            }
        });

    }

    /**
     * 登录清除缓存
     */
    private void cleancatch() {
        // Empties the base cache directory and removes four cached list entries from preferences.
        clearCacheFile(new File(CommonParameter.BASE_CACHE));
        PreferenceUtils.RemoveConfig("sale_client_cache", mContext);
        PreferenceUtils.RemoveConfig("rent_client_cache", mContext);
        PreferenceUtils.RemoveConfig("sale_house_cache", mContext);
        PreferenceUtils.RemoveConfig("rent_house_cache", mContext);
    }

    /**
     * Works depth first and deletes only regular files, so the directory tree itself remains. A
     * missing path, or a directory whose listing returns null, is skipped without error.
     */
    private void clearCacheFile(File f) {
        if (f == null || !f.exists()) {
            return;
        }

        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null)
                return;
            for (File file : files)
                clearCacheFile(file);
        } else
            f.delete();
    }
}
