/*
 * Shows a list of organization children as single-line text rows and marks one row, the selection
 * index held in the inherited mPosition, in the theme colour. The selection is set by index
 * through updateUI or by matching name through updateUIName, and setDataSource clears it to -1
 * before the list is replaced. Separately, setDep and getDep keep one stored child list per level
 * from 3 to 11, so callers can save the list for a level and fetch it again later.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.OrganizationResult;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildrenListAdapter extends BaseListAdapter<OrganizationResult.Orgs.Children> {
	
	/**
	 * One stored list per level; each stays null until setDep is called for its level.
	 */
	private List<OrganizationResult.Orgs.Children> dep3,dep4,dep5,dep6,dep7,dep8,dep9,dep10,dep11;

	public ChildrenListAdapter(Context context, List<OrganizationResult.Orgs.Children> datas) {
		super(context, datas);
	}


	/**
	 * Returns the row at the selection index, or null when nothing is selected (index -1) or the
	 * list is null or empty.
	 */
	public OrganizationResult.Orgs.Children getSelectedObject() {
		if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
			return mDatas.get(mPosition);
		}
		return null;

	}
	
	/**
	 * Levels outside 3 to 11 are ignored. The first call for a level stores a copy of datas, so
	 * datas must not be null then; later calls keep the given list itself, so later changes to
	 * that list show through getDep.
	 */
	public void setDep(int level,List<OrganizationResult.Orgs.Children> datas){
		
		switch (level) {
		case 3:
			if(dep3==null){
				dep3=new ArrayList<>();
				dep3.addAll(datas);
			} else {
				dep3=datas;
			}
			break;
		case 4:
			if(dep4==null){
				dep4=new ArrayList<>();
				dep4.addAll(datas);
			} else {
				dep4=datas;
			}
			break;
		case 5:
			if(dep5==null){
				dep5=new ArrayList<>();
				dep5.addAll(datas);
			} else {
				dep5=datas;
			}
			break;
		case 6:
			if(dep6==null){
				dep6=new ArrayList<>();
				dep6.addAll(datas);
			} else {
				dep6=datas;
			}
			break;
		case 7:
			if(dep7==null){
				dep7=new ArrayList<>();
				dep7.addAll(datas);
			} else {
				dep7=datas;
			}
			break;
		case 8:
			if(dep8==null){
				dep8=new ArrayList<>();
				dep8.addAll(datas);
			} else {
				dep8=datas;
			}
			break;
		case 9:
			if(dep9==null){
				dep9=new ArrayList<>();
				dep9.addAll(datas);
			} else {
				dep9=datas;
			}
			break;
		case 10:
			if(dep10==null){
				dep10=new ArrayList<>();
				dep10.addAll(datas);
			} else {
				dep10=datas;
			}
			break;
		case 11:
			if(dep11==null){
				dep11=new ArrayList<>();
				dep11.addAll(datas);
			} else {
				dep11=datas;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the list stored for level, or null for levels outside 3 to 11 and for levels not set
	 * yet.
	 */
	public List<OrganizationResult.Orgs.Children> getDep(int level){
		if(level==3){
			return dep3;
		}
		if(level==4){
			return dep4;
		}
		if(level==5){
			return dep5;
		}
		if(level==6){
			return dep6;
		}
		if(level==7){
			return dep7;
		}
		if(level==8){
			return dep8;
		}
		if(level==9){
			return dep9;
		}
		if(level==10){
			return dep10;
		}
		if(level==11){
			return dep11;
		}
		return null;
	}

	public void updateUI(int position) {
		mPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Selects the first row whose name equals name; for names A, B, B and name B the index becomes
	 * 1. With no match the old selection stays, and a null name throws.
	 */
	public void updateUIName(String name) {
		for(int i=0;i<mDatas.size();i++){
			if(name.equals(mDatas.get(i).name)){
				mPosition=i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void setDataSource(List<OrganizationResult.Orgs.Children> datas) {
		// Reset first so an index into the old list never points into the new one.
		mPosition = -1;
		super.setDataSource(datas);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are built in code, not inflated: 15dp left padding, 10dp on the other sides and the
		// go drawable on the right. A recycled view keeps this styling, so only text and colour
		// are set per row below.
		if (convertView == null) {
			TextView txtView = new TextView(mContext);
			view = txtView;
			AbsListView.LayoutParams itemParams =
					new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			txtView.setLayoutParams(itemParams);
			txtView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			txtView.setBackgroundResource(R.color.white);
			txtView.setTextSize(15f);
			int padding_drawable = DisplayUtil.dip2px(mContext,10f);
			int padding_left = DisplayUtil.dip2px(mContext,15f);
			int padding = DisplayUtil.dip2px(mContext,10f);
			txtView.setPadding(padding_left, padding, padding, padding);
			txtView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.go,0);
		}

		TextView textView = (TextView) view;
		textView.setText(mDatas.get(position).name);
		// Only the row at the selection index gets the theme colour; every other row is set back
		// to the normal colour, which a recycled view needs.
		if (position == mPosition) {
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}

		return view;
	}
}
