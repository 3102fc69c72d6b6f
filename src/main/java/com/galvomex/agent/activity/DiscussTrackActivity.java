/*
 * Records a follow-up on a client. The user links a house or marks it as non-system, rates the
 * owner and the client, writes a note, and commit() posts an AddFollow through TrackRequest.
 * Houses are found by typing a community name, which fills an overlay list from DictionaryRequest.
 * Picking a community then either opens a bottom dialog that drills through ridgepole, unit, floor
 * and door via CommonRequest, or launches SearchHouseMultActivity. Screens started for a result
 * report back through onActivityResult by resultCode, while mSelHouseList, houseID and the
 * visibility of ll_owner_rate carry the house choice into commit().
 */
package com.galvomex.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.DoorListAdapter;
import com.galvomex.agent.adapter.FloorListAdapter;
import com.galvomex.agent.adapter.RidgepoleListAdapter;
import com.galvomex.agent.adapter.UnitListAdapter;
import com.galvomex.agent.entity.AddFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.Door;
import com.galvomex.agent.entity.DoorList;
import com.galvomex.agent.entity.Floor;
import com.galvomex.agent.entity.FloorList;
import com.galvomex.agent.entity.GetCommunityListResult;
import com.galvomex.agent.entity.GetHouseListInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.Ridgepole;
import com.galvomex.agent.entity.RidgepoleList;
import com.galvomex.agent.entity.Unit;
import com.galvomex.agent.entity.UnitList;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.AbSwipeMenuListView;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuCreator;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuItem;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own click, rating-change and swipe-menu listener, so onClick,
 * onRatingChanged and onMenuItemClick switch on view id or menu index instead of using one
 * listener object per view.
 */
