/*
 * Shows a searchable, paged list of agents filtered by organization. The first refresh asks for
 * the user's org permission and takes the allowed org ids and org name from it, then loads page 1.
 * Every later refresh, keyword change or department pick reloads page 1 with the shared
 * contactsparams, and reaching the bottom of the list loads the next page. Pages accumulate in
 * originalList, which is rebuilt into the sorted AgentInfo list behind the adapter, the letter
 * sidebar and item clicks. A request sequence number ensures that only answers to the newest page
 * 1 request and the pages after it update the list.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AgentSortAdapter;
import com.galvomex.agent.adapter.StoreGroupListAdapter;
import com.galvomex.agent.adapter.SubAreasAdapter;
import com.galvomex.agent.adapter.SuperAreasAdapter;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.AgentInfo;
import com.galvomex.agent.entity.ContactsParams;
import com.galvomex.agent.entity.GetAgentsResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.SuperArea;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.SlideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ContactsActivity2 extends BaseActivity implements View.OnClickListener, MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener {

    /**
     * Request code for DepartmentActivity; onActivityResult acts only on this code.
     */
    private static final int RESULT_FOR_ORG = 1;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout refresh_layout;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.sidebar)
    private SlideBar sidebar;
    @ViewInject(R.id.root_view)
    private View root_view;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.ll_slidebar)
    private LinearLayout ll_slidebar;
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.department)
    private TextView department;


    /**
     * Page count reported by the last accepted response. It is 0 until then, so a bottom scroll
     * before any answer only shows the finished footer.
     */
    private int totalPage;

    private ContactsParams contactsparams = new ContactsParams();
    //请求时current_page参数从1开始
    private int currentPage = 1;
    private int mRequestSeq; // 最新请求序号
    private OrganizationRequest mOrganizationRequest;

    /**
     * Sorted copy of originalList that the adapter displays; sidebar positions and item-click
     * positions index into it.
     */
    private List<AgentInfo> list = new ArrayList<AgentInfo>();
    private List<AgentInfo> searchList = new ArrayList<AgentInfo>();
    private AgentSortAdapter agentSortAdapter;

    /**
     * Raw agents from every page loaded since the last page 1 answer, in arrival order.
     */
    private List<Agent> originalList = new ArrayList<Agent>();
    /**
     * Set after the first window focus, so the initial load happens only once.
     */
    private boolean mRefreshed = false;

    private List<SuperArea> mSuperAreas;
    private PopupWindow mOrganizationWindow;
    private ListView mSuperAreaList;
    private SuperAreasAdapter mSuperAreaAdapter;
    private ListView mSubAreaList;
    private SubAreasAdapter mSubAreaAdapter;
    private ExpandableListView mStoreGroupList;
    private StoreGroupListAdapter mStoreGroupAdapter;
    /**
     * Stays true until the permission request succeeds, so a failed permission call is retried on
     * the next refresh instead of loading contacts without an org filter.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("通讯录");
        mOrganizationRequest = new OrganizationRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        department.setOnClickListener(this);
        refresh_layout.setRefreshView(listview);


        refresh_layout.setOnRefreshListener(this);
        // The search key only hides the keyboard; the query itself is sent by the text watcher
        // below. Returning false leaves the default action handling in place.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissInputMethod();
                }
                return false;
            }
        });
        sidebar.setOnSelectListener(new SlideBar.OnSelectListener() {
            @Override
            public void onSelect(String word) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(word);
                // Jumps to the first entry whose first letter matches, ignoring case. When no
                // entry has that letter, the list does not move.
                for (int i = 0; i < list.size(); i++) {
                    if (word.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                        listview.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onMoveUp(String word) {
                hint.setVisibility(View.GONE);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Whitespace-only text sets the keyword to null rather than sending a blank
                // string. For example, "  Li " is sent as "Li".
                if (s.toString().trim().length() > 0) {
                    contactsparams.keyword = s.toString().trim();
                } else {
                    contactsparams.keyword = null;
                }
                // With a network, the list is reloaded from page 1. Without one, the no-network
                // image replaces the list and no request is made.
                if (OkHttpUtil.checkNet(mContext)) {
                    nowifi.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    refresh_layout.setRefreshView(listview);
                    refresh_layout.refresh();
                    empty.setVisibility(View.GONE);
                } else {
                    nowifi.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    refresh_layout.setRefreshView(nowifi);
                    empty.setVisibility(View.GONE);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted list, which is the order the adapter shows.
                startActivity(new Intent(mContext, AgentDetailActivity.class).putExtra("agent_id", list.get(position).id));
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first load waits for window focus so the refresh layout is already on screen; later
        // focus changes do nothing.
        if (hasFocus && !mRefreshed) {
            if (OkHttpUtil.checkNet(mContext)) {
                refresh_layout.refresh();
            } else {
                nowifi.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                refresh_layout.setRefreshView(nowifi);
            }
            mRefreshed = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department:
                startActivityForResult(new Intent(this, DepartmentActivity.class), RESULT_FOR_ORG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FOR_ORG:
                // Null data, as when DepartmentActivity closes without a choice, leaves the filter
                // and the title unchanged.
                if (data == null) return;
                String org_name = data.getStringExtra("org_name");
                department.setText(org_name);
                // Replaces any org ids that came from the permission with the single picked org
                // before reloading.
                contactsparams.org_id = new ArrayList<>();
                contactsparams.org_id.add(data.getStringExtra("org_id"));
                refresh_layout.refresh();
                break;
        }
    }

    private void getContactsList(final int current_page, final ContactsParams params) {
        // A page 1 request starts a new result, so answers to requests sent before it are dropped.
        final int seq = current_page == 1 ? ++mRequestSeq : mRequestSeq;
        mOrganizationRequest.getContactsList(current_page, params, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> response) {
                // Drops answers to superseded searches. Example: a page 1 request gets seq 1,
                // typing sends another page 1 request with seq 2, then the first answer arrives; 1
                // != 2, so it is ignored and the newer request finishes the refresh.
                if (seq != mRequestSeq) {
                    return;
                }
                if (response.response.code() == 200) {
                    // Result code 1001 ends the refresh without changing the list or the page
                    // counters.
                    if (response.result.code == 1001) {
                        refresh_layout.refreshFinish();
                        return;
                    }
                    // Page numbers come from the server's pagination rather than the requested
                    // page, so the next scroll asks for the page after the one actually returned.
                    currentPage = response.result.meta.pagination.currentPage;
                    totalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("contacts", "currentPage: " + currentPage + "  totalPage:  " + totalPage);
                    // A first page starts a new result set, replacing the agents from the previous
                    // search or filter.
                    if (currentPage == 1) {
                        originalList.clear();
                    }
                    originalList.addAll(response.result.agents);
                    showAgentList(originalList);
                    // Empty results show the empty image and make it the pull target, so the user
                    // can still pull to refresh.
                    if (originalList.size() > 0) {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        refresh_layout.setRefreshView(listview);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        refresh_layout.setRefreshView(empty);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
                refresh_layout.refreshFinish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is shown only when it equals that exact message; any other
                // failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                refresh_layout.refreshFinish();
            }
        });
    }

    private void showAgentList(List<Agent> agents) {
        // Rebuilds the whole list from all loaded pages and sorts it again, so agents from a new
        // page are merged into sorted order rather than appended at the end.
        list.clear();
        for (Agent agent : agents) {
            list.add(new AgentInfo(agent.id, agent.name, agent.mobile, agent.avatar, agent.role, agent.org_list));
        }
        Collections.sort(list);
        LogUtil.d("contacts", "列表长度：  " + list.size());

        // The adapter is created once; later loads hand it the same list object to refresh.
        if (agentSortAdapter == null) {
            agentSortAdapter = new AgentSortAdapter(mContext, list);
            listview.setAdapter(agentSortAdapter);
        } else {
            agentSortAdapter.updateListview(false, list);
        }
    }

    @Override
    public void scrollBottomState() {
        // Posted to the list view, so the page check runs later from the UI thread's queue rather
        // than inside the scroll callback.
        listview.post(new Runnable() {
            @Override
            public void run() {
                // Example: at page 2 of 3 the next request is for page 3; at page 3 of 3 only the
                // finished footer is shown.
                if (currentPage >= totalPage) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getContactsList(currentPage + 1, contactsparams);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // On the first refresh the org filter is not yet known, so the permission call supplies it
        // and then loads page 1.
        if (isFirst) {
            GetOrgPermission();
        } else {
            getContactsList(1, contactsparams);
        }
    }


    private void GetOrgPermission() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                // Each level of the nested result is checked, so a missing part counts as a
                // failure instead of throwing.
                if (response.response.code() == 200
                        && response.result != null
                        && response.result.orgPermission != null
                        && response.result.orgPermission.contact_permission != null
                        && response.result.orgPermission.contact_permission.list != null
                        && response.result.orgPermission.contact_permission.list.view_org != null) {
                    isFirst = false;
                    // The org filter comes from the permission, and the department title shows the
                    // matching name.
                    contactsparams.org_id = response.result.orgPermission.contact_permission.list.view_org.org_ids;
                    getContactsList(1, contactsparams);
                    department.setText(response.result.orgPermission.contact_permission.list.view_org.org_name);
                } else {
                    AlertToast(getString(R.string.network_error));
                    refresh_layout.refreshFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                refresh_layout.refreshFinish();
            }
        });
    }

}
