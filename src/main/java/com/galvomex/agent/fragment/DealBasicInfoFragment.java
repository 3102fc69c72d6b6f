/*
 * Shows one deal's basic details, fetched through BarginRequest using the "id" argument, and
 * offers contract-attachment upload. A pull to refresh or firstRefresh calls onRefresh, which
 * stores the response in barginDetail and fills the views in initData. The upload button passes
 * the current pictures to UploadBargainActivity; result code 1 raises a flag the host reads
 * through OnBackRefresh and clears through setBackRefresh. xUtils injects the views in
 * onCreateView, so init and registerEvents depend on running after that.
 */
package com.galvomex.agent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.activity.UploadBargainActivity;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Basic info tab of DealDetailActivity: the deal, its house and its client, from the same detail
 * request as DealPropertyFragment. Contract attachments are uploaded from here when allowed.
 */
public class DealBasicInfoFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.basic_swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.bargainnum)
    private TextView bargainNum;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.barginprice)
    private TextView barginPrice;
    @ViewInject(R.id.receive)
    private TextView receive;
    @ViewInject(R.id.qian_date)
    private TextView qianDate;
    @ViewInject(R.id.line_date)
    private LinearLayout lineDate;
    @ViewInject(R.id.txt_date)
    private TextView txtDate;
    @ViewInject(R.id.trsanferdate)
    private TextView trsanferDate;
    @ViewInject(R.id.groupagent)
    private TextView groupAgent;
    @ViewInject(R.id.houseTitle)
    private TextView houseTitle;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.housearea)
    private TextView houseArea;
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.client_num)
    private TextView clientNum;
    @ViewInject(R.id.client_from)
    private TextView clientFrom;
    @ViewInject(R.id.tv_upload)
    private TextView tv_upload;

    /**
     * Request code checked in onActivityResult to recognise the result coming back from the upload
     * screen.
     */
    private static final int UPLOAD_BARGAIN = 101;
    private String id;
    private BarginRequest bargainRequest;
    /**
     * Null until the first successful load; initData and the upload click both read it.
     */
    private BarginDetail barginDetail;
    /**
     * Becomes true only after a successful upload result and stays true until setBackRefresh
     * clears it.
     */
    private boolean isOnBackRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealbasicinfo, container, false);
        // Fills every @ViewInject field from the inflated view; before this call those fields are
        // null.
        x.view().inject(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        // The fragment must be created with arguments holding "id"; without arguments getArguments
        // returns null and this line fails.
        id = getArguments().getString("id");
        bargainRequest = new BarginRequest(getActivity());
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadBargainActivity.class);
                intent.putExtra("id", id);
                // barginDetail is set before initData sets this button's visibility, so a click
                // after the first load finds it non-null. When pics is null the "pic" extra is
                // left out, so the upload screen gets no such key.
                if (barginDetail.data.pics != null) {
                    intent.putExtra("pic", new ArrayList<UploadBargainImageResult.Image>(barginDetail.data.pics));
                }
                startActivityForResult(intent, UPLOAD_BARGAIN);
            }
        });
    }

    /**
     * DealDetailActivity calls this each time its window gains focus, so the tab reloads on entry
     * and on return from another screen.
     */
    public void firstRefresh() {
        // The null check covers a call before the views are injected; the state check stops a
        // second request starting while one is still loading.
        if (swipeRefreshLayout != null && swipeRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            swipeRefreshLayout.refresh();
        }
    }

    @Override
    public void onRefresh() {
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> response) {
                // Runs first in both callbacks so the refresh indicator stops whatever the
                // outcome.
                swipeRefreshLayout.refreshFinish();
                // Success needs HTTP 200 plus a parsed body with data; on anything else the
                // previous barginDetail and the views shown are left unchanged.
                if (response.response.code() == 200 && response.result != null && response.result.data != null) {
                    barginDetail = response.result;
                    initData();
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Only an IOException whose message is exactly "网络不可用,请检查网络" is shown as is; any
                // other failure shows the generic "获取数据失败".
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    private void initData() {
        BarginDetail.DataBean data = barginDetail.data;
        status.setText(text(data.status));
        bargainNum.setText(text(data.agreement_no));
        type.setText(text(data.type));
        barginPrice.setText(text(data.rated_price));
        // A null commission shows as empty rather than "null元"; otherwise 元 is appended, so "3500"
        // shows as "3500元".
        receive.setText(data.receivable_commission == null ? "" : data.receivable_commission + "元");
        qianDate.setText(date(data.fixtured_at));
        groupAgent.setText(text(data.org_name));
        // "买卖" shows a single closing date and "租赁" shows the start and stop dates joined by "-";
        // any other type, including null, hides the row. A null start or stop shows as empty,
        // leaving the dash alone on that side.
        if ("买卖".equals(data.type)) {
            lineDate.setVisibility(View.VISIBLE);
            txtDate.setText("过户日期:");
            trsanferDate.setText(date(data.closed_at));
        } else if ("租赁".equals(data.type)) {
            lineDate.setVisibility(View.VISIBLE);
            txtDate.setText("出租日期:");
            trsanferDate.setText(date(data.start_at) + "-" + date(data.stop_at));
        } else {
            lineDate.setVisibility(View.GONE);
        }
        // With no source, or no client below, those views keep whatever text they already had.
        if (data.source != null) {
            houseTitle.setText(text(data.source.title));
            houseNum.setText(text(data.source.uuid));
            houseArea.setText(text(data.source.source_area));
            person.setText(text(data.source.owner_name));
        }
        if (data.client != null) {
            clientName.setText(text(data.client.client_name));
            clientNum.setText(text(data.client.uuid));
            clientFrom.setText(text(data.client.come_from));
        }
        // Count is 0 when pics is null; three pictures give a label ending in "(3)".
        int count = data.pics == null ? 0 : data.pics.size();
        tv_upload.setText("上传合同附件(" + count + ")");
        // Hidden unless permission is present and if_upload_pic is true.
        tv_upload.setVisibility(data.permission != null && data.permission.if_upload_pic ? View.VISIBLE : View.GONE);
    }

    private String text(String s) {
        // Turns null into "" so setText never shows the word "null".
        return s == null ? "" : s;
    }

    /** Keeps the date part of a "yyyy-MM-dd HH:mm:ss" value. */
    private String date(String s) {
        // A value longer than 10 characters keeps its first 10; one of 10 or fewer is returned
        // whole, and null becomes "".
        return s != null && s.length() > 10 ? s.substring(0, 10) : text(s);
    }

    //是否需要回调
    public boolean OnBackRefresh() {
        // True after a successful upload until setBackRefresh is called.
        return isOnBackRefresh;
    }

    public void setBackRefresh() {
        // Clears the flag so a later check does not report the same upload again.
        isOnBackRefresh = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tab reloads through firstRefresh when the window regains focus; the list is told to
        // reload when this screen closes.
        if (requestCode == UPLOAD_BARGAIN && resultCode == 1) {
            isOnBackRefresh = true;
        }
    }
}
