/*
 * Shows one announcement whose id arrives in the launching intent. `init` fetches it through
 * `AnnouncementRequest`, and `initAnnouncementDetail` fills the header fields, renders the HTML
 * description in a WebView, builds a two-column grid of commission reason/person pairs, and shows
 * the pin and unpin buttons according to the returned permissions. The pin, unpin and delete
 * buttons each call the server. On success code 1000 they set result 2 so the caller can refresh,
 * and pin and unpin reload the detail while delete closes the screen. Modify opens the edit
 * screen, whose result 2 triggers the same reload.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.AnnouncementDetail;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetAnnouncementDetailResult;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.DividerGridItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AnnouncementDetailActivity extends BaseActivity {

    @ViewInject(R.id.Title)
    private TextView Title;
    @ViewInject(R.id.detail)
    private WebView detail;
    @ViewInject(R.id.publisher)
    private TextView publisher;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.mobile)
    private TextView mobile;
    @ViewInject(R.id.views)
    private View view;
    @ViewInject(R.id.gridview)
    private RecyclerView gridView;
    /**
     * Flat list of cell texts: a header pair first, then one type and one person per commission
     * entry. The grid adapter reads this same list instance.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * Null until the first successful load, and checked there so the divider decoration is added
     * only once.
     */
    private RecyclerViewGridAdapter personAdapter;
    @ViewInject(R.id.ll_content)
    private LinearLayout content;
    /**
     * Announcement id from the intent, 0 when the extra is missing; every request and the edit
     * screen use it.
     */
    private int ID;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottom;
    @ViewInject(R.id.stick)
    private TextView stick;
    @ViewInject(R.id.delete)
    private TextView delete;


    @ViewInject(R.id.modify)
    private TextView modify;
    @ViewInject(R.id.cancleStick)
    private TextView cancleStick;

    private AnnouncementRequest announcementRequest;
    /**
     * Latest successfully loaded detail, replaced on each refresh.
     */
    private AnnouncementDetail announcementDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcementdetail);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("公告详情");
        ID = getIntent().getIntExtra("id", 0);
        announcementRequest = new AnnouncementRequest(mContext);
        // The first load passes true, so the content stays hidden behind a progress dialog until
        // data arrives.
        getAnnouncementDetail(true);

    }

    /**
     * 获取公告详情
     */
    private void getAnnouncementDetail(final boolean isShowDialog) {
        // With false, as after pin or unpin, the old content stays visible while the reload runs.
        if (isShowDialog) {
            content.setVisibility(View.GONE);
            showProgressDialog();
        }
        announcementRequest.getAnnouncementDetail(ID, GetAnnouncementDetailResult.class, new OkHttpCallback<GetAnnouncementDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetAnnouncementDetailResult> response) {
                hideProgressDialog();
                // A usable response needs HTTP 200 plus a non-null body and data. Otherwise a
                // generic error toast is shown and, on the first load, the content stays hidden.
                if (response.response.code() == 200 && response.result != null &&
                        response.result.data != null) {
                    announcementDetail = response.result.data;
                    content.setVisibility(View.VISIBLE);
                    initAnnouncementDetail();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message text is shown as is; any other
                // exception message becomes the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initAnnouncementDetail() {
        Title.setText(announcementDetail.title);
        publisher.setText(announcementDetail.org_name);
        mobile.setText(announcementDetail.mobile);
        date.setText(announcementDetail.created_at);
        // Base comes from preferences, falling back to the default, with "announcement/" and the
        // id appended; for id 42 it ends in "announcement/42". The WebView resolves relative links
        // in the description against it.
        String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL) + "announcement/" + ID;
        WebSettings webSettings = detail.getSettings();
        //隐藏水平的滚动条
        detail.setHorizontalScrollBarEnabled(false);
        detail.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //设置中等字号
        int textSize = (int) getResources().getDimension(R.dimen.text_size_middle);
        webSettings.setSupportZoom(true);
        // A fixed 100 percent text zoom keeps the system font scale from changing the page text.
        // The default size comes from a dimension truncated to int.
        webSettings.setTextZoom(100);
        webSettings.setDefaultFontSize(textSize);
        // Both steps make the WebView transparent so the layout background shows behind the HTML.
        detail.getBackground().setAlpha(0);
        detail.setBackgroundColor(Color.TRANSPARENT);
        detail.setWebChromeClient(new WebChromeClient());
        detail.loadDataWithBaseURL(baseUrl, announcementDetail.description, "text/html", "utf-8", null);
        // Cleared first so a refresh replaces the cells instead of appending a second copy.
        mDatas.clear();
        // When `commission_info` is null, the grid is left empty and the section visibility is not
        // changed. With two entries the list gets 6 cells: two headers, then type and person for
        // each, which fill 3 rows of 2 columns.
        if (announcementDetail.commission_info != null) {
            if (announcementDetail.commission_info.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                mDatas.add("分佣原因");
                mDatas.add("分佣人");
                for (AnnouncementDetail.CommionInfo commionInfo : announcementDetail.commission_info) {
                    mDatas.add(commionInfo.type);
                    mDatas.add(commionInfo.person);
                }
            }
        }

        // Adding the decoration on every refresh would stack duplicate dividers.
        if (personAdapter == null) {
            gridView.addItemDecoration(new DividerGridItemDecoration(this, 2));
        }
        // A new adapter over the same list is set on each load.
        personAdapter = new RecyclerViewGridAdapter(this, mDatas);
        gridView.setAdapter(personAdapter);
        PhotoLayoutManage layoutManage = new PhotoLayoutManage(this, 2);
        layoutManage.setAutoMeasureEnabled(false);
        gridView.setHasFixedSize(false);
        gridView.setLayoutManager(new GridLayoutManager(this, 2));

        // A null permissions object leaves the bottom bar as it was. The bar appears if either
        // flag is set, and each button follows its own flag. Delete and modify visibility are not
        // touched here.
        AnnouncementDetail.Permissions permissions = announcementDetail.permissions;
        if (permissions != null) {
            if (permissions.if_cancel_top || permissions.if_top) {
                bottom.setVisibility(View.VISIBLE);
                if (permissions.if_top) {
                    stick.setVisibility(View.VISIBLE);
                } else {
                    stick.setVisibility(View.GONE);
                }

                if (permissions.if_cancel_top) {
                    cancleStick.setVisibility(View.VISIBLE);
                } else {
                    cancleStick.setVisibility(View.GONE);
                }

            } else {
                bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds each string in the shared list to one text cell, position for position. With two
     * spans, even positions land in the left column and odd ones in the right.
     */
    public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.MyViewHolder> {
        private LayoutInflater mInflater;
        private List<String> mDatas;

        public RecyclerViewGridAdapter(Context context, List<String> data) {
            mInflater = LayoutInflater.from(context);
            mDatas = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_text_grid, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.left.setText(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView right;
            public TextView left;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Only the left text view is looked up and bound in this holder.
                left = (TextView) itemView.findViewById(R.id.blackText);
            }
        }

    }

    /**
     * Grid layout manager that sizes the list to the first item's measured height.
     */
    public class PhotoLayoutManage extends GridLayoutManager {

        public PhotoLayoutManage(Context context, int spanCount) {
            super(context, spanCount);
        }


        /**
         * Measures item 0, then takes the width from the spec and the height from that item. If
         * fetching or measuring it throws, as can happen with no items, it falls back to the
         * default measurement.
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            try {
                View itemView = recycler.getViewForPosition(0);
                if (itemView != null) {
                    measureChild(itemView, widthSpec, heightSpec);
                    int measureWidth = View.MeasureSpec.getSize(widthSpec);
                    int measureHeight = itemView.getMeasuredHeight();
                    setMeasuredDimension(measureWidth, measureHeight);
                }
            } catch (Exception e) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }

    }

    /**
     * List adapter showing each commission entry as "type:" on the left and the person on the
     * right.
     */
    public class PersonAdapter extends BaseListAdapter<AnnouncementDetail.CommionInfo> {
        private int mParentPosition;

        public PersonAdapter(Context context) {
            super(context);
        }

        public void setParentPosition(int parentPosition) {
            this.mParentPosition = parentPosition;
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated without a parent, and the holder stores itself as the view's
            // tag. A recycled row gets its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_grid, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.left.setText(mDatas.get(position).type + ":");
            holder.right.setText(mDatas.get(position).person);

            return convertView;
        }

        class ViewHolder {
            public ViewHolder(View convertView) {
                left = (TextView) convertView.findViewById(R.id.blackText);
                right = (TextView) convertView.findViewById(R.id.grayText);
                convertView.setTag(this);
            }

            TextView left;
            TextView right;
        }


    }

    /**
     * xUtils binds clicks on these four views to this method, which dispatches on the view id.
     */
    @Event(value = {R.id.stick, R.id.modify, R.id.cancleStick,R.id.delete})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.stick:
                stickAnnouncement();
                break;
            case R.id.modify:
                // Request code 0. `onActivityResult` reacts only to the result code, not to the
                // request code.
                startActivityForResult(new Intent(mContext, UpdateAnnouncementActivity.class).putExtra("id", ID), 0);
                break;
            case R.id.cancleStick:
                cancleStickAnnouncement();
                break;
            case R.id.delete:
                deleteAnnouncement();
                break;
        }
    }

    /**
     * 通知置顶
     */
    private void stickAnnouncement() {
        showProgressDialog();
        announcementRequest.stickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // On HTTP 200 the server message is toasted whatever the code. Only 1000 reloads
                // without a dialog and sets result 2 for the caller.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {

                        getAnnouncementDetail(false);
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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));

            }
        });
    }

    /**
     * 取消置顶
     */
    private void cancleStickAnnouncement() {
        showProgressDialog();
        announcementRequest.cancleStickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Same success handling as pinning: reload quietly and report result 2.
                    if (response.result.code == 1000) {
                        getAnnouncementDetail(false);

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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));

            }
        });
    }

    /**
     * 删除公告
     */
    private void deleteAnnouncement() {
        showProgressDialog();
        announcementRequest.deleteStickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // On success, result 2 is set before finishing so the list screen refreshes.
                    // The server message toast is still shown after `finish()`.
                    if (response.result.code == 1000) {
                        setResult(2);
                        finish();
                    }
                    AlertToast(response.result.message);

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 要求刷新
        if (resultCode == 2) {
            getAnnouncementDetail(false);
            setResult(2);
        }
    }


}
