/*
 * Lets an agent record a follow-up note against a house or a client and submit it to the server.
 * onCreate sets the layout and calls getLocation. init reads the launching Bundle through
 * initType, stamps the follow-up time and builds the TrackRequest. The submit button runs commit,
 * which checks the fields, fills an AddFollow and posts it with myLocation. On an HTTP 200 reply
 * it sets result 2, opens TrackRecordActivity for the same house or client, and finishes. Type
 * "CKDH" changes the screen: the custom row is hidden, no finish time is sent, and leaving without
 * submitting is blocked.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AddFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.SlideBackLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class CommonTrackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.ll_custom)
    private LinearLayout ll_custom;
    @ViewInject(R.id.tips)
    private TextView tips;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.customid)
    private TextView customid;
    @ViewInject(R.id.followtime)
    private TextView followtime;
    @ViewInject(R.id.note)
    private EditText note;
    private String typeName;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set once in init, so finished_at is the time the screen opened, not the time of submission.
     */
    private String postTime;
    private String type;
    private String from;
    /**
     * initType sets at most one of these, chosen by from. The other stays null and is sent as the
     * inviterable id in commit.
     */
    private String houseID = null, clientID = null;
    AddFollow addFollow;
    TrackRequest trackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonfollow);
        getLocation();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        initType();
        followtime.setText(sdf.format(new Date()));
        postTime = sdf.format(new Date());
        trackRequest = new TrackRequest(mContext);
        if (title != null) {
            title.requestFocus();
        }
        // For "CKDH" there is no ll_custom row and no slide-back binding. Every other type gets
        // the slide-back gesture and the generic title.
        if ("CKDH".equals(type)) {
            ll_custom.setVisibility(View.GONE);
            setTitleText("查看电话跟进");
        } else {
            new SlideBackLayout(mContext).bind();
            setTitleText("跟进");
        }
    }

    private void initType() {
        // Callers must put a Bundle under the key "bundle". type and name have no defaults, so a
        // missing key leaves them null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        typeName = bundle.getString("name");
        from = bundle.getString("from", "");
        // A from value other than "house" or "client" leaves customid empty. commit then stops at
        // its first check and shows the empty-number toast.
        if ("house".equals(from)) {
            houseID = bundle.getString("houseId");
            tips.setText("房源编号");
            customid.setText(bundle.getString("houseUuid"));
        } else if ("client".equals(from)) {
            clientID = bundle.getString("clientId");
            tips.setText("客户编号");
            customid.setText(bundle.getString("clientUuid"));
        }
        followtype.setText(typeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                commit();
                break;
        }
    }

    private void commit() {
        // Checks run in order and only the first failure is reported. The note is trimmed before
        // its length is counted, so "  abc   " counts as 3 characters and is rejected by the
        // minimum-of-8 rule.
        if (customid.getText().toString().length() == 0) {
            AlertToast("编号不能为空");
        } else if (followtime.getText().toString().length() == 0) {
            AlertToast("时间不能为空");
        } else if (note.getText().toString().trim().length() == 0) {
            AlertToast("备注不能为空");
        } else if (note.getText().toString().trim().length() < 8) {
            AlertToast("备注至少输入8个字");
        } else {
            showProgressDialog();
            addFollow = new AddFollow();
            addFollow.type = type;
            // The finish time is left unset for "CKDH" follow-ups.
            if (!"CKDH".equals(type)) {
                addFollow.finished_at = postTime;
            }
            addFollow.description = note.getText().toString().trim();

            // The roles swap with from: the screen's own record becomes the trackable, and the
            // other id becomes the inviterable.
            if ("house".equals(from)) {
                addFollow.trackable_type = "sources";
                addFollow.trackable_id = houseID;
                addFollow.inviterable_type = "clients";
                addFollow.inviterable_id = clientID;
            } else if ("client".equals(from)) {
                addFollow.trackable_type = "clients";
                addFollow.trackable_id = clientID;
                addFollow.inviterable_type = "sources";
                addFollow.inviterable_id = houseID;
            }
            trackRequest.addFollow(addFollow, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                @Override
                public void onResponse(HttpResponse<BaseEntity> response) {
                    hideProgressDialog();
                    // The response is only considered once checkCode passes. After that, any
                    // status other than 200 shows the network-error string and logs the status
                    // code and message.
                    if (OkHttpUtil.checkCode(response.result, mContext)) {
                        if (response.response.code() == 200) {
                            AlertToast("提交跟进成功");
                            // The result is set before finish, so the caller that started this
                            // screen receives 2.
                            setResult(2);
                            if ("house".equals(from)) {
                                LogUtil.i("agentdev", "from");
                                Intent intent = new Intent(mContext, TrackRecordActivity.class);
                                intent.putExtra("sponsor", "sources");
                                // houseId must be a numeric string here, or parseInt throws inside
                                // the callback.
                                intent.putExtra("source_id", Integer.parseInt(houseID));
                                intent.putExtra("status", "ready");
                                intent.putExtra("type", "");
                                startActivity(intent);
                                finish();
                            } else if ("client".equals(from)) {
                                Intent intent = new Intent(mContext, TrackRecordActivity.class);
                                intent.putExtra("sponsor", "clients");
                                intent.putExtra("client_id", Integer.parseInt(clientID));
                                intent.putExtra("status", "ready");
                                intent.putExtra("type", "");
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                            LogUtil.d("netdev", response.response.code() + response.response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    // The exception message is shown only when it equals that exact
                    // network-unavailable text. Any other message is replaced by the generic
                    // network-error string.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    LogUtil.d("netdev", e.getMessage());
                }
            });
        }
    }

    @Override
    public void AlertToast(String s) {
        // Uses the application context and centers the toast on screen.
        Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the back ImageView go through this method. So in "CKDH"
        // mode the only way to leave is a successful submit, which calls finish.
        if ("CKDH".equals(type)) {
            AlertToast("请录入跟进");
        } else {
            super.onBackPressed();
        }
    }
}
