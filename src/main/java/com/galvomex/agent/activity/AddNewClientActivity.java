/*
 * Builds a new client record from a two-page form in a ViewFlipper, checks it and posts it to the
 * server. Page one holds contact fields and option pickers; page two holds paired minimum and
 * maximum fields for room counts, price, area, floor and age, plus three grids of checkable
 * labels. The option lists come from a CommonOptions object that is either read from preferences
 * or fetched. Any click that needs the options before they exist fetches them first and then opens
 * the dialog. District, business and community form a chain: each popup lists items fetched for
 * the ids chosen one level up, and confirming a higher level clears the levels below it. Every
 * choice lands in the single shared mClientSource, which addClient sends once checkInput1 and
 * checkInput2 have both passed.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.CheckMutiGridAdapter;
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
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Relies on members inherited from BaseActivity and not declared here: mContext, back, myLocation,
 * getLocation, setTitleText, AlertToast, showDialog, dismissInputMethod and the progress dialog
 * helpers.
 */
public class AddNewClientActivity extends BaseActivity {
    /**
     * Holds the two form pages, scrollViewOne and scrollViewTwo. onBackPressed compares the id of
     * the current child against these two to decide whether to leave the screen or step back a
     * page.
     */
    @ViewInject(R.id.viewFlipper)
    private ViewFlipper viewFlipper;
    @ViewInject(R.id.next)
    private Button next;
    @ViewInject(R.id.finish)
    private Button finish;
    @ViewInject(R.id.scrollViewOne)
    private ScrollView scrollViewOne;
    @ViewInject(R.id.scrollViewTwo)
    private ScrollView scrollViewTwo;

    /**
     * The page-one text inputs, read and trimmed by checkInput1. Of these, only the name and
     * mobile values are copied into mClientSource.
     */
    @ViewInject(R.id.clientName)
    private EditText clientName;
    @ViewInject(R.id.clientMobile)
    private EditText clientMobile;
    @ViewInject(R.id.clientEmail)
    private EditText clientEmail;
    @ViewInject(R.id.clientQQ)
    private EditText clientQQ;
    @ViewInject(R.id.clientWechat)
    private EditText clientWechat;
    @ViewInject(R.id.clientDescription)
    private EditText clientDescription;
    /**
     * These TextViews act as click targets that open a picker, and they also show the labels that
     * were chosen. The values are stored in mClientSource, not read back from the text.
     */
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;
    @ViewInject(R.id.clientComefrom)
    private TextView clientComefrom;
    @ViewInject(R.id.clientStatue)
    private TextView clientStatue;
    @ViewInject(R.id.clientType)
    private TextView clientType;
    @ViewInject(R.id.clientPayWay)
    private TextView clientPayWay;
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;

    /**
     * Paired inputs read by checkInput2. For each pair, the Least field supplies the lower bound
     * and the Most field the upper bound. Rooms, halls, price and area are required; toilet,
     * kitchen, balcony, floor and age must be filled as both or neither.
     */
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
    @ViewInject(R.id.clientKitchenLeast)
    private EditText clientKitchenLeast;
    @ViewInject(R.id.clientKitchenMost)
    private EditText clientKitchenMost;
    @ViewInject(R.id.clientBalconyLeast)
    private EditText clientBalconyLeast;
    @ViewInject(R.id.clientBalconyMost)
    private EditText clientBalconyMost;
    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;
    @ViewInject(R.id.clientUse)
    private TextView clientUse;
    @ViewInject(R.id.clientPropertyType)
    private TextView clientPropertyType;
    @ViewInject(R.id.clientStructureType)
    private TextView clientStructureType;
    @ViewInject(R.id.clientSupporting)
    private TextView clientSupporting;
    @ViewInject(R.id.clientDirection)
    private TextView clientDirection;
    @ViewInject(R.id.clientDecoration)
    private TextView clientDecoration;
    @ViewInject(R.id.clientFloorLeast)
    private EditText clientFloorLeast;
    @ViewInject(R.id.clientFloorMost)
    private EditText clientFloorMost;
    @ViewInject(R.id.clientAgeLeast)
    private EditText clientAgeLeast;
    @ViewInject(R.id.clientAgeMost)
    private EditText clientAgeMost;
    @ViewInject(R.id.clientOwnerShipType)
    private TextView clientOwnerShipType;
    /**
     * Grids of checkable labels whose adapters are built in initCheckMutiGridAdapter. They stay
     * without adapters until the options carry all three label lists.
     */
    @ViewInject(R.id.clientFeatureGridview)
    private NoScrollGridView clientFeatureGridview;
    @ViewInject(R.id.clientInnerGridview)
    private NoScrollGridView clientInnerGridview;
    @ViewInject(R.id.clientSpecialGridview)
    private NoScrollGridView clientSpecialGridview;

    // 装载客源信息的对象
    private ClientSource mClientSource = new ClientSource();

    /**
     * One dialog is shared by every option field. setOptionData receives the clicked view along
     * with the data, and the select listener in registerEvents uses that view to know which field
     * to update.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Stays null until the fetch in getOptionsData succeeds or init reads it from preferences.
     * While it is null, each option click triggers a fetch instead of opening the dialog.
     */
    private CommonOptions mCommonOptions;
    /**
     * The check mark shown at the right of selected rows in the three region popups. init sets its
     * bounds because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable checkedDrawable;
    private CheckMutiGridAdapter clientFeatureAdapter;
    private CheckMutiGridAdapter clientInnerAdapter;
    private CheckMutiGridAdapter clientSpecialAdapter;

    private CommonRequest mCommonRequest;
    
    private ClientRequest mClientRequest;

    /**
     * Set after the first successful district fetch and then reused, so later clicks on the
     * district field open the popup without a new request.
     */
    private List<District> mDistricts;
    /**
     * These lists hold the pending selection inside each open popup. Rows toggle entries in and
     * out, and only the sure button copies them into mClientSource. contains and remove use the
     * entity's equals.
     */
    private List<District> mTempDistrictResult = new ArrayList<>();
    private List<Business> mTempBusinessResult = new ArrayList<>();
    private List<Community> mTempCommunityResult = new ArrayList<>();

