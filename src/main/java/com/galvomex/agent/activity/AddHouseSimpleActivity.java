/*
 * Collects the data for a new house listing and submits it: the community, a building, unit, floor
 * and door chosen level by level, the owner's name, gender, phone and relation, and optionally a
 * house plan image and agreement images. Typing in the community field searches the server and
 * shows an overlay list. Picking a community loads its buildings into a bottom dialog whose
 * ViewFlipper steps through buildings, units, floors and doors. Every pick is written into the
 * shared mHouseSource. On save or next, checkInput validates and fills that object, transform
 * copies it into submitHouseSource, and addHouseUpgrade posts it and navigates on success.
 */
package com.galvomex.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.CommunityListAdapter;
import com.galvomex.agent.adapter.DoorListAdapter;
import com.galvomex.agent.adapter.FloorListAdapter;
import com.galvomex.agent.adapter.RidgepoleListAdapter;
import com.galvomex.agent.adapter.UnitListAdapter;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.Door;
import com.galvomex.agent.entity.DoorList;
import com.galvomex.agent.entity.Floor;
import com.galvomex.agent.entity.FloorList;
import com.galvomex.agent.entity.GetCommunityListResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.Ridgepole;
import com.galvomex.agent.entity.RidgepoleList;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.Unit;
import com.galvomex.agent.entity.UnitList;
import com.galvomex.agent.entity.VerifyHouseSource;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.CheckFormatUtils;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加房源信息(简单版)
 *
 */
