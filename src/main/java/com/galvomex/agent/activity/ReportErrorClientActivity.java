/*
 * Screen where an agent reports an error on a client record: it loads the client's error-setting
 * config from the server, lets the user pick a type, a setting and a child value in one shared
 * options dialog, then checks the input and posts a ClientReportError. init fills the report from
 * the intent extras and the stored user, then prefetches the config; tapping type or option before
 * the config has arrived fetches it again and opens the dialog once it arrives. Choosing a type
 * rebuilds the layouts and preset values in setOptionsAndLayout, and choosing a setting refills
 * the child list in setChildOptions. The send button runs checkInput and then submit, which on
 * success returns result code 2 with the server message. All of these methods read and write the
 * shared reportError, typesConfig and option lists.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.ClientErrorSetting;
import com.galvomex.agent.entity.ClientReportError;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 报错界面
 */

public class ReportErrorClientActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.uuid)
    private TextView uuid;
    @ViewInject(R.id.sender)
    private TextView sender;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.receiver)
    private TextView receiver;
    @ViewInject(R.id.option)
    private TextView option;
    /**
     * These four containers are hidden and shown by setOptionsAndLayout according to the chosen
     * type, so only the rows that apply to that type are visible.
     */
    @ViewInject(R.id.layout_option)
    private LinearLayout layout_option;
    @ViewInject(R.id.layout_childOption)
    private LinearLayout layout_childOption;
    @ViewInject(R.id.childOption)
    private TextView childOption;
    @ViewInject(R.id.layout_input)
    private LinearLayout layout_input;
    @ViewInject(R.id.childEdit)
    private EditText childEdit;
    @ViewInject(R.id.childOrgName)
    private TextView childOrgName;
    @ViewInject(R.id.layout_org)
    private LinearLayout layout_org;
    /**
     * Holds the free-text remark; checkInput requires at least 8 characters after trimming and
     * copies it into reportError.content.
     */
    @ViewInject(R.id.remake)
    private EditText remake;

    private CommonRequest mCommonRequest;
    private MsgRequest msgRequest;

    /**
     * Read from the "id" extra with a default of 0; it becomes reportError.relation_id and is the
     * client id sent when fetching the error settings.
     */
    private int clientID;
    private String clientUuid;
    private UserInfo userInfo;
    /**
     * The single request body built up across the screen: init sets the relation and agent ids,
     * dialog picks set type, setting_type and setting_state, setOptionsAndLayout sets setting_show
     * and is_org, and checkInput sets content (and, for 修改电话, the phone number).
     */
    private ClientReportError reportError;
    private String orgName;

    /**
     * Stays empty until the config response arrives; onClick uses that emptiness to decide whether
     * to fetch before showing the type dialog.
     */
    private List<String> mErrorTypes = new ArrayList<String>();

    /**
     * Null until a successful config response; setOptionsAndLayout and setChildOptions read it,
     * and they only run after a type was picked from the list that came in that same response.
     */
    private ClientErrorSetting.Data.TypesConfig typesConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_report_error);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("报错");
        right.setVisibility(View.VISIBLE);
        right.setText("发送");

        // The client id and uuid come from the launching intent; the uuid is only displayed and
        // stored in relation_uuid.
        clientID = getIntent().getIntExtra("id", 0);
        clientUuid = getIntent().getStringExtra("uuid");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // The organisation name falls back to the user's name, or to an empty string when no user
        // info is stored.
        orgName = PreferenceUtils.readStrConfig("org_name", mContext, userInfo != null ? userInfo.getName() : "");

        uuid.setText(clientUuid);
        sender.setText(userInfo != null ? userInfo.getName() : "");
        childOrgName.setText(orgName);

        mCommonRequest = new CommonRequest(mContext);
        // registerEvents attaches listeners to these dialogs, so they must already exist before it
        // runs.
        mOptionsDialog = new OptionsDialog(mContext);
        selectorDialog = new ValuePairSelectorDialog(mContext);
        msgRequest = new MsgRequest(mContext);
        reportError = new ClientReportError();
        reportError.relation_id = clientID;
        reportError.relation_uuid = clientUuid;
        if (userInfo != null) {
            reportError.agent_id = userInfo.getId();
        }

        // Prefetches the settings with a null view, so the response only stores the data and opens
        // no dialog.
        getErrorOptions(null);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        type.setOnClickListener(this);
        receiver.setOnClickListener(this);
        option.setOnClickListener(this);
        childOption.setOnClickListener(this);
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View view, int whichview) {
                if (view instanceof TextView) {
                    // Joins all picked items with a trailing space, e.g. ["A","B"] shows "A B ";
                    // an empty pick clears the text.
                    if (result.size() > 0) {
                        String res = "";
                        for (String item : result) {
                            res += item + " ";
                        }
                        ((TextView) view).setText(res);
                    } else if (result.size() == 0) {
                        ((TextView) view).setText("");
                    }
                    // setOptionsValues reads result.get(0) for the type, option and childOption
                    // views, so it relies on the dialog returning at least one item for them.
                    setOptionsValues(view, result);
                }
            }
        });
        selectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View view, int whichview) {
                // Forwards value-pair picks to setSelectorValues with the view that opened the
                // dialog.
                setSelectorValues(view, result);
            }
        });

        // The contact field keeps at most two digits after the point, turns a lone "." into "0.",
        // and, except for a phone change, does not allow a leading 0 unless a point follows it.
        childEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 限制小数点后数字的位数
                if (s.toString().contains(".")) {
                    // Cuts the text two characters after the point, e.g. "12.345": length 6, point
                    // at index 2, 6-1-2 = 3 > 2, so it becomes "12.34" with the cursor at the end;
                    // setText fires this listener again, and that pass finds only two decimals and
                    // changes nothing.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        childEdit.setText(s);
                        childEdit.setSelection(s.length());
                    }
                }
                //对第一位是.的处理
                if (s.toString().trim().substring(0).equals(".")) {
                    // Only a text that trims to exactly "." matches, since substring(0) is the
                    // whole string; it becomes "0." with the cursor after the point.
                    s = "0" + s;
                    childEdit.setText(s);
                    childEdit.setSelection(2);
                }

                //不能出现两个0开头
                if (!TextUtils.equals(reportError.type, "修改电话")
                        && s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // E.g. "05" starts with 0, has length 2 and its second character is not ".",
                    // so it is reset to "0"; "0.5" is kept. The return ends the handler once the
                    // text is replaced.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        childEdit.setText(s.subSequence(0, 1));
                        childEdit.setSelection(1);
                        return;
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right://发送
                if (checkInput()) submit();
                break;
            case R.id.type:
                // The type list is fetched on first use and the dialog opens from the response;
                // later taps show it straight away.
                if (mErrorTypes.isEmpty()) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;

            case R.id.option:
                // The setting list depends on the chosen type, so a type must be picked first.
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                }
                if (typesConfig == null) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            // The child list is filled while picking the type and setting, so no fetch is made
            // here; both earlier choices are required.
            case R.id.childOption:
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                }
                if (TextUtils.isEmpty(reportError.setting_type)) {
                    AlertToast("请选择设置");
                    return;
                }
                showOptionsDialog(v);
                break;


            default:
                break;
        }
    }

    //获取各种设置
    private void getErrorOptions(final View v) {
        // The progress dialog is hidden in both callbacks, so every request ends with it closed.
        showProgressDialog();
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getClientErrorSetting(clientID, new OkHttpCallback<ClientErrorSetting>() {
            @Override
            public void onResponse(HttpResponse<ClientErrorSetting> response) throws IOException {
                hideProgressDialog();
                // Only an HTTP 200 with non-null data updates the state; any other response closes
                // the progress dialog and shows nothing.
                if (response.response.code() == HttpURLConnection.HTTP_OK && response.result.data != null) {
                    if (response.result.data != null) {
                        typesConfig = response.result.data.types_config;
                        // Replaces the type list with the server's list, which showOptionsDialog
                        // then hands to the dialog for the type view.
                        mErrorTypes = response.result.data.types;

                        //当点击类型点击的时候 显示选择器
                        if (v != null) {
                            // v is non-null only when the fetch came from a tap, so the dialog
                            // opens for that view after the data has loaded.
                            showOptionsDialog(v);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A toast is shown only when the exception message equals that exact network
                // string; every other failure is silent.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Checks run in order (type, the rules for that type, then the remark) and stop at the first
     * failure after showing its toast; true means reportError is complete and ready to send.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(reportError.type)) {
            AlertToast("请选择类型");
            return false;
        }
        // setOptionsAndLayout presets setting_type and setting_state from the first config
        // entries, so these checks catch values cleared by a later reset; the state is only
        // required when the setting is exactly "状态".
        if (TextUtils.equals(reportError.type, "修改状态")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            if (TextUtils.equals(reportError.setting_type, "状态")) {
                if (TextUtils.isEmpty(reportError.setting_state)) {
                    AlertToast("请选择状态");
                    return false;
                }
            }
        }
        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            // Each of the four settings 交易, 来源, 用途 and 等级 needs a child value; any other setting
            // name passes with setting_state empty.
            if (TextUtils.equals(reportError.setting_type, "交易")) {
                if (TextUtils.isEmpty(reportError.setting_state)) {
                    AlertToast("请选择交易类型");
                    return false;
                }
            }
            if (TextUtils.equals(reportError.setting_type, "来源")) {
                if (TextUtils.isEmpty(reportError.setting_state)) {
                    AlertToast("请选择来源");
                    return false;
                }
            }
            if (TextUtils.equals(reportError.setting_type, "用途")) {
                if (TextUtils.isEmpty(reportError.setting_state)) {
                    AlertToast("请选择用途");
                    return false;
                }
            }
            if (TextUtils.equals(reportError.setting_type, "等级")) {
                if (TextUtils.isEmpty(reportError.setting_state)) {
                    AlertToast("请选择等级");
                    return false;
                }
            }
        }
        if (TextUtils.equals(reportError.type, "修改电话")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }

            // The contact is not picked from a list; the trimmed text must pass
            // CheckFormatUtils.isMobileOrFixedPhone and is then sent as setting_state.
            String contactInput = childEdit.getText().toString().trim();

            if (TextUtils.isEmpty(contactInput)) {
                AlertToast("请输入联系方式");
                return false;
            } else if (!CheckFormatUtils.isMobileOrFixedPhone(contactInput)) {
                AlertToast("请输入正确的联系方式");
                return false;
            } else {
                reportError.setting_state = contactInput;
            }

        }
        // For 修改维护人 only a setting is required; the organisation shown in layout_org is not
        // checked here.
        if (TextUtils.equals(reportError.type, "修改维护人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        }
        String remakeInput = remake.getText().toString().trim();
        if (TextUtils.isEmpty(remakeInput)) {
            AlertToast("请填写备注");
            return false;
        } else if (remakeInput.length() < 8) {
            AlertToast("备注至少输入8个字");
            return false;
        } else {
            reportError.content = remakeInput;
        }
        return true;
    }

    /**
     * Posts reportError; success needs HTTP 200 and result.code 1000, and then the screen finishes
     * with result code 2 and the server message under "message".
     */
    private void submit() {
        showProgressDialog();
        msgRequest.reportErrorMessage(reportError, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {

                hideProgressDialog();
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.code == 1000) {
                        // The caller gets the server's message in the "message" extra together
                        // with result code 2.
                        setResult(2, new Intent().putExtra("message", response.result.message));
                        finish();
                    } else {
                        // Any other business code shows the server's own message with a warning
                        // icon and keeps the screen open so the user can retry.
                        AlertToastView(R.mipmap.icon_warn, response.result.message);
                    }
                } else {
                    AlertToast("发送失败,请稍后再试");
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The network message is shown only when it matches exactly; any other failure
                // gets the generic retry text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "发送失败,请稍后再试");
            }
        });

    }

    /**
     * Both lists are replaced with lists from typesConfig by setOptionsAndLayout and
     * setChildOptions, and stay empty until one of them runs.
     */
    private List<String> optionsList = new ArrayList<String>();
    private List<String> childOptionsList = new ArrayList<String>();
    private OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog selectorDialog;

    /**
     * Sets up the shared dialog for the tapped view with its title, single choice and list;
     * passing the view lets the select listener know which field to fill. Other view ids leave the
     * dialog unchanged.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.childOption:
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(childOptionsList, v);
                break;
            case R.id.option:
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(optionsList, v);
                break;
            case R.id.type:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mErrorTypes, v);
                break;

        }
    }

    private void setOptionsValues(View view, List<String> result) {
        switch (view.getId()) {
            case R.id.childOption:
                // Picking a child value only stores it and leaves the type and setting as they
                // are.
                reportError.setting_state = result.get(0);
                break;
            case R.id.option:
                // A new setting makes the old child value invalid, so setChildOptions clears it
                // and presets one from the matching list.
                reportError.setting_type = result.get(0);
                setChildOptions();
                break;
            case R.id.type:
                // A new type invalidates everything below it, so setOptionsAndLayout resets the
                // setting and child and rebuilds the layout.
                reportError.type = result.get(0);
                setOptionsAndLayout();
                break;
        }
    }

    /**
     * First hides all optional rows and clears setting_type, setting_state and their texts, then
     * for the chosen type shows its rows, sets optionsList and presets the first setting (and for
     * status and basic info the first child value). Every branch that reads typesConfig calls
     * get(0), so those config lists must be non-empty.
     */
    private void setOptionsAndLayout() {
        //清空原本的东西
        layout_option.setVisibility(View.GONE);
        layout_childOption.setVisibility(View.GONE);
        layout_input.setVisibility(View.GONE);
        layout_org.setVisibility(View.GONE);

        // Clearing both levels here keeps a value from the previous type from being sent with the
        // new one.
        option.setText(null);
        reportError.setting_type = "";

        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";

        //如果模式是修改状态的话
        if (TextUtils.equals(reportError.type, "修改状态")) {
            //显示第一个选项布局
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改状态.setting_types;

            //显示第二个选项布局
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;
            //第二个选项的值为下面状态的相应数据
            //第一个option显示为 状态

            reportError.setting_type = typesConfig.修改状态.setting_types.get(0);
            option.setText(typesConfig.修改状态.setting_types.get(0));
            //将第二个选择项的值赋值
            reportError.setting_state = typesConfig.修改状态.setting_status.状态.get(0);
            childOption.setText(typesConfig.修改状态.setting_status.状态.get(0));
            //并将相应的数组赋给另一个option
            childOptionsList = typesConfig.修改状态.setting_status.状态;

        } else if (TextUtils.equals(reportError.type, "修改基本信息")) {

            //显示第一个选项布局
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            //设置第一个选项的数组
            optionsList = typesConfig.修改基本信息.setting_types;

            //显示第二个布局
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;

            // The child list is chosen by substring match on the first setting name; the checks
            // run in sequence, so a name holding several keywords keeps the last match, and a name
            // with none leaves setting_state empty and childOptionsList unchanged.
            reportError.setting_type = typesConfig.修改基本信息.setting_types.get(0);
            option.setText(typesConfig.修改基本信息.setting_types.get(0));

            //第二级选项的值跟第一级的选择有关
            if (reportError.setting_type.contains("交易")) {

                reportError.setting_state = typesConfig.修改基本信息.setting_status.交易.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.交易.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.交易;
            }
            if (reportError.setting_type.contains("来源")) {

                reportError.setting_state = typesConfig.修改基本信息.setting_status.来源.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.来源.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.来源;
            }
            if (reportError.setting_type.contains("用途")) {

                reportError.setting_state = typesConfig.修改基本信息.setting_status.用途.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.用途.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.用途;
            }
            if (reportError.setting_type.contains("等级")) {

                reportError.setting_state = typesConfig.修改基本信息.setting_status.等级.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.等级.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.等级;
            }
        } else if (TextUtils.equals(reportError.type, "修改电话")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改电话.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            // The phone case uses the free-text row with numeric input instead of a child list.
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            reportError.is_org =false;

            //设置第一个选项的值 电话
            reportError.setting_type = typesConfig.修改电话.setting_types.get(0);
            option.setText(typesConfig.修改电话.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改维护人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改维护人.setting_types;
            // Only 修改维护人 shows the organisation row and sends is_org as true.
            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org =true;
            //这里设置第一个选项的初始值
            reportError.setting_type = typesConfig.修改维护人.setting_types.get(0);
            option.setText(typesConfig.修改维护人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "其他")) {
            // 其他 and any unknown type show no extra rows, so checkInput then requires only the
            // remark.
            reportError.setting_show = false;
            reportError.is_org =false;
        } else {
            reportError.setting_show = false;
            reportError.is_org =false;
        }
    }

    /**
     * Called after a new setting is picked: clears the child value and the typed contact, then
     * presets the first entry of the list that matches the new setting.
     */
    private void setChildOptions() {
        childOption.setText(null);
        childEdit.setText(null);
        // Because childEdit is cleared too, picking a new setting under 修改电话 discards any number
        // typed before.
        reportError.setting_state = "";
        if (TextUtils.equals(reportError.type, "修改状态")) {
            // If the new setting does not contain "状态", setting_state stays empty and
            // childOptionsList keeps its previous list.
            if (reportError.setting_type.contains("状态")) {
                childOptionsList = typesConfig.修改状态.setting_status.状态;
                reportError.setting_state = typesConfig.修改状态.setting_status.状态.get(0);
                childOption.setText(typesConfig.修改状态.setting_status.状态.get(0));
            }
        }
        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            // Same substring matching as in setOptionsAndLayout, so with overlapping keywords the
            // last matching list wins.
            if (reportError.setting_type.contains("交易")) {
                childOptionsList = typesConfig.修改基本信息.setting_status.交易;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.交易.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.交易.get(0));
            }
            if (reportError.setting_type.contains("来源")) {
                childOptionsList = typesConfig.修改基本信息.setting_status.来源;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.来源.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.来源.get(0));
            }
            if (reportError.setting_type.contains("用途")) {
                childOptionsList = typesConfig.修改基本信息.setting_status.用途;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.用途.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.用途.get(0));
            }
            if (reportError.setting_type.contains("等级")) {
                childOptionsList = typesConfig.修改基本信息.setting_status.等级;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.等级.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.等级.get(0));
            }
        }
        if (TextUtils.equals(reportError.type, "修改电话")) {
        }
        if (TextUtils.equals(reportError.type, "修改维护人")) {
        }

    }

    private void showSelectorDialog(List<? extends BaseObject> results, View view) {
        int viewId = view.getId();
        switch (viewId) {
        }
    }

    private void setSelectorValues(View view, List<BaseObject> item) {
        BaseObject value = item.get(0);
        int viewId = view.getId();
        switch (viewId) {
        }
    }

}
