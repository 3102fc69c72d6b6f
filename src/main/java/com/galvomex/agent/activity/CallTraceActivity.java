/*
 * Collects a note about a call and submits it as a call-trace record, or cancels the call instead.
 * init reads the record ids and callId from the "bundle" extra, and the two buttons lead to commit
 * and callCancel. commit checks the note, builds a CallTrace from those values and sends it
 * together with myLocation, and getLocation is called in onCreate. callCancel sends callId and
 * takes hasCall from the server's exists field. While hasCall is true, onKeyDown swallows the back
 * key, and onBackPressed is empty, so the screen closes through finish in a success handler.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallTrace;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class CallTraceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.no_pass)
    Button noPass;
    @ViewInject(R.id.submit)
    Button submit;
    @ViewInject(R.id.note)
    EditText note;
    @ViewInject(R.id.followtime)
    TextView followtime;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    private TrackRequest trackRequest;
    /**
     * Minute-precision pattern; the formatted nowTime is only displayed in followtime and is not
     * put into the CallTrace.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String nowTime, type, description, toable_id, toable_type, orderId,
            callId;
    private String no_show_type;
    private CallRequest mCallRequest;
    /**
     * Starts true, so back is blocked from the moment the screen opens until a submit succeeds or
     * a cancel reports no remaining call.
     */
    private boolean hasCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calltrack);
        getLocation();
    }

    @Override
    public void init() {
        setTitleText("完善通话内容");
        // The caller must supply the "bundle" extra; the log line reports whether it is null, and
        // the getString calls that follow need it to be non-null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        LogUtil.d("devuser2", bundle == null ? "bundle=null" : "bundle!=null");
        toable_type = bundle.getString("toable_type");
        type = bundle.getString("type");
        toable_id = bundle.getString("toable_id");
        orderId = bundle.getString("orderId");
        callId = bundle.getString("callId");
        no_show_type = bundle.getString("no_show_type");
        // Any non-empty no_show_type hides the type row, whatever its value.
        if (!TextUtils.isEmpty(no_show_type)) {
            ll_type.setVisibility(View.GONE);
        }
        nowTime = sdf.format(new Date());
        followtime.setText(nowTime);
        trackRequest = new TrackRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(this);
        noPass.setOnClickListener(this);
        // back is registered here as well, but onClick only acts on the no_pass and submit ids.
        back.setOnClickListener(this);
    }

    private void commit() {
        String mes = note.getText().toString().trim();
        // Checks run on the trimmed text, and the empty case is tested first so it gets its own
        // message. For example, "  abc  " trims to 3 characters and is rejected as too short.
        // length counts UTF-16 units, so eight Chinese characters pass.
        if (mes.length() == 0) {
            AlertToast("备注不能为空");
            return;
        }
        if (mes.length() < 8) {
            AlertToast("备注至少输入8个字");
            return;
        }
        description = mes;
        CallTrace mCallTrace = new CallTrace();
        mCallTrace.toable_type = toable_type;
        mCallTrace.type = type;
        mCallTrace.toable_id = toable_id;
        mCallTrace.orderId = orderId;
        mCallTrace.callSid = callId;
        mCallTrace.description = description;
        showProgressDialog();
        trackRequest.callTrace(mCallTrace, myLocation, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> result) {
                        hideProgressDialog();
                        // Handling stops here whenever OkHttpUtil.checkCode returns false.
                        if (!OkHttpUtil.checkCode(result.result, mContext))
                            return;
                        if (result.response.code() == 200) {
                            // Success is recognised only by this exact message text; any other
                            // message is shown, the screen stays open and hasCall remains true.
                            if (result.result.message.equals("添加成功")) {
                                AlertToast("添加成功");
                                // hasCall is cleared before finish so that onKeyDown no longer
                                // swallows back while the screen closes.
                                hasCall = false;
                                finish();
                            } else {
                                AlertToast(result.result.message);
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // The exception text is shown only when it equals that exact offline
                        // message; every other failure shows the generic network error string.
                        String msgs = "网络不可用,请检查网络".equals(e.getMessage()) ? e
                                .getMessage() : getString(R.string.network_error);
                        AlertToast(msgs);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_pass:
                callCancel();
                break;
            case R.id.submit:
                // Any exception thrown while building or sending the submission is caught and
                // printed here, so the screen stays open instead of crashing.
                try {
                    commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void callCancel() {
        if (mCallRequest == null) {
            mCallRequest = new CallRequest(mContext);
        }
        showProgressDialog();
        mCallRequest.callCancel(callId, CallTraceResult.class,
                new OkHttpCallback<CallTraceResult>() {
                    @Override
                    public void onResponse(
                            HttpResponse<CallTraceResult> result) {
                        hideProgressDialog();
                        if (result.response.code() == 200) {
                            // The server's exists flag decides the outcome: true keeps back
                            // blocked and shows the server message, false closes the screen.
                            hasCall = result.result.exists;
                            if (hasCall) {
                                AlertToast(result.result.message);
                            } else {
                                finish();
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // A failed cancel keeps back blocked and shows the generic error.
                        hasCall = true;
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while hasCall is true; otherwise it falls through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && hasCall) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This is left empty, so a back press that reaches this method does not close the screen.
     */
    @Override
    public void onBackPressed() {
    }

}
