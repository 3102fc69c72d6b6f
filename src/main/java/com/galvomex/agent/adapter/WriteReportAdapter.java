/*
 * Binds report items to expandable RecyclerView rows: the title, the item's types joined as text,
 * a read-only score and reviewer message, and one editable remark field. Text typed into that
 * field goes out through GetEtContent with the row position. A click on the help area passes the
 * item's description to ShowPop, and a click on the header passes the position to ShowAndHint.
 * These three receivers are set from outside and are called without a null check, so they must be
 * set before the user acts.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.ReportDetailResult;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.StringUtils;

import java.util.List;

/**
 * @use 报告填写
 */
public class WriteReportAdapter extends RecyclerView.Adapter<WriteReportAdapter.ViewHolder> {

    private Context context;
    private List<ReportDetailResult.DataBean.ItemsBean> list;

    GetEtContent getEtContent;

    public WriteReportAdapter(Context context, List<ReportDetailResult.DataBean.ItemsBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_write_report, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void changeData(List<ReportDetailResult.DataBean.ItemsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so it is not handed to another position while it
        // still carries the tags and text watchers set below.
        holder.setIsRecyclable(false);

        // Tags every EditText with this row's position; the watchers compare the tag with position
        // before reporting.
        final int layoutPosition = holder.getLayoutPosition();
        holder.et_content.setTag(layoutPosition);
        holder.et_beiZhu.setTag(layoutPosition);
        holder.et_score.setTag(layoutPosition);
        holder.et_feedback.setTag(layoutPosition);

        holder.tv_title.setText(StringUtils.getNoNullString(list.get(layoutPosition).name));
        // Joins the types as name[num] separated by commas, so types A with 2 and B with 3 give
        // "A[2],B[3]". When there are no types the string stays empty, and that selects the
        // free-remark layout further down.
        String typesName = "";
        if (list.get(layoutPosition).types != null && list.get(layoutPosition).types.size() > 0) {
            for (int i = 0; i < list.get(layoutPosition).types.size(); i++) {
                if (i != list.get(layoutPosition).types.size() - 1) {
                    typesName += list.get(layoutPosition).types.get(i).name + "[" + list.get(layoutPosition).types.get(i).num + "],";
                } else {
                    typesName += list.get(layoutPosition).types.get(i).name + "[" + list.get(layoutPosition).types.get(i).num + "]";
                }
            }
        }

        if (list.get(layoutPosition).isOpen) {
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_up);
        } else {
            holder.ll_content.setVisibility(View.GONE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_down);
        }

        // A score of 0 shows as an empty field instead of "0".
        if (list.get(layoutPosition).scores != 0) {
            holder.et_score.setText(list.get(layoutPosition).scores + "");
        } else {
            holder.et_score.setText("");
        }

        if (list.get(layoutPosition).approvter_message != null) {
            holder.et_feedback.setText(list.get(layoutPosition).approvter_message);
        } else {
            holder.et_feedback.setText("");
        }

        if (list.get(layoutPosition).description != null) {
            holder.rl_help.setVisibility(View.VISIBLE);
        } else {
            holder.rl_help.setVisibility(View.GONE);
        }

        if (list.get(position).poster_message != null) {
            holder.et_beiZhu.setText(list.get(position).poster_message);
        } else {
            holder.et_beiZhu.setText("");
        }

        // Score and feedback are display-only in every row.
        holder.et_score.setFocusable(false);
        holder.et_score.setFocusableInTouchMode(false);
        holder.et_feedback.setFocusable(false);
        holder.et_feedback.setFocusableInTouchMode(false);

        // When the remark box has text to scroll, the list is asked not to intercept touches, so a
        // drag scrolls the box instead of the list; on ACTION_UP interception is allowed again.
        // Returning false leaves the event to the EditText itself.
        holder.et_beiZhu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((v.getId() == R.id.et_beiZhu && canVerticalScroll((EditText) v))) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Without types, et_content holds the remark (poster_message) and is editable, and the
        // separate remark row is hidden. With types, et_content shows the joined types read-only
        // and et_beiZhu takes the remark.
        if (typesName.equals("")) {
            LogUtil.e("position", layoutPosition + "");
            holder.ll_beizhu.setVisibility(View.GONE);
            if (list.get(layoutPosition).poster_message != null) {
                holder.et_content.setText(list.get(layoutPosition).poster_message);
            } else {
                holder.et_content.setHint("请输入备注");
            }
            holder.et_content.setFocusable(true);
            holder.et_content.setFocusableInTouchMode(true);

            holder.et_beiZhu.setFocusable(false);
            holder.et_beiZhu.setFocusableInTouchMode(false);

            holder.et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    LogUtil.e("-----------", "et_content");
                    // Reports only changes made while the field has focus and still carries this
                    // row's position. Text set during binding, when the field has no focus, is not
                    // sent back as an edit.
                    if ((int)holder.et_content.getTag() == position && holder.et_content.hasFocus()) {
                        getEtContent.etContent(position, s.toString());
                    }
                }
            });
        } else {
            LogUtil.e("position2222222222", layoutPosition + "");
            holder.et_content.setText(typesName);
            holder.ll_beizhu.setVisibility(View.VISIBLE);
            holder.et_content.setFocusable(false);
            holder.et_content.setFocusableInTouchMode(false);
            holder.et_beiZhu.setFocusable(true);
            holder.et_beiZhu.setFocusableInTouchMode(true);

            holder.et_beiZhu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    LogUtil.e("-----------", "et_beiZhu");
                    // Uses the same check as the free-remark watcher; both modes report through
                    // etContent with the row position.
                    if ((int)holder.et_beiZhu.getTag() == position && holder.et_beiZhu.hasFocus()) {
                        getEtContent.etContent(position, s.toString());
                    }
                }
            });
        }

        holder.rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help area is visible only when description is non-null, so a click normally
                // passes a real string.
                mShowPop.setmShowPop(list.get(position).description);
            }
        });

        holder.rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing here changes isOpen; the row only expands or collapses after isOpen
                // changes and the row is bound again.
                mShowAndHint.setmShowAndHint(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == list ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private EditText et_score, et_feedback, et_beiZhu, et_content;
        private LinearLayout ll_beizhu, ll_content;
        private RelativeLayout rl_help, rl_open;
        public TextView tv_title, tv_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            rl_help = (RelativeLayout) itemView.findViewById(R.id.rl_help);
            tv_arrow = (TextView) itemView.findViewById(R.id.tv_arrow);
            et_content = (EditText) itemView.findViewById(R.id.et_content);
            et_beiZhu = (EditText) itemView.findViewById(R.id.et_beiZhu);
            et_score = (EditText) itemView.findViewById(R.id.et_score);
            et_feedback = (EditText) itemView.findViewById(R.id.et_feedback);
            ll_beizhu = (LinearLayout) itemView.findViewById(R.id.ll_beizhu);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            rl_open = (RelativeLayout) itemView.findViewById(R.id.rl_open);
        }
    }

    public interface GetEtContent {
        void etContent(int position, String s);
    }

    public void setGetEtContent(GetEtContent getEtContent) {
        this.getEtContent = getEtContent;
    }

    ShowPop mShowPop;

    public interface ShowPop {
        void setmShowPop(String str);
    }

    public void setmShowPop(ShowPop mShowPop) {
        this.mShowPop = mShowPop;
    }

    ShowAndHint mShowAndHint;

    public interface ShowAndHint {
        void setmShowAndHint(int position);
    }

    public void setmShowAndHint(ShowAndHint mShowAndHint) {
        this.mShowAndHint = mShowAndHint;
    }

    /**
     * Works out whether the box can scroll either way. The content height from its Layout, minus
     * the visible height inside the compound padding, gives the scroll range. With a 300 px
     * layout, a 120 px view and 10+10 padding the range is 200, so scrollY 0 gives true because 0
     * < 199. Equal heights give false. Content shorter than the box gives a negative range, and
     * then scrollY 0 also yields false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
