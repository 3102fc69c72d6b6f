/*
 * Shows one schedule's details and lets the agent complete or cancel it. init reads the schedule
 * id, type and creation time from the launching intent and, when the network is up, fetches the
 * detail. On success, initDetail fills the views and starts paging through the schedule's houses.
 * Each page's houses are appended to houseInfoList until the last page arrives; requesting is then
 * cleared and the house list adapter is built. Completing opens a follow-up screen chosen by the
 * schedule's type_name, while the invalid button opens a reason dialog that cancels the schedule
 * on the server.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListScheduleAdapter;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetScheduleDetailHouseList;
import com.galvomex.agent.entity.GetScheduleDetailResult;
import com.galvomex.agent.entity.SourceIds;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.wheel.DateTimePickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.isKey)
	ImageView isKey;
	@ViewInject(R.id.isSchoolDistrict)
	ImageView isSchoolDistrict;
	@ViewInject(R.id.isImg)
	ImageView isImg;
	@ViewInject(R.id.isIntrust)
	ImageView isIntrust;
	@ViewInject(R.id.isSingle)
	ImageView isSingle;
	@ViewInject(R.id.isSubway)
	ImageView isSubway;
	@ViewInject(R.id.houseTitle)
	TextView houseTitle;
	@ViewInject(R.id.houseTraceDate)
	TextView houseTraceDate;
	@ViewInject(R.id.houseAgent)
	TextView houseAgent;
	@ViewInject(R.id.housePrice)
	TextView housePrice;
	@ViewInject(R.id.housePriceUnit)
	TextView housePriceUnit;
	@ViewInject(R.id.houseUnitPriceOrArea)
	TextView houseUnitPriceOrArea;
	@ViewInject(R.id.houseDetail)
	TextView houseDetail;
	@ViewInject(R.id.layout_house)
	LinearLayout houseLayout;
	private GetHouseListResult.HouseInfo mHouseInfo;
	/**
	 * Stays null until a successful detail response; complete() and cancleSchedule() dereference
	 * it without a check.
	 */
	private GetScheduleDetailResult.ScheduleDetail mScheduleDetail;

	@ViewInject(R.id.im_nonet)
	private ImageView imNonet;
	@ViewInject(R.id.houselist)
	private NoScrollListView houselist;

	@ViewInject(R.id.agent)
	private TextView agent;
	@ViewInject(R.id.type)
	private TextView type;
	@ViewInject(R.id.scheduleStatue)
	private TextView scheduleStatue;
	@ViewInject(R.id.clientStatue)
	private TextView clientStatue;
	@ViewInject(R.id.ownerStatue)
	private TextView ownerStatue;
	@ViewInject(R.id.createTime)
	private TextView createTime;
	@ViewInject(R.id.clientname)
	private TextView clientname;
	@ViewInject(R.id.clientfaqi)
	private TextView clientfaqi;
	@ViewInject(R.id.note)
	private TextView note;
	@ViewInject(R.id.more)
	private ImageView more;
	@ViewInject(R.id.less)
	private ImageView less;
	@ViewInject(R.id.callclient)
	private ImageView callclient;
	@ViewInject(R.id.complete)
	private TextView complete;
	@ViewInject(R.id.wuxiao)
	private TextView wuxiao;
	@ViewInject(R.id.maincontent)
	private ScrollView maincontent;
	@ViewInject(R.id.ll_client)
	private LinearLayout ll_client;
	@ViewInject(R.id.ll_clientStatue)
	private LinearLayout ll_clientStatue;
	@ViewInject(R.id.ll_cameraman)
	private LinearLayout ll_cameraman;
	@ViewInject(R.id.txt_cameraman)
	private TextView txt_cameraman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduledetail);
	}

	private SimpleDateFormat sdf;
	private AlertDialog.Builder adb;
	/**
	 * True for schedule type "DK"; it is handed to the house list adapter when the adapter is
	 * built.
	 */
	private boolean isCheckMode;
	private String createAt;
	private boolean isPressClientCall;


	private DateTimePickerDialog mTimePickerDialog;
	private HouseRequest mHouseRequest;
	private ClientRequest clientRequest;

	@Override
	public void init() {
		super.init();
		title.setText("日程详情");
		message.setVisibility(View.VISIBLE);

		// Content stays hidden until a detail response with HTTP 200 makes it visible.
		maincontent.setVisibility(View.GONE);

		adb = new AlertDialog.Builder(this);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		scheduleID = getIntent().getStringExtra("schedule_id");
		String type = getIntent().getStringExtra("type");
		// The intent's type decides check mode here; when the intent carries no type, initDetail
		// derives it from the loaded schedule instead.
		if ("DK".equals(type)) {
			isCheckMode = true;
		} else {
			isCheckMode = false;
		}
		createAt = getIntent().getStringExtra("create_time");
		fromNotice = getIntent().getBooleanExtra("fromNotice", false);
		mTrackRequest = new TrackRequest(mContext);
		mHouseRequest = new HouseRequest(mContext);
		clientRequest = new ClientRequest(mContext);

		// Offline, only the no-network image is shown and nothing is loaded; init makes no retry.
		if (OkHttpUtil.checkNet(mContext)) {
			getScheduleDetail();
		} else {
			imNonet.setVisibility(View.VISIBLE);
		}
	}

	private TrackRequest mTrackRequest;
	private String scheduleID;
	private boolean fromNotice;

	@Override
	public void registerEvents() {
		back.setOnClickListener(this);
		message.setOnClickListener(this);
		complete.setOnClickListener(this);
		// 长按完成（实勘）：用新版实勘跟进（MeasureTrackNewActivity）
		complete.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Acts only for a 实勘 schedule whose houses have finished loading; returning false
				// leaves the long press unconsumed.
				if (requesting || mScheduleDetail == null || !"实勘".equals(mScheduleDetail.type_name)) return false;
				// newSurvey is true only during this synchronous complete() call, so it opens
				// MeasureTrackNewActivity; resetting it means a normal click still opens
				// MeasureTrackActivity.
				newSurvey = true;
				complete();
				newSurvey = false;
				return true;
			}
		});
		wuxiao.setOnClickListener(this);
		callclient.setVisibility(View.GONE);
		more.setOnClickListener(this);
		less.setOnClickListener(this);
		// Replaces the listener set at the top of this method. When opened from a notice, it opens
		// ScheduleActivity2 and finishes rather than returning through the back stack.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromNotice) {
					goActivity(ScheduleActivity2.class);
					finish();
				} else {
					onBackPressed();
				}
			}
		});

	}

	/**
	 * Source ids as strings, sent with every house page request; initDetail appends to it without
	 * clearing.
	 */
	private List<String> idList = new ArrayList<String>();
	/**
	 * Accumulates houses across all pages; the same list instance is handed to the adapter.
	 */
	private List<GetHouseListResult.HouseInfo> houseInfoList = new ArrayList<GetHouseListResult.HouseInfo>();

	private void initDetail() {
		if (mScheduleDetail == null) {
			return;
		}
		// The schedule's own type is used only when the launching intent had no type extra.
		if (getIntent().getStringExtra("type") == null) {
			String type = mScheduleDetail.type;
			if ("DK".equals(type)) {
				isCheckMode = true;
			} else {
				isCheckMode = false;
			}
		}
		sourceIdsList = mScheduleDetail.source_ids;
		// Each numeric source id becomes a string, e.g. 42 becomes "42".
		for (SourceIds ids : sourceIdsList) {
			idList.add(ids.source_id + "");
		}

		// Starts at page 1; later pages are requested from the response callback.
		getScheduleDetailHouseList(1);
		// 当城市为中住城市时才显示出摄影师机构,且目前只有实勘的日程有摄影师
		if (TextUtils.equals(
				PreferenceUtils.readStrConfig("location", mContext),
				"zhongzhu") && mScheduleDetail.type_name.equals("实勘")) {
			ll_cameraman.setVisibility(View.VISIBLE);
			txt_cameraman.setText(mScheduleDetail.photographer_org);
		}

		agent.setText(mScheduleDetail.agent);
		type.setText(mScheduleDetail.type_name);
		scheduleStatue.setText(mScheduleDetail.status);
		clientStatue.setText(mScheduleDetail.client.client_status);
		ownerStatue.setText(mScheduleDetail.owner.owner_status);
		createTime.setText(createAt);
		// A 实勘 schedule hides the client row and the client status row.
		if (mScheduleDetail.type_name.equals("实勘")) {
			ll_client.setVisibility(View.GONE);
			ll_clientStatue.setVisibility(View.GONE);
		}
		ll_client.setOnClickListener(this);

		if (mScheduleDetail.show_complete_button) {
			complete.setVisibility(View.VISIBLE);
		} else {
			complete.setVisibility(View.GONE);
		}
		if (mScheduleDetail.show_invalid_button) {
			wuxiao.setVisibility(View.VISIBLE);
		} else {
			wuxiao.setVisibility(View.GONE);
		}
		// When the name may not be viewed it is masked as "***"; otherwise it is set only if
		// non-empty, leaving the layout's default text in place.
		if (!mScheduleDetail.if_view_client_name) {
			clientname.setText("***");
		}
		else {
			if (!TextUtils.isEmpty(mScheduleDetail.client.client_name)) {
				clientname.setText(TextUtils
						.isEmpty(mScheduleDetail.client.client_name) ? ""
						: mScheduleDetail.client.client_name);
			}
		}

		note.setText(TextUtils.isEmpty(mScheduleDetail.description) ? "暂无描述内容"
				: mScheduleDetail.description);
		// Posted so it runs after layout, when getLineCount reflects the real wrapped lines. A
		// 5-line note is clamped to 3 lines with "more" shown; a note of 3 lines or fewer shows
		// neither toggle.
		note.post(new Runnable() {
			@Override
			public void run() {
				if (note.getLineCount() <= 3) {
					more.setVisibility(View.GONE);
					less.setVisibility(View.GONE);
				} else {
					note.setMaxLines(3);
					more.setVisibility(View.VISIBLE);
					less.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Starts true and is cleared only after the last house page is processed, so complete actions
	 * cannot run before houseInfoList and the adapter exist.
	 */
	private boolean requesting = true;
	private boolean newSurvey;
	/**
	 * Both come from the server's pagination data in the house list response.
	 */
	private int currentPage;
	private int totalPage;
	private int position = 0;

	/**
	 * Restores the window background to full opacity when a popup window closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			DisplayUtil.setBackgroundAlpha(((Activity) mContext), 1.0f);
		}

	}

	private PopupWindow mobilePopupWindow;
	private MobileListAdapter mobileListAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.message:
			goActivity(MsgActivity.class);
			break;
		case R.id.callclient:
			isPressClientCall = true;
			break;
		case R.id.complete:
			// Ignored while houses are still loading, because complete() reads the adapter and
			// houseInfoList.
			if (requesting)
				return;

			complete();

			break;
		case R.id.more:
			// 100 lines serves as an expanded view; "less" returns the note to 3 lines.
			note.setMaxLines(100);
			more.setVisibility(View.GONE);
			less.setVisibility(View.VISIBLE);
			break;
		case R.id.less:
			note.setMaxLines(3);
			more.setVisibility(View.VISIBLE);
			less.setVisibility(View.GONE);
			break;
		case R.id.wuxiao:
			cancleSchedule();
			break;
		case R.id.ll_client:
			if (mScheduleDetail == null || mScheduleDetail.client == null)
				return;

			startActivity(new Intent(this, ClientDetailActivity.class).putExtra(
					"id", mScheduleDetail.client.client_id));

			break;
		}
	}

	/**
	 * Builds a bundle with the schedule id and branches on type_name. 带看 needs at least one
	 * checked house; 实勘 and 磋商 use the first loaded house. Any other type opens nothing but still
	 * sets the result.
	 */
	private void complete() {
		Bundle bundle = new Bundle();
		bundle.putInt("schedule_id", mScheduleDetail.id);

		if ("带看".equals(mScheduleDetail.type_name)) {
			if (houseListScheduleAdapter.getCheckedHouseInfo() == null
					|| houseListScheduleAdapter.getCheckedHouseInfo().size() == 0) {
				// Returns before setResult, so no result is set when no house is checked.
				AlertToast("请选择添加跟进房源");
				return;
			} else {

				bundle.putString("type", "DK");
				bundle.putString("clientId", "" + mScheduleDetail.client.client_id);
				bundle.putString("clientUuid", mScheduleDetail.client.client_uuid);
				bundle.putString("clientName", mScheduleDetail.client.client_name);
				bundle.putString("clientGender", mScheduleDetail.client.client_gender);
				bundle.putString("category", mScheduleDetail.client.category);
				bundle.putBoolean("if_view_client_name",
						mScheduleDetail.if_view_client_name);

				bundle.putInt("schedule_id", mScheduleDetail.id);
				bundle.putInt("flag", 1);
				// The cast requires the adapter to return an ArrayList; any other List type throws
				// ClassCastException.
				bundle.putParcelableArrayList("houselist", (ArrayList<GetHouseListResult.HouseInfo>) houseListScheduleAdapter.getCheckedHouseInfo());
				startActivity(new Intent(this, LookHouseActivity.class)
						.putExtra("bundle", bundle));
			}

		} else if ("实勘".equals(mScheduleDetail.type_name)) {
			// Requires at least one loaded house; an empty list throws IndexOutOfBoundsException.
			GetHouseListResult.HouseInfo info = houseInfoList.get(0);
			bundle.putString("houseId", "" + info.getId());
			bundle.putString("houseUuid", info.getUuid());
			bundle.putString("community_id", "" + info.communityId);
			bundle.putString("category", info.category);
			bundle.putString("type", "SK");
			bundle.putString("community_type", info.communityType);
			bundle.putString("room", info.room);
			bundle.putString("hall", info.hall);
			bundle.putString("toilet", info.toilet);
			bundle.putString("balcony", info.balcony);
			bundle.putString("kitchen", info.kitchen);
			startActivity(new Intent(this, newSurvey ? MeasureTrackNewActivity.class : MeasureTrackActivity.class).putExtra("bundle", bundle));

		} else if ("磋商".equals(mScheduleDetail.type_name)) {
			GetHouseListResult.HouseInfo info = houseInfoList.get(0);
			bundle.putString("houseId", "" + info.getId());
			bundle.putString("houseUuid", info.getUuid());
			bundle.putInt("house_community_id", info.communityId);
			bundle.putString("category", info.category);
			bundle.putString("type", "CS");
			bundle.putString("clientId", "" + mScheduleDetail.client.client_id);
			bundle.putString("clientUuid", mScheduleDetail.client.client_uuid);
			bundle.putString("from", "client");
			startActivity(new Intent(this, DiscussTrackActivity.class).putExtra("bundle", bundle));

		}
		// Result code 7 is the same code a successful cancellation sets before finishing.
		setResult(7);

	}

	private CustomDialog.Builder builder;
	private AlertDialog dialog;

	/**
	 * Inflates dialog_wuxiao and wraps it in a new AlertDialog from the shared builder. The dialog
	 * field is reassigned on each call, and both buttons dismiss whichever dialog the field
	 * currently holds.
	 */
	private void cancleSchedule() {
		View view = View.inflate(this, R.layout.dialog_wuxiao, null);
		final EditText input = (EditText) view.findViewById(R.id.reason);
		TextView ok = (TextView) view.findViewById(R.id.positiveButton);
		TextView cancle = (TextView) view.findViewById(R.id.negativeButton);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = input.getText().toString().trim();
				// The reason is measured after trimming, e.g. "  abc  " becomes 3 characters and
				// is rejected, and the dialog stays open.
				if (reason.length() < 10) {
					AlertToast("请输入至少于10个字的原因");
				} else {
					// The input dialog is dismissed before the request so that only the progress
					// dialog is visible.
					dialog.dismiss();
					showProgressDialog();
					mTrackRequest.cancleSchedule(reason, mScheduleDetail.id,
							BaseEntity.class,
							new OkHttpCallback<BaseEntity>() {

								@Override
								public void onResponse(
										HttpResponse<BaseEntity> response) {
									hideProgressDialog();
									// Only HTTP 200 counts as success; this finishes the activity
									// with result code 7.
									if (response.response.code() == 200) {
										AlertToast("取消预约成功");
										setResult(7);
										finish();
									} else {
										AlertToast(getString(R.string.network_error));
										LogUtil.d(
												"devtag",
												"onError:"
														+ response.response
																.code()
														+ response.response
																.message());
									}
								}

								@Override
								public void onFailure(Call call, IOException e) {
									hideProgressDialog();
									// An exception whose message equals this literal has that
									// message shown as-is; any other message is replaced by the
									// network_error string.
									AlertToast("网络不可用,请检查网络"
											.equals(e.getMessage()) ? e.getMessage()
											: getString(R.string.network_error));
									LogUtil.d("devtag",
											"onFailure:" + e.getMessage());
								}
							});
				}

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = adb.create();
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * With an empty id it returns without a progress dialog, and the content stays hidden.
	 */
	private void getScheduleDetail() {
		if (TextUtils.isEmpty(scheduleID)) {
			return;
		}
		showProgressDialog();
		mTrackRequest.getScheduleDetail(scheduleID,
				GetScheduleDetailResult.class,
				new OkHttpCallback<GetScheduleDetailResult>() {

					@Override
					public void onResponse(
							HttpResponse<GetScheduleDetailResult> response) {
						hideProgressDialog();
						// When OkHttpUtil.checkCode rejects the result, the response is dropped
						// here; the progress dialog is already hidden and the content stays
						// hidden.
						if (!OkHttpUtil.checkCode(response.result, mContext))
							return;
						if (response.response.code() == 200) {
							maincontent.setVisibility(View.VISIBLE);

							mScheduleDetail = response.result.scheduleDetail;
							initDetail();
						} else {
							maincontent.setVisibility(View.GONE);
							AlertToast(getString(R.string.network_error));
							LogUtil.d("devtag", "onError: "
									+ response.response.code());
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						maincontent.setVisibility(View.GONE);

						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : getString(R.string.network_error));
						LogUtil.d("devtag", "onFailure: " + e.getMessage());
					}
				});
	}

	/**
	 * Fetches one page and chains the next from the callback. For example, with 3 total pages,
	 * responses for pages 1 and 2 request pages 2 and 3, and page 3 builds the list. Without a
	 * schedule id or source ids it returns at once, so requesting stays true.
	 */
	private void getScheduleDetailHouseList(int currentPage) {
		if (TextUtils.isEmpty(scheduleID) || idList.size() == 0) {
			return;
		}

		mTrackRequest.getScheduleDetailHouseList(scheduleID, currentPage,
				idList, GetScheduleDetailHouseList.class,
				new OkHttpCallback<GetScheduleDetailHouseList>() {

					@Override
					public void onResponse(
							HttpResponse<GetScheduleDetailHouseList> response) {
						if (!OkHttpUtil.checkCode(response.result, mContext))
							return;
						if (response.response.code() == 200) {
							// Qualified names are needed because the currentPage parameter shadows
							// the field; the server's reported page, not the requested one, drives
							// the next request.
							ScheduleDetailActivity.this.currentPage = response.result.meta.pagination.currentPage;
							ScheduleDetailActivity.this.totalPage = response.result.meta.pagination.totalPages;
							LogUtil.d("devtag", "currentPage:  "
									+ ScheduleDetailActivity.this.currentPage
									+ "  totalPage:  "
									+ ScheduleDetailActivity.this.totalPage);
							houseInfoList.addAll(response.result.data);
							// Keep loading pages until all houses are fetched
							if (totalPage > ScheduleDetailActivity.this.currentPage) {
								getScheduleDetailHouseList(ScheduleDetailActivity.this.currentPage + 1);
							} else {
								requesting = false;
								initHouseList(houseInfoList);
							}
						} else {
							// A non-200 page also stops the chain, leaving requesting true and no
							// list built.
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						// A failed page stops the chain: requesting stays true and no house list
						// is built, so the user is told.
						AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : getString(R.string.network_error));
						System.out.println("======llll");
					}
				});
	}

	private HouseListScheduleAdapter houseListScheduleAdapter;

	private List<SourceIds> sourceIdsList;

	/**
	 * Called once, after the final page, with all accumulated houses; the adapter also receives
	 * the source ids, check mode and the schedule's if_show_change flag.
	 */
	private void initHouseList(List<GetHouseListResult.HouseInfo> houseInfoList) {
		
		if (houseInfoList != null) {
			houseListScheduleAdapter = new HouseListScheduleAdapter(
					mContext, scheduleID, houseInfoList, sourceIdsList,
					isCheckMode, mScheduleDetail.if_show_change);
			houselist.setAdapter(houseListScheduleAdapter);
		}

	}

}
