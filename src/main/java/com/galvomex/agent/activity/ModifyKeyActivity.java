/*
 * Lets a user create or edit the key record of a property source: which person holds the key,
 * which store keeps it, the date it was received, the key and cabinet numbers, a remark and up to
 * five receipt photos. The load runs as a chain. init reads preferences and intent extras and
 * calls getKeySetting. getKeySetting fetches which fields are required and shows their markers,
 * then calls getKeyInfo. getKeyInfo either fills defaults for a new key or loads the stored record
 * through initKeyInfo. Every pick, edit and photo upload writes into the shared uploadKeyInfo and
 * calls isCommit, which recolours the commit button and sets canCommit. The commit click validates
 * the form and calls updateData, which posts uploadKeyInfo and returns the outcome to the calling
 * screen.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetKeyResult;
import com.galvomex.agent.entity.KeyInfo;
import com.galvomex.agent.entity.KeySetting;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.UploadKeyInfo;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.KeyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PictureUtils;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyKeyActivity extends BaseActivity implements TextWatcher {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so the four
     * values (1, 4, 3, 5) must stay distinct.
     */
    private final static int MOTIFY_KEY_AGENY = 1;
    private final static int MOTIFY_KEY_STORE = 4;
    private final static int PHOTO_CAMARE = 3;
    private final static int IMAGE_SELECTOR = 5;
    /**
     * Caps the receipt photos. The add tile refuses to open the picker once five are shown, and
     * the gallery selector is limited to five minus the photos already attached.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;
    private DisplayImageOptions mImageOptions;

    @ViewInject(R.id.tv_tishi)
    private TextView tv_tishi;

    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;

    @ViewInject(R.id.ed_bz)
    private EditText keyDes;


    @ViewInject(R.id.tv_inputpeople)
    private TextView keyPeople;

    @ViewInject(R.id.tv_inputstore)
    private TextView store;

    @ViewInject(R.id.tv_inputcupboardnum)
    private EditText keyCupoard;

    @ViewInject(R.id.tv_inputkeynum)
    private EditText keyNum;

    @ViewInject(R.id.tv_inputtime)
    private TextView keyDate;
    /**
     * Set to true only in initSettingOption when a setting asks for the remark; an empty remark
     * then keeps the button grey and blocks the commit click.
     */
    private boolean keyDesInput=false;
    @ViewInject(R.id.commit_text)
    private TextView commitText;

    @ViewInject(R.id.bz_input)
    private TextView bzInput;
    @ViewInject(R.id.commit_button)
    private LinearLayout commitButton;

    /**
     * tvInput to tvInput5 are required-field markers. A visible marker makes its field mandatory
     * in isCommit and in the commit click: tvInput for keyPeople, tvInput1 for keyDate, tvInput2
     * for store, tvInput3 for keyNum, tvInput4 for keyCupoard and tvInput5 for the receipt photos.
     */
    @ViewInject(R.id.tv_input)
    private TextView tvInput;


    @ViewInject(R.id.tv_input1)
    private TextView tvInput1;

    @ViewInject(R.id.tv_input2)
    private TextView tvInput2;


    @ViewInject(R.id.tv_input3)
    private TextView tvInput3;


    @ViewInject(R.id.tv_input4)
    private TextView tvInput4;


    @ViewInject(R.id.tv_input5)
    private TextView tvInput5;

    /**
     * Target file of the pending camera capture; an empty value means no capture is pending, and
     * it is cleared after an upload succeeds.
     */
    private String mCameraPicPath = "";
    private List<String> mTableImgPaths = new ArrayList<>();
    private HouseRequest mHouseRequest;
    private int houseId = 0;

    private List<String> imgUrlList = new ArrayList<>();
    PopupWindow popWindow;

    private CommonRequest mCommentRequest;
    private KeyRequest keyRequest;
    private boolean is_agent;
    private int agentId;
    private String agentName;
    @ViewInject(R.id.selectAgent)
    private ImageView selectAgent;
    /**
     * Key being edited, read from the "key_id" extra; -1 means a new key, which switches
     * getKeyInfo, initKeyInfo and the commit click to their create paths.
     */
    private int keyId;
    private int stroeId;
    /**
     * Local files of the current upload batch; its last entry identifies the upload callback that
     * closes the progress dialog.
     */
    private List<String> paths = new ArrayList<>();
    private String location;
    private boolean isSelected = true;
    /**
     * Request body built up across the screen by initInfo, initKeyInfo, the pickers, the uploads
     * and the commit click; its pic_links order matches the grid positions.
     */
    private UploadKeyInfo uploadKeyInfo = new UploadKeyInfo();

    private UserInfo userInfo;
    /**
     * Source id and uuid taken from the intent, used for a new key in initInfo and in the commit
     * click.
     */
    private int sourceID = 0;
    private String sourceUUid = "";

    private SettingNetRequest settingNetRequest;
    private List<String> keySettingOption = new ArrayList<>();
    /**
     * Read from the "isCanCommit" extra; while false, isCommit keeps the button grey and canCommit
     * false whatever the form holds.
     */
    private boolean isCanCommit = false;
    private List<UploadKeyInfo.PicLinks> picLinksList = new ArrayList<>();
    /**
     * Source id and uuid copied from the loaded key record, used instead of the intent values when
     * an existing key is committed.
     */
    private int sourceId = 0;
    private String sourceUuid = "";


    /**
     * Recomputes canCommit and the button colour. The rules are tried in order and the first one
     * that fails paints the button grey and returns. For example, with tvInput3 visible and keyNum
     * empty the button turns grey even if everything else is filled. If no rule fails, the button
     * turns green.
     */
    private void isCommit() {
        if (!isCanCommit) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        } else if (tvInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(keyPeople.getText().toString())) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        } else if (tvInput1.getVisibility() == View.VISIBLE && TextUtils.isEmpty(keyDate.getText().toString())) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        } else if (tvInput2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(store.getText().toString())) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        } else if (tvInput3.getVisibility() == View.VISIBLE && TextUtils.isEmpty(keyNum.getText().toString())) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        } else if (tvInput4.getVisibility() == View.VISIBLE && TextUtils.isEmpty(keyCupoard.getText().toString())) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        }else if(TextUtils.isEmpty(keyDes.getText().toString().trim())&&keyDesInput){
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        }
        else
        if (tvInput5.getVisibility() == View.VISIBLE)
            if ((uploadKeyInfo.pic_links == null || uploadKeyInfo.pic_links.size() == 0)) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            } else {
                commitText.setBackgroundResource(R.drawable.rect_grenn_fill);
                canCommit = true;
            }
        else {
            commitText.setBackgroundResource(R.drawable.rect_grenn_fill);
            canCommit = true;
        }
    }


    /**
     * Only inflates the layout; the state, listeners and loading chain are set up in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);

    }
    /**
     * Loads which fields the key form requires, then loads the key itself, also when the settings
     * request fails. The loading dialog shown here is closed in getKeyInfo.
     */
    private void getKeySetting(){
        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        LoadingDialog.showLoadingDialog(mContext);
        settingNetRequest.getKeySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> response) {

                // HTTP 200 with data: the setting names are collected and initSettingOption marks
                // the matching fields and continues the chain. HTTP 200 without data: no marker is
                // changed. Any other status: all six markers are shown, so every field becomes
                // mandatory.
                if (response.response.code() == 200) {
                    if (response.result!=null && response.result.data!=null){
                        LogUtil.i(KeySetting.class.getSimpleName(),new Gson().toJson(response.result.data));
                        keySettingOption.clear();
                        for (KeySetting.Data data : response.result.data) {
                            keySettingOption.add(data.name);
                        }

                        ModifyKeyActivity.this.initSettingOption();

                    } else {
                        getKeyInfo(keyId);
                    }
                }else{
                    tvInput.setVisibility(View.VISIBLE);
                    tvInput1.setVisibility(View.VISIBLE);
                    tvInput2.setVisibility(View.VISIBLE);
                    tvInput3.setVisibility(View.VISIBLE);
                    tvInput4.setVisibility(View.VISIBLE);
                    tvInput5.setVisibility(View.VISIBLE);
                    getKeyInfo(keyId);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            // On a transport failure the markers keep their layout state, and the key is still
            // loaded so that the loading dialog gets closed.
            getKeyInfo(keyId);
            }
        });
    }
    /**
     * Matches each setting name by substring against fixed labels. Later checks overwrite keyView,
     * so a name containing two labels marks only the one tested last. The remark label sets
     * keyDesInput and shows bzInput instead of using keyView.
     */
    private void initSettingOption() {
        if (keySettingOption != null) {
            for (String key : keySettingOption) {
                View keyView = null;
            if (key.contains("钥匙人")) {
                keyView = tvInput;
            }if (key.contains("收取时间")) {
                keyView = tvInput1;
            }
            if (key.contains("店铺")) {
                keyView = tvInput2;
            }
                if (key.contains("钥匙编号")) {
                    keyView = tvInput3;
                }
                //键柜编号
                if (key.contains("柜编号")) {
                    keyView = tvInput4;
                }
                //备注
                if (key.contains("备注")) {
                    keyDesInput=true;
                    bzInput.setVisibility(View.VISIBLE);
                }

                //收据
                if (key.contains("收据")) {
                    keyView = tvInput5;
                }
                if (keyView != null)
                {
                    keyView.setVisibility(View.VISIBLE);
                }

            }
        }
        // Runs after the loop even when there are no options, so the key load always follows.
        getKeyInfo(keyId);
    }
    /**
     * Fills the defaults for a new key: the current user as holder with their org, and the source
     * from the intent extras. The key number is the upper-cased location followed by the day,
     * hour, minute and second; location "sz" at 09:07:03 on the 5th gives "SZ05090703".
     */
    private void initInfo() {

        uploadKeyInfo.agent_id = "" + userInfo.getId();
        uploadKeyInfo.org_id = new ArrayList<>();
        uploadKeyInfo.org_id.add(userInfo.org_id);
        uploadKeyInfo.source_id = sourceID;
        uploadKeyInfo.source_uuid = sourceUUid;
        houseId = sourceID;
        String keyNo = (!TextUtils.isEmpty(location) ? location.toUpperCase() : "") + new SimpleDateFormat("ddHHmmss").format(new Date());
        uploadKeyInfo.key_number = keyNo;
        keyNum.setText(keyNo);

    }

    @Override
    public void init() {
        super.init();
        // Reads the agent flag, the stored user, the user id and the location from preferences;
        // userInfo is dereferenced later, so a stored user is expected.
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        userId=""+PreferenceUtils.readIntConfig("userid",mContext,0);
        location = PreferenceUtils.readStrConfig("location", mContext);
        setTitleText("钥匙信息");

        keyId = getIntent().getIntExtra("key_id", -1);
        isCanCommit = getIntent().getBooleanExtra("isCanCommit", false);

        LogUtil.i("key_id", keyId+"");
        // For a new key, prefills the holder with the user's name in reversed segment order (see
        // resetOrgName) and the date with today's date as yyyy-MM-dd.
        if (keyId == -1) {
            orgName = userInfo.getName();
            keyPeople.setText(resetOrgName(orgName));
            //设置日历
            Calendar calendar = Calendar.getInstance();

            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DATE);
            final Date date = calendar.getTime();
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String timeString = timeFormat.format(date);
            LogUtil.i("timeString", timeString);
            keyDate.setText(timeString);


        }
        // These values must be set before getKeySetting starts, because initInfo reads them once
        // the chain reaches the create path.
        sourceID = getIntent().getIntExtra("id", 0);
        sourceUUid = getIntent().getStringExtra("uuid");
        LogUtil.i("source", "sourceUUid=" + sourceUUid + "sourceID=" + sourceID);
        //添加监听
        keyNum.addTextChangedListener(this);
        keyDes.addTextChangedListener(this);
        keyCupoard.addTextChangedListener(this);
        // Display options for the photo grid: a placeholder while loading, for an empty URI and on
        // failure, memory and disk caching, no scaling and RGB_565 bitmaps.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)  // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
        getKeySetting();
        // Agents cannot pick another holder; the arrow is hidden here and the row click returns
        // early in onViewClick.
        if (is_agent) {
            selectAgent.setVisibility(View.GONE);

        }

    }

    /**
     * Last step of the load chain. For a new key it starts an empty photo list and grid, applies
     * initInfo and closes the loading dialog. Otherwise it fetches the record, fills the form and
     * applies the edit permission.
     */
    private void getKeyInfo(int keyId) {
        if (mHouseRequest == null) {
            mHouseRequest = new HouseRequest(mContext);
        }
        if (keyId == -1) {
            uploadKeyInfo.pic_links=new ArrayList<>();
            setmTableGridAdapter();
            initInfo();


            LoadingDialog.dismissLoadingDialog();
            return;
        }

        mHouseRequest.getKeyInfo(keyId, KeyInfo.class,new OkHttpCallback<KeyInfo>() {
            @Override
            public void onResponse(HttpResponse<KeyInfo> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {

                    KeyInfo.Data data = response.result.data;

                    // initKeyInfo handles a null data object itself, so it runs before the null
                    // check that guards the field reads below.
                    initKeyInfo(data);
                    if (data == null) {
                        return;
                    }
                    sourceId = data.source_id;
                    sourceUuid = data.source_uuid;
                    // Without a permission object or with if_edit false, the commit button is
                    // hidden and a notice naming the current holder is shown.
                    if (data.permission == null || !data.permission.if_edit) {
                        commitButton.setVisibility(View.GONE);
                        tv_tishi.setVisibility(View.VISIBLE);
                        tv_tishi.setText("当前房源已存在钥匙人" + data.agent_org_reverse + "," + "您无法更改");
                    } else {
                        commitButton.setVisibility(View.VISIBLE);
                        tv_tishi.setVisibility(View.GONE);
                    }
                } else {
                    // Any status other than 200 closes the screen and reports that the key info
                    // could not be loaded.
                    finish();
                    AlertToast("获取钥匙信息失败");
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                finish();
            }
        });
    }

    /**
     * Copies the loaded record into uploadKeyInfo and the views. The numeric checks of the form ""
     * + value are never empty, so id (only when editing), source_id, org_id and key_store_id are
     * copied every time. Text fields are copied only when they are non-empty.
     */
    private void initKeyInfo(KeyInfo.Data data) {
        if (uploadKeyInfo.pic_links == null) {
            uploadKeyInfo.pic_links = new ArrayList<>();
        }
        if (data == null) {
            LoadingDialog.dismissLoadingDialog();
            return;
        }

        if (keyId!=-1)
        if (!TextUtils.isEmpty("" + data.id)) {
            uploadKeyInfo.id = data.id;
        }
        if (!TextUtils.isEmpty("" + data.source_id)) {
            houseId = data.source_id;
            uploadKeyInfo.source_id = data.source_id;
        }
        if (!TextUtils.isEmpty(data.source_uuid)) {
            LogUtil.i("获取房源编号", data.source_uuid);
            uploadKeyInfo.source_uuid = data.source_uuid;
        }
        if (!TextUtils.isEmpty(data.agent_id)) {
            uploadKeyInfo.agent_id = data.agent_id;
        }
        if (!TextUtils.isEmpty(data.org_id + "")) {

            uploadKeyInfo.org_id = new ArrayList<>();
            uploadKeyInfo.org_id.add(data.org_id);
        }
        if (!TextUtils.isEmpty(data.key_store_id + "")) {
            uploadKeyInfo.key_store_id = data.key_store_id + "";
        }


        if (!TextUtils.isEmpty(data.key_date)) {
            keyDate.setText(data.key_date);
            uploadKeyInfo.key_date = data.key_date;
        }
        if (!TextUtils.isEmpty(data.key_number)) {
            keyNum.setText(data.key_number);
            uploadKeyInfo.key_number = data.key_number;
        }
        //键柜编号
        if (!TextUtils.isEmpty(data.cupboard_number + "")) {
            keyCupoard.setText(data.cupboard_number);
            uploadKeyInfo.cupboard_number = data.cupboard_number;
        }
        //备注
        if (!TextUtils.isEmpty(data.remark)) {
            keyDes.setText(data.remark);
        }

        if (!TextUtils.isEmpty(data.store_org_reverse)) {
            store.setText(data.store_org_reverse);
        }
        if (!TextUtils.isEmpty(data.agent_org_reverse)) {
            keyPeople.setText(data.agent_org_reverse);
        }
        // Each image is appended to pic_links, imgUrlList and picIdList in the same order, so grid
        // position i of a loaded image matches picIdList index i; removeImgDiolog relies on this.
        if (!(data.pic_links == null || data.pic_links.size() == 0)) {

            for (KeyInfo.Data.PicLinks pic : data.pic_links) {
                UploadKeyInfo.PicLinks picLink = new UploadKeyInfo.PicLinks();
                picLink.name = pic.name;
                picLink.url = pic.url;
                uploadKeyInfo.pic_links.add(picLink);
                imgUrlList.add(picLink.url);
                picIdList.add(pic.id);
            }
        }
        setmTableGridAdapter();
        LogUtil.i("uploadKeyInfo", uploadKeyInfo.toString());
        // Sets the button state for the filled form, since setText on the EditTexts has already
        // run isCommit against a partly filled uploadKeyInfo.
        isCommit();

    }

    /**
     * Rebuilds the grid adapter from the URLs in pic_links; called after each load and each upload
     * so that the grid follows pic_links.
     */
    private void setmTableGridAdapter() {
        List<String> imgUrlList = new ArrayList<>();
        if (uploadKeyInfo.pic_links == null) {

            uploadKeyInfo.pic_links = new ArrayList<>();
        }

        if (!(uploadKeyInfo.pic_links == null || uploadKeyInfo.pic_links.size() == 0)) {
            for (UploadKeyInfo.PicLinks pic : uploadKeyInfo.pic_links) {
                imgUrlList.add(pic.url);
            }
        }

        // The adapter holds its own URL list, so a deletion must remove the same position from
        // that list and from pic_links, as removeImgDiolog and removeKeyPic do.
        mTableGridAdapter = new TablePhotoGridAdapter(imgUrlList);
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
    }

    /**
     * Posts uploadKeyInfo for the given source. The loading dialog is dismissed on each path: no
     * network, response and failure.
     */
    private void updateData(int houseId) {
        LoadingDialog.showLoadingDialog(mContext);
        if (keyRequest == null) {
            keyRequest = new KeyRequest(mContext);
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            LoadingDialog.dismissLoadingDialog();
            return;
        }

        keyRequest.upLoadKey(keyId, houseId + "", uploadKeyInfo, GetKeyResult.class,
                new OkHttpCallback<GetKeyResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetKeyResult> response) {
                        LoadingDialog.dismissLoadingDialog();
                        if (response.response.code() == 200) {
                            AlertToast(response.result.message);
                            // Result code 1000 means success. The holder, the key date and the key
                            // id (-1 when the returned id is empty) are handed back with result
                            // code 0 before the screen closes. Code 1001 only shows the message.
                            if (response.result.code == 1000) {

                                Intent intent = new Intent();
                                if (response.result != null && response.result.agent_reverse != null) {
                                    intent.putExtra("agent", response.result.agent_reverse.agent);
                                    intent.putExtra("key_data", response.result.agent_reverse.key_date);
                                    if (TextUtils.isEmpty(response.result.agent_reverse.id)) {
                                        intent.putExtra("key_id", -1);

                                    } else {
                                        intent.putExtra("key_id", Integer.parseInt(response.result.agent_reverse.id));
                                    }

                                }

                                setResult(0, intent);
                                finish();


                            } else if (response.result.code == 1001) {

                                AlertToast(response.result.message);

                            }
                        } else {
                            AlertToast(getString(R.string.network_error));

                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                        AlertToast(getString(R.string.network_error));

                    }
                });


    }

    /**
     * Click handler bound through the xUtils Event annotation for the holder, store and date rows
     * and the commit button.
     */
    @Event(value = {R.id.key_person_rl, R.id.key_store_rl, R.id.key_time_rl, R.id.commit_button})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.key_person_rl:
                if (is_agent) return;
                startActivityForResult(new Intent(this, SelectHouseOrgActivity.class)
                        .putExtra("houseId", houseId)
                        .putExtra("from", "钥匙"), MOTIFY_KEY_AGENY);

                break;
            case R.id.key_store_rl:
                startActivityForResult(new Intent(this, SelectStoreActivity.class), MOTIFY_KEY_STORE);
                break;
            case R.id.key_time_rl:
                showTimePicker(view);
                break;
            // Validates in order: remark, cabinet number, date, key number, photos, store. Each
            // field is written into uploadKeyInfo (trimmed, or "" when empty) before its required
            // check, so an early return leaves the earlier fields already updated.
            case R.id.commit_button:
                if (!TextUtils.isEmpty(keyDes.getText().toString())) {
                    uploadKeyInfo.remark = keyDes.getText().toString();

                } else {
                    uploadKeyInfo.remark = "";
                    if (keyDesInput) {
                        AlertToast("请输入钥匙描述");
                        return;
                    }

                }

                if (!TextUtils.isEmpty(keyCupoard.getText().toString())) {
                    uploadKeyInfo.cupboard_number = keyCupoard.getText().toString();

                } else {
                    uploadKeyInfo.cupboard_number = "";
                    if (tvInput4.getVisibility()==View.VISIBLE){
                        AlertToast("请输入钥匙柜号");
                        return;
                    }

                }
                if (TextUtils.isEmpty(keyDate.getText().toString().trim())) {
                    uploadKeyInfo.key_date = "";
                    if (tvInput1.getVisibility()==View.VISIBLE){
                        AlertToast("请选择日期");
                        return;
                    }

                } else {
                    uploadKeyInfo.key_date = keyDate.getText().toString().trim();
                }
                if (TextUtils.isEmpty(keyNum.getText().toString().trim())) {
                    uploadKeyInfo.key_number = "";
                    if (tvInput3.getVisibility()==View.VISIBLE){
                        AlertToast("请输入钥匙编号");
                        return;
                    }

                } else {
                    uploadKeyInfo.key_number = keyNum.getText().toString().trim();
                }
                if (uploadKeyInfo.pic_links.size() == 0) {
                    if (tvInput5.getVisibility()==View.VISIBLE){
                        AlertToast("至少上传一张钥匙收据");
                        return;
                    }

                }

                // The store is mandatory only while tvInput2 is visible; its text comes only from
                // the store picker or the loaded record.
                if (!(TextUtils.isEmpty(store.getText().toString().trim()))||tvInput2.getVisibility()!=View.VISIBLE) {


                    // canCommit holds the last isCommit result; when it is false the tap does
                    // nothing and shows no message.
                    if (canCommit) {
                        // An existing key is saved under the source of its loaded record and is
                        // not sent when that id is 0 or its uuid is empty; a new key uses the
                        // intent values.
                        if (keyId != -1) {
                            uploadKeyInfo.source_id = sourceId;
                            uploadKeyInfo.source_uuid = sourceUuid;
                            if (sourceId == 0 || TextUtils.isEmpty(sourceUuid)) return;
                            updateData(sourceId);
                        } else {
                            uploadKeyInfo.source_id = sourceID;
                            uploadKeyInfo.source_uuid = sourceUUid;
                            updateData(sourceID);
                        }
                    }

                } else {
                    AlertToast("请选择所在店铺");
                    return;
                }
                break;
        }
    }
    private boolean canCommit = false;

    /**
     * Reverses the order of slash-separated segments, e.g. "A/B/C" becomes "C/B/A". A name without
     * a slash is returned unchanged, and null or empty gives "".
     */
    private String resetOrgName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.contains("/")) {
            StringBuffer nameBf = new StringBuffer();
            String[] nameArr = name.split("\\/");
            for (int z = nameArr.length - 1; z >= 0; z--) {

                if (z == 0) {
                    nameBf.append(nameArr[z]);
                } else {
                    nameBf.append(nameArr[z] + "/");
                }
            }

            return nameBf.toString().trim();
        }
        return name;

    }


    /**
     * Dispatches on requestCode only; resultCode is not checked, so the picker branches rely on a
     * null data intent meaning nothing was chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Holder pick: shows the name with dashes turned into slashes and replaces agent_id
            // and the whole org_id list with the returned values.
            case MOTIFY_KEY_AGENY:
                if (data == null) return;
                if (keyId == -1) {
                    isSelected = true;
                }
                String agent = data.getStringExtra("name");
                if (!TextUtils.isEmpty(agent)) {
                    setStoreTxt(agent, keyPeople);
                }
                uploadKeyInfo.agent_id = data.getStringExtra("agent_id");
                uploadKeyInfo.org_id = new ArrayList<>();
                uploadKeyInfo.org_id.addAll(data.getStringArrayListExtra("org_id"));
                isCommit();

                break;
            // Store pick: key_store_id comes from the result and the department name is shown with
            // dashes turned into slashes.
            case MOTIFY_KEY_STORE:
                if (data == null) return;
                String storeName = data.getStringExtra("department");
                String stroeID = data.getStringExtra("key_store_id");
                uploadKeyInfo.key_store_id = stroeID;
                LogUtil.i("stroeId", stroeID + storeName);
                setStoreTxt(storeName, store);
                isCommit();


                break;

            // The camera branch ignores data, because the image is written to mCameraPicPath. The
            // file is compressed in place (same source and target path), then uploaded as a
            // one-entry batch, so its callback is treated as the last one.
            case PHOTO_CAMARE:
                if (!mCameraPicPath.equals("")) {
                    if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960))
                        if (new File(mCameraPicPath).exists()) {
                            if (paths != null) {
                                paths.clear();
                                paths.add(mCameraPicPath);
                            }
                            showProgressDialog("上传图片中");
                            upLoadKeyImgs(mCameraPicPath);
                        }
                }
                break;
            // Gallery pick: paths is replaced by the selection and one progress dialog covers the
            // whole batch. The uploads run concurrently, and the callback whose path equals the
            // last entry closes the dialog.
            case IMAGE_SELECTOR:
                if (data == null) return;
                paths = data.getStringArrayListExtra("select_result");

                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    for (String imgPath : paths) {
                        if (imgPath != null)
                            upLoadKeyImgs(imgPath);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after each edit in keyNum, keyDes or keyCupoard so that the button colour follows the
     * form.
     */
    @Override
    public void afterTextChanged(Editable s) {
        isCommit();
    }

    /**
     * Grid of receipt photo URLs followed by one trailing add tile.
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        public TablePhotoGridAdapter(List<String> keyImgUrl) {
            this.keyImgUrl = (ArrayList) keyImgUrl;
        }

        private ArrayList<String> keyImgUrl;

        @Override
        public int getCount() {
            // One extra tile for the add button: 2 photos give 3 tiles, where positions 0 and 1
            // are photos and position 2 adds a photo.
            return keyImgUrl.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add tile has no URL, so getItem returns null for it.
            if (position > keyImgUrl.size() - 1) {
                return null;
            }
            return keyImgUrl.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Views are reused through their tag holder; viewHolder always points at the holder of
            // the tile currently being bound.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = ModifyKeyActivity.this.getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Add tile: no delete icon, and a tap opens the source picker unless the five-photo
            // cap is already reached.
            if (position == keyImgUrl.size()) {
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (keyImgUrl.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showImageEntranceWindow();
                        }
                    }
                });
            } else {
                // Photo tile: a tap opens the viewer with all URLs and this position; the delete
                // icon asks for confirmation first.
                viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.i("view", position + "");
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", keyImgUrl);
                        intent.putExtra("pos", position);
                        startActivity(intent);

                    }
                });

                viewHolder.imgDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImgDiolog(position, keyImgUrl);
                    }
                });

                ImageLoader.getInstance().displayImage(keyImgUrl.get(position), viewHolder.imgPhoto, mImageOptions);
                LogUtil.i("url", keyImgUrl.get(position));


            }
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
     * 显示选择图片窗口
     */
    private void showImageEntranceWindow() {
        // The popup is built once and reused. The camera and gallery entries, cancel and the blank
        // area each dismiss it.
        if (popWindow == null) {

            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) view.findViewById(R.id.camera);
            camera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs mounted external storage and the image cache folder. If the folder
                    // cannot be created it returns before the dismiss, so the popup stays open.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File cacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
                        if ((!cacheDir.exists() && !cacheDir.mkdirs())) {
                            return;
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full image to mCameraPicPath,
                        // which the PHOTO_CAMARE branch reads back.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();

                    }
                }
            });
            TextView gallery = (TextView) view.findViewById(R.id.gallery);
            gallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // Limits the selection to the free slots; with 3 photos attached, at most 2
                    // more can be picked.
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - uploadKeyInfo.pic_links.size());
                    intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();

                    }
                }
            });
            TextView cancle = (TextView) view.findViewById(R.id.cancle);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();//销毁掉

                    }
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();

                    }
                }
            });
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);


            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);


            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        // Shown over the whole window and anchored to the bottom centre.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER | Gravity.BOTTOM, 0, 0);


    }

    // Shows the text with every "-" replaced by "/"
    private void setStoreTxt(String rawText, TextView targetView) {
        // Null becomes "". The text is written only when the store view is bound, whichever view
        // is the target.
        if (rawText == null) {
            rawText = "";
        }
        if (store != null) {
            String slashedText = Pattern.compile("\\-").matcher(rawText).replaceAll("/");
            if (slashedText != null) {
                targetView.setText(slashedText);
            }
        }
    }

    private String orgName;
    private String userId;

    /**
     * Uploads one file under the stored user id. On HTTP 200 the returned images are appended to
     * pic_links and the grid is rebuilt, even when the result code is not 1000. Only the callback
     * of the batch's last path closes the progress dialog and runs isCommit; with paths [a, b, c],
     * c's callback does this even if a or b is still pending.
     */
    private void upLoadKeyImgs(final String imgPath) {
        if (mCommentRequest == null) {
            mCommentRequest = new CommonRequest(mContext);
        }


        String userid = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        mCommentRequest.upLoadKeyImgs(userid, new File(imgPath), SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) {
                        if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                            hideProgressDialog();
                        }
                        if (response.response.code() == 200) {
                            if (response.result.code == 1000) {
                                AlertToast("图片上传成功");
                            }
                            List<SourceImageResult.SourceImage> sourceImages = response.result.sourceImages;

                            if (uploadKeyInfo.pic_links == null) {
                                uploadKeyInfo.pic_links = new ArrayList<>();
                            }
                            if (sourceImages != null && sourceImages.size() > 0) {
                                for (SourceImageResult.SourceImage pic : sourceImages) {
                                    UploadKeyInfo.PicLinks picLink = new UploadKeyInfo.PicLinks();
                                    picLink.name = pic.name;
                                    picLink.url = pic.url;

                                    uploadKeyInfo.pic_links.add(picLink);
                                    imgUrlList.add(picLink.url);
                                }
                            }
                            ModifyKeyActivity.this.setmTableGridAdapter();
                            // Clears the pending camera path once an upload has returned.
                            mCameraPicPath = "";
                            if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                                isCommit();
                            }
                        } else {
                            if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                                hideProgressDialog();
                                AlertToast(getString(R.string.network_error));
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a transport failure only the last path's callback reports the error
                        // and empties the batch list; the files uploaded earlier stay attached.
                        if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                            hideProgressDialog();
                            AlertToast(getString(R.string.network_error));
                            paths.clear();
                        }
                    }
                });
    }

    /**
     * Replaced on each setmTableGridAdapter call; deletions notify the current instance.
     */
    private TablePhotoGridAdapter mTableGridAdapter;

    /**
     * Images loaded with the key come first in the grid and have server ids in picIdList, so a
     * position below its size is deleted on the server through removeKeyPic. Later positions are
     * uploads from this session and are removed only locally. With 2 loaded images and 1 new one,
     * position 2 is removed locally.
     */
    private void removeImgDiolog(final int position, final ArrayList<String> keyImgUrl) {
        showDialog("提示", "确定删除图片", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (picIdList.size() != 0 && position <= picIdList.size() - 1) {
                    removeKeyPic(keyImgUrl, picIdList.get(position), position);
                } else {
                    keyImgUrl.remove(position);
                    uploadKeyInfo.pic_links.remove(position);
                    if (mTableGridAdapter != null)
                        mTableGridAdapter.notifyDataSetChanged();
                    isCommit();
                    hideDialog();
                }

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                hideDialog();
            }
        }, true);
    }

    /**
     * Server ids of the images loaded with the key, in grid order; only initKeyInfo fills it.
     */
    private List<String> picIdList = new ArrayList<>();

    /**
     * Deletes a stored image on the server. On result code 1000 the same position is removed from
     * picIdList, the adapter list and pic_links. The server message is shown on any HTTP 200.
     */
    private void removeKeyPic(final ArrayList<String> keyImgUrl,
                              String id, final int position) {
        if (mHouseRequest == null)
            mHouseRequest = new HouseRequest(mContext);
        LoadingDialog.showLoadingDialog(mContext);

        mHouseRequest.removevKeyPic(id, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
                    @Override

                    public void onResponse(HttpResponse<BaseEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.code == 1000) {
                                picIdList.remove(position);
                                keyImgUrl.remove(position);
                                uploadKeyInfo.pic_links.remove(position);
                                if (mTableGridAdapter != null)
                                    mTableGridAdapter.notifyDataSetChanged();
                                isCommit();
                                hideDialog();
                            }
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                        hideProgressDialog();

                    }
                });

    }
    /**
     * Date-only picker covering 70 years back to 10 years ahead of now and starting at today; the
     * chosen day is written to keyDate as yyyy-MM-dd, the same format used for the initial date,
     * and isCommit runs again.
     */
    private void showTimePicker(View view) {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -70);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);
        TimePickerDialog dialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String timeString = format.format(new Date(millseconds));
                        LogUtil.i("timeString", timeString);


                        if (!TextUtils.isEmpty(timeString)) {
                            keyDate.setText(timeString);
                        }
                        isCommit();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(minDate.getTimeInMillis())
                .setMaxMillseconds(maxDate.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        dialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }
}
