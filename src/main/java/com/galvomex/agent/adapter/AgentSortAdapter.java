/*
 * Shows a contact list of agents, with a letter header above the first agent of each first-letter
 * group. Callers pass a sorted list and a search flag to updateListview, which stores the flag and
 * then hands the list to the base adapter. getView reads that flag to hide every header in search
 * mode. Whether a row gets a header depends on the item before it, so the list order decides where
 * headers appear.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AgentInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通讯录：按拼音首字母排序的经纪人列表，每个字母的第一项上方显示该字母
 */
public class AgentSortAdapter extends BaseListAdapter<AgentInfo> {

    /**
     * While showing search results the letter headers are hidden.
     */
    private boolean isSearch;

    public AgentSortAdapter(Context context, List<AgentInfo> datas) {
        super(context, datas);
    }

    /**
     * The list is expected to be sorted already (AgentInfo is Comparable).
     */
    public void updateListview(boolean isSearch, List<AgentInfo> list) {
        // The flag is stored before the data is set, so any redraw that setDataSource triggers
        // already uses the new mode.
        this.isSearch = isSearch;
        setDataSource(list);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agent_sort, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgentInfo info = mDatas.get(position);
        // Example: first letters A, A, B show a header at positions 0 and 2. Position 1 matches
        // the A before it, so its header is hidden.
        String letter = info.getFirstLetter();
        // The letter shows above the first agent of each letter group.
        if (!isSearch && (position == 0 || !letter.equals(mDatas.get(position - 1).getFirstLetter()))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            // The GONE branch matters because a reused row may still carry a visible header from
            // an earlier position.
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(info.getName());
        holder.role.setText(info.role);
        holder.department.setText(info.department);
        // Glide loads the avatar into the reused ImageView and shows the default avatar if loading
        // fails.
        Glide.with(mContext).load(info.avatar).error(R.mipmap.avatar_default).into(holder.avatar);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_letter)
        TextView letter;
        @ViewInject(R.id.iv_avatar)
        ImageView avatar;
        @ViewInject(R.id.tv_name)
        TextView name;
        @ViewInject(R.id.tv_role)
        TextView role;
        @ViewInject(R.id.tv_department)
        TextView department;
    }
}
