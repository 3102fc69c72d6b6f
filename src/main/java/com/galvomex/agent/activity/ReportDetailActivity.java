/*
 * Shows one work report, fetched by the integer id passed in the launching Intent, and lets the
 * user edit, approve or delete it according to permission flags from the server. initView binds
 * the views and calls getDetail, whose callback stores the ReportDetailResult and calls
 * refreshView to fill the header fields, status card colour, permission buttons and a list of
 * report items drawn by WriteReportAdapter. Edit and approve both open ReportDetailModifyActivity
 * with request code 100. When it returns result code 0, the detail is reloaded and isCanBackFresh
 * is set, so a later back press finishes with result 100. A successful delete also finishes with
 * result 100.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ReportDetailResult;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportRequest;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.StringUtils;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.RemarksDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * DESC：工作汇报详情
 **/
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Report id read from the "id" extra, 0 when the extra is absent; it is sent with the detail
     * and delete requests and passed on to the modify screen.
     */
    int id;
    /**布局块*/
    private CardView cv_status;
    private LinearLayout ll_uer_data,ll_yishenhe,ll_permissions;
    /**职位状态*/
    private TextView tv_current_status,tv_position_name;
    /**所属组织*/
    private TextView txt_contract_number;
    /**申报时间*/
    private TextView tv_report_time;
    private TextView tv_start_time;
    /**审核时间*/
    private TextView tv_shenhe_time;
    /**审核人*/
    private TextView tv_shenhe_man;
    private TextView tv_time;
    /**权限*/
    private LinearLayout ll_modify,ll_approve,ll_delete;
    /** 是在详情界面刷新还是退出刷新*/
    boolean isCanBackFresh =false;
    /**日常工作汇报*/
    private NoScrollListView nsl_content;
    /**
     * Replaced with a new instance on every refreshView that finds items, so it always wraps the
     * list from the latest response.
     */
    private WriteReportAdapter writeReportAdapter;
    /**
     * Latest successful detail response; null until the first getDetail callback succeeds, and
     * refreshView reads it without a null check, so refreshView must only run after it is
     * assigned.
     */
    private ReportDetailResult reportDetailResult;
    private List<ReportDetailResult.DataBean.ItemsBean> reItemsBeanList;
    private RelativeLayout rl_subimt;
    private TextView tv_scores;
    /**
     * Today's date as yyyy-MM-dd in the device's default time zone, set once in initView.
     */
    String time;

    /** 网络接口*/
    private ReportRequest reportRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_detail);

        initView();
    }
    @Override
    public void init() {
        super.init();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    private void initView() {

        // Read before anything else because getDetail and every click handler send this id.
        id=getIntent().getIntExtra("id",0);

        // Must exist before getDetail is called below, since that request goes through it.
        reportRequest=new ReportRequest(this);

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        time=simpleDateFormat.format(date);

        setTitleText("工作报告");
        rl_subimt=(RelativeLayout)findViewById(R.id.rl_subimt);

        ll_uer_data=(LinearLayout)findViewById(R.id.ll_uer_data);
        ll_yishenhe=(LinearLayout)findViewById(R.id.ll_yishenhe);
        ll_permissions=(LinearLayout)findViewById(R.id.ll_permissions);
        ll_modify=(LinearLayout)findViewById(R.id.ll_modify);
        ll_modify.setOnClickListener(this);
        ll_approve=(LinearLayout)findViewById(R.id.ll_approve);
        ll_approve.setOnClickListener(this);
        ll_delete=(LinearLayout)findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);

        ll_uer_data.setVisibility(View.VISIBLE);
        txt_contract_number=(TextView)findViewById(R.id.txt_contract_number);
        cv_status=(CardView)findViewById(R.id.cv_status);
        tv_current_status=(TextView)findViewById(R.id.current_status);
        tv_position_name=(TextView)findViewById(R.id.tv_position_name);
        tv_report_time=(TextView)findViewById(R.id.tv_report_time);
        tv_start_time=(TextView)findViewById(R.id.tv_start_time);
        tv_shenhe_time=(TextView)findViewById(R.id.tv_shenhe_time);
        tv_shenhe_man=(TextView)findViewById(R.id.tv_shenhe_man);

        // nsl_content and tv_scores are looked up after the request starts; refreshView uses both,
        // so this order relies on the response arriving after initView has finished.
        getDetail();
        //日常工作报告
        nsl_content=(NoScrollListView)findViewById(R.id.nsl_content);
        tv_scores=(TextView)findViewById(R.id.tv_scores);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three permission buttons; whether each is visible is decided by the
        // server flags in refreshView.
        switch (view.getId()){
            case  R.id.ll_modify:
                //修改
                Intent intent=new Intent(ReportDetailActivity.this,ReportDetailModifyActivity.class);
                intent.putExtra("type","修改");
                intent.putExtra("id",id);
                // Request code 100 is the only one onActivityResult reacts to, so edit and approve
                // must both use it to trigger a reload.
                startActivityForResult(intent,100);
                break;
            case  R.id.ll_approve:
                //审核
                    approve();
                break;
            case  R.id.ll_delete:
                //删除
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("删除后将不可恢复，请谨慎操作。");
                builder.setTitle("确定删除？");
                // Deletion runs only from the confirm button; cancelling just closes the dialog.
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog dialog=builder.create();
                dialog.show();
                break;
        }
    }

    /**
     * 删除方法
     */
    private void delete(){

        // HTTP 200 sets result 100 and finishes so the calling screen can refresh, then toasts the
        // server message; any other status toasts the message and keeps the screen open; a network
        // failure shows a fixed retry message.
        reportRequest.deleteApproveReport(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if(httpResponse.response.code()==200){
                    Intent intent=new Intent();
                    setResult(100,intent);
                    finish();
                    AlertToast(httpResponse.result.message);
                }else {
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("删除失败，请检查网络后重试");
            }

        });

    }
    /**
     * 审核方法
     */

    private void approve() {
        // Opens the same screen as the edit button; only the "type" extra differs ("审核" here, "修改"
        // for edit), so that screen decides the mode from it.
        Intent intent=new Intent(ReportDetailActivity.this,ReportDetailModifyActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("type","审核");
        startActivityForResult(intent,100);
    }

    private void getDetail() {

        // On HTTP 200 the result is stored and its message toasted before the finishing check, so
        // a closing screen still keeps the data but skips updating its views.
        reportRequest.getReportDetail(id, ReportDetailResult.class, new OkHttpCallback<ReportDetailResult>() {
            @Override
            public void onResponse(HttpResponse<ReportDetailResult> httpResponse) {
                if(httpResponse.response.code()==200){
                    reportDetailResult=httpResponse.result;
                    AlertToast(httpResponse.result.message);
                    if (isFinishing()) {
                        return;
                    }
                    refreshView();
                }else{
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("加载失败，请检查网络后重试");
            }
        });
    }

    /**
     * Each text field falls back to an empty string when its value is null, so a reload never
     * leaves text from the previous response in place.
     */
    private void refreshView() {

        if (reportDetailResult.data.org_name!=null){
            txt_contract_number.setText(reportDetailResult.data.org_name);
        }else {
            txt_contract_number.setText("");
        }

        if (reportDetailResult.data.position_name!=null){
            tv_position_name.setText(reportDetailResult.data.position_name);
        }else {
            tv_position_name.setText("");
        }

        if (reportDetailResult.data.status!=null){
            tv_current_status.setText(reportDetailResult.data.status);
        }else {
            tv_current_status.setText("");
        }

        if (reportDetailResult.data.reported_at!=null){
            // Only reported_at goes through formTime; posted_at, approve_at and approver_name are
            // shown as received.
            tv_report_time.setText(formTime(reportDetailResult.data.reported_at));
        }else {
            tv_report_time.setText("");
        }

        if (reportDetailResult.data.posted_at!=null){
            tv_start_time.setText(reportDetailResult.data.posted_at);
        }else {
            tv_start_time.setText("");
        }



        // String concatenation turns the score into text before the helper is applied.
        tv_scores.setText(StringUtils.getNoNullString(reportDetailResult.data.scores+""));

        rl_subimt.setVisibility(View.VISIBLE);

        // Pending ("待审核") gets a yellow card and hides the reviewed block; reviewed ("已审核") gets
        // green and fills reviewer time and name; any other status leaves card colour and that
        // block as they were.
        if ("待审核".equals(reportDetailResult.data.status)){
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_yellow));
            ll_yishenhe.setVisibility(View.GONE);
        }else if ("已审核".equals(reportDetailResult.data.status)){
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_green));
            ll_yishenhe.setVisibility(View.VISIBLE);
            if (reportDetailResult.data.approve_at!=null){
                tv_shenhe_time.setText(reportDetailResult.data.approve_at);
            }else {
                tv_shenhe_time.setText("");
            }

            if (reportDetailResult.data.approver_name!=null){
                tv_shenhe_man.setText(reportDetailResult.data.approver_name);
            }else {
                tv_shenhe_man.setText("");
            }
        }

        //权限
        if (reportDetailResult.data.permissions.if_edit||reportDetailResult.data.permissions.if_delete||reportDetailResult.data.permissions.if_approve){
            // The button row appears when at least one of the three flags is true, and each button
            // is then shown or hidden on its own flag; permissions is read without a null check,
            // so the response must carry it.
            ll_permissions.setVisibility(View.VISIBLE);
            if (reportDetailResult.data.permissions.if_edit){
                ll_modify.setVisibility(View.VISIBLE);
            }else {
                ll_modify.setVisibility(View.GONE);
            }
            if (reportDetailResult.data.permissions.if_approve){
                ll_approve.setVisibility(View.VISIBLE);
            }else {
                ll_approve.setVisibility(View.GONE);
            }
            if (reportDetailResult.data.permissions.if_delete){
                ll_delete.setVisibility(View.VISIBLE);
            }else {
                ll_delete.setVisibility(View.GONE);
            }
        }else {
            ll_permissions.setVisibility(View.GONE);
        }

        //日常工作汇报
        if (reportDetailResult.data.items!=null){
            // When items is null the previous adapter stays attached and the old rows remain
            // visible.
            reItemsBeanList=reportDetailResult.data.items;
            writeReportAdapter=new WriteReportAdapter(reItemsBeanList);
            nsl_content.setAdapter(writeReportAdapter);
        }

    }

    /**
     * 日期转换格式
     */
    private String formTime(String times) {
        // Parses with yyyy-MM-dd and formats again, so a value with a trailing time part is cut to
        // its year-month-day prefix because parse ignores text after the pattern; text that cannot
        // be parsed is returned unchanged.
        if (times == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return times;
        }
        return sdf.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the modify screen with result code 0 reloads the detail.
        if (requestCode == 100 && resultCode == 0) {
            getDetail();
            // Marks that the data changed so the back press below reports result 100 to the
            // caller.
            isCanBackFresh =true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is intercepted, and only after a reload;
        // otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isCanBackFresh){
                Intent intent=new Intent();
                setResult(100,intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查看该EditText是否可垂直滑动
     */
    private boolean canVerticalScroll(EditText edit) {
        // Range is the text layout height minus the visible height inside the compound padding:
        // layout 300, view 200, paddings 10 and 10 gives 300 − 180 = 120, scrollable while scrollY
        // > 0 or scrollY < 119. Short text gives a negative range, e.g. −50, and at scrollY 0 both
        // tests fail. getLayout must already be set, which holds once the view has been laid out.
        int scrollY = edit.getScrollY();
        int scrollRange = edit.getLayout().getHeight() -
                (edit.getHeight() - edit.getCompoundPaddingTop() - edit.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * 日常工作 adapter
     */
    public  class WriteReportAdapter  extends BaseAdapter {

        List<ReportDetailResult.DataBean.ItemsBean> list;

        /**
         * A null list becomes an empty one so getView and getItem can index it.
         */
        public WriteReportAdapter(List<ReportDetailResult.DataBean.ItemsBean> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
        }

        /**
         * Stores the list as given, which may be null; getCount guards that case with 0.
         */
        public void changData(List<ReportDetailResult.DataBean.ItemsBean> list){
            this.list=list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated only for a new row; recycled rows reuse the holder kept in the
            // tag.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_write_report,null);
                holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
                holder.rl_help=(RelativeLayout)convertView.findViewById(R.id.rl_help);
                holder.tv_arrow=(TextView)convertView.findViewById(R.id.tv_arrow);
                holder.et_content=(EditText)convertView.findViewById(R.id.et_content);
                holder.et_beiZhu=(EditText)convertView.findViewById(R.id.et_beiZhu);
                holder.et_score =(EditText)convertView.findViewById(R.id.et_score);
                holder.et_feedback=(EditText)convertView.findViewById(R.id.et_feedback);
                holder.ll_beizhu=(LinearLayout)convertView.findViewById(R.id.ll_beizhu);
                holder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
                holder.rl_open=(RelativeLayout)convertView.findViewById(R.id.rl_open);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            // Set again on each bind. When the remarks field can scroll, the parent is told not to
            // intercept touches so the text scrolls instead of the list, and is released on
            // ACTION_UP; returning false lets the EditText handle the event normally.
            holder.et_beiZhu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (view.getId() == R.id.et_beiZhu) {
                        if (canVerticalScroll((EditText) view)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                    return false;
                }
            });

            // Joins the item's types as name[num] separated by commas, with none after the last:
            // types A with 2 and B with 3 give "A[2],B[3]"; no types leaves it empty.
            String schedule="";
            if (list.get(position).types !=null&&list.get(position).types.size()>0){
                for (int i = 0; i < list.get(position).types.size(); i++) {
                    if (i!=list.get(position).types.size()-1){
                        schedule=schedule+list.get(position).types.get(i).name+"["+list.get(position).types.get(i).num+"],";
                    }else {
                        schedule=schedule+list.get(position).types.get(i).name+"["+list.get(position).types.get(i).num+"]";
                    }
                }
            }

            holder.tv_title.setText(StringUtils.getNoNullString(list.get(position).name));

            // Without a schedule the remarks block is hidden and poster_message goes in the
            // content field; with one, the content field shows the schedule and the remarks appear
            // in et_beiZhu below.
            if (TextUtils.isEmpty(schedule)){
                holder.ll_beizhu.setVisibility(View.GONE);
                if (list.get(position).poster_message!=null){
                    holder.et_content.setText(list.get(position).poster_message);
                }else {
                    holder.et_content.setText("");
                    holder.et_content.setHint("暂无备注");
                }
            }else {
                // The text set here is replaced by the schedule a few lines down, so only the hint
                // branch has a lasting effect.
                if (list.get(position).poster_message!=null){
                    holder.et_content.setText(list.get(position).poster_message);
                }else {
                    holder.et_beiZhu.setHint("暂无备注");
                }
                holder.ll_beizhu.setVisibility(View.VISIBLE);
                holder.et_content.setText(StringUtils.getNoNullString(schedule));
            }

            // A score of 0 is shown as a blank field rather than "0".
            if (list.get(position).scores!=0){
                holder.et_score.setText(list.get(position).scores+"");
            }else {
                holder.et_score.setText("");
            }

            if (list.get(position).approvter_message!=null){
                holder.et_feedback.setText(list.get(position).approvter_message);
            }else {
                holder.et_feedback.setText("");
            }

            if (list.get(position).poster_message==null){
                holder.et_beiZhu.setText("");
            }else {
                holder.et_beiZhu.setText(list.get(position).poster_message);
            }
            //判断是否展开
            if (list.get(position).isOpen) {
                holder.ll_content.setVisibility(View.VISIBLE);
                holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_up);
            } else {
                holder.ll_content.setVisibility(View.GONE);
                holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_down);
            }
            //展开
            holder.rl_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).isOpen) {
                        list.get(position).isOpen = false;
                    }else {
                        list.get(position).isOpen = true;
                    }
                    notifyDataSetChanged();
                }

            });
            // The help icon is shown only for items that have a description to display.
            if (list.get(position).description!=null){
                holder.rl_help.setVisibility(View.VISIBLE);
            }else {
                holder.rl_help.setVisibility(View.GONE);
            }
            holder.rl_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a cancelable dialog holding this item's description.
                    final RemarksDialog.Builder builder = new RemarksDialog.Builder(ReportDetailActivity.this);
                    builder.setMessage(list.get(position).description);
                    builder.setCancelable(true);
                    final RemarksDialog remarksDialog = builder.create();
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            remarksDialog.dismiss();
                        }
                    });
                    remarksDialog.show();
                }
            });

            //设置成不可编辑
            holder.et_content.setFocusable(false);
            // All four fields are made non-focusable on every bind, so the rows are read-only even
            // though they use EditText.
            holder.et_content.setFocusableInTouchMode(false);
            holder.et_score.setFocusable(false);
            holder.et_score.setFocusableInTouchMode(false);
            holder.et_beiZhu.setFocusable(false);
            holder.et_beiZhu.setFocusableInTouchMode(false);
            holder.et_feedback.setFocusable(false);
            holder.et_feedback.setFocusableInTouchMode(false);


            return convertView;
        }
        /**
         * Caches the row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder{
            private TextView tv_title,tv_arrow;
            private EditText et_content,et_score,et_feedback,et_beiZhu;
            private RelativeLayout rl_help,rl_open;
            private LinearLayout ll_content,ll_beizhu;
        }
    }

}
