/*
 * Lets the user pick a client from a paged, searchable list and return the choice to the caller.
 * init normalises the intent's from extra and loads page 1 with no name filter. Every change in
 * the search box clears the rows and reloads page 1, and a pull-down refresh also reloads page 1.
 * Scrolling to the bottom requests the next page until currentPage reaches totalPage. All loads go
 * through search, whose callback fills list, creates the adapter on first use and toggles the
 * empty image. Tapping a row finishes with result code 100 and the row's name, uuid and id.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.ClientListAdapter;
import com.galvomex.agent.entity.ClientInfo;
import com.galvomex.agent.entity.GetClientListResult;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SearchClientActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack,
		SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.search)
	private EditText search;

	@ViewInject(R.id.listview)
	private MyPullUpListView listview;

	@ViewInject(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout swipeRefreshLayout;

	@ViewInject(R.id.empty)
	private ImageView empty;

	/**
	 * Backing list handed to the adapter by reference, so it is cleared and appended in place
	 * rather than replaced; the adapter only redraws after notifyDataSetChanged.
	 */
	private List<ClientInfo> list = new ArrayList<>();

	/**
	 * Both are copied from the pagination block of the last 200 response and drive
	 * scrollBottomState; before any response both are 0, so a bottom scroll then only shows the
	 * finished footer.
	 */
	private int currentPage;
	private int totalPage;
	private ClientListAdapter clientListAdapter;

	private ClientRequest clientRequest;

	private String category;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcustom);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("选择客户");
		search.setHint("输入客户名称");

		if (getIntent() != null) {
			from = getIntent().getStringExtra("from");
			LogUtil.d("devlog", from);
			// Any value other than the two exact rent or sale strings is normalised to the
			// combined rent-and-sale value.
			if (!from.equals("出租") && !from.equals("出售")) {
				from = "租售";
			}
		}

		clientRequest = new ClientRequest(mContext);
		// First load: page 1 with no name filter.
		search(1, null);
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		listview.initBottomView();
		listview.setMyPullUpListViewCallBack(this);
		swipeRefreshLayout.setOnRefreshListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// position indexes list directly, which holds because the adapter is built over
				// this same list object.
				bundle.putString("resultName", list.get(position).name);
				bundle.putString("resultUuid", list.get(position).uuid);
				bundle.putString("resultId", list.get(position).id + "");
				intent.putExtra("bundle", bundle);
				// The values travel inside a nested bundle under the key bundle with result code
				// 100, so the caller must unwrap that bundle to read them.
				setResult(100, intent);
				finish();
			}
		});

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both branches clear the visible rows at once before reloading; an empty box
				// sends a null name, whereas refresh and paging pass the empty string from
				// getText.
				if (s.length() == 0) {
					list.clear();
					if (clientListAdapter != null) {
						clientListAdapter.notifyDataSetChanged();
					}
					search(1, null);
				} else {
					list.clear();
					if (clientListAdapter != null) {
						clientListAdapter.notifyDataSetChanged();
					}
					search(1, search.getText().toString());
				}
			}
		});
	}

	/**
	 * page is 1-based; the page number reported back by the server, not this argument, becomes
	 * currentPage.
	 */
	private void search(int page, String name) {
		showProgressDialog();
		clientRequest.searchClientList(page, name, GetClientListResult.class,
				new OkHttpCallback<GetClientListResult>() {
					@Override
					public void onResponse(HttpResponse<GetClientListResult> result) {
						hideProgressDialog();
						if (!OkHttpUtil.checkCode(result.result, mContext)) {
							return;
						}
						// Only a 200 updates paging and rows; any other code removes the footer
						// and shows the generic network error.
						if (result.response.code() == 200) {
							currentPage = result.result.meta.pagination.currentPage;
							totalPage = result.result.meta.pagination.totalPages;
							LogUtil.d("devlog", "currentPage: " + currentPage + "    totalPage: " + totalPage);
							// Page 1 replaces the rows and later pages append, e.g. page 2 of 3
							// adds its clients after those of page 1.
							if (currentPage == 1) {
								list.clear();
							}
							list.addAll(result.result.clientList);
							// The adapter is created on the first successful response over list
							// itself; later responses only notify it.
							if (clientListAdapter == null) {
								clientListAdapter = new ClientListAdapter(mContext, list);
								listview.setAdapter(clientListAdapter);
							} else {
								clientListAdapter.notifyDataSetChanged();
							}

							if (list.size() == 0) {
								empty.setVisibility(View.VISIBLE);
							} else {
								empty.setVisibility(View.GONE);
							}
						} else {
							listview.removefooterView();
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call request, IOException exception) {
						hideProgressDialog();
						// Only the exact network-unavailable message is shown as is; any other or
						// empty message falls back to the generic network error string.
						listview.removefooterView();
						AlertToast(!TextUtils.isEmpty(exception.getMessage())
								&& "网络不可用,请检查网络".equals(exception.getMessage()) ?
								exception.getMessage() : getString(R.string.network_error));
					}
				});
	}

	@Override
	public void scrollBottomState() {
		listview.post(new Runnable() {
			@Override
			public void run() {
				// Example: after page 2 of 3 a bottom scroll asks for page 3; after page 3 of 3 it
				// only shows the finished footer.
				if (currentPage >= totalPage) {
					listview.setFinishFooter();
				} else {
					listview.setResetFooter();
					search(currentPage + 1, search.getText().toString());
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				search(1, search.getText().toString());
				// The spinner is stopped right after the request is issued, not when it returns;
				// the progress dialog shown by search covers the wait.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
}
