/*
 * Edits an existing client record: it loads the client whose id arrives in the launching intent,
 * fills two ViewPager pages of fields from it, lets the user change values through a shared option
 * dialog, three check grids and district, business and community popups, and validates everything
 * into mClientSource when finish is tapped. mClientSource is the shared state: option picks reach
 * it through setOptionsValues, popups put their selected id lists into it on confirm, and
 * checkInput copies the text fields into it. Option lists come from a network request or a
 * preference cache while the record loads separately, and isSelectChecked lets whichever finishes
 * last apply the stored grid selections. Business lists need districtId and community lists need
 * businessId, and confirming a higher level clears the levels beneath it.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galvomex.agent.entity.GetClientSourceResult;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑客户
 */
public class EditClientActivity extends BaseActivity{
    /**
     * Submit button; getClientSource hides it while the record loads and shows it again only after
     * a successful load, so validation never runs against the blank placeholder record.
     */
    @ViewInject(R.id.finish)
    private TextView finish;
    @ViewInject(R.id.back)
    private ImageView back;
    /**
     * Tab radio group kept in step with mClientInfoVp: checking a tab moves the pager in
     * onCheckChanged, and swiping a page checks the matching tab through the page-change listener
     * set in registerEvents.
     */
    @ViewInject(R.id.rg_client)
    private RadioGroup mClientInfoRg;
    /**
     * Holds the two pages built in initViewpager; position 0 is the client info page and position
     * 1 the requirement page.
     */
    @ViewInject(R.id.vp_client)
    private ViewPager mClientInfoVp;
    //Info_Client控件
    @ViewInject(R.id.clientName)
    private EditText clientName;
    /**
     * The mobile field always shows a fixed mask and has its input type set to TYPE_NULL in
     * initClientInfo, so its text is never the real number.
     */
    @ViewInject(R.id.clientMobile)
    private EditText clientMobile;
    @ViewInject(R.id.clientEmail)
    private EditText clientEmail;
    @ViewInject(R.id.clientQQ)
    private EditText clientQQ;
    @ViewInject(R.id.clientWechat)
    private EditText clientWechat;
    /**
     * Picker-backed TextViews such as this one keep their current choice in two places: the
     * visible text and a list stored in the view tag, both set in initClientInfo and in the select
     * listener.
     */
    @ViewInject(R.id.clientComefrom)
    private TextView clientComefrom;
    @ViewInject(R.id.clientPayWay)
    private TextView clientPayWay;
    @ViewInject(R.id.clientType)
    private TextView clientType;
    /**
     * Check grid for client tags; its checked labels are turned into the four ClientTags flags in
     * checkInput and turned back into labels in initClientInfo and initCheckMutiGridAdapter.
     */
    @ViewInject(R.id.clientFeatureGridview)
    private NoScrollGridView clientFeatureGridview;
    @ViewInject(R.id.clientUse)
    private TextView clientUse;
    @ViewInject(R.id.clientStatue)
    private TextView clientStatue;
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;
    /**
     * The range fields below come in Least and Most pairs; checkInput reads them trimmed, parses
     * them as integers (floats for price and area) and rejects a least value above the most value.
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
    @ViewInject(R.id.clientBalconyLeast)
    private EditText clientBalconyLeast;
    @ViewInject(R.id.clientBalconyMost)
    private EditText clientBalconyMost;
    @ViewInject(R.id.clientKitchenLeast)
    private EditText clientKitchenLeast;
    @ViewInject(R.id.clientKitchenMost)
    private EditText clientKitchenMost;
    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;
    @ViewInject(R.id.clientAgeLeast)
    private EditText clientAgeLeast;
    @ViewInject(R.id.clientAgeMost)
    private EditText clientAgeMost;
    @ViewInject(R.id.clientFloorLeast)
    private EditText clientFloorLeast;
    @ViewInject(R.id.clientFloorMost)
    private EditText clientFloorMost;
    @ViewInject(R.id.clientDescription)
    private EditText clientDescription;


    /**
     * Check grid filled from specialType options; its checked labels replace
     * mClientSource.specialType at finish when the adapter exists.
     */
    @ViewInject(R.id.clientSpecialGridview)
    private NoScrollGridView clientSpecialGridview;
    @ViewInject(R.id.clientInnerGridview)
    private NoScrollGridView clientInnerGridview;

    /**
     * Popups for district, business and community picks; each is built on its first use and then
     * reused, with only its adapter data replaced on later openings.
     */
    private PopupWindow mDistrictWindow;
    private PopupWindow mBusinessWindow;
    private PopupWindow mCommunityWindow;

    //Info_ClientRequirement控件

    @ViewInject(R.id.clientOwnerShipType)
    private TextView clientOwnerShipType;
    @ViewInject(R.id.clientStructureType)
    private TextView clientStructureType;
    @ViewInject(R.id.clientDecoration)
    private TextView clientDecoration;
    @ViewInject(R.id.clientDirection)
    private TextView clientDirection;
    @ViewInject(R.id.clientPropertyType)
    private TextView clientPropertyType;
    @ViewInject(R.id.clientSupporting)
    private TextView clientSupporting;
    /**
     * Shows the chosen district names joined by spaces; the business and community labels below
     * work the same way and are blanked whenever a higher level is confirmed again.
     */
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;

    //请求类
    private CommonRequest mCommonRequest;
    /**
     * Loads the client record in getClientSource; mCommonRequest above serves option lists and the
     * district, business and community lists.
     */
    private ClientRequest mClientRequest;
    //可以修改的客户Bean
    private ClientSource mClientSource = new ClientSource();
    //获取选项类
    private CommonOptions mCommonOptions;
    /**
     * One dialog instance shared by every picker field: showOptionsDialog reconfigures its title,
     * choice mode and data on each tap, and the single select listener routes results back by view
     * id.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * District list for the current city; fetched once and reused on later taps as long as it is
     * non-empty.
     */
    private List<District> mDistricts;
    /**
     * Businesses gathered across every selected district; cleared at the start of each
     * getBusinessList chain and appended to by every response in it.
     */
    private List<Business> mBusinesses = new ArrayList<>();
    /**
     * Communities gathered across every selected business; cleared at the start of each
     * getCommunityList chain.
     */
    private List<Community> mCommunities = new ArrayList<>();

    /**
     * Pending picks made in a popup but not yet confirmed: the sure button moves them into the
     * selected lists and the cancel button drops them.
     */
    private List<District> mTempDistrictResult = new ArrayList<>();
    private List<Business> mTempBusinessResult = new ArrayList<>();
    private List<Community> mTempCommunityResult = new ArrayList<>();

