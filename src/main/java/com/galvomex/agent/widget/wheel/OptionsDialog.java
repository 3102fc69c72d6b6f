/*
 * A bottom-anchored, full-width dialog that lets the user pick strings from a list. In
 * single-choice mode the list is a wheel; in multiple-choice mode it is a list of tappable rows
 * with check marks. The caller passes a view whose tag holds that view's previous selection as a
 * List<String>. setOptionData shows the dialog, drops stale entries from that tag and preloads the
 * working selection in mTempResult. On confirm, the result is written back to the same view's tag
 * and passed to OnSelectListener. This lets one dialog serve several fields, each keeping its own
 * selection. setChoiceMode and setTitle should be called before setOptionData, because onStart
 * reads them when the dialog is shown.
 */
package com.galvomex.agent.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.galvomex.agent.widget.wheel.views.OnWheelChangedListener;
import com.galvomex.agent.widget.wheel.views.OnWheelScrollListener;
import com.galvomex.agent.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialog extends Dialog implements android.view.View.OnClickListener, OnWheelChangedListener
{
    /**
     * Choice-mode values read by onStart and setOptionData. onStart shows the multi-choice layout
     * for any value other than SINGLE_CHOICE.
     */
    public static final int MULTIPLE_CHOICE = 0x1;
    public static final int SINGLE_CHOICE = 0x2;

    private int mChoiceMode = MULTIPLE_CHOICE;

    private WheelView mWheelOption;
    private ListView mListOption;

    private TextView btnSure;
    private TextView btnCancle;
    private TextView txtTitle;

    private OptionTextAdapter mOptionAdapter;

    private MultiTextAdapter mMultiTextAdapter;

    /**
     * Working selection for the current showing. It is cleared and reloaded from the target view's
     * tag on every setOptionData call. In multiple-choice mode, row taps change it directly.
     */
    private List<String> mTempResult = new ArrayList<>();

    private OnSelectListener mOnSelectListener;
    private String mTitle;
    /**
     * The view whose tag supplies the initial selection and receives the confirmed result.
     */
    private View mUpdateView;

    private Context context;
    private Handler mHandler = new Handler();

    public OptionsDialog(Context context)
    {
        super(context, R.style.WheelDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_options);

        mWheelOption = (WheelView) findViewById(R.id.wheel_option);
        mListOption = (ListView) findViewById(R.id.list_option);

        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        mWheelOption.addChangingListener(this);

        mWheelOption.setVisibleItems(5);
        mWheelOption.addScrollingListener(new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
            }
        });

        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);

        Point screenSize = DisplayUtil.getScreenMetrics(context);
        getWindow().getAttributes().width = screenSize.x;
    }

    /**
     * Runs on every show, so a mode or title set between showings takes effect the next time. An
     * empty title leaves the layout's text as it is.
     */
    @Override
    protected void onStart() {
        super.onStart();

        View layoutSingle = findViewById(R.id.layout_single_choice);
        View layoutMulti = findViewById(R.id.layout_multi_choice);

        if (mChoiceMode == SINGLE_CHOICE) {
            layoutSingle.setVisibility(View.VISIBLE);
            layoutMulti.setVisibility(View.GONE);
        } else {
            layoutSingle.setVisibility(View.GONE);
            layoutMulti.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }


    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setChoiceMode(int mode) {
        mChoiceMode = mode;
    }

    /**
     * show() comes first so that onCreate has looked up the wheel and list before the adapters are
     * attached. With null options, the dialog is shown but left without new data.
     */
    public void setOptionData(List<String> options, View v)
    {
        show();

        if (options == null) {
            return;
        }

        if (mUpdateView != v) {
            mUpdateView = v;
        }

        mTempResult.clear();

        // The tag must be a List<String> or null; any other type fails this cast.
        List<String> select =  (List<String>) v.getTag();

        if (select != null) {
            // Removes entries in place from the view's own tag list. After a removal, i is
            // decreased so the element that moved into slot i is checked too. For example, with
            // select [a, x, b] and options [a, b]: at i=1, x is removed, the list becomes [a, b],
            // and i returns to 1 to check b.
            for (int i = 0; i < select.size(); i++) {
                if (!options.contains(select.get(i))) {
                    select.remove(i);
                    i--;
                }
            }

            mTempResult.addAll(select);
        }

        switch (mChoiceMode) {
            case SINGLE_CHOICE:
                // The adapter is created once and after that gets the new list through update,
                // which invalidates the wheel's items.
                if (mOptionAdapter == null) {
                    mOptionAdapter = new OptionTextAdapter(context, options, 0);
                    mWheelOption.setViewAdapter(mOptionAdapter);
                } else {
                    mOptionAdapter.update(options);
                }

                int currentItem = 0;

                // Only the first saved entry matters in single mode. getItemIndex returns 0 when
                // that entry is not in the list, so the wheel falls back to the first option.
                if (mTempResult.size() > 0) {
                    currentItem = mOptionAdapter.getItemIndex(mTempResult.get(0));
                }

                mWheelOption.setCurrentItem(currentItem);
                break;

            case MULTIPLE_CHOICE:
                // The multi-choice adapter only gets the data. Check marks come from mTempResult,
                // which has just been reloaded above.
                if (mMultiTextAdapter == null) {
                    mMultiTextAdapter = new MultiTextAdapter(context, options);
                    mListOption.setAdapter(mMultiTextAdapter);
                } else {
                    mMultiTextAdapter.setDataSource(options);
                }
                break;
        }
    }

    /**
     * List adapter for multiple-choice mode. Each row shows a check icon on the right when its
     * text is in mTempResult, and a tap on the row toggles it.
     */
    private class MultiTextAdapter extends BaseListAdapter<String> {

        Drawable checkedDrawable = mContext.getResources().getDrawable(R.mipmap.checked);
        Drawable normalDrawable = mContext.getResources().getDrawable(R.mipmap.check_normal);

        public MultiTextAdapter(Context mContext, List<String> mDatas) {
            super(mContext, mDatas);

            // setCompoundDrawables draws with the drawable's bounds, so the bounds are set here to
            // the minimum size. Without them the icon would not be sized.
            checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
            normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
        }

        @Override
        public void updateUI(int index) {

        }

        @Override
        public View getView(int position, View cachedView, ViewGroup parent) {
            // A fresh TextView is built on every call and cachedView is ignored, so each row's
            // check state is always read again from mTempResult.
            final TextView textView = new TextView(mContext);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);

            int padding = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(padding, padding,padding,padding);

            textView.setGravity(Gravity.CENTER);

            textView.setTextSize(18);
            textView.setTextColor(mContext.getResources().getColor(R.color.neirong));

            final String text = mDatas.get(position);
            textView.setText(text);

            if (mTempResult.contains(text)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap updates the icon on this row and the shared mTempResult together, so
                    // the row and the confirmed result stay in step.
                    if (mTempResult.contains(text)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempResult.remove(text);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempResult.add(text);
                    }
                }
            });

            return textView;
        }
    }

    /**
     * Moves the wheel adapter's index so it redraws around the new item. Only the single-choice
     * wheel is registered with this listener.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        mOptionAdapter.setCurrentIndex(newValue);
    }

    /**
     * Sets the text size of the adapter's cached item views: 18 for the view whose text equals the
     * given string, 14 for the others.
     */
    public void setTextviewSize(String curriteItemText, OptionTextAdapter wheelAdapter)
    {
        ArrayList<View> arrayList = wheelAdapter.getTestViews();
        int size = arrayList.size();

        for (int i = 0; i < size; i++)
        {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();

            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(18);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(List<String> options, View tv, int choiceMode);
    }

    /**
     * Wheel adapter over a list of strings that uses the item_birth_year layout. With a null list
     * it reports zero items, and an empty list gives empty text.
     */
    private class OptionTextAdapter extends AbstractWheelTextAdapter {

        List<String> list;

        protected OptionTextAdapter(Context context, List<String> list, int currentItem) {
            super(context, R.layout.item_birth_year, 0, currentItem);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        /**
         * Replaces the whole list. Invalidation, not a plain change notice, makes the wheel drop
         * the items it built for the old data.
         */
        public void update(List<String> list) {
            this.list = list;
            notifyDataInvalidatedEvent();
        }

        @Override
        public void setCurrentIndex(int currentIndex) {
            super.setCurrentIndex(currentIndex);
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list != null ? list.size(): 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (list != null && list.size() > 0) {
                return list.get(index);
            }

            return "";
        }

        @Override
        protected Object getItemObject(int index) {
            if (list != null && list.size() > 0) {
                return list.get(index);
            }
            return null;
        }

        @Override
        protected int getItemIndex(Object item) {

            if (list != null && list.contains(item)) {
                return list.indexOf(item);
            }

            return 0;
        }
    }

    /**
     * 设置回调
     * @param onSelectListener
     */
    public void setSelectListener(OnSelectListener onSelectListener)
    {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * 确定点击事件
     */
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the result is built; the wheel and mTempResult can still
        // be read after dismiss.
        if (v == btnSure) {
            dismiss();

            if (mOnSelectListener != null)
            {
                if (mChoiceMode ==  SINGLE_CHOICE) {
                    List<String> res = new ArrayList<>();
                    // Single mode sends a one-element list holding the text at the wheel's current
                    // position.
                    res.add(mOptionAdapter.getItemText(mWheelOption.getCurrentItem()).toString());

                    mUpdateView.setTag(res);
                    mOnSelectListener.onSelect(res, mUpdateView, mChoiceMode);
                } else {
                    List<String> res = new ArrayList<>();
                    // The working list is copied, so the next setOptionData, which clears
                    // mTempResult, does not empty the list already given to the listener or stored
                    // in the tag.
                    res.addAll(mTempResult);

                    // Storing the result on the view lets the next setOptionData for the same view
                    // preselect it. Cancelling skips this, so unconfirmed taps are dropped on the
                    // next showing.
                    mUpdateView.setTag(res);
                    mOnSelectListener.onSelect(res, mUpdateView, mChoiceMode);
                }
            }
        }
        if (v == btnCancle) {
            dismiss();
        }
    }

}
