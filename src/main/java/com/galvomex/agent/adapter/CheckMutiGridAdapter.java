/*
 * Drives a multi-select list of strings. The selection is held as a list of values rather than
 * positions, so rows with equal strings always share one checked state. updateUI toggles the value
 * at a position in or out of the selection, and -1 clears it. getView ticks each row's checkbox by
 * looking its text up in that selection, and every change calls notifyDataSetChanged so visible
 * rows redraw. Callers can replace the selection or read it back directly.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvomex.agent.R;

import java.util.ArrayList;
import java.util.List;

public class CheckMutiGridAdapter extends BaseListAdapter<String>{

    private List<String>  checkedOptions = new ArrayList<String>();

    public CheckMutiGridAdapter(Context context, List<String> list) {
        super( context, list );
    }

    @Override
    public void updateUI(int updatePos) {
        // Indexes past the end are ignored; callers must pass -1 or a valid index, since any other
        // negative value reaches mDatas.get.
        if (updatePos > mDatas.size() - 1) {
            return;
        }
        if(updatePos == -1){  //-1 时清空已选项
            checkedOptions.clear();
        }  else {
            // Toggles by value, so pressing one of two identical strings checks or unchecks both
            // rows.
            String data = mDatas.get(updatePos);
            if (!checkedOptions.contains(data)) {
                checkedOptions.add(data);
            } else {
                checkedOptions.remove(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later toggles also change that list.
     */
    public void setCheckedOptions(List<String> checkedOptions) {
        this.checkedOptions = checkedOptions;
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection rather than a snapshot.
     */
    public List<String> getCheckedOptions() {
        return checkedOptions;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_checksupporting,null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        }else {
            holder = (ViewHolder) contentView.getTag();
        }

        String data= mDatas.get(position);
        holder.textview.setText(data);
        // The checkbox is set on every bind because recycled rows keep their previous state.
        if (checkedOptions.contains(data)) {
            holder.checkbox.setChecked(true);
        }else {
            holder.checkbox.setChecked(false);
        }

        return contentView;
    }

    public static class ViewHolder {
        public View rootView;
        public CheckBox checkbox;
        public TextView textview;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.checkbox = (CheckBox) rootView.findViewById(R.id.checkbox);
            this.textview = (TextView) rootView.findViewById(R.id.textview);
        }

    }
}
