/*
 * Shows the rating of one house, its overall score, five sub-scores and a list of comments. init
 * reads the house id from the "id" extra and calls requestData, which asks HouseRequest for a
 * HouseRate. A valid answer is passed to initData. Only the first element of the response data is
 * shown. When there is no data or that element has no comments, the scroll view is hidden and the
 * empty image is shown instead. A progress dialog is shown before the request and hidden in both
 * callbacks.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseRateAdaper;
import com.galvomex.agent.entity.HouseRate;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.NoScrollListView;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房源评级
 */
public class HouseRateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each TextView/RatingBar pair shows one score. The unnumbered pair is the overall score, and
     * pairs 1 to 5 get decoration, wide, house_type, daylighting and internal_facility in
     * initData.
     */
    @ViewInject(R.id.rating)
    private TextView rating;
    @ViewInject(R.id.ratingbar)
    private RatingBar ratingbar;
    @ViewInject(R.id.rating1)
    private TextView rating1;
    @ViewInject(R.id.ratingbar1)
    private RatingBar ratingbar1;
    @ViewInject(R.id.rating2)
    private TextView rating2;
    @ViewInject(R.id.rating3)
    private TextView rating3;
    @ViewInject(R.id.rating4)
    private TextView rating4;
    @ViewInject(R.id.rating5)
    private TextView rating5;
    @ViewInject(R.id.ratingbar2)
    private RatingBar ratingbar2;
    @ViewInject(R.id.ratingbar3)
    private RatingBar ratingbar3;
    @ViewInject(R.id.ratingbar4)
    private RatingBar ratingbar4;
    @ViewInject(R.id.ratingbar5)
    private RatingBar ratingbar5;

    /**
     * Holds the last parsed response; only its first Data element is used.
     */
    private HouseRate houseRate;
    private HouseRequest houseRequest;
    private int houseID;
    private HouseRateAdaper houseRateAdaper;
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.empty)
    private ImageView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rate);
    }

    @Override
    public void init() {
        super.init();
        title.setText("房源评级");
        // A missing extra gives 0, which is still sent as the house id.
        houseID = getIntent().getIntExtra("id", 0);
        houseRequest = new HouseRequest(mContext);
        // Must come after houseRequest is created just above, since requestData uses it.
        requestData();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
    }

    private void requestData() {
        showProgressDialog();
        houseRequest.getHouseRate(houseID, HouseRate.class, new OkHttpCallback<HouseRate>() {
            @Override
            public void onResponse(HttpResponse<HouseRate> response) {
                hideProgressDialog();
                // checkCode on the parsed body runs before the HTTP status check. When it returns
                // false, this handler stops without a toast of its own.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                // A non-200 status shows the generic network error and leaves the views untouched.
                if (response.response.code() != 200) {
                    AlertToast(getString(R.string.network_error));
                    return;
                }
                houseRate = response.result;
                if (houseRate.data == null || houseRate.data.size() == 0) {
                    scrollView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    return;
                }
                // A rating with no comments is treated like no data at all: the scores are not
                // shown either.
                if (houseRate.data.get(0).comment == null || houseRate.data.get(0).comment.size() == 0) {
                    scrollView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    return;
                }
                scrollView.setVisibility(View.VISIBLE);
                initData(houseRate.data.get(0));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals that exact message; any other
                // failure gets the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * 初始化UI信息
     *
     * @param data
     */
    private void initData(HouseRate.Data data) {
        // Appending "" turns the number into text. Passing a bare int to setText would make
        // Android treat it as a string resource id.
        rating.setText(data.score + "");
        ratingbar.setRating(data.score);

        rating1.setText(data.data.decoration + "");
        ratingbar1.setRating(data.data.decoration);

        rating2.setText(data.data.wide + "");
        ratingbar2.setRating(data.data.wide);

        rating3.setText(data.data.house_type + "");
        ratingbar3.setRating(data.data.house_type);

        rating4.setText(data.data.daylighting + "");
        ratingbar4.setRating(data.data.daylighting);

        rating5.setText(data.data.internal_facility + "");
        ratingbar5.setRating(data.data.internal_facility);

        // The comment list of the shown element feeds a new adapter each time initData runs.
        houseRateAdaper = new HouseRateAdaper(mContext, data.comment);
        listview.setAdapter(houseRateAdaper);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
