/*
 * Shows a paged, filterable list of keys and opens a detail screen when a row is tapped. init
 * reads the saved user, builds the three drop-down filter panels and loads the filter options. The
 * first refresh runs once the window gains focus: it fetches the user's org permission, writes the
 * default org or agent scope into param, then loads page 1. Each filter change writes into the
 * shared KeySearchParam. Refreshes reload page 1, while scrolling to the bottom asks for curPager
 * + 1 until totalPage is reached.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.galvomex.agent.adapter.KeyListAdapter;
import com.galvomex.agent.adapter.TimeFilterStatusAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetKeyListResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.KeySearchParam;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.KeyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DropDownMenu;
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
 * One instance handles every event on the screen: taps on filter and result lists, button clicks,
 * selector-dialog picks, pull-to-refresh and pull-up load-more.
 */
public class KeyListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View
		.OnClickListener, ValuePairSelectorDialog.OnSelectListener, PullToRefreshLayout
		.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack {
	private final static int USER_ROLE_AGENT = 1;
	private final static int USER_ROLE_GROUP = 2;
	private final static int USER_ROLE_STORE = 3;
	private final static int USER_ROLE_AREA = 4;
	private final static int USER_ROLE_SUPER_AREA = 5;
	private final static int USER_ROLE_MANAGER = 6;
	@ViewInject(R.id.filter_menu)
	private DropDownMenu mFilterMenu;
	/**
	 * Tab order must match the order of popupViews built in initFilterMenu; the first two tabs
	 * correspond to the list tags 0 and 1 read in onItemClick.
	 */
	private String[] mFilterHeader = {"钥匙状态", "审核状态", "更多"};
	private ListView mKeyStatusListView;// 钥匙状态
	private TimeFilterStatusAdapter mKeyStatusAdapter;
	private ArrayList<BaseObject> mKeyStatus;
	private ListView mAproStatusListView;// 审核状态
	private TimeFilterStatusAdapter mAproStatusAdapter;
	private ArrayList<BaseObject> mAproStatus;
	private TextView mStartDateView;// 起止日期
	private TextView mEndDateView;
	private TextView mTimeType;// 日期类型
	private TextView mKeyCodeView;// 编号类型
	private EditText mCodeTexView;// 编号
	private TextView mResetView;// 重置
	private TextView mOrgView;// 选择部门
	private TextView mAgentView;// 选择经纪人
	private TextView confirm;// 确定
	private ValuePairSelectorDialog mSelectorDialog;
	private CommonOptions mCommonOptions;
	private KeyRequest mKeyRequest;
	private CommonRequest mCommonRequest;
	private String token;
	private int mRole;
	private List<BaseObject> mKeyCodeType = new ArrayList<BaseObject>();// 编号类型
	private List<BaseObject> mKeyDateType = new ArrayList<BaseObject>();// 日期类型
	@ViewInject(R.id.list)
	private SwipeMenuListView listview;
	@ViewInject(R.id.empty)
	private ImageView empty;
	@ViewInject(R.id.nowifi)
	private ImageView nowifi;

	// 获取钥匙列表时的参数
	private KeySearchParam param = new KeySearchParam();
	/**
	 * Overwritten from the server's pagination on each successful response and compared with
	 * totalPage in scrollBottomState to decide whether another page exists.
	 */
	private int curPager = 1;// 默认从第一页开始
	private int totalPage = 1;// 总页数
	/**
	 * Accumulates rows across pages; it is cleared only when the server reports current page 1, so
	 * page 2 appends to page 1.
	 */
	private List<GetKeyListResult.DataBean> list = new ArrayList<>();// 钥匙列表
	private KeyListAdapter mKeyListAdapter;

	private UserInfo userInfo;
	private LinearLayout layout_department;
	private View spaceText;
	@ViewInject(R.id.swipeRefreshLayout)
	private PullToRefreshLayout swipeRefreshLayout;
	/**
	 * Org ids handed to the agent picker; narrowed to one department after a department pick, and
	 * set back to defaultOrgId by resetOrg.
	 */
	private List<String> orgIdForAgent = new ArrayList<>();
	private OrgPermission.KeyPermission keyPermission;
	/**
	 * Filled from the permission response's view_org.org_ids and used as the org scope whenever
	 * the user is not restricted to their own agent id.
	 */
	private List<String> defaultOrgId = new ArrayList<>();
	/**
	 * Request codes for the department and agent pickers; the detail screen uses request code 0.
	 */
	private static final int RESULT_FOR_ORG = 1;
	private static final int RESULT_FOR_AGENT = 2;
	/**
	 * Set by setData to the first and last day of the current month, formatted yyyy-MM-dd.
	 */
	private String first;
	private String last;
	/**
	 * While true, the next time the window gains focus it triggers a refresh. It starts true so
	 * the first focus loads data, and it is set again when the detail screen returns resultCode 1.
	 */
	private boolean isFocuse = true;
	/**
	 * Stays true until a permission response succeeds; while it holds, onRefresh fetches
	 * permissions instead of the list.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keylist);
	}

	@Override
	public void init() {
		// initFilterMenu must run before getOptions, because the options callback fills the status
		// lists and adapters created there. registerEvents also dereferences the views it creates.
		super.init();
		title.setText("钥匙管理");
		mKeyRequest = new KeyRequest(mContext);
		mSelectorDialog = new ValuePairSelectorDialog(mContext);
		setData();
		userInfo = PreferenceUtils.readObjectConfig("user_info",
				mContext, UserInfo.class);
		initFilterMenu();
		getOptions();
	}

	/**
	 * getActualMaximum gives the month's real length, so in a 30-day month last ends in -30 and in
	 * a non-leap February it ends in -28.
	 */
	private void setData() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
		first = format.format(c.getTime());
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
		last = format.format(ca.getTime());
	}

	/**
	 * The response counts as success only with HTTP 200 and a non-null chain down to
	 * key_permission; anything else stops the spinner and shows a generic error, leaving isFirst
	 * true so the next refresh retries.
	 */
	private void GetOrgPermission() {
		new SettingNetRequest(mContext).getOrgPermission
				(GetOrgPermissionResult
						.class, new OkHttpCallback<GetOrgPermissionResult>() {
					@Override
					public void onResponse(HttpResponse<GetOrgPermissionResult>
							                       response) {
						if (response.response.code() == 200 && response.result != null &&
								response.result.orgPermission != null &&
								response.result
										.orgPermission.key_permission != null) {
							isFirst = false;
							keyPermission =
									response.result.orgPermission.key_permission;
							// The view_* flags decide visibility, with view_department hiding the
							// org label and its spacer together; if both labels end up hidden, the
							// whole department row is hidden.
							mOrgView.setVisibility(keyPermission.list
									.view_department ? View.VISIBLE : View.GONE);
							spaceText.setVisibility(keyPermission.list
									.view_department ? View.VISIBLE : View.GONE);
							mAgentView.setVisibility(keyPermission.list
									.view_agent ? View
									.VISIBLE : View.GONE);
							if (mOrgView.getVisibility() == View.GONE
									&& (mAgentView
									.getVisibility() == View.GONE)) {
								layout_department.setVisibility(View.GONE);
							}
							// The select_* flags only control whether the labels respond to taps,
							// independently of visibility.
							mOrgView.setClickable(keyPermission.list.select_department);
							mAgentView.setClickable(keyPermission.list.select_agent);

							if (keyPermission.list.view_org != null) {
								mOrgView.setText(keyPermission.list.view_org
										.org_name);
								// if_agent decides whether the agent label starts with the current
								// user's name or empty.
								mAgentView.setText(keyPermission.list.view_org
										.if_agent ? userInfo.getName() : null);
								orgIdForAgent = keyPermission.list.view_org.org_ids;
								defaultOrgId = keyPermission.list.view_org.org_ids;
							}
							// Users with agent_position are scoped to their own id; all others are
							// scoped to the default org ids.
							if (keyPermission.list.agent_position) {
								param.agent_id = userInfo.getId() + "";
							} else {
								param.org_id = defaultOrgId;
							}
							// Permissions are now known, so page 1 is loaded directly instead of
							// waiting for another refresh.
							getKeyList(1);
						} else {
							swipeRefreshLayout.refreshFinish();
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						swipeRefreshLayout.refreshFinish();
						// The exception message is shown only when it equals the no-network text;
						// any other failure shows the generic error string.
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
								e.getMessage() : getString(R.string.network_error));
					}
				});
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		// Both filter lists and the result list share this item listener; onItemClick tells them
		// apart by the R.id.list id versus the 0/1 tags.
		mKeyStatusListView.setOnItemClickListener(this);
		mAproStatusListView.setOnItemClickListener(this);
		mStartDateView.setOnClickListener(this);
		mEndDateView.setOnClickListener(this);
		mTimeType.setOnClickListener(this);
		mKeyCodeView.setOnClickListener(this);
		mSelectorDialog.setSelectListener(this);
		mResetView.setOnClickListener(this);
		mOrgView.setOnClickListener(this);
		mAgentView.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		listview.setMyPullUpListViewCallBack(this);
		confirm.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

    /**
     * 初始化筛选器数据
     */
	private void initFilterMenu() {
		final List<View> popupViews = new ArrayList<View>();
		final View contentView = getLayoutInflater().inflate(R.layout
				.activity_key_list, null);
		// Binds the annotated list, empty, nowifi and refresh-layout fields from the inflated
		// content view; these must be bound before setRefreshView on the next line.
		x.view().inject(this,contentView);
		swipeRefreshLayout.setRefreshView(listview);
		//钥匙状态
		View statusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
		popupViews.add(statusView);
		mKeyStatusListView = (ListView) statusView.findViewById(R.id.status_list);
		// The tag tells onItemClick which filter list fired; 0 is key status and 1 is approval
		// status.
		mKeyStatusListView.setTag(0);
		mKeyStatus = new ArrayList<BaseObject>();
		// Adapters start over empty lists; getOptions fills those same lists and pushes them in
		// once the options arrive.
		if (mKeyStatusAdapter == null) {
			mKeyStatusAdapter = new TimeFilterStatusAdapter(mContext, mKeyStatus);
			mKeyStatusListView.setAdapter(mKeyStatusAdapter);
		}
		//审核状态
		View aproStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
		popupViews.add(aproStatusView);
		mAproStatusListView = (ListView) aproStatusView.findViewById(R.id.status_list);
		mAproStatusListView.setTag(1);
		mAproStatus = new ArrayList<BaseObject>();
		if (mAproStatusAdapter == null) {
			mAproStatusAdapter = new TimeFilterStatusAdapter(mContext, mAproStatus);
			mAproStatusListView.setAdapter(mAproStatusAdapter);
		}
		//更多
		View keyTypeView = getLayoutInflater().inflate(R.layout.key_search_layout, null);
		popupViews.add(keyTypeView);
		mStartDateView = (TextView) keyTypeView.findViewById(R.id.txt_date_start);
		mEndDateView = (TextView) keyTypeView.findViewById(R.id.txt_date_end);
		mTimeType = (TextView) keyTypeView.findViewById(R.id.key_data_type);
		mKeyCodeView = (TextView) keyTypeView.findViewById(R.id.key_code_type);
		mResetView = (TextView) keyTypeView.findViewById(R.id.txt_reset);
		mCodeTexView = (EditText) keyTypeView.findViewById(R.id.txt_key_code);
		mOrgView = (TextView) keyTypeView.findViewById(R.id.org);
		mAgentView = (TextView) keyTypeView.findViewById(R.id.agent);
		spaceText = keyTypeView.findViewById(R.id.space);
		layout_department = (LinearLayout) keyTypeView.findViewById(R.id.layout_department);
		confirm = (TextView) keyTypeView.findViewById(R.id.txt_confirm);
		// The three popup views are passed in the same order as the headers, and contentView
		// becomes the body shown beneath the menu.
		mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews,
				contentView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
	                        View view, int position, long id) {
		// A result row opens the detail screen with the row id as a string, using request code 0
		// so onActivityResult can react to its result.
		if (parent.getId() == R.id.list) {
			Intent intent = new Intent(KeyListActivity.this, KeyDetailsActivity.class);
			intent.putExtra("id", ((GetKeyListResult.DataBean) mKeyListAdapter.getItem(
					position)).id + "");
			startActivityForResult(intent, 0);
		} else {
			int position_id = Integer.valueOf(parent.getTag().toString());
			switch (position_id) {
				case 0:
					// updateUI records the tapped row, and getPositionItem then returns that row.
					// The leading "any" row has a null alias, which clears the filter and restores
					// the default tab title.
					mKeyStatusAdapter.updateUI(position);
					param.status = ((BaseObject) mKeyStatusAdapter.getPositionItem())
							.alias;
					if (param.status == null) {
						mFilterMenu.setTabText("钥匙状态");
					} else {
						mFilterMenu.setTabText(position_id,
								((BaseObject) mKeyStatusAdapter.getPositionItem()).name);
					}

					break;
				case 1:
					mAproStatusAdapter.updateUI(position);
					param.approve_status = ((BaseObject) mAproStatusAdapter
							.getPositionItem()).alias;
					if (param.approve_status == null) {
						mFilterMenu.setTabText("审核状态");
					} else {
						mFilterMenu.setTabText(position_id, ((BaseObject) mAproStatusAdapter
								.getPositionItem()).name);
					}
					break;
			}
			mFilterMenu.closeMenu();
			// refresh goes through onRefresh, so the list reloads from page 1 with the new filter.
			swipeRefreshLayout.refresh();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_confirm:
				//编号类型
				String code = mCodeTexView.getText().toString().trim();
				if (!TextUtils.isEmpty(code)) {
					if (param.type_uuid == null) {
						AlertToast("请选择编号类型");
						return;
					}
					param.uuid = code;
				}
				mFilterMenu.closeMenu();
				swipeRefreshLayout.refresh();
				break;
			case R.id.org:
				// The pickers open only after permissions are loaded, and each receives a copy of
				// the current id list.
				if(keyPermission==null){
					return;
				}
				Intent intent = new Intent(this, DepartmentActivity.class);
				ArrayList<String> organ = new ArrayList<>();
				organ.addAll(defaultOrgId);
				intent.putStringArrayListExtra("org_id", organ);
				startActivityForResult(intent, RESULT_FOR_ORG);
				break;
			case R.id.agent:
				if(keyPermission==null){
					return;
				}
				Intent in = new Intent(this, DepartmentAgentActivity.class);
				ArrayList<String> org = new ArrayList<>();
				org.addAll(orgIdForAgent);
				in.putStringArrayListExtra("org_id", org);
				startActivityForResult(in, RESULT_FOR_AGENT);
				break;

			// Clears only the More panel and the org/agent scope; the key-status and approval
			// filters stay, and nothing reloads until confirm is pressed.
			case R.id.txt_reset://重置
				mStartDateView.setText(null);
				mEndDateView.setText(null);
				mKeyCodeView.setText(null);
				mTimeType.setText(null);
				mCodeTexView.setText(null);
				mOrgView.setText(null);
				mAgentView.setText(null);
				param.start_at = null;
				param.end_at = null;
				param.date_type = null;
				param.type_uuid = null;
				param.uuid = null;
				resetOrg();
				AlertToast("重置成功");
				break;
			case R.id.txt_date_start:
				showTimePicker(v);
				break;
			case R.id.txt_date_end:
				showTimePicker(v);
				break;
			case R.id.key_code_type:
				showSelectorDialog("编号类型", mKeyCodeType, v);
				break;
			case R.id.key_data_type:
				showSelectorDialog("日期类型", mKeyDateType, v);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取默认数据
	 */
	private void getOptions() {
		// Each of the four option lists gets an "any" row with a null alias, added once at the
		// first iteration when the list is empty. An empty server list therefore stays empty, with
		// no "any" row. For example, statuses A and B become any(0,null), A(0,A), B(1,B), so "any"
		// and the first real row share id 0.
		if (mCommonRequest == null) {
			mCommonRequest = new CommonRequest(mContext);
		}
		token = PreferenceUtils.readStrConfig("token",
				mContext, "");

		mCommonRequest.getCommonOptions(token, CommonOptions.class,
				new OkHttpCallback<CommonOptions>() {
					@Override
					public void onResponse(HttpResponse<CommonOptions> response) {
						if (response.response.code() == 200) {
							mCommonOptions = response.result;
							//钥匙状态
							for (int i = 0; i < mCommonOptions.options.key_search_status.size
									(); i++) {
								if (mKeyStatus.size() == 0) {
									mKeyStatus.add(new BaseObject(i, "不限", null));
								}
								mKeyStatus.add(new BaseObject(i,
										mCommonOptions.options
												.key_search_status.get(i),
										mCommonOptions.options
												.key_search_status.get(i)));
							}
							mKeyStatusAdapter.setDataSource(mKeyStatus);
							//审核状态
							for (int i = 0; i < mCommonOptions.options
									.key_approve_status.size(); i++) {
								if (mAproStatus.size() == 0) {
									mAproStatus.add(new BaseObject(i, "不限", null));
								}
								mAproStatus.add(new BaseObject(i,
										mCommonOptions.options
												.key_approve_status.get(i).name,
										mCommonOptions.options
												.key_approve_status.get(i).type));
							}
							mAproStatusAdapter.setDataSource(mAproStatus);

							//编号类型
							for (int i = 0; i < mCommonOptions.options.key_code_type.size(); i++) {
								if (mKeyCodeType.size() == 0) {
									mKeyCodeType.add(new BaseObject(i, "不限", null));
								}
								mKeyCodeType.add(new BaseObject(i,
										mCommonOptions.options.key_code_type.get(i).name,
										mCommonOptions.options.key_code_type.get(i).type));
							}

							//日期类型
							for (int i = 0; i < mCommonOptions.options.key_date_type.size(); i++) {
								if (mKeyDateType.size() == 0) {
									mKeyDateType.add(new BaseObject(i, "不限", null));
								}
								mKeyDateType.add(new BaseObject(i,
										mCommonOptions.options.key_date_type.get(i)
												.name,
										mCommonOptions.options.key_date_type.get(i)
												.type));
							}
						} else {
							AlertToast(response.response.message());
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
								e.getMessage() : "获取选项失败");

					}
				});
	}

	/**
	 * Restores the same scope as the permission defaults and also clears the opposite field. It
	 * does nothing until both permissions and the user are loaded. orgIdForAgent is pointed at the
	 * same list object as defaultOrgId.
	 */
	private void resetOrg() {
		if (this.keyPermission == null || userInfo == null) {
			return;
		}
		if (keyPermission.list.agent_position) {
			param.agent_id = userInfo.getId() + "";
			param.org_id = null;
		} else {
			param.org_id = defaultOrgId;
			param.agent_id = null;
		}
		orgIdForAgent = defaultOrgId;
		mOrgView.setText(null);
		mAgentView.setText(null);
	}

	/**
	 * 选择日期对话框
	 */
	private void showTimePicker(final View v) {
		// The picker spans 70 years back to 10 years ahead, starting at now.
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.add(Calendar.YEAR, -70);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.add(Calendar.YEAR, 10);
		TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						// Candidate start and end come from the current labels, and only the one
						// being edited is replaced by the picked date. The pick is rejected with a
						// toast when both are non-empty and DateUtil.isDate2Bigger(start, end) is
						// false. Picking a start later than the shown end, for example, saves
						// nothing.
						String start = mStartDateView.getText().toString();
						String end = mEndDateView.getText().toString();
						switch (v.getId()) {
							case R.id.txt_date_start:
								start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format
										(new Date
												(millseconds));
								break;
							case R.id.txt_date_end:
								end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new
										Date(millseconds));
								break;
						}
						if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end) && !DateUtil
								.isDate2Bigger
										(start, end)) {
							AlertToast("开始日期应该小于等于结束日期");
							return;
						}

						// Only non-empty values are written, so the untouched date is simply
						// rewritten with its own label.
						if (!TextUtils.isEmpty(start)) {
							mStartDateView.setText(start);
							param.start_at = start;
						}
						if (!TextUtils.isEmpty(end)) {
							mEndDateView.setText(end);
							param.end_at = end;
						}
					}
				})
				.setCancelStringId("取消")
				.setSureStringId("确定")
				.setTitleStringId("")
				.setYearText("年")
				.setMonthText("月")
				.setDayText("日")
				.setHourText("时")
				.setMinuteText("分")
				.setCyclic(false)
				.setMinMillseconds(startCalendar.getTimeInMillis())
				.setMaxMillseconds(endCalendar.getTimeInMillis())
				.setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(getResources().getColor(R.color.apptheme))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color
						.timepicker_toolbar_bg))
				.setWheelItemTextSize(16)
				.build();
		mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
	}

	private void showSelectorDialog(String title, List<? extends BaseObject>
			data, View v) {
		if (mSelectorDialog == null) {
			return;
		}
		// Single choice is forced. v travels with the data so onSelect can tell which label to
		// update and which param field to set.
		mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
		mSelectorDialog.setTitle(title);
		mSelectorDialog.setOptionData(data, v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// A department pick narrows both the query and the agent picker to that one org and
			// clears any agent. A cancelled picker returns null data and changes nothing. Neither
			// branch reloads the list.
			case RESULT_FOR_ORG:
				if (data == null) {
					return;
				}
				param.org_id = new ArrayList<>();
				param.org_id.add(data.getStringExtra("org_id"));
				orgIdForAgent = param.org_id;
				param.agent_id = null;
				mOrgView.setText(data.getStringExtra("org_name"));
				mAgentView.setText(null);
				break;
			// An agent pick replaces the org scope with that agent's id and shows both names.
			case RESULT_FOR_AGENT:
				if (data == null) {
					return;
				}
				param.org_id = null;
				param.agent_id = data.getStringExtra("id");
				mOrgView.setText(data.getStringExtra("org_name"));
				mAgentView.setText(data.getStringExtra("name"));
				break;
			case 0:
				// resultCode 1 from the detail screen re-arms isFocuse, so the list reloads when
				// this screen regains focus.
				if (resultCode == 1) {
					isFocuse = true;
				}
				break;
		}
	}

	@Override
	public void onSelect(List<BaseObject> datas, View v, int from) {
		// Only the first selected item is used: its name goes on the label and its alias into
		// param. Choosing "any" stores null and so clears that filter.
		if (datas.size() == 0) {
			return;
		}
		if (v instanceof TextView) {
			((TextView) v).setText(datas.get(0).name);
		}
		switch (v.getId()) {
			case R.id.key_data_type://日期类型
				param.date_type = datas.get(0).alias;
				break;
			case R.id.key_code_type://编号类型
				param.type_uuid = datas.get(0).alias;
				break;
			default:
				break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//当前界面获得焦点
		if (hasFocus && isFocuse) {
			swipeRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.refresh();
					isFocuse = false;
				}
			}, 50);
		}
	}

	@Override
	public void onRefresh() {
		// Without network the list is swapped for the nowifi image and the spinner stops, with no
		// request made.
		if (!OkHttpUtil.checkNet(mContext)) {
			listview.setVisibility(View.GONE);
			nowifi.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshView(nowifi);
			swipeRefreshLayout.refreshFinish();
			return;
		}

		if (isFirst) {
			GetOrgPermission();
		} else {
			getKeyList(1);
		}
	}

	/**
	 * 获取钥匙列表
	 */
	public void getKeyList(int page) {
		if (!keyPermission.list.agent_position && !keyPermission.list.view_department
				&& !keyPermission.list.view_agent
				&& !keyPermission.list.select_department && !keyPermission.list.select_agent) {
			swipeRefreshLayout.refreshFinish();
			empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshView(empty);
			return;
		}

		mKeyRequest.postKeyList(page,
				param, GetKeyListResult.class, new OkHttpCallback<GetKeyListResult>() {
					@Override
					public void onResponse(HttpResponse<GetKeyListResult> response) {
						swipeRefreshLayout.refreshFinish();
						if (response.response.code() == 200) {
							curPager = response.result.meta.pagination.current_page;
							totalPage = response.result.meta.pagination.total_pages;
							// Page 1 replaces the accumulated rows; any later page, such as 2,
							// appends to them.
							if (curPager == 1) {
								list.clear();
							}
							list.addAll(response.result.data);
							// The adapter is created once around the same list object; later
							// responses only hand the list back to it.
							if (mKeyListAdapter == null) {
								mKeyListAdapter = new KeyListAdapter(BMapManager.getContext(),
										list);
								listview.setAdapter(mKeyListAdapter);
							} else {
								mKeyListAdapter.setDataSource(list);
							}
							nowifi.setVisibility(View.GONE);
							// The empty image and the list are mutually exclusive, and the refresh
							// layout is pointed at whichever view is visible.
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
							// On an error status or a failure, the load-more footer is removed so
							// the list does not keep showing a loading footer.
							listview.removefooterView();
							Toast.makeText(BMapManager.getContext(), getString(R
									.string.network_error),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						listview.removefooterView();
						swipeRefreshLayout.refreshFinish();
						Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络"
										.equals(e.getMessage()) ?
										e.getMessage() : getString(R.string
										.network_error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void scrollBottomState() {
		if (!OkHttpUtil.checkNet(mContext)) {
			listview.setVisibility(View.GONE);
			nowifi.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshView(nowifi);
			swipeRefreshLayout.refreshFinish();
			return;
		}
		if (curPager >= totalPage) {
			listview.setFinishFooter();
		} else {
			listview.setResetFooter();
			getKeyList(curPager + 1);
		}
	}
}
