/*
 * Lets an agent pick houses for a client viewing, give each house a visit time, add a remark and
 * submit the appointment. Typing in the search box runs getCommunities, which fills a community
 * popup. Picking a community either walks a building, unit, floor and door dialog through
 * getRidgepoleList, getUnitList, getFloorList, getDoorList and getHouseInfoForDoor, or opens
 * SearchHouseMultActivity, whose picks come back in onActivityResult. Chosen houses are kept in
 * two index-aligned lists, mSelHouseList and mScheduledHouses. The swipe menu sets a time through
 * TimeSelectListener or removes a house. commit checks the input and posts the schedule.
 */
package com.galvomex.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.DoorListAdapter;
import com.galvomex.agent.adapter.FloorListAdapter;
import com.galvomex.agent.adapter.RidgepoleListAdapter;
import com.galvomex.agent.adapter.UnitListAdapter;
import com.galvomex.agent.entity.AddLookFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ClientScheduleParam;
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
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DateUtil;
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
import com.galvomex.agent.widget.wheel.DateTimePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 预约跟进
 */
public class OrderFollowActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {



    /**
     * Holds the "bundle" extra of the launching intent. init reads the display fields from it and
     * commit reads type, clientId and clientUuid from it. The intent must carry this extra,
     * because getString is called on it without a null check.
     */
    private Bundle mBundle;
    // 公共请求
    private CommonRequest mCommonRequest;

    /**
     * Holds one Source per entry of mSelHouseList, at the same index. Both lists grow together in
     * onActivityResult and getHouseInfoForDoor and shrink together in onMenuItemClick. The adapter
     * reads both by row position, so any change to one list must be made to the other. commit
     * sends this list as schedule_sources.
     */
    private List<ClientScheduleParam.Source> mScheduledHouses = new ArrayList<>();

    @ViewInject(R.id.tv_client_form)
    private  TextView clientForm; //方式
    @ViewInject(R.id.clint_sex)
    private ImageView clientGender; //性别
    @ViewInject(R.id.clint_name)
    private TextView clientName; //姓名
    /**
     * The search box. Each text change requests matching communities. Its on-screen position and
     * height fix the size of the community popup the first time that popup is built.
     */
    @ViewInject(R.id.tv_inputhouse)
    private ClearEditText edtSelHouse;
    /**
     * Shows the selected houses. Each row has a swipe menu whose items depend on whether the house
     * already has a time.
     */
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mSelHouseListView;
    /**
     * Made visible once at least one house is selected, and hidden again when the last one is
     * removed.
     */
    @ViewInject(R.id.view)
    private View mView;
    @ViewInject(R.id.bt_orber)
    private Button orderButton; // 预约按钮
    @ViewInject(R.id.type_name)
    private TextView tv_type_name; //代看名字
    @ViewInject(R.id.et_remark)
    private EditText et_remark; //备注
    /**
     * Both row-level lists feed this adapter, so its rows can only be read while mSelHouseList and
     * mScheduledHouses are the same length.
     */
    private SelectHouseAdapter mSelectHouseAdapter;
    /**
     * One listener serves every row. onMenuItemClick stores the target row in it before the picker
     * opens.
     */
    private TimeSelectListener mTimeListener;
    private DateTimePickerDialog dateTimePickerDialog;

    private AddLookFollow mAddLookFollow = new AddLookFollow();
    //小区选择部分
    private CommunityAdapter mCommunityAdapter;
    /**
     * The list, select row and popup root below are inflated once, in the first
     * showCommunityWindow call, and reused after that.
     */
    private ListView mCommunityList;
    private View mCommunityView;
    /**
     * Used instead of the list when no community matches. It shows the typed keyword.
     */
    private TextView mSelectView;

    //楼盘选择部分
    private Dialog mRoomDialog;
    /**
     * The back arrow and the cancel text swap places. Cancel shows only on the first (building)
     * page and back shows on the deeper pages.
     */
    private ImageView mBackView;
    private TextView mCancelView;
    /**
     * The breadcrumb title, for example "Title>3号楼>2单元", rebuilt at every level change.
     */
    private TextView mRoomView;
    /**
     * The handlers assume its children are the building, unit, floor and door grids, in that
     * order. The back handler matches getCurrentView().getId() against those grid ids.
     */
    private ViewFlipper mViewFlipper;
    private GridView mRidgepoleGridView;
    private GridView mUnitGridView;
    private GridView mFloorGridView;
    private GridView mRoomGridView;
    /**
     * Each level adapter is created on its first response and refilled with setDataSource after
     * that. Its position records the choice at that level; -1 means no choice. A new community
     * pick resets all four positions to -1.
     */
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;

    //选择房源预约的数据

