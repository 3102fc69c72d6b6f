/*
 * Edits one client record received as an "id" extra. getClientSource loads it into mClientSource
 * and initClientInfo copies it into a three-page ViewPager form. Edits go back into that same
 * model through option dialogs, district, business and community popups, and contact actions.
 * checkInput then validates the form, normalizes the model and highlights missing rows, and
 * modifyClient serializes the model and submits it. Loading the record starts the required-field
 * request, whose result decides which markers show and which fields checkInput demands. The call
 * flow stores a Bundle and an isCall flag that a phone-state listener, registered only between
 * onResume and onPause, uses to open the call trace screen when the line goes idle.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.ClientContactListAdapter;
import com.galvomex.agent.adapter.MutiTagGridAdapter;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.ClientSourceEdit;
import com.galvomex.agent.entity.ClientTags;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.GetClientCall;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.GetClientSourceResult;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.RequireOptions;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.impl.ListAdapterListener;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own ListAdapterListener, so each contact row reports button taps through
 * onClickEvent and checkbox toggles through onCheckEvent. The row's position and the clicked view
 * id tell these methods which contact and which action are meant.
 */
public class NetEntrustModifyClientActivity extends BaseActivity implements ListAdapterListener {
    // 客户的编号
    private int clientId;
    /**
     * Starts true. initClientInfo sets it to false when the loaded record has tags but the tag
     * adapter does not exist yet. initCheckMutiGridAdapter then applies the record's tags once it
     * builds the adapter. The options request and the record request race, and this flag makes the
     * tags land whichever one finishes first.
     */
    private boolean isSelectChecked = true;

    /**
     * Bounds are set in init because setCompoundDrawables draws nothing for a drawable with empty
     * bounds. It marks selected rows in the district, business and community popups.
     */
    private Drawable checkedDrawable;
    private OptionsDialog mOptionsDialog;
    private List<Mobile> MobileList = new ArrayList<>();
    /**
     * Used by cancelCall to cancel a pending call. The other requests go through mClientRequest
     * and mCommonRequest.
     */
    private CallRequest callRequest;

    /**
     * Bound by one of the x.view().inject calls in initViewpager. initViewpager hides it when the
     * is_agent preference is true.
     */
    @ViewInject(R.id.update_tex)
    private TextView updateTextView;

