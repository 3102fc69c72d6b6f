/*
 * Asks a locked-out user for a verification code, using the message and the submit and resend URLs
 * passed in by the login screen. A 60-second countdown starts on entry and after each resend tap,
 * and keeps the resend label unclickable until it ends. Submitting sends the entered code to the
 * submit URL, then moves to the home screen on HTTP 200 or back to the login screen on 401,
 * showing the server message each time. The back key is consumed and does nothing.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class LoginVerifyActivity extends BaseActivity {

    @ViewInject(R.id.yanzhengma)
    private EditText yanzhengma;

    @ViewInject(R.id.commit)
    private TextView commit;

    @ViewInject(R.id.tip)
    private TextView tip;

    @ViewInject(R.id.yanzheng)
    private TextView yanzheng;

    /**
     * These empty defaults are replaced in init with the intent extras.
     */
    private String msg = "";
    private String submitUrl = "";
    private String resendUrl = "";

    private HouseRequest houseRequest;

    @Override
    public void registerEvents() {
        super.registerEvents();
        /*重发验证码的功能*/
        yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend request is skipped when no resend URL was given, but the countdown
                // still restarts after every tap.
                if (!"".equals(resendUrl)) {
                    houseRequest.getVerifyCode(resendUrl, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                        @Override
                        public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                            String message = httpResponse.result.message;
                            String msg = httpResponse.result.msg;
                            AlertToast(message);
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {

                        }
                    });
                }
                new TimeCount(60000, 500).start();
            }
        });
        /*验证验证码是否正确*/
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the entered code and the submit URL must be non-empty. Otherwise a toast
                // asks the user to enter the code.
                if (!TextUtils.isEmpty(yanzhengma.getText().toString().trim()) && !"".equals(submitUrl.trim()))
                    houseRequest.comitVerifyCode(submitUrl, yanzhengma.getText().toString().trim(), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                        @Override
                        public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                            String message = httpResponse.result.message;
                            String msg = httpResponse.result.msg;
                            // HTTP 200 forwards this activity's intent, extras included, to
                            // HomeActivity. On 401 the same intent goes back to LoginActivity. Any
                            // other status keeps the user here, and every status shows the message
                            // as a toast.
                            if (httpResponse.response.code() == 200) {
                                startActivity(LoginVerifyActivity.this.getIntent().setClass(mContext, HomeActivity.class));
                                finish();
                            } else if (httpResponse.response.code() == 401) {
                                startActivity(LoginVerifyActivity.this.getIntent().setClass(mContext, LoginActivity.class));
                                finish();
                            }
                            AlertToast(message);
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {

                        }
                    });
                else {
                    AlertToast("请输入验证码！");
                }
            }
        });
    }

    @Override
    public void init() {
        title.setText("登录验证");
        back.setVisibility(View.GONE);
         /*接收前一页面传入的参数*/
        msg = getIntent().getStringExtra("message");
        submitUrl = getIntent().getStringExtra("submit_url");
        resendUrl = getIntent().getStringExtra("resend_url");
        tip.setText(msg);
        houseRequest = new HouseRequest(mContext);
        // Starting the countdown at once disables the resend label for the first 60 seconds on
        // this screen.
        new TimeCount(60000, 500).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.longin_verification_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Counts down 60 seconds in 500 ms ticks. During the count the resend label shows the seconds
     * left and cannot be clicked, and when it ends the label's original text and clickability are
     * restored.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            yanzheng.setText("获取验证码");
            yanzheng.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 800 before integer division rounds the displayed seconds up. For example,
            // 59,600 ms left shows 60 and 300 ms left shows 1.
            yanzheng.setText(((millisUntilFinished + 800) / 1000) + "秒后重试");
            yanzheng.setClickable(false);
        }
    }
}