public class DiscussTrackActivity extends BaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Every startActivityForResult in this class passes this same request code, so
     * onActivityResult can only tell the replies apart by resultCode.
     */
    private static final int REQUEST_PICK = 1;// 选房源或客源
    private static final int PHOTO_GALLERY = 2;// 图库
    private static final int PHOTO_CUT = 3;// 剪切
    private static final int PHOTO_PICKER = 4;// 选择照片
    TrackRequest trackRequest;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.custom1)
    private LinearLayout custom1;
    @ViewInject(R.id.custom2)
    private LinearLayout custom2;
    @ViewInject(R.id.customrate)
    private RatingBar customrate;//客户等级评分rb
    @ViewInject(R.id.ownerrate1)
    private RatingBar ownerrate1;
    @ViewInject(R.id.customrate1)
    private RatingBar customrate1;//客户匹配度评分rb
    @ViewInject(R.id.ownerrate)
    private RatingBar ownerrate;
    @ViewInject(R.id.customrate2)
    private RatingBar customrate2;//客户时机感评分rb
    @ViewInject(R.id.ownerratetip)
    private TextView ownerratetip;//业主等级备注
    @ViewInject(R.id.owner1)
    private LinearLayout owner1;//业主等级layout
    @ViewInject(R.id.owner2)
    private LinearLayout owner2;//业主评价layout
    @ViewInject(R.id.ll_custom)
    private LinearLayout ll_custom;//客户评分layout
    @ViewInject(R.id.customratetip)
    private TextView customratetip;//客户评分备注
    @ViewInject(R.id.ownerrate1tip)
    private TextView ownerrate1tip;//业主匹配度备注
    private String ownernote;
    @ViewInject(R.id.customrate1tip)
    private TextView customrate1tip;//客户匹配度备注
    private String customnote;
    @ViewInject(R.id.customrate2tip)
    private TextView customrate2tip;//客户时机感备注
    @ViewInject(R.id.ownerratenote)
    private EditText ownerratenote;
    @ViewInject(R.id.customratenote)
    private EditText customratenote;
    @ViewInject(R.id.customid)
    private TextView customid;//客户编号
    private String clientID;
    private String houseID;
    @ViewInject(R.id.goclient)
    private ImageView goclient;
    @ViewInject(R.id.gohouse)
    private ImageView gohouse;
    @ViewInject(R.id.followtime)
    private TextView followtime;
    @ViewInject(R.id.note)
    private EditText note;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.ll_house)
    private LinearLayout ll_house;
    @ViewInject(R.id.ll_owner_rate)
    private LinearLayout ll_owner_rate;
    @ViewInject(R.id.xingclient)
    private TextView xingclient;
    @ViewInject(R.id.tv_inputhouse)
    private ClearEditText edtSelHouse;
    /**
     * Holds the selected houses shown by SelectHouseAdapter. getHouseInfoForDoor and
     * onActivityResult clear it before adding one house and then call notifyDataSetChanged().
     * commit() reads its size: empty means a non-system house, otherwise houseID is sent.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<>();
    private SelectHouseAdapter mSelectHouseAdapter;
    /**
     * Set once in init() in sdf's pattern and sent as finished_at. The followtime label shows the
     * same pattern.
     */
    private String postTime;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    AddFollow addFollow;
    /**
     * Zero is both the int default and what Bundle.getInt returns for a missing key, so it means
     * no schedule. commit() sets schedule_id only when this is non-zero.
     */
    private int scheduleID;
    private String type;
    private String typeName;
    private String totalnote;
    private DoorListAdapter mDoorAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private GridView mFloorGridView;
    private GridView mUnitGridView;
    private GridView mRoomGridView;
    private RidgepoleListAdapter mRidgepoleAdapter;
    private GridView mRidgepoleGridView;
    private View mCommunityView;
    private ListView mCommunityList;
    private CommunityAdapter mCommunityAdapter;
    private ViewFlipper mViewFlipper;
    private TextView mRoomView;
    private TextView mCancelView;
    private ImageView mBackView;


    private TextView mSelectView;
    private DictionaryRequest mDictionaryRequest;
    private Dialog mRoomDialog;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mSelHouseListView;
    /**
     * Read from the launch bundle, and empty when the key is absent. "house" makes the client
     * number pickable and turns a returned id into the client. "client" turns a returned id into
     * houseID.
     */
    private String from;

    UploadImageResult.Image mImage;
    @ViewInject(R.id.tv_nosyshouse)
    private TextView tvNoSysHouse;//未入系统房源
    @ViewInject(R.id.tv_nosyshouse_num)
    private TextView mToHouseNum;//从房源库选中房源
    private boolean mIsUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussfollow);
        // getLocation() comes from BaseActivity; commit() later sends myLocation together with the
        // follow-up.
        getLocation();

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // setFlags replaces every flag on the Paint, so the anti-alias call that follows is needed
        // to turn smoothing back on after the underline is set.
        tvNoSysHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mToHouseNum.setOnClickListener(this);
        tvNoSysHouse.getPaint().setAntiAlias(true);
        tvNoSysHouse.setOnClickListener(this);
        submit.setOnClickListener(this);
        owner1.setOnClickListener(this);
        ownerrate.setOnClickListener(this);
        custom1.setOnClickListener(this);
        customrate.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        customid.setOnClickListener(this);
        ownerrate.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        customrate.setOnRatingBarChangeListener(this);
        customrate1.setOnRatingBarChangeListener(this);
        customrate2.setOnRatingBarChangeListener(this);


        // 选择房源
        edtSelHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text except the placeholder written by notsysHouse() shows the owner rating
                // block and starts a community search. Comparing against the placeholder keeps
                // that setText from searching or re-showing owner ratings. An empty key is still
                // sent, and if nothing comes back for it, showCommunityWindow hides the overlay.
                String searchKey = s.toString().trim();
                String placeholder = "已载入非系统房源";
                if (!placeholder.equals(searchKey)) {
                    ll_owner_rate.setVisibility(View.VISIBLE);

                    getCommunities(searchKey);
                }
            }
        });
        edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a touch starts and the overlay is absent or hidden, searches with the
                // current text so the community list comes back without typing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mCommunityView == null || mCommunityView.getVisibility() != View.VISIBLE) {
                        String city = edtSelHouse.getText().toString().trim();
                        getCommunities(city);
                    }
                }
                // Returning false passes the touch on to the EditText's own handling, so focus and
                // cursor placement still work.
                return false;
            }
        });
        mSelHouseListView.setOnMenuItemClickListener(this);
    }

    /**
     * Shows community search results in an overlay below the house input. The overlay and its
     * listeners are built on the first call and reused; later calls only swap the list contents
     * and toggle visibility.
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            View blankView = mCommunityView.findViewById(R.id.view_blank);

            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });

            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter's current rows, which showCommunityWindow
                    // replaces on each search response.
                    Community community = mCommunityAdapter.getItem(position);
                    // A community with no doors is rejected before any state changes, so the
                    // overlay stays open and the previous selection is kept.
                    if (community.doorCount == 0) {
                        AlertToast("该楼盘暂无房源");
                        return;
                    }

                    hideCommunityWindow();
                    // Stores the position that getSelectedCommunity() returns later. The room
                    // dialog reads it for its title and breadcrumb, so this must run before
                    // getRidgepoleList opens that dialog.
                    mCommunityAdapter.updateUI(position);

                    // 清空楼盘下选择记录
                    if (mRidgepoleAdapter != null)
                        mRidgepoleAdapter.setPosition(-1);
                    if (mUnitAdapter != null)
                        mUnitAdapter.setPosition(-1);
                    if (mFloorAdapter != null)
                        mFloorAdapter.setPosition(-1);
                    if (mDoorAdapter != null)
                        mDoorAdapter.setPosition(-1);

                    // closedState communities are drilled level by level in the room dialog.
                    // Others go to SearchHouseMultActivity with the community title and from 2.
                    if (community.closedState) {
                        getRidgepoleList("" + community.getId());
                    } else {
                        Intent intent = new Intent(mContext, SearchHouseMultActivity.class);
                        intent.putExtra("community", community.getTitle());
                        intent.putExtra("from", 2);
                        // 把已选择的房源的uuid都传过去
                        if (mSelectHouseAdapter != null) {
                            List<GetHouseListResult.HouseInfo> list = mSelectHouseAdapter.getDataSource();

                            // The uuid_list extra is added only when at least one house is already
                            // selected; otherwise the intent carries only the title and from.
                            if (list != null && list.size() > 0) {
                                ArrayList<String> uuidList = new ArrayList<>();
                                for (GetHouseListResult.HouseInfo info : list) {
                                    uuidList.add(info.getUuid());
                                }
                                intent.putStringArrayListExtra("uuid_list", uuidList);
                            }
                        }
                        startActivityForResult(intent, REQUEST_PICK);
                    }
                }
            });

            // Sizes the overlay to fill the space from just below the input to the bottom of the
            // screen: screen height minus the input's top y, minus its height, minus one pixel.
            // For a 1920 px screen with the input at y 300 and 120 px tall, that is 1920 - 300 -
            // 120 - 1 = 1499 px. The size is computed once, on the first call.
            int[] edtLocation = new int[2];
            edtSelHouse.getLocationInWindow(edtLocation);
            int windowHeight = ScreenUtils.getScreenHeight(mContext) - edtLocation[1] - edtSelHouse
                    .getHeight() - 1;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout
                    .LayoutParams.MATCH_PARENT, windowHeight);
            params.gravity = Gravity.BOTTOM;
            // The overlay is added to the activity content once and pinned with BOTTOM gravity;
            // hideCommunityWindow only changes its visibility.
            addContentView(mCommunityView, params);
        }

        // No results with an empty input hides the overlay. No results with some text hides the
        // list and shows one line offering the typed name; for key "abc" it reads 选择 "abc".
        if (communities == null || communities.size() == 0) {
            String communityKey = edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(communityKey)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText("选择 \"" + communityKey + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            // The adapter is created on the first non-empty response and reused afterwards, with
            // setDataSource swapping in the new rows.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }

        mCommunityView.setVisibility(View.VISIBLE);
    }

    private void hideCommunityWindow() {
        if (mCommunityView != null)
            mCommunityView.setVisibility(View.GONE);
    }

    /**
     * Opens the bottom room picker. The dialog, its grids and their listeners are built once; each
     * call resets the page and the controls and then shows the dialog.
     */
    private void showRoomDialog() {
        if (mRoomDialog == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(dialogView);
            Window window = mRoomDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is the full screen width, and the height is a fixed 228 dp converted
                // to pixels by DisplayUtil.
                params.width = ScreenUtils.getScreenWidth(mContext);
                params.height = DisplayUtil.dip2px(mContext, 228);
            }
            mBackView = (ImageView) dialogView.findViewById(R.id.img_back);
            ImageView searchView = (ImageView) dialogView.findViewById(R.id.img_search);
            mCancelView = (TextView) dialogView.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) dialogView.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) dialogView.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) dialogView.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView) dialogView.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) dialogView.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) dialogView.findViewById(R.id.gv_door);

            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back flips one page and then works from the page now showing: it rebuilds
                    // the breadcrumb from the upper adapters' positions and clears the returned-to
                    // page's position to -1. Going back to the ridgepole page swaps back for
                    // cancel, since that page has no earlier one.
                    mViewFlipper.showPrevious();   //向后翻页
                    int showId = mViewFlipper.getCurrentView().getId();
                    switch (showId) {
                        case R.id.gv_ridgepole:
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle());

                            mRidgepoleAdapter.setPosition(-1);
                            break;
                        case R.id.gv_unit:
                            // Uses the ridgepole position stored on the forward step, so that
                            // position must still hold a valid index here. Example: community "A"
                            // and building "3" give A>3号楼.
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                                    + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");

                            mUnitAdapter.setPosition(-1);
                            break;
                        case R.id.gv_floor:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                                    + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>"
                                    + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");

                            mFloorAdapter.setPosition(-1);
                            break;
                    }
                }
            });

            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the search to SearchHouseActivity with the shared request code and
                    // closes the dialog; the pick arrives in onActivityResult.
                    startActivityForResult(new Intent(mContext, SearchHouseActivity.class), REQUEST_PICK);
                    mRoomDialog.dismiss();
                }
            });

            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });

            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each forward step follows one order: store the position, request the next
                    // level, update the breadcrumb, then flip. The flip happens at once, so the
                    // next grid shows what it last held until the request returns and refills its
                    // adapter.
                    mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);
                    getUnitList("" + ridgepole.id);

                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                            + ridgepole.name + "号楼");
                    mViewFlipper.showNext();
                }
            });
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mUnitAdapter.setPosition(position);
                    Unit unit = mUnitAdapter.getItem(position);
                    getFloorList("" + unit.id);

                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                            + mRidgepoleAdapter.getPositionItem().name + "号楼>"
                            + unit.name + "单元");
                    mViewFlipper.showNext();
                }
            });

            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mFloorAdapter.setPosition(position);
                    Floor floor = mFloorAdapter.getItem(position);
                    getDoorList("" + floor.id);

                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">"
                            + mRidgepoleAdapter.getPositionItem().name + "号楼>"
                            + mUnitAdapter.getPositionItem().name + "单元>"
                            + floor.name + "层");
                    mViewFlipper.showNext();
                }
            });

            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDoorAdapter.setPosition(position);

                    Door door = mDoorAdapter.getItem(position);
                    // A door with no ifUsed status is rejected with a toast. Its position has
                    // already been stored by then.
                    if (TextUtils.isEmpty(door.ifUsed)) {
                        AlertToast("该房源无效");
                        return;
                    }
                    // Only the listed statuses fetch the house details. Any other non-empty status
                    // does nothing and leaves the dialog open.
                    switch (door.ifUsed) {
                        case "出售":
                        case "出租":
                        case "售租":
                        case "已售":
                        case "已租":
                        case "成交":
                        case "暂缓":
                        case "未开盘":
                            getHouseInfoForDoor("" + door.id);
                            break;
                    }
                }
            });
        }


        // Runs on every show, so a reopened dialog always starts on page 0, the ridgepole grid,
        // with back hidden, whatever page it was closed on.
        Community community = mCommunityAdapter.getSelectedCommunity();
        if (community != null) {
            mRoomView.setText(community.getTitle());
        }
        mViewFlipper.setDisplayedChild(0);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);

        mRoomDialog.show();
    }

    /**
     * Asks DictionaryRequest for communities matching the key and, on HTTP 200, shows them in the
     * overlay. Other codes and I/O failures are only logged, which leaves the overlay as it was.
     */
    private void getCommunities(String searchKey) {
        mDictionaryRequest.getCommunityList(1, searchKey, GetCommunityListResult.class,
                new OkHttpCallback<GetCommunityListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetCommunityListResult> response) {
                        if (response.response.code() == 200) {
                            showCommunityWindow(response.result.communities);
                        } else {
                            LogUtil.i("onResponse", response.response.message() + "---http_code="
                                    + response.response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                    }
                });
    }

    /**
     * Loads the buildings of a community behind a progress dialog. Only HTTP 200 opens the room
     * dialog; another code or a failure just closes the progress dialog, and no picker appears.
     */
    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        mCommonRequest.getRidgepoleList(communityId, RidgepoleList.class,
                new OkHttpCallback<RidgepoleList>() {
                    @Override
                    public void onResponse(HttpResponse<RidgepoleList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // showRoomDialog must run first, because it inflates
                            // mRidgepoleGridView on its first call and the adapter is attached to
                            // that grid right after.
                            showRoomDialog();
                            if (mRidgepoleAdapter == null) {
                                mRidgepoleAdapter = new RidgepoleListAdapter(mContext, response.result.ridgepoleList,
                                        getResources().getColor(R.color.wb_black), 16);
                                mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                            } else {
                                mRidgepoleAdapter.setDataSource(response.result.ridgepoleList);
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
     * Fills the unit grid for a building and, on success only, swaps cancel for back. On failure
     * or another code the controls stay as they were, even though the flipper has already moved to
     * the unit page.
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class,
                new OkHttpCallback<UnitList>() {
                    @Override
                    public void onResponse(HttpResponse<UnitList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (mUnitAdapter == null) {
                                mUnitAdapter = new UnitListAdapter(mContext, response.result.unitList,
                                        getResources().getColor(R.color.wb_black), 16);
                                mUnitGridView.setAdapter(mUnitAdapter);
                            } else {
                                mUnitAdapter.setDataSource(response.result.unitList);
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
     * Fills the floor grid for a unit, creating the adapter on the first HTTP 200 and refilling it
     * afterwards. Errors only close the progress dialog.
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class,
                new OkHttpCallback<FloorList>() {
                    @Override
                    public void onResponse(HttpResponse<FloorList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (mFloorAdapter == null) {
                                mFloorAdapter = new FloorListAdapter(mContext, response.result.floorList,
                                        getResources().getColor(R.color.wb_black), 16);
                                mFloorGridView.setAdapter(mFloorAdapter);
                            } else {
                                mFloorAdapter.setDataSource(response.result.floorList);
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
     * Fills the door grid for a floor the same way. A failure leaves the previous floor's doors on
     * screen.
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class,
                new OkHttpCallback<DoorList>() {
                    @Override
                    public void onResponse(HttpResponse<DoorList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (mDoorAdapter == null) {
                                mDoorAdapter = new DoorListAdapter(mContext, response.result.doorList,
                                        getResources().getColor(R.color.wb_black), 16);
                                mRoomGridView.setAdapter(mDoorAdapter);
                            } else {
                                mDoorAdapter.setDataSource(response.result.doorList);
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
     * Fetches the house record behind a door, passing the fixed "client_cs" argument, and makes
     * that house the selected one.
     */
    private void getHouseInfoForDoor(String doorId) {
        showProgressDialog();
        mHouseRequest.getHouseInfoForTrack(doorId,  "client_cs",GetHouseListInfoResult.class,
                new OkHttpCallback<GetHouseListInfoResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseListInfoResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // A body code of 1001 ends here without a message, leaving the dialog
                            // open and the selection unchanged.
                            if (response.result.code == 1001) {
                                return;
                            } else {
                                GetHouseListResult.HouseInfo houseinfo = response.result.houseinfo;

                                // If the house is already in the list, matched by getId(), a toast
                                // is shown and the dialog stays open.
                                if (mSelHouseList != null && mSelHouseList.size() > 0) {
                                    for (GetHouseListResult.HouseInfo info : mSelHouseList) {
                                        if (houseinfo.getId() == info.getId()) {
                                            AlertToast("你已经选择该房源");
                                            return;
                                        }
                                    }
                                }
                                // Otherwise the new house replaces the whole list and houseID
                                // follows it. ll_owner_rate becomes visible, so commit() requires
                                // owner ratings again.
                                mSelHouseList.clear();
                                mSelHouseList.add(houseinfo);
                                mSelectHouseAdapter.notifyDataSetChanged();
                                houseID = houseinfo.getId() + "";
                                ll_owner_rate.setVisibility(View.VISIBLE);
                                if (mRoomDialog != null) {
                                    mRoomDialog.dismiss();
                                }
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
     * Creates the request helpers and the selected-house adapter before reading the launch bundle,
     * because a house_info from the bundle is shown through that adapter. Every bundle field is
     * optional. Without a bundle, type, clientID and from stay null and scheduleID stays 0.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("跟进");
        mToHouseNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        trackRequest = new TrackRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mSelectHouseAdapter = new SelectHouseAdapter(mContext, mSelHouseList);
        mSelHouseListView.setAdapter(mSelectHouseAdapter);

        mSelHouseListView.removefooterView();

        // The label shows the time the screen opened; commit() only checks that it is non-empty,
        // and sends postTime.
        followtime.setText(sdf.format(new Date()));
        postTime = sdf.format(new Date());
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            type = bundle.getString("type");
            typeName = bundle.getString("name");
            scheduleID = bundle.getInt("schedule_id");
            from = bundle.getString("from", "");
            clientID = bundle.getString("clientId");
            customid.setText(bundle.getString("clientUuid"));
            // A caller with a house of its own (the house detail screen) passes it selected.
            GetHouseListResult.HouseInfo house = bundle.getParcelable("house_info");
            if (house != null) {
                mSelHouseList.add(house);
                mSelectHouseAdapter.notifyDataSetChanged();
                houseID = house.getId() + "";
            }
        }
        setSlidingMenu();
    }

    /**
     * Gives each row of the selected-house list a single left-swipe item, 80 dp wide. Its menu
     * index 0 is what onMenuItemClick treats as delete.
     */
    private void setSlidingMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                // set item width
                deleteItem.setWidth(DisplayUtil.dip2px(mContext, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mSelHouseListView.setMenuCreator(creator);
        //set SwipeDirection (left)
        mSelHouseListView.setSwipeDirection(AbSwipeMenuListView.DIRECTION_LEFT);
    }

    /**
     * Handles every clickable view in one switch on view id. custom1 and customrate both reveal
     * custom2, and owner1 and ownerrate both reveal owner2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nosyshouse:// 未入房源系统
                notsysHouse();
                break;
            case R.id.tv_nosyshouse_num:// 从房源库选
                // Opens the house library in single-select mode; is_single_select is passed as the
                // string "true", not as a boolean.
                Intent intent=new Intent(this, HouseActivity.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select","true");
                startActivityForResult(intent, REQUEST_PICK);
                break;
            case R.id.custom1:// 客户等级评分
                custom2.setVisibility(View.VISIBLE);
                break;
            case R.id.customrate:
                custom2.setVisibility(View.VISIBLE);
                break;
            case R.id.owner1:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerrate:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.submit:// 提交
                commit();
                break;
            case R.id.customid:// 从房源进入时选择客户，结果码100带回
                // With any other from, the client number stays as the bundle set it.
                if ("house".equals(from)) {
                    startActivityForResult(new Intent(this, SearchClientActivity.class).putExtra("from", "租售"), REQUEST_PICK);
                }
                break;
        }
    }

    /**
     * Switches to a non-system house. It writes the placeholder, empties the selection, locks the
     * input, hides the overlay and the owner ratings, and zeroes every rating and both rating
     * notes. The main note is kept.
     */
    private void notsysHouse() {
        // This text must equal the string that afterTextChanged compares against; otherwise this
        // setText would start a search and re-show owner ratings.
        edtSelHouse.setText("已载入非系统房源");
        mSelHouseList.clear();
        mSelectHouseAdapter.notifyDataSetChanged();
        edtSelHouse.setEnabled(false);
        edtSelHouse.clearFocus();
        edtSelHouse.setClearIconVisible(true);
        hideCommunityWindow();
        ll_owner_rate.setVisibility(View.GONE);
        // When the value changes, setRating fires onRatingChanged even from code, so zeroing each
        // bar also blanks its tip through changeTip.
        ownerrate.setRating(0f);
        ownerrate1.setRating(0f);
        ownerratenote.setText(null);
        customratenote.setText(null);
        customrate.setRating(0f);
        customrate1.setRating(0f);
        customrate2.setRating(0f);
    }

    //星星点击事件
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // ownerrate only reveals the owner block; the other four bars update their text tip.
        // fromUser is ignored, so changes made by notsysHouse() arrive here too.
        switch (ratingBar.getId()) {
            case R.id.ownerrate:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerrate1:
                changeTip(rating, ownerrate1tip);
                break;
            case R.id.customrate:
                changeTip(rating, customratetip);
                break;
            case R.id.customrate1:
                changeTip(rating, customrate1tip);
                break;
            case R.id.customrate2:
                changeTip(rating, customrate2tip);
                break;
        }

    }

    //改变星星描述
    private void changeTip(float rating, TextView tip) {
        // Maps a rating to one of five labels by half-open ranges: 0 clears the text, (0,1] gives
        // the lowest label and (4,5] the highest. For example, 2.5 falls in (2,3] and shows 好. A
        // value above 5 or below 0 leaves the text unchanged.
        if (rating == 0f) {
            tip.setText("");

        } else if (rating > 0f && rating <= 1f) {
            tip.setText("很差");

        } else if (rating > 1f && rating <= 2f) {
            tip.setText("一般");

        } else if (rating > 2f && rating <= 3f) {
            tip.setText("好");

        } else if (rating > 3f && rating <= 4f) {
            tip.setText("很好");

        } else if (rating > 4f && rating <= 5f) {
            tip.setText("非常好");

        }
    }

    /**
     * Checks the form in a fixed order and stops with a toast at the first failure: house, client
     * number, time, note, owner ratings when shown, then client ratings. It then builds AddFollow
     * and posts it. On success it opens the client's track record and closes this screen.
     */
    private void commit() {
        // 判断各项是否填写,编写String提交
        totalnote = note.getText().toString().trim();
        ownernote = ownerratenote.getText().toString().trim();
        customnote = customratenote.getText().toString().trim();
        // Passes when the input has text or a house is selected, so the non-system placeholder
        // text alone is enough.
        if ((TextUtils.isEmpty(edtSelHouse.getText().toString().trim())) && mSelHouseList.size() == 0) {
            AlertToast("请选择房源");
            return;
        }
        if (customid.getText().toString().length() == 0) {
            AlertToast("请选择客户编号");
            return;
        }
        if (followtime.getText().toString().length() == 0) {
            AlertToast("请选择时间");
            return;
        }
        if (totalnote.length() == 0) {
            AlertToast("备注不能为空");
            return;
        }
        // length() counts chars after trim, so a note of 8 Chinese characters passes and one of 7
        // fails.
        if (totalnote.length() < 8) {
            AlertToast("请填写至少8个字备注");
            return;
        }
        // Owner ratings are required only while ll_owner_rate is visible. notsysHouse() and swipe
        // delete hide it; house picks and typing in the input show it.
        if (ll_owner_rate.getVisibility() == View.VISIBLE) {
            if (ownerrate.getRating() == 0f || ownerrate1.getRating() == 0f) {
                AlertToast("请对业主各项进行评分");
                return;
            }
        }

        // All three client bars must be non-zero. The | operators evaluate every bar but give the
        // same result that || would.
        if (customrate.getRating() == 0f | customrate1.getRating() == 0f | customrate2.getRating() == 0f) {
            AlertToast("请对客户各项进行评分");
            return;
        }
        addFollow = new AddFollow();
        addFollow.type = type;
        addFollow.finished_at = postTime;
        addFollow.description = totalnote;
        if(scheduleID!=0){
            addFollow.schedule_id = scheduleID;
        }
        addFollow.trackable_type="clients";
        addFollow.trackable_id = clientID;
        addFollow.inviterable_type = "sources";
        // An empty list means a non-system house. Otherwise houseID is sent, as last set by the
        // launch bundle's house, getHouseInfoForDoor(), by a SearchHouseMultActivity pick or by a
        // house-library pick in onActivityResult.
        if (mSelHouseList.size() == 0) {
            addFollow.inviterable_id = null;
            addFollow.virtual_source = "非系统房源";
        } else if (mSelHouseList.size() != 0) {
            addFollow.inviterable_id = houseID;
            addFollow.virtual_source = null;
        }
        addFollow.comment = new AddFollow.CommentBean();
        // Each rating is sent as its float text, so 3.5 becomes "3.5" and 4 becomes "4.0". A zero
        // rating or an empty note is sent as null.
        addFollow.comment.owner_score = ownerrate.getRating() > 0 ? String.valueOf(ownerrate.getRating()) : null;
        addFollow.comment.owner = new AddFollow.CommentBean.OwnerBean();
        addFollow.comment.owner.compatibility = ownerrate1.getRating() > 0 ? String.valueOf(ownerrate1.getRating()) : null;
        addFollow.comment.owner.description = ownernote.length() > 0 ? ownernote : null;
        addFollow.comment.client_score = customrate.getRating() > 0 ? String.valueOf(customrate.getRating()) : null;
        addFollow.comment.client = new AddFollow.CommentBean.ClientBean();
        addFollow.comment.client.compatibility = customrate1.getRating() > 0 ? String.valueOf(customrate1.getRating()) : null;
        addFollow.comment.client.timesense = customrate2.getRating() > 0 ? String.valueOf(customrate2.getRating()) : null;
        addFollow.comment.client.description = customnote.length() > 0 ? customnote : null;
        LogUtil.d("trackdebug", new Gson().toJson(addFollow));
        showProgressDialog();
        // myLocation from BaseActivity is sent along with the follow-up. Both callbacks close the
        // progress dialog first.
        trackRequest.addFollow(addFollow, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // OkHttpUtil.checkCode checks the parsed body before the HTTP status is looked at;
                // when it returns false, nothing more happens here.
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                if (response.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                    Intent intent = new Intent(mContext, TrackRecordActivity.class);
                    intent.putExtra("sponsor", "clients");
                    // clientID must hold a decimal integer string here, because Integer.parseInt
                    // throws on anything else, including null.
                    intent.putExtra("client_id", Integer.parseInt(clientID));
                    intent.putExtra("status", "ready");
                    intent.putExtra("type", "");
                    startActivity(intent);
                    // Result code 2 is set only on this success path, just before finish().
                    setResult(2);
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("trackdebug", response.response.code() + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it equals the app's own offline text;
                // any other failure shows the network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage(): getString(R.string.network_error));
                LogUtil.d("trackdebug", e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. SearchHouseMultActivity (from 2) reports its pick with
        // resultCode 1 and a "houselist", every other screen launched from here with resultCode
        // 100, and data must then carry a "bundle" extra.
        if (resultCode == 1) {
            // Only the first entry of houselist is taken, so the list must not be empty.
            GetHouseListResult.HouseInfo house = data.<GetHouseListResult.HouseInfo>getParcelableArrayListExtra("houselist").get(0);
            mSelHouseList.clear();
            mSelHouseList.add(house);
            mSelectHouseAdapter.notifyDataSetChanged();
            houseID = house.getId() + "";
            ll_owner_rate.setVisibility(View.VISIBLE);
        }
        if (resultCode == 100) {
            Bundle bundle = data.getBundleExtra("bundle");
            GetHouseListResult.HouseInfo mHouse = bundle.getParcelable("house_info");
            if (mHouse != null) {
                mSelHouseList.clear();
                mSelHouseList.add(bundle.getParcelable("house_info"));
                mSelectHouseAdapter.notifyDataSetChanged();
                houseID = mHouse.getId() + "";
                ll_owner_rate.setVisibility(View.VISIBLE);
            }

            // from decides whether the returned id is a client id or a house id; a house-library
            // pick never names the client.
            if ("house".equals(from) && mHouse == null) {
                clientID = bundle.getString("resultId");
                customid.setText(bundle.getString("resultUuid"));
            } else if ("client".equals(from)) {
                // With from set to "client", houseID ends up as resultId even when a house_info
                // above had just set it.
                houseID = bundle.getString("resultId");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void AlertToast(String msg) {
        // Builds the toast from the application context and centres it; this override is used for
        // every toast in this class.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window, where 0 is fully transparent and 1 is opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 屏幕变亮
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Sets the window back to full opacity when a popup that uses this listener is
            // dismissed.
            backgroundAlpha(1f);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only menu item, delete. The row is removed and then the whole list is
        // cleared, so any delete leaves no house selected and owner ratings not required. houseID
        // keeps its value, but commit() ignores it while the list is empty.
        switch (index){
            case 0:
                mSelHouseList.remove(position);
                mSelectHouseAdapter.notifyDataSetChanged();
                mSelHouseList.clear();
                ll_owner_rate.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Binds selected houses to look_house_item rows, keeping a ViewHolder in each view's tag so
     * recycled views skip the lookups.
     */
    private class SelectHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo>
    {

        public SelectHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_house_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The two status rows are hidden on every bind, since a recycled view could still be
            // showing them.
            holder.alreay.setVisibility(View.GONE);
            holder.not.setVisibility(View.GONE);
            GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
            // A null entry returns the view untouched, so a recycled view keeps the previous row's
            // text.
            if (houseInfo == null)
            {
                return convertView;
            }
            holder.name.setText(houseInfo.communityName);
            // The price shows as price plus unit unless it is empty or "0"; those cases show the
            // pending-price text instead.
            if (!"0".equals(houseInfo.getPrice()) && !TextUtils.isEmpty(houseInfo.getPrice())) {
                holder.price.setText(houseInfo.getPrice() + houseInfo.getPriceUnit());
            }
            else
            {
                holder.price.setText("价格待定");
            }

            holder.intro.setText(initStr(houseInfo));
            holder.main.setBackgroundColor(getResources().getColor(R.color.redBg));
            return convertView;
        }
        /**
         * Joins only the non-empty location parts, and the door name is added only together with
         * the floor. Example: ridgepole "3", unit "2", floor "5", door "502" and area "89" give
         * "3栋 2单元 5层502 89㎡".
         */
        private String initStr(GetHouseListResult.HouseInfo houseInfo){
            String str = "";
            if(!TextUtils.isEmpty(houseInfo.getRidgepoleName())){
                str = str+houseInfo.getRidgepoleName() + "栋 ";
            }
            if(!TextUtils.isEmpty(houseInfo.getUnityName())){
                str = str+houseInfo.getUnityName() + "单元 ";
            }
            if(!TextUtils.isEmpty(houseInfo.getFloorName())){
                str = str+houseInfo.getFloorName() + "层"+houseInfo.getDoorName()+" ";
            }
            if(!TextUtils.isEmpty(houseInfo.getArchSquare())){
                str = str+houseInfo.getArchSquare() + "㎡";
            }
            return str;
        }

        private class ViewHolder {
            public LinearLayout not,alreay,main;
            public View rootView;
            public TextView name;
            public TextView price;
            public TextView intro;
            public TextView comment;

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
     * Lists communities in the overlay and records the tapped one through updateUI, for
     * getSelectedCommunity() to read.
     */
    class CommunityAdapter extends BaseListAdapter<Community>
    {

        public CommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        /**
         * Returns null when no valid row is selected, for example before any tap or after
         * setDataSource brings in a shorter list.
         */
        public Community getSelectedCommunity() {
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                // xUtils fills the holder's @ViewInject fields from convertView, so the holder
                // needs no findViewById calls.
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Community community = mDatas.get(position);
            holder.name.setText(community.getTitle());
            // Every community needs a non-null district, since getName() is called on it without a
            // check.
            holder.house_count.setText("约" + community.doorCount + "套房源");
            holder.district.setText(community.district.getName());
            holder.address.setText(community.address);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name;
            @ViewInject(R.id.txt_house_num)
            public TextView house_count;
            @ViewInject(R.id.txt_district)
            public TextView district;
            @ViewInject(R.id.txt_address)
            public TextView address;
        }
    }
}
