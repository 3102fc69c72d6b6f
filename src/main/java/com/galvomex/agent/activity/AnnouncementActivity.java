/*
 * Shows a paged, searchable list of announcements, with swipe actions to edit, pin, unpin or
 * delete each one. Pull-to-refresh calls onRefresh, which loads page 1. Scrolling to the bottom
 * calls scrollBottomState, which loads the next page until the server's page count is reached. A
 * popup search window writes title, publisher and type filters into one shared
 * AnnouncemenSearchParam, and every list request sends that object. Successful changes here, or a
 * result code of 2 from a child screen, trigger a refresh and pass result code 2 back to this
 * screen's caller.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AnnouncementAdapter;
import com.galvomex.agent.adapter.ObjectSingleListAdapter;
import com.galvomex.agent.entity.AnnouncemenSearchParam;
import com.galvomex.agent.entity.AnnouncementDetail;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.GetAnnouncementListResult;
import com.galvomex.agent.entity.GetAnnouncementOptionsResult;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 公告列表
 *
 */

public class AnnouncementActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack, SwipeMenuListView.OnMenuItemClickListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * Created on the first successful list response and bound to announcementList, so later pages
     * only need notifyDataSetChanged.
     */
    private AnnouncementAdapter announcementAdapter;
    /**
     * Grid items built once from announcementOptions; each option string is used for both text
     * fields of its BaseObject.
     */
    private List<BaseObject> announcementTypes = new ArrayList<>();
    private ObjectSingleListAdapter mAnnouncementTypeAdapter;
    private PopupWindow mSearchWindow;
    /**
     * Built with the popup's content in showSearchWindow, so it is null until the search window
     * has been opened once.
     */
    GridView mAnnouncementTypeGrid;
    EditText searchTitle, searchPublisher;
    /**
     * Shared by the adapter and the list view; page 1 replaces its contents and later pages are
     * appended to it.
     */
    private List<AnnouncementDetail> announcementList = new ArrayList<>();
    private AnnouncementRequest announcementRequest;
    /**
     * Cached type options from the server; while null, opening search fetches them again.
     */
    private List<String> announcementOptions;
    /**
     * Both page fields come from the last successful list response's pagination block and decide
     * whether scrolling loads more.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Filter state read by every list request; the text watchers, the type grid and resetSearch
     * all change it.
     */
    private AnnouncemenSearchParam mSearchParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("公告");
        message.setImageResource(R.mipmap.search);
        message.setVisibility(View.VISIBLE);
        announcementRequest = new AnnouncementRequest(mContext);
        mSearchParam = new AnnouncemenSearchParam();
        // Starts with the list as the pull target; the empty image can replace it later when a
        // page comes back empty.
        swipeRefreshLayout.setRefreshView(listview);
        // Posted so the first refresh runs after the layout has been queued, not in the middle of
        // init.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        listview.setOnMenuItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The window must be shown before the options are loaded, because showOptions sets the
            // adapter on the grid that showSearchWindow creates.
            case R.id.message:
                showSearchWindow();
                getAnnouncementOptions();
                break;
            case R.id.txt_confirm:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                // Confirming only closes the popup and reloads page 1; the filters were already
                // written into mSearchParam as the user typed or tapped.
                swipeRefreshLayout.refresh();
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 公告类型选项
     */
    private void getAnnouncementOptions() {
        // Options are fetched at most until one call succeeds; after that the cached list is
        // reused with no request.
        if (announcementOptions == null) {
            showProgressDialog();
            announcementRequest.getAnnouncementOptions(GetAnnouncementOptionsResult.class, new OkHttpCallback<GetAnnouncementOptionsResult>() {

                @Override
                public void onResponse(HttpResponse<GetAnnouncementOptionsResult> response) {
                    hideProgressDialog();
                    // Both a 200 status and a parsed body are required; otherwise the options stay
                    // null and the next open tries again.
                    if (response.response.code() == 200 && response.result != null) {
                        announcementOptions = response.result.announcement;
                        showOptions();
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    // The exception message is shown as is only when it equals this exact text;
                    // any other failure shows the generic network error string.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                            : getString(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }
    }


    private void showOptions() {
        // The size check keeps repeated opens from adding the same options again once the grid
        // list is filled.
        if (announcementTypes.size() == 0 && announcementOptions != null) {
            for (String item : announcementOptions) {
                announcementTypes.add(new BaseObject(0, item, item));
            }
        }
        // The adapter is bound only once, because the grid is built only once with the popup.
        if (mAnnouncementTypeAdapter == null) {
            mAnnouncementTypeAdapter = new ObjectSingleListAdapter(mContext, announcementTypes);
            mAnnouncementTypeGrid.setAdapter(mAnnouncementTypeAdapter);
        }
    }

    /**
     * 公告列表
     *
     * @param page 页数
     */
    private void getAnnouncementList(int page) {
        announcementRequest.getAnnouncementList(page, mSearchParam, GetAnnouncementListResult.class, new OkHttpCallback<GetAnnouncementListResult>() {
            @Override
            public void onResponse(HttpResponse<GetAnnouncementListResult> response) {
                // Ends the pull animation first, so the spinner stops even when checkCode rejects
                // the response.
                swipeRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    currentPage = response.result.meta.pagination.currentPage;
                    totalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("devuser", "currentPage: " + currentPage + "    totalPage: " + totalPage);
                    // A page 1 response replaces the list, so a refresh or a new search does not
                    // keep rows from old filters.
                    if (currentPage == 1) {
                        announcementList.clear();
                    }
                    announcementList.addAll(response.result.data);
                    if (announcementAdapter == null) {
                        announcementAdapter = new AnnouncementAdapter(mContext, announcementList);
                        listview.setAnnouncementAdapter(announcementAdapter, announcementList);
                    } else {
                        announcementAdapter.notifyDataSetChanged();
                    }
                    // With no rows the empty image becomes the pull target, so the user can still
                    // pull to refresh while the list is hidden.
                    if (announcementList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    // Removing the footer on failure stops the load-more indicator from spinning
                    // with no request running.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    private void showSearchWindow() {
        if (mSearchWindow == null) {
            View contentViewSearch = getLayoutInflater().inflate(R.layout.search_layout_announcement, null);
            int[] location = new int[2];
            mTitleView.getLocationInWindow(location);
            // The popup fills the space below the title bar. For example, a 1920 px screen with
            // the title at y 72 and 144 px tall gives 1920 - 72 - 144 - 1 = 1703 px.
            int height = ScreenUtils.getScreenHeight(mContext) - location[1] - mTitleView.getHeight() - 1;
            // The final true makes the popup focusable, so its text fields can take keyboard
            // input.
            mSearchWindow = new PopupWindow(contentViewSearch, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            TextView confirmButton = (TextView) contentViewSearch.findViewById(R.id.txt_confirm);
            TextView resetButton = (TextView) contentViewSearch.findViewById(R.id.txt_reset);
            View blank = contentViewSearch.findViewById(R.id.view_blank);
            confirmButton.setOnClickListener(this);
            resetButton.setOnClickListener(this);
            blank.setOnClickListener(this);
            // The grid shares this activity's item listener with the list; onItemClick tells them
            // apart by the parent view's id.
            mAnnouncementTypeGrid = (GridView) contentViewSearch.findViewById(R.id.gv_anouncement_type);
            mAnnouncementTypeGrid.setOnItemClickListener(this);
            searchTitle = (EditText) contentViewSearch.findViewById(R.id.searchTitle);
            searchPublisher = (EditText) contentViewSearch.findViewById(R.id.searchPublisher);
            searchTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that is empty after trimming clears the filter to null instead of
                    // storing an empty or blank keyword.
                    if (s.toString().trim().length() > 0) {
                        mSearchParam.keywords = s.toString().trim();
                    } else {
                        mSearchParam.keywords = null;
                    }
                }
            });

            searchPublisher.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the title field: a blank publisher is stored as null.
                    if (s.toString().trim().length() > 0) {
                        mSearchParam.publisher = s.toString().trim();
                    } else {
                        mSearchParam.publisher = null;
                    }
                }
            });
            mSearchWindow.setAnimationStyle(R.style.AnimationPop);
            mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Runs on every show, not only the first; ADJUST_NOTHING stops the keyboard from resizing
        // the popup.
        mSearchWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * 重置条件
     */
    private void resetSearch() {
        // Only called from the reset button inside the popup, so both text fields exist by then.
        // Setting the text to null also runs the watchers, which clear the same fields again.
        searchTitle.setText(null);
        searchPublisher.setText(null);
        // Only clears the filters; the list itself keeps its old results until the user confirms.
        mSearchParam.type = null;
        mSearchParam.keywords = null;
        mSearchParam.publisher = null;
        if (mAnnouncementTypeAdapter != null) {
            // Passing -1 asks the adapter to show no grid item as selected, matching the cleared
            // type.
            mAnnouncementTypeAdapter.updateStatusUI(-1);
        }
        AlertToast("已重置条件");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_anouncement_type:
                // The adapter's selection decides the filter; if it reports no selected object
                // afterwards, the type filter is cleared.
                mAnnouncementTypeAdapter.updateStatusUI(position);
                BaseObject selectedType = mAnnouncementTypeAdapter.getSelectedObject();
                if (selectedType != null) {
                    mSearchParam.type = selectedType.alias;
                } else {
                    mSearchParam.type = null;
                }
                break;
            case R.id.listview:
                // Request code 0 here and 1 for editing are not checked; onActivityResult
                // refreshes only on the child's result code.
                startActivityForResult(new Intent(mContext, AnnouncementDetailActivity.class).putExtra("id", announcementList.get(position).id), 0);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The action is chosen by the tapped menu item's title, compared with four fixed strings;
        // a title matching none of them does nothing but is still reported as handled.
        String title = menu.getMenuItems().get(index).getTitle();
        if ("编辑".equals(title)) {
            startActivityForResult(new Intent(mContext, UpdateAnnouncementActivity.class).putExtra("id", announcementList.get(position).id), 1);
        } else if ("置顶".equals(title)) {
            stickAnnouncement(announcementList.get(position).id);
        } else if ("取消置顶".equals(title)) {
            cancleStickAnnouncement(announcementList.get(position).id);
        } else if ("删除".equals(title)) {
            deleteAnnouncement(announcementList.get(position).id);
        }
        return true;
    }

    /**
     * 置顶公告
     *
     * @param announcementId 公告ID号
     */
    private void stickAnnouncement(int announcementId) {
        // The pin, unpin and delete handlers share one pattern: a 200 status with business code
        // 1000 refreshes and sets result 2, and the server's message is shown for any 200 reply.
        showProgressDialog();
        announcementRequest.stickAnnouncement(announcementId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // A 200 reply with another business code still shows the server's message but
                    // leaves the list and the result unchanged.
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        // Result 2 tells the caller that announcements changed; onActivityResult
                        // uses the same value for child screens.
                        setResult(2);
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    /**
     * 取消置顶
     *
     * @param announcementId 公告ID号
     */
    private void cancleStickAnnouncement(int announcementId) {
        showProgressDialog();
        announcementRequest.cancleStickAnnouncement(announcementId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        setResult(2);
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    /**
     * 删除公告
     *
     * @param announcementId 公告ID号
     */
    private void deleteAnnouncement(int announcementId) {
        showProgressDialog();
        // The request method is deleteStickAnnouncement, but this handler is the one the delete
        // menu item calls.
        announcementRequest.deleteStickAnnouncement(announcementId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        setResult(2);
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Posting defers the load until after the current callback returns, instead of starting it
        // inside the layout's refresh dispatch.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // A refresh always starts again from page 1 with the current mSearchParam, so
                // confirming a search also resets paging.
                getAnnouncementList(1);
            }
        });
    }

    @Override
    public void scrollBottomState() {
        // Runs after a one-millisecond delay, once the scroll callback has returned.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: currentPage 2 and totalPage 3 requests page 3; after that, 3 >= 3 shows
                // the finished footer and requests nothing more. Before the first response both
                // are 0, so nothing loads.
                if (currentPage >= totalPage) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getAnnouncementList(currentPage + 1);
                }
            }
        }, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns 2 causes a reload, and the 2 is passed on so screens
        // further back refresh as well.
        if (resultCode == 2) {
            swipeRefreshLayout.refresh();
            setResult(2);
        }
    }
}
