/*
 * Lists track records, each row showing a type label, an icon by record owner, a status badge,
 * call duration, agent, date, description and, in some cases, a cameraman line. getView inflates
 * item_track_list, injects its views into a ViewHolder through xUtils, and fills each field from
 * one DataBean. Type, sponsor and status codes are matched against fixed strings to pick text,
 * icons and backgrounds. Whether the cameraman line is shown depends on the stored "location"
 * setting as well as the record type.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.TrackRecorderBean;
import com.galvomex.agent.utils.PreferenceUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyTrackListAdapter extends BaseListAdapter {

    protected Context mContext;
    /**
     * Typed as DataBean so getView can call the bean getters; it gets the raw list from the
     * constructor unchecked, so each element must really be a DataBean or get() will throw
     * ClassCastException.
     */
    public List<TrackRecorderBean.DataBeanX.DataBean> mDatas;



    public MyTrackListAdapter(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        // Keeps its own references to the context and list for use in getView.
        this.mDatas = datas;
    }


    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each field below
        // starts from its state in the layout rather than from an earlier row.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_track_list, null);
        x.view().inject(viewHolder, convertView);
        convertView.setTag(viewHolder);

        TrackRecorderBean.DataBeanX.DataBean bean = mDatas.get(position);
        // A null or empty type shows blank text, each known code maps to its fixed label, and any
        // other code is shown unchanged.
        if (TextUtils.isEmpty(bean.getType())) {
            viewHolder.type.setText("");
        } else if ("SK".equals(bean.getType())) {
            viewHolder.type.setText("实勘");
        } else if ("DK".equals(bean.getType())) {
            viewHolder.type.setText("带看");
        } else if ("CS".equals(bean.getType())) {
            viewHolder.type.setText("磋商");
        } else if ("DH".equals(bean.getType())) {
            viewHolder.type.setText("录音电话");
        } else if ("PTDH".equals(bean.getType())) {
            viewHolder.type.setText("普通电话");
        } else if ("WT".equals(bean.getType())) {
            viewHolder.type.setText("委托");
        }else if ("BF".equals(bean.getType())) {
            viewHolder.type.setText("拜访");
        }else if ("JD".equals(bean.getType())) {
            viewHolder.type.setText("接待");
        }else if ("QT".equals(bean.getType())) {
            viewHolder.type.setText("其他");
        } else if ("CKDH".equals(bean.getType())) {
            viewHolder.type.setText("查看电话");
        } else if ("PK".equals(bean.getType())) {
            viewHolder.type.setText("陪看");
        } else if ("CKFY".equals(bean.getType())) {
            viewHolder.type.setText("查看房源");
        } else if ("KK".equals(bean.getType())) {
            viewHolder.type.setText("空看");
        } else if ("YZJD".equals(bean.getType())) {
            viewHolder.type.setText("业主进店");
        } else if ("YZHD".equals(bean.getType())) {
            viewHolder.type.setText("业主回电");
        }else if ("RCWH".equals(bean.getType())) {
            viewHolder.type.setText("日常维护");
        } else if ("ZLSH".equals(bean.getType())) {
            viewHolder.type.setText("助理审核");
        } else if ("VIDEO_SK".equals(bean.getType())) {
            viewHolder.type.setText("视频实勘");
        } else {
            viewHolder.type.setText(bean.getType());
        }

        // Only "sources" and "clients" set an icon; any other sponsor leaves im_type as the layout
        // defines it.
        if ("sources".equals(bean.getSponsor())) {
            viewHolder.im_type.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.house_record));
        } else if ("clients".equals(bean.getSponsor())) {
            viewHolder.im_type.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.client_record));
        }
        // Each of the three known statuses sets both the text and a matching background; an
        // unknown status leaves the badge as inflated.
        if ("ready".equals(bean.getStatus())) {
            viewHolder.status.setText("待审核");
            viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_yellowmy));
        } else if ("finished".equals(bean.getStatus())) {
            viewHolder.status.setText("有效");
            viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_cyan));
        } else if ("invalid".equals(bean.getStatus())) {
            viewHolder.status.setText("无效");
            viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pink));
        }
        // The duration row appears only when a call record exists: a call_time of "35" shows
        // "35s", and an empty one shows the fixed fallback text.
        if(bean.call_record!=null){
            viewHolder.llrecordtime.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.call_record.call_time)){
                viewHolder.recordtime.setText(bean.call_record.call_time + "s");
            }else{
                viewHolder.recordtime.setText("无");
            }
        }else{
            viewHolder.llrecordtime.setVisibility(View.GONE);
        }

        viewHolder.store_agent.setText(!TextUtils.isEmpty(bean.getAgent_org()) ? bean.getAgent_org() : "");
        viewHolder.time.setText(initStr(bean.getDatetime()));
        viewHolder.content.setText(!TextUtils.isEmpty(bean.getDescription()) ? bean.getDescription() : "无内容");
        // The cameraman line is shown only when the stored "location" setting matches that value
        // and the type is "SK"; otherwise it keeps its layout visibility, and an empty
        // photographer shows blank text.
        if (TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext), "zhongzhu") && "SK".equals(bean.getType())){
            viewHolder.ll_cameraman.setVisibility(View.VISIBLE);
            viewHolder.cameraman.setText(!TextUtils.isEmpty(bean.getPhotographer_org()) ? bean.getPhotographer_org() : "");
        }

        return convertView;
    }


    class ViewHolder {
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.im_type)
        ImageView im_type;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.recordtime)
        TextView recordtime;
        @ViewInject(R.id.store_agent)
        TextView store_agent;
        @ViewInject(R.id.cameraman)
        TextView cameraman;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.ll_recodtime)
        LinearLayout llrecordtime;
        @ViewInject(R.id.ll_cameraman)
        LinearLayout ll_cameraman;
    }


    /**
     * Keeps the first 10 characters, for example "abcdefghijkl" becomes "abcdefghij". Null or empty
     * yields "", and a value of 10 characters or fewer is returned as it is.
     */
    private String initStr(String datetime) {
        if (!TextUtils.isEmpty(datetime)) {
            if (datetime.length() > 10) {
                return datetime.substring(0, 10);
            } else {
                return datetime;
            }
        } else {
            return "";
        }

    }
}
