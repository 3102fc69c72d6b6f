/*
 * Binds a list of call records to rows that show the contact name (masked as *** when the record
 * forbids it), the linked record id with a long-press copy menu, the call date, a call button and
 * a play button, the last two gated by permission flags on each record. The play button opens one
 * shared popup and creates one shared MediaPlayer. The popup's start button loads and prepares the
 * recording asynchronously, and playback begins once it is ready. A Handler task refreshes the
 * seek bar and the elapsed time each second while the flag field is set. Dismissing the popup,
 * which also happens when a track completes, releases the player and clears the flags, and all
 * rows share this state.
 */
package com.galvomex.agent.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.CallInfo;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DateUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.List;
import java.util.Locale;

public class CallRecordAdapter extends BaseListAdapter{

    private List<CallInfo> mDatas;
    private Context mContext;
    private PopupWindow popWindow;
    private MediaPlayer mediaPlayer;
    /**
     * Set to false on dismiss, but nothing shown here ever sets it to true.
     */
    private  boolean isplaying = false;
    /**
     * True only between onPrepared and dismissal; the progress runnable reads the player position
     * only while this holds.
     */
    private boolean isprepare = false;
    /**
     * Keeps the progress runnable rescheduling itself; set when a popup opens and cleared by the
     * dismiss listener.
     */
    private boolean flag = false;
    /**
     * Last formatted duration and elapsed time, such as "02:05", kept only for display.
     */
    private String total;
    private String curent;
    private CallRequest callRequest;


