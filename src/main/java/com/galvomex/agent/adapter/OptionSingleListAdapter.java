/*
 * Single-select option list that draws each string as a centered TextView and remembers at most
 * one chosen index in mUpdatePos, with -1 meaning none. updateUI toggles that index,
 * getSelectedOption reads the string at it, and reSet or setDataSource clear it before the rows
 * are redrawn.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 单选项适配器
 */
public class OptionSingleListAdapter extends BaseListAdapter<String> {
    /**
     * 更新UI，再次点击已选中项则取消选中
     *
     * @param position item 点击位置
     */
    public void updateUI(int position) {
        // Clicking the selected row deselects it, and any other row replaces the choice. For
        // example, click 2 selects 2, click 2 again gives -1, then click 3 selects 3.
        if (mUpdatePos == position) {
            mUpdatePos = -1;
        } else {
            mUpdatePos = position;
        }
        notifyDataSetChanged();
    }


    /**
     * 构造方法
     *
     * @param context  上下文
     * @param datalist 数据
     */
    public OptionSingleListAdapter(Context context, List<String> datalist) {
        super(context, datalist);
    }

    /**
     * @return 获取已选中项
     */
    public String getSelectedOption() {
        // Returns null when nothing is selected or the list is empty.
        if (mUpdatePos >= 0 && mDatas != null && mDatas.size() != 0) {
            return mDatas.get(mUpdatePos);
        }
        return null;
    }

    public void reSet() {
        mUpdatePos = -1;
        notifyDataSetChanged();
    }

    private int mUpdatePos = -1;

    /**
     * 获取 item View
     *
     * @param position    位置
     * @param convertView View
     * @param parent      父布局
     * @return item View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12f);
            int padding = DisplayUtil.dip2px(mContext, 10f);
            tv.setPadding(0, padding, 0, padding);

        }
        String option = mDatas.get(position);

        TextView tV = (TextView) view;
        tV.setText(option);

        // Only the row at mUpdatePos gets the theme color and green filled border; all others are
        // reset to the gray style, which also restores recycled views.
        if (position == mUpdatePos) {
            tV.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            tV.setBackgroundResource(R.drawable.rect_green_border_fill);
        } else {
            tV.setTextColor(mContext.getResources().getColor(R.color.neirong));
            tV.setBackgroundResource(R.drawable.rect_gray_border);
        }

        return view;
    }

    @Override
    public void setDataSource(List<String> dataList) {
        // The old index is cleared first, so it cannot point at an unrelated or missing entry in
        // the new list.
        mUpdatePos = -1;
        super.setDataSource(dataList);
    }
}
