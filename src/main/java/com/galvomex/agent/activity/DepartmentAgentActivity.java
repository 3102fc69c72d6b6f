/*
 * Lets the user pick one agent from a searchable list and returns that agent to the caller. init
 * copies the organisation filter from the intent into agentParams. Typing, pull-to-refresh and the
 * first window focus all go through the refresh layout, whose listener requests page 1. Each
 * request carries a sequence number, so only the newest response updates the list. Tapping a row
 * highlights it and remembers the agent, and the confirm button returns the agent's name, id,
 * shortened department and org id with result code 1.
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
import android.util.Log;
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
import com.galvomex.agent.utils.GsonUtil;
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

public class DepartmentAgentActivity extends BaseActivity {

    @ViewInject(R.id.list_agent)
    MyPullUpListView mAgentList;// 客源同事列表
    @ViewInject(R.id.txt_agent)
    ClearEditText mWordEdit; // 输入框
    @ViewInject(R.id.empty)
    ImageView mEmpty; // 空页面
    @ViewInject(R.id.txt_public)
    TextView mPublicTxt; // 公客
    @ViewInject(R.id.swipeRefreshLayout)
    PullToRefreshLayout mRefreshLayout;// 刷新

    private UserInfo userInfo; // 用户信息
    /**
     * When true, a loaded list is reduced to the entries whose id matches the signed-in user's id.
     */
    private boolean special; // 获取同行同事

    /**
     * Shared request parameters: init fills the company and org filters, the search box rewrites
     * name, and every getAgents call sends the current state.
     */
    SelectAgentParams agentParams = new SelectAgentParams(); // 获取经纪人参数

    private AgentsResult.Agent agent; // 经纪人

    private AgentAdapter mAgentAdapter; // 经纪人匹配器
    /**
     * Also read by the adapter to decide whether each row shows the agent's department.
     */
    private boolean mIsSearch = false; // 判断是否有搜索字段

    private List<AgentsResult.Agent> list = new ArrayList<AgentsResult.Agent>(); // 经纪人集合

    private int currentPage;
    private int totalPage;
    /**
     * Incremented for each request; callbacks compare against it to drop answers that arrive after
     * a newer request was issued.
     */
    private int mRequestSeq; // 最新请求序号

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
        // if_company defaults to false, and a missing org_id extra leaves the list null.
        agentParams.if_company = getIntent().getBooleanExtra("if_company", false);
        agentParams.org_id = getIntent().getStringArrayListExtra("org_id");
        LogUtil.e("xxxx",agentParams.org_id+"");
        // Stored user profile, needed only when special filtering compares ids.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mRefreshLayout.setRefreshView(mAgentList);
        // 确定添加
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agent is cleared on every keyword change, so the user has to pick again after
                // searching.
                if (agent == null) {
                    AlertToast("请选择经纪人");
                    return;
                }
                LogUtil.d("Agent", "agent==" + new Gson().toJson(agent));
                Intent intent = new Intent();
                intent.putExtra("name", agent.name);
                intent.putExtra("id", agent.id + "");
                intent.putExtra("org_name", getOrgName(agent.org_name));
                intent.putExtra("org_id", agent.org_id);
                setResult(1, intent);
                finish();

            }
        });

        // 搜索动态获取
        mWordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so whitespace-only input counts as empty and removes the name
                // filter entirely.
                String keyWord = s.toString().trim();
                if (!TextUtils.isEmpty(keyWord)) {
                    agentParams.name = keyWord;
                    mIsSearch = true;
                } else {
                    agentParams.name = null;
                    mIsSearch = false;
                }
                // The selection and its highlight are reset, with -1 matching no row, because the
                // list contents are about to change.
                agent = null;
                if (mAgentAdapter != null) {
                    mAgentAdapter.updateUI(-1);
                }
                mRefreshLayout.refresh();
            }
        });

        // 经纪人列表点击事件
        mAgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAgentAdapter.updateUI(position);
                agent = mAgentAdapter.getItem(position);
                mPublicTxt.setVisibility(View.GONE);
            }
        });


        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { // 刷新重新请求
                // Every refresh loads page 1 and replaces the whole list.
                getAgents(1, agentParams);
            }
        });

        // 上拉到底后显示加载完成
        mAgentList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                mAgentList.setFinishFooter();
            }
        });
    }
    /**
     * Makes the automatic refresh happen only the first time the window gains focus, not on every
     * return to this screen.
     */
    private boolean mRefreshed = false; //是否刷新

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    private void getAgents(int page ,SelectAgentParams params) {
        // Example: typing quickly issues sequences 1 and 2. If the answer to 1 arrives after 2 was
        // sent, seq no longer equals mRequestSeq and the stale result is ignored.
        final int seq = ++mRequestSeq;
        OrgRequest orgRequest = new OrgRequest(mContext);
        orgRequest.getAgentsResult(page, params, AgentsResult.class, new OkHttpCallback<AgentsResult>() {
            @Override
            public void onResponse(HttpResponse<AgentsResult> response) {
                if (seq != mRequestSeq) {
                    return;
                }
                mRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // list is the same instance the adapter was built with, so clearing and
                    // refilling it and then notifying is enough to redraw the rows.
                    list.clear();
                    list.addAll(response.result.agents);
                    Log.e("AgentList", GsonUtil.objectToJson(response.result.agents));
                    if (list.size() == 0) { // 经纪人列表记录数为0
                        // 没有数据
                        mAgentList.setVisibility(View.GONE); // 经纪人列表隐藏
                        mEmpty.setVisibility(View.VISIBLE); // 空布局显示
                        mRefreshLayout.setRefreshView(mEmpty);
                    } else {
                        mAgentList.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(mAgentList);
                    }

                    if (special) {
                        // Walks backwards so that removing an entry does not shift the indexes
                        // still to be visited.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            AgentsResult.Agent a = list.get(i);
                            if (a.id != userInfo.getId()) {
                                list.remove(a);
                            }
                        }
                    }
                    // The adapter is created on the first successful load. Later loads only pass
                    // the new keyword and notify.
                    if (mAgentAdapter == null) { // 经纪人适配器为空 则创建
                        // 并赋值
                        mAgentAdapter = new AgentAdapter(mContext, list, params.name);
                        mAgentList.setAdapter(mAgentAdapter);
                    } else {
                        mAgentAdapter.notifyDataSetChanged(params.name);
                    }
                }  else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                DepartmentAgentActivity.this.AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Keeps the last two path segments in reverse order. For example, "A/B/C" splits into three
     * parts, the loop takes C then B to build "C/B/", and the trailing slash is cut to give "C/B".
     * A name without a slash is returned unchanged.
     */
    private String getOrgName(String orgName) {
        String shortName = "";
        String[] segments = orgName.split("/");
        if (segments.length <= 1) {
            return orgName;
        }
        // 获取值
        for (int i = segments.length - 1; i >= segments.length - 2; i--) {
            shortName += segments[i] + "/";
        }
        if (shortName.endsWith("/")) {
            shortName = shortName.substring(0, shortName.length() - 1);
        }
        return shortName;
    }

    /**
     * 经纪人的匹配器
     */
    class AgentAdapter extends BaseListAdapter<AgentsResult.Agent> {
        /**
         * Current search keyword, used to colour the matching part of each agent name.
         */
        private String mKeyWord;

        public AgentAdapter(Context context, List<AgentsResult.Agent> mDatas, String keyword) {
            super(context, mDatas);
            this.mKeyWord = keyword;
        }

        /**
         * Updates the keyword together with the data so the highlighting matches the new rows.
         */
        public void setDataSource(List<AgentsResult.Agent> dataSource, String keyword) {
            this.mKeyWord = keyword;
            super.setDataSource(dataSource);
        }

        public void notifyDataSetChanged(String keyword) {
            this.mKeyWord = keyword;
            super.notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            // mPosition comes from BaseListAdapter; getView compares each row against it to pick
            // the highlight background.
            mPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            @ViewInject(R.id.txt_agent_name)
            TextView agent_name; // 经纪人姓名
            @ViewInject(R.id.txt_duty)
            TextView duty; // 公司职务
            @ViewInject(R.id.txt_org)
            TextView org_2; // 归属部门

            /**
             * Injects the row's views and tags the row with this holder so a recycled convertView
             * can return it.
             */
            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agent_list, null);
                mHolder = new ViewHolder(convertView);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            AgentsResult.Agent agent = mDatas.get(position);

            // Only the selected row gets the highlight colour. Every other row is explicitly reset
            // to white, because recycled views may still carry the old highlight.
            if (position == mPosition) {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.background));
            } else {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.white));
            }
            // 设置关键字变色
            if (!TextUtils.isEmpty(mKeyWord)) {
                // The match is case-sensitive and only the first occurrence is coloured. For
                // example, keyword "an" in "Anan" matches at index 2 and colours characters 2 to
                // 3.
                int indexOf = agent.name.indexOf(mKeyWord);
                if (indexOf >= 0) {
                    SpannableString spannableString = new SpannableString(agent.name);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.redfont));
                    spannableString.setSpan(colorSpan, indexOf, indexOf + mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mHolder.agent_name.setText(spannableString);
                } else {
                    mHolder.agent_name.setText(agent.name);
                }
            } else {
                mHolder.agent_name.setText(agent.name);
            }

            mHolder.duty.setText(agent.position);
            // 判断是否有搜索字段 是否显示归属部门
            if (mIsSearch) {
                mHolder.org_2.setVisibility(View.VISIBLE);
                mHolder.org_2.setText(agent.org_name);
            } else {
                mHolder.org_2.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
