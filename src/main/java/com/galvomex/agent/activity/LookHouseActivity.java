/*
 * Records a house-viewing follow-up for one client and submits it to the server. The client is
 * scored on three rating bars and given remarks. The viewed houses are collected, or the visit is
 * marked as a non-system house. Photos can be attached, and everything is sent through
 * TrackRequest.addLookFollow. Houses are found by typing a community name: either a search screen
 * or a ridgepole→unit→floor→door dialog leads to FollowCommentActivity, and the commented houses
 * come back in onActivityResult into mSelHouseList. mAddLookFollow is the request body, filled
 * step by step, and its virtual_source decides which branch saveFollow builds. Uploaded photos
 * gather in sk_pic, which the grid shows and the submit sends as link.
 */
package com.galvomex.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.DoorListAdapter;
import com.galvomex.agent.adapter.FloorListAdapter;
import com.galvomex.agent.adapter.RidgepoleListAdapter;
import com.galvomex.agent.adapter.UnitListAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.AddLookFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.Door;
import com.galvomex.agent.entity.DoorList;
import com.galvomex.agent.entity.Floor;
import com.galvomex.agent.entity.FloorList;
import com.galvomex.agent.entity.FollowComment;
import com.galvomex.agent.entity.GetCommunityListResult;
import com.galvomex.agent.entity.GetHouseListInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.Ridgepole;
import com.galvomex.agent.entity.RidgepoleList;
import com.galvomex.agent.entity.Unit;
import com.galvomex.agent.entity.UnitList;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PictureUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.AbSwipeMenuListView;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuCreator;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuItem;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加带看跟进
 *
 */
