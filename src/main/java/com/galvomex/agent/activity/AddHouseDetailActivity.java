/*
 * Collects the detailed attributes, prices, tags and photos of a house listing that arrives
 * through the launching intent, and submits it as a rent or sale opening. A single HouseSource is
 * the record that every picker, text field, tag popup and photo callback writes into. Lookup lists
 * come from a CommonOptions object that is read from preferences or fetched on first need; each
 * picker tap either opens its dialog or fetches the lists and opens the dialog from the callback.
 * Required keys, seeded locally and extended from the server, drive both the star markers and
 * checkInput. A submit runs checkInput, moves the location fields into agency_house, asks the
 * server for the open status, then adds the listing, sometimes followed by an SMS code
 * confirmation.
 */
package com.galvomex.agent.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AllTagGridAdapter;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.ImageTitleAdapter;
import com.galvomex.agent.adapter.MutiTagGridAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.ConfrimCode;
import com.galvomex.agent.entity.GetHouseSourceResult;
import com.galvomex.agent.entity.GetImageTitlesResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.HouseStatusCheckResult;
import com.galvomex.agent.entity.RequireOptions;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.ConfirCodeDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.ObservableScrollView;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.widget.dragview.NoScrollDragGridView;
import com.galvomex.agent.widget.wheel.HouseTypeDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the editor-action listener so that pressing Done in the used-area field or in either
 * lowest-price field also opens the next picker in the entry sequence.
 */
