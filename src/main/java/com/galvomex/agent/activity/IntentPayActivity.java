/*
 * Shows a paged list of earnest-money records with a three-tab drop-down filter for type, review
 * status and more options. init reads the stored user, fills the shared search parameters with
 * this month's range, "未审核" status and a default date type, then builds the filter panels and asks
 * the server for payment methods and option lists. Every refresh goes through onRefresh. The first
 * refresh fetches organization permissions and sets the org or agent scope before loading page 1,
 * and later refreshes load page 1 directly. Scrolling to the bottom loads the next page, and
 * regaining window focus while isFocuse is set starts a refresh, which is how the first load
 * happens.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.OptionSingleListAdapter;
import com.galvomex.agent.adapter.TimeFilterStatusAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.EarnestOptions;
import com.galvomex.agent.entity.GetIntentPayResult;
import com.galvomex.agent.entity.GetOrganizationPermissionResult;
import com.galvomex.agent.entity.PaySearchParam;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.IntentMoneyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意向金列表
 */
public class IntentPayActivity extends BaseActivity implements
		ValuePairSelectorDialog.OnSelectListener, AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
		SwipeMenuListView.MyPullUpListViewCallBack {
	/**
	 * initFilterMenu runs xUtils injection against the inflated activity_key_list view, which
	 * fills this list before it becomes the refresh target.
	 */
	@ViewInject(R.id.list)
	private SwipeMenuListView listview;
	/**
	 * Created on the first successful list response and reused after that, with new data pushed
	 * through setDataSource.
	 */
	private IntentpayAdapter mAdapter;
	@ViewInject(R.id.swipeRefreshLayout)
	private PullToRefreshLayout swipeRefreshLayout;
	/**
	 * Created lazily in getOptions.
	 */
	private CommonRequest mCommonRequest;
	private ListView payTypeListView;
	@ViewInject(R.id.nowifi)
	private ImageView nowifi;
	@ViewInject(R.id.empty)
	private ImageView empty;
	private CommonOptions mCommonOptions;
	/**
	 * Starts empty and is filled by getOptions with a leading "不限" row, followed by one row per
	 * server sale type.
	 */
	private TimeFilterStatusAdapter mIntentPayTypes; // 意向金类型
	private ListView mPayStatusList;
	/**
	 * Filled like mIntentPayTypes. Its highlighted row is set from the position of "未审核" in the
	 * server list.
	 */
	private TimeFilterStatusAdapter mIntentPayStatus;
	private TextView mStartDateView;
	private TextView mEndDateView;
	private TextView mKeyCodeView;
	private TextView mTimeType;
	private TextView confirm;
	private EditText mCodeTexView;
	private TextView mResetView;
	/**
	 * mPayStatus, mPayType and mPayDateType get a "不限" row at index 0 when their first server
	 * value arrives. mPayCodeType holds only server values.
	 */
	private ArrayList<BaseObject> mPayCodeType, mPayDateType, mPayStatus,
			mPayType;
	private ValuePairSelectorDialog mSelectorDialog;
	private String viewString;
	private TextView mOrgView;
	private TextView mAgentView;
	/**
	 * Tab titles, in the same order as the panels passed to setDropDownMenu. Clearing the type
	 * filter restores index 0. Clearing the status filter shows "审核状态" instead of index 1.
	 */
	private String[] mFilterHeader = { "类型", "未审核", "更多" };
	@ViewInject(R.id.filter_menu)
	private DropDownMenu mFilterMenu;
	private String token;
	private int tracesize = -1;
	/**
	 * Shared search state. The filter handlers, pickers and permission callback change it, and
	 * each list request sends it as it stands at that moment.
	 */
	private PaySearchParam param = new PaySearchParam();// 搜索参数实体类
	/**
	 * Overwritten from the pagination block of every successful list response. scrollBottomState
	 * compares it with totalPage.
	 */
	private int curPager = 1;// 当前加载更多属于第几页
	private int totalPage = 1; // 接口返回 总页数
	/**
	 * Scope passed to the agent picker. It narrows to the chosen department after an org pick and
	 * returns to defaultOrgId on reset.
	 */
	private List<String> orgIdForAgent = new ArrayList<String>();
	/**
	 * Org ids from the permission response. Used as the initial scope of the org picker and as the
	 * fallback org filter.
	 */
	private List<String> defaultOrgId = new ArrayList<String>();
	/**
	 * Request codes for the two pickers. Code 0 is used for the detail screen.
	 */
	private static final int RESULT_FOR_ORG = 1;
	private static final int RESULT_FOR_AGENT = 2;


	private UserInfo userInfo; // 用户信息
	/**
	 * Stays null until the first permission request succeeds. Until then the org and agent taps do
	 * nothing and resetOrg leaves the scope alone.
	 */
	private GetOrganizationPermissionResult mCommonOptionss; // 部门或经纪人权限
	private SettingNetRequest settingNetRequest;
	// 用户角色
	private final static int USER_ROLE_AGENT = 1;
	private final static int USER_ROLE_GROUP = 2;
	private final static int USER_ROLE_STORE = 3;
	private final static int USER_ROLE_AREA = 4;
	private final static int USER_ROLE_SUPER_AREA = 5;
	private final static int USER_ROLE_MANAGER = 6;
	private int mRole;
	/**
	 * Cleared only on a 200 response with a non-null body. After a failed attempt, the next
	 * refresh asks for permissions again instead of loading the list.
	 */
	private boolean isFirst = true; // 判断第一次请求权限
	private LinearLayout ll_department;
	/**
	 * Holds every loaded page in order and is cleared when page 1 arrives, so a refresh replaces
	 * the rows and paging appends to them.
	 */
	private List<GetIntentPayResult.Data> list = new ArrayList<GetIntentPayResult.Data>();
	private TextView spaceText;

	private NoScrollGridView pay_gridview;
	private OptionSingleListAdapter payment_methodadapter;
	private TrackRequest trackRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intent_pay);
	}

	@Override
	public void init() {
		super.init();
		LogUtil.i("tester", "hahah");
		title.setText("意向金");
		userInfo = (UserInfo) (PreferenceUtils.readObjectConfig("user_info",
				mContext, UserInfo.class));
		mSelectorDialog = new ValuePairSelectorDialog(mContext);
		settingNetRequest = new SettingNetRequest(mContext);
		mPayCodeType = new ArrayList<>();
		mPayDateType = new ArrayList<>();

		initParam(); // 默认搜索参数
		initFilterMenu();

		getPayMethodOptions();
		getOptions(); // 根据网络请求，填充界面的选项值

	}

	
	
	/**
	 * 请求支付方式
	 */
	private void getPayMethodOptions() {

		// On a 200 response with a non-null list, "不限" is inserted at 0 and preselected. Any other
		// outcome leaves payment_methodadapter null, which is why the reset path checks it.
		new IntentMoneyRequest(IntentPayActivity.this).getEarnestCommon(
				EarnestOptions.class,
				new OkHttpCallback<EarnestOptions>() {

					@Override
					public void onResponse(HttpResponse<EarnestOptions> response)
							throws IOException {
						if (response.response.code() == 200) {
							List<String> payment_method = response.result.payment_method;
							if (payment_method != null) {
								// The insert shifts every server option down by one. onItemClick
								// maps "不限" back to an empty payment_method.
								payment_method.add(0,"不限");
								payment_methodadapter = new OptionSingleListAdapter(
										BMapManager.getContext(), payment_method);

								pay_gridview.setAdapter(payment_methodadapter);
								payment_methodadapter.updateUI(0);

							}
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {

					}
				});
	}

	/**
	 * 搜索参数初始化
	 */
	private void initParam() {
		// Builds the range from the first to the last day of the current month. For example, in a
		// 30-day month getActualMaximum returns 30, so the end date uses day 30. add(MONTH, 0)
		// leaves the calendar unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar monthStart = Calendar.getInstance();
		monthStart.add(Calendar.MONTH, 0);
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		String start_date = sdf.format(monthStart.getTime());

		Calendar monthEnd = Calendar.getInstance();
		int lastDate = monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
		monthEnd.set(Calendar.DAY_OF_MONTH, lastDate);
		String end_date = sdf.format(monthEnd.getTime());

		param.start_date = start_date;
		param.end_date = end_date;
		param.status = "未审核";
		param.date_type = "意向成交日";
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		mPayStatusList.setOnItemClickListener(this);
		payTypeListView.setOnItemClickListener(this);
		mKeyCodeView.setOnClickListener(this);
		mOrgView.setOnClickListener(this);
		pay_gridview.setOnItemClickListener(this);
		mAgentView.setOnClickListener(this);
		mTimeType.setOnClickListener(this);
		confirm.setOnClickListener(this);
		mResetView.setOnClickListener(this);
		mStartDateView.setOnClickListener(this);
		mEndDateView.setOnClickListener(this);
		mSelectorDialog.setSelectListener(this);
		listview.setOnItemClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		listview.setMyPullUpListViewCallBack(this);

	}

	@SuppressWarnings("deprecation")
	private void initFilterMenu() {
		List<View> views = new ArrayList<View>();

		View list = getLayoutInflater().inflate(R.layout.activity_key_list,
				null);
		x.view().inject(IntentPayActivity.this, list);
		// The pull layout tracks one child at a time. Later code swaps it between listview, empty
		// and nowifi, depending on which one is visible.
		swipeRefreshLayout.setRefreshView(listview);
		// 意向金类型
		View feeType = getLayoutInflater().inflate(
				R.layout.msg_filter_status, null);
		views.add(feeType);
		payTypeListView = (ListView) feeType.findViewById(R.id.status_list);
		payTypeListView.setTag(0);
		mPayType = new ArrayList<>();
		// The adapters start with empty lists, so the tabs show nothing until getOptions returns.
		if (mIntentPayTypes == null) {
			mIntentPayTypes = new TimeFilterStatusAdapter(mContext, mPayType);
			payTypeListView.setAdapter(mIntentPayTypes);
		}

		// 状态
		View status = getLayoutInflater().inflate(
				R.layout.msg_filter_status, null);
		views.add(status);
		mPayStatusList = (ListView) status.findViewById(R.id.status_list);
		mPayStatusList.setTag(1);
		mPayStatus = new ArrayList<>();
		if (mIntentPayStatus == null) {
			mIntentPayStatus = new TimeFilterStatusAdapter(mContext, mPayStatus);
			mPayStatusList.setAdapter(mIntentPayStatus);
		}
		View key = getLayoutInflater().inflate(R.layout.key_search_layout,
				null);
		views.add(key);

		mStartDateView = (TextView) key.findViewById(R.id.txt_date_start);
		mStartDateView.setText(param.start_date);
		mEndDateView = (TextView) key.findViewById(R.id.txt_date_end);
		mEndDateView.setText(param.end_date);
		mTimeType = (TextView) key.findViewById(R.id.key_data_type);
		mTimeType.setText(param.date_type);
		pay_gridview  =(NoScrollGridView) key.findViewById(R.id.gv_pay_mothed);
		mKeyCodeView = (TextView) key.findViewById(R.id.key_code_type);

		mResetView = (TextView) key.findViewById(R.id.txt_reset);
		mCodeTexView = (EditText) key.findViewById(R.id.txt_key_code);
		mOrgView = (TextView) key.findViewById(R.id.org);
		mAgentView = (TextView) key.findViewById(R.id.agent);
		spaceText = (TextView) key.findViewById(R.id.space);
		ll_department = (LinearLayout) key.findViewById(R.id.layout_department);
		confirm = (TextView) key.findViewById(R.id.txt_confirm);
		// views must follow mFilterHeader's order, because each tab opens the panel at the same
		// index.
		mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), views, list);


	}

	/**
	 * 获取类型选项
	 */
	private void getOptions() {
		if (mCommonRequest == null) {
			mCommonRequest = new CommonRequest(mContext);
		}
		token = PreferenceUtils.readStrConfig("token", mContext, "");
		mCommonRequest.getCommonOptions(token, CommonOptions.class,
				new OkHttpCallback<CommonOptions>() {
					@Override
					public void onResponse(HttpResponse<CommonOptions> response) {
						if (response.response.code() == 200) {
							mCommonOptions = response.result;

							// count ends as the server index of "未审核" plus one, to account for the
							// prepended "不限". For ["未审核","已审核"] the list becomes
							// ["不限","未审核","已审核"] and count is 1. If "未审核" is absent, count stays 0
							// and "不限" is highlighted.
							int count = 0;
							for (int i = 0; i < mCommonOptions.options.deposit_status
									.size(); i++) {
								if (mPayStatus.size() == 0) {
									// The "不限" row carries null where real rows repeat their
									// label. onItemClick reads that null to clear the filter.
									mPayStatus.add(new BaseObject(i, "不限", null));
								}
								if ("未审核".equals(mCommonOptions.options.deposit_status
										.get(i))) {
									count = i + 1;
								}
								mPayStatus
										.add(new BaseObject(
												i,
												mCommonOptions.options.deposit_status
														.get(i),
												mCommonOptions.options.deposit_status
														.get(i)));
							}
							mIntentPayStatus.setDataSource(mPayStatus);
							mIntentPayStatus.updateUI(count);
							for (int i = 0; i < mCommonOptions.options.deposit_sale_type
									.size(); i++) {
								if (mPayType.size() == 0) {
									mPayType.add(new BaseObject(i, "不限", null));
								}
								mPayType.add(new BaseObject(
										i,
										mCommonOptions.options.deposit_sale_type
												.get(i),
										mCommonOptions.options.deposit_sale_type
												.get(i)));
							}
							mIntentPayTypes.setDataSource(mPayType);

							for (int i = 0; i < mCommonOptions.options.deposit_code_type
									.size(); i++) {
								mPayCodeType
										.add(new BaseObject(
												i,
												mCommonOptions.options.deposit_code_type
														.get(i),
												mCommonOptions.options.deposit_code_type
														.get(i)));
							}
							for (int i = 0; i < mCommonOptions.options.deposit_date_type
									.size(); i++) {
								if (mPayDateType.size() == 0) {
									mPayDateType.add(new BaseObject(i, "不限",
											null));
								}
								mPayDateType
										.add(new BaseObject(
												i,
												mCommonOptions.options.deposit_date_type
														.get(i),
												mCommonOptions.options.deposit_date_type
														.get(i)));
							}
						} else {
							AlertToast(response.response.message());
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						// Shows the exception text only when it is exactly the no-network message.
						// Any other failure shows a generic option-load error.
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : "获取选项失败");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A payment pick only changes param. It returns before the refresh at the end, so the
		// choice takes effect when confirm is tapped.
		if (parent.getId() == R.id.gv_pay_mothed) {
			payment_methodadapter.updateUI(position);
			String selectedOption = payment_methodadapter.getSelectedOption();
			// No selection, or "不限", sends an empty string rather than null.
			if(selectedOption == null || selectedOption.equals("不限"))
				param.payment_method = "";
			else
				param.payment_method = selectedOption;
			return;
		} else if (parent.getId() == R.id.list) {
			// Opens the detail screen with request code 0. A result of 1 from it sets isFocuse, so
			// the list reloads on return.
			Intent intent = new Intent(mContext, IntentPayDetailActivity.class);
			intent.putExtra("id", ((GetIntentPayResult.Data) mAdapter.getItem(position)).id);
			startActivityForResult(intent, 0);
			return;
		}

		// Only the two filter lists carry Integer tags. The grid and the result list have already
		// returned above.
		switch ((Integer) parent.getTag()) {

		case 0:
			mIntentPayTypes.updateUI(position);
			// A null value comes from the "不限" row. It clears the type filter and restores the
			// header text, and otherwise the tab shows the chosen name.
			param.type = ((BaseObject) mIntentPayTypes.getPositionItem()).alias;
			if (param.type == null) {
				mFilterMenu.setTabText(mFilterHeader[0]);
			} else {
				mFilterMenu
						.setTabText(((BaseObject) (mIntentPayTypes
								.getPositionItem())).name);
			}
			mFilterMenu.closeMenu();
			break;
		case 1:
			mIntentPayStatus.updateUI(position);
			param.status = ((BaseObject) mIntentPayStatus.getPositionItem()).alias;
			if (param.status == null) {
				mFilterMenu.setTabText("审核状态");
			} else {
				mFilterMenu
						.setTabText(((BaseObject) (mIntentPayStatus
								.getPositionItem())).name);
			}
			mFilterMenu.closeMenu();
			break;

		}
		// refresh() reaches onRefresh through the listener set in registerEvents. Both tab choices
		// therefore reload from page 1, once permissions are known.
		swipeRefreshLayout.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_date_start:
			showTimePicker(v);
			break;
		case R.id.txt_date_end:
			showTimePicker(v);
			break;
		case R.id.key_code_type:
			showSelectorDialog("编号类型", mPayCodeType, v);
			break;
		case R.id.key_data_type:
			showSelectorDialog("日期类型", mPayDateType, v);
			break;
		// 点击重置
		case R.id.txt_reset:
			// Reset clears the form and the org/agent scope but does not touch the type and status
			// tabs, and it does not reload. Confirm has to be tapped.
			mStartDateView.setText(null);
			mEndDateView.setText(null);
			mKeyCodeView.setText(null);
			mTimeType.setText(null);
			mCodeTexView.setText(null);
			if (payment_methodadapter != null) {
				payment_methodadapter.reSet();
				payment_methodadapter.updateUI(0);
				param.payment_method = "";
			}
			param.start_date = null;
			param.end_date = null;
			param.date_type = null;
			param.code = null;
			param.uuid = null;
			resetOrg();
			AlertToast("重置成功");
			break;
		case R.id.txt_confirm:
			// The typed number becomes uuid, and blank input clears it. If a code type is chosen
			// with no number, the method stops with a prompt and the menu stays open.
			String uuid = mCodeTexView.getText().toString().trim();
			if (!TextUtils.isEmpty(uuid)) {
				param.uuid = uuid;
			} else {
				param.uuid = null;
			}
			if (!TextUtils.isEmpty(param.code) && param.uuid == null) {
				AlertToast("请输入编号");
				return;
			}

			mFilterMenu.closeMenu();
			swipeRefreshLayout.refresh();
			break;
		case R.id.org:
			// Ignored until permissions arrive. The picker opens scoped to a copy of defaultOrgId.
			if (mCommonOptionss != null) {

				Intent intent = new Intent(IntentPayActivity.this,
						DepartmentActivity.class);
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.addAll(defaultOrgId);
				intent.putStringArrayListExtra("org_id", arrayList);
				startActivityForResult(intent, RESULT_FOR_ORG);
			}

			break;
		case R.id.agent:
			if (mCommonOptionss != null) {
				// Scoped to orgIdForAgent, so after a department pick only that department's
				// agents are offered.
				Intent intent = new Intent(IntentPayActivity.this,
						DepartmentAgentActivity.class);
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.addAll(orgIdForAgent);
				intent.putStringArrayListExtra("org_id", arrayList);
				startActivityForResult(intent, RESULT_FOR_AGENT);
			}

			break;


		}
	}

	/**
	 * 重置查找组织架构
	 */
	private void resetOrg() {
		mOrgView.setText(null);
		mAgentView.setText(null);
		if (mCommonOptionss != null && userInfo != null) {
			if (mCommonOptionss.agent_position) {
				param.agent_id = "" + userInfo.getId();
				param.org_id = null;
			} else {
				param.org_id = defaultOrgId;
				param.agent_id = null;
			}
			// After this, orgIdForAgent and defaultOrgId refer to the same list object.
			orgIdForAgent = defaultOrgId;
			mOrgView.setText(null);
			mAgentView.setText(null);
		}


	}

	/**
	 * The picker runs from 70 years back to 10 years ahead and opens on today, with day precision.
	 */
	private void showTimePicker(final View view) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.add(Calendar.YEAR, -70);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.add(Calendar.YEAR, 10);
		TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView,
							long millseconds) {
						// Starts from both displayed dates and replaces only the side that was
						// tapped, so the check below compares the new value with the other side.
						String startDate = mStartDateView.getText()
								.toString();
						String endDate = mEndDateView.getText().toString();
						switch (view.getId()) {
						case R.id.txt_date_start:
							startDate = new SimpleDateFormat("yyyy-MM-dd",
									Locale.CHINA).format(new Date(millseconds));
							break;
						case R.id.txt_date_end:
							endDate = new SimpleDateFormat("yyyy-MM-dd",
									Locale.CHINA).format(new Date(millseconds));
							break;
						}
						if (!TextUtils.isEmpty(startDate)
								&& !TextUtils.isEmpty(endDate)) {
							// When DateUtil.isDate2Bigger returns false, a toast is shown and
							// neither the views nor param change.
							if (!DateUtil.isDate2Bigger(startDate,
									endDate)) {
								AlertToast("开始日期应该小于等于结束日期");
								return;
							}
						}
						// After a reset one side may be empty. The order check is then skipped and
						// only the picked side is stored.
						if (!TextUtils.isEmpty(startDate)) {
							mStartDateView.setText(startDate);
							param.start_date = startDate;
						}
						if (!TextUtils.isEmpty(endDate)) {
							mEndDateView.setText(endDate);
							param.end_date = endDate;
						}

					}
				}).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("")
				.setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
				.setMinuteText("分").setCyclic(false)
				.setMinMillseconds(startCalendar.getTimeInMillis())
				.setMaxMillseconds(endCalendar.getTimeInMillis())
				.setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(getResources().getColor(R.color.apptheme))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(
						getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16).build();
		timePickerDialog.show(getSupportFragmentManager(), "mDialogAll");
	}

	/**
	 * Does nothing if the dialog is missing. The view passed in comes back as args in onSelect,
	 * which routes the result by that view's id.
	 */
	private void showSelectorDialog(String title, List<? extends BaseObject> t,
			View v) {
		if (mSelectorDialog == null) {
			return;
		}
		mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
		mSelectorDialog.setTitle(title);
		mSelectorDialog.setOptionData(t, v);
	}

	@Override
	public void onSelect(List<BaseObject> values, View args, int type) {
		// An empty selection changes nothing. Otherwise the first value's name is shown and its
		// alias is stored in param.
		if (values.size() == 0) {
			return;
		}
		// 选择监听
		if (args instanceof TextView) {
			((TextView) args).setText(values.get(0).name);
		}
		switch (args.getId()) {
		case R.id.key_code_type:
			param.code = values.get(0).alias;
			break;
		case R.id.key_data_type:
			param.date_type = values.get(0).alias;
			break;

		}

	}

	// 第一次获取筛选权限，之后刷新列表
	@Override
	public void onRefresh() {
		// getOption1s loads page 1 itself after it sets the org or agent scope.
		if (isFirst) {
			getOption1s();
		} else {
			getIntentPayResult(1);
		}

	}

	/**
	 * Shows a progress dialog. On success, the visibility and clickability of the org and agent
	 * views follow the permission flags, the org text and default ids are seeded, one scope field
	 * is set, and page 1 is loaded.
	 */
	private void getOption1s() {
		if (settingNetRequest == null) {
			settingNetRequest = new SettingNetRequest(mContext);
		}
		showProgressDialog();
		settingNetRequest.getIntentPayOptions(GetOrganizationPermissionResult.class,
				new OkHttpCallback<GetOrganizationPermissionResult>() {
					@Override
					public void onResponse(
							HttpResponse<GetOrganizationPermissionResult> response) {
						hideProgressDialog();
						if (response.response.code() == 200) {
							if (response.result != null) {
								isFirst = false;
								mCommonOptionss = response.result;
								mOrgView.setVisibility(mCommonOptionss
										.isView_department() ? View.VISIBLE
										: View.GONE);
								spaceText
										.setVisibility(mCommonOptionss.view_department ? View.VISIBLE
												: View.GONE);
								mAgentView
										.setVisibility(mCommonOptionss.view_agent ? View.VISIBLE
												: View.GONE);
								if (mCommonOptionss.view_agent
										|| mCommonOptionss.view_department) {
									ll_department.setVisibility(View.VISIBLE);
								} else {
									ll_department.setVisibility(View.GONE);
								}
								// setOnClickListener marks a view clickable, so this later call is
								// what disables a picker when its select flag is false.
								mOrgView.setClickable(mCommonOptionss.select_department);
								mAgentView.setClickable(mCommonOptionss.select_agent);
								if (mCommonOptionss.view_org != null) {
									mOrgView.setText(mCommonOptionss.view_org.org_name);
									mAgentView
											.setText(mCommonOptionss.view_org.if_agent ? userInfo
													.getName() : null);
									orgIdForAgent = mCommonOptionss.view_org.org_ids;
									defaultOrgId = mCommonOptionss.view_org.org_ids;
								}
								// Only one of agent_id and org_id is written here. The other keeps
								// its earlier value, which is null on the first run.
								if (mCommonOptionss.agent_position) {
									param.agent_id = userInfo.getId() + "";
								} else {
									param.org_id = defaultOrgId;
								}
								getIntentPayResult(1);
							} else {
								swipeRefreshLayout.refreshFinish();
								AlertToast(getString(R.string.network_error));
							}
						} else {
							swipeRefreshLayout.refreshFinish();
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						AlertToast(getString(R.string.network_error));
						swipeRefreshLayout.refreshFinish();
						hideProgressDialog();

					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_FOR_ORG:
			if (data == null) {
				return;
			}
			// An org pick becomes a one-element org_id list and also narrows the agent picker. The
			// agent is cleared. Nothing reloads until confirm.
			param.org_id = new ArrayList<String>();
			param.org_id.add(data.getStringExtra("org_id"));
			orgIdForAgent = param.org_id;
			param.agent_id = null;
			mOrgView.setText(data.getStringExtra("org_name"));
			mAgentView.setText(null);
			break;
		case RESULT_FOR_AGENT:
			if (data == null) {
				return;
			}
			// An agent pick clears org_id, so the request filters by agent alone.
			param.org_id = null;
			param.agent_id = data.getStringExtra("id");
			mOrgView.setText(data.getStringExtra("org_name"));
			mAgentView.setText(data.getStringExtra("name"));
			break;
		case 0:
			if (resultCode == 1) {
				isFocuse = true;

			}
			break;

		}
	}

	@Override
	public void scrollBottomState() {
		// Offline, the empty-network image is shown and becomes the refresh target, and no request
		// is made.
		if (!OkHttpUtil.checkNet(mContext)) {
			nowifi.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshView(nowifi);
			swipeRefreshLayout.refreshFinish();
			return;
		}
		// Before permissions load, curPager and totalPage are both 1, so this exits before
		// getIntentPayResult. For example, with total_pages 3 and page 2 loaded, page 3 is
		// requested, and the next scroll then finishes the footer.
		if (curPager >= totalPage) {
			listview.setFinishFooter();
			return;
		}
		listview.setResetFooter();
		getIntentPayResult(curPager + 1);


	}

	public void getIntentPayResult(final int pager) {
		// Expects mCommonOptionss to be set. onRefresh only reaches here after getOption1s has
		// stored it. With all five permission flags false, the empty view is shown and no request
		// is sent.
		if (!mCommonOptionss.agent_position
				&& !mCommonOptionss.view_department
				&& !mCommonOptionss.view_agent
				&& !mCommonOptionss.select_department
				&& !mCommonOptionss.select_agent) {
			swipeRefreshLayout.refreshFinish();
			empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshView(empty);
			return;
		}
		if(trackRequest==null){
		    trackRequest = new TrackRequest(mContext);
		}
		
		// Sends the shared param with the page number. The server's pagination, not the requested
		// page, decides curPager.
		trackRequest.postEarnestMoneyList(pager,param,GetIntentPayResult.class,new OkHttpCallback<GetIntentPayResult>() {
			@Override
			public void onResponse(HttpResponse<GetIntentPayResult> response) {
				swipeRefreshLayout.refreshFinish();
				if (response.response.code() == 200) {
					curPager = response.result.meta.pagination.current_page;
					totalPage = response.result.meta.pagination.total_pages;
					// On page 1 the old rows are cleared before the new page is added.
					if (curPager == 1) {
						list.clear();
					}
					list.addAll(response.result.data);
					if (mAdapter == null) {
						mAdapter = new IntentpayAdapter(mContext, list);
						listview.setAdapter(mAdapter);
					} else {
						mAdapter.setDataSource(list);
					}
					nowifi.setVisibility(View.GONE);
					if (list.size() == 0) {
						empty.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshView(empty);
					} else {
						empty.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setRefreshView(listview);
					}
				} else {
					// The refresh indicator was already stopped above. This only drops the loading
					// footer before the error toast.
					listview.removefooterView();
					Toast.makeText(BMapManager.getContext(),
							IntentPayActivity.this.getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				listview.removefooterView();
				swipeRefreshLayout.refreshFinish();
				Toast.makeText(
						BMapManager.getContext(),
						"网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
								: IntentPayActivity.this.getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 意向金列表适配器
	class IntentpayAdapter extends BaseListAdapter<GetIntentPayResult.Data> {
		static final int viewtype_normaldata = 0;
		static final int viewtype_erpdata = 1;

		public IntentpayAdapter(Context context, List<GetIntentPayResult.Data> dataSource) {
			super(context, dataSource);

		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public int getItemViewType(int position) {
			if (!mDatas.get(position).permission.if_approve) {
				return viewtype_erpdata;
			} else {
				return viewtype_normaldata;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType returns, 0 and 1.
			return 2;
		}

		/**
		 * Holds the holder of the row currently being bound.
		 */
		ViewHolder viewHolder;

		/**
		 * 时间格式化，只保留日期部分
		 */
		private String initDate(String str) {
			// Keeps the first 10 characters, so a 19-character timestamp becomes its date part.
			// Null, empty or short strings are returned unchanged.
			if (!TextUtils.isEmpty(str)) {
				if (str.length() > 10) {
					str = str.substring(0, 10);
				}
			}
			return str;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the tag, so every field below is set on
			// each bind to overwrite the previous row's values.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_intent_pay, null);
				x.view().inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.cllientNum.setText(mDatas.get(position).client.uuid);// 编号：
			viewHolder.name.setText(mDatas.get(position).org_name);// 门店名称
			viewHolder.time.setText(mDatas.get(position).fixed_at);// 意向成交时间
			viewHolder.curStatus.setText(mDatas.get(position).status);//当前状态
			viewHolder.createtime.setText(initDate(mDatas.get(position).created_at));//创建时间
			if (!TextUtils.isEmpty(mDatas.get(position).status)) {//当前状态
				// The status only picks the badge background here. The approved_at check below
				// decides the final visibility of the review row.
				if (mDatas.get(position).status.contains("未审核")) {
					viewHolder.curStatus.setBackgroundResource(R.drawable.bg_yellow);
					viewHolder.checkLl.setVisibility(View.GONE);
					viewHolder.checkTime.setText(null);
				} else {
					viewHolder.curStatus.setBackgroundResource(R.drawable.bg_pass);
					viewHolder.checkLl.setVisibility(View.VISIBLE);
					viewHolder.checkTime.setText(mDatas.get(position).approved_at);//审核时间
				}
			}
			viewHolder.houseNum.setText(mDatas.get(position).source.uuid); //房源编号
			// A type containing "租" is shown as a rental priced in 元 per month. Anything else is
			// shown as a purchase priced in 万元.
			if (mDatas.get(position).type.contains("租")) {//出租还是出售
				viewHolder.houseType.setText("租");
				viewHolder.price.setText(mDatas.get(position).price + "元/月");
				viewHolder.houseType.setBackground(IntentPayActivity.this.getResources().getDrawable(R.drawable.bg_zu));
			} else {
				viewHolder.houseType.setText("购");
				viewHolder.houseType.setBackground(IntentPayActivity.this.getResources().getDrawable(R.drawable.bg_shou));
				viewHolder.price.setText(mDatas.get(position).price + "万元");
			}
			viewHolder.money.setText(mDatas.get(position).deposit + "元");
			if (TextUtils.isEmpty(mDatas.get(position).approved_at)) {
				viewHolder.checkLl.setVisibility(View.GONE);
			} else {
				viewHolder.checkLl.setVisibility(View.VISIBLE);
				viewHolder.checkTime.setText(initDate(mDatas.get(position).approved_at));
			}

			return convertView;
		}

		/**
		 * xUtils fills these fields from item_intent_pay when a row is first inflated.
		 */
		class ViewHolder {
			@ViewInject(R.id.client_num)
			TextView cllientNum;
			@ViewInject(R.id.name)
			TextView name;
			@ViewInject(R.id.time)
			TextView time;
			@ViewInject(R.id.current_status)
			TextView curStatus;
			@ViewInject(R.id.create_time)
			TextView createtime;
			@ViewInject(R.id.check_time)
			TextView checkTime;
			@ViewInject(R.id.house_num)
			TextView houseNum;
			@ViewInject(R.id.house_type)
			TextView houseType;
			@ViewInject(R.id.cur_price)
			TextView price;
			@ViewInject(R.id.enrnest_money)
			TextView money;
			@ViewInject(R.id.check_ll)
			LinearLayout checkLl;
		}

	}

	/**
	 * Starts true, so the first focus gain triggers the initial load. The detail screen's result 1
	 * sets it again.
	 */
	private boolean isFocuse = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 界面获得焦点且需要刷新时，延迟刷新列表
		if (hasFocus && isFocuse) {
			// The refresh is posted 50 ms after focus. The flag is cleared only when the posted
			// refresh actually runs.
			swipeRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.refresh();
					isFocuse = false;
				}
			}, 50);
		}
	}
}
