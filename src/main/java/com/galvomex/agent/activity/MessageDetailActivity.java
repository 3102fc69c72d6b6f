/*
 * Shows the message thread with one agent, whose id, name, role, department and avatar arrive as
 * Intent extras read in init(). When getMsgDetail is called it fetches the reply list for that
 * agent id through MsgRequest, rebuilds the list adapter over the shared innerMessageList and, on
 * a first entry, follows up with theMsgRead to mark the thread as read. The send button posts the
 * typed text as a reply from the stored user id to the agent and closes the screen when the server
 * answers with code 1000. Tapping the header opens AgentDetailActivity for the same agent. init()
 * must run before any request, since it creates msgRequest and sets receiveId.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.MsgErrorDetailAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ErrorMsgDetail;
import com.galvomex.agent.entity.ReadErrorMsg;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.photo)
    private CircleImageView imgePhoto;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_role)
    private TextView tvRole;
    @ViewInject(R.id.tv_area)
    private TextView tvArea;
    @ViewInject(R.id.img_refresh)
    private ImageView imgRefresh;

    @ViewInject(R.id.rl_house)
    private RelativeLayout rlHouse;

    @ViewInject(R.id.lv_error_detail)
    private ListView listViewError;

    @ViewInject(R.id.btn_send)
    private TextView btnSend;

    @ViewInject(R.id.ed_answer)
    private EditText edAnswer;

    private String msgId;
    /**
     * Id of the logged-in user, sent as the sender of every reply.
     */
    private int sendId;
    private MsgRequest msgRequest;

    /**
     * One list object kept for the whole life of the activity; every adapter built in getMsgDetail
     * wraps it, so clearing it empties whichever adapter is current.
     */
    private List<ErrorMsgDetail.InnerMessageRepliesBean> innerMessageList = new ArrayList<>();
    private MsgErrorDetailAdapter msgErrorDetailAdapter;
    private int houseid;
    /**
     * Agent id from the "agentID" extra, 0 when absent; it keys the detail, read and reply
     * requests and is passed on to AgentDetailActivity.
     */
    private int receiveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    public void init() {
        super.init();
        // Falls back to 0 when no "userid" has been stored.
        sendId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        msgRequest = new MsgRequest(this);
        setTitleText("站内信");
        receiveId = getIntent().getIntExtra("agentID", 0);
        tvName.setText(getIntent().getStringExtra("agentName"));
        tvRole.setText(getIntent().getStringExtra("agentRole"));
        tvArea.setText(getIntent().getStringExtra("agentDepartment"));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("agentAvatar"), imgePhoto);
        // The cast requires the title view to sit in a RelativeLayout, or it throws
        // ClassCastException; the title is then shifted right by the wb_error_item_height
        // dimension with no right margin.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleParams.rightMargin = 0;
        titleParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wb_error_item_height);
        title.setLayoutParams(titleParams);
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
     * Reports the thread with receiveId as read; neither the reply nor a failure changes anything
     * on screen.
     */
    private void theMsgRead() {
        msgRequest.readMsg(receiveId + "", ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> response) {
                if (response.response.code() == 200) {
                    ReadErrorMsg errorMsg = response.result;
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
     * isAnimation means the refresh icon is spinning and must be stopped on success and failure
     * alike; isFirstEnter sends the read report, but only after a non-null reply list has loaded.
     */
    public void getMsgDetail(final boolean isAnimation, final boolean isFirstEnter) {
        showProgressDialog();
        Log.d("msgdebug","msgId="+msgId);
        msgRequest.getErrorMsgDetail(receiveId + "", ErrorMsgDetail.class, new OkHttpCallback<ErrorMsgDetail>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgDetail> response) {
                hideProgressDialog();
                if (isAnimation) {
                    imgRefresh.clearAnimation();
                }
                // checkCode is tested before the HTTP status, so a rejected body ends here with
                // the progress dialog already hidden and the list untouched.
                if (!OkHttpUtil.checkCode(response.result,mContext)) {
                    return;
                }
                Log.d("msgdebug","result="+new Gson().toJson(response.result));
                if (response.response.code() == 200) {
                    // The list is cleared before the null check, and every adapter built here
                    // wraps this same list object, so a null reply list empties the rows the
                    // current adapter holds and that adapter is set again on the list.
                    innerMessageList.clear();
                    if (response.result.inner_message_replies == null) {
                        listViewError.setAdapter(msgErrorDetailAdapter);
                        return;
                    } else {
                    innerMessageList.addAll(response.result.inner_message_replies);
                    msgErrorDetailAdapter = new MsgErrorDetailAdapter(mContext, innerMessageList);
                    listViewError.setAdapter(msgErrorDetailAdapter);
                    listViewError.setSelection(listViewError.getBottom());
                    if (isFirstEnter) {
                            theMsgRead();
                    }
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable text is shown as it is; any other message
                // becomes the network_error string, and a null exception or message shows no toast
                // at all.
                if (e != null && e.getMessage()!= null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage())? e.getMessage():getString(R.string.network_error));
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
        btnSend.setOnClickListener(this);
        rlHouse.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:  //发送
                sendMsgDetail();
                break;
            case R.id.rl_house:
                // The agent id travels under the key "agent_id", not the "agentID" key this screen
                // reads.
                startActivity(new Intent(mContext, AgentDetailActivity.class).putExtra("agent_id", receiveId));
                break;
        }
    }


    /**
     * Empty input stops with a toast before any request; the text is not trimmed, so
     * whitespace-only input is sent. A result code of 1000 shows the server message, clears the
     * field and closes the screen; a status_code of 1001 shows the message and stays open; any
     * other code hides the dialog and shows nothing.
     */
    private void sendMsgDetail() {
        String innerMessage = edAnswer.getText().toString();
        if (TextUtils.isEmpty(innerMessage)) {
            AlertToast("发送数据不能为空");
            return;
        }
        showProgressDialog();
        msgRequest.repleyContactMsg(receiveId, innerMessage, sendId,
                BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result == null) return;
                            if (response.result.code == 1000) {
                                AlertToast(response.result.message);
                                edAnswer.setText("");
                                finish();
                                return;
                            } else if (response.result.status_code == 1001) {
                                AlertToast(response.result.message);
                                return;
                            }

                        } else {
                            hideProgressDialog();
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // Picks the toast text the same way as the failure handler in
                        // getMsgDetail.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

}
