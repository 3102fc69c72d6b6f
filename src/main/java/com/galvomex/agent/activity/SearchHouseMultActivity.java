/*
 * Lets the user pick several houses from a paged server search and hands the chosen ones back to
 * the caller. init turns the intent extras into the shared mSearchParam and pre-fills the filter
 * fields. The first window focus starts a refresh. onRefresh first fetches the org permission to
 * set org_id, then calls search(); later refreshes call search() directly. Every filter edit
 * refreshes again, and scrolling to the bottom loads the next page. Item taps toggle selection in
 * the adapter. The count bar returns the selection either directly (from 2) or after
 * FollowCommentActivity (from 1), whose result is forwarded with code 3.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListMultAdapter;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SearchHouseMultActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack,
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
	@ViewInject(R.id.search)
	private EditText search;
	@ViewInject(R.id.searchuuid)
	private EditText searchUuid;

	@ViewInject(R.id.listview)
	private MyPullUpListView listview;
	@ViewInject(R.id.refreshLayout)
	private PullToRefreshLayout mRefreshLayout;

	@ViewInject(R.id.nowifi)
	private ImageView NoNetwork;
	@ViewInject(R.id.content)
	private RelativeLayout content;
	@ViewInject(R.id.empty)
	private ImageView empty;

	@ViewInject(R.id.ll_selectedNum)
	private LinearLayout ll_selectedNum;
	@ViewInject(R.id.selectedNum)
	private TextView selectedNum;

	@ViewInject(R.id.notSystemHouse)
	private TextView notSystemHouse;
	@ViewInject(R.id.edt_ridgepole)
	private EditText mEdtRidgepole;
	@ViewInject(R.id.edt_unit)
	private EditText mEdtUnit;
	@ViewInject(R.id.edt_floor)
	private EditText mEdtFloor;
	@ViewInject(R.id.edt_door)
	private EditText mEdtDoor;


	/**
	 * Rows currently shown. It is replaced by the response list for page 1 and appended to for
	 * later pages.
	 */
	private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
	/**
	 * Set from each response; empty or null means the last page was reached, so scrollBottomState
	 * stops paging.
	 */
	private String nextPageUrl;
	private HouseListMultAdapter houseListMultAdapter;
	private HouseRequest mHouseRequest;
	private int totalPage;
	/**
	 * Page to request next. It is reset to 1 by onRefresh, increased by scrollBottomState and
	 * decreased again when a later page fails.
	 */
	private int currentPage = 1;
	/**
	 * Shared filter object: init, the text watchers and GetOrgPermission write into it, and every
	 * search() sends its current state.
	 */
	private HouseSearchParamNew mSearchParam;
	/**
	 * Identifiers of houses the caller already picked; tapping a row whose uuid is in this list is
	 * refused.
	 */
	private List<String> uuidList = new ArrayList<String>();
	/**
	 * Mirror of the adapter's selection, refreshed after each accepted tap and passed back into
	 * the adapter on reloads.
	 */
	private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
	/**
	 * Guards onWindowFocusChanged so only the first focus gain starts a load.
	 */
	private boolean mRefreshed = false;
	private int from;
	/**
	 * Stays true until a permission response carries source_permission; until then each refresh
	 * goes through GetOrgPermission instead of search().
	 */
	private boolean isFirst = true;
	private SettingNetRequest mSettingNetRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchhousemult);
	}

	@Override
	public void init() {
		super.init();

		setTitleText("选择房源");

		// Any other value (0 by default) leaves if_search unset and makes a tap on the count bar
		// do nothing, even with houses selected.
		from = getIntent().getIntExtra("from", 0);// 1--跟进点评,2--客户点评

		notSystemHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSearchParam = new HouseSearchParamNew();
		mSearchParam.saleStatus = Arrays.asList(new String[] { "流通", "暂缓", "成交" });//房源状态
		// Only from values 1 and 2 set if_search and decide how onClick returns the selection.
		if (from == 2) {
			notSystemHouse.setVisibility(View.GONE);
			mSearchParam.if_search = "dk_schedule";
		} else if (from == 1) {
			mSearchParam.if_search = "dk_trace";

			//初始化查询参数
			if(getIntent().getIntExtra("tag", 0) == 1){
				initSearchParamer();
			}
		}

		// Without the extra the list stays empty, so no house is blocked from selection.
		if (getIntent().getStringArrayListExtra("uuid_list") != null) {
			uuidList = getIntent().getStringArrayListExtra("uuid_list");// 获得已选房源
		}

		// Each non-empty extra is both copied into the search parameters and shown in its field,
		// so the first request already uses it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("community"))) {
			mSearchParam.communityName = getIntent().getStringExtra("community");
			search.setText(getIntent().getStringExtra("community"));
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("ridgepole"))) {
			mSearchParam.ridgepole = getIntent().getStringExtra("ridgepole");
			mEdtRidgepole.setText(getIntent().getStringExtra("ridgepole"));
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("unit"))) {
			mSearchParam.unity = getIntent().getStringExtra("unit");
			mEdtUnit.setText(getIntent().getStringExtra("unit"));
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("floor"))) {
			mSearchParam.floor = getIntent().getStringExtra("floor");
			mEdtFloor.setText(getIntent().getStringExtra("floor"));
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("door"))) {
			mSearchParam.doorName = getIntent().getStringExtra("door");
			mEdtDoor.setText(getIntent().getStringExtra("door"));
		}

		LogUtil.d("search_house", "community: " + getIntent().getStringExtra("community") + " ridgepole: "
				+ getIntent().getStringExtra("ridgepole") + " unit: " + getIntent().getStringExtra("unit") + " floor: "
				+ getIntent().getStringExtra("floor") + " door: " + getIntent().getStringExtra("door"));

		mSettingNetRequest = new SettingNetRequest(mContext);
		mHouseRequest = new HouseRequest(mContext);

		// The list is the initial pull target; search() swaps it with the empty image when a page
		// comes back empty.
		mRefreshLayout.setRefreshView(listview);
	}

	//初始化搜索房源参数
	private void initSearchParamer() {
		UserInfo mInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
		mSearchParam.my_source = true;
		mSearchParam.org = "不限";
		mSearchParam.openWay = "open_agent_id";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// mRefreshed is set even when offline, so a later focus gain does not retry automatically;
		// the user must edit a filter or pull to refresh.
		if (hasFocus && !mRefreshed) {
			if (OkHttpUtil.checkNet(mContext)) {
				content.setVisibility(View.VISIBLE);
				NoNetwork.setVisibility(View.GONE);
				mRefreshLayout.refresh();
			} else {
				content.setVisibility(View.GONE);
				NoNetwork.setVisibility(View.VISIBLE);
			}
			mRefreshed = true;
		}
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		listview.setMyPullUpListViewCallBack(this);
		mRefreshLayout.setOnRefreshListener(this);
		ll_selectedNum.setOnClickListener(this);
		notSystemHouse.setOnClickListener(this);

		// Each watcher below stores its trimmed field text in mSearchParam and asks the layout to
		// refresh. The community and id fields clear their value to null, while ridgepole, unit,
		// floor and door clear theirs to an empty string.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mSearchParam.communityName = null;
				} else {
					mSearchParam.communityName = s.toString().trim();
				}
				if (OkHttpUtil.checkNet(mContext)) {
					content.setVisibility(View.VISIBLE);
					NoNetwork.setVisibility(View.GONE);
					mRefreshLayout.refresh();
				} else {
					content.setVisibility(View.GONE);
					NoNetwork.setVisibility(View.VISIBLE);
				}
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

				String ridgepole = s.toString().trim();

				if (!TextUtils.isEmpty(ridgepole)) {
					mSearchParam.ridgepole = ridgepole;
				} else {
					mSearchParam.ridgepole = "";
				}

				if (OkHttpUtil.checkNet(mContext)) {
					content.setVisibility(View.VISIBLE);
					NoNetwork.setVisibility(View.GONE);
					mRefreshLayout.refresh();
				} else {
					content.setVisibility(View.GONE);
					NoNetwork.setVisibility(View.VISIBLE);
				}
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

				String unity = s.toString().trim();

				if (!TextUtils.isEmpty(unity)) {
					mSearchParam.unity = unity;
				} else {
					mSearchParam.unity = "";
				}

				if (OkHttpUtil.checkNet(mContext)) {
					content.setVisibility(View.VISIBLE);
					NoNetwork.setVisibility(View.GONE);
					mRefreshLayout.refresh();
				} else {
					content.setVisibility(View.GONE);
					NoNetwork.setVisibility(View.VISIBLE);
				}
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

				String floor = s.toString().trim();

				if (!TextUtils.isEmpty(floor)) {
					mSearchParam.floor = floor;
				} else {
					mSearchParam.floor = "";
				}

				if (OkHttpUtil.checkNet(mContext)) {
					content.setVisibility(View.VISIBLE);
					NoNetwork.setVisibility(View.GONE);
					mRefreshLayout.refresh();
				} else {
					content.setVisibility(View.GONE);
					NoNetwork.setVisibility(View.VISIBLE);
				}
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

				String door = s.toString().trim();

				if (!TextUtils.isEmpty(door)) {
					mSearchParam.doorName = door;
				} else {
					mSearchParam.doorName = "";
				}

				if (OkHttpUtil.checkNet(mContext)) {
					content.setVisibility(View.VISIBLE);
					NoNetwork.setVisibility(View.GONE);
					mRefreshLayout.refresh();
				} else {
					content.setVisibility(View.GONE);
					NoNetwork.setVisibility(View.VISIBLE);
				}
			}
		});

		searchUuid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String id = s.toString().trim();

				if (!TextUtils.isEmpty(id)) {
					mSearchParam.id = id;
				} else {
					mSearchParam.id = null;
				}

				if (OkHttpUtil.checkNet(mContext)) {
					content.setVisibility(View.VISIBLE);
					NoNetwork.setVisibility(View.GONE);
					mRefreshLayout.refresh();
				} else {
					content.setVisibility(View.GONE);
					NoNetwork.setVisibility(View.VISIBLE);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Houses from uuid_list are never toggled. Any other tap flips the row in the
				// adapter, and the whole selection is copied back, so tapping a selected row twice
				// leaves the count unchanged.
				if (uuidList.contains(((GetHouseListResult.HouseInfo) houseListMultAdapter.getItem(position)).getUuid())) {
					AlertToast("您已经选择过此房源");
				} else {
					houseListMultAdapter.updateUI(position);
					selectedHouseList = houseListMultAdapter.getSelectedHouse();
					setSelectedNum();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selectedNum:
			// An empty selection only shows a toast; nothing is returned.
			if (selectedHouseList.size() == 0) {
				AlertToast("您还没有选择房源,请选择房源");
			} else {
				if (from == 1) {
					// Request code 1 is the case onActivityResult handles, which forwards the
					// edited list to this screen's caller.
					startActivityForResult(new Intent(this, FollowCommentActivity.class).putParcelableArrayListExtra(
							"houselist", (ArrayList<? extends Parcelable>) selectedHouseList), 1);
				} else if (from == 2) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
					// Result code 1 returns the selection straight to the caller; the
					// not-system-house link below uses code 4 and the follow-comment path uses
					// code 3.
					setResult(1, intent);
					finish();
				}
			}
			break;
		case R.id.notSystemHouse:
			setResult(4, new Intent());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, for example when the child screen closes without setting one, keeps the
		// user on this screen with the selection intact.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			Intent i = new Intent();
			i.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
			setResult(3, i);
			finish();
			break;
		}
	}

	private void search() {
		// state 2: the layout is already showing its own refresh indicator
		if (mRefreshLayout.getState() != PullToRefreshLayout.REFRESHING && currentPage == 1) {
			showProgressDialog();
		}
		// Captured so that a response or failure can tell whether the page it asked for is still
		// current.
		final int requestPage = currentPage;
		mHouseRequest.getHouseList(currentPage, mSearchParam, GetHouseListResult.class,
				new OkHttpCallback<GetHouseListResult>() {

					@Override
					public void onResponse(HttpResponse<GetHouseListResult> response) {
						// Drops responses for an outdated page. Example: page 2 is in flight, a
						// filter edit resets currentPage to 1, and the page 2 reply arrives with
						// requestPage 2 against currentPage 1 and is ignored. It returns before
						// the dialog and refresh indicator are finished.
						if (requestPage != currentPage) {
							return;
						}
						hideProgressDialog();
						mRefreshLayout.refreshFinish();
						listview.setVisibility(View.VISIBLE);
						if (!OkHttpUtil.checkCode(response.result,mContext)) {
							return;
						}
						if (response.response.code() == 200) {
							nextPageUrl = response.result.next_page_url;

							if (currentPage == 1) {
								mHouseList = response.result.getHouseinfo();
							} else {
								mHouseList.addAll(response.result.getHouseinfo());
							}

							// On an empty result the pull gesture moves to the empty image, so the
							// user can still refresh from the empty state.
							if (mHouseList == null || mHouseList.size() == 0) {
								empty.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								mRefreshLayout.setRefreshView(empty);
							} else {
								empty.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								mRefreshLayout.setRefreshView(listview);

								// The adapter is built once. Later loads pass selectedHouseList
								// along so that rows picked earlier stay marked after a filter
								// change or a new page.
								if (houseListMultAdapter == null) {
									houseListMultAdapter = new HouseListMultAdapter(mContext, mHouseList, null);
									listview.setAdapter(houseListMultAdapter);
								} else {
									houseListMultAdapter.setDataSource(mHouseList, null, selectedHouseList);
								}
							}
						} else {
							LogUtil.i("message", response.result.message);
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						// Rolls back the increment made in scrollBottomState so the next scroll to
						// the bottom requests the same page again. Example: page 3 fails,
						// currentPage goes back to 2, and the next bottom scroll asks for 3 again.
						// A failing page 1 is never decremented.
						if (requestPage == currentPage && currentPage > 1) {
							currentPage--;
						}
						mRefreshLayout.refreshFinish();
						hideProgressDialog();
						LogUtil.i("onFailure", e.getMessage());
						// The exception text is shown only when it equals that exact message;
						// empty or any other message shows the generic network error string.
						AlertToast(TextUtils.isEmpty(e.getMessage())
								|| !"网络不可用,请检查网络".equals(e.getMessage()) ? getString(R.string.network_error)
								: e.getMessage());
					}
				});
	}

	/**
	 * Both branches show the bar, so the count is visible even at zero.
	 */
	private void setSelectedNum() {
		if (selectedHouseList.size() == 0) {
			ll_selectedNum.setVisibility(View.VISIBLE);
			selectedNum.setText("0");
		} else {
			ll_selectedNum.setVisibility(View.VISIBLE);
			selectedNum.setText(selectedHouseList.size() + "");
		}
	}

	@Override
	public void scrollBottomState() {
		// Posted to the list so the paging decision runs after the current scroll or layout pass
		// instead of inside it.
		listview.post(new Runnable() {

			@Override
			public void run() {
				// No next page URL means the last page was already loaded, so the footer shows its
				// finished state and no request is sent.
				if (TextUtils.isEmpty(nextPageUrl)) {
					listview.setFinishFooter();
				} else {
					currentPage++;
					listview.setResetFooter();
					search();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Every refresh restarts at page 1, which makes search() replace the list instead of
		// appending to it.
		currentPage = 1;
		if(isFirst)
		{
			try{
				GetOrgPermission();
			}catch(Exception e){
			}
		}else{
			search();
		}
	}

	private void GetOrgPermission() {
		mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class,
				new OkHttpCallback<GetOrgPermissionResult>() {

					@Override
					public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
						// A non-200 response or a missing source_permission stops the indicator
						// and leaves isFirst true, so the next refresh requests the permission
						// again before any search.
						if(response.response.code() == 200){
							if ((response.result != null) && (response.result.orgPermission != null) && (response.result.orgPermission.source_permission != null)) {
								isFirst = false;
								// The organisation ids from the permission reply are stored before
								// the first search, so every later search() sends them as well.
								mSearchParam.org_id = response.result.orgPermission.source_permission.list.view_org.org_ids;
								search();
								return;
							}
						}
						mRefreshLayout.refreshFinish();
					}

					@Override
					public void onFailure(Call call, IOException e) {
						mRefreshLayout.refreshFinish();
					}
				});
	}

}
