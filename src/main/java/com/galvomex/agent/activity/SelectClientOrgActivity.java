/*
 * Reassigns a client to a department and, optionally, an agent. The org field opens
 * DepartmentActivity (request 1) with the user's org ids, and the agent field opens
 * DepartmentAgentActivity (request 2) with orgidsForAgent. onActivityResult fills both fields and
 * keeps agentID and orgidsForAgent in step with the last pick. Submit sends them through
 * ClientRequest.updateClientOwer, asking first when no agent is set. On body code 1000 it returns
 * data_reverse to the caller with result code 3.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ClientOwer;
import com.galvomex.agent.entity.GetClientOwer;
import com.galvomex.agent.entity.UserInfo1;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SelectClientOrgActivity extends BaseActivity implements View.OnClickListener{

    private static final int USER_ROLE_AGENT = 1;

    private static final int USER_ROLE_GROUP = 2;

    private static final int USER_ROLE_STORE = 3;

    private static final int USER_ROLE_AREA = 4;

    private static final int USER_ROLE_SUPER_AREA = 5;

    private static final int USER_ROLE_MANAGER = 6;

    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;

    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;

    @ViewInject(R.id.tips)
    private TextView tips;

    @ViewInject(R.id.space)
    private TextView space;

    private String org;

    private String agentID;

    private String open;

    private UserInfo1 mUserInfo;

    private ClientRequest clientRequest;

    private ClientOwer clientOwer;

    private int clientId;

    private boolean is_agent;

    /**
     * The user's full org list from stored user info; it is not changed after init and always
     * feeds the department picker.
     */
    private List<String> orgids = new ArrayList<>();

    /**
     * Starts as the user's full list and is replaced by the single org id from whichever picker
     * returned last; it is sent as org_id on submit.
     */
    private List<String> orgidsForAgent = new ArrayList<>();

    private boolean openGroup;

    private int agent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
    }

    @Override
    public void init() {
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("提交");

        clientRequest = new ClientRequest(mContext);

        // When no user info is stored, both org lists stay empty and the pickers receive empty
        // lists.
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1", mContext, UserInfo1.class);
        orgids.clear();orgidsForAgent.clear();
        if(null != mUserInfo){
            orgids.addAll(mUserInfo.org_ids);
            orgidsForAgent.addAll(mUserInfo.org_ids);
        }
        // Defaults to 0 when the caller passes no id; that 0 would then be the id sent on submit.
        clientId = getIntent().getIntExtra("id",0);

        setTitleText("所属人");
        clientOwer = new ClientOwer();

        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right:
                // Submit needs an org name in the field; the agent stays optional.
                if(TextUtils.isEmpty(mOrgTxt.getText().toString().trim())){
                    AlertToast("请选择所属人");
                    return;
                }
                // no agent chosen: ask before making the client public
                if(TextUtils.isEmpty(agentID)){
                    // Confirming calls the same update as the agent path; cancelling only closes
                    // the dialog and leaves all selections as they were.
                    showDialog("确定要选择公客吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            updateClientOwner();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    updateClientOwner();
                }
                break;
            case R.id.txt_org:
                // The cast holds because the field is created as an ArrayList and only cleared and
                // refilled afterwards.
                startActivityForResult(new Intent(this, DepartmentActivity.class).putStringArrayListExtra("org_id", (ArrayList<String>) orgids), 1);
                break;
            case R.id.txt_agent:
                Intent intent = new Intent(this, DepartmentAgentActivity.class);
                intent.putStringArrayListExtra("org_id", (ArrayList<String>) orgidsForAgent);
                startActivityForResult(intent,2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves every selection untouched; neither resultCode nor requestCode is
        // needed to reach this test.
        if(null == data) return;
            // 1: department picked, 2: agent picked
            if(requestCode == 1){
                if(null == data) return;
                // A new department narrows the agent picker to that org and clears the agent.
                orgidsForAgent.clear();
                // For example, picking org "12" after an agent in org "7" leaves the list as
                // ["12"] with no agent, so submit then asks the public-client question.
                orgidsForAgent.add(data.getStringExtra("org_id"));
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(null);
                agentID = null;
            } else if(requestCode == 2){
                if(null == data) return;
                orgidsForAgent.clear();
                // An agent pick also sets the org, so both fields and both stored values come from
                // one agent result.
                orgidsForAgent.add(data.getStringExtra("org_id"));
                agentID = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
            }

    }

    private void updateClientOwner(){
        showProgressDialog();
        // No agent is sent as an empty string rather than null.
        if(!TextUtils.isEmpty(agentID)){
            clientOwer.agent_id = agentID;
        } else {
            clientOwer.agent_id="";
        }

        // The list object itself is assigned, so it holds whatever the last pick left in
        // orgidsForAgent.
        clientOwer.org_id = orgidsForAgent;
        // The int id is turned into a string by concatenation, e.g. 42 becomes "42".
        clientRequest.updateClientOwer(""+clientId, clientOwer, GetClientOwer.class, new OkHttpCallback<GetClientOwer>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(HttpResponse<GetClientOwer> result) {
                hideProgressDialog();
                if(result.response.code() == 200){
                    // Only body code 1000 hands back data_reverse under "org" with result code 3;
                    // the server message is toasted either way.
                    if(result.result.code == 1000){
                        Intent intent = new Intent();
                        intent.putExtra("org",result.result.data_reverse);
                        setResult(3,intent);
                        finish();
                    }
                    AlertToast(result.result.message);
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }
}
