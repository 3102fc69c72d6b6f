/*
 * Shows a list of sort options as a full-width dialog pinned to the bottom of the screen, with at
 * most one option highlighted. A position-to-boolean map holds the selection: it is marked at
 * index 0 at construction, each row reads it to choose its text color, and row taps or the reset
 * button rewrite it and redraw. Callers construct it with the list, call builder() before showing,
 * and register a MyOnClickListener through OnClick to receive tapped indices.
 */
package com.galvomex.agent.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.HouseSortBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortSelectionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RecyclerView rvSelection;
    private List<HouseSortBean> selectionList;
    private BaseQuickAdapter<HouseSortBean, BaseViewHolder> adapter;

    private Display display;
    /**
     * Selection state keyed by list position; resetSelectMap gives each index an entry, and the
     * row colouring unboxes that entry directly.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private TextView tvReset;

    public interface MyOnClickListener {
        void select(int index);
    }

    private MyOnClickListener listener;

    // 传入的主题被忽略，始终使用 color_dialog
    public SortSelectionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.color_dialog);
    }

    public SortSelectionDialog(@NonNull Context context, List<HouseSortBean> selectionList) {
        this(context, 0);
        this.context = context;
        this.selectionList = selectionList;
        resetSelectMap();
        // Index 0 starts selected, so the first option is highlighted before any tap; this runs
        // even when the list is empty.
        map.put(0, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before show(): it builds the views and adapter that onClick relies on, and it
     * returns this so calls can be chained.
     */
    public SortSelectionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_selection, null);
        rvSelection = (RecyclerView) view.findViewById(R.id.rv_selection);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        initRv();

        setContentView(view);

        setCanceledOnTouchOutside(true); // 点击外部可关闭

        dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//下方
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        return this;
    }

    private void initRv() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelection.setLayoutManager(mLayoutManager);
        adapter = new BaseQuickAdapter<HouseSortBean, BaseViewHolder>(
                R.layout.item_sort_selection, selectionList) {
            @Override
            protected void convert(BaseViewHolder helper, HouseSortBean item) {
                // This captured position is both the index reported to the listener and the map
                // key written when the row is tapped.
                final int position = helper.getLayoutPosition();
                helper.setText(R.id.tv_selection, item.title);
                helper.setTextColor(R.id.tv_selection, map.get(position) ? context.getResources()
                        .getColor(R.color.color_house_check) : context.getResources().getColor(R.color
                        .color_house_uncheck));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener hears every tap, even one on the row that is already
                        // selected; that tap then returns without changing the map or redrawing.
                        if(listener!=null) {
                            listener.select(position);
                        }
                        if (map.get(position)) {
                            return;
                        }
                        // Clearing every entry before marking the tapped one keeps a single true
                        // value; for example, tapping row 2 while row 0 is selected leaves only
                        // row 2 true and redraws all rows.
                        resetSelectMap();
                        map.put(position, true);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvSelection.setAdapter(adapter);
    }

    private void resetSelectMap() {
        // Only indices 0 to size-1 are written; existing keys are overwritten, not removed.
        for (int i = 0; i < selectionList.size(); i++) {
            map.put(i, false);
        }
    }

    Window dialogWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Reset clears every highlight, including the default first option, and does not
                // notify the listener.
                resetSelectMap();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public void OnClick(MyOnClickListener listener) {
        this.listener = listener;
    }

}
