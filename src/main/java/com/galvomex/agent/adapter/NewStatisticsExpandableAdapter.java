/*
 * Builds an expandable attendance-statistics list with one group row per statistic and child rows
 * whose content depends on the statistic's type string. Group rows show the name and a day or
 * count figure. Child rows show dates with a morning, afternoon or all-day marker, clock-in
 * entries, or leave records with their period. The count of child rows comes from getChildrenCount
 * and getChildView must read the same source for each type: detail for leave types, dates for day
 * types, and every date's clock_info entries flattened into one list for come_late and
 * leave_early.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetStatistticsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计ListView Adapter
 */
public class NewStatisticsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The current group list. It may be null, in which case getGroupCount reports 0, but the other
     * methods index it directly for the positions the list asks about.
     */
    protected List<GetStatistticsResult.Data> mGroupData;
    protected Context mContext;

    public NewStatisticsExpandableAdapter(Context context, List<GetStatistticsResult.Data> data) {
        this.mContext = context;
        this.mGroupData = data;
    }

    /**
     * Swaps in the new list by reference and notifies, so the expandable list asks again for
     * counts and views.
     */
    public void setData(List<GetStatistticsResult.Data> data) {
        this.mGroupData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupData != null ? mGroupData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Chooses the child source by type. Leave types count detail entries, late and early types
        // count clock entries across all dates, and every other type counts dates; a null source
        // counts as 0.
        if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail != null ? mGroupData.get(groupPosition).detail.size() : 0;
        } else if ("leave_early".equals(mGroupData.get(groupPosition).type) || "come_late".equals(mGroupData.get(groupPosition).type)) {
            // Flattens clock entries across dates, skipping null dates. For example, dates [A with
            // 2 clock entries, B with 1] gives 3 children.
            List<GetStatistticsResult.Data.Dates.ClockInfo> list = new ArrayList<>();
            if (mGroupData.get(groupPosition).dates != null) {
                for (GetStatistticsResult.Data.Dates dates : mGroupData.get(groupPosition).dates) {
                    if (dates != null) {
                        for (GetStatistticsResult.Data.Dates.ClockInfo info : dates.clock_info) {
                            list.add(info);
                        }
                    }
                }
            }
            return list.size();
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type)
                || "leave_home".equals(mGroupData.get(groupPosition).type)
                || "leave_out".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail != null ? mGroupData.get(groupPosition).detail.size() : 0;
        } else {
            // Reached for work_day, rest_day, not_clock, neglect_work and any unlisted type, so
            // each date is one child.
            return mGroupData.get(groupPosition).dates != null ? mGroupData.get(groupPosition).dates.size() : 0;
        }
    }

    @Override
    public GetStatistticsResult.Data getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Leave types return a detail entry; every other type, late and early included, returns
        // the date entry at childPosition.
        if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail.get(childPosition);
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type)
                || "leave_home".equals(mGroupData.get(groupPosition).type)
                || "leave_out".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail.get(childPosition);
        } else {
            return mGroupData.get(groupPosition).dates.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; hasStableIds returns false, so the list does not
        // rely on these ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a holder only for a new row; a recycled row reuses its tagged holder
        // so findViewById runs once per row.
        if (convertView == null) {
            // With a null parent the inflated root's layout_ attributes from XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_groupview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //类型名称
        holder.title.setText(mGroupData.get(groupPosition).name);

        //天数
        if ("work_day".equals(mGroupData.get(groupPosition).type)
                || "neglect_work".equals(mGroupData.get(groupPosition).type)
                || "rest_day".equals(mGroupData.get(groupPosition).type)
                || "ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            // day is a string concatenated as-is, so day "1.5" on a work_day group shows "1.5 天";
            // whole-day types and the three leave types use 天.
            holder.days.setText(mGroupData.get(groupPosition).day + " 天");
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type)
                || "leave_home".equals(mGroupData.get(groupPosition).type)
                || "leave_out".equals(mGroupData.get(groupPosition).type)) {
            holder.days.setText(mGroupData.get(groupPosition).day + " 天");
        } else {
            // Remaining types such as come_late, leave_early and not_clock are counts, so day "3"
            // shows "3 次".
            holder.days.setText(mGroupData.get(groupPosition).day + " 次");
        }

        //天数颜色变化，0天或者0次时用提示色
        if (!TextUtils.isEmpty(mGroupData.get(groupPosition).day) && Float.parseFloat(mGroupData.get(groupPosition).day) == 0) {
            // Taken when day is non-empty and parses to zero, e.g. "0" or "0.0". An empty day
            // keeps the normal colour, and a non-numeric day makes parseFloat throw.
            holder.days.setTextColor(ContextCompat.getColor(mContext, R.color.conhintfont));
        } else {
            holder.days.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));
        }
        return convertView;
    }

    /**
     * 按考勤类型填充子项：黑色文字为日期或天数，灰色文字为打卡时间或请假时段
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Same recycling scheme as group rows, with the child layout and ChildViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_childview, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        //子列表黑色字体；上午全天下午
        if ("work_day".equals(mGroupData.get(groupPosition).type)) {
            // The clock value picks the suffix: "all" adds 全天, "am" adds 上午, "pm" adds 下午, and
            // anything else shows the bare date. The gray line is hidden because these rows have
            // one line.
            if ("all".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  全天");
            } else if ("am".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  上午");
            } else if ("pm".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  下午");
            } else {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            holder.grayText.setVisibility(View.GONE);
        } else if ("come_late".equals(mGroupData.get(groupPosition).type)) {
            // Rebuilds the same flattened order that getChildrenCount counts. Each entry's datas
            // is set to its parent date on the shared group objects, so the date survives
            // flattening. With dates [A: x, y; B: z], childPosition 2 picks z and shows B's date.
            List<GetStatistticsResult.Data.Dates.ClockInfo> list = new ArrayList<>();
            for (GetStatistticsResult.Data.Dates dates : mGroupData.get(groupPosition).dates) {
                for (GetStatistticsResult.Data.Dates.ClockInfo clockInfo : dates.clock_info) {
                    clockInfo.datas = dates.date;
                    list.add(clockInfo);
                }
            }
            holder.blackText.setText(list.get(childPosition).datas);
            // A non-empty sub_title is appended after the clock time, separated by spaces.
            if (!TextUtils.isEmpty(list.get(childPosition).sub_title)) {
                holder.grayText.setText("打卡时间:" + list.get(childPosition).clock_time + "   " + list.get(childPosition).sub_title);
            } else {
                holder.grayText.setText("打卡时间:" + list.get(childPosition).clock_time);
            }

            // Set explicitly because a recycled row may come from a type that hid the gray line.
            holder.grayText.setVisibility(View.VISIBLE);
        } else if ("leave_early".equals(mGroupData.get(groupPosition).type)) {
            // Same flattening and text as come_late, kept as a separate branch for the leave_early
            // type.
            List<GetStatistticsResult.Data.Dates.ClockInfo> list = new ArrayList<>();
            for (GetStatistticsResult.Data.Dates dates : mGroupData.get(groupPosition).dates) {
                for (GetStatistticsResult.Data.Dates.ClockInfo clockInfo : dates.clock_info) {
                    clockInfo.datas = dates.date;
                    list.add(clockInfo);
                }
            }
            holder.blackText.setText(list.get(childPosition).datas);
            if (!TextUtils.isEmpty(list.get(childPosition).sub_title)) {
                holder.grayText.setText("打卡时间:" + list.get(childPosition).clock_time + "   " + list.get(childPosition).sub_title);
            } else {
                holder.grayText.setText("打卡时间:" + list.get(childPosition).clock_time);
            }

            holder.grayText.setVisibility(View.VISIBLE);
        } else if ("not_clock".equals(mGroupData.get(groupPosition).type)) {
            // Unclocked and absent days show only the date, with no second line.
            holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            holder.grayText.setVisibility(View.GONE);
        } else if ("neglect_work".equals(mGroupData.get(groupPosition).type)) {
            holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            holder.grayText.setVisibility(View.GONE);
        } else if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            // Without a leave type the row shows only the day count, e.g. "2天". With a type it
            // shows the type, spaces, then the count; the period goes in the gray line.
            if (TextUtils.isEmpty(mGroupData.get(groupPosition).detail.get(childPosition).type)) {
                holder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            } else {
                holder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).type + "   " + mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            }
            holder.grayText.setText(mGroupData.get(groupPosition).detail.get(childPosition).period);
            holder.grayText.setVisibility(View.VISIBLE);
        } else if ("rest_day".equals(mGroupData.get(groupPosition).type)) {
            // Rest days use the same clock-to-suffix mapping as work days.
            if ("all".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  全天");
            } else if ("am".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  上午");
            } else if ("pm".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)) {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  下午");
            } else {
                holder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            holder.grayText.setVisibility(View.GONE);
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type)
                || "leave_home".equals(mGroupData.get(groupPosition).type)
                || "leave_out".equals(mGroupData.get(groupPosition).type)) {
            // These leave records show only the day count and period, with no leave type.
            holder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            holder.grayText.setText(mGroupData.get(groupPosition).detail.get(childPosition).period);
            holder.grayText.setVisibility(View.VISIBLE);
        }
        // A type matched by no branch sets no text, so a recycled row keeps what it last
        // displayed.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected and clicked.
        return true;
    }

    /**
     * Caches the group row's title and days views so rebinding skips view lookups.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView days;
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.days = (TextView) rootView.findViewById(R.id.days);
        }
    }

    /**
     * Caches the child row's two text lines: blackText for the date or day count and grayText for
     * clock times or leave periods.
     */
    public static class ChildViewHolder {
        public TextView blackText;
        public TextView grayText;
        public View rootView;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            this.blackText = (TextView) rootView.findViewById(R.id.blackText);
            this.grayText = (TextView) rootView.findViewById(R.id.grayText);
        }
    }
}
