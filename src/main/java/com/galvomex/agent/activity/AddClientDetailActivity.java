/*
 * Second step of adding a client: it collects price, area, room and hall ranges, district,
 * business area, community, purpose and level, checks them against required keys from the server,
 * and submits the client. The ClientSource received from the previous screen is the shared state
 * that every picker, the extra-info screen and checkInput read and write. District, business area
 * and community are picked in cascading popups. Confirming one level clears the levels below it
 * and fetches the next list, one request per selected parent. Finishing runs checkInput, then a
 * first-phone check, then addClient, which on success opens the client list.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.ClientTags;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.RequireOptions;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加客源二级页
 */

public class AddClientDetailActivity extends BaseActivity {

    /**
     * Views below are injected by xUtils from activity_addclientdetail. The Least/Most pairs are
     * free-text range bounds that checkInput reads, trims and parses. The district, business,
     * community, use and level text views only display choices made in pickers and are never read
     * back.
     */
    @ViewInject(R.id.clientName)
    private TextView clientName;//姓名
    @ViewInject(R.id.clientCategory)
    private TextView clientCategory;//类型
    @ViewInject(R.id.clientGender)
    private ImageView clientGender;//性别
    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;//价格下限
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;//价格上限
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;//面积下限
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;//面积上限
    @ViewInject(R.id.clientRoomLeast)
    private EditText clientRoomLeast;//室数下限
    @ViewInject(R.id.clientRoomMost)
    private EditText clientRoomMost;//室数上限
    @ViewInject(R.id.clientHallLeast)
    private EditText clientHallLeast;//厅数下限
    @ViewInject(R.id.clientHallMost)
    private EditText clientHallMost;//厅数上限
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;//区域
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;//商圈
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;//小区
    @ViewInject(R.id.clientUse)
    private TextView clientUse;//用途
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;//等级
    @ViewInject(R.id.finish)
    private RelativeLayout finish;//完成
    @ViewInject(R.id.more)
    private RelativeLayout more;//更多

    /**
     * Required-field star markers. initXing shows or hides each one from requiredFields once the
     * server list arrives, and checkInput may hide the price marker again.
     */
    @ViewInject(R.id.priceXing)
    private TextView priceXing;//价格
    @ViewInject(R.id.areaXing)
    private TextView areaXing;//面积
    @ViewInject(R.id.roomXing)
    private TextView roomXing;//室数
    @ViewInject(R.id.hallXing)
    private TextView hallXing;//厅数
    @ViewInject(R.id.districtXing)
    private TextView districtXing;//区域
    @ViewInject(R.id.useXing)
    private TextView useXing;//用途
    @ViewInject(R.id.levelXing)
    private TextView levelXing;//等级

