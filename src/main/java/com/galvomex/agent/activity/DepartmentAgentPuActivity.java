/*
 * Lets the user pick one agent from a list fetched from the server and returns that choice to the
 * calling activity. `init` reads intent extras and preferences into `agentParams` and the
 * `special` flag. The first time the window gains focus, a pull-to-refresh starts, and its
 * listener calls `getAgents` for page 1. Typing in the search box sets the name filter, clears the
 * selection and refreshes again. Each request carries a sequence number, so only the newest
 * response fills the shared list and adapter. Tapping a row highlights and stores it, and the
 * right title button returns its name, id, shortened org name and org id with result code 1.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.AgentsResult;
import com.galvomex.agent.entity.SelectAgentParams;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrgRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.ClearEditText;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 经纪人
 */

public class DepartmentAgentPuActivity extends BaseActivity {

    @ViewInject(R.id.swipeRefreshLayout)
    PullToRefreshLayout mRefreshLayout;
    @ViewInject(R.id.list_agent)
    MyPullUpListView mAgentList;
    /**
     * Shared filter sent with every request; `init` fills the org and company fields, and the text
     * watcher rewrites `name` on each edit.
     */
    SelectAgentParams agentParams = new SelectAgentParams();
    @ViewInject(R.id.txt_agent)
    ClearEditText mWordEdit;
    @ViewInject(R.id.txt_public)
    TextView mPublicTxt;
    private String publcString;
    private UserInfo userInfo;
    private String from;
    private int totalPage, currentPage;
    /**
     * True while the search keyword is non-empty; the adapter reads it to show each agent's org
     * name only in search mode.
     */
    private boolean mIsSearch = false;
    private boolean is_agent;
    // 只显示当前用户自己
    private boolean special = false;
    /**
     * Backing list owned by the adapter once it is created; each successful response clears and
     * refills it in place, so the adapter never needs a new list.
     */
    private List<AgentsResult.Agent> list = new ArrayList<AgentsResult.Agent>();
    private AgentAdapter mAgentAdapter;
    private boolean mRefreshed = false;
    /**
     * Currently selected row, or null when nothing is selected; any keyword change resets it.
     */
    private AgentsResult.Agent agent;
    private int mRequestSeq; // 最新请求序号
    @ViewInject(R.id.empty)
    ImageView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectagent);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("经纪人");
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        // The `special` flag is set either when the caller comes from openAgent or verifyAgent and
        // the stored is_agent preference is true, or when the caller passes `special` explicitly.
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        from = getIntent().getStringExtra("from");
        publcString = getIntent().getStringExtra("publicStr");
        if ("openAgent".equals(from) || "verifyAgent".equals(from)) {
            if (is_agent) special = true;
        }
        if (getIntent().getBooleanExtra("special", false)) {
            special = true;
        }
        agentParams.if_company = getIntent().getBooleanExtra("if_company", false);
        agentParams.org_id = new ArrayList<String>();
        // `getStringArrayListExtra` returns null when the extra is absent, so a caller using from
        // "only" must pass `org_id` or the size check below throws.
        agentParams.org_id = getIntent().getStringArrayListExtra("org_id");
        if ("only".equals(from) && agentParams.org_id.size() == 0) {
            agentParams.if_company = true;
        }
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mRefreshLayout.setRefreshView(mAgentList);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Rejects confirmation with a toast until a row has been tapped.
                if (agent == null) {
                    AlertToast("请选择经纪人");
                    return;
                }
                LogUtil.d("Agent", "agent==" + new Gson().toJson(agent));
                Intent intent = new Intent();
                if (agent != null) {
                    intent.putExtra("name", agent.name);
                    // The id is sent as a String, so the receiver must read it with
                    // `getStringExtra`.
                    intent.putExtra("id", agent.id + "");
                    // Only the last two path segments of the org name are returned; see
                    // `getOrgName`.
                    intent.putExtra("org_name", getOrgName(agent.org_name));
                    intent.putExtra("org_id", agent.org_id);
                }
                setResult(1, intent);
                finish();
            }
        });

        mWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so whitespace-only input counts as empty and clears the name filter.
                String keyword = editable.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    agentParams.name = keyword;
                    mIsSearch = true;
                } else {
                    agentParams.name = null;
                    mIsSearch = false;
                }
                // The list is about to be replaced, so the old selection and highlighted position
                // would point at a different agent; both are cleared first.
                agent = null;
                if (mAgentAdapter != null) {
                    mAgentAdapter.updateUI(-1);
                }
                // Starts the refresh animation, whose listener calls `getAgents` with the updated
                // params.
                mRefreshLayout.refresh();
            }
        });


        mAgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAgentAdapter.updateUI(i);
                agent = mAgentAdapter.getItem(i);
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Always reloads page 1; the list is replaced, not appended.
                getAgents(1, agentParams);
            }
        });
        mAgentList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Reaching the bottom only shows the finished footer; no further page is
                // requested.
                mAgentList.setFinishFooter();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Triggers the first load once the window is shown; `mRefreshed` stops later focus gains,
        // such as after a dialog closes, from loading again.
        if (hasFocus && !mRefreshed) {
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    private void getAgents(int page, final SelectAgentParams params) {
        // Each call takes a new number. If the user types "a" then "ab", the response to "a" (seq
        // 1) arrives after `mRequestSeq` became 2 and is dropped.
        final int seq = ++mRequestSeq;
        OrgRequest orgRequest = new OrgRequest(mContext);
        orgRequest.getAgentsResult(page, params, AgentsResult.class, new OkHttpCallback<AgentsResult>() {
            @Override
            public void onResponse(HttpResponse<AgentsResult> response) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Stops the spinner only for the newest request.
                mRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    list.clear();
                    list.addAll(response.result.agents);
                    // Visibility is decided from the full server result, before the `special`
                    // filter below removes rows.
                    if (list.size() == 0) {
                        mAgentList.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        // The pull gesture is attached to whichever view is visible, so pulling on
                        // the empty image still refreshes.
                        mRefreshLayout.setRefreshView(mEmpty);
                    } else {
                        mAgentList.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(mAgentList);
                    }
                    // Keeps only the row whose id equals the logged-in user's id. It iterates
                    // backwards so removals do not shift indices still to be visited.
                    if (special) {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            AgentsResult.Agent agent = list.get(i);
                            if (agent.id != userInfo.getId()) {
                                list.remove(agent);
                            }
                        }
                    }
                    if (mAgentAdapter == null) {
                        // The keyword is passed along so matching text can be highlighted.
                        mAgentAdapter = new AgentAdapter(mContext, list, params.name);
                        mAgentList.setAdapter(mAgentAdapter);
                    } else
                        mAgentAdapter.notifyDataSetChanged(params.name);
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                AlertToast(R.string.network_error);
            }
        });
    }


    //列表适配器
    class AgentAdapter extends BaseListAdapter<AgentsResult.Agent> {
        /**
         * Keyword to highlight in names; null or empty means no highlighting.
         */
        private String mKeyWord;

        public AgentAdapter(Context context, List<AgentsResult.Agent> dataSource, String keyWord) {
            super(context, dataSource);
            this.mKeyWord = keyWord;
        }

        public void setDataSource(List<AgentsResult.Agent> dataSource, String keyWoard) {
            this.mKeyWord = keyWoard;
            super.setDataSource(dataSource);
        }

        public void notifyDataSetChanged(String keyWoard) {
            this.mKeyWord = keyWoard;
            super.notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agent_list, null);
                holder = new ViewHolder(convertView);
            } else {
                // Recycled rows already carry their holder as a tag, set in the `ViewHolder`
                // constructor.
                holder = (ViewHolder) convertView.getTag();
            }
            AgentsResult.Agent data = mDatas.get(position);
            // Backgrounds are set on every bind because recycled views keep the colour of their
            // previous row.
            if (position == mPosition) {
                convertView.setBackgroundColor(getResources().getColor(R.color.background));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (TextUtils.isEmpty(mKeyWord)) {
                holder.agent_name.setText(data.name);
            } else {
                // Only the first occurrence is coloured; for name "Li Wei Wei" and keyword "Wei",
                // pos is 3 and the span covers 3 to 6.
                int pos = data.name.indexOf(mKeyWord);
                if (pos >= 0) {  //匹配
                    SpannableString spannableString = new SpannableString(data.name);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redfont)), pos, pos + mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.agent_name.setText(spannableString);
                } else {
                    holder.agent_name.setText(data.name);
                }

            }
            holder.duty.setText(data.position);
            if (mIsSearch) {
                holder.org_2.setVisibility(View.VISIBLE);
                holder.org_2.setText(data.org_name);
            } else holder.org_2.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.txt_agent_name)
            TextView agent_name;
            @ViewInject(R.id.txt_duty)
            TextView duty;
            @ViewInject(R.id.txt_org)
            TextView org_2;

            public ViewHolder(View view) {
                // Binds the annotated fields from the row layout; the tag lets `getView` reuse
                // this holder for recycled rows.
                x.view().inject(this, view);
                view.setTag(this);
            }
        }
    }

    /**
     * `org_name` must not be null. Text without a '/' is returned unchanged.
     */
    private String getOrgName(String org_name) {
        String org = "";
        String[] orgs = org_name.split("/");
        if (orgs.length <= 1) {
            return org_name;
        }
        // Appends the last two segments from the end backwards. "A/B/C" splits to [A,B,C], builds
        // "C/" then "C/B/", and returns "C/B".
        for (int i = orgs.length - 1; i >= orgs.length - 2; i--) {
            org += orgs[i] + "/";
        }
        // Removes the single trailing separator left by the loop.
        if (org.endsWith("/")) {
            org = org.substring(0, org.length() - 1);
        }
        return org;
    }
}
