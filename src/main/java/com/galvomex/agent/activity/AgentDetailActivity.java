/*
 * Shows one agent's profile. onCreate requests the details for the "agent_id" Intent extra through
 * OrganizationRequest, and the callback fills the name, phone, job, work years, store, rating and
 * WeChat views from the response. The loaded agent is kept so that the message icon can open
 * MessageDetailActivity with its id, name, role, avatar and org list.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AgentDetails;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class AgentDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Null until the details load; the message click checks it before use.
     */
    private AgentDetails.Data agent;

    private OrganizationRequest agentDetialsRequest;

    @ViewInject(R.id.img_agent_back)
    private ImageView agentImgBack;
    @ViewInject(R.id.img_agent_header)
    private ImageView agentAvar;
    @ViewInject(R.id.txt_agent_name)
    private TextView agenName;
    @ViewInject(R.id.txt_phone_num)
    private TextView agentPhone;
    @ViewInject(R.id.agent_job)
    private TextView agentJob;
    @ViewInject(R.id.txt_time_work)
    private TextView agentWorkTime;
    @ViewInject(R.id.txt_agent_work)
    private TextView agenWork;
    @ViewInject(R.id.agent_store)
    private TextView agentStore;
    @ViewInject(R.id.agent_star)
    private TextView agentStar;
    @ViewInject(R.id.code_rating)
    private RatingBar agentRatingBar;
    @ViewInject(R.id.message)
    private ImageView msg;
    @ViewInject(R.id.txt_weixin_num)
    private TextView wxNum;

    @ViewInject(R.id.img_agent_message)
    private BGABadgeTextView msgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentdetail);
        agentImgBack.setOnClickListener(this);
        msg.setOnClickListener(this);
        // A missing extra sends id 0.
        getAgentDetails(getIntent().getIntExtra("agent_id",0));
    }

    private void getAgentDetails(int id){
        showProgressDialog("正在加载");
        agentDetialsRequest=new OrganizationRequest(mContext);
        agentDetialsRequest.getAgentDetails(id,AgentDetails.class,new OkHttpCallback<AgentDetails>(){
            @Override
            public void onResponse(HttpResponse<AgentDetails> response) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result the screen stays empty; the HTTP
                // code is checked only after that.
                if(!OkHttpUtil.checkCode(response.result, mContext)){
                    return;
                }

                if(response.response.code()==200){
                    initUI(response.result);
                }else {
                    LogUtil.d("zyh",response.result.message);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Any failure other than this exact message shows the general network error.
                String text = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage() : getString(R.string.network_error);
                AlertToast(text);
            }
        });
    }

    private void initUI(AgentDetails agentDetails){
        agent = agentDetails.data;
        ImageLoader.getInstance().displayImage(agent.avatar,agentAvar);
        String name = agent.name;
        agenName.setText(name);
        String phone = agent.mobile;
        agentPhone.setText(phone);
        String post = agent.role;
        agentJob.setText(post);
        String workYear = String.valueOf(agent.worked_years);
        // worked_years is shown as received, followed by the year unit.
        agentWorkTime.setText(workYear+"年");
        String org = agent.position;
        agenWork.setText(org);
        String department = agent.org;
        agentStore.setText(department);
        String star = agent.star;
        float starNum = setStarNum(star);
        // The same score is shown as text with a "分" suffix and on the rating bar.
        agentStar.setText(setStarNum(star)+"分");
        agentRatingBar.setRating(starNum);
        // An empty or null WeChat id shows "暂无" instead.
        if(TextUtils.isEmpty(agent.weixin)){
            wxNum.setText("暂无");
        }else {
            wxNum.setText(agent.weixin);
        }

    }

    /**
     * Parses the score; multiplying by 100 and then dividing by 10 twice leaves the parsed value,
     * so "4.5" gives 4.5, and null gives 0.
     */
    private float setStarNum(String num){
        float ratingBarNum = 0;
        if(num != null){
            float number = Float.parseFloat(num);
            ratingBarNum = number*100/10/10;
        }else {
            return 0;
        }
        return ratingBarNum;
    }

    /**
     * Takes the first run of four digits in the text as a year and returns the current year minus
     * it; text without such a run gives 0.
     */
    private int getAgentWorkTime(String worktime){
        Time t=new Time();
        t.setToNow();
        int year = t.year;
        int work = 0;
        Pattern p = Pattern.compile("\\d{4}");
        Matcher m = p.matcher(worktime);
        if(m.find()){
            work = year -Integer.parseInt(m.group());
        }
        return work;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_agent_back :
                finish();
                break;
            case R.id.message :
                // Before the details have loaded, a tap on the message icon does nothing.
                if(agent != null){
                    mContext.startActivity(new Intent(mContext, MessageDetailActivity.class)
                            .putExtra("agentID",agent.id)
                            .putExtra("agentName",agent.name)
                            .putExtra("agentRole",agent.role)
                            .putExtra("agentAvatar",agent.avatar)
                            .putExtra("agentDepartment",agent.org_list));
                }
                break;
        }
    }
}
