/*
 * Binds a list of house records to rows that show title, price, area or unit price, location
 * details, open-listing agents, the follow-up date and badge icons, and tracks which houses the
 * user has selected. Selection lives in selectedHouse and is matched by uuid, not by object
 * identity, so it survives a data refresh that returns new objects for the same houses. The
 * updateUI and updateSingleUI methods change the selection and then call notifyDataSetChanged,
 * which makes getView redraw every row and repaint the checked background from getSelectedUUid.
 * The category passed in decides price formatting for all rows; when it is null, each house's own
 * category is used instead.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo.Assigners;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo.Tags;
import com.galvomex.agent.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListAdapter extends BaseListAdapter<HouseInfo> {

    /**
     * Category for the whole list, replaced by setDataSource; when null, getView falls back to
     * houseInfo.category row by row.
     */
    private String mCategory;
    /**
     * Currently selected houses; getView compares uuids from this list, so two entries with the
     * same uuid count as one selection.
     */
    private List<HouseInfo> selectedHouse = new ArrayList<>();

    public HouseListAdapter(Context ctx, List<HouseInfo> datas, String category) {
        super(ctx, datas);
        mCategory = category;
    }

    /**
     * Replaces the selection with the given list and redraws; a null or empty list is ignored, so
     * this cannot be used to clear an existing selection.
     */
    public void updateInitUI(List<HouseInfo> list) {
        if (list != null && list.size() > 0) {
            selectedHouse.clear();
            selectedHouse.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Single-choice toggle: tapping an unselected house makes it the only selection, and tapping
     * the selected one deselects it, leaving nothing selected. setPosition runs before the bounds
     * checks, so it is recorded even when the method then returns early.
     */
    public void updateSingleUI(int position) {
        setPosition(position);

        // A position past the end, or -1, returns without changing the selection and without
        // redrawing.
        if (position > mDatas.size() - 1) {
            LogUtil.d("devlog", "RETURN");
            return;
        } else if (position == -1) {
            LogUtil.d("devlog", "CLEAR");
            return;
        } else {
            HouseInfo houseInfo = mDatas.get(position);

            // The uuid check, rather than contains on the object, lets a freshly loaded HouseInfo
            // match one stored earlier; the stored instance is then looked up so the remove call
            // hits the exact object held in the list.
            if (!getSelectedUUid().contains(houseInfo.getUuid())) {
                selectedHouse.clear();
                selectedHouse.add(houseInfo);
                LogUtil.d("devlog", "ADD: " + houseInfo.getUuid());
            } else {
                selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
                LogUtil.d("devlog", "REMOVE: " + houseInfo.getUuid());
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it change the selection that
     * getView draws on the next redraw.
     */
    public List<HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    /**
     * 更新选中ui
     */
    @Override
    public void updateUI(int position) {
        // Multi-choice toggle: unlike updateSingleUI, adding keeps the houses already selected, so
        // for example tapping rows 0, 2, then 0 again leaves only row 2 selected.
        if (position > mDatas.size() - 1) {
            LogUtil.d("devlog", "RETURN");
            return;
        } else if (position == -1) {
            LogUtil.d("devlog", "CLEAR");
            return;
        } else {
            HouseInfo houseInfo = mDatas.get(position);

            if (!getSelectedUUid().contains(houseInfo.getUuid())) {
                selectedHouse.add(houseInfo);
                LogUtil.d("devlog", "ADD: " + houseInfo.getUuid());
            } else {
                selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
                LogUtil.d("devlog", "REMOVE: " + houseInfo.getUuid());
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Linear search by uuid; returns null only when no selected house has that uuid, which both
     * callers rule out with getSelectedUUid first.
     */
    private HouseInfo getSelectedPositionHouse(String uuid) {
        for (HouseInfo houseInfo : selectedHouse) {
            if (uuid.equals(houseInfo.getUuid())) {
                return houseInfo;
            }
        }
        return null;
    }

    /**
     * The category is set before the base class receives the data, so rows redrawn from the new
     * data use the new category.
     */
    public void setDataSource(List<HouseInfo> datas, String category) {
        mCategory = category;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard row recycling: a new row is inflated and its fields filled by xUtils injection
        // only when no view is offered; otherwise the holder stored in the tag is reused. Because
        // views are reused, every branch below sets both states of each color, text and
        // visibility.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_newhouselist, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HouseInfo houseInfo = mDatas.get(position);

        // Rows flagged if_in_only use one shared text color on all four text fields; other rows
        // use a separate title color and a default color for the rest.
        if (houseInfo.tags != null && houseInfo.tags.if_in_only) {
            holder.houseTitle
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            holder.houseDetail
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            holder.houseRentAgent
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            holder.houseSaleAgent
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        } else {
            holder.houseTitle.setTextColor(
                    ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            holder.houseDetail
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            holder.houseRentAgent
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            holder.houseSaleAgent
                    .setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
        }

        // An empty title falls back to the community name.
        holder.houseTitle.setText(
                TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName
                        : houseInfo.getTitle());
        String unitPrice = houseInfo.getUnitPrice();
        String price = null;

        // With a list-wide category, the rent case gets a unit text size of 12 and every other
        // case 15; the price size depends on the inherited smallScreen flag, 22 when it is true
        // and 26 otherwise.
        if(mCategory != null) {
            if ("出租".equals(mCategory)) {
                price = houseInfo.getPrice();
                holder.housePrice.setTextSize(smallScreen ? 22 : 26);
                holder.housePriceUnit.setTextSize(12);
            } else {
                price = houseInfo.getPrice();
                holder.housePrice.setTextSize(smallScreen ? 22 : 26);
                holder.housePriceUnit.setTextSize(15);
            }

            // Empty, zero, "0.00" and the unknown marker all show the placeholder text at size 20
            // and hide the unit; any other value is shown as given, with the unit text chosen by
            // matching the category against the sale and let string resources.
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                holder.housePrice.setText("价格待定");
                holder.housePrice.setTextSize(20);
                holder.housePriceUnit.setVisibility(View.GONE);
            } else {
                holder.housePrice.setText(price);
                holder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    holder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    holder.housePriceUnit.setText("元/月");
                }
            }

            // Rental rows show building area in the third slot; other categories show unit price
            // followed by the area unit resource, or nothing when the unit price is empty, zero or
            // unknown.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                holder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseInfo.getArchSquare()) ? ""
                        : houseInfo.getArchSquare() + "㎡");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    holder.houseUnitPriceOrArea.setText("");
                } else {
                    holder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                }
            }

        } else {
            // Same formatting as above but keyed on the house's own category; here any category
            // that is not the let resource falls into the sale-style unit text.
            if("出租".equals(houseInfo.category)) {
                price = houseInfo.getPrice();
                holder.housePrice.setTextSize(smallScreen ? 22 : 26);
                holder.housePriceUnit.setTextSize(12);
            } else {
                price = houseInfo.getPrice();
                holder.housePrice.setTextSize(smallScreen ? 22 : 26);
                holder.housePriceUnit.setTextSize(15);
            }

            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                holder.housePrice.setText("价格待定");
                holder.housePrice.setTextSize(20);
                holder.housePriceUnit.setVisibility(View.GONE);
            } else {
                holder.housePrice.setText(price);
                holder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.let).equals(houseInfo.category)) {
                    holder.housePriceUnit.setText("元/月");
                } else {
                    holder.housePriceUnit.setText("万");
                }
            }

            if (mContext.getString(R.string.let).equals(houseInfo.category)) {
                holder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseInfo.getArchSquare()) ? ""
                        : houseInfo.getArchSquare() + "㎡");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    holder.houseUnitPriceOrArea.setText("");
                } else {
                    holder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        }

        // Builds a detail line by appending " · " plus each non-empty part: district (or
        // district_name), room type, area and floor/total floors. The floor part needs both floor
        // name and total floor.
        String districtRoom = TextUtils.isEmpty(houseInfo.getDistrict())
                ? (houseInfo.district_name != null ? houseInfo.district_name : "") : houseInfo.getDistrict();
        districtRoom = TextUtils.isEmpty(houseInfo.getRoomType()) ? districtRoom : districtRoom
                + " · " + houseInfo.getRoomType();
        districtRoom = TextUtils.isEmpty(houseInfo.getArchSquare()) ? districtRoom : districtRoom
                + " · " + houseInfo.getArchSquare() + "㎡";
        districtRoom = TextUtils.isEmpty(houseInfo.getFloorName()) || TextUtils.isEmpty(houseInfo.total_floor) ? districtRoom : districtRoom +
                " · " + houseInfo.getFloorName() + "/" + houseInfo.total_floor + "层";
        // When the district is empty the string starts with the separator, which is stripped: for
        // example " · R · 89㎡ · 5/18层" becomes "R · 89㎡ · 5/18层".
        districtRoom = districtRoom.startsWith(" · ") ? districtRoom.substring(3) : districtRoom;
        holder.houseDetail.setText(districtRoom);
        String rentAgent = "";
        String saleAgent = "";

        // Picks the org_full of lease_open and sale_open assigners; if several assigners share a
        // category, the last non-empty one in the list wins.
        if (houseInfo.assigners != null && houseInfo.assigners.size() > 0) {
            for (Assigners assigners : houseInfo.assigners) {
                if ("lease_open".equals(assigners.category) && !TextUtils
                        .isEmpty(assigners.org_full)) {
                    rentAgent = assigners.org_full;
                }
                if ("sale_open".equals(assigners.category) && !TextUtils
                        .isEmpty(assigners.org_full)) {
                    saleAgent = assigners.org_full;
                }
            }
        }

        holder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        holder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgent) ? View.GONE : View.VISIBLE);
        holder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        holder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgent) ? View.GONE : View.VISIBLE);
        // The fallback houseAgent view appears only when neither a rent nor a sale agent was
        // found, so exactly one of the agent states is visible.
        holder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        String traceDate = "";

        // Follow-up values longer than 10 characters are cut to their first 10, so a 19-character
        // value shows only its first 10 characters; an empty value leaves the text blank.
        if (!TextUtils.isEmpty(houseInfo.getFollowedAt()) && houseInfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进: " + houseInfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseInfo.getFollowedAt()) && houseInfo.getFollowedAt().length() > 10) {
            traceDate = "跟进: " + houseInfo.getFollowedAt().substring(0, 10);
        }

        holder.houseTraceDate.setText(traceDate);

        Tags tags = houseInfo.tags;
        holder.isImg.setVisibility(tags != null && tags.if_pic ? View.VISIBLE : View.GONE);
        holder.isKey.setVisibility(tags != null && tags.is_key ? View.VISIBLE : View.GONE);
        holder.daikuan.setVisibility(tags != null && tags.credit ? View.VISIBLE : View.GONE);

        // The two tax badges are shown one at a time, and both are hidden for any other tax_date
        // value, including null.
        if (TextUtils.equals(houseInfo.tax_date, "满五")) {
            holder.five.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.GONE);
        } else if (TextUtils.equals(houseInfo.tax_date, "满二")) {
            holder.two.setVisibility(View.VISIBLE);
            holder.five.setVisibility(View.GONE);
        } else {
            holder.two.setVisibility(View.GONE);
            holder.five.setVisibility(View.GONE);
        }

        if (TextUtils.equals(houseInfo.only_house, "唯一住房")) {
            holder.only.setVisibility(View.VISIBLE);
        } else {
            holder.only.setVisibility(View.GONE);
        }

        if (tags != null && (tags.is_weituo_orange || tags.is_weituo_purple)) {
            holder.isIntrust.setVisibility(View.VISIBLE);
        } else {
            holder.isIntrust.setVisibility(View.GONE);
        }

        // When both colour flags are set, the purple icon is applied last and wins; when neither
        // is set, the background is left as is, but the view is already hidden above.
        if (tags != null && tags.is_weituo_orange) {
            holder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }
        if (tags != null && tags.is_weituo_purple) {
            holder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }

        if (tags != null && (tags.is_only_orange || tags.is_only_purple)) {
            holder.isSingle.setVisibility(View.VISIBLE);
        } else {
            holder.isSingle.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_only_orange) {
            holder.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
        }
        if (tags != null && tags.is_only_purple) {
            holder.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
        }
        holder.isSubway.setVisibility(tags != null && tags.is_subway ? View.VISIBLE : View.GONE);
        holder.ishot.setVisibility(tags != null && tags.is_hot ? View.VISIBLE : View.GONE);
        holder.isgold.setVisibility(tags != null && tags.is_gold ? View.VISIBLE : View.GONE);
        holder.isshikan.setVisibility(tags != null && tags.is_sk_trace ? View.VISIBLE : View.GONE);
        holder.isSchoolDistrict.setVisibility(tags != null && tags.is_school ? View.VISIBLE : View.GONE);
        holder.isisLocked.setVisibility(tags != null && tags.is_locked ? View.VISIBLE : View.GONE);
        // The bookmark icon follows book_mark directly; unlike the tag badges it does not depend
        // on tags being non-null.
        if (houseInfo.book_mark) {
            holder.housecollect.setVisibility(View.VISIBLE);
        } else {
            holder.housecollect.setVisibility(View.GONE);
        }

        // The checked background is chosen by uuid membership, which rebuilds the uuid list for
        // each row drawn.
        if (getSelectedUUid().contains(houseInfo.getUuid())) {
            holder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            holder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }

        return convertView;
    }

    /**
     * Builds a new list of the selected uuids on every call, in selection order; changing the
     * returned list does not affect the selection.
     */
    public List<String> getSelectedUUid() {
        List<String> uuidList = new ArrayList<>();
        for (HouseInfo houseInfo : selectedHouse) {
            uuidList.add(houseInfo.getUuid());
        }
        return uuidList;
    }

    class ViewHolder {
        @ViewInject(R.id.five) ImageView five;
        @ViewInject(R.id.two) ImageView two;
        @ViewInject(R.id.daikuan) ImageView daikuan;
        @ViewInject(R.id.only) ImageView only;
        @ViewInject(R.id.isSubway) ImageView isSubway;
        @ViewInject(R.id.houseTitle) TextView houseTitle;
        @ViewInject(R.id.housePrice) TextView housePrice;
        @ViewInject(R.id.housePriceUnit) TextView housePriceUnit;
        @ViewInject(R.id.houseDetail) TextView houseDetail;
        @ViewInject(R.id.houseRentAgent) TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent) TextView houseSaleAgent;
        @ViewInject(R.id.houseUnitPriceOrArea) TextView houseUnitPriceOrArea;
        @ViewInject(R.id.houseAgent) TextView houseAgent;
        @ViewInject(R.id.houseTraceDate) TextView houseTraceDate;
        @ViewInject(R.id.isImg) ImageView isImg;
        @ViewInject(R.id.isKey) ImageView isKey;
        @ViewInject(R.id.isIntrust) ImageView isIntrust;
        @ViewInject(R.id.isSingle) ImageView isSingle;
        @ViewInject(R.id.ishot) ImageView ishot;
        @ViewInject(R.id.isgold) ImageView isgold;
        @ViewInject(R.id.isshikan) ImageView isshikan;
        @ViewInject(R.id.isSchoolDistrict) ImageView isSchoolDistrict;
        @ViewInject(R.id.isLocked) ImageView isisLocked;
        @ViewInject(R.id.im_collect) ImageView housecollect;
        @ViewInject(R.id.ll_content) LinearLayout ll_content;
    }
}
