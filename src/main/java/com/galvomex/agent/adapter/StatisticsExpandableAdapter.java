/*
 * Renders attendance statistics as an expandable list. Each group is a GetStatistticsResult.Data
 * record that shows its name and a count, and its child rows are read from that record's dates or
 * detail list, chosen by its type string. getGroupView picks the unit suffix and the count color.
 * getChildView switches on the type to decide which list to read, how to format the first line and
 * whether the gray second line is shown. Both methods reuse rows through holders stored as view
 * tags.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetStatistticsResult;

import java.util.List;

public class StatisticsExpandableAdapter extends BaseExpandableAdapter<GetStatistticsResult.Data, Object> {

    /**
     * The untyped List and SparseArray go straight to the base constructor; child rows below never
     * read the child array and take their data from fields of each group record instead.
     */
    public StatisticsExpandableAdapter(Context context, List groupData, SparseArray childArray) {
        super(context, groupData, childArray);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_groupview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mGroupData.get(groupPosition).name);
        // Only these four types are counted in days and get the " 天" suffix; every other type,
        // such as come_late, leave_early and not_clock, gets " 次". For example, work_day with day
        // "3" shows "3 天".
        if (("work_day").equals(mGroupData.get(groupPosition).type) ||
                ("neglect_work").equals(mGroupData.get(groupPosition).type) ||
                ("ask_for_leave").equals(mGroupData.get(groupPosition).type) ||
                ("rest_day").equals(mGroupData.get(groupPosition).type)) {
            holder.days.setText(mGroupData.get(groupPosition).day + " 天");
        } else {
            holder.days.setText(mGroupData.get(groupPosition).day + " 次");
        }

        // TextUtils.isEmpty is true for null or "", which short-circuits before parseFloat; a
        // non-empty day must be numeric text. A value parsing to zero, such as "0" or "0.0", is
        // drawn in conhintfont, and anything else, including an empty value, in grayfont.
        if (!TextUtils.isEmpty(mGroupData.get(groupPosition).day)
                && Float.parseFloat(mGroupData.get(groupPosition).day) == 0) {
            holder.days.setTextColor(ContextCompat.getColor(mContext, R.color.conhintfont));

        } else {
            holder.days.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));

        }


        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_childview, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Each branch reads the child at childPosition from dates, or from detail for
        // ask_for_leave, so that list must hold at least childPosition + 1 entries for the group's
        // type.
        if (("work_day").equals(mGroupData.get(groupPosition).type)) {
            // clock values all, am and pm append a whole-day, morning or afternoon label after the
            // date; any other value shows the date alone. The gray line is hidden for these rows.
            if (("all").equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  " + "全天");
            } else if (("am").equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  " + "上午");
            } else if (("pm").equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  " + "下午");
            } else {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            holder.grayText.setVisibility(View.GONE);
        }
        else if (("come_late").equals(mGroupData.get(groupPosition).type)) {
            holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            // Only the first clock_info entry is shown, so each late date needs at least one
            // entry. A non-empty sub_title is appended after the clock time, separated by three
            // spaces.
            if (!TextUtils.isEmpty(mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title)) {
                holder.grayText.setText("打卡时间:" + mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time + "   " + mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title);
            } else {
                holder.grayText.setText("打卡时间:" + mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time);
            }

            holder.grayText.setVisibility(View.VISIBLE);
        }
        else if (("leave_early").equals(mGroupData.get(groupPosition).type)) {
            holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            if (!TextUtils.isEmpty(mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title)) {
                holder.grayText.setText("打卡时间:" + mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time + "   " + mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title);
            } else {
                holder.grayText.setText("打卡时间:" + mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time);
            }

            holder.grayText.setVisibility(View.VISIBLE);
        }
        else if (("not_clock").equals(mGroupData.get(groupPosition).type)) {
            holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            holder.grayText.setVisibility(View.GONE);

        }
        else if (("neglect_work").equals(mGroupData.get(groupPosition).type)) {
            holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            holder.grayText.setVisibility(View.GONE);
        }
        else if (("ask_for_leave").equals(mGroupData.get(groupPosition).type)) {
            // Leave rows read detail rather than dates. The first line is the leave type, three
            // spaces and the day count followed by 天, e.g. type "X" with days "2" gives "X   2天".
            // The gray line shows the period.
            holder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).type + "   " + mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            holder.grayText.setText(mGroupData.get(groupPosition).detail.get(childPosition).period);
            holder.grayText.setVisibility(View.VISIBLE);
        }
        else if (("rest_day").equals(mGroupData.get(groupPosition).type)) {
            // Uses the same clock-to-label mapping as work_day.
            if (("all").equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  " + "全天");
            } else if (("am").equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  " + "上午");
            } else if (("pm").equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  " + "下午");
            } else {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);

            }
            holder.grayText.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the title and days views of item_statistics_groupview so recycled group rows skip
     * findViewById.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView days;
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            title = (TextView) rootView.findViewById(R.id.title);
            days = (TextView) rootView.findViewById(R.id.days);

        }
    }

    /**
     * blackText is the main line and grayText the optional second line. Every branch sets
     * grayText's visibility, because a recycled row may come from a group of another type.
     */
    public static class ChildViewHolder {
        public TextView blackText;
        public TextView grayText;
        public View rootView;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            blackText = (TextView) rootView.findViewById(R.id.blackText);
            grayText = (TextView) rootView.findViewById(R.id.grayText);

        }
    }
}
