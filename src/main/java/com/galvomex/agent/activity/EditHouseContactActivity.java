/*
 * Lets the user edit one house contact (name, gender, relation and phone) and sends the changes to
 * the server. The launching intent supplies a source id and a parcelled Mobile, and every edit is
 * written into that shared Mobile object. Relation choices come from a CommonOptions object: init
 * either fetches it from the network or reads it from preferences, and every successful fetch is
 * written back to preferences. Save first runs checkInput, which copies the name and phone into
 * the Mobile. On a success code it returns the server's updated contact list to the caller and
 * finishes.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditHouseContactActivity extends BaseActivity implements OptionsDialog.OnSelectListener {
    @ViewInject(R.id.mobile)
    EditText mobileEdt;
    @ViewInject(R.id.name)
    EditText nameEdt;
    @ViewInject(R.id.gender)
    TextView genderTxt;
    @ViewInject(R.id.relation)
    TextView relationTxt;
    @ViewInject(R.id.save)
    Button saveBtn;

    private OptionsDialog mOptionsDialog;
    /**
     * Contact being edited, taken from the intent; the gender and relation dialogs and checkInput
     * write into it, and save reads all fields to send from it.
     */
    private Mobile mMobile;
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private int mPosition;
    private int mSourceId;
    /**
     * Phone number as received at launch; save compares against it to decide whether to send the
     * masked text or the new number.
     */
    private String mPreMobile;

    @Event(type = View.OnClickListener.class, value = {R.id.gender, R.id.relation, R.id.save})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender:
                showOptionsDialog(v);
                break;
            // The relation list needs loaded options; if they are missing, the fetch is started
            // with this view so its callback can open the dialog once data arrives.
            case R.id.relation:
                if (mCommonOptions != null && mCommonOptions.options != null) {
                    showOptionsDialog(v);
                } else {
                    getOptionsData(v);
                }
                break;
            case R.id.save:
                if (checkInput()) {
                    save();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edithousecontact);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑联系人");
        mOptionsDialog = new OptionsDialog(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mSourceId = getIntent().getIntExtra("source_id", 0);
        mMobile = getIntent().getParcelableExtra("mobile");
        mPosition = getIntent().getIntExtra("position", 0);
        mPreMobile = mMobile.mobile;
        // The flag defaults to true, so options are fetched unless the config says otherwise. A
        // null target means the fetch only refreshes the cached copy and opens no dialog.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            mCommonOptions = (CommonOptions) PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        initData();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Choices made in the dialog come back through onSelect below.
        mOptionsDialog.setSelectListener(this);
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The Save button is enabled only when both name and phone are non-blank after
                // trimming; the same check is repeated in the phone watcher and in onSelect.
                if (TextUtils.isEmpty(s.toString().trim()) || TextUtils.isEmpty(mobileEdt.getText().toString().trim())) {
                    saveBtn.setBackgroundResource(R.drawable.bg_gray);
                    saveBtn.setEnabled(false);
                } else {
                    saveBtn.setBackgroundResource(R.drawable.bg_green);
                    saveBtn.setEnabled(true);
                }
            }
        });
        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim()) || TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
                    saveBtn.setBackgroundResource(R.drawable.bg_gray);
                    saveBtn.setEnabled(false);
                } else {
                    saveBtn.setBackgroundResource(R.drawable.bg_green);
                    saveBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onSelect(List<String> items, View v, int choiceMode) {
        // Both dialogs run in single-choice mode, so only the first selected item is used. The
        // view passed to setOptionData picks which field it fills.
        switch (v.getId()) {
            case R.id.gender:
                genderTxt.setText(items.get(0));
                mMobile.sex = items.get(0);
                break;
            case R.id.relation:
                relationTxt.setText(items.get(0));
                mMobile.relation = items.get(0);
                break;
        }
        // Re-checks the button state, since choosing an option does not fire either text watcher.
        if (TextUtils.isEmpty(nameEdt.getText().toString().trim()) || TextUtils.isEmpty(mobileEdt.getText().toString().trim())) {
            saveBtn.setBackgroundResource(R.drawable.bg_gray);
            saveBtn.setEnabled(false);
        } else {
            saveBtn.setBackgroundResource(R.drawable.bg_green);
            saveBtn.setEnabled(true);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mMobile == null) {
            return;
        }
        nameEdt.setText(mMobile.username);
        genderTxt.setText(mMobile.sex);
        // The real number is never shown; the field holds six asterisks, and checkInput treats
        // that exact text as "phone unchanged".
        mobileEdt.setText("******");
        relationTxt.setText(mMobile.relation);
    }


    /**
     * 检查输入合法性
     */
    private boolean checkInput() {
        // The trimmed name is stored into the contact before any check, so it is written even when
        // validation later returns false.
        mMobile.username = nameEdt.getText().toString().trim();
        String mobile = mobileEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile.username)) {
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // If the field still holds the asterisks, mMobile.mobile keeps its launch value. Any other
        // text must pass the mobile format check before it replaces it; otherwise a toast is shown
        // and nothing is saved.
        if (!"******".equals(mobile)) {
            if (!CheckFormatUtils.isMobile(mobile)) {
                AlertToast("手机号格式不正确");
                return false;
            } else {
                mMobile.mobile = mobile;
            }
        }
        return true;
    }


    private void showOptionsDialog(View target) {
        switch (target.getId()) {
            case R.id.gender:
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(Arrays.asList("先生", "女士"), genderTxt);
                break;
            case R.id.relation:
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // Reached for the relation view only when mCommonOptions.options is non-null, as
                // ensured by onClick and by the fetch callback.
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, relationTxt);
                break;
        }
    }

    /**
     * 获取选项数据
     */
    private void getOptionsData(final View target) {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // An empty response is ignored, so neither the cached options nor mCommonOptions
                // is changed.
                if (response == null || response.result == null) {
                    return;
                }
                CommonOptions options = response.result;
                mCommonOptions = options;
                PreferenceUtils.writeObjectConfig("common_option", options, mContext);
                // The target is null when the fetch starts from init, so then only the cache is
                // refreshed.
                if (options.options != null && target != null) {
                    showOptionsDialog(target);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only a failure whose message is exactly this text is shown; any other failure is
                // silent.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 保存修改
     */
    private void save() {
        showProgressDialog();
        // If the phone equals the launch value, the masked text is sent instead of the number. For
        // example, a user who retypes the original number sends asterisks, just as if they had not
        // touched the field.
        mHouseRequest.editContact(mSourceId, mMobile.type, mMobile.username, mMobile.relation, mMobile.sex, mMobile.mobile.equals(mPreMobile) ? "******" : mMobile.mobile, mMobile.weixin, HouseContactResult.class, new OkHttpCallback<HouseContactResult>() {
            @Override
            public void onResponse(HttpResponse<HouseContactResult> response) {
                hideProgressDialog();
                // HTTP 200 only means the call went through; the app-level code 1000 marks
                // success. The server message is shown as a toast in both cases. Any other HTTP
                // status shows the generic network error.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        Intent intent = new Intent();
                        // The caller gets the server's updated contact list under the "mobiles"
                        // key, with RESULT_OK.
                        intent.putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) response.result.mobiles);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The progress dialog is hidden on both paths, so a failed request never leaves it
                // showing.
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }
}