public class AddHouseDetailActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewInject(R.id.houseCommunity)
    private TextView houseCommunity;
    @ViewInject(R.id.houseRidgeInfo)
    private TextView houseRidgeInfo;
    @ViewInject(R.id.houseType)
    private TextView houseType;
    @ViewInject(R.id.houseBalcony)
    private TextView houseBalcony;
    @ViewInject(R.id.houseKitchen)
    private TextView houseKitchen;
    @ViewInject(R.id.houseBuildYear)
    private TextView houseBuildYear;
    @ViewInject(R.id.houseLiftNumber)
    private TextView houseLiftNumber;
    @ViewInject(R.id.houseBuildArea)
    private EditText houseBuildArea;
    @ViewInject(R.id.houseUseArea)
    private EditText houseUseArea;
    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;
    @ViewInject(R.id.houseOwnershipType)
    private TextView houseOwnershipType;
    @ViewInject(R.id.houseOwnershipYear)
    private TextView houseOwnershipYear;
    @ViewInject(R.id.houseDecoration)
    private TextView houseDecoration;
    @ViewInject(R.id.houseDirection)
    private TextView houseDirection;
    @ViewInject(R.id.houseBuildType)
    private TextView houseBuildType;
    @ViewInject(R.id.houseBuildStructure)
    private TextView houseBuildStructure;
    @ViewInject(R.id.houseHeatingSupply)
    private TextView houseHeatingSupply;
    @ViewInject(R.id.houseGasSupply)
    private TextView houseGasSupply;
    @ViewInject(R.id.houseInfo)
    private LinearLayout houseInfo;
    @ViewInject(R.id.priceInfo)
    private LinearLayout priceInfo;
    @ViewInject(R.id.houseLevel)
    private TextView houseLevel;
    @ViewInject(R.id.houseDes)
    private EditText houseDes;
    @ViewInject(R.id.houseRentStatus)
    private TextView houseRentStatus;
    @ViewInject(R.id.houseSaleStatus)
    private TextView houseSaleStatus;
    @ViewInject(R.id.houseCategory)
    private TextView houseCategory;
    @ViewInject(R.id.houseCategoryXing)
    private TextView houseCategoryXing;
    @ViewInject(R.id.houseSalePrice)
    private EditText houseSalePrice;
    @ViewInject(R.id.unitPrice)
    private TextView unitPrice;
    @ViewInject(R.id.houseSaleLowPrice)
    private EditText houseSaleLowPrice;
    @ViewInject(R.id.unitPriceSb)
    private TextView unitPriceSb;
    @ViewInject(R.id.houseSalePayWay)
    private TextView houseSalePayWay;
    @ViewInject(R.id.houseRentPrice)
    private EditText houseRentPrice;
    @ViewInject(R.id.houseUnitPrice)
    private TextView houseUnitPrice;
    @ViewInject(R.id.houseRentLowPrice)
    private EditText houseRentLowPrice;
    @ViewInject(R.id.houseUnitPriceSb)
    private TextView houseUnitPriceSb;
    @ViewInject(R.id.houseRentPayWay)
    private TextView houseRentPayWay;
    @ViewInject(R.id.houseExpectTime)
    private TextView houseExpectTime;
    @ViewInject(R.id.houseComefrom)
    private TextView houseComefrom;
    @ViewInject(R.id.houseSeeTime)
    private TextView houseSeeTime;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    /**
     * Fields ending in Xing are star markers beside a row. initXing shows each one whose key is in
     * requiredFields and hides the rest. The six sale and rent price markers work differently:
     * checkInput shows them only when their value is missing, and resetHighLight hides them again.
     */
    @ViewInject(R.id.houseTypeXing)
    private TextView houseTypeXing;
    @ViewInject(R.id.houseBalconyXing)
    private TextView houseBalconyXing;
    @ViewInject(R.id.houseKitchenXing)
    private TextView houseKitchenXing;
    @ViewInject(R.id.houseLiftNumberXing)
    private TextView houseLiftNumberXing;
    @ViewInject(R.id.houseBuildYearXing)
    private TextView houseBuildYearXing;
    @ViewInject(R.id.houseBuildAreaXing)
    private TextView houseBuildAreaXing;
    @ViewInject(R.id.houseUseAreaXing)
    private TextView houseUseAreaXing;
    @ViewInject(R.id.housePropertyXing)
    private TextView housePropertyXing;
    @ViewInject(R.id.houseOwnershipTypeXing)
    private TextView houseOwnershipTypeXing;
    @ViewInject(R.id.houseOwnershipYearXing)
    private TextView houseOwnershipYearXing;
    @ViewInject(R.id.houseDecorationXing)
    private TextView houseDecorationXing;
    @ViewInject(R.id.houseDirectionXing)
    private TextView houseDirectionXing;
    @ViewInject(R.id.houseBuildTypeXing)
    private TextView houseBuildTypeXing;
    @ViewInject(R.id.houseBuildStructureXing)
    private TextView houseBuildStructureXing;
    @ViewInject(R.id.houseHeatingSupplyXing)
    private TextView houseHeatingSupplyXing;
    @ViewInject(R.id.houseGasSupplyXing)
    private TextView houseGasSupplyXing;
    @ViewInject(R.id.daikuanXing)
    private TextView daikuanXing;
    @ViewInject(R.id.rentStatusXing)
    private TextView rentStatusXing;
    @ViewInject(R.id.saleStatusXing)
    private TextView saleStatusXing;
    @ViewInject(R.id.salePrice)
    private TextView salePrice;
    @ViewInject(R.id.salePriceXing)
    private TextView salePriceXing;
    @ViewInject(R.id.saleLowPrice)
    private TextView saleLowPrice;
    @ViewInject(R.id.saleLowPriceXing)
    private TextView saleLowPriceXing;
    @ViewInject(R.id.salePayWay)
    private TextView salePayWay;
    @ViewInject(R.id.salePayWayXing)
    private TextView salePayWayXing;
    @ViewInject(R.id.rentPrice)
    private TextView rentPrice;
    @ViewInject(R.id.rentPriceXing)
    private TextView rentPriceXing;
    @ViewInject(R.id.rentLowPrice)
    private TextView rentLowPrice;
    @ViewInject(R.id.rentLowPriceXing)
    private TextView rentLowPriceXing;
    @ViewInject(R.id.rentPayWay)
    private TextView rentPayWay;
    @ViewInject(R.id.rentPayWayXing)
    private TextView rentPayWayXing;
    @ViewInject(R.id.houseExpectTimeXing)
    private TextView houseExpectTimeXing;
    @ViewInject(R.id.houseComefromXing)
    private TextView houseComefromXing;
    @ViewInject(R.id.houseSeeTimeXing)
    private TextView houseSeeTimeXing;
    @ViewInject(R.id.test)
    private TextView test;
    @ViewInject(R.id.daikuan)
    private TextView daikuan;
    @ViewInject(R.id.onlyxing)
    private TextView onlyxing;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.datexing)
    private TextView datexing;
    /**
     * The scroll view, head and banner work together. registerEvents places the banner at the
     * head's bottom edge until that edge scrolls off, then pins it at the top of the visible area.
     */
    @ViewInject(R.id.scrollView)
    ObservableScrollView scrollView;
    @ViewInject(R.id.layout_head)
    LinearLayout headLayout;
    @ViewInject(R.id.layout_banner)
    LinearLayout bannerLayout;
    @ViewInject(R.id.rentOpen)
    private Button rentOpen;
    @ViewInject(R.id.saleOpen)
    private Button saleOpen;
    @ViewInject(R.id.tv_only)
    private TextView tv_only;
    /**
     * The one listing record that all handlers write into. init replaces it with the intent's
     * "house" extra when one is present, and addHouse sends it. Agency-level attributes go into
     * agency_house; prices, tags and flags sit on the top level.
     */
    private HouseSource mHouseSource = new HouseSource();
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    private String mobile = "";
    private String timeliness = "";
    /**
     * Option lists for every picker. It is null until init reads it from preferences or
     * getOptionsData returns it, and getOptionsData also writes it to preferences. Every picker
     * handler checks it and fetches first when it is null.
     */
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    /**
     * One dialog instance serves all single-choice pickers. showOptionsDialog resets its title,
     * mode, data and target view on each use, and the select listener set in registerEvents routes
     * the result by the target view's id.
     */
    private OptionsDialog mOptionsDialog;
    private HouseTypeDialog mHouseTypeDialog;
    /**
     * Listing id taken from the intent. It is sent with the status check, the code confirmation
     * and the resend request. On the first submit that passes checkInput it is parsed with
     * Integer.valueOf into mHouseSource.id, so it must hold an integer by then.
     */
    private String sourceId = "";
    private String agency_house_id = "";
    private boolean open_verification = false;
    /**
     * Labels shown in the main tag grid. The popup's confirm button clears this list and refills
     * it with the chosen supporting items followed by the chosen tags.
     */
    private List<String> alllist = new ArrayList<>();
    /**
     * Server field keys that must be filled. init seeds room, arch_square and the four price keys,
     * and getRequireOptions adds the keys the server marks true. checkInput adds the price keys
     * again on each call. The list is only ever queried with contains, so repeated keys change no
     * result.
     */
    private List<String> requiredFields = new ArrayList<>();
    /**
     * Null until getRequireOptions succeeds. While it is null, the rent and sale buttons refetch
     * it instead of submitting, so the required set includes the server keys before any check
     * runs.
     */
    private RequireOptions requireOptions;

    /**
     * Last computed price per unit of build area. These values persist across submits, so a later
     * submit with an empty price or area writes the earlier figure again.
     */
    private float rentAveragePrice;
    private float saleAveragePrice;
    /**
     * The only assignment in this class sets it to false inside the submit handlers, so the move
     * runs at most once per activity instance.
     */
    private boolean locationNotMoved = true;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    /**
     * Adapter of the main tag grid. Its tag list is the live selection that the grid click handler
     * reads to set the supporting items and the six flags.
     */
    private AllTagGridAdapter allTagGridAdapter;
    /**
     * One SourceImage per photo title, each holding that title's pics. It is filled from
     * PhotoPickerActivity results, shown by mPicListAdapter, and passed back to the picker as
     * "old_images".
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    private HousePicEditListAdapter mPicListAdapter;
    /**
     * Builder of the code dialog currently shown. showVerityDialog and showEditVerityDialog each
     * replace it, and the dialog callbacks read the entered code and update the resend button
     * through this field rather than a local.
     */
    private ConfirCodeDialog.Builder builder;
    /**
     * Time of the last accepted tap on either the confirm button or the resend button of the code
     * dialog. Because the two buttons share it, a tap on one also blocks the other for 1500 ms.
     */
    private long currentMills = 0;
    /**
     * Countdown started after a successful resend. It is kept in a field so the close button can
     * cancel it.
     */
    private CountDownTimer resendTimer;
    @ViewInject(R.id.ll_daikuan)
    private LinearLayout ll_daikuan;
    @ViewInject(R.id.ll_datexing)
    private LinearLayout ll_datexing;
    @ViewInject(R.id.ll_onlyxing)
    private LinearLayout ll_onlyxing;
    @ViewInject(R.id.ll_houseType)
    private LinearLayout ll_houseType;
    @ViewInject(R.id.ll_houseBalcony)
    private LinearLayout ll_houseBalcony;
    @ViewInject(R.id.ll_houseKitchen)
    private LinearLayout ll_houseKitchen;
    @ViewInject(R.id.ll_houseLiftNumber)
    private LinearLayout ll_houseLiftNumber;
    @ViewInject(R.id.ll_houseBuildYear)
    private LinearLayout ll_houseBuildYear;
    @ViewInject(R.id.ll_houseBuildArea)
    private LinearLayout ll_houseBuildArea;
    @ViewInject(R.id.ll_houseUseArea)
    private LinearLayout ll_houseUseArea;
    @ViewInject(R.id.ll_houseProperty)
    private LinearLayout ll_houseProperty;
    @ViewInject(R.id.ll_houseOwnershipType)
    private LinearLayout ll_houseOwnershipType;
    @ViewInject(R.id.ll_houseOwnershipYear)
    private LinearLayout ll_houseOwnershipYear;
    @ViewInject(R.id.ll_houseDecoration)
    private LinearLayout ll_houseDecoration;
    @ViewInject(R.id.ll_houseDirection)
    private LinearLayout ll_houseDirection;
    @ViewInject(R.id.ll_houseBuildType)
    private LinearLayout ll_houseBuildType;
    @ViewInject(R.id.ll_houseBuildStructure)
    private LinearLayout ll_houseBuildStructure;
    @ViewInject(R.id.ll_houseHeatingSupply)
    private LinearLayout ll_houseHeatingSupply;
    @ViewInject(R.id.ll_houseGasSupply)
    private LinearLayout ll_houseGasSupply;
    @ViewInject(R.id.ll_houseComefrom)
    private LinearLayout ll_houseComefrom;
    @ViewInject(R.id.ll_houseSeeTime)
    private LinearLayout ll_houseSeeTime;
    @ViewInject(R.id.ll_houseExpectTime)
    private LinearLayout ll_houseExpectTime;
    @ViewInject(R.id.ll_houseCategory)
    private LinearLayout ll_houseCategory;
    @ViewInject(R.id.ll_houseSaleStatus)
    private LinearLayout ll_houseSaleStatus;
    @ViewInject(R.id.ll_houseSalePrice)
    private LinearLayout ll_houseSalePrice;
    @ViewInject(R.id.ll_houseSaleLowPrice)
    private LinearLayout ll_houseSaleLowPrice;
    @ViewInject(R.id.ll_houseSalePayWay)
    private LinearLayout ll_houseSalePayWay;
    @ViewInject(R.id.ll_houseRentStatus)
    private LinearLayout ll_houseRentStatus;
    @ViewInject(R.id.ll_houseRentPrice)
    private LinearLayout ll_houseRentPrice;
    @ViewInject(R.id.ll_houseRentLowPrice)
    private LinearLayout ll_houseRentLowPrice;
    @ViewInject(R.id.ll_houseRentPayWay)
    private LinearLayout ll_houseRentPayWay;
    @ViewInject(R.id.ll_houseLevel)
    private LinearLayout ll_houseLevel;
    @ViewInject(R.id.ll_rent)
    private LinearLayout ll_rent;
    @ViewInject(R.id.ll_sale)
    private LinearLayout ll_sale;
    @ViewInject(R.id.houseStatue)
    private TextView houseStatue;
    @ViewInject(R.id.houseLevelXing)
    private TextView houseLevelXing;
    @ViewInject(R.id.houseStatueXing)
    private TextView houseStatueXing;
    /**
     * Location key read from preferences. One specific value turns on the entrust photo grid in
     * init and the copying of those photos into wtPics on submit.
     */
    private String location;
    @ViewInject(R.id.layout_only)
    LinearLayout layout_only;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before anything else so the injected view fields have views to
        // bind to.
        setContentView(R.layout.activity_addhousedetail);
        getLocation();
    }

    /**
     * Prepares the screen. It reads the location key and intent extras into mHouseSource, creates
     * the request helpers, dialogs and adapters, and starts the option, required-field and
     * pre-fill requests. It must run before registerEvents, which attaches listeners to
     * mOptionsDialog and the adapters created here.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("添加房源信息");
        location = PreferenceUtils.readStrConfig("location", mContext);
        // Only for this location is the entrust photo adapter created. Elsewhere mTableGridAdapter
        // stays null, the grid has no add cell to reach the upload path, and the rent and sale
        // buttons skip the wtPics copy.
        if (TextUtils.equals(location, "guoda")) {
            layout_only.setVisibility(View.VISIBLE);
            mTableGridAdapter = new IntrustPhotoGridAdapter();
            mTablePhotoGrid.setAdapter(mTableGridAdapter);
        }
        // Baseline required keys that hold even if the server list never arrives: the room, the
        // build area, and the sale and rent asking and lowest prices.
        requiredFields.addAll(Arrays.asList("room", "arch_square", "high_price", "low_price", "lease_price", "low_lease_price"));
        // When the intent carries a "house" extra, it becomes mHouseSource and the companion
        // extras fill the community text, the building text and the ids. Without it, the default
        // empty HouseSource is kept.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("house") != null) {
                mHouseSource = (HouseSource) getIntent().getSerializableExtra("house");
                houseCommunity.setText(mHouseSource.communityName);
                houseRidgeInfo.setText(getIntent().getStringExtra("houseRidgeInfo"));
                mobile = getIntent().getStringExtra("mobile");
                timeliness = getIntent().getStringExtra("timeliness");
                mHouseSource.uuid = getIntent().getStringExtra("uuid");
                sourceId = getIntent().getStringExtra("source_id");
                agency_house_id = getIntent().getStringExtra("agency_house_id");
                open_verification = getIntent().getBooleanExtra("open_verification", false);
                mHouseSource.setSource_id(sourceId);
                mHouseSource.setAgency_house_id(agency_house_id);
            }
        }
        // A fresh AgencyHouse replaces any the intent's record carried. Every agency-level
        // attribute therefore starts empty and is filled by showHouseInfo, the pickers and
        // checkInput.
        mHouseSource.agency_house = new HouseSource.AgencyHouse();

        // Starts with a mutable empty list so the tag grid handler can add and remove supporting
        // items.
        mHouseSource.setSupporting(new ArrayList<String>());

        // Default status text, with the view's compound drawables cleared.
        houseStatue.setText("流通");
        houseStatue.setCompoundDrawables(null, null, null, null);
        // Shared by both photo grids. It shows a placeholder while loading, for empty URIs and on
        // failure, caches in memory and on disk, does no scaling, and decodes to RGB_565, which
        // takes two bytes per pixel instead of four.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mHouseTypeDialog = new HouseTypeDialog(mContext);

        mPicListAdapter = new HousePicEditListAdapter(mContext, mDisplayImages);
        housePicList.setAdapter(mPicListAdapter);

        // When the config-changed flag is set, or absent, fresh options are fetched with no target
        // view, so no dialog opens. Otherwise the cached copy is used. initHousePic is called here
        // only in the cached branch, because the fetch callback calls it itself.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig(
                    "common_option", mContext, CommonOptions.class);
            initHousePic();
        }
        // Fetched on every start, whichever options branch ran, since both the markers and the
        // validation depend on it.
        getRequireOptions();
        // A known door id means the server may already hold this house's attributes.
        // getHouseInfoForAdd fetches them, and showHouseInfo fills the form.
        if (!TextUtils.isEmpty(mHouseSource.getDoorId())) {
            getHouseInfoForAdd(mHouseSource.getDoorId());
        }

        allTagGridAdapter = new AllTagGridAdapter(mContext, alllist);
        gridview.setAdapter(allTagGridAdapter);
        // Both status rows are made visible here, whatever the layout's default is.
        ll_houseRentStatus.setVisibility(View.VISIBLE);
        ll_houseSaleStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Wires listeners for the tab switch, the shared picker, the Done key, the tag grid, the
     * sticky banner, and the number formatting of the price and area fields. It needs the objects
     * created in init.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        // The two radio buttons switch between the house attribute section and the price section;
        // one is visible at a time.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonHouse:
                        houseInfo.setVisibility(View.VISIBLE);
                        priceInfo.setVisibility(View.GONE);
                        break;
                    case R.id.radioButtonPrice:
                        houseInfo.setVisibility(View.GONE);
                        priceInfo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Puts the chosen texts into the target view, each followed by a space: ["A","B"] gives "A
        // B ", and an empty list clears the text. setOptionsValues then stores the first choice
        // and may open the next picker. Views that are not TextViews are ignored.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> texts, View view, int choiceMode) {
                if (view instanceof TextView) {
                    StringBuilder builder = new StringBuilder();
                    String joined = "";
                    if (texts.size() > 0) {
                        for (String text : texts) {
                            builder.append(text).append(" ");
                        }
                        joined = builder.toString();
                        ((TextView) view).setText(joined);
                    } else if (texts.size() == 0) {
                        ((TextView) view).setText(joined);
                    }
                    setOptionsValues(view, texts);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddHouseDetailActivity.this.onBackPressed();
            }
        });
        // See onEditorAction: Done in these three fields opens the next picker in the entry
        // sequence.
        houseUseArea.setOnEditorActionListener(this);
        houseSaleLowPrice.setOnEditorActionListener(this);
        houseRentLowPrice.setOnEditorActionListener(this);
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so no copy, cut or paste bar appears on the three price fields this callback
        // is attached to below.
        ActionMode.Callback actionCallback = new ActionMode.Callback() {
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

        houseSalePrice.setCustomSelectionActionModeCallback(actionCallback);
        houseSaleLowPrice.setCustomSelectionActionModeCallback(actionCallback);
        houseRentPrice.setCustomSelectionActionModeCallback(actionCallback);
        // Routes a tap in the main tag grid. "更多" opens the full tag popup, fetching options first
        // if needed. "地铁房", or any tap while options are unloaded, does nothing. A supporting item
        // toggles its membership in mHouseSource.supporting, and a tag rederives the six boolean
        // flags.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("更多".equals(allTagGridAdapter.getItem(position))) {
                    if (mCommonOptions == null) {
                        getOptionsData(gridview);
                    } else {
                        showPopWindow();
                    }
                } else if ("地铁房".equals(allTagGridAdapter.getItem(position)) || null == mCommonOptions) {

                } else if (mCommonOptions.options.supporting.contains(allTagGridAdapter.getItem(position))) {
                    // updateUI toggles the item's selection, so whether the item is in getTagList
                    // after the call tells if it was just selected or deselected.
                    allTagGridAdapter.updateUI(position);
                    if (allTagGridAdapter.getTagList().contains(allTagGridAdapter.getItem(position))) {
                        if (mHouseSource.supporting != null) {
                            mHouseSource.supporting.add(allTagGridAdapter.getItem(position));
                        } else {
                            mHouseSource.supporting = Arrays.asList(allTagGridAdapter.getItem(position));
                        }
                    } else {
                        if (mHouseSource.supporting != null) {
                            mHouseSource.supporting.remove(allTagGridAdapter.getItem(position));
                        }

                    }
                } else if (mCommonOptions.options.tags.contains(allTagGridAdapter.getItem(position))) {
                    // After the toggle, every flag is set from the whole current tag list rather
                    // than from the tapped item alone, keeping all six in line with what the grid
                    // shows.
                    allTagGridAdapter.updateUI(position);
                    if (allTagGridAdapter.getTagList().contains("采光好")) {
                        mHouseSource.is_sun = true;
                    } else {
                        mHouseSource.is_sun = false;
                    }
                    if (allTagGridAdapter.getTagList().contains("视野好")) {
                        mHouseSource.is_view = true;
                    } else {
                        mHouseSource.is_view = false;
                    }
                    if (allTagGridAdapter.getTagList().contains("急切")) {
                        mHouseSource.is_urgent = true;
                    } else {
                        mHouseSource.is_urgent = false;
                    }

                    if (allTagGridAdapter.getTagList().contains("全款")) {
                        mHouseSource.is_full = true;
                    } else {
                        mHouseSource.is_full = false;
                    }

                    if (allTagGridAdapter.getTagList().contains("唯一住房")) {
                        mHouseSource.is_weiyi = true;
                    } else {
                        mHouseSource.is_weiyi = false;
                    }
                    if (allTagGridAdapter.getTagList().contains("满五年")) {
                        mHouseSource.no_tax = true;
                    } else {
                        mHouseSource.no_tax = false;
                    }


                }
            }
        });
        // Runs on every layout pass. It keeps the head's bottom margin equal to the banner height,
        // so space is reserved where the banner sits, then places the banner at the head's bottom
        // edge minus the scroll offset, clamped at zero. Example: head bottom 400 and scroll 150
        // give top 250; scroll 500 gives -100, clamped to 0, so the banner sticks to the top.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
                // The margin is changed only when it differs, because setLayoutParams requests
                // another layout, which would run this listener again on every pass.
                if (params.bottomMargin != bannerLayout.getHeight()) {
                    params.bottomMargin = bannerLayout.getHeight();
                    headLayout.setLayoutParams(params);
                }
                int top = headLayout.getBottom() - scrollView.getScrollY();
                top = top < 0 ? 0 : top;
                bannerLayout.layout(0, top, bannerLayout.getRight(), top + bannerLayout.getHeight());
            }
        });

        // Same placement as the layout listener, applied on each scroll so the banner follows the
        // scroll position without waiting for a layout pass.
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(ObservableScrollView scrollView, int scrollY) {
                int top = headLayout.getBottom() - scrollY;
                top = top < 0 ? 0 : top;
                bannerLayout.layout(0, top, bannerLayout.getRight(), top + bannerLayout.getHeight());
            }
        });

        // Normalises the build area as it is typed: at most two decimals, a lone "." becomes "0.",
        // and a leading zero not followed by "." collapses to "0". Each setText re-enters this
        // watcher, but the rewritten text already meets every rule, so the nested call changes
        // nothing.
        houseBuildArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Digits after the point = length - 1 - index of ".". Example: "12.345" has
                    // index 2 and length 6, so 3 digits. The text is cut to its first index + 3 =
                    // 5 characters, "12.34", and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        houseBuildArea.setText(s);
                        houseBuildArea.setSelection(s.length());
                    }
                }
                // substring(0) is the whole string, so this matches only when the trimmed text is
                // exactly ".". The cursor then goes after "0.", at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseBuildArea.setText(s);
                    houseBuildArea.setSelection(2);
                }

                // Example: "05" starts with "0", has length 2, and its second character is not
                // ".", so the text becomes "0" with the cursor after it. "0.5" passes untouched.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseBuildArea.setText(s.subSequence(0, 1));
                        houseBuildArea.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();

            }
        });
        // Same three rules as the build area watcher, applied to the used area.
        houseUseArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        houseUseArea.setText(s);
                        houseUseArea.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseUseArea.setText(s);
                    houseUseArea.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseUseArea.setText(s.subSequence(0, 1));
                        houseUseArea.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();

            }
        });
        // Same three rules, applied to the rent asking price.
        houseRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        houseRentPrice.setText(s);
                        houseRentPrice.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseRentPrice.setText(s);
                    houseRentPrice.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseRentPrice.setText(s.subSequence(0, 1));
                        houseRentPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();

            }
        });
        // Same three rules, applied to the lowest rent price.
        houseRentLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        houseRentLowPrice.setText(s);
                        houseRentLowPrice.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseRentLowPrice.setText(s);
                    houseRentLowPrice.setSelection(2);
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseRentLowPrice.setText(s.subSequence(0, 1));
                        houseRentLowPrice.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();

            }
        });
        // Same three rules, applied to the sale asking price.
        houseSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        houseSalePrice.setText(s);
                        houseSalePrice.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseSalePrice.setText(s);
                    houseSalePrice.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseSalePrice.setText(s.subSequence(0, 1));
                        houseSalePrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();

            }
        });
        // Same three rules, applied to the lowest sale price.
        houseSaleLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        houseSaleLowPrice.setText(s);
                        houseSaleLowPrice.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseSaleLowPrice.setText(s);
                    houseSaleLowPrice.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseSaleLowPrice.setText(s.subSequence(0, 1));
                        houseSaleLowPrice.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();
            }
        });
    }

    /**
     * Done in the used area opens the use picker, Done in the lowest sale price opens the sale
     * payment picker, and Done in the lowest rent price opens the rent payment picker. Each
     * fetches options first if none are loaded. Other actions and other fields fall through.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.houseUseArea:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null == mCommonOptions) {
                        getOptionsData(houseProperty);
                    } else {
                        showOptionsDialog(houseProperty);
                    }
                }
                break;
            case R.id.houseSaleLowPrice:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null == mCommonOptions) {
                        getOptionsData(houseSalePayWay);
                    } else {
                        showOptionsDialog(houseSalePayWay);
                    }
                }
                break;
            case R.id.houseRentLowPrice:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null == mCommonOptions) {
                        getOptionsData(houseRentPayWay);
                    } else {
                        showOptionsDialog(houseRentPayWay);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the keyboard still does its own Done
        // handling after the picker is opened.
        return false;
    }

    /**
     * xUtils calls this method for clicks on the views whose ids are listed in the annotation. A
     * tap reaches a branch below only when its id is both listed here and matched by a case.
     */
    @Event(type = View.OnClickListener.class, value = {2131232488, 2131232573, 2131231488, 2131231511, 2131231424,
            2131231461, 2131231433, 2131231467, 2131231481, 2131231483, 2131231443, 2131231448, 2131231431, 2131231429,
            2131231457, 2131231455, 2131231465, 2131231492, 2131231498, 2131231450, 2131231437, 2131231501, 2131231649,
            2131232878, 2131232933, 2131231155})
    private void onClick(View view) {
        switch (view.getId()) {
            // The house type wheel ranges come from the first and last entries of the room, hall
            // and toilet lists, parsed as ints: a room list running from "1" to "9" gives rooms 1
            // to 9. The lists must be non-empty and hold numeric strings.
            case R.id.houseType:
                if (null == mCommonOptions) {
                    getOptionsData(houseType);
                } else {
                    mHouseTypeDialog.setValue(Integer.parseInt(mCommonOptions.options.room_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.room_add.get(mCommonOptions.options.room_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(mCommonOptions.options.hall_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(mCommonOptions.options.toilet_add.size() - 1)));
                    mHouseTypeDialog.setTitle("请选择户型");
                    // A choice writes text such as "3室 2厅 1卫" into the view and stores room, hall
                    // and toilet in agency_house. It then starts the sequence at the balcony
                    // picker, which goes on through kitchen, build year and lift count to the
                    // build area keyboard.
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog.OnSelectListener() {
                        @Override
                        public void onClick(int room, int hall, int toilet) {
                            houseType.setText(room + "室 " + hall + "厅 " + toilet + "卫");
                            if (null != mHouseSource.agency_house) {
                                mHouseSource.agency_house.room = room + "";
                                mHouseSource.agency_house.hall = hall + "";
                                mHouseSource.agency_house.toilet = toilet + "";
                                if (null == mCommonOptions) {
                                    getOptionsData(houseBalcony);
                                } else {
                                    showOptionsDialog(houseBalcony);

                                }
                            } else {
                                LogUtil.d("wangwu", "mHouseSource.agency_house == null");
                            }
                        }
                    });
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.houseBalcony:
                if (null == mCommonOptions) {
                    getOptionsData(houseBalcony);
                } else {
                    showOptionsDialog(houseBalcony);
                }
                break;
            case R.id.houseKitchen:
                if (null == mCommonOptions) {
                    getOptionsData(houseKitchen);
                } else {
                    showOptionsDialog(houseKitchen);
                }
                break;
            // The year picker needs no option lists, so it opens directly.
            case R.id.houseBuildYear:
                showTimePicker(houseBuildYear);
                break;
            case R.id.houseLiftNumber:
                if (null == mCommonOptions) {
                    getOptionsData(houseLiftNumber);
                } else {
                    showOptionsDialog(houseLiftNumber);
                }
                break;
            // Start of the longest picker sequence: use, ownership type, ownership years,
            // decoration, direction, building type, structure, heating, gas and finally level.
            // setOptionsValues opens each one after the previous choice.
            case R.id.houseProperty:
                if (null == mCommonOptions) {
                    getOptionsData(houseProperty);
                } else {
                    showOptionsDialog(houseProperty);
                }
                break;
            case R.id.houseOwnershipType:
                if (null == mCommonOptions) {
                    getOptionsData(houseOwnershipType);
                } else {
                    showOptionsDialog(houseOwnershipType);
                }
                break;
            case R.id.houseOwnershipYear:
                if (null == mCommonOptions) {
                    getOptionsData(houseOwnershipYear);
                } else {
                    showOptionsDialog(houseOwnershipYear);
                }
                break;
            case R.id.houseDecoration:
                if (null == mCommonOptions) {
                    getOptionsData(houseDecoration);
                } else {
                    showOptionsDialog(houseDecoration);
                }
                break;
            case R.id.houseDirection:
                if (null == mCommonOptions) {
                    getOptionsData(houseDirection);
                } else {
                    showOptionsDialog(houseDirection);
                }
                break;
            case R.id.houseBuildType:
                if (null == mCommonOptions) {
                    getOptionsData(houseBuildType);
                } else {
                    showOptionsDialog(houseBuildType);
                }
                break;
            case R.id.houseBuildStructure:
                if (null == mCommonOptions) {
                    getOptionsData(houseBuildStructure);
                } else {
                    showOptionsDialog(houseBuildStructure);
                }
                break;
            case R.id.houseHeatingSupply:
                if (null == mCommonOptions) {
                    getOptionsData(houseHeatingSupply);
                } else {
                    showOptionsDialog(houseHeatingSupply);
                }
                break;
            case R.id.houseGasSupply:
                if (null == mCommonOptions) {
                    getOptionsData(houseGasSupply);
                } else {
                    showOptionsDialog(houseGasSupply);
                }
                break;
            case R.id.houseLevel:
                if (null == mCommonOptions) {
                    getOptionsData(houseLevel);
                } else {
                    showOptionsDialog(houseLevel);
                }
                break;
            case R.id.houseComefrom:
                if (null == mCommonOptions) {
                    getOptionsData(houseComefrom);
                } else {
                    showOptionsDialog(houseComefrom);
                }
                break;
            case R.id.houseExpectTime:
                if (null == mCommonOptions) {
                    getOptionsData(houseExpectTime);
                } else {
                    showOptionsDialog(houseExpectTime);
                }
                break;
            case R.id.houseSeeTime:
                if (null == mCommonOptions) {
                    getOptionsData(houseSeeTime);
                } else {
                    showOptionsDialog(houseSeeTime);
                }
                break;
            case R.id.houseSaleStatus:
                if (null == mCommonOptions) {
                    getOptionsData(view);
                } else {
                    showOptionsDialog(view);
                }
                break;
            case R.id.houseRentStatus:
                if (null == mCommonOptions) {
                    getOptionsData(view);
                } else {
                    showOptionsDialog(view);
                }
                break;
            case R.id.houseCategory:
                if (null == mCommonOptions) {
                    getOptionsData(houseCategory);
                } else {
                    showOptionsDialog(houseCategory);
                }
                break;
            // Photo titles are fetched with the use, room, hall, toilet, kitchen and balcony
            // values, so all six must be chosen before the title window opens. The first missing
            // one is named in a toast.
            case R.id.img_add:
                if (TextUtils.isEmpty(mHouseSource.agency_house.community_type)) {
                    AlertToast("请选择用途");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.room)) {
                    AlertToast("请选择室");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.hall)) {
                    AlertToast("请选择厅");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.toilet)) {
                    AlertToast("请选择卫");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.balcony)) {
                    AlertToast("请选择阳台");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.kitchen)) {
                    AlertToast("请选择厨房");
                    return;
                }

                showImageTitleWindow();
                break;
            // Rent opening. Without the required options, the tap only refetches them and the user
            // must tap again. Otherwise the type and both statuses are set before checkInput runs,
            // because checkInput checks the rent price fields only when the type is "lease_open".
            case R.id.rentOpen:
                if (requireOptions == null) {
                    getRequireOptions();
                    return;
                } else {
                    // For the entrust-photo location, wtPics is rebuilt on every tap as a list of
                    // {"url": ...} maps taken from sk_pic. Repeated taps therefore do not
                    // accumulate entries, and an empty list makes checkInput report the missing
                    // entrust picture.
                    if (TextUtils.equals(location, "guoda")) {
                        List list = new ArrayList<>();
                        for (int i = 0; i < sk_pic.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("url", sk_pic.get(i).url);
                            list.add(map);
                        }
                        mHouseSource.wtPics = new ArrayList<>();
                        mHouseSource.wtPics.addAll(list);
                    }
                    mHouseSource.type = "lease_open";
                    mHouseSource.lease_status = "暂缓";
                    mHouseSource.sale_status = "暂缓";
                }
                if (checkInput()) {
                    // These submit markers are written on every passing check, before the one-time
                    // location move below.
                    mHouseSource.main_num3 = "1";
                    mHouseSource.laiyuan = "app";
                    mHouseSource.version = AndroidBaseUtils.getAppVersion(mContext);
                    // The location ids and names move from the top level of mHouseSource into
                    // agency_house, and the top-level copies are set to null. A second pass would
                    // copy those nulls over the moved values, so locationNotMoved limits this to the first
                    // submit that passes checkInput.
                    if (locationNotMoved) {
                        mHouseSource.agency_house.city_id = mHouseSource.city_id;
                        mHouseSource.agency_house.district_id = mHouseSource.district_id;
                        mHouseSource.agency_house.business_id = mHouseSource.business_id;
                        mHouseSource.agency_house.community_id = mHouseSource.getCommunityId();
                        mHouseSource.agency_house.ridgepole_id = mHouseSource.getRidgepoleId();
                        mHouseSource.setRidgepoleId(null);
                        mHouseSource.agency_house.ridgepole_name = mHouseSource.getRidgepoleName();
                        mHouseSource.setRidgepoleName(null);
                        mHouseSource.agency_house.unity_id = mHouseSource.getUnityId();
                        mHouseSource.setUnityId(null);
                        mHouseSource.agency_house.unity_name = mHouseSource.getUnityName();
                        mHouseSource.setUnityName(null);
                        mHouseSource.agency_house.total_floor = mHouseSource.total_floor;
                        mHouseSource.total_floor = null;
                        mHouseSource.agency_house.floor_id = mHouseSource.getFloorId();
                        mHouseSource.setFloorId(null);
                        mHouseSource.agency_house.floor_name = mHouseSource.getFloorName();
                        mHouseSource.setFloorName(null);
                        mHouseSource.agency_house.door_id = mHouseSource.getDoorId();
                        mHouseSource.setDoorId(null);
                        mHouseSource.agency_house.door_name = mHouseSource.getDoorName();
                        mHouseSource.setDoorName(null);

                        mHouseSource.id = Integer.valueOf(sourceId);
                        locationNotMoved = false;
                    }
                    // Submission continues asynchronously in checkOpenStatus; nothing after this
                    // call waits for its result.
                    checkOpenStatus();
                }
                break;
            // Sale opening. It matches the rent branch except for the type "sale_open", which
            // makes checkInput check the sale price fields instead.
            case R.id.saleOpen:
                if (requireOptions == null) {
                    getRequireOptions();
                    return;
                } else {
                    if (TextUtils.equals(location, "guoda")) {
                        List list = new ArrayList<>();
                        for (int i = 0; i < sk_pic.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("url", sk_pic.get(i).url);
                            list.add(map);
                        }
                        mHouseSource.wtPics = new ArrayList<>();
                        mHouseSource.wtPics.addAll(list);
                    }
                    mHouseSource.type = "sale_open";
                    mHouseSource.lease_status = "暂缓";
                    mHouseSource.sale_status = "暂缓";

                }
                if (checkInput()) {
                    mHouseSource.main_num3 = "1";
                    mHouseSource.laiyuan = "app";
                    mHouseSource.version = AndroidBaseUtils.getAppVersion(mContext);
                    // Same one-time move as for the rent button. locationNotMoved is shared, so whichever
                    // button passes first does the move.
                    if (locationNotMoved) {
                        mHouseSource.agency_house.city_id = mHouseSource.city_id;
                        mHouseSource.agency_house.district_id = mHouseSource.district_id;
                        mHouseSource.agency_house.business_id = mHouseSource.business_id;
                        mHouseSource.agency_house.community_id = mHouseSource.getCommunityId();
                        mHouseSource.agency_house.ridgepole_id = mHouseSource.getRidgepoleId();
                        mHouseSource.setRidgepoleId(null);
                        mHouseSource.agency_house.ridgepole_name = mHouseSource.getRidgepoleName();
                        mHouseSource.setRidgepoleName(null);
                        mHouseSource.agency_house.unity_id = mHouseSource.getUnityId();
                        mHouseSource.setUnityId(null);
                        mHouseSource.agency_house.unity_name = mHouseSource.getUnityName();
                        mHouseSource.setUnityName(null);
                        mHouseSource.agency_house.total_floor = mHouseSource.total_floor;
                        mHouseSource.total_floor = null;
                        mHouseSource.agency_house.floor_id = mHouseSource.getFloorId();
                        mHouseSource.setFloorId(null);
                        mHouseSource.agency_house.floor_name = mHouseSource.getFloorName();
                        mHouseSource.setFloorName(null);
                        mHouseSource.agency_house.door_id = mHouseSource.getDoorId();
                        mHouseSource.setDoorId(null);
                        mHouseSource.agency_house.door_name = mHouseSource.getDoorName();
                        mHouseSource.setDoorName(null);
                        mHouseSource.id = Integer.valueOf(sourceId);
                        locationNotMoved = false;
                    }
                    checkOpenStatus();
                }
                break;
            // Sale payment starts a sequence: expected time, source, viewing time, then the
            // description keyboard.
            case R.id.houseSalePayWay:
                if (null == mCommonOptions) {
                    getOptionsData(houseSalePayWay);
                } else {
                    showOptionsDialog(houseSalePayWay);
                }
                break;
            // A rent payment choice moves on to the sale price keyboard.
            case R.id.houseRentPayWay:
                if (null == mCommonOptions) {
                    getOptionsData(houseRentPayWay);
                } else {
                    showOptionsDialog(houseRentPayWay);
                }
                break;
            case R.id.daikuan:
                if (null == mCommonOptions) {
                    getOptionsData(daikuan);
                } else {
                    showOptionsDialog(daikuan);
                }
                break;
            case R.id.tv_only:
                if (null == mCommonOptions) {
                    getOptionsData(tv_only);
                } else {
                    showOptionsDialog(tv_only);
                }
                break;
            case R.id.tv_date:
                if (null == mCommonOptions) {
                    getOptionsData(tv_date);
                } else {
                    showOptionsDialog(tv_date);
                }
                break;
            case R.id.houseStatue:
                if (null == mCommonOptions) {
                    getOptionsData(houseStatue);
                } else {
                    showOptionsDialog(houseStatue);
                }
                break;
        }
    }

    /**
     * Fetches the option lists only when none are loaded; a call made while options exist does
     * nothing. On success the lists are kept in memory and in preferences, the photo add button is
     * updated, and the pending target opens: the tag popup for gridview, its picker for any other
     * view, and nothing for null.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                // A missing result or options part leaves mCommonOptions null, so the next tap
                // that needs options fetches again.
                if (httpResponse == null || httpResponse.result == null || httpResponse.result.options == null) {
                    return;
                }
                CommonOptions commonOptions = httpResponse.result;
                mCommonOptions = commonOptions;
                // Persisting the lists lets a later start read them through the cached branch of
                // init when the config-changed flag is off.
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                CommonOptions.Options options = commonOptions.options;
                initHousePic();
                if (options != null) {
                    if (v != null) {
                        if (v == gridview) {
                            showPopWindow();
                        } else {
                            showOptionsDialog(v);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the network-unavailable message is shown. Other failures pass silently, and
                // the next tap that needs options tries again.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }

            }
        };
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * Shows the photo add button only when the loaded options allow source pictures.
     * mCommonOptions must be set before this is called.
     */
    private void initHousePic() {
        if (mCommonOptions.if_upload_source_pic) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the server's required-field list. Each key marked true is appended once; keys
     * marked false are left alone, so the local baseline stays. The markers are then refreshed. A
     * failure only shows a toast, and the rent or sale button retries later.
     */
    private void getRequireOptions() {
        mCommonRequest.getRequiredOptions(RequireOptions.class,
                new OkHttpCallback<RequireOptions>() {
                    @Override
                    public void onResponse(HttpResponse<RequireOptions> httpResponse) {
                        if (httpResponse.response.code() == 200 && httpResponse != null && httpResponse.result != null) {
                            requireOptions = httpResponse.result;
                            for (RequireOptions.SourceBean bean : requireOptions.source) {
                                if (bean.value && !requiredFields.contains(bean.key)) {
                                    requiredFields.add(bean.key);
                                }
                            }
                            initXing();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(
                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Non-null only while the tag popup exists. Both dismissal paths clear it, so every opening
     * builds new content from the current mHouseSource.
     */
    private PopupWindow popupWindow;

    /**
     * Builds and shows the full-screen tag popup: a supporting grid, a fixed pair of tags that
     * mirror is_school and is_subway, and a tag grid. Choices stay in the popup adapters until
     * confirm writes them back to mHouseSource and the main grid. mCommonOptions must be loaded.
     */
    private void showPopWindow() {
        if (null == popupWindow) {
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_tag, null, false);
            popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
            NoScrollGridView houseSupportGridview = (NoScrollGridView) contentView.findViewById(R.id.houseSupportGridview);
            NoScrollGridView houseTagGridview = (NoScrollGridView) contentView.findViewById(R.id.houseTagGridview);
            // Four tag columns on screens up to 720 pixels wide, five on wider ones.
            houseTagGridview.setNumColumns(ScreenUtils.getScreenWidth(mContext) <= 720 ? 4 : 5);
            Button confirm = (Button) contentView.findViewById(R.id.confirm);
            final MutiTagGridAdapter houseSupportAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.supporting);

            houseSupportGridview.setAdapter(houseSupportAdapter);
            // The adapter gets a copy of the supporting list, so toggles inside the popup reach
            // mHouseSource only through confirm.
            List<String> selectedList = new ArrayList<>();
            selectedList.addAll(mHouseSource.getSupporting());
            houseSupportAdapter.setSelectedOptions(selectedList);

            // These two tags follow the house record, not user choice. They get the normal
            // background, are preselected from is_school and is_subway, and have no click
            // listener.
            List<String> noTag= new ArrayList<>();
            noTag.add("地铁房");
            noTag.add("学区房");

            NoScrollGridView no_change_tag= (NoScrollGridView) contentView.findViewById(R.id.no_change_tag);
            MutiTagGridAdapter noTagAdapter = new MutiTagGridAdapter(mContext,noTag);
            noTagAdapter.setNormalBG(true);
            no_change_tag.setAdapter(noTagAdapter);
            List<String> noTagList=new ArrayList<String>();
            if (mHouseSource.is_school) {
                noTagList.add("学区房");
            }

            if (mHouseSource.is_subway) {
                noTagList.add("地铁房");
            }
            if (noTag.size()!=0) {
                noTagAdapter.setSelectedOptions(noTagList);
            }
            boolean is_sun = mHouseSource.is_sun;
            boolean is_view = mHouseSource.is_view;
            boolean is_urgent = mHouseSource.is_urgent;
            boolean is_full = mHouseSource.is_full;
            // The two fixed tags are removed from the cached tags list itself, so they do not
            // appear twice in the popup. The removal also affects the main grid handler, which no
            // longer finds them among the tags.
            if (mCommonOptions.options.tags.contains("地铁房")) {
                mCommonOptions.options.tags.remove("地铁房");
            }
            if (mCommonOptions.options.tags.contains("学区房")) {
                mCommonOptions.options.tags.remove("学区房");
            }
            final MutiTagGridAdapter houseTagAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.tags);

            houseTagGridview.setAdapter(houseTagAdapter);

            // Rebuilds the selected tags from the six flags; this is the reverse of the mapping
            // the confirm button applies.
            List<String> selectedLists = new ArrayList<>();

            if (is_sun) {
                selectedLists.add("采光好");
            }

            if (is_view) {
                selectedLists.add("视野好");
            }

            if (is_urgent) {
                selectedLists.add("急切");
            }

            if (is_full) {
                selectedLists.add("全款");
            }

            if (mHouseSource.is_weiyi) {
                selectedLists.add("唯一住房");
            }

            if (mHouseSource.no_tax) {
                selectedLists.add("满五年");
            }

            houseTagAdapter.setSelectedOptions(selectedLists);

            houseSupportGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    houseSupportAdapter.updateUI(position);
                }
            });

            houseTagGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    houseTagAdapter.updateUI(position);
                }
            });
            // Confirm writes the chosen supporting items and the six flags back to mHouseSource,
            // sets the main grid to the supporting items followed by the tags, and closes the
            // popup.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> selectedSupport = new ArrayList<>();
                    selectedSupport.addAll(houseSupportAdapter.getSelectedOptions());
                    List<String> selectedTag = new ArrayList<>();
                    selectedTag.addAll(houseTagAdapter.getSelectedOptions());

                    // The popup's support selection replaces the list as a whole rather than being
                    // merged into it.
                    mHouseSource.setSupporting(selectedSupport);
                    if (selectedTag.contains("采光好")) {
                        mHouseSource.is_sun = true;
                    } else {
                        mHouseSource.is_sun = false;
                    }

                    if (selectedTag.contains("视野好")) {
                        mHouseSource.is_view = true;
                    } else {
                        mHouseSource.is_view = false;
                    }

                    if (selectedTag.contains("急切")) {
                        mHouseSource.is_urgent = true;
                    } else {
                        mHouseSource.is_urgent = false;
                    }

                    if (selectedTag.contains("全款")) {
                        mHouseSource.is_full = true;
                    } else {
                        mHouseSource.is_full = false;
                    }

                    if (selectedTag.contains("唯一住房")) {
                        mHouseSource.is_weiyi = true;
                    } else {
                        mHouseSource.is_weiyi = false;
                    }
                    if (selectedTag.contains("满五年")) {
                        mHouseSource.no_tax = true;
                    } else {
                        mHouseSource.no_tax = false;
                    }
                    // alllist is cleared and refilled in place, then passed to the main adapter
                    // through setAllTag.
                    alllist.clear();
                    alllist.addAll(selectedSupport);
                    alllist.addAll(selectedTag);
                    allTagGridAdapter.setAllTag(alllist);
                    hidePopWindow();
                }
            });
            contentView.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopWindow();
                }
            });
            // Clearing the field on any dismissal, including outside taps and the back key, means
            // the next showPopWindow builds a new popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            popupWindow.setAnimationStyle(R.style.AnimationPop);
            // A background drawable is needed on older platform versions for a PopupWindow to
            // close on an outside touch or the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses only a popup that is showing. The dismiss listener also clears the field, so both
     * paths leave it null.
     */
    private void hidePopWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    /**
     * Pre-fill request for the door id from the intent. Only an HTTP 200 reply carrying a
     * houseSource reaches showHouseInfo; failures are ignored, so the form simply stays empty.
     */
    private void getHouseInfoForAdd(String doorId) {
        mHouseRequest.getHouseInfoForAdd(doorId, GetHouseSourceResult.class,
                new OkHttpCallback<GetHouseSourceResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseSourceResult> httpResponse) {
                        if (httpResponse.response.code() == 200 && httpResponse.result != null
                                && httpResponse.result.houseSource != null) {
                            showHouseInfo(httpResponse.result.houseSource);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * Copies each non-empty attribute of the fetched record into its view and into mHouseSource,
     * leaving blank ones untouched. Room, hall and toilet build one text step by step: room "3"
     * and hall "2" give "3室 2厅 ", with the toilet part appended if present.
     */
    private void showHouseInfo(HouseSource houseSource) {
        String houseTypeText = "";
        if (!TextUtils.isEmpty(houseSource.getRoom())) {
            houseTypeText = houseSource.getRoom() + "室 ";
            houseType.setText(houseTypeText);
            mHouseSource.agency_house.room = houseSource.getRoom();
        }
        if (!TextUtils.isEmpty(houseSource.getHall())) {
            houseTypeText = houseTypeText + houseSource.getHall() + "厅 ";
            houseType.setText(houseTypeText);
            mHouseSource.agency_house.hall = houseSource.getHall();
        }
        if (!TextUtils.isEmpty(houseSource.getToilet())) {
            houseTypeText = houseTypeText + houseSource.getToilet() + "卫 ";
            houseType.setText(houseTypeText);
            mHouseSource.agency_house.toilet = houseSource.getToilet();
        }
        if (!TextUtils.isEmpty(houseSource.getBalcony())) {
            houseBalcony.setText(houseSource.getBalcony());
            mHouseSource.agency_house.balcony = houseSource.getBalcony();
        }
        if (!TextUtils.isEmpty(houseSource.kitchen)) {
            houseKitchen.setText(houseSource.kitchen);
            mHouseSource.agency_house.kitchen = houseSource.kitchen;
        }
        // Only four-character years such as "2005" are taken; other delivery values are skipped.
        if (!TextUtils.isEmpty(houseSource.delivery_at) && houseSource.delivery_at.length() == 4) {
            houseBuildYear.setText(houseSource.delivery_at);
            mHouseSource.agency_house.delivery_at = houseSource.delivery_at;
        }
        if (!TextUtils.isEmpty(houseSource.lift_number)) {
            houseLiftNumber.setText(houseSource.lift_number);
            mHouseSource.agency_house.lift_number = houseSource.lift_number;
        }
        // Areas that parse to zero, such as "0.00", are skipped so the field stays empty for the
        // user to fill.
        if (!TextUtils.isEmpty(houseSource.getArchSquare()) && Float.parseFloat(houseSource.getArchSquare()) != 0) {
            mHouseSource.agency_house.arch_square = houseSource.getArchSquare();
            houseBuildArea.setText(houseSource.getArchSquare());
        }
        if (!TextUtils.isEmpty(houseSource.getUsedSquare()) && Float.parseFloat(houseSource.getUsedSquare()) != 0) {
            mHouseSource.agency_house.used_square = houseSource.getUsedSquare();
            houseUseArea.setText(houseSource.getUsedSquare());
        }
        if (!TextUtils.isEmpty(houseSource.getCommunityType())) {
            mHouseSource.agency_house.community_type = houseSource.getCommunityType();
            houseProperty.setText(houseSource.getCommunityType());
        }
        if (!TextUtils.isEmpty(houseSource.getOwnershipType())) {
            mHouseSource.agency_house.ownership_type = houseSource.getOwnershipType();
            houseOwnershipType.setText(houseSource.getOwnershipType());
        }
        if (!TextUtils.isEmpty(houseSource.getOwnershipYear())) {
            mHouseSource.agency_house.ownership_year = houseSource.getOwnershipYear();
            houseOwnershipYear.setText(houseSource.getOwnershipYear());
        }
        if (!TextUtils.isEmpty(houseSource.getDirection())) {
            mHouseSource.agency_house.direction = houseSource.getDirection();
            houseDirection.setText(houseSource.getDirection());
        }
        if (!TextUtils.isEmpty(houseSource.getArchType())) {
            mHouseSource.agency_house.arch_type = houseSource.getArchType();
            houseBuildType.setText(houseSource.getArchType());
        }
        if (!TextUtils.isEmpty(houseSource.getArchStructure())) {
            mHouseSource.agency_house.arch_structure = houseSource.getArchStructure();
            houseBuildStructure.setText(houseSource.getArchStructure());
        }
        if (!TextUtils.isEmpty(houseSource.getHeatingSupply())) {
            mHouseSource.agency_house.heating_supply = houseSource.getHeatingSupply();
            houseHeatingSupply.setText(houseSource.getHeatingSupply());
        }
        if (!TextUtils.isEmpty(houseSource.getGasSupply())) {
            mHouseSource.agency_house.gas_supply = houseSource.getGasSupply();
            houseGasSupply.setText(houseSource.getGasSupply());
        }
        // Level and summary are stored on the top-level record, not in agency_house.
        if (!TextUtils.isEmpty(houseSource.getLevel())) {
            mHouseSource.setLevel(houseSource.getLevel());
            houseLevel.setText(houseSource.getLevel());
        }
        if (!TextUtils.isEmpty(houseSource.getSummary())) {
            mHouseSource.setSummary(houseSource.getSummary());
            houseDes.setText(houseSource.getSummary());
        }
        // The subway and school flags are copied even when false. The subway flag is also passed
        // to the main grid adapter, and the tag popup later reads both flags.
        mHouseSource.is_subway = houseSource.is_subway;
        allTagGridAdapter.setIsSubWay(mHouseSource.is_subway);
        mHouseSource.is_school = houseSource.is_school;
    }

    /**
     * Configures the shared dialog for the tapped field: title, single choice, the matching option
     * list, and the view that receives the result. mCommonOptions must be loaded. An id without a
     * case leaves the dialog's settings unchanged.
     */
    private void showOptionsDialog(View view) {
        switch (view.getId()) {
            case R.id.houseBalcony:
                mOptionsDialog.setTitle("请选择阳台个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.balcony_add, houseBalcony);
                break;
            case R.id.houseKitchen:
                mOptionsDialog.setTitle("请选择厨房个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.kitchen_add, houseKitchen);
                break;
            case R.id.houseLiftNumber:
                mOptionsDialog.setTitle("请选择电梯数目");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.lift_number_add, houseLiftNumber);
                break;
            case R.id.houseProperty:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, houseProperty);
                break;
            case R.id.houseOwnershipType:
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, houseOwnershipType);
                break;
            case R.id.houseOwnershipYear:
                mOptionsDialog.setTitle("请选择产权年限");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipYear, houseOwnershipYear);
                break;
            case R.id.houseDecoration:
                mOptionsDialog.setTitle("请选择装修");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, houseDecoration);
                break;
            case R.id.houseDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, houseDirection);
                break;
            case R.id.houseBuildType:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, houseBuildType);
                break;
            case R.id.houseBuildStructure:
                mOptionsDialog.setTitle("请选择结构");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, houseBuildStructure);
                break;
            case R.id.houseHeatingSupply:
                mOptionsDialog.setTitle("请选择暖气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.heatingSupply, houseHeatingSupply);
                break;
            case R.id.houseGasSupply:
                mOptionsDialog.setTitle("请选择燃气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.gasSupply, houseGasSupply);
                break;
            case R.id.houseLevel:
                mOptionsDialog.setTitle("请选择房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, houseLevel);
                break;
            case R.id.houseComefrom:
                mOptionsDialog.setTitle("请选择来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, houseComefrom);
                break;
            case R.id.houseExpectTime:
                mOptionsDialog.setTitle("请选择租售时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.exceptedTime, houseExpectTime);
                break;
            case R.id.houseSeeTime:
                mOptionsDialog.setTitle("请选择看房时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.seeHouseTime, houseSeeTime);
                break;
            case R.id.houseStatue:
                mOptionsDialog.setTitle("请选择房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.as_sale_status, houseStatue);
                break;
            case R.id.houseSalePayWay:
                mOptionsDialog.setTitle("请选择付款方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.payWay, houseSalePayWay);
                break;
            case R.id.houseRentPayWay:
                mOptionsDialog.setTitle("请选择付租方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.leasePayWay, houseRentPayWay);
                break;
            case R.id.daikuan:
                mOptionsDialog.setTitle("请选择");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_credit, daikuan);
                break;
            case R.id.tv_date:
                mOptionsDialog.setTitle("请选择契税有效期");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_tax_date, tv_date);
                break;

            case R.id.tv_only:
                mOptionsDialog.setTitle("请选择唯一性");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_only_house, tv_only);
                break;
        }
    }

    /**
     * Stores the first chosen text in the field that belongs to the view, then opens the next step
     * of its sequence: another picker, the year picker, or the keyboard of the next text field.
     * Level, loan, status, uniqueness and tax date end their sequences. At least one text must be
     * present.
     */
    private void setOptionsValues(View view, List<String> texts) {
        switch (view.getId()) {
            case R.id.houseBalcony:
                mHouseSource.agency_house.balcony = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseKitchen);
                } else {
                    showOptionsDialog(houseKitchen);
                }
                break;
            case R.id.houseKitchen:
                mHouseSource.agency_house.kitchen = texts.get(0);
                // After the kitchen comes the build year, picked on a year wheel rather than from
                // a list.
                showTimePicker(houseBuildYear);
                break;
            case R.id.houseLiftNumber:
                mHouseSource.agency_house.lift_number = texts.get(0);
                // After the lift count, entry moves on to typing the build area.
                showInputMethodDelayed(houseBuildArea);
                break;
            case R.id.houseProperty:
                mHouseSource.agency_house.community_type = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseOwnershipType);
                } else {
                    showOptionsDialog(houseOwnershipType);
                }
                break;
            case R.id.houseOwnershipType:
                mHouseSource.agency_house.ownership_type = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseOwnershipYear);
                } else {
                    showOptionsDialog(houseOwnershipYear);
                }
                break;
            case R.id.houseOwnershipYear:
                mHouseSource.agency_house.ownership_year = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseDecoration);
                } else {
                    showOptionsDialog(houseDecoration);
                }
                break;
            case R.id.houseDecoration:
                mHouseSource.agency_house.decoration_level = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseDirection);
                } else {
                    showOptionsDialog(houseDirection);
                }
                break;
            case R.id.houseDirection:
                mHouseSource.agency_house.direction = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseBuildType);
                } else {
                    showOptionsDialog(houseBuildType);
                }
                break;
            case R.id.houseBuildType:
                mHouseSource.agency_house.arch_type = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseBuildStructure);
                } else {
                    showOptionsDialog(houseBuildStructure);
                }
                break;
            case R.id.houseBuildStructure:
                mHouseSource.agency_house.arch_structure = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseHeatingSupply);
                } else {
                    showOptionsDialog(houseHeatingSupply);
                }
                break;
            case R.id.houseHeatingSupply:
                mHouseSource.agency_house.heating_supply = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseGasSupply);
                } else {
                    showOptionsDialog(houseGasSupply);
                }
                break;
            case R.id.houseGasSupply:
                mHouseSource.agency_house.gas_supply = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseLevel);
                } else {
                    showOptionsDialog(houseLevel);
                }
                break;
            case R.id.houseLevel:
                mHouseSource.setLevel(texts.get(0));
                break;
            case R.id.houseComefrom:
                mHouseSource.setComeFrom(texts.get(0));
                if (null == mCommonOptions) {
                    getOptionsData(houseSeeTime);
                } else {
                    showOptionsDialog(houseSeeTime);
                }
                break;
            case R.id.houseExpectTime:
                mHouseSource.excepted_time = texts.get(0);
                if (null == mCommonOptions) {
                    getOptionsData(houseComefrom);
                } else {
                    showOptionsDialog(houseComefrom);
                }
                break;
            case R.id.houseSeeTime:
                mHouseSource.setSeeHouseTime(texts.get(0));
                // The last step of the sale sequence opens the description keyboard.
                showInputMethodDelayed(houseDes);
                break;
            case R.id.houseSalePayWay:
                mHouseSource.setPayWay(texts.get(0));
                if (null == mCommonOptions) {
                    getOptionsData(houseExpectTime);
                } else {
                    showOptionsDialog(houseExpectTime);
                }
                break;
            case R.id.houseRentPayWay:
                mHouseSource.setLeasePayWay(texts.get(0));
                showInputMethodDelayed(houseSalePrice);
                break;
            case R.id.daikuan:
                mHouseSource.setCredit(texts.get(0));
                break;
            case R.id.houseStatue:
                mHouseSource.sale_status = texts.get(0);
                break;


            case R.id.tv_only:
                mHouseSource.setSource_only_house(texts.get(0));

                break;

            case R.id.tv_date:
                mHouseSource.setSource_tax_date(texts.get(0));

                break;
        }
    }

    /**
     * Year picker covering the last 70 years up to now. The chosen time is formatted as a
     * four-digit year, so a date in 1998 gives "1998". Every target gets the text, but only the
     * build year target also stores the year and opens the lift picker.
     */
    private void showTimePicker(final View v) {
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -70);
        Calendar maxCalendar = Calendar.getInstance();
        TimePickerDialog yearMonthDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Locale.CHINA fixes the digit characters used, whatever the device locale
                        // is.
                        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
                        String timeStr = simpleFormat.format(new Date(millseconds));
                        if (v.getId() == R.id.houseBuildYear) {
                            mHouseSource.agency_house.delivery_at = timeStr;
                            if (null == mCommonOptions) {
                                getOptionsData(houseLiftNumber);
                            } else {
                                showOptionsDialog(houseLiftNumber);
                            }
                        }
                        ((TextView) v).setText(timeStr);
                    }
                })
                .setTitleStringId("请选择年代")
                .setCyclic(false)
                .setMinMillseconds(minCalendar.getTimeInMillis())
                .setMaxMillseconds(maxCalendar.getTimeInMillis())
                .setType(Type.YEAR)
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blackfont))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(getResources().getColor(R.color.white))
                .build();
        // Shown as a fragment dialog, so it needs this activity's support fragment manager.
        yearMonthDialog.show(getSupportFragmentManager(), "timeDialog");
    }

    /**
     * Sets each star marker from requiredFields; the house type marker shows when any of room,
     * hall or toilet is required. It runs after each successful required-options fetch, so the
     * markers follow the latest list.
     */
    private void initXing() {
        if (requiredFields.contains("room") || requiredFields.contains("hall") || requiredFields.contains("toilet")) {
            houseTypeXing.setVisibility(View.VISIBLE);
        } else {
            houseTypeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("balcony")) {
            houseBalconyXing.setVisibility(View.VISIBLE);
        } else {
            houseBalconyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("kitchen")) {
            houseKitchenXing.setVisibility(View.VISIBLE);
        } else {
            houseKitchenXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("lift_number")) {
            houseLiftNumberXing.setVisibility(View.VISIBLE);
        } else {
            houseLiftNumberXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("delivery_at")) {
            houseBuildYearXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildYearXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("arch_square")) {
            houseBuildAreaXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildAreaXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("used_square")) {
            houseUseAreaXing.setVisibility(View.VISIBLE);
        } else {
            houseUseAreaXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("community_type")) {
            housePropertyXing.setVisibility(View.VISIBLE);
        } else {
            housePropertyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("ownership_type")) {
            houseOwnershipTypeXing.setVisibility(View.VISIBLE);
        } else {
            houseOwnershipTypeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("ownership_year")) {
            houseOwnershipYearXing.setVisibility(View.VISIBLE);
        } else {
            houseOwnershipYearXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("decoration_level")) {
            houseDecorationXing.setVisibility(View.VISIBLE);
        } else {
            houseDecorationXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("direction")) {
            houseDirectionXing.setVisibility(View.VISIBLE);
        } else {
            houseDirectionXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("arch_type")) {
            houseBuildTypeXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildTypeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("arch_structure")) {
            houseBuildStructureXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildStructureXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("heating_supply")) {
            houseHeatingSupplyXing.setVisibility(View.VISIBLE);
        } else {
            houseHeatingSupplyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("gas_supply")) {
            houseGasSupplyXing.setVisibility(View.VISIBLE);
        } else {
            houseGasSupplyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("tax_date")) {
            datexing.setVisibility(View.VISIBLE);
        } else {
            datexing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("only_house")) {
            onlyxing.setVisibility(View.VISIBLE);
        } else {
            onlyxing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("level")) {
            houseLevelXing.setVisibility(View.VISIBLE);
        } else {
            houseLevelXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("credit")) {
            daikuanXing.setVisibility(View.VISIBLE);
        } else {
            daikuanXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("excepted_time")) {
            houseExpectTimeXing.setVisibility(View.VISIBLE);
        } else {
            houseExpectTimeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("come_from")) {
            houseComefromXing.setVisibility(View.VISIBLE);
        } else {
            houseComefromXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("see_house_time")) {
            houseSeeTimeXing.setVisibility(View.VISIBLE);
        } else {
            houseSeeTimeXing.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the typed values into mHouseSource and derives the unit prices, then validates in two
     * stages. First it checks every required field, listing all missing ones in one dialog and
     * highlighting their rows. Then it applies the numeric rules, stopping at the first failure
     * with a toast. Returns true only when both stages pass.
     */
    private boolean checkInput() {
        // Old highlights are cleared first, so only rows still missing after this run stay marked.
        resetHighLight();
        String buildArea = houseBuildArea.getText().toString().trim();
        String useArea = houseUseArea.getText().toString().trim();
        String rent_low_price = houseRentLowPrice.getText().toString().trim();
        String rent_price = houseRentPrice.getText().toString().trim();
        String sale_low_price = houseSaleLowPrice.getText().toString().trim();
        String sale_price = houseSalePrice.getText().toString().trim();

        String sale_des = houseDes.getText().toString().trim();

        // Typed text overrides whatever showHouseInfo or an earlier submit stored, so the edit
        // texts are what counts at submit time.
        mHouseSource.agency_house.arch_square = buildArea;
        mHouseSource.agency_house.used_square = useArea;
        mHouseSource.setSummary(sale_des);
        mHouseSource.low_lease_price = rent_low_price;
        mHouseSource.setLeasePrice(rent_price);
        requiredFields.addAll(Arrays.asList("lease_price", "low_lease_price"));
        if (TextUtils.isEmpty(mHouseSource.getLeasePrice()) || TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {

        } else {
            // Rent per unit of build area. Example: rent "3000" and area "100" give 30.0, stored
            // as "30.0".
            rentAveragePrice = Float.parseFloat(mHouseSource.getLeasePrice()) / Float.parseFloat(mHouseSource.agency_house.arch_square);
        }

        // A zero figure is not written, so lease_unit_price keeps its previous value.
        if (rentAveragePrice != 0) {
            mHouseSource.lease_unit_price = (rentAveragePrice + "");
        }
        mHouseSource.setLowPrice(sale_low_price);
        mHouseSource.setHighPrice(sale_price);
        requiredFields.addAll(Arrays.asList("high_price", "low_price"));
        if (TextUtils.isEmpty(mHouseSource.getHighPrice()) || TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {

        } else {
            // Sale price per unit: the asking price times 10000, divided by the area. Example:
            // "150" and "100" give 1500000 / 100 = 15000.0, stored as "15000.0".
            saleAveragePrice = (Float.parseFloat(mHouseSource.getHighPrice()) * 10000) / Float.parseFloat(mHouseSource.agency_house.arch_square);
        }
        if (saleAveragePrice != 0) {
            mHouseSource.sale_unit_price = (saleAveragePrice + "");
        }
        // Display names of the missing fields, in the order the checks below run.
        List<String> list = new ArrayList<>();
        // The house type counts as missing if any one of room, hall or toilet is empty.
        if (requiredFields.contains("room") || requiredFields.contains("hall") || requiredFields.contains("toilet")) {  //户型

            if (TextUtils.isEmpty(mHouseSource.agency_house.room) || TextUtils.isEmpty(mHouseSource.agency_house.hall)
                    || TextUtils.isEmpty(mHouseSource.agency_house.toilet)) {
                list.add("户型");
                ll_houseType.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("balcony")) {   //阳台
            if (TextUtils.isEmpty(mHouseSource.agency_house.balcony)) {
                list.add("阳台");
                ll_houseBalcony.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("kitchen")) {     //厨房
            if (TextUtils.isEmpty(mHouseSource.agency_house.kitchen)) {
                list.add("厨房");
                ll_houseKitchen.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("lift_number")) {   //电梯
            if (TextUtils.isEmpty(mHouseSource.agency_house.lift_number)) {
                list.add("电梯数目");
                ll_houseLiftNumber.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("delivery_at")) {     //建筑年份
            if (TextUtils.isEmpty(mHouseSource.agency_house.delivery_at)) {
                list.add("建筑年份");
                ll_houseBuildYear.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("arch_square")) {    //建筑面积
            if (TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {
                list.add("建筑面积");
                ll_houseBuildArea.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("used_square")) {    //使用面积
            if (TextUtils.isEmpty(mHouseSource.agency_house.used_square)) {
                list.add("使用面积");
                ll_houseUseArea.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("community_type")) { //用途
            if (TextUtils.isEmpty(mHouseSource.agency_house.community_type)) {
                list.add("用途");
                ll_houseProperty.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("ownership_type")) {  //产权性质
            if (TextUtils.isEmpty(mHouseSource.agency_house.ownership_type)) {
                list.add("产权性质");
                ll_houseOwnershipType.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("ownership_year")) {     //产权年限
            if (TextUtils.isEmpty(mHouseSource.agency_house.ownership_year)) {
                list.add("产权年限");
                ll_houseOwnershipYear.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("decoration_level")) {   //装修
            if (TextUtils.isEmpty(mHouseSource.agency_house.decoration_level)) {
                list.add("装修");
                ll_houseDecoration.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("direction")) {  //朝向
            if (TextUtils.isEmpty(mHouseSource.agency_house.direction)) {
                list.add("朝向");
                ll_houseDirection.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("arch_type")) {    //建筑类型
            if (TextUtils.isEmpty(mHouseSource.agency_house.arch_type)) {
                list.add("建筑类型");
                ll_houseBuildType.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("arch_structure")) {  //建筑结构
            if (TextUtils.isEmpty(mHouseSource.agency_house.arch_structure)) {
                list.add("建筑结构");
                ll_houseBuildStructure.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("heating_supply")) {   //暖气
            if (TextUtils.isEmpty(mHouseSource.agency_house.heating_supply)) {
                list.add("暖气");
                ll_houseHeatingSupply.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("gas_supply")) {    //燃气
            if (TextUtils.isEmpty(mHouseSource.agency_house.gas_supply)) {
                list.add("燃气");
                ll_houseGasSupply.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("tax_date")) {
            if (TextUtils.isEmpty(mHouseSource.getSource_tax_date())) {
                list.add("契税有效期");
                ll_datexing.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("only_house")) {
            if (TextUtils.isEmpty(mHouseSource.getSource_only_house())) {
                list.add("唯一性");
                ll_onlyxing.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("level")) {    //房源等级

            if (TextUtils.isEmpty(mHouseSource.getLevel())) {
                list.add("房源等级");
                ll_houseLevel.setBackgroundColor(getResources().getColor(R.color.highlight));
            }

        }
        if (requiredFields.contains("credit")) {
            if (TextUtils.isEmpty(mHouseSource.getCredit())) {
                list.add("贷款");
                ll_daikuan.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        // Price fields are checked only for the side being opened: a sale opening ignores empty
        // rent fields, and a rent opening ignores empty sale fields.
        if ("sale_open".equals(mHouseSource.type)) {
            if (requiredFields.contains("high_price")) {    //出售报价
                if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                    list.add("出售报价");
                    ll_houseSalePrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                    // Besides the row highlight, the star beside the missing price is shown;
                    // resetHighLight hides it again at the start of the next run.
                    salePriceXing.setVisibility(View.VISIBLE);
                }
            }
            if (requiredFields.contains("low_price")) {     //出售底价
                if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                    list.add("出售底价");
                    ll_houseSaleLowPrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                    saleLowPriceXing.setVisibility(View.VISIBLE);
                }
            }
            if (requiredFields.contains("pay_way")) {      //出售付款方式
                if (TextUtils.isEmpty(mHouseSource.getPayWay())) {
                    list.add("付款方式");
                    ll_houseSalePayWay.setBackgroundColor(getResources().getColor(R.color.highlight));
                    salePayWayXing.setVisibility(View.VISIBLE);
                }
            }
        } else if ("lease_open".equals(mHouseSource.type)) {
            if (requiredFields.contains("lease_price")) {   //出租报价
                if (TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
                    list.add("出租报价");
                    ll_houseRentPrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                    rentPriceXing.setVisibility(View.VISIBLE);
                }
            }
            if (requiredFields.contains("low_lease_price")) {   //出租底价
                if (TextUtils.isEmpty(mHouseSource.low_lease_price)) {
                    list.add("出租底价");
                    ll_houseRentLowPrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                    rentLowPriceXing.setVisibility(View.VISIBLE);
                }
            }
            if (requiredFields.contains("lease_pay_way")) {   //付租方式
                if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                    list.add("付租方式");
                    ll_houseRentPayWay.setBackgroundColor(getResources().getColor(R.color.highlight));
                    rentPayWayXing.setVisibility(View.VISIBLE);
                }
            }
        }

        if (requiredFields.contains("excepted_time")) {    //租售时间
            if (TextUtils.isEmpty(mHouseSource.excepted_time)) {
                list.add("租售时间");
                ll_houseExpectTime.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("come_from")) {    //来源
            if (TextUtils.isEmpty(mHouseSource.getComeFrom())) {
                list.add("来源");
                ll_houseComefrom.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("see_house_time")) {    //看房时间
            if (TextUtils.isEmpty(mHouseSource.getSeeHouseTime())) {
                list.add("看房时间");
                ll_houseSeeTime.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        // Summary has no row to highlight; it only appears in the dialog list.
        if (requiredFields.contains("summary")) {    //备注
            if (TextUtils.isEmpty(mHouseSource.getSummary())) {
                list.add("备注");
            }
        }
        // wtPics is null unless the entrust-photo location filled it, so this check applies only
        // there.
        if (mHouseSource.wtPics != null) {
            if (mHouseSource.wtPics.size() == 0) {
                list.add("委托图片");
            }
        }
        // Null supporting, payment and rent payment values are replaced by an empty list or an
        // empty string before the request is built.
        if (mHouseSource.supporting == null) {
            mHouseSource.supporting = new ArrayList<>();
        }

        if (mHouseSource.getPayWay() == null) {
            mHouseSource.setPayWay("");
        }

        if (mHouseSource.getLeasePayWay() == null) {
            mHouseSource.setLeasePayWay("");
        }


        // This runs after the replacement above, so supporting is never null here.
        if (requiredFields.contains("supporting"))
        { //配套
            if (mHouseSource.supporting.isEmpty()) {
                list.add("配套");
            }

        }


         // One dialog lists every missing field. Its button only closes the dialog; the user fills
         // the fields and submits again.
         if (list.size() != 0) {
            showRequiredFieldsDialog(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return false;
        }


        //检查面积填写正确性
        if (!TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {
            // This and the zero checks below run only after the required stage, so empty optional
            // fields are skipped. "0.00" parses to 0 and fails, while "0.01" passes.
            if (Float.parseFloat(mHouseSource.agency_house.arch_square) == 0) {
                AlertToast("建筑面积必须大于0");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.agency_house.used_square)) {
            if (Float.parseFloat(mHouseSource.agency_house.used_square) == 0) {
                AlertToast("使用面积必须大于0");
                return false;
            }
        }

        if (!TextUtils.isEmpty(mHouseSource.getHighPrice())) {
            if (Float.parseFloat(mHouseSource.getHighPrice()) == 0) {
                AlertToast("出售报价必须大于0");
                return false;
            }
        }

        if (!TextUtils.isEmpty(mHouseSource.getLowPrice())) {
            if (Float.parseFloat(mHouseSource.getLowPrice()) == 0) {
                AlertToast("出售底价必须大于0");
                return false;
            }
        }

        if (!TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
            if (Float.parseFloat(mHouseSource.getLeasePrice()) == 0) {
                AlertToast("出租报价必须大于0");
                return false;
            }
        }

        if (!TextUtils.isEmpty(mHouseSource.low_lease_price)) {
            if (Float.parseFloat(mHouseSource.low_lease_price) == 0) {
                AlertToast("出租底价必须大于0");
                return false;
            }
        }

        //检查价格填写正确性
        if (!TextUtils.isEmpty(mHouseSource.getLowPrice()) && !TextUtils.isEmpty(mHouseSource.getHighPrice())) {
            // A lowest price above the asking price is rejected, and equal values pass: lowest 200
            // with asking 180 fails.
            if (Float.parseFloat(mHouseSource.getLowPrice()) > Float.parseFloat(mHouseSource.getHighPrice())) {
                AlertToast("出售报价不能低于出售底价");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.low_lease_price) && !TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
            if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            }
        }
        //检查面积填写正确性
        if (!TextUtils.isEmpty(mHouseSource.getArchSquare()) && !TextUtils.isEmpty(mHouseSource.getUsedSquare())) {
            // A used area larger than the build area is rejected; equal values pass.
            if (Float.parseFloat(mHouseSource.getUsedSquare()) > Float.parseFloat(mHouseSource.getArchSquare())) {
                AlertToast("建筑面积不能低于使用面积");
                return false;
            }
        }

        return true;
    }

    /**
     * The list parameter holds display names of missing fields, not server keys; it shadows the
     * field of the same name.
     */
    public void showRequiredFieldsDialog(List<String> requiredFields, DialogInterface.OnClickListener listener) {
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(requiredFields);
        builder.setPositiveButton(listener);
        builder.create().show();
    }

    /**
     * Turns every row background checkInput may highlight back to white and hides the six price
     * stars, so each validation starts from a clean form.
     */
    public void resetHighLight() {
        salePriceXing.setVisibility (View.GONE);
        saleLowPriceXing.setVisibility(View.GONE);
        rentPriceXing.setVisibility(View.GONE);
        rentLowPriceXing.setVisibility(View.GONE);
        salePayWayXing.setVisibility(View.GONE);
        rentPayWayXing.setVisibility(View.GONE);
        ll_houseType.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBalcony.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseKitchen.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseLiftNumber.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildYear.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildArea.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseUseArea.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseProperty.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseOwnershipType.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseOwnershipYear.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseDecoration.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseDirection.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildType.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildStructure.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseHeatingSupply.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseGasSupply.setBackgroundColor(getResources().getColor(R.color.white));
        ll_datexing.setBackgroundColor(getResources().getColor(R.color.white));
        ll_onlyxing.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseLevel.setBackgroundColor(getResources().getColor(R.color.white));
        ll_daikuan.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSaleStatus.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentStatus.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseCategory.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSalePrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSaleLowPrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSalePayWay.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentPrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentLowPrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentPayWay.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseExpectTime.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseComefrom.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSeeTime.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Asks the server whether opening this listing with the current type needs a code. HTTP 200
     * with enable set shows the send-code prompt. HTTP 200 without it asks for plain confirmation
     * and then adds the listing. 412 goes straight to code entry, and any other status shows the
     * server message. The progress dialog is closed on every outcome.
     */
    private void checkOpenStatus() {
        showProgressDialog("正在检查房源状态");
        mHouseRequest.openStatusCheck(sourceId, mHouseSource.type, System.currentTimeMillis(), HouseStatusCheckResult.class,
                new OkHttpCallback<HouseStatusCheckResult>() {
                    @Override
                    public void onResponse(HttpResponse<HouseStatusCheckResult> httpResponse) throws IOException {
                        hideProgressDialog();
                        if (httpResponse == null) {
                            return;
                        }
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.data.isEnable()) {
                                // The prompt text is the notice message followed directly by the
                                // code expiry value.
                                showVerityDialog(httpResponse.result.data.getConfig().getNotice_message() + httpResponse.result.data.getConfig().getCode_expire());
                            } else {
                                showDialog("确认开盘?",
                                        "当前部门开盘无需验证码 \n 您作为开盘人可在48小时内优先和业主进行验证码确认。",
                                        getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                addHouse(false);
                                                dialog.dismiss();
                                            }
                                        }, null);
                            }
                        } else if (httpResponse.response.code() == 412) {
                            // On 412 the listing is not added here; the code dialog opens
                            // directly.
                            showEditVerityDialog();
                        } else {
                            showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast(
                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                        : getString(R.string.network_error));
                    }
                });
    }


    /**
     * Sends mHouseSource together with the location. On 200 with a result, a toast shows the
     * server message or a default text. Then, when isShowEditCode is false, the house list opens
     * and both this screen and AddHouseSimpleActivity close; when it is true, the code entry
     * dialog opens to confirm the opening.
     */
    private void addHouse(final boolean isShowEditCode) {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouseOpen1(mHouseSource, myLocation, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null) {
                        LogUtil.d("wangwu", "httpResponse.result == null");
                        return;
                    }
                    AlertToast(!TextUtils.isEmpty(httpResponse.result.message)
                            ? httpResponse.result.message : "房源添加成功");
                    if (!isShowEditCode) {
                        // The list screen gets "from" 2 and the opened type as its category. Every
                        // path from this class to the house list uses the same three steps.
                        Intent intent = new Intent(mContext, HouseActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("category", mHouseSource.type);
                        startActivity(intent);
                        ProjectApp.getApplication().finishActivity(AddHouseSimpleActivity.class);
                        finish();
                    } else {
                        showEditVerityDialog();
                    }
                } else {
                    showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                AlertToast(
                        "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                : getString(R.string.network_error));
            }
        });
    }

    /**
     * Builds the code entry dialog. Its confirm button sends the entered code for this listing and
     * leaves for the house list on 200. The resend button requests a new code and, on 200, blocks
     * itself for 60 seconds. The close button cancels any countdown and leaves for the house list
     * without confirming.
     */
    private void showEditVerityDialog() {
        builder = new ConfirCodeDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setPositiveButton("开盘", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // 防止快速点击
                if (currentTime - currentMills > 1500) {
                    // Example: with the last accepted tap at 10000 ms, a tap at 10800 is 800 ms
                    // later and is ignored, while one at 11600 is 1600 ms later and is accepted.
                    // currentMills starts at 0, so the first tap always passes.
                    currentMills = currentTime;
                    // An empty code is refused with a toast, but the tap still counts toward the
                    // throttle, since currentMills was already updated.
                    if (!TextUtils.isEmpty(builder.getEditCode())) {
                        ConfrimCode confrimCode = new ConfrimCode();
                        // The function name ties the confirmation to the opening SMS, the same one
                        // the resend request names.
                        confrimCode.function = "source_open_required_sms";
                        confrimCode.id = sourceId;
                        confrimCode.code = builder.getEditCode();
                        mHouseRequest.confrimCode(confrimCode, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
                            @Override
                            public void onResponse(HttpResponse<AddHouseResult> httpResponse) throws IOException {
                                LogUtil.e("zhaoliu", httpResponse.result.message);
                                // On success the activity is finished and the dialog then
                                // dismissed; the toast shows the server message.
                                if (httpResponse.response.code() == 200) {
                                    Intent intent = new Intent(mContext, HouseActivity.class);
                                    intent.putExtra("from", 2);
                                    intent.putExtra("category", mHouseSource.type);
                                    startActivity(intent);
                                    ProjectApp.getApplication().finishActivity(AddHouseSimpleActivity.class);
                                    finish();
                                    dialog.dismiss();
                                    AlertToast(httpResponse.result.message);
                                } else {
                                    showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e("zhaoliu", e.getMessage());
                                AlertToast(
                                        "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                                : getString(R.string.network_error));
                            }
                        });
                    } else {
                        AlertToast("请输入验证码！");
                    }
                }
            }
        });

        builder.resetCodeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // 防止快速点击
                if (currentTime - currentMills > 1500) {
                    currentMills = currentTime;
                    mHouseRequest.resendCode(sourceId, "source_open_required_sms", AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
                        @Override
                        public void onResponse(HttpResponse<AddHouseResult> httpResponse) throws IOException {
                            if (httpResponse.response.code() == 200) {
                                // A 60-second countdown that ticks each second.
                                // (millisUntilFinished + 800) / 1000 rounds up ticks that arrive
                                // slightly early: 59950 gives 60750 / 1000 = 60, and 58990 gives
                                // 59.
                                resendTimer = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        builder.setResetCodeText((millisUntilFinished + 800) / 1000 + "秒后重试");
                                        builder.setResetCodeTextColor("#888888");
                                        builder.setResetClickable(false);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the countdown ends, the button gets its clickable
                                        // state, label and colour back.
                                        builder.setResetCodeText("重新获取");
                                        builder.setResetCodeTextColor("#06B28B");
                                        builder.setResetClickable(true);
                                    }
                                }.start();
                                AlertToast(httpResponse.result.message);
                            } else if (httpResponse.response.code() == 422) {
                                showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                            } else {
                                AlertToast(getString(R.string.network_error) + "\ncode=" + httpResponse.response.code() + httpResponse.result.message);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("zhaoliu", e.getMessage());

                        }
                    });
                }
            }
        });
        // Closing goes to the house list the same way as a confirmed code. The countdown is
        // stopped first so it no longer updates this dialog's button.
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (resendTimer != null) {
                    resendTimer.cancel();
                }
                dialog.dismiss();
                Intent intent = new Intent(mContext, HouseActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("category", mHouseSource.type);
                startActivity(intent);
                ProjectApp.getApplication().finishActivity(AddHouseSimpleActivity.class);
                finish();
            }
        });
        builder.create().show();
        builder.setResetCodeText("重新获取");
    }

    /**
     * Shows the server notice. "发送" calls addHouse(true), whose success opens the code entry
     * dialog; "取消" only closes the dialog and leaves the listing unsent.
     */
    private void showVerityDialog(final String message) {
        builder = new ConfirCodeDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message);

        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addHouse(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Handles three request codes. A camera shot and a gallery selection are both uploaded as the
     * entrust photo. The photo picker's result adds, deletes, re-covers or re-measures pics in the
     * group of mCurrTitle.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult", "requestCode=" + requestCode);
        switch (requestCode) {
            // The camera was told to write to mCameraPicPath. An existing file means a photo was
            // taken, and it becomes the only path to upload.
            case PHOTO_CAMARE:
                File file = new File(mCameraPicPath);
                if (file.exists()) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadImage(0);
                }
                break;
            case PHOTO_PICKER:
                if (data == null) {
                    return;
                }
                // The title window is closed once the picker returns with data.
                if (mTitleWindow != null && mTitleWindow.isShowing()) {
                    mTitleWindow.dismiss();
                }
                // Set by any of the four updates below, so the list is redrawn once at the end.
                boolean needRefresh = false;
                List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
                if (images != null && images.size() > 0) {
                    needRefresh = true;
                    if (mHouseSource.addSourcePics == null) {
                        mHouseSource.addSourcePics = new ArrayList<>();
                    }
                    // Every new image goes into the flat addSourcePics list as well as into its
                    // display group.
                    mHouseSource.addSourcePics.addAll(images);
                    boolean changed = false;
                    // Adds the new pics to the existing group of the current title. Each image
                    // also overwrites the group's size and summary, so the last image's values
                    // remain.
                    for (SourceImage item : mDisplayImages) {
                        if (mCurrTitle.equals(item.title)) {
                            changed = true;
                            for (SourceImageResult.SourceImage image : images) {
                                SourceImage.Pic pic = new SourceImage.Pic();
                                pic.id = image.id;
                                pic.url = image.url;
                                pic.isCover = image.isCover;
                                item.pics.add(pic);
                                item.length = image.length;
                                item.width = image.width;
                                item.height = image.height;
                                item.summary = image.summary;
                            }
                            break;
                        }
                    }
                    // No group exists yet for this title, so a new one is built and appended. Its
                    // title and size are taken from the images, with the last image's values
                    // winning.
                    if (!changed) {
                        SourceImage item = new SourceImage();
                        item.pics = new ArrayList<>();
                        for (SourceImageResult.SourceImage image : images) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = image.id;
                            pic.url = image.url;
                            pic.isCover = image.isCover;
                            item.pics.add(pic);
                            item.title = image.title;
                            item.length = image.length;
                            item.width = image.width;
                            item.height = image.height;
                            item.summary = image.summary;
                        }
                        mDisplayImages.add(item);
                    }
                }
                int deleteId = data.getIntExtra("delete_id", 0);
                if (deleteId != 0) {
                    needRefresh = true;
                    // The labelled break leaves both loops right after the pic is removed, so the
                    // for-each never advances over the list it just changed, which would throw
                    // ConcurrentModificationException.
                    loop:
                    for (SourceImage item : mDisplayImages) {
                        if (mCurrTitle.equals(item.title)) {
                            for (SourceImage.Pic pic : item.pics) {
                                if (pic.id == deleteId) {
                                    item.pics.remove(pic);
                                    break loop;
                                }
                            }
                            break;
                        }
                    }
                }
                // The current group's size and summary are updated only when all four extras are
                // non-empty.
                String length = data.getStringExtra("length");
                String width = data.getStringExtra("width");
                String height = data.getStringExtra("height");
                String summary = data.getStringExtra("summary");
                if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width)
                        && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(summary)) {
                    needRefresh = true;
                    for (SourceImage item : mDisplayImages) {
                        if (mCurrTitle.equals(item.title)) {
                            item.length = length;
                            item.width = width;
                            item.height = height;
                            item.summary = summary;
                            break;
                        }
                    }
                }
                // A new cover id marks exactly that image as cover in the flat list for this
                // title, and moves the pic to index 0 of its display group, the position the grid
                // labels as cover. For example, pics [A,B,C] with cover C become [C,A,B].
                int coverId = data.getIntExtra("cover_id", 0);
                if (coverId != 0) {
                    needRefresh = true;
                    for (SourceImageResult.SourceImage image : mHouseSource.addSourcePics) {
                        if (mCurrTitle.equals(image.title)) {
                            image.isCover = image.id == coverId;
                        }
                    }
                    for (SourceImage item : mDisplayImages) {
                        if (mCurrTitle.equals(item.title)) {
                            for (SourceImage.Pic pic : item.pics) {
                                if (pic.id == coverId) {
                                    item.pics.remove(pic);
                                    item.pics.add(0, pic);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (needRefresh) {
                    mPicListAdapter.notifyDataSetChanged();
                }
                break;
            // A gallery selection replaces the pending paths and is uploaded; an empty result asks
            // the user to pick an image.
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                List<String> selectResult = data.getStringArrayListExtra("select_result");
                if (selectResult != null && selectResult.size() > 0) {
                    mTableImgPaths = selectResult;
                    uploadImage(0);
                } else {
                    AlertToast("请选择图片");
                }
                break;
        }
    }

    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    PopupWindow mTitleWindow;
    /**
     * Title chosen in the title window; onActivityResult uses it to find the group the picker's
     * result belongs to.
     */
    private String mCurrTitle;

    /**
     * Shows the title selection window, building it once and reusing it afterwards. Each showing
     * refetches the titles for the current use and room counts. Tapping a title records it and
     * opens PhotoPickerActivity with the existing groups.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View contentView = getLayoutInflater().inflate(
                    R.layout.pop_image_title_select, null);
            // The window's height is the full screen height reported by DisplayUtil.
            mTitleWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) contentView.findViewById(R.id.list_title);
            ImageView back = (ImageView) contentView.findViewById(R.id.back);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("选择类型");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("title", mCurrTitle);
                    // The cast holds because mDisplayImages is created as an ArrayList; its
                    // elements are sent as parcelables.
                    intent.putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) mDisplayImages);
                    startActivityForResult(intent, PHOTO_PICKER);
                }
            });
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        getImageTitles();
    }

    /**
     * Requests image titles for the current use and room counts. The first reply builds the
     * adapter after dropping empty titles; later replies replace its data through setDataSource. A
     * non-200 reply shows the server message in a toast.
     */
    private void getImageTitles() {
        showProgressDialog();
        // These are the same six values the add button required before opening the window.
        String title = mHouseSource.agency_house.community_type;
        String room_id = mHouseSource.agency_house.room;
        String hall_id = mHouseSource.agency_house.hall;
        String toilet_id = mHouseSource.agency_house.toilet;
        String kitchen_id = mHouseSource.agency_house.kitchen;
        String balcony_id = mHouseSource.agency_house.balcony;
        mHouseRequest.getImageTitles(title, room_id, hall_id, toilet_id, kitchen_id, balcony_id,
                GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(
                            HttpResponse<GetImageTitlesResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (mTitleAdapter == null) {
                                List<String> titles = httpResponse.result.titles;
                                Iterator<String> iterator = titles.iterator();
                                while (iterator.hasNext()) {
                                    if (TextUtils.isEmpty(iterator.next())) {
                                        iterator.remove();
                                    }
                                }
                                mTitleAdapter = new ImageTitleAdapter(mContext, titles);
                                mTitleList.setAdapter(mTitleAdapter);
                            } else {
                                mTitleAdapter.setDataSource(httpResponse.result.titles);
                            }
                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(
                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                        : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Deletes one pic on the server. Only HTTP 200 with result code 1000 removes it locally: from
     * its display group, then the group itself if now empty, then the flat addSourcePics list.
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.code == 1000) {
                                List<SourceImage.Pic> itemPics = mDisplayImages.get(listPosition).pics;
                                itemPics.remove(pic);
                                // An emptied group is dropped so no title row without pics remains
                                // in the list.
                                if (itemPics.size() == 0) {
                                    mDisplayImages.remove(listPosition);
                                }
                                mPicListAdapter.notifyDataSetChanged();
                                for (int i = 0; i < mHouseSource.addSourcePics.size(); i++) {
                                    if (mHouseSource.addSourcePics.get(i).id == pic.id) {
                                        mHouseSource.addSourcePics.remove(i);
                                        break;
                                    }
                                }
                                AlertToast("删除成功");
                            } else {
                                AlertToast(httpResponse.result.message);
                            }
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "--http_code=" + httpResponse.response.code());
                            AlertToast(getString(R.string.network_error));
                        }
                    }


                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast(
                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                        : getString(R.string.network_error));
                    }
                });
    }


    /**
     * Set when the camera is launched; onActivityResult checks for a file at this path.
     */
    private String mCameraPicPath;
    PopupWindow popWindow;

    /**
     * Builds the entrust photo source menu once and shows it: camera, gallery, cancel, or a tap on
     * the blank area. Each choice closes the menu, except a failed camera folder creation.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View contentView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) contentView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调用数码相机拍照
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // 创建保存照片的文件夹
                        File folder = new File(CommonParameter.BASE_IMAGE_CACHE);
                        // If the cache folder cannot be created, the tap does nothing more and the
                        // menu stays open.
                        if (!folder.exists()) {
                            if (!folder.mkdirs()) {
                                return;
                            }
                        }
                        // The file name is the current time in milliseconds plus ".jpg", so each
                        // shot gets a new file.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera app write the full-size photo to this file
                        // rather than return a thumbnail.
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
            TextView gallery = (TextView) contentView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // Allows only the slots left under the one-photo limit; with sk_pic empty, the
                    // count is 1.
                    intent.putExtra("max_select_count", 1-sk_pic.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            View blank = contentView.findViewById(R.id.view_blank);
            blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Uploads mTableImgPaths as entrust images. On 200, the first returned image becomes a
     * deletable, viewable entry in sk_pic and the grid is redrawn. Any other status, or a failure,
     * shows an upload error toast.
     */
    private void uploadImage(int position) {
        showProgressDialog("图片上传中...");
        String uid = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        mHouseRequest.uploadSourceImage2(null, "委托图", mTableImgPaths,
                SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                                HouseSource.onlyPic only_pic = new HouseSource.onlyPic();
                                only_pic.url = httpResponse.result.sourceImages.get(0).url;
                                only_pic.name = httpResponse.result.sourceImages.get(0).name;
                                only_pic.can_delete = true;
                                only_pic.can_view = true;
                                // The numeric image id is stored as a string.
                                only_pic.id = "" + httpResponse.result.sourceImages.get(0).id;
                                sk_pic.add(only_pic);
                                mTableGridAdapter.notifyDataSetChanged();
                            }
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast(
                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                        : "上传图片失败");
                        hideProgressDialog();
                    }
                });
    }


    @ViewInject (R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    private IntrustPhotoGridAdapter mTableGridAdapter;
    /**
     * Local paths waiting for upload; replaced by each camera shot or gallery selection.
     */
    private List<String>mTableImgPaths=new ArrayList<String>();
    /**
     * The request codes tell the three result kinds apart in onActivityResult; MAX_TABLE_PHOTO_NUM
     * caps entrust photos at one.
     */
    private final static int PHOTO_PICKER=2,PHOTO_CAMARE=33,MAX_TABLE_PHOTO_NUM=1,IMAGE_SELECTOR=55;
    private DisplayImageOptions mImageOptions;
    /**
     * Uploaded entrust photos, added through the grid's add cell up to MAX_TABLE_PHOTO_NUM, and
     * copied into wtPics at submit.
     */
    public List<HouseSource.onlyPic> sk_pic;

    {
        // The instance initializer runs before any constructor body, so the list exists before
        // init or the inner adapter use it.
        sk_pic = new ArrayList<>();
    }

    /**
     * 委托图片Adapter
     *
     */
    class IntrustPhotoGridAdapter extends BaseAdapter {

        /**
         * Grid of entrust photos, plus an add cell while under the limit. The constructor
         * recreates sk_pic only if it is null; the instance initializer has normally set it
         * already.
         */
        public IntrustPhotoGridAdapter() {
            if (null == sk_pic) {
                sk_pic = new ArrayList<HouseSource.onlyPic>();
            }
        }

        /**
         * One cell per photo plus the add cell, capped at the limit. With the limit of 1, no
         * photos gives 1 cell (the add cell) and one photo gives 1 cell (the photo).
         */
        @Override
        public int getCount() {
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return sk_pic.size() + 1;
            }
        }

        /**
         * The add cell's position lies past the list, so it maps to null.
         */
        @Override
        public Object getItem(int position) {
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new cell on every call without reusing convertView. A position equal to the
         * list size is the add cell; any smaller position shows that photo.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(
                    R.layout.item_house_img_edit_grid, null);
            x.view().inject(holder, convertView);
            if (position == sk_pic.size()) {
                holder.imgPhoto.setEnabled(true);
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);
                // The add cell is hidden once the limit is reached, and the click check below also
                // refuses further picks.
                if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                    holder.imgPhoto.setVisibility(View.GONE);
                } else {
                    holder.imgPhoto.setVisibility(View.VISIBLE);
                }
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }

                        showImageEntranceWindow();
                    }
                });
                convertView.setTag(holder);
            } else {
                // Photos load through ImageLoader with the shared display options.
                holder.imgPhoto.setEnabled(false);
                HouseSource.onlyPic house_pic =  sk_pic.get(position);
                ImageLoader.getInstance().displayImage(
                        house_pic.url, holder.imgPhoto, mImageOptions);

                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,HousePicDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("from", 9);
                        startActivity(intent);
                    }
                });
            }
            // Deletion asks for confirmation, then drops the entry at this position locally; no
            // server request is made here.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                    // Removal uses the position captured when the cell was drawn;
                                    // the redraw that follows rebinds the positions.
                                    sk_pic.remove(position);
                                    mTableGridAdapter.notifyDataSetChanged();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
            return convertView;
        }

        /**
         * Bound by xUtils through x.view().inject in getView.
         */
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
     * One list row per title group: the title, a size line, and a draggable grid of that group's
     * pics.
     */
    public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {

        class ViewHolder {
            @ViewInject (R.id.txt_title)
            TextView title_txt;
            @ViewInject (R.id.txt_size)
            TextView size_txt;
            @ViewInject (R.id.gv_image)
            NoScrollDragGridView gridView;
            HousePicEditGridAdapter gridAdapter;

            /**
             * The grid adapter is created once per row view; reused rows get new data through
             * setParentPosition and setDataSource in getView.
             */
            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                convertView.setTag(this);
            }
        }

        public HousePicEditListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SourceImage image = mDatas.get(position);
            if (image != null) {
                holder.title_txt.setText(image.title);
                // "户型图" groups have no size line. Other groups show length, width and height with
                // "米", or "未知" where a value is missing: length "3.5" with no width gives "长: 3.5米
                // 宽: 未知   高: ...".
                if ("户型图".equals(image.title)) {
                    holder.size_txt.setVisibility(View.GONE);
                } else {
                    holder.size_txt.setVisibility(View.VISIBLE);
                    String length = image.length;
                    String width = image.width;
                    String height = image.height;
                    StringBuilder builder = new StringBuilder();
                    builder.append("长: ").append(TextUtils.isEmpty(length) ? "未知" : length + "米")
                            .append("   宽: ").append(TextUtils.isEmpty(width) ? "未知" : width + "米")
                            .append("   高: ").append(TextUtils.isEmpty(height) ? "未知" : height + "米");
                    holder.size_txt.setText(builder.toString());
                }
                // The parent position lets the grid's delete and detail actions find this group in
                // mDisplayImages.
                holder.gridAdapter.setParentPosition(position);
                holder.gridAdapter.setDataSource(image.pics);
                // After a drag that involves the first slot, the pic now first in image.pics
                // becomes the cover: in addSourcePics, the entry with its id is marked and the
                // other entries with this title are cleared.
                holder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                    @Override
                    public void onChange(int oldPosition, int newPosition) {
                        if (oldPosition == 0 || newPosition == 0) {
                            int id = image.pics.get(0).id;
                            for (SourceImageResult.SourceImage sourceImage : mHouseSource.addSourcePics) {
                                if (image.title.equals(sourceImage.title)) {
                                    sourceImage.isCover = sourceImage.id == id;
                                }
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public void updateUI(int index) {
        }

    }

    /**
     * Grid of one group's pics with drag reordering. Position 0 is labelled as cover, the dragged
     * cell is hidden, and reorderItems moves a pic to its drop slot.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View convertView) {
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                txtCover = (TextView) convertView.findViewById(R.id.txt_cover);
                convertView.setTag(this);
            }
        }

        /**
         * Position of the cell being dragged, which is drawn invisible; -1 means none.
         */
        private int mHidePosition = -1;
        /**
         * Index of this grid's group in mDisplayImages.
         */
        private int mParentPosition;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas, int parentPosition) {
            super(context, datas);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int parentPosition) {
            this.mParentPosition = parentPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, holder.imgPhoto, mImageOptions);
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteSourceImage(mParentPosition,pic);
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });

            // The detail screen gets the whole group and the tapped position.
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
                    intent.putExtra("position", position);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
            });

            // Index 0 is the cover. This matches the move to the front on a cover change and the
            // cover flag set after a drag.
            if (position == 0) {
                holder.txtCover.setVisibility(View.VISIBLE);
            } else {
                holder.txtCover.setVisibility(View.GONE);
            }
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void updateUI(int index) {

        }

        /**
         * Moves the pic at oldPosition to newPosition by adjacent swaps, shifting the pics in
         * between by one place. Example: [A,B,C,D] from 0 to 2: swapping 0 and 1 gives [B,A,C,D],
         * swapping 1 and 2 gives [B,C,A,D], then A is set at 2. Out-of-range positions are
         * ignored.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("sunqi", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);

            if (newPosition < mDatas.size() && oldPosition < mDatas.size()) {
                SourceImage.Pic pic = mDatas.get(oldPosition);
                if (oldPosition < newPosition) {
                    for (int i = oldPosition; i < newPosition; i++) {
                        Collections.swap(mDatas, i, i + 1);
                    }
                } else if (oldPosition > newPosition) {
                    for (int i = oldPosition; i > newPosition; i--) {
                        Collections.swap(mDatas, i, i - 1);
                    }
                }
                mDatas.set(newPosition, pic);
            }
        }

        /**
         * A non-negative position triggers a redraw so the dragged cell disappears. A negative one
         * only resets the field, and the cell shows again at the grid's next redraw.
         */
        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }
    }
}
