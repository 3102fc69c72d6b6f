/*
 * Form screen for entering a new client's basic details: name, gender, phone, deal type, relation
 * and source, with the last three picked from server-supplied option lists in an OptionsDialog.
 * init loads those lists, either from the server or from the "common_option" preference, and
 * registerEvents wires the touch, click and text listeners. Every edit, gender tap or dialog
 * selection runs isCommit, which copies valid fields into mClientSource and turns the add button
 * green or gray. Tapping the button runs canCommit, which toasts the first problem. When all
 * fields pass, checkPhone asks the server about the number before it moves to the detail page with
 * mClientSource.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 添加客户基本信息页面
 */
public class AddClientBaseInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.client_name)
    private EditText clientName;
    @ViewInject(R.id.client_iphone)
    private EditText clientIphone;
    @ViewInject(R.id.client_deal_way)
    private EditText clientDealWay;
    @ViewInject(R.id.client_deal_content)
    private EditText clientDealContent;
    @ViewInject(R.id.client_relation)
    private EditText clientRelation;
    @ViewInject(R.id.add_needs_bt)
    private Button addNeedsBt;
    @ViewInject(R.id.manclient_sex)
    private ImageView manImag;
    @ViewInject(R.id.womenclient_sex)
    private ImageView womenImag;

    private ImageView currentSexImag;

    /**
     * Picker choices, fetched from the server or read from the "common_option" preference, and
     * reloaded from that preference on touch if still null.
     */
    private CommonOptions mCommonOptions;
    private OptionsDialog mOptionsDialog;
    /**
     * Gender-chosen flag; init already sets it true with male as the default, and nothing in this
     * class sets it back to false.
     */
    private boolean setSelected = false;
    private CommonRequest mCommonRequest;
    private ClientRequest mClientRequest;
    /**
     * Filled field by field by isCommit and canCommit, then passed to the detail page.
     */
    private ClientSource mClientSource = new ClientSource();
    /**
     * Result of the latest isCommit run; it only decides the submit button's colour.
     */
    private boolean isCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addclient_baseinfo);
    }

    /**
     * Must run before registerEvents, which calls setSelectListener on the mOptionsDialog created
     * here.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("添加客源");
        setSelected = true;
        currentSexImag = manImag;
        setSelected = true;
        manImag.setImageResource(R.mipmap.man);
        womenImag.setImageResource(R.mipmap.women_gray);
        mClientSource.gender = "m";
        mCommonRequest = new CommonRequest(mContext);
        mClientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        // The flag defaults to true, so options are fetched from the server unless the preference
        // is stored as false.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (ifChangeConfig) {
            getCommonOptions();
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
    }

    /**
     * On HTTP 200 the body replaces mCommonOptions; other status codes toast the body's message. A
     * failure is toasted only when its message is exactly the network-unavailable text; any other
     * error leaves mCommonOptions as it was, which is null on the first run.
     */
    private void getCommonOptions() {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                } else {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Returning true consumes every touch, so the relation field never gains focus or a
        // keyboard and works as a picker; the two listeners below do the same for deal type and
        // source.
        clientRelation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mCommonOptions == null) {
                    mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        && mCommonOptions != null && mCommonOptions.options != null) {
                    mOptionsDialog.setTitle("请选择关系");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    // Passes the relation choices to the dialog together with the field they
                    // belong to.
                    mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, clientRelation);
                }
                return true;
            }
        });
        clientDealWay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showOptionsDialog(view);
                }
                return true;
            }
        });
        clientDealContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showOptionsDialog(view);
                }
                return true;
            }
        });
        manImag.setOnClickListener(this);
        womenImag.setOnClickListener(this);
        addNeedsBt.setOnClickListener(this);
        clientName.addTextChangedListener(this);
        clientIphone.addTextChangedListener(this);
        clientRelation.addTextChangedListener(this);
        clientDealWay.addTextChangedListener(this);
        clientDealContent.addTextChangedListener(this);
        // Each selection re-runs the completeness check, so the button colour follows the form.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> options, View view, int selectMode) {
                // 单选模式下直接填入所选项
                if (selectMode == OptionsDialog.SINGLE_CHOICE) {
                    ((EditText) view).setText(options.get(0));
                }
                isCommit();
                if (isCommit) {
                    addNeedsBt.setBackgroundResource(R.drawable.bg_green);
                } else {
                    addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
                }
            }
        });
    }

    /**
     * Picks the option list by view id: deal type uses options.type and client source uses
     * options.client_come_from. Any other id, or missing options, does nothing.
     */
    private void showOptionsDialog(View view) {
        if (mCommonOptions == null) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        switch (view.getId()) {

            case R.id.client_deal_way:
                if (mCommonOptions != null && mCommonOptions.options != null) {
                    mOptionsDialog.setTitle("请选择交易类型");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.type, view);
                }
                break;
            case R.id.client_deal_content:
                if (mCommonOptions != null && mCommonOptions.options != null && mCommonOptions.options.client_come_from != null) {
                    mOptionsDialog.setTitle("请选择客户来源");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.client_come_from, view);
                }
                break;
        }
    }

    /**
     * The gender buttons swap the highlighted icon, record "m" or "f" and re-check completeness.
     * The submit button validates with toasts and verifies the phone only when every field passes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manclient_sex:
                currentSexImag = manImag;
                setSelected = true;
                manImag.setImageResource(R.mipmap.man);
                womenImag.setImageResource(R.mipmap.women_gray);
                mClientSource.gender = "m";
                isCommit();
                if (isCommit) {
                    addNeedsBt.setBackgroundResource(R.drawable.bg_green);
                } else {
                    addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
                }
                break;
            case R.id.womenclient_sex:
                currentSexImag = manImag;
                setSelected = true;
                manImag.setImageResource(R.mipmap.man_gray);
                womenImag.setImageResource(R.mipmap.women);
                mClientSource.gender = "f";
                isCommit();
                if (isCommit) {
                    addNeedsBt.setBackgroundResource(R.drawable.bg_green);
                } else {
                    addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
                }
                break;
            case R.id.add_needs_bt:
                if (canCommit()) {
                    checkPhone();
                }
                break;
        }

    }

    /**
     * Checks the fields in a fixed order: name, gender, phone (non-empty and accepted by
     * CheckFormatUtils.isMobileOrFixedPhones), deal type, relation, source. It returns at the
     * first failing field with isCommit false. Each field that passes before that point is copied
     * into mClientSource, so the object can hold partial data while the form is incomplete.
     * Example: name "A" with an empty phone leaves isCommit false but mClientSource.name already
     * set to "A".
     */
    private void isCommit() {
        if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
            isCommit = false;
            return;
        } else {
            isCommit = true;
            mClientSource.name = clientName.getText().toString().trim();
        }
        if (!setSelected) {
            isCommit = false;
            return;
        } else {
            isCommit = true;
        }
        if (TextUtils.isEmpty(clientIphone.getText().toString().trim())) {
            isCommit = false;
            return;
        } else {
            if (!CheckFormatUtils.isMobileOrFixedPhones(clientIphone.getText().toString().trim())) {
                isCommit = false;
                return;
            } else {
                isCommit = true;
                mClientSource.phone = clientIphone.getText().toString().trim();
            }
        }
        if (TextUtils.isEmpty(clientDealWay.getText().toString())) {
            isCommit = false;
            return;
        } else {
            isCommit = true;
            mClientSource.type = clientDealWay.getText().toString().trim();
        }
        if (TextUtils.isEmpty(clientRelation.getText().toString().trim())) {
            isCommit = false;
            return;
        } else {
            isCommit = true;
            mClientSource.phone_attr = clientRelation.getText().toString().trim();
        }
        if (TextUtils.isEmpty(clientDealContent.getText().toString())) {
            isCommit = false;
            return;
        } else {
            isCommit = true;
            mClientSource.comeFrom = clientDealContent.getText().toString();
        }


    }

    /**
     * Result of the latest canCommit run.
     */
    boolean canCommit = false;

    /**
     * Same order and tests as isCommit, but it toasts a prompt for the first missing or invalid
     * field. It returns true only after all six checks pass, and by then every mClientSource field
     * has been rewritten from the current text; checkPhone relies on this for the phone number.
     * Example: a name of only spaces trims to empty, toasts the name prompt and returns false
     * without checking the rest.
     */
    private boolean canCommit() {
        if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
            AlertToast("请输入客户姓名");
            canCommit = false;
            return canCommit;
        } else {
            canCommit = true;
            mClientSource.name = clientName.getText().toString().trim();
        }
        if (!setSelected) {
            AlertToast("请选择性别");
            canCommit = false;
            return canCommit;
        }
        if (TextUtils.isEmpty(clientIphone.getText().toString().trim())) {
            AlertToast("请输入客户电话");
            canCommit = false;
            return canCommit;
        } else {
            if (!CheckFormatUtils.isMobileOrFixedPhones(clientIphone.getText().toString().trim())) {
                AlertToast("客户电话格式不正确");
                canCommit = false;
                return canCommit;
            } else {
                canCommit = true;
                mClientSource.phone = clientIphone.getText().toString().trim();
            }
        }
        if (TextUtils.isEmpty(clientDealWay.getText().toString())) {
            AlertToast("请选择交易类型");
            canCommit = false;
            return canCommit;
        } else {
            canCommit = true;
            mClientSource.type = clientDealWay.getText().toString().trim();
        }
        if (TextUtils.isEmpty(clientRelation.getText().toString().trim())) {
            AlertToast("请选择关系");
            canCommit = false;
            return canCommit;
        } else {
            canCommit = true;
            mClientSource.phone_attr = clientRelation.getText().toString().trim();
        }
        if (TextUtils.isEmpty(clientDealContent.getText().toString())) {
            AlertToast("请选择交易来源");
            canCommit = false;
            return canCommit;
        } else {
            canCommit = true;
            mClientSource.comeFrom = clientDealContent.getText().toString();
        }

        return canCommit;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * All five text fields share this watcher, so any edit re-evaluates the form. The gray
     * background is only visual, because a click still goes through canCommit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        isCommit();
        if (isCommit) {
            addNeedsBt.setBackgroundResource(R.drawable.bg_green);
        } else {
            addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
        }
    }

    /**
     * Asks the server whether mClientSource.phone can be used, hiding the progress dialog in both
     * callbacks. HTTP 200 with body code 1000 opens the detail page. Any other body code toasts
     * the server's message, and any other status or a failure toasts the network error.
     */
    private void checkPhone() {
        showProgressDialog("正在验证电话");
        mClientRequest.checkPhone(mClientSource.phone, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        // This putExtra call needs ClientSource to be Serializable or Parcelable;
                        // the next page receives the object that canCommit just filled.
                        startActivity(new Intent(mContext, AddClientDetailActivity.class).putExtra("client", mClientSource));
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
                AlertToast(getString(R.string.network_error));
            }
        });
    }
}