    /**
     * Row labels recoloured by highLight and resetHighLight together with the matching ll_ rows
     * below. Only these seven rows can be highlighted; other missing fields appear only in the
     * dialog list.
     */
    @ViewInject(R.id.level)
    private TextView level;
    @ViewInject(R.id.use)
    private TextView use;
    @ViewInject(R.id.district)
    private TextView district;
    @ViewInject(R.id.hall)
    private TextView hall;
    @ViewInject(R.id.room)
    private TextView room;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.price)
    private TextView price;

    /**
     * Row containers whose background turns to the highlight colour. ll_business and ll_community
     * are also made visible once a district or business selection is confirmed.
     */
    @ViewInject(R.id.ll_area)
    private LinearLayout ll_area;
    @ViewInject(R.id.ll_business)
    private LinearLayout ll_business;
    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.ll_district)
    private LinearLayout ll_district;
    @ViewInject(R.id.ll_hall)
    private LinearLayout ll_hall;
    @ViewInject(R.id.ll_level)
    private LinearLayout ll_level;
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.ll_room)
    private LinearLayout ll_room;
    @ViewInject(R.id.ll_use)
    private LinearLayout ll_use;

    /**
     * One options dialog is reused for both purpose and level. The view passed to setOptionData
     * comes back in onSelect, so one listener can tell which field was picked.
     */
    private OptionsDialog mOptionsDialog;//dialog
    private CommonRequest mCommonRequest;
    private ClientRequest mClientRequest;
    /**
     * Null until it is loaded from preferences in init or fetched by getOptionsData. The use and
     * level clicks fetch first while it is still null.
     */
    private CommonOptions mCommonOptions;
    /**
     * The client being built. init replaces it with the intent's object and onActivityResult
     * replaces it with the extra-info screen's result, so code must always read it through this
     * field rather than keep a reference to it.
     */
    private ClientSource mClientSource = new ClientSource();//客源对象
    /**
     * Server keys whose value is true, filled asynchronously by getRequireOptions without
     * duplicates. Until that response arrives the list is empty, and checkInput then enforces only
     * the status and, outside the special location value, the price range.
     */
    private ArrayList<String> requiredFields = new ArrayList<>();//必填字段
    /**
     * Display labels of missing fields, cleared and rebuilt on every checkInput. highLight matches
     * on these same label strings, so a label change must be made in both places.
     */
    private ArrayList<String> tipsFields = new ArrayList<>();//没填字段

    /**
     * Its bounds are set once in init because setCompoundDrawables draws nothing for a drawable
     * that has no bounds.
     */
    private Drawable checkedDrawable; // 选中图标
    private MultiDistrictAdapter mMultiDistrictAdapter;//区域
    private MultiCommunityAdapter mMultiCommunityAdapter;//小区
    private MultiBusinessAdapter mMultiBusinessAdapter;//商圈


    private PopupWindow mDistrictWindow;//区域
    private PopupWindow mCommunityWindow;//小区
    private PopupWindow mBusinessWindow;//商圈
    /**
     * Working selections edited by the adapters while a popup is open. They are copied into the
     * client's id lists only by the sure button and are rebuilt from those id lists before the
     * next display, so cancelling discards the edits.
     */
    private List<District> mTempDistrictResult = new ArrayList<District>();//区域结果
    private List<Business> mTempBusinessResult = new ArrayList<>();//商圈结果
    private List<Community> mTempCommunityResult = new ArrayList<>();//小区结果

    /**
     * District list cached after the first successful fetch, so reopening the district picker
     * skips the request. mBusinesses and mCommunities instead accumulate the results of every
     * per-parent request and are cleared at the start of each chain.
     */
    private List<District> mDistricts;
    private List<Business> mBusinesses = new ArrayList<>();
    private List<Community> mCommunities = new ArrayList<>();
    /**
     * Stored location string read in init. One specific value makes price required only when the
     * server marks the sale or lease price key for the matching client type; everywhere else price
     * is always required.
     */
    private String location;

    /**
     * xUtils binds clicks on these seven ids to onclick.
     */
    @Event(value = {R.id.clientDistrict, R.id.clientBusiness, R.id.clientCommunity, R.id.clientUse, R.id.clientLevel, R.id.finish, R.id.more},
            type = View.OnClickListener.class)

    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.clientDistrict:
                // The district id list is made non-null because showDistrictWindow tests
                // membership in it. Cached districts are reused; otherwise they are fetched and
                // the picker opens from the response.
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<>();
                }
                if (mDistricts != null && mDistricts.size() > 0) {
                    showDistrictWindow(mDistricts);
                } else {
                    getDistrictList();
                }
                break;
            case R.id.clientBusiness:
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<>();
                }
                // Business areas depend on confirmed districts, so the picker refuses to open
                // until at least one exists. businessId is made non-null because getBusinessList
                // matches fetched ids against it.
                if (mClientSource.districtId.size() == 0) {
                    AlertToast("请选择区域");
                    return;
                }
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<>();
                }
                // Starts the chained per-district fetch, which opens the popup only after the last
                // response.
                getBusinessList(0);
                break;
            case R.id.clientCommunity:
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<>();
                }
                // The same gate one level down: communities are fetched per confirmed business
                // area.
                if (mClientSource.businessId.size() == 0) {
                    AlertToast("请选择商圈");
                    return;
                }
                if (mClientSource.communityId == null) {
                    mClientSource.communityId = new ArrayList<>();
                }
                getCommunityList(0);
                break;
            case R.id.clientUse:
                // With no options yet, getOptionsData fetches them and opens the dialog for this
                // same view on success, so the tap is not lost.
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientLevel:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.more:
                // Opens the extra-info screen with the current client and the required keys.
                // Request code 1 is the one onActivityResult handles to take the edited client
                // back.
                startActivityForResult(new Intent(mContext, AddNewClientMInfoActivity.class)
                        .putExtra("client", mClientSource)
                        .putStringArrayListExtra("requiredFields", requiredFields), 1);
                break;
            case R.id.finish:
                if (checkInput()) {
                    // The city id falls back to 159 when none is stored. It is written only after
                    // validation passes, just before the phone check and submit.
                    mClientSource.city_id = PreferenceUtils.readIntConfig("cityid", mContext, 159);
                    checkFirstPhone();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addclientdetail);
        getLocation();
    }

    /**
     * Loads the client from the intent and shows its name, gender icon and type. Gender "m" and
     * "f" each pick an icon; any other value leaves the layout default. A fresh structure is
     * always attached, so any structure that arrived with the intent is replaced. Options are
     * refetched when the change flag is true or absent, and read from preferences otherwise. The
     * required keys are always requested.
     */
    @Override
    public void init() {
        setTitleText("客源信息");
        location = PreferenceUtils.readStrConfig("location", mContext);

        // The client from the previous screen is optional. Without it the blank ClientSource
        // created at field initialisation stays, and name, gender and type are left unset.
        if (getIntent().getSerializableExtra("client") != null) {
            mClientSource = (ClientSource) getIntent().getSerializableExtra("client");
            clientName.setText(mClientSource.name);
            if ("m".equals(mClientSource.gender)) {
                clientGender.setImageResource(R.mipmap.man);
            } else if ("f".equals(mClientSource.gender)) {
                clientGender.setImageResource(R.mipmap.woman);
            }
            clientCategory.setText(mClientSource.type);
        }
        LogUtil.d("example_user", new Gson().toJson(mClientSource));
        mClientSource.structure = new ClientSource.Structure();
        mCommonRequest = new CommonRequest(mContext);
        mClientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);

        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        //if_change_config  是为了重新获取一下
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            // Passing null fetches and caches the options without opening any dialog.
            getOptionsData(null);
        } else {
            // This may still be null if nothing was cached; the option clicks then fetch on
            // demand.
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        getRequireOptions();
    }

    /**
     * 注册事件
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        // Formats the choice into the tapped label and then stores it. One item is shown with a
        // trailing space. Several items are joined by 、 and the last separator is cut, so [A, B]
        // builds "A、B、" and shows "A、B". An empty choice clears the label.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView)//判断是不是lable
                {
                    if (result.size() == 1) {
                        String str = "";
                        for (String content : result) {
                            str += content + " ";
                        }
                        ((TextView) v).setText(str);

                    } else if (result.size() > 1) {
                        String str = "";
                        for (String content : result) {
                            str += content + "、";
                        }
                        str = str.substring(0, str.length() - 1);
                        ((TextView) v).setText(str);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }

                    // Copies the chosen value into the client field that matches the tapped view.
                    setOptionsValues(v, result);
                }
            }
        });
    }


    /**
     * Asks the server about the client's phone before saving. A 200 reply with code 1000 shows the
     * server message in a one-button dialog whose confirm continues to addClient. Any other reply,
     * and any network failure, goes straight to addClient, so this check only informs and never
     * stops the save.
     */
    private void checkFirstPhone() {
        showProgressDialog();
        mClientRequest.checkFirstPhone(mClientSource.phone, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200 && response.result.code == 1000) {
                    showDialogFirstClient("提示", response.result.message,
                            "确定", null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    addClient();
                                }
                            }, null, false);
                } else {
                    addClient();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                addClient();
            }
        });
    }


    /**
     * The uuid is the stored city prefix followed by the current time in milliseconds; prefix "x"
     * at 1234567890123 ms gives "x1234567890123". A new uuid is built on each attempt, so a retry
     * after an error sends a different one.
     */
    private void addClient() {
        mClientSource.uuid = PreferenceUtils.readStrConfig("cityprefix", mContext) + System.currentTimeMillis();
        showProgressDialog("正在添加客源");

        // With HTTP 200, result code 1001 is a rejection whose message is shown, and any other
        // code counts as success. On success the client list opens for this client type, then this
        // screen and the base-info screen are finished so Back does not return to the form. Other
        // HTTP codes show the error text when status_code is 1000, and a generic network toast
        // otherwise.
        mClientRequest.addClient(mClientSource, myLocation, GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientInfoResult> response) {
                hideProgressDialog();
                if (response == null)
                    return;
                if (response.response.code() == 200) {
                    if (response.result.code == 1001) {
                        if (response.result.message == null) {
                            return;
                        }
                        showDialog("提示", response.result.message,
                                getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    } else {
                        AlertToast("添加客源成功");
                        Intent intent = new Intent(mContext, ClientActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("category", mClientSource.type);
                        startActivity(intent);
                        finish();
                        ProjectApp.getApplication().finishActivity(AddClientBaseInfoActivity.class);
                    }
                } else {
                    if (response.result.status_code == 1000) {
                        if (response.result.errors == null)
                            return;
                        showDialog("提示", response.result.errors.getErrText(),
                                getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message is shown as is; any other exception
                // shows the generic network error string.
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage())) ?  e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * Fetches the shared option lists only when none are held and caches them in preferences under
     * common_option, where init reads them on later launches. When a view was given and the
     * options are present, it opens that view's dialog. Failures stay silent except for the
     * network-unavailable message.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {

                if (response == null) {
                    return;
                }
                if (response.result != null) {
                    CommonOptions result = response.result;
                    mCommonOptions = result;
                    PreferenceUtils.writeObjectConfig("common_option", result, mContext);
                    if (result.options != null && v != null) {
                        showOptionsDialog(v);
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());

                    }
                }
            }
        };

        // Sends a request only when nothing is held yet. The token defaults to an empty string
        // when none is stored.
        if (mCommonOptions == null) {

            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, the extra-info screen, is handled. A returned client replaces
        // mClientSource whole, so selections made on this screen survive only if they travelled in
        // the client sent to that screen.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    if (data.getSerializableExtra("client") != null) {
                        mClientSource = (ClientSource) data.getSerializableExtra("client");
                    }
                }
                break;
        }
    }

    /**
     * Both fields are single choice and are fed from the cached option lists. Callers make sure
     * mCommonOptions is set before calling.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.clientLevel: {
                mOptionsDialog.setTitle("请选择等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_level, v);
            }
            break;
            case R.id.clientUse: {
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
            }
            break;

        }
    }

    /**
     * Keeps only the first item because both dialogs are single choice. The label text is set
     * separately in onSelect.
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.clientLevel: {
                mClientSource.clientLevel = result.get(0);
            }
            break;
            case R.id.clientUse: {
                mClientSource.purpose = result.get(0);
            }
            break;
        }
    }

    /**
     * 获取客源的必填字段
     */
    private void getRequireOptions() {
        // Keeps each key whose value is true and skips keys already held, so a repeated response
        // adds nothing twice. It then refreshes the required-field markers.
        mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>() {
            @Override
            public void onResponse(HttpResponse<RequireOptions> response) {
                if (response.response.code() == 200) {
                    if (response == null) return;
                    if (response.result != null && response.result.client != null) {
                        for (RequireOptions.ClientBean options : response.result.client) {
                            if (options.value) {
                                if (!requiredFields.contains(options.key)) {
                                    requiredFields.add(options.key);
                                }
                            }
                        }
                        //给出必填
                        initXing();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage())) ?  e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 检测输入
     */
    private boolean checkInput() {
        // Returns true only when every required field is filled and all ranges are valid. On
        // success it writes the typed ranges into the client and replaces its null lists with
        // empty ones. Highlights from the previous attempt are cleared first, so only current
        // problems stay coloured.
        resetHighLight();//重置
        tipsFields.clear();
        String price_min = clientPriceLeast.getText().toString().trim();
        String price_max = clientPriceMost.getText().toString().trim();
        String area_min = clientAreaLeast.getText().toString().trim();
        String area_max = clientAreaMost.getText().toString().trim();
        String room_min = clientRoomLeast.getText().toString().trim();
        String room_max = clientRoomMost.getText().toString().trim();
        String hall_min = clientHallLeast.getText().toString().trim();
        String hall_max = clientHallMost.getText().toString().trim();

        // Under the special location value, price is required only for a rent-seeking client when
        // lease_price is required, or a buy-seeking client when sale_price is required; any other
        // case hides the price marker. Elsewhere a price bound is always required. One bound of a
        // pair is enough, because a range counts as missing only when both ends are blank.
        if (TextUtils.equals(location, "guoda")) {
            if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") &&
                    requiredFields.contains("lease_price")) {
                if ((TextUtils.isEmpty(price_min)) && (TextUtils.isEmpty(price_max))) {
                    tipsFields.add("价格");
                }
            } else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") &&
                    requiredFields.contains("sale_price")) {

                if ((TextUtils.isEmpty(price_min)) && (TextUtils.isEmpty(price_max))) {
                    tipsFields.add("价格");
                }
            } else {
                priceXing.setVisibility(View.GONE);
            }
        } else {
            if ((TextUtils.isEmpty(price_min)) && (TextUtils.isEmpty(price_max))) {
                tipsFields.add("价格");
            }
        }

        // Each server key maps to a display label; for example, key house_num adds 室数 and key hall
        // adds 客厅.
        if (requiredFields.contains("area")) {
            if ((TextUtils.isEmpty(area_min)) && (TextUtils.isEmpty(area_max))) {
                tipsFields.add("面积");
            }
        }
        if (requiredFields.contains("house_num")) {
            if ((TextUtils.isEmpty(room_min)) && (TextUtils.isEmpty(room_max))) {
                tipsFields.add("室数");
            }
        }
        if (requiredFields.contains("hall")) {
            if ((TextUtils.isEmpty(hall_min)) && (TextUtils.isEmpty(hall_max))) {
                tipsFields.add("客厅");
            }
        }
        if (requiredFields.contains("district")) {
            if (mClientSource.districtId == null || mClientSource.districtId.size() == 0) {
                tipsFields.add("区域");
            }
        }
        if (requiredFields.contains("purpose")) {
            if (TextUtils.isEmpty(mClientSource.purpose)) {
                tipsFields.add("用途");
            }
        }
        if (requiredFields.contains("level")) {
            if (TextUtils.isEmpty(mClientSource.clientLevel)) {
                tipsFields.add("等级");
            }
        }
        // Toilet, floor and age ranges have no inputs on this screen. They are read from the
        // client as filled by the extra-info screen, and a null range counts as missing.
        if (requiredFields.contains("toilet")) {
            if (mClientSource.structure.w == null || ((TextUtils.isEmpty(mClientSource.structure.w.f))
                    && (TextUtils.isEmpty(mClientSource.structure.w.t)))) {
                tipsFields.add("卫生间");
            }
        }
        if (requiredFields.contains("floor")) {
            if (mClientSource.floorRange == null || ((TextUtils.isEmpty(mClientSource.floorRange.f))
                    && (TextUtils.isEmpty(mClientSource.floorRange.t)))) {
                tipsFields.add("楼层");
            }
        }
        if (requiredFields.contains("house_age")) {

            if (mClientSource.ageRange == null || ((TextUtils.isEmpty(mClientSource.ageRange.f))
                    && (TextUtils.isEmpty(mClientSource.ageRange.t)))) {
                tipsFields.add("房龄");
            }
        }
        // For these lists emptiness is tested first and the required key second. The result is the
        // same as in the other order.
        if (mClientSource.decorationLevel == null || mClientSource.decorationLevel.size() == 0) {
            if (requiredFields.contains("decoration")) {
                tipsFields.add("装修");
            }
        }
        if (mClientSource.direction == null || mClientSource.direction.size() == 0) {
            if (requiredFields.contains("direction")) {
                tipsFields.add("朝向");
            }
        }
        if (mClientSource.archType == null || mClientSource.archType.size() == 0) {
            if (requiredFields.contains("building_type")) {
                tipsFields.add("建筑类型");
            }
        }
        // Payment method is checked by client type: pay_way only for buy-seeking and lease_pay_way
        // only for rent-seeking, each only when its key is required.
        if ("求购".equals(mClientSource.type)) {
            if (mClientSource.pay_way == null || mClientSource.pay_way.size() == 0) {
                if (requiredFields.contains("pay_way")) {
                    tipsFields.add("付款方式");
                }
            }
        } else {
            if ("求租".equals(mClientSource.type)) {
                if (mClientSource.lease_pay_way == null || mClientSource.lease_pay_way.size() == 0) {
                    if (requiredFields.contains("lease_pay_way")) {
                        tipsFields.add("付租方式");
                    }
                }
            }
        }

        if (requiredFields.contains("property_type")) {
            if (TextUtils.isEmpty(mClientSource.communityType)) {
                tipsFields.add("物业");
            }
        }
        if (mClientSource.supporting == null || mClientSource.supporting.size() == 0) {
            if (requiredFields.contains("supporting")) {
                tipsFields.add("配套");
            }
        }

        // Status is required whatever the server list says, and this screen has no input for it.
        // It must therefore arrive in the client from the intent or from the extra-info screen.
        if (TextUtils.isEmpty(mClientSource.clientStatus)) {
            tipsFields.add("状态");
        }
        // Any gap stops here, before any range is parsed or written. The dialog lists the labels,
        // and its confirm button highlights the rows that highLight knows.
        if (tipsFields.size() != 0) {
            showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    highLight(tipsFields);//高亮颜色
                }
            });
            return false;
        } else {

            // Range checks run in the order price, area, room, hall and stop at the first failure,
            // highlighting only that row. Each given bound must be above zero and min may not
            // exceed max: 300 to 200 fails, while 200 alone passes.
            if (!TextUtils.isEmpty(price_min)) {
                if (Float.parseFloat(price_min) <= 0) {
                    AlertToast("价格最小值必须大于0");
                    ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
                    price.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(price_max)) {
                if (Float.parseFloat(price_max) <= 0) {
                    AlertToast("价格最大值必须大于0");
                    ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
                    price.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(price_min) && !TextUtils.isEmpty(price_max)) {
                if (Float.parseFloat(price_min) > Float.parseFloat(price_max)) {
                    AlertToast("价格最小值不能大于最大值");
                    ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
                    price.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }

            // Only the range that matches the client type gets the typed values; the other is
            // written with null ends, so a type switch leaves no stale range. For any other type
            // neither range is touched.
            ClientSource.PriceRange priceRange = new ClientSource.PriceRange();
            ClientSource.RentPriceRange rentPriceRange = new ClientSource.RentPriceRange();
            if ("求租".equals(mClientSource.type)) {
                rentPriceRange.f = price_min;
                rentPriceRange.t = price_max;
                mClientSource.rentPriceRange = rentPriceRange;

                priceRange.f = null;
                priceRange.t = null;
                mClientSource.priceRange = priceRange;

            } else if ("求购".equals(mClientSource.type)) {
                priceRange.f = price_min;
                priceRange.t = price_max;
                mClientSource.priceRange = priceRange;

                rentPriceRange.f = null;
                rentPriceRange.t = null;
                mClientSource.rentPriceRange = rentPriceRange;
            }

            if (!TextUtils.isEmpty(area_min)) {
                if (Float.parseFloat(area_min) <= 0) {
                    AlertToast("面积最小值必须大于0");
                    ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
                    area.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(area_max)) {
                if (Float.parseFloat(area_max) <= 0) {
                    AlertToast("面积最大值必须大于0");
                    ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
                    area.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(area_min) && !TextUtils.isEmpty(area_max)) {
                if (Float.parseFloat(area_min) > Float.parseFloat(area_max)) {
                    AlertToast("面积最小值不能大于最大值");
                    ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
                    area.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            // Area is stored for every client type, and empty bounds are stored as empty strings.
            ClientSource.ArchsqureRange archsqureRange = new ClientSource.ArchsqureRange();
            archsqureRange.f = area_min;
            archsqureRange.t = area_max;
            mClientSource.archsqureRange = archsqureRange;

            if (!TextUtils.isEmpty(room_min)) {
                if (Float.parseFloat(room_min) <= 0) {
                    AlertToast("室数最小值必须大于0");
                    room.setTextColor(getResources().getColor(R.color.highlightfont));


                    ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
                    return false;
                }
            }

            if (!TextUtils.isEmpty(room_max)) {
                if (Float.parseFloat(room_max) <= 0) {
                    AlertToast("室数最大值必须大于0");
                    room.setTextColor(getResources().getColor(R.color.highlightfont));


                    ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
                    return false;
                }
            }

            // Room counts are tested above zero as floats but compared here as integers, unlike
            // price and area.
            if (!TextUtils.isEmpty(room_min) && !TextUtils.isEmpty(room_max)) {
                if (Integer.parseInt(room_min) > Integer.parseInt(room_max)) {


                    AlertToast("室数最小值不能大于最大值");
                    room.setTextColor(getResources().getColor(R.color.highlightfont));

                    ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
                    return false;
                }
            }

            // Rooms and halls go into the structure created in init.
            ClientSource.R roomRange = new ClientSource.R();
            roomRange.f = room_min;
            roomRange.t = room_max;
            mClientSource.structure.r = roomRange;



            if (!TextUtils.isEmpty(hall_min)) {
                if (Float.parseFloat(hall_min) <= 0) {


                    AlertToast("客厅最小值必须大于0");
                    ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));

                    hall.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }

            if (!TextUtils.isEmpty(hall_max)) {
                if (Float.parseFloat(hall_max) <= 0) {
                    AlertToast("客厅最大值必须大于0");
                    ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));

                    hall.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }


            if (!TextUtils.isEmpty(hall_min) && !TextUtils.isEmpty(hall_max)) {
                if (Integer.parseInt(hall_min) > Integer.parseInt(hall_max)) {

                    AlertToast("客厅最小值不能大于最大值");

                    ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
                    hall.setTextColor(getResources().getColor(R.color.highlightfont));

                    return false;
                }
            }

            ClientSource.T hallRange = new ClientSource.T();
            hallRange.f = hall_min;
            hallRange.t = hall_max;
            mClientSource.structure.t = hallRange;

            //商圈id
            if (mClientSource.businessId == null) {
                // From here on, null lists become empty ones. This happens only after validation
                // has passed, so the submitted client carries every list field.
                mClientSource.businessId = new ArrayList<String>();
            }
            //小区id
            if (mClientSource.communityId == null) {
                mClientSource.communityId = new ArrayList<String>();
            }
            //物业类型id
            if (mClientSource.ownershipType == null) {
                mClientSource.ownershipType = new ArrayList<String>();
            }
            //特别交易-id
            if (mClientSource.specialType == null) {
                mClientSource.specialType = new ArrayList<String>();
            }
            //当前设备-id

            if (mClientSource.facilityType == null) {
                mClientSource.facilityType = new ArrayList<String>();
            }

            //装修等级id
            if (mClientSource.decorationLevel == null) {
                mClientSource.decorationLevel = new ArrayList<String>();
            }
            //朝向id
            if (mClientSource.direction == null) {
                mClientSource.direction = new ArrayList<String>();
            }

            //建筑类型id
            if (mClientSource.archType == null) {
                mClientSource.archType = new ArrayList<String>();
            }

            //付款方式id
            if (mClientSource.pay_way == null) {
                mClientSource.pay_way = new ArrayList<String>();
            }
            //付租方式id
            if (mClientSource.lease_pay_way == null) {
                mClientSource.lease_pay_way = new ArrayList<String>();
            }

            if (mClientSource.supporting == null) {
                mClientSource.supporting = new ArrayList<String>();
            }

            // Tags default to all four flags false when the client arrives without any.
            if (mClientSource.clientTags == null) {
                ClientTags tags = new ClientTags();
                tags.u = false;
                tags.a = false;
                tags.e = false;
                tags.s = false;
                mClientSource.clientTags = tags;
            }
            return true;
        }
    }

    /**
     * Builds and shows the dialog that lists the missing labels; the listener runs on its positive
     * button.
     */
    public void showRequiredFieldsDialog(List<String> tags, DialogInterface.OnClickListener listener) {
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(tags);
        builder.setPositiveButton(listener);
        RequiredFieldsDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Restores the seven highlightable rows to white with black labels.
     */
    public void resetHighLight() {
        ll_price.setBackgroundColor(getResources().getColor(R.color.white));
        price.setTextColor(getResources().getColor(R.color.blackfont));

        ll_area.setBackgroundColor(getResources().getColor(R.color.white));
        area.setTextColor(getResources().getColor(R.color.blackfont));

        ll_room.setBackgroundColor(getResources().getColor(R.color.white));
        room.setTextColor(getResources().getColor(R.color.blackfont));

        ll_hall.setBackgroundColor(getResources().getColor(R.color.white));
        hall.setTextColor(getResources().getColor(R.color.blackfont));

        ll_district.setBackgroundColor(getResources().getColor(R.color.white));
        district.setTextColor(getResources().getColor(R.color.blackfont));

        ll_use.setBackgroundColor(getResources().getColor(R.color.white));
        use.setTextColor(getResources().getColor(R.color.blackfont));

        ll_level.setBackgroundColor(getResources().getColor(R.color.white));
        level.setTextColor(getResources().getColor(R.color.blackfont));

    }


    /**
     * Colours only the rows whose label appears in the list. Labels such as 装修 or 状态 have no row
     * here and are shown only in the dialog.
     */
    private void highLight(List<String> tips) {
        if (tips.contains("价格")) {
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tips.contains("面积")) {
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tips.contains("室数")) {
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            room.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tips.contains("客厅")) {
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tips.contains("区域")) {
            ll_district.setBackgroundColor(getResources().getColor(R.color.highlight));
            district.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tips.contains("用途")) {
            ll_use.setBackgroundColor(getResources().getColor(R.color.highlight));
            use.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tips.contains("等级")) {
            ll_level.setBackgroundColor(getResources().getColor(R.color.highlight));
            level.setTextColor(getResources().getColor(R.color.highlightfont));
        }

    }

    /**
     * Shows a star for each required field. The price rule mirrors checkInput: under the special
     * location it depends on client type and the matching price key, and elsewhere price is always
     * starred.
     */
    private void initXing() {
        if (TextUtils.equals(location, "guoda")) {
            //必填的求租价格
            if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") &&
                    requiredFields.contains("lease_price")) {
                priceXing.setVisibility(View.VISIBLE);
            }
            //必填的求购价格
            else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") &&
                    requiredFields.contains("sale_price")) {
                priceXing.setVisibility(View.VISIBLE);
            } else {
                priceXing.setVisibility(View.GONE);
            }
        } else {
            priceXing.setVisibility(View.VISIBLE);
        }
        if (requiredFields.contains("area")) {
            areaXing.setVisibility(View.VISIBLE);
        } else {
            areaXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("house_num")) {
            roomXing.setVisibility(View.VISIBLE);
        } else {
            roomXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("hall")) {
            hallXing.setVisibility(View.VISIBLE);
        } else {
            hallXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("district")) {
            districtXing.setVisibility(View.VISIBLE);
        } else {
            districtXing.setVisibility(View.GONE);
        }


        if (requiredFields.contains("purpose")) {
            useXing.setVisibility(View.VISIBLE);
        } else {
            useXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("level")) {
            levelXing.setVisibility(View.VISIBLE);
        } else {
            levelXing.setVisibility(View.GONE);
        }

    }

    /*--------------------------------以下代码为区域 商圈 小区选择--------------------------------*/

    //获取区域列表
    private void getDistrictList() {
        // Fetches districts for the stored city (159 if none is stored), caches them in mDistricts
        // and opens the picker. A non-200 reply shows only a toast and leaves the cache null, so
        // the next tap retries.
        showProgressDialog("正在获取区域列表");
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getDistrictList("" + PreferenceUtils.readIntConfig("cityid", mContext, 159), token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    showDistrictWindow(response.result.getDistrictList());
                } else {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LoadingDialog.dismissLoadingDialog();
                Toast.makeText(mContext, (("网络不可用,请检查网络".equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error)), Toast.LENGTH_LONG).show();
            }
        });
    }

    //递归获得商圈列表
    private void getBusinessList(final int index) {
        // Fetches business areas one district at a time, each request started from the previous
        // response, so results arrive in district order. Index 0 resets the accumulated list and
        // the working selection and shows progress. An index equal to the district count ends at
        // once, so an empty district list does nothing. For districts [3, 7]: fetch 3; since 0+1
        // is not 2, fetch 7; since 1+1 is 2, hide progress and open the popup.
        if (index == mClientSource.districtId.size())
            return;
        if (index == 0) {
            mBusinesses.clear();
            mTempBusinessResult.clear();
            showProgressDialog("正在获取商圈列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getBusinessList(mClientSource.districtId.get(index), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                // Only HTTP 200 is treated as data. Each reply is appended to mBusinesses, so the
                // popup shows the areas of all selected districts together.
                if (response.response.code() == 200) {
                    List<Business> businesses = response.result.getBusinesslist();
                    mBusinesses.addAll(businesses);
                    for (Business business : businesses) {
                        // Previously confirmed business ids are marked as selected again,
                        // comparing the id as a decimal string.
                        if (mClientSource.businessId.contains(Integer.toString(business.getId()))) {
                            mTempBusinessResult.add(business);
                        }
                    }
                    if (index + 1 == mClientSource.districtId.size()) {
                        hideProgressDialog();
                        showBusinessWindow(mBusinesses);
                    } else {
                        getBusinessList(index + 1);
                    }
                } else {
                    // A failed step ends the chain without opening the popup. Entries already
                    // gathered stay until the next index-0 call clears them.
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext, ("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error)), Toast.LENGTH_LONG).show();
            }
        });
    }

    //递归获得小区列表
    private void getCommunityList(final int index) {
        // Uses the same chained scheme as getBusinessList: one request per confirmed business
        // area, confirmed community ids marked again, and the popup opened after the last reply.
        if (index == mClientSource.businessId.size())
            return;
        if (index == 0) {
            mCommunities.clear();
            mTempCommunityResult.clear();
            showProgressDialog("正在获取小区列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommunityList(mClientSource.businessId.get(index), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if (response.response.code() == 200) {
                    List<Community> communities = response.result.getCommunitylist();
                    mCommunities.addAll(communities);
                    for (Community community : communities) {
                        if (mClientSource.communityId.contains(Integer.toString(community.getId()))) {
                            mTempCommunityResult.add(community);
                        }
                    }
                    if (index + 1 == mClientSource.businessId.size()) {
                        hideProgressDialog();
                        showCommunityWindow(mCommunities);
                    } else {
                        getCommunityList(index + 1);
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext, ("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error)), Toast.LENGTH_LONG).show();
            }
        });
    }

    //选择区域dilog
    private void showDistrictWindow(final List<District> districtList) {
        // The popup and its buttons are built on first use and then kept. Each call refreshes the
        // working selection from the confirmed ids and the list data, dims the window to 0.6, and
        // shows the popup at the bottom.
        if (null == mDistrictWindow) {
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel: {
                            if (mDistrictWindow != null && mDistrictWindow.isShowing())
                                mDistrictWindow.dismiss();
                        }
                        break;
                        case R.id.txt_sure: {
                            // Confirming districts invalidates everything below: business and
                            // community ids, values, labels and working selections are all cleared
                            // before the new district ids are written.
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;

                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();

                            // Names are joined with trailing spaces, so names A and B show "A B ".
                            // Ids are stored as decimal strings to match the membership tests.
                            String districtid = "";
                            List<String> districtIds = new ArrayList<String>();
                            for (District district : mTempDistrictResult) {
                                districtid += district.getName() + " ";
                                districtIds.add(Integer.toString(district.getId()));
                            }
                            clientDistrict.setText(districtid);
                            mClientSource.districtId = districtIds;
                            if (mDistrictWindow != null && mDistrictWindow.isShowing())
                                mDistrictWindow.dismiss();
                            // With at least one district, the business row is shown and the
                            // business chain starts at once. An empty confirmation stops after
                            // clearing.
                            if (mClientSource.districtId.size() > 0) {
                                ll_business.setVisibility(View.VISIBLE);
                                if (mClientSource.businessId == null) {
                                    mClientSource.businessId = new ArrayList<String>();
                                }
                                getBusinessList(0);
                            }
                        }
                        break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            // Height is half the screen height in pixels; a 1920-pixel screen gives 960.
            mDistrictWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    (DisplayUtil.getScreenMetrics(mContext).y) / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setText("区域");
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTempDistrictResult.clear();
        // Iterates mDistricts, which both callers set to the same list passed in, so the
        // checkmarks follow the confirmed ids.
        for (District district : mDistricts) {
            if (mClientSource.districtId.contains(Integer.toString(district.getId()))) {
                mTempDistrictResult.add(district);
            }
        }

        // All three popups inflate the same layout, so each finds its list under the shared
        // list_region id.
        ListView gvJobType = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        // The adapter is created and attached once; later calls only swap its data.
        if (mMultiDistrictAdapter == null) {
            mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, districtList);
            gvJobType.setAdapter(mMultiDistrictAdapter);

        } else {
            mMultiDistrictAdapter.setDataSource(districtList);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mDistrictWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //选择商圈dilog
    private void showBusinessWindow(final List<Business> businessList) {
        // Built once like the district popup. No working selection is rebuilt here because
        // getBusinessList already rebuilt it from the confirmed ids.
        if (null == mBusinessWindow) {
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel: {
                            if (mBusinessWindow != null && mBusinessWindow.isShowing())
                                mBusinessWindow.dismiss();
                        }
                        break;
                        case R.id.txt_sure: {

                            // Confirming business areas clears only the community level below.
                            mClientSource.communityId = null;
                            mClientSource.community = null;
                            clientCommunity.setText("");
                            mTempCommunityResult.clear();

                            String businessValue = "";
                            List<String> businessIds = new LinkedList<>();
                            for (Business business : mTempBusinessResult) {
                                businessValue += business.getName() + " ";
                                businessIds.add(Integer.toString(business.getId()));
                            }
                            clientBusiness.setText(businessValue);
                            mClientSource.businessId = businessIds;
                            if (mBusinessWindow != null && mBusinessWindow.isShowing())
                                mBusinessWindow.dismiss();
                            // A non-empty confirmation reveals the community row and starts the
                            // community chain.
                            if (mClientSource.businessId.size() > 0) {
                                ll_community.setVisibility(View.VISIBLE);
                                if (mClientSource.communityId == null) {
                                    mClientSource.communityId = new ArrayList<String>();
                                }
                                getCommunityList(0);
                            }
                        }
                        break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mBusinessWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    (DisplayUtil.getScreenMetrics(mContext).y) / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setText("商圈");
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        ListView gvJobType = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiBusinessAdapter == null) {
            mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, businessList);
            gvJobType.setAdapter(mMultiBusinessAdapter);

        } else {
            mMultiBusinessAdapter.setDataSource(businessList);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mBusinessWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //选择小区dilog
    private void showCommunityWindow(final List<Community> communityList) {
        // Community is the last level: confirming writes titles and ids and starts no further
        // fetch.
        if (null == mCommunityWindow) {
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel: {
                            if (mCommunityWindow != null && mCommunityWindow.isShowing())
                                mCommunityWindow.dismiss();
                        }
                        break;
                        case R.id.txt_sure: {
                            // Titles are joined with trailing spaces for the label, and ids are
                            // stored as decimal strings.
                            String communityValue = "";
                            List<String> communityIds = new LinkedList<>();
                            for (Community community : mTempCommunityResult) {
                                communityValue += community.getTitle() + " ";
                                communityIds.add(Integer.toString(community.getId()));
                            }
                            clientCommunity.setText(communityValue);
                            mClientSource.communityId = communityIds;
                            if (mCommunityWindow != null && mCommunityWindow.isShowing())
                                mCommunityWindow.dismiss();
                        }
                        break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mCommunityWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    (DisplayUtil.getScreenMetrics(mContext).y) / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setText("小区");
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        ListView gvJobType = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiCommunityAdapter == null) {
            mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, communityList);
            gvJobType.setAdapter(mMultiCommunityAdapter);

        } else {
            mMultiCommunityAdapter.setDataSource(communityList);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mCommunityWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Restores full window brightness when any of the three popups closes, undoing the 0.6 dim set
     * when it opened.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
        }

    }

    /**
     * 区域数据适配
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District> {


        public MultiDistrictAdapter(Context context, List<District> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i("getView", "position=" + position);

            // Rows are plain centred text views, created only when no recycled view is given.
            // Recycled rows get their text, checkmark and listener rebound below.
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                // Padding is 10 dp on every side, converted to pixels.
                int h = DisplayUtil.dip2px(mContext, 10);
                convertView.setPadding(h, h, h, h);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            final TextView textView = (TextView) convertView;
            final District district = mDatas.get(position);
            textView.setText(district.getName());
            // Checked state is read from the working selection each time, so a recycled row
            // reflects its current entity.
            if (mTempDistrictResult.contains(district)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }

            // A tap toggles the entity in the working selection and updates the row at once
            // without notifying the adapter. Nothing reaches the client until the sure button.
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTempDistrictResult.contains(district)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempDistrictResult.remove(district);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempDistrictResult.add(district);
                    }
                }
            });

            return textView;
        }

        /**
         * Left empty; rows update themselves in their click listener.
         */
        @Override
        public void updateUI(int position) {

        }
    }

    /**
     * 商圈数据适配器
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business> {


        public MultiBusinessAdapter(Context context, List<Business> datas) {
            super(context, datas);
        }

        /**
         * Uses the same row scheme as the district adapter, backed by the business working
         * selection.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                int h = DisplayUtil.dip2px(mContext, 10);
                convertView.setPadding(h, h, h, h);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.neirong));
            }


            final TextView textView = (TextView) convertView;
            final Business business = mDatas.get(position);
            textView.setText(business.getName());
            if (mTempBusinessResult.contains(business)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTempBusinessResult.contains(business)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempBusinessResult.remove(business);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempBusinessResult.add(business);
                    }
                }
            });
            return textView;
        }

        @Override
        public void updateUI(int position) {

        }
    }


    /**
     * 小区数据适配
     */
    private class MultiCommunityAdapter extends BaseListAdapter<Community> {

        public MultiCommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        /**
         * Uses the same row scheme, showing community titles and backed by the community working
         * selection.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                int h = DisplayUtil.dip2px(mContext, 10);
                convertView.setPadding(h, h, h, h);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            final TextView textView = (TextView) convertView;
            final Community community = mDatas.get(position);
            textView.setText(community.getTitle());
            if (mTempCommunityResult.contains(community)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTempCommunityResult.contains(community)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempCommunityResult.remove(community);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempCommunityResult.add(community);
                    }
                }
            });
            return textView;
        }

        @Override
        public void updateUI(int position) {

        }
    }
}