    private Date min_due_at;
    /**
     * Reused across submits. commit overwrites each field it sends before every request.
     */
    private ClientScheduleParam mScheduleParam = new ClientScheduleParam();
    /**
     * The houses shown in the list, in the same order as mScheduledHouses.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<>();

    // 跟进请求
    private TrackRequest mTrackRequest;

    // 字典请求
    private DictionaryRequest mDictionaryRequest;
    // 房源请求
    private HouseRequest mHouseRequest;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the @ViewInject fields are used. Those fields are read in
        // init and registerEvents.
        setContentView(R.layout.actvity_orderfollow);
        getLocation();
    }

    @Override
    public void init() {
        // Builds the request helpers, fills the client header from the bundle, and wires the house
        // list and the time picker.
        super.init();

        //数据初始化
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        //外面的数据获取
        mBundle = getIntent().getBundleExtra("bundle");
        // type_name is used both as the screen title and as the label text.
        String tv_type = mBundle.getString("type_name");
        String gender = mBundle.getString("gender");
        String client_name = mBundle.getString("client_name");
        String form = mBundle.getString("category");

        //进入界面获取对应代看的名字
        setTitleText(tv_type);
        tv_type_name.setText(tv_type);

        //判断代看的对象显示性别
        if (!TextUtils.isEmpty(gender)) {
            // Gender "m" shows the man icon and any other non-empty value shows the women icon. An
            // empty or missing value leaves whatever image the layout sets.
            if (gender.equals("m")) {
                clientGender.setImageResource(R.mipmap.man);
            } else {
                clientGender.setImageResource(R.mipmap.women);
            }
        }
        //代看客户名字
        if (!TextUtils.isEmpty(client_name)) {
            clientName.setText(client_name);
        }
        //代看方式
        if (!TextUtils.isEmpty(form)) {
            clientForm.setText(form);
        }


        // 初始化侧滑菜单
        setSlidingMenu();
        //选择的房屋显示列表
        mSelHouseListView.setOnMenuItemClickListener(this);
        // The adapter is given mSelHouseList. Later code mutates that list and then calls
        // notifyDataSetChanged.
        mSelectHouseAdapter = new SelectHouseAdapter(mContext, mSelHouseList);
        mSelHouseListView.setAdapter(mSelectHouseAdapter);
        mSelHouseListView.removefooterView();
        //弹出时间框
        dateTimePickerDialog = new DateTimePickerDialog(mContext);
        mTimeListener = new TimeSelectListener();
        dateTimePickerDialog.setSelectListener(mTimeListener);

    }

    /**
     * Builds each row's swipe menu from the view type reported by
     * SelectHouseAdapter.getItemViewType. A row without a time gets a green "预约时间" item and a red
     * delete item. A row with a time gets a grey "修改时间" item and the same delete item. In both
     * cases the time item is index 0 and delete is index 1, which is the layout onMenuItemClick
     * relies on.
     */
    private void setSlidingMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int menuType = menu.getViewType();
                switch (menuType) {
                    case SelectHouseAdapter.viewtype_normaldata: {
                        SwipeMenuItem progressItem = new SwipeMenuItem(mContext);
                        progressItem.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                        // 50 dp is converted to pixels for the current screen density, so the
                        // items keep the same physical width on every device.
                        progressItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        progressItem.setTitle("预约\n时间");
                        progressItem.setTitleSize(15);
                        progressItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(progressItem);

                        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FC3C3C")));
                        deleteItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(15);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);

                        break;
                    }
                    case SelectHouseAdapter.viewtype_erpdata: {
                        SwipeMenuItem progressItem = new SwipeMenuItem(mContext);
                        progressItem.setBackground(new ColorDrawable(Color.parseColor("#969696")));
                        progressItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        progressItem.setTitle("修改\n时间");
                        progressItem.setTitleSize(15);
                        progressItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(progressItem);

                        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FC3C3C")));
                        deleteItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(15);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);

