/*
 * Creates a new property entrust record for a house, or edits an existing one: entrust number,
 * agent/org, deposit, sign and expiry dates, remark, type, nature, decoration status and agreement
 * photos. init reads the intent extras, fills defaults for a new record and calls getOnlySetting.
 * That settings response fills the three option lists and decides which fields are required by
 * showing their star labels; for an edit it then loads the record through getIntrust and
 * showIntrustInfo. A single Intrust object collects the values chosen in option dialogs, date
 * pickers and the agent picker, and submit copies the text fields into it before posting an add or
 * an update. Agreement photos are uploaded one after another into sk_pic, the list that both the
 * photo grid and the submitted payload use.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.EntrustMoney;
import com.galvomex.agent.entity.EntrustResult;
import com.galvomex.agent.entity.EntrustTypeBean;
import com.galvomex.agent.entity.GetEntrustDetailResult;
import com.galvomex.agent.entity.Intrust;
import com.galvomex.agent.entity.IntrustResult;
import com.galvomex.agent.entity.KeySetting;
import com.galvomex.agent.entity.OnlyLink;
import com.galvomex.agent.entity.UpLoadSurveyImageResult;
import com.galvomex.agent.entity.UploadIntrustImageResult;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OnlyRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 委托新增与编辑
 */
public class ModifyAuthorizeActivity extends BaseActivity {

    /**
     * Shows the sign date; the date picker fills it for new records and showIntrustInfo fills it
     * from the loaded record.
     */
    @ViewInject(R.id.startDate)
    private TextView startDate;
    @ViewInject(R.id.endDate)
    private TextView endDate;
    @ViewInject(R.id.remark)
    private EditText remark;
    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * The request body built up across the screen: created in init, then changed by
     * setOptionsValues, the date picker callback, the agent picker result, getIntrust and finally
     * submit.
     */
    private Intrust intrust;

    private boolean inputStartDate;
    private boolean inputEndDate;
    @ViewInject(R.id.money)
    private EditText money;//保证金
    @ViewInject(R.id.number)
    private EditText number;//编号
    /**
     * The tvInput labels act as required-field flags: onclick and checkedCommit treat a field as
     * mandatory exactly when its label is VISIBLE, so their visibility must be settled before
     * submit checks mean anything.
     */
    @ViewInject(R.id.tv_input)
    private TextView tvInput;//编号 *
    @ViewInject(R.id.agent)
    private TextView agent;//经纪人
    @ViewInject(R.id.tv_input1)
    private TextView tvInput1;//经济人 *
    @ViewInject(R.id.tv_input2)
    private TextView tvInput2;//保证金 *
    @ViewInject(R.id.tv_input3)
    private TextView tvInput3;//签订日期
    @ViewInject(R.id.tv_input4)
    private TextView tvInput4;//到期时间
    @ViewInject(R.id.tv_input5)
    private TextView tvInput5;//*委托协议
    @ViewInject(R.id.tv_input6)
    private TextView tvInput6;//*委托备注
    @ViewInject(R.id.createTime)
    private TextView createTime;

    /**
     * Image options for the photo grid: a placeholder while loading, for an empty URL and on
     * failure, with memory and disk caching, no scaling and RGB_565 bitmaps.
     */
    private DisplayImageOptions mImageOptions;
    private IntrustPhotoGridAdapter mTableGridAdapter;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    /**
     * Request codes 5, 3 and 1 (IMAGE_SELECTOR, PHOTO_CAMARE, SELECT_AGENT) are distinct so
     * onActivityResult can route each result; MAX_TABLE_PHOTO_NUM caps both the grid and the
     * gallery selection at 10.
     */
    private static final int IMAGE_SELECTOR = 5;
    private static final int MAX_TABLE_PHOTO_NUM = 10;
    private static final int PHOTO_CAMARE = 3;
    private CommonRequest commonRequest;
    /**
     * Target file for the camera app; onSaveInstanceState keeps it so the path survives if the
     * activity is recreated while the camera is open.
     */
    private String mCameraPicPath;
    private List<String> datas = new ArrayList<>();
    /**
     * Org ids from the settings response's view_org, passed to the agent picker under the "org_id"
     * extra for edits.
     */
    private ArrayList<String> onlyOrgIds = new ArrayList<>();
    private boolean ifAgent = false;
    private boolean special = false;
    private boolean noSelect = true;
    @ViewInject(R.id.selectStartDate)
    private ImageView selectStartDate;
    @ViewInject(R.id.selectEndDate)
    private ImageView selectEndDate;
    /**
     * Agreement images, whether uploaded or loaded from the record; submit sends this same list as
     * source_only_pics, the grid adapter renders it, and its size decides whether the
     * agreement-photo requirement is met.
     */
    public List<UploadIntrustImageResult.Image> sk_pic = new ArrayList<>();
    /**
     * Local file paths of the current upload batch; uploadImage walks it by index, and a camera
     * result replaces it with a single path.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    @ViewInject(R.id.selectAgent)
    private ImageView selectAgent;
    private TrackRequest trackRequest;
    /**
     * Built lazily on the first tap of the add tile and reused after that.
     */
    PopupWindow popWindow;
    private HouseRequest houseRequest;


