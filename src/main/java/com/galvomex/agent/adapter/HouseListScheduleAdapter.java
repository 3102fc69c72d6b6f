/*
 * Lists the houses of one schedule, lets the user tick houses and change a house's scheduled time
 * through the server. Every house passed to the constructor starts out checked, and the checkbox
 * listeners bound in getView add or remove houses in checkedHouseInfo, which getCheckedHouseInfo
 * exposes. Each row's date comes from sourceIdsList, matched by house id. A successful time change
 * writes the new date back into that list, redraws, and sets result 7 on the hosting Activity.
 * isCheckMode and ifChange only decide whether the checkbox and the change-time button are
 * visible.
 */
package com.galvomex.agent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.entity.DueAt;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo.Assigners;
import com.galvomex.agent.entity.SourceIds;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.wheel.DateTimePickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日程中的房源列表，可多选，并可修改房源的日程时间
 */
public class HouseListScheduleAdapter extends BaseListAdapter<HouseInfo> {
    /**
     * Filled from the constructor's data, so every house begins checked; later data loads do not
     * add to it.
     */
    private List<HouseInfo> checkedHouseInfo = new ArrayList<HouseInfo>();// 已选中的房源对象
    private boolean isCheckMode;// true为多选模式，false为不选模式
    /**
     * Sent with each time-change request to identify the schedule.
     */
    private String scheduleID;
    /**
     * Per-house schedule entries, matched to rows by source_id against the house id and updated in
     * place after a time change.
     */
    private List<SourceIds> sourceIdsList;
    private boolean ifChange;
    /**
     * One dialog is shared by all rows; each tap on a change button replaces its select listener,
     * so a picked time applies to the house of the last tapped row.
     */
    private DateTimePickerDialog dateTimePickerDialog;


    public HouseListScheduleAdapter(Context context, String scheduleID, List<HouseInfo> datas, List<SourceIds> sourceIds, boolean isCheckMode, boolean ifChange) {
        super(context, datas);
        this.scheduleID = scheduleID;
        checkedHouseInfo.addAll(datas);
        this.sourceIdsList = sourceIds;
        this.isCheckMode = isCheckMode;
        this.ifChange = ifChange;
        dateTimePickerDialog = new DateTimePickerDialog(mContext);
    }

    /**
     * Only replaces the rows; the checked list and the schedule entries stay as they were.
     */
    @Override
    public void setDataSource(List<HouseInfo> datas) {
        super.setDataSource(datas);
    }

    public List<HouseInfo> getCheckedHouseInfo() {
        return checkedHouseInfo;
    }

