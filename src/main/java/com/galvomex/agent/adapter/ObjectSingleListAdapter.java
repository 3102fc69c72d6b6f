/*
 * Shows BaseObject names as centered, bordered single-line cells with at most one selected.
 * Tapping through updateUI selects a cell, and tapping the selected cell again clears it.
 * updateStatusUI sets a selection directly with no toggle, and setDataSource clears the selection
 * when the data changes. getSelectedObject returns the selected object or null.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 用于封装BaseObject的ListView的Adapter,单选，再次点击已选项则取消选中
 *
 */
public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {

    /**
     * -1 means nothing is selected.
     */
    private int mPosition = -1;

    public ObjectSingleListAdapter(Context context, List<BaseObject> list) {
        super(context, list);
    }

    public BaseObject getSelectedObject() {
        if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
            return mDatas.get(mPosition);
        }

        return null;
    }

    @Override
    public void updateUI(int position) {
        // For example, with row 2 selected, updateUI(2) clears the selection, while updateUI(3)
        // moves it to row 3.
        if (mPosition == position) {
            // 表示取消的动作
            this.mPosition = -1;
        } else {
            // 表示被选中的操作
            this.mPosition = position;
        }

        notifyDataSetChanged();
    }

    public void updateStatusUI(int position) {
        // Sets the selection without toggling, so calling it twice with the same position keeps
        // that row selected.
        this.mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<BaseObject> datas) {
        // Resets the selection before the superclass stores the new list.
        this.mPosition = -1;
        super.setDataSource(datas);
    }

    public void setDataSources(List<BaseObject> datas) {

        notifyDataSetChanged();
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {

            TextView tv = new TextView(mContext);
            view = tv;

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            // Long names stay on one line so the cells keep one height.
            tv.setMaxLines(1);
            // 上下padding
            int topPadding = DisplayUtil.dip2px(mContext, 10);
            tv.setPadding(0, topPadding, 0, topPadding);
        }

        TextView tv = (TextView) view;

        tv.setText(mDatas.get(index).name);

        // Colour and border drawable are both swapped per bind: filled green border for the
        // selected cell, gray border for the rest.
        if (index == mPosition) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            tv.setBackgroundResource(R.drawable.rect_green_border_fill);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.neirong));
            tv.setBackgroundResource(R.drawable.rect_gray_border);
        }

        return view;
    }

}