    //区域、商圈、小区列表适配器
    private MultiDistrictAdapter mMultiDistrictAdapter;
    /**
     * Popup adapters are created once, on the first opening of their popup, and given a new data
     * source on every later opening.
     */
    private MultiBusinessAdapter mMultiBusinessAdapter;
    private MultiCommunityAdapter mMultiCommunityAdapter;
    //多选框Adapter
    private CheckMutiGridAdapter clientFeatureAdapter;
    /**
     * Check grid adapters stay null until option data is present, which is why initClientInfo and
     * checkInput test them before use.
     */
    private CheckMutiGridAdapter clientInnerAdapter;
    private CheckMutiGridAdapter clientSpecialAdapter;
    //选中的区域商圈小区
    private List<String> mSelectedDistrictId = new ArrayList<>();
    /**
     * Selected ids and names are kept as parallel lists seeded from the loaded record; after a
     * confirm, the record's districtId, businessId and communityId point at these same id lists
     * rather than at copies.
     */
    private List<String> mSelectedDistrictName = new ArrayList<>();
    private List<String> mSelectedBusinessId = new ArrayList<>();
    private List<String> mSelectedBusinessName = new ArrayList<>();
    private List<String> mSelectedCommunityId = new ArrayList<>();
    private List<String> mSelectedCommunityName = new ArrayList<>();
    //客户Id
    private int clientId;
    //是否有选中状态
    private boolean isSelectChecked = true;
    //选中标记图标
    private Drawable checkedDrawable;
    /**
     * Switching the tab radio moves the pager with animation; any checked id other than the two
     * tabs is ignored.
     */
    @Event(type = RadioGroup.OnCheckedChangeListener.class,value = R.id.rg_client)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.rb_client:
                mClientInfoVp.setCurrentItem(0,true);
                break;
            case R.id.rb_requirement:
                mClientInfoVp.setCurrentItem(1,true);
                break;
        }
    }
    /**
     * Click handler bound by xUtils for every id in the annotation; the branch taken depends only
     * on view.getId().
     */
    @Event(type = View.OnClickListener.class,value = {2131232180,R.id.clientStatue,R.id.clientComefrom,R.id.clientType,
            R.id.clientUse,R.id.clientLevel,R.id.finish,R.id.clientPropertyType,
            R.id.clientOwnerShipType,R.id.clientStructureType,R.id.clientPayWay,
            R.id.clientDecoration,R.id.clientDirection,R.id.clientDistrict,R.id.clientSupporting,
            R.id.clientBusiness,R.id.clientCommunity,R.id.clientName,R.id.clientMobile
    })
    private void onclick(View view) {
        switch(view.getId()){
            case R.id.clientStatue:
                // When status editing is barred, the reason from buttons is shown in a dialog and
                // break skips the picker; when it is allowed there is no break, so control falls
                // through into the shared picker case below.
                if(!mClientSource.buttons.if_edit_status){
                    showDialog("提示", mClientSource.buttons.if_edit_status_message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },null);
                    break;
                }
            case R.id.clientComefrom:
            case R.id.clientType:
            case R.id.clientUse:
            case R.id.clientLevel:
            case R.id.clientPropertyType:
            case R.id.clientOwnerShipType:
            case R.id.clientStructureType:
            case R.id.clientPayWay:
            case R.id.clientDecoration:
            case R.id.clientDirection:
                // With no options held yet, getOptionsData fetches them and opens the dialog for
                // this same view once the response arrives; otherwise the dialog is configured at
                // once.
                if(mCommonOptions == null){
                    getOptionsData(view);
                }else{
                    showOptionsDialog(view);
                }
                break;

            case R.id.clientName:
                // Name and mobile taps only explain why editing is barred; when the flag allows
                // editing nothing extra happens here and the field behaves as set up in
                // initClientInfo.
                if(!mClientSource.buttons.if_edit_client_name){
                    showDialog("提示", mClientSource.buttons.if_edit_client_name_message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },null);
                }
                break;
            case R.id.clientMobile:
                if(!mClientSource.buttons.if_edit_mobile){
                    showDialog("提示", mClientSource.buttons.if_edit_mobile_message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },null);
                }
                break;
            case R.id.clientDistrict:
                // Reuses the cached district list when it has entries; otherwise getDistrictList
                // fetches it and opens the popup from its own response.
                if(mDistricts != null && mDistricts.size()>0){
                    showDistrictWindow(mDistricts);
                }else{
                    getDistrictList();

                }
                break;
            case R.id.clientBusiness:
                // Businesses depend on the chosen districts, so the popup is refused with a toast
                // until districtId has entries; getBusinessList(0) starts the chained fetch from
                // the first district.
                if(mClientSource.districtId == null || mClientSource.districtId.size() == 0){
                    AlertToast("请选择区域");
                }else{
                    getBusinessList(0);

                }
                break;
            case R.id.clientCommunity:
                // Communities depend on the chosen businesses, so nothing is fetched until
                // businessId has entries; getCommunityList(0) starts from the first business.
                if(mClientSource.businessId == null || mClientSource.businessId.size() == 0){
                    AlertToast("请选择商圈");
                }else{
                    getCommunityList(0);

                }
                break;
            case R.id.clientSupporting:
                if(mCommonOptions == null){
                    getOptionsData(view);
                }else{
                    showOptionsDialog(view);
                }
                break;
            case R.id.finish:
                // City id comes from preferences with 159 as the fallback and is written into the
                // record before validation, so every submitted record carries the current city.
                int cityId = PreferenceUtils.readIntConfig("cityid",mContext,159);
                mClientSource.city_id = cityId;
                // modifyClient is reached only when checkInput returns true; on false, checkInput
                // has already shown the toast for the first problem it found.
                if(checkInput()){
                    modifyClient();

                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout here; view setup and the first requests are started from init.
        setContentView(R.layout.activity_editclient);
    }

    /**
     * Builds the requests and the shared dialog, injects the two pages, then starts loading the
     * client record and the option lists, which can complete in either order.
     */
    @Override
    public void init() {
        super.init();
        // Client id comes from the intent extra "id" and is 0 when the extra is absent.
        clientId = getIntent().getIntExtra("id",0);
        mCommonRequest = new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mClientRequest = new ClientRequest(mContext);
        // Pages must be inflated and injected before getClientSource runs, because initClientInfo
        // writes into fields that live inside those pages.
        initViewpager();
        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set once here for every popup row that shows the check mark.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        getClientSource();
        // With the config-change flag set (true when the key is absent), options are fetched and
        // the grids built on arrival; otherwise the cached common_option object is read and the
        // grids are built at once.
        if(PreferenceUtils.readBoolConfig("if_change_config",mContext,true)){
            getOptionsData(null);
        }else{
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }





    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Keeps the radio group in step when the user swipes between the two pages.
        mClientInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        mClientInfoRg.check(R.id.rb_client);
                        break;
                    case 1:
                        mClientInfoRg.check(R.id.rb_requirement);
                        break;

                }
            }
        });

        // One listener serves every picker: it writes the joined result into the tapped TextView
        // and then setOptionsValues stores the same list in mClientSource.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Only TextView sources are handled; any other view leaves both the screen and
                // mClientSource unchanged.
                if(v instanceof TextView){
                    // One item keeps a trailing space, e.g. [a] shows "a "; several are joined
                    // with 、 and the last separator cut, e.g. [a, b] builds "a、b、" and shows
                    // "a、b"; an empty result clears the text.
                    if(result.size() == 1){
                        String name = "";
                        for(String r : result){
                            name+=r+" ";
                        }
                        ((TextView) v).setText(name);
                    }else if(result.size() > 1){
                        String name = "";
                        for(String r: result){
                            name+=r+"、";
                        }
                        ((TextView) v).setText(name.substring(0,name.length()-1));
                    } else if(result.size() == 0){
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v,result);


                }
            }
        });
        //多选框在ScrollView中，需手动切换选中状态
        clientInnerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped position inside the adapter, whose checked set is what
                // getCheckedOptions returns in checkInput.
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
        //去掉复制粘贴功能
        ActionMode.Callback otherActionModeCallback = new ActionMode.Callback() {
            // Returning false from onCreateActionMode stops the text selection action mode from
            // starting, so no copy or paste bar appears for the name and mobile fields.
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
        // The same callback object is shared by both fields; it keeps no state, so sharing it is
        // enough.
        clientName.setCustomSelectionActionModeCallback(otherActionModeCallback);
        clientMobile.setCustomSelectionActionModeCallback(otherActionModeCallback);

    }

    /**
     * 获取选项
     */
    private void getOptionsData(final View view) {
        // Fetches the option lists; the callback caches them and, depending on view, opens a
        // picker and builds the check grids.
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>(){

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // An empty response is dropped without any message, leaving mCommonOptions null so
                // a later field tap requests again.
                if(response == null || response.result == null){
                    return;
                }
                CommonOptions commonOptions = response.result;
                mCommonOptions = commonOptions;
                // The result is cached under common_option, which init reads back when the
                // config-change flag is off.
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                CommonOptions.Options options = commonOptions.options;
                // A non-null view means a field tap triggered the fetch: its dialog is configured
                // and, if any grid adapter is still missing, all three are rebuilt. A null view is
                // the init path, which only builds the grids.
                if(options != null && view != null){
                    showOptionsDialog(view);
                    if(clientInnerAdapter == null || clientFeatureAdapter == null || clientSpecialAdapter == null) {
                        initCheckMutiGridAdapter();
                    }

                }
                if(options != null && view == null){
                    initCheckMutiGridAdapter();
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exact network-unavailable message is shown to the user; every other
                // failure stays silent.
                if(!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                }
            }
        };

        // The request goes out only while no options are held, so a call after a successful load
        // sends nothing and the callback never runs.
        if(mCommonOptions == null){
            String token = PreferenceUtils.readStrConfig("token",mContext,"");
            mCommonRequest.getCommonOptions(token,CommonOptions.class,callback);
        }

    }

    /**
     * 初始化ViewPager
     */
    private void initViewpager(){

        // Both pages are inflated standalone and passed to x.view().inject so the @ViewInject
        // fields for their controls get bound; without that step those fields would stay null.
        View clientView = getLayoutInflater().inflate(R.layout.info_client,null);
        View clientrequirementView = getLayoutInflater().inflate(R.layout.info_clientrequirement,null);
        x.view().inject(this, clientView);
        x.view().inject(this, clientrequirementView);
        // List order fixes page order: client info first and requirements second, matching the
        // mapping in onCheckChanged and onPageSelected.
        mViewList.add(clientView);
        mViewList.add(clientrequirementView);
        mClientInfoVp.setAdapter(new ClientPagerAdapter(mViewList));

    }
    /**
     * Backing list for the pager; filled once by initViewpager and handed by reference to
     * ClientPagerAdapter.
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * Pager adapter over a fixed list of pages that already exist: each page view doubles as its
     * own key object, so isViewFromObject is an identity test and destroyItem only detaches the
     * view.
     */
    static class ClientPagerAdapter extends PagerAdapter{
        List<View> mViews;

        public ClientPagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page to the container and returns that same view as the key for
            // this position.
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    /**
     * 初始化多选框适配器
     */
    private void initCheckMutiGridAdapter(){
        // Needs mCommonOptions.options to be present; each call replaces all three adapters, so
        // checks made in the previous adapters are dropped.
        clientFeatureAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.clientTags);
        clientFeatureGridview.setAdapter(clientFeatureAdapter);

        clientInnerAdapter = new CheckMutiGridAdapter(mContext,mCommonOptions.options.client_supporting);
        clientInnerGridview.setAdapter(clientInnerAdapter);

        clientSpecialAdapter = new CheckMutiGridAdapter(mContext,mCommonOptions.options.specialType);
        clientSpecialGridview.setAdapter(clientSpecialAdapter);

        // isSelectChecked false means initClientInfo ran before these adapters existed, so the
        // selections stored on the record are applied here instead.
        if(!isSelectChecked){
            if(mClientSource !=  null && mClientSource.specialType != null) {
                clientSpecialAdapter.setCheckedOptions(mClientSource.specialType);
            }
            if(mClientSource !=  null && mClientSource.supporting != null) {
                clientInnerAdapter.setCheckedOptions(mClientSource.supporting);
            }
            if(mClientSource !=  null && mClientSource.clientTags != null) {
                List<String> clientTagsList = new ArrayList<>();
                ClientTags clientTags = mClientSource.clientTags;
                // Each ClientTags flag that is set adds a label: u gives 急切, a gives 全款, e gives
                // 学区房 and s gives 地铁房, the same mapping that checkInput reverses.
                if(clientTags.u){
                    clientTagsList.add("急切");
                }
                if(clientTags.a){
                    clientTagsList.add("全款");
                }
                if(clientTags.e){
                    clientTagsList.add("学区房");
                }
                if(clientTags.s){
                    clientTagsList.add("地铁房");
                }
                clientFeatureAdapter.setCheckedOptions(clientTagsList);
            }
        }


    }

    /**
     * 获取客户资料
     */
    private void getClientSource(){
        // Hides finish and shows progress until the record arrives, so the user cannot submit the
        // placeholder ClientSource.
        finish.setVisibility(View.GONE);
        showProgressDialog();
        mClientRequest.getClientSourceInfo(clientId+"",
                GetClientSourceResult.class, new OkHttpCallback<GetClientSourceResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetClientSourceResult> response) {
                        hideProgressDialog();
                        // When OkHttpUtil.checkCode rejects the result the method stops here;
                        // after that only an HTTP 200 replaces mClientSource and fills the screen.
                        if(!OkHttpUtil.checkCode(response.result,mContext)){
                            return;
                        }
                        if (response.response.code() ==200){
                            mClientSource = response.result.clientSource;
                            finish.setVisibility(View.VISIBLE);
                            initClientInfo();

                        }else {
                            // Any status other than 200 shows the generic network error and leaves
                            // finish hidden.
                            AlertToast(getString(R.string.network_error));
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // The network-unavailable message is shown as it is; any other failure
                        // shows the generic network error string instead.
                        String message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                        AlertToast(message);
                    }
                });

    }

    /**
     * 初始化客户资料
     */
    private void initClientInfo(){
        // Returns early when no record was loaded. Below, each grid whose adapter or record list
        // is missing clears isSelectChecked, so initCheckMutiGridAdapter applies the selections
        // once the options arrive.
        if(mClientSource == null)return;
        //多选框
        if(clientSpecialAdapter != null && mClientSource.specialType != null) {
            clientSpecialAdapter.setCheckedOptions(mClientSource.specialType);
        }else{
            isSelectChecked = false;
        }
        if(clientInnerAdapter != null && mClientSource.supporting != null) {
            clientInnerAdapter.setCheckedOptions(mClientSource.supporting);
        }else{
            isSelectChecked = false;
        }
        if(clientFeatureAdapter != null && mClientSource.clientTags != null) {
            // Turns the four ClientTags flags into the grid labels they correspond to and checks
            // those labels.
            List<String> clientTagsList = new ArrayList<>();
            ClientTags clientTags = mClientSource.clientTags;
            if(clientTags.u){
                clientTagsList.add("急切");
            }
            if(clientTags.a){
                clientTagsList.add("全款");
            }
            if(clientTags.e){
                clientTagsList.add("学区房");
            }
            if(clientTags.s){
                clientTagsList.add("地铁房");
            }
            clientFeatureAdapter.setCheckedOptions(clientTagsList);
        }else{
            isSelectChecked = false;
        }


        // Without view permission the name is masked with ***, which is why checkInput copies the
        // field back into the record only when both viewing and editing are allowed.
        if(mClientSource.buttons.if_view_client_name){
            clientName.setText(mClientSource.name);

        }else{
            clientName.setText("***");
        }
        // TYPE_NULL turns off text input, so the name is read-only whenever editing it is barred.
        if(mClientSource.buttons.if_edit_client_name){
            clientName.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            clientName.setInputType(InputType.TYPE_NULL);
        }
        // The mobile number is never shown here; the field always gets the mask and TYPE_NULL.
        clientMobile.setText("***********");
        //不能编辑
        clientMobile.setInputType(InputType.TYPE_NULL);

        clientType.setText(mClientSource.type);
        // Single-choice pickers keep a one-element list in the view tag, while multi-choice fields
        // below keep the record's whole list.
        List<String> types = new ArrayList<>();
        types.add(mClientSource.type);
        clientType.setTag(types);

        String pay_way = "";
        List<String> pay_way_list = null;
        // Pay way text depends on the type: 求购 joins pay_way, 求租 joins lease_pay_way, and any
        // other type leaves the text empty and the tag null.
        if(mClientSource.type.equals("求购")){
            for(String p:mClientSource.pay_way){
                pay_way += p + " ";
            }
            pay_way_list = mClientSource.pay_way;
        }else if(mClientSource.type.equals("求租")){
            if(mClientSource.lease_pay_way != null){
                for(int i = 0; i<mClientSource.lease_pay_way.size();i++){
                    // Two lease labels are rewritten in place before display, e.g. [月付, 年付]
                    // becomes [月付, 一年一付] and shows "月付 一年一付 "; the rewritten list is also what
                    // stays on the record and in the tag.
                    if("半年付".equals(mClientSource.lease_pay_way.get(i))){
                        mClientSource.lease_pay_way.set(i,"半年一付");
                    }
                    if("年付".equals(mClientSource.lease_pay_way.get(i))){
                        mClientSource.lease_pay_way.set(i,"一年一付");
                    }
                    pay_way += mClientSource.lease_pay_way.get(i) + " ";
                }
            }

            pay_way_list = mClientSource.lease_pay_way;
        }

        clientPayWay.setText(pay_way);
        clientPayWay.setTag(pay_way_list);


        clientComefrom.setText(mClientSource.comeFrom);
        List<String> comeFroms = new ArrayList<>();
        comeFroms.add(mClientSource.comeFrom);
        clientComefrom.setTag(comeFroms);

        clientStatue.setText(mClientSource.clientStatus);

        // Each structure part keeps its least value in f and its most value in t, matching how
        // checkInput builds them.
        clientRoomLeast.setText(mClientSource.structure.r.f);
        clientRoomMost.setText(mClientSource.structure.r.t);

        clientHallLeast.setText(mClientSource.structure.t.f);
        clientHallMost.setText(mClientSource.structure.t.t);

        clientToiletLeast.setText(mClientSource.structure.w.f);
        clientToiletMost.setText(mClientSource.structure.w.t);

        clientBalconyLeast.setText(!TextUtils.isEmpty(mClientSource.structure.y.f)?mClientSource.structure.y.f:"");
        clientBalconyMost.setText(!TextUtils.isEmpty(mClientSource.structure.y.t)?mClientSource.structure.y.t:"");

        clientKitchenLeast.setText(!TextUtils.isEmpty(mClientSource.structure.c.f)?mClientSource.structure.c.f:"");
        clientKitchenMost.setText(!TextUtils.isEmpty(mClientSource.structure.c.t)?mClientSource.structure.c.t:"");

        clientFloorLeast.setText(mClientSource.floorRange.f);
        clientFloorMost.setText(mClientSource.floorRange.t);
        // Price fields read priceRange for 求购 and rentPriceRange for 求租; for any other type, or a
        // missing range, they keep whatever they already hold.
        if("求购".equals(mClientSource.type)){
            if(mClientSource.priceRange != null){
                clientPriceLeast.setText(!TextUtils.isEmpty(mClientSource.priceRange.f)?mClientSource.priceRange.f:"");
                clientPriceMost.setText(!TextUtils.isEmpty(mClientSource.priceRange.t)?mClientSource.priceRange.t:"");
            }

        }else if("求租".equals(mClientSource.type)){
            if(mClientSource.rentPriceRange != null){
                clientPriceLeast.setText(!TextUtils.isEmpty(mClientSource.rentPriceRange.f)?mClientSource.rentPriceRange.f:"");
                clientPriceMost.setText(!TextUtils.isEmpty(mClientSource.rentPriceRange.t)?mClientSource.rentPriceRange.t:"");
            }

        }

        clientAgeLeast.setText(mClientSource.ageRange.f);
        clientAgeMost.setText(mClientSource.ageRange.t);

        clientAreaLeast.setText(mClientSource.archsqureRange.f);
        clientAreaMost.setText(mClientSource.archsqureRange.t);

        clientUse.setText(mClientSource.purpose);
        List<String> purposes = new ArrayList<>();
        purposes.add(mClientSource.purpose);
        clientUse.setTag(purposes);


        String dis = "";
        // District names become the label with a leading space per name, e.g. [A, B] gives " A B",
        // and seed mSelectedDistrictName; the ids seed mSelectedDistrictId so popup rows show
        // their check marks.
        if(mClientSource.district != null) {
            for (String district : mClientSource.district) {
                dis += " "+district;
            }
            mSelectedDistrictName.addAll(mClientSource.district);

        }
        clientDistrict.setText(dis);
        if(mClientSource.districtId != null) {
            mSelectedDistrictId.addAll(mClientSource.districtId);
        }

        String bis = "";
        // Business and community labels and selected lists are seeded the same way as districts,
        // each only when its list on the record is non-null.
        if(mClientSource.business != null) {
            for (String business : mClientSource.business) {
                bis += " "+business;
            }
            mSelectedBusinessName.addAll(mClientSource.business);

        }

        clientBusiness.setText(bis);
        if(mClientSource.businessId != null) {
            mSelectedBusinessId.addAll(mClientSource.businessId);
        }


        String coms = "";
        if(mClientSource.community != null) {
            for (String community : mClientSource.community) {

                coms += " "+community;
            }
            mSelectedCommunityName.addAll(mClientSource.community);

        }
        clientCommunity.setText(coms);
        if(mClientSource.communityId != null) {
            mSelectedCommunityId.addAll(mClientSource.communityId);
        }


        String propertyType = mClientSource.communityType;
        clientPropertyType.setText(propertyType);
        List<String> propertyTypes = new ArrayList<>();
        propertyTypes.add(mClientSource.communityType);
        clientPropertyType.setTag(propertyTypes);

        String ownerShip = "";
        // Multi-choice fields show each entry followed by a space and keep the record's own list
        // in the tag, so a null list leaves empty text and a null tag.
        List<String> ownershipType = mClientSource.ownershipType;
        if(ownershipType != null && ownershipType.size()>0){
            for(String s:ownershipType){
                ownerShip+= s +" ";
            }
        }
        clientOwnerShipType.setText(ownerShip);
        clientOwnerShipType.setTag(mClientSource.ownershipType);

        String structureType = "";
        List<String> archType = mClientSource.archType;
        if(archType != null && archType.size()>0){
            for(String s:archType){
                structureType+= s +" ";
            }
        }
        clientStructureType.setText(structureType);

        clientStructureType.setTag(mClientSource.archType);

        String decorations = "";
        List<String> decorationLevel = mClientSource.decorationLevel;
        if(decorationLevel != null && decorationLevel.size()>0){
            for(String s:decorationLevel){
                decorations+= s +" ";
            }
        }
        clientDecoration.setText(decorations);
        clientDecoration.setTag(mClientSource.decorationLevel);
        String directions = "";
        List<String> direction = mClientSource.direction;
        if(direction != null && direction.size()>0){
            for(String s:direction){
                directions+= s +" ";
            }
        }
        clientDirection.setText(directions);
        clientDirection.setTag(mClientSource.direction);

        // Client level is single choice, so it is shown as plain text and tagged with a
        // one-element list.
        clientLevel.setText(mClientSource.clientLevel);
        List<String> levels = new ArrayList<>();
        levels.add(mClientSource.clientLevel);
        clientLevel.setTag(levels);

        String supportings = "";
        List<String> facilityType = mClientSource.facilityType;
        if(facilityType != null && facilityType.size()>0){
            for(String s:facilityType){
                supportings+= s +" ";
            }
        }
        clientSupporting.setText(supportings);
        clientSupporting.setTag(mClientSource.facilityType);

        // The description is put back as it is; checkInput trims it on the way out.
        clientDescription.setText(mClientSource.description);

    }
    /**
     * 显示选择对话框
     * @param view
     */
    private void showOptionsDialog(View view){
        // Configures the shared dialog for the tapped field: the title, single or multiple choice,
        // and the matching list from mCommonOptions.options; ids not listed here configure
        // nothing.
        switch(view.getId()){
            case R.id.clientType:
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.type,view);
                break;
            case R.id.clientUse:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose,view);
                break;
            case R.id.clientPropertyType:
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_community_type,view);
                break;
            case R.id.clientOwnerShipType:
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, view);
                break;
            case R.id.clientStructureType:
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_arch_type, view);
                break;
            case R.id.clientStatue:
                mOptionsDialog.setTitle("请选择客户状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_status, view);
                break;
            case R.id.clientLevel:
                mOptionsDialog.setTitle("请选择客户等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_level, view);
                break;
            case R.id.clientDecoration:
                mOptionsDialog.setTitle("请选择装修程度");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, view);
                break;
            case R.id.clientDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, view);
                break;
            case R.id.clientComefrom:
                mOptionsDialog.setTitle("请选择客户来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
                break;
            case R.id.clientPayWay:
                // Pay way choices depend on the transaction type, so a record with no type gets a
                // prompt instead; 求购 offers ec_pay_way, 求租 offers ec_lease_pay_way, and other
                // types configure nothing.
                if(TextUtils.isEmpty( mClientSource.type)){
                    AlertToast("请选择交易类型");
                    return;
                }
                if("求购".equals( mClientSource.type)){
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ec_pay_way, view);
                }else if("求租".equals( mClientSource.type)){
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ec_lease_pay_way, view);

                }
                break;
            case R.id.clientSupporting:
                mOptionsDialog.setTitle("请选择小区配置");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.facilityType, view);
                break;
        }
    }

    /**
     * Copies a picker result into mClientSource by view id: single-choice fields take
     * result.get(0) and multi-choice fields keep the result list object itself.
     */
    private void setOptionsValues(View view,List<String> result){
        switch(view.getId()){
            case R.id.clientType:
                // Changing the type empties both pay way lists and clears the pay way label and
                // tag, so checkInput then demands a fresh pay way choice matching the new type.
                mClientSource.type = result.get(0);
                mClientSource.pay_way = new ArrayList<>();
                mClientSource.lease_pay_way = new ArrayList<>();
                clientPayWay.setText("");
                clientPayWay.setTag(null);


                break;
            case R.id.clientUse:
                mClientSource.purpose = result.get(0);
                break;
            case R.id.clientPropertyType:
                mClientSource.communityType = result.get(0);
                break;
            case R.id.clientOwnerShipType:
                mClientSource.ownershipType = result;
                break;
            case R.id.clientStructureType:
                mClientSource.archType = result;
                break;
            case R.id.clientStatue:
                mClientSource.clientStatus = result.get(0);

                break;
            case R.id.clientLevel:
                mClientSource.clientLevel = result.get(0);
                break;
            case R.id.clientDecoration:
                mClientSource.decorationLevel = result;
                break;
            case R.id.clientDirection:
                mClientSource.direction = result;
                break;
            case R.id.clientComefrom:
                mClientSource.comeFrom = result.get(0);
                break;
            case R.id.clientPayWay:
                // Only the list for the current type keeps the result; the other is emptied so
                // just one pay way list carries values into checkInput.
                if("求租".equals( mClientSource.type)){
                    mClientSource.pay_way = new ArrayList<>();
                    mClientSource.lease_pay_way = result;
                }else if("求购".equals( mClientSource.type)){
                    mClientSource.pay_way = result;
                    mClientSource.lease_pay_way = new ArrayList<>();
                }
                break;
            case R.id.clientSupporting:
                mClientSource.facilityType = result;
                break;
        }
    }
    /**
     * 检查是否填写了必填项
     * @return
     */
    private boolean checkInput(){
        // Validates in screen order and stops at the first problem with a toast and false; along
        // the way it writes each accepted section into mClientSource, so a failed check can leave
        // earlier sections already updated.
        String name = clientName.getText().toString().trim();
        // The field holds *** when viewing is barred and is read-only when editing is barred, so
        // the record's name is replaced only when both are allowed.
        if(mClientSource.buttons.if_edit_client_name && mClientSource.buttons.if_view_client_name){
            mClientSource.name = name;
        }
        String phone = clientMobile.getText().toString().trim();

        String email = clientEmail.getText().toString().trim();
        String qq = clientQQ.getText().toString().trim();
        String wechat = clientWechat.getText().toString().trim();

        // The name is checked on the record, not the field, so a masked name that was loaded still
        // passes.
        if(TextUtils.isEmpty(mClientSource.name)){
            AlertToast("请输入客户名称");

            return false;
        }

        if(TextUtils.isEmpty(mClientSource.type)){
            AlertToast("请选择交易类型");
            return false;
        }


        // Pay way passes when either list has at least one entry; a null list and an empty list
        // both count as missing.
        if(mClientSource.pay_way == null && mClientSource.lease_pay_way == null){
            AlertToast("请选择支付方式");
                return false;
        }else if((mClientSource.pay_way == null || mClientSource.pay_way.size() == 0) && (mClientSource.lease_pay_way == null || mClientSource.lease_pay_way.size() == 0)){
            AlertToast("请选择支付方式");
            return false;
        }

        if(TextUtils.isEmpty(mClientSource.comeFrom)){
            AlertToast("请选择客户来源");
            return false;
        }
        if(TextUtils.isEmpty(mClientSource.clientStatus)){
            AlertToast("请选择客户状态");
            return false;
        }

        //特征
        if(clientFeatureAdapter != null){
            // Rebuilds ClientTags from the checked labels, each flag true only when its label is
            // checked, e.g. checked [全款, 地铁房] gives a and s true and u and e false.
            List<String> tagSource = clientFeatureAdapter.getCheckedOptions();
            ClientTags clientTags = new ClientTags();
            if(tagSource.contains("急切")){
                clientTags.u = true;
            }else{
                clientTags.u = false;
            }
            if(tagSource.contains("全款")){
                clientTags.a = true;
            }else{
                clientTags.a = false;
            }
            if(tagSource.contains("学区房")){
                clientTags.e = true;
            }else{
                clientTags.e = false;
            }
            if(tagSource.contains("地铁房")){
                clientTags.s = true;
            }else{
                clientTags.s = false;
            }
            mClientSource.clientTags = clientTags;
        }
        //配套
        if(clientInnerAdapter != null) {
            // Grid selections replace the record's lists only when the adapters exist; otherwise
            // the lists loaded with the record stay as they were.
            mClientSource.supporting = clientInnerAdapter.getCheckedOptions();

        }
        //一些特殊标记
        if(clientSpecialAdapter != null) {
            mClientSource.specialType = clientSpecialAdapter.getCheckedOptions();

        }

        String roomLeast = clientRoomLeast.getText().toString().trim();
        String roomMost = clientRoomMost.getText().toString().trim();
        String hallLeast = clientHallLeast.getText().toString().trim();
        String hallMost = clientHallMost.getText().toString().trim();
        String toiletLeast = clientToiletLeast.getText().toString().trim();
        String toiletMost = clientToiletMost.getText().toString().trim();
        String balconyLeast = clientBalconyLeast.getText().toString().trim();
        String balconyMost = clientBalconyMost.getText().toString().trim();
        String kitchenLeast = clientKitchenLeast.getText().toString().trim();
        String kitchenMost = clientKitchenMost.getText().toString().trim();
        // Fresh structure objects are filled and attached to the record only after every part
        // passes, so a failed check keeps the old structure.
        ClientSource.Structure structure = new ClientSource.Structure();
        ClientSource.W toilet = new ClientSource.W();
        ClientSource.T hall = new ClientSource.T();
        ClientSource.R room = new ClientSource.R();
        ClientSource.Y balcony = new ClientSource.Y();
        ClientSource.C kitchen = new ClientSource.C();


        // Room is required: both ends present, the most above 0 and the least not above the most.
        // E.g. 0 to 3 passes, 1 to 0 fails the most-above-0 test and 3 to 2 fails the order test.
        if(TextUtils.isEmpty(roomLeast) || TextUtils.isEmpty(roomMost))
        {
            AlertToast("请输入卧室数量");
            return false;
        }else{
            if(Integer.parseInt(roomMost) <= 0){
                AlertToast("卧室最大值必须大于0");
                return false;
            }
           if(Integer.parseInt(roomLeast) > Integer.parseInt(roomMost)){
                AlertToast("卧室最小值不能大于最大值");
                return false;
            }
        }
        room.f = roomLeast;
        room.t = roomMost;
        // Hall follows the same required-range rules as room.
        if(TextUtils.isEmpty(hallLeast) || TextUtils.isEmpty(hallMost)){
            AlertToast("请输入客厅数量");
            return false;
        } else{
            if(Integer.parseInt(hallMost) <= 0){
                AlertToast("客厅最大值必须大于0");
                return false;
            }
            if(Integer.parseInt(hallLeast) > Integer.parseInt(hallMost)){
                AlertToast("客厅最小值不能大于最大值");
                return false;
            }
        }
        hall.f = hallLeast;
        hall.t = hallMost;
        //卫生间
        if(TextUtils.isEmpty(toiletLeast) || TextUtils.isEmpty(toiletMost)){

            // Toilet is an optional pair: both blank stores empty strings, while one blank, e.g.
            // least 1 with an empty most, clears both fields and fails. Balcony and kitchen below
            // follow the same rules.
            if(!TextUtils.isEmpty(toiletLeast) && TextUtils.isEmpty(toiletMost)){
                AlertToast("请填写卫生间区间或者两者都不填写");
                clientToiletLeast.setText("");
                clientToiletMost.setText("");
                return false;
            }else if(TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)){
                AlertToast("请填写卫生间区间或者两者都不填写");
                clientToiletLeast.setText("");
                clientToiletMost.setText("");
                return false;
            }else{
                toilet.f ="";
                toilet.t = "";
            }
        }else{
            // Once both ends are given, the same most-above-0 and least-not-above-most rules as
            // room apply.
            if(Integer.parseInt(toiletMost) <= 0){
                AlertToast("卫生间最大值必须大于0");
                return false;
            }
            if(Integer.parseInt(toiletLeast) > Integer.parseInt(toiletMost)){
                AlertToast("卫生间最小值不能大于最大值");
                return false;
            }
            toilet.f = toiletLeast;
            toilet.t = toiletMost;
        }
        //阳台
        if(TextUtils.isEmpty(balconyLeast) || TextUtils.isEmpty(balconyMost)){

            if(!TextUtils.isEmpty(balconyLeast) && TextUtils.isEmpty(balconyMost)){
                AlertToast("请填写阳台区间或者两者都不填写");
                clientBalconyLeast.setText("");
                clientBalconyMost.setText("");
                return false;
            }else if(TextUtils.isEmpty(balconyLeast) && !TextUtils.isEmpty(balconyMost)){
                AlertToast("请填写阳台区间或者两者都不填写");
                clientBalconyLeast.setText("");
                clientBalconyMost.setText("");
                return false;
            }else{
                balcony.f ="";
                balcony.t = "";
            }
        }else{
            if(Integer.parseInt(balconyMost) <= 0){
                AlertToast("阳台最大值必须大于0");
                return false;
            }
            if(Integer.parseInt(balconyLeast) > Integer.parseInt(balconyMost)){
                AlertToast("阳台最小值不能大于最大值");
                return false;
            }
            balcony.f = balconyLeast;
            balcony.t = balconyMost;
        }
        //厨房
        if(TextUtils.isEmpty(kitchenLeast) || TextUtils.isEmpty(kitchenMost)){

            if(!TextUtils.isEmpty(kitchenLeast) && TextUtils.isEmpty(kitchenMost)){
                AlertToast("请填写厨房区间或者两者都不填写");
                clientKitchenLeast.setText("");
                clientKitchenMost.setText("");
                return false;
            }else if(TextUtils.isEmpty(kitchenLeast) && !TextUtils.isEmpty(kitchenMost)){
                AlertToast("请填写厨房区间或者两者都不填写");
                clientKitchenLeast.setText("");
                clientKitchenMost.setText("");
                return false;
            }else{
                kitchen.f ="";
                kitchen.t = "";
            }
        }else{
            if(Integer.parseInt(kitchenMost) <= 0){
                AlertToast("厨房最大值必须大于0");
                return false;
            }
            if(Integer.parseInt(kitchenLeast) > Integer.parseInt(kitchenMost)){
                AlertToast("厨房最小值不能大于最大值");
                return false;
            }
            kitchen.f = kitchenLeast;
            kitchen.t = kitchenMost;
        }

        // The part objects are attached only here, after the last structure check has passed.
        structure.r = room;
        structure.t = hall;
        structure.w = toilet;
        structure.y = balcony;
        structure.c = kitchen;
        mClientSource.structure = structure;

        String priceLeast = clientPriceLeast.getText().toString().trim();
        String priceMost = clientPriceMost.getText().toString().trim();
        // Price needs both ends above 0 and the least not above the most, compared as floats, e.g.
        // 80.5 to 120 passes and 0 to 120 fails.
        if(TextUtils.isEmpty(priceLeast) || TextUtils.isEmpty(priceMost)){
            AlertToast("请输入价格");
            return false;

        }else if(Float.parseFloat(priceLeast) <= 0 || Float.parseFloat(priceMost) <= 0){
            AlertToast("价格最小值必须大于0");
            return false;
        }else if(Float.parseFloat(priceLeast) > Float.parseFloat(priceMost)){
            AlertToast("价格最小值不能大于最大值");
            return false;
        }
        ClientSource.PriceRange priceRange = new ClientSource.PriceRange();
        ClientSource.RentPriceRange rentPriceRange = new ClientSource.RentPriceRange();
        // The entered price goes to rentPriceRange for 求租 with priceRange blanked, or to
        // priceRange for 求购 with rentPriceRange blanked; any other type leaves both ranges on the
        // record untouched.
        if("求租".equals(mClientSource.type)){
            rentPriceRange.f = priceLeast;
            rentPriceRange.t = priceMost;
            mClientSource.rentPriceRange = rentPriceRange;
            if(Float.parseFloat(mClientSource.rentPriceRange.f)>Float.parseFloat(mClientSource.rentPriceRange.t)){
                AlertToast("价格最小值不能大于最大值");
                return false;
            }
            priceRange.f = "";
            priceRange.t = "";
            mClientSource.priceRange = priceRange;
        }else if("求购".equals(mClientSource.type)){
            priceRange.f = priceLeast;
            priceRange.t = priceMost;
            mClientSource.priceRange = priceRange;
            if(Float.parseFloat(mClientSource.priceRange.f)>Float.parseFloat(mClientSource.priceRange.t)){
                AlertToast("价格最小值不能大于最大值");
                return false;
            }
            rentPriceRange.f = "";
            rentPriceRange.t = "";
            mClientSource.rentPriceRange = rentPriceRange;
        }
        String areaLeast = clientAreaLeast.getText().toString().trim();
        String areaMost = clientAreaMost.getText().toString().trim();
        // Area follows the same float rules as price: both ends required, both above 0 and least
        // not above most.
        if(TextUtils.isEmpty(areaLeast) || TextUtils.isEmpty(areaMost)){
            AlertToast("请输入面积");
            return false;
        }else if(Float.parseFloat(areaLeast) <= 0 || Float.parseFloat(areaMost) <= 0){
            AlertToast("面积最小值必须大于0");
            return false;
        }else if(Float.parseFloat(areaLeast) > Float.parseFloat(areaMost)){
            AlertToast("面积最小值不能大于最大值");
            return false;
        }

        ClientSource.ArchsqureRange archsqureRange = new ClientSource.ArchsqureRange();
        archsqureRange.f = areaLeast;
        archsqureRange.t = areaMost;
        mClientSource.archsqureRange = archsqureRange;
        ClientSource.FloorRange floorRange = new ClientSource.FloorRange();
        String floorLeast = clientFloorLeast.getText().toString().trim();
        String floorMost = clientFloorMost.getText().toString().trim();

        // Floor is optional like toilet, but once both ends are given each must be above 0 and
        // ordered, e.g. 0 to 5 fails and 2 to 5 passes.
        if(TextUtils.isEmpty(floorLeast) || TextUtils.isEmpty(floorMost)){

            if(!TextUtils.isEmpty(floorLeast) && TextUtils.isEmpty(floorMost)){
                AlertToast("请填写楼层区间或者两者都不填写");
                clientFloorLeast.setText("");
                clientFloorMost.setText("");
                return false;
            }else if(TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)){
                AlertToast("请填写楼层区间或者两者都不填写");
                clientFloorLeast.setText("");
                clientFloorMost.setText("");
                return false;
            }else{
                floorRange.f = "";
                floorRange.t = "";

            }

        }else if(Integer.parseInt(floorMost) <= 0 || Integer.parseInt(floorLeast) <= 0){
                AlertToast("楼层最小值必须大于0");
                return false;
            }else if(Integer.parseInt(floorLeast) >  Integer.parseInt(floorMost)){
                AlertToast("楼层最小值不能大于最大值");
                return false;
            }else{
                floorRange.f = floorLeast;

                floorRange.t = floorMost;

            }
        mClientSource.floorRange = floorRange;

        ClientSource.AgeRange ageRange = new ClientSource.AgeRange();

        String ageLeast = clientAgeLeast.getText().toString().trim();
        String ageMost = clientAgeMost.getText().toString().trim();

        // Age uses the same optional-pair and above-0 rules as floor, e.g. both blank stores empty
        // strings.
        if(TextUtils.isEmpty(ageLeast) || TextUtils.isEmpty(ageMost)){

            if(!TextUtils.isEmpty(ageLeast) && TextUtils.isEmpty(ageMost)){
                AlertToast("请填写房龄区间或者两者都不填写");
                clientAgeLeast.setText("");
                clientAgeMost.setText("");
                return false;
            }else if(TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)){
                AlertToast("请填写房龄区间或者两者都不填写");
                clientAgeLeast.setText("");
                clientAgeMost.setText("");
                return false;
            }else{
                ageRange.f = "";

                ageRange.t = "";

            }

        }else if(Integer.parseInt(ageLeast) <= 0  || Integer.parseInt(ageMost) <= 0 ){
            AlertToast("房龄最小值必须大于0");
            return false;
        }else if(Integer.parseInt(ageLeast)>Integer.parseInt(ageMost)){
            AlertToast("房龄最小值不能大于最大值");
            return false;
        }else{
            ageRange.f = ageLeast;
            ageRange.t = ageMost;
        }
        mClientSource.ageRange = ageRange;


        String description = clientDescription.getText().toString().trim();

        mClientSource.description = description;
        // Purpose, at least one district and client level are checked last, after all the text
        // sections have been stored on the record.
        if(TextUtils.isEmpty(mClientSource.purpose)){
            AlertToast("请选择用途");
            return false;
        }else if(mClientSource.districtId == null || mClientSource.districtId.size() == 0){
            AlertToast("请选择区域");
            return false;
        }else if(TextUtils.isEmpty(mClientSource.clientLevel)){
            AlertToast("请选择客户等级");
            return false;
        }

        // Remaining null lists become empty lists and missing tags get all four flags false, so a
        // record that passes validation carries no null collections.
        if(mClientSource.businessId == null){
            mClientSource.businessId = new ArrayList<>();
        }
        if(mClientSource.communityId == null){
            mClientSource.communityId = new ArrayList<>();
        }
        if(mClientSource.ownershipType == null){
            mClientSource.ownershipType = new ArrayList<>();
        }
        if(mClientSource.decorationLevel == null){
            mClientSource.decorationLevel = new ArrayList<>();
        }
        if(mClientSource.direction == null){
            mClientSource.direction = new ArrayList<>();
        }
        if(mClientSource.archType == null){
            mClientSource.archType = new ArrayList<>();
        }
        if(mClientSource.specialType == null){
            mClientSource.specialType = new ArrayList<>();
        }
        if(mClientSource.supporting == null){
            mClientSource.supporting = new ArrayList<>();
        }
        if(mClientSource.facilityType == null){
            mClientSource.facilityType = new ArrayList<>();
        }

        if(mClientSource.clientTags == null){
            ClientTags clientTags = new ClientTags();

            clientTags.u = false;

            clientTags.a = false;

            clientTags.e = false;

            clientTags.s = false;

            mClientSource.clientTags = clientTags;
        }
        return true;
    }

    /**
     * 编辑完成
     */
    private void modifyClient(){
       showProgressDialog();
    }


    /**
     * 获取区域列表
     */
    private void getDistrictList(){
        // Fetches the districts for the stored city, 159 when none is stored, and on HTTP 200
        // caches them in mDistricts and opens the popup.
        showProgressDialog();
        String token = PreferenceUtils.readStrConfig("token",mContext,"");
        int cityId = PreferenceUtils.readIntConfig("cityid",mContext,159);
        mCommonRequest.getDistrictList(cityId+"", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    showDistrictWindow(response.result.getDistrictList());

                } else {
                    // A non-200 status leaves mDistricts unchanged, so the next tap requests
                    // again.
                    Toast.makeText(mContext, "获取区域列表失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LoadingDialog.dismissLoadingDialog();
                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取区域列表失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取商圈列表
     */
    private void getBusinessList(final int index){
        // Fetches businesses one district at a time, each response starting the next request. E.g.
        // districtId [3, 7]: index 0 loads 3, 1 is not 2 so index 1 loads 7, then 2 equals 2 and
        // the combined list opens. An empty districtId returns at once.
        if(index == mClientSource.districtId.size()){
            return;
        }

        // Only the first call in a chain clears the gathered list and shows progress; later calls
        // append to it.
        if(index == 0){
            mBusinesses.clear();
            showProgressDialog();
        }
        String token = PreferenceUtils.readStrConfig("token",mContext,"");

        mCommonRequest.getBusinessList(mClientSource.districtId.get(index), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    List<Business> businessList = response.result.getBusinesslist();
                    // Appends before testing for the last district, so the popup receives every
                    // district's businesses.
                    mBusinesses.addAll(businessList);
                    if(index+1 == mClientSource.districtId.size()){
                        hideProgressDialog();
                        showBusinessWindow(mBusinesses);

                    }else{
                        getBusinessList(index+1);
                    }

                } else {

                    // A non-200 status or a failure ends the chain with a toast, and no popup
                    // opens for that attempt.
                    hideProgressDialog();
                    Toast.makeText(mContext, "获取商圈列表失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取商圈列表失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取小区列表
     */
    private void getCommunityList(final int index){
        // Same chained fetch as getBusinessList, walking businessId and gathering into
        // mCommunities.
        if(index == mClientSource.businessId.size()){
            return;
        }

        if(index == 0){
            mCommunities.clear();
            showProgressDialog();
        }
        String token = PreferenceUtils.readStrConfig("token",mContext,"");

        mCommonRequest.getCommunityList(mClientSource.businessId.get(index), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    hideProgressDialog();
                    List<Community> communityList = response.result.getCommunitylist();
                    // Appends this business's communities, then either opens the popup after the
                    // last business or requests the next index.
                    mCommunities.addAll(communityList);
                    if(index+1 == mClientSource.businessId.size()){
                        hideProgressDialog();
                        showCommunityWindow(mCommunities);

                    }else{
                        getCommunityList(index+1);
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(mContext, "获取小区列表失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取小区列表失败", Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Builds the district popup on its first use and reuses it afterwards, refreshing its adapter
     * with the given list each time; the activity dims to 0.6 alpha while it shows and
     * poponDismissListener restores full alpha.
     */
    private void showDistrictWindow(final List<District> districts) {

        /*初始化popWindow*/
        if (mDistrictWindow == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            // Cancel discards pending picks only; unchecking an already selected
                            // district has already been applied by the adapter at click time.
                            mTempDistrictResult.clear();
                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:

                            // Confirming districts invalidates the lower levels, so business and
                            // community ids, names, labels and pending picks are all cleared.
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;
                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            mSelectedBusinessId.clear();
                            mSelectedBusinessName.clear();
                            mSelectedCommunityId.clear();
                            mSelectedCommunityName.clear();
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();

                            // Pending picks are appended to the selected lists and the label
                            // rebuilt from every name, e.g. selected [A] plus the pick B shows "A
                            // B ".
                            for(District district:mTempDistrictResult){
                                mSelectedDistrictId.add(Integer.toString(district.getId()));
                                mSelectedDistrictName.add(district.getName());
                            }
                            mTempDistrictResult.clear();

                            String name = "";
                            for(String n : mSelectedDistrictName){
                                name+=n+" ";
                            }
                            clientDistrict.setText(name);

                            // Assigns the selected list itself, so later adapter removals from
                            // mSelectedDistrictId show up in districtId too.
                            mClientSource.districtId = mSelectedDistrictId;

                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }
                            break;
                    }
                }
            };

            View popView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            // Full width, half the screen height, and focusable so it takes touch and key input
            // while open.
            mDistrictWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);

            TextView txtSure = (TextView) popView.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) popView.findViewById(R.id.txt_cancel);

            txtSure.setOnClickListener(listener);
            txtCancel.setOnClickListener(listener);

            // All three popups share the same dismiss handling, which restores the activity alpha.
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());

        }

        // The list view comes from the popwindow_region_select layout that all three popups
        // inflate.
        ListView listView = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        //多选状态
        if (mMultiDistrictAdapter == null) {
            mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, districts);
            listView.setAdapter(mMultiDistrictAdapter);
        } else {
            mMultiDistrictAdapter.setDataSource(districts);
        }

        // Dims the activity while the popup shows; the dismiss listener undoes it.
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mDistrictWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same build-once flow as the district popup; confirming here clears only the community level
     * beneath it.
     */
    private void showBusinessWindow(final List<Business> businessList){
        if (mBusinessWindow == null) {

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            mTempBusinessResult.clear();
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            mClientSource.communityId = null;
                            mClientSource.community = null;

                            clientCommunity.setText("");
                            mSelectedCommunityId.clear();
                            mSelectedCommunityName.clear();
                            mTempCommunityResult.clear();
                            // Pending businesses join the selected ones as string ids, so the
                            // contains checks in MultiBusinessAdapter match them.
                            for(Business business:mTempBusinessResult){
                                mSelectedBusinessId.add(Integer.toString(business.getId()));
                                mSelectedBusinessName.add(business.getName());
                            }
                            mTempBusinessResult.clear();

                            String name = "";
                            for(String n : mSelectedBusinessName){
                                name+=n+" ";
                            }
                            clientBusiness.setText(name);


                            // As with districts, businessId becomes the selected list itself
                            // rather than a copy.
                            mClientSource.businessId = mSelectedBusinessId;

                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            break;
                    }
                }
            };

            View popView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mBusinessWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);

            TextView txtSure = (TextView) popView.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) popView.findViewById(R.id.txt_cancel);

            txtSure.setOnClickListener(listener);
            txtCancel.setOnClickListener(listener);

            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());

        }

        ListView listView = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
        //多选状态
        if (mMultiBusinessAdapter == null) {
            mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, businessList);
            listView.setAdapter(mMultiBusinessAdapter);
        } else {
            mMultiBusinessAdapter.setDataSource(businessList);
        }

        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mBusinessWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same build-once flow for the lowest level, so confirming clears nothing else; names come
     * from getTitle.
     */
    private void showCommunityWindow(final List<Community> communityList) {

        /*初始化popWindow*/
        if (mCommunityWindow == null) {

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            mTempCommunityResult.clear();
                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            // Pending communities are appended and the label rebuilt from every
                            // selected title.
                            for(Community community:mTempCommunityResult){
                                mSelectedCommunityId.add(Integer.toString(community.getId()));
                                mSelectedCommunityName.add(community.getTitle());
                            }
                            mTempCommunityResult.clear();

                            String name = "";
                            for(String n : mSelectedCommunityName){
                                name+=n+" ";
                            }
                            clientCommunity.setText(name);


                            mClientSource.communityId = mSelectedCommunityId;

                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                    }
                }
            };

            View popView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mCommunityWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);

            TextView txtSure = (TextView) popView.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) popView.findViewById(R.id.txt_cancel);

            txtSure.setOnClickListener(listener);
            txtCancel.setOnClickListener(listener);

            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());

        }

        ListView listView = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
        //多选状态
        if (mMultiCommunityAdapter == null) {
            mMultiCommunityAdapter= new MultiCommunityAdapter(mContext, communityList);
            listView.setAdapter(mMultiCommunityAdapter);
        } else {
            mMultiCommunityAdapter.setDataSource(communityList);

        }

        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mCommunityWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Restores full activity alpha whenever any of the three popups closes, whichever button or
     * action closed it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);

        }
    }

    /**
     * Popup rows are plain TextViews built in code; a check mark shows when the district id is in
     * mSelectedDistrictId or the row was just picked.
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District>{
        public MultiDistrictAdapter(Context context, List<District> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built only when there is no view to recycle; the text, mark and click
            // listener are reset on every bind so a recycled row reflects its current item.
            if(convertView == null){
                TextView txt = new TextView(mContext);
                txt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                int padding = DisplayUtil.dip2px(mContext, 10);
                txt.setPadding(padding, padding, padding, padding);
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(18);
                txt.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView =  txt;
            }

            final TextView textView = (TextView)convertView;
            final District district = mDatas.get(position);
            textView.setText(district.getName());
            // Ids are compared as strings because the selected lists hold strings, both from the
            // loaded record and from Integer.toString on confirm.
            final String id = Integer.toString(district.getId());
            if(mSelectedDistrictId.contains(id)){
                textView.setCompoundDrawables(null,null,checkedDrawable,null);
            }else{
                textView.setCompoundDrawables(null,null,null,null);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A confirmed district is unchecked and removed from the selected id and name
                    // lists at once; a pending pick is dropped from the temp list; anything else
                    // becomes a pending pick with the mark until sure.
                    if(mSelectedDistrictId.contains(id)){
                        textView.setCompoundDrawables(null,null,null,null);
                        mSelectedDistrictId.remove(id);
                        mSelectedDistrictName.remove(district.getName());
                    }else if(mTempDistrictResult.contains(district)){
                        textView.setCompoundDrawables(null,null,null,null);
                        mTempDistrictResult.remove(district);
                    }else{
                        textView.setCompoundDrawables(null,null,checkedDrawable,null);
                        mTempDistrictResult.add(district);
                    }

                }
            });
            return textView;
        }

        @Override
        public void updateUI(int pos) {

        }
    }
    /**
     * Same row building and three-way toggle as the district adapter, over businesses with
     * mSelectedBusinessId and mTempBusinessResult.
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business>{
        public MultiBusinessAdapter(Context context, List<Business> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                TextView txt = new TextView(mContext);
                txt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                int padding = DisplayUtil.dip2px(mContext, 10);
                txt.setPadding(padding, padding, padding, padding);
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(18);
                txt.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView =  txt;
            }

            final TextView textView = (TextView)convertView;
            final Business business = mDatas.get(position);
            final String id = String.valueOf(business.getId());
            textView.setText(business.getName());
            if(mSelectedBusinessId.contains(id)){
                textView.setCompoundDrawables(null,null,checkedDrawable,null);
            }else{
                textView.setCompoundDrawables(null,null,null,null);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mSelectedBusinessId.contains(id)){
                        textView.setCompoundDrawables(null,null,null,null);
                        mSelectedBusinessId.remove(id);
                        mSelectedBusinessName.remove(business.getName());
                    }else if(mTempBusinessResult.contains(business)){
                        textView.setCompoundDrawables(null,null,null,null);
                        mTempBusinessResult.remove(business);
                    }else{
                        textView.setCompoundDrawables(null,null,checkedDrawable,null);
                        mTempBusinessResult.add(business);
                    }

                }
            });
            return textView;
        }

        @Override
        public void updateUI(int pos) {

        }
    }
    /**
     * Same row building and three-way toggle as the district adapter, over communities, with
     * labels from getTitle.
     */
    private class MultiCommunityAdapter extends BaseListAdapter<Community>{
        public MultiCommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                TextView txt = new TextView(mContext);
                txt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                int padding = DisplayUtil.dip2px(mContext, 10);
                txt.setPadding(padding, padding, padding, padding);
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(18);
                txt.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView =  txt;
            }

            final TextView textView = (TextView)convertView;
            final Community community = mDatas.get(position);
            final String id = String.valueOf(community.getId());
            textView.setText(community.getTitle());
            if(mSelectedCommunityId.contains(id)){
                textView.setCompoundDrawables(null,null,checkedDrawable,null);
            }else{
                textView.setCompoundDrawables(null,null,null,null);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removing a confirmed community also removes the first name equal to its
                    // title from mSelectedCommunityName.
                    if(mSelectedCommunityId.contains(id)){
                        textView.setCompoundDrawables(null,null,null,null);
                        mSelectedCommunityId.remove(id);
                        mSelectedCommunityName.remove(community.getTitle());
                    }else if(mTempCommunityResult.contains(community)){
                        textView.setCompoundDrawables(null,null,null,null);
                        mTempCommunityResult.remove(community);
                    }else{
                        textView.setCompoundDrawables(null,null,checkedDrawable,null);
                        mTempCommunityResult.add(community);
                    }

                }
            });
            return textView;
        }

        @Override
        public void updateUI(int pos) {

        }
    }

    /**
         * 设置窗口的透明度
         * @param alpha 0.0-1.0
     */
    public void backgroundAlpha(float alpha){
        // Writes alpha into the window's layout params and reapplies them so the change takes
        // effect on this activity's window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
