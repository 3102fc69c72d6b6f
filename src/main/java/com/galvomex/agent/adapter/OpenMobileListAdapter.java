/*
 * Binds a list of OpenMobile entries to rows inflated from item_open_mobile. Every row shows
 * category and username, plus either the phone number or a call area depending on if_call. Views
 * are cached in a ViewHolder filled by xUtils annotation injection. A host registers an
 * EventCallBack and receives the row position and clicked view id when the call area is tapped;
 * setData swaps the backing list and redraws.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.OpenMobile;
import com.galvomex.agent.utils.LogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenMobileListAdapter extends BaseListAdapter<OpenMobile> {
    /**
     * Backing list read by getCount, getView and getPositionItem; when it is null, getCount
     * reports zero rows.
     */
    private List<OpenMobile> mobileList;
    protected int mPosition = -1;
    protected Context mContext;
    EventCallBack eventCallBack;

    public interface EventCallBack {
        void callbackOpen(int position, int viewid);
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    /**
     * Replaces the list reference without copying and asks the list view to rebind every row.
     */
    public void setData(List<OpenMobile> list) {
        this.mobileList = list;
        notifyDataSetChanged();
    }

    public OpenMobileListAdapter(Context context, List<OpenMobile> data) {
        super(context, data);
        mContext = context;
        mobileList = data;
    }

    @Override
    public int getCount() {
        if (mobileList == null) {
            return 0;
        } else {
            return mobileList.size();
        }
    }

    @Override
    public OpenMobile getPositionItem() {
        OpenMobile openMobile = null;
        // An out-of-range index, including the initial -1, yields null instead of throwing.
        if (mPosition < 0 || mPosition >= mobileList.size()) {
            return openMobile;
        }
        openMobile = mobileList.get(mPosition);
        return openMobile;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // Only a fresh inflation runs the injection; recycled rows reuse the holder stored in the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_open_mobile, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OpenMobile open = mobileList.get(position);
        // When if_call is set, the number stays hidden and the tappable call area is shown
        // instead.
        if (open.if_call) {
            holder.open_call.setVisibility(View.VISIBLE);
            holder.tv_phoneNum.setVisibility(View.GONE);
        } else {
            holder.tv_phoneNum.setText(open.mobile);
            holder.tv_phoneNum.setVisibility(View.VISIBLE);
            holder.open_call.setVisibility(View.GONE);
        }
        holder.tv_category.setText(open.category);
        holder.tv_username.setText(open.username);
        // A new listener is set on each bind, so a recycled row reports its current position, not
        // the one it was first created for.
        holder.open_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventCallBack != null) {
                    LogUtil.e("xxx", "xxxx");
                    eventCallBack.callbackOpen(position, v.getId());
                }
            }
        });
        LogUtil.e("xxxx", "00000");
        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_category)
        TextView tv_category;
        @ViewInject(R.id.tv_username)
        TextView tv_username;
        @ViewInject(R.id.tv_phoneNum)
        TextView tv_phoneNum;
        @ViewInject(R.id.open_call)
        LinearLayout open_call;
    }
}
