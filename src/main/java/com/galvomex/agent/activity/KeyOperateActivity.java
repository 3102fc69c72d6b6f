/*
 * Lets the user record an operation on one key, the "key_id" extra, by entering a user, picking an
 * operation type and adding an optional note. The type options are fetched from the settings
 * request on first click, cached in keyOperatorTypeList and offered in a single-choice dialog
 * whose onSelect writes the choice into keyType. Typing or selecting recolours the commit button
 * according to checkedKeyParamer. On commit the fields are copied into keyParamer and operateKey
 * sends it, and a body code of 1000 closes the screen with result 1.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.KeySetting;
import com.galvomex.agent.entity.OperateKeyParamer;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.KeyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class KeyOperateActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener {

	@ViewInject(R.id.input_user)
	private EditText inputUser;
	@ViewInject(R.id.key_type_txt)
	private TextView keyType;
	@ViewInject(R.id.key_type)
	private LinearLayout type;
	@ViewInject(R.id.note)
	private EditText note;
	@ViewInject(R.id.commit)
	private Button commitButton;

	private KeyRequest keyRequest;
	private SettingNetRequest settingNetRequest;
	/**
	 * Filled once from the settings response and reused by later clicks on the type field.
	 */
	private List<BaseObject> keyOperatorTypeList = new ArrayList<>();
	private UserInfo userInfo;
	private ValuePairSelectorDialog mSelectorDialog;
	private String keyId;// 钥匙id
	/**
	 * Request body built up in stages: source_key_id in init, then subscriber, status and remark
	 * at commit.
	 */
	private OperateKeyParamer keyParamer;

	private boolean isOprate = false;
	private boolean commit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_operate);
	}

	/**
	 * 初始化 操作
	 */
	@Override
	public void init() {
		super.init();
		title.setText("操作");

		if(!TextUtils.isEmpty(getIntent().getStringExtra("key_id"))) {
			keyId = getIntent().getStringExtra("key_id");
		} else {
			finish();
		}
		
		keyRequest = new KeyRequest(mContext);
		mSelectorDialog = new ValuePairSelectorDialog(mContext);
		userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
		// A type is preselected, so the form becomes valid as soon as a user is typed.
		keyType.setText("借出");
		keyParamer = new OperateKeyParamer();
		keyParamer.source_key_id = keyId;
	}

	private void operateKey(String action) {
		showProgressDialog();

		// Without a network the progress dialog is closed and no request or message follows.
		if (!OkHttpUtil.checkNet(mContext)) {
			hideProgressDialog();
			return;
		}

		keyRequest.operatedKey(action, keyParamer, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				hideProgressDialog();
				switch (response.response.code()) {
				case 200:
					// HTTP 200 alone is not success; only body code 1000 sets result 1 and closes
					// the screen, and other codes just show the server message.
					if(response.result.code==1000){
						AlertToast(response.result.message);
						setResult(1);
						KeyOperateActivity.this.finish();
					}else {
						AlertToast(response.result.message);
					}
					break;
				default:
					AlertToast(response.response.message());
					break;
				}
			}

			@Override
			public void onFailure(Call request, IOException e) {
				hideProgressDialog();
				String message = "操作失败";
				// Only this exact network-unavailable message is passed through; other exceptions
				// show "操作失败".
				if ("网络不可用,请检查网络".equals(e.getMessage())) {
					message = e.getMessage();
				} else {
					message = "操作失败";
				}
				AlertToast(message);
			}

		});
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		inputUser.addTextChangedListener(new InputListner(inputUser));
		mSelectorDialog.setSelectListener(this);
	}

	@Event(type = View.OnClickListener.class, value = { R.id.key_type, R.id.commit })
	private void viewClick(View view) {
		switch (view.getId()) {
		case R.id.key_type:
			getKeySetting();
			break;
		case R.id.commit:
			// The user is checked first and then the type; an empty note is sent as "" rather than
			// left unset.
			if (TextUtils.isEmpty(inputUser.getText().toString().trim())) {
				AlertToast("请输入使用者");
				return;
			} else {
				keyParamer.subscriber = inputUser.getText().toString().trim();
			}
			if (TextUtils.isEmpty(keyType.getText().toString().trim())) {
				AlertToast("请选类型");
				return;
			} else {
				keyParamer.status = keyType.getText().toString().trim();
			}
			if(!TextUtils.isEmpty(note.getText().toString().trim())) {
				keyParamer.remark = note.getText().toString().trim();
			} else {
				keyParamer.remark = "";
			}
			// 提交操作
			if (checkedKeyParamer()) {
				// The key id is passed as the action argument of operateKey.
				operateKey(keyId);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 得到配置参数列表
	 */
	private void getKeySetting() {
		if (settingNetRequest == null)
			settingNetRequest = new SettingNetRequest(mContext);
		
		// A request is made only while the cache is empty; if the response has no result the
		// dialog opens with no options and the next click asks again.
		if (keyOperatorTypeList == null || keyOperatorTypeList.isEmpty()) {
			LoadingDialog.showLoadingDialog(mContext);
			settingNetRequest.getKeySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
				@Override
				public void onResponse(HttpResponse<KeySetting> response) {
					LoadingDialog.dismissLoadingDialog();
					switch (response.response.code()) {
					case 200:
						if (response.result != null) {
							BaseObject baseObj;
							// Each type name is wrapped in a BaseObject so the selector dialog can
							// list it.
							for (String name : response.result.key_type) {
								baseObj = new BaseObject();
								baseObj.name = name;
								keyOperatorTypeList.add(baseObj);
							}
						}
						showSelectorDialog("操作", keyOperatorTypeList, type);
						break;
					default:
						AlertToast(response.response.message());
						break;
					}
				}

				@Override
				public void onFailure(Call request, IOException e) {
					LoadingDialog.dismissLoadingDialog();
				}

			});
		} else {
			showSelectorDialog("操作", keyOperatorTypeList, type);
			hideProgressDialog();
		}
	}
	
	/**
	 * The clicked view is handed to the dialog so onSelect can tell which field the choice belongs
	 * to.
	 */
	private void showSelectorDialog(String title, List<? extends BaseObject> options, View item) {
		if (mSelectorDialog == null)
			return;
		mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
		mSelectorDialog.setTitle(title);
		mSelectorDialog.setOptionData(options, item);
	}

	@Override
	public void onSelect(List<BaseObject> selectedData, View view, int selectedId) {
		switch (view.getId()) {
		case R.id.key_type:
			keyType.setText(selectedData.get(0).name);
			if (checkedKeyParamer()) {
				commitButton.setBackground(getResources().getDrawable(R.drawable.rect_grenn_fill));
			} else {
				commitButton.setBackground(getResources().getDrawable(R.drawable.rect_gray_fill));
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * After each edit of the user field, recolours the commit button green when the form is
	 * complete and grey otherwise.
	 */
	class InputListner implements TextWatcher {

		private EditText inputEditText;

		public InputListner(EditText editText) {
			inputEditText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (checkedKeyParamer()) {
				commitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_grenn_fill));
			} else {
				commitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_fill));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}

	}
	
	/**
	 * Returns true only when both the type text and the user text are non-empty after trimming,
	 * e.g. a user of "  " gives false; the note is not checked.
	 */
	private boolean checkedKeyParamer() {
		boolean isChecked = false;
		if(TextUtils.isEmpty(keyType.getText().toString().trim())) {
			isChecked = false;
		} else {
			isChecked = true;
		}
		if(TextUtils.isEmpty(inputUser.getText().toString().trim())) {
			isChecked = false;
		}
		
		return isChecked;
	}
}
