/*
 * Lets the user pick an org by walking down the org tree one level at a time. init fetches the
 * top-level orgs through OrgRequest, copies each into a Children node and shows them, so top and
 * nested levels share one adapter type. Item taps push onto mOpened and Back pops from it. show
 * redraws the list and title from the last entry of mOpened, or from mTop when mOpened is empty.
 * back packs the chosen org into the result and closes the screen.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.ChildrenListAdapter;
import com.galvomex.agent.entity.OrgParams;
import com.galvomex.agent.entity.OrganizationResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrgRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Org picker. Lists the org tree, limited to the "org_id" extra when one is given. A tap on an org
 * with children opens them, a tap on a leaf returns it; "确定" returns the org whose children are
 * shown. The result (code 1) carries org_id as a String and org_name.
 */
public class DepartmentActivity extends BaseActivity {

    @ViewInject(R.id.list_org)
    ListView mOrgList;

    private ChildrenListAdapter mAdapter;
    /**
     * Top-level orgs, converted to Children. They are shown whenever mOpened is empty and are
     * filled only by the fetch in init.
     */
    private List<OrganizationResult.Orgs.Children> mTop = new ArrayList<>();
    // The opened orgs from the top down; the last one's children are shown.
    private List<OrganizationResult.Orgs.Children> mOpened = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择部门");
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        // The adapter starts with no data; the list fills when the org request returns.
        mAdapter = new ChildrenListAdapter(mContext, null);
        mOrgList.setAdapter(mAdapter);
        OrgParams param = new OrgParams();
        param.org_id = getIntent().getStringArrayListExtra("org_id");
        showProgressDialog();
        new OrgRequest(mContext).getOrganizationResult(param, OrganizationResult.class, new OkHttpCallback<OrganizationResult>() {
            @Override
            public void onResponse(HttpResponse<OrganizationResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200 && response.result.orgs != null) {
                    // Orgs and Children are different classes. Each top org's fields, including
                    // its children list, are copied into a Children so the adapter and mOpened can
                    // hold it like any nested org.
                    for (OrganizationResult.Orgs o : response.result.orgs) {
                        OrganizationResult.Orgs.Children c = new OrganizationResult.Orgs.Children();
                        c.id = o.id;
                        c.name = o.name;
                        c.level = o.level;
                        c.path = o.path;
                        c.is_store = o.is_store;
                        c.display_name = o.display_name;
                        c.children = o.children;
                        mTop.add(c);
                    }
                    mAdapter.setDataSource(mTop);
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the top level nothing is opened, so there is no current org to confirm; the
                // user must open an org or tap a leaf.
                if (mOpened.isEmpty()) {
                    AlertToast("请选择部门");
                    return;
                }
                back(mOpened.get(mOpened.size() - 1));
            }
        });
        mOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrganizationResult.Orgs.Children org = mAdapter.getItem(position);
                // An org with a null or empty children list is a leaf and is returned at once; any
                // other org becomes the current level. Example: tapping A, which has children,
                // pushes A; tapping leaf B under A then returns B without pushing it.
                if (org.children == null || org.children.isEmpty()) {
                    back(org);
                    return;
                }
                mOpened.add(org);
                show();
            }
        });
    }

    /**
     * Redraws the title and list for the current depth. It must run after every change to mOpened,
     * since the adapter does not watch that list.
     */
    private void show() {
        if (mOpened.isEmpty()) {
            setTitleText("选择部门");
            mAdapter.setDataSource(mTop);
        } else {
            OrganizationResult.Orgs.Children org = mOpened.get(mOpened.size() - 1);
            setTitleText(org.name);
            mAdapter.setDataSource(org.children);
        }
    }

    private void back(OrganizationResult.Orgs.Children org) {
        Intent intent = new Intent();
        // The id goes out as a String (org.id + ""), so callers read it with getStringExtra. The
        // name is put under both the org_name and orgname keys.
        intent.putExtra("org_id", org.id + "");
        intent.putExtra("org_name", org.name);
        intent.putExtra("orgname", org.name);
        // Finishing here returns straight to the caller whatever depth is open.
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps up one level before it leaves the picker.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mOpened.isEmpty()) {
            mOpened.remove(mOpened.size() - 1);
            show();
            return true;
        }
        // Once Back has popped mOpened to empty, mTop shows again; the next Back falls through
        // here and leaves the picker without a result.
        return super.onKeyDown(keyCode, event);
    }
}
