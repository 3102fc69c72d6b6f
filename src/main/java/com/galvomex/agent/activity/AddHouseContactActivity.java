/*
 * Lets the user add a contact to a house listing by filling a Mobile object received through the
 * intent, then submitting it with the intent's source id. Name and mobile come from text fields,
 * while gender and relation come from one shared OptionsDialog. Relation choices come from
 * CommonOptions, which are loaded from the server or from a preference cache. The add button is
 * enabled only while all four values are non-empty, and this is checked from both text watchers
 * and from onSelect. registerEvents relies on init having already created mOptionsDialog and read
 * mMobile.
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

/**
 * 添加联系人
 *
 */
public class AddHouseContactActivity extends BaseActivity implements OptionsDialog.OnSelectListener {

    /**
     * Each of these fields is bound by xUtils view injection to the layout view with the same id,
     * so the view's id matches the case labels used in the switches below.
     */
    @ViewInject(R.id.name)
    EditText nameEdt;
    @ViewInject(R.id.mobile)
    EditText mobileEdt;
    @ViewInject(R.id.gender)
    TextView genderTxt;
    @ViewInject(R.id.relation)
    TextView relationTxt;
    @ViewInject(R.id.add)
    Button addBtn;

    /**
     * One dialog serves both the gender and relation pickers; onSelect tells them apart by the
     * target view passed to setOptionData.
     */
    private OptionsDialog mOptionsDialog;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    /**
     * Stays null until it is read from the preference cache or fetched from the server; a relation
     * tap fetches it first if it is still null.
     */
    private CommonOptions mCommonOptions;

    /**
     * Taken from the "source_id" extra, or 0 when the extra is absent.
     */
    private int mSourceId;
    /**
     * Comes from the intent and is dereferenced by every handler; the form writes sex, relation,
     * username and mobile into it, and add() also sends its type.
     */
    private Mobile mMobile;

