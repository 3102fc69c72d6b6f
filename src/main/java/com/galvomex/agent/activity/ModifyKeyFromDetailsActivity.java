/*
 * Creates or edits the key record for a house source: the form fields, the receipt photos and the
 * key person and store are gathered into one UploadKeyInfo body, and that body is submitted with
 * KeyRequest. The startup calls run in a fixed order. init reads the user and intent,
 * getKeySetting fetches the names of the required fields and shows marker views for them, then
 * getKeyInfo either prepares a blank record or loads an existing one into the views. The
 * visibility of each marker view serves as that field's "required" flag. isCommit and the commit
 * click both read those flags, and photo uploads and deletions keep uploadKeyInfo.pic_links and
 * the grid in step.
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
import com.galvomex.agent.entity.GetKeyDetails;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form screen whose state is split between the views, which hold the text the user edits, and
 * uploadKeyInfo, which holds ids, pictures and values already copied for upload; the commit click
 * copies the remaining text fields into uploadKeyInfo just before sending.
 */
public class ModifyKeyFromDetailsActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Cap on receipt photos: the grid's add tile refuses at this count, and the gallery picker is
     * allowed this many minus the pictures already present.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * must stay distinct.
     */
    private static final int MOTIFY_KEY_AGENY = 0x01;
    private static final int MOTIFY_KEY_STORE = 0x04;

    private static final int IMAGE_SELECTOR = 0x05;
    private static final int PHOTO_CAMARE = 0x03;
    private DisplayImageOptions mImageOptions;

    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;

    @ViewInject(R.id.tv_inputcupboardnum)
    private EditText keyCupoard;

    @ViewInject(R.id.tv_inputkeynum)
    private EditText keyNum;
    @ViewInject(R.id.ed_bz)
    private EditText keyDes;

    @ViewInject(R.id.tv_inputstore)
    private TextView store;
    @ViewInject(R.id.tv_inputpeople)
    private TextView keyPeople;


    private int stroeId;
    /**
     * Names returned by the key-setting request; each name containing a known keyword makes one
     * marker view visible in initSettingOption.
     */
    private List<String> keySettingOption = new ArrayList<>();
    /**
     * When true, the key-person row ignores clicks, so an agent cannot pick another key holder.
     */
    private boolean is_agent;
    private SettingNetRequest settingNetRequest;
    private UserInfo userInfo;
    @ViewInject(R.id.tv_inputtime)
    private TextView keyDate;

    private String userId;
    private GetKeyDetails.Data keyInfo;
    private TablePhotoGridAdapter mTableGridAdapter;


    @ViewInject(R.id.commit_button)
    private LinearLayout commitButton;
    @ViewInject(R.id.commit_text)
    private TextView commitText;
    PopupWindow popWindow;
    /**
     * Local file the camera writes to; it is kept in a field because the camera result carries no
     * path, and the empty string means no capture is pending.
     */
    private String mCameraPicPath = "";

    private List<String> mTableImgPaths = new ArrayList<>();
    private String orgName;
    /**
     * Passed to the key-person picker; it comes from the intent's "id" for a new key or from the
     * loaded key's source_id.
     */
    private int houseId = 0;
    private List<String> imgUrlList = new ArrayList<>();
    //选择路径列表
    private List<String> paths = new ArrayList<>();
    private KeyRequest keyRequest;
    private CommonRequest mCommentRequest;
    /**
     * Server ids of the pictures loaded with the key, in the same order as the first entries of
     * pic_links, so an index below its size means the picture exists on the server.
     */
    private List<String> picIdList = new ArrayList<>();
    /**
     * Marker views: a VISIBLE marker means the field is required. tvInput is the key person,
     * tvInput1 the date, tvInput2 the store, tvInput3 the key number, tvInput4 the cupboard
     * number, tvInput5 the remark and tvInput6 the receipt photos.
     */
    @ViewInject(R.id.tv_input1)
    TextView tvInput1;
    @ViewInject(R.id.tv_input2)
    TextView tvInput2;
    @ViewInject(R.id.tv_input3)
    TextView tvInput3;
    @ViewInject(R.id.tv_input4)
    TextView tvInput4;
    @ViewInject(R.id.tv_input5)
    TextView tvInput5;
    @ViewInject(R.id.tv_input6)
    TextView tvInput6;

    @ViewInject(R.id.tv_input)
    TextView tvInput;
    private HouseRequest mHouseRequest;
    private int agentId;
    /**
     * Set once a key person has been picked for a new key; a new key cannot be committed until
     * then.
     */
    private boolean isSelected = false;
    /**
     * Intent extra "key_id", or -1 when a new key is being created; this value chooses between the
     * blank form and loading from the server, and it is passed to upLoadKey.
     */
    private int keyId;
    private UploadKeyInfo uploadKeyInfo = new UploadKeyInfo();
    /**
     * Source id and uuid from the intent, used as the target when a new key is committed.
     */
    private int sourceID = 0;
    private String sourceUUid = "";
    /**
     * Set after a picture is deleted on the server, so that leaving the screen still reports
     * result 0x01 to the caller.
     */
    private boolean isDone = false;
    private List<UploadKeyInfo.PicLinks> picLinksList = new ArrayList<>();
    /**
     * Source id and uuid from the loaded key, used as the target when an existing key is
     * committed.
     */
    private int sourceId = 0;
    private String sourceUuid = "";
    private String agentName;
    /**
     * Result of the last isCommit check; the commit click stops silently while this is false.
     */
    private boolean canCommit = false;

    /*
    验证是否可以更新
     */
    private void isCommit() {
        // The checks run in order and the first failing one greys the button. A field only fails
        // when its marker is visible and its trimmed text is empty; for example, keyNum holding
        // only spaces with tvInput3 visible fails here.
        if (TextUtils.isEmpty(keyPeople.getText().toString().trim()) && tvInput.getVisibility() == View.VISIBLE) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
        } else if (TextUtils.isEmpty(keyNum.getText().toString().trim()) && tvInput3.getVisibility() == View.VISIBLE) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
        } else if (TextUtils.isEmpty(keyCupoard.getText().toString().trim()) && tvInput4.getVisibility() == View.VISIBLE) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;

        } else if (TextUtils.isEmpty(keyDes.getText().toString().trim()) && tvInput5.getVisibility() == View.VISIBLE) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;

        } else if (TextUtils.isEmpty(keyDate.getText().toString().trim()) && tvInput1.getVisibility() == View.VISIBLE) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;

        } else if (TextUtils.isEmpty(store.getText().toString().trim()) && tvInput2.getVisibility() == View.VISIBLE) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;

        } else if (tvInput6.getVisibility() == View.VISIBLE && (uploadKeyInfo.pic_links == null || uploadKeyInfo.pic_links.size() == 0)) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
        } else if (!isSelected && keyId == -1) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;

        } else {
            // Only the commit text's background and canCommit change; the button stays clickable,
            // and the click handler enforces the rule.
            commitText.setBackgroundResource(R.drawable.rect_grenn_fill);
            canCommit = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_form_details);
    }

    /**
     * Fills the upload body for a new key from the logged-in user and the intent values, and
     * points houseId at the intent's source id; getKeyInfo calls it only when keyId is -1.
     */
    private void initInfo() {
        // agent_id is sent as a string, so the int id is concatenated with an empty string.
        uploadKeyInfo.agent_id = userInfo.getId() + "";
        uploadKeyInfo.org_id = new ArrayList<>();
        uploadKeyInfo.org_id.add(userInfo.org_id);
        uploadKeyInfo.source_id = sourceID;
        uploadKeyInfo.source_uuid = sourceUUid;
        houseId = sourceID;
    }

    /**
     * Every outcome ends in getKeyInfo, which is where the progress dialog shown here is hidden. A
     * 200 response with data shows only the markers named in the data. A 200 response without data
     * leaves every marker hidden. A non-200 response shows all seven markers. A transport failure
     * leaves them hidden.
     */
    private void getKeySetting() {
        showProgressDialog();

        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        settingNetRequest.getKeySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> response) {
                if (response.response.code() == 200) {
                    if (response.result != null && response.result.data != null) {
                        // The settings are serialized back to JSON only so they can be logged.
                        String listSetting = new Gson().toJson(response.result.data);
                        LogUtil.i(KeySetting.class.getSimpleName(), listSetting);
                        // Clearing first keeps a repeated call from adding the same names twice.
                        keySettingOption.clear();
                        for (KeySetting.Data k : response.result.data) {
                            keySettingOption.add(k.name);
                        }
                        initSettingOption();
                    } else {
                        getKeyInfo(keyId);
                    }


                } else {
                    // Without a usable settings response, every field is treated as required.
                    tvInput.setVisibility(View.VISIBLE);

                    tvInput1.setVisibility(View.VISIBLE);
                    tvInput2.setVisibility(View.VISIBLE);
                    tvInput3.setVisibility(View.VISIBLE);
                    tvInput4.setVisibility(View.VISIBLE);
                    tvInput5.setVisibility(View.VISIBLE);
                    tvInput6.setVisibility(View.VISIBLE);
                    getKeyInfo(keyId);
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                getKeyInfo(keyId);
            }
        });


    }

    /**
     * Maps each setting name to a marker by keyword. The checks are independent ifs, so when a
     * name contains several keywords, the last matching one wins: a name containing both "钥匙人" and
     * "备注" shows only tvInput5.
     */
    private void initSettingOption() {
        if (keySettingOption != null) {
            for (String settingName : keySettingOption) {
                View markerView = null;
                if (settingName.contains("钥匙人")) {
                    markerView = tvInput;
                }
                if (settingName.contains("时间")) {
                    markerView = tvInput1;

                }
                if (settingName.contains("店铺")) {
                    markerView = tvInput2;
                }
                if (settingName.contains("钥匙编号")) {
                    markerView = tvInput3;
                }
                if (settingName.contains("柜编号")) {
                    markerView = tvInput4;
                }
                if (settingName.contains("备注")) {
                    markerView = tvInput5;
                }
                if (settingName.contains("收据")) {
                    markerView = tvInput6;
                }
                if (markerView != null) {
                    markerView.setVisibility(View.VISIBLE);
                }

            }

        }

        // The key is loaded after the markers are set, so the isCommit call at the end of
        // initKeyInfo sees the final required flags.
        getKeyInfo(keyId);
    }


    @Override
    public void init() {
        super.init();
        settingNetRequest = new SettingNetRequest(mContext);
        keyRequest = new KeyRequest(mContext);

        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        setTitleText("钥匙信息");
        Intent intent = getIntent();
        keyId = intent.getIntExtra("key_id", -1);
        // A new key starts with the current user's name as key person and today's date in
        // yyyy-MM-dd form. The date is formatted with the China locale, so the digits are always
        // ASCII.
        if (keyId == -1) {
            orgName = userInfo.getName();
            keyPeople.setText(orgName);
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String dateStr = format.format(date);
            keyDate.setText(dateStr);
        }
        // Missing extras give 0 for the id and null for the uuid; both are stored into the upload
        // body by initInfo.
        sourceID = intent.getIntExtra("id", 0);
        sourceUUid = intent.getStringExtra("uuid");


        // Grid thumbnails show one placeholder while loading, for an empty URI and on failure.
        // They are cached in memory and on disk, decoded without scaling and with RGB_565 to halve
        // the bytes per pixel.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        getKeySetting();

    }


    /*
       获取钥匙信息
     */
    private void getKeyInfo(int id) {
        if (mHouseRequest == null) {
            mHouseRequest = new HouseRequest(mContext);
        }

        if (id == -1) {
            // A fresh list replaces any pictures, so the receipt check starts from zero for a new
            // key.
            uploadKeyInfo.pic_links = new ArrayList<>();
            setmTableGridAdapter();
            initInfo();
            hideProgressDialog();
        } else if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            hideProgressDialog();
        } else {
            mHouseRequest.getKeyInfo(id, KeyInfo.class, new OkHttpCallback<KeyInfo>() {

                @Override
                public void onResponse(HttpResponse<KeyInfo> response) {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        KeyInfo.Data data = response.result.data;
                        initKeyInfo(data);
                        if (data != null) {
                            // The loaded source id and uuid are kept apart from the intent values
                            // because the commit click for an existing key sends these.
                            sourceId = data.source_id;
                            sourceUuid = data.source_uuid;
                        }
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();

                }
            });
        }


    }

    /**
     * Copies the loaded key into both the views and uploadKeyInfo, then rebuilds the grid and
     * re-evaluates the commit state.
     */
    private void initKeyInfo(KeyInfo.Data data) {

        // The list is created before the null-data return, so later size() calls on pic_links work
        // even when the response had no data.
        if (uploadKeyInfo.pic_links == null) {
            uploadKeyInfo.pic_links = new ArrayList<>();
        }

        if (data == null) return;

        // The record id is copied only when editing, so a new key body carries no id.
        if (keyId != -1) {
            if (!TextUtils.isEmpty(data.id + ""))

            {
                uploadKeyInfo.id = data.id;
            }
        }

        if (!TextUtils.isEmpty(data.source_id + "")) {
            houseId = data.source_id;

            uploadKeyInfo.source_id = data.source_id;
        }

        if (!TextUtils.isEmpty(data.source_uuid)) {
            LogUtil.i("获取房源编号", data.source_uuid);
            uploadKeyInfo.source_uuid = data.source_uuid;

        }


        if (!TextUtils.isEmpty(data.agent_id + "")) {
            uploadKeyInfo.agent_id = data.agent_id;

        }

        // org_id is replaced by a single-element list holding the loaded org.
        if (!TextUtils.isEmpty(data.org_id)) {
            uploadKeyInfo.org_id = new ArrayList<>();
            uploadKeyInfo.org_id.add(data.org_id);

        }


        if (!TextUtils.isEmpty(data.key_store_id + "")) {
            uploadKeyInfo.key_store_id = data.key_store_id + "";

        }


        // The date goes to both the view and the body, while the store and key-person texts are
        // only shown; the body gets their ids from key_store_id and agent_id instead.
        if (!TextUtils.isEmpty(data.key_date)) {
            keyDate.setText(data.key_date);
            uploadKeyInfo.key_date = data.key_date;
        }
        if (!TextUtils.isEmpty(data.store_org_reverse)) {
            store.setText(data.store_org_reverse);

        }

        if (!TextUtils.isEmpty(data.agent_org_reverse)) {
            keyPeople.setText(data.agent_org_reverse);

        }

        if (!TextUtils.isEmpty(data.key_number)) {
            keyNum.setText(data.key_number);
            uploadKeyInfo.key_number = data.key_number;
        }


        if (!TextUtils.isEmpty(data.cupboard_number + "")) {
            keyCupoard.setText(data.cupboard_number);
            uploadKeyInfo.cupboard_number = data.cupboard_number;
        }
        // The remark only fills the view; the body's remark is copied from keyDes at commit time.
        if (!TextUtils.isEmpty(data.remark)) {
            keyDes.setText(data.remark);
        }


        // Each loaded picture is appended with isNew false, and its id is appended to picIdList at
        // the same index. Pictures uploaded later are appended after these, so they get indexes at
        // or beyond picIdList.size().
        if (data.pic_links != null && data.pic_links.size() != 0) {
            for (KeyInfo.Data.PicLinks p : data.pic_links) {
                UploadKeyInfo.PicLinks picLinks = new UploadKeyInfo.PicLinks();
                picLinks.name = p.name;
                picLinks.url = p.url;
                picLinks.isNew = false;
                uploadKeyInfo.pic_links.add(picLinks);
                imgUrlList.add(picLinks.url);
                picIdList.add(p.id);

            }

        }
        setmTableGridAdapter();
        isCommit();


    }

    /**
     * Builds a new URL list from pic_links and a new adapter on every call, so the grid's list and
     * pic_links are separate lists with matching indexes; a deletion must remove the same index
     * from both.
     */
    private void setmTableGridAdapter() {
        List<String> list = new ArrayList<>();
        if (uploadKeyInfo.pic_links == null) {
            uploadKeyInfo.pic_links = new ArrayList<>();
        }
        if (uploadKeyInfo.pic_links.size() != 0) {
            for (UploadKeyInfo.PicLinks p : uploadKeyInfo.pic_links) {
                list.add(p.url);
            }
        }

        mTableGridAdapter = new TablePhotoGridAdapter(list);
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
    }

    /*
       修改钥匙信息
     */
    private void updateData(int id) {
        LoadingDialog.showLoadingDialog(mContext);
        if (keyRequest == null) {
            keyRequest = new KeyRequest(mContext);
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            LoadingDialog.dismissLoadingDialog();
        } else {
            // keyId (-1 for a new key) picks store or update; the house id goes in the path.
            keyRequest.upLoadKey(keyId, id + "", uploadKeyInfo, GetKeyResult.class, new OkHttpCallback<GetKeyResult>() {
                @Override
                public void onResponse(HttpResponse<GetKeyResult> response) {
                    LoadingDialog.dismissLoadingDialog();
                    if (response.response.code() == 200) {
                        if (response.result.code == 1000) {
                            AlertToast(response.result.message);
                            setResult(0x01);
                            finish();
                        } else if (response.result.code == 1001) {
                            AlertToast(response.result.message);
                        }
                    } else {
                        AlertToast("更新失败");
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast("修改失败");
                }
            });
        }
    }

    /**
     * Click handlers are bound through the xUtils Event annotation rather than in registerEvents.
     */
    @Event(value = {R.id.key_time_rl, R.id.key_person_rl, R.id.key_store_rl, R.id.commit_button}, type = View.OnClickListener.class)
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.key_time_rl:
                showTimePicker(v);
                break;
            case R.id.key_person_rl:
                if (is_agent) return;
                // The picker receives the house id and a "from" tag, and returns name, agent_id
                // and org_id under request code MOTIFY_KEY_AGENY.
                startActivityForResult(new Intent(this, SelectHouseOrgActivity.class).putExtra("houseId", houseId).putExtra("from", "钥匙"), MOTIFY_KEY_AGENY);
                break;

            case R.id.key_store_rl:
                startActivityForResult(new Intent(this, SelectStoreActivity.class), MOTIFY_KEY_STORE);
                break;

            case R.id.commit_button:

                // The checks run in order: key-person selection, remark, cupboard, date, key
                // number, receipts, store, and finally canCommit. An empty optional remark,
                // cupboard or key number is sent as "", but an empty optional date leaves key_date
                // as it was.
                if (!isSelected && keyId == -1) {
                    AlertToast("请重新选择收取钥匙人");
                    return;
                } else if (TextUtils.isEmpty(keyDes.getText().toString())) {
                    if (tvInput5.getVisibility() == View.VISIBLE) {
                        AlertToast("请输入备注信息");
                        return;
                    } else {
                        uploadKeyInfo.remark = "";
                    }

                } else {
                    uploadKeyInfo.remark = keyDes.getText().toString();
                }

                if (TextUtils.isEmpty(keyCupoard.getText().toString())) {

                    if (tvInput4.getVisibility() == View.VISIBLE) {
                        AlertToast("请输入钥匙柜编号");
                        return;
                    } else {
                        uploadKeyInfo.cupboard_number = "";
                    }
                } else {
                    uploadKeyInfo.cupboard_number = keyCupoard.getText().toString();
                }
                // When the date is empty and not required, key_date keeps the loaded value, or
                // stays unset for a new key.
                if (TextUtils.isEmpty(keyDate.getText().toString().trim())) {
                    if (tvInput1.getVisibility() == View.VISIBLE) {
                        AlertToast("请选择日期");
                        return;
                    }
                } else {
                    uploadKeyInfo.key_date = keyDate.getText().toString().trim();

                }
                if (TextUtils.isEmpty(keyNum.getText().toString().trim())) {
                    if (tvInput3.getVisibility() == View.VISIBLE) {
                        AlertToast("请输入钥匙编号");
                        return;
                    } else {
                        uploadKeyInfo.key_number = "";
                    }
                } else {
                    uploadKeyInfo.key_number = keyNum.getText().toString().trim();

                }
                if (uploadKeyInfo.pic_links.size() == 0 && tvInput6.getVisibility() == View.VISIBLE) {
                    AlertToast("至少上传一张钥匙收据");
                    return;
                }

                if (TextUtils.isEmpty(store.getText().toString().trim()) && tvInput2.getVisibility() == View.VISIBLE) {
                    AlertToast("请选择所在店铺");
                    return;
                }

                // canCommit also covers checks not repeated above, such as an empty required key
                // person.
                if (!canCommit) return;


                // When editing, the target comes from the loaded key, and nothing is sent, without
                // any message, unless the server returned both a non-zero id and a uuid.
                if (keyId != -1) {
                    uploadKeyInfo.source_id = sourceId;
                    uploadKeyInfo.source_uuid = sourceUuid;
                    if (sourceId != 0 && !TextUtils.isEmpty(sourceUuid)) {
                        updateData(sourceId);
                    }


                } else {
                    // A new key is sent to the source given in the intent.
                    uploadKeyInfo.source_id = sourceID;
                    uploadKeyInfo.source_uuid = sourceUUid;
                    updateData(sourceID);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMARE:
                //压缩拍照图片后上传
                if (!mCameraPicPath.equals("") && PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300,
                        1280, 960)) {
                    File f = new File(mCameraPicPath);
                    if (f.exists()) {
                        if (paths != null) {
                            // paths is reduced to this single file, so the upload callback
                            // recognises it as the last one and hides the dialog.
                            paths.clear();
                            paths.add(mCameraPicPath);
                        }
                        showProgressDialog("上传图片中");
                        upLoadKeyImgs(mCameraPicPath);
                    }
                }
                break;
            case MOTIFY_KEY_STORE:
                if (data == null) return;
                String storeName = data.getStringExtra("department");
                // The store picker returns a display name and key_store_id; any "-" in the name is
                // shown as "/".
                uploadKeyInfo.key_store_id = data.getStringExtra("key_store_id");
                setStoreTxt(storeName, store);
                isCommit();
                break;
            case IMAGE_SELECTOR:
                if (data == null) return;
                // One upload is started per selected path, and the dialog is hidden by the
                // callback whose path equals the last element of this list.
                paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    for (String imgPath : paths) {
                        if (imgPath != null) {
                            upLoadKeyImgs(imgPath);
                        }
                    }

                }


                break;
            case MOTIFY_KEY_AGENY:

                if (data == null) return;
                // Only a new key needs the selection flag; an edited key already has a key person.
                if (keyId == -1) {
                    isSelected = true;
                }

                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    setStoreTxt(name, keyPeople);
                }


                uploadKeyInfo.agent_id = data.getStringExtra("agent_id");

                // The org list is replaced with the picker's list rather than merged.
                uploadKeyInfo.org_id = new ArrayList<>();
                uploadKeyInfo.org_id.addAll(data.getStringArrayListExtra("org_id"));
                isCommit();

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
     * Registered on the key number, remark and cupboard fields; the date, store, key person and
     * photos call isCommit from their own update paths.
     */
    @Override
    public void afterTextChanged(Editable s) {
        isCommit();
    }


    /**
     * The popup is built once and reused; its listeners read the photo count when tapped, so the
     * count is current.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) view.findViewById(R.id.camera);
            TextView gallery = (TextView) view.findViewById(R.id.gallery);
            TextView cancelTxt = (TextView) view.findViewById(R.id.cancle);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sdStatus = Environment.getExternalStorageState();
                    // The camera needs mounted external storage; the cache directory is created if
                    // missing, and if it cannot be created the tap does nothing and the popup
                    // stays open.
                    if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                        String dir = CommonParameter.BASE_IMAGE_CACHE;
                        File f = new File(dir);
                        if (!f.exists() && !f.mkdirs()) {
                            return;
                        }
                        // The file name is the current time in milliseconds, so each capture gets
                        // a new file.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(mCameraPicPath)));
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
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // The picker may add only the remaining slots: with 3 pictures already present
                    // it allows 2.
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - uploadKeyInfo.pic_links.size());
                    intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // The blank area fills the rest of the full-screen popup, so tapping outside the menu
            // closes it.
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Full width and height with a transparent background, so the blank area covers the
            // screen behind the menu.
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        // The popup is shown at the bottom centre of the activity window.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    /**
     * Replaces every "-" in the name with "/" before showing it in the given view: "A-B-C" becomes
     * "A/B/C". It returns early when the store view is null, whichever view is the target.
     */
    private void setStoreTxt(String name, TextView textView) {
        if (store == null) return;
        Pattern p = Pattern.compile("\\-");
        Matcher m = p.matcher(name);
        String slashedText = m.replaceAll("/");
        if (slashedText != null) {
            textView.setText(slashedText);
        }
    }

    /*
    上传钥匙图片
     */
    private void upLoadKeyImgs(final String imgPath) {
        if (mCommentRequest == null) {
            mCommentRequest = new CommonRequest(mContext);
        }

        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            hideProgressDialog();
        } else {
            String userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
            mCommentRequest.upLoadKeyImgs(userId, new File(imgPath), SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                @Override
                public void onResponse(HttpResponse<SourceImageResult> response) {

                    if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                        hideProgressDialog();
                    }
                    if (response.response.code() == 200) {
                        // The success toast needs code 1000, but any 200 response with images
                        // still adds them to the list.
                        if (response.result.code == 1000) {
                            AlertToast("上传图片成功");
                        }
                        List<SourceImageResult.SourceImage> list = response.result.sourceImages;
                        if (uploadKeyInfo.pic_links == null) {
                            uploadKeyInfo.pic_links = new ArrayList<>();
                        }
                        if (list != null && list.size() > 0) {
                            for (SourceImageResult.SourceImage s : list) {
                                UploadKeyInfo.PicLinks picLinks = new UploadKeyInfo.PicLinks();
                                picLinks.name = s.name;
                                picLinks.url = s.url;
                                picLinks.isNew = true;
                                uploadKeyInfo.pic_links.add(picLinks);
                                imgUrlList.add(picLinks.url);
                            }
                        }
                        setmTableGridAdapter();
                        // The pending camera path is cleared only after a successful response.
                        mCameraPicPath = "";


                        if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                            isCommit();
                        }

                    } else {
                        // A non-200 response for an earlier path in the batch gives no message.
                        if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {

                            hideProgressDialog();
                            AlertToast("图片上传失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                    if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {

                        hideProgressDialog();
                        AlertToast("图片上传失败");
                        // After the last path fails paths is cleared, so later callbacks from the
                        // same batch no longer match it and leave the dialog alone.
                        paths.clear();
                    }


                }
            });
        }
    }

    /**
     * The picker allows dates from 70 years before now to 10 years after, and starts at the
     * current time. Only year, month and day wheels are shown, because the type is YEAR_MONTH_DAY.
     */
    private void showTimePicker(View v) {
        Calendar tempCalendar = Calendar.getInstance();
        Calendar minDate = (Calendar) tempCalendar.clone();
        minDate.add(Calendar.YEAR, -70);
        Calendar maxDate = (Calendar) tempCalendar.clone();
        maxDate.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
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
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");

    }

    /*
   九宫格适配器
    */
    class TablePhotoGridAdapter extends BaseAdapter {
        private ArrayList<String> keyImgUrl;
        ViewHolder viewHolder;

        public TablePhotoGridAdapter(List<String> list) {
            // The cast requires an ArrayList; setmTableGridAdapter always passes one.
            this.keyImgUrl = (ArrayList<String>) list;
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile: 2 pictures give 3 cells, and position 2 is the add
            // tile.
            return keyImgUrl.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add tile has no item, so its position returns null.
            if (position > keyImgUrl.size() - 1) return null;
            return keyImgUrl.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views carry their holder as the tag. Listeners are set again on every bind,
            // because a recycled view may last have shown a different position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The add tile hides the delete icon and opens the photo menu unless the limit is
            // reached.
            if (position == keyImgUrl.size()) {
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (keyImgUrl.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showImageEntranceWindow();
                        }
                    }
                });
            } else {
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LogUtil.i("view", position + "");
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        // The preview screen receives the whole URL list and the tapped position.
                        intent.putStringArrayListExtra("url", keyImgUrl);
                        intent.putExtra("pos", position);
                        startActivity(intent);

                    }

                });
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImgDiolog(position, keyImgUrl);


                    }
                });

                // The picture is loaded asynchronously with the shared options, so a failed or
                // empty URL shows the placeholder.
                ImageLoader.getInstance().displayImage(keyImgUrl.get(position), viewHolder.imgPhoto,
                        mImageOptions);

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

    /*
        删除图片
     */
    private void removeImgDiolog(final int position, final ArrayList<String> keyImgUrl) {
        showDialog("提示", "确定删除图片?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (picIdList.size() ==0 ||position > picIdList.size() - 1) {
                            // Local removal must drop the same index from the grid list and
                            // pic_links to keep them aligned.
                            keyImgUrl.remove(position);
                            uploadKeyInfo.pic_links.remove(position);
                            if (mTableGridAdapter != null) {
                                mTableGridAdapter.notifyDataSetChanged();
                            }
                            isCommit();
                            hideDialog();
                        } else {

                            removeKeyPic(keyImgUrl, picIdList.get(position), position);
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideDialog();
                    }

                }
                , true);
    }

    /**
     * Asks the server to delete the picture with the given id. Only result code 1000 removes the
     * index from picIdList, the grid list and pic_links; the server message is shown for every 200
     * response.
     */
    private void removeKeyPic(final ArrayList<String> keyImgUrl, String id, final int position) {
        if (mHouseRequest == null) {
            mHouseRequest = new HouseRequest(mContext);
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            hideDialog();
        } else {
            LoadingDialog.showLoadingDialog(mContext);
            mHouseRequest.removevKeyPic(id, BaseEntity.class,
                    new OkHttpCallback<BaseEntity>() {

                        @Override
                        public void onResponse(HttpResponse<BaseEntity> response) {
                            hideProgressDialog();
                            if (response.response.code() == 200) {
                                if (response.result.code == 1000) {
                                    // Marks that the server record changed, so leaving without
                                    // committing still reports 0x01.
                                    isDone = true;
                                    picIdList.remove(position);
                                    keyImgUrl.remove(position);
                                    uploadKeyInfo.pic_links.remove(position);
                                    if (mTableGridAdapter != null) {
                                        mTableGridAdapter.notifyDataSetChanged();
                                    }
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

    }

    @Override
    public void onBackPressed() {
        if (isDone) {
            setResult(0x01);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Handles only the title-bar back view, registered in registerEvents, with the same result
     * rule as the system back key.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            if (isDone) {
                setResult(0x01);
            }
            finish();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        keyNum.addTextChangedListener(this);
        keyDes.addTextChangedListener(this);
        keyCupoard.addTextChangedListener(this);
    }
}
