/*
 * Runs two password flows on one screen, chosen by the "from" intent extra. The value "login"
 * resets a forgotten password by phone number and verification code, and "personal" changes it
 * using the old password and a prefilled, locked phone number. init must run before any click,
 * because it sets from, baseUrl and the request helpers that onClick uses. Asking for a code
 * checks the phone number and starts a 60-second TimeCount that locks the button. Submitting
 * checks the fields locally and sends the request; an HTTP 200 response carrying result code 1000
 * leads to goToLogin.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.LinkBean;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ChangeAndResetPwdActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.uid)
	private EditText uid;

	@ViewInject(R.id.yanzheng)
	private TextView yanzheng;

	@ViewInject(R.id.yanzhengma)
	private EditText yanzhengma;

	@ViewInject(R.id.oldpwd)
	private EditText oldpwd;

	@ViewInject(R.id.layout_oldpwd)
	private LinearLayout layout_oldpwd;

	@ViewInject(R.id.newpwd1)
	private EditText newpwd1;

	@ViewInject(R.id.newpwd2)
	private EditText newpwd2;

	@ViewInject(R.id.commit)
	private TextView commit;
	
	/**
	 * Used only by getLink, to look up the server link in the reset flow.
	 */
	private CommonRequest commonRequest;

	private UserRequest userRequest;

	/**
	 * Shared state: the code-button click stores the number here, and getLink and getCode read
	 * this field rather than the input box.
	 */
	private String mobile;

	private String oldPassword;

	private String newPassword1;

	private String newPassword2;

	private String verifyCode;

	private String from;

	/**
	 * Starts from the stored preference or the default, but in the reset flow getLink overwrites
	 * it, so a later commit posts to the returned link.
	 */
	private String baseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
	}

	@Override
	public void init() {
		super.init();
		commonRequest = new CommonRequest(this);
		from = getIntent().getStringExtra("from");
		// from is null when the extra is absent; calling equals on the constant avoids a
		// NullPointerException and leaves the title and old-password row as laid out.
		if ("login".equals(from)) {
			title.setText("找回密码");
			uid.setEnabled(true);
			layout_oldpwd.setVisibility(View.GONE);
		} else if ("personal".equals(from)) {
			title.setText("修改密码");
			mobile = getIntent().getStringExtra("tele");
			uid.setText(mobile);
			uid.setEnabled(false);
			layout_oldpwd.setVisibility(View.VISIBLE);
		}
		// Read after the branch above, so both flows start from the same stored URL.
		baseUrl = PreferenceUtils.readStrConfig("base_url", mContext,
				CommonParameter.DEFAULT_BASE_URL);
		userRequest = new UserRequest(mContext);
	}

	@Override
	public void registerEvents() {
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		yanzheng.setOnClickListener(this);
		super.registerEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			// Any other value of from makes commit do nothing.
			if ("login".equals(from)) {
				forgetPwd(baseUrl);
			} else if ("personal".equals(from)) {
				changePwd(baseUrl);
			}
			break;
		case R.id.yanzheng:
			mobile = uid.getText().toString().trim();
			if (!CheckFormatUtils.isMobile(mobile)) {
				AlertToast("请输入有效的手机号");
				return;
			}
			// Clears any previously entered code so it cannot be submitted with a new request.
			yanzhengma.setText("");
			if ("login".equals(from)) {
				getLink();
			}
			if ("personal".equals(from)) {
				getCode(baseUrl);
			}
			// 60000 ms in total with a tick every 500 ms; the timer starts as soon as the request
			// is sent, not when its response arrives.
			TimeCount tc = new TimeCount(60000, 500);
			tc.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void changePwd(String url) {
		mobile = uid.getText().toString().trim();
		verifyCode = yanzhengma.getText().toString().trim();
		oldPassword = oldpwd.getText().toString().trim();
		newPassword1 = newpwd1.getText().toString().trim();
		newPassword2 = newpwd2.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			AlertToast("请输入验证码");
			return;
		}
		// Allowed lengths are 6 to 16 inclusive: a 5-character old password is rejected and its
		// box cleared.
		if (TextUtils.isEmpty(oldPassword)||oldPassword.length()<6||oldPassword.length()>16) {
			AlertToast("请输入6-16位原密码");
			oldpwd.setText("");
			return;
		}
		// Empty input needs no separate check, since length 0 already fails the lower bound.
		if (newPassword1.length()<6||newPassword1.length()>16) {
			AlertToast("请输入6-16位新密码");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		// On a mismatch both new-password boxes are cleared, so the user must retype the pair.
		if (!newPassword2.equals(newPassword1)) {
			AlertToast("两次输入的密码不一致,请重新输入");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		showProgressDialog();
		userRequest.changePwd(url, mobile, oldPassword, verifyCode,
				newPassword1, newPassword2, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
					@Override
					public void onResponse(HttpResponse<BaseEntity> response) {
						hideProgressDialog();
						// Success needs both HTTP 200 and the server's own code 1000; any other
						// server code shows the server's message.
						if (response.response.code() == 200) {
							if (response.result.code == 1000) {
								AlertToast("修改密码成功!请重新登录");
								// 清除Token
								goToLogin();
							} else {
								AlertToast(response.result.message);
							}
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						// The exception message is shown only when it equals this exact text; any
						// other failure shows the generic network error string.
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : getString(R.string.network_error));
					}
				});
	}

	/**
	 * 忘记密码
	 */
	private void forgetPwd(String url) {
		mobile = uid.getText().toString().trim();
		verifyCode = yanzhengma.getText().toString().trim();
		newPassword1 = newpwd1.getText().toString().trim();
		newPassword2 = newpwd2.getText().toString().trim();
		if (!CheckFormatUtils.isMobile(mobile)) {
			AlertToast("请输入有效的手机号");
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			AlertToast("请输入验证码");
			return;
		}
		if (newPassword1.length()<6||newPassword1.length()>16) {
			AlertToast("请输入6-16位新密码");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		if (!newPassword2.equals(newPassword1)) {
			AlertToast("两次输入的密码不一致,请重新输入");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		showProgressDialog();
		userRequest
				.forgetPwd(url, mobile, verifyCode, newPassword1, newPassword2,
						BaseEntity.class, new OkHttpCallback<BaseEntity>() {
							@Override
							public void onResponse(
									HttpResponse<BaseEntity> response) {
								hideProgressDialog();
								if (response.response.code() == 200) {
									if (response.result.code == 1000) {
										AlertToast("重置密码成功!请重新登录");
										goToLogin();
									} else {
										AlertToast(response.result.message);
									}
								} else {
									AlertToast(getString(R.string.network_error));
								}
							}

							@Override
							public void onFailure(Call call, IOException e) {
								hideProgressDialog();
								AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
										.getMessage() : getString(R.string.network_error));
							}
						});
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String url) {
		LogUtil.d("devtag", "baseUrl: " + url);
		userRequest.getVerifyCode(url, mobile, BaseEntity.class,
				new OkHttpCallback<BaseEntity>() {
					@Override
					public void onResponse(HttpResponse<BaseEntity> response) {
						if (response.response.code() == 200) {
							// Success is judged by the message text, not by a result code.
							if ("发送成功".equals(response.result.message)) {
								AlertToast("验证码已发送,请注意查收");
							} else {
								AlertToast(response.result.message);
							}
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : getString(R.string.network_error));
					}
				});
	}

	/**
	 * Counts down the code button's lockout, showing the remaining seconds on each tick and making
	 * the button clickable again when it ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			yanzheng.setText("获取验证码");
			yanzheng.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Adding 800 before dividing makes the shown value round up early: 59,200 ms left
			// gives 60,000/1000 = 60, and 58,700 ms gives 59.
			yanzheng.setText(((millisUntilFinished+800) / 1000) + "秒后重试");
			yanzheng.setClickable(false);
		}
	}

	/**
	 * 跳转登录界面
	 */
	private void goToLogin() {
		// All open activities are closed and the stored token and credentials removed before the
		// login screen opens, so that screen is the only one left.
		ProjectApp.getApplication().finishAllActivity();
		PreferenceUtils.RemoveConfig("token", mContext);
		PreferenceUtils.RemoveConfig("username", mContext);
		PreferenceUtils.RemoveConfig("password", mContext);
		goActivity(LoginActivity.class);
	}
	
	public void getLink() {
		commonRequest.getLink(mobile,LinkBean.class,new OkHttpCallback<LinkBean>() {
			@Override
			public void onResponse(HttpResponse<LinkBean> response) {
				if (response.response.code() == 200) {
					if (response.result != null) {
						// A trailing slash is appended before the link is used as the base URL; a
						// null result is ignored, so no code is requested and no message is shown.
						baseUrl = response.result.link+"/";
						getCode(baseUrl);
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

}
