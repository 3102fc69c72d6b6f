/*
 * Lets an agent file an error report against one house, building a HouseErrorParam step by step as
 * choices are made and then posting it. init copies the house id, uuid and saved agent into
 * reportError and prefetches the per-house error settings. Picking a type in the shared
 * OptionsDialog resets every dependent field and shows only the rows that type needs. Picking a
 * setting refreshes the child state. Tapping the right title button runs checkInput, which copies
 * typed text into reportError, and only then submit. reportError, typesConfig and the option lists
 * are written by network and dialog callbacks and read by the click handlers. A type can only be
 * picked after the settings response has filled both mErrorTypes and typesConfig.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.HouseErrorParam;
import com.galvomex.agent.entity.HouseErrorSetting;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.HouseTypeDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Handles clicks on the type, setting, child-option and send views. As a ValuePairSelectorDialog
 * listener, it writes the name of the picked entry into the dialog's target view.
 */
public class ReportErrorHouseActivity extends BaseActivity implements View.OnClickListener, ValuePairSelectorDialog.OnSelectListener {
    @ViewInject(R.id.txt_type)
    private TextView txtType;
    @ViewInject(R.id.layout_option)
    private LinearLayout layout_option;
    @ViewInject(R.id.layout_input)
    private LinearLayout layout_input;
    @ViewInject(R.id.txt_housenum)
    private TextView houseNum;
    @ViewInject(R.id.txt_sender)
    private TextView sender;
    @ViewInject(R.id.txt_receiver)
    private TextView txtReceiver;
    @ViewInject(R.id.option)
    private TextView option;
    @ViewInject(R.id.layout_childOption)
    private LinearLayout layout_childOption;
    @ViewInject(R.id.childOption)
    private TextView childOption;
    @ViewInject(R.id.childEdit)
    private EditText childEdit;
    @ViewInject(R.id.layout_org)
    private LinearLayout layout_org;
    @ViewInject(R.id.childOrgName)
    private TextView childOrgName;
    @ViewInject(R.id.remake)
    private EditText remake;
    /**
     * Null until getOptionsData gets a non-null result. It supplies the room, hall and toilet
     * ranges for the house-type dialog.
     */
    private CommonOptions mCommonOptions;
    private OptionsDialog mOptionsDialog;
    private HouseTypeDialog mHouseTypeDialog;
    private MsgRequest msgRequest;
    private SettingNetRequest settingNetRequest;
    private ValuePairSelectorDialog mSelectorDialog;
    private List<BaseObject> mReceiver = new ArrayList<>();
    private int houseId;
    private String uuid;
    private UserInfo userInfo;
    private String type;
    private String message;
    /**
     * Request body for the report. Dialog callbacks and checkInput fill it, and submit sends it as
     * it stands.
     */
    private HouseErrorParam reportError = new HouseErrorParam();
    /**
     * Per-type settings from the server. It stays null until getErrorOptions gets data, and
     * setOptionsAndLayout reads it without a null check.
     */
    private HouseErrorSetting.Data.TypesConfig typesConfig;
    /**
     * Setting choices for the current type, swapped in by setOptionsAndLayout and shown by the
     * option dialog.
     */
    private List<String> optionsList = new ArrayList<>();
    /**
     * State choices. Only the 出售 and 出租 state types load it.
     */
    private List<String> childOptionsList = new ArrayList<>();
    /**
     * Choices for the type dialog. While it is empty, a tap on the type view fetches the settings
     * first.
     */
    private List<String> mErrorTypes = new ArrayList<>();
    private String orgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_report_error);
    }

    @Override
    public void init() {
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("发送");

        setTitleText("报错");

        mOptionsDialog = new OptionsDialog(mContext);
        mHouseTypeDialog = new HouseTypeDialog(mContext);
        msgRequest = new MsgRequest(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        // A missing extra gives 0. The id is sent as a string: id 37 becomes relation_id "37" and
        // the settings query "37".
        houseId = getIntent().getIntExtra("id", 0);
        reportError.relation_id = houseId + "";
        uuid = getIntent().getStringExtra("uuid");
        reportError.relation_uuid = uuid;
        houseNum.setText(uuid);

        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // With no saved org_name, the user's name is used, or "" when no user info is stored.
        orgName = PreferenceUtils.readStrConfig("org_name", mContext, userInfo != null ? userInfo.getName() : "");
        sender.setText(userInfo != null ? userInfo.getName() : "");
        childOrgName.setText(orgName);
        // agent_id stays unset when no user info is saved.
        if (userInfo != null) reportError.agent_id = userInfo.getId();
        // A null view only caches types and config. No dialog opens when the response arrives.
        getErrorOptions(null);


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        txtType.setOnClickListener(this);
        txtReceiver.setOnClickListener(this);
        right.setOnClickListener(this);
        option.setOnClickListener(this);
        childOption.setOnClickListener(this);

        // One callback serves the type, setting and child-option views. It writes the picked text
        // into the target view, then routes the value into reportError by the view id.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> value, View v, int position) {
                if (v instanceof TextView) {
                    // A single value keeps a trailing space: ["A"] is shown as "A ".
                    if (value.size() == 1) {
                        String txtOption = "";
                        for (String opt : value) {
                            txtOption += opt + " ";
                        }
                        ((TextView) v).setText(txtOption);
                    } else if (value.size() > 1) {
                        String txtOption = "";
                        for (String opt : value) {
                            txtOption += opt + "、";
                        }
                        ((TextView) v).setText(txtOption.substring(0, txtOption.length() - 1));
                    } else if (value.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, value);
                }
            }
        });

        // Filters typed input in place. Each setText re-enters this watcher with the new text, and
        // setSelection keeps the caret at the end.
        childEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals. For "12.345", the dot is at 2 and 6-1-2 = 3 > 2, so
                // the text is cut to index 2+3 and becomes "12.34".
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    childEdit.setText(s);
                    childEdit.setSelection(s.length());
                }

                // A lone "." becomes "0.", with the caret placed after both characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    childEdit.setText(s);
                    childEdit.setSelection(2);
                }

                // Except for a phone, a leading zero may only be followed by ".". For example, "05"
                // is cut back to "0". The return stops the later checks from acting on the stale s.
                if (!TextUtils.equals(reportError.type, "修改核盘[电话]")
                        && s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        childEdit.setText(s.subSequence(0, 1));
                        childEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();
            }
        });

    }

    /**
     * Loads the common options with the saved token. The response is only stored and no dialog
     * opens, so the house-type dialog appears on the next tap of the child option.
     */
    private void getOptionsData() {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // A null response or result leaves mCommonOptions null, so the next tap requests
                // again.
                if (response == null || response.result == null) {
                    return;
                } else {
                    CommonOptions result = response.result;
                    mCommonOptions = result;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the network-unavailable message is shown. Other failures pass silently.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        new CommonRequest(mContext).getCommonOptions(token, CommonOptions.class, callback);
    }

    /**
     * v is the view that asked for the data. When it is non-null, its dialog opens once the data
     * arrives. The progress dialog stays up until either callback hides it.
     */
    private void getErrorOptions(final View v) {
        showProgressDialog();
        settingNetRequest.getHouseErrorSetting(houseId + "", HouseErrorSetting.class, new OkHttpCallback<HouseErrorSetting>() {
            @Override
            public void onResponse(HttpResponse<HouseErrorSetting> response) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 is used. Other codes, or null data, leave earlier types and config
                // unchanged.
                if (response.response.code() == 200) {
                    if (response.result.data == null) {
                        return;
                    }
                    // Types and their config come from the same response, so both are ready when a
                    // type can be picked.
                    mErrorTypes = response.result.data.types;
                    typesConfig = response.result.data.types_config;
                    if (v != null) showOptionsDialog(v);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Chooses the list by view id and hands it to the shared dialog in single-choice mode with v
     * as its target. The pick comes back through the listener registered in registerEvents.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.txt_type:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mErrorTypes, v);
                break;
            case R.id.option:
                // Logs the current setting list as JSON under the "report_debug" tag.
                LogUtil.d("report_debug", new Gson().toJson(optionsList));
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(optionsList, v);
                break;
            case R.id.childOption:
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(childOptionsList, v);
                break;
        }
    }

    /**
     * Reads only the first value, because every list is shown in single-choice mode. A new type
     * resets all dependent state, and a new setting resets only the child state.
     */
    private void setOptionsValues(View v, List<String> value) {
        switch (v.getId()) {
            case R.id.txt_type:
                reportError.type = value.get(0);
                setOptionsAndLayout();
                break;
            case R.id.option:
                reportError.setting_type = value.get(0);
                setChildOptions();
                break;
            case R.id.childOption:
                // For 修改房型, the house-type dialog supplies the room, hall and toilet fields, so
                // the label text is not stored as setting_state.
                if (!TextUtils.equals(reportError.type, "修改房型")) {
                    reportError.setting_state = value.get(0);
                }
                break;
        }
    }

    /**
     * Clears every section and setting field first, so values from a previous type never reach the
     * request. Each branch then shows its rows, sets setting_show and is_org, and preselects the
     * first setting. Branches that read config need typesConfig to be non-null and their
     * setting_types list to be non-empty, because get(0) is called on it.
     */
    private void setOptionsAndLayout() {
        layout_option.setVisibility(View.GONE);
        layout_childOption.setVisibility(View.GONE);
        layout_input.setVisibility(View.GONE);
        layout_org.setVisibility(View.GONE);
        option.setText(null);
        reportError.setting_type = "";
        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";
        reportError.setting_state_room = null;
        reportError.setting_state_hall = null;
        reportError.setting_state_toilet = null;

        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改基本信息.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            // Area, price and rent accept signed decimals. The watcher then limits them to two
            // decimal places.
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改基本信息.setting_types.get(0);
            option.setText(typesConfig.修改基本信息.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改核盘[姓名]")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改核盘姓名.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            // Names use plain text input, and checkInput stores the trimmed text as setting_state.
            childEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改核盘姓名.setting_types.get(0);
            option.setText(typesConfig.修改核盘姓名.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改房型")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改房型.setting_types;
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改房型.setting_types.get(0);
            option.setText(typesConfig.修改房型.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出售开盘人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出售开盘人.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
            reportError.setting_type = typesConfig.修改出售开盘人.setting_types.get(0);
            option.setText(typesConfig.修改出售开盘人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出售状态")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出售状态.setting_types;
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改出售状态.setting_types.get(0);
            option.setText(typesConfig.修改出售状态.setting_types.get(0));
            // State types preselect the first state and load its list. An untouched form therefore
            // already passes the state check in checkInput.
            reportError.setting_state = typesConfig.修改出售状态.setting_status.出售状态.get(0);
            childOption.setText(typesConfig.修改出售状态.setting_status.出售状态.get(0));
            childOptionsList = typesConfig.修改出售状态.setting_status.出售状态;
        } else if (TextUtils.equals(reportError.type, "修改售价")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改售价.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改售价.setting_types.get(0);
            option.setText(typesConfig.修改售价.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "取消出售开盘")) {
            reportError.setting_show = false;
            reportError.is_org = false;
        } else if (TextUtils.equals(reportError.type, "修改出租开盘人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出租开盘人.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
            reportError.setting_type = typesConfig.修改出租开盘人.setting_types.get(0);
            option.setText(typesConfig.修改出租开盘人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出租状态")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出租状态.setting_types;
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改出租状态.setting_types.get(0);
            option.setText(typesConfig.修改出租状态.setting_types.get(0));
            reportError.setting_state = typesConfig.修改出租状态.setting_status.出租状态.get(0);
            childOption.setText(typesConfig.修改出租状态.setting_status.出租状态.get(0));
            childOptionsList = typesConfig.修改出租状态.setting_status.出租状态;
        } else if (TextUtils.equals(reportError.type, "修改租金")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改租金.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改租金.setting_types.get(0);
            option.setText(typesConfig.修改租金.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "取消出租开盘")) {
            reportError.setting_show = false;
            reportError.is_org = false;
        } else if (TextUtils.equals(reportError.type, "修改核盘[电话]")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改核盘电话.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            // Phone input allows digits only, and the watcher skips its leading-zero rule for this
            // type, so numbers like "010…" are kept.
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改核盘电话.setting_types.get(0);
            option.setText(typesConfig.修改核盘电话.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改钥匙")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改钥匙.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
            reportError.setting_type = typesConfig.修改钥匙.setting_types.get(0);
            option.setText(typesConfig.修改钥匙.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改独家")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改独家.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
        } else if (TextUtils.equals(reportError.type, "修改出售委托人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出售委托人.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
            reportError.setting_type = typesConfig.修改钥匙.setting_types.get(0);
            option.setText(typesConfig.修改钥匙.setting_types.get(0));
            reportError.setting_type = typesConfig.修改出售委托人.setting_types.get(0);
            option.setText(typesConfig.修改出售委托人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出租委托人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出租委托人.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
            reportError.setting_type = typesConfig.修改出租委托人.setting_types.get(0);
            option.setText(typesConfig.修改出租委托人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "封盘")) {
            reportError.setting_show = false;
            reportError.is_org = false;
        } else {
            reportError.setting_show = false;
            reportError.is_org = false;
        }
    }

    /**
     * After a setting change, it clears the child text, the input and setting_state. Only the two
     * state types refill them. For example, under 修改出售状态 a setting containing "出售" reloads the
     * 出售状态 list and preselects its first entry, while any other setting leaves setting_state
     * empty.
     */
    private void setChildOptions() {
        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";

        if (TextUtils.equals(reportError.type, "修改基本信息")) {

        } else if (TextUtils.equals(reportError.type, "修改核盘[姓名]")) {

        } else if (TextUtils.equals(reportError.type, "修改房型")) {

        } else if (TextUtils.equals(reportError.type, "修改出售开盘人")) {

        } else if (TextUtils.equals(reportError.type, "修改出售状态")) {
            if (reportError.setting_type.contains("出售")) {
                childOptionsList = typesConfig.修改出售状态.setting_status.出售状态;
                reportError.setting_state = typesConfig.修改出售状态.setting_status.出售状态.get(0);
                childOption.setText(typesConfig.修改出售状态.setting_status.出售状态.get(0));
            }
        } else if (TextUtils.equals(reportError.type, "修改售价")) {

        } else if (TextUtils.equals(reportError.type, "取消出售开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改出租开盘人")) {

        } else if (TextUtils.equals(reportError.type, "修改出租状态")) {
            if (reportError.setting_type.contains("出租")) {
                childOptionsList = typesConfig.修改出租状态.setting_status.出租状态;
                reportError.setting_state = typesConfig.修改出租状态.setting_status.出租状态.get(0);
                childOption.setText(typesConfig.修改出租状态.setting_status.出租状态.get(0));
            }
        } else if (TextUtils.equals(reportError.type, "修改租金")) {

        } else if (TextUtils.equals(reportError.type, "取消出租开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改核盘[电话]")) {

        } else if (TextUtils.equals(reportError.type, "修改钥匙")) {

        } else if (TextUtils.equals(reportError.type, "修改独家")) {

        } else if (TextUtils.equals(reportError.type, "修改出售委托人")) {

        } else if (TextUtils.equals(reportError.type, "修改出租委托人")) {

        } else if (TextUtils.equals(reportError.type, "封盘")) {

        }
    }

    /**
     * Stops at the first failed check, showing one toast and returning false. It is also where
     * typed text reaches the request: for input types, the trimmed edit text becomes
     * setting_state. So submit must run only after this returns true.
     */
    private boolean checkInput() {
        if (reportError.type == null) {
            AlertToast("请选择类型");
            return false;
        }
        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String chooseSetting = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(chooseSetting)) {
                AlertToast("请输入面积");
                return false;
            }
            reportError.setting_state = chooseSetting;
        } else if (TextUtils.equals(reportError.type, "修改核盘[姓名]")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String chooseSetting = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(chooseSetting)) {
                AlertToast("请输入姓名");
                return false;
            }
            reportError.setting_state = chooseSetting;
        } else if (TextUtils.equals(reportError.type, "修改房型")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            // Checks the label, not the room fields. An empty label or the prompt text "请选择"
            // counts as nothing chosen.
            if (TextUtils.isEmpty(childOption.getText()) || TextUtils.equals(childOption.getText(), "请选择")) {
                AlertToast("请选择房型");
                return false;
            }

        } else if (TextUtils.equals(reportError.type, "修改出售开盘人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改出售状态")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            // A state is required only when setting_type is exactly "出售". Any other setting passes
            // with an empty state.
            if (TextUtils.equals(reportError.setting_type, "出售") &&
                    TextUtils.isEmpty(reportError.setting_state)) {
                AlertToast("请选择出售状态");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改售价")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String chooseSetting = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(chooseSetting)) {
                AlertToast("请输入售价");
                return false;
            }
            reportError.setting_state = chooseSetting;
        } else if (TextUtils.equals(reportError.type, "取消出售开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改出租开盘人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改出租状态")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            if (TextUtils.equals(reportError.setting_type, "出租") &&
                    TextUtils.isEmpty(reportError.setting_state)) {
                AlertToast("请选择出租状态");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改租金")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String chooseSetting = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(chooseSetting)) {
                AlertToast("请输入租金");
                return false;
            }
            reportError.setting_state = chooseSetting;
        } else if (TextUtils.equals(reportError.type, "取消出租开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改核盘[电话]")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String chooseSetting = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(chooseSetting)) {
                AlertToast("请输入联系方式");
                return false;
            }
            // Rejects any value that CheckFormatUtils.isMobileOrFixedPhone reports as not a mobile
            // or fixed-line number, even when it is non-empty.
            if (!CheckFormatUtils.isMobileOrFixedPhone(chooseSetting)) {
                AlertToast("请输入正确的联系方式");
                return false;
            }
            reportError.setting_state = chooseSetting;
        } else if (TextUtils.equals(reportError.type, "修改钥匙")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改独家")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改出售委托人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改出租委托人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "封盘")) {

        }
        // Every type needs a remark, including those whose branch above is empty.
        String remark = remake.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            AlertToast("请填写备注");
            return false;
        }
        // Length counts UTF-16 units after trimming. "1234567" has 7 and is rejected, while eight
        // Chinese characters pass.
        if (remark.length() < 8) {
            AlertToast("备注至少输入8个字");
            return false;
        }
        reportError.content = remark;

        return true;
    }

    /**
     * Posts reportError as it stands. Only a result code of 1000 closes the screen with result 1.
     */
    private void submit() {
        showProgressDialog();
        msgRequest.reportErrorMessage(reportError, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // A 1001 in either status_code or code shows the server message with a warning
                    // icon, and the screen stays open.
                    if (response.result.status_code == 1001 || response.result.code == 1001) {
                        AlertToastView(R.mipmap.icon_warn, response.result.message);
                    }
                    if (response.result.code == 1000) {
                        AlertToastView(R.mipmap.icon_tick0, response.result.message);
                        setResult(1);
                        finish();
                    }

                } else {
                    // For 422, the server's message is shown. Every other non-200 code gets the
                    // generic send-failure toast.
                    if (response.response.code() == 422) {
                        AlertToast(response.result.message);
                    } else AlertToast("发送失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the network-unavailable text when that is the exception message, and
                // otherwise the generic send-failure toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "发送失败,请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_type:
                // With no cached types, it fetches first and opens the dialog from the response.
                // Otherwise it opens the dialog at once.
                if (mErrorTypes.isEmpty()) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.option:
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                } else {
                    // A missing config triggers a fetch that reopens this setting dialog when it
                    // completes.
                    if (typesConfig == null) {
                        getErrorOptions(v);
                    } else showOptionsDialog(v);
                }

                break;
            case R.id.childOption:
                // 修改房型 uses the house-type dialog built from the common options, not the shared
                // list dialog.
                if (TextUtils.equals(reportError.type, "修改房型")) {
                    if (mCommonOptions == null) {
                        getOptionsData();
                    } else {
                        // Uses the first and last entries of each list as the lower and upper
                        // bounds. For example, room_add ["1",…,"9"] gives rooms 1 to 9. Each list
                        // must be non-empty and hold integer strings, or Integer.parseInt throws.
                        mHouseTypeDialog.setValue(Integer.parseInt(mCommonOptions.options.room_add.get(0)),
                                Integer.parseInt(mCommonOptions.options.room_add.get(mCommonOptions.options.room_add.size() - 1)),
                                Integer.parseInt(mCommonOptions.options.hall_add.get(0)),
                                Integer.parseInt(mCommonOptions.options.hall_add.get(mCommonOptions.options.hall_add.size() - 1)),
                                Integer.parseInt(mCommonOptions.options.toilet_add.get(0)),
                                Integer.parseInt(mCommonOptions.options.toilet_add.get(mCommonOptions.options.toilet_add.size() - 1)));
                        mHouseTypeDialog.setTitle("请选择户型");
                        // Stores each count as a string and shows, for example, "3室 2厅 1卫" for 3,
                        // 2 and 1.
                        mHouseTypeDialog.setSelectListener(new HouseTypeDialog.OnSelectListener() {
                            @Override
                            public void onClick(int room, int hall, int toilet) {
                                childOption.setText(room + "室 " + hall + "厅 " + toilet + "卫");
                                reportError.setting_state_room = room + "";
                                reportError.setting_state_hall = hall + "";
                                reportError.setting_state_toilet = toilet + "";
                            }
                        });
                        mHouseTypeDialog.showDialog();
                    }
                } else {
                    // Other types need both a type and a setting. The list shown is
                    // childOptionsList, which only the state types fill.
                    if (TextUtils.isEmpty(reportError.type)) {
                        AlertToast("请选择类型");
                        return;
                    } else if (TextUtils.isEmpty(reportError.setting_type)) {
                        AlertToast("请选择设置");
                        return;
                    }
                    showOptionsDialog(v);
                }
                break;
            case R.id.right:
                // checkInput runs first because it also writes the typed values and the remark
                // into reportError.
                if (checkInput()) submit();
                break;
        }
    }

    /**
     * Opens the value-pair dialog in single-choice mode with the recipient title and v as its
     * target. It does nothing if the dialog was never created.
     */
    private void showSelectorDialog(List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle("请选择收件人");
        mSelectorDialog.setOptionData(list, v);
    }

    @Override
    public void onSelect(List<BaseObject> checked, View v, int position) {
        // A null or empty pick changes nothing. Otherwise the first entry's name is written to the
        // target view.
        if (checked == null || checked.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(checked.get(0).name);
        }
    }


}