    /**
     * xUtils binds clicks on these three views to this private method.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.add, R.id.gender, R.id.relation})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // checkInput also copies the trimmed texts into mMobile, so add() sends exactly
                // what was validated.
                if (checkInput()) {
                    add();
                }
                break;
            case R.id.gender:
                showOptionsDialog(view);
                break;
            case R.id.relation:
                // Relation choices need the server options; without them, the fetch receives the
                // view so the dialog opens once the response arrives.
                if (mCommonOptions != null) {
                    showOptionsDialog(view);
                } else {
                    getOptionsData(view);
                }
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhousecontact);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新增联系人");
        addBtn.setEnabled(false);
        mOptionsDialog = new OptionsDialog(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mSourceId = getIntent().getIntExtra("source_id", 0);
        mMobile = getIntent().getParcelableExtra("mobile");

        // The flag defaults to true, which refetches options with no target view, so no dialog
        // opens. When false, the cached object under "common_option" is used; if that read yields
        // null, a later relation tap fetches instead.
        boolean ifChange = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (ifChange) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mOptionsDialog.setSelectListener(this);
        // Both watchers apply the same four-value rule: the changed field is read from s, the
        // other field from its view, and sex and relation from mMobile.
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, name "Li" with an empty mobile field turns the button gray and
                // disables it.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(mMobile.sex)
                        && !TextUtils.isEmpty(mobileEdt.getText().toString().trim()) && !TextUtils.isEmpty(mMobile.relation)) {
                    addBtn.setBackgroundResource(R.drawable.bg_green);
                    addBtn.setEnabled(true);
                } else {
                    addBtn.setBackgroundResource(R.drawable.bg_gray);
                    addBtn.setEnabled(false);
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
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(mMobile.sex)
                        && !TextUtils.isEmpty(nameEdt.getText().toString().trim()) && !TextUtils.isEmpty(mMobile.relation)) {
                    addBtn.setBackgroundResource(R.drawable.bg_green);
                    addBtn.setEnabled(true);
                } else {
                    addBtn.setBackgroundResource(R.drawable.bg_gray);
                    addBtn.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onSelect(List< String> list, View view, int choiceMode) {
        // Selection is single choice, so only the first item is read, and the chosen label itself
        // is stored.
        switch (view.getId()) {
            case R.id.gender:
                mMobile.sex = list.get(0);
                genderTxt.setText(mMobile.sex);
                break;
            case R.id.relation:
                mMobile.relation = list.get(0);
                relationTxt.setText(mMobile.relation);
                break;
        }
        // 判断按钮是否可用
        if (!TextUtils.isEmpty(nameEdt.getText().toString().trim()) && !TextUtils.isEmpty(mMobile.sex)
                && !TextUtils.isEmpty(mobileEdt.getText().toString().trim()) && !TextUtils.isEmpty(mMobile.relation)) {
            addBtn.setBackgroundResource(R.drawable.bg_green);
            addBtn.setEnabled(true);
        } else {
            addBtn.setBackgroundResource(R.drawable.bg_gray);
            addBtn.setEnabled(false);
        }
    }

    /**
     * 校验输入
     */
    private boolean checkInput() {

        // Trimming here means input such as "  Li " is stored and sent as "Li".
        mMobile.username = nameEdt.getText().toString().trim();
        mMobile.mobile = mobileEdt.getText().toString().trim();

        // Empty values fail silently, since the button is normally disabled then; only the format
        // check below shows a toast.
        if (TextUtils.isEmpty(mMobile.username)) {
            return false;
        }
        if (TextUtils.isEmpty(mMobile.sex)) {
            return false;
        }
        if (TextUtils.isEmpty(mMobile.mobile)) {
            return false;
        }
        if (TextUtils.isEmpty(mMobile.relation)) {
            return false;
        }

        // 检验手机号格式
        if (!CheckFormatUtils.isMobile(mMobile.mobile)) {
            AlertToast("手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 显示选项弹出框
     */
    private void showOptionsDialog(View targetView) {
        // The title, single-choice mode and option list are set anew on each call because the
        // dialog is shared.
        switch (targetView.getId()) {
            case R.id.gender:
                //性别
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // Fixed labels meaning Mr. and Ms.; whichever is chosen becomes mMobile.sex
                // verbatim.
                mOptionsDialog.setOptionData(Arrays.asList("先生", "女士"), genderTxt);
                break;
            case R.id.relation:
                //关系
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // Reaching this case requires mCommonOptions to be loaded, which onClick and the
                // fetch callback ensure.
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, relationTxt);
                break;
        }
    }

    /**
     * 获取选项列表数据
     */
    private void getOptionsData(final View targetView) {
        // The stored token is used, or "" when none is saved.
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse( HttpResponse<CommonOptions> response) {
                // An incomplete response is ignored, leaving mCommonOptions unchanged and opening
                // no dialog.
                if (response == null || response.result == null || response.result.options == null) {
                    return;
                }
                CommonOptions result = response.result;
                mCommonOptions = result;
                // Caching lets later launches skip the fetch when the "if_change_config" flag is
                // false.
                PreferenceUtils.writeObjectConfig("common_option", result, mContext);
                if (result.options != null) {
                    if (targetView != null) {
                        showOptionsDialog(targetView);
                    }
                }
            }

            @Override
            public void onFailure( Call call, IOException e) {
                // Only the network-unavailable message is shown; any other failure passes without
                // notice.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 添加
     */
    private void add() {
        // The progress dialog is hidden in both callbacks so it closes on success and on failure.
        showProgressDialog();
        mHouseRequest.addContact(mSourceId, mMobile.type, mMobile.username,
                mMobile.relation, mMobile.sex, mMobile.mobile, HouseContactResult.class, new OkHttpCallback<HouseContactResult>() {
                    @Override
                    public void onResponse(HttpResponse<HouseContactResult> response) {
                        hideProgressDialog();
                        // Success needs HTTP 200 and then business code 1000. The result intent
                        // carries the server's mobiles list, and the cast assumes that list is an
                        // ArrayList.
                        if (response.response.code() == 200) {
                            if (response.result.code == 1000) {
                                Intent intent = new Intent();
                                intent.putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) response.result.mobiles);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            // The server message is toasted for every business code, including
                            // just after finish() on success.
                            AlertToast(response.result.message);
                        } else {
                            // Any non-200 HTTP status gets the generic network error string.
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure( Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }
}