    /**
     * Only sets the content view. The views inside the pager pages are not bound until
     * initViewpager inflates and injects them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyclient);
    }

    @Override
    public void init() {
        // The base class call comes first because right and mContext, used just below, are
        // base-class members.
        super.init();
        setTitleText("编辑客源");
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        right.setVisibility(View.VISIBLE);
        right.setText("提交客源");
        // ** 编辑客户传过来一个客户的编号
        clientId = getIntent().getIntExtra("id", 0);
        // Read from the same "id" extra as clientId. clientId is used for loading, contacts and
        // the owner org screen. netEnustId is used only as the id in the update request sent by
        // modifyClient.
        netEnustId = getIntent().getIntExtra("id", 0);
        mCommonRequest = new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mClientRequest = new ClientRequest(mContext);
        // The three request helpers are built before anything else runs, because getClientSource
        // and getOptionsData use them further down.
        callRequest = new CallRequest(mContext);

        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        // 调用setBounds设置图片大小，如果没有这行代码 图片的大小就和设置进去的图片大小有关 比如 这个图片很大getMinimumWidth就是图片的大小
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        downDrawable = getResources().getDrawable(R.mipmap.arrow_down_white);
        // 调用setBounds设置图片大小，如果没有这行代码 图片的大小就和设置进去的图片大小有关 比如 这个图片很大getMinimumWidth就是图片的大小
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        upDrawable = getResources().getDrawable(R.mipmap.arrow_up_white);
        // 调用setBounds设置图片大小，如果没有这行代码 图片的大小就和设置进去的图片大小有关 比如 这个图片很大getMinimumWidth就是图片的大小
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        // Must run before getClientSource and initCheckMutiGridAdapter. The form fields those
        // methods touch are bound by the inject calls inside initViewpager.
        initViewpager();
        // ** 先请求一次客源的详情
        getClientSource();
        // ** 需要更新则重新请求一次options接口,否则直接从本地获取
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            // Passing a null view means the response only builds the tag grid and opens no dialog.
            // getOptionsData sends nothing when mCommonOptions is already set, and it is still
            // null at this point.
            getOptionsData(null);

        } else {
            // Reads the copy that an earlier getOptionsData response saved under "common_option".
            // The tag grid is then built from it without a network round trip.
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }

        // The listener is created here but only attached in onResume and detached in onPause.
        // Call-state changes are therefore only seen while this screen is in the foreground.
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mPhoneListener = new MyPhoneStateListener();

    }

    // ** 获取必填项
    private void getRequireOptions() {

        // Each ClientBean from the server pairs a field key with a flag. Keys with a true flag are
        // appended to requiredFields, and initXing then redraws the markers. This runs from the
        // load callback because initXing and checkInput also read mClientSource.type, which is
        // only known after loading.
        mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>() {
            @Override
            public void onResponse(HttpResponse<RequireOptions> response) {
                if (response.response.code() == 200) {
                    if (response != null && response.result != null) {
                        RequireOptions requireOptions = response.result;
                        List<RequireOptions.ClientBean> clientBean = requireOptions.client;
                        for (RequireOptions.ClientBean bean : clientBean) {
                            // getClientSource runs again after a contact is deleted, so this
                            // request can repeat. The contains check keeps a key from being added
                            // twice. Keys are never removed, so a field flagged once stays
                            // required for the life of the screen.
                            if (bean.value && !requiredFields.contains(bean.key)) {
                                requiredFields.add(bean.key);
                            }
                        }
                        // The markers are refreshed only after requiredFields is filled. Their
                        // visibility and the checkInput rules then come from the same list.
                        initXing();

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exact network-unavailable message is shown as is. Any other failure
                // shows the general network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * 初始化必填字段
     */
    private void initXing() {
        LogUtil.d("client_edit", "requiredFields===" + requiredFields);
        // ** 价格和状态写死为必填项
        priceXing.setVisibility(View.VISIBLE);
        // Each block maps one server key to one marker view. "house_num" maps to roomXing and
        // "supporting" to matXing. Example: requiredFields = [area, floor] shows areaXing and
        // floorXing and hides the other optional markers. The price and status markers are shown
        // in either case.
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
        if (requiredFields.contains("toilet")) {
            toiletXing.setVisibility(View.VISIBLE);
        } else {
            toiletXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("floor")) {
            floorXing.setVisibility(View.VISIBLE);
        } else {
            floorXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("house_age")) {
            ageXing.setVisibility(View.VISIBLE);
        } else {
            ageXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("direction")) {
            directionXing.setVisibility(View.VISIBLE);
        } else {
            directionXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("decoration")) {
            decorationXing.setVisibility(View.VISIBLE);
        } else {
            decorationXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("supporting")) {
            matXing.setVisibility(View.VISIBLE);
        } else {
            matXing.setVisibility(View.GONE);
        }
        // The pay-way row is shared by both trade types. For "求购" it follows the "pay_way" key and
        // the label reads 付款方式. For "求租" it follows "lease_pay_way" and the label reads 付租方式. Any
        // other type leaves both the marker and the label as they were.
        if ("求购".equals(mClientSource.type)) {
            if (requiredFields.contains("pay_way")) {
                paywayXing.setVisibility(View.VISIBLE);
            } else {
                paywayXing.setVisibility(View.GONE);
            }
            payway.setText("付款方式");
        } else if ("求租".equals(mClientSource.type)) {
            if (requiredFields.contains("lease_pay_way")) {
                paywayXing.setVisibility(View.VISIBLE);
            } else {
                paywayXing.setVisibility(View.GONE);
            }
            payway.setText("付租方式");
        }
        if (requiredFields.contains("property_type")) {
            propertyXing.setVisibility(View.VISIBLE);
        } else {
            propertyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("building_type")) {
            structureXing.setVisibility(View.VISIBLE);
        } else {
            structureXing.setVisibility(View.GONE);
        }
        // Status is shown as required whatever the server says, which matches checkInput: it
        // demands clientStatus without looking at requiredFields.
        statusXing.setVisibility(View.VISIBLE);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Keeps the radio group in step when the user swipes pages. onCheckChanged maps radio ids
        // back to page indexes, so a swipe checks a radio and its handler selects the page that is
        // already showing.
        mClientInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mClientInfoRg.check(R.id.rb_baseinfo);
                        break;
                    case 1:
                        mClientInfoRg.check(R.id.rb_clientinfo);
                        break;
                    case 2:
                        mClientInfoRg.check(R.id.rb_ownerinfo);
                        break;
                    default:
                        break;
                }
            }
        });

        // ** 监听选择 并且把选择的数据映射到数据模型上
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            // Receives the choices from mOptionsDialog together with the view that opened it. The
            // anchor view then decides, in setOptionsValues, which model field gets the choices.
            @Override
            public void onSelect(List<String> choiceList, View anchorView, int mode) {
                // ** 这里设置一下单选和多选的时候tv的显示问题
                if (anchorView instanceof TextView) {
                    // One choice is shown with a trailing space. Several are joined with 、 and the
                    // last separator is cut off, so ["南","北"] shows "南、北". No choices clears the
                    // text.
                    if (choiceList.size() == 1) {
                        String shownText = "";
                        for (String label : choiceList) {
                            shownText += label + " ";
                        }
                        ((TextView) anchorView).setText(shownText);
                    } else if (choiceList.size() > 1) {
                        String shownText = "";
                        for (String label : choiceList) {
                            shownText += label + "、";
                        }
                        ((TextView) anchorView).setText(shownText.substring(0, shownText.length() - 1));
                    } else if (choiceList.size() == 0) {
                        ((TextView) anchorView).setText("");
                    }
                    // The model is updated only when the anchor is a TextView. A choice made from
                    // any other anchor changes neither the text nor mClientSource.
                    setOptionsValues(anchorView, choiceList);

                }
            }
        });

        // ** 为了不让那个菜单出现
        android.view.ActionMode.Callback callback = new ActionMode.Callback() {
            // Returning false from onCreateActionMode cancels the text-selection action mode.
            // Long-pressing the name field then brings up no copy/paste bar.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        // The callback is attached only to clientName. The price and range fields keep the normal
        // selection menu.
        clientName.setCustomSelectionActionModeCallback(callback);
        // ** 标签监听
        clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped tag inside the adapter. checkInput later reads the selection
                // back through getSelectedOptions.
                clientFeatureAdapter.updateUI(position);
            }
        });
    }

    /**
     * 绑定viewpager
     */
    private void initViewpager() {
        // ** 获取填充进档案页面的三个Viewpage 分别是基本信息,客源信息,业主信息
        View clientBasicView = getLayoutInflater().inflate(R.layout.clientbasicinfo, null);
        // Pages are added in a fixed order: basic info at index 0, client details at 1, owner at
        // 2. registerEvents, onCheckChanged and ClientPagerAdapter's owner-row hookup all rely on
        // these indexes.
        View clientDetailView = getLayoutInflater().inflate(R.layout.clientdetailinfo, null);
        View clientOwnerView = getLayoutInflater().inflate(R.layout.clientownerinfo, null);
        // Each inject call binds the @ViewInject fields whose ids are found in that page. Fields
        // from all three pages become usable only after these calls.
        x.view().inject(this, clientBasicView);
        x.view().inject(this, clientDetailView);
        x.view().inject(this, clientOwnerView);

        mViewList.add(clientBasicView);
        mViewList.add(clientDetailView);
        mViewList.add(clientOwnerView);
        mClientInfoVp.setAdapter(new ClientPagerAdapter(mViewList));
        if (is_agent) {
            updateTextView.setVisibility(View.GONE);
        }

    }

    /**
     * 获取选项数据 包括如买卖类型,来源等数据
     */
    private void getOptionsData(View v) {
        // Stores the fetched options in mCommonOptions and in preferences. What happens next
        // depends on whether a field tap (v) or init (null) started the fetch.
        OkHttpCallback<CommonOptions> responseOk = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // 如果没有数据
                if (response == null || response.result == null) {
                    return;
                }
                CommonOptions commonOptions = response.result;
                mCommonOptions = commonOptions;
                // Cached under "common_option" so init can later skip the request when the
                // "if_change_config" preference is false.
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                CommonOptions.Options options = commonOptions.options;
                // A non-null v means the user tapped an option field before any options were
                // loaded. The dialog for that field opens as soon as the data arrives, so the tap
                // is not lost.
                if (options != null && v != null) {
                    showOptionsDialog(v);
                    // ** 标签适配器还没有创建时创建一次
                    if (clientFeatureAdapter == null) {
                        initCheckMutiGridAdapter();
                    }
                }
                // The init path only needs the tag grid. If options is null, neither branch runs
                // and nothing changes.
                if (options != null && v == null) {
                    initCheckMutiGridAdapter();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exact network-unavailable message is shown. Any other failure ends
                // silently, and the next tap on an option field tries again because mCommonOptions
                // is still null.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        // Nothing is requested once options exist. Two taps before the first response both send a
        // request, since mCommonOptions stays null until one of them answers.
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, responseOk);
        }
    }

    /**
     * Builds and shows the dialog that lists missing fields. The given listener runs when the
     * positive button is pressed.
     */
    public void showRequiredFieldsDialog(List<String> fields, DialogInterface.OnClickListener onClickListener) {
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(fields);
        builder.setPositiveButton(onClickListener);
        builder.create().show();
    }

    /**
     * 检查客源信息的合法性
     *
     * @return 信息是否合法
     */
    private boolean checkInput() {
        // tipsFields is a field and is reused, so it is cleared first. The highlights from the
        // last attempt are also cleared, so only the rows missing in this attempt turn red.
        resetHighLight();
        tipsFields.clear();
        // ** 姓名
        String name = clientName.getText().toString().trim();
        String priceLeast = clientPriceLeast.getText().toString().trim();
        String priceMost = clientPriceMost.getText().toString().trim();
        String areaLeast = clientAreaLeast.getText().toString().trim();
        String areaMost = clientAreaMost.getText().toString().trim();
        String roomLeast = clientRoomLeast.getText().toString().trim();
        String roomMost = clientRoomMost.getText().toString().trim();
        String hallLeast = clientHallLeast.getText().toString().trim();
        String hallMost = clientHallMost.getText().toString().trim();
        LogUtil.d("client_edit", "required=" + requiredFields + "priceLow=" + priceLeast + "priceHigh=" + priceMost);
        // Name and price are demanded whatever requiredFields holds. A range counts as filled when
        // either bound has text, so priceLeast "100" with priceMost empty passes.
        if (TextUtils.isEmpty(name)) {
            tipsFields.add("客户姓名");
        }
        // ** 价格二选一
        if (TextUtils.isEmpty(priceLeast) && TextUtils.isEmpty(priceMost)) {
            tipsFields.add("价格");
        }
        // ** 面积二选一
        if (requiredFields.contains("area")) {
            if (TextUtils.isEmpty(areaLeast) && TextUtils.isEmpty(areaMost)) {
                tipsFields.add("面积");
            }
        }

        if (requiredFields.contains("house_num")) {
            if (TextUtils.isEmpty(roomLeast) && TextUtils.isEmpty(roomMost)) {
                tipsFields.add("室数");
            }
        }

        if (requiredFields.contains("hall")) {
            if (TextUtils.isEmpty(hallLeast) && TextUtils.isEmpty(hallMost)) {
                tipsFields.add("客厅");
            }
        }

        if (requiredFields.contains("district")) {
            // District is checked against the ids the district popup stored in the model, not
            // against the text shown on screen.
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

        // These bounds are read here because the required checks below and the range checks in the
        // else branch both use them.
        String toiletLeast = clientToiletLeast.getText().toString().trim();
        String toiletMost = clientToiletMost.getText().toString().trim();
        String floorLeast = clientFloorLeast.getText().toString().trim();
        String floorMost = clientFloorMost.getText().toString().trim();
        String ageLeast = clientAgeLeast.getText().toString().trim();
        String ageMost = clientAgeMost.getText().toString().trim();
        if (requiredFields.contains("toilet")) {
            if (TextUtils.isEmpty(toiletLeast) && TextUtils.isEmpty(toiletMost)) {
                tipsFields.add("卫生间");
            }
        }
        if (requiredFields.contains("floor")) {
            if (TextUtils.isEmpty(floorLeast) && TextUtils.isEmpty(floorMost)) {
                tipsFields.add("楼层");
            }
        }

        if (requiredFields.contains("house_age")) {
            if (TextUtils.isEmpty(ageLeast) && TextUtils.isEmpty(ageMost)) {
                tipsFields.add("房龄");
            }
        }

        if (requiredFields.contains("decoration")) {
            if (mClientSource.decorationLevel == null || mClientSource.decorationLevel.size() == 0) {
                tipsFields.add("装修");
            }
        }

        if (requiredFields.contains("direction")) {
            if (mClientSource.direction == null || mClientSource.direction.size() == 0) {
                tipsFields.add("朝向");
            }
        }

        if (requiredFields.contains("building_type")) {
            if (mClientSource.archType == null || mClientSource.archType.size() == 0) {
                tipsFields.add("建筑类型");
            }
        }

        // Only the pay-way list that fits the trade type is checked, and its label must match the
        // one highLight looks for.
        if ("求购".equals(mClientSource.type)) {
            if (requiredFields.contains("pay_way")) {
                if (mClientSource.pay_way == null || mClientSource.pay_way.size() == 0) {
                    tipsFields.add("付款方式");
                }
            }

        } else if ("求租".equals(mClientSource.type)) {
            if (requiredFields.contains("lease_pay_way")) {
                if (mClientSource.lease_pay_way == null || mClientSource.lease_pay_way.size() == 0) {
                    tipsFields.add("付租方式");
                }
            }

        }
        if (requiredFields.contains("property_type")) {
            if (TextUtils.isEmpty(mClientSource.communityType)) {
                tipsFields.add("物业");
            }
        }

        if (requiredFields.contains("supporting")) {
            if (mClientSource.supporting == null || mClientSource.supporting.size() == 0) {
                tipsFields.add("配套");
            }
        }

        // Status is demanded on every submit, which matches the marker that initXing always shows.
        if (TextUtils.isEmpty(mClientSource.clientStatus)) {
            tipsFields.add("状态");
        }

        // Any missing field stops the submit before the model is touched. Highlighting happens
        // only after the user dismisses the dialog, so the red rows appear behind it.
        if (tipsFields.size() != 0) {
            showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    highLight(tipsFields);
                }
            });
            return false;

        } else {
            // ** 验证价格
            if (!TextUtils.isEmpty(priceLeast)) {
                // The range checks run only after all required fields are present. The first
                // failing check shows a toast, highlights its row and returns false, so one
                // problem is reported at a time.
                if (Float.parseFloat(priceLeast) < 0) {
                    AlertToast("价格最小值不能小于0");
                    ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
                    price.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(priceMost)) {
                if (Float.parseFloat(priceMost) < 0) {
                    AlertToast("价格最大值不能小于0");
                    ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
                    price.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            // The order check runs only when both bounds are filled. Example: least "500" and most
            // "300" gives 500 > 300, so the price row is highlighted and false is returned.
            if (!TextUtils.isEmpty(priceMost) && !TextUtils.isEmpty(priceLeast)) {
                if (Float.parseFloat(priceLeast) > Float.parseFloat(priceMost)) {
                    AlertToast("价格最小值不能大于最大值");
                    ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
                    price.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            // Fresh range objects are built on every submit. The range for the other trade type is
            // blanked, so the payload does not carry a stale range from before a type change.
            ClientSource.PriceRange priceRange = new ClientSource.PriceRange();
            ClientSource.RentPriceRange rentPriceRange = new ClientSource.RentPriceRange();
            // ** 价格格式兼容求租
            if ("求租".equals(mClientSource.type)) {
                // "求租" puts the typed bounds into rentPriceRange and sets priceRange to null
                // bounds. "求购" does the reverse. Any other type leaves both ranges as they were
                // loaded.
                rentPriceRange.f = priceLeast;
                rentPriceRange.t = priceMost;
                mClientSource.rentPriceRange = rentPriceRange;
                priceRange.f = null;
                priceRange.t = null;
                mClientSource.priceRange = priceRange;
            } else if ("求购".equals(mClientSource.type)) {
                priceRange.f = priceLeast;
                priceRange.t = priceMost;
                mClientSource.priceRange = priceRange;
                rentPriceRange.f = null;
                rentPriceRange.t = null;
                mClientSource.rentPriceRange = rentPriceRange;

            }

            // ** 面积

            if (!TextUtils.isEmpty(areaLeast)) {
                if (Float.parseFloat(areaLeast) < 0) {
                    AlertToast("面积最小值不能小于0");

                    ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
                    area.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(areaMost)) {
                if (Float.parseFloat(areaMost) < 0) {
                    AlertToast("面积最大值不能小于0");
                    ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
                    area.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(areaLeast) && !TextUtils.isEmpty(areaMost)) {
                if (Float.parseFloat(areaLeast) > Float.parseFloat(areaMost)) {
                    AlertToast("面积最小值不能大于最大值");
                    ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
                    area.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            // The area bounds are stored as typed, empty strings included, after the sign and
            // order checks pass.
            ClientSource.ArchsqureRange archsqureRange = new ClientSource.ArchsqureRange();
            archsqureRange.f = areaLeast;
            archsqureRange.t = areaMost;
            mClientSource.archsqureRange = archsqureRange;

            // ** 室数
            // ** 验证第一个
            if (!TextUtils.isEmpty(roomLeast)) {
                // The sign checks parse as Float, but the order check below compares with
                // Integer.parseInt.
                if (Float.parseFloat(roomLeast) < 0) {
                    AlertToast("室数最小值不能小于0");
                    room.setTextColor(getResources().getColor(R.color.highlightfont));
                    ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
                    return false;
                }
            }
            // ** 验证第二个
            if (!TextUtils.isEmpty(roomMost)) {
                if (Float.parseFloat(roomMost) < 0) {
                    AlertToast("室数最大值不能小于0");
                    room.setTextColor(getResources().getColor(R.color.highlightfont));
                    ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
                    return false;
                }
            }
            // ** 验证第一个数不能大于第二个数
            if (!TextUtils.isEmpty(roomLeast) && !TextUtils.isEmpty(roomMost)) {
                if (Integer.parseInt(roomLeast) > Integer.parseInt(roomMost)) {
                    AlertToast("室数最小值不能大于最大值");
                    room.setTextColor(getResources().getColor(R.color.highlightfont));
                    ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
                    return false;
                }
            }
            // Writes into the existing structure object, so the room range replaces only r and
            // leaves t and w to the blocks below.
            ClientSource.R r = new ClientSource.R();
            r.f = roomLeast;
            r.t = roomMost;
            mClientSource.structure.r = r;

            // ** 客厅
            // ** 验证第一个
            if (!TextUtils.isEmpty(hallLeast)) {
                // Hall bounds follow the same pattern as rooms: sign checks first, then an integer
                // order check, then both strings stored into structure.t.
                if (Float.parseFloat(hallLeast) < 0) {
                    AlertToast("客厅最小值不能小于0");
                    ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
                    hall.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            // ** 验证第二个
            if (!TextUtils.isEmpty(hallMost)) {
                if (Float.parseFloat(hallMost) < 0) {
                    AlertToast("客厅最大值不能小于0");
                    ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
                    hall.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }
            // ** 验证第一个数不能大于第二个数
            if (!TextUtils.isEmpty(hallLeast) && !TextUtils.isEmpty(hallMost)) {
                if (Integer.parseInt(hallLeast) > Integer.parseInt(hallMost)) {
                    AlertToast("客厅最小值不能大于最大值");
                    ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
                    hall.setTextColor(getResources().getColor(R.color.highlightfont));
                    return false;
                }
            }

            final ClientSource.T t = new ClientSource.T();
            t.f = hallLeast;
            t.t = hallMost;
            mClientSource.structure.t = t;

            // ** 卫生间

            ClientSource.W w = new ClientSource.W();
            if (!TextUtils.isEmpty(toiletLeast) && Integer.parseInt(toiletLeast) < 0) {
                AlertToast("卫生间最小值不能小于0");
                return false;
            }
            if (!TextUtils.isEmpty(toiletMost) && Integer.parseInt(toiletMost) < 0) {
                AlertToast("卫生间最大值不能小于0");
                return false;
            }
            // ** 都不为空时 判断是否小于0 再判断大小
            if (!TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)) {
                if (Integer.parseInt(toiletMost) >= 0) {
                    if (Integer.parseInt(toiletLeast) > Integer.parseInt(toiletMost)) {
                        AlertToast("卫生间最小值不能大于最大值");
                        return false;
                    } else {
                        w.f = toiletLeast;
                        w.t = toiletMost;
                    }

                } else {
                    AlertToast("卫生间最大值不能小于0");
                    return false;
                }
            } else if (!TextUtils.isEmpty(toiletLeast) && TextUtils.isEmpty(toiletMost)) {
                w.f = toiletLeast;

            } else if (TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)) {
                w.t = toiletMost;

            }

            mClientSource.structure.w = w;

            // The four tag booleans come from matching the selected labels exactly. A server tag
            // list whose labels differ from these four strings leaves all flags false. Without an
            // adapter, the loaded clientTags are kept.
            if (clientFeatureAdapter != null) {
                List<String> selectedOptions = clientFeatureAdapter.getSelectedOptions();
                ClientTags clientTags = new ClientTags();

                if (selectedOptions.contains("急切")) {
                    clientTags.u = true;
                } else {
                    clientTags.u = false;
                }
                if (selectedOptions.contains("全款")) {
                    clientTags.a = true;
                } else {
                    clientTags.a = false;
                }
                if (selectedOptions.contains("学区房")) {
                    clientTags.e = true;
                } else {
                    clientTags.e = false;
                }
                if (selectedOptions.contains("地铁房")) {
                    clientTags.s = true;
                } else {
                    clientTags.s = false;
                }
                mClientSource.clientTags = clientTags;
            }
            // ** 楼层
            ClientSource.FloorRange floorRange = new ClientSource.FloorRange();
            // ** 都不为空时 判断是否小于0 再判断大小
            if (!TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)) {
                if (Integer.parseInt(floorMost) >= 0 && Integer.parseInt(floorLeast) >= 0) {
                    if (Integer.parseInt(floorLeast) > Integer.parseInt(floorMost)) {
                        AlertToast("楼层最小值不能大于最大值");
                        return false;
                    } else {
                        floorRange.f = floorLeast;
                        floorRange.t = floorMost;
                    }

                } else {
                    AlertToast("楼层最小值不能小于0");
                    return false;
                }
            } else if (!TextUtils.isEmpty(floorLeast) && TextUtils.isEmpty(floorMost)) {
                floorRange.f = floorLeast;

            } else if (TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)) {
                floorRange.t = floorMost;

            }
            mClientSource.floorRange = floorRange;

            ClientSource.AgeRange ageRange = new ClientSource.AgeRange();
            // ** 都不为空时 判断是否小于0 再判断大小
            if (!TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)) {
                if (Integer.parseInt(ageLeast) >= 0 && Integer.parseInt(ageMost) >= 0) {
                    if (Integer.parseInt(ageLeast) > Integer.parseInt(ageMost)) {
                        AlertToast("房龄最小值不能大于最大值");
                        return false;
                    } else {
                        ageRange.f = ageLeast;
                        ageRange.t = ageMost;
                    }

                } else {
                    AlertToast("房龄最小值不能小于0");
                    return false;
                }
            } else if (!TextUtils.isEmpty(ageLeast) && TextUtils.isEmpty(ageMost)) {
                ageRange.f = ageLeast;

            } else if (TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)) {
                ageRange.t = ageMost;

            }
            mClientSource.ageRange = ageRange;

            // ** 姓名
            mClientSource.name = name;
            // ** 客源描述
            String description = clientDescription.getText().toString().trim();
            // The description is taken trimmed. Empty text is sent as an empty string, not null.
            mClientSource.description = description;

            // Null lists become empty lists. The JSON built in modifyClient then holds lists,
            // including empty ones, in place of nulls for these fields.
            if (mClientSource.businessId == null) {
                mClientSource.businessId = new ArrayList<String>();
            }
            if (mClientSource.communityId == null) {
                mClientSource.communityId = new ArrayList<String>();

            }
            if (mClientSource.ownershipType == null) {
                mClientSource.ownershipType = new ArrayList<String>();

            }
            if (mClientSource.decorationLevel == null) {
                mClientSource.decorationLevel = new ArrayList<String>();

            }
            if (mClientSource.direction == null) {
                mClientSource.direction = new ArrayList<String>();

            }
            if (mClientSource.archType == null) {
                mClientSource.archType = new ArrayList<String>();

            }
            if (mClientSource.pay_way == null) {
                mClientSource.pay_way = new ArrayList<String>();

            }
            if (mClientSource.lease_pay_way == null) {
                mClientSource.lease_pay_way = new ArrayList<String>();

            }
            if (mClientSource.specialType == null) {
                mClientSource.specialType = new ArrayList<String>();

            }
            if (mClientSource.supporting == null) {
                mClientSource.supporting = new ArrayList<String>();

            }
            if (mClientSource.facilityType == null) {
                mClientSource.facilityType = new ArrayList<String>();

            }
            // Covers a submit made when no tag adapter was ever built and the record had no tags:
            // all four flags go out as false.
            if (mClientSource.clientTags == null) {
                ClientTags clientTags = new ClientTags();
                clientTags.u = false;
                clientTags.a = false;
                clientTags.e = false;
                clientTags.s = false;
                mClientSource.clientTags = clientTags;
            }
            // Reaching here means mClientSource now holds the normalized ranges, name, description
            // and non-null lists that modifyClient serializes.
            return true;
        }
    }

    /**
     * 重置高亮的控件颜色
     */
    public void resetHighLight() {

        // Puts every row that checkInput or highLight can mark back to the white background and
        // black text.
        ll_name.setBackgroundColor(getResources().getColor(R.color.white));
        name.setTextColor(getResources().getColor(R.color.blackfont));

        ll_toilet.setBackgroundColor(getResources().getColor(R.color.white));
        toilet.setTextColor(getResources().getColor(R.color.blackfont));

        ll_floor.setBackgroundColor(getResources().getColor(R.color.white));
        floor.setTextColor(getResources().getColor(R.color.blackfont));

        ll_age.setBackgroundColor(getResources().getColor(R.color.white));
        age.setTextColor(getResources().getColor(R.color.blackfont));

        ll_direction.setBackgroundColor(getResources().getColor(R.color.white));
        direction.setTextColor(getResources().getColor(R.color.blackfont));

        ll_decoration.setBackgroundColor(getResources().getColor(R.color.white));
        decoration.setTextColor(getResources().getColor(R.color.blackfont));

        ll_mat.setBackgroundColor(getResources().getColor(R.color.white));
        mat.setTextColor(getResources().getColor(R.color.blackfont));

        ll_feature.setBackgroundColor(getResources().getColor(R.color.white));
        feature.setTextColor(getResources().getColor(R.color.blackfont));

        ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.white));
        property.setTextColor(getResources().getColor(R.color.blackfont));

        ll_Statue.setBackgroundColor(getResources().getColor(R.color.white));
        status.setTextColor(getResources().getColor(R.color.blackfont));

        ll_StructureType.setBackgroundColor(getResources().getColor(R.color.white));
        structure.setTextColor(getResources().getColor(R.color.blackfont));

        ll_payway.setBackgroundColor(getResources().getColor(R.color.white));
        payway.setTextColor(getResources().getColor(R.color.blackfont));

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
     * 给必填项标红,必填项的tip是哪一个就把他的父控件的颜色改成淡红色
     */

    private void highLight(List<String> tipsFields) {
        // Each row is keyed by the same Chinese label that checkInput adds, so renaming a label in
        // one place requires renaming it in the other.
        if (tipsFields.contains("卫生间")) {
            ll_toilet.setBackgroundColor(getResources().getColor(R.color.highlight));
            toilet.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("楼层")) {
            ll_floor.setBackgroundColor(getResources().getColor(R.color.highlight));
            floor.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("房龄")) {
            ll_age.setBackgroundColor(getResources().getColor(R.color.highlight));
            age.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("朝向")) {
            ll_direction.setBackgroundColor(getResources().getColor(R.color.highlight));
            direction.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("装修")) {
            ll_decoration.setBackgroundColor(getResources().getColor(R.color.highlight));
            decoration.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("配套")) {
            ll_mat.setBackgroundColor(getResources().getColor(R.color.highlight));
            mat.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("物业")) {
            ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.highlight));
            property.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("状态")) {
            ll_Statue.setBackgroundColor(getResources().getColor(R.color.highlight));
            status.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("建筑类型")) {
            ll_StructureType.setBackgroundColor(getResources().getColor(R.color.highlight));
            structure.setTextColor(getResources().getColor(R.color.highlightfont));

        }

        // The pay-way row is highlighted under the label that matches the current trade type,
        // which is the one checkInput used.
        if ("求购".equals(mClientSource.type)) {
            if (tipsFields.contains("付款方式")) {
                ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
                payway.setTextColor(getResources().getColor(R.color.highlightfont));
            }
        } else if ("求租".equals(mClientSource.type)) {
            if (tipsFields.contains("付租方式")) {
                ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
                payway.setTextColor(getResources().getColor(R.color.highlightfont));
            }
        }
        if (tipsFields.contains("价格")) {
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("面积")) {
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("室数")) {
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            room.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("客厅")) {
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("区域")) {
            ll_district.setBackgroundColor(getResources().getColor(R.color.highlight));
            district.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("用途")) {
            ll_use.setBackgroundColor(getResources().getColor(R.color.highlight));
            use.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (tipsFields.contains("等级")) {
            ll_level.setBackgroundColor(getResources().getColor(R.color.highlight));
            level.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        // The name row is decided by reading the field again, not by looking for its label in
        // tipsFields.
        if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
            ll_name.setBackgroundColor(getResources().getColor(R.color.highlight));
            name.setTextColor(getResources().getColor(R.color.highlightfont));
        }
    }

    /**
     * 初始化客源的信息
     */
    private void initClientInfo() {
        // Returns quietly if there is no model. getClientSource sets the model just before calling
        // this.
        if (mClientSource == null) {
            return;
        }

        // ** 客户姓名
        if (mClientSource.buttons.if_view_client_name) {
            clientName.setText(mClientSource.name);
        } else {
            clientName.setText("***");
        }
        if (mClientSource.buttons.if_edit_client_name) {
            clientName.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            clientName.setInputType(InputType.TYPE_NULL);
        }

        // ** 交易类型
        clientType.setText(mClientSource.type);
        // ** 客户来源
        clientComefrom.setText(mClientSource.comeFrom);

        // ** 联系方式列表
        mContactAdapter = new ClientContactListAdapter(mContext, mClientSource.mobiles, mClientSource.buttons);
        mContactAdapter.setAdapterListener(this);
        mListContacts.setAdapter(mContactAdapter);
        // ** 添加联系人按钮
        checkAddContactLayout();

        // ** 客户特点
        if (clientFeatureAdapter != null && mClientSource.clientTags != null) {
            List<String> clientFeature = new ArrayList<>();
            ClientTags tags = mClientSource.clientTags;
            if (tags.u) {
                clientFeature.add("急切");
            }
            if (tags.a) {
                clientFeature.add("全款");
            }

            if (tags.e) {
                clientFeature.add("学区房");

            }

            if (tags.s) {
                clientFeature.add("地铁房");
            }
            clientFeatureAdapter.setSelectedOptions(clientFeature);
        } else {
            isSelectChecked = false;
        }
        // ** 付款方式
        String pay_way = "";
        List<String> list = null;
        if (mClientSource.type.equals("求购")) {
            if (mClientSource.pay_way != null) {

                for (String str : mClientSource.pay_way) {
                    pay_way = pay_way + str + " ";
                }
                list = mClientSource.pay_way;
            }

        } else if (mClientSource.type.equals("求租")) {
            if (mClientSource.lease_pay_way != null) {

                for (int i = 0; i < mClientSource.lease_pay_way.size(); i++) {
                    pay_way = pay_way + mClientSource.lease_pay_way.get(i) + " ";
                }
            }
            list = mClientSource.lease_pay_way;

        }
        clientPayWay.setText(pay_way);
        clientPayWay.setTag(list);
        // ** 客户状态
        clientStatue.setText(mClientSource.clientStatus);

        // Each structure range is copied only when it and its parent exist, so a record without
        // rooms leaves those fields as they were.
        if (mClientSource.structure != null && mClientSource.structure.r != null) {
            clientRoomLeast.setText(mClientSource.structure.r.f);
            clientRoomMost.setText(mClientSource.structure.r.t);

        }
        if (mClientSource.structure != null && mClientSource.structure.t != null) {
            clientHallLeast.setText(mClientSource.structure.t.f);
            clientHallMost.setText(mClientSource.structure.t.t);
        }
        if (mClientSource.structure != null && mClientSource.structure.w != null) {
            clientToiletLeast.setText(mClientSource.structure.w.f);
            clientToiletMost.setText(mClientSource.structure.w.t);
        }

        if (mClientSource.floorRange != null) {
            clientFloorLeast.setText(mClientSource.floorRange.f);
            clientFloorMost.setText(mClientSource.floorRange.t);

        }
        // ** 价格初始化
        if ("求购".equals(mClientSource.type)) {
            if (mClientSource.priceRange != null) {
                String from = mClientSource.priceRange.f;
                String to = mClientSource.priceRange.t;
                clientPriceLeast.setText(!TextUtils.isEmpty(from) ? mClientSource.priceRange.f : "");
                clientPriceMost.setText(!TextUtils.isEmpty(to) ? mClientSource.priceRange.t : "");

            }
        } else if ("求租".equals(mClientSource.type)) {
            if (mClientSource.rentPriceRange != null) {
                String from = mClientSource.rentPriceRange.f;
                String to = mClientSource.rentPriceRange.t;

                clientPriceLeast.setText(!TextUtils.isEmpty(from) ? mClientSource.rentPriceRange.f : "");
                clientPriceMost.setText(!TextUtils.isEmpty(to) ? mClientSource.rentPriceRange.t : "");

            }

        }

        if (mClientSource.ageRange != null) {

            clientAgeLeast.setText(mClientSource.ageRange.f);
            clientAgeMost.setText(mClientSource.ageRange.t);

        }

        if (mClientSource.archsqureRange != null) {

            clientAreaLeast.setText(mClientSource.archsqureRange.f);
            clientAreaMost.setText(mClientSource.archsqureRange.t);

        }

        // ** 客源用途 原单选 不用重新给按钮赋值 初始化选择数据
        clientUse.setText(mClientSource.purpose);
        List<String> list_use = new ArrayList<>();
        list_use.add(mClientSource.purpose);
        clientUse.setTag(list_use);

        // ** 客源区域
        String qy = "";
        if (mClientSource.district != null) {
            for (String str : mClientSource.district) {
                qy = qy + " " + str;
            }
        }
        clientDistrict.setText(qy);
        // ** 商圈
        qy = "";
        if (mClientSource.business != null) {
            for (String str : mClientSource.business) {
                qy = qy + " " + str;
            }
        }
        clientBusiness.setText(qy);
        // ** 小区

        qy = "";
        if (mClientSource.community != null) {
            for (String str : mClientSource.community) {
                qy = qy + " " + str;
            }
        }
        clientCommunity.setText(qy);

        // ** 物业类型

        String communityType = "";
        communityType = mClientSource.communityType;
        clientPropertyType.setText(communityType);
        List<String> old_communityType = new ArrayList<>();
        old_communityType.add(mClientSource.communityType);
        clientPropertyType.setTag(old_communityType);

        // ** 建筑类型
        String archType = "";
        List<String> list_archType = mClientSource.archType;
        if (list_archType != null && list_archType.size() > 0) {
            for (String str : list_archType) {
                archType = archType + str + " ";
            }
        }
        clientStructureType.setText(archType);
        clientStructureType.setTag(mClientSource.archType);

        // ** 装修

        String decorationLevel = "";
        List<String> list_decorationLevel = mClientSource.decorationLevel;
        if (list_decorationLevel != null && list_decorationLevel.size() > 0) {
            for (String str : list_decorationLevel) {
                decorationLevel = decorationLevel + str + " ";
            }
        }
        clientDecoration.setText(decorationLevel);
        clientDecoration.setTag(mClientSource.decorationLevel);

        // ** 朝向

        String direction = "";
        List<String> list_direction = mClientSource.direction;
        if (list_direction != null && list_direction.size() > 0) {
            for (String str : list_direction) {
                direction = direction + str + " ";
            }
        }
        clientDirection.setText(direction);
        clientDirection.setTag(mClientSource.direction);


        // ** 等级
        clientLevel.setText(mClientSource.clientLevel);
        List<String> list_clientLevel = new ArrayList<>();
        list_clientLevel.add(mClientSource.clientLevel);
        clientLevel.setTag(list_clientLevel);

        // ** 客源描述
        clientDescription.setText(mClientSource.description);

        // ** 配套设施
        String supporting = "";
        List<String> list_supporting = mClientSource.supporting;
        if (list_supporting != null && list_supporting.size() > 0) {
            for (String str : list_supporting) {
                supporting = supporting + str + " ";
            }
        }
        clientSupport.setText(supporting);
        clientSupport.setTag(mClientSource.supporting);
        // The owner org row shows agent_reverse from the record. A result from
        // SelectClientOrgActivity later replaces this text.
        ower.setText(mClientSource.agent_reverse);

    }

    private void checkAddContactLayout() {
        // Also called from onActivityResult, so both the adapter and the model are checked before
        // use.
        if (mContactAdapter == null) {
            return;
        }
        if (mClientSource == null) {
            return;
        }
        // ** 如果联系人数量小于3并且有编辑权限 则显示增加按钮
        if (mContactAdapter.getCount() < 3 && mClientSource.buttons != null && mClientSource.buttons.if_edit_mobile) {
            mAddContactLayout.setVisibility(View.VISIBLE);
        } else {
            mAddContactLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickEvent(int poi, int resId) {
        switch (resId) {
            // ** 拨打电话
            case R.id.call:
                // Call, view, edit and delete all act on the contact at the tapped row position.
                call(mContactAdapter.getItem(poi));
                break;
            case R.id.see:
                lookMobile(mContactAdapter.getItem(poi));
                break;
            case R.id.edit:
                // 编辑
                if (!mClientSource.buttons.if_edit_mobile) {
                    return;
                }
                // Request code 2 routes the result to the edit branch of onActivityResult. "isadd"
                // 2 marks an edit, while the add path in onClick sends 1. The cast picks the
                // Parcelable putExtra overload.
                Intent editIntent = new Intent(mContext, AddUpdateClientMobiles.class);
                Mobile editedMobile = mContactAdapter.getItem(poi);
                editIntent.putExtra("whom", editedMobile.mobile_type);
                editIntent.putExtra("mobile", (Parcelable) editedMobile);
                editIntent.putExtra("isadd", 2);
                editIntent.putExtra("id", clientId);
                startActivityForResult(editIntent, 2);
                break;
            case R.id.delete:
                // 删除

                showDiolog(mContactAdapter.getItem(poi));

                break;

            default:
                break;
        }
    }

    private void deletMobile(final Mobile mobile) {
        showProgressDialog();
        if (mClientRequest == null) {
            mClientRequest = new ClientRequest(mContext);
        }
        // The server identifies the contact by client id and mobile_type. A success reloads the
        // whole record through getClientSource, which rebuilds the form and drops unsaved edits in
        // the model.
        mClientRequest.deletClientCall("" + clientId, mobile.mobile_type, GetClientCall.class, new OkHttpCallback<GetClientCall>() {
            @Override
            public void onResponse(HttpResponse<GetClientCall> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        AlertToast(response.result.message);
                        getClientSource();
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

    private void showDiolog(final Mobile item) {
        // The positive button starts the delete and closes the dialog. The negative button only
        // closes it.
        showDialog("提示", "确定删除该联系人", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletMobile(item);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 有联系人电话被选中时的回调
     *
     * @param poi
     * @param resId
     */
    @Override
    public void onCheckEvent(int poi, int resId, boolean isChecked) {
        // Only the callable checkbox is handled. Unchecking is refused when one or fewer contacts
        // are flagged callable, and notifyDataSetChanged redraws the row to undo the visual
        // toggle. Example: two callable contacts and one is unchecked gives a count of 2, so the
        // request goes ahead.
        if (resId == R.id.callable) {
            if (!isChecked) {
                int callableCount = 0;
                for (Mobile mobile : mContactAdapter.getDataSource()) {
                    if (mobile.if_show_green_call) {
                        callableCount++;
                    }
                }
                if (callableCount <= 1) {
                    AlertToast("至少保留一个可拨打电话");
                    mContactAdapter.notifyDataSetChanged();
                    return;
                }
            }
            Mobile mobile = mContactAdapter.getItem(poi);
            // The new state is sent as 1 or 0, and the server reply decides the final list (see
            // setCallable).
            setCallable(mobile, isChecked ? 1 : 0);
        }
    }

    /**
     * 客源联系人 添加 编辑 以及选择归属的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes come from the add-contact tap (1), the edit row action (2) and
        // the owner org row in ClientPagerAdapter (3). A null data intent ends the handling
        // without calling setResult.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1:// 新增联系人
                if (data == null) {
                    return;
                }
                // The contact list is replaced by the one the add screen returns, and the add
                // button is re-evaluated since the count may have reached three. setResult(2)
                // tells the caller the record changed even if this screen is closed without
                // submitting.
                mClientSource.mobiles = data.getParcelableArrayListExtra("mobiles");

                mContactAdapter.setDataSource(mClientSource.mobiles);

                checkAddContactLayout();
                setResult(2);
                break;

            case 2:// 编辑联系人之后更新

                if (data == null) {
                    return;
                }
                mClientSource.mobiles = data.getParcelableArrayListExtra("mobiles");
                mContactAdapter.setDataSource(mClientSource.mobiles);
                // ** 关系是本人 给客户姓名赋值
                for (Mobile mobile : mClientSource.mobiles) {
                    if ("self".equals(mobile.mobile_type)) {
                        clientName.setText(mobile.username);
                        mClientSource.name = mobile.username;
                    }
                }
                setResult(2);
                break;

            case 3:

                if (data == null) {
                    return;
                }
                // Only the text is updated. The org choice is not written into mClientSource here.
                String org = data.getStringExtra("org");
                if (ower != null) {
                    ower.setText(org);
                }
                setResult(2);
                break;

            default:
                break;
        }

    }

    private void lookMobile(final Mobile mobile) {
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        // The server may refuse viewing the number. Code 1000 opens the viewer with the name,
        // phone and the view count the server returned. Any other code shows the server message in
        // a dialog.
        mClientRequest.lookMobile(mClientSource.id, mobile.mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        startActivity(new Intent(mContext, SeeClientMoblieActivity.class)
                                .putExtra("clientId", mClientSource.id + "")
                                .putExtra("name", mobile.username)
                                .putExtra("mobile", mobile.phone)
                                .putExtra("times", response.result.view_times));
                    } else {
                        showDialog("提示", response.result.message, "确定", null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }, null, false);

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

    private void call(final Mobile mobile) {
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        // Code 1001 stops with the server message. Otherwise the Bundle for the call trace screen
        // is filled with the call ids before the flow splits by mode.
        mClientRequest.call(mClientSource.id, mobile.mobile_type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    final CallResponse result = response.result;
                    if (response.result.code == 1001) {
                        AlertToast(response.result.message);
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putString("toable_type", "clients");
                    bundle.putString("toable_id", "" + mClientSource.id);
                    bundle.putString("orderId", result.orderId);
                    bundle.putString("callId", result.callSid);
                    if (result != null) {
                        // In "two_way" mode no local dial happens: isCall is set and the phone
                        // listener waits for the call to end. In any other mode a dialog shows
                        // caller_show. Confirming dials it with ACTION_CALL and sets isCall;
                        // cancelling cancels the call on the server.
                        if (!TextUtils.isEmpty(result.mode) && result.mode.equals("two_way")) {
                            AlertToastLong("正在回拨，请耐心等待...");
                            isCall = true;
                        } else {
                            showDialog(result.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isCall = true;
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + result.caller_show);
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cancelCall(result.callSid);

                                }
                            }, false);
                        }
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
     * 设置是否可拨打电话
     *
     * @param mobile
     * @param i
     */
    private void setCallable(final Mobile mobile, int i) {
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        // The request carries the client id and mobile_type. Code 1000 replaces the list with the
        // server's and marks the record changed. Any other outcome redraws the list so the
        // checkbox goes back to its stored state.
        mClientRequest.setCallable(mClientSource.id, mobile.mobile_type, HouseContactResult.class, new OkHttpCallback<HouseContactResult>() {
            @Override
            public void onResponse(HttpResponse<HouseContactResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        mClientSource.mobiles = response.result.mobiles;
                        mContactAdapter.setDataSource(response.result.mobiles);
                        setResult(2);
                    } else {
                        mContactAdapter.notifyDataSetChanged();

                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                    mContactAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                mContactAdapter.notifyDataSetChanged();
            }
        });
    }

    private void cancelCall(String callId) {
        showProgressDialog();
        // The reply is not used. Only the progress dialog is hidden, whether the cancel succeeds
        // or fails.
        callRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                hideProgressDialog();
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    // ** 弹出对应的选项dialog
    private void showOptionsDialog(View v) {
        // Sets up mOptionsDialog for the tapped field: title, single or multiple choice, and the
        // option list from mCommonOptions, with the view as anchor. Callers open it only after
        // mCommonOptions is loaded, and onSelect gets the same view back to pick the model field.
        switch (v.getId()) {
            case R.id.clientComefrom:
                mOptionsDialog.setTitle("请选择客户来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, v);
                break;
            case R.id.clientDecoration:
                mOptionsDialog.setTitle("请选择装修程度");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.clientDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
                break;

            case R.id.clientLevel:
                mOptionsDialog.setTitle("请选择等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_level, v);
                break;
            case R.id.clientPayWay:
                // The pay-way options depend on the trade type, so they are refused until a type
                // is set. Types other than the two known ones leave the dialog as it was last set
                // up.
                if (TextUtils.isEmpty(mClientSource.type)) {
                    AlertToast("请选择交易类型");
                    return;
                }
                if ("求购".equals(mClientSource.type)) {

                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ec_pay_way, v);
                } else if ("求租".equals(mClientSource.type)) {

                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ec_lease_pay_way, v);
                }
                break;

            case R.id.clientPropertyType:
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_community_type, v);
                break;
            case R.id.clientStatue:
                mOptionsDialog.setTitle("请选择客户状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_status, v);
                break;

            case R.id.clientStructureType:
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_arch_type, v);
                break;
            case R.id.clientSupport:
                mOptionsDialog.setTitle("请选择室内配套");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.client_supporting, v);
                break;
            case R.id.clientType:
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.type, v);

                break;
            case R.id.clientUse:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            default:
                break;
        }
    }

    // ** 条件选择器回调 把选择的结果映射到客源数据上

    private void setOptionsValues(View v, List<String> choiceList) {
        // Single-choice fields keep the first entry. Multi-choice fields keep the list object the
        // dialog passed in.
        switch (v.getId()) {
            case R.id.clientComefrom:
                mClientSource.comeFrom = choiceList.get(0);
                break;
            case R.id.clientDecoration:
                mClientSource.decorationLevel = choiceList;
                break;
            case R.id.clientDirection:
                mClientSource.direction = choiceList;
                break;

            case R.id.clientLevel:
                mClientSource.clientLevel = choiceList.get(0);
                break;
            // ** 付款方式
            case R.id.clientPayWay:
                // Setting one pay-way list empties the other, so only the list matching the trade
                // type carries values.
                if ("求租".equals(mClientSource.type)) {
                    mClientSource.pay_way = new ArrayList<>();
                    mClientSource.lease_pay_way = choiceList;

                } else if ("求购".equals(mClientSource.type)) {
                    mClientSource.pay_way = choiceList;
                    mClientSource.lease_pay_way = new ArrayList<>();

                }
                break;
            case R.id.clientPropertyType:
                mClientSource.communityType = choiceList.get(0);

                break;
            case R.id.clientStatue:

                mClientSource.clientStatus = choiceList.get(0);

                break;
            case R.id.clientStructureType:
                mClientSource.archType = choiceList;

                break;
            case R.id.clientSupport:
                mClientSource.supporting = choiceList;

                break;
            case R.id.clientType:
                // A type change empties both pay-way lists and clears the pay-way text and tag.
                // This stops a purchase pay way from staying on a rental. The row label is
                // switched to match the new type.
                mClientSource.type = choiceList.get(0);
                mClientSource.pay_way = new ArrayList<>();
                mClientSource.lease_pay_way = new ArrayList<>();
                // ** 当交易类型改变的时候重置付款类型
                clientPayWay.setText("");
                clientPayWay.setTag(null);

                if ("求购".equals(mClientSource.type)) {
                    payway.setText("付款方式");
                } else if ("求租".equals(mClientSource.type)) {
                    payway.setText("付租方式");

                }
                break;
            case R.id.clientUse:
                mClientSource.purpose = choiceList.get(0);
                break;
            default:
                break;
        }
    }

    /**
     * 公共设置更新客源标签
     */
    private void initCheckMutiGridAdapter() {
        // Without tag options no grid is built, and clientFeatureAdapter stays as it was.
        if (mCommonOptions.options.clientTags == null) {
            return;
        }
        // Every call builds a new adapter and replaces the grid's adapter, which drops selections
        // made in the previous one.
        clientFeatureAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.clientTags);
        clientFeatureGridview.setAdapter(clientFeatureAdapter);
        // The record's tags are applied here only when initClientInfo ran before any adapter
        // existed (flag false). Otherwise initClientInfo applies them itself.
        if (!isSelectChecked && mClientSource != null && mClientSource.clientTags != null) {
            List<String> clientFeature = new ArrayList<>();
            ClientTags tags = mClientSource.clientTags;
            if (tags.u) {
                clientFeature.add("急切");
            }
            if (tags.a) {
                clientFeature.add("全款");
            }

            if (tags.e) {
                clientFeature.add("学区房");

            }

            if (tags.s) {
                clientFeature.add("地铁房");
            }
            clientFeatureAdapter.setSelectedOptions(clientFeature);
        }
    }

    /**
     * 获取客源信息
     */
    private void getClientSource() {
        showProgressDialog();
        // Loads the record by clientId and shows progress until the reply arrives. The same call
        // is used again after a contact is deleted.
        mClientRequest.getNetEntrustClientSourceInfo(clientId + "", GetClientSourceResult.class,
                new OkHttpCallback<GetClientSourceResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetClientSourceResult> response) {
                        hideProgressDialog();
                        // OkHttpUtil.checkCode gets the first say on the result, and a false
                        // return skips every step below.
                        if (!OkHttpUtil.checkCode(response.result, mContext)) {
                            return;
                        }
                        if (response.response.code() == 200) {
                            // The model is replaced whole, so the popups and checkInput work on
                            // the freshly loaded ids and lists. getRequireOptions is started
                            // before initClientInfo fills the form, and its reply arrives later.
                            mClientSource = response.result.clientSource;
                            mClientSource.buttons = response.result.clientSource.buttons;
                            MobileList = mClientSource.mobiles;
                            // ** 客源加载完成以后再加载必填项
                            getRequireOptions();
                            initClientInfo();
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
     * 当电话挂断后处理有关流程
     */
    @Override
    public void onResume() {
        // 注册监听拨打电话
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Registering delivers the current call state and then every change, so returning from the
        // dialer after a call reaches the idle branch of MyPhoneStateListener.
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // 当页面暂停时 停止监听拨打电话
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    // ** 监听拨打电话
    private class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Opens the call trace screen with the saved Bundle when the line is idle and a call was
         * started from here. Clearing the Bundle and isCall makes it fire once per call.
         */
        @Override
        public void onCallStateChanged(int status, String incomingNumber) {
            // state 表示通话状态 incomingNumber来电号码
            // 如果电话空闲就进入通话跟踪页面
            switch (status) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isCall) {
                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    break;
                default:
                    break;

            }
            super.onCallStateChanged(status, incomingNumber);
        }
    }

    /**
     * Serves the three prebuilt pages. No page is ever recreated; pages are only attached to and
     * detached from the container.
     */
    class ClientPagerAdapter extends PagerAdapter {
        List<View> mViews;

        public ClientPagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages themselves are the keys returned by instantiateItem, so identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // The owner page's org row opens SelectClientOrgActivity with request code 3. Its
            // result updates the ower text in onActivityResult.
            if (position == 2) {
                View ownerOrgRow = view.findViewById(R.id.ower_rl);
                ownerOrgRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(
                                new Intent(mContext, SelectClientOrgActivity.class).putExtra("id", clientId), 3);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in mViews, so instantiateItem can attach the same
            // view again.
            container.removeView((View) object);

        }

    }

    private Drawable downDrawable;
    private Drawable upDrawable;
    // ** 预加载电话监听
    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener mPhoneListener;
    /**
     * Read from preferences in init. When true, initViewpager hides updateTextView.
     */
    private boolean is_agent;

    /**
     * xUtils binds this one handler to every listed view id. The switch then picks the action by
     * id.
     */
    @Event(value = {R.id.clientBusiness, R.id.clientComefrom, R.id.clientCommunity, R.id.clientDecoration,
            R.id.clientDirection, R.id.clientDistrict, R.id.clientLevel, R.id.clientName, R.id.clientPayWay,
            R.id.clientPropertyType, R.id.clientStatue, R.id.clientStructureType, R.id.clientSupport, R.id.clientType,
            R.id.clientUse, R.id.layout_add_contact, R.id.right, R.id.show_more,}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            // ** type
            case R.id.clientType:
                // Option-backed fields share one pattern: with options loaded the dialog opens at
                // once, otherwise getOptionsData fetches them and opens the dialog for this view
                // when they arrive.
                if (mCommonOptions == null) {
                    getOptionsData(view);
                } else {
                    showOptionsDialog(view);
                }

                break;
            // ** name
            case R.id.clientName:
                // The name field cannot be edited without permission (see initClientInfo), so a
                // tap shows the server's message instead.
                if (!mClientSource.buttons.if_edit_client_name) {
                    showDialog("提示", mClientSource.buttons.if_edit_client_name_message,
                            getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                }
                break;
            // ** 获取客户状态
            case R.id.clientStatue:
                if (mCommonOptions == null) {
                    getOptionsData(view);
                } else {
                    showOptionsDialog(view);
                }
                break;

            // ** 客源来源
            case R.id.clientComefrom:
                if (mCommonOptions == null) {
                    getOptionsData(view);
                } else {
                    showOptionsDialog(view);
                }
                break;
            // ** 获取客户用途
            case R.id.clientUse:
                if (mCommonOptions == null) {
                    getOptionsData(view);
                } else {
                    showOptionsDialog(view);
                }
                break;
            case R.id.clientCommunity:
                // Communities are chosen per business, so a business must be picked first.
                // getCommunityList then fetches communities for every chosen business.
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<String>();
                }
                if (mClientSource.businessId.size() == 0) {
                    AlertToast("请选择商圈");
                    return;
                }
                // 小区
                if (mClientSource.communityId == null) {
                    mClientSource.communityId = new ArrayList<String>();
                }
                getCommunityList(0);
                break;
            case R.id.clientBusiness:
                // 区域必选
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<String>();
                }

                if (mClientSource.districtId.size() == 0) {
                    AlertToast("请选择区域");
                    return;
                }
                // ** 进入的时候自己创建一个
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<String>();
                }
                getBusinessList(0);
                break;

            case R.id.clientPropertyType:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;

            case R.id.clientDecoration:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;
            case R.id.clientDirection:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;

            // ** 客户等级
            case R.id.clientLevel:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;
            // ** 建筑类型
            case R.id.clientStructureType:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;
            // ** 配套设施多选

            case R.id.clientSupport:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;

            // ** 客源区域
            case R.id.clientDistrict:
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<String>();
                }
                // The district list is fetched once and kept in mDistricts. Later taps reopen the
                // popup from that cache.
                if (mDistricts != null && mDistricts.size() > 0) {
                    showDistrictWindow(mDistricts);
                } else {
                    getDistrictList();
                }
                break;
            // ** 付款方式
            case R.id.clientPayWay:
                if (mCommonOptions == null) {
                    getOptionsData(view);

                } else {
                    showOptionsDialog(view);
                }

                break;

            case R.id.right:
                // 提交网络客源
                if (checkInput()) {
                    modifyClient();
                }
                break;

            // ** 展开或收起更多信息
            case R.id.show_more:
                // Toggles the extra section and swaps the label and arrow to match. The arrow
                // drawables already have bounds from init.
                if (ll_more.getVisibility() == View.GONE) {

                    ll_more.setVisibility(View.VISIBLE);
                    show_more.setText("收起更多信息");
                    show_more.setCompoundDrawables(null, null, upDrawable, null);
                } else if (ll_more.getVisibility() == View.VISIBLE) {

                    ll_more.setVisibility(View.GONE);
                    show_more.setText("修改更多信息");
                    show_more.setCompoundDrawables(null, null, downDrawable, null);
                }

                break;
            case R.id.layout_add_contact:
                // Adding is refused silently without the edit-mobile permission.
                if (!mClientSource.buttons.if_edit_mobile) {
                    return;
                }
                LogUtil.i("contact_add", "xinzeng");
                Intent intent = new Intent(mContext, AddUpdateClientMobiles.class);
                // The first contact slot with an empty phone passes its mobile_type as "whom".
                // Request code 1 returns the updated list to the add branch of onActivityResult.
                for (Mobile mobile : mClientSource.mobiles) {
                    if (TextUtils.isEmpty(mobile.phone)) {
                        intent.putExtra("whom", mobile.mobile_type);
                        break;
                    }
                }

                intent.putExtra("isadd", 1);
                intent.putExtra("id", clientId);
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    private void modifyClient() {
        showProgressDialog();
        // ** 城市id从配置读取,默认159
        mClientSource.city_id = PreferenceUtils.readIntConfig("cityid", mContext, 159);

        // ** 电话和性别取第一个联系人的
        if (mClientSource.mobiles.size() > 0) {
            mClientSource.phone = mClientSource.mobiles.get(0).phone;
            mClientSource.gender = mClientSource.mobiles.get(0).gender;
        }

        // The id is set to 0 only while the model is turned into JSON, then put back. Example: id
        // 345 gives a payload with id 0 while the model keeps 345. The JSON round trip copies the
        // fields into ClientSourceEdit by name.
        int sourceId = mClientSource.id;
        mClientSource.id = 0;

        ClientSourceEdit clientSourceEdit = GsonUtil.jsonToObject(ClientSourceEdit.class,
                GsonUtil.objectToJson(mClientSource));
        mClientSource.id = sourceId;

        // The record to update is given by netEnustId in the request, not by the id inside the
        // payload.
        mClientRequest.NetEntrustupdateClientSource(
                "" + netEnustId, clientSourceEdit,
                GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetClientInfoResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // With HTTP 200, code 1001 shows the server message and keeps the
                            // screen open. Any other code counts as success: the caller gets
                            // result 2 and the screen closes.
                            if (response.result.code == 1001) {
                                showDialog("提示", response.result.message, getString(R.string.confirm), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }, null);
                            } else {
                                AlertToast("提交客源成功");
                                setResult(2);
                                finish();
                            }
                        } else if (response.result.status_code == 422) {
                            if (response.result.errors == null) {
                                return;
                            }
                            showDialog("提示", response.result.errors.getErrText(), getString(R.string.confirm), null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, null);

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

    private void getBusinessList(final int i) {

        // Fetches businesses for one district at a time, chained through the callbacks. The index
        // equal to the id count ends the chain, which also makes an empty district list do
        // nothing.
        if (i == mClientSource.districtId.size()) {
            return;
        }
        // The first step clears the lists gathered last time and shows progress. Example:
        // districtId ["3","7"] requests 3, then 7, and then opens one popup with both result sets.
        if (i == 0) {
            mBusinesses.clear();
            mTempBusinessResult.clear();
            showProgressDialog("正在获取商圈列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // ** 获取id
        String id = mClientSource.districtId.get(i);
        mCommonRequest.getBusinessList(id, token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {

                if (response.response.code() == 200) {

                    List<Business> businesslist = response.result.getBusinesslist();
                    mBusinesses.addAll(businesslist);
                    // Businesses already in the model's businessId are pre-selected by comparing
                    // their id as a string, so reopening the popup shows the saved choices.
                    for (Business business : businesslist) {
                        // ** 检索下来的数据哪些是selected
                        if (mClientSource.businessId.contains(Integer.toString(business.getId()))) {
                            mTempBusinessResult.add(business);
                        }
                    }
                    if ((i + 1) == mClientSource.districtId.size()) {
                        hideProgressDialog();
                        showBusinessWindow(mBusinesses);
                    } else {
                        getBusinessList(i + 1);

                    }

                } else {
                    // A failed step hides progress and ends the chain without opening the popup.
                    // Businesses gathered so far are kept until the next first step clears them.
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext,
                        "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error),
                        Toast.LENGTH_LONG).show();

            }
        });

    }

    private void getCommunityList(final int i) {
        // Works like getBusinessList but walks businessId and fetches communities. Each community
        // whose id is in communityId is pre-selected.
        if (i == mClientSource.businessId.size()) {

            return;
        }
        if (i == 0) {
            mCommunities.clear();
            mTempCommunityResult.clear();
            showProgressDialog("正在获取小区列表");

        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        String id = mClientSource.businessId.get(i);
        mCommonRequest.getCommunityList(id, token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if (response.response.code() == 200) {
                    List<Community> communitylist = response.result.getCommunitylist();
                    mCommunities.addAll(communitylist);
                    for (Community community : communitylist) {
                        if (mClientSource.communityId.contains(Integer.toString(community.getId()))) {
                            mTempCommunityResult.add(community);
                        }

                    }
                    // The popup opens after the reply for the last business id. Before that, each
                    // reply starts the fetch for the next index.
                    if ((i + 1) == mClientSource.businessId.size()) {
                        hideProgressDialog();
                        showCommunityWindow(mCommunities);
                    } else {
                        getCommunityList(i + 1);

                    }

                } else {
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext,
                        "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error),
                        Toast.LENGTH_LONG).show();

            }
        });

    }

    private PopupWindow mDistrictWindow;
    /**
     * The district list from the last fetch. It stays loaded for later opens and is also what
     * showDistrictWindow scans to pre-select.
     */
    private List<District> mDistricts;
    /**
     * The three Temp lists hold what is ticked in an open popup. They reach the model only when
     * its confirm button is pressed.
     */
    private List<District> mTempDistrictResult = new ArrayList<District>();
    private List<Business> mTempBusinessResult = new ArrayList<Business>();
    private List<Community> mTempCommunityResult = new ArrayList<Community>();
    private PopupWindow mBusinessWindow;
    private PopupWindow mCommunityWindow;
    /**
     * Businesses and communities gathered across a chained fetch. The first step of each chain
     * clears them.
     */
    private List<Business> mBusinesses = new ArrayList<Business>();
    private List<Community> mCommunities = new ArrayList<Community>();

    /**
     * Rows are plain TextViews built in code. Ticking a row toggles its district in
     * mTempDistrictResult and redraws the tick and color at once.
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District> {

        public MultiDistrictAdapter(Context context, List<District> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ** 多选控制显示背景 并定义弹窗里面显示的字体信息
            LogUtil.i("getView", "position=" + position);
            if (convertView == null) {
                // A new row gets the full-width layout, 10dp padding, centered 18sp text and the
                // normal color. Recycled rows skip this and only have their text and state reset
                // below.
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                int pl = DisplayUtil.dip2px(mContext, 10);
                convertView.setPadding(pl, pl, pl, pl);
                // ** 文字居中
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.neirong));

            }

            final TextView textView = ((TextView) convertView);
            final District district = mDatas.get(position);
            textView.setText(district.getName());
            String s = Integer.toString(district.getId());
            // ** 是否是选中状态的颜色
            if (mTempDistrictResult.contains(district)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));

            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            // The listener is replaced on every bind, so a recycled row always toggles the
            // district now at its position.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ** 本地结果Bean中包含此数据<换颜色并移除数据>
                    if (mTempDistrictResult.contains(district)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempDistrictResult.remove(district);

                    } else {
                        // ** 本地结果Bean中不包含此数据<换颜色并添加数据>
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempDistrictResult.add(district);
                    }
                }
            });
            return convertView;

        }

        @Override
        public void updateUI(int viewId) {

        }
    }

    private MultiDistrictAdapter mMultiDistrictAdapter;
    private MultiBusinessAdapter mMultiBusinessAdapter;

    /**
     * 商圈pop
     *
     * @param mBusinesses
     */
    private void showBusinessWindow(List<Business> mBusinesses) {
        // The popup and its buttons are built once and reused. Later calls only swap the list data
        // and show it again.
        if (mBusinessWindow == null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // New businesses make the chosen communities stale, so those are cleared
                        // from the model, the text and the temp list before the new business ids
                        // are written.
                        case R.id.txt_sure:
                            // ** business选择之后要清除选中的小区
                            mClientSource.communityId = null;
                            mClientSource.community = null;
                            clientCommunity.setText("");
                            mTempCommunityResult.clear();
                            // * 选定之后给edittext上的text赋值并把id加到bean上
                            String businessNames = "";
                            List<String> businessIds = new LinkedList<>();
                            for (Business business : mTempBusinessResult) {
                                businessNames = businessNames + business.getName() + " ";
                                businessIds.add(Integer.toString(business.getId()));
                            }
                            clientBusiness.setText(businessNames);
                            mClientSource.businessId = businessIds;
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            // With at least one business chosen, the community fetch starts right
                            // away, leading the user on to the next level.
                            if (mClientSource.businessId.size() > 0) {
                                // 进入的时候自己创建一个 小区
                                if (mClientSource.communityId == null) {
                                    mClientSource.communityId = new ArrayList<String>();
                                }
                                getCommunityList(0);
                            }
                            break;
                        // Cancel only closes the popup. The ticks left in mTempBusinessResult are
                        // dropped the next time getBusinessList starts from index 0 and rebuilds
                        // them from the model.
                        case R.id.txt_cancel:
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            // Full width and half the screen height. The true flag makes the popup focusable so it
            // takes touches while open.
            mBusinessWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView sure = (TextView) view.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView title = (TextView) view.findViewById(R.id.txt_title);
            title.setText("商圈");
            sure.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
            // Dismissing the popup, by either button or otherwise, restores the window alpha that
            // the show step lowers to 0.6.
            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            // A background drawable is set so the popup can be dismissed by touching outside it.
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());

        }

        ListView lv_region = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);

        // The adapter is bound to the ListView once. Later opens pass the new data through
        // setDataSource.
        if (mMultiBusinessAdapter == null) {
            mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, mBusinesses);
            lv_region.setAdapter(mMultiBusinessAdapter);
        } else {
            mMultiBusinessAdapter.setDataSource(mBusinesses);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mBusinessWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 小区pop
     *
     * @param mCommunities
     */

    private void showCommunityWindow(List<Community> mCommunities) {

        // Built once like the business popup. Confirming writes the ticked community names and ids
        // to the text and model and does not cascade further.
        if (mCommunityWindow == null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:

                            // * 选定之后给edittext上的text赋值并把id加到bean上
                            String communityNames = "";
                            List<String> communityIds = new LinkedList<>();

                            // Community ids are stored in tick order. The model list is replaced,
                            // not merged, so unticked communities drop out.
                            for (Community community : mTempCommunityResult) {
                                communityNames = communityNames + community.getTitle() + " ";
                                communityIds.add(Integer.toString(community.getId()));

                            }
                            clientCommunity.setText(communityNames);
                            mClientSource.communityId = communityIds;

                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                        case R.id.txt_cancel:
                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                        default:
                            break;

                    }
                }
            };

            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mCommunityWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView sure = (TextView) view.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView title = (TextView) view.findViewById(R.id.txt_title);
            title.setText("小区");
            sure.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ListView lv_region = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);

        if (mMultiCommunityAdapter == null) {
            mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, mCommunities);
            lv_region.setAdapter(mMultiCommunityAdapter);
        } else {
            mMultiCommunityAdapter.setDataSource(mCommunities);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mCommunityWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private MultiCommunityAdapter mMultiCommunityAdapter;

    /**
     * Same row building and toggling as MultiDistrictAdapter, keyed on mTempBusinessResult and
     * showing the business name.
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business> {

        public MultiBusinessAdapter(Context context, List<Business> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ** 多选控制显示背景 并定义弹窗里面显示的字体信息
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                int pl = DisplayUtil.dip2px(mContext, 10);
                convertView.setPadding(pl, pl, pl, pl);
                // ** 文字居中
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.neirong));

            }

            final TextView textView = ((TextView) convertView);
            final Business business = mDatas.get(position);
            textView.setText(business.getName());
            // ** 是否是选中状态的颜色
            if (mTempBusinessResult.contains(business)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));

            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ** 本地结果Bean中包含此数据<换颜色并移除数据>
                    if (mTempBusinessResult.contains(business)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempBusinessResult.remove(business);

                    } else {
                        // ** 本地结果Bean中不包含此数据<换颜色并添加数据>
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempBusinessResult.add(business);
                    }
                }
            });
            return convertView;

        }

        @Override
        public void updateUI(int viewId) {

        }

    }

    /**
     * Same row building and toggling as MultiDistrictAdapter, keyed on mTempCommunityResult and
     * showing the community title.
     */
    private class MultiCommunityAdapter extends BaseListAdapter<Community> {

        public MultiCommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ** 多选控制显示背景 并定义弹窗里面显示的字体信息
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                int pl = DisplayUtil.dip2px(mContext, 10);
                convertView.setPadding(pl, pl, pl, pl);
                // ** 文字居中
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.neirong));
            }

            final TextView textView = ((TextView) convertView);
            final Community community = mDatas.get(position);
            textView.setText(community.getTitle());
            // ** 是否是选中状态的颜色
            if (mTempCommunityResult.contains(community)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));

            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ** 本地结果Bean中包含此数据<换颜色并移除数据>
                    if (mTempCommunityResult.contains(community)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempCommunityResult.remove(community);

                    } else {
                        // ** 本地结果Bean中不包含此数据<换颜色并添加数据>
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempCommunityResult.add(community);
                    }
                }
            });
            return convertView;

        }

        @Override
        public void updateUI(int viewId) {

        }
    }

    private void showDistrictWindow(List<District> districts) {
        // Built once. Confirming districts resets the business and community levels in the model,
        // on screen and in the temp lists, because both depend on the chosen districts. Then the
        // business fetch starts if any district is chosen.
        if (mDistrictWindow == null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }
                            break;
                        // ** 选定区域后进入商圈选择
                        case R.id.txt_sure:
                            // ** 可选数据重置从第一级重新选择
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;
                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            // * 多选临时数据重置从第一级重新选择
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();
                            // * 选定之后给edittext上的text赋值并把id加到bean上
                            String districtNames = "";
                            // District ids are gathered as strings in tick order and replace the
                            // model list whole.
                            List<String> districtIds = new ArrayList<>();
                            for (District district : mTempDistrictResult) {
                                // ** 多选情况下需要id和名字
                                districtNames = districtNames + district.getName() + " ";
                                districtIds.add(Integer.toString(district.getId()));
                            }
                            clientDistrict.setText(districtNames);
                            mClientSource.districtId = districtIds;

                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }

                            if (mClientSource.districtId.size() > 0) {
                                // ** 进入的时候自己创建一个 商圈
                                if (mClientSource.businessId == null) {
                                    mClientSource.businessId = new ArrayList<String>();
                                }
                                getBusinessList(0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mDistrictWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView sure = (TextView) view.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView title = (TextView) view.findViewById(R.id.txt_title);
            title.setText("区域");
            sure.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());

        }
        // The ticks are rebuilt from the model on every open, so ticks left by a cancelled popup
        // are thrown away. The scan runs over mDistricts, which getDistrictList fills before the
        // first call.
        mTempDistrictResult.clear();
        for (District district : mDistricts) {
            // ** 检索下来的数据哪些是selected
            if (mClientSource.districtId.contains(Integer.toString(district.getId()))) {
                mTempDistrictResult.add(district);
            }
        }
        ListView lv_region = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiDistrictAdapter == null) {
            mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, districts);
            lv_region.setAdapter(mMultiDistrictAdapter);
        } else {
            mMultiDistrictAdapter.setDataSource(districts);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mDistrictWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Restores full window alpha whenever any of the three popups closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }

    }

    /**
     * 获取区域的列表并显示
     */
    private void getDistrictList() {
        showProgressDialog("正在获取区域列表");
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // ** 城市id从配置读取,默认159
        String city_id = "" + PreferenceUtils.readIntConfig("cityid", mContext, 159);
        mCommonRequest.getDistrictList(city_id, token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The list is cached before the popup opens, so showDistrictWindow's
                    // pre-select scan over mDistricts sees the same data.
                    mDistricts = response.result.getDistrictList();
                    // ** 显示区域pop dialog 并把联网得到的数据添加进去
                    showDistrictWindow(response.result.getDistrictList());

                } else {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // On failure the shared LoadingDialog is also dismissed, in addition to the
                // progress dialog.
                LoadingDialog.dismissLoadingDialog();
                Toast.makeText(mContext,
                        ("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error)),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @ViewInject(R.id.clientName)
    private EditText clientName;

    @ViewInject(R.id.clientType)
    private TextView clientType;
    @ViewInject(R.id.clientComefrom)
    private TextView clientComefrom;
    @ViewInject(R.id.clientStatue)
    private TextView clientStatue;

    @ViewInject(R.id.clientPayWay)
    private TextView clientPayWay;
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;
    @ViewInject(R.id.clientUse)
    private TextView clientUse;
    @ViewInject(R.id.clientPropertyType)
    private TextView clientPropertyType;

    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;

    @ViewInject(R.id.clientRoomLeast)
    private EditText clientRoomLeast;
    @ViewInject(R.id.clientRoomMost)
    private EditText clientRoomMost;
    @ViewInject(R.id.clientHallLeast)
    private EditText clientHallLeast;
    @ViewInject(R.id.clientHallMost)
    private EditText clientHallMost;

    @ViewInject(R.id.clientToiletLeast)
    private EditText clientToiletLeast;
    @ViewInject(R.id.clientToiletMost)
    private EditText clientToiletMost;
    @ViewInject(R.id.clientFloorLeast)
    private EditText clientFloorLeast;
    @ViewInject(R.id.clientFloorMost)
    private EditText clientFloorMost;
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;
    @ViewInject(R.id.clientAgeLeast)
    private EditText clientAgeLeast;
    @ViewInject(R.id.clientAgeMost)
    private EditText clientAgeMost;

    @ViewInject(R.id.clientStructureType)
    private TextView clientStructureType;
    @ViewInject(R.id.clientDecoration)
    private TextView clientDecoration;
    @ViewInject(R.id.clientDirection)
    private TextView clientDirection;
    @ViewInject(R.id.clientSupport)
    private TextView clientSupport;
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;
    @ViewInject(R.id.clientDescription)
    private EditText clientDescription;
    @ViewInject(R.id.clientFeatureGridview)
    private NoScrollGridView clientFeatureGridview;

    @ViewInject(R.id.ower_org)
    private TextView ower;
    /**
     * Stays null until options with tags are loaded. checkInput and initClientInfo check it before
     * use.
     */
    private MutiTagGridAdapter clientFeatureAdapter;
    /**
     * Filled by call with the target type, target id and the order and call ids. The phone
     * listener hands it to CallTraceActivity and then clears it.
     */
    Bundle bundle;
    /**
     * Set when a call is placed or a callback is requested. Cleared by the phone listener once it
     * opens the trace screen.
     */
    private boolean isCall = false;
    /**
     * 获取区域列表的request，获取商圈和小区此处进行合并
     */
    private CommonRequest mCommonRequest;
    /**
     * Built from the loaded contacts in initClientInfo and fed new lists after add, edit or
     * callable changes.
     */
    private ClientContactListAdapter mContactAdapter;

    /**
     * 增加联系人的控件
     */
    @ViewInject(R.id.layout_add_contact)
    private LinearLayout mAddContactLayout;
    private ClientRequest mClientRequest;
    @ViewInject(R.id.rg_client)
    private RadioGroup mClientInfoRg;
    @ViewInject(R.id.vp_client)
    private ViewPager mClientInfoVp;
    /**
     * Holds the three pages in pager order. ClientPagerAdapter reads them by index.
     */
    private List<View> mViewList = new ArrayList<>();
    /**
     * Null until options come from the network or the preference cache. Option-field taps use it
     * to choose between fetching and opening the dialog.
     */
    private CommonOptions mCommonOptions;

    @ViewInject(R.id.level)
    private TextView level;
    @ViewInject(R.id.district)
    private TextView district;
    @ViewInject(R.id.use)
    private TextView use;
    @ViewInject(R.id.hall)
    private TextView hall;
    @ViewInject(R.id.room)
    private TextView room;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.property)
    private TextView property;
    @ViewInject(R.id.structure)
    private TextView structure;
    @ViewInject(R.id.mat)
    private TextView mat;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.feature)
    private TextView feature;
    @ViewInject(R.id.featureXing)
    private TextView featureXing;
    @ViewInject(R.id.toilet)
    private TextView toilet;
    @ViewInject(R.id.floor)
    private TextView floor;
    @ViewInject(R.id.age)
    private TextView age;
    @ViewInject(R.id.direction)
    private TextView direction;
    @ViewInject(R.id.decoration)
    private TextView decoration;
    @ViewInject(R.id.districtXing)
    private TextView districtXing;
    @ViewInject(R.id.useXing)
    private TextView useXing;
    @ViewInject(R.id.levelXing)
    private TextView levelXing;
    @ViewInject(R.id.hallXing)
    private TextView hallXing;
    @ViewInject(R.id.roomXing)
    private TextView roomXing;
    @ViewInject(R.id.priceXing)
    private TextView priceXing;
    @ViewInject(R.id.paywayXing)
    private TextView paywayXing;
    @ViewInject(R.id.statusXing)
    private TextView statusXing;
    @ViewInject(R.id.propertyXing)
    private TextView propertyXing;
    @ViewInject(R.id.structureXing)
    private TextView structureXing;
    @ViewInject(R.id.matXing)
    private TextView matXing;
    @ViewInject(R.id.toiletXing)
    private TextView toiletXing;
    @ViewInject(R.id.floorXing)
    private TextView floorXing;
    @ViewInject(R.id.ageXing)
    private TextView ageXing;
    @ViewInject(R.id.directionXing)
    private TextView directionXing;
    @ViewInject(R.id.decorationXing)
    private TextView decorationXing;
    @ViewInject(R.id.areaXing)
    private TextView areaXing;

    @ViewInject(R.id.ll_district)
    private LinearLayout ll_district;
    @ViewInject(R.id.ll_business)
    private LinearLayout ll_business;
    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.ll_use)
    private LinearLayout ll_use;
    @ViewInject(R.id.ll_level)
    private LinearLayout ll_level;
    @ViewInject(R.id.ll_hall)
    private LinearLayout ll_hall;
    @ViewInject(R.id.ll_room)
    private LinearLayout ll_room;
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.ll_area)
    private LinearLayout ll_area;
    @ViewInject(R.id.l_floor)
    private LinearLayout ll_floor;
    @ViewInject(R.id.l_toilet)
    private LinearLayout ll_toilet;
    @ViewInject(R.id.l_age)
    private LinearLayout ll_age;
    @ViewInject(R.id.l_direction)
    private LinearLayout ll_direction;
    @ViewInject(R.id.l_decoration)
    private LinearLayout ll_decoration;
    @ViewInject(R.id.l_feature)
    private LinearLayout ll_feature;
    @ViewInject(R.id.l_mat)
    private LinearLayout ll_mat;
    @ViewInject(R.id.l_StructureType)
    private LinearLayout ll_StructureType;
    @ViewInject(R.id.l_PropertyType)
    private LinearLayout ll_PropertyType;
    @ViewInject(R.id.l_Statue)
    private LinearLayout ll_Statue;
    @ViewInject(R.id.l_payway)
    private LinearLayout ll_payway;
    @ViewInject(R.id.ll_name)
    private LinearLayout ll_name;
    @ViewInject(R.id.show_more)
    private TextView show_more;
    @ViewInject(R.id.l_more)
    private LinearLayout ll_more;

    /**
     * Keys collected from the server's required options. initXing reads it to show the markers,
     * and checkInput to decide which fields to demand.
     */
    private ArrayList<String> requiredFields = new ArrayList<>();

    /**
     * Read from the "id" extra in init and used by modifyClient as the id of the record to update.
     */
    private int netEnustId;

    /**
     * Starts as an empty instance so early reads find an object. getClientSource replaces it with
     * the loaded record.
     */
    private ClientSource mClientSource = new ClientSource();

    /**
     * Labels of missing fields from the last checkInput. The dialog lists them and highLight reads
     * them after the dialog closes.
     */
    private ArrayList<String> tipsFields = new ArrayList<>();

    @Event(value = R.id.rg_client, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_baseinfo:
                mClientInfoVp.setCurrentItem(0, true);
                break;
            case R.id.rb_clientinfo:
                mClientInfoVp.setCurrentItem(1, true);
                break;
            case R.id.rb_ownerinfo:
                mClientInfoVp.setCurrentItem(2, true);
            default:
                break;
        }
    }

    /**
     * Shows the contacts through mContactAdapter.
     */
    @ViewInject(R.id.contact_list)
    private NoScrollListView mListContacts;

}
