/*
 * Builds a tag grid made of an optional subway cell, the given tags and a final "more" cell, and
 * tracks which tags are selected. setAllTag copies the tags and marks all of them selected.
 * setIsSubWay adds or drops the leading subway cell. Both rebuild the displayed list through
 * buildData. updateUI toggles the cell at a position in the selection, and getView draws a cell
 * green when it is the subway cell or selected, and grey otherwise.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源已选的配套和标签，前面是"地铁房"(是地铁房时)，最后一格是"更多"
 */
public class AllTagGridAdapter extends BaseListAdapter<String> {

    private static final String SUBWAY = "地铁房";
    private static final String MORE = "更多";

    /**
     * Holds only the caller's tags, without the subway and "more" cells that buildData adds.
     */
    private List<String> mAllTag = new ArrayList<String>();
    /**
     * Tags currently selected; setAllTag selects every tag it is given, and updateUI toggles one.
     */
    private List<String> mTagList = new ArrayList<String>();
    private boolean isSubWay;

    public AllTagGridAdapter(Context context, List<String> allTag) {
        // The base adapter gets its own empty list for buildData to fill, so the caller's list is
        // copied rather than shown directly.
        super(context, new ArrayList<String>());
        setAllTag(allTag);
    }

    public void setAllTag(List<String> allTag) {
        // A fresh copy keeps later changes to the caller's list out of the grid. A null list gives
        // no tags, leaving just the "more" cell, plus the subway cell when set.
        mAllTag = new ArrayList<String>();
        if (allTag != null) {
            mAllTag.addAll(allTag);
        }
        // The selection is a separate copy, so toggling changes mTagList but never mAllTag.
        // Example: tags [A, B] start selected as [A, B], and toggling A leaves [B].
        mTagList = new ArrayList<String>(mAllTag);
        buildData();
    }

    public void setIsSubWay(boolean isSubWay) {
        this.isSubWay = isSubWay;
        buildData();
    }

    /**
     * Returns the live selection list, so a caller's changes to it also change what getView
     * highlights.
     */
    public List<String> getTagList() {
        return mTagList;
    }

    private void buildData() {
        // mDatas is refilled in place in a fixed order. Example: tags [A, B] with isSubWay set
        // give four cells: subway, A, B, more.
        mDatas.clear();
        if (isSubWay) {
            mDatas.add(SUBWAY);
        }
        mDatas.addAll(mAllTag);
        mDatas.add(MORE);
        notifyDataSetChanged();
    }

    @Override
    public void updateUI(int position) {
        // Positions outside the list, including -1, are ignored with no redraw.
        if (position < 0 || position > mDatas.size() - 1) {
            return;
        }
        String tag = mDatas.get(position);
        if (mTagList.contains(tag)) {
            mTagList.remove(tag);
        } else {
            mTagList.add(tag);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tags, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String data = mDatas.get(position);
        viewHolder.textview.setText(data);
        // The subway cell is always drawn as selected, whatever mTagList holds.
        if (SUBWAY.equals(data) || mTagList.contains(data)) {
            viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.background.setBackgroundResource(R.drawable.bg_taggreen);
        } else {
            viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.grayfont));
            viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.textview)
        TextView textview;
        @ViewInject(R.id.background)
        RelativeLayout background;
    }
}