    /**
     * Each popup is created once on first use and then reused. Only its adapter's data changes
     * between showings.
     */
    private PopupWindow mDistrictWindow;
    private PopupWindow mBusinessWindow;
    private PopupWindow mCommunityWindow;
    private MultiDistrictAdapter mMultiDistrictAdapter;
    private MultiBusinessAdapter mMultiBusinessAdapter;
    private MultiCommunityAdapter mMultiCommunityAdapter;

    /**
     * Accumulate the full business or community lists across all parent ids during one chained
     * fetch. Index 0 of that fetch clears them.
     */
    private List<Business> mBusinesses = new ArrayList<>();
    private List<Community> mCommunities = new ArrayList<>();

    /**
     * xUtils binds this method to clicks on every id listed. Option fields open the picker only
     * when mCommonOptions is loaded; otherwise getOptionsData(view) fetches and then opens the
     * picker for that same view from its callback.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.next,
                    R.id.finish,
                    R.id.clientComefrom,
                    R.id.clientType,
                    R.id.clientStatue,
                    R.id.clientPayWay,
                    R.id.clientLevel,
                    R.id.clientDistrict,
                    R.id.clientUse,
                    R.id.clientBusiness,
                    R.id.clientPropertyType,
                    R.id.clientCommunity,
                    R.id.clientStructureType,
                    R.id.clientSupporting,
                    R.id.clientDirection,
                    R.id.clientDecoration,
                    R.id.clientOwnerShipType})
    private void onclick(View view) {
        // The twelve option cases all share the same fetch-or-show logic. Which list and choice
        // mode they use is decided per view id in showOptionsDialog.
        switch (view.getId()) {
            case R.id.clientLevel:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientPayWay:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientComefrom:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientStatue:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientType:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientUse:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientPropertyType:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientOwnerShipType:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientStructureType:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientSupporting:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientDirection:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            case R.id.clientDecoration:
                if (mCommonOptions == null) getOptionsData(view);
                else showOptionsDialog(view);
                break;

            // The form moves to page two only when page one passes. The in and out animations
            // slide from right to left, the title changes, and focus goes to the first range
            // field.
            case R.id.next:
                if (checkInput1()) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_in_from_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_out_to_left));
                    viewFlipper.showNext();
                    setTitleText("添加需求信息");
                    clientRoomLeast.requestFocus();
                }
                break;

            case R.id.finish:
                // The city id defaults to 159 when no preference is stored. It is set before
                // validation so that it travels with the request addClient sends.
                int cityId = PreferenceUtils.readIntConfig("cityid", mContext, 159);

                mClientSource.city_id = cityId;
                if (checkInput2()) addClient();
                break;

            case R.id.clientDistrict:
                // Creating the list here lets showDistrictWindow call contains on districtId even
                // before any district has been confirmed.
                if (mClientSource.districtId == null) mClientSource.districtId = new ArrayList<String>();
                if (mDistricts == null || mDistricts.size() <= 0) {
                    getDistrictList();
                } else {
                    showDistrictWindow(mDistricts);
                }
                break;

            // A business can be picked only after at least one district is confirmed, because the
            // business list is fetched per district id. getBusinessList(0) starts the chain at the
            // first district.
            case R.id.clientBusiness:
                if (mClientSource.districtId == null) mClientSource.districtId = new ArrayList<String>();
                if (mClientSource.districtId.size() == 0) {
                    AlertToast("请选择区域");
                    return;
                }
                if (mClientSource.businessId == null) mClientSource.businessId = new ArrayList<String>();
                getBusinessList(0);
                break;

            // Communities depend on the confirmed business ids in the same way that businesses
            // depend on districts.
            case R.id.clientCommunity:
                if (mClientSource.businessId == null) mClientSource.businessId = new ArrayList<String>();
                if (mClientSource.businessId.size() == 0) {
                    AlertToast("请选择商圈");
                    return;
                }
                if (mClientSource.communityId == null) mClientSource.communityId = new ArrayList<String>();
                getCommunityList(0);
                break;
        }
    }

    /**
     * getLocation is inherited; myLocation is passed later in addClient's request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewclient);
        getLocation();
    }

    /**
     * Status starts as 流通 in both the model and its label, so checkInput1's status check passes
     * without the user opening that picker.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("添加客源信息");
        mClientSource.clientStatus = "流通";
        clientStatue.setText("流通");

        mCommonRequest = new CommonRequest(mContext);
        mClientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        // The preference defaults to true, so options are fetched unless it was stored as false.
        // In that case the cached "common_option" object written by getOptionsData is used and the
        // grids are built at once.
        boolean configChanged = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (configChanged) getOptionsData(null);
        else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Builds the label text from the selection. One item gives the item plus a trailing space.
        // Several items are joined with 、 and the last separator is cut off, so ["A","B"] builds
        // "A、B、" and shows "A、B". An empty selection clears the label.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> selected, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (selected.size() == 1) {
                        String name = "";
                        for (String option : selected) {
                            name += option + " ";
                        }
                        ((TextView) v).setText(name);
                    } else if (selected.size() > 1) {
                        String name = "";
                        for (String option : selected) {
                            name += option + "、";
                        }
                        ((TextView) v).setText(name.substring(0, name.length() - 1));
                    } else if (selected.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    // Stores the selection into mClientSource based on which view opened the
                    // dialog.
                    setOptionsValues(v, selected);
                }
            }
        });
        // Routes the title-bar back button through onBackPressed so it also steps from page two
        // back to page one.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each grid hands the clicked position to its adapter's updateUI. getCheckedOptions in
        // checkInput2 later reads the checked labels back.
        clientInnerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientInnerAdapter.updateUI(position);
            }
        });
        clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientFeatureAdapter.updateUI(position);
            }
        });
        clientSpecialGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientSpecialAdapter.updateUI(position);
            }
        });
    }

    /**
     * v is the clicked option view, or null when init preloads the options. The callback keeps the
     * result in mCommonOptions and writes it to preferences under "common_option", the key init
     * reads back.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // With no result, mCommonOptions stays null and the next option click tries the
                // fetch again.
                if (response == null || response.result == null) return;
                final CommonOptions result = response.result;
                mCommonOptions = result;
                PreferenceUtils.writeObjectConfig("common_option", result, mContext);
                CommonOptions.Options options = result.options;
                // For a click, the dialog for that view opens, and the grids are built only if any
                // adapter is still missing. For the preload from init, only the grids are built.
                if (options != null && v != null) {
                    showOptionsDialog(v);
                    if (clientInnerAdapter == null
                            || clientFeatureAdapter == null
                            || clientSpecialAdapter == null) {
                        initCheckMutiGridAdapter();
                    }
                }
                if (options != null && v == null) {
                    initCheckMutiGridAdapter();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only a failure whose message matches this exact network-unavailable text is
                // shown; any other failure passes without a message.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        };
        // No request is made once options are loaded. This makes the call a no-op if it is
        // repeated after success.
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * Needs mCommonOptions to be non-null, which onclick and the getOptionsData callback ensure
     * before calling. Choice mode is single for source, level, property type, status, trade type
     * and use, and multiple for the rest.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.clientComefrom:
                mOptionsDialog.setTitle("请选择客户来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, v);
                break;

            case R.id.clientPayWay:
                // Pay-way lists differ by trade type, so the trade type must be chosen first. For
                // 求购 the dialog shows ac_pay_way, for 求租 it shows ac_lease_pay_way, and for any
                // other type no dialog opens.
                if (TextUtils.isEmpty(mClientSource.type)) {
                    AlertToast("请选择交易类型");
                    return;
                }
                if ("求购".equals(mClientSource.type)) {
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ac_pay_way, v);
                } else if ("求租".equals(mClientSource.type)) {
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ac_lease_pay_way, v);
                }
                break;

            case R.id.clientLevel:
                mOptionsDialog.setTitle("请选择客户等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_level, v);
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

            case R.id.clientSupporting:
                mOptionsDialog.setTitle("请选择小区配置");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.facilityType, v);
                break;

            case R.id.clientStructureType:
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_arch_type, v);
                break;

            case R.id.clientPropertyType:
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_community_type, v);
                break;

            case R.id.clientOwnerShipType:
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;

            case R.id.clientStatue:
                mOptionsDialog.setTitle("请选择客户状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_status, v);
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
        }
    }

    /**
     * The parameter holds the selection for whichever field v is, despite its name. Single-choice
     * fields keep element 0, and multi-choice fields keep the whole list.
     */
    private void setOptionsValues(View v, List<String> decorationLevel) {
        switch (v.getId()) {
            case R.id.clientComefrom:
                mClientSource.comeFrom = decorationLevel.get(0);
                break;

            case R.id.clientType:
                // A new trade type invalidates any earlier pay-way choice, because the two types
                // draw from different option lists. Both lists are reset to empty and the pay-way
                // label and tag are cleared.
                mClientSource.type = decorationLevel.get(0);
                mClientSource.pay_way = new ArrayList<>();
                mClientSource.lease_pay_way = new ArrayList<>();
                clientPayWay.setText("");
                clientPayWay.setTag(null);
                break;

            case R.id.clientStatue:
                mClientSource.clientStatus = decorationLevel.get(0);
                break;

            case R.id.clientPayWay:
                // Puts the selection into the list matching the trade type and empties the other.
                // After a pick, checkInput1's pay-way test looks at whichever list was filled.
                if ("求租".equals(mClientSource.type)) {
                    mClientSource.pay_way = new ArrayList<>();
                    mClientSource.lease_pay_way = decorationLevel;

                } else if ("求购".equals(mClientSource.type)) {
                    mClientSource.pay_way = decorationLevel;
                    mClientSource.lease_pay_way = new ArrayList<>();
                }
                break;

            case R.id.clientLevel:
                mClientSource.clientLevel = decorationLevel.get(0);
                break;

            case R.id.clientUse:
                mClientSource.purpose = decorationLevel.get(0);
                break;

            case R.id.clientPropertyType:
                mClientSource.communityType = decorationLevel.get(0);
                break;

            case R.id.clientStructureType:
                mClientSource.archType = decorationLevel;
                break;

            case R.id.clientSupporting:
                mClientSource.facilityType = decorationLevel;
                break;

            case R.id.clientDirection:
                mClientSource.direction = decorationLevel;
                break;

            case R.id.clientDecoration:
                mClientSource.decorationLevel = decorationLevel;
                break;

            case R.id.clientOwnerShipType:
                mClientSource.ownershipType = decorationLevel;
                break;
        }
    }

