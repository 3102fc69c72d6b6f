/*
 * Renders a two-level list of organizations and their children as plain TextViews built in code
 * instead of inflated layouts. Styling and padding are applied once when a view is created, while
 * text, color and the arrow icon are reapplied on every bind, since recycled views keep earlier
 * values. The group or child whose position matches the selection held by the base class
 * (mGroupPosition and mChildPosition) is drawn in the theme color, and every other row uses the
 * normal text color. Child rows are looked up in the SparseArray by group position.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.OrganizationResult;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

public class ChildrenExpandableListAdapter extends BaseExpandableAdapter<OrganizationResult.Orgs, OrganizationResult.Orgs.Children>{
	
	/**
	 * Only the value 1 is checked; it enables the expand and collapse arrow on group rows, and any
	 * other value leaves group rows without one.
	 */
	private int index = 0;
	public ChildrenExpandableListAdapter(Context context, List<OrganizationResult.Orgs> groupData, SparseArray<List<OrganizationResult.Orgs.Children>> children,int index) {
		super( context, groupData, children );
		this.index = index;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
		if (convertView == null) {
           TextView textview = new TextView(mContext);
            convertView = textview;
            textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            textview.setBackgroundResource(R.color.white);
            textview.setTextSize(15f);
            int paddingParent_startEnd=DisplayUtil.dip2px( mContext,15);
            int paddingParent_topBottom=DisplayUtil.dip2px( mContext,10 );
            // 15 dp at the start and 10 dp on the other three sides, converted to pixels for the
            // current density.
            textview.setPadding( paddingParent_startEnd,paddingParent_topBottom,paddingParent_topBottom,paddingParent_topBottom );

        }

		TextView tv = (TextView) convertView;

        // A group is highlighted whenever its position matches, whether or not a child inside it
        // is selected.
        if(groupPosition==mGroupPosition) {
            tv.setTextColor( mContext.getResources().getColor( R.color.app_theme_color) );
        }else{
            tv.setTextColor( mContext.getResources().getColor( R.color.neirong ) );
        }

		tv.setText(mGroupData.get(groupPosition).name);
		// Shows a down arrow while the group is collapsed and an up arrow while it is expanded, so
		// the icon follows the state passed in on each bind.
		if (index==1){
			if (!isExpand){
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down,0);
			}else {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up,0);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
           TextView textview = new TextView(mContext);
            convertView = textview;
            textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            textview.setBackgroundResource(R.color.white);
            textview.setTextSize(15f);
            int vpad=DisplayUtil.dip2px( mContext,10 );
            int stpadding=DisplayUtil.dip2px( mContext,20 );
            int rpadding=DisplayUtil.dip2px( mContext,30 );
            // Children are indented 20 dp at the start with no end padding, and they get a leading
            // icon set once at creation.
            textview.setPadding( stpadding,vpad,0,vpad );
            textview.setCompoundDrawablesWithIntrinsicBounds( R.mipmap.l,0,0,0 );
        }

		TextView tv = (TextView) convertView;
		// Both positions must match, so a child with the same index under a different group stays
		// unhighlighted.
		if(groupPosition==mGroupPosition&&childPosition==mChildPosition) {
			tv.setTextColor( mContext.getResources().getColor( R.color.app_theme_color) );
		}else{
            tv.setTextColor( mContext.getResources().getColor( R.color.neirong ) );
		}
		// Children are stored in the SparseArray under their group's position, so the group data
		// and the child data must be kept aligned by index.
		tv.setText(mChildData.get(groupPosition).get(childPosition).name);

		return convertView;
	}

	


}
