/*
 * Shows a paged, multi-select list of inbox or outbox messages and lets the user mark the selected
 * ones as read or delete them in one request. The launching intent supplies the search parameters
 * and a type (5 for received, 6 for sent). init then loads page 1 through MsgRequest, and reaching
 * the bottom of the list loads the next page into the same list. The inner adapter owns the
 * selection as a list of message ids, which row clicks, checkbox clicks and the left select-all
 * header button toggle. The read and delete buttons copy that selection into idsMsg, post it, and
 * on server code 1000 finish with result 1.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ErrorMsgResult;
import com.galvomex.agent.entity.IdsMsg;
import com.galvomex.agent.entity.InoutBoxParam;
import com.galvomex.agent.entity.MsgParam;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.GuideView;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own listener for header and action-button clicks, row clicks and the list's pull-up
 * callback, so all event routing goes through onClick, onItemClick and scrollBottomState.
 */
public class MsgOpterListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {

    @ViewInject(R.id.im_nonet)
    private ImageView mImageViewNoNet;
    @ViewInject(R.id.content)
    private RelativeLayout mLayoutContent;
    @ViewInject(R.id.tv_reade)
    private TextView mTextViewHasReaded;
    @ViewInject(R.id.tv_delete)
    private TextView mTextViewDeleted;
    @ViewInject(R.id.list_msg)
    private SwipeMenuListView listView;

    @ViewInject(R.id.empty)
    private ImageView mImageViewEmpty;

    private ErrorMsgAdapter errorMsgAdapter;
    private MsgRequest msgRequest;
    private InoutBoxParam searchParam;
    private MsgParam msgParam;

    /**
     * Both page numbers come from the last response's pagination and stay 0 until one arrives, so
     * a pull-up before then only shows the finished footer.
     */
    private  int currentErrorPage;
    private  int totalErrorPage;
    private  GuideView guideView;