    public CallRecordAdapter(Context context,List<CallInfo> datas){
        this.mContext = context;
        this.mDatas = datas;
        this.callRequest = new CallRequest(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null contentView means a new row must be inflated; otherwise the recycled row's cached
        // holder is reused, and every field below is overwritten because it still holds the
        // previous record's values.
        if(contentView == null){
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_callrecord,null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        }else{
            holder = (ViewHolder) contentView.getTag();
        }

        final CallInfo dataBean = mDatas.get(position);
        LogUtil.d("agentlog",dataBean.link);
        String comefrom = "";
        // When the record does not allow the client name to be shown, the name is replaced by a
        // fixed mask rather than left blank.
        if (!dataBean.if_view_client_name) {
            holder.name.setText("***");
        } else{
            holder.name.setText(!TextUtils.isEmpty(dataBean.toable.title) ? dataBean.toable.title : "");
        }
        LogUtil.d("agentlog", TextUtils.isEmpty(dataBean.toable_type) ? "dataBean.toable_type==null":"dataBean.toable_type:  " + dataBean.toable_type);
        //来源： 房源，客源，其他
        if("sources".equals(dataBean.toable_type)){        //房源
            comefrom = "房源";
            holder.comefrom.setText((!TextUtils.isEmpty(dataBean.toable.uuid) ? "房源: "+ dataBean.toable.uuid : ""));
        } else if("clients".equals(dataBean.toable_type)){        //客源
            comefrom = "客源";
            holder.comefrom.setText((!TextUtils.isEmpty(dataBean.toable.uuid) ? "客源: "+ dataBean.toable.uuid : ""));
        } else {
            holder.comefrom.setText((!TextUtils.isEmpty(dataBean.toable.uuid) ? dataBean.toable.uuid : ""));
        }
        // A one-entry menu; its label is built per row from comefrom, so it matches the branch
        // taken above.
        final String items[] = {"复制"+ comefrom + "编号" };
        holder.comefrom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The uuid is used both as the clip label and as the copied text; a
                        // confirming toast appears only for the two known types, so other types
                        // copy silently.
                        cmb.setPrimaryClip(ClipData.newPlainText(dataBean.toable.uuid, dataBean.toable.uuid));
                        if ("sources".equals(dataBean.toable_type)) {
                            AlertToast("已复制房源编号");
                        }else if("clients".equals(dataBean.toable_type)){
                            AlertToast("已复制客源编号");
                        }
                    }
                }).create().show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        //拨打出去的日期
        holder.data.setText((!TextUtils.isEmpty(dataBean.start_at)) ? DateUtil.isTodayCallRecord(dataBean.start_at):"");
        //根据权限设置Drawable
        if (!dataBean.if_mobile) {
            Drawable callIcon = mContext.getResources().getDrawable(
                    R.mipmap.icon_tocallgray);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic minimum size first.
            callIcon.setBounds(0, 0, callIcon.getMinimumWidth(),
                    callIcon.getMinimumHeight());
            holder.tocall.setCompoundDrawables(callIcon, null, null, null);
        }else {
            Drawable callIcon = mContext.getResources().getDrawable(
                    R.mipmap.icon_tocall);
            callIcon.setBounds(0, 0, callIcon.getMinimumWidth(),
                    callIcon.getMinimumHeight());
            holder.tocall.setCompoundDrawables(callIcon, null,
                    null, null);
        }
        holder.tocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without call permission, the server-supplied message is shown in a single-button
                // dialog and nothing is dialed.
                if (!dataBean.if_mobile) {
                    showDialog("提示", dataBean.if_mobile_message, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                    return;
                }
                if (TextUtils.isEmpty(dataBean.to_mobile)) {
                    AlertToast("该电话号码为空");
                    return;
                }
                showDialog(dataBean.to_mobile, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_CALL places the call directly rather than opening the dialer, so
                        // it needs the CALL_PHONE permission to succeed.
                        Intent intent = new Intent(
                                Intent.ACTION_CALL);
                        intent
                                .setData(Uri
                                        .parse("tel:"
                                                + dataBean.to_mobile));
                        mContext.startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        holder.toplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is refused unless if_play is set, and then refused again when there is
                // no link to stream.
                if (!dataBean.if_play) {
                    showDialog("提示", dataBean.if_play_message, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                    return;
                }
                if (TextUtils.isEmpty(dataBean.link)) {
                    AlertToast("录音为空");
                    return;
                }
                // Closes any popup that is still open; its dismiss listener releases that popup's
                // player, so only one player is in use at a time.
                dissmissPopWindow();
                View view_po = View.inflate(mContext, R.layout.pop_sounder, null);
                popWindow = new PopupWindow(view_po, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popWindow.setFocusable(true);
                // Dims the activity to half opacity while the popup is up, and the dismiss
                // listener restores it to 1; the cast requires mContext to be an Activity.
                DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.5f);
                popWindow.setAnimationStyle(R.style.select_avatar_anim);
                popWindow.setOnDismissListener(new poponDismissListener());
                popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // The player is created when the popup opens, but it gets no data source until the
                // start button is pressed.
                mediaPlayer = new MediaPlayer();
                flag = true;
                final TextView currenttime = (TextView) view_po.findViewById(R.id.currenttime);
                final TextView totaltime = (TextView) view_po.findViewById(R.id.totaltime);
                SeekBar seekBar = (SeekBar) view_po.findViewById(R.id.seekbar);

                currenttime.setText("00:00");
                totaltime.setText("00:00");

                final ImageView start = (ImageView) view_po.findViewById(R.id.start);
                final ImageView resume = (ImageView) view_po.findViewById(R.id.resume);
                final ImageView pause = (ImageView) view_po.findViewById(R.id.pause);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from setDataSource or prepareAsync is only logged, and
                            // the controls stay unchanged.
                            mediaPlayer.setDataSource(dataBean.link);
                            mediaPlayer.prepareAsync();
                            LogUtil.d("agentlog", "mediaPlayer.prepareAsync()");
                            AlertToast("正在准备...");
                            LogUtil.d("agentlog", "正在准备...");
                            //监听音频是否准备好
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    LogUtil.d("agentlog", "准备完毕");
                                    // Runs once preparation finishes: starts playback, swaps the
                                    // start button for pause, and enables position polling.
                                    player.start();
                                    AlertToast("开始播放");
                                    start.setVisibility(View.GONE);
                                    pause.setVisibility(View.VISIBLE);
                                    resume.setVisibility(View.GONE);
                                    isprepare = true;

                                    // The seek bar max is the duration in milliseconds, so
                                    // progress values, seekTo and getCurrentPosition all share
                                    // that unit; for example, a 125000 ms clip shows "02:05".
                                    seekBar.setMax(player.getDuration());

                                    total = formatTime(player.getDuration());
                                    totaltime.setText(total);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.d("agentlog", "出错了： " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
                pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            start.setVisibility(View.GONE);
                            pause.setVisibility(View.GONE);
                            resume.setVisibility(View.VISIBLE);
                        }
                    }
                });
                resume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            start.setVisibility(View.GONE);
                            resume.setVisibility(View.GONE);
                            pause.setVisibility(View.VISIBLE);
                        }
                    }
                });
                //SeekBar设置进度
                final Handler handler = new Handler();
                // Repeats every 1000 ms. It updates the bar and the elapsed time only once the
                // player is prepared, and it stops rescheduling when flag is cleared or the player
                // has been released to null.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            if (isprepare) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                curent = formatTime(mediaPlayer.getCurrentPosition());
                                currenttime.setText(curent);
                            }
                            if (flag) {
                                handler.postDelayed(this, 1000);
                            }
                        }
                    }
                };
                handler.postDelayed(runnable, 1000);
                // Only user changes seek; the once-a-second setProgress in the runnable also
                // lands here but is skipped by the fromUser check.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && mediaPlayer != null) {
                            mediaPlayer.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // At the end of the track the controls and the bar reset, and the popup is
                // dismissed, which in turn releases the player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        start.setVisibility(View.VISIBLE);
                        resume.setVisibility(View.GONE);
                        pause.setVisibility(View.GONE);
                        seekBar.setProgress(0);
                        currenttime.setText("00:00");
                        dissmissPopWindow();
                    }
                });
            }
        });
        return contentView;
    }

    /**
     * The single cleanup path for playback: it restores the activity alpha, stops and releases the
     * player, and clears the flags so the progress runnable stops.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isplaying = false;
            isprepare = false;
            flag = false;
        }
    }

    /**
     * Nulling popWindow makes repeated calls do nothing until a new popup is created.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Truncates to whole seconds and does not wrap minutes into hours: 3725000 ms becomes 3725 s,
     * which prints as "62:05".
     */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A thin wrapper over CustomDialog.Builder; callers pass null for the negative button and its
     * listener when they want a single-button dialog.
     */
    public void showDialog(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener posilistener, DialogInterface.OnClickListener negatilistener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButton, posilistener);
        builder.setNegativeButton(negativeButton, negatilistener);
        builder.create().show();
    }

    /**
     * Nothing to refresh for this adapter; it is a required override of the base class.
     */
    @Override
    public void updateUI(int updatePos) {

    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row; the holder is
     * stored as the row's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView name;
        public TextView comefrom;
        public TextView data;
        public TextView tocall;
        public TextView toplay;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.comefrom = (TextView) rootView.findViewById(R.id.comefrom);
            this.data = (TextView) rootView.findViewById(R.id.data);
            this.tocall = (TextView) rootView.findViewById(R.id.tocall);
            this.toplay = (TextView) rootView.findViewById(R.id.toplay);
        }

    }
}
