/*
 * Lets the user pick one on-site receptionist for a community and hands the choice back to the
 * calling screen. The community id arrives as the "communityId" intent extra. The first time the
 * window gains focus, a pull-to-refresh starts, and its listener calls getAgents to fetch the
 * agent list over HTTP. Results fill a shared list shown by the inner AgentAdapter, which
 * highlights the tapped row while the click listener stores the tapped agent in agent. The confirm
 * button returns that agent under the "agent" extra with result code 1.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.GetAssignerAgentListResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseAgentActivity extends BaseActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    PullToRefreshLayout mRefreshLayout;
    @ViewInject(R.id.list_agent)
    ListView mAgentList;
    @ViewInject(R.id.empty)
    ImageView mEmpty;
    private AgentAdapter mAgentAdapter;
    /**
     * Defaults to 0 when the caller passes no "communityId" extra, and is sent unchanged with
     * every fetch.
     */
    private int communityId;
    /**
     * Backing data for the adapter, refilled in place rather than replaced; the adapter is built
     * once from it and afterwards only notified.
     */
    private List<GetAssignerAgentListResult.AssignerAgent> list = new ArrayList<>();
    /**
     * Currently selected agent: null until a row is tapped, and reset to null when a fetch finds
     * no agents.
     */
    private GetAssignerAgentListResult.AssignerAgent agent;
    /**
     * Guards the automatic first refresh, so regaining focus later does not reload the list.
     */
    private boolean mRefreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_selectagent);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("案场接待人");
        communityId = getIntent().getIntExtra("communityId",0);
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selection is required only when agents were loaded; with an empty list the
                // result is sent with a null agent, so the screen can still be closed.
                if(!list.isEmpty() && agent == null) {
                    AlertToast("请选择案场接待人");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("agent",agent);
                    setResult(1,intent);
                    finish();
                }
            }
        });
        mAgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights first, then records the model at the same position, so the shown row
                // and agent agree.
                mAgentAdapter.updateUI(i);
                agent = mAgentAdapter.getItem(i);
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAgents();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first load is started here once the window has focus; the flag limits it to the
        // first focus gain.
        if(hasFocus && !mRefreshed){
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    private void getAgents(){
        new NewSourceRequest(mContext).getAssignerAgents(communityId,GetAssignerAgentListResult.class,new OkHttpCallback<GetAssignerAgentListResult>() {
            @Override
            public void onResponse(HttpResponse<GetAssignerAgentListResult> httpResponse) throws IOException {
                // Stops the refresh indicator before either branch, so it ends whatever the
                // response is.
                mRefreshLayout.refreshFinish();
                // Success needs HTTP 200, a body and a non-empty agentList; anything else,
                // including an empty list, falls to the else branch and shows the same message as
                // a transport failure.
                if (httpResponse.response.code() == HttpURLConnection.HTTP_OK && httpResponse.result != null && httpResponse.result.agentList != null && !httpResponse.result.agentList.isEmpty()) {
                   list.clear();
                    list.addAll(httpResponse.result.agentList);
                    if(list.isEmpty()) {
                        mAgentList.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(mEmpty);
                    }else{
                        mAgentList.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(mAgentList);
                    }
                    // The adapter is created on the first successful load; later loads only notify
                    // it because list was refilled in place, and the earlier highlight index is
                    // kept.
                    if(mAgentAdapter==null) {
                        mAgentAdapter = new AgentAdapter(mContext,list);
                        mAgentList.setAdapter(mAgentAdapter);
                    }else{
                        mAgentAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Clears both the data and the selection, and moves the highlight to -1, which
                    // matches no row, so no stale agent can be confirmed.
                    list.clear();
                    agent = null;
                    if(mAgentAdapter!=null) {
                        mAgentAdapter.updateUI(-1);
                    }
                    mAgentList.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                    mRefreshLayout.setRefreshView(mEmpty);
                    AlertToast("该楼盘未设置所属部门");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the else branch above, a transport failure leaves list and agent as they
                // were, so an agent chosen earlier can still be confirmed.
                mRefreshLayout.refreshFinish();
                mAgentList.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                mRefreshLayout.setRefreshView(mEmpty);
                AlertToast("该楼盘未设置所属部门");
            }
        });
    }

    /**
     * Row adapter whose mPosition, held by BaseListAdapter, marks the single highlighted row.
     */
    class AgentAdapter extends BaseListAdapter<GetAssignerAgentListResult.AssignerAgent> {

        public AgentAdapter(Context mContext, List<GetAssignerAgentListResult.AssignerAgent> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void setDataSource(List<GetAssignerAgentListResult.AssignerAgent> mDatas) {
            super.setDataSource(mDatas);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int mPosition) {
            this.mPosition = mPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a new row only when no recycled view is given; the ViewHolder constructor
            // tags the view, so recycled rows reuse their holder.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_agent_list, null);
                holder = new ViewHolder(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            GetAssignerAgentListResult.AssignerAgent agent = mDatas.get(position);
            // Both branches set a colour because a recycled view may still carry the highlight
            // from another position.
            if (position == mPosition) {
                view.setBackgroundColor(getResources().getColor(R.color.background));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.agent_name.setText(agent.name_full);
            // The duty and organisation fields of the row layout are hidden, so only the full name
            // shows.
            holder.duty.setVisibility(View.GONE);
            holder.org_2.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_agent_name)
            TextView agent_name;
            @ViewInject(R.id.txt_duty)
            TextView duty;
            @ViewInject(R.id.txt_org)
            TextView org_2;

            /**
             * Binds the annotated fields through xUtils injection and stores itself as the view
             * tag that getView reads back.
             */
            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }
    }
}