    @ViewInject(R.id.ll_submit)
    private LinearLayout ll_submit;

    @ViewInject(R.id.tv_tishi)
    private TextView tv_tishi;

    @ViewInject(R.id.ll_decorate)
    private LinearLayout decorate;

    private static final int SELECT_AGENT = 1;
    private boolean inputAgent = true;
    public boolean isAgent;
    private Boolean isopen;//判断委托是否开盘
    /**
     * Read from the intent with a default of true; it picks add versus update in submit, the
     * defaults set in init, and whether getOnlySetting loads an existing record.
     */
    private Boolean isnew;//判断是否是新增委托
    /**
     * Zero means no house was passed in, and in that case onclick refuses to open the agent
     * picker.
     */
    private int houseId;//房源id
    /**
     * For a new record this is copied into source_uuid and into every image before addIntrust.
     */
    private String uuid;
    private String createDate;
    /**
     * Intent "type"; getIntrust compares it with "出租委托" and "出售委托" to choose the rent or sale
     * agent-edit permission, and it is passed to the agent picker as "typess".
     */
    private String type = "";
    private OnlyRequest onlyRequest;
    private boolean isIntrust = false;
    @ViewInject(R.id.ll_only)
    private RelativeLayout ll_only;
    private SettingNetRequest settingNetRequest;
    //设定委托类型、委托性质、委托状态详情
    private List<String> onlyTypeData = new ArrayList<>();//委托类型数据源
    private List<String> onlyNatureData = new ArrayList<>();//委托性质数据源
    private List<String> onlyStatusData = new ArrayList<>();//委托状态数据源
    private String openstatue;
    @ViewInject(R.id.createTimeLayout)
    private LinearLayout createTimeLayout;
    /**
     * Agent-edit permission value; "false" or "agent" locks the agent field when editing. It
     * starts as "" so every other case allows changing the agent until a response sets it.
     */
    String orgAgent = "";

