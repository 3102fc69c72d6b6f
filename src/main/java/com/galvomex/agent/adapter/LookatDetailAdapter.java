/*
 * Renders a timeline of log entries for one viewing (带看) record. getView sets the entry time and
 * binds its picture grid through setImageAdapter. It then switches on the entry's type text to
 * choose which detail lines show and what they say, and finally sets the status dot by position.
 * changeData swaps in a new list and refreshes. GridViewAdapter draws each picture with Glide, and
 * formTime trims dates to the day.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.HousePicDetailActivity;
import com.galvomex.agent.entity.LooatDeatil;
import com.galvomex.agent.utils.StringUtils;
import com.galvomex.agent.widget.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookatDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept as passed in. getCount calls log.size(), so log must be non-null both here
     * and in changeData.
     */
    private List<LooatDeatil.DataBean.LogBean> log;
    public LookatDetailAdapter(Context context,List<LooatDeatil.DataBean.LogBean> log) {
        this.context=context;
        this.log=log;
    }

    /**
     * Replaces the list reference and redraws. Grid click listeners read log when tapped, so after
     * this call they see the new list's entry at their position.
     */
    public void changeData(List<LooatDeatil.DataBean.LogBean> log) {
        this.log = log;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return log.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so the list cannot look up
     * entries or ids through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflates against parent with attachToRoot false, so the row gets parent-based layout
            // params without being added to parent. The list adds it after getView returns.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.look_at_detail_item, parent, false);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status_icon);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_dkrq = (TextView) convertView.findViewById(R.id.tv_dkrq);
            holder.tv_scr = (TextView) convertView.findViewById(R.id.tv_scr);
            holder.tv_dklx = (TextView) convertView.findViewById(R.id.tv_dklx);
            holder.tv_dkdd = (TextView) convertView.findViewById(R.id.tv_dkdd);
            holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
            holder.ll_scpz = (LinearLayout) convertView.findViewById(R.id.ll_scpz);
            holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            holder.gv_pic=(NoScrollGridView)convertView.findViewById(R.id.gv_pic);


            // The holder rides on the view as its tag, and the recycled branch reads it back
            // instead of repeating the findViewById calls.
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv_time.setText(log.get(position).created_at);
        // The picture grid is bound for every entry, whatever its type, before the switch decides
        // which detail lines show.
        setImageAdapter(holder,position);
        // A Java string switch compares with equals, so a null type throws a NullPointerException.
        // A type matching no case falls to default and leaves the visibility and text the recycled
        // view already had.
        switch (log.get(position).type) {
            case "已确认":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.VISIBLE);
                holder.tv_scr.setVisibility(View.GONE);
                holder.tv_dklx.setVisibility(View.GONE);
                holder.tv_dkdd.setVisibility(View.GONE);
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.ll_scpz.setVisibility(View.GONE);
                holder.tv_type.setText("您的带看已确认");
                // formTime reduces new_look_at to yyyy-MM-dd. Null, empty or unparseable text gives an empty date.
                holder.tv_dkrq.setText("带看日期："+formTime(log.get(position).new_look_at));
                holder.tv_bz.setText("备        注："+ StringUtils.getNoNullString(log.get(position).remarks));
                break;
            // "取消确认", "已审核" and "取消审核" use the same layout: operator name in tv_scr plus remarks.
            // Only the headline differs.
            case "取消确认":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.GONE);
                holder.tv_scr.setVisibility(View.VISIBLE);
                holder.tv_dklx.setVisibility(View.GONE);
                holder.tv_dkdd.setVisibility(View.GONE);
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.ll_scpz.setVisibility(View.GONE);
                holder.tv_type.setText("您的带看已取消确认");
                holder.tv_scr.setText("操作人："+log.get(position).agent_name);
                holder.tv_bz.setText("备    注："+StringUtils.getNoNullString(log.get(position).remarks));
                break;
            case "已审核":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.GONE);
                holder.tv_scr.setVisibility(View.VISIBLE);
                holder.tv_dklx.setVisibility(View.GONE);
                holder.tv_dkdd.setVisibility(View.GONE);
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.ll_scpz.setVisibility(View.GONE);
                holder.tv_type.setText("您的带看已审核");
                holder.tv_scr.setText("操作人："+log.get(position).agent_name);
                holder.tv_bz.setText("备    注："+StringUtils.getNoNullString(log.get(position).remarks));
                break;
            case "取消审核":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.GONE);
                holder.tv_scr.setVisibility(View.VISIBLE);
                holder.tv_dklx.setVisibility(View.GONE);
                holder.tv_dkdd.setVisibility(View.GONE);
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.ll_scpz.setVisibility(View.GONE);
                holder.tv_type.setText("您的带看取消审核");
                holder.tv_scr.setText("操作人："+log.get(position).agent_name);
                holder.tv_bz.setText("备    注："+StringUtils.getNoNullString(log.get(position).remarks));
                break;
            // The only case besides "已打卡" that makes ll_scpz visible. tv_scr is labelled as the
            // uploader here.
            case "已上传":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.GONE);
                holder.tv_scr.setVisibility(View.VISIBLE);
                holder.tv_dklx.setVisibility(View.GONE);
                holder.tv_dkdd.setVisibility(View.GONE);
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.ll_scpz.setVisibility(View.VISIBLE);
                holder.tv_type.setText("您的带看已上传看房单据");
                holder.tv_scr.setText("上传人："+log.get(position).agent_name);
                holder.tv_bz.setText("备    注："+StringUtils.getNoNullString(log.get(position).remarks));
                break;
            // Hides every detail line and puts the submitter's name into the headline instead.
            case "已提交":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.GONE);
                holder.tv_scr.setVisibility(View.GONE);
                holder.tv_dklx.setVisibility(View.GONE);
                holder.tv_dkdd.setVisibility(View.GONE);
                holder.tv_bz.setVisibility(View.GONE);
                holder.ll_scpz.setVisibility(View.GONE);
                holder.tv_type.setText("您的带看已提交   提  交  人："+log.get(position).agent_name);
                break;
            // Shows the clock-in type, which is fixed to 带看, along with clock_address, the remarks
            // and ll_scpz.
            case "已打卡":
                holder.iv_status.setImageResource(R.mipmap.point01);
                holder.tv_dkrq.setVisibility(View.GONE);
                holder.tv_scr.setVisibility(View.GONE);
                holder.tv_dklx.setVisibility(View.VISIBLE);
                holder.tv_dkdd.setVisibility(View.VISIBLE);
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.ll_scpz.setVisibility(View.VISIBLE);
                holder.tv_type.setText("您的带看已打卡");
                holder.tv_dklx.setText("打卡类型：带看");
                holder.tv_dkdd.setText("打卡地点："+log.get(position).clock_address);
                holder.tv_scr.setText("上  传  人："+log.get(position).agent_name);
                holder.tv_bz.setText("备        注："+StringUtils.getNoNullString(log.get(position).remarks));
                break;
            default:
                break;
        }
        // Runs after the switch, so it sets the final dot. Row 0 always gets point02 and every
        // other row gets point01, whatever its type.
        if (position == 0){
            holder.iv_status.setImageResource(R.mipmap.point02);
        }else {
            holder.iv_status.setImageResource(R.mipmap.point01);
        }

        return convertView;
    }

    /**
     * Binds the entry's pictures to gv_pic only when link is non-empty, and clears it otherwise. A
     * click rebuilds the URL list from the entry at pos and opens HousePicDetailActivity at the
     * tapped index.
     */
    private void setImageAdapter(ViewHolder holder, final int pos) {

        if(log.get(pos).link!=null&&log.get(pos).link.size()>0){
            holder.gv_pic.setAdapter(new GridViewAdapter(log.get(pos).link));
            holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(parent.getContext(), HousePicDetailActivity.class);
                    // Checked again on each tap because log.get(pos) is read at click time.
                    // changeData may have replaced the list since the bind.
                    if(log.get(pos).link!=null&&log.get(pos).link.size()>0){
                        ArrayList<String > datas=new ArrayList<String>();
                        for(LooatDeatil.DataBean.LogBean.LinkBean bean:log.get(pos).link){
                            datas.add(bean.link);
                        }
                        intent.putStringArrayListExtra("images",datas);
                        intent.putExtra("position",position);
                        intent.putExtra("from",HousePicDetailActivity.FROM_LOOKAT_DETAIL);
                        parent.getContext().startActivity(intent);
                    }

                }
            });
        } else {
            // Clearing both the adapter and the listener keeps a recycled row from showing the
            // previous entry's pictures or opening them.
            holder.gv_pic.setAdapter(null);
            holder.gv_pic.setOnItemClickListener(null);
        }
    }

    /**
     * Null, "" or unparseable text returns "". Otherwise the text is parsed and re-formatted as
     * yyyy-MM-dd. Parsing stops after the day, so any trailing time part is dropped.
     */
    private String formTime(String timestamp) {
        if(timestamp==null||timestamp.equals("")){
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. For example, month 13 becomes January of the next year.
            date = sdf.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return sdf.format(date);
    }


    class ViewHolder {
        TextView tv_type;
        TextView tv_dkrq;
        TextView tv_scr;
        TextView tv_dklx;
        TextView tv_dkdd;
        TextView tv_bz;
        LinearLayout ll_scpz;
        ImageView iv_status;
        TextView tv_time;
        NoScrollGridView gv_pic;
    }

    /**
     * Supplies the picture cells for one log entry's gv_pic. Each cell loads its link through
     * Glide and falls back to avatar_default on error.
     */
    class GridViewAdapter extends BaseAdapter{
        List<LooatDeatil.DataBean.LogBean.LinkBean> linkBeanList;
        public  GridViewAdapter( List<LooatDeatil.DataBean.LogBean.LinkBean> linkBeanList){
            this.linkBeanList=linkBeanList;
        }

        @Override
        public int getCount() {
            // The list is never null here, because setImageAdapter only builds this adapter for a
            // non-null, non-empty link list.
            return linkBeanList.size()<=0?0:linkBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return linkBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is ignored, so no cell can
            // show an image from earlier. The delete icon is always hidden, which makes the grid
            // view-only.
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.item_jilu_image, null);
            holder.iv_pic = (ImageView) view.findViewById(R.id.imgView_photo);
            holder.delete= (ImageView) view.findViewById(R.id.delete);
            view.setTag(holder);
            holder.delete.setVisibility(View.GONE);
            // Uses the outer adapter's context rather than the parent's context.
            Glide
                    .with(context)
                    .load(linkBeanList.get(position).link)
                    .error(R.mipmap.avatar_default)
                    .into(holder.iv_pic);
            return view;
        }

        class ViewHolder {
            ImageView iv_pic;
            ImageView delete;
        }
    }
}
