/*
 * Shows the paged operation log of one key, whose id arrives as the "key_id" intent extra. The
 * first delayed window-focus callback starts a pull-to-refresh, and a pull resets to page 1 and
 * calls getLogInfo; scrolling to the bottom calls scrollBottomState, which asks getLogInfo for the
 * next page. Every response writes the server's pagination into curPager and totalPager and merges
 * rows into mKeyLogList, which the inner LogAdapter renders. The list view, the empty image and
 * the no-network image take turns being visible and being the view the refresh layout pulls on.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.KeyLog;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.KeyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 钥匙操作日志
 */
public class KeyLogActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,SwipeMenuListView.MyPullUpListViewCallBack {
	
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.list)
	private SwipeMenuListView listview;
	@ViewInject(R.id.empty)
	private ImageView empty;
	@ViewInject(R.id.nowifi)
	private ImageView nowifi;
	
	/**
	 * curPager is the last page the server reported loading, not the one requested;
	 * scrollBottomState compares it with totalPager to decide whether another page exists.
	 */
	private int curPager = 1;
	private int totalPager;
	/**
	 * The adapter is built on this same list instance, so clearing or appending here changes what
	 * the list shows.
	 */
	private List<KeyLog.Data> mKeyLogList = new ArrayList<KeyLog.Data>();
	private KeyRequest keyRequest;
	/**
	 * True only until the first delayed focus callback runs, so the automatic refresh happens at
	 * most once per activity.
	 */
	private boolean mRefreshed = true;
	private LogAdapter mLogAdapter;
	private String keyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_log);
	}

	@Override
	public void init() {
		super.init();
		title.setText("钥匙日志");
		keyRequest = new KeyRequest(mContext);
		
		Intent intent = getIntent();
		// Without a key id there is nothing to query, so the activity closes before any view is
		// set up.
		if(intent.getStringExtra("key_id") == null) {
			finish();
			return;
		} else {
			keyId = intent.getStringExtra("key_id");
		}
		
		listview.initBottomView();
		mLogAdapter = new LogAdapter(mContext,mKeyLogList);
		listview.setAdapter(mLogAdapter);
		swipeRefreshLayout.setRefreshView(listview);
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		swipeRefreshLayout.setOnRefreshListener(this);
		listview.setMyPullUpListViewCallBack(this);
	}

	@Override
	public void onRefresh() {
		// With no network, the no-wifi image becomes the pull target, so pulling on it tries
		// onRefresh again.
		if(!OkHttpUtil.checkNet(mContext)) {
			// 提示无网络
			nowifi.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshView(nowifi);
			swipeRefreshLayout.refreshFinish();
			return;
		}
		// Asking for page 1 makes the response handler clear the list instead of appending.
		curPager = 1;
		getLogInfo(curPager);
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs 50 ms after the focus change; mRefreshed is cleared even when focus was lost, so
		// only the first focus change, gained or lost, can start the initial refresh.
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(hasFocus) {
					if(mRefreshed) {
						if(OkHttpUtil.checkNet(mContext)) {
							swipeRefreshLayout.refresh();
						} else {
							// 初始化进入页面时,提示无网络
							nowifi.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							swipeRefreshLayout.setRefreshView(nowifi);
							swipeRefreshLayout.refreshFinish();
						}
					}
				}
				mRefreshed = false;
			}
		}, 50);
	}
	
	private void getLogInfo(final int pager) {
		keyRequest.getKeyLog(keyId,pager, KeyLog.class,new OkHttpCallback<KeyLog>() {

			@Override
			public void onResponse(HttpResponse<KeyLog> response) {
				swipeRefreshLayout.refreshFinish();
				switch (response.response.code()) {
				case 200 :
					LogUtil.i(KeyLog.class.getSimpleName(), new Gson().toJson(response.result));
					if(response.result != null){
						KeyLog.Meta meta = response.result.meta;
						// The server's pagination replaces both counters, so a later bottom scroll
						// requests current_page + 1.
						curPager = meta.pagination.current_page;
						totalPager = meta.pagination.total_pages;
						// Page 1 replaces the list and later pages append, e.g. 10 rows on page 1
						// plus 10 on page 2 give 20.
						if(pager == 1)
							mKeyLogList.clear();
						mKeyLogList.addAll(response.result.data);
						// An empty merged list swaps the list view for the empty image and makes
						// that image the pull target.
						if(mKeyLogList.size() == 0){
							nowifi.setVisibility(View.GONE);
							empty.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							swipeRefreshLayout.setRefreshView(empty);
						} else {
							nowifi.setVisibility(View.GONE);
							empty.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							// The adapter already exists after init, so normally only
							// setDataSource runs, with the same list.
							if (mLogAdapter == null) {
								mLogAdapter = new LogAdapter(mContext, mKeyLogList);
								listview.setAdapter(mLogAdapter);
							} else {
								mLogAdapter.setDataSource(mKeyLogList);
							}
							swipeRefreshLayout.setRefreshView(listview);
						}
					}
					break;
				default :
					// Any non-200 status drops the loading footer and shows the message from the
					// parsed result.
					listview.removefooterView();
					AlertToast(response.result.message);
					break;
				}
			}

			@Override
			public void onFailure(Call request, IOException e) {
				swipeRefreshLayout.refreshFinish();
				listview.removefooterView();
				// Only this exact network-unavailable message is shown as received; every other
				// failure gets the generic text.
				if("网络不可用,请检查网络".equals(e.getMessage())){
					AlertToast(e.getMessage());
				}else {
					AlertToast("获取日志失败");
				}
			}
			
		});
	}

	@Override
	public void scrollBottomState() {
		// 滚动到底部
		if(!OkHttpUtil.checkNet(mContext)) {
			// 提示无网络
			nowifi.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshView(nowifi);
			swipeRefreshLayout.refreshFinish();
			return;
		}
		listview.setResetFooter();
		// With curPager 2 and totalPager 3 a bottom scroll loads page 3; once the response sets
		// curPager to 3, the next scroll shows the finished footer.
		if(curPager < totalPager){
			getLogInfo(curPager+1);
		}else {
			listview.setFinishFooter();
		}
	}
	
	/**
	 * Parses the leading year-month-day of the timestamp and formats it again, so any time part
	 * after the date is dropped; a null or unparseable value yields "".
	 */
	private String resetTime(String time) {
		String rtime = "";
		if(time == null) return "";
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		try {
			rtime = sim.format(sim.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			if(e != null) return "";
		}
		
		return rtime;
	}
	
	/**
	 * Renders each log entry into an item_key_log row, showing status, organisation, subscriber,
	 * date and remark.
	 */
	class LogAdapter extends BaseListAdapter<KeyLog.Data>{

		public LogAdapter(Context mContext, List<KeyLog.Data> mDatas) {
			super(mContext, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The first use of a row inflates it and stores its holder in the tag; recycled rows
			// get the holder back without looking up views again.
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_log, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Null fields are shown as empty, so a reused row does not keep an earlier entry's text.
			if(mDatas.get(position) != null) {
				if(mDatas.get(position).status != null)
					holder.status.setText(mDatas.get(position).status);
				else
					holder.status.setText("");
				if(mDatas.get(position).org_name != null)
					holder.orgName.setText(mDatas.get(position).org_name);
				else
					holder.orgName.setText("");
				if(mDatas.get(position).remark != null)	{
					holder.remark.setText(mDatas.get(position).remark);
				} else {
					holder.remark.setText("");
				}
				// Only the date part of updated_at is shown, via resetTime.
				if(mDatas.get(position).updated_at != null)
					holder.updateAt.setText(resetTime(mDatas.get(position).updated_at));
				else
					holder.updateAt.setText("");
				if(mDatas.get(position).subscriber != null)
					holder.subscriber.setText(mDatas.get(position).subscriber);
				else
					holder.subscriber.setText("");
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView status;
			TextView orgName;
			TextView subscriber;
			TextView updateAt;
			TextView remark;
			
			public ViewHolder(View view) {
				status = (TextView) view.findViewById(R.id.status);
				orgName = (TextView) view.findViewById(R.id.org_name);
				subscriber = (TextView) view.findViewById(R.id.subscriber);
				updateAt = (TextView) view.findViewById(R.id.updated_at);
				remark = (TextView) view.findViewById(R.id.remark);
			}
		}

		/**
		 * Left empty; rows are refreshed only through getView.
		 */
		@Override
		public void updateUI(int position) {
			
		}
	}

}
