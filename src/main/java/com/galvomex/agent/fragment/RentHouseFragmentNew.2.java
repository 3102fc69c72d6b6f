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
import com.galvomex.agent.adapter.RentRangListAdapter;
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

/**
 * 出租房源列表
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {


    private EditText mWordEdt;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private TextView mSelectCommunityTxt;
    private ListView mSearchCommunityList;
    private EditText mCommunityEdt;
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;
    private View mOptionView;

    private EditText lowPrice, highPrice, lowArea, highArea;

    /**
     * Placeholder shown on the number-type label. The reset writes it back into mNumType as well.
     */
    private String initNumType = "编号类型";
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mPriceGridView, mAreaGridView;


    // 更多
    private NoScrollGridView mStatusGrid, mOnlyGrid, mUsageGrid, mTypeGrid, mDirectionGrid;
    private NoScrollGridView mFloorGrid;
    private EditText mMinFloorEdt, mMaxFloorEdt;
    private ExpandableListView mAreaStoreList;
    private RadioGroup mDepartmentRg;
    private RadioButton mOpenRb, mWeiHuRb,mTongBuRB;
    private TextView mOrgTxt, mSpaceTxt, mAgentTxt, mSelectDepartmentTxt;
    private ExpandableListView mGroupAgentList;
    private RadioButton mCheckRb;

    private PullToRefreshLayout swipeRefreshLayout;
    private OrgPermission.SourcePermission sourcePermission;
    private UserInfo userInfo;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private RentRangListAdapter mPriceGridAdapter;
    private OptionSingleListAdapter mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    RangListAdapter mFloorListAdapter;
    OptionMultiListAdapter mStatusListAdapter;
    OptionMultiListAdapter mUsageListAdapter;
    OptionMultiListAdapter mTypeListAdapter;
    OptionMultiListAdapter mDirectionListAdapter;
    // 单选
    OptionSingleListAdapter mOnlyListAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    GroupAgentListAdapter mGroupAgentListAdapter;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private CommonRequest mCommonRequest;
    CommonOptions mCommonOptions;
    /**
     * Set to true just before each confirm triggers a refresh.
     */
    private boolean mIsSearch = false;

    private List<String> mSaleStatus;
    private String mDateType;
    private String mStartAt;
    private String mEndAt;
    private String mOnlyType;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mDirection;
    private TextView areaReset;
    private TextView priceReset;
    private TextView departmentReset;
    private TextView moreReset;
    private Range mFloorRange;
    private Range mPriceRange;
    /**
     * Default open-way value. The department reset restores this same string.
     */
    private String mOpenWay = "open_agent_id";
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private String mAgentId;
    private boolean mGoodHouse;
    private boolean mCollect;
    private Range mArchsqureRange;
    private List<String> orgIdForAgent = new ArrayList<>();

    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;

    /**
     * The order of the tabs; it must match the order of mPopViews.
     */
    private String[] mFilterHeader = {"楼盘", "租价", "部门", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);
    private View mDataContentView;

    private ValuePairSelectorDialog mValuePairDialog;
    private String mDistrictID;
    private String mBussinessID;
    private List<String> mCommunityID;
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    private String isSelectedSingle;
    private boolean ifCompany;
    private String mRoom;
    private String mNumType;
    private CheckBox verify_open;
    /**
     * 1 when the entrust checkbox is checked, otherwise null.
     */
    private Integer is_entrust;
    /**
     * 1 when the uploaded checkbox is checked, otherwise null.
     */
    private Integer isUploaded;
    private int mVrHouse=0;
    /**
     * Set to true by the community reset once it has cleared a changed filter.
     */
    private boolean mAreaCleared =false;

    /**
     * Builds the four drop-down panels (community, rent price, department, more) and wires their
     * reset and confirm buttons. Each reset closes the menu when nothing has changed; otherwise it
     * clears its fields, rebuilds its part of the params and checks the input again.
     */
    private void initFilterView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) view.findViewById(R.id.edt_search_word);
        // This is a static helper, called here through the class name and below without it; both
        // forms apply it to an EditText.
        RentHouseFragmentNew.setEditTextInhibitInputSpace(mWordEdt);
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the search word re-runs the community input check.
                checkCommunityInput();
            }
        });
        // This is final so the reset listener below can restore its placeholder text.
        final TextView mNumTypeView = (TextView) view.findViewById(R.id.txt_num_type);
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Choice mode 2 is used for both option dialogs here. The options come from the
                // cached mCommonOptions when present; otherwise they are fetched once.
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(2);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    // On success the options are stored under "common_option" and in
                    // mCommonOptions, so later clicks open the dialog without a request.
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            // Only HTTP 200 with a non-null result counts as success. Both
                            // callbacks dismiss the loading dialog before anything else, so it
                            // never stays up.
                            if (response.response.code() == 200 && response.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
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
        mDistrictList = (ListView) view.findViewById(R.id.list_district);
        mBusinessList = (ListView) view.findViewById(R.id.list_business);
        mCommunityList = (ListView) view.findViewById(R.id.list_community);
        mOptionView = view.findViewById(R.id.layout_option);
        mSearchCommunityList = (ListView) view
                .findViewById(R.id.list_searched_community);
        mCommunityEdt = (EditText) view.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);
        mEdtRidgepole = (EditText) view.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) view.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) view.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) view.findViewById(R.id.edt_door);
        mSelectCommunityTxt = (TextView) view.findViewById(R.id.txt_communities);
        TextView confirmButton = (TextView) view.findViewById(R.id.txt_confirm);
        areaReset = (TextView) view.findViewById(R.id.txt_reset);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The params are built before mIsSearch is set and the refresh starts, so the
                // refresh uses the new filter. This panel always searches; it does not validate.
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View resetView) {
                // The selected-community label is hidden and the tab's selection mark removed even
                // when nothing else has changed.
                mSelectCommunityTxt.setVisibility(View.GONE);
                mFilterMenu.removeSelectPosition(mFilterMenu.getCurrentTabPosition());
                boolean isChanged = checkCommunityInput();
                // With no change there is nothing to reset, so the menu just closes. Otherwise
                // every community field is cleared, and the params are rebuilt so they no longer
                // hold the old values.
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mCommunityEdt.setText(null);
                    mEdtRidgepole.setText(null);
                    mEdtUnit.setText(null);
                    mEdtFloor.setText(null);
                    mEdtDoor.setText(null);
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    if (mDistrictAdapter != null) {
                        // -1 is passed as the district row index to drop the highlighted district.
                        mDistrictAdapter.updateUI(-1);
                    }
                    // INVISIBLE keeps the two columns' layout space, so the district list does not
                    // shift width.
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(null);
                    mWordEdt.setText(null);
                    // The number type goes back to the placeholder text, which is also what the
                    // label shows.
                    mNumType=initNumType;
                    mNumTypeView.setText(mNumType);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    // The input is checked again after clearing, so the reset state reflects the
                    // now-empty filter.
                    checkCommunityInput();
                }

            }
        });


        // "不限" header rows for the district, business and community lists
        AbsListView.LayoutParams textViewLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String noLimit = getString(R.string.no_limit);
        TextView districtTxt = new TextView(getContext());
        districtTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        districtTxt.setLayoutParams(textViewLayoutParams);
        districtTxt.setBackgroundResource(R.color.white);
        districtTxt.setTextSize(15);
        districtTxt.setTextColor(getResources().getColor(R.color.neirong));
        districtTxt.setPadding(padding, padding, 0, padding);
        districtTxt.setText(noLimit);
        TextView businessTxt = new TextView(getContext());
        businessTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        businessTxt.setLayoutParams(textViewLayoutParams);
        businessTxt.setBackgroundResource(R.color.white);
        businessTxt.setTextSize(15);
        businessTxt.setTextColor(getResources().getColor(R.color.neirong));
        businessTxt.setPadding(padding, padding, 0, padding);
        businessTxt.setText(noLimit);
        TextView communityTxt = new TextView(getContext());
        communityTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        communityTxt.setLayoutParams(textViewLayoutParams);
        communityTxt.setBackgroundResource(R.color.white);
        communityTxt.setTextSize(15);
        communityTxt.setTextColor(getResources().getColor(R.color.neirong));
        communityTxt.setPadding(padding, padding, 0, padding);
        communityTxt.setText(noLimit);
        mDistrictList.addHeaderView(districtTxt);
        mBusinessList.addHeaderView(businessTxt);
        mCommunityList.addHeaderView(communityTxt);
        // -------楼盘end---------
        // -------租价start---------
        View priceView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) priceView.findViewById(R.id.gv_houseArea);

        lowPrice = (EditText) priceView.findViewById(R.id.lowPrice);
        highPrice = (EditText) priceView.findViewById(R.id.highPrice);
        lowArea = (EditText) priceView.findViewById(R.id.lowArea);
        highArea = (EditText) priceView.findViewById(R.id.highArea);
        priceReset = (TextView) priceView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceView.findViewById(R.id.txt_confirm);
        TextView priceUnit = (TextView) priceView.findViewById(R.id.txt_unit);
        // The unit and title are set here in code rather than taken from the layout.
        priceUnit.setText("元");
        TextView priceTitle = (TextView) priceView.findViewById(R.id.txt_price_title);
        priceTitle.setText("租价");

        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If there is no change the menu just closes. Otherwise the three grids, four text
                // fields, both ranges and the room choice are cleared before the price params are
                // rebuilt.
                boolean isChanged = checkPriceInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    if (mRoomGridAdapter != null) {
                        mRoomGridAdapter.reSet();
                    }
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowArea.setText("");
                    highArea.setText("");
                    mPriceRange = null;
                    mArchsqureRange = null;
                    mRoom=null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price panel closes and searches only when setPricePrarms accepts the input.
                // On invalid input it stays open.
                boolean isvalid = setPricePrarms();
                if (isvalid) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });
        // -------租价end---------
        // -------部门start---------
        View departmentView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        mAreaStoreList = (ExpandableListView) departmentView.findViewById(R.id.list_area_store);
        mGroupAgentList = (ExpandableListView) departmentView.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) departmentView.findViewById(R.id.txt_department);
        mDepartmentRg = (RadioGroup) departmentView.findViewById(R.id.open_check_rg);
        mOpenRb = (RadioButton) departmentView.findViewById(R.id.rb_open);
        mWeiHuRb = (RadioButton) departmentView.findViewById(R.id.rb_weihuren);
        mTongBuRB = (RadioButton) departmentView.findViewById(R.id.rb_tongbu);
        // The sync option is always shown; the maintainer option depends on
        // Constent.isShowWeiHuRen.
        mTongBuRB.setVisibility(View.VISIBLE);
        if (Constent.isShowWeiHuRen) {
            mWeiHuRb.setVisibility(View.VISIBLE);
        } else {
            mWeiHuRb.setVisibility(View.GONE);
        }
        mCheckRb = (RadioButton) departmentView.findViewById(R.id.rb_check);
        mOrgTxt = (TextView) departmentView.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) departmentView.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) departmentView.findViewById(R.id.txt_agent);
        departmentReset = (TextView) departmentView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentView.findViewById(R.id.txt_confirm);
        // The panel starts on the "open" option, with the line drawable under it as the active
        // marker.
        mDepartmentRg.check(R.id.rb_open);
        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChanged = checkDepartmentInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    // "open_agent_id" matches the field's initial value, so a reset returns to the
                    // starting mode.
                    mOpenWay = "open_agent_id";
                    // mOrgIds is given the default list object itself, not a copy, so both fields
                    // refer to the same list afterwards.
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    ifCompany =false;
                    mDepartmentRg.check(R.id.rb_open);
                    if (sourcePermission != null) {
                        // The org label and orgIdForAgent come from view_org only when it is
                        // present. If sourcePermission exists but has no view_org, the org label
                        // keeps its current text.
                        if (sourcePermission.list != null && sourcePermission.list.view_org != null) {
                            mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                            orgIdForAgent = sourcePermission.list.view_org.org_ids;
                            // For an agent-level view the org_id param becomes an empty list and
                            // the current user's name is shown, so userInfo must be non-null on
                            // this path.
                            if(sourcePermission.list.view_org.if_agent){
                                ArrayList<String>list2=new ArrayList<>();
                                mSearchParam.org_id=list2;
                                mAgentTxt.setText(userInfo.getName());
                            }else{
                                mAgentTxt.setText(null);
                            }
                        }
                    } else {
                        mOrgTxt.setText(null);
                    }
                    mSelectDepartmentTxt.setText(null);
                    // -1, -1 is passed as the row index, and every group is collapsed so the tree
                    // reopens folded.
                    if (mAreaStoreListAdapter != null) {
                        mAreaStoreListAdapter.update(-1, -1);
                        int groupCount = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            mAreaStoreList.collapseGroup(i);
                        }
                    }
                    if (mGroupAgentListAdapter != null) {
                        // The agent list is emptied and hidden; the user must pick a store again
                        // to fill it.
                        mGroupAgentListAdapter.setData(null, null);
                    }
                    mGroupAgentList.setVisibility(View.INVISIBLE);
                    setDepartmentPrarms();
                    AlertToast("已重置条件");
                    checkDepartmentInput();
                }
            }
        });
        departmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The department confirm always searches, with no validation step.
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // -------部门end---------
        // -------更多start---------
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.house_more_filter_layout, null);
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        mOnlyGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_only);
        mUsageGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_type);
        mDirectionGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) moreView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) moreView.findViewById(R.id.edt_max_floor);
        final CheckBox collectedCb = (CheckBox) moreView.findViewById(R.id.cb_collected);
        final CheckBox goodHouseCb = (CheckBox) moreView.findViewById(R.id.cb_goodhouse);
        final CheckBox vr_house= (CheckBox) moreView.findViewById(R.id.vr_house);
        final CheckBox uploaded = (CheckBox) moreView.findViewById(R.id.uploaded);
         verify_open = (CheckBox) moreView.findViewById(R.id.verify_open);
        final TextView dateTypeTxt = (TextView) moreView.findViewById(R.id.txt_date_type);
        final TextView startDateTxt = (TextView) moreView.findViewById(R.id.txt_date_start);
        final TextView endDateTxt = (TextView) moreView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreView.findViewById(R.id.txt_confirm);


        // When opened with from == 4, the collected filter starts on and the selection arguments
        // are read. The checkbox is checked before its listener is attached, so mCollect is set by
        // hand here and checkMoreInput is not run.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            mSearchParam.my_source = true;
            collectedCb.setChecked(true);
            mCollect = true;
            isSelectedSingle = getArguments().getString("is_single_select");
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }

        collectedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCollect = true;
                } else {
                    mCollect = false;
                }
                checkMoreInput();
            }
        });
        goodHouseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGoodHouse = true;
                } else {
                    mGoodHouse = false;
                }
                checkMoreInput();
            }
        });
        // mVrHouse only takes 0 or 1.
        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVrHouse=1;
                } else {
                    mVrHouse=0;
                }
                checkMoreInput();
            }
        });
        // Unlike the other checkboxes, this one stores null rather than 0 when unchecked, and it
        // does not re-run checkMoreInput.
        verify_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_entrust=1;
                } else {
                    is_entrust=null;
                }
            }
        });

        uploaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isUploaded=1;
                } else {
                    isUploaded=null;
                }
                checkMoreInput();
            }
        });





        dateTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the number-type dialog, nothing is fetched here. The click does nothing
                // until mCommonOptions has been loaded elsewhere.
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(2);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }
            }
        });
        startDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A start or end date can only be picked after a date type is chosen.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(view, Type.YEAR_MONTH_DAY);
                }
            }
        });
        endDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(view, Type.YEAR_MONTH_DAY);
                }
            }
        });
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the price panel: invalid input keeps the panel open and no search
                // starts.
                boolean isvalid = setMorePrarms();
                if (isvalid) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the other panels, a reset with nothing changed only closes the menu.
                // Otherwise every "more" field is cleared, the params are rebuilt from the cleared
                // state and the input is checked again, and the menu stays open.
                boolean isChanged = checkMoreInput();
                if (!isChanged) {
                    mFilterMenu.closeMenu();
                } else {
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mOnlyType = null;
                    mSaleStatus = null;
                    mCommunityType=null;
                    mArchType=null;
                    mDirection=null;
                    mFloorRange=null;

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
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    if (mOnlyListAdapter != null) {
                        mOnlyListAdapter.reSet();
                        mOnlyListAdapter.updateUI(-1);
                    }
                    dateTypeTxt.setText(null);
                    startDateTxt.setText(null);
                    endDateTxt.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    // Unchecking fires each checkbox's listener when its state changes. That is
                    // what clears mCollect, mGoodHouse, mVrHouse, is_entrust and isUploaded, since
                    // they are not nulled above.
                    collectedCb.setChecked(false);
                    goodHouseCb.setChecked(false);
                    vr_house.setChecked(false);
                    verify_open.setChecked(false);
                    uploaded.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // -------更多end---------


        mPopViews.add(view);
        // The four panels must be added in the same order as mFilterHeader ("楼盘", "租价", "部门",
        // "更多"). The menu pairs each header with the view at the same index.
        mPopViews.add(priceView);
        mPopViews.add(departmentView);
        mPopViews.add(moreView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        // Indices 2 and 3 are the department and "more" panels in mPopViews order. Reordering the
        // panels changes which tabs these calls affect.
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);
    }

}
