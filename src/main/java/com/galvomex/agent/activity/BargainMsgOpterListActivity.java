/*
 * Shows a paged list of deal notifications in which the user ticks rows and then marks them read
 * or deletes them in one request. The activity fetches pages through MsgRequest into errorMsgList,
 * which it shares with the inner BargainMsgAdapter. The adapter keeps the ticked ids in listPos
 * and holds two flags that drive the select-all toggle. The first page is requested from init, and
 * later pages come from the list's pull-up callback, using the page counters stored from the last
 * response. The read and delete buttons copy the adapter's selection into idsMsg and, on a body
 * code of 1000, finish with result 1.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.BargainMsg;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetBargainMsgResult;
import com.galvomex.agent.entity.IntegerIdMsg;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Serves as click listener for the header and action buttons, as row click listener and as the
 * list's pull-up callback; registerEvents wires all of these to this one object.
 */
public class BargainMsgOpterListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {
    @ViewInject(R.id.tv_reade)
    private TextView readeTv;
    @ViewInject(R.id.list_msg)
    private SwipeMenuListView listView;
    /**
     * Backing list shared with the adapter: page 1 replaces its contents and every later page
     * appends, so it holds every page loaded so far.
     */
    private List<GetBargainMsgResult.Data> errorMsgList = new ArrayList<GetBargainMsgResult.Data>();
    @ViewInject(R.id.tv_delete)
    private TextView deletedTv;
    private BargainMsgAdapter errorMsgAdapter;
    /**
     * Request body for the batch calls; its ids list is refilled from the adapter's selection just
     * before each read or delete request.
     */
    private IntegerIdMsg idsMsg;
    private MsgRequest msgRequest;
    /**
     * Page numbers taken from the server's pagination metadata on the last successful reply;
     * scrollBottomState compares them to decide whether another page exists, and both stay 0 until
     * the first reply arrives.
     */
    private int currentErrorPage;

    private int totalErrorPage;

