/*
 * Lets a user pick a community from a searchable list and then drill down through building, unit,
 * floor and door to return one house to the calling screen. The search text drives community
 * requests, and replies whose key no longer matches the current text are dropped. A community tap
 * either opens a search screen (when "from" is 1) or, for a closed community, opens a bottom
 * dialog whose flipper steps through the four levels, one request per level. The adapters'
 * selected positions are shared state: later levels read earlier selections to build the header
 * path. The chosen house goes back to the caller through setResult before the activity finishes.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.DoorListAdapter;
import com.galvomex.agent.adapter.FloorListAdapter;
import com.galvomex.agent.adapter.RidgepoleListAdapter;
import com.galvomex.agent.adapter.UnitListAdapter;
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
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源字典
 */
public class HouseDictionaryActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.et_clear_view)
    private ClearEditText editTextView;
    @ViewInject(R.id.list_view)
    private SwipeMenuListView listView;


    /**
     * Created on the first successful community reply and reused afterwards; getSelectedCommunity
     * on it feeds the dialog headers.
     */
    private CommunityAdapter mAdapter;
    /**
     * Built lazily in getCommunityList and reused for every later search.
     */
    private DictionaryRequest mRequest;
    /**
     * Replaced as a whole by each accepted reply rather than merged, so the list always mirrors
     * the latest matching search.
     */
    private List<Community> communities = new ArrayList<Community>();
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView noWife;
    /**
     * Read from the launching intent; 0 when absent. A value of 1 sends community taps to
     * SearchHouseSingleActivity instead of the room picker dialog.
     */
    private int from = 0;
    private HouseRequest mHouseRequest;
    @ViewInject(R.id.right)
    private TextView right;
    /**
     * Filled only from the search screen's result in onActivityResult.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouselist = new ArrayList<GetHouseListResult.HouseInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictonary_house);
    }


    @Override
    public void init() {
        super.init();
        // Must be read before any item click, because onItemClick branches on it.
        from = getIntent().getIntExtra("from", 0);


        // Sets the list as the pull target at start; getCommunityList and onRefresh later swap it
        // for the empty or no-network image so the visible view is the one that can be pulled.
        listView.removefooterView();
        swipeRefreshLayout.setRefreshView(listView);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Every edit of the search box starts a new community request through afterTextChanged.
        editTextView.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        right.setOnClickListener(this);
    }

    /**
     * Makes the first window focus start the initial load exactly once; later focus changes, for
     * example after the dialog closes, do not reload.
     */
    private boolean isRefresh = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isRefresh) {
            // Posting with a 50 ms delay lets the layout finish before the refresh animation
            // starts.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                }
            }, 50);
            isRefresh = false;
        }

    }

    /**
     * Requests communities that match key and shows them in the list. The reply is applied only
     * when key still equals the trimmed search text. For example, typing "ab" fires requests for
     * "a" and "ab"; if the "a" reply arrives last it is dropped, so the list keeps the "ab"
     * results.
     */
    private void getCommunityList(final String key) {
        if (mRequest == null) {
            mRequest = new DictionaryRequest(mContext);
        }
        // The first argument is passed as the fixed value 1 on every search.
        mRequest.getCommunityList(1, key, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> response) {
                // The refresh indicator is stopped before the key check, so a dropped stale reply
                // still ends the spinner.
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    if (!key.equals(editTextView.getText().toString().trim())) {
                        return;
                    }
                    // A null community list leaves the current list and visibility unchanged.
                    if (null != response.result.communities) {
                        communities = response.result.communities;
                        if (mAdapter == null) {
                            mAdapter = new CommunityAdapter(mContext, communities);
                            listView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setDataSource(communities);
                        }
                        // With zero results the empty image replaces the list and becomes the pull
                        // target, so pulling it still triggers a new search.
                        if (communities.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            noWife.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(empty);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            noWife.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(listView);
                        }
                    }
                } else {
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // A failure whose message is exactly the no-network text is shown as is; any other
                // IO error is shown as the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Pull-to-refresh handler. When there is no network it shows the no-network image, makes it
     * the pull target and stops the spinner without sending a request; otherwise it searches with
     * the current trimmed text.
     */
    @Override
    public void onRefresh() {
        //判断有无网络
        if (!OkHttpUtil.checkNet(mContext)) {
            noWife.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(noWife);
            swipeRefreshLayout.refreshFinish();
            return;
        }

        String key = editTextView.getText().toString().trim();
        // Both branches pass the trimmed text, so an all-space box searches with "".
        if (TextUtils.isEmpty(key)) {
            getCommunityList("");
        } else {
            getCommunityList(key);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after each edit and searches with the trimmed text. The stale-key check in
     * getCommunityList discards replies to keys that have since been edited.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString().trim();
        if (TextUtils.isEmpty(key)) {
            getCommunityList("");
        } else {
            getCommunityList(key);
        }
    }


    /**
     * Dispatches on the parent's id because the community list and all four dialog grids share
     * this listener. Each grid tap first stores its position in that level's adapter, because
     * later requests and the back button read those positions to rebuild the header path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_view://小区list
                Community community = mAdapter.getItem(position);
                // Communities with a door count of 0 are rejected before the selection is
                // recorded, so the previous selection stays.
                if (community.doorCount == 0) {
                    AlertToast("该楼盘暂无房源");
                    return;
                }
                mAdapter.updateUI(position);
                // In search mode the community title is passed on and the result comes back in
                // onActivityResult with request code 1.
                if (from == 1) {
                    Intent intent = new Intent(mContext, SearchHouseSingleActivity.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("community", community.getTitle());
                    startActivityForResult(intent, 1);
                    return;
                }
                // Clearing all four grid selections stops highlights from a previously picked
                // community from showing in the next dialog.
                if (null != mRidgepoleAdapter) {
                    mRidgepoleAdapter.setPosition(-1);
                }
                if (null != mUnitAdapter) {
                    mUnitAdapter.setPosition(-1);
                }
                if (null != mFloorAdapter) {
                    mFloorAdapter.setPosition(-1);
                }
                if (null != mDoorAdapter) {
                    mDoorAdapter.setPosition(-1);
                }
                // Only closed communities open the building picker; for any other community the
                // tap only records the selection.
                if (community.closedState) {
                    getRidgepoleList(mAdapter.getSelectedCommunity().getId() + "");
                }

                break;

            case R.id.gv_ridgepole://栋
                // Stored before the request because getFloorList reads this selection through
                // getPositionItem to build the header.
                mRidgepoleAdapter.setPosition(position);
                Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);

                getUnitList(ridgepole);
                break;
            case R.id.gv_unit://单元
                // Stored before the request so getDoorList can include the unit name in the
                // header.
                mUnitAdapter.setPosition(position);
                Unit unit = mUnitAdapter.getItem(position);

                getFloorList(unit);
                break;

            case R.id.gv_floor://楼层
                mFloorAdapter.setPosition(position);
                Floor floor = mFloorAdapter.getItem(position);
                getDoorList(floor);

                break;
            case R.id.gv_door://房间
                mDoorAdapter.setPosition(position);
                Door door = mDoorAdapter.getItem(position);
                // A door whose ifUsed text is null or empty is rejected with a toast and no
                // request is made.
                if (TextUtils.isEmpty(door.ifUsed)) {
                    AlertToast("该房源无效");
                    return;
                }

                getHouseInfoForDoor(door.id + "");
                break;
        }
    }

    /**
     * The room picker dialog and its views are created once in showRoomDialog and kept for the
     * activity's lifetime; the adapters below are created on their first reply and then refilled
     * with setDataSource.
     */
    private Dialog mRoomDialog;
    private ViewFlipper mViewFlipper;
    private GridView mRidgepoleGridView/*栋*/, mUnitGridView/*单元*/, mFloorGridView/*楼层*/, mRoomGridView/*房间*/;
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;
    private ImageView mBackView;
    private TextView mCancelView;
    private TextView mRoomView;
    private CommonRequest mCommonRequest;

    /**
     * Builds the bottom room picker on first use, then on every call resets it to the building
     * level: first flipper child, back arrow hidden, cancel shown, header set to the selected
     * community's title.
     */
    private void showRoomDialog() {
        if (mRoomDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(view);
            Window window = mRoomDialog.getWindow();
            if (null != window) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog spans the full screen width; 456f / 2 gives 228 dp, converted to
                // pixels by dip2px.
                params.width = ScreenUtils.getScreenWidth(mContext);
                params.height = DisplayUtil.dip2px(mContext, 456f / 2);
            }

            mBackView = (ImageView) view.findViewById(R.id.img_back);
            ImageView imgSearchView = (ImageView) view.findViewById(R.id.img_search);
            // The search icon is hidden but keeps its space, so the header layout does not shift.
            imgSearchView.setVisibility(View.INVISIBLE);
            mCancelView = (TextView) view.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) view.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) view.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView) view.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) view.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) view.findViewById(R.id.gv_door);

            mCancelView.setOnClickListener(this);
            mBackView.setOnClickListener(this);
            // All four grids report to onItemClick, which tells them apart by their ids.
            mRidgepoleGridView.setOnItemClickListener(HouseDictionaryActivity.this);
            mUnitGridView.setOnItemClickListener(HouseDictionaryActivity.this);
            mFloorGridView.setOnItemClickListener(HouseDictionaryActivity.this);
            mRoomGridView.setOnItemClickListener(HouseDictionaryActivity.this);
        }
        Community community = mAdapter.getSelectedCommunity();
        if (null != community) {
            mRoomView.setText(community.getTitle());
        }
        mViewFlipper.setDisplayedChild(0);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();
    }


    /**
     * 查询栋楼list
     */
    private void getRidgepoleList(String id) {
        // This lazily built request object is also used by getUnitList, getFloorList and
        // getDoorList; they are only reachable through grids shown after this method has run.
        if (null == mCommonRequest) {
            mCommonRequest = new CommonRequest(mContext);
        }
        // Non-200 replies only hide the progress dialog, so the picker does not open.
        showProgressDialog();

        mCommonRequest.getRidgepoleList(id, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The dialog is shown before its building adapter is set, which also
                    // guarantees mRidgepoleGridView exists when the adapter is attached.
                    showRoomDialog();
                    if (null == mRidgepoleAdapter) {
                        mRidgepoleAdapter = new RidgepoleListAdapter(mContext, response.result.ridgepoleList, getResources().getColor(R.color.wb_black), 16);
                        mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                    } else {
                        mRidgepoleAdapter.setDataSource(response.result.ridgepoleList);
                    }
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
     * Loads the units of the chosen building and advances the flipper one page. Because the user
     * is now past the first level, cancel gives way to the back arrow.
     */
    private void getUnitList(final Ridgepole ridgepole) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepole.id + "", UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (null == mUnitAdapter) {
                        mUnitAdapter = new UnitListAdapter(mContext, response.result.unitList, getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(response.result.unitList);
                    }
                    mCancelView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.VISIBLE);
                    // Header example: community "Maple Court" and building name "3" give "Maple
                    // Court>3号楼".
                    mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + ridgepole.name + "号楼");
                    mViewFlipper.showNext();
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
     * Loads the floors of the chosen unit and advances one page; the header adds the unit after
     * the building, read from the building adapter's stored position.
     */
    private void getFloorList(final Unit unit) {
        showProgressDialog();
        mCommonRequest.getFloorList(unit.id + "", FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (null == mFloorAdapter) {
                        mFloorAdapter = new FloorListAdapter(mContext, response.result.floorList, getResources().getColor(R.color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(response.result.floorList);
                    }
                    mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                    mViewFlipper.showNext();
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
     * Loads the doors of the chosen floor and advances to the last page; the header combines the
     * community, building, unit and floor names, such as "Maple Court>3号楼>2单元>5层".
     */
    private void getDoorList(final Floor floor) {
        showProgressDialog();
        mCommonRequest.getDoorList(floor.id + "", DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (null == mDoorAdapter) {
                        mDoorAdapter = new DoorListAdapter(mContext, response.result.doorList, getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(response.result.doorList);
                    }
                    mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                    mViewFlipper.showNext();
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
     * Looks up the house behind a door id and returns it to the caller. A body code of 1001
     * returns silently with the dialog still open. A null house gives a toast. A house without a
     * uuid only closes the dialog and leaves this screen open.
     */
    private void getHouseInfoForDoor(String id) {
        if (null == mHouseRequest) {
            mHouseRequest = new HouseRequest(mContext);
        }
        showProgressDialog();
        // The second argument is sent as the fixed string "deposit_source".
        mHouseRequest.getHouseInfoForTrack(id, "deposit_source", GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListInfoResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1001) {

                        return;
                    }
                    GetHouseListResult.HouseInfo houseinfo = response.result.houseinfo;
                    if (null == houseinfo) {
                        AlertToast("房间号不存在");
                        return;
                    }
                    if (null != mRoomDialog) {
                        mRoomDialog.dismiss();
                    }
                    if (houseinfo.getUuid() != null) {
                        // The caller receives uuid, id and the username of the first mobile entry, if any.
                        Intent intent = new Intent().putExtra("uuid", houseinfo.getUuid())
                                .putExtra("id", houseinfo.getId())
                                .putExtra("userName", houseinfo.mobiles != null && !houseinfo.mobiles.isEmpty() ? houseinfo.mobiles.get(0).username : null);
                        // RESULT_OK is used here, while the search path in onActivityResult
                        // answers with result code 1 and a "house" extra, so callers see two
                        // result shapes.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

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
     * Handles the dialog's back and cancel buttons and the title bar's right button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The flipper goes back first and the switch then looks at the page now shown. It
                // restores that level's header and clears its selection. For example, going back
                // from the floor page to the unit page sets the header to "Maple Court>3号楼" and
                // clears the unit position. There is no door case, because back never lands on the
                // last page.
                mViewFlipper.showPrevious();
                switch (mViewFlipper.getCurrentView().getId()) {
                    // Back at the first level, the back arrow is hidden and cancel is shown again,
                    // matching the state showRoomDialog sets.
                    case R.id.gv_ridgepole:
                        mBackView.setVisibility(View.GONE);
                        mCancelView.setVisibility(View.VISIBLE);
                        mRoomView.setText(mAdapter.getSelectedCommunity().getTitle());
                        mRidgepoleAdapter.setPosition(-1);
                        break;
                    case R.id.gv_unit:
                        mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                        mUnitAdapter.setPosition(-1);
                        break;
                    case R.id.gv_floor:
                        mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>" + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                        mFloorAdapter.setPosition(-1);
                        break;
                }
                break;
            case R.id.txt_cancel:
                // Cancel is only visible on the building page; dismissing keeps the dialog and its
                // adapters for reuse.
                mRoomDialog.dismiss();
                break;

            case R.id.right:
                // Finishes without setting a result.
                finish();
                break;

        }
    }


    /**
     * Community list adapter that also remembers which row was tapped; onItemClick records it
     * through updateUI and the dialog methods read it through getSelectedCommunity.
     */
    class CommunityAdapter extends BaseListAdapter<Community> {
        public CommunityAdapter(Context context, List<Community> list) {
            super(context, list);
        }

        /**
         * 用于切换点击菜单的选中状态
         *
         * @param mPosition 选中的positon
         */
        @Override
        public void updateUI(int mPosition) {
            // Only the index is stored; nothing here redraws the list.
            this.mPosition = mPosition;
        }

        /**
         * 获取当前选中的小区
         *
         * @return 当前选中的小区
         */
        public Community getSelectedCommunity() {
            // Returns null when no row is recorded or when the index falls outside the current
            // data, for example after a new search returned a shorter list.
            if (mPosition < 0 || mPosition >= mDatas.size()) {
                return null;
            } else {
                return mDatas.get(mPosition);
            }
        }

        /**
         * Reuses recycled rows through a tag-held holder whose fields xUtils injects from the row
         * layout, so lookups happen once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Community community = mDatas.get(position);
            holder.name.setText(community.getTitle());
            // Shows the door count as an approximate number of listings, for example "约12套房源" for
            // a count of 12.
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

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the still-showing dialog window from outliving
        // the activity.
        if (mRoomDialog != null && mRoomDialog.isShowing()) {
            mRoomDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call made for
        // SearchHouseSingleActivity when from is 1.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            // Result code 1 carries a "houselist"; only its first house is passed on, under
            // "house" and again with result code 1, before this screen finishes.
            if (resultCode == 1) {
                selectedHouselist.clear();
                selectedHouselist = data.getParcelableArrayListExtra("houselist");
                LogUtil.d("house_dict", "houseinfo=" + new Gson().toJson(selectedHouselist));
                GetHouseListResult.HouseInfo houseInfo = selectedHouselist.get(0);
                LogUtil.d("house_dict", "houseinfo=" + new Gson().toJson(houseInfo));
                Intent intent = new Intent();
                intent.putExtra("house", houseInfo);
                setResult(1, intent);
                finish();
            }
        }
    }
}
