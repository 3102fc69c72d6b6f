/*
 * Supplies each row as a bare TextView built in code, reusing a row when convertView is given.
 * setCheckItem stores a position and asks the list to redraw.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MoreFilterAdapter extends BaseListAdapter{

    private  Context context;
    private List<String> list;

    /**
     * Starts at 0, the first row.
     */
    private int checkItemPosition = 0;
    public MoreFilterAdapter(Context context, List datas) {
        super(context, datas);
    }


    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already has its holder as its tag. A new view gets a holder attached
        // before it is returned.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = new TextView(parent.getContext());
            convertView.setTag(new ViewHolder(convertView));
        }

        return convertView;
    }



    static class ViewHolder{
        TextView mText;
        ViewHolder(View view){

        }

    }

    @Override
    public void updateUI(int position) {

    }
}