public class AddHouseSimpleActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Text typed here drives the community search. After a list pick, the text equals the selected
     * community's title, and that match is what suppresses a repeat search.
     */
    @ViewInject(R.id.houseCommunity)
    private ClearEditText houseCommunity;
    /**
     * Shows the chosen building path, such as "5号楼-2单元-12层-1201". Clicking it opens the room
     * dialog. Clearing it makes its text watcher wipe every building, unit, floor and door field
     * in mHouseSource.
     */
    @ViewInject(R.id.houseRidgeInfo)
    private ClearEditText houseRidgeInfo;
    @ViewInject(R.id.houseOwnerGender)
    private TextView houseOwnerGender;
    @ViewInject(R.id.houseOwnerName)
    private EditText houseOwnerName;
    @ViewInject(R.id.houseOwnerMobile)
    private EditText houseOwnerMobile;
    @ViewInject(R.id.houseOwnerRelation)
    private TextView houseOwnerRelation;
    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.next)
    private Button next;
    /**
     * Grid for the house plan image, backed by mLoadImages through PhotoGridAdapter.
     */
    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    /**
     * Agreement image section. It stays hidden unless the launching intent sets
     * if_upload_agreement.
     */
    @ViewInject(R.id.ll_weituoxieyi)
    private LinearLayout ll_weituoxieyi;
    /**
     * House plan section. It stays hidden unless the launching intent sets if_upload_huxing.
     */
    @ViewInject(R.id.ll_huxingtu)
    private LinearLayout ll_huxingtu;
    /**
     * Grid for agreement images, backed by mLoadWeiTuoImages through PhotoWeiTuoGridAdapter.
     */
    @ViewInject(R.id.grid_weituo_photo)
    NoScrollGridView mPhotoWeiTuoGrid;

    /**
     * One dialog serves both the gender and the relation picker. The target view passed to
     * setOptionData comes back in onSelect, and that view decides which field the selection fills.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Stays null until options arrive from the server or from the preference cache. The relation
     * picker reads owner_relation from it, so callers fetch first when it is null.
     */
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private DictionaryRequest mDictionaryRequest;
    private HouseRequest mHouseRequest;
    /**
     * Community overlay, inflated and added to the content view on first use, then only shown or
     * hidden.
     */
    private View mCommunityView;
    private TextView mSelectView;
    private ListView mCommunityList;
    /**
     * Its selected position marks the chosen community. The room dialog titles and the ridgepole
     * request both read the selection through getPositionItem.
     */
    private CommunityListAdapter mCommunityAdapter;
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;
    /**
     * Holds the four level grids of the room dialog. Its displayed child is the level the user is
     * currently choosing.
     */
    private ViewFlipper mViewFlipper;
    private Dialog mRoomDialog;
    private GridView mRidgepoleGridView, mUnitGridView, mFloorGridView, mRoomGridView;
    private TextView mRoomView, mCancelView;
    private ImageView mBackView;
    private PhotoGridAdapter mPhotoAdapter;
    private PhotoWeiTuoGridAdapter mPhotoWeiTuoAdapter;
    /**
     * A single house plan image, so the plan grid shows either the image or the upload tile.
     */
    private static final int MAX_PHOTO_NUM = 1;// 户型图最多数量
    private static final int MAX_WEITUO_PHOTO_NUM = 100;// 委托协议图片最多数量
    /**
     * Request codes for onActivityResult. IMAGE_HUXINGPHOTO is handled only when the result code
     * is 33.
     */
    private static final int IMAGE_SELECTOR = 4;//拍摄或选择照片的REQUEST CODE
    private static final int IMAGE_SELECTOR_WEITUO = 5;//拍摄或选择照片的REQUEST CODE
    private static final int IMAGE_HUXINGPHOTO = 66;//户型图的REQUEST CODE
    /**
     * URLs shown in the house plan grid. Uploads and HouseTypeActivity results clear this list
     * before adding, so it holds at most one entry.
     */
    private List<String> mLoadImages = new ArrayList<>();
    /**
     * Agreement image URLs. Index i here always matches index i in imageList, because uploads
     * append to both and deletes remove the same position from both.
     */
    private List<String> mLoadWeiTuoImages = new ArrayList<>();
    private boolean if_upload_agreement;// 是否上传委托协议
    private boolean if_upload_huxing;// 是否上传户型图
    private boolean if_open_source;//是否开通房源
    private String if_open_source_message;
    /**
     * Agreement images with name and URL. The next button attaches this list to
     * mHouseSource.new_links.
     */
    List<HouseSource.Image> imageList = new ArrayList<>();
    private List<String> mPaths = new ArrayList<>();
    /**
     * Request body rebuilt from mHouseSource by transform right before each submit.
     */
    private VerifyHouseSource submitHouseSource;
    /**
     * Working record for the form. Pickers, text watchers and checkInput write into it; transform,
     * the intents to AddHouseDetailActivity and the house plan check read from it.
     */
    private HouseSource mHouseSource = new HouseSource();


    /**
     * The event annotation binds this handler to the listed view ids, so adding a clickable view
     * means adding its id here as well.
     */
    @Event(value = {R.id.houseOwnerGender, R.id.houseOwnerRelation, R.id.houseRidgeInfo,R.id.save, R.id.next, R.id.tv_choose_house_type_photo},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.houseOwnerGender:
                showOptionsDialog(houseOwnerGender);
                break;
            // The relation list comes from mCommonOptions, so when nothing is loaded yet the fetch
            // opens the dialog in its callback.
            case R.id.houseOwnerRelation:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnerRelation);
                } else {
                    showOptionsDialog(houseOwnerRelation);
                }
                break;
            // Reopens the room dialog at the deepest level already chosen: door 3, floor 2, unit
            // 1, ridgepole 0. With no building chosen, it loads the ridgepoles instead, and that
            // request opens the dialog itself.
            case R.id.houseRidgeInfo:
                if (mHouseSource.getCommunityId() == null) {
                    AlertToast("请选择小区");
                    return;
                }
                if (mHouseSource.getDoorId() != null) {
                    showRoomDialog(3);
                    return;
                }
                if (mHouseSource.getFloorId() != null) {
                    showRoomDialog(2);
                    return;
                }
                if (mHouseSource.getUnityId() != null) {
                    showRoomDialog(1);
                    return;
                }
                if (mHouseSource.getRidgepoleId() != null) {
                    showRoomDialog(0);
                    return;
                }
                // A community id can be set while the adapter has no selected item. In that case
                // nothing happens.
                Community community = mCommunityAdapter.getPositionItem();
                if (community != null) {
                    getRidgepoleList("" + community.getId());
                }
                break;
            // Save marks the record with fixed type values before transform, because transform
            // copies main_num3, type and laiyuan. Then it submits with push 0, which leads to the
            // house list.
            case R.id.save:
                if (checkInput()) {
                    mHouseSource.main_num3 = "1";
                    mHouseSource.type = "save";
                    mHouseSource.laiyuan = "app";
                    mHouseSource.version = AndroidBaseUtils.getAppVersion(mContext);
                    transform();
                    addHouseUpgrade(0);
                }
                break;
            // Next is blocked by the launch flags. If the source isn't opened, the launching
            // message is shown. If an agreement is required, at least one agreement image must be
            // uploaded first.
            case R.id.next:
                if (!if_open_source) {
                    AlertToast(if_open_source_message);
                    return;
                }
                if (if_upload_agreement) {
                    if (mLoadWeiTuoImages.size() == 0) {
                        AlertToast("请先上传协议");
                        return;
                    }
                }
                mHouseSource.new_links = imageList;
                if (checkInput()) {
                    transform();
                    addHouseUpgrade(1);
                }
                break;
            // The house type picker needs a community id, which it passes on. Its result comes
            // back under IMAGE_HUXINGPHOTO.
            case R.id.tv_choose_house_type_photo:
                if (mHouseSource.getCommunityId() == null) {
                    AlertToast("请选择小区");
                    return;
                }
                startActivityForResult(new Intent(AddHouseSimpleActivity.this, HouseTypeActivity.class)
                        .putExtra("CommunityId", mHouseSource.getCommunityId()), IMAGE_HUXINGPHOTO);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhousesimple);
        // Location lookup starts at creation. The add requests later send myLocation with the
        // listing.
        getLocation();
    }

    /**
     * Reads the feature flags from the launching intent. These decide which image sections appear
     * and whether next and the plan check apply.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("添加房源");
        if_open_source = getIntent().getBooleanExtra("if_open_source", false);
        if_upload_huxing = getIntent().getBooleanExtra("if_upload_huxing", false);
        if_upload_agreement = getIntent().getBooleanExtra("if_upload_agreement", false);
        if_open_source_message = getIntent().getStringExtra("if_open_source_message");
        mOptionsDialog = new OptionsDialog(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        // The preference defaults to true when missing. Then options are prefetched with a null
        // target, so no dialog opens; otherwise the cached copy is used.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        mOptionsDialog = new OptionsDialog(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
        mPhotoWeiTuoAdapter = new PhotoWeiTuoGridAdapter();
        mPhotoWeiTuoGrid.setAdapter(mPhotoWeiTuoAdapter);
        // Both sections start hidden in the layout and are shown only when their flag is set.
        if (if_upload_huxing) {
            ll_huxingtu.setVisibility(View.VISIBLE);
        }
        if (if_upload_agreement) {
            ll_weituoxieyi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the form fields into a fresh VerifyHouseSource. It must run after checkInput, which
     * is what writes the owner name and mobile into mHouseSource. Fields set only on mHouseSource
     * and not listed here are not part of submitHouseSource.
     */
    private void transform() {
        submitHouseSource = new VerifyHouseSource();
        submitHouseSource.sex = mHouseSource.sex;
        submitHouseSource.relation = mHouseSource.relation;
        submitHouseSource.ridgepole_name = mHouseSource.getRidgepoleName();
        submitHouseSource.ridgepole_id = mHouseSource.getRidgepoleId();
        submitHouseSource.unity_name = mHouseSource.getUnityName();
        submitHouseSource.unity_id = mHouseSource.getUnityId();
        submitHouseSource.floor_name = mHouseSource.getFloorName();
        submitHouseSource.total_floor = mHouseSource.total_floor;
        submitHouseSource.floor_id = mHouseSource.getFloorId();
        submitHouseSource.door_name = mHouseSource.getDoorName();
        submitHouseSource.door_id = mHouseSource.getDoorId();
        submitHouseSource.community_id = mHouseSource.getCommunityId();
        submitHouseSource.community_name = mHouseSource.communityName;
        submitHouseSource.owner_name = mHouseSource.getOwnerName();
        submitHouseSource.mobile = mHouseSource.getMobile();
        submitHouseSource.main_num3 = mHouseSource.main_num3;
        submitHouseSource.type = mHouseSource.type;
        submitHouseSource.laiyuan = mHouseSource.laiyuan;
        submitHouseSource.house_plan = mHouseSource.house_plan;
    }

    /**
     * Wires the option dialog callback, the community search watchers and the IME chaining between
     * owner fields.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> items, View view, int choiceMode) {
                // Joins the selected items, each followed by a space. For example, ["女士"] becomes
                // "女士 ". The stored value still comes from items.get(0) in setOptionsValues, so
                // the trailing space never reaches mHouseSource.
                if (view instanceof TextView) {
                    if (items.size() > 0) {
                        String nameString = "";
                        for (String select : items) {
                            nameString += select + " ";
                        }
                        ((TextView) view).setText(nameString);
                    } else if (items.size() == 0) {
                        ((TextView) view).setText("");// 清空view中text的内容
                    }
                    setOptionsValues(view, items);
                }
            }
        });
        houseCommunity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Empty text resets the community and every level below it. Non-empty text equal to
            // the selected community's title returns early; this is what happens when a list pick
            // sets the text. Any other text runs a search.
            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString().trim();
                if (TextUtils.isEmpty(key)) {// 如果输入为空的话，则清空选中的数据
                    houseRidgeInfo.setText("");
                    mHouseSource.city_id = null;
                    mHouseSource.district_id = null;
                    mHouseSource.business_id = null;
                    mHouseSource.setCommunityId(null);
                    mHouseSource.communityName = null;
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                } else if (mCommunityAdapter != null) {
                    Community community = mCommunityAdapter.getPositionItem();
                    if (community != null) {
                        if (community.getTitle().equals(key)) return;
                    }
                }
                // Also reached with an empty key. The empty string matches the trimmed empty field
                // in getCommunities, so its results are still shown.
                getCommunities(key);
            }
        });
        // Gaining focus runs an unfiltered search with a null key. A null key skips the
        // stale-result check in getCommunities.
        houseCommunity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    getCommunities(null);
                }
            }
        });
        houseRidgeInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only an empty building text clears the selection. The non-empty texts set by the
            // room dialog leave mHouseSource as the grid clicks wrote it.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            }
        });
        houseOwnerName.setOnEditorActionListener(this);
        houseOwnerMobile.setOnEditorActionListener(this);
    }

    /**
     * The IME done action moves entry along: from the name to the gender picker, and from the
     * mobile to the relation picker. Returning false keeps the default IME handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (textView.getId()) {
            case R.id.houseOwnerName:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showOptionsDialog(houseOwnerGender);
                }
                break;
            case R.id.houseOwnerMobile:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mCommonOptions == null) {
                        getOptionsData(houseOwnerRelation);
                    } else {
                        showOptionsDialog(houseOwnerRelation);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 获取应用基础数据
     */
    private void getOptionsData(final View v) {
        OkHttpCallback okHttpCallback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(final HttpResponse<CommonOptions> httpResponse) {
                // A missing response, result or options list leaves mCommonOptions untouched, so
                // the next relation click fetches again.
                if (httpResponse == null || httpResponse.result == null || httpResponse.result.options == null) {
                    return;
                }
                CommonOptions commonOptions = httpResponse.result;
                mCommonOptions = commonOptions;
                // 缓存基础数据
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                // 显示选项对话框
                if (commonOptions.options != null && v != null) {
                    showOptionsDialog(v);
                }
            }

            // Only the specific network-unavailable message is shown to the user; other failures
            // stay silent.
            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, okHttpCallback);
        }
    }

    /**
     * 显示相应的选项对话框
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.houseOwnerGender:
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(Arrays.asList("先生", "女士"), houseOwnerGender);
                break;
            case R.id.houseOwnerRelation:
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, houseOwnerRelation);
                break;
        }
    }

    /**
     * 设置Options数据
     */
    private void setOptionsValues(View v, List<String> items) {
        switch (v.getId()) {
            case R.id.houseOwnerGender:
                mHouseSource.sex = items.get(0);
                // After the gender pick the keyboard opens on the mobile field, continuing the
                // name, gender, mobile, relation order.
                showInputMethodDelayed(houseOwnerMobile);
                break;
            case R.id.houseOwnerRelation:
                mHouseSource.relation = items.get(0);
                break;
        }
    }

    /**
     * 检查输入信息
     */
    private boolean checkInput() {
        List<String> fileds = new ArrayList<>();

        String ownerName = houseOwnerName.getText().toString().trim();
        String ownerMobile = houseOwnerMobile.getText().toString().trim();

        mHouseSource.setOwnerName(ownerName);
        mHouseSource.setMobile(ownerMobile);

        if (TextUtils.isEmpty(mHouseSource.getCommunityId())) {
            AlertToast("请输入小区名称");
            return false;
        }
        // All four level names are required, so a half-finished pick such as building and unit
        // only fails here.
        if (TextUtils.isEmpty(mHouseSource.getRidgepoleName())
                || TextUtils.isEmpty(mHouseSource.getUnityName())
                || TextUtils.isEmpty(mHouseSource.getFloorName())
                || TextUtils.isEmpty(mHouseSource.getDoorName())) {
            AlertToast("请选择楼栋信息");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getOwnerName())) {
            AlertToast("请输入业主姓名");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.sex)) {
            AlertToast("请选择性别");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getMobile())) {
            AlertToast("请输入业主电话");
            return false;
        }
        // The phone is checked by format only after it is known to be non-empty.
        if (!CheckFormatUtils.isMobileOrFixedPhone(mHouseSource.getMobile())) {
            AlertToast("业主电话格式不正确");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.relation)) {
            AlertToast("请选择关系");
            return false;
        }
        // The plan is required only when the house plan section is enabled. Deleting the plan
        // image resets house_plan to an empty string, which fails this check again.
        if(if_upload_huxing && TextUtils.isEmpty(mHouseSource.house_plan)){
            AlertToast("请选择户型图");
            return false;
        }
        return true;
    }

    /**
     * Alternate submit through addHouseUnopen2. A status_code or code of 1001 shows the server
     * message in a dialog. A code of 1000 opens the detail screen with the verification values
     * from the result. Any other code does nothing.
     */
    private void addHouseUpgrade1() {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouseUnopen2(
                submitHouseSource, myLocation, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
                    @Override
                    public void onResponse(HttpResponse<AddHouseResult> httpResponse) throws IOException {
                        hideProgressDialog();

                        if (httpResponse == null) {
                            return;
                        }
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result == null) {
                                LogUtil.d("devtag", "httpResponse.result == null");
                                return;
                            }
                            // status_code is checked before code, so a result that carries both
                            // takes the first branch.
                            if (httpResponse.result.status_code == 1001) {
                                showDialog("提示", httpResponse.result.message,
                                        getString(R.string.confirm), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, null);
                            } else if (httpResponse.result.code == 1001) {
                                showDialog("提示", httpResponse.result.message,
                                        getString(R.string.confirm), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, null);
                            } else if (httpResponse.result.code == 1000) {
                                AlertToast(httpResponse.result.message);
                                startActivity(new Intent(mContext, AddHouseDetailActivity.class)
                                        .putExtra("house", mHouseSource)
                                        .putExtra("houseRidgeInfo", houseRidgeInfo.getText().toString().trim())
                                        .putExtra("mobile", httpResponse.result.verify_mobile)
                                        .putExtra("timeliness", httpResponse.result.timeliness)
                                        .putExtra("uuid", httpResponse.result.uuid)// 成功后获取到的uuid
                                        .putExtra("agency_house_id", httpResponse.result.agency_house_id)
                                        .putExtra("source_id", httpResponse.result.source_id)
                                        .putExtra("open_verification", httpResponse.result.open_verification));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * 0:保存 1：下一步
     *
     * @param push
     */
    private void addHouseUpgrade(final int push) {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouseUnopen1(
                submitHouseSource, myLocation, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
                    @Override
                    public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                        hideProgressDialog();

                        if (httpResponse == null) {
                            return;
                        }
                        // Only a null response returns silently. Any non-200 response falls to the
                        // dialog branch below, which shows the server message.
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result == null) {
                                LogUtil.d("devtag", "httpResponse.result == null");
                                return;
                            }
                            // Reads result.data, which carries source_id and uuid for the detail
                            // screen.
                            LogUtil.d("very_upgrade", "source_id" + httpResponse.result.data.source_id + "uuid=" + httpResponse.result.data.uuid);
                            AlertToast(!TextUtils.isEmpty(httpResponse.result.message) ? httpResponse.result.message : "房源添加成功");
                            if (push == 0) {
                                // The house list is opened with from set to 2 and the listing's
                                // category.
                                Intent intent = new Intent(mContext, HouseActivity.class);
                                intent.putExtra("from", 2);
                                intent.putExtra("category", mHouseSource.getCategory());
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(mContext, AddHouseDetailActivity.class)
                                        .putExtra("house", mHouseSource)
                                        .putExtra("houseRidgeInfo", houseRidgeInfo.getText().toString().trim())
                                        .putExtra("uuid", httpResponse.result.data.uuid)// 成功后获取到的uuid
                                        .putExtra("source_id", httpResponse.result.data.source_id));
                            }
                            // Finishing here keeps the back button from returning to a form that
                            // has already been submitted.
                            finish();
                        } else {
                            showDialog("提示", httpResponse.result.message,
                                    getString(R.string.confirm), null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                        }
                    }

                    // Failures close the progress dialog, then show either the network-unavailable
                    // text or the generic network error string.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * 显示要求字段窗口
     */
    public void showRequiredFieldsDialog(List<String> fields, DialogInterface.OnClickListener listener) {
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(fields);
        builder.setPositiveButton(listener);
        RequiredFieldsDialog requiredFieldsDialog = builder.create();
        requiredFieldsDialog.show();
    }

    /**
     * 显示小区选择框
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            mCommunityView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            // setPosition runs before setText, so the text watcher finds the new title equal to
            // its key and does not search again. Clearing houseRidgeInfo fires its own watcher.
            // The explicit resets below then clear all levels under the community, including the
            // adapter selections.
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideCommunityWindow();
                    Community community = mCommunityAdapter.getItem(position);
                    mCommunityAdapter.setPosition(position);
                    houseCommunity.setText(community.getTitle());
                    houseRidgeInfo.setText("");
                    mHouseSource.city_id = "" + community.getCityId();
                    mHouseSource.district_id = "" + community.getDistrictId();
                    mHouseSource.business_id = "" + community.getBusinessId();
                    mHouseSource.setCommunityId("" + community.getId());
                    mHouseSource.communityName = community.getTitle();
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                    if (mRidgepoleAdapter != null) {
                        mRidgepoleAdapter.setPosition(-1);
                    }
                    if (mUnitAdapter != null) {
                        mUnitAdapter.setPosition(-1);
                    }
                    if (mFloorAdapter != null) {
                        mFloorAdapter.setPosition(-1);
                    }
                    if (mDoorAdapter != null) {
                        mDoorAdapter.setPosition(-1);
                    }
                    // Loading the new community's buildings opens the room dialog at level 0.
                    getRidgepoleList(Integer.toString(community.getId()));
                }
            });
            // The height fills from just below the field to the screen bottom. For example, screen
            // height 1920, field top 300 and field height 120 give 1920 - 300 - 120 - 1 = 1499 px,
            // anchored to the bottom.
            int[] location = new int[2];
            houseCommunity.getLocationInWindow(location);
            int screenHeight = ScreenUtils.getScreenHeight(mContext);
            int listHeight = screenHeight - location[1] - houseCommunity.getHeight() - 1;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, layoutParams);
        }

        // With no results, an empty query hides the overlay. A non-empty query hides the list and
        // leaves the select row hidden, with its text set to the query.
        if ((communities == null) || (communities.size() == 0)) {
            String key = houseCommunity.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.GONE);
            mSelectView.setText("选择 \"" + key + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityListAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏小区选择框
     */
    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示房间选择窗口
     */
    private void showRoomDialog(int index) {
        if (mRoomDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(view);
            Window window = mRoomDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The dialog spans the full screen width and is 228 dp tall, converted to pixels.
                layoutParams.width = ScreenUtils.getScreenWidth(mContext);
                layoutParams.height = DisplayUtil.dip2px(mContext, 228);
            }
            mBackView = (ImageView) view.findViewById(R.id.img_back);
            ImageView searchView = (ImageView) view.findViewById(R.id.img_search);
            mCancelView = (TextView) view.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) view.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) view.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView) view.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) view.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) view.findViewById(R.id.gv_door);
            // The search icon takes up space but is hidden in this dialog.
            searchView.setVisibility(View.INVISIBLE);
            // Steps back one level, then rewrites the heading for the grid now shown and clears
            // that grid's selection. Returning to the ridgepole grid swaps the back button for
            // cancel, because there is no earlier level.
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewFlipper.showPrevious();
                    View view = mViewFlipper.getCurrentView();
                    switch (view.getId()) {
                        case R.id.gv_unit:// 选择单元时。
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                            mUnitAdapter.setPosition(-1);// 清除选择项
                            break;
                        case R.id.gv_ridgepole:
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle());
                            mRidgepoleAdapter.setPosition(-1);// 清除选择项
                            break;
                        case R.id.gv_floor:
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>" + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                            mFloorAdapter.setPosition(-1);// 清除选择项
                            break;
                    }
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });
            // Choosing a building stores its maxLayer as total_floor; for example, 18 becomes
            // "18". It requests the units and advances the flipper at once, so the unit grid shows
            // its previous data until the response replaces it.
            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRidgepoleAdapter.setPosition(position);
                    final Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);

                    getUnitList("" + ridgepole.id);// 获取单元列表

                    mRoomView.setText((mCommunityAdapter.getPositionItem() != null ? mCommunityAdapter.getPositionItem().getTitle() : "") + ">" + ridgepole.name + "号楼");
                    // Non-empty text, so the watcher on this field keeps the values written below.
                    houseRidgeInfo.setText(ridgepole.name + "号楼");

                    mViewFlipper.showNext();
                    mHouseSource.total_floor = Integer.toString(ridgepole.maxLayer);
                    mHouseSource.setRidgepoleId("" + ridgepole.id);
                    mHouseSource.setRidgepoleName(ridgepole.name);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            // Same pattern one level down: store the unit, request floors, update the labels,
            // advance the flipper and clear the floor and door fields.
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mUnitAdapter.setPosition(position);
                    final Unit unit = mUnitAdapter.getItem(position);

                    getFloorList("" + unit.id);// 获取楼层列表

                    // The labels depend on the community and building selections. If any lookup
                    // throws, the labels stay as they were and the unit is still stored.
                    try {
                        mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                        houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼-" + unit.name + "单元");
                    } catch (Exception e) {

                    }

                    mViewFlipper.showNext();
                    mHouseSource.setUnityId("" + unit.id);
                    mHouseSource.setUnityName(unit.name);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            // Choosing a floor requests its doors and clears any earlier door, so the door set
            // always matches the floor on screen.
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mFloorAdapter.setPosition(position);
                    final Floor floor = mFloorAdapter.getItem(position);

                    getDoorList("" + floor.id);// 获取房间列表

                    try {
                        mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                        houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼-" + mUnitAdapter.getPositionItem().name + "单元-" + floor.name + "层");
                    } catch (Exception e) {

                    }
                    mViewFlipper.showNext();
                    mHouseSource.setFloorId("" + floor.id);
                    mHouseSource.setFloorName(floor.name);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            // An empty ifUsed means the door is free. It is stored, the dialog closes and the
            // keyboard opens on the owner name. An occupied door opens ModifyHouseActivity with
            // the door id instead of selecting it.
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDoorAdapter.setPosition(position);
                    final Door door = mDoorAdapter.getItem(position);
                    if (TextUtils.isEmpty(door.ifUsed)) {// 没有占用房间弹出选择的房间
                        try {
                            houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼-" + mUnitAdapter.getPositionItem().name + "单元-" + mFloorAdapter.getPositionItem().name + "层-" + door.name);
                        } catch (Exception e) {
                        }
                        mHouseSource.setDoorId("" + door.id);
                        mHouseSource.setDoorName(door.name);
                        mRoomDialog.dismiss();
                        showInputMethodDelayed(houseOwnerName);
                    } else {// 占用房间跳转到修改页面

                        startActivityForResult(new Intent(mContext, ModifyHouseActivity.class)
                                .putExtra("doorId", door.id), 1);
                    }
                }
            });
        }

        // Runs on every open. It resets the heading and makes cancel the visible button, whichever
        // level the dialog opens at.
        Community community = mCommunityAdapter.getPositionItem();
        if (community != null) {
            mRoomView.setText(community.getTitle());
        }

        mViewFlipper.setDisplayedChild(index);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);

        mRoomDialog.show();
    }

    /**
     * 获取小区数据列表
     */
    private void getCommunities(final String Key) {
        mDictionaryRequest.getCommunityListForAddHouse(1, Key, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(final HttpResponse<GetCommunityListResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (Key != null && !Key.equals(houseCommunity.getText().toString().trim())) {
                        return;
                    }
                    showCommunityWindow(httpResponse.result.communities);
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * 获取幢信息数据列表
     */
    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        mCommonRequest.getRidgepoleList(communityId, RidgepoleList.class,
                new OkHttpCallback<RidgepoleList>() {
                    @Override
                    public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            showRoomDialog(0);
                            if (mRidgepoleAdapter == null) {
                                mRidgepoleAdapter = new RidgepoleListAdapter(mContext, httpResponse.result.ridgepoleList, getResources().getColor(R.color.wb_black), 16);
                                mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                            } else {
                                mRidgepoleAdapter.setDataSource(httpResponse.result.ridgepoleList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 获取单元数据列表
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class,
                new OkHttpCallback<UnitList>() {
                    @Override
                    public void onResponse(HttpResponse<UnitList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (mUnitAdapter == null) {
                                mUnitAdapter = new UnitListAdapter(mContext, httpResponse.result.unitList, getResources().getColor(R.color.wb_black), 16);
                                mUnitGridView.setAdapter(mUnitAdapter);
                            } else {
                                mUnitAdapter.setDataSource(httpResponse.result.unitList);
                            }
                            mCancelView.setVisibility(View.GONE);
                            mBackView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 获取楼层数据列表
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class,
                new OkHttpCallback<FloorList>() {
                    @Override
                    public void onResponse(HttpResponse<FloorList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (mFloorAdapter == null) {
                                mFloorAdapter = new FloorListAdapter(mContext, httpResponse.result.floorList, getResources().getColor(R.color.wb_black), 16);
                                mFloorGridView.setAdapter(mFloorAdapter);
                            } else {
                                mFloorAdapter.setDataSource(httpResponse.result.floorList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 获取房间数据列表
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext, httpResponse.result.doorList, getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(httpResponse.result.doorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Handles three request codes. The two image selector codes upload the paths returned under
     * "select_result", skipping null data and empty lists. The house type code with result 33
     * takes "house_pic" as the plan image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_SELECTOR) {// 户型图选择返回
            if (data == null) {
                return;
            }
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && path.size() > 0) {
                uploadSurveyImages(path);
            }
        }
        if (requestCode == IMAGE_SELECTOR_WEITUO) {// 委托协议图片选择返回
            if (data == null) {
                return;
            }
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && path.size() > 0) {
                uploadWeiTuoImages(path);
            }
        }
        // The picked plan replaces any earlier one, matching the one-image limit.
        if (requestCode == IMAGE_HUXINGPHOTO && resultCode == 33) {
            String house_pic = data.getStringExtra("house_pic");
            mLoadImages.clear();
            mLoadImages.add(house_pic);
            mHouseSource.house_plan = house_pic;
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传户型图，返回地址
     *
     * @param paths
     */
    private void uploadSurveyImages(List<String> paths) {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                                mLoadImages.clear();// 最多只能添加1张图片
                                mLoadImages.add(httpResponse.result.sourceImages.get(0).url);
                                mHouseSource.house_plan = httpResponse.result.sourceImages.get(0).url;
                                mPhotoAdapter.notifyDataSetChanged();
                            }
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 上传委托协议图片，返回地址
     *
     * @param paths
     */
    private void uploadWeiTuoImages(List<String> paths) {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                                for (int i = 0; i < httpResponse.result.sourceImages.size(); i++) {
                                    HouseSource.Image image = new HouseSource.Image();
                                    image.img_name = httpResponse.result.sourceImages.get(i).name;
                                    image.img_url = httpResponse.result.sourceImages.get(i).url;
                                    imageList.add(image);
                                    mLoadWeiTuoImages.add(httpResponse.result.sourceImages.get(i).url);
                                }
                                mPhotoWeiTuoAdapter.notifyDataSetChanged();
                            }
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 委托协议图片Adapter
     */
    class PhotoWeiTuoGridAdapter extends BaseAdapter {

        /**
         * Loading, empty and failed images all show the placeholder. Images are cached in memory
         * and on disk, shown without scaling, and decoded as RGB_565 at two bytes per pixel.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public PhotoWeiTuoGridAdapter() {
        }

        /**
         * The grid adds one upload tile after the images until the limit is reached. For example,
         * 3 images give 4 cells with the tile at position 3, while 100 images give 100 cells and
         * no tile.
         */
        @Override
        public int getCount() {
            if (mLoadWeiTuoImages.size() >= MAX_WEITUO_PHOTO_NUM) {
                return MAX_WEITUO_PHOTO_NUM;
            }
            return mLoadWeiTuoImages.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // Positions past the last image, which means the upload tile, return null.
            if (i > mLoadWeiTuoImages.size() - 1) {
                return null;
            }
            return mLoadWeiTuoImages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Every call inflates a new cell and ignores the recycled view, so no listener or
            // image carries over between positions.
            ViewHolder holder = new ViewHolder();
            view = getLayoutInflater().inflate(R.layout.item_photo_grid, null);
            x.view().inject(holder, view);
            // The position equal to the image count is the upload tile. getCount only produces
            // that position while the limit is not reached.
            if (position == mLoadWeiTuoImages.size()) {
                holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
                holder.imgPhoto.setClickable(true);
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);

                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLoadWeiTuoImages.size() == MAX_WEITUO_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_WEITUO_PHOTO_NUM));
                            return;
                        }
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        // The selector may return only as many images as fit. For example, with 97
                        // loaded it allows 3.
                        intent.putExtra("max_select_count", MAX_WEITUO_PHOTO_NUM - mLoadWeiTuoImages.size());
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR_WEITUO);
                    }
                });
                view.setTag(holder);
            } else {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgPhoto.setClickable(false);
                ImageLoader.getInstance().displayImage(
                        mLoadWeiTuoImages.get(position),
                        holder.imgPhoto, mOptions);

                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the same index from both lists to keep them aligned. The
                                // index is the position captured when this cell was built.
                                mLoadWeiTuoImages.remove(position);
                                imageList.remove(position);
                                PhotoWeiTuoGridAdapter.this.notifyDataSetChanged();
                                dialog.dismiss();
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
                // The cover label from the shared cell layout is not used in this grid.
                holder.txtCover.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * The three views of item_photo_grid filled for each cell: the photo, the cover label and
         * the delete button.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }

    /**
     * 户型图Adapter
     */
    class PhotoGridAdapter extends BaseAdapter {

        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public PhotoGridAdapter() {
        }

        /**
         * With MAX_PHOTO_NUM at 1, an empty list gives one cell, the upload tile, and a loaded
         * plan gives one cell, the image.
         */
        @Override
        public int getCount() {
            if (mLoadImages.size() >= MAX_PHOTO_NUM) {
                return MAX_PHOTO_NUM;
            }
            return mLoadImages.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            if (i > mLoadImages.size() - 1) {
                return null;
            }
            return mLoadImages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            view = getLayoutInflater().inflate(R.layout.item_photo_grid, null);
            x.view().inject(holder, view);
            // The upload tile appears only while no plan is loaded, since position 0 equals a size
            // of 0.
            if (position == mLoadImages.size()) {
                holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
                holder.imgPhoto.setClickable(true);
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);

                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLoadImages.size() == MAX_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_PHOTO_NUM));
                            return;
                        }
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        // The tile is shown only when no plan is loaded, so the full limit of one
                        // can be requested.
                        intent.putExtra("max_select_count", MAX_PHOTO_NUM);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR);
                    }
                });
                view.setTag(holder);
            } else {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgPhoto.setClickable(false);
                ImageLoader.getInstance().displayImage(
                        mLoadImages.get(position),
                        holder.imgPhoto, mOptions);

                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The only image is at index 0. Resetting house_plan to empty
                                // makes checkInput ask for a plan again when the section is
                                // enabled.
                                mLoadImages.remove(0);
                                mHouseSource.house_plan = "";
                                PhotoGridAdapter.this.notifyDataSetChanged();
                                dialog.dismiss();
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
                holder.txtCover.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Same three views as the agreement grid's holder, filled from the same cell layout.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }
}
