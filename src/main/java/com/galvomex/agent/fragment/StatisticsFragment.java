/*
 * Shows an attendance statistics screen built from two independent asynchronous requests made
 * through one AttendanceRequest. One request fills a header text with the to-do count, and the
 * other feeds this month's statistics into an expandable list adapter. The adapter starts with no
 * data and is filled only when the statistics response returns status 200. The two responses may
 * arrive in either order, since neither reads the other's result.
 */
package com.galvomex.agent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.NewStatisticsExpandableAdapter;
import com.galvomex.agent.entity.GetStatistticsResult;
import com.galvomex.agent.entity.GetTodoMatterNumResult;
import com.galvomex.agent.entity.StatisticsParam;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DateUtil;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Attendance statistics tab: the to-do count and this month's statistics, one group per type.
 */
public class StatisticsFragment extends BaseFragment {

    @ViewInject(R.id.txt_todo)
    TextView mTodoTxt;
    @ViewInject(R.id.list_statistics)
    ExpandableListView mStatisticsList;

    private AttendanceRequest mAttendanceRequest;
    private NewStatisticsExpandableAdapter mAdapter;

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Binds the @ViewInject fields to views inside rootView; until this runs mTodoTxt and
        // mStatisticsList are null, and init relies on them already being bound.
        x.view().inject(this, rootView);
        return rootView;
    }

    @Override
    protected void init() {
        super.init();
        mAttendanceRequest = new AttendanceRequest(getContext());
        // The adapter starts with null data so the list can be attached at once, before the
        // statistics response exists.
        mAdapter = new NewStatisticsExpandableAdapter(getContext(), null);
        mStatisticsList.setAdapter(mAdapter);
        getTodoNumber();
        getStatistics();
    }

    private void getTodoNumber() {
        mAttendanceRequest.getTodoMatterNumber(GetTodoMatterNumResult.class, new OkHttpCallback<GetTodoMatterNumResult>() {
            @Override
            public void onResponse(HttpResponse<GetTodoMatterNumResult> response) {
                // Only a 200 status with non-null data changes the text; any other status, and
                // onFailure, leave the header as laid out and show no message.
                if (response.response.code() == 200 && response.result.data != null) {
                    mTodoTxt.setText("待办事项：" + response.result.data.schedule);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void getStatistics() {
        StatisticsParam param = new StatisticsParam();
        // The server is asked for month-level statistics anchored on today's date, sent as
        // yyyy-MM-dd.
        param.type = "month";
        param.attendance_date = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        mAttendanceRequest.getStatistics(param, GetStatistticsResult.class, new OkHttpCallback<GetStatistticsResult>() {
            @Override
            public void onResponse(HttpResponse<GetStatistticsResult> response) {
                // Unlike the to-do request, a non-200 status and a transport failure both show the
                // network error toast; a 200 passes data to the adapter without a null check.
                if (response.response.code() == 200) {
                    mAdapter.setData(response.result.data);
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }
}
