/*
 * Binds client-requirement messages to rows inflated from item_require_msg_list. The rows are
 * reused through a ViewHolder that xUtils fills and that is stored in the row's tag. Each row
 * mixes data.source, which holds the client's name, title, ranges, districts, tags and button
 * flags, with data.message, which holds the member name and the update time. The buttons flags
 * decide two things: whether the name is masked, and which phone icon and text colour the call
 * view shows. getView reads rows from the adapter's own list reference and context, which the
 * constructor sets to the same objects it passes to the base class.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ClientMsgResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.utils.CustomDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientMsgAdapter extends BaseListAdapter {
    /**
     * This field hides the inherited mContext; the constructor sets both to the same context.
     */
    private Context mContext;
    /**
     * This is the same list that is handed to the base class, and getView indexes it by position.
     */
    private List<ClientMsgResult.Data> dates;
    private CustomDialog.Builder builder;
    private CallRequest callRequest;

    public ClientMsgAdapter(Context context, List<ClientMsgResult.Data> dates) {
        super(context, dates);
        mContext = context;
        this.dates = dates;
        callRequest = new CallRequest(mContext);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_require_msg_list, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ClientMsgResult.Data data = dates.get(position);
        // When if_view_client_name is false, the name becomes "***" and the initial becomes "*".
        // Otherwise the initial is the first character of the name, so "Abc" gives "A". An empty
        // name clears both fields.
        if (!data.source.buttons.if_view_client_name) {
            viewHolder.textName.setText("***");
            viewHolder.textLastName.setText("*");
        } else {
            if (!TextUtils.isEmpty(data.source.name)) {
                viewHolder.textName.setText(data.source.name);
                viewHolder.textLastName.setText(data.source.name.substring(0, 1));
            } else {
                viewHolder.textName.setText("");
                viewHolder.textLastName.setText("");
            }
        }
        viewHolder.textType.setText(data.source.title);
        // price_range 价格范围
        // rent_price_range 租金范围

        if (data.source.type.equals("求购")) {
            if (data.source.price_range != null) {
                if (TextUtils.isEmpty(data.source.price_range.f) || TextUtils.isEmpty(data.source.price_range.t)) {
                    viewHolder.textPriceRange.setText("待定");
                } else {
                    viewHolder.textPriceRange.setText(data.source.price_range.f + "-" + data.source.price_range.t + data.source.price_unit);
                }
            } else {
                viewHolder.textPriceRange.setText("待定");
            }
        } else if (data.source.type.equals("求租")) {
            // Rent requests apply the same both-ends rule to rent_price_range and also append
            // price_unit.
            if (data.source.rent_price_range != null) {
                if (TextUtils.isEmpty(data.source.rent_price_range.f) || TextUtils.isEmpty(data.source.rent_price_range.t)) {
                    viewHolder.textPriceRange.setText("待定");
                } else {
                    viewHolder.textPriceRange.setText(data.source.rent_price_range.f + "-" + data.source.rent_price_range.t + data.source.price_unit);
                }
            } else {
                viewHolder.textPriceRange.setText("待定");
            }
        }
        // archsqure_range 面积范围
        if (data.source.archsqure_range.f != null && data.source.archsqure_range.t != null) {
            if (data.source.archsqure_range.f.length() > 0 && data.source.archsqure_range.t.length() > 0) {
                viewHolder.textAreaRange.setText(data.source.archsqure_range.f + "-" + data.source.archsqure_range.t + "㎡");
            } else {
                viewHolder.textAreaRange.setText("");
            }
        } else {
            viewHolder.textAreaRange.setText("");
        }
        viewHolder.textClientOrigin.setText(data.source.come_from);
        // Every district is followed by a space, so ["A","B"] is shown as "A B " with the trailing
        // space kept.
        String area = "";
        if (data.source.district != null && data.source.district.size() > 0) {
            for (String item : data.source.district) {
                area = area + item + " ";
            }
        }
        viewHolder.textLocation.setText(area);
        viewHolder.textEmergency.setVisibility(data.source.tags.is_urgent ? View.VISIBLE : View.GONE);
        viewHolder.textPayfull.setVisibility(data.source.tags.full_amount ? View.VISIBLE : View.GONE);
        viewHolder.textPublic.setVisibility(View.VISIBLE);
        // The text is chosen by private_status: true shows 公客 and false shows 私客.
        viewHolder.textPublic.setText(data.source.tags.private_status ? "公客" : "私客");
        viewHolder.textCheck.setVisibility(View.GONE);
        // The follow text is filled only when followed_at is present. The view is hidden in both
        // branches, as is bottom below.
        if (!TextUtils.isEmpty(data.source.followed_at)) {
            viewHolder.lastTrace.setText("上次跟进:" + data.source.followed_at);
            viewHolder.lastTrace.setVisibility(View.GONE);
        } else
            viewHolder.lastTrace.setVisibility(View.GONE);

        if (TextUtils.isEmpty(data.source.followed_at)) {
            viewHolder.bottom.setVisibility(View.GONE);
        } else viewHolder.bottom.setVisibility(View.GONE);
        viewHolder.textState.setText("待委托");
        // The customer label keeps its "客户:" prefix even when the member name is empty.
        if(!TextUtils.isEmpty(data.message.params.extra.member.member_name))
            viewHolder.textOwnername.setText("客户:"+data.message.params.extra.member.member_name);
        else
            viewHolder.textOwnername.setText("客户:");
        if(!TextUtils.isEmpty(data.message.messageable.updated_at)){
            viewHolder.textDate.setText(data.message.messageable.updated_at.length() > 0 ? data.message.messageable.updated_at : "");
        }else viewHolder.textDate.setText("");

        // setCompoundDrawables 需要先设置边界
        final Drawable drawable=mContext.getResources().getDrawable(R.mipmap.icon_call);
        // The bounds are the drawable's minimum size. Both icons get bounds before the branch
        // chooses one.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());

        final Drawable drawable_phone=mContext.getResources().getDrawable(R.mipmap.icon_phone);
        drawable_phone.setBounds(0,0,drawable_phone.getMinimumWidth(),drawable_phone.getMinimumHeight());

        // The icon goes in the top position, the second argument. Without if_mobile the row shows
        // icon_call with gray text; with it, icon_phone with the theme colour.
        if(!data.source.buttons.if_mobile){
            viewHolder.textTele.setCompoundDrawables(null, drawable,null,null);
            viewHolder.textTele.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }else{
            viewHolder.textTele.setCompoundDrawables(null, drawable_phone,null,null);
            viewHolder.textTele.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        }
        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.txt_name)
        TextView textName;
        @ViewInject(R.id.txt_last_name)
        TextView textLastName;
        @ViewInject(R.id.txt_house_type)
        TextView textType;
        @ViewInject(R.id.txt_price_range)
        TextView textPriceRange;
        @ViewInject(R.id.txt_area_range)
        TextView textAreaRange;
        @ViewInject(R.id.txt_client_origin)
        TextView textClientOrigin;
        @ViewInject(R.id.txt_location)
        TextView textLocation;
        @ViewInject(R.id.txt_date)
        TextView textDate;
        @ViewInject(R.id.txt_pay_full)
        TextView textPayfull;
        @ViewInject(R.id.txt_emergency)
        TextView textEmergency;
        @ViewInject(R.id.txt_public)
        TextView textPublic;
        @ViewInject(R.id.txt_check)
        TextView textCheck;
        @ViewInject(R.id.txt_last_trace)
        TextView lastTrace;
        @ViewInject(R.id.rl_bottom)
        RelativeLayout bottom;
        @ViewInject(R.id.txt_tell)
        TextView textTele;
        @ViewInject(R.id.txt_state)
        TextView textState;
        @ViewInject(R.id.txt_owner_name)
        TextView textOwnername;
    }
}
