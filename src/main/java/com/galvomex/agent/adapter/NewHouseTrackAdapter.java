/*
 * Shows new-house tracking records as list rows with client name, gender icon, review status,
 * community, the two agents' full names and creation time. getView recycles convertView when it is
 * supplied, and ViewHolder caches the child views in the row's tag. Every field is set again on
 * each call, so a recycled row never keeps values from the record it showed before.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetNewHouseTrackListResult;

import java.util.List;

public class NewHouseTrackAdapter extends BaseListAdapter<GetNewHouseTrackListResult.NewHouseTrack> {
    public NewHouseTrackAdapter(Context context, List<GetNewHouseTrackListResult.NewHouseTrack> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int postition) {

    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        GetNewHouseTrackListResult.NewHouseTrack newHouseTrack = mDatas.get(postion);

        // A null convertView means there is no row to reuse: a new one is inflated and its holder
        // stored as the tag. Otherwise the tag is assumed to be a ViewHolder made by this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_track, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(newHouseTrack.client_name);
        // Only the exact value "先生" picks the man icon; any other value, including null or an
        // empty string, shows the woman icon.
        int gendr = TextUtils.equals("先生", newHouseTrack.client_gender) ? R.mipmap.man : R.mipmap.woman;
        viewHolder.sex.setImageResource(gendr);
        // The status string is shown as-is. Its background is set in both branches so that a
        // recycled row never keeps the previous record's color.
        viewHolder.status.setText(newHouseTrack.status);
        if (TextUtils.equals("已审核", newHouseTrack.status)) {
            viewHolder.status.setBackgroundResource(R.drawable.bg_sliver);
        } else {
            viewHolder.status.setBackgroundResource(R.drawable.bg_yellowmy);
        }
        viewHolder.community.setText(newHouseTrack.community_name);
        viewHolder.agent.setText(newHouseTrack.client_agent_name_full);
        viewHolder.tracker.setText(newHouseTrack.look_agent_name_full);
        // created_at is displayed exactly as received, with no date formatting.
        viewHolder.date.setText(newHouseTrack.created_at);
        return convertView;
    }

    /**
     * Caches the seven child views of item_newhouse_track so that a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView name;
        public ImageView sex;
        public TextView status;
        public TextView community;
        public TextView agent;
        public TextView tracker;
        public TextView date;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.sex = (ImageView) rootView.findViewById(R.id.sex);
            this.status = (TextView) rootView.findViewById(R.id.status);
            this.community = (TextView) rootView.findViewById(R.id.community);
            this.agent = (TextView) rootView.findViewById(R.id.agent);
            this.tracker = (TextView) rootView.findViewById(R.id.tracker);
            this.date = (TextView) rootView.findViewById(R.id.date);
        }
    }
}
