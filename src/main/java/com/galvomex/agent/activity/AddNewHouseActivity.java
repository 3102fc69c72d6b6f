/*
 * Collects a new property listing across the two pages of a ViewFlipper, records every choice in
 * one HouseSource model, and submits that model through HouseRequest. Page one holds building,
 * layout and owner fields, and checkInput1 checks them before next flips forward. Page two holds
 * the trade category, prices and viewing details, and checkInput2 checks them before open submits.
 * Option lists come from a CommonOptions object that is fetched once and cached in preferences.
 * Photos are grouped by title in mDisplayImages for display, while mHouseSource.addSourcePics
 * keeps the flat list that is submitted.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.CheckMutiGridAdapter;
import com.galvomex.agent.adapter.ImageTitleAdapter;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetImageTitlesResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.OtherInfo;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.widget.dragview.NoScrollDragGridView;
import com.galvomex.agent.widget.wheel.HouseTypeDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddNewHouseActivity extends BaseActivity {

    /**
     * Request code for PhotoPickerActivity. The basic-info screen uses the literal 1, and
     * onActivityResult branches on these two values.
     */
    private static final int PHOTO_PICKER = 2;

    /**
     * Holds the two form pages. onBackPressed and the next button move between them, and the page
     * shown is identified by the ids scrollViewOne and scrollViewTwo.
     */
    @ViewInject(R.id.viewFlipper)
    private ViewFlipper viewFlipper;
    @ViewInject(R.id.scrollViewOne)
    private ScrollView scrollViewOne;
    @ViewInject(R.id.scrollViewTwo)
    private ScrollView scrollViewTwo;
    /**
     * Shows one row per photo title group, filled by mPicListAdapter from mDisplayImages. Each row
     * embeds its own draggable grid of pictures.
     */
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.houseBasicInfo)
    private TextView houseBasicInfo;           // 填写基本信息
    @ViewInject(R.id.houseType)
    private TextView houseType;                // 户型
    @ViewInject(R.id.houseBalcony)
    private TextView houseBalcony;             // 阳台
    @ViewInject(R.id.houseKitchen)
    private TextView houseKitchen;             // 厨房
    @ViewInject(R.id.houseBuildYear)
    private TextView houseBuildYear;           // 建成年份
    @ViewInject(R.id.houseLiftNumber)
    private TextView houseLiftNumber;          // 电梯数
    @ViewInject(R.id.houseBuildArea)
    private EditText houseBuildArea;           // 建筑面积
    @ViewInject(R.id.houseUseArea)
    private EditText houseUseArea;             // 使用面积
    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;            // 物业类别
    @ViewInject(R.id.houseOwnershipType)
    private TextView houseOwnershipType;       // 产权性质
    @ViewInject(R.id.houseOwnershipYear)
    private TextView houseOwnershipYear;       // 产权年限
    @ViewInject(R.id.houseDecoration)
    private TextView houseDecoration;          // 装修
    @ViewInject(R.id.houseDirection)
    private TextView houseDirection;           // 朝向
    @ViewInject(R.id.houseBuildType)
    private TextView houseBuildType;           // 建筑类型
    @ViewInject(R.id.houseBuildStructure)
    private TextView houseBuildStructure;      // 建筑结构
    @ViewInject(R.id.houseHeatingSupply)
    private TextView houseHeatingSupply;       // 供暖
    @ViewInject(R.id.houseGasSupply)
    private TextView houseGasSupply;           // 供气
    @ViewInject(R.id.houseLevel)
    private TextView houseLevel;               // 房源等级
    @ViewInject(R.id.houseOwnerName)
    private EditText houseOwnerName;           // 业主姓名
    @ViewInject(R.id.houseOwnerMobile)
    private EditText houseOwnerMobile;         // 联系电话
    @ViewInject(R.id.houseOwnerEmail)
    private EditText houseOwnerEmail;          // 电子邮件
    @ViewInject(R.id.houseOwnerQQ)
    private EditText houseOwnerQQ;             // QQ 号码
    @ViewInject(R.id.houseOwnerWechat)
    private EditText houseOwnerWechat;         // 微信
    @ViewInject(R.id.houseStatue)
    private TextView houseStatue;              // 房源状态
    /**
     * Multi-select grids whose adapters are built from mCommonOptions.options.supporting and tags.
     * Both adapters stay null until the options are available.
     */
    @ViewInject(R.id.houseInnerGridview)
    private NoScrollGridView houseInnerGridview;              // 室内配置
    @ViewInject(R.id.houseFeatureGridview)
    private NoScrollGridView houseFeatureGridview;            // 房源特点


    @ViewInject(R.id.next)
    private Button next;

    @ViewInject(R.id.open)
    private Button open;

    @ViewInject(R.id.houseCategory)
    private TextView houseCategory;            // 交易类型
    @ViewInject(R.id.saleLowPrice)
    private TextView saleLowPrice;        // 出售类型底价
    /**
     * Each ...Xing mark and its field label are recolored together in setOptionsValues when the
     * trade category changes. They turn orange or black where the field is in use and hint-colored
     * where it is not.
     */
    @ViewInject(R.id.saleLowPriceXing)
    private TextView saleLowPriceXing;          // 出售类型底价标志
    @ViewInject(R.id.salePrice)
    private TextView salePrice;           // 出售类型报价
    @ViewInject(R.id.salePriceXing)
    private TextView salePriceXing;             // 出售类型报价标志
    @ViewInject(R.id.salePayWay)
    private TextView salePayWay;           // 出售类型付款方式
    @ViewInject(R.id.salePayWayXing)
    private TextView salePayWayXing;             // 出售类型付款方式标志
    @ViewInject(R.id.rentLowPrice)
    private TextView rentLowPrice;        // 出租类型底价
    @ViewInject(R.id.rentLowPriceXing)
    private TextView rentLowPriceXing;          // 出租类型底价标志
    @ViewInject(R.id.rentPrice)
    private TextView rentPrice;           // 出租类型报价
    @ViewInject(R.id.rentPriceXing)
    private TextView rentPriceXing;             // 出租类型报价标志
    @ViewInject(R.id.rentPayWay)
    private TextView rentPayWay;           // 出租类型付款方式
    @ViewInject(R.id.rentPayWayXing)
    private TextView rentPayWayXing;             // 出租类型付款方式标志
    @ViewInject(R.id.unitPrice)
    private TextView unitPrice;             // 出售类型均价
    @ViewInject(R.id.unitPriceSb)
    private TextView unitPriceSb;           // 出租类型均价

    @ViewInject(R.id.houseTitle)
    private EditText houseTitle;               // 房源标题
    @ViewInject(R.id.houseSaleLowPrice)
    private EditText houseSaleLowPrice;    // （出售）底价
    @ViewInject(R.id.houseSalePrice)
    private EditText houseSalePrice;    // （出售）报价
    /**
     * Not typed by the user. The sale price and building area text watchers write the computed
     * per-square-metre price here, or clear it.
     */
    @ViewInject(R.id.houseUnitPrice)
    private TextView houseUnitPrice;            // （出售）均价
    @ViewInject(R.id.houseRentLowPrice)
    private EditText houseRentLowPrice;    // （出租）底价
    @ViewInject(R.id.houseRentPrice)
    private EditText houseRentPrice;    // （出租）报价
    @ViewInject(R.id.houseUnitPriceSb)
    private TextView houseUnitPriceSb;          // （出租）均价
    @ViewInject(R.id.houseSalePayWay)
    private TextView houseSalePayWay;          // 出售付款方式
    @ViewInject(R.id.houseRentPayWay)
    private TextView houseRentPayWay;          // 出租付款方式
    @ViewInject(R.id.houseComefrom)
    private TextView houseComefrom;            // 来源
    @ViewInject(R.id.houseSeeTime)
    private TextView houseSeeTime;             // 看房时间
    @ViewInject(R.id.houseExpectTime)
    private TextView houseExpectTime;          // 期待出售时间
    @ViewInject(R.id.houseDes)
    private EditText houseDes;                 // 务必告知的情况

    @ViewInject(R.id.save)
    private Button save;

    /**
     * Adapter for housePicList. It is bound to the same mDisplayImages instance that
     * onActivityResult and deleteSourceImage edit in place before calling notifyDataSetChanged.
     */
    private HousePicEditListAdapter mPicListAdapter;
    private HouseTypeDialog mHouseTypeDialog;
    /**
     * One OptionsDialog is shared by every single-choice field. showOptionsDialog reconfigures it
     * per field, and the listener set in registerEvents routes the selection back by the view it
     * was given.
     */
    private OptionsDialog mOptionsDialog;
    private CheckMutiGridAdapter houseInnerAdapter;
    private CheckMutiGridAdapter houseFeatureAdapter;
    /**
     * One SourceImage per photo title, each with its own pics list. A group's index in this list
     * is the parent position that the grid adapters and deleteSourceImage use to find it again.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();   //经过整理的后的图片数组
    private DisplayImageOptions mImageOptions;

    /**
     * The model that is validated and submitted. Option dialogs, the date picker, the basic-info
     * result and checkInput1/checkInput2 all write into it.
     */
    private HouseSource mHouseSource = new HouseSource();
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    /**
     * Stays null until options are read from preferences or returned by getOptionsData. Every
     * option field's click handler tests it to decide between fetching and showing.
     */
    private CommonOptions mCommonOptions;
    /**
     * The basic information last returned by AddBasicInfoActivity. It is sent back as an extra
     * when that screen is reopened, so the earlier choice can be shown there.
     */
    private HouseSource house;

    /**
     * Holds the last computed average as text, for example "15000.0". Empty means no price has
     * been typed, and checkInput2 copies it into the model only when it is non-empty.
     */
    private String saleAveragePrice = "";    //出售均价
    private String rentAveragePrice = "";    //出租均价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewhouse);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("添加房源信息");

        // Presets the listing status in both the model and its label. This lets checkInput1's
        // status check pass without the user opening that dialog.
        mHouseSource.sale_status = "流通";
        houseStatue.setText("流通");

        // Every picture cell uses these options. A placeholder shows while loading, for an empty
        // URL or on failure, and RGB_565 stores two bytes per pixel instead of four.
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
        // The list adapter receives the mDisplayImages instance itself. Groups added or removed
        // later appear once notifyDataSetChanged is called.
        mPicListAdapter = new HousePicEditListAdapter(mContext, mDisplayImages);
        housePicList.setAdapter(mPicListAdapter);

        // The preference flag defaults to true, so options are fetched from the network unless it
        // was explicitly stored as false. Passing null means no dialog opens afterwards; only the
        // two grids are built.
        boolean isOptionChange = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (isOptionChange) {
            getOptionsData(null);
        } else {
            // Cached path: options saved earlier by getOptionsData under "common_option" are read
            // back, and the grids are built from them straight away.
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Receives every OptionsDialog selection together with the view it was opened for. The
        // label text is written first, then setOptionsValues stores the value in the model under
        // that view's id.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> optionValue, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (optionValue.size() > 0) {
                        // Values are joined with a trailing space each, so ["A", "B"] becomes "A B
                        // ". An empty selection clears the label instead.
                        String text = "";
                        for (String s : optionValue) {
                            text = text + s + " ";
                        }
                        ((TextView) v).setText(text);
                    } else if (optionValue.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, optionValue);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A tap toggles the checked state of that cell in the adapter. checkInput1 and checkInput2
        // later read the checked labels back through getCheckedOptions.
        houseInnerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseInnerAdapter.updateUI(position);
            }
        });
        houseFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseFeatureAdapter.updateUI(position);
            }
        });

        // Recomputes the sale average on every edit of the sale price. An emptied field clears the
        // average label.
        houseSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    houseUnitPrice.setText("");
                } else {
                    // The sale price is entered in units of ten thousand, so it is scaled by 10000
                    // before dividing by the building area stored in mHouseSource. For example,
                    // 150 with area 100 gives 1500000 / 100 = 15000.0, shown as "15000.0元/㎡". The
                    // stored area is set by checkInput1 or showOtherInfo, not by typing.
                    float priceOfSale = Float.parseFloat(houseSalePrice.getText().toString().trim()) * 10000;
                    //面积单位：平方  售价单位：万元
                    saleAveragePrice = String.valueOf(priceOfSale / Float.parseFloat(mHouseSource.getArchSquare()));
                    // A price of 0 produces "0.0", which is treated like no average and leaves the
                    // label empty rather than showing a zero price.
                    if ("0.0".equals(saleAveragePrice)) {
                        houseUnitPrice.setText("");
                    } else {
                        houseUnitPrice.setText(saleAveragePrice + "元/㎡");
                    }
                }
            }
        });

        houseRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    houseUnitPriceSb.setText("");
                } else {
                    // Rent is already in plain currency units, so there is no scaling. For
                    // example, 3000 over 100 square metres gives "30.0元/㎡".
                    float priceOfRent = Float.parseFloat(houseRentPrice.getText().toString().trim());
                    //面积单位：平方  租金单位：元
                    rentAveragePrice = String.valueOf(priceOfRent / Float.parseFloat(mHouseSource.getArchSquare()));
                    if ("0.0".equals(rentAveragePrice)) {
                        houseUnitPriceSb.setText("");
                    } else {
                        houseUnitPriceSb.setText(rentAveragePrice + "元/㎡");
                    }
                }
            }
        });

        //当改变建筑面积时，注意改变均价 （这是由于填写顺序不定）
        houseBuildArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the area clears both averages, since neither can be computed without
                // it.
                if (s.toString().trim().length() == 0) {
                    houseUnitPrice.setText("");
                    houseUnitPriceSb.setText("");
                } else {
                    // Unlike the price watchers, this one divides by the area text being edited.
                    // Only a side whose price field is non-empty is recalculated, so an untouched
                    // rent price never writes rentAveragePrice.
                    if (!TextUtils.isEmpty(houseSalePrice.getText().toString().trim())) {
                        float priceOfSale = Float.parseFloat(houseSalePrice.getText().toString().trim()) * 10000;
                        //面积单位：平方  售价单位：万元
                        saleAveragePrice = String.valueOf(priceOfSale / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                        if ("0.0".equals(saleAveragePrice)) {
                            houseUnitPrice.setText("");
                        } else {
                            houseUnitPrice.setText(saleAveragePrice + "元/㎡");
                        }
                    }
                    if (!TextUtils.isEmpty(houseRentPrice.getText().toString().trim())) {
                        float priceOfRent = Float.parseFloat(houseRentPrice.getText().toString().trim());
                        //面积单位：平方  租金单位：元
                        rentAveragePrice = String.valueOf(priceOfRent / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                        if ("0.0".equals(rentAveragePrice)) {
                            houseUnitPriceSb.setText("");
                        } else {
                            houseUnitPriceSb.setText(rentAveragePrice + "元/㎡");
                        }
                    }
                }
            }
        });

        // Returning false from onCreateActionMode stops the text-selection action mode, so the
        // four price fields get no copy/paste toolbar.
        ActionMode.Callback callback = new ActionMode.Callback() {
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

        houseSalePrice.setCustomSelectionActionModeCallback(callback);
        houseSaleLowPrice.setCustomSelectionActionModeCallback(callback);
        houseRentPrice.setCustomSelectionActionModeCallback(callback);
        houseRentLowPrice.setCustomSelectionActionModeCallback(callback);
    }


    /**
     * xUtils injects this handler for every listed id. Each option field follows the same rule:
     * fetch options first when mCommonOptions is null, otherwise open the dialog directly.
     */
    @Event(value = {R.id.houseBalcony, R.id.houseBasicInfo, R.id.houseBuildStructure,
            R.id.houseBuildType, R.id.houseBuildYear, R.id.houseCategory, R.id.houseComefrom, R.id.houseDecoration,
            R.id.houseDirection, R.id.houseExpectTime, R.id.houseGasSupply, R.id.houseHeatingSupply, R.id.houseKitchen,
            R.id.houseLevel, R.id.houseLiftNumber, R.id.houseOwnershipType, R.id.houseOwnershipYear, R.id.houseProperty,
            R.id.houseRentPayWay, R.id.houseSalePayWay, R.id.houseSeeTime, R.id.houseStatue, R.id.houseType, R.id.img_add,
            R.id.next, R.id.open, R.id.save}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                // Picture titles are requested from the server using property type, room, hall,
                // toilet, balcony and kitchen. All six must be chosen before the title popup may
                // open, and the first missing one is reported.
                if (TextUtils.isEmpty(mHouseSource.getCommunityType())) {
                    AlertToast("请选择物业类型");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getRoom())) {
                    AlertToast("请选择室");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getHall())) {
                    AlertToast("请选择厅");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getToilet())) {
                    AlertToast("请选择卫");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getBalcony())) {
                    AlertToast("请选择阳台");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.kitchen)) {
                    AlertToast("请选择厨房");
                    return;
                }

                showImageTitleWindow();
                break;
            case R.id.houseBasicInfo: {

                // When basic info was chosen before, it is handed back to the editor. Both paths
                // use request code 1, which onActivityResult copies into mHouseSource.
                if (house != null) {
                    startActivityForResult(new Intent(mContext, AddBasicInfoActivity.class).
                            putExtra("house", house), 1);
                } else {
                    startActivityForResult(new Intent(mContext, AddBasicInfoActivity.class), 1);
                }
            }
            break;
            case R.id.houseType:
                if (mCommonOptions == null) {
                    getOptionsData(houseType);
                }
                else {
                    // Passes the first and last entries of room_add, hall_add and toilet_add,
                    // parsed as integers, as the bounds for each wheel. The lists are expected to
                    // hold numeric strings in order.
                    mHouseTypeDialog.setValue(
                            Integer.parseInt(mCommonOptions.options.room_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.room_add.get(mCommonOptions.options.room_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(mCommonOptions.options.hall_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(mCommonOptions.options.toilet_add.size() - 1)));
                    mHouseTypeDialog.setTitle("请选择户型");
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog.OnSelectListener() {

                        @Override
                        public void onClick(int room, int hall, int toilet) {
                            // Stores the three counts as strings in the model and shows them
                            // joined, for example 3, 2, 1 gives "3室 2厅 1卫".
                            houseType.setText(room + "室 " + hall + "厅 " + toilet + "卫");
                            mHouseSource.setRoom(room + "");
                            mHouseSource.setHall(hall + "");
                            mHouseSource.setToilet(toilet + "");
                        }
                    });
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.houseBalcony:
                if (mCommonOptions == null) {
                    getOptionsData(houseBalcony);
                }
                else {
                    showOptionsDialog(houseBalcony);
                }
                break;
            case R.id.houseKitchen:
                if (mCommonOptions == null) {
                    getOptionsData(houseKitchen);
                } else {
                    showOptionsDialog(houseKitchen);
                }
                break;
            case R.id.houseBuildYear:
                // The year wheel runs from seventy years before now up to the current year. Only
                // the four-digit year is kept, formatted with "yyyy", and it is stored as
                // delivery_at.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -70);
                Calendar maxDate = Calendar.getInstance();

                TimePickerDialog dialog = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(millseconds));
                                houseBuildYear.setText(year);
                                mHouseSource.delivery_at = year;
                            }
                        })
                        .setTitleStringId("请选择建成年份")
                        .setCyclic(false)
                        .setMinMillseconds(minDate.getTimeInMillis())
                        .setMaxMillseconds(maxDate.getTimeInMillis())
                        .setType(Type.YEAR)
                        .setThemeColor(getResources().getColor(R.color.app_theme_color))
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.blackfont))
                        .setWheelItemTextSize(16)
                        .setToolBarTextColor(getResources().getColor(R.color.white))
                        .build();

                dialog.show(getSupportFragmentManager(), "timeDialog");
                break;
            case R.id.houseLiftNumber:
                if (mCommonOptions == null) {
                    getOptionsData(houseLiftNumber);
                }
                else {
                    showOptionsDialog(houseLiftNumber);
                }
                break;
            case R.id.houseProperty:
                if (mCommonOptions == null) {
                    getOptionsData(houseProperty);
                }
                else {
                    showOptionsDialog(houseProperty);
                }
                break;
            case R.id.houseOwnershipType:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipType);
                }
                else {
                    showOptionsDialog(houseOwnershipType);
                }
                break;
            case R.id.houseOwnershipYear:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipYear);
                }
                else {
                    showOptionsDialog(houseOwnershipYear);
                }
                break;
            case R.id.houseDecoration:
                if (mCommonOptions == null) {
                    getOptionsData(houseDecoration);
                }
                else {
                    showOptionsDialog(houseDecoration);
                }
                break;
            case R.id.houseDirection:
                if (mCommonOptions == null) {
                    getOptionsData(houseDirection);
                }
                else {
                    showOptionsDialog(houseDirection);
                }
                break;
            case R.id.houseBuildType:
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildType);
                }
                else {
                    showOptionsDialog(houseBuildType);
                }
                break;
            case R.id.houseBuildStructure:
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildStructure);
                }
                else {
                    showOptionsDialog(houseBuildStructure);
                }
                break;
            case R.id.houseHeatingSupply:
                if (mCommonOptions == null) {
                    getOptionsData(houseHeatingSupply);
                }
                else {
                    showOptionsDialog(houseHeatingSupply);
                }
                break;
            case R.id.houseGasSupply:
                if (mCommonOptions == null) {
                    getOptionsData(houseGasSupply);
                }
                else {
                    showOptionsDialog(houseGasSupply);
                }
                break;
            case R.id.houseLevel:
                if (mCommonOptions == null) {
                    getOptionsData(houseLevel);
                }
                else {
                    showOptionsDialog(houseLevel);
                }
                break;
            case R.id.houseStatue:
                if (mCommonOptions == null) {
                    getOptionsData(houseStatue);
                }
                else {
                    showOptionsDialog(houseStatue);
                }
                break;
            // Only a passing checkInput1 moves to page two. The slide animations are set before
            // showNext so that the new page enters from the right.
            case R.id.next:
                if (checkInput1()) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.layout_in_from_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.layout_out_to_left));
                    viewFlipper.showNext();
                    setTitleText("添加需求信息");
                }
                break;
            case R.id.houseCategory:
                if (mCommonOptions == null) {
                    getOptionsData(houseCategory);
                }
                else {
                    showOptionsDialog(houseCategory);
                }
                break;
            case R.id.houseSalePayWay:
                if (mCommonOptions == null) {
                    getOptionsData(houseSalePayWay);
                }
                else {
                    showOptionsDialog(houseSalePayWay);
                }
                break;
            case R.id.houseRentPayWay:
                if (mCommonOptions == null) {
                    getOptionsData(houseRentPayWay);
                }
                else {
                    showOptionsDialog(houseRentPayWay);
                }
                break;
            case R.id.houseComefrom:
                if (mCommonOptions == null) {
                    getOptionsData(houseComefrom);
                }
                else {
                    showOptionsDialog(houseComefrom);
                }
                break;
            case R.id.houseSeeTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseSeeTime);
                }
                else {
                    showOptionsDialog(houseSeeTime);
                }
                break;
            case R.id.houseExpectTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseExpectTime);
                }
                else {
                    showOptionsDialog(houseExpectTime);
                }
                break;
            // Open validates with checkInput2 only and marks the submission type "open". Save
            // validates with checkInput1 and marks it "save"; both then call addHouse.
            case R.id.open:
                if (checkInput2()) {
                    mHouseSource.type = "open";
                    addHouse();
                }
                break;
            case R.id.save:
                if (checkInput1()) {
                    mHouseSource.type = "save";
                    addHouse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the whole model under a progress dialog that both callbacks hide first. Which result
     * code counts as success decides whether the screen navigates away.
     */
    private void addHouse() {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouse(mHouseSource, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // The network-unavailable message is shown as it arrives. Any other failure text
                // is replaced by the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : getString(R.string.network_error));
            }

            @Override
            public void onResponse(HttpResponse<AddHouseResult> response) {
                hideProgressDialog();
                if (response == null) {
                    return;
                }
                // With HTTP 200, result codes 1001 and 1002 are treated as refusals and show the
                // server message in a dialog; any other code is success. A missing message makes
                // the handler return silently.
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.code == 1001) {

                        if (response.result.message == null) {
                            return;
                        }
                        showDialog("提示", response.result.message, getString(R.string.confirm),
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    } else if (response.result.code == 1002) {

                        if (response.result.message == null) {
                            return;
                        }
                        showDialog("提示", response.result.message, getString(R.string.confirm),
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    } else {
                        // On success it opens HouseActivity with from=2 and the chosen category,
                        // then finishes, so back does not return to this form.
                        AlertToast("添加房源成功");

                        Intent intent = new Intent(mContext, HouseActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("category", mHouseSource.getCategory());
                        startActivity(intent);
                        finish();
                    }
                } else if (response.result.status_code == 422) {
                    if (response.result.errors == null) {
                        return;
                    }
                    showDialog("提示", response.result.errors.getErrText(), getString(R.string.confirm),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult", "requestCode=" + requestCode);
        // Request 1 brings back basic information; PHOTO_PICKER brings back picture changes for
        // the title in mCurrTitle. Any other request code falls through unhandled.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    house = (HouseSource) data.getSerializableExtra("house");         //get data
                    LogUtil.i("onActivityResult", "community=" + house.communityName);
                    if (house != null) {
                        Gson gson = new Gson();
                        LogUtil.d("AddNewHouse", "基本信息： " + gson.toJson(house));
                        mHouseSource.setCommunityId(house.getCommunityId());
                        houseBasicInfo.setText(house.communityName);

                        // Each id is copied only when non-empty, otherwise stored as null. The
                        // matching display names are copied as they are, and checkInput1 later
                        // requires those names and total_floor.
                        if (!TextUtils.isEmpty(house.getRidgepoleId())) {
                            mHouseSource.setRidgepoleId(house.getRidgepoleId());
                        } else {
                            mHouseSource.setRidgepoleId(null);
                        }
                        mHouseSource.setRidgepoleName(house.getRidgepoleName());

                        if (!TextUtils.isEmpty(house.getUnityId())) {
                            mHouseSource.setUnityId(house.getUnityId());
                        } else {
                            mHouseSource.setUnityId(null);
                        }
                        mHouseSource.setUnityName(house.getUnityName());

                        if (!TextUtils.isEmpty(house.getFloorId())) {
                            mHouseSource.setFloorId(house.getFloorId());
                        } else {
                            mHouseSource.setFloorId(null);
                        }
                        mHouseSource.setFloorName(house.getFloorName());

                        // A non-empty door id is the only case that calls getOtherInfo.
                        if (!TextUtils.isEmpty(house.getDoorId())) {
                            mHouseSource.setDoorId(house.getDoorId());
                            getOtherInfo(house.getDoorId());
                        } else {
                            mHouseSource.setDoorId(null);
                        }
                        mHouseSource.setDoorName(house.getDoorName());

                        mHouseSource.total_floor = house.total_floor;
                    }
                }
                break;
            // A single picker result can carry new images, a deleted id, updated dimensions and a
            // new cover id. Each is applied independently, and the list is refreshed once at the
            // end if any of them applied.
            case PHOTO_PICKER:
                if (data == null) {
                    return;
                }
                boolean isChanged = false;
                if (mTitleWindow != null && mTitleWindow.isShowing()) {
                    mTitleWindow.dismiss();
                }

                // New images go into the flat addSourcePics list, which is created on first use,
                // and also into the display group for the current title.
                List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
                if (images != null && images.size() > 0) {
                    isChanged = true;
                    if (mHouseSource.addSourcePics == null) {
                        mHouseSource.addSourcePics = new ArrayList<>();
                    }
                    mHouseSource.addSourcePics.addAll(images);
                    boolean addNewImages = false;
                    // Appends to the existing group whose title equals mCurrTitle. The dimensions
                    // and summary are overwritten by each image in turn, so the last image's
                    // values remain.
                    for (SourceImage imageList : mDisplayImages) {
                        if (mCurrTitle.equals(imageList.title)) {
                            for (SourceImageResult.SourceImage image : images) {
                                SourceImage.Pic pic = new SourceImage.Pic();
                                pic.id = image.id;
                                pic.url = image.url;
                                pic.isCover = image.isCover;
                                imageList.pics.add(pic);
                                imageList.length = image.length;
                                imageList.width = image.width;
                                imageList.height = image.height;
                                imageList.summary = image.summary;
                            }
                            addNewImages = true;
                            break;
                        }
                    }
                    // No group matched, so a new one is built. Its title comes from the returned
                    // images, with the last image's title and dimensions kept.
                    if (!addNewImages) {
                        SourceImage image = new SourceImage();
                        image.pics = new ArrayList<>();
                        for (SourceImageResult.SourceImage i : images) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = i.id;
                            pic.url = i.url;
                            pic.isCover = i.isCover;
                            image.pics.add(pic);
                            image.title = i.title;
                            image.length = i.length;
                            image.width = i.width;
                            image.height = i.height;
                            image.summary = i.summary;
                        }
                        mDisplayImages.add(image);
                    }
                }

                // A delete_id of 0 means nothing was deleted. Otherwise the matching pic is
                // removed from the current title's display group.
                int deleteImageId = data.getIntExtra("delete_id", 0);
                if (deleteImageId != 0) {
                    isChanged = true;
                    for (SourceImage imageList : mDisplayImages) {
                        if (mCurrTitle.equals(imageList.title)) {
                            for (SourceImage.Pic pic : imageList.pics) {
                                if (pic.id == deleteImageId) {
                                    // The break right after remove keeps the for-each from
                                    // stepping on through a list it has just changed.
                                    imageList.pics.remove(pic);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                //update text data
                String length = data.getStringExtra("length");
                String width = data.getStringExtra("width");
                String height = data.getStringExtra("height");
                String summary = data.getStringExtra("summary");
                // Dimensions are replaced only when all four values came back non-empty. A partial
                // set is ignored.
                if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width) &&
                        !TextUtils.isEmpty(height) && !TextUtils.isEmpty(summary)) {
                    isChanged = true;
                    for (SourceImage imageList : mDisplayImages) {
                        if (mCurrTitle.equals(imageList.title)) {
                            imageList.length = length;
                            imageList.width = width;
                            imageList.height = height;
                            imageList.summary = summary;
                            break;
                        }
                    }
                }

                // Among the flat images for this title, only the one whose id equals coverId gets
                // isCover true and every other one is set to false.
                int coverId = data.getIntExtra("cover_id", 0);
                if (coverId != 0) {
                    isChanged = true;
                    for (SourceImageResult.SourceImage image : mHouseSource.addSourcePics) {
                        if (mCurrTitle.equals(image.title)) {
                            image.isCover = image.id == coverId;
                        }
                    }
                    for (SourceImage imageList : mDisplayImages) {
                        if (mCurrTitle.equals(imageList.title)) {
                            for (SourceImage.Pic pic : imageList.pics) {
                                if (pic.id == coverId) {
                                    imageList.pics.remove(pic);
                                    // The cover pic is moved to the front of its group, because
                                    // the grid adapter labels position 0 as the cover.
                                    imageList.pics.add(0, pic);
                                    break;
                                }
                            }
                        }
                    }
                }

                if (isChanged) {
                    mPicListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    //验证填写的房源基本信息
    private boolean checkInput1() {
        // The page-one text fields are copied into the model before any check runs. This means the
        // stored area used by the price watchers is updated even when validation fails.
        String buildArea = houseBuildArea.getText().toString().trim();
        String useArea = houseUseArea.getText().toString().trim();

        String ownerName = houseOwnerName.getText().toString().trim();
        String ownerMobile = houseOwnerMobile.getText().toString().trim();
        String ownerEmail = houseOwnerEmail.getText().toString().trim();
        String ownerQq = houseOwnerQQ.getText().toString().trim();
        String ownerWechat = houseOwnerWechat.getText().toString().trim();

        mHouseSource.setArchSquare(buildArea);
        mHouseSource.setUsedSquare(useArea);
        mHouseSource.setOwnerName(ownerName);
        mHouseSource.setMobile(ownerMobile);
        mHouseSource.setEmail(ownerEmail);
        mHouseSource.setQq(ownerQq);
        mHouseSource.setWeixin(ownerWechat);

        // Checked indoor facilities are stored only once the grid adapter exists.
        if (houseInnerAdapter != null) {
            mHouseSource.setSupporting(houseInnerAdapter.getCheckedOptions());
        }

        // The checks run in a fixed order and stop at the first failure, showing one toast. Basic
        // info needs the community id, all four location names and total_floor.
        if (TextUtils.isEmpty(mHouseSource.getCommunityId()) || TextUtils.isEmpty(mHouseSource.getRidgepoleName()) ||
                TextUtils.isEmpty(mHouseSource.getUnityName()) || TextUtils.isEmpty(mHouseSource.getFloorName()) ||
                TextUtils.isEmpty(mHouseSource.getDoorName()) || TextUtils.isEmpty(mHouseSource.total_floor)) {
            AlertToast("请完善基本信息");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getRoom()) || TextUtils.isEmpty(mHouseSource.getHall()) ||
                TextUtils.isEmpty(mHouseSource.getToilet())) {
            AlertToast("请选择户型");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getBalcony())) {
            AlertToast("请选择阳台个数");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.kitchen)) {
            AlertToast("请选择厨房");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.delivery_at)) {
            AlertToast("请选择建筑年份");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getArchSquare())) {
            AlertToast("请输入建筑面积");
            return false;
        } else if (Float.parseFloat(mHouseSource.getArchSquare())==0){
            AlertToast("建筑面积不能为0");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getOwnerName())) {
            AlertToast("请输入业主姓名");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getMobile())) {
            AlertToast("请输入业主电话");
            return false;
        }
        // Phone is required and must pass the mobile-or-landline format check. Email is optional
        // and is format-checked only when something was typed.
        if (!CheckFormatUtils.isMobileOrFixedPhone(mHouseSource.getMobile())) {
            AlertToast("业主电话格式不正确");
            return false;
        }
        if (!TextUtils.isEmpty(mHouseSource.getEmail())) {
            if (!CheckFormatUtils.checkEmail(mHouseSource.getEmail())) {
                AlertToast("邮箱格式不正确");
                return false;
            }
        }
        if (TextUtils.isEmpty(mHouseSource.getCommunityType())) {
            AlertToast("请选择物业类型");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getOwnershipType())) {
            AlertToast("请选择产权性质");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getOwnershipYear())) {
            AlertToast("请选择产权年限");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getDecorationLevel())) {
            AlertToast("请选择装修");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getDirection())) {
            AlertToast("请选择朝向");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getArchType())) {
            AlertToast("请选择建筑类型");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getHeatingSupply())) {
            AlertToast("请选择暖气");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.getGasSupply())) {
            AlertToast("请选择天然气");
            return false;
        }

        if (TextUtils.isEmpty(mHouseSource.sale_status)) {
            AlertToast("请选择房源状态");
            return false;
        }
        return true;
    }

    //验证填写的房源需求信息
    private boolean checkInput2() {
        // Title, summary and the price fields for the chosen category are copied into the model
        // first. Prices belonging to a category that was not chosen are left untouched.
        String title = houseTitle.getText().toString().trim();
        String lowPriceR = houseRentLowPrice.getText().toString().trim();
        String priceR = houseRentPrice.getText().toString().trim();
        String lowPriceS = houseSaleLowPrice.getText().toString().trim();
        String priceS = houseSalePrice.getText().toString().trim();
        String des = houseDes.getText().toString().trim();

        mHouseSource.setTitle(title);
        mHouseSource.setSummary(des);

        // "出售" (sale) fills sale prices, "出租" (rent) fills rent prices, and "租售" fills both. An
        // average is copied only when its watcher has produced one.
        if ("出售".equals(mHouseSource.getCategory())) {
            mHouseSource.setLowPrice(lowPriceS);
            mHouseSource.setHighPrice(priceS);
            if (!TextUtils.isEmpty(saleAveragePrice)) {
                mHouseSource.sale_unit_price = saleAveragePrice;
            }
        } else if ("出租".equals(mHouseSource.getCategory())) {
            mHouseSource.low_lease_price = lowPriceR;
            mHouseSource.setLeasePrice(priceR);
            if (!TextUtils.isEmpty(rentAveragePrice)) {
                mHouseSource.lease_unit_price = rentAveragePrice;
            }
        } else if ("租售".equals(mHouseSource.getCategory())) {
            mHouseSource.setLowPrice(lowPriceS);
            mHouseSource.setHighPrice(priceS);
            mHouseSource.low_lease_price = lowPriceR;
            mHouseSource.setLeasePrice(priceR);
            if (!TextUtils.isEmpty(saleAveragePrice)) {
                mHouseSource.sale_unit_price = saleAveragePrice;
            }
            if (!TextUtils.isEmpty(rentAveragePrice)) {
                mHouseSource.lease_unit_price = rentAveragePrice;
            }
        }

        // Each flag is true exactly when its tag label is among the checked feature tags. For
        // example, checking only "地铁房" sets is_subway and clears the other seven flags.
        if (houseFeatureAdapter != null) {
            if (houseFeatureAdapter.getCheckedOptions().contains("学区房")) {
                mHouseSource.is_school = true;
            } else {
                mHouseSource.is_school = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("地铁房")) {
                mHouseSource.is_subway = true;
            } else {
                mHouseSource.is_subway = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("采光好")) {
                mHouseSource.is_sun = true;
            } else {
                mHouseSource.is_sun = false;
            }

            if (houseFeatureAdapter.getCheckedOptions().contains("视野好")) {
                mHouseSource.is_view = true;
            } else {
                mHouseSource.is_view = false;
            }

            if (houseFeatureAdapter.getCheckedOptions().contains("急切")) {
                mHouseSource.is_urgent = true;
            } else {
                mHouseSource.is_urgent = false;
            }

            if (houseFeatureAdapter.getCheckedOptions().contains("全款")) {
                mHouseSource.is_full = true;
            } else {
                mHouseSource.is_full = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("唯一住房")) {
                mHouseSource.is_weiyi = true;
            } else {
                mHouseSource.is_weiyi = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("满五年")) {
                mHouseSource.no_tax = true;
            } else {
                mHouseSource.no_tax = false;
            }
        }

        // Category-specific checks: a low price above the quoted price is rejected, while equal
        // values pass. For example, low 160 with quote 150 fails.
        if (TextUtils.isEmpty(mHouseSource.getCategory())) {
            AlertToast("请输入交易类型");
            return false;
        } else if ("出售".equals(mHouseSource.getCategory())) {

            if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                AlertToast("请输入出售底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                AlertToast("请输入出售报价");
                return false;
            }

            if (Float.parseFloat(mHouseSource.getLowPrice()) > Float.parseFloat(mHouseSource.getHighPrice())) {
                AlertToast("出售报价不能低于出售底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getPayWay())) {
                AlertToast("请输入付款方式");
                return false;
            }

        } else if ("出租".equals(mHouseSource.getCategory())) {

            if (TextUtils.isEmpty(mHouseSource.low_lease_price)) {
                AlertToast("请输入出租底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
                AlertToast("请输入出租报价");
                return false;
            }

            if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                AlertToast("请选择付租方式");
                return false;
            }

        } else if ("租售".equals(mHouseSource.getCategory())) {
            if (TextUtils.isEmpty(mHouseSource.low_lease_price)) {
                AlertToast("请输入出租底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
                AlertToast("请输入出租报价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                AlertToast("请输入出售底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                AlertToast("请输入出售报价");
                return false;
            }

            if (Float.parseFloat(mHouseSource.getLowPrice()) > Float.parseFloat(mHouseSource.getHighPrice())) {
                AlertToast("出售报价不能低于出售底价");
                return false;
            }

            if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                AlertToast("请选择付租方式");
                return false;
            }

            if (TextUtils.isEmpty(mHouseSource.getPayWay())) {
                AlertToast("请输入付款方式");
                return false;
            }
        }

        // Source and viewing time are required for every category. Expected time, level and
        // structure are optional on both pages.
        if (TextUtils.isEmpty(mHouseSource.getComeFrom())) {
            AlertToast("请输入业主来源");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getSeeHouseTime())) {
            AlertToast("请选择看房时间");
            return false;
        }
        return true;
    }

    /**
     * 当点击输入框时，得到通用选项的数据
     *
     * @param view 输入框的对象
     */
    private void getOptionsData(final View view) {
        // Fetches the options only when none are held yet; otherwise the callback is built and
        // never used. A null view means only the grids are built. A non-null view opens its dialog
        // once the options arrive.
        OkHttpCallback httpCallback = new OkHttpCallback<CommonOptions>() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures stay silent unless the message is the network-unavailable text.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response == null) {
                    return;
                }
                CommonOptions result = response.result;
                if (result == null || result.options == null) {
                    return;
                }
                // A valid result is kept in memory and written to preferences under
                // "common_option", the key that init reads when the config flag is false.
                mCommonOptions = result;
                PreferenceUtils.writeObjectConfig("common_option", result, mContext);

                // After opening the dialog, the grids are built only if either adapter is still
                // missing. This avoids resetting the checked state that was already entered.
                if (result.options != null && view != null) {
                    showOptionsDialog(view);
                    if (houseInnerAdapter == null || houseFeatureAdapter == null) {
                        initCheckMutiGridAdapter();
                    }
                }
                if (result.options != null && view == null) {
                    initCheckMutiGridAdapter();
                }
            }
        };
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, httpCallback);
        }
    }

    /**
     * Requires both supporting and tags. If either is null, neither grid is built and both
     * adapters stay as they were.
     */
    private void initCheckMutiGridAdapter() {
        if (mCommonOptions.options.supporting == null ||
                mCommonOptions.options.tags == null) {
            return;
        }
        houseInnerAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.supporting);
        houseInnerGridview.setAdapter(houseInnerAdapter);
        houseFeatureAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.tags);
        houseFeatureGridview.setAdapter(houseFeatureAdapter);
    }

    /**
     * Sets the title, single-choice mode and option list for the tapped view, and passes the view
     * itself. The selection then returns through the listener in registerEvents. Ids without a
     * case leave the dialog unchanged.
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
                mOptionsDialog.setTitle("请选择电梯个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.lift_number_add, houseLiftNumber);
                break;
            case R.id.houseProperty:
                mOptionsDialog.setTitle("请选择物业类型");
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
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, houseBuildType);
                break;
            case R.id.houseBuildStructure:
                mOptionsDialog.setTitle("请选择建筑结构");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, houseBuildStructure);
                break;
            case R.id.houseHeatingSupply:
                mOptionsDialog.setTitle("请选择暖气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.heatingSupply, houseHeatingSupply);
                break;
            case R.id.houseGasSupply:
                mOptionsDialog.setTitle("请选择天然气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.gasSupply, houseGasSupply);
                break;
            case R.id.houseLevel:
                mOptionsDialog.setTitle("请选择房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, houseLevel);
                break;
            case R.id.houseStatue:
                mOptionsDialog.setTitle("请选择房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, houseStatue);
                break;
            case R.id.houseCategory:
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.category, houseCategory);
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
            case R.id.houseComefrom:
                mOptionsDialog.setTitle("请选择来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, houseComefrom);
                break;
            case R.id.houseSeeTime:
                mOptionsDialog.setTitle("请选择看房时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.seeHouseTime, houseSeeTime);
                break;
            case R.id.houseExpectTime:
                mOptionsDialog.setTitle("请选择期待出售时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.exceptedTime, houseExpectTime);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the first selected value in the model field that belongs to the view id. Because
     * every dialog is single choice, the first value is the only one.
     */
    private void setOptionsValues(View view, List<String> optionValue) {
        switch (view.getId()) {
            case R.id.houseBalcony:
                mHouseSource.setBalcony(optionValue.get(0));
                break;
            case R.id.houseKitchen:
                mHouseSource.kitchen = optionValue.get(0);
                break;
            case R.id.houseLiftNumber:
                mHouseSource.lift_number = optionValue.get(0);
                break;
            case R.id.houseProperty:
                mHouseSource.setCommunityType(optionValue.get(0));
                break;
            case R.id.houseOwnershipType:
                mHouseSource.setOwnershipType(optionValue.get(0));
                break;
            case R.id.houseOwnershipYear:
                mHouseSource.setOwnershipYear(optionValue.get(0));
                break;
            case R.id.houseDecoration:
                mHouseSource.setDecorationLevel(optionValue.get(0));
                break;
            case R.id.houseDirection:
                mHouseSource.setDirection(optionValue.get(0));
                break;
            case R.id.houseBuildType:
                mHouseSource.setArchType(optionValue.get(0));
                break;
            case R.id.houseBuildStructure:
                mHouseSource.setArchStructure(optionValue.get(0));
                break;
            case R.id.houseHeatingSupply:
                mHouseSource.setHeatingSupply(optionValue.get(0));
                break;
            case R.id.houseGasSupply:
                mHouseSource.setGasSupply(optionValue.get(0));
                break;
            case R.id.houseLevel:
                mHouseSource.setLevel(optionValue.get(0));
                break;
            case R.id.houseStatue:
                mHouseSource.sale_status = optionValue.get(0);
                break;
            case R.id.houseCategory:
                // Choosing a category also switches which price fields are active. Inactive ones
                // get hint colors, TYPE_NULL input and a disabled pay-way picker. "租售" activates
                // both sides.
                mHouseSource.setCategory(optionValue.get(0));
                //当选择交易类型的时候，用户有效输入控件和无效输入控件的改变
                if ("出售".equals(mHouseSource.getCategory())) {
                    saleLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePayWayXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentLowPriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPayWayXing.setTextColor(getResources().getColor(R.color.hintfont));

                    saleLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePayWay.setTextColor(getResources().getColor(R.color.blackfont));
                    rentLowPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPayWay.setTextColor(getResources().getColor(R.color.hintfont));

                    unitPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    unitPriceSb.setTextColor(getResources().getColor(R.color.hintfont));
                    // TYPE_NULL gives the field no keyboard input, while TYPE_CLASS_NUMBER allows
                    // digits.
                    houseSaleLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseSalePrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentLowPrice.setInputType(InputType.TYPE_NULL);
                    houseRentPrice.setInputType(InputType.TYPE_NULL);

                    houseSalePayWay.setEnabled(true);
                    houseRentPayWay.setEnabled(false);
                } else if ("出租".equals(mHouseSource.getCategory())) {
                    saleLowPriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    salePriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    salePayWayXing.setTextColor(getResources().getColor(R.color.hintfont));
                    rentLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPayWayXing.setTextColor(getResources().getColor(R.color.orangefont));

                    saleLowPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    salePrice.setTextColor(getResources().getColor(R.color.hintfont));
                    salePayWay.setTextColor(getResources().getColor(R.color.hintfont));
                    rentLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPayWay.setTextColor(getResources().getColor(R.color.blackfont));

                    unitPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    unitPriceSb.setTextColor(getResources().getColor(R.color.blackfont));
                    houseSaleLowPrice.setInputType(InputType.TYPE_NULL);
                    houseSalePrice.setInputType(InputType.TYPE_NULL);
                    houseRentLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentPrice.setInputType(InputType.TYPE_CLASS_NUMBER);

                    houseSalePayWay.setEnabled(false);
                    houseRentPayWay.setEnabled(true);

                } else if ("租售".equals(mHouseSource.getCategory())) {
                    saleLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePayWayXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPayWayXing.setTextColor(getResources().getColor(R.color.orangefont));

                    saleLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePayWay.setTextColor(getResources().getColor(R.color.blackfont));
                    rentLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPayWay.setTextColor(getResources().getColor(R.color.blackfont));

                    unitPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    unitPriceSb.setTextColor(getResources().getColor(R.color.blackfont));
                    houseSaleLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseSalePrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentPrice.setInputType(InputType.TYPE_CLASS_NUMBER);

                    houseSalePayWay.setEnabled(true);
                    houseRentPayWay.setEnabled(true);
                }
                break;
            case R.id.houseSalePayWay:
                mHouseSource.setPayWay(optionValue.get(0));
                break;
            case R.id.houseRentPayWay:
                mHouseSource.setLeasePayWay(optionValue.get(0));
                break;
            case R.id.houseComefrom:
                mHouseSource.setComeFrom(optionValue.get(0));
                break;
            case R.id.houseSeeTime:
                mHouseSource.setSeeHouseTime(optionValue.get(0));
                break;
            case R.id.houseExpectTime:
                mHouseSource.excepted_time = optionValue.get(0);
                break;
            default:
                break;
        }
    }

    private void getOtherInfo(String doorId) {
    }

    /**
     * Fills labels and the model from an OtherInfo record, skipping empty values. The layout text
     * builds up piece by piece: room "3", hall "2" and no toilet leave "3室 2厅 ".
     */
    private void showOtherInfo(OtherInfo.HouseInfo info) {
        String str = "";
        if (!TextUtils.isEmpty(info.room)) {
            str = info.room+"室 ";
            houseType.setText(str);
            mHouseSource.setRoom(info.room);
        }
        if (!TextUtils.isEmpty(info.hall)) {
            str = str + info.hall+"厅 ";
            houseType.setText(str);
            mHouseSource.setHall(info.hall);
        }
        if (!TextUtils.isEmpty(info.toilet)) {
            str = str + info.toilet+"卫 ";
            houseType.setText(str);
            mHouseSource.setToilet(info.toilet);
        }
        if (!TextUtils.isEmpty(info.balcony)) {
            houseBalcony.setText(info.balcony);
            mHouseSource.setBalcony(info.balcony);
        }
        if (!TextUtils.isEmpty(info.kitchen)) {
            houseKitchen.setText(info.kitchen);
            mHouseSource.kitchen = info.kitchen;
        }
        // Build year is taken only when it has exactly four characters. Areas are taken only when
        // they parse to a non-zero value.
        if (!TextUtils.isEmpty(info.delivery_at) && info.delivery_at.length() == 4) {
            houseBuildYear.setText(info.delivery_at);
            mHouseSource.delivery_at = info.delivery_at;
        }
        if (!TextUtils.isEmpty(info.lift_number)) {
            houseLiftNumber.setText(info.lift_number);
            mHouseSource.lift_number = info.lift_number;
        }
        if (!TextUtils.isEmpty(info.arch_square) && Float.parseFloat(info.arch_square)!=0) {
            mHouseSource.setArchSquare(info.arch_square);
            houseBuildArea.setText(info.arch_square);
        }
        if (!TextUtils.isEmpty(info.used_square) && Float.parseFloat(info.used_square)!=0) {
            mHouseSource.setUsedSquare(info.used_square);
            houseUseArea.setText(info.used_square);
        }
        if (!TextUtils.isEmpty(info.community_type)) {
            mHouseSource.setCommunityType(info.community_type);
            houseProperty.setText(info.community_type);
        }
        if (!TextUtils.isEmpty(info.ownership_type)) {
            mHouseSource.setOwnershipType(info.ownership_type);
            houseOwnershipType.setText(info.ownership_type);
        }
        if (!TextUtils.isEmpty(info.ownership_year)) {
            mHouseSource.setOwnershipYear(info.ownership_year);
            houseOwnershipYear.setText(info.ownership_year);
        }
        if (!TextUtils.isEmpty(info.decoration_level)) {
            mHouseSource.setDecorationLevel(info.decoration_level);
            houseDecoration.setText(info.decoration_level);
        }
        if (!TextUtils.isEmpty(info.direction)) {
            mHouseSource.setDirection(info.direction);
            houseDirection.setText(info.direction);
        }
        if (!TextUtils.isEmpty(info.arch_type)) {
            mHouseSource.setArchType(info.arch_type);
            houseBuildType.setText(info.arch_type);
        }
        if (!TextUtils.isEmpty(info.arch_structure)) {
            mHouseSource.setArchStructure(info.arch_structure);
            houseBuildStructure.setText(info.arch_structure);
        }
        if (!TextUtils.isEmpty(info.heating_supply)) {
            mHouseSource.setHeatingSupply(info.heating_supply);
            houseHeatingSupply.setText(info.heating_supply);
        }
        if (!TextUtils.isEmpty(info.gas_supply)) {
            mHouseSource.setGasSupply(info.gas_supply);
            houseGasSupply.setText(info.gas_supply);
        }
        if (!TextUtils.isEmpty(info.level)) {
            mHouseSource.setLevel(info.level);
            houseLevel.setText(info.level);
        }
        if (!TextUtils.isEmpty(info.summary)) {
            mHouseSource.setSummary(info.summary);
            houseDes.setText(info.summary);
        }
    }

    @Override
    public void onBackPressed() {
        // On page one, back leaves the screen. On page two it slides back to page one and restores
        // the first title instead of finishing.
        switch (viewFlipper.getCurrentView().getId()) {
            case R.id.scrollViewOne:
                dismissInputMethod();
                super.onBackPressed();
                break;
            case R.id.scrollViewTwo:
                dismissInputMethod();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.layout_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.layout_out_to_right));
                viewFlipper.showPrevious();
                setTitleText("添加房源信息");
                break;
            default:
                break;
        }
    }

    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    PopupWindow mTitleWindow;
    /**
     * The title chosen in the popup. onActivityResult for PHOTO_PICKER matches groups and flat
     * images against it.
     */
    private String mCurrTitle;

    /**
     * The popup is built once and then reused. Each time it opens, the previous highlight is
     * cleared with updateUI(-1) and titles are re-fetched for the current layout, since they
     * depend on it.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            // The popup fills the screen width and is as tall as the screen metrics report. It is
            // focusable, so it takes key input while shown.
            mTitleWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) view.findViewById(R.id.list_title);
            ImageView back = (ImageView) view.findViewById(R.id.back);
            TextView title = (TextView) view.findViewById(R.id.title);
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
                    // Picking a title records it in mCurrTitle and opens the picker with from=1,
                    // that title and the current groups as "old_images". The result comes back
                    // with request code PHOTO_PICKER.
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("title", mCurrTitle);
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
     * Sends the six layout fields that img_add required to be set, and fills the title popup from
     * the reply.
     */
    private void getImageTitles() {
        showProgressDialog();
        String community_type = mHouseSource.getCommunityType();
        String room = mHouseSource.getRoom();
        String hall = mHouseSource.getHall();
        String toilet = mHouseSource.getToilet();
        String kitchen = mHouseSource.kitchen;
        String balcony = mHouseSource.getBalcony();

        mHouseRequest.getImageTitles(community_type, room, hall, toilet,
                kitchen, balcony, GetImageTitlesResult.class,
                new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {
                            // The first reply creates the adapter, and later replies only swap its
                            // data, so the list keeps the same adapter.
                            if (mTitleAdapter == null) {
                                mTitleAdapter = new ImageTitleAdapter(mContext, response.result.titles);
                                mTitleList.setAdapter(mTitleAdapter);
                            } else {
                                mTitleAdapter.setDataSource(response.result.titles);
                            }
                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Deletes one picture on the server and, on result code 1000, removes it locally. listPosition
     * must still point at the picture's group in mDisplayImages.
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {

                            if (response.result.code == 1000) { //正常返回
                                List<SourceImage.Pic> pics = mDisplayImages.get(listPosition).pics;
                                pics.remove(pic);
                                // A group left with no pictures is removed, which shifts the
                                // parent positions of the rows after it.
                                if (pics.size() == 0) {
                                    mDisplayImages.remove(listPosition);
                                }
                                mPicListAdapter.notifyDataSetChanged();
                                // Removes the first flat image with the same id and stops there.
                                for (int i = 0; i < mHouseSource.addSourcePics.size(); i++) {
                                    if (mHouseSource.addSourcePics.get(i).id == pic.id) {
                                        mHouseSource.addSourcePics.remove(i);
                                        break;
                                    }
                                }
                                AlertToast("删除成功");
                            } else {
                                AlertToast(response.result.message);
                            }
                        } else {
                            LogUtil.i("onResponse", response.response.message() +
                                    "--http_code=" + response.response.code());
                            AlertToast(getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Grid of pictures for a single title group, with drag support through DragGridBaseAdapter. It
     * shares data with the group and uses mParentPosition to reach the group again.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {
        /**
         * Position hidden while a drag is in progress. -1 means no cell is hidden.
         */
        private int mHidePosition = -1;
        /**
         * Index of the owning group in mDisplayImages. A recycled row resets it through
         * setParentPosition.
         */
        private int mParentPosition;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> dataSource, int position) {
            super(context, dataSource);
            mParentPosition = position;
        }

        public void setParentPosition(int position) {
            mParentPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_house_img_edit_grid, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, holder.imgPhoto, mImageOptions);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the parent position and pic captured when this cell was bound,
                            // so the delete targets this cell's group.
                            deleteSourceImage(mParentPosition, pic);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // Sends the whole group and the tapped index, with from=2, to the detail
                    // screen.
                    intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
                    intent.putExtra("position", position);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
            });
            // Position 0 is always labelled as the cover. This matches onActivityResult moving the
            // cover pic to the front and onChange flagging the first pic.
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
        public void updateUI(int position) {

        }

        /**
         * Moves the item at oldPosition to newPosition by swapping it step by step. For example,
         * [A,B,C,D] from 3 to 1 goes [A,B,D,C], then [A,D,B,C], ending with D at index 1.
         * Positions outside the list are ignored.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("HousePicEdit", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if (newPosition < mDatas.size() &&
                    oldPosition < mDatas.size()) {
                SourceImage.Pic temp = mDatas.get(oldPosition);
                if (oldPosition < newPosition) {
                    for (int i = oldPosition; i < newPosition; i++) {
                        Collections.swap(mDatas, i, i + 1);
                    }
                } else if (oldPosition > newPosition) {
                    for (int i = oldPosition; i > newPosition; i--) {
                        Collections.swap(mDatas, i, i - 1);
                    }
                }
                // After the swaps, the moved item is already at newPosition, so this set writes
                // the same element again.
                mDatas.set(newPosition, temp);
            }
        }

        @Override
        public void setHideItem(int hidePosition) {
            // Only a non-negative position triggers a redraw; -1 just records that no cell is
            // hidden.
            this.mHidePosition = hidePosition;
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View view) {
                imgPhoto = (ImageView) view.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) view.findViewById(R.id.delete);
                txtCover = (TextView) view.findViewById(R.id.txt_cover);
                view.setTag(this);
            }
        }
    }

    /**
     * One row per title group: shows the title, the dimensions and an embedded drag grid bound to
     * that group's pictures.
     */
    public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {

        public HousePicEditListAdapter(Context context, List<SourceImage> dataSource) {
            super(context, dataSource);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SourceImage image = mDatas.get(position);
            if (image != null) {
                holder.title_txt.setText(image.title);
                // "户型图" groups have no size line. Other groups show length, width and height,
                // using empty text for missing values, for example "长: 4米 宽: 3米 高: 米".
                if ("户型图".equals(image.title)){
                    holder.size_txt.setVisibility(View.GONE);
                }else{
                    holder.size_txt.setVisibility(View.VISIBLE);
                    holder.size_txt.setText("长: " + (image.length == null ? "" : image.length) + "米 "
                            + "宽: " + (image.width == null ? "" : image.width) + "米 "
                            + "高: " + (image.height == null ? "" : image.height) + "米");
                }

                // The grid adapter in a recycled row is reused, so its parent position and data
                // must be reset for this row before the grid draws.
                holder.gridAdapter.setParentPosition(position);
                holder.gridAdapter.setDataSource(image.pics);
                holder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                    @Override
                    public void onChange(int fromPosition, int toPosition) {
                        // A drag that touches position 0 changes the cover. Whatever pic is first
                        // in image.pics when this fires becomes the cover among the flat images
                        // with the same title, and all others are cleared.
                        if (fromPosition == 0 || toPosition == 0) {
                            int coverId = image.pics.get(0).id;
                            for (SourceImageResult.SourceImage image2:mHouseSource.addSourcePics) {
                                if (image.title.equals(image2.title)) {
                                    image2.isCover = image2.id == coverId;
                                }
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_title)
            TextView title_txt;

            @ViewInject(R.id.txt_size)
            TextView size_txt;

            @ViewInject(R.id.gv_image)
            NoScrollDragGridView gridView;

            HousePicEditGridAdapter gridAdapter;

            /**
             * xUtils injects the three views. One grid adapter is created per row view and kept in
             * the holder for reuse.
             */
            public ViewHolder(View view) {
                x.view().inject(this, view);
                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                view.setTag(this);
            }
        }
    }
}
