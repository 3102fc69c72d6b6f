/*
 * Runs the first-time VR verification: the user requests an SMS code, types it and submits it, and
 * the result code tells the caller how it ended. The mobile field is prefilled from the stored
 * "user_info". Requesting a code checks the number format, clears the code field, calls the server
 * and starts a 60-second countdown that blocks the button. Submitting sends only the typed code; a
 * server code of 1000 closes with result 12. One specific reply to the code request instead closes
 * with result 11.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.entity.VrYanzheng;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 第一次登录VR
 */
public class VRFirstActivity extends BaseActivity {
    @ViewInject(R.id.yanzheng)
    private TextView yanzheng;
    @ViewInject(R.id.uid)
    EditText uid;
    @ViewInject(R.id.yanzhengma)
    EditText yanzhengma;
    @ViewInject(R.id.commit)
    TextView commit;
    private UserRequest userRequest;
    private UserInfo userInfo;
    private HouseRequest houseRequest;
    private String baseUrl;
    private String mobile;//手机号
    private String verifyCode;//验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_vr);
    }

    @Override
    public void init() {
        super.init();
        title.setText("初次录入VR认证");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        uid.setText(userInfo.getMobile());
        userRequest = new UserRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        // Read from preferences with a default; getCode only logs it.
        baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = uid.getText().toString().trim();
                if (!CheckFormatUtils.isMobile(mobile)) {
                    AlertToast("请输入有效的手机号");
                    return;
                }
                // Any old code is cleared so that a stale value is not submitted with the new
                // request.
                yanzhengma.setText("");
                getCode(baseUrl);
                // The countdown starts right after the request is sent, whatever the response. The
                // button cannot be clicked until onFinish, so countdowns do not overlap.
                TimeCount timeCount = new TimeCount(60000, 500);
                timeCount.start();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode = yanzhengma.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    AlertToast("请输入验证码");
                    return;
                }
                VrYanzheng yanzheng = new VrYanzheng();
                yanzheng.validCode = verifyCode;
                houseRequest.vrYanzheng(yanzheng, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                        // Any HTTP 200 shows the server message, but the screen closes only when
                        // the server code is 1000.
                        if (response.response.code() == 200) {
                            AlertToast(response.result.message);
                            if (response.result.code == 1000) {
                                Intent intent = new Intent();
                                setResult(12, intent);
                                finish();
                            }
                        }
                    }

                    // Failures show a toast and the screen stays open.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // When the exception carries that exact network message it is shown as is;
                        // any other failure shows the generic network error string.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param url
     */
    private void getCode(String url) {
        LogUtil.d("devlog_one", "baseUrl: " + url);
        houseRequest.getVrVerifyCode(BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                // The reply is handled by its exact message text: one confirms the code was sent,
                // one closes the screen with result 11, and any other is shown as is.
                if (response.response.code() == 200) {
                    if ("发送成功".equals(response.result.message)) {
                        AlertToast("验证码已发送,请注意查收");
                    } else if ("该手机已注册，请直接登录".equals(response.result.message)) {
                        AlertToast(response.result.message);
                        Intent intent = new Intent();
                        setResult(11, intent);
                        finish();
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the label is restored and the button can be clicked again.
            yanzheng.setText("获取验证码");
            yanzheng.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Adding 800 before integer division shows the next whole second: 59500 ms left gives
            // 60, 1400 gives 2 and 500 gives 1.
            yanzheng.setText((millisUntilFinished + 800) / 1000 + "秒后重试");
            yanzheng.setClickable(false);
        }
    }
}
