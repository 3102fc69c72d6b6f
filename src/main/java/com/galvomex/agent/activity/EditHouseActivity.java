/*
 * Loads one house listing by the integer id passed in the intent, shows it across three swipeable
 * form pages, and lets the agent change it and send it back as an update. Every edit, whether from
 * the single-choice option dialog, the room/hall/toilet wheel, the year picker, the two
 * multi-check grids or the text fields, is written into one shared HouseSource object, and
 * modifyHouse sends that object whole. The listing and the option lists come back from separate
 * asynchronous requests in either order, so the isSelectChecked flag defers ticking grid items
 * until both are present. Photo groups are edited through a title popup and a picker activity
 * whose result is merged into editPics and addSourcePics. Watchers on the area and price fields
 * keep the per-square-metre labels current as the agent types.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.CheckMutiGridAdapter;
import com.galvomex.agent.adapter.ImageTitleAdapter;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetHouseSourceResult;
import com.galvomex.agent.entity.GetImageTitlesResult;
import com.galvomex.agent.entity.HouseSource;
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
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.widget.dragview.NoScrollDragGridView;
import com.galvomex.agent.widget.wheel.HouseTypeDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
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

public class EditHouseActivity extends BaseActivity {

    /**
     * Request code for the photo picker started from the title popup. onActivityResult ignores
     * every other request code. It is unrelated to the result code 2 that this activity sets for
     * its caller.
     */
    private static final int PHOTO_PICKER = 2;

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.open)
    private Button open;
    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.saveOpen)
    private Button saveOpen;
    /**
     * Holds the three form pages built in initViewpager. Its page index is kept in step with the
     * radio buttons of mHouseInfoRg.
     */
    @ViewInject(R.id.vp_house)
    private ViewPager mHouseInfoVp;
    /**
     * Tab strip for the three pages. onCheckChanged maps each radio id to page 0, 1 or 2.
     */
    @ViewInject(R.id.rg_house)
    private RadioGroup mHouseInfoRg;

    /**
     * Bar shown when saving is allowed but opening is not. Both bars start hidden in
     * getHouseSource and initHouseInfo shows at most one of them.
     */
    @ViewInject(R.id.ll_SaveWithoutOpen)
    private LinearLayout ll_SaveWithoutOpen;
    @ViewInject(R.id.ll_SaveAndOpen)
    private LinearLayout ll_SaveAndOpen;

    //信息条目
    @ViewInject(R.id.houseBasicInfo)
    private TextView houseBasicInfo;
    /**
     * Shows text such as "3室 2厅 1卫". The values behind it live in mHouseSource room, hall and
     * toilet, which are set directly and never parsed back from this text.
     */
    @ViewInject(R.id.houseType)
    private TextView houseType;
    @ViewInject(R.id.houseBalcony)
    private TextView houseBalcony;
    /**
     * Multi-check grid of supporting facilities. Its adapter is built from options.supporting, and
     * checkInput1 copies its checked items into the listing.
     */
    @ViewInject(R.id.houseInnerGridview)
    private NoScrollGridView houseInnerGridview;
    /**
     * Multi-check grid of feature tags. Each checked label maps to one boolean flag on the
     * listing, both when loading and in checkInput2.
     */
    @ViewInject(R.id.houseFeatureGridview)
    private NoScrollGridView houseFeatureGridview;
    @ViewInject(R.id.houseKitchen)
    private TextView houseKitchen;
    /**
     * Shows a four-digit year, and the same string is stored in delivery_at.
     */
    @ViewInject(R.id.houseBuildYear)
    private TextView houseBuildYear;
    @ViewInject(R.id.houseLiftNumber)
    private TextView houseLiftNumber;
    /**
     * Its text is the divisor for both unit-price labels, and checkInput1 copies it into
     * archSquare.
     */
    @ViewInject(R.id.houseBuildArea)
    private EditText houseBuildArea;
    @ViewInject(R.id.houseUseArea)
    private EditText houseUseArea;
    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;
    /**
     * Displays a masked name and takes no keyboard input. The real name stays in the listing, and
     * that stored value is what checkInput1 validates.
     */
    @ViewInject(R.id.houseOwnerName)
    private EditText houseOwnerName;
    /**
     * Always shows eleven asterisks. A tap only explains why it is locked when the listing forbids
     * mobile edits.
     */
    @ViewInject(R.id.houseOwnerMobile)
    private EditText houseOwnerMobile;
    @ViewInject(R.id.houseOwnerEmail)
    private EditText houseOwnerEmail;
    @ViewInject(R.id.houseOwnerQQ)
    private EditText houseOwnerQQ;
    @ViewInject(R.id.houseOwnerWechat)
    private EditText houseOwnerWechat;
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
    @ViewInject(R.id.houseLevel)
    private TextView houseLevel;
    /**
     * The sale status can be chosen only when buttons.if_edit_sale_status is true. The open button
     * also overwrites it before sending.
     */
    @ViewInject(R.id.houseStatue)
    private TextView houseStatue;

    @ViewInject(R.id.houseTitle)
    private EditText houseTitle;
    @ViewInject(R.id.houseCategory)
    private TextView houseCategory;
    /**
     * Lower sale price, read by checkInput2 only when the category is sale or both.
     */
    @ViewInject(R.id.houseSaleLowPrice)
    private EditText houseSaleLowPrice;
    /**
     * Asking sale price. Each change recomputes the sale unit price through its watcher.
     */
    @ViewInject(R.id.houseSalePrice)
    private EditText houseSalePrice;
    /**
     * Read-only label. The unit price that is sent comes from saleAveragePrice, not from this
     * text.
     */
    @ViewInject(R.id.houseUnitPrice)
    private TextView houseUnitPrice;
    @ViewInject(R.id.houseSalePayWay)
    private TextView houseSalePayWay;
    @ViewInject(R.id.houseRentLowPrice)
    private EditText houseRentLowPrice;
    @ViewInject(R.id.houseRentPrice)
    private EditText houseRentPrice;
    /**
     * Read-only label for rent per square metre, filled from rentAveragePrice.
     */
    @ViewInject(R.id.houseUnitPriceSb)
    private TextView houseUnitPriceSb;
    @ViewInject(R.id.houseRentPayWay)
    private TextView houseRentPayWay;
    @ViewInject(R.id.houseExpectTime)
    private TextView houseExpectTime;
    @ViewInject(R.id.houseDes)
    private EditText houseDes;

    //为false时，需在适配器创建后补设选中项
    private boolean isSelectChecked = true;

    /**
     * Source of the owner. checkInput2 requires a value for it.
     */
    @ViewInject(R.id.houseComefrom)
    private TextView houseComefrom;
    /**
     * Viewing-time choice. checkInput2 also requires it.
     */
    @ViewInject(R.id.houseSeeTime)
    private TextView houseSeeTime;

    //价格标签
    @ViewInject(R.id.saleLowPrice)
    private TextView saleLowPrice;
    /**
     * Caption labels are drawn black when they apply to the current category and in the hint
     * colour otherwise. The same colour scheme appears in setOptionsValues and initHouseInfo.
     */
    @ViewInject(R.id.salePrice)
    private TextView salePrice;
    @ViewInject(R.id.salePayWay)
    private TextView salePayWay;
    @ViewInject(R.id.rentLowPrice)
    private TextView rentLowPrice;
    @ViewInject(R.id.rentPrice)
    private TextView rentPrice;
    @ViewInject(R.id.rentPayWay)
    private TextView rentPayWay;

    /**
     * Caption for the sale unit price, recoloured by category like the price captions.
     */
    @ViewInject(R.id.unitPrice)
    private TextView unitPrice;
    @ViewInject(R.id.unitPriceSb)
    private TextView unitPriceSb;

    //*号
    @ViewInject(R.id.saleLowPriceXing)
    private TextView saleLowPriceXing;
    /**
     * Star markers are orange for the fields that are required under the current category and in
     * the hint colour for the rest.
     */
    @ViewInject(R.id.salePriceXing)
    private TextView salePriceXing;
    @ViewInject(R.id.salePayWayXing)
    private TextView salePayWayXing;
    @ViewInject(R.id.rentLowPriceXing)
    private TextView rentLowPriceXing;
    @ViewInject(R.id.rentPriceXing)
    private TextView rentPriceXing;
    @ViewInject(R.id.rentPayWayXing)
    private TextView rentPayWayXing;

    //出售平均单价
    private String saleAveragePrice = "";
    //出租平均单价
    private String rentAveragePrice = "";

    /**
     * List with one row per photo group (a SourceImage with a title). Each row holds a draggable
     * grid of that group's pictures.
     */
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;

    /**
     * A single dialog reused for every single-choice field. The field it fills is told apart later
     * by the view id passed along with the data.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Three-wheel picker for room, hall and toilet counts. Its ranges come from the option lists
     * each time it opens.
     */
    private HouseTypeDialog mHouseTypeDialog;

    /**
     * Stays null until the options arrive from the server or the preference cache. Almost every
     * field tap checks it and fetches the options first if it is missing.
     */
    private CommonOptions mCommonOptions;

    /**
     * Sends the request that fetches the shared option lists.
     */
    private CommonRequest mCommonRequest;
    /**
     * Sends the listing-level requests: get, update, image titles and image deletion.
     */
    private HouseRequest mHouseRequest;

    /**
     * Taken from the "id" intent extra, defaulting to 0, and sent as a string to both the get and
     * the update request.
     */
    private int mHouseId;
    /**
     * The one mutable model for the whole form. It is null until getHouseSource succeeds. Dialogs
     * write into it at once, while text fields are copied in only by checkInput1 and checkInput2.
     */
    private HouseSource mHouseSource;
    /**
     * The three page views in fixed order (house, requirement, owner), which matches the
     * radio-button-to-page mapping.
     */
    private List<View> mViewList = new ArrayList<View>();

    /**
     * Created only once options exist. initHouseInfo and checkInput1 both test it for null.
     */
    private CheckMutiGridAdapter houseInnerAdapter;
    private CheckMutiGridAdapter houseFeatureAdapter;

    /**
     * Created in initHouseInfo when the listing has editPics, or in onActivityResult after the
     * first photo change.
     */
    private HousePicEditListAdapter mPicListAdapter;
    /**
     * Shared by every grid cell. It shows a placeholder while loading, for an empty url and on
     * failure, caches in memory and on disk, and decodes as RGB_565.
     */
    private DisplayImageOptions mImageOptions;

    /**
     * One handler for every clickable id listed in the annotation. xUtils binds it by that
     * annotation, which is why it can stay private. Any new clickable id must be added to the
     * annotation as well as to the switch.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.open, R.id.save, R.id.saveOpen, R.id.houseBasicInfo,
            R.id.houseType, R.id.houseBalcony, R.id.houseKitchen, R.id.houseBuildYear, R.id.houseLiftNumber,
            R.id.houseProperty, R.id.houseOwnershipType, R.id.houseOwnershipYear, R.id.houseDecoration,
            R.id.houseDirection, R.id.houseBuildType, R.id.houseBuildStructure, R.id.houseHeatingSupply,
            R.id.houseGasSupply, R.id.houseStatue, R.id.houseCategory, R.id.houseSalePayWay, R.id.houseRentPayWay,
            R.id.houseExpectTime, R.id.houseComefrom, R.id.houseSeeTime, R.id.houseOwnerMobile, R.id.img_add,
            R.id.back, R.id.houseLevel})
    private void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Opening requires both pages to pass validation. Status and type are overwritten only
            // after both checks pass, so a rejected attempt leaves them as they were.
            case R.id.open://发布
                if (!checkInput1() || !checkInput2()) {
                    return;
                }
                mHouseSource.sale_status = "流通";
                mHouseSource.type = "open";
                modifyHouse();
                break;
            // Only checkInput1 runs here. Title, summary, prices and feature flags are copied into
            // the listing by checkInput2, so on this path those fields are sent as the listing
            // last held them.
            case R.id.save://保存修改
                if (!checkInput1()) {
                    return;
                }
                modifyHouse();
                break;
            // Same checks as open, but the sale status and type are sent as they stand instead of
            // being forced.
            case R.id.saveOpen://保存并发布
                if (!checkInput1() || !checkInput2()) {
                    return;
                }
                modifyHouse();
                break;
            // Hands the current location names to BasicInfoActivity. It is started without a
            // result, so nothing it returns flows back into mHouseSource here.
            case R.id.houseBasicInfo:
                if (mHouseSource == null) {
                    return;
                }
                bundle = new Bundle();
                bundle.putString("communityName", mHouseSource.communityName);
                bundle.putString("ridgepoleName", mHouseSource.getRidgepoleName());
                bundle.putString("unityName", mHouseSource.getUnityName());
                bundle.putString("floorName", mHouseSource.getFloorName());
                bundle.putString("doorName", mHouseSource.getDoorName());
                bundle.putString("totalFloor", mHouseSource.total_floor);
                startActivity(new Intent(mContext, BasicInfoActivity.class).putExtra("bundle", bundle));
                break;
            // With options missing, this fetches them and passes houseType to the callback.
            // showOptionsDialog has no branch for this id, so the wheel opens only on a later tap.
            case R.id.houseType://户型
                if (mCommonOptions == null) {
                    getOptionsData(houseType);
                } else {
                    // Each wheel's range is the first and last entry of its option list parsed as
                    // an integer. For example, room_add of "1" through "9" gives 1..9. The lists
                    // must therefore be non-empty, numeric and ordered from smallest to largest.
                    mHouseTypeDialog.setValue(Integer.parseInt(mCommonOptions.options.room_add.get(0)), Integer
                                    .parseInt(mCommonOptions.options.room_add.get(mCommonOptions.options.room_add.size()
                                    - 1)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(0)), Integer
                                    .parseInt(mCommonOptions.options.hall_add.get(mCommonOptions.options.hall_add.size()
                                    - 1)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(0)), Integer
                                    .parseInt(mCommonOptions.options.toilet_add.get(mCommonOptions.options.toilet_add
                                            .size() - 1)));
                    mHouseTypeDialog.setTitle("请选择户型");
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog.OnSelectListener() {

                        @Override
                        public void onClick(int room, int hall, int toilet) {
                            // Values are stored as plain numeric strings. For example, room 3,
                            // hall 2, toilet 1 stores "3", "2", "1" and shows "3室 2厅 1卫".
                            houseType.setText(room + "室 " + hall + "厅 " + toilet + "卫");
                            mHouseSource.setRoom("" + room);
                            mHouseSource.setHall("" + hall);
                            mHouseSource.setToilet("" + toilet);
                        }
                    });
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.houseBalcony:
                if (mCommonOptions == null) {
                    getOptionsData(houseBalcony);
                } else {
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
            // The allowed range runs from exactly 70 years before today up to today, on a single
            // non-cyclic year wheel.
            case R.id.houseBuildYear:
                Calendar start = Calendar.getInstance();
                start.add(Calendar.YEAR, -70);
                Calendar end = Calendar.getInstance();
                TimePickerDialog yearDialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener
                        () {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The chosen instant is formatted as a four-digit year (for example
                        // "1998"), which is both shown and stored as delivery_at.
                        String time = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(millseconds));
                        houseBuildYear.setText(time);
                        mHouseSource.delivery_at = time;
                    }
                }).setTitleStringId("请选择建成年份").setCyclic(false).setMinMillseconds(start.getTimeInMillis())
                        .setMaxMillseconds(end.getTimeInMillis()).setType(Type.YEAR).setThemeColor(getResources()
                        .getColor(R.color.app_theme_color)).setWheelItemTextNormalColor(getResources().getColor(R
                        .color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color
                        .blackfont)).setWheelItemTextSize(16).setToolBarTextColor(getResources().getColor(R.color.white)).build();
                yearDialog.show(getSupportFragmentManager(), "timeDialog");
                break;
            case R.id.houseLiftNumber:
                if (mCommonOptions == null) {
                    getOptionsData(houseLiftNumber);
                } else {
                    showOptionsDialog(houseLiftNumber);
                }
                break;
            case R.id.houseProperty:
                if (mCommonOptions == null) {
                    getOptionsData(houseProperty);
                } else {
                    showOptionsDialog(houseProperty);
                }
                break;
            // The field takes no keyboard input. A tap only shows the server's explanation when
            // mobile editing is not allowed and does nothing otherwise.
            case R.id.houseOwnerMobile:
                // Reads the permission flags of the loaded listing.
                if (!mHouseSource.buttons.if_edit_mobile) {
                    showDialog("提示", mHouseSource.buttons.if_edit_mobile_message, getString(R.string.confirm), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                }
                break;
            case R.id.houseOwnershipType:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipType);
                } else {
                    showOptionsDialog(houseOwnershipType);
                }
                break;
            case R.id.houseOwnershipYear:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipYear);
                } else {
                    showOptionsDialog(houseOwnershipYear);
                }
                break;
            case R.id.houseDecoration:
                if (mCommonOptions == null) {
                    getOptionsData(houseDecoration);
                } else {
                    showOptionsDialog(houseDecoration);
                }
                break;
            case R.id.houseDirection:
                if (mCommonOptions == null) {
                    getOptionsData(houseDirection);
                } else {
                    showOptionsDialog(houseDirection);
                }
                break;
            case R.id.houseBuildType:
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildType);
                } else {
                    showOptionsDialog(houseBuildType);
                }
                break;
            case R.id.houseBuildStructure:
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildStructure);
                } else {
                    showOptionsDialog(houseBuildStructure);
                }
                break;
            case R.id.houseHeatingSupply:
                if (mCommonOptions == null) {
                    getOptionsData(houseHeatingSupply);
                } else {
                    showOptionsDialog(houseHeatingSupply);
                }
                break;
            case R.id.houseGasSupply:
                if (mCommonOptions == null) {
                    getOptionsData(houseGasSupply);
                } else {
                    showOptionsDialog(houseGasSupply);
                }
                break;
            case R.id.houseLevel:
                if (mCommonOptions == null) {
                    getOptionsData(houseLevel);
                } else {
                    showOptionsDialog(houseLevel);
                }
                break;
            // The permission check comes before any option fetch, so a locked status never
            // triggers a request.
            case R.id.houseStatue:
                if (!mHouseSource.buttons.if_edit_sale_status) {
                    showDialog("提示", mHouseSource.buttons.if_edit_sale_status_message, getString(R.string.confirm),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                    return;
                }
                // Reached only when status editing is allowed.
                if (mCommonOptions == null) {
                    getOptionsData(houseStatue);
                } else {
                    showOptionsDialog(houseStatue);
                }
                break;
            case R.id.houseCategory:
                if (mCommonOptions == null) {
                    getOptionsData(houseCategory);
                } else {
                    showOptionsDialog(houseCategory);
                }
                break;
            case R.id.houseSalePayWay:
                if (mCommonOptions == null) {
                    getOptionsData(houseSalePayWay);
                } else {
                    showOptionsDialog(houseSalePayWay);
                }
                break;
            case R.id.houseRentPayWay:
                if (mCommonOptions == null) {
                    getOptionsData(houseRentPayWay);
                } else {
                    showOptionsDialog(houseRentPayWay);
                }
                break;
            case R.id.houseExpectTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseExpectTime);
                } else {
                    showOptionsDialog(houseExpectTime);
                }
                break;
            case R.id.houseComefrom:
                if (mCommonOptions == null) {
                    getOptionsData(houseComefrom);
                } else {
                    showOptionsDialog(houseComefrom);
                }
                break;
            case R.id.houseSeeTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseSeeTime);
                } else {
                    showOptionsDialog(houseSeeTime);
                }
                break;
            // Before the title popup opens, this checks property type, room, hall, toilet, kitchen
            // and balcony in order, because getImageTitles sends exactly these values to get the
            // photo categories. The first empty one is reported and stops the flow.
            case R.id.img_add:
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
                if (TextUtils.isEmpty(mHouseSource.kitchen)) {
                    AlertToast("请选择厨房");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getBalcony())) {
                    AlertToast("请选择阳台");
                    return;
                }

                // Opens the category popup, which in turn fetches the titles.
                showImageTitleWindow();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Tab-to-page mapping. The page listener in registerEvents does the reverse, so rb_house,
     * rb_requirement and rb_owner must pair with pages 0, 1 and 2 in both places.
     */
    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.rg_house)
    private void onCheckChanged(RadioGroup group, int checkedId) {//导航切换
        switch (checkedId) {
            case R.id.rb_house:
                mHouseInfoVp.setCurrentItem(0, true);
                break;

            case R.id.rb_requirement:
                mHouseInfoVp.setCurrentItem(1, true);
                break;

            case R.id.rb_owner:
                mHouseInfoVp.setCurrentItem(2, true);
                break;
        }
    }

    /**
     * Built once on first use and then reused. onActivityResult dismisses it when a photo result
     * arrives.
     */
    PopupWindow mTitleWindow;

    /**
     * Created on the first successful titles response. Later responses replace its data instead of
     * creating a new adapter.
     */
    ImageTitleAdapter mTitleAdapter;
    /**
     * List inside the popup. Its item click launches the photo picker.
     */
    ListView mTitleList;
    /**
     * The photo category picked last. onActivityResult uses it to find the group to change, so it
     * must be set before the picker starts, which the popup item click does.
     */
    private String mCurrTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edithouse);
    }

    /**
     * The order matters. The pages are inflated and injected before any request, so the response
     * handlers find real widgets. The listing request and the options are then started
     * independently, and whichever arrives second completes the grid selections.
     */
    @Override
    public void init() {
        super.init();

        // With no extra given, the id is 0 and the listing is requested as "0".
        mHouseId = getIntent().getIntExtra("id", 0);
        // RGB_565 uses two bytes per pixel instead of four. ImageScaleType.NONE keeps the decoded
        // size unscaled.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mHouseTypeDialog = new HouseTypeDialog(mContext);

        // Must run before getHouseSource and initCheckMutiGridAdapter, since the widgets they fill
        // are injected from the page layouts here.
        initViewpager();

        getHouseSource();
        // The flag defaults to true, so a missing preference means fetching. Passing null as the
        // view means no dialog opens after the fetch, and only the grids are built.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            // The cached copy written by getOptionsData is read here. The grid adapters are built
            // from it at once, with no request.
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Keeps the tab strip in step with swipes. A swipe to page 1 checks rb_requirement, which
        // fires onCheckChanged back toward the page already shown.
        mHouseInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {

                    case 0:
                        mHouseInfoRg.check(R.id.rb_house);
                        break;

                    case 1:
                        mHouseInfoRg.check(R.id.rb_requirement);
                        break;

                    case 2:
                        mHouseInfoRg.check(R.id.rb_owner);
                        break;
                }
            }
        });
        // Receives every confirmed choice from the shared options dialog, whichever field opened
        // it.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {

            @Override
            public void onSelect(List<String> selectStr, View v, int choiceMode) {
                // Only TextView targets are handled, and every target set in showOptionsDialog is
                // one.
                if (v instanceof TextView) {
                    // Joins the selections, each followed by a space. For example, "南" and "北"
                    // become "南 北 ", with a trailing space. An empty selection clears the field.
                    if (selectStr.size() > 0) {
                        String checkedString = "";
                        for (String item : selectStr) {
                            checkedString += item + " ";
                        }
                        ((TextView) v).setText(checkedString);
                    } else if (selectStr.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    // The text is updated even before the listing arrives, but the model is
                    // written only once mHouseSource exists.
                    if (mHouseSource == null) {
                        return;
                    }
                    // Only the first selection reaches the model, which matches the single-choice
                    // mode every field uses.
                    setOptionsValues(v, selectStr);
                }
            }
        });
        // Tapping a cell toggles its checked state in the adapter. The checked list is read later
        // by checkInput1.
        houseInnerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseInnerAdapter.updateUI(position);
            }

        });
        // Same toggling for feature tags. checkInput2 turns the checked labels back into flags.
        houseFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseFeatureAdapter.updateUI(position);
            }

        });
        //监听出售价格变化，自动计算出售单价
        houseSalePrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty price clears the label. With the area empty, the method returns and leaves
            // both the label and saleAveragePrice as an earlier calculation left them.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    houseUnitPrice.setText("");
                } else {
                    if (TextUtils.isEmpty(houseBuildArea.getText().toString().trim())) {
                        return;
                    }
                    // The sale price is multiplied by 10000 before dividing by the area, so the
                    // price field is taken in units of 10,000 yuan. For example, 150 over 100 ㎡
                    // gives 150 * 10000 / 100 = 15000.0, shown as "15000.0元/㎡". The area comes
                    // from the build area field as currently typed.
                    saleAveragePrice = "" + (
                            Float.parseFloat(houseSalePrice.getText().toString().trim())
                                    * 10000.0F / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                    // For example, a price of "0" gives 0.0, so the label is blanked.
                    // saleAveragePrice still keeps the string "0.0".
                    if (Float.parseFloat(saleAveragePrice) == 0) {
                        houseUnitPrice.setText("");
                    } else {
                        houseUnitPrice.setText(saleAveragePrice + "元/㎡");
                    }
                }

            }
        });
        //监听出租价格变化，自动计算平均租金
        houseRentPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirror of the sale watcher for rent. An empty rent clears the label, and an empty
            // area returns with the earlier values kept.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    houseUnitPriceSb.setText("");
                } else {
                    if (TextUtils.isEmpty(houseBuildArea.getText().toString().trim())) {
                        return;
                    }
                    // Rent is divided by the area without any scaling. For example, 3000 over 100
                    // ㎡ gives 30.0, shown as "30.0元/㎡". As with the sale price, the divisor is the
                    // area as typed in the build area field.
                    rentAveragePrice = "" + (
                            Float.parseFloat(houseRentPrice.getText().toString().trim())
                                    / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                    // A rent of "0" gives 0.0 and blanks the label, while rentAveragePrice keeps
                    // "0.0".
                    if (Float.parseFloat(rentAveragePrice) == 0) {
                        houseUnitPriceSb.setText("");
                    } else {
                        houseUnitPriceSb.setText(rentAveragePrice + "元/㎡");
                    }
                }
            }
        });
        //监听建筑面积变化，自动计算平均售价和租价
        houseBuildArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An area change recomputes whichever of the two unit prices has a price typed in,
            // using the same formulas as the price watchers. For example, sale "120" over area
            // "60" gives 20000.0, and rent "1800" over "60" gives 30.0.
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the area blanks both labels, but the two stored average strings keep
                // their last values.
                if (s.toString().trim().length() == 0) {
                    houseUnitPrice.setText("");
                    houseUnitPriceSb.setText("");
                } else {
                    if (!TextUtils.isEmpty(houseSalePrice.getText().toString().trim())) {
                        saleAveragePrice = "" + (
                                Float.parseFloat(houseSalePrice.getText().toString().trim())
                                        * 10000.0F / Float.parseFloat(houseBuildArea.getText().toString()
                                        .trim()));
                        if (Float.parseFloat(saleAveragePrice) == 0) {
                            houseUnitPrice.setText("");
                        } else {
                            houseUnitPrice.setText(saleAveragePrice + "元/㎡");
                        }
                    }
                    if (!TextUtils.isEmpty(houseRentPrice.getText().toString().trim())) {
                        rentAveragePrice = "" + (
                                Float.parseFloat(houseRentPrice.getText().toString().trim())
                                        / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                        if (Float.parseFloat(rentAveragePrice) == 0) {
                            houseUnitPriceSb.setText("");
                        } else {
                            houseUnitPriceSb.setText(rentAveragePrice + "元/㎡");
                        }
                    }
                }
            }
        });
        //禁止选择复制粘贴
        ActionMode.Callback callback = new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            // Returning false here stops the text-selection action mode from starting, so the cut,
            // copy and paste menu never appears on the fields that use this callback.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        };
        // Applied only to the four price fields. The area and the other text fields keep the
        // normal selection menu.
        houseSalePrice.setCustomSelectionActionModeCallback(callback);
        houseSaleLowPrice.setCustomSelectionActionModeCallback(callback);
        houseRentPrice.setCustomSelectionActionModeCallback(callback);
        houseRentLowPrice.setCustomSelectionActionModeCallback(callback);
    }

    /**
     * Inflates the three pages without a parent and binds their widgets into this activity's
     * fields. The ViewPager then shows the same three view objects for the activity's lifetime.
     */
    private void initViewpager() {
        View houseView = getLayoutInflater().inflate(R.layout.info_house, null);
        View requirementView = getLayoutInflater().inflate(R.layout.info_requirement, null);
        View ownerView = getLayoutInflater().inflate(R.layout.info_owner, null);

        // Each page is injected on its own because the form widgets are declared in the page
        // layouts, not in the activity layout.
        x.view().inject(this, houseView);
        x.view().inject(this, requirementView);
        x.view().inject(this, ownerView);

        mViewList.add(houseView);
        mViewList.add(requirementView);
        mViewList.add(ownerView);

        // The adapter holds the same list instance, so the pages must be added before it is set.
        mHouseInfoVp.setAdapter(new HousePagerAdapter(mViewList));
    }

    /**
     * Builds both grid adapters from the loaded options, so mCommonOptions must be non-null on
     * entry. Each call replaces both adapters, which drops any items ticked so far.
     */
    private void initCheckMutiGridAdapter() {
        // 室内设施
        houseInnerAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.supporting);
        houseInnerGridview.setAdapter(houseInnerAdapter);
        // 房源特色
        houseFeatureAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.tags);
        houseFeatureGridview.setAdapter(houseFeatureAdapter);
        //房源信息先于适配器就绪时，在此补设选中项
        if (!isSelectChecked) {
            if (mHouseSource != null && mHouseSource.getSupporting() != null) {
                houseInnerAdapter.setCheckedOptions(mHouseSource.getSupporting());
            }
            if (mHouseSource != null) {
                // Turns each true flag into its tag label. For example, is_school and no_tax both
                // true give "学区房" and "满五年". The labels must match the entries of options.tags
                // exactly for the grid to tick them, and the same mapping appears in initHouseInfo
                // and checkInput2.
                List<String> houseFeatureList = new ArrayList<>();
                if (mHouseSource.is_school) {
                    houseFeatureList.add("学区房");
                }
                if (mHouseSource.is_subway) {
                    houseFeatureList.add("地铁房");
                }
                if (mHouseSource.is_sun) {
                    houseFeatureList.add("采光好");
                }
                if (mHouseSource.is_view) {
                    houseFeatureList.add("视野好");
                }
                if (mHouseSource.is_urgent) {
                    houseFeatureList.add("急切");
                }
                if (mHouseSource.is_full) {
                    houseFeatureList.add("全款");
                }
                if (mHouseSource.is_weiyi) {
                    houseFeatureList.add("唯一住房");
                }
                if (mHouseSource.no_tax) {
                    houseFeatureList.add("满五年");
                }
                houseFeatureAdapter.setCheckedOptions(houseFeatureList);
            }
        }
    }

    /**
     * Fetches the option lists only when none are loaded yet, with the token read from preferences
     * ("" if absent). On success it also stores them for later launches. The view argument names
     * the field whose dialog should open when the data arrives, and null means only build the
     * grids.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // An incomplete response leaves mCommonOptions null, so the next field tap simply
                // tries again.
                if (response == null || response.result == null || response.result.options == null) {
                    return;
                }
                CommonOptions result = response.result;
                mCommonOptions = result;
                // This cached copy is what init reads when the "if_change_config" preference is
                // false.
                PreferenceUtils.writeObjectConfig("common_option", result, mContext);
                CommonOptions.Options options = result.options;
                // Opens the dialog for the field that was tapped, then builds the grids if the
                // cache path did not already build them.
                if (options != null && v != null) {
                    showOptionsDialog(v);
                    if (houseInnerAdapter == null || houseFeatureAdapter == null) {
                        initCheckMutiGridAdapter();
                    }
                }
                if (options != null && v == null) {
                    initCheckMutiGridAdapter();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the network-unavailable message is shown. Any other failure passes
                // silently, and the next tap retries because mCommonOptions is still null.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        };
        // Guards against a second request once the options are loaded.
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * Requests the listing behind a progress dialog and fills the form on success. Both button
     * bars stay hidden until the permission flags in the response decide which one to show.
     */
    private void getHouseSource() {
        showProgressDialog();
        ll_SaveAndOpen.setVisibility(View.GONE);
        ll_SaveWithoutOpen.setVisibility(View.GONE);
        OkHttpCallback<GetHouseSourceResult> callback = new OkHttpCallback<GetHouseSourceResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseSourceResult> response) {
                hideProgressDialog();

                // OkHttpUtil.checkCode gets the parsed result first, and the method stops here
                // when it rejects it.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                // The listing is taken only on HTTP 200, and initHouseInfo then fills every page
                // from it.
                if (response.response.code() == 200) {
                    mHouseSource = response.result.houseSource;
                    initHouseInfo();
                } else {
                    AlertToast("获取房源信息失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "获取房源信息失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        };
        // Sends the id as a decimal string, for example 42 becomes "42".
        mHouseRequest.getHouseSourceInfo(mHouseId + "", GetHouseSourceResult.class, callback);
    }

    /**
     * Sets up and shows the shared dialog for one field, with a title, single-choice mode and that
     * field's option list. Each branch passes its own TextView, and the select listener and
     * setOptionsValues tell fields apart by that view's id. houseType and houseBasicInfo have no
     * branch here.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.houseBalcony://阳台
                mOptionsDialog.setTitle("请选择阳台个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.balcony_add, houseBalcony);
                break;
            case R.id.houseKitchen://厨房
                mOptionsDialog.setTitle("请选择厨房个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.kitchen_add, houseKitchen);
                break;
            case R.id.houseLiftNumber://电梯个数
                mOptionsDialog.setTitle("请选择电梯个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.lift_number_add, houseLiftNumber);
                break;
            case R.id.houseProperty://物业类型
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, houseProperty);
                break;
            case R.id.houseOwnershipType://产权性质
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, houseOwnershipType);
                break;
            case R.id.houseOwnershipYear://产权年限
                mOptionsDialog.setTitle("请选择产权年限");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipYear, houseOwnershipYear);
                break;
            case R.id.houseDecoration://装修
                mOptionsDialog.setTitle("请选择装修");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, houseDecoration);
                break;
            case R.id.houseDirection://朝向
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, houseDirection);
                break;
            case R.id.houseBuildType://建筑类型
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, houseBuildType);
                break;
            case R.id.houseBuildStructure://建筑结构
                mOptionsDialog.setTitle("请选择建筑结构");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, houseBuildStructure);
                break;
            case R.id.houseHeatingSupply://暖气
                mOptionsDialog.setTitle("请选择暖气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.heatingSupply, houseHeatingSupply);
                break;
            case R.id.houseGasSupply://天然气
                mOptionsDialog.setTitle("请选择天然气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.gasSupply, houseGasSupply);
                break;
            case R.id.houseStatue://房源状态
                mOptionsDialog.setTitle("请选择房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.es_sale_status, houseStatue);
                break;
            case R.id.houseLevel://房源等级
                mOptionsDialog.setTitle("请选择房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, houseLevel);
                break;
            case R.id.houseCategory://交易类型
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.category, houseCategory);
                break;
            case R.id.houseSalePayWay://付款方式
                mOptionsDialog.setTitle("请选择付款方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.payWay, houseSalePayWay);
                break;
            case R.id.houseRentPayWay://付租方式
                mOptionsDialog.setTitle("请选择付租方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.leasePayWay, houseRentPayWay);
                break;
            case R.id.houseExpectTime://期待出售时间
                mOptionsDialog.setTitle("请选择期待出售时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.exceptedTime, houseExpectTime);
                break;
            case R.id.houseComefrom://来源
                mOptionsDialog.setTitle("请选择来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, houseComefrom);
                break;
            case R.id.houseSeeTime://看房时间
                mOptionsDialog.setTitle("请选择看房时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.seeHouseTime, houseSeeTime);
                break;
        }
    }

    /**
     * Writes the first selection into the listing field matching the view id. Some fields go
     * through setters and some are assigned directly. Choosing a category also restyles the price
     * section.
     */
    private void setOptionsValues(View v, List<String> selectStr) {
        switch (v.getId()) {
            case R.id.houseBalcony://阳台
                mHouseSource.setBalcony(selectStr.get(0));
                break;
            case R.id.houseKitchen://厨房
                mHouseSource.kitchen = selectStr.get(0);
                break;
            case R.id.houseLiftNumber://电梯个数
                mHouseSource.lift_number = selectStr.get(0);
                break;
            case R.id.houseProperty://物业类型
                mHouseSource.setCommunityType(selectStr.get(0));
                break;
            case R.id.houseOwnershipType://产权性质
                mHouseSource.setOwnershipType(selectStr.get(0));
                break;
            case R.id.houseOwnershipYear://产权年限
                mHouseSource.setOwnershipYear(selectStr.get(0));
                break;
            case R.id.houseDecoration://装修
                mHouseSource.setDecorationLevel(selectStr.get(0));
                break;
            case R.id.houseDirection://朝向
                mHouseSource.setDirection(selectStr.get(0));
                break;
            case R.id.houseBuildType://建筑类型
                mHouseSource.setArchType(selectStr.get(0));
                break;
            case R.id.houseBuildStructure://建筑结构
                mHouseSource.setArchStructure(selectStr.get(0));
                break;
            case R.id.houseHeatingSupply://暖气
                mHouseSource.setHeatingSupply(selectStr.get(0));
                break;
            case R.id.houseGasSupply://天然气
                mHouseSource.setGasSupply(selectStr.get(0));
                break;
            case R.id.houseStatue://房源状态
                mHouseSource.sale_status = selectStr.get(0);
                break;
            case R.id.houseLevel://房源等级
                mHouseSource.setLevel(selectStr.get(0));
                break;
            // Stores the category, then restyles the price captions and enables the price inputs
            // that apply. "出售" enables sale only, "出租" rent only, and "租售" both. Any other value
            // leaves the earlier styling in place.
            case R.id.houseCategory://交易类型
                mHouseSource.setCategory(selectStr.get(0));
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
                    // TYPE_CLASS_NUMBER turns on numeric keyboard input, and TYPE_NULL turns
                    // keyboard input off. The text already in a disabled field stays, but
                    // checkInput2 reads only the fields that belong to the chosen category.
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
                //禁止修改价格Ui
                if (!mHouseSource.buttons.if_edit_price) {
                    houseSaleLowPrice.setInputType(InputType.TYPE_NULL);
                    houseSalePrice.setInputType(InputType.TYPE_NULL);
                    houseRentLowPrice.setInputType(InputType.TYPE_NULL);
                    houseRentPrice.setInputType(InputType.TYPE_NULL);
                    houseSalePayWay.setEnabled(false);
                    houseRentPayWay.setEnabled(false);
                }
                break;
            case R.id.houseSalePayWay://付款方式
                mHouseSource.setPayWay(selectStr.get(0));
                break;
            case R.id.houseRentPayWay://付租方式
                mHouseSource.setLeasePayWay(selectStr.get(0));
                break;
            case R.id.houseExpectTime://期待出售时间
                mHouseSource.excepted_time = selectStr.get(0);
                break;
            case R.id.houseComefrom://来源
                mHouseSource.setComeFrom(selectStr.get(0));
                break;
            case R.id.houseSeeTime://看房时间
                mHouseSource.setSeeHouseTime(selectStr.get(0));
                break;
        }
    }

    /**
     * Copies the loaded listing into every widget. Only non-empty values are written, so empty
     * fields keep their layout hints.
     */
    private void initHouseInfo() {
        if (mHouseSource == null) {
            return;
        }
        // With no editPics, the photo list keeps no adapter until onActivityResult creates one.
        if (mHouseSource.editPics != null) {
            mPicListAdapter = new HousePicEditListAdapter(mContext, mHouseSource.editPics);
            housePicList.setAdapter(mPicListAdapter);
        }

        //底部按钮区先全部隐藏，再按权限最多显示一个
        ll_SaveAndOpen.setVisibility(View.GONE);
        ll_SaveWithoutOpen.setVisibility(View.GONE);
        // Save and open both allowed shows the save-and-open bar. Save alone shows the save-only
        // bar. Any other combination leaves both hidden, and nothing can be sent.
        if (mHouseSource.buttons.if_save_button && mHouseSource.buttons.if_open_button) {
            ll_SaveAndOpen.setVisibility(View.VISIBLE);
        } else if (mHouseSource.buttons.if_save_button && !mHouseSource.buttons.if_open_button) {
            ll_SaveWithoutOpen.setVisibility(View.VISIBLE);
        }

        //适配器尚未创建时做标记，待创建后再设置选中项
        if (houseInnerAdapter != null && mHouseSource.getSupporting() != null) {
            houseInnerAdapter.setCheckedOptions(mHouseSource.getSupporting());
        } else {
            // Reached when the facility adapter is missing or the listing has no supporting list.
            // Either way, initCheckMutiGridAdapter applies the selections once it builds the
            // adapters.
            isSelectChecked = false;
        }
        // Only the feature selections are derived from flags here. checkInput2 rebuilds the flags
        // from this same grid before sending.
        if (houseFeatureAdapter != null) {
            List<String> houseFeatureList = new ArrayList<>();
            if (mHouseSource.is_school) {
                houseFeatureList.add("学区房");
            }
            if (mHouseSource.is_subway) {
                houseFeatureList.add("地铁房");
            }
            if (mHouseSource.is_sun) {
                houseFeatureList.add("采光好");
            }
            if (mHouseSource.is_view) {
                houseFeatureList.add("视野好");
            }
            if (mHouseSource.is_urgent) {
                houseFeatureList.add("急切");
            }
            if (mHouseSource.is_full) {
                houseFeatureList.add("全款");
            }
            if (mHouseSource.is_weiyi) {
                houseFeatureList.add("唯一住房");
            }
            if (mHouseSource.no_tax) {
                houseFeatureList.add("满五年");
            }
            houseFeatureAdapter.setCheckedOptions(houseFeatureList);
        } else {
            isSelectChecked = false;
        }
        //基本信息
        houseBasicInfo.setText(mHouseSource.communityName);
        // The community name is greyed out to show it is not edited on this page.
        houseBasicInfo.setTextColor(Color.parseColor("#CACACA"));
        // Each part is added only when present. For example, room "3", hall "2" and an empty
        // toilet show "3室 2厅 ".
        String type = "";
        if (!TextUtils.isEmpty(mHouseSource.getRoom())) {
            type = mHouseSource.getRoom() + "室 ";
        }
        if (!TextUtils.isEmpty(mHouseSource.getHall())) {
            type += mHouseSource.getHall() + "厅 ";
        }
        if (!TextUtils.isEmpty(mHouseSource.getToilet())) {
            type += mHouseSource.getToilet() + "卫 ";
        }
        houseType.setText(type);
        if (!TextUtils.isEmpty(mHouseSource.getBalcony())) {
            houseBalcony.setText(mHouseSource.getBalcony());
        }
        if (!TextUtils.isEmpty(mHouseSource.kitchen)) {
            houseKitchen.setText(mHouseSource.kitchen);
        }
        if (!TextUtils.isEmpty(mHouseSource.delivery_at)) {
            houseBuildYear.setText(mHouseSource.delivery_at);
        }
        if (!TextUtils.isEmpty(mHouseSource.lift_number)) {
            houseLiftNumber.setText(mHouseSource.lift_number);
        }
        if (!TextUtils.isEmpty(mHouseSource.getArchSquare())) {
            // setText on an EditText fires its watcher. The area is set before the prices, so the
            // price watchers below find an area and compute the unit prices on load. On first load
            // the price fields are still empty here, so this call computes nothing.
            houseBuildArea.setText(mHouseSource.getArchSquare());
        }
        if (!TextUtils.isEmpty(mHouseSource.getUsedSquare())) {
            houseUseArea.setText(mHouseSource.getUsedSquare());
        }
        if (!TextUtils.isEmpty(mHouseSource.getCommunityType())) {
            houseProperty.setText(mHouseSource.getCommunityType());
        }
        if (!TextUtils.isEmpty(mHouseSource.getOwnershipType())) {
            houseOwnershipType.setText(mHouseSource.getOwnershipType());
        }
        if (!TextUtils.isEmpty(mHouseSource.getOwnershipYear())) {
            houseOwnershipYear.setText(mHouseSource.getOwnershipYear());
        }
        if (!TextUtils.isEmpty(mHouseSource.getDecorationLevel())) {
            houseDecoration.setText(mHouseSource.getDecorationLevel());
        }
        if (!TextUtils.isEmpty(mHouseSource.getDirection())) {
            houseDirection.setText(mHouseSource.getDirection());
        }
        if (!TextUtils.isEmpty(mHouseSource.getArchType())) {
            houseBuildType.setText(mHouseSource.getArchType());
        }
        if (!TextUtils.isEmpty(mHouseSource.getArchStructure())) {
            houseBuildStructure.setText(mHouseSource.getArchStructure());
        }
        if (!TextUtils.isEmpty(mHouseSource.getHeatingSupply())) {
            houseHeatingSupply.setText(mHouseSource.getHeatingSupply());
        }
        if (!TextUtils.isEmpty(mHouseSource.getGasSupply())) {
            houseGasSupply.setText(mHouseSource.getGasSupply());
        }
        if (!TextUtils.isEmpty(mHouseSource.getLevel())) {
            houseLevel.setText(mHouseSource.getLevel());
        }
        if (!TextUtils.isEmpty(mHouseSource.sale_status)) {
            houseStatue.setText(mHouseSource.sale_status);
        }
        //房源要求
        if (!TextUtils.isEmpty(mHouseSource.getTitle())) {
            houseTitle.setText(mHouseSource.getTitle());
        }
        if (!TextUtils.isEmpty(mHouseSource.getCategory())) {
            houseCategory.setText(mHouseSource.getCategory());
        }
        // Zero prices are left blank so that the hint shows, for example "0" or "0.00". Non-empty
        // prices must be numeric for parseFloat.
        if (!TextUtils.isEmpty(mHouseSource.getLowPrice()) && Float.parseFloat(mHouseSource.getLowPrice()) != 0) {
            houseSaleLowPrice.setText(mHouseSource.getLowPrice());
        }
        if (!TextUtils.isEmpty(mHouseSource.getHighPrice()) && Float.parseFloat(mHouseSource.getHighPrice()) != 0) {
            // Setting this fires the sale watcher with the area already filled. For example, "200"
            // over "80" gives 200 × 10000 / 80 = 25000.0, shown as "25000.0元/㎡", which also sets
            // saleAveragePrice.
            houseSalePrice.setText(mHouseSource.getHighPrice());
        }
        if (!TextUtils.isEmpty(mHouseSource.getPayWay())) {
            houseSalePayWay.setText(mHouseSource.getPayWay());
        }
        if (!TextUtils.isEmpty(mHouseSource.low_lease_price) && Float.parseFloat(mHouseSource.low_lease_price) != 0) {
            houseRentLowPrice.setText(mHouseSource.low_lease_price);
        }
        if (!TextUtils.isEmpty(mHouseSource.getLeasePrice()) && Float.parseFloat(mHouseSource.getLeasePrice()) != 0) {
            // Fires the rent watcher. For example, "2400" over "80" gives 30.0 for
            // rentAveragePrice.
            houseRentPrice.setText(mHouseSource.getLeasePrice());
        }
        if (!TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
            houseRentPayWay.setText(mHouseSource.getLeasePayWay());
        }
        if (!TextUtils.isEmpty(mHouseSource.excepted_time)) {
            houseExpectTime.setText(mHouseSource.excepted_time);
        }
        if (!TextUtils.isEmpty(mHouseSource.getSummary())) {
            houseDes.setText(mHouseSource.getSummary());
        }

        //交易类型的修改，改变配置
        if ("出售".equals(mHouseSource.getCategory())) {
            // Same category styling as in setOptionsValues. A change to one copy needs the same
            // change in the other.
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

        // With price editing locked, all four price inputs and both pay-way pickers are disabled.
        // A tap on a price field shows the server's reason instead. These listeners stay attached
        // for the rest of the activity's life.
        if (!mHouseSource.buttons.if_edit_price) {
            houseSalePayWay.setEnabled(false);
            houseRentPayWay.setEnabled(false);
            houseSaleLowPrice.setInputType(InputType.TYPE_NULL);
            houseSalePrice.setInputType(InputType.TYPE_NULL);
            houseRentLowPrice.setInputType(InputType.TYPE_NULL);
            houseRentPrice.setInputType(InputType.TYPE_NULL);
            //点击响应
            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("提示", mHouseSource.buttons.if_edit_price_message, getString(R.string.confirm), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                }
            };
            // Only the four price fields get the listener, and the pay-way pickers are simply
            // disabled.
            houseSaleLowPrice.setOnClickListener(ocl);
            houseSalePrice.setOnClickListener(ocl);
            houseRentLowPrice.setOnClickListener(ocl);
            houseRentPrice.setOnClickListener(ocl);
        }

        //业主信息
        if (!TextUtils.isEmpty(mHouseSource.getOwnerName())) {
            // Only the first character is kept. For example, a three-character name shows as its
            // first character followed by "**", and an absent name shows "***".
            houseOwnerName.setText(mHouseSource.getOwnerName().substring(0, 1) + "**");
        } else {
            houseOwnerName.setText("***");
        }
        // Keyboard input is turned off, so the masked text is never read back into the listing.
        houseOwnerName.setInputType(InputType.TYPE_NULL);
        // The mobile number is never displayed, and nothing here copies this text into the
        // listing.
        houseOwnerMobile.setText("***********");
        houseOwnerMobile.setInputType(InputType.TYPE_NULL);
        if (!TextUtils.isEmpty(mHouseSource.getEmail())) {
            houseOwnerEmail.setText(mHouseSource.getEmail());
        }
        if (!TextUtils.isEmpty(mHouseSource.getQq())) {
            houseOwnerQQ.setText(mHouseSource.getQq());
        }
        if (!TextUtils.isEmpty(mHouseSource.getWeixin())) {
            houseOwnerWechat.setText(mHouseSource.getWeixin());
        }
        if (!TextUtils.isEmpty(mHouseSource.getComeFrom())) {
            houseComefrom.setText(mHouseSource.getComeFrom());
        }
        if (!TextUtils.isEmpty(mHouseSource.getSeeHouseTime())) {
            houseSeeTime.setText(mHouseSource.getSeeHouseTime());
        }
    }

    //验证修改时基本信息
    private boolean checkInput1() {
        // Copies the editable owner and area fields and the facility grid into the listing, then
        // checks the required fields in a fixed order. The first missing or invalid one is
        // reported and makes it return false, while the copies made before it stay in the listing.
        if (mHouseSource == null) {
            AlertToast("获取房源信息失败");
            return false;
        }

        String buildArea = houseBuildArea.getText().toString().trim();
        String useArea = houseUseArea.getText().toString().trim();
        String mobile = houseOwnerMobile.getText().toString().trim();
        String email = houseOwnerEmail.getText().toString().trim();
        String qq = houseOwnerQQ.getText().toString().trim();
        String weixin = houseOwnerWechat.getText().toString().trim();

        // The copy happens before validation, so every later check reads the model rather than the
        // widgets.
        mHouseSource.setArchSquare(buildArea);
        mHouseSource.setUsedSquare(useArea);
        mHouseSource.setEmail(email);
        mHouseSource.setQq(qq);
        mHouseSource.setWeixin(weixin);

        // Without the adapter, the facilities loaded from the server are sent unchanged.
        if (houseInnerAdapter != null) {
            mHouseSource.setSupporting(houseInnerAdapter.getCheckedOptions());
        }

        // These location fields come only from the loaded listing. This screen only passes them to
        // BasicInfoActivity and has no way to fill them.
        if (TextUtils.isEmpty(mHouseSource.getCommunityId()) ||
                TextUtils.isEmpty(mHouseSource.getRidgepoleName()) ||
                TextUtils.isEmpty(mHouseSource.getUnityName()) ||
                TextUtils.isEmpty(mHouseSource.getFloorName()) ||
                TextUtils.isEmpty(mHouseSource.getDoorName()) ||
                TextUtils.isEmpty(mHouseSource.total_floor)) {
            AlertToast("请完善基本信息");
            return false;
        }
        // Room, hall and toilet are set by the wheel dialog and are checked together with one
        // message.
        if (TextUtils.isEmpty(mHouseSource.getRoom()) ||
                TextUtils.isEmpty(mHouseSource.getHall()) ||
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

        // An empty area and a zero area get separate messages. For example, "0" or "0.0" parse to
        // 0 and are rejected.
        if (TextUtils.isEmpty(mHouseSource.getArchSquare())) {
            AlertToast("请输入建筑面积");
            return false;
        } else if (Float.parseFloat(mHouseSource.getArchSquare()) == 0) {
            AlertToast("建筑面积不能为0");
            return false;
        }

        // This checks the stored name, not the masked text on screen.
        if (TextUtils.isEmpty(mHouseSource.getOwnerName())) {
            AlertToast("请输入业主姓名");
            return false;
        }
        // Email is optional, but a non-empty one must pass CheckFormatUtils.checkEmail.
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
        // Reaching this point means every basic-info check passed.
        return true;
    }

    //验证修改时房源要求
    private boolean checkInput2() {
        // Runs only after checkInput1 has passed (both callers use short-circuit ||), so
        // mHouseSource is known to be non-null here. Like checkInput1, it copies the fields into
        // the listing before validating them.
        String title = houseTitle.getText().toString().trim();
        String low_lease_price = houseRentLowPrice.getText().toString().trim();
        String lease_price = houseRentPrice.getText().toString().trim();
        String low_price = houseSaleLowPrice.getText().toString().trim();
        String high_price = houseSalePrice.getText().toString().trim();
        String summary = houseDes.getText().toString().trim();


        mHouseSource.setTitle(title);
        mHouseSource.setSummary(summary);
        //根据交易类型选择是否赋值
        if ("出售".equals(mHouseSource.getCategory())) {
            // Sale keeps the two sale prices and blanks the rent prices and rent unit price. The
            // sale unit price is replaced only when the watchers have computed one, and otherwise
            // keeps the value loaded from the server.
            mHouseSource.setLowPrice(low_price);
            mHouseSource.setHighPrice(high_price);
            mHouseSource.low_lease_price = "";
            mHouseSource.setLeasePrice("");
            if (!TextUtils.isEmpty(saleAveragePrice)) {
                mHouseSource.sale_unit_price = saleAveragePrice;
            }
            mHouseSource.lease_unit_price = "";
        } else if ("出租".equals(mHouseSource.getCategory())) {
            // Rent keeps the rent prices and blanks the sale prices and sale unit price, using the
            // same keep-if-not-computed rule for the rent unit price.
            mHouseSource.low_lease_price = low_lease_price;
            mHouseSource.setLeasePrice(lease_price);
            mHouseSource.setLowPrice("");
            mHouseSource.setHighPrice("");
            if (!TextUtils.isEmpty(rentAveragePrice)) {
                mHouseSource.lease_unit_price = rentAveragePrice;
            }
            mHouseSource.sale_unit_price = "";
        } else if ("租售".equals(mHouseSource.getCategory())) {
            // Rent-and-sale keeps all four prices and both computed unit prices. With no category
            // set, none of the price fields are changed before the category check below rejects
            // the input.
            mHouseSource.setLowPrice(low_price);
            mHouseSource.setHighPrice(high_price);
            mHouseSource.low_lease_price = low_lease_price;
            mHouseSource.setLeasePrice(lease_price);
            if (!TextUtils.isEmpty(saleAveragePrice)) {
                mHouseSource.sale_unit_price = saleAveragePrice;
            }
            if (!TextUtils.isEmpty(rentAveragePrice)) {
                mHouseSource.lease_unit_price = rentAveragePrice;
            }
        }

        // Each flag is set from whether its label is ticked, for example ticking only "地铁房" leaves
        // is_subway true and the other seven false. Without the adapter the loaded flags are sent
        // unchanged.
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

        if (TextUtils.isEmpty(mHouseSource.getCategory())) {
            AlertToast("请输入交易类型");
            return false;
        }
        // Sale needs a low price, a high price and a pay way.
        if ("出售".equals(mHouseSource.getCategory())) {
            if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                AlertToast("请输入出售底价");
                return false;
            }
            if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                AlertToast("请输入出售报价");
                return false;
            }
            // Prices are compared as floats, and equal values pass. For example, low "120" with
            // high "100" is rejected, while "100" and "100" passes.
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
            // Same ordering rule for rent. For example, low "3000" with lease price "2800" is
            // rejected.
            if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            }
            if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                AlertToast("请选择付租方式");
                return false;
            }
        } else if ("租售".equals(mHouseSource.getCategory())) {
            // Rent-and-sale runs all rent and sale checks. The presence checks come first, then
            // the two price-order checks, then both pay ways.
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
        // Source and viewing time are required whatever the category.
        if (TextUtils.isEmpty(mHouseSource.getComeFrom())) {
            AlertToast("请输入业主来源");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getSeeHouseTime())) {
            AlertToast("请选择看房时间");
            return false;
        }
        // Every check has passed, and the listing now holds the requirement-page values.
        return true;
    }

    /**
     * Sends the whole listing as an update, behind a progress dialog. Success closes the screen
     * with result code 2, while business and validation errors keep it open with a dialog or
     * toast.
     */
    private void modifyHouse() {
        showProgressDialog();
        OkHttpCallback<AddHouseResult> callback = new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onResponse(HttpResponse<AddHouseResult> response) {
                hideProgressDialog();
                // The HTTP status is checked first, and the body's own code or status_code then
                // decides between the remaining cases.
                int statusCode = response.response.code();
                if (statusCode == 200) {
                    // Even with HTTP 200, a body code of 1001 is treated as a refusal. The
                    // server's message is shown and the screen stays open.
                    if (response.result.code == 1001) {
                        showDialog("提示", response.result.message, getString(R.string.confirm), null, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else {
                        AlertToast("修改房源成功");
                        // Result code 2 tells the caller that the listing changed. Photo edits and
                        // deletions use the same code.
                        setResult(2);
                        finish();
                    }
                } else if (response.result.status_code == 422) {
                    // For a 422 body, the server's field errors are shown in one dialog. Without
                    // an errors object, nothing is shown.
                    if (response.result.errors == null) {
                        return;
                    }
                    String msg = response.result.errors.getErrText();
                    DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    showDialog("提示", msg, getString(R.string.confirm), null, positiveButtonClickListener, null);
                } else {
                    // Any other outcome is reported generically, and the HTTP message is written
                    // to the log.
                    AlertToast("修改房源失败,请稍后再试");
                    LogUtil.d("devuser", response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideProgressDialog();
                String msg = "修改房源失败,请稍后再试";
                // Only the network-unavailable message replaces the generic failure text.
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }
                AlertToast(msg);
            }
        };
        // The id is sent as a string together with the whole mutated listing.
        mHouseRequest.updateHouseSource(mHouseId + "", mHouseSource, AddHouseResult.class, callback);
    }

    /**
     * Merges what the photo picker reports into the photo group titled mCurrTitle. The reply can
     * carry any mix of new images, a deleted id, new size and summary values, and a new cover id,
     * and each part is applied on its own. A null intent, for example when the picker is
     * cancelled, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_PICKER) {
            if (data == null) {
                return;
            }
            // Closes the category popup so the updated photo list is visible.
            if (mTitleWindow != null && mTitleWindow.isShowing()) {
                mTitleWindow.dismiss();
            }
            // Becomes true when any part of the reply is applied, and decides the refresh and the
            // result code below.
            boolean isEdited = false;
            //新增图片
            List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");

            // New images go into addSourcePics in full and are also merged into the matching group
            // for display. A new group is created when no group has the current title.
            if (images != null && images.size() > 0) {
                if (mHouseSource.addSourcePics == null) {
                    mHouseSource.addSourcePics = new ArrayList<>();
                }
                mHouseSource.addSourcePics.addAll(images);
                boolean isSet = false;
                if (mHouseSource.editPics == null) {
                    mHouseSource.editPics = new ArrayList<SourceImage>();
                } else {
                    // Only the first group whose title matches mCurrTitle receives the images.
                    for (SourceImage item : mHouseSource.editPics) {
                        if (mCurrTitle.equals(item.title)) {
                            for (SourceImageResult.SourceImage image : images) {
                                SourceImage.Pic pic = new SourceImage.Pic();
                                pic.id = image.id;
                                pic.url = image.url;
                                pic.isCover = image.isCover;
                                item.pics.add(pic);
                                // The group's size and summary are overwritten once per image, so
                                // the last image's values are the ones that remain.
                                item.length = image.length;
                                item.width = image.width;
                                item.height = image.height;
                                item.summary = image.summary;
                            }
                            isSet = true;
                            break;
                        }
                    }
                }
                // The new group takes its title, size and summary from the last image in the
                // reply.
                if (!isSet) {
                    SourceImage image = new SourceImage();
                    image.pics = new ArrayList<SourceImage.Pic>();
                    for (SourceImageResult.SourceImage item : images) {
                        SourceImage.Pic pic = new SourceImage.Pic();
                        pic.id = item.id;
                        pic.url = item.url;
                        pic.isCover = item.isCover;
                        image.pics.add(pic);
                        image.title = item.title;
                        image.length = item.length;
                        image.width = item.width;
                        image.height = item.height;
                        image.summary = item.summary;
                    }
                    mHouseSource.editPics.add(image);
                }
                isEdited = true;
            }
            //删除图片
            int delete_id = data.getIntExtra("delete_id", 0);
            // A delete id of 0 means no deletion, since 0 is the extra's default.
            if (delete_id != 0) {
                for (SourceImage item : mHouseSource.editPics) {
                    if (mCurrTitle.equals(item.title)) {
                        for (SourceImage.Pic pic : item.pics) {
                            if (pic.id == delete_id) {
                                // The removal happens inside a for-each over the same list, and
                                // breaking immediately afterwards keeps the iterator from being
                                // advanced after the change, which would throw
                                // ConcurrentModificationException. A group left empty here is
                                // kept, whereas deleteSourceImage removes empty groups.
                                item.pics.remove(pic);
                                break;
                            }
                        }
                        break;
                    }
                }
                isEdited = true;
            }
            //编辑图片info
            String length = data.getStringExtra("length");
            String width = data.getStringExtra("width");
            String height = data.getStringExtra("height");
            String summary = data.getStringExtra("summary");
            // Size and summary are applied only when all four extras are non-empty. A partial
            // reply changes nothing.
            if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width) &&
                    !TextUtils.isEmpty(height) && !TextUtils.isEmpty(summary)) {
                for (SourceImage item : mHouseSource.editPics) {
                    if (!mCurrTitle.equals(item.title)) {
                        continue;
                    }
                    item.length = length;
                    item.width = width;
                    item.height = height;
                    item.summary = summary;
                    break;
                }
                isEdited = true;
            }
            //设置封面
            int cover_id = data.getIntExtra("cover_id", 0);
            // A non-zero cover id updates both lists. In addSourcePics, only images of the current
            // title are touched, each marked as cover exactly when its id matches.
            if (cover_id != 0) {
                //编辑addSourcePics
                if (mHouseSource.addSourcePics != null) {
                    for (SourceImageResult.SourceImage item : mHouseSource.addSourcePics) {
                        if (mCurrTitle.equals(item.title)) {
                            item.isCover = cover_id == item.id;
                        }
                    }
                }
                //编辑图片位置
                for (SourceImage item : mHouseSource.editPics) {
                    // The cover is moved to the front because the grid shows the cover label at
                    // position 0. For example, [A, B, C] with cover B becomes [B, A, C]. The break
                    // right after the move keeps the modified list from being iterated further.
                    if (mCurrTitle.equals(item.title)) {
                        for (SourceImage.Pic pic : item.pics) {
                            if (pic.id == cover_id) {
                                item.pics.remove(pic);
                                item.pics.add(0, pic);
                                break;
                            }
                        }
                    }
                }
                isEdited = true;
            }

            //刷新数据
            if (isEdited) {
                // The first change to a listing that arrived without photos creates the list
                // adapter here.
                if (mPicListAdapter == null) {
                    mPicListAdapter = new HousePicEditListAdapter(mContext, mHouseSource.editPics);
                    housePicList.setAdapter(mPicListAdapter);
                } else {
                    mPicListAdapter.notifyDataSetChanged();
                }
                // The result code is set although the listing itself has not been saved.
                setResult(2);
            }
        }
    }

    /**
     * Builds the full-width category popup once, with the screen height and focus, and shows it
     * from the bottom. It clears any previous highlight and fetches fresh titles each time it
     * opens.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            // The popup height is the y value from DisplayUtil.getScreenMetrics, and true makes it
            // focusable.
            mTitleWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil
                    .getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) view.findViewById(R.id.list_title);
            ImageView backView = (ImageView) view.findViewById(R.id.back);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText("选择类型");
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });

            // Picking a category highlights it, records it as mCurrTitle and starts the photo
            // picker for a result. The listing id, community id and current groups go along so the
            // picker knows the existing photos.
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", PhotoPickerActivity.FROM_EDIT_HOUSE);
                    intent.putExtra("title", mCurrTitle);
                    intent.putExtra("source_id", mHouseSource.id);
                    intent.putExtra("community_id", mHouseSource.getCommunityId());
                    // Passes the current groups as "old_images", cast to ArrayList for
                    // putParcelableArrayListExtra.
                    intent.putParcelableArrayListExtra("old_images", (ArrayList) mHouseSource.editPics);
                    startActivityForResult(intent, PHOTO_PICKER);
                }
            });

            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The animation style is set again on every show, not only when the popup is built.
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // -1 clears the highlight left from the previous visit.
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }

        // Titles are fetched again on every opening, because they depend on property type and room
        // counts that may have changed since the last time.
        getImageTitles();
    }

    /**
     * Requests the photo categories for the current property type and room, hall, toilet, kitchen
     * and balcony counts. The img_add click checks that all of them are set before this runs.
     */
    private void getImageTitles() {
        showProgressDialog();

        String phase_name = mHouseSource.getCommunityType();
        String room = mHouseSource.getRoom();
        String hall = mHouseSource.getHall();
        String toilet = mHouseSource.getToilet();
        String kitchen = mHouseSource.kitchen;
        String balcony = mHouseSource.getBalcony();

        OkHttpCallback<GetImageTitlesResult> callback = new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                hideProgressDialog();
                int statusCode = response.response.code();
                // On HTTP 200, the first response creates the title adapter, and later responses
                // only swap its data. Other statuses show the server's message.
                if (statusCode == 200) {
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
                String msg = "获取类型数据失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }

                AlertToast(msg);
            }
        };
        mHouseRequest.getImageTitles(phase_name, room, hall, toilet, kitchen, balcony, GetImageTitlesResult.class,
                callback);
    }

    /**
     * Deletes one picture on the server first. The local lists change only after a body code of
     * 1000. listPosition must still index the same group in editPics when the response arrives.
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        showProgressDialog();
        OkHttpCallback<SourceImageResult> callback = new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                hideProgressDialog();
                int statusCode = response.response.code();
                if (statusCode == 200) {
                    if (response.result.code == 1000) {
                        // The picture is removed from its group, and a group left empty is dropped
                        // from editPics. After that, list positions past it shift down by one.
                        List<SourceImage.Pic> pics = mHouseSource.editPics.get(listPosition).pics;
                        pics.remove(pic);
                        if(pics.size() == 0){
                            mHouseSource.editPics.remove(listPosition);
                        }
                        mPicListAdapter.notifyDataSetChanged();
                        // If the deleted picture had been added in this session, it is also
                        // removed from addSourcePics so it is not sent again. The null check sits
                        // in the loop condition.
                        for(int i = 0; mHouseSource.addSourcePics != null && i < mHouseSource.addSourcePics.size(); i++){
                            if(mHouseSource.addSourcePics.get(i).id == pic.id){
                                mHouseSource.addSourcePics.remove(i);
                                break;
                            }
                        }
                        AlertToast("删除成功");
                        // Same result code as a successful save.
                        setResult(2);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    LogUtil.i("onResponse", response.response.message() + "--http_code=" + statusCode);
                    AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                String msg = "删除失败";
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    msg = e.getMessage();
                }

                AlertToast(msg);
            }
        };
        // The request takes an array of ids, and a single-element array is sent here.
        mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class, callback);
    }

    /**
     * Serves a fixed list of page views. The page object is the view itself, so isViewFromObject
     * compares identity, and destroyItem only detaches the view, which stays in the list for
     * reuse.
     */
    static class HousePagerAdapter extends PagerAdapter {

        List<View> mViews;

        public HousePagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the stored view for the position to the container and returns it as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Grid adapter for the pictures of one group. It supports drag reordering and hiding the cell
     * that is being dragged. mParentPosition is the index of its group in editPics, used for
     * deletion and for the detail screen.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {
        /**
         * Reset for every bind through setParentPosition, because list rows and their grid
         * adapters are reused.
         */
        private int mParentPosition;
        /** 记录需要隐藏item的position */
        private int mHidePosition = AdapterView.INVALID_POSITION;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas, int position) {
            super(context, datas);
            mParentPosition = position;
        }

        /**
         * Called whenever the list row is bound, so a recycled row points at its new group.
         */
        public void setParentPosition(int pos) {
            mParentPosition = pos;
        }

        /**
         * Shows the picture, wires delete and detail taps, labels position 0 as the cover, and
         * hides the cell that is being dragged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i(EditHouseActivity.this.TAG, "grid-getView-position=" + position);
            ViewHolder viewHolder = null;
            // A recycled cell reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, viewHolder.imgPhoto, mImageOptions);

            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The picture is deleted only after confirmation, and
                            // deleteSourceImage changes the local lists only once the server
                            // agrees.
                            deleteSourceImage(mParentPosition, pic);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // The detail screen gets the whole group and the tapped index.
                    SourceImage sImage = mHouseSource.editPics.get(mParentPosition);
                    intent.putExtra("images", sImage);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_MODIFY_HOUSE);
                    startActivity(intent);
                }
            });

            // Position 0 is always labelled as the cover, which is why cover changes move the
            // chosen picture to the front.
            if (position == 0) {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtCover.setVisibility(View.GONE);
            }

            // The hidden position keeps its space in the grid but is drawn invisible while its
            // picture is being dragged.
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
         * Moves one picture from oldPosition to newPosition by adjacent swaps, shifting the
         * pictures in between by one. For example, [A, B, C] moved from 0 to 2 becomes [B, A, C]
         * and then [B, C, A]. The final set puts A, the moved item, at index 2. Positions outside
         * the list are ignored.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("devuser2", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if (newPosition < mDatas.size() && oldPosition < mDatas.size()) {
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
                mDatas.set(newPosition, temp);
            }
        }

        /**
         * A non-negative position redraws the grid so the cell is hidden. Resetting to
         * INVALID_POSITION, which is -1, does not redraw here.
         */
        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * One row per photo group, showing its title, its dimensions unless it is the floor plan, and
     * a draggable grid of its pictures.
     */
    public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {

        public HousePicEditListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i(EditHouseActivity.this.TAG, "list-getView-position=" + position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SourceImage item = mDatas.get(position);
            if (item != null) {
                viewHolder.title_txt.setText(item.title);
                // Floor-plan groups ("户型图") hide the size line.
                if ("户型图".equals(item.title)) {
                    viewHolder.size_txt.setVisibility(View.GONE);
                } else {
                    // Missing sizes print as blanks. For example, length "4.5", no width and
                    // height "3" give "长: 4.5米 宽: 米 高: 3米".
                    viewHolder.size_txt.setText("长: " + (item.length == null ? "" : item.length) + "米 宽: " +
                            (item.width == null ? "" : item.width) + "米 高: " + (item.height == null ? "" : item.height) +
                            "米");
                }

                // The row's own grid adapter is pointed at this group's index and pictures.
                viewHolder.gridAdapter.setParentPosition(position);
                viewHolder.gridAdapter.setDataSource(item.pics);
                // Set again on every bind, so the listener always refers to the group shown in
                // this row.
                viewHolder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                    @Override
                    public void onChange(int fromPosition, int toPosition) {
                        //首位变动时更新封面
                        if ((fromPosition == 0 || toPosition == 0) && mHouseSource.addSourcePics != null) {
                            // A drag to or from the first slot changes the cover. The id first in
                            // item.pics when the listener fires becomes the cover among the new
                            // images with this title. Only addSourcePics is updated, and nothing
                            // happens while it is null.
                            int cid = item.pics.get(0).id;
                            for (SourceImageResult.SourceImage image : mHouseSource.addSourcePics) {
                                if (item.title.equals(image.title)) {
                                    image.isCover = image.id == cid;
                                }
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Created once per row view. It builds one grid adapter for that row, which is reused by
         * every later bind.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_title)
            TextView title_txt;
            @ViewInject(R.id.txt_size)
            TextView size_txt;
            @ViewInject(R.id.gv_image)
            NoScrollDragGridView gridView;

            HousePicEditGridAdapter gridAdapter;

            public ViewHolder(View view) {
                x.view().inject(this, view);
                // The grid adapter starts empty, and getView fills it through setDataSource.
                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);

                view.setTag(this);
            }
        }
    }
}
