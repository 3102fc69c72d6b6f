/*
 * Shows the transfer progress of one deal in a pull-to-refresh screen. Each refresh fetches the
 * deal detail by the id from the host activity's intent, keeps it in barginDetail and then runs
 * initType. initType either shows a single status image, with an optional apply button, or fills
 * the detail views and a list of steps through initData. Steps, their content entries and each
 * entry's voucher images are three nested adapters. Each of them reads the shared barginDetail
 * model, so a step's expanded flag lives on the model and survives rebinds. Returning from the
 * transfer-application screen triggers a refresh and raises a static flag that the host can poll.
 */
package com.galvomex.agent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.KeyImgActivty;
import com.galvomex.agent.activity.OwnerTransferActivity;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own refresh listener, so every pull or programmatic refresh() ends up in onRefresh,
 * which starts the network load.
 */
public class DealPropertyFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_apply)
    private TextView tv_apply;
    @ViewInject(R.id.tv_transfer_status)
    private TextView tv_transfer_status;
    @ViewInject(R.id.tv_transfer_type)
    private TextView tv_transfer_type;
    @ViewInject(R.id.transactor)
    private TextView transactor;
    @ViewInject(R.id.tv_bank)
    private TextView tv_bank;
    @ViewInject(R.id.tv_create_time)
    private TextView tv_create_time;
    @ViewInject(R.id.tv_open)
    private TextView tv_open;
    @ViewInject(R.id.nsl_state)
    private NoScrollListView nsl_state;

    @ViewInject(R.id.rl_status)
    private RelativeLayout rl_status;

    @ViewInject(R.id.iv_status)
    private ImageView iv_status;

    @ViewInject(R.id.ll_data)
    private LinearLayout ll_data;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.sv_detail)
    private ScrollView scrollView;
    /**
     * Rebuilt by initData on each successful load; the expand-all handler calls it, so that
     * handler is only attached once initData has run.
     */
    private PropertyListAdapter propertyListAdapter ;
    /**
     * Whether the last expand-all tap expanded every step; starts true, so the first tap collapses
     * them all. Tapping a single step row does not change it.
     */
    boolean stepsOpen = true;
    private static final int APPLYTRANSFER = 100;
    String id;
    private BarginRequest bargainRequest;
    /**
     * Written only when a response has status code 200, and read by every adapter below, so it
     * stays the previous result after a failed refresh.
     */
    private BarginDetail barginDetail;
    /**
     * Guards firstRefresh so that the automatic initial load happens at most once per fragment
     * instance.
     */
    private boolean isfirst = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealproperty, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        // The deal id comes from the hosting activity's intent extra "id", not from fragment
        // arguments; it may be null if the extra is absent.
        id = getActivity().getIntent().getStringExtra("id");
        bargainRequest = new BarginRequest(getActivity());
        // Tells the pull-to-refresh layout which scrolling child it watches, which it presumably
        // needs to decide when a pull may start.
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void firstRefresh() {
        if (!isfirst) {
            return;
        }
        // Posting with a 100 ms delay lets the layout finish attaching before refresh() runs. The
        // flag is cleared at once, so a second call inside that delay still does nothing.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        }, 100);
        isfirst = false;
    }
    public void refresh() {
        swipeRefreshLayout.refresh();
    }
    /**
     * Binds one row per warrant step. Rows read the step through barginDetail rather than the list
     * passed in, which is the same list because initData builds this adapter from
     * barginDetail.data.warrant.steps.
     */
    public class PropertyListAdapter extends BaseListAdapter<BarginDetail.DataBean.WarrantBean.Steps> {

        private ContentAdapter contentAdapter;

        public PropertyListAdapter(Context context, List<BarginDetail.DataBean.WarrantBean.Steps> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int position) {
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(
                        mContext).inflate(
                        R.layout.adapter_propertylist, null);
                x.view().inject(holder, itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            // Steps are numbered from 1, so position 0 named "A" shows as "1.A".
            holder.tv_node.setText((position + 1) + "." + barginDetail.data.warrant.steps.get(position).step_name);
            holder.tv_state.setText(barginDetail.data.warrant.steps.get(position).status);
            // The colour follows the exact status text: 已完成 gets the theme colour, 办理中 yellow, and
            // any other value the hint colour.
            if (barginDetail.data.warrant.steps.get(position).status.equals("已完成")) {
                holder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.apptheme));
            } else if (barginDetail.data.warrant.steps.get(position).status.equals("办理中")) {
                holder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.yellowfont));
            } else {
                holder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.searchhint));
            }

            // A null content list is replaced on the model itself with an empty list.
            // ContentAdapter reads entries back through barginDetail, so it must find a list
            // there, not just in its own field. A fresh ContentAdapter is built on every bind, so
            // a recycled row never keeps the previous step's entries.
            if (barginDetail.data.warrant.steps.get(position).contents != null && !barginDetail.data.warrant.steps.get(position).contents.equals("[]") && barginDetail.data.warrant.steps.get(position).contents.size() > 0) {
                contentAdapter = new ContentAdapter(barginDetail.data.warrant.steps.get(position).contents, position);
                holder.nsl_content.setAdapter(contentAdapter);
            } else {
                barginDetail.data.warrant.steps.get(position).contents = new ArrayList<BarginDetail.DataBean.WarrantBean.Steps.Contents>();
                contentAdapter = new ContentAdapter(barginDetail.data.warrant.steps.get(position).contents, position);
                holder.nsl_content.setAdapter(contentAdapter);
            }
            // Visibility is applied on every bind from the step's is_open flag, because a recycled
            // row can arrive in either state.
            if (barginDetail.data.warrant.steps.get(position).is_open) {
                holder.nsl_content.setVisibility(View.VISIBLE);
                holder.tv_orientation.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_up));
            } else {
                holder.nsl_content.setVisibility(View.GONE);
                holder.tv_orientation.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_down));
            }
            // The click flips the flag on the model and redraws the whole list; the state lives in
            // the data, so it holds while rows are recycled.
            holder.ll_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (barginDetail.data.warrant.steps.get(position).is_open) {
                        barginDetail.data.warrant.steps.get(position).is_open = false;
                    } else {
                        barginDetail.data.warrant.steps.get(position).is_open = true;
                    }
                    notifyDataSetChanged();

                }
            });


            return itemView;
        }

        class ViewHolder {
            @ViewInject(R.id.nsl_content)
            NoScrollListView nsl_content;
            @ViewInject(R.id.tv_node)
            TextView tv_node;
            @ViewInject(R.id.tv_state)
            TextView tv_state;
            @ViewInject(R.id.tv_orientation)
            ImageView tv_orientation;
            @ViewInject(R.id.ll_state)
            LinearLayout ll_state;
        }

    }

    /**
     * The request is keyed by id. On a 200 response the result replaces barginDetail and the views
     * are rebuilt. Any other code only shows a toast and keeps the old model.
     */
    private void getBarginDetail() {
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> response) {
                if (response.response.code() == 200) {
                    barginDetail = response.result;
                    initType();
                } else {
                    AlertToast("获取数据失败");
                }
                // Runs on both branches, so the refresh indicator stops whether or not the data
                // was usable.
                swipeRefreshLayout.refreshFinish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // The exception message is shown as is only when it equals the no-network text;
                // any other I/O failure gets the generic failure toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    /**
     * Picks one of five layouts by checking fields in a fixed order: deal type, then deal status,
     * then warrant status and transfer status. Only the last branch shows the detail data and the
     * step list; the others show a status image in rl_status.
     */
    private void initType() {
        // A response that arrives after the fragment has left its activity has nothing to show.
        if (getActivity() == null) {
            return;
        }
        // Type 租赁 is tested first, so for such a deal no warrant field is read at all and the
        // apply button is grey with no handler.
        if (barginDetail.data.type.equals("租赁")) {
            rl_status.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nohave_warrant));
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setBackgroundResource(R.drawable.bg_concer_gray);
            tv_apply.setOnClickListener(null);
        } else if (barginDetail.data.status.equals("未审核") || barginDetail.data.status.equals("已退单")) {
            rl_status.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_weishenhe));
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setBackgroundResource(R.drawable.bg_concer_gray);
            tv_apply.setOnClickListener(null);
        } else {
            // From here on data.warrant is dereferenced. A 待启动 warrant hides the button but keeps
            // its space, since it uses INVISIBLE, not GONE.
            if (barginDetail.data.warrant.warrant_status.equals("待启动")) {
                rl_status.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
                tv_apply.setBackgroundResource(R.drawable.bg_concer_gray);
                iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nostart_warrant));
                tv_apply.setVisibility(View.INVISIBLE);
                tv_apply.setOnClickListener(null);
            } else if (barginDetail.data.warrant.warrant_transfer_status.equals("申请过户")) {
                rl_status.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
                tv_apply.setBackgroundResource(R.drawable.bg_blue4);
                iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_no_warrant));
                tv_apply.setVisibility(View.VISIBLE);
                tv_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OwnerTransferActivity.class);
                        if (barginDetail.data.agencies != null && barginDetail.data.agencies.size() > 0) {
                            // bargain_id comes from the first agency, or else from the first
                            // assigner. If both lists are null or empty, the intent is started
                            // without it.
                            intent.putExtra("bargain_id", "" + barginDetail.data.agencies.get(0).bargain_id);
                        } else if (barginDetail.data.assigners != null && barginDetail.data.assigners.size() > 0) {
                            intent.putExtra("bargain_id", "" + barginDetail.data.assigners.get(0).bargain_id);
                        }
                        // The result comes back to onActivityResult under APPLYTRANSFER, which
                        // reloads the detail.
                        startActivityForResult(intent, APPLYTRANSFER);
                    }
                });

            } else if (barginDetail.data.warrant.warrant_status.equals("申请中")) {
                rl_status.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
                iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_appllying));
                tv_apply.setVisibility(View.GONE);
                tv_apply.setOnClickListener(null);
            } else {
                rl_status.setVisibility(View.GONE);
                ll_data.setVisibility(View.VISIBLE);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (barginDetail.data.warrant.basic_info == null) {
                    return;
                }
                initData();

            }


        }


    }

    /**
     * Repeats the lifecycle and null checks because it reads basic_info, client and steps from the
     * model. Note that client is not checked here, only the warrant path.
     */
    private void initData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (barginDetail == null || barginDetail.data == null || barginDetail.data.warrant == null || barginDetail.data.warrant.basic_info == null) {
            return;
        }
        tv_name.setText("客户姓名 :" + barginDetail.data.client.client_name);
        tv_transfer_status.setText(barginDetail.data.warrant.basic_info.status);
        tv_transfer_type.setText(barginDetail.data.warrant.transfer_type);
        // The text comes from basic_info.status but the badge colour from warrant.warrant_status.
        // For example 办理中 selects bg_yellow. A status not listed keeps the background set by an
        // earlier load.
        switch (barginDetail.data.warrant.warrant_status) {
            case "办理中":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_yellow);
                break;
            case "完成过户":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_pass);
                break;
            case "归档冬眠":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_blue5);
                break;
            case "待启动":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_blue3);
                break;
            case "终止过户":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_pink);
                break;
            case "暂缓过户":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_gary);
                break;
        }
        // A null deal_name becomes empty text, so a value from an earlier load is not left on
        // screen.
        if (barginDetail.data.warrant.basic_info.deal_name != null) {
            transactor.setText(barginDetail.data.warrant.basic_info.deal_name);
        } else {
            transactor.setText("");
        }
        tv_bank.setText(barginDetail.data.warrant.basic_info.bank_name);
        tv_create_time.setText(barginDetail.data.warrant.basic_info.created_at);
        // The handler does nothing when there are no steps. Otherwise it sets every step's is_open
        // to the opposite of stepsOpen, redraws, then flips stepsOpen and the label to offer the
        // reverse action next time.
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barginDetail.data.warrant.steps != null && barginDetail.data.warrant.steps.size() > 0) {
                    for (int i = 0; i < barginDetail.data.warrant.steps.size(); i++) {
                        if (stepsOpen) {
                            barginDetail.data.warrant.steps.get(i).is_open = false;
                        } else {
                            barginDetail.data.warrant.steps.get(i).is_open = true;
                        }
                    }

                    propertyListAdapter.notifyDataSetChanged();

                    if (stepsOpen){
                        tv_open.setText("全部展开");
                        stepsOpen= false;
                    }
                    else {
                        tv_open.setText("全部收起");
                        stepsOpen = true;
                    }

                }
            }
        });
        // The adapter is built after the expand-all handler is attached, but the handler only uses
        // it on a later tap, by which time the field is set.
        propertyListAdapter = new PropertyListAdapter(getActivity(), barginDetail.data.warrant.steps);
        nsl_state.setAdapter(propertyListAdapter);
    }

    @Override
    public void onRefresh() {
        // Delays the request by 100 ms after the pull; the indicator is ended by refreshFinish in
        // both network callbacks.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBarginDetail();
            }
        }, 100);

    }

    /**
     * 时间转换
     */
    private String formTime(String time) {
        // Parses with yyyy-MM-dd and formats back with the same pattern, so a value with a time
        // after the date comes out as just the date part. Null or unparseable input gives an empty
        // string.
        if (time == null) {
            return "";
        }
        Date dt = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dt = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt == null) {
            return "";
        }
        return sdf.format(dt);
    }
    /**
     * Lists the content entries of one step. mData sets the row count, while each row's fields are
     * read through barginDetail at step index pos, so both must refer to the same list.
     */
    class ContentAdapter extends BaseAdapter {
        private PhotoGridAdapter photoGridAdapter;
        private ArrayList<String> urlList;

        private List<BarginDetail.DataBean.WarrantBean.Steps.Contents> mData;

        /**
         * Index of the owning step in barginDetail.data.warrant.steps, used by getView to reach
         * this step's entries.
         */
        private int pos;

        public ContentAdapter(List<BarginDetail.DataBean.WarrantBean.Steps.Contents> mData, int pos) {
            if (mData == null) {
                this.mData = new ArrayList<BarginDetail.DataBean.WarrantBean.Steps.Contents>();
            } else {
                this.mData = mData;
            }
            this.pos = pos;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = getActivity().getLayoutInflater().inflate(R.layout.adapter_content, null);
                x.view().inject(holder, itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            // An empty or null description hides the text view, so a recycled row does not show a
            // previous entry's text.
            if (!TextUtils.isEmpty(barginDetail.data.warrant.steps.get(pos).contents.get(position).description)) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(barginDetail.data.warrant.steps.get(pos).contents.get(position).description);
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
            // A new URL list is built for each bind. When an entry has no vouchers the grid gets
            // an empty adapter and shows no images, instead of keeping those of a recycled row.
            urlList = new ArrayList<>();
            // Collects the link of each voucher in order, so the grid and the viewer it opens
            // share the same image order.
            if (barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls!= null&& barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.size() > 0&&!barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.equals("")&&
                    !barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.equals("[]")    ) {
                for (int j = 0; j < barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.size(); j++) {
                    urlList.add(barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.get(j).link);
                }

                photoGridAdapter = new PhotoGridAdapter(urlList);
                holder.nsl_image.setAdapter(photoGridAdapter);
            }else{
                photoGridAdapter = new PhotoGridAdapter(urlList);
                holder.nsl_image.setAdapter(photoGridAdapter);
            }
            if (!TextUtils.isEmpty(barginDetail.data.warrant.steps.get(pos).contents.get(position).deal_name)) {
                holder.tv_deal_name.setVisibility(View.VISIBLE);
                holder.tv_deal_name.setText(barginDetail.data.warrant.steps.get(pos).contents.get(position).deal_name);
            } else {
                holder.tv_deal_name.setVisibility(View.GONE);
            }
            // A non-null created_at still goes through formTime, which can return an empty string
            // when the text does not match yyyy-MM-dd.
            if (barginDetail.data.warrant.steps.get(pos).contents.get(position).created_at != null) {
                holder.tv_time.setText(formTime(barginDetail.data.warrant.steps.get(pos).contents.get(position).created_at));
            } else {
                holder.tv_time.setText("");
            }
            return itemView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_deal_name)
            TextView tv_deal_name;
            @ViewInject(R.id.tv_time)
            TextView tv_time;
            @ViewInject(R.id.nsl_image)
            NoScrollGridView nsl_image;
            @ViewInject(R.id.tv_content)
            TextView tv_content;
        }
    }

    /**
     * Shows one image per URL. A null list is treated as empty, so getCount returns 0.
     */
    class PhotoGridAdapter extends BaseAdapter {
        private ArrayList<String> mData;

        public PhotoGridAdapter(ArrayList<String> mData) {
            if (mData == null) {
                this.mData = new ArrayList<>();
            } else {
                this.mData = mData;
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = getActivity().getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(holder, itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            // Glide is tied to the activity, so loads follow its lifecycle; each bind loads into
            // the reused ImageView.
            Glide
                    .with(getActivity())
                    .load(mData.get(position))
                    .into(holder.imgPhoto);
            // The viewer gets the whole URL list and the tapped index, so it can start on that
            // image and page through the rest.
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KeyImgActivty.class);
                    intent.putStringArrayListExtra("url", mData);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            // The item layout has a delete icon; it is hidden on every bind because this grid only
            // displays images.
            holder.delete.setVisibility(View.GONE);
            return itemView;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    //是否需要回调
    public boolean OnBackRefresh() {
        // Reports whether a return from the transfer screen has happened since the flag was last
        // cleared with setBackRefresh.
        if (isOnBackRefresh) {
            return true;
        }
        return false;
    }

    public void setBackRefresh() {
        isOnBackRefresh = false;
    }

    /**
     * Static, so one value is shared by every instance of this fragment: a flag set by one
     * instance is seen, and can be cleared, by all of them.
     */
    private static boolean isOnBackRefresh;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the detail when the request code matches,
        // then raises the shared flag.
        if (requestCode == APPLYTRANSFER) {
            LogUtil.e("----", "------refresh");
            swipeRefreshLayout.refresh();
            isOnBackRefresh = true;
        }
    }
}