                        break;
                    }
                    // No other view type exists, because getViewTypeCount returns 2 and
                    // getItemViewType only returns 0 or 1.
                    default:
                        break;
                }
            }
        };
        mSelHouseListView.setMenuCreator(creator);
        // Rows can only be swiped left, which reveals the menu on the right.
        mSelHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Event(value = {R.id.bt_orber}, type = View.OnClickListener.class)
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_orber: //点击预约按钮
                commit();
                break;
        }
    }

    /**
     * Checks run in this order: empty selection, any house without a time, empty remark, remark
     * shorter than 10 characters. The progress dialog and the request start only after all checks
     * pass. The first failing check shows its toast and stops.
     */
    private void commit() {
        if (mSelHouseList.size() == 0) {
            AlertToast("请选择房源");
            return;
        }
        // Every selected house needs a time. Any entry still without scheduled_at blocks the
        // submit and tells the user to swipe the row left. min_due_at becomes the earliest of the
        // times the remaining houses hold now.
        min_due_at = null;
        for (ClientScheduleParam.Source house : mScheduledHouses) {
            if (house.scheduled_at == null) {
                AlertToast("请左滑房源设置预约时间");
                return;
            }
            // The time is parsed with the same pattern that TimeSelectListener.onSelect writes.
            // For example, houses at 15:00 and 09:30 on the same day leave min_due_at at 09:30.
            Date date = DateUtil.stringtoDate(house.scheduled_at, "yyyy-MM-dd HH:mm:ss");
            if (min_due_at == null || min_due_at.after(date)) {
                min_due_at = date;
            }
        }
        // The remark is trimmed before the checks, so a remark of only spaces counts as empty.
        // Length is counted in chars: ten Chinese characters pass, and "ok ok ok" (8 chars) fails.
        String input_content = et_remark.getText().toString().trim();
        if (TextUtils.isEmpty(input_content)) {
            AlertToast("请输入备注信息");
            return;
        }
        if (input_content.length() < 10) {
            AlertToast("备注信息至少输入10个字");
            return;
        }
        showProgressDialog();

        //预约参数设置
        mScheduleParam.type = mBundle.getString("type");
        mScheduleParam.client_id = mBundle.getInt("clientId");
        mScheduleParam.client_uuid = mBundle.getString("clientUuid");
        // The sponsor is always the fixed value "clients" on this screen.
        mScheduleParam.sponsor = "clients"; //客户
        // This assigns the live list, so the request carries the Source objects exactly as they
        // stand at this moment.
        mScheduleParam.schedule_sources = mScheduledHouses;
        mScheduleParam.description = input_content;
        // The earliest time found above is sent back in the same "yyyy-MM-dd HH:mm:ss" form.
        mScheduleParam.min_due_at = DateUtil.dateToString(min_due_at, "yyyy-MM-dd HH:mm:ss");

        //保存预约信息
        mTrackRequest.addClientSchedule(mScheduleParam, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
               // The progress dialog is hidden first, on every response, before any early return.
               hideProgressDialog();
                // If checkCode rejects the result, this handler stops without a toast of its own.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                // An HTTP 200 with code 1000 closes the screen. The server message is shown for
                // every HTTP 200, so success also shows the message. Any other HTTP status shows
                // the generic network error.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        finish();
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the offline message. Every other
                // failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });

    }

    /**
     * 获取楼盘下的所有栋数
     */
    private void getRidgepoleList(String parentId) {
        // Loads the buildings of the community id. On HTTP 200, showRoomDialog runs before the
        // adapter is attached, because mRidgepoleGridView exists only after the dialog is first
        // inflated. Any other status, or a failure, only hides the progress dialog.
        showProgressDialog();

        mCommonRequest.getRidgepoleList(parentId, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> result) {
                hideProgressDialog();
                if (result.response.code() == 200) {
                    showRoomDialog();
                    // The first response creates the adapter and later responses reuse it.
                    // setDataSource swaps the list for the newly picked community.
                    if (mRidgepoleAdapter == null) {
                        mRidgepoleAdapter = new RidgepoleListAdapter(mContext, result.result.ridgepoleList, getResources().getColor(R.color.wb_black), 16);
                        mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                    } else {
                        mRidgepoleAdapter.setDataSource(result.result.ridgepoleList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 获取栋-的单元数
     */
    private void getUnitList(String parentId) {
        // Called from a building tap, which has already flipped the dialog to the unit page.
        showProgressDialog();

        mCommonRequest.getUnitList(parentId, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> result) {

                hideProgressDialog();

                if (result.response.code() == 200) {
                    if (mUnitAdapter == null) {
                        mUnitAdapter = new UnitListAdapter(mContext, result.result.unitList, getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(result.result.unitList);
                    }

                    // The dialog is now past the first page, so back replaces cancel. This happens
                    // only when the units load; on failure the buttons stay as they were.
                    mCancelView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

                hideProgressDialog();
            }
        });
    }

    /**
     * 获取单元-楼层数
     */
    private void getFloorList(String parentId) {

        // Called from a unit tap. Back is already visible by this point, so only the grid data
        // changes.
        showProgressDialog();

        mCommonRequest.getFloorList(parentId, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> result) {

                hideProgressDialog();

                if (result.response.code() == 200) {
                    if (mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext, result.result.floorList, getResources().getColor(R.color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(result.result.floorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

                hideProgressDialog();
            }
        });
    }

    /**
     * 获取楼层-门牌列表
     */
    private void getDoorList(String parentId) {

        // Called from a floor tap. The door grid is the last page, so a door tap loads a house
        // instead of flipping.
        showProgressDialog();

        mCommonRequest.getDoorList(parentId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> result) {

                hideProgressDialog();

                if (result.response.code() == 200) {
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext, result.result.doorList
                                , getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(result.result.doorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Result code 1 marks a pick. Any other code, missing data, or an empty list leaves
            // the selection untouched.
            if (resultCode != 1) return;
            if (data == null) return;

            ArrayList<GetHouseListResult.HouseInfo> list = data.getParcelableArrayListExtra("houselist");
            if (list == null || list.size() == 0)
                return;

            // Returned houses are appended without comparing them to existing entries. The launch
            // passed uuid_list with the houses already chosen.
            mSelHouseList.addAll(list);

            // Each new house gets a Source with its id and uuid and no scheduled_at. Such a row
            // shows red, offers the "预约时间" menu, and blocks commit until a time is set.
            for (GetHouseListResult.HouseInfo info : list) {
                ClientScheduleParam.Source source = new ClientScheduleParam.Source();
                source.source_id = info.getId();
                source.source_uuid = info.getUuid();
                mScheduledHouses.add(source);
            }
            mSelectHouseAdapter.notifyDataSetChanged();
            if (mSelHouseList.size() > 0)
                mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the community popup. The first call inflates the popup, wires it, and adds it on top
     * of the content. Later calls only refresh its contents and visibility.
     */
    private void showCommunityWindow(List<Community> list) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            this.mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            mCommunityView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OrderFollowActivity.this.hideCommunityWindow();
                }
            });
            // A tap rejects communities with no houses. Otherwise it hides the popup, records the
            // pick, and resets every level position to -1, so the search button cannot send levels
            // chosen under another community. A community with closedState set opens the building
            // dialog; any other opens the search screen.
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Community community = OrderFollowActivity.this.mCommunityAdapter.getItem(position);
                    if (community.doorCount == 0) {
                        OrderFollowActivity.this.AlertToast("该楼盘暂无房源");
                        return;
                    }
                    OrderFollowActivity.this.hideCommunityWindow();
                    OrderFollowActivity.this.mCommunityAdapter.updateUI(position);
                    if (OrderFollowActivity.this.mRidgepoleAdapter != null) {
                        OrderFollowActivity.this.mRidgepoleAdapter.setPosition(-1);
                    }
                    if (OrderFollowActivity.this.mUnitAdapter != null) {
                        OrderFollowActivity.this.mUnitAdapter.setPosition(-1);
                    }
                    if (OrderFollowActivity.this.mFloorAdapter != null) {
                        OrderFollowActivity.this.mFloorAdapter.setPosition(-1);
                    }
                    if (OrderFollowActivity.this.mDoorAdapter != null) {
                        OrderFollowActivity.this.mDoorAdapter.setPosition(-1);
                    }

                    if (community.closedState) {
                        OrderFollowActivity.this.getRidgepoleList(community.getId() + "");
                        return;
                    }
                    // The search screen receives the community title and the uuids of houses
                    // already chosen. Its result arrives in onActivityResult with request code 1.
                    Intent intent = new Intent(OrderFollowActivity.this.mContext, SearchHouseMultActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("community", community.getTitle());
                    if (OrderFollowActivity.this.mSelectHouseAdapter != null) {
                        List<GetHouseListResult.HouseInfo> houseList = OrderFollowActivity.this.mSelectHouseAdapter.getDataSource();
                        if (houseList != null && houseList.size() > 0) {
                            ArrayList<String> uuids = new ArrayList();
                            for (GetHouseListResult.HouseInfo info : houseList) {
                                uuids.add(info.getUuid());
                            }
                            intent.putStringArrayListExtra("uuid_list", uuids);
                        }
                    }
                    OrderFollowActivity.this.startActivityForResult(intent, 1);
                }
            });
            // Measured only on the first call, so the popup keeps this height even if the search
            // box moves later.
            int[] location = new int[2];
            this.edtSelHouse.getLocationInWindow(location);
            // The popup fills the space between the search box bottom and the screen bottom, minus
            // 1 px. For example, a 1920 px screen with the box top at 300 and a box height of 120
            // gives 1920 - 300 - 120 - 1 = 1499.
            int height = (((ScreenUtils.getScreenHeight(this.mContext) - location[1]) - this.edtSelHouse.getHeight()) - 1);
            // MATCH_PARENT width and Gravity.BOTTOM, so the popup hangs from the bottom edge under
            // the search box.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            addContentView(this.mCommunityView, params);
        }
        // When nothing matches, an empty keyword hides the popup. A non-empty keyword swaps the
        // list for a single row reading 选择 "keyword".
        if (list == null || list.size() == 0) {
            String key = this.edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                this.mCommunityView.setVisibility(View.GONE);
                return;
            }
            this.mCommunityList.setVisibility(View.GONE);
            this.mSelectView.setVisibility(View.VISIBLE);
            this.mSelectView.setText("选择 \"" + key + "\"");
        } else {
            this.mCommunityList.setVisibility(View.VISIBLE);
            this.mSelectView.setVisibility(View.GONE);
            // The adapter is created once and then refilled. Its selected position is not cleared
            // here.
            if (this.mCommunityAdapter == null) {
                this.mCommunityAdapter = new CommunityAdapter(this.mContext, list);
                this.mCommunityList.setAdapter(this.mCommunityAdapter);
            } else {
                this.mCommunityAdapter.setDataSource(list);
            }
        }
        this.mCommunityView.setVisibility(View.VISIBLE);
    }

    //获取小区的列表
    private void getCommunities(String keyword) {

        // Fetches communities for the keyword, with 1 as the first argument. Only an HTTP 200
        // opens or refreshes the popup. Other statuses and failures are only logged, so the popup
        // stays as it was.
        this.mDictionaryRequest.getCommunityList(1, keyword, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            public void onResponse(HttpResponse<GetCommunityListResult> result) {
                if (result.response.code() == 200) {
                    OrderFollowActivity.this.showCommunityWindow(result.result.communities);
                    return;
                }
                LogUtil.i("onResponse", result.response.message() + "---http_code=" + result.response.code());
            }

            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * The popup is hidden rather than removed, so showCommunityWindow can show it again without
     * re-inflating.
     */
    private void hideCommunityWindow() {
        if (this.mCommunityView != null) {
            this.mCommunityView.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                OrderFollowActivity.this.hideCommunityWindow();
                return false;
            }
        });
        // Every edit requests a new community list, including after the box is cleared.
        this.edtSelHouse.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                OrderFollowActivity.this.getCommunities(key);
            }
        });
        this.edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts, and only while the popup is missing or hidden. Tapping
                // back into the box reopens the list without a request on every move event.
                if (event.getAction() == MotionEvent.ACTION_DOWN && (OrderFollowActivity.this.mCommunityView == null || OrderFollowActivity.this.mCommunityView.getVisibility() != View.VISIBLE)) {
                    String key = OrderFollowActivity.this.edtSelHouse.getText().toString().trim();
                    OrderFollowActivity.this.getCommunities(key);
                }
                return false;
            }
        });
        this.mSelHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check skips any row index beyond the data list. A house tap opens
                // its detail screen with its id and category.
                if (position < OrderFollowActivity.this.mSelHouseList.size()) {
                    GetHouseListResult.HouseInfo houseinfo = OrderFollowActivity.this.mSelHouseList.get(position);
                    if (houseinfo != null) {
                        int houseId = houseinfo.getId();
                        String category = houseinfo.category;
                        OrderFollowActivity.this.startActivity(new Intent(OrderFollowActivity.this.mContext, HouseDetailActivity.class).putExtra("id", houseId).putExtra("category", category));
                    }
                }
            }
        });
    }

    /**
     * Builds the building, unit, floor and door dialog on the first call. It is anchored to the
     * bottom, as wide as the screen and 228 dp tall. Every call then resets it to the first page,
     * titled with the selected community, with cancel shown and back hidden.
     */
    private void showRoomDialog() {
        if (this.mRoomDialog == null) {
            View dlgView = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            this.mRoomDialog = new Dialog(this.mContext, R.style.WheelDialog);
            this.mRoomDialog.setContentView(dlgView);
            Window dlgWindow = this.mRoomDialog.getWindow();
            if (dlgWindow != null) {
                dlgWindow.setWindowAnimations(R.style.dialogWindowAnim);
                dlgWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams mWindowLayoutParams = dlgWindow.getAttributes();
                mWindowLayoutParams.width = ScreenUtils.getScreenWidth(this.mContext);
                mWindowLayoutParams.height = DisplayUtil.dip2px(this.mContext, 228.0f);
            }
            this.mBackView = (ImageView) dlgView.findViewById(R.id.img_back);
            ImageView searchView = (ImageView) dlgView.findViewById(R.id.img_search);
            this.mCancelView = (TextView) dlgView.findViewById(R.id.txt_cancel);
            this.mRoomView = (TextView) dlgView.findViewById(R.id.txt_room);
            this.mViewFlipper = (ViewFlipper) dlgView.findViewById(R.id.vf);
            this.mRidgepoleGridView = (GridView) dlgView.findViewById(R.id.gv_ridgepole);
            this.mUnitGridView = (GridView) dlgView.findViewById(R.id.gv_unit);
            this.mFloorGridView = (GridView) dlgView.findViewById(R.id.gv_floor);
            this.mRoomGridView = (GridView) dlgView.findViewById(R.id.gv_door);
            // Steps back one page, then rebuilds the title for the page now shown and clears that
            // page's choice to -1, so a fresh tap is needed. Returning to the building page
            // restores cancel. The door page is never reached by going back, so it has no case.
            this.mBackView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OrderFollowActivity.this.mViewFlipper.showPrevious();
                    switch (OrderFollowActivity.this.mViewFlipper.getCurrentView().getId()) {
                        case R.id.gv_ridgepole:
                            OrderFollowActivity.this.mBackView.setVisibility(View.GONE);
                            OrderFollowActivity.this.mCancelView.setVisibility(View.VISIBLE);
                            OrderFollowActivity.this.mRoomView.setText(OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity().getTitle());
                            OrderFollowActivity.this.mRidgepoleAdapter.setPosition(-1);
                            return;
                        case R.id.gv_unit:
                            OrderFollowActivity.this.mRoomView.setText(OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + OrderFollowActivity.this.mRidgepoleAdapter.getItem(OrderFollowActivity.this.mRidgepoleAdapter.getPosition()).name + "号楼");
                            OrderFollowActivity.this.mUnitAdapter.setPosition(-1);
                            return;
                        case R.id.gv_floor:
                            OrderFollowActivity.this.mRoomView.setText(OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + OrderFollowActivity.this.mRidgepoleAdapter.getItem(OrderFollowActivity.this.mRidgepoleAdapter.getPosition()).name + "号楼>" + OrderFollowActivity.this.mUnitAdapter.getItem(OrderFollowActivity.this.mUnitAdapter.getPosition()).name + "单元");
                            OrderFollowActivity.this.mFloorAdapter.setPosition(-1);
                            return;
                        default:
                            return;
                    }
                }
            });
            // Sends whatever levels are chosen so far to the search screen, plus the uuids of
            // houses already selected. Unchosen levels are left out because getPositionItem gives
            // null. The dialog closes right after the launch.
            searchView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(OrderFollowActivity.this.mContext, SearchHouseMultActivity.class);
                    intent.putExtra("from", 2);
                    Community community;
                    Ridgepole ridgepole;
                    Unit unity;
                    Floor floor;
                    Door door;
                    if (OrderFollowActivity.this.mCommunityAdapter != null) {
                        community = OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity();
                        if (community != null) {
                            intent.putExtra("community", community.getTitle());
                        }
                    }

                    if (OrderFollowActivity.this.mRidgepoleAdapter != null) {
                        ridgepole = OrderFollowActivity.this.mRidgepoleAdapter.getPositionItem();
                        if (ridgepole != null) {
                            intent.putExtra("ridgepole", ridgepole.name);
                        }
                    }
                    if (OrderFollowActivity.this.mUnitAdapter != null) {
                        unity = OrderFollowActivity.this.mUnitAdapter.getPositionItem();
                        if (unity != null) {
                            intent.putExtra("unit", unity.name);
                        }
                    }
                    if (OrderFollowActivity.this.mFloorAdapter != null) {
                        floor = OrderFollowActivity.this.mFloorAdapter.getPositionItem();
                        if (floor != null) {
                            intent.putExtra("floor", floor.name);
                        }
                    }
                    if (OrderFollowActivity.this.mDoorAdapter != null) {
                        door = OrderFollowActivity.this.mDoorAdapter.getPositionItem();
                        if (door != null) {
                            intent.putExtra("door", door.name);
                        }
                    }
                    if (OrderFollowActivity.this.mSelectHouseAdapter != null) {
                        List<GetHouseListResult.HouseInfo> houseList = OrderFollowActivity.this.mSelectHouseAdapter.getDataSource();
                        if (houseList != null && houseList.size() > 0) {
                            ArrayList<String> uuids = new ArrayList();
                            for (GetHouseListResult.HouseInfo info : houseList) {
                                uuids.add(info.getUuid());
                            }
                            intent.putStringArrayListExtra("uuid_list", uuids);
                        }
                    }
                    OrderFollowActivity.this.startActivityForResult(intent, 1);
                    OrderFollowActivity.this.mRoomDialog.dismiss();
                }
            });
            this.mCancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OrderFollowActivity.this.mRoomDialog.dismiss();
                }
            });
            // A building tap records the position, requests its units, updates the title and flips
            // to the unit page at once, before the units arrive.
            this.mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderFollowActivity.this.mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = OrderFollowActivity.this.mRidgepoleAdapter.getItem(position);
                    OrderFollowActivity.this.getUnitList(ridgepole.id + "");
                    OrderFollowActivity.this.mRoomView.setText(OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + ridgepole.name + "号楼");
                    OrderFollowActivity.this.mViewFlipper.showNext();
                }
            });
            // Same pattern one level down. The title reuses the building chosen on the previous
            // page.
            this.mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderFollowActivity.this.mUnitAdapter.setPosition(position);
                    Unit unit = OrderFollowActivity.this.mUnitAdapter.getItem(position);
                    OrderFollowActivity.this.getFloorList(unit.id + "");
                    OrderFollowActivity.this.mRoomView.setText(OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + OrderFollowActivity.this.mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                    OrderFollowActivity.this.mViewFlipper.showNext();
                }
            });
            // A floor tap records the choice, requests the doors and flips to the door page.
            this.mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderFollowActivity.this.mFloorAdapter.setPosition(position);
                    Floor floor = OrderFollowActivity.this.mFloorAdapter.getItem(position);
                    OrderFollowActivity.this.getDoorList(floor.id + "");
                    OrderFollowActivity.this.mRoomView.setText(OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + OrderFollowActivity.this.mRidgepoleAdapter.getPositionItem().name + "号楼>" + OrderFollowActivity.this.mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                    OrderFollowActivity.this.mViewFlipper.showNext();
                }
            });
            // A door with an empty ifUsed is refused with a toast. Any other door loads its house,
            // and the dialog stays on the door page until that request succeeds.
            this.mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderFollowActivity.this.mDoorAdapter.setPosition(position);
                    Door door = OrderFollowActivity.this.mDoorAdapter.getItem(position);
                    if (TextUtils.isEmpty(door.ifUsed)) {
                        OrderFollowActivity.this.AlertToast("该房源无效");
                    } else {
                        OrderFollowActivity.this.getHouseInfoForDoor(door.id + "");
                    }
                }
            });
        }
        // mCommunityAdapter is set whenever this runs, because the dialog opens only from
        // getRidgepoleList, which a community tap triggers.
        Community mSelCommunity = OrderFollowActivity.this.mCommunityAdapter.getSelectedCommunity();
        if (mSelCommunity != null) {
            OrderFollowActivity.this.mRoomView.setText(mSelCommunity.getTitle());
        }
        OrderFollowActivity.this.mViewFlipper.setDisplayedChild(0);
        OrderFollowActivity.this.mBackView.setVisibility(View.GONE);
        OrderFollowActivity.this.mCancelView.setVisibility(View.VISIBLE);
        OrderFollowActivity.this.mRoomDialog.show();
    }

    /**
     * Loads the house behind a door, passing "client_schedule_dk" as the second argument. On
     * success it appends the house to both lists, shows the list and closes the dialog. Code 1001
     * returns silently and an already-chosen id shows a toast; in both cases the dialog stays
     * open.
     */
    private void getHouseInfoForDoor(String id) {
        showProgressDialog();

        mHouseRequest.getHouseInfoForTrack(id, "client_schedule_dk", GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {
            public void onResponse(HttpResponse<GetHouseListInfoResult> result) {
                hideProgressDialog();
                if (result.response.code() == 200) {
                    if (result.result.code == 1001)
                        return;
                    GetHouseListResult.HouseInfo house = result.result.houseinfo;
                    if (OrderFollowActivity.this.mSelHouseList != null && OrderFollowActivity.this.mSelHouseList.size() > 0) {
                        for (GetHouseListResult.HouseInfo info : OrderFollowActivity.this.mSelHouseList) {
                            // Houses are matched by id only.
                            if (house.getId() == info.getId()) {
                                OrderFollowActivity.this.AlertToast("你已经选择该房源");
                                return;
                            }
                        }
                    }
                    // Both lists get their entry together, so indexes stay aligned. The new Source
                    // has no time yet.
                    OrderFollowActivity.this.mSelHouseList.add(house);
                    ClientScheduleParam.Source source = new ClientScheduleParam.Source();
                    source.source_id = house.getId();
                    source.source_uuid = house.getUuid();
                    OrderFollowActivity.this.mScheduledHouses.add(source);
                    OrderFollowActivity.this.mSelectHouseAdapter.notifyDataSetChanged();
                    OrderFollowActivity.this.mView.setVisibility(View.VISIBLE);
                    if (OrderFollowActivity.this.mRoomDialog != null) {
                        OrderFollowActivity.this.mRoomDialog.dismiss();
                    }
                }
            }

            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (menu.getViewType()) {
            case SelectHouseAdapter.viewtype_normaldata:
                if (index == 0) { //预约
                    // The listener must know the row before the picker reports a date, because
                    // onSelect writes into mScheduledHouses at this position.
                    mTimeListener.setPosition(position);
                    dateTimePickerDialog.setTitle("预约时间");
                    dateTimePickerDialog.show();
                } else if (index == 1) { //删除
                    mSelHouseList.remove(position);
                    mScheduledHouses.remove(position);
                    mSelectHouseAdapter.notifyDataSetChanged();
                    if (mSelHouseList.size() == 0) {
                        mView.setVisibility(View.GONE);
                    }
                }
                break;
            case SelectHouseAdapter.viewtype_erpdata:
                if (index == 0) { //修改时间
                    mTimeListener.setPosition(position);
                    dateTimePickerDialog.setTitle("修改时间");
                    dateTimePickerDialog.show();
                } else if (index == 1) { //删除
                    mSelHouseList.remove(position);
                    mScheduledHouses.remove(position);
                    mSelectHouseAdapter.notifyDataSetChanged();
                    if (mSelHouseList.size() == 0) {
                        mView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Lists the selected houses. Each row's view type and time display come from mScheduledHouses
     * at the same position, so that list must be at least as long as the data list.
     */
    private class SelectHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {


        static final int viewtype_normaldata = 0; // 预约
        static final int viewtype_erpdata = 1; //修改预约

        SelectHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> list) {
            super(context, list);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 means no time is set yet and type 1 means a time is set. This picks the swipe
            // menu built in setSlidingMenu.
            ClientScheduleParam.Source source = mScheduledHouses.get(position);

            if (source.scheduled_at == null) {
                return viewtype_normaldata;
            } else {
                return viewtype_erpdata;
            }

        }

        @Override
        public int getViewTypeCount() {
            // 菜单的种类数
            return 2;
        }

        @Override
        public void updateUI(int position) {
            // Only stores the position; getView here does not read it.
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when no recycled view is passed in. Otherwise the
            // holder stored in its tag is reused.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_targethouse_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GetHouseListResult.HouseInfo house = mDatas.get(position);
            // The schedule entry is read before the null check, so this index must exist in
            // mScheduledHouses even for a null house.
            ClientScheduleParam.Source source = mScheduledHouses.get(position);
            if (house == null) {
                return convertView;
            }

            viewHolder.name.setText(house.communityName);
            // A price of "0", or an empty price, shows "价格待定". Otherwise the price and its unit
            // are joined without a space, for example "350" plus the unit.
            if ("0".equals(house.getPrice()) || TextUtils.isEmpty(house.getPrice())) {
                viewHolder.price.setText("价格待定");
            } else {
                viewHolder.price.setText(house.getPrice() + house.getPriceUnit());
            }
            viewHolder.intro.setText(initStr(house));
            // A row with a time shows a white background and the time line. A row without a time
            // shows a red background with the time line hidden, matching the check in commit.
            if (source.scheduled_at != null) {
                viewHolder.main.setBackgroundColor(getResources().getColor(R.color.white));
                viewHolder.line_time.setVisibility(View.VISIBLE);
                viewHolder.time.setText(source.scheduled_at);
            } else {
                viewHolder.main.setBackgroundColor(getResources().getColor(R.color.redBg));
                viewHolder.line_time.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Joins the non-empty parts, each with its suffix. For example, building "3", unit "2",
         * floor "5", door "502" and area "89" give "3栋 2单元 5层502 89㎡". The door name is added only
         * together with the floor. A missing area leaves a trailing space.
         */
        private String initStr(GetHouseListResult.HouseInfo detail) {
            String strDetail = "";
            if (!TextUtils.isEmpty(detail.getRidgepoleName())) {
                strDetail += detail.getRidgepoleName() + "栋 ";
            }
            if (!TextUtils.isEmpty(detail.getUnityName())) {
                strDetail += detail.getUnityName() + "单元 ";
            }
            if (!TextUtils.isEmpty(detail.getFloorName())) {
                strDetail += detail.getFloorName() + "层" + detail.getDoorName() + " ";
            }
            if (!TextUtils.isEmpty(detail.getArchSquare())) {
                strDetail += detail.getArchSquare() + "㎡";
            }
            return strDetail;
        }

        /**
         * Caches the row's child views once per inflated row, so getView does not search the view
         * tree each time.
         */
        private class ViewHolder {
            public View rootView;
            public TextView name;
            public TextView price;
            public TextView intro;
            public TextView time;
            public LinearLayout line_time;
            public LinearLayout main;


            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.name = (TextView) rootView.findViewById(R.id.tv_name);
                this.price = (TextView) rootView.findViewById(R.id.tv_price);
                this.intro = (TextView) rootView.findViewById(R.id.tv_intro);
                this.time = (TextView) rootView.findViewById(R.id.time);
                this.line_time = (LinearLayout) rootView.findViewById(R.id.line_time);
                this.main = (LinearLayout) rootView.findViewById(R.id.line_main);

            }
        }
    }

    /**
     * Backs the community popup. mPosition marks the community the agent picked, which the room
     * dialog and the search button read later.
     */
    private class CommunityAdapter extends BaseListAdapter<Community> {
        public CommunityAdapter(Context context, List<Community> list) {
            super(context, list);
        }

        public void updateUI(int position) {
            this.mPosition = position;
        }

        public Community getSelectedCommunity() {
            // Any position outside the current list gives null. Examples are -1, or a stored
            // position past the end after setDataSource loads a shorter list.
            if (this.mPosition < 0 || this.mPosition >= this.mDatas.size()) {
                return null;
            }
            return this.mDatas.get(this.mPosition);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = OrderFollowActivity.this.getLayoutInflater().inflate(R.layout.item_community_picker, null);
                // xUtils fills the holder fields from their @ViewInject ids inside the new row
                // view.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Community community = this.mDatas.get(position);
            viewHolder.name.setText(community.getTitle());
            // The house count is shown as an estimate, for example "约12套房源".
            viewHolder.house_count.setText("约" + community.doorCount + "套房源");
            viewHolder.district.setText(community.district.getName());
            viewHolder.address.setText(community.address);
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

            ViewHolder() {
            }
        }
    }

    /**
     * Receives picked dates for the row whose position onMenuItemClick set last. The position
     * starts at 0.
     */
    private class TimeSelectListener implements DateTimePickerDialog.OnSelectListener {
        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onSelect(Date date) {
            // min_due_at keeps the earliest time picked since the activity opened. It only moves
            // earlier here; commit sets it again from the times the houses hold when it is sent.
            if (min_due_at == null || min_due_at.after(date)) {
                min_due_at = date;
            }
            // The date is written with the pattern that commit parses. notifyDataSetChanged makes
            // the adapter re-read the view type, so the row turns white and its menu becomes the
            // "修改时间" variant.
            ClientScheduleParam.Source source = mScheduledHouses.get(position);
            source.scheduled_at = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm:ss");
            mSelectHouseAdapter.notifyDataSetChanged();
        }
    }
}