public class LookHouseActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Filled from the "clientName" bundle extra; in schedule mode it is masked as "***" unless the
     * bundle's if_view_client_name is true.
     */
    @ViewInject(R.id.custom)
    private TextView mTvClientName;//客户姓名
    @ViewInject(R.id.tv_category)
    private TextView mTvCategory;//客户分类
    /**
     * Underlined in registerEvents; a click calls notsysHouse, which switches the form to the
     * non-system-house path.
     */
    @ViewInject(R.id.tv_nosyshouse)
    private TextView tvNoSysHouse;//非系统房源
    @ViewInject(R.id.im_sex)
    private ImageView mImSex;//性别
    @ViewInject(R.id.save)
    private Button mBtnSubmit;//提交
    /**
     * Shown whenever the selected-house list should be visible: always in schedule mode, and in
     * follow mode once a house is added. It is hidden again when the list becomes empty through a
     * delete or notsysHouse.
     */
    @ViewInject(R.id.view)
    private View mView;
    /**
     * Overall client score: it must be nonzero to submit and is sent as clients.score. Unlike the
     * other two bars, onRatingChanged updates no tip label for it.
     */
    @ViewInject(R.id.customrate)
    private RatingBar customrate;
    /**
     * Sent as clients.params.compatibility; its text label is set by changeTip.
     */
    @ViewInject(R.id.customrate1)
    private RatingBar coordinationrate;
    @ViewInject(R.id.customrate1tip)
    private TextView coordinationratetip;
    /**
     * Sent as clients.params.timesense; its text label is set by changeTip.
     */
    @ViewInject(R.id.customrate2)
    private RatingBar timerate;
    @ViewInject(R.id.customrate2tip)
    private TextView timeratetip;
    @ViewInject(R.id.customratetip)
    private TextView customratetip;
    /**
     * Its text is copied into clients.description of every comment built in saveFollow.
     */
    @ViewInject(R.id.des)
    private EditText mEdtClientDes;
    /**
     * Sent as the follow-up description; saveFollow rejects it when empty or shorter than 8
     * characters.
     */
    @ViewInject(R.id.ed_bz)
    private EditText mEdtRemark;

    /**
     * Shows the moment the screen was opened, formatted in initTime.
     */
    @ViewInject(R.id.tv_time)
    private TextView tvTime;//跟进时间
    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;
    /**
     * Shows the uploaded images from sk_pic followed by one extra "add" cell.
     */
    private BargainPhotoGridAdapter mBargainGridAdapter;

    /**
     * Only the value "m" changes the icon, to the man drawable; any other value or null keeps the
     * layout's default image.
     */
    private String mStrSex;
    //添加带看的房源
    @ViewInject(R.id.tv_house)
    private TextView mTvHouse;

    @ViewInject(R.id.ll_house)
    private LinearLayout mLineHouse;

    /**
     * Typing here searches communities through the text watcher. notsysHouse fills it with a fixed
     * placeholder and disables it.
     */
    @ViewInject(R.id.tv_inputhouse)
    private ClearEditText edtSelHouse;//选择房源输入框
    /**
     * Created on the first non-empty community result and then reused; its mPosition is the
     * community picked from the dropdown.
     */
    private CommunityAdapter mCommunityAdapter;
    private ListView mCommunityList;
    /**
     * Dropdown panel inflated once in showCommunityWindow and attached under the input with
     * addContentView; shown and hidden only through its visibility.
     */
    private View mCommunityView;
    /**
     * Shown instead of the list when a search returns nothing for non-empty input, with text such
     * as 选择 "abc".
     */
    private TextView mSelectView;

    /**
     * Bottom dialog built once by showRoomDialog, holding a ViewFlipper whose pages are the
     * ridgepole, unit, floor and door grids in that order.
     */
    private Dialog mRoomDialog;
    private ImageView mBackView;
    private TextView mCancelView;
    private TextView mRoomView;
    private ViewFlipper mViewFlipper;

    private GridView mRidgepoleGridView;
    /**
     * Each cascade adapter is created on its level's first successful response and later only gets
     * new data. A position of -1 means nothing is selected at that level.
     */
    private RidgepoleListAdapter mRidgepoleAdapter;

    private GridView mUnitGridView;
    private UnitListAdapter mUnitAdapter;

    private GridView mFloorGridView;
    private FloorListAdapter mFloorAdapter;

    private GridView mRoomGridView;
    private DoorListAdapter mDoorAdapter;

    /**
     * Taken from the bundle only in schedule mode and sent as schedule_id; otherwise schedule_id
     * stays "0".
     */
    private int mSchduleId;
    /**
     * Besides choosing the entry source, this decides the layout: mode 1 hides the house input and
     * has no swipe-delete menu, while mode 0 shows the input and installs the menu.
     */
    private int mFlag;


    private CommonRequest mCommonRequest;
    private DictionaryRequest mDictionaryRequest;
    private HouseRequest mHouseRequest;
    private TrackRequest mTrackRequest;
    //已选择的房源
    private SelectHouseAdapter mSelectHouseAdapter;
    /**
     * The same list instance is handed to SelectHouseAdapter, so every change here must be
     * followed by notifyDataSetChanged on that adapter. In schedule mode init swaps in the
     * bundle's list before the adapter is built.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
    /**
     * Request body for addLookFollow. init fills client fields and defaults, the house pickers set
     * virtual_source, and saveFollow adds comments, sources, description and link just before
     * sending.
     */
    private AddLookFollow mAddLookFollow = new AddLookFollow();
    //已选择的房源列表，可滑动删除
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mSelHouseListView;
    @ViewInject(R.id.tv_nosyshouse_num)
    private TextView mToHouseNum;
    //添加时间
    private String mTime;
    /**
     * Pattern "yyyy-MM-dd HH:mm:ss", so 9:05:03 on the first of March shows with zero-padded
     * fields.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;
    //选择图片
    PopupWindow popWindow;
    /**
     * Request code for the camera result handled in onActivityResult.
     */
    private final static int PHOTO_CAMARE = 3; // 拍照
    /**
     * Images already uploaded to the server, in grid order. BargainPhotoGridAdapter reads and
     * deletes from it, and saveFollow sends it as link.
     */
    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<UploadBargainImageResult.Image>();
    /**
     * Local file paths of the next batch to upload; the camera path replaces its contents, and a
     * gallery result replaces the whole list.
     */
    private List<String> mTableImgPaths = new ArrayList<String>();//选择上传的图片
    /**
     * Set just before launching the camera; the result handler compresses the file at this same
     * path and uploads it.
     */
    private String mCameraPicPath;//拍照上传图片的路径
    /**
     * Request code for the ImageSelectActivity result.
     */
    private final static int IMAGE_SELECTOR = 5; // 选照片
    // Upload images maximum
    private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;
    /**
     * Set right before the house input is cleared after a house result, so the text watcher skips
     * that one change instead of starting a new community search.
     */
    private boolean isResultBack = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookhouse);
        // Location is fetched up front; myLocation is sent with the follow-up in saveFollow.
        getLocation();//获取当前位置
        // Swipe-menu clicks go to onMenuItemClick, which deletes the row at the swiped position.
        mSelHouseListView.setOnMenuItemClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("带看跟进");
        mToHouseNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Everything arrives in a Bundle stored under the "bundle" extra. Without it, mFlag stays
        // 0 and the client fields stay null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mFlag = bundle.getInt("flag");//写跟进进入0,日程进入1
            mTvCategory.setText(bundle.getString("category"));
            mTvClientName.setText(bundle.getString("clientName"));
            mAddLookFollow.type = bundle.getString("type");
            mAddLookFollow.client_id = bundle.getString("clientId");
            mAddLookFollow.client_uuid = bundle.getString("clientUuid");
            mStrSex = bundle.getString("clientGender");

            if (mFlag == 1) {
                mSchduleId = bundle.getInt("schedule_id");
                // Schedule mode starts with its houses already chosen. This list replaces the
                // empty one before the adapter is created below, so the adapter shows it.
                mSelHouseList = bundle.getParcelableArrayList("houselist");
                if (!bundle.getBoolean("if_view_client_name")) {
                    mTvClientName.setText("***");
                }
            }

            if ("m".equals(mStrSex)) {
                mImSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
            }
        }
        initTime();
        // An empty virtual_source steers saveFollow to the system-house branch. The schedule id
        // defaults to "0" and is overridden only in schedule mode.
        mAddLookFollow.sponsor = "clients";
        mAddLookFollow.virtual_source = "";
        mAddLookFollow.schedule_id = "0";
        if (mFlag == 1) {
            mAddLookFollow.schedule_id = mSchduleId + "";
        }

        mCommonRequest = new CommonRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        // Mode 1 shows the fixed house list without the input row. Mode 0 shows the input, hides
        // the list until something is chosen, and enables left-swipe delete.
        if (mFlag == 1) {

            mTvHouse.setVisibility(View.VISIBLE);
            mLineHouse.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);
        } else if (mFlag == 0) {
            setSlidingMenu();//初始化滑动菜单
            mTvHouse.setVisibility(View.GONE);
            mLineHouse.setVisibility(View.VISIBLE);
            mView.setVisibility(View.GONE);
        }

        mSelectHouseAdapter = new SelectHouseAdapter(mContext, mSelHouseList);
        mSelHouseListView.setAdapter(mSelectHouseAdapter);
        mSelHouseListView.removefooterView();
        // A row tap lets the user edit or remove that house's comments in FollowCommentActivity
        // under request code 2. updateUI stores the row index so the result can replace or remove
        // the right entry.
        mSelHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, FollowCommentActivity.class);
                ArrayList<GetHouseListResult.HouseInfo> houseList = new ArrayList<GetHouseListResult.HouseInfo>();
                houseList.add(mSelHouseList.get(position));
                intent.putParcelableArrayListExtra("houselist", houseList);
                if (mFlag==0){
                    intent.putExtra("flag",0);
                }else if (mFlag==1){
                    intent.putExtra("flag",1);
                }
                startActivityForResult(intent, 2);
                mSelectHouseAdapter.updateUI(position);
            }
        });
        mBargainGridAdapter = new BargainPhotoGridAdapter();
        gridView.setAdapter(mBargainGridAdapter);
    }

    private void setSlidingMenu() {
        // Builds a single green delete button 80dp wide; being the only item, it arrives as index
        // 0 in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                deleteItem.setWidth(DisplayUtil.dip2px(mContext, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mSelHouseListView.setMenuCreator(creator);
        mSelHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from HouseActivity, SearchHouseMultActivity or FollowCommentActivity
        // (door path). Result code 4 means the user chose a non-system house; any other code
        // carries houses under "houselist", appended to the current selection.
        if (requestCode == 1) {
            if (resultCode == 4) {//非系统房源
                notsysHouse();
            } else {
                if (data == null) return;
                ArrayList<GetHouseListResult.HouseInfo> houseList = data.getParcelableArrayListExtra("houselist");
                if (houseList == null) return;
                mSelHouseList.addAll(houseList);
                mSelectHouseAdapter.notifyDataSetChanged();
                if (mSelHouseList.size() > 0) {
                    mView.setVisibility(View.VISIBLE);
                }
                // The flag is raised before setText(null) so the watcher ignores this clear.
                // virtual_source becomes null, which TextUtils.isEmpty treats as empty, so
                // saveFollow uses the system-house branch.
                isResultBack = true;
                edtSelHouse.setText(null);
                edtSelHouse.clearFocus();
                hideCommunityWindow();
                mAddLookFollow.virtual_source = null;
            }
        } else if (requestCode == 2) {
            // Result codes from the row editor: 1 leaves the row untouched, 2 removes the row
            // recorded by updateUI, and 3 replaces it with the first returned house.
            switch (resultCode) {
                case 1://为添加
                    break;
                case 2://修改为删除的
                    mSelHouseList.remove(mSelectHouseAdapter.getPosition());
                    mSelectHouseAdapter.notifyDataSetChanged();
                    if (mSelHouseList.size() == 0) {
                        mView.setVisibility(View.GONE);
                    }
                    break;
                case 3://修改
                    ArrayList<GetHouseListResult.HouseInfo> houses = data.getParcelableArrayListExtra("houselist");

                    if (houses == null || houses.size() == 0) return;
                    mSelHouseList.set(mSelectHouseAdapter.getPosition(), houses.get(0));
                    mSelectHouseAdapter.notifyDataSetChanged();
                    break;

            }
        } else if (requestCode == PHOTO_CAMARE) {
            // The captured file is compressed onto itself. Only when that succeeds and the file
            // exists is it made the single entry of the upload batch and sent.
            if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                boolean compressFlag = PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960);

                if (compressFlag) {
                    File imageFile = new File(mCameraPicPath);
                    if (imageFile.exists()) {
                        if (mTableImgPaths != null) {
                            mTableImgPaths.clear();
                            mTableImgPaths.add(mCameraPicPath);
                        }
                        uploadImage(0);
                    }
                }
            }
        } else if (requestCode == IMAGE_SELECTOR) {//选择照片
            if (data == null) {
                return;
            }
            // The selector returns its chosen paths under "select_result"; that list becomes the
            // upload batch as is.
            List<String> list = data.getStringArrayListExtra("select_result");
            if (list != null && list.size() > 0) {
                mTableImgPaths = list;
                uploadImage(0);
            } else {
                AlertToast("请选择图片");
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // All three bars share one listener; onRatingChanged tells them apart by view id.
        customrate.setOnRatingBarChangeListener(this);
        coordinationrate.setOnRatingBarChangeListener(this);
        timerate.setOnRatingBarChangeListener(this);
        tvNoSysHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvNoSysHouse.getPaint().setAntiAlias(true);//抗锯齿
        tvNoSysHouse.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mToHouseNum.setOnClickListener(this);
        // Any touch on the root view closes the community dropdown. Returning false lets the touch
        // still reach its normal target.
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommunityWindow();
                return false;
            }
        });
        edtSelHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three cases: the change right after a house result is skipped once; the
                // non-system placeholder text (set by notsysHouse) is ignored, so its marker
                // survives; any other text, even empty, resets virtual_source to "" and searches.
                // For example, typing "abc" calls getCommunities("abc").
                final String address = s.toString().trim();
                if (isResultBack){
                    isResultBack = false;
                    return;
                }
                if (!"已载入非系统房源".equals(address)){
                    mAddLookFollow.virtual_source = "";
                    getCommunities(address);
                }

            }
        });
        edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only on finger-down, and only while the dropdown is absent or hidden, a search
                // runs with the current text so the list reappears. Returning false keeps normal
                // focus and cursor handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    if(mCommunityView == null || mCommunityView.getVisibility() != View.VISIBLE) {
                        final String address = edtSelHouse.getText().toString().trim();
                        getCommunities(address);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only the coordination and time bars have tip labels; changes on the overall score bar
        // fall through the switch.
        switch (ratingBar.getId()) {
            case R.id.customrate1://协作度
                changeTip(rating, coordinationratetip);
                break;
            case R.id.customrate2://时间观念
                changeTip(rating, timeratetip);
                break;
        }

    }

    private void changeTip(float rating, TextView rateTipTextView) {

        // Bands are half-open above each whole star, so 1.0 reads 很差 and 2.5 reads 好. 0 clears the
        // label, and a value above 5 would leave it unchanged.
        if (rating == 0) {
            rateTipTextView.setText("");
        } else if (rating > 0 && rating <= 1) {
            rateTipTextView.setText("很差");
        } else if (rating > 1 && rating <= 2) {
            rateTipTextView.setText("一般");
        } else if (rating > 2 && rating <= 3) {
            rateTipTextView.setText("好");
        } else if (rating > 3 && rating <= 4) {
            rateTipTextView.setText("很好");
        } else if (rating > 4 && rating <= 5) {
            rateTipTextView.setText("非常好");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nosyshouse://非系统房源
                notsysHouse();
                break;
            case R.id.save://提交

                saveFollow();
                break;
            // Opens the multi-select house list (from=4) with a copy of the current selection. Its
            // result returns under request 1, where result code 4 means a non-system house.
            case R.id.tv_nosyshouse_num:
                Intent intent = new Intent(this, HouseActivity.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "false");
                ArrayList<GetHouseListResult.HouseInfo> selected_house = new ArrayList<GetHouseListResult.HouseInfo>();
                selected_house.addAll(mSelHouseList);
                intent.putParcelableArrayListExtra("houselist", selected_house);
                startActivityForResult(intent, 1);
                break;

        }
    }

    /**
     * 非系统房源
     */
    private void notsysHouse() {
        // The placeholder is set first; the watcher recognises it and neither searches nor resets
        // virtual_source. The list is then emptied and the input locked, and the marker set last
        // is the exact string saveFollow compares against.
        edtSelHouse.setText("已载入非系统房源");
        mSelHouseList.clear();
        mView.setVisibility(View.GONE);
        mSelectHouseAdapter.notifyDataSetChanged();
        edtSelHouse.setEnabled(false);
        edtSelHouse.clearFocus();
        edtSelHouse.setClearIconVisible(true);
        hideCommunityWindow();
        mAddLookFollow.virtual_source = "非系统房源";
    }

    private void initTime() {
        // Formats the current time once; mTime is the only other holder of this string.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        mTime = sdf.format(date);
        tvTime.setText(mTime);
    }

    /**
     * 显示选择楼盘级联
     */
    private void showCommunityWindow(List<Community> datas) {
        // The panel is inflated and attached only once. Its height runs from the bottom of the
        // input to the bottom of the screen, less 1 pixel: with a 1920px screen, the input top at
        // 300 and 100 high, it is 1519px.
        if(mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker,null);

            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);

            mCommunityView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Communities whose doorCount is 0 are refused with a toast and the dropdown
                    // stays open.
                    Community selectedCommunity = (Community) mCommunityAdapter.getItem(position);
                    if(selectedCommunity.doorCount == 0) {
                        AlertToast("该楼盘暂无房源");
                        return;
                    }
                    hideCommunityWindow();

                    // The pick is stored so getSelectedCommunity works for the dialog and the
                    // search. Every cascade level is reset to -1 so choices from an earlier
                    // community don't leak into the new search extras.
                    mCommunityAdapter.updateUI(position);
                    if(mRidgepoleAdapter != null) {
                        mRidgepoleAdapter.setPosition(-1);
                    }
                    if(mUnitAdapter != null) {
                        mUnitAdapter.setPosition(-1);
                    }
                    if(mFloorAdapter != null) {
                        mFloorAdapter.setPosition(-1);
                    }
                    if(mDoorAdapter != null) {
                        mDoorAdapter.setPosition(-1);
                    }
                    // closedState true leads to the ridgepole→door cascade. Otherwise
                    // SearchHouseMultActivity opens with the community title and the uuids of the
                    // houses already selected, and its result arrives as request 1.
                    if(selectedCommunity.closedState) {//无房源详情数据的楼盘, 通过门号定位房源信息
                        getRidgepoleList(selectedCommunity.getId() + "");
                    }else{//有房源详情数据的楼盘，直接查询房源信息列表
                        Intent intent=new Intent(mContext,SearchHouseMultActivity.class);
                        intent.putExtra("from",1);
                        intent.putExtra("community",selectedCommunity.getTitle());

                        if(mSelectHouseAdapter != null) {
                            List<GetHouseListResult.HouseInfo> houses = mSelectHouseAdapter.getDataSource();
                            if(houses != null && houses.size() > 0) {
                                ArrayList<String> uuids = new ArrayList<String>();
                                for(GetHouseListResult.HouseInfo house : houses) {
                                    uuids.add(house.getUuid());
                                }
                                intent.putStringArrayListExtra("uuid_list", uuids);
                            }
                        }
                        startActivityForResult(intent,1);
                    }
                }
            });
            int[] edtLocation = new int[2];
            edtSelHouse.getLocationInWindow(edtLocation);
            int height = ScreenUtils.getScreenHeight(mContext) -edtLocation[1] - edtSelHouse.getHeight() - 1;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, params);
        }

        // With no results: empty input hides the panel entirely, while non-empty input shows the
        // single "select" row instead of the list.
        if(datas == null || datas.size() == 0) {
            String input = edtSelHouse.getText().toString().trim();
            if(TextUtils.isEmpty(input)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText("选择 \"" + input + "\"");
        }else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);

            // The adapter is created on the first non-empty result; later searches only replace
            // its data.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(mContext,datas);
                mCommunityList.setAdapter(mCommunityAdapter);
            }else{
                mCommunityAdapter.setDataSource(datas);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    private void hideCommunityWindow() {
        if(mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     *显示座栋室选择
     */
    private void showRoomDialog(){
        // The dialog and its listeners are built once; every later call only runs the reset steps
        // at the end of this method.
        if(mRoomDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);

            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(view);
            Window window = mRoomDialog.getWindow();
            if(window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                // Bottom-anchored: full screen width, 228dp tall.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth(mContext);
                lp.height = DisplayUtil.dip2px(mContext, 228);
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

            // Back flips one page, then looks at the page now showing. It resets that level's
            // selection and rebuilds the breadcrumb from the levels above it. For example,
            // returning to the floor page shows "Title>3号楼>2单元" and clears the floor choice.
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewFlipper.showPrevious();

                    int viewId = mViewFlipper.getCurrentView().getId();
                    switch (viewId) {
                        case R.id.gv_ridgepole:
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle());
                            mRidgepoleAdapter.setPosition(-1);
                            break;
                        case R.id.gv_unit:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle()
                                    + ">"+((Ridgepole) mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition())).name+"号楼");
                            mUnitAdapter.setPosition(-1);
                            break;
                        case R.id.gv_floor:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                                    + ((Ridgepole) mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition())).name+"号楼>"
                                    +((Unit) mUnitAdapter.getItem(mUnitAdapter.getPosition())).name+"单元");
                            mFloorAdapter.setPosition(-1);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Sends whatever levels are currently chosen, each only if non-null, plus the uuids
            // already selected, to the multi-house search. The dialog closes, and the result comes
            // back as request 1.
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,SearchHouseMultActivity.class);
                    intent.putExtra("from",1);
                    if(mCommunityAdapter != null) {
                        Community community = mCommunityAdapter.getSelectedCommunity();
                        if(community != null) {
                            intent.putExtra("community",community.getTitle());
                        }
                    }
                    if(mRidgepoleAdapter != null) {
                        Ridgepole ridgepole = (Ridgepole) mRidgepoleAdapter.getPositionItem();
                        if(ridgepole != null) {
                            intent.putExtra("ridgepole", ridgepole.name);
                        }
                    }
                    if(mUnitAdapter != null) {
                        Unit unit = (Unit) mUnitAdapter.getPositionItem();
                        if(unit != null) {
                            intent.putExtra("unit", unit.name);
                        }
                    }
                    if(mFloorAdapter != null) {
                        Floor floor = (Floor) mFloorAdapter.getPositionItem();
                        if(floor != null) {
                            intent.putExtra("floor", floor.name);
                        }
                    }
                    if(mDoorAdapter != null) {
                        Door room = (Door) mDoorAdapter.getPositionItem();
                        if(room != null) {
                            intent.putExtra("door", room.name);
                        }
                    }

                    if(mSelectHouseAdapter != null) {
                        List<GetHouseListResult.HouseInfo> houses = mSelectHouseAdapter.getDataSource();
                        if(houses != null && houses.size() > 0) {
                            ArrayList<String> uuids = new ArrayList<String>();
                            for(GetHouseListResult.HouseInfo house : houses) {
                                uuids.add(house.getUuid());
                            }
                            intent.putStringArrayListExtra("uuid_list", uuids);
                        }
                    }
                    startActivityForResult(intent,1);
                    mRoomDialog.dismiss();
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });
            // Selecting a level stores its position, requests the next level and flips forward at
            // once. The next grid is filled when the response arrives. The try blocks only guard
            // the breadcrumb text; failures there leave the text unchanged.
            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = (Ridgepole) mRidgepoleAdapter.getItem(position);
                    getUnitList(ridgepole.id+"");
                    try {
                        mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + ridgepole.name+"号楼");
                    }catch (Exception ex) {
                    }
                    mViewFlipper.showNext();
                }
            });
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mUnitAdapter.setPosition(position);
                    Unit unit = (Unit) mUnitAdapter.getItem(position);
                    getFloorList(unit.id + "");
                    try {
                        mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                                + ((Ridgepole) mRidgepoleAdapter.getPositionItem()).name + "号楼>"
                                + unit.name+"单元");
                    }catch (Exception ex) {}
                    mViewFlipper.showNext();
                }
            });
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mFloorAdapter.setPosition(position);
                    Floor floor = (Floor) mFloorAdapter.getItem(position);
                    getDoorList(floor.id+"");
                    try {
                        mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                                + ((Ridgepole) mRidgepoleAdapter.getPositionItem()).name + "号楼>"
                                + ((Unit) mUnitAdapter.getPositionItem()).name + "单元>"
                                + floor.name +"层");

                    }catch (Exception ex) {}
                    mViewFlipper.showNext();
                }
            });
            // A door whose ifUsed is null is refused; otherwise its house record is fetched and
            // sent for commenting.
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDoorAdapter.setPosition(position);
                    Door room = (Door) mDoorAdapter.getItem(position);
                    if(room.ifUsed == null) {
                        AlertToast("该房源无效");
                        return;
                    }
                    getHouseInfoForDoor(room.id + "");
                }
            });
        }

        // Every opening starts at the ridgepole page with the community title, cancel shown and
        // back hidden. mCommunityAdapter is non-null here because the only caller follows a
        // community pick.
        Community community = mCommunityAdapter.getSelectedCommunity();
        if(community != null) {
            mRoomView.setText(community.getTitle());
        }
        mViewFlipper.setDisplayedChild(0);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();

    }

    /**
     * 提交保存跟进
     */
    private void saveFollow() {
        // Checks run in order: all three ratings nonzero, remark present, then remark at least 8
        // characters. A 7-character remark fails only the last check.
        if (customrate.getRating() == 0 || coordinationrate.getRating() == 0 || timerate.getRating() == 0) {
            AlertToast("请对客户各项进行评分");
            return;
        }
        if (mEdtRemark.getText().toString().length() == 0) {
            AlertToast("请输入备注信息");
            return;
        }

        if (mEdtRemark.getText().toString().length() < 8) {
            AlertToast("备注信息至少为8个字");
            return;
        }
        // virtual_source "" or null means system houses. At least one house is needed, and each
        // must have both owner and source comments from FollowCommentActivity. One comment and one
        // source entry are built per house, and each comment carries the same client rating.
        if(TextUtils.isEmpty(mAddLookFollow.virtual_source)) {

            if(mSelHouseList == null || mSelHouseList.size() == 0) {
                AlertToast("请选择房源");
                return;
            }
            for(GetHouseListResult.HouseInfo info : mSelHouseList ) {
                if(info.follow_owers_comments == null || info.follow_source_comments == null) {
                    AlertToast("您有房源尚未评价");
                    return;
                }
            }
            mAddLookFollow.comments = new ArrayList<AddLookFollow.Comment>();
            mAddLookFollow.sources = new ArrayList<AddLookFollow.Source>();
            for(GetHouseListResult.HouseInfo info : mSelHouseList) {
                AddLookFollow.Comment comment = new AddLookFollow.Comment();
                comment.client_id = mAddLookFollow.client_id;
                comment.source_id = "" + info.getId();
                comment.data = new AddLookFollow.Comment.CommentData();
                comment.data.owners = info.follow_owers_comments;
                comment.data.sources = info.follow_source_comments;
                comment.data.clients = new FollowComment();
                comment.data.clients.description = mEdtClientDes.getText().toString();
                comment.data.clients.score = Float.toString(customrate.getRating());
                comment.data.clients.params = new FollowComment.Params();
                comment.data.clients.params.compatibility = Float.toString(coordinationrate.getRating());
                comment.data.clients.params.timesense = Float.toString(timerate.getRating());
                mAddLookFollow.description = mEdtRemark.getText().toString();
                mAddLookFollow.comments.add(comment);

                AddLookFollow.Source source = new AddLookFollow.Source();
                source.id = info.getId();
                source.uuid = info.getUuid();
                source.community_id = info.communityId;
                mAddLookFollow.sources.add(source);

            }

        }else if("非系统房源".equals(mAddLookFollow.virtual_source)) {
            mAddLookFollow.comments = new ArrayList<AddLookFollow.Comment>();
            AddLookFollow.Comment comment = new AddLookFollow.Comment();
            comment.client_id = mAddLookFollow.client_id;
            comment.data = new AddLookFollow.Comment.CommentData();
            comment.data.clients = new FollowComment();
            comment.data.clients.description = mEdtClientDes.getText().toString();
            comment.data.clients.score = Float.toString(customrate.getRating());
            comment.data.clients.params = new FollowComment.Params();
            comment.data.clients.params.compatibility = Float.toString(coordinationrate.getRating());
            comment.data.clients.params.timesense = Float.toString(timerate.getRating());
            mAddLookFollow.description = mEdtRemark.getText().toString();
            mAddLookFollow.comments.add(comment);

        }
        showProgressDialog();
        // Images already uploaded are attached by their server records.
        mAddLookFollow.link = sk_pic;
        mTrackRequest.addLookFollow(mAddLookFollow,myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // On HTTP 200 the record list for this client opens, result 2 is set and this
                // screen finishes. In schedule mode the schedule detail screen is closed as well.
                // client_id must parse as an int, or Integer.parseInt throws.
                if (response.response.code() == 200) {
                    AlertToast("添加跟进成功");
                    Intent intent = new Intent(mContext, TrackRecordActivity.class);
                    intent.putExtra("sponsor", "clients");
                    intent.putExtra("client_id", Integer.parseInt(mAddLookFollow.client_id));
                    intent.putExtra("status","ready");
                    intent.putExtra("type","");
                    startActivity(intent);

                    setResult(2);
                    finish();
                    if (mFlag==1){
                        ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                    }
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * 获取楼盘列表
     * @param address
     */
    private void getCommunities(String address) {
        // A 200 response fills or hides the dropdown through showCommunityWindow. Other codes and
        // failures are only logged, so the dropdown keeps its current state.
        mDictionaryRequest.getCommunityList(1, address, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> response) {
                if (response.response.code() == 200) {
                    showCommunityWindow(response.result.communities);
                } else {
                    LogUtil.i("onResponse", response.response.message()+"---http_code="+response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     *根据楼盘id获取栋号列表
     * @param communityId
     */
    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        // The dialog is shown on success before the grid gets its data. A non-200 response only
        // removes the progress dialog.
        mCommonRequest.getRidgepoleList(communityId, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    showRoomDialog();
                    if(mRidgepoleAdapter == null) {
                        mRidgepoleAdapter = new RidgepoleListAdapter(mContext,
                                response.result.ridgepoleList,getResources().getColor(R.color.wb_black),16);
                        mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                    }else {
                        mRidgepoleAdapter.setDataSource(response.result.ridgepoleList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) { hideProgressDialog(); }
        });
    }

    /**
     * 根据栋号id获取单元列表
     * @param ridgepoleId
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        // Once units arrive, the header shows back instead of cancel, since the flipper has left
        // the first page.
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if(mUnitAdapter == null) {
                        mUnitAdapter = new UnitListAdapter(mContext,
                                response.result.unitList,getResources().getColor(R.color.wb_black),16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    }else {
                        mUnitAdapter.setDataSource(response.result.unitList);
                    }
                    mCancelView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) { hideProgressDialog(); }
        });
    }

    /**
     * 根据单元id获取楼层列表
     * @param unitId
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if(mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext,
                                response.result.floorList,getResources().getColor(R.color.wb_black),16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    }else {
                        mFloorAdapter.setDataSource(response.result.floorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) { hideProgressDialog(); }
        });
    }

    /**
     *根据楼层id获取门号列表
     * @param floorId
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if(mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext,
                                response.result.doorList, getResources().getColor(R.color.wb_black),16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    }else {
                        mDoorAdapter.setDataSource(response.result.doorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) { hideProgressDialog(); }
        });
    }

    /**
     * 根据编码查询房源信息
     * @param doorId
     */
    private void getHouseInfoForDoor(String doorId) {
        showProgressDialog();

        // Looks up the house on the chosen door. A body code of 1001 ends silently, and a house
        // already selected (same id) is refused with a toast. Otherwise the house goes to
        // FollowCommentActivity under request 1, so the commented result is appended like any
        // other pick.
        mHouseRequest.getHouseInfoForTrack(doorId,"client_dk", GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {

            @Override
            public void onResponse(HttpResponse<GetHouseListInfoResult> response) {

                hideProgressDialog();
                if (response.response.code() == 200) {
                    if(response.result.code == 1001) return;
                    GetHouseListResult.HouseInfo house = response.result.houseinfo;

                    if(mSelHouseList != null && mSelHouseList.size() > 0) {
                        for(GetHouseListResult.HouseInfo info : mSelHouseList) {
                            if(house.getId() == info.getId()) {
                                AlertToast("你已经选择该房源");
                                return;
                            }
                        }
                    }
                    Intent intent = new Intent(mContext,FollowCommentActivity.class);

                    List<GetHouseListResult.HouseInfo> houses = new ArrayList<GetHouseListResult.HouseInfo>();
                    houses.add(house);
                    intent.putParcelableArrayListExtra("houselist",(ArrayList<? extends Parcelable>) houses);
                    startActivityForResult(intent,1);

                    if(mRoomDialog != null) {
                        mRoomDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    //设置菜单监听器
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                   int index) {
        // Index 0 is the only menu item, the delete built in setSlidingMenu. The list is shared
        // with the adapter, so removal and refresh keep them in step.
        switch (index) {
            case 0:
                // delete
                mSelHouseList.remove(position);
                mSelectHouseAdapter.notifyDataSetChanged();
                if (mSelHouseList.size() == 0) {
                    mView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open community dropdown and consumes the key; only otherwise does
        // normal back handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK && (mCommunityView != null && mCommunityView.getVisibility() == View.VISIBLE)) {
            mCommunityView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置图片
     */
    private void showImageEntranceWindow() {

        // The popup and its listeners are created once and then reused; each call only shows it
        // again from the bottom.
        if (popWindow == null) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView photograph = (TextView) view.findViewById(R.id.camera);
            photograph.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // 判断sdcard是否存在
                    if (Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {  // 拍照后图片缓存路径

                        // The camera path needs mounted external storage and the cache folder. If
                        // the folder can't be created the click returns before the popup is
                        // dismissed.
                        File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                        // 文件夹不存在首先要创建
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {
                                return;
                            }
                        }

                        // The name is the current time in milliseconds plus ".jpg". The camera
                        // writes to it through EXTRA_OUTPUT, and the PHOTO_CAMARE result reads it
                        // back.
                        mCameraPicPath= CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis()+ ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

            TextView selectPhotos = (TextView) view.findViewById(R.id.gallery);
            selectPhotos.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // 进入相册选择 or 拍照
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());
                    intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView cancel = (TextView) view.findViewById(R.id.cancle);
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // 弹窗
            popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }

        // 弹出位置
        popWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //上传图片
    private void uploadImage(int type) {
        // Uploads the paths in mTableImgPaths; the type argument is not read. Returned images are
        // appended to sk_pic and the grid is refreshed. An empty result changes nothing, a non-200
        // code shows a toast, and a failure only closes the progress dialog.
        showProgressDialog("图片上传中...");
        LogUtil.e("xxxx","111");
        mCommonRequest.uploadBargainImageNoType(mTableImgPaths,
                UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                        LogUtil.e("xxxx","22");
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.images != null && response.result.images.size() > 0) {
                                sk_pic.addAll(response.result.images);
                                LogUtil.e("xxxx",""+sk_pic.size());
                                LogUtil.e("xxxx",""+sk_pic.size());
                                mBargainGridAdapter.notifyDataSetChanged();
                            }
                        } else {
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("xxxx",e.toString());
                        LogUtil.e("xxxx","333");
                        hideProgressDialog();
                    }
                });
    }
    /**
     * Shows one cell per uploaded image plus a trailing add cell. With 2 images there are 3 cells:
     * positions 0 and 1 are images and 2 is the add cell.
     */
    class BargainPhotoGridAdapter extends BaseAdapter {

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }

        public BargainPhotoGridAdapter
                () {
            if (sk_pic == null) {
                sk_pic = new ArrayList<UploadBargainImageResult.Image>();
            }
        }

        @Override
        public int getCount() {
            // Since the cap is Integer.MAX_VALUE, the size+1 branch is the one reached, keeping
            // the add cell last.
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no image, so any position past the last image yields null.
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and injected on every call; convertView is never reused.
            ViewHolder holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(holder, convertView);
            // The position equal to the image count is the add cell: upload icon, no delete, and a
            // tap opens the photo-source popup unless the cap is reached.
            if (position == sk_pic.size()) {
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);

                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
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
                // Image cells load the server URL with Glide. A tap opens the full-screen viewer
                // with every URL and this index.
                UploadBargainImageResult.Image temp = sk_pic.get(position);
                Glide.with(LookHouseActivity.this).load(temp.url).into(holder.imgPhoto);
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<String> images = new ArrayList<>();
                        for (UploadBargainImageResult.Image item : sk_pic) {
                            images.add(item.url);
                        }
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putStringArrayListExtra("images", images);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                        startActivity(intent);
                    }
                });
            }
            // Deleting removes the image from sk_pic only, so it is no longer sent as link; both
            // branches act the same. The refresh rebuilds every cell, so later positions shift
            // down by one.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TextUtils.isEmpty(sk_pic.get(position).id)) {
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    } else {
                        sk_pic.remove(position);
                        notifyDataSetChanged();

                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Lists the selected houses from the activity's shared list. mPosition stores the row last
     * tapped, which onActivityResult uses for request 2.
     */
    private class SelectHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {
        public SelectHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_house_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            GetHouseListResult.HouseInfo item = mDatas.get(position);
            if (item == null) {
                return convertView;
            }
            //小区名称
            vh.name.setText(item.communityName);
            //售价
            if("0".equals(item.getPrice())||TextUtils.isEmpty(item.getPrice())){
                vh.price.setText("价格待定");
            }else {
                vh.price.setText(item.getPrice() + item.getPriceUnit());
            }
            //追加描述
            String more = "";
            more += initStr(item);
            vh.intro.setText(more);

            // A house counts as reviewed only when both owner and source comments are set. It then
            // gets the red background and shows the source score followed by 分; otherwise it shows
            // the not-reviewed marker.
            if(item.follow_owers_comments == null || item.follow_source_comments == null) {
                vh.main.setBackgroundColor(getResources().getColor(R.color.white));
                vh.alreay.setVisibility(View.GONE);
                vh.not.setVisibility(View.VISIBLE);
            }else {
                vh.main.setBackgroundColor(getResources().getColor(R.color.redBg));
                vh.alreay.setVisibility(View.VISIBLE);
                vh.not.setVisibility(View.GONE);
                vh.comment.setText(item.follow_source_comments.score + "分");
            }

            return convertView;
        }


        /**
         * Joins only the non-empty parts. Ridgepole "3", unit "2", floor "5", door "501" and area
         * "89" give "3栋 2单元 5层501 89㎡", and the door is shown only when the floor is present.
         */
        private String initStr(GetHouseListResult.HouseInfo houseInfo) {
            String str = "";
            if (!TextUtils.isEmpty(houseInfo.getRidgepoleName())) {
                str = houseInfo.getRidgepoleName() + "栋 ";
            }
            if (!TextUtils.isEmpty(houseInfo.getUnityName())) {
                str += houseInfo.getUnityName() + "单元 ";
            }
            if (!TextUtils.isEmpty(houseInfo.getFloorName())) {
                str += houseInfo.getFloorName() + "层" + houseInfo.getDoorName() + " ";
            }

            if (!TextUtils.isEmpty(houseInfo.getArchSquare())) {
                str += houseInfo.getArchSquare() + "㎡";
            }

            return str;
        }

        private class ViewHolder {
            public View rootView;
            public TextView name;//小区名称
            public TextView price;//售价
            public TextView intro;//追加描述
            public LinearLayout alreay;//已点评
            public LinearLayout not;//未点评
            public LinearLayout main;
            public TextView comment;//点评分数

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.name = (TextView) rootView.findViewById(R.id.tv_name);
                this.price = (TextView) rootView.findViewById(R.id.tv_price);
                this.intro = (TextView) rootView.findViewById(R.id.tv_intro);
                this.alreay = (LinearLayout) rootView.findViewById(R.id.line_alreay);
                this.not = (LinearLayout) rootView.findViewById(R.id.line_not);
                this.main = (LinearLayout) rootView.findViewById(R.id.line_main);
                this.comment = (TextView) rootView.findViewById(R.id.tv_comment);
            }
        }
    }

    /**
     * Feeds the community dropdown. mPosition is the community the user tapped, stored by the
     * dropdown's item listener.
     */
    class CommunityAdapter extends BaseListAdapter<Community> {

        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name;

            @ViewInject(R.id.txt_district)
            public TextView district;

            @ViewInject(R.id.txt_house_num)
            public TextView house_count;

            @ViewInject(R.id.txt_address)
            public TextView address;
        }
        public CommunityAdapter(Context context,List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        /**
         * Returns null when nothing valid is selected, including the initial state and any stored
         * position beyond the current list.
         */
        public Community getSelectedCommunity() {
            if(mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker,null);
                x.view().inject(vh,convertView);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder) convertView.getTag();
            }
            Community community = mDatas.get(position);
            vh.name.setText(community.getTitle());
            // Shows the approximate house count, e.g. 约12套房源 for doorCount 12.
            vh.house_count.setText("约"+community.doorCount+"套房源");
            vh.district.setText(community.district.getName());
            vh.address.setText(community.address);

            return convertView;
        }
    }
}