    /**
     * xUtils binds this one handler to clicks on all the listed view ids and dispatches on the id.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.agent, R.id.submit, R.id.selectEndDate, R.id.selectStartDate, R.id.selectDecorateStart, R.id.selectDecorateEnd, R.id.entrusttype, R.id.entruststatus, R.id.entrustnature})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.agent:        //点击经纪人
                //新增委托，或者 orgAgent 不为 false / agent 时，才可以修改经纪人
                //没有房源id 不能选择经纪人
                if (isnew || (!(TextUtils.equals(orgAgent, "false") || (TextUtils.equals(orgAgent, "agent")))))
                {
                    if (houseId == 0) {
                        break;
                    }
                    // The picker's result comes back under SELECT_AGENT and is applied to intrust
                    // in onActivityResult.
                    startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "委托").putExtra("houseId", houseId).putExtra("view", orgAgent).putExtra("special", special).putExtra("isnew", isnew)
                            .putExtra("typess", type).putStringArrayListExtra("org_id", onlyOrgIds), SELECT_AGENT);
                }
                break;        //break -
            case R.id.submit:       //点击提交 - 编辑委托的请求和数据返回
                // If nothing set a type, it is derived from the nature label: only the exact text
                // "出售委托" gives "出售", and anything else, including a blank label, gives "出租".
                if (TextUtils.isEmpty(intrust.type)) {
                    if (TextUtils.equals(entrustnature.getText().toString(), "出售委托"))
                        intrust.type = "出售";
                    else
                        intrust.type = "出租";
                }

                // These checks mirror checkedCommit in the same order (number, agent, deposit,
                // sign date, expiry, remark, photos) but stop at the first gap with a toast that
                // names it.
                if (tvInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(number.getText().toString().trim())) {
                    AlertToast("请填写委托编号");
                    break;
                }
                if (tvInput1.getVisibility() == View.VISIBLE && TextUtils.isEmpty(agent.getText().toString().trim())) {
                    AlertToast("请选择经济人");
                    break;
                }
                if (tvInput2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(money.getText().toString().trim())) {
                    AlertToast("请输入保证金");
                    break;
                }
                if (tvInput3.getVisibility() == View.VISIBLE && TextUtils.isEmpty(startDate.getText().toString().trim())) {
                    AlertToast("请选择签订日期");
                    break;
                }
                if (tvInput4.getVisibility() == View.VISIBLE && TextUtils.isEmpty(endDate.getText().toString().trim())) {
                    AlertToast("请选择到期时间");
                    break;
                }
                if (tvInput6.getVisibility() == View.VISIBLE && TextUtils.isEmpty(remark.getText().toString().trim())) {
                    AlertToast("请输入委托备注");
                    break;
                }
                if (tvInput5.getVisibility() == View.VISIBLE && sk_pic.size() <= 0) {
                    AlertToast("请上传委托协议图片");
                    break;
                }

                // If every check above passes but no star label is visible at all, checkedCommit
                // returns false and the tap does nothing. The same happens when the intent set
                // isCanCommit to false.
                if (checkSubmitEnable())
                    submit();       //执行提交操作
                break;        //break -
            case R.id.selectEndDate:        //选择到期时间
            case R.id.selectStartDate:      //选择签订日期
            case R.id.selectDecorateStart:
            case R.id.selectDecorateEnd:
                // All four date icons share one picker; the tapped view's id decides which field
                // the chosen date fills.
                showTimePicker(v);        //显示日期选择器
                break;        //break -
            case R.id.entrusttype:          //委托类型
            case R.id.entruststatus:        //委托状态
            case R.id.entrustnature:
                // The tapped TextView is passed as the dialog's root, so the selection listener in
                // registerEvents can write back into it.
                showOptionsDialog(v);        //显示其选择器
                break;        //break -
            default:
                break;        //break -
        }
    }

    /**
     * Only the type list is fetched on demand when it is empty. The status and nature lists are
     * shown as filled by getOnlySetting and can be empty if that request found nothing.
     */
    private void showOptionsDialog(final View v) {
        switch (v.getId()) {
            case R.id.entrusttype:
                if (onlyTypeData.size() == 0) {
                    showProgressDialog();
                    onlyRequest.getEntrustType(EntrustTypeBean.class, new OkHttpCallback<EntrustTypeBean>() {
                        @Override
                        public void onResponse(HttpResponse<EntrustTypeBean> response) throws IOException {
                            hideProgressDialog();
                            // On 200 the type list is filled from the response's only_search_types
                            // values, and the dialog then opens for the tapped view.
                            if (response.response.code() == 200) {
                                List<EntrustTypeBean.OnlySearchTypesBean> only_search_types = response.result.only_search_types;
                                for (int i = 0; i < only_search_types.size(); i++) {
                                    onlyTypeData.add(only_search_types.get(i).value);
                                }
                                mOptionsDialog.setTitle("委托类型");
                                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                                mOptionsDialog.setOptionData(onlyTypeData, v);
                            } else {
                                // A non-200 response shows the message carried in the parsed
                                // result.
                                AlertToast(response.result.message);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On failure the spinner is hidden and no dialog opens; a later tap
                            // retries because the list is still empty.
                            hideProgressDialog();
                        }
                    });
                } else {
                    mOptionsDialog.setTitle("委托类型");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(onlyTypeData, v);
                }
                break;
            case R.id.entruststatus:
                mOptionsDialog.setTitle("委托状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(onlyStatusData, v);
                break;
            case R.id.entrustnature:
                mOptionsDialog.setTitle("委托性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(onlyNatureData, v);
                break;
        }
    }

    private OptionsDialog mOptionsDialog;

    @ViewInject(R.id.entrustnature)
    private TextView entrustnature;
    @ViewInject(R.id.entruststatus)
    private TextView entruststatus;
    @ViewInject(R.id.entrusttype)
    private TextView entrusttype;
    private UserInfo userInfo;
    private String userId;
    private String orgName;
    private String onlyType;

    @ViewInject(R.id.decoratestart)
    private TextView decorateStart;
    @ViewInject(R.id.decorateend)
    private TextView decorateEnd;

    /**
     * The camera path is restored before the layout is set, so a camera result that arrives after
     * recreation can still find its file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraPicPath = savedInstanceState.getString("camera_pic_path");
        }
        setContentView(R.layout.activity_authorize);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_pic_path", mCameraPicPath);
    }

    /**
     * Loads the entrust settings. These settings fill the option lists and choose the required
     * fields, then either load the record to edit or prefill a new one; a non-200 response or a
     * failure closes the screen.
     */
    private void getOnlySetting() {
        showProgressDialog();
        if (settingNetRequest == null) settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOnlySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        // For new records the permission is always taken from
                        // edit_only_agent.rent, whatever the nature chosen.
                        if (isnew) {
                            orgAgent = response.result.edit_only_agent.rent;
                        }
                        // These three labels are reset to hidden so only the settings can make
                        // them required; tvInput1, 3, 4 and 5 keep their layout visibility unless
                        // a setting shows them.
                        tvInput.setVisibility(View.GONE);
                        tvInput2.setVisibility(View.GONE);
                        tvInput6.setVisibility(View.GONE);
                        // 委托类型
                        onlyTypeData.clear();
                        // A null list in the response leaves the matching option list empty, since
                        // it was just cleared.
                        if (response.result.only_types != null) {
                            for (KeySetting.OnlyType onlyType : response.result.only_types) {
                                onlyTypeData.add(onlyType.value);
                            }
                        }
                        // 委托性质
                        onlyNatureData.clear();
                        if (response.result.only_search_types != null) {
                            for (KeySetting.OnlyType onlyType : response.result.only_search_types) {
                                onlyNatureData.add(onlyType.value);
                            }
                        }
                        // 委托状态
                        onlyStatusData.clear();
                        if (response.result.decorate != null) {
                            for (KeySetting.OnlyType onlyType : response.result.decorate) {
                                onlyStatusData.add(onlyType.value);
                            }
                        }
                        // 显示必填项的红星
                        for (KeySetting.Data data : response.result.data) {
                            // Matching is by substring of the setting name, and a later match
                            // overrides an earlier one: a name containing both "签订" and "到期" ends
                            // up marking tvInput4 only.
                            View target = null;
                            if (data.name.contains("编号")) {
                                target = tvInput;
                            }
                            if (data.name.contains("经纪人")) {
                                target = tvInput1;
                            }
                            if (data.name.contains("保证金")) {
                                target = tvInput2;
                            }
                            if (data.name.contains("签订")) {
                                target = tvInput3;
                            }
                            if (data.name.contains("到期")) {
                                target = tvInput4;
                            }
                            if (data.name.contains("协议")) {
                                target = tvInput5;
                            }
                            if (data.name.contains("备注")) {
                                target = tvInput6;
                            }
                            if (target != null) target.setVisibility(View.VISIBLE);
                        }
                    }
                    // Editing shows the create-time row, takes the org ids and if_agent from
                    // view_org, and loads the record; a new record instead fills the agent with
                    // the stored org name.
                    if (!isnew) {
                        //编辑委托
                        createTimeLayout.setVisibility(View.VISIBLE);
                        if (response.result.view_org != null && response.result.view_org.org_ids != null) {
                            onlyOrgIds = new ArrayList<>();
                            onlyOrgIds.addAll(response.result.view_org.org_ids);
                        }
                        if (response.result.view_org != null) {
                            ifAgent = response.result.view_org.if_agent;
                        }
                        getIntrust();
                        isIntrust = true;
                    } else {
                        // Uses the "org_name" preference and falls back to the user's name when it
                        // is missing; initIntrust needs orgName set first.
                        orgName = PreferenceUtils.readStrConfig("org_name", mContext, userInfo.getName());
                        initIntrust();
                    }
                } else {
                    AlertToast("获取委托信息失败");
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                finish();
            }
        });
    }

    /**
     * Reverses the order of slash-separated segments. For "A/B/C" the split gives ["A","B","C"]
     * and the loop appends "C/", "B/", then "A", giving "C/B/A". A name without "/" is returned
     * unchanged. Java's split drops trailing empty parts, so "A/B/" becomes "B/A". name must not
     * be null.
     */
    private String resetOrgName(String name) {
        if (name.contains("/")) {
            StringBuffer sb = new StringBuffer();
            String[] split = name.split("\\/");
            for (int i = split.length - 1; i >= 0; i--) {
                if (i == 0) {
                    sb.append(split[i]);
                } else
                    sb.append(split[i] + "/");
            }
            return sb.toString().trim();
        } else {
            return name;
        }

    }

    /**
     * Makes getIntrust load the record only once; it is cleared only after a 200 response.
     */
    boolean isFirst = true;//第一次进入

    /**
     * registerEvents sets a listener on mOptionsDialog, so it relies on init having created the
     * dialog first.
     */
    @Override
    public void init() {
        super.init();
        mOptionsDialog = new OptionsDialog(mContext);
        setTitleText("委托信息");
        // A fresh request body each time the screen starts; entrustMoney is likewise a placeholder
        // until getIntrust replaces it.
        intrust = new Intrust();
        entrustMoney = new EntrustMoney();
        trackRequest = new TrackRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        commonRequest = new CommonRequest(mContext);
        onlyRequest = new OnlyRequest(mContext);
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // The stored int user id as text, which becomes "0" when the preference is missing; it is
        // sent with every image upload.
        userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        openstatue = getIntent().getStringExtra("openstatue");
        isopen = getIntent().getBooleanExtra("isopen", true);
        isnew = getIntent().getBooleanExtra("isnew", true);
        type = getIntent().getStringExtra("type");
        // New-record defaults: ordinary type (only_type ""), sale, signed status and a hidden
        // decoration section. The labels match what setOptionsValues would map to these codes.
        if (isnew) {
            entrustnature.setEnabled(true);
            intrust.only_type = "";
            entrusttype.setText("普通委托");
            intrust.type = "出售";
            entrustnature.setText("出售委托");
            intrust.decorate_status = "sign";
            entruststatus.setText("签约");
            decorate.setVisibility(View.GONE);
        } else {
            // The nature of an existing record cannot be changed here.
            entrustnature.setEnabled(false);
        }
        onlyId = getIntent().getStringExtra("onlyId");
        houseId = getIntent().getIntExtra("houseId", 0);
        uuid = getIntent().getStringExtra("uuid");
        createDate = getIntent().getStringExtra("createDate");
        // With "isCanCommit" false, checkedCommit always returns false, so the button stays gray
        // and submit never runs.
        isCanCommit = getIntent().getBooleanExtra("isCanCommit", true);

        // The grid adapter is attached right after the settings request is issued, and before that
        // request's callback can run.
        getOnlySetting();
        mTableGridAdapter = new IntrustPhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
    }

    /**
     * Every watched field re-evaluates the submit button colour after each edit.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        agent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        startDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        endDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        // Joins the chosen items with a trailing space each: ["独家"] shows "独家 ". An empty list
        // clears the label. The raw list then goes to setOptionsValues, which reads its first
        // item.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> list, View root, int position) {
                if (root instanceof TextView) {
                    if (list.size() > 0) {
                        String targetStr = "";
                        for (String str : list) {
                            targetStr += (str + " ");
                        }
                        ((TextView) root).setText(targetStr);
                    } else if (list.size() == 0) {
                        ((TextView) root).setText("");
                    }
                    setOptionsValues(root, list);
                }
            }
        });
    }

    /**
     * Maps a display label to the codes stored in intrust. A label that matches none of the cases
     * leaves the earlier code in place; values must hold at least one item.
     */
    private void setOptionsValues(View view, List<String> values) {
        switch (view.getId()) {
            case R.id.entrustnature:
                // "出租委托" maps to "出租" and "出售委托" to "出售"; submit uses the same labels as its
                // fallback.
                if ("出租委托".equals(values.get(0))) {
                    intrust.type = "出租";
                } else if ("出售委托".equals(values.get(0))) {
                    intrust.type = "出售";
                }
                break;
            case R.id.entruststatus:
                // Decoration status codes: 签约 to sign, 装修中 to decorating, 装修完成 to decorated.
                if ("签约".equals(values.get(0))) {
                    intrust.decorate_status = "sign";
                } else if ("装修中".equals(values.get(0))) {
                    intrust.decorate_status = "decorating";
                } else if ("装修完成".equals(values.get(0))) {
                    intrust.decorate_status = "decorated";
                }
                break;
            case R.id.entrusttype:
                // "独家" and "限时" both map to "only". Only "金钥匙" ("gold") shows the decoration
                // section with its start and end date pickers; the other two types hide it.
                if ("普通委托".equals(values.get(0))) {
                    intrust.only_type = "";
                    decorate.setVisibility(View.GONE);
                } else if ("独家".equals(values.get(0)) || "限时".equals(values.get(0))) {
                    intrust.only_type = "only";
                    decorate.setVisibility(View.GONE);
                } else if ("金钥匙".equals(values.get(0))) {
                    intrust.only_type = "gold";
                    decorate.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private boolean isCanCommit = true;//是否可以提交
    // 只有在至少一个必填项显示且都已填写时才可提交
    private boolean checkedCommit() {
        // The flag starts false and becomes true only when a visible required field is filled.
        // With only tvInput3 visible and a sign date set, the result is true; with no star visible
        // the loop never sets it and the result is false. A visible but empty field returns false
        // at once.
        boolean isCommit = false;
            if (tvInput.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(number.getText().toString().trim())) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }
            if (tvInput1.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(agent.getText().toString().trim())) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }
            if (tvInput2.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(money.getText().toString().trim())) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }
            if (tvInput3.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(startDate.getText().toString().trim())) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }

            if (tvInput4.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(endDate.getText().toString().trim())) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }
            if (tvInput6.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(remark.getText().toString().trim())) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }
            if (tvInput5.getVisibility() == View.VISIBLE) {
                if (sk_pic.size() <= 0) {
                    isCommit = false;
                    return isCommit;
                } else {
                    isCommit = true;
                }
            }
        // isCanCommit overrides everything above, even when all required fields are filled.
        if (!isCanCommit) {
            isCommit = false;
        }
        return isCommit;
    }

    /**
     * Copies the text fields into intrust. An empty deposit becomes null, while an empty number or
     * remark stays an empty string.
     */
    private void submit() {
        intrust.only_number = number.getText().toString().trim();
        intrust.only_money = TextUtils.isEmpty(money.getText().toString().trim()) ? null : money.getText().toString().trim();
        intrust.note = remark.getText().toString().trim();

            // agent_org and only_link are cleared, and the images travel through source_only_pics,
            // which is the same list object as sk_pic.
            intrust.agent_org = null;
            intrust.only_link = null;
            intrust.source_only_pics = sk_pic;

        // A new record gets the house id and uuid, and every image is stamped with the uuid and
        // onlyId before posting; edits go to updateIntrust with the ids already set by getIntrust.
        if (isnew) {
            intrust.source_id = houseId;
            intrust.source_uuid = uuid;
            for (UploadIntrustImageResult.Image image : intrust.source_only_pics) {
                image.source_uuid = uuid;
                image.source_only_id = onlyId;
            }
            addIntrust();
        } else {
            updateIntrust();
        }
    }

    /**
     * Defaults the agent to the logged-in user: the label shows the reordered org name, agent_id
     * is the user id, and org_id holds just the user's org. userInfo must be loaded.
     */
    private void initIntrust() {
        agent.setText(resetOrgName(orgName));
        intrust.agent_id = userInfo.getId() + "";
        intrust.org_id = new ArrayList<>();
        intrust.org_id.add(userInfo.org_id);
    }

    /**
     * Opens a non-cyclic year/month/day picker that starts at the current time. The chosen instant
     * is formatted as yyyy-MM-dd in the device's default time zone.
     */
    private void showTimePicker(final View view) {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Sign date goes to sign_date, expiry to only_date, and the decoration
                        // dates to decorate_start_date and decorate_end_date; each label gets the
                        // same text.
                        switch (view.getId()) {
                            case R.id.selectDecorateStart:
                                String startdTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                decorateStart.setText(startdTime);
                                intrust.decorate_start_date = startdTime;
                                break;
                            case R.id.selectDecorateEnd:
                                String enddTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                decorateEnd.setText(enddTime);
                                intrust.decorate_end_date = enddTime;
                                break;
                            case R.id.selectStartDate:
                                String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                startDate.setText(startTime);
                                intrust.sign_date = startTime;
                                break;
                            case R.id.selectEndDate:
                                String endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                endDate.setText(endTime);
                                intrust.only_date = endTime;
                                break;
                        }

                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Colours the button green when checkedCommit passes and gray when it does not, and returns
     * the same result so onclick can gate submit on it.
     */
    private boolean checkSubmitEnable() {
        if (checkedCommit()) {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_green_fill));
            return true;
        } else {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_fill));
            return false;
        }
    }

    private EntrustMoney entrustMoney;
    private String onlyId;

    /**
     * Fetches the record for onlyId (0 when the extra is empty). A 200 response fills intrust and
     * the form; any other response or a failure hides the submit button.
     */
    private void getIntrust() {
        if (!isFirst) return;
        showProgressDialog();
        LogUtil.i("agentdev", "enter instruct");
        int id_onlyId = TextUtils.isEmpty(onlyId) ? 0 : Integer.valueOf(onlyId);
        onlyRequest.getEntrustEditDetail(id_onlyId, GetEntrustDetailResult.class, new OkHttpCallback<GetEntrustDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetEntrustDetailResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    isFirst = false;
                    submit.setVisibility(View.VISIBLE);
                    entrustMoney = response.result.entrustMoney;
                    // The agent permission follows the intent type; for any other type orgAgent
                    // keeps its previous value.
                    if (TextUtils.equals(type, "出租委托")) {
                        orgAgent = entrustMoney.permission.edit_only_agent.rent;
                    } else if (TextUtils.equals(type, "出售委托")) {
                        orgAgent = entrustMoney.permission.edit_only_agent.sale;
                    }
                    intrust.org_id = new ArrayList<>();
                    intrust.org_id.add(entrustMoney.org_id);
                    intrust.agent_id = entrustMoney.agent_id + "";

                    // Locked permissions hide the agent selection icon, and onclick also refuses
                    // to open the picker in that case.
                    if ((TextUtils.equals(orgAgent, "false") || TextUtils.equals(orgAgent, "agent"))) {
                        selectAgent.setVisibility(View.GONE);
                    }

                    // An approved ("已审核") record shows the tip and hides the submit area.
                    if ("已审核".equals(entrustMoney.status)) {
                        tv_tishi.setVisibility(View.VISIBLE);
                        ll_submit.setVisibility(View.GONE);
                    }

                    // Keeps the record id, dates and source identity so updateIntrust sends them
                    // back unchanged unless they are edited.
                    intrust.id = entrustMoney.id + "";
                    intrust.sign_date = entrustMoney.sign_date;
                    intrust.only_date = entrustMoney.only_date;

                    intrust.source_id = entrustMoney.source.id;
                    intrust.source_uuid = entrustMoney.source.uuid;
                    showIntrustInfo(entrustMoney);

                } else {
                    submit.setVisibility(View.GONE);
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                submit.setVisibility(View.GONE);
                // Only the exact network-unavailable message is shown as it is; any other
                // exception shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * Fills the form from a loaded record. Each option label is also passed through
     * setOptionsValues so intrust gets the matching codes; a server value outside those mappings
     * leaves the code set in init or left by an earlier call.
     */
    private void showIntrustInfo(EntrustMoney entrustMoney) {
        orgName = entrustMoney.org_name;
        agent.setText(resetOrgName(entrustMoney.org_name));
        List<String> values = new ArrayList<>();
        entrusttype.setText(entrustMoney.only_type);
        values.add(entrustMoney.only_type);
        setOptionsValues(entrusttype, values);
        entrustnature.setText(entrustMoney.type);
        values.clear();
        values.add(entrustMoney.type);
        setOptionsValues(entrustnature, values);
        entruststatus.setText(entrustMoney.decorate_status);
        values.clear();
        values.add(entrustMoney.decorate_status);
        setOptionsValues(entruststatus, values);
        decorateStart.setText(entrustMoney.decorate_start_at);
        decorateEnd.setText(entrustMoney.decorate_end_at);
        // An empty decoration date is stored as null in intrust rather than as an empty string.
        if (TextUtils.isEmpty(entrustMoney.decorate_start_at)) {
            intrust.decorate_start_date = null;
        } else {
            intrust.decorate_start_date = entrustMoney.decorate_start_at;
        }
        if (TextUtils.isEmpty(entrustMoney.decorate_end_at)) {
            intrust.decorate_end_date = null;
        } else {
            intrust.decorate_end_date = entrustMoney.decorate_end_at;
        }

        money.setText(TextUtils.isEmpty(entrustMoney.only_money) ? "" : entrustMoney.only_money);

        // The number field shows the record's uuid.
        number.setText(entrustMoney.uuid);
                // Keeps only the first 10 characters, so a date-time string in "yyyy-MM-dd
                // HH:mm:ss" form shows just its date part; shorter or empty values are shown as
                // they are.
                if (!TextUtils.isEmpty(entrustMoney.create_date) && entrustMoney.create_date.length() > 10) {
                    createTime.setText(entrustMoney.create_date.substring(0, 10));
                } else {
                    createTime.setText(entrustMoney.create_date);
                }

        startDate.setText(entrustMoney.sign_date);
        endDate.setText(entrustMoney.expire_date);
        remark.setText(entrustMoney.note);

        // Record links are converted to image entries and appended to sk_pic; the isFirst guard in
        // getIntrust keeps this from running twice and duplicating them.
        for (OnlyLink onlyLink : entrustMoney.only_link) {
            UploadIntrustImageResult.Image image = new UploadIntrustImageResult.Image();
            image.id = onlyLink.id;
            image.img_name = onlyLink.img_name;
            image.img_url = onlyLink.img_url;
            image.source_only_id = onlyLink.source_only_id;
            image.source_uuid = onlyLink.source_uuid;
            sk_pic.add(image);
        }
        checkSubmitEnable();
        mTableGridAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a new record. The date order is checked only when both dates are set, and it needs the
     * sign date strictly before expiry, so equal dates are also rejected.
     */
    private void addIntrust() {
        if (!TextUtils.isEmpty(intrust.sign_date) && !TextUtils.isEmpty(intrust.only_date)) {
            if (!isDateOneBigger(intrust.sign_date, intrust.only_date)) {
                AlertToast("签订时间不能大于到期时间");
                return;
            }
        }
        showProgressDialog();
        houseRequest.addIntrust(intrust, IntrustResult.class, new OkHttpCallback<IntrustResult>() {
            @Override
            public void onResponse(HttpResponse<IntrustResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // A 200 response whose body code is 1001 shows the server message and keeps
                    // the screen open; any other body code counts as success, returns result 1 and
                    // closes.
                    if (response.result.code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        AlertToast("新增委托成功");
                        setResult(1, new Intent());
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }


        });
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns true only when str1 is strictly earlier than
     * str2. Equal dates return false because neither branch runs.
     */
    public boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    /**
     * Sends the edit for onlyId with the same date-order rule as addIntrust. On success it returns
     * the org name and expiry date, taken from the server's data when present and from local
     * values otherwise.
     */
    private void updateIntrust() {
        if (!TextUtils.isEmpty(intrust.sign_date) && !TextUtils.isEmpty(intrust.only_date)) {
            if (!isDateOneBigger(intrust.sign_date, intrust.only_date)) {
                AlertToast("签订时间不能大于到期时间");
                return;
            }
        }
        showProgressDialog();

        // onlyId must be a numeric string here; edit mode relies on the intent having supplied it.
        onlyRequest.putEditEntrust(Integer.valueOf(onlyId), intrust, EntrustResult.class, new OkHttpCallback<EntrustResult>() {
            @Override
            public void onResponse(HttpResponse<EntrustResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        AlertToast("修改委托成功");
                        EntrustResult result = response.result;
                        if ((result != null) && (result.data != null)) {
                            setResult(1, new Intent()
                                    .putExtra("org", result.data.org_name)
                                    .putExtra("endDate", result.data.expire_date));
                        } else {
                            setResult(1, new Intent()
                                    .putExtra("org", orgName)
                                    .putExtra("endDate", intrust.only_date));
                        }

                        finish();
                    }
                } else {
                    AlertToast("修改委托失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }

        });
    }

    /**
     * Routes each result by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_AGENT:
                if (data != null) {
                    // The agent label shows the returned name as it is, without the reordering
                    // that resetOrgName applies elsewhere, and the returned org ids replace the
                    // whole org list.
                    orgName = data.getStringExtra("name");
                    agent.setText(orgName);
                    LogUtil.i("agentdev","strings="+data.getStringArrayListExtra("org_id"));
                    intrust.org_id = new ArrayList<>();
                    intrust.org_id.addAll(data.getStringArrayListExtra("org_id"));
                    intrust.agent_id = data.getStringExtra("agent_id");
                }
                break;
            case PHOTO_CAMARE:
                // The camera writes to the prepared path, so the file's existence is taken as
                // success, and that single file becomes the upload batch.
                if (new File(mCameraPicPath).exists()) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadImage(0);
                }
                break;
            case IMAGE_SELECTOR:
                // A null result from the gallery, such as a cancel, returns without any toast.
                if (data == null) return;
                List<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                    // The selected paths replace the batch, and uploading starts at index 0.
                    mTableImgPaths = stringArrayListExtra;
                    uploadImage(0);
                }else{
                    AlertToast("请选择图片");
                }
                break;
        }
    }

    /**
     * Uploads the batch one file at a time: each callback starts the next index, so with 3 paths
     * the calls run for i = 0, 1 and 2, and after i = 2 the test 2 + 1 == 3 ends the chain and
     * hides the spinner. A failed file shows a 1-based toast and the chain goes on. Only the first
     * file of each response is kept.
     */
    private void uploadImage(final int i) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadIntrustImage(userId, new File(mTableImgPaths.get(i)), UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
            @Override
            public void onResponse(HttpResponse<UpLoadSurveyImageResult> response) {
                if (response.response.code() == 200) {
                    if (response.result.data != null && response.result.data.size() > 0) {
                        UploadIntrustImageResult.Image h_image = new UploadIntrustImageResult.Image();
                        h_image.img_name = response.result.data.get(0).name;
                        h_image.img_url = response.result.data.get(0).url;
                        sk_pic.add(h_image);
                        checkSubmitEnable();
                        mTableGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast("第" + (i + 1) + "张上传失败");
                }
                if (i + 1 == mTableImgPaths.size()) {
                    AlertToast("上传图片完毕");
                    hideProgressDialog();
                } else {
                    uploadImage(i + 1);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("第" + (i + 1) + "张上传失败");
                if (i + 1 == mTableImgPaths.size()) {
                    AlertToast("上传图片完毕");
                    hideProgressDialog();
                } else {
                    uploadImage(i + 1);
                }
            }
        });
    }

    /**
     * Renders sk_pic plus an add tile. With 3 photos getCount is 4 and position 3 is the add tile;
     * at 10 photos getCount is 10 and there is no add tile.
     */
    class IntrustPhotoGridAdapter extends BaseAdapter {

        public IntrustPhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the last photo, such as the add tile, have no item.
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call, and its holder is injected by xUtils.
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, convertView);
            // The slot just after the last photo is the add tile: upload icon, no delete button,
            // and a tap opens the camera or gallery chooser.
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setEnabled(true);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the cap again on tap.
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showImageEntranceWindow();
                        }
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder.imgPhoto.setEnabled(false);
                UploadIntrustImageResult.Image image = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(image.img_url, viewHolder.imgPhoto, mImageOptions);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        // The viewer gets the whole list and the tapped index so it can page
                        // through all the images.
                        intent.putParcelableArrayListExtra("images", (ArrayList) sk_pic);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
                        startActivity(intent);
                    }
                });
            }
            // The delete listener is attached to every cell but is visible only on photo cells; it
            // removes by position, then rechecks the submit state and redraws the grid.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sk_pic.remove(position);
                    checkSubmitEnable();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Shows a bottom chooser for camera, gallery or cancel; its views and listeners are built once
     * and reused.
     */
    private void showImageEntranceWindow() {
        if (null == popWindow) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The camera path needs mounted external storage and a cache folder that
                    // exists or can be made; the file name comes from the current time in
                    // milliseconds.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File parentFile = new File(CommonParameter.BASE_IMAGE_CACHE);
                        if (!parentFile.exists() && !parentFile.mkdirs()) {
                            return;
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Asks the camera to write the photo to that file, which onActivityResult
                        // then checks.
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(i, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }

                }
            });
            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // Lets the gallery pick only the remaining slots: with 7 photos the limit is
                    // 3.
                    int max_limit = MAX_TABLE_PHOTO_NUM - sk_pic.size();
                    intent.putExtra("max_select_count", max_limit);
                    intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                    startActivityForResult(intent, IMAGE_SELECTOR);

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            // A tap on the blank area outside the buttons also dismisses the chooser.
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Full-screen and focusable with a transparent background, so the blank area covers
            // the rest of the screen above the buttons.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
