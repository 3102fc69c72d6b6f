/*
 * Loads the comments for one house, whose id comes from the "id" extra (0 when absent), through
 * HouseRequest and lists them. An empty image shows when the list is empty. Each row shows at most
 * three lines of content with an arrow that expands or collapses it. The expanded state lives in
 * each item's expand flag, so recycled rows restore the right state on rebind.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.HouseComment;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源描述
 */
public class HouseCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lines a collapsed comment shows. It is also the threshold at or above which the expand arrow
     * appears.
     */
    private static final int DEFAULT_COMMENT_LINES = 3;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;

    private HouseComment houseComment;
    private int houseId;
    private HouseRequest houseRequest;
    private CallRequest callRequest;
    private List<HouseComment.Data> list;
    private CommentAdapter mCommentAdapter;

    private int mTotalPicCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_comment);
    }

    @Override
    public void registerEvents() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();

        setTitleText("房源描述");
        houseId = getIntent().getIntExtra("id", 0);
        houseRequest = new HouseRequest(mContext);
        callRequest = new CallRequest(mContext);
        requestData();
    }

    //获取houseComment
    private void requestData() {
        showProgressDialog();
        houseRequest.getHouseComment(houseId, HouseComment.class,
                new OkHttpCallback<HouseComment>() {
                    @Override
                    public void onResponse(HttpResponse<HouseComment> httpResponse) {
                        hideProgressDialog();
                        // When checkCode rejects the result, the dialog is already hidden and
                        // nothing else happens.
                        if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                            return;
                        }
                        if (httpResponse.response.code() == 200) {
                            houseComment = httpResponse.result;
                            list = houseComment.data;
                            // A new adapter is built on every successful load. The empty image is
                            // toggled from the same list the adapter shows.
                            mCommentAdapter = new CommentAdapter(mContext, houseComment.data);
                            listView.setAdapter(mCommentAdapter);

                            if (list.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    class CommentAdapter extends BaseListAdapter<HouseComment.Data> {

        public CommentAdapter(Context context, List<HouseComment.Data> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated and injected once, then reused through the tag, so every field
            // must be reset on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_comment, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final HouseComment.Data data = mDatas.get(position);
            // Missing names and times are set to empty text so a recycled row does not keep the
            // previous item's values.
            if (data.evaluated_person != null) {
                viewHolder.nameTxt.setText(data.evaluated_person.name);
            } else {
                viewHolder.nameTxt.setText("");
            }
            if (!TextUtils.isEmpty(data.created_at)) {
                viewHolder.timeTxt.setText(DateUtil.dateStrtoStr(data.created_at));
            } else {
                viewHolder.timeTxt.setText("");
            }
            viewHolder.contentTxt.setText(TextUtils.isEmpty(data.content) ? "无内容" : data.content);
            final ViewHolder finalViewHolder = viewHolder;
            // The listener is set again on every bind so it always acts on this position's data
            // and holder.
            viewHolder.expandImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the item's flag along with the line limit and arrow, so a later rebind
                    // shows the same state.
                    if (!data.expand) { // 未展开
                        finalViewHolder.contentTxt.setMaxLines(Integer.MAX_VALUE);
                        finalViewHolder.expandImg.setImageResource(R.mipmap.arrow_up);
                        data.expand = true;
                    } else {
                        finalViewHolder.contentTxt.setMaxLines(DEFAULT_COMMENT_LINES);
                        finalViewHolder.expandImg.setImageResource(R.mipmap.arrow_down);
                        data.expand = false;
                    }
                }
            });
            // Collapsed rows first allow unlimited lines so the line count measured after layout
            // reflects the full text. For example, a five-line comment is clamped to three lines
            // with the arrow shown. A two-line comment hides the arrow. A three-line comment still
            // gets the arrow because the test is strictly less than three.
            if (!data.expand) {
                viewHolder.contentTxt.setMaxLines(Integer.MAX_VALUE);
                viewHolder.expandImg.setImageResource(R.mipmap.arrow_down);
                viewHolder.contentTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalViewHolder.contentTxt.getLineCount() < DEFAULT_COMMENT_LINES) {
                            finalViewHolder.expandImg.setVisibility(View.GONE);
                        } else {
                            finalViewHolder.contentTxt.setMaxLines(DEFAULT_COMMENT_LINES);
                            finalViewHolder.expandImg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // Expanded rows always show the full text, an up arrow and a visible toggle,
                // without measuring.
                viewHolder.contentTxt.setMaxLines(Integer.MAX_VALUE);
                viewHolder.expandImg.setImageResource(R.mipmap.arrow_up);
                viewHolder.expandImg.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Fields are filled by x.view().inject from the item_comment layout.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_name)
            public TextView nameTxt;
            @ViewInject(R.id.txt_time)
            public TextView timeTxt;
            @ViewInject(R.id.txt_content)
            public TextView contentTxt;
            @ViewInject(R.id.img_expand)
            public ImageView expandImg;
        }
    }
}
