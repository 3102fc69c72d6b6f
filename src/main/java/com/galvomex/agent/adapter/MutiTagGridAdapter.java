/*
 * Shows string tags in a grid where many can be selected at once, using a view holder filled by
 * xUtils injection. Selection is held as the tag strings themselves in mSelectedOptions, not as
 * positions. updateUI toggles one tag or clears them all, setSelectedOptions swaps in a whole
 * list, and each change triggers a redraw. In getView, a selected tag shows white text on the
 * green background and every other tag shows gray text.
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
 * 可以多选的标签
 */

public class MutiTagGridAdapter extends BaseListAdapter<String> {

    private boolean isNormalBG = false;
    /**
     * Holds tag values rather than indices, so two equal strings in mDatas are selected or cleared
     * together.
     */
    private List<String> mSelectedOptions = new ArrayList<String>();

    public MutiTagGridAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public void setNormalBG(boolean normalBG) {
        isNormalBG = normalBG;
    }

    @Override
    public void updateUI(int position) {
        // An index past the end returns without a redraw. With an empty list, size() - 1 is -1, so
        // only -1 gets through, which clears the selection.
        if (position > mDatas.size() - 1)
            return;
        // -1 clears every selection. Any other index toggles its tag: with data ["A","B"],
        // updateUI(1) adds "B" and a second updateUI(1) removes it.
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

    public void clearSelected() {
        mSelectedOptions.clear();
        notifyDataSetChanged();
    }

    public void setSelectedOptions(List<String> selectedOptions) {
        if (selectedOptions != null) {
            // The caller's list is stored, not copied, so later changes to it or through
            // getSelectedOptions alter this adapter's selection. A null argument keeps the current
            // selection but still redraws.
            mSelectedOptions = selectedOptions;
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedOptions() {
        // Returns the live selection list, not a snapshot.
        return mSelectedOptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_tags, null);
            // Fills the annotated ViewHolder fields from the inflated item_tags layout; the holder
            // is stored as the tag so reused views skip this lookup.
            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String data = mDatas.get(position);
        viewHolder.textview.setText(data);
        // Both text color and background are set on each path so a reused view never keeps another
        // tag's selected look.
        if (mSelectedOptions.contains(data)) {
            viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.background.setBackgroundResource(R.drawable.bg_taggreen);
        } else {
            viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.grayfont));
            if (isNormalBG) {
                viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
            } else {
                viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
            }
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
