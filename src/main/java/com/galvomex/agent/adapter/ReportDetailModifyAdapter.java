/*
 * Binds editable report items in a RecyclerView, one card per item with a title, a content field,
 * a score, feedback and an optional remark box. changeData supplies the items and the permission
 * flags, and these flags decide which fields take focus. Each text change and click is passed out
 * through the small callback interfaces together with the item position. The adapter never writes
 * user input back into the list itself. Expanding, saving and toasts are left to whoever registers
 * the callbacks.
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
import java.util.regex.Pattern;

public class ReportDetailModifyAdapter extends RecyclerView.Adapter<ReportDetailModifyAdapter.ViewHolder> {
    /**
     * The list reference is kept as given, and it is replaced whenever changeData is called.
     */
    private Context context;
    private List<ReportDetailResult.DataBean.ItemsBean> list;

    /**
     * ---------------提供区------------------
     */
    //    提供实时更改备注
    GetEtContent getEtContent;

    /**
     * Called with the position and the full remark text after every edit. The bind code calls this
     * and the other callbacks without null checks, so each one must be set before the user can
     * type or click.
     */
    public interface GetEtContent {
        void etContent(int pos, String content);
    }

    public void setGetEtContent(GetEtContent getEtContent) {
        this.getEtContent = getEtContent;
    }

    //    提供分值修改
    GetEtSocres getEtSocres;

    /**
     * Receives the score text after each edit, or "0" when the field is emptied.
     */
    public interface GetEtSocres {
        void etEtSocres(int pos, String content);
    }

    public void setGetEtSocres(GetEtSocres getEtSocres) {
        this.getEtSocres = getEtSocres;
    }

    //    提供反馈修改
    GetEtFeedBack getEtFeedBack;

    /**
     * Receives the feedback text after every edit, including an empty string.
     */
    public interface GetEtFeedBack {
        void etEtFeedBack(int pos, String content);
    }

    public void setGetEtFeedBack(GetEtFeedBack getEtFeedBack) {
        this.getEtFeedBack = getEtFeedBack;
    }

    //    提供数值过大时候的toast提示
    GetToast getGetToast;

    /**
     * Receives the warning text when the score input is not a whole number from 0 to 100.
     */
    public interface GetToast {
        void etGetToast(String tip);
    }

    public void setGetGetToast(GetToast getGetToast) {
        this.getGetToast = getGetToast;
    }

    //  点击提示问号显示pop
    ShowPop mShowPop;

    /**
     * Receives an item's description when its help icon is tapped.
     */
    public interface ShowPop {
        void setmShowPop(String content);
    }

    public void setmShowPop(ShowPop mShowPop) {
        this.mShowPop = mShowPop;
    }

    //  点击展开或收缩条目
    ShowAndHint mShowAndHint;

    /**
     * Receives the position of the tapped header; the adapter does not flip isOpen itself, so the
     * listener must change the data and rebind.
     */
    public interface ShowAndHint {
        void setmShowAndHint(int position);
    }

    public void setmShowAndHint(ShowAndHint mShowAndHint) {
        this.mShowAndHint = mShowAndHint;
    }

    public ReportDetailModifyAdapter(Context context, List<ReportDetailResult.DataBean.ItemsBean> list) {
        this.list = list;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the item use the RecyclerView's
        // layout params without adding it twice.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_modify_report, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * --------update区-------
     */

    private ReportDetailResult.DataBean.PermissionsBean permissionsBeen;
    /**
     * All three flags start false, so every field is read-only until changeData passes in
     * permissions.
     */
    private boolean if_edit_content = false;
    private boolean if_edit_score = false;
    private boolean if_edit_feedback = false;

    //  外部更新
    public void changeData(List<ReportDetailResult.DataBean.ItemsBean> list, ReportDetailResult.DataBean.PermissionsBean permissionsBeen) {
        // permissionsBeen is read at once, so it must not be null; every visible row is then
        // rebound.
        this.list = list;
        this.permissionsBeen = permissionsBeen;
        if_edit_content = permissionsBeen.if_edit_content;
        if_edit_score = permissionsBeen.if_edit_score;
        if_edit_feedback = permissionsBeen.if_edit_feedback;
        notifyDataSetChanged();
    }

    /**
     * Works out whether the EditText can still scroll vertically. Example: content 300 px tall
     * shown in 200 px gives a difference of 100; at scrollY 0 the check 0 < 99 is true.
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
        // Content that exactly fits cannot scroll. Content shorter than the view gives a negative
        // difference, so with scrollY 0 both checks below are false.
        if (scrollDifference == 0) {
            return false;
        }
        // True when already scrolled down, or when not yet within a pixel of the bottom.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Keeps this holder out of the recycle pool, so a holder that got watchers for one
        // position is not handed to another.
        holder.setIsRecyclable(false);
        // pos is used for the tags and the reads below; the callbacks report the bound position
        // parameter.
        final int pos = holder.getLayoutPosition();
        holder.et_content.setTag(pos);
        holder.et_beiZhu.setTag(pos);
        holder.et_score.setTag(pos);
        holder.et_feedback.setTag(pos);
        holder.tv_title.setText(StringUtils.getNoNullString(list.get(pos).name));   //设置标题
        String example = "";    //设置列表内容
        // Builds a summary of the item's types, for example two types A with 2 and B with 3 give
        // "A[2],B[3]"; no types leave it empty.
        if (list.get(pos).types != null && list.get(pos).types.size() > 0) {
            for (int i = 0; i < list.get(pos).types.size(); i++) {
                if (i != list.get(pos).types.size() - 1) {
                    example = example + list.get(pos).types.get(i).name + "[" + list.get(pos).types.get(i).num + "],";
                } else {
                    example = example + list.get(pos).types.get(i).name + "[" + list.get(pos).types.get(i).num + "]";
                }

            }
        }
        // A score of 0 leaves the field empty so that its hint shows.
        if (list.get(pos).scores != 0) {
            holder.et_score.setText(list.get(pos).scores + "");
        }
        if (list.get(pos).approvter_message != null) {
            holder.et_feedback.setText(list.get(pos).approvter_message);
        }
        // A null poster_message clears the remark box instead of leaving old text in it.
        if (list.get(position).poster_message == null) {
            holder.et_beiZhu.setText("");
        } else {
            holder.et_beiZhu.setText(list.get(position).poster_message);
        }
        // isOpen chooses both the body visibility and the arrow icon.
        if (list.get(pos).isOpen) {//设置展开或收缩显示
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_up);
        } else {
            holder.ll_content.setVisibility(View.GONE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_down);
        }
        // The help icon appears only when there is a description to show in the popup.
        if (list.get(pos).description != null) {//设置提示框显示
            holder.rl_help.setVisibility(View.VISIBLE);
        } else {
            holder.rl_help.setVisibility(View.GONE);
        }
//        设置isEditscore
        if (if_edit_score) {
            // With edit permission the score field takes focus and keyboard input; without it the
            // field only displays and shows a different hint.
            holder.et_score.setFocusable(true);
            holder.et_score.setFocusableInTouchMode(true);
            holder.et_score.setHint("请输入分值");
        } else {
            holder.et_score.setFocusable(false);
            holder.et_score.setFocusableInTouchMode(false);
            holder.et_score.setHint("暂无分值");
        }
//        设置if_edit_feedback
        if (if_edit_feedback) {
            // Feedback follows the same rule, driven by if_edit_feedback.
            holder.et_feedback.setFocusable(true);
            holder.et_feedback.setFocusableInTouchMode(true);
            holder.et_feedback.setHint("请输入反馈");
        } else {
            holder.et_feedback.setFocusable(false);
            holder.et_feedback.setFocusableInTouchMode(false);
            holder.et_feedback.setHint("暂无反馈");
        }
        //限制备注edittext只能滑动，解除listview的滑动限制
        holder.et_beiZhu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e("xxxx", "111");
                // The check on the view id makes sure only the remark box is handled.
                if (v.getId() == R.id.et_beiZhu) {
                    //                    判断输入框中内容是否能滑动，若能滑动，父层view不拦截事件
                    if (canVerticalScroll((EditText) v)) {
                        LogUtil.e("xxxx", "222");
                        // While the remark can scroll, the parent list is asked not to take the
                        // touch, and ACTION_UP hands control back.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            LogUtil.e("xxxx", "3333");
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText handle the touch itself, for cursor and
                // scrolling.
                return false;
            }
        });
        //  输入内容回传给外部
        holder.et_score.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pattern accepts whole numbers 0 to 100 with no leading zeros: "100" and "7"
                // pass, "05" and "101" fail and raise the toast; an empty field is exempt.
                if (!Pattern.compile("^(100|[1-9]\\d|\\d)$").matcher(s.toString()).find() && !"".equals(s.toString())) {
                    getGetToast.etGetToast("请输入100以内数值");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty score is reported as "0", so the listener always gets a number string.
                if (s.toString() != null && !s.toString().equals("")) {
                    getEtSocres.etEtSocres(position, s.toString());
                } else {
                    getEtSocres.etEtSocres(position, "0");
                }
            }
        });
        holder.et_feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The feedback text is passed on after every change, even when empty.
                getEtFeedBack.etEtFeedBack(position, s.toString());

            }
        });
        // With no types, et_content is itself the editable remark and the separate remark box is
        // hidden.
        if (example.equals("")) {   //判断是否有分类
            holder.ll_beizhu.setVisibility(View.GONE);
            // The hint here is replaced just below, based on if_edit_content.
            if (list.get(pos).poster_message != null) {
                holder.et_content.setText(list.get(pos).poster_message);
            } else {
                holder.et_content.setHint("请输入备注");
            }
            if (if_edit_content) {
                holder.et_content.setHint("请输入备注");
                holder.et_content.setFocusable(true);
                holder.et_content.setFocusableInTouchMode(true);

            } else {
                holder.et_content.setHint("暂无备注");
                holder.et_content.setFocusable(false);
                holder.et_content.setFocusableInTouchMode(false);
            }
            // The watcher is attached after the text is set, so filling the field during binding
            // does not report back.
            holder.et_content.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEtContent.etContent(position, s.toString());
                }
            });
        } else {
            // With types, et_content shows the read-only summary and remarks move to et_beiZhu,
            // with a character count in tv_number.
            holder.et_content.setText(example);
            holder.ll_beizhu.setVisibility(View.VISIBLE);
            holder.et_beiZhu.setText(list.get(position).poster_message);
            holder.tv_number.setText(holder.et_beiZhu.getText().length() + "");
            if (if_edit_content) {
                holder.et_beiZhu.setHint("请输入备注");
                holder.et_beiZhu.setFocusable(true);
                holder.et_beiZhu.setFocusableInTouchMode(true);
            } else {
                holder.et_beiZhu.setHint("暂无备注");
                holder.et_beiZhu.setFocusable(false);
                holder.et_beiZhu.setFocusableInTouchMode(false);
            }
            // The summary field never takes focus, whatever the permission flags say.
            holder.et_content.setFocusable(false);
            holder.et_content.setFocusableInTouchMode(false);
            holder.et_beiZhu.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each remark change is reported, and the counter shows the new length, "0"
                    // when empty.
                    getEtContent.etContent(position, s.toString());
                    if (s.toString() != null && !s.toString().equals("")) {
                        holder.tv_number.setText(s.length() + "");
                    } else {
                        holder.tv_number.setText("0");
                    }
                }
            });
        }
        //设置说明点击事件
        holder.rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on an item without a description do nothing.
                if (list.get(position).description != null) {
                    mShowPop.setmShowPop(list.get(position).description);
                }

            }
        });
//        设置展开点击事件
        holder.rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; the expanded state shown comes from isOpen on the
                // next bind.
                mShowAndHint.setmShowAndHint(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each child view once by id; the EditTexts stay private to the adapter, and the
     * TextViews are public.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private EditText et_content;
        private EditText et_beiZhu;
        private EditText et_score;
        private EditText et_feedback;
        private RelativeLayout rl_help;
        private RelativeLayout rl_open;
        private RelativeLayout ll_beizhu;
        private LinearLayout ll_content;
        private LinearLayout ll_number;
        public TextView tv_title;
        public TextView tv_arrow;
        public TextView tv_number;

        public ViewHolder(View v) {
            super(v);
            tv_number = (TextView) v.findViewById(R.id.tv_number);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            rl_help = (RelativeLayout) v.findViewById(R.id.rl_help);
            tv_arrow = (TextView) v.findViewById(R.id.tv_arrow);
            et_content = (EditText) v.findViewById(R.id.et_content);
            et_beiZhu = (EditText) v.findViewById(R.id.et_beiZhu);
            et_score = (EditText) v.findViewById(R.id.et_score);
            et_feedback = (EditText) v.findViewById(R.id.et_feedback);
            ll_beizhu = (RelativeLayout) v.findViewById(R.id.ll_beizhu);
            ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
            ll_number = (LinearLayout) v.findViewById(R.id.ll_number);
            rl_open = (RelativeLayout) v.findViewById(R.id.rl_open);
        }
    }

}
