/*
 * Multi-select option grid that renders each entry as a centered TextView and tracks chosen
 * entries in mSelectedOptions. It works in two modes. Built from plain strings, updateUI(int)
 * toggles the option text itself and rows are highlighted by text. Built from BaseObject items
 * (the three-argument constructor or resetDateSouce), mDatas holds the names, updateBaseObjectUI
 * toggles the item's alias, and rows are highlighted by alias. updateUI() and clearSelect empty
 * the selection, and getSelectedOptions hands it to the caller.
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
import com.galvomex.agent.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选项适配器
 */
public class OptionMultiListAdapter extends BaseListAdapter<String> {

    /**
     * Holds selected option texts in string mode or aliases in object mode; a null alias is stored
     * as an empty string.
     */
    private List<String> mSelectedOptions;
    /**
     * Source objects whose names fill mDatas in the same order; it stays null with the string
     * constructor, which sends getView down the text-matching branch.
     */
    private List<BaseObject> mBaseObject;

    /**
     * 更新UI
     *
     * @param position item 点击位置，-1 表示重置选中
     */
    public void updateBaseObjectUI(int position) {
        // The position is stored before the bounds check, so a too-large value is kept even though
        // nothing else changes.
        mPosition = position;
        if (mPosition > mDatas.size() - 1) {
            return;
        }
        if (mPosition == -1) {
            mSelectedOptions.clear();
            notifyDataSetChanged();
        } else {
            String name = mDatas.get(mPosition);
            String alias = mBaseObject.get(mPosition).alias;
            boolean flag = false;
            // Any entry equal to this item's alias is removed and marks the click as a deselect.
            // For example, alias "A" already selected is dropped here; otherwise it is appended
            // below.
            for (int i = 0; i < mSelectedOptions.size(); i++) {
                if (mSelectedOptions.get(i).equals(alias == null ? "" : alias)) {
                    mSelectedOptions.remove(i);
                    flag = true;
                }
            }
            // Adds only when nothing was removed and the object's name still matches the displayed
            // text, which holds while mDatas and mBaseObject are aligned.
            if (!flag && mBaseObject.get(mPosition).name.equals(name)) {
                if (alias == null) {
                    mSelectedOptions.add("");
                } else {
                    mSelectedOptions.add(mBaseObject.get(mPosition).alias);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新UI
     */
    public void updateUI( ) {

        // Resets both the click position and the selection, creating the selection list if it does
        // not exist yet.
        mPosition=-1;
        if (mSelectedOptions == null) {
            mSelectedOptions = new ArrayList<>();
        } else {
            mSelectedOptions.clear();

        }

        notifyDataSetChanged();

    }

    /**
     * Rebuilds mDatas from the object names, treating a null list as empty. With clearSelect
     * false, aliases chosen earlier stay selected and still highlight matching rows.
     */
    public void resetDateSouce(List<BaseObject> list, boolean clearSelect) {
        mBaseObject = list == null ? new ArrayList<BaseObject>() : list;
        if (null == mDatas) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        if (mSelectedOptions == null) {
            mSelectedOptions = new ArrayList<>();
        } else if (clearSelect) {
            mSelectedOptions.clear();
        }
        for (BaseObject o : mBaseObject) {
            mDatas.add(o.name);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateUI(int position) {
        // Out-of-range positions are ignored; -1 clears all selections, and any other index
        // toggles that option text in or out.
        if (position > mDatas.size() - 1) {
            return;
        }
        if (position == -1) {
            mSelectedOptions.clear();
        } else {
            String option = mDatas.get(position);
            if (!mSelectedOptions.contains(option)) {
                mSelectedOptions.add(option);
            } else {
                mSelectedOptions.remove(option);
            }
        }
        notifyDataSetChanged();
    }


    public void clearSelect() {
        mSelectedOptions.clear();
        notifyDataSetChanged();
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param dataList 数据源
     */
    public OptionMultiListAdapter(Context context, List<String> dataList) {
        super(context, dataList);
        mSelectedOptions = new ArrayList<String>();
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param baseList 数据源
     */
    public OptionMultiListAdapter(String s, Context context, List<BaseObject> baseList) {
        // Fills mDatas with one name per object in list order, so a position indexes both lists
        // alike.
        super(context);
        mBaseObject = baseList == null ? new ArrayList<BaseObject>() : baseList;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        if (mSelectedOptions == null) {
            mSelectedOptions = new ArrayList<>();
        }
        for (BaseObject o : mBaseObject) {
            mDatas.add(o.name);
        }
    }

    /**
     * @return 获取已选择的选项
     */
    public List<String> getSelectedOptions() {
        // Returns the live list, not a copy, so later clicks change what the caller holds.
        return mSelectedOptions;
    }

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

        // In string mode a row is highlighted when its text is in the selection.
        if (mBaseObject == null) {
            if (mSelectedOptions.contains(option)) {
                tV.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                tV.setBackgroundResource(R.drawable.rect_green_border_fill);
            } else {
                tV.setTextColor(mContext.getResources().getColor(R.color.neirong));
                tV.setBackgroundResource(R.drawable.rect_gray_border);
            }
        }
        // Object mode highlights by alias, but only while both lists have the same size. Two items
        // with equal aliases, or both with null aliases, light up together.
        if (mBaseObject != null && mDatas != null && mBaseObject.size() == mDatas.size()) {
            String alias = mBaseObject.get(position).alias;
            if (alias == null) {
                alias = "";
            }
            LogUtil.i("alias", alias);
            if (mSelectedOptions.contains(alias)) {
                tV.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                tV.setBackgroundResource(R.drawable.rect_green_border_fill);
            } else {
                tV.setTextColor(mContext.getResources().getColor(R.color.neirong));
                tV.setBackgroundResource(R.drawable.rect_gray_border);
            }
        }

        return view;
    }
}
