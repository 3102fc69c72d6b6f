/*
 * Shows the reply thread of one error message, lets the user post a reply, and tells the server
 * the message was read. init reads the message id, relation id, type, read state and sender from
 * the launching Intent, sets which panels are visible, then calls getMsgDetail. getMsgDetail
 * reloads the replies into the shared innerMessageList and, for a message flagged 未读, calls
 * theMsgRead. A successful reply post calls getMsgDetail again to refresh the thread, and the
 * refresh icon does the same while spinning. The isRead flag, set by the read call, decides
 * whether result 1 or 0 goes back to the caller when the screen is left through either back path.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.MsgErrorDetailAdapter;
import com.galvomex.agent.entity.ErrorMsgDetail;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.entity.ReplyResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ErrorDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lv_error_detail)
    private ListView listViewError;
    /**
     * Created in init; all three server calls go through it, so none of them may run before init.
     */
    private MsgRequest msgRequest;
    private String msgId;    // 消息ID
    private String senderName;    // 发送人
    private MsgErrorDetailAdapter msgErrorDetailAdapter;
    /**
     * The single list behind every adapter this screen creates; getMsgDetail clears and refills it
     * in place rather than replacing it.
     */
    private List<ErrorMsgDetail.InnerMessageRepliesBean> innerMessageList = new ArrayList<>();
    @ViewInject(R.id.tv_text)
    private TextView tvText;
    @ViewInject(R.id.ed_answer)
    private EditText edAnswer;
    @ViewInject(R.id.btn_send)
    private TextView btnSend;
    @ViewInject(R.id.rl_house)
    private RelativeLayout rlHouse;
    @ViewInject(R.id.im_right)
    private ImageView imRight;
    private String type;      //区别是房源详情还是客源详情
    @ViewInject(R.id.img_refresh)
    private ImageView imgRefresh;
    @ViewInject(R.id.reply)
    private LinearLayout replyLinear;
    private String hasRead;         // 判断消息是否已读
    /**
     * From the relation_id extra, 0 when the extra is missing; 0 hides the linked record panel,
     * and the value is passed as the "id" extra when that panel is tapped.
     */
    private int relationId;
    /**
     * Becomes true only on an HTTP 200 response whose body code is 1000; once true, theMsgRead
     * sends nothing more and both back paths return result 1.
     */
    private boolean isRead = false;    // 是否已经通知后台消息已读

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_detail);
    }

    @Override
    public void init() {
        super.init();
        msgRequest = new MsgRequest(this);
        msgId = getIntent().getStringExtra("id");
        relationId = getIntent().getIntExtra("relation_id", 0);
        type = getIntent().getStringExtra("type");
        hasRead = getIntent().getStringExtra("if_read");
        senderName = getIntent().getStringExtra("sendername");
        // Messages from the senders 系统 or 客户 lose the reply bar and the refresh icon; any other
        // sender, a null name included, gets the reply bar.
        if ("系统".equals(senderName) || "客户".equals(senderName)) {
            replyLinear.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.GONE);
        } else {
            replyLinear.setVisibility(View.VISIBLE);
        }
        if (relationId == 0) {
            rlHouse.setVisibility(View.GONE);
        }
        // initText can also hide rlHouse when type is not "sources" or "clients", even if relationId
        // is set.
        initText();
        setTitleText(getIntent().getStringExtra("title"));
        // title is inherited from BaseActivity and its layout params are cast to RelativeLayout
        // params; its right margin is zeroed and its left margin set from the wb_error_item_height
        // dimension.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) (title.getLayoutParams());
        titleParams.rightMargin = 0;
        titleParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wb_error_item_height);
        title.setLayoutParams(titleParams);
        // The first load passes false because no refresh animation is running yet.
        getMsgDetail(false);
    }

    /**
     * Only "sources" and "clients" get a heading on the linked record panel; onClick checks the
     * same two values to choose which detail screen to open.
     */
    private void initText() {
        if (type != null) {
            if (type.equals("sources")) {
                tvText.setText("房源详情");
            } else if (type.equals("clients")) {
                tvText.setText("客源详情");
            } else {
                rlHouse.setVisibility(View.GONE);
            }
        } else {
            rlHouse.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 将该条列表通知消息设置为已读
     */
    private void theMsgRead() {
        // A failed call or a body code other than 1000 leaves isRead false, so each later
        // successful load of a message flagged 未读 sends the read notice again.
        if (isRead) {
            return;
        }
        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> response) {
                // Only HTTP 200 with a non-null body whose code is 1000 counts as read; every
                // other outcome is dropped without telling the user.
                if (response.response.code() == 200) {
                    ReadErrorMsg result = response.result;
                    if (response.result == null)
                        return;
                    if (response.result.code == 1000) {
                        isRead = true;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * 获取报错详情
     */
    public void getMsgDetail(final boolean isAnimation) {
        // The progress dialog opened here is hidden in both callbacks.
        showProgressDialog();
        msgRequest.getErrorMsgDetail(msgId, ErrorMsgDetail.class, new OkHttpCallback<ErrorMsgDetail>() {

            @Override
            public void onResponse(HttpResponse<ErrorMsgDetail> response) {
                Log.d("errordetail", "haha=" + new Gson().toJson(response.result));
                hideProgressDialog();
                // The spin started in onClick is stopped before checkCode runs, so it ends on
                // every outcome, failures included.
                if (isAnimation) {
                    imgRefresh.clearAnimation();
                }
                // When checkCode returns false, processing stops before the list is cleared, so
                // the replies already shown stay on screen.
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                if (response.response.code() == 200) {
                    // If the reply list is null, this returns after clearing and before the read
                    // notice, so theMsgRead is not called. The adapter wraps this same list, so it
                    // is set again on the list.
                    innerMessageList.clear();
                    if (response.result.inner_message_replies == null) {
                        listViewError.setAdapter(msgErrorDetailAdapter);
                        return;
                    }
                    innerMessageList.addAll(response.result.inner_message_replies);
                    // A new adapter is built on every successful load, so the list view always
                    // shows the freshly filled innerMessageList.
                    msgErrorDetailAdapter = new MsgErrorDetailAdapter(mContext, innerMessageList);
                    listViewError.setAdapter(msgErrorDetailAdapter);
                    // Jumps to the newest reply, the last entry; with 5 replies that is position
                    // 4.
                    listViewError.setSelection(innerMessageList.size() - 1);
                    LogUtil.d("errordetail", "hasRead=" + hasRead);
                    // 判断点开的消息是否为未读，如果未读，则通知后台，设置为已读
                    if ("未读".equals(hasRead)) {
                        theMsgRead();
                    }
                } else {
                    // Reached when checkCode accepted the body but the HTTP status was not 200.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact message 网络不可用,请检查网络 is shown as it is; any other message shows
                // the network_error string, and a null exception or message shows no toast.
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                }
                if (isAnimation) {
                    imgRefresh.clearAnimation();
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        btnSend.setOnClickListener(ErrorDetailActivity.this);
        rlHouse.setOnClickListener(ErrorDetailActivity.this);
        imgRefresh.setOnClickListener(ErrorDetailActivity.this);
        // Restyles the send button as the text changes: wb_bg_blue with white text while there is
        // any input, wb_bg_gray with wb_black_shallow1 text when it is empty. The button stays
        // clickable either way, and sendMsgDetail rejects empty input.
        edAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.length() > 0) {
                        btnSend.setBackgroundResource(R.drawable.wb_bg_blue);
                        btnSend.setTextColor(getResources().getColor(R.color.white));
                    } else if (s.length() == 0) {
                        btnSend.setBackgroundResource(R.drawable.wb_bg_gray);
                        btnSend.setTextColor(getResources().getColor(R.color.wb_black_shallow1));
                    }
                }
            }
        });
        // The title back button and the system back button, in onBackPressed, both report isRead
        // as result 1 or 0, then close the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRead) {
                    setResult(1);
                } else {
                    setResult(0);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isRead) {
            setResult(1);
        } else {
            setResult(0);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMsgDetail();
                break;
            // A type other than "sources" or "clients" does nothing here; init hides this panel in
            // those cases.
            case R.id.rl_house:
                if ("sources".equals(type)) {
                    startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", relationId));
                } else if ("clients".equals(type)) {
                    startActivity(new Intent(mContext, ClientDetailActivity.class).putExtra("id", relationId));
                }
                break;
            case R.id.img_refresh:
                // The animation starts before the request, and getMsgDetail(true) clears it from
                // either callback.
                Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.refresh);
                imgRefresh.startAnimation(loadAnimation);
                getMsgDetail(true);
                break;
        }
    }

    /**
     * 发送新消息
     */
    private void sendMsgDetail() {
        // Empty input is stopped with a toast before any request; the text is not trimmed, so
        // whitespace-only input is sent.
        String msg = edAnswer.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            AlertToast("发送数据不能为空");
            return;
        }
        showProgressDialog();
        msgRequest.repleyMsg(msgId, msg, ReplyResult.class, new OkHttpCallback<ReplyResult>() {
            @Override
            public void onResponse(HttpResponse<ReplyResult> response) {
                // On HTTP 200 the dialog stays open and getMsgDetail(false) reloads the thread,
                // its callbacks hiding the dialog. The input is cleared as soon as that reload has
                // started, and the reply body is not inspected.
                if (response.response.code() == 200) {
                    getMsgDetail(false);
                    edAnswer.setText("");
                } else {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Same message choice as in getMsgDetail: the exact network-unavailable text is
                // shown as it is, anything else becomes network_error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
