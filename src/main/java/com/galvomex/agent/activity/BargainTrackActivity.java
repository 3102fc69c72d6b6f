/*
 * Screen where an agent records a follow-up note on a deal. init copies ids and flags from the
 * launching intent, and commit depends on it having run, since it builds trackRequest there.
 * Submitting checks the note, fills a BargainTrackBean whose fields depend on tag, and posts it.
 * On HTTP 200 the screen sets result code 2 and closes. The decline button asks the server to
 * cancel the call and closes the screen only if the call was never connected.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainTrackBean;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 录入成交跟踪记录
 *
 */
public class BargainTrackActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.note)
	private EditText note;
	@ViewInject(R.id.customid)
	private TextView customid;
	@ViewInject(R.id.followtype)
	private TextView followtype;
	@ViewInject(R.id.followtime)
	private TextView followtime;
	@ViewInject(R.id.ll_type)
	private LinearLayout ll_type;
	@ViewInject(R.id.ll_custom)
	private LinearLayout ll_custom;
	@ViewInject(R.id.no_pass)
	Button noPass;
	@ViewInject(R.id.tips)
	private TextView tips;

	/**
	 * Rebuilt from scratch on every submit, so no fields carry over between attempts.
	 */
	BargainTrackBean addFollow;
	TrackRequest trackRequest;

	/**
	 * Copied from the intent extras in init; any of these is null when its extra is absent.
	 */
	private String bargain_id, source_id, client_id, trace_type;
	private String callId;
	private String tag;
	/**
	 * When true, init shows the decline button.
	 */
	boolean iscall;

	private String type;
	private String typeName;

	private String postTime;
	/**
	 * Shared formatter used only on the UI thread in init.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private String houseID = null;
	private String clientID = null;
	private String from;
	private CallRequest mCallRequest;
	/**
	 * Updated from the call-cancel reply; a failed request sets it to true, so the call is treated
	 * as connected.
	 */
	private boolean hasCall = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonfollow);
		getLocation();
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		submit.setOnClickListener(this);
		noPass.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void init() {
		// The launching intent must carry extras, or the reads below dereference null.
		Bundle data = getIntent().getExtras();
		bargain_id = data.getString("bargain_id");
		source_id = data.getString("source_id");
		client_id = data.getString("client_id");
		trace_type = data.getString("trace_type");
		callId = data.getString("callId");
		tag = data.getString("tag");
		iscall = data.getBoolean("iscall", false);

		if (iscall) {
			noPass.setVisibility(View.VISIBLE);
		}

		followtype.setText("查看电话跟进");
		if (TextUtils.equals(tag, "1")) {
			title.setText("录入跟进");
			ll_type.setVisibility(View.GONE);
			ll_custom.setVisibility(View.GONE);
		} else {
			title.setText("录入跟进");
			ll_type.setVisibility(View.GONE);
			ll_custom.setVisibility(View.GONE);
		}
		// The time shown and postTime are taken when the screen opens, not when the note is
		// submitted.
		followtime.setText(timeFormat.format(new Date()));
		postTime = timeFormat.format(new Date());
		trackRequest = new TrackRequest(mContext);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.submit:
			commit();
			break;
		case R.id.no_pass:
			// 不接受，返回
			callCancel();
			break;

		default:
			break;
		}
	}

	private void commit() {
		// Counts characters after trimming, so a note of only spaces is treated as empty.
		if (note.getText().toString().trim().length() == 0) {
			AlertToast("备注不能为空");
			return;
		}
		// length() counts UTF-16 chars, so eight Chinese characters pass; for example, "  hello  "
		// trims to 5 characters and is rejected here.
		if (note.getText().toString().trim().length() < 8) {
			AlertToast("备注至少输入8个字");
			return;
		}
		// The dialog is shown only after validation passes, and both callbacks hide it.
		showProgressDialog();

		addFollow = new BargainTrackBean();

		// Tag "1" sends only the deal id, trace type and description. Any other tag also sends the
		// source id, client id and call id.
		if (TextUtils.equals(tag, "1")) {
			addFollow.setBargain_id(bargain_id);
			addFollow.setTrace_type(trace_type);
			addFollow.setDescription(this.note.getText().toString().trim());
		} else {
			addFollow.setBargain_id(bargain_id);
			addFollow.setDescription(this.note.getText().toString().trim());
			addFollow.setSource_id(source_id);
			addFollow.setClient_id(client_id);
			addFollow.setCallSid(callId);
			addFollow.setTrace_type(trace_type);
		}

		trackRequest.addBrgainFollow(addFollow, BaseEntity.class,
				new OkHttpCallback<BaseEntity>() {
					@Override
					public void onResponse(HttpResponse<BaseEntity> response) {
						hideProgressDialog();
						// When checkCode rejects the result, the method returns without a toast,
						// so checkCode handles that case.
						if (!OkHttpUtil.checkCode(response.result, mContext))
							return;
						if (response.response.code() == 200) {
							AlertToast("提交跟进成功");
							// Result code 2 tells the calling screen that a follow-up was saved.
							setResult(2);
							BargainTrackActivity.this.finish();
						} else {
							AlertToast(getString(R.string.network_error));
							LogUtil.d("lijiantao", response.response.code()
									+ response.response.message());
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						// The exception text is shown only when it matches the no-network message;
						// any other failure shows the generic network error.
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : getString(R.string.network_error));
						LogUtil.d("lijiantao", e.getMessage());
					}
				});
	}

	@Override
	public void AlertToast(String infos) {
		Toast toastStart;
		toastStart = Toast.makeText(getApplicationContext(), infos,
				Toast.LENGTH_SHORT);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.show();
	}

	/**
	 * 不接受电话：取消呼叫，未接通则直接关闭页面
	 */
	private void callCancel() {
		// Created on the first decline and reused on later taps.
		if (mCallRequest == null) {
			mCallRequest = new CallRequest(mContext);
		}
		showProgressDialog();
		mCallRequest.callCancel(callId,
				CallTraceResult.class,
				new OkHttpCallback<CallTraceResult>() {
					@Override
					public void onResponse(HttpResponse<CallTraceResult> response) {
						hideProgressDialog(); // 关闭加载框
						if (response.response.code() == 200) {
							// exists=true means the call was connected, so the screen stays open
							// until a follow-up is entered.
							hasCall = response.result.exists;
							if (hasCall) {
								// 已经接通了电话
								AlertToast("电话已接通，必须录跟进");
							} else {
								finish();
							}
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog(); // 关闭加载框
						hasCall = true;
						AlertToast(getString(R.string.network_error));
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The back icon also routes here, so with tag "2" neither way of going back leaves the
		// screen.
		if (TextUtils.equals(tag, "2")) {
			AlertToast("请录入跟进");
			return;
		}
		finish();
	}
}
