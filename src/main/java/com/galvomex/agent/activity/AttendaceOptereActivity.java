/*
 * Shows a paged list of attendance approval notices in multi-select mode and sends the selected
 * notice ids to the server to mark them read or delete them. init builds the adapter over dataList
 * and requests page 1; each pull-up at the list bottom requests the next page until the current
 * page reaches the total from the last response's pagination. The inner adapter owns the selection
 * as a list of notice ids: the left view fills or clears it, and row or checkbox taps toggle one
 * id at a time. Only rows with an approve entry can be selected. The read and delete buttons copy
 * that selection into idsMsg, and an HTTP 200 with result code 1000 sets result 1 and closes the
 * screen.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.AttendanceNoticeParam;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetAttendanceResult;
import com.galvomex.agent.entity.IdsMsg;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttendaceOptereActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {

    @ViewInject(R.id.list_msg)
    private SwipeMenuListView listView;
    @ViewInject(R.id.im_nonet)
    private ImageView imNoNet;
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * Request body for the batch calls. Its ids list is created in init and refilled from the
     * adapter's selection right before each read or delete request.
     */
    private IdsMsg idsMsg;
    @ViewInject(R.id.tv_reade)
    private TextView readeTv;
    @ViewInject(R.id.tv_delete)
    private TextView deletedTv;
    private MsgRequest msgRequest;
    /**
     * Search filter taken from the launching intent's "param" extra. It is null when the extra is
     * absent and is passed unchanged into every page request.
     */
    private AttendanceNoticeParam mSearchParam;
    /**
     * Page number from the last successful response. With totalErrorPage it stays 0 until the
     * first page arrives, so an early pull-up sees 0 >= 0 and shows the finished footer instead of
     * paging.
     */
    private int currentErrorPage;
    private int totalErrorPage;
    /**
     * Rows from all loaded pages, in order. The same list object is given to the adapter's
     * constructor and later to setDataSource.
     */
    private List<GetAttendanceResult.Data> dataList = new ArrayList<>();
    private NoticeListAdapter noticeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_opterlist_layout);
    }

    @Override
    public void init() {
        super.init();
        idsMsg = new IdsMsg();
        idsMsg.ids = new ArrayList<>();
        // The right view acts as cancel and closes the screen. back is hidden so the left view can
        // serve as the select-all toggle.
        right.setText("取消");
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        msgRequest = new MsgRequest(mContext);
        initAnttendaceSeachParam();
        noticeListAdapter = new NoticeListAdapter(mContext, dataList);
        noticeListAdapter.setIsOpter(true);
        listView.setAdapter(noticeListAdapter);
        postAttendanceNotice(1);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        readeTv.setOnClickListener(this);
        deletedTv.setOnClickListener(this);
        listView.setMyPullUpListViewCallBack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                if (null != noticeListAdapter) {
                    // The label shows what the next press will do, so it is set from the mode
                    // before setAllSelectedMode flips it. Trace from a fresh screen: mode false
                    // gives "全不选", the mode becomes true and setAllSelected adds every row with an
                    // approve entry. The next press shows "全选", flips the mode to false, and
                    // setAllSelected clears the selection.
                    if (noticeListAdapter.getSelectedType()) {
                        left.setText("全选");
                    } else {
                        left.setText("全不选");
                    }
                    noticeListAdapter.setAllSelectedMode();

                    noticeListAdapter.setAllSelected();
                }
                break;
            case R.id.right:
                this.finish();
                break;
            case R.id.tv_reade:
                // The selection is copied into idsMsg.ids, so later taps on the list don't change
                // the ids being sent. An empty selection stops here with a toast and sends
                // nothing.
                idsMsg.ids.clear();
                idsMsg.ids.addAll(noticeListAdapter.getSelected());
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }
                theMsgRead();

                break;
            case R.id.tv_delete:
                // Same guard as the read case: only a non-empty selection reaches the delete
                // request.
                idsMsg.ids.clear();
                idsMsg.ids.addAll(noticeListAdapter.getSelected());
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }

                deleteMsgRead();
                break;
            default:
                break;
        }
    }

    /**
     * Sends idsMsg to the batch read call with a progress dialog up. Only an HTTP 200 with result
     * code 1000 sets result 1 and finishes. Any other reply just hides the dialog and leaves the
     * screen open with the selection intact.
     */
    private void theMsgRead( ) {
        if (null == msgRequest) {

            msgRequest = new MsgRequest(mContext);
        }

        showProgressDialog();
        msgRequest.lotReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                if (e != null) {
                    String msg = e.getMessage();
                }
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        AttendaceOptereActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Same flow as theMsgRead, but against the batch delete call. Every HTTP 200 also toasts the
     * server's message, whether or not the code is 1000.
     */
    private void deleteMsgRead() {
        if (null == msgRequest) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotDeletdReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                if (e != null) {
                    String msg = e.getMessage();
                }
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        AttendaceOptereActivity.this.finish();
                    }
                    AlertToast(httpResponse.result.message);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != noticeListAdapter.mDatas &&
                null != noticeListAdapter.mDatas.get(position).approve) {
            noticeListAdapter.setSingleSelected(position);
        }
    }

    /**
     * Renders each notice row and keeps the selection state. listPos holds the selected notice
     * ids. isAllSelectedMode tells whether every selectable row is selected and drives the left
     * label. isClearSelect decides whether the next setAllSelected call selects all or clears.
     */
    class NoticeListAdapter extends BaseListAdapter<GetAttendanceResult.Data> {

        private boolean isOpter = false;
        private Context mContext;
        private List<String> listPos = new ArrayList<>();
        private boolean isClearSelect=false;

        private boolean isAllSelectedMode=false;


        public NoticeListAdapter(Context context, List<GetAttendanceResult.Data> mDatas) {
            super(context, mDatas);
            this.mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is for rows whose permission allows delete. Type 0 covers all other rows,
            // including rows with no permission object.
            if (null != mDatas.get(position) && null != mDatas.get(position).permission) {
                return mDatas.get(position).permission.if_delete ? 1 : 0;
            }
            return 0;

        }

        /**
         * Only flips the flag. onClick reads it first through getSelectedType to pick the label.
         */
        public void setAllSelectedMode(){
            isAllSelectedMode=!isAllSelectedMode;
        }

        /**
         * Called before each loaded page is handed to the adapter. While all-selected mode is on,
         * the selection is rebuilt from the rows mDatas holds at that moment that have an approve
         * entry, so the mode keeps covering every selectable row.
         */
        public void addAllIds() {
            if(isAllSelectedMode) {
                listPos.clear();
                for (GetAttendanceResult.Data data :mDatas) {
                    if(null!=data.approve) {
                        listPos.add(data.id);
                    }
                }
            }
        }

        /**
         * Clears the selection, then refills it with every row that has an approve entry unless
         * isClearSelect is set. isClearSelect flips on each call, so successive calls alternate
         * between select-all and clear. In the clear case isAllSelectedMode is not touched here;
         * onClick has already flipped it to false.
         */
        public void setAllSelected(){
            listPos.clear();
            if(!isClearSelect) {

                for (GetAttendanceResult.Data data :mDatas) {
                    if(null!=data.approve) {
                        listPos.add(data.id);
                    }
                }
               isAllSelectedMode=true;
            }
            notifyDataSetChanged();
            isClearSelect=!isClearSelect;
        }

        public boolean getSelectedType(){
            return isAllSelectedMode;
        }

        public void setIsOpter(boolean isOpter) {
            this.isOpter = isOpter;
        }

        /**
         * Returns the live list, not a copy. onClick copies it into idsMsg before sending.
         */
        public List<String> getSelected() {

            return listPos;
        }

        /**
         * Toggles one row's id in the selection, then recomputes all-selected mode and the left
         * label from the counts. Example: with 3 rows having an approve entry and 2 selected,
         * tapping the third gives 3 == 3, so the mode turns on and the label becomes "全不选".
         * Tapping any of them again gives 3 != 2, and the label returns to "全选". Positions past
         * the end are ignored.
         */
        public void setSingleSelected(int pos) {
            if (pos <= mDatas.size() - 1) {
                if (null == mDatas.get(pos)) {
                    return;
                } else {
                    String noticeId = mDatas.get(pos).id;
                    // Rows with an empty id are never added, but the count and label below are
                    // still refreshed.
                    if(!TextUtils.isEmpty(noticeId)) {
                        if (listPos.contains(noticeId)) {
                            listPos.remove(noticeId);
                        } else {
                            listPos.add(noticeId);
                        }
                    }
                    notifyDataSetChanged();
                    isAllSelectedMode=false;
                    // All-selected mode and the left label follow whether the selected count
                    // equals the count of rows that have an approve entry.
                    int selectableCount=0;
                    for (GetAttendanceResult.Data data :mDatas) {
                        if(null!=data.approve) {
                            selectableCount++;
                        }
                    }
                    if(selectableCount==listPos.size()){
                       isAllSelectedMode=true;
                        left.setText("全不选");
                    }else{
                        isAllSelectedMode=false;
                        left.setText("全选");
                    }
                    // Matching this to the mode makes the next left press clear when all rows are
                    // selected and select otherwise.
                    isClearSelect=isAllSelectedMode;
                }
            }
        }


        @Override
        public void updateUI(int result) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            GetAttendanceResult.Data.Approve approve = mDatas.get(position).approve;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new holder's fields are filled by xUtils injection from the inflated item
                // layout. The holder is kept as the view's tag for reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anttendance_notice2, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (null != approve) {
                holder.llDateFull.setVisibility(View.VISIBLE);
                holder.llDateNull.setVisibility(View.GONE);


                holder.applyCurStatus.setText(approve.status);
                holder.applyMan.setText(approve.agent_name);
                holder.applyOrg.setText(approve.agent_org);
                // checkedTime shows just HH:mm for a notice created today and yyyy-MM-dd
                // otherwise.
                holder.applyDate.setText(checkedTime(approve.created_at));
                // A non-empty start_time must contain a colon, because the text is cut before the
                // last one. A value ending in 08:30:00 is shown ending in 08:30.
                if (null != approve.start_time && !approve.start_time.equals("")) {
                    holder.applyTime.setText(approve.start_time.substring(0, approve.start_time.lastIndexOf(":")));
                } else {
                    holder.applyTime.setText("");
                }
                holder.applyType.setText(approve.agent_name + "的" + approve.type);
                // Types containing 补卡 show only the single-time block. Other types show begin and
                // end lines with a half-day label.
                if (approve.type.contains("补卡")) {
                    holder.applyLl.setVisibility(View.VISIBLE);
                    holder.beginLl.setVisibility(View.GONE);
                    holder.endLl.setVisibility(View.GONE);
                } else {
                    holder.applyLl.setVisibility(View.GONE);
                    holder.beginLl.setVisibility(View.VISIBLE);
                    holder.endLl.setVisibility(View.VISIBLE);
                    // Half-day labels come from the hour alone. A start at hour 0 is labeled 上午
                    // and any other start hour 下午. An end at hour 23 is labeled 下午 and any other
                    // end hour 上午. On a parse failure the trace is printed and that line's text is
                    // not set.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (null != approve.start_time && !approve.start_time.equals("")) {
                        try {
                            Date date = formatter.parse(approve.start_time);
                            if (date.getHours() == 0) {
                                holder.beginDate.setText(DateUtil.getDateString(date) + " 上午");
                            } else {
                                holder.beginDate.setText(DateUtil.getDateString(date) + " 下午");
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        holder.beginDate.setText("");
                    }
                    if (null != approve.end_time && !approve.end_time.equals("")) {
                        try {
                            Date date = formatter.parse(approve.end_time);
                            if (date.getHours() == 23) {
                                holder.endDate.setText(DateUtil.getDateString(date) + " 下午");
                            } else {
                                holder.endDate.setText(DateUtil.getDateString(date) + " 上午");
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        holder.endDate.setText("");
                    }
                }
                // Sets the status color. For 审批中 and 待审批 rows whose my_status is 待审批, the type
                // line also gets 需要您审批 appended.
                switch (approve.status) {
                    case "审批中":
                        if ("待审批".equals(approve.my_status)) {
                            holder.applyType.setText(approve.agent_name + "的" + approve.type + "需要您审批");
                        }
                        holder.applyCurStatus.setTextColor(getResources().getColor(R.color.door_checked));
                        break;
                    case "已拒绝":
                        holder.applyCurStatus.setTextColor(getResources().getColor(R.color.attendance_card));
                        break;
                    case "已终止":
                        holder.applyCurStatus.setTextColor(getResources().getColor(R.color.attendance_card));
                        break;
                    case "已完结":
                        holder.applyCurStatus.setTextColor(getResources().getColor(R.color.schedule_sk));
                        break;
                    case "待审批":
                        if ("待审批".equals(approve.my_status)) {
                            holder.applyType.setText(approve.agent_name + "的" + approve.type + "需要您审批");
                        }
                        holder.applyCurStatus.setTextColor(getResources().getColor(R.color.door_checked));
                        break;
                    default:
                        break;
                }
                // Outside operate mode, the unread marker shows for 未读 rows. This screen always
                // sets operate mode, so the marker is hidden and the checkbox shown.
                if (!isOpter) {
                    if ("未读".equals(mDatas.get(position).if_read)) {
                        holder.ifRead.setVisibility(View.VISIBLE);
                    } else {
                        holder.ifRead.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Checkbox taps go to setSingleSelected for this position, the same toggle
                    // onItemClick uses. Its notifyDataSetChanged then rebinds the checked state
                    // from listPos below.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSingleSelected(position);
                        }
                    });
                    holder.ifRead.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (listPos.contains(mDatas.get(position).id)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            } else {
                holder.applyDate.setText(mDatas.get(position).created_at);
                holder.llDateFull.setVisibility(View.GONE);
                holder.llDateNull.setVisibility(View.VISIBLE);
                holder.applyType.setText("无数据");
                holder.ifRead.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.notice_type)
            TextView applyType;
            @ViewInject(R.id.apply_date)
            TextView applyDate;
            @ViewInject(R.id.img_if_read)
            ImageView ifRead;
            @ViewInject(R.id.current_checked)
            CheckBox checkBox;
            @ViewInject(R.id.apply_ll)
            LinearLayout applyLl;
            @ViewInject(R.id.begin_ll)
            LinearLayout beginLl;
            @ViewInject(R.id.end_ll)
            LinearLayout endLl;
            @ViewInject(R.id.apply_current_status)
            TextView applyCurStatus;
            @ViewInject(R.id.apply_man)
            TextView applyMan;
            @ViewInject(R.id.apply_org)
            TextView applyOrg;
            @ViewInject(R.id.apply_time)
            TextView applyTime;
            @ViewInject(R.id.bingin_time)
            TextView beginDate;
            @ViewInject(R.id.end_time)
            TextView endDate;
            @ViewInject(R.id.ll_date_full)
            LinearLayout llDateFull;
            @ViewInject(R.id.ll_date_null)
            LinearLayout llDateNull;
            @ViewInject(R.id.hint_begin_time)
            TextView beginTimeHint;
            @ViewInject(R.id.hint_end_time)
            TextView endTimeHint;
            @ViewInject(R.id.hint_buka)
            TextView bukaHint;


        }
    }

    /**
     * Loads one page of notices for mSearchParam. Page 1 replaces dataList and later pages append,
     * then either the empty image or the list is shown depending on whether any rows exist.
     */
    private void postAttendanceNotice(final int curErrorPage) {
        if (null == msgRequest) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.postAttendanceMsg(curErrorPage, mSearchParam, GetAttendanceResult.class, new OkHttpCallback<GetAttendanceResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // An exception message equal to the fixed text 网络不可用,请检查网络 is shown as is; any
                // other failure shows the generic network error. The toast takes its context from
                // BMapManager rather than the activity.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(HttpResponse<GetAttendanceResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The page counters come from the response's pagination, which
                    // scrollBottomState compares to decide whether more pages exist.
                    currentErrorPage = httpResponse.result.meta.pagination.current_page;
                    totalErrorPage = httpResponse.result.meta.pagination.total_pages;
                    if (currentErrorPage == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(httpResponse.result.data);
                    // init creates the adapter before the first request, so the else branch is the
                    // one normally taken. addAllIds runs before setDataSource so that an active
                    // all-selected mode rebuilds the selection before the rows are redisplayed.
                    if (noticeListAdapter == null) {
                        noticeListAdapter = new NoticeListAdapter(mContext, dataList);
                        noticeListAdapter.setIsOpter(true);
                        listView.setAdapter(noticeListAdapter);
                    } else {
                        noticeListAdapter.addAllIds();
                        noticeListAdapter.setDataSource(dataList);
                    }
                    if (dataList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        imNoNet.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        imNoNet.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }
        });
    }


    private void initAnttendaceSeachParam() {

        mSearchParam = (AttendanceNoticeParam) this.getIntent().getSerializableExtra("param");
    }

    @Override
    public void scrollBottomState() {
        if (!(OkHttpUtil.checkNet(mContext))) {
            empty.setVisibility(View.GONE);
            imNoNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            if (currentErrorPage >= totalErrorPage) {
                listView.setFinishFooter();
            } else {
                listView.setResetFooter();
                postAttendanceNotice(currentErrorPage + 1);

            }
        }
    }

    /**
     * Formats created_at for the row. A value on the same calendar day as now gives zero-padded
     * HH:mm; hour 9 and minute 5 give 09:05. Any other day gives yyyy-MM-dd via DateUtil.getDate.
     * If created_at doesn't parse as yyyy-MM-dd HH:mm:ss, it is returned unchanged.
     */
    private String checkedTime(String createdAt) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String nowTime = formatter.format(new Date());
        try {
            Date date = formatter.parse(createdAt);
            Date now = formatter.parse(nowTime);

            // Year, month and day of month decide whether it is the same day; the day-of-week
            // check always agrees once those match.
            if (now.getYear() == date.getYear() &&
                    now.getMonth() == date.getMonth() &&
                    now.getDay() == date.getDay() &&
                    now.getDate() == date.getDate()) {
                int hours = date.getHours();
                int minutes = date.getMinutes();
                return (hours >= 0 && hours <= 9 ? ("0" + hours + ":") : (hours + ":")) + (minutes >= 0 && minutes <= 9 ? ("0" + minutes) : (minutes + ""));
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = DateUtil.getDate(createdAt);
                createdAt = dateFormat.format(date1);
                LogUtil.i("applyTime", createdAt);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createdAt;
    }
}
