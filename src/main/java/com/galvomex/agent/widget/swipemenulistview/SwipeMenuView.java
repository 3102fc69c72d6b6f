/*
 * Builds a horizontal row with one clickable vertical container per SwipeMenu item, in menu order,
 * and reports clicks to one listener. The constructor gives the containers the view ids 0, 1, 2
 * and so on. onClick passes that id back as the index, so the index a listener gets is the item's
 * position in getMenuItems(). The position field is only stored and returned here, for whoever
 * holds the view.
 */
package com.galvomex.agent.widget.swipemenulistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of menu buttons behind a list row. A click reports the button's index in the menu.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenu mMenu;
    private OnSwipeItemClickListener onItemClickListener;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        // The counter starts at 0 and rises by one per item, so each container's id equals the
        // item's index in the menu list, which onClick relies on.
        int id = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItem(item, id++);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        Context context = getContext();
        LinearLayout parent = new LinearLayout(context);
        parent.setId(id);
        parent.setOrientation(VERTICAL);
        parent.setGravity(Gravity.CENTER);
        // Each button is as wide as its item asks and fills the row's height.
        parent.setLayoutParams(new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);
        // A zero icon resource means no icon, and a null or empty title means no text, so an item
        // may show an icon, a title, both or neither.
        if (item.getIcon() != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIcon());
            parent.addView(icon);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            // A size of zero or less keeps the TextView's default text size.
            if (item.getTitleSize() > 0) {
                title.setTextSize(item.getTitleSize());
            }
            title.setTextColor(item.getTitleColor());
            parent.addView(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped; the id read here is the index assigned in the
        // constructor.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, mMenu, v.getId());
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
