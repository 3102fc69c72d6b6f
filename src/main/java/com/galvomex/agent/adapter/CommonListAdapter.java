/*
 * Shows a two-level expandable list of BaseObject names. Each group row and child row is a plain
 * TextView built in code, not inflated from a layout. Children are looked up in mChildData by
 * group position. The group and child positions held by the base class, mGroupPosition and
 * mChildPosition, mark the selected entry, which is drawn in the theme colour while all others use
 * the neirong colour.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class CommonListAdapter extends BaseExpandableAdapter<BaseObject, BaseObject> {


    public CommonListAdapter(Context context, List<BaseObject> mGroupData, SparseArray<List<BaseObject>> mChildData) {
        super(context, mGroupData, mChildData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {


        // Every row this adapter creates is a TextView, so the cast below also holds for views
        // that the list recycles.
        if (view == null) {

            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15);
            // Groups get 15dp of left padding and children get 30dp, so children appear indented
            // under their group.
            textView.setPadding(DisplayUtil.dip2px(mContext, 15), DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
            view = textView;
        }

        TextView textView = (TextView) view;

        // A group is highlighted whenever it equals mGroupPosition, whichever child is selected.
        if (groupPosition == mGroupPosition) {

            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }


        textView.setText(mGroupData.get(groupPosition).name);

        return view;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        if (view == null) {

            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15);
            textView.setPadding(DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
            view = textView;
        }

        TextView textView = (TextView) view;

        // A child is highlighted only when both positions match, so the same child index in
        // another group stays plain.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {

            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

        } else {

            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }


        // mChildData is keyed by group position, and each list is indexed by child position.
        textView.setText(mChildData.get(groupPosition).get(childPosition).name);

        return view;

    }

}
