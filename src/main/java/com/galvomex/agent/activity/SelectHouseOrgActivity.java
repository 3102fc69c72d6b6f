/*
 * Lets the user pick an organization, an agent or both for the house role named by the "from"
 * extra, then either hands the choice back to the caller or saves it on the server for the house
 * given by "houseId". init reads the intent extras and the stored user info. Tapping the org or
 * agent text opens a department picker (request code 1) or an agent picker (request code 2).
 * onActivityResult stores the pick in orgIds, agentId, name and orgName and fills the two text
 * views. The title-bar submit button checks these fields and then either returns extras or calls
 * modifyWeiHuRen, modifyVerify or modifyOpen1, each of which finishes the screen with its own
 * result code.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.Assigners;
import com.galvomex.agent.entity.ModifyAgentRes;
import com.galvomex.agent.entity.ModifyOpenAgent;
import com.galvomex.agent.entity.ModifyVerifyAgent;
import com.galvomex.agent.entity.OpenPersonparameter;
import com.galvomex.agent.entity.UserInfo1;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SelectHouseOrgActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;
    @ViewInject(R.id.txt_agent)
    private TextView mAgentTxt;
    @ViewInject(R.id.space)
    private TextView space;
    @ViewInject(R.id.tips)
    private TextView tips;
    private String org;
    private String orgAgent;
    private String from;
    private UserInfo1 mUserInfo;
    private HouseRequest mHouseRequest;
    private OpenPersonparameter mPersonParameter;
    private int houseID;
    private ModifyVerifyAgent modifyVerifyAgent;
    private ModifyOpenAgent modifyOpenAgent;
    private String type;
    /**
     * Read from the "isnew" extra with a default of true; when false, onlyOrgIds and special come
     * from the intent and the "委托" pickers fall back to onlyOrgIds.
     */
    private Boolean isnew;
    private int mRole;
    private CustomDialog.Builder builder;
    /**
     * Org scope given by the caller for the "委托" mode; it stays an empty list unless isnew is
     * false.
     */
    private ArrayList<String> onlyOrgIds;
    private boolean special;

    private ArrayList<String> orgIdsForOrg = new ArrayList<>();
    //用于传给后台的organizationIds
    private ArrayList<String> orgIds = new ArrayList<>();
    /**
     * Set only by the agent picker result and cleared whenever an org is picked; an empty agentId
     * with a non-empty orgIds means an org-only choice, which most submit paths confirm with a
     * dialog first.
     */
    private String agentId;
    private Agent agent;

    private int traceLenth;

    private boolean openGroup;

    /**
     * Org name of the current choice; it is set from picker results and from the serialized agent
     * in request code 3.
     */
    private String orgName;
    /**
     * Filled in init from the logged-in user's org_ids; it is the default org scope for the
     * pickers when nothing has been chosen yet.
     */
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    private String entrusttype;

    private String open;

    private List<String> traces;

    /**
     * Agent display name from the last agent pick; it goes back in the "name" extra for the
     * return-only modes.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
    }


    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    @Override
    public void init() {
        super.init();
        // The title bar's right button is the submit action; its clicks reach onClick under
        // R.id.right.
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        mHouseRequest=new HouseRequest(mContext);
        builder = new CustomDialog.Builder(mContext);
        isnew = getIntent().getBooleanExtra("isnew", true);
        orgAgent = getIntent().getStringExtra("view");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        entrusttype = getIntent().getStringExtra("typess");
        // Defaults to 0 when the extra is missing; the three server calls use it as the house key.
        houseID = getIntent().getIntExtra("houseId", 0);

        // Starts empty so the "委托" paths always have a list; it is replaced only for an existing
        // record (isnew false).
        onlyOrgIds = new ArrayList<>();
        if (!isnew) {
            onlyOrgIds = getIntent().getStringArrayListExtra("org_id");
            special = getIntent().getBooleanExtra("special", false);
        }

        // "成交编辑" gets a fixed title, "业绩比例分佣" picks one of two titles depending on whether the int
        // extra "other" is non-zero, and any other mode uses the from string itself as the title.
        if ("成交编辑".equals(from)) {
            setTitleText("修改签约人");
        } else if ("业绩比例分佣".equals(from)) {
            if(getIntent().getIntExtra("other", 0)!=0){
                setTitleText("其他分佣");
            }else{
                setTitleText("业绩比例分佣");
            }
        } else {
            setTitleText(from);
        }
        modifyVerifyAgent = new ModifyVerifyAgent();
        modifyOpenAgent = new ModifyOpenAgent();
        mPersonParameter = new OpenPersonparameter();

        // Stored user info saved under the "user_info1" key; its org_ids seed defaultOrgIds below.
        mUserInfo= PreferenceUtils.readObjectConfig("user_info1",mContext,UserInfo1.class);
        // Runs after setTitleText so it sees the title just chosen; for example, from "业绩比例分佣"
        // with other=3 gives the title "其他分佣", which contains "分佣", so the org row and spacer
        // become visible.
        if (!TextUtils.isEmpty(title.getText().toString().trim()) && (title.getText().toString().trim().contains("分佣") || "成交编辑".equals(from))) {
            mOrgTxt.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
        }

        // A user with no org list leaves defaultOrgIds empty rather than failing on addAll.
        if(mUserInfo.org_ids!=null){
            defaultOrgIds.addAll(mUserInfo.org_ids);
        }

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
        switch (v.getId()) {
            case R.id.right:
                // The four modes "成交编辑", "客源第一录入人", "摄影师" and "合作客户" only return the chosen agent
                // to the caller with result code 1; an agent must be picked, and an org alone is
                // not enough.
                if ("成交编辑".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择经纪人");
                          return;
                    } else {
                        Intent intent = new Intent();
                        // In this mode agent_id is sent as an int parsed from agentId, while the
                        // other return modes send it as a string, so each caller must read the
                        // matching type.
                        intent.putExtra("agent_id", Integer.parseInt(agentId));
                        intent.putStringArrayListExtra("org_id", orgIds);
                        if ("成交编辑".equals(from)) {
                            // The name extra joins agent and org as "agent/org", for example
                            // "Li/Store A".
                            intent.putExtra("name", name + "/" + orgName);
                        } else {
                            intent.putExtra("name", name);
                            intent.putExtra("orgname", orgName);
                        }
                        setResult(1, intent);
                        finish();
                    }
                }else if ("客源第一录入人".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择具体门店或者选择具体经纪人");
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("agent_id", agentId);
                        intent.putExtra("name", name);
                        intent.putExtra("orgname", orgName);
                        intent.putStringArrayListExtra("org_id", orgIds);
                        setResult(1, intent);
                        finish();

                    }
                }else if ("摄影师".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("请选择具体门店或者选择具体经纪人");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("agent_id", agentId);
                        intent.putExtra("name", name);
                        intent.putExtra("orgname", orgName);
                        intent.putStringArrayListExtra("org_id", orgIds);
                        setResult(1, intent);
                        finish();
                    }
                }else if ("合作客户".equals(from)) {
                    if (TextUtils.isEmpty(agentId)) {
                        AlertToast("选择具体经纪人");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("agent_id", agentId);
                        intent.putExtra("name", name);
                        intent.putExtra("orgname", orgName);
                        intent.putStringArrayListExtra("org_id", orgIds);
                        setResult(1, intent);
                        finish();
                    }
                }else {



                            // All other modes, including the ones that save to the server, are
                            // checked and submitted in violation.
                            Intent intent = new Intent();
                            violation(intent);

                }
                break;
            case R.id.txt_agent:
                // In the return-only modes the agent picker is DepartmentAgentActivity, scoped to
                // the picked org only when one exists; its result comes back under request code 2.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "合作客户".equals(from)) {
                    Intent people = new Intent(SelectHouseOrgActivity.this, DepartmentAgentActivity.class);
                    if (orgIds.size() > 0) {
                        people.putStringArrayListExtra("org_id", orgIds);
                    }
                    startActivityForResult(people, 2);
                } else {
                    // The remaining modes use DepartmentAgentPuActivity and tell it which role is
                    // being chosen through the "from" extra.
                    Intent agent = new Intent(SelectHouseOrgActivity.this, DepartmentAgentPuActivity.class);

                    // A from value not listed here opens no picker.
                    switch (from) {
                        case "开盘人":
                        case "维护人":
                            // With no org picked yet, the search is limited to the user's own orgs
                            // (defaultOrgIds); otherwise it is limited to the picked org.
                            if (orgIds.size() == 0) {
                                agent.putExtra("org_id", defaultOrgIds);
                            } else if (orgIds.size() > 0) {
                                agent.putExtra("org_id", orgIds);
                            }
                            agent.putExtra("from", "openAgent");
                            startActivityForResult(agent, 2);
                            break;
                        case "核盘人":
                            if (orgIds.size() == 0) {
                                agent.putExtra("org_id", defaultOrgIds);
                            } else if (orgIds.size() > 0) {
                                agent.putExtra("org_id", orgIds);
                            }
                            agent.putExtra("from", "verifyAgent");
                            startActivityForResult(agent, 2);
                            break;
                        case "委托":
                            // For an existing record with no org picked, the scope falls back to
                            // the caller-supplied onlyOrgIds; a new record passes orgIds even when
                            // it is empty.
                            if (!isnew) {
                                if (orgIds.size() == 0) {
                                    agent.putExtra("org_id", onlyOrgIds);
                                } else {
                                    agent.putExtra("org_id", orgIds);
                                }
                            }else{
                                agent.putExtra("org_id", orgIds);
                            }
                            agent.putExtra("special", special);
                            agent.putExtra("from", "only");
                            startActivityForResult(agent, 2);
                            break;
                        case "钥匙":
                            // The "钥匙" mode passes orgIds as is and sets no "from" extra.
                            agent.putExtra("org_id", orgIds);
                            startActivityForResult(agent, 2);
                            break;
                    }
                }
                break;
            case R.id.txt_org:
                LogUtil.i("wangbo","departmentPu");
                // The org row always opens a picker under request code 1; the return-only modes
                // start it with a null org scope, while the other modes pass defaultOrgIds or
                // onlyOrgIds as the scope.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "合作客户".equals(from)) {
                    Intent org = new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class);
                    org.putStringArrayListExtra("org_id", null);
                    startActivityForResult(org, 1);
                } else if ("核盘人".equals(from) || "钥匙".equals(from)) {
                    Intent org = new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class);
                    org.putExtra("from", from);
                    org.putExtra("view", orgAgent);
                    // "核盘人" and "钥匙" also forward isnew so that the picker knows whether the
                    // record already exists.
                    org.putStringArrayListExtra("org_id", defaultOrgIds);
                    org.putExtra("isnew",isnew);
                    startActivityForResult(org, 1);
                } else if ("委托".equals(from)) {
                    // "委托" uses DepartmentPUActivity limited to the caller-supplied onlyOrgIds.
                    Intent org = new Intent(SelectHouseOrgActivity.this, DepartmentPUActivity.class);
                    org.putExtra("from", from);
                    org.putExtra("view", orgAgent);
                    org.putStringArrayListExtra("org_id", onlyOrgIds);
                    startActivityForResult(org, 1);
                } else if ("摄影师".equals(from)) {
                    Intent org = new Intent(SelectHouseOrgActivity.this, DepartmentActivity.class);
                    org.putStringArrayListExtra("org_id", null);
                    startActivityForResult(org, 1);
                } else {
                    Intent org = new Intent(SelectHouseOrgActivity.this, DepartmentPUActivity.class);
                    org.putExtra("from", from);
                    org.putExtra("view", orgAgent);
                    org.putStringArrayListExtra("org_id", defaultOrgIds);

                    startActivityForResult(org, 1);
                }
                break;
        }
    }

    /**
     * Submit for "业绩比例分佣", "钥匙", "委托", "维护人", "开盘人" and "核盘人"; any other from value does nothing
     * here. For most modes the rule is: an agent chosen means proceed; no agent but an org chosen
     * means ask "确定要选择公盘吗？" and proceed with the org alone if confirmed; neither chosen means show
     * a toast. "钥匙" and "核盘人" accept only an agent.
     */
    private void violation(Intent intent) {
        switch (from) {
            case "业绩比例分佣":
                if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                    AlertToast("请选择分佣人");
                    return;
                } else if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                    // The confirm callback builds its own Intent, so in this branch both name and
                    // orgname carry the org text.
                    showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("org_id", orgIds);
                            intent.putExtra("name", mOrgTxt.getText().toString().trim());
                            intent.putExtra("orgname",mOrgTxt.getText().toString().trim());
                            setResult(1, intent);
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                } else {
                    intent.putStringArrayListExtra("org_id", orgIds);
                    // This mode returns agent_id as an int parsed from agentId.
                    intent.putExtra("agent_id", Integer.parseInt(agentId));
                    intent.putExtra("name", mAgentTxt.getText().toString().trim());
                    intent.putExtra("orgname",mOrgTxt.getText().toString().trim());
                    setResult(1, intent);
                    finish();
                }
                break;
            case "钥匙":
                if (TextUtils.isEmpty(agentId)) {
                    AlertToast("请选择经纪人");
                    return;
                } else {
                    Intent keyIntent = new Intent();
                    keyIntent.putStringArrayListExtra("org_id", orgIds);
                    keyIntent.putExtra("agent_id", agentId);
                    // The key mode returns the name as "agent text/org text" with result code 1.
                    keyIntent.putExtra("name", mAgentTxt.getText().toString().trim() + "/" + mOrgTxt.getText().toString().trim());
                    setResult(1, keyIntent);
                    finish();
                }
                break;

            case "委托":
                if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                    AlertToast("请选择委托人");
                    return;
                } else if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                    // The org-only branch for "委托" returns org_id and the org text as name, with
                    // no agent_id extra.
                    showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            LogUtil.i("wangbo","ids=" + new Gson().toJson(orgIds));
                            intent.putStringArrayListExtra("org_id", orgIds);
                            intent.putExtra("name", mOrgTxt.getText().toString().trim());
                            setResult(1, intent);
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {

                    intent.putStringArrayListExtra("org_id", orgIds);
                    intent.putExtra("agent_id", agentId);
                    intent.putExtra("name", mAgentTxt.getText().toString().trim() + "/" + mOrgTxt.getText().toString().trim());
                    setResult(1, intent);
                    finish();
                }
                break;

            // The maintainer and opener modes save to the server instead of returning extras; the
            // org-only choice is sent with a null agentId.
            case "维护人":
                if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                    AlertToast("请选择维护人");
                    return;
                } else if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                    showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            modifyWeiHuRen();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    modifyWeiHuRen();
                }
                break;

            case "开盘人":
                if (TextUtils.isEmpty(agentId) && orgIds.size() == 0) {
                    AlertToast("请选择开盘人");
                    return;
                } else if (TextUtils.isEmpty(agentId) && orgIds.size() > 0) {
                    showDialog("确定要选择公盘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            modifyOpen1();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    modifyOpen1();
                }
                break;
            // The verifier mode requires an agent and has no org-only path.
            case "核盘人":
                if (TextUtils.isEmpty(agentId)) {
                    AlertToast("请选择经纪人");
                    return;
                } else {
                    modifyVerify();
                }
                break;

        }


    }

    /**
     * Saves the maintainer choice for houseID through HouseRequest.modifyWeiHuRen and waits on a
     * progress dialog. HTTP 200 shows the server message, but only a body code of 1000 closes the
     * screen, with result code 3. On any other code the user stays and can retry.
     */
    private void modifyWeiHuRen() {
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        // A fresh list is filled from orgIds, so the request object does not share the activity's
        // list.
        modifyVerifyAgent.org_id = new ArrayList<>();
        modifyVerifyAgent.org_id.addAll(orgIds);
        mHouseRequest.modifyWeiHuRen(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {
            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        ModifyAgentRes modifyout = response.result;
                        String verify = null;
                        if (modifyout.data != null && modifyout.data.assigners != null) {
                            List<Assigners> assigners = modifyout.data.assigners;
                            // If several assigners have the "protector" category, the last one's
                            // org_name wins; with none, "weihuren_agent" is sent as null.
                            for (Assigners as : assigners) {
                                if ("protector".equals(as.category)) {
                                    verify = as.org_name;
                                }
                            }
                        }
                        Intent sent = new Intent();
                        sent.putExtra("weihuren_agent", verify);
                        setResult(3, sent);
                        finish();

                    }
                } else
                    AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Shortens a "/"-separated org path and reverses it. A path with three or fewer segments is
     * fully reversed, for example "A/B/C" gives "C/B/A". A longer one keeps only the last two, for
     * example "A/B/C/D" gives num=2 and loops i=3..2 to "D/C". Null or empty input gives "".
     */
    public static String orgRe(String org) {
        String orgs = "";
        if (!TextUtils.isEmpty(org)) {
            String[] split = org.split("/");
            int num = 0;
            if (split.length > 3) {
                num = split.length - 2;
            }
            for (int i = split.length - 1; i >= num; i--) {
                orgs += split[i] + "/";
            }
        }
        if (orgs.isEmpty()) {
            return orgs;
        }
        // Removes the trailing "/" that the loop adds after each segment.
        return orgs.substring(0, orgs.length() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result gives null data, and the current choice is then left
        // unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1://网店
                // Picking an org resets the whole choice: both texts are cleared, orgIds holds at
                // most the one new id, and agentId is cleared so an earlier agent is not sent with
                // the new org.
                mOrgTxt.setText(null);
                mAgentTxt.setText(null);
                orgName = data.getStringExtra("org_name");
                mOrgTxt.setText(orgName);
                orgIds.clear();
                String orgId = data.getStringExtra("org_id");
                if (!TextUtils.isEmpty(orgId)) {
                    orgIds.add(orgId);
                }
                agentId = null;
                break;
            case 2://经纪人
                // In the return-only modes the agent result replaces orgIds, agentId, name and
                // orgName together, so submit sees one consistent pair.
                if ("业绩比例分佣".equals(from) || "成交编辑".equals(from) || "客源第一录入人".equals(from) || "摄影师".equals(from) || "合作客户".equals(from)) {
                    if (data == null) {
                        return;
                    }

                    if (data == null) {
                        return;
                    }
                    orgIds.clear();
                    orgIds.add(data.getStringExtra("org_id"));
                    agentId = data.getStringExtra("id");
                    name = data.getStringExtra("name");
                    orgName = data.getStringExtra("org_name");
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));

                } else {
                    // For the other modes a result without an agent id is ignored; here orgName is
                    // left as it was, and the submit paths read the org text from mOrgTxt instead.
                    if (!TextUtils.isEmpty(data.getStringExtra("id"))) {
                        mAgentTxt.setText(data.getStringExtra("name"));
                        mOrgTxt.setText(data.getStringExtra("org_name"));
                        orgIds.clear();
                        String orgid = data.getStringExtra("org_id");
                        if (!TextUtils.isEmpty(orgid))
                            orgIds.add(orgid);
                        agentId = data.getStringExtra("id");
                    }
                }

                break;

            case 3:
                if (data == null) {
                    return;
                }
                // Request code 3 carries a serialized Agent; only its name and a shortened
                // org_list are used, and agentId and orgIds are not touched.
                Agent agent = (Agent) data.getSerializableExtra("agent");
                if (agent != null) {
                    mAgentTxt.setText(agent.name);

                    name = agent.name;

                    String orgs = "";
                    if (!TextUtils.isEmpty(agent.org_list)) {
                        String[] split = agent.org_list.split("/");
                        int num = 0;
                        // Unlike orgRe, three segments already count as long here: "A/B/C" gives
                        // num=1 and the result "C/B", while "A/B" gives "B/A".
                        if (split.length >= 3) {
                            num = split.length - 2;
                        }
                        for (int i = split.length - 1; i >= num; i--) {
                            orgs += split[i] + "/";
                        }
                    }
                    String result = orgs.endsWith("/") ? orgs.substring(0, orgs.length() - 1) : orgs;
                    mOrgTxt.setText(result);
                    // An empty org text leaves orgName null rather than an empty string.
                    if (TextUtils.isEmpty(mOrgTxt.getText().toString())) {
                        orgName = null;
                    } else {
                        orgName = mOrgTxt.getText().toString();
                    }
                }
                break;
        }
    }

    //核盘人
    private void modifyVerify() {
        // Saves the verifier choice for houseID through modifyVerifyAgent, reusing the same
        // request object as modifyWeiHuRen with agent_id and a fresh copy of orgIds. A body code
        // of 1000 finishes with result code 2 and the "agent" extra set to the org_name of the
        // last "verify" assigner.
        showProgressDialog();
        modifyVerifyAgent.agent_id = agentId;
        modifyVerifyAgent.org_id = new ArrayList<>();
        modifyVerifyAgent.org_id.addAll(orgIds);



        // Logs the request body as JSON before it is sent.
        LogUtil.d("wangbo","modifyVerifyAgent=" + new Gson().toJson(modifyVerifyAgent));
        mHouseRequest.modifyVerifyAgent(houseID, modifyVerifyAgent, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {

            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        ModifyAgentRes modifyout = response.result;
                        String verify = null;
                        if (modifyout.data != null && modifyout.data.assigners != null) {
                            List<Assigners> assigners = modifyout.data.assigners;
                            for (Assigners as : assigners) {
                                if ("verify".equals(as.category)) {
                                    verify = as.org_name;
                                }
                            }
                        }
                        Intent sent = new Intent();
                        sent.putExtra("agent", verify);
                        setResult(2, sent);
                        finish();

                    }
                } else
                    AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    //开盘人
    private void modifyOpen1() {
        // Saves the opener choice. The category is "sale_open" when the "type" extra is empty or
        // missing and "lease_open" otherwise. houseID is sent as a string, and a body code of 1000
        // finishes with result code 1.
        showProgressDialog();
        if (TextUtils.isEmpty(type)) {
            mPersonParameter.category = "sale_open";
        } else {
            mPersonParameter.category = "lease_open";
        }

        mPersonParameter.org_id = new ArrayList<>();
        mPersonParameter.org_id.addAll(orgIds);
        mPersonParameter.agent_id=agentId;
        mHouseRequest.updateOpenPerson(houseID+"", mPersonParameter, ModifyAgentRes.class, new OkHttpCallback<ModifyAgentRes>() {

            @Override
            public void onResponse(HttpResponse<ModifyAgentRes> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        ModifyAgentRes modifyout = response.result;
                        String lease = null;
                        String sale = null;
                        if (modifyout.data != null && modifyout.data.assigners != null) {
                            List<Assigners> assigners = modifyout.data.assigners;
                            // The response can name both a lease opener and a sale opener; each
                            // extra takes the last matching assigner and is null when there is
                            // none.
                            for (Assigners as : assigners) {
                                if ("lease_open".equals(as.category)) {
                                    lease = as.org_name;
                                }
                                if ("sale_open".equals(as.category)) {
                                    sale = as.org_name;
                                }
                            }
                        }
                        Intent sent = new Intent();
                        // The lease opener goes back under the "rent_open" key and the sale opener
                        // under "sale_open".
                        sent.putExtra("rent_open", lease);
                        sent.putExtra("sale_open", sale);
                        setResult(1, sent);
                        finish();
                    }
                } else
                    AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));

            }
        });
    }
}
