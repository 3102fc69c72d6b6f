package com.galvomex.agent.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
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
 * 二手房搜索fragment
 */

public class SaleHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {

	@ViewInject(R.id.filter_menu)
	DropDownMenu mFilterMenu;// 菜单栏

	private PullToRefreshLayout swipeRefreshLayout;// 下拉刷新组件

	public HouseListAdapter1 mListAdapter;

	SwipeMenuListView mHouseListView;// 房源列表

	private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<GetHouseListResult.HouseInfo>();// 单选情况下已选中的房源

	/**
	 * These pop-ups are resized to three quarters of the fragment height once layout is known.
	 */
	private List<View> mPopViews = new ArrayList<>(4);// 下拉菜单的弹出视图

	/**
	 * null means normal browsing, and "true" means single selection. Any other non-null value
	 * means multiple selection.
	 */
	private String isSelectedSingle;// 选择模式（"true"为单选），为空时不是选择模式

	private NoScrollGridView mPriceGridView, mRoomRangeGridView, mAreaGridView;// 售价筛选界面-选项界面

	private RangListAdapter mPriceGridAdapter, mAreaGridAdapter;// 售价筛选-选项adapter

	private OptionSingleListAdapter mRoomGridAdapter;// 售价筛选-户型选项adapter

	private List<String> mArchType, mCommunityType, mDirection, mSaleStatus, mCommunityID;

	/**
	 * The order matches the drop-down tab indexes 0 to 3 used by the tab listeners.
	 */
	private String[] mFilterHeader = new String[] { "楼盘", "售价",  "部门", "更多" };

	private EditText mCommunityEdt;// 楼盘筛选界面-小区名称输入框

	private EditText mMinFloorEdt, mMaxFloorEdt;// 更多筛选界面-楼层数输入框

	private EditText lowPrice, highPrice,lowArea,highArea;// 售价筛选条件（最小价格，最大价格，最小面积，最大面积）

	private TextView mSelectCommunityTxt;// 楼盘筛选界面-已选的小区

	private TextView mOrgTxt,mAgentTxt;// 组织，代理人

	private String mDistrictID, mBussinessID;

	private String mOnlyType, mDateType, mNumType;

	private String mRoom;

	private Range mFloorRange, mPriceRange, mArchsqureRange;

	private CommunityPickerAdapter mSearchCommunityAdapter;

	private ListView mSearchCommunityList;

	private NoScrollGridView mFloorGrid, mOnlyGrid, mUsageGrid, mTypeGrid, mDirectionGrid, mStatusGrid;// 更多筛选菜单-选项

	private View mOptionView;// 楼盘筛选界面-选项区域

	private ListView mDistrictList, mBusinessList, mCommunityList;// 行政区域列表，商圈列表，小区列表
	
	private EditText mEdtRidgepole, mEdtUnit, mEdtFloor, mEdtDoor;

	private List<District> mDistricts;// 行政区域数据

	AreaFilterDistrictAdapter mDistrictAdapter;// 行政区域adapter

	RangListAdapter mFloorListAdapter;// 楼层选项adapter

	CommonOptions mCommonOptions;// 接口加载的公用筛选条件对象

	AreaFilterBusinessAdapter mBusinessAdapter;// 商圈adapter

	AreaFilterCommunityAdapter mCommunityAdapter;// 小区adapter

	OptionMultiListAdapter mTypeListAdapter, mUsageListAdapter, mDirectionListAdapter, mStatusListAdapter;

	OptionSingleListAdapter mOnlyListAdapter;

	OptionsDialog mOptionsDialog;

	/**
	 * Page numbers start at 1 and increase with each pull-up load.
	 */
	private int mPage = 1;

	private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

	private ValuePairSelectorDialog mValuePairDialog;

	private boolean mIsSearch = false;

	/**
	 * Passed to the detail screen together with the house id.
	 */
	private String mCategory = "出售";

	private CommonRequest mCommonRequest;

	private boolean ifCompany;

	private RadioGroup mDepartmentRg;// 开盘、维护人、校验、同步的切换按钮组

	private OrgPermission.SourcePermission sourcePermission;

	/**
	 * 按钮组的点击状态
	 */
	private RadioButton mOpenRb, mWeiHuRb, mCheckRb,mTongBuRB;

	/**
	 * 先定义一个Builder对象，留待后面对话框进行初始化
	 */
	private CustomDialog.Builder builder;

