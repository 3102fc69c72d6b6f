/*
 * Fills one list row per commission-money record with the organisation name, a status with a
 * colour-coded badge, the source uuid, the sign, expiry and creation dates, and three descriptive
 * type fields. The adapter keeps its own mDatas and mContext, set from the constructor arguments,
 * and getView reads only those.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.EntrustMoney;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EntrustMoneyAdapter extends BaseListAdapter{

    public List<EntrustMoney> mDatas;
    protected Context mContext;
    /**
     * The raw list must hold EntrustMoney items, since getView treats each element as that type.
     */
    public EntrustMoneyAdapter(Context context, List datas) {
        super(context, datas);
        mContext = context;
        mDatas = datas;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With xUtils injection the view lookups run once per inflated row, and recycled rows take
        // the holder from the tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_entrustmoney, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        EntrustMoney entrustMoney = mDatas.get(position);
        // Each text is set on every bind, or cleared when missing, so a recycled row never keeps
        // another record's text.
        holder.name.setText(!TextUtils.isEmpty(entrustMoney.org_name)?entrustMoney.org_name : "");
        if (!TextUtils.isEmpty(entrustMoney.status)){
            // A status of "未通过" is shown as "已驳回", but the badge below still checks the raw value,
            // so both strings end up with the pink background.
            if ("未通过".equals(entrustMoney.status)){
                holder.status.setText("已驳回");
            }else {
                holder.status.setText(entrustMoney.status);
            }
        }else{
            holder.status.setText("");
        }
        // A status outside these values has its background cleared.
        if ("未审核".equals(entrustMoney.status)){
            holder.status.setBackgroundResource(R.drawable.bg_yellowmy);
        }else if ("已审核".equals(entrustMoney.status)){
            holder.status.setBackgroundResource(R.drawable.bg_cyan);
        }else if ("未通过".equals(entrustMoney.status) || "已删除".equals(entrustMoney.status)){
            holder.status.setBackgroundResource(R.drawable.bg_pink);
        }else if ("已驳回".equals(entrustMoney.status)){
            holder.status.setBackgroundResource(R.drawable.bg_pink);
        }else {
            holder.status.setBackgroundResource(0);
        }
        // source is a nested object; a null source and an empty uuid both give an empty text.
        if (entrustMoney.source != null && !TextUtils.isEmpty(entrustMoney.source.uuid)){
            holder.uuid.setText(entrustMoney.source.uuid);
        }else {
            holder.uuid.setText("");
        }

        if (!TextUtils.isEmpty(entrustMoney.sign_date)){
            holder.signdata.setText(entrustMoney.sign_date);
        }else{
            holder.signdata.setText("");
        }
        if (!TextUtils.isEmpty(entrustMoney.expire_date)){
            holder.enddata.setText(entrustMoney.expire_date);
        }else{
            holder.enddata.setText("");
        }
        if (!TextUtils.isEmpty(entrustMoney.only_type)){
            holder.tv_onlytype.setText(entrustMoney.only_type);
        }else{
            holder.tv_onlytype.setText("");
        }
        if (!TextUtils.isEmpty(entrustMoney.type)){
            holder.tv_onlynature.setText(entrustMoney.type);
        }else{
            holder.tv_onlynature.setText("");
        }
        if (!TextUtils.isEmpty(entrustMoney.decorate_status)){
            holder.tv_onlystatus.setText(entrustMoney.decorate_status);
        }else{
            holder.tv_onlystatus.setText("");
        }
        if (!TextUtils.isEmpty(entrustMoney.create_date)){
            // Only the first 10 characters of a longer value are kept. For example, a 19-character
            // value with a time part shows just its first 10 characters.
            if(entrustMoney.create_date.length()>10){
                holder.createdata.setText(entrustMoney.create_date.substring(0,10));
            }else{
                holder.createdata.setText(entrustMoney.create_date);
            }

        }else {
            // Reached only when create_date is null or empty.
            holder.createdata.setText(entrustMoney.create_date);
        }
        return convertView;
    }
    class ViewHolder{
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.uuid)
        TextView uuid;
        @ViewInject(R.id.signdata)
        TextView signdata;
        @ViewInject(R.id.enddata)
        TextView enddata;
        @ViewInject(R.id.tv_onlytype)
        TextView tv_onlytype;
        @ViewInject(R.id.tv_onlynature)
        TextView tv_onlynature;
        @ViewInject(R.id.tv_onlystatus)
        TextView tv_onlystatus;
        @ViewInject(R.id.createdata)
        TextView createdata;
        @ViewInject(R.id.reddot)
        ImageView reddot;
    }
}