    /**
     * Row taps are handled by listeners set in getView, so nothing happens here.
     */
    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedulehouselist, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HouseInfo houseinfo = mDatas.get(position);
        holder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());
        String price;
        // Both branches read getPrice(); the category only picks the unit text size.
        if ("出租".equals(houseinfo.category)) {
            price = houseinfo.getPrice();
            holder.housePrice.setTextSize(smallScreen ? 22 : 26);
            holder.housePriceUnit.setTextSize(12);
        } else {
            price = houseinfo.getPrice();
            holder.housePrice.setTextSize(smallScreen ? 22 : 26);
            holder.housePriceUnit.setTextSize(15);
        }
        // Empty, "0", "0.00" or unknown prices show the pending placeholder at size 20 with the
        // unit hidden.
        if (TextUtils.isEmpty(price) || "0".equals(price)
                || "0.00".equals(price) || "未知".equals(price)) {
            holder.housePrice.setText("价格待定"); // 显示信息
            holder.housePrice.setTextSize(20);
            holder.housePriceUnit.setVisibility(View.GONE);
        } else {
            holder.housePrice.setText(price); // 显示信息
            holder.housePriceUnit.setVisibility(View.VISIBLE);
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                holder.housePriceUnit.setText("元/月"); // 显示信息
            } else {
                holder.housePriceUnit.setText("万"); // 显示信息
            }
        }
        // Rental houses show area; others show getPricePreM2 under the same empty-value rule as
        // the price.
        if (mContext.getString(R.string.let).equals(houseinfo.category)) {// 出租
            holder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");// 面积
        } else {// 出售
            if (TextUtils.isEmpty(houseinfo.getPricePreM2())
                    || "0".equals(houseinfo.getPricePreM2())
                    || "0.00".equals(houseinfo.getPricePreM2())
                    || "未知".equals(houseinfo.getPricePreM2())) {
                holder.houseUnitPriceOrArea.setText("");
            } else {
                holder.houseUnitPriceOrArea.setText(houseinfo.getPricePreM2()
                        + "元/" + mContext.getString(R.string.area_unit));// 单价
            }
        }
        // Starts from the district with no fallback, then appends each present part after " · ",
        // e.g. "A · B · 89㎡ · 5/18层".
        String housedetail = houseinfo.getDistrict();
        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            housedetail = housedetail
                    + " · "
                    + houseinfo.getRoomType();
        }
        if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            housedetail = housedetail + " · "
                    + houseinfo.getArchSquare() + "㎡";
        }
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            housedetail = housedetail
                    + " · "
                    + houseinfo.getFloorName()
                    + "/" + houseinfo.total_floor + "层";
        }
        holder.houseDetail.setText(housedetail);
        String rentAgentName = "";
        String saleAgentName = "";
        // For each of the two categories the last assigner with a non-empty org_full wins; the
        // generic agent line shows only when both names stay empty.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (Assigners assigners : houseinfo.assigners) {
                if ("lease_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    rentAgentName = assigners.org_full;
                }
                if ("sale_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    saleAgentName = assigners.org_full;
                }
            }
        }
        holder.houseRentAgent.setText("出租开盘人: " + (rentAgentName));
        holder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgentName) ? View.GONE : View.VISIBLE);
        holder.houseSaleAgent.setText("出售开盘人: " + (saleAgentName));
        holder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgentName) ? View.GONE : View.VISIBLE);
        holder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgentName) && TextUtils.isEmpty(saleAgentName) ? View.VISIBLE : View.GONE);

        if (isCheckMode) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked below; in the other order, restoring a
        // recycled row's check state would fire the previous row's listener and change the
        // previous house's membership.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (!checkedHouseInfo.contains(houseinfo)) {
                        checkedHouseInfo.add(houseinfo);
                    }
                } else {
                    if (checkedHouseInfo.contains(houseinfo)) {
                        checkedHouseInfo.remove(houseinfo);
                    }
                }
            }
        });
        // If this changes the box state, the new listener's add or remove agrees with the list, so
        // membership stays the same.
        holder.checkbox.setChecked(checkedHouseInfo.contains(houseinfo));
        // The first entry's username, if any, is shown as the owner.
        if (houseinfo.mobiles != null && !houseinfo.mobiles.isEmpty() && !TextUtils.isEmpty(houseinfo.mobiles.get(0).username)) {
            holder.ownername.setText(houseinfo.mobiles.get(0).username);
        } else {
            holder.ownername.setText("");
        }
        // Cleared first because recycled rows keep old text; when several entries match the id,
        // the last one's date is shown.
        holder.scheduleDate.setText("");
        for (SourceIds sourceIds : sourceIdsList) {
            if (sourceIds.source_id == houseinfo.getId()) {
                holder.scheduleDate.setText(DateUtil.default2China(sourceIds.scheduled_at.date));
            }
        }

        if (ifChange) {
            holder.changeSchedule.setVisibility(View.VISIBLE);
        } else {
            holder.changeSchedule.setVisibility(View.GONE);
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any category other than "出租" opens the detail screen as "出售".
                if ("出租".equals(houseinfo.category)) {
                    mContext.startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", houseinfo.getId()).putExtra("category", "出租"));
                } else {
                    mContext.startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("id", houseinfo.getId()).putExtra("category", "出售"));
                }
            }
        });

        holder.changeSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached after show(); it is only called once a date is picked.
                dateTimePickerDialog.setTitle("修改时间");
                dateTimePickerDialog.show();
                dateTimePickerDialog.setSelectListener(new DateTimePickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Date date) {
                        // The picked time is sent in the pattern shown, seconds included, with the
                        // house id passed as a string.
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                        new TrackRequest(mContext).changeSchedule(time, houseinfo.getId() + "", scheduleID, DueAt.class, new OkHttpCallback<DueAt>() {
                            @Override
                            public void onResponse(HttpResponse<DueAt> response) {
                                // checkCode sees the result first; a false return stops all
                                // further handling.
                                if (!OkHttpUtil.checkCode(response.result, mContext))
                                    return;
                                // Only HTTP 200 with result code 1000 updates the dates; a 200
                                // with any other code still shows the server's message.
                                if (response.response.code() == 200) {
                                    if (response.result.code == 1000) {
                                        DueAt dueAt = response.result;
                                        // Every entry for this house gets the returned due date so
                                        // the redraw shows it.
                                        for (SourceIds sourceIds : sourceIdsList) {
                                            if (sourceIds.source_id == houseinfo.getId())
                                                sourceIds.scheduled_at.date = dueAt.due_at.date;
                                        }
                                        // After the redraw, result code 7 is set on the host,
                                        // which relies on mContext being an Activity for the cast.
                                        notifyDataSetChanged();
                                        ((Activity) mContext).setResult(7);
                                    }
                                    AlertToast(response.result.message);
                                } else {
                                    AlertToast(mContext.getString(R.string.network_error));
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // The exception text is shown only when it equals the no-network
                                // message; any other failure shows the generic network error.
                                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Row views injected by xUtils from the annotated ids; content is the tappable row area that
     * opens the detail screen.
     */
    class ViewHolder {
        @ViewInject(R.id.checkbox)
        CheckBox checkbox;
        @ViewInject(R.id.houseTitle)
        TextView houseTitle;
        @ViewInject(R.id.housePrice)
        TextView housePrice;
        @ViewInject(R.id.housePriceUnit)
        TextView housePriceUnit;
        @ViewInject(R.id.houseUnitPriceOrArea)
        TextView houseUnitPriceOrArea;
        @ViewInject(R.id.houseDetail)
        TextView houseDetail;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.ownername)
        TextView ownername;
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.scheduleDate)
        TextView scheduleDate;
        @ViewInject(R.id.changeSchedule)
        ImageView changeSchedule;
        @ViewInject(R.id.ll_content)
        LinearLayout content;
    }
}