    /**
     * Leaves all three adapters null unless clientTags, client_supporting and specialType are all
     * present. checkInput2 then skips the grids, and the next option fetch triggered by a click
     * tries again.
     */
    private void initCheckMutiGridAdapter() {
        if (mCommonOptions.options.clientTags == null
                || mCommonOptions.options.client_supporting == null
                || mCommonOptions.options.specialType == null) {
            return;
        }
        clientFeatureAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.clientTags);
        clientFeatureGridview.setAdapter(clientFeatureAdapter);

        clientInnerAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.client_supporting);
        clientInnerGridview.setAdapter(clientInnerAdapter);

        clientSpecialAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.specialType);
        clientSpecialGridview.setAdapter(clientSpecialAdapter);

    }

    private void addClient() {
        // The uuid is the stored city prefix followed by the current time in milliseconds. For
        // example, prefix "ab" at time 1700000000000 gives "ab1700000000000".
        String cityprefix = PreferenceUtils.readStrConfig("cityprefix", mContext);
        long timestamp = System.currentTimeMillis();
        mClientSource.uuid = cityprefix + timestamp;
        showProgressDialog("正在添加客源");
        // Sends the filled ClientSource together with the inherited myLocation. The progress
        // dialog is hidden first in both callbacks.
        mClientRequest.addClient(mClientSource, myLocation, GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientInfoResult> response) {
                hideProgressDialog();
                if (response == null) return;
                // On HTTP 200, a result code of 1001 shows the server's message in a dialog and
                // stays on the form. Any other code counts as success: it opens ClientActivity
                // with from=2 and the trade type as the category, then closes this screen.
                if (response.response.code() == 200) {
                    if (response.result.code == 1001) {
                        if (response.result.message == null) return;
                        showDialog("提示", response.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }else{
                        AlertToast("添加客源成功");
                        Intent intent = new Intent(mContext, ClientActivity.class);
                        intent.putExtra("from",2);
                        intent.putExtra("category", mClientSource.type);
                        startActivity(intent);
                        finish();
                    }
                } else if (response.result.status_code == 1000) {
                    if (response.result.errors == null) return;
                    showDialog("提示", response.result.errors.getErrText(), getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exact network-unavailable message when it matches; otherwise shows the
                // generic error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Name and phone are copied into the model before checking, so they are current even when a
     * later check fails. Checks run in order: name, phone presence and format, trade type, pay
     * way, source, status. The first failure toasts and returns false.
     */
    private boolean checkInput1() {
        String name = clientName.getText().toString().trim();
        String mobile = clientMobile.getText().toString().trim();
        String email = clientEmail.getText().toString().trim();
        String qq = clientQQ.getText().toString().trim();
        String wechat = clientWechat.getText().toString().trim();

        mClientSource.name = name;
        mClientSource.phone = mobile;

        if (TextUtils.isEmpty(mClientSource.name)) {
            AlertToast("请输入客户名称");
            return false;
        }
        if (TextUtils.isEmpty(mClientSource.phone)) {
            AlertToast("请输入客户电话");
            return false;
        } else if (!CheckFormatUtils.isMobileOrFixedPhone(mClientSource.phone)) {
            AlertToast("客户电话格式不正确");
            return false;
        }

        if (TextUtils.isEmpty(mClientSource.type)) {
            AlertToast("请选择交易类型");
            return false;
        }

        // Passes when at least one of pay_way or lease_pay_way holds an item. Choosing a pay way
        // fills exactly one of them, as setOptionsValues shows.
        if (mClientSource.pay_way == null && mClientSource.lease_pay_way == null) {
            AlertToast("请选择支付方式");
            return false;
        } else if (mClientSource.pay_way.size() == 0 && mClientSource.lease_pay_way.size() == 0) {
            AlertToast("请选择支付方式");
            return false;
        }

        if (TextUtils.isEmpty(mClientSource.comeFrom)) {
            AlertToast("请选择客户来源");
            return false;
        }

        if (TextUtils.isEmpty(mClientSource.clientStatus)) {
            AlertToast("请选择客户状态");
            return false;
        }

        return true;
    }

    /**
     * First copies the grid selections into the model, then checks page two field by field. The
     * first failed check toasts and returns false; fields set before it stay in mClientSource
     * until the next run overwrites them.
     */
    private boolean checkInput2() {
        if (clientFeatureAdapter != null) {
            List<String> checkedOptions = clientFeatureAdapter.getCheckedOptions();
            ClientTags ct = new ClientTags();
            // Each of the four tag flags is true only when its label is among the checked options
            // of the feature grid.
            if (checkedOptions.contains("急切")) {
                ct.u = true;
            } else {
                ct.u = false;
            }
            if (checkedOptions.contains("全款")) {
                ct.a = true;
            } else {
                ct.a = false;
            }
            if (checkedOptions.contains("学区房")) {
                ct.e = true;
            } else {
                ct.e = false;
            }
            if (checkedOptions.contains("地铁房")) {
                ct.s = true;
            } else {
                ct.s = false;
            }
            mClientSource.clientTags = ct;
        }
        if (clientInnerAdapter != null) {
            mClientSource.supporting = clientInnerAdapter.getCheckedOptions();
        }
        if (clientSpecialAdapter != null) {
            mClientSource.specialType = clientSpecialAdapter.getCheckedOptions();
        }

        String room1 = clientRoomLeast.getText().toString().trim();
        String room2 = clientRoomMost.getText().toString().trim();
        String hall1 = clientHallLeast.getText().toString().trim();
        String hall2 = clientHallMost.getText().toString().trim();
        String toilet1 = clientToiletLeast.getText().toString().trim();
        String toilet2 = clientToiletMost.getText().toString().trim();
        String balcony1 = clientBalconyLeast.getText().toString().trim();
        String balcony2 = clientBalconyMost.getText().toString().trim();
        String kitchen1 = clientKitchenLeast.getText().toString().trim();
        String kitchen2 = clientKitchenMost.getText().toString().trim();

        // The five structure parts are filled by the range checks below and attached to
        // mClientSource.structure only after all five checks pass.
        ClientSource.Structure structure = new ClientSource.Structure();
        ClientSource.W toilet = new ClientSource.W();
        ClientSource.T hall = new ClientSource.T();
        ClientSource.R room = new ClientSource.R();
        ClientSource.Y balcony = new ClientSource.Y();
        ClientSource.C kitchen = new ClientSource.C();

        // Rooms are required. The maximum must be above 0 and the minimum must not exceed it. For
        // example, 2 and 3 pass and are stored; 3 and 2 fail. A minimum of 0 with a maximum of 1
        // passes.
        if (TextUtils.isEmpty(room1) || TextUtils.isEmpty(room2)) {
            AlertToast("请输入卧室数量");
            return false;
        } else if (Integer.parseInt(room2) <= 0) {
            AlertToast("卧室最大值必须大于0");
            return false;
        } else if (Integer.parseInt(room1) > Integer.parseInt(room2)) {
            AlertToast("卧室最小值不能大于最大值");
            return false;
        } else {
            room.f = room1;
            room.t = room2;
        }

        // Halls follow the same required rules as rooms.
        if (TextUtils.isEmpty(hall1) || TextUtils.isEmpty(hall2)) {
            AlertToast("请输入客厅数量");
            return false;
        } else if (Integer.parseInt(hall2) <= 0) {
            AlertToast("客厅最大值必须大于0");
            return false;
        } else if (Integer.parseInt(hall1) > Integer.parseInt(hall2)) {
            AlertToast("客厅最小值不能大于最大值");
            return false;
        } else {
            hall.f = hall1;
            hall.t = hall2;
        }

        // Toilets are optional. With both fields filled they follow the room rules. With only one
        // filled, both fields are cleared and the check fails. With neither filled, empty strings
        // are stored.
        if (!TextUtils.isEmpty(toilet1) && !TextUtils.isEmpty(toilet2)) {
            if (Integer.parseInt(toilet2) <= 0) {
                AlertToast("卫生间最大值必须大于0");
                return false;
            } else if (Integer.parseInt(toilet1) > Integer.parseInt(toilet2)) {
                AlertToast("卫生间最小值不能大于最大值");
                return false;
            } else {
                toilet.f = toilet1;
                toilet.t = toilet2;
            }
        } else if (!TextUtils.isEmpty(toilet1) && TextUtils.isEmpty(toilet2)) {
            AlertToast("请填写卫生间区间或者两者都不填写");
            clientToiletLeast.setText("");
            clientToiletMost.setText("");
            return false;
        } else if (TextUtils.isEmpty(toilet1) && !TextUtils.isEmpty(toilet2)) {
            AlertToast("请填写卫生间区间或者两者都不填写");
            clientToiletLeast.setText("");
            clientToiletMost.setText("");
            return false;
        } else {
            toilet.f = "";
            toilet.t = "";
        }

        // Balconies follow the same both-or-neither rule as toilets.
        if (!TextUtils.isEmpty(balcony1) && !TextUtils.isEmpty(balcony2)) {
            if (Integer.parseInt(balcony2) <= 0) {
                AlertToast("阳台最大值必须大于0");
                return false;
            } else if (Integer.parseInt(balcony1) > Integer.parseInt(balcony2)) {
                AlertToast("阳台最小值不能大于最大值");
                return false;
            } else {
                balcony.f = balcony1;
                balcony.t = balcony2;
            }
        } else if (!TextUtils.isEmpty(balcony1) && TextUtils.isEmpty(balcony2)) {
            AlertToast("请填写阳台区间或者两者都不填写");
            clientBalconyLeast.setText("");
            clientBalconyMost.setText("");
            return false;
        } else if (TextUtils.isEmpty(balcony1) && !TextUtils.isEmpty(balcony2)) {
            AlertToast("请填写阳台区间或者两者都不填写");
            clientBalconyLeast.setText("");
            clientBalconyMost.setText("");
            return false;
        } else {
            balcony.f = "";
            balcony.t = "";
        }

        // Kitchens follow the same both-or-neither rule as toilets.
        if (!TextUtils.isEmpty(kitchen1) && !TextUtils.isEmpty(kitchen2)) {
            if (Integer.parseInt(kitchen2) <= 0) {
                AlertToast("厨房最大值必须大于0");
                return false;
            } else if (Integer.parseInt(kitchen1) > Integer.parseInt(kitchen2)) {
                AlertToast("厨房最小值不能大于最大值");
                return false;
            } else {
                kitchen.f = kitchen1;
                kitchen.t = kitchen2;
            }
        } else if (!TextUtils.isEmpty(kitchen1) && TextUtils.isEmpty(kitchen2)) {
            AlertToast("请填写厨房区间或者两者都不填写");
            clientKitchenLeast.setText("");
            clientKitchenMost.setText("");
            return false;
        } else if (TextUtils.isEmpty(kitchen1) && !TextUtils.isEmpty(kitchen2)) {
            AlertToast("请填写厨房区间或者两者都不填写");
            clientKitchenLeast.setText("");
            clientKitchenMost.setText("");
            return false;
        } else {
            kitchen.f = "";
            kitchen.t = "";
        }

        structure.r = room;
        structure.t = hall;
        structure.w = toilet;
        structure.y = balcony;
        structure.c = kitchen;
        mClientSource.structure = structure;

        String price1 = clientPriceLeast.getText().toString().trim();
        String price2 = clientPriceMost.getText().toString().trim();
        // Price is required, and both bounds must parse as floats above 0 with min ≤ max. For
        // example, "0.5" and "2" pass, while "0" and "2" fail on the first rule.
        if (TextUtils.isEmpty(price1) || TextUtils.isEmpty(price2)) {
            AlertToast("请输入价格");
            return false;
        } else if (Float.parseFloat(price1) <= 0 || Float.parseFloat(price2) <= 0) {
            AlertToast("价格最小值必须大于0");
            return false;
        } else if (Float.parseFloat(price1) > Float.parseFloat(price2)) {
            AlertToast("价格最小值不能大于最大值");
            return false;
        } else {
            ClientSource.PriceRange price = new ClientSource.PriceRange();
            ClientSource.RentPriceRange rent = new ClientSource.RentPriceRange();
            // The range is stored as rentPriceRange for 求租 or priceRange for 求购, and the other
            // range is set to empty strings. For any other type, neither range is assigned here.
            if ("求租".equals(mClientSource.type)) {
                rent.f = price1;
                rent.t = price2;
                mClientSource.rentPriceRange = rent;
                float minRent = Float.parseFloat(mClientSource.rentPriceRange.f);
                float maxRent = Float.parseFloat(mClientSource.rentPriceRange.t);
                if (minRent > maxRent) {
                    AlertToast("价格最小值不能大于最大值");
                    return false;
                }
                price.f = "";
                price.t = "";
                mClientSource.priceRange = price;
            } else if ("求购".equals(mClientSource.type)) {
                price.f = price1;
                price.t = price2;
                mClientSource.priceRange = price;
                float minPrice = Float.parseFloat(mClientSource.priceRange.f);
                float maxPrice = Float.parseFloat(mClientSource.priceRange.t);
                if (minPrice > maxPrice) {
                    AlertToast("价格最小值不能大于最大值");
                    return false;
                }
                rent.f = "";
                rent.t = "";
                mClientSource.rentPriceRange = rent;
            }
        }

        String area1 = clientAreaLeast.getText().toString().trim();
        String area2 = clientAreaMost.getText().toString().trim();
        // Area has the same required rules as price, checked on floats, and is stored in
        // archsqureRange.
        if (TextUtils.isEmpty(area1) || TextUtils.isEmpty(area2)) {
            AlertToast("请输入面积");
            return false;
        } else if (Float.parseFloat(area1) <= 0 || Float.parseFloat(area2) <= 0) {
            AlertToast("面积最小值必须大于0");
            return false;
        } else if (Float.parseFloat(area1) > Float.parseFloat(area2)) {
            AlertToast("面积最小值不能大于最大值");
            return false;
        } else {
            ClientSource.ArchsqureRange area = new ClientSource.ArchsqureRange();
            area.f = area1;
            area.t = area2;
            mClientSource.archsqureRange = area;
        }

        ClientSource.FloorRange floor = new ClientSource.FloorRange();
        String floor1 = clientFloorLeast.getText().toString().trim();
        String floor2 = clientFloorMost.getText().toString().trim();
        // Floor is optional with the both-or-neither rule. Unlike the room counts, both bounds
        // must be above 0, so 0 to 5 fails.
        if (!TextUtils.isEmpty(floor1) && !TextUtils.isEmpty(floor2)) {
            if (Integer.parseInt(floor2) <= 0 || Integer.parseInt(floor1) <= 0) {
                AlertToast("楼层最小值必须大于0");
                return false;
            } else if (Integer.parseInt(floor1) > Integer.parseInt(floor2)) {
                AlertToast("楼层最小值不能大于最大值");
                return false;
            } else {
                floor.f = floor1;
                floor.t = floor2;
            }
        } else if (!TextUtils.isEmpty(floor1) && TextUtils.isEmpty(floor2)) {
            AlertToast("请填写楼层区间或者两者都不填写");
            clientFloorLeast.setText("");
            clientFloorMost.setText("");
            return false;
        } else if (TextUtils.isEmpty(floor1) && !TextUtils.isEmpty(floor2)) {
            AlertToast("请填写楼层区间或者两者都不填写");
            clientFloorLeast.setText("");
            clientFloorMost.setText("");
            return false;
        } else {
            floor.f = "";
            floor.t = "";
        }
        mClientSource.floorRange = floor;

        ClientSource.AgeRange age = new ClientSource.AgeRange();
        String age1 = clientAgeLeast.getText().toString().trim();
        String age2 = clientAgeMost.getText().toString().trim();
        // Building age follows the same rules as floor: optional, both-or-neither, and both bounds
        // above 0.
        if (!TextUtils.isEmpty(age1) && !TextUtils.isEmpty(age2)) {
            if (Integer.parseInt(age1) <= 0 || Integer.parseInt(age2) <= 0) {
                AlertToast("房龄最小值必须大于0");
                return false;
            } else if (Integer.parseInt(age1) > Integer.parseInt(age2)) {
                AlertToast("房龄最小值不能大于最大值");
                return false;
            } else {
                age.f = age1;
                age.t = age2;
            }
        } else if (!TextUtils.isEmpty(age1) && TextUtils.isEmpty(age2)) {
            AlertToast("请填写房龄区间或者两者都不填写");
            clientAgeLeast.setText("");
            clientAgeMost.setText("");
            return false;
        } else if (TextUtils.isEmpty(age1) && !TextUtils.isEmpty(age2)) {
            AlertToast("请填写房龄区间或者两者都不填写");
            clientAgeLeast.setText("");
            clientAgeMost.setText("");
            return false;
        } else {
            age.f = "";
            age.t = "";
        }
        mClientSource.ageRange = age;

        mClientSource.description = clientDescription.getText().toString().trim();

        // These required picks are checked last, after all range fields have been stored.
        if (TextUtils.isEmpty(mClientSource.purpose)) {
            AlertToast("请选择用途");
            return false;
        }

        if (mClientSource.districtId == null || mClientSource.districtId.size() == 0) {
            AlertToast("请选择区域");
            return false;
        }

        if (TextUtils.isEmpty(mClientSource.clientLevel)) {
            AlertToast("请选择客户等级");
            return false;
        }

        // Replaces every null list with an empty one, so each list field holds a list when
        // addClient sends the record.
        if (mClientSource.businessId == null)
            mClientSource.businessId = new ArrayList<>();
        if (mClientSource.communityId == null)
            mClientSource.communityId = new ArrayList<>();
        if (mClientSource.ownershipType == null)
            mClientSource.ownershipType = new ArrayList<>();
        if (mClientSource.decorationLevel == null)
            mClientSource.decorationLevel = new ArrayList<>();
        if (mClientSource.direction == null)
            mClientSource.direction = new ArrayList<>();
        if (mClientSource.archType == null)
            mClientSource.archType = new ArrayList<>();
        if (mClientSource.specialType == null)
            mClientSource.specialType = new ArrayList<>();
        if (mClientSource.supporting == null)
            mClientSource.supporting = new ArrayList<>();
        if (mClientSource.facilityType == null)
            mClientSource.facilityType = new ArrayList<>();
        // If the feature grid was never built, the tags default to four false flags.
        if (mClientSource.clientTags == null) {
            ClientTags ct = new ClientTags();
            ct.u = false;
            ct.a = false;
            ct.e = false;
            ct.s = false;
            mClientSource.clientTags = ct;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // On page one, the keyboard is hidden and the normal back behaviour runs. On page two, the
        // flipper slides back left to right and the page-one title returns. Any other child id
        // does nothing.
        int currentViewId = viewFlipper.getCurrentView().getId();
        switch (currentViewId) {
            case R.id.scrollViewOne:
                dismissInputMethod();
                super.onBackPressed();
                break;
            case R.id.scrollViewTwo:
                dismissInputMethod();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_out_to_right));
                viewFlipper.showPrevious();
                setTitleText("添加客源信息");
                break;
        }
    }

    private void getDistrictList() {
        showProgressDialog("正在获取区域列表");
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // Uses the same "cityid" preference and default of 159 as the submit path. On HTTP 200,
        // the list is cached in mDistricts before showDistrictWindow runs, because that method
        // iterates mDistricts.
        int cityid = PreferenceUtils.readIntConfig("cityid", mContext, 159);
        mCommonRequest.getDistrictList("" + cityid, token, DistrictList.class, new OkHttpCallback<DistrictList>() {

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
                // Both the base progress dialog and LoadingDialog are dismissed here, and the
                // network-unavailable message is shown when it matches.
                LoadingDialog.dismissLoadingDialog();
                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches businesses for one district at a time, chaining the next request from each response.
     * For example, districtId ["3","7"] requests district 3, then 7, then shows the combined list.
     * The index equal to the size ends the chain, and any failure stops it without showing the
     * popup.
     */
    private void getBusinessList(final int index) {
        if (index == mClientSource.districtId.size()) return;
        // Only the first call resets the accumulators and shows progress, so the lists gather
        // results from every district in the chain.
        if (index == 0) {
            mBusinesses.clear();
            mTempBusinessResult.clear();
            showProgressDialog("正在获取商圈列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getBusinessList(mClientSource.districtId.get(index), token, BusinessList.class,
                new OkHttpCallback<BusinessList>() {
                    @Override
                    public void onResponse(HttpResponse<BusinessList> response) {
                        if (response.response.code() == 200) {
                            List<Business> listBusiness = response.result.getBusinesslist();
                            mBusinesses.addAll(listBusiness);
                            for (Business business : listBusiness) {
                                // Marks businesses whose ids are already confirmed, so the popup
                                // opens with the current choices checked. This also discards edits
                                // that were cancelled in the previous showing.
                                if (mClientSource.businessId.contains(Integer.toString(business.getId()))) {
                                    mTempBusinessResult.add(business);
                                }
                            }
                            if (index + 1 == mClientSource.districtId.size()) {
                                hideProgressDialog();
                                showBusinessWindow(mBusinesses);
                            } else getBusinessList(index + 1);
                        } else {
                            hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Works like getBusinessList, chaining one request per confirmed business id and pre-marking
     * communities that are already in communityId.
     */
    private void getCommunityList(final int index) {
        if (index == mClientSource.businessId.size()) return;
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
                            List<Community> listCommunity = response.result.getCommunitylist();
                            mCommunities.addAll(listCommunity);
                            for (Community community : listCommunity) {
                                if (mClientSource.communityId.contains(Integer.toString(community.getId()))) {
                                    mTempCommunityResult.add(community);
                                }
                            }
                            if (index + 1 == mClientSource.businessId.size()) {
                                hideProgressDialog();
                                showCommunityWindow(mCommunities);
                            } else getCommunityList(index + 1);
                        } else {
                            hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The popup is created once, with full width and half the screen height. Sure writes the
     * pending communities into communityId and the label, joined by spaces; cancel only dismisses.
     * The dim applied below is undone by poponDismissListener whichever way the popup closes.
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityWindow == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:
                            String titles = "";
                            List<String> cities = new LinkedList<>();
                            for (Community community : mTempCommunityResult) {
                                titles += community.getTitle() + " ";
                                cities.add(Integer.toString(community.getId()));
                            }
                            clientCommunity.setText(titles);
                            mClientSource.communityId = cities;
                            if (mCommunityWindow != null && mCommunityWindow.isShowing())
                                mCommunityWindow.dismiss();
                            break;
                        case R.id.txt_cancel:
                            if (mCommunityWindow != null && mCommunityWindow.isShowing())
                                mCommunityWindow.dismiss();
                            break;
                    }
                }
            };
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mCommunityWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) contentView.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            txtSure.setOnClickListener(listener);
            txtCancel.setOnClickListener(listener);
            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The adapter is created once and then given new data on each showing, keeping the list
        // bound to the same ListView.
        ListView listView = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiCommunityAdapter == null) {
            mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, communities);
            listView.setAdapter(mMultiCommunityAdapter);
        } else mMultiCommunityAdapter.setDataSource(communities);
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        View parent = getWindow().getDecorView();
        mCommunityWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Unlike the other two popups, this one rebuilds its pending selection itself from mDistricts
     * and the confirmed districtId, because districts are cached rather than re-fetched.
     */
    private void showDistrictWindow(List<District> districts) {
        if (mDistrictWindow == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:
                            // New districts invalidate the business and community choices that
                            // depend on them. Those ids, objects, labels and pending lists are all
                            // cleared before the districts are committed.
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;
                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();

                            String names = "";
                            List<String> districts = new ArrayList<>();
                            for (District district : mTempDistrictResult) {
                                names += district.getName() + " ";
                                districts.add(Integer.toString(district.getId()));
                            }
                            clientDistrict.setText(names);
                            mClientSource.districtId = districts;
                            if (mDistrictWindow != null && mDistrictWindow.isShowing())
                                mDistrictWindow.dismiss();
                            break;
                        case R.id.txt_cancel:
                            if (mDistrictWindow != null && mDistrictWindow.isShowing())
                                mDistrictWindow.dismiss();
                            break;
                    }
                }
            };
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mDistrictWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) contentView.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            txtSure.setOnClickListener(listener);
            txtCancel.setOnClickListener(listener);
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Restarts the pending selection from what is confirmed, so edits that were cancelled
        // earlier do not carry over.
        mTempDistrictResult.clear();
        for (District district : mDistricts) {
            if (mClientSource.districtId.contains(Integer.toString(district.getId()))) {
                mTempDistrictResult.add(district);
            }
        }

        ListView listView = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiDistrictAdapter == null) {
            mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, districts);
            listView.setAdapter(mMultiDistrictAdapter);
        } else mMultiDistrictAdapter.setDataSource(districts);

        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        View parent = getWindow().getDecorView();
        mDistrictWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same popup pattern as the other two. Confirming businesses clears the community choice,
     * since communities are fetched per business.
     */
    private void showBusinessWindow(List<Business> businesses) {
        if (mBusinessWindow == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:
                            mClientSource.communityId = null;
                            mClientSource.community = null;
                            clientCommunity.setText("");
                            mTempCommunityResult.clear();

                            String names = "";
                            List<String> cities = new LinkedList<>();
                            for (Business business : mTempBusinessResult) {
                                names += business.getName() + " ";
                                cities.add(Integer.toString(business.getId()));
                            }
                            clientBusiness.setText(names);
                            mClientSource.businessId = cities;
                            if (mBusinessWindow != null && mBusinessWindow.isShowing())
                                mBusinessWindow.dismiss();
                            break;
                        case R.id.txt_cancel:
                            if (mBusinessWindow != null && mBusinessWindow.isShowing())
                                mBusinessWindow.dismiss();
                            break;
                    }
                }
            };
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mBusinessWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) contentView.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            txtSure.setOnClickListener(listener);
            txtCancel.setOnClickListener(listener);
            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ListView listView = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiBusinessAdapter == null) {
            mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, businesses);
            listView.setAdapter(mMultiBusinessAdapter);
        } else mMultiBusinessAdapter.setDataSource(businesses);
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        View parent = getWindow().getDecorView();
        mBusinessWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Restores full background brightness after any of the three popups closes, undoing the 0.6
     * dim applied when it was shown.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }

    /**
     * Changes the alpha of this activity's window attributes directly, instead of going through
     * DisplayUtil.setBackgroundAlpha as the popups do.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Rows are TextViews built in code and reused through the recycled view. Each row shows the
     * check mark when its district is in mTempDistrictResult. A tap toggles both the membership
     * and the icon at once, so updateUI has nothing to do.
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District> {
        public MultiDistrictAdapter(Context mContext, List<District> datas) {
            super(mContext, datas);
        }

        @Override
        public void updateUI(int index) {
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            LogUtil.i("getView", "position=" + index);
            if (view == null) {
                final TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                int pading = DisplayUtil.dip2px(mContext, 10.0f);
                textView.setPadding(pading, pading, pading, pading);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18.0f);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                view = textView;
            }
            final TextView textView = (TextView) view;
            final District district = mDatas.get(index);
            textView.setText(district.getName());
            if (mTempDistrictResult.contains(district)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            // The listener is attached again on every bind, so a recycled row always toggles the
            // district it currently shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempDistrictResult.contains(district)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempDistrictResult.remove(district);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempDistrictResult.add(district);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * Same row pattern as MultiDistrictAdapter, toggling Business entries in mTempBusinessResult.
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business> {
        public MultiBusinessAdapter(Context mContext, List<Business> datas) {
            super(mContext, datas);
        }

        @Override
        public void updateUI(int index) {
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                final TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                int pading = DisplayUtil.dip2px(mContext, 10.0f);
                textView.setPadding(pading, pading, pading, pading);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18.0f);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                view = textView;
            }
            final TextView textView = (TextView) view;
            final Business business = mDatas.get(position);
            textView.setText(business.getName());
            if (mTempBusinessResult.contains(business)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempBusinessResult.contains(business)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempBusinessResult.remove(business);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempBusinessResult.add(business);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * Same row pattern, showing community titles and toggling entries in mTempCommunityResult.
     */
    private class MultiCommunityAdapter extends BaseListAdapter<Community> {
        public MultiCommunityAdapter(Context mContext, List<Community> datas) {
            super(mContext, datas);
        }

        @Override
        public void updateUI(int index) {
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                final TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                int pading = DisplayUtil.dip2px(mContext, 10.0f);
                textView.setPadding(pading, pading, pading, pading);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18.0f);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                view = textView;
            }
            final TextView textView = (TextView) view;
            final Community community = mDatas.get(position);
            textView.setText(community.getTitle());
            if (mTempCommunityResult.contains(community)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempCommunityResult.contains(community)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempCommunityResult.remove(community);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempCommunityResult.add(community);
                    }
                }
            });
            return textView;
        }
    }
}
