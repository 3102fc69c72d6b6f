/*
 * Fills search-result rows with each community's title and address from BaseListAdapter's mDatas,
 * reusing row views through a tagged ViewHolder. updateUI only stores the position in mPosition
 * and does not redraw.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Community;

import java.util.List;

public class CommunitySearchAdapter extends BaseListAdapter<Community> {

    public CommunitySearchAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and have their views looked up; recycled rows take the holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_community_search, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Community community = mDatas.get(position);
        viewHolder.communityName.setText(community.getTitle());
        viewHolder.communityAddress.setText(community.address);
        return convertView;
    }

    /**
     * Looks up the two text views once by id when the holder is built and keeps the row root for
     * later access.
     */
    public static class ViewHolder {

        public View rootView;
        public TextView communityName;
        public TextView communityAddress;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.communityName = (TextView) rootView.findViewById(R.id.communityName);
            this.communityAddress = (TextView) rootView.findViewById(R.id.communityAddress);
        }

    }

}
