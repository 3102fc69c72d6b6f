/*
 * Shows one warning message's content and time from intent extras. When the "if_read" extra is
 * exactly "false", it asks the server to mark the message read. Tapping the house layout opens the
 * warning list screen that matches type_class. Both the back button and the system back set result
 * 1 if the server confirmed the read, otherwise 0.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class EarlyWarningMsgDetailActivity extends BaseActivity {

	/**
	 * This becomes true only after the server confirms the read. It decides the result code sent
	 * on exit.
	 */
	private boolean isRead = false;
	private MsgRequest msgRequest;
	private String type;
	private String type_class;
	private String id;
	@ViewInject(R.id.txt_error_detail)
	private TextView detail;

	@ViewInject(R.id.txt_right)
	private TextView rightTime;

	@ViewInject(R.id.rl_house)
	private LinearLayout houseLayout;
	/**
	 * Only the exact string "false" triggers the read request.
	 */
	private String if_read;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waringmsg_detail);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("预警详情");
		String content=getIntent().getStringExtra("content");
		String time = getIntent().getStringExtra("time");
		type= getIntent().getStringExtra("type");
		type_class = getIntent().getStringExtra("type_class");
		if_read = getIntent().getStringExtra("if_read");
		id = getIntent().getStringExtra("id");
		// Empty or missing content or time leaves the layout's own text in place.
		if(!TextUtils.isEmpty(content)){
			detail.setText(content);
		}
		if(!TextUtils.isEmpty(time)){
			rightTime.setText(time);
		}
		// Null or any other value, such as "true", skips the request. isRead then stays false, so
		// the result is 0 even for a message that was already read.
		if("false".equals(if_read)){
			theMsgRead(id);
		}

	}
	
	@Override
	public void registerEvents() {
		super.registerEvents();
		houseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Both task classes open the same screen. An unknown or null type_class leaves
				// intent null, so the tap does nothing.
				if("LeaseTask".equals(type_class)||"SaleTask".equals(type_class)){
					intent = new Intent(EarlyWarningMsgDetailActivity.this, TaskWarningActivity.class);
				}else if("source".equals(type_class)){
					intent=new Intent(EarlyWarningMsgDetailActivity.this, HouseWarningActivity.class);
				}else if("client".equals(type_class)){
					intent=new Intent(EarlyWarningMsgDetailActivity.this, ClientWarningActivity.class);
				}else if("community".equals(type_class)){
					intent=new Intent(EarlyWarningMsgDetailActivity.this, BuildingWarningActivity.class);
				}else if("trace".equals(type_class)){
					intent=new Intent(EarlyWarningMsgDetailActivity.this, TrackWarningActivity.class);
				}
				
				if (intent!=null) {
					// Unlike the dashboard's item clicks, this path also forwards the message id.
					intent.putExtra("type_class", type_class);
					intent.putExtra("type", type);
					intent.putExtra("id", id);
					startActivity(intent);
				}
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same result rule as onBackPressed, so both exits report alike.
				if(isRead){
					setResult(1);
				}else{
					setResult(0);
				}

				finish();
			}
		});
	}

	private void theMsgRead(String msgId) {
		showProgressDialog();
		// Returns without sending a second request once the message is already marked read.
		if (isRead)
			return;
		// The request helper is created on the first call and reused after that.
		if (msgRequest == null) {
			msgRequest = new MsgRequest(mContext);
		}
		msgRequest.readWarningMsg(msgId, ReadErrorMsg.class,
				new OkHttpCallback<ReadErrorMsg>() {
					@Override
					public void onResponse(HttpResponse<ReadErrorMsg> response) {
						hideProgressDialog();
						int responseCode = response.response.code();
						switch (responseCode) {
						case 200:
							// Only HTTP 200 with body code 1000 marks the message read. Any other
							// outcome only hides the progress dialog.
							if (response.result.code == 1000) {
								isRead = true;
							}
							break;
						}

					}

					@Override
					public void onFailure(Call call, IOException e) {
						// On failure isRead stays false, so leaving the screen reports result 0.
						hideProgressDialog();
						if (e != null) {
							e.getMessage();
						}
					}
				});

	}
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so it is delivered
		// with it.
		if(isRead){
			setResult(1);
		}else{
			setResult(0);
		}
		super.onBackPressed();
	}
}
