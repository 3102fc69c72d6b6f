/*
 * Lists a client's phone entries with a masked or plain name, a role and call/see buttons gated by
 * permissions. The constructor and setData store the list and two adapter-wide permission flags,
 * and getView combines them with per-entry flags. A button tap records mPosition and then reports
 * the position and view id through EventCallBack, after which getPositionItem returns the tapped
 * entry.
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
import com.galvomex.agent.entity.Mobile;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MobileListAdapter extends BaseListAdapter<Mobile> {

    protected Context mContext;
    /**
     * Position of the last tapped row. -1 means no tap yet, and getPositionItem returns null until
     * a tap happens.
     */
    protected int mPosition = -1;

    /**
     * getCount and getView read this reference. setData replaces it without telling the base
     * class.
     */
    private List<Mobile> mobileList;
    private boolean if_view_mobile; // 权限 [查看客户电话]
    private boolean if_mobile; // 权限 [拨打电话]

    public MobileListAdapter(Context context, boolean if_view_mobile, boolean if_mobile, List<Mobile> datas) {
        super(context, datas);
        this.mContext = context;
        this.mobileList = datas;
        this.if_view_mobile = if_view_mobile;
        this.if_mobile = if_mobile;

    }

    EventCallBack eventCallBack;
    public void setEventCallBack(EventCallBack eventCallBack){
        this.eventCallBack = eventCallBack;
    }
    /**
     * Replaces the list and both permission flags together, then redraws every visible row with
     * them.
     */
    public void setData(boolean if_view_mobile, boolean if_mobile, List<Mobile> datas){
        this.mobileList = datas;
        this.if_view_mobile = if_view_mobile;
        this.if_mobile = if_mobile;
        notifyDataSetChanged();
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public int getCount() {
        if(mobileList == null){
            return 0;
        }
        return mobileList.size();
    }

    @Override
    public Mobile getPositionItem(){
        // The range check covers the initial -1 and a list shrunk by setData after a tap. In both
        // cases the result is null.
        if(mPosition >= 0 && mPosition < mobileList.size()){
            return mobileList.get(mPosition);
        }else{
            return null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Mobile mobile = mobileList.get(position);
        // Entries with a relation always have their name masked to its first character plus "**",
        // so a two-character name shows one character then **. An empty name shows "***".
        if(!TextUtils.isEmpty(mobile.relation)){
            if(!TextUtils.isEmpty(mobile.username)){
                holder.name.setText(mobile.username.substring(0, 1) + "**");
            }else{
                holder.name.setText("***");
            }
        }else{
            // Without a relation, the entry's own if_view_client_name decides between the full
            // name and "***".
            if(mobile.if_view_client_name){
                if(!TextUtils.isEmpty(mobile.username)){
                    holder.name.setText(mobile.username);
                }else{
                    holder.name.setText("");
                }
            }else{
                holder.name.setText("***");
            }
        }
        if(!TextUtils.isEmpty(mobile.relation)){
            holder.role.setText(mobile.relation);
        }else{
            holder.role.setText(mobile.phone_attr);
        }

        // With a relation, only the entry's if_view_mobile controls see, and this branch leaves
        // call's visibility as it was. Both branches use INVISIBLE rather than GONE, so the button
        // keeps its space and rows stay aligned.
        if(!TextUtils.isEmpty(mobile.relation)){
            if(mobile.if_view_mobile){
                holder.see.setVisibility(View.VISIBLE);
            }else{
                holder.see.setVisibility(View.INVISIBLE);
            }
        }else{
            if(if_mobile && mobile.if_call){ //拨打电话权限 && 号码可以拨打
                holder.call.setVisibility(View.VISIBLE);
            }else{
                holder.call.setVisibility(View.INVISIBLE);
            }
            if(if_view_mobile){ //查看号码权限
                holder.see.setVisibility(View.VISIBLE);
            }else{
                holder.see.setVisibility(View.INVISIBLE);
            }
        }

        // One listener per bind serves both buttons and captures this row's position. mPosition is
        // set before the callback, so the callback can already call getPositionItem.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                case R.id.call:
                    mPosition = position;
                    if(eventCallBack != null){
                        eventCallBack.callback(position, v.getId());
                    }
                    break;
                case R.id.see:
                    mPosition = position;
                    if(eventCallBack != null){
                        eventCallBack.callback(position, v.getId());
                    }
                    break;
            }
            }
        };

        holder.see.setOnClickListener(onClickListener);
        holder.call.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * viewId is R.id.call or R.id.see, which tells the receiver which button was tapped.
     */
    public interface EventCallBack{
        void callback(int position, int viewId);
    }

    class ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.role)
        TextView role;
        @ViewInject(R.id.call)
        ImageView call;
        @ViewInject(R.id.see)
        ImageView see;
    }
}
