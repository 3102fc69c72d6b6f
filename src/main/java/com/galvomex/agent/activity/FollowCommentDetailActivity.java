/*
 * Shows the read-only detail of a viewing evaluation: onCreate reads the listing names and ids
 * from the launching Intent, initUI switches the shared evaluation layout into display mode, and
 * getCommentDetails fetches the comments whose entries setDatas spreads over the rating bars and
 * text views. The two kinds of entry, "owners" and "sources", fill separate groups of widgets, and
 * each sub-score bar gets a word label derived from its rating. The views must be bound before any
 * data arrives, which the order in onCreate ensures.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.FollowComment;
import com.galvomex.agent.entity.FollowCommentDetail;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.StretchyTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class FollowCommentDetailActivity extends BaseActivity{

    @ViewInject(R.id.house_address)
    private TextView houseAdress;

    @ViewInject(R.id.house_titile)
    private TextView houseTitile;

    @ViewInject(R.id.remaind_txt1)
    private TextView remaindTV1;

    @ViewInject(R.id.remaind_txt2)
    private TextView remaindTv2;

    @ViewInject(R.id.house_huxing_rat)
    private RatingBar huxingRat;

    @ViewInject(R.id.house_zhuangxiu_rat)
    private RatingBar zhuangxiuRat;

    @ViewInject(R.id.house_caiguang_rat)
    private RatingBar caiguangRat;

    @ViewInject(R.id.house_shiye_rat)
    private RatingBar shiyeRat;

    @ViewInject(R.id.house_sheshi_rat)
    private RatingBar sheshiRat;

    @ViewInject(R.id.ower_comment_rat)
    private RatingBar owerCommentRat;

    @ViewInject(R.id.ower_peihe_rat)
    private RatingBar peiheRat;

    @ViewInject(R.id.house_comment_rat)
    private RatingBar houseComment;

    @ViewInject(R.id.house_comment)
    private EditText houseCommentEt;
    @ViewInject(R.id.ower_comment_content)
    private EditText owerCommentEt;

    @ViewInject(R.id.house_huxing_txt)
    private TextView huxingTxt;

    @ViewInject(R.id.house_zhuangxiu_txt)
    private TextView zhuangxiuTxt;

    @ViewInject(R.id.house_shiye_txt)
    private TextView shiyeTxt;

    @ViewInject(R.id.house_sheshi_txt)
    private TextView sheshiTxt;

    @ViewInject(R.id.house_caiguang_txt)
    private TextView caiguangTxt;

    @ViewInject(R.id.ower_peihe_txt)
    private TextView peiheTxt;

    @ViewInject(R.id.house_bt)
    private View btView;

    @ViewInject(R.id.house_delete_bt)
    private Button houseDeleteBt;

    @ViewInject(R.id.house_next_bt)
    private Button houseNextBt;

    @ViewInject(R.id.app_title_bar)
    private View titileBar;


    @ViewInject(R.id.follow_detail_oweners)
    private StretchyTextView owenerComment;

    @ViewInject(R.id.follow_detail_source)
    private StretchyTextView sourceComment;


    /**
     * Filled by resetRatingBar with all eight rating bars so they can be switched to indicator
     * mode in one loop; bars are appended on each call, so it is meant to run once per activity.
     */
    private List<RatingBar> listRatingBar = new ArrayList<>();
    private List<TextView> listText = new ArrayList<>();

    private TextView titileTv;
    private TextView jumpTv;

    private TrackRequest trackRequest;

    /**
     * Maps the bar's current rating to one of five labels by half-open ranges, e.g. 3.5 falls in
     * (3, 4] and gets the fourth label. The ifs are not chained with else, but the ranges do not
     * overlap, so at most one assignment happens; 0 clears the text, and a value below 0 or above
     * 5 leaves the old text in place.
     */
    private void getComment(RatingBar ratingBar, TextView textView)
    {
        float rat = ratingBar.getRating();
        if (rat == 0) {
            textView.setText("");
        }
        if (rat <= 1 && rat > 0) {
            textView.setText("很差");
        }
        if (rat > 1 && rat <= 2) {
            textView.setText("一般");
        }
        if (rat > 2 && rat <= 3) {
            textView.setText("好");
        }
        if (rat > 3 && rat <= 4) {
            textView.setText("很好");
        }
        if (rat > 4 && rat <= 5) {
            textView.setText("非常好");
        }
    }

    /**
     * Each entry is routed by acceptor_type; an entry of any other type is skipped, and if the
     * list holds two entries of the same type the later one overwrites the widgets. Scores arrive
     * as strings and go through Float.parseFloat, so a null one throws NullPointerException and a
     * non-numeric one throws NumberFormatException, stopping the loop.
     */
    private void setDatas(List<FollowComment> list)
    {
        for (FollowComment data : list) {
            Log.d("------------------", "onCreate: " + data.acceptor_type);
            if (data.acceptor_type.equals("owners")) {
                String comm = data.description;
                float owerPeihe = Float.parseFloat(data.params.compatibility);
                float owerRelevance = Float.parseFloat(data.score);

                // The overall owner score gets no text label; only the compatibility bar below is
                // labelled.
                owerCommentRat.setRating(owerRelevance);
                // An empty or null description is replaced by placeholder text so the expandable
                // view never shows blank.
                if (TextUtils.isEmpty(comm))
                {
                    owenerComment.setContent("暂无评价");
                }else {
                    owenerComment.setContent(comm);
                }
                peiheRat.setRating(owerPeihe);
                getComment(peiheRat,peiheTxt);
            }

            if (data.acceptor_type.equals("sources")) {

                String comm = data.description;
                if (TextUtils.isEmpty(comm))
                {
                    sourceComment.setContent("暂无评价");
                }else {
                    sourceComment.setContent(data.description);
                }
                String houseScore = data.score;
                // The overall listing score, like the owner score, is shown without a word label.
                houseComment.setRating(Float.parseFloat(houseScore));

                // Each of the five listing sub-scores is set on its bar first and then labelled,
                // because getComment reads the rating back from the bar.
                String wide = data.params.wide;
                shiyeRat.setRating(Float.parseFloat(wide));
                getComment(shiyeRat,shiyeTxt);

                String house_type = data.params.house_type;
                huxingRat.setRating(Float.parseFloat(house_type));
                getComment(huxingRat,huxingTxt);

                String decoration = data.params.decoration;
                zhuangxiuRat.setRating(Float.parseFloat(decoration));
                getComment(zhuangxiuRat,zhuangxiuTxt);


                String internal_facility = data.params.internal_facility;
                sheshiRat.setRating(Float.parseFloat(internal_facility));
                getComment(sheshiRat,sheshiTxt);

                String daylighting = data.params.daylighting;
                caiguangRat.setRating(Float.parseFloat(daylighting));
                getComment(caiguangRat,caiguangTxt);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_comment);
        initUI();
        // Created after initUI and before getCommentDetails, which is its only user here.
        trackRequest = new TrackRequest(mContext);
        Intent intent = getIntent();
        // The extra named "source_id" is held in brokers_id and sent as the source id; missing int
        // extras default to 0, which is then sent as "0".
        int brokers_id = intent.getIntExtra("source_id",0);
        int trackID = intent.getIntExtra("trackID",0);
        String community = intent.getStringExtra("communityName");
        String title = intent.getStringExtra("title");

        houseTitile.setText(community);
        houseAdress.setText(title);
        // The ids are sent as strings built by concatenation, e.g. trackID 15 becomes "15".
        getCommentDetails(trackID+"", brokers_id+"");
    }

    private void getCommentDetails(String trackID,String source_id){
        // The dialog is hidden on every callback path, success or failure, before anything else is
        // done.
        showProgressDialog("正在加载");
        trackRequest.getFollowCommentDetail(trackID,source_id, FollowCommentDetail.class,
                new OkHttpCallback<FollowCommentDetail>() {
                    @Override
                    public void onResponse(HttpResponse<FollowCommentDetail> response) {
                        hideProgressDialog();
                        // When checkCode rejects the result the callback returns without touching
                        // the views.
                        if (!OkHttpUtil.checkCode(response.result, mContext)) {
                            return;
                        }
                        // Only an HTTP 200 populates the screen; any other status just logs the
                        // server message.
                        if (response.response.code() == 200) {
                            FollowCommentDetail result =  response.result;
                            setDatas(result.comments);
                        } else {
                            LogUtil.d("dev", response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // A network failure only shows a toast, so the rating bars keep their
                        // layout defaults.
                        AlertToast("网络不可用,请检查网络");
                    }
                });
    }

    private void initUI()
    {
        resetRatingBar();
    }

    /**
     * Reuses the evaluation input layout in display mode: the action buttons, edit boxes and both
     * reminder texts are hidden and the expandable comment views are shown instead. It
     * dereferences the injected views, so it must run after setContentView.
     */
    private void resetRatingBar()
    {

        titileTv =  (TextView)(titileBar.findViewById(R.id.title));
        titileTv.setText("带看评价详情");
        btView.setVisibility(View.GONE);
        owenerComment.setVisibility(View.VISIBLE);
        sourceComment.setVisibility(View.VISIBLE);
        houseCommentEt.setVisibility(View.GONE);
        owerCommentEt.setVisibility(View.GONE);

        // Both comment views collapse to three lines, with the expand/collapse control styled in a
        // second colour.
        owenerComment.setMaxLineCount(3);
        owenerComment.setContentTextSize(14);
        owenerComment.setContentTextColor(getResources().getColor(R.color.wb_text_color1));
        owenerComment.setOperTextSize(14);
        owenerComment.setOperTextColor(getResources().getColor(R.color.wb_text_color2));

        sourceComment.setMaxLineCount(3);
        sourceComment.setContentTextSize(14);
        sourceComment.setContentTextColor(getResources().getColor(R.color.wb_text_color1));
        sourceComment.setOperTextSize(14);
        sourceComment.setOperTextColor(getResources().getColor(R.color.wb_text_color2));

        remaindTV1.setVisibility(View.GONE);
        remaindTv2.setVisibility(View.GONE);

        listRatingBar.add(huxingRat);
        listRatingBar.add(zhuangxiuRat);
        listRatingBar.add(caiguangRat);
        listRatingBar.add(shiyeRat);
        listRatingBar.add(sheshiRat);
        listRatingBar.add(owerCommentRat);
        listRatingBar.add(peiheRat);
        listRatingBar.add(houseComment);
        for (RatingBar ratingBar :listRatingBar)
        {
            // Indicator mode makes the bars display-only so the fetched scores cannot be changed
            // by touch.
            ratingBar.setIsIndicator(true);
        }
    }

    /**
     * Same label mapping as getComment, but takes the rating value directly instead of reading it
     * from a bar.
     */
    private void setRatingTxt(float rat, TextView textView)
    {
        if (rat == 0) {
            textView.setText("");
        }
        if (rat <= 1 && rat > 0) {
            textView.setText("很差");
        }
        if (rat > 1 && rat <= 2) {
            textView.setText("一般");
        }
        if (rat > 2 && rat <= 3) {
            textView.setText("好");
        }
        if (rat > 3 && rat <= 4) {
            textView.setText("很好");
        }
        if (rat > 4 && rat <= 5) {
            textView.setText("非常好");
        }
    }

    /**
     * Reads the bar's rating and id, and returns the value of text, initialised to null; the
     * switch on the id has no cases.
     */
    private String setRatingTxt(RatingBar ratingBar)
    {
        String text = null;
        float rat = ratingBar.getRating();
        switch (ratingBar.getId())
        {

        }
        return text;
    }
}
