/*
 * Lets the user choose a new commission agent. It first shows the organisation and agent passed in
 * the intent. It then opens an organisation picker (request 1) or an agent picker (request 2) for
 * a result and stores whichever reply arrives last. The title-bar submit button returns the chosen
 * company, area, store and agent ids, the name, the org name and a combined display name as result
 * code 1. Submit works only after a picker has replied; until then it shows a toast.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 修改分佣人
 */

public class ModifyBargainPersonMainDivideActivity extends BaseActivity{
    @ViewInject(R.id.searchorg)
    TextView txSearchOrg;
    @ViewInject(R.id.view)
    TextView view;
    @ViewInject(R.id.searchagent)
    TextView txSearchAgent;
    /**
     * Ids from the latest picker reply, all 0 until one arrives; these are the values that submit
     * returns.
     */
    private int store_group_id = 0;
    private int store_id = 0;
    private int company_area_id = 0;
    private int company_big_area_id = 0;
    private int agent_id = 0;
    private int company_id = 0;
    private String orgname;
    private String name;
    /**
     * "orgname/name" when an org name is present, otherwise just the name.
     */
    private String showname;
    boolean is_agent;

    /**
     * The s-prefixed ids start from the intent and are overwritten by each picker reply; submit
     * does not send them.
     */
    private int scompany_big_area_id = 0;
    private int scompany_area_id = 0;
    private int sstore_id = 0;
    private int sstore_group_id = 0;
    /**
     * Set after either picker replies and checked by submit.
     */
    private boolean isSelect = false;
    /**
     * True when the last accepted pick came from the organisation picker, false after the agent
     * picker.
     */
    private boolean isSelectDepartment=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bargain_person);
    }

    /**
     * Sets the title-bar text, shows the submit button and fills both text views from the intent.
     * The org name is shortened by initOrgName, and empty extras leave the views as they are.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("修改分佣人");
        right.setText("提交");
        right.setVisibility(View.VISIBLE);
        String sorgname = getIntent().getStringExtra("orgname");
        String sname = getIntent().getStringExtra("name");
        scompany_big_area_id = getIntent().getIntExtra("company_big_area_id", 0);
        scompany_area_id = getIntent().getIntExtra("company_area_id", 0);
        sstore_id = getIntent().getIntExtra("store_id", 0);
        sstore_group_id = getIntent().getIntExtra("store_group_id", 0);
        if (!TextUtils.isEmpty(sorgname)) {
            txSearchOrg.setText(initOrgName(sorgname));
        }
        if (!TextUtils.isEmpty(sname)) {
            txSearchAgent.setText(sname);
        }
        is_agent = PreferenceUtils.readBoolConfig("is_agent",mContext,false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 needs result code 1, while request 2 is accepted with any result code as long
        // as data is present.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                company_id = data.getIntExtra("company_id", 0);
                company_big_area_id = data.getIntExtra("company_big_area_id", 0);
                company_area_id = data.getIntExtra("company_area_id", 0);
                store_id = data.getIntExtra("store_id", 0);
                store_group_id = data.getIntExtra("store_group_id", 0);
                agent_id = data.getIntExtra("agent_id", 0);
                name = data.getStringExtra("name");
                orgname = data.getStringExtra("orgname");
                LogUtil.d("bargain_debug", "company_id=" + company_id);
                LogUtil.d("bargain_debug", "company_big_area_id=" + company_big_area_id);
                LogUtil.d("bargain_debug", "company_area_id=" + company_area_id);
                LogUtil.d("bargain_debug", "store_id=" + store_id);
                LogUtil.d("bargain_debug", "store_group_id=" + store_group_id);
                if (!TextUtils.isEmpty(orgname)) {
                    txSearchOrg.setText(initOrgName(orgname));
                }
                if (!TextUtils.isEmpty(name)) {
                    txSearchAgent.setText(name);
                }
                // showname is built from the raw org name, not from the shortened form shown on
                // screen.
                if (!TextUtils.isEmpty(orgname)) {
                    showname = orgname + "/" + name;
                } else {
                    showname = name;
                }
                scompany_big_area_id = data.getIntExtra("company_big_area_id", 0);
                scompany_area_id = data.getIntExtra("company_area_id", 0);
                sstore_id = data.getIntExtra("store_id", 0);
                sstore_group_id = data.getIntExtra("store_group_id", 0);
                isSelectDepartment = true;
                isSelect = true;
            }
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            company_id = data.getIntExtra("company_id", 0);
            company_big_area_id = data.getIntExtra("company_big_area_id", 0);
            company_area_id = data.getIntExtra("company_area_id", 0);
            store_id = data.getIntExtra("store_id", 0);
            store_group_id = data.getIntExtra("store_group_id", 0);
            agent_id = data.getIntExtra("agent_id", 0);
            name = data.getStringExtra("name");
            orgname = data.getStringExtra("orgname");

            if (!TextUtils.isEmpty(orgname)) {
                showname = orgname + "/" + name;
                txSearchOrg.setText(initOrgName(orgname));
            } else {
                showname = name;
                // After an agent pick without an org name the org view is cleared, whereas request
                // 1 leaves it unchanged in that case.
                txSearchOrg.setText("");
            }
            if (!TextUtils.isEmpty(name)) {
                txSearchAgent.setText(name);
            }
            isSelectDepartment=false;
            isSelect = true;
            scompany_big_area_id = data.getIntExtra("company_big_area_id", 0);
            scompany_area_id = data.getIntExtra("company_area_id", 0);
            sstore_id = data.getIntExtra("store_id", 0);
            sstore_group_id = data.getIntExtra("store_group_id", 0);
        }

    }


    /**
     * Reverses a slash-separated path and keeps at most two parts, counted from the end. For
     * example "A/B/C" gives "C/B", "A/B" gives "B/A", and a name without a slash comes back
     * unchanged.
     */
    private String initOrgName(String name) {
        if (name.contains("/")) {
            int max = 2;
            // split drops trailing empty parts, so "A/" becomes the single part "A" and is
            // returned as "A".
            String[] names = name.split("/");
            String rName = "";
            // With three or more parts the loop returns on the second part from the end, so every
            // earlier part is dropped.
            if (names.length > 2) {
                int cMax = 0;
                for (int i = names.length - 1; i >= 0; i--) {
                    cMax++;
                    if (cMax == max) {
                        return rName + names[i];
                    } else {
                        rName += names[i] + "/";
                    }
                }
                return rName;
            } else {
                // With one or two parts, all of them are joined in reverse order, with no slash
                // after the last one.
                for (int i = names.length - 1; i >= 0; i--) {
                    if (i == 0) {
                        rName += names[i];
                    } else {
                        rName += names[i] + "/";
                    }
                }
                return rName;
            }
        } else {
            return name;
        }
    }
    /**
     * The request codes used here must match the two branches in onActivityResult.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a reply from either picker, all ids would still be 0, so submit refuses
                // and shows a toast instead.
                if (isSelect) {
                    LogUtil.d("bargain_debug", "orgname=" + orgname + "showname=" + showname);
                    Intent intent = new Intent();
                    intent.putExtra("company_id", company_id);
                    intent.putExtra("company_big_area_id", company_big_area_id);
                    intent.putExtra("company_area_id", company_area_id);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("store_group_id", store_group_id);
                    intent.putExtra("agent_id", agent_id);
                    intent.putExtra("name", name);
                    intent.putExtra("showname", showname);
                    intent.putExtra("orgname", orgname);
                    setResult(1, intent);
                    finish();

                } else {
                    AlertToast("请选择经纪人");
                }
            }
        });

        txSearchAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBargainPersonMainDivideActivity.this, DepartmentAgentActivity.class);
                startActivityForResult(intent, 2);


            }
        });
        txSearchOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //部门
                Intent intent = new Intent(ModifyBargainPersonMainDivideActivity.this, DepartmentActivity.class);
                startActivityForResult(intent, 1);

            }
        });

    }
}
