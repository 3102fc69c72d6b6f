/*
 * Shows a feedback form that starts out holding a #-delimited tag plus the app version. A
 * TextWatcher colours every #…# span blue whenever the text length changes. The phone number comes
 * from the launching Intent, and the submit button posts it with the text and the inherited
 * myLocation through CommonRequest.feedBack. The screen closes only when that reply passes
 * OkHttpUtil.checkCode and has HTTP status 200. The fields contentSize and contentStr are shared
 * by the watcher and zhengze, and they keep the watcher's own setText calls from looping.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.feedback)
	private EditText feedback;

	@ViewInject(R.id.submit)
	private TextView submit;

	@ViewInject(R.id.tele)
	private TextView tele;

	/**
	 * Filled from the "mobile" Intent extra in init; submit refuses to send while it is null or
	 * empty.
	 */
	private String mobile; // 客户手机
	private String des; // 描述

	private CommonRequest commonRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getLocation();
	}

	/**
	 * The text length zhengze last handled. Each setText fires afterTextChanged again, and this
	 * value is updated before that call, so the nested pass sees an equal length and skips.
	 */
	private int contentSize = 0;
	private String contentStr;

	/**
	 * With no #…# match, resets the text to plain contentStr, which drops old colour spans.
	 * Otherwise it colours each non-greedy match. For example, "#a#b#c#" gives "#a#" and "#c#",
	 * and "#android客户端反馈#" covers characters 0–14. The cursor goes back to positionInt after each
	 * setText.
	 */
	private void zhengze(int positionInt, EditText editText, String contentEditText) {
		String regEx = "\\#(.*?)\\#";// 两个 # 之间的内容
		Pattern pattern = Pattern.compile(regEx);
		if (!pattern.matcher(contentEditText).find()) {// 是否包含内容（"#"）
			contentSize = contentStr.length();
			editText.setText(contentStr);
			editText.setSelection(positionInt);// 光标选择这个位置
		}
		contentStr = feedback.getText().toString();
		Matcher matcher = pattern.matcher(contentStr);
		SpannableString spannableString = new SpannableString(contentStr);
		while (matcher.find()) {
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentSize = contentStr.length();
			editText.setText(spannableString);
			editText.setSelection(positionInt);
		}
	}

	class EditorTextChangeListenr implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("-------------", "afterTextChanged: " + s);
			contentStr = feedback.getText().toString();
			// Only a length change triggers recolouring. An edit that swaps characters but keeps
			// the length leaves the spans as they were.
			if (contentSize != contentStr.length()) {
				int positionStart = feedback.getSelectionEnd();
				zhengze(positionStart, feedback, contentStr);
			}
		}
	}

	private String getAppVisionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;

		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return " 当前版本号是V" + packageInfo.versionName;
	}
	@Override
	public void init() {
		super.init();
		setTitleText("用户反馈");
		/**
		 * 正则方法，可在EditText中设置多种显示颜色的字体（可变式正则）
		 */
		feedback.addTextChangedListener(new EditorTextChangeListenr());
		// The listener is added first, so this prefill is coloured too: contentSize is still 0 and
		// differs from the new length.
		feedback.setText("#android客户端反馈#"+getAppVisionCode(mContext));
		if (getIntent() != null) {
			mobile = getIntent().getStringExtra("mobile");
			tele.setText(mobile);
		}
		commonRequest = new CommonRequest(mContext);
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			submit();
		}
	}

	private void submit() {
		des = feedback.getText().toString();
		if (mobile == null || mobile.length() == 0) {
			AlertToast("手机号码为空");
			return;
		}
		if (des.length() == 0) {
			AlertToast("请填写您的宝贵意见或建议");
			return;
		}

		showProgressDialog();
		// The prefill counts as content, so the empty check above passes unless the user deletes
		// everything.
		commonRequest.feedBack(mobile, des, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
					return;
				}

				if (httpResponse.response.code() == 200) {
					AlertToast("提交成功,感谢您的反馈");
					finish();
				} else {
					AlertToast(getString(R.string.network_error));
					LogUtil.d("dev_user", httpResponse.result.message);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				// Shows the exception text only when it equals that exact no-network message; any
				// other failure shows the generic network_error string.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
				LogUtil.d("dev_user", e.getMessage());
			}
		});
	}
}
