/*
 * Draws door names as centred, single-line TextView cells and colours each cell by its status text
 * ifUsed. Four rounded GradientDrawables are built once in init, and getView chooses among them
 * with a switch on the status. A cell whose status is empty or not listed keeps the gray-bordered
 * background and the configured text colour. mContext, mDatas, mTextSize and mTextColor come from
 * BaseTextListAdapter.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Door;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * Door适配器
 *
 */
public class DoorListAdapter extends BaseTextListAdapter<Door> {
    /**
     * Each drawable is a single instance shared by every cell with the matching status.
     */
    private GradientDrawable mDrawableChecked;
    private GradientDrawable mDrawableRent;
    private GradientDrawable mDrawableSale;
    private GradientDrawable mDrawableRentSale;

    /**
     * init reads mContext, so it must run after the super constructor.
     */
    public DoorListAdapter(Context context, List<Door> datas) {
        super(context, datas);
        init();
    }

    public DoorListAdapter(Context context, List<Door> datas,
                           int textcolor, int textsize) {
        super(context, datas, textcolor, textsize);
        init();
    }

    /**
     * Intentionally empty: no per-position state is kept.
     */
    @Override
    public void updateUI(int position) {
    }

    private void init() {
        // The 3dp corner radius is converted to pixels and shared by all four drawables.
        float radius = DisplayUtil.dip2px(mContext, 3);
        mDrawableChecked = new GradientDrawable();
        mDrawableChecked.setColor(mContext.getResources().getColor(R.color.door_checked));
        mDrawableChecked.setCornerRadius(radius);
        mDrawableRent = new GradientDrawable();
        mDrawableRent.setColor(mContext.getResources().getColor(R.color.door_on_rent));
        mDrawableRent.setCornerRadius(radius);
        mDrawableSale = new GradientDrawable();
        mDrawableSale.setColor(mContext.getResources().getColor(R.color.door_on_sale));
        mDrawableSale.setCornerRadius(radius);
        mDrawableRentSale = new GradientDrawable();
        mDrawableRentSale.setColor(mContext.getResources().getColor(R.color.door_rent_sale));
        mDrawableRentSale.setCornerRadius(radius);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizing, padding and one-line ellipsizing are applied once, when the cell is created;
        // long names are cut with an ellipsis at the end.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            convertView = textView;

            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            textView.setTextSize(mTextSize);
            int padding = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(0, padding, 0, padding);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

        }
        TextView textView = (TextView) convertView;
        // The background and text colour are reset before the status switch, so a recycled cell
        // does not keep the colours of a previous status.
        textView.setBackgroundResource(R.drawable.rect_gray_border);
        textView.setTextColor(mTextColor);

        Door door = mDatas.get(position);
        // Empty and null statuses are skipped, because a switch on a null String throws a
        // NullPointerException.
        if (!TextUtils.isEmpty(door.ifUsed)) {
            switch (door.ifUsed) {
                // These five statuses all share the checked drawable with white text.
                case "未开盘":
                case "暂缓":
                case "成交":
                case "已租":
                case "已售":
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    textView.setBackgroundDrawable(mDrawableChecked);
                    break;
                // For example, ifUsed equal to the sale status gives white text on the sale-colour
                // rounded background.
                case "出售":
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    textView.setBackgroundDrawable(mDrawableSale);
                    break;
                case "出租":
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    textView.setBackgroundDrawable(mDrawableRent);
                    break;
                case "租售":
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    textView.setBackgroundDrawable(mDrawableRentSale);
                    break;

            }
        }
        // The name is set whatever the status, including when no case matched.
        textView.setText(door.name);

        return convertView;
    }


}
