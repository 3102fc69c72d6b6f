package com.galvomex.agent.fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.jzxiang.pickerview.data.Type;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.AreaStoreListAdapter;
import com.galvomex.agent.adapter.GroupAgentListAdapter;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.adapter.OptionSingleListAdapter;
import com.galvomex.agent.adapter.RangListAdapter;
import com.galvomex.agent.commons.Constent;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SaleHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {

    //级联菜单头部
    private String[] mFilterHeader = {"楼盘", "售价", "部门", "更多"};

    //级联菜单list,注意每项相对应
    private List<View> mPopViews = new ArrayList<>(4);

    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;

    private View mDataContentView;

    private PullToRefreshLayout swipeRefreshLayout;

    private TextView areaReset;

    //经纪人分组列表 adapter
    GroupAgentListAdapter mGroupAgentListAdapter;
    //经纪人分组展开列表
    private ExpandableListView mGroupAgentList;

    //大区、门店展开列表
    private ExpandableListView mAreaStoreList;
    //大区、门店 adapter
    AreaStoreListAdapter mAreaStoreListAdapter;
    //默认经纪人id
    private String defaultAgentId;
    //默认部门组织id
    private List<String> defaultOrgIds;
    //经纪人筛选用的组织id
    private List<String> orgIdForAgent = new ArrayList<>();
    private boolean ifCompany;

    //更多重置按钮
    private TextView moreReset;
    //售价重置按钮
    private TextView priceReset;

    //楼盘选项区域
    private View mOptionView;

    //编号过滤文本框
    private EditText mWordEdt;

    //行政区列表
    private ListView mDistrictList;
    //行政区Adapter
    AreaFilterDistrictAdapter mDistrictAdapter;

    //商圈列表
    private ListView mBusinessList;

    //楼盘列表
    private ListView mCommunityList;

    //搜索楼盘列表
    private ListView mSearchCommunityList;

    //楼盘名称输入框
    private EditText mCommunityEdt;
    //价格范围
    private Range mPriceRange;
    //价格网格列表
    private NoScrollGridView mPriceGridView;
    //价格Adapter
    private RangListAdapter mPriceGridAdapter;
    private EditText lowPrice;
    private EditText highPrice;
    //房间
    private String mRoom;
    //房间网格列表
    private NoScrollGridView mRoomRangeGridView;
    //房间Adapter
    private OptionSingleListAdapter mRoomGridAdapter;
    //面积范围
    private Range mArchsqureRange;
    //面积adapter
    private RangListAdapter mAreaGridAdapter;
    //面积网格列表
    private NoScrollGridView mAreaGridView;
    private EditText lowArea;
    private EditText highArea;

    //楼栋
    private EditText mEdtRidgepole;
    //单元
    private EditText mEdtUnit;
    //楼层
    private EditText mEdtFloor;
    //户号
    private EditText mEdtDoor;

    //已选楼盘名称
    private TextView mSelectCommunityTxt;

    //已选门店代理人名称
    private TextView mSelectDepartmentTxt;

    //部门重置按钮
    private TextView departmentReset;

    private RadioGroup mDepartmentRg;
    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private RadioButton mTongBuRB;
    private RadioButton mCheckRb;
    private TextView mOrgTxt;
    private TextView mSpaceTxt;
    private TextView mAgentTxt;

    //更多弹窗：状态 用途 物业类型
    OptionMultiListAdapter mStatusListAdapter, mUsageListAdapter, mTypeListAdapter;
    //状态Grid
    private NoScrollGridView mStatusGrid;
    //用途Grid
    private NoScrollGridView mUsageGrid;
    //物业类型Grid
    private NoScrollGridView mTypeGrid;

    //更多弹窗：单选项
    OptionSingleListAdapter mOnlyListAdapter;
    private NoScrollGridView mOnlyGrid;

    //更多弹窗：方位
    OptionMultiListAdapter mDirectionListAdapter;
    //方位Grid
    private NoScrollGridView mDirectionGrid;
    //楼层最小值
    private EditText mMinFloorEdt;
    //楼层最大值
    private EditText mMaxFloorEdt;
    //楼层adapter
    RangListAdapter mFloorListAdapter;
    //楼层列表
    private NoScrollGridView mFloorGrid;

    //选项选择弹窗
    private ValuePairSelectorDialog mValuePairDialog;

    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;

    private String mDateType;
    private String mStartAt;
    private String mEndAt;
    private String mOnlyType;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mSaleStatus;
    private List<String> mDirection;
    private Range mFloorRange;
    private boolean mCollect;
    private boolean mGoodHouse;
    private String mAgentId;
    private List<String> mCommunityID;
    private String mDistrictID;
    private String mBussinessID;
    private String mNumType;
    private String isSelectedSingle;
    private OrgPermission.SourcePermission sourcePermission;
    private UserInfo userInfo;
    private CheckBox verify_open;
    /**
     * May be replaced by the list passed in the fragment arguments.
     */
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();


    private boolean mIsSearch = false;
    private String initNumType = "编号类型";
    private boolean mAreaCleared = false;
    /**
     * This is also the value the department reset restores.
     */
    private String mOpenWay = "open_agent_id";
    private List<String> mOrgIds = new ArrayList<>();
    private int mVrHouse = 0;
    /**
     * Starts at 0, but unchecking the box sets it to null.
     */
    private Integer isUploaded = 0;

    /**
     * Stays null until the entrust box is first checked.
     */
    private Integer is_entrust;

    /**
     * Builds the four filter panels, wires their listeners and hands them to mFilterMenu.
     * mFilterMenu and mDataContentView must be set before this runs; swipeRefreshLayout,
     * mValuePairDialog and mCommonRequest must be set before any panel button is clicked.
     */
    private void initFilterView() {
        //楼盘筛选
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) view2.findViewById(R.id.edt_search_word);
        setEditTextInhibitInputSpace(mWordEdt);
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the number field re-runs the community input check.
                checkCommunityInput();
            }
        });
        // Declared final because the reset listener below writes the label back to it.
        final TextView numTypeView = (TextView) view2.findViewById(R.id.txt_num_type);
        numTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(2);
                // Uses the cached options when present. Otherwise it fetches them, stores them in
                // preferences under "common_option" and in mCommonOptions, then fills the dialog
                // for the same clicked view.
                if (mCommonOptions != null)
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> res) {
                            LoadingDialog.dismissLoadingDialog();
                            // A non-200 status or a null result is reported the same way as a
                            // network failure. Both paths dismiss the loading dialog first so it
                            // never stays on screen.
                            if (res.response.code() == 200 && res.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", res.result, getContext());
                                mCommonOptions = res.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });
        mDistrictList = (ListView) view2.findViewById(R.id.list_district);
        mBusinessList = (ListView) view2.findViewById(R.id.list_business);
        mCommunityList = (ListView) view2.findViewById(R.id.list_community);
        mOptionView = view2.findViewById(R.id.layout_option);
        mSearchCommunityList = (ListView) view2.findViewById(R.id.list_searched_community);
        mCommunityEdt = (EditText) view2.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);


        mEdtRidgepole = (EditText) view2.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) view2.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) view2.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) view2.findViewById(R.id.edt_door);


        mSelectCommunityTxt = (TextView) view2.findViewById(R.id.txt_communities);
        TextView ok = (TextView) view2.findViewById(R.id.txt_confirm);
        areaReset = (TextView) view2.findViewById(R.id.txt_reset);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommunityPrarms();
                // mIsSearch is set before refresh() is called. This panel refreshes and then
                // closes, while the price panel closes first.
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                // When checkCommunityInput() reports false, the panel just closes and nothing is
                // cleared. The selected community text is hidden in either case.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                    return;
                }
                mAreaCleared = true;
                mCommunityEdt.setText(null);

                mEdtRidgepole.setText(null);
                mEdtUnit.setText(null);
                mEdtFloor.setText(null);
                mEdtDoor.setText(null);


                mDistrictID = null;
                mBussinessID = null;
                mCommunityID = null;
                if (mDistrictAdapter != null)
                    mDistrictAdapter.updateUI(-1);
                mBusinessList.setVisibility(View.INVISIBLE);
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setText(null);
                mFilterMenu.setTabText(mFilterHeader[0]);
                mWordEdt.setText(null);
                // The placeholder label "编号类型" doubles as the unset value of mNumType.
                mNumType = initNumType;
                numTypeView.setText(mNumType);
                // The reset rewrites the search parameters but never calls refresh(); the cleared
                // values take effect on the next refresh. The other three panels' resets behave
                // the same way.
                setCommunityPrarms();
                AlertToast("已重置条件");
                // Runs the check again so it reflects the now empty fields.
                checkCommunityInput();
            }
        });
        // One LayoutParams object is shared by the three header views; each one still needs its
        // own TextView.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String nolimit = getString(R.string.no_limit);
        TextView tv1 = new TextView(getContext());
        tv1.setGravity(Gravity.LEFT | Gravity.CENTER);
        tv1.setLayoutParams(lp);
        tv1.setBackgroundResource(R.color.white);
        tv1.setTextSize(15);
        tv1.setTextColor(getResources().getColor(R.color.neirong));
        tv1.setPadding(padding, padding, 0, padding);
        tv1.setText(nolimit);
        TextView tv2 = new TextView(getContext());
        tv2.setGravity(Gravity.LEFT | Gravity.CENTER);
        tv2.setLayoutParams(lp);
        tv2.setBackgroundResource(R.color.white);
        tv2.setTextSize(15);
        tv2.setTextColor(getResources().getColor(R.color.neirong));
        tv2.setPadding(padding, padding, 0, padding);
        tv2.setText(nolimit);
        TextView tv3 = new TextView(getContext());
        tv3.setGravity(Gravity.LEFT | Gravity.CENTER);
        tv3.setLayoutParams(lp);
        tv3.setBackgroundResource(R.color.white);
        tv3.setTextSize(15);
        tv3.setTextColor(getResources().getColor(R.color.neirong));
        tv3.setPadding(padding, padding, 0, padding);
        tv3.setText(nolimit);
        // Each list gets its own "no limit" header, because a view can belong to only one parent.
        // The header takes position 0 in each ListView, so data items start at position 1.
        mDistrictList.addHeaderView(tv1);
        mBusinessList.addHeaderView(tv2);
        mCommunityList.addHeaderView(tv3);

        //售价筛选
        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = (NoScrollGridView) view3.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) view3.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) view3.findViewById(R.id.gv_houseArea);
        lowPrice = (EditText) view3.findViewById(R.id.lowPrice);
        highPrice = (EditText) view3.findViewById(R.id.highPrice);
        lowArea = (EditText) view3.findViewById(R.id.lowArea);
        highArea = (EditText) view3.findViewById(R.id.highArea);
        priceReset = (TextView) view3.findViewById(R.id.txt_reset);
        TextView priceOk = (TextView) view3.findViewById(R.id.txt_confirm);
        TextView unit = (TextView) view3.findViewById(R.id.txt_unit);
        // Prices in this panel are shown in units of 万 (10,000), so an entry of 150 reads as
        // 1,500,000.
        unit.setText("万");
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        if (!checkPriceInput())
                            mFilterMenu.closeMenu();
                        else {
                            if (mPriceGridAdapter != null)
                                mPriceGridAdapter.reSet();
                            if (mRoomGridAdapter != null)
                                mRoomGridAdapter.reSet();
                            if (mAreaGridAdapter != null)
                                mAreaGridAdapter.reSet();
                            lowPrice.setText("");
                            highPrice.setText("");
                            lowArea.setText("");
                            highArea.setText("");
                            mPriceRange = null;
                            mArchsqureRange = null;
                            mRoom = null;
                            setPricePrarms();
                            AlertToast("已重置条件");
                            checkPriceInput();
                        }
            }
        });
        priceOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // The panel closes and reloads only when setPricePrarms() returns true. On
                        // false the menu stays open with the entered values. The same rule holds
                        // for setMorePrarms() in the 更多 panel.
                        if (setPricePrarms()) {
                            mFilterMenu.closeMenu();
                            mIsSearch = true;
                            swipeRefreshLayout.refresh();
                        }
            }
        });

        //部门筛选
        View view4 = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        //大区、门店列表
        mAreaStoreList = (ExpandableListView) view4.findViewById(R.id.list_area_store);
        //经纪人列表
        mGroupAgentList = (ExpandableListView) view4.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) view4.findViewById(R.id.txt_department);
        //开关切换radiogroup
        mDepartmentRg = (RadioGroup) view4.findViewById(R.id.open_check_rg);
        mOpenRb = (RadioButton) view4.findViewById(R.id.rb_open);
        mWeiHuRb = (RadioButton) view4.findViewById(R.id.rb_weihuren);
        mTongBuRB = (RadioButton) view4.findViewById(R.id.rb_tongbu);
        // The 维护人 option appears only when Constent.isShowWeiHuRen is set, while the 同步 option is
        // always shown.
        if (Constent.isShowWeiHuRen) {
            mWeiHuRb.setVisibility(View.VISIBLE);
        } else {
            mWeiHuRb.setVisibility(View.GONE);
        }
        mTongBuRB.setVisibility(View.VISIBLE);

        mCheckRb = (RadioButton) view4.findViewById(R.id.rb_check);
        mOrgTxt = (TextView) view4.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) view4.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) view4.findViewById(R.id.txt_agent);
        departmentReset = (TextView) view4.findViewById(R.id.txt_reset);
        TextView ok2 = (TextView) view4.findViewById(R.id.txt_confirm);
        //init
        mDepartmentRg.check(R.id.rb_open);
        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);

        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkDepartmentInput())
                    mFilterMenu.closeMenu();
                else {
                    // Restores the defaults the fields start with: "open_agent_id", the default
                    // org ids and agent, and company mode off.
                    mOpenWay = "open_agent_id";
                    // mOrgIds becomes the same list object as defaultOrgIds, not a copy, so later
                    // changes to mOrgIds also change the defaults.
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    ifCompany = false;
                        mDepartmentRg.check(R.id.rb_open);
                    // mOrgTxt is cleared only when sourcePermission is null. If sourcePermission
                    // exists but its list or view_org is null, mOrgTxt and mAgentTxt keep their
                    // old text.
                    if (sourcePermission != null) {
                        if (sourcePermission.list != null && sourcePermission.list.view_org != null) {

                            mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                            // orgIdForAgent shares the list held by sourcePermission; nothing is
                            // copied.
                            orgIdForAgent = sourcePermission.list.view_org.org_ids;
                            // In this branch org_id is replaced by an empty list and userInfo must
                            // already be non-null for getName().
                            if (sourcePermission.list.view_org.if_agent) {
                                List<String> org = new ArrayList<String>();
                                mSearchParam.org_id = org;
                                mAgentTxt.setText(userInfo.getName());
                            } else {
                                mAgentTxt.setText(null);
                            }
                        }
                    } else {
                        mOrgTxt.setText(null);
                    }
                    mSelectDepartmentTxt.setText(null);
                    if (mAreaStoreListAdapter != null) {
                        // After the store adapter is reset, every group is collapsed so no region
                        // stays expanded.
                        mAreaStoreListAdapter.update(-1, -1);
                        int count = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < count; i++)
                            mAreaStoreList.collapseGroup(i);
                    }
                    // The agent list is emptied and hidden until a store is chosen again.
                    if (mGroupAgentListAdapter != null)
                        mGroupAgentListAdapter.setData(null, null);
                    mGroupAgentList.setVisibility(View.INVISIBLE);
                    setDepartmentPrarms();
                    AlertToast("已重置条件");
                    checkDepartmentInput();
                }
            }
        });


        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming the department panel always reloads. No return value is checked here.
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        //更多
        final View view5 = LayoutInflater.from(getContext()).inflate(R.layout.house_more_filter_layout, null);
        mStatusGrid = (NoScrollGridView) view5.findViewById(R.id.gv_status);
        mOnlyGrid = (NoScrollGridView) view5.findViewById(R.id.gv_only);
        mUsageGrid = (NoScrollGridView) view5.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) view5.findViewById(R.id.gv_type);
        mDirectionGrid = (NoScrollGridView) view5.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) view5.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) view5.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) view5.findViewById(R.id.edt_max_floor);
        final CheckBox collectView = (CheckBox) view5.findViewById(R.id.cb_collected);
        final CheckBox goodHouseView = (CheckBox) view5.findViewById(R.id.cb_goodhouse);
        final CheckBox vr_house = (CheckBox) view5.findViewById(R.id.vr_house);
        final CheckBox uploaded = (CheckBox) view5.findViewById(R.id.uploaded);
        verify_open = (CheckBox) view5.findViewById(R.id.verify_open);
        final TextView dateTypeView = (TextView) view5.findViewById(R.id.txt_date_type);
        final TextView startDateView = (TextView) view5.findViewById(R.id.txt_date_start);
        final TextView endDateView = (TextView) view5.findViewById(R.id.txt_date_end);
        moreReset = (TextView) view5.findViewById(R.id.txt_reset);
        TextView ok3 = (TextView) view5.findViewById(R.id.txt_confirm);

        if (getArguments() != null) {
            int from = getArguments().getInt("from", 0);
            // from == 4 opens the list preset to the user's own collected sources and carries over
            // the selection mode and already selected houses.
            if (from == 4) {
                mSearchParam.my_source = true;
                // The box is checked before its listener is attached below, so checkMoreInput()
                // does not run here; that is why mCollect is also set by hand.
                collectView.setChecked(true);
                mCollect = true;
                isSelectedSingle = getArguments().getString("is_single_select");
                // getParcelableArrayList returns null when the key is absent, so mSelectedHouses
                // can become null here even though the field starts as an empty list.
                mSelectedHouses = getArguments().getParcelableArrayList("houseList");
            }
        }
        collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mCollect = true;
                else
                    mCollect = false;
                checkMoreInput();
            }
        });
        goodHouseView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mGoodHouse = true;
                else
                    mGoodHouse = false;
                checkMoreInput();
            }
        });
        //VR房勾选
        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVrHouse = 1;
                } else {
                    mVrHouse = 0;
                }
                checkMoreInput();
            }
        });
        //是否上传
        uploaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isUploaded = 1;
                } else {
                    // Unchecking sets null rather than 0, so before any toggle the value is 0 and
                    // after a toggle off it is null. Code reading isUploaded must accept both.
                    isUploaded = null;
                }
                checkMoreInput();
            }
        });
        //委托勾选
        verify_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other checkboxes, this listener does not call checkMoreInput().
                if (isChecked) {
                    is_entrust = 1;
                } else {
                    is_entrust = null;
                }
            }
        });
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the number type picker, this does nothing until options have been loaded
                // elsewhere; it does not fetch them.
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(2);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, view);
                }
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A date type must be chosen before a start or end date can be picked; the end
                // date has the same rule.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(view, Type.YEAR_MONTH_DAY);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(view, Type.YEAR_MONTH_DAY);
            }
        });
        ok3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkMoreInput())
                    mFilterMenu.closeMenu();
                else {
                    // Only the fields held directly are cleared here; the checkbox-backed values
                    // are cleared by the setChecked(false) calls below.
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mSaleStatus = null;
                    mCommunityType = null;
                    mArchType = null;
                    mOnlyType = null;
                    mDirection = null;
                    mFloorRange = null;
                    if (mStatusListAdapter != null) {
                        mStatusListAdapter.clearSelect();
                    }
                    if (mUsageListAdapter != null) {
                        mUsageListAdapter.clearSelect();
                    }
                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    if (mOnlyListAdapter != null) {
                        // The single-choice adapter is reset and then asked to redraw with -1.
                        mOnlyListAdapter.reSet();
                        mOnlyListAdapter.updateUI(-1);
                    }
                    dateTypeView.setText(null);
                    startDateView.setText(null);
                    endDateView.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    // setChecked(false) fires the listeners above only when the box was checked.
                    // Those listeners are what clear mCollect, mGoodHouse, mVrHouse, isUploaded
                    // and is_entrust, so none of them is cleared directly in this reset.
                    collectView.setChecked(false);
                    goodHouseView.setChecked(false);
                    vr_house.setChecked(false);
                    uploaded.setChecked(false);
                    verify_open.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        mPopViews.add(view2);//楼盘
        mPopViews.add(view3);//售价
        mPopViews.add(view4);//部门
        mPopViews.add(view5);//更多
        // DropDownMenu pairs each header with the view at the same index, so the four add() calls
        // above must stay in the order 楼盘, 售价, 部门, 更多.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        // Indices 2 and 3 are the 部门 and 更多 tabs in that order.
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);
    }
}
