/*
 * Shows one client record, fetched by the "id" intent extra, and lets the agent act on it:
 * bookmark it, edit it, report it, browse and add follow-ups, book appointments and call the
 * client's numbers. init checks the network and calls getClientInfo. On success, initClientInfo
 * fills the views and checkCkdhAndCkfy may raise a non-cancelable follow-up dialog. The fields
 * clientDetailData and mCommonOptions are filled asynchronously and read by most click handlers. A
 * phone-state listener lives between onResume and onPause; when a call ends, the isCall/bundle
 * pair or the calltrace flag decides which follow-up screen opens. Every popup window is built
 * lazily on first use and then reused.
 */
package com.galvomex.agent.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.ClientJointAdapter;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.SupportGridviewApapter;
import com.galvomex.agent.adapter.TrackTypeListAdapter;
import com.galvomex.agent.entity.AddFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.entity.ClientCollectResult;
import com.galvomex.agent.entity.ClientDetail;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.HouseInfo;
import com.galvomex.agent.entity.JointClientBean;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.Supporting;
import com.galvomex.agent.entity.TrackType;
import com.galvomex.agent.entity.XuNiHaoResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.CallMobileDialog;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CkdhTraceDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * @描述 客源详情
 */
public class ClientDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MobileListAdapter.EventCallBack {
    /**
     * xUtils fills each ViewInject field with the view that has the given id in
     * activity_clientdetail, so these ids must exist in that layout.
     */
    @ViewInject(R.id.report)
    private ImageView report;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.edit)
    private ImageView edit;
    /**
     * Package-private, unlike its neighbours. Android toggles its checked state before the click
     * reaches onClick, and collect() sets it back from book_mark whenever the server does not
     * confirm the change.
     */
    @ViewInject(R.id.cb_collect)
    CheckBox mCbCollect;
    @ViewInject(R.id.maincontent)
    private LinearLayout maincontent;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.uuid)
    private TextView uuid;
    @ViewInject(R.id.sale)
    private ImageView sale;
    @ViewInject(R.id.rent)
    private ImageView rent;
    @ViewInject(R.id.isUrgent)
    private ImageView isUrgent;
    @ViewInject(R.id.isFullmount)
    private ImageView isFullmount;
    @ViewInject(R.id.isSubway)
    private ImageView isSubway;
    @ViewInject(R.id.isHeZuo)
    private ImageView isHeZuo;
    /**
     * less and more form one toggle for the description. After initClientInfo measures the text,
     * at most one of them is visible at a time.
     */
    @ViewInject(R.id.less)
    private ImageView less;
    @ViewInject(R.id.more)
    private ImageView more;
    @ViewInject(R.id.isSchoolDistrict)
    private ImageView isSchoolDistrict;
    @ViewInject(R.id.isPublic)
    private ImageView isPublic;
    @ViewInject(R.id.isNotCheck)
    private ImageView isNotCheck;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.room)
    private TextView room;
    @ViewInject(R.id.use)
    private TextView use;
    @ViewInject(R.id.level)
    private TextView level;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.direction)
    private TextView direction;
    @ViewInject(R.id.district)
    private TextView district;
    @ViewInject(R.id.decoration)
    private TextView decoration;
    @ViewInject(R.id.floor)
    private TextView floor;
    @ViewInject(R.id.comefrom)
    private TextView comefrom;
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.date1)
    private TextView date1;
    @ViewInject(R.id.date2)
    private TextView date2;
    @ViewInject(R.id.statue)
    private TextView statue;
    @ViewInject(R.id.des)
    private TextView des;
    @ViewInject(R.id.layout_des)
    private LinearLayout layout_des;
    /**
     * Follow-up history. Its rows come from GenjinAdapter over the list field.
     */
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.re_title)
    private RelativeLayout re_title;
    @ViewInject(R.id.call)
    private TextView call;
    @ViewInject(R.id.appoint)
    private TextView appoint;
    @ViewInject(R.id.track)
    private TextView track;
    @ViewInject(R.id.layout_supporting)
    private LinearLayout layout_supporting;

    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;

    @ViewInject(R.id.gotrackrecord)
    private LinearLayout gotrackrecord;

    @ViewInject(R.id.ll_track)
    private FrameLayout ll_track;

    @ViewInject(R.id.ll_joint)
    private LinearLayout ll_joint;
    @ViewInject(R.id.layout_joint)
    private LinearLayout layout_joint;
    @ViewInject(R.id.ll_tags)
    private LinearLayout ll_tags;
    @ViewInject(R.id.listview_joint)
    private NoScrollListView listview_joint;

    /**
     * Made visible only when init finds no network. In that case no request is sent and
     * maincontent stays GONE.
     */
    @ViewInject(R.id.im_nonet)
    private ImageView imNonet;

    /**
     * Created together with mobilePopupWindow. Its height is adjusted on every showMobilePop to
     * fit the number of phone entries.
     */
    private ListView mobileListView;
    /**
     * Created once, on the first showMobilePop. Later calls refill its data source in place, and
     * showPhoneCallSelect and lookMobile read its current item through getPositionItem.
     */
    private MobileListAdapter mobileListAdapter;
    private PopupWindow mobilePopupWindow;  //联系电话弹框
    private PopupWindow mTrackPopupWindow;  //跟进弹框
    private PopupWindow mAppointPopupWindow;    //预约弹框
    private PopupWindow mCallPopupWindow;  //选择呼叫线路弹框
    private PopupWindow lineNoticeWindow; //提示框

    /**
     * Read from the "id" extra, and 0 when the extra is missing. It keys the detail fetch, edit
     * and report, and showCkdhDialog compares it with each pending entry's id.
     */
    private int clientID;
    /**
     * Null until the first successful getClientInfo, then replaced by each refresh. Nearly every
     * handler below dereferences it.
     */
    private ClientDetail.Data clientDetailData;
    /**
     * Points at the traces of the last render that had any. GenjinAdapter and onItemClick index
     * into it by row position.
     */
    private List<ClientDetail.Data.TracesBean> list;
    private ClientRequest clientRequest;
    private TrackRequest trackRequest;
    private HouseRequest mHouseRequest;

    /**
     * One list reused across refreshes. initClientInfo clears and refills it so the grid adapter
     * can keep the same list object.
     */
    private List<Supporting> supportingList = new ArrayList<Supporting>();
    /**
     * This field has the same name as its class, so inside this activity the bare name
     * SupportGridviewApapter means the field, as in the null test in initClientInfo.
     */
    private SupportGridviewApapter SupportGridviewApapter;

    private mBroadcastReceiver mBroadcastReceiver;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    /**
     * Holds the two call-line choices, GH and XNH, added when the call popup is first built. The
     * popup's item clicks look up the chosen type here.
     */
    private List<TrackType> callSelectType = new ArrayList<>();
    /**
     * 1 by default. showMobileDialog stores the server's if_trace value here. A value of 0 makes
     * the idle-call handler open a CKDH follow-up and then reset the field to 1.
     */
    private int calltrace = 1;
    /**
     * Set when a tracked call is started, either two-way callback or direct dial. The idle handler
     * consumes it together with bundle.
     */
    private boolean isCall = false;
    /**
     * Call context for CallTraceActivity: toable_type, toable_id, orderId and callId. call() and
     * showMobileDialog replace it, and the idle handler clears it to null after handing it on.
     */
    private Bundle bundle;
    private CallRequest callRequest;
    /**
     * Option lists for the appointment and follow-up popups. It is null until loaded from
     * preferences or the network. While it is null, those buttons only start a load and show
     * nothing.
     */
    private CommonOptions mCommonOptions;

    /**
     * Countdown for the virtual-number notice. getXunihao cancels the old one before creating the
     * next, so only one runs at a time.
     */
    private TimeCount tc;
    private TextView timeOut;
    private ImageView lineCallImg;
    /**
     * Number dialled by the notice window's call icon. It is overwritten by every
     * showLine2NoticeWindow.
     */
    private String linePhone; //虚拟号

    /**
     * Only sets the layout. Field setup and listeners live in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientdetail);
    }

    @Override
    public void init() {
        super.init();
        report.setVisibility(View.VISIBLE);
        // Hidden until a detail response arrives, so an empty form is never shown.
        maincontent.setVisibility(View.GONE);
        clientID = getIntent().getIntExtra("id", 0);

        // The listener is only attached while the activity is resumed; see onResume and onPause.
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        mHouseRequest = new HouseRequest(mContext);
        clientRequest = new ClientRequest(mContext);
        callRequest = new CallRequest(mContext);

        LogUtil.d("detail_dbg", "ClientID: " + clientID);

        // With no network nothing is requested: content stays hidden, the no-network image is
        // shown and mCommonOptions remains null.
        if (OkHttpUtil.checkNet(this)) {    //网络正常
            getClientInfo();
            // The flag defaults to true, so options are fetched unless it was stored as false.
            // Otherwise the copy that getOptionsData cached under "common_option" is read back.
            if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {   //取出公共配置信息
                getOptionsData();
            } else {
                mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            }
        } else {
            imNonet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void registerEvents() {
        // Every click goes to onClick below, which dispatches on the view id.
        report.setOnClickListener(this);
        ll_joint.setOnClickListener(this);
        back.setOnClickListener(this);
        mCbCollect.setOnClickListener(this);
        gotrackrecord.setOnClickListener(this);
        track.setOnClickListener(this);
        more.setOnClickListener(this);
        less.setOnClickListener(this);
        call.setOnClickListener(this);
        appoint.setOnClickListener(this);
        // 长按预约：填写预约内容（ClientAppointActivity）
        appoint.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed. The gesture is then handled as
                // an ordinary press, which reaches the permission check in onClick.
                if (clientDetailData == null || !clientDetailData.permissions.if_schedule) return false;
                Bundle b = new Bundle();
                // The client id goes in as a string here. showAppointWindow stores it as an int
                // under the same key.
                b.putString("clientId", clientDetailData.id + "");
                b.putString("clientUuid", clientDetailData.uuid);
                b.putString("category", clientDetailData.type);
                b.putString("type", "DK");
                b.putString("name", "预约带看");
                startActivity(new Intent(mContext, ClientAppointActivity.class).putExtra("bundle", b));
                return true;
            }
        });
        edit.setOnClickListener(this);
        listview.setOnItemClickListener(this);

        // Any "CLIENT_JOINT" broadcast reloads the detail. The receiver is unregistered in
        // onDestroy.
        mBroadcastReceiver = new mBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLIENT_JOINT");
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list field directly, since GenjinAdapter's getItem returns null.
        // "DK" traces open LookHouseDetailActivity and all other types open TrackDetailActivity;
        // both receive the trace id.
        if ("DK".equals(list.get(position).type)) {
            startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", list.get(position).id));
        } else {
            startActivity(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", list.get(position).id));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.report:   //举报
                // The report screen needs the uuid, so nothing happens before the detail has
                // loaded. Request code 4 makes onActivityResult show the returned message.
                if (clientDetailData == null) return;
                startActivityForResult(new Intent(mContext, ReportErrorClientActivity.class)
                        .putExtra("id", clientID).putExtra("uuid", clientDetailData.uuid), 4);
                break;
            case R.id.edit: //编辑
                // Checked before leaving the screen. The edit screen's result comes back on
                // request code 1, and result 2 triggers a reload.
                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }
                startActivityForResult(new Intent(mContext, ModifyClientActivity.class)
                        .putExtra("id", clientID), 1);
                break;
            case R.id.cb_collect:   //收藏
                // By the time this runs the checkbox has already flipped. collect() asks the
                // server to toggle the bookmark and reconciles the box with the answer.
                collect();
                break;
            case R.id.ll_joint: //联名
                startActivity(new Intent(this, JointClientActivity.class)
                        .putExtra("client_id", clientDetailData.id)
                        .putExtra("client_uuid", clientDetailData.uuid));
                break;
            case R.id.more: //加载更多
                // 100 lines stands in for an unclamped description; less restores the 3-line
                // clamp.
                des.setMaxLines(100);
                more.setVisibility(View.GONE);
                less.setVisibility(View.VISIBLE);
                break;
            case R.id.less: //收回
                des.setMaxLines(3);
                more.setVisibility(View.VISIBLE);
                less.setVisibility(View.GONE);
                break;
            case R.id.call: //打电话
                showMobilePop();
                break;
            case R.id.appoint:  //预约
                // Permission is checked first, then options. When options are missing the click
                // only starts getOptionsData, and the popup appears on a later tap once they have
                // arrived.
                if (!clientDetailData.permissions.if_schedule) {
                    showAlernDialog(clientDetailData.permissions.if_schedule_message);
                    break;
                }
                if (mCommonOptions == null) {
                    getOptionsData();
                    break;
                }
                showAppointWindow();
                break;
            case R.id.track:
                // Same order as the appointment case: permission message first, then load the
                // options if needed, and only then the follow-up popup.
                if (!clientDetailData.permissions.if_trace) {    //若没有权限
                    showAlernDialog(clientDetailData.permissions.if_trace_message);
                    break;
                }
                if (mCommonOptions == null) {
                    getOptionsData();
                    break;
                }
                showTrackWindow();  //显示跟进Window
                break;
            case R.id.gotrackrecord:    //跟进记录

                // Request code 2 makes onActivityResult reload the detail when the record screen
                // returns result 2.
                if (clientDetailData.permissions.if_view_trace) {
                    startActivityForResult(new Intent(mContext, TrackRecordActivity.class)
                                    .putExtra("sponsor", "clients")
                                    .putExtra("client_id", clientDetailData.id)
                                    .putExtra("from", 2)
                                    .putExtra("type", ""),
                            2);
                } else {
                    showAlernDialog(clientDetailData.permissions.if_view_trace_message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the bookmark on the server. A change counts as confirmed only when the 200 response
     * message contains one of the two success phrases. Then book_mark flips to match the checkbox
     * and setResult(3) tells the caller. Example: book_mark is 1, the tap unchecks the box, and
     * the message contains "取消收藏"; book_mark becomes 0. Any other outcome puts the checkbox back
     * to what book_mark says.
     */
    public void collect() {
        clientRequest.collectClient(clientDetailData.id, ClientCollectResult.class, new OkHttpCallback<ClientCollectResult>() {
            @Override
            public void onResponse(HttpResponse<ClientCollectResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.data.message);
                    // A 200 response is not enough on its own; the message text decides success. A
                    // null message goes to the restore branch.
                    if (null != httpResponse.result.data.message &&
                            (httpResponse.result.data.message.contains("收藏成功")
                                    || httpResponse.result.data.message.contains("取消收藏"))) {
                        setResult(3);
                        if (clientDetailData.book_mark == 1) {
                            clientDetailData.book_mark = 0;
                        } else {
                            clientDetailData.book_mark = 1;
                        }
                    } else { // 还原状态
                        if (clientDetailData.book_mark == 1) {
                            mCbCollect.setChecked(true);
                        } else {
                            mCbCollect.setChecked(false);
                        }
                    }
                } else {
                    // For non-200 codes the server message is shown and the box is reset, exactly
                    // as on the restore branch.
                    AlertToast(httpResponse.result.message);
                    if (clientDetailData.book_mark == 1) {
                        mCbCollect.setChecked(true);
                    } else {
                        mCbCollect.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the exception text is shown and the box is reset.
                AlertToast(e.getMessage());
                if (clientDetailData.book_mark == 1) {
                    mCbCollect.setChecked(true);
                } else {
                    mCbCollect.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering reports the current call state right away. So returning to this screen after
        // a call delivers CALL_STATE_IDLE, and the listener can act on isCall or calltrace.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // Stops call-state callbacks while the screen is not in front.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }


    /**
     * Result 2 from a child screen means something changed. Codes 1, 2 and 3 reload the detail.
     * Code 1 also passes result 2 on to the caller, and code 4 shows the report confirmation.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("detail_dbg", "requestCode:  " + requestCode + "  resultCode:  " + resultCode);
        // 从子页面返回数据
        switch (requestCode) {
            case 1: //修改客源返回，需要更新数据
                if (resultCode == 2) {
                    getClientInfo();
                    // Passes the edit result on, so the screen that opened this one learns the
                    // client changed.
                    setResult(resultCode);//修改完成后传值回去
                }
                break;
            case 2:  //查看跟进记录,修改状态后返回，需要更新数据
                if (resultCode == 2) {
                    getClientInfo();
                }
                break;
            case 3:    //普通跟进
                // Code 3 comes from the follow-up screens started in showTrackWindow.
                if (resultCode == 2) {
                    getClientInfo();
                }
                break;
            case 4://举报客源
                if (resultCode == 2) {
                    // The report screen returns its message in the "message" extra together with
                    // result 2.
                    AlertToastView(R.mipmap.icon_tick, data.getStringExtra("message"));
                }
                break;

            default:
                break;
        }
    }

    // 获取客源详细信息
    private void getClientInfo() {
        // The progress dialog is hidden on every path below, including the checkCode early return.
        showProgressDialog();
        clientRequest.getClientDetail(clientID, ClientDetail.class, new OkHttpCallback<ClientDetail>() {
            @Override
            public void onResponse(HttpResponse<ClientDetail> httpResponse) {
                hideProgressDialog();
                // checkCode runs first; when it returns false, nothing here changes, not even the
                // visibility of the content.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Order matters: the data is stored before rendering, and rendering happens
                    // before checkCkdhAndCkfy reads the same object.
                    clientDetailData = httpResponse.result.data;
                    maincontent.setVisibility(View.VISIBLE);
                    initClientInfo();
                    checkCkdhAndCkfy();
                } else {
                    AlertToast(getString(R.string.network_error));
                    maincontent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it is exactly the network-unavailable
                // message. Any other failure gets the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                maincontent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 检测是否有未录入跟进的查看电话
     */
    private void checkCkdhAndCkfy() {
        // Runs after every successful load. It does nothing unless the server enabled the CKDH
        // follow-up config and sent at least one pending entry.
        if (clientDetailData == null) return;
        if (!clientDetailData.if_ckdh_trace_config || clientDetailData.unckdh_uuids == null || clientDetailData.unckdh_uuids.size() <= 0)
            return;
        // trackRequest is created only here, and showCkdhDialog relies on it for the submit
        // request.
        trackRequest = new TrackRequest(mContext);
        showCkdhDialog();
    }

    /**
     * 提交查看电话跟进
     */
    private void showCkdhDialog() {
        // Always works on the head of the pending list. The dialog cannot be cancelled, so the
        // user must submit a follow-up before continuing. Example: pending [id 7, id 9] on client
        // 9. Submitting id 7 removes it and shows id 9. Submitting id 9 matches clientID, so the
        // whole detail reloads and the server's fresh list decides whether to ask again.
        final HouseInfo.Unckdh unckdh = clientDetailData.unckdh_uuids.get(0);
        String message = "请补充录入跟进" + "\n" +
                "客源编号:" + unckdh.uuid + "\n" +
                "跟进类型:查看电话" + "\n" +
                "查看时间:" + unckdh.last_log_at;
        CkdhTraceDialog.Builder builder = new CkdhTraceDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(null);
        builder.setMessage(message);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String inputStr = ((CkdhTraceDialog) dialog).getInputTxt();
                // Counts characters, so 7 characters or fewer is rejected. The handler then
                // returns without dismissing, and the dialog stays open for more input.
                if (inputStr.length() < 8) {
                    AlertToast("备注内容至少为8个字");
                    return;
                }
                AddFollow addFollow = new AddFollow();
                addFollow.description = inputStr;
                addFollow.type = "CKDH";
                addFollow.trackable_type = "clients";
                // The follow-up is filed against the pending entry's id, which may belong to a
                // client other than the one on screen.
                addFollow.trackable_id = Integer.toString(unckdh.id);
                addFollow.inviterable_type = "sources";
                addFollow.inviterable_id = null;
                showProgressDialog();
                trackRequest.addFollow(addFollow, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                        hideProgressDialog();
                        // On any non-200 reply the dialog stays up and the entry stays in the
                        // list, so the user can submit again.
                        if (httpResponse.response.code() == 200) {
                            AlertToast("提交跟进成功");
                            dialog.dismiss();
                            // Removed only after the server accepted it, so a failed submit never
                            // loses the entry.
                            clientDetailData.unckdh_uuids.remove(0);
                            if (clientID == unckdh.id) {
                                getClientInfo();
                            } else {
                                if (clientDetailData.unckdh_uuids.size() > 0) {
                                    showCkdhDialog();
                                }
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });

            }
        });
        builder.create().show();
    }

    //展示详细信息
    private void initClientInfo() {
        // Runs after every successful fetch. Most branches therefore set both the shown and the
        // hidden state, overriding what an earlier render left behind.
        if (!clientDetailData.permissions.if_edit) {  //是否显示编辑功能
            edit.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.VISIBLE);
        }
        // 初始化操作按钮是否显示
        call.setTextColor(getResources().getColor(R.color.grayfont));
        call.setBackgroundColor(getResources().getColor(R.color.white));
        call.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.phone01, 0, 0);

        // Without permission the appointment and follow-up buttons are only greyed. They stay
        // clickable, and onClick shows the server's message instead.
        if (!clientDetailData.permissions.if_schedule) {
            appoint.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        } else {
            appoint.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        }

        if (!clientDetailData.permissions.if_trace) {
            track.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        } else {
            track.setBackgroundColor(getResources().getColor(R.color.hint_color));
        }
        if (!clientDetailData.permissions.if_view_trace) {
            ll_track.setVisibility(View.GONE);
        } else {
            ll_track.setVisibility(View.VISIBLE);
        }

        // 初始化客源详情

        if (!clientDetailData.permissions.if_view_client_name) {  //是否显示客源名称
            name.setText("***");
        } else {
            if (!TextUtils.isEmpty(clientDetailData.name)) {
                name.setText(clientDetailData.name);
            } else {
                name.setText("");
            }
        }

        // book_mark values other than 0 and 1 leave the checkbox as it was.
        if (clientDetailData.book_mark == 1) {    //是否显示收藏
            mCbCollect.setChecked(true);
        } else if (clientDetailData.book_mark == 0) {
            mCbCollect.setChecked(false);
        }

        if (!TextUtils.isEmpty(clientDetailData.uuid)) {
            uuid.setText("客源编号 : " + clientDetailData.uuid);
        } else {
            uuid.setText("客源编号 : ");
        }

        // 标签
        if (clientDetailData.tags.is_urgent) {
            isUrgent.setVisibility(View.VISIBLE);
        } else {
            isUrgent.setVisibility(View.GONE);
        }
        if (clientDetailData.tags.full_amount) {
            isFullmount.setVisibility(View.VISIBLE);
        } else {
            isFullmount.setVisibility(View.GONE);
        }
        if (clientDetailData.tags.is_subway) {
            isSubway.setVisibility(View.VISIBLE);
        } else {
            isSubway.setVisibility(View.GONE);
        }
        if (clientDetailData.tags.is_sharer) {
            isHeZuo.setVisibility(View.VISIBLE);
        } else {
            isHeZuo.setVisibility(View.GONE);
        }
        if (clientDetailData.tags.is_education) {
            isSchoolDistrict.setVisibility(View.VISIBLE);
        } else {
            isSchoolDistrict.setVisibility(View.GONE);
        }
        if (clientDetailData.tags.private_status) {
            isPublic.setVisibility(View.VISIBLE);
        } else {
            isPublic.setVisibility(View.GONE);
        }
        if (clientDetailData.tags.approve_status) {
            isNotCheck.setVisibility(View.VISIBLE);
        } else {
            isNotCheck.setVisibility(View.GONE);
        }
        // When none of the seven flags is set, the whole tag row is hidden rather than left empty.
        if (!clientDetailData.tags.is_urgent
                && !clientDetailData.tags.full_amount
                && !clientDetailData.tags.is_subway
                && !clientDetailData.tags.is_sharer
                && !clientDetailData.tags.is_education
                && !clientDetailData.tags.private_status
                && !clientDetailData.tags.approve_status) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
        }


        // 求购还是求租
        if ("求购".equals(clientDetailData.type)) {
            title.setText("求购详情");
            sale.setVisibility(View.VISIBLE);
            rent.setVisibility(View.GONE);
            // Joins price_range.f and .t with "~", then adds price_unit. Example: f "100", t
            // "200", unit "万" gives "100~200万". With only t it shows t, the unit and "以下"; with
            // only f it shows f, the unit and "以上". When both are empty or price_range is null,
            // price keeps its previous text.
            if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + "~" + clientDetailData.price_range.t + clientDetailData.price_unit);
            } else if (clientDetailData.price_range != null && TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.t + clientDetailData.price_unit + "以下");
            } else if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + clientDetailData.price_unit + "以上");
            }
        } else {
            title.setText("求租详情");
            layout_supporting.setVisibility(View.VISIBLE);
            rent.setVisibility(View.VISIBLE);
            sale.setVisibility(View.GONE);
            if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + "~" + clientDetailData.price_range.t + clientDetailData.price_unit);
            } else if (clientDetailData.price_range != null && TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.t + clientDetailData.price_unit + "以下");
            } else if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + clientDetailData.price_unit + "以上");
            }
        }
        // 面积
        if (clientDetailData.archsqure_range != null && !TextUtils.isEmpty(clientDetailData.archsqure_range.f) && !TextUtils.isEmpty(clientDetailData.archsqure_range.t)) {
            area.setText(clientDetailData.archsqure_range.f + "~" + clientDetailData.archsqure_range.t + "平方");
        } else if (clientDetailData.archsqure_range != null && TextUtils.isEmpty(clientDetailData.archsqure_range.f) && !TextUtils.isEmpty(clientDetailData.archsqure_range.t)) {
            area.setText(clientDetailData.archsqure_range.t + "平方以下");
        } else if (clientDetailData.archsqure_range != null && !TextUtils.isEmpty(clientDetailData.archsqure_range.f) && TextUtils.isEmpty(clientDetailData.archsqure_range.t)) {
            area.setText(clientDetailData.archsqure_range.f + "平方以上");
        }
        // 房间
        String roomText = "";
        if ((clientDetailData.structure != null && clientDetailData.structure.r != null) && !TextUtils.isEmpty(clientDetailData.structure.r.f) && !TextUtils.isEmpty(clientDetailData.structure.r.t)) {
            roomText = (clientDetailData.structure.r.f + "~" + clientDetailData.structure.r.t + "房");
        } else if ((clientDetailData.structure != null && clientDetailData.structure.r != null) && TextUtils.isEmpty(clientDetailData.structure.r.f) && !TextUtils.isEmpty(clientDetailData.structure.r.t)) {
            roomText = (clientDetailData.structure.r.t + "房以下");
        } else if ((clientDetailData.structure != null && clientDetailData.structure.r != null) && !TextUtils.isEmpty(clientDetailData.structure.r.f) && TextUtils.isEmpty(clientDetailData.structure.r.t)) {
            roomText = (clientDetailData.structure.r.f + "房以上");
        }
        room.setText(roomText);
        // 用途
        if (!TextUtils.isEmpty(clientDetailData.purpose)) {
            use.setText(clientDetailData.purpose);
        } else {
            use.setText("");
        }
        // 等级
        if (!TextUtils.isEmpty(clientDetailData.client_level)) {
            level.setText(clientDetailData.client_level);
        } else {
            level.setText("");
        }
        // 物业类型
        if (!TextUtils.isEmpty(clientDetailData.community_type)) {
            type.setText(clientDetailData.community_type);
        } else {
            type.setText("");
        }
        // 朝向
        String directionText = "";
        if (clientDetailData.direction != null && clientDetailData.direction.size() > 0) {
            // Each entry is followed by "、" and the last character is then cut off. Example: two
            // entries give "A、B、", which becomes "A、B".
            for (String info : clientDetailData.direction) {
                directionText += info + "、";
            }
        }
        direction.setText(directionText.length() > 0 ? directionText.substring(0, directionText.length() - 1) : "");

        // 区域
        String districtText = "";
        if (clientDetailData.district != null && clientDetailData.district.size() > 0) {
            for (String info : clientDetailData.district) {
                districtText += info + "、";
            }
        }
        district.setText(districtText.length() > 0 ? districtText.substring(0, districtText.length() - 1) : "");

        // 装修
        String decorationText = "";
        if (clientDetailData.decoration_level != null && clientDetailData.decoration_level.size() > 0) {
            for (String info : clientDetailData.decoration_level) {
                decorationText += info + "、";
            }
        }
        decoration.setText(decorationText.length() > 0 ? decorationText.substring(0, decorationText.length() - 1) : "");

        // 楼层
        String floortext = "";
        // Unlike area, the floor text starts as "" and is always set, so a missing range clears
        // it.
        if (clientDetailData.floor_range != null) {
            if (!TextUtils.isEmpty(clientDetailData.floor_range.f) && !TextUtils.isEmpty(clientDetailData.floor_range.t)) {
                floortext = (clientDetailData.floor_range.f + "~" + clientDetailData.floor_range.t + "层");
            } else if (TextUtils.isEmpty(clientDetailData.floor_range.f) && !TextUtils.isEmpty(clientDetailData.floor_range.t)) {
                floortext = (clientDetailData.floor_range.t + "层以下");
            } else if (!TextUtils.isEmpty(clientDetailData.floor_range.f) && TextUtils.isEmpty(clientDetailData.floor_range.t)) {
                floortext = (clientDetailData.floor_range.f + "层以上");
            }
        }
        floor.setText(floortext);
        // 客源来源
        if (!TextUtils.isEmpty(clientDetailData.come_from)) {
            comefrom.setText(clientDetailData.come_from);
        } else {
            comefrom.setText("");
        }
        // 经纪人
        if (!TextUtils.isEmpty(clientDetailData.protector_name)) {
            agent.setText(clientDetailData.protector_name);
        } else {
            agent.setText("");
        }
        // 最近看房时间
        String lastSeeDay = "";
        // Timestamps longer than 10 characters are cut to their first 10; shorter non-empty values
        // are shown whole.
        if (!TextUtils.isEmpty(clientDetailData.last_see_house_time) && clientDetailData.last_see_house_time.length() <= 10) {
            lastSeeDay = clientDetailData.last_see_house_time;
        } else if (!TextUtils.isEmpty(clientDetailData.last_see_house_time) && clientDetailData.last_see_house_time.length() > 10) {
            lastSeeDay = clientDetailData.last_see_house_time.substring(0, 10);
        }
        date1.setText(lastSeeDay);
        // 最近跟进时间
        String followedDay = "";
        if (!TextUtils.isEmpty(clientDetailData.followed_at) && clientDetailData.followed_at.length() <= 10) {
            followedDay = clientDetailData.followed_at;
        } else if (!TextUtils.isEmpty(clientDetailData.followed_at) && clientDetailData.followed_at.length() > 10) {
            followedDay = clientDetailData.followed_at.substring(0, 10);
        }
        date2.setText(followedDay);
        // 状态
        if (!TextUtils.isEmpty(clientDetailData.client_status)) {
            statue.setText(clientDetailData.client_status);
        } else {
            statue.setText("");
        }

        // 描述
        if (!TextUtils.isEmpty(clientDetailData.description)) {
            des.setText(clientDetailData.description);
        } else {
            // An empty description shows "无", so the line-count check below always has text to
            // measure.
            des.setText("无");
        }
        // getLineCount is only meaningful after layout, so the check is posted to run once the
        // view has measured the new text. Up to 3 lines hides both toggles; more lines clamps the
        // text to 3 and offers "more".
        des.post(new Runnable() {
            @Override
            public void run() {
                if (des.getLineCount() <= 3) {
                    more.setVisibility(View.GONE);
                    less.setVisibility(View.GONE);
                } else {
                    des.setMaxLines(3);
                    more.setVisibility(View.VISIBLE);
                    less.setVisibility(View.GONE);
                }
            }
        });

        // 跟进记录
        if (clientDetailData.traces == null || clientDetailData.traces.size() == 0) {
            listview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.VISIBLE);
            // list is assigned only when there are traces, so onItemClick and GenjinAdapter always
            // see the list that is on screen.
            list = clientDetailData.traces;
            listview.setAdapter(new GenjinAdapter());
        }

        // 合作人
        if (clientDetailData != null && clientDetailData.if_show_sharers) {
            layout_joint.setVisibility(View.VISIBLE);
            // This local list shadows the list field, which holds traces, not sharers.
            List<JointClientBean> list = clientDetailData.sharers;
            if (clientDetailData.sharers != null) {
                listview_joint.setAdapter(new ClientJointAdapter(list));
            }
        } else {
            layout_joint.setVisibility(View.GONE);
        }

        // 附属配置
        if (clientDetailData.supporting == null || clientDetailData.supporting.size() == 0) {
            layout_supporting.setVisibility(View.GONE);
        } else {
            // Each supporting string is tested against every keyword with contains, so one string
            // can add several icons. Example: "WIFI、宽带" adds the wifi icon and then the broadband
            // icon. Icons follow the input order first, then the keyword order.
            supportingList.clear();
            for (String e : clientDetailData.supporting) {
                if (e.contains("WIFI")) {
                    supportingList.add(new Supporting(R.mipmap.wifi));
                }
                if (e.contains("电视")) {
                    supportingList.add(new Supporting(R.mipmap.tv));
                }
                if (e.contains("书桌")) {
                    supportingList.add(new Supporting(R.mipmap.shuzhuo));
                }
                if (e.contains("洗衣机")) {
                    supportingList.add(new Supporting(R.mipmap.xiyiji));
                }
                if (e.contains("床")) {
                    supportingList.add(new Supporting(R.mipmap.chuang));
                }
                if (e.contains("冰箱")) {
                    supportingList.add(new Supporting(R.mipmap.bingxiang));
                }
                if (e.contains("空调")) {
                    supportingList.add(new Supporting(R.mipmap.kongtiao));
                }
                if (e.contains("宽带")) {
                    supportingList.add(new Supporting(R.mipmap.kuandai));
                }
                if (e.contains("衣柜")) {
                    supportingList.add(new Supporting(R.mipmap.yigui));
                }
                if (e.contains("热水器")) {
                    supportingList.add(new Supporting(R.mipmap.reshuiqi));
                }
                if (e.contains("灶具")) {
                    supportingList.add(new Supporting(R.mipmap.zaoju));
                }
                if (e.contains("油烟机")) {
                    supportingList.add(new Supporting(R.mipmap.youyanji));
                }
            }
            // Strings that match no keyword add nothing. If nothing matched at all, the section is
            // hidden even though the server sent items.
            if (supportingList.size() == 0) {
                layout_supporting.setVisibility(View.GONE);
            } else {
                layout_supporting.setVisibility(View.VISIBLE);
                // The adapter is created once. Later renders hand it the same, refilled list.
                if (SupportGridviewApapter == null) {
                    SupportGridviewApapter = new SupportGridviewApapter(mContext, supportingList);
                    gridview.setAdapter(SupportGridviewApapter);
                } else {
                    SupportGridviewApapter.setSupportingList(supportingList);
                }
            }
        }
    }

    //预约弹框
    private void showAppointWindow() {
        // Carries the client uuid, the id as an int and the category. The schedule item click adds
        // the chosen type and the client details before opening OrderFollowActivity.
        final Bundle bundle = new Bundle();
        bundle.putString("clientUuid", clientDetailData.uuid);
        bundle.putInt("clientId", clientDetailData.id);
        bundle.putString("category", clientDetailData.type);
        // The popup and its list adapter are built only on the first call, so the schedule types
        // are the ones in mCommonOptions at that moment.
        if (mAppointPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

            TextView cancle = (TextView) view.findViewById(R.id.txt_cancel);

            ListView scheduleListView = (ListView) view.findViewById(R.id.scheduleList);
            scheduleListView.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options.client_schedule_type));
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            // Tapping the blank area above the list dismisses the popup, just as cancel does.
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        bundle.putString("type", mCommonOptions.options.client_schedule_type.get(position).type);
                        bundle.putString("type_name", mCommonOptions.options.client_schedule_type.get(position).name);
                        bundle.putString("gender", clientDetailData.gender);
                        bundle.putString("category", clientDetailData.type);
                        bundle.putString("client_name", clientDetailData.name);
                        startActivity(new Intent(mContext, OrderFollowActivity.class).putExtra("bundle", bundle));
                        hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A background drawable lets outside touches and the back key dismiss the popup.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        }
        // Anchored to the bottom of the whole window, whatever view was tapped.
        mAppointPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    //跟进弹框
    private void showTrackWindow() {
        // Same bundle keys as the long-press appointment, with the id as a string. The chosen
        // trace type decides which screen receives it.
        final Bundle bundle = new Bundle();
        bundle.putString("clientId", clientDetailData.id + "");
        bundle.putString("clientUuid", clientDetailData.uuid);
        bundle.putString("category", clientDetailData.type);
        if (mTrackPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_track, null, false);
            mTrackPopupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
            TextView cancle = (TextView) view.findViewById(R.id.txt_cancel);

            ListView trackListView = (ListView) view.findViewById(R.id.trackList);
            trackListView.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options.client_trace_type_upgrade));
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // "DK" opens LookHouseActivity with the client's name, gender and flag 0, and
                    // "CS" opens DiscussTrackActivity. Every other type goes to
                    // CommonTrackActivity. All three use request code 3, so a result of 2 reloads
                    // this screen.
                    if ("DK".equals(mCommonOptions.options.client_trace_type_upgrade.get(position).type)) {
                        bundle.putString("type", "DK");
                        bundle.putString("name", mCommonOptions.options.client_trace_type_upgrade.get(position).name);
                        bundle.putString("clientName", clientDetailData.name);
                        bundle.putString("clientGender", clientDetailData.gender);
                        bundle.putInt("flag", 0);
                        startActivityForResult(new Intent(mContext, LookHouseActivity.class).putExtra("bundle", bundle), 3);
                    } else if ("CS".equals(mCommonOptions.options.client_trace_type_upgrade.get(position).type)) {
                        bundle.putString("type", "CS");
                        bundle.putString("name", mCommonOptions.options.client_trace_type_upgrade.get(position).name);
                        bundle.putString("from", "client");
                        startActivityForResult(new Intent(mContext, DiscussTrackActivity.class).putExtra("bundle", bundle), 3);
                    } else {
                        bundle.putString("type", mCommonOptions.options.client_trace_type_upgrade.get(position).type);
                        bundle.putString("name", mCommonOptions.options.client_trace_type_upgrade.get(position).name);
                        bundle.putString("from", "client");
                        startActivityForResult(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle), 3);
                    }
                    hideTrackWindow();
                }
            });
            mTrackPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mTrackPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTrackPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideTrackWindow() {
        if (mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }

    /**
     * Non-cancelable single-button dialog, used mostly for the permission messages the server
     * sends with the detail.
     */
    private void showAlernDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Lists the client's callable numbers below the title bar. The popup is built once. Each call
     * resizes the list and refills the adapter from the current detail.
     */
    private void showMobilePop() {
        if (mobilePopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_mobile, null, false);
            mobilePopupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

            ImageView cancel = (ImageView) view.findViewById(R.id.cancle);

            View blank = view.findViewById(R.id.blank);

            mobileListView = (ListView) view.findViewById(R.id.mobileList);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {hideMobilePop();}
            };
            cancel.setOnClickListener(onClickListener);

            blank.setOnClickListener(onClickListener);

            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }

        // Sizes by the full mobiles count, before the filter below. Fewer than 4 entries gives a
        // fixed 400 px list; otherwise it fills the popup.
        if (clientDetailData.mobiles.size() < 4) {
            ViewGroup.LayoutParams params = mobileListView.getLayoutParams();
            params.height = 400;
            mobileListView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mobileListView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mobileListView.setLayoutParams(params);
        }

        if (mobileListAdapter == null) {
            //筛选可呼叫的手机号码
            List<Mobile> mobiles = new ArrayList<>();
            for (Mobile m:clientDetailData.mobiles) {
                // Only non-empty numbers other than "0" are listed. Example: entries "", "0" and a
                // real number leave one row.
                if (!TextUtils.isEmpty(m.mobile) && !"0".equals(m.mobile)) {
                    mobiles.add(m);
                }
            }
            // The two permission flags are passed in only when the adapter is created. Later
            // refreshes replace the numbers but not the flags.
            mobileListAdapter = new MobileListAdapter(mContext, clientDetailData.permissions.if_view_mobile, clientDetailData.permissions.if_mobile, mobiles);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            // Refilled in place because the adapter keeps its own data source list.
            mobileListAdapter.getDataSource().clear();
            for (Mobile m:clientDetailData.mobiles) {
                if (!TextUtils.isEmpty(m.mobile) && !"0".equals(m.mobile)) {
                    mobileListAdapter.getDataSource().add(m);
                }
            }
            mobileListAdapter.notifyDataSetChanged();
        }
        mobilePopupWindow.showAsDropDown(re_title);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Lets the user pick how to call the number currently selected in the mobile adapter: line GH
     * dials through call(), line XNH requests a virtual number through getXunihao. Either way the
     * server must grant if_mobile and the number must allow calling; otherwise the server's
     * message is shown. The popup is built once and reused.
     */
    private void showPhoneCallSelect(String from) {
        if (clientDetailData == null) return;
        if (mCallPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_track, null, false);
            mCallPopupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

            TextView cancle = (TextView) view.findViewById(R.id.txt_cancel);

            ListView trackListView = (ListView) view.findViewById(R.id.trackList);
            // The line choice reuses the track popup layout: line one is the landline "GH", line
            // two the virtual number.
            if (callSelectType != null) {
                callSelectType.clear();
            }
            callSelectType.add(new TrackType("GH", "线路一：固话号码"));
            callSelectType.add(new TrackType("XNH", "线路二：虚拟号码"));
            trackListView.setAdapter(new TrackTypeListAdapter(mContext, callSelectType));
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePhoneCallWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePhoneCallWindow();
                }
            });
            trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if ("GH".equals(callSelectType.get(position).type)) {
                        // getPositionItem returns the row whose call button fired callback, so
                        // this popup must follow a tap in the mobile list.
                        Mobile mobile = mobileListAdapter.getPositionItem();
                        if (clientDetailData.permissions.if_mobile && mobile.if_call) {
                            call(mobile);
                        } else {
                            showAlernDialog(clientDetailData.permissions.if_mobile_message);
                        }
                    } else {
                        Mobile mobile = mobileListAdapter.getPositionItem();
                        if (clientDetailData.permissions.if_mobile && mobile.if_call) {
                            getXunihao(mobile.mobile);
                        } else {
                            showAlernDialog(clientDetailData.permissions.if_mobile_message);
                        }
                    }
                    // The popup closes whatever the outcome, including when a permission dialog
                    // was shown.
                    hidePhoneCallWindow();
                }
            });
            mCallPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mCallPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mCallPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 获取虚拟号信息
     *
     * @param tel
     */
    private void getXunihao(final String tel) {
        // On HTTP 200 with code 1000, any running countdown is cancelled and a new one is made for
        // the returned validity. The notice window then shows the number. Other codes show the
        // server message; non-200 replies show the HTTP status.
        mHouseRequest.getXuNiHaoInfo("1", tel, clientDetailData.uuid,
                String.valueOf(clientDetailData.id), XuNiHaoResult.class, new OkHttpCallback<XuNiHaoResult>() {
                    @Override
                    public void onResponse(HttpResponse<XuNiHaoResult> httpResponse) throws IOException {
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.code == 1000) {
                                XuNiHaoResult.ResultBean resultBean = httpResponse.result.getResult();
                                if (null != tc) {
                                    tc.cancel();
                                }
                                // The validity is taken as an absolute number of seconds, ticking
                                // every second. Example: 60 or -60 both give 60 000 ms.
                                tc = new TimeCount(Math.abs(resultBean.getEffective()) * 1000, 1000L);
                                showLine2NoticeWindow(resultBean.getTel(), resultBean.getData().getEndDate(), String.valueOf(Math.abs(resultBean.getEffective())));
                            } else {
                                AlertToast(httpResponse.result.message);
                            }
                        } else {
                            AlertToast("请求失败  " + httpResponse.response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");
                    }
                });
    }

    private void hidePhoneCallWindow() {
        if (mCallPopupWindow != null && mCallPopupWindow.isShowing()) {
            mCallPopupWindow.dismiss();
        }
    }

    /**
     * The window is built once. Its cancel button hides it, stops the countdown and restores the
     * dial icon. The dial icon places a direct call to whatever linePhone holds at tap time.
     */
    private void showLine2NoticeWindow(String phoneNumber, String endTime, String effective) {
        if (lineNoticeWindow == null) {
            final View view = getLayoutInflater().inflate(R.layout.pop_line2_notice, null, false);
            lineNoticeWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

            lineCallImg = (ImageView) view.findViewById(R.id.line2_icon);
            timeOut = (TextView) view.findViewById(R.id.timeOut);

            view.findViewById(R.id.line2_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lineNoticeWindow != null && lineNoticeWindow.isShowing()) {
                        lineNoticeWindow.dismiss();
                    }
                    if (null != tc) {
                        tc.cancel();
                    }
                    // Restored on cancel so the icon is back even if the countdown had expired and
                    // hidden it.
                    lineCallImg.setVisibility(View.VISIBLE);

                }
            });
            lineCallImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + linePhone);
                    intent.setData(data);
                    mContext.startActivity(intent);
                }
            });
            lineNoticeWindow.setAnimationStyle(R.style.AnimationPop);
            lineNoticeWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The window is kept, so each new number and its time limit are shown and dialled anew.
        linePhone = phoneNumber;
        TextView noticeTx = (TextView) lineNoticeWindow.getContentView().findViewById(R.id.notice_txt);
        TextView phoneTx = (TextView) lineNoticeWindow.getContentView().findViewById(R.id.line2_phone_nber);
        // Shown again on each new number, because onFinish of an earlier countdown may have hidden
        // it.
        lineCallImg.setVisibility(View.VISIBLE);
        noticeTx.setText("请在" + effective + "s内使用已绑定虚拟号的手机拨打以下号码");
        phoneTx.setText("虚拟号：" + phoneNumber);
        timeOut.setText("倒计时：" + effective + "s");
        lineNoticeWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Starts the countdown that getXunihao created just before calling this method.
        tc.start();
    }

    /**
     * Reacts only to the phone returning to idle. Two independent flags are checked: isCall opens
     * the call-trace screen with the stored bundle, and calltrace 0 opens a CKDH follow-up. Both
     * reset themselves, so each call leads to at most one of each.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isCall) {
                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                        // Cleared so that a later idle event does not reuse this call's context.
                        bundle = null;
                        isCall = false;
                    }
                    if (calltrace == 0) {//if_trace==0 时跳转至普通跟进
                        goToTrack();
                        calltrace = 1;
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    //请求通话
    private void call(Mobile mobile) {
        // Asks the server to set up a call to the chosen number. Code 1001 only shows the message.
        // Any other code stores the call context in bundle. "two_way" mode marks the call as
        // started and waits for the callback. Otherwise a dialog shows caller_show: "呼叫" dials it
        // and marks the call, "取消" asks the server to cancel it.
        showProgressDialog();
        clientRequest.call(clientDetailData.id, mobile.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);

                    } else {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", clientDetailData.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        if (callResponse != null) {
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {//回拨号码
                                AlertToastLong("正在回拨，请耐心等待...");
                                // In two-way mode the phone only receives a call. isCall is set at
                                // once, so the next idle state opens the call-trace screen.
                                isCall = true;
                            } else {
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // isCall is set before dialling, so returning to idle
                                        // after this call opens CallTraceActivity with the bundle
                                        // built above.
                                        isCall = true;
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling here also leaves isCall false, so no
                                        // call-trace screen follows.
                                        cancelCall(callResponse.callSid);
                                    }
                                }, false);
                            }
                        }
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Asks the server to cancel the call. Both outcomes only hide the progress dialog; the result
     * is not checked.
     */
    private void cancelCall(String callId) {
        showProgressDialog();
        callRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                showPhoneCallSelect("other");
                break;
        }
    }

    /**
     * Requests the full number for the current row. On code 1000 the dialog shows the view count,
     * name and phone. Other codes show the server message in an alert.
     */
    private void lookMobile() {
        showProgressDialog();
        clientRequest.lookMobile(clientDetailData.id, mobileListAdapter.getPositionItem().client_phone_id, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * "呼叫" dials mobile.phone directly, with empty order and call ids in bundle. It also stores
     * if_trace in calltrace. isCall is not set here, so after hanging up only if_trace 0 leads
     * anywhere, to the CKDH follow-up. "取消" with if_trace 0 opens that follow-up straight away.
     */
    public void showMobileDialog(final LookMobileResponse httpResponse, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(mContext);
        builder.setTimes(httpResponse.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bundle = new Bundle();
                bundle.putString("toable_type", "clients");
                bundle.putString("toable_id", clientDetailData.id + "");
                bundle.putString("orderId", "");
                bundle.putString("callId", "");
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mobile.phone);
                intent.setData(data);
                mContext.startActivity(intent);
                // Set right after dialling; the listener reads it once the call goes idle.
                calltrace = httpResponse.if_trace;
                LogUtil.i("call_dbg", "if_trace=" + httpResponse.if_trace);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (httpResponse.if_trace == 0) {//if_trace==0 时跳转至普通跟进
                    goToTrack();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens CommonTrackActivity for a CKDH follow-up on this client. It is started without a
     * request code, so its result does not reload this screen.
     */
    private void goToTrack() {
        final Bundle bundle = new Bundle();
        bundle.putString("clientId", clientDetailData.id + "");
        bundle.putString("clientUuid", clientDetailData.uuid);
        bundle.putString("category", clientDetailData.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle));
    }

    private void showCallPhoneDialog() {

    }

    /**
     * Fetches the common option lists with the stored token. A reply with a result is kept in
     * mCommonOptions and cached under "common_option", where init can read it on a later visit. A
     * null reply or result is ignored. Nothing is shown on success; the user repeats the tap that
     * needed the options.
     */
    private void getOptionsData() {
        OkHttpCallback<CommonOptions> commonOptionsOkHttpCallback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse == null || httpResponse.result == null) {
                    return;
                }
                CommonOptions commonOptions = httpResponse.result;
                mCommonOptions = commonOptions;
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                CommonOptions.Options options = commonOptions.options;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        };
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        CommonRequest request = new CommonRequest(mContext);
        request.getCommonOptions(token, CommonOptions.class, commonOptionsOkHttpCallback);
    }

    /**
     * Draws the follow-up history rows from the list field: a timeline marker, the trace
     * description, a type label and the finish time. getItem and getItemId are placeholders, so
     * click handling reads list by position instead.
     */
    private class GenjinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ClientDetailActivity.this, R.layout.item_genjin, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.des = (TextView) convertView.findViewById(R.id.des);
                holder.line = convertView.findViewById(R.id.line);
                holder.point = (ImageView) convertView.findViewById(R.id.point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ClientDetail.Data.TracesBean trace = list.get(position);
            // The first row hides its connector line and uses the point02 marker. Every later row
            // shows the line and point01.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
                holder.point.setImageResource(R.mipmap.point02);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.point.setImageResource(R.mipmap.point01);
            }
            // The description goes into the time view, and the type label below goes into the des
            // view.
            holder.time.setText(trace.description);

            String typeLabel = "";
            // Known type codes get fixed labels, and any other non-empty code reads "其他". An empty
            // or null type leaves the label blank.
            if (!TextUtils.isEmpty(trace.type)) {
                switch (trace.type) {
                    case "DH":
                        typeLabel += "录音电话";
                        break;
                    case "PTDH":
                        typeLabel += "普通电话";
                        break;
                    case "DK":
                        typeLabel += "带看";
                        break;
                    case "SK":
                        typeLabel += "实勘";
                        break;
                    case "JD":
                        typeLabel += "接待";
                        break;
                    case "BF":
                        typeLabel += "拜访";
                        break;
                    case "WT":
                        typeLabel += "委托";
                        break;
                    case "CS":
                        typeLabel += "磋商";
                        break;
                    case "CKDH":
                        typeLabel += "查看电话";
                        break;
                    case "PK":
                        typeLabel += "陪看";
                        break;
                    default:
                        typeLabel += "其他";
                        break;
                }
            }

            holder.des.setText(typeLabel);

            if (!TextUtils.isEmpty(trace.finished_at)) {
                // finished_at is reformatted by DateUtil.dateStrtoStr; an empty value blanks the
                // date.
                holder.date.setText(DateUtil.dateStrtoStr(trace.finished_at));
            } else {
                holder.date.setText("");
            }
            return convertView;
        }

        /**
         * Caches the row's views on the recycled convertView through setTag, so getView does not
         * look them up again.
         */
        class ViewHolder {
            private TextView date;
            private TextView time;
            private TextView des;
            private View line;
            private ImageView point;
        }
    }

    /**
     * Reloads the whole detail whenever a "CLIENT_JOINT" broadcast arrives while the activity is
     * alive.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CLIENT_JOINT")) {
                getClientInfo();
            }
        }
    }

    /**
     * Sets the activity window's background alpha back to 1.0, fully opaque, when a popup it is
     * attached to is dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Counts down the virtual number's validity in the notice window. Each tick shows whole
     * seconds left. At the end the text turns red with an expiry message and the dial icon is
     * hidden, so the expired number cannot be dialled from the popup.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            timeOut.setTextColor(Color.RED);
            timeOut.setText("号码已失效，请重新发起通话请求！");
            // Hidden so the icon cannot dial a number that has already expired.
            // showLine2NoticeWindow and the cancel button make it visible again.
            lineCallImg.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Adding 800 ms before the integer division rounds up whenever at least 200 ms of a
            // second remain, which absorbs late ticks. Example: 59 990 ms gives 60 and 59 150 ms
            // gives 59.
            long second = (millisUntilFinished + 800) / 1000;
            timeOut.setText("倒计时：" + second + "s");
            timeOut.setTextColor(Color.BLACK);
        }
    }
}
