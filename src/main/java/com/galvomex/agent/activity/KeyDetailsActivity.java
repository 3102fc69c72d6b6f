/*
 * Shows one key's details, fetched by the id passed in the starting intent, and lets the user act
 * on that key according to the permission flags the server returns. Loading runs through the
 * pull-to-refresh layout: a window-focus callback asks it to refresh, onRefresh calls
 * getKeyDetails, and the response is stored in details and drawn by initKeyData. The approve and
 * reject actions post to the server and refresh again on success. Delete asks for confirmation in
 * a custom dialog first. Screens opened for a result, and any successful action, set isDone, which
 * makes this screen return result code 1 to its caller on back.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetKeyDetails;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.KeyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class KeyDetailsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Key id from the "id" intent extra; without it the screen finishes during init.
     */
    private String keyId;

    @ViewInject(R.id.tv_tishi)
    private TextView tv_tishi;
    @ViewInject(R.id.key_code)
    private TextView keyCode;//钥匙编号
    @ViewInject(R.id.key_board_code)
    private TextView boardCode;
    @ViewInject(R.id.current_status)
    private TextView currentStatus;//审核 状态
    @ViewInject(R.id.store)
    private TextView store;//门店名称
    @ViewInject(R.id.org_name)
    private TextView orgnName;//店长名字
    @ViewInject(R.id.come_data)
    private TextView comeData;//收据时间
    @ViewInject(R.id.input_data)
    private TextView inputData;//录入时间
    @ViewInject(R.id.houseNum)
    private TextView houseNum;//房源编号
    @ViewInject(R.id.houseTitle)
    private TextView houseTitile;//房源标题
    @ViewInject(R.id.beizhu)
    private TextView beiZhu;//备注
    @ViewInject(R.id.grid_shouju_photo)
    private NoScrollGridView noScrollGridView;
    @ViewInject(R.id.current_key_status)
    private TextView keyStarus;//当前状态

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    private ImagAdapter imagAdapter;
    @ViewInject(R.id.if_note)
    private RelativeLayout ifNote;//查看钥匙记录
    @ViewInject(R.id.house_info)
    private RelativeLayout houseInfo;//房源详情
    @ViewInject(R.id.if_do)
    private RelativeLayout ifDo;//添加记录
    @ViewInject(R.id.if_editor)
    private RelativeLayout ifEditor;//编辑钥匙

    @ViewInject(R.id.if_approve)
    private RelativeLayout ifApprove;//审核

    @ViewInject(R.id.if_reject)
    private RelativeLayout ifReject;//驳回

    @ViewInject(R.id.if_delete)
    private RelativeLayout ifDelete;//删除
    private KeyRequest mKeyRequest;
    /**
     * Data from the last response with HTTP 200; stays null until then, so the click handlers
     * check it before reading fields.
     */
    private GetKeyDetails.Data details;
    @ViewInject(R.id.line_main)
    private LinearLayout bottomLl;
    List<String> keyImgUrl = new ArrayList<>();
    private AlertDialog alertDialog;
    /**
     * Set after any successful action or a child screen returning 1; back then reports result 1 so
     * the caller can reload.
     */
    private boolean isDone = false;
    /**
     * Source category from the last loaded data, sent on to the house detail screen; empty until
     * data with a source arrives.
     */
    private String category = "";
    private DisplayImageOptions mImageOptions;
    /**
     * Source id and uuid are copied from data.source in initKeyData and passed to the key editor.
     */
    private int sourceId;
    private String sourceUUid;

    @ViewInject(R.id.if_editor)
    private ArrayList<String> picsList = new ArrayList<>();
    /**
     * Starts true so the first focus gain loads data; it is cleared after each focus callback and
     * set again when a child screen returns 1.
     */
    private boolean mRefreshed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_key_details);

    }

    @Override
    public void init() {
        super.init();
        // Shows the placeholder while loading, for an empty URL and on failure, and caches in
        // memory and on disk. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // resource or drawable
                .showImageOnFail(R.mipmap.icon_placeholder) // resource or drawable
                .cacheInMemory(true) // default is false
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // default is ARGB_8888
                .build();
        title.setText("钥匙详情");
        // The adapter gets the same list that initKeyData refills and that the image viewer
        // receives, so grid positions match viewer positions.
        imagAdapter = new ImagAdapter(mContext, picsList);
        noScrollGridView.setAdapter(imagAdapter);
        mKeyRequest = new KeyRequest(mContext);
        // The scroll view is given to the layout as its refresh view, and this activity handles
        // its refresh callbacks.
        swipeRefreshLayout.setRefreshView(scrollView);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Both a null intent and a missing or empty id end the screen, because every request needs
        // keyId.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra
                ("id"))) {
            keyId = getIntent().getStringExtra("id");
            LogUtil.i("keyId", keyId);
        } else {
            finish();
        }

    }

    /**
     * Maps each permission flag to one action row: VISIBLE when true, GONE when false.
     */
    private void checkedButtonStatus(GetKeyDetails.Data data) {
        if (data.permission.if_delete) {
            ifDelete.setVisibility(View.VISIBLE);
        } else {
            ifDelete.setVisibility(View.GONE);
        }
        if (data.permission.if_edit) {
            ifEditor.setVisibility(View.VISIBLE);
        } else {
            ifEditor.setVisibility(View.GONE);
        }
        if (data.permission.if_operate) {
            ifDo.setVisibility(View.VISIBLE);
        } else {
            ifDo.setVisibility(View.GONE);
        }
        ifApprove.setVisibility(data.permission.if_approve ? View.VISIBLE : View.GONE);
        ifReject.setVisibility(data.permission.if_reject ? View.VISIBLE : View.GONE);

    }

    /**
     * Deletes the key by keyId; houseId is not sent. A progress dialog shows until the check or
     * the request finishes.
     */
    private void deletedKey(String houseId,final String keyId) {
        showProgressDialog();
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        mKeyRequest.deletedKey(keyId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Success needs both HTTP 200 and a body code of 1000; any other body code shows
                // the server's message instead.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        isDone = true;
                        // Result 1 tells the caller the key changed, and the screen closes because
                        // the key no longer exists.
                        setResult(1);
                        finish();
                    } else AlertToast(response.result.message);
                } else AlertToast("删除失败");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The network-unavailable text is shown as is; any other failure message is
                // replaced by a generic delete-failed text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }
        });
    }

    /**
     * Rejects the key. On success the screen stays open and refreshes so the new status and
     * permissions are shown.
     */
    private void rejectdKey(final String keyId) {
        showProgressDialog();
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        mKeyRequest.rejectdKey(keyId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        isDone = true;
                        swipeRefreshLayout.refresh();
                    } else AlertToast(response.result.message);
                } else AlertToast(response.response.message());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "驳回失败");
            }
        });
    }

    /**
     * Approves the key with the same checks and refresh-on-success flow as rejectdKey; only the
     * request and the failure text differ.
     */
    private void approvetdKey(final String keyId) {
        showProgressDialog();
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        mKeyRequest.approveKey(keyId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        isDone = true;
                        swipeRefreshLayout.refresh();
                    } else AlertToast(response.result.message);
                } else AlertToast(response.response.message());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "审核失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.house_info, R.id.if_delete, R.id.if_reject, R.id.if_approve,
            R.id.if_do, R.id.if_editor, R.id.if_note})
    private void onViewClick(View view) {
        // Handles the action rows. Most need loaded details and do nothing before the first
        // successful load.
        Intent intent;
        switch (view.getId()) {
            case R.id.house_info://房源详情
            {
                // Needs both details and its source, because the house screen is opened by the
                // source id.
                if (details == null || details.source == null)
                    return;
                startActivity(new Intent(mContext, HouseDetailActivity.class).putExtra("category", category).putExtra("id", details.source.id));

            }
            break;
            case R.id.if_do:
            {
                if (details == null)
                    return;
                intent = new Intent(this, KeyOperateActivity.class);
                // The key id is sent as a string here and in the log screen, but as a raw field
                // value to the editor.
                intent.putExtra("key_id", "" + details.id);
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.if_editor:
            {
                // The editor opens even when details is null; it then gets no id, uuid or key_id
                // extras.
                intent = new Intent(this, ModifyKeyFromDetailsActivity.class);
                if (details != null){
                    intent.putExtra("id", sourceId);
                    intent.putExtra("uuid", sourceUUid);
                    intent.putExtra("key_id",details.id) ;
                }

                startActivityForResult(intent, 0);
            }
            break;
            case R.id.if_note://查看记录
            {
                if (details == null)
                    return;
                intent = new Intent(this, KeyLogActivity.class);
                intent.putExtra("key_id", "" + details.id);
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.if_delete://删除
                // Deletion only runs from the dialog's right button.
                showAlertDialog("确定要删除吗?", "删除后,该操作不可恢复,请谨慎操作");
                break;
            case R.id.if_approve:
                if (details != null) approvetdKey(details.id + "");
                break;
            case R.id.if_reject:
                if (details != null) rejectdKey(details.id + "");
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as a change: it marks isDone and lets the next focus gain
        // reload the data.
        if (resultCode == 1) {
            mRefreshed = true;
            isDone = true;
        }
    }

    /**
     * Fills the views from one response; a null data object changes nothing. The button rows are
     * updated before any text.
     */
    private void initKeyData(GetKeyDetails.Data data) {
        if (data == null)
            return;
        // Without a source, the previously stored sourceId, sourceUUid and category are kept.
        if (null != data.source) {
            sourceId = data.source.id;
            sourceUUid = data.source.uuid;
            category = data.source.category;
        }
        checkedButtonStatus(data);
        orgnName.setText(data.org_name);
        if (data.uuid != null)//钥匙编号
            keyCode.setText(data.uuid);
        if (data.source != null)
            houseNum.setText(data.source.uuid);
        if (data.cupboard_number != null)
            boardCode.setText(data.cupboard_number);

        // The hint is hidden first and shown again only for the approved status, so a refresh
        // after a status change hides it.
        tv_tishi.setVisibility(View.GONE);
        // Substring checks in fixed order pick the label and background: "已审核" gets bg_pass and
        // the hint, "已驳回" and "未通过" get bg_red1, and "未审核" gets bg_yellow. Any other value is
        // shown as sent, on bg_red1.
        if (data.approve_status.contains("已审核")) {
            currentStatus.setBackground(getResources().getDrawable(R.drawable.bg_pass));
            currentStatus.setText("已审核");
            tv_tishi.setVisibility(View.VISIBLE);
        } else if (data.approve_status.contains("已驳回")) {
            currentStatus.setBackground(getResources().getDrawable(R.drawable.bg_red1));
            currentStatus.setText("已驳回");
        } else if (data.approve_status.contains("未审核")) {
            currentStatus.setText("未审核");
            currentStatus.setBackground(getResources().getDrawable(R.drawable.bg_yellow));
        } else if (data.approve_status.contains("未通过")) {
            currentStatus.setText("未通过");
            currentStatus.setBackground(getResources().getDrawable(R.drawable.bg_red1));
        } else {
            currentStatus.setText(data.approve_status);
            currentStatus.setBackground(getResources().getDrawable(R.drawable.bg_red1));
        }

        store.setText(data.org_store);
        comeData.setText(data.key_date);
        inputData.setText(initDate(data.created_at));
        if (data.source != null)
            houseTitile.setText(data.source.title);
        if (data.note != null)//备注
            beiZhu.setText(data.note);
        keyStarus.setText(data.status);
        // The list is rebuilt only when pics is present, skipping empty URLs; a response without
        // pics leaves the previous images.
        if (data.pics != null) {
            picsList.clear();
            for (GetKeyDetails.Data.Pics pics : data.pics) {
                if (!TextUtils.isEmpty(pics.img_url))
                    picsList.add(pics.img_url);
            }
            imagAdapter.setDataSource(picsList);
        }


    }

    /**
     * Keeps the first 10 characters of longer strings, so a 19-character timestamp is cut to 10.
     * Null, empty and strings of 10 or fewer characters come back unchanged.
     */
    private String initDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 10) {
            return date.substring(0, 10);
        }
        return date;
    }

    /**
     * Every path ends with refreshFinish so the refresh indicator stops, including the no-network
     * case.
     */
    private void getKeyDetails(final String keyId) {
        if (!OkHttpUtil.checkNet(mContext)) {
            swipeRefreshLayout.refreshFinish();
            return;
        }
        mKeyRequest.getKeyDetails(keyId, GetKeyDetails.class, new OkHttpCallback<GetKeyDetails>() {
            @Override
            public void onResponse(HttpResponse<GetKeyDetails> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // On a non-200 reply details keeps its previous value, so buttons keep using
                    // older data.
                    details = response.result.data;
                    initKeyData(details);
                } else AlertToast(response.response.message());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    /**
     * Called by the refresh layout. The network check is repeated here so a pull without network
     * shows a toast and stops at once.
     */
    @Override
    public void onRefresh() {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            swipeRefreshLayout.refreshFinish();
            return;
        }
        getKeyDetails(keyId);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The 50 ms delay defers the check until after the focus change. A refresh runs only when
        // focus is gained and mRefreshed is set; the flag is then cleared either way, so later
        // focus changes do not reload.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus && mRefreshed) {
                    if (OkHttpUtil.checkNet(mContext))
                        swipeRefreshLayout.refresh();
                }
                mRefreshed = false;
            }
        }, 50);
    }

    @Override
    protected void onPause() {
        // Dismisses the delete dialog when the screen leaves the foreground, so it is not left
        // showing over a paused activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds and shows the confirm dialog. It returns early if one is already showing or the
     * activity is finishing or, on API 17 and up, destroyed.
     */
    private void showAlertDialog(String title, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        // A new dialog replaces the reference each time, and the button listeners dismiss whatever
        // dialog the field holds.
        alertDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_titile);
        if (title != null) {
            titleTv.setText(title);
        }
        TextView messageTv = (TextView) view.findViewById(R.id.dialog_message);
        if (message != null) {
            messageTv.setText(message);
        }
        TextView leftBtnTv = (TextView) view.findViewById(R.id.button_left);
        TextView rightBtnTv = (TextView) view.findViewById(R.id.button_right);
        leftBtnTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        rightBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button confirms: it sends the delete and closes the dialog; the left
                // button only closes it.
                if (details != null)
                    deletedKey(sourceId + "", details.id + "");
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        // The custom view is set after show(), and the window is then centred.
        alertDialog.show();
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // Reports result 1 only when something changed, so a plain back leaves the caller's result
        // unchanged.
        if (isDone) {
            setResult(1);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isDone) {
                    setResult(1);
                }
                finish();
                break;
        }
    }

    /**
     * Grid adapter for the receipt photos; the grid reads its items from picsList.
     */
    class ImagAdapter extends BaseListAdapter<String> {

        public ImagAdapter(Context ctx, List<String> list) {
            super(ctx, list);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for each call; convertView is not reused.
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            ViewHolder holder = new ViewHolder(convertView);
            // The grid reuses an editing layout, so the delete icon is hidden here.
            holder.deleteImg.setVisibility(View.GONE);
            if (mDatas.size() != 0) {

                ImageLoader.getInstance().displayImage(mDatas.get(position), holder.imgPhoto, mImageOptions);
            }
            //查看大图

            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    // The viewer gets the full list and the tapped index; KeyImgActivty reads them
                    // back as "url" and "pos".
                    intent.putStringArrayListExtra("url", picsList);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            return convertView;

        }

        /**
         * Holds the two image views found in one inflated item layout.
         */
        class ViewHolder {
            ImageView deleteImg;    // 删除
            ImageView imgPhoto;     // 照片

            public ViewHolder(View v) {
                deleteImg = (ImageView) v.findViewById(R.id.delete);
                imgPhoto = (ImageView) v.findViewById(R.id.imgView_photo);
            }
        }
    }
}
