/*
 * Shows the settings screen: it reports how much local cache there is and lets the user clear it,
 * switch push notifications on or off, open feedback, and log out. init restores the push switch
 * from the saved "receive_jpush" flag and adds up cache from files under
 * CommonParameter.BASE_CACHE plus four string preferences. Each risky action first asks for
 * confirmation in a CustomDialog and acts only in its positive button. Logging out always clears
 * the saved credentials and cache, then returns to LoginActivity, whether or not the server call
 * succeeds.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.FileUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 *         设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.cleancatch)
	private RelativeLayout cleancatch;
	@ViewInject(R.id.txt_cache_size)
	private TextView cache_size;
	@ViewInject(R.id.update)
	private RelativeLayout update;
	@ViewInject(R.id.about)
	private RelativeLayout about;
	@ViewInject(R.id.vision)
	private TextView curVision;
	@ViewInject(R.id.feedback)
	private RelativeLayout feedback;
	@ViewInject(R.id.logout)
	private Button logout;
	@ViewInject(R.id.scheduletip)
	private RelativeLayout scheduletip;
	@ViewInject(R.id.msgcheck)
	private RelativeLayout msgcheck;
	@ViewInject(R.id.msgset)
	private CheckBox msgset;

	/**
	 * Rebuilt for each dialog, so it only ever holds the builder of the most recently opened one.
	 */
	private CustomDialog.Builder builder;
	private UserRequest userRequest;
	/**
	 * Phone number taken from the launching intent and passed on to FeedbackActivity; an empty
	 * extra keeps this empty default.
	 */
	private String mobile = "";
	private String versionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("设置");

		// Only an empty string is skipped here, so any other extra value replaces the default.
		if (getIntent() != null
				&& !"".equals(getIntent().getStringExtra("mobile"))) {
			mobile = getIntent().getStringExtra("mobile");
		}

		// 获取SP初始值
		if (PreferenceUtils.readBoolConfig("receive_jpush", mContext)) {
			msgset.setChecked(true);
			// 允许推送,则调用继续推送
			JPushInterface.resumePush(getApplicationContext());
		} else {
			msgset.setChecked(false);
			JPushInterface.stopPush(getApplicationContext());// 关闭推送
		}

		// Example: 2048 bytes of cache files plus a 100-byte stored string give a total of 2148,
		// which FileUtil formats for display.
		cache_size.setText(FileUtil.formatFileSize(getCacheTotalSize()));
		userRequest = new UserRequest(mContext);
		versionName = AndroidBaseUtils.getAppVersion(mContext);
		curVision
				.setText(!TextUtils.isEmpty(versionName) ? "V" + versionName : "");
	}

	@Override
	public void registerEvents() {
		back.setOnClickListener(this);
		cleancatch.setOnClickListener(this);
		update.setOnClickListener(this);
		about.setOnClickListener(this);
		feedback.setOnClickListener(this);
		logout.setOnClickListener(this);
		scheduletip.setOnClickListener(this);
		msgcheck.setOnClickListener(this);
		super.registerEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cleancatch:
			// This compares against the same "0B" text that cleancatch writes, so tapping again
			// right after a clean shows a toast instead of another dialog.
			if ("0B".equals(cache_size.getText().toString().trim())) {
				AlertToast("暂无缓存数据");
				return;
			}
			builder = new CustomDialog.Builder(mContext);
			builder.setMessage("确定清理缓存?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cleancatch();
							AlertToast("已清理缓存数据");
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.update:
			AlertToast("检查更新...");
			break;
		case R.id.about:
			AlertToast("关于我们...");
			break;
		case R.id.feedback:
			startActivity(new Intent(mContext, FeedbackActivity.class).putExtra(
					"mobile", mobile));
			break;
		case R.id.logout:
			builder = new CustomDialog.Builder(this);
			builder.setMessage("确定退出登录?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							logout();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.scheduletip:
			AlertToast("日程提醒...");
			break;
		case R.id.msgcheck:// jpush
			// The dialog follows the saved preference, not the checkbox state; on confirm, the
			// checkbox, the preference and the push service are all updated together, while cancel
			// changes nothing.
			try {
				if (PreferenceUtils.readBoolConfig("receive_jpush", mContext)) {
					builder = new CustomDialog.Builder(this);
					builder.setMessage("确定关闭新消息通知?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									msgset.setChecked(false);
									PreferenceUtils.writeBoolConfig(
											"receive_jpush", false, mContext);
									JPushInterface.stopPush(getApplicationContext());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					builder = new CustomDialog.Builder(this);
					builder.setMessage("确定开启新消息通知?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									msgset.setChecked(true);

									PreferenceUtils.writeBoolConfig("receive_jpush", true, mContext);

									// 允许推送,则调用继续推送
									JPushInterface.resumePush(getApplicationContext());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// The progress dialog is hidden first in both callbacks, so it is closed on every outcome.
		showProgressDialog();
		userRequest.logOut(BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				hideProgressDialog();
				// Only HTTP 200 counts as success; any other code is logged and handled exactly
				// like a network failure.
				if (response.response.code() == 200) {
					PreferenceUtils.RemoveConfig("token", mContext);
					PreferenceUtils.RemoveConfig("username", mContext);
					PreferenceUtils.RemoveConfig("password", mContext);
					cleancatch();

					AlertToast("登出成功");
					goActivity(LoginActivity.class);

					ProjectApp.getApplication().finishAllActivity();
				} else {
					LogUtil.d("agent_debug", response.response.code() + "  "
							+ response.response.message());
					// A server-side rejection still logs the user out locally, with only the toast
					// text differing from success.
					logoutForce();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				LogUtil.d("agent_debug", e.getMessage());
				logoutForce();
			}
		});
	}

	/**
	 * 强制退出登录
	 */
	private void logoutForce() {

		// Does the same local clean-up as a successful logout without contacting the server, so
		// the user is never left signed in after choosing to log out.
		PreferenceUtils.RemoveConfig("token", mContext);
		PreferenceUtils.RemoveConfig("username", mContext);
		PreferenceUtils.RemoveConfig("password", mContext);
		cleancatch();

		AlertToast("退出成功");
		goActivity(LoginActivity.class);

		ProjectApp.getApplication().finishAllActivity();
	}

	/**
	 * 清理缓存 clean cache
	 * */
	private void cleancatch() {
		// Removes the cached files and the four data-cache preferences that getCacheTotalSize
		// counts, and also resets the first_come flags, which are not part of the size shown.
		clearCacheFile(new File(CommonParameter.BASE_CACHE));
		PreferenceUtils.RemoveConfig("not_first_come_msg", mContext);
		PreferenceUtils.RemoveConfig("first_come_send", mContext);
		PreferenceUtils.RemoveConfig("first_come_receive", mContext);
		PreferenceUtils.RemoveConfig("first_come_bargain", mContext);
		PreferenceUtils.RemoveConfig("first_come_notice", mContext);

		PreferenceUtils.RemoveConfig("sale_client_cache", mContext);
		PreferenceUtils.RemoveConfig("rent_client_cache", mContext);
		PreferenceUtils.RemoveConfig("sale_house_cache", mContext);
		PreferenceUtils.RemoveConfig("rent_house_cache", mContext);
		// Written directly instead of recomputing the size, and the "0B" check in onClick relies
		// on this exact text.
		cache_size.setText("0B");
	}

	/**
	 * 获取缓存大小 get cache size
	 * */
	private long getCacheTotalSize() {
		// Adds up the bytes of files under the cache directory and the encoded length of four
		// stored strings; the first_come flags are not counted.
		return getCacheFileSize(new File(CommonParameter.BASE_CACHE))
				+ getCacheSpSize("sale_client_cache")
				+ getCacheSpSize("rent_client_cache")
				+ getCacheSpSize("rent_house_cache")
				+ getCacheSpSize("sale_house_cache");
	}

	/**
	 * Walks directories recursively and sums file sizes; a missing or null path counts as 0.
	 */
	private long getCacheFileSize(File fileDir) {
		long size = 0;
		if (fileDir != null && fileDir.exists()) {
			try {
				if (fileDir.isDirectory()) {
					for (File file : fileDir.listFiles()) {
						size += getCacheFileSize(file);
					}
				} else {
					FileInputStream in = new FileInputStream(fileDir);
					try {
						// A freshly opened FileInputStream reports the bytes left to read, which
						// is used here as the file's size.
						size = in.available();
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return size;
		}
		return 0;
	}

	private long getCacheSpSize(String key) {
		// A missing or empty preference counts as 0 bytes.
		String str = PreferenceUtils.readStrConfig(key, mContext, "");
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		// Counts encoded bytes, not characters: with Android's default UTF-8, a string of two
		// Chinese characters counts as 6.
		return str.getBytes().length;
	}

	/**
	 * Deletes the files at every depth but leaves the directories in place, and the result of each
	 * delete is ignored.
	 */
	private void clearCacheFile(File fileDir) {
		if (fileDir != null && fileDir.exists()) {
			if (fileDir.isDirectory()) {
				for (File file : fileDir.listFiles()) {
					clearCacheFile(file);
				}
			} else {
				fileDir.delete();
			}
		}
	}
}
