/*
 * Lets the user add a contact number for a client or edit an existing one, then saves it through
 * ClientRequest and returns the server's updated list of numbers to the caller. init reads the
 * mode, the client id and, when editing, a Mobile from the launching Intent, then fills the form
 * and the shared AddCall request object. Gender taps and text changes run canCommit, which only
 * recolors the save button. Pressing save runs isCommit, which toasts the first bad field or
 * copies the form into AddCall before addOrUpdateCall sends it.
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
import com.galvomex.agent.entity.AddCall;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetClientCall;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加或编辑联系人的联系方式
 */
public class AddUpdateClientMobiles extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.client_mobile_name)
    private EditText mobileName;//客户手机名称

    @ViewInject(R.id.client_iphone_num)
    private EditText mobileNum;//客户手机号码

    @ViewInject(R.id.client_contacts_relation)
    private EditText relation;//客户手机关系

    @ViewInject(R.id.client_weixin_num)
    private EditText weixinNum;//微信号码

    @ViewInject(R.id.manclient_sex)
    private ImageView manSexImg;//男人图标

    @ViewInject(R.id.womenclient_sex)
    private ImageView womenSexImg;//女人图标

    @ViewInject(R.id.save_button)
    private Button saveButton;

    private CommonRequest mCommonRequest;

    private CommonOptions mCommonOptions;

    private OptionsDialog mOptionsDialog;

    private ClientRequest mClientRequest;

    /**
     * 1 selects add mode; any other value, including the default 0 when the extra is missing,
     * selects edit mode.
     */
    private int ifAddCode;//为1代表添加,否则代表编辑
    private int clientId;//客户的ID,添加代表联系人所在的客户的id
    private String whom;//代表是哪个联系人
    //新增或编辑
    private AddCall mAddCall=new AddCall();

    private Mobile mMobile;

    /**
     * Original phone from the edited Mobile; it is sent unchanged when the masked field is left as
     * it was.
     */
    private String phoneNum="";

    /**
     * Mirrors ifAddCode, false in add mode and true in edit mode, and selects which phone check
     * canCommit and isCommit apply.
     */
    private boolean isUpdate=true;//如果是更新为true，
    /**
     * Mask shown in place of the original phone in edit mode, one asterisk per character; a field
     * still equal to it means the number was not changed.
     */
    private String star="";

    private GetClientCall mGetClientCall=new GetClientCall();

    /**
     * True once a gender is set, either from the edited Mobile or by a tap on one of the icons;
     * both checks require it.
     */
    private boolean isSelected=false;

    private boolean isCommit=false;//是否可以提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addupdate_clientmobiles);

    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // A missing extra gives 0, which means edit mode.
        ifAddCode = intent.getIntExtra("isadd", 0);
        clientId = intent.getIntExtra("id", 0);
        whom=intent.getStringExtra("whom");
        mAddCall.client_phone_id=whom;
        if (ifAddCode == 1) {
            isUpdate=false;
            mAddCall.isadd="add";
            mAddCall.if_change_phone=false;
            setTitleText("新增联系人");
        }else {
            isUpdate=true;
            setTitleText("编辑联系人");
            // Edit mode relies on a "mobile" extra; phoneNum and the form are both taken from it.
            mMobile=intent.getParcelableExtra("mobile");
            mAddCall.isadd="update";
            mAddCall.if_change_phone=false;//代表这次没有更改联系人号码
            phoneNum=mMobile.phone;
            initView(mMobile);
        }
        //初始化条件选择网络请求
        mCommonRequest=new CommonRequest(mContext);
        // Defaults to true, so without a stored flag the options are fetched from the network;
        // otherwise the copy cached by getCommonOptions is used.
        boolean ifChangeConfig=PreferenceUtils.readBoolConfig("if_change_config",mContext,true);
        if (ifChangeConfig) {
            // Passing null only loads and caches the options; no dialog opens.
            getCommonOptions(null);
        }else{
            mCommonOptions=PreferenceUtils.readObjectConfig("common_option",mContext,CommonOptions.class);
        }

        mOptionsDialog=new OptionsDialog(mContext);
        //实例化网络请求
        setOptionListener();
        mClientRequest=new ClientRequest(mContext);
    }

    /**
     * Copies each non-empty field of the edited contact into both its view and mAddCall, so a save
     * without edits sends the same values back.
     */
    private void initView(Mobile mMobile) {
        if (mMobile==null){
            return;
        }
        if (!TextUtils.isEmpty(mMobile.username)){
            mobileName.setText(mMobile.username);
            mAddCall.phone_name=mMobile.username;
        }
        if (!TextUtils.isEmpty(mMobile.phone)){
            // The real number is never shown: "12345" is displayed as "*****" while mAddCall.phone
            // keeps "12345".
            star=setMobiles(mMobile.phone);
            mobileNum.setText(star);
            mAddCall.phone=mMobile.phone;
        }
        if (!TextUtils.isEmpty(mMobile.weixin)){
            weixinNum.setText(mMobile.weixin);
            mAddCall.weixin=mMobile.weixin;
        }
        if (!TextUtils.isEmpty(mMobile.phone_attr)){
            relation.setText(mMobile.phone_attr);
            mAddCall.phone_attr=mMobile.phone_attr;
        }
        if (!TextUtils.isEmpty(mMobile.gender)){

            // Gender matches either the localized label from resources or the code "m" or "f"; any
            // other non-empty value leaves both icons as they are but still counts as selected.
            if (mContext.getResources().getString(R.string.man).equals(mMobile.gender)
                    ||"m".equals(mMobile.gender)){
                manSexImg.setImageResource(R.mipmap.man);
                womenSexImg.setImageResource(R.mipmap.women_gray);
            }
            if (mContext.getResources().getString(R.string.women).equals(mMobile.gender)
                    ||"f".equals(mMobile.gender)){
                manSexImg.setImageResource(R.mipmap.man_gray);
                womenSexImg.setImageResource(R.mipmap.women);
            }
            isSelected=true;
            mAddCall.phone_gender=mMobile.gender;
        }else {
            isSelected=false;
        }
        // Sets the save button color for the values just loaded.
        canCommit();
    }
    /**
     * Returns one asterisk per character of the input, or "" for null or empty input.
     */
    private String setMobiles(String mobile){
        StringBuffer sb=new StringBuffer();
        if (TextUtils.isEmpty(mobile)){
            return "";
        }
        for (int i=0;i<mobile.length();i++){
            sb.append("*");
        }
        return sb.toString();
    }
    /**
     * 展示选项
     * @param view  是哪个控件展示的
     */
    private void showOptionsDialog(View view) {
        // Only the relation field has options; any other view is ignored.
        if (view.getId()==R.id.client_contacts_relation){
            mOptionsDialog.setTitle("请选择关系");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation,relation);
        }
    }

    /**
     * 获取条件选择
     * @param view 哪个控件触发的该接口
     */
    private void getCommonOptions(final View view) {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token,CommonOptions.class,new OkHttpCallback<CommonOptions>(){

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // Options are stored and cached only for an HTTP 200 with a non-null options
                // block, and the dialog opens only when a view triggered the request.
                if (response.response.code()==200){
                    mCommonOptions=response.result;
                    if (mCommonOptions!=null&&mCommonOptions.options!=null) {
                        if (view!=null) {
                            showOptionsDialog(view);
                        }
                        PreferenceUtils.writeObjectConfig("common_option",mCommonOptions,mContext);
                    }
                }else{AlertToast(response.result.message);}
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(e.getMessage())){
                    // Every other failure, including one with an empty message, shows nothing.
                    if ("网络不可用,请检查网络".equals(e.getMessage())){
                        AlertToast(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        //监听联系人关系
        relation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Options not yet loaded are fetched first, and the dialog then opens from the
                // callback.
                if (mCommonOptions!=null) {
                    showOptionsDialog(v);
                }else {
                    getCommonOptions(v);
                }
                // Consuming the touch keeps the field from its usual touch handling, so the
                // relation is set only through the dialog.
                return true;
            }
        });
        // WeChat is optional, so its field has no watcher.
        mobileName.addTextChangedListener(this);
        mobileNum.addTextChangedListener(this);
        relation.addTextChangedListener(this);
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.manclient_sex,R.id.womenclient_sex,R.id.save_button})
    private void onViewClick(View view){
        switch (view.getId()){
            case R.id.manclient_sex:
                isSelected=true;
                manSexImg.setImageResource(R.mipmap.man);
                womenSexImg.setImageResource(R.mipmap.women_gray);
                // "m" and "f" are the codes the request carries, the same codes initView accepts.
                mAddCall.phone_gender="m";
                canCommit();
                break;
            case R.id.womenclient_sex:
                isSelected=true;
                manSexImg.setImageResource(R.mipmap.man_gray);
                womenSexImg.setImageResource(R.mipmap.women);
                mAddCall.phone_gender="f";
                canCommit();
                break;
            case R.id.save_button:
                // A form is sent only after it passes every check, with AddCall filled by
                // isCommit.
                if (isCommit()) {
                    addOrUpdateCall(clientId);
                }
                break;
        }
    }
    private void addOrUpdateCall(int id) {
        if (mClientRequest==null) mClientRequest=new ClientRequest(mContext);
        showProgressDialog();
        // Add and update share this call; mAddCall.isadd tells the server which one is meant, and
        // the id is sent as a string.
        mClientRequest.updateClientCall(""+id,mAddCall,GetClientCall.class,new OkHttpCallback<GetClientCall>(){
            @Override
            public void onResponse(HttpResponse<GetClientCall> response) {
                hideProgressDialog();
                LogUtil.i("code",""+response.response.code());
                if (response.response.code()==200){
                    if (response.result!=null) {
                        // Success needs both HTTP 200 and a body code of 1000; the returned list
                        // of numbers goes back as the "mobiles" extra with result code 0, and then
                        // the screen closes.
                        if (response.result.code==1000) {
                            LogUtil.i("code",""+response.response.code());
                            AlertToast(response.result.message);
                            mGetClientCall=response.result;
                            mGetClientCall.data=response.result.data;
                            Intent intent=new Intent();
                            intent.putParcelableArrayListExtra("mobiles", (ArrayList) response.result.data);
                            AddUpdateClientMobiles.this.setResult(0,intent);
                            finish();
                        }else {
                            AlertToast(response.result.message);
                        }
                    }else {
                        AlertToast(getString(R.string.network_error));
                    }
                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only this exact message is shown as it is; every other failure shows the general
                // network error.
                String text="网络不可用,请检查网络".equals(e.getMessage())?e.getMessage()
                        :getString(R.string.network_error);

                AlertToast(text);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit rechecks the form so the save button color follows the input.
        canCommit();
    }

    private void setOptionListener() {
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> selectedItems, View view, int choiceMode) {
                // In single-choice mode only the first selected item is written into the field
                // that opened the dialog.
                if (view instanceof EditText) {
                    ((EditText)view).setText(selectedItems.get(0));
                }
            }
        });
    }

    /**
     * 判断是否可以提交,并据此设置保存按钮的背景
     */

    private void canCommit() {
        // Runs the same checks in the same order as isCommit (name, number, relation, gender) but
        // without toasts; the first failure grays the button and returns, and only a full pass
        // turns it green.
        if (TextUtils.isEmpty(mobileName.getText().toString().trim())){
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }
        if (TextUtils.isEmpty(mobileNum.getText().toString().trim())){
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }else if (isUpdate){
            if (isUpdate) {
                // In edit mode a field still showing the mask skips the format check and the
                // original phone is put back into mAddCall; a changed field must pass
                // isMobileOrFixedPhones.
                if (!star.equals(mobileNum.getText().toString().trim())) {
                    if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())){
                        saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
                        return;
                    }
                }else {
                    mAddCall.phone=phoneNum;
                }
            }
        }else if (!isUpdate){
            if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())){
                saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
                return;
            }
        }
        if (TextUtils.isEmpty(relation.getText().toString().trim())){
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }
        if (!isSelected){
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }
        saveButton.setBackgroundResource(R.drawable.bg_green);
    }

    /**
     * 直接判断判断是否可以提交
     */
    private boolean isCommit(){
        // Checks name, number, relation and gender in that order, toasting and returning false at
        // the first failure; each field that passes is copied into mAddCall first, so AddCall may
        // be partly filled when a later check fails.
        if (TextUtils.isEmpty(mobileName.getText().toString().trim())) {
            AlertToast("请输入姓名");
            return isCommit=false;
        }
        else {
            isCommit=true;
            mAddCall.phone_name=mobileName.getText().toString().trim();
        }
        if (TextUtils.isEmpty(mobileNum.getText().toString().trim())) {
            AlertToast("请输入电话号码");
            return isCommit=false;
        }
        else if (isUpdate){
            if (isUpdate) {
                // An edited number sets if_change_phone to true only when it differs from the
                // original phone, so retyping the same digits keeps it false.
                if (!star.equals(mobileNum.getText().toString().trim())) {
                    if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())){
                        isCommit=false;
                        AlertToast("输入的客户号码不和法");
                        return isCommit;
                    }
                    isCommit=true;
                    mAddCall.phone=mobileNum.getText().toString().trim();
                    if (mMobile!=null){
                        if (mMobile.phone.equals(mAddCall.phone)) {
                            mAddCall.if_change_phone=false;
                        }else mAddCall.if_change_phone=true;
                    }
                }else {
                    mAddCall.phone=phoneNum;
                }
            }
        }else if (!isUpdate){
            // In add mode mMobile is null, so if_change_phone keeps the false value set in init.
            if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())){
                isCommit=false;
                AlertToast("输入的客户号码不和法");
                return isCommit;
            }
            isCommit=true;
            mAddCall.phone=mobileNum.getText().toString().trim();
            if (mMobile!=null){
                if (mMobile.phone.equals(mAddCall.phone)) {
                    mAddCall.if_change_phone=false;
                }else mAddCall.if_change_phone=true;
            }
        }

        if (TextUtils.isEmpty(relation.getText().toString().trim())) {
            AlertToast("请选择关系");
            return isCommit=false;
        }
        else {
            isCommit=true;
            mAddCall.phone_attr=relation.getText().toString().trim();
        }
        //微信号码不是必填项所有如果填写内容为空则提交的是一个空的微信
        if (!TextUtils.isEmpty(weixinNum.getText().toString().trim())) {
                mAddCall.weixin=weixinNum.getText().toString().trim();
        }else mAddCall.weixin="";
        // Gender is checked last, after all text fields have been copied into mAddCall.
        if (!isSelected) {
            AlertToast("请选择性别");
            return isCommit=false;
        }
        return isCommit=true;
    }
}