	/**
	 * 当前房源的按钮状态
	 */
	private HouseButton positionHouseButton;
	
	/**
	 * 接口定义的各种状态（开盘，校验等）
	 */
	private String mOpenWay = "open_agent_id", agentType = "";
	
	private List<String> orgIdForAgent = new ArrayList<>();

	GetHouseListResult.HouseInfo houseInfo;
	
	/**
	 * An empty value means there is no further page to load.
	 */
	private String nextPageUrl;

	@Override
	protected void registerEvents() {
		if (getView() != null) {
			// Pop-up heights can only be set from the fragment's measured height, which is 0
			// before the first layout pass. So this waits for a global layout and then removes
			// itself, so the resize happens once and later layouts leave it alone.
			ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				// removeOnGlobalLayoutListener only exists from API 16 (Jelly Bean), which is why
				// this method is marked for that level.
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
					for (View pop : mPopViews) {
						ViewGroup.LayoutParams params = pop.getLayoutParams();
						// Each drop-down pop-up takes three quarters of the fragment height. For
						// example, a fragment 1600 px tall gives pop-ups 1200 px tall.
						params.height = getView().getHeight() * 3 / 4;
						pop.setLayoutParams(params);
					}
					getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			};
			getView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		}

		/**
		 * 下拉刷新监听器
		 */
		swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh runs 200 ms after the pull-to-refresh gesture rather than inside the
				// callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						refreshData();
					}
				}, 200);

			}
		});

		/**
		 * 输入小区名称的监听器
		 */
		mCommunityEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				// A non-empty name switches to the search results. Clearing the name restores the
				// area options and resets the tab title to "楼盘".
				if (!TextUtils.isEmpty(key)) {
					searchCommunity(key);
					mSelectCommunityTxt.setVisibility(View.GONE);
				} else {
					mOptionView.setVisibility(View.VISIBLE);
					mSearchCommunityList.setVisibility(View.GONE);
					mFilterMenu.setTabText(mFilterHeader[0]);
				}
				checkCommunityInput();
			}
		});

		mEdtRidgepole.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		mEdtUnit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		mEdtFloor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		mEdtDoor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkCommunityInput();
			}
		});

		// 输入楼盘名称后查询出的小区列表的点击监听
		mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSearchCommunityAdapter.updateUI(position);
				Community community = (Community) mSearchCommunityAdapter.getItem(position);
				mSearchParam.communityName = community.getTitle();
				mIsSearch = true;
				swipeRefreshLayout.refresh();
				mCommunityEdt.setText(community.getTitle());
				mFilterMenu.closeMenu();
				// A community chosen by name search replaces the area picker's selection.
				// District, business and community ids are cleared, and the district highlight is
				// removed.
				mSearchParam.districtId = null;
				mSearchParam.businessId = null;
				mSearchParam.communityId = null;
				if (mDistrictAdapter != null)
					mDistrictAdapter.updateUI(-1);
				mBusinessList.setVisibility(View.INVISIBLE);
				mCommunityList.setVisibility(View.INVISIBLE);
			}
		});

		/**
		 * 多选对话框的选择监听
		 */
		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {

			@Override
			public void onSelect(List<String> selectValues, View view, int option) {
				if (view instanceof TextView) {
					// Names are joined with a trailing space, for example "A B ". An empty
					// selection leaves the label text unchanged, but setOptions still runs.
					String show = "";
					if (selectValues.size() > 0) {
						for (String str : selectValues) {
							show += str + " ";
						}
						((TextView) view).setText(show);
					}
				}
				setOptions(view, selectValues);
			}
		});

		/**
		 * 日期类型和数量类型的选择监听
		 */
		mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {

			@Override
			public void onSelect(List<BaseObject> selectValues, View view, int option) {
				// Only the first selected pair is used. The date type is counted under the "more"
				// filters, and the number type under the community filter.
				if (view instanceof TextView) {
					((TextView) view).setText(selectValues.get(0).name);
				}
				switch (view.getId()) {
				case R.id.txt_date_type:
					mDateType = selectValues.get(0).alias;
					checkMoreInput();
					break;
				case R.id.txt_num_type:
					mNumType = selectValues.get(0).alias;
					checkCommunityInput();
					break;
				}
			}
		});

		/**
		 * 选择区域监听
		 */
		mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCommunityList.setVisibility(View.INVISIBLE);
				mSelectCommunityTxt.setVisibility(View.VISIBLE);
				// Row 0 of the district list is the "no limit" row. Adapter data is therefore read
				// at position - 1, and updateUI(-1) means nothing is highlighted.
				if (position == 0) {
					mBusinessList.setVisibility(View.INVISIBLE);
					mSelectCommunityTxt.setText(getString(R.string.no_limit));
					mDistrictID = null;
					mBussinessID = null;
					mCommunityID = null;
					((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
					mDistrictAdapter.updateUI(-1);
				} else {
					mDistrictID = mDistrictAdapter.getItem(position - 1).getId() + "";
					((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
					mDistrictAdapter.updateUI(position - 1);
					District district = mDistrictAdapter.getItem(position - 1);
					getBusinessList(district.getId());
					mSelectCommunityTxt.setText(district.getName());
				}
				checkCommunityInput();
			}
		});

		/**
		 * 选择商圈监听
		 */
		mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 of the business list falls back to the selected district's name and drops
				// the business and community filters.
				if (position == 0) {
					mCommunityList.setVisibility(View.INVISIBLE);
					mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
					mBussinessID = null;
					mCommunityID = null;
					((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
					mBusinessAdapter.updateUI(-1);
				} else {
					// Switching to another business discards communities picked under the previous
					// one.
					if (mCommunityID != null)
						mCommunityID.clear();
					mBussinessID = mBusinessAdapter.getItem(position - 1).getId() + "";
					((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
					mBusinessAdapter.updateUI(position - 1);
					Business business = mBusinessAdapter.getItem(position - 1);
					getCommunityList(business.getId());
					mSelectCommunityTxt.setText(business.getName());
				}
				checkCommunityInput();
			}
		});

		/**
		 * 选择小区监听
		 */
		mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) {
					mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
					mCommunityID = null;
					((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
					mCommunityAdapter.updateUI(-1);
				} else {
					// Communities are multi-select. Tapping an id already in the list removes it,
					// and tapping a new one adds it, so the list holds no duplicates.
					if (mCommunityID == null)
						mCommunityID = new ArrayList<String>();
					String communityId = mCommunityAdapter.getItem(position - 1).getId() + "";
					if (mCommunityID.contains(communityId)) {
						mCommunityID.remove(communityId);
					} else {
						mCommunityID.add(communityId);
					}

					((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.grayfont));
					mCommunityAdapter.updateUI(position - 1);
					List<Community> list = mCommunityAdapter.getSelectedCommunity();
					if (list.size() > 0) {
						StringBuilder sb = new StringBuilder("");
						for (Community com : list) {
							sb.append(com.getTitle()).append("、");
						}
						// This removes the trailing "、" added after the last title. For example,
						// "A、B、" becomes "A、B". The list is non-empty here, so there is always a
						// separator to delete.
						sb.deleteCharAt(sb.length() - 1);
						mSelectCommunityTxt.setText(sb.toString());
					} else {
						// When the last community is deselected, the label falls back to the
						// business name.
						mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
					}
				}
				checkCommunityInput();
			}
		});

		/**
		 * 上拉加载下一页
		 */
		mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {

			@Override
			public void scrollBottomState() {
				// The page check is posted so it runs after the current scroll callback has
				// returned.
				mHouseListView.post(new Runnable() {

					@Override
					public void run() {
						// An empty nextPageUrl means the last page is loaded, so only the footer
						// is finished. Otherwise the page number advances before search(false)
						// requests it.
						if (TextUtils.isEmpty(nextPageUrl)) {
							mHouseListView.setFinishFooter();
						} else {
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
				// Opening a row's swipe menu loads that house's button permissions. Menu clicks
				// depend on them having arrived.
				houseInfo = mListAdapter.getItem(position);
				getHouseListButtons(houseInfo.getId());
			}

			@Override
			public void onMenuClose(int position) {

			}
		});
		
		/**
		 * 侧滑菜单按钮点击监听
		 */
		mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            	houseInfo = mListAdapter.getItem(position);
                switch (index) {
                    case 0:
					// 电话
						if (null == positionHouseButton) {
							return false;
						} else {
							getHouseListMobiles(houseInfo.getId());
						}
						break;
					// Index 1 books a viewing. It is refused with the server's message when
					// scheduling is not allowed. If the shared options are not loaded yet, they
					// are fetched instead and the booking window is not shown on this tap.
					case 1:
						if (null == positionHouseButton) {
							return false;
						}
						// 预约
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
				}
                return true;
            }
        });
		/**
		 * 二手房列表的子项点击监听器
		 */
		mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//选择模式下传值
				if (isSelectedSingle != null) {
					//点的房源在已选列表中已存在则给予提示
					if (mSelectedHouses != null) {
						// A house already in the previously selected list is rejected by uuid
						// before any toggle happens.
						for (GetHouseListResult.HouseInfo info : mSelectedHouses) {
							if (info.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
								AlertToast("您已选择过该房源");
								return;
							}
						}
					}

					// Tapping a house that is already selected in this list deselects it in the
					// host activity. Tapping any other house adds it.
					if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
						if (getActivity() != null && getActivity() instanceof HouseActivity) {
							((HouseActivity) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
						}
					} else {
						if (getActivity() != null && getActivity() instanceof HouseActivity) {
							if (isSelectedSingle.equals("true")) {
								((HouseActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
							}else {
								((HouseActivity) getActivity()).addSelectedData(mListAdapter.getItem(position));
							}
						}
					}
					if (isSelectedSingle.equals("true")) {
						mListAdapter.updateSingleUI(position);
					} else {
						mListAdapter.updateUI(position);
					}
				} else {
					if (BtnDoubleClickUtil.isFastDoubleClick()) {

                    } else {
	                // A position at or beyond the adapter count, such as the footer row, has no
	                // house behind it.
	                if(position+1 > mListAdapter.getCount())
	                {
	                    return;
	                }
	                GetHouseListResult.HouseInfo house = mListAdapter.getItem(position);
	                Intent intent = new Intent(getContext(), HouseDetailActivity.class);
	                intent.putExtra("id",house.getId());
	                intent.putExtra("category",mCategory);
	        		// Request code 1 identifies the detail screen's result.
	        		startActivityForResult(intent, 1);
	        		hideToast();
	        		canToast = false;

                    }
				}
			}
		});

		/**
		 * 按钮组的点击监听
		 */
		mDepartmentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// mOpenWay names which agent field the department filter applies to. The sync
				// option clears it and sets agentType instead. Only the checked button carries the
				// underline drawable.
				switch (i) {
				case R.id.rb_open:
					mOpenWay = "open_agent_id";
					agentType = "";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case R.id.rb_weihuren:
					mOpenWay = "protector_agent_id";
					agentType = "";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case R.id.rb_check:
					mOpenWay = "verify_agent_id";
					agentType = "";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case R.id.rb_tongbu:
					mOpenWay = "";
					agentType = "同步";
					mOpenRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mWeiHuRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mCheckRb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTongBuRB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
					break;
				}
				checkDepartmentInput();
			}
		});

		/**
		 * 销售状态更新监听
		 */
		mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// "未开盘" is stored and compared as "暂缓". "暂缓" cannot be combined with other
				// statuses: picking it clears other choices, and picking anything else clears it.
				String selectOption = mStatusListAdapter.getItem(position);
				if("未开盘".equals(selectOption)) {
					selectOption = "暂缓";
				}
				// 暂缓与其他状态不能同时选中，切换时清除之前的选择
				if (selectOption.equals("暂缓")) {
					if (mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓"))
						mStatusListAdapter.clearSelect();
					
				}
				if (!selectOption.equals("暂缓")) {
					if (mSaleStatus != null && mSaleStatus.contains("暂缓"))
						mStatusListAdapter.clearSelect();
				}
				mStatusListAdapter.updateUI(position);
				mSaleStatus = mStatusListAdapter.getSelectedOptions();
				// The adapter still reports the label "未开盘". It is swapped for "暂缓" in a new list,
				// so the list returned by the adapter is left as it was.
				if(mSaleStatus.size()>0 && mSaleStatus.contains("未开盘")) {
					List<String> saleStatus = new ArrayList<String>();
					saleStatus.addAll(mSaleStatus);
					saleStatus.set(mSaleStatus.indexOf("未开盘"), "暂缓");
					mSaleStatus = saleStatus;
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
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mUsageListAdapter.updateUI(position);
				mCommunityType = mUsageListAdapter.getSelectedOptions();
				checkMoreInput();
			}
		});

		mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mTypeListAdapter.updateUI(position);
				mArchType = mTypeListAdapter.getSelectedOptions();
				checkMoreInput();
			}
		});

		mDirectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mDirectionListAdapter.updateUI(position);
				mDirection = mDirectionListAdapter.getSelectedOptions();
				checkMoreInput();
			}
		});

		mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mFloorListAdapter.updateUI(position);
				mFloorRange = mFloorListAdapter.getSelectedRange();
				// Setting null empties both floor fields. Their watchers skip the grid reset for
				// empty text, so the chosen preset range is kept while the manual bounds are
				// cleared.
				mMinFloorEdt.setText(null);
				mMaxFloorEdt.setText(null);
				checkMoreInput();
			}
		});

		/**
		 * 售价选项点击监听
		 */
		mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mPriceGridAdapter.updateUI(position);
				Range selectedRange = mPriceGridAdapter.getSelectedRange();
				// An upper bound of "0" marks an open-ended price option. It is replaced with
				// 999999999 so the range has a real ceiling. For example, an option from "500" to
				// "0" becomes 500 to 999999999. The bound must parse as an integer, or parseInt
				// throws.
				if (selectedRange != null && Integer.parseInt(selectedRange.t) == 0) {
					mPriceRange = new Range(selectedRange.f, "999999999");
				} else
					mPriceRange = selectedRange;
				// Clearing the manual fields to "" fires their watchers with empty text. Those
				// watchers only reset the preset grid when text is non-empty, so the option just
				// picked survives.
				lowPrice.setText("");
				highPrice.setText("");
				checkPriceInput();
			}
		});

		/**
		 * 户型选项点击监听
		 */
		mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mRoomGridAdapter.updateUI(position);
				String selected = mRoomGridAdapter.getSelectedOption();
				if (selected != null) {
					// Only the first character of the room option is kept. For example, "3室" gives
					// "3".
					mRoom = selected.substring(0, 1);
				} else {
					mRoom = null;
				}

				checkPriceInput();
			}
		});

		mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				mAreaGridAdapter.updateUI(position);
				mArchsqureRange = mAreaGridAdapter.getSelectedRange();
				lowArea.setText("");
				highArea.setText("");
				checkPriceInput();
			}
		});

		/**
		 * 以下几个都是刷新选项卡上的提示，根据价格和面积输入框中的数据
		 */
		lowPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty manual price cancels any preset price option. Manual input and the
				// grid are kept mutually exclusive, and deleting text back to empty does not
				// restore the preset.
				if (s.length() > 0) {
					if (mPriceGridAdapter != null)
						mPriceGridAdapter.reSet();
					mPriceRange = null;
				}
				checkPriceInput();
			}
		});

		highPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mPriceGridAdapter != null)
						mPriceGridAdapter.reSet();
					mPriceRange = null;
				}
				checkPriceInput();
			}
		});

		lowArea.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mAreaGridAdapter != null)
						mAreaGridAdapter.reSet();
					mArchsqureRange = null;
				}
				checkPriceInput();
			}
		});

		highArea.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mAreaGridAdapter != null)
						mAreaGridAdapter.reSet();
					mArchsqureRange = null;
				}
				checkPriceInput();
			}
		});

		mMinFloorEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing any manual floor bound deselects the preset floor grid and drops its
				// range, so a preset and manual bounds are never both in effect.
				if (!TextUtils.isEmpty(s.toString())) {
					if (mFloorListAdapter != null) 
					{
						mFloorListAdapter.updateUI(-1);
					}
					mFloorRange = null;
				} 
				
				checkMoreInput();
			}
		});

		mMaxFloorEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					if (mFloorListAdapter != null) 
					{
						mFloorListAdapter.updateUI(-1);
					}
					mFloorRange = null;
				} 
				
				checkMoreInput();
			}
		});

		/**
		 * 菜单栏的几个按钮的点击事件监听，获取筛选数据
		 */
		mFilterMenu.setTabClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already current skips loading. The same guard is used on
				// every tab, with its own index.
				if (mFilterMenu.getCurrentTabPosition() == 0) {
					return;
				}
				// District data is fetched only once, the first time it is needed, and again only
				// if the earlier load left it empty.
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
				// The shared options are loaded on first use and also saved to preferences. This
				// tab builds only the price, room and area adapters.
				if (mCommonOptions == null) {
					LoadingDialog.showLoadingDialog(getContext());
					String accessToken = PreferenceUtils.readStrConfig("token", getContext(), "");
					mCommonRequest.getCommonOptions(accessToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
						@Override
						public void onResponse(HttpResponse<CommonOptions> response) {
							LoadingDialog.dismissLoadingDialog();
							if (response.response.code() == 200 && response.result != null) {
								if (getContext() != null)
									PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
								mCommonOptions = response.result;
								mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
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
					// The options may already have been loaded by the "more" tab, which does not
					// build these adapters. So each one is created on demand here.
					if (mPriceGridAdapter == null) {
						mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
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

		mFilterMenu.setTabClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFilterMenu.getCurrentTabPosition() == 2) {
					return;
				}
				// Org permissions are fetched once, the first time this tab is opened.
				if (sourcePermission == null) {
					GetOrgPermission();
				}

			}
		}, 2);

		mFilterMenu.setTabClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFilterMenu.getCurrentTabPosition() == 3) {
					return;
				}
				if (mCommonOptions == null) {
					LoadingDialog.showLoadingDialog(getContext());
					String accessToken = PreferenceUtils.readStrConfig("token", getContext(), "");
					mCommonRequest.getCommonOptions(accessToken, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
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
								mStatusGrid.setAdapter(mStatusListAdapter);
								mOnlyGrid.setAdapter(mOnlyListAdapter);
								// The "only" option starts on its first entry, with the search
								// parameter set to "不限" to match.
								mOnlyListAdapter.updateUI(0);
								mSearchParam.only_type="不限";
								mUsageGrid.setAdapter(mUsageListAdapter);
								mTypeGrid.setAdapter(mTypeListAdapter);
								mDirectionGrid.setAdapter(mDirectionListAdapter);
								mFloorGrid.setAdapter(mFloorListAdapter);
								// "流通" is preselected by default. If the options lack it, indexOf
								// returns -1, and updateUI receives -1.
								int index = mCommonOptions.options.saleStatus.indexOf("流通");
								mStatusListAdapter.updateUI(index);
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
					// When the options were loaded by the price tab, these adapters do not exist
					// yet and are built lazily on the first visit here.
					if (mStatusListAdapter == null) {
						mStatusListAdapter = new OptionMultiListAdapter(getContext(), mCommonOptions.options.saleStatus);
						mStatusGrid.setAdapter(mStatusListAdapter);
						int index = mCommonOptions.options.saleStatus.indexOf("流通");
						mStatusListAdapter.updateUI(index);
					}
					if (mOnlyListAdapter == null) {
						mOnlyListAdapter = new OptionSingleListAdapter(getContext(), mCommonOptions.options.onlyTypes);
						mOnlyGrid.setAdapter(mOnlyListAdapter);
						mOnlyListAdapter.updateUI(0);
						mSearchParam.only_type="不限";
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

		mFilterMenu.setOnDismissListener(new DropDownMenu.onDismissListener() {
			@Override
			public void onDismiss() {
				// Each tab's text colour shows whether that filter currently holds any input. The
				// check methods' results drive it.
				mFilterMenu.setTabTextColor(0, checkCommunityInput());
				mFilterMenu.setTabTextColor(1, checkPriceInput());
				mFilterMenu.setTabTextColor(2, checkDepartmentInput());
				mFilterMenu.setTabTextColor(3, checkMoreInput());
				// This calls each check method a second time just to log its result.
				LogUtil.d("filterdebug","checkCommunityInput:" + checkCommunityInput() + "--checkPriceInput:" + checkPriceInput() + "---checkDepartmentInput:" + checkDepartmentInput() + "---checkMoreInput:" + checkMoreInput());
			}
		});

		/**
		 * 点击组织进入部门选择界面
		 */
		mOrgTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(getContext(), DepartmentActivity.class);
				// Request code 2 returns the chosen organisation.
				SaleHouseFragmentNew.this.startActivityForResult(intent1, 2);
			}
		});
		/**
		 * 点击代理人进入代理人选择界面
		 */
		mAgentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agent picker opens only after org permissions have loaded. It receives a
				// copy of the selected org ids as an ArrayList, plus the company flag, under
				// request code 3.
				if(sourcePermission != null)
				{
					Intent intent2 = new Intent(getContext(), DepartmentAgentActivity.class);
					if (orgIdForAgent != null) {
						List<String> departmentOrgId=new ArrayList<String>();
						departmentOrgId.addAll(orgIdForAgent);
						intent2.putStringArrayListExtra("org_id", (ArrayList<String>) departmentOrgId);
					}
					intent2.putExtra("if_company", ifCompany);
					SaleHouseFragmentNew.this.startActivityForResult(intent2, 3);
				}
			}
		});
	}

}
