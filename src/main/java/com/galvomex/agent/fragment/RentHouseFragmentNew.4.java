package com.galvomex.agent.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.DepartmentActivity;
import com.galvomex.agent.activity.DepartmentAgentActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.adapter.AreaFilterBusinessAdapter;
import com.galvomex.agent.adapter.AreaFilterCommunityAdapter;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.CommunityPickerAdapter;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.OptionMultiListAdapter;
import com.galvomex.agent.adapter.OptionSingleListAdapter;
import com.galvomex.agent.adapter.RangListAdapter;
import com.galvomex.agent.adapter.RentRangListAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseButton;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Rental house list with four drop-down filter tabs, pull-to-refresh, paging on scroll, a swipe
 * menu per row and a pick mode for choosing houses. Tab indexes 0 to 3 match the order of
 * mFilterHeader.
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {
    @ViewInject(R.id.filter_menu)
    DropDownMenu mFilterMenu;
    SwipeMenuListView mHouseListView;
    public HouseListAdapter1 mListAdapter;

    private TextView mSelectCommunityTxt;
    private RadioButton mTongBuRB;
    private RadioButton mCheckRb;
    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private RadioGroup mDepartmentRg;
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    private EditText mCommunityEdt;

    private EditText mEdtRidgepole;

    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private String mCategory = "出租";
    private PullToRefreshLayout swipeRefreshLayout;

    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    private CustomDialog.Builder builder;
    private View mOptionView;
    /**
     * 筛选菜单标签
     */
    private String mFilterHeader[] = {"楼盘", "租价", "部门", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);
    /**
     * 选择区域适配器
     */
    AreaFilterDistrictAdapter mDistrictAdapter;
    private List<District> mDistricts;
    /**
     * 自拟列表展示商圈
     */
    AreaFilterBusinessAdapter mBusinessAdapter;
    /**
     * 自拟列表展示小区
     */
    AreaFilterCommunityAdapter mCommunityAdapter;
    private ListView mDistrictList, mBusinessList, mCommunityList;
    /**
     * Starts at 1 and is incremented before each next-page search.
     */
    private int mPage = 1;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private String mDistrictID, mBussinessID;
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    private String isSelectedSingle;
    private boolean mIsSearch = false;
    GetHouseListResult.HouseInfo houseInfo;
    private HouseButton positionHouseButton;
    private List<String> mCommunityType;
    private List<String> mCommunityID;
    private List<String> mArchType;
    private String mNumType;
    private String mDateType;
    private List<String> mSaleStatus;
    private String mOnlyType;
    private List<String> mDirection;
    private String mRoom;
    private Range mArchsqureRange;
    private Range mPriceRange;
    private Range mFloorRange;
    private String nextPageUrl;

    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private OrgPermission.SourcePermission sourcePermission;
    private boolean ifCompany;
    /**
     * Must match the radio button checked at start (rb_open). Otherwise the first search would use
     * a different agent field than the one shown as selected.
     */
    private String mOpenWay = "open_agent_id";
    private String agentType = "";
    private List<String> orgIdForAgent = new ArrayList<>();

    private NoScrollGridView mStatusGrid;
    private NoScrollGridView mOnlyGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mTypeGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mFloorGrid;
    OptionMultiListAdapter mStatusListAdapter;
    OptionSingleListAdapter mOnlyListAdapter;
    OptionMultiListAdapter mUsageListAdapter;
    OptionMultiListAdapter mTypeListAdapter;
    OptionMultiListAdapter mDirectionListAdapter;
    RangListAdapter mFloorListAdapter;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;

    private NoScrollGridView mPriceGridView;
    private RentRangListAdapter mPriceGridAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private OptionSingleListAdapter mRoomGridAdapter;
    private NoScrollGridView mAreaGridView;
    private RangListAdapter mAreaGridAdapter;
    private EditText lowPrice;
    private EditText highPrice;
    private EditText lowArea;
    private EditText highArea;

    @Override
    protected void registerEvents() {
        // The pop-up heights depend on the fragment's own height, which is only known after
        // layout, so they are sized in a one-shot global layout listener.
        if (getView() != null) {
            //通过该监听器可以知道一个view何时开始显示，何时开始绘图等信息和事件。
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View view : mPopViews) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Each pop-up takes three quarters of the fragment height, e.g. 1600 px
                        // gives 1200 px.
                        layoutParams.height = getView().getHeight() * 3 / 4;
                        view.setLayoutParams(layoutParams);
                    }
                    //移除视图观察者
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };

            //添加视图观察者
            getView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
            swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh is posted with a 200 ms delay instead of running inside the
                    // refresh callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    }, 200);
                }
            });
        swipeRefreshLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    //首次布局完成后自动刷新一次
                    swipeRefreshLayout.refresh();
                    // Removed right away so the automatic refresh runs only once, not on every
                    // layout.
                    swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Typing a name turns on name search and hides the area summary. Clearing the
                // field drops the name filter, returns to the area picker and resets the tab title
                // to its default label.
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.i("devuser","text=" + text);
                    mSearchParam.communityName = text;
                    searchCommunity(text);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mSearchParam.communityName = null;
                        mOptionView.setVisibility(View.VISIBLE);
                        mSearchCommunityList.setVisibility(View.GONE);
                        mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });

        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                checkCommunityInput();

            }
        });
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    checkCommunityInput();

            }
        });
        mEdtFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                checkCommunityInput();

            }
        });
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                    checkCommunityInput();

            }
        });

        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggested community searches by its title and clears district,
                // business and community ids, so a name search and an area search are never sent
                // together.
                mSearchCommunityAdapter.updateUI(position);
                Community community = (Community) mSearchCommunityAdapter.getItem(position);
                mSearchParam.communityName = community.getTitle();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                // setText fires the community text watcher again with the same title.
                mCommunityEdt.setText(community.getTitle());
                mFilterMenu.closeMenu();
                mSearchParam.districtId = null;
                mSearchParam.businessId = null;
                mSearchParam.communityId = null;
                if (mDistrictAdapter != null) {
                    mDistrictAdapter.updateUI(-1);
                }
                mBusinessList.setVisibility(View.INVISIBLE);
                mCommunityList.setVisibility(View.INVISIBLE);
            }
        });

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> values, View v, int pos) {
                // Values are joined with a trailing space, e.g. ["a","b"] gives "a b ". The label
                // is left as it was when nothing is selected, but setOptions still receives the
                // empty list.
                if (v instanceof TextView) {
                    String text = "";
                    if (values.size() > 0) {
                        for (String s : values) {
                            text += s + " ";
                        }
                        ((TextView) v).setText(text);
                    }
                }
                setOptions(v, values);
            }
        });
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> mValues, View view, int pos) {
                // Only the first selected pair is used. Date type counts toward the "more" tab and
                // number type toward the community tab.
                if (view instanceof TextView) {
                    ((TextView) view).setText(mValues.get(0).name);
                }
                switch (view.getId()) {
                    case R.id.txt_date_type:
                        mDateType = mValues.get(0).alias;
                        checkMoreInput();
                        break;
                    case R.id.txt_num_type:
                        mNumType = mValues.get(0).alias;
                        checkCommunityInput();
                        break;
                }
            }
        });

        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                // Row 0 is the "不限" header, so adapter items sit at pos - 1. Choosing it clears
                // district, business and community together and hides the business column.
                if (pos == 0) { //不限
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    // Selecting a district loads its business circles. The community column stays
                    // hidden until a business is picked.
                    mDistrictID = "" + mDistrictAdapter.getItem(pos - 1).getId();
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mDistrictAdapter.updateUI(pos - 1);
                    District district = mDistrictAdapter.getItem(pos - 1);
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());

                }
                checkCommunityInput();
            }
        });
        /**
         * 商圈点击监听
         */
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Row 0 means any business inside the selected district, so the summary falls back
                // to the district name.
                if (pos == 0) { //不限
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // Switching business drops community ids picked under the previous business.
                    if (mCommunityID != null) mCommunityID.clear();
                    mBussinessID = "" + mBusinessAdapter.getItem(pos - 1).getId();
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mBusinessAdapter.updateUI(pos - 1);
                    Business business = mBusinessAdapter.getItem(pos - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                checkCommunityInput();

            }
        });

        /**
         * 小区点击监听
         */
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Row 0 means any community in the selected business. It resets the id list to
                // null rather than emptying it.
                if (pos == 0) { //不限
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    // Communities are multi-select. A second click on the same row removes its id,
                    // so the list never holds duplicates.
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                    }
                    String id_s = "" + mCommunityAdapter.getItem(pos - 1).getId();
                    if (mCommunityID.contains(id_s)) {
                        mCommunityID.remove(id_s);
                    } else {
                        mCommunityID.add(id_s);
                    }
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
                    mCommunityAdapter.updateUI(pos - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        // Titles are joined with "、" and the trailing separator is removed, e.g. A
                        // and B give "A、B". With nothing left selected, the summary shows the
                        // business name again.
                        StringBuilder sb = new StringBuilder("");
                        for (Community community : communities) {
                            sb.append(community.getTitle());
                            sb.append("、");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        mSelectCommunityTxt.setText(sb.toString());
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();

            }
        });

        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty next-page URL means the last page was reached. Otherwise the
                        // page number advances and results are appended (search(false)).
                        if (TextUtils.isEmpty(nextPageUrl))
                            mHouseListView.setFinishFooter();
                        else {
                            mPage++;
                            mHouseListView.setResetFooter();
                            search(false);
                        }
                    }
                });
            }
        });

        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // Opening a row's swipe menu loads that house's button permissions. The menu
                // actions depend on them.
                houseInfo = mListAdapter.getItem(position);
                getHouseListButtons(houseInfo.getId());
            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                houseInfo = mListAdapter.getItem(position);
                switch (index) {
                    /* 维护人 */
                    case 0:
                        // Returning false ignores the tap while the button permissions for the row
                        // are not yet available.
                        if (positionHouseButton == null) {
                            return false;
                        }
                        getHouseListMobiles(houseInfo.getId());

                        break;
                    /* 预约带看 */
                    case 1:
                        if (positionHouseButton == null) {
                            return false;
                        }
                        // A house that cannot be scheduled shows the server's message. Otherwise
                        // the shared option data is loaded first if missing, and the appointment
                        // window opens only once it is present.
                        if (!positionHouseButton.if_schedule) {
                            showAlernDialog(positionHouseButton.if_schedule_message);
                        } else {
                            if (mCommonOptions == null) {
                                getOptionsData();
                            } else {
                                showAppointWindow(houseInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A non-null isSelectedSingle switches the list into pick mode. The string "true"
                // means single choice, any other value multiple choice. In pick mode a tap only
                // toggles selection and never opens the detail page.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        // Houses already chosen in an earlier pass are matched by uuid and
                        // rejected with a toast.
                        for (GetHouseListResult.HouseInfo info : mSelectedHouses
                                ) {
                            if (info.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    // A second tap on a house already selected in this list removes it from the
                    // hosting HouseActivity's selection.
                    if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
                        if (getActivity() != null && getActivity() instanceof HouseActivity) {
                            ((HouseActivity) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
                        }
                    } else {

                        if (getActivity() != null && getActivity() instanceof HouseActivity) {
                            if (isSelectedSingle.equals("true"))
                                ((HouseActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
                            else
                                ((HouseActivity) getActivity()).addSelectedData(mListAdapter.getItem(position));
                        }
                    }
                    if (isSelectedSingle.equals("true"))
                        mListAdapter.updateSingleUI(position);
                    else
                        mListAdapter.updateUI(position);
                    return;
                }
                // Ignores a second tap that arrives too soon, so the detail page is not opened
                // twice.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }

                // Positions past the adapter's last item, e.g. a footer row at position ==
                // getCount(), are ignored.
                if (position + 1 > mListAdapter.getCount()) {
                    return;
                }
                GetHouseListResult.HouseInfo result = mListAdapter.getItem(position);
                Intent intent = new Intent(getContext(), HouseDetailActivity.class);
                intent.putExtra("id", result.getId());
                intent.putExtra("category", mCategory);
                // Request code 1 identifies the return from the detail page.
                startActivityForResult(intent, 1);
                hideToast();
                canToast = false;
            }
        });

        mDepartmentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mOpenWay names the agent field the department filter applies to. "同步" clears it
                // and uses agentType instead. Only the checked button gets the underline drawable.
                switch (checkedId) {
                    case R.id.rb_check:
                        mOpenWay = "verify_agent_id";
                        agentType = "";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;
                    case R.id.rb_open:
                        mOpenWay = "open_agent_id";
                        agentType = "";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.line);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;
                    case R.id.rb_tongbu:
                        mOpenWay = "";
                        agentType = "同步";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.line);
                        break;
                    case R.id.rb_weihuren:
                        mOpenWay = "protector_agent_id";
                        agentType = "";
                        mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.mipmap.line);
                        mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;
                }
                checkDepartmentInput();
            }
        });

        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String status = mStatusListAdapter.getItem(position);
                // "未开盘" is treated as "暂缓". "暂缓" cannot be combined with other statuses: picking
                // it while others are selected clears them, and picking another status while "暂缓"
                // is selected clears it.
                if ("未开盘".equals(status)) {
                    status = "暂缓";
                }
                if (status.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter.clearSelect();
                }
                if (!status.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter.clearSelect();
                }
                mStatusListAdapter.updateUI(position);
                mSaleStatus = mStatusListAdapter.getSelectedOptions();
                // The adapter's list is copied before "未开盘" is replaced by "暂缓", so the adapter's
                // own selection is not changed.
                if (mSaleStatus.size() > 0 && mSaleStatus.contains("未开盘")) {
                    List<String> statusList = new ArrayList<>();
                    statusList.addAll(mSaleStatus);
                    statusList.set(mSaleStatus.indexOf("未开盘"), "暂缓");
                    mSaleStatus = statusList;
                }
                checkMoreInput();
            }
        });
        mOnlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOnlyListAdapter.updateUI(position);
                mOnlyType = mOnlyListAdapter.getSelectedOption();
                checkMoreInput();
            }
        });
        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsageListAdapter.updateUI(position);
                mCommunityType = mUsageListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListAdapter.updateUI(position);
                mArchType = mTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mDirectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDirectionListAdapter.updateUI(position);
                mDirection = mDirectionListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A preset floor range and a typed floor range are exclusive. Picking a preset
                // empties both edit boxes.
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                // Setting null fires the floor watchers with empty text. Their empty check keeps
                // this from wiping the range just picked.
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                if (range != null) {
                    // Preset values are in thousands and the server expects units, e.g. 3 to 5
                    // becomes "3000" to "5000". An upper bound of 0 means no limit, so 8 to 0
                    // becomes "8000" to "999999999".
                    if(Integer.parseInt(range.t)==0){//不限
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", "999999999");
                    }else {
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", Integer.parseInt(range.t) * 1000 + "");
                    }
                } else {
                    mPriceRange = null;
                }
                // Clearing the typed prices fires their watchers with empty text, which leaves the
                // preset range alone.
                lowPrice.setText("");
                highPrice.setText("");
                checkPriceInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String option = mRoomGridAdapter.getSelectedOption();
                if (option != null) {
                    // Only the first character is kept, so an option starting with "2" sends "2".
                    // The option must not be empty, and a two-digit count would keep only its
                    // first digit.
                    mRoom = option.substring(0, 1); // 只需要截取数字即可
                } else {
                    mRoom = null;
                }
                checkPriceInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                // The preset area range and the typed area range are exclusive. Clearing the boxes
                // fires their watchers with empty text, which keeps the preset selection.
                lowArea.setText("");
                highArea.setText("");
                checkPriceInput();
            }
        });
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a price drops any preset price range. Empty text, including the reset at
                // 703, changes nothing.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
            }
        });
        highPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                }
                checkPriceInput();
            }
        });

        lowArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing an area clears the preset grid selection. Empty text leaves it as is.
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                }
                checkPriceInput();
            }
        });

        highArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });

        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a floor clears the preset floor selection and range. Empty text,
                // including the reset at 684, keeps them.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });

        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });

        /**
         * 筛选菜单tab点击监听
         */

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when this tab is already the current one. The district list loads
                // only on the first switch to it, or again while it is still empty.
                if (mFilterMenu.getCurrentTabPosition() == 0) {
                    return;
                }
                if (mDistricts == null || mDistricts.size() == 0) {
                    getDistrictList();
                }
            }

        }, 0);

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 1) {
                    return;
                }
                // Option data is shared by tabs 1 and 3 and the appointment window. It is fetched
                // once, kept in mCommonOptions and also written to preferences under
                // "common_option".
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String userToken = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(userToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            // Only HTTP 200 with a body counts as success. Anything else shows the
                            // network error and leaves mCommonOptions null, so the next switch to
                            // the tab tries again.
                            if (response.response.code() == 200 && response.result != null) {
                                // The response may arrive after the fragment is detached, so the
                                // preference write is skipped without a context.
                                if (getContext() != null)
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
                                mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                                mPriceGridView.setAdapter(mPriceGridAdapter);
                                mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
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
                } else {
                    // Options may already have been loaded by tab 3, which does not build this
                    // tab's adapters, so each missing adapter is created here.
                    if (mPriceGridAdapter == null) {
                        mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                        mPriceGridView.setAdapter(mPriceGridAdapter);
                    }
                    if (mRoomGridAdapter == null) {
                        mRoomGridAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.room_range);
                        mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    }
                    if (mAreaGridAdapter == null) {
                        mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                        mAreaGridView.setAdapter(mAreaGridAdapter);
                    }
                }
            }
        }, 1);



        /**
         * 筛选菜单tab点击监听
         */
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission data for the department tab is fetched when switching to it, and only
                // until it has been loaded once.
                if (mFilterMenu.getCurrentTabPosition() != 2) {
                    if (sourcePermission == null) {
                        GetOrgPermission();
                    }
                }

            }
        }, 2);
        /**
         * 筛选菜单tab点击监听
         */
        mFilterMenu.setTabClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 3) {
                    return;
                }
                // Same shared loading as tab 1. On success this tab's grids are built, "流通" is
                // preselected in the status grid, and the first only-type option is preselected
                // with only_type set to "不限".
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String userToken = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(userToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();
                            if (response.response.code() == 200 && response.result != null) {
                                if (getContext() != null)
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                mCommonOptions = response.result;
                                mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.saleStatus);
                                mOnlyListAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.onlyTypes);
                                mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.ac_community_type);
                                mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.archType);
                                mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                                mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                                /* 状态 用途 户型 朝向 楼层 */
                                mStatusGrid.setAdapter(mStatusListAdapter);
                                mOnlyGrid.setAdapter(mOnlyListAdapter);
                                mOnlyListAdapter.updateUI(0);
                                mSearchParam.only_type = "不限";
                                mUsageGrid.setAdapter(mUsageListAdapter);
                                mTypeGrid.setAdapter(mTypeListAdapter);
                                mDirectionGrid.setAdapter(mDirectionListAdapter);
                                mFloorGrid.setAdapter(mFloorListAdapter);
                                // indexOf returns -1 when "流通" is missing from the status list.
                                int liutong = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter.updateUI(liutong);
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
                } else {
                    // Options may already have been loaded by tab 1 or elsewhere, so only the
                    // adapters still null are created, with the same defaults as the loading path.
                    if (mStatusListAdapter == null) {
                        mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.saleStatus);
                        mStatusGrid.setAdapter(mStatusListAdapter);
                        int liutong = mCommonOptions.options.saleStatus.indexOf("流通");
                        mStatusListAdapter.updateUI(liutong);
                    }
                    if (mOnlyListAdapter == null) {
                        mOnlyListAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.onlyTypes);
                        mOnlyGrid.setAdapter(mOnlyListAdapter);
                        mOnlyListAdapter.updateUI(0);
                        mSearchParam.only_type = "不限";
                    }
                    if (mUsageListAdapter == null) {
                        mUsageListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.communityType);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if (mTypeListAdapter == null) {
                        mTypeListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.archType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }
                    if (mDirectionListAdapter == null) {
                        mDirectionListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.direction);
                        mDirectionGrid.setAdapter(mDirectionListAdapter);
                    }
                    if (mFloorListAdapter == null) {
                        mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                        mFloorGrid.setAdapter(mFloorListAdapter);
                    }

                }
            }
        }, 3);

        /**
         * 筛选菜单dismiss监听
         */
        mFilterMenu.setOnDismissListener(new DropDownMenu.onDismissListener() {

            @Override
            public void onDismiss() {
                // After any pop-up closes, each tab's text color is set from whether its filter
                // currently has input. The check methods return that flag.
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkPriceInput());
                mFilterMenu.setTabTextColor(2, checkDepartmentInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
                LogUtil.d("devtester", "checkCommunityInput:" + checkCommunityInput() + "--checkPriceInput:"
                        + checkPriceInput() + "---checkDepartmentInput:" + checkDepartmentInput() + "---checkMoreInput:" + checkMoreInput());
            }
        });
        mOrgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 identifies the return from department selection.
                startActivityForResult(new Intent(getContext(), DepartmentActivity.class), 2);
            }
        });

        mAgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agent picking opens only after department permissions are loaded. Org ids are
                // copied into an ArrayList because putStringArrayListExtra takes that type.
                // Request code 3 identifies the return.
                if (sourcePermission != null) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    if (orgIdForAgent != null) {
                        ArrayList<String> org_ids = new ArrayList<>();
                        org_ids.addAll(orgIdForAgent);
                        intent.putStringArrayListExtra("org_id", org_ids);
                    }
                    intent.putExtra("if_company", ifCompany);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

}