    /**
     * Shared by reference with the adapter, so clearing or appending here changes what the adapter
     * shows once it is notified.
     */
    private List<ErrorMsgResult.DataBean> errorMsgList = new ArrayList<>();
    /**
     * Request body for both batch calls; its ids are rebuilt from the adapter's selection on every
     * read or delete click.
     */
    private IdsMsg idsMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_opterlist_layout);

    }

    /**
     * Overlays a guide image below mainView on a shadow background. A click on the guide hides it
     * through the guideView field, which build has assigned by then.
     */
    private void setMsgGuide(View mainView) {
        if(mainView==null){
            return;
        }
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.mipmap.guide_one);
        RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(guideParams);
        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mainView)
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();
        guideView.show();

    }


    /**
     * Creates idsMsg before initParam and the first fetch, so the action buttons always find a
     * list to fill. The right header button closes the screen and the left one becomes the
     * select-all toggle.
     */
    public void init() {
        super.init();
        right.setText("取消");
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        idsMsg=new IdsMsg();
        idsMsg.ids=new ArrayList();
        initParam();
        msgRequest = new MsgRequest(mContext);
        getMsgDatas();
    }

    /**
     * Type 5 targets the received box and type 6 the sent box. Any other type keeps box_type and
     * the title as the caller passed them, and the adapter then treats the list as sent (index 1)
     * unless box_type is already "received".
     */
    private void initParam() {
        int fromType=getIntent().getIntExtra("type",0);
        searchParam=(InoutBoxParam)getIntent().getSerializableExtra("param");
        switch (fromType){
            case 5:
                searchParam.box_type="received";
                title.setText("收件箱消息");
                break;
            case 6:
                searchParam.box_type="sent";
                title.setText("发件箱消息");
                break;
        }

    }

    /**
     * 获取消息数据
     */
    private void getMsgDatas() {
        // Without network only a toast is shown, and no page is requested.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用，请您检查网络");
            return;
        }
        getErrorMsg(1);
    }


    /**
     * The pull-up callback registered here drives paging through scrollBottomState.
     */
    public void registerEvents() {
        super.registerEvents();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        mTextViewHasReaded.setOnClickListener(this);
        mTextViewDeleted.setOnClickListener(this);
        listView.setMyPullUpListViewCallBack(this);
    }

    /**
     * Fetches one page of searchParam's box. Page 1 replaces the list, later pages append to it,
     * and the empty image replaces the content while nothing is loaded.
     */
    private void getErrorMsg(int currentErPage) {
        showProgressDialog();
        msgRequest.sendReciveBox(currentErPage,searchParam, ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> response) {
                hideProgressDialog();
                // A non-200 status shows a generic error and leaves the list untouched. A 200
                // response without pagination returns with only the progress dialog hidden.
                if (response.response.code() == 200) {
                    if (response.result == null || response.result.meta==null
                            ||response.result.meta.pagination == null) {
                        return;
                    }
                    currentErrorPage = response.result.meta.pagination.current_page;
                    totalErrorPage = response.result.meta.pagination.total_pages;
                    // A response for page 1 clears the earlier rows so a reload does not double
                    // the list.
                    if (currentErrorPage == 1) {
                        errorMsgList.clear();
                    }
                    errorMsgList.addAll(response.result.data);
                    // The adapter is built once, in operate mode so that rows show checkboxes.
                    // Index 0 makes rows show the sender and index 1 the receiver.
                    if (errorMsgAdapter == null) {
                        if ("received".equals(searchParam.box_type)) {
                            errorMsgAdapter = new ErrorMsgAdapter(mContext, errorMsgList, 0);
                        } else {
                            errorMsgAdapter = new ErrorMsgAdapter(mContext, errorMsgList, 1);
                        }
                        errorMsgAdapter.setIsOpter(true);
                        listView.setAdapter(errorMsgAdapter);
                    } else {
                        // In all-selected mode the selection is rebuilt from every row, so rows
                        // from a newly loaded page are selected too. For example, 20 selected rows
                        // plus a 20-row page give 40 selected ids.
                        errorMsgAdapter.addAllIds();
                        errorMsgAdapter.notifyDataSetChanged();
                    }

                    if(errorMsgList.size()==0){
                        mImageViewEmpty.setVisibility(View.VISIBLE);
                        mLayoutContent.setVisibility(View.GONE);
                        mImageViewNoNet.setVisibility(View.GONE);
                    }else{
                        mImageViewEmpty.setVisibility(View.GONE);
                        mLayoutContent.setVisibility(View.VISIBLE);
                        mImageViewNoNet.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null && e.getMessage() != null) {
                    // Only an exception whose message is exactly the offline text is shown as it
                    // is. Any other message is replaced by the generic network error, and a
                    // missing message shows nothing.
                    String msg = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                    AlertToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // The label flips between 全选 and 全不选, then the mode flag and the selection are
                // toggled together. Starting with nothing selected, the first click selects every
                // loaded id and the second click clears them.
                if (errorMsgAdapter != null) {
                    if (left != null) {
                        if("全选".equals(left.getText().toString())){
                            left.setText("全不选");
                        }else{
                            left.setText("全选");
                        }
                    }
                    errorMsgAdapter.setAllSelectedMode();
                    errorMsgAdapter.setAllSelected();
                }
                break;
            case R.id.right:
                this.finish();
                break;
            case R.id.tv_reade:
                // The read and delete cases copy the adapter's live selection into idsMsg, so
                // later toggles cannot change a request already sent. An empty selection stops
                // with a prompt and sends nothing.
                idsMsg.ids.clear();
                if (errorMsgAdapter != null) {
                    idsMsg.ids.addAll(errorMsgAdapter.getSelected());
                }
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }
                theMsgRead();
                break;
            case R.id.tv_delete:
                idsMsg.ids.clear();
                if (errorMsgAdapter != null) {
                    idsMsg.ids.addAll(errorMsgAdapter.getSelected());
                }
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }
                deleteMsgRead();
                break;
        }
    }

    /**
     * 提交消息已读处理
     */
    private void theMsgRead() {
        if(msgRequest==null){
            msgRequest=new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Only status 200 with server code 1000 counts as success, which returns result 1
                // to the caller and closes the screen. Other codes leave the screen open with no
                // message.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     *  提交消息删除处理
     */
    private void deleteMsgRead() {
        if(msgRequest==null){
            msgRequest=new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotDeletdReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Success returns result 1 and finishes, as the read request does, but here the
                // server message is toasted for every 200 response, success included.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("zyh", "zyh");
        // Toggles the tapped row's id in the adapter's selection; the adapter ignores positions
        // past its last row.
        errorMsgAdapter.setSingleSelected(position);
    }

    @Override
    public void scrollBottomState() {
        // Without network the list is swapped for the no-network image and no page is requested.
        if (!OkHttpUtil.checkNet(mContext)) {
            mImageViewNoNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mImageViewEmpty.setVisibility(View.GONE);
            return;
        }
        // For example, at page 2 of 3 this loads page 3, while at page 3 of 3 the footer shows
        // that nothing more follows.
        if (currentErrorPage >= totalErrorPage) {
            listView.setFinishFooter();
        } else {
            listView.setResetFooter();
            getErrorMsg( currentErrorPage + 1);
        }
    }


    /**
     * 异常消息适配器
     */
    public class ErrorMsgAdapter extends BaseListAdapter {

        /**
         * The same list object as the activity's errorMsgList. An index of 0 labels rows with the
         * sender and 1 with the receiver.
         */
        private List<ErrorMsgResult.DataBean> datas;
        private Context mContext;
        private int index;

        public ErrorMsgAdapter(Context context, List<ErrorMsgResult.DataBean> datas, int index) {
            super(context, datas);
            this.mContext = context;
            this.datas = datas;
            this.index = index;
        }

        /**
         * isClearSelect is true when the next select-all call should clear the selection. listPos
         * holds message ids rather than positions, so the selection stays valid when rows are
         * appended.
         */
        private boolean isClearSelect = false;
        private List<String> listPos = new ArrayList<>();

        /**
         * Each call alternates between selecting every loaded id and clearing the selection, then
         * redraws the checkboxes. A full selection also sets isAllSelectedMode so that later pages
         * join it.
         */
        public void setAllSelected() {
            listPos.clear();
            if (!isClearSelect) {
                for (ErrorMsgResult.DataBean data : datas) {
                    listPos.add(data.id);
                }
                isAllSelectedMode=true;
            }
            isClearSelect = !isClearSelect;
            notifyDataSetChanged();
        }

        private boolean isOpter = false;

        @Override
        public void updateUI(int index) {
        }

        public static final int viewtype_normaldata = 0;
        public static final int viewtype_erpdata = 1;


        @Override
        public int getViewTypeCount() {
            return 2;
        }


        /**
         * Unread rows use type 0 and all others type 1. Both types inflate the same layout, so the
         * split only keeps recycled views within the same read state.
         */
        @Override
        public int getItemViewType(int position) {
            if ("未读".equals(datas.get(position).if_read)) {
                return viewtype_normaldata;
            } else {
                return viewtype_erpdata;
            }
        }

        public void setIsOpter(boolean isOpter) {
            this.isOpter = isOpter;
        }

        /**
         * Returns the live selection list, not a copy, so a caller that keeps it sees later
         * toggles.
         */
        public List<String> getSelected() {
            return listPos;
        }
        private boolean  isAllSelectedMode=false;
        public void setAllSelectedMode() {
            isAllSelectedMode=!isAllSelectedMode;
        }

        /**
         * Called after a page is appended; outside all-selected mode the selection is left as it
         * is.
         */
        public void addAllIds(){
            if(isAllSelectedMode){
                listPos.clear();
                for(int i=0;i<datas.size();i++){
                    listPos.add(datas.get(i).id);
                }
            }
        }

        /**
         * Positions past the last row are ignored, and rows with an empty id can never be
         * selected.
         */
        public void setSingleSelected(int position) {
            if(position>datas.size()-1){
                return;
            }
            String id=datas.get(position).id;
            if(!TextUtils.isEmpty(id)){
                if (listPos.contains(id)) {
                    listPos.remove(id);
                } else {
                    listPos.add(id);
                }
            }
            notifyDataSetChanged();
            isAllSelectedMode=false;
            // When every row is ticked by hand the adapter switches to all-selected mode and the
            // left label becomes "全不选"; for example, with 3 rows, ticking the third gives 3 == 3.
            // isClearSelect then matches the label, so the next left click clears a full selection
            // and selects everything otherwise.
            if (mDatas.size() == listPos.size()) {
                isAllSelectedMode=true;
                left.setText("全不选");
            }else {
                isAllSelectedMode=false;
                left.setText("全选");
            }
            isClearSelect = mDatas.size() == listPos.size();
        }

        private boolean isFirst = true;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated without a parent, and their child views are injected into a
            // ViewHolder kept as the view's tag, so recycled rows skip both inflation and lookup.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_msg_list, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            ErrorMsgResult.DataBean data = datas.get(position);
            // A null entry returns the view as it was inflated or recycled, without binding any
            // data.
            if (data == null){
                return convertView;
            }
            // Outside operate mode the unread icon follows if_read. In operate mode the checkbox
            // row replaces the icon, and the checked state comes from listPos.
            if (!isOpter) {
                if (data.if_read != null) {
                    if (data.if_read.equals("已读")) {
                        holder.imgRead.setVisibility(View.INVISIBLE);
                    } else if (data.if_read.equals("未读")) {
                        holder.imgRead.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The listener is set again on each bind, so a recycled checkbox toggles the row
                // it now shows rather than the row it was created for.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSingleSelected(position);
                    }
                });
                holder.llCheched.setVisibility(View.VISIBLE);
                holder.imgRead.setVisibility(View.GONE);
                if (listPos.contains(data.id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            // Empty names, times and contents are set to "" so that a recycled row never keeps
            // text from the row it showed before.
            if (index == 0) {
                if (!TextUtils.isEmpty(data.sender_name)) {
                    holder.tvPerson.setText(data.sender_name);
                } else {
                    holder.tvPerson.setText("");
                }
            } else if (index == 1) {
                if (!TextUtils.isEmpty(data.receiver_name)) {
                    holder.tvPerson.setText(data.receiver_name);
                } else {
                    holder.tvPerson.setText("");
                }
            }

            if(!TextUtils.isEmpty(data.created_at)){
                holder.tvTime.setText(data.created_at);
            }else {
                holder.tvTime.setText("");
            }
            if(!TextUtils.isEmpty(data.content)){
                holder.tvDetail.setText(data.content);
            }else{
                holder.tvDetail.setText("");
            }
            return convertView;
        }

        /**
         * Its fields are filled by xUtils injection from the row layout in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_person)
            TextView tvPerson;
            @ViewInject(R.id.txt_time)
            TextView tvTime;
            @ViewInject(R.id.txt_detail)
            TextView tvDetail;
            @ViewInject(R.id.current_checked)
            CheckBox checkBox;
            @ViewInject(R.id.ll_cheched)
            LinearLayout llCheched;
            @ViewInject(R.id.im_notread)
            ImageView imgRead;
        }
    }


}
