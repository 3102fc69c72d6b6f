/*
 * Shows price ranges as centered text cells in a list and tracks a single selected row. Each
 * Range's f and t strings become a label: no limit, an upper bound, a lower bound, or a span, with
 * values of 10 or more shortened to their first digit plus 万. updateUI toggles the selection,
 * setDataSource and reSet clear it, and getView paints the selected row differently from the rest.
 * getSelectedRange gives the selected Range to the caller, or null.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * @描述：单价范围筛选列表数据适配器，自适应
 */
public class RentRangListAdapter extends BaseListAdapter<Range> {

    /**
     * -1 means no row is selected; getSelectedRange, setDataSource and reSet all rely on this
     * value.
     */
    private int mUpdatePos = -1;//默认没有选中颜色变化的条目
    private String mUnit;

    /**
     * @param context
     * @param datas
     * @param unit 单位，为null时不显示
     */
    public RentRangListAdapter(Context context, List<Range> datas,
                               String unit) {
        super(context, datas);
        // A null unit is stored as "" so the label text never contains the word null.
        if (unit == null) {
            mUnit = "";
        } else {
            mUnit = unit;
        }
    }

    public Range getSelectedRange() {

        // 处理边界条件mUpdatePos=-1的情况
        if (mUpdatePos < 0 || mDatas == null || mDatas.size() == 0) {
            return null;
        } else {
            return mDatas.get(mUpdatePos);
        }
    }

    @Override
    public void updateUI(int position) {
        // Toggles the selection, for example: row 2 selected and row 2 tapped gives -1, then
        // tapping row 3 gives 3.
        if (mUpdatePos == position) {
            mUpdatePos = -1;//再次点击已选中的条目则取消选中
        } else {
            mUpdatePos = position;
        }
        notifyDataSetChanged();
    }

    /*
     * 重写获取数据源的方法
     */
    @Override
    public void setDataSource(List<Range> data) {
        mUpdatePos = -1;//此时的pOsition是上次选中时候的位置，如果在获取到了数据之前点击了listView条目，点击了之后在获取到了数据，下面就会出现同个位置的条目同时被选中的情况
        super.setDataSource(data);
    }

    public void reSet() {
        mUpdatePos = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The TextView is built and styled only when no recycled view is passed in; the text and
        // colors below are set on every call.
        if (convertView == null) {
            TextView Label = new TextView(mContext);
            convertView = Label;
            Label.setLayoutParams(new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            Label.setGravity(Gravity.CENTER);
            Label.setTextSize(14);
            int paddingV = mContext.getResources().getDimensionPixelSize(R.dimen.xsmall_padding);
            Label.setPadding(0, paddingV, 0, paddingV);
        }
        TextView textView = (TextView) convertView;
        Range item = mDatas.get(position);
        // Worked cases: f="0", t="0" gives the no_limit string; f="0", t="5" gives "5"+unit+"以下";
        // f="20000", t="0" gives "2万以上".
        if ("0".equals(item.f)) {
            if ("0".equals(item.t)) {
                textView.setText(mContext.getString(R.string.no_limit));
            } else {
                textView.setText(item.t + mUnit + "以下");
            }
        } else {
            if ("0".equals(item.t)) {
                if (Integer.parseInt(item.f) < 10) {
                    textView.setText(item.f + mUnit + "以上");
                } else {
                    textView.setText(item.f.substring(0, 1) + "万以上");
                }
            } else {
                // Both values under 10 keep the unit; only f under 10 shortens t, for example
                // "5"+unit+"-2万"; f of 10 or more shortens both, for example f="10000", t="30000"
                // gives "1万-3万".
                if (Integer.parseInt(item.f) < 10 && Integer.parseInt(item.t) < 10) {
                    textView.setText(item.f + mUnit + "-" + item.t + mUnit);
                } else if (Integer.parseInt(item.f) < 10 && Integer.parseInt(item.t) >= 10) {
                    textView.setText(item.f + mUnit + "-" + item.t.substring(0, 1) + "万");
                } else {
                    textView.setText(item.f.substring(0, 1) + "万-" + item.t.substring(0, 1) + "万");
                }

            }
        }
        // Both branches set the color and background, because a reused view still carries the
        // style from the row it showed last.
        if (position == mUpdatePos) {
            textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            textView.setBackgroundResource(R.drawable.rect_green_border_fill);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.blackfont));
            textView.setBackgroundResource(R.drawable.rect_gray_border);
        }
        return convertView;
    }

}