    @ViewInject(R.id.content)
    private RelativeLayout rlContent;
    // 因网络原因加载失败显示的图片
    @ViewInject(R.id.im_nonet)
    private ImageView imNoNet;
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * Filter sent with every page request; it comes from the "param" extra and is null when the
     * starting intent carries none.
     */
    private BargainMsg searchParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_opterlist_layout);

    }

    /**
     * Sets up the header so that left toggles select-all and right cancels. It creates the adapter
     * over the shared list before any data arrives, then requests page one. msgRequest must be
     * built before getMsgDatas, because getErrorMsg uses it.
     */
    @Override
    public void init() {
        super.init();
        initParam();
        title.setText("成交通知");
        right.setText("取消");
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);

        idsMsg = new IntegerIdMsg();
        idsMsg.ids = new ArrayList<Integer>();
        errorMsgAdapter = new BargainMsgAdapter(mContext, errorMsgList);
        listView.setAdapter(errorMsgAdapter);
        msgRequest = new MsgRequest(mContext);
        getMsgDatas();
    }

    private void initParam() {
        searchParam = (BargainMsg) getIntent().getSerializableExtra("param");
    }

    /**
     * 消息列表
     */
    private void getMsgDatas() {
        // When offline this only toasts and leaves the current views as they are; otherwise it
        // always starts from page one.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用，请您检查网络");
            return;
        }
        int curpage = 1;// 默认
        getErrorMsg(curpage);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        readeTv.setOnClickListener(this);
        deletedTv.setOnClickListener(this);
        // Reaching the bottom of the list calls scrollBottomState, which drives all paging after
        // the first page.
        listView.setMyPullUpListViewCallBack(this);
    }

    /**
     * 通知信息列表
     *
     * @param curpage 当前页码
     */
    private void getErrorMsg(int curpage) {
        // The progress dialog covers the whole request, and both callback paths hide it again.
        showProgressDialog();
        msgRequest.postBargainMsg(curpage, searchParam, GetBargainMsgResult.class,
                new OkHttpCallback<GetBargainMsgResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetBargainMsgResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // The counters come from the reply, not from curpage, so paging
                            // follows whatever page the server reports. Only page 1 clears the
                            // list, which makes a first-page load a replace and any other page an
                            // append.
                            currentErrorPage = response.result.meta.pagination.current_page;
                            totalErrorPage = response.result.meta.pagination.total_pages;
                            if (currentErrorPage == 1) {
                                errorMsgList.clear();
                            }
                            if (response.result.data != null) {
                                errorMsgList.addAll(response.result.data);
                            }
                            // The empty image appears only when no page so far held any rows; a
                            // later page with no data leaves the earlier rows visible.
                            if (errorMsgList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                imNoNet.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                imNoNet.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                if (errorMsgAdapter == null) {
                                    errorMsgAdapter = new BargainMsgAdapter(mContext, errorMsgList);
                                    listView.setAdapter(errorMsgAdapter);
                                } else {
                                    // In select-all mode, addAllIds rebuilds the selection from
                                    // the rows the adapter holds when it runs, before
                                    // setDataSource is called with the updated list.
                                    errorMsgAdapter.addAllIds();
                                    errorMsgAdapter.setDataSource(errorMsgList);
                                }
                            }

                        } else {
                            // A non-200 reply only removes the loading footer; the list and the
                            // page counters keep their previous values.
                            listView.removefooterView();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                        listView.removefooterView();
                        AlertToast("网络不可用，请您检查网络");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The label set here names the action of the next click. Trace with both adapter
                // flags false: the first click shows "全不选" and selects every row, and the second
                // shows "全选" and clears the selection. setAllSelectedMode must run before
                // setAllSelected, because setAllSelected forces the mode back to true whenever it
                // selects all.
                if (errorMsgAdapter != null) {
                    if (errorMsgAdapter.getSelectedType()) {
                        left.setText("全选");
                    } else {
                        left.setText("全不选");
                    }
                    errorMsgAdapter.setAllSelectedMode();
                    errorMsgAdapter.setAllSelected();
                }
                break;
            case R.id.right:
                finish();
                break;
            case R.id.tv_reade:
                // The selection is copied into idsMsg.ids, a list separate from the adapter's
                // listPos. An empty selection stops here, before any request is sent.
                idsMsg.ids.clear();
                idsMsg.ids.addAll(errorMsgAdapter.getSelected());
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }
                theMsgRead();
                break;
            case R.id.tv_delete:
                idsMsg.ids.clear();
                idsMsg.ids.addAll(errorMsgAdapter.getSelected());
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }
                deleteMsgRead();

                break;
        }
    }

    /**
     * 标记已读
     */
    private void theMsgRead() {
        // Recreates msgRequest if it is null; init normally builds it.
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Only HTTP 200 with body code 1000 counts as success: the activity returns result
                // 1 to its caller and closes. Any other reply just hides the dialog and keeps the
                // screen open with the selection intact.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast("网络不可用，请您检查网络");
                if (exception != null) {
                    exception.getMessage();
                }
            }
        });
    }

    /**
     * 删除已读消息
     */
    private void deleteMsgRead() {
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotDeletdReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                    // The server message is toasted for every 200 reply, including the success
                    // case right after finish has been requested.
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast("网络不可用，请您检查网络");
                if (exception != null) {
                    exception.getMessage();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping anywhere on a row toggles that row's selection, the same as tapping its
        // checkbox.
        errorMsgAdapter.setSingleSelected(position);
    }

    @Override
    public void scrollBottomState() {
        // When offline, the list is replaced by the no-network image and nothing is requested.
        // With current page 2 of 3 total, page 3 is fetched; at 3 of 3 the footer switches to its
        // finished state.
        if (!OkHttpUtil.checkNet(mContext)) {
            imNoNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            return;
        }
        if (currentErrorPage >= totalErrorPage) {
            listView.setFinishFooter();
        } else {
            listView.setResetFooter();
            getErrorMsg(currentErrorPage + 1);
        }
    }

    /**
     * Draws each notification row with a checkbox and tracks selection by row id rather than by
     * position, so the selection survives appended pages and recycled views.
     */
    class BargainMsgAdapter extends BaseListAdapter<GetBargainMsgResult.Data> {
        private boolean isOpter = false;
        /**
         * Ids of the ticked rows; getSelected returns this list itself, so callers read the live
         * selection.
         */
        private List<Integer> listPos = new ArrayList<Integer>();
        /**
         * When true, the next setAllSelected call clears the selection; when false, it selects
         * every row.
         */
        private boolean isClearSelect = false;
        /**
         * Records whether every row is currently selected; the left header label and addAllIds
         * both depend on it.
         */
        private boolean isAllSelectedMode = false;
        private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.avatar_default)
                .showImageForEmptyUri(R.mipmap.avatar_default).showImageOnFail(R.mipmap.avatar_default).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        public void setAllSelectedMode() {
            isAllSelectedMode = !isAllSelectedMode;
        }

        /**
         * Acts only in select-all mode, where it replaces the selection with the ids of the rows
         * whose approve field is non-null.
         */
        public void addAllIds() {
            if (isAllSelectedMode) {
                listPos.clear();
                for (GetBargainMsgResult.Data bean : mDatas) {
                    if (bean.approve != null) {
                        listPos.add(bean.id);
                    }
                }
            }
        }

        public boolean getSelectedType() {
            return isAllSelectedMode;
        }

        /**
         * Always empties the selection first, then refills it with every row id unless the
         * previous call selected all. Repeated calls therefore alternate between all and none.
         */
        public void setAllSelected() {
            listPos.clear();
            if (!isClearSelect) {
                for (GetBargainMsgResult.Data bean : mDatas) {
                    listPos.add(bean.id);
                }
                isAllSelectedMode = true;
            }
            isClearSelect = !isClearSelect;
            notifyDataSetChanged();
        }

        public BargainMsgAdapter(Context context, List<GetBargainMsgResult.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int index) {
        }

        public void setIsOpter(boolean isOpter) {
            this.isOpter = isOpter;
        }

        public static final int viewtype_normaldata = 0;
        public static final int viewtype_erpdata = 1;

        public List<Integer> getSelected() {
            return listPos;
        }

        public void setSingleSelected(int position) {
            // Positions past the end are ignored, so a click that arrives after the data shrank
            // does nothing.
            if (position > mDatas.size() - 1) {
                return;
            }
            // id is a boxed Integer, so listPos.remove(id) removes that value, not the element at
            // index id. Rows whose id is 0 are never toggled.
            Integer id = mDatas.get(position).id;
            // 点击
            if (id != 0) {
                if (listPos.contains(id)) {
                    listPos.remove(id);
                } else {
                    listPos.add(id);
                }
            }
            notifyDataSetChanged();
            isAllSelectedMode = false;
            // 如果在全选情况下去掉某一项的选择，全选的状态应该也必须变化
            if (mDatas.size() == listPos.size()) {
                isAllSelectedMode = true;
                left.setText("全不选");
            } else {
                isAllSelectedMode = false;
                left.setText("全选");
            }
            // After a single toggle, the next setAllSelected call clears only when every row is now
            // selected; otherwise it selects everything.
            isClearSelect = isAllSelectedMode;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay 2 to match the two values getItemViewType returns; unread rows are type 0
            // and all others type 1, though both inflate the same layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if ("未读".equals(mDatas.get(position).if_read)) {
                return viewtype_normaldata;
            } else {

                return viewtype_erpdata;
            }
        }

        /**
         * One holder reference for the adapter, reassigned at the start of every getView call
         * before use.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            // A new row inflates the layout and stores its holder in the tag; a recycled row gets
            // the holder back from the tag. Because views are reused, each branch below writes
            // every text field, even with empty strings, so no value from an earlier row stays on
            // screen.
            if (converView == null) {
                converView = LayoutInflater.from(mContext).inflate(R.layout.item_optrerbargain_msg, null);
                viewHolder = new ViewHolder(converView);
                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            GetBargainMsgResult.Data.Bargain bargain = mDatas.get(position).bargain;
            if (bargain != null) {
                if (!TextUtils.isEmpty(bargain.org_name)) {
                    viewHolder.orgName.setText(bargain.org_name);
                } else {
                    viewHolder.orgName.setText("");
                }
                if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                    viewHolder.bargainTime.setText(mDatas.get(position).created_at);
                } else {
                    viewHolder.bargainTime.setText("");
                }
                if (!TextUtils.isEmpty(bargain.source_uuid)) {
                    viewHolder.houseUUId.setText(bargain.source_uuid);
                } else {
                    viewHolder.houseUUId.setText("");
                }
                // The badge and price suffix depend on the type text. Containing "买卖" gives a "售"
                // badge and a plain "元" suffix; containing "租赁" gives "租" and "元/月", so price
                // "3000" shows "3000元/月". Any other type shows the type text itself on white, also
                // with "元/月".
                if (!TextUtils.isEmpty(bargain.type)) {
                    if (bargain.type.contains("买卖")) {
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元");
                        } else {
                            viewHolder.bargainPrice.setText("");
                        }
                        viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.bargainType.setTextSize(10);
                        viewHolder.bargainType.setText("售");
                        viewHolder.bargainType.setBackgroundResource(R.drawable.bg_shou);
                    } else if (bargain.type.contains("租赁")) {
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元/月");
                        } else {
                            viewHolder.bargainPrice.setText("");
                        }
                        viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.bargainType.setTextSize(10);
                        viewHolder.bargainType.setText("租");
                        viewHolder.bargainType.setBackgroundResource(R.drawable.bg_zu);
                    } else {
                        viewHolder.bargainType.setText(bargain.type);
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元/月");
                        } else {
                            viewHolder.bargainPrice.setText("");
                        }
                        viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.bargainType.setTextSize(13);
                        viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.contentfont));
                    }
                } else {
                    viewHolder.bargainPrice.setText("");
                    viewHolder.bargainPrice.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setText("");
                    viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(13);
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.contentfont));
                }

                if (!TextUtils.isEmpty(bargain.fixtured_at)) {
                    viewHolder.signTime.setText(bargain.fixtured_at);
                } else {
                    viewHolder.signTime.setText("");
                }
                // The unread marker shows only for the exact value "未读". An empty or any other
                // value hides it with INVISIBLE, so the row keeps its layout.
                if (!TextUtils.isEmpty(mDatas.get(position).if_read)) {
                    if (mDatas.get(position).if_read.equals("未读")) {
                        viewHolder.img_if_read.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without bargain data the row shows "无数据" as the name and keeps only the creation
                // time and the unread marker.
                viewHolder.signTime.setText("");
                viewHolder.orgName.setText("无数据");

                if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                    viewHolder.bargainTime.setText(mDatas.get(position).created_at);
                } else {
                    viewHolder.bargainTime.setText("");
                }
                viewHolder.houseUUId.setText("");
                viewHolder.bargainPrice.setText("");
                viewHolder.bargainType.setText("");
                viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(mDatas.get(position).if_read)) {
                    if (mDatas.get(position).if_read.equals("未读")) {
                        viewHolder.img_if_read.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            }
            // The checkbox forwards its clicks to setSingleSelected, which notifies the adapter,
            // so the box is redrawn from listPos rather than left as the click set it.
            viewHolder.currentChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSingleSelected(position);
                }
            });
            // 多选状态的处理
            if (listPos.contains(mDatas.get(position).id)) {
                // The checked state is set from listPos on every bind, so a recycled checkbox
                // never carries another row's state.
                viewHolder.currentChecked.setChecked(true);
            } else {
                viewHolder.currentChecked.setChecked(false);
            }

            return converView;
        }

        /**
         * Holds the row's child views, looked up once when the row is inflated, so later binds
         * skip the lookups.
         */
        public class ViewHolder {
            public CheckBox currentChecked;
            public TextView orgName;
            public TextView bargainTime;
            public TextView houseUUId;
            public TextView bargainType;
            public TextView bargainPrice;
            public ImageView img_if_read;
            public TextView signTime;

            public ViewHolder(View view) {
                currentChecked = (CheckBox) view.findViewById(R.id.current_checked);
                orgName = (TextView) view.findViewById(R.id.org_name);
                bargainTime = (TextView) view.findViewById(R.id.bargain_time);
                bargainPrice = (TextView) view.findViewById(R.id.bargin_price);
                houseUUId = (TextView) view.findViewById(R.id.house_uuid);
                bargainType = (TextView) view.findViewById(R.id.bargin_type);
                img_if_read = (ImageView) view.findViewById(R.id.img_if_read);
                signTime = (TextView) view.findViewById(R.id.sign_time);
            }
        }
    }
}
